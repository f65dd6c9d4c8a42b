/*
 * Exports bank transfers as FEBRABAN text files. The user enters a transfer number range, an
 * optional date range and a source account, and exportTransfers turns these into one SQL filter
 * shared by a joined select and a later update. It walks the selected rows in transfer-id order,
 * building an ArquivoFebraban, its BatchHeader blocks, and one PaymentDetail plus one
 * BeneficiaryRecord per row. It then calls writeBatchFiles to write every file to a folder the
 * user picks. Only after that are the same rows flagged and the transaction committed. The
 * batchCounter field is shared with createPaymentBlock and numbers the blocks inside the current
 * file.
 */
package contabil.transferencia;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.febrabanbaixa.ArquivoFebraban;
import contabil.febrabanbaixa.BatchHeader;
import contabil.febrabanbaixa.BeneficiaryRecord;
import contabil.febrabanbaixa.PaymentDetail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * This dialog exports unexported bank transfers within a number range, optionally limited to a
 * date range and to one source account. It writes one FEBRABAN file per run of consecutive rows
 * from the same source account and then flags the transfers as exported.
 */
public class TransferExportDialog extends HotkeyDialog {

    /**
     * Creates the dialog that exports bank transfers in the FEBRABAN layout.
     */
    public TransferExportDialog(java.awt.Window parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        this.dbAccess = acesso;
        setLocationRelativeTo(parent);
        transferFromField.requestFocus();
        // This must stay after dbAccess is assigned, because loadAccounts runs its query through
        // that field.
        loadAccounts();
       
    }
    /**
     * Used by loadAccounts for the account list and by exportTransfers to open the transaction
     * that reads, numbers and flags the transfers.
     */
    private Acesso dbAccess;
    
    /**
     * Fills the account combo box with the configured organ's active accounts, in ID_CONTA order,
     * and is called once from the constructor. Each item is built from one result row, with the
     * ID_CONTA column as the second argument. exportTransfers filters on the selected item's
     * getId().
     */
    private void loadAccounts() {
        String sql =
                "";
        // This fragment ends in "AND", so the WHERE clause must always add another condition after
        // it, here the organ filter.
        String filtroAtivo = "C.ATIVO = 'S' AND\n";   
        // Clearing first means that calling this again replaces the entries instead of appending
        // duplicates.
        accountComboBox.removeAllItems();
        // The label reads as the account id, then " - Banco: ", the bank name, the account name,
        // and " - Conta num.: " with the account number. The inner join with CONTABIL_BANCO leaves
        // out any account whose bank row is missing.
        sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO FROM "
                + "CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + "WHERE " + filtroAtivo + " C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY C.ID_CONTA";
        // Each element is one row as an Object array, with columns in select order: index 0 is
        // ID_CONTA and index 1 is the built label.
        Vector matriz = dbAccess.getMatrizPura(sql);
        for (int i = 0; i < matriz.size(); i++) {
            Object[] objects = (Object[]) matriz.get(i);
            accountComboBox.addItem(new CampoValor(Util.extrairStr(objects[1]), Util.extrairStr(objects[0])));
        }
    }   

    /**
     * Builds the dialog's components and layout.
     */
    @SuppressWarnings("unchecked")
 
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        headerPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        subtitleLabel = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();
        footerPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        exportButton = new javax.swing.JButton();
        contentPanel = new javax.swing.JPanel();
        topSeparator = new javax.swing.JSeparator();
        transferToField = new componente.EddyNumericField();
        transferFromField = new componente.EddyNumericField();
        fromLabel = new javax.swing.JLabel();
        accountComboBox = new javax.swing.JComboBox<>();
        accountCheckBox = new javax.swing.JCheckBox();
        dateCheckBox = new javax.swing.JCheckBox();
        dateFromField = new componente.EddyFormattedTextField();
        toLabel = new javax.swing.JLabel();
        dateToField = new componente.EddyFormattedTextField();
        transferLabel = new javax.swing.JLabel();

