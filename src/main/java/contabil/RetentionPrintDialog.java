/*
 * Collects the options for a withholding listing of IRRF and INSS, turns them into one SQL text,
 * and passes that text either to RptRetencaoIRRF for print or preview or to
 * ExportarRetencoesDialog for text export. initComponents builds the form. Listeners keep the
 * radio choices in step with what the user types or clicks. Supplier lookups through Funcao fill
 * the id and name fields and record their outcome in supplierFound, which the id field's focus
 * handler reads later. buildReport reads every control at the moment it runs and builds three
 * WHERE clauses for three UNION branches. It then adds listing, period, tax and MEI conditions and
 * picks an ORDER BY, and the exportMode flag decides which of the two consumers gets the result.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import relatorio.RptRetencaoIRRF;

/**
 * eventoF7 is marked as an override of a HotkeyDialog method. eventoF5 and eventoF6 follow the
 * same naming and match the F5 and F6 captions on the buttons.
 */
public class RetentionPrintDialog extends HotkeyDialog {

    private ButtonGroup reportGroup;
    /**
     * Despite its name, holds the four tax-scope radios (both taxes, INSS only, IRRF only, all
     * suppliers), so exactly one scope applies to each report.
     */
    private ButtonGroup supplierGroup;
    /**
     * Pairs monthlyRadio with periodRadio; buildReport only asks whether monthlyRadio is selected
     * and treats every other state as a date range.
     */
    private ButtonGroup periodGroup;
    /**
     * Chooses the source table for the first two UNION branches: liquidations by default, payments
     * when paymentBasisRadio is selected.
     */
    private ButtonGroup basisGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private JButton exportButton;
    /**
     * Holds the four listing radios; buildReport tests them in order and adds a supplier-type or
     * supplier-id condition for all but the general listing.
     */
    private ButtonGroup listingGroup;
    /**
     * Adds L.MEI = 'S' to the first two branches only, and only on the liquidation basis; the
     * basis radios enable and disable it.
     */
    private JCheckBox meiCheckBox;
    /**
     * Read twice by buildReport: it drops the retention-count condition from the third branch
     * (unless all suppliers is chosen) and becomes the valoresNaoRetidos flag passed on.
     */
    private JCheckBox unretainedCheckBox;
    /**
     * Its items run in calendar order, so the selected index plus one is the month number used in
     * the SQL.
     */
    private JComboBox monthComboBox;
    private JLabel connectorLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel southPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator buttonsSeparator;
    private JSeparator periodSeparator;
    private JSeparator reportSeparator;
    private JSeparator filterSeparator;
    private JLabel subtitleLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JRadioButton personOnlyRadio;
    private JRadioButton selectedSupplierRadio;
    private JRadioButton inssRadio;
    private JRadioButton irrfRadio;
    private JRadioButton bothTaxesRadio;
    private JRadioButton legalPersonRadio;
    private JRadioButton liquidatedBasisRadio;
    private JRadioButton allListingRadio;
    private JRadioButton monthlyRadio;
    private JRadioButton paymentBasisRadio;
    private JRadioButton periodRadio;
    private JRadioButton allSuppliersRadio;
    /**
     * Integer-only supplier id; its text is pasted straight into the SQL when the
     * selected-supplier listing is chosen.
     */
    private EddyNumericField supplierIdField;
    /**
     * Start and end dates are typed as dd/mm/yyyy through the mask and converted by Util helpers
     * inside buildReport.
     */
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;
    private JTextField supplierNameField;
    /**
     * Passed to every Funcao lookup and to the report and export dialogs; it is stored after
     * initComponents, and only event handlers read it.
     */
    private Acesso acesso;
    /**
     * True when the last id or name lookup found a supplier; onSupplierIdFocusLost clears both
     * supplier fields when it is false.
     */
    private boolean supplierFound = false;
    /**
     * Set only by onExportClicked and cleared inside buildReport after the export dialog is shown,
     * so print and preview, including the F6 and F7 keys, take the report path.
     */
    private boolean exportMode = false;

