/*
 * Runs the restos-inscritos report over one earlier-year commitment and expects its processed and
 * unprocessed amounts to appear apart. One supplier, one EMR commitment of 1000 in exercise 2139,
 * a liquidation of 600 and a payment of 150 are inserted. The report then runs with the session
 * exercise set to 2140 and the organ set to 914101.
 */
package relatorio.balanco;

import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

public class RptRestoInscritoTest {

    @Test
    public void restosInscritosSeparamProcessadosDeNaoProcessados() throws Exception {
        // Rows are removed from the payment up to the supplier, the reverse of the insert order
        // below.
        LinhasTeste.executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = 914101");
        LinhasTeste.executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = 914101");
        LinhasTeste.executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 914101");
        LinhasTeste.executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = 914101");
        LinhasTeste.executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (?, ?, ?)", 914101, "914101", "FORNECEDOR RESTO TESTE");
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EMPENHO, ID_FORNECEDOR, TIPO_DESPESA, DATA, VALOR)"
                + " VALUES (914101, 2139, '914101', 41, 914101, 'EMR', ?, 1000)", java.sql.Date.valueOf("2139-05-02"));
        LinhasTeste.executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR) VALUES (914101, 914101, ?, 600)",
                java.sql.Date.valueOf("2139-06-01"));
        LinhasTeste.executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, DATA, VALOR) VALUES (914101, 914101, ?, 150)",
                java.sql.Date.valueOf("2139-07-01"));
        int exercicio = AccountingDialogs.exercicio;
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        // Both static session values are changed only for the report call and restored in finally,
        // even if it throws.
        AccountingDialogs.exercicio = 2140;
        AccountingDialogs.ConfigData.idOrgao = "914101";
        try {
            new RptRestoInscrito(BancoTeste.acesso(), true, false).exibirRelatorio();
        } finally {
            AccountingDialogs.exercicio = exercicio;
            AccountingDialogs.ConfigData.idOrgao = orgao;
        }
        // exibirRelatorio returns nothing, so the text is taken from the print that JanelasTeste
        // reports as opened.
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        assertTrue(texto, texto.contains("FORNECEDOR RESTO TESTE"));
        // Liquidated but unpaid is 600 − 150 = 450, never liquidated is 1000 − 600 = 400, and
        // together they make 850.
        assertTrue(texto, texto.contains("450"));
        assertTrue(texto, texto.contains("400"));
        assertTrue(texto, texto.contains("850"));
    }
}
