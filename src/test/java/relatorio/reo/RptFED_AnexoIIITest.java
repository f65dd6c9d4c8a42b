/*
 * Checks that both layouts of the annex III report print the twelve-month window of the chosen
 * period. A throwaway exercise row is written and the global exercise year is pointed at it.
 * getCategoria fills one parameter map, and each compiled design is filled against a one-row query
 * of that exercise and read back as text.
 */
package relatorio.reo;

import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

public class RptFED_AnexoIIITest {

    @Test
    public void anexoIIIMostraOsMesesDaJanelaNasDuasVersoes() throws Exception {
        // Deleting first lets a rerun insert the same key without a duplicate error.
        LinhasTeste.executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 2096");
        LinhasTeste.executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (?)", 2096);
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2096;
        try {
            RptFED_AnexoIII rpt = new RptFED_AnexoIII(null, BancoTeste.acesso(), true, "5", "'910601'", "5", false);
            Map parametros = new HashMap();
            rpt.getCategoria(parametros);
            // One parameter map feeds both designs, so both read the keys getCategoria wrote.
            for (String desenho : new String[] {"/rpt/FED_anexoIII.jasper", "/rpt/FED_anexoIII_2009.jasper"}) {
                JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(desenho), parametros,
                        new JRResultSetDataSource(BancoTeste.acesso().getQuery("SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = 2096")));
                String texto = TextoRelatorio.texto(impressao);
                // 05/2095 through 04/2096 is the twelve months ending in the fourth month of
                // exercise 2096.
                assertTrue(texto, texto.contains("05/2095") && texto.contains("04/2096"));
            }
        } finally {
            // exercicio is static, so restoring it keeps this year from leaking into later tests.
            AccountingDialogs.exercicio = exercicio;
        }
    }
}
