/*
 * Checks that RptCronologico lists each liquidation due in March with its own amount. One empenho
 * of 500 has two liquidations, both issued on March 1st: 100 due on the 10th and 40 due on the
 * 20th.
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

/** Ordem cronológica das liquidações a vencer, de ImprimirCronologico. */
public class RptCronologicoTest {

    private static final String ORGAO = "RCRO01";

    @Before
    public void dados() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        // Clears leftovers first, because the despesa, recurso, fornecedor and empenho ids are
        // fixed.
        apagar();
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (986001, '33903000', 'MATERIAL')");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('98600', 'RECURSO CRONOLOGICO')");
        LinhasTeste.executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR CRONOLOGICO')", ORGAO);
        // The empenho refers to ficha 3, fornecedor 1 and subelemento 986001, and the ficha refers
        // to recurso 98600. That is why all of these rows are created before the empenho.
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_APLICACAO) VALUES (3, ?, 2026, '98600')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_FICHA, ID_FORNECEDOR, ID_SUBELEMENTO, ID_ORGAO, ID_EXERCICIO, "
                + "TIPO_DESPESA, ID_MODALIDADE, DATA, VALOR) VALUES (986001, 1, 0, 3, 1, 986001, ?, 2026, 'EMO', 3, DATE '2026-02-01', 500)", ORGAO);
        liquidacao(1, "2026-03-10", 100);
        liquidacao(2, "2026-03-20", 40);
    }

    /**
     * Liquidations differ only in id, due date and value; all are issued on 2026-03-01 against
     * empenho 986001.
     */
    private static void liquidacao(int id, String vencimento, double valor) throws Exception {
        LinhasTeste.executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VENCIMENTO, VALOR, ANULACAO) "
                + "VALUES (?, 986001, ?, 2026, DATE '2026-03-01', ?, ?, 'N')", 986000 + id, ORGAO, java.sql.Date.valueOf(vencimento), valor);
    }

    @After
    public void apagar() throws Exception {
        for (String tabela : new String[] {"CONTABIL_LIQUIDACAO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR"}) {
            LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 986001");
        LinhasTeste.executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '98600'");
    }

    @Test
    public void cadaLiquidacaoTrazSoOSeuValor() throws Exception {
        // Neither the empenho's 500 nor the 140 sum may appear on a row. The rows come back as 100
        // then 40, matching their due dates.
        List lista = new RptCronologico(null, BancoTeste.acesso(), true, "01/03/2026", "31/03/2026").getRelatorio(new HashMap());
        assertEquals(2, lista.size());
        assertEquals(100.0, ((RptCronologico.Tabela) lista.get(0)).getValor(), 0.001);
        assertEquals(40.0, ((RptCronologico.Tabela) lista.get(1)).getValor(), 0.001);
    }
}
