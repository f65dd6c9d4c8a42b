/*
 * Shows a modal dialog for printing the report of cheques in transit, where the user picks a
 * reference month and either all active accounts or one account. The constructor that takes an
 * Acesso builds the widgets, sizes and centres the window, then fills the account combo from
 * CONTABIL_CONTA for the configured organ. Print, preview, F6 and the F6 hotkey action all run
 * printReport. printReport builds a shared WHERE clause, counts the matching rows, and passes the
 * SELECT text, month number, row count and preview flag to RptChequeTransito. Cancel, F5 and the
 * F5 hotkey action dispose the window, and so does every report run.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptChequeTransito;

/**
 * Keeps all widgets and hotkey actions as fields so that the listeners, loadAccounts and
 * printReport can read the month, radio and account selections after initComponents has built
 * them.
 */
public class ImprimirChequesTransitoDialog extends HotkeyDialog {

    private ButtonGroup buttonGroup1;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private JComboBox monthCombo;
    private JLabel monthLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JLabel instructionLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JRadioButton allAccountsRadio;
    private JRadioButton selectedAccountRadio;
    private JComboBox accountCombo;
    private NoOpAction3 f3Action;
    private NoOpAction2 f4Action;
    private CloseHotkeyAction f5Action;
    private PrintHotkeyAction f6Action;
    private NoOpAction f12Action;
    /**
     * Bound to Enter. It moves focus between fields instead of firing a button.
     */
    private FocusTransferAction enterAction;
    /**
     * Database access supplied by the public constructor. loadAccounts and printReport query
     * through it, so it must be set before either runs.
     */
    private Acesso acesso;

    /**
     * Creates only the hotkey action objects. It builds no widgets and sets no access object, so
     * the dialog is usable only through the Acesso constructor, which calls this one first.
     */
    public ImprimirChequesTransitoDialog(Frame parent, boolean modal) {
        super(parent, modal);
        this.f3Action = new NoOpAction3();
        this.f4Action = new NoOpAction2();
        this.f5Action = new CloseHotkeyAction();
        this.f6Action = new PrintHotkeyAction();
        this.f12Action = new NoOpAction();
        this.enterAction = new FocusTransferAction();
    }

    /**
     * The order matters: acesso is assigned before loadAccounts because that method queries
     * through it.
     */
    public ImprimirChequesTransitoDialog(Acesso acesso) {
        this((Frame) null, true);
        initComponents();
        centerDialog();
        this.acesso = acesso;
        loadAccounts();
        // Adding the first account to an empty combo selects it, and that fires onAccountChanged,
        // which switches to the single-account radio. Selecting the all-accounts radio again here
        // restores the intended default.
        this.allAccountsRadio.setSelected(true);
    }

