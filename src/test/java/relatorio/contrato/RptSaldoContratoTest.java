/*
 * Confirms that the contract-balance report subtracts commitments from the contract value plus its
 * amendment. It is fed a literal one-row query instead of table data.
 */
package relatorio.contrato;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.TextoRelatorio;

public class RptSaldoContratoTest {

    @Test
    public void saldoDeContratoDescontaOsEmpenhos() throws Exception {
        // RDB$DATABASE is Firebird's one-row system table, so the query yields one contract and
        // the expected balance is 1000 + 200 − 300 = 900.
        RptSaldoContrato rpt = new RptSaldoContrato(BancoTeste.acesso(),
                "SELECT 'CT-77' AS ID_CONTRATO, 1000.0 AS VL_CONTRATO, 200.0 AS VL_ADITAMENTO, CAST('2026-03-05' AS DATE) AS DATA,"
                + " '0031' AS NUM_EMPENHO, 300.0 AS VL_EMPENHO, 100.0 AS VL_PAGO FROM RDB$DATABASE", "");
        JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/relatorio/contrato/SaldoContrato.jasper"),
                new HashMap(), rpt.obterFonteDados());
        String texto = TextoRelatorio.texto(impressao);
        assertTrue(texto, texto.contains("CT-77"));
        assertTrue(texto, texto.contains("900"));
    }
}
