/*
 * Checks that Filtrar on the sub-element budget panel shows a ficha's VL_ORCADA in its table
 * model, formatted Brazilian style, reaching the panel's private button and model by reflection
 * through campo.
 */
package contabil;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;

import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

/** Despesa Orçamentária por sub-elemento: the grid of the session organ's fichas. */
public class OrcamentoSubelementoPanelTest {

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    /** Filtrar shows the ficha's budgeted amount (VL_ORCADA) in the Orcada column. */
    @Test
    public void filtrarMostraOValorOrcadoDaFicha() throws Exception {
        Acesso acesso = iniciar();
        sql(acesso, "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, VL_ORCADA) VALUES (5, '" + ORGAO + "', " + ANO + ", 1234.5)");
        OrcamentoSubelementoPanel tela = new OrcamentoSubelementoPanel(null, acesso);
        testsupport.JanelasTeste.clicar((JButton) campo(tela, OrcamentoSubelementoPanel.class, "btnFiltrar"));
        EddyTableModel grade = campo(tela, OrcamentoSubelementoPanel.class, "modeloTabela");
        // Waits up to 100 × 100 ms for column 19 of row 0 to become non-blank, taken as the sign
        // the row has been filled, before reading column 13.
        for (int i = 0; i < 100 && "".equals(String.valueOf(grade.getValueAt(0, 19)).trim()); i++) {
            Thread.sleep(100);
        }
        // 1234.5 is expected as "1.234,50": "." groups thousands and "," marks the decimals.
        assertEquals("1.234,50", grade.getValueAt(0, 13));
    }
}
