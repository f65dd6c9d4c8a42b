/*
 * Shows a dialog that exports accounting data for one quadrimestre into a folder, running the
 * export on a worker thread. The Acesso constructor reads the tribunal id and derives the default
 * folder. The export button or F6 calls runExport, which starts a worker only while exportThread
 * is null. The worker builds a GalvitoExporter and runs every step or the one chosen in the item
 * combo, and its finally block restores the UI and clears exportThread. Cancel interrupts the
 * worker, and the Processo methods let an outside caller query, stop, show and observe the export
 * through three callbacks.
 */
package app.galvito;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.TermoCaixaDialog;

import eddydata.Processo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class GalvitoExportDialog extends HotkeyDialog implements Processo {
    // F - Atributos
    private JButton exportButton;
    private JButton browseButton;
    private JCheckBox retificadoraCheckBox;
    private JButton cancelButton;
    private JLabel titleLabel;
    private JLabel pathHintLabel;
    private JLabel quadrimestreLabel;
    private JLabel itemLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JScrollPane logScrollPane;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JToggleButton printButton;
    private JLabel pathLabel;
    private JLabel logLabel;
    private JProgressBar progressBar;
    private JPanel contentPanel;
    private JTextField pathField;
    /**
     * Its selected index picks the branch of the switch in run, so item positions must line up
     * with the case numbers there.
     */
    private JComboBox itemComboBox;
    private JTextArea logArea;
    private JComboBox quadrimestreComboBox;
    /**
     * Written by the worker at the start of each run as the quadrimestre combo index plus one,
     * giving 1 to 4.
     */
    private int quadrimestre;
    /**
     * Database access used by the tribunal query in the constructor, and passed to every exporter
     * and to the cash term dialog.
     */
    private Acesso acesso;
    /**
     * ID_TRIBUNAL of the configured organ, read once in the constructor. It becomes a folder in
     * the default path and is passed to the exporter.
     */
    private String tribunalId;
    /**
     * Null while idle, non-null while an export is running. The finally block of run resets it to
     * null, and runExport only starts a new thread when it is null.
     */
    private Thread exportThread;
    /**
     * Called from the worker thread at the end of every run, after exportThread is cleared, so
     * isExecutando is already false inside it.
     */
    private Callback finishCallback;
    /**
     * Called from windowClosed only when no export is running, so closing the window during an
     * export does not fire it.
     */
    private Callback closeCallback;
    /**
     * Called on the thread that invokes runExport, inside start, before the worker thread begins.
     */
    private Callback startCallback;

    /**
     * Builds three regions: a header at north, fields and log at center, and buttons with the
     * progress bar at south. It wires each control to its handler, and the closing pack fixes the
     * size that the constructor uses to center the window.
     */
    private void initComponents() {
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        pathHintLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        exportButton = new JButton();
        bottomSeparator = new JSeparator();
        progressBar = new JProgressBar();
        contentPanel = new JPanel();
        topSeparator = new JSeparator();
        pathLabel = new JLabel();
        pathField = new JTextField();
        logLabel = new JLabel();
        browseButton = new JButton();
        logScrollPane = new JScrollPane();
        logArea = new JTextArea();
        quadrimestreComboBox = new JComboBox();
        quadrimestreLabel = new JLabel();
        itemComboBox = new JComboBox();
        itemLabel = new JLabel();
        printButton = new JToggleButton();
        retificadoraCheckBox = new JCheckBox();

        // Disposing rather than hiding makes windowClosed fire, and that event is where
        // closeCallback is run.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Exportar Galvito");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                onWindowClosed(evt);
            }
        });

        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("EXPORTAR TCE-PA");

        pathHintLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        pathHintLabel.setText("Digite o caminho a exportar");

        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(pathHintLabel))
                .addContainerGap(399, Short.MAX_VALUE))
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(titleLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pathHintLabel)
                .add(15, 15, 15))
        );
        getContentPane().add(headerPanel, BorderLayout.NORTH);

        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new java.awt.BorderLayout());

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClick(evt);
            }
        });

        exportButton.setFont(new java.awt.Font("Dialog", 0, 12));
        exportButton.setMnemonic('O');
        exportButton.setText("F6 - Exportar");
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExportClick(evt);
            }
        });

        bottomSeparator.setForeground(new java.awt.Color(183, 206, 228));

        // No step count is tracked, so the bar only animates. It stays hidden until a worker
        // starts.
        progressBar.setIndeterminate(true);
        progressBar.setVisible(false);

        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(bottomSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 572, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(progressBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(exportButton)
                .addContainerGap())
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(bottomSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(exportButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(cancelButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(progressBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        footerPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        contentPanel.setBackground(new java.awt.Color(250, 250, 250));

        topSeparator.setBackground(new java.awt.Color(239, 243, 231));
        topSeparator.setForeground(new java.awt.Color(183, 206, 228));

        pathLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        pathLabel.setText("Informe Caminho:");

        pathField.setFont(new java.awt.Font("Dialog", 0, 11));

        logLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        logLabel.setText("Log:");

        browseButton.setText("...");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBrowseClick(evt);
            }
        });

        logScrollPane.setEnabled(false);

        logArea.setColumns(20);
        // The user cannot edit the log. Text arrives through the exporter, which receives this
        // area, and through appendLog.
        logArea.setEditable(false);
        logArea.setFont(new java.awt.Font("Dialog", 0, 10));
        logArea.setLineWrap(true);
        logArea.setRows(5);
        logArea.setWrapStyleWord(true);
        logScrollPane.setViewportView(logArea);

        quadrimestreComboBox.setFont(new java.awt.Font("Dialog", 0, 11));

        quadrimestreLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        quadrimestreLabel.setText("Quadrimestre");

        itemComboBox.setFont(new java.awt.Font("Dialog", 0, 11));
        // Positions matter because run switches on the selected index. Index 0 runs the full
        // sequence, and 1 to 4 run identification, resource sources, units and officers on their
        // own.
        itemComboBox.setModel(new DefaultComboBoxModel(new String[] {"Todos os arquivos", "Identificação das Informações", "Fontes de recurso", "Unidades orçamentarias", "Ordenadores/Contadores" }));
        itemComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onItemChanged(evt);
            }
        });

        itemLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        itemLabel.setText("Item:");

        printButton.setBackground(new Color(255, 255, 255));
        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        printButton.setText("Imprimir Termo de Caixa");
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrintClick(evt);
            }
        });

        retificadoraCheckBox.setBackground(new java.awt.Color(250, 250, 250));
        retificadoraCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
        retificadoraCheckBox.setText("Retificadora");

        org.jdesktop.layout.GroupLayout contentPanelLayout = new org.jdesktop.layout.GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(contentPanelLayout.createSequentialGroup()
                        .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup()
                                .add(pathField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(browseButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(6, 6, 6))
                            .add(pathLabel))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(quadrimestreComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 102, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(quadrimestreLabel))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))
                    .add(contentPanelLayout.createSequentialGroup()
                        .add(logLabel)
                        .add(327, 327, 327)))
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(retificadoraCheckBox)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(itemComboBox, 0, 198, Short.MAX_VALUE)
                        .add(itemLabel)))
                .addContainerGap())
            .add(topSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 572, Short.MAX_VALUE)
            .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(printButton)
                .addContainerGap(397, Short.MAX_VALUE))
            .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(logScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE)
                .addContainerGap())
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
                .add(topSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(quadrimestreLabel)
                    .add(pathLabel)
                    .add(itemLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(quadrimestreComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(itemComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pathField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(browseButton))
                .add(6, 6, 6)
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(logLabel)
                    .add(retificadoraCheckBox))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(logScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(printButton)
                .addContainerGap())
        );
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        pack();
    }

    private void onPrintClick(ActionEvent evt) {
        openCashTermDialog();
    }

    /**
     * During an export isExecutando is true, so closing the window then skips closeCallback. In
     * that case finishCallback from the worker is the only end signal.
     */
    private void onWindowClosed(WindowEvent evt) {
        if (this.closeCallback != null && !isExecutando()) {
            this.closeCallback.acao();
        }
    }

    private void onItemChanged(ActionEvent evt) {
    }

    private void onBrowseClick(ActionEvent evt) {
        chooseDirectory();
    }

    /**
     * When idle or already cancelled this closes the dialog. While exporting it only interrupts,
     * and the dialog stays open to show the cancellation message in the log.
     */
    private void onCancelClick(ActionEvent evt) {
        if (!isExecutando())
            closeDialog();
        else {
            exportThread.interrupt();
        }
    }

    private void onExportClick(ActionEvent evt) {
        runExport();
    }

    /**
     * Unlike the Cancel button, F5 disposes the dialog without interrupting a running worker.
     */
    public void eventoF5() {
        closeDialog();
    }

    /**
     * Takes the same path as the export button, so runExport ignores the key while a worker
     * exists.
     */
    public void eventoF6() {
        runExport();
    }

    // F - Construtores

    /**
     * Construtor
     * 
     * @param parent
     * @param modal
     */
    public GalvitoExportDialog(java.awt.Frame parent, boolean modal) {
        // Builds no components and loads no data. The rest of the dialog is set up only by the
        // Acesso constructor.
        super(parent, modal);
    }

    /**
     * Construtor
     * 
     * @param acesso
     */
    public GalvitoExportDialog(Acesso acesso) {
        // Gives the dialog no owner and makes it non-modal. The cast selects the same (Frame,
        // boolean) superclass constructor that the other constructor uses.
        super((Frame) null, false);

        this.acesso = acesso;

        // Must come first: the centering below reads the packed size, and the later steps fill
        // components created here.
        initComponents();

        Dimension dimensao = this.getToolkit().getScreenSize();
        // Centers the dialog on screen. A 1280x1024 screen and a 600x400 dialog give the location
        // (340, 312), and the int cast binds before the division by 2.
        this.setLocation((int) (dimensao.getWidth() - this.getSize().getWidth()) / 2, (int) (dimensao.getHeight() - this.getSize().getHeight()) / 2);

        populateQuadrimestres();

        // The organ id comes from the shared configuration, is quoted by Util.quotarStr and is
        // concatenated into the SQL. Only the first column of the first row is read.
        EddyDataSource.Query query = acesso.newQuery("SELECT ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
        query.next();
        this.tribunalId = query.getString(1);

        // Builds the default folder. With exercicio E and tribunal id T the field reads
        // c:\GalvitoE\T\Importar, since each "\\" literal is one backslash.
        pathField.setText("c:\\Galvito" + AccountingDialogs.exercicio + "\\" + tribunalId + "\\Importar");
        pathField.setSelectionStart(0);
        pathField.requestFocus();
    }

    /**
     * Order matters: run turns the selected index into the quadrimestre number, so the first entry
     * yields 1 and the fourth yields 4.
     */
    private void populateQuadrimestres() {
        quadrimestreComboBox.addItem("1o. Quadrimestre");
        quadrimestreComboBox.addItem("2o. Quadrimestre");
        quadrimestreComboBox.addItem("3o. Quadrimestre");
        quadrimestreComboBox.addItem("4o. Quadrimestre");
    }

    /**
     * dispose triggers windowClosed, which decides whether closeCallback runs.
     */
    private void closeDialog() {
        this.dispose();
    }

    /**
     * Does nothing while a worker exists. Otherwise it creates a Thread subclass that does UI
     * setup in start, the export in run and the cancel message in interrupt, then starts it.
     */
    private void runExport() {
        if (this.exportThread == null) {
            this.exportThread = new Thread() {
                @Override
                public void start() {
                    exportButton.setEnabled(false);
                    progressBar.setVisible(true);
                    if (startCallback != null)
                        startCallback.acao();
                    super.start();
                }

                @Override
                public void run() {
                    try {
                        // Read on the worker thread; combo index 0 to 3 becomes quadrimestre 1 to
                        // 4.
                        quadrimestre = quadrimestreComboBox.getSelectedIndex() + 1;

                        // The exporter gets the log area itself and writes its messages there. The
                        // folder is read from the field at this moment, so edits made after the
                        // start do not affect this run.
                        GalvitoExporter exporter = new GalvitoExporter(logArea, acesso, pathField.getText(), quadrimestre, AccountingDialogs.exercicio, tribunalId);

                        System.out.println(itemComboBox.getSelectedIndex());
                        // Index 0 runs every step in a fixed order, and any other matched index
                        // runs a single step. An index with no case runs nothing, and the finally
                        // block still resets the dialog.
                        switch (itemComboBox.getSelectedIndex()) {
                            case 0:
                                // When the credit consistency check fails, break leaves the switch
                                // before any file step, so the full run exports nothing.
                                if (!exporter.checkCreditConsistency())
                                    break;

                                // Steps run in this order. An exception from one skips the rest
                                // and propagates out of run after the finally block.
                                exporter.exportIdentification();
                                exporter.exportResourceSources();
                                exporter.exportUnits();
                                exporter.exportBudgetRevenue();
                                exporter.exportPrograms();
                                exporter.exportActions();
                                exporter.exportAppropriations();
                                exporter.exportForecastRevenue();
                                exporter.exportBudgetRevenueRelations();
                                exporter.exportExtraRevenueRelations();
                                exporter.exportExtraExpenseRelations();
                                exporter.exportBankAccounts();
                                exporter.exportBudgetUpdates();
                                exporter.exportEmpenhos();
                                exporter.exportDecrees();
                                exporter.exportReversals();
                                exporter.exportLiquidations();
                                exporter.exportPayments();
                                exporter.exportRetentions();
                                exporter.exportBudgetRevenueTotals();
                                exporter.exportExtraRevenue();
                                exporter.exportExtraExpense();
                                exporter.exportTransfersReceived();
                                exporter.exportTransfersGranted();
                                exporter.exportRestosCancellations();
                                exporter.exportRestosPayments();
                                exporter.exportRestosRetentions();
                                exporter.exportBankReconciliation();
                                exporter.exportInitialBalances();
                                exporter.exportMonthlyBalances();
                                exporter.exportJournals();
                                exporter.exportSuppliers();
                                exporter.exportOfficers();
                                exporter.exportWorks();
                                break;
                            case 1:
                                exporter.exportIdentification();
                                break;
                            case 2:
                                exporter.exportResourceSources();
                                break;
                            case 3:
                                exporter.exportUnits();
                                break;
                            case 4:
                                exporter.exportOfficers();
                                break;
                            case 5:
                                exporter.exportActions();
                                break;
                            case 6:
                                exporter.exportAppropriations();
                                break;
                            case 7:
                                exporter.exportForecastRevenue();
                                break;
                            case 8:
                                exporter.exportBudgetRevenueRelations();
                                break;
                            case 9:
                                exporter.exportExtraRevenueRelations();
                                break;
                            case 10:
                                exporter.exportExtraExpenseRelations();
                                break;
                            case 11:
                                exporter.exportBankAccounts();
                                break;
                            case 12:
                                exporter.exportBudgetUpdates();
                                break;
                            case 13:
                                exporter.exportEmpenhos();
                                break;
                            case 14:
                                exporter.exportDecrees();
                                break;
                            case 15:
                                exporter.exportReversals();
                                break;
                            case 16:
                                exporter.exportLiquidations();
                                break;
                            case 17:
                                exporter.exportPayments();
                                break;
                            case 18:
                                exporter.exportRetentions();
                                break;
                            case 19:
                                exporter.exportBudgetRevenueTotals();
                                break;
                            case 20:
                                exporter.exportExtraRevenue();
                                break;
                            case 21:
                                exporter.exportExtraExpense();
                                break;
                            case 22:
                                exporter.exportTransfersReceived();
                                break;
                            case 23:
                                exporter.exportTransfersGranted();
                                break;
                            case 24:
                                exporter.exportRestosCancellations();
                                break;
                            case 25:
                                exporter.exportRestosPayments();
                                break;
                            case 26:
                                exporter.exportRestosRetentions();
                                break;                                
                            case 27:
                                exporter.exportBankReconciliation();
                                break;    
                            case 28:
                                exporter.exportInitialBalances();
                                break;
                            case 29:
                                exporter.exportMonthlyBalances();
                                break;
                            case 30:
                                exporter.exportJournals();
                                break;

                            case 31:
                                exporter.exportSuppliers();
                                break;

                            case 33:
                                exporter.exportOfficers();
                                break;
                            case 34:
                                exporter.exportWorks();
                                break;
                        }
                    } finally {
                        progressBar.setVisible(false);
                        exportButton.setEnabled(true);
                        // Shows the dialog again when the worker ends, so a window hidden or
                        // closed during the export reappears with its log.
                        setVisible(true);
                        // Cleared before finishCallback, so isExecutando is false inside that
                        // callback and runExport will accept a new start.
                        exportThread = null;
                        if (finishCallback != null)
                            finishCallback.acao();
                    }
                }

                @Override
                public void interrupt() {
                    super.interrupt();
                    // The field and the export button are reset by the finally block of run, once
                    // the worker has actually left, so no second export can start before that.
                    progressBar.setVisible(false);
                    // A blank line and a separator set the cancel message apart from the
                    // exporter's output.
                    appendLog("");
                    appendLog("------------------------------------------------------");
                    appendLog("Exportação cancelada.");
                }
            };
            this.exportThread.start();
        }
    }

    /**
     * Appends one line at the end of the log document. The offset from getLength is always a valid
     * insert position, so the caught exception is not expected here.
     */
    private void appendLog(String message) {
        Document document = logArea.getDocument();
        try {
            document.insertString(document.getLength(), message + "\n", null);
        } catch (BadLocationException e) {
        }
    }

    // F - Métodos auxiliares
    private void chooseDirectory() {
        // Opens at the root of drive C. Only an approved choice replaces the path, so cancelling
        // keeps the current text.
        JDirectoryChooser seleciona = new JDirectoryChooser("c:\\");

        seleciona.setVisible(true);
        int retorno = seleciona.showOpenDialog(seleciona);

        if (retorno == JFileChooser.APPROVE_OPTION) {
            // Takes the absolute path of the chosen directory; choosing a folder named Saida under
            // c:\ gives c:\Saida.
            String caminho = seleciona.getSelectedFile().getAbsoluteFile().toString();
            pathField.setText(caminho);
        }
    }

    /**
     * Opens the cash term dialog with the same database access, centered over this one. It does
     * not depend on any running export.
     */
    private void openCashTermDialog() {
        TermoCaixaDialog termoCaixaDialog = new TermoCaixaDialog(acesso);
        termoCaixaDialog.setLocationRelativeTo(this);
        termoCaixaDialog.setVisible(true);
    }

    /**
     * Because interrupt marks the worker as interrupted, isExecutando is already false when
     * windowClosed fires after dispose. closeCallback therefore runs on this path.
     */
    public void pararProcesso() {
        this.exportThread.interrupt();
        closeDialog();
    }

    /**
     * True only while a worker exists and is not flagged as interrupted. After one Cancel click
     * the flag is set and this turns false while the worker may still be finishing, so a second
     * Cancel click closes the dialog.
     */
    public boolean isExecutando() {
        return this.exportThread != null && !this.exportThread.isInterrupted();
    }

    /**
     * No progress is measured, so -1 is returned instead of a value; the dialog's own bar is
     * indeterminate.
     */
    public int getProgresso() {
        return -1;
    }

    /**
     * Exports start only from the export button or F6, through runExport. Starting one through
     * this interface method throws.
     */
    public void iniciarProcesso() {
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    public String getDescricao() {
        return "Exportando TCE-PA";
    }

    /**
     * Shows the dialog again, for example after it was closed while an export kept running.
     */
    public void exibirJanelaProcesso() {
        setVisible(true);
    }

    public Callback getFinishCallback() {
        return finishCallback;
    }

    /**
     * Read in the finally block at the end of each run, so a callback set while an export runs
     * still fires when it ends.
     */
    public void setFinishCallback(Callback finishCallback) {
        this.finishCallback = finishCallback;
    }

    public Callback getCloseCallback() {
        return closeCallback;
    }

    /**
     * Read when the window closes, after dispose.
     */
    public void setCloseCallback(Callback closeCallback) {
        this.closeCallback = closeCallback;
    }

    public Callback getStartCallback() {
        return startCallback;
    }

    /**
     * Read in start, so it must be set before runExport to fire for that export.
     */
    public void setStartCallback(Callback startCallback) {
        this.startCallback = startCallback;
    }
}
