/*
 * Collects options for the bank-account listing and runs the report. The constructor taking Acesso
 * builds the widgets, fills the resource combo from CONTABIL_RECURSO and then clears its
 * selection. The Imprimir and Visualizar buttons and the F6/F7 hooks all call gerarRelatorio,
 * passing visualizar as false or true. gerarRelatorio builds one SELECT from the scope radios, the
 * active-only checkbox and the ordering radios, hands it with a title to RptContaBancaria, and
 * then disposes the dialog. Cancel and F5 only dispose. The acesso field must be set before
 * carregarRecursos or gerarRelatorio runs; the Acesso constructor does this right after
 * initComponents.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import relatorio.tesouraria.RptContaBancaria;

/**
 * Options dialog whose widgets exist only after initComponents; the Frame constructor alone leaves
 * every widget field and acesso null.
 */
public class ContasBancariasDialog extends HotkeyDialog {

	/**
	 * Holds the five ordering radios, and radioOrdemFicha starts selected. The user can switch
	 * between the radios but cannot clear the group, so one ordering branch in gerarRelatorio
	 * always matches and sqlOrdem is never left empty.
	 */
	private ButtonGroup grupoOrdem;
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	/**
	 * Pairs radioTodas and radioRecurso. Only radioRecurso changes the query, by adding the
	 * resource filter and a different title.
	 */
	private ButtonGroup grupoEscopo;
	/**
	 * When ticked, gerarRelatorio adds C.ATIVO = 'S' to the WHERE clause. It starts ticked.
	 */
	private JCheckBox chkAtivas;
	private JLabel lblIcone;
	private JPanel painelTopo;
	private JPanel painelRodape;
	private JPanel painelBotoes;
	private JSeparator sepTopo;
	private JSeparator sepBotoes;
	private JSeparator sepOpcoes;
	private JLabel lblSubtitulo;
	private JLabel lblTitulo;
	private JPanel painelOpcoes;
	private JRadioButton radioOrdemBanco;
	private JRadioButton radioOrdemDescricao;
	private JRadioButton radioOrdemFicha;
	private JRadioButton radioTodas;
	private JRadioButton radioRecurso;
	private JRadioButton radioOrdemNumero;
	private JRadioButton radioOrdemRecurso;
	/**
	 * Filled by carregarRecursos with CampoValor items whose label is "id - nome" and whose id is
	 * the resource id. gerarRelatorio reads that id back.
	 */
	private JComboBox cmbRecurso;

	/**
	 * Database access used for the resource query and passed to the report. It stays null if only
	 * the Frame constructor was used.
	 */
	private Acesso acesso;

