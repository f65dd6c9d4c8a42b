package app.exportacao;

import syriria.codes.GalvitoCodes;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Exporta dados contábeis para arquivos texto no formato GALVITO,
 * registrando o andamento e os erros encontrados em uma área de texto.
 */
public class ContabilExporter {

    private JTextArea logArea;
    private Acesso acesso;
    private String outputDir;
    private XStream serializer;
    private int month;
    private int year;
    private String filePrefix;

    public ContabilExporter(JTextArea logArea, Acesso acesso,
                            String outputDir, int month, int year, String filePrefix) {
        this.logArea = logArea;
        this.acesso = acesso;
        this.outputDir = outputDir;
        this.serializer = new XStream();
        this.month = month;
        this.year = year;
        this.filePrefix = filePrefix;
        // Each exporter starts with an empty log area.
        clearLog();
    }

    // ---------------------------------------------------------------
    //  Helpers
    // ---------------------------------------------------------------

    private void appendLog(String msg) {
        // Inserts at the current end of the document so earlier messages are kept.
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
     * Type 1 is checked with cpfValido and type 2 with cgcValido, after the characters . - / \ are
     * removed. Any other type is accepted without a check.
     */
    private boolean validarDocumento(String doc, int tipo) {
        if (tipo == 1) {
            return Util.cpfValido(Util.desmascarar(".-/\\", doc));
        } else if (tipo == 2) {
            return Util.cgcValido(Util.desmascarar(".-/\\", doc));
        }
        return true;
    }

    public String buscarContaContabil(String id) {
        String result = "00000000";
        // Matches the level 6 plan account whose ID_PLANO is "4" followed by id. For example, id
        // "11120000" matches "411120000". With no match, the "00000000" default is returned.
        String select = "SELECT ID_PLANO FROM CONTABIL_PLANO_CONTA WHERE NIVEL = 6 AND ID_PLANO = '4'||" + Util.quotarStr(id);
        Vector dados = acesso.getVector(select);
        if (dados.size() > 0) {
            Object o[] = (Object[]) dados.get(0);
            result = Util.extrairStr(o[0]);
        }
        return result;
    }

    public int countDecretos(String idDecreto) {
        int result = 0;
        // Returns 0 when the query yields no rows.
        String select = "SELECT COUNT(*) FROM CONTABIL_DECRETO WHERE ID_DECRETO = " + Util.quotarStr(idDecreto);
        Vector dados = acesso.getVector(select);
        if (dados.size() > 0) {
            Object o[] = (Object[]) dados.get(0);
            result = Util.extrairInteiro(o[0]);
        }
        return result;
    }

    public boolean verificarCreditos() {
        try {
            appendLog(">> Verificando consistência dos créditos adicionais");
            // Only type 1 credits of the configured organ count, dated in the selected month of
            // the exercise year. The query below repeats this filter with the sign reversed.
            String select = "SELECT SUM(VALOR)\n" +
                            "FROM CONTABIL_CREDITO\n" +
                            "WHERE VALOR > 0\n" +
                            "AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                            "AND ID_ORGAO = "
                            + Util.quotarStr(AccountingDialogs.ConfigData.descricao) + "\n" +
                            "AND ID_TIPOCRED = 1" + "\n" +
                            "AND EXTRACT(MONTH FROM DATA) = " + month + "\n" +
                            "AND EXTRACT(YEAR FROM DATA) = " + AccountingDialogs.exercicio;
            Vector dados = acesso.getVector(select);
            // The first row is read without a size check, because a SUM without GROUP BY always
            // returns exactly one row.
            Object o[] = (Object[]) dados.get(0);
            double crd = Util.extrairDouble(o[0]);

            select = "SELECT SUM(VALOR)\n" +
                     "FROM CONTABIL_CREDITO\n" +
                     "WHERE VALOR < 0\n" +
                     "AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                     "AND ID_ORGAO = "
                     + Util.quotarStr(AccountingDialogs.ConfigData.descricao) + "\n" +
                     "AND ID_TIPOCRED = 1" + "\n" +
                     "AND EXTRACT(MONTH FROM DATA) = " + month + "\n" +
                     "AND EXTRACT(YEAR FROM DATA) = " + AccountingDialogs.exercicio;
            dados = acesso.getVector(select);
            o = (Object[]) dados.get(0);
            double anu = Util.extrairDouble(o[0]);

            // Positive credits and negative annulments must cancel exactly. For example, 1500.00
            // credited and -1500.00 annulled sums to 0 and passes, while 1500.00 and -1000.00
            // fails. On failure both totals are logged and false is returned, so nothing further
            // is checked.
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
            // Any failure here, such as a query error, reaches the caller unchecked instead of as
            // a false result.
            throw new RuntimeException(e);
        }
        return true;
    }

    // ---------------------------------------------------------------
    //  Receitas
    // ---------------------------------------------------------------

    public void exportarReceitasPrevistas() {
        String select = "";
        // January takes non-zero budgeted rows registered in month 1 or with no registration
        // month. Other months take only rows registered in that month whose VL_ORCADA is 0.
        if (month == 1) {
            select = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n\n"
                    + "WHERE FH.VL_ORCADA <> 0 AND (FH.COMP_CADASTRO = " + month + " OR FH.COMP_CADASTRO is NULL) AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.descricao)
                    + "\nGROUP BY S.ID_RECEITA ORDER BY 1";
        } else {
            select = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n\n"
                    + "WHERE FH.VL_ORCADA = 0 AND FH.COMP_CADASTRO = " + month + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.descricao)
                    + "\nGROUP BY S.ID_RECEITA ORDER BY 1";
        }
        Vector dados = acesso.getVector(select);

        appendLog(">> Receitas previstas exportadas - " + dados.size());
        try {
            // The file name is prefix, two-digit month, year, then a fixed suffix. Month 3 puts
            // "03" between the prefix and the year.
            File arqXml = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "ReceitaPrevista.txt");
            PrintWriter buff = new PrintWriter(arqXml);

            for (int i = 0; i < dados.size(); i++) {
                Object o1[] = (Object[]) dados.get(i);

                String codigo = null;

                // Every record in these files starts and ends with the literal "000000".
                buff.print("000000");
                buff.print(AccountingDialogs.exercicio);

                // Codes starting with 9 keep 9 characters when they have them. Shorter ones, and
                // all other codes, are cut to 8. An invalid code is only logged; the line is still
                // written.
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

                buff.print(Util.Texto.strZero(codigo, 9));

                // Negative totals are written as their magnitude, so -250.00 and 250.00 produce
                // the same field.
                if (Util.extrairDouble(o1[1]) >= 0) {
                    buff.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(o1[1])), 16));
                } else {
                    buff.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(o1[1]) * -1), 16));
                }

                buff.println("000000");
            }
            buff.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void exportarRelacionamentoReceita() {
        String select = "";
        if (month == 1) {
            select = "SELECT DISTINCT S.ID_RECEITA, S.NOME\n"
                     + "FROM CONTABIL_FICHA_RECEITA FH\n"
                     + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                     + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                     + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO = " + month + ") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                     + "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.descricao) + "\nORDER BY 1";
        } else {
            select = "SELECT DISTINCT S.ID_RECEITA, S.NOME\n"
                     + "FROM CONTABIL_FICHA_RECEITA FH\n"
                     + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                     + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                     + "WHERE FH.COMP_CADASTRO = " + month + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                     + "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.descricao) + "\nORDER BY 1";

        }
        Vector dados = acesso.getVector(select);

        appendLog(">> Relacionamento receita orcamentaria exportadas - " + dados.size());
        try {
            File arqXml = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "RelacionamentoReceitaOrcamentaria.txt");
            PrintWriter buff = new PrintWriter(arqXml);

            for (int i = 0; i < dados.size(); i++) {
                Object o1[] = (Object[]) dados.get(i);

                // Rows with codes shorter than 8 characters are skipped before anything is
                // printed, so the substring(0, 8) calls below always have enough characters.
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

                buff.print(Util.Texto.strZero(codigo, 9));
                buff.print(Util.Texto.alinharEsquerda(o1[1], 80));
                // The code field appears twice, before and after the 80-wide name.
                buff.print(Util.Texto.strZero(codigo, 9));

                String cdConta = null;
                // codigo starts with the same character as the full code, so this repeats the
                // 9-or-8 rule above to pick the lookup key.
                if (codigo.substring(0, 1).equals("9")) {
                    if (Util.extrairStr(o1[0]).length() >= 9) {
                        cdConta = buscarContaContabil(Util.extrairStr(o1[0]).substring(0, 9));
                    } else {
                        cdConta = buscarContaContabil(Util.extrairStr(o1[0]).substring(0, 8));
                    }
                } else {
                    cdConta = buscarContaContabil(Util.extrairStr(o1[0]).substring(0, 8));
                }

                // buscarContaContabil returns "00000000" when no account matches, so this branch
                // runs only for a matched account with an empty ID_PLANO. In that case the 15-wide
                // account field is left out of the line.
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

    public void exportarReceitasExtras() {
        String select = "";
        if (month == 1) {
            select = "SELECT DISTINCT P.ID_PLANO, FH.ID_RTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO <= " + month + ") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.descricao)
                    + "\nORDER BY 1,2";
        } else {
            select = "SELECT DISTINCT P.ID_PLANO, FH.ID_RTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE FH.COMP_CADASTRO = " + month + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.descricao)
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
                // ID_PLANO must parse as an int. A non-numeric or out-of-range value throws and
                // stops the whole export.
                buff.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(o1[0])), 15));
                buff.print(Util.Texto.alinharEsquerda(Util.extrairStr(o1[1]), 8));
                buff.println("000000");
                // The record is written before this check, so a missing TCE code only adds a log
                // message.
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
        String select = "";
        if (month == 1) {
            select = "SELECT DISTINCT P.ID_PLANO, FH.ID_DTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO = " + month + ") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.descricao)
                    + "\nORDER BY 1,2";
        } else {
            select = "SELECT DISTINCT P.ID_PLANO, FH.ID_DTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE FH.COMP_CADASTRO = " + month + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.descricao)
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
                // Same int parsing rule as in the revenue export: a bad ID_PLANO aborts the
                // export.
                buff.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(o1[0])), 15));
                buff.print(Util.Texto.alinharEsquerda(Util.extrairStr(o1[1]), 8));
                buff.println("000000");
                // As with revenues, the line is already written when the missing code is logged.
                if (Util.extrairStr(o1[1]).length() == 0) {
                    appendLog("   * Erro >> E necessario informar o codigo de relacionamento do TCE - " + Util.extrairStr(o1[0]));
                }
            }
            buff.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void exportarOrcamento() {
        String select = "";
        if (month == 1) {
            select = "SELECT NU_LDO, DT_LDO, NU_LEI, DT_LEI\n"
                    + "FROM EXERCICIO\n"
                    + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nORDER BY 1,2";
        } else {
            // The budget file is produced only in January. Other months write no file.
            return;
        }
        Vector dados = acesso.getVector(select);

        appendLog(">> Orcamento exportado - " + dados.size());

        try {
            File arqXml = new File(outputDir + "/" + filePrefix + Util.formatar("00", month) + year + "Orcamento.txt");
            PrintWriter buff = new PrintWriter(arqXml);

            for (int i = 0; i < dados.size(); i++) {
                Object o1[] = (Object[]) dados.get(i);

                // Missing LDO or law data is only logged. The record is still written with
                // whatever is present.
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

                buff.print("000000");
                buff.print(AccountingDialogs.exercicio);
                // The output order is LDO date, LDO number, law date, law number, which differs
                // from the column order of the query. Dates lose their slashes before being fitted
                // into 8 columns.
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

    public void exportarUnidades() {
        String select = "";
        if (month == 1) {
            select = "SELECT ID_UNIDADE, NOME, SECRETARIO, CPF, ATO\n"
                    + "FROM CONTABIL_UNIDADE\n"
                    + "WHERE TIPO_UNIDADE = 'U' AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.descricao)
                    + "\nORDER BY 1";
        } else {
            // Budget units are exported only in January. Other months write no file.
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
                // The CPF is validated after unmasking but written below as stored in the table.
                if (!this.validarDocumento(Util.extrairStr(o1[3]), 1)) {
                    appendLog("   * Erro >> CPF invalido favor corrigir - " + Util.extrairStr(o1[0]));
                }
                buff.print("000000");
                // ID_UNIDADE must have at least 5 characters. A shorter one throws and stops the
                // export.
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

}
