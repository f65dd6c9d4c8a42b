/*
 * Checks the revenue ficha report for one organ over February 2026. The setup builds a seven-level
 * revenue hierarchy and hangs ficha 9851, budgeted at 1000, on its deepest node. It then posts 100
 * in January and 50 in February. Only the February entry may show as a line, while the January one
 * still counts in the accumulated value. The static exercicio and idOrgao fields on
 * AccountingDialogs are set before every test.
 */
package relatorio;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;

/** Ficha da receita: o acumulado parte da arrecadação anterior ao período, e o saldo é o acumulado menos o orçado. */
public class RptFichaReceitaTest {

    /**
     * Every organ-scoped insert and delete uses this id, so cleanup removes only this test's rows
     * from those tables.
     */
    private static final String ORGAO = "RFRC01";

    @Before
    public void dados() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.ConfigData.idOrgao = ORGAO;
        // Clears rows left behind by a run that stopped before @After, so the fixed ids can be
        // inserted again.
        apagar();
        LinhasTeste.executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO FICHA RECEITA')", ORGAO);
        // categoria > subcategoria > fonte > rubrica > alínea > subalínea > nível da ficha
        String[] nomes = {"CATEGORIA", "SUBCATEGORIA", "FONTE", "RUBRICA", "ALINEA", "SUBALINEA", "RECEITA DA FICHA"};
        // Node i gets ID_REGRECEITA 985001 + i, code "1" + i and parent 985000 + i, which is the
        // node before it. For example, i = 6 gives id 985007, code "16" and parent 985006. Node 0
        // has a null parent.
        for (int i = 0; i < nomes.length; i++) {
            LinhasTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME, ID_PARENTE) VALUES (?, ?, ?, ?)",
                    985001 + i, "1" + i, nomes[i], i == 0 ? null : 985000 + i);
        }
        // The ficha sits on leaf 985007, and its VL_ORCADA of 1000 is what the saldo is measured
        // against.
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, VL_ORCADA) VALUES (9851, ?, 2026, 985007, 1000)",
                ORGAO);
        // January 15 falls before the 01/02 start, so this 100 feeds the accumulated value without
        // becoming a line.
        LinhasTeste.executar("INSERT INTO CONTABIL_LANCTO_RECEITA (ID_LANCTO, TIPO, DATA, ID_FICHA, ID_ORGAO, ID_EXERCICIO, VALOR, HISTORICO) "
                + "VALUES (985001, 'REO', DATE '2026-01-15', 9851, ?, 2026, 100, 'JANEIRO')", ORGAO);
        LinhasTeste.executar("INSERT INTO CONTABIL_LANCTO_RECEITA (ID_LANCTO, TIPO, DATA, ID_FICHA, ID_ORGAO, ID_EXERCICIO, VALOR, HISTORICO) "
                + "VALUES (985002, 'REO', DATE '2026-02-10', 9851, ?, 2026, 50, 'FEVEREIRO')", ORGAO);
    }

    @After
    public void apagar() throws Exception {
        for (String tabela : new String[] {"CONTABIL_LANCTO_RECEITA", "CONTABIL_FICHA_RECEITA", "CONTABIL_ORGAO"}) {
            LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        // CONTABIL_RECEITA is not cleaned by organ here, so the seven nodes are removed by their
        // id range.
        LinhasTeste.executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN 985001 AND 985007");
    }

    @Test
    public void acumuladoESaldoContamAArrecadacaoAnteriorAoPeriodo() {
        // Period 01/02/2026 to 28/02/2026, with the ficha range 9851 to 9851.
        List lista = new RptFichaReceita(null, BancoTeste.acesso(), false, "01/02/2026", "28/02/2026", 9851, 9851).getRelatorio(new HashMap());
        assertEquals(1, lista.size());
        RptFichaReceita.Tabela linha = (RptFichaReceita.Tabela) lista.get(0);
        assertEquals("FEVEREIRO", linha.getHistorico());
        // 100 from January plus 50 from February gives 150, and 150 minus the budgeted 1000 gives
        // -850.
        assertEquals(150, linha.getAcumulado(), 0.001);
        assertEquals(-850, linha.getSaldo(), 0.001);
    }
}
