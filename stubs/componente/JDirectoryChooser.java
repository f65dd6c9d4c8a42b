/*
 * Replacement for a library of the program's maker that can't be had (componente.JDirectoryChooser):
 * a file chooser that picks a folder.
 */
package componente;

import javax.swing.JFileChooser;

public class JDirectoryChooser extends JFileChooser {

    public JDirectoryChooser() {
        this(null);
    }

    public JDirectoryChooser(String pastaInicial) {
        super(pastaInicial);
        setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        setAcceptAllFileFilterUsed(false);
    }
}
