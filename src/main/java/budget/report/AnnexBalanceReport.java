/*
 * Builds a plain-text annual balance annex in a Swing text area, with revenue accounts on the left
 * and expense accounts on the right. fillReport prints the organ name, then calls loadLines.
 * loadLines runs one grouped query per side to find top-level accounts. For each account it runs a
 * sum query, then a child query through loadRevenueChildren or loadExpenseChildren, which appends
 * indented child rows. The four lists feed a detail table and a summary table, and the summary
 * totals are evened out by a deficit or surplus row. The single connection opened in the
 * constructor is closed at the end of fillReport, so each instance serves one report.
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

public class AnnexBalanceReport {

    /**
     * Only printed in the report title; none of the queries read it.
     */
    private int exercise;
    private Acesso access;
    /**
     * Opened once in the constructor and shared by every query in loadLines and its helpers.
     * fillReport closes it, so a second fillReport on the same instance would run against a closed
     * connection.
     */
    private Connection connection;
    // detail rows: top-level accounts followed by their children
    private List revenueLines = new ArrayList();
    /**
     * Same layout as revenueLines but for expense accounts: each top-level row is followed by the
     * indented child rows that loadExpenseChildren appends.
     */
    private List expenseLines = new ArrayList();
    // summary rows: top-level accounts only
    private List revenueSummary = new ArrayList();
    /**
     * The summary lists hold the same ReportLine objects as the detail lists, not copies, so a
     * change to a top-level line shows in both tables.
     */
    private List expenseSummary = new ArrayList();

    /**
     * Runs no query; the four lists stay empty until fillReport calls loadLines.
     */
    public AnnexBalanceReport(Acesso acesso, int exercise) {
        this.exercise = exercise;
        this.connection = acesso.novaTransacao();
    }

    /**
     * Writes the whole report in a fixed order: organ header, detail table, summary table,
     * balancing row, general totals, then closes the connection. An SQL failure in the header or
     * in loadLines is rethrown as a RuntimeException after the text area was already cleared,
     * leaving only the text written so far.
     */
    public void fillReport(JTextArea textArea) {

        String sql = "";
        Statement stmt;
        ResultSet rs;

        // Clearing first makes the report replace any earlier text instead of appending to it.
        textArea.setText("");
        try
        {
            sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            stmt = connection.createStatement();
            rs = stmt.executeQuery(sql);
            // The organ id comes from AccountingDialogs.ConfigData.idOrgao; the result of next() is not checked
            // before reading NOME.
            rs.next();
            textArea.append(rs.getString("NOME") + "\n");
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }

        // Must run after the header query and before either table is printed, since both print
        // loops read the lists it fills.
        loadLines();

        // The title shows the exercise passed to the constructor, while every query filters by
        // AccountingDialogs.exercicio.
        textArea.append("ANEXO 01 - BALANÇO DO EXERCÍCIO " + exercise + "\n");
        textArea.append(".-----------------------------------------------------.---------------.---------------.-----------------------------------------------------.---------------.---------------.\n");
        textArea.append("|  RECEITAS                                           |               |               |  DESPESAS                                           |               |               |\n");
        textArea.append("|-----------------------------------------------------|---------------|---------------|-----------------------------------------------------|---------------|---------------|\n");

        // revenue and expense rows are printed side by side; the shorter side is padded with empty lines
        int i = 0;
        // Rows are paired by index, not by account: row 3 of the revenue list is printed beside
        // row 3 of the expense list. With 5 revenue rows and 8 expense rows, maxSize is 8, and
        // rows 5 to 7 get a blank revenue line.
        int maxSize = revenueLines.size() > expenseLines.size() ? revenueLines.size() : expenseLines.size();
        // A top-level line keeps its value in the total field and a child line in the amount
        // field, so account sums land in the third column and child sums in the second. For
        // example, a revenue account of 500 with children of 300 and 200 prints 500 in the third
        // column on its own row, then 300 and 200 in the second column on the next two rows.
        while (i < maxSize)
        {
            ReportLine revenueLine;
            ReportLine expenseLine;
            if (i < revenueLines.size()) {
                revenueLine = (ReportLine) revenueLines.get(i);
            }
            else
            {
                // A fresh ReportLine has null labels and zero amounts; it fills the left half
                // whenever the revenue list is the shorter one.
                revenueLine = new ReportLine();
            }

            if (i < expenseLines.size()) {
                expenseLine = (ReportLine) expenseLines.get(i);
            }
            else
            {
                expenseLine = new ReportLine();
            }


            // Each side is 53 + 15 + 15 columns to match the header dashes. The left side reads
            // the revenue getters of revenueLine and the right side the expense getters of expenseLine.
            textArea.append("|" + Util.Texto.alinharEsquerda(revenueLine.getLeftLabel(), 53) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(revenueLine.getLeftAmount()), 15) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(revenueLine.getLeftTotal()), 15) + "|" +
                            Util.Texto.alinharEsquerda(expenseLine.getRightLabel(), 53) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(expenseLine.getRightAmount()), 15) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(expenseLine.getRightTotal()), 15) + "|" + "\n" );
            i++;
        }

        textArea.append("|---------------------------------------------------------------------------------------------------------------------------------------------------------------------------|\n");
        textArea.append("|                                                                             R  E  S  U   M   0                                                                            |\n");
        textArea.append("|---------------------------------------------------------------------.---------------.---------------------------------------------------------------------.---------------|\n");
        textArea.append("| R E C E I T A S                                                     |               | D E S P E S A S                                                     |               |\n");

        // The summary walks only the top-level lists, so child values are not counted a second
        // time in the totals.
        i = 0;
        double totalRevenue = 0D;
        double totalExpense = 0D;
        // Same index pairing as the detail table, over the summary lists.
        maxSize = revenueSummary.size() > expenseSummary.size() ? revenueSummary.size() : expenseSummary.size();
        while (i < maxSize) {
            ReportLine revenueLine;
            ReportLine expenseLine;
            if (i < revenueSummary.size()) {
                revenueLine = (ReportLine) revenueSummary.get(i);
            }
            else
            {
                revenueLine = new ReportLine();
            }

            if (i < expenseSummary.size()) {
                expenseLine = (ReportLine) expenseSummary.get(i);
            }
            else
            {
                expenseLine = new ReportLine();
            }

            // Each side is 69 + 15 columns to match the summary header dashes. Only the total
            // fields are shown, because summary lines are top-level lines whose amount field is
            // never set.
            textArea.append("|" + Util.Texto.alinharEsquerda(revenueLine.getLeftLabel(), 69) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(revenueLine.getLeftTotal()), 15) + "|" +
                            Util.Texto.alinharEsquerda(expenseLine.getRightLabel(), 69) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(expenseLine.getRightTotal()), 15) + "|" + "\n");

            // Padding lines add 0, so each total is the sum of the top-level totals on that side.
            totalRevenue += revenueLine.getLeftTotal();
            totalExpense += expenseLine.getRightTotal();
            i++;
        }

        // the difference balances the smaller side so both general totals match
        double dif = 0D;
        // Worked case: revenue 1,000 and expense 1,200 give dif 200. The 200 is printed on the
        // left beside a zero on the right, and totalRevenue becomes 1,200 to match. Equal totals
        // take the else branch, which prints the right-side row with a difference of 0.
        if (totalRevenue < totalExpense) {
            dif = totalExpense - totalRevenue;
            // The left label includes its leading bar, so a width of 70 covers that bar plus the
            // 69 label columns of the summary layout.
            textArea.append(Util.Texto.alinharEsquerda("|Déficit Apurado no Exercício", 70) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(dif), 15) + Util.Texto.alinharEsquerda("|", 70) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(0), 15) + "|" +"\n");
            totalRevenue += dif;
        }
        else
        {
            // Revenue at or above expense puts the difference on the right and adds it to
            // totalExpense. For example, 1,500 against 1,200 gives 300, and both totals then read
            // 1,500.
            dif = totalRevenue - totalExpense;
            textArea.append(Util.Texto.alinharEsquerda("|", 70) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(0), 15) + Util.Texto.alinharEsquerda("|Superavit Apurado no Exercicio", 70) + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(dif), 15) + "|" +"\n");
            totalExpense += dif;

        }

        textArea.append("|                                                                     |               |                                                                     |               |\n");
        // After the balancing step both totals are equal, whichever side was smaller.
        textArea.append("| TOTAIS GERAIS                                                       |" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(totalRevenue), 15) + "| TOTAIS GERAIS                                                       |" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(totalExpense), 15) + "|"+"\n");
        textArea.append("--- Example Software Systems Company Group ----------------------------------------------------------------------------------------------------------------------------------" + "\n");
        textArea.append("" + "\n");


        try {
            // Ends the connection shared with loadLines and its helpers. A failure to close is
            // only printed; the report text stays as written.
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills all four lists, revenue first and then expense, filtering by the organ and exercise
     * held in AccountingDialogs. Each top-level row costs one sum query and one child query, and
     * each child row one more sum query, so the query count grows with the number of accounts.
     */
    private void loadLines() {

        try
        {
            Statement stmt = connection.createStatement();
            // The inner joins climb the CONTABIL_RECEITA parent chain six steps from the ficha
            // account D to its ancestor C, and rows are grouped by that ancestor. A ficha
            // therefore counts only if its account has six ancestors. There is no ORDER BY, so row
            // order is whatever the database returns.
            ResultSet rs = stmt.executeQuery("select C.ID_REGRECEITA, C.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                                             "from CONTABIL_FICHA_RECEITA FH\n" +
                                             "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                                             "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n" +
                                             "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n" +
                                             "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n" +
                                             "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n" +
                                             "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n" +
                                             "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n" +
                                             "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                                             "group by C.ID_REGRECEITA, C.NOME");

            ResultSet subRs = null;
            while (rs.next()) {
                // Sums the entry values of every ficha under the same ancestor C, joining entries
                // to fichas on ficha, organ and exercise. The figure printed for the row is this
                // entry sum, not the VL_ORCADA sum of the outer query.
                String sql = "select SUM(L.VALOR) AS TOTAL\n" +
                             "from CONTABIL_LANCTO_RECEITA L\n" +
                             "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                             "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                             "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n" +
                             "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n" +
                             "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n" +
                             "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n" +
                             "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n" +
                             "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n" +
                             "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                             "and C.ID_REGRECEITA = " + rs.getString("ID_REGRECEITA");

                subRs = connection.createStatement().executeQuery(sql);
                // An aggregate without GROUP BY returns one row even when no entry matches. SUM
                // over no rows is SQL NULL, which getDouble reads as 0.
                subRs.next();

                double vlTotal = subRs.getDouble("TOTAL");

                ReportLine reportLine = new ReportLine();
                reportLine.setLeftLabel(rs.getString("NOME"));
                reportLine.setLeftTotal(vlTotal);

                // Added to both lists before its children are loaded, so in revenueLines each
                // parent directly precedes its own children.
                revenueLines.add(reportLine);
                revenueSummary.add(reportLine);

                // The children of this ancestor are appended right after it, to revenueLines only
                // and not to revenueSummary.
                loadRevenueChildren(rs.getString("ID_REGRECEITA"));
            }

            stmt = connection.createStatement();
            // Expense accounts climb CONTABIL_DESPESA four steps from D to C, so the expense top
            // level sits four levels above the ficha account, against six on the revenue side.
            rs = stmt.executeQuery("select C.ID_REGDESPESA, C.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                                   "from CONTABIL_FICHA_DESPESA FH\n" +
                                   "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                                   "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                                   "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n" +
                                   "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n" +
                                   "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n" +
                                   "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                                   "group by C.ID_REGDESPESA, C.NOME");

            while (rs.next() ) {
                // The expense figure sums CONTABIL_EMPENHO values for fichas under the same
                // ancestor, joined on ficha, organ and exercise.
                String sql = "select SUM(EM.VALOR) AS TOTAL\n" +
                             "from CONTABIL_EMPENHO EM\n" +
                             "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                             "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                             "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                             "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n" +
                             "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n" +
                             "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n" +
                             "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                             "and C.ID_REGDESPESA = " + rs.getString("ID_REGDESPESA");

                subRs = connection.createStatement().executeQuery(sql);
                subRs.next();

                double vlTotal = subRs.getDouble("TOTAL");

                ReportLine reportLine = new ReportLine();
                // Expense lines fill only the right-side fields, which the print loops read from
                // the expense lists.
                reportLine.setRightLabel(rs.getString("NOME"));
                reportLine.setRightTotal(vlTotal);
    
                expenseLines.add(reportLine);
                expenseSummary.add(reportLine);

                loadExpenseChildren(rs.getString("ID_REGDESPESA"));
            }



            stmt.close();
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }


    }

    /**
     * Appends one indented row for each direct child U of the given top-level account. U is found
     * by climbing five steps from the ficha account and requiring U.ID_PARENTE to equal idParent,
     * which puts U one level below C in the chain used by loadLines.
     */
    private void loadRevenueChildren(String idParent)
    {
        try
        {
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery("select U.ID_REGRECEITA, U.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                                             "from CONTABIL_FICHA_RECEITA FH\n" +
                                             "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                                             "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n" +
                                             "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n" +
                                             "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n" +
                                             "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n" +
                                             "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n" +
                                             "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                                             "and U.ID_PARENTE = " + idParent + "\n" +
                                             "group by U.ID_REGRECEITA, U.NOME");

            ResultSet subRs = null;
            while (rs.next()) {
                // Same entry sum as in loadLines, but filtered at the child level U. The child
                // amounts under one parent therefore add up to that parent's total whenever every
                // entry reaches the parent through one of these children.
                String sql = "select SUM(L.VALOR) AS TOTAL\n" +
                             "from CONTABIL_LANCTO_RECEITA L\n" +
                             "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                             "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                             "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n" +
                             "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n" +
                             "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n" +
                             "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n" +
                             "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n" +
                             "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                             "and U.ID_REGRECEITA = " + rs.getString("ID_REGRECEITA");

                // Writes each child sum query to standard output, once per child row.
                System.out.println(sql);

                subRs = connection.createStatement().executeQuery(sql);
                subRs.next();

                double vlTotal = subRs.getDouble("TOTAL");

                ReportLine reportLine = new ReportLine();
                // Two leading spaces indent the child under its parent in the 53-column label
                // cell. The value goes to the amount field, so it prints in the middle column.
                reportLine.setLeftLabel("  " + rs.getString("NOME"));
                reportLine.setLeftAmount(vlTotal);

                revenueLines.add(reportLine);
            }

            stmt.close();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }     


    }

    /**
     * Expense counterpart of loadRevenueChildren: its children are accounts G whose parent is the
     * given top-level account C, with G three steps above the ficha account.
     */
    private void loadExpenseChildren(String idParent)
    {
        try
        {
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery("select G.ID_REGDESPESA, G.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                                             "from CONTABIL_FICHA_DESPESA FH\n" +
                                             "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                                             "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                                             "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n" +
                                             "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n" +
                                             "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                                             "and G.ID_PARENTE = " + idParent + "\n" +
                                             "group by G.ID_REGDESPESA, G.NOME");

            ResultSet subRs = null;
            while (rs.next()) {
                String sql = "select SUM(EM.VALOR) AS TOTAL\n" +
                             "from CONTABIL_EMPENHO EM\n" +
                             "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                             "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                             "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                             "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n" +
                             "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n" +
                             "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                             "and G.ID_REGDESPESA = " + rs.getString("ID_REGDESPESA");

                subRs = connection.createStatement().executeQuery(sql);
                subRs.next();

                double vlTotal = subRs.getDouble("TOTAL");

                ReportLine reportLine = new ReportLine();
                // Indented and stored in the amount field, mirroring the revenue children on the
                // left.
                reportLine.setRightLabel("  " + rs.getString("NOME"));
                reportLine.setRightAmount(vlTotal);

                expenseLines.add(reportLine);
            }

            stmt.close();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }

    }

    /** One printed row: revenue on the left, expense on the right. */
    public class ReportLine {
        /**
         * Left fields are set only on revenue lines and right fields only on expense lines. Amount
         * holds a child value and total a top-level value, while the other field stays 0.
         */
        private String leftLabel;
        private double leftAmount;
        private double leftTotal;
        private String rightLabel;
        private double rightAmount;
        private double rightTotal;

        /**
         * Leaves labels null and amounts 0; fillReport uses such instances as padding rows.
         */
        public ReportLine() {

        }

        public String getLeftLabel() {
            return leftLabel;
        }

        public void setLeftLabel(String leftLabel) {
            this.leftLabel = leftLabel;
        }

        public double getLeftAmount() {
            return leftAmount;
        }

        public void setLeftAmount(double leftAmount) {
            this.leftAmount = leftAmount;
        }

        public double getLeftTotal() {
            return leftTotal;
        }

        public void setLeftTotal(double leftTotal) {
            this.leftTotal = leftTotal;
        }

        public String getRightLabel() {
            return rightLabel;
        }

        public void setRightLabel(String rightLabel) {
            this.rightLabel = rightLabel;
        }

        public double getRightAmount() {
            return rightAmount;
        }

        public void setRightAmount(double rightAmount) {
            this.rightAmount = rightAmount;
        }

        public double getRightTotal() {
            return rightTotal;
        }

        public void setRightTotal(double rightTotal) {
            this.rightTotal = rightTotal;
        }

    }
}
