/*
 * Builds a small Swing panel with a bold "Relatórios" heading and one link under it. Clicking the
 * link opens a PrintVariacaoDialog for the stored Acesso, placed relative to this panel. The
 * heading and the link are stacked in a single left-aligned column.
 */
package contabil;

import componente.Acesso;
import componente.EddyLinkLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

/**
 * Submenu "Relatórios" da listagem de variações patrimoniais: imprime as variações
 * (PrintVariacaoDialog).
 */
public class RelatorioVariacaoMenu extends JPanel {

    private Acesso acesso;
    private JLabel labelRelatorios;
    /**
     * Public, so code outside the panel can reach the link directly.
     */
    public EddyLinkLabel linkImprimir;

    public RelatorioVariacaoMenu(Acesso acesso) {
        this.acesso = acesso;
        initComponents();
    }

    private void imprimir(MouseEvent evt) {
        PrintVariacaoDialog dialogo = new PrintVariacaoDialog(acesso);
        // The dialog is positioned before setVisible so it first appears beside this panel; the
        // mouse event is not used.
        dialogo.setLocationRelativeTo(this);
        dialogo.setVisible(true);
    }

    private void initComponents() {
        labelRelatorios = new JLabel();
        linkImprimir = new EddyLinkLabel();

        setBackground(new Color(230, 225, 216));
        labelRelatorios.setFont(new Font("Dialog", 1, 11));
        labelRelatorios.setText("Relatórios");
        linkImprimir.setFont(new Font("Dialog", 0, 11));
        linkImprimir.setText("Variações patrimoniais");
        // mouseClicked fires only when press and release happen without a drag in between, so
        // dragging off the label opens nothing.
        linkImprimir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                imprimir(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(labelRelatorios)
            .add(linkImprimir)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(labelRelatorios, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(linkImprimir))
        );
    }
}
