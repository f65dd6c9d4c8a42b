/*
 * Builds a modal Swing dialog that asks for a directory and writes a fixed-width text file,
 * retencao.txt, of per-supplier, per-month settlement and retention totals. The caller must pass
 * the main supplier query through setSqlText before an export starts. For each row that query
 * returns, three more sum queries run through the same Acesso. The export runs on a worker thread
 * started by the Export button or F6, and the worker field is both the running flag and the cancel
 * signal: the row loop continues only while worker is the current thread. Progress and errors go
 * to the read-only log area, and optional start, finish and close callbacks let the caller react
 * to a run.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import eddydata.Processo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Implements Processo so an outside process manager can ask isExecutando, stop the run with
 * pararProcesso and show the window again with exibirJanelaProcesso.
 */
public class RetentionExportDialog extends HotkeyDialog implements Processo {

    private JButton exportButton;
    private JButton browseButton;
    private JButton cancelButton;
    private JLabel titleLabel;
    private JLabel instructionLabel;
    private JPanel headerPanel;
    private JPanel southPanel;
    private JPanel buttonPanel;
    private JScrollPane logScrollPane;
    private JSeparator pathSeparator;
    private JSeparator buttonSeparator;
    private JLabel pathLabel;
    private JLabel logLabel;
    private JProgressBar progressBar;
    private JPanel centerPanel;
    private JTextField pathField;
    private JTextArea logArea;

    /**
     * Database access for the main query and for every per-row sum; only the two-argument
     * constructor sets it.
     */
    private Acesso acesso;
    /**
     * Current export thread, or null when idle. It is volatile because the worker reads it in its
     * loop while the event thread clears it on cancel, and clearing it is what stops the loop.
     */
    private volatile Thread worker;
    private Callback finishCallback;
    private Callback closeCallback;
    private Callback startCallback;
    /**
     * Directory read from the path field when an export starts; outputFile appends the file name
     * to it.
     */
    private String basePath;
    /**
     * Main query run by writeExport; it must return the columns ID_FORNECEDOR, mes, CPF_CNPJ, NOME
     * and PIS.
     */
    private String sqlText;

