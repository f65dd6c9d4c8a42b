/*
 * Turns one organ's accounting data for one fiscal year and one month into fixed-width text files,
 * one file per record kind. Each export method builds SQL from AccountingDialogs.exercicio,
 * AccountingDialogs.ConfigData.idOrgao and the month, runs it through the shared Acesso, logs a
 * ">>" count line, and writes one line per result row. Most records start and end with "000000"; a
 * few use a three-digit prefix, a seven-digit counter and a closing "*". Some exports write
 * nothing unless the month is 1. exportBankReconciliation and exportJournals continue a numbering
 * kept in CONTABIL_PARAMETRO and write the next value back after closing their files.
 */
package app.galvito;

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

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import relatorio.RptConciliacaoBancoCompensado;
import relatorio.RptConciliacaoBancoCompensado.Tabela;
import relatorio.RptConciliacaoBancoCompensado.TipoConciliacao;

/**
 * Writes the monthly GALVITO text files, one file per record kind, into outputDir. Each file is
 * named entityCode, then the month in the "00" pattern, then fileNumber, then a fixed suffix.
 * Entity code "123", month 3 and file number 1 give "123031Acao.txt". Problems found in the data
 * are logged to logArea as "Erro" lines, and in most methods the record is still written.
 */
public class GalvitoExporter {

    /**
     * Receives every logLine message. The constructor empties it, so the log of a new exporter
     * starts blank.
     */
    private JTextArea logArea;
    /**
     * Runs every query in the class. getVector and getMatrizPura results are read row by row as
     * Object[], and executarSQLDireto stores the two sequence counters.
     */
    private Acesso database;
    private String outputDir;
    private XStream xstream;
    /**
     * Month being exported, expected in 1..12. It feeds the SQL month filters, the two-digit part
     * of every file name, the month-1-only branches and daysInMonth.
     */
    private int month;
    /**
     * Appended right after the two-digit month in every file name with no padding, so entity
     * "123", month 3 and file number 12 give "1230312Acao.txt".
     */
    private int fileNumber;
    /**
     * First part of every file name. It is also written into the unit records (7 places) and the
     * identification record (10 places).
     */
    private String entityCode;

    /**
     * Stores the export settings and clears the log area. No query runs here; the first database
     * access comes from whichever export method is called first, and no method in the class
     * reassigns month, fileNumber or entityCode afterwards.
     */
    public GalvitoExporter(JTextArea area, Acesso database, String outputDir, int month, int fileNumber, String entityCode) {
        this.logArea = area;
        this.database = database;
        this.outputDir = outputDir;
        this.xstream = new XStream();
        this.month = month;
        this.fileNumber = fileNumber;
        this.entityCode = entityCode;
        clearLog();
    }

    /**
     * Inserts at the document's current length, so earlier messages stay in place and each message
     * ends with its own newline. A BadLocationException leaves the log unchanged and is not passed
     * on.
     */
    private void logLine(String message) {
        Document doc = logArea.getDocument();
        try {
            doc.insertString(doc.getLength(), message + "\n", null);
        } catch (BadLocationException ex) {
        }
    }

    private void clearLog() {
        logArea.setText("");
    }

    /**
     * Type 1 checks the value with Util.cpfValido and type 2 with Util.cgcValido, after
     * Util.desmascarar removes the characters . - / and backslash. Every other type counts as
     * valid. exportUnits is the only caller here and always passes type 2.
     */
    private boolean isValidDocument(String document, int type) {
        if (type == 1) {
            return Util.cpfValido(Util.desmascarar(".-/\\", document));
        }
        if (type == 2) {
            return Util.cgcValido(Util.desmascarar(".-/\\", document));
        }
        return true;
    }

    /**
     * Looks up a level-6 plan account whose ID_PLANO is the digit 4 followed by code, so code
     * "11125000" matches ID_PLANO "411125000". Returns the first row's ID_PLANO, or "00000000"
     * when nothing matches. Callers pass 8 characters, or 9 for revenue codes starting with 9.
     */
    public String lookupPlanId(String code) {
        String entryId = "00000000";
        String sql = "SELECT ID_PLANO FROM CONTABIL_PLANO_CONTA WHERE NIVEL = 6 AND ID_PLANO = '4'||'" + code + "'";
        Vector entry = database.getVector(sql);
        if (entry.size() > 0) {
            Object[] row = (Object[]) entry.get(0);
            entryId = Util.extrairStr(row[0]);
        }
        return entryId;
    }

    /**
     * Counts CONTABIL_DECRETO rows whose ID_DECRETO equals sourceId. COUNT(*) returns one row even
     * when nothing matches, so the result is then 0. exportBudgetUpdates calls this once per
     * exported row.
     */
    public int countDecretos(String sourceId) {
        int total = 0;
        String sql = "SELECT COUNT(*) FROM CONTABIL_DECRETO WHERE ID_DECRETO = " + Util.quotarStr(sourceId);
        Vector entry = database.getVector(sql);
        if (entry.size() > 0) {
            Object[] row = (Object[]) entry.get(0);
            total = Util.extrairInteiro(row[0]);
        }
        return total;
    }

