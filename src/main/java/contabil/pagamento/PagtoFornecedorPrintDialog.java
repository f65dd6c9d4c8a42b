/*
 * Collects filter choices for a supplier payment listing, turns them into one SQL text and hands
 * it to RptPagtoFornecedor to show or print. The four-argument constructor builds the widgets,
 * fills the person-type combo from FORNECEDOR_TIPO, and keeps the expense-type filter and the
 * title. The supplier code and name fields look each other up through Funcao and record the result
 * in supplierFound. The code field's focus-lost handler reads that flag and wipes input that found
 * no match. Print, preview and the F6/F7 keys all call emitirRelatorio, which joins the base
 * SELECT, the organ/exercise WHERE, the optional filters and the ORDER BY before opening the
 * report.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.CampoValor;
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
import java.text.ParseException;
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
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptPagtoFornecedor;

/**
 * Everything the report needs is read from the widgets when a report is issued, plus a few fields
 * set by the constructor; all handlers run on the Swing event thread, since they are AWT
 * listeners.
 */
public class PagtoFornecedorPrintDialog extends HotkeyDialog {

    /**
     * Holds allSuppliersRadio and singleSupplierRadio; emitirRelatorio asks it which one is
     * selected to decide whether a supplier condition is added.
     */
    private ButtonGroup fornecedorGroup;
    private ButtonGroup filtroGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup relatorioGroup;
    private JCheckBox fichaCheckBox;
    private JCheckBox periodoCheckBox;
    private JCheckBox tipoPessoaCheckBox;
    private JLabel fichaAteLabel;
    private JLabel selectionHintLabel;
    private JLabel periodoAteLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JSeparator middleSeparator;
    private JLabel titleLabel;
    private JPanel filterPanel;
    private JRadioButton singleSupplierRadio;
    private JRadioButton allSuppliersRadio;
    /**
     * Integer-only supplier code whose text goes unquoted into the ID_FORNECEDOR condition; the
     * focus-lost handler keeps it either empty or matching the last successful lookup.
     */
    private EddyNumericField fornecedorCodeField;
    /**
     * Masked start date, read both for the BETWEEN filter and, whatever the period checkbox says,
     * for the dtIni passed to the report.
     */
    private EddyFormattedTextField periodoInicioField;
    private EddyFormattedTextField periodoFimField;
    /**
     * Integer-only sheet range bounds, compared as doubles before use; a start above the end
     * cancels the report.
     */
    private EddyNumericField fichaInicioField;
    private EddyNumericField fichaFimField;
    private JTextField supplierNameField;
    private JComboBox tipoPessoaCombo;
    /**
     * tipoDespesaFilter selects the expense-code set in emitirRelatorio and is passed to the
     * report; reportTitle is reassigned on every report run, so the constructor's title reaches
     * only the header label.
     */
    private String tipoDespesaFilter, secondaryTitle, reportTitle;
    /**
     * Result of the latest supplier lookup by code or by name; it starts false, so a code typed
     * without any successful lookup is cleared when focus leaves the field.
     */
    private boolean supplierFound = false;
    /**
     * Database access for the type list, the supplier lookups and the report; it must be assigned
     * before loadTipoFornecedor runs.
     */
    private Acesso acesso;

