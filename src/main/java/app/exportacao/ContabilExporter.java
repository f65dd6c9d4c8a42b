/*
 * Produces one month's fixed-width text export of accounting data. The export methods build SQL
 * from the month field, AccountingDialogs.exercicio and AccountingDialogs.ConfigData.idOrgao, run
 * it through the shared Acesso, and write one or more lines per result row into a file under
 * outputDir. Each file is named from filePrefix, the month, the year field and a kind suffix.
 * Progress counts and data problems go to the Swing text area through appendLog, and most problems
 * are only logged while the row is still written. No export method calls another, so callers
 * choose which files to produce and in what order; exportarConciliacaoBancaria and exportLedgers
 * read and then advance sequence counters in CONTABIL_PARAMETRO, so every run of them uses new
 * numbers.
 */
package app.exportacao;

import syriria.codes.GalvitoCodes;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import relatorio.RptConciliacaoBancoCompensado;

/**
 * Exporta dados contábeis para arquivos texto no formato GALVITO,
 * registrando o andamento e os erros encontrados em uma área de texto.
 *
 * Writes the monthly accounting export as text files named outputDir/filePrefix + two-digit month
 * + year + a suffix, for example "03" for March. Each record is fixed-width and framed by "000000"
 * at both ends. Data problems are only logged and never stop a row from being written.
 *
 * Writes one fixed-width text file per export for the set month. Each record starts and ends with
 * six zeros. The file name is filePrefix, the month as two digits, year, then a suffix; month 3
 * gives "03".
 *
 * Writes one fixed-width text file per event kind for a single month. Every record is framed by
 * "000000" at both ends. Every query filters on AccountingDialogs.exercicio and the orgao from
 * AccountingDialogs.ConfigData.idOrgao.
 *
 * This writes one fixed-width text file per category for the configured organ, exercise and month.
 * Every record starts and ends with six zeros.
 *
 * Exporta os arquivos texto de layout fixo da contabilidade
 * (estornos, retenções, conciliação bancária e saldos).
 *
 * Writes one month of bank transfers, revenues and payments into two fixed-width text files: a
 * financial diary and its ledger postings.
 *
 * Writes the monthly fixed-width text files for suppliers and works of the configured organ.
 */
public class ContabilExporter {

    /**
     * Swing text area that receives every progress and error message. appendLog inserts into its
     * Document and clearLog resets it, so it must not be null.
     */
    private JTextArea logArea;
    /**
     * Database access shared by all queries. getVector and getMatrizPura return rows whose
     * elements are Object[], and executarSQLDireto writes the sequence updates back to
     * CONTABIL_PARAMETRO.
     */
    private Acesso acesso;
    /**
     * Directory joined with "/" to every generated file name. It must already exist: PrintWriter
     * does not create directories and throws FileNotFoundException otherwise, which each method
     * either rethrows or prints.
     */
    private String outputDir;
    private XStream serializer;
    /**
     * Month of the export. It is concatenated into SQL filters and formatted with "00" into file
     * names. The value 1 switches several methods to their January queries and is the only value
     * for which the January-only files are written; diasDoMes treats values outside 1 to 12 as
     * 31-day months.
     */
    private int month;
    /**
     * Appears only in the output file names. Record contents and SQL filters use
     * AccountingDialogs.exercicio instead, so the two can differ without any check.
     */
    private int year;
    /**
     * Leading part of every output file name, followed by the two-digit month, the year field and
     * a per-file suffix such as "Empenhos.txt".
     */
    private String filePrefix;

    /**
     * Stores the export settings. clearLog runs last, so creating a new exporter wipes whatever an
     * earlier run left in a shared text area.
     */
    public ContabilExporter(JTextArea logArea, Acesso acesso,
                            String outputDir, int month, int year, String filePrefix) {
        this.logArea = logArea;
        this.acesso = acesso;
        this.outputDir = outputDir;
        this.serializer = new XStream();
        this.month = month;
        this.year = year;
        this.filePrefix = filePrefix;
        clearLog();
    }

    // ---------------------------------------------------------------
    //  Helpers
    // ---------------------------------------------------------------

    private void appendLog(String msg) {
        // Appends through the text area's Document at its current length, so messages accumulate
        // in call order instead of replacing each other. A BadLocationException is dropped, and
        // only that one message is lost.
        Document doc = logArea.getDocument();
        try {
            doc.insertString(doc.getLength(), msg + "\n", null);
        } catch (BadLocationException ex) {
            // ignorar
        }
    }

    private void clearLog() {
        logArea.setText("");
    }

    /**
     * tipo 1 checks the document with Util.cpfValido and tipo 2 with Util.cgcValido, both after
     * removing '.', '-', '/' and backslash characters. Any other tipo is accepted without a check.
     * exportarUnidades is the only caller, and it passes tipo 1.
     */
    private boolean validarDocumento(String doc, int tipo) {
        if (tipo == 1) {
            return Util.cpfValido(Util.desmascarar(".-/\\", doc));
        } else if (tipo == 2) {
            return Util.cgcValido(Util.desmascarar(".-/\\", doc));
        }
        return true;
    }

    /**
     * Prefixes '4' to the given code and looks for a level-6 plan account with that ID_PLANO; for
     * "11120000" it searches '411120000'. It returns the first ID_PLANO found, or "00000000" when
     * no row matches, so a missing account is returned as that text rather than as an empty
     * string.
     */
    public String buscarContaContabil(String id) {
        String result = "00000000";
        // The id is quoted with Util.quotarStr and joined to the '4' literal by the SQL ||
        // operator, so the concatenation happens in the database.
        String select = "SELECT ID_PLANO FROM CONTABIL_PLANO_CONTA WHERE NIVEL = 6 AND ID_PLANO = '4'||" + Util.quotarStr(id);
        Vector dados = acesso.getVector(select);
        if (dados.size() > 0) {
            Object o[] = (Object[]) dados.get(0);
            result = Util.extrairStr(o[0]);
        }
        return result;
    }

    /**
     * Counts CONTABIL_DECRETO rows with this ID_DECRETO across all orgaos and years. It returns 0
     * both when none exist and when the query returns no row; exportAtualizacaoOrcamentaria logs a
     * missing decree on 0.
     */
    public int countDecretos(String idDecreto) {
        int result = 0;
        String select = "SELECT COUNT(*) FROM CONTABIL_DECRETO WHERE ID_DECRETO = " + Util.quotarStr(idDecreto);
        Vector dados = acesso.getVector(select);
        if (dados.size() > 0) {
            Object o[] = (Object[]) dados.get(0);
            result = Util.extrairInteiro(o[0]);
        }
        return result;
    }

    /**
     * Checks that the month's positive and negative type-1 credits of the configured orgao and
     * exercise cancel exactly. For credits of 1000.00 and annulments of -1000.00 the total is 0,
     * the sums are logged as OK and it returns true. With -900.00 the total is 100.00, so both
     * sums are logged as errors and it returns false. Any query failure is rethrown as
     * RuntimeException.
     */
    public boolean verificarCreditos() {
        try {
            appendLog(">> Verificando consistência dos créditos adicionais");
            // Both queries share the filters: ID_TIPOCRED 1, the configured orgao and exercise, a
            // DATA whose month is the export month and whose year equals the exercise. They differ
            // only in the sign condition on VALOR.
            String select = "SELECT SUM(VALOR)\n" +
                            "FROM CONTABIL_CREDITO\n" +
                            "WHERE VALOR > 0\n" +
                            "AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                            "AND ID_ORGAO = "
                            + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                            "AND ID_TIPOCRED = 1" + "\n" +
                            "AND EXTRACT(MONTH FROM DATA) = " + month + "\n" +
                            "AND EXTRACT(YEAR FROM DATA) = " + AccountingDialogs.exercicio;
            // An aggregate SUM always yields one row, so get(0) is reached even when no credit
            // matches. The null sum of that case is then passed to Util.extrairDouble.
            Vector dados = acesso.getVector(select);
            Object o[] = (Object[]) dados.get(0);
            double crd = Util.extrairDouble(o[0]);

            select = "SELECT SUM(VALOR)\n" +
                     "FROM CONTABIL_CREDITO\n" +
                     "WHERE VALOR < 0\n" +
                     "AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                     "AND ID_ORGAO = "
                     + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "AND ID_TIPOCRED = 1" + "\n" +
                     "AND EXTRACT(MONTH FROM DATA) = " + month + "\n" +
                     "AND EXTRACT(YEAR FROM DATA) = " + AccountingDialogs.exercicio;
            dados = acesso.getVector(select);
            o = (Object[]) dados.get(0);
            double anu = Util.extrairDouble(o[0]);

            // The comparison is exact on doubles, so two sums that differ only by a small floating
            // residue still count as inconsistent.
            if ((crd + anu) != 0) {
                appendLog("   * Erro >> Creditado: " + Util.parseSqlToBrFloat(crd));
                appendLog("   * Erro >> Anulado  : " + Util.parseSqlToBrFloat(anu));
                appendLog("   * Antes de gerar o GALVITO verifique os créditos adicionais");
                return false;
            } else {
                appendLog("   * OK >> Creditado: " + Util.parseSqlToBrFloat(crd));
                appendLog("   * OK >> Anulado  : " + Util.parseSqlToBrFloat(anu));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    // ---------------------------------------------------------------
    //  Receitas
    // ---------------------------------------------------------------

    public void exportarReceitasPrevistas() {
        // January takes non-zero budgeted amounts registered in month 1 or with no registration
        // month. Later months take only rows with VL_ORCADA = 0 registered in that month. Both
        // variants group by the parent revenue code S.ID_RECEITA, reached from the record's
        // revenue through R.ID_PARENTE.
        String select = "";
        if (month == 1) {
            select = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n\n"
                    + "WHERE FH.VL_ORCADA <> 0 AND (FH.COMP_CADASTRO = " + month + " OR FH.COMP_CADASTRO is NULL) AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nGROUP BY S.ID_RECEITA ORDER BY 1";
        } else {
            select = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n\n"
                    + "WHERE FH.VL_ORCADA = 0 AND FH.COMP_CADASTRO = " + month + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nGROUP BY S.ID_RECEITA ORDER BY 1";
        }
        Vector dados = acesso.getVector(select);

        appendLog(">> Receitas previstas exportadas - " + dados.size());
        try {
            // PrintWriter on a File creates the file or truncates an existing one, so rerunning
            // the same month replaces the earlier output. An empty result still leaves an empty
            // file.
            File arqXml = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "ReceitaPrevista.txt");
            PrintWriter buff = new PrintWriter(arqXml);

            for (int i = 0; i < dados.size(); i++) {
                Object o1[] = (Object[]) dados.get(i);

                String codigo = null;

                // Record layout: "000000", the exercise, the revenue code through strZero with
                // width 9, the amount through strZero with width 16, and the closing "000000".
                buff.print("000000");
                buff.print(AccountingDialogs.exercicio);

                // A code starting with "9" keeps 9 characters when it has them, so "9123456789"
                // gives "912345678"; a shorter one keeps 8 and is checked. Other codes always keep
                // 8, so "112500011" gives "11250001". A code shorter than 8 characters, or an
                // empty one, makes substring throw, and the method ends with RuntimeException.
                if (Util.extrairStr(o1[0]).substring(0, 1).equals("9")) {
                    if (Util.extrairStr(o1[0]).length() >= 9) {
                        codigo = Util.extrairStr(o1[0]).substring(0, 9);
                    } else {
                        codigo = Util.extrairStr(o1[0]).substring(0, 8);
                        // The GalvitoCodes.receitaValida failure is logged as an error for a short
                        // "9" code and as an alert for other codes. In both cases the record is
                        // still written.
                        if (!GalvitoCodes.receitaValida(Util.extrairStr(o1[0]).substring(0, 8), AccountingDialogs.exercicio, null)) {
                            appendLog("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(o1[0]).substring(0, 8));
                        }
                    }
                } else {
                    codigo = Util.extrairStr(o1[0]).substring(0, 8);
                    if (!GalvitoCodes.receitaValida(Util.extrairStr(o1[0]).substring(0, 8), AccountingDialogs.exercicio, null)) {
                        appendLog("   * Alerta >> Codigo da receita nao e valido no GALVITO - " + Util.extrairStr(o1[0]).substring(0, 8));
                    }
                }

                buff.print(Util.Texto.strZero(codigo, 9));

                // Negative sums are written as their positive counterpart. -150.50 is multiplied
                // by -1 and formatted by parseSqlToBrFloat, so this file carries no sign.
                if (Util.extrairDouble(o1[1]) >= 0) {
                    buff.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(o1[1])), 16));
                } else {
                    buff.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(o1[1]) * -1), 16));
                }

