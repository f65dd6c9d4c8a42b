/*
 * Replacement for a library of the program's maker that can't be had (eddydata.modelo.janela.DlgProgresso):
 * a non-modal progress window with a message label and a progress bar, written from its callers.
 */
package eddydata.modelo.janela;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class DlgProgresso extends JDialog {

    private final JLabel label = new JLabel(" ");
    private final JProgressBar barra = new JProgressBar();
    private boolean redesenharNoProgresso = true;

    public DlgProgresso(Window pai) {
        super(pai, "Aguarde...", ModalityType.MODELESS);
        montar(pai, 0, 0);
    }

    public DlgProgresso(Frame pai, int minimo, int maximo) {
        super(pai, "Aguarde...", false);
        montar(pai, minimo, maximo);
    }

    public DlgProgresso(Dialog pai, int minimo, int maximo) {
        super(pai, "Aguarde...", false);
        montar(pai, minimo, maximo);
    }

    private void montar(Window pai, int minimo, int maximo) {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JPanel painel = new JPanel(new BorderLayout(5, 5));
        painel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        painel.add(label, BorderLayout.NORTH);
        barra.setStringPainted(true);
        painel.add(barra, BorderLayout.CENTER);
        setContentPane(painel);
        barra.setMinimum(minimo);
        barra.setMaximum(maximo);
        setSize(400, 100);
        setLocationRelativeTo(pai);
    }

    public JLabel getLabel() {
        return label;
    }

    public void setMinProgress(int minimo) {
        barra.setMinimum(minimo);
    }

    public void setMaxProgress(int maximo) {
        barra.setMaximum(maximo);
    }

    public int getMaxProgress() {
        return barra.getMaximum();
    }

    public int getProgress() {
        return barra.getValue();
    }

    public void setProgress(int valor) {
        barra.setValue(valor);
        if (redesenharNoProgresso && isVisible()) {
            barra.paintImmediately(barra.getVisibleRect());
            label.paintImmediately(label.getVisibleRect());
        }
    }

    public void setIndeterminado(boolean indeterminado) {
        barra.setIndeterminate(indeterminado);
        barra.setStringPainted(!indeterminado);
    }

    public void setRedesenharNoProgresso(boolean redesenhar) {
        this.redesenharNoProgresso = redesenhar;
    }
}
