/*
 * Side panel for the resource transfers grid with two links, both built by ActionSubmenu.link. One
 * opens the FEBRABAN export dialog and the other the dialog that reads the bank's return file.
 * Each dialog is owned by the window that holds this panel at click time.
 */
package contabil.transferencia;

import componente.Acesso;

import contabil.febrabanbaixa.FebrabanSettlementDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Side menu of the resource transfers grid: the FEBRABAN file of the transfers and the reading of
 * the bank's return file, which settles them.
 */
public class TransferenciaSubmenu extends JPanel {

    /** The number (ID_TRANSFERE) of the grid's selected row, or -1. */
    public interface ChaveSelecaoProvider {
        int getChave();
    }

    private Acesso acesso;

    public TransferenciaSubmenu(Acesso acesso, int modo, ChaveSelecaoProvider provider) {
        this.acesso = acesso;
        setLayout(new BorderLayout());
        JLabel titulo = new JLabel(" Opções");
        titulo.setFont(new Font("Arial", 1, 11));
        titulo.setOpaque(true);
        titulo.setBackground(new Color(230, 225, 216));
        add(titulo, BorderLayout.NORTH);
        JPanel menu = new JPanel();
        menu.setLayout(new BoxLayout(menu, BoxLayout.Y_AXIS));
        // The same link helper and the same look as the authorisation menu, so both side menus
        // match.
        menu.add(ActionSubmenu.link("Arquivo FEBRABAN", "/img/salvar_16.png", new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // The cast requires the panel to be inside a window when the link is clicked.
                new TransferExportDialog((Window) getTopLevelAncestor(), TransferenciaSubmenu.this.acesso).setVisible(true);
            }
        }));
        menu.add(ActionSubmenu.link("Baixa pelo retorno FEBRABAN", "/img/dinheiro_16.png", new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                new FebrabanSettlementDialog((Window) getTopLevelAncestor(), TransferenciaSubmenu.this.acesso).setVisible(true);
            }
        }));
        add(menu, BorderLayout.CENTER);
    }
}
