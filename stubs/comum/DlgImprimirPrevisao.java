/*
 * Replacement for a dialog of the program's maker's common module (comum.DlgImprimirPrevisao), which
 * can't be had: prints the monthly forecast through the program's reports: of the expense (tipo 1)
 * the disbursement schedule of a four-month period (RptCronogramaDespesa), of the revenue (tipo 2)
 * the monthly revenue forecast (RptPrevisaoReceitaMensal).
 */
package comum;

import componente.Acesso;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import relatorio.RptCronogramaDespesa;
import relatorio.RptPrevisaoReceitaMensal;

public class DlgImprimirPrevisao extends JDialog {

    private final Acesso acesso;
    private final int tipo;
    final JComboBox cmbQuadrimestre = new JComboBox(new String[] { "1º quadrimestre", "2º quadrimestre", "3º quadrimestre" });
    final JCheckBox chkEmpenhado = new JCheckBox("Com o empenhado");

    public DlgImprimirPrevisao(Acesso acesso, String unidade, String orgao, int exercicio, String usuario, String empresa, int tipo) {
        super((Frame) null, tipo == 1 ? "Cronograma de desembolso da despesa" : "Previsão mensal da receita", true);
        this.acesso = acesso;
        this.tipo = tipo;
        JPanel pnlOpcoes = new JPanel(new GridLayout(0, 1, 4, 4));
        if (tipo == 1) {
            pnlOpcoes.add(new JLabel("Período:"));
            pnlOpcoes.add(cmbQuadrimestre);
            pnlOpcoes.add(chkEmpenhado);
        } else {
            pnlOpcoes.add(new JLabel("Previsão mensal da receita do exercício " + exercicio));
        }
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
        ((JPanel) getContentPane()).setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pack();
    }

    private void imprimir(boolean visualizar) {
        if (tipo == 1) {
            new RptCronogramaDespesa(this, acesso, visualizar, cmbQuadrimestre.getSelectedIndex() + 1, chkEmpenhado.isSelected()).exibirRelatorio();
        } else {
            new RptPrevisaoReceitaMensal(acesso, visualizar).exibirRelatorio();
        }
        dispose();
    }
}
