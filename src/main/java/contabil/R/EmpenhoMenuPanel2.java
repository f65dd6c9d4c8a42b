/*
 * Shows a white side menu of clickable labels for extra-budgetary empenhos ('EME'), and each click
 * opens a dialog, a report, a payment window or a replacement panel. The constructor builds the
 * components first and then stores the access object, the listing and the main frame, which every
 * click handler reads later. Actions that depend on a selection read the key from the listing
 * through getChaveSelecao and treat null as nothing selected. The sub-empenho and annulment panels
 * replace the current content through principal.sobreporPanel and receive principal.callback.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.EddyMenuLabel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptGrdExtra;

public class EmpenhoMenuPanel2 extends JPanel {

    /**
     * Database access handed to every dialog, grid and report opened here, and also used directly
     * for the bulk UPDATE in onMarkPrintedClick.
     */
    private Acesso acesso;
    /**
     * Listing whose selected key drives paying and single-empenho GRD printing; it is refilled
     * after a payment.
     */
    private EmpenhoExtraListagem selecao;
    /**
     * Main frame that supplies the callback and the sobreporPanel call used to swap in the
     * sub-empenho and annulment panels.
     */
    private FrmPrincipal principal;

    public EmpenhoMenuPanel2(Acesso ac, EmpenhoExtraListagem selecao, FrmPrincipal principal) {
        // The listeners added here read the fields only when clicked, so assigning the fields
        // after the layout is built is enough.
        initComponents();
        this.acesso = ac;
        this.selecao = selecao;
        this.principal = principal;
    }

    public void openEmpenhoDialog() {
        // Mode 1 of the same dialog that the Listagem link opens with mode 2; the dialog shows
        // itself and owns its own lifetime.
        PrintEmpenhoExtraDialog frm = new PrintEmpenhoExtraDialog(acesso, 1);
        frm.setVisible(true);
    }

    private void openParcelamento() {
        // The grid replaces the current panel instead of opening a window, so the user leaves this
        // menu's screen.
        SubEmpenhoExtraGrid sub = new SubEmpenhoExtraGrid(acesso, principal.callback);
        principal.sobreporPanel(sub, "Parcelamento Despesa Extra Orçamentario");
    }

    private void openAnulacao() {
        AnulacaoEmpenhoPanel anulacao = new AnulacaoEmpenhoPanel(acesso, principal.callback,principal);
        principal.sobreporPanel(anulacao, "Anulação de Empenho/Sub-empenho Extra-Orçamentário");
    }

    /** Pays the selected extra-budgetary empenho in the payment window. */
    private void onPagarClick(MouseEvent evt) {
        // A null key means no row is selected; otherwise element 0 holds the id passed on as the
        // payment's integer key.
        String[] chaveSelecao = selecao.getChaveSelecao();
        if (chaveSelecao == null) {
            JOptionPane.showMessageDialog(this, "Selecione um empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Integer.parseInt throws NumberFormatException if element 0 is not numeric, and the grid
        // is then not refreshed.
        AccountingDialogs.showPagamentoWindow(acesso, Integer.parseInt(chaveSelecao[0]), "");
        // Reloads the listing after the payment call returns so the grid reflects any payment just
        // made.
        selecao.preencherGrid(true);
    }

    private void initComponents() {
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        printLink = new EddyLinkLabel();
        listLink = new EddyLinkLabel();
        markPrintedLink = new EddyLinkLabel();
        grdLink = new EddyLinkLabel();
        pagarLink = new EddyLinkLabel();
        subEmpenhoLabel = new EddyMenuLabel();
        anulacaoLabel = new EddyMenuLabel();

        setBackground(new Color(255, 255, 255));
        titleLabel.setFont(new Font("Dialog", 1, 11));
        titleLabel.setText("Opções");

        GroupLayout cabecalhoLayout = new GroupLayout(headerPanel);

        headerPanel.setLayout(cabecalhoLayout);
        // In this layout library 1 is leading alignment, -1 and -2 mean default and preferred
        // size, and 32767 lets the gap or item stretch.
        cabecalhoLayout.setHorizontalGroup(cabecalhoLayout.createParallelGroup(1).add(cabecalhoLayout.createSequentialGroup()
                .add(titleLabel).addContainerGap(196, 32767)));
        cabecalhoLayout.setVerticalGroup(cabecalhoLayout.createParallelGroup(1).add(titleLabel, -1, 25, 32767));
        printLink.setBackground(new Color(255, 255, 255));
        printLink.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        printLink.setText("Imprimir Empenho Extra");
        printLink.setFont(new Font("SansSerif", 0, 11));
        printLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onPrintEmpenhoClick(evt);
            }
        });
        listLink.setBackground(new Color(255, 255, 255));
        listLink.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png")));
        listLink.setText("Listagem");
        listLink.setFont(new Font("SansSerif", 0, 11));
        listLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onListagemClick(evt);
            }
        });
        markPrintedLink.setBackground(new Color(255, 255, 255));
        markPrintedLink.setIcon(new ImageIcon(getClass().getResource("/img/registrar_16.png")));
        markPrintedLink.setText("Atualizar para impresso");
        markPrintedLink.setFont(new Font("SansSerif", 0, 11));
        markPrintedLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onMarkPrintedClick(evt);
            }
        });
        grdLink.setBackground(new Color(255, 255, 255));
        grdLink.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png")));
        grdLink.setText("Imprimir GRD");
        grdLink.setFont(new Font("SansSerif", 0, 11));
        grdLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onPrintGrdClick(evt);
            }
        });
        pagarLink.setBackground(new Color(255, 255, 255));
        pagarLink.setText("Pagar Empenho Extra");
        pagarLink.setFont(new Font("SansSerif", 0, 11));
        pagarLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onPagarClick(evt);
            }
        });
        subEmpenhoLabel.setBorder(null);
        subEmpenhoLabel.setText("Sub-empenhos Extra Orçamentários");
        subEmpenhoLabel.setFont(new Font("SansSerif", 0, 11));
        subEmpenhoLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onSubEmpenhoClick(evt);
            }
        });
        anulacaoLabel.setBorder(null);
        anulacaoLabel.setText("Anulações Extra-Orçamentárias");
        anulacaoLabel.setFont(new Font("SansSerif", 0, 11));
        anulacaoLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onAnulacaoClick(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally the five links share one left-aligned column at their preferred widths,
        // while the two menu labels stretch from 218 pixels up.
        layout.setHorizontalGroup(
                layout.createParallelGroup(1).add(2, headerPanel, -1, -1, 32767).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(layout.createParallelGroup(1).add(listLink, -2, -1, -2).add(markPrintedLink, -2, -1, -2)
                        .add(printLink, -2, -1, -2).add(grdLink, -2, -1, -2).add(pagarLink, -2, -1, -2)).add(0, 0, 32767)).add(anulacaoLabel, -1, 218, 32767).add(subEmpenhoLabel, -1, 218, 32767)).addContainerGap()));
        // Vertically the two menu labels come first, then an 18-pixel gap, the Opções header and
        // the five links, which differs from the order they are created in.
        layout.setVerticalGroup(
                layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(anulacaoLabel, -2, 23, -2).addPreferredGap(0).add(subEmpenhoLabel, -2, 23, -2).add(18, 18, 18).add(headerPanel, -2, -1, -2).addPreferredGap(0).add(printLink, -2, -1, -2).addPreferredGap(0).add(listLink, -2, -1, -2).addPreferredGap(0).add(grdLink, -2, 16, -2).addPreferredGap(0).add(markPrintedLink, -2, -1, -2).addPreferredGap(0).add(pagarLink, -2, -1, -2).add(23, 23, 23)));
    }

    private void onPrintGrdClick(MouseEvent evt) {
        // Read before the question so the Yes branch can check it; the No branch ignores the
        // selection.
        String[] chaveSelecao = selecao.getChaveSelecao();
        String clausula;
        // Yes prints the GRD of the selected empenho, and No prints every unprinted 'EME' empenho
        // of the logged-in operator.
        if (Util.confirmado("Clique em Sim para imprimir o empenho selecionado.\n Não para imprimir os não impressos")) {
            if (chaveSelecao == null) {
                // Answering Yes with nothing selected ends here without any message.
                return;
            } else {
                clausula = "WHERE E.ID_REGEMPENHO = " + chaveSelecao[0];
            }
        } else {
            // Matches on operator, type 'EME' and IMPRESSO = 'N', so it covers the same records
            // that the mark-as-printed action later flags.
            clausula = "WHERE E.OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.login) + " AND E.TIPO_DESPESA = 'EME' " + " AND E.IMPRESSO = 'N' ";
        }
        RptGrdExtra rel = new RptGrdExtra(acesso, true, clausula, "", 2);
        rel.exibirRelatorio();
    }

    private void onMarkPrintedClick(MouseEvent evt) {
        String[] options = {"Sim", "Não"};
        // Index 0 is Sim, which matches YES_OPTION; picking Não or closing the dialog returns
        // another value and skips the update.
        int n = JOptionPane.showOptionDialog(null, "Confirma ?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        if (n == JOptionPane.YES_OPTION) {
            // Flags every unprinted 'EME' empenho of this orgao and this operator as printed in
            // one statement, whatever row is selected in the listing.
            String sqlAtualizacao = "UPDATE CONTABIL_EMPENHO SET IMPRESSO = 'S' WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND TIPO_DESPESA = 'EME' " + " AND OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.login) + " AND IMPRESSO = 'N'";
            if (!acesso.executarSQLDireto(sqlAtualizacao)) {
                // The failure surfaces as an unchecked exception on the event thread, carrying the
                // last message from the access object.
                throw new RuntimeException("Falha ao atualizar item sub-empenho. " + acesso.getUltimaMensagem());
            }
        }
    }

    private void onListagemClick(MouseEvent evt) {
        // Mode 2 of the dialog also used for printing; each click builds a new instance.
        PrintEmpenhoExtraDialog frm = new PrintEmpenhoExtraDialog(acesso, 2);
        frm.setVisible(true);
    }

    private void onPrintEmpenhoClick(MouseEvent evt) {
        openEmpenhoDialog();
    }

    private void onSubEmpenhoClick(MouseEvent evt) {
        openParcelamento();
    }

    private void onAnulacaoClick(MouseEvent evt) {
        openAnulacao();
    }

    /**
     * The component fields below are created in initComponents and hold the widgets whose
     * listeners call the handlers above.
     */
    private EddyMenuLabel subEmpenhoLabel;
    private EddyMenuLabel anulacaoLabel;
    private JLabel titleLabel;
    private JPanel headerPanel;
    private EddyLinkLabel markPrintedLink;
    private EddyLinkLabel printLink;
    private EddyLinkLabel listLink;
    private EddyLinkLabel grdLink;
    private EddyLinkLabel pagarLink;
}
