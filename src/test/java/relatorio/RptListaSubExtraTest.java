/*
 * Feeds RptListaSubExtra a one-row constant query on Firebird's single-row RDB$DATABASE table. It
 * fills the listagem.jasper template with the bean list from getRelatorio and checks the printed
 * text.
 */
package relatorio;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.TextoRelatorio;

public class RptListaSubExtraTest {

    @Test
    public void listagemMostraAsLinhasDaConsulta() throws Exception {
        RptListaSubExtra rpt = new RptListaSubExtra(BancoTeste.acesso(), true,
                "SELECT CAST('2026-03-05' AS DATE) AS DATA, 12 AS ID_EMPENHO, 3 AS NUMERO, 7 AS ID_EXTRA,"
                + " 'NF-99' AS DOCUMENTO, 'FORNECEDOR LISTAGEM' AS FORNECEDOR, 1500.75 AS VALOR FROM RDB$DATABASE");
        JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/listagem.jasper"),
                new HashMap(), new JRBeanCollectionDataSource(rpt.getRelatorio()));
        String texto = TextoRelatorio.texto(impressao);
        // Empenho 12 and number 3 are expected to print as "0012/003", padded to four and three
        // digits.
        assertTrue(texto, texto.contains("0012/003"));
        assertTrue(texto, texto.contains("FORNECEDOR LISTAGEM"));
    }
}