    /**
     * Creates, styles and lays out the header, the filter panel and the button footer with
     * GroupLayout, and wires each button and field to its handler. It reads no data, so
     * loadTipoFornecedor must run afterwards to fill the combo.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        relatorioGroup = new ButtonGroup();
        filtroGroup = new ButtonGroup();
        fornecedorGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        selectionHintLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        bottomSeparator = new JSeparator();
        previewButton = new JButton();
        filterPanel = new JPanel();
        topSeparator = new JSeparator();
        periodoCheckBox = new JCheckBox();
        fichaCheckBox = new JCheckBox();
        fichaInicioField = new EddyNumericField();
        fichaFimField = new EddyNumericField();
        fichaAteLabel = new JLabel();
        periodoInicioField = new EddyFormattedTextField();
        periodoAteLabel = new JLabel();
        periodoFimField = new EddyFormattedTextField();
        allSuppliersRadio = new JRadioButton();
        singleSupplierRadio = new JRadioButton();
        middleSeparator = new JSeparator();
        fornecedorCodeField = new EddyNumericField();
        supplierNameField = new JTextField();
        tipoPessoaCheckBox = new JCheckBox();
        tipoPessoaCombo = new JComboBox();

        // Closing through the window frame disposes the dialog, the same as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);

        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        // Font style 1 is Font.BOLD and 0 is Font.PLAIN, the same values throughout this method.
        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("IMPRIMIR");

        selectionHintLabel.setFont(new Font("Dialog", 0, 12));
        selectionHintLabel.setText("Selecione as opções para a impressão");

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Title and hint are stacked at the left, and a stretchable gap of at least 136 pixels
        // pushes the printer icon to the right edge.
        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        headerLayout.setHorizontalGroup(
                headerLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(headerLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(titleLabel)
                                        .add(selectionHintLabel))
                                .addPreferredGap(LayoutStyle.RELATED, 136, Short.MAX_VALUE)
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
                                                .add(selectionHintLabel))
                                        .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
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
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancelarClick(evt);
            }
        });

        printButton.setBackground(new Color(250, 250, 250));
        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onImprimirClick(evt);
            }
        });

        bottomSeparator.setBackground(new Color(238, 238, 238));
        bottomSeparator.setForeground(new Color(183, 206, 228));

        previewButton.setBackground(new Color(250, 250, 250));
        previewButton.setFont(new Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onVisualizarClick(evt);
            }
        });

        // Buttons sit right-aligned in one row with a fixed 58-pixel right margin; the separator
        // sits below them at a 250-pixel offset.
        GroupLayout buttonLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonLayout);
        buttonLayout.setHorizontalGroup(
                buttonLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(buttonLayout.createSequentialGroup()
                                .add(250, 250, 250)
                                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                                .addContainerGap(60, Short.MAX_VALUE)
                                .add(printButton)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(previewButton)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(cancelButton)
                                .add(58, 58, 58))
        );
        buttonLayout.setVerticalGroup(
                buttonLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(buttonLayout.createSequentialGroup()
                                .add(buttonLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(previewButton)
                                        .add(cancelButton)
                                        .add(printButton))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(19, Short.MAX_VALUE))
        );

        footerPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        filterPanel.setBackground(new Color(255, 255, 255));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        periodoCheckBox.setBackground(new Color(255, 255, 255));
        periodoCheckBox.setFont(new Font("Dialog", 0, 11));
        periodoCheckBox.setText("Período:");
        periodoCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Only ticking the box pre-fills the dates; unticking it leaves the typed dates in place.
        periodoCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onPeriodoToggled(evt);
            }
        });

        fichaCheckBox.setBackground(new Color(255, 255, 255));
        fichaCheckBox.setFont(new Font("Dialog", 0, 11));
        fichaCheckBox.setText("Ficha Nº:");
        fichaCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        fichaInicioField.setForeground(new Color(0, 0, 255));
        fichaInicioField.setDecimalFormat("");
        fichaInicioField.setFont(new Font("Dialog", 1, 11));
        // Integer-only input lets the text be placed unquoted in the ID_FICHA BETWEEN clause.
        fichaInicioField.setIntegerOnly(true);
        fichaInicioField.setName("");

        fichaFimField.setForeground(new Color(0, 0, 255));
        fichaFimField.setDecimalFormat("");
        fichaFimField.setFont(new Font("Dialog", 1, 11));
        fichaFimField.setIntegerOnly(true);
        fichaFimField.setName("");

        fichaAteLabel.setFont(new Font("Dialog", 0, 11));
        fichaAteLabel.setText("à");

        periodoInicioField.setForeground(new Color(0, 0, 255));
        periodoInicioField.setFont(new Font("Dialog", 1, 11));
        // The mask gives the dd/mm/yyyy text that Util.brToJavaDate and Util.parseSqlDate receive
        // later.
        periodoInicioField.setMask("##/##/####");
        periodoInicioField.setName("");

        periodoAteLabel.setFont(new Font("Dialog", 0, 11));
        periodoAteLabel.setText("à");

        periodoFimField.setForeground(new Color(0, 0, 255));
        periodoFimField.setFont(new Font("Dialog", 1, 11));
        periodoFimField.setMask("##/##/####");
        periodoFimField.setName("");

        allSuppliersRadio.setBackground(new Color(255, 255, 255));
        fornecedorGroup.add(allSuppliersRadio);
        allSuppliersRadio.setFont(new Font("Dialog", 0, 11));
        // All suppliers is the default, so a report can run with no supplier code at all.
        allSuppliersRadio.setSelected(true);
        allSuppliersRadio.setText("Todos os fornecedores");
        allSuppliersRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        singleSupplierRadio.setBackground(new Color(255, 255, 255));
        fornecedorGroup.add(singleSupplierRadio);
        singleSupplierRadio.setFont(new Font("Dialog", 0, 11));
        singleSupplierRadio.setText("Somente o fornecedor selecionado");
        singleSupplierRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        fornecedorCodeField.setDecimalFormat("");
        fornecedorCodeField.setFont(new Font("Dialog", 1, 11));
        fornecedorCodeField.setIntegerOnly(true);
        fornecedorCodeField.setName("ID_FORNECEDOR");
        // Key release shows the name as the code is typed; focus loss then clears both fields if
        // the latest lookup failed.
        fornecedorCodeField.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                onSupplierCodeFocusLost(evt);
            }
        });
        fornecedorCodeField.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                onSupplierCodeKeyReleased(evt);
            }
        });

        supplierNameField.setFont(new Font("Dialog", 1, 11));
        // Leaving the name field runs a search by the typed name and fills both fields, or clears
        // both when nothing matches.
        supplierNameField.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                onSupplierNameFocusLost(evt);
            }
        });

        tipoPessoaCheckBox.setBackground(new Color(255, 255, 255));
        tipoPessoaCheckBox.setFont(new Font("Dialog", 0, 11));
        tipoPessoaCheckBox.setText("Tipo Pessoa:");
        tipoPessoaCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        tipoPessoaCombo.setBackground(new Color(255, 255, 254));
        tipoPessoaCombo.setFont(new Font("Dialog", 0, 11));
        // These entries are placeholders: the four-argument constructor calls loadTipoFornecedor,
        // which removes them and loads CampoValor items from the database.
        tipoPessoaCombo.setModel(new DefaultComboBoxModel(new String[]{"Física", "Jurídica"}));

        GroupLayout filterLayout = new GroupLayout(filterPanel);
        filterPanel.setLayout(filterLayout);
        filterLayout.setHorizontalGroup(
                filterLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE)
                        .add(middleSeparator, GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE)
                        .add(filterLayout.createSequentialGroup()
                                .add(filterLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(filterLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(allSuppliersRadio))
                                        .add(filterLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(filterLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(singleSupplierRadio)
                                                        .add(filterLayout.createSequentialGroup()
                                                                .add(17, 17, 17)
                                                                .add(fornecedorCodeField, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(supplierNameField, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE))))
                                        .add(filterLayout.createSequentialGroup()
                                                .add(10, 10, 10)
                                                .add(filterLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(filterLayout.createSequentialGroup()
                                                                .add(fichaCheckBox)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(filterLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                                        .add(GroupLayout.TRAILING, fichaInicioField, 0, 1, Short.MAX_VALUE)
                                                                        .add(GroupLayout.TRAILING, periodoInicioField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(filterLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(periodoAteLabel, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                                                        .add(fichaAteLabel))
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(filterLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                                        .add(fichaFimField, 0, 1, Short.MAX_VALUE)
                                                                        .add(periodoFimField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
                                                        .add(periodoCheckBox)))
                                        .add(filterLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(filterLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(filterLayout.createSequentialGroup()
                                                                .add(17, 17, 17)
                                                                .add(tipoPessoaCombo, 0, 384, Short.MAX_VALUE))
                                                        .add(tipoPessoaCheckBox))))
                                .addContainerGap())
        );
        filterLayout.setVerticalGroup(
                filterLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(filterLayout.createSequentialGroup()
                                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(allSuppliersRadio)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(singleSupplierRadio)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(filterLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(fornecedorCodeField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(supplierNameField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(middleSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(filterLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(periodoCheckBox)
                                        .add(periodoInicioField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(periodoFimField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(periodoAteLabel))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(filterLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(filterLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(fichaInicioField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                .add(fichaCheckBox))
                                        .add(filterLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(fichaFimField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                .add(fichaAteLabel)))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(tipoPessoaCheckBox)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(tipoPessoaCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(25, Short.MAX_VALUE))
        );

        getContentPane().add(filterPanel, BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes set above, and with setResizable(false)
        // that size stays fixed.
        pack();
    }

    /**
     * Delegates to lookupSupplier, which replaces both fields with the match or blanks them and
     * updates supplierFound.
     */
    private void onSupplierNameFocusLost(FocusEvent evt) {
        lookupSupplier(supplierNameField.getText());
    }

