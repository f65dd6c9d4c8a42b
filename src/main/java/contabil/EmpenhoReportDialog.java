/*
 * Builds a Swing dialog where the user picks filters for a listing of CONTABIL_EMPENHO rows. It
 * turns the ticked filters into one SQL SELECT and hands that text to RptRelacaoEmpenho to preview
 * or print. The constructor lays out the form in initComponents, stores the Acesso it receives,
 * fills the modality list from LICITACAO_MODALIDADE with every entry selected, and then selects
 * the Emitidos option; loading needs both the list and the Acesso, so this order matters. Typing
 * in a filter field ticks its check box. Only ticked boxes, the chosen status radio button and a
 * partial modality selection add SQL conditions. The print and preview buttons both run
 * generateReport, which shows the report and then disposes the dialog, while cancel only disposes
 * it.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Conjunto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptRelacaoEmpenho;

/**
 * Apart from modalidadeIds and modalidadeModel, the dialog keeps no state of its own between
 * events; generateReport reads every filter straight from the components at the moment a button is
 * pressed.
 */
public class EmpenhoReportDialog extends HotkeyDialog {

    // list index -> ID_MODALIDADE
    private Map<Integer, Integer> modalidadeIds = new HashMap<>();
    /**
     * Set by the constructor before loadModalities runs, because that method queries through it;
     * generateReport later passes the same object on to the report.
     */
    private Acesso acesso;
    /**
     * Backing model of modalityList; generateReport compares its size with the number of selected
     * indices to decide whether any modality condition is needed.
     */
    DefaultListModel modalidadeModel = new DefaultListModel();
    private JButton printButton;
    /**
     * Makes the seven status radio buttons mutually exclusive, so at most one of the status
     * branches in generateReport adds a condition.
     */
    private ButtonGroup statusGroup;
    /**
     * Each of these check boxes switches on one condition in generateReport; most are paired with
     * a text field whose key listener ticks the box, while the three type boxes are ticked only by
     * hand.
     */
    private JCheckBox yearCheckBox;
    private JCheckBox applicationCheckBox;
    private JCheckBox creditorCheckBox;
    private JCheckBox categoryCheckBox;
    private JCheckBox resourceCheckBox;
    private JCheckBox managementUnitCheckBox;
    private JCheckBox projectCheckBox;
    private JCheckBox dateCheckBox;
    private JCheckBox destinationCheckBox;
    private JCheckBox estimateCheckBox;
    private JCheckBox executingUnitCheckBox;
    private JCheckBox globalCheckBox;
    private JCheckBox numberCheckBox;
    private JCheckBox addendumCheckBox;
    private JCheckBox budgetUnitCheckBox;
    private JCheckBox ordinaryCheckBox;
    private JButton previewButton;
    private JButton cancelButton;
    private JLabel startDateLabel;
    private JLabel endDateLabel;
    private JLabel imageLabel;
    private JPanel headerPanel;
    private JPanel creditorPanel;
    private JPanel projectPanel;
    private JPanel contractPanel;
    private JPanel bidTypePanel;
    private JPanel optionsPanel;
    private JPanel southPanel;
    private JPanel managementUnitPanel;
    private JPanel buttonPanel;
    private JPanel periodPanel;
    private JPanel typePanel;
    private JPanel organPanel;
    private JPanel resourcePanel;
    private JPanel categoryPanel;
    private JScrollPane listScrollPane;
    private JSeparator headerSeparator;
    private JSeparator buttonSeparator;
    private JLabel subtitleLabel;
    private JLabel titleLabel;
    private JList modalityList;
    private JPanel centerPanel;
    /**
     * Status options; issuedRadio adds no condition, and each of the others adds one filter on
     * TIPO_DESPESA or on liquidation and payment sums.
     */
    private JRadioButton toBeSettledRadio;
    private JRadioButton canceledRadio;
    private JRadioButton toBePaidRadio;
    private JRadioButton issuedRadio;
    private JRadioButton settledRadio;
    private JRadioButton settledUnpaidRadio;
    private JRadioButton paidRadio;
    /**
     * Text is read only when the matching check box is ticked, and it passes through literal or
     * numero before it is placed in the SQL.
     */
    private JTextField yearField;
    private JTextField applicationField;
    private JTextField creditorField;
    private JTextField categoryField;
    private JTextField resourceField;
    private JTextField managementUnitField;
    private JTextField projectSuffixField;
    /**
     * Both date fields use the mask ##/##/####, and their text is converted by Util.parseSqlDate
     * only when dateCheckBox is ticked.
     */
    private EddyFormattedTextField endDateField;
    private EddyFormattedTextField startDateField;
    private JTextField projectPrefixField;
    private JTextField executingUnitField;
    private JTextField numberField;
    private JTextField addendumField;
    private JTextField budgetUnitField;

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // All components are constructed up front, so the layout code below can refer to any of
        // them whichever panel it belongs to.
        statusGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        imageLabel = new JLabel();
        headerSeparator = new JSeparator();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        previewButton = new JButton();
        buttonSeparator = new JSeparator();
        printButton = new JButton();
        centerPanel = new JPanel();
        managementUnitPanel = new JPanel();
        managementUnitField = new JTextField();
        managementUnitCheckBox = new JCheckBox();
        periodPanel = new JPanel();
        startDateLabel = new JLabel();
        endDateLabel = new JLabel();
        dateCheckBox = new JCheckBox();
        startDateField = new EddyFormattedTextField();
        endDateField = new EddyFormattedTextField();
        typePanel = new JPanel();
        ordinaryCheckBox = new JCheckBox();
        globalCheckBox = new JCheckBox();
        estimateCheckBox = new JCheckBox();
        organPanel = new JPanel();
        budgetUnitField = new JTextField();
        executingUnitField = new JTextField();
        budgetUnitCheckBox = new JCheckBox();
        executingUnitCheckBox = new JCheckBox();
        resourcePanel = new JPanel();
        resourceField = new JTextField();
        applicationField = new JTextField();
        resourceCheckBox = new JCheckBox();
        applicationCheckBox = new JCheckBox();
        categoryPanel = new JPanel();
        categoryField = new JTextField();
        categoryCheckBox = new JCheckBox();
        creditorPanel = new JPanel();
        creditorField = new JTextField();
        creditorCheckBox = new JCheckBox();
        projectPanel = new JPanel();
        projectPrefixField = new JTextField();
        projectSuffixField = new JTextField();
        destinationCheckBox = new JCheckBox();
        projectCheckBox = new JCheckBox();
        bidTypePanel = new JPanel();
        listScrollPane = new JScrollPane();
        modalityList = new JList();
        contractPanel = new JPanel();
        yearField = new JTextField();
        addendumField = new JTextField();
        numberField = new JTextField();
        yearCheckBox = new JCheckBox();
        numberCheckBox = new JCheckBox();
        addendumCheckBox = new JCheckBox();
        optionsPanel = new JPanel();
        issuedRadio = new JRadioButton();
        settledRadio = new JRadioButton();
        paidRadio = new JRadioButton();
        canceledRadio = new JRadioButton();
        toBeSettledRadio = new JRadioButton();
        toBePaidRadio = new JRadioButton();
        settledUnpaidRadio = new JRadioButton();

