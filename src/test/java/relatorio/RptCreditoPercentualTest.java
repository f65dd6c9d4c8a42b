/*
 * Checks RptCreditoPercentual for one orgão whose only ficha has 1000 budgeted. In April that
 * ficha gets a 150 credit of a non-annulment type and a 50 credit of an annulment type. The two
 * credit types differ only in their ANULACAO flag, N or S.
 */
package relatorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

/** Percentual de créditos adicionais, como ImprimirCreditoDialog o chama: suplementações, anulações e o percentual do orçado. */
public class RptCreditoPercentualTest {

    private static final String ORGAO = "RCRE01";

    @Before
    public void dados() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        apagar();
        LinhasTeste.executar("INSERT INTO CONTABIL_TIPO_CREDITO (ID_TIPOCRED, NOME, ANULACAO) VALUES (98301, 'SUPERAVIT', 'N')");
        LinhasTeste.executar("INSERT INTO CONTABIL_TIPO_CREDITO (ID_TIPOCRED, NOME, ANULACAO) VALUES (98302, 'ANULACAO DE DOTACAO', 'S')");
        LinhasTeste.executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'PREFEITURA CREDITO')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, VL_ORCADA) VALUES (1, ?, 2026, 1000)", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_TIPOCRED, DATA, VALOR) "
                + "VALUES (983001, 1, ?, 2026, 98301, DATE '2026-04-10', 150)", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_TIPOCRED, DATA, VALOR) "
                + "VALUES (983002, 1, ?, 2026, 98302, DATE '2026-04-10', 50)", ORGAO);
    }

    @After
    public void apagar() throws Exception {
        for (String tabela : new String[] {"CONTABIL_CREDITO", "CONTABIL_FICHA_DESPESA", "CONTABIL_ORGAO"}) {
            LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        // Credit types carry no orgão, so they are removed by id.
        LinhasTeste.executar("DELETE FROM CONTABIL_TIPO_CREDITO WHERE ID_TIPOCRED IN (98301, 98302)");
    }

    @Test
    public void suplementadoEAnuladoSobreOOrcado() throws Exception {
        // The last argument is the orgão list, already wrapped in single quotes.
        RptCreditoPercentual rpt = new RptCreditoPercentual(null, BancoTeste.acesso(), true, "01/04/2026", "30/04/2026", "'" + ORGAO + "'");
        Map<String, Object> orgao = rpt.getRelatorio().get(0);
        assertEquals(150.0, ((Number) orgao.get("SUPLEMENTADO")).doubleValue(), 0.001);
        assertEquals(50.0, ((Number) orgao.get("ANULADO")).doubleValue(), 0.001);
        // 15 is 150 over the 1000 budgeted, times 100. The 50 annulled is reported on its own and
        // not taken off.
        assertEquals(15.0, ((Number) orgao.get("PERCENTUAL")).doubleValue(), 0.001);
        String texto = TextoRelatorio.texto(rpt.gerar());
        assertTrue(texto, texto.contains("PREFEITURA CREDITO"));
        // Accepts either dot or comma as separators, and requires the budget, supplemented and
        // percent values to appear in that order.
        assertTrue(texto, texto.matches("(?s).*\\b1[.,]000[.,]00\\b.*\\b150[.,]00\\b.*\\b15[.,]00\\b.*"));
    }

    @Test
    public void periodoSemCreditosDaPercentualZero() throws Exception {
        // January has no credits, yet the orgão still gets a row with 0 percent and still shows in
        // the printout.
        RptCreditoPercentual rpt = new RptCreditoPercentual(null, BancoTeste.acesso(), true, "01/01/2026", "31/01/2026", "'" + ORGAO + "'");
        assertEquals(0.0, ((Number) rpt.getRelatorio().get(0).get("PERCENTUAL")).doubleValue(), 0.001);
        assertTrue(TextoRelatorio.texto(rpt.gerar()).contains("PREFEITURA CREDITO"));
    }
}
