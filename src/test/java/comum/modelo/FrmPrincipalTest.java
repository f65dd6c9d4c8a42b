package comum.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import contabil.AccountingDialogs;
import contabil.BuscaLeis;
import contabil.menu.MenuPanel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.Test;

import testsupport.BancoTeste;

public class FrmPrincipalTest {

    private FrmPrincipal janela;

    @Test
    public void itemDoCadastroAbreSuaTelaNoCorpoEOCallbackVoltaAoMenuInicial() throws Exception {
        AccountingDialogs.codeC = 2026;
        AccountingDialogs.RefData.title = "ADMIN";
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                janela = new FrmPrincipal(BancoTeste.acesso(), null);
            }
        });
        try {
            assertNotNull(procurar(janela.getContentPane(), MenuPanel.class));

            final JMenuItem item = procurarItem(janela.getMenuCadastro(), "LEI");
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    item.doClick();
                }
            });
            assertNotNull(procurar(janela.getContentPane(), BuscaLeis.class));
            assertNull(procurar(janela.getContentPane(), MenuPanel.class));

            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    janela.callback.acao();
                }
            });
            assertNotNull(procurar(janela.getContentPane(), MenuPanel.class));
            assertEquals(janela, AccountingDialogs.parentFrame);
        } finally {
            janela.dispose();
        }
    }

    private static JMenuItem procurarItem(MenuElement menu, String nome) {
        for (MenuElement filho : menu.getSubElements()) {
            if (filho instanceof JMenuItem && nome.equals(((JMenuItem) filho).getName())) {
                return (JMenuItem) filho;
            }
            JMenuItem achado = procurarItem(filho, nome);
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    private static Component procurar(Container raiz, Class<?> tipo) {
        for (Component filho : raiz.getComponents()) {
            if (tipo.isInstance(filho)) {
                return filho;
            }
            if (filho instanceof Container) {
                Component achado = procurar((Container) filho, tipo);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }
}
