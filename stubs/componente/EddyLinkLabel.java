/*
 * Replacement for a library of the program's maker that can't be had (componente.EddyLinkLabel):
 * a label used as a link: hand cursor, underlined while the mouse is over it; a click reaches the
 * mouse listeners that the screens add.
 */
package componente;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class EddyLinkLabel extends JLabel {

    private String texto;

    public EddyLinkLabel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (isEnabled() && texto == null) {
                    texto = getText();
                    EddyLinkLabel.super.setText("<html><u>" + texto + "</u></html>");
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (texto != null) {
                    EddyLinkLabel.super.setText(texto);
                    texto = null;
                }
            }
        });
    }

    @Override
    public void setText(String text) {
        texto = null;
        super.setText(text);
    }
}
