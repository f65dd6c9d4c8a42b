/*
 * Replacement for a library of the program's maker that can't be had (eddydata.modelo.janela.ProgressoIndeterminado):
 * a non-modal window with a message and an indeterminate progress bar, written from its caller.
 */
package eddydata.modelo.janela;

import java.awt.Frame;

public class ProgressoIndeterminado {

    private final DlgProgresso janela;

    public ProgressoIndeterminado(Frame pai, String mensagem) {
        janela = new DlgProgresso(pai);
        janela.getLabel().setText(mensagem);
        janela.setIndeterminado(true);
    }

    public void exibir() {
        janela.setVisible(true);
    }

    public void fechar() {
        janela.dispose();
    }
}
