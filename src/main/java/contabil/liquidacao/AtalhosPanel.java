/*
 * Provides a side panel with two clickable links for the annulled-liquidation listing, both driven
 * by the modo given to the constructor. One link opens AnulacaoLiquidacaoDialog, passing modo as
 * its tipo. The other link, after a Sim/Não confirmation, runs an UPDATE through acesso. modo
 * chooses the same expense-type pair in both places, so the dialog and the update act on the same
 * expense types.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import javax.swing.JOptionPane;

/**
 * Shortcut panel with two links: one opens the annulment listing, the other marks the current
 * operator's unprinted annulments of the listing as printed.
 */
public class AtalhosPanel extends javax.swing.JPanel {

    /**
     * Database access handed to each opened dialog and used for the printed-flag update.
     */
    private Acesso acesso;
    /**
     * 1 selects EMO/SEO and any other value selects EMR/SER, both in the dialog and in the update.
     */
    private int modo;
    /**
     * Kept from the constructor. The link handlers shown read the modo field, not
     * origem.getModo().
     */
    private ProvedorModo origem;
    private javax.swing.JLabel lblAtalhos;
    private javax.swing.JPanel painelTitulo;
    private componente.EddyLinkLabel linkAtualizar;
    private componente.EddyLinkLabel linkListagem;

    private void inicializarComponentes() {

        painelTitulo = new javax.swing.JPanel();
        lblAtalhos = new javax.swing.JLabel();
        linkListagem = new componente.EddyLinkLabel();
        linkAtualizar = new componente.EddyLinkLabel();

        painelTitulo.setBackground(new java.awt.Color(230, 225, 216));

        lblAtalhos.setFont(new java.awt.Font("Dialog", 1, 11));
        lblAtalhos.setText("- Atalhos");

        org.jdesktop.layout.GroupLayout painelTituloLayout = new org.jdesktop.layout.GroupLayout(painelTitulo);
        painelTitulo.setLayout(painelTituloLayout);
        painelTituloLayout.setHorizontalGroup(
            painelTituloLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelTituloLayout.createSequentialGroup()
                .add(lblAtalhos)
                .addContainerGap(136, Short.MAX_VALUE))
        );
        painelTituloLayout.setVerticalGroup(
            painelTituloLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(lblAtalhos, javax.swing.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        linkListagem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        linkListagem.setText("Listag. Anulação liquidação");
        linkListagem.setFont(new java.awt.Font("Dialog", 0, 9));
        linkListagem.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirListagem(evt);
            }
        });

        linkAtualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/registrar_16.png"))); // NOI18N
        linkAtualizar.setText("Atualizar para impressão");
        linkAtualizar.setFont(new java.awt.Font("Dialog", 0, 9));
        linkAtualizar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                atualizarImpressao(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelTitulo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(linkListagem, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(42, Short.MAX_VALUE))
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(linkAtualizar, javax.swing.GroupLayout.DEFAULT_SIZE, 165, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(painelTitulo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(linkListagem, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(linkAtualizar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(36, Short.MAX_VALUE))
        );
    }

    private void abrirListagem(java.awt.event.MouseEvent evt) {
        // Creates a new dialog on each click. The dialog disposes itself when closed and before
        // printing.
        AnulacaoLiquidacaoDialog r = new AnulacaoLiquidacaoDialog(acesso, modo);
        r.setVisible(true);
    }

    /**
     * Asks for confirmation, then sets IMPRESSO = 'S' on this operator's unprinted annulments of
     * the listing's types (EMO/SEO in modo 1, EMR/SER otherwise). After that, they no longer
     * appear under the listing's "não impressos" filter.
     */
    private void atualizarImpressao(java.awt.event.MouseEvent evt) {
        // showOptionDialog returns the index of the chosen option, so Sim at index 0 equals
        // YES_OPTION. Choosing Não or closing the confirmation window runs nothing.
        final String[] OPCOES = {"Sim", "Não"};
        int op = JOptionPane.showOptionDialog(this, "Confirma ?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, OPCOES, OPCOES[0]);
        if (op == JOptionPane.YES_OPTION) {
            String sql;
            // The two statements differ only in the TIPO_DESPESA pair of the subquery. IMPRESSO =
            // 'N' plus the operator login limit the update to rows the listing's default filter
            // would show for that operator, apart from the organ condition the dialog adds.
            if (modo == 1) {
                sql = "UPDATE CONTABIL_LIQUIDACAO SET IMPRESSO = 'S' WHERE ANULACAO = 'S'"
                        + " and OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.login)
                        + " AND IMPRESSO = 'N' "
                        + " AND ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE TIPO_DESPESA IN ('EMO', 'SEO'))";
            } else {
                sql = "UPDATE CONTABIL_LIQUIDACAO SET IMPRESSO = 'S' WHERE ANULACAO = 'S'"
                        + " and OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.login)
                        + " AND IMPRESSO = 'N' "
                        + " AND ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE TIPO_DESPESA IN ('EMR', 'SER'))";
            }
            // A failed update throws a RuntimeException that carries acesso's last message. It is
            // thrown from the mouse handler, on the event thread.
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException(
                        "Falha ao atualizar liquidacao. " + acesso.getUltimaMensagem());
            }
        }

    }

    public static abstract class ProvedorModo {

        public abstract int getModo();
    }

    /**
     * modo is fixed here. Building the components before the fields are set does no harm, because
     * the listeners read acesso and modo only when a link is clicked.
     */
    public AtalhosPanel(Acesso acesso, int modo, ProvedorModo origem) {
        inicializarComponentes();
        this.acesso = acesso;
        this.modo = modo;
        this.origem = origem;
    }
}
