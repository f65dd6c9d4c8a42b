/*
 * Replacement for a library of the program's maker that can't be had (componente.HotkeyFrame):
 * a window whose function keys F6, F7 and F12 run the eventoF* methods that the screens
 * override, and that closes on Escape as on its close button.
 */
package componente;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class HotkeyFrame extends JFrame {

    public HotkeyFrame() {
        this("");
    }

    public HotkeyFrame(String titulo) {
        super(titulo);
        Hotkeys.registrar(getRootPane(), JComponent.WHEN_IN_FOCUSED_WINDOW, new Hotkeys.Eventos() {
            public void evento(int tecla) {
                switch (tecla) {
                case KeyEvent.VK_F6: eventoF6(); break;
                case KeyEvent.VK_F7: eventoF7(); break;
                case KeyEvent.VK_F12: eventoF12(); break;
                case KeyEvent.VK_ESCAPE: Hotkeys.fecharPorEsc(HotkeyFrame.this); break;
                default:
                }
            }
        });
    }

    /** Centres the window on the screen. */
    public void centralizar() {
        setLocationRelativeTo(null);
    }

    protected void eventoF6() {
    }

    protected void eventoF7() {
    }

    protected void eventoF12() {
    }
}
