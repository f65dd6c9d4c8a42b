/*
 * Prints into the text area a fixed-width table of the configured órgão's REO and ROA revenue
 * entries for receitas whose code starts with 11. Each row gives the amount in the given month and
 * the amount from the start of the year up to that month, and grand totals follow. The constructor
 * keeps the year and month and opens the connection, which gerar uses for the órgão name query and
 * the grouped query before closing it. The month name in the header comes from Util.getNomeMes,
 * not from the caller.
 */
package budget.report;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JTextArea;

/**
 * Taxes collected (receitas tributárias, codes starting with 11) by the current órgão: in the
 * month and from January up to the month, from the REO and ROA entries. gerar closes the
 * connection, so each instance prints once.
 */
public class TributosArrecadadosReport {
    private int ano;
    private int mes;
    private Connection connection;

    public TributosArrecadadosReport(Acesso access, int ano, int mes) {
        this.ano = ano;
        this.mes = mes;
        // The connection is held from here until gerar closes it.
        this.connection = access.novaTransacao();
    }

    public void gerar(JTextArea output) {
        output.setText("");
        double totalMes = 0, totalAcumulado = 0;
        try {
            PreparedStatement ps = connection.prepareStatement("select NOME from CONTABIL_ORGAO where ID_ORGAO = ?");
            ps.setString(1, AccountingDialogs.ConfigData.idOrgao);
            ResultSet rs = ps.executeQuery();
            // The cast to byte is what Util.getNomeMes takes; mes is expected in 1 to 12.
            output.append((rs.next() ? rs.getString(1) : "") + " - " + Util.getNomeMes((byte) mes) + "/" + ano + "\n");
            ps.close();
            output.append(".----------------------------------------------------------------------------------.\n");
            output.append("| TRIBUTOS ARRECADADOS                                                             |\n");
            output.append("|------------------------------------------------.----------------.----------------|\n");
            output.append("| RECEITA                                        |     NO MÊS     |   ATÉ O MÊS    |\n");
            output.append("|------------------------------------------------|----------------|----------------|\n");
            // One pass fills both columns. The CASE sums only entries in month mes, and the plain
            // SUM covers every entry with month up to mes, because the where clause already drops
            // later months. Example with mes 3, entries of 100 in February and 50 in March: NO MÊS
            // 50, ATÉ O MÊS 150.
            ps = connection.prepareStatement("select R.ID_RECEITA, R.NOME,"
                    + " SUM(case when EXTRACT(MONTH from L.DATA) = ? then L.VALOR else 0 end), SUM(L.VALOR)"
                    + " from CONTABIL_LANCTO_RECEITA L"
                    + " inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO"
                    + " inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FH.ID_REGRECEITA"
                    + " where L.TIPO in ('REO', 'ROA') and L.ID_EXERCICIO = ? and L.ID_ORGAO = ?"
                    + " and R.ID_RECEITA like '11%' and EXTRACT(MONTH from L.DATA) <= ?"
                    + " group by R.ID_RECEITA, R.NOME order by 1");
            // Bound in placeholder order: the CASE month, the year, the órgão, then the month
            // limit, so mes is bound twice.
            ps.setInt(1, mes);
            ps.setInt(2, ano);
            ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(4, mes);
            rs = ps.executeQuery();
            // Only receitas with at least one entry up to the month appear; one with entries only
            // in earlier months shows 0 in NO MÊS.
            while (rs.next()) {
                totalMes += rs.getDouble(3);
                totalAcumulado += rs.getDouble(4);
                output.append("|" + Util.Texto.alinharEsquerda(rs.getString(1) + " " + rs.getString(2), 48)
                        + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(new Double(rs.getDouble(3))), 16)
                        + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(new Double(rs.getDouble(4))), 16) + "|\n");
            }
            ps.close();
        } catch (SQLException e) {
            // On failure the footer and the connection close are skipped.
            throw new RuntimeException(e);
        }
        output.append("|------------------------------------------------|----------------|----------------|\n");
        output.append("|TOTAIS GERAIS .....                             |" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(new Double(totalMes)), 16)
                + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(new Double(totalAcumulado)), 16) + "|\n");
        output.append("'------------------------------------------------'----------------'----------------'\n");
        // A close failure is only printed.
        try { connection.close(); } catch (SQLException sqle) { sqle.printStackTrace(); }
    }
}
