/*
 * Posts one budget revenue entry with Contabilizacao and removes it through
 * LancamentoReceitaBusca, checking that its journal line and bank deposit appear and then
 * disappear. preparar swaps the global órgão and exercise in AccountingDialogs for test values and
 * seeds the entry, its ficha, a receita chain, a plan account and a REO event debiting
 * CONTA_BANCO. restaurar clears those rows and restores the globals.
 */
package contabil.restituicao;

import static org.junit.Assert.assertEquals;

import componente.Acesso;

import comum.Contabilizacao;

import contabil.AccountingDialogs;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

/**
 * The revenue posting (comum.Contabilizacao): an entry is posted with the accounts of its event and
 * deposited in the bank account, and removing it from the revenue search reverses both.
 */
public class LancamentoReceitaBuscaTest {

    private static final String ORGAO = "987006";
    private static final int EXERCICIO = 2987;
    private static final int LANCTO = 987006;
    private static final int CONTA_BANCO = 9870070;
    private static final int CONTA_RECEITA = 9870069;

    private Acesso acesso;
    /**
     * Values of the shared globals before the test, kept so that restaurar can give them back to
     * the tests that run after this one.
     */
    private String orgaoAnterior;
    private int exercicioAnterior;

    @Before
    public void preparar() throws Exception {
        acesso = BancoTeste.acesso();
        orgaoAnterior = AccountingDialogs.ConfigData.idOrgao;
        exercicioAnterior = AccountingDialogs.exercicio;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        AccountingDialogs.exercicio = EXERCICIO;
        // Cleared before inserting, so a row surviving an aborted run cannot trip a primary key or
        // inflate a count.
        limpar();
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (ID_LANCTO, TIPO, DATA, ID_FICHA, VALOR, ID_CONTA, ID_ORGAO, ID_EXERCICIO) "
                + "VALUES (?, 'REO', '2987-05-10', 1, 150, 1, ?, ?)", LANCTO, ORGAO, EXERCICIO);
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA) VALUES (1, ?, ?, 9870061)", ORGAO, EXERCICIO);
        // Receita 9870061 points at its parent 9870062 and carries the plan account CONTA_RECEITA;
        // the parent in turn points at 9870063, giving levels 6, 5 and 4.
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, ID_REGPLANO, NIVEL, ID_EXERCICIO) VALUES (9870061, 9870062, ?, 6, ?)",
                CONTA_RECEITA, EXERCICIO);
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, NIVEL, ID_EXERCICIO) VALUES (9870062, 9870063, 5, ?)", EXERCICIO);
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, NIVEL, ID_EXERCICIO) VALUES (9870063, 4, ?)", EXERCICIO);
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, ID_EXERCICIO) VALUES (?, '4987006', 6, ?)", CONTA_RECEITA, EXERCICIO);
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, NOME) VALUES (987006, 'REO', ?, 'RECEITA')", EXERCICIO);
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO) VALUES (1, 987006, 'REO', ?)", CONTA_BANCO);
    }

    @After
    public void restaurar() throws Exception {
        limpar();
        AccountingDialogs.ConfigData.idOrgao = orgaoAnterior;
        AccountingDialogs.exercicio = exercicioAnterior;
    }

    private void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = ?", EXERCICIO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?", EXERCICIO);
        executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = 987006");
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EXERCICIO = ?", EXERCICIO);
        // Journal and bank movement rows are written by the posting itself, so they are cleared by
        // exercise rather than by a known id.
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = ?", EXERCICIO);
        executar("DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_EXERCICIO = ?", EXERCICIO);
    }

    /**
     * Binds each value in order to placeholders 1, 2, ... with setObject, so the number of values
     * must match the question marks in sql.
     */
    private void executar(String sql, Object... valores) throws Exception {
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        for (int i = 0; i < valores.length; i++) {
            ps.setObject(i + 1, valores[i]);
        }
        ps.executeUpdate();
        ps.close();
    }

    /**
     * Binds EXERCICIO to the first placeholder, so every query given here must have exactly one ?
     * for the exercise; any other filter is written into the SQL text. Reads the single COUNT row.
     */
    private int contar(String sql) throws Exception {
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        ps.setInt(1, EXERCICIO);
        ResultSet rs = ps.executeQuery();
        rs.next();
        int n = rs.getInt(1);
        ps.close();
        return n;
    }

    @Test
    public void lancamentoContabilizadoEEstornadoAoRemover() throws Exception {
        Contabilizacao.LanctoEscriturar l = new Contabilizacao.LanctoEscriturar();
        l.id_lancto = LANCTO;
        l.tipo_evento = "REO";
        l.evento = "REO";
        l.data = "10/05/2987";
        l.valor = 150;
        l.id_conta = 1;
        l.id_regplano = CONTA_RECEITA;
        l.id_orgao = ORGAO;
        l.id_exercicio = EXERCICIO;
        Contabilizacao.escriturarReceita_inserir(acesso, l);
        // The posting must produce one journal line that debits the event's bank account and
        // credits the revenue plan account for the full 150.
        assertEquals(1, contar("SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = ? AND ID_DEVEDORA = " + CONTA_BANCO
                + " AND ID_CREDORA = " + CONTA_RECEITA + " AND VALOR = 150 AND TIPO = 'REO'"));
        assertEquals(1, contar("SELECT COUNT(*) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_EXERCICIO = ? AND ESPECIE = 'D' AND VALOR = 150"));

        LancamentoReceitaBusca busca = new LancamentoReceitaBusca(acesso, null);
        // The removal key carries the type already wrapped in single quotes and the entry id bare.
        String[] chave = { "'REO'", String.valueOf(LANCTO) };
        busca.antesRemover(chave);
        busca.aposRemover(chave);

        // limpar left no other rows for this exercise, so zero means the posting's lines were
        // deleted rather than offset by new reversing rows.
        assertEquals(0, contar("SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = ?"));
        assertEquals(0, contar("SELECT COUNT(*) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_EXERCICIO = ?"));
    }
}
