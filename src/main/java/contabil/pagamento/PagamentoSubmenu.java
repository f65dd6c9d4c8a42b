/*
 * Builds the options side panel for remainders-to-pay: a titled header and a single link whose
 * click opens the print filter dialog for EMR and SER payments grouped by supplier. The
 * constructor lays out the components first and only then stores acesso and owner. The link
 * handler reads those fields when it is clicked, so they are set before any click can reach them.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.EddyLinkLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Opções do pagamento de restos a pagar: imprime os pagamentos de restos por fornecedor.
 */
public class PagamentoSubmenu extends JPanel {

    private Acesso acesso;
    /**
     * Listing this panel belongs to; it is used only to centre the print dialog.
     */
    private PagamentoResto owner;

    public PagamentoSubmenu(Acesso acesso, PagamentoResto owner) {
        initComponents();
        this.acesso = acesso;
        this.owner = owner;
    }

    private void imprimirPagamentos() {
        // The types go in as an SQL fragment of quoted codes, the same form
        // PagamentoOrcamentarioPanel passes to its listing; the last argument is an empty string.
        PagtoFornecedorPrintDialog filtro = new PagtoFornecedorPrintDialog(acesso, "PAGAMENTOS DE RESTOS A PAGAR POR FORNECEDOR", "'EMR', 'SER'", "");
        // Centres the dialog over the owning listing rather than the screen.
        filtro.setLocationRelativeTo(owner);
        filtro.setVisible(true);
    }

    private void initComponents() {
        JPanel panelTitulo = new JPanel();
        JLabel lblOpcoes = new JLabel("Opções");
        EddyLinkLabel linkImprimirPagamento = new EddyLinkLabel();
        setBackground(new Color(255, 255, 255));
        panelTitulo.setBackground(new Color(230, 225, 216));
        lblOpcoes.setFont(new Font("Dialog", 1, 11));
        GroupLayout panelTituloLayout = new GroupLayout(panelTitulo);
        panelTitulo.setLayout(panelTituloLayout);
        panelTituloLayout.setHorizontalGroup(panelTituloLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelTituloLayout.createSequentialGroup()
                        .add(lblOpcoes)
                        .addContainerGap(115, Short.MAX_VALUE)));
        panelTituloLayout.setVerticalGroup(panelTituloLayout.createParallelGroup(GroupLayout.LEADING)
                .add(lblOpcoes, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));
        linkImprimirPagamento.setBackground(new Color(255, 255, 255));
        linkImprimirPagamento.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        linkImprimirPagamento.setText("Imprimir pagamento");
        linkImprimirPagamento.setFont(new Font("Dialog", 0, 11));
        // mouseClicked fires only after a press and release on the link, so dragging off the label
        // prints nothing.
        linkImprimirPagamento.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                imprimirPagamentos();
            }
        });
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, panelTitulo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(linkImprimirPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                        .add(panelTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkImprimirPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(21, Short.MAX_VALUE))
        );
    }
}
