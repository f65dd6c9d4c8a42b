/*
 * Builds a white side panel whose two menu labels replace the main content with the sub-empenho or
 * annulment grids, and whose three links under the "Opções" heading print, liquidate or pay. The
 * constructor lays out the widgets first and stores its collaborators afterwards. The click
 * listeners read those fields only when clicked, so by then they are set. Liquidation and payment
 * share one path: empenhoSelecionado reads the key of the row chosen in busca, warns and yields 0
 * when there is none, and busca reloads its grid once the dialog call returns.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyMenuLabel;

import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Side menu of the budget empenho grid (EmpenhoBusca): its sub-empenhos and annulments, the
 * empenho print, and the liquidação and payment of the selected empenho.
 */
public class EmpenhoSubmenu extends JPanel {

    /**
     * Passed through unchanged to every screen and dialog this menu opens.
     */
    private Acesso acesso;
    /**
     * Grid the menu serves: it supplies the selected key and is reloaded after a liquidação or
     * payment.
     */
    private EmpenhoBusca busca;
    /**
     * Host frame: supplies the permission lookup and swaps in the panels opened from the menu
     * labels.
     */
    private FrmPrincipal principal;
    /**
     * Handed only to the sub-empenho and annulment panels; this class never calls it.
     */
    private Callback callback;
    private EddyMenuLabel menuSubEmpenhos;
    private EddyMenuLabel menuAnulacoes;
    private javax.swing.JLabel tituloOpcoes;
    private javax.swing.JPanel painelOpcoes;
    private EddyLinkLabel linkImprimir;
    private EddyLinkLabel linkLiquidar;
    private EddyLinkLabel linkPagar;

    public EmpenhoSubmenu(Acesso acesso, EmpenhoBusca busca, FrmPrincipal principal, Callback callback) {
        // Widgets are built before the fields below are assigned; nothing in initComponents reads
        // those fields.
        initComponents();

        this.acesso = acesso;
        this.busca = busca;
        this.principal = principal;
        this.callback = callback;
    }

    private void abrirSubEmpenhos() {
        // Read-only mode is on only when the permission stored under the sub-empenho path is
        // exactly 'C'; any other character opens the grid with the flag false.
        boolean somenteConsulta = principal.getPermissao().getFontePermissao().obterPermissao(principal.getPath_subempenho_permissao()) == 'C';
        // A new SubEmpenhoBusca is built on every click, so no grid state carries over between
        // openings.
        principal.sobreporPanel(new SubEmpenhoBusca(acesso, callback, somenteConsulta, principal), "SUB-EMPENHO ORÇAMENTÁRIO");
    }

    private void abrirAnulacoes() {
        // Also builds a fresh panel per click, with the same acesso, callback and frame as the
        // sub-empenho grid but no permission flag.
        principal.sobreporPanel(new AnulacaoEmpenho(acesso, callback, principal), "Anulação de Empenho\\Sub-empenho Orçamentário");
    }

    private void imprimirEmpenho() {
        // Órgão, exercício, login, partner description and edit flag are read from the static
        // AccountingDialogs data at click time, and the last argument is an empty string; nothing
        // here passes the grid's selected row.
        new EmpenhoReportFrame(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.RefData.login,
                AccountingDialogs.getPartnerDescription(), AccountingDialogs.permiteEdicao, "").setVisible(true);
    }

