/*
 * Collects an optional date range and runs a report over liquidated CONTABIL_EMPENHO rows whose
 * expense code starts with 449051 or 449151. The Acesso constructor builds and centres the widgets
 * and stores acesso without querying anything. The buttons and the F6/F7 hooks call gerarRelatorio
 * with visualizar false or true. gerarRelatorio joins two SELECTs with UNION, one for the current
 * exercise and one for earlier exercises of certain expense types, and hands the result to
 * RptConferenciaImovel. The dialog stays open afterwards. Typing in the start-date field ticks the
 * period checkbox automatically.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import relatorio.RptConferenciaImovel;

/**
 * Report-options dialog whose widgets exist only after initComponents.
 */
public class EmpenhosIncorporacaoDialog extends HotkeyDialog {
	private ButtonGroup grupoSelecao1;
	private ButtonGroup grupoSelecao2;
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	/**
	 * When ticked, both dates feed a BETWEEN filter on E.DATA and the "DE ... À ..." header text.
	 * When unticked, both date fields are ignored.
	 */
	private JCheckBox chkPeriodo;
	private JLabel lblSubtitulo;
	private JLabel lblAte;
	private JLabel lblIcone;
	private JPanel painelTopo;
	private JPanel painelRodape;
	private JPanel painelBotoes;
	private JSeparator sepPeriodo;
	private JSeparator sepBotoes;
	private JLabel lblTitulo;
	private JPanel painelPeriodo;
	/**
	 * Masked as ##/##/####. Its key listener ticks chkPeriodo as soon as the user types here.
	 */
	private EddyFormattedTextField txtDataInicial;
	
