/*
 * Creates organ '910101' with one extra ficha of type "E" for exercício 2091 and a previous
 * balance of 750.25. It runs RptBalanceteExtra for month 3 and fills balanceteextra.jasper with
 * its bean list. The fixture is inserted inline and never removed afterwards.
 */
package relatorio.balancete;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

public class RptBalanceteExtraTest {

    @Test
    public void balanceteExtraMostraAsFichasDoOrgao() throws Exception {
        // Deleting first lets the test run again over rows left by an earlier run.
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_EXERCICIO = 2091 AND ID_ORGAO = '910101'");
        LinhasTeste.executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '910101'");
        LinhasTeste.executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, ?)", "910101", "ORGAO EXTRA TESTE");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, NOME, VL_ANTERIOR)"
                + " VALUES (?, ?, ?, ?, ?, ?)", 2091, "910101", 9101, "E", "CAUCAO DE TESTE", 750.25);
        // The organ goes in with its quotes already in place, as "'910101'".
        RptBalanceteExtra rpt = new RptBalanceteExtra(null, BancoTeste.acesso(), true, 3, "2091", "MARÇO", "'910101'");
        JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balanceteextra.jasper"),
                new HashMap(), new JRBeanCollectionDataSource(rpt.getRelatorio()));
        String texto = TextoRelatorio.texto(impressao);
        assertTrue(texto, texto.contains("CAUCAO DE TESTE"));
        // Only "750" is checked, so the test passes with either thousand or decimal separators.
        assertTrue(texto, texto.contains("750"));
    }
}
