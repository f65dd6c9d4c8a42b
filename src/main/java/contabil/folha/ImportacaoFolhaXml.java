/*
 * Produces the next import number for a given origin, scoped to the current organisation and
 * fiscal year. A single aggregate query over the recorded commitments gives the result.
 */
package contabil.folha;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import contabil.AccountingDialogs;

/**
 * Número de uma importação de folha: os empenhos gravados por ela levam em ID_ORIGEM o número
 * seguinte ao último da mesma origem (FOLHATXT, GASTOTXT, ...) no órgão e exercício.
 */
public class ImportacaoFolhaXml {

    public static int gerarId(Connection conexao, String origem) throws SQLException {
        // ID_ORIGEM is cast to an integer, so the maximum is numeric: with "9" and "10" stored the
        // result is 11, and with no rows COALESCE gives 0 + 1 = 1.
        PreparedStatement ps = conexao.prepareStatement("SELECT COALESCE(MAX(CAST(ID_ORIGEM AS INTEGER)), 0) + 1 FROM CONTABIL_EMPENHO"
                + " WHERE ORIGEM = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?");
        try {
            ps.setString(1, origem);
            ps.setString(2, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(3, AccountingDialogs.exercicio);
            ResultSet rs = ps.executeQuery();
            // An aggregate query without GROUP BY always returns exactly one row, so next is
            // called without a check.
            rs.next();
            return rs.getInt(1);
        } finally {
            ps.close();
        }
    }
}