                buff.println("000000");
            }
            // Closing flushes the buffered records. An exception inside the loop leaves through
            // the catch before this call.
            buff.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same month and registration filters as exportarReceitasPrevistas, without the
     * amount condition. It lists each distinct parent revenue code with its name.
     */
    public void exportarRelacionamentoReceita() {
        String select = "";
        if (month == 1) {
            select = "SELECT DISTINCT S.ID_RECEITA, S.NOME\n"
                     + "FROM CONTABIL_FICHA_RECEITA FH\n"
                     + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                     + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                     + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO = " + month + ") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                     + "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nORDER BY 1";
        } else {
            select = "SELECT DISTINCT S.ID_RECEITA, S.NOME\n"
                     + "FROM CONTABIL_FICHA_RECEITA FH\n"
                     + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                     + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                     + "WHERE FH.COMP_CADASTRO = " + month + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                     + "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nORDER BY 1";

        }
        Vector dados = acesso.getVector(select);

        appendLog(">> Relacionamento receita orcamentaria exportadas - " + dados.size());
        try {
            File arqXml = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "RelacionamentoReceitaOrcamentaria.txt");
            PrintWriter buff = new PrintWriter(arqXml);

            for (int i = 0; i < dados.size(); i++) {
                Object o1[] = (Object[]) dados.get(i);

                // Codes under 8 characters are logged and skipped. This check also keeps the
                // substring(0, 8) calls below from throwing, and it is the only condition in the
                // method that drops a row.
                if (Util.extrairStr(o1[0]).length() < 8) {
                    appendLog("   * Erro >> Receita classificada errada minimo de 8 caracteres - " + Util.extrairStr(o1[0]));
                    continue;
                }

                String codigo = null;

                buff.print("000000");
                if (Util.extrairStr(o1[0]).substring(0, 1).equals("9")) {
                    if (Util.extrairStr(o1[0]).length() >= 9) {
                        codigo = Util.extrairStr(o1[0]).substring(0, 9);
                    } else {
                        codigo = Util.extrairStr(o1[0]).substring(0, 8);
                        if (!GalvitoCodes.receitaValida(Util.extrairStr(o1[0]).substring(0, 8), AccountingDialogs.exercicio, null)) {
                            appendLog("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(o1[0]).substring(0, 8));
                        }
                    }
                } else {
                    codigo = Util.extrairStr(o1[0]).substring(0, 8);
                    if (!GalvitoCodes.receitaValida(Util.extrairStr(o1[0]).substring(0, 8), AccountingDialogs.exercicio, null)) {
                        appendLog("   * Alerta >> Codigo da receita nao e valido no GALVITO - " + Util.extrairStr(o1[0]).substring(0, 8));
                    }
                }

                // The code is written on both sides of the 80-character name, giving code, name,
                // code, and then the 15-character account.
                buff.print(Util.Texto.strZero(codigo, 9));
                buff.print(Util.Texto.alinharEsquerda(o1[1], 80));
                buff.print(Util.Texto.strZero(codigo, 9));

                String cdConta = null;
                // codigo starts with the same character as the raw code, so the lookup uses 9
                // characters for "9" codes that have them and 8 otherwise. This matches the code
                // written in the record.
                if (codigo.substring(0, 1).equals("9")) {
                    if (Util.extrairStr(o1[0]).length() >= 9) {
                        cdConta = buscarContaContabil(Util.extrairStr(o1[0]).substring(0, 9));
                    } else {
                        cdConta = buscarContaContabil(Util.extrairStr(o1[0]).substring(0, 8));
                    }
                } else {
                    cdConta = buscarContaContabil(Util.extrairStr(o1[0]).substring(0, 8));
                }

                // When the account text is empty, the 15-character field is left out, so that
                // record is 15 characters shorter than the others. buscarContaContabil's
                // "00000000" default is not empty and is written like a found account.
                if (cdConta.length() == 0) {
                    appendLog("   * Erro >> Conta contabil nao foi cadastrada - " + Util.extrairStr(o1[0]));
                } else {
                    buff.print(Util.Texto.strZero(cdConta, 15));
                }
                buff.println("000000");
            }
            buff.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * January includes extra-budget records with no registration month or with COMP_CADASTRO <= 1.
     * Later months take only those registered in that month. Accounts whose plan code starts with
     * '21216' are excluded in both variants.
     */
    public void exportarReceitasExtras() {
        String select = "";
        if (month == 1) {
            select = "SELECT DISTINCT P.ID_PLANO, FH.ID_RTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO <= " + month + ") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nORDER BY 1,2";
        } else {
            select = "SELECT DISTINCT P.ID_PLANO, FH.ID_RTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE FH.COMP_CADASTRO = " + month + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nORDER BY 1,2";
        }
        Vector dados = acesso.getVector(select);

        appendLog(">> Receitas extras exportadas - " + dados.size());
        try {
            File arqXml = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "RelacionamentoReceitaExtra.txt");
            PrintWriter buff = new PrintWriter(arqXml);

            for (int i = 0; i < dados.size(); i++) {
                Object o1[] = (Object[]) dados.get(i);

                buff.print("000000");
                // The plan code is parsed as int, which drops leading zeros before strZero gets
                // width 15. A code longer than 10 digits or above 2147483647 throws
                // NumberFormatException and ends the file at that row.
                buff.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(o1[0])), 15));
                buff.print(Util.Texto.alinharEsquerda(Util.extrairStr(o1[1]), 8));
                buff.println("000000");
                // The TCE code is checked after the record is printed. A missing code is therefore
                // written as a blank 8-character field, and the log names the plan code.
                if (Util.extrairStr(o1[1]).length() == 0) {
                    appendLog("   * Erro >> E necessario informar o codigo de relacionamento do TCE - " + Util.extrairStr(o1[0]));
                }
            }
            buff.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------
    //  Despesas
    // ---------------------------------------------------------------

    public void exportarDespesasExtras() {
        // Same shape as exportarReceitasExtras, but it reads ID_DTCE, does not exclude '21216'
        // accounts, and in January matches COMP_CADASTRO = 1 or null rather than <= 1.
        String select = "";
        if (month == 1) {
            select = "SELECT DISTINCT P.ID_PLANO, FH.ID_DTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO = " + month + ") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nORDER BY 1,2";
        } else {
            select = "SELECT DISTINCT P.ID_PLANO, FH.ID_DTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE FH.COMP_CADASTRO = " + month + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nORDER BY 1,2";
        }
        Vector dados = acesso.getVector(select);

        appendLog(">> Despesas extras exportadas - " + dados.size());
        try {
            File arqXml = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "RelacionamentoDespesaExtra.txt");
            PrintWriter buff = new PrintWriter(arqXml);

            for (int i = 0; i < dados.size(); i++) {
                Object o1[] = (Object[]) dados.get(i);

                buff.print("000000");
                // Same int parsing as the revenue-extra file: non-numeric or over-int plan codes
                // throw and end the export.
                buff.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(o1[0])), 15));
                buff.print(Util.Texto.alinharEsquerda(Util.extrairStr(o1[1]), 8));
                buff.println("000000");
                if (Util.extrairStr(o1[1]).length() == 0) {
                    appendLog("   * Erro >> E necessario informar o codigo de relacionamento do TCE - " + Util.extrairStr(o1[0]));
                }
            }
            buff.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Produces a file only in January. For any other month it returns before querying and before
     * creating a file, so no empty Orcamento file appears.
     */
    public void exportarOrcamento() {
        String select = "";
        if (month == 1) {
            select = "SELECT NU_LDO, DT_LDO, NU_LEI, DT_LEI\n"
                    + "FROM EXERCICIO\n"
                    + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nORDER BY 1,2";
        } else {
            return;
        }
        Vector dados = acesso.getVector(select);

        appendLog(">> Orcamento exportado - " + dados.size());

        try {
            File arqXml = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "Orcamento.txt");
            PrintWriter buff = new PrintWriter(arqXml);

            for (int i = 0; i < dados.size(); i++) {
                Object o1[] = (Object[]) dados.get(i);

                // The four emptiness checks only log. The record is written regardless, with blank
                // fields where data is missing.
                if (Util.extrairStr(o1[0]).length() == 0) {
                    appendLog("   * Erro >> E necessario informar o numero da lei LDO em Cadastro -> Abertura de exercicio");
                }
                if (Util.extrairStr(o1[1]).length() == 0) {
                    appendLog("   * Erro >> E necessario informar a data da LDO em Cadastro -> Abertura de exercicio");
                }
                if (Util.extrairStr(o1[2]).length() == 0) {
                    appendLog("   * Erro >> E necessario informar o numero da lei em Cadastro -> Abertura de exercicio");
                }
                if (Util.extrairStr(o1[3]).length() == 0) {
                    appendLog("   * Erro >> E necessario informar a data da lei de diretrizes em Cadastro -> Abertura de exercicio");
                }

                // Field order differs from the column order: exercise, LDO date, LDO number, law
                // date, law number. Each date is converted by parseSqlToBrDate, stripped of '/'
                // and put into an 8-character field.
                buff.print("000000");
                buff.print(AccountingDialogs.exercicio);
                buff.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", Util.parseSqlToBrDate(Util.extrairStr(o1[1]))), 8));
                buff.print(Util.Texto.alinharEsquerda(Util.extrairStr(o1[0]), 8));
                buff.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", Util.parseSqlToBrDate(Util.extrairStr(o1[3]))), 8));
                buff.print(Util.Texto.alinharEsquerda(Util.extrairStr(o1[2]), 8));
                buff.println("000000");
            }
            buff.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * January only, like exportarOrcamento. It lists units of type 'U' for the configured orgao
     * and exercise.
     */
    public void exportarUnidades() {
        String select = "";
        if (month == 1) {
            select = "SELECT ID_UNIDADE, NOME, SECRETARIO, CPF, ATO\n"
                    + "FROM CONTABIL_UNIDADE\n"
                    + "WHERE TIPO_UNIDADE = 'U' AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nORDER BY 1";
        } else {
            return;
        }
        Vector dados = acesso.getVector(select);

        appendLog(">> Unidades orcamentarias exportadas - " + dados.size());
        try {
            File arqXml = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "UnidadeOrcamentaria.txt");
            PrintWriter buff = new PrintWriter(arqXml);

            for (int i = 0; i < dados.size(); i++) {
                Object o1[] = (Object[]) dados.get(i);
                if (Util.extrairStr(o1[2]).length() == 0) {
                    appendLog("   * Erro >> É necessario informar o nome do secretario ou responsavel pela unidade - " + Util.extrairStr(o1[0]));
                }
                if (Util.extrairStr(o1[4]).length() == 0) {
                    appendLog("   * Erro >> É necessario informar o tipo de ato juridico - " + Util.extrairStr(o1[0]));
                }
                // validarDocumento with tipo 1 runs Util.cpfValido on the unmasked document
                // column. A failure only logs, and the raw value is still written in 11
                // characters.
                if (!this.validarDocumento(Util.extrairStr(o1[3]), 1)) {
                    appendLog("   * Erro >> CPF invalido favor corrigir - " + Util.extrairStr(o1[0]));
                }
                buff.print("000000");
                // The unit code is cut to its first 5 characters. A code shorter than 5 makes
                // substring throw and ends the whole file through RuntimeException.
                buff.print(Util.Texto.alinharEsquerda(Util.extrairStr(o1[0]).substring(0, 5), 5));
                buff.print(Util.Texto.alinharEsquerda(Util.extrairStr(o1[1]), 50));
                buff.print(Util.Texto.alinharEsquerda(Util.extrairStr(o1[2]), 60));
                buff.print(Util.Texto.alinharEsquerda(Util.extrairStr(o1[3]), 11));
                buff.print(Util.Texto.alinharEsquerda(Util.extrairStr(o1[4]), 1));
                buff.println("000000");
            }
            buff.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * January only. Unlike most methods, the query has no orgao filter, so it lists every program
     * of the exercise. Rows are read with getMatrizPura.
     */
    public void exportPrograms() {
        PrintWriter writer = null;
        Vector v;
        Object[] linha = null;
        File file = null;
        StringBuilder sql = new StringBuilder();

        if (this.month == 1) {
            sql.append("SELECT DISTINCT ID_PROGRAMA, NOME, OBJETIVO\n");
            sql.append("FROM CONTABIL_PROGRAMA\n");
            sql.append("WHERE ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append("\n");
            sql.append("ORDER BY 1");

            v = acesso.getMatrizPura(sql.toString());
            appendLog(">> Programas exportadas - " + v.size());

            try {
                file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", this.month) + this.year + "Programas.txt");
                writer = new PrintWriter(file);

                for (int cont = 0; cont < v.size(); cont++) {
                    linha = (Object[]) v.get(cont);

                    // A code shorter than 4 is logged but still written into the 4-character
                    // field.
                    if (Util.extrairStr(linha[0]).length() < 4) {
                        appendLog("   * Erro >> Codigo do programa deve conter 4 digitos - " + Util.extrairStr(linha[0]));
                    }

                    // A program with no objective is logged and written with a blank 150-character
                    // field.
                    if (Util.extrairStr(linha[2]).length() == 0) {
                        appendLog("   * Erro >> E necessario informar o objetivo do programa acesso o modulo de programa e clique em inserir objetivo - " + Util.extrairStr(linha[0]));
                    }

                    writer.print("000000");
                    writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[0]), 4)); //CO_PROGRAMA
                    writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[1]), 70));  //NOME
                    writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[2]), 150));  //OBJETIVO
                    writer.println("000000");
                }
                writer.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs every month and exports CONTABIL_PROJETO rows registered in the export month for the
     * configured orgao.
     */
    public void exportActions() {
        Vector v;
        Object[] linha = null;
        File file = null;
        PrintWriter writer = null;
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ID_PROJETO, NOME\n");
        sql.append("FROM CONTABIL_PROJETO\n");
        sql.append("WHERE ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append("\n");
        sql.append("AND COMP_CADASTRO = ").append(this.month).append(" AND ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)).append("\n");
        sql.append("ORDER BY 1");

        v = acesso.getVector(sql.toString());
        appendLog(">> Acoes exportadas - " + v.size());

        try {
            file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", this.month) + this.year + "Acao.txt");
            writer = new PrintWriter(file);
            for (int cont = 0; cont < v.size(); cont++) {
                linha = (Object[]) v.get(cont);

                if (Util.extrairStr(linha[0]).length() < 4) {
                    appendLog("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(linha[0]));
                }

                writer.print("000000");
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[0]), 4)); //CO_ACAO
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[1]), 70));  //NOME
                // The last field is the first character of the action code. An empty code makes
                // substring(0, 1) throw and ends the export.
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[0]).substring(0, 1), 1));  //primeiro digito da acao
                writer.println("000000");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums budgeted amounts per parent unit, function, subfunction, program, action and first six
     * characters of the expense code. The January and later branches differ only in the ID_ORGAO
     * condition: January uses the configured orgao, and other months use the literal '000000'.
     */
    public void exportAppropriations() {
        Vector v;
        Object[] linha = null;
        File file = null;
        PrintWriter writer = null;
        StringBuilder sql = new StringBuilder();

        if (this.month == 1) {
            sql.append("SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n");
            sql.append("PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(FH.VL_ORCADA) \n");
            sql.append("FROM CONTABIL_FICHA_DESPESA FH\n");
            sql.append("INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n");
            // Units are joined twice. UE is the unit on the budget record and UO is its parent
            // through ID_PARENTE, so the exported unit code is the parent's.
            sql.append("INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n");
            sql.append("INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n");
            // In the same way, SF is the subfunction on the budget record and FU is its parent
            // function.
            sql.append("INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n");
            sql.append("INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n");
            sql.append("INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n");
            sql.append("INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n");
            sql.append("WHERE FH.VL_ORCADA <> 0 AND FH.ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append("\n");
            sql.append("AND FH.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)).append("\n");
            sql.append("GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,").append("\n");
            sql.append("PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)").append("\n");
            sql.append("ORDER BY 2,3,4,5,6,7");
        } else {
            sql.append("SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n");
            sql.append("PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(FH.VL_ORCADA) \n");
            sql.append("FROM CONTABIL_FICHA_DESPESA FH\n");
            sql.append("INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n");
            sql.append("INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n");
            sql.append("INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n");
            sql.append("INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n");
            sql.append("INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n");
            sql.append("INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n");
            sql.append("INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n");
            sql.append("WHERE FH.VL_ORCADA <> 0 AND FH.ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append("\n");
            sql.append("AND FH.ID_ORGAO = '000000'").append("\n");
            sql.append("GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,").append("\n");
            sql.append("PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)").append("\n");
            sql.append("ORDER BY 2,3,4,5,6,7");
        }

        v = acesso.getMatrizPura(sql.toString());
        appendLog(">> Dotações exportadas - " + v.size());

        try {
            file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", this.month) + this.year + "Dotacao.txt");
            writer = new PrintWriter(file);

            for (int cont = 0; cont < v.size(); cont++) {
                linha = (Object[]) v.get(cont);

                if (Util.extrairStr(linha[0]).length() < 4) {
                    appendLog("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(linha[0]));
                }

                writer.print("000000");
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[0]), 4)); //ID_EXERCICIO
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[1]), 5));  //CO_UNIDADE_ORCAMENTARIA
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[2]), 2));  //CO_FUNCAO
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[3]), 3));  //CO_SUBFUNCAO
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[4]), 4));  //CO_PROGRAMA
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[5]), 4));  //CO_ACAO

                // A literal "000000" sits inside the record between the action code and the
                // expense code, so each record holds three such runs.
                writer.print("000000");
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[6]), 6)); //CO_CONTA_DESPESA
                // The summed amount goes to parseSqlToBrFloat without the absolute-value step used
                // in exportarReceitasPrevistas.
                writer.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(linha[7])), 16));  //valor orcado
                writer.println("000000");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the chart of accounts: one record per distinct level-6 plan code within the selected
     * prefixes. A second query per account adds its registration id, system, nature, description
     * and level.
     */
    public void exportAccountPlan() {
        PrintWriter writer = null;
        Vector v, v2;
        Object linha[] = null, p[] = null;
        File file = null;
        StringBuilder sql = new StringBuilder();
        String competencia = "";

        if (this.month == 1) { //em janeiro inclui as competencias anteriores
            // The period key comes from AccountingDialogs.PeriodKey.getPeriodKey(), so the
            // accounts chosen depend on that shared state as well as on the month.
            competencia = "\nAND COMPETENCIA <= " + AccountingDialogs.PeriodKey.getPeriodKey();
        } else {
            competencia = "\nAND COMPETENCIA = " + AccountingDialogs.PeriodKey.getPeriodKey();
        }

        // Accounts selected: level 6, ID_REGPLANO not 0, and a code beginning with '3' or '4',
        // '112' or '211', '1111', or '21216'. Results are ordered by name, not by code.
        sql.append("SELECT DISTINCT P.ID_PLANO, P.NOME\n");
        sql.append("FROM CONTABIL_PLANO_CONTA P \n");
        sql.append("WHERE P.NIVEL = 6 AND ID_REGPLANO <> 0\n");
        sql.append("AND (SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('3','4') \n");
        sql.append("OR SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('112','211') \n");
        sql.append("OR SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1111')\n");
        sql.append("OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21216'))");
        sql.append(competencia).append("\n");
        sql.append("ORDER BY 2");

        v = acesso.getVector(sql.toString());
        appendLog(">> Elenco contabil - " + v.size());

        try {
            file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", this.month) + this.year + "ElencoContaContabil.txt");
            writer = new PrintWriter(file);

            for (int cont = 0; cont < v.size(); cont++) {
                linha = (Object[]) v.get(cont);

                // detalhes da conta no plano de contas
                sql.delete(0, sql.length()).append("SELECT P.ID_REGPLANO, P.SISTEMA, P.NATUREZA, P.DISCRIMINACAO, P.TIPO_CONTA, P.NIVEL\n");
                sql.append("FROM CONTABIL_PLANO_CONTA P \n");
                sql.append("WHERE P.NIVEL = 6 \n");
                sql.append("AND P.ID_PLANO = ").append(Util.quotarStr(Util.extrairStr(linha[0])));

                // Runs one query per account. The account came from the same table with NIVEL = 6,
                // so at least one row exists. When several rows share the code, only the first is
                // used.
                v2 = acesso.getVector(sql.toString());
                p = (Object[]) v2.get(0);

                if (Util.extrairStr(linha[1]).length() == 0) {
                    appendLog("   * Erro >> É necessario o nome da conta contabil " + Util.extrairStr(linha[0]));
                }

                writer.print("000000");
                writer.print(Util.Texto.alinharEsquerda(AccountingDialogs.exercicio, 4)); //CO_EXERCICIO
                writer.print(Util.Texto.strZero(Util.extrairStr(linha[0]), 15)); //CO_CONTA_CONTABIL
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[1]), 80));  //NO_CONTA_CONTABIL
                // The name length check comes after printing, so a short name is still written
                // into the 80-character field.
                if (Util.extrairStr(linha[1]).length() < 5) {
                    appendLog("   * Erro >> Informe o titulo, minimo de 5 caracteres da conta contabil: " + Util.extrairStr(linha[0]));
                }
                // p[0] is ID_REGPLANO, written through Util.formatar with a nine-zero pattern.
                writer.print(Util.formatar("000000000", Util.extrairInteiro(p[0])));  //ID_REGPLANO
                // DISCRIMINACAO is written twice, first in 120 characters and later in 200. Each
                // time, line breaks become spaces so a record stays on one line.
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(p[3]).replaceAll("\n|\r", " "), 120));
                if (Util.extrairStr(p[3]).length() == 0) {
                    appendLog("   * Erro >> Não foi informado função para a conta: " + Util.extrairStr(linha[0]));
                }
                // Nature "D" becomes "0", and any other value, empty included, becomes "1".
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(p[2]).equals("D") ? "0" : "1", 1));  //CO_NATUREZA_CONTA
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(p[3]).replaceAll("\n|\r", " "), 200));  //DE_CONTA_CONTABIL
                if (Util.extrairStr(p[2]).length() == 0 && Util.extrairInteiro(p[5]) == 6) {
                    appendLog("   * Erro >> Não foi informado natureza do saldo para a conta: " + Util.extrairStr(linha[0]));
                }
                // Level 6 gives "S" and any other level gives "N".
                if (Util.extrairInteiro(p[5]) == 6) {
                    writer.print(Util.Texto.alinharEsquerda("S", 1)); //CO_ANALITICA

                } else {
                    writer.print(Util.Texto.alinharEsquerda("N", 1)); //CO_ANALITICA
                }
                // System letters map O to 1, F to 2, P to 3 and C to 4. Any other value leaves
                // systemCode empty, and for level-6 accounts that empty value is logged.
                String systemCode = "";
                if (Util.extrairStr(p[1]).equals("O")) {
                    systemCode = "1";
                } else if (Util.extrairStr(p[1]).equals("F")) {
                    systemCode = "2";
                } else if (Util.extrairStr(p[1]).equals("P")) {
                    systemCode = "3";
                } else if (Util.extrairStr(p[1]).equals("C")) {
                    systemCode = "4";
                }
                if (systemCode.length() == 0 && Util.extrairInteiro(p[5]) == 6) {
                    appendLog("   * Erro >> Não foi informado sistema contabil para a conta: " + Util.extrairStr(linha[1]));
                }
                writer.print(Util.Texto.alinharEsquerda(systemCode, 1)); //CO_TIPO_CONTA
                // grupo da conta conforme o prefixo do codigo do plano
                String groupCode = "";
                // The first matching prefix wins: "1111" gives 1, "4" but not "49" gives 2, "3"
                // gives 3, "49" or "21216" gives 4, "112" gives 6, "211" gives 5, "7" or "8" gives
                // 7, and anything else gives empty. An account such as 212160001 therefore lands
                // in 4. A code needs at least 4 characters for the first test and 5 when the
                // '21216' test is reached.
                if (Util.extrairStr(linha[0]).substring(0, 4).equals("1111")) {
                    groupCode = "1";
                } else if (Util.extrairStr(linha[0]).substring(0, 1).equals("4") && !Util.extrairStr(linha[0]).substring(0, 2).equals("49")) {
                    groupCode = "2";
                } else if (Util.extrairStr(linha[0]).substring(0, 1).equals("3")) {
                    groupCode = "3";
                } else if (Util.extrairStr(linha[0]).substring(0, 2).equals("49") || Util.extrairStr(linha[0]).substring(0, 5).equals("21216")) {
                    groupCode = "4";
                } else if (Util.extrairStr(linha[0]).substring(0, 3).equals("112")) {
                    groupCode = "6";
                } else if (Util.extrairStr(linha[0]).substring(0, 3).equals("211") || Util.extrairStr(linha[0]).substring(0, 5).equals("21216")) {
                    groupCode = "5";
                } else if (Util.extrairStr(linha[0]).substring(0, 1).equals("7") || Util.extrairStr(linha[0]).substring(0, 1).equals("8")) {
                    groupCode = "7";
                }
                writer.print(Util.Texto.alinharEsquerda(groupCode, 1)); //CO_GRUPO_CONTA
                writer.println("000000");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts bank accounts linked to the given ID_REGPLANO. The value is placed into the SQL
     * without quotes, so it must be a numeric string.
     */
    public int countAccountsByPlan(String codigo) {
        Vector contas = null;
        Object[] conta = null;
        StringBuilder sql = new StringBuilder();

        sql.append("select count(ID_REGPLANO) from CONTABIL_CONTA where ID_REGPLANO = ").append(codigo);

        contas = acesso.getVector(sql.toString());

        // COUNT always returns one row, so get(0) finds it even when no account matches.
        conta = (Object[]) contas.get(0);

        return Util.extrairInteiro(conta[0]);
    }

    /**
     * Lists bank accounts with bank code, branch, name, plan code and active flag, excluding plan
     * codes that start with '11113' or '11111'. January takes accounts registered up to month 1,
     * and other months only those registered in the export month.
     */
    public void exportBankAccounts() {
        PrintWriter writer = null;
        Vector v;
        Object[] linha = null;
        File file = null;
        StringBuilder sql = new StringBuilder();

        if (this.month == 1) {
            sql.append("SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO, C.ATIVO, P.ID_REGPLANO\n");
            sql.append("FROM CONTABIL_CONTA C\n");
            sql.append("INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n");
            sql.append("INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n");
            sql.append("WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n");
            sql.append("AND C.COMP_CADASTRO <= ").append(this.month).append(" AND C.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)).append("\n");
            sql.append("ORDER BY 2,1");
        } else {
            sql.append("SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO, C.ATIVO, P.ID_REGPLANO\n");
            sql.append("FROM CONTABIL_CONTA C\n");
            sql.append("INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n");
            sql.append("INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n");
            sql.append("WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n");
            sql.append("AND C.COMP_CADASTRO = ").append(this.month).append(" AND C.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)).append("\n");
            sql.append("ORDER BY 2,1");
        }

        v = acesso.getVector(sql.toString());
        appendLog(">> Contas bancarias exportadas - " + v.size());

        try {
            file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", this.month) + this.year + "CadastroContas.txt");
            writer = new PrintWriter(file);
            for (int cont = 0; cont < v.size(); cont++) {
                linha = (Object[]) v.get(cont);

                if (Util.extrairStr(linha[1]).length() == 0) {
                    appendLog("   * Erro >> É necessario informar o codigo FEBRABAN - Conta " + Util.extrairStr(linha[0]));
                }

                if (Util.extrairStr(linha[2]).length() == 0) {
                    appendLog("   * Erro >> É necessario informar a agencia - Conta " + Util.extrairStr(linha[0]));
                }

                if (Util.extrairStr(linha[4]).length() == 0) {
                    appendLog("   * Erro >> É necessario informar o relacionamento com o plano de contas - Conta " + Util.extrairStr(linha[0]));
                }

                // Each row runs countAccountsByPlan, one extra query per account. A plan entry
                // shared by more than one bank account is logged but not skipped.
                if (countAccountsByPlan(Util.extrairStr(linha[6])) > 1) {
                    appendLog("   * Erro >> Código do plano de contas informado para mais de uma conta bancária - Conta " + Util.extrairStr(linha[0]));
                }

                writer.print("000000");
                // The account number is trimmed, fitted to 12 characters by alinharEsquerda,
                // stripped of '.', '-' and '/', trimmed again and passed to strZero with width 12.
                // The payment, paying-source and reconciliation files use the same chain.
                writer.print(Util.Texto.strZero(Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(linha[0]).trim(), 12)).trim(), 12)); //CO_CONTA_BANCARIA
                // An empty ATIVO or "N" gives "0", and any other value, such as "S", gives "1".
                String tipo = Util.extrairStr(linha[5]);
                if (tipo.length() != 0 && !tipo.equals("N")) {
                    tipo = "1"; //conta ativa
                } else {
                    tipo = "0";
                }
                writer.print(tipo);
                writer.print(Util.Texto.strZero(Util.extrairStr(linha[1]), 3));  //CO_FEBRABAN
                writer.print(Util.Texto.strZero(Util.extrairStr(linha[2]), 6)); //CO_AGENCIA_BANCARIA
                writer.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[3]), 60));  //NOME
                // ID_PLANO is parsed as int. When it is empty, the error above is logged first and
                // then parseInt throws, so the file ends at that row.
                writer.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(linha[4])), 15)); //ID_PLANO
                writer.println("000000");
            }
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

	/**
	 * Links each active bank account to its paying sources through CONTABIL_CONTA_ORIGEM, one
	 * record per distinct account number and ID_ORIGEM. Accounts with plan codes beginning '11111'
	 * are reported with the number '000000000000', and codes beginning '11113' are excluded.
	 * January takes origin links registered up to month 1.
	 */
	public void exportFontePagadora() {
		String query;
		if (month == 1) {
			query = "SELECT DISTINCT case when SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11111' then '000000000000' else c.numero end, O.ID_ORIGEM\n"
					+ "FROM CONTABIL_CONTA C\n"
					+ "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
					+ "INNER JOIN CONTABIL_CONTA_ORIGEM O ON O.ID_CONTA = C.ID_CONTA AND O.ID_ORGAO = C.ID_ORGAO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n"
					+ "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113')\n"
					+ "AND C.ATIVO = 'S' AND O.COMP_CADASTRO <= "
					+ month
					+ " AND C.ID_ORGAO = "
					+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "ORDER BY 2,1";
		} else {
			query = "SELECT DISTINCT case when SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11111' then '000000000000' else c.numero end , O.ID_ORIGEM\n"
					+ "FROM CONTABIL_CONTA C\n"
					+ "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
					+ "INNER JOIN CONTABIL_CONTA_ORIGEM O ON O.ID_CONTA = C.ID_CONTA AND O.ID_ORGAO = C.ID_ORGAO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n"
					+ "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113')\n"
					+ "AND C.ATIVO = 'S' AND O.COMP_CADASTRO = "
					+ month
					+ " AND C.ID_ORGAO = "
					+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
					+ "ORDER BY 2,1";
		}
		Vector vetFontePagadora = acesso.getVector(query);
		appendLog(">> Relacionamento fonte pagadora - "
				+ vetFontePagadora.size());
		try {
			File file = new File(outputDir + "/" + filePrefix
					+ Util.formatar("00", month) + year
					+ "RelacionamentoCCorrenteFontePagadora.txt");
			PrintWriter out = new PrintWriter(file);
			Object[] linha = null;
			for (int i = 0; i < vetFontePagadora.size(); i++) {
				linha = (Object[]) vetFontePagadora.get(i);

				out.print("000000");
				out.print(Util.Texto.strZero(
						Util.desmascarar(
								".-/",
								Util.Texto.alinharEsquerda(
										Util.extrairStr(linha[0]).trim(), 12))
								.trim(), 12));
				// An empty origin is logged, but the record is still written with the origin
				// passed to Util.formatar("00", …).
				if (Util.extrairStr(linha[1]).length() == 0) {
					appendLog("   * Erro >> Conta bancaria sem relacionamento com a fonte pagadora - "
							+ Util.extrairStr(linha[0]));
				}
				out.print(Util.formatar("00",
						Util.extrairInteiro(linha[1])));
				out.println("000000");
			}
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds one query from two SELECTs joined by UNION. Positive credits of the month are tagged
	 * '1' with their sum, and negative credits are tagged '2' with their sum negated, so both
	 * carry positive amounts. Column 11 is ID_TIPOCRED, except that budget records with TIPO_FICHA
	 * 'X' force it to 10. Rows are grouped per parent unit, function, subfunction, program,
	 * action, six-character expense code, decree and credit kind.
	 */
	public void exportAtualizacaoOrcamentaria() {
		String queryCreditos = "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
				+ "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(C.VALOR), C.ID_DECRETO, '1', CASE FH.TIPO_FICHA WHEN 'X' THEN 10 ELSE C.ID_TIPOCRED END, C.CREDITO_ADICIONAL\n"
				+ "FROM CONTABIL_CREDITO C\n"
				+ "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
				+ "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "WHERE C.VALOR > 0 AND FH.ID_EXERCICIO = "
				+ AccountingDialogs.exercicio
				+ "\n"
				+ "AND FH.ID_ORGAO = "
				+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				+ "\n"
				+ "AND EXTRACT(MONTH FROM C.DATA) = "
				+ month
				+ "\n"
				+ "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
				+ "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), C.ID_DECRETO, 11, C.CREDITO_ADICIONAL\n";
		String queryAnulacoes = "UNION\n"
				+ "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
				+ "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(C.VALOR) * -1, C.ID_DECRETO, '2', CASE FH.TIPO_FICHA WHEN 'X' THEN 10 ELSE C.ID_TIPOCRED END, C.CREDITO_ADICIONAL\n"
				+ "FROM CONTABIL_CREDITO C\n"
				+ "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
				+ "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "WHERE C.VALOR < 0 AND FH.ID_EXERCICIO = "
				+ AccountingDialogs.exercicio
				+ "\n"
				+ "AND FH.ID_ORGAO = "
				+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				+ "\n"
				+ "AND EXTRACT(MONTH FROM C.DATA) = "
				+ month
				+ "\n"
				+ "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
				+ "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), C.ID_DECRETO, 11, C.CREDITO_ADICIONAL\n";
		// ORDER BY is appended once after the UNION and sorts the combined rows by the
		// classification columns.
		String query = queryCreditos + queryAnulacoes
				+ "ORDER BY 2,3,4,5,6,7";
		Vector vetCreditoAdicional = acesso.getVector(query);
		appendLog(">> Atualizações orcamentarias exportadas - "
				+ vetCreditoAdicional.size());
		try {
			File file = new File(outputDir + "/" + filePrefix
					+ Util.formatar("00", month) + year
					+ "AtualizacaoOrcamentaria.txt");
			PrintWriter out = new PrintWriter(file);
			Object[] linha = null;
			for (int i = 0; i < vetCreditoAdicional.size(); i++) {
				linha = (Object[]) vetCreditoAdicional.get(i);
				if (Util.extrairStr(linha[0]).length() < 4) {
					appendLog("   * Erro >> Codigo da acao deve conter 4 digitos - "
							+ Util.extrairStr(linha[0]));
				}
				// Each row costs a countDecretos query. A decree absent from CONTABIL_DECRETO is
				// logged, but the record is still written.
				if (countDecretos(Util.extrairStr(linha[8])) == 0) {
					appendLog("   * Erro >> Decreto nao foi localizado -> "
							+ Util.extrairStr(linha[8]));
				}
				out.print("000000");
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[0]), 4)); // CODIGO
																			// DA
																			// ACAO
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[1]), 5)); // CODIGO
																			// DA
																			// UNIDADE
																			// ORCAMENTARIA
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[2]), 2)); // CODIGO
																			// DA
																			// FUNCAO
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[3]), 3)); // CODIGO
																			// DA
																			// SUBFUNCAO
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[4]), 4)); // CODIGO
																			// DO
																			// PROGRAMA
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[5]), 4)); // CODIGO
																			// DO
																			// PROJETO-
																			// ATIVIDADE
				out.print("000000");
				// After the second "000000" run come the decree number in 8 characters, the
				// two-character type code, the expense code and the value.
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[8]), 8));

				// For tag '1', the pair (credit type, additional kind) picks the code: (4,1) gives
				// 01, (3,1) 02, (2,1) 03, (1,1) 04, (5,1) 05, (4,2) 06, (3,2) 07, (1,2) 08, (2,2)
				// 09. Additional kind 3 gives 10, and credit type 7 gives 11. A pair matching none
				// of these prints nothing, so that record is two characters short. A 'X' record
				// has type 10: with kind 3 it gets "10", and with kind 1 it gets nothing.
				if (Util.extrairStr(linha[9]).equals("1")) {
					if (Util.extrairInteiro(linha[10]) == 4
							&& Util.extrairInteiro(linha[11]) == 1) {
						out.print(Util.formatar("00", 1));
					} else if (Util.extrairInteiro(linha[10]) == 3
							&& Util.extrairInteiro(linha[11]) == 1) {
						out.print(Util.formatar("00", 2));
					} else if (Util.extrairInteiro(linha[10]) == 2
							&& Util.extrairInteiro(linha[11]) == 1) {
						out.print(Util.formatar("00", 3));
					} else if (Util.extrairInteiro(linha[10]) == 1
							&& Util.extrairInteiro(linha[11]) == 1) {
						out.print(Util.formatar("00", 4));
					} else if (Util.extrairInteiro(linha[10]) == 5
							&& Util.extrairInteiro(linha[11]) == 1) {
						out.print(Util.formatar("00", 5));
					} else if (Util.extrairInteiro(linha[10]) == 4
							&& Util.extrairInteiro(linha[11]) == 2) {
						out.print(Util.formatar("00", 6));
					} else if (Util.extrairInteiro(linha[10]) == 3
							&& Util.extrairInteiro(linha[11]) == 2) {
						out.print(Util.formatar("00", 7));
					} else if (Util.extrairInteiro(linha[10]) == 2
							&& Util.extrairInteiro(linha[11]) == 2) {
						out.print(Util.formatar("00", 9));
					} else if (Util.extrairInteiro(linha[10]) == 1
							&& Util.extrairInteiro(linha[11]) == 2) {
						out.print(Util.formatar("00", 8));
					} else if (Util.extrairInteiro(linha[11]) == 3) {
						out.print(Util.formatar("00", 10));
					} else if (Util.extrairInteiro(linha[10]) == 7) {
						out.print(Util.formatar("00", 11));
					}
 				}else
					if (!Util.extrairStr(linha[9]).equals("1")){
						// Every row whose tag is not '1', which in this query means the negated
						// '2' rows, gets "11".
						out.print("11");
					}
				
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[6]), 6));
				out.print(Util.Texto
						.strZero(
								Util.parseSqlToBrFloat(Util.extrairDouble(linha[7])),
								16));
				out.println("000000");
			}
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lists decrees dated in the export month and the exercise year for the configured orgao,
	 * ordered by decree number.
	 */
	public void exportDecretos() {
		// The year filter uses AccountingDialogs.exercicio, while the file name uses the year field.
		String query = "SELECT ID_LEI, ID_DECRETO\n" + "FROM CONTABIL_DECRETO\n"
				+ "WHERE EXTRACT(MONTH FROM DATA) = " + month
				+ " AND EXTRACT(YEAR FROM DATA) = " + AccountingDialogs.exercicio + "\n"
				+ "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
				+ "ORDER BY 2";
		Vector decretos = acesso.getVector(query);
		appendLog(">> Decretos - " + decretos.size());
		try {
			File file = new File(outputDir + "/" + filePrefix
					+ Util.formatar("00", month) + year + "Decretos.txt");
			PrintWriter out = new PrintWriter(file);
			Object[] linha = null;
			for (int i = 0; i < decretos.size(); i++) {
				linha = (Object[]) decretos.get(i);
				if (Util.extrairStr(linha[0]).length() == 0) {
					appendLog("   * Erro >> É necessario informar número do lei");
				}
				if (Util.extrairStr(linha[1]).length() == 0) {
					appendLog("   * Erro >> É necessario informar número da decreto");
				}
				out.print("000000");
				out.print(AccountingDialogs.exercicio);
				// The decree number is written before the law number, each through strZero with
				// width 8, although the query selects them in the opposite order.
				out.print(Util.Texto.strZero(Util.extrairStr(linha[1]), 8));
				out.print(Util.Texto.strZero(Util.extrairStr(linha[0]), 8));
				out.println("000000");
			}
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Exports the month's commitments with TIPO_DESPESA 'EMO', with classification, bidding,
	 * value, history, supplier document, goal and work. CONTABIL_OBRA is left-joined, so
	 * commitments without a work are kept with null work columns.
	 */
	public void exportEmpenhos() {
		// FU.ID_FUNCAO||SU.ID_FUNCAO joins the function and subfunction codes into one column,
		// written later in 5 characters. SE is the sub-element linked by E.ID_SUBELEMENTO, and its
		// code feeds the five expense fields.
		String query = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, FU.ID_FUNCAO||SU.ID_FUNCAO, FH.ID_PROGRAMA, FH.ID_PROJETO, SE.ID_DESPESA,\n"
				+ "E.ID_MODALIDADE, E.ID_LICITACAO, E.ID_EMPENHO, E.TIPO_EMPENHO, E.DATA, E.VALOR, E.HISTORICO, F.CPF_CNPJ, E.ID_META, E.ID_OBRA, O.TIPO_INVESTE\n"
				+ "FROM CONTABIL_EMPENHO E\n"
				+ "JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
				+ "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
				+ "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
				+ "JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
				+ "JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
				+ "JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
				+ "LEFT JOIN CONTABIL_OBRA O ON O.ID_OBRA = E.ID_OBRA AND O.ID_ORGAO = E.ID_ORGAO AND O.ID_EXERCICIO = E.ID_EXERCICIO \n"
				+ "WHERE TIPO_DESPESA = 'EMO' AND EXTRACT(MONTH FROM E.DATA) = "
				+ month + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
				+ "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
				+ "ORDER BY E.ID_EMPENHO";
		System.err.println(query);
		Vector empenhos = acesso.getVector(query);
		appendLog(">> Empenhos - " + empenhos.size());
		try {
			File file = new File(outputDir + "/" + filePrefix
					+ Util.formatar("00", month) + year + "Empenhos.txt");
			PrintWriter out = new PrintWriter(file);
			Object[] linha = null;
			for (int i = 0; i < empenhos.size(); i++) {
				linha = (Object[]) empenhos.get(i);
				if (Util.extrairStr(linha[1]).length() == 0) {
					appendLog("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha "
							+ Util.extrairStr(linha[0]));
				}
				if (Util.extrairStr(linha[2]).length() == 0) {
					appendLog("   * Erro >> O codigo do programa deve ter 5 digitos - Ficha "
							+ Util.extrairStr(linha[0]));
				}
				// Modality 9 is the only case in which an empty bidding number passes. The later
				// check flags modality 9 when a number is present, so together the two rules ask
				// for a number exactly when the modality is not 9.
				if (Util.extrairStr(linha[7]).length() == 0
						&& Util.extrairInteiro(linha[6]) != 9) {
					appendLog("   * Erro >> O codigo da licitacao deve ter 8 digitos - Empenho "
							+ Util.extrairStr(linha[8]));
				}
				if (Util.extrairStr(linha[14]).length() == 0) {
					appendLog("   * Erro >> É obrigatorio selecionar meta para o empenho - "
							+ Util.extrairStr(linha[8]));
				}
				// META 4 EXIGE NUMERO DE OBRA
				if (Util.extrairStr(linha[15]).length() == 0 && Util.extrairInteiro(linha[14])==4){
				appendLog("   * Erro >> E obrigatorio ter um numero de obra para este empenho - "
						+ Util.extrairStr(linha[8]));
				}
				
				// Histories shorter than 100 characters are logged but still written. The field
				// itself is 510 characters wide, with line breaks replaced by spaces.
				if (Util.extrairStr(linha[12]).length() < 100) {
					appendLog("   * Erro >> Historico do empenho precisar ter no minimo 100 caracteres - "
							+ Util.extrairStr(linha[8]));
				}
				if (Util.extrairInteiro(linha[6]) == 9
						&& Util.extrairStr(linha[7]).length() > 0) {
					appendLog("   * Erro >> Inconsistência verifique a modalidade ou número da licitação e o processo empenho - "
							+ Util.extrairStr(linha[8]));
				}
				out.print("000000");
				out.print(AccountingDialogs.exercicio);
				// The unit code is cut to 5 characters, so a shorter code makes substring throw
				// and the export ends there.
				out.print(Util.Texto.strZero(Util.extrairStr(linha[1])
						.substring(0, 5), 5)); // CODIGO DA UNIDADE ORCAMENTARIA
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[2]), 5)); // CODIGO DA FUNCAO
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[3]), 4)); // CODIGO DO PROGRAMA
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[4]), 4)); // CODIGO DO PROJETO-ATIVIDADE
				out.print("000000");
				// The sub-element code is split by position into 1, 1, 2, 2 and 2 characters, so
				// "33903901" gives "3", "3", "90", "39", "01". It must have at least 8 characters,
				// or substring throws.
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[5]).substring(0,
								1), 1)); // CODIGO DA CATEGORIA DE ATIVIDADES
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[5]).substring(1,
								2), 1)); // CODIGO DO GRUPO DE ATIVIDADES
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[5]).substring(2,
								4), 2)); // CODIGO DA MODALIDADE DE ATIVIDADES
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[5]).substring(4,
								6), 2)); // CODIGO DO ELEMENTO
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[5]).substring(6,
								8), 2)); // CODIGO DO SUBELEMENTO
				out.print(Util.formatar("00",
						Util.extrairInteiro(linha[6]))); // TABELA DE MODALIDADE
															// LICITACAO
				out.print(Util
						.Texto
						.strZero(
								Util.extrairStr(linha[7]), 9)); // NUMERO DA LICITACAO
				out.print(Util.Texto
						.strZero(Util.extrairStr(linha[8]), 7)); // NUMERO DO EMPENHO
				// Unrecognised or empty types fall back to "1", the same code as "O".
				String tipoEmpenho = "1";
				if (Util.extrairStr(linha[9]).equals("O")) {
					tipoEmpenho = "1";
				} else if (Util.extrairStr(linha[9]).equals("E")) {
					tipoEmpenho = "2";
				} else if (Util.extrairStr(linha[9]).equals("G")) {
					tipoEmpenho = "3";
				}
				out.print(Util.Texto
						.alinharEsquerda(tipoEmpenho, 1)); // TIPO DE EMPENHO
															// (1=ORDINÁRIO,
															// 2=ESTIMATIVO,
															// 3=GLOBAL)
				out.print(Util
						.parseSqlToBrDate(Util.extrairDate(linha[10]))
						.replaceAll("/", "")); // DATA EMPENHO
				out.print(Util.Texto.strZero(
						Util.parseSqlToBrFloat(Util.extrairDouble(linha[11])),
						16)); // VALOR EMPENHO
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[12]).replaceAll("\n|\r", " "), 510)); // HISTORICO
																		// DO
																		// EMPENHO
				
				String id_fornecedor = Util.Texto.alinharEsquerda(
							Util.desmascarar("/.-",
									Util.extrairStr(linha[13])), 14).trim();
				out.print(Util.Texto.strZero(id_fornecedor, 14)); // CPF/CNPJ DO FORNECEDOR
				System.out.println(Util.Texto.strZero(id_fornecedor, 14));
						
				 out.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[14]), 1)); // CODIGO META
			// When a work number is present, it is written only if the work's TIPO_INVESTE is 1;
			// otherwise "0" padded to 8 is written. A commitment with no work gets the literal
			// eight zeros.
			if(!Util.extrairStr(linha[15]).equals("")){
				if(Util.extrairInteiro(linha[16])==1){
						out.print(Util.Texto.strZero(Util.extrairStr(linha[15]),8)); //CODIGO OBRA
				}else
					out.print(Util.Texto.strZero("0",8));}
				else{out.print("00000000");} //CODIGO DA OBRA CASO N TENHA
				
				out.println("000000");
			}
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

    /**
     * Reports whether an 'EMO' commitment with NUMERO 0 already has a non-annulled liquidation in
     * an earlier month of the exercise. For an export of month 3, a liquidation dated in February
     * makes it true. In January the "< 1" month test never matches, so it returns false.
     */
    public boolean hasPriorLiquidation(int idEmpenho)
    {
        String sql = "select count(E.ID_EMPENHO)\n" +
                "from CONTABIL_EMPENHO E\n" +
                "JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO and L.ANULACAO = 'N'\n" +
                "WHERE E.TIPO_DESPESA = 'EMO' and E.NUMERO = 0 \n" +
                "and E.ID_EMPENHO = " + idEmpenho + "\n" +
                "AND EXTRACT(MONTH FROM L.DATA) < " + month + "\n" +
                "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        Vector tela = acesso.getVector(sql);
        // COUNT returns one row even with no match, so get(0) finds it.
        Object matriz[] = (Object[]) tela.get(0);

        return Util.extrairInteiro(matriz[0]) > 0;
    }

    /**
     * Exports the month's 'EOA' commitments with the value negated by the query, so a stored
     * -500.00 is written as 500.00.
     */
    public void exportReversals()
    {
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, \n" +
                "E.ID_EMPENHO, E.ID_REGEMPENHO, E.DATA, E.VALOR * -1, E.HISTORICO\n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                "WHERE TIPO_DESPESA = 'EOA' AND EXTRACT(MONTH FROM E.DATA) = " + month + "\n" +
                "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "ORDER BY E.ID_EMPENHO";

        // Rows come from getMatrizPura rather than getVector.
        Vector tela = acesso.getMatrizPura(sql);
        Object matriz[];

        appendLog(">> Estornos - " + tela.size());

        try
        {
            // The name is prefix, two-digit month (3 gives "03"), year and kind. The file name
            // uses the year field, while the records use exercicio. PrintWriter truncates an existing
            // file of the same name.
            String nomeArquivo = filePrefix + Util.formatar("00", month) + year + "Estorno.txt";
            File file = new File(outputDir +'/'+ nomeArquivo);
            PrintWriter pw = new PrintWriter(file);

            for (int i=0; i < tela.size(); i++)
            {
                matriz = ((Object[]) tela.get(i));

                pw.print("000000");
                pw.print(AccountingDialogs.exercicio);
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[1]), 5));
                pw.print(Util.Texto.strZero(Util.extrairStr(matriz[2]), 7));
				pw.print(Util.Texto.strZero(Util.extrairStr(matriz[3]),7));
                pw.print(Util.parseSqlToBrDate(Util.extrairDate(matriz[4])).replaceAll("/", ""));
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(matriz[5])), 16));
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[6]).
                    replaceAll("\n|\r", " "), 120));

                // The closing flag compares the reversal amount with Funcao.getSaldoLiquidadoBruto
                // for the 'EMO' commitment with the same number. A reversal of 500.00 against
                // 800.00 gives "N", and 800.00 or more gives "S". This costs one call per row.
                double valorPago = Funcao.getSaldoLiquidadoBruto(acesso,
                    Util.extrairInteiro(matriz[2]), 0, "EMO", AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);

                if (Util.extrairDouble(matriz[5]) < valorPago)
                    pw.print("N");
                else pw.print("S");

                pw.println("000000");
            }

            pw.close();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Exports the month's non-annulled liquidations of 'EMO' and 'SEO' commitments. The SQL keeps
     * only commitments whose companion entries sum to zero, and the loop keeps only those without
     * an earlier-month liquidation.
     */
    public void exportLiquidations()
    {
        // Accepts letters and digits only. Because of the '*' quantifier it also accepts the empty
        // string, so a blank document passes.
        String regra = "[\\p{Alnum}]*";

        // The subquery builds companion types from E.TIPO_DESPESA. For 'EMO' it compares with
        // 'S'||'E'||'O' = 'SEO' and 'S'||'O'||'A' = 'SOA'; for 'SEO' it compares with 'SSO' and
        // 'SOA'. A row survives only when the summed VALOR of those entries for the same
        // commitment, orgao and exercise is 0; coalesce turns "no match" into 0.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, L.DATA, L.VALOR, L.DOCUMENTO,E.NUMERO,L.DT_EMISSAO,L.SERIE\n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                "JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO and L.ANULACAO = 'N'\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') \n" +
                "AND EXTRACT(MONTH FROM L.DATA) = " + month + "\n" +
                "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                " and (select coalesce(sum(CE.VALOR), 0) from CONTABIL_EMPENHO CE " +
                "where (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 1 for 1) || substring(E.TIPO_DESPESA from 3 for 1)) " +
                "or (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 3 for 1) || 'A')) " +
                "and CE.NUMERO = E.NUMERO) " +
                "and CE.ID_EMPENHO = E.ID_EMPENHO and CE.ID_ORGAO = E.ID_ORGAO " +
                "and CE.ID_EXERCICIO = E.ID_EXERCICIO) = 0\n" +
                "\n" +
                "ORDER BY E.ID_EMPENHO";

        Vector tela = acesso.getVector(sql);
        Object matriz[];

        appendLog(">> Liquida\u00e7\u00e3o - " + tela.size());

        try
        {
            String nomeArquivo = filePrefix + Util.formatar("00", month) + year + "Liquidacao.txt";
            File file = new File(outputDir +'/'+ nomeArquivo);
            PrintWriter pw = new PrintWriter(file);

            for (int i=0; i < tela.size(); i++)
            {
                matriz = ((Object[]) tela.get(i));

                // The pattern check only logs. The document is still written in its 15-character
                // field.
                if(!Pattern.matches(regra, Util.extrairStr(matriz[5]))) {
                    appendLog("   * Erro >> O campo Documento da liquidacao deve conter somente n\u00fameros ou letras - Empenho: " +Util.extrairStr(matriz[2]));
                }

                // Each row triggers hasPriorLiquidation. Commitments with an earlier non-annulled
                // liquidation are left out without a log line, since this condition alone guards
                // the printing.
                if(!hasPriorLiquidation(Util.extrairInteiro(matriz[2]))) {
                    pw.print("000000");
                    pw.print(AccountingDialogs.exercicio);
                    pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[1]), 5));
                    pw.print(Util.Texto.strZero(Util.extrairStr(matriz[2]), 7));
                    // The seventh column is E.NUMERO, written with width 7 after the commitment
                    // id.
                    pw.print(Util.Texto.strZero(Util.extrairStr(matriz[6]), 7));
                    pw.print(Util.parseSqlToBrDate(Util.extrairDate(matriz[3])).replace("/", ""));
                    pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[5]), 15));
                    pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[8]),12));
                    pw.print(Util.Texto.strZero(Util.parseSqlToBrDate(Util.extrairDate(matriz[7])).replace("/", ""),8));
                    pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(matriz[4])), 16));
                    pw.println("000000");
                }
            }

            pw.close();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Exports the month's non-annulled payments of 'EMO', 'SEO', 'EOA' and 'SOA' commitments,
     * ordered by date, with paying account number, document and origin.
     */
    public void exportPayments()
    {
        // For 'EMO' and 'EOA', NUMERO counts the non-annulled payments of the same commitment
        // whose ID_PAGTO is not greater than this one, which is its position: the third such
        // payment gets 3. Other types use E.NUMERO.
        String sql = "  SELECT\n" +
                "      FH.ID_FICHA,\n" +
                "      FH.ID_UNIDADE,\n" +
                "      E.ID_EMPENHO,\n" +
                "      CASE WHEN E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                "           THEN (SELECT COUNT(PAG.ID_REGEMPENHO) FROM CONTABIL_PAGAMENTO PAG WHERE PAG.ID_REGEMPENHO = P.ID_REGEMPENHO AND PAG.ID_PAGTO <= P.ID_PAGTO AND PAG.ANULACAO='N')\n" +
                "           ELSE E.NUMERO\n" +
                "      END AS NUMERO,\n" +
                "      P.DATA,\n" +
                "      C.NUMERO,\n" +
                "      P.DOCUMENTO,\n" +
                "      P.ID_ORIGEM,\n" +
                "      P.VALOR\n" +
                "FROM CONTABIL_PAGAMENTO P\n" +
                "     JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "     JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                "     JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                "WHERE P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') \n" +
                "AND EXTRACT(MONTH FROM P.DATA) = " + month + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "ORDER BY P.DATA";

        System.out.println(sql);

        Vector tela = acesso.getVector(sql);
        Object matriz[];

        appendLog(">> Pagamentos - " + tela.size());

        try
        {
            String nomeArquivo = filePrefix + Util.formatar("00", month) + year + "Pagamentos.txt";
            File file = new File(outputDir +'/'+ nomeArquivo);
            PrintWriter pw = new PrintWriter(file);

            for (int i=0; i < tela.size(); i++)
            {
                matriz = ((Object[]) tela.get(i));

                pw.print("000000");
                pw.print(AccountingDialogs.exercicio);
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[1]), 5));
                pw.print(Util.Texto.strZero(Util.extrairStr(matriz[2]), 7));
                // A zero number is replaced by 1 before padding, so this field never holds 0.
                pw.print(Util.Texto.strZero((Util.extrairInteiro(matriz[3])!=0)?Util.extrairInteiro(matriz[3]):1,7));
                pw.print(Util.parseSqlToBrDate(Util.extrairDate(matriz[4])).replace("/", ""));
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(matriz[8])), 16));
                // matriz[5] here is the bank account number C.NUMERO, normalised through the same
                // trim, fit, unmask and pad chain as in exportBankAccounts.
                pw.print(Util.Texto.strZero((Util.desmascarar(".-/",Util.Texto.alinharEsquerda(Util.extrairStr(matriz[5]).trim(),12))).trim(),12));
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[6]),6));
                // Thirty-two blank characters fill the span between the document and the
                // two-character origin.
                pw.print(Util.Texto.alinharEsquerda(" ",32));
                pw.print(Util.Texto.strZero(Util.extrairInteiro(matriz[7]),2));
                pw.println("000000");
            }

            pw.close();
        }
        catch (Exception e)
        {
            // Failures are printed to standard output and the method returns normally, unlike the
            // methods that rethrow as RuntimeException.
            System.out.println(e);
        }
    }

    /**
     * Same selection as exportPayments but for annulled payments (ANULACAO = 'S'). NUMERO is
     * E.NUMERO directly, with 0 again replaced by 1.
     */
    public void exportPaymentReversals()
    {
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, P.DATA, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM, P.VALOR, P.HISTORICO\n" +
                "FROM CONTABIL_PAGAMENTO P\n" +
                "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                "JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                "WHERE P.ANULACAO = 'S' AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') \n" +
                "AND EXTRACT(MONTH FROM P.DATA) = " + month + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "ORDER BY P.DATA";

        System.out.println(sql);

        Vector tela = acesso.getVector(sql);
        Object matriz[];

        appendLog(">> Estorno de Pagamentos - " + tela.size());

        try
        {
            String nomeArquivo = filePrefix + Util.formatar("00", month) + year + "EstornoPagamento.txt";
            File file = new File(outputDir +'/'+ nomeArquivo);
            PrintWriter pw = new PrintWriter(file);

            for (int i=0; i < tela.size(); i++)
            {
                matriz = ((Object[]) tela.get(i));

                pw.print("000000");
                pw.print(AccountingDialogs.exercicio);
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[1]), 5));
                pw.print(Util.Texto.strZero(Util.extrairStr(matriz[2]), 7));
                pw.print(Util.Texto.strZero((Util.extrairInteiro(matriz[3])!=0)?Util.extrairInteiro(matriz[3]):1,7));
                pw.print(Util.parseSqlToBrDate(Util.extrairDate(matriz[4])).replace("/", ""));
                // P.HISTORICO fills 120 characters, followed by a constant "S".
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[9]), 120));
                pw.print(Util.Texto.alinharEsquerda("S", 1));
                // Annulment values are multiplied by -1, so a stored -300.00 is written as 300.00.
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat((Util.extrairDouble(matriz[8])) * -1), 16));
                pw.println("000000");

            }

            pw.close();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    public void exportRetentions()
    {
        // Sums retentions per retention code, unit, commitment and number for commitments paid in
        // the month. The CASE turns the listed ID_DTCE values into codes 1 to 4 and every other
        // value into 5. The joined payment is FIRST 1 of the commitment's non-annulled payments in
        // the month, chosen without ORDER BY. A commitment with retentions but no such payment
        // drops out of the inner join.
        String sql = "SELECT CASE FE.ID_DTCE WHEN 20000015 THEN 1 WHEN 20000016 THEN 2 WHEN 20000013 THEN 3\n" +
                "WHEN 20000014 THEN 4 WHEN 20000020 THEN 4 WHEN 20000021 THEN 4 WHEN 20000022 THEN 4 WHEN 20000023 THEN 4 ELSE 5 END,\n" +
                "\n" +
                "FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, SUM(R.VALOR)\n" +
                "FROM CONTABIL_RETENCAO R\n" +
                "JOIN CONTABIL_PAGAMENTO PG ON PG.ID_PAGTO = (SELECT FIRST 1 P2.ID_PAGTO FROM CONTABIL_PAGAMENTO P2\n" +
                "WHERE P2.ANULACAO = 'N' AND P2.ID_REGEMPENHO = R.ID_REGEMPENHO AND EXTRACT(MONTH FROM P2.DATA) = " + month + "\n" +
                "AND P2.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND P2.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")\n" +
                "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                "JOIN CONTABIL_FICHA_DESPESA FD ON FD.id_ficha = E.ID_FICHA AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_ORGAO = E.ID_ORGAO\n" +
                "JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n" +
                "JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = FE.ID_REGPLANO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO', 'EME', 'SEE') \n" +
                "AND PG.ANULACAO = 'N' AND EXTRACT(MONTH FROM PG.DATA) = " + month + "\n" +
                "AND PG.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND PG.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "GROUP BY 1, FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO" +
                "\n" +
                "ORDER BY E.ID_EMPENHO";

        System.out.println(sql);

        Vector tela = acesso.getVector(sql);
        Object matriz[];

        appendLog(">> Reten\u00e7\u00e3o - " + tela.size());

        try
        {
            String nomeArquivo = filePrefix + Util.formatar("00", month) + year + "Retencao.txt";
            File file = new File(outputDir +'/'+ nomeArquivo);
            PrintWriter pw = new PrintWriter(file);

            for (int i=0; i < tela.size(); i++)
            {
                matriz = ((Object[]) tela.get(i));

                pw.print("000000");
                pw.print(AccountingDialogs.exercicio);
                // The unit is cut to its first 5 characters. Shorter codes throw, and the method
                // ends through RuntimeException.
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(matriz[1]).substring(0, 5), 5));
                pw.print(Util.Texto.strZero(Util.extrairStr(matriz[2]), 7));
                // A zero NUMERO is written as 1 padded to 7; otherwise the number itself is
                // written.
                pw.print((Util.extrairInteiro(matriz[3])==0)?Util.Texto.strZero('1', 7):Util.Texto.strZero(Util.extrairStr(matriz[3]), 7));
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(matriz[4])), 16));
                // The retention code from the CASE goes last, as a single character.
                pw.print(Util.extrairStr(matriz[0]));
                pw.println("000000");
            }

            pw.close();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Three UNIONed SELECTs group the month's revenue entries by the first 9 characters of the
     * parent code. Positive 'REO' entries are kind 1, 'ROA' entries negated are kind 2, and
     * negative 'REO' entries negated are kind 3. A revenue of 1000.00 and an ROA of -200.00 on one
     * code give (code, 1, 1000.00) and (code, 2, 200.00).
     */
    public void exportRevenues()
    {
        // The LEFT JOIN to CONTABIL_FICHA_RECEITA is followed by inner joins on FR.ID_REGRECEITA,
        // so entries without a budget record are still dropped.
        String sql = "select substring(S.ID_RECEITA from 1 for 9), 1, sum(LR.VALOR)\n" +
                "from CONTABIL_LANCTO_RECEITA LR\n" +
                "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
                "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
                "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "and LR.VALOR > 0 and extract(month from LR.DATA) = " + month + "\n" +
                "group by 1\n" +
                "union\n" +
                "select substring(S.ID_RECEITA from 1 for 9), 2, sum(LR.VALOR * -1)\n" +
                "from CONTABIL_LANCTO_RECEITA LR\n" +
                "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
                "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
                "where LR.TIPO = 'ROA' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and extract(month from LR.DATA) = " + month + "\n" +
                "group by 1\n" +
                "union\n" +
                "select substring(S.ID_RECEITA from 1 for 9), 3, sum(LR.VALOR * -1)\n" +
                "from CONTABIL_LANCTO_RECEITA LR\n" +
                "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
                "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
                "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "and LR.VALOR < 0 and extract(month from LR.DATA) = " + month + "\n" +
                "group by 1\n" +
                "order by 1, 2";

        Vector tela = acesso.getVector(sql);

        System.out.println(sql);

        appendLog(">> Receita orcamentaria - " + tela.size());

        try
        {
            String nomeArquivo = filePrefix + Util.formatar("00", month) + year + "ReceitaOrcamentaria.txt";
            File file = new File(outputDir +'/'+ nomeArquivo);
            PrintWriter pw = new PrintWriter(file);

            // The raw Vector is cast to Vector<Object[]>, an unchecked cast that relies on each
            // element being an Object[].
            for (Object o[] : (Vector<Object[]>) tela)
            {
                pw.print("000000");

                String codigo;

                // Codes starting with 9 are reducers and need 9 digits
                if (Util.extrairStr(o[0]).substring(0, 1).equals("9"))
                {
                    if (Util.extrairStr(o[0]).length() >= 9)
                    {
                        codigo = Util.extrairStr(o[0]).substring(0, 9);
                    }
                    else
                    {
                        codigo = Util.extrairStr(o[0]).substring(0, 8);

                        if (!GalvitoCodes.receitaValida(Util.extrairStr(o[0]).substring(0, 8), AccountingDialogs.exercicio, null))
                        {
                            appendLog("   * Erro >> \u00c9 obrigat\u00f3rio ter 9 digitos para o redutor - " +
                                Util.extrairStr(o[0]).substring(0, 8));
                        }
                    }
                }
                else
                {
                    // Same 8-or-9 rule as the revenue forecast file. A code shorter than 8 makes
                    // substring throw, and the catch below only prints it.
                    codigo = Util.extrairStr(o[0]).substring(0, 8);
                    if (!GalvitoCodes.receitaValida(Util.extrairStr(o[0]).substring(0, 8), AccountingDialogs.exercicio, null))
                    {
                        appendLog("   * Alerta >> Codigo da receita nao e valido no GALVITO - " + Util.extrairStr(o[0]).substring(0, 8));
                    }
                }

                pw.print(Util.Texto.strZero(codigo, 9));
                // The kind 1, 2 or 3 from the query, as one character.
                pw.print(Util.Texto.strZero(Util.extrairStr(o[1]), 1));
                // o[2] is passed to parseSqlToBrFloat as the raw query value, without
                // Util.extrairDouble.
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(o[2]), 16));
                // The record ends with the two-digit month and exercicio before the trailer.
                pw.print(Util.formatar("00", month) + AccountingDialogs.exercicio);
                pw.println("000000");
            }

            pw.close();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    /**
     * Same three-part layout for extra-budget revenue. Positive 'REE' entries are kind 1, 'REA'
     * entries negated are kind 2, and negative 'REE' entries negated are also kind 2. Rows are
     * grouped by the first 14 characters of the plan code, and '21216' accounts are excluded.
     */
    public void exportarReceitaExtra() {
        String recordQuery = "select substring(P.ID_PLANO from 1 for 14), 1, sum(LR.VALOR)\n" +
                "from CONTABIL_LANCTO_RECEITA LR\n" +
                "inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n" +
                "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n" +
                "where LR.TIPO = 'REE' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "and LR.VALOR > 0\n" +
                "and extract(month from LR.DATA) = " + month + "\ngroup by 1\n" +
                "union\n" +
                "select substring(P.ID_PLANO from 1 for 14), 2, sum(LR.VALOR * -1)\n" +
                "from CONTABIL_LANCTO_RECEITA LR\n" +
                "inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n" +
                "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n" +
                "where LR.TIPO = 'REA' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "\nand extract(month from LR.DATA) = " + month + "\ngroup by 1\n" +
                "union\n" +
                "select substring(P.ID_PLANO from 1 for 14), 2, sum(LR.VALOR * -1)\n" +
                "from CONTABIL_LANCTO_RECEITA LR\n" +
                "inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n" +
                "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n" +
                "where LR.TIPO = 'REE' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "and LR.VALOR < 0\n" +
                "and extract(month from LR.DATA) = " + month + "\ngroup by 1\n" +
                "order by 1, 2";

        System.out.println(recordQuery);
        Vector rReceita = acesso.getVector(recordQuery);
        appendLog(">> Receita extra - " + rReceita.size());
        try {
            File x = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "ReceitaExtra.txt");
            PrintWriter xOut = new PrintWriter(x);
            for (Object[] e : (Vector<Object[]>) rReceita) {
                xOut.print("000000");
                // The 14-character plan prefix is parsed as int. A prefix above 2147483647 throws,
                // and the catch prints the error and stops the loop at that row.
                xOut.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(e[0])), 15));
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[1]), 1));
                // valor
                xOut.print(Util.Texto.strZero(Util.parseSqlToBrFloat(e[2]), 16));
                // mes/ano referencia
                xOut.print(Util.formatar("00", month) + AccountingDialogs.exercicio);
                xOut.println("000000");
            }
            xOut.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Extra-budget payments grouped by 14-character plan prefix. Non-annulled 'EME' and 'SEE'
     * payments are kind 1, annulled ones negated are kind 2, and non-annulled 'EMR' and 'SER'
     * payments are also kind 1. The third part filters on PG.ID_EXERCICIO and ties FE to the
     * exercise value, while the first two filter E.ID_EXERCICIO.
     */
    public void exportExtraExpenses() {

        String pagamentoExtra = "select substring(P.ID_PLANO from 1 for 14), 1, sum(PG.VALOR)\n" +
                "from CONTABIL_PAGAMENTO PG\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n" +
                "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
                "where E.TIPO_DESPESA IN ('EME', 'SEE') and PG.ANULACAO = 'N' and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                " and extract(month from PG.DATA) = " + month + "\n" +
                "group by 1\n" +
                "union\n" +
                "select substring(P.ID_PLANO from 1 for 14), 2, sum(PG.VALOR * -1)\n" +
                "from CONTABIL_PAGAMENTO PG\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n" +
                "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
                "where E.TIPO_DESPESA IN ('EME', 'SEE') and PG.ANULACAO = 'S' and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                "\nand extract(month from PG.DATA) = " + month + "\n" +
                "group by 1\n" +
                "union\n" +
                "select substring(P.ID_PLANO from 1 for 14), 1, sum(PG.VALOR)\n" +
                "from CONTABIL_PAGAMENTO PG\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n" +
                "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FE.TIPO_FICHA = E.TIPO_FICHA\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
                "where E.TIPO_DESPESA IN ('EMR', 'SER') and PG.ANULACAO = 'N' and PG.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                "\nand extract(month from PG.DATA) = " + month + "\n" +
                "group by 1\n" +
                "order by 1, 2";
        System.out.println(pagamentoExtra);
        Vector rDespesa = acesso.getVector(pagamentoExtra);
        appendLog(">> Despesa extra - " + rDespesa.size());
        try {
            File x = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "DespesaExtra.txt");
            PrintWriter xOut = new PrintWriter(x);
            for (Object[] e : (Vector<Object[]>) rDespesa) {
                xOut.print("000000");
                xOut.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(e[0])), 15));
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[1]), 1));
                // valor
                xOut.print(Util.Texto.strZero(Util.parseSqlToBrFloat(e[2]), 16));
                // mes/ano referencia
                xOut.print(Util.formatar("00", month) + AccountingDialogs.exercicio);
                xOut.println("000000");
            }
            xOut.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * The parameter shadows the month field, so a caller can sum any month of the exercise. The
     * result adds every payment, annulled or not, on commitments of types 'EMR', 'SER', 'ERA' and
     * 'SRA'.
     */
    public double sumRestosPayments(int month) {
        String f = "SELECT SUM(P.VALOR) FROM " +
                "CONTABIL_EMPENHO E " +
                "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE " +
                "P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND " +
                "P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " +
                "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') " +
                "AND EXTRACT(MONTH FROM P.DATA) = " + month;
        Vector rv = acesso.getVector(f);
        // SUM yields one row. With no payment, its null value is passed to Util.extrairDouble.
        return Util.extrairDouble(((Object[]) rv.get(0))[0]);
    }

    /**
     * Sums transfers received by the configured orgao from other orgaos in the month, per sender's
     * ID_TRIBUNAL and transfer type. Transfers whose origin equals their destination are excluded.
     */
    public void exportReceivedTransfers() {
        String transferencia = "select O.ID_TRIBUNAL, TB.ID_TIPO, sum(TB.VALOR)\n" +
                "from CONTABIL_TRANSF_BANCARIA TB\n" +
                "\n" +
                "inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_ORIGEM\n" +
                "where TB.ID_DESTINO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                " and TB.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and extract(month from TB.DATA) = " + month + " and TB.ID_DESTINO <> TB.ID_ORIGEM\n" +
                "group by 1, 2\n" +
                "order by 1, 2";
        System.out.println(transferencia);
        Vector rTransf = acesso.getVector(transferencia);
        appendLog(">> Transferencia recebida - " + rTransf.size());
        try {
            File x = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "TransfRecebida.txt");
            PrintWriter xOut = new PrintWriter(x);
            for (Object[] e : (Vector<Object[]>) rTransf) {
                // Type 0 is logged with the amount, but the record is still written.
                if (Util.extrairInteiro(e[1]) == 0) {
                    appendLog("   * Erro >> O tipo de transferência bancária informada não aceito no GALVITO - Valor da transf.=>" + Util.parseSqlToBrFloat(e[2]));

                }
                xOut.print("000000");
                // orgao remetente
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[0]), 6));
                // tipo da transferencia
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[1]), 1));
                // Valor
                xOut.print(Util.Texto.strZero(Util.parseSqlToBrFloat(e[2]), 16));
                xOut.println("000000");
            }
            xOut.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Mirror of exportReceivedTransfers for transfers sent by the orgao. It groups by the
     * receiver's ID_TRIBUNAL and type but orders only by the receiver code.
     */
    public void exportGrantedTransfers() {
        String transferencia = "select O.ID_TRIBUNAL, TB.ID_TIPO, sum(TB.VALOR)\n" +
                "from CONTABIL_TRANSF_BANCARIA TB\n" +
                "\n" +
                "inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_DESTINO\n" +
                "where TB.ID_ORIGEM = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                " and TB.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and extract(month from TB.DATA) = " + month + " and TB.ID_DESTINO <> TB.ID_ORIGEM\n" +
                "group by 1, 2\n" +
                "order by 1";
        System.out.println(transferencia);
        Vector rTransf = acesso.getVector(transferencia);
        appendLog(">> Transferencia concedida - " + rTransf.size());
        try {
            File x = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "TransfConcedida.txt");
            PrintWriter xOut = new PrintWriter(x);
            for (Object[] e : (Vector<Object[]>) rTransf) {
                if (Util.extrairInteiro(e[1]) == 0) {
                    appendLog("   * Erro >> O tipo de transferência bancária informada não aceito no GALVITO - Valor da transf.=>" + Util.parseSqlToBrFloat(e[2]));

                }
                xOut.print("000000");
                // orgao destinatario
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[0]), 6));
                // tipo da transferencia
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[1]), 1));
                // Valor
                xOut.print(Util.Texto.strZero(Util.parseSqlToBrFloat(e[2]), 16));
                xOut.println("000000");
            }
            xOut.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Exports the month's CONTABIL_VARIACAO rows for 'EMR' commitments, restricted to V.ID_FICHA 8
     * or 50. Commitments are matched on number, orgao and the variation's ANO as their exercise.
     * Values are negated, and the unit is the first 5 characters of the parent unit.
     */
    public void exportRestosCancellations() {
        // The last column is 'S' when the commitment's liquidations sum to something other than 0,
        // and 'N' otherwise. With no liquidation the SUM is null, the comparison is unknown, and
        // the CASE falls to 'N'.
        String cancelamentoRestos = "select V.ANO, substring(UO.ID_UNIDADE from 1 for 5), V.ID_EMPENHO, V.ID_VARIACAO, V.DATA, V.VALOR * -1,\n" +
                "V.HISTORICO, case when (select sum(L.VALOR) from CONTABIL_LIQUIDACAO L\n" +
                "where L.ID_REGEMPENHO = E.ID_REGEMPENHO) <> 0 then 'S' else 'N' end\n" +
                "from CONTABIL_VARIACAO V\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_EMPENHO = V.ID_EMPENHO and\n" +
                "E.ID_EXERCICIO = V.ANO and E.ID_ORGAO = V.ID_ORGAO and E.TIPO_DESPESA = 'EMR'\n" +
                "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA\n" +
                "and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n" +
                "UO.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                "where V.ID_FICHA IN (8,50) and V.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                " and V.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                " and extract(month from V.DATA) = " + month;
        System.out.println(cancelamentoRestos);
        Vector rRestos = acesso.getVector(cancelamentoRestos);
        appendLog(">> Cancelamento de Restos - " + rRestos.size());
        try {
            File x = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "CancelamentoRestos.txt");
            PrintWriter xOut = new PrintWriter(x);
            for (Object[] e : (Vector<Object[]>) rRestos) {

                xOut.print("000000");
                // ano
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[0]), 4));
                // unidade orcamentaria
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[1]), 5));
                // numero do empenho
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[2]), 7));
                // seq_resto_pagar
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[3]), 7));
                // data
                xOut.print(Util.parseSqlToBrDate(Util.extrairDate(e[4])).replace("/", ""));
                // valor
                xOut.print(Util.Texto.strZero(Util.parseSqlToBrFloat(e[5]), 16));
                // justificativa
                xOut.print(Util.Texto.alinharEsquerda(Util.extrairStr(e[6]), 120));
                // empenho liquidado (S/N)
                xOut.print(Util.Texto.alinharEsquerda(Util.extrairStr(e[7]), 1));
                xOut.println("000000");
            }
            xOut.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Exports the month's non-annulled payments of 'EMR' and 'SER' commitments with parent unit,
     * number, date, value, account, document and origin.
     */
    public void exportRestosPayments() {
        String pagamentoRestos = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n" +
                "E.NUMERO, P.DATA, P.VALOR, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM FROM\n" +
                "CONTABIL_PAGAMENTO P\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "inner join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n" +
                "inner join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = E.ID_FICHA and\n" +
                "F.ID_EXERCICIO = E.ID_EXERCICIO and F.ID_ORGAO = E.ID_ORGAO\n" +
                "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = F.ID_UNIDADE and\n" +
                "UE.ID_EXERCICIO = F.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n" +
                "UO.ID_EXERCICIO = F.ID_EXERCICIO\n" +
                "where P.ANULACAO = 'N' and P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and\n" +
                "extract(month from P.DATA) = " + month + " and E.TIPO_DESPESA in ('EMR', 'SER')";
        System.out.println(pagamentoRestos);
        Vector rPagRestos = acesso.getVector(pagamentoRestos);
        appendLog(">> Pagamento de Restos a Pagar - " + rPagRestos.size());
        try {
            File x = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "PagamentosRestos.txt");
            PrintWriter xOut = new PrintWriter(x);
            for (Object[] e : (Vector<Object[]>) rPagRestos) {
                xOut.print("000000");
                // ano
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[0]), 4));
                // unidade orcamentaria
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[1]), 5));
                // numero do empenho
                xOut.print(Util.Texto.strZero(Util.extrairStr(e[2]), 7));
                // seq_resto_pagar (1 when not set)
                System.out.println(Util.extrairStr(e[3]));
                // A zero NUMERO is written as 1.
                xOut.print(Util.Texto.strZero((Util.extrairInteiro(e[3]) != 0) ? Util.extrairInteiro(e[3]) : 1, 7));
                // data
                xOut.print(Util.parseSqlToBrDate(Util.extrairDate(e[4])).replace("/", ""));
                // valor
                xOut.print(Util.Texto.strZero(Util.parseSqlToBrFloat(e[5]), 16));
                // conta
                xOut.print(Util.Texto.strZero(Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(e[6]).trim(), 12)).trim(), 12));
                // documento
                xOut.print(Util.Texto.alinharEsquerda(e[7], 6));
                // The four blank fields add 11, 3, 6 and 12 characters, 32 in all, before the
                // two-character origin.
                xOut.print(Util.Texto.alinharEsquerda("", 11));
                xOut.print(Util.Texto.alinharEsquerda("", 3));
                xOut.print(Util.Texto.alinharEsquerda("", 6));
                xOut.print(Util.Texto.alinharEsquerda("", 12));
                // origem
                xOut.print(Util.Texto.strZero(e[8], 2));
                xOut.println("000000");
            }
            xOut.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Estornos de pagamento de restos a pagar
     */
    public void exportarEstornosPagamento()
    {
        // Exports annulled payments (ANULACAO = 'S') of 'EMR' and 'SER' commitments in the month.
        // It uses the same joins as exportRestosPayments plus the payment history.
        String sqlEst = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n"
                + "E.NUMERO, P.DATA, P.VALOR, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM, P.HISTORICO FROM\n"
                + "CONTABIL_PAGAMENTO P\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "inner join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                + "inner join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = E.ID_FICHA and\n"
                + "F.ID_EXERCICIO = E.ID_EXERCICIO and F.ID_ORGAO = E.ID_ORGAO\n"
                + "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = F.ID_UNIDADE and\n"
                + "UE.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n"
                + "UO.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "where P.ANULACAO = 'S' and P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and\n"
                + "extract(month from P.DATA) = " + month + " and E.TIPO_DESPESA in ('EMR', 'SER')";
        System.out.println(sqlEst);

        Vector<Object[]> estornos = acesso.getVector(sqlEst);
        appendLog(">> Estorno de Pagamentos - " + estornos.size());
        try
        {
            File f = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "EstornoPagamentoRestos.txt");
            PrintWriter pw = new PrintWriter(f);
            String doc = null;
            for (Object[] r : estornos)
            {
                pw.print("000000");// 01-06
                pw.print(Util.Texto.strZero(Util.extrairStr(r[0]), 4));// ID_EXERCICIO 07-10
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(r[1]), 5)); // ID_UO 11-15
                pw.print(Util.Texto.strZero(Util.extrairStr(r[2]), 7));// ID_EMPENHO 16-22
                // A zero NUMERO is written as 1.
                pw.print(Util.Texto.strZero(Util.extrairInteiro(r[3]) != 0 ? Util.extrairInteiro(r[3]) : 1, 7)); // NUMERO 23-29
                pw.print(Util.parseSqlToBrDate(Util.extrairDate(r[4])).replace("/", "")); // DATA 30-37
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(r[9]), 120)); // HISTÓRICO 38-157
                pw.print(Util.Texto.alinharEsquerda("S", 1)); // ESTORNO 158
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(r[8]) * -1d), 16)); // VALOR 159-174
                pw.println("000000"); //175-180
            }
            pw.close();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    public void exportarRetencoesRestos()
    {
        // Sums retentions of commitments from earlier exercises (E.ID_EXERCICIO below the current
        // one) whose first non-annulled payment falls in the export month and exercise year. It
        // uses the same ID_DTCE code mapping as exportRetentions. The FIRST 1 subquery has no
        // month filter, so a commitment first paid in another month is not exported even if it was
        // paid again this month.
        String sqlRetencoes
                = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n"
                + "E.NUMERO, SUM(R.VALOR), CASE FE.ID_DTCE WHEN 20000015 THEN 1 WHEN 20000016 THEN 2 WHEN 20000013 THEN 3\n"
                + "WHEN 20000014 THEN 4 WHEN 20000020 THEN 4 WHEN 20000021 THEN 4 WHEN 20000022 THEN 4 WHEN 20000023 THEN 4 ELSE 5 END\n"
                + "from CONTABIL_RETENCAO R\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = R.ID_EXTRA and\n"
                + "FE.ID_ORGAO = R.ID_ORGAO and FE.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "and FE.TIPO_FICHA = R.TIPO_FICHA\n"
                + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and\n"
                + "FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and\n"
                + "UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n"
                + "UE.ID_EXERCICIO = UO.ID_EXERCICIO\n"
                + "inner join CONTABIL_PAGAMENTO PG on PG.ID_PAGTO =\n"
                + "(select first 1 P2.ID_PAGTO from CONTABIL_PAGAMENTO P2\n"
                + "where P2.ANULACAO = 'N' and P2.ID_REGEMPENHO = E.ID_REGEMPENHO)\n"
                + "where E.TIPO_DESPESA in ('EMR', 'SER') and extract(year from PG.DATA) = " + AccountingDialogs.exercicio + "\n"
                + "and extract(month from PG.DATA) = " + month + " and E.ID_EXERCICIO < " + AccountingDialogs.exercicio + " and\n"
                + "R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "GROUP BY E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5), E.ID_EMPENHO, E.NUMERO, 6";

        System.out.println(sqlRetencoes);

        Vector<Object[]> retencoes = acesso.getVector(sqlRetencoes);
        appendLog(">> Retenção de Restos - " + retencoes.size());
        try
        {
            File rf = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "RetencaoRestos.txt");
            PrintWriter pwr = new PrintWriter(rf);

            for (Object[] r : retencoes)
            {
                pwr.print("000000");// 01-06
                pwr.print(Util.Texto.strZero(Util.extrairStr(r[0]), 4));// ID_EXERCICIO 07-10
                pwr.print(Util.Texto.strZero(Util.extrairStr(r[1]), 5)); // ID_UO 11-15
                pwr.print(Util.Texto.strZero(Util.extrairStr(r[2]), 7)); // ID_EMPENHO 16-22
                // A zero NUMERO becomes 1.
                pwr.print(Util.extrairInteiro(r[3]) == 0 ? Util.Texto.strZero('1', 7) : Util.Texto.strZero(Util.extrairStr(r[3]), 7)); // NUMERO 23-29
                pwr.print(Util.Texto.strZero(Util.parseSqlToBrFloat(r[4]), 16)); // VALOR 30-45
                pwr.print(Util.extrairStr(r[5]));     // TIPO DA RETENÇÃO 46-46
                pwr.println("000000");  // 47-52
            }
            pwr.close();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    /**
     * Gregorian leap-year rule: 2024 gives true, 1900 gives false and 2000 gives true.
     */
    private boolean isBissexto(int ano)
    {
        return ano % 4 == 0 && ano % 100 != 0 || ano % 400 == 0;
    }

    /**
     * Month 2 yields 28 or 29 through isBissexto. Any value other than 2, 4, 6, 9 and 11,
     * including 0 or 13, yields 31.
     */
    private int diasDoMes(int mes, int ano)
    {
        switch (mes)
        {
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return isBissexto(ano) ? 29 : 28;
            default:
                return 31;
        }
    }

    /**
     * Saldo da conta até o último dia do mês: movimentos 'D' menos movimentos 'R'.
     */
    private double calcularSaldoConta(int conta)
    {
        // The month and day are not zero-padded. For month 2 of 2024 this gives '2024-2-29'. It
        // uses AccountingDialogs.exercicio, not the year field used in file names.
        String fimMes = "'" + AccountingDialogs.exercicio + "-" + month + "-" + diasDoMes(month, AccountingDialogs.exercicio) + "'";
        // Both sums cover the account's movements in the exercise dated on or before fimMes. 'D'
        // movements add to the balance and 'R' movements subtract.
        String sqlD = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'D' AND ID_CONTA = " + conta + " AND DATA <= " + fimMes;
        double debito = Util.extrairDouble(((Object[]) acesso.getMatrizPura(sqlD).get(0))[0]);

        String sqlC = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'R' AND ID_CONTA = " + conta + " AND DATA <= " + fimMes;
        double credito = Util.extrairDouble(((Object[]) acesso.getMatrizPura(sqlC).get(0))[0]);
        // The difference goes through parseSqlToBrFloat and back through parseBrStrToDouble, so
        // the returned balance keeps only the precision of that formatted text.
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(debito - credito));
    }

    /**
     * Writes one balance record per distinct active account number. For non-cash accounts it adds
     * one record per pending reconciliation item. Every record takes the next number from
     * CONTABIL_PARAMETRO.SEQ_BANCO, and the next value is stored after the file is closed.
     */
    public void exportarConciliacaoBancaria()
    {
        String contabilSql = "select distinct NUMERO from CONTABIL_CONTA where ATIVO = 'S' and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // Only accounts with ATIVO = 'S' are listed here. The count logged is the number of
        // distinct account numbers, not of records written.
        Vector<Object[]> cvector = acesso.getVector(contabilSql);
        appendLog(">> Conciliacao bancaria - " + cvector.size());
        try
        {
            File f = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "ConciliacaoBancaria.txt");
            PrintWriter pw = new PrintWriter(f);

            String seqSql = "select SEQ_BANCO from CONTABIL_PARAMETRO \n"
                    + "where ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            // get(0) needs a CONTABIL_PARAMETRO row for the exercise and orgao. A stored value of
            // 0 or less starts the sequence at 1.
            Object[] obj = (Object[]) acesso.getVector(seqSql).get(0);
            int seqBanco = Util.extrairInteiro(obj[0]) > 0 ? Util.extrairInteiro(obj[0]) : 1;
            // Built from diasDoMes and month with two-digit patterns and the exercise with four
            // digits, giving day, month and year. For month 4 the day part comes from 30.
            String ultimoDiaMes
                    = Util.formatarDecimal("00", diasDoMes(month, AccountingDialogs.exercicio))
                    + Util.formatarDecimal("00", month)
                    + Util.formatarDecimal("0000", AccountingDialogs.exercicio);
            for (Object[] item : cvector)
            {
                // An account number can belong to several ID_CONTA rows, and all are fetched; the
                // name and CAIXA flag come from the first. The number came from the same table, so
                // at least one row exists. This query has no ATIVO filter, so inactive rows
                // sharing the number are summed too.
                String sqlConta = "select ID_CONTA, NOME, CAIXA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(item[0]));
                Vector<Object[]> vconta = acesso.getVector(sqlConta);
                Object[] obj1 = vconta.get(0);

                pw.print("000000");// 01-06
                pw.print(Util.Texto.strZero(Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(item[0]).trim(), 12)).trim(), 12));// NUMERO da Conta 07-18
                pw.print(Util.Texto.strZero(String.valueOf(seqBanco++), 8)); //  SEQUENCIAL 19-26
                pw.print("1"); // Tipo 27-27
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(obj1[1]), 150)); // Nome da Conta 28-177
                pw.print(Util.Texto.alinharEsquerda(ultimoDiaMes, 8)); //  Data DDMMAAAA 178-185
                pw.print(Util.Texto.strZero("", 6)); //  Doc/CHQ 186-191
                pw.print(Util.Texto.alinharEsquerda("", 11)); //  192-202
                double saldoTotal = 0;
                for (Object[] item1 : vconta)
                {
                    // Sums calcularSaldoConta over every ID_CONTA with this number. The cast
                    // expects ID_CONTA as Integer; any other type throws ClassCastException, which
                    // the outer catch prints, and SEQ_BANCO is then not updated.
                    saldoTotal += calcularSaldoConta(((Integer) item1[0]).intValue());
                }
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(saldoTotal), 16)); //  VALOR 203-218
                pw.println("000000"); // 219-224

                // Contas que não são caixa recebem também as pendências da conciliação
                if (Util.extrairStr(obj1[2]).equals("N"))
                {
                    for (Object[] item1 : vconta)
                    {
                        int idConta = Util.extrairInteiro(item1[0]);
                        // One report object per account id computes the month's reconciliation
                        // rows through getRelatorio.
                        RptConciliacaoBancoCompensado rel = new RptConciliacaoBancoCompensado(null, acesso, false, null, null,
                                null, true, null, null,
                                month, idConta, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.textV, AccountingDialogs.getPartnerDescription(), AccountingDialogs.RefData.name);

                        List relatorios = rel.getRelatorio();
                        for (RptConciliacaoBancoCompensado.Tabela bc : (List<RptConciliacaoBancoCompensado.Tabela>) relatorios)
                        {
                            // Items of type Normal, SemMovimentacao and
                            // SaldoConformeExtratoBancario are left out, and every other type
                            // becomes a record.
                            if (bc.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.Normal
                                    && bc.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.SemMovimentacao
                                    && bc.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.SaldoConformeExtratoBancario)
                            {
                                pw.print("000000");// 01-06
                                String nC = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(item[0]).trim(), 12)).trim();
                                pw.print(Util.Texto.strZero(nC, 12));// NUMERO da Conta 07-18
                                pw.print(Util.Texto.strZero(String.valueOf(seqBanco++), 8)); //  SEQUENCIAL 19-26
                                // The type digit is the enum ordinal plus 1, so it depends on the
                                // declaration order of TipoConciliacao. Reordering that enum
                                // changes the digits written.
                                pw.print(String.valueOf(bc.getTipo().ordinal() + 1)); // Tipo 27-27
                                if (bc.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.EntradaNaoConsideradaPelaContabilidade
                                        || bc.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.EntradaNaoConsideradaPeloBanco
                                        || bc.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.SaidaNaoConsideradaPelaContabilidade
                                        || bc.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.SaidaNaoConsideradaPeloBanco)
                                {
                                    // The four entry and exit types are also echoed to the log
                                    // with the withdrawal amount, or with the deposit when the
                                    // withdrawal is 0.
                                    appendLog("   * Atenção >>  Conta " + Util.Texto.strZero(nC, 12) + " " + bc.getTipo().toString() + " " + Util.parseSqlToBrFloat((bc.getRetirada() != 0 ? bc.getRetirada() : bc.getDeposito())));
                                }
                                // A document longer than 6 characters is logged, but it is still
                                // passed to strZero with width 6.
                                if (bc.getDocumento().length() > 6)
                                {
                                    appendLog("   * Erro >> Tamanho informado para o documento não pode ser maior que 6 caracteres -> " + bc.getDocumento());
                                }
                                // Every pending item carries the same fixed description text,
                                // whatever its type.
                                pw.print(Util.Texto.alinharEsquerda("CHEQUE EM TRANSITO", 150)); // Descrição 28-177
                                pw.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", bc.getData()), 8)); //  Data 178-185
                                pw.print(Util.Texto.strZero(bc.getDocumento(), 6)); //  Doc/CHQ 186-191
                                pw.print(Util.Texto.alinharEsquerda("", 11)); //  192-202
                                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat((bc.getRetirada() != 0 ? bc.getRetirada() : bc.getDeposito())), 16)); //  VALOR 203-218
                                pw.println("000000"); // 219-224
                            }
                        }
                    }
                }

            }

            pw.close();
            // seqBanco already points one past the last number used, and the stored value adds 1
            // more. Starting at 10 with three records, numbers 10 to 12 are used, seqBanco ends at
            // 13, and 14 is stored, so the next run starts at 14.
            String s = "update CONTABIL_PARAMETRO set SEQ_BANCO = " + (seqBanco + 1) + "\n"
                    + "where ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            acesso.executarSQLDireto(s);
        }
        catch (Exception e)
        {
            // Any failure, including one in the update, is only printed. The file may already be
            // written while SEQ_BANCO keeps its old value.
            e.printStackTrace();
        }

    }

    /**
     * January only. For each distinct account number of the orgao, active or not, it writes the
     * summed opening balance of all ID_CONTA rows sharing that number.
     */
    public void exportarSaldoInicial()
    {
        //SALDO INICIAL
        if (month == 1)
        {
            String sql = "select DISTINCT NUMERO from CONTABIL_CONTA  where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            Vector<Object[]> cvector = acesso.getVector(sql);
            appendLog(">> Saldo inicial - " + cvector.size());
            try
            {
                File f = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "SaldoInicial.txt");
                PrintWriter pw = new PrintWriter(f);
                for (Object[] item : cvector)
                {
                    String sqlConta = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(item[0]));
                    Vector<Object[]> vconta = acesso.getVector(sqlConta);
                    double saldo = 0;
                    for (Object[] it : vconta)
                    {
                        // Casts to Integer as in the reconciliation. saldoTransferenciaAnterior
                        // adds one query per account id.
                        saldo += saldoTransferenciaAnterior(((Integer) it[0]).intValue());
                    }

                    pw.print("000000");// 01-06
                    // Here the number is unmasked before being fitted to 12 characters, the
                    // reverse order of the chain used in the other files.
                    pw.print(Util.Texto.strZero(Util.Texto.alinharEsquerda(Util.desmascarar(".-/", Util.extrairStr(item[0])), 12).trim(), 12));
                    pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(saldo), 16)); // VALOR 19-34
                    pw.println("000000");

                }
                pw.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sums the account's movements flagged TRANSF_ANTERIOR = 'S' in the exercise. The single SUM
     * row is always present and holds null when there are none.
     */
    public double saldoTransferenciaAnterior(int conta)
    {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO "
                + "WHERE TRANSF_ANTERIOR = 'S' AND ID_CONTA = " + conta
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Vector<Object[]> vector = acesso.getVector(sql);
        return Util.extrairDouble(vector.get(0)[0]);
    }

    /**
     * For each distinct active account number, it takes the name from the first account carrying
     * that number in any orgao. It sums, over the number's ID_CONTA rows, the previous balance
     * from RptConciliacaoBancoCompensado.getSaldoAnterior plus deposits minus withdrawals of
     * report rows of type Normal or SaldoConformeExtratoBancario.
     */
    public void exportarSaldoMensal()
    {
        //SALDO MENSAL
        String sql = "select distinct C1.NUMERO, (select first 1 C2.NOME \n"
                + "from CONTABIL_CONTA C2 where C2.NUMERO = C1.NUMERO) as NOME \n"
                + "from CONTABIL_CONTA C1 where \n"
                + "C1.ATIVO = 'S' AND C1.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Vector<Object[]> cvector = acesso.getVector(sql);
        appendLog(">> Saldo mensal - " + cvector.size());
        try
        {
            File f = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "SaldoMensal.txt");
            PrintWriter pw = new PrintWriter(f);
            for (Object[] item : cvector)
            {
                String sqlConta = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(item[0]));
                Vector<Object[]> vconta = acesso.getVector(sqlConta);
                double saldo = 0;
                for (Object[] it : vconta)
                {
                    // Unboxes ID_CONTA from Integer. Another column type throws, and the catch
                    // prints the trace, leaving the file incomplete.
                    int conta = (Integer) it[0];
                    saldo += RptConciliacaoBancoCompensado.getSaldoAnterior(acesso, conta, month, null, null, true);

                    RptConciliacaoBancoCompensado rel = new RptConciliacaoBancoCompensado(null, acesso, false, null, null,
                            null, true, null, null, month, conta, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.textV, AccountingDialogs.getPartnerDescription(), AccountingDialogs.RefData.name);

                    List relatorios = rel.getRelatorio();
                    for (Object obj : relatorios)
                    {
                        RptConciliacaoBancoCompensado.Tabela bc = (RptConciliacaoBancoCompensado.Tabela) obj;
                        if (bc.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.SaldoConformeExtratoBancario
                                || bc.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.Normal)
                        {
                            // For a starting balance of 1000.00, a Normal row with a 300.00
                            // withdrawal and a 50.00 deposit leaves 750.00.
                            saldo = saldo - bc.getRetirada() + bc.getDeposito();
                        }

                    }
                }

                pw.print("000000");// 01-06
                String nC = Util.Texto.alinharEsquerda(Util.desmascarar(".-/", Util.extrairStr(item[0])), 12).trim();
                pw.print(Util.Texto.strZero(nC, 12));//NUMERO da Conta 07-18
                // resíduo negativo de arredondamento é tratado como positivo
                if (saldo < 0 && saldo >= -0.009)
                {
                    // -0.004 becomes 0.004 here, while -0.01 stays negative and is logged as an
                    // error below.
                    saldo *= -1;
                }
                if (saldo < 0)
                {
                    appendLog("   * Erro >> Saldo da conta esta negativo - Conta: " + nC);
                }
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(saldo), 16)); // VALOR 19-34
                pw.println("000000");

            }
            pw.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Writes two files in one pass: a financial diary with one line per movement, and a ledger
	 * with two postings per movement, kind "1" and kind "2", sharing the diary line's sequence
	 * number. Six sources are written in this order: bank transfers, budget revenues, extra
	 * revenues, budget payments, 'EMR'-type payments and extra payments. The sequence continues
	 * across them, and its next value is stored in CONTABIL_PARAMETRO.SEQ_DIARIO.
	 */
	public void exportLedgers() {
		appendLog(">> Diario Financeiro e Lancamento Contabil ");
		try {
			File diaryFile = new File(outputDir + "/" + filePrefix + Util.formatar("00", Integer.valueOf(month)) + year + "DiarioFinanceiro.txt");
			File ledgerFile = new File(outputDir + "/" + filePrefix + Util.formatar("00", Integer.valueOf(month)) + year + "LancamentoContabil.txt");
			PrintWriter diaryWriter = new PrintWriter(diaryFile);
			PrintWriter ledgerWriter = new PrintWriter(ledgerFile);
			String sql =
					"select T.DATA, T.HISTORICO, PO.ID_PLANO, PD.ID_PLANO, T.VALOR\n" + "from CONTABIL_TRANSF_BANCARIA T\n"
							+ "join CONTABIL_CONTA CO on CO.ID_CONTA = T.ID_CONTA_ORIGEM and CO.ID_ORGAO = T.ID_ORIGEM\n"
							+ "join CONTABIL_PLANO_CONTA PO on PO.ID_REGPLANO = CO.ID_REGPLANO\n"
							+ "join CONTABIL_CONTA CD ON CD.ID_CONTA = T.ID_CONTA_DESTINO AND CD.ID_ORGAO = T.ID_DESTINO\n"
							+ "JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = CD.ID_REGPLANO\n" + "where T.ID_ORGAO = "
							+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nand T.ID_EXERCICIO = " + AccountingDialogs.exercicio
							+ " and EXTRACT(MONTH FROM T.DATA) = " + month;
			// Transfers are filtered on T.ID_ORGAO, and both accounts are resolved to plan codes
			// through their own orgao columns.
			Vector rows = acesso.getVector(sql);
			String paramSql =
					"select SEQ_DIARIO from CONTABIL_PARAMETRO \n" + "where ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = "
							+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
			// get(0) needs a CONTABIL_PARAMETRO row for the exercise and orgao.
			Object[] paramRow = (Object[]) acesso.getVector(paramSql).get(0);
			// next diary sequence number, starting at 1 when none is stored
			int sequence = Util.extrairInteiro(paramRow[0]) > 0 ? Util.extrairInteiro(paramRow[0]) : 1;

			int accountNumber;
			Object[] transfer;
			// sequence grows after each source row in every loop, so the first row of the next
			// section takes the value after the last one here.
			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ++sequence) {
				transfer = (Object[]) iterator.next();
				diaryWriter.print("000000");
				diaryWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				diaryWriter.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(transfer[0]).replaceAll("/", ""), 8));
				// Transfers always get diary code "12".
				diaryWriter.print("12");
				diaryWriter.print(Util.Texto.alinharEsquerda(Util.extrairStr(transfer[1]).replaceAll("\\n|\\r", " "), 150));
				diaryWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				// For a transfer, posting "1" uses the destination account's plan code and posting
				// "2" uses the origin's. Both are parsed as int, so a code outside int range
				// throws and ends the whole export.
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(Integer.parseInt(Util.extrairStr(transfer[3]))), 15));
				ledgerWriter.print("1");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(Util.extrairDouble(transfer[4]))), 16));
				ledgerWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(Integer.parseInt(Util.extrairStr(transfer[2]))), 15));
				ledgerWriter.print("2");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(Util.extrairDouble(transfer[4]))), 16));
				ledgerWriter.println("000000");
			}

			// Revenue entries are joined to the bank account's plan code (PC) and to the revenue
			// code RE.ID_RECEITA, which is selected twice so the second copy can appear in the
			// log.
			sql =
					"select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, RE.ID_RECEITA, RE.ID_RECEITA AS CONTA, R.ID_FICHA\n"
							+ "from CONTABIL_LANCTO_RECEITA R\n"
							+ "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
							+ "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
							+ "join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = R.ID_FICHA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
							+ "join CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n"
							+ "where R.TIPO IN ('REO', 'ROA') AND R.ID_ORGAO = "
							+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nand R.ID_EXERCICIO = " + AccountingDialogs.exercicio
							+ " and EXTRACT(MONTH FROM R.DATA) = " + month;
			rows = acesso.getVector(sql);
			double total = 0.0D;

			double amount;
			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ++sequence) {
				Object[] revenue = (Object[]) iterator.next();
				diaryWriter.print("000000");
				diaryWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				diaryWriter.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(revenue[0]).replaceAll("/", ""), 8));
				amount = Util.extrairDouble(revenue[3]);
				// 'REO' entries get "12" and their absolute value, and 'ROA' entries get "22" with
				// their sign flipped. REO -50.00 is written as 50.00 and ROA -200.00 as 200.00,
				// but ROA 200.00 is written as -200.00.
				if (Util.extrairStr(revenue[4]).equals("REO")) {
					diaryWriter.print("12");
					if (amount < 0.0D) {
						amount *= -1.0D;
					}
				} else {
					diaryWriter.print("22");
					amount *= -1.0D;
				}

				diaryWriter.print(Util.Texto.alinharEsquerda(Util.extrairStr(revenue[1]).replaceAll("\\n|\\r", " "), 150));
				diaryWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				String revenueAccount = "0";
				// revenue codes starting with 9 are looked up by their first nine digits, others by eight
				if (Util.extrairStr(revenue[5]).length() == 0) {
					this.appendLog("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(revenue[6]) + " para Ficha de receita - "
							+ Util.extrairStr(revenue[7]));
					revenueAccount = "0";
				} else if (Util.extrairStr(revenue[5]).substring(0, 1).equals("9")) {
					revenueAccount = this.buscarContaContabil(Util.extrairStr(revenue[5]).substring(0, 9));
				} else {
					revenueAccount = this.buscarContaContabil(Util.extrairStr(revenue[5]).substring(0, 8));
				}

				ledgerWriter.print(Util.Texto.strZero(revenueAccount, 15));
				ledgerWriter.print("1");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				// Posting "2" uses the bank account's plan code as text, unlike the transfer
				// section, which parses it.
				ledgerWriter.print(Util.Texto.strZero(Util.extrairStr(revenue[2]), 15));
				ledgerWriter.print("2");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
			}

			// Extra revenues take their credit account from the plan linked to the extra record.
			// It is left-joined, so a missing plan arrives as an empty value.
			sql =
					"select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, PH.ID_PLANO AS CONTA, R.ID_EXTRA\n"
							+ "from CONTABIL_LANCTO_RECEITA R\n"
							+ "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
							+ "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
							+ "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
							+ "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n"
							+ "where R.TIPO IN ('REE', 'REA') AND R.ID_ORGAO = "
							+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nand R.ID_EXERCICIO = " + AccountingDialogs.exercicio
							+ " and EXTRACT(MONTH FROM R.DATA) = " + month;
			rows = acesso.getVector(sql);
			total = 0.0D;

			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ++sequence) {
				Object[] extraRevenue = (Object[]) iterator.next();
				diaryWriter.print("000000");
				diaryWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				diaryWriter.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(extraRevenue[0]).replaceAll("/", ""), 8));
				amount = Util.extrairDouble(extraRevenue[3]);
				// 'REE' and 'REA' follow the same sign rule as the budget revenues.
				if (Util.extrairStr(extraRevenue[4]).equals("REE")) {
					diaryWriter.print("12");
					if (amount < 0.0D) {
						amount *= -1.0D;
					}
				} else {
					diaryWriter.print("22");
					amount *= -1.0D;
				}

				diaryWriter.print(Util.Texto.alinharEsquerda(Util.extrairStr(extraRevenue[1]).replaceAll("\\n|\\r", " "), 150));
				diaryWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				accountNumber = 0;
				// A missing plan for the extra record logs an error and posts account 0. Otherwise
				// the plan code is parsed as int.
				if (Util.extrairStr(extraRevenue[5]).length() == 0) {
					this.appendLog("   * Erro >> Conta contabil nao esta cadastrada para Ficha extra - " + Util.extrairStr(extraRevenue[6]));
				} else {
					accountNumber = Integer.parseInt(Util.extrairStr(extraRevenue[5]));
				}

				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(accountNumber), 15));
				ledgerWriter.print("1");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(Integer.parseInt(Util.extrairStr(extraRevenue[2]))), 15));
				ledgerWriter.print("2");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
			}

			// Budget payments derive the credit account code as '3' followed by the first 8
			// characters of the sub-element's expense code, and left-join it to the plan.
			sql =
					"select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_FICHA\n"
							+ "from CONTABIL_PAGAMENTO P\n" + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
							+ "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n" + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
							+ "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
							+ "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
							+ "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
							+ "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') AND P.ID_ORGAO = "
							+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nand P.ID_EXERCICIO = " + AccountingDialogs.exercicio
							+ " and EXTRACT(MONTH FROM P.DATA) = " + month;
			rows = acesso.getVector(sql);
			total = 0.0D;

			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ++sequence) {
				Object[] payment = (Object[]) iterator.next();
				diaryWriter.print("000000");
				diaryWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				diaryWriter.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(payment[0]).replaceAll("/", ""), 8));
				amount = Util.extrairDouble(payment[3]);
				// Payments use the ANULACAO flag: "N" gives "12" with the absolute value, and "S"
				// gives "22" with the sign flipped.
				if (Util.extrairStr(payment[4]).equals("N")) {
					diaryWriter.print("12");
					if (amount < 0.0D) {
						amount *= -1.0D;
					}
				} else {
					diaryWriter.print("22");
					amount *= -1.0D;
				}

				diaryWriter.print(Util.Texto.alinharEsquerda(Util.extrairStr(payment[1]).replaceAll("\\n|\\r", " "), 150));
				diaryWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				accountNumber = 0;
				// Posting "1" for a payment uses the paying bank account's plan code, parsed as
				// int.
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(Integer.parseInt(Util.extrairStr(payment[2]))), 15));
				ledgerWriter.print("1");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				// Column 6 is the derived '3'-prefixed code. When it equals this literal, the
				// ficha and bank plan are logged; the posting continues either way.
				if (Util.extrairStr(payment[6]).equals("300000000")) {
					this.appendLog("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(payment[7]) + " ("
							+ Util.extrairStr(payment[2]) + ")");
					int missingAccount = 0;
				}

				int creditAccount;
				// When no plan account matches the derived code, the error is logged and posting
				// "2" uses account 0.
				if (Util.extrairStr(payment[5]).length() == 0) {
					this.appendLog("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(payment[6]) + " para Ficha de despesa - "
							+ Util.extrairStr(payment[7]));
					creditAccount = 0;
				} else {
					creditAccount = Integer.parseInt(Util.extrairStr(payment[5]));
				}

				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(creditAccount), 15));
				ledgerWriter.print("2");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
			}

			// Same structure as the budget payments for 'EMR', 'SER', 'ERA' and 'SRA' commitments,
			// adding the commitment number and exercise for the log.
			sql =
					"select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_EMPENHO, E.ID_EXERCICIO\n"
							+ "from CONTABIL_PAGAMENTO P\n" + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
							+ "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n" + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
							+ "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
							+ "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
							+ "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
							+ "where E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') AND P.ID_ORGAO = "
							+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nand P.ID_EXERCICIO = " + AccountingDialogs.exercicio
							+ " and EXTRACT(MONTH FROM P.DATA) = " + month;
			rows = acesso.getVector(sql);
			total = 0.0D;

			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ++sequence) {
				Object[] remainderPayment = (Object[]) iterator.next();
				diaryWriter.print("000000");
				diaryWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				diaryWriter.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(remainderPayment[0]).replaceAll("/", ""), 8));
				amount = Util.extrairDouble(remainderPayment[3]);
				if (Util.extrairStr(remainderPayment[4]).equals("N")) {
					diaryWriter.print("12");
					if (amount < 0.0D) {
						amount *= -1.0D;
					}
				} else {
					diaryWriter.print("22");
					amount *= -1.0D;
				}

				diaryWriter.print(Util.Texto.alinharEsquerda(Util.extrairStr(remainderPayment[1]).replaceAll("\\n|\\r", " "), 150));
				diaryWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				accountNumber = 0;
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(Integer.parseInt(Util.extrairStr(remainderPayment[2]))), 15));
				ledgerWriter.print("1");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				if (Util.extrairStr(remainderPayment[6]).equals("300000000")) {
					this.appendLog("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(remainderPayment[7]) + " ("
							+ Util.extrairStr(remainderPayment[2]) + ")");
					int missingAccount = 0;
				}

				int creditAccount;
				if (Util.extrairStr(remainderPayment[5]).length() == 0) {
					// For these commitments the log names the commitment number and exercise
					// instead of the ficha.
					this.appendLog("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(remainderPayment[6]) + " para o Empenho de Resto No. - "
							+ Util.extrairStr(remainderPayment[7]) + "/" + Util.extrairStr(remainderPayment[8]));
					creditAccount = 0;
				} else {
					creditAccount = Integer.parseInt(Util.extrairStr(remainderPayment[5]));
				}

				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(creditAccount), 15));
				ledgerWriter.print("2");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
			}

			// Extra payments take their credit account from the plan linked to the extra record,
			// not from an expense code.
			sql =
					"select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, E.ID_EXTRA, E.ID_EMPENHO, E.ID_EXERCICIO\n"
							+ "from CONTABIL_PAGAMENTO P\n" + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
							+ "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n" + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
							+ "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
							+ "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n"
							+ "where E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') AND P.ID_ORGAO = "
							+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nand P.ID_EXERCICIO = " + AccountingDialogs.exercicio
							+ " and EXTRACT(MONTH FROM P.DATA) = " + month;
			rows = acesso.getVector(sql);
			total = 0.0D;

			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ++sequence) {
				Object[] extraPayment = (Object[]) iterator.next();
				diaryWriter.print("000000");
				diaryWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				diaryWriter.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(extraPayment[0]).replaceAll("/", ""), 8));
				amount = Util.extrairDouble(extraPayment[3]);
				if (Util.extrairStr(extraPayment[4]).equals("N")) {
					diaryWriter.print("12");
					if (amount < 0.0D) {
						amount *= -1.0D;
					}
				} else {
					diaryWriter.print("22");
					amount *= -1.0D;
				}

				diaryWriter.print(Util.Texto.alinharEsquerda(Util.extrairStr(extraPayment[1]).replaceAll("\\n|\\r", " "), 150));
				diaryWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				accountNumber = 0;
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(Integer.parseInt(Util.extrairStr(extraPayment[2]))), 15));
				ledgerWriter.print("1");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				int creditAccount;
				if (Util.extrairStr(extraPayment[5]).length() == 0) {
					this.appendLog("   * Erro >> Conta contabil nao esta cadastrada para o Ficha Extra - " + Util.extrairStr(extraPayment[6]));
					creditAccount = 0;
				} else {
					creditAccount = Integer.parseInt(Util.extrairStr(extraPayment[5]));
				}

				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(creditAccount), 15));
				ledgerWriter.print("2");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
			}

			diaryWriter.close();
			ledgerWriter.close();
			// As with SEQ_BANCO, the value stored is one past sequence: a run that ends with
			// sequence at 21 stores 22.
			paramSql =
					"update CONTABIL_PARAMETRO set SEQ_DIARIO = " + (sequence + 1) + "\n" + "where ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = "
							+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
			acesso.executarSQLDireto(paramSql);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Exports suppliers of the orgao registered in the export period. COMP_CADASTRO is compared
	 * with the exercise digits followed by the two-digit month, for example ending in "03" for
	 * month 3.
	 */
	public void exportarFornecedores() {
		String sql = "select CPF_CNPJ, NOME, ID_TIPO from FORNECEDOR \n" +
		"where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
		"and COMP_CADASTRO = " + AccountingDialogs.exercicio + Util.formatar("00", month);

		Vector result = acesso.getVector(sql);
		appendLog(">> Fornecedores - " + result.size());
		try {
			File file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", month) + year + "Fornecedores.txt");
			PrintWriter pw = new PrintWriter(file);
			for (Object[] row : (Vector<Object[]>) result) {
				System.out.println(Util.desmascarar("/-.", Util.extrairStr(row[0])));
				String cpfCnpj = Util.desmascarar("/-.", Util.extrairStr(row[0]));
				boolean isCpfCnpjValido = true;
				// ID_TIPO 1 is checked with Util.cpfValido, 2 with Util.cgcValido, and any other
				// type is accepted. Invalid documents are logged and still written.
				if (Util.extrairInteiro(row[2]) == 1) {
					isCpfCnpjValido = (Util.cpfValido(cpfCnpj));
				} else if (Util.extrairInteiro(row[2]) == 2) {
					isCpfCnpjValido = (Util.cgcValido(cpfCnpj));
				}
				if (!isCpfCnpjValido) {
					appendLog("   * Erro >> CPF/CNPJ invalido fornecedor - " + Util.extrairStr(row[1]));
				}
				pw.print("000000");
				// The unmasked document goes through strZero with width 14, followed by the
				// 80-character name and the one-character type.
				pw.print(Util.Texto.strZero(cpfCnpj, 14));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 80));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 1));
				pw.println("000000");
			}
			pw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Exports works with TIPO_INVESTE 1 whose DT_INICIO lies in the export month of the exercise
	 * year. Each record holds the selected columns in query order.
	 */
	public void exportarCadastroObras() {
		String sql = "select ID_OBRA, DT_INICIO, TIPO_PATRIMONIO, DESC_LOCALIZACAO, DESC_SUCINTA, TIPO_OBRA, TIPO, TIPO_FONTE \n" +
		"from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
		"and EXTRACT(YEAR FROM DT_INICIO) = " + AccountingDialogs.exercicio + "\n" +
		"and EXTRACT(MONTH FROM DT_INICIO) = " + month + "\n" +
		"order by 1";

		Vector result = acesso.getVector(sql);
		appendLog(">> Cadastro de Obras - " + result.size());
		try {
			File file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", month) + year + "ObraCadastro.txt");
			PrintWriter pw = new PrintWriter(file);
			for (Object[] row : (Vector<Object[]>) result) {
				pw.print("000000");
				// The work id is converted to int and written with width 8. The location and
				// description take 150 and 255 characters, and TIPO_OBRA takes two digits.
				pw.print(Util.Texto.strZero(Util.extrairInteiro(row[0]), 8));
				pw.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(row[1]).replaceAll("/", ""), 8));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 1));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[3]), 150));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[4]), 255));
				pw.print(Util.Texto.strZero(Util.extrairInteiro(row[5]), 2));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[6]), 1));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[7]), 1));
				pw.println("000000");
			}
			pw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Lists unfinished works (DT_CONCLUSAO null) of TIPO_INVESTE 1 in the exercise that started in
	 * the export month, with their one-character SITUACAO. Unlike the registration file, the year
	 * filter is ID_EXERCICIO rather than the start date's year.
	 */
	public void exportarSituacaoObras() {
		String sql = "select ID_OBRA, SITUACAO \n" +
		"from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
		"and DT_CONCLUSAO IS NULL AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
		"and EXTRACT(MONTH FROM DT_INICIO) = " + month + "\n" +
		"order by 1";

		Vector result = acesso.getVector(sql);
		appendLog(">> Situação de Obras - " + result.size());
		try {
			File file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", month) + year + "ObraSituacao.txt");
			PrintWriter pw = new PrintWriter(file);
			for (Object[] row : (Vector<Object[]>) result) {
				pw.print("000000");
				pw.print(Util.Texto.strZero(Util.extrairInteiro(row[0]), 8));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 1));
				pw.println("000000");
			}
			pw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same selection as exportarSituacaoObras. Each record carries the planned month and year,
	 * formatted with "00" and "0000", followed by the start date without slashes.
	 */
	public void exportarInicioObras() {
		String sql = "select ID_OBRA, DT_PREVISTO, DT_INICIO \n" +
		"from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
		"and DT_CONCLUSAO IS NULL AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
		"and EXTRACT(MONTH FROM DT_INICIO) = " + month + "\n" +
		"order by 1";

		Vector result = acesso.getVector(sql);
		appendLog(">> Inicio das Obras - " + result.size());
		try {
			File file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", month) + year + "ObraInicio.txt");
			PrintWriter pw = new PrintWriter(file);
			for (Object[] row : (Vector<Object[]>) result) {
				// Month and year come from Util.getMes and Util.getAno on the extracted planned
				// date.
				int mesPrevisto = Util.getMes(Util.extrairDate(row[1]));
				int anoPrevisto = Util.getAno(Util.extrairDate(row[1]));
				pw.print("000000");
				pw.print(Util.Texto.strZero(Util.extrairInteiro(row[0]), 8));
				pw.print(Util.formatar("00", mesPrevisto) + Util.formatar("0000", anoPrevisto));
				pw.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(row[2]).replaceAll("/", ""), 8));
				pw.println("000000");
			}
			pw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