    /**
     * Runs on every key release, so each keystroke queries the name; typing 1 then 2 looks up code
     * 1 and then code 12. Text that is not an integer, including empty text, blanks the name
     * without a lookup and leaves supplierFound as it was.
     */
    private void onSupplierCodeKeyReleased(KeyEvent evt) {
        if (Util.isInteger(fornecedorCodeField.getText())) {
            supplierNameField.setText(lookupSupplierName(Integer.parseInt(fornecedorCodeField.getText())));
        } else {
            supplierNameField.setText("");
        }
    }

    /**
     * Uses supplierFound from the latest lookup; when it is false the code and name are emptied,
     * which makes emitirRelatorio return early while the single-supplier option is on.
     */
    private void onSupplierCodeFocusLost(FocusEvent evt) {
        if (!supplierFound) {
            fornecedorCodeField.setText("");
            supplierNameField.setText("");
        }
    }

    /**
     * Preview and print share one builder; only the boolean that reaches RptPagtoFornecedor
     * differs.
     */
    private void onVisualizarClick(ActionEvent evt) {
        emitirRelatorio(true);
    }

    private void onCancelarClick(ActionEvent evt) {
        closeDialog();
    }

    private void onImprimirClick(ActionEvent evt) {
        emitirRelatorio(false);
    }

