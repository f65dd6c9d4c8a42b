/*
 * Prints into the text area a fixed-width list of the configured órgão's EMO empenhos dated in the
 * given month of the year, ordered by date and empenho number, with a total line. The constructor
 * keeps the year and month and opens the connection. nomeMes is used only in the header, while mes
 * filters the query, so the caller must pass matching values. gerar reads the órgão name, writes
 * the header, prints one line per empenho while adding its value to the total, and writes the
 * footer.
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
 * Purchases of the month (compras): the EMO empenhos of the current órgão dated in the month,
 * with supplier, licitação modality and value. gerar closes the connection, so each instance
 * prints once.
 */
public class ComprasReport {
    private int ano;
    private int mes;
    private String nomeMes;
    private Connection connection;

    public ComprasReport(Acesso access, int ano, int mes, String nomeMes) {
        this.ano = ano;
        this.mes = mes;
        this.nomeMes = nomeMes;
        // The connection lives from construction until gerar closes it at its end.
        this.connection = access.novaTransacao();
    }

    public void gerar(JTextArea output) {
        output.setText("");
        double total = 0;
        try {
            PreparedStatement ps = connection.prepareStatement("select NOME from CONTABIL_ORGAO where ID_ORGAO = ?");
            ps.setString(1, AccountingDialogs.ConfigData.idOrgao);
            ResultSet rs = ps.executeQuery();
            output.append((rs.next() ? rs.getString(1) : "") + " - " + nomeMes + "/" + ano + "\n");
            ps.close();
            output.append(".----------------------------------------------------------------------------------.\n");
            output.append("| RELAÇÃO DE COMPRAS                                                               |\n");
            output.append("|--------.----------.------------------------------.--------------.----------------|\n");
            output.append("|EMPENHO |   DATA   | FORNECEDOR                   | MODALIDADE   |     VALOR      |\n");
            output.append("|--------|----------|------------------------------|--------------|----------------|\n");
            // The left joins keep empenhos that have no supplier or modality; their name columns
            // come back NULL rather than dropping the row.
            ps = connection.prepareStatement("select E.ID_EMPENHO, E.DATA, F.NOME, M.NOME, E.VALOR"
                    + " from CONTABIL_EMPENHO E"
                    + " left join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO"
                    + " left join LICITACAO_MODALIDADE M on M.ID_MODALIDADE = E.ID_MODALIDADE"
                    + " where E.TIPO_DESPESA = 'EMO' and E.ID_EXERCICIO = ? and E.ID_ORGAO = ? and EXTRACT(MONTH from E.DATA) = ?"
                    + " order by E.DATA, E.ID_EMPENHO");
            // Bound in placeholder order: year, órgão, then the month number compared with
            // EXTRACT(MONTH from E.DATA).
            ps.setInt(1, ano);
            ps.setString(2, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(3, mes);
            rs = ps.executeQuery();
            while (rs.next()) {
                // getDouble gives 0 for a NULL value, so such an empenho adds nothing to the
                // total.
                total += rs.getDouble(5);
                // Column widths 8, 10, 30, 14 and 16 match the dash runs of the header lines.
                output.append("|" + Util.Texto.alinharDireita(rs.getString(1), 8)
                        + "|" + Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(rs.getDate(2)), 10)
                        + "|" + Util.Texto.alinharEsquerda(Util.extrairStr(rs.getString(3)), 30)
                        + "|" + Util.Texto.alinharEsquerda(Util.extrairStr(rs.getString(4)), 14)
                        + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(new Double(rs.getDouble(5))), 16) + "|\n");
            }
            ps.close();
        } catch (SQLException e) {
            // On failure the footer and the connection close are skipped.
            throw new RuntimeException(e);
        }
        // The first four columns are closed here because the total label spans them: 8+10+30+14
        // plus three separators gives the 65 characters before the value column.
        output.append("|--------'----------'------------------------------'--------------|----------------|\n");
        output.append("|TOTAL DAS COMPRAS .....                                          |" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(new Double(total)), 16) + "|\n");
        output.append("'-----------------------------------------------------------------'----------------'\n");
        // A close failure is only printed.
        try { connection.close(); } catch (SQLException sqle) { sqle.printStackTrace(); }
    }
}
