/*
 * Checks the overdue-advances report against two 800 advances for the same servant. Both were
 * granted on 2026-02-01 and fall due on 03-15, each on its own empenho. Advance 71 is in situation
 * 'A' and advance 72 in 'F'. SQL keeps only 'A' advances due by 03-31, and each test appends a
 * grant-date range and ORDER BY.
 */
package relatorio.adiantamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

/** Adiantamentos vencidos, com a consulta de DlgAdiantaVencido. */
public class RptAdiantaVencidoTest {

    private static final String ORGAO = "RADI01";
    /**
     * FORNECEDOR is LEFT JOINed, so an advance without a supplier row is still listed with a null
     * name. The ficha and expense joins are inner.
     */
    private static final String SQL = "SELECT F.NOME AS RESPONSAVEL, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA, A.DATA,\n"
            + "A.DT_TERMINO, A.DT_PRESTACAO, A.MOTIVO, A.OBS, A.VALOR, A.ID_ADIANTAMENTO, A.DT_VENCIMENTO\nFROM CONTABIL_ADIANTAMENTO A\n"
            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = A.ID_REGEMPENHO\nAND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO\n"
            + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR\nAND F.ID_ORGAO = E.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA\nAND FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
            + "WHERE A.SITUACAO = 'A' AND A.ID_ORGAO = '" + ORGAO + "' AND A.ID_EXERCICIO = 2026 AND A.DT_VENCIMENTO <= '2026-03-31'\n";

    @Before
    public void dados() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        apagar();
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (985001, '33903600', 'DIARIAS')");
        LinhasTeste.executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'SERVIDOR ADIANTAMENTO')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGDESPESA) VALUES (2, ?, 2026, 985001)", ORGAO);
        // i = 1 gives empenho 985001 and advance 71 in 'A'. i = 2 gives empenho 985002 and advance
        // 72 in 'F'.
        for (int i = 1; i <= 2; i++) {
            LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_FICHA, ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, VALOR) "
                    + "VALUES (?, ?, 2, 1, ?, 2026, 800)", 985000 + i, i, ORGAO);
            LinhasTeste.executar("INSERT INTO CONTABIL_ADIANTAMENTO (ID_ADIANTAMENTO, ID_ORGAO, ID_EXERCICIO, ID_REGEMPENHO, DATA, DT_VENCIMENTO, SITUACAO, "
                    + "MOTIVO, VALOR) VALUES (?, ?, 2026, ?, DATE '2026-02-01', DATE '2026-03-15', ?, 'VIAGEM A CAPITAL', 800)", 70 + i, ORGAO,
                    985000 + i, i == 1 ? "A" : "F");
        }
    }

    @After
    public void apagar() throws Exception {
        for (String tabela : new String[] {"CONTABIL_ADIANTAMENTO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "FORNECEDOR"}) {
            LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 985001");
    }

    @Test
    public void listaOsAdiantamentosEmAbertoVencidos() throws Exception {
        // Column 11 of the select list is A.ID_ADIANTAMENTO. The closing quote separates the
        // literal from ORDER, so no space is needed there.
        RptAdiantaVencido rpt = new RptAdiantaVencido(BancoTeste.acesso(), true, SQL + "AND A.DATA BETWEEN '2026-01-01' AND '2026-03-31'ORDER BY 11\n",
                "01/01/2026 À 31/03/2026", "TODAS AS UNIDADES", null);
        String texto = TextoRelatorio.texto(rpt.gerar());
        assertTrue(texto, texto.contains("ADIANTAMENTOS VENCIDOS"));
        assertTrue(texto, texto.contains("SERVIDOR ADIANTAMENTO"));
        // The due date, not the grant date, is what the test expects to see printed.
        assertTrue(texto, texto.contains("15/03/2026"));
        // Advance 72 is in situation 'F', so the WHERE clause leaves it out.
        assertTrue(texto, texto.contains("71") && !texto.contains("72"));
        assertTrue(texto, texto.matches("(?s).*\\b800[.,]00\\b.*"));
    }

    @Test
    public void periodoSemAdiantamentosDaORelatorioVazio() throws Exception {
        // Both advances are due on 03-15, inside March, but they were granted on 02-01. The
        // appended range filters on A.DATA, so no row matches.
        RptAdiantaVencido rpt = new RptAdiantaVencido(BancoTeste.acesso(), true, SQL + "AND A.DATA BETWEEN '2026-03-01' AND '2026-03-31'ORDER BY 11\n",
                "01/03/2026 À 31/03/2026", "TODAS AS UNIDADES", null);
        assertEquals(0, rpt.getRelatorio().size());
        // An empty list must still render the report title.
        assertTrue(TextoRelatorio.texto(rpt.gerar()).contains("ADIANTAMENTOS VENCIDOS"));
    }
}
