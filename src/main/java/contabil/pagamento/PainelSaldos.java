/*
 * Shows three value labels under their captions in one column, in a small fixed font. The panel
 * never fills the values itself, and fechar takes it off screen and out of whatever container
 * holds it.
 */
package contabil.pagamento;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

/**
 * Painel lateral do pagamento com o saldo da conta bancária escolhida, a despesa e o valor a
 * pagar do empenho.
 */
public class PainelSaldos extends JPanel {

    /**
     * Public so callers set their text directly; they start empty and nothing in this class writes
     * them.
     */
    public JLabel saldoConta = new JLabel();
    public JLabel detalheDespesa = new JLabel();
    public JLabel valorPago = new JLabel();

    public PainelSaldos() {
        initComponents();
    }

    /** Sai do painel que o mostra. */
    public void fechar() {
        // When the panel has no parent, only its visibility changes; the former parent is not
        // revalidated or repainted here.
        setVisible(false);
        if (getParent() != null) {
            getParent().remove(this);
        }
    }

    private void initComponents() {
        JLabel lblTitulo = new JLabel("- Saldos");
        JLabel lblSaldoConta = new JLabel("Saldo da conta:");
        JLabel lblDespesa = new JLabel("Despesa:");
        JLabel lblValorPago = new JLabel("Valor a pagar:");
        lblTitulo.setFont(new Font("Dialog", 1, 11));
        // Captions and values share the same plain 10-point font; only the title is bold, at 11.
        for (JLabel l : new JLabel[]{lblSaldoConta, lblDespesa, lblValorPago, saldoConta, detalheDespesa, valorPago}) {
            l.setFont(new Font("Dialog", 0, 10));
        }
        // The two money values are drawn in dark blue to stand apart from their captions; the
        // despesa detail keeps the default colour.
        saldoConta.setForeground(new Color(0, 0, 153));
        valorPago.setForeground(new Color(0, 0, 153));
        setBackground(Color.WHITE);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblSaldoConta)
                    .add(saldoConta)
                    .add(lblDespesa)
                    .add(detalheDespesa)
                    .add(lblValorPago)
                    .add(valorPago))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(lblTitulo)
                .add(6, 6, 6)
                .add(lblSaldoConta)
                .add(saldoConta)
                .add(6, 6, 6)
                .add(lblDespesa)
                .add(detalheDespesa)
                .add(6, 6, 6)
                .add(lblValorPago)
                .add(valorPago)
                .addContainerGap())
        );
    }
}
