/*
 * Checks the QDD report for unit '020100' in 2140. Ficha 5 is budgeted at 5000 with a 1200 empenho
 * on 02-10, liquidated for 700 on 03-01 and paid 300 on 03-20. A second empenho of 9900 on 05-10
 * must stay out of the printed text. The element code and name must appear together on one line.
 */
package relatorio.balancete;

import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

public class RptQDDTest {

    @Test
    public void qddDoTrimestreMostraOrcadoEmpenhadoLiquidadoEPagoDaFicha() throws Exception {
        // Dependent rows go first: payment, liquidation, empenhos, ficha, then element. Payment
        // and liquidation have no organ column here, so they are deleted by id.
        LinhasTeste.executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = 914201");
        LinhasTeste.executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = 914201");
        LinhasTeste.executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = '914201'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = '914201'");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 914201");
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (914201, '339039', 'SERVICOS DE TERCEIROS QDD')");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, ID_UNIDADE, VL_ORCADA)"
                + " VALUES (2140, '914201', 5, 914201, '020100', 5000)");
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, DATA, VALOR)"
                + " VALUES (914201, 2140, '914201', 5, 'EMO', ?, 1200)", java.sql.Date.valueOf("2140-02-10"));
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, DATA, VALOR)"
                + " VALUES (914202, 2140, '914201', 5, 'EMO', ?, 9900)", java.sql.Date.valueOf("2140-05-10"));
        LinhasTeste.executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR) VALUES (914201, 914201, ?, 700)",
                java.sql.Date.valueOf("2140-03-01"));
        LinhasTeste.executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, DATA, VALOR) VALUES (914201, 914201, ?, 300)",
                java.sql.Date.valueOf("2140-03-20"));
        // Both globals are saved before switching to 2140 and organ '914201', and the finally
        // block restores them.
        int exercicio = AccountingDialogs.exercicio;
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        AccountingDialogs.exercicio = 2140;
        AccountingDialogs.ConfigData.idOrgao = "914201";
        try {
            new RptQDD(BancoTeste.acesso(), "020100", 4, 1, 0).exibirRelatorio();
        } finally {
            AccountingDialogs.exercicio = exercicio;
            AccountingDialogs.ConfigData.idOrgao = orgao;
        }
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        assertTrue(texto, texto.contains("339039 SERVICOS DE TERCEIROS QDD"));
        // Either thousand separator is accepted.
        assertTrue(texto, texto.contains("1.200") || texto.contains("1,200"));
        assertTrue(texto, !texto.contains("9.900") && !texto.contains("9,900"));
        // The 700 liquidated and 300 paid both fall in March.
        assertTrue(texto, texto.contains("700") && texto.contains("300"));
    }
}
