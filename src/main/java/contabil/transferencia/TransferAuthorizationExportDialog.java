/*
 * Lets the user pick open transfer authorizations by an id range, an optional date range and an
 * optional source account, writes them out as FEBRABAN text files and marks them as exported.
 * Pressing export runs exportTransfers. It queries the matching rows in id order and builds
 * ArquivoFebraban objects through createFileHeader and createBatchHeader, adding a PaymentDetail
 * and a BeneficiaryRecord for each transfer. writeBatchFiles then asks for a directory and saves
 * one file per ArquivoFebraban; only after that are the rows flagged and the transaction
 * committed. The batchCount field is shared: exportTransfers resets it for each file and
 * createBatchHeader numbers batches with it and advances it.
 */
package contabil.transferencia;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.febrabanbaixa.ArquivoFebraban;
import contabil.febrabanbaixa.BatchHeader;
import contabil.febrabanbaixa.BeneficiaryRecord;
import contabil.febrabanbaixa.PaymentDetail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The buttons call eventoF5 and eventoF7, the overridable hooks of HotkeyDialog, so a click and
 * any hotkey the base class binds to those hooks take the same path.
 */
public class TransferAuthorizationExportDialog extends HotkeyDialog {
    /**
     * Used by loadAccounts to read the account list and by exportTransfers to open a transaction
     * connection, so it must be assigned before loadAccounts runs.
     */
    private Acesso access;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JCheckBox accountCheckBox;
    private JCheckBox dateCheckBox;
    private JLabel dateSeparatorLabel;
    private JButton exportButton;
    private ButtonGroup exportOptionGroup;
    private JPanel headerPanel;
    private JLabel iconLabel;
    private JPanel footerPanel;
    private JLabel subtitleLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JCheckBox transferIdCheckBox;
    private JSeparator bottomSeparator;
    private JSeparator topSeparator;
    private EddyNumericField transferIdToField;
    private EddyNumericField transferIdFromField;
    private JLabel transferIdSeparatorLabel;
    private JComboBox accountComboBox;
    private EddyFormattedTextField dateFromField;
    private EddyFormattedTextField dateToField;
    /**
     * Gives 8-digit day-month-year text. The file header and the payment detail store it parsed to
     * an int, while the beneficiary record gets the text itself.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
    /**
     * Parsed to an int by createFileHeader, so a leading zero disappears: 09:05:07 gives "090507"
     * and then the integer 90507.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    /**
     * Lote number for the next batch header. exportTransfers sets it to 1 whenever a new file
     * starts, and createBatchHeader uses it and then increments it, so the batches of each file
     * are numbered 1, 2, 3 and so on. The initial 0 is never used as a lote, because the first row
     * always starts a file first.
     */
    private int batchCount = 0;

