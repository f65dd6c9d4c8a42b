/*
 * Shows a modal dialog that collects report filters and turns them into one SQL query over
 * liquidations, which it hands to RptLiquidacaoFornecedor to print or preview before the dialog
 * disposes itself. The filters are one supplier or all, an optional date period and an optional
 * ficha range. The supplier code field and the supplier name field each look the supplier up, and
 * they share the fornecedorFound flag: an id lookup or name search sets it, and leaving the code
 * field clears both fields when the last lookup failed. The four-argument constructor must be
 * used, because only it calls initComponents. Buttons, the eventoF5/F6/F7 hooks and the key-bound
 * actions all end in close() or printRelatorio.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import relatorio.RptLiquidacaoFornecedor;

/**
 * Modal print-options dialog for supplier liquidation listings; its state is the Swing widgets
 * plus the connection, filter clause, header and title passed to the constructor.
 */
public class PrintLiquidacaoFornecedorDialog extends HotkeyDialog {
    
    // Variables declaration - do not modify
    private ButtonGroup buttonGroup1;
    /**
     * Holds the two supplier radio buttons so only one is selected at a time; printRelatorio asks
     * this group, not the buttons, which mode is active.
     */
    private ButtonGroup buttonGroup2;
    private javax.swing.JButton cancelButton;
    private javax.swing.ButtonGroup cbGroup;
    private javax.swing.JCheckBox chkFicha;
    private javax.swing.JCheckBox chkPeriodo;
    private javax.swing.JLabel fichaAteLabel;
    private javax.swing.JPanel filterPanel;
    private javax.swing.JSeparator filterSep1;
    private javax.swing.JSeparator filterSep2;
    private javax.swing.JPanel footerPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JLabel headerSubtitle;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JPanel buttonsPanel;
    /**
     * Upper bound of the ficha range; integer-only, but read through getDoubleValue and cast to
     * long when the filter is built.
     */
    private componente.EddyNumericField numFichaFinal;
    /**
     * Lower bound of the ficha range; printRelatorio abandons the report if it is greater than
     * numFichaFinal.
     */
    private componente.EddyNumericField numFichaInicial;
    private javax.swing.JButton previewButton;
    private javax.swing.JButton printButton;
    private javax.swing.JLabel periodoAteLabel;
    private javax.swing.JRadioButton rbTodosOsFornecedores;
    // Fornecedor...
    private javax.swing.JRadioButton rbFornecedor;
    /**
     * Supplier code; its text is parsed with Integer.parseInt both for the name lookup and for the
     * ID_FORNECEDOR filter.
     */
    private componente.EddyNumericField numFornecedor;
    private javax.swing.JTextField txtNomeFornecedor;
    private javax.swing.JSeparator sepFooter;
    private javax.swing.JLabel tituloLabel;
    /**
     * End of the period; the masked text is converted by Util.brToJavaDate and quoted into the
     * BETWEEN clause, and also passed to the report as "to".
     */
    private componente.EddyFormattedTextField txtDataFinal;
    /**
     * Start of the period; converted and quoted the same way as txtDataFinal and passed to the
     * report as "from".
     */
    private componente.EddyFormattedTextField txtDataInicial;
    // End of variables declaration

    // Actions, for hotkeys...
    private F3Action placeholderAction = new F3Action();
    /**
     * Empty action for F4.
     */
    private F4Action ignoreAction = new F4Action();
    /**
     * Bound to F5; disposes the dialog.
     */
    private CloseAction closeAction = new CloseAction();
    /**
     * Bound to F6; prints straight to the printer, without preview.
     */
    private PrintAction printAction = new PrintAction();
    /**
     * Empty action for F12.
     */
    private F12Action nopAction = new F12Action();
    /**
     * Bound to Enter; moves focus to the next component.
     */
    private FocusNextAction enterAction = new FocusNextAction();

