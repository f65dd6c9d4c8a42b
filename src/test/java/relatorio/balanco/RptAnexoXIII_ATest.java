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
        LinhasTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO BETWEEN 910401 AND 910404");
        String[][] contas = {{"910401", null, "9104", "2", "REALIZAVEL TESTE"}, {"910402", "910401", "91041", "3", "NIVEL 3"},
            {"910403", "910402", "910411", "4", "NIVEL 4"}, {"910404", "910403", "112910411", "5", "NIVEL 5"}};
        for (String[] c : contas) {
            LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PARENTE, ID_PLANO, NIVEL, NOME) VALUES (?, ?, ?, ?, ?)",
                    Integer.valueOf(c[0]), c[1] == null ? null : Integer.valueOf(c[1]), c[2], Integer.valueOf(c[3]), c[4]);
        }
        RptAnexoXIII_A rpt = new RptAnexoXIII_A(null, BancoTeste.acesso(), true, "'910401'");
        JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoXIII_A.jasper"),
                new HashMap(), new JRBeanCollectionDataSource(rpt.getRelatorio()));
        String texto = TextoRelatorio.texto(impressao);
        assertTrue(texto, texto.contains("REALIZAVEL TESTE"));
        assertTrue(texto, texto.contains("9104"));
    }

    @Test
    public void anexoXIIIAListaAsContasInternasDoGrupo() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO BETWEEN 910411 AND 910414");
        String[][] contas = {{"910411", null, "1121", "3", "GRUPO TESTE"}, {"910412", "910411", "11211", "4", "NIVEL 4 TESTE"},
            {"910413", "910412", "112110", "5", "NIVEL 5 TESTE"}, {"910414", "910413", "112110101", "6", "CONTA INTERNA TESTE"}};
        for (String[] c : contas) {
            LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PARENTE, ID_PLANO, NIVEL, NOME) VALUES (?, ?, ?, ?, ?)",
                    Integer.valueOf(c[0]), c[1] == null ? null : Integer.valueOf(c[1]), c[2], Integer.valueOf(c[3]), c[4]);
        }
        RptAnexoXIII_A rpt = new RptAnexoXIII_A(null, BancoTeste.acesso(), true, "'910401'");
        JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoXIII_A.jasper"),
                new HashMap(), new JRBeanCollectionDataSource(rpt.getRelatorio()));
        String texto = TextoRelatorio.texto(impressao);
        assertTrue(texto, texto.contains("GRUPO TESTE"));
        assertTrue(texto, texto.contains("CONTA INTERNA TESTE"));
    }
}
