/*
 * Builds a fixed-width text report of expenditure by group for the configured organ and fiscal
 * year, written into a JTextArea. imprimir prints the organ-name heading, then carregarGrupos
 * fills the shared linhas list: for each top-level expense node, a heading row with blank amounts,
 * followed at once by the rows carregarSubgrupos adds for its child nodes. Each child row carries
 * authorized, committed and liquidated amounts, which the calcular* queries compute. imprimir then
 * prints every row, adds the amounts into the total fields and closes the connection the
 * constructor opened, so every query must run inside a single imprimir call.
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

public class DemonstracaoDespesaGrupos {
    /**
     * Only printed in the heading line; the month filters use mesInicial and mesFinal instead.
     */
    private int bimestre;
    /**
     * mesInicial and mesFinal bound the "bimestre" month window, and mesFinal alone caps every
     * accumulated figure.
     */
    private int mesInicial;
    private int mesFinal;
    private String titulo;
    private Acesso acesso;
    /**
     * Opened in the constructor and closed at the end of imprimir; every query in the class runs
     * on it.
     */
    private Connection conexao;
    /**
     * Filled by carregarGrupos in print order: each group heading is followed by its subgroup
     * rows.
     */
    private List linhas = new ArrayList();
    /**
     * The five totals are summed row by row inside imprimir's loop and start at zero.
     */
    private double totalAutorizada = 0;
    private double totalEmpenhadoBimestre = 0;
    private double totalEmpenhadoAcumulado = 0;
    private double totalLiquidadoBimestre = 0;
    private double totalLiquidadoAcumulado = 0;

    public DemonstracaoDespesaGrupos(Acesso acesso, int bimestre, int mesInicial, int mesFinal, String titulo) {
        this.bimestre = bimestre;
        this.mesInicial = mesInicial;
        this.mesFinal = mesFinal;
        this.titulo = titulo;
        // Opens the connection that imprimir closes once the report is done.
        this.conexao = acesso.novaTransacao();
    }

    public void imprimir(JTextArea jta) {
        // Clears earlier output, so each call replaces the text area's contents.
        jta.setText("");

        try {
            // The organ id comes from the shared configuration and is quoted as a string; every
            // later query filters by the same value.
            String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            ResultSet rs = conexao.createStatement().executeQuery(sql);
            // An organ row is expected here; without one the column read throws, and the catch
            // wraps it in a RuntimeException, so no table is printed.
            rs.next();
            jta.append(rs.getString("NOME") + " - " + titulo + " - " + bimestre + "\n");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Must run before the table loop, because it is what fills linhas.
        carregarGrupos();

        jta.append(".----------------------------------------------------------------------------------------------------------------------------------.\n");
        jta.append("|                                                DEMONSTRAÇÃO DA DESPESA POR GRUPOS                                                |\n");
        jta.append("|--------------------------------------------------.---------------.-------------------------------.-------------------------------|\n");
        jta.append("|                                                  |               |           EMPENHADA           |            LIQUIDADA          |\n");
        jta.append("| ESPECIFICAÇÕES                                   |  AUTORIZADA   |---------------.---------------|---------------.---------------|\n");
        jta.append("|                                                  |               |   BIMESTRE    |   ACUMULADA   |   BIMESTRE    |   ACUMULADA   |\n");
        jta.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");

        // Rows print in insertion order, so each group heading appears directly above its
        // subgroups.
        for (int f = 0; f < linhas.size(); f++) {
            LinhaDespesa linhaDesp = (LinhaDespesa) linhas.get(f);
            jta.append("|" + Util.Texto.alinharEsquerda(linhaDesp.getNome(), 50) +
                    "|" + Util.Texto.alinharDireita(linhaDesp.getAutorizada(), 15) +
                    "|" + Util.Texto.alinharDireita(linhaDesp.getEmpenhadaBimestre(), 15) +
                    "|" + Util.Texto.alinharDireita(linhaDesp.getEmpenhadaAcumulada(), 15) +
                    "|" + Util.Texto.alinharDireita(linhaDesp.getLiquidadaBimestre(), 15) +
                    "|" + Util.Texto.alinharDireita(linhaDesp.getLiquidadaAcumulada(), 15) +
                    "|\n");
            // Totals are recovered by parsing the formatted cell strings back into numbers;
            // heading rows hold empty strings rather than amounts.
            totalAutorizada += Util.parseBrStrToDouble(linhaDesp.getAutorizada());
            totalEmpenhadoBimestre += Util.parseBrStrToDouble(linhaDesp.getEmpenhadaBimestre());
            totalEmpenhadoAcumulado += Util.parseBrStrToDouble(linhaDesp.getEmpenhadaAcumulada());
            totalLiquidadoBimestre += Util.parseBrStrToDouble(linhaDesp.getLiquidadaBimestre());
            totalLiquidadoAcumulado += Util.parseBrStrToDouble(linhaDesp.getLiquidadaAcumulada());
        }

        jta.append("|                                                  |               |               |               |               |               |\n");
        jta.append("|--------------------------------------------------|---------------|---------------|---------------|---------------|---------------|\n");
        // The double totals are formatted back into the same text form as the cells and padded to
        // the 15-character columns.
        jta.append("|TOTAIS GERAIS .....                               |"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(totalAutorizada), 15) + "|"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(totalEmpenhadoBimestre), 15) + "|"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(totalEmpenhadoAcumulado), 15) + "|"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(totalLiquidadoBimestre), 15) + "|"
                + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(totalLiquidadoAcumulado), 15) + "|\n");
        jta.append("--- Exemplo Solucoes em Sistemas Publicos ------------------------------------------------------------------------------------------\n");
        jta.append("\n");

        // A close failure is only printed; the report text is already complete at this point.
        try { conexao.close(); } catch (SQLException e) { e.printStackTrace(); }
    }

    private void carregarGrupos() {
        try {
            Statement stm = conexao.createStatement();
            // The join chain walks four parent links from the ficha's expense node D, through E, M
            // and G, up to C. One row is returned per C that has at least one ficha for this organ
            // and year, sorted by C's id. The TOTAL column is read nowhere.
            String sql =
                    "select C.ID_REGDESPESA, C.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                            "from CONTABIL_FICHA_DESPESA FH\n" +
                            "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                            "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                            "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n" +
                            "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n" +
                            "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n" +
                            "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                            "group by C.ID_REGDESPESA, C.NOME order by 1";
            ResultSet rs = stm.executeQuery(sql);
            LinhaDespesa linha = null;
            // The heading is added before carregarSubgrupos runs, which keeps the subgroup rows
            // directly under it.
            while (rs.next()) {
                linha = new LinhaDespesa();
                linha.setNome(rs.getString("NOME"));
                linha.setAutorizada("");
                linha.setEmpenhadaBimestre("");
                linha.setEmpenhadaAcumulada("");
                linha.setLiquidadaBimestre("");
                linha.setLiquidadaAcumulada("");
                linhas.add(linha);
                // The inner queries run while this result set is still open on the same
                // connection.
                carregarSubgrupos(rs.getString("ID_REGDESPESA"));
            }
            stm.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void carregarSubgrupos(String com) {
        try {
            Statement stm = conexao.createStatement();
            // Uses the same chain as carregarGrupos, but groups by the third-level ancestor G and
            // keeps only the G nodes whose parent is the group id passed in.
            String sql =
                    "select G.ID_REGDESPESA, G.ID_DESPESA, G.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                            "from CONTABIL_FICHA_DESPESA FH\n" +
                            "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                            "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                            "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n" +
                            "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n" +
                            "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n" +
                            "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and G.ID_PARENTE = " + com + "\n" +
                            "group by G.ID_REGDESPESA, G.ID_DESPESA, G.NOME order by 1";
            ResultSet rs = stm.executeQuery(sql);
            LinhaDespesa linha = null;
            while (rs.next()) {
                linha = new LinhaDespesa();
                // Authorized = budgeted sum + O/S credits + E/X credits, with both credit sums
                // counted up to mesFinal. For example, TOTAL 1000.00, O/S credits 200.00 and E/X
                // credits 50.00 give 1250.00 in the AUTORIZADA column.
                double totBimestre = rs.getDouble("TOTAL") + calcularCreditosOS(rs.getString("ID_REGDESPESA"));
                double totEmpenhadoBimestre = calcularCreditosEX(rs.getString("ID_REGDESPESA"));
                // Despite its name, this value fills the committed "bimestre" column; the
                // accumulated version follows.
                double autorizadaBimestre = calcularEmpenhado(rs.getString("ID_REGDESPESA"), false);
                double empenhadaAcumulado = calcularEmpenhado(rs.getString("ID_REGDESPESA"), true);
                double liquidadaBimestre = calcularLiquidado(rs.getString("ID_REGDESPESA"), false);
                double liquidadaAcumulado = calcularLiquidado(rs.getString("ID_REGDESPESA"), true);
                // The two leading spaces indent subgroup names under their group heading.
                linha.setNome("  " + rs.getString("NOME"));
                // Amounts are stored already formatted, so imprimir has to parse them again to
                // total them.
                linha.setAutorizada(Util.parseSqlToBrFloat(totBimestre + totEmpenhadoBimestre));
                linha.setEmpenhadaBimestre(Util.parseSqlToBrFloat(autorizadaBimestre));
                linha.setEmpenhadaAcumulada(Util.parseSqlToBrFloat(empenhadaAcumulado));
                linha.setLiquidadaBimestre(Util.parseSqlToBrFloat(liquidadaBimestre));
                linha.setLiquidadaAcumulada(Util.parseSqlToBrFloat(liquidadaAcumulado));
                linhas.add(linha);
            }
            stm.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums commitment values for fichas whose expense node has G = despesa as its third-level
     * ancestor, restricted to the configured organ and year. It returns 0 when there are no rows
     * or when the query fails.
     */
    private double calcularEmpenhado(String despesa, boolean acumulado) {
        // When acumulado is true, every month up to mesFinal counts; otherwise only mesInicial
        // through mesFinal. With mesInicial 3 and mesFinal 4, the window is March–April, and the
        // accumulated figure covers January–April.
        String vencimento = acumulado ? "\nand extract(month from EM.DATA) <= " + mesFinal
                : "\nand extract(month from EM.DATA) BETWEEN " + mesInicial + " and " + mesFinal;
        String sql =
                "select SUM(EM.VALOR) AS TOTAL\n" +
                        "from CONTABIL_EMPENHO EM\n" +
                        "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                        "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                        "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                        "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n" +
                        "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n" +
                        "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n" +
                        "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                        "and G.ID_REGDESPESA = " + despesa + vencimento;
        double total = 0;
        try {
            ResultSet rs = conexao.createStatement().executeQuery(sql);
            // An aggregate query always returns one row; with no matches SUM yields NULL, which
            // getDouble reads as 0.
            rs.next();
            total = rs.getDouble("TOTAL");
        } catch (SQLException e) {
            // Errors are printed and the method returns 0, so a failed query shows as a zero
            // amount rather than stopping the report.
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Works like calcularEmpenhado, but sums liquidation values reached through their commitment's
     * ficha, with the month filter applied to the liquidation date.
     */
    private double calcularLiquidado(String despesa, boolean acumulado) {
        String vencimento = acumulado ? "\nand extract(month from L.DATA) <= " + mesFinal
                : "\nand extract(month from L.DATA) BETWEEN " + mesInicial + " and " + mesFinal;
        String sql =
                "select SUM(L.VALOR) AS TOTAL\n" +
                        "from CONTABIL_LIQUIDACAO L\n" +
                        "inner join CONTABIL_EMPENHO EM on EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                        "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                        "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                        "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                        "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n" +
                        "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n" +
                        "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n" +
                        "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                        "and G.ID_REGDESPESA = " + despesa + vencimento;
        double total = 0;
        try {
            ResultSet rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            total = rs.getDouble("TOTAL");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Sums credits on fichas of type O or S for subgroup despesa, from the start of the year
     * through mesFinal. mesInicial is not used, so this is always a cumulative figure.
     */
    public double calcularCreditosOS(String despesa) {
        String sql =
                "select SUM(CR.VALOR) AS TOTAL\n" +
                        " from CONTABIL_CREDITO CR\n" +
                        "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
                        "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                        "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                        "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n" +
                        "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n" +
                        "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n" +
                        "where FH.TIPO_FICHA IN ('O', 'S')\n" +
                        "and CR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                        "and CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                        "and G.ID_REGDESPESA = " + despesa + "\n" +
                        "and extract(month from CR.DATA) <= " + mesFinal;
        // As in the other sums, no matching rows or a failed query both come out as 0.
        double total = 0;
        try {
            ResultSet rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            total = rs.getDouble("TOTAL");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Same as calcularCreditosOS, but limited to fichas of type E or X; carregarSubgrupos adds
     * both results into the authorized amount.
     */
    public double calcularCreditosEX(String despesa) {
        String sql =
                "select SUM(CR.VALOR) AS TOTAL\n" +
                        "from CONTABIL_CREDITO CR\n" +
                        "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
                        "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                        "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
                        "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n" +
                        "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n" +
                        "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n" +
                        "where FH.TIPO_FICHA IN ('E', 'X')\n" +
                        "and CR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                        "and CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                        "and G.ID_REGDESPESA = " + despesa + "\n" +
                        "and extract(month from CR.DATA) <= " + mesFinal;
        double total = 0;
        try {
            ResultSet rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            total = rs.getDouble("TOTAL");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * A non-static inner class, so each instance belongs to a DemonstracaoDespesaGrupos. It holds
     * one report line as display-ready strings; group headings keep empty strings in all five
     * amount fields.
     */
    public class LinhaDespesa {
        private String nome;
        private String autorizada;
        private String empenhadaBimestre;
        private String empenhadaAcumulada;
        private String liquidadaBimestre;
        private String liquidadaAcumulada;

        public String getNome() { return nome; }
        public void setNome(String nome) { this.nome = nome; }
        public String getAutorizada() { return autorizada; }
        public void setAutorizada(String autorizada) { this.autorizada = autorizada; }
        public String getEmpenhadaBimestre() { return empenhadaBimestre; }
        public void setEmpenhadaBimestre(String empenhadaBimestre) { this.empenhadaBimestre = empenhadaBimestre; }
        public String getEmpenhadaAcumulada() { return empenhadaAcumulada; }
        public void setEmpenhadaAcumulada(String empenhadaAcumulada) { this.empenhadaAcumulada = empenhadaAcumulada; }
        public String getLiquidadaBimestre() { return liquidadaBimestre; }
        public void setLiquidadaBimestre(String liquidadaBimestre) { this.liquidadaBimestre = liquidadaBimestre; }
        public String getLiquidadaAcumulada() { return liquidadaAcumulada; }
        public void setLiquidadaAcumulada(String liquidadaAcumulada) { this.liquidadaAcumulada = liquidadaAcumulada; }
    }
}
