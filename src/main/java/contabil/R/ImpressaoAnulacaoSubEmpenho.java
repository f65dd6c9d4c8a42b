/*
 * Builds and runs the print or preview of annulled sub-commitments, which are CONTABIL_EMPENHO
 * rows of type 'SOA', after the user picks one of three filters. The filters are the current
 * operator's unprinted rows, one number and sequence, or a date range. The Acesso constructor
 * builds the widgets, fixes the size and position, and stores a base WHERE for the current
 * exercise and organ. The buttons and the F6/F7 keys then call gerarRelatorio. It asks montarSql
 * for the SELECT and the filter, joins them as select + WHERE + filter, passes the text to
 * RptEmissaoSubEmpenhoAnula and disposes the dialog.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptEmissaoSubEmpenhoAnula;

public class ImpressaoAnulacaoSubEmpenho extends HotkeyDialog {
    
    /**
     * Built once in the Acesso constructor and never changed afterwards; it ends with a newline,
     * so the filter appended after it starts on its own line.
     */
    private String clausulaWhere = "";
    /**
     * Reset to empty on every montarSql call; each branch starts it with AND, so it only forms
     * valid SQL when appended after clausulaWhere.
     */
    private String clausulaFiltro = "";
    private int tipoImpressao;
    private Acesso acesso;
	private EddyFormattedTextField dataInicial;
	private EddyFormattedTextField dataFinal;
	private EddyNumericField campoNumero;
	private EddyNumericField campoSequencial;
	private ButtonGroup grupoBotoesExtra;
	private String filtroReserva;
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	private ButtonGroup grupoSelecao;
	private JLabel lblInstrucao;
	private JLabel lblAte;
	private JLabel lblTraco;
	private JLabel lblIcone;
	private JPanel painelTopo;
	private JPanel painelRodape;
	private JPanel painelBotoes;
	private JSeparator separadorSuperior;
	private JSeparator separadorInferior;
	private JLabel lblTitulo;
	private JPanel painelCentro;
	private JRadioButton radioNaoImpressos;
	private JRadioButton radioPorNumero;
	private JRadioButton radioPorPeriodo;
	/**
	 * Rebuilt by montarSql on every report; it holds the SELECT and all joins but no WHERE, which
	 * clausulaWhere supplies.
	 */
	String sqlSelecao = "";
    
    /**
     * Creates every widget, wires the listeners and lays out three regions with GroupLayout: the
     * header in the north, the filter options in the centre and the buttons in the south. The
     * pack() at the end is later overridden by the fixed size that centralizar sets.
     */
    private void inicializarComponentes(){
        grupoSelecao = new ButtonGroup();
		grupoBotoesExtra = new ButtonGroup();
		painelTopo = new JPanel();
		lblTitulo = new JLabel();
		lblInstrucao = new JLabel();
		lblIcone = new JLabel();
		painelRodape = new JPanel();
		painelBotoes = new JPanel();
		btnCancelar = new JButton();
		btnImprimir = new JButton();
		separadorInferior = new JSeparator();
		btnVisualizar = new JButton();
		painelCentro = new JPanel();
		separadorSuperior = new JSeparator();
		campoNumero = new EddyNumericField();
		campoSequencial = new EddyNumericField();
		radioPorNumero = new JRadioButton();
		lblTraco = new JLabel();
		radioNaoImpressos = new JRadioButton();
		radioPorPeriodo = new JRadioButton();
		dataInicial = new EddyFormattedTextField();
		lblAte = new JLabel();
		dataFinal = new EddyFormattedTextField();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");
		// Each time the dialog gains focus, the cursor goes to campoNumero, so the user can type a
		// number straight away.
		addWindowFocusListener(new WindowFocusListener() {
			public void windowGainedFocus(WindowEvent evt) {
				focarNumero(evt);
			}

			public void windowLostFocus(WindowEvent evt) {
			}
		});

		painelTopo.setBackground(new java.awt.Color(237, 237, 237));
		painelTopo.setPreferredSize(new java.awt.Dimension(100, 65));

		lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
		lblTitulo.setText("EMISSÃO DE ANULAÇÃO DE SUB-EMPENHO");

		lblInstrucao.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
		lblInstrucao.setText("Selecione as opções para a impressão");

		lblIcone.setIcon(new ImageIcon(getClass().getResource(
				"/img/imprimir_48.png"))); // NOI18N

		GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
		painelTopo.setLayout(painelTopoLayout);
		painelTopoLayout.setHorizontalGroup(painelTopoLayout.createParallelGroup(
				GroupLayout.LEADING).add(
				painelTopoLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(painelTopoLayout.createParallelGroup(
								GroupLayout.LEADING).add(lblTitulo)
								.add(lblInstrucao)).addPreferredGap(
								LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
								lblIcone).addContainerGap()));
		painelTopoLayout.setVerticalGroup(painelTopoLayout.createParallelGroup(
				GroupLayout.LEADING).add(
				painelTopoLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(
								painelTopoLayout
										.createParallelGroup(
												GroupLayout.LEADING)
										.add(
												painelTopoLayout
														.createSequentialGroup()
														.add(lblTitulo)
														.addPreferredGap(
																LayoutStyle.RELATED)
														.add(lblInstrucao))
										.add(GroupLayout.TRAILING,
												lblIcone, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)).addContainerGap()));

		getContentPane().add(painelTopo, BorderLayout.NORTH);

		painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
		painelRodape.setLayout(new java.awt.BorderLayout());

		painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
		painelBotoes.setOpaque(false);

		btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
		btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				acaoCancelar(evt);
			}
		});

		btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
		btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		btnImprimir.setMnemonic('O');
		btnImprimir.setText("F6 - Imprimir");
		btnImprimir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				acaoImprimir(evt);
			}
		});

		separadorInferior.setBackground(new java.awt.Color(238, 238, 238));
		separadorInferior.setForeground(new java.awt.Color(183, 206, 228));

		btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
		btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F7 - Visualizar");
		btnVisualizar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				acaoVisualizar(evt);
			}
		});

		GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
		painelBotoes.setLayout(painelBotoesLayout);
		painelBotoesLayout.setHorizontalGroup(painelBotoesLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						GroupLayout.TRAILING,
						painelBotoesLayout.createSequentialGroup()
								.addContainerGap(58, Short.MAX_VALUE).add(
										btnImprimir).addPreferredGap(
										LayoutStyle.RELATED).add(btnVisualizar)
								.addPreferredGap(LayoutStyle.RELATED).add(
										btnCancelar).addContainerGap()).add(
						separadorInferior, GroupLayout.DEFAULT_SIZE, 377,
						Short.MAX_VALUE));
		painelBotoesLayout.setVerticalGroup(painelBotoesLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						GroupLayout.TRAILING,
						painelBotoesLayout
								.createSequentialGroup()
								.add(separadorInferior,
										GroupLayout.PREFERRED_SIZE, 10,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(
										painelBotoesLayout.createParallelGroup(
												GroupLayout.BASELINE).add(
												btnVisualizar,
												GroupLayout.PREFERRED_SIZE, 25,
												GroupLayout.PREFERRED_SIZE).add(
												btnCancelar,
												GroupLayout.PREFERRED_SIZE, 25,
												GroupLayout.PREFERRED_SIZE).add(
												btnImprimir,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)).addContainerGap()));

		painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);

		getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);

		painelCentro.setBackground(new java.awt.Color(255, 255, 255));

		separadorSuperior.setBackground(new java.awt.Color(239, 243, 231));
		separadorSuperior.setForeground(new java.awt.Color(183, 206, 228));

		campoNumero.setForeground(new java.awt.Color(0, 0, 255));
		campoNumero.setDecimalFormat("");
		campoNumero.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
		campoNumero.setIntegerOnly(true);
		campoNumero.setName(""); // NOI18N
		// Typing in the number field switches the filter to "Por número" on key release, so the
		// user does not need to click the radio first.
		campoNumero.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				selecionarPorNumero(evt);
			}
		});

		// Unlike campoNumero, this field has no key listener, so typing only the sequence does not
		// change which radio is selected.
		campoSequencial.setForeground(new java.awt.Color(0, 0, 255));
		campoSequencial.setDecimalFormat("");
		campoSequencial.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
		campoSequencial.setIntegerOnly(true);
		campoSequencial.setName(""); // NOI18N

		grupoSelecao.add(radioPorNumero);
		radioPorNumero.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		radioPorNumero.setText("Por número");
		radioPorNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		radioPorNumero.setMargin(new java.awt.Insets(0, 0, 0, 0));
		radioPorNumero.setOpaque(false);

		lblTraco.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		lblTraco.setText("-");

		grupoSelecao.add(radioNaoImpressos);
		radioNaoImpressos.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		// The unprinted filter is the default, so printing without touching anything selects the
		// operator's rows with IMPRESSO = 'N'.
		radioNaoImpressos.setSelected(true);
		radioNaoImpressos.setText("Somente os não impressos");
		radioNaoImpressos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		radioNaoImpressos.setMargin(new java.awt.Insets(0, 0, 0, 0));
		radioNaoImpressos.setOpaque(false);

		grupoSelecao.add(radioPorPeriodo);
		radioPorPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		radioPorPeriodo.setText("Por Período:");
		radioPorPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		radioPorPeriodo.setMargin(new java.awt.Insets(0, 0, 0, 0));
		radioPorPeriodo.setOpaque(false);

		dataInicial.setForeground(new java.awt.Color(0, 0, 255));
		dataInicial.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
		dataInicial.setMask("##/##/####");
		dataInicial.setName(""); // NOI18N
		// Only the start date switches the filter to the period radio; the end date field has no
		// listener.
		dataInicial.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				selecionarPeriodo(evt);
			}
		});

		lblAte.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		lblAte.setText("à");

		dataFinal.setForeground(new java.awt.Color(0, 0, 255));
		dataFinal.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
		dataFinal.setMask("##/##/####");
		dataFinal.setName(""); // NOI18N

		GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
		painelCentro.setLayout(painelCentroLayout);
		painelCentroLayout.setHorizontalGroup(painelCentroLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						GroupLayout.TRAILING, separadorSuperior,
						GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE).add(
						painelCentroLayout.createSequentialGroup()
								.addContainerGap().add(
										painelCentroLayout.createParallelGroup(
												GroupLayout.TRAILING).add(
												GroupLayout.LEADING,
												painelCentroLayout
														.createSequentialGroup()
														.add(radioPorNumero)
														.addPreferredGap(
																LayoutStyle.RELATED)
														.add(campoNumero,
																GroupLayout.PREFERRED_SIZE,
																60,
																GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																LayoutStyle.RELATED)
														.add(lblTraco,
																GroupLayout.PREFERRED_SIZE,
																6,
																GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																LayoutStyle.RELATED)
														.add(
																campoSequencial,
																GroupLayout.PREFERRED_SIZE,
																33,
																GroupLayout.PREFERRED_SIZE)).add(
												GroupLayout.LEADING,
												radioNaoImpressos)).addContainerGap(
								164, Short.MAX_VALUE)).add(
						painelCentroLayout.createSequentialGroup()
								.addContainerGap()
								.add(radioPorPeriodo)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(dataInicial,
										GroupLayout.PREFERRED_SIZE,
										67,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(lblAte,
										GroupLayout.PREFERRED_SIZE,
										6,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(dataFinal,
										GroupLayout.PREFERRED_SIZE,
										67,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap(120, Short.MAX_VALUE)));
		painelCentroLayout.setVerticalGroup(painelCentroLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						painelCentroLayout
								.createSequentialGroup()
								.add(separadorSuperior,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).add(19, 19,
										19)
								.add(radioNaoImpressos).add(17, 17, 17).add(
										painelCentroLayout.createParallelGroup(
												GroupLayout.BASELINE).add(
												radioPorNumero).add(
												campoNumero,
												GroupLayout.PREFERRED_SIZE, 21,
												GroupLayout.PREFERRED_SIZE)
												.add(lblTraco).add(
														campoSequencial,
														GroupLayout.PREFERRED_SIZE,
														21,
														GroupLayout.PREFERRED_SIZE)).add(
										14, 14, 14).add(
										painelCentroLayout.createParallelGroup(
												GroupLayout.BASELINE).add(
												dataInicial,
												GroupLayout.PREFERRED_SIZE, 21,
												GroupLayout.PREFERRED_SIZE).add(
												lblAte).add(
												dataFinal,
												GroupLayout.PREFERRED_SIZE, 21,
												GroupLayout.PREFERRED_SIZE).add(
												radioPorPeriodo)).addContainerGap(22, Short.MAX_VALUE)));

		getContentPane().add(painelCentro, java.awt.BorderLayout.CENTER);

		pack();
    }
	
	/**
	 * Called on every key press in dataInicial; selecting a radio in the ButtonGroup clears the
	 * other two, so the period filter becomes the one montarSql uses.
	 */
	private void selecionarPeriodo(KeyEvent evt) {
		if (radioPorPeriodo.isSelected() == false){
			radioPorPeriodo.setSelected(true);
		}
	}             
	
	private void selecionarPorNumero(KeyEvent evt) {
		if (radioPorNumero.isSelected() == false){
			radioPorNumero.setSelected(true);
		}
	}   
	
	/**
	 * Uses requestFocus, so it only asks for focus and does not force it.
	 */
	private void focarNumero(WindowEvent evt) {
		campoNumero.requestFocus();
	}   

    private void acaoVisualizar(ActionEvent evt) {                                        
        this.gerarRelatorio(true);
    }   
    
    private void acaoCancelar(ActionEvent evt) {                                        
        this.fechar();
    }
    
    private void acaoImprimir(ActionEvent evt) {                                        
        this.gerarRelatorio(false);
    }  
	
	/**
	 * Matches the "F5 - Cancelar" button and only disposes, with no report.
	 */
	protected void eventoF5() {
		this.fechar();
	}
	
	/**
	 * Unlike the button path, this disposes before generating. montarSql still reads the widget
	 * values after dispose, and gerarRelatorio then calls fechar a second time.
	 */
	protected void eventoF6(){
		this.fechar();
		this.gerarRelatorio(false);
	}
	
	/**
	 * Preview counterpart of eventoF6, with the same order of dispose first and then report.
	 */
	@Override
	protected void eventoF7(){
		this.fechar();
		this.gerarRelatorio(true);
	}
        
    /**
     * Only sets the parent and modality and builds no widgets; the Acesso constructor calls this
     * and then calls inicializarComponentes itself.
     */
    public ImpressaoAnulacaoSubEmpenho(Frame parent, boolean modal) {
        super(parent, modal);
    }
    
    /**
     * Sets a fixed 376x265 size and then centres it: on a 1920x1080 screen, x = (1920-376)/2 = 772
     * and y = (1080-265)/2 = 815/2 = 407, using integer division after the cast.
     */
    public void centralizar(){
		this.setSize(376,265);
        Dimension d = this.getToolkit().getScreenSize();
        this.setLocation((int)(d.getWidth() - this.getSize().getWidth()) / 2, (int)(d.getHeight() - this.getSize().getHeight())/2);
    }
    
    /**
     * Always passes a null parent and modal true; the widgets must exist before centralizar runs,
     * and the base WHERE is built after them.
     */
    public ImpressaoAnulacaoSubEmpenho(Acesso acesso,int tipoImpressao) {
        this(null,true);
		inicializarComponentes();
        centralizar();
        this.acesso = acesso;
        this.tipoImpressao = tipoImpressao;

        // The exercise is concatenated unquoted as a number, while the organ id goes through
        // Util.quotarStr; the 'SOA' type limits alias E to annulment rows.
        clausulaWhere = "WHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio  + " AND E.TIPO_DESPESA = 'SOA' AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n";
    }
    
    public void fechar(){
		dispose();
    }
    
    /**
     * visualizar = true comes from the Visualizar button and F7, and false comes from Imprimir and
     * F6. The SQL is always rebuilt from the current widget state before the report is created,
     * and the dialog is disposed once it returns.
     */
    private void gerarRelatorio(boolean visualizar){
    	this.montarSql();
        // Writes the full assembled query to standard output each time a report is generated.
        System.out.println(sqlSelecao + clausulaWhere + clausulaFiltro);
    	new RptEmissaoSubEmpenhoAnula(this,acesso,visualizar,sqlSelecao + clausulaWhere + clausulaFiltro).exibirRelatorio();
        this.fechar();
    }
    
    
    /**
     * Leaves sqlSelecao and clausulaFiltro set for gerarRelatorio to concatenate; it adds nothing
     * to clausulaWhere.
     */
    private void montarSql(){
		clausulaFiltro = "";

		// EMO is joined as the row with NUMERO = 0 and the same ID_EMPENHO, and SEO as the row
		// with the same NUMERO. Because both are INNER JOINs, an annulment without both rows is
		// left out of the report. VALOR is negated, and ID_APLICACAO falls back to the ficha's
		// value when E.ID_RECURSO is null. The LEFT JOIN on liquidations yields one row for each
		// non-annulled liquidation of the SEO row.
		sqlSelecao =
"SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n" +
"E.ID_CONVENIO, L.VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO,\n" +                
"E.HISTORICO, E.VALOR * -1 as VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE, EMO.ID_COMPRA, \n" + 
"EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, EMO.ID_SUBELEMENTO, E.VL_ORIGINAL, E.ID_PROCESSO, E.ID_LICITACAO, \n" + 
"E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, EMO.ID_COMPRA, E.ID_CONTRATO, FH.ID_REGFUNCAO, SEO.ID_REGEMPENHO, E.ID_FORNECEDOR\n" + 
"FROM CONTABIL_EMPENHO E\n" + 
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" + 
"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
"LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_EMPENHO EMO ON EMO.ID_ORGAO = E.ID_ORGAO AND EMO.ID_EXERCICIO = E.ID_EXERCICIO AND EMO.NUMERO = 0 AND EMO.ID_EMPENHO = E.ID_EMPENHO AND EMO.TIPO_DESPESA = 'EMO'\n" +
"INNER JOIN CONTABIL_EMPENHO SEO ON SEO.ID_ORGAO = E.ID_ORGAO AND SEO.ID_EXERCICIO = E.ID_EXERCICIO AND SEO.NUMERO = E.NUMERO AND SEO.ID_EMPENHO = E.ID_EMPENHO AND SEO.TIPO_DESPESA = 'SEO'\n" +
"LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = SEO.ID_REGEMPENHO AND L.ANULACAO = 'N'\n" +
"LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_ORGAO = EX.ID_ORGAO AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
"LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
                
		// An empty sequence becomes "0", so searching number 15 with no sequence filters E.NUMERO
		// = 0.
		String seq = campoSequencial.getText().length() == 0?"0":(campoSequencial.getText());
                
		// The ButtonGroup lets only one radio be selected, so exactly one branch adds a filter.
		// For example, number 15 with sequence 2 gives " AND E.ID_EMPENHO = 15 AND E.NUMERO = 2";
		// an empty number becomes 0 in the same way.
		if (radioPorNumero.isSelected()){
			clausulaFiltro += " AND E.ID_EMPENHO = " + (campoNumero.getText().length() == 0?"0":campoNumero.getText()) + " AND E.NUMERO = " + seq + "\n";
		} else if (radioNaoImpressos.isSelected()){
			// Limits the report to rows whose OPERADOR is the logged-in user and whose IMPRESSO
			// flag is 'N'.
			clausulaFiltro += "AND E.OPERADOR = " +  Util.quotarStr(AccountingDialogs.RefData.login) + " AND E.IMPRESSO = 'N' "  + "\n";
		} else if (radioPorPeriodo.isSelected()){
			// Both masked dd/MM/yyyy texts are converted by Util.brToJavaDate and quoted; BETWEEN
			// includes both end dates.
			clausulaFiltro += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(dataInicial.getText())) +
			" AND " + Util.quotarStr(Util.brToJavaDate(dataFinal.getText())) + "\n";
		}
    }    
}
