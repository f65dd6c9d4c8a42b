/*
 * Collects options for a report of resources received and applied and hands them to RptRecursoRA
 * for printing or preview. The constructor that takes an Acesso builds the Swing form, fills the
 * account combo from the database through that Acesso, then resets the account choice to all
 * accounts. Buttons and the F5, F6 and F7 hotkeys all lead to either closing the dialog or
 * generateReport. The account radios, the combo, the inactive checkbox and the date fields are the
 * state that generateReport reads when it builds the report.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptRecursoRA;

/**
 * Dialog with hotkey handling inherited from HotkeyDialog; eventoF5, eventoF6 and eventoF7 below
 * are its key hooks.
 */
public class ResourceReportDialog extends HotkeyDialog
{
    /**
     * Makes the all-accounts and selected-account radios mutually exclusive, so at most one is
     * selected at a time.
     */
    private ButtonGroup accountGroup;
    private ButtonGroup spareGroupW;
    private ButtonGroup spareGroupB;
    private ButtonGroup spareGroupS;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup spareGroupO;
    private JCheckBox showInactiveCheck;
    private JCheckBox transfersCheck;
    private JLabel periodLabel;
    private JLabel toLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel buttonPanel;
    private JPanel footerPanel;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JSeparator middleSeparator;
    private JLabel instructionLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JRadioButton allAccountsRadio;
    private JRadioButton selectedAccountRadio;
    private JComboBox accountCombo;
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;
    /**
     * Database access used by loadAccounts and passed on to the report; it must be set before
     * loadAccounts runs.
     */
    private Acesso access;

