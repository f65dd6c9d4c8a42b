/*
 * Checks that RptContaPagar keeps the full balance of a liquidation that is paid only after the
 * period ends. @Before sets the global year and org, clears leftovers, and writes a supplier, a
 * ficha, a commitment, a liquidation and a later payment; @After deletes them again. The SQL query
 * picks the org's commitments, and getRelatorio turns them into Tabela rows.
 */
package relatorio.tesouraria;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

/** Contas a pagar por período de liquidação, de AccountsPayablePrintDialog. */
public class RptContaPagarTest {

    /**
     * Every inserted row carries this org, so apagar can delete by it alone.
     */
    private static final String ORGAO = "RCPG01";
    /**
     * Each commitment is joined to its ficha on org, exercise and ficha number, and to its
     * supplier on org; RECURSO is a fixed literal column.
     */
    private static final String SQL = "SELECT E.ID_REGEMPENHO, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, FH.ID_UNIDADE, F.NOME, FH.ID_APLICACAO, "
            + "'RECURSO' AS RECURSO\nFROM CONTABIL_EMPENHO E\n"
            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "WHERE E.ID_ORGAO = '" + ORGAO + "' AND E.ID_EXERCICIO = 2026";

    @Before
    public void dados() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        // Calling apagar first clears rows that a failed earlier run left behind.
        apagar();
        LinhasTeste.executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR A PAGAR')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_APLICACAO, ID_UNIDADE) VALUES (4, ?, 2026, '01000', '020100')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_FICHA, ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, TIPO_DESPESA, VALOR) "
                + "VALUES (987001, 1, 0, 4, 1, ?, 2026, 'EMO', 100)", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VENCIMENTO, VALOR, ANULACAO) "
                + "VALUES (987001, 987001, ?, 2026, DATE '2026-03-10', DATE '2026-03-20', 100, 'N')", ORGAO);
        // paga só depois do fim do período
        LinhasTeste.executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ANULACAO) "
                + "VALUES (987001, 987001, ?, 2026, DATE '2026-04-05', 100, 'N')", ORGAO);
    }

    @After
    public void apagar() throws Exception {
        // Child tables go first, payment before liquidation before commitment, the reverse order
        // of the inserts.
        for (String tabela : new String[] {"CONTABIL_PAGAMENTO", "CONTABIL_LIQUIDACAO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR"}) {
            LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
    }

    @Test
    public void pagamentoDepoisDoPeriodoNaoAbateOSaldo() throws Exception {
        // The period runs from 2026-03-01 to 2026-03-31. The liquidation of 100 on 03-10 falls
        // inside it and the payment on 04-05 falls after, so 100 − 0 = 100 is still due; counting
        // the payment would leave 0.
        List lista = new RptContaPagar(BancoTeste.acesso(), true, SQL, "Contas a Pagar", "PERÍODO DE 01/03/2026 À 31/03/2026", false,
                "'2026-03-01'", "'2026-03-31'", 0, 1, "L.VENCIMENTO", false).getRelatorio();
        assertEquals(1, lista.size());
        assertEquals(100.0, ((RptContaPagar.Tabela) lista.get(0)).getValor(), 0.001);
    }
}
