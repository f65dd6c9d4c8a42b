/*
 * Lets the user choose a month, a target folder and either one data file or all of them, then runs
 * the accounting export on a background thread while the dialog shows an indeterminate progress
 * bar and a text log. The constructor reads the organ's tribunal ID and the fiscal year to prefill
 * the folder and to add entries to the item list. The Exportar button or F6 creates the worker,
 * whose run method maps the item combo's index onto one exporter call, or onto all of them for
 * index 0. The workerThread field is the shared state: a non-null value blocks a second start, the
 * worker's overridden interrupt clears it, and isExecutando, onCancelarClick and onWindowClosed
 * all read it. Start, end and close are reported through the onInicio, onFim and onFechar
 * callbacks.
 */
package app.exportacao;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.TermoCaixaDialog;
import contabil.AccountingDialogs;

import eddydata.Processo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog that exports the accounting data of one month to Galvito files in a chosen folder. It also
 * acts as a Processo, so the export can be watched and stopped from outside. Up to 2008 the work
 * goes to GalvitoExport, and from 2009 on to ContabilExporter. Only one export runs at a time, on
 * workerThread.
 */
public class GalvitoExportDialog extends HotkeyDialog implements Processo {

    private JButton btnExportar;
    private JButton btnBrowse;
    private JButton btnCancelar;
    private JLabel lblTitulo;
    private JLabel lblCaminhoDica;
    private JLabel lblMes;
    private JLabel lblItem;
    private JLabel lblLogo;
    private JPanel headerPanel;
    private JPanel southPanel;
    private JPanel buttonPanel;
    private JScrollPane logScroll;
    private JSeparator separatorTop;
    private JSeparator separatorBottom;
    private JToggleButton btnImprimirTermo;
    private JLabel lblInformeCaminho;
    private JLabel lblLog;
    private JProgressBar progressBar;
    private JPanel mainPanel;
    private JTextField txtCaminho;
    private JComboBox cbItem;
    private JTextArea txtLog;
    private JComboBox cbMes;
    /**
     * Month number 1 to 12. The worker writes it from the month combo's index plus one just before
     * it calls an exporter, and nothing else here reads it.
     */
    private int mesSelecionado;
    private Acesso acesso;
    /**
     * ID_TRIBUNAL of the configured organ, read once in the constructor. It goes into the default
     * folder path and is passed to both exporters.
     */
    private String idTribunal;
    /**
     * Current export thread, or null when none runs. The worker's finally block and its overridden
     * interrupt both set it back to null, and iniciarExportacao starts nothing while it is
     * non-null.
     */
    private Thread workerThread;
    /**
     * The callbacks are optional, and each is checked for null before use. onFim runs on the
     * worker thread after every run, onInicio runs on the thread that starts the worker, and
     * onFechar runs when the window closes with no export running.
     */
    private Callback onFim;
    private Callback onFechar;
    private Callback onInicio;

