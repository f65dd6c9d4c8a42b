/*
 * Takes an empenho from the empenho grid through liquidation and then payment, using the links of
 * its menu. Database setup, the window helpers (abrir, clicar, fechou, campo, numero) and the
 * collected mensagens come from the static import of DadosLiquidacao, and terminar runs after each
 * test. Swing work is done on the event thread through invokeAndWait or invokeLater. Form fields
 * are reached by class and field name through campo.
 */
package contabil.R;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;
import componente.EddyLinkLabel;

import contabil.liquidacao.LiquidacaoForm;
import contabil.pagamento.PagamentoCadastro;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import testsupport.JanelasTeste;

public class EmpenhoSubmenuTest {

    private EmpenhoBusca busca;

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    /** Na grade de empenhos, o empenho escolhido é liquidado e pago pelos links do seu menu. */
    @Test
    public void liquidaEPagaOEmpenhoEscolhido() throws Exception {
        final Acesso acesso = iniciar();
        conta(acesso, 5000);
        empenho(acesso, 990401, 9401, "EMO", ANO, 1000);
        // The grid is built on the event thread. The field it is stored in is read later by the
        // task that clicarLink queues.
        SwingUtilities.invokeAndWait(() -> busca = new EmpenhoBusca(acesso, null, null));

        // clicarLink only queues the click and returns at once. abrir is then left to return the
        // window titled Liquidação.
        final LiquidacaoForm liquidacao = (LiquidacaoForm) abrir(() -> clicarLink("Liquidar Empenho"), "Liquidação");
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JTextField) campo(liquidacao, LiquidacaoForm.class, "campoValor")).setText("600,00");
                ((JTextField) campo(liquidacao, LiquidacaoForm.class, "campoDocumento")).setText("NF 4");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        clicar(liquidacao, "Salvar");
        assertTrue(fechou("Liquidação"));
        // mensagens is used as the failure text, so any message raised while saving shows up when
        // the value differs.
        assertEquals(mensagens.toString(), 600, numero(acesso, "SELECT VALOR FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = 990401"), 0.001);

        final PagamentoCadastro pagamento = (PagamentoCadastro) abrir(() -> clicarLink("Pagar Empenho"), "Pagamento");
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JComboBox) campo(pagamento, PagamentoCadastro.class, "comboContas")).setSelectedIndex(0);
                ((JTextField) campo(pagamento, PagamentoCadastro.class, "campoDocumento")).setText("CH 40");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        clicar(pagamento, "Salvar");
        assertTrue(fechou("Pagamento"));
        assertEquals(mensagens.toString(), 600, numero(acesso, "SELECT VALOR FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = 990401 AND ID_CONTA = 91"), 0.001);
    }

    /** Seleciona o empenho 990401 na grade e clica o link do menu, na thread do Swing. */
    private void clicarLink(final String texto) {
        SwingUtilities.invokeLater(() -> {
            JTable grade = (JTable) procurar(busca, JTable.class, null);
            // Selects rows one by one until the grid's selection key is 990401. If no row matches,
            // the last row stays selected.
            for (int linha = 0; linha < grade.getRowCount(); linha++) {
                grade.setRowSelectionInterval(linha, linha);
                if ("990401".equals(busca.getChaveSelecao()[0])) {
                    break;
                }
            }
            // The link is found by its text, so the label that is clicked acts on the row just
            // selected.
            JanelasTeste.clicarRotulo(procurar(busca, EddyLinkLabel.class, texto));
        });
    }

    /**
     * When texto is given, the match is cast to EddyLinkLabel, so a text may only be passed
     * together with that type. With a null texto, the first component of the type is returned.
     */
    private static Component procurar(Container raiz, Class<?> tipo, String texto) {
        for (Component filho : raiz.getComponents()) {
            if (tipo.isInstance(filho) && (texto == null || texto.equals(((EddyLinkLabel) filho).getText()))) {
                return filho;
            }
            if (filho instanceof Container) {
                Component achado = procurar((Container) filho, tipo, texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }
}
