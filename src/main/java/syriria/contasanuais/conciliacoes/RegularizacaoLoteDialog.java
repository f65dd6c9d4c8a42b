/*
 * Shows a date spinner with OK and Cancelar buttons and reports the choice through isConfirmado
 * and getDataRegularizacao. The spinner starts at the current date, which is SpinnerDateModel's
 * default, and is edited as dd/MM/yyyy. OK sets confirmado and closes the dialog. Cancelar or
 * closing the window closes it with confirmado left false, so callers should read the date only
 * after checking isConfirmado.
 */
package syriria.contasanuais.conciliacoes;

import componente.Acesso;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Asks the regularization date for a batch of cheques; isConfirmado tells whether OK was used.
 */
public class RegularizacaoLoteDialog extends JDialog {

    private final JSpinner dataSpinner = new JSpinner(new SpinnerDateModel());
    private boolean confirmado;

    public RegularizacaoLoteDialog(Dialog pai, Acesso acesso) {
        super(pai, "Regularização em lote");
        // The pattern only changes how the date is shown and typed; the spinner's value stays a
        // full Date.
        dataSpinner.setEditor(new JSpinner.DateEditor(dataSpinner, "dd/MM/yyyy"));
        JPanel campos = new JPanel(new FlowLayout(FlowLayout.LEFT));
        campos.add(new JLabel("Data da regularização:"));
        campos.add(dataSpinner);
        JButton ok = new JButton("OK");
        JButton cancelar = new JButton("Cancelar");
        // confirmado is set before dispose, so it already reads true once the dialog is gone.
        ok.addActionListener(e -> {
            confirmado = true;
            dispose();
        });
        cancelar.addActionListener(e -> dispose());
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(ok);
        botoes.add(cancelar);
        getContentPane().add(campos, BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(pai);
    }

    public boolean isConfirmado() {
        return confirmado;
    }

    /** The date chosen, as a SQL date literal. */
    public String getDataRegularizacao() {
        // The value of a SpinnerDateModel is always a Date, so the cast holds.
        return Util.parseSqlDate((Date) dataSpinner.getValue());
    }
}
