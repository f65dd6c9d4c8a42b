/*
 * Builds a dialog that exports bank transfers to FEBRABAN text files. It picks transfers of the
 * configured organ and exercise that are not yet exported, limited by a transfer number range and,
 * optionally, by a source account. exportTransfers drives the work: it reads the matching rows
 * ordered by transfer id. Whenever the source account changes it opens a new ArquivoFebraban
 * through createArquivo, and whenever the payment type changes it opens a new BatchHeader through
 * createLote. It then appends a payment detail and a beneficiary record for each transfer.
 * writeFiles asks for a directory and writes every file, and only when it returns normally are the
 * transfers marked EXPORTADO_FEBRABAN = 'S' and the single transaction committed. The lotCounter
 * field and the two date formats are state shared by these steps, and loadAccounts fills the
 * account list once the constructor has stored the Acesso handle.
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

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

/**
 * Holds the form widgets and the export state. The export runs inside the action listener, so it
 * runs on the Swing event thread, and the dialog closes after each export attempt.
 */
public class FebrabanExportDialog extends HotkeyDialog {

    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton exportButton;
    /**
     * When selected, exportTransfers adds the chosen account's id to the filter, and it starts
     * selected. While it is selected the combo box must hold a selection, because getId() is
     * called on that item.
     */
    private javax.swing.JCheckBox accountCheckBox;
    private javax.swing.JCheckBox dateCheckBox;
    private javax.swing.JCheckBox transferCheckBox;
    private javax.swing.JLabel transferRangeLabel;
    private javax.swing.JLabel subtitleLabel;
    private javax.swing.JLabel dateRangeLabel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel footerPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JSeparator contentSeparator;
    private javax.swing.JSeparator buttonSeparator;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JPanel contentPanel;
    /**
     * Filled by loadAccounts with CampoValor items. exportTransfers casts the selected item back
     * to CampoValor to read its id.
     */
    private javax.swing.JComboBox accountComboBox;
    private componente.EddyFormattedTextField dateFromField;
    private componente.EddyFormattedTextField dateToField;
    /**
     * Its text goes through Util.parseSqlInt and becomes the lower end of the BETWEEN on
     * TR.ID_TRANSFERE, with transferToField as the upper end.
     */
    private componente.EddyNumericField transferFromField;
    private componente.EddyNumericField transferToField;
    /**
     * Stored only after initComponents has run. It supplies both the account list and the
     * connection used for the export transaction.
     */
    private Acesso access;
    /**
     * Shared by the file header date, the payment date and the due date. The header and payment
     * dates are parsed to int, so a leading zero in the day is lost: a day 05 yields a seven-digit
     * number.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
    /**
     * Also parsed to int, so a time before 10:00 loses digits; for example 09:30:15 becomes 93015.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    /**
     * Batch number for the next createLote call, which reads it and then increments it.
     * exportTransfers resets it to 1 whenever it starts a file, so the batches in a file are
     * numbered 1, 2, 3 in the order they are created. The initial 0 is never used, because the
     * first row always starts a file first.
     */
    private int lotCounter = 0;

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Only widget construction and layout happen here and no data is loaded. That is why the
        // constructor calls loadAccounts separately, after access is set.
        buttonGroup = new javax.swing.ButtonGroup();
        headerPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        subtitleLabel = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();
        footerPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        buttonSeparator = new javax.swing.JSeparator();
        exportButton = new javax.swing.JButton();
        contentPanel = new javax.swing.JPanel();
        contentSeparator = new javax.swing.JSeparator();
        transferCheckBox = new javax.swing.JCheckBox();
        transferFromField = new componente.EddyNumericField();
        transferToField = new componente.EddyNumericField();
        transferRangeLabel = new javax.swing.JLabel();
        accountComboBox = new javax.swing.JComboBox<>();
        accountCheckBox = new javax.swing.JCheckBox();
        dateCheckBox = new javax.swing.JCheckBox();
        dateFromField = new componente.EddyFormattedTextField();
        dateRangeLabel = new javax.swing.JLabel();
        dateToField = new componente.EddyFormattedTextField();

