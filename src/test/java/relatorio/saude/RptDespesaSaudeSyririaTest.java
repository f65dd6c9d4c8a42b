/*
 * Checks that the health expense report shows the budgeted amount of a ficha filed under a
 * subfunction of function 10. The setup writes a resource, an expense element, function 10 with
 * child subfunction 301, and a ficha that ties them together with 618.4 budgeted. getReport builds
 * the beans for the first quarter, those beans fill the despesa_educacao design, and the resulting
 * text is searched.
 */
package relatorio.saude;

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

public class RptDespesaSaudeSyririaTest {

    @Test
    public void despesaComSaudeMostraOOrcadoDaSubfuncao() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 2097 AND ID_ORGAO = '910701'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (910701, 910702)");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 910701");
        LinhasTeste.executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '01391070'");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES (?, ?)", "01391070", "SAUDE PROPRIO TESTE");
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, ?, ?)", 910701, "339030", "MATERIAL DE CONSUMO TESTE");
        LinhasTeste.executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME) VALUES (?, ?, ?)", 910701, "10", "SAUDE");
        // The ficha points at the child 910702, not at 910701, so function 10 is reached only
        // through ID_PARENTE.
        LinhasTeste.executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_PARENTE, ID_FUNCAO, NOME) VALUES (?, ?, ?, ?)", 910702, 910701, "301", "ATENCAO BASICA");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, ID_APLICACAO, ID_REGFUNCAO, VL_ORCADA)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", 2097, "910701", 5, 910701, "01391070", 910702, 618.4);
        int exercicio = AccountingDialogs.exercicio;
        // Both globals are saved so the finally block can put them back; idOrgao is then set to
        // the ficha's org.
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        AccountingDialogs.exercicio = 2097;
        AccountingDialogs.ConfigData.idOrgao = "910701";
        try {
            RptDespesaSaudeSyriria rpt = new RptDespesaSaudeSyriria(null, BancoTeste.acesso(), true, 1, 1, "01/01/2097", "31/03/2097", false);
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/despesa_educacao.jasper"),
                    new HashMap(), new JRBeanCollectionDataSource(rpt.getReport(new HashMap())));
            String texto = TextoRelatorio.texto(impressao);
            // The element code and name are expected joined by one space.
            assertTrue(texto, texto.contains("339030 MATERIAL DE CONSUMO TESTE"));
            // Either decimal separator passes, so the check holds under any locale.
            assertTrue(texto, texto.contains("618.40") || texto.contains("618,40"));
        } finally {
            AccountingDialogs.exercicio = exercicio;
            AccountingDialogs.ConfigData.idOrgao = orgao;
        }
    }
}