    /**
     * Builds three regions on the content pane: header at NORTH, options at CENTER and buttons at
     * SOUTH, then sizes the window with pack.
     */
    private void initComponents()
    {
        spareGroupO = new ButtonGroup();
        spareGroupS = new ButtonGroup();
        spareGroupW = new ButtonGroup();
        accountGroup = new ButtonGroup();
        spareGroupB = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        instructionLabel = new JLabel();
        iconLabel = new JLabel();
        buttonPanel = new JPanel();
        footerPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        buttonSeparator = new JSeparator();
        previewButton = new JButton();
        contentPanel = new JPanel();
        topSeparator = new JSeparator();
        startDateField = new EddyFormattedTextField();
        toLabel = new JLabel();
        endDateField = new EddyFormattedTextField();
        middleSeparator = new JSeparator();
        allAccountsRadio = new JRadioButton();
        selectedAccountRadio = new JRadioButton();
        accountCombo = new JComboBox<>();
        transfersCheck = new JCheckBox();
        showInactiveCheck = new JCheckBox();
        periodLabel = new JLabel();

        // Closing the window releases the dialog, the same as the cancel path through closeDialog.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));
        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("RECURSOS RECEBIDOS E APLICADADOS");
        instructionLabel.setFont(new Font("Dialog", 0, 12));
        instructionLabel.setText("Selecione as opções para a impressão");
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        // Title and instruction are stacked on the left; the gap before the icon starts at 110 and
        // can grow without limit, so the icon stays pinned to the right edge.
        headerLayout.setHorizontalGroup(
            headerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(instructionLabel))
                .addPreferredGap(LayoutStyle.RELATED, 110, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        headerLayout.setVerticalGroup(
            headerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(headerLayout.createSequentialGroup()
                        .add(titleLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(instructionLabel))
                    .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        buttonPanel.setPreferredSize(new Dimension(100, 50));
        buttonPanel.setLayout(new BorderLayout());
        footerPanel.setBackground(new Color(237, 237, 237));
        // With opacity off, the background colour just set is not painted and the button panel
        // behind shows through.
        footerPanel.setOpaque(false);
        cancelButton.setBackground(new Color(255, 255, 255));
        cancelButton.setFont(new Font("Dialog", 0, 12));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Each button forwards to a private handler; unlike the F6 and F7 hotkeys, the print and
        // preview buttons leave the dialog open afterwards.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });
        printButton.setBackground(new Color(255, 255, 255));
        printButton.setFont(new Font("Dialog", 0, 12));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrintClicked(evt);
            }
        });
        buttonSeparator.setBackground(new Color(238, 238, 238));
        buttonSeparator.setForeground(new Color(183, 206, 228));
        previewButton.setBackground(new Color(255, 255, 255));
        previewButton.setFont(new Font("Dialog", 0, 12));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPreviewClicked(evt);
            }
        });
        GroupLayout footerLayout = new GroupLayout(footerPanel);
        footerPanel.setLayout(footerLayout);
        // The leading gap (at least 117, growing without limit) pushes the three buttons to the
        // right, while the separator spans the full width above them.
        footerLayout.setHorizontalGroup(
            footerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, footerLayout.createSequentialGroup()
                .addContainerGap(117, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(previewButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE)
        );
        footerLayout.setVerticalGroup(
            footerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, footerLayout.createSequentialGroup()
                .add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(footerLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        buttonPanel.add(footerPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        contentPanel.setBackground(new Color(255, 255, 255));
        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));
        startDateField.setForeground(new Color(0, 0, 0));
        startDateField.setFont(new Font("Dialog", 0, 11));
        // Each # accepts one digit, giving two digits, two digits and four digits separated by
        // slashes; generateReport converts this text with Util.parseSqlDate.
        startDateField.setMask("##/##/####");
        startDateField.setName("");
        toLabel.setFont(new Font("Dialog", 0, 11));
        toLabel.setText("à");
        endDateField.setForeground(new Color(0, 0, 0));
        endDateField.setFont(new Font("Dialog", 0, 11));
        endDateField.setMask("##/##/####");
        endDateField.setName("");
        allAccountsRadio.setBackground(Color.white);
        accountGroup.add(allAccountsRadio);
        allAccountsRadio.setFont(new Font("Dialog", 0, 11));
        // All accounts is the starting choice; the constructor sets it again after loading the
        // combo, because loading changes the radios.
        allAccountsRadio.setSelected(true);
        allAccountsRadio.setText("Todas as contas");
        allAccountsRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        selectedAccountRadio.setBackground(Color.white);
        accountGroup.add(selectedAccountRadio);
        selectedAccountRadio.setFont(new Font("Dialog", 0, 11));
        selectedAccountRadio.setText("Somente a conta selecionada");
        selectedAccountRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        accountCombo.setBackground(new Color(250, 250, 250));
        accountCombo.setFont(new Font("Dialog", 0, 11));
        // Any action on the combo switches to the selected-account radio. Swing also fires this
        // when the combo's selection changes from code, such as when the first item is added or
        // when setSelectedIndex(-1) is called, so filling the list also moves the radio.
        accountCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAccountSelected(evt);
            }
        });
        transfersCheck.setBackground(new Color(255, 255, 255));
        transfersCheck.setFont(new Font("Dialog", 0, 11));
        // Transfers are counted by default; the checkbox state goes straight to the report as its
        // last argument.
        transfersCheck.setSelected(true);
        transfersCheck.setText("Considerar Transferências financeiras");
        showInactiveCheck.setBackground(new Color(255, 255, 255));
        showInactiveCheck.setFont(new Font("Dialog", 0, 11));
        showInactiveCheck.setText("Mostrar contas inativas");
        // Toggling this reloads the combo so that inactive accounts are added or dropped.
        showInactiveCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onInactiveChanged(evt);
            }
        });
        periodLabel.setFont(new Font("Dialog", 0, 11));
        periodLabel.setText("Período:");
        GroupLayout contentLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentLayout);
        // Rows run top to bottom: separator, radios with the inactive checkbox, indented combo,
        // separator, period label, then both date fields and the transfers checkbox on one line.
        contentLayout.setHorizontalGroup(
            contentLayout.createParallelGroup(GroupLayout.LEADING)
            .add(topSeparator, GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, middleSeparator, GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE)
            .add(contentLayout.createSequentialGroup()
                .add(29, 29, 29)
                .add(accountCombo, 0, 445, Short.MAX_VALUE)
                .addContainerGap())
            .add(contentLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(contentLayout.createSequentialGroup()
                        .add(allAccountsRadio)
                        .addPreferredGap(LayoutStyle.RELATED, 158, Short.MAX_VALUE)
                        .add(showInactiveCheck)
                        .add(45, 45, 45))
                    .add(contentLayout.createSequentialGroup()
                        .add(selectedAccountRadio)
                        .addContainerGap(288, Short.MAX_VALUE))))
            .add(contentLayout.createSequentialGroup()
                .addContainerGap()
                .add(periodLabel)
                .addContainerGap(427, Short.MAX_VALUE))
            .add(contentLayout.createSequentialGroup()
                .add(25, 25, 25)
                .add(startDateField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(toLabel)
                .add(11, 11, 11)
                .add(endDateField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(transfersCheck)
                .addContainerGap(18, Short.MAX_VALUE))
        );
        // The radio and checkbox row and the date row are baseline-aligned groups, and the date
        // fields are fixed at 21 pixels high.
        contentLayout.setVerticalGroup(
            contentLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contentLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(allAccountsRadio)
                    .add(showInactiveCheck))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(selectedAccountRadio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(accountCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(middleSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(periodLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(startDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(toLabel)
                    .add(endDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(transfersCheck))
                .addContainerGap(46, Short.MAX_VALUE))
        );
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        pack();
    }

    /**
     * Choosing an account implies the user wants only that account, so the matching radio is
     * selected.
     */
    private void onAccountSelected(ActionEvent evt)
    {
        selectedAccountRadio.setSelected(true);
    }

    private void onPreviewClicked(ActionEvent evt)
    {
        generateReport(true);
    }

    private void onCancelClicked(ActionEvent evt)
    {
        closeDialog();
    }

    private void onPrintClicked(ActionEvent evt)
    {
        generateReport(false);
    }

    /**
     * After the reload the combo has its first account selected, if any, and the listener above
     * has moved the radio to selected-account.
     */
    private void onInactiveChanged(ActionEvent evt)
    {
        loadAccounts();
    }

    /**
     * F5 mirrors the cancel button.
     */
    protected void eventoF5()
    {
        closeDialog();
    }

    /**
     * F6 prints like the print button but then also closes the dialog.
     */
    protected void eventoF6()
    {
        generateReport(false);
        closeDialog();
    }

    /**
     * F7 previews like the preview button but then also closes the dialog.
     */
    @Override
    protected void eventoF7()
    {
        generateReport(true);
        closeDialog();
    }

    /**
     * This rebuilds the account list for the organ in AccountingDialogs.ConfigData.idOrgao. Only
     * rows with ATIVO = 'S' are kept unless "Mostrar contas inativas" is checked.
     */
    private void loadAccounts()
    {
        // The list is cleared first so that repeated reloads from the inactive checkbox do not
        // duplicate entries.
        accountCombo.removeAllItems();
        String filter = "";
        // An empty filter leaves the query unrestricted on ATIVO, so inactive accounts are
        // included.
        if (!showInactiveCheck.isSelected())
        {
            filter = " AND C.ATIVO = 'S'";
        }

        // Column 0 is the account id and column 1 a display text joining the id, bank name,
        // account name and account number; rows are ordered by account id.
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO "
                + "FROM CONTABIL_CONTA C "
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + "WHERE  C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + filter + " "
                + "ORDER BY C.ID_CONTA";
        // Each element of the returned Vector is one row as an Object array, indexed by the column
        // order of the SELECT.
        Vector matrizPura = access.getMatrizPura(sql);

        for (int i = 0; i < matrizPura.size(); i++)
        {
            Object linha[] = (Object[]) matrizPura.get(i);
            // Each item is built from the display text and the id, in that order; generateReport
            // reads the id back through getId.
            accountCombo.addItem(new componente.CampoValor(Util.extrairStr(linha[1]), Util.extrairStr(linha[0])));
        }
    }

    /**
     * Only sets up the dialog through HotkeyDialog; it builds no components and sets no Acesso, so
     * the other constructor is the one that produces a usable form.
     */
    public ResourceReportDialog(Frame frame, boolean modal)
    {
        super(frame, modal);
    }

    /**
     * The form is non-modal. initComponents must run first so the combo exists, and access must be
     * set before loadAccounts queries through it.
     */
    public ResourceReportDialog(Acesso acesso, Frame frame)
    {
        this(frame, false);
        initComponents();
        this.access = acesso;
        loadAccounts();
        // Clearing the selection fires the combo listener, which selects the selected-account
        // radio; the next line must therefore come after it to restore all accounts.
        accountCombo.setSelectedIndex(-1);
        allAccountsRadio.setSelected(true);
    }

    private void closeDialog()
    {
        dispose();
    }

    /**
     * preview is true for preview (F7 or the preview button) and false for print. It is passed to
     * RptRecursoRA unchanged.
     */
    private void generateReport(boolean preview)
    {
        // Zero is what the report receives for all accounts, and also when selected-account is
        // chosen but the combo has no selection.
        int accountId = 0;
        // Both dates are converted from the masked field text to the form Util.parseSqlDate
        // returns before being passed to the report.
        String de = Util.parseSqlDate(startDateField.getText());
        String ate = Util.parseSqlDate(endDateField.getText());
        // Index -1 means nothing is selected, for example just after the constructor reset or when
        // the list is empty; the cast below would fail on a null item, so the index check guards
        // it.
        if (selectedAccountRadio.isSelected() && accountCombo.getSelectedIndex() >= 0)
        {
            accountId = Util.extrairInteiro(((componente.CampoValor) accountCombo.getSelectedItem()).getId());
        }
        // Builds the report with the dialog as owner, the shared Acesso, the mode flag, both
        // dates, the account id and the transfers flag, then shows it at once.
        new RptRecursoRA(this, access, preview, de, ate, accountId, transfersCheck.isSelected()).exibirRelatorio();
    }
}
