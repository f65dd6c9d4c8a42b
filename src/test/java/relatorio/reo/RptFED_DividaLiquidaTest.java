/*
 * Checks the net debt report two ways: built directly for one organ and quadrimester, and
 * generated through DlgDividaLiquida after choosing its year and organ. Both seed plan accounts
 * and CONTABIL_RAZAO rows, open the print preview and search its text for the expected amounts,
 * accepting either thousands separator.
 */
package relatorio.reo;

import static org.junit.Assert.assertTrue;

import javax.swing.JSpinner;
import javax.swing.ListModel;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

public class RptFED_DividaLiquidaTest {

    @Test
    public void dividaLiquidaDescontaCaixaDaDividaConsolidadaAteOQuadrimestre() throws Exception {
        // Old ledger rows are deleted before their plan accounts, then both are inserted again, so
        // every run starts from the same data.
        LinhasTeste.executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = '914301'");
        LinhasTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (914301, 914302)");
        LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (914301, '221110100', 'EMPRESTIMOS')");
        LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (914302, '111110100', 'CAIXA')");
        // Month-0 credit of 8000 on the loans account; the month-3 and month-6 debits below are
        // 1000 and 500, and the cash account has a month-2 debit of 2500.
        LinhasTeste.executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) VALUES (2140, '914301', 914301, 0, 8000, 0)");
        LinhasTeste.executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) VALUES (2140, '914301', 914301, 3, 0, 1000)");
        LinhasTeste.executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) VALUES (2140, '914301', 914301, 6, 0, 500)");
        LinhasTeste.executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) VALUES (2140, '914301', 914302, 2, 0, 2500)");
        new RptFED_DividaLiquida(null, BancoTeste.acesso(), true, 0, 2140, "1º QUADRIMESTRE", "'914301'").exibirRelatorio();
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        // 7.000 is 8000 less the month-3 debit; the month-6 debit lies past the first quadrimester
        // and is left out.
        assertTrue(texto, texto.contains("7.000") || texto.contains("7,000"));
        // 4.500 is that 7.000 less the 2500 cash debit.
        assertTrue(texto, texto.contains("4.500") || texto.contains("4,500"));
        // 8.000 is the month-0 credit on its own.
        assertTrue(texto, texto.contains("8.000") || texto.contains("8,000"));
    }

    @Test
    public void dialogoGeraODoExercicioEscolhido() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = '940000'");
        LinhasTeste.executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '940000'");
        LinhasTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 914303");
        LinhasTeste.executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('940000', 'ORGAO DIVIDA')");
        LinhasTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (914303, '221110100', 'EMPRESTIMOS')");
        LinhasTeste.executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) VALUES (2142, '940000', 914303, 0, 6400, 0)");
        // The dialog's year spinner and list model are private, so the test reaches them by field
        // name.
        DlgDividaLiquida dialogo = new DlgDividaLiquida(BancoTeste.acesso());
        // 2142 is the exercise of the only seeded ledger row.
        JanelasTeste.<JSpinner>campo(dialogo, "yearSpinner").setValue(2142);
        ListModel itens = JanelasTeste.campo(dialogo, "listModel");
        for (int i = 0; i < itens.getSize(); i++) {
            DlgDividaLiquida.SelectableItem item = (DlgDividaLiquida.SelectableItem) itens.getElementAt(i);
            // Only the item whose label starts with 94.00.00 stays selected; every other organ is
            // cleared, so the report covers just the seeded one.
            item.setSelected(item.toString().startsWith("94.00.00"));
        }
        JanelasTeste.clicar(dialogo, "F7 - Visualizar");
        String texto = TextoRelatorio.texto(JanelasTeste.impressaoAberta());
        // 6.400 appears only if the dialog passed both the chosen year and the chosen organ to the
        // report.
        assertTrue(texto, texto.contains("6.400") || texto.contains("6,400"));
    }
}
