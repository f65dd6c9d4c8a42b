package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyMenuLabel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import javax.swing.JPanel;

/**
 * Side menu of the grid of annulments of restos a pagar (AnulacaoRestosPagar): the restos a pagar
 * empenhos and their sub-empenhos, and marking the operator's annulments as printed.
 */
public class AnulacaoRestosSubmenu extends JPanel {

    private Acesso acesso;
    private Callback callback;
    private FrmPrincipal principal;
    private EddyMenuLabel menuEmpenhos;
    private EddyMenuLabel menuSubEmpenhos;
    private javax.swing.JLabel tituloOpcoes;
    private javax.swing.JPanel painelOpcoes;
    private EddyLinkLabel linkAtualizarImpressao;

    public AnulacaoRestosSubmenu(Acesso acesso, Callback callback, FrmPrincipal principal) {
        initComponents();

        this.acesso = acesso;
        this.callback = callback;
        this.principal = principal;
    }

    private void abrirEmpenhos() {
        principal.sobreporPanel(new EmpenhoRestosPagarBusca(acesso, principal.callback, principal), "EMPENHOS DE RESTOS A PAGAR");
    }

    private void abrirSubEmpenhos() {
        principal.sobreporPanel(new SubEmpenhoBusca(acesso, principal.callback, false, principal), "SUB-EMPENHO ORÇAMENTÁRIO");
    }

    /** Marks the operator's unprinted annulments of restos of the órgão as printed and reloads the grid. */
    private void atualizarImpressao() {
        if (!Util.confirmado("Confirma ?")) {
            return;
        }
        String s = "UPDATE CONTABIL_EMPENHO SET IMPRESSO = 'S' WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.descricao)
                + " AND TIPO_DESPESA = 'SRA' AND OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.title) + " AND IMPRESSO = 'N'";
        if (!acesso.executarSQLDireto(s)) {
            throw new RuntimeException("Falha ao atualizar anulação. " + acesso.getUltimaMensagem());
        }
        if (callback != null) {
            callback.acao();
        }
    }

    private void initComponents() {

        painelOpcoes = new javax.swing.JPanel();
        tituloOpcoes = new javax.swing.JLabel();
        linkAtualizarImpressao = new EddyLinkLabel();
        menuEmpenhos = new EddyMenuLabel();
        menuSubEmpenhos = new EddyMenuLabel();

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
        linkAtualizarImpressao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/registrar_16.png")));
        linkAtualizarImpressao.setText("Atualizar para impresso");
        linkAtualizarImpressao.setFont(new java.awt.Font("Dialog", 0, 11));
        linkAtualizarImpressao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                atualizarImpressao();
            }
        });

        menuEmpenhos.setBorder(null);
        menuEmpenhos.setText("Empenhos de Restos a Pagar");
        menuEmpenhos.setFont(new java.awt.Font("SansSerif", 0, 11));
        menuEmpenhos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirEmpenhos();
            }
        });

        menuSubEmpenhos.setBorder(null);
        menuSubEmpenhos.setText("Sub-empenhos de Restos a Pagar");
        menuSubEmpenhos.setFont(new java.awt.Font("SansSerif", 0, 11));
        menuSubEmpenhos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirSubEmpenhos();
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(painelOpcoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(linkAtualizarImpressao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(menuEmpenhos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(menuSubEmpenhos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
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
                .add(linkAtualizarImpressao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(62, 62, 62))
        );
    }
}
