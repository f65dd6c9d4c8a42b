/*
 * Shows a modal dialog for checking and editing balance figures, with one tab per
 * BalancosEntidade_ entry and a BalancoFormPanel in each tab, bound to that entry's four balance
 * objects. Pressing Ok calls saveValues on every panel. If any panel throws ParseException, the
 * dialog stays open with an error message; otherwise it marks itself saved and disposes. Closing
 * the window without a successful Ok shows a notice that the changes were discarded.
 */
package syriria.contasanuais.balanco;

import syriria.contasanuais.balanco.xml.BalancosEntidade_;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;

public class BalancoConferenciaDialog extends HotkeyDialog {

    /**
     * Holds one panel per entry of the constructor's array, in the same order as the tabs, so
     * onOkClicked saves exactly the panels the user sees.
     */
    private List<BalancoFormPanel> formPanels = new ArrayList<>();
    private Acesso acesso;
    /**
     * Set to true only after every panel saved without error, or after the discard notice has been
     * shown; onDialogClosed reads it to decide whether to show that notice.
     */
    private boolean saved;

    private JButton okButton;
    public EddyLinkLabel helpLink;
    private JTabbedPane tabs;

    public BalancoConferenciaDialog(Frame parent, Acesso acesso, BalancosEntidade_[] balancos) {
        // The true flag makes the dialog modal. initComponents must run before the loop below
        // because it creates tabs, which the loop adds to.
        super(parent, true);
        initComponents();
        this.acesso = acesso;
        for (BalancosEntidade_ balanco : balancos) {
            BalancoFormPanel panel = new BalancoFormPanel(balanco.getBalancoFinanceiro(), balanco.getBalancoPatrimonial(), balanco.getBalancoOrcamentario(), balanco.getDemVariacoesPatrimoniais());
            formPanels.add(panel);
            // An idTribunal of 0 names the tab "Consolidado". Any other id looks up ID_ORGAO in
            // CONTABIL_ORGAO for that tribunal id and formats it with the "##.##.##" mask, so the
            // tab shows that organ's code.
            tabs.add(balanco.getIdTribunal() == 0 ? "Consolidado" : Util.mascarar("##.##.##", acesso.getPrimeiroValorStr(acesso.getConexao(), "select ID_ORGAO from CONTABIL_ORGAO where ID_TRIBUNAL = " + balanco.getIdTribunal())), panel);
        }
        centralizar();
        // Appends the reference year, one less than AccountingDialogs.exercicio, to the title set
        // in initComponents.
        setTitle(getTitle() + " - Referência: " + (AccountingDialogs.exercicio-1));
    }

    private void initComponents() {

        okButton = new JButton();
        tabs = new JTabbedPane();
        helpLink = new EddyLinkLabel();

        // DISPOSE_ON_CLOSE makes the window's close button dispose the dialog as well, so
        // onDialogClosed runs on both ways out.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Conferência do balanço");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                onDialogClosed(evt);
            }
        });

        okButton.setFont(new Font("Dialog", 0, 11)); // NOI18N
        okButton.setText("Ok");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onOkClicked(evt);
            }
        });

        helpLink.setBackground(new Color(255, 255, 255));
        helpLink.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        helpLink.setText("Ajuda");
        helpLink.setFont(new Font("Dialog", 0, 11));
        helpLink.setName("");
        helpLink.setOpaque(false);
        helpLink.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onHelpClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The tab pane takes all extra width and height. The help link and the 119-pixel Ok button
        // share one baseline below it, aligned to the right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(tabs, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 626, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(helpLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(tabs, GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(okButton)
                                        .addComponent(helpLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

        pack();
    }

    private void onHelpClicked(MouseEvent e) {
        // Opens the dialog's help page through Util.abrirURL. The label reacts to mouseClicked
        // because it is not a button with an action event.
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Conferência do Balanço (Syriria)");
    }

    private void onOkClicked(ActionEvent e) {
        // Every panel is tried even after one fails, so panels without errors are written and each
        // failure's stack trace is printed before the single error message.
        boolean failed = false;
        for (BalancoFormPanel formPanel : formPanels) {
            try {
                formPanel.saveValues();
            } catch (ParseException ex) {
                ex.printStackTrace();
                failed = true;
            }
        }
        if (failed) {
            JOptionPane.showMessageDialog(this, "Há valores inválidos. Corrija-os e pressione Ok novamente.", getTitle(), JOptionPane.ERROR_MESSAGE);
            // Returning keeps saved false and the dialog open, so the user can fix the fields and
            // press Ok again. Values already written by earlier saveValues calls stay written, and
            // the next Ok rewrites them all.
            return;
        }
        saved = true;
        dispose();
    }

    private void onDialogClosed(WindowEvent e) {
        // windowClosed fires after dispose, whether from Ok or the close button; only the path
        // without a successful Ok reaches the notice.
        if (!saved) {
            Util.mensagemInformacao("Todas as alterações foram desconsideradas!");
            // Setting saved here keeps the notice from appearing a second time if windowClosed
            // fires again for this dialog.
            saved = true;
        }
    }
}
