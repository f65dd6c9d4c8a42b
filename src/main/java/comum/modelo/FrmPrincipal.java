/*
 * Builds the main window on top of MainMenu: a blue title label at the top, a body panel below,
 * and a Módulos menu added to the inherited menu bar. Every menu item, and the shared callback,
 * ends in exibirPanel, which replaces whatever the body holds with one panel and its title. The
 * callback object is created before the window exists and is linked to it right after super(...),
 * so MainMenu, the start menu and the module panels all return to the same MenuPanel. The
 * constructor also registers the window as AccountingDialogs.parentFrame and loads plugin menus
 * after the Módulos menu is in place.
 */
package comum.modelo;

import componente.Acesso;
import componente.Callback;

import contabil.AccountingDialogs;
import contabil.menu.ContentPanel;
import contabil.menu.DashboardPanel;
import contabil.menu.MenuPanel;
import contabil.menu.MenuRelatorios;
import contabil.menu.ReportMenuPanel;
import contabil.menu.TesourariaMenuPanel;
import contabil.menu2.MainMenu;

import eddydata.UsuarioPermissao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import plugin.menu.PluginMenuLoader;

/**
 * Janela principal da contabilidade. Herda de MainMenu o menu Cadastro e acrescenta o menu dos
 * módulos (planejamento, tesouraria, relatórios, prestação de contas e dashboard). O corpo mostra
 * o menu inicial (MenuPanel) ou a tela aberta por último, com o título no alto.
 */
public class FrmPrincipal extends MainMenu {

    /**
     * Caminho de permissão consultado pelo menu de empenhos: 'C' abre os sub-empenhos só para
     * consulta.
     */
    private static final String PATH_SUBEMPENHO_PERMISSAO = "MOVIMENTO, EMPENHO, SUBEMPENHO";

    /**
     * Devolve o corpo padrão; as telas o chamam ao fechar.
     */
    public Callback callback;
    /**
     * Permissões do perfil do usuário logado.
     */
    public UsuarioPermissao permissao;

    /**
     * Passed to every module panel the window creates.
     */
    private Acesso acesso;
    /**
     * Built once and reused; exibirCorpoPadrao puts this same instance back, while module panels
     * are created anew on each choice.
     */
    private MenuPanel menuInicial;
    private JLabel labelTitulo;
    private JPanel painelCorpo;
    private JMenu menuModulos;

    public FrmPrincipal(Acesso acesso, UsuarioPermissao permissao) {
        // Routes through the private constructor so the callback exists before super(...) runs.
        this(acesso, permissao, new RetornoCorpoPadrao());
    }

    /**
     * O callback é criado antes de super(...), quando a janela ainda não existe, e a recebe logo
     * depois; MainMenu e as telas abertas pela janela usam o mesmo.
     */
    private FrmPrincipal(Acesso acesso, UsuarioPermissao permissao, RetornoCorpoPadrao retorno) {
        // Until the next line retorno has no window, so acao would throw NullPointerException if
        // it ran during super(...).
        super(acesso, retorno);
        retorno.janela = this;
        this.acesso = acesso;
        this.permissao = permissao;
        this.callback = retorno;
        // Static and shared: dialogs opened through AccountingDialogs use this window as parent.
        AccountingDialogs.parentFrame = this;

        // Must run before menuInicial is shown, because exibirPanel writes to labelTitulo and
        // painelCorpo, which are created here.
        initComponents();

        menuInicial = new MenuPanel(acesso, callback) {
            @Override
            public FrmPrincipal getMainWindow() {
                return FrmPrincipal.this;
            }
        };
        // The window always opens on the start menu.
        exibirCorpoPadrao();

        // Runs last, once the menu bar already holds the Módulos menu.
        PluginMenuLoader.addPluginMenu(acesso, this);
    }

    /**
     * Static so it can be built before the enclosing window exists; its janela is set by the
     * constructor right after super(...).
     */
    private static class RetornoCorpoPadrao implements Callback {

        private FrmPrincipal janela;

        public void acao() {
            janela.exibirCorpoPadrao();
        }
    }

    @Override
    public FrmPrincipal getPrincipal() {
        return this;
    }

    public UsuarioPermissao getPermissao() {
        return permissao;
    }

    public String getPath_subempenho_permissao() {
        return PATH_SUBEMPENHO_PERMISSAO;
    }

