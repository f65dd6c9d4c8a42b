/*
 * Exercises Acesso against the test database from BancoTeste: looking up a plan account whose code
 * holds an apostrophe, transaction visibility across connections, key generation, sequence
 * increments, error capture and single-value reads. Every row the tests write is keyed by ORGAO or
 * PLANO, so the cleanup run before and after each test removes only those rows. The transaction
 * test relies on writes made through the connection from novaTransacao staying invisible to the
 * shared connection until commit.
 */
package componente;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import contabil.AccountDefaults;
import contabil.AccountingDialogs;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

public class AcessoTest {

    private static final String ORGAO = "990301";
    /**
     * The apostrophe makes both the cleanup and the lookup depend on Util.quotarStr doubling it;
     * an unquoted literal would break the SQL text.
     */
    private static final String PLANO = "9.9'STUBCORE";

    private final Acesso acesso = BancoTeste.acesso();

    /**
     * Runs both before and after every test, so a failed run leaves no rows that would change the
     * counts in the next one.
     */
    @Before
    @After
    public void apagar() {
        acesso.executarSQLDireto("DELETE FROM CONTABIL_COMPENSADO WHERE ID_ORGAO = " + Util.quotarStr(ORGAO));
        acesso.executarSQLDireto("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = " + Util.quotarStr(PLANO));
    }

    @Test
    public void consultaDoPlanoDeContasAchaAContaPeloCodigoComAspas() throws Exception {
        // Inserted through a bound parameter so the apostrophe reaches the table unchanged,
        // independent of the quoting being tested.
        try (PreparedStatement ps = acesso.getConexao().prepareStatement(
                "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, NIVEL, ID_PLANO) VALUES (?, ?, 6, ?)")) {
            ps.setInt(1, 990301);
            ps.setInt(2, AccountingDialogs.exercicio);
            ps.setString(3, PLANO);
            ps.executeUpdate();
        }
        assertEquals(990301, new AccountDefaults.AccountLine(PLANO, null, 0).getPlanId(acesso));
        // A code with no matching row yields -1 rather than an exception.
        assertEquals(-1, new AccountDefaults.AccountLine("9.9.STUBCORE-NENHUMA", null, 0).getPlanId(acesso));
    }

    @Test
    public void transacaoSoApareceDepoisDoCommitENadaFicaDoRollback() throws Exception {
        String condicao = "ID_ORGAO = " + Util.quotarStr(ORGAO);
        Connection c = acesso.novaTransacao();
        try {
            // Written on the transaction's own connection, so the count through the shared
            // connection still sees zero until commit.
            inserir(c, 7001, "1.234,50");
            assertEquals(0, acesso.nItens("CONTABIL_COMPENSADO", condicao));
            c.rollback();
            assertEquals(0, acesso.nItens("CONTABIL_COMPENSADO", condicao));

            inserir(c, 7001, "1.234,50");
            c.commit();
        } finally {
            c.close();
        }
        assertEquals(1, acesso.nItens("CONTABIL_COMPENSADO", condicao));
        // gerarChave gives the highest ID_COMPENSADO matching the condition plus one: the single
        // row holds 7001, so 7002.
        assertEquals(7002, acesso.gerarChave("CONTABIL_COMPENSADO", "ID_COMPENSADO", condicao));

        EddyDataSource.Query q = acesso.newQuery("SELECT ID_COMPENSADO, VALOR FROM CONTABIL_COMPENSADO WHERE " + condicao);
        assertEquals(1, q.getRowCount());
        assertTrue(q.next());
        assertEquals(7001, q.getInt(1));
        // The Brazilian text 1.234,50 went through parseSqlFloat into the SQL literal and reads
        // back as 1234.5.
        assertEquals(1234.5, q.getDouble("VALOR"), 0.001);
        assertFalse(q.next());
    }

    private void inserir(Connection c, int id, String valor) throws Exception {
        String sql = "INSERT INTO CONTABIL_COMPENSADO (ID_COMPENSADO, ID_ORGAO, VALOR) VALUES ("
                + id + ", " + Util.quotarStr(ORGAO) + ", " + Util.parseSqlFloat(valor) + ")";
        assertEquals(1, acesso.executarUpdate(c, sql));
    }

    @Test
    public void geradorAvancaEErroDeSqlFicaNaUltimaMensagem() {
        // The sequence is created only when the Firebird system table RDB$GENERATORS lacks it, so
        // the test runs on a fresh or a reused database.
        if (acesso.nItens("RDB$GENERATORS", "RDB$GENERATOR_NAME = 'GEN_CONTA_CNPJ'") == 0) {
            acesso.executarSQLDireto("CREATE SEQUENCE GEN_CONTA_CNPJ");
        }
        int primeiro = Acesso.generatorFirebird(acesso.getConexao(), "GEN_CONTA_CNPJ");
        // Consecutive calls must return values one apart, whatever the sequence's starting point.
        assertEquals(primeiro + 1, Acesso.generatorFirebird(acesso.getConexao(), "GEN_CONTA_CNPJ"));

        // executarSQL reports failure as false instead of throwing, and keeps the database error
        // text, which names the missing table.
        assertFalse(acesso.executarSQL("INSERT INTO TABELA_QUE_NAO_EXISTE (X) VALUES (1)"));
        assertTrue(acesso.getUltimaMensagem().contains("TABELA_QUE_NAO_EXISTE"));
    }

    @Test
    public void primeiroValorInteiroNuloQuandoNaoAcha() {
        // Cleanup left no row for ORGAO, so the empty result gives null; RDB$DATABASE has exactly
        // one row, so the second query gives 1.
        assertNull(acesso.getPrimeiroValorInt(acesso.getConexao(), "SELECT ID_COMPENSADO FROM CONTABIL_COMPENSADO WHERE ID_ORGAO = " + Util.quotarStr(ORGAO)));
        assertEquals(Integer.valueOf(1), acesso.getPrimeiroValorInt(acesso.getConexao(), "SELECT 1 FROM RDB$DATABASE"));
    }
}