    /**
     * Builds three regions of the content pane with swing-layout GroupLayout: the white header
     * with title and logo (NORTH), the path, month, item, log and cash-term button (CENTER), and
     * the progress bar with Cancelar and Exportar (SOUTH). It ends with pack, so the constructor
     * can center the dialog using the packed size.
     */
    private void initComponents() {

        headerPanel = new JPanel();
        lblTitulo = new JLabel();
        lblCaminhoDica = new JLabel();
        lblLogo = new JLabel();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        btnCancelar = new JButton();
        btnExportar = new JButton();
        separatorBottom = new JSeparator();
        progressBar = new JProgressBar();
        mainPanel = new JPanel();
        separatorTop = new JSeparator();
        lblInformeCaminho = new JLabel();
        txtCaminho = new JTextField();
        lblLog = new JLabel();
        btnBrowse = new JButton();
        logScroll = new JScrollPane();
        txtLog = new JTextArea();
        cbMes = new JComboBox();
        lblMes = new JLabel();
        cbItem = new JComboBox();
        lblItem = new JLabel();
        btnImprimirTermo = new JToggleButton();

        // DISPOSE_ON_CLOSE makes closing the window fire windowClosed, and that event is how
        // onWindowClosed gets to run onFechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Exportar Galvito");
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                onWindowClosed(evt);
            }
        });

        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        // Font style 1 is Font.BOLD and 0 is Font.PLAIN, and these values are used the same way
        // throughout this method.
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("EXPORTAR GALVITO");

        lblCaminhoDica.setFont(new Font("Dialog", 0, 12));
        lblCaminhoDica.setText("Digite o caminho a exportar");

        // Both icons in this dialog are loaded from the classpath under /img.
        lblLogo.setIcon(new ImageIcon(getClass().getResource("/img/galvito.png")));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(headerPanelLayout
                                .createParallelGroup(GroupLayout.LEADING)
                                .add(headerPanelLayout
                                                .createSequentialGroup()
                                                .addContainerGap()
                                                .add(headerPanelLayout
                                                                .createParallelGroup(
                                                                        GroupLayout.LEADING)
                                                                .add(lblTitulo)
                                                                .add(lblCaminhoDica))
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED, 93,
                                                        Short.MAX_VALUE)
                                                .add(lblLogo).addContainerGap()));
        headerPanelLayout.setVerticalGroup(headerPanelLayout
                                .createParallelGroup(GroupLayout.LEADING)
                                .add(headerPanelLayout
                                                .createSequentialGroup()
                                                .addContainerGap()
                                                .add(headerPanelLayout
                                                                .createParallelGroup(
                                                                        GroupLayout.LEADING)
                                                                .add(lblLogo)
                                                                .add(headerPanelLayout
                                                                                .createSequentialGroup()
                                                                                .add(lblTitulo)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(lblCaminhoDica)))
                                                .addContainerGap()));

        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        southPanel.setPreferredSize(new Dimension(100, 50));
        southPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelarClick(evt);
            }
        });

        btnExportar.setFont(new Font("Dialog", 0, 12));
        btnExportar.setMnemonic('O');
        btnExportar.setText("F6 - Exportar");
        btnExportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExportarClick(evt);
            }
        });

        separatorBottom.setForeground(new Color(183, 206, 228));

        // Indeterminate, since this dialog keeps no count of progress (getProgresso returns -1).
        // It stays hidden until the worker's start override shows it.
        progressBar.setIndeterminate(true);
        progressBar.setVisible(false);

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(buttonPanelLayout
                                .createParallelGroup(GroupLayout.LEADING)
                                .add(separatorBottom, GroupLayout.DEFAULT_SIZE,
                                                541, Short.MAX_VALUE)
                                .add(
                                        GroupLayout.TRAILING,
                                        buttonPanelLayout
                                                        .createSequentialGroup()
                                                        .addContainerGap()
                                                        .add(progressBar,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        323,
                                                                        Short.MAX_VALUE)
                                                        .addPreferredGap(
                                                                        LayoutStyle.RELATED)
                                                        .add(btnCancelar)
                                                        .addPreferredGap(
                                                                        LayoutStyle.RELATED)
                                                        .add(btnExportar)
                                                        .addContainerGap()));
        buttonPanelLayout
                                .setVerticalGroup(buttonPanelLayout
                                                .createParallelGroup(
                                                        GroupLayout.LEADING)
                                                .add(buttonPanelLayout
                                                                .createSequentialGroup()
                                                                .add(separatorBottom, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(buttonPanelLayout
                                                                                .createParallelGroup(GroupLayout.TRAILING)
                                                                                .add(buttonPanelLayout
                                                                                                .createParallelGroup(GroupLayout.BASELINE)
                                                                                                .add(btnExportar, GroupLayout.DEFAULT_SIZE,
                                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                                Short.MAX_VALUE)
                                                                                                .add(btnCancelar,GroupLayout.DEFAULT_SIZE,
                                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                                Short.MAX_VALUE))
                                                                                .add(progressBar,GroupLayout.PREFERRED_SIZE,
                                                                                        24,GroupLayout.PREFERRED_SIZE))
                                                                .addContainerGap()));

        southPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(southPanel, java.awt.BorderLayout.SOUTH);

        mainPanel.setBackground(new Color(250, 250, 250));

        separatorTop.setBackground(new Color(239, 243, 231));
        separatorTop.setForeground(new Color(183, 206, 228));

        lblInformeCaminho.setFont(new Font("Dialog", 0, 11));
        lblInformeCaminho.setText("Informe Caminho:");

        txtCaminho.setFont(new Font("Dialog", 0, 11));

        lblLog.setFont(new Font("Dialog", 0, 11));
        lblLog.setText("Log:");

        btnBrowse.setText("...");
        btnBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBrowseClick(evt);
            }
        });

        logScroll.setEnabled(false);

        txtLog.setColumns(20);
        // Read-only for the user. The text comes from appendLog and from the exporters, which
        // receive this area in their constructors.
        txtLog.setEditable(false);
        txtLog.setFont(new Font("Dialog", 0, 10));
        txtLog.setLineWrap(true);
        txtLog.setRows(5);
        txtLog.setWrapStyleWord(true);
        logScroll.setViewportView(txtLog);

        cbMes.setFont(new Font("Dialog", 0, 11));

        lblMes.setFont(new Font("Dialog", 0, 11));
        lblMes.setText("Mês:");

        cbItem.setFont(new Font("Dialog", 0, 11));
        // Each entry's position is its selected index, and that index picks the switch case in
        // exportarGalvito and exportarGalvitoLegado, with index 0 meaning every file. Inserting or
        // reordering entries here shifts every later case. For years after 2008 the constructor
        // appends three more entries at indexes 35 to 37.
        cbItem.setModel(new DefaultComboBoxModel(new String[] {
            "Todos os arquivos",
            "Elenco Contábil",
            "Orçamento",
            "Unidades orçamentarias", 
            "Programas",
            "Ação",
            "Dotação",
            "Receita Prevista",
            "Relacionamento Receita Orçamentaria",
            "Relacionamento Receita Extra",
            "Relacionamento Despesa Extra",
            "Cadastro de Contas",
            "Atualização Orçamentaria", 
            "Decretos",
            "Empenhos", 
            "Estornos",
            "Liquidação",
            "Pagamentos",
            "Retenção",
            "Receita orçamentária",
            "Receita extra",
            "Despesa extra",
            "Transferência recebida",
            "Transferência concedida",
            "Cancelamento restos",
            "Pagamento restos",
            "Retenção de restos",
            "Conciliação bancária",
            "Saldo inicial",
            "Saldo mensal", 
            "Diário Financeiro/Lancto Contábil",
            "Fornecedores", 
            "Cadastro de Obra",
            "Início da Obra",
            "Situação da Obra"}));

        // The handler it calls is empty. The selected item is read only when an export actually
        // runs.
        cbItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCboItemChanged(evt);
            }
        });

        lblItem.setFont(new Font("Dialog", 0, 11));
        lblItem.setText("Item:");

        btnImprimirTermo.setBackground(new Color(255, 255, 255));
        btnImprimirTermo.setFont(new Font("Dialog", 0, 11));
        btnImprimirTermo.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        btnImprimirTermo.setText("Imprimir Termo de Caixa");
        // This is a toggle button, but only the click is used and its selected state is never
        // read.
        btnImprimirTermo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                onImprimirTermoClick(event);
            }
        });

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(mainPanelLayout
                .createParallelGroup(GroupLayout.LEADING)
                .add(mainPanelLayout
                        .createSequentialGroup().addContainerGap()
                        .add(mainPanelLayout
                                .createParallelGroup(GroupLayout.LEADING)
                                .add(mainPanelLayout
                                                .createSequentialGroup()
                                                .add(mainPanelLayout
                                                                .createParallelGroup(
                                                                        GroupLayout.LEADING)
                                                                .add(GroupLayout.TRAILING,
                                                                                mainPanelLayout
                                                                                                .createSequentialGroup()
                                                                                                .add(txtCaminho, GroupLayout.DEFAULT_SIZE,
                                                                                                        183,
                                                                                                        Short.MAX_VALUE)
                                                                                                .addPreferredGap(
                                                                                                        LayoutStyle.RELATED)
                                                                                                .add(btnBrowse,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        26,
                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                .add(6, 6, 6))
                                                                .add(lblInformeCaminho))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(mainPanelLayout
                                                                .createParallelGroup(GroupLayout.LEADING)
                                                                .add(cbMes,GroupLayout.PREFERRED_SIZE,
                                                                        102,GroupLayout.PREFERRED_SIZE)
                                                                .add(lblMes))
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(cbItem,0,182,
                                                                        Short.MAX_VALUE)
                                                                .add(lblItem)))
                                .add(lblLog))
                        .addContainerGap())
                .add(separatorTop,GroupLayout.DEFAULT_SIZE,
                        541,Short.MAX_VALUE)
                .add(mainPanelLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(btnImprimirTermo)
                        .addContainerGap(364,Short.MAX_VALUE))
                .add(mainPanelLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .add(logScroll,
                                                GroupLayout.DEFAULT_SIZE,
                                                517, Short.MAX_VALUE)
                                        .addContainerGap()));
        mainPanelLayout
                                .setVerticalGroup(mainPanelLayout
                                                .createParallelGroup(
                                                        GroupLayout.LEADING)
                                                .add(mainPanelLayout
                                                                .createSequentialGroup()
                                                                .add(separatorTop, GroupLayout.PREFERRED_SIZE, 11,
                                                                        GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                                                .add(lblMes)
                                                                .add(lblInformeCaminho)
                                                                .add(lblItem))
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                                                .add(cbMes,GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.PREFERRED_SIZE)
                                                                .add(cbItem,GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.PREFERRED_SIZE)
                                                                .add(txtCaminho,GroupLayout.PREFERRED_SIZE,
                                                                        21,GroupLayout.PREFERRED_SIZE)
                                                                .add(btnBrowse))
                                                                .add(6, 6, 6)
                                                                .add(lblLog)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(logScroll,GroupLayout.DEFAULT_SIZE,200,
                                                                        Short.MAX_VALUE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(btnImprimirTermo)
                                                                .addContainerGap()));

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes set above. The constructor's centering
        // relies on that packed size.
        this.pack();
    }

    /**
     * Opens the cash-term dialog. This does not depend on an export having run.
     */
    private void onImprimirTermoClick(ActionEvent event) {
        abrirTermoCaixa();
    }

    /**
     * Runs after dispose. onFechar fires only when no export is running, so closing through F5
     * during an export does not report a close.
     */
    private void onWindowClosed(WindowEvent evt) {

        if (onFechar != null && (!isExecutando()))
            onFechar.acao();
    }

    private void onCboItemChanged(java.awt.event.ActionEvent evt) {
    }

    private void onBrowseClick(java.awt.event.ActionEvent evt) {
        selecionarDiretorio();
    }

    /**
     * With no export running, Cancelar closes the dialog. During an export it only calls the
     * worker's overridden interrupt, which resets the buttons and logs the cancellation but leaves
     * the dialog open.
     */
    private void onCancelarClick(java.awt.event.ActionEvent evt) {
        if (workerThread == null)
            fecharJanela();
        else
            workerThread.interrupt();
    }

    private void onExportarClick(java.awt.event.ActionEvent evt) {
        iniciarExportacao();
    }

    /**
     * Matches the "F5 - Cancelar" label but, unlike the button, always disposes the dialog, even
     * during an export, and does not interrupt the worker. The worker's finally block later calls
     * setVisible(true) and shows the dialog again.
     */
    public void eventoF5() {
        this.fecharJanela();
    }

    /**
     * Takes the same path as the Exportar button, so pressing it again while an export runs does
     * nothing.
     */
    public void eventoF6() {
        this.iniciarExportacao();
    }

    /**
     * Only calls the superclass and never runs initComponents. No widgets are created, and acesso
     * and idTribunal stay null.
     */
    public GalvitoExportDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

    }

    /**
     * Creates a non-modal dialog with no parent. Order matters: initComponents must run first
     * because preencherMeses, the path text and the extra combo items all write into components it
     * creates, and the centering needs the packed size.
     */
    public GalvitoExportDialog(Acesso acesso) {
        super(null, false);
        this.acesso = acesso;
        initComponents();

        // Centers the dialog on the screen. For a 1280x1024 screen and a 560x400 dialog, the
        // location is ((1280-560)/2, (1024-400)/2) = (360, 312).
        Dimension tela = getToolkit().getScreenSize();
        this.setLocation((int) (tela.getWidth() - getSize().getWidth()) / 2,
                (int) (tela.getHeight() - getSize().getHeight()) / 2);
        
        preencherMeses();
        
        // The organ is looked up by ConfigData.idOrgao, and only the first row's ID_TRIBUNAL is
        // read.
        EddyDataSource.Query q = acesso.newQuery(
                "SELECT ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                        Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) );
        
        q.next();
        idTribunal = q.getString(1);
        
        // The default folder depends on the fiscal year: up to 2009 it is
        // c:\Galvito<year>\<idTribunal>\Importar, and later it is
        // c:\Sagres\captura<year>\<idTribunal>\Importar. For example, 2010 gives
        // c:\Sagres\captura2010\<idTribunal>\Importar. This cutoff is 2009 while the exporter
        // choice in run uses 2008, so a 2009 export uses the Galvito-style folder with
        // ContabilExporter.
        if (AccountingDialogs.exercicio <= 2009)
        {
            txtCaminho.setText("c:\\Galvito" + AccountingDialogs.exercicio + "\\" + idTribunal + "\\Importar");
            txtCaminho.setSelectionStart(0);
        }
        else
        {
            txtCaminho.setText("c:\\Sagres\\captura" + AccountingDialogs.exercicio + "\\" + 
                               idTribunal + "\\Importar");
            txtCaminho.setSelectionStart(0);
        }
        
        txtCaminho.requestFocus();

        // items only available from 2009 on
        if (AccountingDialogs.exercicio > 2008) {
            // These are appended after the 35 built-in entries, so they get indexes 35, 36 and 37,
            // matching the last three cases of exportarGalvito. For 2008 and earlier those indexes
            // never occur, which keeps exportarGalvitoLegado within cases 0 to 34.
            cbItem.addItem("Relacionamento Fonte Pagadora");
            cbItem.addItem("Estorno de pagamento");
            cbItem.addItem("Estorno pagamento de restos");
        }

    }

    /**
     * Adds the twelve month names so that combo index i holds month i + 1. The worker reverses
     * this with getSelectedIndex() + 1.
     */
    private void preencherMeses() {
        byte mes = 1;

        // A do-while with pre-increment: it adds month 1, then increments and tests. Months 1
        // through 12 are added, and the loop stops when mes reaches 13.
        do {
            cbMes.addItem(Util.getNomeMes(mes));
        } while (++mes <= 12);

    }

    /**
     * dispose fires windowClosed, which leads to onWindowClosed and possibly onFechar.
     */
    private void fecharJanela() {
        dispose();
    }

    /**
     * Starts an export only when no worker exists, so repeated clicks or F6 presses during a run
     * are ignored. The worker is an anonymous Thread that overrides start, run and interrupt so
     * that the dialog's buttons, progress bar and log follow the thread's life.
     */
    private void iniciarExportacao() {

        if (workerThread == null) {
            workerThread = new Thread() {

                // This override runs on the caller's thread before the new thread exists. It
                // disables Exportar, shows the progress bar and fires onInicio, and only then does
                // super.start launch run.
                public void start() {
                    btnExportar.setEnabled(false);
                    progressBar.setVisible(true);

                    if (onInicio != null)
                        onInicio.acao();

                    super.start();
                }

                // Runs on the new thread. The month, item and folder are read when this thread
                // runs, not when the button was pressed.
                public void run() {
                    try {
                        // Index 0 (the first month name) gives mes 1, and index 11 gives 12.
                        mesSelecionado = cbMes.getSelectedIndex() + 1;

                        // Years up to 2008 use the legacy exporter, and later years use
                        // ContabilExporter. Both receive the same month, folder, year and tribunal
                        // ID.
                        if (AccountingDialogs.exercicio <= 2008) {
                            exportarGalvitoLegado(Integer.valueOf(mesSelecionado));
                        } else {
                            exportarGalvito(Integer.valueOf(mesSelecionado));
                        }

                    } finally {
                        // Only the thread still registered as the worker resets the dialog. After
                        // a cancel, interrupt has already nulled the field and reset the buttons,
                        // and a newer worker may have been started since. The identity check keeps
                        // this old thread from clearing that newer one.
                        if (workerThread == this) {
                            progressBar.setVisible(false);
                            btnExportar.setEnabled(true);
                            workerThread = null;
                        }
                        // Runs after every export, whether finished, cancelled or ended by an
                        // exception. It shows the dialog again even if the dialog was closed while
                        // the export ran.
                        setVisible(true);

                        // Fired on the worker thread from the finally block, so it follows normal,
                        // cancelled and failed runs alike.
                        if (onFim != null)
                            onFim.acao();

                    }
                }

                // Called by Cancelar and pararProcesso. It sets the thread's interrupt flag and
                // then frees the dialog at once: workerThread becomes null, so isExecutando
                // returns false and a new export can start while this thread is still in its
                // current call. Whether the export stops early depends on the exporter code
                // reacting to the flag.
                public void interrupt() {
                    super.interrupt();
                    workerThread = null;
                    btnExportar.setEnabled(true);
                    progressBar.setVisible(false);
                    // The blank line and the dashes set the cancellation notice apart from the
                    // exporter's own lines in the same log.
                    appendLog("");
                    appendLog("------------------------------------------------------");
                    appendLog("Exportação cancelada.");
                }
            };

            // start is the override above, so the dialog is updated and onInicio has fired before
            // run begins.
            workerThread.start();
        }

    }

    /**
     * Builds one ContabilExporter for the chosen folder, month, year and tribunal ID, then calls
     * the method for the selected item. Case 0 runs the credit check first and, when it passes,
     * calls all 37 export methods in the same order as cases 1 to 37. Single items skip the check.
     */
    private void exportarGalvito(Integer mes) {

        ContabilExporter exporter = new ContabilExporter(txtLog, acesso, txtCaminho.getText(),
                                                         mes, 
                                                         AccountingDialogs.exercicio, idTribunal);

        // Prints the selected item index to standard output before dispatching on it.
        System.out.println(cbItem.getSelectedIndex());
        switch (cbItem.getSelectedIndex()) {

            case 0: {
                // When the check fails, the method returns before any export call. The run then
                // ends normally through the worker's finally block, re-enabling Exportar and
                // firing onFim.
                if (!exporter.verificarCreditos()) {
                    return;
                }

                exporter.exportAccountPlan();
                exporter.exportarOrcamento();
                exporter.exportarUnidades();
                exporter.exportPrograms();
                exporter.exportActions();
                exporter.exportAppropriations();
                exporter.exportarReceitasPrevistas();
                exporter.exportarRelacionamentoReceita();
                exporter.exportarReceitasExtras();
                exporter.exportarDespesasExtras();
                exporter.exportBankAccounts();
                exporter.exportAtualizacaoOrcamentaria();
                exporter.exportDecretos();
                exporter.exportEmpenhos();
                exporter.exportReversals();
                exporter.exportLiquidations();
                exporter.exportPayments();
                exporter.exportRetentions();
                exporter.exportRevenues();
                exporter.exportarReceitaExtra();
                exporter.exportExtraExpenses();
                exporter.exportReceivedTransfers();
                exporter.exportGrantedTransfers();
                exporter.exportRestosCancellations();
                exporter.exportRestosPayments();
                exporter.exportarRetencoesRestos();
                exporter.exportarConciliacaoBancaria();
                exporter.exportarSaldoInicial();
                exporter.exportarSaldoMensal();
                exporter.exportLedgers();
                exporter.exportarFornecedores();
                exporter.exportarCadastroObras();
                exporter.exportarInicioObras();
                exporter.exportarSituacaoObras();
                exporter.exportFontePagadora();
                exporter.exportPaymentReversals();
                exporter.exportarEstornosPagamento();

                return;
            }

            case 1: {
                exporter.exportAccountPlan();
                break;
            }
            case 2: {
                exporter.exportarOrcamento();
                break;
            }
            case 3: {
                exporter.exportarUnidades();
                break;
            }
            case 4: {
                exporter.exportPrograms();
                break;
            }
            case 5: {
                exporter.exportActions();
                break;
            }
            case 6: {
                exporter.exportAppropriations();
                break;
            }
            case 7: {
                exporter.exportarReceitasPrevistas();
                break;
            }
            case 8: {
                exporter.exportarRelacionamentoReceita();
                break;
            }
            case 9: {
                exporter.exportarReceitasExtras();
                break;
            }
            case 10: {
                exporter.exportarDespesasExtras();
                break;
            }
            case 11: {
                exporter.exportBankAccounts();
                break;
            }
            case 12: {
                exporter.exportAtualizacaoOrcamentaria();
                break;
            }
            case 13: {
                exporter.exportDecretos();
                break;
            }
            case 14: {
                exporter.exportEmpenhos();
                break;
            }
            case 15: {
                exporter.exportReversals();
                break;
            }
            case 16: {
                exporter.exportLiquidations();
                break;
            }
            case 17: {
                exporter.exportPayments();
                break;
            }
            case 18: {
                exporter.exportRetentions();
                break;
            }
            case 19: {
                exporter.exportRevenues();
                break;
            }
            case 20: {
                exporter.exportarReceitaExtra();
                break;
            }
            case 21: {
                exporter.exportExtraExpenses();
                break;
            }
            case 22: {
                exporter.exportReceivedTransfers();
                break;
            }
            case 23: {
                exporter.exportGrantedTransfers();
                break;
            }
            case 24: {
                exporter.exportRestosCancellations();
                break;
            }
            case 25: {
                exporter.exportRestosPayments();
                break;
            }
            case 26: {
                exporter.exportarRetencoesRestos();
                break;
            }
            case 27: {
                exporter.exportarConciliacaoBancaria();
                break;
            }
            case 28: {
                exporter.exportarSaldoInicial();
                break;
            }
            case 29: {
                exporter.exportarSaldoMensal();
                break;
            }
            case 30: {
                exporter.exportLedgers();
                break;
            }
            case 31: {
                exporter.exportarFornecedores();
                break;
            }
            case 32: {
                exporter.exportarCadastroObras();
                break;
            }
            case 33: {
                exporter.exportarInicioObras();
                break;
            }
            case 34: {
                exporter.exportarSituacaoObras();
                break;
            }
            // Cases 35 to 37 can only be selected for years after 2008, when the constructor has
            // appended the three extra combo entries.
            case 35: {
                exporter.exportFontePagadora();
                break;
            }
            case 36: {
                exporter.exportPaymentReversals();
                break;
            }
            case 37: {
                exporter.exportarEstornosPagamento();
                break;
            }

        }
    }

    /**
     * Export for 2008 and earlier. It has the same case numbering as exportarGalvito but stops at
     * 34, since the combo holds only 35 entries in those years.
     */
    private void exportarGalvitoLegado(Integer mes) {

        // Takes the same inputs as the ContabilExporter in exportarGalvito, including txtLog.
        GalvitoExport sagExp = new GalvitoExport(txtLog, acesso, txtCaminho.getText(), mes, AccountingDialogs.exercicio, idTribunal);

        System.out.println(cbItem.getSelectedIndex());
        switch (cbItem.getSelectedIndex()) {

            // As in exportarGalvito, only the full export is validated, and a failed validation
            // exports nothing.
            case 0: {
                if (!sagExp.verificarCreditoAdicional()) {
                    return;
                }

                // These 34 calls follow the combo order of cases 1 to 34.
                sagExp.elencoContaContabil();
                sagExp.orcamento();
                sagExp.unidadeOrcamentaria();
                sagExp.exportarProgramas();
                sagExp.exportarAcao();
                sagExp.dotacao();
                sagExp.receitaOrcada();
                sagExp.relacionamentoReceitaOrcamentaria();
                sagExp.relacionamentoReceitaExtra();
                sagExp.relacionamentoDespesaExtra();
                sagExp.contaBancaria();
                sagExp.atualizacaoOrcamentaria();
                sagExp.decreto();
                sagExp.empenho();
                sagExp.estorno();
                sagExp.liquidacao();
                sagExp.pagamento();
                sagExp.retencao();
                sagExp.receitaOrcamentaria();
                sagExp.receitaExtra();
                sagExp.despesaExtra();
                sagExp.transfRecebida();
                sagExp.transfConcedida();
                sagExp.cancelamentoRestos();
                sagExp.pagamentosRestos();
                sagExp.retencaoRestos();
                sagExp.conciliacaoBancaria();
                sagExp.saldoInicial();
                sagExp.saldoMensal();
                sagExp.diarioFinanceiro();
                sagExp.fornecedores();
                sagExp.cadastroObra();
                sagExp.inicioObra();
                sagExp.situacaoObra();

                return;
            }

            case 1: {
                sagExp.elencoContaContabil();
                break;
            }
            case 2: {
                sagExp.orcamento();
                break;
            }
            case 3: {
                sagExp.unidadeOrcamentaria();
                break;
            }
            case 4: {
                sagExp.exportarProgramas();
                break;
            }
            case 5: {
                sagExp.exportarAcao();
                break;
            }
            case 6: {
                sagExp.dotacao();
                break;
            }
            case 7: {
                sagExp.receitaOrcada();
                break;
            }
            case 8: {
                sagExp.relacionamentoReceitaOrcamentaria();
                break;
            }
            case 9: {
                sagExp.relacionamentoReceitaExtra();
                break;
            }
            case 10: {
                sagExp.relacionamentoDespesaExtra();
                break;
            }
            case 11: {
                sagExp.contaBancaria();
                break;
            }
            case 12: {
                sagExp.atualizacaoOrcamentaria();
                break;
            }
            case 13: {
                sagExp.decreto();
                break;
            }
            case 14: {
                sagExp.empenho();
                break;
            }
            case 15: {
                sagExp.estorno();
                break;
            }
            case 16: {
                sagExp.liquidacao();
                break;
            }
            case 17: {
                sagExp.pagamento();
                break;
            }
            case 18: {
                sagExp.retencao();
                break;
            }
            case 19: {
                sagExp.receitaOrcamentaria();
                break;
            }
            case 20: {
                sagExp.receitaExtra();
                break;
            }
            case 21: {
                sagExp.despesaExtra();
                break;
            }
            case 22: {
                sagExp.transfRecebida();
                break;
            }
            case 23: {
                sagExp.transfConcedida();
                break;
            }
            case 24: {
                sagExp.cancelamentoRestos();
                break;
            }
            case 25: {
                sagExp.pagamentosRestos();
                break;
            }
            case 26: {
                sagExp.retencaoRestos();
                break;
            }
            case 27: {
                sagExp.conciliacaoBancaria();
                break;
            }
            case 28: {
                sagExp.saldoInicial();
                break;
            }
            case 29: {
                sagExp.saldoMensal();
                break;
            }
            case 30: {
                sagExp.diarioFinanceiro();
                break;
            }
            case 31: {
                sagExp.fornecedores();
                break;
            }
            case 32: {
                sagExp.cadastroObra();
                break;
            }
            case 33: {
                sagExp.inicioObra();
                break;
            }
            case 34: {
                sagExp.situacaoObra();
                break;
            }

        }

    }

    /**
     * Appends one line at the end of the log document, with doc.getLength() as the end offset. A
     * BadLocationException is swallowed, so a failed insert leaves the log unchanged and raises no
     * error.
     */
    private void appendLog(String message) {
        Document doc = txtLog.getDocument();

        try {
            doc.insertString(doc.getLength(), message + "\n", null);
        } catch (BadLocationException ex) {
        }
    }

    /**
     * Opens a directory chooser rooted at c:\ and copies the absolute path of an approved choice
     * into txtCaminho. Cancelling keeps the current path.
     */
    private void selecionarDiretorio() 
    {
        JDirectoryChooser chooser = new JDirectoryChooser("c:\\");
        chooser.setVisible( true );
        
        // The chooser serves as its own parent for the open dialog. Only APPROVE_OPTION changes
        // the path field.
        if (chooser.showOpenDialog( chooser ) == JFileChooser.APPROVE_OPTION)
        {
            String selection = chooser.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(selection);
        }
    }

    /**
     * Opens the cash-term dialog over this one with the same Acesso. It is independent of any
     * running export.
     */
    private void abrirTermoCaixa()
    {
        TermoCaixaDialog c = new TermoCaixaDialog(acesso);
        c.setLocationRelativeTo( this );
        c.setVisible(true);
    }
    
    /**
     * Called from outside through Processo. Precondition: an export is running, since workerThread
     * is used directly. The interrupt clears workerThread before dispose, so when windowClosed
     * arrives isExecutando is false and onFechar runs.
     */
    public void pararProcesso() {
        workerThread.interrupt();
        fecharJanela();
    }

    public boolean isExecutando()
    {
        // The overridden interrupt sets the flag and then nulls workerThread. The isInterrupted
        // test therefore only decides the result in the moment between those two steps.
        return workerThread != null && !workerThread.isInterrupted();
    }
    
    /**
     * Always -1. The dialog counts no steps, which matches the indeterminate progress bar.
     */
    public int getProgresso() {
        return -1;
    }

    /**
     * Exports start only from the Exportar button or F6, never through this Processo method.
     */
    public void iniciarProcesso() {
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    public String getDescricao() {
        return "Exportando Galvito";
    }

    /**
     * Shows the dialog again, for example after it was closed while an export ran.
     */
    public void exibirJanelaProcesso() {
        setVisible(true);
    }

    public Callback getOnFim() {
        return onFim;
    }

    /**
     * Each callback field is read at the moment of its event, so an onFim set during a run still
     * applies to that run's end.
     */
    public void setOnFim(Callback onFim) {
        this.onFim = onFim;
    }

    public Callback getOnFechar() {
        return onFechar;
    }

    public void setOnFechar(Callback onFechar) {
        this.onFechar = onFechar;
    }

    public Callback getOnInicio() {
        return onInicio;
    }

    public void setOnInicio(Callback onInicio) {
        this.onInicio = onInicio;
    }
}
