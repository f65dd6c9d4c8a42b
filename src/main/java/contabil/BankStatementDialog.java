/*
 * Collects the options for a bank statement report in a modal Swing dialog, turns them into one
 * SQL query string, and hands that query with the period and filter settings to one of two report
 * classes. The (Acesso, String) constructor builds every widget through initializeComponents and
 * sets its default choices. The buttons and the F5, F6 and F7 hooks all lead to closeDialog or
 * generateReport. generateReport reads the widget state when it is called, puts together the
 * query, runs the report as a preview or a print, and then disposes the dialog. The (Frame,
 * boolean) constructor on its own builds no widgets, so every widget field stays null unless
 * initializeComponents runs.
 */
package contabil;

import componente.Acesso;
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.tesouraria.RptBoletimBanco;
import relatorio.tesouraria.RptBoletimBancoTipo;

/**
 * Subclass of HotkeyDialog whose eventoF5, eventoF6 and eventoF7 overrides do the same work as the
 * Cancel, Print and Preview buttons, matching the key names shown in the button labels.
 */
public class BankStatementDialog extends HotkeyDialog {

    /**
     * Groups monthlyRadio and periodRadio so only one period mode is chosen; generateReport tests
     * only monthlyRadio and treats any other state as a date range.
     */
    private ButtonGroup periodGroup;
    /**
     * Groups cardOrderRadio and numberOrderRadio; generateReport reads this group through
     * isSelected on each button's model.
     */
    private ButtonGroup orderGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    /**
     * Groups accountingRadio and reconciledRadio; only reconciledRadio is tested, so any state
     * other than reconciled gives the accounting query and title.
     */
    private ButtonGroup reportTypeGroup;
    /**
     * Groups normalRadio, balanceOnlyRadio and movementOnlyRadio; the choice reaches the report as
     * two booleans, and both false means Normal.
     */
    private ButtonGroup filterGroup;
    /**
     * Decides both the report class (RptBoletimBancoTipo when checked) and whether C.TIPO_CONTA
     * leads the ORDER BY clause.
     */
    private JCheckBox groupByTypeCheck;
    /**
     * When checked, generateReport adds an ATIVO = 'S' condition to the WHERE clause.
     */
    private JCheckBox inactiveAccountsCheck;
    /**
     * Holds the twelve month names in calendar order; the selected index plus one becomes the
     * month number sent to the report.
     */
    private JComboBox monthCombo;
    private JLabel toLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator separator;
    private JLabel subtitleLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JRadioButton reconciledRadio;
    private JRadioButton accountingRadio;
    private JRadioButton cardOrderRadio;
    private JRadioButton monthlyRadio;
    private JRadioButton movementOnlyRadio;
    private JRadioButton normalRadio;
    private JRadioButton numberOrderRadio;
    private JRadioButton periodRadio;
    private JRadioButton balanceOnlyRadio;
    /**
     * Start of the date range, masked as ##/##/####; its text is read only when periodRadio is
     * selected.
     */
    private EddyFormattedTextField startDateField;
    /**
     * End of the date range, with the same mask and the same rule as startDateField.
     */
    private EddyFormattedTextField endDateField;
    /**
     * Passed unchanged to whichever report constructor generateReport calls.
     */
    private Acesso access;
    /**
     * Forwarded only to RptBoletimBanco, the ungrouped report; RptBoletimBancoTipo gets no organ
     * argument.
     */
    private String organ;

