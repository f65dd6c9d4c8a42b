/*
 * Provides the shared base for side menus of empenho grids: two menu labels whose actions each
 * subclass supplies, and an "Atualizar para impresso" link under an "Opções" heading. Subclasses
 * pass the TIPO_DESPESA value, the error prefix and the two label texts through the constructor,
 * and the texts are applied during layout before the fields are stored. A click on the link asks
 * for confirmation, runs one UPDATE through acesso for the current órgão and login, and then hands
 * control to aposAtualizarImpressao so the subclass reloads its grid.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.EddyMenuLabel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import javax.swing.JPanel;

/**
 * Side menu of an empenho grid: two entries that open other grids, and the link that marks the
 * operator's unprinted entries of one TIPO_DESPESA of the órgão as printed.
 */
abstract class MenuImpressaoEmpenho extends JPanel {

    /**
     * Database access used for the UPDATE; protected so subclasses reuse it for the screens they
     * open.
     */
    protected Acesso acesso;
    /**
     * Host frame, kept for subclasses; this class itself never uses it.
     */
    protected FrmPrincipal principal;
    /**
     * Value matched against TIPO_DESPESA, so only rows of this type are marked.
     */
    private final String tipoDespesa;
    /**
     * Prefix of the exception message when the UPDATE fails.
     */
    private final String falhaAtualizacao;
    private EddyMenuLabel menuEmpenhos;
    private EddyMenuLabel menuSecundario;
    private javax.swing.JLabel tituloOpcoes;
    private javax.swing.JPanel painelOpcoes;
    private EddyLinkLabel linkAtualizarImpressao;

    MenuImpressaoEmpenho(Acesso acesso, FrmPrincipal principal, String tipoDespesa, String falhaAtualizacao,
            String textoEmpenhos, String textoSecundario) {
        // The label texts are passed straight to initComponents because the fields are assigned
        // only afterwards.
        initComponents(textoEmpenhos, textoSecundario);

        this.acesso = acesso;
        this.principal = principal;
        this.tipoDespesa = tipoDespesa;
        this.falhaAtualizacao = falhaAtualizacao;
    }

    /**
     * Runs when the first menu label is clicked.
     */
    protected abstract void abrirEmpenhos();

    /**
     * Runs when the second menu label is clicked.
     */
    protected abstract void abrirSecundario();

    /** Called once the entries are marked: reloads the grid behind the menu. */
    protected abstract void aposAtualizarImpressao();

    /** Marks the operator's unprinted entries of the órgão as printed and reloads the grid. */
    private void atualizarImpressao() {
        // A declined confirmation leaves both the table and the grid untouched.
        if (!Util.confirmado("Confirma ?")) {
            return;
        }
        // Each value goes through Util.quotarStr before being joined into the statement. The
        // filter limits the change to rows of this órgão, this expense type and the logged-in
        // operator that are still 'N': with three unprinted rows of the operator and one of
        // another operator, three rows change. Rows already 'S' are skipped, so a second click
        // changes nothing.
        String s = "UPDATE CONTABIL_EMPENHO SET IMPRESSO = 'S' WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + " AND OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.login) + " AND IMPRESSO = 'N'";
        // On failure the unchecked exception carries the subclass prefix plus the last message of
        // acesso, and the grid is not reloaded.
        if (!acesso.executarSQLDireto(s)) {
            throw new RuntimeException(falhaAtualizacao + " " + acesso.getUltimaMensagem());
        }
        // Reached only after a confirmed, successful UPDATE.
        aposAtualizarImpressao();
    }

    private void initComponents(String textoEmpenhos, String textoSecundario) {

        painelOpcoes = new javax.swing.JPanel();
        tituloOpcoes = new javax.swing.JLabel();
        linkAtualizarImpressao = new EddyLinkLabel();
        menuEmpenhos = new EddyMenuLabel();
        menuSecundario = new EddyMenuLabel();

        setBackground(new java.awt.Color(255, 255, 255));

        tituloOpcoes.setFont(new java.awt.Font("Dialog", 1, 11));
        tituloOpcoes.setText("Opções");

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

        linkAtualizarImpressao.setBackground(new java.awt.Color(255, 255, 255));
        // getResource returns null when the image is absent, and the ImageIcon construction then
        // fails, aborting the constructor.
        linkAtualizarImpressao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/registrar_16.png")));
        linkAtualizarImpressao.setText("Atualizar para impresso");
        linkAtualizarImpressao.setFont(new java.awt.Font("Dialog", 0, 11));
        // The link and both labels act on mouseClicked; the abstract methods are dispatched to the
        // subclass at that moment, after construction has finished.
        linkAtualizarImpressao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                atualizarImpressao();
            }
        });

        menuEmpenhos.setBorder(null);
        menuEmpenhos.setText(textoEmpenhos);
        menuEmpenhos.setFont(new java.awt.Font("SansSerif", 0, 11));
        menuEmpenhos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirEmpenhos();
            }
        });

        menuSecundario.setBorder(null);
        menuSecundario.setText(textoSecundario);
        menuSecundario.setFont(new java.awt.Font("SansSerif", 0, 11));
        menuSecundario.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirSecundario();
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        // The heading panel spans the full width, while the link and the two labels share one
        // column between container gaps and stretch to the same width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(painelOpcoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(linkAtualizarImpressao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(menuEmpenhos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(menuSecundario, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The two 23 px labels sit flush at the top, a gap of at least 19 px absorbs extra height,
        // then come the Opções block, the link and a fixed 62 px bottom gap.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(menuEmpenhos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(menuSecundario, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 19, Short.MAX_VALUE)
                .add(painelOpcoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(linkAtualizarImpressao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(62, 62, 62))
        );
    }
}
