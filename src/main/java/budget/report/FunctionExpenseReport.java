/*
 * Fills a Swing text area with the organ name, period label and bimester number, then a
 * fixed-width table of expense by function. loadFunctions reads each parent function that has
 * budget records in CONTABIL_FICHA_DESPESA and adds a header row without amounts. For each parent
 * it at once calls loadSubfunctions, which appends one row per child function with authorized,
 * committed and settled amounts, so the rows list ends up in print order. Every amount comes from
 * its own SUM query on the shared connection, keyed by the child's ID_REGFUNCAO and the month
 * range given to the constructor. printReport then renders the rows, sums the columns into grand
 * totals and closes the connection.
 */
package budget.report;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

/**
 * Builds a fixed-width text table of expense by function and sub-function for the configured organ
 * and AccountingDialogs.exercicio. Rows and totals are instance state that is never reset, and
 * printReport closes the connection, so each instance prints once.
 */
public class FunctionExpenseReport {
    /**
     * Only shown in the first output line; no query filters on it.
     */
    private int bimester;
    /**
     * First month of the BIMESTRE columns; only the BETWEEN filters use it, so it has no effect on
     * the accumulated columns or on either credit sum.
     */
    private int startMonth;
    /**
     * Last month, inclusive, for every month filter. The period sums use startMonth..endMonth,
     * while the accumulated sums and both credit sums use January..endMonth. For example,
     * startMonth 3 and endMonth 4 give March–April for BIMESTRE and January–April for ACUMULADA.
     */
    private int endMonth;
    private String periodLabel;
    private Acesso access;
    /**
     * Opened once in the constructor and shared by every query in the class; printReport closes it
     * at the end.
     */
    private Connection connection;
    /**
     * FunctionRow objects in print order, each function header directly followed by its
     * sub-functions; filled by loadFunctions and read by printReport.
     */
    private List rows = new ArrayList();
    /**
     * Grand totals grow while printReport renders rows and start at zero only once per instance.
     */
    private double totalAuthorized = 0.0D;
    private double totalCommittedPeriod = 0.0D;
    private double totalCommittedAccumulated = 0.0D;
    private double totalSettledPeriod = 0.0D;
    private double totalSettledAccumulated = 0.0D;

    /**
     * Stores the month range and labels and opens the connection right away; no query runs until
     * printReport.
     */
    public FunctionExpenseReport(Acesso access, int period, int fromMonth, int toMonth, String label) {
        this.bimester = period;
        this.startMonth = fromMonth;
        this.endMonth = toMonth;
        this.periodLabel = label;
        this.connection = access.novaTransacao();
    }