        // Closing the window disposes it, which is what closeDialog does for the cancel button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Arquivo OP - FEBRABAN");

        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        titleLabel.setText("TRANSFERÊNCIA BANCÁRIA - FEBRABAN");

        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        subtitleLabel.setText("Selecione as opções para a exportação");

        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/financial_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 53, Short.MAX_VALUE)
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
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, iconLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The header goes to the north, the footer with the buttons to the south, and the filter
        // fields to the center of the content pane.
        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new java.awt.BorderLayout());

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new java.awt.Color(255, 255, 255));
        cancelButton.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        cancelButton.setMnemonic('C');
        // The F5 and F7 in the button texts match the eventoF5 and eventoF7 overrides, which the
        // buttons also call through their listeners.
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelButton(evt);
            }
        });

        bottomSeparator.setBackground(new java.awt.Color(238, 238, 238));
        bottomSeparator.setForeground(new java.awt.Color(183, 206, 228));

        exportButton.setBackground(new java.awt.Color(255, 255, 255));
        exportButton.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        exportButton.setMnemonic('O');
        exportButton.setText("F7 - Exportar");
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExportButton(evt);
            }
        });

        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(153, Short.MAX_VALUE)
                .add(exportButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(bottomSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE)
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .add(bottomSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(exportButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        footerPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(footerPanel, java.awt.BorderLayout.SOUTH);

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));

        topSeparator.setBackground(new java.awt.Color(239, 243, 231));
        topSeparator.setForeground(new java.awt.Color(183, 206, 228));

        transferToField.setForeground(new java.awt.Color(0, 0, 255));
        transferToField.setDecimalFormat("");
        transferToField.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        // Only integers are accepted, because exportTransfers places the two transfer numbers
        // directly into a BETWEEN condition after Util.parseSqlInt.
        transferToField.setIntegerOnly(true);
        transferToField.setName(""); // NOI18N

        transferFromField.setForeground(new java.awt.Color(0, 0, 255));
        transferFromField.setDecimalFormat("");
        transferFromField.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        transferFromField.setIntegerOnly(true);
        transferFromField.setName(""); // NOI18N

        fromLabel.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        fromLabel.setText("à");

        accountComboBox.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        accountCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        accountCheckBox.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The account filter starts switched on and the date filter starts off. Typing in a date
        // field switches the date filter on through the key listeners below.
        accountCheckBox.setSelected(true);
        accountCheckBox.setText("Conta:");
        accountCheckBox.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

        dateCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        dateCheckBox.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        dateCheckBox.setText("Data:");
        dateCheckBox.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

        dateFromField.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Both date fields share this mask, and setDateRange reads their text with
        // Util.parseBrStrToDate.
        dateFromField.setMask("##/##/####");
        dateFromField.setName(""); // NOI18N
        dateFromField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onDateFromKeyPressed(evt);
            }
        });

        toLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        toLabel.setText("à");

        dateToField.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        dateToField.setMask("##/##/####");
        dateToField.setName(""); // NOI18N
        dateToField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onDateToKeyPressed(evt);
            }
        });

        transferLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        transferLabel.setText("Transf. nº:");
        transferLabel.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        org.jdesktop.layout.GroupLayout contentPanelLayout = new org.jdesktop.layout.GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, topSeparator)
            .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(accountCheckBox)
                    .add(accountComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 352, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(contentPanelLayout.createSequentialGroup()
                        .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(dateCheckBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE)
                            .add(transferLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(transferFromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                            .add(dateFromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 82, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(fromLabel)
                            .add(toLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(1, 1, 1)
                        .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(dateToField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(transferToField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(39, Short.MAX_VALUE))
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
                .add(topSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(transferFromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(fromLabel)
                    .add(transferToField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(transferLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(dateFromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(toLabel)
                    .add(dateToField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(dateCheckBox))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(accountCheckBox)
                .add(8, 8, 8)
                .add(accountComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(21, Short.MAX_VALUE))
        );

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

        // pack must run before the constructor's setLocationRelativeTo, so the dialog is placed
        // using its final size.
        pack();
    }

    private void onExportButton(java.awt.event.ActionEvent evt) {
        eventoF7();
    }

    private void onCancelButton(java.awt.event.ActionEvent evt) {
        eventoF5();
    }

    /**
     * Any key press in the start date field ticks the date filter, even a key that changes
     * nothing. Unticking it is left to the user.
     */
    private void onDateFromKeyPressed(java.awt.event.KeyEvent evt) {
        dateCheckBox.setSelected(true);
    }

    /**
     * Mirrors the start date field, so editing either end of the range turns the date filter on.
     */
    private void onDateToKeyPressed(java.awt.event.KeyEvent evt) {
        dateCheckBox.setSelected(true);
    }

    /**
     * Cancel path: closes the dialog without touching the database.
     */
    protected void eventoF5() {
        closeDialog();
    }
    
    @Override
    protected void eventoF7() {
        // Every export goes through exportTransfers, whether started by the button or by the F7
        // handler.
        exportTransfers();
    }
    /**
     * Produces eight digits that are then parsed as int for the header and detail dates. A day
     * below 10 has a leading zero that Integer.parseInt drops, leaving seven digits.
     * BeneficiaryRecord gets the string form instead.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
    /**
     * Parsed as int for the file header. An hour below 10 loses its leading zero the same way,
     * giving five digits.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    /**
     * Number of the next payment block in the current file. exportTransfers sets it to 1 whenever
     * a new file starts, and createPaymentBlock uses it and then increments it, so blocks run 1,
     * 2, 3 within each file. The starting 0 is never used, because the first row always opens a
     * new file first.
     */
    private int batchCounter = 0;

    private void closeDialog() {
        dispose();
    }
   
    /**
     * Keeps only the ASCII digits and parses them, so "12.345-6" gives 123456. A string with no
     * digits, or with more digits than a long holds, makes Long.parseLong throw
     * NumberFormatException, and a null argument fails on length(). The callers that wrap this in
     * try turn those failures into ExportException messages.
     */
    static Long digitsToLong(String str) {
        StringBuilder buffer = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch >= '0' && ch <= '9') {
                buffer.append(ch);
            }
        }
        return Long.parseLong(buffer.toString());
    }
    
    /**
     * Binds the date range that the export's filter asks for while the date checkbox is ticked. A
     * date that cannot be read stops the export with a message.
     */
    private void setDateRange(PreparedStatement statement) throws SQLException {
        if (dateCheckBox.isSelected()) {
            try {
                statement.setDate(1, Util.parseBrStrToDate(dateFromField.getText()));
                statement.setDate(2, Util.parseBrStrToDate(dateToField.getText()));
            } catch (IllegalArgumentException ex) {
                // The parse failure becomes an ExportException, so exportTransfers shows only its
                // message. Because it is thrown before the select or the update runs, nothing is
                // flagged.
                throw new ExportException(ex.getMessage());
            }
        }
    }
    
    /**
     * Builds the bank-name part of the output file names. It keeps ASCII letters, digits, '-' and
     * '.', turns each space into '_' and drops every other character, including accented letters.
     * For example, "Banco X S/A" becomes "Banco_X_SA".
     */
    static String toSafeFileName(String original) {
        StringBuilder buffer = new StringBuilder(original.length());
        for (int i = 0; i < original.length(); i++) {
            char ch = original.charAt(i);
            if (ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '-' || ch == '.') {
                buffer.append(ch);
            } else if (ch == ' ') {
                buffer.append('_');
            }
        }
        return buffer.toString();
    }
    
    /**
     * Creates one payment block for the current file and appends it to the file's lote list. The
     * block is numbered from batchCounter, carries the given payment type, and has the source
     * account's CNPJ and convênio looked up again by idConta. exportTransfers calls this whenever
     * the payment type changes, and right after a new file is started.
     */
    private BatchHeader createPaymentBlock(Connection con, ArquivoFebraban batchRecord, String orgAddress, Integer orgNumber, String orgCity, String orgCep, String orgState, int orgBankCode, int orgAgencyNumber, String orgAgencyDigit, Long orgAccountNumber, String orgAccountDigit, String orgName, int paymentType, int idConta) throws SQLException {
        BatchHeader result = new BatchHeader();
        result.setCodigoBanco(orgBankCode);
        result.setNumeroLote(batchCounter);
        result.setAgencia(orgAgencyNumber);
        result.setTipoServico(98);
        result.setFormaLancamento(paymentType);
        String sql = "select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n" +
"INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n" +
"where C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
"and C.ID_CONTA = " + idConta;
        ResultSet rst = con.createStatement().executeQuery(sql);
        String cnv = "";
        String cnpjConta = "";
        // When no row matches, the CNPJ and convênio keep their empty defaults, and the empty CNPJ
        // stops the export with a message naming the account.
        if (rst.next()) {
            cnpjConta = rst.getString("CNPJ");
            cnv = rst.getString("COD_CONVENIO_FEBRABAN");
            rst.getStatement().close();
        }
        result.setTipoInscricao(2);
        try {
            // A null CNPJ column fails in digitsToLong as well, and is reported with the same
            // account message.
            result.setNumeroInscricao(digitsToLong(cnpjConta));
        } catch (Exception e) {
            throw new ExportException("CNPJ inválido da conta cód.: " + idConta);
        }
        result.setConvenio(cnv);
        result.setAgencia(orgAgencyNumber);
        result.setDvAgencia(orgAgencyDigit);
        result.setNumeroConta(orgAccountNumber);
        result.setDvConta(orgAccountDigit);
        result.setNomeEmpresa(orgName);
        result.setMensagem("");
        result.setLogradouro(orgAddress);
        result.setNumero(orgNumber);
        result.setCidade(orgCity);
        // Splits an eight-character CEP held without separators: the first five characters go into
        // the number and characters 5 to 7 go into the complement. For example, "12345678" gives
        // 12345 and "678". A shorter string makes substring throw.
        result.setCep(digitsToLong(orgCep.substring(0, 5)).intValue());
        result.setComplementoCep(orgCep.substring(5, 8));
        result.setUf(orgState);
        result.setOcorrencias("");
        // The block is registered with the pre-increment counter value, so the next block in this
        // file gets the following number.
        batchRecord.getLotes().add(result);
        ++batchCounter;
        return result;
    }
    
    /**
     * Builds a file header for one source account. The CNPJ and convênio come from the same lookup
     * that createPaymentBlock runs, and the generation date and time come from one instant. The
     * sequence number comes from a Firebird generator on the export's connection. writeBatchFiles
     * later uses that number as the file name prefix.
     */
    private ArquivoFebraban createBatchRecord(Connection con, int orgBankCode, int orgAgencyNumber, String orgAgencyDigit, Long orgAccountNumber, String orgAccountDigit, String orgName, String orgBankName, int idConta) throws SQLException {
        String sql = "select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC \n" +
"INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO\n" +
"where C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
"and C.ID_CONTA = " + idConta;   
        ResultSet rst = con.createStatement().executeQuery(sql);
        String cnv = "";
        String cnpjConta = "";
        if (rst.next()) {
            cnv = rst.getString("COD_CONVENIO_FEBRABAN");
            cnpjConta = rst.getString("CNPJ");
            rst.getStatement().close();
        }
        // A single Date feeds both formats, so the generation date and time describe the same
        // moment.
        Date now = new Date();
        ArquivoFebraban result = new ArquivoFebraban();
        result.setCodigoBanco(orgBankCode);
        result.setTipoRegistro(0);
        result.setLote(0);
        result.setTipoInscricao(2);
        try {
            result.setNumeroInscricao(digitsToLong(cnpjConta));
        } catch (Exception e) {
            throw new ExportException("CNPJ inválido da conta cód.: " + idConta);
        }
        result.setConvenio(cnv);
        result.setAgencia(orgAgencyNumber);
        result.setDvAgencia(orgAgencyDigit);
        result.setNumeroConta(orgAccountNumber);
        result.setDvConta(orgAccountDigit);
        result.setDvAgenciaConta("");
        result.setNomeEmpresa(orgName);
        result.setNomeBanco(orgBankName);
        result.setCodigoRemessa(1);
        result.setDataGeracao(Integer.parseInt(dateFormat.format(now)));
        result.setHoraGeracao(Integer.parseInt(timeFormat.format(now)));
        // Firebird generator values are not returned by a rollback, so an export that fails later
        // still uses up the numbers it drew.
        result.setSequencial(Acesso.generatorFirebird(con, "GEN_OP_FEBRABAN_ARQ"));
        result.setDensidadeGravacao(0);
        // This field holds the fixed text followed by the program's version number.
        result.setReservadoEmpresa("EDDYCONT" + AccountingDialogs.version.getIntValue());
        return result;
    }
  
    /**
     * Unchecked, so the helper methods can stop an export without declaring it. exportTransfers
     * catches it and shows its message. The throw skips the update and the commit, and only the
     * finally block that closes the connection runs.
     */
    private class ExportException extends RuntimeException {

        public ExportException(String message) {
            super(message);
        }
    }

    /**
     * Exporta as transferências bancárias em questão.
     */
    private void exportTransfers() {
        // These locals are reassigned on every row of the loop below. Their initial values are
        // never written to a file.
        String orgName = "";
        String orgBankName = "";
        String orgAddress = "";
        String orgCity = "";
        String orgCep = "";
        String orgState = "";
        int orgBankCode = 0;
        int orgAgencyNumber = 0;
        String orgAgencyDigit = "";
        long orgAccountNumber = 0;
        String orgAccountDigit = "";
        String favName = "";
        String favAddress = "";
        String favCity = "";
        String favCep = "";
        String favState = "";
        String favTaxId = "";
        int favBankCode = 0;
        int favAgencyNumber = 0;
        String favAgencyDigit = "";
        long favAccountNumber = 0;
        String favAccountDigit = "";
        Double opValue;
        java.sql.Date paymentDate;
        
        // Both numbers are read before the confirmation, and they bound an inclusive BETWEEN on
        // ID_TRANSFERE.
        String batchStart = Util.parseSqlInt(transferFromField.getText());
        String batchEnd = Util.parseSqlInt(transferToField.getText());
        // If the user declines, the method returns before opening a connection, so nothing is read
        // or changed.
        if (!Util.confirmado("Deseja exportar as Transferências Bancárias? Não será possível exportá-las novamente!")) {
            return;
        }        
        try {
            // The select, the generator calls and the flag update all run on this one connection,
            // and the work is committed only once, at the end.
            Connection con = dbAccess.novaTransacao();
            try {
                // The selected account is read even when the account filter is off, but its id is
                // used only when the checkbox is ticked.
                CampoValor acc = (CampoValor) accountComboBox.getSelectedItem();
                // One filter is shared by the select and the flag update, so both see the same
                // candidates. These are transfers of the configured organ and exercise, inside the
                // number range, that are not yet marked 'S'.
                String whereTransferencias = "where TR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                        "     and TR.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                        "     and TR.ID_TRANSFERE between " + batchStart + " and " + batchEnd + "\n" +
                        "     and (TR.EXPORTADO_FEBRABAN is null or TR.EXPORTADO_FEBRABAN = 'N')\n";
                if (accountCheckBox.isSelected()) {
                    whereTransferencias += "     and TR.ID_CONTA_ORIGEM = " + acc.getId() + "\n";
                }
                if (dateCheckBox.isSelected()) {
                    // These are the only placeholders in the filter, and setDateRange binds them
                    // as parameters 1 and 2.
                    whereTransferencias += "     and TR.\"DATA\" between ? and ?\n";
                }

                // One row per transfer, built from the source account, its bank and the organ for
                // the sender side, and from the destination account and its bank for the receiver
                // side. VL_PAGTO is the sum of the transfer's items. The beneficiary name and
                // address also come from the organ. FAV_INSCRICAO prefers the destination
                // account's CNPJ and falls back to the organ's. FAV_TIPO_INSCRICAO is always 1 and
                // FAV_POUPANCA always 'N'. Ordering by ID_TRANSFERE decides the grouping below.
                String sql = "select \n" +
"    BO.COD_BANCO as EMP_COD_BANCO, CO.AGENCIA as EMP_AGENCIA, CO.DIGITO_AGENCIA as EMP_DV_AGENCIA, \n" +
"    CO.NUMERO as EMP_CC, CO.DIGITO_CONTA as EMP_DV_CC, O.NOME as EMP_NOME, BO.NOME as EMP_NOME_BANCO,\n" +
"    O.ENDERECO as EMP_ENDERECO, O.NUMERO as EMP_NUMERO, O.CIDADE as EMP_CIDADE, TR.ID_CONTA_ORIGEM,\n" +
"    O.CEP as EMP_CEP, O.ESTADO as EMP_ESTADO, BD.COD_BANCO as FAV_COD_BANCO, CD.AGENCIA as FAV_AGENCIA,\n" +
"    CD.DIGITO_AGENCIA as FAV_DV_AGENCIA, CD.NUMERO as FAV_CC, CD.DIGITO_CONTA as FAV_DV_CC,\n" +
"    O.NOME as FAV_NOME, TR.ID_TRANSFERE, TR.ID_ORGAO, TR.ID_EXERCICIO, \n" +
"    TR.\"DATA\" as DT_PAGTO, (select sum(TRI.VALOR) from CONTABIL_TRANSF_RECURSO_ITEM \n" +
"    TRI where TRI.ID_TRANSFERE = TR.ID_TRANSFERE and TRI.ID_ORGAO = TR.ID_ORGAO and\n" +
"    TRI.ID_EXERCICIO = TR.ID_EXERCICIO) as VL_PAGTO,\n" +
"    O.ENDERECO as FAV_ENDERECO, O.NUMERO as FAV_NUMERO, O.CIDADE as FAV_CIDADE,\n" +
"    O.CEP as FAV_CEP, O.ESTADO as FAV_ESTADO, 1 /* PESSOA JURÍDICA */ as FAV_TIPO_INSCRICAO,\n" +
"    case when PJ.CNPJ is null then O.CNPJ else PJ.CNPJ end as FAV_INSCRICAO, O.BAIRRO as FAV_BAIRRO,\n" +
"    TR.\"DATA\" as DT_VENCIMENTO, 'N' as FAV_POUPANCA\n" +
"from CONTABIL_TRANSF_RECURSO TR\n" +
"inner join CONTABIL_CONTA CO on CO.ID_CONTA = TR.ID_CONTA_ORIGEM and CO.ID_ORGAO = TR.ID_ORGAO\n" +
"inner join CONTABIL_BANCO BO on BO.ID_BANCO = CO.ID_BANCO\n" +
"inner join CONTABIL_ORGAO O on O.ID_ORGAO = TR.ID_ORGAO\n" +
"inner join CONTABIL_CONTA CD on CD.ID_CONTA = TR.ID_CONTA_DESTINO and CD.ID_ORGAO = TR.ID_ORGAO\n" +
"inner join CONTABIL_CONTA_CNPJ PJ on PJ.ID_CONTA_CNPJ = CD.ID_CONTA_CNPJ and PJ.ID_ORGAO = CD.ID_ORGAO\n" +
"inner join CONTABIL_BANCO BD on BD.ID_BANCO = CD.ID_BANCO\n" + whereTransferencias +
"order by TR.ID_TRANSFERE";


                PreparedStatement consulta = con.prepareStatement(sql);
                // Binds the dates only when the date filter is ticked. Otherwise the statement has
                // no placeholders and is executed as is.
                setDateRange(consulta);
                ResultSet rs = consulta.executeQuery();
                // These hold the previous row's source account and payment type. The loop compares
                // each row with them to decide when to start a new file or a new block.
                Integer lastAccount = null;
                Integer lastPaymentType = null;
                ArrayList<ArquivoFebraban> batchRecords = new ArrayList<ArquivoFebraban>();
                ArquivoFebraban batchRecord = null;
                BatchHeader paymentBlock = null;
                // The record sequence restarts at 1 in every payment block, as its trailer counts
                // the block's records. Each transfer uses two numbers: one for the payment detail
                // and one for the beneficiary record. For example, the first transfer of a block
                // gets 1 and 2 and the second gets 3 and 4.
                int paymentSequence = 1;
                while (rs.next()) {
                    int contaOriginalBatch = rs.getInt("ID_CONTA_ORIGEM");
                    try {
                        // getInt returns 0 for a SQL NULL, so only a driver error reaches the
                        // message here. A missing bank code passes through as 0.
                        orgBankCode = rs.getInt("EMP_COD_BANCO");
                    } catch (Exception e) {
                        throw new ExportException("Cód. do banco inválido da conta cód.: " + contaOriginalBatch);
                    }
                    try {
                        orgAgencyNumber = rs.getInt("EMP_AGENCIA");
                    } catch (Exception e) {
                        throw new ExportException("Agência inválida da conta cód.: " + contaOriginalBatch);
                    }
                    orgAgencyDigit = rs.getString("EMP_DV_AGENCIA");
                    try {
                        // A null or digitless account number fails inside digitsToLong and is
                        // reported with the source account's id.
                        orgAccountNumber = digitsToLong(rs.getString("EMP_CC"));
                        orgAccountDigit = rs.getString("EMP_DV_CC");
                    } catch (Exception e) {
                        throw new ExportException("Conta Corrente inválida da conta cód.: " + contaOriginalBatch);
                    }
                    orgName = rs.getString("EMP_NOME");
                    orgBankName = rs.getString("EMP_NOME_BANCO");
                    orgAddress = rs.getString("EMP_ENDERECO");
                    // A null address number reads as 0.
                    int orgAddressNumber = rs.getInt("EMP_NUMERO");
                    orgCity = rs.getString("EMP_CIDADE");
                    orgCep = rs.getString("EMP_CEP");
                    orgState = rs.getString("EMP_ESTADO");
                    favName = rs.getString("FAV_NOME");
                    try {
                        favBankCode = rs.getInt("FAV_COD_BANCO");
                    } catch (Exception e) {
                        throw new ExportException("Cód. do banco inválido do favorecido '" + favName + "'");
                    }
                    
                    try {
                        favAgencyNumber = rs.getInt("FAV_AGENCIA");
                    } catch (Exception e) {
                        throw new ExportException("Agência inválida da conta cód.: " + contaOriginalBatch);
                    }
                    favAgencyDigit = rs.getString("FAV_DV_AGENCIA");
                    int ContaSoma = 0;
                    int zero = 0;
                    boolean cc_poupanca = false;
                    // The select fixes FAV_POUPANCA to 'N', so this is false for every row it
                    // returns.
                    cc_poupanca = Util.extrairStr(rs.getString("FAV_POUPANCA")).equals("S");
                    // When both accounts are at the same bank, ContaSoma becomes 1 and the
                    // beneficiary's agency digit is required. For different banks the digit is
                    // blanked before it is written to the detail.
                    if (orgBankCode == favBankCode) {
                        ContaSoma = 1;
                        if (favAgencyDigit == null || favAgencyDigit.trim().isEmpty()) {
                            throw new ExportException("Agência sem dígito verificador do favorecido '" + favName + "'");
                        }
                    } else {
                        favAgencyDigit = "";
                    }                   
                    
                    try {
                        favAccountNumber = digitsToLong(rs.getString("FAV_CC"));
                        favAccountDigit = rs.getString("FAV_DV_CC");
                    } catch (Exception e) {
                        throw new ExportException("Conta Corrente inválida da conta cód.: " + contaOriginalBatch);
                    }

                    int batchId = rs.getInt("ID_TRANSFERE");
                    String id_orgao = rs.getString("ID_ORGAO");
                    int id_exercicio = rs.getInt("ID_EXERCICIO");
                    paymentDate = rs.getDate("DT_PAGTO");
                    // A transfer with no items has a NULL sum, which getDouble reads as 0.0, and
                    // 0.005 is added before Util.truncarValor is applied with 2 places.
                    opValue = Util.truncarValor(rs.getDouble("VL_PAGTO") + 0.005, 2);
                    java.sql.Date vencimento = rs.getDate("DT_VENCIMENTO");
                    // Savings gives 5, the same bank gives 1, and any other case gives 3. With
                    // FAV_POUPANCA fixed to 'N', only 1 or 3 occur here.
                    int paymentType = (cc_poupanca) ? 5 : ContaSoma != 0 ? 1 : 3;
                    // A new file starts whenever the source account differs from the previous
                    // row's. Only consecutive rows are compared, so ids 10 (account 1), 11
                    // (account 2) and 12 (account 1) produce three files. Clearing lastPaymentType
                    // forces a new block in the new file.
                    if (lastAccount == null || !lastAccount.equals(contaOriginalBatch)) {
                        batchRecord = createBatchRecord(con, orgBankCode, orgAgencyNumber, orgAgencyDigit, orgAccountNumber, orgAccountDigit, orgName, orgBankName, contaOriginalBatch);
                        batchRecords.add(batchRecord);
                        lastAccount = contaOriginalBatch;
                        batchCounter = 1;
                        lastPaymentType = null;
                    }
                    // A new block starts when the payment type differs from the previous row's
                    // within the same file. Types 1, 3, 1 on consecutive rows therefore give three
                    // blocks, numbered 1, 2 and 3.
                    if (lastPaymentType == null || !lastPaymentType.equals(paymentType)) {
                        paymentBlock = createPaymentBlock(con, batchRecord, orgAddress, orgAddressNumber, orgCity, orgCep, orgState, orgBankCode, orgAgencyNumber, orgAgencyDigit, orgAccountNumber, orgAccountDigit, orgName, paymentType, contaOriginalBatch);
                        lastPaymentType = paymentType;
                        paymentSequence = 1;
                    }
                    // These ids build the output file name and are the transfers flagged as exported.
                    batchRecord.getIdsTransferencia().add(batchId);
                    
                    PaymentDetail payment = new PaymentDetail();
                    payment.setCodigoBanco(orgBankCode);
                    // The detail takes the number of the block it is added to, which
                    // createPaymentBlock fixed when the block was made.
                    payment.setNumeroLote(paymentBlock.getNumeroLote());
                    payment.setNumeroRegistro(paymentSequence++);
                    payment.setTipoMovimento(0);
                    payment.setCodigoInstrucao(0);
                    
                    if (ContaSoma != 0) {
                        payment.setCodigoCamara(0);
                    } else {
                        // Between different banks, the code depends on the amount: 2999.99 gives
                        // 700 and 3000.00 gives 18. Same-bank rows use 0.
                        payment.setCodigoCamara((opValue >= 3000 ? 18 : 700));
                    }
                    
                    payment.setBancoFavorecido(favBankCode);
                    payment.setAgenciaFavorecido(favAgencyNumber);
                    payment.setDvAgenciaFavorecido(favAgencyDigit);
                    payment.setContaFavorecido(favAccountNumber);
                    payment.setDvContaFavorecido(favAccountDigit);
                    payment.setDvAgenciaContaFavorecido("");
                    payment.setNomeFavorecido(favName);
                    // Made of the first two characters of the organ id, the exercise formatted
                    // with the pattern "0000", the literal "1", and the transfer id passed to
                    // strZero with width 13. An organ id shorter than two characters makes
                    // substring throw.
                    payment.setSeuNumero(id_orgao.substring(0, 2) + Util.formatarDecimal("0000", Integer.valueOf(id_exercicio)) + "1" + Util.Texto.strZero(Integer.valueOf(batchId), 13));
                    payment.setDataPagamento(Integer.parseInt(dateFormat.format(paymentDate)));
                    payment.setTipoMoeda("BRL");
                    // Both the currency quantity and the payment value carry the same amount.
                    payment.setQuantidadeMoeda(opValue);
                    payment.setValorPagamento(opValue);
                    payment.setNossoNumero("");
                    payment.setDataReal(0);
                    payment.setValorReal(0D);
                    payment.setOutrasInformacoes("");
                    payment.setFinalidadeDoc("");
                    payment.setFinalidadeTed("");
                    payment.setComplementoFinalidade("");
                    payment.setFinalidadePagamento(5);
                    payment.setOcorrencias("");
                    paymentBlock.getRegistros().add(payment);  
                    BeneficiaryRecord favRecord = new BeneficiaryRecord();
                    favRecord.setCodigoBanco(orgBankCode);
                    favRecord.setNumeroLote(paymentBlock.getNumeroLote());
                    // The beneficiary record takes the number after its detail, so each transfer
                    // holds a consecutive pair within the block.
                    favRecord.setNumeroRegistro(paymentSequence++);
                    favAddress = rs.getString("FAV_ENDERECO");
                    int favAddressNumber = rs.getInt("FAV_NUMERO");
                    favCity = rs.getString("FAV_CIDADE");
                    favCep = rs.getString("FAV_CEP");
                    favState = rs.getString("FAV_ESTADO");
                    String favBairro = rs.getString("FAV_BAIRRO");

                    // Starts at 9, which stays for any code not in the switch. Codes 1, 2 and 3
                    // map to 2, 1 and 0. The select always returns 1, so every record here gets 2.
                    int realTaxType = 9;
                    int taxId = rs.getInt("FAV_TIPO_INSCRICAO");
                    favTaxId = rs.getString("FAV_INSCRICAO");
                    switch (taxId) {
                        case 1:
                            realTaxType = 2; // Pessoa Jurídica
                            break;
                        case 2:
                            realTaxType = 1;
                            break;
                        case 3:
                            realTaxType = 0;
                            break;
                    }

                    favRecord.setTipoInscricao(realTaxType);
                    favRecord.setNumeroInscricao(digitsToLong(favTaxId));
                    favRecord.setLogradouro(favAddress);
                    favRecord.setNumero(favAddressNumber);
                    favRecord.setComplemento("");
                    favRecord.setBairro(favBairro);
                    favRecord.setCidade(favCity);
                    // Uses the same eight-character CEP split as the organ's address in
                    // createPaymentBlock.
                    favRecord.setCep(digitsToLong(favCep.substring(0, 5)).intValue());
                    favRecord.setComplementoCep(favCep.substring(5, 8));
                    favRecord.setUf(favState);
                    // DT_VENCIMENTO is the same TR."DATA" column as DT_PAGTO, so the due date
                    // equals the payment date. Here it is passed as the formatted string, not as
                    // an int.
                    favRecord.setDataVencimento(dateFormat.format(vencimento));
                    favRecord.setValorDocumento(opValue);
                    favRecord.setValorAbatimento(0D);
                    favRecord.setValorDesconto(0D);
                    favRecord.setValorMora(0D);
                    favRecord.setValorMulta(0D);
                    // Identifies the transfer in the record, for example "TRR 42".
                    favRecord.setCodigoDocumento("TRR " + batchId);
                    favRecord.setAvisoFavorecido("6");
                    paymentBlock.getRegistros().add(favRecord);
                }
                // The select's statement is closed before the user picks a folder.
                rs.getStatement().close();
                // With no matching rows, the method returns before the update and the commit, and
                // the finally block only closes the connection.
                if (batchRecords.isEmpty()) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }
                // Throws ExportException when no folder is chosen or writing fails, so the flag
                // update and the commit below are skipped.
                writeBatchFiles(batchRecords);
                // The update reuses the select's filter and flags only the transfers written to
                // the files: a row the select's inner joins left out stays open. Once flagged 'S',
                // they no longer match the "null or 'N'" condition. That is why the confirmation
                // warns they cannot be exported again.
                String upd = "update CONTABIL_TRANSF_RECURSO TR set TR.EXPORTADO_FEBRABAN = 'S'\n" + whereTransferencias;
                PreparedStatement marcar = con.prepareStatement(upd + "     and TR.ID_TRANSFERE = ?");
                setDateRange(marcar);
                for (ArquivoFebraban batch : batchRecords) {
                    for (Integer id : batch.getIdsTransferencia()) {
                        // With the date filter on, parameters 1 and 2 are the dates bound once by
                        // setDateRange and the id is parameter 3. Otherwise the id is the only
                        // placeholder, at 1. The bound dates stay set across each executeUpdate,
                        // while only the id changes.
                        marcar.setInt(dateCheckBox.isSelected() ? 3 : 1, id);
                        marcar.executeUpdate();
                    }
                }
                // The single commit makes the generator-numbered files and the 'S' flags take
                // effect together in the database.
                con.commit();
            } finally {
                // The connection is closed on every path, including early returns and exceptions.
                con.close();
            }
        } catch (ExportException ex) {
            // Validation and folder problems reach the user as the message alone.
            Util.mensagemErro(ex.getMessage());
        } catch (SQLException ex) {
            // Database failures show a generic message together with the exception.
            Util.erro("Falha ao gerar arquivo.", ex);
        }
    }

    /**
     * Pede um lugar pra gravar os arquivos, e os grava.
     * @param arquivos arquivos a gravar
     */
    private void writeBatchFiles(ArrayList<ArquivoFebraban> arquivos) {
    try {
        // Property that remembers the last folder used. It is offered as the chooser's starting
        // point and updated after a successful write.
        String propname = "ultimo_caminho_febraban_trr";
        String sugestao = AccountingDialogs.properties.getProperty(propname);
        JDirectoryChooser j = new JDirectoryChooser(sugestao);
        j.setVisible(true);
        int result = j.showOpenDialog(j);
        // Files are written only when the chooser returns 0. Any other result writes nothing,
        // keeps the saved folder unchanged and stops the export before the transfers are flagged.
        if (result == 0) {
            String selectedDir = j.getSelectedFile().getAbsoluteFile().toString();
            for (ArquivoFebraban batch : arquivos) {
                // Joins the file's transfer ids with '-' and drops the trailing dash, so ids 10,
                // 11 and 15 give "10-11-15". Every file holds at least one id, because a file is
                // only created together with the row that adds it, so the delete never runs on an
                // empty builder.
                StringBuilder idsTransferencias = new StringBuilder();
                for (Integer id : batch.getIdsTransferencia()) {
                    idsTransferencias.append(id).append("-");
                }
                idsTransferencias.delete(idsTransferencias.length() - 1, idsTransferencias.length());
                // The name is the generator sequence passed to strZero with width 6, then "_TRR-",
                // the id list, "_", the bank name through toSafeFileName, and ".txt". Sequence 37
                // with ids 10 and 11 at "Banco X" would give 37 in the first part, followed by
                // "_TRR-10-11_Banco_X.txt".
                String fileName = Util.Texto.strZero(batch.getSequencial(), 6) + "_TRR-" + idsTransferencias + "_" +  toSafeFileName(batch.getNomeBanco()) + ".txt";
                // Each file's content is the text that ArquivoFebraban.toString produces, written
                // into the chosen folder.
                Util.criarArquivoTexto(selectedDir + "/" + fileName, batch.toString());
            }
            Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em " + selectedDir + ".");
            // The folder is remembered only after every file has been written.
            AccountingDialogs.properties.put(propname, selectedDir);
            try {
                // A failure to save the properties is only printed. The files are already written
                // and the export goes on to flag the transfers.
                AccountingDialogs.properties.salvar();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            throw new ExportException("Nenhum diretório selecionado. Nenhuma transferência foi marcada como exportada.");
        }
    } catch (ExportException ex) {
        // Rethrown unchanged so that its own message reaches the user.
        throw ex;
    } catch (Exception ex) {
        // Any other failure, such as a write error, is reported and then turned into
        // ExportException, so the transfers stay unflagged. Files written before the failure stay
        // in the folder.
        Util.erro("Falha ao salvar arquivo(s).", ex);
        throw new ExportException("Os arquivos não foram gerados. Nenhuma transferência foi marcada como exportada.");
    }
    

    }
    
    /**
     * The two checkboxes decide whether exportTransfers adds the account and date conditions to
     * the shared filter.
     */
    private javax.swing.JCheckBox accountCheckBox;
    private javax.swing.JComboBox<CampoValor> accountComboBox;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JButton cancelButton;
    private javax.swing.JCheckBox dateCheckBox;
    private componente.EddyFormattedTextField dateFromField;
    private componente.EddyFormattedTextField dateToField;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton exportButton;
    private javax.swing.JLabel fromLabel;
    private javax.swing.JPanel footerPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JLabel subtitleLabel;
    private javax.swing.JLabel toLabel;
    private javax.swing.JSeparator topSeparator;
    private componente.EddyNumericField transferFromField;
    private javax.swing.JLabel transferLabel;
    private componente.EddyNumericField transferToField;
    private javax.swing.JLabel titleLabel;
}
