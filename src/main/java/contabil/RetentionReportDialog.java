/*
 * Collects filters for a grouped retention report, turns them into one SQL statement and passes it
 * to RptRetencao to print or preview. The Acesso constructor builds the widgets, stores the
 * connection, fills the retention combo and leaves it with nothing selected. The supplier id and
 * name fields look each other up through Funcao, and both lookups write the shared supplierFound
 * flag, which the id field's focus-lost handler reads to clear an entry that did not resolve. The
 * buttons and the F5–F7 hotkeys lead to either generateReport or closeDialog, and generateReport
 * disposes the dialog once the report has been shown.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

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
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptRetencao;

/**
 * Overrides the eventoF5, eventoF6 and eventoF7 hooks of HotkeyDialog so the function keys do what
 * the three footer buttons do.
 */
public class RetentionReportDialog extends HotkeyDialog {

    /**
     * Chooses between all retentions and the single retention picked in retentionComboBox, and
     * generateReport applies the picked one only if this group selects radioSelectedRetention.
     */
    private ButtonGroup scopeGroup;
    private ButtonGroup reportGroup;
    /**
     * Chooses between a single month from monthComboBox and a free range typed into the two date
     * fields.
     */
    private ButtonGroup periodGroup;
    /**
     * Chooses whether the report is driven by liquidation dates or payment dates, which picks the
     * SELECT statement, the date column used in every filter, and whether the MEI box is enabled.
     */
    private ButtonGroup dateTypeGroup;
    private JButton buttonCancel;
    private JButton buttonPrint;
    private JButton buttonPreview;
    /**
     * Holds four exclusive choices (general, physical person, legal person, one supplier), and
     * each choice sets the report title and may add a supplier filter.
     */
    private ButtonGroup listTypeGroup;
    /**
     * Takes effect only while radioDateLiquidation is selected, because generateReport checks both
     * the box and that radio.
     */
    private JCheckBox meiCheckBox;
    /**
     * Lists the months in calendar order, so generateReport turns the selected index into the
     * month number by adding one.
     */
    private JComboBox monthComboBox;
    private JLabel labelTo;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator separatorHeader;
    private JSeparator separatorButtons;
    private JSeparator separatorMiddle;
    private JSeparator separatorBottom;
    private JLabel subtitleLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JRadioButton radioPhysicalPerson;
    private JRadioButton radioSelectedSupplier;
    private JRadioButton radioAllRetentions;
    private JRadioButton radioSelectedRetention;
    private JRadioButton radioLegalPerson;
    private JRadioButton radioDateLiquidation;
    private JRadioButton radioGeneralListing;
    private JRadioButton radioMonthly;
    private JRadioButton radioDatePayment;
    private JRadioButton radioPeriod;
    /**
     * Integer-only supplier id, resolved to a name on each key release and cleared on focus loss
     * when the last lookup failed.
     */
    private EddyNumericField supplierIdField;
    /**
     * Masked dd/mm/yyyy text that generateReport converts with Util.parseSqlDate and
     * Util.brToJavaDate, and it is read only when radioPeriod is selected.
     */
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;
    private JTextField supplierNameField;
    /**
     * Items are CampoValor objects whose multId holds [ID_EXTRA, TIPO_FICHA], and they are filled
     * by loadRetentions.
     */
    private JComboBox retentionComboBox;

    /**
     * Database handle used by every query here, and only the Acesso constructor sets it, after
     * initComponents.
     */
    private Acesso access;
    /**
     * Result of the most recent supplier lookup by id or by name, and onSupplierIdFocusLost reads
     * it to decide whether to clear the supplier fields.
     */
    private boolean supplierFound = false;

