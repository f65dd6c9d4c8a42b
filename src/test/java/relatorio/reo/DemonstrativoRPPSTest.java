/*
 * Ensures that the DemonstrativoRPPS and ResultadoNominal editing screens keep the right row when
 * the exercise combo changes while a row is being edited. Each test inserts two rows for one
 * organ, sharing ID 1, in consecutive exercises. It runs the screen with that organ and editing
 * allowed and presses F4 on the later exercise's row. It then switches to the earlier exercise,
 * presses F8 and expects the earlier row still to be named RECEITA A.
 */
package relatorio.reo;

import static org.junit.Assert.assertEquals;

import componente.CampoValor;

import contabil.AccountingDialogs;

import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;
import testsupport.LinhasTeste;

public class DemonstrativoRPPSTest {

    @Test
    public void trocarOExercicioDuranteAAlteracaoNaoLevaALinhaParaOutroRegistro() throws Exception {
        inserirLinhas("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS, ID, ID_EXERCICIO, ID_ORGAO, NOME, VL_BIM1", 915501, 2156);
        assertEquals("RECEITA A", comOrgao("915501", () -> {
            DemonstrativoRPPS tela = new DemonstrativoRPPS(null, BancoTeste.acesso());
            // Editing starts on 2157's RECEITA B and F8 comes after the switch to 2156; reading
            // RECEITA A there means the 2156 row kept its own name.
            return alterarAposTrocarOExercicio(JanelasTeste.campo(tela, "cmbExercicio"), JanelasTeste.campo(tela, "tabela"),
                    tela::eventoF4, tela::eventoF8, "2157", "2156");
        }));
    }

    @Test
    public void resultadoNominalTrocandoOExercicioDuranteAAlteracaoMantemALinha() throws Exception {
        inserirLinhas("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL, ID, ID_EXERCICIO, ID_ORGAO, NOME, VL_ANTERIOR", 915401, 2154);
        assertEquals("RECEITA A", comOrgao("915401", () -> {
            ResultadoNominal tela = new ResultadoNominal(null, BancoTeste.acesso());
            return alterarAposTrocarOExercicio(JanelasTeste.campo(tela, "comboExercicio"), JanelasTeste.campo(tela, "tabela"),
                    tela::eventoF4, tela::eventoF8, "2155", "2154");
        }));
    }

    /** Organ id's rows: RECEITA A in exercise ano and RECEITA B in ano + 1, both with ID 1. */
    private static void inserirLinhas(String tabela, String colunas, int id, int ano) throws Exception {
        LinhasTeste.executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = '" + id + "'");
        // Both exercises are recreated in EXERCICIO before the rows that use them are inserted.
        LinhasTeste.executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO IN (" + ano + ", " + (ano + 1) + ")");
        LinhasTeste.executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (" + ano + ")");
        LinhasTeste.executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (" + (ano + 1) + ")");
        // The id doubles as the organ code; the second row takes id + 1 as its own key but keeps
        // the same ID 1.
        LinhasTeste.executar("INSERT INTO " + tabela + " (" + colunas + ") VALUES (" + id + ", 1, " + ano + ", '" + id + "', 'RECEITA A', 10)");
        LinhasTeste.executar("INSERT INTO " + tabela + " (" + colunas + ") VALUES (" + (id + 1) + ", 1, " + (ano + 1) + ", '" + id + "', 'RECEITA B', 20)");
    }

    /**
     * Runs acao with the static organ and permiteEdicao switched, and finally restores both
     * whether acao returns or throws.
     */
    private static String comOrgao(String orgao, Callable<String> acao) throws Exception {
        String anterior = AccountingDialogs.ConfigData.idOrgao;
        boolean permiteEdicao = AccountingDialogs.permiteEdicao;
        AccountingDialogs.ConfigData.idOrgao = orgao;
        AccountingDialogs.permiteEdicao = true;
        try {
            return acao.call();
        } finally {
            AccountingDialogs.ConfigData.idOrgao = anterior;
            AccountingDialogs.permiteEdicao = permiteEdicao;
        }
    }

    /** F4 on the first row of exercise de, then exercise para and F8; returns the first row's name. */
    private static String alterarAposTrocarOExercicio(JComboBox combo, JTable tabela, Runnable f4, Runnable f8,
            String de, String para) {
        selecionar(combo, de);
        tabela.setRowSelectionInterval(0, 0);
        f4.run();
        selecionar(combo, para);
        f8.run();
        // String.valueOf turns a null cell into "null" instead of throwing, and trim drops
        // surrounding spaces before the comparison.
        return String.valueOf(tabela.getValueAt(0, 0)).trim();
    }

    private static void selecionar(JComboBox combo, String exercicio) {
        // Every item is checked and each match is selected, so the last match wins; with no match
        // the selection stays as it was.
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (((CampoValor) combo.getItemAt(i)).getId().equals(exercicio)) {
                combo.setSelectedIndex(i);
            }
        }
    }
}
