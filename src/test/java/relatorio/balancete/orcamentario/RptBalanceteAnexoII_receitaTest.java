package relatorio.balancete.orcamentario;

import static org.junit.Assert.assertEquals;

import contabil.AccountingDialogs;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

public class RptBalanceteAnexoII_receitaTest {

    /** IPTU 3.460,00 e FPM 45.600,00 na mesma categoria e subcategoria: cada coluna soma 49.060,00, e o valor da categoria e da subcategoria sai uma vez, na primeira linha. */
    @Test
    public void totaisDoAnexoSomamCadaGrupoUmaVez() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '914701'");
        LinhasTeste.executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = '914701'");
        LinhasTeste.executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN 914700 AND 914799");
        String receita = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_PARENTE, NIVEL, ID_RECEITA, NOME) VALUES (?, ?, ?, ?, ?)";
        LinhasTeste.executar(receita, 914700, null, 0, "1", "RECEITAS CORRENTES");
        LinhasTeste.executar(receita, 914701, 914700, 1, "11", "TRIBUTARIA");
        for (int r = 0; r < 2; r++) {
            for (int nivel = 2; nivel <= 6; nivel++) {
                LinhasTeste.executar(receita, 914700 + 10 * (r + 1) + nivel, nivel == 2 ? 914701 : 914700 + 10 * (r + 1) + nivel - 1, nivel, "11" + r + nivel, "RECEITA " + r + nivel);
            }
            LinhasTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA) VALUES (2141, '914701', ?, ?)", r + 1, 914700 + 10 * (r + 1) + 6);
            LinhasTeste.executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES ('REO', ?, 2141, '914701', ?, ?, ?)",
                    914701 + r, r + 1, java.sql.Date.valueOf("2141-12-10"), r == 0 ? 3460.0 : 45600.0);
        }
        int exercicio = AccountingDialogs.codeC;
        AccountingDialogs.codeC = 2141;
        try {
            new RptBalanceteAnexoII_receita(null, BancoTeste.acesso(), "'914701'", true, "01/12/2141", "31/12/2141").exibirRelatorio();
        } finally {
            AccountingDialogs.codeC = exercicio;
        }
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        // first row: categoria and subcategoria 49.060,00; the six totals 49.060,00
        assertEquals(texto, 8, texto.split("49[.,]060[.,]00", -1).length - 1);
        assertEquals(texto, 4, texto.split("45[.,]600[.,]00", -1).length - 1);
    }
}
