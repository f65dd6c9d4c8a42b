/*
 * Builds a print-options dialog for commitments flagged as advances, and turns the chosen filters
 * into a report caption and a SQL query. Three optional filters pair a checkbox with input fields:
 * a date period, a process-number range and a supplier. printReport reads only the ticked filters,
 * appends matching WHERE clauses to a fixed base query and hands the query and caption to
 * RptConferenciaImovel. Print and preview share that path and differ only in the boolean passed
 * on. Supplier entry keeps the ID and name fields in step through lookups that share the
 * supplierFound flag with the focus handler that clears unmatched input.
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
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptConferenciaImovel;

/**
 * Dialog whose hotkeys arrive through the eventoF5/F6/F7 overrides of HotkeyDialog; its widgets
 * exist only after initComponents, which only the Acesso constructor calls.
 */
public class ImpressaoAdiantamentoDialog extends HotkeyDialog {     
    
    private ButtonGroup buttonGroupPrimary;
    private ButtonGroup buttonGroupSecondary;    
    private JButton cancelButton;
    private JButton printButton;
    private JButton visualizeButton;
    private JCheckBox supplierCheckBox;
    private JCheckBox periodCheckBox;
    private JCheckBox processCheckBox;
    private JLabel subtitleLabel;
    private JLabel periodSeparatorLabel;
    private JLabel processSeparatorLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JLabel titleLabel;
    private JPanel contentPanel;    
    private EddyNumericField supplierIdField;
    private EddyFormattedTextField periodStartField;
    private EddyFormattedTextField periodEndField ;
    private JTextField supplierNameField;
    private EddyNumericField processStartField;
    private EddyNumericField processEndField;
    /**
     * Access session used by the supplier lookups and passed to the report; it stays null until
     * the Acesso constructor assigns it.
     */
    private Acesso session;
    /**
     * Whether the last supplier lookup matched. findSupplierName and searchSupplier write it, and
     * the ID field's focus-loss handler reads it. It starts false, so leaving the ID field before
     * any successful lookup empties both supplier fields.
     */
    private boolean supplierFound = false;
    
    /**
     * F5 closes the dialog, matching the cancel button's label.
     */
    @Override
    protected void eventoF5() {
        closeDialog();
    }
    
    /**
     * F6 prints directly; false is the visualizar flag handed through to the report.
     */
    @Override
    protected void eventoF6() {
        printReport(false);
    }
    
    /**
     * F7 takes the preview path, the same as the Visualizar button.
     */
    @Override
    protected void eventoF7() {
        printReport(true);
    }
    