    /**
     * Creates every widget, sets the default choices (accounting, card order, monthly, normal),
     * wires the listeners, and places the header north, the options center and the buttons south
     * before packing. It must run before generateReport, which reads all of these fields.
     */
    private void initializeComponents() {

        reportTypeGroup = new ButtonGroup();
        orderGroup = new ButtonGroup();
        periodGroup = new ButtonGroup();
        filterGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        separator = new JSeparator();
        previewButton = new JButton();
        contentPanel = new JPanel();
        accountingRadio = new JRadioButton();
        reconciledRadio = new JRadioButton();
        cardOrderRadio = new JRadioButton();
        numberOrderRadio = new JRadioButton();
        startDateField = new EddyFormattedTextField();
        toLabel = new JLabel();
        endDateField = new EddyFormattedTextField();
        monthCombo = new JComboBox<>();
        monthlyRadio = new JRadioButton();
        periodRadio = new JRadioButton();
        groupByTypeCheck = new JCheckBox();
        normalRadio = new JRadioButton();
        balanceOnlyRadio = new JRadioButton();
        movementOnlyRadio = new JRadioButton();
        inactiveAccountsCheck = new JCheckBox();

        // Closing the window disposes the dialog, the same result as closeDialog.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("BOLETIM DE BANCOS");

        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath root; if the resource is missing, getResource
        // returns null and building the ImageIcon fails.
        iconLabel.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);