    /**
     * Creates every control, joins the radios to their groups, wires the listeners to the handler
     * methods below and lays out the three panels. The defaults chosen here are general listing,
     * monthly period, liquidation basis and both taxes. buildReport works from these states if the
     * user changes nothing.
     */
    private void initComponents() {
        listingGroup = new ButtonGroup();
        basisGroup = new ButtonGroup();
        periodGroup = new ButtonGroup();
        reportGroup = new ButtonGroup();
        supplierGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        buttonsSeparator = new JSeparator();
        previewButton = new JButton();
        exportButton = new JButton();
        contentPanel = new JPanel();
        topSeparator = new JSeparator();
        allListingRadio = new JRadioButton();
        personOnlyRadio = new JRadioButton();
        periodSeparator = new JSeparator();
        legalPersonRadio = new JRadioButton();
        startDateField = new EddyFormattedTextField();
        connectorLabel = new JLabel();
        endDateField = new EddyFormattedTextField();
        monthComboBox = new JComboBox<>();
        monthlyRadio = new JRadioButton();
        periodRadio = new JRadioButton();
        supplierIdField = new EddyNumericField();
        supplierNameField = new JTextField();
        selectedSupplierRadio = new JRadioButton();
        reportSeparator = new JSeparator();
        liquidatedBasisRadio = new JRadioButton();
        paymentBasisRadio = new JRadioButton();
        filterSeparator = new JSeparator();
        bothTaxesRadio = new JRadioButton();
        inssRadio = new JRadioButton();
        irrfRadio = new JRadioButton();
        allSuppliersRadio = new JRadioButton();
        unretainedCheckBox = new JCheckBox();
        meiCheckBox = new JCheckBox();

        // Closing the window frees it the same way the cancel button does through closeDialog.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("RETENÇÕES: IRRF - INSS");

        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath; getResource returns null if the image is absent,
        // and the ImageIcon constructor then fails.
        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Title and subtitle are stacked on the left and the icon on the right, pushed apart by a
        // gap of at least 155 that stretches with the dialog width.
        org.jdesktop.layout.GroupLayout headerLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        headerLayout.setHorizontalGroup(
            headerLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 155, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        headerLayout.setVerticalGroup(
            headerLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(headerLayout.createSequentialGroup()
                        .add(titleLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(subtitleLabel))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, iconLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Header goes NORTH, the button strip SOUTH and the option panel CENTER of the default
        // BorderLayout.
        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        southPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        southPanel.setLayout(new java.awt.BorderLayout());

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        // With opacity off, the background colour set just above is not painted, and southPanel
        // shows through behind the buttons.
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new java.awt.Color(255, 255, 255));
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Each button delegates to a one-line handler, so the button and its function key both end
        // in closeDialog or buildReport.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        printButton.setBackground(new java.awt.Color(255, 255, 255));
        printButton.setFont(new java.awt.Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPrintClicked(evt);
            }
        });

        buttonsSeparator.setBackground(new java.awt.Color(238, 238, 238));
        buttonsSeparator.setForeground(new java.awt.Color(183, 206, 228));

        previewButton.setBackground(new java.awt.Color(255, 255, 255));
        previewButton.setFont(new java.awt.Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPreviewClicked(evt);
            }
        });

        exportButton.setBackground(new java.awt.Color(255, 255, 255));
        exportButton.setFont(new java.awt.Font("Dialog", 0, 11));
        exportButton.setMnemonic('O');
        exportButton.setText("Exportar txt");
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExportClicked(evt);
            }
        });

        // Buttons sit right-aligned in the order Export, Print, Preview, Cancel, with the
        // separator spanning the full width above them.
        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(exportButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(printButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(previewButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonsSeparator)
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .add(buttonsSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(previewButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(printButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(exportButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // LINE_END keeps the button cluster pressed against the right edge of the south strip
        // whatever the dialog width.
        southPanel.add(buttonPanel, java.awt.BorderLayout.LINE_END);

        getContentPane().add(southPanel, java.awt.BorderLayout.SOUTH);

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));

        topSeparator.setBackground(new java.awt.Color(239, 243, 231));
        topSeparator.setForeground(new java.awt.Color(183, 206, 228));

        allListingRadio.setBackground(new java.awt.Color(255, 255, 255));
        listingGroup.add(allListingRadio);
        allListingRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        // General listing is the default, so a report built without touching the listing radios
        // adds no supplier condition.
        allListingRadio.setSelected(true);
        allListingRadio.setText("Listagem geral");
        allListingRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        personOnlyRadio.setBackground(new java.awt.Color(255, 255, 255));
        listingGroup.add(personOnlyRadio);
        personOnlyRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        personOnlyRadio.setText("Somente pessoa física");
        personOnlyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        legalPersonRadio.setBackground(new java.awt.Color(255, 255, 255));
        listingGroup.add(legalPersonRadio);
        legalPersonRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        legalPersonRadio.setText("Somente pessoa jurídica");
        legalPersonRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        startDateField.setForeground(new java.awt.Color(0, 0, 255));
        startDateField.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask fixes only the shape of the text; whether the date is valid is left to
        // Util.brToJavaDate and Util.parseSqlDate in buildReport.
        startDateField.setMask("##/##/####");
        startDateField.setName(""); // NOI18N
        // Typing in the start date switches to period mode so the range is used. endDateField has
        // no such listener, so typing only there leaves the current period choice unchanged.
        startDateField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onStartDateKeyPressed(evt);
            }
        });

        connectorLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        connectorLabel.setText("à");

        endDateField.setForeground(new java.awt.Color(0, 0, 255));
        endDateField.setFont(new java.awt.Font("Dialog", 1, 11));
        endDateField.setMask("##/##/####");
        endDateField.setName(""); // NOI18N

        monthComboBox.setBackground(new java.awt.Color(255, 255, 255));
        // Index 0 is January, so for example "MARÇO" at index 2 gives mes = 3 in buildReport.
        monthComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        monthlyRadio.setBackground(new java.awt.Color(255, 255, 255));
        periodGroup.add(monthlyRadio);
        monthlyRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        monthlyRadio.setSelected(true);
        monthlyRadio.setText("Mensal:");
        monthlyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        periodRadio.setBackground(new java.awt.Color(255, 255, 255));
        periodGroup.add(periodRadio);
        periodRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        periodRadio.setText("Período:");

        // Formatting is cleared and input limited to integers, so the id text can go into the SQL
        // as a number.
        supplierIdField.setDecimalFormat("");
        supplierIdField.setFont(new java.awt.Font("Dialog", 1, 11));
        supplierIdField.setIntegerOnly(true);
        supplierIdField.setName("ID_FORNECEDOR"); // NOI18N
        // Leaving the id field wipes both supplier fields unless the last lookup set
        // supplierFound.
        supplierIdField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                onSupplierIdFocusLost(evt);
            }
        });
        // keyReleased is used because by then the typed character is already in the field's text,
        // so each keystroke looks up the name for the whole id typed so far.
        supplierIdField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onSupplierIdKeyReleased(evt);
            }
        });

        supplierNameField.setFont(new java.awt.Font("Dialog", 1, 11));
        // Enter in the name field only switches the listing to the selected supplier; the search
        // itself runs when the field loses focus.
        supplierNameField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSupplierNameAction(evt);
            }
        });
        supplierNameField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                onSupplierNameFocusLost(evt);
            }
        });

        selectedSupplierRadio.setBackground(new java.awt.Color(255, 255, 255));
        listingGroup.add(selectedSupplierRadio);
        selectedSupplierRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        selectedSupplierRadio.setText("Somente o fornecedor selecionado");
        selectedSupplierRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        liquidatedBasisRadio.setBackground(new java.awt.Color(255, 255, 255));
        basisGroup.add(liquidatedBasisRadio);
        liquidatedBasisRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        liquidatedBasisRadio.setSelected(true);
        liquidatedBasisRadio.setText("Retenções pela liquidada");
        liquidatedBasisRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Choosing the liquidation basis re-enables the MEI option; choosing payments disables it,
        // but a box that was already ticked stays ticked.
        liquidatedBasisRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLiquidatedSelected(evt);
            }
        });

        paymentBasisRadio.setBackground(new java.awt.Color(255, 255, 255));
        basisGroup.add(paymentBasisRadio);
        paymentBasisRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        paymentBasisRadio.setText("Retenções pelos pagamentos");
        paymentBasisRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        paymentBasisRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPaymentSelected(evt);
            }
        });

        // Both-taxes is the default scope; it sets the same report flags as the all-suppliers
        // radio, and the two differ only in the WHERE clauses chosen at the top of buildReport.
        bothTaxesRadio.setBackground(new java.awt.Color(255, 255, 255));
        supplierGroup.add(bothTaxesRadio);
        bothTaxesRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        bothTaxesRadio.setSelected(true);
        bothTaxesRadio.setText("Fornecedor selecionados IRRF e INSS");
        bothTaxesRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        inssRadio.setBackground(new java.awt.Color(255, 255, 255));
        supplierGroup.add(inssRadio);
        inssRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        inssRadio.setText("Somente os fornecedores de INSS");
        inssRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        irrfRadio.setBackground(new java.awt.Color(255, 255, 255));
        supplierGroup.add(irrfRadio);
        irrfRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        irrfRadio.setText("Somente os fornecedores de IRRF");
        irrfRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        allSuppliersRadio.setBackground(new java.awt.Color(255, 255, 255));
        supplierGroup.add(allSuppliersRadio);
        allSuppliersRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        allSuppliersRadio.setText("Todos os fornecedores");
        allSuppliersRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        unretainedCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        unretainedCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
        unretainedCheckBox.setText("Considerar pagtos sem retenção");

        meiCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        meiCheckBox.setFont(new java.awt.Font("Dialog", 1, 11));
        meiCheckBox.setText("Considerar somente Micro Empreendedor Individual (MEI)");

        // Everything sits in one left-aligned column except the supplier id and name row, which is
        // indented by 17, and the period rows, which put the month box or the date pair beside
        // their radios.
        org.jdesktop.layout.GroupLayout contentPanelLayout = new org.jdesktop.layout.GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(topSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 471, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, periodSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 471, Short.MAX_VALUE)
            .add(reportSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 471, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, filterSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 471, Short.MAX_VALUE)
            .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(meiCheckBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(contentPanelLayout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(supplierIdField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(supplierNameField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
                    .add(contentPanelLayout.createSequentialGroup()
                        .add(liquidatedBasisRadio)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 74, Short.MAX_VALUE)
                        .add(unretainedCheckBox))
                    .add(contentPanelLayout.createSequentialGroup()
                        .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(contentPanelLayout.createSequentialGroup()
                                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(periodRadio)
                                    .add(monthlyRadio))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(contentPanelLayout.createSequentialGroup()
                                        .add(startDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(connectorLabel)
                                        .add(11, 11, 11)
                                        .add(endDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(monthComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 127, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                            .add(allListingRadio)
                            .add(personOnlyRadio)
                            .add(legalPersonRadio)
                            .add(selectedSupplierRadio)
                            .add(paymentBasisRadio)
                            .add(bothTaxesRadio)
                            .add(irrfRadio)
                            .add(inssRadio)
                            .add(allSuppliersRadio))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Rows go top to bottom: listing radios, supplier row, month and period rows, basis radios
        // with the unretained box, tax-scope radios, then the MEI box.
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
                .add(topSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(allListingRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(personOnlyRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(legalPersonRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(selectedSupplierRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(supplierIdField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(supplierNameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(periodSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(monthlyRadio)
                    .add(monthComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(periodRadio)
                    .add(connectorLabel)
                    .add(endDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(startDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(reportSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(liquidatedBasisRadio)
                    .add(unretainedCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(paymentBasisRadio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(10, 10, 10)
                .add(filterSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(bothTaxesRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(irrfRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(inssRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(allSuppliersRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(meiCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(19, Short.MAX_VALUE))
        );

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set in the layouts above.
        pack();
    }

    // </editor-fold>//GEN-END:initComponents

    private void onSupplierNameFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_onSupplierNameFocusLost
        // Hands the typed name to searchSupplier, which either fills the id and name fields or
        // clears both.
        searchSupplier(supplierNameField.getText());
    }//GEN-LAST:event_onSupplierNameFocusLost

    private void onSupplierIdKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onSupplierIdKeyReleased
        // Any key in the id field switches the listing to the selected supplier. A numeric id is
        // looked up at once and the name shown; text that is not an integer blanks the name
        // without a lookup, so supplierFound keeps its previous value.
        selectedSupplierRadio.setSelected(true);
        if (Util.isInteger(supplierIdField.getText())) {
            supplierNameField.setText(findSupplierName(Integer.parseInt(supplierIdField.getText())));
        } else {
            supplierNameField.setText("");
        }
    }//GEN-LAST:event_onSupplierIdKeyReleased

    private void onSupplierIdFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_onSupplierIdFocusLost
        // Relies on the flag left by the last findSupplierName or searchSupplier call; for
        // example, typing 999 with no matching supplier sets it false and leaving the field clears
        // it.
        if (!supplierFound) {
            supplierIdField.setText("");
            supplierNameField.setText("");
        }
    }//GEN-LAST:event_onSupplierIdFocusLost

    private void onPreviewClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPreviewClicked
        // Preview and F7 both call buildReport(true); print and F6 call buildReport(false).
        buildReport(true);
    }//GEN-LAST:event_onPreviewClicked

    private void onCancelClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCancelClicked
        closeDialog();
    }//GEN-LAST:event_onCancelClicked

    private void onPrintClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPrintClicked
        buildReport(false);
    }//GEN-LAST:event_onPrintClicked

    private void onExportClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onExportClicked
        // The flag has to be set before the call, because buildReport has no parameter for export
        // and checks only this field. The true argument has no effect on the export path.
        exportMode = true;
        buildReport(true);
    }//GEN-LAST:event_onExportClicked

    private void onStartDateKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onStartDateKeyPressed
        // Any key in the start date selects period mode, so buildReport uses the typed range
        // instead of the month box.
        periodRadio.setSelected(true);

    }//GEN-LAST:event_onStartDateKeyPressed

    private void onSupplierNameAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSupplierNameAction
        selectedSupplierRadio.setSelected(true);
    }//GEN-LAST:event_onSupplierNameAction

    private void onLiquidatedSelected(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onLiquidatedSelected
        // Only the liquidation basis can filter on L.MEI.
        meiCheckBox.setEnabled(true);
    }//GEN-LAST:event_onLiquidatedSelected

    private void onPaymentSelected(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPaymentSelected
        meiCheckBox.setEnabled(false);
    }//GEN-LAST:event_onPaymentSelected

    protected void eventoF5() {
        closeDialog();
    }

    protected void eventoF6() {
        buildReport(false);
    }

    @Override
    protected void eventoF7() {
        buildReport(true);
    }

    /**
     * Creates a new instance of RetentionPrintDialog
     */
    public RetentionPrintDialog(Acesso acesso, java.awt.Frame parent) {
        // initComponents runs before acesso is stored. No handler that uses acesso can fire until
        // the dialog is visible, so the order works.
        super(parent, false);
        initComponents();
        this.acesso = acesso;
    }

    /**
     * dispose releases the dialog's native resources; the options chosen are not kept.
     */
    private void closeDialog() {
        dispose();
    }

    /**
     * previa is passed only to RptRetencaoIRRF, true for preview and false for print. The SQL has
     * three UNION branches. filtroA covers TIPO_DESPESA EMO or SEO of the current exercise,
     * filtroB covers EMR or SER from earlier exercises, and filtroC covers EME or SEE entries
     * joined through CONTABIL_FICHA_EXTRA. Every later option appends to these strings, so the
     * order of the blocks below only affects the text, not which rows match.
     */
    private void buildReport(final Boolean previa) {
        String filtroA = "";
        String filtroB = "";
        String filtroC = "";
        String filtroD = "";
        String filtroE = "";
        // The all-suppliers scope filters by the first six characters of the expense code rather
        // than by the supplier's INSS or IRRF flags. Its third branch always requires at least one
        // CONTABIL_RETENCAO row, whatever the unretained box says.
        if (allSuppliersRadio.isSelected()) {
            filtroA = "WHERE substring(D.ID_DESPESA from 1 for 6) in ('339036', '339039', '449036', '449039', '449051') and E.TIPO_DESPESA IN ('EMO', 'SEO') AND "
                    + " E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                    + "AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio + "";
            // Earlier exercises are picked by ID_EXERCICIO below the current one, while the entry
            // date must still fall in the current year.
            filtroB = "WHERE substring(D.ID_DESPESA from 1 for 6) in ('339036', '339039', '449036', '449039', '449051') and E.TIPO_DESPESA IN ('EMR', 'SER') AND "
                    + " E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                    + "AND E.ID_EXERCICIO < " + AccountingDialogs.exercicio + " "
                    + "AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio + "";
            // RETENCAO_EXTRA IS NULL is spelled out because in SQL a NULL compared with <> 'S' is
            // unknown, not true, and those rows would otherwise drop out.
            filtroC = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE') AND  E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                    + "\nAND (select count(*) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = E.ID_REGEMPENHO) > 0\n"
                    + "\nAND (FH.RETENCAO_EXTRA <> 'S' OR FH.RETENCAO_EXTRA IS NULL)\n";
        } else {
            // Outside the all-suppliers scope, a supplier must have INSS or IRRF flagged 'S' to
            // appear in any branch.
            filtroA = "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND (F.INSS = 'S' OR F.IRRF = 'S')AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                    + "AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio + "";
            filtroB = "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') AND (F.INSS = 'S' OR F.IRRF = 'S')AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                    + "AND E.ID_EXERCICIO < " + AccountingDialogs.exercicio + " "
                    + "AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio + "";
            // Ticking the unretained box removes the retention-count test, so extra entries with
            // no CONTABIL_RETENCAO row are listed too.
            if (unretainedCheckBox.isSelected()) {
                filtroC = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE') AND (F.INSS = 'S' OR F.IRRF = 'S')AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                        + "AND (FH.RETENCAO_EXTRA <> 'S' OR FH.RETENCAO_EXTRA IS NULL)\n";
            } else {
                filtroC = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE') AND (F.INSS = 'S' OR F.IRRF = 'S')AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                        + "AND (select count(*) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = E.ID_REGEMPENHO) > 0\n"
                        + "\nAND (FH.RETENCAO_EXTRA <> 'S' OR FH.RETENCAO_EXTRA IS NULL)\n";
            }
        }

        String consultaFiltroB = "";
        String periodo = "";
        String periodoEspecial = "";
        String tituloRelatorio = "";
        String tituloOriginal = "";
        String referencia = "";
        String periodoInicio = "";
        String periodoFim = "";
        boolean mensal = false;
        String complemento = "";
        int mes = 1;
        // Both liquidations and payments are read under alias L, so the first two branches need
        // DATA, DOCUMENTO, VALOR and ID_REGEMPENHO from either table. L.MEI is only referenced
        // when the table is CONTABIL_LIQUIDACAO.
        String tabela = "CONTABIL_LIQUIDACAO";

        if (basisGroup.isSelected(paymentBasisRadio.getModel())) {
            tabela = "CONTABIL_PAGAMENTO";
        }

        // Eleven columns; the second and third branches select the same count in the same order so
        // the UNION lines up, and the ORDER BY positions refer to this list.
        String consulta = "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, L.VALOR, L.ID_REGEMPENHO, F.ID_ORGAO\n"
                + "FROM " + tabela + " L"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // Each listing case appends the same condition to all three branches. The code pairs
        // F.ID_TIPO = 2 with the "PESSOA FISICA" title and F.ID_TIPO = 1 with "PESSOA JURIDICA".
        if (listingGroup.isSelected(allListingRadio.getModel())) {  //Listagem Geral
            tituloRelatorio = "LISTAGEM GERAL DE RETENÇÕES";
        } else if (listingGroup.isSelected(personOnlyRadio.getModel())) {    //Somente pessoa física
            tituloRelatorio = "LISTAGEM GERAL DE RETENÇÕES: PESSOA FISICA";
            filtroA += " AND F.ID_TIPO = 2";
            filtroB += " AND F.ID_TIPO = 2";
            filtroC += " AND F.ID_TIPO = 2";
        } else if (listingGroup.isSelected(legalPersonRadio.getModel())) {  //Somente pessoa jurídica
            tituloRelatorio = "LISTAGEM GERAL DE RETENÇÕES: PESSOA JURIDICA";
            filtroA += " AND F.ID_TIPO = 1";
            filtroB += " AND F.ID_TIPO = 1";
            filtroC += " AND F.ID_TIPO = 1";
        } else if (listingGroup.isSelected(selectedSupplierRadio.getModel())) {  //Somente o fornecedor selecionado
            // The title takes whatever name text is in the field, even if the lookup never
            // succeeded.
            tituloRelatorio = "LISTAGEM RETENÇÕES: " + supplierNameField.getText();
            // An empty id is replaced by "0" in the field itself, so the condition stays valid SQL
            // and the field shows 0 afterwards.
            if (supplierIdField.getText().length() == 0) {
                supplierIdField.setText("0");
            }
            filtroA += " AND F.ID_FORNECEDOR = " + supplierIdField.getText();
            filtroB += " AND F.ID_FORNECEDOR = " + supplierIdField.getText();
            filtroC += " AND F.ID_FORNECEDOR = " + supplierIdField.getText();
        }

        // Monthly: choosing "MARÇO" gives mes = 3 and EXTRACT(MONTH FROM L.DATA) = 3. Together
        // with the year condition already in A and B, this keeps March of the current exercise.
        if (monthlyRadio.isSelected()) {
            referencia = "REFERÊNCIA: " + monthComboBox.getSelectedItem().toString() + "/" + AccountingDialogs.exercicio + "  -  " + complemento;
            mes = monthComboBox.getSelectedIndex() + 1;
            mensal = true;
            filtroA += " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
            filtroB += " AND EXTRACT(MONTH FROM L.DATA) = " + mes + "\n";
            // The third branch reads its date from P on the payment basis and from E on the
            // liquidation basis, matching the FROM clause chosen in tipoTabela.
            if (tabela.equals("CONTABIL_PAGAMENTO")) {
                filtroC += " AND EXTRACT(MONTH FROM P.DATA) = " + mes + "\n";
            } else {
                filtroC += " AND EXTRACT(MONTH FROM E.DATA) = " + mes + "\n";
            }
        } else {
            // BETWEEN includes both end dates. A and B still require the date's year to equal the
            // exercise, so a range crossing into another year only returns its part inside the
            // exercise.
            referencia = "PERÍODO DE " + startDateField.getText() + " À " + endDateField.getText() + "  -  " + complemento;
            // periodoInicio and periodoFim go only to the report; the SQL uses the brToJavaDate
            // form of the same text.
            periodoInicio = Util.parseSqlDate(startDateField.getText());
            periodoFim = Util.parseSqlDate(endDateField.getText());
            mensal = false;
            filtroA += " AND L.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(startDateField.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(endDateField.getText())) + "\n";
            filtroB += " AND L.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(startDateField.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(endDateField.getText())) + "\n";
            if (tabela.equals("CONTABIL_PAGAMENTO")) {
                filtroC += " AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(startDateField.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(endDateField.getText())) + "\n";
            } else {
                filtroC += " AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(startDateField.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(endDateField.getText())) + "\n";
            }
        }
        // These flags tell RptRetencaoIRRF which taxes to report; only the INSS-only and IRRF-only
        // cases also narrow the SQL.
        boolean inss = false;
        boolean irrf = false;
        // The single-tax choices append to all three branches and add " - INSS" or " - IRRF" to
        // the title.
        if (inssRadio.isSelected()) {   //Somente fornecedores de INSS
            filtroA += " AND F.INSS = 'S'";
            filtroB += " AND F.INSS = 'S'";
            filtroC += " AND F.INSS = 'S'";
            inss = true;
            tituloRelatorio = tituloRelatorio + " - INSS";
        } else if (irrfRadio.isSelected()) {   //Somente fornecedores de IRRF
            filtroA += " AND F.IRRF = 'S'";
            filtroB += " AND F.IRRF = 'S'";
            filtroC += " AND F.IRRF = 'S'";
            irrf = true;
            tituloRelatorio = tituloRelatorio + " - IRRF";
        } else {
            // Both branches set the same flags and suffix; the all-suppliers difference lies in
            // the WHERE clauses picked at the start.
            if (bothTaxesRadio.isSelected()) {  //Fornecedor com irrf e inss
                irrf = true;
                inss = true;
                tituloRelatorio = tituloRelatorio + " - IRRF & INSS";
            } else {    //Todos os fornecedores
                irrf = true;
                inss = true;
                tituloRelatorio = tituloRelatorio + " - IRRF & INSS";
            }
        }

        // MEI only applies to the liquidation basis
        if (meiCheckBox.isSelected() && !basisGroup.isSelected(paymentBasisRadio.getModel())) {
            // The third branch never gets this condition. The basis check above is what keeps MEI
            // off payment queries, because a disabled checkbox can still be ticked.
            filtroA += " AND L.MEI = 'S'";
            filtroB += " AND L.MEI = 'S'";
        }

        // Positions refer to the select list: 11 is F.ID_ORGAO, 8 is F.NOME and 1 is the date, so
        // the report is grouped by body, then supplier name, then date.
        String ordenar = " ORDER BY 11, 8, 1";
        boolean valoresNaoRetidos = false;

        // The same flag reaches the report as valoresNaoRetidos and the export dialog as
        // setModoAgrupado.
        if (unretainedCheckBox.isSelected()) {
            valoresNaoRetidos = true;
        }

        // Second branch: same columns and joins as the first, combined with filtroB. UNION, not
        // UNION ALL, so a row identical across branches appears once.
        consultaFiltroB += "\nunion select L.DATA, E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, L.VALOR, L.ID_REGEMPENHO, F.ID_ORGAO\n"
                + "FROM " + tabela + " L"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        String tipoTabela = "";
        if (tabela.equals("CONTABIL_PAGAMENTO")) {
            // Payment basis: extra-budget payments from CONTABIL_PAGAMENTO P, with the unit column
            // filled by cast(0 as VARCHAR(8)) so the column count and type match the other
            // branches.
            tipoTabela = "\nunion select P.DATA, E.ID_EMPENHO, E.NUMERO, cast(0 as VARCHAR(8)), E.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, P.VALOR, E.ID_REGEMPENHO, F.ID_ORGAO\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        } else {
            // Liquidation basis: the extra-budget commitment supplies its own date and value,
            // since this branch has no liquidation table.
            tipoTabela = "\nunion select E.DATA, E.ID_EMPENHO, E.NUMERO, cast(0 as VARCHAR(8)), E.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, E.VALOR, E.ID_REGEMPENHO, F.ID_ORGAO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        }
        // Writes the assembled SQL to standard output with the report ordering, before the export
        // path changes ordenar.
        System.out.println(consulta + filtroA + consultaFiltroB + filtroB + tipoTabela + filtroC + ordenar);

        if (exportMode) {
            // Export ordering by position: 7 is F.CPF_CNPJ, 11 is F.ID_ORGAO, 1 is the date and 8
            // is F.NOME, so rows are grouped by taxpayer number first.
            ordenar = " ORDER BY 7, 11, 1, 8";
            ExportarRetencoesDialog exportDialog = new ExportarRetencoesDialog(acesso, this);
            exportDialog.setSqlConsulta(consulta + filtroA + consultaFiltroB + filtroB + tipoTabela + filtroC + ordenar);
            exportDialog.setModoAgrupado(valoresNaoRetidos);
            exportDialog.setLocationRelativeTo(this);
            exportDialog.setVisible(true);
            // Clearing the flag here sends the next print or preview to the report again.
            exportMode = false;
        } else {
            // The report receives the full SQL and, separately, filtroC, plus the title, reference
            // text, period data, month number and tax flags built above.
            new RptRetencaoIRRF(acesso, previa, consulta + filtroA + consultaFiltroB + filtroB + tipoTabela + filtroC + ordenar, tituloRelatorio, referencia,
                    mensal, periodoInicio, periodoFim, mes, filtroC, irrf, inss, this, valoresNaoRetidos).exibirRelatorio();
        }
    }

    private String findSupplierName(int idFornecedor) {
        // Looks the supplier up in the current body from AccountingDialogs.ConfigData. A null
        // result means not found and yields an empty name with supplierFound false.
        String nome = Funcao.buscarNomeFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, idFornecedor);
        if (nome != null) {
            supplierFound = true;
            return nome;
        }
        supplierFound = false;
        return "";
    }

    private void searchSupplier(String consulta) {
        // A non-null result is read as id at index 0 and name at index 1. null clears both fields
        // and sets supplierFound false, so leaving the id field afterwards keeps them empty.
        String[] dados = Funcao.buscarFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, consulta, "Fornecedores similares");
        if (dados != null) {
            supplierFound = true;
            supplierIdField.setText(dados[0]);
            supplierNameField.setText(dados[1]);
        } else {
            supplierFound = false;
            supplierIdField.setText("");
            supplierNameField.setText("");
        }
    }
}