    /**
     * Pre-fills the range from the first day of AccountingDialogs.PeriodKey.month, padded to width
     * 2 through strZero, to the last day of December of PeriodKey.year.
     */
    private void onPeriodoToggled(ActionEvent evt) {
        if (periodoCheckBox.isSelected()) {
            periodoInicioField.setText("01/" + Util.Texto.strZero(AccountingDialogs.PeriodKey.month + "", 2) + "/" + AccountingDialogs.PeriodKey.year);
            periodoFimField.setText("31/12/" + AccountingDialogs.PeriodKey.year);
        }
    }

    /**
     * Keyboard counterparts of the Cancel, Print and Preview buttons, matching the F5, F6 and F7
     * labels.
     */
    protected void eventoF5() {
        closeDialog();
    }

    protected void eventoF6() {
        emitirRelatorio(false);
    }

    @Override
    protected void eventoF7() {
        emitirRelatorio(true);
    }

    /**
     * Builds no widgets, so a dialog made only through this constructor stays empty; the
     * four-argument constructor chains here with no parent and as non-modal.
     */
    public PagtoFornecedorPrintDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: the widgets must exist before the combo is filled, and acesso must be
     * assigned before loadTipoFornecedor queries through it. pTitle appears in the header only,
     * because emitirRelatorio picks its own reportTitle.
     */
    public PagtoFornecedorPrintDialog(Acesso pAcesso, String pTitle, String pTipoDespesa, String pSecondaryTitle) {
        this(null, false);
        initComponents();
        acesso = pAcesso;

        loadTipoFornecedor();
        tipoDespesaFilter = pTipoDespesa;
        secondaryTitle = pSecondaryTitle;
        reportTitle = pTitle;
        titleLabel.setText(pTitle);
    }

