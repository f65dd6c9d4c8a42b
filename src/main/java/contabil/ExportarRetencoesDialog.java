/*
 * Exports retention totals per supplier document to a fixed-width text file named retencao.txt, in
 * a directory that is typed into campoCaminho or picked with the "..." button. The caller supplies
 * the row query with setSqlConsulta and may set modoAgrupado. The Exportar button or F6 then runs
 * iniciarExportacao, which starts a worker thread running executarExportacao. That method walks
 * the query rows and runs two sum queries per row through acesso, one for 'O' retention fichas and
 * one for 'E'. It merges consecutive rows that share a CPF_CNPJ and writes one line per merged
 * group. threadExportacao is the shared state: it is non-null while an export runs, which blocks a
 * second start, and is cleared by the worker's finally block, by the interrupt override and by
 * Cancelar.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import eddydata.Processo;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Janela que contém um campo de texto para endereço, uma área de visualização e atualização de status, e os botões de Exportar e Cancelar
 */
public class ExportarRetencoesDialog extends HotkeyDialog implements Processo  {

    private JButton botaoExportar;
    private JButton botaoSelecionarCaminho;
    private JButton botaoCancelar;
    private JLabel labelTitulo;
    private JLabel labelInstrucao;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JScrollPane scrollLog;
    private JSeparator separadorSuperior;
    private JSeparator separadorInferior;
    private JLabel labelCaminho;
    private JLabel labelLog;
    private JProgressBar barraProgresso;
    private JPanel painelCentral;
    private JTextField campoCaminho;
    private JTextArea areaLog;
    /**
     * Opens both the main row query and every per-row retention sum query.
     */
    private Acesso acesso;
    /**
     * Non-null only while an export runs. Cleared by the worker's finally block, by its interrupt
     * override and by onCancelar.
     */
    private Thread threadExportacao;
    /**
     * Run from the worker's finally block once an export ends, after a normal finish, an
     * unopenable file or a rethrown row error.
     */
    private Callback callbackInicio;
    private Callback callbackFechar;
    /**
     * Run on the thread that calls start, before the worker thread begins.
     */
    private Callback callbackProgresso;
    /**
     * Read from campoCaminho at each press of Exportar or F6. getArquivoSaida appends the file
     * name to it.
     */
    private String caminho;
    private String sqlConsulta; // SQL de busca de dados
    private boolean mostrarLog;
    private boolean cancelado;
    /**
     * When true every row is accumulated. When false, a row is skipped if both of its retention
     * sums are zero.
     */
    private boolean modoAgrupado;
    
