/*
 * Shows a modal dialog that filters budget expense slips (fichas) and sends them to
 * RptFichaUnidade for printing or preview. The Acesso constructor fills the unit combo from a
 * query on the current exercise and organ, fills the function combo with top-level functions, and
 * then centres the window. Print, preview, F6 and F7 all call imprimirRelatorio. That method turns
 * the ticked options into one WHERE clause, shared by a count query and the report query, and
 * closes the dialog afterwards. Both load queries and the filter read the static
 * AccountingDialogs.exercicio and ConfigData.idOrgao values.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptFichaUnidade;

/**
 * Dialog para impressão de relatório de fichas por unidades.
 */
public class DialogImprimirFichas extends HotkeyDialog {

	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	private ButtonGroup grupoOpcoes;
	private JCheckBox chkAplicacao;
	private JCheckBox chkElemento;
	private JCheckBox chkFuncao;
	private JLabel lblAte;
	private JLabel lblSelecione;
	private JLabel lblIcone;
	private JPanel painelNorte;
	private JPanel painelSul;
	private JPanel painelBotoes;
	private JSeparator separadorNorte;
	private JSeparator separadorSul;
	private JLabel lblTitulo;
	private JPanel painelCentro;
	/**
	 * Only picked up by imprimirRelatorio: when this is selected the query adds a filter on the
	 * unit chosen in cbUnidade.
	 */
	private JRadioButton rbTodasUnidades;
	private JRadioButton rbUnidadeExecutora;
	private JTextField txtAplicacao;
	/**
	 * Start and end of the element range; both are read as text and quoted, so the range is
	 * compared as strings, not as numbers.
	 */
	private EddyNumericField txtElementoInicio;
	private EddyNumericField txtElementoFim;
	/**
	 * Both combos hold CampoValor items, and imprimirRelatorio casts the selected item back to
	 * read its id.
	 */
	private JComboBox cbFuncao;
	private JComboBox cbUnidade;
	/**
	 * Assigned by the Acesso constructor before any query runs; every load and the report open
	 * their own transaction through it.
	 */
	private Acesso acesso;
	
