/*
 * Replacement for a library of the program's maker that can't be had (componente.HotkeyDialog):
 * a dialog whose function keys F3 to F8 and F12 run the eventoF* methods that the screens
 * override, and that closes on Escape as on its close button.
 */
package componente;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;

public class HotkeyDialog extends JDialog {

    public HotkeyDialog() {
        this((Frame) null, false);
    }

    public HotkeyDialog(Frame parent, boolean modal) {
        super(parent, modal);
        registrarTeclas();
    }

    public HotkeyDialog(Window parent, boolean modal) {
        super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        registrarTeclas();
    }

    public HotkeyDialog(boolean modal, Window parent) {
        this(parent, modal);
    }

    private void registrarTeclas() {
        Hotkeys.registrar(getRootPane(), JComponent.WHEN_IN_FOCUSED_WINDOW, new Hotkeys.Eventos() {
            public void evento(int tecla) {
                switch (tecla) {
                case KeyEvent.VK_F3: eventoF3(); break;
                case KeyEvent.VK_F4: eventoF4(); break;
                case KeyEvent.VK_F5: eventoF5(); break;
                case KeyEvent.VK_F6: eventoF6(); break;
                case KeyEvent.VK_F7: eventoF7(); break;
                case KeyEvent.VK_F8: eventoF8(); break;
                case KeyEvent.VK_F12: eventoF12(); break;
                default: Hotkeys.fecharPorEsc(HotkeyDialog.this);
                }
            }
        });
    }

    /** Centres the dialog on the screen. */
    public void centralizar() {
        setLocationRelativeTo(null);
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