    /**
     * Builds and lays out every widget and wires the listeners, with no database access, so it can
     * run before access is set. Its defaults are general listing, liquidation date, all retentions
     * and monthly period.
     */
    private void initComponents() {
        listTypeGroup = new ButtonGroup();
        dateTypeGroup = new ButtonGroup();
        periodGroup = new ButtonGroup();
        scopeGroup = new ButtonGroup();
        reportGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        buttonCancel = new JButton();
        buttonPrint = new JButton();
        separatorButtons = new JSeparator();
        buttonPreview = new JButton();
        contentPanel = new JPanel();
        separatorHeader = new JSeparator();
        radioGeneralListing = new JRadioButton();
        radioPhysicalPerson = new JRadioButton();
        separatorMiddle = new JSeparator();
        radioLegalPerson = new JRadioButton();
        startDateField = new EddyFormattedTextField();
        labelTo = new JLabel();
        endDateField = new EddyFormattedTextField();
        monthComboBox = new JComboBox();
        radioMonthly = new JRadioButton();
        radioPeriod = new JRadioButton();
        separatorBottom = new JSeparator();
        radioAllRetentions = new JRadioButton();
        radioSelectedRetention = new JRadioButton();
        retentionComboBox = new JComboBox();
        supplierIdField = new EddyNumericField();
        supplierNameField = new JTextField();
        radioSelectedSupplier = new JRadioButton();
        radioDateLiquidation = new JRadioButton();
        radioDatePayment = new JRadioButton();
        meiCheckBox = new JCheckBox();

        // Closing the window disposes the dialog, the same as closeDialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("RETENÇÕES - AGRUPADAS");

        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        // Loads the 48-pixel print icon from the classpath root under /img.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        headerLayout.setHorizontalGroup(
            headerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 119, Short.MAX_VALUE)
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
                        .add(subtitleLabel))
                    .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The header goes in the north of the content pane's border layout, the buttons in the
        // south (below) and the options panel in the centre.
        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new java.awt.BorderLayout());

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        buttonCancel.setBackground(new java.awt.Color(255, 255, 255));
        buttonCancel.setFont(new java.awt.Font("Dialog", 0, 11));
        buttonCancel.setMnemonic('C');
        buttonCancel.setText("F5 - Cancelar");
        // Button labels name the function keys that the eventoF5/F6/F7 overrides below bind to the
        // same actions.
        buttonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        buttonPrint.setBackground(new java.awt.Color(255, 255, 255));
        buttonPrint.setFont(new java.awt.Font("Dialog", 0, 11));
        buttonPrint.setMnemonic('O');
        buttonPrint.setText("F6 - Imprimir");
        buttonPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrintClicked(evt);
            }
        });

        separatorButtons.setBackground(new java.awt.Color(238, 238, 238));
        separatorButtons.setForeground(new java.awt.Color(183, 206, 228));

        buttonPreview.setBackground(new java.awt.Color(255, 255, 255));
        buttonPreview.setFont(new java.awt.Font("Dialog", 0, 11));
        buttonPreview.setMnemonic('O');
        buttonPreview.setText("F7 - Visualizar");
        buttonPreview.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPreviewClicked(evt);
            }
        });

        GroupLayout buttonLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonLayout);
        buttonLayout.setHorizontalGroup(
            buttonLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                .addContainerGap(82, Short.MAX_VALUE)
                .add(buttonPrint)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonPreview)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonCancel)
                .addContainerGap())
            .add(separatorButtons, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
        );
        buttonLayout.setVerticalGroup(
            buttonLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                .add(separatorButtons, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(buttonPreview, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(buttonCancel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(buttonPrint, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        footerPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(footerPanel, java.awt.BorderLayout.SOUTH);

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));

        separatorHeader.setBackground(new java.awt.Color(239, 243, 231));
        separatorHeader.setForeground(new java.awt.Color(183, 206, 228));

        radioGeneralListing.setBackground(new java.awt.Color(255, 255, 255));
        listTypeGroup.add(radioGeneralListing);
        radioGeneralListing.setFont(new java.awt.Font("Dialog", 0, 11));
        // Preselected so that listTypeGroup always has a choice and generateReport always sets a
        // title.
        radioGeneralListing.setSelected(true);
        radioGeneralListing.setText("Listagem geral");
        radioGeneralListing.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioPhysicalPerson.setBackground(new java.awt.Color(255, 255, 255));
        listTypeGroup.add(radioPhysicalPerson);
        radioPhysicalPerson.setFont(new java.awt.Font("Dialog", 0, 11));
        radioPhysicalPerson.setText("Somente pessoa física");
        radioPhysicalPerson.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioLegalPerson.setBackground(new java.awt.Color(255, 255, 255));
        listTypeGroup.add(radioLegalPerson);
        radioLegalPerson.setFont(new java.awt.Font("Dialog", 0, 11));
        radioLegalPerson.setText("Somente pessoa jurídica");
        radioLegalPerson.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        startDateField.setForeground(new java.awt.Color(0, 0, 255));
        startDateField.setFont(new java.awt.Font("Dialog", 1, 11));
        // The fixed mask gives the date text in the dd/mm/yyyy form that the Util date converters
        // in generateReport read.
        startDateField.setMask("##/##/####");
        startDateField.setName("");

        labelTo.setFont(new java.awt.Font("Dialog", 0, 11));
        labelTo.setText("à");

        endDateField.setForeground(new java.awt.Color(0, 0, 255));
        endDateField.setFont(new java.awt.Font("Dialog", 1, 11));
        endDateField.setMask("##/##/####");
        endDateField.setName("");

        // Order matters here: index 0 is January, and generateReport sends index + 1 as the SQL
        // month number.
        monthComboBox.setModel(new DefaultComboBoxModel(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        radioMonthly.setBackground(new java.awt.Color(255, 255, 255));
        periodGroup.add(radioMonthly);
        radioMonthly.setFont(new java.awt.Font("Dialog", 0, 11));
        // Preselected, so generateReport takes the monthly branch unless the user picks Período.
        radioMonthly.setSelected(true);
        radioMonthly.setText("Mensal:");
        radioMonthly.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioPeriod.setBackground(new java.awt.Color(255, 255, 255));
        periodGroup.add(radioPeriod);
        radioPeriod.setFont(new java.awt.Font("Dialog", 0, 11));
        radioPeriod.setText("Período:");
        radioPeriod.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioAllRetentions.setBackground(new java.awt.Color(255, 255, 255));
        scopeGroup.add(radioAllRetentions);
        radioAllRetentions.setFont(new java.awt.Font("Dialog", 0, 11));
        // Preselected, so no retention filter is added unless the user switches to the selected
        // retention and also picks an item.
        radioAllRetentions.setSelected(true);
        radioAllRetentions.setText("Todas as retenções");
        radioAllRetentions.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioSelectedRetention.setBackground(new java.awt.Color(255, 255, 255));
        scopeGroup.add(radioSelectedRetention);
        radioSelectedRetention.setFont(new java.awt.Font("Dialog", 0, 11));
        radioSelectedRetention.setText("Somente a retenção selecionada");
        radioSelectedRetention.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        retentionComboBox.setFont(new java.awt.Font("Dialog", 0, 11));

        supplierIdField.setDecimalFormat("");
        supplierIdField.setFont(new java.awt.Font("Dialog", 1, 11));
        // Accepts integers only, with an empty decimal format, so the text normally passes
        // Util.isInteger unless it is empty.
        supplierIdField.setIntegerOnly(true);
        supplierIdField.setName("ID_FORNECEDOR");
        // On focus loss, clears the id and name if the last lookup found no supplier.
        supplierIdField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onSupplierIdFocusLost(evt);
            }
        });
        // Re-resolves the name on each key release rather than on commit, so the name follows the
        // id as it is typed.
        supplierIdField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onSupplierIdKeyReleased(evt);
            }
        });

        supplierNameField.setFont(new java.awt.Font("Dialog", 1, 11));
        // Leaving the name field runs a similarity search, which may rewrite both supplier fields
        // or clear them.
        supplierNameField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onSupplierNameFocusLost(evt);
            }
        });

        radioSelectedSupplier.setBackground(new java.awt.Color(255, 255, 255));
        // Part of listTypeGroup, and typing in the id field selects it automatically.
        listTypeGroup.add(radioSelectedSupplier);
        radioSelectedSupplier.setFont(new java.awt.Font("Dialog", 0, 11));
        radioSelectedSupplier.setText("Somente o fornecedor selecionado");
        radioSelectedSupplier.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioDateLiquidation.setBackground(new java.awt.Color(255, 255, 255));
        dateTypeGroup.add(radioDateLiquidation);
        radioDateLiquidation.setFont(new java.awt.Font("Dialog", 0, 11));
        // Preselected to match meiCheckBox being enabled at start.
        radioDateLiquidation.setSelected(true);
        radioDateLiquidation.setText("Por data de liquidação");
        radioDateLiquidation.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Choosing liquidation dates enables the MEI box again.
        radioDateLiquidation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDateLiquidationSelected(evt);
            }
        });

        radioDatePayment.setBackground(new java.awt.Color(255, 255, 255));
        dateTypeGroup.add(radioDatePayment);
        radioDatePayment.setFont(new java.awt.Font("Dialog", 0, 11));
        radioDatePayment.setText("Por data de pagamento");
        radioDatePayment.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Choosing payment dates disables the MEI box but leaves its checked state alone, which is
        // why generateReport also tests the radio.
        radioDatePayment.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDatePaymentSelected(evt);
            }
        });

        meiCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        meiCheckBox.setFont(new java.awt.Font("Dialog", 1, 11));
        meiCheckBox.setText("Considerar somente Micro Empreendedor Individual (MEI)");

        // Top to bottom, the panel shows list type with date type beside it, the supplier id and
        // name row, the retention scope with its combo, the month or period row, and the MEI box.
        GroupLayout contentLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentLayout);
        contentLayout.setHorizontalGroup(
            contentLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separatorHeader)
            .add(contentLayout.createSequentialGroup()
                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, separatorMiddle)
                    .add(GroupLayout.TRAILING, separatorBottom)
                    .add(contentLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(contentLayout.createSequentialGroup()
                                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(radioLegalPerson)
                                    .add(radioGeneralListing)
                                    .add(radioPhysicalPerson))
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(radioDatePayment)
                                    .add(radioDateLiquidation)))
                            .add(contentLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(supplierIdField, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(supplierNameField))
                            .add(meiCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(contentLayout.createSequentialGroup()
                                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(contentLayout.createSequentialGroup()
                                        .add(radioMonthly)
                                        .add(8, 8, 8)
                                        .add(monthComboBox, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                                    .add(radioAllRetentions)
                                    .add(radioSelectedRetention)
                                    .add(contentLayout.createSequentialGroup()
                                        .add(17, 17, 17)
                                        .add(retentionComboBox, GroupLayout.PREFERRED_SIZE, 394, GroupLayout.PREFERRED_SIZE))
                                    .add(radioSelectedSupplier)
                                    .add(contentLayout.createSequentialGroup()
                                        .add(radioPeriod)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(startDateField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(labelTo)
                                        .add(11, 11, 11)
                                        .add(endDateField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                                .add(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        contentLayout.setVerticalGroup(
            contentLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contentLayout.createSequentialGroup()
                .add(separatorHeader, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(radioGeneralListing)
                    .add(radioDateLiquidation))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(radioPhysicalPerson)
                    .add(radioDatePayment))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioLegalPerson)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioSelectedSupplier)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(supplierIdField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(supplierNameField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(separatorMiddle, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioAllRetentions)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(radioSelectedRetention)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(retentionComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(separatorBottom, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(radioMonthly)
                    .add(monthComboBox, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(startDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(radioPeriod)
                    .add(labelTo)
                    .add(endDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(meiCheckBox, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(18, Short.MAX_VALUE))
        );

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the three panels.
        pack();
    }

    /**
     * Hands the typed name to lookupSupplier, which sets supplierFound and either fills both
     * fields from the match or clears them.
     */
    private void onSupplierNameFocusLost(FocusEvent evt) {
        lookupSupplier(supplierNameField.getText());
    }

    /**
     * Each key release selects the supplier option and looks up the current text. Typing "12"
     * looks up 1 and then 12, and the name field ends up holding the name for 12, or empty if none
     * exists. Text that is not an integer, such as an empty field after backspacing, just blanks
     * the name.
     */
    private void onSupplierIdKeyReleased(KeyEvent evt) {
        radioSelectedSupplier.setSelected(true);
        // Guards Integer.parseInt, which would throw on empty or non-numeric text.
        if (Util.isInteger(supplierIdField.getText())) {
            supplierNameField.setText(supplierNameById(Integer.parseInt(supplierIdField.getText())));
        } else {
            supplierNameField.setText("");
        }
    }

    /**
     * Relies on supplierFound from the last lookup, so leaving the field after an unknown id wipes
     * both fields and no unresolved id stays on screen.
     */
    private void onSupplierIdFocusLost(FocusEvent evt) {
        if (!supplierFound) {
            supplierIdField.setText("");
            supplierNameField.setText("");
        }
    }

    /**
     * Preview passes true to generateReport, and print below passes false.
     */
    private void onPreviewClicked(ActionEvent evt) {
        generateReport(true);
    }

    private void onCancelClicked(ActionEvent evt) {
        closeDialog();
    }

    private void onPrintClicked(ActionEvent evt) {
        generateReport(false);
    }

    /**
     * Runs only when the radio is clicked, and the default state is set by checkbox creation plus
     * the preselected liquidation radio.
     */
    private void onDateLiquidationSelected(ActionEvent evt) {
        meiCheckBox.setEnabled(true);
    }

    /**
     * Disabling the box keeps the user from changing it, and generateReport ignores it in payment
     * mode anyway.
     */
    private void onDatePaymentSelected(ActionEvent evt) {
        meiCheckBox.setEnabled(false);
    }

    /**
     * F5 closes without generating anything, like the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * F6 prints directly, like the Imprimir button.
     */
    @Override
    protected void eventoF6() {
        generateReport(false);
    }

    /**
     * F7 opens the preview, like the Visualizar button.
     */
    @Override
    protected void eventoF7() {
        generateReport(true);
    }

    /**
     * Refills the retention combo from the current agency's CONTABIL_FICHA_EXTRA rows of the
     * current exercise with ID_TITULO above 1, ordered by ID_EXTRA. It must run after access is
     * set.
     */
    private void loadRetentions() {
        retentionComboBox.removeAllItems();
        String sql = "SELECT FR.ID_EXTRA, FR.NOME, FR.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FR\n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND ID_TITULO > 1 "
                + " ORDER BY FR.ID_EXTRA";

        // getMatrizPura fills the vector with one Object[] per row in SELECT order, so index 0 is
        // ID_EXTRA, 1 is NOME and 2 is TIPO_FICHA.
        Vector linhas = new Vector();
        access.getMatrizPura(sql, linhas);
        for (int i = 0; i < linhas.size(); i++) {
            Object[] linha = (Object[]) linhas.get(i);
            // The label is the id formatted with the "000" pattern, then " - " and the name, and
            // the hidden multId pair [ID_EXTRA, TIPO_FICHA] later becomes the retention filter. A
            // null ID_EXTRA or TIPO_FICHA would make toString throw here.
            CampoValor valor = new CampoValor(Util.formatar("000", linha[0]) + " - " + linha[1],
                    new String[] { linha[0].toString(), linha[2].toString() });
            retentionComboBox.addItem(valor);
        }
    }

    /**
     * Only passes the parent and modality to HotkeyDialog, without building widgets or setting
     * access.
     */
    public RetentionReportDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order is required here: initComponents creates retentionComboBox, access must be assigned
     * before loadRetentions queries with it, and the selection is cleared afterwards.
     */
    public RetentionReportDialog(Acesso acesso) {
        this(null, true);
        initComponents();
        access = acesso;
        loadRetentions();
        // Index -1 means no retention is picked, and generateReport then adds no retention filter
        // even if "Somente a retenção selecionada" is chosen.
        retentionComboBox.setSelectedIndex(-1);
    }

    /**
     * Common exit for cancel, F5 and the end of generateReport.
     */
    private void closeDialog() {
        dispose();
    }

    /**
     * Builds selectSql + sql + sqlWhereHistory + sqlWhereHistory2 + sqlOrder from the current
     * choices and runs RptRetencao with it, in preview when preview is true or straight to print
     * otherwise. The retention filter and period values are also passed to the report separately.
     * The dialog is disposed afterwards.
     */
    private void generateReport(Boolean preview) {
        String sqlWhereHistory = "";
        // Base filter for every listing: the current agency, commitments of this exercise or
        // earlier, and the report date inside the exercise year. Everything else is appended with
        // a leading " AND ".
        String sqlWhere = "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                + "AND E.ID_EXERCICIO <= " + AccountingDialogs.exercicio;
        String sqlWhereHistory2 = "";
        String sql = "";
        String title = "";
        String subtitle = "";
        String dateStart = "";
        String dateEnd = "";
        String retentionName = "";
        // Stays 1 in period mode and is set from the combo only in monthly mode.
        int month = 1;
        // Liquidation date by default, switched to P.DATA for payment mode, and it feeds the year,
        // month, range and ordering clauses.
        String dateField = "L.DATA";

        // Requires both a picked item and the selected-retention radio; if either is missing,
        // retentionName stays empty and the subtitle ends in "  -  " with nothing after it.
        if ((retentionComboBox.getSelectedIndex() >= 0) && (scopeGroup.isSelected(radioSelectedRetention.getModel()))) {
            retentionName = retentionComboBox.getSelectedItem().toString();
        }

        String selectSql;
        // Both SELECT statements return the same column list in the same order, so RptRetencao
        // gets one row shape either way, with the date and value taken from liquidation or from
        // payment.
        if (radioDateLiquidation.isSelected()) {
            selectSql = "SELECT distinct L.DATA, E.ID_EMPENHO, E.NUMERO, FH.ID_APLICACAO, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, L.VALOR, L.ID_REGEMPENHO, FE.NOME AS RETENCAO, FE.ID_EXTRA, FE.TIPO_FICHA, E.TIPO_DESPESA\n"
                    + ", FU.ID_FUNCAO || '.' || SF.ID_FUNCAO || '.' || FH.ID_PROJETO AS FUNCIONAL, FH.ID_UNIDADE\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R ON R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n\n"
                    + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n";
        } else {
            // In the payment query the alias L is bound to CONTABIL_EMPENHO, so the columns it
            // shares with the liquidation query (L.DOCUMENTO, L.ID_REGEMPENHO) still resolve. The
            // year filter in sqlWhere applies to the payment date.
            selectSql = "SELECT distinct P.DATA, E.ID_EMPENHO, E.NUMERO, FH.ID_APLICACAO, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, P.VALOR, L.ID_REGEMPENHO, FE.NOME AS RETENCAO, FE.ID_EXTRA, FE.TIPO_FICHA, E.TIPO_DESPESA\n"
                    + ", FU.ID_FUNCAO || '.' || SF.ID_FUNCAO || '.' || FH.ID_PROJETO AS FUNCIONAL, FH.ID_UNIDADE\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R ON R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n\n"
                    + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n";
            // From here on the year filter, the month or range filter and the final ordering all
            // use the payment date.
            dateField = "P.DATA";
        }
        // With exercise 2023 in liquidation mode this appends " AND EXTRACT(YEAR FROM L.DATA) =
        // 2023".
        sqlWhere = sqlWhere + " AND EXTRACT(YEAR FROM " + dateField + ") = " + AccountingDialogs.exercicio;

        // Exactly one radio in listTypeGroup is selected, since one is preselected, so one branch
        // always sets the title.
        if (listTypeGroup.isSelected(radioGeneralListing.getModel())) {
            title = "LISTAGEM GERAL DE RETENÇÕES";
        } else if (listTypeGroup.isSelected(radioPhysicalPerson.getModel())) {
            title = "LISTAGEM GERAL DE RETENÇÕES: PESSOA FISICA";
            // ID_TIPO 2 is used for the physical-person listing and 1 for the legal-person listing
            // below.
            sqlWhere = sqlWhere + " AND F.ID_TIPO = 2";
        } else if (listTypeGroup.isSelected(radioLegalPerson.getModel())) {
            title = "LISTAGEM GERAL DE RETENÇÕES: PESSOA JURIDICA";
            sqlWhere = sqlWhere + " AND F.ID_TIPO = 1";
        } else if (listTypeGroup.isSelected(radioSelectedSupplier.getModel())) {
            // The title uses whatever the name field shows, which may be empty if no supplier
            // resolved.
            title = "LISTAGEM RETENÇÕES: " + supplierNameField.getText();
            if (!Util.isInteger(supplierIdField.getText())) {
                // Turns an empty or non-numeric id into "0" so parseInt cannot throw, and the
                // filter then reads F.ID_FORNECEDOR = 0.
                supplierIdField.setText("0");
            }
            sqlWhere = sqlWhere + " AND F.ID_FORNECEDOR = " + Integer.parseInt(supplierIdField.getText());
        }

        // Passed to RptRetencao with month, dateStart and dateEnd so the report knows which of
        // them applies.
        boolean monthly;
        if (radioMonthly.isSelected()) {
            // For March of exercise 2023 with no retention picked this reads "REFERÊNCIA:
            // MARÇO/2023  -  ".
            subtitle = "REFERÊNCIA: " + monthComboBox.getSelectedItem().toString() + "/" + AccountingDialogs.exercicio + "  -  " + retentionName;
            // The March entry sits at index 2, so month becomes 3 and the clause is " AND
            // EXTRACT(MONTH FROM L.DATA) = 3" in liquidation mode.
            month = monthComboBox.getSelectedIndex() + 1;
            monthly = true;
            sql = sqlWhere + " AND EXTRACT(MONTH FROM " + dateField + ") = " + month;
        } else {
            // The subtitle shows the dates as typed, while the SQL and the report get the
            // converted forms.
            subtitle = "PERIODO DE " + startDateField.getText() + " A " + endDateField.getText() + "  -  "
                    + retentionName;
            // These converted strings go only to RptRetencao, and the WHERE clause below uses
            // Util.brToJavaDate instead.
            dateStart = Util.parseSqlDate(startDateField.getText());
            dateEnd = Util.parseSqlDate(endDateField.getText());
            monthly = false;
            // BETWEEN includes both ends, so the start and end days are both in the report.
            sql = sqlWhere + " AND " + dateField + " BETWEEN " + Util.quotarStr(Util.brToJavaDate(startDateField.getText()))
                    + " AND " + Util.quotarStr(Util.brToJavaDate(endDateField.getText())) + "\n";
        }

        // Kept in its own string because RptRetencao receives it separately as well as inside the
        // full statement.
        if ((retentionComboBox.getSelectedIndex() >= 0) && scopeGroup.isSelected(radioSelectedRetention.getModel())) {
            String[] multId = ((CampoValor) retentionComboBox.getSelectedItem()).getMultId();
            // ID_EXTRA is appended unquoted as a number and TIPO_FICHA is quoted as text, both
            // taken from the pair set up in loadRetentions.
            sqlWhereHistory = sqlWhereHistory + " AND FE.ID_EXTRA = " + multId[0] + " AND FE.TIPO_FICHA = " + Util.quotarStr(multId[1]);
        }

        // Applied only for liquidation dates, so a checked box left over from before switching to
        // payment dates has no effect.
        if (meiCheckBox.isSelected() && radioDateLiquidation.isSelected()) {
            sql = sql + " AND L.MEI = 'S'";
        }

        // Rows are grouped by agency, then retention name, then supplier name, with date order
        // inside each group.
        String sqlOrder = " ORDER BY F.ID_ORGAO, FE.NOME, F.NOME, " + dateField;

        // Writes the full statement to standard output before the report runs.
        System.out.println(selectSql + sql + sqlWhereHistory + sqlWhereHistory2 + sqlOrder);
        // exibirRelatorio either opens the preview or prints, depending on the preview flag passed
        // in.
        new RptRetencao(this, access, preview, selectSql + sql + sqlWhereHistory
                + sqlWhereHistory2 + sqlOrder, title, subtitle,
                monthly, dateStart, dateEnd, month, sqlWhereHistory, 1).exibirRelatorio();

        // Runs after exibirRelatorio returns, so the dialog closes after every print or preview.
        closeDialog();
    }

    /**
     * Returns the agency's supplier name for the id, or "" when Funcao.buscarNomeFornecedor
     * returns null, and records the outcome in supplierFound for onSupplierIdFocusLost.
     */
    private String supplierNameById(int id) {
        String nome = Funcao.buscarNomeFornecedor(access, AccountingDialogs.ConfigData.idOrgao, id);
        if (nome != null) {
            supplierFound = true;
            return nome;
        }

        supplierFound = false;
        return "";
    }

    /**
     * Runs a similarity search titled "Fornecedores similares" for the typed name. A result fills
     * the id from element 0 and the name from element 1. A null result clears both fields and sets
     * supplierFound false.
     */
    private void lookupSupplier(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(access, AccountingDialogs.ConfigData.idOrgao, nome, "Fornecedores similares");
        if (fornecedor != null) {
            supplierFound = true;
            supplierIdField.setText(fornecedor[0]);
            supplierNameField.setText(fornecedor[1]);
        } else {
            supplierFound = false;
            supplierIdField.setText("");
            supplierNameField.setText("");
        }
    }
}
