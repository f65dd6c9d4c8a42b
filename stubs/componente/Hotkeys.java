/*
 * Replacement for a library of the program's maker that can't be had (part of componente's hotkey
 * windows): the function-key bindings they share.
 */
package componente;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/** The key bindings shared by the hotkey windows and panels. */
final class Hotkeys {

    interface Eventos {
        /** A function key, or VK_ESCAPE. */
        void evento(int tecla);
    }

    static final int[] TECLAS = { KeyEvent.VK_F3, KeyEvent.VK_F4, KeyEvent.VK_F5, KeyEvent.VK_F6,
            KeyEvent.VK_F7, KeyEvent.VK_F8, KeyEvent.VK_F12, KeyEvent.VK_ESCAPE };

    private Hotkeys() {
    }

    /** Escape closes the window as its close button does, through its window listeners. */
    static void fecharPorEsc(Window janela) {
        janela.dispatchEvent(new WindowEvent(janela, WindowEvent.WINDOW_CLOSING));
    }

    static void registrar(JComponent componente, int condicao, final Eventos eventos) {
        for (final int tecla : TECLAS) {
            String nome = "hotkey" + tecla;
            componente.getInputMap(condicao).put(KeyStroke.getKeyStroke(tecla, 0), nome);
            componente.getActionMap().put(nome, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    eventos.evento(tecla);
                }
            });
        }
    }
}
