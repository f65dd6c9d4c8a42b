/*
 * Replacement for a library of the program's maker that can't be had (componente.HotkeyPanel):
 * a panel whose function keys F3 to F8 and F12 run the eventoF* methods that the screens
 * override while the focus is inside it.
 */
package componente;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class HotkeyPanel extends JPanel {

    public HotkeyPanel() {
        Hotkeys.registrar(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, new Hotkeys.Eventos() {
            public void evento(int tecla) {
                switch (tecla) {
                case KeyEvent.VK_F3: eventoF3(); break;
                case KeyEvent.VK_F4: eventoF4(); break;
                case KeyEvent.VK_F5: eventoF5(); break;
                case KeyEvent.VK_F6: eventoF6(); break;
                case KeyEvent.VK_F7: eventoF7(); break;
                case KeyEvent.VK_F8: eventoF8(); break;
                case KeyEvent.VK_F12: eventoF12(); break;
                default:
                }
            }
        });
    }

    protected void eventoF3() {
    }

    protected void eventoF4() {
    }

    protected void eventoF5() {
    }

    protected void eventoF6() {
    }

    protected void eventoF7() {
    }

    protected void eventoF8() {
    }

    protected void eventoF12() {
    }
}