    /**
     * Cria la tela dos registros, com os layouts requeridos   
     */
    private void initComponents() {

        // Builds a header, a central area with the path field and the log, and a footer with the
        // buttons, placed NORTH, CENTER and SOUTH in the content pane.
        painelCabecalho = new javax.swing.JPanel();
        labelTitulo = new javax.swing.JLabel();
        labelInstrucao = new javax.swing.JLabel();
        painelRodape = new javax.swing.JPanel();
        painelBotoes = new javax.swing.JPanel();
        botaoExportar = new javax.swing.JButton();
        separadorInferior = new javax.swing.JSeparator();
        barraProgresso = new javax.swing.JProgressBar();
        botaoCancelar = new javax.swing.JButton();
        painelCentral = new javax.swing.JPanel();
        separadorSuperior = new javax.swing.JSeparator();
        labelCaminho = new javax.swing.JLabel();
        campoCaminho = new javax.swing.JTextField();
        labelLog = new javax.swing.JLabel();
        botaoSelecionarCaminho = new javax.swing.JButton();
        scrollLog = new javax.swing.JScrollPane();
        areaLog = new javax.swing.JTextArea();

        
        // Closing disposes the dialog, which fires windowClosed and so reaches onWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("EXPORTAR RETENCOES ");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                onWindowClosed(evt);
            }
        });

        painelCabecalho.setBackground(new java.awt.Color(255, 255, 255));
        painelCabecalho.setPreferredSize(new java.awt.Dimension(100, 65));


        labelTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labelTitulo.setText("EXPORTAR TXT");


        labelInstrucao.setFont(new java.awt.Font("Dialog", 0, 12));
        labelInstrucao.setText("Digite o caminho a exportar");

        org.jdesktop.layout.GroupLayout painelCabecalhoLayout = new org.jdesktop.layout.GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelTitulo)
                    .add(labelInstrucao))
                .addContainerGap(170, Short.MAX_VALUE))
        );
        painelCabecalhoLayout.setVerticalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(labelTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labelInstrucao)
                .addContainerGap())
        );

        getContentPane().add(painelCabecalho, java.awt.BorderLayout.NORTH);

        painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
        painelRodape.setLayout(new java.awt.BorderLayout());

        painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
        painelBotoes.setOpaque(false);


        botaoExportar.setFont(new java.awt.Font("Dialog", 0, 12));
        botaoExportar.setMnemonic('O');
        botaoExportar.setText("F6 - Exportar");
        botaoExportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExportar(evt);
            }
        });

        separadorInferior.setForeground(new java.awt.Color(183, 206, 228));

        // Indeterminate because the number of rows is never known in advance. The bar is shown
        // only while an export runs.
        barraProgresso.setIndeterminate(true);
        barraProgresso.setVisible(false);

        botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelar(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separadorInferior, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(barraProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoExportar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoCancelar)
                .addContainerGap())
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelBotoesLayout.createSequentialGroup()
                .add(separadorInferior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(barraProgresso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(botaoExportar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(botaoCancelar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);

        getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);

        painelCentral.setBackground(new java.awt.Color(250, 250, 250));

        separadorSuperior.setBackground(new java.awt.Color(239, 243, 231));
        separadorSuperior.setForeground(new java.awt.Color(183, 206, 228));

        labelCaminho.setFont(new java.awt.Font("Dialog", 0, 11));
        labelCaminho.setText("Informe Caminho:");

        campoCaminho.setFont(new java.awt.Font("Dialog", 0, 11));

        labelLog.setFont(new java.awt.Font("Dialog", 0, 11));
        labelLog.setText("Log:");
        
        botaoSelecionarCaminho.setText("...");
        botaoSelecionarCaminho.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent evt) {
        		onSelecionarCaminho(evt);
        	}
        });
        
        scrollLog.setEnabled(false);

        areaLog.setColumns(20);
        // Read-only for the user. Text arrives only through escreverLog and escreverParcial.
        areaLog.setEditable(false);
        areaLog.setFont(new java.awt.Font("Dialog", 0, 10));
        areaLog.setLineWrap(true);
        areaLog.setRows(5);
        areaLog.setWrapStyleWord(true);
        scrollLog.setViewportView(areaLog);

        org.jdesktop.layout.GroupLayout painelCentralLayout = new org.jdesktop.layout.GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(
            painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCentralLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelCentralLayout.createSequentialGroup()
                        .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(painelCentralLayout.createSequentialGroup()
                                .add(labelCaminho)
                                .add(20, 20, 20))
                            .add(campoCaminho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(botaoSelecionarCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(94, 94, 94))
                    .add(labelLog))
                .addContainerGap())
            .add(separadorSuperior, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
            .add(painelCentralLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrollLog, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
                .addContainerGap())
        );
        painelCentralLayout.setVerticalGroup(
            painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCentralLayout.createSequentialGroup()
                .add(separadorSuperior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labelCaminho)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(campoCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(botaoSelecionarCaminho))
                .add(6, 6, 6)
                .add(labelLog)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrollLog, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 157, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(16, Short.MAX_VALUE))
        );

        getContentPane().add(painelCentral, java.awt.BorderLayout.CENTER);

        // pack gives the dialog its real size, which the constructor's centering step then reads
        // with getSize.
        pack();
    }                     
                                                
                                                     

    /**
     * Closing mid-export does not stop the worker. Its finally block later calls setVisible(true)
     * and shows the dialog again.
     */
    private void onWindowClosed(java.awt.event.WindowEvent evt) {                                
        
        //Chama o callbackFechar se nao houver exportacao em execucao
        if (callbackFechar != null && !isExecutando())
            callbackFechar.acao();
        
    }                               

    private void onSelecionarCaminho(ActionEvent evt) {                                                 
       
    	selecionarDiretorio();
    }                                            

    private void onCancelar(java.awt.event.ActionEvent evt) {                                            
        // With no export running, Cancelar just closes the dialog. Otherwise it ends the worker
        // but leaves the dialog open.
        if (threadExportacao == null) {
            fechar();
        }
        else {
            // stop ends the worker abruptly rather than through the interrupt flag, so the button,
            // bar and log are reset here directly.
            threadExportacao.stop();
            // Clearing the reference lets a new export start and makes isExecutando report false.
            threadExportacao = null;

            botaoExportar.setEnabled(true);
            barraProgresso.setVisible(false);
            
            escreverLog("");
            escreverLog("------------------------------------------------------");
            escreverLog("Exportação cancelada.");
        }
    }                                           

    private void onExportar(java.awt.event.ActionEvent evt) {                                            
        iniciarExportacao();
    }    
    
    /**
     * Evento para quando pressionar a tecla F5
     */
    public void eventoF5() {
        // Unlike the Cancelar button, F5 disposes the dialog without ending a running export.
        fechar();
    }
    
    /**
     * Evento para quando pressionar a tecla F6
     */
    public void eventoF6() {
        // Uses the same guard as the Exportar button, so a press while an export runs starts no
        // second worker.
        iniciarExportacao();
    }

    public ExportarRetencoesDialog(java.awt.Frame parent, boolean modal) {
        // Does not call initComponents and leaves acesso unset. Only the Acesso constructor builds
        // the widgets that the export methods use.
        super(parent, modal);
    }
    
    /**
     * Cria obj instanciando principais atributos
     */
    public ExportarRetencoesDialog(Acesso acesso, Window owner) {

        super(owner, true);
        // initComponents must run first: the centering below needs the packed size and the field
        // must exist.
        initComponents();

        //Salva atributo acesso e centraliza a tela
        this.acesso = acesso;
        Dimension d = getToolkit().getScreenSize();
        // Centers the dialog on the screen. For example, a 1366x768 screen and a 350x300 dialog
        // give the origin (508, 234).
        setLocation((int) (d.getWidth() - getSize().getWidth()) / 2, (int) (d.getHeight() - getSize().getHeight()) / 2);

        //Da um foco no primeiro elemento da tela
        campoCaminho.setText("c:\\ ");
        campoCaminho.setSelectionStart(0);
        campoCaminho.requestFocus();
    }
    
    /**
     * Fecha tela 
     */
    private void fechar() {
        dispose();
    }
    
    /**
     * Inicia a exportacao dos dados em segundo plano.
     */
    private void iniciarExportacao() {
    	
        // The path is captured before the running check, on every press.
        caminho = campoCaminho.getText();      
        
        //Executa em um segundo plano
        if (threadExportacao == null) {
            // Because the reference doubles as the running flag, it is assigned before start and
            // cleared when the worker finishes.
            threadExportacao = new Thread() {

                // start is overridden so that disabling the button, showing the bar and firing
                // callbackProgresso happen on the caller's thread before the worker runs.
                public void start() {
                    botaoExportar.setEnabled(false);

                    barraProgresso.setVisible(true);

                    // Se tiver um callback, executa!
                    if(callbackProgresso != null){
                        callbackProgresso.acao();
                    }

                    super.start();
                }

                public void run() {
                    try {
                        executarExportacao();
                    }
                    finally {
                        // This block runs after success, after the early return for an unopenable
                        // file and after a rethrown row error. So the button and bar are restored
                        // and callbackInicio fires on each of those paths.
                        barraProgresso.setVisible(false);
                        botaoExportar.setEnabled(true);
                        
                        // Shows the dialog again in case it was closed while the export ran.
                        setVisible(true);
                        // From here on isExecutando is false and a new export may start.
                        threadExportacao = null;
                        
                        if(callbackInicio != null){
                            callbackInicio.acao();
                        }
                    }
                }

                public void interrupt() {
                    // Reached through pararProcesso. It sets the flag that the row loop checks,
                    // then resets the UI here. The worker then stops reading rows, closes the file
                    // and skips the last pending line.
                    super.interrupt();
                    
                    threadExportacao = null;
                    botaoExportar.setEnabled(true);
                    barraProgresso.setVisible(false);

                    escreverLog("");
                    escreverLog("------------------------------------------------------");
                    escreverLog("Exportação cancelada.");
                }
            };
            // Calls the overridden start above, not Thread.start directly.
            threadExportacao.start();
        }
    }
    
    /**
     * Executa as exportacao dos dados.
     */
    private void executarExportacao(){
    	
        // sqlConsulta must already be set through setSqlConsulta. It is echoed to standard output
        // and then run as given.
        System.out.println(sqlConsulta);
        
        escreverLog("------------------------------------------------------");
        escreverLog("Executando.");
        
        // Each row must supply ID_REGEMPENHO, VALOR, CPF_CNPJ, PIS, NOME and DATA. Merging
        // compares only with the previous row, so the rows for one CPF_CNPJ must come next to each
        // other to yield a single line.
        EddyDataSource.Query qFor = acesso.newQuery(sqlConsulta);
        
        PrintWriter arquivoSaida = null;
        FileOutputStream saida = null;
        try {
            // Passing false means overwrite, so each export replaces any earlier retencao.txt in
            // that directory.
            saida = new FileOutputStream(getArquivoSaida(), false);
        } catch (FileNotFoundException ex) {
            // An unopenable path is logged and the method returns before reading any row. run's
            // finally block still restores the buttons.
            Logger.getLogger(ExportarRetencoesDialog.class.getName()).log(Level.SEVERE, null, ex);
            escreverLog("");
            escreverLog("------------------------------------------------------");
            escreverLog("Erro " + ex + ".Tente outro diretório.");
            return;
        }
        arquivoSaida = new PrintWriter(saida);
       

        //Cabecalho das colunas
        arquivoSaida.print(Util.Texto.alinharEsquerda("CPF/CNPJ",16));
        // The widths are 16, 65, 19, 19, 19, 18 and 18. They match the data lines below, which
        // fill the fourth column with summed VALOR, the fifth with the 'O' retention sum, the
        // sixth with the 'E' sum and the seventh with the month text.
        arquivoSaida.print(Util.Texto.alinharEsquerda("Fornecedor",65));
        arquivoSaida.print(Util.Texto.alinharDireita("PIS", 19));
        arquivoSaida.print(Util.Texto.alinharDireita("Liquidação" ,19));
        arquivoSaida.print(Util.Texto.alinharDireita("Valor Irenda" ,19));
        arquivoSaida.print(Util.Texto.alinharDireita("Valor INSS" ,18));
        arquivoSaida.print(Util.Texto.alinharDireita("Mês" ,18));
        arquivoSaida.print("\n");


        escreverLog("------------------------------------------------------");
        escreverLog("Gerando TXT.\n");

        // Counts the '#' progress marks on the current log line.
        int quantidadeEscritaParcial = 0;
        
        // The pending group: running sums plus the last row's PIS, name, CPF_CNPJ and month. It is
        // written out when CPF_CNPJ changes and once more after the loop. temTemp marks that the
        // group holds at least one row.
        String cpf_cnpjAnterior = "";
        double valorExtraorcamentaria = 0;
        double valorOrcamentaria = 0;
        double total = 0;
        String mes_agrupado = "";
        double valorTemporario = 0;
        boolean temTemp = false;
        String pis_temp = "";
        String cpf_temp = "";
        String nome_temp = "";
        
        // Amounts always have exactly two decimals in the JVM's default locale. For example,
        // 1234.5 prints as 1,234.50 under an English locale and 1.234,50 under a Brazilian one.
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
        
        // The interrupt flag is checked before each row, so an interrupt takes effect between
        // rows, not in the middle of one.
        while (!Thread.currentThread().isInterrupted() && qFor.next()){
            
            try {

                //Quebra a linha de progresso a cada 46 registros
                if (quantidadeEscritaParcial == 46) {
                    // The check comes before the mark is written, so 46 marks fill a line and the
                    // 47th record starts the next line.
                    escreverParcial("\n");
                    quantidadeEscritaParcial = 0;
                }
                
                escreverParcial("#");
                quantidadeEscritaParcial++;
            	
            	// Runs two extra queries per row, each filtered by the row's ID_REGEMPENHO.
            	double retencaoOrcamentaria = this.somarRetencaoOrcamentaria(qFor.getString("ID_REGEMPENHO"));
            	
            	double retencaoExtraorcamentaria = this.somarRetencaoExtraorcamentaria(qFor.getString("ID_REGEMPENHO"));
            	
            	// A row with VALOR of zero or less adds no retention. In grouped mode its VALOR
            	// still enters total; in the other mode it is skipped entirely.
            	if (qFor.getDouble("VALOR") <= 0) {
            		retencaoOrcamentaria = 0;
            		
            		retencaoExtraorcamentaria = 0;
            	}
            	
            	// In grouped mode every row is accumulated, including rows whose retentions are
            	// zero.
            	if (modoAgrupado) {
            		// A change of CPF_CNPJ while a group is pending writes that group first and
            		// resets its sums. For rows A, A, B, the line for A is written when B arrives,
            		// and B's line is written after the loop.
            		if (!cpf_cnpjAnterior.equals(qFor.getString("CPF_CNPJ")) && temTemp != false) {
                        arquivoSaida.print(Util.Texto.alinharEsquerda(cpf_temp,16));
                        arquivoSaida.print(Util.Texto.alinharEsquerda(nome_temp,65));
                        
                        if (!pis_temp.equals("")) {
                        	arquivoSaida.print(Util.Texto.alinharDireita(pis_temp, 19));
                        } else {
                        	arquivoSaida.print(Util.Texto.alinharDireita("", 19));
                        }
                        
                        arquivoSaida.print(Util.Texto.alinharDireita(format.format(total) ,19));
                        arquivoSaida.print(Util.Texto.alinharDireita(format.format(valorOrcamentaria) ,19));
                        arquivoSaida.print(Util.Texto.alinharDireita(format.format(valorExtraorcamentaria) ,18));
                        arquivoSaida.print(Util.Texto.alinharDireita(mes_agrupado ,18));
                        arquivoSaida.print("\n");
                        
                        valorOrcamentaria = 0;
                        valorExtraorcamentaria = 0;
                        total = 0;
                    }
            		
            		// PIS, name, CPF_CNPJ and month are overwritten on each row, so a group's line
            		// shows the values from its last row.
            		pis_temp = qFor.getString("PIS");
            		
            		nome_temp = qFor.getString("NOME");
            		
            		cpf_temp = qFor.getString("CPF_CNPJ");
            		
            		// Keeps the two characters at index 3 and 4 of the converted date string as
            		// the month column.
            		mes_agrupado = Util.parseSqlToBrDate(qFor.getDate("DATA")).substring(3, 5);
            		
            		total += qFor.getDouble("VALOR");
            		valorExtraorcamentaria += retencaoExtraorcamentaria;
            		valorOrcamentaria += retencaoOrcamentaria;
            		
            		cpf_cnpjAnterior = qFor.getString("CPF_CNPJ");
            		
            		temTemp = true;
            		
            		// Skips the filtered branch below, which is meant only for the non-grouped
            		// mode.
            		continue;
            	}
            	
                // In the non-grouped mode only rows with a nonzero retention are kept. Consecutive
                // kept rows with the same CPF_CNPJ are still merged into one line.
                if (retencaoExtraorcamentaria != 0 || retencaoOrcamentaria != 0) {
                	
                	if (!cpf_cnpjAnterior.equals(qFor.getString("CPF_CNPJ")) && temTemp != false) {
                        arquivoSaida.print(Util.Texto.alinharEsquerda(cpf_temp,16));
                        arquivoSaida.print(Util.Texto.alinharEsquerda(nome_temp,65));
                        
                        if (!pis_temp.equals("")) {
                        	arquivoSaida.print(Util.Texto.alinharDireita(pis_temp, 19));
                        } else {
                        	arquivoSaida.print(Util.Texto.alinharDireita("", 19));
                        }
                        
                        arquivoSaida.print(Util.Texto.alinharDireita(format.format(total) ,19));
                        arquivoSaida.print(Util.Texto.alinharDireita(format.format(valorOrcamentaria) ,19));
                        arquivoSaida.print(Util.Texto.alinharDireita(format.format(valorExtraorcamentaria) ,18));
                        arquivoSaida.print(Util.Texto.alinharDireita(mes_agrupado ,18));
                        arquivoSaida.print("\n");
                        
                        valorOrcamentaria = 0;
                        valorExtraorcamentaria = 0;
                        total = 0;
                    }
                	
                	pis_temp = qFor.getString("PIS");
            		
            		nome_temp = qFor.getString("NOME");
            		
            		cpf_temp = qFor.getString("CPF_CNPJ");
            		
            		mes_agrupado = Util.parseSqlToBrDate(qFor.getDate("DATA")).substring(3, 5);
            		
            		total += qFor.getDouble("VALOR");
            		valorExtraorcamentaria += retencaoExtraorcamentaria;
            		valorOrcamentaria += retencaoOrcamentaria;
            		
            		cpf_cnpjAnterior = qFor.getString("CPF_CNPJ");
            		
            		temTemp = true;
                }
            } catch (Exception ex) {
                // A row error is logged and rethrown unchecked. That ends the worker and skips the
                // final line and the success message.
                escreverLog("");
                escreverLog("------------------------------------------------------");
                escreverLog("Erro " + ex);
                throw new RuntimeException(ex);
            }
        }
        
        // An interrupted export closes the file holding only the lines written so far. The pending
        // group is not written.
        if (Thread.currentThread().isInterrupted()) {
            arquivoSaida.close();
            return;
        }
        
        // Writes the last pending group. This also runs when no row was accumulated, which
        // produces one line with empty text fields and zero amounts.
        arquivoSaida.print(Util.Texto.alinharEsquerda(cpf_temp,16));
        arquivoSaida.print(Util.Texto.alinharEsquerda(nome_temp,65));
        
        if (!pis_temp.equals("")) {
        	arquivoSaida.print(Util.Texto.alinharDireita(pis_temp, 19));
        } else {
        	arquivoSaida.print(Util.Texto.alinharDireita("", 19));
        }
        
        arquivoSaida.print(Util.Texto.alinharDireita(format.format(total) ,19));
        arquivoSaida.print(Util.Texto.alinharDireita(format.format(valorOrcamentaria) ,19));
        arquivoSaida.print(Util.Texto.alinharDireita(format.format(valorExtraorcamentaria) ,18));
        arquivoSaida.print(Util.Texto.alinharDireita(mes_agrupado ,18));
        arquivoSaida.print("\n");
        
        // close flushes the PrintWriter's buffer to the file.
        arquivoSaida.close();

        escreverLog("");
        escreverLog("------------------------------------------------------");
        escreverLog("CONCLUIDO COM SUCESSO.");
        Util.mensagemInformacao("CONCLUIDO COM SUCESSO");
    }
    
    /**
     * Escreve log em outra linha
     */
    private void escreverLog(String texto) {
        Document doc = areaLog.getDocument();
        try {
            // Inserts at the document's current length, so each message is added after all earlier
            // text, followed by a newline.
            doc.insertString(doc.getLength(), texto + "\n", null);
        } catch (BadLocationException ex) {
        }
    }
    
    /**
     * Escreve log na mesma linha
     */
    private void escreverParcial(String texto) {
        areaLog.append(texto);
        // Moves the caret to the end so the scroll pane follows the newest marks.
        areaLog.setCaretPosition(areaLog.getText().length());
    }
    
    /**
     * Seleciona diretorio a salvar.
     */
    private void selecionarDiretorio() {
    	//Define um diretorio padrao
    	JDirectoryChooser dc = new JDirectoryChooser("c:\\");
        dc.setVisible(true);
        
        //Adiciona o caminho escolhido a campoCaminho
        if(dc.showOpenDialog(dc) == JFileChooser.APPROVE_OPTION) {
        	// Only an approved choice replaces the field text. Cancelling keeps whatever was
        	// typed.
        	String diretorioEscolhido = dc.getSelectedFile().getAbsoluteFile().toString();
        	
        	campoCaminho.setText(diretorioEscolhido);        
        }
    }
    
    //Implementando interface Processo
    
    /**
     * Interrompe a exportacao de dados.
     */
    public void pararProcesso() {
        // Requires an export in progress, because threadExportacao is dereferenced directly. The
        // overridden interrupt resets the UI, then the dialog is disposed.
        threadExportacao.interrupt();
        fechar();
    }
    
    /**
     * Diz se ha exportacao de dados sendo executado em segundo plano.
     */
    public boolean isExecutando() {
        // Becomes false as soon as the worker is interrupted, even before it ends. The interrupt
        // override also clears the reference.
        return threadExportacao != null && !threadExportacao.isInterrupted();
    }
    
    /**
     * Obtem o progresso do processamento de exportacao de dados.
     */
    public int getProgresso() {
        // Returns -1 on every call, since the row loop never knows the total.
        return -1;
    }

    /**
     * Método não suportado nesse processo.
     */
    public void iniciarProcesso() {
        // Exports start only from the Exportar button or F6.
        throw new UnsupportedOperationException("Operação não suportada.");
    }
    
    /**
     * Obtem uma descricao sobre a exportacao de dados que esta sendo executada.
     */
    public String getDescricao() {
        return "Exportando Arquivo Judiciario";
    }
    
    /**
     * Torna visível a tela que contém os logs do processo.
     */
    public void exibirJanelaProcesso() {
        setVisible(true);
    }

    /**
     * Obtém o callback que é acionado ao fim da exportacao de dados.
     * Será null se não houver um callback definido.
     */
    public Callback getCallbackInicio(){
        return callbackInicio;
    }

    /**
     * Atribui ou remove o callback acionado ao fim da exportacao de dados.
     */
    public void setCallbackInicio(Callback callbackInicio){
        this.callbackInicio = callbackInicio;
    }

    /**
     * Obtem o callback que é acionado ao fechar a janela, se nao houver exportacao em execucao.
     * Será null se nao houver um callback definido.
     */
    public Callback getCallbackFechar(){
        return callbackFechar;
    }

    /**
     * Atribui ou remove o callback acionado ao fechar a janela.
     */
    public void setCallbackFechar(Callback callbackFechar){
        this.callbackFechar = callbackFechar;
    }

    /**
     * Obtém o callback que é acionado ao iniciar a exportação de dados.
     * Será null se nao houver um callback definido.
     */
    public Callback getCallbackProgresso(){
        return callbackProgresso;
    }

    /**
     * Atribui ou remove o callback acionado ao iniciar a exportação de dados.
     */
    public void setCallbackProgresso(Callback callbackProgresso){
        this.callbackProgresso = callbackProgresso;
    }
    
    public File getArquivoSaida() {
    	// For a caminho of D:\saida the result is D:\saida/retencao.txt.
    	return new File(caminho + "/retencao.txt");
    }
    
    public void setSqlConsulta(String sql) {
    	// Must be set before an export starts. executarExportacao reads this field when the worker
    	// begins.
    	this.sqlConsulta = sql;
    }
    
    private double somarRetencaoOrcamentaria(String idRegempenho) {
    	// An empty id returns 0 without a query, because the id is placed unquoted after
    	// "ID_REGEMPENHO =" and would leave that comparison with no value.
    	if (idRegempenho.length() == 0) {
    		return 0;
    	}

    	String addClausura;
    	
		// AccountingDialogs.exercicio decides which account list the retentions are filtered by.
		if (AccountingDialogs.exercicio < 2013) {
			addClausura = "\nWHERE F.TIPO_FICHA = 'O' AND P.ID_PLANO IN ('411120431', '411120434')";
		} else {
			addClausura = "\nWHERE F.TIPO_FICHA = 'O' AND P.ID_PLANO IN ('411210300')";
		}

		// Sums the retentions of one empenho whose ficha is of type 'O' and whose account is in
		// the list chosen above. A retention counts only if its ID_LIQUIDACAO is at least the
		// highest annulled liquidation of the same empenho, or is null. For example, with annulled
		// liquidations 5 and 9, only retentions on liquidation 9 or later count. With none
		// annulled, coalesce falls back to R.ID_LIQUIDACAO itself and every row passes.
		String sqlQuery = "SELECT SUM(R.VALOR) AS TOTAL\n"
				+ "FROM CONTABIL_RETENCAO R\n"
				+ "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
				+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO"
				+ addClausura + "\n"
				+ "AND ID_REGEMPENHO = " + idRegempenho + " "
				+ "and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
				+ "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
				+ "LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";

    	EddyDataSource.Query qExtras = acesso.newQuery(sqlQuery);
    	
    	// The else branch returns 0 when the query yields no row at all.
    	if (qExtras.next()) {
    		return qExtras.getDouble("TOTAL");
    	} else {
    		return 0;
    	}
    }
    
    private double somarRetencaoExtraorcamentaria(String idRegempenho) {
    	// Works like somarRetencaoOrcamentaria, but for 'E' fichas and their own account list.
    	if (idRegempenho.length() == 0) {
    		return 0;
    	}

    	String addClausura;
    	
    	if (AccountingDialogs.exercicio < 2013) {
    		addClausura = "\nWHERE F.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')";
    	} else {
    		addClausura = "\nWHERE F.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('218810102')";
    	}

		String sqlQuery = "SELECT SUM(R.VALOR) AS TOTAL\n"
				+ "FROM CONTABIL_RETENCAO R\n"
				+ "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
				+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO"
				+ addClausura + "\n"
				+ "AND ID_REGEMPENHO = " + idRegempenho + " "
				+ "and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
				+ "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
				+ "LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
    	
    	EddyDataSource.Query qExtras = acesso.newQuery(sqlQuery);
    	
    	if (qExtras.next()) {
    		return qExtras.getDouble("TOTAL");
    	} else {
    		return 0;
    	}
    }
    
    public void setModoAgrupado(boolean modoAgrupado) {
    	// Read on every row inside the loop, so it should be set before the export starts.
    	this.modoAgrupado = modoAgrupado;
    }
}
