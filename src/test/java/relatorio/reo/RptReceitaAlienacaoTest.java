/*
 * Checks that getSaldoAnterior counts a resource's opening balance once, even when two revenue
 * fichas share that resource as their application. One balance of 1000 and two fichas are written
 * under the same org and exercise.
 */
package relatorio.reo;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

public class RptReceitaAlienacaoTest {

    @Test
    public void saldoAnteriorContaUmaVezComDuasFichasDaAplicacao() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_RECURSO_SALDO WHERE ID_ORGAO = '915201'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '915201'");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECURSO_SALDO (ID_EXERCICIO, ID_ORGAO, ID_RECURSO, VALOR) VALUES (2152, '915201', '915201001', 1000)");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_FICHA, ID_ORGAO, ID_APLICACAO) VALUES (2152, 1, '915201', '915201001')");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_FICHA, ID_ORGAO, ID_APLICACAO) VALUES (2152, 2, '915201', '915201001')");
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2152;
        try {
            RptReceitaAlienacao rpt = new RptReceitaAlienacao(null, BancoTeste.acesso(), true, 2152, 1, 2, "'915201'");
            // Repeating the balance once per ficha would give 2000; the expected value is the
            // single 1000.
            assertEquals(1000.0, rpt.getSaldoAnterior("915201001", 0), 0.001);
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
    }
}
