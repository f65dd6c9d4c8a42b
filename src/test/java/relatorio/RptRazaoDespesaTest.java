/*
 * Checks the expense ledger for element range 339039. The data is one element, its sub-element
 * 3390390001 holding ficha 9861 budgeted at 1000, and a 250 supplementary credit from decree 72026
 * in March 2026. dados() rebuilds these rows for órgão RRZD01 before each test, and apagar()
 * clears them afterwards.
 */
package relatorio;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

/** Razão da despesa: os elementos da faixa, com os créditos adicionais do período e o histórico do decreto. */
public class RptRazaoDespesaTest {

    private static final String ORGAO = "RRZD01";

    @Before
    public void dados() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        apagar();
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (986001, '33903900', 'OUTROS SERVICOS')");
        // The sub-element links to 33903900 through ID_PARENTE. The ficha sits on the sub-element,
        // while the report is asked for the six-digit code 339039.
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, ID_PARENTE) VALUES (986002, '3390390001', 'SERVICOS', 986001)");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGDESPESA, VL_ORCADA) VALUES (9861, ?, 2026, 986002, 1000)", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_TIPO_CREDITO (ID_TIPOCRED, NOME) VALUES (986, 'Suplementar')");
        // The credit row repeats the decree, type and law of this decree and adds 250 to ficha
        // 9861 on 2 March.
        LinhasTeste.executar("INSERT INTO CONTABIL_DECRETO (ID_EXERCICIO, ID_ORGAO, ID_DECRETO, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI, DATA) "
                + "VALUES (2026, ?, '72026', 986, 1, 'L1', DATE '2026-03-01')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_DECRETO, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR) "
                + "VALUES (986001, '72026', 986, 1, 'L1', ?, 2026, 9861, DATE '2026-03-02', 250)", ORGAO);
    }

    @After
    public void apagar() throws Exception {
        // Rows that reference fichas, decrees and types are deleted before those rows.
        // CONTABIL_EMPENHO is in the list because the second test inserts an empenho.
        for (String tabela : new String[] {"CONTABIL_EMPENHO", "CONTABIL_CREDITO", "CONTABIL_DECRETO", "CONTABIL_FICHA_DESPESA"}) {
            LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        LinhasTeste.executar("DELETE FROM CONTABIL_TIPO_CREDITO WHERE ID_TIPOCRED = 986");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (986001, 986002)");
    }

    @Test
    public void listaOCreditoAdicionalDoElementoComODecreto() {
        // Dates are dd/MM/yyyy strings, and the element range is given as its first and last code.
        List lista = new RptRazaoDespesa(null, BancoTeste.acesso(), false, "01/03/2026", "31/03/2026", "339039", "339039").getRelatorio(new HashMap());
        assertEquals(1, lista.size());
        RptRazaoDespesa.Tabela linha = (RptRazaoDespesa.Tabela) lista.get(0);
        // The expected text is the type name in upper case followed by the decree id 72026 shown
        // as 7/2026.
        assertEquals("SUPLEMENTAR 7/2026", linha.getHistorico());
        // 1000 budgeted + 250 credit = 1250.
        assertEquals(1250, linha.getVl_total_dotacao(), 0.001);
    }

    /** Elemento sem movimento no período: a linha traz a dotação atualizada e os acumulados anteriores. */
    @Test
    public void elementoSemMovimentoTrazDotacaoEAcumuladosAnteriores() throws Exception {
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_FICHA, ID_ORGAO, ID_EXERCICIO, TIPO_DESPESA, DATA, VALOR) "
                + "VALUES (986001, 1, 9861, ?, 2026, 'EMO', DATE '2026-02-10', 300)", ORGAO);
        // April has no movement. The February empenho of 300 and the March credit both fall before
        // it.
        List lista = new RptRazaoDespesa(null, BancoTeste.acesso(), false, "01/04/2026", "30/04/2026", "339039", "339039").getRelatorio(new HashMap());
        RptRazaoDespesa.Tabela linha = (RptRazaoDespesa.Tabela) lista.get(0);
        assertEquals("NÃO HOUVE MOVIMENTAÇÃO NESTE PERÍODO", linha.getHistorico());
        assertEquals(1250, linha.getVl_total_dotacao(), 0.001);
        assertEquals(300, linha.getVl_total_empenho(), 0.001);
        // 1250 − 300 = 950, so the credit still counts in the dotação outside its own period.
        assertEquals(950, linha.getVl_total_saldo(), 0.001);
    }
}