    /**
     * Builds three areas: the title and icon header at north, the id, date and account filters in
     * the center, and the export and cancel buttons at south. It then packs the dialog, so the
     * sizes come from the layout hints below.
     */
    private void initComponents()
    {

        exportOptionGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        bottomSeparator = new JSeparator();
        exportButton = new JButton();
        contentPanel = new JPanel();
        topSeparator = new JSeparator();
        transferIdCheckBox = new JCheckBox();
        transferIdToField = new EddyNumericField();
        transferIdFromField = new EddyNumericField();
        transferIdSeparatorLabel = new JLabel();
        accountComboBox = new JComboBox();
        accountCheckBox = new JCheckBox();
        dateCheckBox = new JCheckBox();
        dateFromField = new EddyFormattedTextField();
        dateSeparatorLabel = new JLabel();
        dateToField = new EddyFormattedTextField();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Arquivo OP - FEBRABAN");
        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("AUTORIZAÇÃO DE TRANSFERÊNCIA - FEBRABAN");

        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a exportação");

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/financial_48.png")));

        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        headerLayout.setHorizontalGroup(
            headerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 45, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap()));
        headerLayout.setVerticalGroup(
            headerLayout.createParallelGroup(GroupLayout.LEADING)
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

        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setBackground(new Color(255, 255, 255));
        cancelButton.setFont(new Font("SansSerif", 0, 12));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelAction(evt);
            }
        });

        bottomSeparator.setBackground(new Color(238, 238, 238));
        bottomSeparator.setForeground(new Color(183, 206, 228));

        exportButton.setBackground(new Color(255, 255, 255));
        exportButton.setFont(new Font("SansSerif", 0, 12));
        exportButton.setMnemonic('O');
        exportButton.setText("F7 - Exportar");
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExportAction(evt);
            }
        });

        GroupLayout buttonLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonLayout);
        buttonLayout.setHorizontalGroup(
            buttonLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                .addContainerGap(215, Short.MAX_VALUE)
                .add(exportButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE));
        buttonLayout.setVerticalGroup(
            buttonLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(exportButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap()));

        footerPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        contentPanel.setBackground(new Color(255, 255, 255));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        transferIdCheckBox.setBackground(new Color(255, 255, 255));
        transferIdCheckBox.setFont(new Font("SansSerif", 0, 11));
        // The id-range filter cannot be switched off: the box is ticked and disabled, and
        // exportTransfers adds the between condition without reading it.
        transferIdCheckBox.setSelected(true);
        transferIdCheckBox.setText("Transf. id.:");
        transferIdCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        transferIdCheckBox.setEnabled(false);

        transferIdToField.setForeground(new Color(0, 0, 255));
        transferIdToField.setDecimalFormat("");
        transferIdToField.setFont(new Font("SansSerif", 1, 11));
        transferIdToField.setIntegerOnly(true);
        transferIdToField.setName("");

        transferIdFromField.setForeground(new Color(0, 0, 255));
        transferIdFromField.setDecimalFormat("");
        transferIdFromField.setFont(new Font("SansSerif", 1, 11));
        transferIdFromField.setIntegerOnly(true);
        transferIdFromField.setName("");

        transferIdSeparatorLabel.setFont(new Font("SansSerif", 0, 11));
        transferIdSeparatorLabel.setText("à");

        accountComboBox.setFont(new Font("Dialog", 0, 11));

        accountCheckBox.setBackground(new Color(255, 255, 255));
        accountCheckBox.setFont(new Font("Dialog", 0, 11));
        // The account filter is on by default. While it is ticked, exportTransfers calls getId on
        // the combo's selected item, so an empty combo gives a null item and ends in the generic
        // failure message.
        accountCheckBox.setSelected(true);
        accountCheckBox.setText("Conta:");

        dateCheckBox.setBackground(new Color(255, 255, 255));
        dateCheckBox.setFont(new Font("Dialog", 0, 11));
        // Starts unticked, so by default no date condition and no date parameters go into the
        // query.
        dateCheckBox.setText("Data:");

        dateFromField.setFont(new Font("Dialog", 1, 11));
        // The masked text is later handed to Util.parseBrStrToDate by setDateRange.
        dateFromField.setMask("##/##/####");
        dateFromField.setName("");
        // Any key pressed in either date field ticks the date box, so typing a date turns the
        // filter on without a separate click.
        dateFromField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onDateFromKey(evt);
            }
        });

        dateSeparatorLabel.setFont(new Font("Dialog", 0, 11));
        dateSeparatorLabel.setText("à");

        dateToField.setFont(new Font("Dialog", 1, 11));
        dateToField.setMask("##/##/####");
        dateToField.setName("");
        dateToField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onDateToKey(evt);
            }
        });

        GroupLayout contentLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentLayout);
        contentLayout.setHorizontalGroup(
            contentLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
            .add(contentLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(accountComboBox, 0, 420, Short.MAX_VALUE)
                    .add(contentLayout.createSequentialGroup()
                        .add(contentLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(contentLayout.createSequentialGroup()
                                .add(transferIdCheckBox)
                                .addPreferredGap(LayoutStyle.RELATED))
                            .add(contentLayout.createSequentialGroup()
                                .add(dateCheckBox, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                                .add(17, 17, 17)))
                        .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(contentLayout.createSequentialGroup()
                                .add(dateFromField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(dateSeparatorLabel, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
                            .add(transferIdFromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(contentLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(contentLayout.createSequentialGroup()
                                .add(12, 12, 12)
                                .add(transferIdSeparatorLabel)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(transferIdToField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(contentLayout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(dateToField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
                        .add(0, 91, Short.MAX_VALUE))
                    .add(contentLayout.createSequentialGroup()
                        .add(accountCheckBox)
                        .add(0, 367, Short.MAX_VALUE)))
                .addContainerGap()));
        contentLayout.setVerticalGroup(
            contentLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contentLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(transferIdCheckBox)
                    .add(transferIdFromField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(transferIdSeparatorLabel)
                    .add(transferIdToField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(dateCheckBox)
                    .add(dateFromField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(dateSeparatorLabel)
                    .add(dateToField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(accountCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(accountComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(18, Short.MAX_VALUE)));

        getContentPane().add(contentPanel, BorderLayout.CENTER);

        pack();
    }

    private void onExportAction(ActionEvent evt) {
        eventoF7();
    }

    private void onCancelAction(ActionEvent evt) {
        this.eventoF5();
    }

    /**
     * The event is not inspected, so keys such as Tab or the arrows also tick the box.
     */
    private void onDateFromKey(KeyEvent evt) {
        dateCheckBox.setSelected(true);
    }

    private void onDateToKey(KeyEvent evt) {
        dateCheckBox.setSelected(true);
    }

    /**
     * Cancelling only disposes the dialog; nothing has touched the database at this point.
     */
    protected void eventoF5() {
        this.closeDialog();
    }

    @Override
    protected void eventoF7() {
        exportTransfers();
        this.closeDialog();
    }

    /**
     * Order matters: initComponents creates the fields everything else uses, access is assigned
     * before loadAccounts because loadAccounts queries through it, and setLocationRelativeTo runs
     * after pack so it centres on the final size.
     */
    public TransferAuthorizationExportDialog(Window parent, Acesso access) {
        super(parent, true);
        this.initComponents();
        this.access = access;

        setLocationRelativeTo(parent);
        this.transferIdFromField.requestFocus();
        loadAccounts();
    }

    /** Closes the dialog */
    private void closeDialog() {
        dispose();
    }

    /**
     * Carries a message meant for the user. exportTransfers shows only that message through
     * Util.mensagemErro, while any other RuntimeException goes to Util.erro together with the
     * exception. writeBatchFiles throws it to stop the export before the rows are flagged.
     */
    private class ExportException extends RuntimeException {
        public ExportException(String message) {
            super(message);
        }
    }

    /**
     * Keeps only the ASCII digits and parses them, so "12.34-5" gives 12345. Text with no digits
     * leaves an empty string and Long.parseLong throws NumberFormatException. A null argument
     * throws NullPointerException at length(), and more digits than a long holds also throws
     * NumberFormatException.
     */
    static Long digitsToLong(String digits) {
        StringBuilder sb = new StringBuilder(digits.length());

        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);

            if (c >= '0' && c <= '9')
                sb.append(c);
        }

        return Long.parseLong(sb.toString());
    }

    /**
     * Keeps ASCII letters, digits, '-' and '.', turns each space into '_' and drops every other
     * character, so "Conta Única 2/3" becomes "Conta_nica_23". Used for the company-name part of
     * each export file name; a null name throws NullPointerException.
     */
    static String sanitizeFileName(String str) {
        StringBuilder sb = new StringBuilder(str.length());

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '-' || c == '.') {
                sb.append(c);
            } else if (c == ' ') {
                sb.append('_');
            }
        }

        return sb.toString();
    }

    /** Binds the date range that filtros asks for when the date box is ticked. */
    private void setDateRange(PreparedStatement statement) throws SQLException {
        // Binds parameters 1 and 2 under the same check that makes exportTransfers append "between
        // ? and ?" to filtros. Both the select and the update call this method, so the two checks
        // must stay in step or the number of placeholders and bound values will differ.
        if (dateCheckBox.isSelected()) {
            statement.setDate(1, Util.parseBrStrToDate(dateFromField.getText()));
            statement.setDate(2, Util.parseBrStrToDate(dateToField.getText()));
        }
    }

    /** Cria o header de lote e o adiciona ao arquivo. */
    private BatchHeader createBatchHeader(Connection conn, ArquivoFebraban fileHeader, String empresaEndereco,
            Integer empresaNumero, String empresaCidade, String empresaCEP, String empresaEstado, int codBanco,
            int agencia, String agenciaDV, Long conta, String contaDV, String nomeEmpresa, int transacaoTipo, int idConta)
            throws SQLException {
        // Fills one batch header from the source account and the orgão address passed in, appends
        // it to fileHeader's lotes itself and advances batchCount. The caller only keeps the
        // returned header to attach detail and beneficiary records to it.
        BatchHeader batchHeader = new BatchHeader();

        batchHeader.setCodigoBanco(codBanco);
        // The lote is the current batchCount; the increment at the end gives the next batch of the
        // same file the next number.
        batchHeader.setNumeroLote(batchCount);
        batchHeader.setAgencia(agencia);
        batchHeader.setTipoServico(98);
        batchHeader.setFormaLancamento(transacaoTipo);

        // Reads the CNPJ and the FEBRABAN convenio code of account idConta within
        // ConfigData.idOrgao; createFileHeader runs the same lookup.
        String sql = "select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC " +
                    "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO" +
                    "\nwhere C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                    "\nand C.ID_CONTA = " + idConta;

        ResultSet rsCorrente = conn.createStatement().executeQuery(sql);
        String convenioFebraban = "";
        String cnpj = "";

        // When no row matches, cnpj stays "" and digitsToLong throws NumberFormatException below,
        // which exportTransfers reports through its RuntimeException branch.
        if (rsCorrente.next()) {
            cnpj = rsCorrente.getString("CNPJ");
            convenioFebraban = rsCorrente.getString("COD_CONVENIO_FEBRABAN");
            rsCorrente.getStatement().close();
        }

        batchHeader.setTipoInscricao(2);
        batchHeader.setNumeroInscricao(digitsToLong(cnpj));
        batchHeader.setConvenio(convenioFebraban);
        batchHeader.setAgencia(agencia);
        batchHeader.setDvAgencia(agenciaDV);
        batchHeader.setNumeroConta(conta);
        batchHeader.setDvConta(contaDV);
        batchHeader.setNomeEmpresa(nomeEmpresa);
        batchHeader.setMensagem("");
        batchHeader.setLogradouro(empresaEndereco);
        batchHeader.setNumero(empresaNumero);
        batchHeader.setCidade(empresaCidade);
        // Expects a CEP of at least 8 characters: "12345678" gives cep 12345 and complemento
        // "678". Shorter text throws StringIndexOutOfBoundsException, and a null CEP throws
        // NullPointerException.
        batchHeader.setCep(digitsToLong(empresaCEP.substring(0, 5)).intValue());
        batchHeader.setComplementoCep(empresaCEP.substring(5, 8));
        batchHeader.setUf(empresaEstado);
        batchHeader.setOcorrencias("");
        // Adding the header here is what places the batch inside the file object; the caller does
        // not add it again.
        fileHeader.getLotes().add(batchHeader);

        batchCount++;

        return batchHeader;
    }

    /**
     * Builds the file-level header for one source account from the account data passed in, plus
     * the CNPJ and convenio read for idConta. The caller adds it to the file list and starts its
     * batches.
     */
    private ArquivoFebraban createFileHeader(Connection conn, int codBancoSiafi, int agencia, String digitoAgencia,
                                             Long contaCorrente, String digitoContaCorrente,
                                             String nomeEmpresa, String nomeBanco, int idConta) throws SQLException {
        String sql = "select CC.CNPJ, C.COD_CONVENIO_FEBRABAN from CONTABIL_CONTA_CNPJ CC " +
                    "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA_CNPJ = CC.ID_CONTA_CNPJ AND C.ID_ORGAO = CC.ID_ORGAO" +
                    "\nwhere C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                    "\nand C.ID_CONTA = " + idConta;

        ResultSet rsCorrente = conn.createStatement().executeQuery(sql);
        String convenioFebraban = "";
        String cnpj = "";

        if (rsCorrente.next()) {
            convenioFebraban = rsCorrente.getString("COD_CONVENIO_FEBRABAN");
            cnpj = rsCorrente.getString("CNPJ");
            rsCorrente.getStatement().close();
        }

        // A single timestamp feeds both the generation date and the generation time, so the two
        // fields describe the same instant.
        Date dataArquivo = new Date();

        ArquivoFebraban fileHeader = new ArquivoFebraban();

        fileHeader.setCodigoBanco(codBancoSiafi);
        fileHeader.setLote(0);
        fileHeader.setTipoRegistro(0);
        fileHeader.setTipoInscricao(2);
        fileHeader.setNumeroInscricao(digitsToLong(cnpj));
        fileHeader.setConvenio(convenioFebraban);
        fileHeader.setAgencia(agencia);
        fileHeader.setDvAgencia(digitoAgencia);
        fileHeader.setNumeroConta(contaCorrente);
        fileHeader.setDvConta(digitoContaCorrente);
        fileHeader.setDvAgenciaConta("");
        fileHeader.setNomeEmpresa(nomeEmpresa);
        fileHeader.setNomeBanco(nomeBanco);
        fileHeader.setCodigoRemessa(1);
        // Parsing the day-month-year digits to an int drops a leading zero of the day.
        fileHeader.setDataGeracao(Integer.parseInt(dateFormat.format(dataArquivo)));
        fileHeader.setHoraGeracao(Integer.parseInt(timeFormat.format(dataArquivo)));
        // Each file header draws a new value from the GEN_OP_FEBRABAN_ARQ generator.
        // writeBatchFiles also uses this value as the zero-padded prefix of the file name.
        fileHeader.setSequencial(Acesso.generatorFirebird(conn, "GEN_OP_FEBRABAN_ARQ"));
        fileHeader.setDensidadeGravacao(0);
        fileHeader.setReservadoEmpresa("LEDGERAPP" + AccountingDialogs.version.getIntValue());

        return fileHeader;
    }

    /** Exporta as autorizações de transferência selecionadas para arquivos FEBRABAN, um por conta de origem. */
    private void exportTransfers() {
        // Both bounds go through Util.parseSqlInt and are spliced into the between clause of
        // filtros; they are read before the confirmation prompt.
        String sqlIdIni = Util.parseSqlInt(transferIdFromField.getText());
        String sqlIdFin = Util.parseSqlInt(transferIdToField.getText());

        // Declining returns before any connection is opened; eventoF7 still closes the dialog
        // afterwards.
        if (! Util.confirmado("Deseja exportar as Autorizações de Transferências? Não será possível exportá-las novamente!"))
            return;

        Connection conn;
        String sql;
        ResultSet rs;

        try {
            // Work on this connection is committed only at the very end, after the files are
            // written and the rows flagged; the finally closes it on every path.
            conn = this.access.novaTransacao();

            try {
                // Read on every run, but getId is called on it only when the account box is
                // ticked.
                CampoValor contaSelecionada = (CampoValor) accountComboBox.getSelectedItem();

                //Transações em aberto
                String filtros = "where TR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                    "     and TR.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                    "     and TR.ID_TRANSFAUT between " + sqlIdIni + " and " + sqlIdFin + "\n" +
                    "     and (TR.EXPORTADO_FEBRABAN is null or TR.EXPORTADO_FEBRABAN = 'N')\n";

                // Optional conditions are appended after the fixed ones: orgão, exercise, id
                // range, and not yet exported, where a null flag counts as not exported. The
                // account id comes from the selected CampoValor.
                if (accountCheckBox.isSelected())
                    filtros += "     and TR.ID_CONTA_ORIGEM = " + contaSelecionada.getId() + "\n";

                // These are the query's only two placeholders; setDateRange binds them as
                // parameters 1 and 2.
                if (dateCheckBox.isSelected())
                    filtros += "     and TR.\"DATA\" between ? and ?\n";

                // Returns one row per transfer. The EMP_ columns come from the origin account, its
                // bank and the transfer's orgão; the FAV_ columns come from the destination
                // account, its bank and the destination orgão. Because all joins are inner joins,
                // a transfer missing any joined row is not returned. FAV_INSCRICAO takes the
                // destination account's CNPJ row and falls back to the orgão's CNPJ. Ordering by
                // id drives the grouping in the loop below.
                sql = "select \n" +
                    "    BO.COD_BANCO as EMP_COD_BANCO, CO.AGENCIA as EMP_AGENCIA, CO.DIGITO_AGENCIA as EMP_DV_AGENCIA, \n" +
                    "    CO.NUMERO as EMP_CC, CO.DIGITO_CONTA as EMP_DV_CC, OO.NOME as EMP_NOME, BO.NOME as EMP_NOME_BANCO,\n" +
                    "    OO.ENDERECO as EMP_ENDERECO, OO.NUMERO as EMP_NUMERO, OO.CIDADE as EMP_CIDADE, TR.ID_CONTA_ORIGEM,\n" +
                    "    OO.CEP as EMP_CEP, OO.ESTADO as EMP_ESTADO, BD.COD_BANCO as FAV_COD_BANCO, CD.AGENCIA as FAV_AGENCIA,\n" +
                    "    CD.DIGITO_AGENCIA as FAV_DV_AGENCIA, CD.NUMERO as FAV_CC, CD.DIGITO_CONTA as FAV_DV_CC,\n" +
                    "    OD.NOME as FAV_NOME, TR.ID_TRANSFAUT, TR.ID_ORGAO, TR.ID_EXERCICIO, \n" +
                    "    TR.\"DATA\" as DT_PAGTO, TR.VALOR as VL_PAGTO,\n" +
                    "    OD.ENDERECO as FAV_ENDERECO, OD.NUMERO as FAV_NUMERO, OD.CIDADE as FAV_CIDADE,\n" +
                    "    OD.CEP as FAV_CEP, OD.ESTADO as FAV_ESTADO, 1 /* PESSOA JURÍDICA */ as FAV_TIPO_INSCRICAO,\n" +
                    "    case when CCD.CNPJ is null then OD.CNPJ else CCD.CNPJ end as FAV_INSCRICAO, OD.BAIRRO as FAV_BAIRRO,\n" +
                    "    TR.\"DATA\" as DT_VENCIMENTO, 'N' as FAV_POUPANCA\n" +
                    "from CONTABIL_TRANSF_AUTORIZA TR\n" +
                    "inner join CONTABIL_CONTA CO on CO.ID_CONTA = TR.ID_CONTA_ORIGEM and CO.ID_ORGAO = TR.ID_ORGAO\n" +
                    "inner join CONTABIL_CONTA_CNPJ CCO ON CCO.ID_CONTA_CNPJ = CO.ID_CONTA_CNPJ AND CCO.ID_ORGAO = CO.ID_ORGAO\n" +
                    "inner join CONTABIL_BANCO BO on BO.ID_BANCO = CO.ID_BANCO\n" +
                    "inner join CONTABIL_ORGAO OO on OO.ID_ORGAO = TR.ID_ORGAO\n" +
                    "inner join CONTABIL_CONTA CD on CD.ID_CONTA = TR.ID_CONTA_DESTINO and CD.ID_ORGAO = TR.ID_DESTINO\n" +
                    "inner join CONTABIL_CONTA_CNPJ CCD ON CCD.ID_CONTA_CNPJ = CD.ID_CONTA_CNPJ AND CCD.ID_ORGAO = CD.ID_ORGAO\n" +
                    "inner join CONTABIL_BANCO BD on BD.ID_BANCO = CD.ID_BANCO\n" +
                    "inner join CONTABIL_ORGAO OD on OD.ID_ORGAO = TR.ID_DESTINO\n" +
                    filtros +
                    "order by TR.ID_TRANSFAUT";
                
                // Prepared from the concatenated text, then the date pair, if present, is bound
                // before execution.
                PreparedStatement query = conn.prepareStatement(sql);
                setDateRange(query);
                rs = query.executeQuery();

                // idContaOrigem and transacaoTipo hold the previous row's account and payment
                // type; a change in either starts a new file or a new batch.
                Integer idContaOrigem = null;
                Integer transacaoTipo = null;
                ArrayList<ArquivoFebraban> fileList = new ArrayList<ArquivoFebraban>();
                ArquivoFebraban fileHeader = null;
                BatchHeader batchHeader = null;
                // Restarts at 1 for every batch; each transfer uses two numbers, one for the
                // payment detail and one for the beneficiary record, so the third transfer of a
                // batch gets 5 and 6.
                int batchItemSeq = 1;

                while (rs.next()) {
                    int empresaIdConta = rs.getInt("ID_CONTA_ORIGEM");
                    int empCodBancoSiafi = 0;
                    int empAgencia = 0;
                    String empDvAgencia = "";
                    long empConta = 0;
                    String empDvConta = "";
                    String empNome = "";
                    String empNomeBanco = "";
                    String empEndereco = "";
                    int empNumero = 0;
                    String empCidade = "";
                    String empCEP = "";
                    String empEstado = "";
                    String favNome = "";
                    int favCodBancoSiafi = 0;
                    int favAgencia = 0;
                    String favDvAgencia = "";
                    long favConta = 0;
                    String favDvConta = "";
                    int idTransferenciaAutorizacao = 0;
                    String idOrgao = "";
                    int idExercicio = 0;
                    java.sql.Date dataPagto = null;
                    double valor = 0;
                    int tipoPagamento = 0;

                    java.sql.Date vencimentoPostergado = null;

                    int mesmoBanco = 0;
                    int poupanca = 0;

                    // Each try turns a read failure into an ExportException naming the source
                    // account id, so the user sees which account to fix. A SQL NULL read through
                    // getInt gives 0 without any exception.
                    try {
                        empCodBancoSiafi = rs.getInt("EMP_COD_BANCO");
                    } catch (Exception ex) {
                        throw new ExportException("Cód. do banco inválido da conta cód.: " + empresaIdConta);
                    }

                    try {
                        empAgencia = rs.getInt("EMP_AGENCIA");
                    } catch (Exception ex) {
                        throw new ExportException("Agência inválida da conta cód.: " + empresaIdConta);
                    }

                    empDvAgencia = rs.getString("EMP_DV_AGENCIA");

                    try {
                        // digitsToLong throws for a null account number or one without digits, and
                        // that lands here as the account error.
                        empConta = digitsToLong(rs.getString("EMP_CC"));
                        empDvConta = rs.getString("EMP_DV_CC");
                    } catch (Exception ex) {
                        throw new ExportException("Conta Corrente inválida da conta cód.: " + empresaIdConta);
                    }

                    favNome = rs.getString("FAV_NOME");

                    empNome = rs.getString("EMP_NOME");
                    empNomeBanco = rs.getString("EMP_NOME_BANCO");

                    empEndereco = rs.getString("EMP_ENDERECO");
                    empNumero = rs.getInt("EMP_NUMERO");
                    empCidade = rs.getString("EMP_CIDADE");
                    empCEP = rs.getString("EMP_CEP");
                    empEstado = rs.getString("EMP_ESTADO");

                    try {
                        favCodBancoSiafi = rs.getInt("FAV_COD_BANCO");
                    } catch (Exception ex) {
                        throw new ExportException("Cód. do banco inválido do favorecido '" + favNome + "'");
                    }

                    try {
                        favAgencia = rs.getInt("FAV_AGENCIA");
                    } catch (Exception ex) {
                        throw new ExportException("Agência inválida da conta cód.: " + empresaIdConta);
                    }

                    favDvAgencia = rs.getString("FAV_DV_AGENCIA");

                    // The select returns the literal 'N' as FAV_POUPANCA, so with this query
                    // poupanca stays 0 and tipoPagamento is always 1 or 3.
                    if (Util.extrairStr(rs.getString("FAV_POUPANCA")).equals("S"))
                        poupanca = 1;

                    // When both sides share a bank code, mesmoBanco is set and a non-blank
                    // beneficiary agency check digit is required; for different banks the digit is
                    // sent blank.
                    if (empCodBancoSiafi == favCodBancoSiafi) {
                        mesmoBanco = 1;

                        if (favDvAgencia == null || favDvAgencia.trim().isEmpty())
                            throw new ExportException("Agência sem dígito verificador do favorecido '" + favNome + "'");
                    } else {
                        favDvAgencia = "";
                    }

                    try {
                        favConta = digitsToLong(rs.getString("FAV_CC"));
                        favDvConta = rs.getString("FAV_DV_CC");
                    } catch (Exception ex) {
                        throw new ExportException("Conta Corrente inválida da conta cód.: " + empresaIdConta);
                    }

                    idTransferenciaAutorizacao = rs.getInt("ID_TRANSFAUT");
                    idOrgao = rs.getString("ID_ORGAO");
                    idExercicio = rs.getInt("ID_EXERCICIO");
                    dataPagto = rs.getDate("DT_PAGTO");
                    /* arredonda para centavos */
                    valor = rs.getDouble("VL_PAGTO") + 0.005d;
                    // The half cent added first turns the cut to two decimals into rounding:
                    // 10.004 becomes 10.009 and stays 10.00, while 10.005 becomes 10.010 and gives
                    // 10.01, double precision aside.
                    valor = Util.truncarValor(valor, 2);
                    vencimentoPostergado = rs.getDate("DT_VENCIMENTO");

                    // The chosen type becomes the batch's forma de lançamento, so it decides where
                    // batches split: 5 for savings, 1 for the same bank and 3 between banks.
                    if (poupanca == 1)
                        tipoPagamento = 5; /* CRÉDITO EM CONTA POUPANÇA */
                    else
                        tipoPagamento = (mesmoBanco == 1) ? 1 : 3; /* (ENTRE CORRENTES OU ENTRE BANCOS) */

                    // A new file starts whenever the account differs from the previous row's.
                    // Since rows arrive in transfer-id order, accounts A, A, B, A give three files
                    // (A, B, A), each with its own sequential and with lote numbering restarted at
                    // 1. Resetting transacaoTipo forces the new file to open its own first batch.
                    if (idContaOrigem == null || ! idContaOrigem.equals(empresaIdConta)) {
                        fileHeader = createFileHeader(conn, empCodBancoSiafi, empAgencia, empDvAgencia, empConta,
                                                    empDvConta, empNome, empNomeBanco, empresaIdConta);

                        fileList.add(fileHeader);

                        idContaOrigem = empresaIdConta;
                        batchCount = 1;
                        transacaoTipo = null;
                    }

                    // Within a file, a new batch starts whenever the payment type differs from the
                    // previous row's: types 1, 1, 3, 1 give lotes 1, 2 and 3.
                    if (transacaoTipo == null || ! transacaoTipo.equals(tipoPagamento)) {
                        batchHeader = createBatchHeader(conn, fileHeader, empEndereco, empNumero, empCidade, empCEP,
                                                        empEstado, empCodBancoSiafi, empAgencia, empDvAgencia, empConta,
                                                        empDvConta, empNome, tipoPagamento, empresaIdConta);

                        transacaoTipo = tipoPagamento;
                        batchItemSeq = 1;
                    }

                    // This id list feeds both the file name and the later update, so only
                    // transfers recorded here get flagged as exported.
                    fileHeader.getIdsTransferencia().add(idTransferenciaAutorizacao);

                    PaymentDetail paymentDetail = new PaymentDetail();

                    paymentDetail.setCodigoBanco(empCodBancoSiafi);
                    // Detail records carry the lote number of the batch they are appended to.
                    paymentDetail.setNumeroLote(batchHeader.getNumeroLote());
                    paymentDetail.setNumeroRegistro(batchItemSeq++);
                    paymentDetail.setTipoMovimento(0);
                    paymentDetail.setCodigoInstrucao(0);

                    // The câmara code is 0 for the same bank; between banks it is 18 from 3000 up
                    // and 700 below, so 2999.99 gives 700 and 3000.00 gives 18.
                    if (mesmoBanco == 1)
                        paymentDetail.setCodigoCamara(0);
                    else if (valor >= 3000)
                        paymentDetail.setCodigoCamara(18);
                    else
                        paymentDetail.setCodigoCamara(700);

                    paymentDetail.setBancoFavorecido(favCodBancoSiafi);
                    paymentDetail.setAgenciaFavorecido(favAgencia);
                    paymentDetail.setDvAgenciaFavorecido(favDvAgencia);
                    paymentDetail.setContaFavorecido(favConta);
                    paymentDetail.setDvContaFavorecido(favDvConta);
                    paymentDetail.setDvAgenciaContaFavorecido("");
                    paymentDetail.setNomeFavorecido(favNome);
                    // Built from the first two characters of idOrgao, the exercise through the
                    // "0000" pattern, a literal "3" and the transfer id through strZero with width
                    // 13. An idOrgao shorter than two characters throws
                    // StringIndexOutOfBoundsException.
                    paymentDetail.setSeuNumero(idOrgao.substring(0, 2) + Util.formatarDecimal("0000", idExercicio) + "3" +
                                    Util.Texto.strZero(idTransferenciaAutorizacao, 13));
                    // A null payment date makes format throw NullPointerException, which is
                    // reported through the generic failure message.
                    paymentDetail.setDataPagamento(Integer.parseInt(dateFormat.format(dataPagto)));
                    paymentDetail.setTipoMoeda("BRL");
                    // The same rounded amount is used as both the currency quantity and the
                    // payment value.
                    paymentDetail.setQuantidadeMoeda(valor);
                    paymentDetail.setValorPagamento(valor);
                    paymentDetail.setNossoNumero("");
                    paymentDetail.setDataReal(0);
                    paymentDetail.setValorReal(0d);
                    paymentDetail.setOutrasInformacoes("");
                    paymentDetail.setFinalidadeDoc("");
                    paymentDetail.setFinalidadeTed("");
                    paymentDetail.setComplementoFinalidade("");
                    paymentDetail.setFinalidadePagamento(5);
                    paymentDetail.setOcorrencias("");
                    batchHeader.getRegistros().add(paymentDetail);

                    BeneficiaryRecord beneficiaryRecord = new BeneficiaryRecord();

                    beneficiaryRecord.setCodigoBanco(empCodBancoSiafi); /* Código Banco */
                    beneficiaryRecord.setNumeroLote(batchHeader.getNumeroLote()); /*  Número do Lote */
                    // Takes the sequence number right after its payment detail, so each pair of
                    // records is consecutive within the batch.
                    beneficiaryRecord.setNumeroRegistro(batchItemSeq++); /*  Item Sequencial do Registro */

                    String favEndereco = rs.getString("FAV_ENDERECO");
                    int favNumero = rs.getInt("FAV_NUMERO");
                    String favCidade = rs.getString("FAV_CIDADE");
                    String favCEP = rs.getString("FAV_CEP");
                    String favEstado = rs.getString("FAV_ESTADO");
                    String favBairro = rs.getString("FAV_BAIRRO");
                    int tipoInscricaoStr = rs.getInt("FAV_TIPO_INSCRICAO");
                    String favInscricao = rs.getString("FAV_INSCRICAO");
                    int tipoInscricao = 0;

                    // Maps 1 to 2, 2 to 1, 3 to 0 and anything else to 9. The select always
                    // returns 1, so every record here gets 2.
                    if (tipoInscricaoStr == 1) /* PJ */
                        tipoInscricao = 2;
                    else if (tipoInscricaoStr == 2)
                        tipoInscricao = 1;
                    else if (tipoInscricaoStr == 3)
                        tipoInscricao = 0;
                    else
                        tipoInscricao = 9;

                    beneficiaryRecord.setTipoInscricao(tipoInscricao); /*  Tipo Inscrição */
                    // Outside any per-field try: a null or digit-less inscription ends in the
                    // generic failure message, not an ExportException.
                    beneficiaryRecord.setNumeroInscricao(digitsToLong(favInscricao)); /*  Número de Inscrição */
                    beneficiaryRecord.setLogradouro(favEndereco); /*  Logradouro */
                    beneficiaryRecord.setNumero(favNumero); /*  Número */
                    beneficiaryRecord.setComplemento(""); /*  Complemento */
                    beneficiaryRecord.setBairro(favBairro); /*  Bairro */
                    beneficiaryRecord.setCidade(favCidade); /*  Cidade */
                    // Follows the same 8-character CEP rule as the batch header.
                    beneficiaryRecord.setCep(digitsToLong(favCEP.substring(0, 5)).intValue()); /*  CEP */
                    beneficiaryRecord.setComplementoCep(favCEP.substring(5, 8)); /*  Complemento do CEP */
                    beneficiaryRecord.setUf(favEstado); /*  Estado */
                    // The due date is the transfer date (DT_VENCIMENTO is TR.DATA), stored as
                    // 8-digit text rather than as an int.
                    beneficiaryRecord.setDataVencimento(dateFormat.format(vencimentoPostergado)); /*  Data Vencimento */
                    beneficiaryRecord.setValorDocumento(valor); /*  Valor Previsto */
                    beneficiaryRecord.setValorAbatimento(0d); /*  Dedução / Abatimento Tributo Original */
                    beneficiaryRecord.setValorDesconto(0d); /*  Acréscimo Financeiro */
                    beneficiaryRecord.setValorMora(0d); /*  Valor Outras Deduções */
                    beneficiaryRecord.setValorMulta(0d); /*  Valor de Outros Acréscimos */
                    // Two spaces separate the prefix from the id: transfer 42 gives "TRA  42".
                    beneficiaryRecord.setCodigoDocumento("TRA  " + idTransferenciaAutorizacao);
                    beneficiaryRecord.setAvisoFavorecido("6");

                    batchHeader.getRegistros().add(beneficiaryRecord);
                } /* while */

                // Releases the select's statement once all rows have been read.
                rs.getStatement().close();

                // With no matching rows, nothing is written and the finally closes the connection
                // without a commit.
                if (fileList.isEmpty()) {
                    Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                    return;
                }

                // Throws ExportException when the directory choice is cancelled or a file fails,
                // which skips the flag update and the commit below.
                writeBatchFiles(fileList);

                // Reuses the query's filtros and date range, and flags only the transfers written
                // to the files: a row the query's inner joins left out stays open.
                sql = "update CONTABIL_TRANSF_AUTORIZA TR set TR.EXPORTADO_FEBRABAN = 'S'\n" +
                    filtros;

                // The id condition goes after filtros, so its placeholder comes after the optional
                // date pair.
                PreparedStatement update = conn.prepareStatement(sql + "     and TR.ID_TRANSFAUT = ?\n");
                setDateRange(update);
                for (ArquivoFebraban arquivo : fileList) {
                    for (Integer id : arquivo.getIdsTransferencia()) {
                        // With the date box ticked, placeholders 1 and 2 hold the dates and the id
                        // is number 3; otherwise the id is the only parameter, at 1. The statement
                        // is prepared once and run once per exported id.
                        update.setInt(dateCheckBox.isSelected() ? 3 : 1, id);
                        update.executeUpdate();
                    }
                }

                // Reached only when the files were saved and every flag update ran.
                conn.commit();
            } finally {
                conn.close();
            }
        } catch (ExportException error) {
            Util.mensagemErro(error.getMessage());
        } catch (RuntimeException error) {
            Util.erro("Falha ao gerar arquivo.", error);
        } catch (SQLException error) {
            Util.erro("Falha ao gerar arquivo.", error);
        }
    }

    /**
     * Fills the combo with the active accounts of ConfigData.idOrgao in id order. Each item is a
     * CampoValor built from the joined description (id, bank name, account name and number) and
     * the id column, and exportTransfers later reads getId from the selection. Items are cleared
     * first, so calling this again does not duplicate entries.
     */
    private void loadAccounts() {
        String filtro = "";
        // Ends with AND and a newline because it is placed directly before the orgão condition in
        // the WHERE clause.
        String WhereAtivo = "C.ATIVO = 'S' AND\n";
        accountComboBox.removeAllItems();
        filtro = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO WHERE " + WhereAtivo + " C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" ORDER BY C.ID_CONTA";
        Vector matriz = access.getMatrizPura(filtro);

        for (int i = 0; i < matriz.size(); i++) {
            Object[] linha = (Object[]) matriz.get(i);
            accountComboBox.addItem(new CampoValor(Util.extrairStr(linha[1]), Util.extrairStr(linha[0])));
        }
    }

    /** Salva os lotes em arquivos. */
    private void writeBatchFiles(ArrayList<ArquivoFebraban> fileList) {
        try {
            // This key keeps the last chosen directory across runs in
            // AccountingDialogs.properties; it is updated only after a successful write.
            final String propChave = "ultimo_caminho_febraban_tra";
            String caminho = AccountingDialogs.properties.getProperty(propChave);
            JDirectoryChooser fileChooser = new JDirectoryChooser(caminho);
            fileChooser.setVisible(true);

            // If the chooser is not approved, no file is written and the export stops before the
            // transfers are flagged.
            if (fileChooser.showOpenDialog(fileChooser) == JFileChooser.APPROVE_OPTION) {
                // The absolute path of the chosen directory is joined to each file name with "/".
                String diretorio = fileChooser.getSelectedFile().getAbsoluteFile().toString();

                // Writes one text file per ArquivoFebraban, with the object's toString as the
                // content.
                for (ArquivoFebraban arquivo : fileList) {
                    StringBuilder transferIds = new StringBuilder();

                    for (Integer id : arquivo.getIdsTransferencia())
                        transferIds.append(id.intValue()).append("-");
                    // The id list is never empty, because a file header is only created while
                    // processing a row that then adds its id; the delete drops the trailing "-",
                    // so ids 12 and 15 give "TRA-12-15".
                    transferIds.delete(transferIds.length() - 1, transferIds.length());

                    String arquivoNome = Util.Texto.strZero(arquivo.getSequencial(), 6) + "_TRA-" + transferIds + "_" +
                        sanitizeFileName(arquivo.getNomeEmpresa()) + ".txt";
                    String arquivoCaminho = diretorio + "/" + arquivoNome;

                    // Files written earlier in this loop stay on disk if a later write fails; the
                    // catch below then reports the failure and stops the flagging.
                    Util.criarArquivoTexto(arquivoCaminho, arquivo.toString());
                }

                Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em " + diretorio + ".");

                // Remembers the directory only after every file has been written. A failure to
                // save the properties is only printed and does not undo the export.
                AccountingDialogs.properties.put(propChave, diretorio);

                try {
                    AccountingDialogs.properties.salvar();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                throw new ExportException("Nenhum diretório selecionado. Nenhuma transferência foi marcada como exportada.");
            }
        } catch (ExportException error) {
            throw error;
        } catch (Exception error) {
            Util.erro("Falha ao salvar arquivo(s).", error);
            throw new ExportException("Os arquivos não foram gerados. Nenhuma transferência foi marcada como exportada.");
        }
    }
}