    private void initComponents() {

        headerPanel = new JPanel();
        titleLabel = new JLabel();
        instructionLabel = new JLabel();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        exportButton = new JButton();
        buttonSeparator = new JSeparator();
        progressBar = new JProgressBar();
        cancelButton = new JButton();
        centerPanel = new JPanel();
        pathSeparator = new JSeparator();
        pathLabel = new JLabel();
        pathField = new JTextField();
        logLabel = new JLabel();
        browseButton = new JButton();
        logScrollPane = new JScrollPane();
        logArea = new JTextArea();

        // Disposing rather than hiding fires windowClosed, which is what lets onWindowClosed run
        // the close callback.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("EXPORTAR RETENCOES ");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                onWindowClosed(evt);
            }
        });

        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        titleLabel.setText("EXPORTAR TXT");

        instructionLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        instructionLabel.setText("Digite o caminho a exportar");

        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        headerLayout.setHorizontalGroup(
            headerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(instructionLabel))
                .addContainerGap(170, Short.MAX_VALUE))
        );
        headerLayout.setVerticalGroup(
            headerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(titleLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(instructionLabel)
                .addContainerGap())
        );

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        southPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        southPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        exportButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        exportButton.setMnemonic('O');
        exportButton.setText("F6 - Exportar");
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExportClicked(evt);
            }
        });

        buttonSeparator.setForeground(new java.awt.Color(183, 206, 228));

        // The bar shows no numeric value and stays hidden until the worker shows it during an
        // export.
        progressBar.setIndeterminate(true);
        progressBar.setVisible(false);

        cancelButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        GroupLayout buttonLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonLayout);
        buttonLayout.setHorizontalGroup(
            buttonLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                .addContainerGap()
                .add(progressBar, GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(exportButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
        );
        buttonLayout.setVerticalGroup(
            buttonLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonLayout.createSequentialGroup()
                .add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(progressBar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(buttonLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(exportButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(cancelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        southPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(southPanel, BorderLayout.SOUTH);

        centerPanel.setBackground(new java.awt.Color(250, 250, 250));

        pathSeparator.setBackground(new java.awt.Color(239, 243, 231));
        pathSeparator.setForeground(new java.awt.Color(183, 206, 228));

        pathLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        pathLabel.setText("Informe Caminho:");

        pathField.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        logLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        logLabel.setText("Log:");

        browseButton.setText("...");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBrowseClicked(evt);
            }
        });

        logScrollPane.setEnabled(false);

        logArea.setColumns(20);
        logArea.setEditable(false);
        logArea.setFont(new java.awt.Font("Dialog", 0, 10)); // NOI18N
        logArea.setLineWrap(true);
        logArea.setRows(5);
        logArea.setWrapStyleWord(true);
        logScrollPane.setViewportView(logArea);

        GroupLayout centerLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerLayout);
        centerLayout.setHorizontalGroup(
            centerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(centerLayout.createSequentialGroup()
                        .add(centerLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(centerLayout.createSequentialGroup()
                                .add(pathLabel)
                                .add(20, 20, 20))
                            .add(centerLayout.createSequentialGroup()
                                .add(pathField, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(browseButton, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .add(94, 94, 94))
                    .add(logLabel))
                .addContainerGap())
            .add(pathSeparator, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
            .add(centerLayout.createSequentialGroup()
                .addContainerGap()
                .add(logScrollPane, GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
                .addContainerGap())
        );
        centerLayout.setVerticalGroup(
            centerLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerLayout.createSequentialGroup()
                .add(pathSeparator, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pathLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(centerLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(pathField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(browseButton))
                .add(6, 6, 6)
                .add(logLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(logScrollPane, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(16, Short.MAX_VALUE))
        );

        getContentPane().add(centerPanel, BorderLayout.CENTER);

        pack();
    }

    /**
     * The close callback runs only when isExecutando is false, so closing during a run does not
     * report a close.
     */
    private void onWindowClosed(java.awt.event.WindowEvent evt) {
        if (closeCallback != null) {
            if (!isExecutando()) {
                closeCallback.acao();
            }
        }
    }

    private void onBrowseClicked(java.awt.event.ActionEvent evt) {
        chooseDirectory();
    }

    /**
     * With no worker the button closes the dialog. During an export it only cancels, and the
     * dialog stays open with the cancellation shown in the log.
     */
    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        if (worker == null) {
            closeDialog();
        } else {
            worker.interrupt();
        }
    }

    private void onExportClicked(java.awt.event.ActionEvent evt) {
        startExport();
    }

    @Override
    public void eventoF5() {
        closeDialog();
    }

    @Override
    public void eventoF6() {
        startExport();
    }

    public RetentionExportDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds the components before storing acesso, then centres the dialog on the screen using its
     * packed size; a 1366-wide screen and a 340-wide dialog give x = (1366 - 340) / 2 = 513.
     */
    public RetentionExportDialog(Acesso acesso, Window parent) {
        super(parent, true);
        initComponents();
        this.acesso = acesso;

        Dimension d = getToolkit().getScreenSize();

        setLocation((int) (d.getWidth() - getSize().getWidth()) / 2,
                (int) (d.getHeight() - getSize().getHeight()) / 2);

        pathField.setText("c:\\ ");
        pathField.setSelectionStart(0);
        pathField.requestFocus();
    }

    private void closeDialog() {
        dispose();
    }

    private void startExport() {

        // The path is read when the export is clicked, so edits to the field during a run do not
        // change the target file.
        basePath = pathField.getText();

        // A click while worker is set does nothing.
        if (worker == null) {
            worker = new Thread() {
                @Override
                public void start() {
                    exportButton.setEnabled(false);
                    progressBar.setVisible(true);
                    if (startCallback != null) {
                        startCallback.acao();
                    }
                    super.start();
                }

                @Override
                public void run() {

                    try {
                        writeExport();
                    } finally {
                        // After a cancel, interrupt has already cleared worker and reset the
                        // controls, so this block resets them only for runs that ended on their
                        // own; the finish callback below runs in both cases.
                        if (worker == this) {
                            progressBar.setVisible(false);
                            exportButton.setEnabled(true);
                            // The dialog is shown again after every run that was not cancelled,
                            // whether it ended normally or by exception.
                            setVisible(true);
                            worker = null;
                        }
                        if (finishCallback != null) {
                            finishCallback.acao();
                        }
                    }
                }

                // Reached through pararProcesso and Cancel. Clearing worker makes isExecutando
                // false, and the buttons and bar are reset.
                @Override
                public void interrupt() {
                    super.interrupt();
                    // Clearing worker makes the loop in writeExport fail its next check, so it
                    // stops after the row in progress, closes the file and skips the success
                    // message.
                    worker = null;
                    exportButton.setEnabled(true);
                    progressBar.setVisible(false);
                    appendLog("");
                    appendLog("------------------------------------------------------");
                    appendLog("Exportação cancelada.");
                }
            };

            worker.start();
        }
    }

    private void writeExport() {

        // Echoes the main query to standard output before running it.
        System.out.println(sqlText);
        appendLog("------------------------------------------------------");
        appendLog("Executando.");

        // The main query runs once, before the output file is opened.
        EddyDataSource.Query query = acesso.newQuery(sqlText);

        FileOutputStream outputStream = null;
        try {
            // Abre o arquivo de saída para escrita, sobrescrevendo o conteúdo
            outputStream = new java.io.FileOutputStream(outputFile(), false);
        } catch (FileNotFoundException ex) {
            // If the file cannot be opened, nothing is written and the method returns; the
            // worker's finally block still resets the controls.
            Logger.getLogger(RetentionExportDialog.class.getName()).log(Level.SEVERE, null, ex);
            appendLog("");
            appendLog("------------------------------------------------------");
            appendLog("Erro " + ex + ".Tente outro diretório.");
            return;
        }

        PrintWriter printWriter = new PrintWriter(outputStream);

        // Header and data rows share the same column widths of 16, 65, 19, 19, 19, 18 and 18
        // characters, 174 in all, each row ending in a newline.
        printWriter.print(Util.Texto.alinharEsquerda("CPF/CNPJ", 16));
        printWriter.print(Util.Texto.alinharEsquerda("Fornecedor", 65));
        printWriter.print(Util.Texto.alinharDireita("PIS", 19));
        printWriter.print(Util.Texto.alinharDireita("Liquidação", 19));
        printWriter.print(Util.Texto.alinharDireita("Valor Irenda", 19));
        printWriter.print(Util.Texto.alinharDireita("Valor INSS", 18));
        printWriter.print(Util.Texto.alinharDireita("Mês", 18));
        printWriter.print("\n");

        appendLog("------------------------------------------------------");
        appendLog("Gerando TXT.\n");

        // Number of progress marks on the current log line.
        int curComp = 0;

        // Percorre os fornecedores retornados pela consulta
        while (worker == Thread.currentThread() && query.next()) {
            try {

                // Each row adds one "#" to the log, and after 46 marks a newline starts a new
                // line, so 100 rows give two lines of 46 marks and a third of 8.
                if (curComp == 46) {
                    appendText("\n");
                    curComp = 0;
                }

                appendText("#");
                curComp++;

                // Settlement sum for this supplier and month. Rows whose sum is not above zero
                // write nothing to the file, though they still add a progress mark.
                double LIQ = queryTotalSettlement(query.getString("ID_FORNECEDOR"),query.getInt("mes"));

                if(LIQ > 0.00){

                // Retention totals; by column order the 'O' total fills "Valor Irenda" and the 'E'
                // total fills "Valor INSS".
                double OR = queryRetentionOther(query.getString("ID_FORNECEDOR"),query.getInt("mes"));
                double PAGAR = queryRetentionPayable(query.getString("ID_FORNECEDOR"),query.getInt("mes"));

                printWriter.print(Util.Texto.alinharEsquerda(query.getString("CPF_CNPJ"),16));
                printWriter.print(Util.Texto.alinharEsquerda(query.getString("NOME"),65));

                // An empty PIS writes a blank 19-character column so the later columns stay
                // aligned.
                if(!query.getString("PIS").equals("")){
                    printWriter.print(Util.Texto.alinharDireita(query.getString("PIS"),19));
                }else{
                    printWriter.print(Util.Texto.alinharDireita("",19));

                }

                printWriter.print(Util.Texto.alinharDireita(LIQ,19));

                if(LIQ > 0.00){
                        printWriter.print(Util.Texto.alinharDireita(OR,19));
                        printWriter.print(Util.Texto.alinharDireita(PAGAR,18));
                }else{
                        printWriter.print(Util.Texto.alinharDireita(0,19));
                        printWriter.print(Util.Texto.alinharDireita(0,18));
                }
                
                // The month number from the main query fills the last column.
                printWriter.print(Util.Texto.alinharDireita(query.getInt("mes"),18));
                printWriter.print("\n");
                }                

            } catch (Exception e) {
                // A failure on any row is logged and rethrown unchecked, which ends the worker's
                // run; the finally block in run then resets the controls and calls the finish
                // callback.
                appendLog("");
                appendLog("------------------------------------------------------");
                appendLog("Erro " + e);
                throw new RuntimeException(e);
            }

        }

        // Closing the writer flushes the buffered rows to the file.
        printWriter.close();

        // After a cancel the file keeps the rows written so far, and no success message is shown.
        if (worker != Thread.currentThread()) {
            return;
        }

        appendLog("");
        appendLog("------------------------------------------------------");
        appendLog("CONCLUIDO COM SUCESSO.");

        // The completion message is shown from the worker thread, after the log entry.
        Util.mensagemInformacao("CONCLUIDO COM SUCESSO");

    }

    private void appendLog(String line) {
        // Inserting at the current document length appends the line and its newline; for that
        // offset the exception does not arise, and it is ignored.
        Document doc = logArea.getDocument();
        try {
            doc.insertString(doc.getLength(), line + "\n", null);
        } catch (BadLocationException e) {
        }
    }

    private void appendText(String txt) {
        // Moving the caret to the end keeps the newest progress marks scrolled into view.
        logArea.append(txt);
        logArea.setCaretPosition(logArea.getText().length());
    }

    private void chooseDirectory() {

        // Browsing starts at the root of drive C.
        JDirectoryChooser dir = new JDirectoryChooser("c:\\");

        dir.setVisible(true);

        // Only an approved choice replaces the field text; cancelling the chooser leaves the typed
        // path as it was.
        if (dir.showOpenDialog(dir) == JDirectoryChooser.APPROVE_OPTION) {
            String str_base = dir.getSelectedFile().getAbsoluteFile().toString();
            pathField.setText(str_base);
        }

    }

    @Override
    public void pararProcesso() {
        // Cancels the running export through the worker's interrupt override, then disposes the
        // dialog.
        worker.interrupt();
        closeDialog();
    }

    @Override
    public boolean isExecutando() {
        // Running means a worker exists and has not been interrupted.
        return (worker != null && !worker.isInterrupted());
    }

    @Override
    public int getProgresso() {
        // -1 reports no numeric progress, which matches the indeterminate bar.
        return -1;
    }

    @Override
    public void iniciarProcesso() {
        // Exports start only from the dialog's button or F6, so this entry point rejects the call.
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    @Override
    public String getDescricao() {
        return "Exportando Arquivo Judiciario";
    }

    @Override
    public void exibirJanelaProcesso() {
        // Shows the dialog again; the worker's finally block does the same after a run that was
        // not cancelled.
        setVisible(true);

    }

    public Callback getFinishCallback() {
        return finishCallback;
    }

    /**
     * Called at the end of every run, cancelled or not, on the worker thread.
     */
    public void setFinishCallback(Callback action) {
        this.finishCallback = action;
    }

    public Callback getCloseCallback() {
        return closeCallback;
    }

    /**
     * Called from windowClosed only when no export is running.
     */
    public void setCloseCallback(Callback action) {
        this.closeCallback = action;
    }

    public Callback getStartCallback() {
        return startCallback;
    }

    /**
     * Called on the thread that starts the export, before the worker thread begins.
     */
    public void setStartCallback(Callback action) {
        this.startCallback = action;
    }

    /**
     * Sums settlement values for the supplier's commitments dated in the given month of
     * AccountingDialogs.exercicio, limited to the current AccountingDialogs.ConfigData. An empty id returns 0 without
     * querying. The id is inserted unquoted, so it must be numeric text.
     */
    private double queryTotalSettlement(String idFornecedor, int mes) {

        if (idFornecedor.length() == 0) {
            return 0;
        }

        // Month and year are taken from the liquidation date, not the commitment's, so a
        // commitment from another month counts if it was settled in this one.
        String VALOR = "SELECT SUM(L.VALOR) AS TOTAL\n"
                + "from CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE  E.ID_FORNECEDOR = " + idFornecedor + "\n"
                + "and extract(month from l.DATA) = " + mes + "\n"
                + "and extract(year from l.DATA) = " + AccountingDialogs.exercicio + "\n"
                + "and e.id_orgao = '" + AccountingDialogs.ConfigData.idOrgao + "' ";

        EddyDataSource.Query query  = acesso.newQuery(VALOR);

        // SUM yields a single row, so only the first is read; a query with no row gives 0.
        if (query.next()) {
            return query.getDouble("TOTAL");
        } 

        return 0;
    }

    /**
     * Sums retentions on the supplier's settlements dated in the given month and exercicio whose
     * extra card has type 'O' and whose plan account is in a fixed list. An empty id returns 0
     * without querying.
     */
    private double queryRetentionOther(String idFornecedor, int mes) {

        if (idFornecedor.length() == 0) {
            return 0;
        } 

        String FICHA = "\nWHERE F.TIPO_FICHA = 'O' AND P.ID_PLANO IN ('411120431', '411120434')";

        // When exercicio reaches the threshold in this check, the two-account filter is replaced
        // by a single account.
        if (AccountingDialogs.exercicio >= 2013) {
            FICHA = "\nWHERE F.TIPO_FICHA = 'O' AND P.ID_PLANO IN ('411210300')";
        }        
        
        // The extra card is matched on the retention's id, organ, exercise and card type, and the
        // liquidation date sets month and year; this query has no separate id_orgao condition.
        String RETENCAO = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + FICHA
                + "\nAND E.ID_FORNECEDOR = " + idFornecedor + "\n"
                + "and extract(month from l.DATA) = " + mes + "\n"
                + "and extract(year from l.DATA) = " + AccountingDialogs.exercicio;

        EddyDataSource.Query query = acesso.newQuery(RETENCAO);

        if (query.next()) {
            return query.getDouble("TOTAL");
        } 

        return 0;

    }
    
        /**
         * Same query shape as queryRetentionOther, but with card type 'E' and a different account
         * list; its total fills the "Valor INSS" column. An empty id returns 0 without querying.
         */
        private double queryRetentionPayable(String idFornecedor, int mes) {

        if (idFornecedor.length() == 0) {
            return 0;
        }

        String FICHA = "\nWHERE F.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')";

        // Same threshold switch as in queryRetentionOther, here to a single 'E' account.
        if (AccountingDialogs.exercicio >= 2013) {
            FICHA = "\nWHERE F.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('218810102')";
        }

        String RETENCAO = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + FICHA
                + "\nAND E.ID_FORNECEDOR = " + idFornecedor + "\n"
                + "and extract(month from l.DATA) = " + mes + "\n"
                + "and extract(year from l.DATA) = " + AccountingDialogs.exercicio;

        EddyDataSource.Query query = acesso.newQuery(RETENCAO);

        // The first row's TOTAL is the result; a query with no row gives 0.
        if (query.next()) {
            return query.getDouble("TOTAL");
        } 
        
        return 0;

    }    

    /**
     * Joins with a forward slash, so a basePath of "C:\dados" gives "C:\dados/retencao.txt". The
     * path is meaningful once startExport has set basePath.
     */
    public File outputFile() {
        return new File(basePath + "/retencao.txt");
    }

    /**
     * Must be called before an export starts; writeExport passes this text to acesso.newQuery.
     */
    public void setSqlText(String text) {
        sqlText = text;
    }
}