    /** ID_REGEMPENHO of the empenho selected in the grid, or 0 (with a warning) when none is. */
    private int empenhoSelecionado() {
        String[] chave = busca.getChaveSelecao();
        // A null key means no row is selected; callers treat the returned 0 as nothing selected
        // and do nothing more.
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return 0;
        }
        // The first key column is taken as the ID, e.g. "123" gives 123; parseInt throws
        // NumberFormatException if it is not a whole number.
        return Integer.parseInt(chave[0]);
    }

    private void liquidarEmpenho() {
        int idRegEmpenho = empenhoSelecionado();
        if (idRegEmpenho != 0) {
            // The ID and the string "EMO" go to the liquidação dialog, the same string the payment
            // path passes.
            AccountingDialogs.showLiquidacao(acesso, idRegEmpenho, "EMO");
            // Reloads the grid as soon as the dialog call returns, so the rows reflect any change
            // made there; skipped when nothing was selected.
            busca.preencherGrid(true);
        }
    }

    private void pagarEmpenho() {
        int idRegEmpenho = empenhoSelecionado();
        if (idRegEmpenho != 0) {
            // Same flow as liquidarEmpenho, but opening the payment dialog.
            AccountingDialogs.showPagamento(acesso, idRegEmpenho, "EMO");
            // Same reload as after a liquidação, so the paid state shows in the grid.
            busca.preencherGrid(true);
        }
    }

    private void initComponents() {

        painelOpcoes = new javax.swing.JPanel();
        tituloOpcoes = new javax.swing.JLabel();
        linkImprimir = new EddyLinkLabel();
        linkLiquidar = new EddyLinkLabel();
        linkPagar = new EddyLinkLabel();
        menuSubEmpenhos = new EddyMenuLabel();
        menuAnulacoes = new EddyMenuLabel();

        setBackground(new java.awt.Color(255, 255, 255));

        tituloOpcoes.setFont(new java.awt.Font("Dialog", 1, 11));
        tituloOpcoes.setText("Opções");

        // The heading sits in its own panel, left-aligned with a stretchable gap to its right and
        // at least 25 px tall.
        org.jdesktop.layout.GroupLayout painelOpcoesLayout = new org.jdesktop.layout.GroupLayout(painelOpcoes);
        painelOpcoes.setLayout(painelOpcoesLayout);
        painelOpcoesLayout.setHorizontalGroup(
                painelOpcoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(painelOpcoesLayout.createSequentialGroup()
                .add(tituloOpcoes)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        painelOpcoesLayout.setVerticalGroup(
                painelOpcoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(tituloOpcoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        linkImprimir.setBackground(new java.awt.Color(255, 255, 255));
        // getResource returns null when the image is absent from the classpath, and the ImageIcon
        // construction then fails, aborting the constructor.
        linkImprimir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        linkImprimir.setText("Imprimir Empenho");
        linkImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        // Every link and menu label acts on mouseClicked, so the action runs after a press and
        // release on the label.
        linkImprimir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                imprimirEmpenho();
            }
        });

        linkLiquidar.setBackground(new java.awt.Color(255, 255, 255));
        linkLiquidar.setText("Liquidar Empenho");
        linkLiquidar.setFont(new java.awt.Font("Dialog", 0, 11));
        linkLiquidar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                liquidarEmpenho();
            }
        });

        linkPagar.setBackground(new java.awt.Color(255, 255, 255));
        linkPagar.setText("Pagar Empenho");
        linkPagar.setFont(new java.awt.Font("Dialog", 0, 11));
        linkPagar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                pagarEmpenho();
            }
        });

        // The menu labels lose their border and use SansSerif, unlike the Dialog font of the
        // links.
        menuSubEmpenhos.setBorder(null);
        menuSubEmpenhos.setText("Sub-empenhos Orçamentários");
        menuSubEmpenhos.setFont(new java.awt.Font("SansSerif", 0, 11));
        menuSubEmpenhos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirSubEmpenhos();
            }
        });

        menuAnulacoes.setBorder(null);
        menuAnulacoes.setText("Anulações Orçamentárias");
        menuAnulacoes.setFont(new java.awt.Font("SansSerif", 0, 11));
        menuAnulacoes.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAnulacoes();
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        // Horizontally the heading panel spans the full width, while the links and menu labels
        // share one column between container gaps and stretch to the same width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(painelOpcoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(linkImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(linkLiquidar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(linkPagar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(menuSubEmpenhos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(menuAnulacoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the two 23 px menu labels sit flush at the top, a gap of at least 19 px
        // absorbs extra height and pushes the Opções block down, and a fixed 62 px gap closes the
        // bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(menuSubEmpenhos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(menuAnulacoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 19, Short.MAX_VALUE)
                .add(painelOpcoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(linkImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(linkLiquidar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(linkPagar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(62, 62, 62))
        );
    }
}