    /**
     * Clears the output, writes the organ line, loads all rows, then writes the header, one line
     * per row, the totals line and a footer. The 50-column label and the five 15-column amounts
     * match the dashed borders, so changing a width means changing every border line as well.
     */
    public void printReport(JTextArea output) {
        output.setText("");
        try {
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            ResultSet rs = connection.createStatement().executeQuery(sql);
            // The code assumes a row comes back. If no organ matches, getString throws and the
            // SQLException surfaces as a RuntimeException before any table output.
            rs.next();
            output.append(rs.getString("NOME") + " - " + periodLabel + " - " + bimester + "\n");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Rows must be loaded before the table is drawn, because the loop below only reads the
        // list.
        loadFunctions();
        output.append(".----------------------------------------------------------------------------------------------------------------------------------.\n");
        output.append("|                                           DEMONSTRAÇÃO DA DESPESA POR FUNÇÕES E SUB-FUNÇÕES                                      |\n");
        output.append("|--------------------------------------------------.---------------.-------------------------------.-------------------------------|\n");
        output.append("|                                                  |               |           EMPENHADA           |            LIQUIDADA          |\n");
        output.append("| ESPECIFICAÇÕES                                   |  AUTORIZADA   |---------------.---------------|---------------.---------------|\n");
        output.append("|                                                  |               |   BIMESTRE    |   ACUMULADA   |   BIMESTRE    |   ACUMULADA   |\n");
        output.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");
        for (int i = 0; i < rows.size(); i++) {
            FunctionRow row = (FunctionRow) rows.get(i);
            output.append(
                    "|" + Util.Texto.alinharEsquerda(row.getLabel(), 50) +
                    "|" + Util.Texto.alinharDireita(row.getAuthorized(), 15) +
                    "|" + Util.Texto.alinharDireita(row.getCommittedPeriod(), 15) +
                    "|" + Util.Texto.alinharDireita(row.getCommittedAccumulated(), 15) +
                    "|" + Util.Texto.alinharDireita(row.getSettledPeriod(), 15) +
                    "|" + Util.Texto.alinharDireita(row.getSettledAccumulated(), 15) + "|\n");
            // Totals are rebuilt by parsing each row's formatted text back to a number with
            // Util.parseBrStrToDouble, not from the raw query values. This includes function
            // header rows, whose amounts are empty strings.
            totalAuthorized += Util.parseBrStrToDouble(row.getAuthorized());
            totalCommittedPeriod += Util.parseBrStrToDouble(row.getCommittedPeriod());
            totalCommittedAccumulated += Util.parseBrStrToDouble(row.getCommittedAccumulated());
            totalSettledPeriod += Util.parseBrStrToDouble(row.getSettledPeriod());
            totalSettledAccumulated += Util.parseBrStrToDouble(row.getSettledAccumulated());
        }
        output.append("|                                                  |               |               |               |               |               |\n");
        output.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");
        output.append(
                "|TOTAIS GERAIS .....                               |" +
                Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(totalAuthorized)), 15) + "|" +
                Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(totalCommittedPeriod)), 15) + "|" +
                Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(totalCommittedAccumulated)), 15) + "|" +
                Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(totalSettledPeriod)), 15) + "|" +
                Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(totalSettledAccumulated)), 15) + "|\n");
        output.append("--- Acme Sistemas Contabeis Exemplar S.A. ------------------------------------------------------------------------------------------\n");
        output.append("\n");
        // This ends the connection opened by the constructor, so any further query on this
        // instance would throw an SQLException.
        try { connection.close(); } catch (SQLException sqle) { sqle.printStackTrace(); }
    }

    /**
     * Groups budget records by the parent of their function, reached by joining F through
     * S.ID_PARENTE. Only parents with at least one budgeted child record for this organ and
     * exercise appear, ordered by ID_REGFUNCAO.
     */
    private void loadFunctions() {
        try {
            Statement stmt = connection.createStatement();
            String sql = "select F.ID_REGFUNCAO, F.ID_FUNCAO, F.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                + "from CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "group by F.ID_REGFUNCAO, F.ID_FUNCAO, F.NOME" + "\n"
                + "order by 1";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                FunctionRow row = new FunctionRow();
                // Header row with the code and the name. The empty amount cells make the line
                // print blank columns.
                row.setLabel(rs.getString("ID_FUNCAO") + " " + rs.getString("NOME"));
                row.setAuthorized("");
                row.setCommittedPeriod("");
                row.setCommittedAccumulated("");
                row.setSettledPeriod("");
                row.setSettledAccumulated("");
                rows.add(row);
                // Children are loaded inside the loop so they land in rows right after their
                // header. This opens a second statement on the same connection while rs is still
                // being read.
                loadSubfunctions(rs.getString("ID_REGFUNCAO"));
            }
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same joins as loadFunctions but groups by the child function and keeps only
     * children of parentId. parentId is concatenated without quoting, so it goes into the SQL as a
     * numeric literal.
     */
    private void loadSubfunctions(String parentId) {
        try {
            Statement stmt = connection.createStatement();
            String sql = "select S.ID_REGFUNCAO, S.ID_FUNCAO, S.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                + "from CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and S.ID_PARENTE = " + parentId + "\n"
                + "group by S.ID_REGFUNCAO, S.ID_FUNCAO, S.NOME" + "\n"
                + "order by 1";
            ResultSet rs = stmt.executeQuery(sql);
            double total = 0.0D;
            while (rs.next()) {
                FunctionRow row = new FunctionRow();
                // authorized amount: budgeted value plus credits of both groups of record types
                total = rs.getDouble("TOTAL") + authorizedCredit(rs.getString("ID_REGFUNCAO"));
                // Five more queries each sum one table for this ID_REGFUNCAO. A child with no
                // matching records gets 0.0 for that amount, because getDouble returns 0 for a
                // NULL SUM.
                double released = releasedCredit(rs.getString("ID_REGFUNCAO"));
                double committedPeriod = committedTotal(rs.getString("ID_REGFUNCAO"), false);
                double committedAccumulated = committedTotal(rs.getString("ID_REGFUNCAO"), true);
                double settledPeriod = settledTotal(rs.getString("ID_REGFUNCAO"), false);
                double settledAccumulated = settledTotal(rs.getString("ID_REGFUNCAO"), true);
                // Three leading spaces indent sub-function labels under their function inside the
                // 50-column label cell.
                row.setLabel("   " + rs.getString("ID_FUNCAO") + " " + rs.getString("NOME"));
                // Authorized is the budgeted TOTAL plus authorizedCredit plus releasedCredit. For
                // example, 10000 budgeted, 2000 of 'O'/'S' credits and 500 of 'E'/'X' credits give
                // 12500.
                row.setAuthorized(Util.parseSqlToBrFloat(Double.valueOf(total + released)));
                row.setCommittedPeriod(Util.parseSqlToBrFloat(Double.valueOf(committedPeriod)));
                row.setCommittedAccumulated(Util.parseSqlToBrFloat(Double.valueOf(committedAccumulated)));
                row.setSettledPeriod(Util.parseSqlToBrFloat(Double.valueOf(settledPeriod)));
                row.setSettledAccumulated(Util.parseSqlToBrFloat(Double.valueOf(settledAccumulated)));
                rows.add(row);
            }
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums liquidation values for one child function, joined through the commitment to its budget
     * record so organ and exercise match. With cumulative set, it covers months 1..endMonth;
     * otherwise startMonth..endMonth inclusive. An aggregate without GROUP BY returns exactly one
     * row, so the unchecked rs.next() finds it. A failed query is printed and the method returns
     * 0.0.
     */
    private double settledTotal(String functionId, boolean cumulative) {
        double total = 0.0D;
        String periodFilter;
        if (cumulative) {
            periodFilter = "\nand extract(month from L.DATA) <= " + endMonth;
        } else {
            periodFilter = "\nand extract(month from L.DATA) BETWEEN " + startMonth + " and " + endMonth;
        }
        String sql = "select SUM(L.VALOR) AS TOTAL" + "\n"
            + "from CONTABIL_LIQUIDACAO L" + "\n"
            + "inner join CONTABIL_EMPENHO EM on EM.ID_REGEMPENHO = L.ID_REGEMPENHO" + "\n"
            + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO" + "\n"
            + "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO" + "\n"
            + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE" + "\n"
            + "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
            + "and S.ID_REGFUNCAO = " + functionId
            + periodFilter;
        try {
            ResultSet rs = connection.createStatement().executeQuery(sql);
            rs.next();
            total = rs.getDouble("TOTAL");
        } catch (SQLException sqle) { sqle.printStackTrace(); }
        return total;
    }

    /**
     * Works like settledTotal but sums commitment values filtered by EM.DATA. The period and
     * accumulated columns differ only in the month filter.
     */
    private double committedTotal(String functionId, boolean cumulative) {
        double total = 0.0D;
        String filter;
        if (cumulative) {
            filter = "\nand extract(month from EM.DATA) <= " + endMonth;
        } else {
            filter = "\nand extract(month from EM.DATA) BETWEEN " + startMonth + " and " + endMonth;
        }
        String sql = "select SUM(EM.VALOR) AS TOTAL" + "\n"
            + "from CONTABIL_EMPENHO EM" + "\n"
            + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO" + "\n"
            + "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO" + "\n"
            + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE" + "\n"
            + "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
            + "and S.ID_REGFUNCAO = " + functionId
            + filter;
        try {
            ResultSet rs = connection.createStatement().executeQuery(sql);
            rs.next();
            total = rs.getDouble("TOTAL");
        } catch (SQLException sqle) { sqle.printStackTrace(); }
        return total;
    }

    /**
     * Sums credits dated up to endMonth for budget records of type 'O' or 'S'. It has no start
     * month, so the sum is always cumulative. Organ and exercise are filtered on C, and the join
     * ties them to the budget record. Returns 0.0 when nothing matches or the query fails.
     */
    public double authorizedCredit(String functionId) {
        double total = 0.0D;
        String sql = "select SUM(C.VALOR) AS TOTAL\n"
            + " from CONTABIL_CREDITO C" + "\n"
            + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO" + "\n"
            + "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO" + "\n"
            + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE" + "\n"
            + "where FH.TIPO_FICHA IN ('O', 'S')" + "\n"
            + "and C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
            + "and C.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
            + "and S.ID_REGFUNCAO = " + functionId + "\n"
            + "and extract(month from C.DATA) <= " + endMonth;
        try {
            ResultSet rs = connection.createStatement().executeQuery(sql);
            rs.next();
            total = rs.getDouble("TOTAL");
        } catch (SQLException sqle) { sqle.printStackTrace(); }
        return total;
    }

    /**
     * Same as authorizedCredit but for records of type 'E' or 'X'. The two type sets do not
     * overlap, so a credit is counted by at most one of the two methods.
     */
    public double releasedCredit(String functionId) {
        double total = 0.0D;
        String sql = "select SUM(C.VALOR) AS TOTAL" + "\n"
            + "from CONTABIL_CREDITO C" + "\n"
            + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO" + "\n"
            + "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO" + "\n"
            + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE" + "\n"
            + "where FH.TIPO_FICHA IN ('E', 'X')" + "\n"
            + "and C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
            + "and C.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
            + "and S.ID_REGFUNCAO = " + functionId + "\n"
            + "and extract(month from C.DATA) <= " + endMonth;
        try {
            ResultSet rs = connection.createStatement().executeQuery(sql);
            rs.next();
            total = rs.getDouble("TOTAL");
        } catch (SQLException sqle) { sqle.printStackTrace(); }
        return total;
    }

    /**
     * Holds one table line as already formatted strings; printReport prints them as they are and
     * parses them back for the totals. It is a non-static inner class, so every instance belongs
     * to a report instance.
     */
    public class FunctionRow {
        private String label;
        private String authorized;
        private String committedPeriod;
        private String committedAccumulated;
        private String settledPeriod;
        private String settledAccumulated;

        public String getLabel() { return this.label; }
        public void setLabel(String v) { this.label = v; }
        public String getAuthorized() { return this.authorized; }
        public void setAuthorized(String v) { this.authorized = v; }
        public String getCommittedPeriod() { return this.committedPeriod; }
        public void setCommittedPeriod(String v) { this.committedPeriod = v; }
        public String getCommittedAccumulated() { return this.committedAccumulated; }
        public void setCommittedAccumulated(String v) { this.committedAccumulated = v; }
        public String getSettledPeriod() { return this.settledPeriod; }
        public void setSettledPeriod(String v) { this.settledPeriod = v; }
        public String getSettledAccumulated() { return this.settledAccumulated; }
        public void setSettledAccumulated(String v) { this.settledAccumulated = v; }
    }
}
