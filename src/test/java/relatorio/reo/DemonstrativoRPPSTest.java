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

public class DemonstrativoRPPSTest {

    @Test
    public void trocarOExercicioDuranteAAlteracaoNaoLevaALinhaParaOutroRegistro() throws Exception {
        LinhasTeste.executar("DELETE FROM CONTABIL_DEMONSTRATIVO_RPPS WHERE ID_ORGAO = '915501'");
        LinhasTeste.executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO IN (2156, 2157)");
        LinhasTeste.executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (2156)");
        LinhasTeste.executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (2157)");
        LinhasTeste.executar("INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID, ID_EXERCICIO, ID_ORGAO, NOME, VL_BIM1) VALUES (915501, 1, 2156, '915501', 'RECEITA A', 10)");
        LinhasTeste.executar("INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID, ID_EXERCICIO, ID_ORGAO, NOME, VL_BIM1) VALUES (915502, 1, 2157, '915501', 'RECEITA B', 20)");
        String orgao = AccountingDialogs.ConfigData.descricao;
        boolean flagD = AccountingDialogs.flagD;
        AccountingDialogs.ConfigData.descricao = "915501";
        AccountingDialogs.flagD = true;
        try {
            DemonstrativoRPPS tela = new DemonstrativoRPPS(null, BancoTeste.acesso());
            JComboBox combo = JanelasTeste.campo(tela, "cmbExercicio");
            JTable tabela = JanelasTeste.campo(tela, "tabela");
            selecionar(combo, "2157");
            tabela.setRowSelectionInterval(0, 0);
            tela.eventoF4();
            selecionar(combo, "2156");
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