        // Closing with the window button only disposes the dialog, the same as closeDialog, so no
        // export is attempted.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Arquivo OP - FEBRABAN");

        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        titleLabel.setText("TRANSFERÊNCIA BANCÁRIA - FEBRABAN");

        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        subtitleLabel.setText("Selecione as opções para a exportação");

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/financial_48.png")));

        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(titleLabel)
            .add(subtitleLabel))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 92, Short.MAX_VALUE)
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
            .add(2, iconLabel, -1, -1, Short.MAX_VALUE))
            .addContainerGap())
        );

        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new java.awt.BorderLayout());

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new java.awt.Color(255, 255, 255));
        cancelButton.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Each button forwards to the matching eventoF5 or eventoF7 override, so a click and the
        // inherited hook follow the same path.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelAction(evt);
            }
        });

        buttonSeparator.setBackground(new java.awt.Color(238, 238, 238));
        buttonSeparator.setForeground(new java.awt.Color(183, 206, 228));

        exportButton.setBackground(new java.awt.Color(255, 255, 255));
        exportButton.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        exportButton.setMnemonic('O');
        exportButton.setText("F7 - Exportar");
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExportAction(evt);
            }
        });

        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(2, buttonPanelLayout.createSequentialGroup()
            .addContainerGap(215, Short.MAX_VALUE)
            .add(exportButton)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(cancelButton)
            .addContainerGap())
            .add(buttonSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(2, buttonPanelLayout.createSequentialGroup()
            .add(buttonSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(exportButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addContainerGap())
        );

        footerPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(footerPanel, java.awt.BorderLayout.SOUTH);

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));

        contentSeparator.setBackground(new java.awt.Color(239, 243, 231));
        contentSeparator.setForeground(new java.awt.Color(183, 206, 228));

        transferCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        transferCheckBox.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        transferCheckBox.setSelected(true);
        transferCheckBox.setText("Transf. nº:");
        transferCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Selected but disabled, so the transfer range filter cannot be switched off;
        // exportTransfers always applies the range and never reads this box.
        transferCheckBox.setEnabled(false);

        transferFromField.setForeground(new java.awt.Color(0, 0, 255));
        transferFromField.setDecimalFormat("");
        transferFromField.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        transferFromField.setIntegerOnly(true);
        transferFromField.setName(""); // NOI18N

        transferToField.setForeground(new java.awt.Color(0, 0, 255));
        transferToField.setDecimalFormat("");
        transferToField.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        transferToField.setIntegerOnly(true);
        transferToField.setName(""); // NOI18N

        transferRangeLabel.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        transferRangeLabel.setText("à");

        accountComboBox.setBackground(new java.awt.Color(255, 255, 255));
        accountComboBox.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The handler is empty, so changing the account takes effect only when exportTransfers
        // reads the combo box.
        accountComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAccountChanged(evt);
            }
        });

        accountCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        accountCheckBox.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        accountCheckBox.setSelected(true);
        accountCheckBox.setText("Conta:");
        accountCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAccountToggled(evt);
            }
        });

        dateCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        dateCheckBox.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        dateCheckBox.setText("Data:");
        dateCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDateToggled(evt);
            }
        });

        dateFromField.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        dateFromField.setMask("##/##/####");
        dateFromField.setName(""); // NOI18N
        // Any key press in either date field ticks dateCheckBox through onDateFromKeyPressed and
        // onDateToKeyPressed.
        dateFromField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onDateFromKeyPressed(evt);
            }
        });

        dateRangeLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        dateRangeLabel.setText("à");

        dateToField.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        dateToField.setMask("##/##/####");
        dateToField.setName(""); // NOI18N
        dateToField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onDateToKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout contentPanelLayout = new org.jdesktop.layout.GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(2, contentSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
            .add(contentPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(accountComboBox, 0, 420, Short.MAX_VALUE)
            .addContainerGap())
            .add(contentPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
            .add(contentPanelLayout.createSequentialGroup()
            .add(transferCheckBox)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))
            .add(contentPanelLayout.createSequentialGroup()
            .add(dateCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 62, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(17, 17, 17)))
            .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
            .add(dateFromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(dateRangeLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .add(transferFromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
            .add(12, 12, 12)
            .add(transferRangeLabel)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(transferToField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .add(contentPanelLayout.createSequentialGroup()
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(dateToField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
            .addContainerGap(99, Short.MAX_VALUE))
            .add(contentPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(accountCheckBox)
            .addContainerGap(380, Short.MAX_VALUE))
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
            .add(contentSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(18, 18, 18)
            .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(transferCheckBox)
            .add(transferFromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(transferRangeLabel)
            .add(transferToField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(dateCheckBox)
            .add(dateFromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(dateRangeLabel)
            .add(dateToField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(accountCheckBox)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(accountComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addContainerGap(63, Short.MAX_VALUE))
        );

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes set above. The constructor positions it
        // relative to the parent only afterwards, so the centring uses the final size.
        pack();
    }// </editor-fold>

    /**
     * Routes the button to the same override that the F7 hook uses.
     */
    private void onExportAction(ActionEvent evt) {
        eventoF7();
    }

    private void onCancelAction(ActionEvent evt) {
        eventoF5();
    }

    /**
     * These three listeners do nothing on their own. The account box and its checkbox are read
     * only when exportTransfers builds its filter.
     */
    private void onAccountChanged(ActionEvent evt) {
    }

    private void onAccountToggled(ActionEvent evt) {
    }

    private void onDateToggled(ActionEvent evt) {
    }

    /**
     * Typing a date ticks the date option, so it need not be selected by hand.
     */
    private void onDateFromKeyPressed(KeyEvent evt) {
        dateCheckBox.setSelected(true);
    }

    private void onDateToKeyPressed(KeyEvent evt) {
        dateCheckBox.setSelected(true);
    }

    @Override
    protected void eventoF5() {
        // Cancelling disposes the dialog without touching the database.
        closeDialog();
    }

    @Override
    protected void eventoF7() {
        // The dialog closes in every case where exportTransfers returns: the export finished, the
        // confirmation was declined, no rows were found, or an error message was shown. Only a
        // runtime exception that escapes exportTransfers skips closeDialog.
        exportTransfers();

        closeDialog();
    }

    /** Creates new form FebrabanExportDialog */
    public FebrabanExportDialog(java.awt.Window parent, Acesso access) {
        super(parent, true);
        // The widgets must exist before loadAccounts runs, because loadAccounts fills
        // accountComboBox.
        initComponents();

        this.access = access;
        
        // centraliza a tela no pai
        setLocationRelativeTo(parent);
        // Focus is requested on the first range field before the dialog is shown.
        transferFromField.requestFocus();
        
        // Runs last because it needs both the combo box built by initComponents and the Acesso
        // stored above.
        loadAccounts();
    }

    /**
     * Fecha o diálogo atual e limpa ou libera os recuros usados por ele.
     */
    private void closeDialog() {
        // Releases the window. The cancel path and every normal end of eventoF7 lead here.
        dispose();
    }

    /**
     * Keeps only ASCII digits and parses them, so '12.345.678/0001-90' yields 12345678000190. Text
     * with no digit makes Long.parseLong throw NumberFormatException, null text throws
     * NullPointerException, and a digit run above Long.MAX_VALUE also throws
     * NumberFormatException. Callers that wrap the call in catch (Exception) turn these into
     * ExportException messages.
     */
    static Long parseDigitsToLong(String text) {
        StringBuilder sb = new StringBuilder(text.length());

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }

        return Long.parseLong(sb.toString());
    }

    /**
     * Keeps ASCII letters, digits, '-' and '.', turns each space into '_' and drops every other
     * character, accented letters included. For example, 'Banco São José S/A' becomes
     * 'Banco_So_Jos_SA'.
     */
    static String sanitizeFileName(String text) {
        StringBuilder sb = new StringBuilder(text.length());

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '-' || c == '.') {
                sb.append(c);
            } else if (c == ' ') {
                sb.append('_');
            }
        }

        return sb.toString();
    }

    /**
     * Builds one batch header for a source account and payment type, numbers it from lotCounter,
     * appends it to the file's lote list and advances the counter. The caller must therefore reset
     * lotCounter when it starts a file. The method repeats the organ CNPJ and bank convênio
     * lookups of createArquivo.
     */
    private BatchHeader createLote(Connection conn, ArquivoFebraban arquivo, String logradouro,
            Integer numero, String cidade, String cep, String uf, int codBanco, int agencia, String dvAgencia,
            Long numCC, String dvNumCC, String nome, int tipoPagamento) throws SQLException {
        BatchHeader lote = new BatchHeader();

        lote.setCodigoBanco(codBanco);
        // The counter is read here and incremented at the end, so the first batch after a reset to
        // 1 is batch 1.
        lote.setNumeroLote(lotCounter);
        lote.setAgencia(agencia);
        lote.setTipoServico(98);
        // The form of entry is the codigoGuia chosen in exportTransfers (1, 3 or 5), which is also
        // the value whose change starts a new batch.
        lote.setFormaLancamento(tipoPagamento);

        String cnpj;
        String convenio;

        {
            String orgaoQuery = "select CNPJ from CONTABIL_ORGAO where ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            ResultSet rs = conn.createStatement().executeQuery(orgaoQuery);
            // The organ row is expected to exist. Without a current row, getString throws
            // SQLException, which exportTransfers reports through Util.erro as a failure to
            // generate the file.
            rs.next();
            cnpj = rs.getString("CNPJ");
            rs.getStatement().close();
        }

        {
            String query = "select COD_CONVENIO_FEBRABAN from CONTABIL_BANCO where COD_BANCO = "
                    + codBanco;
            ResultSet rs = conn.createStatement().executeQuery(query);
            // Defaults to an empty convênio when the bank code has no CONTABIL_BANCO row, so a
            // missing convênio does not stop the export.
            convenio = "";

            if (rs.next()) {
                convenio = rs.getString("COD_CONVENIO_FEBRABAN");
            }
        }

        lote.setTipoInscricao(2); // CNPJ

        // Only the digits of the CNPJ column are kept. A null or digit-free CNPJ throws here,
        // outside the ExportException and SQLException handlers of exportTransfers.
        lote.setNumeroInscricao(parseDigitsToLong(cnpj));
        lote.setConvenio(convenio);

        lote.setAgencia(agencia);
        lote.setDvAgencia(dvAgencia);
        lote.setNumeroConta(numCC);
        lote.setDvConta(dvNumCC);

        lote.setNomeEmpresa(nome);
        lote.setMensagem("");

        lote.setLogradouro(logradouro);
        lote.setNumero(numero);

        lote.setCidade(cidade);
        // The CEP must have at least 8 characters. The first five are parsed as digits and
        // characters 5 to 7 become the complement, so '12345678' gives 12345 and '678'. A shorter
        // value throws StringIndexOutOfBoundsException.
        lote.setCep(parseDigitsToLong(cep.substring(0, 5)).intValue());
        lote.setComplementoCep(cep.substring(5, 8));
        lote.setUf(uf);
        lote.setOcorrencias("");

        // Adding the batch to the file here is what puts it in the output. The caller keeps the
        // returned reference only so it can append records.
        arquivo.getLotes().add(lote);

        // Incremented after use, so the next batch in the same file gets the following number.
        lotCounter++;

        return lote;
    }

    /**
     * Builds the file-level header for one source account from the organ CNPJ digits, the bank
     * convênio, the account data, the bank name, the generation date and time, and a sequence
     * number taken through Acesso.generatorFirebird from GEN_OP_FEBRABAN_ARQ. The returned file
     * has no batches yet; createLote adds them.
     */
    private ArquivoFebraban createArquivo(Connection conn, int codBanco, int agencia, String dvAgencia,
            Long numCC, String dvNumCC, String nome, String nomeBanco) throws SQLException {
        String cnpj;
        String convenio;

        {
            String orgaoQuery = "select CNPJ from CONTABIL_ORGAO where ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            ResultSet rs = conn.createStatement()
                    .executeQuery(orgaoQuery);
            rs.next();
            cnpj = rs.getString("CNPJ");
            rs.getStatement().close();
        }

        {
            String query = "select COD_CONVENIO_FEBRABAN from CONTABIL_BANCO where COD_BANCO = "
                    + codBanco;
            ResultSet rs = conn.createStatement().executeQuery(query);
            convenio = "";

            if (rs.next()) {
                convenio = rs.getString("COD_CONVENIO_FEBRABAN");
            }
        }

        // One Date instance feeds both the date and the time, so the two fields describe the same
        // moment.
        Date dataAtual = new Date();
        ArquivoFebraban arquivo = new ArquivoFebraban();

        arquivo.setCodigoBanco(codBanco);

        arquivo.setLote(0);
        arquivo.setTipoRegistro(0);
        arquivo.setTipoInscricao(2); // CNPJ

        arquivo.setNumeroInscricao(parseDigitsToLong(cnpj));
        arquivo.setConvenio(convenio);

        arquivo.setAgencia(agencia);
        arquivo.setDvAgencia(dvAgencia);

        arquivo.setNumeroConta(numCC);
        arquivo.setDvConta(dvNumCC);

        arquivo.setDvAgenciaConta("");
        arquivo.setNomeEmpresa(nome);
        arquivo.setNomeBanco(nomeBanco);

        arquivo.setCodigoRemessa(1); // REMESSA

        arquivo.setDataGeracao(Integer.parseInt(dateFormat.format(dataAtual)));
        arquivo.setHoraGeracao(Integer.parseInt(timeFormat.format(dataAtual)));
        // Every new file takes a new sequence value, and writeFiles places it at the front of the
        // file name.
        arquivo.setSequencial(Acesso.generatorFirebird(conn, "GEN_OP_FEBRABAN_ARQ"));

        arquivo.setDensidadeGravacao(0);
        // The reserved field is a fixed prefix followed by the integer from
        // AccountingDialogs.version.
        arquivo.setReservadoEmpresa("ACMEFIN" + AccountingDialogs.version.getIntValue());

        return arquivo;
    }

    /**
     * Unchecked carrier for a message meant for the user. exportTransfers shows its text with
     * Util.mensagemErro and then skips both marking and commit. writeFiles also throws it to stop
     * the export after a cancelled directory choice or a write failure.
     */
    private class ExportException extends RuntimeException {

        public ExportException(String message) {
            super(message);
        }
    }

    /**
     * Runs the whole export on one transaction: confirm, query the matching transfers, group them
     * into files and batches in row order, write the files, then mark the written transfers and
     * commit. An ExportException or SQLException ends it before the commit with an error message.
     * The finally block closes the connection on every path, including the early return when no
     * rows match.
     */
    private void exportTransfers() {
        String transferFrom = Util.parseSqlInt(transferFromField.getText());
        String transferTo = Util.parseSqlInt(transferToField.getText());

        // Confirmation comes before any database work. Declining returns at once, and eventoF7
        // still closes the dialog.
        if (!Util.confirmado(
                "Deseja exportar as Transferências Bancárias? Não será possível exportá-las novamente!")) {
            return;
        }

        try {
            // All reads, the generator calls and the final updates use this one connection, and it
            // is committed only at the end.
            Connection conn = access.novaTransacao();

            try {
                // Read before the filter is built; it must be non-null whenever accountCheckBox is
                // selected.
                CampoValor selectedAccount = (CampoValor) accountComboBox.getSelectedItem();
                // Limits rows to the configured organ and exercise, the typed transfer range, and
                // rows not yet marked 'S'. The same string is reused in the update below, so
                // marking applies the same conditions.
                String filter = "where TR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                        + "\n"
                        + "     and TR.ID_EXERCICIO = " + AccountingDialogs.exercicio
                        + "\n"
                        + "     and TR.ID_TRANSFERE between " + transferFrom
                        + " and " + transferTo
                        + "\n"
                        + "     and (TR.EXPORTADO_FEBRABAN is null or TR.EXPORTADO_FEBRABAN = 'N')\n";

                // With the box cleared, every source account in the range is exported.
                if (accountCheckBox.isSelected()) {
                    filter += "     and TR.ID_CONTA_ORIGEM = "
                            + selectedAccount.getId() + "\n";
                }

                // Rows come ordered by transfer id rather than by account or payment type, and the
                // grouping below compares each row only with the previous one.
                String query = "select \n"
                        + "    BO.COD_BANCO as EMP_COD_BANCO, CO.AGENCIA as EMP_AGENCIA, CO.DIGITO_AGENCIA as EMP_DV_AGENCIA, \n"
                        + "    CO.NUMERO as EMP_CC, CO.DIGITO_CONTA as EMP_DV_CC, OO.NOME as EMP_NOME, BO.NOME as EMP_NOME_BANCO,\n"
                        + "    OO.ENDERECO as EMP_ENDERECO, OO.NUMERO as EMP_NUMERO, OO.CIDADE as EMP_CIDADE, TR.ID_CONTA_ORIGEM,\n"
                        + "    OO.CEP as EMP_CEP, OO.ESTADO as EMP_ESTADO, BD.COD_BANCO as FAV_COD_BANCO, CD.AGENCIA as FAV_AGENCIA,\n"
                        + "    CD.DIGITO_AGENCIA as FAV_DV_AGENCIA, CD.NUMERO as FAV_CC, CD.DIGITO_CONTA as FAV_DV_CC,\n"
                        + "    OD.NOME as FAV_NOME, TR.ID_TRANSFERE, TR.ID_ORGAO, TR.ID_EXERCICIO, \n"
                        + "    TR.\"DATA\" as DT_PAGTO, TR.VALOR as VL_PAGTO,\n"
                        + "    OD.ENDERECO as FAV_ENDERECO, OD.NUMERO as FAV_NUMERO, OD.CIDADE as FAV_CIDADE,\n"
                        + "    OD.CEP as FAV_CEP, OD.ESTADO as FAV_ESTADO, 1 /* PESSOA JURÍDICA */ as FAV_TIPO_INSCRICAO,\n"
                        + "    OD.CNPJ as FAV_INSCRICAO, OD.BAIRRO as FAV_BAIRRO,\n"
                        + "    TR.\"DATA\" as DT_VENCIMENTO, 'N' as FAV_POUPANCA\n"
                        + "from CONTABIL_TRANSF_BANCARIA TR\n"
                        + "inner join CONTABIL_CONTA CO on CO.ID_CONTA = TR.ID_CONTA_ORIGEM and CO.ID_ORGAO = TR.ID_ORGAO\n"
                        + "inner join CONTABIL_BANCO BO on BO.ID_BANCO = CO.ID_BANCO\n"
                        + "inner join CONTABIL_ORGAO OO on OO.ID_ORGAO = TR.ID_ORGAO\n"
                        + "inner join CONTABIL_CONTA CD on CD.ID_CONTA = TR.ID_CONTA_DESTINO and CD.ID_ORGAO = TR.ID_DESTINO\n"
                        + "inner join CONTABIL_BANCO BD on BD.ID_BANCO = CD.ID_BANCO\n"
                        + "inner join CONTABIL_ORGAO OD on OD.ID_ORGAO = TR.ID_DESTINO\n"
                        + filter + "order by TR.ID_TRANSFERE";
                ResultSet rs = conn.createStatement().executeQuery(query);
                // These hold the previous row's source account and payment type; a null value
                // forces a new file or batch.
                Integer lastAccount = null;
                Integer lastTipo = null;
                ArrayList<ArquivoFebraban> arquivos = new ArrayList<>();
                ArquivoFebraban arquivo = null;
                BatchHeader lote = null;
                // This is declared once, before the loop, and is reset to 1 for each new batch.
                // Each transfer consumes two numbers, one for the detail and one for the
                // beneficiary record. For example, the first transfer of a batch gets 1 and 2 and
                // the second gets 3 and 4.
                int seqSegmentos = 1;

                while (rs.next()) {
                    // Used in the error messages to name the source account.
                    int numeroSqlConta = rs.getInt("ID_CONTA_ORIGEM");
                    int codBanco;

                    // <editor-fold defaultstate="collapsed" desc="EMPRESA">
                    try {
                        // getInt returns 0 for SQL NULL, so these catch blocks fire only when the
                        // driver cannot convert a value, not when the value is missing.
                        codBanco = rs.getInt("EMP_COD_BANCO");
                    } catch (Exception ex) {
                        throw new ExportException("Cód. do banco inválido da conta cód.: " + numeroSqlConta);
                    }

                    int agencia;

                    try {
                        agencia = rs.getInt("EMP_AGENCIA");
                    } catch (Exception ex) {
                        throw new ExportException("Agência inválida da conta cód.: " + numeroSqlConta);
                    }

                    String dvAgencia = rs.getString("EMP_DV_AGENCIA");
                    long ccNum;
                    String dvCcNum;

                    try {
                        // A null or digit-free account number makes parseDigitsToLong throw, and
                        // the catch turns that into a readable message.
                        ccNum = parseDigitsToLong(rs.getString("EMP_CC"));
                        dvCcNum = rs.getString("EMP_DV_CC");
                    } catch (Exception ex) {
                        throw new ExportException("Conta Corrente inválida da conta cód.: " + numeroSqlConta);
                    }

                    String nome = rs.getString("EMP_NOME");
                    String nomeBancoOrigem = rs.getString("EMP_NOME_BANCO");
                    String logradouro = rs.getString("EMP_ENDERECO");
                    // A missing street number reads as 0.
                    int numeroEnd = rs.getInt("EMP_NUMERO");
                    String cidade = rs.getString("EMP_CIDADE");
                    String cep = rs.getString("EMP_CEP");
                    String uf = rs.getString("EMP_ESTADO");
                    // </editor-fold>

                    // <editor-fold defaultstate="collapsed" desc="FAVORECIDO">
                    String nomeFavorecido = rs.getString("FAV_NOME");
                    int codBancoFavorecido;

                    try {
                        codBancoFavorecido = rs.getInt("FAV_COD_BANCO");
                    } catch (Exception ex) {
                        throw new ExportException("Cód. do banco inválido do favorecido '" + nomeFavorecido + "'");
                    }

                    int agenciaFavorecido;

                    try {
                        agenciaFavorecido = rs.getInt("FAV_AGENCIA");
                    } catch (Exception ex) {
                        throw new ExportException("Agência inválida da conta cód.: " + numeroSqlConta);
                    }

                    String dvAgenciaFavorecido = rs.getString("FAV_DV_AGENCIA");
                    boolean mesmoBanco = false;
                    boolean poupanca = false;

                    // Only the exact text S selects the savings path; anything else is treated as
                    // a checking account.
                    poupanca = Util.extrairStr(rs.getString("FAV_POUPANCA")).equals("S");

                    // The same bank code on both sides means an in-bank credit, which requires the
                    // beneficiary's agency check digit; for other banks the check digit is
                    // blanked. With source bank 10 and beneficiary bank 10, an empty check digit
                    // throws the ExportException. With source 10 and beneficiary 20, an empty
                    // check digit is sent whatever is stored.
                    if (codBanco == codBancoFavorecido) {
                        mesmoBanco = true;

                        if (dvAgenciaFavorecido == null || dvAgenciaFavorecido.trim().isEmpty()) {
                            throw new ExportException("Agência sem dígito verificador do favorecido '"
                                    + nomeFavorecido + "'");
                        }
                    } else {
                        dvAgenciaFavorecido = "";
                    }

                    long ccNumFavorecido;
                    String dvCcNumFavorecido;

                    try {
                        ccNumFavorecido = parseDigitsToLong(rs.getString("FAV_CC"));
                        dvCcNumFavorecido = rs.getString("FAV_DV_CC");
                    } catch (Exception ex) {
                        throw new ExportException("Conta Corrente inválida da conta cód.: " + numeroSqlConta);
                    }

                    // </editor-fold>

                    // <editor-fold defaultstate="collapsed" desc="PAGAMENTO">
                    int idTransferencia = rs.getInt("ID_TRANSFERE");
                    String idOrgao = rs.getString("ID_ORGAO");
                    int idExercicio = rs.getInt("ID_EXERCICIO");
                    java.sql.Date dataPagto = rs.getDate("DT_PAGTO");
                    // Half a cent is added before the two-decimal call, so a stored 99.999 is
                    // passed as 100.004 and 12.3449 as 12.3499.
                    double valorPagto = Util.truncarValor(rs.getDouble("VL_PAGTO") + 0.005, 2);
                    java.sql.Date dataVencimento = rs.getDate("DT_VENCIMENTO");
                    // Picks the batch's form of entry: 5 for savings, otherwise 1 for the same
                    // bank and 3 for other banks.
                    int codigoGuia;

                    if (poupanca) {
                        codigoGuia = 5; // CREDITO EM CONTA POUPANCA
                    } else {
                        codigoGuia = mesmoBanco ? 1 // CREDITO EM CONTA CORRENTE
                                : 3; // DOC-COMPE
                    }

                    // </editor-fold>
                    // a new file for each source account, a new batch for each payment type
                    if (!(lastAccount != null && lastAccount.equals(numeroSqlConta))) {
                        // Because rows are ordered by transfer id, a file starts each time the
                        // account differs from the previous row, not once per account. For
                        // example, transfers 10 (account A), 11 (B) and 12 (A) produce three
                        // files, two of them for A. Resetting lotCounter and lastTipo makes the
                        // first batch of each file batch 1.
                        arquivo = createArquivo(conn, codBanco, agencia, dvAgencia, ccNum, dvCcNum, nome,
                                nomeBancoOrigem);
                        arquivos.add(arquivo);
                        lastAccount = numeroSqlConta;
                        lotCounter = 1;
                        lastTipo = null;
                    }

                    // A batch likewise starts on every change of codigoGuia within the file, so
                    // types 1, 3, 1 in consecutive rows give batches 1, 2 and 3. arquivo is always
                    // set at this point because the first row has lastAccount null.
                    if (!(lastTipo != null && lastTipo.equals(codigoGuia))) {
                        lote = createLote(conn, arquivo, logradouro, numeroEnd, cidade, cep, uf,
                                codBanco, agencia, dvAgencia, ccNum, dvCcNum, nome, codigoGuia);
                        lastTipo = codigoGuia;
                        seqSegmentos = 1;
                    }

                    // Ids are kept per file. writeFiles puts them in the file name, and the final
                    // update marks exactly these rows.
                    arquivo.getIdsTransferencia().add(idTransferencia);

                    PaymentDetail detalhePagto = new PaymentDetail();

                    detalhePagto.setCodigoBanco(codBanco);
                    // Both records of a transfer carry the number of the batch they are appended
                    // to.
                    detalhePagto.setNumeroLote(lote.getNumeroLote());
                    detalhePagto.setNumeroRegistro(seqSegmentos++);
                    detalhePagto.setTipoMovimento(0); // INCLUSAO DE REGISTRO
                    detalhePagto.setCodigoInstrucao(0);

                    // The clearing code depends on the bank and on the amount after the half-cent
                    // adjustment: 0 within the same bank, otherwise 18 from 3000.00 up and 700
                    // below. So 2999.99 gets 700 and 3000.00 gets 18.
                    if (mesmoBanco) {
                        detalhePagto.setCodigoCamara(0); // PAGTO DENTRO DO PROPRIO BANCO
                    } else {
                        if (valorPagto >= 3000) {
                            detalhePagto.setCodigoCamara(18); // TED
                        } else {
                            detalhePagto.setCodigoCamara(700); // DOC
                        }
                    }

                    detalhePagto.setBancoFavorecido(codBancoFavorecido);
                    detalhePagto.setAgenciaFavorecido(agenciaFavorecido);
                    detalhePagto.setDvAgenciaFavorecido(dvAgenciaFavorecido);
                    detalhePagto.setContaFavorecido(ccNumFavorecido);
                    detalhePagto.setDvContaFavorecido(dvCcNumFavorecido);
                    detalhePagto.setDvAgenciaContaFavorecido("");

                    detalhePagto.setNomeFavorecido(nomeFavorecido);

                    // Formed from the first two characters of ID_ORGAO, the exercise formatted
                    // with the pattern 0000, a literal 2, and the transfer id passed to strZero
                    // with width 13. An ID_ORGAO shorter than two characters throws
                    // StringIndexOutOfBoundsException, which neither catch handles.
                    detalhePagto.setSeuNumero(idOrgao.substring(0, 2)
                            + Util.formatarDecimal("0000", idExercicio)
                            + "2" + Util.Texto.strZero(idTransferencia, 13));
                    detalhePagto.setDataPagamento(Integer.parseInt(dateFormat.format(dataPagto)));
                    detalhePagto.setTipoMoeda("BRL");

                    detalhePagto.setQuantidadeMoeda(valorPagto);
                    detalhePagto.setValorPagamento(valorPagto);
                    detalhePagto.setNossoNumero("");
                    detalhePagto.setDataReal(0);
                    detalhePagto.setValorReal(0.0);
                    detalhePagto.setOutrasInformacoes("");
                    detalhePagto.setFinalidadeDoc("");
                    detalhePagto.setFinalidadeTed("");
                    detalhePagto.setComplementoFinalidade("");
                    detalhePagto.setFinalidadePagamento(5);
                    detalhePagto.setOcorrencias("");

                    // The detail is appended before its beneficiary record, matching their
                    // consecutive sequence numbers.
                    lote.getRegistros().add(detalhePagto);

                    BeneficiaryRecord beneficiario = new BeneficiaryRecord();

                    beneficiario.setCodigoBanco(codBanco);
                    beneficiario.setNumeroLote(lote.getNumeroLote());

                    beneficiario.setNumeroRegistro(seqSegmentos++);

                    String logradouroFav = rs.getString("FAV_ENDERECO");
                    int numeroEndFav = rs.getInt("FAV_NUMERO");
                    String cidadeFav = rs.getString("FAV_CIDADE");
                    String cepFav = rs.getString("FAV_CEP");
                    String ufFav = rs.getString("FAV_ESTADO");
                    String bairroFav = rs.getString("FAV_BAIRRO");

                    int tipoInscricao;
                    // The query's type code is remapped: 1 becomes 2, 2 becomes 1, 3 becomes 0 and
                    // anything else becomes 9. So a query value of 1 gives the same inscription
                    // type 2 that the headers use for a CNPJ.
                    int sqlTipoInscricao = rs.getInt("FAV_TIPO_INSCRICAO");
                    String inscricaoFav = rs.getString("FAV_INSCRICAO");

                    switch (sqlTipoInscricao) {
                        case 1:
                            tipoInscricao = 2; // CNPJ
                            break;

                        case 2:
                            tipoInscricao = 1; // CPF
                            break;

                        case 3:
                            tipoInscricao = 0; // Isento
                            break;

                        default:
                            tipoInscricao = 9; // Outros
                    }

                    beneficiario.setTipoInscricao(tipoInscricao);
                    // Punctuated inscription text is reduced to its digits, and text with no digit
                    // throws NumberFormatException past both handlers.
                    beneficiario.setNumeroInscricao(parseDigitsToLong(inscricaoFav));

                    beneficiario.setLogradouro(logradouroFav);
                    beneficiario.setNumero(numeroEndFav);
                    beneficiario.setComplemento("");
                    beneficiario.setBairro(bairroFav);
                    beneficiario.setCidade(cidadeFav);
                    // Follows the same 8-character CEP rule as createLote.
                    beneficiario.setCep(parseDigitsToLong(cepFav.substring(0, 5)).intValue());
                    beneficiario.setComplementoCep(cepFav.substring(5, 8));
                    beneficiario.setUf(ufFav);

                    beneficiario.setDataVencimento(dateFormat.format(dataVencimento));
                    beneficiario.setValorDocumento(valorPagto);
                    beneficiario.setValorAbatimento(0.0);
                    beneficiario.setValorDesconto(0.0);
                    beneficiario.setValorMora(0.0);
                    beneficiario.setValorMulta(0.0);

                    // The document code is 'TRB', two spaces and the transfer id, so transfer 57
                    // gives 'TRB  57'.
                    beneficiario.setCodigoDocumento("TRB  " + idTransferencia);
                    beneficiario.setAvisoFavorecido("6");

                    lote.getRegistros().add(beneficiario);
                }

                // The rows already live in the objects held by arquivos, so the query statement
                // can be closed before the files are written.
                rs.getStatement().close();

                // When no row matches there is no file. The method returns through the finally,
                // which closes the connection without a commit.
                if (arquivos.isEmpty()) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }

                // Files are written before any row is marked. If writeFiles throws
                // ExportException, the update and commit below are skipped.
                writeFiles(arquivos);

                String updateMarkAsExported = "update CONTABIL_TRANSF_BANCARIA TR set "
                        + "TR.EXPORTADO_FEBRABAN = 'S'\n"
                        + filter;

                // Every row written to a file is marked as exported, in the transaction opened by
                // novaTransacao, which is committed on the next line.
                PreparedStatement marcar = conn.prepareStatement(updateMarkAsExported + "     and TR.ID_TRANSFERE = ?");
                // One update runs per transfer id, with the id bound into the filter conditions,
                // so a row that no longer matches the filter is left as it is.
                for (ArquivoFebraban arq : arquivos) {
                    for (Integer idTransf : arq.getIdsTransferencia()) {
                        marcar.setInt(1, idTransf);
                        marcar.executeUpdate();
                    }
                }
                marcar.close();
                conn.commit();
            } finally {
                // Runs on every path, including the early return and any exception.
                conn.close();
            }
        } catch (ExportException ex) {
            // Validation failures and stopped writes show their own message, while SQL failures go
            // to Util.erro with the exception. Any other runtime exception passes through both
            // handlers to the caller.
            Util.mensagemErro(ex.getMessage());
        } catch (SQLException ex) {
            Util.erro("Falha ao gerar arquivo.", ex);
        }
    }

    /**
     * Fills the account combo with the active accounts of the configured organ, ordered by id.
     * Each label reads 'id - Banco: bank name account name - Conta num.: number'.
     */
    private void loadAccounts() {
        String where = "";
        String filtro = "C.ATIVO = 'S' AND\n";

        accountComboBox.removeAllItems();

        String query = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO "
                + "FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + "WHERE " + filtro + " C.ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " ORDER BY C.ID_CONTA";

        Vector<Object[]> result = access.getMatrizPura(query);

        for (int i = 0; i < result.size(); i++) {
            Object[] row = (Object[]) result.get(i);

            // Each item pairs the label column with the ID_CONTA column. exportTransfers later
            // puts the selected item's getId() into the filter.
            accountComboBox.addItem(new CampoValor(Util.extrairStr(row[1]), Util.extrairStr(row[0])));
        }
    }

    /**
     * Lets the user pick a directory, starting from the one last saved under the property key, and
     * writes each file there as arquivo.toString(). It returns normally only after all files are
     * written; otherwise it throws ExportException, so exportTransfers neither marks nor commits.
     */
    private void writeFiles(ArrayList<ArquivoFebraban> arquivos) {
        try {
            String key = "ultimo_caminho_febraban_trb";
            String path = AccountingDialogs.properties.getProperty(key);

            JDirectoryChooser dlg = new JDirectoryChooser(path);

            dlg.setVisible(true);

            // Files are written only when the user approves a directory. Cancelling writes
            // nothing and stops the export before the transfers are marked.
            if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
                String dirPath = dlg.getSelectedFile().getAbsoluteFile().toString();

                // Iterate each file and write the contents
                for (ArquivoFebraban arquivo : arquivos) {
                    StringBuilder lotesBuilder = new StringBuilder();

                    // Every file holds at least one id, because a file is created only while
                    // processing a row that then adds its id. The builder is therefore never empty
                    // when the trailing '-' is removed: ids 15, 16 and 18 give '15-16-18'.
                    for (Integer idLote : arquivo.getIdsTransferencia()) {
                        lotesBuilder.append(idLote.intValue());
                        lotesBuilder.append("-");
                    }

                    lotesBuilder.delete(lotesBuilder.length() - 1, lotesBuilder.length());

                    // The name joins the strZero of the sequence with width 6, '_TRB-', the joined
                    // ids, '_', the cleaned bank name and '.txt'. For example, bank 'Banco Sul
                    // S.A.' yields a name ending in '_TRB-15-16-18_Banco_Sul_S.A..txt'.
                    String fileName = Util.Texto.strZero(arquivo.getSequencial(), 6) + "_TRB-"
                            + lotesBuilder + "_"
                            + sanitizeFileName(arquivo.getNomeBanco()) + ".txt";

                    // Files are written one at a time, so a failure on a later file leaves the
                    // earlier ones on disk, though no transfer is marked.
                    Util.criarArquivoTexto(dirPath + "/" + fileName,
                            arquivo.toString());
                }

                Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em " + dirPath + ".");
                // The chosen directory becomes the starting point for the next export.
                AccountingDialogs.properties.put(key, dirPath);

                // A failure to save the setting is only printed. The files are already written and
                // the export goes on to marking.
                try {
                    AccountingDialogs.properties.salvar();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                throw new ExportException("Nenhum diretório selecionado. Nenhuma transferência foi marcada como exportada.");
            }
        } catch (ExportException ex) {
            // Rethrown unchanged so that the specific message is not replaced by the generic one
            // below.
            throw ex;
        } catch (Exception ex) {
            // Any other failure is reported with its exception through Util.erro and converted, so
            // exportTransfers stops before marking.
            Util.erro("Falha ao salvar arquivo(s).", ex);
            throw new ExportException("Os arquivos não foram gerados. Nenhuma transferência foi marcada como exportada.");
        }
    }
}