    /**
     * Compared literally against the string "'EMO', 'SEO'" to choose the expense-type set and
     * title; any other text, even the same codes spaced differently, selects the second set. It is
     * also passed through to the report.
     */
    private String tipoDespesaClausula;
    /**
     * Stored from the constructor; no shown method reads it.
     */
    private String header;
    /**
     * Starts as the constructor title but is overwritten on every printRelatorio call, so the
     * caller's title appears only in tituloLabel, never in the report.
     */
    private String titulo;
    /**
     * Result of the latest supplier lookup by id or by name; numFornecedorFocusLost uses it to
     * decide whether to blank the supplier fields.
     */
    private boolean fornecedorFound = false;
    /**
     * Connection passed to the supplier lookups in Funcao and to the report.
     */
    private Acesso conn;
    
    /**
     * Builds the widgets and lays them out in three BorderLayout regions: the title header at the
     * north, the filters in the centre and the buttons at the south. Every field used by the other
     * methods is created here, so it must run before any of them.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        cbGroup = new javax.swing.ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        headerPanel = new javax.swing.JPanel();
        tituloLabel = new javax.swing.JLabel();
        headerSubtitle = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();
        footerPanel = new javax.swing.JPanel();
        buttonsPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        sepFooter = new javax.swing.JSeparator();
        previewButton = new javax.swing.JButton();
        filterPanel = new javax.swing.JPanel();
        filterSep1 = new javax.swing.JSeparator();
        chkPeriodo = new javax.swing.JCheckBox();
        chkFicha = new javax.swing.JCheckBox();
        numFichaInicial = new componente.EddyNumericField();
        numFichaFinal = new componente.EddyNumericField();
        fichaAteLabel = new javax.swing.JLabel();
        txtDataInicial = new componente.EddyFormattedTextField();
        periodoAteLabel = new javax.swing.JLabel();
        txtDataFinal = new componente.EddyFormattedTextField();
        rbTodosOsFornecedores = new javax.swing.JRadioButton();
        rbFornecedor = new javax.swing.JRadioButton();
        filterSep2 = new javax.swing.JSeparator();
        numFornecedor = new componente.EddyNumericField();
        txtNomeFornecedor = new javax.swing.JTextField();
        
        // Closing from the window frame disposes the dialog, the same as close().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        
        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));
        
        tituloLabel.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        tituloLabel.setText("IMPRIMIR");
        headerSubtitle.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        headerSubtitle.setText("Selecione as opções para a impressão");
        // The icon is loaded from the classpath; if the resource is missing, getResource returns
        // null and ImageIcon fails while the dialog is being built.
        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N
        
        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(tituloLabel)
                    .add(headerSubtitle))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 145, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(headerPanelLayout.createSequentialGroup()
                        .add(tituloLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(headerSubtitle))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, iconLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The header panel stays at the top with a fixed preferred height of 65.
        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);
        
        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new java.awt.BorderLayout());
        
        buttonsPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonsPanel.setOpaque(false);
        
        cancelButton.setBackground(new java.awt.Color(250, 250, 250));
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Each button delegates to a handler with the same effect as its function key: F5 cancels,
        // F6 prints, F7 previews.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonOnClick(evt);
            }
        });
        
        printButton.setBackground(new java.awt.Color(250, 250, 250));
        printButton.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonOnClick(evt);
            }
        });
        
        sepFooter.setBackground(new java.awt.Color(238, 238, 238));
        sepFooter.setForeground(new java.awt.Color(183, 206, 228));
        
        previewButton.setBackground(new java.awt.Color(250, 250, 250));
        previewButton.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                previewButtonOnClick(evt);
            }
        });
        
        org.jdesktop.layout.GroupLayout buttonsPanelLayout = new org.jdesktop.layout.GroupLayout(buttonsPanel);
        buttonsPanel.setLayout(buttonsPanelLayout);
        buttonsPanelLayout.setHorizontalGroup(
            buttonsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonsPanelLayout.createSequentialGroup()
                .addContainerGap(117, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(previewButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(sepFooter, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
        );
        buttonsPanelLayout.setVerticalGroup(
            buttonsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonsPanelLayout.createSequentialGroup()
                .add(sepFooter, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(buttonsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(previewButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(printButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The buttons and the separator line above them fill the footer, which is docked at the
        // bottom.
        footerPanel.add(buttonsPanel, java.awt.BorderLayout.CENTER);
        getContentPane().add(footerPanel, java.awt.BorderLayout.SOUTH);
        
        filterPanel.setBackground(new java.awt.Color(255, 255, 255));
        filterSep1.setBackground(new java.awt.Color(239, 243, 231));
        filterSep1.setForeground(new java.awt.Color(183, 206, 228));
        
        chkPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        chkPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkPeriodo.setText("Período:");
        chkPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkPeriodo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chkPeriodo.setOpaque(false);
        
        chkFicha.setBackground(new java.awt.Color(255, 255, 255));
        chkFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkFicha.setText("Ficha Nº:");
        chkFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkFicha.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chkFicha.setOpaque(false);
        
        numFichaInicial.setForeground(new java.awt.Color(0, 0, 255));
        // An empty decimal format plus integer-only input keeps ficha numbers whole, so the later
        // cast to long drops nothing.
        numFichaInicial.setDecimalFormat("");
        numFichaInicial.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        numFichaInicial.setIntegerOnly(true);
        numFichaInicial.setName("");
        
        numFichaFinal.setForeground(new java.awt.Color(0, 0, 255));
        numFichaFinal.setDecimalFormat("");
        numFichaFinal.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        numFichaFinal.setIntegerOnly(true);
        numFichaFinal.setName("");
        
        fichaAteLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        fichaAteLabel.setText("à");
        
        txtDataInicial.setForeground(new java.awt.Color(0, 0, 255));
        txtDataInicial.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The mask fixes the shape of the text that Util.brToJavaDate later receives.
        txtDataInicial.setMask("##/##/####");
        txtDataInicial.setName("");
        
        periodoAteLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        periodoAteLabel.setText("à");
        
        txtDataFinal.setForeground(new java.awt.Color(0, 0, 255));
        txtDataFinal.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtDataFinal.setMask("##/##/####");
        txtDataFinal.setName("");
        
        buttonGroup2.add(rbTodosOsFornecedores);
        rbTodosOsFornecedores.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // "All suppliers" is the default, so no supplier filter is added unless the user switches
        // to the other radio button.
        rbTodosOsFornecedores.setSelected(true);
        rbTodosOsFornecedores.setText("Todos os fornecedores");
        rbTodosOsFornecedores.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbTodosOsFornecedores.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rbTodosOsFornecedores.setOpaque(false);
        
        buttonGroup2.add(rbFornecedor);
        rbFornecedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbFornecedor.setText("Somente o fornecedor selecionado");
        rbFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbFornecedor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rbFornecedor.setOpaque(false);
        
        numFornecedor.setDecimalFormat("");
        numFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        numFornecedor.setIntegerOnly(true);
        numFornecedor.setName("ID_FORNECEDOR");
        // Leaving the code field blanks both supplier fields when the last lookup failed.
        numFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                numFornecedorFocusLost(evt);
            }
        });
        // The lookup runs on every key release, so typing "12" queries id 1 and then id 12, and
        // fornecedorFound reflects only the last query.
        numFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                numFornecedorKeyReleased(evt);
            }
        });
        
        txtNomeFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Leaving the name field runs a name search that fills in both code and name, or clears
        // them.
        txtNomeFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtNomeFornecedorFocusLost(evt);
            }
        });
        
        org.jdesktop.layout.GroupLayout filterPanelLayout = new org.jdesktop.layout.GroupLayout(filterPanel);
        filterPanel.setLayout(filterPanelLayout);
        // numFichaInicial and txtDataInicial share one column, as do the two "à" labels and the
        // two final fields, so the period row and the ficha row line up under each other.
        filterPanelLayout.setHorizontalGroup(
            filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, filterSep1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
            .add(filterPanelLayout.createSequentialGroup()
                .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(filterPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(rbTodosOsFornecedores))
                    .add(filterPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(rbFornecedor)
                            .add(filterPanelLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(numFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtNomeFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 343, Short.MAX_VALUE))))
                    .add(filterPanelLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(filterPanelLayout.createSequentialGroup()
                                .add(chkFicha)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, numFichaInicial, 0, 0, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, txtDataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(periodoAteLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(fichaAteLabel))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(numFichaFinal, 0, 0, Short.MAX_VALUE)
                                    .add(txtDataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                            .add(chkPeriodo))))
                .addContainerGap())
            .add(filterSep2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
        );
        // Top to bottom: separator, the two supplier radio buttons, the code and name row, a
        // second separator, the period row and then the ficha row.
        filterPanelLayout.setVerticalGroup(
            filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(filterPanelLayout.createSequentialGroup()
                .add(filterSep1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rbTodosOsFornecedores)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rbFornecedor)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(numFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtNomeFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(filterSep2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(chkPeriodo)
                    .add(txtDataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtDataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(periodoAteLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(numFichaInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(chkFicha))
                    .add(filterPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(numFichaFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(fichaAteLabel)))
                .addContainerGap(18, Short.MAX_VALUE))
        );
        getContentPane().add(filterPanel, java.awt.BorderLayout.CENTER);
        
        // Sizes the dialog to the preferred sizes set above.
        pack();
    }
    
    /**
     * Runs on every focus loss, including when the name is empty; the outcome depends entirely on
     * Funcao.buscarFornecedor returning a row or null.
     */
    private void txtNomeFornecedorFocusLost(java.awt.event.FocusEvent evt) {
        // Pesquisa por nome do fornecedor, preenchendo o codigo...
        pesquisaFornecedorPorNome(this.txtNomeFornecedor.getText());
    }
    
