/*
 * Creates a grantor organ and a reduction forecast (ESPECIE R) received by the session organ, then
 * selects that grantor in the panel's combo and the first table row. It runs the panel's F4 and F7
 * handlers and checks that the stored ESPECIE is still R. Organ, year and the mensagens buffer
 * come from DadosLiquidacao.
 */
package contabil;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;
import componente.CampoValor;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

/** Previsão de Transferências: the forecasts the session's organ receives from a grantor. */
public class PrevisaoTransferenciaPanelTest {

    private static final String CONCESSOR = "990981";

    @After
    public void encerrar() throws Exception {
        terminar();
        // A new BancoTeste connection is used here because the test's own acesso is a local
        // variable.
        sql(testsupport.BancoTeste.acesso(), "DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '" + CONCESSOR + "'");
    }

    /** Editing a reduction (ESPECIE R) and saving it keeps it a reduction. */
    @Test
    public void alterarReducaoMantemAEspecie() throws Exception {
        Acesso acesso = iniciar();
        // The static edit flag is turned on before the panel is created.
        AccountingDialogs.permiteEdicao = true;
        // The organ's forecasts are deleted first, so the seeded reduction is the only one
        // expected in the table.
        sql(acesso, "DELETE FROM CONTABIL_PREVISAO_TRANSFERE WHERE ID_ORGAO = '" + ORGAO + "'",
                "DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '" + CONCESSOR + "'",
                "INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('" + CONCESSOR + "', 'CONCESSOR TESTE')",
                "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) SELECT '99081', 'RECURSO TESTE', 1 FROM RDB$DATABASE WHERE NOT EXISTS (SELECT 1 FROM CONTABIL_RECURSO WHERE ID_RECURSO = '99081')",
                "INSERT INTO CONTABIL_PREVISAO_TRANSFERE (ID_TRANSFERE, TIPO_TRANSFERE, ESPECIE, ID_CONCESSOR, ID_EXERCICIO, ID_ORGAO, ID_RECURSO, MES, PREVIDENCIA, VALOR) VALUES (990981, 'PTE', 'R', '"
                + CONCESSOR + "', " + ANO + ", '" + ORGAO + "', '99081', 3, 'N', 500)");
        // The cast picks the constructor overload taking a Callback while still passing null.
        PrevisaoTransferenciaPanel tela = new PrevisaoTransferenciaPanel((componente.Callback) null, acesso);
        JComboBox concessores = campo(tela, PrevisaoTransferenciaPanel.class, "orgaoCombo");
        // Selects the combo item whose id is the grantor. There is no break, so the last match
        // wins, and if none matches the selection stays as it was.
        for (int i = 0; i < concessores.getItemCount(); i++) {
            if (CONCESSOR.equals(((CampoValor) concessores.getItemAt(i)).getId())) {
                concessores.setSelectedIndex(i);
            }
        }
        JTable grade = campo(tela, PrevisaoTransferenciaPanel.class, "table");
        // Row 0 must be the seeded forecast 990981, PTE type, month 3, value 500.
        grade.setRowSelectionInterval(0, 0);
        tela.eventoF4();
        tela.eventoF7();
        // The messages collected during the run are the failure message, so a refused save shows
        // why.
        assertEquals(mensagens.toString(), "R", valor(acesso, "SELECT ESPECIE FROM CONTABIL_PREVISAO_TRANSFERE WHERE ID_TRANSFERE = 990981 AND TIPO_TRANSFERE = 'PTE'"));
    }
}
