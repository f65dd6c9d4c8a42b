/*
 * Creates one Acesso on the first call and hands that same object to every later call, so all
 * tests in the JVM share its connection; synchronized keeps two threads from each building one.
 */
package testsupport;

import componente.Acesso;

/** The test database shared by all tests: -Dcontabil.db.url, user SYSDBA, password masterkey. */
public final class BancoTeste {

    private static Acesso acesso;

    private BancoTeste() {
    }

    public static synchronized Acesso acesso() {
        if (acesso == null) {
            acesso = new Acesso(System.getProperty("contabil.db.url",
                    "jdbc:firebirdsql://localhost:3050//var/lib/firebird/3.0/data/contabil_test.fdb"),
                    "SYSDBA", "masterkey");
        }
        return acesso;
    }
}