    /**
     * Sums the month's type-1 credits of this organ and year twice, once over positive values and
     * once over negative ones, and passes only when the two cancel. Example: 5,000.00 credited and
     * -5,000.00 annulled log two OK lines and return true; 5,000.00 and -3,000.00 log both sums as
     * errors plus a hint and return false. Nothing is written to a file, and any failure is
     * rethrown as a RuntimeException.
     */
    public boolean checkCreditConsistency() {
        try {
            String sql = "";

            logLine(">> Verificando consistência dos créditos adicionais");

            double sumPositive = 0;
            double sumNegative = 0;

            sql = "SELECT SUM(VALOR)\n"
                    + "FROM CONTABIL_CREDITO\n"
                    + "WHERE VALOR > 0\n"
                    + "AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND ID_TIPOCRED = 1"
                    + "\nAND EXTRACT(MONTH FROM DATA) = " + month + ""
                    + "\nAND EXTRACT(YEAR FROM DATA) = " + AccountingDialogs.exercicio + "";

            Vector entry = database.getVector(sql);
            // An aggregate without GROUP BY yields one row, NULL when no credit matches, so there
            // is a row to read here.
            Object[] row = (Object[]) entry.get(0);

            sumPositive = Util.extrairDouble(row[0]);

            sql = "SELECT SUM(VALOR)\n"
                    + "FROM CONTABIL_CREDITO\n"
                    + "WHERE VALOR < 0\n"
                    + "AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND ID_TIPOCRED = 1"
                    + "\nAND EXTRACT(MONTH FROM DATA) = " + month + ""
                    + "\nAND EXTRACT(YEAR FROM DATA) = " + AccountingDialogs.exercicio + "";

            entry = database.getVector(sql);
            row = (Object[]) entry.get(0);

            sumNegative = Util.extrairDouble(row[0]);

            // sumNegative is already negative, so adding it compares magnitudes: 200.00 + -200.00
            // gives 0 and passes, while 200.00 + -150.00 gives 50.00 and fails.
            if ((sumPositive + sumNegative) != 0) {
                logLine("   * Erro >> Creditado: " + Util.parseSqlToBrFloat(sumPositive));
                logLine("   * Erro >> Anulado  : " + Util.parseSqlToBrFloat(sumNegative));
                logLine("   * Antes de gerar o GALVITO verifique os créditos adicionais");
                return false;
            } else {
                logLine("   * OK >> Creditado: " + Util.parseSqlToBrFloat(sumPositive));
                logLine("   * OK >> Anulado  : " + Util.parseSqlToBrFloat(sumNegative));
            }
            return true;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes one forecast line per parent revenue code with the summed budgeted value of its child
     * fichas. In month 1 only fichas of this year with positive VL_ORCADA registered in month 1
     * count; other months run the query with ID_EXERCICIO = 0 and no month filter. Layout:
     * "000000", year, 9-place code, 16-place amount, "000000".
     */
    public void exportForecastRevenue() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        if (month == 1) {
            sql = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "\nWHERE FH.VL_ORCADA > 0 AND FH.COMP_CADASTRO = " + month + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "GROUP BY S.ID_RECEITA ORDER BY 1";
        } else {
            sql = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "\nWHERE FH.ID_EXERCICIO = 0 \nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nGROUP BY S.ID_RECEITA ORDER BY 1";
        }

        // The logged count is the number of rows fetched, logged before the file is opened.
        entry = database.getVector(sql);
        logLine(">> Receitas previstas exportadas - " + entry.size());
        try {
            // Every export builds its file name the same way: outputDir, a slash, entityCode, the
            // two-digit month, fileNumber and the record name.
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "ReceitaPrevista.txt");
            // PrintWriter creates the file or empties an existing one, so rerunning an export
            // replaces its earlier output.
            PrintWriter pw = new PrintWriter(file);
            row = null;
            for (int i = 0; i < entry.size(); i++) {
                line = "";
                row = (Object[]) entry.get(i);
                line += "000000";
                line += AccountingDialogs.exercicio;
                // Codes starting with 9 keep nine characters when they have them; every other code
                // is cut to its first eight. Example: "11125001" is written from 8 characters,
                // "917210199" from all 9. A code shorter than 8 characters makes substring throw,
                // which ends the export through the RuntimeException below.
                if (Util.extrairStr(row[0]).substring(0, 1).equals("9")) {
                    if (Util.extrairStr(row[0]).length() >= 9) {
                        line += Util.Texto.strZero(Util.extrairStr(row[0]).substring(0, 9), 9);
                    } else {
                        // A "9" code with only 8 characters is still written, padded to 9. The
                        // error is logged only when GalvitoCodes also rejects the 8-character code.
                        line += Util.Texto.strZero(Util.extrairStr(row[0]).substring(0, 8), 9);
                        boolean isValidCode = GalvitoCodes.receitaValida(Util.extrairStr(row[0]).substring(0, 8), AccountingDialogs.exercicio, null);
                        if (!isValidCode) {
                            logLine("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(row[0]).substring(0, 8));
                        }
                    }
                } else {
                    line += Util.Texto.strZero(Util.extrairStr(row[0]).substring(0, 8), 9);
                    // Codes not starting with 9 are checked with GalvitoCodes.receitaValida for
                    // this year; an invalid one is logged but still written.
                    boolean isValidCode = GalvitoCodes.receitaValida(Util.extrairStr(row[0]).substring(0, 8), AccountingDialogs.exercicio, null);
                    if (!isValidCode) {
                        logLine("   * Erro >> Codigo da receita nao e valido no GALVITO - " + Util.extrairStr(row[0]).substring(0, 8));
                    }
                }
                // Negative sums are written as their absolute value, so -1,200.50 and 1,200.50
                // produce the same field.
                double vlOrcada = 0;
                if (Util.extrairDouble(row[1]) >= 0) {
                    vlOrcada = Util.extrairDouble(row[1]);
                } else {
                    vlOrcada = Util.extrairDouble(row[1]) * -1;
                }
                // The amount goes through Util.parseSqlToBrFloat before strZero fills 16 places;
                // the other amount fields of the class use the same pair.
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(vlOrcada), 16);
                line += "000000";
                pw.println(line);
            }
            // close flushes the buffered lines into the file; before it runs the file may still be
            // empty.
            pw.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes one line per distinct parent revenue code and name, linking the code to its plan
     * account. In month 1 fichas without COMP_CADASTRO also count; later months take only fichas
     * registered in that month.
     */
    public void exportBudgetRevenueRelations() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        if (month == 1) {
            sql = "SELECT DISTINCT S.ID_RECEITA, S.NOME\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO = " + month + ") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 1";
        } else {
            sql = "SELECT DISTINCT S.ID_RECEITA, S.NOME\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "WHERE FH.COMP_CADASTRO = " + month + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 1";
        }

        entry = database.getVector(sql);
        logLine(">> Relacionamento receita orcamentaria exportadas - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "RelacionamentoReceitaOrcamentaria.txt");
            PrintWriter pw = new PrintWriter(file);
            row = null;
            for (int i = 0; i < entry.size(); i++) {
                row = (Object[]) entry.get(i);
                // Codes shorter than 8 characters are logged and the row is skipped, which keeps
                // every substring call below in range.
                if (Util.extrairStr(row[0]).length() < 8) {
                    logLine("   * Erro >> Receita classificada errada minimo de 8 caracteres - " + Util.extrairStr(row[0]));
                } else {
                    line = "";
                    line += "000000";
                    String revenueCode;
                    if (Util.extrairStr(row[0]).substring(0, 1).equals("9")) {
                        if (Util.extrairStr(row[0]).length() >= 9) {
                            revenueCode = Util.extrairStr(row[0]).substring(0, 9);
                        } else {
                            revenueCode = Util.extrairStr(row[0]).substring(0, 8);
                            boolean isValidCode = GalvitoCodes.receitaValida(Util.extrairStr(row[0]).substring(0, 8), AccountingDialogs.exercicio, null);
                            if (!isValidCode) {
                                logLine("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(row[0]).substring(0, 8));
                            }
                        }
                    } else {
                        revenueCode = Util.extrairStr(row[0]).substring(0, 8);
                        boolean isValidCode = GalvitoCodes.receitaValida(Util.extrairStr(row[0]).substring(0, 8), AccountingDialogs.exercicio, null);
                        if (!isValidCode) {
                            logLine("   * Erro >> Codigo da receita nao e valido no GALVITO - " + Util.extrairStr(row[0]).substring(0, 8));
                        }
                    }
                    // The same code fills 9 places both before and after the 80-character name.
                    line += Util.Texto.strZero(revenueCode, 9);
                    line += Util.Texto.alinharEsquerda(row[1], 80);
                    line += Util.Texto.strZero(revenueCode, 9);
                    String planId;
                    // The lookup key follows the rule of the code field: nine characters only for
                    // codes that start with 9 and are that long, otherwise eight.
                    if (revenueCode.substring(0, 1).equals("9")) {
                        if (Util.extrairStr(row[0]).length() >= 9) {
                            planId = lookupPlanId(Util.extrairStr(row[0]).substring(0, 9));
                        } else {
                            planId = lookupPlanId(Util.extrairStr(row[0]).substring(0, 8));
                        }
                    } else {
                        planId = lookupPlanId(Util.extrairStr(row[0]).substring(0, 8));
                    }
                    if (planId.length() == 0) {
                        logLine("   * Erro >> Conta contabil nao foi cadastrada - " + Util.extrairStr(row[0]));
                    } else {
                        line += Util.Texto.strZero(planId, 15);
                    }
                    line += "000000";
                    pw.println(line);
                }
            }
            pw.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes one line per distinct plan account and ID_RTCE of extra-budget fichas, leaving out
     * plan accounts starting with 21216. Month 1 takes fichas whose COMP_CADASTRO is null or at
     * most 1; later months need COMP_CADASTRO equal to the month.
     */
    public void exportExtraRevenueRelations() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        if (month == 1) {
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_RTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO <= " + month + ") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 1,2";
        } else {
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_RTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE FH.COMP_CADASTRO = " + month + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 1,2";
        }
        entry = database.getVector(sql);
        logLine(">> Receitas extras exportadas - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "RelacionamentoReceitaExtra.txt");
            PrintWriter pw = new PrintWriter(file);
            row = null;
            for (int i = 0; i < entry.size(); i++) {
                row = (Object[]) entry.get(i);
                line = "";
                line += "000000";
                // Integer.parseInt drops leading zeros before strZero refills 15 places, and
                // throws NumberFormatException for any plan id that is not all digits or exceeds
                // 2147483647, which ends the export through the catch below.
                line += Util.Texto.strZero(Integer.parseInt(Util.extrairStr(row[0])), 15);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 8);
                line += "000000";
                pw.println(line);
                // The check runs after println, so a row without a relation code is still written,
                // with a blank 8-character field.
                if (Util.extrairStr(row[1]).length() == 0) {
                    logLine("   * Erro >> E necessario informar o codigo de relacionamento do TCE - " + Util.extrairStr(row[0]));
                }
            }
            pw.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same layout as exportExtraRevenueRelations with ID_DTCE as the relation code and without the
     * exclusion of plan accounts starting with 21216; in month 1 COMP_CADASTRO must be null or
     * equal to 1.
     */
    public void exportExtraExpenseRelations() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        if (month == 1) {
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_DTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO = " + month + ") AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 1,2";
        } else {
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_DTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE FH.COMP_CADASTRO = " + month + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 1,2";
        }

        entry = database.getVector(sql);
        logLine(">> Despesas extras exportadas - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "RelacionamentoDespesaExtra.txt");
            PrintWriter pw = new PrintWriter(file);
            row = null;
            for (int i = 0; i < entry.size(); i++) {
                row = (Object[]) entry.get(i);
                line = "";
                line += "000000";
                line += Util.Texto.strZero(Integer.parseInt(Util.extrairStr(row[0])), 15);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 8);
                line += "000000";
                pw.println(line);
                if (Util.extrairStr(row[1]).length() == 0) {
                    logLine("   * Erro >> E necessario informar o codigo de relacionamento do TCE - " + Util.extrairStr(row[0]));
                }
            }
            pw.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only in month 1: writes one line per EXERCICIO row of this year with the LDO date and number
     * followed by the law date and number. Each missing field is logged, and the line is written
     * with that field blank.
     */
    public void exportBudgetRevenue() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        if (month == 1) {
            sql = "SELECT NU_LDO, DT_LDO, NU_LEI, DT_LEI\n"
                    + "FROM EXERCICIO\n"
                    + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "ORDER BY 1,2";

            entry = database.getVector(sql);
            logLine(">> Orcamento exportado - " + entry.size());
            try {
                File file = new File(outputDir + "/" + entityCode
                        + Util.formatar("00", month)
                        + fileNumber + "Orcamento.txt");
                PrintWriter pw = new PrintWriter(file);
                row = null;
                for (int i = 0; i < entry.size(); i++) {
                    row = (Object[]) entry.get(i);

                    if (Util.extrairStr(row[0]).length() == 0) {
                        logLine("   * Erro >> E necessario informar o numero da lei LDO em Cadastro -> Abertura de exercicio");
                    }
                    if (Util.extrairStr(row[1]).length() == 0) {
                        logLine("   * Erro >> E necessario informar a data da LDO em Cadastro -> Abertura de exercicio");
                    }
                    if (Util.extrairStr(row[2]).length() == 0) {
                        logLine("   * Erro >> E necessario informar o numero da lei em Cadastro -> Abertura de exercicio");
                    }
                    if (Util.extrairStr(row[3]).length() == 0) {
                        logLine("   * Erro >> E necessario informar a data da lei de diretrizes em Cadastro -> Abertura de exercicio");
                    }

                    line = "";
                    line += "000000";
                    line += AccountingDialogs.exercicio;
                    // Fields go out as LDO date, LDO number, law date, law number, which is not
                    // the column order of the query. Each date is converted by
                    // Util.parseSqlToBrDate and loses its slashes to fit 8 places.
                    line += Util.Texto.alinharEsquerda(Util.desmascarar("/", Util.parseSqlToBrDate(Util.extrairStr(row[1]))), 8);
                    line += Util.Texto.alinharEsquerda(Util.extrairStr(row[0]), 8);
                    line += Util.Texto.alinharEsquerda(Util.desmascarar("/", Util.parseSqlToBrDate(Util.extrairStr(row[3]))), 8);
                    line += Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 8);
                    line += "000000";
                    pw.println(line);
                }
                pw.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Only in month 1: one record for the organ itself and one per budget unit of type 'U' in this
     * year, merged by UNION and ordered by id. The organ's TIPO_ORGAO becomes 1, 2, 5 or 6, and 99
     * for any other value; units always get 3. Records carry the prefix "050".
     */
    public void exportUnits() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        if (month == 1) {
            sql = "SELECT ID_ORGAO, NOME, CNPJ, CASE TIPO_ORGAO WHEN 'P' THEN '1' WHEN 'C' THEN '2' WHEN 'A' THEN '5' WHEN 'F' THEN '6' ELSE '99' END\n"
                    + "FROM CONTABIL_ORGAO\n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "UNION"
                    + "\nSELECT U.ID_UNIDADE, U.NOME, O.CNPJ, '3'"
                    + "\nFROM CONTABIL_UNIDADE U"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = U.ID_ORGAO"
                    + "\nWHERE U.TIPO_UNIDADE = 'U' AND U.ID_EXERCICIO = " + AccountingDialogs.exercicio + ""
                    + "\nAND U.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\nORDER BY 1";

            entry = database.getVector(sql);
            logLine(">> Unidades orcamentarias exportadas - " + entry.size());
            try {
                File file = new File(outputDir + "/" + entityCode
                        + Util.formatar("00", month)
                        + fileNumber + "UnidadeOrcamentaria.txt");
                PrintWriter pw = new PrintWriter(file);
                row = null;
                // count is local, so record numbering restarts at 1 on every call.
                int count = 1;
                for (int i = 0; i < entry.size(); i++) {
                    line = "";
                    row = (Object[]) entry.get(i);

                    // Unit rows carry the organ's CNPJ from the join, so an invalid organ CNPJ is
                    // logged once per record.
                    boolean isValidDoc = isValidDocument(Util.extrairStr(row[2]), 2);
                    if (!isValidDoc) {
                        logLine("   * Erro >> CNPJ invalido favor corrigir - " + Util.extrairStr(row[0]));
                    }

                    line += "050";
                    // count++ numbers the records 1, 2, 3 in query order, written as seven digits.
                    line += Util.formatar("0000000", count++);
                    line += " ";
                    // The id is cut to five characters and must have at least five, or substring
                    // throws and ends the export.
                    line += Util.Texto.alinharEsquerda(Util.extrairStr(row[0]).substring(0, 5), 5);
                    line += Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 60);
                    // The type code is filled to two places, so both the one-digit codes and 99
                    // take the same width.
                    line += Util.Texto.strZero(Util.extrairStr(row[3]), 2);
                    line += Util.Texto.strZero(entityCode, 7);
                    line += " ";
                    line += Util.Texto.strZero(Util.extrairStr(row[2]), 14);
                    line += "*";
                    pw.println(line);
                }
                pw.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Only in month 1: one line per distinct program of this year with a 4-place code, 70-place
     * name and 150-place objective. Short codes and missing objectives are logged, and the line is
     * still written.
     */
    public void exportPrograms() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        if (month == 1) {
            sql = "SELECT DISTINCT ID_PROGRAMA, NOME, OBJETIVO\n"
                    + "FROM CONTABIL_PROGRAMA\n"
                    + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "ORDER BY 1";

            // Uses getMatrizPura instead of getVector; the rows are still read as Object[].
            entry = database.getMatrizPura(sql);
            logLine(">> Programas exportadas - " + entry.size());
            try {
                File file = new File(outputDir + "/" + entityCode
                        + Util.formatar("00", month)
                        + fileNumber + "Programas.txt");
                PrintWriter pw = new PrintWriter(file);
                row = null;
                for (int i = 0; i < entry.size(); i++) {
                    line = "";
                    row = (Object[]) entry.get(i);
                    if (Util.extrairStr(row[0]).length() < 4) {
                        logLine("   * Erro >> Codigo do programa deve conter 4 digitos - " + Util.extrairStr(row[0]));
                    }

                    if (Util.extrairStr(row[2]).length() == 0) {
                        logLine("   * Erro >> E necessario informar o objetivo do programa acesso o modulo de programa e clique em inserir objetivo - " + Util.extrairStr(row[0]));
                    }

                    line += "000000";
                    line += Util.Texto.alinharEsquerda(Util.extrairStr(row[0]), 4);
                    line += Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 70);
                    line += Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 150);
                    line += "000000";
                    pw.println(line);
                }
                pw.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs in every month: writes the projects of this organ and year registered in the current
     * month. The last data field is the first character of the project code.
     */
    public void exportActions() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        sql = "SELECT ID_PROJETO, NOME\n"
                + "FROM CONTABIL_PROJETO\n"
                + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND COMP_CADASTRO = " + month + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY 1";

        entry = database.getVector(sql);
        logLine(">> Acoes exportadas - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "Acao.txt");
            PrintWriter pw = new PrintWriter(file);
            row = null;
            for (int i = 0; i < entry.size(); i++) {
                line = "";
                row = (Object[]) entry.get(i);
                if (Util.extrairStr(row[0]).length() < 4) {
                    logLine("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(row[0]));
                }
                line += "000000";
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[0]), 4);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 70);
                // substring(0, 1) needs a non-empty code; an empty ID_PROJETO throws and ends the
                // export.
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[0]).substring(0, 1), 1);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes one line per combination of budget unit, function, subfunction, program, project and
     * first six characters of the expense code, with the summed non-zero budgeted value. UO is the
     * parent of the ficha's unit and FU the parent of its subfunction. Months other than 1 query
     * the organ id '000000' instead of the configured one.
     */
    public void exportAppropriations() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        if (month == 1) {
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
                    + "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,"
                    + "\nPJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)"
                    + "\nORDER BY 2,3,4,5,6,7";
        } else {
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
                    + "AND FH.ID_ORGAO = '000000'" + "\n"
                    + "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA," + "\n"
                    + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)" + "\n"
                    + "ORDER BY 2,3,4,5,6,7";
        }
        entry = database.getMatrizPura(sql);
        logLine(">> Dotações exportadas - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "Dotacao.txt");
            PrintWriter pw = new PrintWriter(file);
            row = null;
            for (int i = 0; i < entry.size(); i++) {
                row = (Object[]) entry.get(i);
                if (Util.extrairStr(row[0]).length() < 4) {
                    logLine("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(row[0]));
                }
                line = "";
                // Layout after the leading zeros: year 4, unit 5, function 2, subfunction 3,
                // program 4, project 4, then a "000000" block, element 6 and amount 16.
                line += "000000";
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[0]), 4);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 5);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 2);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[3]), 3);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[4]), 4);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[5]), 4);
                line += "000000";
                // The element code comes after the middle "000000" block, not directly after the
                // project.
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[6]), 6);
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[7])), 16);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only in month 1: writes a single record with prefix "000", counter 1, the literal
     * "BAL200700", the entity code in 10 places, the year, a three-digit month code, the value of
     * Util.hoje() without slashes, a "1", a blank and a 50-place empty field before the closing
     * "*".
     */
    public void exportIdentification() {
        String line = "";

        if (month == 1) {
            logLine(">> Identificação das Informações - 1 ");
            try {
                File file = new File(outputDir + "/" + entityCode
                        + Util.formatar("00", month)
                        + fileNumber + "IdentificacaodasInformacoes.txt");
                PrintWriter pw = new PrintWriter(file);
                int count = 1;
                line += "000";
                line += Util.formatar("0000000", count);
                line += " ";
                line += "BAL200700";
                line += Util.Texto.strZero(entityCode, 10);
                line += AccountingDialogs.exercicio;
                if (month == 1) {
                    line += "401";
                } else if (month == 2) {
                    line += "402";
                } else if (month == 3) {
                    line += "403";
                } else if (month == 4) {
                    line += "404";
                } else {
                    line += "999";
                }

                line += Util.hoje().replaceAll("/", "");
                line += "1";
                /* Blank space */
                line += " ";
                line += Util.Texto.alinharEsquerda("", 50);
                line += "*";
                pw.println(line);
                pw.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Writes one line per bank account of this organ, leaving out accounts whose plan id starts
     * with 11113 or 11111, ordered by bank code then account number. Month 1 takes accounts
     * registered in month 1 or earlier; later months only those registered in that month.
     */
    public void exportBankAccounts() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        if (month == 1) {
            sql = "SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO\n"
                    + "FROM CONTABIL_CONTA C\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n"
                    + "AND C.COMP_CADASTRO <= " + month + " AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 2,1";
        } else {
            sql = "SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO\n"
                    + "FROM CONTABIL_CONTA C\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n"
                    + "AND C.COMP_CADASTRO = " + month + " AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 2,1";
        }
        entry = database.getVector(sql);
        logLine(">> Contas bancarias exportadas - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "CadastroContas.txt");
            PrintWriter pw = new PrintWriter(file);
            row = null;
            for (int i = 0; i < entry.size(); i++) {
                row = (Object[]) entry.get(i);
                // A missing bank code or agency is logged; the line is still written with that
                // field filled by strZero.
                if (Util.extrairStr(row[1]).length() == 0) {
                    logLine("   * Erro >> É necessario informar o codigo FEBRABAN - Conta " + Util.extrairStr(row[0]));
                }
                if (Util.extrairStr(row[2]).length() == 0) {
                    logLine("   * Erro >> É necessario informar a agencia - Conta " + Util.extrairStr(row[0]));
                }
                line = "";
                line += "000000";
                // The account number is trimmed, fitted to 12 places, stripped of . - / and
                // trimmed again before strZero fills 12 places, so "1234-5" and "12345" give the
                // same field.
                line += Util.Texto.strZero(Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(row[0]).trim(), 12)).trim(), 12);
                line += Util.Texto.strZero(Util.extrairStr(row[1]), 3);
                line += Util.Texto.strZero(Util.extrairStr(row[2]), 6);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[3]), 60);
                // The plan id goes through Integer.parseInt, so a non-numeric or over-long
                // ID_PLANO throws and ends the export.
                line += Util.Texto.strZero(Integer.parseInt(Util.extrairStr(row[4])), 15);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The first SELECT sums the month's positive credits per appropriation, decree, credit type
     * and additional-credit kind and marks them '1'; the second sums the negative ones, flips
     * their sign and marks them '2'. Column 11 is 10 for fichas of type 'X' and ID_TIPOCRED
     * otherwise, and GROUP BY 11 groups by that column.
     */
    public void exportBudgetUpdates() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        sql = "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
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
                + "AND EXTRACT(MONTH FROM C.DATA) = " + month
                + "\nGROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,"
                + "\nPJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), C.ID_DECRETO, 11, C.CREDITO_ADICIONAL"
                + "\nUNION"
                + "\nSELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,"
                + "\nPJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(C.VALOR) * -1, C.ID_DECRETO, '2', CASE FH.TIPO_FICHA WHEN 'X' THEN 10 ELSE C.ID_TIPOCRED END, C.CREDITO_ADICIONAL"
                + "\nFROM CONTABIL_CREDITO C"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nWHERE C.VALOR < 0 AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND EXTRACT(MONTH FROM C.DATA) = " + month
                + "\nGROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,"
                + "\nPJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), C.ID_DECRETO, 11, C.CREDITO_ADICIONAL"
                + "\nORDER BY 2,3,4,5,6,7";

        entry = database.getVector(sql);
        logLine(">> Atualizações orcamentarias exportadas - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "AtualizacaoOrcamentaria.txt");
            PrintWriter pw = new PrintWriter(file);
            row = null;
            for (int i = 0; i < entry.size(); i++) {
                row = (Object[]) entry.get(i);
                if (Util.extrairStr(row[0]).length() < 4) {
                    logLine("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(row[0]));
                }
                // One COUNT query per row; a decree number without a CONTABIL_DECRETO row is
                // logged and the line is still written.
                if (countDecretos(Util.extrairStr(row[8])) == 0) {
                    logLine("   * Erro >> Decreto nao foi localizado -> " + Util.extrairStr(row[8]));
                }
                line = "";
                line += "000000";
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[0]), 4);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 5);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 2);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[3]), 3);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[4]), 4);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[5]), 4);
                line += "000000";
                // The decree number is left-aligned in 8 places, right before the two-character
                // update code.
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[8]), 8);

                // Credited rows: update code from credit type (row[10]) and additional-credit kind (row[11])
                if (Util.extrairStr(row[9]).equals("1")) {
                    // Worked cases: type 3 with kind 1 writes "02", type 1 with kind 2 writes
                    // "08", type 2 with kind 2 writes "09". Kind 3 writes "10" for any type, since
                    // every earlier test needs kind 1 or 2. Type 7 writes "11" unless the kind is
                    // 3. Any other pair, such as type 10 from an 'X' ficha with kind 1, writes
                    // nothing, leaving the line two characters shorter.
                    if (Util.extrairInteiro(row[10]) == 4 && Util.extrairInteiro(row[11]) == 1) {
                        line += Util.formatar("00", 1);
                    } else if (Util.extrairInteiro(row[10]) == 3 && Util.extrairInteiro(row[11]) == 1) {
                        line += Util.formatar("00", 2);
                    } else if (Util.extrairInteiro(row[10]) == 2 && Util.extrairInteiro(row[11]) == 1) {
                        line += Util.formatar("00", 3);
                    } else if (Util.extrairInteiro(row[10]) == 1 && Util.extrairInteiro(row[11]) == 1) {
                        line += Util.formatar("00", 4);
                    } else if (Util.extrairInteiro(row[10]) == 5 && Util.extrairInteiro(row[11]) == 1) {
                        line += Util.formatar("00", 5);
                    } else if (Util.extrairInteiro(row[10]) == 4 && Util.extrairInteiro(row[11]) == 2) {
                        line += Util.formatar("00", 6);
                    } else if (Util.extrairInteiro(row[10]) == 3 && Util.extrairInteiro(row[11]) == 2) {
                        line += Util.formatar("00", 7);
                    } else if (Util.extrairInteiro(row[10]) == 2 && Util.extrairInteiro(row[11]) == 2) {
                        line += Util.formatar("00", 9);
                    } else if (Util.extrairInteiro(row[10]) == 1 && Util.extrairInteiro(row[11]) == 2) {
                        line += Util.formatar("00", 8);
                    } else if (Util.extrairInteiro(row[11]) == 3) {
                        line += Util.formatar("00", 10);
                    } else if (Util.extrairInteiro(row[10]) == 7) {
                        line += Util.formatar("00", 11);
                    }
                } else {
                    // Rows from the negative-credit SELECT get "11" whatever their type and kind.
                    line += "11";
                }
                // After the update code come the 6-character element and the 16-place amount.
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[6]), 6);
                // For '2' rows the query already multiplied the sum by -1, so an annulment summing
                // to -800.00 is written as 800.00.
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[7])), 16);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the decrees dated in this month and year for this organ, ordered by decree number.
     * Each line holds the year, the decree number and then the law number, each filled to 8
     * places; blanks are logged but still written.
     */
    public void exportDecrees() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        sql = "SELECT ID_LEI, ID_DECRETO\n"
                + "FROM CONTABIL_DECRETO\n"
                + "WHERE EXTRACT(MONTH FROM DATA) = " + month + " AND EXTRACT(YEAR FROM DATA) = " + AccountingDialogs.exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY 2";

        entry = database.getVector(sql);
        logLine(">> Decretos - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "Decretos.txt");
            PrintWriter pw = new PrintWriter(file);
            row = null;
            for (int i = 0; i < entry.size(); i++) {
                line = "";
                row = (Object[]) entry.get(i);
                if (Util.extrairStr(row[0]).length() == 0) {
                    logLine("   * Erro >> É necessario informar número do lei");
                }
                if (Util.extrairStr(row[1]).length() == 0) {
                    logLine("   * Erro >> É necessario informar número da decreto");
                }
                line += "000000";
                line += AccountingDialogs.exercicio;
                line += Util.Texto.strZero(Util.extrairStr(row[1]), 8);
                line += Util.Texto.strZero(Util.extrairStr(row[0]), 8);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes one line per 'EMO' commitment of this organ and year dated in this month, with its
     * ficha's unit, function plus subfunction, program, project, subelement, bidding data, type,
     * date, value, history, supplier document, goal and work number. The checks below only log;
     * the line is built even when a check fails.
     */
    public void exportEmpenhos() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, FU.ID_FUNCAO||SU.ID_FUNCAO, FH.ID_PROGRAMA, FH.ID_PROJETO, SE.ID_DESPESA,\n"
                + "E.ID_MODALIDADE, E.ID_LICITACAO, E.ID_EMPENHO, E.TIPO_EMPENHO, E.DATA, E.VALOR, E.HISTORICO, F.CPF_CNPJ, E.ID_META, E.ID_OBRA\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "WHERE TIPO_DESPESA = 'EMO' AND EXTRACT(MONTH FROM E.DATA) = " + month + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY E.ID_EMPENHO";

        System.err.println(sql);

        entry = database.getVector(sql);
        logLine(">> Empenhos - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "Empenhos.txt");
            PrintWriter pw = new PrintWriter(file);
            row = null;
            for (int i = 0; i < entry.size(); i++) {
                row = (Object[]) entry.get(i);
                if (Util.extrairStr(row[1]).length() == 0) {
                    logLine("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha " + Util.extrairStr(row[0]));
                }
                if (Util.extrairStr(row[2]).length() == 0) {
                    logLine("   * Erro >> O codigo do programa deve ter 5 digitos - Ficha " + Util.extrairStr(row[0]));
                }
                // The bidding number is required unless the modality is 9.
                if (Util.extrairStr(row[7]).length() == 0 && Util.extrairInteiro(row[6]) != 9) {
                    logLine("   * Erro >> O codigo da licitacao deve ter 8 digitos - Empenho " + Util.extrairStr(row[8]));
                }
                if (Util.extrairStr(row[14]).length() == 0) {
                    logLine("   * Erro >> É obrigatorio selecionar meta para o empenho - " + Util.extrairStr(row[8]));
                }
                // A work number is required only when the goal is 4.
                if (Util.extrairStr(row[15]).length() == 0 && Util.extrairInteiro(row[14]) == 4) {
                    logLine("   * Erro >> E obrigatorio ter um numero de obra para este empenho - " + Util.extrairStr(row[8]));
                }
                // Histories shorter than 100 characters are logged; the field itself is 510 places
                // wide.
                if (Util.extrairStr(row[12]).length() < 100) {
                    logLine("   * Erro >> Historico do empenho precisar ter no minimo 100 caracteres - " + Util.extrairStr(row[8]));
                }
                line = "";
                line += "000000";
                line += AccountingDialogs.exercicio;
                // The unit is cut to five characters; a unit id shorter than five throws and ends
                // the export.
                line += Util.Texto.strZero(Util.extrairStr(row[1]).substring(0, 5), 5);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 5);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[3]), 4);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[4]), 4);
                line += "000000";
                // The subelement code is split into fields of 1, 1, 2, 2 and 2 characters, so
                // "33903001" gives 3, 3, 90, 30, 01; a code shorter than 8 characters throws.
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[5]).substring(0, 1), 1);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[5]).substring(1, 2), 1);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[5]).substring(2, 4), 2);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[5]).substring(4, 6), 2);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[5]).substring(6, 8), 2);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[6]), 1);
                line += Util.Texto.strZero(Util.extrairStr(row[7]), 9);
                line += Util.Texto.strZero(Util.extrairStr(row[8]), 7);
                // TIPO_EMPENHO "O" maps to 1, "E" to 2 and "G" to 3; any other value keeps the
                // initial 1.
                String tipoEmp = "1";
                if (Util.extrairStr(row[9]).equals("O")) {
                    tipoEmp = "1";
                } else if (Util.extrairStr(row[9]).equals("E")) {
                    tipoEmp = "2";
                } else if (Util.extrairStr(row[9]).equals("G")) {
                    tipoEmp = "3";
                }
                line += Util.Texto.alinharEsquerda(tipoEmp, 1);
                line += Util.parseSqlToBrDate(Util.extrairDate(row[10])).replaceAll("/", "");
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[11])), 16);
                // Line breaks in the history become spaces so each commitment stays on one output
                // line.
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[12]).replaceAll("\n|\r", " "), 510);
                // The supplier's CPF or CNPJ loses / . - and surrounding blanks before strZero
                // fills 14 places, so both kinds of document share one field.
                String document = Util.Texto.alinharEsquerda(Util.desmascarar("/.-", Util.extrairStr(row[13])), 14).trim();
                line += Util.Texto.strZero(document, 14);
                System.out.println(Util.Texto.strZero(document, 14));
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[14]), 1);
                // A work number that reads as 0 is written as eight zeros.
                if (Util.extrairInteiro(row[15]) != 0) {
                    line += Util.Texto.strZero(Util.extrairStr(row[15]), 8);
                } else {
                    line += "00000000";
                }
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the month's 'EOA' entries with their value negated by the query, so annulments come
     * out positive. The last field compares each amount with Funcao.getSaldoLiquidadoBruto for the
     * same commitment id and type 'EMO'.
     */
    public void exportReversals() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, \n"
                + "E.ID_EMPENHO, E.ID_REGEMPENHO, E.DATA, E.VALOR * -1, E.HISTORICO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE TIPO_DESPESA = 'EOA' AND EXTRACT(MONTH FROM E.DATA) = " + month + "\n"
                + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY E.ID_EMPENHO";

        entry = database.getMatrizPura(sql);
        logLine(">> Estornos - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "Estorno.txt");
            PrintWriter pw = new PrintWriter(file);
            row = null;
            for (int i = 0; i < entry.size(); i++) {
                row = (Object[]) entry.get(i);
                line = "";
                line += "000000";
                line += AccountingDialogs.exercicio;
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 5);
                line += Util.Texto.strZero(Util.extrairStr(row[2]), 7);
                line += Util.Texto.strZero(Util.extrairStr(row[3]), 7);
                line += Util.parseSqlToBrDate(Util.extrairDate(row[4])).replaceAll("/", "");
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[5])), 16);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[6]).replaceAll("\n|\r", " "), 120);
                // Example: a reversal of 200.00 against a balance of 500.00 writes "N"; 500.00
                // against 500.00, or any larger amount, writes "S". This costs one extra database
                // call per row.
                double valueBruto = Funcao.getSaldoLiquidadoBruto(database, Util.extrairInteiro(row[2]), 0, "EMO", AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
                if (Util.extrairDouble(row[5]) < valueBruto) {
                    line += "N";
                } else {
                    line += "S";
                }
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes one line per 'EMO' commitment dated in this month using the commitment's own date and
     * value: year, unit 5, commitment number 7, date without slashes, amount 16.
     */
    public void exportLiquidations() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, E.DATA, E.VALOR\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE TIPO_DESPESA IN ('EMO') \n"
                + "AND EXTRACT(MONTH FROM E.DATA) = " + month + "\n"
                + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY E.ID_EMPENHO";

        entry = database.getVector(sql);
        logLine(">> Liquidação - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "Liquidacao.txt");
            PrintWriter pw = new PrintWriter(file);
            row = null;
            for (int i = 0; i < entry.size(); i++) {
                row = (Object[]) entry.get(i);
                line = "";
                line += "000000";
                line += AccountingDialogs.exercicio;
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 5);
                line += Util.Texto.strZero(Util.extrairStr(row[2]), 7);
                line += Util.parseSqlToBrDate(Util.extrairDate(row[3])).replace("/", "");
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[4])), 16);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes one line per non-annulled payment of a commitment of type EMO, SEO, EOA or SOA dated
     * in this month, ordered by payment date, with the paying account and document. A failure here
     * is only printed to standard output: the method returns normally and the log area shows
     * nothing.
     */
    public void exportPayments() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, P.DATA, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM, P.VALOR\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "WHERE P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') \n"
                + "AND EXTRACT(MONTH FROM P.DATA) = " + month + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY P.DATA";
        System.out.println(sql);
        entry = database.getVector(sql);
        logLine(">> Pagamentos - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "Pagamentos.txt");
            PrintWriter pw = new PrintWriter(file);
            row = null;
            for (int i = 0; i < entry.size(); i++) {
                row = (Object[]) entry.get(i);
                line = "";
                line += "000000";
                line += AccountingDialogs.exercicio;
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 5);
                line += Util.Texto.strZero(Util.extrairStr(row[2]), 7);
                // A parcel number that reads as 0 is written as 1.
                line += Util.Texto.strZero(Util.extrairInteiro(row[3]) != 0 ? Util.extrairInteiro(row[3]) : 1, 7);
                line += Util.parseSqlToBrDate(Util.extrairDate(row[4])).replace("/", "");
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[8])), 16);
                line += Util.Texto.strZero(Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(row[5]).trim(), 12)).trim(), 12);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[6]), 6);
                // Thirty-two blank places sit between the 6-place document and the origin code.
                line += Util.Texto.alinharEsquerda(" ", 32);
                // ID_ORIGEM is read as an integer and filled to two places.
                line += Util.Texto.strZero(Util.extrairInteiro(row[7]), 2);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Joins each retention to the payment that the FIRST 1 subquery picks among the commitment's
     * non-annulled payments of this month, year and organ, for commitments of types EMO, SEO, EME
     * and SEE. The CASE folds several ID_DTCE values into 20000017 or 20000014, and sums are
     * grouped per folded code, unit, commitment and parcel.
     */
    public void exportRetentions() {
        Vector entry = null;
        String sql = "";
        String line = "";
        Object[] row;

        sql = "SELECT case FE.ID_DTCE when '20000019' then '20000017' when '20000012' then '20000017'\n"
                + "when '20000011' then '20000017' when '20000018' then '20000017'\n"
                + "when '20000020' then '20000014' when '20000021' then '20000014' when '20000022' then '20000014' else FE.ID_DTCE end,\n\n"
                + "FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, SUM(R.VALOR)\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "JOIN CONTABIL_PAGAMENTO PG ON PG.ID_PAGTO = (SELECT FIRST 1 P2.ID_PAGTO FROM CONTABIL_PAGAMENTO P2\n"
                + "WHERE P2.ANULACAO = 'N' AND P2.ID_REGEMPENHO = R.ID_REGEMPENHO AND EXTRACT(MONTH FROM P2.DATA) = " + month + "\n"
                + "AND P2.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND P2.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")\n"
                + "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "JOIN CONTABIL_FICHA_DESPESA FD ON FD.id_ficha = E.ID_FICHA AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_ORGAO = E.ID_ORGAO\n"
                + "JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                + "JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO', 'EME', 'SEE') \n"
                + "AND PG.ANULACAO = 'N' AND EXTRACT(MONTH FROM PG.DATA) = " + month + "\n"
                + "AND PG.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND PG.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "GROUP BY 1, FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO"
                + "\nORDER BY E.ID_EMPENHO";

        System.out.println(sql);
        entry = database.getVector(sql);
        logLine(">> Retenção - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "Retencao.txt");
            PrintWriter pw = new PrintWriter(file);
            row = null;
            for (int i = 0; i < entry.size(); i++) {
                row = (Object[]) entry.get(i);
                line = "";
                line += "000000";
                line += AccountingDialogs.exercicio;
                // The unit is cut to five characters and needs at least five.
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[1]).substring(0, 5), 5);
                line += Util.Texto.strZero(Util.extrairStr(row[2]), 7);
                line += Util.extrairInteiro(row[3]) == 0 ? Util.Texto.strZero('1', 7) : Util.Texto.strZero(Util.extrairStr(row[3]), 7);
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(row[4])), 16);
                String extraId = Util.extrairStr(row[0]);
                // Worked example: ID_DTCE "20000019" is folded to "20000017" by the query and, not
                // being listed here, writes "5000000"; "20000021" is folded to "20000014" and
                // writes "4000000". Unlike most records, this one has no trailing "000000".
                if (extraId.equals("20000015")) {
                    line += "1000000";
                } else if (extraId.equals("20000016")) {
                    line += "2000000";
                } else if (extraId.equals("20000013")) {
                    line += "3000000";
                } else if (extraId.equals("20000014")) {
                    line += "4000000";
                } else {
                    line += "5000000";
                }
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the month's budget revenue per 9-character parent code in up to three kinds: 1 sums
     * positive 'REO' entries, 2 is the negated sum of 'ROA' entries, 3 the negated sum of negative
     * 'REO' entries. Example: collections of 1,000.00, an annulment of -50.00 and a deduction of
     * -30.00 on one code give three lines with 1,000.00, 50.00 and 30.00.
     */
    public void exportBudgetRevenueTotals() {
        Vector entry = null;
        String sql = "";
        String line = "";

        sql = "select substring(S.ID_RECEITA from 1 for 9), 1, sum(LR.VALOR)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and LR.VALOR > 0 and extract(month from LR.DATA) = " + month + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(S.ID_RECEITA from 1 for 9), 2, sum(LR.VALOR * -1)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "where LR.TIPO = 'ROA' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and extract(month from LR.DATA) = " + month + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(S.ID_RECEITA from 1 for 9), 3, sum(LR.VALOR * -1)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and LR.VALOR < 0 and extract(month from LR.DATA) = " + month + "\n"
                + "group by 1\n"
                + "order by 1, 2";

        entry = database.getVector(sql);
        System.out.println(sql);
        logLine(">> Receita orcamentaria - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "ReceitaOrcamentaria.txt");
            PrintWriter pw = new PrintWriter(file);
            Object[] row1;
            for (Iterator<Object[]> itr = entry.iterator(); itr.hasNext();) {
                row1 = (Object[]) itr.next();

                line = "";
                line += "000000";
                // Same code rule as exportForecastRevenue: nine characters only for codes starting
                // with 9 that are that long, else eight, with the same GalvitoCodes checks and log
                // messages.
                if (Util.extrairStr(row1[0]).substring(0, 1).equals("9")) {
                    if (Util.extrairStr(row1[0]).length() >= 9) {
                        line += Util.Texto.strZero(Util.extrairStr(row1[0]).substring(0, 9), 9);
                    } else {
                        line += Util.Texto.strZero(Util.extrairStr(row1[0]).substring(0, 8), 9);
                        boolean isValidCode = GalvitoCodes.receitaValida(Util.extrairStr(row1[0]).substring(0, 8), AccountingDialogs.exercicio, null);
                        if (!isValidCode) {
                            logLine("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(row1[0]).substring(0, 8));
                        }
                    }
                } else {
                    line += Util.Texto.strZero(Util.extrairStr(row1[0]).substring(0, 8), 9);
                    boolean isValidCode = GalvitoCodes.receitaValida(Util.extrairStr(row1[0]).substring(0, 8), AccountingDialogs.exercicio, null);
                    if (!isValidCode) {
                        logLine("   * Erro >> Codigo da receita nao e valido no GALVITO - " + Util.extrairStr(row1[0]).substring(0, 8));
                    }
                }
                // The kind digit from the query fills one place, between the code and the amount.
                line += Util.Texto.strZero(Util.extrairStr(row1[1]), 1);
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(row1[2]), 16);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Writes the month's extra-budget revenue per plan account, leaving out accounts starting with
     * 21216. Kind 1 sums positive 'REE' entries; kind 2 holds both the negated 'REA' sum and the
     * negated sum of negative 'REE' entries, so one account can get two kind-2 lines.
     */
    public void exportExtraRevenue() {
        Vector entry = null;
        String sql = "";
        String line = "";

        sql = "select substring(P.ID_PLANO from 1 for 14), 1, sum(LR.VALOR)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n"
                + "where LR.TIPO = 'REE' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and LR.VALOR > 0\n"
                + "and extract(month from LR.DATA) = " + month + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(P.ID_PLANO from 1 for 14), 2, sum(LR.VALOR * -1)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n"
                + "where LR.TIPO = 'REA' and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "\nand extract(month from LR.DATA) = " + month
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
                + "and extract(month from LR.DATA) = " + month + "\n"
                + "group by 1\n"
                + "order by 1, 2";

        System.out.println(sql);
        entry = database.getVector(sql);
        logLine(">> Receita extra - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "ReceitaExtra.txt");
            PrintWriter pw = new PrintWriter(file);
            Object[] row1;
            for (Iterator<Object[]> itr = entry.iterator(); itr.hasNext();) {
                row1 = (Object[]) itr.next();

                line = "";
                line += "000000";
                // The plan id is the first 14 characters of ID_PLANO, but Integer.parseInt takes
                // values only up to 2147483647, so a longer numeric id throws; the exception is
                // printed and the method returns.
                line += Util.Texto.strZero(Integer.parseInt(Util.extrairStr(row1[0])), 15);
                line += Util.Texto.strZero(Util.extrairStr(row1[1]), 1);
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(row1[2]), 16);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Writes the month's extra-budget expense payments per plan account. Kind 1 sums non-annulled
     * payments of 'EME' and 'SEE' commitments and, in a third SELECT, of 'EMR' and 'SER'
     * commitments; kind 2 is the negated sum of annulled 'EME' and 'SEE' payments. The third
     * SELECT filters on the payment and ficha year instead of the commitment year.
     */
    public void exportExtraExpense() {
        Vector entry = null;
        String sql = "";
        String line = "";

        sql = "select substring(P.ID_PLANO from 1 for 14), 1, sum(PG.VALOR)\n"
                + "from CONTABIL_PAGAMENTO PG\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "where E.TIPO_DESPESA IN ('EME', 'SEE') and PG.ANULACAO = 'N' and E.ID_EXERCICIO = "+ AccountingDialogs.exercicio +"\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and extract(month from PG.DATA) = " + month + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(P.ID_PLANO from 1 for 14), 2, sum(PG.VALOR * -1)\n"
                + "from CONTABIL_PAGAMENTO PG\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "where E.TIPO_DESPESA IN ('EME', 'SEE') and PG.ANULACAO = 'S' and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and extract(month from PG.DATA) = " + month + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(P.ID_PLANO from 1 for 14), 1, sum(PG.VALOR)\n"
                + "from CONTABIL_PAGAMENTO PG\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FE.TIPO_FICHA = E.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "where E.TIPO_DESPESA IN ('EMR', 'SER') and PG.ANULACAO = 'N' and PG.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and extract(month from PG.DATA) = " + month + "\n"
                + "group by 1\n"
                + "order by 1, 2";

        System.out.println(sql);
        entry = database.getVector(sql);
        logLine(">> Despesa extra - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "DespesaExtra.txt");
            PrintWriter pw = new PrintWriter(file);
            Object[] row1;
            for (Iterator<Object[]> itr = entry.iterator(); itr.hasNext();) {
                row1 = (Object[]) itr.next();

                line = "";
                line += "000000";
                line += Util.Texto.strZero(Integer.parseInt(Util.extrairStr(row1[0])), 15);
                line += Util.Texto.strZero(Util.extrairStr(row1[1]), 1);
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(row1[2]), 16);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Sums this organ's payments in the given month of the fiscal year for commitments of types
     * EMR, SER, ERA and SRA; the month comes from the argument, not from the month field. The
     * aggregate yields one row, NULL when nothing matches.
     */
    public double getPaidAmountForMonth(int mes) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        Vector entry = database.getVector(sql);
        Object[] row = (Object[]) entry.get(0);
        return Util.extrairDouble(row[0]);
    }

    /**
     * Sums transfers received by this organ in the month per source organ's ID_TRIBUNAL and
     * transfer type. Only types 2, 3, 4, 7 and 8 are fetched and type 2 is reported as 1, so each
     * line's type is 1, 3, 4, 7 or 8.
     */
    public void exportTransfersReceived() {
        Vector entry = null;
        String sql = "";
        String line = "";

        sql = "select O.ID_TRIBUNAL, case TB.ID_TIPO when 2 then 1 when 1 then 1 else TB.ID_TIPO end, sum(TB.VALOR)\n"
                + "from CONTABIL_TRANSF_BANCARIA TB\n\n"
                + "inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_ORIGEM\n"
                + "where TB.ID_DESTINO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and TB.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and extract(month from TB.DATA) = " + month + " and TB.ID_TIPO in (2, 3, 4, 7, 8)\n"
                + "group by 1, 2\n"
                + "order by 1, 2";

        System.out.println(sql);
        entry = database.getVector(sql);
        logLine(">> Transferencia recebida - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "TransfRecebida.txt");
            PrintWriter pw = new PrintWriter(file);
            Object[] row1;
            for (Iterator<Object[]> itr = entry.iterator(); itr.hasNext();) {
                row1 = (Object[]) itr.next();

                line = "";
                line += "000000";
                line += Util.Texto.strZero(Util.extrairStr(row1[0]), 6);
                line += Util.Texto.strZero(Util.extrairStr(row1[1]), 1);
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(row1[2]), 16);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Mirror of exportTransfersReceived for transfers this organ sent, keyed by the destination
     * organ's ID_TRIBUNAL; lines are ordered by tribunal id only.
     */
    public void exportTransfersGranted() {
        Vector entry = null;
        String sql = "";
        String line = "";

        sql = "select O.ID_TRIBUNAL, case TB.ID_TIPO when 2 then 1 when 1 then 1 else TB.ID_TIPO end, sum(TB.VALOR)\n"
                + "from CONTABIL_TRANSF_BANCARIA TB\n\n"
                + "inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_DESTINO\n"
                + "where TB.ID_ORIGEM = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and TB.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and extract(month from TB.DATA) = " + month + " and TB.ID_TIPO in (2, 3, 4, 7, 8)\n"
                + "group by 1, 2\n"
                + "order by 1";

        System.out.println(sql);
        entry = database.getVector(sql);
        logLine(">> Transferencia concedida - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "TransfConcedida.txt");
            PrintWriter pw = new PrintWriter(file);
            Object[] row1;
            for (Iterator<Object[]> itr = entry.iterator(); itr.hasNext();) {
                row1 = (Object[]) itr.next();

                line = "";
                line += "000000";
                line += Util.Texto.strZero(Util.extrairStr(row1[0]), 6);
                line += Util.Texto.strZero(Util.extrairStr(row1[1]), 1);
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(row1[2]), 16);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Writes the month's variations recorded under fichas 8 and 50 on 'EMR' commitments, with
     * year, the first five characters of the parent unit, commitment, variation, date, value and
     * history. The last field is S when the commitment's liquidations sum to a non-zero value and
     * N otherwise; with no liquidation the sum is NULL, the test is not true, and N is written.
     */
    public void exportRestosCancellations() {
        Vector entry = null;
        String sql = "";
        String line = "";

        sql = "select V.ANO, substring(UO.ID_UNIDADE from 1 for 5), V.ID_EMPENHO, V.ID_VARIACAO, V.DATA, V.VALOR,\n"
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
                + "where V.ID_FICHA IN (8,50) and V.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and V.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and extract(month from V.DATA) = " + month;
        System.out.println(sql);
        entry = database.getVector(sql);
        logLine(">> Cancelamento de Restos - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "CancelamentoRestos.txt");
            PrintWriter pw = new PrintWriter(file);
            Object[] row1;
            for (Iterator<Object[]> itr = entry.iterator(); itr.hasNext();) {
                row1 = (Object[]) itr.next();

                line = "";
                line += "000000";
                line += Util.Texto.strZero(Util.extrairStr(row1[0]), 4);
                line += Util.Texto.strZero(Util.extrairStr(row1[1]), 5);
                line += Util.Texto.strZero(Util.extrairStr(row1[2]), 7);
                line += Util.Texto.strZero(Util.extrairStr(row1[3]), 7);
                line += Util.parseSqlToBrDate(Util.extrairDate(row1[4])).replace("/", "");
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(row1[5]), 16);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row1[6]), 120);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row1[7]), 1);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Writes the month's non-annulled payments on 'EMR' and 'SER' commitments: year, unit 5,
     * commitment 7, parcel 7, date, amount 16, account 12, document 6, blank fields and the origin
     * code in 2.
     */
    public void exportRestosPayments() {
        Vector entry = null;
        String sql = "";
        String line = "";

        sql = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n"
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
                + "extract(month from P.DATA) = " + month + " and E.TIPO_DESPESA in ('EMR', 'SER')";
        System.out.println(sql);
        entry = database.getVector(sql);
        logLine(">> Pagamento de Restos a Pagar - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "PagamentosRestos.txt");
            PrintWriter pw = new PrintWriter(file);
            Object[] row1;
            for (Iterator<Object[]> itr = entry.iterator(); itr.hasNext();) {
                row1 = (Object[]) itr.next();

                line = "";
                line += "000000";
                line += Util.Texto.strZero(Util.extrairStr(row1[0]), 4);
                line += Util.Texto.strZero(Util.extrairStr(row1[1]), 5);
                line += Util.Texto.strZero(Util.extrairStr(row1[2]), 7);
                System.out.println(Util.extrairStr(row1[3]));
                // A parcel number of 0 becomes 1, as in exportPayments.
                line += Util.Texto.strZero(Util.extrairInteiro(row1[3]) != 0 ? Util.extrairInteiro(row1[3]) : 1, 7);
                line += Util.parseSqlToBrDate(Util.extrairDate(row1[4])).replace("/", "");
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(row1[5]), 16);
                line += Util.Texto.strZero(Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(row1[6]).trim(), 12)).trim(), 12);
                line += Util.Texto.alinharEsquerda(row1[7], 6);
                // The four blank fields of 11, 3, 6 and 12 places add up to the 32 blanks that
                // exportPayments writes at the same point.
                line += Util.Texto.alinharEsquerda("", 11);
                line += Util.Texto.alinharEsquerda("", 3);
                line += Util.Texto.alinharEsquerda("", 6);
                line += Util.Texto.alinharEsquerda("", 12);
                line += Util.Texto.strZero(row1[8], 2);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Writes retentions on commitments from earlier fiscal years of types EMR and SER, keeping
     * rows whose payment picked by the FIRST 1 subquery falls in this month and year. The folded
     * extra code is column 6 here, not the first, and GROUP BY refers to it by position. Layout
     * and code mapping match exportRetentions.
     */
    public void exportRestosRetentions() {
        Vector entry = null;
        String sql = "";
        String line = "";

        sql = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n"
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
                + "and extract(month from PG.DATA) = " + month + " and E.ID_EXERCICIO < " + AccountingDialogs.exercicio + " and\n"
                + "R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nGROUP BY E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5), E.ID_EMPENHO, E.NUMERO, 6";
        System.out.println(sql);
        entry = database.getVector(sql);
        logLine(">> Retenção de Restos - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "RetencaoRestos.txt");
            PrintWriter pw = new PrintWriter(file);
            Object[] row1;
            for (Iterator<Object[]> itr = entry.iterator(); itr.hasNext();) {
                row1 = (Object[]) itr.next();

                line = "";
                line += "000000";
                line += Util.Texto.strZero(Util.extrairStr(row1[0]), 4);
                line += Util.Texto.strZero(Util.extrairStr(row1[1]), 5);
                line += Util.Texto.strZero(Util.extrairStr(row1[2]), 7);
                line += Util.extrairInteiro(row1[3]) == 0 ? Util.Texto.strZero('1', 7) : Util.Texto.strZero(Util.extrairStr(row1[3]), 7);
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(row1[4]), 16);
                String extraId = Util.extrairStr(row1[5]);
                if (extraId.equals("20000015")) {
                    line += "1000000";
                } else if (extraId.equals("20000016")) {
                    line += "2000000";
                } else if (extraId.equals("20000013")) {
                    line += "3000000";
                } else if (extraId.equals("20000014")) {
                    line += "4000000";
                } else {
                    line += "5000000";
                }
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Gregorian rule: divisible by 4 and not by 100, or divisible by 400; a year divisible by 100
     * but not by 400 is therefore not a leap year.
     */
    private boolean isLeapYear(int year) {
        return (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0));
    }

    /**
     * Any month outside 1..12 keeps the default of 31.
     */
    private int daysInMonth(int month, int year) {
        int days = 31;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                if (isLeapYear(year)) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
        }
        return days;
    }

    /**
     * Returns an account's balance at the end of the exported month: the sum of its ESPECIE 'D'
     * movements minus the sum of its ESPECIE 'R' movements for this organ and year up to that day.
     * Example: 'D' movements of 1,500.00 and 'R' movements of 400.00 give 1,100.00. The difference
     * passes through Util.parseSqlToBrFloat and back through Util.parseBrStrToDouble before it is
     * returned.
     */
    private double getAccountBalance(int idAccount) {
        String sql = "";
        double dAmount = 0;
        double cAmount = 0;
        Object[] row;
        Vector entry;
        // Date literal built as year-month-lastday without zero padding; month 2 gets day 29 or 28
        // from isLeapYear, and month 4 gets day 30.
        String date = "'" + AccountingDialogs.exercicio + "-" + month + "-" + daysInMonth(month, AccountingDialogs.exercicio) + "'";

        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'D' AND ID_CONTA = " + idAccount + " AND DATA <= " + date;
        entry = database.getMatrizPura(sql);
        row = (Object[]) entry.get(0);
        dAmount = Util.extrairDouble(row[0]);

        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'R' AND ID_CONTA = " + idAccount + " AND DATA <= " + date;
        entry = database.getMatrizPura(sql);
        row = (Object[]) entry.get(0);
        cAmount = Util.extrairDouble(row[0]);

        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(dAmount-cAmount));
    }

    /**
     * For each distinct account number, writes one balance record summing getAccountBalance over
     * every account with that number; when the first such account has CAIXA 'N', it adds one
     * record per pending item of the reconciliation report for each of those accounts. Numbering
     * starts at SEQ_BANCO, or 1 when that is 0 or less.
     */
    public void exportBankReconciliation() {
        Vector entries = null;
        String sql = "";
        String line = "";
        int seq = 1;
        Object[] row;

        sql = "select distinct NUMERO from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        entries = database.getVector(sql);
        logLine(">> Conciliacao bancaria - " + entries.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "ConciliacaoBancaria.txt");
            PrintWriter pw = new PrintWriter(file);
            sql = "select SEQ_BANCO from CONTABIL_PARAMETRO \n"
                    + "where ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            // get(0) needs a CONTABIL_PARAMETRO row for this year and organ; without one the
            // exception is printed, the already-created file stays empty and no counter is stored.
            row = (Object[]) database.getVector(sql).get(0);
            seq = Util.extrairInteiro(row[0]) > 0 ? Util.extrairInteiro(row[0]) : 1;
            // Last day of the month as ddMMyyyy from daysInMonth, used as the date of every
            // balance record.
            String date = Util.formatarDecimal("00", daysInMonth(month, AccountingDialogs.exercicio)) + Util.formatarDecimal("00", month) + Util.formatarDecimal("0000", AccountingDialogs.exercicio);

            // Each distinct number is handled once, so two ID_CONTA rows sharing a number give one
            // balance record with both balances added.
            for (Object[] rowA : (Vector<Object[]>) entries) {
                sql = "select ID_CONTA, NOME, CAIXA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(rowA[0]));
                Vector results = database.getVector(sql);
                // The name and CAIXA flag come from the first account with this number; the
                // balance below uses every account returned.
                row = (Object[]) results.get(0);
                line = "";
                line += "000000";
                line += Util.Texto.strZero(Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(rowA[0]).trim(), 12)).trim(), 12);
                // seq++ gives every record, balance or pending item, its own number in write
                // order.
                line += Util.Texto.strZero(String.valueOf(seq++), 8);
                line += "1";
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 150);
                line += Util.Texto.alinharEsquerda(date, 8);
                line += Util.Texto.strZero("", 6);
                line += Util.Texto.alinharEsquerda("", 11);

                double sum = 0;
                for (Object[] sumResult : (Vector<Object[]>) results) {
                    // The cast needs the driver to return ID_CONTA as an Integer; any other type
                    // throws ClassCastException and stops the export.
                    sum += getAccountBalance((Integer) sumResult[0]);
                }
                line += Util.Texto.strZero(Util.parseSqlToBrFloat(sum), 16);
                line += "000000";
                pw.println(line);
                // Non-cash accounts: one extra record per pending reconciliation item
                if (Util.extrairStr(row[2]).equals("N")) {
                    for (Object[] rowB : (Vector<Object[]>) results) {
                        int idAccount = Util.extrairInteiro(rowB[0]);
                        List<Tabela> tmpList = (List<Tabela>) new RptConciliacaoBancoCompensado(null, database, false, null, null, null,
                                true, null, null, month, idAccount,
                                AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.textV, AccountingDialogs.getPartnerDescription(), AccountingDialogs.RefData.name).getRelatorio();
                        // Normal, SemMovimentacao and SaldoConformeExtratoBancario rows are
                        // skipped; every other report row becomes a record.
                        for (Tabela t : tmpList) {
                            if (t.getTipo() == TipoConciliacao.Normal || t.getTipo() == TipoConciliacao.SemMovimentacao
                                    || t.getTipo() == TipoConciliacao.SaldoConformeExtratoBancario) {
                                continue;
                            }
                            line = "";
                            line += "000000";
                            String accountNumber = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(rowA[0]).trim(), 12)).trim();
                            line += Util.Texto.strZero(accountNumber, 12);
                            line += Util.Texto.strZero(String.valueOf(seq++), 8);
                            // The record type is the enum ordinal plus one, so it follows the
                            // declaration order of TipoConciliacao: moving a constant changes the
                            // codes written.
                            line += String.valueOf(t.getTipo().ordinal() + 1);
                            if (t.getTipo() == TipoConciliacao.EntradaNaoConsideradaPelaContabilidade
                                    || t.getTipo() == TipoConciliacao.EntradaNaoConsideradaPeloBanco
                                    || t.getTipo() == TipoConciliacao.SaidaNaoConsideradaPelaContabilidade
                                    || t.getTipo() == TipoConciliacao.SaidaNaoConsideradaPeloBanco) {
                                // The four EntradaNaoConsiderada and SaidaNaoConsiderada types are
                                // also logged with their amount, the withdrawal when non-zero and
                                // the deposit otherwise.
                                logLine("   * Atenção >>  Conta " + Util.Texto.strZero(accountNumber, 12) + " " + t.getTipo().toString() + " " + Util.parseSqlToBrFloat(t.getRetirada() != 0 ? t.getRetirada() : t.getDeposito()));
                            }
                            line += Util.Texto.alinharEsquerda("CHEQUE EM TRANSITO", 150);
                            line += Util.Texto.alinharEsquerda(Util.desmascarar("/", t.getData()), 8);
                            line += Util.Texto.strZero(t.getDocumento(), 6);
                            line += Util.Texto.alinharEsquerda("", 11);
                            // Same amount choice as the log line: withdrawal when non-zero, else
                            // deposit; an item with both zero writes zero.
                            line += Util.Texto.strZero(Util.parseSqlToBrFloat(t.getRetirada() != 0 ? t.getRetirada() : t.getDeposito()), 16);
                            line += "000000";
                            pw.println(line);
                        }
                    }
                }
            }
            pw.close();
            // Stores seq + 1 as the next SEQ_BANCO; after records 1 to 5 seq is 6, so 7 is stored.
            sql = "update CONTABIL_PARAMETRO set SEQ_BANCO = " + (seq + 1) + "\n"
                    + "where ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            database.executarSQLDireto(sql);
        } catch (Exception e) {
            // Errors are only printed; the log area gets no error line, and a failure before the
            // update leaves SEQ_BANCO unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Only in month 1: writes, per distinct account number of this organ, the sum of
     * getTransferredBalance over every account with that number.
     */
    public void exportInitialBalances() {
        if (month == 1) {
            Vector entries = null;
            String sql = "";
            double transferredBalance = 0;

            sql = "select DISTINCT NUMERO from CONTABIL_CONTA "
                    + " where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

            entries = database.getVector(sql);
            logLine(">> Saldo inicial - " + entries.size());
            try {
                File file = new File(outputDir + "/" + entityCode
                        + Util.formatar("00", month)
                        + fileNumber + "SaldoInicial.txt");
                PrintWriter pw = new PrintWriter(file);
                for (Object[] rowA : (Vector<Object[]>) entries) {
                    sql = "select ID_CONTA from CONTABIL_CONTA "
                            + "where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(rowA[0]));
                    Vector results = database.getVector(sql);
                    transferredBalance = 0;
                    for (Object[] sumResult : (Vector<Object[]>) results) {
                        transferredBalance += getTransferredBalance((Integer) sumResult[0]);
                    }
                    pw.print("000000");
                    // Here the number is stripped of . - / before it is fitted to 12 places,
                    // without the leading trim used in exportBankReconciliation.
                    pw.print(Util.Texto.strZero(Util.Texto.alinharEsquerda(Util.desmascarar(".-/", Util.extrairStr(rowA[0])), 12).trim(), 12));
                    pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(transferredBalance), 16));
                    pw.println("000000");
                }
                pw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sums this organ's movements marked TRANSF_ANTERIOR = 'S' on one account in this year; the
     * aggregate gives one row, NULL when none match.
     */
    public double getTransferredBalance(int idconta) {
        String sqlC = "";
        double amount = 0;
        sqlC = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE TRANSF_ANTERIOR = 'S' AND ID_CONTA = " + idconta
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Vector entry = database.getVector(sqlC);
        Object[] row = (Object[]) entry.get(0);
        amount = Util.extrairDouble(row[0]);
        return amount;
    }

    /**
     * Writes each distinct account number's balance at the month end: for every account with that
     * number, getSaldoAnterior plus deposits minus withdrawals of report rows typed Normal or
     * SaldoConformeExtratoBancario. Example: 1,000.00 before, a 300.00 deposit and a 200.00
     * withdrawal give 1,100.00. The NOME column is fetched but not written.
     */
    public void exportMonthlyBalances() {
        Vector entries = null;
        String sql = "";

        sql = "select distinct C1.NUMERO, (select first 1 C2.NOME from CONTABIL_CONTA C2 where C2.NUMERO = C1.NUMERO) as NOME from CONTABIL_CONTA C1 "
                + "where  ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        entries = database.getVector(sql);
        logLine(">> Saldo mensal - " + entries.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "SaldoMensal.txt");
            PrintWriter pw = new PrintWriter(file);
            double balance;
            for (Object[] rowA : (Vector<Object[]>) entries) {
                sql = "select ID_CONTA from CONTABIL_CONTA "
                        + "where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(rowA[0]));
                Vector results = database.getVector(sql);
                balance = 0;
                for (Object[] sumResult : (Vector<Object[]>) results) {
                    int idAccount = (Integer) sumResult[0];
                    // getSaldoAnterior gets the exported month, and the report rows for that same
                    // month are then added on top.
                    balance += RptConciliacaoBancoCompensado.getSaldoAnterior(database, idAccount, month, null, null, true);
                    List<Tabela> tmpList = (List<Tabela>) new RptConciliacaoBancoCompensado(null, database, false, null, null, null,
                            true, null, null, month, idAccount,
                            AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.textV, AccountingDialogs.getPartnerDescription(), AccountingDialogs.RefData.name).getRelatorio();
                    for (Tabela t : tmpList) {
                        if (t.getTipo() == TipoConciliacao.SaldoConformeExtratoBancario || t.getTipo() == TipoConciliacao.Normal) {
                            balance = balance - t.getRetirada() + t.getDeposito();
                        }
                    }
                }

                pw.print("000000");
                pw.print(Util.Texto.strZero(Util.Texto.alinharEsquerda(Util.desmascarar(".-/", Util.extrairStr(rowA[0])), 12).trim(), 12));
                // Treat a tiny negative rounding residue as positive
                if (balance < 0 && balance >= -0.009) {
                    // Example: -0.004 becomes 0.004, while -0.01 is below the -0.009 bound and
                    // stays negative.
                    balance *= -1;
                }
                pw.print(Util.Texto.strZero(Util.parseSqlToBrFloat(balance), 16));
                pw.println("000000");
            }
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes two files in step: every source entry gets one DiarioFinanceiro line and two
     * LancamentoContabil lines, marked 1 and 2, all sharing one sequence number. Five sections run
     * in fixed order on one counter that starts at SEQ_DIARIO, or 1 when that is 0 or less, so
     * reordering the sections changes the numbers each entry receives.
     */
    public void exportJournals() {
        Vector entries = null;
        String sql = "";
        int seq = 1;
        double amount = 0;
        Object[] row;

        logLine(">> Diario Financeiro e Lancamento Contabil ");

        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "DiarioFinanceiro.txt");
            File file2 = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "LancamentoContabil.txt");

            PrintWriter pw = new PrintWriter(file);
            PrintWriter pw2 = new PrintWriter(file2);

            // Bank transfers
            sql = "select T.DATA, T.HISTORICO, PO.ID_PLANO, PD.ID_PLANO, T.VALOR\n"
                    + "from CONTABIL_TRANSF_BANCARIA T\n"
                    + "join CONTABIL_CONTA CO on CO.ID_CONTA = T.ID_CONTA_ORIGEM and CO.ID_ORGAO = T.ID_ORIGEM\n"
                    + "join CONTABIL_PLANO_CONTA PO on PO.ID_REGPLANO = CO.ID_REGPLANO\n"
                    + "join CONTABIL_CONTA CD ON CD.ID_CONTA = T.ID_CONTA_DESTINO AND CD.ID_ORGAO = T.ID_DESTINO\n"
                    + "JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = CD.ID_REGPLANO\n"
                    + "where T.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "and T.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and EXTRACT(MONTH FROM T.DATA) = " + month;
            entries = database.getVector(sql);
            sql = "select SEQ_DIARIO from CONTABIL_PARAMETRO \n"
                    + "where ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

            row = (Object[]) database.getVector(sql).get(0);
            seq = Util.extrairInteiro(row[0]) > 0 ? Util.extrairInteiro(row[0]) : 1;

            for (Object[] rowA : (Vector<Object[]>) entries) {
                pw.print("000000");
                pw.print(Util.Texto.strZero(seq, 8));
                pw.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(rowA[0]).replaceAll("/", ""), 8));
                // Transfer entries always write 12 in the two-character field after the date.
                pw.print("12");
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(rowA[1]).replaceAll("\n|\r", " "), 150));
                pw.println("000000");

                pw2.print("000000");
                pw2.print(Util.Texto.strZero(seq, 8));
                // The destination account's plan id goes on the line marked 1 and the origin
                // account's on the line marked 2, both with the transfer value.
                pw2.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(rowA[3])), 15));
                pw2.print("1");
                pw2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(rowA[4])), 16));
                pw2.println("000000");

                pw2.print("000000");
                pw2.print(Util.Texto.strZero(seq, 8));
                pw2.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(rowA[2])), 15));
                pw2.print("2");
                pw2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(rowA[4])), 16));
                pw2.println("000000");
                seq++;
            }

            // Budget revenue
            sql = "select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, RE.ID_RECEITA, RE.ID_RECEITA AS CONTA, R.ID_FICHA\n"
                    + "from CONTABIL_LANCTO_RECEITA R\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = R.ID_FICHA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
                    + "join CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "where R.TIPO IN ('REO', 'ROA') AND R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "and R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and EXTRACT(MONTH FROM R.DATA) = " + month;
            entries = database.getVector(sql);
            amount = 0;

            for (Object[] rowA : (Vector<Object[]>) entries) {
                pw.print("000000");
                pw.print(Util.Texto.strZero(seq, 8));
                pw.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(rowA[0]).replaceAll("/", ""), 8));
                amount = Util.extrairDouble(rowA[3]);

                // 'REO' rows write 12 with the amount made positive; 'ROA' rows write 22 with the
                // amount negated, so -80.00 becomes 80.00 and 80.00 becomes -80.00.
                if (Util.extrairStr(rowA[4]).equals("REO")) {
                    pw.print("12");
                    if (amount < 0) {
                        amount *= -1;
                    }
                } else {
                    pw.print("22");
                    amount *= -1;
                }
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(rowA[1]).replaceAll("\n|\r", " "), 150));
                pw.println("000000");

                pw2.print("000000");
                pw2.print(Util.Texto.strZero(seq, 8));
                String accountId = "0";
                // A ficha without a revenue code logs an error and posts to account "0"; otherwise
                // lookupPlanId maps the code.
                if (Util.extrairStr(rowA[5]).length() == 0) {
                    logLine("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(rowA[6]) + " para Ficha de receita - " + Util.extrairStr(rowA[7]));
                    accountId = "0";
                } else {
                    // A code starting with 9 must have at least 9 characters here, or substring
                    // throws and the catch ends both files.
                    if (Util.extrairStr(rowA[5]).substring(0, 1).equals("9")) {
                        accountId = lookupPlanId(Util.extrairStr(rowA[5]).substring(0, 9));
                    } else {
                        accountId = lookupPlanId(Util.extrairStr(rowA[5]).substring(0, 8));
                    }
                }
                pw2.print(Util.Texto.strZero(accountId, 15));
                pw2.print("1");
                pw2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(amount), 16));
                pw2.println("000000");

                pw2.print("000000");
                pw2.print(Util.Texto.strZero(seq, 8));
                // The bank account's plan id goes to strZero as text here, while the other
                // sections parse it with Integer.parseInt first.
                pw2.print(Util.Texto.strZero(Util.extrairStr(rowA[2]), 15));
                pw2.print("2");
                pw2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(amount), 16));
                pw2.println("000000");
                seq++;
            }

            // Extra-budget revenue
            sql = "select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, PH.ID_PLANO AS CONTA, R.ID_EXTRA\n"
                    + "from CONTABIL_LANCTO_RECEITA R\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "where R.TIPO IN ('REE', 'REA') AND R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "and R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and EXTRACT(MONTH FROM R.DATA) = " + month;
            entries = database.getVector(sql);
            amount = 0;

            for (Object[] rowA : (Vector<Object[]>) entries) {
                pw.print("000000");
                pw.print(Util.Texto.strZero(seq, 8));
                pw.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(rowA[0]).replaceAll("/", ""), 8));
                amount = Util.extrairDouble(rowA[3]);

                // Same sign rule as the budget revenue section, with 'REE' as the positive type
                // and 'REA' as the reversed one.
                if (Util.extrairStr(rowA[4]).equals("REE")) {
                    pw.print("12");
                    if (amount < 0) {
                        amount *= -1;
                    }
                } else {
                    pw.print("22");
                    amount *= -1;
                }
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(rowA[1]).replaceAll("\n|\r", " "), 150));
                pw.println("000000");

                pw2.print("000000");
                pw2.print(Util.Texto.strZero(seq, 8));
                int accountId = 0;
                // An extra ficha with no plan account logs an error and posts to account 0.
                if (Util.extrairStr(rowA[5]).length() == 0) {
                    logLine("   * Erro >> Conta contabil nao esta cadastrada para Ficha extra - " + Util.extrairStr(rowA[6]));
                } else {
                    accountId = Integer.parseInt(Util.extrairStr(rowA[5]));
                }
                pw2.print(Util.Texto.strZero(accountId, 15));
                pw2.print("1");
                pw2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(amount), 16));
                pw2.println("000000");

                pw2.print("000000");
                pw2.print(Util.Texto.strZero(seq, 8));
                // The bank plan id is parsed as an int, so a non-numeric value throws and ends
                // both files.
                pw2.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(rowA[2])), 15));
                pw2.print("2");
                pw2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(amount), 16));
                pw2.println("000000");
                seq++;
            }

            // Budget expense payments
            sql = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_FICHA\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + month;

            entries = database.getVector(sql);
            amount = 0;

            for (Object[] rowA : (Vector<Object[]>) entries) {
                pw.print("000000");
                pw.print(Util.Texto.strZero(seq, 8));
                pw.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(rowA[0]).replaceAll("/", ""), 8));
                amount = Util.extrairDouble(rowA[3]);

                // ANULACAO 'N' writes 12 with a positive amount; any other value, such as 'S',
                // writes 22 and negates the amount.
                if (Util.extrairStr(rowA[4]).equals("N")) {
                    pw.print("12");
                    if (amount < 0) {
                        amount *= -1;
                    }
                } else {
                    pw.print("22");
                    amount *= -1;
                }
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(rowA[1]).replaceAll("\n|\r", " "), 150));
                pw.println("000000");

                pw2.print("000000");
                pw2.print(Util.Texto.strZero(seq, 8));
                int accountId = 0;
                // The paying account's plan goes on the line marked 1; the expense plan, '3'
                // followed by the first 8 characters of the subelement code, goes on the line
                // marked 2.
                pw2.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(rowA[2])), 15));
                pw2.print("1");
                pw2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(amount), 16));
                pw2.println("000000");

                pw2.print("000000");
                pw2.print(Util.Texto.strZero(seq, 8));
                // A derived code of "300000000" is logged; the account written still depends on
                // whether PH found a plan, checked next.
                if (Util.extrairStr(rowA[6]).equals("300000000")) {
                    logLine("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(rowA[7]) + " (" + Util.extrairStr(rowA[2]) + ")");
                    accountId = 0;
                }
                if (Util.extrairStr(rowA[5]).length() == 0) {
                    logLine("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(rowA[6]) + " para Ficha de despesa - " + Util.extrairStr(rowA[7]));
                    accountId = 0;
                } else {
                    // PH's ID_PLANO is parsed as an int; when it is empty, account 0 is written
                    // after the log line.
                    accountId = Integer.parseInt(Util.extrairStr(rowA[5]));
                }
                pw2.print(Util.Texto.strZero(accountId, 15));
                pw2.print("2");
                pw2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(amount), 16));
                pw2.println("000000");
                seq++;
            }

            // Payments of prior-year commitments
            sql = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_EMPENHO, E.ID_EXERCICIO\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                    + "where E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "and P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + month;

            entries = database.getVector(sql);
            amount = 0;

            for (Object[] rowA : (Vector<Object[]>) entries) {
                pw.print("000000");
                pw.print(Util.Texto.strZero(seq, 8));
                pw.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(rowA[0]).replaceAll("/", ""), 8));
                amount = Util.extrairDouble(rowA[3]);

                // Same layout and sign rule as the budget payment section, for commitment types
                // EMR, SER, ERA and SRA; the error message names the commitment and its year.
                if (Util.extrairStr(rowA[4]).equals("N")) {
                    pw.print("12");
                    if (amount < 0) {
                        amount *= -1;
                    }
                } else {
                    pw.print("22");
                    amount *= -1;
                }
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(rowA[1]).replaceAll("\n|\r", " "), 150));
                pw.println("000000");

                pw2.print("000000");
                pw2.print(Util.Texto.strZero(seq, 8));
                int accountId = 0;
                pw2.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(rowA[2])), 15));
                pw2.print("1");
                pw2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(amount), 16));
                pw2.println("000000");

                pw2.print("000000");
                pw2.print(Util.Texto.strZero(seq, 8));
                if (Util.extrairStr(rowA[6]).equals("300000000")) {
                    logLine("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(rowA[7]) + " (" + Util.extrairStr(rowA[2]) + ")");
                    accountId = 0;
                }
                if (Util.extrairStr(rowA[5]).length() == 0) {
                    logLine("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(rowA[6]) + " para o Empenho de Resto No. - " + Util.extrairStr(rowA[7]) + "/" + Util.extrairStr(rowA[8]));
                    accountId = 0;
                } else {
                    accountId = Integer.parseInt(Util.extrairStr(rowA[5]));
                }
                pw2.print(Util.Texto.strZero(accountId, 15));
                pw2.print("2");
                pw2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(amount), 16));
                pw2.println("000000");
                seq++;
            }

            // Extra-budget expense payments
            sql = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, E.ID_EXTRA, E.ID_EMPENHO, E.ID_EXERCICIO\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "where E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "and P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + month;

            entries = database.getVector(sql);
            amount = 0;

            for (Object[] rowA : (Vector<Object[]>) entries) {
                pw.print("000000");
                pw.print(Util.Texto.strZero(seq, 8));
                pw.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(rowA[0]).replaceAll("/", ""), 8));
                amount = Util.extrairDouble(rowA[3]);

                if (Util.extrairStr(rowA[4]).equals("N")) {
                    pw.print("12");
                    if (amount < 0) {
                        amount *= -1;
                    }
                } else {
                    pw.print("22");
                    amount *= -1;
                }
                pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(rowA[1]).replaceAll("\n|\r", " "), 150));
                pw.println("000000");

                pw2.print("000000");
                pw2.print(Util.Texto.strZero(seq, 8));
                int accountId = 0;
                pw2.print(Util.Texto.strZero(Integer.parseInt(Util.extrairStr(rowA[2])), 15));
                pw2.print("1");
                pw2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(amount), 16));
                pw2.println("000000");

                pw2.print("000000");
                pw2.print(Util.Texto.strZero(seq, 8));
                // Extra expense payments take the contra account from the extra ficha's plan, not
                // from the subelement code.
                if (Util.extrairStr(rowA[5]).length() == 0) {
                    logLine("   * Erro >> Conta contabil nao esta cadastrada para o Ficha Extra - " + Util.extrairStr(rowA[6]));
                    accountId = 0;
                } else {
                    accountId = Integer.parseInt(Util.extrairStr(rowA[5]));
                }
                pw2.print(Util.Texto.strZero(accountId, 15));
                pw2.print("2");
                pw2.print(Util.Texto.strZero(Util.parseSqlToBrFloat(amount), 16));
                pw2.println("000000");
                seq++;
            }

            // Both writers are closed before the counter update, so a failing update still leaves
            // complete files.
            pw.close();
            pw2.close();

            // Stores seq + 1 as the next SEQ_DIARIO, as exportBankReconciliation does for
            // SEQ_BANCO.
            sql = "update CONTABIL_PARAMETRO set SEQ_DIARIO = " + (seq + 1) + "\n"
                    + "where ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            database.executarSQLDireto(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes suppliers of this organ registered in the exported month, leaving out ID_TIPO 3.
     * COMP_CADASTRO is compared with the year digits followed by the two-digit month, so month 3
     * appends "03". Type 1 documents are checked as CPF and type 2 as CNPJ; other types pass, and
     * invalid ones are logged but still written.
     */
    public void exportSuppliers() {
        Vector entry = null;
        String sql = "";
        String line = "";

        sql = "select CPF_CNPJ, NOME, ID_TIPO from FORNECEDOR where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and ID_TIPO <> 3 and COMP_CADASTRO = " + AccountingDialogs.exercicio + "" + Util.formatar("00", month);

        entry = database.getVector(sql);
        logLine(">> Fornecedores - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "Fornecedores.txt");
            PrintWriter pw = new PrintWriter(file);
            for (Object[] row1 : (Vector<Object[]>) entry) {
                System.out.println(Util.desmascarar("/-.", Util.extrairStr(row1[0])));
                String document = Util.desmascarar("/-.", Util.extrairStr(row1[0]));
                boolean isValidDoc = true;
                if (Util.extrairInteiro(row1[2]) == 1) {
                    isValidDoc = Util.cpfValido(document);
                } else if (Util.extrairInteiro(row1[2]) == 2) {
                    isValidDoc = Util.cgcValido(document);
                }
                if (!isValidDoc) {
                    logLine("   * Erro >> CPF/CNPJ invalido fornecedor - " + Util.extrairStr(row1[1]));
                }
                line = "";
                line += "000000";
                // The document without / - . is filled to 14 places, so an 11-digit CPF and a
                // 14-digit CNPJ share one field.
                line += Util.Texto.strZero(document, 14);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row1[1]), 80);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row1[2]), 1);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every CONTABIL_RECURSO row, with no organ or year filter, as records with prefix
     * "010", a counter from 1, the id in 10 places and the name in 60.
     */
    public void exportResourceSources() {
        Vector entry = null;
        String sql = "";
        String line = "";

        sql = "select ID_RECURSO, NOME\n"
                + "from CONTABIL_RECURSO\n"
                + "order by 1";

        entry = database.getVector(sql);
        logLine(">> Fontes de recurso - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "FonteRecurso.txt");
            PrintWriter pw = new PrintWriter(file);
            int count = 1;
            for (Object[] row1 : (Vector<Object[]>) entry) {
                line = "";
                line += "010";
                line += Util.formatar("0000000", count++);
                line += " ";
                line += Util.Texto.strZero(Util.extrairInteiro(row1[0]), 10);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row1[1]), 60);
                line += "*";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes works of this organ and year with TIPO_INVESTE 1, no conclusion date and a start date
     * in this month: the id in 8 places and the one-character SITUACAO.
     */
    public void exportWorks() {
        Vector entry = null;
        String sql = "";
        String line = "";

        sql = "select ID_OBRA, SITUACAO \n"
                + "from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and DT_CONCLUSAO IS NULL AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and EXTRACT(MONTH FROM DT_INICIO) = " + month + "\n"
                + "order by 1";

        entry = database.getVector(sql);
        logLine(">> Situação de Obras - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "ObraSituacao.txt");
            PrintWriter pw = new PrintWriter(file);
            for (Object[] row1 : (Vector<Object[]>) entry) {
                line = "";
                line += "000000";
                line += Util.Texto.strZero(Util.extrairInteiro(row1[0]), 8);
                line += Util.Texto.alinharEsquerda(Util.extrairStr(row1[1]), 1);
                line += "000000";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every CONTABIL_ORDENADOR row, ordered by TIPO_ORDENADOR, as records with prefix "060"
     * and a counter from 1; only the CPF and the two dates are written, although NOME and
     * TIPO_ORDENADOR are fetched.
     */
    public void exportOfficers() {
        Vector entry = null;
        String sql = "";
        String line = "";

        sql = "select NOME, CPF, DT_INICIAL, DT_FINAL, TIPO_ORDENADOR  \nfrom CONTABIL_ORDENADOR \norder by 5";

        entry = database.getVector(sql);
        logLine(">> Ordenadores/Contadores - " + entry.size());
        try {
            File file = new File(outputDir + "/" + entityCode
                    + Util.formatar("00", month)
                    + fileNumber + "Ordenador.txt");
            PrintWriter pw = new PrintWriter(file);
            int count = 1;
            for (Object[] row1 : (Vector<Object[]>) entry) {
                line = "";
                line += "060";
                line += Util.formatar("0000000", count++);
                line += " ";
                // The CPF loses . and - and is filled to 11 places; the dates lose their slashes
                // to fit 8 places each.
                line += Util.Texto.strZero(Util.desmascarar(".-", Util.extrairStr(row1[1])), 11);
                line += " ";
                line += Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(row1[2]).replaceAll("/", ""), 8);
                line += Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(row1[3]).replaceAll("/", ""), 8);
                line += "*";
                pw.println(line);
            }
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
