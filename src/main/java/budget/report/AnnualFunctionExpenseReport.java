/*
 * Prints into the text area a fixed-width table of the configured órgão's expense for the year,
 * grouped by the parent função of each ficha's subfunção. Each row shows the summed VL_ORCADA and
 * the empenhos of types EMO and EOA, and grand totals follow. The constructor opens the
 * connection. gerar reads the órgão id from the static AccountingDialogs.ConfigData.idOrgao when
 * it runs, queries the órgão name and then the grouped rows, and sums each printed row into the
 * footer totals.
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
 * Annual expense by função of the current órgão: budgeted (VL_ORCADA of the fichas) and committed
 * (EMO and EOA empenhos) in the year. gerar closes the connection, so each instance prints once.
 */
public class AnnualFunctionExpenseReport {
    private int ano;
    private Connection connection;

    public AnnualFunctionExpenseReport(Acesso access, int ano) {
        this.ano = ano;
        // The connection is obtained here rather than in gerar, so it is held from construction
        // until the end of gerar.
        this.connection = access.novaTransacao();
    }

    public void gerar(JTextArea output) {
        output.setText("");
        double totalOrcado = 0, totalEmpenhado = 0;
        try {
            PreparedStatement ps = connection.prepareStatement("select NOME from CONTABIL_ORGAO where ID_ORGAO = ?");
            ps.setString(1, AccountingDialogs.ConfigData.idOrgao);
            ResultSet rs = ps.executeQuery();
            // When no órgão row matches, the header starts with an empty name, as in " -
            // EXERCÍCIO: 2024".
            output.append((rs.next() ? rs.getString(1) : "") + " - EXERCÍCIO: " + ano + "\n");
            ps.close();
            output.append(".----------------------------------------------------------------------------------.\n");
            output.append("| DEMONSTRAÇÃO DA DESPESA ANUAL POR FUNÇÕES                                        |\n");
            output.append("|------------------------------------------------.----------------.----------------|\n");
            output.append("| FUNÇÃO                                         |     ORÇADA     |   EMPENHADA    |\n");
            output.append("|------------------------------------------------|----------------|----------------|\n");
            // The outer query groups the fichas by F, the parent of their subfunção SF. The
            // correlated subquery sums every empenho in the year whose ficha's subfunção has that
            // same parent. Its result is NULL when there are none. Its two placeholders come
            // before the outer two in the SQL text.
            ps = connection.prepareStatement("select F.ID_FUNCAO, F.NOME, SUM(FH.VL_ORCADA),"
                    + " (select SUM(E.VALOR) from CONTABIL_EMPENHO E inner join CONTABIL_FICHA_DESPESA FE on FE.ID_FICHA = E.ID_FICHA"
                    + " and FE.ID_EXERCICIO = E.ID_EXERCICIO and FE.ID_ORGAO = E.ID_ORGAO"
                    + " inner join CONTABIL_FUNCAO SE on SE.ID_REGFUNCAO = FE.ID_REGFUNCAO"
                    + " where SE.ID_PARENTE = F.ID_REGFUNCAO and E.TIPO_DESPESA in ('EMO', 'EOA') and E.ID_EXERCICIO = ? and E.ID_ORGAO = ?)"
                    + " from CONTABIL_FICHA_DESPESA FH"
                    + " inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                    + " inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE"
                    + " where FH.ID_EXERCICIO = ? and FH.ID_ORGAO = ?"
                    + " group by F.ID_REGFUNCAO, F.ID_FUNCAO, F.NOME order by 1");
            // Bound in placeholder order: year and órgão for the subquery first, then year and
            // órgão for the outer where.
            ps.setInt(1, ano);
            ps.setString(2, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(3, ano);
            ps.setString(4, AccountingDialogs.ConfigData.idOrgao);
            rs = ps.executeQuery();
            while (rs.next()) {
                // getDouble returns 0 for SQL NULL, so a função with no empenhos adds 0 to the
                // totals and prints a zero value.
                totalOrcado += rs.getDouble(3);
                totalEmpenhado += rs.getDouble(4);
                // Code and name are joined by a space into the 48-character column, matching the
                // 48 dashes of the header; each value column is 16 wide.
                output.append("|" + Util.Texto.alinharEsquerda(rs.getString(1) + " " + rs.getString(2), 48)
                        + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(new Double(rs.getDouble(3))), 16)
                        + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(new Double(rs.getDouble(4))), 16) + "|\n");
            }
            ps.close();
        } catch (SQLException e) {
            // A failure leaves gerar here, before the footer is written and before the connection
            // is closed.
            throw new RuntimeException(e);
        }
        // The footer is written even when no rows came back, in which case both totals are 0.
        output.append("|------------------------------------------------|----------------|----------------|\n");
        output.append("|TOTAIS GERAIS .....                             |" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(new Double(totalOrcado)), 16)
                + "|" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(new Double(totalEmpenhado)), 16) + "|\n");
        output.append("'------------------------------------------------'----------------'----------------'\n");
        // A failure to close is only printed; the report text is already complete.
        try { connection.close(); } catch (SQLException sqle) { sqle.printStackTrace(); }
    }
}