    /**
     * Only text that Util.isInteger accepts is looked up; any other text just empties the name
     * field.
     */
    private void numFornecedorKeyReleased(java.awt.event.KeyEvent evt) {
        // Pesquisa por id do fornecedor, preenchendo o nome...
        if (Util.isInteger(this.numFornecedor.getText()))
            txtNomeFornecedor.setText(findFornecedor(Integer.parseInt(this.numFornecedor.getText())));
        else txtNomeFornecedor.setText("");
    }
    
    /**
     * Because the fields are blanked here, a later printRelatorio with "only this supplier"
     * selected finds an empty code and returns without a report.
     */
    private void numFornecedorFocusLost(java.awt.event.FocusEvent evt) {
        if (!fornecedorFound) {
            numFornecedor.setText("");
            txtNomeFornecedor.setText("");
        }
    }
    
    /**
     * Preview button: builds the same query as printing but asks the report to display it.
     */
    private void previewButtonOnClick(java.awt.event.ActionEvent evt) {
        printRelatorio(true);
    }

    /**
     * Cancel button: disposes the dialog without producing a report.
     */
    private void cancelButtonOnClick(java.awt.event.ActionEvent evt) {
        close();
    }
    
    /**
     * Print button: sends the report straight to the printer.
     */
    private void printButtonOnClick(java.awt.event.ActionEvent evt) {
        printRelatorio(false);
    }
    