    private void closeDialog() {
        dispose();
    }

    /**
     * Replaces the combo contents with one CampoValor per FORNECEDOR_TIPO row, ordered by ID_TIPO.
     * An empty table leaves the combo empty, and getSelectedItem then returns null when the type
     * filter is read.
     */
    private void loadTipoFornecedor() {
        tipoPessoaCombo.removeAllItems();
        Vector<Object[]> v = acesso.getVector("SELECT T.ID_TIPO, T.NOME FROM FORNECEDOR_TIPO T ORDER BY T.ID_TIPO");
        for (Object[] reg : v) {
            // The label shows the id formatted with the "000" pattern, a dash and the name; the id
            // string is what emitirRelatorio later puts in the F.ID_TIPO condition.
            CampoValor cp = new CampoValor(Util.formatar("000", Util.extrairInteiro(reg[0])) + " - " + reg[1], Util.extrairStr(reg[0]));
            tipoPessoaCombo.addItem(cp);
        }
    }

    /**
     * Builds the query from four pieces, sqlPagamentos + where + filtros + orderBy, checks the
     * supplier and sheet options, and opens the report. Each early return leaves the dialog open
     * without a message and without a report.
     */
    private void emitirRelatorio(Boolean preview) {
        String s_fieldFooter = "";
        String s_fieldFooter2 = "";
        String s_PeriodoHeader = "";// Periodo
        String s_fieldFooter5 = "";
        // Always limits rows to the configured organ, quoted as a string, and the current
        // exercise, inserted unquoted.
        String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n";
        // DISTINCT includes P.ID_PAGTO, so two different payments never collapse into one row,
        // even with equal values elsewhere. DOCUMENTO comes from the first non-annulled
        // liquidation of the same commitment. The LEFT JOINs keep payments whose expense or
        // supplier row is missing.
        String sqlPagamentos = "SELECT distinct P.DATA, E.ID_EMPENHO, E.ID_FICHA, F.ID_FORNECEDOR||' '||F.NOME AS FORNECEDOR, D.ID_DESPESA||' '||D.NOME AS DESPESA, \n"
                + "FH.ID_APLICACAO, FH.ID_UNIDADE AS UNIDADE, P.VALOR, E.ID_REGEMPENHO, E.NUMERO, FH.ID_FICHA, \n"
                + "(select first 1 L.DOCUMENTO from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = P.ID_REGEMPENHO and L.ANULACAO = 'N') as DOCUMENTO,"
                + "E.ID_EXERCICIO, P.ID_PAGTO\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        // Starts as the expense-code condition and grows with each active option, each piece
        // ending in a newline so the clauses stay apart.
        String filtros;
        //Separa as querys para orçamentaria ou resto a pagar;
        if (tipoDespesaFilter.equals("'EMO', 'SEO'")) {
            // Only the exact string "'EMO', 'SEO'" selects the first set of four codes; any other
            // value, such as "'EMR', 'SER'", selects the second. The filter must be non-null,
            // since equals is called on it.
            filtros = "AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA')\n";
            reportTitle = "LISTAGEM DE PAGAMENTOS ORÇAMENTARIOS - POR FORNECEDOR ";
        } else {
            filtros = "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')\n";
            reportTitle = "LISTAGEM GERAL PAGAMENTOS DE RESTOS A PAGAR - POR FORNECEDOR";
        }

        // Single-supplier mode with an empty code field stops here. Otherwise the code is appended
        // unquoted, so code 42 adds AND E.ID_FORNECEDOR = 42.
        if (fornecedorGroup.isSelected(singleSupplierRadio.getModel())) {
            if (fornecedorCodeField.getText().length() == 0) {
                return;
            }
            filtros = filtros + "AND E.ID_FORNECEDOR = " + fornecedorCodeField.getText() + "\n";
            // The narrower title drops the trailing space and, for the second set, the word GERAL.
            if (tipoDespesaFilter.equals("'EMO', 'SEO'")) {
                reportTitle = "LISTAGEM DE PAGAMENTOS ORÇAMENTARIOS - POR FORNECEDOR";
            } else {
                reportTitle = "LISTAGEM DE PAGAMENTOS RESTOS A PAGAR - POR FORNECEDOR";
            }
        }

        // Both typed dates are converted by Util.brToJavaDate and quoted; the header then reads
        // PERIODO, the start text, A and the end text.
        if (periodoCheckBox.isSelected()) {
            filtros = filtros + "AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(periodoInicioField.getText())) + " AND "
                    + Util.quotarStr(Util.brToJavaDate(periodoFimField.getText())) + "\n";
            s_PeriodoHeader = "PERIODO " + periodoInicioField.getText() + " A " + periodoFimField.getText();
        }

        // Bounds are compared as numbers: start 10 with end 5 aborts, while equal bounds select a
        // single sheet. A ParseException from either field also aborts, after the stack trace is
        // printed. With the period off, the header becomes " FICHA 10 A 20" with a leading space.
        if (fichaCheckBox.isSelected()) {
            try {
                if (fichaInicioField.getDoubleValue() > fichaFimField.getDoubleValue()) {
                    return;
                }
                filtros = filtros + "AND E.ID_FICHA BETWEEN " + fichaInicioField.getText() + " AND " + fichaFimField.getText() + "\n";
                s_PeriodoHeader = s_PeriodoHeader + " FICHA " + fichaInicioField.getText() + " A " + fichaFimField.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }
        // The selected CampoValor id goes in unquoted and with no trailing newline; the query
        // stays valid because orderBy begins with a space. Comparing F.ID_TIPO also drops rows for
        // which the LEFT JOIN found no supplier.
        if (tipoPessoaCheckBox.isSelected()) {
            CampoValor cp = (CampoValor) tipoPessoaCombo.getSelectedItem();
            filtros = filtros + "AND F.ID_TIPO = " + cp.getId();
        }

        // Sorting by supplier name and then payment date keeps each supplier's payments together
        // in date order.
        String orderBy = " ORDER BY F.NOME, P.DATA";

        // Echoes the full query text to standard output before the report runs.
        System.out.println(sqlPagamentos + where + filtros + orderBy);
        // dtIni and dtFim are set whenever both date fields, with the mask stripped, are
        // non-blank, even with the period box unticked; a blank field leaves both null.
        String dtIni=null, dtFim=null;
        if(!Util.desmascarar("##/##/####", periodoInicioField.getText()).trim().equals("") && !Util.desmascarar("##/##/####", periodoFimField.getText()).trim().equals("")){
            dtIni = Util.parseSqlDate(periodoInicioField.getText());
            dtFim = Util.parseSqlDate(periodoFimField.getText());
        }
        
        // The report receives this dialog, the preview flag, the built SQL, the chosen title, the
        // period/sheet header and the raw tipoDespesaFilter; exibirRelatorio then shows or prints
        // it.
        RptPagtoFornecedor rpt = new RptPagtoFornecedor(this, acesso, preview, sqlPagamentos + where + filtros + orderBy,
                reportTitle, s_PeriodoHeader, tipoDespesaFilter, dtIni, dtFim, false);
        rpt.exibirRelatorio();
    }

    /**
     * Looks up the name by configured organ and code. A null result becomes an empty string and
     * clears supplierFound, and a hit sets the flag.
     */
    private String lookupSupplierName(int supplierCode) {
        String sName = Funcao.buscarNomeFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, supplierCode);
        if (sName != null) {
            supplierFound = true;
            return sName;
        } else {
            supplierFound = false;
            return "";
        }
    }
    /**
     * Searches by name with the caption "Fornecedores similares". On a result, entry 0 becomes the
     * code and entry 1 the name; otherwise both fields are cleared, so the two fields are never
     * left half filled.
     */
    private void lookupSupplier(String nome) {
        String[] ret = Funcao.buscarFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, nome, "Fornecedores similares");
        if (ret != null) {
            supplierFound = true;
            fornecedorCodeField.setText(ret[0]);
            supplierNameField.setText(ret[1]);
        } else {
            supplierFound = false;
            fornecedorCodeField.setText("");
            supplierNameField.setText("");
        }
    }
}
