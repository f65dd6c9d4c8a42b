/*
 * Builds and runs a modal print dialog that lists advance-payment cancellations together with
 * returned advance amounts, filtered by a required date range and an optional responsible
 * supplier. The user fills in dates, may pick a supplier by code or by name, and chooses an
 * ordering; the print, preview and cancel buttons and the F5/F6/F7 hotkeys all lead to either
 * showReport or close. Supplier lookups share the fornecedorFound flag, which the code field's
 * focus-lost handler reads to clear an unmatched entry. showReport assembles a two-part UNION ALL
 * query from the form state and hands it to RptPagtoAnulado, then disposes the dialog.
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

import relatorio.RptPagtoAnulado;

/**
 * Dialog whose hotkey handlers mirror its three buttons; only the four-argument constructor builds
 * the components, so it is the one to use for a working dialog.
 */
public class PagtoAnuladoDialog extends HotkeyDialog {

    private ButtonGroup orderGroup;
    private ButtonGroup otherGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup radioGroup;
    private JCheckBox responsavelCheck;
    private JCheckBox periodoCheck;
    private JLabel subtitleLabel;
    private JLabel connectorLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel southPanel;
    private JPanel buttonsPanel;
    private JSeparator bottomSeparator;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JLabel titleLabel;
    private JPanel filterPanel;
    private JRadioButton orderByDateRadio;
    private JRadioButton orderByEmpenhoRadio;
    private JRadioButton orderByResponsavelRadio;
    private EddyNumericField fornecedorIdField;
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;
    private JTextField fornecedorNameField;
    /**
     * Expense-type list as a quoted SQL fragment; in the shown code it only chooses between
     * ordering by column 9 or 10.
     */
    private String tipoDespesa;
    private String secondaryText;
    /**
     * Set from the constructor but replaced with a fixed title each time showReport runs, so the
     * caller's title only reaches the header label.
     */
    private String reportTitle;
    /**
     * Database access handle passed to the supplier lookups and to the report.
     */
    private Acesso acesso;
    /**
     * Written by each supplier lookup and read when the code field loses focus; it keeps the
     * result of the most recent lookup, whichever field triggered it.
     */
    private boolean fornecedorFound = false;

    /**
     * F5 closes the dialog without printing, same as the cancel button.
     */
    protected void eventoF5() {
        close();
    }

    /**
     * F6 sends the report straight to print (preview false).
     */
    protected void eventoF6() {
        showReport(false);
    }

    /**
     * F7 opens the report in preview mode, same as the preview button.
     */
    @Override
    protected void eventoF7() {
        showReport(true);
    }

