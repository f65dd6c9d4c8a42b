/*
 * Before each test, one work, one invoice dated in February with two installments of 1000, and
 * receipts of 400 on installment 1 and 1000 on installment 2 are inserted for organ RFAT01. Each
 * test appends a date range to SQL, builds the report from it and checks both the row count and
 * the generated text.
 */
package relatorio.faturamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

/** Faturas em aberto, com a consulta de ImprimirFaturasAbertas: o recebido de cada parcela e o saldo. */
public class RptFaturaAbertoTest {

    private static final String ORGAO = "RFAT01";
    /**
     * Sums the receipts of the same invoice and installment; coalesce turns no receipts into 0,
     * because a null would make the <> comparison unknown and drop the row.
     */
    private static final String PAGO = "(select coalesce(sum(LR.VALOR), 0) from CONTABIL_LANCTO_RECEITA LR where LR.ID_FATURAMENTO = P.ID_FATURAMENTO "
            + "and LR.ID_PARCELA = P.ID_PARCELA)";
    /**
     * Keeps installments whose value differs from what was received, and the work join also has to
     * match exercise and organ.
     */
    private static final String SQL = "select F.DATA, F.ID_FATURAMENTO, F.ID_OBRA, O.DESC_SUCINTA, P.ID_PARCELA, P.VALOR, P.VENCIMENTO from CONTABIL_FATURAMENTO F"
            + "\ninner join CONTABIL_FATURAMENTO_PARCELA P on P.ID_FATURAMENTO = F.ID_FATURAMENTO"
            + "\ninner join CONTABIL_OBRA O on O.ID_OBRA = F.ID_OBRA and O.ID_EXERCICIO = F.ID_EXERCICIO and O.ID_ORGAO = F.ID_ORGAO"
            + "\nwhere F.ID_ORGAO = '" + ORGAO + "' and F.ID_EXERCICIO = 2026 and P.VALOR <> " + PAGO;

    @Before
    public void dados() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        // Clearing first removes any rows that a run aborted before @After could leave behind.
        apagar();
        LinhasTeste.executar("INSERT INTO CONTABIL_OBRA (ID_OBRA, ID_EXERCICIO, ID_ORGAO, DESC_SUCINTA) VALUES ('00012026', 2026, ?, 'PAVIMENTACAO RUA A')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_FATURAMENTO (ID_FATURAMENTO, DATA, ID_EXERCICIO, ID_OBRA, ID_ORGAO) "
                + "VALUES (986001, DATE '2026-02-01', 2026, '00012026', ?)", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_FATURAMENTO_PARCELA (ID_FATURAMENTO, ID_PARCELA, VALOR, VENCIMENTO) VALUES (986001, 1, 1000, DATE '2026-03-10')");
        LinhasTeste.executar("INSERT INTO CONTABIL_FATURAMENTO_PARCELA (ID_FATURAMENTO, ID_PARCELA, VALOR, VENCIMENTO) VALUES (986001, 2, 1000, DATE '2026-04-10')");
        receita(1, 1, 400);
        receita(2, 2, 1000);
    }

    @After
    public void apagar() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_FATURAMENTO_PARCELA WHERE ID_FATURAMENTO = 986001");
        for (String tabela : new String[] {"CONTABIL_FATURAMENTO", "CONTABIL_OBRA", "CONTABIL_LANCTO_RECEITA"}) {
            LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
    }

    private static void receita(int id, int parcela, double valor) throws Exception {
        LinhasTeste.executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FATURAMENTO, ID_PARCELA, VALOR) "
                + "VALUES ('REO', ?, ?, 2026, 986001, ?, ?)", 986000 + id, ORGAO, parcela, valor);
    }

    @Test
    public void parcelaEmAbertoComORecebidoEOSaldo() throws Exception {
        // Installment 2 is fully received (1000 against 1000) and drops out, while installment 1
        // stays, giving one row.
        RptFaturaAberto rpt = new RptFaturaAberto(null, BancoTeste.acesso(), SQL + " and F.DATA between '2026-01-01' and '2026-12-31'", "PERÍODO DE 2026");
        assertEquals(1, rpt.getRelatorio().size());
        String texto = TextoRelatorio.texto(rpt.gerar());
        assertTrue(texto, texto.contains("PAVIMENTACAO RUA A"));
        // (?s) lets the dot cross lines, and the three numbers must appear in this order: value
        // 1000, received 400 and balance 1000 − 400 = 600, with either separator.
        assertTrue(texto, texto.matches("(?s).*\\b1[.,]000[.,]00\\b.*\\b400[.,]00\\b.*\\b600[.,]00\\b.*"));
    }

    @Test
    public void periodoSemFaturasDaORelatorioVazio() throws Exception {
        // A June range excludes the February invoice, so there are no rows, and gerar still
        // returns a report whose text holds the title.
        RptFaturaAberto rpt = new RptFaturaAberto(null, BancoTeste.acesso(), SQL + " and F.DATA between '2026-06-01' and '2026-06-30'", "");
        assertEquals(0, rpt.getRelatorio().size());
        assertTrue(TextoRelatorio.texto(rpt.gerar()).contains("FATURAS EM ABERTO"));
    }
}
