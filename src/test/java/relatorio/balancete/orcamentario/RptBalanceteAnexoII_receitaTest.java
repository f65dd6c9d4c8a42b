/*
 * Builds revenue trees in which a level-0 category and a level-1 subcategory sit over five-level
 * chains, from level 2 to level 6. Each chain has a ficha on its level-6 node and one REO entry
 * dated December 10. The first test runs RptBalanceteAnexoII_receita on one category. The second
 * runs RptAnexoIIReceita on two categories with a December date filter. Both count how often a
 * total appears in the printed text.
 */
package relatorio.balancete.orcamentario;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import componente.Util;

import org.junit.Test;

import relatorio.RptAnexoIIReceita;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

public class RptBalanceteAnexoII_receitaTest {

    /**
     * Parameter order is id, parent, level, code and name. A null parent marks a category.
     */
    private static final String RECEITA = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, NIVEL, ID_RECEITA, NOME) VALUES (?, ?, ?, ?, ?)";

    /**
     * The range from base to base + 99 covers the category nodes and every chain id that receita
     * creates, up to base + 36 when r = 2.
     */
    private static void apagar(String orgao, int base) throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ?", orgao);
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = ?", orgao);
        LinhasTeste.executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN ? AND ?", base, base + 99);
    }

    /** Fonte to detalhe under the given subcategoria, its ficha r + 1 and a revenue of valor on 10/12. */
    private static void receita(int base, int subcategoria, String codigo, int r, int exercicio, String orgao, double valor) throws Exception {
        // For r = 0 the chain ids run from base + 12 to base + 16. Level 2 hangs from the
        // subcategory, and each later level hangs from the node before it. Codes are codigo + r +
        // level, for example "11" + "0" + "2" = "1102".
        for (int nivel = 2; nivel <= 6; nivel++) {
            LinhasTeste.executar(RECEITA, base + 10 * (r + 1) + nivel, nivel == 2 ? subcategoria : base + 10 * (r + 1) + nivel - 1, nivel, codigo + r + nivel, "RECEITA " + r + nivel);
        }
        LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA) VALUES (?, ?, ?, ?)", exercicio, orgao, r + 1, base + 10 * (r + 1) + 6);
        // Entry id is base + 1 + r, and the date is December 10 of the given exercício.
        LinhasTeste.executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES ('REO', ?, ?, ?, ?, ?, ?)",
                base + 1 + r, exercicio, orgao, r + 1, java.sql.Date.valueOf(exercicio + "-12-10"), valor);
    }

    /** IPTU 3.460,00 e FPM 45.600,00 na mesma categoria e subcategoria: cada coluna soma 49.060,00, e o valor da categoria e da subcategoria sai uma vez, na primeira linha. */
    @Test
    public void totaisDoAnexoSomamCadaGrupoUmaVez() throws Exception {
        apagar("914701", 914700);
        LinhasTeste.executar(RECEITA, 914700, null, 0, "1", "RECEITAS CORRENTES");
        LinhasTeste.executar(RECEITA, 914701, 914700, 1, "11", "TRIBUTARIA");
        receita(914700, 914701, "11", 0, 2141, "914701", 3460.0);
        receita(914700, 914701, "11", 1, 2141, "914701", 45600.0);
        int exercicio = AccountingDialogs.exercicio;
        // The exercício is switched to 2141 so it matches the rows. The finally block restores it.
        AccountingDialogs.exercicio = 2141;
        try {
            new RptBalanceteAnexoII_receita(null, BancoTeste.acesso(), "'914701'", true, "01/12/2141", "31/12/2141").exibirRelatorio();
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        // first row: categoria and subcategoria 49.060,00; the six totals 49.060,00
        assertEquals(texto, 8, texto.split("49[.,]060[.,]00", -1).length - 1);
        assertEquals(texto, 4, texto.split("45[.,]600[.,]00", -1).length - 1);
    }

    /** Outros relatórios › Anexo II - Receita: IPTU 3.460,00 e ISS 1.000,00 numa categoria e subcategoria, leilão 5.000,00 noutra: os seis totais leem 9.460,00, e a categoria e a subcategoria saem só na primeira linha do grupo. */
    @Test
    public void anexoIIReceitaSomaCadaGrupoUmaVez() throws Exception {
        apagar("914801", 914800);
        LinhasTeste.executar(RECEITA, 914800, null, 0, "1", "RECEITAS CORRENTES");
        LinhasTeste.executar(RECEITA, 914801, 914800, 1, "11", "TRIBUTARIA");
        LinhasTeste.executar(RECEITA, 914802, null, 0, "2", "RECEITAS DE CAPITAL");
        LinhasTeste.executar(RECEITA, 914803, 914802, 1, "22", "ALIENACAO DE BENS");
        receita(914800, 914801, "11", 0, 2142, "914801", 3460.0);
        receita(914800, 914801, "11", 1, 2142, "914801", 1000.0);
        receita(914800, 914803, "22", 2, 2142, "914801", 5000.0);
        // The appended filter limits LR.DATA to December 2142.
        String filtro = " AND LR.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate("01/12/2142")) + " AND " + Util.quotarStr(Util.brToJavaDate("31/12/2142")) + "\n";
        // This report takes the organ without quotes, unlike RptBalanceteAnexoII_receita.
        new RptAnexoIIReceita(BancoTeste.acesso(), "914801", true, filtro, "01/12/2142", "31/12/2142").exibirRelatorio();
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        // 3460 + 1000 + 5000 = 9460 across both categories, expected once in each of the six total
        // columns.
        assertEquals(texto, 6, texto.split("9[.,]460[.,]00", -1).length - 1);
        // ISS: fonte to subalinea; the running 1.000,00 of its categoria and subcategoria is not printed
        assertEquals(texto, 4, texto.split("1[.,]000[.,]00", -1).length - 1);
    }
}
