/*
 * Each public export method builds its SQL from the month in mes and from the exercise and organ
 * held in AccountingDialogs, and reads the rows through Acesso. It writes one text file into
 * pasta, named from prefixo, the two-digit month, exercicio and a fixed suffix, while progress
 * goes to the JTextArea through out. Several methods write nothing unless mes is 1, and
 * verificarCreditoAdicional only checks and returns a boolean for the caller to act on.
 * getContaContabil and decretoQuantidade are lookups issued once per exported row.
 * conciliacaoBancaria and diarioFinanceiro read a starting sequence from CONTABIL_PARAMETRO and
 * store an advanced one afterwards, so each run continues the numbering. pagamento and every
 * method after retencao print their failures and return, while the other exporters rethrow them as
 * RuntimeException.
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
import java.util.List;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import relatorio.RptConciliacaoBancoCompensado;
import relatorio.RptConciliacaoBancoCompensado.Tabela;
import relatorio.RptConciliacaoBancoCompensado.TipoConciliacao;

/**
 * Writes the monthly GALVITO text files, one method per file. Each method queries for the exported
 * month, logs the row count, and writes one fixed-width line per row framed by "000000" at both
 * ends. Data problems are logged as "* Erro >>" lines and the line is still written. Year and
 * organ come from AccountingDialogs, while file names use the exercicio field.
 */
public class GalvitoExport {

    /**
     * Receives every progress and error line through out. The constructor empties it, so messages
     * from an earlier exporter sharing the same text area are lost when a new one is built.
     */
    private JTextArea log;
    private Acesso acesso;
    /**
     * Output folder; each export joins it with "/" and the built file name, and new
     * PrintWriter(File) creates the file or truncates an existing one of the same name, so
     * rerunning a month overwrites that month's files.
     */
    private String pasta;
    private XStream xstream;
    /**
     * Month being exported, expected 1 to 12. Besides the SQL month filters, it picks the
     * January-only branches and is formatted with two digits in every file name; daysInMonth
     * returns 31 for any value outside that range.
     */
    private int mes;
    private int exercicio;
    /**
     * Leading part of every output file name, placed before the two-digit month and the exercise.
     */
    private String prefixo;

    /**
     * Stores the settings without checking them; a null log or acesso only fails later, when clear
     * or the first query runs.
     */
    public GalvitoExport(JTextArea log, Acesso acesso, String pasta, int mes, int exercicio, String prefixo) {
        this.log = log;
        this.acesso = acesso;
        this.pasta = pasta;
        xstream = new XStream();
        this.mes = mes;
        this.exercicio = exercicio;
        this.prefixo = prefixo;
        // Runs after log is assigned, since clear dereferences it; the text area is emptied before
        // any export writes to it.
        clear();
    }

    private void out(String text) {
        // Appends at getLength, the current end, so lines appear in the order the export methods
        // emit them and earlier text is never overwritten.
        Document msg = log.getDocument();
        try {
            // A newline is added to each message here, so callers pass single lines without a line
            // break of their own.
            msg.insertString(msg.getLength(), text + "\n", null);
        } catch (BadLocationException e) {
        }
    }

    private void clear() {
        // Replaces the whole content with an empty string, discarding everything logged before
        // this exporter was created.
        log.setText("");
    }

    /**
     * Chooses the check by tipo: 1 validates the value as a CPF, 2 as a CGC/CNPJ, and any other
     * tipo counts as valid without a check.
     */
    private boolean cpfCgcValidar(String dados, int tipo) {
        if (tipo == 1) {
            // The value first goes through Util.desmascarar with the characters dot, hyphen, slash
            // and backslash, so a masked number is checked on its digits.
            return Util.cpfValido(Util.desmascarar(".-/\\", dados));
        } else if (tipo == 2) {
            return Util.cgcValido(Util.desmascarar(".-/\\", dados));
        }
        return true;
    }

    /**
     * Returns the level-6 plan account whose ID_PLANO is "4" followed by the given classification,
     * or "00000000" when no such account exists.
     */
    public String getContaContabil(String classificacao) {
        String resp = "00000000";
        // Example: classification "11125000" looks for ID_PLANO "411125000" at NIVEL 6. The
        // classification is quoted with Util.quotarStr before being joined to the literal '4'.
        String sql = "SELECT ID_PLANO FROM CONTABIL_PLANO_CONTA WHERE NIVEL = 6 AND ID_PLANO = '4'||" + Util.quotarStr(classificacao);
        Vector vetor = acesso.getVector(sql);
        // Only the first row is read; when the query returns no row the eight-zero default stays,
        // so callers never receive an empty result for a missing account, only for an ID_PLANO
        // that extracts as empty.
        if (vetor.size() > 0) {
            Object[] colunas = null;
            colunas = (Object[]) vetor.get(0);
            resp = Util.extrairStr(colunas[0]);
        }
        return resp;
    }

    /**
     * Counts CONTABIL_DECRETO rows with this ID_DECRETO across all organs and exercises; a zero
     * result is what atualizacaoOrcamentaria reports as a decree that was not found.
     */
    public int decretoQuantidade(String cod_decreto) {
        int resp = 0;
        String sql = "SELECT COUNT(*) FROM CONTABIL_DECRETO WHERE ID_DECRETO = " + Util.quotarStr(cod_decreto);
        Vector vetor = acesso.getVector(sql);
        // A COUNT query returns one row, so the zero default only remains if acesso returns no
        // rows at all.
        if (vetor.size() > 0) {
            Object[] colunas = null;
            colunas = (Object[]) vetor.get(0);
            resp = Util.extrairInteiro(colunas[0]);
        }
        return resp;
    }

