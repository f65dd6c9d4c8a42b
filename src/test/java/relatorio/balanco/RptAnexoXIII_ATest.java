/*
 * Checks the annex XIII-A report against its compiled Jasper template, using accounts from
 * CONTABIL_PLANO_CONTA. Each test builds a four-row chain of accounts in which every row after the
 * first names the previous row as its parent. It then reads the filled report as text and looks
 * for the top account's name and code.
 */
package relatorio.balanco;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

public class RptAnexoXIII_ATest {

    @Test
    public void anexoXIIIAListaAsContasDeQuatroNiveisAcima() throws Exception {
        // Levels 2 to 5 carry codes 9104, 91041, 910411 and 112910411; only the level-2 account,
        // REALIZAVEL TESTE with code 9104, is asserted.
        String texto = anexo(910401, new String[][] {{"910401", null, "9104", "2", "REALIZAVEL TESTE"},
            {"910402", "910401", "91041", "3", "NIVEL 3"}, {"910403", "910402", "910411", "4", "NIVEL 4"},
            {"910404", "910403", "112910411", "5", "NIVEL 5"}});
        assertTrue(texto, texto.contains("REALIZAVEL TESTE"));
        assertTrue(texto, texto.contains("9104"));
    }

    @Test
    public void anexoXIIIAListaAsContasInternasDoGrupo() throws Exception {
        String texto = anexo(910411, new String[][] {{"910411", null, "1121", "3", "GRUPO TESTE"},
            {"910412", "910411", "11211", "4", "NIVEL 4 TESTE"}, {"910413", "910412", "112110", "5", "NIVEL 5 TESTE"},
            {"910414", "910413", "112110101", "6", "CONTA INTERNA TESTE"}});
        assertTrue(texto, texto.contains("GRUPO TESTE"));
        assertTrue(texto, texto.contains("CONTA INTERNA TESTE"));
    }

    /** Inserts the four accounts (ids primeira to primeira + 3) and returns the annex's text. */
    private String anexo(int primeira, String[][] contas) throws Exception {
        // Clearing the ids first lets the test run again on the same database without duplicate
        // keys.
        LinhasTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO BETWEEN ? AND ?", primeira, primeira + 3);
        for (String[] c : contas) {
            LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PARENTE, ID_PLANO, NIVEL, NOME) VALUES (?, ?, ?, ?, ?)",
                    Integer.valueOf(c[0]), c[1] == null ? null : Integer.valueOf(c[1]), c[2], Integer.valueOf(c[3]), c[4]);
        }
        RptAnexoXIII_A rpt = new RptAnexoXIII_A(null, BancoTeste.acesso(), true, "'910401'");
        // The report is filled with no parameters, and its beans come from getRelatorio, so the
        // template sees exactly the list the report built.
        JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoXIII_A.jasper"),
                new HashMap(), new JRBeanCollectionDataSource(rpt.getRelatorio()));
        return TextoRelatorio.texto(impressao);
    }
}
