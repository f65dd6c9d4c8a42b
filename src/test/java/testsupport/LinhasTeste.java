/*
 * Runs one parameterised insert, update or delete on the shared test connection, which
 * auto-commits, so the change is stored once executar returns.
 */
package testsupport;

import java.sql.PreparedStatement;

/** Rows a report test writes into the shared test database, with its values as parameters. */
public final class LinhasTeste {

    private LinhasTeste() {
    }

    public static void executar(String sql, Object... valores) throws Exception {
        PreparedStatement ps = BancoTeste.acesso().getConexao().prepareStatement(sql);
        try {
            // JDBC parameters are 1-based, hence i + 1.
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
