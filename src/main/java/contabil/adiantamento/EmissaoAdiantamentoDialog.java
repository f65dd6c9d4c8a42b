/*
 * Lets the user choose filters and a sort order for rows of CONTABIL_ADIANTAMENTO, then hands the
 * resulting SQL to RptEmissaoAdiantamento to be viewed on screen or printed directly. The (Acesso,
 * int) constructor builds the form and fills both process-number bounds with the given id, so the
 * default filter selects that one record. The key and focus listeners keep the supplier id and
 * name fields in step through lookups that share the supplierFound flag. The buttons and F5–F7
 * hotkeys dispose the dialog and then, for print and view, call printReport. printReport runs
 * buildQuery first, which joins query, whereClause and orderByClause into the final statement.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmissaoAdiantamento;

/**
 * Extends HotkeyDialog, whose eventoF5/F6/F7 hooks are overridden below so the function keys do
 * the same as the Cancel, Print and View buttons.
 */
public class EmissaoAdiantamentoDialog extends HotkeyDialog {

    /**
     * Holds the four sort radios. None of them starts selected, so buildQuery falls back to its
     * default ORDER BY until the user picks one.
     */
    private ButtonGroup orderGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton viewButton;
    /**
     * Makes processoRadio and periodoRadio mutually exclusive. processoRadio starts selected and
     * nothing here clears the group, so exactly one of the two filters applies on every build.
     */
    private ButtonGroup filterGroup;
    private JCheckBox favorecidoCheck;
    private JLabel toLabel;
    private JLabel subtitleLabel;
    private JLabel aLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JSeparator middleSeparator;
    private JLabel titleLabel;
    private JPanel centerPanel;
    private JRadioButton orderByFavorecidoRadio;
    private JRadioButton orderByDateRadio;
    private JRadioButton orderByDueDateRadio;
    private JRadioButton orderByProcessoRadio;
    private JRadioButton processoRadio;
    private JRadioButton periodoRadio;
    /**
     * Typed supplier id. Its key listener fills supplierNameField through a lookup, and its focus
     * listener clears both fields when that lookup failed.
     */
    private EddyNumericField supplierIdField;
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;
    /**
     * Supplier name. Leaving this field always runs a similarity search, which either replaces
     * both the id and the name or clears both.
     */
    private JTextField supplierNameField;
    /**
     * Lower bound of the process-number range. Together with advanceEndField it forms the BETWEEN
     * filter used when processoRadio is selected.
     */
    private EddyNumericField advanceStartField;
    private EddyNumericField advanceEndField;
    /**
     * Evaluated when the instance is created, so it captures AccountingDialogs.exercicio and
     * config.descricao at that moment. buildQuery only appends to it and never resets it, so the
     * filter is built once per dialog instance.
     */
    private String whereClause = " WHERE A.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    /**
     * Set on every buildQuery call. It is always non-empty afterwards and is appended after
     * whereClause.
     */
    private String orderByClause = "";
    private Acesso access;
    /**
     * Filled by buildQuery with the SELECT and JOIN part. It must be built before printReport
     * concatenates it with whereClause.
     */
    String query = "";
    /**
     * Set by findSupplierName and searchSupplier, and read by onSupplierIdFocusLost to decide
     * whether the typed id may stay.
     */
    private boolean supplierFound = false;

