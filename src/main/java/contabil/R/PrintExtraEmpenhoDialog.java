/*
 * Builds and runs a report query for the extra-empenho print dialog, optionally filtered by a
 * typed ID_EMPENHO. The query is joined from three strings in a fixed order. baseQuery (SELECT and
 * joins) and numberFilter are rebuilt on every run, and whereClause is fixed once in the Acesso
 * constructor. The Print and Preview buttons and F6 and F7 each dispose the dialog first and then
 * call generateReport, which needs initComponents to have run. Only the Acesso constructor calls
 * initComponents, so only a dialog built that way can produce a report. Cancel and F5 just dispose
 * it.
 */
package contabil.R;

import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Dimension;

import relatorio.RptEmissaoDespesaExtraAnula;

public class PrintExtraEmpenhoDialog extends HotkeyDialog {

    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton printButton;
    private javax.swing.JButton previewButton;
    /**
     * The group holds only numberRadio, so once it is selected the user cannot unselect it by
     * clicking.
     */
    private javax.swing.ButtonGroup numberOptionGroup;
    private javax.swing.JLabel subtitleLabel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel footerPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JSeparator numberSeparator;
    private javax.swing.JSeparator buttonSeparator;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JRadioButton numberRadio;
    private componente.EddyNumericField numberField;
    private String pendingText;
    /**
     * Set once in the Acesso constructor. It ends with a newline, so the number filter appended
     * after it starts on a new line.
     */
    private String whereClause = "";
    /**
     * Reset to empty at the start of every buildSqlQuery call.
     */
    private String numberFilter = "";

    private componente.Acesso acesso;
    /**
     * Overwritten on each buildSqlQuery call. It is the first part of the concatenated query.
     */
    String baseQuery = "";

