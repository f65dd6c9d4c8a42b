/*
 * Replacement for a library of the program's maker that can't be had (comum.DlgData):
 * a modal dialog that asks for a date (dd/MM/yyyy) of the given exercise.
 */
package comum;

import componente.EddyFormattedTextField;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DlgData {

    /** The date typed (dd/MM/yyyy), or null when the dialog is cancelled. A date outside the exercise is refused. */
    public static String lerData(Component pai, String mensagem, final int exercicio) {
        Window janela = pai == null ? null : (pai instanceof Window ? (Window) pai : SwingUtilities.getWindowAncestor(pai));
        final JDialog dialogo = new JDialog(janela, "Data", JDialog.DEFAULT_MODALITY_TYPE);
        final EddyFormattedTextField campo = new EddyFormattedTextField();
        campo.setMask("##/##/####");
        campo.setColumns(10);
        final String[] resultado = { null };
        JButton ok = new JButton("OK");
        JButton cancelar = new JButton("Cancelar");
        ok.addActionListener(e -> {
            String texto = campo.getText();
            if (!Util.isDate(texto) || Util.getAno(Util.parseBrStrToDate(texto)) != exercicio) {
                Util.mensagemAlerta("Digite uma data válida do exercício " + exercicio + "!");
                return;
            }
            resultado[0] = texto;
            dialogo.dispose();
        });
        cancelar.addActionListener(e -> dialogo.dispose());
        campo.addActionListener(e -> ok.doClick());
        JPanel painel = new JPanel(new BorderLayout(5, 5));
        painel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        painel.add(new JLabel(mensagem), BorderLayout.NORTH);
        painel.add(campo, BorderLayout.CENTER);
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(ok);
        botoes.add(cancelar);
        painel.add(botoes, BorderLayout.SOUTH);
        dialogo.setContentPane(painel);
        dialogo.pack();
        dialogo.setLocationRelativeTo(pai);
        dialogo.setVisible(true);
        return resultado[0];
    }
}
