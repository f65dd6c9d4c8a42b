/*
 * Checks the open-liquidations-by-resource report against a cutoff date. Two empenhos of 100 each
 * are liquidated on 2026-03-10 under one resource. Empenho 1 gets 30 paid on 03-20 and 50 on
 * 05-02, and empenho 2 is fully paid on 03-15. Each test appends a date filter and ORDER BY to SQL
 * and builds the report from it. The first test expects only empenho 1, with 70 open at 03-31. The
 * second expects an empty list but still a printed title.
 */
package relatorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

/** Liquidações por recurso em aberto, com a consulta de PrintLiquidacaoDialog2. */
public class RptLiquidacaoRecursoTest {

    private static final String ORGAO = "RLIQ01";
    /**
     * The WHERE clause ends in a newline so tests can append more AND conditions and an ORDER BY.
     * The organ and exercício are embedded as literals. Every join is INNER, so a liquidation
     * without a matching plan account, expense, resource or supplier drops out.
     */
    private static final String SQL = "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, FH.ID_APLICACAO, "
            + "FH.ID_UNIDADE, R.NOME AS RECURSO, L.ID_LIQUIDACAO, L.ID_REGEMPENHO, L.VALOR, E.ID_EXERCICIO, L.VENCIMENTO\n"
            + "FROM CONTABIL_LIQUIDACAO L\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
            + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO13\n"
            + "WHERE L.ANULACAO = 'N' AND E.ID_ORGAO = '" + ORGAO + "'\nAND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') AND E.ID_EXERCICIO = 2026\n";

    @Before
    public void dados() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        apagar();
        // Plan row 981001 must exist for the inner join on L.ID_APLICACAO13, because the
        // liquidations store '981001' there.
        LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (981001, '212160201', 'PROCESSADOS')");
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (981001, '33903000', 'MATERIAL')");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('98100', 'RECURSO LIQUIDACAO TESTE')");
        LinhasTeste.executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR LIQUIDACAO')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_APLICACAO, ID_UNIDADE) VALUES (7, ?, 2026, '98100', '020100')", ORGAO);
        // Empenho n gets ID_REGEMPENHO 981000 + n, and its liquidation reuses that number as
        // ID_LIQUIDACAO. Both amounts are 100, of type 'EMO'.
        for (int empenho = 1; empenho <= 2; empenho++) {
            LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_FICHA, ID_FORNECEDOR, ID_SUBELEMENTO, ID_ORGAO, ID_EXERCICIO, "
                    + "TIPO_DESPESA, VALOR) VALUES (?, ?, 0, 7, 1, 981001, ?, 2026, 'EMO', 100)", 981000 + empenho, empenho, ORGAO);
            LinhasTeste.executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ANULACAO, ID_APLICACAO13) "
                    + "VALUES (?, ?, ?, 2026, DATE '2026-03-10', 100, 'N', '981001')", 981000 + empenho, 981000 + empenho, ORGAO);
        }
        // o empenho 1 tem 30 pagos até a data e 50 depois; o empenho 2 está pago
        pagamento(1, 1, "2026-03-20", 30);
        // Dated after the 03-31 cutoff, so this 50 must not reduce what is open at that date.
        pagamento(2, 1, "2026-05-02", 50);
        pagamento(3, 2, "2026-03-15", 100);
    }

    @After
    public void apagar() throws Exception {
        // Liquidations and payments go before the empenhos and fichas they point to. The shared
        // tables (expense, resource, plan) follow by their fixed ids.
        for (String tabela : new String[] {"CONTABIL_LIQUIDACAO", "CONTABIL_PAGAMENTO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR"}) {
            LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 981001");
        LinhasTeste.executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '98100'");
        LinhasTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 981001");
    }

    /**
     * Both id and empenho are offsets added to 981000. The date must be yyyy-mm-dd for
     * java.sql.Date.valueOf.
     */
    private static void pagamento(int id, int empenho, String data, double valor) throws Exception {
        LinhasTeste.executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, 2026, ?, ?, 'N')",
                981000 + id, 981000 + empenho, ORGAO, java.sql.Date.valueOf(data), valor);
    }

    @Test
    public void listaSoOQueFaltaPagarAteAData() throws Exception {
        // The cutoff appears twice, in the SQL filter and as the "2026-03-31" argument, so both
        // must be kept in step.
        RptLiquidacaoRecurso rpt = new RptLiquidacaoRecurso(null, BancoTeste.acesso(), true, SQL + "AND L.DATA <= '2026-03-31'\nORDER BY R.ID_RECURSO, L.DATA",
                "LIQUIDAÇÕES EM ABERTO", "MOVIMENTO ATÉ 31/03/2026", "EMO", "2026-03-31", 1);
        String texto = TextoRelatorio.texto(rpt.gerar());
        assertTrue(texto, texto.contains("RECURSO LIQUIDACAO TESTE"));
        assertTrue(texto, texto.contains("0001"));
        // Empenho 2 was paid in full on 03-15, before the cutoff, so nothing is left to list for
        // it.
        assertFalse(texto, texto.contains("0002"));
        // 100 minus the 30 paid by 03-31 leaves 70, and the May payment is ignored. The pattern
        // accepts either a dot or a comma as the decimal mark.
        assertTrue(texto, texto.matches("(?s).*\\b70[.,]00\\b.*"));
    }

    @Test
    public void periodoSemLiquidacoesDaORelatorioVazio() throws Exception {
        // A January cutoff comes before the only liquidation date, 03-10, so the query returns no
        // rows.
        RptLiquidacaoRecurso rpt = new RptLiquidacaoRecurso(null, BancoTeste.acesso(), true, SQL + "AND L.DATA <= '2026-01-31'\nORDER BY L.DATA",
                "LIQUIDAÇÕES EM ABERTO", "", "EMO", "2026-01-31", 0);
        assertEquals(0, rpt.getRelatorio().size());
        assertTrue(TextoRelatorio.texto(rpt.gerar()).contains("LIQUIDAÇÕES EM ABERTO"));
    }
}