	/**
	 * Same mask as the start date, but it has no key listener, so typing only here does not tick
	 * chkPeriodo.
	 */
	private EddyFormattedTextField txtDataFinal;
	/**
	 * Set by the Acesso constructor and passed to the report; it is not used for any query in this
	 * dialog.
	 */
	private Acesso acesso;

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
	 * Creates every widget and lays out the header NORTH, the buttons SOUTH and the period row
	 * CENTER, then packs the dialog. It must run before centralizar in the Acesso constructor so
	 * the dialog already has its size.
	 */
	private void initComponents() {
		grupoSelecao1 = new javax.swing.ButtonGroup();
		grupoSelecao2 = new javax.swing.ButtonGroup();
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
		painelPeriodo = new javax.swing.JPanel();
		sepPeriodo = new javax.swing.JSeparator();
		chkPeriodo = new javax.swing.JCheckBox();
		txtDataInicial = new componente.EddyFormattedTextField();
		lblAte = new javax.swing.JLabel();
		txtDataFinal = new componente.EddyFormattedTextField();

		// Closing the window disposes it, matching fechar.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");

		painelTopo.setBackground(new java.awt.Color(237, 237, 237));
		painelTopo.setPreferredSize(new java.awt.Dimension(100, 65));

		lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
		lblTitulo.setText("EMPENHOS MARCADOS PARA INCORPORAÇÃO");

		lblSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
		lblSubtitulo.setText("Selecione as opções para a impressão");

		lblIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

		org.jdesktop.layout.GroupLayout painelTopoLayout = new org.jdesktop.layout.GroupLayout(painelTopo);
		painelTopo.setLayout(painelTopoLayout);
		painelTopoLayout.setHorizontalGroup(painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				painelTopoLayout.createSequentialGroup().addContainerGap()
						.add(painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(lblTitulo).add(lblSubtitulo)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(lblIcone).addContainerGap()));
		painelTopoLayout.setVerticalGroup(painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				painelTopoLayout.createSequentialGroup().addContainerGap()
						.add(painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelTopoLayout.createSequentialGroup().add(lblTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lblSubtitulo)).add(org.jdesktop.layout.GroupLayout.TRAILING, lblIcone, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

		getContentPane().add(painelTopo, java.awt.BorderLayout.NORTH);

		painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
		painelRodape.setLayout(new java.awt.BorderLayout());

		painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
		painelBotoes.setOpaque(false);

		btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		btnCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onCancelar(evt);
			}
		});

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
						.addContainerGap(71, Short.MAX_VALUE)
						.add(btnImprimir)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(btnVisualizar)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(btnCancelar)
						.addContainerGap()).add(sepBotoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE));
		painelBotoesLayout.setVerticalGroup(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				org.jdesktop.layout.GroupLayout.TRAILING,
				painelBotoesLayout
						.createSequentialGroup()
						.add(sepBotoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

		painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);

		getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);

		painelPeriodo.setBackground(new java.awt.Color(255, 255, 255));

		sepPeriodo.setBackground(new java.awt.Color(239, 243, 231));
		sepPeriodo.setForeground(new java.awt.Color(183, 206, 228));

		chkPeriodo.setBackground(new java.awt.Color(217, 217, 217));
		chkPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		chkPeriodo.setText("Período:");
		chkPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		chkPeriodo.setMargin(new java.awt.Insets(0, 0, 0, 0));
		chkPeriodo.setOpaque(false);

		txtDataInicial.setForeground(new java.awt.Color(0, 0, 255));
		txtDataInicial.setFont(new java.awt.Font("Dialog", 1, 11));
		// The text keeps its slashes, and gerarRelatorio passes it straight to Util.parseSqlDate
		// and into the header text.
		txtDataInicial.setMask("##/##/####");
		txtDataInicial.setName(""); // NOI18N
		// keyReleased fires after every key in the start field, including navigation keys, and
		// each one ticks the checkbox.
		txtDataInicial.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				onPeriodoDigitado(evt);
			}
		});

		lblAte.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		lblAte.setText("à");

		txtDataFinal.setForeground(new java.awt.Color(0, 0, 255));
		txtDataFinal.setFont(new java.awt.Font("Dialog", 1, 11));
		txtDataFinal.setMask("##/##/####");
		txtDataFinal.setName(""); // NOI18N

		org.jdesktop.layout.GroupLayout painelPeriodoLayout = new org.jdesktop.layout.GroupLayout(painelPeriodo);
		painelPeriodo.setLayout(painelPeriodoLayout);
		// One row: checkbox, start date at 88 px, the "à" label, end date at 94 px, with a
		// stretchable gap on the right.
		painelPeriodoLayout.setHorizontalGroup(painelPeriodoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, sepPeriodo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE).add(painelPeriodoLayout.createSequentialGroup().addContainerGap().add(chkPeriodo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtDataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lblAte).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtDataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(126, Short.MAX_VALUE)));
		painelPeriodoLayout.setVerticalGroup(painelPeriodoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				painelPeriodoLayout
						.createSequentialGroup()
						.add(sepPeriodo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(painelPeriodoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(chkPeriodo).add(txtDataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(lblAte).add(txtDataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
						.addContainerGap(22, Short.MAX_VALUE)));

		getContentPane().add(painelPeriodo, java.awt.BorderLayout.CENTER);

		// Sizes the dialog to its preferred layout before the constructor centres it.
		pack();
	}

	/**
	 * Preview path: visualizar is true.
	 */
	private void onVisualizar(ActionEvent event) {
		gerarRelatorio(true);
	}

	/**
	 * Cancel only disposes.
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
	 * Only ever ticks the box, never unticks it; clearing the field leaves the period filter on
	 * until the user unticks it.
	 */
	private void onPeriodoDigitado(KeyEvent event) {
		if (!chkPeriodo.isSelected()) {
			chkPeriodo.setSelected(true);
		}
	}

	/**
	 * Only forwards to the base dialog. Widgets and acesso stay unset.
	 */
	public EmpenhosIncorporacaoDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Built with no parent and modal set to false, so the caller regains control immediately.
	 * initComponents runs before centralizar so pack has already fixed the size.
	 */
	public EmpenhosIncorporacaoDialog(Acesso acesso) {
		this(null, false);
		this.initComponents();
		this.centralizar();

		this.acesso = acesso;
	}

	private void fechar() {
		dispose();
	}

	/**
	 * Both SELECTs have identical columns and the same expense-code and organ filters, and
	 * sqlPeriodo is appended to each. The first half takes E.ID_EXERCICIO equal to the configured
	 * exercise. The second takes earlier exercises, limited to TIPO_DESPESA EMR, SEO, SER or ERA.
	 * Only liquidations with ANULACAO = 'N' are joined. UNION also drops rows that are identical
	 * in both halves.
	 */
	private void gerarRelatorio(Boolean visualizar) {
		int opcao = 0;
		String sql = "";
		String periodo = "";
		int logo = 4;
		String sqlPeriodo = "";
		String titulo = "EMPENHOS LIQUIDADOS MARCADOS PARA INCORPORAÇÃO";

		// Header text for the report, left empty when no period is chosen.
		if (chkPeriodo.isSelected()) {
			periodo = "DE " + txtDataInicial.getText() + " À " + txtDataFinal.getText();
		}

		/*:: Filtro por período.
		:: ================================================================================================================================================= ::*/
		if (chkPeriodo.isSelected()) {
			// BETWEEN includes both end dates. This same fragment is appended to both halves of
			// the UNION so each half is limited to the range.
			sqlPeriodo = "\n AND E.DATA BETWEEN " + Util.parseSqlDate(txtDataInicial.getText()) + " AND " + Util.parseSqlDate(txtDataFinal.getText());
		}
		/*:: Executa o relatório.
		:: ================================================================================================================================================= ::*/
		sql =("select E.ID_EMPENHO, E.DATA, E.ID_FICHA, DE.ID_DESPESA, E.VALOR, E.HISTORICO, DE.NOME, L.INCORPORAR\n\n" +
			"from CONTABIL_EMPENHO E\n" + 
			"inner join CONTABIL_LIQUIDACAO L on L.ID_REGEMPENHO = E.ID_REGEMPENHO and L.ANULACAO = 'N'\n" +
			"left join CONTABIL_DESPESA DE on DE.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
			"where (de.ID_DESPESA like '449051%'\n" +
			"or de.ID_DESPESA like '449151%')\n" +
			"and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
			"and E.ID_EXERCICIO = " + AccountingDialogs.exercicio +
			sqlPeriodo +
			
			"\n UNION" +		
			
			"\nselect E.ID_EMPENHO, E.DATA, E.ID_FICHA, DE.ID_DESPESA, E.VALOR, E.HISTORICO, DE.NOME, L.INCORPORAR" +
			"\nfrom CONTABIL_EMPENHO E" +
			"\ninner join CONTABIL_LIQUIDACAO L on L.ID_REGEMPENHO = E.ID_REGEMPENHO and L.ANULACAO = 'N'" +
			"\nleft join CONTABIL_DESPESA DE on DE.ID_REGDESPESA = E.ID_SUBELEMENTO" +
			"\nwhere (de.ID_DESPESA like '449051%'" +
			"\nor de.ID_DESPESA like '449151%')" +
			"\nand E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + 
			"\nand E.ID_EXERCICIO < " + AccountingDialogs.exercicio + 			
			sqlPeriodo +
			"\n AND E.TIPO_DESPESA IN ('EMR', 'SEO', 'SER', 'ERA')"
												
		);
			// The ordering by position applies to the whole UNION; column 2 is E.DATA, so rows
			// from both exercises are merged by date.
			sql += "\nORDER BY 2";
			
		// Passes this dialog as owner along with the preview flag, the title, the period text,
		// logo, and the SQL. The dialog is not disposed, so the user can change the dates and run
		// again.
		new RptConferenciaImovel(this, acesso, visualizar, titulo, periodo, logo, sql).exibirRelatorio();
		
	}
    /**
     * Disposes the dialog through fechar.
     */
    private class CloseAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			fechar();
		}
	}
	
	/**
	 * Runs the print path, gerarRelatorio(false), the same as F6.
	 */
	private class CancelAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			gerarRelatorio(false);
		}
	}
	
	/**
	 * Action whose body does nothing when fired.
	 */
	private class BlankAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			// Não faz nada.
		}
	}
	
	/**
	 * Another action with an empty body.
	 */
	private class NoOpAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			// Não faz nada.
		}
	}
	
	/**
	 * Moves focus to the next component unless the focused component is exactly a JButton.
	 */
	private class FocusTransferAction extends AbstractAction {
		public void actionPerformed(ActionEvent evt) {
			Component c = getFocusOwner();
			// Compares the exact class, so a focused JButton keeps focus while JButton subclasses
			// and other components pass focus on.
			if (c.getClass() != JButton.class) {
				c.transferFocus();
			}
		}
	}
	
	/**
	 * Action with an empty body, so firing it has no effect.
	 */
	private class IdleAction extends AbstractAction {

		public void actionPerformed(ActionEvent arg0) {
		}

	}
}
