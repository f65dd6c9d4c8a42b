/*
 * Replacement for a library of the program's maker that can't be had (componente.ModeloImprimirData):
 * a dialog that asks for a period (two dates, the whole exercise at first) and hands it to the
 * subclass's visualizar (F6, preview) or imprimir (F7, print).
 */
package componente;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class ModeloImprimirData extends HotkeyDialog {

    private final EddyFormattedTextField campoData1 = new EddyFormattedTextField();
    private final EddyFormattedTextField campoData2 = new EddyFormattedTextField();

    public ModeloImprimirData(int exercicio) {
        super((java.awt.Frame) null, true);
        setTitle("Período");
        campoData1.setMask("##/##/####");
        campoData2.setMask("##/##/####");
        campoData1.setText("01/01/" + exercicio);
        campoData2.setText("31/12/" + exercicio);
        JPanel datas = new JPanel(new GridLayout(2, 2, 4, 4));
        datas.add(new JLabel("Data inicial:"));
        datas.add(campoData1);
        datas.add(new JLabel("Data final:"));
        datas.add(campoData2);
        JButton botaoVisualizar = new JButton("F6 - Visualizar");
        JButton botaoImprimir = new JButton("F7 - Imprimir");
        JButton botaoFechar = new JButton("Fechar");
        botaoVisualizar.addActionListener(e -> eventoF6());
        botaoImprimir.addActionListener(e -> eventoF7());
        botaoFechar.addActionListener(e -> dispose());
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(botaoVisualizar);
        botoes.add(botaoImprimir);
        botoes.add(botaoFechar);
        getContentPane().add(datas, java.awt.BorderLayout.CENTER);
        getContentPane().add(botoes, java.awt.BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    /** The first date of the period, dd/MM/yyyy. */
    public String getData1() {
        return campoData1.getText();
    }

    /** The last date of the period, dd/MM/yyyy. */
    public String getData2() {
        return campoData2.getText();
    }

    private boolean periodoValido() {
        if (!Util.isDate(getData1()) || !Util.isDate(getData2())) {
            Util.mensagemAlerta("Informe datas válidas!");
            return false;
        }
        return true;
    }

    @Override
    protected void eventoF6() {
        if (periodoValido()) {
            visualizar();
        }
    }

    @Override
    protected void eventoF7() {
        if (periodoValido()) {
            imprimir();
        }
    }

    protected abstract void visualizar();

    protected abstract void imprimir();
}
