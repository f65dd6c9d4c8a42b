/*
 * Checks that the daily budget revenue report lists a receipt from that day. The setup writes a
 * revenue code, a resource, a bank account, a ficha tying revenue to resource, and one REO entry
 * of 1840.75 on 2093-04-10. The report is built for that day, getDetalhes supplies the beans, and
 * transparenciaRO.jasper is filled and read back as text.
 */
package relatorio.transparencia;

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

public class RptTransparenciaROTest {

    @Test
    public void receitaOrcamentariaDoDiaMostraOsLancamentos() throws Exception {
        // Entries are deleted first because they refer to the ficha and the account by id; the
        // ficha then goes before the revenue it points at.
        LinhasTeste.executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_EXERCICIO = 2093 AND ID_ORGAO = '910301'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = 2093 AND ID_ORGAO = '910301'");
        LinhasTeste.executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = 910301");
        LinhasTeste.executar("DELETE FROM CONTABIL_CONTA WHERE ID_CONTA = 910301 AND ID_ORGAO = '910301'");
        LinhasTeste.executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '91030'");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME) VALUES (?, ?, ?)", 910301, "11120200", "IPTU TESTE");
        LinhasTeste.executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES (?, ?)", "91030", "RECURSO PROPRIO TESTE");
        LinhasTeste.executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, NUMERO, AGENCIA) VALUES (?, ?, ?, ?, ?)",
                910301, "910301", "BANCO TESTE", "123", "45");
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, ID_APLICACAO) VALUES (?, ?, ?, ?, ?)",
                2093, "910301", 7, 910301, "91030");
        // The entry names ficha 7 and account 910301, both written above under the same org and
        // exercise.
        LinhasTeste.executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_CONTA, DATA, VALOR)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", "REO", 910301, 2093, "910301", 7, 910301, java.sql.Date.valueOf("2093-04-10"), 1840.75);
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2093;
        try {
            // 10/04/2093 is the entry's day, and '910301' is the quoted org.
            RptTransparenciaRO rpt = new RptTransparenciaRO(null, BancoTeste.acesso(), null, 1, "'910301'", "10/04/2093");
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/transparenciaRO.jasper"),
                    new HashMap(), new JRBeanCollectionDataSource(rpt.getDetalhes()));
            String texto = TextoRelatorio.texto(impressao);
            // The code and name are expected joined by one space.
            assertTrue(texto, texto.contains("11120200 IPTU TESTE"));
            // 1840 with plain, comma or dot grouping passes, so the check holds under any locale.
            assertTrue(texto, texto.contains("1840") || texto.contains("1,840") || texto.contains("1.840"));
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
    }
}