        // Stacks the title and subtitle on the left and pushes the icon to the right edge with a
        // gap that grows from 92 pixels.
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(headerPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(titleLabel)
                        .add(subtitleLabel))
                    .addPreferredGap(LayoutStyle.RELATED, 92, Short.MAX_VALUE)
                    .add(iconLabel)
                    .addContainerGap())
        );

        // Bottom-aligns the two text labels beside the icon, with 12 pixels below the subtitle.
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(headerPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(headerPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                        .add(iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(headerPanelLayout.createSequentialGroup()
                            .add(0, 0, Short.MAX_VALUE)
                            .add(titleLabel)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(subtitleLabel)
                            .add(12, 12, 12)))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new Color(250, 250, 250));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Cancel goes through onCancel to closeDialog and builds no report.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        printButton.setBackground(new Color(250, 250, 250));
        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        // Print calls generateReport(false), the same path that eventoF6 uses.
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrint(evt);
            }
        });

        separator.setForeground(new Color(183, 206, 228));

        previewButton.setBackground(new Color(250, 250, 250));
        previewButton.setFont(new Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        // Preview calls generateReport(true), the same path that eventoF7 uses.
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPreview(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);

        // Right-aligns the three buttons behind a gap of at least 55 pixels and stretches the
        // separator across the full panel width.
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                    .addContainerGap(55, Short.MAX_VALUE)
                    .add(printButton)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(previewButton)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(cancelButton)
                    .addContainerGap())
                .add(separator)
        );

        // Puts a 4-pixel separator above a baseline-aligned row of buttons; preview and cancel are
        // fixed at 25 pixels high.
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                    .add(separator, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );

        footerPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        contentPanel.setBackground(new Color(255, 255, 255));

        accountingRadio.setBackground(new Color(255, 255, 255));
        reportTypeGroup.add(accountingRadio);
        accountingRadio.setFont(new Font("Dialog", 0, 11));
        // Accounting is the default; because only reconciledRadio is tested, this default leads to
        // the CONTÁBIL title and the non-distinct query.
        accountingRadio.setSelected(true);
        accountingRadio.setText("Boletim contábil");
        accountingRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        reconciledRadio.setBackground(new Color(255, 255, 255));
        reportTypeGroup.add(reconciledRadio);
        reconciledRadio.setFont(new Font("Dialog", 0, 11));
        reconciledRadio.setText("Boletim conciliado");
        reconciledRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        cardOrderRadio.setBackground(new Color(255, 255, 255));
        orderGroup.add(cardOrderRadio);
        cardOrderRadio.setFont(new Font("Dialog", 0, 11));
        // Card order is the default, so with grouping off the query ends with ORDER BY C.ID_CONTA
        // unless the user changes it.
        cardOrderRadio.setSelected(true);
        cardOrderRadio.setText("Ordem de ficha");
        cardOrderRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        numberOrderRadio.setBackground(new Color(255, 255, 255));
        orderGroup.add(numberOrderRadio);
        numberOrderRadio.setFont(new Font("Dialog", 0, 11));
        numberOrderRadio.setText("Ordem de Número");
        numberOrderRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        startDateField.setForeground(new Color(0, 0, 255));
        startDateField.setFont(new Font("Dialog", 0, 11));
        // The end field uses the same mask; generateReport passes both texts to Util.parseSqlDate.
        startDateField.setMask("##/##/####");
        startDateField.setName("");

        toLabel.setFont(new Font("Dialog", 0, 11));
        toLabel.setText("à");

        endDateField.setForeground(new Color(0, 0, 255));
        endDateField.setFont(new Font("Dialog", 0, 11));
        endDateField.setMask("##/##/####");
        endDateField.setName("");

        monthCombo.setBackground(new Color(250, 250, 250));
        monthCombo.setFont(new Font("Dialog", 0, 11));
        // The order must stay January to December, because generateReport turns the selected index
        // into the month: MARÇO is at index 2, so monthIndex is 3. The model selects its first
        // item, so getSelectedItem does not return null.
        monthCombo.setModel(new DefaultComboBoxModel<String>(new String[] {"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        monthlyRadio.setBackground(new Color(255, 255, 255));
        periodGroup.add(monthlyRadio);
        monthlyRadio.setFont(new Font("Dialog", 0, 11));
        // Monthly is the default, so the date fields are ignored unless Período is chosen.
        monthlyRadio.setSelected(true);
        monthlyRadio.setText("Mensal:");
        monthlyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        periodRadio.setBackground(new Color(255, 255, 255));
        periodGroup.add(periodRadio);
        periodRadio.setFont(new Font("Dialog", 0, 11));
        periodRadio.setForeground(new Color(0, 0, 255));
        periodRadio.setText("Período:");
        periodRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        groupByTypeCheck.setBackground(new Color(255, 255, 255));
        groupByTypeCheck.setFont(new Font("Dialog", 0, 11));
        groupByTypeCheck.setText("Agrupar por conta movimento e vinculada");

        normalRadio.setBackground(new Color(255, 255, 255));
        filterGroup.add(normalRadio);
        normalRadio.setFont(new Font("Dialog", 0, 11));
        // Normal is the default, so both filter booleans start as false.
        normalRadio.setSelected(true);
        normalRadio.setText("Normal");
        normalRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        balanceOnlyRadio.setBackground(new Color(255, 255, 255));
        filterGroup.add(balanceOnlyRadio);
        balanceOnlyRadio.setFont(new Font("Dialog", 0, 11));
        balanceOnlyRadio.setText("Imprimir somente contas com saldo");
        balanceOnlyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        balanceOnlyRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBalanceFilter(evt);
            }
        });

        movementOnlyRadio.setBackground(new Color(255, 255, 255));
        filterGroup.add(movementOnlyRadio);
        movementOnlyRadio.setFont(new Font("Dialog", 0, 11));
        movementOnlyRadio.setText("Imprimir somente contas com movimento");
        movementOnlyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        movementOnlyRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onMovementFilter(evt);
            }
        });

        inactiveAccountsCheck.setBackground(new Color(255, 255, 255));
        inactiveAccountsCheck.setFont(new Font("Dialog", 0, 11));
        inactiveAccountsCheck.setText("Não Utilizar Contas Inativas");

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);

        // Keeps all options in one left-aligned column; the date row is start field, "à" label and
        // end field, each field 90 pixels wide, and the month combo stretches to match that row's
        // width.
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(contentPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(contentPanelLayout.createSequentialGroup()
                            .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(accountingRadio)
                                .add(contentPanelLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                    .add(GroupLayout.LEADING, monthCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(reconciledRadio)
                                        .add(contentPanelLayout.createSequentialGroup()
                                            .add(startDateField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(LayoutStyle.RELATED)
                                            .add(toLabel)
                                            .addPreferredGap(LayoutStyle.RELATED)
                                            .add(endDateField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))))
                                .add(balanceOnlyRadio)
                                .add(movementOnlyRadio)
                                .add(normalRadio)
                                .add(cardOrderRadio)
                                .add(numberOrderRadio))
                            .addContainerGap(140, Short.MAX_VALUE))
                        .add(contentPanelLayout.createSequentialGroup()
                            .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(inactiveAccountsCheck, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
                                .add(groupByTypeCheck, GroupLayout.PREFERRED_SIZE, 267, GroupLayout.PREFERRED_SIZE)
                                .add(periodRadio)
                                .add(monthlyRadio))
                            .add(0, 0, Short.MAX_VALUE))))
        );

        // Sets the vertical order: report type, month, date range, filters, the two checkboxes,
        // then the ordering choice, with fixed gaps of 11, 12 and 18 pixels between sections.
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(contentPanelLayout.createSequentialGroup()
                        .add(11, 11, 11)
                        .add(accountingRadio)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(reconciledRadio)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(monthlyRadio)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(monthCombo, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(periodRadio)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(startDateField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                            .add(toLabel)
                            .add(endDateField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                        .add(12, 12, 12)
                        .add(normalRadio)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(balanceOnlyRadio)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(movementOnlyRadio)
                        .add(12, 12, 12)
                        .add(inactiveAccountsCheck, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(groupByTypeCheck, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(cardOrderRadio)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(numberOrderRadio)
                        .addContainerGap(18, Short.MAX_VALUE))
            );
        
        
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes, including the 65-pixel header and the 50-pixel
        // footer.
        pack();
    }

    /**
     * Passes true as the visualizar flag that generateReport forwards to the report.
     */
    private void onPreview(ActionEvent evt) {
        generateReport(true);
    }

    private void onCancel(ActionEvent evt) {
        closeDialog();
    }

    /**
     * Passes false as the visualizar flag, the same value eventoF6 uses.
     */
    private void onPrint(ActionEvent evt) {
        generateReport(false);
    }

    private void onBalanceFilter(ActionEvent evt) {
    }

    private void onMovementFilter(ActionEvent evt) {
    }

    /**
     * The F5 hook does the same as the Cancel button.
     */
    @Override
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * The F6 hook does the same as the Print button.
     */
    @Override
    protected void eventoF6() {
        generateReport(false);
    }

    /**
     * The F7 hook does the same as the Preview button.
     */
    @Override
    protected void eventoF7() {
        generateReport(true);
    }

    /**
     * Only calls the superclass; no widget is created here, so generateReport cannot run on a
     * dialog built this way alone.
     */
    public BankStatementDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Makes a modal dialog with no owner frame, then builds the interface. access and organ are
     * set afterwards, which is enough because only generateReport reads them.
     */
    public BankStatementDialog(Acesso access, String organ) {
    	this(null,true);
        initializeComponents();
        this.organ = organ;
        this.access = access;
    }

    /**
     * Releases the window; generateReport also calls this after the report finishes.
     */
    private void closeDialog() {
        dispose();
    }

    /**
     * Builds the query in four parts from the current widget state, picks the report class from
     * groupByTypeCheck, passes the boxed visualizar flag to it, and disposes the dialog after the
     * report returns.
     */
    private void generateReport(Boolean visualizar) {
        // Every query is limited to non-cash accounts of the organ taken from
        // AccountingDialogs.ConfigData.idOrgao, not from the organ field. The trailing newline keeps
        // the appended filters on their own line. The final text is baseQuery + whereClause +
        // additionalFilters + orderClause, in that order.
        String whereClause = "WHERE C.CAIXA = 'N' AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + '\n';
        // Stays empty for the accounting report; the reconciled branch alone adds to it.
        String additionalFilters = "";
        String orderClause = "";
        String startDate = "";
        String endDate = "";
        // Stays 1 in period mode, while startDate and endDate stay empty in monthly mode; both
        // sets go to the report along with isMonthly.
        int monthIndex = 1;
        String baseQuery;
        String reportTitle;
        boolean isMonthly;
        String periodDescription;

        // Configure report type and query
        if (reconciledRadio.isSelected()) {
            // Limits the reconciled report to accounts whose TIPO_CONTA is 'M' or 'C'; the leading
            // space and trailing newline keep the query text separated.
            additionalFilters += " and C.TIPO_CONTA in ('M', 'C')\n";
            // Uses DISTINCT, and its first column is C.NUMERO where the accounting query uses
            // C.ID_CONTA; both queries select eight columns in the same positions, and the
            // concatenated column is also aliased NUMERO.
            baseQuery = "SELECT distinct C.NUMERO, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n" +
                    "FROM CONTABIL_CONTA C\n" +
                    "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                    "INNER JOIN CONTABIL_RECURSO R ON  R.ID_RECURSO = C.ID_RECURSO\n";
            reportTitle = "BOLETIM DE BANCOS CONCILIADO";
        } else {
            baseQuery = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n" +
                    "FROM CONTABIL_CONTA C\n" +
                    "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                    "INNER JOIN CONTABIL_RECURSO R ON  R.ID_RECURSO = C.ID_RECURSO\n";
            reportTitle = "BOLETIM DE BANCOS CONTÁBIL";
        }

        // Configure period settings
        if (monthlyRadio.isSelected()) {
            // Builds the heading from the month name and AccountingDialogs.exercicio, for example
            // "REFERÊNCIA: MARÇO/" followed by that value.
            periodDescription = "REFERÊNCIA: " + monthCombo.getSelectedItem().toString() + "/" + AccountingDialogs.exercicio;
            monthIndex = monthCombo.getSelectedIndex() + 1;
            isMonthly = true;
        } else {
            // The heading shows the raw masked text, while the values sent to the report are
            // converted by Util.parseSqlDate.
            periodDescription = "PERIODO DE " + startDateField.getText() + " A " + endDateField.getText();
            startDate = Util.parseSqlDate(startDateField.getText());
            endDate = Util.parseSqlDate(endDateField.getText());
            isMonthly = false;
        }

        // Configure ordering
        if (!groupByTypeCheck.isSelected()) {
            // Card order is selected at startup and a ButtonGroup keeps one button chosen, so one
            // of these two branches sets the clause.
            if (orderGroup.isSelected(cardOrderRadio.getModel())) {
                orderClause = "ORDER BY C.ID_CONTA";
            } else if (orderGroup.isSelected(numberOrderRadio.getModel())) {
                orderClause = "ORDER BY C.NUMERO";
            }
        } else {
            // Putting C.TIPO_CONTA first returns rows clustered by account type for the grouped
            // report.
            if (orderGroup.isSelected(cardOrderRadio.getModel())) {
                orderClause = "ORDER BY C.TIPO_CONTA, C.ID_CONTA";
            } else if (orderGroup.isSelected(numberOrderRadio.getModel())) {
                orderClause = "ORDER BY C.TIPO_CONTA, C.NUMERO";
            }
        }

        // Apply filters
        if (inactiveAccountsCheck.isSelected()) {
            // This text follows the newline already in whereClause. For example, reconciled with
            // inactive accounts excluded and card order gives "...ID_ORGAO = <organ>" on one line
            // and " AND C.ATIVO = 'S' and C.TIPO_CONTA in ('M', 'C')" on the next, then "ORDER BY
            // C.ID_CONTA".
            whereClause += " AND C.ATIVO = 'S'";
        }

        // Writes the full SQL text to standard output before the report runs.
        System.out.println(baseQuery + whereClause + additionalFilters + orderClause);
        
        // Unchecked grouping uses RptBoletimBanco, which also receives organ; checked grouping
        // uses RptBoletimBancoTipo with the same other arguments in the same order.
        if(!groupByTypeCheck.isSelected()) {
	        // Create report
	        new RptBoletimBanco(
	                this, access, visualizar,
	                baseQuery + whereClause + additionalFilters + orderClause,
	                periodDescription, isMonthly,
	                startDate, endDate, monthIndex,
	                balanceOnlyRadio.isSelected(),
	                reconciledRadio.isSelected(),
	                reportTitle, movementOnlyRadio.isSelected(),organ
	        ).exibirRelatorio();
        }
        else {
        	// Create report
	        new RptBoletimBancoTipo(
	                this, access, visualizar,
	                baseQuery + whereClause + additionalFilters + orderClause,
	                periodDescription, isMonthly,
	                startDate, endDate, monthIndex,
	                balanceOnlyRadio.isSelected(),
	                reconciledRadio.isSelected(),
	                reportTitle, movementOnlyRadio.isSelected()
	        ).exibirRelatorio();
        }

        // Runs after exibirRelatorio returns, so the dialog closes once the report has been shown
        // or printed.
        closeDialog();
    }
}
