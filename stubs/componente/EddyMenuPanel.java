/*
 * Replacement for a library of the program's maker that can't be had (componente.EddyMenuPanel):
 * a block of a menu panel that reacts to the mouse: hand cursor, highlighted while the mouse is
 * over it; the clicks reach the mouse listeners that the menus add.
 */
package componente;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class EddyMenuPanel extends JPanel {

    private Color fundo;

    public EddyMenuPanel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                fundo = getBackground();
                setBackground(new Color(Math.max(0, fundo.getRed() - 20), Math.max(0, fundo.getGreen() - 15),
                        fundo.getBlue()));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (fundo != null) {
                    setBackground(fundo);
                    fundo = null;
                }
            }
        });
    }
}