	/**
	 * Inicializa os componentes da janela.
	 */
	private void initComponents() {
		grupoOpcoes = new ButtonGroup();
		painelNorte = new JPanel();
		lblTitulo = new JLabel();
		lblSelecione = new JLabel();
		lblIcone = new JLabel();
		separadorNorte = new JSeparator();
		painelSul = new JPanel();
		painelBotoes = new JPanel();
		btnCancelar = new JButton();
		btnImprimir = new JButton();
		separadorSul = new JSeparator();
		btnVisualizar = new JButton();
		painelCentro = new JPanel();
		cbUnidade = new JComboBox();
		rbUnidadeExecutora = new JRadioButton();
		rbTodasUnidades = new JRadioButton();
		chkFuncao = new JCheckBox();
		cbFuncao = new JComboBox();
		chkElemento = new JCheckBox();
		txtElementoInicio = new EddyNumericField();
		txtElementoFim = new EddyNumericField();
		lblAte = new JLabel();
		chkAplicacao = new JCheckBox();
		txtAplicacao = new JTextField();
		// Closing from the title bar disposes the window, the same as fechar().
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");
		painelNorte.setBackground(new Color(237, 237, 237));
		painelNorte.setPreferredSize(new Dimension(100, 65));
		lblTitulo.setFont(new Font("Dialog", 1, 14));
		lblTitulo.setText("IMPRIMIR FICHAS POR UNIDADE");
		lblSelecione.setFont(new Font("Dialog", 0, 12));
		lblSelecione.setText("Selecione as opções para a impressão");
		// The icon is loaded from the classpath, so the image has to be packaged at this path.
		lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
		separadorNorte.setBackground(new Color(239, 243, 231));
		separadorNorte.setForeground(new Color(183, 206, 228));
		GroupLayout painelNorteLayout = new GroupLayout(painelNorte);
		painelNorte.setLayout(painelNorteLayout);
		painelNorteLayout.setHorizontalGroup(painelNorteLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, painelNorteLayout.createSequentialGroup().addContainerGap().add(painelNorteLayout.createParallelGroup(GroupLayout.LEADING).add(lblTitulo).add(lblSelecione)).addPreferredGap(LayoutStyle.RELATED, 106, Short.MAX_VALUE).add(lblIcone).addContainerGap()).add(separadorNorte, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
		painelNorteLayout.setVerticalGroup(painelNorteLayout.createParallelGroup(GroupLayout.LEADING).add(painelNorteLayout.createSequentialGroup().addContainerGap().add(painelNorteLayout.createParallelGroup(GroupLayout.LEADING).add(painelNorteLayout.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(lblSelecione)).add(lblIcone, GroupLayout.PREFERRED_SIZE, 46, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(separadorNorte, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)));
		getContentPane().add(painelNorte, BorderLayout.NORTH);
		painelSul.setPreferredSize(new Dimension(100, 50));
		painelSul.setLayout(new BorderLayout());
		painelBotoes.setBackground(new Color(237, 237, 237));
		painelBotoes.setOpaque(false);
		btnCancelar.setBackground(new Color(250, 250, 250));
		btnCancelar.setFont(new Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('C');
		// The F5, F6 and F7 labels match the eventoF5, eventoF6 and eventoF7 hotkey handlers,
		// which run the same actions as these buttons.
		btnCancelar.setText("F5 - Cancelar");
		btnCancelar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				onCancelarAction(evt);
			}
		});
		btnImprimir.setBackground(new Color(250, 250, 250));
		btnImprimir.setFont(new Font("Dialog", 0, 11));
		btnImprimir.setMnemonic('O');
		btnImprimir.setText("F6 - Imprimir");
		btnImprimir.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				onImprimirAction(evt);
			}
		});
		separadorSul.setBackground(new Color(238, 238, 238));
		separadorSul.setForeground(new Color(183, 206, 228));
		btnVisualizar.setBackground(new Color(250, 250, 250));
		btnVisualizar.setFont(new Font("Dialog", 0, 11));
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F7 - Visualizar");
		btnVisualizar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				onVisualizarAction(evt);
			}
		});
		GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
		painelBotoes.setLayout(painelBotoesLayout);
		painelBotoesLayout.setHorizontalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup().addContainerGap(81, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(separadorSul, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
		painelBotoesLayout.setVerticalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup().add(separadorSul, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
		painelSul.add(painelBotoes, BorderLayout.CENTER);
		getContentPane().add(painelSul, BorderLayout.SOUTH);
		painelCentro.setBackground(new Color(255, 255, 255));
		cbUnidade.setFont(new Font("Dialog", 0, 11));
		cbUnidade.setName("ID_UNIDADE");
		cbUnidade.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				onUnidadeAction(evt);
			}
		});
		// Both radios share grupoOpcoes, so exactly one is selected; "all units" starts selected,
		// so by default there is no unit filter.
		grupoOpcoes.add(rbUnidadeExecutora);
		rbUnidadeExecutora.setFont(new Font("Dialog", 0, 11));
		rbUnidadeExecutora.setText("Somente a unidade executora:");
		rbUnidadeExecutora.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rbUnidadeExecutora.setOpaque(false);
		grupoOpcoes.add(rbTodasUnidades);
		rbTodasUnidades.setFont(new Font("Dialog", 0, 11));
		rbTodasUnidades.setSelected(true);
		rbTodasUnidades.setText("Todas as unidades");
		rbTodasUnidades.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rbTodasUnidades.setOpaque(false);
		chkFuncao.setBackground(new Color(255, 255, 255));
		chkFuncao.setFont(new Font("Dialog", 0, 11));
		chkFuncao.setText("Somente a Função Selecionada");
		chkFuncao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		chkFuncao.setMargin(new Insets(0, 0, 0, 0));
		chkFuncao.setOpaque(false);
		cbFuncao.setFont(new Font("Dialog", 0, 11));
		chkElemento.setBackground(new Color(255, 255, 255));
		chkElemento.setFont(new Font("Dialog", 0, 11));
		chkElemento.setText("Somente o Elemento:");
		chkElemento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		chkElemento.setMargin(new Insets(0, 0, 0, 0));
		chkElemento.setOpaque(false);
		txtElementoInicio.setForeground(new Color(0, 0, 255));
		txtElementoInicio.setDecimalFormat("");
		txtElementoInicio.setFont(new Font("Dialog", 1, 11));
		// Integer-only input; the empty decimal format means no fractional mask is applied to the
		// element codes.
		txtElementoInicio.setIntegerOnly(true);
		txtElementoInicio.setName("");
		txtElementoFim.setForeground(new Color(0, 0, 255));
		txtElementoFim.setDecimalFormat("");
		txtElementoFim.setFont(new Font("Dialog", 1, 11));
		txtElementoFim.setIntegerOnly(true);
		txtElementoFim.setName("");
		lblAte.setFont(new Font("Dialog", 0, 11));
		lblAte.setText("à");
		chkAplicacao.setBackground(new Color(255, 255, 255));
		chkAplicacao.setFont(new Font("Dialog", 0, 11));
		chkAplicacao.setText("Aplicação:");
		// Ticking the checkbox moves focus into the application field so a code can be typed
		// straight away.
		chkAplicacao.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				onAplicacaoAction(evt);
			}
		});
		// Any key pressed in the field, even a navigation key, ticks chkAplicacao, so typing a
		// value turns the application filter on.
		txtAplicacao.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				onAplicacaoKeyPressed(evt);
			}
		});
		GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
		painelCentro.setLayout(painelCentroLayout);
		painelCentroLayout.setHorizontalGroup(painelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentroLayout.createSequentialGroup().add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentroLayout.createSequentialGroup().addContainerGap().add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentroLayout.createSequentialGroup().add(17, 17, 17).add(cbFuncao, 0, 359, Short.MAX_VALUE)).add(chkFuncao).add(painelCentroLayout.createSequentialGroup().add(chkElemento).addPreferredGap(LayoutStyle.RELATED).add(txtElementoInicio, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE).add(4, 4, 4).add(lblAte).add(8, 8, 8).add(txtElementoFim, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)))).add(GroupLayout.TRAILING, painelCentroLayout.createSequentialGroup().add(22, 22, 22).add(cbUnidade, 0, 366, Short.MAX_VALUE)).add(painelCentroLayout.createSequentialGroup().addContainerGap().add(rbUnidadeExecutora)).add(painelCentroLayout.createSequentialGroup().addContainerGap().add(rbTodasUnidades)).add(painelCentroLayout.createSequentialGroup().addContainerGap().add(chkAplicacao).addPreferredGap(LayoutStyle.RELATED).add(txtAplicacao, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
		painelCentroLayout.setVerticalGroup(painelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentroLayout.createSequentialGroup().addContainerGap().add(rbTodasUnidades, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(16, 16, 16).add(rbUnidadeExecutora, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(cbUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(chkFuncao).addPreferredGap(LayoutStyle.RELATED).add(cbFuncao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(31, 31, 31).add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(chkElemento).add(txtElementoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(txtElementoFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(lblAte)).addPreferredGap(LayoutStyle.UNRELATED).add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(chkAplicacao).add(txtAplicacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(36, Short.MAX_VALUE)));
		getContentPane().add(painelCentro, BorderLayout.CENTER);
		// Sizes the window from the preferred sizes; centralizar() runs later in the constructor,
		// once the combos are filled.
		pack();
	}

	/**
	 * Método disparado pela seleção de uma nova unidade.
	 */
	private void onUnidadeAction(ActionEvent evt) {

	}

	/**
	 * Método disparado pelo clique em visualizar.
	 */
	private void onVisualizarAction(ActionEvent evt) {
		// Preview and print differ only in the flag passed on to RptFichaUnidade.
		imprimirRelatorio(true);
	}

	/**
	 * Método disparado pelo clique em cancelar.
	 */
	private void onCancelarAction(ActionEvent evt) {
		fechar();
	}

	/**
	 * Método disparado pelo clique em imprimir.
	 */
	private void onImprimirAction(ActionEvent evt) {
		imprimirRelatorio(false);
	}

	private void onAplicacaoKeyPressed(KeyEvent evt) {
		// Selects the checkbox without firing its action listener, so focus stays where it is.
		chkAplicacao.setSelected(true);
	}
	
	private void onAplicacaoAction(ActionEvent evt) {
		txtAplicacao.requestFocus();
	}
	
	protected void eventoF5() {
		// The F5 hotkey closes the dialog without running a report.
		fechar();
	}

	protected void eventoF6() {
		imprimirRelatorio(false);
	}

	@Override
	protected void eventoF7() {
		imprimirRelatorio(true);
	}
	
	/**
	 * Método construtor.
	 */
	public DialogImprimirFichas(Frame parent, boolean modal) {
		// Only builds the base dialog; no components or data are created here, so the Acesso
		// constructor is the one that gives a usable window.
		super(parent, modal);
	}

	/**
	 * Método construtor.
	 */
	public DialogImprimirFichas(Acesso acesso) {
		// Chains with no parent frame and modal set to true, so the dialog blocks input to other
		// windows while it is shown.
		this(null, true);
		this.acesso = acesso;
		// The components must exist before the combos are filled, and acesso must be set before
		// both loads, which open connections through it.
		initComponents();
		carregarUnidades();
		carregarFuncoes();
		centralizar();

	}

	/**
	 * Método para fechar janela.
	 */
	private void fechar() {
		dispose();
	}

	/**
	 * Método para carregar unidades.
	 */
	private void carregarUnidades() {
		// Loads the units whose TIPO_UNIDADE is 'E' for the current exercise and organ, ordered by
		// id, so the combo lists them in code order.
		String forn = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY ID_UNIDADE ";
		// Each call gets its own connection, and the finally block closes it whether the query
		// succeeds or fails.
		Connection con = acesso.novaTransacao();
		try {
			Statement stm = con.createStatement();
			ResultSet rs = stm.executeQuery(forn);
			while (rs.next()) {
				// The visible label is the masked id joined to the name, while the CampoValor
				// keeps the raw id; imprimirRelatorio quotes that raw id into the unit filter.
				cbUnidade.addItem(new CampoValor(Util.mascarar ("##.##.##", rs.getString(1)) + " - " + rs.getString(2), rs.getString(1)));
			}
		} 
		catch (Exception e) {
			// On failure the error is shown and the combo keeps whatever rows were added before
			// the failure, possibly none; a unit filter then needs a selected item to cast.
			Util.erro("Falha ao obter unidades. ", e);
		} 
		finally {
			try {
				con.close();
			} 
			catch (SQLException e) {
				// A failure while closing is only printed, so it does not hide an earlier error or
				// stop the dialog.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Método que executa rotinas de impressão.
	 */
	private void imprimirRelatorio(boolean visualizar) {
		// The base filter is always the current organ and exercise; each ticked option below
		// appends one AND clause, and the same string is reused by the count and report queries so
		// both see the same rows.
		String forns = "where FD.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FD.ID_EXERCICIO = " + AccountingDialogs.exercicio;
		if (rbUnidadeExecutora.isSelected()) {
			// Reads the raw unit id that carregarUnidades stored in the CampoValor, not the masked
			// label.
			forns = forns + " and FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor) cbUnidade.getSelectedItem()).getId());
		}
		if (chkFuncao.isSelected()) {
			// F is the parent of the slip's own function, so the filter matches slips whose
			// subfunction sits under the chosen top-level function.
			forns = forns + " and F.ID_FUNCAO= " + Util.quotarStr(((CampoValor) cbFuncao.getSelectedItem()).getId());
		}
		if (chkElemento.isSelected()) {
			// Takes the two characters at positions 5 and 6 of ID_DESPESA and compares them as
			// text; for example, an ID_DESPESA of 33903000 gives "30", which falls between "30"
			// and "39".
			forns = forns + " and substring(D.ID_DESPESA from 5 for 2) between " + Util.quotarStr(txtElementoInicio.getText()) + " and " + Util.quotarStr(txtElementoFim.getText());
		}
		if (chkAplicacao.isSelected()) {
			// aspas simples duplicadas para não quebrar o literal SQL
			forns += " AND FD.ID_APLICACAO = '" + txtAplicacao.getText().replace("'", "''") + "' ";
		}
		// The rows come sorted by unit and then by slip number.
		String orderBy = "\norder by U.ID_UNIDADE, FD.ID_FICHA";
		// DOTACAO is the budgeted value plus all credits minus the active reserves of the same
		// slip, organ and exercise; coalesce turns a missing sum into 0, so for example 1000
		// budgeted, 200 credited and 50 reserved gives 1150.
		String dotacao = "FD.VL_ORCADA + " + "(select coalesce(sum(CR.VALOR), 0.00) from CONTABIL_CREDITO CR where CR.ID_FICHA = FD.ID_FICHA and CR.ID_ORGAO = FD.ID_ORGAO and CR.ID_EXERCICIO = FD.ID_EXERCICIO)" + " - " + "(select coalesce(sum(RD.VALOR), 0.00) from CONTABIL_RESERVA RD where RD.ID_FICHA = FD.ID_FICHA and RD.ID_ORGAO = FD.ID_ORGAO and RD.ID_EXERCICIO = FD.ID_EXERCICIO and RD.ATIVO = 'S')" + " as DOTACAO";
		
		// CODIGO joins the parent function, subfunction, program and project codes. EMPENHADA sums
		// commitments of types EMO and EOA. PAGA sums the payments made against commitments of the
		// four listed types.
		String forn = "select F.ID_FUNCAO || SF.ID_FUNCAO || FD.ID_PROGRAMA || ' ' || FD.ID_PROJETO as CODIGO, \n" + "FD.ID_FICHA as FICHA, \n" 
				+ "D.ID_DESPESA || ' - ' || D.NOME as ESPECIFICACAO,\n" + dotacao + ", \n" 
				+ "(select coalesce(sum(E.VALOR), 0.00) from CONTABIL_EMPENHO E where E.ID_FICHA = FD.ID_FICHA and E.ID_ORGAO = FD.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO and E.TIPO_DESPESA in ('EMO', 'EOA')) as EMPENHADA" + ", \n" 
				+ "(select coalesce(sum(P.VALOR), 0.00) from CONTABIL_EMPENHO E inner join CONTABIL_PAGAMENTO P on P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" + "where E.ID_FICHA = FD.ID_FICHA and E.ID_ORGAO = FD.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO and E.TIPO_DESPESA in ('EMO', 'SEO', 'EMR', 'SER')) as PAGA" + "\n, " 
				+ "U.ID_UNIDADE || ' - ' || U.NOME as UNIDADE,"
				+ "FD.ID_APLICACAO\n" 
				+ "from CONTABIL_FICHA_DESPESA FD\n" 
				+ "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" 
				+ "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" 
				+ "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n" 
				+ "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = FD.ID_UNIDADE and " 
				+ "U.ID_EXERCICIO = FD.ID_EXERCICIO and U.ID_ORGAO = FD.ID_ORGAO\n"
				;
		// The final query is the select list and joins, then the shared filter, then the order
		// clause.
		forn += forns + orderBy;
		System.out.println(forn);
		// Counts the same filtered rows with the function and expense joins; the total goes to the
		// report along with the query.
		String sql = "select count(*) from CONTABIL_FICHA_DESPESA FD\n" + "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n" + forns;
		int total = 0;
		Connection con = acesso.novaTransacao();
		try {
			Statement stm = con.createStatement();
			ResultSet rs = stm.executeQuery(sql);
			// A count(*) query always returns exactly one row, so the result of next() is not
			// checked.
			rs.next();
			total = rs.getInt(1);
		} 
		catch (Exception e) {
			// If counting fails the total falls back to 0 and the report is still built and shown.
			total = 0;
			e.printStackTrace();
		} 
		finally {
			try {
				con.close();
			} 
			catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The report gets the finished SQL rather than the filter options, and the preview flag
		// decides between preview and printing.
		RptFichaUnidade rpt = new RptFichaUnidade(acesso, forn, visualizar,total);
		try {
			rpt.exibirRelatorio();
		} 
		catch (Exception e) {
			Util.erro("Falha ao preparar relatório.", e);
		} 
		finally {
			// The dialog is disposed whether or not the report succeeded, so each instance runs at
			// most one report.
			fechar();
		}
	}
	
	
	private void carregarFuncoes() {
		// Each element of the returned Vector is one row as an Object array holding the function
		// id and then its name; NIVEL = 0 picks the top-level functions.
		Vector v = acesso.getMatrizPura("SELECT ID_FUNCAO, NOME FROM CONTABIL_FUNCAO WHERE NIVEL = 0 ORDER BY ID_FUNCAO");
		for (int i = 0; i < v.size(); i++) {
			Object[] dados = (Object[]) v.get(i);
			// The same label and id layout as the units; the stored id is what the chkFuncao
			// filter compares with F.ID_FUNCAO.
			cbFuncao.addItem(new CampoValor(Util.extrairStr(dados[0]) + " - " + Util.extrairStr(dados[1]), Util.extrairStr(dados[0])));
		}
	}
}
