/*
 * Shows a small shortcuts panel with a header strip and a single "Nova Lei" link that opens the
 * new-law dialog through AccountingDialogs.showNovaLei, passing the panel's Acesso. When a
 * CadastroCreditoDecreto form has been attached with setForm, the dialog also gets an IdReceiver.
 * Its aceitar reloads the form's laws and selects the given id in comboLei; without a form, null
 * is passed instead.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.Util;

import java.awt.Color;

import javax.swing.JPanel;

public class ShortcutsPanel extends javax.swing.JPanel {

    private Callback callback;
    private Acesso access;
    /**
     * Optional target form; when set, the id handed back by the new-law dialog is loaded and
     * selected in its comboLei.
     */
    private CadastroCreditoDecreto form;
    private javax.swing.JLabel titleLabel;
    private JPanel linkPanel;
    private JPanel headerPanel;
    public EddyLinkLabel lawLink;

    /**
     * Builds the widgets before storing access, which is only read when the link is clicked.
     */
    public ShortcutsPanel(Acesso ac) {
        this.initComponents();
        access = ac;
    }
    
    public void setForm(CadastroCreditoDecreto form) {
        this.form = form;
    }

    /**
     * Detaches the panel from its container; does nothing when the panel has no parent.
     */
    public void removeSelf() {
        if (getParent() != null) {
            getParent().remove(this);
        }
    }

    public void setCallback(Callback cb) {
        callback = cb;
    }

    /**
     * The receiver is built on each click from the current form, so setForm can be called any time
     * before a click takes effect.
     */
    private void openShortcut() {
        LeiCadastro.IdReceiver rec = null;
        
        if (form != null) {
            rec = new LeiCadastro.IdReceiver() {
                @Override
                public void aceitar(String id) {
                    // Reload first so the new id is already in comboLei when selecting it.
                    form.carregarLeis();
                    Util.selecionarItemCombo(id, form.comboLei);
                }
            };
        }
        
        AccountingDialogs.showNovaLei(access, rec);
    }

    /**
     * Stacks the header strip with the title above the Nova Lei link inside linkPanel, which fills
     * the panel's center.
     */
    private void initComponents() {

        linkPanel = new JPanel();
        headerPanel = new JPanel();
        titleLabel = new javax.swing.JLabel();
        lawLink = new EddyLinkLabel();

        this.setLayout(new java.awt.BorderLayout());

        this.setBackground(new Color(250,250,250));

        headerPanel.setBackground(new java.awt.Color(230, 225, 216));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        titleLabel.setText("- Atalhos");

        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(headerPanelLayout.createSequentialGroup()
                .add(titleLabel)
                .addContainerGap(133, Short.MAX_VALUE)));
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(titleLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

        lawLink.setBackground(new Color(255,255,255));
        lawLink.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lei.png"))); // NOI18N
        lawLink.setText("Nova Lei");
        lawLink.setFont(new java.awt.Font("Dialog", 0, 11));
        lawLink.setName("FORNECEDOR");
        lawLink.setOpaque(false);
        // A click anywhere on the link runs openShortcut through onLinkClicked.
        lawLink.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLinkClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout linkPanelLayout = new org.jdesktop.layout.GroupLayout(linkPanel);
        linkPanel.setLayout(linkPanelLayout);
        linkPanelLayout.setHorizontalGroup(
                linkPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(headerPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(linkPanelLayout.createSequentialGroup()
                .add(10, 10, 10)           
                .add(lawLink, javax.swing.GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                .addContainerGap()));
        linkPanelLayout.setVerticalGroup(
                linkPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(linkPanelLayout.createSequentialGroup()
                .add(headerPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(lawLink, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(32, Short.MAX_VALUE)));

        this.add(linkPanel, java.awt.BorderLayout.CENTER);

    }

    private void onLinkClicked(java.awt.event.MouseEvent evt) {
        openShortcut();
    }
}
