/*
 * Checks that RptPagtoRelacionado turns each row of its query into a bean that the
 * pagto_relacionado design prints. The query selects literals from RDB$DATABASE, the Firebird
 * table that always has exactly one row. One payment row therefore reaches the report with no
 * setup or cleanup.
 */
package relatorio.tesouraria;

import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.TextoRelatorio;

public class RptPagtoRelacionadoTest {

    @Test
    public void pagamentosRelacionadosMostramAsLinhasDaConsulta() throws Exception {
        RptPagtoRelacionado rpt = new RptPagtoRelacionado(BancoTeste.acesso(), true,
                "SELECT CAST('2026-03-05' AS DATE) AS DATA, CAST('2026-03-20' AS DATE) AS VENCIMENTO,"
                + " 'FORNECEDOR PAGTO' AS FORNECEDOR, '15' AS ID_EMPENHO, '01.110' AS ID_RECURSO, 4 AS ID_FICHA,"
                + " '02.01' AS ID_UNIDADE, 'MATERIAL DE CONSUMO' AS DESPESA, '33' AS ID_ORDEM, 250.5 AS VALOR,"
                + " 'EMO' AS TIPO_DESPESA, 15 AS NUM_EMPENHO, 2026 AS ID_EXERCICIO, 0 AS NUMERO FROM RDB$DATABASE",
                "", "", new Date());
        JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/pagto_relacionado.jasper"),
                new HashMap(), new JRBeanCollectionDataSource(rpt.getRelatorio()));
        String texto = TextoRelatorio.texto(impressao);
        // The supplier and expense names are matched because they are the free-text columns of
        // that row.
        assertTrue(texto, texto.contains("FORNECEDOR PAGTO"));
        assertTrue(texto, texto.contains("MATERIAL DE CONSUMO"));
    }
}
