/*
 * Shows a small options panel with three clickable links for the budget-payment screen that owns
 * it. Each link's mouse listener calls its own handler. The print link opens a filter dialog for
 * budget payments. The order link opens an order-of-payment dialog. The parcel link asks the
 * owning panel for its selected key and opens a parcelling dialog for it. The panel builds its
 * components before it stores acesso and owner, and handlers read those fields only when the user
 * clicks.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PagamentoOpcoesPanel extends JPanel {

    private Acesso acesso;
    private PagamentoOrcamentarioPanel owner;
    private JLabel lblOpcoes;
    private JPanel panelTitulo;
    private EddyLinkLabel linkOrdemPagamento;
    private EddyLinkLabel linkImprimirPagamento;
    private EddyLinkLabel linkParcelarPagamento;

    /**
     * initComponents runs before the fields are assigned. This order is harmless only because
     * acesso and owner are read inside click handlers, never while the components are being built.
     */
    public PagamentoOpcoesPanel(Acesso acesso, PagamentoOrcamentarioPanel formOwner) {
        initComponents();
        this.acesso = acesso;
        this.owner = formOwner;
    }

    private void abrirPagamentosOrcamentarios() {

        // The filter receives a heading and two lists of codes that are already single-quoted and
        // comma-separated, so they are passed as ready-made text rather than as separate values.
        ImprimirPagamentos filtro = new ImprimirPagamentos(acesso, "PAGAMENTOS ORÇAMENTARIOS", "'EMO', 'SEO'", "'EOA', 'SOA'");
        filtro.centralizar();
        filtro.setVisible(true);
    }

    private void initComponents() {
        panelTitulo = new JPanel();
        lblOpcoes = new JLabel();
        linkImprimirPagamento = new EddyLinkLabel();
        linkOrdemPagamento = new EddyLinkLabel();
        linkParcelarPagamento = new EddyLinkLabel();

        setBackground(new Color(255, 255, 255));
        panelTitulo.setBackground(new Color(230, 225, 216));
        lblOpcoes.setFont(new Font("Dialog", 1, 11));
        lblOpcoes.setText("Opções");
        GroupLayout panelTituloLayout = new GroupLayout(panelTitulo);
        panelTitulo.setLayout(panelTituloLayout);
        // The title label sits at the left, and the trailing container gap starts at 115 pixels
        // and grows to take up any extra width.
        panelTituloLayout.setHorizontalGroup(panelTituloLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelTituloLayout.createSequentialGroup()
                        .add(lblOpcoes)
                        .addContainerGap(115, Short.MAX_VALUE)));
        panelTituloLayout.setVerticalGroup(panelTituloLayout.createParallelGroup(GroupLayout.LEADING)
                .add(lblOpcoes, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));
        linkImprimirPagamento.setBackground(new Color(255, 255, 255));
        // The icon is loaded from the classpath, so the image must be packaged under /img for the
        // panel to build.
        linkImprimirPagamento.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        linkImprimirPagamento.setText("Imprimir pagamento");
        linkImprimirPagamento.setFont(new Font("Dialog", 0, 11));
        linkImprimirPagamento.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onImprimirClick(evt);
            }
        });
        linkOrdemPagamento.setBackground(new Color(255, 255, 255));
        linkOrdemPagamento.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png")));
        linkOrdemPagamento.setText("Ordem Pagamento");
        linkOrdemPagamento.setFont(new Font("SansSerif", 0, 11));
        linkOrdemPagamento.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onOrdemClick(evt);
            }
        });
        linkParcelarPagamento.setBackground(new Color(255, 255, 255));
        // Unlike the other two links, the parcel link gets no icon, so only its text is shown.
        linkParcelarPagamento.setText("Parcelar pagamento");
        linkParcelarPagamento.setFont(new Font("SansSerif", 0, 11));
        linkParcelarPagamento.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onParcelarClick(evt);
            }
        });
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the title bar stretches across the full width, while the three links share
        // one left-aligned column at their preferred widths, padded by the default container gaps.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, panelTitulo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(linkImprimirPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(linkOrdemPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(linkParcelarPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );
        // Vertically, the order is title bar, print link, order link, parcel link. The bottom gap
        // starts at 21 pixels and grows, so any extra height ends up below the links.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                        .add(panelTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkImprimirPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(linkOrdemPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(linkParcelarPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(21, Short.MAX_VALUE))
        );
    }

    private void onImprimirClick(java.awt.event.MouseEvent evt) {
        abrirPagamentosOrcamentarios();
    }

    /** Splits the payment selected in the owner's grid into parcels. */
    private void onParcelarClick(java.awt.event.MouseEvent evt) {
        // The owner returns null when nothing is selected. In that case the user sees a warning
        // and no dialog opens.
        String[] chave = owner.getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um pagamento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Only the first element of the key is used, and it must be numeric text, or
        // Integer.parseInt throws NumberFormatException.
        new ParcelarPagamentoDialog(acesso, Integer.parseInt(chave[0])).setVisible(true);
    }

    private void onOrdemClick(java.awt.event.MouseEvent evt) {
        new OrdemPagamentoDialog(acesso, 1).setVisible(true);
    }
}