        // Closing the window from its frame disposes the dialog, which is the same end state that
        // close() produces.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        // Style 1 is Font.BOLD; style 0, used for the other fonts in this method, is Font.PLAIN.
        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("Relação de Empenhos");

        subtitleLabel.setFont(new Font("Dialog", 0, 11));

        // The icon comes from the classpath; Class.getResource returns null when
        // /img/imprimir_48.png cannot be found there.
        imageLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        headerSeparator.setBackground(new Color(239, 243, 231));
        headerSeparator.setForeground(new Color(183, 206, 228));

        // Title and subtitle stack at the left, and the icon sits at the right behind a
        // stretchable gap of at least 318 pixels. The separator spans the full width beneath them.
        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 318, Short.MAX_VALUE)
                .add(imageLabel)
                .addContainerGap())
            .add(GroupLayout.TRAILING, headerSeparator, GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE)
        );
        // The icon's minimum and preferred heights are 0 and it may grow, so inside this
        // non-resizable group it takes the height of the title-and-subtitle column. The gap of at
        // least 11 pushes the separator to the bottom.
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(headerPanelLayout.createSequentialGroup()
                        .add(titleLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(subtitleLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                    .add(imageLabel, 0, 0, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED, 11, Short.MAX_VALUE)
                .add(headerSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        // The south strip gets a preferred height of 50 and uses BorderLayout, so the single
        // buttonPanel added to its centre fills it.
        southPanel.setPreferredSize(new Dimension(100, 50));
        southPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        // A non-opaque panel does not paint its background, so the color set on the line above is
        // not drawn and whatever lies behind the panel shows through.
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new Color(250, 250, 250));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Cancel goes straight to close() without building any SQL.
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancel(evt);
            }
        });

        previewButton.setBackground(new Color(250, 250, 250));
        previewButton.setFont(new Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        // Preview runs generateReport with true, and that flag is passed on unchanged to
        // RptRelacaoEmpenho.
        previewButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                previewReport(evt);
            }
        });

        buttonSeparator.setBackground(new Color(238, 238, 238));
        buttonSeparator.setForeground(new Color(183, 206, 228));

        printButton.setBackground(new Color(250, 250, 250));
        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        // Print runs generateReport with false; otherwise it follows the same path as preview,
        // including disposing the dialog afterwards.
        printButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                printReport(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // A growable leading gap of at least 227 pixels pushes the three buttons to the right
        // edge, in the order print, preview, cancel.
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(227, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(previewButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
        );
        // A 10-pixel separator, a fixed 3-pixel gap and then a 25-pixel row of buttons aligned on
        // their text baseline.
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(previewButton, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                    .add(printButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        southPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(southPanel, BorderLayout.SOUTH);

        centerPanel.setBackground(new Color(255, 255, 255));

        managementUnitPanel.setBackground(new Color(255, 255, 255));
        managementUnitPanel.setBorder(BorderFactory.createTitledBorder("Unidade Gestora"));

        // Any key pressed in the field ticks the Unidade Gestora box, including Tab or the arrow
        // keys. Emptying the field later does not untick it, so the box alone decides whether the
        // condition is used.
        managementUnitField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                selectManagementUnit(evt);
            }
        });

        managementUnitCheckBox.setBackground(new Color(255, 255, 255));
        managementUnitCheckBox.setFont(new Font("Dialog", 0, 11));
        managementUnitCheckBox.setText("Código:");

        // The check box and a 47-pixel field sit on one row, with the trailing gap absorbing any
        // extra width.
        GroupLayout managementUnitPanelLayout = new GroupLayout(managementUnitPanel);
        managementUnitPanel.setLayout(managementUnitPanelLayout);
        managementUnitPanelLayout.setHorizontalGroup(
            managementUnitPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(managementUnitPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(managementUnitCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(managementUnitField, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        managementUnitPanelLayout.setVerticalGroup(
            managementUnitPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(managementUnitPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(managementUnitCheckBox)
                .add(managementUnitField, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        );

        periodPanel.setBackground(new Color(255, 255, 255));
        periodPanel.setBorder(BorderFactory.createTitledBorder("Período de Emissão"));

        startDateLabel.setBackground(new Color(255, 255, 255));
        startDateLabel.setFont(new Font("Dialog", 0, 11));
        startDateLabel.setText("Data Inicial:");

        endDateLabel.setBackground(new Color(255, 255, 255));
        endDateLabel.setFont(new Font("Dialog", 0, 11));
        endDateLabel.setText("Data Final:");

        dateCheckBox.setBackground(new Color(255, 255, 255));
        dateCheckBox.setFont(new Font("Dialog", 0, 11));
        dateCheckBox.setText("Data:");

        startDateField.setFont(new Font("Dialog", 0, 11));
        // The mask limits input to two digits, two digits and four digits separated by slashes.
        startDateField.setMask("##/##/####");
        startDateField.setName("VENCIMENTO");
        // Both date fields tick the same dateCheckBox, because generateReport always uses the two
        // dates together in one BETWEEN.
        startDateField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                selectStartDate(evt);
            }
        });

        endDateField.setFont(new Font("Dialog", 0, 11));
        endDateField.setMask("##/##/####");
        endDateField.setName("VENCIMENTO");
        endDateField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                selectEndDate(evt);
            }
        });

        GroupLayout periodPanelLayout = new GroupLayout(periodPanel);
        periodPanel.setLayout(periodPanelLayout);
        // endDateLabel is the only element here allowed to grow, so it takes any extra width
        // between the two 74-pixel date fields.
        periodPanelLayout.setHorizontalGroup(
            periodPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, periodPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(dateCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(startDateLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(startDateField, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(endDateLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(8, 8, 8)
                .add(endDateField, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        periodPanelLayout.setVerticalGroup(
            periodPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(periodPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(dateCheckBox)
                .add(startDateLabel)
                .add(startDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(endDateLabel)
                .add(endDateField, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
        );

        // The type check boxes have no paired field or listener; the user ticks them directly.
        typePanel.setBackground(new Color(255, 255, 255));
        typePanel.setBorder(BorderFactory.createTitledBorder("Tipo"));

        ordinaryCheckBox.setBackground(new Color(255, 255, 255));
        ordinaryCheckBox.setFont(new Font("Dialog", 0, 11));
        ordinaryCheckBox.setText("Ordinário");

        globalCheckBox.setBackground(new Color(255, 255, 255));
        globalCheckBox.setFont(new Font("Dialog", 0, 11));
        globalCheckBox.setText("Global");

        estimateCheckBox.setBackground(new Color(255, 255, 255));
        estimateCheckBox.setFont(new Font("Dialog", 0, 11));
        estimateCheckBox.setText("Estimativa");

        GroupLayout typePanelLayout = new GroupLayout(typePanel);
        typePanel.setLayout(typePanelLayout);
        typePanelLayout.setHorizontalGroup(
            typePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(typePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(typePanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(typePanelLayout.createSequentialGroup()
                        .add(ordinaryCheckBox)
                        .addPreferredGap(LayoutStyle.RELATED, 4, Short.MAX_VALUE))
                    .add(globalCheckBox)
                    .add(estimateCheckBox))
                .add(47, 47, 47))
        );
        typePanelLayout.setVerticalGroup(
            typePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(typePanelLayout.createSequentialGroup()
                .add(ordinaryCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(globalCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(estimateCheckBox))
        );

        organPanel.setBackground(new Color(255, 255, 255));
        organPanel.setBorder(BorderFactory.createTitledBorder("Órgão/Unidade"));

        // Typing a budget unit code ticks budgetUnitCheckBox, which makes generateReport compare
        // it with U.ID_PARENTE.
        budgetUnitField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                selectBudgetUnit(evt);
            }
        });

        // Typing an executing unit code ticks executingUnitCheckBox, which makes generateReport
        // compare it with U.ID_UNIDADE.
        executingUnitField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                selectExecutingUnit(evt);
            }
        });

        budgetUnitCheckBox.setBackground(new Color(255, 255, 255));
        budgetUnitCheckBox.setFont(new Font("Dialog", 0, 11));
        budgetUnitCheckBox.setText("Unidade Orçamentária:");

        executingUnitCheckBox.setBackground(new Color(255, 255, 255));
        executingUnitCheckBox.setFont(new Font("Dialog", 0, 11));
        executingUnitCheckBox.setText("Unidade Executora:");

        GroupLayout organPanelLayout = new GroupLayout(organPanel);
        organPanel.setLayout(organPanelLayout);
        // The two check boxes stack with their 54-pixel fields to the right; the fixed 18-pixel
        // gap after the executing unit box lines its field up with the one above.
        organPanelLayout.setHorizontalGroup(
            organPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(organPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(organPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(organPanelLayout.createSequentialGroup()
                        .add(budgetUnitCheckBox)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(budgetUnitField, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
                    .add(organPanelLayout.createSequentialGroup()
                        .add(executingUnitCheckBox)
                        .add(18, 18, 18)
                        .add(executingUnitField, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(88, Short.MAX_VALUE))
        );
        organPanelLayout.setVerticalGroup(
            organPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(organPanelLayout.createSequentialGroup()
                .add(organPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(budgetUnitCheckBox)
                    .add(budgetUnitField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(organPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(executingUnitCheckBox)
                    .add(executingUnitField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(4, Short.MAX_VALUE))
        );

        resourcePanel.setBackground(new Color(255, 255, 255));
        resourcePanel.setBorder(BorderFactory.createTitledBorder("Fonte de Recursos"));

        // Typing ticks resourceCheckBox, and generateReport then compares the text with
        // FD.ID_RECURSO as a quoted value.
        resourceField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                selectResource(evt);
            }
        });

        // Typing ticks applicationCheckBox; generateReport passes this text through numero, so
        // plain digits reach the SQL unquoted.
        applicationField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                selectApplication(evt);
            }
        });

        resourceCheckBox.setBackground(new Color(255, 255, 255));
        resourceCheckBox.setFont(new Font("Dialog", 0, 11));
        resourceCheckBox.setText("Código:");

        applicationCheckBox.setBackground(new Color(255, 255, 255));
        applicationCheckBox.setFont(new Font("Dialog", 0, 11));
        applicationCheckBox.setText("Código Aplicação:");

        GroupLayout resourcePanelLayout = new GroupLayout(resourcePanel);
        resourcePanel.setLayout(resourcePanelLayout);
        resourcePanelLayout.setHorizontalGroup(
            resourcePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(resourcePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(resourcePanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(applicationCheckBox)
                    .add(resourceCheckBox))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(resourcePanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(applicationField)
                    .add(resourceField, GroupLayout.DEFAULT_SIZE, 69, Short.MAX_VALUE))
                .addContainerGap(18, Short.MAX_VALUE))
        );
        resourcePanelLayout.setVerticalGroup(
            resourcePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(resourcePanelLayout.createSequentialGroup()
                .add(resourcePanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(resourceCheckBox)
                    .add(resourceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(resourcePanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(applicationCheckBox)
                    .add(applicationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(4, Short.MAX_VALUE))
        );

        categoryPanel.setBackground(new Color(255, 255, 255));
        categoryPanel.setBorder(BorderFactory.createTitledBorder("Categoria Econômica"));

        // Typing ticks categoryCheckBox, and generateReport then matches the text against
        // D.ID_DESPESA.
        categoryField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                selectCategory(evt);
            }
        });

        categoryCheckBox.setBackground(new Color(255, 255, 255));
        categoryCheckBox.setFont(new Font("Dialog", 0, 11));
        categoryCheckBox.setText("Código:");

        GroupLayout categoryPanelLayout = new GroupLayout(categoryPanel);
        categoryPanel.setLayout(categoryPanelLayout);
        categoryPanelLayout.setHorizontalGroup(
            categoryPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(categoryPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(categoryCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(categoryField, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(142, Short.MAX_VALUE))
        );
        categoryPanelLayout.setVerticalGroup(
            categoryPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(categoryPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(categoryCheckBox)
                .add(categoryField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        creditorPanel.setBackground(new Color(255, 255, 255));
        creditorPanel.setBorder(BorderFactory.createTitledBorder("Credor"));

        // Typing ticks creditorCheckBox, and generateReport then matches the text against
        // E.ID_FORNECEDOR through numero.
        creditorField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                selectCreditor(evt);
            }
        });

        creditorCheckBox.setBackground(new Color(255, 255, 255));
        creditorCheckBox.setFont(new Font("Dialog", 0, 11));
        creditorCheckBox.setText("Código:");

        GroupLayout creditorPanelLayout = new GroupLayout(creditorPanel);
        creditorPanel.setLayout(creditorPanelLayout);
        creditorPanelLayout.setHorizontalGroup(
            creditorPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(creditorPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(creditorCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(creditorField, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(82, Short.MAX_VALUE))
        );
        creditorPanelLayout.setVerticalGroup(
            creditorPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(creditorPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(creditorCheckBox)
                .add(creditorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        projectPanel.setBackground(new Color(255, 255, 255));
        projectPanel.setBorder(BorderFactory.createTitledBorder("Projeto/Atividade"));

        // The first project field ticks the Destino box; in generateReport its text becomes the
        // start of the project code.
        projectPrefixField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                selectDestination(evt);
            }
        });

        // The second project field ticks the Código box; in generateReport its text becomes the
        // end of the project code.
        projectSuffixField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                selectProject(evt);
            }
        });

        destinationCheckBox.setBackground(new Color(255, 255, 255));
        destinationCheckBox.setFont(new Font("Dialog", 0, 11));
        destinationCheckBox.setText("Destino:");

        projectCheckBox.setBackground(new Color(255, 255, 255));
        projectCheckBox.setFont(new Font("Dialog", 0, 11));
        projectCheckBox.setText("Código:");

        GroupLayout projectPanelLayout = new GroupLayout(projectPanel);
        projectPanel.setLayout(projectPanelLayout);
        projectPanelLayout.setHorizontalGroup(
            projectPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(projectPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(projectPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(GroupLayout.TRAILING, projectCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, destinationCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(projectPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(projectSuffixField)
                    .add(projectPrefixField, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE))
                .addContainerGap(146, Short.MAX_VALUE))
        );
        projectPanelLayout.setVerticalGroup(
            projectPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(projectPanelLayout.createSequentialGroup()
                .add(projectPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(destinationCheckBox)
                    .add(projectPrefixField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(projectPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(projectCheckBox)
                    .add(projectSuffixField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        bidTypePanel.setBackground(new Color(255, 255, 255));
        bidTypePanel.setBorder(BorderFactory.createTitledBorder("Tipo de Licitação"));

        // JList allows several, non-contiguous selected rows by default, and generateReport relies
        // on this when it reads getSelectedIndices.
        modalityList.setFont(new Font("Dialog", 0, 11));
        listScrollPane.setViewportView(modalityList);

        GroupLayout bidTypePanelLayout = new GroupLayout(bidTypePanel);
        bidTypePanel.setLayout(bidTypePanelLayout);
        bidTypePanelLayout.setHorizontalGroup(
            bidTypePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(bidTypePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(listScrollPane, GroupLayout.DEFAULT_SIZE, 185, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The list's scroll pane keeps a fixed height of 158 pixels, so long modality lists scroll
        // instead of growing the panel.
        bidTypePanelLayout.setVerticalGroup(
            bidTypePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(bidTypePanelLayout.createSequentialGroup()
                .add(listScrollPane, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        contractPanel.setBackground(new Color(255, 255, 255));
        contractPanel.setBorder(BorderFactory.createTitledBorder("Contrato/Convênio"));

        // The three contract fields each tick their own box: year filters E.ID_EXERCICIO, number
        // filters E.ID_EMPENHO and the addendum field filters E.ID_CONTRATO.
        yearField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                selectYear(evt);
            }
        });

        addendumField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                selectAddendum(evt);
            }
        });

        numberField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                selectNumber(evt);
            }
        });

        yearCheckBox.setBackground(new Color(255, 255, 255));
        yearCheckBox.setFont(new Font("Dialog", 0, 11));
        yearCheckBox.setText("Ano:");

        numberCheckBox.setBackground(new Color(255, 255, 255));
        numberCheckBox.setFont(new Font("Dialog", 0, 11));
        numberCheckBox.setText("Número:");

        addendumCheckBox.setBackground(new Color(255, 255, 255));
        addendumCheckBox.setFont(new Font("Dialog", 0, 11));
        addendumCheckBox.setText("N\u00b0 Termo Aditivo:");

        GroupLayout contractPanelLayout = new GroupLayout(contractPanel);
        contractPanel.setLayout(contractPanelLayout);
        contractPanelLayout.setHorizontalGroup(
            contractPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contractPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(contractPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(contractPanelLayout.createSequentialGroup()
                        .add(addendumCheckBox, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(addendumField))
                    .add(contractPanelLayout.createSequentialGroup()
                        .add(contractPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(yearCheckBox)
                            .add(numberCheckBox, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(contractPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(numberField)
                            .add(yearField, GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE))))
                .addContainerGap(129, Short.MAX_VALUE))
        );
        contractPanelLayout.setVerticalGroup(
            contractPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contractPanelLayout.createSequentialGroup()
                .add(contractPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(yearCheckBox)
                    .add(yearField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contractPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(numberCheckBox)
                    .add(numberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contractPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(addendumCheckBox)
                    .add(addendumField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                )
        );

        optionsPanel.setBackground(new Color(255, 255, 255));
        optionsPanel.setBorder(BorderFactory.createTitledBorder("Opções"));

        // Emitidos adds no condition in generateReport, and the constructor selects it, so by
        // default empenhos of every status are listed.
        issuedRadio.setBackground(new Color(255, 255, 255));
        statusGroup.add(issuedRadio);
        issuedRadio.setFont(new Font("Dialog", 0, 11));
        issuedRadio.setText("Emitidos");

        settledRadio.setBackground(new Color(255, 255, 255));
        statusGroup.add(settledRadio);
        settledRadio.setFont(new Font("Dialog", 0, 11));
        settledRadio.setText("liquidados");

        paidRadio.setBackground(new Color(255, 255, 255));
        statusGroup.add(paidRadio);
        paidRadio.setFont(new Font("Dialog", 0, 11));
        paidRadio.setText("Pagos");

        canceledRadio.setBackground(new Color(255, 255, 255));
        statusGroup.add(canceledRadio);
        canceledRadio.setFont(new Font("Dialog", 0, 11));
        canceledRadio.setText("Anulados");

        toBeSettledRadio.setBackground(new Color(255, 255, 255));
        statusGroup.add(toBeSettledRadio);
        toBeSettledRadio.setFont(new Font("Dialog", 0, 11));
        toBeSettledRadio.setText("A Liquidar");

        toBePaidRadio.setBackground(new Color(255, 255, 255));
        statusGroup.add(toBePaidRadio);
        toBePaidRadio.setFont(new Font("Dialog", 0, 11));
        toBePaidRadio.setText("A Pagar");

        settledUnpaidRadio.setBackground(new Color(255, 255, 255));
        statusGroup.add(settledUnpaidRadio);
        settledUnpaidRadio.setFont(new Font("Dialog", 0, 11));
        settledUnpaidRadio.setText("Liquidados Não Pagos");

        GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        // Six buttons form three two-row columns, and Liquidados Não Pagos stands alone in a
        // fourth column.
        optionsPanelLayout.setHorizontalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(issuedRadio)
                    .add(settledRadio))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(paidRadio)
                    .add(canceledRadio))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(toBeSettledRadio)
                    .add(toBePaidRadio))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(settledUnpaidRadio)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        optionsPanelLayout.setVerticalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(settledUnpaidRadio)
                    .add(optionsPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                        .add(optionsPanelLayout.createSequentialGroup()
                            .add(toBeSettledRadio)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(toBePaidRadio))
                        .add(optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(optionsPanelLayout.createSequentialGroup()
                                .add(issuedRadio)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(settledRadio))
                            .add(optionsPanelLayout.createSequentialGroup()
                                .add(paidRadio)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(canceledRadio)))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Rows from top to bottom: management unit beside period, type beside options, organ
        // beside resource, category beside creditor, and finally project above contract with the
        // modality list to their right.
        GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, centerPanelLayout.createSequentialGroup()
                        .add(managementUnitPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(periodPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(4, 4, 4))
                    .add(GroupLayout.TRAILING, centerPanelLayout.createSequentialGroup()
                        .add(typePanel, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(optionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(2, 2, 2))
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(organPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(6, 6, 6)
                        .add(resourcePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, centerPanelLayout.createSequentialGroup()
                        .add(categoryPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(creditorPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(centerPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(contractPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(projectPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(bidTypePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // The vertical layout pins the organ panel at 79 pixels and the modality panel at 186
        // pixels; the other panels may stretch.
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(managementUnitPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(periodPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(typePanel, 0, 92, Short.MAX_VALUE)
                    .add(optionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(5, 5, 5)
                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(resourcePanel, 0, 79, Short.MAX_VALUE)
                    .add(organPanel, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(creditorPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(categoryPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(projectPanel, GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(contractPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(bidTypePanel, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The filter panels fill the centre between the header and the button strip.
        getContentPane().add(centerPanel, BorderLayout.CENTER);

        // pack() sizes the dialog from the preferred sizes set above, so it must run after every
        // panel has been added.
        pack();
    }

    /**
     * The event is not used; only the flag passed on to generateReport differs from previewReport.
     */
    private void printReport(ActionEvent evt) {

        generateReport(false);
    }

    /**
     * Leaves without building a query or creating a report.
     */
    private void cancel(ActionEvent evt) {

        close();
    }

    private void previewReport(ActionEvent evt) {

        generateReport(true);
    }

    /**
     * Runs on every keyPressed and only ticks the box; it never reads the event, so nothing
     * depends on which key was pressed.
     */
    private void selectManagementUnit(KeyEvent evt) {

        managementUnitCheckBox.setSelected(true);
    }

    private void selectBudgetUnit(KeyEvent evt) {

        budgetUnitCheckBox.setSelected(true);
    }

    private void selectExecutingUnit(KeyEvent evt) {

        executingUnitCheckBox.setSelected(true);
    }

    private void selectResource(KeyEvent evt) {

        resourceCheckBox.setSelected(true);
    }

    private void selectApplication(KeyEvent evt) {

        applicationCheckBox.setSelected(true);
    }

    private void selectCategory(KeyEvent evt) {

        categoryCheckBox.setSelected(true);
    }

    private void selectCreditor(KeyEvent evt) {

        creditorCheckBox.setSelected(true);
    }

    /**
     * Ticks destinationCheckBox for the first project field, which selects the prefix or exact
     * match branch in generateReport.
     */
    private void selectDestination(KeyEvent evt) {

        destinationCheckBox.setSelected(true);
    }

    /**
     * Ticks projectCheckBox for the second project field, which selects the suffix or exact match
     * branch in generateReport.
     */
    private void selectProject(KeyEvent evt) {

        projectCheckBox.setSelected(true);
    }

    private void selectYear(KeyEvent evt) {

        yearCheckBox.setSelected(true);
    }

    private void selectAddendum(KeyEvent evt) {

        addendumCheckBox.setSelected(true);
    }

    private void selectNumber(KeyEvent evt) {

        numberCheckBox.setSelected(true);
    }

    /**
     * Both date listeners set the same box, so typing in either date switches on the whole period
     * filter.
     */
    private void selectEndDate(KeyEvent evt) {

        dateCheckBox.setSelected(true);
    }

    private void selectStartDate(KeyEvent evt) {

        dateCheckBox.setSelected(true);
    }

    /**
     * The order of these steps is required: initComponents creates modalityList and the other
     * components, acesso must be stored before loadModalities queries through it, and the default
     * radio button can only be selected once it exists.
     */
    public EmpenhoReportDialog(Acesso acesso) {

        initComponents();
        this.acesso = acesso;
        // Leaves every modality selected, so until the user changes the list no modality condition
        // is added.
        loadModalities();
        // Selecting Emitidos through the ButtonGroup guarantees that one status option is always
        // chosen.
        this.issuedRadio.setSelected(true);
    }

    /**
     * Disposes the dialog; both cancel and the end of generateReport come here.
     */
    private void close() {

        dispose();
    }

    /**
     * Joins the fixed SELECT head in nota with the conditions collected in filtro, creates
     * RptRelacaoEmpenho with the Acesso, the preview flag and the full SQL text, calls
     * exibirRelatorio, and then disposes the dialog whichever flag was passed. Every condition is
     * appended with AND, so the order in which they are added does not change the rows selected.
     */
    private void generateReport(Boolean visualizar) {
        // Inner joins mean an empenho with no matching FORNECEDOR, CONTABIL_FICHA_DESPESA,
        // CONTABIL_UNIDADE or CONTABIL_DESPESA row never appears. DISTINCT removes repeats of the
        // selected columns that several joined rows could produce.
        String nota = "SELECT DISTINCT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, E.DOCUMENTO, F.NOME AS FORNECEDOR, E.VALOR\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA";

        // 1=1 is always true, so each later condition can begin with AND whether or not another
        // came before it. With nothing ticked, Emitidos chosen and every modality selected, the
        // query returns every row the joins produce.
        String filtro = "\nWHERE 1=1 ";
        if (managementUnitCheckBox.isSelected()) {
            // literal quotes the code, so the field text is compared with E.ID_ORGAO as a string.
            filtro += "\nAND  E.ID_ORGAO = " + literal(managementUnitField.getText());
        }
        if (dateCheckBox.isSelected()) {
            // The two dates form one BETWEEN, which in SQL includes both end dates. The output of
            // Util.parseSqlDate is concatenated without added quoting, so the text it returns goes
            // into the SQL unchanged.
            filtro += "\n AND E.DATA BETWEEN " + Util.parseSqlDate(startDateField.getText()) + " AND " + Util.parseSqlDate(endDateField.getText());
        }
        // The three type boxes are independent; the ticked ones together give one IN condition on
        // E.TIPO_EMPENHO, as the modalities below do.
        Conjunto tipos = new Conjunto();
        if (ordinaryCheckBox.isSelected()) {
            // The quotes are part of each element, so the type codes reach the SQL as string
            // literals inside the IN list.
            tipos.addElemento("'O'");
        }
        if (globalCheckBox.isSelected()) {
            tipos.addElemento("'G'");
        }
        if (estimateCheckBox.isSelected()) {
            tipos.addElemento("'E'");
        }
        // When no type is ticked no condition is added, so empenhos of every type are listed
        // rather than none.
        if (tipos.size() > 0) {
            filtro += "\n AND E.TIPO_EMPENHO IN " + tipos;
        }
        if (budgetUnitCheckBox.isSelected()) {
            // The budget unit is matched against U.ID_PARENTE, while the executing unit below is
            // matched against U.ID_UNIDADE of the same joined row.
            filtro += "\n AND U.ID_PARENTE = " + literal(budgetUnitField.getText());
        }
        if (executingUnitCheckBox.isSelected()) {
            filtro += "\n AND U.ID_UNIDADE = " + literal(executingUnitField.getText());
        }
        if (categoryCheckBox.isSelected()) {
            filtro += "\n AND D.ID_DESPESA = " + literal(categoryField.getText());
        }
        if (resourceCheckBox.isSelected()) {
            filtro += "\n AND FD.ID_RECURSO = " + literal(resourceField.getText());
        }
        if (applicationCheckBox.isSelected()) {
            // numero sends plain digits unquoted; for example " 12 " becomes 12, and anything else
            // becomes a quoted literal.
            filtro += "\n AND E.ID_APLICACAO = " + numero(applicationField.getText());
        }
        if (creditorCheckBox.isSelected()) {
            filtro += "\n AND E.ID_FORNECEDOR = " + numero(creditorField.getText());
        }
        if (yearCheckBox.isSelected()) {
            filtro += "\n AND E.ID_EXERCICIO = " + numero(yearField.getText());
        }
        if (numberCheckBox.isSelected()) {
            // The Número field is compared with E.ID_EMPENHO, not with the E.NUMERO column shown
            // in the SELECT list.
            filtro += "\n AND E.ID_EMPENHO = " + numero(numberField.getText());
        }
        if (addendumCheckBox.isSelected()) {
            filtro += "\n AND E.ID_CONTRATO = " + literal(addendumField.getText());
        }
        // both parts given: exact project code; otherwise match by prefix or suffix
        if (destinationCheckBox.isSelected() && projectCheckBox.isSelected()) {
            // The two parts are concatenated before quoting; for example, prefix 02 and suffix
            // 0010 give FD.ID_PROJETO = '020010'.
            filtro += "\n AND FD.ID_PROJETO = " + literal(projectPrefixField.getText() + projectSuffixField.getText());
        } else {
            if (destinationCheckBox.isSelected()) {
                // The % is appended before literal runs, so only apostrophes typed by the user are
                // doubled and the wildcard stays active; for example, 02 gives LIKE '02%'.
                filtro += "\n AND FD.ID_PROJETO LIKE " + literal(projectPrefixField.getText() + "%");
            }
            if (projectCheckBox.isSelected()) {
                // With only the suffix ticked, 0010 gives LIKE '%0010', which matches any code
                // ending in those characters.
                filtro += "\n AND FD.ID_PROJETO LIKE " + literal("%" + projectSuffixField.getText());
            }
        }
        // SUM over no rows is NULL, and NULL != 0 is not true, so empenhos with no liquidation
        // rows are excluded, as are those whose liquidations add up to exactly 0.
        if (settledRadio.isSelected()) {
            filtro += "\n AND (SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO) != 0";
        }
        if (paidRadio.isSelected()) {
            // Same rule for payments: an empenho needs payment rows whose values add up to
            // something other than 0.
            filtro += "\n AND (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO) != 0";
        }
        if (canceledRadio.isSelected()) {
            // Anulados is chosen by the TIPO_DESPESA value alone, not by any liquidation or
            // payment sum.
            filtro += "\n AND E.TIPO_DESPESA = 'EOA' ";
        }
        // A Liquidar: condition on the summed liquidation value being zero (none liquidated sums to 0).
        if (toBeSettledRadio.isSelected()) {
            // Unlike the Liquidados branch above, this one keeps empenhos that have no liquidation
            // rows at all.
            filtro += "\n AND COALESCE((SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO), 0) = 0";
        }
        // A Pagar: condition on the summed payment value being zero (none paid sums to 0).
        if (toBePaidRadio.isSelected()) {
            // This keeps empenhos that have no payment rows, as well as those whose payments add
            // up to 0.
            filtro += "\n AND COALESCE((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO), 0) = 0";
        }
        // Liquidados Não Pagos: the liquidation sum must be non-zero and the payment sum zero (none
        // paid sums to 0). This string starts with a space rather than a newline, which still
        // separates it from the previous text.
        if (settledUnpaidRadio.isSelected()) {
            // The first half has no COALESCE, so at least one liquidation row with a non-zero sum
            // is required. The second half accepts a missing or zero payment sum.
            filtro += " AND (SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO) != 0\n" +
                    " AND COALESCE((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO), 0) = 0";
        }

        // filter by modality only when not all of them are selected
        Conjunto conjunto = new Conjunto();
        // getSelectedIndices returns the selected positions in ascending order. For example, with
        // 5 modalities and rows 0 and 3 selected, it returns [0, 3], and since 2 < 5 the IN list
        // is built from the ids stored under keys 0 and 3.
        int[] selectedIndices = modalityList.getSelectedIndices();
        // When every row is selected, the condition is skipped entirely, which also keeps empenhos
        // whose ID_MODALIDADE matches none of the listed modalities.
        if (selectedIndices.length < modalidadeModel.size()) {
            for (int i = 0; i < selectedIndices.length; i++) {
                // Each id is quoted, so the comparison with E.ID_MODALIDADE is written with string
                // literals.
                conjunto.addElemento("'" + modalidadeIds.get(selectedIndices[i]) + "'");
            }
            // This condition starts with a space rather than a newline, which is still enough to
            // separate it from the preceding text.
            filtro += " AND E.ID_MODALIDADE IN " + conjunto;
        }

        // exibirRelatorio is called straight away on the new report; the preview flag is passed
        // through as received.
        new RptRelacaoEmpenho(acesso, visualizar, nota + filtro).exibirRelatorio();
        // Runs only after exibirRelatorio returns, so the dialog stays open while the report is
        // produced.
        close();
    }

    /**
     * Wraps the text in single quotes and doubles any single quote inside it, so A'B becomes
     * 'A''B' and the value forms one SQL string literal.
     */
    private static String literal(String valor) {
        return "'" + valor.replace("'", "''") + "'";
    }

    /**
     * Trims the text and returns it bare only if it is an optional minus followed by digits: " 15
     * " gives 15 and "-3" gives -3, while "1.5" or "12a" go to literal. That fallback quotes the
     * original untrimmed text, so any surrounding spaces stay inside the quotes.
     */
    private static String numero(String valor) {
        String texto = valor.trim();
        return texto.matches("-?\\d+") ? texto : literal(valor);
    }

    private void loadModalities() {
        // Each element of the returned Vector is cast to Object[] below: column 0 is ID_MODALIDADE
        // and column 1 is NOME. The query has no ORDER BY, so list positions follow the order in
        // which the rows come back.
        Vector matrizPura = acesso.getMatrizPura("SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE");
        // Clears the index map before refilling; modalidadeModel itself is only appended to here.
        modalidadeIds.clear();
        for (int i = 0; i < matrizPura.size(); i++) {
            Object[] item = (Object[]) matrizPura.get(i);
            // The map stores the id as extracted by Util.extrairInteiro under the row's list
            // position, which is the key generateReport later uses.
            modalidadeIds.put(i, Util.extrairInteiro(item[0]));
            // The display text is the id formatted by Util.formatar with the pattern "00", then "
            // - ", then the name. CampoValor pairs that text with the id as a string from
            // Util.extrairStr.
            modalidadeModel.addElement(new CampoValor(Util.formatar("00", item[0]) + " - " + item[1], Util.extrairStr(item[0])));
        }
        // The model is attached only after it has been filled.
        this.modalityList.setModel(modalidadeModel);
        // Selects every row; for example, with 6 rows the interval is 0 to 5, so the selection
        // count equals the model size and generateReport adds no modality condition until the user
        // deselects at least one row.
        modalityList.setSelectionInterval(0, matrizPura.size() - 1);
    }
}
