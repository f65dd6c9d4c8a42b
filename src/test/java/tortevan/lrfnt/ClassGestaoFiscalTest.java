/*
 * Tests revenue sums of ClassGestaoFiscal against a small fixture for one organ and exercise: a
 * chain of revenue codes from 1 down to 19221000, one ficha with a budget of 1000 and one March
 * entry of 250. Before each test leftovers are cleared and the fixture is inserted; afterwards the
 * same cleanup runs again and the global exercise is restored.
 */
package tortevan.lrfnt;

import static org.junit.Assert.assertEquals;
import static testsupport.LinhasTeste.executar;

import contabil.AccountingDialogs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;

public class ClassGestaoFiscalTest {

    private static final String ORGAO = "990851";
    private static final int ANO = 2043;

    private ClassGestaoFiscal gestao;
    /**
     * Read when JUnit creates the instance for each test, before prepararDados changes the global,
     * so limpar can put the original back.
     */
    private final int exercicio = AccountingDialogs.exercicio;

    @Before
    public void prepararDados() throws Exception {
        // Leftovers of a failed run would break the inserts, so the fixture is cleared first.
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, FUNCAO, TIPO_ORGAO) VALUES (?, ?, ?)", ORGAO, "F", "P");
        // Revenue tree from C up to D: each level is the parent of the next.
        String[] codigos = {"1", "19", "192", "1922", "19221", "192210", "19221000"};
        for (int i = 0; i < codigos.length; i++) {
            // Row i gets id 99085100 + i and its parent is the previous row, e.g. 192210 is
            // 99085105 under 19221 (99085104); the root has no parent.
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, ID_RECEITA) VALUES (?, ?, ?)",
                    99085100 + i, i == 0 ? null : 99085100 + i - 1, codigos[i]);
        }
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, VL_ORCADA) VALUES (?, ?, ?, ?, ?)",
                1, ORGAO, ANO, 99085106, 1000.0);
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_FICHA, ID_ORGAO, ID_EXERCICIO, DATA, VALOR) VALUES (?, ?, ?, ?, ?, ?, ?)",
                "REO", 99085101, 1, ORGAO, ANO, java.sql.Date.valueOf("2043-03-10"), 250.0);
        AccountingDialogs.exercicio = ANO;
        gestao = new ClassGestaoFiscal(null, BancoTeste.acesso(), 1, 1, 4, 2, ANO, 3, 4, 0, "'" + ORGAO + "'");
    }

    @After
    public void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        // The range reaches 99085108 so it also removes the two codes the last test adds.
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN ? AND ?", 99085100, 99085108);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        AccountingDialogs.exercicio = exercicio;
    }

    @Test
    public void rclDoMesFiltraPelosOrgaosDados() {
        // 250 is the only entry, made in month 3 for this organ.
        assertEquals(250.0, gestao.lancadoRclVmrMes(3, ANO), 0.001);
    }

    @Test
    public void receitaForaDo92FiltraOsOrgaosPeloId() {
        // The same 250 entry, found through code 192210.
        assertEquals(250.0, gestao.lancadoNao92("192210", 3, ANO, "S", 6), 0.001);
    }

    @Test
    public void orcadoSubfuncaoSomaTodasAsSubalineasDaAlinea() throws Exception {
        // A second branch under 19221 (99085104): 192211, then 19221100 below it.
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, ID_RECEITA) VALUES (99085107, 99085104, '192211')");
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, ID_RECEITA) VALUES (99085108, 99085107, '19221100')");
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, VL_ORCADA) VALUES (2, ?, ?, 99085108, 500.0)", ORGAO, ANO);
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_FICHA, ID_ORGAO, ID_EXERCICIO, DATA, VALOR) VALUES ('REO', 99085102, 2, ?, ?, ?, 100.0)",
                ORGAO, ANO, java.sql.Date.valueOf("2043-03-20"));
        // 350 is 250 + 100, the entries of both branches under 19221, not their budgets of 1000
        // and 500.
        assertEquals(350.0, gestao.orcadoSubfuncao("TOTAL", null, 19221), 0.001);
    }
}
