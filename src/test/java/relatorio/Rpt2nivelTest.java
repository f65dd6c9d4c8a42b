/*
 * Checks how Rpt2nivel splits a children's ficha between exclusive and non-exclusive spending when
 * its EXCLUSIVO mark is NULL. Setup builds a two-level function tree and one ficha flagged CRIANCA
 * with VL_EXCLUSIVO 40. It also adds an empenho of 500 that is fully liquidated in March.
 */
package relatorio;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

/** Orçamento da criança e do adolescente por subfunção (OCA). */
public class Rpt2nivelTest {

    private static final String ORGAO = "ROCA01";

    @Before
    public void dados() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        // Clears leftovers first, because every insert below uses a fixed id.
        apagar();
        LinhasTeste.executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL, NOME) VALUES (988001, '08', NULL, 1, 'ASSISTENCIA SOCIAL')");
        LinhasTeste.executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL, NOME) VALUES (988002, '243', 988001, 2, 'CRIANCA')");
        // ficha da criança sem a marca de exclusivo, com 40% destinado
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGFUNCAO, CRIANCA, EXCLUSIVO, VL_EXCLUSIVO) "
                + "VALUES (5, ?, 2026, 988002, 'S', NULL, 40)", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_FICHA, ID_ORGAO, ID_EXERCICIO, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (988001, 1, 0, 5, ?, 2026, 'EMO', DATE '2026-02-01', 500)", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ANULACAO) "
                + "VALUES (988001, 988001, ?, 2026, DATE '2026-03-10', 500, 'N')", ORGAO);
    }

    @After
    public void apagar() throws Exception {
        for (String tabela : new String[] {"CONTABIL_LIQUIDACAO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA"}) {
            LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        // The function rows were inserted without an orgão, so they are deleted by their ids.
        LinhasTeste.executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (988001, 988002)");
    }

    @Test
    public void fichaSemMarcaDeExclusivoContaSoComoNaoExclusiva() throws Exception {
        // With EXCLUSIVO NULL the whole amount counts as non-exclusive. 40 percent of the 500
        // liquidated gives 200, and the exclusive side stays at 0.
        Rpt2nivel rpt = new Rpt2nivel(BancoTeste.acesso(), true, "", "", "01/01/2026", "31/12/2026");
        assertEquals(200.0, rpt.getNaoExclusivoF("988002", "S"), 0.001);
        assertEquals(0.0, rpt.getExclusivoF(988002, "S"), 0.001);
    }
}