    /**
     * Places the header at NORTH, the buttons at SOUTH and the number option at CENTER of the
     * content pane. The size set by pack is later replaced by centerOnScreen's fixed setSize.
     */
    private void initComponents() {

        numberOptionGroup = new javax.swing.ButtonGroup();
        buttonGroup = new javax.swing.ButtonGroup();
        headerPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        subtitleLabel = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();
        footerPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        buttonSeparator = new javax.swing.JSeparator();
        previewButton = new javax.swing.JButton();
        centerPanel = new javax.swing.JPanel();
        numberSeparator = new javax.swing.JSeparator();
        numberField = new componente.EddyNumericField();
        numberRadio = new javax.swing.JRadioButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the window gains focus, focus moves to the number field, so the user can start
        // typing the number right away.
        addWindowFocusListener(new java.awt.event.WindowFocusListener() {

            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                focusNumberField(evt);
            }

            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
        });

        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("EMISSÃO DE ANULAÇÃO DE EMPENHO EXTRA");

        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(titleLabel).add(subtitleLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(iconLabel).addContainerGap()));
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().add(titleLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(subtitleLabel)).add(2, iconLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        footerPanel.setLayout(new java.awt.BorderLayout());

        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });

        printButton.setFont(new java.awt.Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printReport(evt);
            }
        });

        buttonSeparator.setBackground(new java.awt.Color(238, 238, 238));
        buttonSeparator.setForeground(new java.awt.Color(183, 206, 228));
        previewButton.setFont(new java.awt.Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPreview(evt);
            }
        });

        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // The stretchable leading gap (at least 75) pushes the three buttons to the right. The
        // separator spans the full width.
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(2, buttonPanelLayout.createSequentialGroup().addContainerGap(75, Short.MAX_VALUE).add(printButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(previewButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(cancelButton).addContainerGap()).add(buttonSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE));
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(2, buttonPanelLayout.createSequentialGroup().add(buttonSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(previewButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(printButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        footerPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(footerPanel, java.awt.BorderLayout.SOUTH);

        centerPanel.setBackground(new java.awt.Color(255, 255, 255));
        numberSeparator.setBackground(new java.awt.Color(239, 243, 231));
        numberSeparator.setForeground(new java.awt.Color(183, 206, 228));
        numberField.setForeground(new java.awt.Color(0, 0, 255));
        numberField.setDecimalFormat("");
        numberField.setFont(new java.awt.Font("Dialog", 1, 11));
        numberField.setIntegerOnly(true);
        numberField.setName("");
        // Any key released in the field selects the "Por número" option, so typing a number turns
        // the filter on without clicking the radio button.
        numberField.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                selectNumberOption(evt);
            }
        });

        numberOptionGroup.add(numberRadio);
        numberRadio.setFont(new java.awt.Font("Dialog", 0, 11));
        numberRadio.setText("Por número:");
        numberRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        numberRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        numberRadio.setOpaque(false);
        org.jdesktop.layout.GroupLayout centerPanelLayout = new org.jdesktop.layout.GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(
                centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(2, numberSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE).add(centerPanelLayout.createSequentialGroup().addContainerGap().add(numberRadio).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(numberField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(237, Short.MAX_VALUE)));
        centerPanelLayout.setVerticalGroup(
                centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(centerPanelLayout.createSequentialGroup().add(numberSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(19, 19, 19).add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(numberRadio).add(numberField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap(22, Short.MAX_VALUE)));
        getContentPane().add(centerPanel, java.awt.BorderLayout.CENTER);

        pack();
    }
    
    /**
     * Has no effect when the option is already selected.
     */
    private void selectNumberOption(java.awt.event.KeyEvent evt) {
        if (!numberRadio.isSelected()) {
            numberRadio.setSelected(true);
        }
    }
    
    private void focusNumberField(java.awt.event.WindowEvent evt) {
        numberField.requestFocus();
    }
    
    /**
     * The dialog is disposed before the report runs. Disposing frees the window, but the
     * components keep their state, so buildSqlQuery can still read the radio button and the field.
     */
    private void onPreview(java.awt.event.ActionEvent evt) {
        closeDialog();
        generateReport(true);
    }
    
    private void onCancel(java.awt.event.ActionEvent evt) {
        closeDialog();
    }
    
    private void printReport(java.awt.event.ActionEvent evt) {
        closeDialog();
        generateReport(false);
    }

    /**
     * The hotkeys mirror the button labels: F5 cancels, F6 prints, F7 previews.
     */
    protected void eventoF5() {
        closeDialog();
    }

    protected void eventoF6() {
        closeDialog();
        generateReport(false);
    }

    @Override
    protected void eventoF7() {
        closeDialog();
        generateReport(true);
    }

    /**
     * Creates the dialog without building its components.
     */
    public PrintExtraEmpenhoDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The fixed 385x230 size replaces the packed size. The int cast applies to the difference
     * before the integer division. For example, on a 1920x1080 screen, x = 1535/2 = 767 and y =
     * 850/2 = 425.
     */
    public void centerOnScreen() {
        setSize(385, 230);
        Dimension dim = getToolkit().getScreenSize();
        setLocation((int)
                (dim.getWidth() - this.getSize().getWidth()) / 2,
                (int) (dim.getHeight() - this.getSize().getHeight()) / 2);
    }

    /**
     * The orgão and exercicio values are read once here. A later change to AccountingDialogs does
     * not affect this dialog instance. EA.NUMERO = 0 and TIPO_DESPESA 'EEA' always restrict the
     * rows, whatever number is entered.
     */
    public PrintExtraEmpenhoDialog(componente.Acesso acesso) {
        initComponents();
        centerOnScreen();
        this.acesso = acesso;
        whereClause = "WHERE EA.TIPO_DESPESA = 'EEA' AND EA.ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + '\n'
                + " AND EA.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND EA.NUMERO = 0\n";
    }
    
    public void closeDialog() {
        this.dispose();
    }

    /**
     * The order is base, then where, then number filter. It is required because numberFilter
     * begins with "AND" and must follow the WHERE clause. The full SQL is printed to standard
     * output before the report is built. The boolean is passed through to the report: true from
     * Preview or F7, false from Print or F6.
     */
    private void generateReport(boolean visualizar) {
        buildSqlQuery();
        System.out.println(baseQuery + whereClause + numberFilter);
        new RptEmissaoDespesaExtraAnula(acesso, visualizar, baseQuery + whereClause + numberFilter, "", "", "").exibirRelatorio();
    }
    /**
     * Joins each EA row to its 'EME' row E on empenho id, number, exercicio and orgão, then adds
     * the ficha extra and fornecedor rows. Most columns come from E; HISTORICO and VALOR come from
     * EA.
     */
    private void buildSqlQuery() {
        numberFilter = "";
        baseQuery = "SELECT E.DATA, E.ID_REGEMPENHO, E.ID_EMPENHO, E.NUMERO, F.NOME AS FORNECEDOR, FH.ID_EXTRA, FH.NOME AS ITEM, "
                + "\nE.ID_CONVENIO, E.VENCIMENTO, EA.HISTORICO, EA.VALOR, E.ID_MODALIDADE, E.VL_ORIGINAL, E.TIPO_EMPENHO, E.ID_CONTRATO, "
                + "\nF.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, FH.ID_RECURSO"
                + "\nFROM CONTABIL_EMPENHO EA"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON EA.ID_EMPENHO = E.ID_EMPENHO AND EA.NUMERO = E.NUMERO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EA.ID_ORGAO = E.ID_ORGAO AND E.TIPO_DESPESA = 'EME'"
                + "\nINNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.TIPO_FICHA = E.TIPO_FICHA AND FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                + "\n";
        if (numberRadio.isSelected() && numberField.getText().trim().length() > 0) {
            // With the option selected and the field empty, no number filter is applied. Non-digit
            // text makes parseLong throw NumberFormatException, and no report is produced.
            long idEmpenho = Long.parseLong(numberField.getText().trim());
            // The text is parsed to a long, so leading zeros are dropped. For example, "007"
            // appends "AND EA.ID_EMPENHO = 7" followed by a newline.
            numberFilter = numberFilter + ("AND EA.ID_EMPENHO = " + idEmpenho + '\n');
        }
    }
}
