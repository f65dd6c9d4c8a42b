/*
 * Tests the main window against a test database, building it on the event thread and opening
 * screens by clicking menu items or label links. After each click, the test walks the component
 * tree (or polls the open windows) for the expected panel or dialog. Helpers either find things
 * (by menu item name, menu text, label text or component type) or act (click on the event thread,
 * or click a link and wait for its dialog). The exercise year and login are static fields on
 * AccountingDialogs and are set before each window is built. The two threading tests install a
 * recording RepaintManager and drop it in finally.
 */
package comum.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;
import contabil.AtalhosPanel;
import contabil.AssinaturaDialog;
import contabil.BuscaLeis;
import contabil.EmpenhoReportDialog;
import contabil.febrabanbaixa.FebrabanSettlementDialog;
import contabil.impressao.PrintFunctionDialog;
import contabil.liquidacao.PrintLiquidacaoDialog2;
import contabil.menu.DashboardPanel;
import contabil.menu.MenuPanel;
import contabil.menu.MenuRelatorios;
import contabil.menu.MenuTelas;
import contabil.menu.PlanningPanel;
import contabil.pagamento.ImpressaoOrdemPagto;
import contabil.pagamento.ImprimirPagamentos;

import app.quota.MonthlyQuotaPanel;

import comum.DlgImprimirPrevisao;
import comum.cadastro.PrevisaoReceitaGeral;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;

public class FrmPrincipalTest {

    /**
     * Assigned inside invokeAndWait, so the test thread reads it only after construction on the
     * event thread has finished; every test that builds it disposes it in finally.
     */
    private FrmPrincipal janela;

