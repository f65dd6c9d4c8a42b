/*
 * Shows a dialog that collects filters for a supplier-ordered listing of extra-budgetary expense
 * records, builds a SQL query from them and hands it to RptExtraFornecedor to print or preview.
 * The four-argument constructor builds the components first and then stores the access object and
 * texts that the lookups and the report rely on. The supplier ID and name fields are kept in step
 * through Funcao lookups, and the shared supplierFound flag decides whether the ID field is
 * cleared when it loses focus. Print, preview and cancel are each reachable from a button and from
 * an F5, F6 or F7 hook inherited from HotkeyDialog. printReport joins a base SELECT, a fixed organ
 * and year filter and optional supplier, period and ficha clauses, then disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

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
import javax.swing.WindowConstants;

import relatorio.RptExtraFornecedor;

public class SupplierExtraReportDialog extends HotkeyDialog {

    /**
     * Holds the two supplier radio buttons so that only one can be selected; printReport asks it
     * whether the single-supplier filter applies.
     */
    private ButtonGroup supplierGroup;
    private ButtonGroup auxButtonGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup headerButtonGroup;
    private JCheckBox fichaCheckBox;
    private JCheckBox periodCheckBox;
    private JLabel fichaToLabel;
    private JLabel subtitleLabel;
    private JLabel periodToLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel buttonPanel;
    private JPanel footerPanel;
    private JSeparator topSeparator;
    private JSeparator footerSeparator;
    private JSeparator middleSeparator;
    private JLabel titleLabel;
    private JPanel filterPanel;
    private JRadioButton singleSupplierRadio;
    private JRadioButton allSuppliersRadio;
    /**
     * Integer-only supplier code. Its text is parsed in findSupplierName and in printReport, and
     * each place checks Util.isInteger before calling Integer.parseInt.
     */
    private EddyNumericField supplierIdField;
    /**
     * Start and end dates use a masked two-digit, two-digit, four-digit pattern. Their text goes
     * through Util.brToJavaDate and Util.quotarStr before it enters the SQL.
     */
    private EddyFormattedTextField periodStartField;
    private EddyFormattedTextField periodEndField;
    /**
     * Ficha range bounds. printReport reads them both as doubles for the order check and as text
     * for the BETWEEN clause.
     */
    private EddyNumericField fichaStartField;
    private EddyNumericField fichaEndField;
    private JTextField supplierNameField;
    private String subtitleText;
    private String footerText;
    /**
     * The constructor sets this, but printReport replaces it with a fixed heading before the
     * report is built. The heading the report prints therefore does not come from the constructor
     * argument.
     */
    private String reportTitle;
    /**
     * Starts false. findSupplierName and lookupSupplier set it, and onSupplierIdFocusLost reads
     * it. If focus leaves the ID field before any lookup has succeeded, both supplier fields are
     * cleared.
     */
    private boolean supplierFound = false;
    /**
     * Passed unchanged to every Funcao lookup and to the report.
     */
    private Acesso access;
    private int counter = 0;

    /**
     * Builds three panels: the header goes to NORTH, the filters to CENTER and the buttons to
     * SOUTH. It also attaches every listener. Only the four-argument constructor calls it; with
     * the two-argument constructor alone, all component fields stay null.
     */
    private void initComponents() {

        headerButtonGroup = new ButtonGroup();
        auxButtonGroup = new ButtonGroup();
        supplierGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        buttonPanel = new JPanel();
        footerPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        footerSeparator = new JSeparator();
        previewButton = new JButton();
        filterPanel = new JPanel();
        topSeparator = new JSeparator();
        periodCheckBox = new JCheckBox();
        fichaCheckBox = new JCheckBox();
        fichaStartField = new EddyNumericField();
        fichaEndField = new EddyNumericField();
        fichaToLabel = new JLabel();
        periodStartField = new EddyFormattedTextField();
        periodToLabel = new JLabel();
        periodEndField = new EddyFormattedTextField();
        allSuppliersRadio = new JRadioButton();
        singleSupplierRadio = new JRadioButton();
        middleSeparator = new JSeparator();
        supplierIdField = new EddyNumericField();
        supplierNameField = new JTextField();

        // Closing from the window frame disposes the dialog, which has the same effect as close().
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setPreferredSize(new Dimension(100, 65));

        // Font style 1 is Font.BOLD and 0 is Font.PLAIN; the other fonts in this method follow the
        // same rule.
        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("IMPRIMIR");

        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath root through this class's loader.
        iconLabel.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));
        // The title and subtitle stack on the left. A flexible gap with a preferred width of 175
        // pushes the icon to the right edge.
        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 175, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(headerPanelLayout.createSequentialGroup()
                        .add(titleLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(subtitleLabel))
                    .add(2, iconLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        // footerPanel fills the center of this fixed-height strip, so the separator and buttons
        // span the full dialog width.
        buttonPanel.setLayout(new BorderLayout());

        buttonPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setBackground(new Color(237, 237, 237));
        footerPanel.setOpaque(false);
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Both this button and the F5 hook end in close(), so neither leaves anything behind.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        // Passes false to printReport, while the preview button passes true. printReport only
        // forwards this flag to the report.
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrintClicked(evt);
            }
        });

        footerSeparator.setBackground(new Color(238, 238, 238));
        footerSeparator.setForeground(new Color(183, 206, 228));
        previewButton.setFont(new Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPreviewClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout footerPanelLayout = new org.jdesktop.layout.GroupLayout(footerPanel);
        footerPanel.setLayout(footerPanelLayout);
        // A leading gap that can grow from 147 pushes the three buttons to the right. The
        // separator above them stretches across the whole width.
        footerPanelLayout.setHorizontalGroup(
            footerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(2, footerPanelLayout.createSequentialGroup()
                .addContainerGap(147, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(previewButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(footerSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
        );
        // The 10-pixel separator sits above one row of buttons aligned on their baselines.
        footerPanelLayout.setVerticalGroup(
            footerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(2, footerPanelLayout.createSequentialGroup()
                .add(footerSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(footerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(previewButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(printButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        buttonPanel.add(footerPanel, BorderLayout.CENTER);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // The filter panel is white. The checkboxes and radio buttons are made non-opaque so that
        // the white shows through behind them.
        filterPanel.setBackground(new Color(255, 255, 255));
        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));
        periodCheckBox.setBackground(new Color(255, 255, 255));
        periodCheckBox.setFont(new Font("Dialog", 0, 11));
        periodCheckBox.setText("Período:");
        periodCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        periodCheckBox.setMargin(new Insets(0, 0, 0, 0));
        periodCheckBox.setOpaque(false);
        fichaCheckBox.setBackground(new Color(255, 255, 255));
        fichaCheckBox.setFont(new Font("Dialog", 0, 11));
        fichaCheckBox.setText("Ficha Nº:");
        fichaCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fichaCheckBox.setMargin(new Insets(0, 0, 0, 0));
        fichaCheckBox.setOpaque(false);
        fichaStartField.setForeground(new Color(0, 0, 255));
        fichaStartField.setDecimalFormat("");
        fichaStartField.setFont(new Font("Dialog", 1, 11));
        // The field is limited to integers, yet printReport still validates its text with
        // Util.isInteger before parsing it.
        fichaStartField.setIntegerOnly(true);
        fichaStartField.setName("");
        fichaEndField.setForeground(new Color(0, 0, 255));
        fichaEndField.setDecimalFormat("");
        fichaEndField.setFont(new Font("Dialog", 1, 11));
        fichaEndField.setIntegerOnly(true);
        fichaEndField.setName("");
        fichaToLabel.setFont(new Font("Dialog", 0, 11));
        fichaToLabel.setText("à");
        periodStartField.setForeground(new Color(0, 0, 255));
        periodStartField.setFont(new Font("Dialog", 1, 11));
        periodStartField.setMask("##/##/####");
        periodStartField.setName("");
        periodToLabel.setFont(new Font("Dialog", 0, 11));
        periodToLabel.setText("à");
        periodEndField.setForeground(new Color(0, 0, 255));
        periodEndField.setFont(new Font("Dialog", 1, 11));
        periodEndField.setMask("##/##/####");
        periodEndField.setName("");
        // Both radio buttons join supplierGroup, so they are mutually exclusive. All suppliers is
        // selected at start, so no supplier clause is added unless the user switches.
        supplierGroup.add(allSuppliersRadio);
        allSuppliersRadio.setFont(new Font("Dialog", 0, 11));
        allSuppliersRadio.setSelected(true);
        allSuppliersRadio.setText("Todos os fornecedores");
        allSuppliersRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        allSuppliersRadio.setMargin(new Insets(0, 0, 0, 0));
        allSuppliersRadio.setOpaque(false);
        supplierGroup.add(singleSupplierRadio);
        singleSupplierRadio.setFont(new Font("Dialog", 0, 11));
        singleSupplierRadio.setText("Somente o fornecedor selecionado");
        singleSupplierRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        singleSupplierRadio.setMargin(new Insets(0, 0, 0, 0));
        singleSupplierRadio.setOpaque(false);
        supplierIdField.setDecimalFormat("");
        supplierIdField.setFont(new Font("Dialog", 1, 11));
        supplierIdField.setIntegerOnly(true);
        supplierIdField.setName("ID_FORNECEDOR");
        // When focus leaves the field, the last lookup result decides whether both supplier fields
        // are wiped.
        supplierIdField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onSupplierIdFocusLost(evt);
            }
        });
        // The lookup runs on every key release. Typing "12" looks up supplier 1 and then supplier
        // 12, and each call updates supplierFound.
        supplierIdField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onSupplierIdKeyReleased(evt);
            }
        });

        supplierNameField.setFont(new Font("Dialog", 1, 11));
        // When focus leaves the name field, a search runs on its text, which may fill in the ID or
        // clear both fields.
        supplierNameField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onNameFocusLost(evt);
            }
        });

        // fichaStartField and periodStartField share a non-resizable column, so the ficha fields
        // (min 0, max unbounded) stretch to the 67-pixel width of the date fields. The "à" labels
        // and the end fields line up the same way. periodCheckBox shares the left column with the
        // ficha row.
        org.jdesktop.layout.GroupLayout filterPanelLayout = new org.jdesktop.layout.GroupLayout(filterPanel);
        filterPanel.setLayout(filterPanelLayout);
        filterPanelLayout.setHorizontalGroup(
            filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(2, topSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
            .add(filterPanelLayout.createSequentialGroup()
                .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(filterPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(allSuppliersRadio))
                    .add(filterPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(singleSupplierRadio)
                            .add(filterPanelLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(supplierIdField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(supplierNameField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE))))
                    .add(filterPanelLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(filterPanelLayout.createSequentialGroup()
                                .add(fichaCheckBox)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(2, fichaStartField, 0, 0, Short.MAX_VALUE)
                                    .add(2, periodStartField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(periodToLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(fichaToLabel))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(fichaEndField, 0, 0, Short.MAX_VALUE)
                                    .add(periodEndField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                            .add(periodCheckBox))))
                .addContainerGap())
            .add(middleSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
        );
        // From top to bottom: separator, both radio buttons, the 21-pixel ID and name row, a
        // 2-pixel separator, the period row and the ficha row. A growable 18-pixel gap closes the
        // layout.
        filterPanelLayout.setVerticalGroup(
            filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(filterPanelLayout.createSequentialGroup()
                .add(topSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(allSuppliersRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(singleSupplierRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(supplierIdField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(supplierNameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(middleSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(periodCheckBox)
                    .add(periodStartField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(periodEndField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(periodToLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(fichaStartField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(fichaCheckBox))
                    .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(fichaEndField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(fichaToLabel)))
                .addContainerGap(18, Short.MAX_VALUE))
        );
        getContentPane().add(filterPanel, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes that the layouts above declare.
        pack();
    }

    /**
     * Whatever text is in the name field, including empty text, is passed to lookupSupplier.
     */
    private void onNameFocusLost(FocusEvent evt) {
        lookupSupplier(supplierNameField.getText());
    }

    /**
     * If the ID text is an integer, the name field gets the looked-up name, or an empty string
     * when none is found. Otherwise the name is cleared and supplierFound keeps its earlier value,
     * because findSupplierName is not called.
     */
    private void onSupplierIdKeyReleased(KeyEvent evt) {
        if (Util.isInteger(supplierIdField.getText())) {
            supplierNameField.setText(findSupplierName(Integer.parseInt(supplierIdField.getText())));
        } else {
            supplierNameField.setText("");
        }
    }

    /**
     * This depends on the key handler or lookupSupplier having set supplierFound first. A failed
     * last lookup leaves no stale code or name behind.
     */
    private void onSupplierIdFocusLost(FocusEvent evt) {
        if (!supplierFound) {
            supplierIdField.setText("");
            supplierNameField.setText("");
        }
    }

    private void onPreviewClicked(ActionEvent evt) {
        printReport(true);
    }

    private void onCancelClicked(ActionEvent evt) {
        close();
    }

    private void onPrintClicked(ActionEvent evt) {
        printReport(false);
    }

    /**
     * Hotkey counterpart of the Cancel button.
     */
    protected void eventoF5() {
        close();
    }

    /**
     * Hotkey counterpart of the Print button.
     */
    protected void eventoF6() {
        printReport(false);
    }

    /**
     * Hotkey counterpart of the Preview button.
     */
    @Override
    protected void eventoF7() {
        printReport(true);
    }

    /**
     * Only passes the owner and modality to HotkeyDialog; it does not build the components.
     */
    public SupplierExtraReportDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Chains to the two-argument constructor with no owner and modal set to true. It then builds
     * the components, so titleLabel exists before its placeholder text is replaced by title.
     */
    public SupplierExtraReportDialog(Acesso access1, String title, String subtitle, String footer) {
        this(null, true);
        initComponents();
        access = access1;
        subtitleText = subtitle;
        footerText = footer;
        reportTitle = title;
        titleLabel.setText(title);
    }

    /**
     * Shared by cancel, F5 and the end of a successful printReport.
     */
    private void close() {
        dispose();
    }

    /**
     * Builds the query in the order base SELECT, WHERE filter, extra AND clauses, ORDER BY. Each
     * clause ends in a newline, so the printed query shows one clause per line. Invalid supplier
     * or ficha input makes it return without showing a report and without closing the dialog.
     */
    private void printReport(Boolean preview) {
        // The organ ID is quoted as a string. The exercise year is concatenated without quotes.
        String filtro = "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';
        String fichaSql = "";
        String tituloSql = "";
        String periodText = "";
        String periodoSql = "";
        String extraSql = "";
        // Selects ten columns, joining the supplier code and name with a space. The LEFT JOINs
        // keep expense rows that have no matching ficha, title or supplier row.
        String sqlBase = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_EXTRA, F.ID_FORNECEDOR||' '||F.NOME, FH.NOME, E.VALOR, E.ID_REGEMPENHO, E.HISTORICO, T.NOME\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                + "LEFT JOIN CONTABIL_TITULO_EXTRA T ON  T.ID_TITULO = FH.ID_TITULO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        // This expense-type restriction is always applied. The optional clauses below are appended
        // to it, each starting with AND.
        String filtroAdicional = "AND E.TIPO_DESPESA IN ('EME', 'SEE')\n";
        reportTitle = "LISTAGEM DE DESPESA EXTRA-ORÇAMENTARIAS - POR FORNECEDOR ";
        // The supplier clause is added only when the single-supplier button is selected. An empty
        // or non-integer code returns early, while a code of 15 adds "AND E.ID_FORNECEDOR = 15".
        if (supplierGroup.isSelected(singleSupplierRadio.getModel())) {
            if (supplierIdField.getText().length() == 0) {
                return;
            }
            if (!Util.isInteger(supplierIdField.getText())) {
                return;
            }
            filtroAdicional += "AND E.ID_FORNECEDOR = " + Integer.parseInt(supplierIdField.getText()) + '\n';
            reportTitle = "LISTAGEM DE DESPESA EXTRA-ORÇAMENTARIAS - POR FORNECEDOR";
        }
        // The same date range is added as a filter on E.DATA and also built into periodoSql, which
        // is handed to the report on its own. periodText becomes "PERIODO <start> A <end>", using
        // the field text as typed.
        if (periodCheckBox.isSelected()) {
            filtroAdicional += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(periodStartField.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(periodEndField.getText())) + '\n';
            periodText = "PERIODO " + periodStartField.getText() + " A " + periodEndField.getText();
            periodoSql = "AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(periodStartField.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(periodEndField.getText())) + '\n';
        }
        // If getDoubleValue throws, the stack trace is printed and the report still runs, just
        // without a ficha clause.
        if (fichaCheckBox.isSelected()) {
            try {
                // Equal bounds pass this check. A start of 30 with an end of 10 returns before
                // anything is shown.
                if (fichaStartField.getDoubleValue() > fichaEndField.getDoubleValue()) {
                    return;
                }
                if (!Util.isInteger(fichaStartField.getText()) || !Util.isInteger(fichaEndField.getText())) {
                    return;
                }
                // Bounds of 5 and 9 add "AND E.ID_EXTRA BETWEEN 5 AND 9" and append " FICHA 5 A 9"
                // to periodText. That text follows the period text, or stands alone with a leading
                // space when no period was chosen.
                filtroAdicional += "AND E.ID_EXTRA BETWEEN " + Integer.parseInt(fichaStartField.getText()) + " AND " + Integer.parseInt(fichaEndField.getText()) + '\n';
                periodText += " FICHA " + fichaStartField.getText() + " A " + fichaEndField.getText();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Rows are grouped by supplier name and are in date order within each supplier.
        String ordem = "ORDER BY F.NOME, E.DATA";

        // Writes the full query to standard output before the report runs.
        System.out.println(sqlBase + filtro + filtroAdicional + ordem);
        // The report gets the complete SQL, the title, period text, subtitle, the separate period
        // clause and this dialog. The dialog is disposed only after exibirRelatorio returns.
        new RptExtraFornecedor(access, preview, sqlBase + filtro + filtroAdicional + ordem, reportTitle, periodText, subtitleText, periodoSql, this).exibirRelatorio();
        close();
    }

    /**
     * A null from Funcao means no supplier was found. In that case the method returns an empty
     * string and sets supplierFound to false; otherwise it returns the name and sets the flag to
     * true.
     */
    private String findSupplierName(int codigo) {
        final String nome = Funcao.buscarNomeFornecedor(access, AccountingDialogs.ConfigData.idOrgao, codigo);
        if (nome != null) {
            supplierFound = true;
            return nome;
        }
        supplierFound = false;
        return "";
    }

    /**
     * A non-null result supplies the code at index 0 and the name at index 1. A null result clears
     * both fields and the flag, so onSupplierIdFocusLost will also clear them later.
     */
    private void lookupSupplier(String texto) {
        final String[] resultados = Funcao.buscarFornecedor(access, AccountingDialogs.ConfigData.idOrgao, texto, "Fornecedores similares");
        if (resultados != null) {
            supplierFound = true;
            supplierIdField.setText(resultados[0]);
            supplierNameField.setText(resultados[1]);
        } else {
            supplierFound = false;
            supplierIdField.setText("");
            supplierNameField.setText("");
        }
    }
}