    /**
     * Creates and lays out the header, filter panel and button footer. It also wires each listener
     * to the handler methods below, and ends with pack so the dialog has a size before
     * centerOnScreen resizes it.
     */
    private void initComponents() {

        filterGroup = new ButtonGroup();
        orderGroup = new ButtonGroup();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        buttonSeparator = new JSeparator();
        viewButton = new JButton();
        centerPanel = new JPanel();
        topSeparator = new JSeparator();
        toLabel = new JLabel();
        advanceStartField = new EddyNumericField();
        advanceEndField = new EddyNumericField();
        startDateField = new EddyFormattedTextField();
        aLabel = new JLabel();
        endDateField = new EddyFormattedTextField();
        supplierIdField = new EddyNumericField();
        supplierNameField = new JTextField();
        favorecidoCheck = new JCheckBox();
        orderByProcessoRadio = new JRadioButton();
        orderByFavorecidoRadio = new JRadioButton();
        orderByDueDateRadio = new JRadioButton();
        orderByDateRadio = new JRadioButton();
        middleSeparator = new JSeparator();
        processoRadio = new JRadioButton();
        periodoRadio = new JRadioButton();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();

        // Disposing on close releases the dialog, so a new instance, with a fresh whereClause, is
        // needed for each use.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Only window gain of focus is forwarded, and its handler has an empty body.
        addWindowFocusListener(new WindowFocusListener() {

            public void windowGainedFocus(WindowEvent evt) {
                onWindowGainedFocus(evt);
            }

            public void windowLostFocus(WindowEvent evt) {
            }
        });

        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new Color(250, 250, 250));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancelClick(evt);
            }
        });

        printButton.setBackground(new Color(250, 250, 250));
        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");

        printButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onPrintClick(evt);
            }
        });

        buttonSeparator.setBackground(new Color(238, 238, 238));
        buttonSeparator.setForeground(new Color(183, 206, 228));

        viewButton.setBackground(new Color(250, 250, 250));
        viewButton.setFont(new Font("Dialog", 0, 11));
        viewButton.setMnemonic('O');
        viewButton.setText("F7 - Visualizar");

        viewButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onViewClick(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup().addContainerGap(58, Short.MAX_VALUE).add(printButton).addPreferredGap(LayoutStyle.RELATED).add(viewButton).addPreferredGap(LayoutStyle.RELATED).add(cancelButton).addContainerGap()).add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE));
        buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup().add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(viewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        footerPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        centerPanel.setBackground(new Color(255, 255, 255));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        toLabel.setBackground(new Color(254, 254, 254));
        toLabel.setFont(new Font("Dialog", 0, 11));
        toLabel.setText("ao");

        // Integer-only with an empty decimal format, so the text is a plain whole number that
        // integerLiteral can pass to SQL unquoted.
        advanceStartField.setDecimalFormat("");
        advanceStartField.setFont(new Font("Dialog", 1, 11));
        advanceStartField.setIntegerOnly(true);
        advanceStartField.setName("ID_ADIANTAMENTO");

        advanceEndField.setDecimalFormat("");
        advanceEndField.setFont(new Font("Dialog", 1, 11));
        advanceEndField.setIntegerOnly(true);
        advanceEndField.setName("ID_ADIANTAMENTO");

        startDateField.setForeground(new Color(0, 0, 255));
        startDateField.setFont(new Font("Dialog", 1, 11));
        // The dd/mm/yyyy mask matches the Brazilian format that Util.brToJavaDate converts in
        // buildQuery.
        startDateField.setMask("##/##/####");
        startDateField.setName("");

        // Only the start date has this listener, so typing in the end date alone does not switch
        // the filter to período.
        startDateField.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                onDateKeyReleased(evt);
            }
        });

        aLabel.setFont(new Font("Dialog", 0, 11));
        aLabel.setText("à");

        endDateField.setForeground(new Color(0, 0, 255));
        endDateField.setFont(new Font("Dialog", 1, 11));
        endDateField.setMask("##/##/####");
        endDateField.setName("");

        supplierIdField.setDecimalFormat("");
        supplierIdField.setFont(new Font("Dialog", 1, 11));
        supplierIdField.setIntegerOnly(true);
        supplierIdField.setName("ID_FORNECEDOR");

        // Fires after typing has ended. If the last keyReleased lookup left supplierFound false,
        // the id and name are wiped.
        supplierIdField.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                onSupplierIdFocusLost(evt);
            }
        });

        // Re-queries the supplier name on each key release, so the name follows the id as it is
        // typed.
        supplierIdField.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                onSupplierIdKeyReleased(evt);
            }
        });

        supplierNameField.setFont(new Font("Dialog", 1, 11));

        // Tabbing from the id to the name field fires the id field's focusLost first. When the
        // name field later loses focus, the similarity search runs even if the id lookup already
        // filled the name.
        supplierNameField.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                onSupplierNameFocusLost(evt);
            }
        });


        favorecidoCheck.setBackground(new Color(255, 255, 255));
        favorecidoCheck.setFont(new Font("Dialog", 0, 11));
        favorecidoCheck.setText("Favorecido:");
        favorecidoCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        orderByProcessoRadio.setBackground(new Color(255, 255, 255));
        orderGroup.add(orderByProcessoRadio);
        orderByProcessoRadio.setFont(new Font("Dialog", 0, 11));
        orderByProcessoRadio.setText("Ordem de Processo");
        orderByProcessoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        orderByFavorecidoRadio.setBackground(new Color(255, 255, 255));
        orderGroup.add(orderByFavorecidoRadio);
        orderByFavorecidoRadio.setFont(new Font("Dialog", 0, 11));
        orderByFavorecidoRadio.setText("Ordem de Favorecido");
        orderByFavorecidoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        orderByDueDateRadio.setBackground(new Color(255, 255, 255));
        orderGroup.add(orderByDueDateRadio);
        orderByDueDateRadio.setFont(new Font("Dialog", 0, 11));
        orderByDueDateRadio.setText("Ordem de Vencimento");
        orderByDueDateRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        orderByDateRadio.setBackground(new Color(255, 255, 255));
        orderGroup.add(orderByDateRadio);
        orderByDateRadio.setFont(new Font("Dialog", 0, 11));
        orderByDateRadio.setText("Ordem de Data Inicial");
        orderByDateRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        processoRadio.setBackground(new Color(255, 255, 255));
        filterGroup.add(processoRadio);
        processoRadio.setFont(new Font("Dialog", 0, 11));
        // Starting with processo selected means that, with no user change, the constructor's id
        // becomes the single record in the filter.
        processoRadio.setSelected(true);
        processoRadio.setText("Processo Nº:");
        processoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        periodoRadio.setBackground(new Color(255, 255, 255));
        filterGroup.add(periodoRadio);
        periodoRadio.setFont(new Font("Dialog", 0, 11));
        periodoRadio.setText("Período:");
        periodoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        // Rows in the horizontal layout: the two filter radios sit in one column next to the start
        // fields, the "ao"/"à" labels and the end fields. The favorecido checkbox and the supplier
        // fields sit below them, and the sort radios sit in two columns.
        centerPanelLayout.setHorizontalGroup(centerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE).add(GroupLayout.TRAILING, centerPanelLayout.createSequentialGroup().addContainerGap().add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(orderByFavorecidoRadio).add(orderByProcessoRadio)).add(30, 30, 30).add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(orderByDueDateRadio).add(orderByDateRadio)).addContainerGap(90, Short.MAX_VALUE)).add(centerPanelLayout.createSequentialGroup().addContainerGap().add(favorecidoCheck).addContainerGap(291, Short.MAX_VALUE)).add(centerPanelLayout.createSequentialGroup().addContainerGap().add(supplierIdField, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(supplierNameField, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE).addContainerGap()).add(middleSeparator, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE).add(centerPanelLayout.createSequentialGroup().addContainerGap().add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(processoRadio).add(periodoRadio)).addPreferredGap(LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(GroupLayout.TRAILING, false).add(GroupLayout.LEADING, startDateField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE).add(GroupLayout.LEADING, advanceStartField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, aLabel).add(GroupLayout.TRAILING, toLabel)).addPreferredGap(LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING, false).add(advanceEndField, 0, 88, Short.MAX_VALUE).add(endDateField, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)).addContainerGap(66, Short.MAX_VALUE)));
        centerPanelLayout.setVerticalGroup(centerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(centerPanelLayout.createSequentialGroup().add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(advanceStartField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(advanceEndField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(processoRadio).add(toLabel)).addPreferredGap(LayoutStyle.UNRELATED).add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(periodoRadio).add(aLabel).add(endDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(startDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(24, 24, 24).add(favorecidoCheck).addPreferredGap(LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(supplierIdField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(supplierNameField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(16, 16, 16).add(middleSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(11, 11, 11).add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(orderByProcessoRadio).add(orderByDateRadio, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(orderByFavorecidoRadio).add(orderByDueDateRadio, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addContainerGap(22, Short.MAX_VALUE)));

        getContentPane().add(centerPanel, BorderLayout.CENTER);

        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("EMISSÃO DO PROCESSO");

        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath, so /img/imprimir_48.png must be packaged with the
        // application.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(titleLabel).add(subtitleLabel)).addPreferredGap(LayoutStyle.RELATED, 88, Short.MAX_VALUE).add(iconLabel).addContainerGap()));
        headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(headerPanelLayout.createSequentialGroup().add(titleLabel).addPreferredGap(LayoutStyle.RELATED).add(subtitleLabel))).addContainerGap()));

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        // pack computes a preferred size, which centerOnScreen later overrides with a fixed
        // 385x390.
        pack();
    }

    
    /**
     * Registered by the window focus listener. It does nothing on focus gain.
     */
    private void onWindowGainedFocus(WindowEvent evt) {
    }

    
    /**
     * Disposes first and then builds the report with visualization=true. The Swing fields stay
     * readable after dispose because dispose only frees native window resources.
     */
    private void onViewClick(ActionEvent evt) {
        //vizualização
        closeDialog();
        printReport(true);
    }

    
    /**
     * Shares closeDialog with F5. No report is built.
     */
    private void onCancelClick(ActionEvent evt) {
        closeDialog();
    }

    
    /**
     * Same sequence as onViewClick, but passes false so the report goes straight to the printer
     * path of RptEmissaoAdiantamento.
     */
    private void onPrintClick(ActionEvent evt) {
        //impressão direta
        closeDialog();
        printReport(false);
    }
            
    /**
     * Ao digitar na data inicial, marca o radio de período.
     */
    private void onDateKeyReleased(KeyEvent evt) {
        // Only ever selects período, never deselects it. Switching back to processo is left to the
        // user.
        if (!periodoRadio.isSelected()) {
            periodoRadio.setSelected(true);
        }
    }

    /**
     * Ao perder o foco, e não tiver encontrado o favorecido existente, limpa o
     * ID e o Nome do Favorecido.
     */
    private void onSupplierIdFocusLost(FocusEvent evt) {
        // Relies on supplierFound from the last lookup. For example, typing 12 with no supplier 12
        // leaves the flag false, so leaving the field empties both fields.
        if (!supplierFound) {
            supplierIdField.setText("");
            supplierNameField.setText("");
        }
    }

    /**
     * Enquanto o usuário ainda estiver digitando o ID, é buscado o nome do
     * Favorecido correspondente ao ID e o nome do Favorecido já fica
     * preenchido automaticamente.
     */
    private void onSupplierIdKeyReleased(KeyEvent evt) {
        // Util.isInteger guards Integer.parseInt so a partial or empty entry clears the name
        // instead of throwing.
        if (Util.isInteger(supplierIdField.getText())) {
            supplierNameField.setText(findSupplierName(Integer.parseInt(supplierIdField.getText())));
        } else {
            supplierNameField.setText("");
        }
    }

    /**
     * Ao perder o foco do nome do Favorecido é efetuada uma busca de
     * fornecedores similares. Se nenhum favorecido for selecionado, o ID e o
     * nome do Favorecido são limpos.
     */
    private void onSupplierNameFocusLost(FocusEvent evt) {
        // Passes whatever text is in the name field, including a name that was just filled in from
        // the id lookup.
        searchSupplier(supplierNameField.getText());
    }
    
    /**
     * Same effect as the Cancel button.
     */
    protected void eventoF5() {
        closeDialog();
    }
    
    /**
     * Same effect as the Print button: dispose, then printReport(false).
     */
    protected void eventoF6() {
        closeDialog();
        printReport(false);
    }
    
    /**
     * Same effect as the View button: dispose, then printReport(true).
     */
    @Override
    protected void eventoF7() {
        closeDialog();
        printReport(true);
    }

    /**
     * Only calls the HotkeyDialog constructor. It neither builds the form nor sets access, unlike
     * the (Acesso, int) constructor.
     */
    public EmissaoAdiantamentoDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        
        
    }

    /**
     * Fixes the size and then centers the window on the primary screen size reported by the
     * toolkit.
     */
    private void centerOnScreen() {
        setSize(385, 390);

        java.awt.Dimension screenSize = this.getToolkit().getScreenSize();
        // The cast to int happens before the division. For a 1920x1080 screen, x = 1535/2 = 767
        // and y = 690/2 = 345.
        int x = (int) (screenSize.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (screenSize.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Builds the components before using them. It also stores access, which the supplier lookups
     * and the report need.
     */
    public EmissaoAdiantamentoDialog(Acesso parent,  int id) {
        initComponents();
        centerOnScreen();
        access = parent;        
        
        // Both bounds take the same id, so the initial filter is A.ID_ADIANTAMENTO BETWEEN id AND
        // id, a single record.
        advanceStartField.setValue(id);
        advanceEndField.setValue(id);
    }

    /**
     * Used by the buttons and the hotkeys alike. It runs before printReport in the print and view
     * paths.
     */
    public void closeDialog() {
        dispose();
    }

    /**
     * Builds all three SQL parts, then passes their concatenation and this dialog to the report.
     * The visualization flag chooses between viewing and printing.
     */
    private void printReport(boolean visualization) {
        buildQuery();
        // Writes the full SQL to standard output before the report runs.
        System.out.println(query + whereClause + orderByClause);
        // The order of concatenation matters: query ends with a space, and whereClause begins with
        // " WHERE", then orderByClause follows.
        RptEmissaoAdiantamento report = new RptEmissaoAdiantamento(access, visualization, query + whereClause + orderByClause, this);
        report.exibirRelatorio();
    }    

    /**
     * Appends filters to whereClause according to the current selections, picks the ORDER BY
     * column, and assigns the fixed SELECT to query. The column numbers in ORDER BY refer to
     * positions in that SELECT list.
     */
    private void buildQuery() {
        // The masked dd/mm/yyyy texts are converted with Util.brToJavaDate and quoted with
        // Util.quotarStr before they go into the BETWEEN.
        if (periodoRadio.isSelected()) { // filtro por data                                    
            whereClause += "\nAND A.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(startDateField.getText())) + " and " + Util.quotarStr(Util.brToJavaDate(endDateField.getText()));
        }
        // Cannot apply together with the date filter because both radios share filterGroup.
        // integerLiteral keeps numeric bounds unquoted.
        if (processoRadio.isSelected()) {
                whereClause += "\nand A.ID_ADIANTAMENTO BETWEEN " + integerLiteral(advanceStartField.getText()) + " AND " + integerLiteral(advanceEndField.getText()) + '\n';
        }
        // Independent of filterGroup, so a supplier filter can combine with either the processo or
        // the período filter. It compares against F.ID_FORNECEDOR from the FORNECEDOR join.
        if (favorecidoCheck.isSelected()) {
            whereClause += "\nand F.ID_FORNECEDOR = " + integerLiteral(supplierIdField.getText()) + '\n';
        }

        // Default when no sort radio is selected: column 1 is A.ID_ADIANTAMENTO. At most one of
        // the checks below can match because the radios share orderGroup.
        orderByClause = "ORDER BY 1";
        // Column 1 is A.ID_ADIANTAMENTO, the same column as the default, but with a trailing
        // newline.
        if (orderByProcessoRadio.isSelected()) {
            orderByClause = "";
            orderByClause += "ORDER BY 1\n";
        }
        // Column 9 is F.NOME AS FORNECEDOR, the supplier name.
        if (orderByFavorecidoRadio.isSelected()) {
            orderByClause = "";
            orderByClause += "ORDER BY 9\n";
        }
        // Column 2 is A.DATA, the same column the período filter uses.
        if (orderByDateRadio.isSelected()) {
            orderByClause = "";
            orderByClause += "ORDER BY 2\n";
        }
        // Column 8 is A.DT_VENCIMENTO.
        if (orderByDueDateRadio.isSelected()) {
            orderByClause = "";
            orderByClause += "ORDER BY 8\n";
        }

        // The inner joins keep only advances that have a commitment and a supplier in the same
        // ORGAO. The left join keeps rows whose sub-element has no CONTABIL_DESPESA match, leaving
        // DESPESA and NOME_DESPESA null.
        query = "SELECT A.ID_ADIANTAMENTO, A.DATA, A.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, A.DT_TERMINO, A.DT_VENCIMENTO, \n" +
                "F.NOME AS FORNECEDOR, A.MOTIVO, A.VALOR, F.CPF_CNPJ, A.CONTA_NUMERO, A.AGENCIA, A.FEBRABAN, A.MOTIVO, A.OBS, A.AGENCIA, SE.ID_DESPESA AS DESPESA, SE.NOME AS NOME_DESPESA \n" +
                "FROM CONTABIL_ADIANTAMENTO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND " +
                "F.ID_ORGAO = E.ID_ORGAO " +
                "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO ";
    }

    /**
     * Turns field text into a SQL operand for the filters above.
     */
    private static String integerLiteral(String text) {
        // Integer text is reparsed, so "007" becomes 7 and is emitted without quotes.
        if (Util.isInteger(text)) {
            return String.valueOf(Integer.parseInt(text));
        }
        // Any text that is not an integer is passed through Util.quotarStr and emitted as a quoted
        // literal.
        return Util.quotarStr(text);
    }

    /**
     * Método responsável por efetuar a busca através do ID do Favorecido e
     * retornar o nome desse Favorecido.
     *
     * @param id ID do Favorecido
     * @return Nome do fornecedor correspondente ao ID, ou vazio se não
     * encontrado.
     */
    private String findSupplierName(int id) {
        // A null result from Funcao.buscarNomeFornecedor means no supplier with this id exists in
        // the configured ORGAO. The flag is set on every call, so it always reflects the latest
        // keystroke.
        String supplierName = Funcao.buscarNomeFornecedor(access, AccountingDialogs.ConfigData.idOrgao, id);
        if (supplierName != null) {
            supplierFound = true;
            return supplierName;
        } else {
            supplierFound = false;
            return "";
        }
    }

    /**
     * Método responsável por efetuar a pesquisa de fornecedores similares pelo
     * nome.
     *
     * @param name Nome a ser buscado para saber o ID do Fornecedor.
     */
    private void searchSupplier(String name) {
        // The title string is passed along with the name. The result array carries the id at index
        // 0 and the name at index 1.
        String[] supplier = Funcao.buscarFornecedor(access, AccountingDialogs.ConfigData.idOrgao, name, "Fornecedores similares");
        // A non-null result marks the supplier as found, so a later focus loss on the id field
        // keeps the values.
        if (supplier != null) {
            supplierFound = true;
            supplierIdField.setText(supplier[0]);
            supplierNameField.setText(supplier[1]);
        } else {
            // With no selection, both fields and the flag are reset, matching the state after a
            // failed id lookup.
            supplierFound = false;
            supplierIdField.setText("");
            supplierNameField.setText("");
        }
    }
}
