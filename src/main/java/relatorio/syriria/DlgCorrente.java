/*
 * Modal choice dialog: the report's balance covers either the month alone or the months from
 * January. Confirming, pressing F5 or closing the window all store the selected option in a static
 * flag and dispose the dialog. The caller reads that flag with isAcumulado after the dialog
 * returns.
 */
package relatorio.syriria;

import componente.HotkeyDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Asks RptContaCorrenteSyriria whether the current-account report shows the month alone or the
 * movement accumulated from January. The choice stays in isAcumulado() for the report to read.
 */
public class DlgCorrente extends HotkeyDialog {

    /**
     * Static, so the value is shared by every instance and outlives the dialog. It is false until
     * a dialog is first confirmed, and each confirm overwrites it.
     */
    private static boolean acumulado;

    public DlgCorrente(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(null);
    }

    public static boolean isAcumulado() {
        return acumulado;
    }

    /** For the closing month: only the month's own balance can be chosen. */
    public void desabilitaSaldo() {
        // Selects the month option before disabling the other one, so the stored value is always
        // false for this dialog.
        radioMes.setSelected(true);
        radioAcumulado.setEnabled(false);
    }

    private void confirmar() {
        // Reads the radio group at the moment of closing; each new dialog starts with "Somente o
        // mês" selected, whatever was stored before.
        acumulado = radioAcumulado.isSelected();
        dispose();
    }

    protected void eventoF5() {
        confirmar();
    }

    private void initComponents() {
        grupoSaldo = new ButtonGroup();
        lblTitulo = new JLabel();
        radioMes = new JRadioButton();
        radioAcumulado = new JRadioButton();
        btnConfirmar = new JButton();

        // Closing the window is routed to confirmar instead of a plain close, so the flag is
        // always written even when the user just closes.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                confirmar();
            }
        });
        setTitle("Conta corrente");
        lblTitulo.setText("Saldo do relatório:");
        grupoSaldo.add(radioMes);
        // Default option, which makes a dialog that is closed without any choice store false.
        radioMes.setSelected(true);
        radioMes.setText("Somente o mês");
        grupoSaldo.add(radioAcumulado);
        radioAcumulado.setText("Acumulado desde janeiro");
        btnConfirmar.setText("F5 - Confirmar");
        btnConfirmar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmar();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(radioMes)
                    .add(radioAcumulado)
                    .add(GroupLayout.TRAILING, btnConfirmar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioMes)
                .add(radioAcumulado)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(btnConfirmar)
                .addContainerGap())
        );
        pack();
    }

    private JButton btnConfirmar;
    private ButtonGroup grupoSaldo;
    private JLabel lblTitulo;
    private JRadioButton radioAcumulado;
    private JRadioButton radioMes;
}
