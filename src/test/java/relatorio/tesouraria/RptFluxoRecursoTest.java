/*
 * Checks how RptFluxoRecurso places its running total: three REO entries of one ficha yield detail
 * lines with a zero total, and the sum appears only on the closing line. The report takes the
 * organ from the global configuration, so the test sets that value for the call and restores it in
 * a finally block.
 */
package relatorio.tesouraria;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import java.sql.Date;
import java.util.List;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

public class RptFluxoRecursoTest {

    /** Três receitas do recurso: três linhas de detalhe sem total, e o total de 600,00 só na última linha. */
    @Test
    public void totalSoNaUltimaLinha() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '914801'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '914801'");
        // One ficha whose application is the resource, so all three entries fall under it.
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_APLICACAO) VALUES (2141, '914801', 1, '914801')");
        String insere = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES ('REO', ?, 2141, '914801', 1, ?, ?)";
        LinhasTeste.executar(insere, 914801, Date.valueOf("2141-03-01"), 100.0);
        LinhasTeste.executar(insere, 914802, Date.valueOf("2141-03-02"), 200.0);
        LinhasTeste.executar(insere, 914803, Date.valueOf("2141-03-03"), 300.0);
        // The global organ is saved here and restored in the finally block.
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        AccountingDialogs.ConfigData.idOrgao = "914801";
        List<RptFluxoRecurso.Tabela> linhas;
        try {
            linhas = new RptFluxoRecurso(null, BancoTeste.acesso(), "'2141-01-01' AND '2141-12-31'", true, "01/01/2141", "31/12/2141", "'914801'", "RECURSO", 0).getDetalhes();
        } finally {
            AccountingDialogs.ConfigData.idOrgao = orgao;
        }
        int receitas = 0;
        // The last line is excluded here and checked on its own below.
        for (RptFluxoRecurso.Tabela linha : linhas.subList(0, linhas.size() - 1)) {
            assertEquals(0, linha.getTotal(), 0.001);
            // A line with neither receita nor valor does not count, so the 3 counts only lines
            // that carry an entry.
            receitas += linha.getReceita() == null && linha.getValor() == null ? 0 : 1;
        }
        assertEquals(3, receitas);
        // 600 = 100 + 200 + 300.
        assertEquals(600, linhas.get(linhas.size() - 1).getTotal(), 0.001);
    }
}