    /**
     * F5 hook; behaves like the cancel button.
     */
    protected void eventoF5() {
        close();
    }
    
    /**
     * F6 hook; behaves like the print button.
     */
    protected void eventoF6() {
        printRelatorio(false);
    }
    
    @Override
    protected void eventoF7() {
        printRelatorio(true);
    }
    
    /**
     * Registers F3, F4, F5, F6, F12 and Enter on filterPanel with WHEN_IN_FOCUSED_WINDOW, so each
     * key fires wherever focus sits inside this window. F7 is not among them.
     */
    private void bindFunctionKeys() {
        // Bind F3, do nothing...
        filterPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        filterPanel.getActionMap().put("F3", placeholderAction);
        // Bind F4, do nothing...
        filterPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        filterPanel.getActionMap().put("F4", ignoreAction);
        // Bind F5, close the dialog...
        filterPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        filterPanel.getActionMap().put("F5", closeAction);
        // Bind F6, send to printer...
        filterPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        filterPanel.getActionMap().put("F6", printAction);
        // Bind F12, do nothing...
        filterPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        filterPanel.getActionMap().put("F12", nopAction);
        // Bind ENTER -- focusNext()...
        filterPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        filterPanel.getActionMap().put("ENTER", enterAction);
    }

    /**
     * Sets ownership and modality only; no widget exists after this constructor alone, so the
     * other methods would hit null fields.
     */
    public PrintLiquidacaoFornecedorDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }
    
    public PrintLiquidacaoFornecedorDialog(Acesso conn,
            String title,
            String tipoDespesaClausula,
            String header) {
        // Makes the dialog modal with no owner frame, then builds the widgets before any field
        // below is touched.
        this(null, true);
        initComponents();
        this.conn = conn;
        this.tipoDespesaClausula = tipoDespesaClausula;
        this.header = header;
        this.titulo = title;
        // Only the header label shows the caller's title; the report title is recomputed in
        // printRelatorio.
        tituloLabel.setText(title);
    }
    
    /**
     * Disposes the dialog; it is used by cancel, F5 and the end of printRelatorio.
     */
    private void close() {
        this.dispose();
    }
    
    /**
     * Joins four pieces in order: SELECT/FROM/JOIN, then the WHERE clause, then AND-prefixed
     * filter lines, then ORDER BY. Each filter line starts with AND, so it is valid only after the
     * WHERE. An invalid supplier, an inverted ficha range or a ParseException returns early,
     * leaving the dialog open with no message.
     */
    private void printRelatorio(Boolean visualizar) {
        // Montar a clausula...
        String clausula = "WHERE L.ANULACAO = 'N'"
            + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
            + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n";
        String query = "";
        String filtro = "";
        String fichaText = "";
        String orderBy = "";
        // The FORNECEDOR column joins the id and the name with a space through SQL "||"; both
        // E.ID_FICHA and FH.ID_FICHA are selected.
        query += "SELECT L.DATA, E.ID_EMPENHO, E.ID_FICHA, F.ID_FORNECEDOR||' '||F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, FH.ID_APLICACAO AS ID_RECURSO, FH.ID_UNIDADE AS UNIDADE, L.VALOR, L.ID_LIQUIDACAO, E.NUMERO, FH.ID_FICHA, E.HISTORICO, E.ID_REGEMPENHO, L.DOCUMENTO, E.VENCIMENTO, E.TIPO_DESPESA\n";
        query += "FROM CONTABIL_LIQUIDACAO L\n";
        query += "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n";
        // The ficha is matched on number, organ and year together, so a ficha number is tied to
        // the empenho's own organ and year.
        query += "INNER JOIN CONTABIL_FICHA_DESPESA FH "
            + "ON FH.ID_FICHA = E.ID_FICHA "
            + "AND FH.ID_ORGAO = E.ID_ORGAO "
            + "AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n";
        query += "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n";
        // The supplier is matched on id and organ, so supplier ids are scoped per organ.
        query += "INNER JOIN FORNECEDOR F ON "
            + " F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // Tipo despesa...
        if (tipoDespesaClausula.equals("'EMO', 'SEO'")) {
            filtro = "AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA')\n";
            this.titulo = "LISTAGEM GERAL DE LIQUIDAÇÕES ORÇAMENTARIAS - POR FORNECEDOR ";
        } else {
            filtro = "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA')\n";
            this.titulo = "LISTAGEM GERAL LIQUIDAÇÕES DE RESTOS A PAGAR - POR FORNECEDOR";
        }
        // In single-supplier mode the code must be non-empty and an integer; for code 57 the
        // filter gains "AND E.ID_FORNECEDOR = 57" and the title drops "GERAL".
        if (buttonGroup2.isSelected(rbFornecedor.getModel())) {
            // Fornecedor?
            if (numFornecedor.getText().length() == 0
                    || !Util.isInteger(numFornecedor.getText())) {
                return;
            }
            filtro += "AND E.ID_FORNECEDOR = " + Integer.parseInt(numFornecedor.getText()) + "\n";
            if (tipoDespesaClausula.equals("'EMO', 'SEO'")) {
                this.titulo = "LISTAGEM DE LIQUIDAÇÕES ORÇAMENTARIAS - POR FORNECEDOR";
            } else {
                this.titulo = "LISTAGEM DE LIQUIDAÇÕES DE RESTOS A PAGAR - POR FORNECEDOR";
            }
        }
        // Data...
        if (chkPeriodo.isSelected()) {
            filtro += "AND L.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtDataInicial.getText()))
                + " AND " + Util.quotarStr(Util.brToJavaDate(txtDataFinal.getText())) + "\n";
            fichaText = "PERIODO " + txtDataInicial.getText() + " A " + txtDataFinal.getText();
        }
        // Ficha...
        if (chkFicha.isSelected()) {
            try {
                if (numFichaInicial.getDoubleValue() > numFichaFinal.getDoubleValue()) {
                    return;
                }
                filtro += "AND E.ID_FICHA BETWEEN " + (long) numFichaInicial.getDoubleValue()
                        + " AND " + (long) numFichaFinal.getDoubleValue() + "\n";
                // Appended with +=, so the period text comes first; with no period, fichaText
                // starts with a space.
                fichaText += " FICHA " + numFichaInicial.getText()
                    + " A " + numFichaFinal.getText();
            } catch (ParseException pe) {
                pe.printStackTrace();
                return;
            }
        }

        // Ordenar...
        orderBy = "ORDER BY F.NOME, L.DATA";
        // Writes the whole SQL to standard output.
        System.out.println(query + clausula + filtro + orderBy);
        // Converted from the date fields even when the period box is unchecked, and passed to the
        // report either way.
        String from = Util.brToJavaDate(txtDataInicial.getText());
        String to = Util.brToJavaDate(txtDataFinal.getText());
        // visualizar true previews and false prints; this dialog is passed as the report's owner,
        // together with the final title and fichaText.
        new RptLiquidacaoFornecedor(this, conn,
                visualizar,
                query + clausula + filtro + orderBy,
                titulo,
                fichaText,
                tipoDespesaClausula,
                from, to).exibirRelatorio();
        // Runs after exibirRelatorio returns, so the options dialog closes once a report has been
        // produced.
        close();
    }
    
    /**
     * Returns the name for the given id in the configured organ, or "" when Funcao returns null,
     * and records the outcome in fornecedorFound.
     */
    private String findFornecedor(int id) {
        String nome = Funcao.buscarNomeFornecedor(conn, AccountingDialogs.ConfigData.idOrgao, id);
        if (nome != null) {
            fornecedorFound = true;
            return nome;
        }
        fornecedorFound = false;
        return "";
    }
    
    /**
     * On a match, data[0] becomes the code and data[1] the name, and fornecedorFound is set; on
     * null, both fields are cleared and the flag is reset.
     */
    private void pesquisaFornecedorPorNome(String nome) {
        String[] data = Funcao.buscarFornecedor(conn,
                AccountingDialogs.ConfigData.idOrgao, nome, "Fornecedores similares");
        if (data != null) {
            fornecedorFound = true;
            numFornecedor.setText(data[0]);
            txtNomeFornecedor.setText(data[1]);
        } else {
            fornecedorFound = false;
            numFornecedor.setText("");
            txtNomeFornecedor.setText("");
        }
    }

    /**
     * Enter moves focus forward, except when a component of exactly class JButton owns focus; the
     * check compares classes, so JButton subclasses still move on.
     */
    private class FocusNextAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            Component focus = getFocusOwner();
            if (focus.getClass() == JButton.class) return;
            focus.transferFocus();
        }
    }
    /**
     * Empty action bound to F12.
     */
    private class F12Action extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }
    /**
     * F6 binding; same path as the print button.
     */
    private class PrintAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            printRelatorio(false);
        }
    }
    /**
     * F5 binding; same path as the cancel button.
     */
    private class CloseAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            close();
        }
    }
    /**
     * Empty action bound to F4.
     */
    private class F4Action extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }
    /**
     * Empty action bound to F3.
     */
    private class F3Action extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }
}
