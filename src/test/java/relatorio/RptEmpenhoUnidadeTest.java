/*
 * Checks RptEmpenhoUnidade using the query EmpenhoPrintDialog builds, held in SQL and completed by
 * each test with a date filter and ORDER BY. Setup gives one unit, one supplier and one ficha, and
 * empenho number 45 of 500 on February 10th. That empenho has liquidations of 200 in February and
 * 300 in April, plus a payment of 150 in February.
 */
package relatorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

/** Empenhos por unidade, com a consulta de EmpenhoPrintDialog: o valor, o liquidado e o pago até a data final. */
public class RptEmpenhoUnidadeTest {

    private static final String ORGAO = "REMP01";
    /**
     * Inner joins tie the empenho to its ficha, subelemento, unit and supplier, so an empenho
     * missing any of these drops out. The orgão is concatenated into the text, and the query ends
     * open so tests can append more conditions.
     */
    private static final String SQL = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA,\n"
            + "FH.ID_RECURSO, FH.ID_UNIDADE, U.NOME AS UNIDADE, E.ID_REGEMPENHO, E.ID_EXERCICIO, E.TIPO_DESPESA\nFROM CONTABIL_EMPENHO E\n"
            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "WHERE E.ID_ORGAO = '" + ORGAO + "' AND E.ID_EXERCICIO = 2026\nAND E.TIPO_DESPESA = 'EMO'\n";

    @Before
    public void dados() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        apagar();
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (982001, '33903900', 'SERVICOS')");
        LinhasTeste.executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, ID_EXERCICIO, NOME) VALUES ('982000', ?, 2026, 'UNIDADE EMPENHO TESTE')", ORGAO);
        LinhasTeste.executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR EMPENHO')", ORGAO);
        // Ficha 3 ties the empenho to unit 982000, whose name the printed report must show.
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_UNIDADE) VALUES (3, ?, 2026, '982000')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_FICHA, ID_FORNECEDOR, ID_SUBELEMENTO, ID_ORGAO, ID_EXERCICIO, "
                + "TIPO_DESPESA, DATA, VALOR) VALUES (982001, 45, 0, 3, 1, 982001, ?, 2026, 'EMO', DATE '2026-02-10', 500)", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, DATA, VALOR, ANULACAO) "
                + "VALUES (982001, 982001, ?, DATE '2026-02-20', 200, 'N')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, DATA, VALOR, ANULACAO) "
                + "VALUES (982002, 982001, ?, DATE '2026-04-20', 300, 'N')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, DATA, VALOR, ANULACAO) "
                + "VALUES (982001, 982001, ?, DATE '2026-02-25', 150, 'N')", ORGAO);
    }

    @After
    public void apagar() throws Exception {
        // Liquidations and payments are deleted before the empenho they refer to.
        for (String tabela : new String[] {"CONTABIL_LIQUIDACAO", "CONTABIL_PAGAMENTO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR",
            "CONTABIL_UNIDADE"}) {
            LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 982001");
    }

    @Test
    public void mostraOEmpenhoDaUnidadeComOLiquidadoEOPagoAteADataFinal() throws Exception {
        // The period runs to March 31st, so the April liquidation of 300 stays out of the
        // liquidated total.
        RptEmpenhoUnidade rpt = new RptEmpenhoUnidade(null, BancoTeste.acesso(), true, SQL + "AND E.DATA BETWEEN '2026-01-01' AND '2026-03-31'\n"
                + "ORDER BY U.NOME, E.DATA", "EMPENHOS POR UNIDADE", "PERIODO 01/01/2026 A 31/03/2026", "EMO", "2026-01-01", "2026-03-31", true);
        String texto = TextoRelatorio.texto(rpt.gerar());
        assertTrue(texto, texto.contains("UNIDADE EMPENHO TESTE"));
        assertTrue(texto, texto.contains("FORNECEDOR EMPENHO"));
        // Empenho 45 is printed padded to four digits.
        assertTrue(texto, texto.contains("0045"));
        // Value, liquidated and paid must appear in that order, 500 then 200 then 150, with either
        // dot or comma as separators.
        assertTrue(texto, texto.matches("(?s).*\\b500[.,]00\\b.*\\b200[.,]00\\b.*\\b150[.,]00\\b.*"));
    }

    @Test
    public void periodoSemEmpenhosDaORelatorioVazio() throws Exception {
        // June has no empenho, so the query returns no rows, yet gerar still produces a report
        // that carries the title.
        RptEmpenhoUnidade rpt = new RptEmpenhoUnidade(null, BancoTeste.acesso(), true, SQL + "AND E.DATA BETWEEN '2026-06-01' AND '2026-06-30'\n"
                + "ORDER BY U.NOME, E.DATA", "EMPENHOS POR UNIDADE", "", "EMO", "2026-06-01", "2026-06-30", false);
        assertEquals(0, rpt.getRelatorio().size());
        assertTrue(TextoRelatorio.texto(rpt.gerar()).contains("EMPENHOS POR UNIDADE"));
    }
}