    /**
     * Builds the three regions of the window: a header with title and icon (North), a content
     * panel with the month, radio and account controls (Center), and a footer with the buttons
     * (South). It then packs the window, although centerDialog later replaces the packed size.
     */
    private void initComponents() {
        this.buttonGroup1 = new ButtonGroup();
        this.headerPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.instructionLabel = new JLabel();
        this.iconLabel = new JLabel();
        this.footerPanel = new JPanel();
        this.buttonPanel = new JPanel();
        this.cancelButton = new JButton();
        this.printButton = new JButton();
        this.buttonSeparator = new JSeparator();
        this.previewButton = new JButton();
        this.contentPanel = new JPanel();
        this.topSeparator = new JSeparator();
        this.monthLabel = new JLabel();
        this.monthCombo = new JComboBox<>();
        this.allAccountsRadio = new JRadioButton();
        this.selectedAccountRadio = new JRadioButton();
        this.accountCombo = new JComboBox<>();

        // Closing the window disposes it, the same as closeDialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        this.headerPanel.setBackground(new Color(237, 237, 237));
        this.headerPanel.setPreferredSize(new Dimension(100, 65));
        this.titleLabel.setFont(new Font("Dialog", 1, 14));
        this.titleLabel.setText("CHEQUES EM TRÂNSITO");
        this.instructionLabel.setFont(new Font("Dialog", 0, 12));
        this.instructionLabel.setText("Selecione as opções para a impressão");
        this.iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout headerLayout = new GroupLayout(this.headerPanel);
        this.headerPanel.setLayout(headerLayout);
        // In these GroupLayout calls, 32767 lets a gap or component stretch to any width, so the
        // icon stays pushed to the right edge.
        headerLayout.setHorizontalGroup(headerLayout.createParallelGroup(1).add(headerLayout.createSequentialGroup().addContainerGap().add(headerLayout.createParallelGroup(1).add(this.titleLabel).add(this.instructionLabel)).addPreferredGap(0, 152, 32767).add(this.iconLabel).addContainerGap()));
        headerLayout.setVerticalGroup(headerLayout.createParallelGroup(1).add(headerLayout.createSequentialGroup().addContainerGap().add(headerLayout.createParallelGroup(1).add(headerLayout.createSequentialGroup().add(this.titleLabel).addPreferredGap(0).add(this.instructionLabel)).add(2, this.iconLabel, -1, -1, 32767)).addContainerGap()));
        getContentPane().add(this.headerPanel, "North");

        this.footerPanel.setPreferredSize(new Dimension(100, 50));
        this.footerPanel.setLayout(new BorderLayout());
        this.buttonPanel.setBackground(new Color(237, 237, 237));
        this.buttonPanel.setOpaque(false);
        this.cancelButton.setBackground(new Color(255, 255, 255));
        this.cancelButton.setFont(new Font("Dialog", 0, 11));
        this.cancelButton.setMnemonic('C');
        this.cancelButton.setText("F5 - Cancelar");
        // The button listeners only forward to the on* handlers, which keeps the handlers shared
        // with the hotkey hooks.
        this.cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ImprimirChequesTransitoDialog.this.onCancel(evt);
            }
        });
        this.printButton.setBackground(new Color(255, 255, 255));
        this.printButton.setFont(new Font("Dialog", 0, 11));
        this.printButton.setMnemonic('O');
        this.printButton.setText("F6 - Imprimir");
        this.printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ImprimirChequesTransitoDialog.this.onPrint(evt);
            }
        });
        this.buttonSeparator.setBackground(new Color(238, 238, 238));
        this.buttonSeparator.setForeground(new Color(183, 206, 228));
        this.previewButton.setBackground(new Color(255, 255, 255));
        this.previewButton.setFont(new Font("Dialog", 0, 11));
        this.previewButton.setMnemonic('O');
        this.previewButton.setText("F7 - Visualizar");
        this.previewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ImprimirChequesTransitoDialog.this.onPreview(evt);
            }
        });

        GroupLayout buttonLayout = new GroupLayout(this.buttonPanel);
        this.buttonPanel.setLayout(buttonLayout);
        buttonLayout.setHorizontalGroup(buttonLayout.createParallelGroup(1).add(buttonLayout.createSequentialGroup().addContainerGap().add(this.buttonSeparator, -2, -1, -2).addPreferredGap(0, 103, 32767).add(this.printButton).addPreferredGap(0).add(this.previewButton).addPreferredGap(0).add(this.cancelButton).addContainerGap()));
        buttonLayout.setVerticalGroup(buttonLayout.createParallelGroup(1).add(buttonLayout.createSequentialGroup().add(buttonLayout.createParallelGroup(1).add(buttonLayout.createSequentialGroup().add(16, 16, 16).add(this.buttonSeparator, -2, -1, -2)).add(buttonLayout.createSequentialGroup().add(16, 16, 16).add(buttonLayout.createParallelGroup(3).add(this.previewButton).add(this.printButton).add(this.cancelButton)))).addContainerGap()));
        this.footerPanel.add(this.buttonPanel, "Center");
        getContentPane().add(this.footerPanel, "South");

        this.contentPanel.setBackground(new Color(255, 255, 255));
        this.topSeparator.setBackground(new Color(239, 243, 231));
        this.topSeparator.setForeground(new Color(183, 206, 228));
        this.monthLabel.setText("Mês de referência do caixa");
        this.monthCombo.setBackground(new Color(255, 255, 255));
        this.monthCombo.setFont(new Font("Dialog", 0, 11));
        // The list order must stay January to December, because printReport turns the selected
        // index into the month number as index + 1.
        this.monthCombo.setModel(new DefaultComboBoxModel<>(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));
        this.monthCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ImprimirChequesTransitoDialog.this.onMonthChanged(evt);
            }
        });
        this.allAccountsRadio.setBackground(Color.white);
        // Both radios belong to one ButtonGroup, so selecting one clears the other. printReport
        // only checks whether the single-account radio is selected.
        this.buttonGroup1.add(this.allAccountsRadio);
        this.allAccountsRadio.setFont(new Font("Dialog", 0, 11));
        this.allAccountsRadio.setSelected(true);
        this.allAccountsRadio.setText("Todas as contas");
        this.allAccountsRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.selectedAccountRadio.setBackground(Color.white);
        this.buttonGroup1.add(this.selectedAccountRadio);
        this.selectedAccountRadio.setFont(new Font("Dialog", 0, 11));
        this.selectedAccountRadio.setText("Somente a conta selecionada");
        this.selectedAccountRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.accountCombo.setBackground(new Color(255, 255, 255));
        this.accountCombo.setFont(new Font("Dialog", 0, 11));
        // Any selection in the account combo, including the automatic one made while loading,
        // switches to the single-account radio through onAccountChanged.
        this.accountCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ImprimirChequesTransitoDialog.this.onAccountChanged(evt);
            }
        });

        GroupLayout contentLayout = new GroupLayout(this.contentPanel);
        this.contentPanel.setLayout(contentLayout);
        // The account combo is indented 29 pixels and can stretch, so it lines up under the radio
        // buttons and fills the width.
        contentLayout.setHorizontalGroup(contentLayout.createParallelGroup(1).add(this.topSeparator, -1, 468, 32767).add(2, contentLayout.createSequentialGroup().add(29, 29, 29).add(this.accountCombo, 0, 427, 32767).addContainerGap()).add(contentLayout.createSequentialGroup().addContainerGap().add(contentLayout.createParallelGroup(1).add(this.monthLabel).add(this.monthCombo, -2, 218, -2).add(contentLayout.createParallelGroup(2, false).add(1, this.allAccountsRadio, -1, -1, 32767).add(1, this.selectedAccountRadio, -1, -1, 32767))).addContainerGap(-1, 32767)));
        contentLayout.setVerticalGroup(contentLayout.createParallelGroup(1).add(contentLayout.createSequentialGroup().add(this.topSeparator, -2, 2, -2).addPreferredGap(0).add(this.monthLabel).addPreferredGap(0).add(this.monthCombo, -2, 21, -2).add(18, 18, 18).add(this.allAccountsRadio).addPreferredGap(0).add(this.selectedAccountRadio).addPreferredGap(0).add(this.accountCombo, -2, -1, -2).addContainerGap(24, 32767)));
        getContentPane().add(this.contentPanel, "Center");
        pack();
    }

    /**
     * Preview and Print differ only in the flag passed to printReport: true for preview, false for
     * print.
     */
    private void onPreview(ActionEvent evt) {
        printReport(true);
    }

    private void onCancel(ActionEvent evt) {
        closeDialog();
    }

    private void onPrint(ActionEvent evt) {
        printReport(false);
    }

    /**
     * Changing the month does nothing at once. The selected index is read only when printReport
     * runs.
     */
    private void onMonthChanged(ActionEvent evt) {
    }

    /**
     * Choosing an account means the user wants that account alone, so the single-account radio is
     * selected to match.
     */
    private void onAccountChanged(ActionEvent evt) {
        this.selectedAccountRadio.setSelected(true);
    }

    /**
     * F5 hook, which closes the dialog like the Cancel button.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * F6 hook, which prints directly without a preview, like the Print button.
     */
    protected void eventoF6() {
        printReport(false);
    }

    /**
     * Maps key codes to action names in the content panel's map for when the window is focused
     * (condition 2). The codes 114, 115, 116, 117, 123 and 10 are the standard virtual key codes
     * for F3, F4, F5, F6, F12 and Enter.
     */
    private void bindHotkeys() {
        this.contentPanel.getInputMap(2).put(KeyStroke.getKeyStroke(114, 0), "F3");
        this.contentPanel.getActionMap().put("F3", this.f3Action);
        this.contentPanel.getInputMap(2).put(KeyStroke.getKeyStroke(115, 0), "F4");
        this.contentPanel.getActionMap().put("F4", this.f4Action);
        this.contentPanel.getInputMap(2).put(KeyStroke.getKeyStroke(116, 0), "F5");
        this.contentPanel.getActionMap().put("F5", this.f5Action);
        this.contentPanel.getInputMap(2).put(KeyStroke.getKeyStroke(117, 0), "F6");
        this.contentPanel.getActionMap().put("F6", this.f6Action);
        this.contentPanel.getInputMap(2).put(KeyStroke.getKeyStroke(123, 0), "F12");
        this.contentPanel.getActionMap().put("F12", this.f12Action);
        this.contentPanel.getInputMap(2).put(KeyStroke.getKeyStroke(10, 0), "ENTER");
        this.contentPanel.getActionMap().put("ENTER", this.enterAction);
    }

    /**
     * Bound to F3. The action does nothing, so the key is taken and has no effect.
     */
    private class NoOpAction3 extends AbstractAction {
        private NoOpAction3() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
        }
    }

    /**
     * Bound to F4. The action does nothing.
     */
    private class NoOpAction2 extends AbstractAction {
        private NoOpAction2() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
        }
    }

    /**
     * Bound to F5. It closes the dialog, the same as eventoF5 and the Cancel button.
     */
    private class CloseHotkeyAction extends AbstractAction {
        private CloseHotkeyAction() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            ImprimirChequesTransitoDialog.this.closeDialog();
        }
    }

    /**
     * Bound to F6. It prints without a preview, the same as eventoF6.
     */
    private class PrintHotkeyAction extends AbstractAction {
        private PrintHotkeyAction() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            ImprimirChequesTransitoDialog.this.printReport(false);
        }
    }

    /**
     * Bound to F12. The action does nothing.
     */
    private class NoOpAction extends AbstractAction {
        private NoOpAction() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
        }
    }

    // Moves focus to the next component unless a button has focus
    private class FocusTransferAction extends AbstractAction {
        private FocusTransferAction() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            Component focusOwner = ImprimirChequesTransitoDialog.this.getFocusOwner();
            // The check compares the exact class, so only a plain JButton keeps focus. Enter on
            // any other component, including a JButton subclass, moves focus on.
            if (focusOwner.getClass() != JButton.class) {
                focusOwner.transferFocus();
            }
        }
    }

    /**
     * The only way the dialog closes from code. Cancel, F5 and the end of each report run all come
     * here.
     */
    private void closeDialog() {
        dispose();
    }

    /**
     * Sets a fixed 460x280 size that replaces the packed size, then places the window in the
     * centre of the screen. For example, on a 1920x1080 screen the position is x = (1920 - 460) /
     * 2 = 730 and y = (1080 - 280) / 2 = 400.
     */
    public void centerDialog() {
        setSize(460, 280);
        Dimension screenSize = getToolkit().getScreenSize();
        setLocation((int) (screenSize.getWidth() - getSize().getWidth()) / 2, (int) (screenSize.getHeight() - getSize().getHeight()) / 2);
    }


    /**
     * Fills the account combo with one item per active account of the configured organ, sorted by
     * ID_CONTA. Column 1 is the label built in SQL (id, bank name, account name and number), and
     * column 0 is the account id. An empty result leaves the combo empty.
     */
    private void loadAccounts() {
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO"
                + " WHERE C.ATIVO = 'S' AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " ORDER BY C.ID_CONTA";
        Vector matrix = this.acesso.getMatrizPura(sql);
        for (int i = 0; i < matrix.size(); i++) {
            Object[] row = (Object[]) matrix.get(i);
            // Each item pairs the display label (row[1]) with the account id (row[0]). printReport
            // later reads that id back through getId to filter by account.
            this.accountCombo.addItem(new CampoValor(Util.extrairStr(row[1]), Util.extrairStr(row[0])));
        }
    }

    /**
     * Builds one WHERE clause and uses it for both the count and the SELECT, so the count matches
     * the rows the report receives. For example, with MARÇO selected and the single-account radio
     * on, month is 2 + 1 = 3 and the clause gains "AND C.ID_CONTA = " plus the chosen id.
     */
    private void printReport(Boolean visualizar) {
        // ORDER BY 1 sorts by the first selected column, C.ID_CONTA. It is added only to the
        // report query and not to the count.
        String orderBy = "\nORDER BY 1";
        String sortField = "";
        int month = this.monthCombo.getSelectedIndex() + 1;
        String where = "WHERE C.ATIVO = 'S' \nAND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        if (this.selectedAccountRadio.isSelected()) {
            where = where + " AND C.ID_CONTA = " + ((CampoValor) this.accountCombo.getSelectedItem()).getId();
        }
        // The LEFT JOIN to CONTABIL_RECURSO keeps accounts that have no resource, with R columns
        // as null. So the count equals the number of accounts that pass the filter.
        String countSql = "SELECT count(*) \nFROM CONTABIL_CONTA C\nLEFT JOIN CONTABIL_RECURSO R ON  R.ID_RECURSO = C.ID_RECURSO\n" + where;
        // The first row's first column holds the count, read as a Number (Firebird 3 gives a BIGINT).
        int count = ((Number) this.acesso.getVector(countSql).get(0)[0]).intValue();
        String selectSql = "SELECT C.ID_CONTA, C.NOME, C.NUMERO, R.ID_RECURSO, R.NOME \nFROM CONTABIL_CONTA C\nLEFT JOIN CONTABIL_RECURSO R ON  R.ID_RECURSO = C.ID_RECURSO\n" + where;
        // The report receives the complete SELECT text along with the preview flag, the month
        // number and the count worked out above.
        RptChequeTransito report = new RptChequeTransito(this, this.acesso, selectSql + orderBy, visualizar, month, count);
        try {
            report.exibirRelatorio();
        } catch (Exception ex) {
            // A failure while showing the report is only logged at SEVERE level. The user gets no
            // message and the dialog still closes below.
            Logger.getLogger(ImprimirChequesTransitoDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The dialog closes after every attempt, whether it succeeded or failed, so printing again
        // means opening the dialog again.
        closeDialog();
    }
}
