/*
 * Shows a shortcuts sidebar with a " Atalhos" header and four clickable links. Each mouse click
 * runs one handler: it either opens an ImprimirEmpenhoExtra dialog, shows an RptGrdExtra report
 * for the row picked in the SubEmpenhoExtraGrid, or runs a single UPDATE through Acesso. buildUi
 * runs in the constructor before acesso and selectionProvider are assigned. This works because the
 * handlers read those fields only when a click happens.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptGrdExtra;

public class ExtraEmpenhoShortcutsPanel extends JPanel {

    /**
     * Database access shared by every handler. It is passed to each report and dialog, and it runs
     * the UPDATE in markAsPrinted.
     */
    private Acesso acesso;
    /**
     * Only printGrd uses this, and only to read the selection key at click time.
     */
    private SubEmpenhoExtraGrid selectionProvider;
    private JLabel shortcutsLabel;
    private JPanel shortcutsPanel;
    private EddyLinkLabel updateLink;
    private EddyLinkLabel subEmpenhoLink;
    private EddyLinkLabel listingLink;
    private EddyLinkLabel grdLink;

    public ExtraEmpenhoShortcutsPanel(Acesso acesso, SubEmpenhoExtraGrid selectionProvider) {
        // buildUi never reads acesso or selectionProvider, so it can run before they are assigned.
        // The listeners it registers read them only on later clicks.
        buildUi();
        this.acesso = acesso;
        this.selectionProvider = selectionProvider;
    }

    /**
     * Does nothing if the panel has no parent. Nothing here revalidates or repaints the former
     * parent.
     */
    public void removeFromParent() {
        if (getParent() != null) {
            getParent().remove(this);
        }
    }
    
    private void buildUi() {

        updateLink = new EddyLinkLabel();
        subEmpenhoLink = new EddyLinkLabel();
        shortcutsPanel = new JPanel();
        shortcutsLabel = new JLabel();
        listingLink = new EddyLinkLabel();
        grdLink = new EddyLinkLabel();

        // If the image is not on the classpath, getResource returns null and ImageIcon(URL) throws
        // NullPointerException, so the panel cannot be built without these resources.
        updateLink.setIcon(new ImageIcon(getClass().getResource("/img/registrar_16.png"))); // NOI18N
        updateLink.setText("Atualizar para impresso");
        // Font style 0 is Font.PLAIN; the header below uses 1, which is Font.BOLD.
        updateLink.setFont(new Font("Dialog", 0, 10)); // NOI18N
        updateLink.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                markAsPrinted(evt);
            }
        });

        subEmpenhoLink.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        subEmpenhoLink.setText("Imprimir sub-empenho");
        subEmpenhoLink.setFont(new Font("Dialog", 0, 10)); // NOI18N
        subEmpenhoLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openSubEmpenhoPrint(evt);
            }
        });

        shortcutsPanel.setBackground(new Color(230, 225, 216));

        shortcutsLabel.setFont(new Font("Dialog", 1, 11)); // NOI18N
        shortcutsLabel.setText(" Atalhos");

        GroupLayout shortcutsPanelLayout = new GroupLayout(shortcutsPanel);
        shortcutsPanel.setLayout(shortcutsPanelLayout);
        shortcutsPanelLayout.setHorizontalGroup(
                shortcutsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(shortcutsPanelLayout.createSequentialGroup().add(shortcutsLabel).addContainerGap(115, Short.MAX_VALUE)));
        shortcutsPanelLayout.setVerticalGroup(
                shortcutsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(shortcutsLabel, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

        listingLink.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        listingLink.setText("Listagem");
        listingLink.setFont(new Font("Dialog", 0, 10)); // NOI18N
        listingLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openListing(evt);
            }
        });

        grdLink.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        grdLink.setText("Imprimir GRD");
        grdLink.setFont(new Font("Dialog", 0, 10)); // NOI18N
        grdLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                printGrd(evt);
            }
        });

        // Each link gets its own horizontal row with a stretchable trailing gap. The header panel
        // spans the full width. A -1 gap is DEFAULT_SIZE and uses the default container gap.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup().addContainerGap().add(listingLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addContainerGap(85, Short.MAX_VALUE))
                .add(shortcutsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createSequentialGroup().addContainerGap().add(subEmpenhoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addContainerGap(17, Short.MAX_VALUE))
                .add(layout.createSequentialGroup().addContainerGap().add(grdLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addContainerGap(65, Short.MAX_VALUE))
                .add(layout.createSequentialGroup().addContainerGap().add(updateLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addContainerGap(-1, Short.MAX_VALUE)));
        // Top to bottom the order is header, sub-empenho, listing, GRD, update, which is not the
        // order of the horizontal groups. The GRD link is fixed at 16 px high; the other links use
        // their preferred height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup().add(shortcutsPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(subEmpenhoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(listingLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(grdLink, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(updateLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addContainerGap(-1, Short.MAX_VALUE)));
    }
    
    /**
     * If the grid has no selection (null key), the method returns without doing anything.
     * Otherwise only element 0 of the key is used. For example, a key of {"123"} gives "WHERE
     * E.ID_REGEMPENHO = 123".
     */
    private void printGrd(MouseEvent evt) {
        String[] chaveSelecao = selectionProvider.getChaveSelecao();
        if (chaveSelecao == null) return;
        String filtro = "WHERE E.ID_REGEMPENHO = " + chaveSelecao[0];
        new RptGrdExtra(acesso, true, filtro, "", 2).exibirRelatorio();
    }

    /**
     * Ignores the grid selection. Every still-unprinted ('N') row of type SEE for the configured
     * orgão and the logged-in operator is set to 'S'. "Sim" is index 0, which equals YES_OPTION
     * (0). Choosing "Não" or closing the dialog (CLOSED_OPTION, -1) leaves the data unchanged.
     */
    private void markAsPrinted(MouseEvent evt) {
        String[] opcoes = { "Sim", "Não" };
        if (JOptionPane.showOptionDialog(null, "Confirma ?",
                "Confirmação", 
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
            String sql = "UPDATE CONTABIL_EMPENHO SET IMPRESSO = 'S' WHERE ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND TIPO_DESPESA = 'SEE' "
                    + " AND OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.login)
                    + " AND IMPRESSO = 'N'";
            // On failure, a RuntimeException carrying acesso's last message propagates out of the
            // mouse listener.
            if (!acesso.executarSQLDireto(sql)) throw new RuntimeException("Falha ao atualizar item parcelamento. " + acesso.getUltimaMensagem());
        }
    }
    
    /**
     * The listing and sub-empenho links open the same dialog class and differ only in the int
     * argument (2 here, 1 below). Each click builds a new dialog.
     */
    private void openListing(MouseEvent evt) {
        new ImprimirEmpenhoExtra(acesso, 2).setVisible(true);
    }

    private void openSubEmpenhoPrint(MouseEvent evt) {
        new ImprimirEmpenhoExtra(acesso, 1).setVisible(true);
    }
}