    /**
     * Creates and lays out every widget: header in the north, filter form in the center and button
     * bar in the south, then pack sizes the window to their preferred sizes. It must run before
     * any handler or printReport, since they dereference these fields.
     */
    private void initComponents() {

        buttonGroupPrimary = new ButtonGroup();
        buttonGroupSecondary = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        bottomSeparator = new JSeparator();
        visualizeButton = new JButton();
        contentPanel = new JPanel();
        topSeparator = new JSeparator();
        periodCheckBox = new JCheckBox();
        periodStartField = new EddyFormattedTextField();
        periodSeparatorLabel = new JLabel();
        periodEndField = new EddyFormattedTextField();
        supplierNameField = new JTextField();
        supplierIdField = new EddyNumericField();
        supplierCheckBox = new JCheckBox();
        processCheckBox = new JCheckBox();
        processStartField = new EddyNumericField();
        processSeparatorLabel = new JLabel();
        processEndField = new EddyNumericField();

        // Disposing on close releases the window, the same effect as closeDialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("EMPENHOS MARCADOS COMO ADIANTAMENTOS");

        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath, so the image must be present at that resource
        // path when the dialog is built.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout layoutHeader = new GroupLayout(headerPanel);
        headerPanel.setLayout(layoutHeader);

        // Title and subtitle stack on the left; the stretchable gap of at least 18 pushes the icon
        // to the right edge as the dialog widens.
        layoutHeader.setHorizontalGroup(
            layoutHeader.createParallelGroup(GroupLayout.LEADING)
            .add(layoutHeader.createSequentialGroup()
                .addContainerGap()
                .add(layoutHeader.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 18, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        layoutHeader.setVerticalGroup(
            layoutHeader.createParallelGroup(GroupLayout.LEADING)
            .add(layoutHeader.createSequentialGroup()
                .addContainerGap()
                .add(layoutHeader.createParallelGroup(GroupLayout.LEADING)
                    .add(layoutHeader.createSequentialGroup()
                        .add(titleLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(subtitleLabel))
                    .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Each button only forwards to a handler, so the click and hotkey paths end in the same
        // methods.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelClick(evt);
            }
        });

        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrintClick(evt);
            }
        });

        bottomSeparator.setBackground(new Color(238, 238, 238));
        bottomSeparator.setForeground(new Color(183, 206, 228));

        visualizeButton.setFont(new Font("Dialog", 0, 11));
        visualizeButton.setMnemonic('O');
        visualizeButton.setText("F7 - Visualizar");
        visualizeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onVisualizeClick(evt);
            }
        });

        GroupLayout layoutButtons = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(layoutButtons);

        // A stretchable leading gap of at least 99 right-aligns the three buttons, while the
        // separator spans the full width above them.
        layoutButtons.setHorizontalGroup(
            layoutButtons.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layoutButtons.createSequentialGroup()
                .addContainerGap(99, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(visualizeButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
        );
        layoutButtons.setVerticalGroup(
            layoutButtons.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layoutButtons.createSequentialGroup()
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutButtons.createParallelGroup(GroupLayout.BASELINE)
                    .add(visualizeButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        footerPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        contentPanel.setBackground(new Color(255, 255, 255));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        periodCheckBox.setBackground(new Color(217, 217, 217));
        periodCheckBox.setFont(new Font("Dialog", 0, 11));
        periodCheckBox.setText("Período:");
        periodCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        periodCheckBox.setMargin(new Insets(0, 0, 0, 0));
        periodCheckBox.setOpaque(false);

        periodStartField.setForeground(new Color(0, 0, 255));
        periodStartField.setFont(new Font("Dialog", 1, 11));
        // The mask restricts entry to day/month/year digits; printReport later passes this text to
        // Util.parseSqlDate.
        periodStartField.setMask("##/##/####");
        periodStartField.setName("");
        // Only the start-date field auto-ticks the period filter; typing in the end date alone
        // leaves the checkbox as it is.
        periodStartField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onPeriodKeyReleased(evt);
            }
        });

        periodSeparatorLabel.setFont(new Font("Dialog", 0, 11));
        periodSeparatorLabel.setText("à");

        periodEndField.setForeground(new Color(0, 0, 255));
        periodEndField.setFont(new Font("Dialog", 1, 11));
        periodEndField.setMask("##/##/####");
        periodEndField.setName("");

        supplierNameField.setFont(new Font("Dialog", 1, 11));
        // Leaving the name field runs a name search, which may replace both supplier fields.
        supplierNameField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onSupplierNameFocusLost(evt);
            }
        });

        // Integer-only with an empty decimal format, so the text stays a plain whole number that
        // onSupplierIdKeyReleased can parse.
        supplierIdField.setDecimalFormat("");
        supplierIdField.setFont(new Font("Dialog", 1, 11));
        supplierIdField.setIntegerOnly(true);
        supplierIdField.setName("ID_FORNECEDOR");
        // The key-release lookup runs on each keystroke, so by the time focus leaves,
        // supplierFound reflects the last typed ID and the focus handler can clear it if
        // unmatched.
        supplierIdField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onSupplierIdFocusLost(evt);
            }
        });
        supplierIdField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onSupplierIdKeyReleased(evt);
            }
        });

        // Entering a supplier does not tick this box; it must be ticked by hand for the supplier
        // filter to reach the query.
        supplierCheckBox.setBackground(new Color(217, 217, 217));
        supplierCheckBox.setFont(new Font("Dialog", 0, 11));
        supplierCheckBox.setText("Fornecedor:");
        supplierCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        supplierCheckBox.setMargin(new Insets(0, 0, 0, 0));
        supplierCheckBox.setOpaque(false);

        processCheckBox.setBackground(new Color(217, 217, 217));
        processCheckBox.setFont(new Font("Dialog", 0, 11));
        processCheckBox.setText("Processo:");
        processCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        processCheckBox.setMargin(new Insets(0, 0, 0, 0));
        processCheckBox.setOpaque(false);

        processStartField.setForeground(new Color(0, 0, 255));
        processStartField.setDecimalFormat("");
        processStartField.setFont(new Font("Dialog", 1, 11));
        processStartField.setIntegerOnly(true);
        processStartField.setName("");

        processSeparatorLabel.setFont(new Font("Dialog", 0, 11));
        processSeparatorLabel.setText("à");

        processEndField.setForeground(new Color(0, 0, 255));
        processEndField.setDecimalFormat("");
        processEndField.setFont(new Font("Dialog", 1, 11));
        processEndField.setIntegerOnly(true);
        processEndField.setName("");

        GroupLayout layoutContent = new GroupLayout(contentPanel);
        contentPanel.setLayout(layoutContent);

        // Horizontally, the supplier ID and name share their own row, indented 29 px. The three
        // checkboxes form an 86-px label column, followed by start field, the "à" label and end
        // field for the period and process rows.
        layoutContent.setHorizontalGroup(
            layoutContent.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
            .add(layoutContent.createSequentialGroup()
                .add(29, 29, 29)
                .add(supplierIdField, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(supplierNameField, GroupLayout.DEFAULT_SIZE, 328, Short.MAX_VALUE)
                .add(38, 38, 38))
            .add(layoutContent.createSequentialGroup()
                .addContainerGap()
                .add(layoutContent.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, supplierCheckBox, GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, periodCheckBox, GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, processCheckBox, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutContent.createParallelGroup(GroupLayout.LEADING, false)
                    .add(periodStartField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(processStartField, GroupLayout.DEFAULT_SIZE, 82, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutContent.createParallelGroup(GroupLayout.LEADING)
                    .add(periodSeparatorLabel)
                    .add(processSeparatorLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutContent.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(periodEndField, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                    .add(processEndField, 0, 0, Short.MAX_VALUE))
                .add(137, 137, 137))
        );
        // Vertical order is the period row, the process row, the supplier checkbox, then the
        // supplier ID and name row.
        layoutContent.setVerticalGroup(
            layoutContent.createParallelGroup(GroupLayout.LEADING)
            .add(layoutContent.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutContent.createParallelGroup(GroupLayout.BASELINE)
                    .add(periodCheckBox)
                    .add(periodStartField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(periodSeparatorLabel)
                    .add(periodEndField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutContent.createParallelGroup(GroupLayout.BASELINE)
                    .add(processStartField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(processSeparatorLabel)
                    .add(processEndField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(processCheckBox))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(supplierCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutContent.createParallelGroup(GroupLayout.BASELINE)
                    .add(supplierIdField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(supplierNameField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(24, Short.MAX_VALUE))
        );

        getContentPane().add(contentPanel, BorderLayout.CENTER);

        pack();
    }
    
    /**
     * Preview button: same path as F7.
     */
    private void onVisualizeClick(ActionEvent evt) {
        printReport(true);
    }
    
    private void onCancelClick(ActionEvent evt) {
        closeDialog();
    }
    
    /**
     * Print button: same path as F6.
     */
    private void onPrintClick(ActionEvent evt) {
        printReport(false);
    }
    
    /**
     * Ticks the period filter as soon as a key is released in the start-date field; a box that is
     * already ticked is left alone.
     */
    private void onPeriodKeyReleased(KeyEvent evt) {
        if (!periodCheckBox.isSelected()) {
            periodCheckBox.setSelected(true);
        }
    }
    
    /**
     * Runs on every focus loss, even when the text is unchanged, so tabbing through the name field
     * repeats the search; an empty field is passed as it is.
     */
    private void onSupplierNameFocusLost(FocusEvent evt) {
        searchSupplier(supplierNameField.getText());
    }
    
    /**
     * Clears both supplier fields when the last lookup found nothing, so an ID with no match does
     * not stay on screen.
     */
    private void onSupplierIdFocusLost(FocusEvent evt) {
        if (!supplierFound) {
            supplierIdField.setText("");
            supplierNameField.setText("");
        }
    }
    
    /**
     * Looks the name up on every key release once the ID text is an integer; typing 1 then 2
     * queries ID 1 and then ID 12. Empty or non-integer text blanks the name but leaves
     * supplierFound as the previous lookup set it.
     */
    private void onSupplierIdKeyReleased(KeyEvent evt) {
        if (Util.isInteger(supplierIdField.getText())) {
            supplierNameField.setText(findSupplierName(Integer.parseInt(supplierIdField.getText())));
        } else {
            supplierNameField.setText("");
        }
    }
    
    /**
     * Builds no components; the Acesso constructor chains here and then builds them itself.
     */
    public ImpressaoAdiantamentoDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }
    
    /**
     * Creates an ownerless, modeless dialog, builds its widgets, centers it and then stores the
     * session. The session is read only inside event handlers and printReport, so assigning it
     * last works while the dialog is not shown before the constructor returns.
     */
    public ImpressaoAdiantamentoDialog(Acesso sistema) {
        this(null, false);
        initComponents();
        centralizar();
        session = sistema;
    }
    
    /**
     * Used by the cancel button, F5 and CloseAction.
     */
    private void closeDialog() {
        dispose();
    }
    
    /**
     * Builds a caption and a query from the ticked filters and passes both to the report, with
     * visualizar choosing preview or direct print. Each checkbox is read once for the caption and
     * once for the WHERE clause, so both list the same filters.
     */
    private void printReport(Boolean visualizar) {
        int contador = 0;
        String descricao = "";
        String filtro = "";
        // Report type code passed unchanged to RptConferenciaImovel.
        int tipo = 3;
        String titulo = "EMPENHOS MARCADOS COMO ADIANTAMENTOS";
        if (periodCheckBox.isSelected()) {
            // Caption fragments are appended in the fixed order period, process, supplier, with no
            // separator between them.
            filtro = filtro + "DE " + periodStartField.getText() + " À " + periodEndField.getText();
        }
        if (processCheckBox.isSelected()) {
            filtro = filtro + "PROCESSO: " + processStartField.getText() + " AO " + processEndField.getText();
        }
        if (supplierCheckBox.isSelected()) {
            filtro = filtro + "FORNECEDOR: " + supplierNameField.getText();
        }
        // The base query keeps only commitments with ADIANTAMENTO = 'S' for the configured organ
        // and fiscal year. The left join keeps commitments whose subelement has no expense row,
        // leaving DE.ID_DESPESA and DE.NOME null. The two blank literals pad the select to nine
        // columns.
        String sql = "select E.ID_EMPENHO, E.DATA, E.ID_FICHA, DE.ID_DESPESA, E.VALOR, E.HISTORICO, DE.NOME, ' ', ' '"
                + "\nfrom CONTABIL_EMPENHO E"
                + "\nleft join CONTABIL_DESPESA DE on DE.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\nwhere E.ADIANTAMENTO = 'S'"
                + "\nand E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nand E.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // Dates go through Util.parseSqlDate; SQL BETWEEN includes both end dates.
        if (periodCheckBox.isSelected()) {
            sql = sql + "\n AND E.DATA BETWEEN " + Util.parseSqlDate(periodStartField.getText())
                    + " AND " + Util.parseSqlDate(periodEndField.getText());
        }
        if (processCheckBox.isSelected()) {
            // Process bounds are normalized by sqlInteger; " 007 " becomes 7.
            sql = sql + "\n AND E.ID_PROCESSO BETWEEN " + sqlInteger(processStartField.getText())
                    + " AND " + sqlInteger(processEndField.getText());
        }
        if (supplierCheckBox.isSelected()) {
            // Filters by the ID field, not by the displayed name.
            sql = sql + "\n AND E.ID_FORNECEDOR = " + sqlInteger(supplierIdField.getText());
        }  
        String sqlOrdenado;
        // Sorts by the second select column, E.DATA.
        sqlOrdenado = sql + "\n ORDER BY 2";
        
        new RptConferenciaImovel(this, session, visualizar, titulo, filtro, tipo, sqlOrdenado).exibirRelatorio();
    }
    
    /**
     * Turns field text into a SQL integer literal by trimming it, parsing it as a long and
     * printing it back, so " 0042 " gives 42. Null, empty, non-numeric or out-of-range text such
     * as a 20-digit number returns the literal null instead of throwing.
     */
    private String sqlInteger(String texto) {
        try {
            return String.valueOf(Long.parseLong(texto == null ? "" : texto.trim()));
        } catch (NumberFormatException e) {
            return "null";
        }
    }
    
    /**
     * Returns the name for the ID within the configured organ, or an empty string when
     * Funcao.buscarNomeFornecedor returns null, and updates supplierFound either way.
     */
    private String findSupplierName(int idFornecedor) {
        String nome = Funcao.buscarNomeFornecedor(session, AccountingDialogs.ConfigData.idOrgao, idFornecedor);
        if (nome != null) {
            supplierFound = true;
            return nome;
        } else {
            supplierFound = false;
            return "";
        }        
    }
    
    /**
     * Searches suppliers by the typed text within the configured organ, taking element 0 of the
     * result as the ID and element 1 as the name. A null result counts as no match and clears both
     * fields.
     */
    private void searchSupplier(String termo) {
        String[] fornecedores = Funcao.buscarFornecedor(session, AccountingDialogs.ConfigData.idOrgao, termo, "Fornecedores similares");
        if (fornecedores != null) {
            supplierFound = true;
            supplierIdField.setText(fornecedores[0]);
            supplierNameField.setText(fornecedores[1]);
        } else {
            supplierFound = false;
            supplierIdField.setText("");
            supplierNameField.setText("");
        }        
    }
    
    // Actions
    private class CloseAction extends AbstractAction {
        /**
         * Closes the dialog, like F5.
         */
        public void actionPerformed(ActionEvent e) {
            closeDialog();
        }
    }

    /**
     * Moves focus to the next component unless the focus owner is exactly a JButton; the class
     * comparison is exact, so JButton subclasses still pass focus on.
     */
    private class FocusTransferAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            Component focusOwner = getFocusOwner();
            if (focusOwner.getClass() != JButton.class) {
                focusOwner.transferFocus();
            }
        }
    }

    /**
     * Firing this action has no effect.
     */
    private class IdleAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }
    
    /**
     * Firing this action has no effect.
     */
    private class NoOpAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }
    
    /**
     * Prints directly, like F6.
     */
    private class PrintAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            printReport(false);
        }
    }
    
    /**
     * Firing this action has no effect.
     */
    private class UnusedAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }
}
