/*
 * A Swing side panel for budget commitments (empenhos) that offers navigation and printing actions
 * for anulações. The two menu labels replace the main frame's content with a search panel for
 * empenhos or sub-empenhos through principal.sobreporPanel. The four link labels either open print
 * or listing dialogs, or mark pending EOA/SOA rows as printed and then notify the stored callback.
 * Every action reads the organ, exercise and login from the static state in AccountingDialogs. The
 * mouse listeners reach the fields only when clicked, so the constructor can assign the fields
 * after initComponents.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyMenuLabel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EmpenhoMenuPanel3 extends JPanel {

    /**
     * Database access used by the printed-flag UPDATE and passed to every dialog and search panel
     * this panel opens.
     */
    private Acesso acesso;
    /**
     * Notified only by atualizarImpressao, after the confirmation is handled; it may be null, and
     * that case is checked.
     */
    private Callback callback;
    /**
     * Main frame that supplies permissions, the callback given to the search panels, and the
     * content area that sobreporPanel replaces.
     */
    private FrmPrincipal principal;
    private EddyMenuLabel menuSubEmpenhos;
    private EddyMenuLabel menuEmpenhos;
    private javax.swing.JLabel tituloOpcoes;
    private javax.swing.JPanel painelOpcoes;
    private EddyLinkLabel linkAtualizarImpressao;
    private EddyLinkLabel linkImprimirAnulacao;
    private EddyLinkLabel linkImprimirAnulacaoSubEmpenho;
    private EddyLinkLabel linkListagem;

    /**
     * initComponents runs before the fields are assigned, so no listener may fire while the
     * components are being built.
     */
    public EmpenhoMenuPanel3(Acesso acesso, Callback callback, FrmPrincipal principal) {
        initComponents();

        this.acesso = acesso;
        this.callback = callback;
        this.principal = principal;
    }

    /**
     * Public, so other code can open the same anulação report that the "Imprimir Anulação" link
     * opens. The report is fixed to the "EOA" type code and uses the global organ, exercise, login
     * and edit permission.
     */
    public void imprimirAnulacao() {
        new RelatorioAnulacaoEmpenho(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.RefData.login,
                AccountingDialogs.getPartnerDescription(), AccountingDialogs.permiteEdicao, "", "EOA").setVisible(true);
    }

    private void abrirSubEmpenhos() {
        // The flag is true only when the permission character for the sub-empenho path is exactly
        // 'C'. Any other character opens the search with the flag false.
        boolean so_consulta_subempenho = principal.getPermissao().getFontePermissao().obterPermissao(principal.getPath_subempenho_permissao()) == 'C';

        // Passes the main frame's callback, not this panel's callback, so refreshes from the
        // search go to principal.
        SubEmpenhoBusca subempenho_busca = new SubEmpenhoBusca(acesso, principal.callback, so_consulta_subempenho, principal);
        principal.sobreporPanel(subempenho_busca, "SUB-EMPENHO ORÇAMENTÁRIO");
    }

    private void abrirEmpenhos() {
        // Unlike the sub-empenho path, no permission is checked here before the search panel is
        // built.
        EmpenhoBusca empenho_busca = new EmpenhoBusca(acesso, principal.callback, principal);
        principal.sobreporPanel(empenho_busca, "Empenho Orçamentario");
    }

    private void initComponents() {

        painelOpcoes = new javax.swing.JPanel();
        tituloOpcoes = new javax.swing.JLabel();
        linkImprimirAnulacao = new EddyLinkLabel();
        linkListagem = new EddyLinkLabel();
        linkAtualizarImpressao = new EddyLinkLabel();
        linkImprimirAnulacaoSubEmpenho = new EddyLinkLabel();
        menuSubEmpenhos = new EddyMenuLabel();
        menuEmpenhos = new EddyMenuLabel();

        setBackground(new java.awt.Color(255, 255, 255));

        tituloOpcoes.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        tituloOpcoes.setText("Opções");

        // In the header strip, the title sits at the left and a stretchable trailing gap takes the
        // rest of the width. The title's preferred height is 25.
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

        linkImprimirAnulacao.setBackground(new java.awt.Color(255, 255, 255));
        // The icon is loaded from the classpath. If the resource is missing, getResource returns
        // null and building the ImageIcon fails while the panel is being constructed.
        linkImprimirAnulacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        linkImprimirAnulacao.setText("Imprimir Anulação");
        linkImprimirAnulacao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Only mouseClicked is handled, so an action runs on a press and release over the label;
        // there is no keyboard path.
        linkImprimirAnulacao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onImprimirAnulacaoClick(evt);
            }
        });

        linkListagem.setBackground(new java.awt.Color(255, 255, 255));
        linkListagem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        linkListagem.setText("Listagem");
        linkListagem.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkListagem.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirListagem(evt);
            }
        });

        linkAtualizarImpressao.setBackground(new java.awt.Color(255, 255, 255));
        linkAtualizarImpressao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/registrar_16.png"))); // NOI18N
        linkAtualizarImpressao.setText("Atualizar para impresso");
        linkAtualizarImpressao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkAtualizarImpressao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                atualizarImpressao(evt);
            }
        });

        linkImprimirAnulacaoSubEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        linkImprimirAnulacaoSubEmpenho.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        linkImprimirAnulacaoSubEmpenho.setText("Imp. Anulação Sub-empenho");
        linkImprimirAnulacaoSubEmpenho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkImprimirAnulacaoSubEmpenho.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                imprimirAnulacaoSubEmpenho(evt);
            }
        });

        menuSubEmpenhos.setBorder(null);
        menuSubEmpenhos.setText("Sub-empenhos Orçamentários");
        menuSubEmpenhos.setFont(new java.awt.Font("SansSerif", 0, 11));
        menuSubEmpenhos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onSubEmpenhosClick(evt);
            }
        });

        menuEmpenhos.setBorder(null);
        menuEmpenhos.setText("Empenhos Orçamentários");
        menuEmpenhos.setFont(new java.awt.Font("SansSerif", 0, 11));
        menuEmpenhos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onEmpenhosClick(evt);
            }
        });

        // Horizontally, the header spans the full width. The links and menu labels share one
        // left-aligned column with container gaps on both sides, and each can grow to the panel's
        // width.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(2, painelOpcoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(linkImprimirAnulacao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(linkImprimirAnulacaoSubEmpenho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(linkListagem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(linkAtualizarImpressao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(menuSubEmpenhos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(menuEmpenhos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, the two menu labels are 23 px each with a zero gap between them. Next comes
        // a gap with preferred size 19 that grows without limit, so any extra height lands above
        // the header. After the header, the links are separated by related gaps and followed by a
        // fixed 62 px bottom gap.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(menuEmpenhos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(menuSubEmpenhos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 19, Short.MAX_VALUE)
                .add(painelOpcoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(linkImprimirAnulacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(linkImprimirAnulacaoSubEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(linkListagem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(linkAtualizarImpressao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(62, 62, 62))
        );
    }

    private void imprimirAnulacaoSubEmpenho(java.awt.event.MouseEvent evt) {

        ImpressaoAnulacaoSubEmpenho imprimir_anulacao_subempenho = new ImpressaoAnulacaoSubEmpenho(acesso, 0);
        imprimir_anulacao_subempenho.setVisible(true);
    }

    private void atualizarImpressao(java.awt.event.MouseEvent evt) {

        String[] options = {"Sim", "Não"};
        // showOptionDialog returns the index of the chosen button, so "Sim" gives 0, which equals
        // YES_OPTION. "Não" gives 1, and closing the dialog gives -1; both skip the UPDATE.
        int result = JOptionPane.showOptionDialog(null,
                "Confirma ?",
                "Confirmação",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, //do not use a custom Icon
                options, //the titles of buttons
                options[0]); //default button title

        boolean marcou_impresso;

        if (result == JOptionPane.YES_OPTION) {
            // Marks every unprinted EOA and SOA row of the current organ, exercise and operator.
            // It does not touch only the rows shown on screen. Rows already marked 'S'
            // are left out, so repeating the action changes nothing new.
            String s = "UPDATE CONTABIL_EMPENHO SET IMPRESSO = 'S' WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + " AND TIPO_DESPESA IN ('EOA', 'SOA')"
                    + " AND OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.login)
                    + " AND IMPRESSO = 'N'";

            // executarSQLDireto reports success as a boolean and no row count is read. When it
            // returns false, the exception leaves the mouse handler on the event thread, and the
            // callback below is not reached.
            marcou_impresso = acesso.executarSQLDireto(s);

            if (!marcou_impresso) {
                throw new RuntimeException("Falha ao atualizar item sub-empenho. " + acesso.getUltimaMensagem());
            }
        }

        // This runs after a successful UPDATE and also when the user answered "Não" or closed the
        // dialog.
        if (callback != null) {
            callback.acao();
        }
    }

    private void abrirListagem(java.awt.event.MouseEvent evt) {

        // The third argument is a quoted SQL list fragment that restricts the listing to the same
        // EOA and SOA types the UPDATE marks.
        ImpressaoEmpenhoDialog listagem = new ImpressaoEmpenhoDialog(acesso, "LISTAGEM DE ANULAÇÕES DE EMPENHO", "'EOA','SOA'");
        listagem.setVisible(true);
    }

    /**
     * These three handlers only forward to the actions, so the generated listener wiring stays
     * separate from the logic.
     */
    private void onImprimirAnulacaoClick(java.awt.event.MouseEvent evt) {
        imprimirAnulacao();
    }

    private void onSubEmpenhosClick(java.awt.event.MouseEvent evt) {
        abrirSubEmpenhos();
    }

    private void onEmpenhosClick(java.awt.event.MouseEvent evt) {
        abrirEmpenhos();
    }
}