    /**
     * Checks that type-1 additional credits of the exported month are balanced: the positive and
     * negative VALOR sums of the configured organ and year must cancel exactly.
     */
    public boolean verificarCreditoAdicional() {
        try {
            out(">> Verificando consistência dos créditos adicionais");
            // Both queries filter on the same exercise, organ, credit type 1, month and year; they
            // differ only in the sign of VALOR, which splits credited from annulled amounts.
            String sql = "SELECT SUM(VALOR)\n"
                    + "FROM CONTABIL_CREDITO\n"
                    + "WHERE VALOR > 0\n"
                    + "AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND ID_TIPOCRED = 1"
                    + "\nAND EXTRACT(MONTH FROM DATA) = " + mes + "\n"
                    + "AND EXTRACT(YEAR FROM DATA) = " + AccountingDialogs.exercicio;
            // Reads the single SUM row directly; the first column holds the total of positive
            // credits.
            double somaOk = Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
            sql = "SELECT SUM(VALOR)\n"
                    + "FROM CONTABIL_CREDITO\n"
                    + "WHERE VALOR < 0\n"
                    + "AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND ID_TIPOCRED = 1"
                    + "\nAND EXTRACT(MONTH FROM DATA) = " + mes + "\n"
                    + "AND EXTRACT(YEAR FROM DATA) = " + AccountingDialogs.exercicio;
            double somaAnulado = Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
            // Example: 1,200.00 credited and -1,200.00 annulled give 0 and return true; 1,200.00
            // and -200.00 give 1,000.00, so both totals are logged as errors and false is
            // returned.
            double soma = somaOk + somaAnulado;
            if (soma != 0) {
                out("   * Erro >> Creditado: " + Util.parseSqlToBrFloat(somaOk));
                out("   * Erro >> Anulado  : " + Util.parseSqlToBrFloat(somaAnulado));
                out("   * Antes de gerar o GALVITO verifique os créditos adicionais");
                return false;
            } else {
                out("   * OK >> Creditado: " + Util.parseSqlToBrFloat(somaOk));
                out("   * OK >> Anulado  : " + Util.parseSqlToBrFloat(somaAnulado));
                return true;
            }
        } catch (Exception e) {
            // Any failure, including a query error, surfaces as an unchecked RuntimeException
            // instead of a false result.
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the ReceitaPrevista file: one line per parent revenue code with the summed VL_ORCADA
     * of its fichas.
     */
    public void receitaOrcada() {
        String sql = "";
        // In January the fichas are limited to VL_ORCADA above zero, COMP_CADASTRO equal to 1 and
        // the configured exercise; rows are grouped by the parent receita S reached through
        // R.ID_PARENTE.
        if (mes == 1) {
            sql = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "\nWHERE FH.VL_ORCADA > 0 AND FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "GROUP BY S.ID_RECEITA ORDER BY 1";
        } else {
            // For any other month the filter is FH.ID_EXERCICIO = 0 with no month and no VL_ORCADA
            // condition, grouped the same way.
            sql = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "\nWHERE FH.ID_EXERCICIO = 0 \n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "GROUP BY S.ID_RECEITA ORDER BY 1";
        }
        // The row count is logged before the file is opened, so the log shows the count even when
        // writing later fails.
        Vector vetor = acesso.getVector(sql);
        out(">> Receitas previstas exportadas - " + vetor.size());

        try {
            // Example: prefixo "P", mes 3 and exercicio E give the file P03EReceitaPrevista.txt
            // inside pasta.
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "ReceitaPrevista.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            Object[] row = null;

            // Each row is written in full before the next; an exception partway through leaves the
            // file with the lines already printed and the writer unclosed, since the catch only
            // wraps and rethrows.
            for (int i = 0; i < vetor.size(); ++i) {
                String sb = "";
                row = (Object[]) vetor.get(i);
                saida.print("000000");
                // The four-character exercise from AccountingDialogs follows the leading frame,
                // before the revenue code.
                saida.print(AccountingDialogs.exercicio);
                // Codes starting with 9 keep 9 characters when they have them; all others are cut
                // to 8, and only the 8-character form is checked with GalvitoCodes. substring(0, 8)
                // throws on a code shorter than 8, which the catch turns into a RuntimeException
                // that ends the export.
                if (Util.extrairStr(row[0]).substring(0, 1).equals("9")) {
                    if (Util.extrairStr(row[0]).length() >= 9) {
                        sb += Util.extrairStr(row[0]).substring(0, 9);
                    } else {
                        sb += Util.extrairStr(row[0]).substring(0, 8);
                        if (!GalvitoCodes.receitaValida(Util.extrairStr(row[0]).substring(0, 8), AccountingDialogs.exercicio, null)) {
                            out("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(row[0]).substring(0, 8));
                        }
                    }
                } else {
                    sb += Util.extrairStr(row[0]).substring(0, 8);
                    if (!GalvitoCodes.receitaValida(Util.extrairStr(row[0]).substring(0, 8), AccountingDialogs.exercicio, null)) {
                        out("   * Erro >> Codigo da receita nao e valido no GALVITO - " + Util.extrairStr(row[0]).substring(0, 8));
                    }
                }
                // The chosen 8- or 9-character code is written at width 9 through strZero, so the
                // code field always occupies the same columns.
                saida.print(Util.Texto.strZero(sb, 9));
                double d = 0;
                // The amount is written without sign: a sum of -350.00 is turned into 350.00
                // before formatting, and 350.00 is kept as is.
                if (Util.extrairDouble(row[1]) >= 0.0) {
                    d = Util.extrairDouble(row[1]);
                } else {
                    d = Util.extrairDouble(row[1]) * -1;
                }
                // Formatted by parseSqlToBrFloat and written at width 16 through strZero.
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(d), 16));
                saida.println("000000");
            }
            // Closing flushes the buffered PrintWriter; without it the last lines may never reach
            // the file.
            saida.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes the RelacionamentoReceitaOrcamentaria file, linking each parent revenue code and name
     * to its plan account found through getContaContabil.
     */
    public void relacionamentoReceitaOrcamentaria() {

        String sql = "";

        // January also takes fichas with no COMP_CADASTRO, so fichas registered without a month
        // are reported in the first month only.
        if (mes == 1) {
            sql = "SELECT DISTINCT S.ID_RECEITA, S.NOME\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO = " + mes + ") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 1";
        } else {
            // Later months take only fichas registered in that month; DISTINCT keeps one row per
            // code and name pair.
            sql = "SELECT DISTINCT S.ID_RECEITA, S.NOME\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "WHERE FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 1";
        }

        Vector vetor = acesso.getVector(sql);
        out(">> Relacionamento receita orcamentaria exportadas - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "RelacionamentoReceitaOrcamentaria.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            Object[] row = null;

            for (int i = 0; i < vetor.size(); ++i) {
                row = (Object[]) vetor.get(i);
                // Codes shorter than 8 characters are logged and skipped, so no line at all is
                // written for them and the substring calls below are never reached with a short
                // code.
                if (Util.extrairStr(row[0]).length() < 8) {
                    out("   * Erro >> Receita classificada errada minimo de 8 caracteres - " + Util.extrairStr(row[0]));
                } else {
                    String resposta = "";
                    // The frame is printed only once the code has passed the length check, so
                    // every written line starts and ends with it.
                    saida.print("000000");
                    if (Util.extrairStr(row[0]).substring(0, 1).equals("9")) {
                        if (Util.extrairStr(row[0]).length() >= 9) {
                            resposta += Util.extrairStr(row[0]).substring(0, 9);
                        } else {
                            resposta += Util.extrairStr(row[0]).substring(0, 8);
                            if (!GalvitoCodes.receitaValida(Util.extrairStr(row[0]).substring(0, 8), AccountingDialogs.exercicio, null)) {
                                out("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(row[0]).substring(0, 8));
                            }
                        }
                    } else {
                        resposta += Util.extrairStr(row[0]).substring(0, 8);
                        if (!GalvitoCodes.receitaValida(Util.extrairStr(row[0]).substring(0, 8), AccountingDialogs.exercicio, null)) {
                            out("   * Erro >> Codigo da receita nao e valido no GALVITO - " + Util.extrairStr(row[0]).substring(0, 8));
                        }
                    }
                    // The code is written on both sides of the name, which is written through
                    // alinharEsquerda at width 80.
                    saida.print(Util.Texto.strZero(resposta, 9));
                    saida.print(Util.Texto.alinharEsquerda(row[1], 80));
                    saida.print(Util.Texto.strZero(resposta, 9));

                    // resposta here is the code chosen above, so it has at least 8 characters and
                    // its first character decides whether 9 or 8 characters are passed to
                    // getContaContabil, the same rule used for the written code.
                    if (resposta.substring(0, 1).equals("9")) {
                        if (Util.extrairStr(row[0]).length() >= 9) {
                            resposta = getContaContabil(Util.extrairStr(row[0]).substring(0, 9));
                        } else {
                            resposta = getContaContabil(Util.extrairStr(row[0]).substring(0, 8));
                        }
                    } else {
                        resposta = getContaContabil(Util.extrairStr(row[0]).substring(0, 8));
                    }

                    // getContaContabil returns "00000000" when nothing is found, so this branch
                    // only fires for an account whose ID_PLANO extracts as empty. In that case the
                    // 15-character field is left out and the line ends directly with the frame.
                    if (resposta.length() == 0) {
                        out("   * Erro >> Conta contabil nao foi cadastrada - " + Util.extrairStr(row[0]));
                    } else {
                        saida.print(Util.Texto.strZero(resposta, 15));
                    }
                    // The closing frame is written on both paths of the check above, so the line
                    // always ends with it.
                    saida.println("000000");
                }
            }

            saida.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes the RelacionamentoReceitaExtra file: each extra ficha's plan account with its TCE
     * revenue code, leaving out accounts whose ID_PLANO starts with "21216".
     */
    public void relacionamentoReceitaExtra() {

        String sql = "";
        // The January filter uses COMP_CADASTRO <= 1 or null; later months take only fichas
        // registered in exactly that month.
        if (mes == 1) {
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_RTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO <= " + mes + ") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 1,2";
        } else {
            // Same columns and exclusion as January; ordering by plan then TCE code keeps repeated
            // plans next to each other.
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_RTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 1,2";
        }

        Vector vetor = acesso.getVector(sql);
        out(">> Receitas extras exportadas - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "RelacionamentoReceitaExtra.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            Object[] row = null;

            for (int i = 0; i < vetor.size(); ++i) {
                row = (Object[]) vetor.get(i);
                saida.print("000000");
                // The plan code is parsed as an int before strZero to 15. A non-numeric code, or
                // one above 2147483647 such as any 11-digit code, throws NumberFormatException,
                // which the catch turns into a RuntimeException that ends the export.
                saida.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(row[0])), 15));
                // The TCE code is written through alinharEsquerda at width 8; an empty code still
                // produces the field and only the log line below flags it.
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 8));
                saida.println("000000");
                // Checked after the line is printed, so a missing TCE code never stops the line
                // from being written.
                if (Util.extrairStr(row[1]).length() == 0) {
                    out("   * Erro >> E necessario informar o codigo de relacionamento do TCE - " + Util.extrairStr(row[0]));
                }
            }
            saida.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes the RelacionamentoDespesaExtra file with each extra ficha's plan account and its TCE
     * expense code, in the same layout as the extra revenue file.
     */
    public void relacionamentoDespesaExtra() {

        String sql = "";
        // Unlike relacionamentoReceitaExtra, January here uses COMP_CADASTRO = 1 or null and no
        // "21216" accounts are left out.
        if (mes == 1) {
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_DTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO = " + mes + ") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 1,2";
        } else {
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_DTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 1,2";
        }

        Vector vetor = acesso.getVector(sql);
        out(">> Despesas extras exportadas - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "RelacionamentoDespesaExtra.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            Object[] row = null;

            for (int i = 0; i < vetor.size(); ++i) {
                row = (Object[]) vetor.get(i);
                saida.print("000000");
                // Same int parse as the revenue file: a code outside int range or with non-digits
                // throws and the catch ends the export with a RuntimeException.
                saida.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(row[0])), 15));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 8));
                saida.println("000000");
                if (Util.extrairStr(row[1]).length() == 0) {
                    out("   * Erro >> E necessario informar o codigo de relacionamento do TCE - " + Util.extrairStr(row[0]));
                }
            }

            saida.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes the Orcamento file from the EXERCICIO row of the year; in any month other than
     * January the method does nothing, not even a log line or an empty file.
     */
    public void orcamento() {

        if (mes == 1) {
            // The query is not filtered by organ, since EXERCICIO is read only by ID_EXERCICIO.
            String sql = "SELECT NU_LDO, DT_LDO, NU_LEI, DT_LEI\n"
                    + "FROM EXERCICIO\n"
                    + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "ORDER BY 1,2";

            Vector vetor = acesso.getVector(sql);
            out(">> Orcamento exportado - " + vetor.size());

            try {
                File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "Orcamento.txt");
                PrintWriter saida = new PrintWriter(arquivo);
                Object[] row = null;

                for (int i = 0; i < vetor.size(); ++i) {
                    row = (Object[]) vetor.get(i);
                    // The four field checks only log; the line is still written with whatever
                    // values are present, empty ones included.
                    if (Util.extrairStr(row[0]).length() == 0) {
                        out("   * Erro >> E necessario informar o numero da lei LDO em Cadastro -> Abertura de exercicio");
                    }
                    if (Util.extrairStr(row[1]).length() == 0) {
                        out("   * Erro >> E necessario informar a data da LDO em Cadastro -> Abertura de exercicio");
                    }
                    if (Util.extrairStr(row[2]).length() == 0) {
                        out("   * Erro >> E necessario informar o numero da lei em Cadastro -> Abertura de exercicio");
                    }
                    if (Util.extrairStr(row[3]).length() == 0) {
                        out("   * Erro >> E necessario informar a data da lei de diretrizes em Cadastro -> Abertura de exercicio");
                    }

                    // Line layout: frame, exercise, LDO date, LDO number, law date, law number,
                    // frame. The number fields are written at width 8 through alinharEsquerda.
                    saida.print("000000");
                    saida.print(AccountingDialogs.exercicio);
                    // The SQL date is converted by parseSqlToBrDate and its slashes are then
                    // removed with desmascarar before being fitted to 8 characters.
                    saida.print(Util.Texto.alinharEsquerda(
                            Util.desmascarar("/", Util.parseSqlToBrDate(Util.extrairStr(row[1]))), 8));
                    saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[0]), 8));
                    saida.print(Util.Texto.alinharEsquerda(
                            Util.desmascarar("/", Util.parseSqlToBrDate(Util.extrairStr(row[3]))), 8));
                    saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 8));
                    saida.println("000000");
                }
                saida.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Writes the UnidadeOrcamentaria file in January only, listing units with TIPO_UNIDADE 'U' of
     * the configured organ and year.
     */
    public void unidadeOrcamentaria() {
        if (mes == 1) {
            String sql = "SELECT ID_UNIDADE, NOME, SECRETARIO, CPF, ATO\n"
                    + "FROM CONTABIL_UNIDADE\n"
                    + "WHERE TIPO_UNIDADE = 'U' AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 1";

            Vector vetor = acesso.getVector(sql);
            out(">> Unidades orcamentarias exportadas - " + vetor.size());

            try {
                File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "UnidadeOrcamentaria.txt");
                PrintWriter saida = new PrintWriter(arquivo);
                Object[] row = null;

                for (int i = 0; i < vetor.size(); ++i) {
                    row = (Object[]) vetor.get(i);
                    // Missing responsible name and missing act type are logged, but the line is
                    // still written with the empty fields.
                    if (Util.extrairStr(row[2]).length() == 0) {
                        out("   * Erro >> É necessario informar o nome do secretario ou responsavel pela unidade - " + Util.extrairStr(row[0]));
                    }
                    if (Util.extrairStr(row[4]).length() == 0) {
                        out("   * Erro >> É necessario informar o tipo de ato juridico - " + Util.extrairStr(row[0]));
                    }
                    // Validated as a CPF only, through cpfCgcValidar with tipo 1; an invalid value
                    // is logged and still exported as stored.
                    if (!cpfCgcValidar(Util.extrairStr(row[3]), 1)) {
                        out("   * Erro >> CPF invalido favor corrigir - " + Util.extrairStr(row[0]));
                    }

                    saida.print("000000");
                    // substring(0, 5) throws when ID_UNIDADE has fewer than 5 characters; the
                    // exception is wrapped and ends the export, leaving the lines already printed
                    // in the unclosed file.
                    saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[0]).substring(0, 5), 5));
                    saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 50));
                    saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 60));
                    saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[3]), 11));
                    saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[4]), 1));
                    saida.println("000000");
                }
                saida.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Writes the Programas file in January only, with code, name and objective of every program of
     * the exercise.
     */
    public void exportarProgramas() {
        if (mes == 1) {
            String sql = "SELECT DISTINCT ID_PROGRAMA, NOME, OBJETIVO\n"
                    + "FROM CONTABIL_PROGRAMA\n"
                    + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "ORDER BY 1";

            // Uses getMatrizPura rather than getVector; the rows are still read as Object arrays,
            // and the query has no organ filter.
            Vector vetor = acesso.getMatrizPura(sql);
            out(">> Programas exportadas - " + vetor.size());

            try {
                File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "Programas.txt");
                PrintWriter saida = new PrintWriter(arquivo);
                Object[] row = null;

                for (int i = 0; i < vetor.size(); ++i) {
                    row = (Object[]) vetor.get(i);
                    // Codes shorter than 4 characters and empty objectives are logged, and the
                    // line is written anyway.
                    if (Util.extrairStr(row[0]).length() < 4) {
                        out("   * Erro >> Codigo do programa deve conter 4 digitos - " + Util.extrairStr(row[0]));
                    }
                    if (Util.extrairStr(row[2]).length() == 0) {
                        out("   * Erro >> E necessario informar o objetivo do programa acesso o modulo de programa e clique em inserir objetivo - " + Util.extrairStr(row[0]));
                    }

                    saida.print("000000");
                    // Code at width 4, name at width 70 and objective at width 150, all through
                    // alinharEsquerda.
                    saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[0]), 4));
                    saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 70));
                    saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 150));
                    saida.println("000000");
                }

                saida.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * Writes the Acao file with the projects of the configured organ registered in the exported
     * month; unlike the program file it runs every month.
     */
    public void exportarAcao() {

        String sql = "SELECT ID_PROJETO, NOME\n"
                + "FROM CONTABIL_PROJETO\n"
                + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND COMP_CADASTRO = " + mes + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY 1";

        Vector vetor = acesso.getVector(sql);
        out(">> Acoes exportadas - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "Acao.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            Object[] row = null;

            for (int i = 0; i < vetor.size(); ++i) {
                row = (Object[]) vetor.get(i);
                // A short code is logged but still written; an empty code throws at the substring
                // below and ends the export.
                if (Util.extrairStr(row[0]).length() < 4) {
                    out("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(row[0]));
                }

                saida.print("000000");
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[0]), 4));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 70));
                // The last field is the first character of the action code itself, so code "2001"
                // ends its line with "2" before the frame.
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[0]).substring(0, 1), 1));
                saida.println("000000");
            }

            saida.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the Dotacao file: budgeted amounts summed per unit, function, subfunction, program,
     * project and the first 6 characters of the expense code.
     */
    public void dotacao() {
        String sql = "";
        // UO is the parent of the ficha's unit, FU the parent of its subfunction SF; rows with
        // VL_ORCADA of zero are left out of the sums.
        if (mes == 1) {
            sql = "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
                    + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(FH.VL_ORCADA) \n"
                    + "FROM CONTABIL_FICHA_DESPESA FH\n"
                    + "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "WHERE FH.VL_ORCADA <> 0 AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
                    + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)\n"
                    + "ORDER BY 2,3,4,5,6,7";
        } else {
            // Identical query except that the organ filter is the literal '000000' instead of the
            // configured organ.
            sql = "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
                    + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(FH.VL_ORCADA) \n"
                    + "FROM CONTABIL_FICHA_DESPESA FH\n"
                    + "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "WHERE FH.VL_ORCADA <> 0 AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = '000000'\n"
                    + "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
                    + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)\n"
                    + "ORDER BY 2,3,4,5,6,7";
        }
        // Read through getMatrizPura, like exportarProgramas.
        Vector vetor = acesso.getMatrizPura(sql);
        out(">> Dotações exportadas - " + vetor.size());
        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "Dotacao.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            Object[] row = null;
            for (int i = 0; i < vetor.size(); ++i) {
                row = (Object[]) vetor.get(i);
                // The length check reads column 0, which in this query is FH.ID_EXERCICIO.
                if (Util.extrairStr(row[0]).length() < 4) {
                    out("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(row[0]));
                }
                // Layout: frame, exercise 4, unit 5, function 2, subfunction 3, program 4, project
                // 4, a literal "000000", element 6, amount 16, frame.
                saida.print("000000");
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[0]), 4));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 5));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 2));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[3]), 3));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[4]), 4));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[5]), 4));
                // This "000000" sits between the project and the element fields, so each line
                // holds the six-zero literal three times.
                saida.print("000000");
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[6]), 6));
                // The summed VL_ORCADA keeps its sign here, unlike the absolute values written by
                // receitaOrcada.
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[7])), 16));
                saida.println("000000");
            }
            saida.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes the ElencoContaContabil file in January only: one line per level-6 plan account in
     * the listed prefixes, with details read by a second query per account.
     */
    public void elencoContaContabil() {

        if (mes == 1) {
            // Prefixes kept: first digit 3 or 4, first three 112 or 211, first four 1111, first
            // five 21216. Ordering is by account name.
            String sql = "SELECT DISTINCT P.ID_PLANO, P.NOME\n"
                    + "FROM CONTABIL_PLANO_CONTA P \n"
                    + "WHERE P.NIVEL = 6 AND ID_REGPLANO <> 0\n"
                    + "AND (SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('3','4') \n"
                    + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('112','211') \n"
                    + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1111')\n"
                    + "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21216'))\n"
                    + "ORDER BY 2";

            Vector vetor = acesso.getVector(sql);
            out(">> Elenco contabil - " + vetor.size());

            try {
                File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "ElencoContaContabil.txt");
                PrintWriter saida = new PrintWriter(arquivo);
                Object[] row = null;
                Object[] row2 = null;
                Vector planoConta = null;

                for (int i = 0; i < vetor.size(); ++i) {
                    row = (Object[]) vetor.get(i);
                    // One extra query per account; the export issues as many queries as there are
                    // accounts listed.
                    String sqlPlano = "SELECT P.ID_REGPLANO, P.SISTEMA, P.NATUREZA, P.DISCRIMINACAO, P.TIPO_CONTA, P.NIVEL\n"
                            + "FROM CONTABIL_PLANO_CONTA P \n"
                            + "WHERE P.NIVEL = 6 \n"
                            + "AND P.ID_PLANO = " + Util.quotarStr(Util.extrairStr(row[0]));

                    planoConta = acesso.getVector(sqlPlano);

                    // get(0) cannot fail here: the account came from the same table with NIVEL =
                    // 6, and the detail query filters on that same ID_PLANO and level. With
                    // several matching rows only the first is used.
                    row2 = (Object[]) planoConta.get(0);

                    if (Util.extrairStr(row[1]).length() == 0) {
                        out("   * Erro >> É necessario o nome da conta contabil " + Util.extrairStr(row[0]));
                    }

                    saida.print("000000");
                    saida.print(Util.Texto.alinharEsquerda(AccountingDialogs.exercicio, 4));
                    // The plan code is written through strZero at width 15, followed by the name
                    // at width 80.
                    saida.print(Util.Texto.strZero(Util.extrairStr(row[0]), 15));
                    saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 80));

                    // A name shorter than 5 characters is logged after it has been written; the
                    // line is kept.
                    if (Util.extrairStr(row[1]).length() < 5) {
                        out("   * Erro >> Informe o titulo, minimo de 5 caracteres da conta contabil: " + Util.extrairStr(row[0]));
                    }

                    // ID_REGPLANO is formatted with the "00000000" mask, so register 37 becomes
                    // "00000037".
                    saida.print(Util.formatar("00000000", Util.extrairInteiro(row2[0])));
                    saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row2[3]), 120));

                    if (Util.extrairStr(row2[3]).length() == 0) {
                        out("   * Erro >> Não foi informado função para a conta: " + Util.extrairStr(row[0]));
                    }

                    String codigo = "";
                    // NATUREZA "D" gives "0"; any other value, empty included, gives "1".
                    if (Util.extrairStr(row2[2]).equals("D")) {
                        codigo = "0";
                    } else {
                        codigo = "1";
                    }
                    saida.print(Util.Texto.alinharEsquerda(codigo, 1));
                    // DISCRIMINACAO is written twice, first at width 120 and here at width 200.
                    saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row2[3]), 200));

                    // Because the detail query filters NIVEL = 6, the level part of this test and
                    // of the sistema check below always holds, so only an empty natureza triggers
                    // the message.
                    if (Util.extrairStr(row2[2]).length() == 0 && Util.extrairInteiro(row2[5]) == 6) {
                        out("   * Erro >> Não foi informado natureza do saldo para a conta: " + Util.extrairStr(row[0]));
                    }
                    // For the same reason this always writes "S"; the "N" branch is only reached
                    // if the level filter is changed.
                    if (Util.extrairInteiro(row2[5]) == 6) {
                        saida.print(Util.Texto.alinharEsquerda("S", 1));
                    } else {
                        saida.print(Util.Texto.alinharEsquerda("N", 1));
                    }

                    codigo = "";
                    // SISTEMA letters map to digits: O to 1, F to 2, P to 3, C to 4. Any other
                    // value leaves the field blank and logs an error, since the level is always 6.
                    if (Util.extrairStr(row2[1]).equals("O")) {
                        codigo = "1";
                    } else if (Util.extrairStr(row2[1]).equals("F")) {
                        codigo = "2";
                    } else if (Util.extrairStr(row2[1]).equals("P")) {
                        codigo = "3";
                    } else if (Util.extrairStr(row2[1]).equals("C")) {
                        codigo = "4";
                    }
                    if (codigo.length() == 0 && Util.extrairInteiro(row2[5]) == 6) {
                        out("   * Erro >> Não foi informado sistema contabil para a conta: " + Util.extrairStr(row[1]));
                    }
                    saida.print(Util.Texto.alinharEsquerda(codigo, 1));

                    codigo = "";
                    // Branch order decides the group. "1111" is tested before the first digit, a
                    // leading 4 other than "49", or a leading 3, wins before the two-character
                    // test, and a "21216" account gets 4 before the "211" test can give it 5.
                    // Accounts matching none of the tests leave the field blank.
                    if (Util.extrairStr(row[0]).substring(0, 4).equals("1111")) {
                        // Examples: "111110000" gives "1", "411200000" gives "2", "491000000"
                        // gives "4", "112100000" gives "6" and "211100000" gives "5".
                        codigo = "1";
                    } else if (Util.extrairStr(row[0]).substring(0, 1).equals("4") && !Util.extrairStr(row[0]).substring(0, 2).equals("49")) {
                        codigo = "2";
                    } else if (Util.extrairStr(row[0]).substring(0, 1).equals("3")) {
                        codigo = "3";
                    } else if (Util.extrairStr(row[0]).substring(0, 2).equals("49") || Util.extrairStr(row[0]).substring(0, 5).equals("21216")) {
                        codigo = "4";
                    } else if (Util.extrairStr(row[0]).substring(0, 3).equals("112")) {
                        codigo = "6";
                    } else if (Util.extrairStr(row[0]).substring(0, 3).equals("211") || Util.extrairStr(row[0]).substring(0, 5).equals("21216")) {
                        codigo = "5";
                    } else if (Util.extrairStr(row[0]).substring(0, 1).equals("7") || Util.extrairStr(row[0]).substring(0, 1).equals("8")) {
                        codigo = "7";
                    }

                    saida.print(Util.Texto.alinharEsquerda(codigo, 1));
                    saida.println("000000");
                }
                saida.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Writes the CadastroContas file: bank accounts of the configured organ with FEBRABAN code,
     * agency, name and plan account, leaving out plan accounts starting with 11113 or 11111.
     */
    public void contaBancaria() {

        String sql = "";
        // January takes accounts with COMP_CADASTRO up to 1; later months only those registered in
        // that month. DISTINCT merges rows that agree on all five columns.
        if (mes == 1) {
            sql = "SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO\n"
                    + "FROM CONTABIL_CONTA C\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n"
                    + "AND C.COMP_CADASTRO <= " + mes + " AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 2,1";
        } else {
            sql = "SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO\n"
                    + "FROM CONTABIL_CONTA C\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n"
                    + "AND C.COMP_CADASTRO = " + mes + " AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 2,1";
        }

        Vector vetor = acesso.getVector(sql);
        out(">> Contas bancarias exportadas - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "CadastroContas.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            Object[] row = null;

            for (int i = 0; i < vetor.size(); ++i) {
                row = (Object[]) vetor.get(i);
                // Missing FEBRABAN code or agency is logged, and the line is still written.
                if (Util.extrairStr(row[1]).length() == 0) {
                    out("   * Erro >> É necessario informar o codigo FEBRABAN - Conta " + Util.extrairStr(row[0]));
                }
                if (Util.extrairStr(row[2]).length() == 0) {
                    out("   * Erro >> É necessario informar a agencia - Conta " + Util.extrairStr(row[0]));
                }

                saida.print("000000");
                // The number is trimmed, aligned to 12, stripped of dot, hyphen and slash, trimmed
                // again and written at width 12 through strZero. pagamento, pagamentosRestos and
                // conciliacaoBancaria repeat this chain, so changing it here alone makes the files
                // disagree on account numbers.
                saida.print(Util.Texto.strZero(
                        Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(row[0]).trim(), 12)).trim(),
                        12));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[1]), 3));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[2]), 6));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[3]), 60));
                // ID_PLANO is parsed as an int; a value above 2147483647 or with non-digits throws
                // and the catch ends the export.
                saida.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(row[4])), 15));
                saida.println("000000");
            }
            saida.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes the AtualizacaoOrcamentaria file: the month's budget credits grouped by the same
     * classification as dotacao, plus decree, movement flag, credit type and additional-credit
     * kind.
     */
    public void atualizacaoOrcamentaria() {

        // The first SELECT sums positive credits with flag '1'; the second sums negative ones,
        // negated, with flag '2'. Column 11 is 10 for fichas of TIPO_FICHA 'X' and ID_TIPOCRED
        // otherwise, and GROUP BY 11 refers to that column by position.
        String sql = "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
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
                + "WHERE C.VALOR > 0 AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND EXTRACT(MONTH FROM C.DATA) = " + mes + "\n"
                + "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
                + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), C.ID_DECRETO, 11, C.CREDITO_ADICIONAL\n"
                + "UNION\n"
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
                + "WHERE C.VALOR < 0 AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND EXTRACT(MONTH FROM C.DATA) = " + mes + "\n"
                + "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
                + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), C.ID_DECRETO, 11, C.CREDITO_ADICIONAL\n"
                + "ORDER BY 2,3,4,5,6,7";

        // UNION removes identical rows, but the '1' and '2' flags keep positive and negative sums
        // of the same group apart.
        Vector vetor = acesso.getVector(sql);
        out(">> Atualizações orcamentarias exportadas - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "AtualizacaoOrcamentaria.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            Object[] row = null;

            for (int i = 0; i < vetor.size(); ++i) {
                row = (Object[]) vetor.get(i);
                if (Util.extrairStr(row[0]).length() < 4) {
                    out("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(row[0]));
                }
                // Each row runs decretoQuantidade, one COUNT query per exported line; a zero count
                // is logged and the line is still written.
                if (decretoQuantidade(Util.extrairStr(row[8])) == 0) {
                    out("   * Erro >> Decreto nao foi localizado -> " + Util.extrairStr(row[8]));
                }

                saida.print("000000");
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[0]), 4));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 5));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 2));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[3]), 3));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[4]), 4));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[5]), 4));
                // Like dotacao, a literal "000000" separates the project from the decree number,
                // which is written at width 8.
                saida.print("000000");
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[8]), 8));

                // For flag '1' the two-digit code comes from credit type and additional kind.
                // Example: type 2 with kind 2 writes "09", while type 1 with kind 2 writes "08".
                if (Util.extrairStr(row[9]).equals("1")) {
                    if (Util.extrairInteiro(row[10]) == 4 && Util.extrairInteiro(row[11]) == 1) {
                        saida.print(Util.formatar("00", 1));
                    } else if (Util.extrairInteiro(row[10]) == 3 && Util.extrairInteiro(row[11]) == 1) {
                        saida.print(Util.formatar("00", 2));
                    } else if (Util.extrairInteiro(row[10]) == 2 && Util.extrairInteiro(row[11]) == 1) {
                        saida.print(Util.formatar("00", 3));
                    } else if (Util.extrairInteiro(row[10]) == 1 && Util.extrairInteiro(row[11]) == 1) {
                        saida.print(Util.formatar("00", 4));
                    } else if (Util.extrairInteiro(row[10]) == 5 && Util.extrairInteiro(row[11]) == 1) {
                        saida.print(Util.formatar("00", 5));
                    } else if (Util.extrairInteiro(row[10]) == 4 && Util.extrairInteiro(row[11]) == 2) {
                        saida.print(Util.formatar("00", 6));
                    } else if (Util.extrairInteiro(row[10]) == 3 && Util.extrairInteiro(row[11]) == 2) {
                        saida.print(Util.formatar("00", 7));
                    } else if (Util.extrairInteiro(row[10]) == 2 && Util.extrairInteiro(row[11]) == 2) {
                        saida.print(Util.formatar("00", 9));
                    } else if (Util.extrairInteiro(row[10]) == 1 && Util.extrairInteiro(row[11]) == 2) {
                        saida.print(Util.formatar("00", 8));
                    } else if (Util.extrairInteiro(row[11]) == 3) {
                        // Kind 3 is tested before type 7, so a type-7 credit of kind 3 gets "10".
                        // A combination matching no branch, such as type 10 with kind 1, writes no
                        // code and the line is two characters shorter.
                        saida.print(Util.formatar("00", 10));
                    } else if (Util.extrairInteiro(row[10]) == 7) {
                        saida.print(Util.formatar("00", 11));
                    }
                } else {
                    // Every flag '2' row, that is every annulment, gets code "11" whatever its
                    // type and kind.
                    saida.print("11");
                }

                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[6]), 6));
                // The sum keeps its sign from the query, so annulments, negated in SQL, reach this
                // field positive.
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[7])), 16));
                saida.println("000000");
            }

            saida.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes the Decretos file with the decrees dated in the exported month and year for the
     * configured organ.
     */
    public void decreto() {

        String sql = "SELECT ID_LEI, ID_DECRETO\n"
                + "FROM CONTABIL_DECRETO\n"
                + "WHERE EXTRACT(MONTH FROM DATA) = " + mes
                + " AND EXTRACT(YEAR FROM DATA) = " + AccountingDialogs.exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY 2";

        Vector vetor = acesso.getVector(sql);
        out(">> Decretos - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "Decretos.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            Object[] row = null;

            for (int i = 0; i < vetor.size(); ++i) {
                row = (Object[]) vetor.get(i);
                // Empty law or decree numbers are logged without naming the decree, and the line
                // is still written.
                if (Util.extrairStr(row[0]).length() == 0) {
                    out("   * Erro >> É necessario informar número do lei");
                }
                if (Util.extrairStr(row[1]).length() == 0) {
                    out("   * Erro >> É necessario informar número da decreto");
                }
                saida.print("000000");
                saida.print(AccountingDialogs.exercicio);
                // The decree number is written before the law number, the reverse of the SELECT
                // order; both go through strZero at width 8.
                saida.print(Util.Texto.strZero(Util.extrairStr(row[1]), 8));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[0]), 8));
                saida.println("000000");
            }
            saida.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes the Empenhos file for original commitments (TIPO_DESPESA 'EMO') dated in the exported
     * month, with classification, bidding, supplier, goal and works data.
     */
    public void empenho() {
        // Column 2 joins the parent function code and the subfunction code into one string. Column
        // 5 is the sub-element code from E.ID_SUBELEMENTO, not the ficha's element.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, FU.ID_FUNCAO||SU.ID_FUNCAO, FH.ID_PROGRAMA, FH.ID_PROJETO, SE.ID_DESPESA,\n"
                + "E.ID_MODALIDADE, E.ID_LICITACAO, E.ID_EMPENHO, E.TIPO_EMPENHO, E.DATA, E.VALOR, E.HISTORICO, F.CPF_CNPJ, E.ID_META, E.ID_OBRA\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "WHERE TIPO_DESPESA = 'EMO' AND EXTRACT(MONTH FROM E.DATA) = " + mes + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY E.ID_EMPENHO";
        System.err.println(sql);
        Vector vetor = acesso.getVector(sql);
        out(">> Empenhos - " + vetor.size());
        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "Empenhos.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            Object[] row = null;

            for (int i = 0; i < vetor.size(); ++i) {
                row = (Object[]) vetor.get(i);
                if (Util.extrairStr(row[1]).length() == 0) {
                    out("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha " + Util.extrairStr(row[0]));
                }
                if (Util.extrairStr(row[2]).length() == 0) {
                    out("   * Erro >> O codigo do programa deve ter 5 digitos - Ficha " + Util.extrairStr(row[0]));
                }
                // A missing bidding number is only an error when the modality is not 9.
                if (Util.extrairStr(row[7]).length() == 0 && Util.extrairInteiro(row[6]) != 9) {
                    out("   * Erro >> O codigo da licitacao deve ter 8 digitos - Empenho " + Util.extrairStr(row[8]));
                }
                if (Util.extrairStr(row[14]).length() == 0) {
                    out("   * Erro >> É obrigatorio selecionar meta para o empenho - " + Util.extrairStr(row[8]));
                }
                // The works number is required only when the goal column equals 4.
                if (Util.extrairStr(row[15]).length() == 0 && Util.extrairInteiro(row[14]) == 4) {
                    out("   * Erro >> E obrigatorio ter um numero de obra para este empenho - " + Util.extrairStr(row[8]));
                }
                // Histories shorter than 100 characters are logged; the line still carries the
                // short text.
                if (Util.extrairStr(row[12]).length() < 100) {
                    out("   * Erro >> Historico do empenho precisar ter no minimo 100 caracteres - " + Util.extrairStr(row[8]));
                }

                saida.print("000000");
                saida.print(AccountingDialogs.exercicio);
                // The unit code is cut to its first 5 characters; a shorter code throws
                // StringIndexOutOfBoundsException and the catch ends the export.
                saida.print(Util.Texto.strZero(Util.extrairStr(row[1]).substring(0, 5), 5));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 5));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[3]), 4));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[4]), 4));
                saida.print("000000");
                // The sub-element code is split into five fields of 1, 1, 2, 2 and 2 characters.
                // Example: "33903900" gives "3", "3", "90", "39", "00". Codes shorter than 8
                // characters throw at these substrings.
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[5]).substring(0, 1), 1));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[5]).substring(1, 2), 1));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[5]).substring(2, 4), 2));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[5]).substring(4, 6), 2));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[5]).substring(6, 8), 2));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[6]), 1));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[7]), 9));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[8]), 7));

                // TIPO_EMPENHO O, E and G map to 1, 2 and 3; any other value falls back to the
                // initial "1".
                String sb = "1";
                if (Util.extrairStr(row[9]).equals("O")) {
                    sb = "1";
                } else if (Util.extrairStr(row[9]).equals("E")) {
                    sb = "2";
                } else if (Util.extrairStr(row[9]).equals("G")) {
                    sb = "3";
                }

                saida.print(Util.Texto.alinharEsquerda(sb, 1));
                // Date converted by parseSqlToBrDate with every slash removed.
                saida.print(Util.parseSqlToBrDate(Util.extrairDate(row[10])).replaceAll("/", ""));
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[11])), 16));
                // Line breaks in the history become spaces before alignment to 510, so one record
                // never spans two lines of the file.
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[12]).replaceAll("\n|\r", " "), 510));

                // Dot, slash and hyphen are removed, the value is aligned to 14 and trimmed, and
                // then written through strZero at width 14.
                sb = Util.Texto.alinharEsquerda(Util.desmascarar("/.-", Util.extrairStr(row[13])), 14).trim();

                saida.print(Util.Texto.strZero(sb, 14));
                System.out.println(Util.Texto.strZero(sb, 14));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[14]), 1));

                // A works number that extracts to 0 is written as eight zeros; otherwise the
                // stored text goes through strZero at width 8.
                if (Util.extrairInteiro(row[15]) != 0) {
                    saida.print(Util.Texto.strZero(Util.extrairStr(row[15]), 8));
                } else {
                    saida.print("00000000");
                }

                saida.println("000000");
            }

            saida.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the Estorno file for commitment annulments (TIPO_DESPESA 'EOA') of the month, adding
     * an S/N flag that compares each annulment with a balance from Funcao.
     */
    public void estorno() {

        // VALOR is negated in SQL, so annulments stored as negative amounts come out positive.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, \n"
                + "E.ID_EMPENHO, E.ID_REGEMPENHO, E.DATA, E.VALOR * -1, E.HISTORICO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE TIPO_DESPESA = 'EOA' AND EXTRACT(MONTH FROM E.DATA) = " + mes + "\n"
                + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY E.ID_EMPENHO";

        // Read through getMatrizPura, like dotacao and exportarProgramas.
        Vector vetor = acesso.getMatrizPura(sql);
        out(">> Estornos - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "Estorno.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            Object[] row = null;

            for (int i = 0; i < vetor.size(); ++i) {
                row = (Object[]) vetor.get(i);

                saida.print("000000");
                saida.print(AccountingDialogs.exercicio);
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 5));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[2]), 7));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[3]), 7));
                // Date converted by parseSqlToBrDate with slashes removed, as in the other
                // movement files.
                saida.print(Util.parseSqlToBrDate(Util.extrairDate(row[4])).replaceAll("/", ""));
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[5])), 16));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[6]).replaceAll("\n|\r", " "), 120));

                // Funcao.getSaldoLiquidadoBruto is called per row with the empenho number, 0, type
                // "EMO", the organ and the exercise. The annulment value is written "N" when it is
                // less than that result and "S" otherwise.
                double d = Funcao.getSaldoLiquidadoBruto(acesso, Util.extrairInteiro(row[2]), 0, "EMO", AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
                if (Util.extrairDouble(row[5]) < d) {
                    saida.print("N");
                } else {
                    saida.print("S");
                }
                saida.println("000000");
            }
            saida.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes the Liquidacao file from original commitments (TIPO_DESPESA 'EMO') dated in the
     * month, using each commitment's own date and value.
     */
    public void liquidacao() {

        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, E.DATA, E.VALOR\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE TIPO_DESPESA IN ('EMO') \n"
                + "AND EXTRACT(MONTH FROM E.DATA) = " + mes + "\n"
                + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY E.ID_EMPENHO";

        Vector vetor = acesso.getVector(sql);
        out(">> Liquidação - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "Liquidacao.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            Object[] row = null;

            for (int i = 0; i < vetor.size(); ++i) {
                row = (Object[]) vetor.get(i);

                saida.print("000000");
                saida.print(AccountingDialogs.exercicio);
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 5));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[2]), 7));
                // replace("/", "") removes every slash, the same result as the replaceAll calls
                // used in other methods.
                saida.print(Util.parseSqlToBrDate(Util.extrairDate(row[3])).replace("/", ""));
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[4])), 16));
                saida.println("000000");
            }

            saida.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes the Pagamentos file with the month's non-annulled payments of budget commitments
     * (EMO, SEO, EOA and SOA).
     */
    public void pagamento() {

        // The bank account number comes from the paying CONTABIL_CONTA row, matched by ID_CONTA
        // and organ.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, P.DATA, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM, P.VALOR\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "WHERE P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') \n"
                + "AND EXTRACT(MONTH FROM P.DATA) = " + mes + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY P.DATA";

        System.out.println(sql);

        Vector vetor = acesso.getVector(sql);
        out(">> Pagamentos - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "Pagamentos.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            Object[] row = null;

            for (int i = 0; i < vetor.size(); ++i) {
                row = (Object[]) vetor.get(i);

                saida.print("000000");
                saida.print(AccountingDialogs.exercicio);
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 5));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[2]), 7));
                // A parcel number of 0 is written as 1 through strZero at width 7.
                saida.print(Util.Texto.strZero(Util.extrairInteiro(row[3]) != 0 ? Util.extrairInteiro(row[3]) : 1, 7));
                saida.print(Util.parseSqlToBrDate(Util.extrairDate(row[4])).replace("/", ""));
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[8])), 16));
                // Bank account number handled by the same chain as contaBancaria, so both files
                // carry the same number form.
                saida.print(Util.Texto.strZero(Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(row[5]).trim(), 12)).trim(), 12));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[6]), 6));
                // Thirty-two blanks fill the layout's fields for which no data is selected.
                saida.print(Util.Texto.alinharEsquerda(" ", 32));
                // ID_ORIGEM at width 2 through strZero, right before the closing frame.
                saida.print(Util.Texto.strZero(Util.extrairInteiro(row[7]), 2));
                saida.println("000000");
            }

            saida.close();

        } catch (Exception e) {
            // Failures are printed to standard output and not rethrown, so a caller running
            // several exports continues after a failure here.
            System.out.println(e);
        }

    }

    /**
     * Writes the Retencao file: retentions on commitments paid in the month, summed per mapped TCE
     * code, unit, commitment and parcel.
     */
    public void retencao() {

        // The CASE folds several ID_DTCE values into two target codes before grouping, so
        // retentions under different source codes are summed together.
        String sql = "SELECT case FE.ID_DTCE when '20000019' then '20000017' when '20000012' then '20000017'\n"
                + "when '20000011' then '20000017' when '20000018' then '20000017'\n"
                + "when '20000020' then '20000014' when '20000021' then '20000014' when '20000022' then '20000014' else FE.ID_DTCE end,\n\n"
                + "FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, SUM(R.VALOR)\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "JOIN CONTABIL_PAGAMENTO PG ON PG.ID_PAGTO = (SELECT FIRST 1 P2.ID_PAGTO FROM CONTABIL_PAGAMENTO P2\n"
                + "WHERE P2.ANULACAO = 'N' AND P2.ID_REGEMPENHO = R.ID_REGEMPENHO AND EXTRACT(MONTH FROM P2.DATA) = " + mes + "\n"
                + "AND P2.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND P2.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")\n"
                + "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "JOIN CONTABIL_FICHA_DESPESA FD ON FD.id_ficha = E.ID_FICHA AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_ORGAO = E.ID_ORGAO\n"
                + "JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                + "JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO', 'EME', 'SEE') \n"
                + "AND PG.ANULACAO = 'N' AND EXTRACT(MONTH FROM PG.DATA) = " + mes + "\n"
                + "AND PG.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND PG.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "GROUP BY 1, FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO\n"
                + "ORDER BY E.ID_EMPENHO";

        System.out.println(sql);
        Vector vetor = acesso.getVector(sql);
        out(">> Retenção - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "Retencao.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            Object[] row = null;

            for (int i = 0; i < vetor.size(); ++i) {
                row = (Object[]) vetor.get(i);

                saida.print("000000");
                saida.print(AccountingDialogs.exercicio);
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]).substring(0, 5), 5));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[2]), 7));
                // A parcel number of 0 is written as "1" at width 7, matching pagamento.
                saida.print(Util.extrairInteiro(row[3]) == 0 ? Util.Texto.strZero("1", 7) : Util.Texto.strZero(Util.extrairStr(row[3]), 7));
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[4])), 16));

                String sb = Util.extrairStr(row[0]);

                // The mapped code becomes one digit, 1 to 5, with 5 for any code not listed. The
                // digit is printed together with "000000", which here serves as the closing frame,
                // so the line ends after that digit.
                if (sb.equals("20000015")) {
                    saida.println("1000000");
                } else if (sb.equals("20000016")) {
                    saida.println("2000000");
                } else if (sb.equals("20000013")) {
                    saida.println("3000000");
                } else if (sb.equals("20000014")) {
                    saida.println("4000000");
                } else {
                    saida.println("5000000");
                }

            }
            saida.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }
    /* MENU RECEITA */

    public void receitaOrcamentaria() {

        // The UNION gives three row kinds per 9-character parent code: 1 for positive REO
        // receipts, 2 for ROA annulments negated, and 3 for negative REO entries negated.
        String sql = ""
                + "select substring(S.ID_RECEITA from 1 for 9), 1, sum(LR.VALOR)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and LR.VALOR > 0 and extract(month from LR.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(S.ID_RECEITA from 1 for 9), 2, sum(LR.VALOR * -1)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "where LR.TIPO = 'ROA' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and extract(month from LR.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(S.ID_RECEITA from 1 for 9), 3, sum(LR.VALOR * -1)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and LR.VALOR < 0 and extract(month from LR.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "order by 1, 2";

        // Read before the SQL is printed; a query failure propagates out of the method, since it
        // happens outside the try.
        Vector vetor = acesso.getVector(sql);

        System.out.println(sql);
        out(">> Receita orcamentaria - " + vetor.size());
        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "ReceitaOrcamentaria.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            // The unchecked cast assumes every row is an Object array, as the index-based loops
            // elsewhere do.
            for (Object[] row : (Vector<Object[]>) vetor) {
                String sb = "";
                saida.print("000000");
                // Same code-length rule and GalvitoCodes check as in receitaOrcada, applied to the
                // 9-character substring from the query.
                if (Util.extrairStr(row[0]).substring(0, 1).equals("9")) {
                    if (Util.extrairStr(row[0]).length() >= 9) {
                        sb += Util.extrairStr(row[0]).substring(0, 9);
                    } else {
                        sb += Util.extrairStr(row[0]).substring(0, 8);
                        if (!GalvitoCodes.receitaValida(Util.extrairStr(row[0]).substring(0, 8), AccountingDialogs.exercicio, null)) {
                            out("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(row[0]).substring(0, 8));
                        }
                    }
                } else {
                    sb += Util.extrairStr(row[0]).substring(0, 8);
                    if (!GalvitoCodes.receitaValida(Util.extrairStr(row[0]).substring(0, 8), AccountingDialogs.exercicio, null)) {
                        out("   * Erro >> Codigo da receita nao e valido no GALVITO - " + Util.extrairStr(row[0]).substring(0, 8));
                    }
                }

                saida.print(Util.Texto.strZero(sb, 9));
                // The row kind 1, 2 or 3 from the query, written in one character.
                saida.print(Util.Texto.strZero(Util.extrairStr(row[1]), 1));
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(row[2]), 16));
                saida.println("000000");
            }
            saida.close();
        } catch (Exception e) {
            // As in pagamento, failures are printed and not rethrown.
            System.out.println(e);
        }

    }

    public void receitaExtra() {

        // Row kinds: 1 for positive REE receipts, 2 for REA annulments negated, and also 2 for
        // negative REE entries negated, all excluding plans starting with 21216. When the last two
        // give equal sums for one plan, UNION merges the identical rows and only one is written.
        String sql = ""
                + "select substring(P.ID_PLANO from 1 for 14), 1, sum(LR.VALOR)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n"
                + "where LR.TIPO = 'REE' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and LR.VALOR > 0\n"
                + "and extract(month from LR.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(P.ID_PLANO from 1 for 14), 2, sum(LR.VALOR * -1)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n"
                + "where LR.TIPO = 'REA' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "\nand extract(month from LR.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(P.ID_PLANO from 1 for 14), 2, sum(LR.VALOR * -1)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n"
                + "where LR.TIPO = 'REE' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and LR.VALOR < 0\n"
                + "and extract(month from LR.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "order by 1, 2";

        System.out.println(sql);
        Vector vetor = acesso.getVector(sql);
        out(">> Receita extra - " + vetor.size());
        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "ReceitaExtra.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            for (Object[] row : (Vector<Object[]>) vetor) {
                saida.print("000000");
                // The 14-character plan code is parsed as an int; codes above 2147483647 or with
                // non-digits throw, and the exception is printed and the method returns.
                saida.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(row[0])), 15));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[1]), 1));
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(row[2]), 16));
                saida.println("000000");
            }
            saida.close();
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    public void despesaExtra() {

        // Row kinds: 1 for non-annulled payments of extra commitments (EME, SEE), 2 for annulled
        // ones negated, and again 1 for payments of restos commitments (EMR, SER). Identical
        // kind-1 rows from the first and third parts are merged by UNION.
        String sql = ""
                + "select substring(P.ID_PLANO from 1 for 14), 1, sum(PG.VALOR)\n"
                + "from CONTABIL_PAGAMENTO PG\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "where E.TIPO_DESPESA IN ('EME', 'SEE') and PG.ANULACAO = 'N' and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and extract(month from PG.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(P.ID_PLANO from 1 for 14), 2, sum(PG.VALOR * -1)\n"
                + "from CONTABIL_PAGAMENTO PG\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "where E.TIPO_DESPESA IN ('EME', 'SEE') and PG.ANULACAO = 'S' and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and extract(month from PG.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(P.ID_PLANO from 1 for 14), 1, sum(PG.VALOR)\n"
                + "from CONTABIL_PAGAMENTO PG\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FE.TIPO_FICHA = E.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "where E.TIPO_DESPESA IN ('EMR', 'SER') and PG.ANULACAO = 'N' and PG.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and extract(month from PG.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "order by 1, 2";

        System.out.println(sql);
        Vector vetor = acesso.getVector(sql);
        out(">> Despesa extra - " + vetor.size());
        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "DespesaExtra.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            for (Object[] row : (Vector<Object[]>) vetor) {
                saida.print("000000");
                // Same int parse and width as receitaExtra, so the same limits apply to plan
                // codes.
                saida.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(row[0])), 15));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[1]), 1));
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(row[2]), 16));
                saida.println("000000");
            }
            saida.close();
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Sums payments of restos commitments (EMR, SER, ERA, SRA) in the given month of the
     * configured organ and year; the month is the parameter, not the mes field.
     */
    public double sumPaymentsByMonth(int month) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE P.ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')"
                + " AND EXTRACT(MONTH FROM P.DATA) = " + month;

        // Reads the single SUM row; what a null sum becomes depends on Util.extrairDouble.
        return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }

    /* MENU FINANCEIRO */
    public void transfRecebida() {

        // Transfers received by the configured organ, grouped by the origin organ's ID_TRIBUNAL
        // and transfer type. Only types 2, 3, 4, 7 and 8 are selected, and the CASE writes type 2
        // as 1, so type 1 never appears from the filter itself.
        String sql = ""
                + "select O.ID_TRIBUNAL, case TB.ID_TIPO when 2 then 1 when 1 then 1 else TB.ID_TIPO end, sum(TB.VALOR)\n"
                + "from CONTABIL_TRANSF_BANCARIA TB\n"
                + "\n"
                + "inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_ORIGEM\n"
                + "where TB.ID_DESTINO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and TB.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and extract(month from TB.DATA) = " + mes + " and TB.ID_TIPO in (2, 3, 4, 7, 8)\n"
                + "group by 1, 2\n"
                + "order by 1, 2";

        System.out.println(sql);
        Vector vetor = acesso.getVector(sql);
        out(">> Transferencia recebida - " + vetor.size());
        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "TransfRecebida.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            for (Object[] row : (Vector<Object[]>) vetor) {
                saida.print("000000");
                // The tribunal code at width 6, then the type in one character and the sum at
                // width 16.
                saida.print(Util.Texto.strZero(Util.extrairStr(row[0]), 6));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[1]), 1));
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(row[2]), 16));
                saida.println("000000");
            }
            saida.close();
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    public void transfConcedida() {

        // Mirror of transfRecebida: transfers sent by the configured organ, grouped by the
        // destination organ's ID_TRIBUNAL, ordered by tribunal only.
        String sql = ""
                + "select O.ID_TRIBUNAL, case TB.ID_TIPO when 2 then 1 when 1 then 1 else TB.ID_TIPO end, sum(TB.VALOR)\n"
                + "from CONTABIL_TRANSF_BANCARIA TB\n"
                + "\n"
                + "inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_DESTINO\n"
                + "where TB.ID_ORIGEM = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and TB.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and extract(month from TB.DATA) = " + mes + " and TB.ID_TIPO in (2, 3, 4, 7, 8)\n"
                + "group by 1, 2\n"
                + "order by 1";

        System.out.println(sql);
        Vector vetor = acesso.getVector(sql);
        out(">> Transferencia concedida - " + vetor.size());
        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "TransfConcedida.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            for (Object[] row : (Vector<Object[]>) vetor) {
                saida.print("000000");
                saida.print(Util.Texto.strZero(Util.extrairStr(row[0]), 6));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[1]), 1));
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(row[2]), 16));
                saida.println("000000");
            }
            saida.close();
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /* RESTOS À PAGAR */
    public void cancelamentoRestos() {

        // Cancellations of restos (variations with ID_FICHA 8 or 50 on EMR commitments) in the
        // month. The last column is 'S' when the commitment's liquidations sum to a nonzero value;
        // a commitment without liquidations gives a null sum, the comparison is not true and 'N'
        // is written.
        String sql = "select V.ANO, substring(UO.ID_UNIDADE from 1 for 5), V.ID_EMPENHO, V.ID_VARIACAO, V.DATA, V.VALOR * -1,\n"
                + "V.HISTORICO, case when (select sum(L.VALOR) from CONTABIL_LIQUIDACAO L\n"
                + "where L.ID_REGEMPENHO = E.ID_REGEMPENHO) <> 0 then 'S' else 'N' end\n"
                + "from CONTABIL_VARIACAO V\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_EMPENHO = V.ID_EMPENHO and\n"
                + "E.ID_EXERCICIO = V.ANO and E.ID_ORGAO = V.ID_ORGAO and E.TIPO_DESPESA = 'EMR'\n"
                + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA\n"
                + "and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n"
                + "UO.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "where V.ID_FICHA IN (8,50) and V.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and V.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and extract(month from V.DATA) = " + mes;

        System.out.println(sql);
        Vector vetor = acesso.getVector(sql);
        out(">> Cancelamento de Restos - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "CancelamentoRestos.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            for (Object[] row : (Vector<Object[]>) vetor) {
                saida.print("000000");
                saida.print(Util.Texto.strZero(Util.extrairStr(row[0]), 4));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[1]), 5));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[2]), 7));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[3]), 7));
                saida.print(Util.parseSqlToBrDate(Util.extrairDate(row[4])).replace("/", ""));
                // VALOR is negated in SQL, so stored negative variations come out positive.
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(row[5]), 16));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[6]), 120));
                // The S/N liquidation flag from the CASE, in one character.
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[7]), 1));
                saida.println("000000");
            }
            saida.close();
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    public void pagamentosRestos() {

        // Non-annulled payments in the month on restos commitments (EMR, SER); the unit is the
        // first 5 characters of the parent unit.
        String sql = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n"
                + "E.NUMERO, P.DATA, P.VALOR, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM FROM\n"
                + "CONTABIL_PAGAMENTO P\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "inner join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                + "inner join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = E.ID_FICHA and\n"
                + "F.ID_EXERCICIO = E.ID_EXERCICIO and F.ID_ORGAO = E.ID_ORGAO\n"
                + "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = F.ID_UNIDADE and\n"
                + "UE.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n"
                + "UO.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "where P.ANULACAO = 'N' and P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and\n"
                + "extract(month from P.DATA) = " + mes + " and E.TIPO_DESPESA in ('EMR', 'SER')";

        System.out.println(sql);
        Vector vetor = acesso.getVector(sql);
        out(">> Pagamento de Restos a Pagar - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "PagamentosRestos.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            for (Object[] row : (Vector<Object[]>) vetor) {
                saida.print("000000");
                saida.print(Util.Texto.strZero(Util.extrairStr(row[0]), 4));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[1]), 5));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[2]), 7));
                System.out.println(Util.extrairStr(row[3]));
                // A parcel number of 0 is written as 1, as in pagamento.
                saida.print(Util.Texto.strZero(Util.extrairInteiro(row[3]) != 0 ? Util.extrairInteiro(row[3]) : 1, 7));
                saida.print(Util.parseSqlToBrDate(Util.extrairDate(row[4])).replace("/", ""));
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(row[5]), 16));
                saida.print(Util.Texto.strZero(Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(row[6]).trim(), 12)).trim(), 12));
                // Document written through alinharEsquerda at width 6 directly from the raw column
                // value.
                saida.print(Util.Texto.alinharEsquerda(row[7], 6));
                saida.print(Util.Texto.alinharEsquerda("", 11));
                saida.print(Util.Texto.alinharEsquerda("", 3));
                saida.print(Util.Texto.alinharEsquerda("", 6));
                saida.print(Util.Texto.alinharEsquerda("", 12));
                // The blank fields of widths 11, 3, 6 and 12 keep the origin in the column
                // position expected by the layout.
                saida.print(Util.Texto.strZero(row[8], 2));
                saida.println("000000");
            }
            saida.close();
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    public void retencaoRestos() {

        // Retentions on restos commitments from earlier exercises (E.ID_EXERCICIO below the
        // current one), counted only when the payment picked by FIRST 1 falls in the exported
        // month and year. The subselect has no ORDER BY, so which non-annulled payment is picked
        // is left to the database.
        String sql = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n"
                + "E.NUMERO, SUM(R.VALOR), case FE.ID_DTCE when '20000019' then '20000017' when '20000012' then '20000017'\n"
                + "when '20000011' then '20000017' when '20000018' then '20000017'\n"
                + "when '20000020' then '20000014' when '20000021' then '20000014' when '20000022' then '20000014' else FE.ID_DTCE end\n"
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
                + "and extract(month from PG.DATA) = " + mes + " and E.ID_EXERCICIO < " + AccountingDialogs.exercicio + " and\n"
                + "R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "GROUP BY E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5), E.ID_EMPENHO, E.NUMERO, 6";

        System.out.println(sql);
        Vector vetor = acesso.getVector(sql);
        out(">> Retenção de Restos - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "RetencaoRestos.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            for (Object[] row : (Vector<Object[]>) vetor) {
                saida.print("000000");
                saida.print(Util.Texto.strZero(Util.extrairStr(row[0]), 4));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[1]), 5));
                saida.print(Util.Texto.strZero(Util.extrairStr(row[2]), 7));
                // Parcel 0 becomes "1", as in retencao.
                saida.print(Util.extrairInteiro(row[3]) == 0 ? Util.Texto.strZero("1", 7) : Util.Texto.strZero(Util.extrairStr(row[3]), 7));
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(row[4]), 16));

                // The mapped code is column 5 here, and it is reduced to one digit plus the
                // closing frame exactly as in retencao.
                String sb = Util.extrairStr(row[5]);

                if (sb.equals("20000015")) {
                    saida.println("1000000");
                } else if (sb.equals("20000016")) {
                    saida.println("2000000");
                } else if (sb.equals("20000013")) {
                    saida.println("3000000");
                } else if (sb.equals("20000014")) {
                    saida.println("4000000");
                } else {
                    saida.println("5000000");
                }

            }
            saida.close();
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Gregorian rule: divisible by 4 and not by 100, or divisible by 400. A year divisible by 100
     * but not by 400 is not a leap year.
     */
    private boolean isLeapYear(int year) {
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

    /**
     * Last day of the month for the given year; used to build the closing dates of the bank
     * balance and reconciliation lines.
     */
    private int daysInMonth(int month, int year) {
        int daysInMonth = 31;
        // Months without a case, January and the other 31-day months, keep the default of 31, as
        // does any value outside 1 to 12.
        switch (month) {
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
            case 2:
                if (isLeapYear(year)) {
                    daysInMonth = 29;
                } else {
                    daysInMonth = 28;
                }
                break;
        }
        return daysInMonth;
    }

    // Saldo da conta bancaria (depositos menos retiradas) ate o ultimo dia do mes exportado
    private double monthBalance(int account) {
        // The date literal is built without zero padding, so month 3 gives exercise-3-31 in
        // quotes; the database parses that text.
        String data = "'" + AccountingDialogs.exercicio + "-" + mes + "-" + daysInMonth(mes, AccountingDialogs.exercicio) + "'";
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'D' AND ID_CONTA = " + account
                + " AND DATA <= " + data;
        // Deposits (ESPECIE 'D') and withdrawals (ESPECIE 'R') are summed separately up to that
        // date within the exercise.
        double deposit = Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'R' AND ID_CONTA = " + account
                + " AND DATA <= " + data;
        double retirada = Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
        // The difference goes through parseSqlToBrFloat and back through parseBrStrToDouble, so
        // the returned balance carries only the precision of that formatted text.
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(deposit - retirada));
    }

    /**
     * Writes the ConciliacaoBancaria file: per distinct account number, a balance line of type 1,
     * then for non-caixa accounts one line per pending item from RptConciliacaoBancoCompensado,
     * all numbered from SEQ_BANCO.
     */
    public void conciliacaoBancaria() {

        // Several CONTABIL_CONTA rows can share one NUMERO; each distinct number gets one balance
        // line that adds up all of them.
        String sql = "select distinct NUMERO from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Vector vetor = acesso.getVector(sql);
        out(">> Conciliacao bancaria - " + vetor.size());
        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "ConciliacaoBancaria.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            // The starting sequence is read once; get(0) throws when no CONTABIL_PARAMETRO row
            // exists for the exercise and organ, and the catch prints the trace before any line is
            // written.
            sql = "select SEQ_BANCO from CONTABIL_PARAMETRO \n"
                    + "where ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            Object[] row = (Object[]) acesso.getVector(sql).get(0);
            // A stored sequence of 0 or less starts numbering at 1.
            int id = Util.extrairInteiro(row[0]) > 0 ? Util.extrairInteiro(row[0]) : 1;
            // Last day, month and four-digit year joined with no separator; for mes 4 the text
            // starts with "3004".
            String data = Util.formatarDecimal("00", daysInMonth(mes, AccountingDialogs.exercicio)) + Util.formatarDecimal("00", mes)
                    + Util.formatarDecimal("0000", AccountingDialogs.exercicio);
            for (Object[] con : (Vector<Object[]>) vetor) {
                // The name and CAIXA flag written below come from the first returned row; the
                // loops further down visit every row.
                sql = "select ID_CONTA, NOME, CAIXA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                        + " and NUMERO = " + Util.quotarStr(Util.extrairStr(con[0]));
                Vector conciliacoes = acesso.getVector(sql);
                // At least one row exists, since the numbers were read from the same table and
                // organ.
                row = (Object[]) conciliacoes.get(0);
                saida.print("000000");
                String numero = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(con[0]).trim(), 12)).trim();
                saida.print(Util.Texto.strZero(numero, 12)); // NRO CONTA
                // Each written line takes the current sequence and increments it, so balance lines
                // and item lines share one running count.
                saida.print(Util.Texto.strZero(String.valueOf(id++), 8)); // NRO CONCILIAÇÃO
                saida.print("1"); //TIPO CONCILIACAO
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 150)); // DESCRICAO
                saida.print(Util.Texto.alinharEsquerda(data, 8)); // DATA MOVIMENTO
                saida.print(Util.Texto.strZero("", 6)); // DOCUMENTO NRO
                saida.print(Util.Texto.alinharEsquerda("", 11)); //CPF CNPJ
                double valor = 0;
                // Sums monthBalance over every account with this number. The cast to Integer
                // throws ClassCastException when the driver returns ID_CONTA as another type.
                for (Object[] saldo : (Vector<Object[]>) conciliacoes) {
                    valor += monthBalance((Integer) saldo[0]);
                }
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); // VALOR
                saida.println("000000");
                // Only accounts whose first row has CAIXA 'N' get the item lines; any other value
                // writes the balance line alone.
                if (Util.extrairStr(row[2]).equals("N")) {
                    for (Object[] conc : (Vector<Object[]>) conciliacoes) {
                        int idConta = Util.extrairInteiro(conc[0]);
                        // One report is built per account to list its reconciliation items for the
                        // month.
                        RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(null, acesso, false, null, null, null, true, null, null, mes,
                                idConta, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio,
                                AccountingDialogs.textV, AccountingDialogs.getPartnerDescription(), AccountingDialogs.RefData.name);
                        List<Tabela> rel = rpt.getRelatorio();
                        for (Tabela tb : rel) {
                            // Normal, SemMovimentacao and SaldoConformeExtratoBancario rows are
                            // skipped; the remaining types each produce one line.
                            if (TipoConciliacao.Normal != tb.getTipo() && TipoConciliacao.SemMovimentacao != tb.getTipo() && TipoConciliacao.SaldoConformeExtratoBancario != tb.getTipo()) {
                                saida.print("000000");
                                numero = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(con[0]).trim(), 12)).trim();
                                saida.print(Util.Texto.strZero(numero, 12)); // NRO CONTA
                                saida.print(Util.Texto.strZero(String.valueOf(id++), 8)); // NRO CONCILIAÇÃO
                                // The type code is the enum's ordinal plus one, so it depends on
                                // the declaration order of TipoConciliacao; reordering that enum
                                // changes the codes in the file.
                                saida.print(String.valueOf(tb.getTipo().ordinal() + 1)); //TIPO CONCILIACAO
                                // The four "not considered" types are also logged with the account
                                // number and amount, so they appear in the log as well as in the
                                // file.
                                if (tb.getTipo() == TipoConciliacao.EntradaNaoConsideradaPelaContabilidade || tb.getTipo() == TipoConciliacao.EntradaNaoConsideradaPeloBanco
                                        || tb.getTipo() == TipoConciliacao.SaidaNaoConsideradaPelaContabilidade || tb.getTipo() == TipoConciliacao.SaidaNaoConsideradaPeloBanco) {
                                    out("   * Aten\u00e7\u00e3o >>  Conta " + Util.Texto.strZero(numero, 12) + " "
                                            + tb.getTipo().toString() + " " + (Util.parseSqlToBrFloat(tb.getRetirada() != 0 ? tb.getRetirada() : tb.getDeposito())));
                                }
                                // Every item line carries the description "CHEQUE EM TRANSITO",
                                // whatever its type.
                                saida.print(Util.Texto.alinharEsquerda("CHEQUE EM TRANSITO", 150)); // DESCRICAO
                                saida.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", tb.getData()), 8)); // DATA MOVIMENTO
                                saida.print(Util.Texto.strZero(tb.getDocumento(), 6)); // DOCUMENTO NRO
                                saida.print(Util.Texto.alinharEsquerda("", 11)); //CPF CNPJ
                                // The withdrawal is written when nonzero, otherwise the deposit.
                                // Example: withdrawal 0 and deposit 80.00 writes 80.00.
                                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(tb.getRetirada() != 0 ? tb.getRetirada() : tb.getDeposito()), 16)); // VALOR
                                saida.println("000000");
                            }
                        }
                    }
                }
            }
            saida.close();
            // Stores id + 1, and id is already one past the last number used. Example: SEQ_BANCO 5
            // and three lines use 5, 6 and 7, leave id at 8 and store 9.
            sql = "update CONTABIL_PARAMETRO set SEQ_BANCO = " + (id + 1) + "\n"
                    + "where ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            acesso.executarSQLDireto(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the SaldoInicial file in January only: for each distinct account number, the summed
     * opening movements of all accounts sharing that number.
     */
    public void saldoInicial() {
        if (mes == 1) {
            String sql = "select DISTINCT NUMERO from CONTABIL_CONTA  where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            Vector vetor = acesso.getVector(sql);
            out(">> Saldo inicial - " + vetor.size());

            try {
                File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "SaldoInicial.txt");
                PrintWriter saida = new PrintWriter(arquivo);
                for (Object[] row : (Vector<Object[]>) vetor) {
                    // Collects every ID_CONTA sharing this number, so the balance of accounts
                    // split across several rows is added into one line.
                    sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                            + " and NUMERO = " + Util.quotarStr(Util.extrairStr(row[0]));
                    Vector conciliacoes = acesso.getVector(sql);
                    double valor = 0;
                    for (Object[] res : (Vector<Object[]>) conciliacoes) {
                        // The cast to Integer has the same type requirement as in
                        // conciliacaoBancaria.
                        valor += initialBalance((Integer) res[0]);
                    }
                    saida.print("000000");
                    String numero = Util.desmascarar(".-/", Util.extrairStr(row[0]));
                    // Unlike the other account-number fields, the mask is removed before the
                    // alignment to 12 and the trim.
                    saida.print(Util.Texto.strZero(Util.Texto.alinharEsquerda(numero, 12).trim(), 12)); // NRO CONTA
                    saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); // VALOR
                    saida.println("000000");
                }
                saida.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sums the movements marked TRANSF_ANTERIOR = 'S' for one account in the configured exercise
     * and organ.
     */
    public double initialBalance(int account) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE TRANSF_ANTERIOR = 'S' AND ID_CONTA = "
                + account + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }

    /**
     * Writes the SaldoMensal file: for each distinct account number, the previous balance plus the
     * month's movements as reported by RptConciliacaoBancoCompensado, added over all accounts
     * sharing the number.
     */
    public void saldoMensal() {

        // The name subquery picks one row per number with FIRST 1 and has no organ filter; the
        // name is not written to this file.
        String sql = "select distinct C1.NUMERO, (select first 1 C2.NOME from CONTABIL_CONTA C2 where C2.NUMERO = C1.NUMERO) as NOME from CONTABIL_CONTA C1 where  ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Vector vetor = acesso.getVector(sql);
        out(">> Saldo mensal - " + vetor.size());

        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "SaldoMensal.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            for (Object[] row : (Vector<Object[]>) vetor) {
                sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                        + " and NUMERO = " + Util.quotarStr(Util.extrairStr(row[0]));
                Vector conciliacoes = acesso.getVector(sql);
                double valor = 0;
                for (Object[] con : (Vector<Object[]>) conciliacoes) {
                    // The direct cast requires the driver to return ID_CONTA as an Integer.
                    int idConta = (Integer) con[0];
                    // The previous balance from getSaldoAnterior is the starting point for each
                    // account; its sum over accounts sharing a number goes into one value.
                    valor += RptConciliacaoBancoCompensado.getSaldoAnterior(acesso, idConta, mes, null, null, true);
                    RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(null, acesso, false, null, null, null, true, null, null, mes,
                            idConta, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio,
                            AccountingDialogs.textV, AccountingDialogs.getPartnerDescription(), AccountingDialogs.RefData.name);
                    List<Tabela> rel = rpt.getRelatorio();
                    for (Tabela tb : rel) {
                        // Only Normal and SaldoConformeExtratoBancario rows move the balance: each
                        // adds its deposit and subtracts its withdrawal.
                        if (TipoConciliacao.SaldoConformeExtratoBancario == tb.getTipo() || TipoConciliacao.Normal == tb.getTipo()) {
                            valor = valor - tb.getRetirada() + tb.getDeposito();
                        }
                    }
                }
                saida.print("000000");
                String numero = Util.desmascarar(".-/", Util.extrairStr(row[0]));
                saida.print(Util.Texto.strZero(Util.Texto.alinharEsquerda(numero, 12).trim(), 12)); // NRO CONTA
                // Values from 0 down to -0.009 have their sign flipped, so -0.004 becomes 0.004
                // before formatting; larger negative balances keep their sign.
                if (valor < 0 && valor >= -0.009) {
                    valor *= -1;
                }
                saida.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); // VALOR
                saida.println("000000");
            }
            saida.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes two files in one pass: DiarioFinanceiro holds one line per movement, and
     * LancamentoContabil two lines per movement (marker 1, then 2) sharing its sequence number.
     * Six sections follow, over bank transfers, budget receipts, extra receipts, budget payments,
     * restos payments and extra payments.
     */
    public void diarioFinanceiro() {
        out(">> Diario Financeiro e Lancamento Contabil ");
        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "DiarioFinanceiro.txt");
            File arquivo2 = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "LancamentoContabil.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            PrintWriter saida2 = new PrintWriter(arquivo2);
            // Bank transfers of the month, with the plan accounts of the origin (PO) and
            // destination (PD) bank accounts.
            String sql = "select T.DATA, T.HISTORICO, PO.ID_PLANO, PD.ID_PLANO, T.VALOR\n"
                    + "from CONTABIL_TRANSF_BANCARIA T\n"
                    + "join CONTABIL_CONTA CO on CO.ID_CONTA = T.ID_CONTA_ORIGEM and CO.ID_ORGAO = T.ID_ORIGEM\n"
                    + "join CONTABIL_PLANO_CONTA PO on PO.ID_REGPLANO = CO.ID_REGPLANO\n"
                    + "join CONTABIL_CONTA CD ON CD.ID_CONTA = T.ID_CONTA_DESTINO AND CD.ID_ORGAO = T.ID_DESTINO\n"
                    + "JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = CD.ID_REGPLANO\n"
                    + "where T.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "and T.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and EXTRACT(MONTH FROM T.DATA) = " + mes;
            Vector vetor = acesso.getVector(sql);
            // SEQ_DIARIO gives the first sequence number; get(0) throws without a
            // CONTABIL_PARAMETRO row and the catch prints the trace with no file content written.
            sql = "select SEQ_DIARIO from CONTABIL_PARAMETRO \n"
                    + "where ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            Object[] row = (Object[]) acesso.getVector(sql).get(0);
            // A stored value of 0 or less starts at 1. Each movement consumes one number across
            // all six sections.
            int id = Util.extrairInteiro(row[0]) > 0 ? Util.extrairInteiro(row[0]) : 1;
            for (Object[] reg : (Vector<Object[]>) vetor) {
                saida.print("000000");
                saida.print(Util.Texto.strZero(id, 8));
                String tmp = Util.parseSqlToBrDate(reg[0]);
                saida.print(Util.Texto.alinharEsquerda(tmp.replaceAll("/", ""), 8));
                // Transfers are always written with code "12" and their value as stored.
                saida.print("12");
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(reg[1]).replaceAll("\n|\r", " "), 150));
                saida.println("000000");

                // For a transfer, the line marked 1 gets the destination plan account and the line
                // marked 2 the origin plan account, both with the same value.
                saida2.print("000000");
                saida2.print(Util.Texto.strZero(id, 8));
                saida2.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(reg[3])), 15));
                saida2.print("1");
                saida2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(reg[4])), 16));
                saida2.println("000000");

                saida2.print("000000");
                saida2.print(Util.Texto.strZero(id, 8));
                saida2.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(reg[2])), 15));
                saida2.print("2");
                saida2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(reg[4])), 16));
                saida2.println("000000");

                id++;
            }
            // Budget receipts (REO) and their annulments (ROA) of the month; RE.ID_RECEITA is
            // selected twice, once as the code and once as CONTA for the error message.
            sql = "select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, RE.ID_RECEITA, RE.ID_RECEITA AS CONTA, R.ID_FICHA\n"
                    + "from CONTABIL_LANCTO_RECEITA R\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = R.ID_FICHA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
                    + "join CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "where R.TIPO IN ('REO', 'ROA') AND R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "and R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and EXTRACT(MONTH FROM R.DATA) = " + mes;
            vetor = acesso.getVector(sql);
            double valor = 0;
            for (Object[] reg : (Vector<Object[]>) vetor) {
                saida.print("000000");
                saida.print(Util.Texto.strZero(id, 8));
                String tmp = Util.parseSqlToBrDate(reg[0]);
                saida.print(Util.Texto.alinharEsquerda(tmp.replaceAll("/", ""), 8));
                valor = Util.extrairDouble(reg[3]);
                // REO writes "12" with the value made positive; ROA writes "22" with the value
                // negated. Example: ROA -150.00 becomes 150.00, while an ROA of 150.00 becomes
                // -150.00.
                if (Util.extrairStr(reg[4]).equals("REO")) {
                    saida.print("12");
                    if (valor < 0) {
                        valor *= -1;
                    }
                } else {
                    saida.print("22");
                    valor *= -1;
                }
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(reg[1]).replaceAll("\n|\r", " "), 150));
                saida.println("000000");
                saida2.print("000000");
                saida2.print(Util.Texto.strZero(id, 8));
                // The default "0" is written through strZero at width 15 when the receipt code is
                // empty, after the error is logged.
                tmp = "0";
                if (Util.extrairStr(reg[5]).length() == 0) {
                    out("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(reg[6]) + " para Ficha de receita - " + Util.extrairStr(reg[7]));
                } else if (Util.extrairStr(reg[5]).substring(0, 1).equals("9")) {
                    // Codes starting with 9 use 9 characters and the others 8, looked up through
                    // getContaContabil; a code shorter than those lengths throws and ends the
                    // whole diary.
                    tmp = getContaContabil(Util.extrairStr(reg[5]).substring(0, 9));
                } else {
                    tmp = getContaContabil(Util.extrairStr(reg[5]).substring(0, 8));
                }
                saida2.print(Util.Texto.strZero(tmp, 15));
                saida2.print("1");
                saida2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                saida2.println("000000");
                saida2.print("000000");
                saida2.print(Util.Texto.strZero(id, 8));
                saida2.print(Util.Texto.strZero(Util.extrairStr(reg[2]), 15));
                saida2.print("2");
                saida2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                saida2.println("000000");
                id++;
            }
            // Extra receipts (REE) and annulments (REA); the left join leaves PH.ID_PLANO null
            // when the ficha has no plan account, which the check below turns into 0.
            sql = "select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, PH.ID_PLANO AS CONTA, R.ID_EXTRA\n"
                    + "from CONTABIL_LANCTO_RECEITA R\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "where R.TIPO IN ('REE', 'REA') AND R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and EXTRACT(MONTH FROM R.DATA) = " + mes;
            vetor = acesso.getVector(sql);
            valor = 0;
            for (Object[] reg : (Vector<Object[]>) vetor) {
                saida.print("000000");
                saida.print(Util.Texto.strZero(id, 8));
                String tmp = Util.parseSqlToBrDate(reg[0]);
                saida.print(Util.Texto.alinharEsquerda(tmp.replaceAll("/", ""), 8));
                valor = Util.extrairDouble(reg[3]);
                // Same sign rule as the budget receipts, with REE in place of REO.
                if (Util.extrairStr(reg[4]).equals("REE")) {
                    saida.print("12");
                    if (valor < 0) {
                        valor *= -1;
                    }
                } else {
                    saida.print("22");
                    valor *= -1;
                }
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(reg[1]).replaceAll("\n|\r", " "), 150));
                saida.println("000000");
                saida2.print("000000");
                saida2.print(Util.Texto.strZero(id, 8));
                int ctt = 0;
                // An empty plan account is logged and written as 0; otherwise it is parsed as an
                // int, so codes above 2147483647 throw.
                if (Util.extrairStr(reg[5]).length() == 0) {
                    out("   * Erro >> Conta contabil nao esta cadastrada para Ficha extra - " + Util.extrairStr(reg[6]));
                } else {
                    ctt = Integer.parseInt(Util.extrairStr(reg[5]));
                }
                saida2.print(Util.Texto.strZero(ctt, 15));
                saida2.print("1");
                saida2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                saida2.println("000000");
                saida2.print("000000");
                saida2.print(Util.Texto.strZero(id, 8));
                saida2.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(reg[2])), 15));
                saida2.print("2");
                saida2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                saida2.println("000000");
                id++;
            }
            // Payments of budget commitments; the credited account is the plan account whose
            // ID_PLANO is "3" followed by the first 8 characters of the sub-element code, joined
            // with a left join.
            sql = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_FICHA\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;
            vetor = acesso.getVector(sql);
            valor = 0;
            for (Object[] reg : (Vector<Object[]>) vetor) {
                saida.print("000000");
                saida.print(Util.Texto.strZero(id, 8));
                String tmp = Util.parseSqlToBrDate(reg[0]);
                saida.print(Util.Texto.alinharEsquerda(tmp.replaceAll("/", ""), 8));
                valor = Util.extrairDouble(reg[3]);
                // Non-annulled payments write "12" with a positive value; annulled ones write "22"
                // with the value negated.
                if (Util.extrairStr(reg[4]).equals("N")) {
                    saida.print("12");
                    if (valor < 0) {
                        valor *= -1;
                    }
                } else {
                    saida.print("22");
                    valor *= -1;
                }
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(reg[1]).replaceAll("\n|\r", " "), 150));
                saida.println("000000");
                saida2.print("000000");
                saida2.print(Util.Texto.strZero(id, 8));
                int ctt = 0;
                // The line marked 1 gets the paying bank's plan account; the line marked 2 gets
                // the expense account from PH.
                saida2.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(reg[2])), 15));
                saida2.print("1");
                saida2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                saida2.println("000000");
                saida2.print("000000");
                saida2.print(Util.Texto.strZero(id, 8));
                // A built code of "300000000" comes from a sub-element code starting with eight
                // zeros. This check only logs; ctt is then decided by the PH check below.
                if (Util.extrairStr(reg[6]).equals("300000000")) {
                    out("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(reg[7]) + " (" + Util.extrairStr(reg[2]) + ")");
                    ctt = 0;
                }
                // An expense account missing from the plan is logged and written as 0.
                if (Util.extrairStr(reg[5]).length() == 0) {
                    out("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(reg[6]) + " para Ficha de despesa - " + Util.extrairStr(reg[7]));
                    ctt = 0;
                } else {
                    ctt = Integer.parseInt(Util.extrairStr(reg[5]));
                }
                saida2.print(Util.Texto.strZero(ctt, 15));
                saida2.print("2");
                saida2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                saida2.println("000000");
                id++;
            }
            // Same structure for restos commitments (EMR, SER, ERA, SRA); the messages name the
            // commitment and its exercise instead of the ficha.
            sql = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_EMPENHO, E.ID_EXERCICIO\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                    + "where E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;
            vetor = acesso.getVector(sql);
            valor = 0;
            for (Object[] reg : (Vector<Object[]>) vetor) {
                saida.print("000000");
                saida.print(Util.Texto.strZero(id, 8));
                String tmp = Util.parseSqlToBrDate(reg[0]);
                saida.print(Util.Texto.alinharEsquerda(tmp.replaceAll("/", ""), 8));
                valor = Util.extrairDouble(reg[3]);
                if (Util.extrairStr(reg[4]).equals("N")) {
                    saida.print("12");
                    if (valor < 0) {
                        valor *= -1;
                    }
                } else {
                    saida.print("22");
                    valor *= -1;
                }
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(reg[1]).replaceAll("\n|\r", " "), 150));
                saida.println("000000");
                saida2.print("000000");
                saida2.print(Util.Texto.strZero(id, 8));
                int ctt = 0;
                saida2.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(reg[2])), 15));
                saida2.print("1");
                saida2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                saida2.println("000000");
                saida2.print("000000");
                saida2.print(Util.Texto.strZero(id, 8));
                if (Util.extrairStr(reg[6]).equals("300000000")) {
                    out("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(reg[7]) + " (" + Util.extrairStr(reg[2]) + ")");
                    ctt = 0;
                }
                if (Util.extrairStr(reg[5]).length() == 0) {
                    out("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(reg[6]) + " para o Empenho de Resto No. - " + Util.extrairStr(reg[7]) + "/" + Util.extrairStr(reg[8]));
                    ctt = 0;
                } else {
                    ctt = Integer.parseInt(Util.extrairStr(reg[5]));
                }
                saida2.print(Util.Texto.strZero(ctt, 15));
                saida2.print("2");
                saida2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                saida2.println("000000");
                id++;
            }
            // Payments of extra commitments (EME, SEE, EEA, SEA); the credited account is the
            // extra ficha's plan account, 0 when it has none.
            sql = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, E.ID_EXTRA, E.ID_EMPENHO, E.ID_EXERCICIO\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "where E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;
            vetor = acesso.getVector(sql);
            valor = 0;
            for (Object[] reg : (Vector<Object[]>) vetor) {
                saida.print("000000");
                saida.print(Util.Texto.strZero(id, 8));
                String tmp = Util.parseSqlToBrDate(reg[0]);
                saida.print(Util.Texto.alinharEsquerda(tmp.replaceAll("/", ""), 8));
                valor = Util.extrairDouble(reg[3]);
                if (Util.extrairStr(reg[4]).equals("N")) {
                    saida.print("12");
                    if (valor < 0) {
                        valor *= -1;
                    }
                } else {
                    saida.print("22");
                    valor *= -1;
                }
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(reg[1]).replaceAll("\n|\r", " "), 150));
                saida.println("000000");
                saida2.print("000000");
                saida2.print(Util.Texto.strZero(id, 8));
                int ctt = 0;
                saida2.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(reg[2])), 15));
                saida2.print("1");
                saida2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                saida2.println("000000");
                saida2.print("000000");
                saida2.print(Util.Texto.strZero(id, 8));
                if (Util.extrairStr(reg[5]).length() == 0) {
                    out("   * Erro >> Conta contabil nao esta cadastrada para o Ficha Extra - " + Util.extrairStr(reg[6]));
                    ctt = 0;
                } else {
                    ctt = Integer.parseInt(Util.extrairStr(reg[5]));
                }
                saida2.print(Util.Texto.strZero(ctt, 15));
                saida2.print("2");
                saida2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                saida2.println("000000");
                id++;
            }
            // Both writers are closed only when every section has finished; an exception in any
            // section skips the remaining sections, the closing and the SEQ_DIARIO update, and the
            // catch only prints the trace.
            saida.close();
            saida2.close();
            // Stores id + 1 with id already past the last number used, the same step as SEQ_BANCO
            // in conciliacaoBancaria.
            sql = "update CONTABIL_PARAMETRO set SEQ_DIARIO = " + (id + 1) + "\n"
                    + "where ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            acesso.executarSQLDireto(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*** CADASTRO ***/
    public void fornecedores() {
        // COMP_CADASTRO is compared with the exercise followed by the two-digit month, written as
        // a plain number; for mes 3 the month part is "03". Suppliers of ID_TIPO 3 are left out.
        String sql = "select CPF_CNPJ, NOME, ID_TIPO from FORNECEDOR where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and ID_TIPO <> 3 and COMP_CADASTRO = " + AccountingDialogs.exercicio + Util.formatar("00", mes);
        Vector fornecedores = acesso.getVector(sql);
        out(">> Fornecedores - " + fornecedores.size());
        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "Fornecedores.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            for (Object[] row : (Vector<Object[]>) fornecedores) {
                System.out.println(Util.desmascarar("/-.", Util.extrairStr(row[0])));
                String cpf = Util.desmascarar("/-.", Util.extrairStr(row[0]));
                boolean valida = true;
                // ID_TIPO 1 is checked as a CPF and 2 as a CGC/CNPJ; an invalid number is logged
                // and still written.
                if (Util.extrairInteiro(row[2]) == 1) {
                    valida = Util.cpfValido(cpf);
                } else if (Util.extrairInteiro(row[2]) == 2) {
                    valida = Util.cgcValido(cpf);
                }
                if (!valida) {
                    out("   * Erro >> CPF/CNPJ invalido fornecedor - " + Util.extrairStr(row[1]));
                }
                saida.print("000000");
                // The unmasked number at width 14 through strZero, then the name at 80 and the
                // type at 1.
                saida.print(Util.Texto.strZero(cpf, 14));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 80));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 1));
                saida.println("000000");
            }
            saida.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cadastroObra() {
        // Works with TIPO_INVESTE = 1 started in the exported month of the configured organ and
        // exercise.
        String sql = "select ID_OBRA, DT_INICIO, TIPO_PATRIMONIO, DESC_LOCALIZACAO, DESC_SUCINTA, TIPO_OBRA, TIPO, TIPO_FONTE \n"
                + "from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and EXTRACT(MONTH FROM DT_INICIO) = " + mes + "\n"
                + "order by 1";
        Vector obras = acesso.getVector(sql);
        out(">> Cadastro de Obras - " + obras.size());
        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "ObraCadastro.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            for (Object[] row : (Vector<Object[]>) obras) {
                saida.print("000000");
                // The works id goes through extrairInteiro before strZero at width 8, so a
                // non-numeric id becomes whatever extrairInteiro returns for it.
                saida.print(Util.Texto.strZero(Util.extrairInteiro(row[0]), 8));
                saida.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(row[1]).replaceAll("/", ""), 8));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 1));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[3]), 150));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[4]), 255));
                // TIPO_OBRA is written as a two-digit number through strZero.
                saida.print(Util.Texto.strZero(Util.extrairInteiro(row[5]), 2));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[6]), 1));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[7]), 1));
                saida.println("000000");
            }
            saida.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void situacaoObra() {
        // Works of this month's start that have no conclusion date, with their current SITUACAO in
        // one character.
        String sql = "select ID_OBRA, SITUACAO \n"
                + "from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and DT_CONCLUSAO IS NULL AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and EXTRACT(MONTH FROM DT_INICIO) = " + mes + "\n"
                + "order by 1";
        Vector obras = acesso.getVector(sql);
        out(">> Situação de Obras - " + obras.size());
        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "ObraSituacao.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            for (Object[] row : (Vector<Object[]>) obras) {
                saida.print("000000");
                saida.print(Util.Texto.strZero(Util.extrairInteiro(row[0]), 8));
                saida.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 1));
                saida.println("000000");
            }
            saida.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void inicioObra() {
        // Same selection as situacaoObra, exporting the planned date and the actual start date.
        String sql = "select ID_OBRA, DT_PREVISTO, DT_INICIO \n"
                + "from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and DT_CONCLUSAO IS NULL AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and EXTRACT(MONTH FROM DT_INICIO) = " + mes + "\n"
                + "order by 1";
        Vector obras = acesso.getVector(sql);
        out(">> Inicio das Obras - " + obras.size());
        try {
            File arquivo = new File(pasta + "/" + prefixo + Util.formatar("00", mes) + exercicio + "ObraInicio.txt");
            PrintWriter saida = new PrintWriter(arquivo);
            for (Object[] row : (Vector<Object[]>) obras) {
                // Month and year are taken from the planned date through Util.getMes and
                // Util.getAno.
                int mi = Util.getMes(Util.extrairDate(row[1]));
                int ai = Util.getAno(Util.extrairDate(row[1]));
                saida.print("000000");
                saida.print(Util.Texto.strZero(Util.extrairInteiro(row[0]), 8));
                // Written as two-digit month followed by four-digit year, so a planned date in
                // March writes "03" and then the year.
                saida.print(Util.formatar("00", mi) + Util.formatar("0000", ai));
                saida.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(row[2]).replaceAll("/", ""), 8));
                saida.println("000000");
            }
            saida.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
