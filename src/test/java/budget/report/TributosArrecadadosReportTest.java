/*
 * Checks the collected taxes report for month 2 of 2140. It deletes and then recreates an ISS
 * revenue and an FPM revenue, each on its own ficha, together with their entries.
 */
package budget.report;

import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;

import javax.swing.JTextArea;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

public class TributosArrecadadosReportTest {

    @Test
    public void tributosSomamOMesEOAcumuladoSemAsOutrasReceitas() throws Exception {
        // Deletes come first so the fixed ids can be inserted again on every run.
        LinhasTeste.executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '914401'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '914401'");
        LinhasTeste.executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA IN (914401, 914402)");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME) VALUES (914401, '11130500', 'ISS TESTE')");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME) VALUES (914402, '17210000', 'FPM TESTE')");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA) VALUES (2140, '914401', 1, 914401)");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA) VALUES (2140, '914401', 2, 914402)");
        String insere = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES ('REO', ?, 2140, '914401', ?, ?, ?)";
        // The ISS ficha gets 100 in January, 250 in February and 999 in March; the FPM ficha gets
        // 5000 in February.
        LinhasTeste.executar(insere, 914401, 1, java.sql.Date.valueOf("2140-01-10"), 100.0);
        LinhasTeste.executar(insere, 914402, 1, java.sql.Date.valueOf("2140-02-10"), 250.0);
        LinhasTeste.executar(insere, 914403, 1, java.sql.Date.valueOf("2140-03-10"), 999.0);
        LinhasTeste.executar(insere, 914404, 2, java.sql.Date.valueOf("2140-02-11"), 5000.0);
        // The global body id is saved here and restored in finally, so other tests don't see
        // 914401.
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        AccountingDialogs.ConfigData.idOrgao = "914401";
        JTextArea area = new JTextArea();
        try {
            new TributosArrecadadosReport(BancoTeste.acesso(), 2140, 2).gerar(area);
        } finally {
            AccountingDialogs.ConfigData.idOrgao = orgao;
        }
        String texto = area.getText();
        assertTrue(texto, texto.contains("ISS TESTE"));
        // 250,00 is February alone, and 350,00 is the accumulated 100 + 250.
        assertTrue(texto, texto.contains("250,00") && texto.contains("350,00"));
        // The March 999 lies after the report month and FPM isn't part of the taxes, so neither
        // may appear.
        assertTrue(texto, !texto.contains("FPM TESTE") && !texto.contains("999"));
    }
}
