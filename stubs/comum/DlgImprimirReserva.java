/*
 * Replacement for a dialog of the program's maker's common module (comum.DlgImprimirReserva), which
 * can't be had: prints the reserved allocations up to a month through the program's report
 * (RptDespesaReservada).
 */
package comum;

import componente.Acesso;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import relatorio.RptDespesaReservada;

public class DlgImprimirReserva extends JDialog {

    private final Acesso acesso;
    private final String orgao;
    private final int exercicio;
    final JComboBox cmbMes = new JComboBox();

    public DlgImprimirReserva(Acesso acesso, String orgao, int exercicio) {
        super((Frame) null, "Reserva de dotação", true);
        this.acesso = acesso;
        this.orgao = orgao;
        this.exercicio = exercicio;
        for (int m = 1; m <= 12; m++) {
            cmbMes.addItem(Util.getNomeMes(m));
        }
        cmbMes.setSelectedIndex(Util.getMes(new java.util.Date()) - 1);
        JPanel pnlOpcoes = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlOpcoes.add(new JLabel("Até o mês:"));
        pnlOpcoes.add(cmbMes);
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnVisualizar = new JButton("Visualizar");
        JButton btnImprimir = new JButton("Imprimir");
        JButton btnCancelar = new JButton("Cancelar");
        pnlBotoes.add(btnVisualizar);
        pnlBotoes.add(btnImprimir);
        pnlBotoes.add(btnCancelar);
        btnVisualizar.addActionListener(e -> imprimir(true));
        btnImprimir.addActionListener(e -> imprimir(false));
        btnCancelar.addActionListener(e -> dispose());
        getContentPane().add(pnlOpcoes, BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    private void imprimir(boolean visualizar) {
        int mes = cmbMes.getSelectedIndex() + 1;
        new RptDespesaReservada(this, acesso, visualizar, mes, String.valueOf(exercicio), Util.getNomeMes(mes).toUpperCase(),
                Util.quotarStr(orgao)).exibirRelatorio();
        dispose();
    }
}