	/**
	 * Creates every widget and lays them out in three BorderLayout regions: header NORTH, buttons
	 * SOUTH, options CENTER. It then packs the dialog. It must run before carregarRecursos, which
	 * adds items to cmbRecurso.
	 */
	private void initComponents() {
		grupoEscopo = new javax.swing.ButtonGroup();
		grupoOrdem = new javax.swing.ButtonGroup();
		painelTopo = new javax.swing.JPanel();
		lblTitulo = new javax.swing.JLabel();
		lblSubtitulo = new javax.swing.JLabel();
		lblIcone = new javax.swing.JLabel();
		painelRodape = new javax.swing.JPanel();
		painelBotoes = new javax.swing.JPanel();
		btnCancelar = new javax.swing.JButton();
		btnImprimir = new javax.swing.JButton();
		sepBotoes = new javax.swing.JSeparator();
		btnVisualizar = new javax.swing.JButton();
		painelOpcoes = new javax.swing.JPanel();
		sepTopo = new javax.swing.JSeparator();
		radioTodas = new javax.swing.JRadioButton();
		radioRecurso = new javax.swing.JRadioButton();
		sepOpcoes = new javax.swing.JSeparator();
		cmbRecurso = new javax.swing.JComboBox<>();
		radioOrdemFicha = new javax.swing.JRadioButton();
		radioOrdemBanco = new javax.swing.JRadioButton();
		radioOrdemDescricao = new javax.swing.JRadioButton();
		radioOrdemRecurso = new javax.swing.JRadioButton();
		radioOrdemNumero = new javax.swing.JRadioButton();
		chkAtivas = new javax.swing.JCheckBox();

		// Closing the window disposes it, the same result as fechar, so the title-bar close and
		// Cancel behave alike.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");

		painelTopo.setBackground(new java.awt.Color(237, 237, 237));
		painelTopo.setPreferredSize(new java.awt.Dimension(100, 65));

		lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
		lblTitulo.setText("IMPRIMIR CONTAS BANCÁRIAS");

		lblSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
		lblSubtitulo.setText("Selecione as opções para a impressão");

		lblIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

		org.jdesktop.layout.GroupLayout painelTopoLayout = new org.jdesktop.layout.GroupLayout(painelTopo);
		painelTopo.setLayout(painelTopoLayout);
		painelTopoLayout.setHorizontalGroup(painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				painelTopoLayout.createSequentialGroup().addContainerGap()
						.add(painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(lblTitulo).add(lblSubtitulo))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 151, Short.MAX_VALUE).add(lblIcone).addContainerGap()));
		painelTopoLayout.setVerticalGroup(painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				painelTopoLayout.createSequentialGroup().addContainerGap()
						.add(painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(painelTopoLayout.createSequentialGroup().add(lblTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lblSubtitulo))
								.add(org.jdesktop.layout.GroupLayout.TRAILING, lblIcone, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

		getContentPane().add(painelTopo, java.awt.BorderLayout.NORTH);

		painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
		painelRodape.setLayout(new java.awt.BorderLayout());

		painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
		painelBotoes.setOpaque(false);

		btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
		btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		btnCancelar.setMnemonic('C');
		// The label advertises F5, which eventoF5 handles with the same fechar call.
		btnCancelar.setText("F5 - Cancelar");
		btnCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onCancelar(evt);
			}
		});

		btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
		btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		btnImprimir.setMnemonic('O');
		btnImprimir.setText("F6 - Imprimir");
		btnImprimir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onImprimir(evt);
			}
		});

		sepBotoes.setBackground(new java.awt.Color(238, 238, 238));
		sepBotoes.setForeground(new java.awt.Color(183, 206, 228));

		btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
		btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F7 - Visualizar");
		btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onVisualizar(evt);
			}
		});

		org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
		painelBotoes.setLayout(painelBotoesLayout);
		painelBotoesLayout.setHorizontalGroup(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				org.jdesktop.layout.GroupLayout.TRAILING,
				painelBotoesLayout
						.createSequentialGroup()
						.addContainerGap(121, Short.MAX_VALUE)
						.add(btnImprimir)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(btnVisualizar)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(btnCancelar)
						.addContainerGap()).add(sepBotoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE));
		painelBotoesLayout.setVerticalGroup(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				org.jdesktop.layout.GroupLayout.TRAILING,
				painelBotoesLayout
						.createSequentialGroup()
						.add(sepBotoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

		painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);

		getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);

		painelOpcoes.setBackground(new java.awt.Color(255, 255, 255));

		sepTopo.setBackground(new java.awt.Color(239, 243, 231));
		sepTopo.setForeground(new java.awt.Color(183, 206, 228));

		radioTodas.setBackground(new java.awt.Color(255, 255, 255));
		grupoEscopo.add(radioTodas);
		radioTodas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		// Defaults to the unfiltered scope, so a user who changes nothing gets every non-cash
		// account of the configured organ.
		radioTodas.setSelected(true);
		radioTodas.setText("Todos as contas bancárias");
		radioTodas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

		radioRecurso.setBackground(new java.awt.Color(255, 255, 255));
		grupoEscopo.add(radioRecurso);
		radioRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		radioRecurso.setText("Somente as do recurso selecionado");
		radioRecurso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

		cmbRecurso.setBackground(new java.awt.Color(255, 255, 255));
		cmbRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

		radioOrdemFicha.setBackground(new java.awt.Color(255, 255, 255));
		grupoOrdem.add(radioOrdemFicha);
		radioOrdemFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		// Default ordering is by C.ID_CONTA, through the first branch of the ordering chain in
		// gerarRelatorio.
		radioOrdemFicha.setSelected(true);
		radioOrdemFicha.setText("Ordem de ficha");
		radioOrdemFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

		radioOrdemBanco.setBackground(new java.awt.Color(255, 255, 255));
		grupoOrdem.add(radioOrdemBanco);
		radioOrdemBanco.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		radioOrdemBanco.setText("Ordem de banco");
		radioOrdemBanco.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

		radioOrdemDescricao.setBackground(new java.awt.Color(255, 255, 255));
		grupoOrdem.add(radioOrdemDescricao);
		radioOrdemDescricao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		radioOrdemDescricao.setText("Odem de descrição da conta");
		radioOrdemDescricao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

		radioOrdemRecurso.setBackground(new java.awt.Color(255, 255, 255));
		grupoOrdem.add(radioOrdemRecurso);
		radioOrdemRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		radioOrdemRecurso.setText("Ordem de recurso");
		radioOrdemRecurso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

		radioOrdemNumero.setBackground(new java.awt.Color(255, 255, 255));
		grupoOrdem.add(radioOrdemNumero);
		radioOrdemNumero.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		radioOrdemNumero.setText("Ordem de número da conta");
		radioOrdemNumero.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

		chkAtivas.setBackground(new java.awt.Color(255, 255, 255));
		chkAtivas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		// Starts ticked, so the default report lists only active accounts.
		chkAtivas.setSelected(true);
		chkAtivas.setText("Somente as contas ativas");
		chkAtivas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

		org.jdesktop.layout.GroupLayout painelOpcoesLayout = new org.jdesktop.layout.GroupLayout(painelOpcoes);
		painelOpcoes.setLayout(painelOpcoesLayout);
		// Horizontal layout: the combo sits 17 px in from the radio edge so it reads as belonging
		// to radioRecurso, and the ordering radios form two columns: Ficha and Descricao on the
		// left, Recurso and Numero on the right, with Banco alone below.
		painelOpcoesLayout.setHorizontalGroup(painelOpcoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(org.jdesktop.layout.GroupLayout.TRAILING, sepTopo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
				.add(painelOpcoesLayout.createSequentialGroup()
						.addContainerGap()
						.add(painelOpcoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(radioTodas)
								.add(painelOpcoesLayout.createSequentialGroup().add(17, 17, 17).add(cmbRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 399, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(radioRecurso))
						.addContainerGap())
				.add(painelOpcoesLayout.createSequentialGroup().addContainerGap().add(chkAtivas).addContainerGap(286, Short.MAX_VALUE))
				.add(org.jdesktop.layout.GroupLayout.TRAILING, painelOpcoesLayout
						.createSequentialGroup()
						.add(10, 10, 10)
						.add(painelOpcoesLayout
								.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(radioOrdemBanco)
								.add(painelOpcoesLayout
										.createSequentialGroup()
										.add(painelOpcoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(radioOrdemFicha).add(radioOrdemDescricao))
										.add(37, 37, 37)
										.add(painelOpcoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(org.jdesktop.layout.GroupLayout.LEADING, radioOrdemNumero).add(org.jdesktop.layout.GroupLayout.LEADING, radioOrdemRecurso)))).addContainerGap(89, Short.MAX_VALUE))
				.add(org.jdesktop.layout.GroupLayout.TRAILING, sepOpcoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE));
		// Vertical order top to bottom: scope radios, combo fixed at 21 px high, active checkbox,
		// a 2 px separator, then the two ordering rows and radioOrdemBanco.
		painelOpcoesLayout.setVerticalGroup(painelOpcoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				painelOpcoesLayout
						.createSequentialGroup()
						.add(sepTopo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(radioTodas)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(radioRecurso)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(cmbRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(chkAtivas)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(sepOpcoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(painelOpcoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(radioOrdemFicha).add(radioOrdemRecurso))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(painelOpcoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(radioOrdemDescricao).add(radioOrdemNumero))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(radioOrdemBanco).addContainerGap(45, Short.MAX_VALUE)));

		getContentPane().add(painelOpcoes, java.awt.BorderLayout.CENTER);

		// Sizes the dialog to the preferred sizes set above, such as the 65 px header and the 50
		// px footer.
		pack();
	}

	/**
	 * Preview path: visualizar is true.
	 */
	private void onVisualizar(ActionEvent event) {
		gerarRelatorio(true);
	}

	/**
	 * Cancel only disposes; nothing is queried.
	 */
	private void onCancelar(ActionEvent event) {
		fechar();
	}

	/**
	 * Print path: visualizar is false.
	 */
	private void onImprimir(ActionEvent event) {
		gerarRelatorio(false);
	}

	/**
	 * Same action as the Cancelar button.
	 */
	@Override
	protected void eventoF5() {
		fechar();
	}

	/**
	 * Same action as the Imprimir button.
	 */
	@Override
	protected void eventoF6() {
		gerarRelatorio(false);
	}

	/**
	 * Same action as the Visualizar button.
	 */
	@Override
	protected void eventoF7() {
		gerarRelatorio(true);
	}

	/**
	 * Loads only CONTABIL_RECURSO rows with NIVEL = 0, ordered by id. Each row is read as an
	 * Object[] of {id, nome}, and both values are passed through Util.extrairStr. For example, the
	 * row {"01", "Tesouro"} becomes the label "01 - Tesouro" with id "01". An empty result leaves
	 * the combo empty, and then choosing the resource scope makes gerarRelatorio return without
	 * output.
	 */
	private void carregarRecursos() {
		Vector<?> vetor = acesso.getMatrizPura("SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL = 0 ORDER BY ID_RECURSO");
		for (int i = 0; i < vetor.size(); i++) {
			Object[] linha = (Object[]) vetor.get(i);
			cmbRecurso.addItem(new CampoValor(Util.extrairStr(linha[0]) + " - " + Util.extrairStr(linha[1]), Util.extrairStr(linha[0])));
		}
	}

	/**
	 * Only forwards to the base dialog. It neither builds widgets nor sets acesso, so it is not
	 * usable on its own.
	 */
	public ContasBancariasDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Order matters here. initComponents creates cmbRecurso, acesso is then assigned, and only
	 * then can carregarRecursos query. The dialog is built with no parent and modal set to true.
	 */
	public ContasBancariasDialog(Acesso acesso) {
		this(null, true);
		this.initComponents();

		this.acesso = acesso;
		carregarRecursos();
		// Adding the first item to an empty JComboBox selects it automatically, and this clears
		// that selection. The user must pick a resource, and the -1 check in gerarRelatorio relies
		// on this.
		cmbRecurso.setSelectedIndex(-1);
	}

	private void fechar() {
		dispose();
	}

	/**
	 * Assembles the query from pieces in a fixed order: base SELECT, then sqlFiltro (which opens
	 * WHERE), then filtro1, filtro2 and sqlOrdem. Each filter starts with AND and ends with a
	 * newline so the pieces join cleanly. Example: resource scope with id 01, active ticked and
	 * bank order gives "... WHERE C.CAIXA = 'N' AND C.ID_ORGAO = ... AND C.ID_RECURSO = 01 AND
	 * C.ATIVO = 'S' ORDER BY B.NOME".
	 */
	private void gerarRelatorio(Boolean visualizar) {
		String sql = "";
		// WHERE is always present, so the optional filters can always begin with AND. Only rows
		// with CAIXA = 'N' are kept, limited to the organ id from AccountingDialogs.ConfigData
		// passed through Util.quotarStr.
		String sqlFiltro = "WHERE C.CAIXA = 'N' AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n";
		String sqlOrdem = "";
		String filtro1 = "";
		String filtro2 = "";
		String filtro3 = "";

		// The INNER JOIN to CONTABIL_BANCO keeps only accounts whose ID_BANCO matches a bank. The
		// LEFT JOIN keeps accounts without a resource, and for those R.NOME comes back null.
		sql += "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO, C.TIPO_CONTA, C.DIGITO_CONTA\n"
		+ "FROM CONTABIL_CONTA C\n"
		+ "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
		+ "LEFT JOIN CONTABIL_RECURSO R ON  R.ID_RECURSO = C.ID_RECURSO\n";

		// Default title, replaced only when the resource scope is chosen.
		String titulo = "LISTAGEM GERAL DE CONTAS BANCÁRIA";

		/*:: Filtra pelo recurso escolhido.
		:: ================================================================================================================================================== ::*/
		if (grupoEscopo.isSelected(radioRecurso.getModel())) {
			// Resource scope with no resource picked returns silently. Nothing is printed and the
			// dialog stays open for another try.
			if (cmbRecurso.getSelectedIndex() == -1) {
				return;
			}
			// Inserts the selected CampoValor id as-is, without quotes, because the combo holds
			// the ids loaded by carregarRecursos.
			filtro1 += "AND C.ID_RECURSO = " + ((CampoValor) cmbRecurso.getSelectedItem()).getId() + "\n";
			titulo = "LISTAGEM DE CONTAS BANCÁRIA - POR RECURSO";
		}

		if (chkAtivas.isSelected()) {
			// Added after the resource filter. Both are independent ANDs, so either, both or
			// neither may appear.
			filtro2 += "AND C.ATIVO = 'S' \n";
		}

		/*:: Verifica a ordem selecionada.
		:: ================================================================================================================================================== ::*/
		if (grupoOrdem.isSelected(radioOrdemFicha.getModel())) {
			// The first selected radio in this chain decides the ORDER BY. Ficha sorts by account
			// id, Descricao by account name, Banco by bank name, Recurso by resource id and Numero
			// by account number.
			sqlOrdem = "ORDER BY C.ID_CONTA";
		} else if (grupoOrdem.isSelected(radioOrdemDescricao.getModel())) {
			sqlOrdem = "ORDER BY C.NOME";
		} else if (grupoOrdem.isSelected(radioOrdemBanco.getModel())) {
			sqlOrdem = "ORDER BY B.NOME";
		} else if (grupoOrdem.isSelected(radioOrdemRecurso.getModel())) {
			sqlOrdem = "ORDER BY C.ID_RECURSO";
		} else if (grupoOrdem.isSelected(radioOrdemNumero.getModel())) {
			sqlOrdem = "ORDER BY C.NUMERO";
		}
		// Writes the exact query text to standard output before it is run.
		System.out.println(sql + sqlFiltro + filtro1 + filtro2 + sqlOrdem);
		// The report receives acesso, the preview flag, the full SQL and the chosen title, and is
		// shown immediately.
		new RptContaBancaria(acesso, visualizar, sql + sqlFiltro + filtro1 + filtro2 + sqlOrdem, titulo).exibirRelatorio();

		// Disposes the dialog after the report call returns, for both print and preview.
		fechar();
	}
}
