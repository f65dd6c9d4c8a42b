/*
 * Covers two budget reports. The group test builds a five-level expense tree from 3 down to
 * 31901101 and gives two fichas of the leaf a budget of 375.5 each. It then fills the group
 * template from getDetalhes. The function test writes RptCPOrcamentoFuncao's HTML for one organ
 * and looks for that organ's city.
 */
package relatorio.contapublica;

import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;

import java.util.HashMap;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

public class RptCPOrcamentoGrupoTest {

    @Test
    public void orcamentoPorGrupoSomaAsFichasDoGrupo() throws Exception {
        // Fichas reference the expense rows by id, so they are removed before those rows.
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 2092 AND ID_ORGAO = '910201'");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA BETWEEN 910201 AND 910205");
        // Each row's parent is the row before it; the level-2 entry 31 is the group the assertion
        // looks for.
        String[][] despesas = {{"910201", null, "3", "DESPESAS CORRENTES TESTE"}, {"910202", "910201", "31", "PESSOAL E ENCARGOS TESTE"},
            {"910203", "910202", "3190", "APLICACOES DIRETAS"}, {"910204", "910203", "319011", "VENCIMENTOS"},
            {"910205", "910204", "31901101", "VENCIMENTOS FIXOS"}};
        for (String[] d : despesas) {
            LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_PARENTE, ID_DESPESA, NOME) VALUES (?, ?, ?, ?)",
                    Integer.valueOf(d[0]), d[1] == null ? null : Integer.valueOf(d[1]), d[2], d[3]);
        }
        // Two fichas sit on the same leaf, so the group total is 2 × 375.5 = 751.
        for (int ficha = 1; ficha <= 2; ficha++) {
            LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, VL_ORCADA) VALUES (?, ?, ?, ?, ?)",
                    2092, "910201", ficha, 910205, 375.5);
        }
        // The static session exercise is set to 2092 for the report and restored in finally, even
        // when an assertion fails.
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2092;
        try {
            RptCPOrcamentoGrupo rpt = new RptCPOrcamentoGrupo(null, BancoTeste.acesso(), null, 0, "'910201'", "ORGAO");
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/CPorcamentogrupo.jasper"),
                    new HashMap(), new JRBeanCollectionDataSource(rpt.getDetalhes()));
            String texto = TextoRelatorio.texto(impressao);
            assertTrue(texto, texto.contains("31 PESSOAL E ENCARGOS TESTE"));
            // 751 is matched as a substring, so formatted values such as 751,00 or 751.00 also
            // pass.
            assertTrue(texto, texto.contains("751"));
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
    }

    @Test
    public void orcamentoPorFuncaoMostraACidadeDoOrgao() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '910202'");
        LinhasTeste.executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, CIDADE, ESTADO) VALUES (?, ?, ?, ?)",
                "910202", "PREFEITURA DO TESTE", "CIDADE DO TESTE", "RO");
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        AccountingDialogs.ConfigData.idOrgao = "910202";
        // The temp file's path is handed to the report as its output; finally removes it together
        // with the organ row and restores the session organ.
        java.io.File html = java.io.File.createTempFile("CPorcamentofuncao", ".html");
        try {
            new RptCPOrcamentoFuncao(null, BancoTeste.acesso(), html.getPath(), 2, "'910202'", "ORGAO").exibirRelatorio();
            String texto = new String(java.nio.file.Files.readAllBytes(html.toPath()), "ISO-8859-1");
            assertTrue(texto, texto.contains("CIDADE DO TESTE"));
        } finally {
            AccountingDialogs.ConfigData.idOrgao = orgao;
            html.delete();
            LinhasTeste.executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '910202'");
        }
    }
}
