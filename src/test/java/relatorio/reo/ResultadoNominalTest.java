package relatorio.reo;

import static org.junit.Assert.assertEquals;

import componente.CampoValor;

import contabil.AccountingDialogs;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;
import testsupport.LinhasTeste;

public class ResultadoNominalTest {

    @Test
    public void trocarOExercicioDuranteAAlteracaoNaoLevaALinhaParaOutroRegistro() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_RESULTADO_NOMINAL WHERE ID_ORGAO = '915401'");
        LinhasTeste.executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO IN (2154, 2155)");
        LinhasTeste.executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (2154)");
        LinhasTeste.executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (2155)");
        LinhasTeste.executar("INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID, ID_EXERCICIO, ID_ORGAO, NOME, VL_ANTERIOR) VALUES (915401, 1, 2154, '915401', 'RECEITA A', 10)");
        LinhasTeste.executar("INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID, ID_EXERCICIO, ID_ORGAO, NOME, VL_ANTERIOR) VALUES (915402, 1, 2155, '915401', 'RECEITA B', 20)");
        String orgao = AccountingDialogs.ConfigData.descricao;
        boolean flagD = AccountingDialogs.flagD;
        AccountingDialogs.ConfigData.descricao = "915401";
        AccountingDialogs.flagD = true;
        try {
            ResultadoNominal tela = new ResultadoNominal(null, BancoTeste.acesso());
            JComboBox combo = JanelasTeste.campo(tela, "comboExercicio");
            JTable tabela = JanelasTeste.campo(tela, "tabela");
            selecionar(combo, "2155");
            tabela.setRowSelectionInterval(0, 0);
            tela.eventoF4();
            selecionar(combo, "2154");
            tela.eventoF8();
            assertEquals("RECEITA A", String.valueOf(tabela.getValueAt(0, 0)).trim());
        } finally {
            AccountingDialogs.ConfigData.descricao = orgao;
            AccountingDialogs.flagD = flagD;
        }
    }

    private static void selecionar(JComboBox combo, String exercicio) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (((CampoValor) combo.getItemAt(i)).getId().equals(exercicio)) {
                combo.setSelectedIndex(i);
            }
        }
    }
}