    @Test
    public void itemDoCadastroAbreSuaTelaNoCorpoEOCallbackVoltaAoMenuInicial() throws Exception {
        // These statics are assigned on the test thread before the constructor is queued, so they
        // are already set when the window is built.
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.RefData.login = "ADMIN";
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                janela = new FrmPrincipal(BancoTeste.acesso(), null);
            }
        });
        try {
            // Checking for the menu panel first means the null check after the click proves it was
            // replaced, not that it was never there.
            assertNotNull(procurar(janela.getContentPane(), MenuPanel.class));

            // Matches the item's component name, not its visible caption.
            final JMenuItem item = procurarItem(janela.getMenuCadastro(), "LEI");
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    item.doClick();
                }
            });
            assertNotNull(procurar(janela.getContentPane(), BuscaLeis.class));
            // The opened screen takes the menu panel's place in the content pane instead of being
            // stacked beside it.
            assertNull(procurar(janela.getContentPane(), MenuPanel.class));

            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Running the window's own callback must put the menu panel back and leave
                    // parentFrame pointing at this window.
                    janela.callback.acao();
                }
            });
            assertNotNull(procurar(janela.getContentPane(), MenuPanel.class));
            assertEquals(janela, AccountingDialogs.parentFrame);
        } finally {
            janela.dispose();
        }
    }

    /** Módulos › Relatórios: each checked link opens the dialog its caption names. */
    @Test
    public void linksDeRelatoriosAbremODialogoDaSuaLegenda() throws Exception {
        abrirJanela();
        try {
            // The RELATORIOS item, found by name, puts the reports menu in the content pane; its
            // link fields are then read directly.
            clicar(procurarItem(janela.getJMenuBar(), "RELATORIOS"));
            MenuRelatorios relatorios = (MenuRelatorios) procurar(janela.getContentPane(), MenuRelatorios.class);
            // Each row pairs a link with the dialog class it must open; assertAbre opens and
            // closes them one at a time, so a wrong mapping fails naming the class that never
            // showed.
            Object[][] casos = {{relatorios.linkOrdensPagamento, ImpressaoOrdemPagto.class}, {relatorios.linkFebraban, FebrabanSettlementDialog.class},
                {relatorios.linkPagtoRecursoResto, ImprimirPagamentos.class}, {relatorios.linkLiquidaRecurso, PrintLiquidacaoDialog2.class},
                {relatorios.linkEmpenhoNaoLiquidado, EmpenhoReportDialog.class}, {relatorios.linkPagtoRestoSubfuncao, PrintFunctionDialog.class}};
            for (Object[] caso : casos) {
                assertAbre((Component) caso[0], (Class<?>) caso[1]);
            }
        } finally {
            janela.dispose();
        }
    }

    /** Ferramentas › Atalhos shows the shortcuts panel, whose link opens the signature names dialog. */
    @Test
    public void atalhosAbremATrocaDeNomesDasAssinaturas() throws Exception {
        abrirJanela();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // More menus are added to the bar on the event thread before the Atalhos item
                    // is looked up by its text.
                    MenuTelas.adicionarMenus(janela, BancoTeste.acesso());
                }
            });
            clicar(procurarTexto(janela.getJMenuBar(), "Atalhos"));
            AtalhosPanel atalhos = (AtalhosPanel) procurar(janela.getContentPane(), AtalhosPanel.class);
            assertNotNull(atalhos);
            assertAbre(atalhos.linkTrocarNomes, AssinaturaDialog.class);
        } finally {
            janela.dispose();
        }
    }

    /** Planejamento: each revenue screen replaces the one shown, as the expense screens do. */
    @Test
    public void telaDoPlanejamentoSubstituiAAnterior() throws Exception {
        AccountingDialogs.exercicio = 2026;
        final PlanningPanel[] painel = new PlanningPanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Built on its own, with getPainelPrincipal returning null, so no main window is
                // involved.
                painel[0] = new PlanningPanel(BancoTeste.acesso(), null, 1) {
                    public MenuPanel getPainelPrincipal() {
                        return null;
                    }
                };
            }
        });
        for (String legenda : new String[] {"Previsão inicial da receita", "Alteração da previsão da receita"}) {
            // Every label with the caption is clicked, and after each click the screen's parent
            // must hold exactly one child; a second click must therefore replace the screen, not
            // add another.
            for (final Component rotulo : rotulos(painel[0], legenda)) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        JanelasTeste.clicarRotulo(rotulo);
                    }
                });
                // Captions starting with "Previsão" expect PrevisaoReceitaGeral; the other caption
                // expects ProgramacaoFinanceira.
                Component tela = procurar(painel[0], legenda.startsWith("Previsão") ? PrevisaoReceitaGeral.class : comum.cadastro.ProgramacaoFinanceira.class);
                assertEquals(legenda, 1, tela.getParent().getComponentCount());
            }
        }
    }

    /** Início › Listagens: each forecast link prints the forecast its caption names. */
    @Test
    public void linksDePrevisaoImprimemAPrevisaoDaSuaLegenda() throws Exception {
        abrirJanela();
        try {
            MenuPanel menu = (MenuPanel) procurar(janela.getContentPane(), MenuPanel.class);
            // assertAbre returns the window it has just disposed, so its title can still be
            // checked.
            assertEquals("Previsão mensal da receita",
                    ((Dialog) assertAbre(rotulos(menu, "Previsão de receita orçamentaria").get(0), DlgImprimirPrevisao.class)).getTitle());
            assertEquals("Cronograma de desembolso da despesa",
                    ((Dialog) assertAbre(rotulos(menu, "Cronograma de desembolso mensal").get(0), DlgImprimirPrevisao.class)).getTitle());
        } finally {
            janela.dispose();
        }
    }

    /** Módulos › Dashboard: the title strip is laid out above the charts. */
    @Test
    public void dashboardMostraSeuTitulo() throws Exception {
        abrirJanela();
        try {
            clicar(procurarItem(janela.getJMenuBar(), "DASHBOARD"));
            final DashboardPanel painel = (DashboardPanel) procurar(janela.getContentPane(), DashboardPanel.class);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The window is not shown in this test, so size and layout are set by hand;
                    // otherwise every height stays zero.
                    painel.setSize(900, 600);
                    painel.doLayout();
                }
            });
            // A positive height on the label's parent means the title strip was given space by the
            // layout.
            assertTrue(rotulos(painel, "Dashboard").get(0).getParent().getHeight() > 0);
        } finally {
            janela.dispose();
        }
    }

    /** Movimento › Cota Mensal: the rows are loaded on the event thread, where the user edits them. */
    @Test
    public void cotaMensalCarregaNaThreadDeEventos() throws Exception {
        // Installed before the window exists, so repaints during construction and loading are
        // recorded too.
        List<String> foraDaThread = pintadosForaDaThread(MonthlyQuotaPanel.class);
        abrirJanela();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    MenuTelas.adicionarMenus(janela, BancoTeste.acesso());
                }
            });
            clicar(procurarTexto(janela.getJMenuBar(), "Cota Mensal"));
            assertNotNull(procurar(janela.getContentPane(), MonthlyQuotaPanel.class));
            // Wait for loading to finish so the list holds every repaint it caused.
            esperarCarga(MonthlyQuotaPanel.class);
            // An empty list prints as "[]", so on failure the message shows the class names
            // painted off the event thread.
            assertEquals("[]", foraDaThread.toString());
        } finally {
            // Removes the recording manager so later tests do not keep reporting into this list.
            RepaintManager.setCurrentManager(null);
            janela.dispose();
        }
    }

    /** Módulos › Dashboard, window shown: the loaded charts are added on the event thread and laid out in their panels. */
    @Test
    public void dashboardMostraOsGraficosNaThreadDeEventos() throws Exception {
        List<String> foraDaThread = pintadosForaDaThread(DashboardPanel.class);
        abrirJanela();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Showing the window gives components real sizes, so the chart can be compared
                    // with its panel.
                    janela.setVisible(true);
                }
            });
            clicar(procurarItem(janela.getJMenuBar(), "DASHBOARD"));
            esperarCarga(DashboardPanel.class);
            Component grafico = procurar(janela.getContentPane(), ChartPanel.class);
            // Equal sizes mean the chart fills the panel it was added to after layout.
            assertEquals(grafico.getParent().getSize(), grafico.getSize());
            assertEquals("[]", foraDaThread.toString());
        } finally {
            RepaintManager.setCurrentManager(null);
            janela.dispose();
        }
    }

    /** From now on, lists the components inside a screen of the type that are repainted off the event thread. */
    private static List<String> pintadosForaDaThread(final Class<?> tela) {
        final List<String> foraDaThread = new ArrayList<String>();
        RepaintManager.setCurrentManager(new RepaintManager() {
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                // Records only repaints made off the event thread for components inside the given
                // screen type; every call still goes on to super, so painting is unchanged.
                if (!SwingUtilities.isEventDispatchThread() && SwingUtilities.getAncestorOfClass(tela, c) != null) {
                    foraDaThread.add(c.getClass().getName());
                }
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        return foraDaThread;
    }

    /** Waits for the loader threads of the screen type, then for what they left on the event queue. */
    private static void esperarCarga(Class<?> tela) throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matches threads whose class name begins with the screen's name, such as a nested
            // class like MonthlyQuotaPanel$1.
            if (t.getClass().getName().startsWith(tela.getName())) {
                // The ten-second limit keeps a stuck loader from hanging the test; after it the
                // test goes on anyway.
                t.join(10000);
            }
        }
        // An empty task run with invokeAndWait returns only after the events queued before it,
        // including those the loaders posted, have run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Same setup as the first test: statics first, then the window built on the event thread.
     */
    private void abrirJanela() throws Exception {
        AccountingDialogs.exercicio = 2026;
        AccountingDialogs.RefData.login = "ADMIN";
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                janela = new FrmPrincipal(BancoTeste.acesso(), null);
            }
        });
    }

    /**
     * Waits until doClick and its listeners finish on the event thread; a modal dialog would block
     * here, so links that open one go through assertAbre instead.
     */
    private static void clicar(final JMenuItem item) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
    }

    /** Clicks the link (its dialog is modal, so later on the event thread), waits for a window of the type and closes it. */
    private static Window assertAbre(final Component link, Class<?> tipo) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JanelasTeste.clicarRotulo(link);
            }
        });
        // Polls 100 times at 100 ms, about ten seconds; the first showing window of the type is
        // disposed on the event thread and returned.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (final Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing()) {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            w.dispose();
                        }
                    });
                    return w;
                }
            }
        }
        throw new AssertionError(tipo.getSimpleName() + " não abriu");
    }

    /**
     * Depth-first search by visible text through menus and their popups; returns the first match,
     * or null if none.
     */
    private static JMenuItem procurarTexto(MenuElement menu, String texto) {
        for (MenuElement filho : menu.getSubElements()) {
            if (filho instanceof JMenuItem && texto.equals(((JMenuItem) filho).getText())) {
                return (JMenuItem) filho;
            }
            JMenuItem achado = procurarTexto(filho, texto);
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    /**
     * Collects every label with exactly this text; because of the else, a matching label is not
     * searched further, while any other container is.
     */
    private static java.util.List<Component> rotulos(Container raiz, String texto) {
        java.util.List<Component> lista = new java.util.ArrayList<Component>();
        for (Component filho : raiz.getComponents()) {
            if (filho instanceof JLabel && texto.equals(((JLabel) filho).getText())) {
                lista.add(filho);
            } else if (filho instanceof Container) {
                lista.addAll(rotulos((Container) filho, texto));
            }
        }
        return lista;
    }

    /**
     * Like procurarTexto, but matches the component name set with setName instead of the caption.
     */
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

    /**
     * Depth-first, pre-order search of the root's descendants; the root itself is never tested,
     * and null means no match.
     */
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
