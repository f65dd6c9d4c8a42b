/*
 * Checks that the monthly paid-expense reports, by ficha and by unit, place each payment in the
 * month of its own date. Ficha 7 sits in unit SETOR under SECRETARIA. It has one empenho of 500
 * dated February, paid 200 in February and 300 in April.
 */
package relatorio;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

/** Demonstração mensal da despesa paga, por ficha e por unidade: o valor de cada pagamento, no mês da sua data. */
public class RptDespesaMensalPagaTest {

    private static final String ORGAO = "RDMP01";

    @Before
    public void dados() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        apagar();
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (983001, '33903900', 'SERVICOS')");
        LinhasTeste.executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, ID_EXERCICIO, NOME) VALUES ('983000', ?, 2026, 'SECRETARIA')", ORGAO);
        // 983001 has 983000 as its parent, which gives the unit a two-level hierarchy.
        LinhasTeste.executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, ID_EXERCICIO, NOME, ID_PARENTE) VALUES ('983001', ?, 2026, 'SETOR', '983000')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_UNIDADE) VALUES (7, ?, 2026, '983001')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_FICHA, ID_SUBELEMENTO, ID_ORGAO, ID_EXERCICIO, "
                + "TIPO_DESPESA, DATA, VALOR) VALUES (983001, 12, 0, 7, 983001, ?, 2026, 'EMO', DATE '2026-02-10', 500)", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ANULACAO) "
                + "VALUES (983001, 983001, ?, 2026, DATE '2026-02-25', 200, 'N')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ANULACAO) "
                + "VALUES (983002, 983001, ?, 2026, DATE '2026-04-15', 300, 'N')", ORGAO);
    }

    @After
    public void apagar() throws Exception {
        // Payments are deleted before the empenho they point to.
        for (String tabela : new String[] {"CONTABIL_PAGAMENTO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "CONTABIL_UNIDADE"}) {
            LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 983001");
    }

    @Test
    public void porFichaSomaCadaPagamentoNoMesDoPagamento() {
        RptDespesaFichaMensal rpt = new RptDespesaFichaMensal(BancoTeste.acesso(), false, 12, null, null, null, null, "0", null, true);
        // getEmpenhado must return the payments, 200 for month 2 and 300 for month 4, not the 500
        // of the empenho dated February.
        assertEquals(200, rpt.getEmpenhado("7", 2), 0.001);
        assertEquals(300, rpt.getEmpenhado("7", 4), 0.001);
    }

    @Test
    public void porUnidadeSomaCadaPagamentoNoMesDoPagamento() {
        RptDespesaMensalUnid rpt = new RptDespesaMensalUnid(BancoTeste.acesso(), false, 12, null, null, null, null, "0", null, true);
        // Same amounts through the unit report, looked up with unit 983001 as both the first and
        // third argument.
        assertEquals(200, rpt.getEmpenhado("983001", 2, "983001"), 0.001);
        assertEquals(300, rpt.getEmpenhado("983001", 4, "983001"), 0.001);
    }
}
