/*
 * Tests two sums of RptReceitaAlienacao. One is the previous balance of a resource, which must not
 * be multiplied by the number of revenue fichas sharing it. The other is the empenho column of
 * each resource line, which must hold only that resource's empenhos. Each test seeds its rows,
 * sets the global exercise and restores it in a finally block.
 */
package relatorio.reo;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

public class RptReceitaAlienacaoTest {

    @Test
    public void saldoAnteriorContaUmaVezComDuasFichasDaAplicacao() throws Exception {
        // Balances and fichas of the organ are removed first, so only the rows inserted here are
        // counted.
        LinhasTeste.executar("DELETE FROM CONTABIL_RECURSO_SALDO WHERE ID_ORGAO = '915201'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '915201'");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECURSO_SALDO (ID_EXERCICIO, ID_ORGAO, ID_RECURSO, VALOR) VALUES (2152, '915201', '915201001', 1000)");
        // Two fichas point at the same application, so a join from fichas to the balance would
        // return the 1000 twice.
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_FICHA, ID_ORGAO, ID_APLICACAO) VALUES (2152, 1, '915201', '915201001')");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_FICHA, ID_ORGAO, ID_APLICACAO) VALUES (2152, 2, '915201', '915201001')");
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2152;
        try {
            RptReceitaAlienacao rpt = new RptReceitaAlienacao(null, BancoTeste.acesso(), true, 2152, 1, 2, "'915201'");
            // 1000, not 2000: the balance counts once however many fichas share the resource.
            assertEquals(1000.0, rpt.getSaldoAnterior("915201001", 0), 0.001);
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
    }

    @Test
    public void linhasDeRecursosDiferentesSomamSoOSeuEmpenho() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '915301'");
        // Both resources, the organ and its fichas, despesa and empenho are cleared, so reruns
        // start empty.
        LinhasTeste.executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO IN ('91129153', '92129153')");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '915301'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '915301'");
        LinhasTeste.executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 915301");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 915301");
        LinhasTeste.executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('915301', 'ORGAO')");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('91129153', 'ALIENACAO A')");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('92129153', 'ALIENACAO B')");
        // One revenue ficha per resource gives the report two lines, both with a zero budget.
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_FICHA, ID_ORGAO, ID_APLICACAO, VL_ORCADA) VALUES (2153, 1, '915301', '91129153', 0)");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_FICHA, ID_ORGAO, ID_APLICACAO, VL_ORCADA) VALUES (2153, 2, '915301', '92129153', 0)");
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA) VALUES (915301, '44905200')");
        // Only despesa ficha 1 exists, and it belongs to the first resource; the second resource
        // has no despesa ficha.
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_FICHA, ID_ORGAO, ID_APLICACAO, ID_REGDESPESA) VALUES (2153, 1, '915301', '91129153', 915301)");
        // A single EMO empenho of 500 on that ficha, dated inside exercise 2153.
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, DATA, VALOR)"
                + " VALUES (915301, 2153, '915301', 1, 'EMO', '2153-01-10', 500)");
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2153;
        try {
            List<Map> linhas = new RptReceitaAlienacao(null, BancoTeste.acesso(), true, 2153, 1, 2, "'915301'").getRelatorio();
            // The first line gets the 500; if each line summed every empenho of the organ, the
            // second line would show 500 as well.
            assertEquals(500.0, (Double) linhas.get(0).get("valor5"), 0.001);
            assertEquals(0.0, (Double) linhas.get(1).get("valor5"), 0.001);
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
    }
}