    /**
     * Creates and lays out every component: header on the north, filters in the centre and buttons
     * on the south of the content pane; it must run before any field is read, which the
     * four-argument constructor ensures.
     */
    private void initComponents() {

        radioGroup = new ButtonGroup();
        orderGroup = new ButtonGroup();
        otherGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        southPanel = new JPanel();
        buttonsPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        buttonSeparator = new JSeparator();
        previewButton = new JButton();
        filterPanel = new JPanel();
        topSeparator = new JSeparator();
        periodoCheck = new JCheckBox();
        startDateField = new EddyFormattedTextField();
        connectorLabel = new JLabel();
        endDateField = new EddyFormattedTextField();
        orderByDateRadio = new JRadioButton();
        orderByEmpenhoRadio = new JRadioButton();
        orderByResponsavelRadio = new JRadioButton();
        bottomSeparator = new JSeparator();
        responsavelCheck = new JCheckBox();
        fornecedorIdField = new EddyNumericField();
        fornecedorNameField = new JTextField();

        // Disposing on close releases the dialog, matching close() used by the buttons.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));
        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("ANULAÇÃO DE PAGAMENTO DE EMPENHOS");
        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");
        // Loads the icon from the classpath; the resource must exist or the icon lookup fails
        // while the dialog is built.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        headerLayout.setHorizontalGroup(headerLayout.createParallelGroup(GroupLayout.LEADING)
                .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                .add(titleLabel)
                .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 19, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap()));
        headerLayout.setVerticalGroup(headerLayout.createParallelGroup(GroupLayout.LEADING)
                .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                .add(headerLayout.createSequentialGroup()
                .add(titleLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(subtitleLabel))
                .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()));
        getContentPane().add(headerPanel, BorderLayout.NORTH);

        southPanel.setPreferredSize(new Dimension(100, 50));
        southPanel.setLayout(new BorderLayout());
        buttonsPanel.setBackground(new Color(237, 237, 237));
        buttonsPanel.setOpaque(false);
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
        previewButton.setBackground(new Color(250, 250, 250));
        previewButton.setFont(new Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPreviewClick(evt);
            }
        });
        GroupLayout buttonsLayout = new GroupLayout(buttonsPanel);
        buttonsPanel.setLayout(buttonsLayout);
        buttonsLayout.setHorizontalGroup(buttonsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, buttonsLayout.createSequentialGroup()
                .addContainerGap(71, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(previewButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap()));
        buttonsLayout.setVerticalGroup(buttonsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(buttonsLayout.createSequentialGroup()
                .add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(buttonsLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()));
        southPanel.add(buttonsPanel, BorderLayout.CENTER);

        getContentPane().add(southPanel, BorderLayout.SOUTH);

        filterPanel.setBackground(new Color(255, 255, 255));
        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));
        periodoCheck.setBackground(new Color(255, 255, 255));
        periodoCheck.setFont(new Font("Dialog", 0, 11));
        // The period box starts selected and disabled, so the user cannot clear it and showReport
        // always validates and applies the date range.
        periodoCheck.setSelected(true);
        periodoCheck.setText("Período:");
        periodoCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        periodoCheck.setEnabled(false);
        startDateField.setForeground(new Color(0, 0, 255));
        startDateField.setFont(new Font("Dialog", 1, 11));
        // Both date fields use a dd/mm/yyyy mask, which is the text later checked with Util.isDate
        // and converted with Util.brToJavaDate.
        startDateField.setMask("##/##/####");
        startDateField.setName("");
        // Typing in the start date re-selects the period box; the end date field has no such
        // listener.
        startDateField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                selectPeriodoOnKey(evt);
            }
        });
        connectorLabel.setFont(new Font("Dialog", 0, 11));
        connectorLabel.setText("à");
        endDateField.setForeground(new Color(0, 0, 255));
        endDateField.setFont(new Font("Dialog", 1, 11));
        endDateField.setMask("##/##/####");
        endDateField.setName("");
        orderByDateRadio.setBackground(new Color(255, 255, 255));
        // The three order radios share orderGroup, so exactly one ordering is selected, starting
        // with the date order.
        orderGroup.add(orderByDateRadio);
        orderByDateRadio.setFont(new Font("Dialog", 0, 11));
        orderByDateRadio.setSelected(true);
        orderByDateRadio.setText("Ordem por data de anulação");
        orderByDateRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        orderByEmpenhoRadio.setBackground(new Color(255, 255, 255));
        orderGroup.add(orderByEmpenhoRadio);
        orderByEmpenhoRadio.setFont(new Font("Dialog", 0, 11));
        orderByEmpenhoRadio.setText("Ordem por empenho");
        orderByEmpenhoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        orderByResponsavelRadio.setBackground(new Color(255, 255, 255));
        orderGroup.add(orderByResponsavelRadio);
        orderByResponsavelRadio.setFont(new Font("Dialog", 0, 11));
        orderByResponsavelRadio.setText("Ordem por Responsável");
        orderByResponsavelRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        responsavelCheck.setBackground(new Color(255, 255, 255));
        responsavelCheck.setFont(new Font("Dialog", 0, 11));
        responsavelCheck.setText("Responsável:");
        responsavelCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Code field accepts whole numbers only, matching the Integer.parseInt calls that read it.
        fornecedorIdField.setDecimalFormat("");
        fornecedorIdField.setFont(new Font("Dialog", 1, 11));
        fornecedorIdField.setIntegerOnly(true);
        fornecedorIdField.setName("ID_FORNECEDOR");
        // On focus loss the code and name are wiped unless the last lookup found a supplier.
        fornecedorIdField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                clearSupplierIfNotFound(evt);
            }
        });
        // Each key release re-runs the lookup, so the name follows the code as it is typed.
        fornecedorIdField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                fillNameFromId(evt);
            }
        });
        fornecedorNameField.setFont(new Font("Dialog", 1, 11));
        // Leaving the name field runs a similarity search that can replace both code and name.
        fornecedorNameField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onNameFocusLost(evt);
            }
        });
        GroupLayout filterLayout = new GroupLayout(filterPanel);
        filterPanel.setLayout(filterLayout);
        filterLayout.setHorizontalGroup(filterLayout.createParallelGroup(GroupLayout.LEADING)
                .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                .add(topSeparator, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                .add(filterLayout.createSequentialGroup()
                .add(filterLayout.createParallelGroup(GroupLayout.LEADING)
                .add(filterLayout.createSequentialGroup()
                .add(29, 29, 29)
                .add(fornecedorIdField, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(fornecedorNameField, GroupLayout.PREFERRED_SIZE, 281, GroupLayout.PREFERRED_SIZE))
                .add(filterLayout.createSequentialGroup()
                .addContainerGap()
                .add(filterLayout.createParallelGroup(GroupLayout.LEADING)
                .add(responsavelCheck)
                .add(filterLayout.createSequentialGroup()
                .add(periodoCheck)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(startDateField, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(connectorLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(endDateField, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE))
                .add(orderByResponsavelRadio)
                .add(orderByDateRadio)
                .add(orderByEmpenhoRadio))))
                .addContainerGap()));
        filterLayout.setVerticalGroup(filterLayout.createParallelGroup(GroupLayout.LEADING)
                .add(filterLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(filterLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(startDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(connectorLabel)
                .add(endDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(periodoCheck))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(responsavelCheck)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(filterLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(fornecedorNameField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(fornecedorIdField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(orderByDateRadio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(orderByEmpenhoRadio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(orderByResponsavelRadio)
                .addContainerGap(19, Short.MAX_VALUE)));
        getContentPane().add(filterPanel, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set above.
        pack();
    }

    /**
     * Delegates the name text to searchFornecedor; this runs on every focus loss, even when the
     * text is unchanged.
     */
    private void onNameFocusLost(FocusEvent evt) {
        searchFornecedor(fornecedorNameField.getText());
    }

    /**
     * Fills the name from the typed code: a valid integer triggers a lookup, any other text
     * (including empty) clears the name without touching fornecedorFound.
     */
    private void fillNameFromId(KeyEvent evt) {
        if (Util.isInteger(fornecedorIdField.getText())) {
            fornecedorNameField.setText(lookupFornecedorName(Integer.parseInt(fornecedorIdField.getText())));
        } else {
            fornecedorNameField.setText("");
        }
    }

    /**
     * Runs after fillNameFromId or searchFornecedor has set the flag; if the last lookup failed,
     * both supplier fields are emptied so no stale code is used by showReport.
     */
    private void clearSupplierIfNotFound(FocusEvent evt) {
        if (!fornecedorFound) {
            fornecedorIdField.setText("");
            fornecedorNameField.setText("");
        }
    }

    /**
     * Keeps the period box checked whenever a key is released in the start date field.
     */
    private void selectPeriodoOnKey(KeyEvent evt) {
        if (!periodoCheck.isSelected()) {
            periodoCheck.setSelected(true);
        }
    }

    /**
     * Button counterpart of F7.
     */
    private void onPreviewClick(ActionEvent evt) {
        showReport(true);
    }

    /**
     * Button counterpart of F5.
     */
    private void onCancelClick(ActionEvent evt) {
        close();
    }

    /**
     * Button counterpart of F6.
     */
    private void onPrintClick(ActionEvent evt) {
        showReport(false);
    }

    /**
     * Only calls the superclass; components are not created here, so a dialog built this way has
     * null fields.
     */
    public PagtoAnuladoDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Creates a modal dialog with no parent frame, builds the components, stores the arguments and
     * shows the given title in the header.
     */
    public PagtoAnuladoDialog(Acesso acesso, String title, String tipoDespesa, String secondaryText) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipoDespesa = tipoDespesa;
        this.secondaryText = secondaryText;
        this.reportTitle = title;
        titleLabel.setText(title);
    }

    /**
     * Single exit point used by the cancel path and after a report has been handed off.
     */
    private void close() {
        dispose();
    }

    /**
     * Validates the filters, builds the SQL and opens the report; on a validation failure it shows
     * an alert and returns with the dialog still open, otherwise it always closes the dialog
     * afterwards.
     */
    private void showReport(Boolean preview) {
        String orderBy;
        // Filter for the first UNION branch: advance commitments of expense types EMO and SEO in
        // the configured organ whose payment rows are cancellations.
        String where1 = "WHERE E.ADIANTAMENTO='S' AND E.TIPO_DESPESA IN ('EMO', 'SEO')\n"
                + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "AND P.ANULACAO = 'S'\n";
        // Filter for the second UNION branch: advance commitments in the configured organ with a
        // returned amount above zero, compared against the year of the advance's end date.
        String filtroDevolucao = "WHERE E.ADIANTAMENTO ='S' \nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND (E.ID_EXERCICIO <> EXTRACT (YEAR FROM A.DT_TERMINO)"
                + "\nOR  E.ID_EXERCICIO <> EXTRACT (YEAR FROM A.DT_TERMINO)"
                + "\n    )"
                + "\nAND A.VL_DEVOLUCAO > 0\n";
        String where2 = "";
        String where3 = "";
        String paginaOrgao = "";
        String periodoDescricao = "";
        String where = "";
        boolean exibir = true;
        // First branch selects cancelled payments; its ten columns are the positions that the
        // ORDER BY numbers below refer to: 1 date, 3 supplier name, 9 ID_FICHA, 10 ID_EXTRA.
        String sql = "SELECT  P.DATA, E.ID_EMPENHO, FO.NOME AS FORNECEDOR, P.VALOR AS VALOR_ANULADO, E.VALOR AS VALOR_EMPENHO, \nE.NUMERO, E.TIPO_DESPESA, EXTRACT (YEAR FROM A.DT_TERMINO) ,E.ID_FICHA , E.ID_EXTRA\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_ADIANTAMENTO A ON A.ID_REGEMPENHO = E.ID_REGEMPENHO\n";

        // Second branch returns the same ten columns, using the accountability date as column 1
        // and the returned amount negated, so returns appear as negative values beside
        // cancellations.
        String sql2 = "\nUNION ALL\n"
                + "SELECT  A.DT_PRESTACAO, E.ID_EMPENHO, FO.NOME AS FORNECEDOR, (A.VL_DEVOLUCAO * -1 ) AS VALOR_ANULADO, E.VALOR AS VALOR_EMPENHO, \nE.NUMERO , E.TIPO_DESPESA, EXTRACT (YEAR FROM A.DT_TERMINO)  ,E.ID_FICHA , E.ID_EXTRA\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_ADIANTAMENTO A ON A.ID_REGEMPENHO = E.ID_REGEMPENHO\n";

        // Fixed report title used regardless of the title given to the constructor.
        this.reportTitle = "LISTAGEM DE DEVOLUÇÕES DE ADIANTAMENTOS ";

        // Both dates must be valid; e.g. an end date left as an incomplete mask fails Util.isDate,
        // the alert is shown and nothing is queried.
        if (this.periodoCheck.isSelected()) {
            if (!Util.isDate(this.startDateField.getText()) || !Util.isDate(this.endDateField.getText())) {
                Util.mensagemAlerta("Digite uma data!");
                return;
            }
            // where2 restricts the first branch by payment date, inclusive at both ends through
            // BETWEEN.
            where2 += "AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(this.startDateField.getText()))
                    + " AND " + Util.quotarStr(Util.brToJavaDate(this.endDateField.getText())) + '\n';

            // Human-readable period line passed to the report, built from the raw dd/mm/yyyy text.
            periodoDescricao = "PERÍODO " + this.startDateField.getText() + " À " + this.endDateField.getText();

            // where3 restricts the second branch: a row matches when either its accountability
            // date or its end date falls in the range.
            where3 += "\nAND (A.DT_PRESTACAO BETWEEN " + Util.quotarStr(Util.brToJavaDate(this.startDateField.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(this.endDateField.getText()))
                    + "\nOR A.DT_TERMINO BETWEEN " + Util.quotarStr(Util.brToJavaDate(this.startDateField.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(this.endDateField.getText()))
                    + "\n    )";

        }
        // Supplier filter applies only when the box is ticked; a filled-in code without the box is
        // ignored.
        if (this.responsavelCheck.isSelected()) {
            // An empty or non-numeric code stops the report with an alert; the dialog stays open.
            if (!Util.isInteger(this.fornecedorIdField.getText())) {
                Util.mensagemAlerta("Digite um responsável!");
                return;
            }
            // The parsed integer is appended without quotes to both branches; e.g. code 42 adds
            // AND FO.ID_FORNECEDOR = 42 to each.
            int idFornecedor = Integer.parseInt(this.fornecedorIdField.getText());
            where2 += "\nAND FO.ID_FORNECEDOR = " + idFornecedor;
            where3 += "\nAND FO.ID_FORNECEDOR = " + idFornecedor;
            // Only appends a trailing space to the period line; the supplier is not described in
            // the header.
            periodoDescricao = periodoDescricao + " ";

        }

        // Ordenação
        if (orderGroup.isSelected(this.orderByDateRadio.getModel())) {
            // Column 1 is the payment date in the first branch and the accountability date in the
            // second.
            orderBy = "ORDER BY 1\n";
        } else if (orderGroup.isSelected(this.orderByEmpenhoRadio.getModel())) {
            // For the two listed expense-type pairs the empenho order uses column 9 (ID_FICHA);
            // any other value uses column 10 (ID_EXTRA).
            if (tipoDespesa.equals("'EMO', 'SEO'") || tipoDespesa.equals("'EMR', 'SER'")) {
                orderBy = "ORDER BY 9\n";
            } else {
                orderBy = "ORDER BY 10\n";
            }
        } else if (orderGroup.isSelected(this.orderByResponsavelRadio.getModel())) {
            // Column 3 is the supplier name alias FORNECEDOR.
            orderBy = "ORDER BY 3\n";
        } else {
            orderBy = "ORDER BY 1";
        }

        // Console output holds only the first branch with its filters and ordering, not the full
        // UNION.
        System.out.println(sql + where1 + where2 + orderBy);
        // Full query is branch one with where1 and where2, then UNION ALL, branch two with
        // filtroDevolucao and where3, then the shared ORDER BY; the exibir flag is always true
        // here.
        new RptPagtoAnulado(this, this.acesso, preview, sql + where1 + where2 + sql2 + filtroDevolucao + where3 + orderBy, this.reportTitle, periodoDescricao, exibir).exibirRelatorio();
        // Closes right after the report call, whether it printed or previewed.
        close();
    }

    /**
     * Looks up the supplier within the organ given by ConfigData.idOrgao, the same value the
     * report filters on as ID_ORGAO. A null result marks the supplier as not found and returns an
     * empty name.
     */
    private String lookupFornecedorName(int id) {
        String nome = Funcao.buscarNomeFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, id);
        if (nome != null) {
            fornecedorFound = true;
            return nome;
        } else {
            fornecedorFound = false;
            return "";
        }
    }

    /**
     * Runs a similarity search by name text in the configured organ; a non-null result supplies
     * the code at index 0 and the name at index 1.
     */
    private void searchFornecedor(String texto) {
        String[] resultados = Funcao.buscarFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, texto, "Fornecedores similares");
        if (resultados != null) {
            fornecedorFound = true;
            // Overwrites whatever code was typed with the one from the search, so the name field
            // wins when both were edited.
            fornecedorIdField.setText(resultados[0]);
            fornecedorNameField.setText(resultados[1]);
        } else {
            // No match clears both fields and marks the supplier as not found, so the code field's
            // focus-lost handler will also clear later.
            fornecedorFound = false;
            fornecedorIdField.setText("");
            fornecedorNameField.setText("");
        }
    }
}
