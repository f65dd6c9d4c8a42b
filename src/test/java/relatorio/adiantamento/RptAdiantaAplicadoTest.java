/*
 * Feeds RptAdiantaAplicado a one-row constant query and fills adiantaaplicado.jasper with its bean
 * list. The printed text must show the responsible person and 750, which is 1000 paid minus 250
 * returned.
 */
package relatorio.adiantamento;

import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.util.HashMap;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.TextoRelatorio;

public class RptAdiantaAplicadoTest {

    @Test
    public void adiantamentosAplicadosMostramPagoMenosDevolvido() throws Exception {
        // Every column the report reads is supplied as a literal. The cast on null selects the
        // constructor overload whose last parameter is a Dialog.
        RptAdiantaAplicado rpt = new RptAdiantaAplicado(BancoTeste.acesso(), true,
                "SELECT 41 AS ID_ADIANTAMENTO, 'RESPONSAVEL ADIANTAMENTO' AS RESPONSAVEL, 3 AS ID_TIPO, '' AS CPF_CNPJ,"
                + " '27' AS ID_EMPENHO, '8' AS ID_FICHA, 1000.0 AS VL_PAGO, 250.0 AS VL_DEVOLVIDO, '2026-03-05' AS DATA,"
                + " '1' AS ID_CONTA, '' AS DT_LIBERACAO, 1000.0 AS VALOR_EMPENHO, 1000.0 AS VALOR FROM RDB$DATABASE",
                "", (Dialog) null);
        JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/adiantaaplicado.jasper"),
                new HashMap(), new JRBeanCollectionDataSource(rpt.getRelatorio()));
        String texto = TextoRelatorio.texto(impressao);
        assertTrue(texto, texto.contains("RESPONSAVEL ADIANTAMENTO"));
        assertTrue(texto, texto.contains("750"));
    }
}
