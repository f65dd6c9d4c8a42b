/*
 * Side panel with two links for the transfer authorisation grid. The print link asks the
 * SelectedKeyProvider for the selected row's number and passes it to the authorisation report as a
 * WHERE clause. The FEBRABAN link opens the export dialog, owned by the window that holds this
 * panel. The static link helper builds the icon labels and is shared with TransferenciaSubmenu.
 */
package contabil.transferencia;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import relatorio.tesouraria.RptAutorizacaoTransfere;

/**
 * Side menu of the transfer authorisations grid: prints the selected authorisation (with its
 * number as bar code for the bank transfer form) and opens the FEBRABAN export of the
 * authorisations.
 */
public class ActionSubmenu extends JPanel {

    /** The number (ID_TRANSFAUT) of the grid's selected row, or -1. */
    public interface SelectedKeyProvider {
        int selectedKey();
    }

    private Acesso acesso;
    private SelectedKeyProvider provider;

    public ActionSubmenu(Acesso acesso, int modo, SelectedKeyProvider provider) {
        this.acesso = acesso;
        this.provider = provider;
        setLayout(new BorderLayout());
        JLabel titulo = new JLabel(" Opções");
        titulo.setFont(new Font("Arial", 1, 11));
        titulo.setOpaque(true);
        titulo.setBackground(new Color(230, 225, 216));
        add(titulo, BorderLayout.NORTH);
        JPanel menu = new JPanel();
        menu.setLayout(new BoxLayout(menu, BoxLayout.Y_AXIS));
        menu.add(link("Imprimir autorização", "/img/imprimir_16.png", new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                imprimir();
            }
        }));
        menu.add(link("Arquivo FEBRABAN", "/img/salvar_16.png", new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // The panel must already sit in a window when clicked, because its top-level
                // ancestor is cast to Window to own the dialog.
                new TransferAuthorizationExportDialog((Window) getTopLevelAncestor(), ActionSubmenu.this.acesso).setVisible(true);
            }
        }));
        add(menu, BorderLayout.CENTER);
    }

    /**
     * Builds a clickable label: the icon is a classpath resource next to this class, the font is
     * small, and the given adapter handles the click.
     */
    static EddyLinkLabel link(String texto, String icone, MouseAdapter acao) {
        EddyLinkLabel link = new EddyLinkLabel();
        link.setIcon(new ImageIcon(ActionSubmenu.class.getResource(icone)));
        link.setText(texto);
        link.setFont(new Font("Dialog", 0, 9));
        link.addMouseListener(acao);
        return link;
    }

    private void imprimir() {
        // -1 is the provider's "no selection" value; any other number is put straight into the
        // report's filter, for example 15 gives "WHERE T.ID_TRANSFAUT = 15".
        int chave = provider.selectedKey();
        if (chave == -1) {
            Util.mensagemInformacao("Selecione um item!");
            return;
        }
        new RptAutorizacaoTransfere(acesso, true, "WHERE T.ID_TRANSFAUT = " + chave, "AUTORIZAÇÃO DE TRANSFERÊNCIA").exibirRelatorio();
    }
}
