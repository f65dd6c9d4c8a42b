/*
 * Fills a text area with a fixed-width table of budgeted expense by unit, covering every organ in
 * CONTABIL_ORGAO. Rows are built in print order by three nested loaders. loadOrgans adds a header
 * per organ and calls loadUnits, which adds a header per parent unit that has budget records for
 * that organ and calls loadSubunits. loadSubunits adds one row per child unit with its budgeted
 * sum. printReport renders the rows, sums the budgeted column and closes the connection opened by
 * the constructor, so an instance prints once.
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
 * The rows and the running total are instance fields that are never reset.
 */
public class UnitExpenseReport2 {
    private int annualBudget;
    private Acesso access;
    private Connection connection;
    /**
     * UnitRow objects in print order: each organ, then its units, each unit followed by its
     * sub-units.
     */
    private List rows = new ArrayList();
    private double totalBudgeted = 0.0D;

    /**
     * year is only shown in the title; every query filters on AccountingDialogs.exercicio.
     */
    public UnitExpenseReport2(Acesso access, int year) {
        this.annualBudget = year;
        this.connection = access.novaTransacao();
    }

    /**
     * The title line names the configured organ, while the table body lists every organ. The label
     * cell is 66 columns and the amount cell 15, matching the borders.
     */
    public void printReport(JTextArea output) {
        output.setText("");
        try {
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            ResultSet rs = connection.createStatement().executeQuery(sql);
            rs.next();
            output.append(rs.getString("NOME") + " - ORÇAMENTO ANUAL: " + annualBudget + "\n");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        loadOrgans();
        output.append(".----------------------------------------------------------------------------------.\n");
        output.append("| DEMONSTRAÇÃO DA DESPESA SEGUNDO AS UNIDADES DE DESPESAS                          |\n");
        output.append("|------------------------------------------------------------------.---------------|\n");
        output.append("| UNIDADES ORÇAMENTARIAS                                           |    ORÇADA     |\n");
        output.append("|------------------------------------------------------------------|---------------|\n");
        for (int i = 0; i < rows.size(); i++) {
            UnitRow row = (UnitRow) rows.get(i);
            output.append("|" + Util.Texto.alinharEsquerda(row.getLabel(), 66) + "|" + Util.Texto.alinharDireita(row.getBudgeted(), 15) + "|\n");
            // Only sub-unit rows hold a formatted amount. Organ and unit headers hold empty
            // strings, which go through the same parse.
            totalBudgeted += Util.parseBrStrToDouble(row.getBudgeted());
        }
        output.append("|                                                                  |               |\n");
        output.append("|------------------------------------------------------------------|---------------|\n");
        output.append(
                "|TOTAIS GERAIS .....                                               |" +
                Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Double.valueOf(totalBudgeted)), 15) + "|\n");
        output.append("--- Acme Sistemas Contabeis Exemplar S.A. ------------------------------------------\n");
        output.append("\n");
        try { connection.close(); } catch (SQLException sqle) { sqle.printStackTrace(); }
    }

    /**
     * No exercise or budget filter applies here, so an organ with no budget records still gets a
     * header line with nothing under it.
     */
    private void loadOrgans() {
        try {
            Statement stmt = connection.createStatement();
            String sql = "select O.ID_ORGAO, O.NOME\n"
                + "from CONTABIL_ORGAO O" + "\n"
                + "order by 1";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                UnitRow row = new UnitRow();
                // Util.mascarar applies the ##.##.## pattern to the ID for display.
                row.setLabel(Util.mascarar("##.##.##", rs.getString("ID_ORGAO")) + " " + rs.getString("NOME"));
                row.setBudgeted("");
                rows.add(row);
                loadUnits(rs.getString("ID_ORGAO"));
            }
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Groups the organ's budget records for the current exercise by the parent unit U of each
     * record's unit EX. Unit headers show an empty amount.
     */
    private void loadUnits(String organId) {
        try {
            Statement stmt = connection.createStatement();
            String sql = "select U.ID_UNIDADE, U.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                + "from CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n"
                + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO" + "\n"
                + "where FH.ID_ORGAO = " + Util.quotarStr(organId) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "group by U.ID_UNIDADE, U.NOME order by 1";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                UnitRow row = new UnitRow();
                row.setLabel(Util.mascarar("##.##.##", rs.getString("ID_UNIDADE")) + " " + rs.getString("NOME"));
                row.setBudgeted("");
                rows.add(row);
                loadSubunits(rs.getString("ID_UNIDADE"));
            }
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists the children of parentId with their budgeted sum for the current exercise. The where
     * clause filters on the parent unit and the exercise, not on the organ.
     */
    private void loadSubunits(String parentId) {
        try {
            Statement stmt = connection.createStatement();
            String sql = "select EX.ID_UNIDADE, EX.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                + "from CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n"
                + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO" + "\n"
                + "where EX.ID_PARENTE = " + Util.quotarStr(parentId) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "group by EX.ID_UNIDADE, EX.NOME order by 1";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                UnitRow row = new UnitRow();
                // Six leading spaces indent sub-units under their unit.
                row.setLabel("      " + Util.mascarar("##.##.##", rs.getString("ID_UNIDADE")) + " " + rs.getString("NOME"));
                // TOTAL is read as a string and formatted by Util.parseSqlToBrFloat. These are the
                // only rows that carry an amount into the total.
                row.setBudgeted(Util.parseSqlToBrFloat(rs.getString("TOTAL")));
                rows.add(row);
            }
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public class UnitRow {
        private String label;
        private String budgeted;

        public String getLabel() { return this.label; }
        public void setLabel(String v) { this.label = v; }
        public String getBudgeted() { return this.budgeted; }
        public void setBudgeted(String v) { this.budgeted = v; }
    }
}