    /**
     * Troca o corpo da janela pelo painel e mostra o título acima dele.
     */
    public void exibirPanel(JPanel painel, String titulo) {
        // removeAll drops the previous body panel, so only one screen is shown at a time.
        // revalidate and repaint are needed because the component tree changes while the window is
        // already built.
        labelTitulo.setText(titulo);
        painelCorpo.removeAll();
        painelCorpo.add(painel, BorderLayout.CENTER);
        painelCorpo.revalidate();
        painelCorpo.repaint();
    }

    /**
     * Sobrepõe ao corpo atual um painel aberto de dentro de outra tela (os menus de empenho).
     */
    public void sobreporPanel(JPanel painel, String titulo) {
        // Same as exibirPanel: the current body is removed, not kept underneath.
        exibirPanel(painel, titulo);
    }

    /**
     * Volta ao menu inicial.
     */
    public void exibirCorpoPadrao() {
        exibirPanel(menuInicial, "Planejamento");
    }

    private void abrirTesouraria() {
        // A fresh panel each time, so nothing from a previously opened Tesouraria screen is kept.
        TesourariaMenuPanel painel = new TesourariaMenuPanel(acesso, callback) {
            @Override
            public FrmPrincipal getPrincipal() {
                return FrmPrincipal.this;
            }
        };
        // Permissions are given after construction and before the panel is displayed; the other
        // modules follow the same order.
        painel.setPermissao(permissao);
        exibirPanel(painel, "Tesouraria");
    }

    private void abrirPrestacaoContas() {
        ReportMenuPanel painel = new ReportMenuPanel(acesso, callback) {
            @Override
            public FrmPrincipal getPainelPrincipal() {
                return FrmPrincipal.this;
            }
        };
        painel.setPermissao(permissao);
        exibirPanel(painel, "Prestação de contas");
    }

    private void abrirRelatorios() {
        MenuRelatorios painel = new MenuRelatorios(acesso, callback) {
            @Override
            public FrmPrincipal getPrincipal() {
                return FrmPrincipal.this;
            }
        };
        painel.setUsuarioPermissao(permissao);
        exibirPanel(painel, "Relatórios");
    }

    private void abrirDashboard() {
        // The dashboard gets a plain ContentPanel as its content.
        DashboardPanel painel = new DashboardPanel(acesso, callback) {
            @Override
            public ContentPanel createContent() {
                return new ContentPanel();
            }
        };
        painel.setPermissao(permissao);
        exibirPanel(painel, "Dashboard");
    }

    /**
     * Adds the item to menuModulos, so it may only be called after menuModulos is created. The
     * component name set here, such as PLANEJAMENTO, identifies the item.
     */
    private JMenuItem criarItem(String texto, String nome, ActionListener acao) {
        JMenuItem item = new JMenuItem(texto);
        item.setFont(new Font("SansSerif", Font.PLAIN, 11));
        item.setName(nome);
        item.addActionListener(acao);
        menuModulos.add(item);
        return item;
    }

    private void initComponents() {
        // The year is read once, when the window is built.
        setTitle("Contabilidade - Exercício " + AccountingDialogs.exercicio);
        setExtendedState(JFrame.MAXIMIZED_BOTH);

        labelTitulo = new JLabel();
        labelTitulo.setFont(new Font("SansSerif", Font.BOLD, 14));
        labelTitulo.setForeground(new Color(255, 255, 255));
        labelTitulo.setBackground(new Color(0, 0, 204));
        labelTitulo.setOpaque(true);
        labelTitulo.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));

        painelCorpo = new JPanel(new BorderLayout());
        painelCorpo.setBackground(new Color(255, 255, 255));

        // Clears whatever the content pane holds after super(...), so only the title label and the
        // body remain.
        getContentPane().removeAll();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(labelTitulo, BorderLayout.NORTH);
        getContentPane().add(painelCorpo, BorderLayout.CENTER);

        menuModulos = new JMenu("Módulos");
        menuModulos.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menuModulos.setName("MODULOS");
        criarItem("Planejamento", "PLANEJAMENTO", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exibirCorpoPadrao();
            }
        });
        criarItem("Tesouraria", "TESOURARIA", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirTesouraria();
            }
        });
        criarItem("Relatórios", "RELATORIOS", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirRelatorios();
            }
        });
        criarItem("Prestação de contas", "PRESTACAO_CONTAS", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirPrestacaoContas();
            }
        });
        criarItem("Dashboard", "DASHBOARD", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirDashboard();
            }
        });
        // Relies on MainMenu having installed a menu bar; Módulos is appended after its existing
        // menus.
        getJMenuBar().add(menuModulos);

        setSize(1024, 768);
        setLocationRelativeTo(null);
    }
}
