/*
 * Replacement for a library of the program's maker that can't be had (componente.EddyLinkLabel):
 * a label used as a link: hand cursor, underlined while the mouse is over it; a click reaches the
 * mouse listeners that the screens add.
 */
package componente;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.JLabel;

public class EddyLinkLabel extends JLabel {

    private Font fonteNormal;

    public EddyLinkLabel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (isEnabled() && fonteNormal == null) {
                    fonteNormal = getFont();
                    EddyLinkLabel.super.setFont(fonteNormal.deriveFont(
                            Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (fonteNormal != null) {
                    EddyLinkLabel.super.setFont(fonteNormal);
                    fonteNormal = null;
                }
            }
        });
    }

    @Override
    public void setFont(Font font) {
        fonteNormal = null;
        super.setFont(font);
    }
}
