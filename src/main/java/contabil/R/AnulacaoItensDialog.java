/*
 * Shows the items of one purchase (COMPRA_ITEM rows for idCompra in the current exercise and
 * organ) as negative-valued lines, lets the user adjust them, and writes them back. The
 * constructor builds the layout, the SQL base and the table, then formatarItens loads either the
 * negative rows already stored or, when there are none, negated copies of the positive rows marked
 * with ID -1. Row edits go through ModeloTeclas into iniciarAlteracao, salvarLinha, cancelarEdicao
 * and removerItem, which share linhaEditando, linhaOriginal and the preenchendo flag that mutes
 * the model's recalculation. salvarItens writes only when the table total matches the value given
 * to the constructor, then inserts or updates each row, rebuilds the RCMS lines and closes.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Modal dialog whose model columns 0 to 5 hold quantity, material, unit, description, unit price
 * and total, and whose column 6 holds the COMPRA_ITEM ID, or -1 for a line that has no database
 * row yet.
 */
public class AnulacaoItensDialog extends HotkeyDialog {

	private ButtonGroup buttonGroupA;
	private ButtonGroup buttonGroupB;
	private ButtonGroup buttonGroupC;
	private JButton btnCancelar;
	private JButton btnExecutar;
	private JButton btnSalvar;
	private ButtonGroup buttonGroupD;
	private JCheckBox chkPercentual;
	private JLabel lblNumeroOf;
	private JLabel lblEmpenhoAnulado;
	private JLabel lblTotal;
	private JLabel lblIcone;
	private JPanel painelCabecalho;
	private JPanel painelRodape;
	private JPanel painelFiltro;
	private JPanel painelBotoes;
	private JSeparator separadorCabecalho;
	private JSeparator separadorRodape;
	private JLabel lblSubtitulo;
	private JLabel lblTitulo;
	public EddyLinkLabel linkAlterar;
	public EddyLinkLabel linkCancelar;
	public EddyLinkLabel linkRemover;
	public EddyLinkLabel linkSalvar;
	private JPanel painelCentral;
	private JScrollPane scrollTabela;
	private EddyNumericField campoEmpenho;
	private EddyNumericField campoNumeroOf;
	private EddyNumericField campoPercentual;
	private EddyNumericField campoTotal;

	/**
	 * Database access helper; its connection is cached in conexao, and it runs the DELETE, UPDATE
	 * and INSERT statements and the ID generators.
	 */
	private Acesso acesso;
	/**
	 * Select over COMPRA_ITEM with material names, already filtered by exercise and organ; every
	 * query in this class appends its own value sign, purchase filter and ORDER BY to it.
	 */
	private String sqlBase;
	private String[] camposChave;
	/**
	 * Table model with the recalculating setValueAt override from criarModeloTabela; the one in
	 * use is the instance created inside configurarTabela.
	 */
	private EddyTableModel modeloTabela;
	private JTable tabelaItens;
	private List<String[]> listaLinhas;
	/**
	 * Cell editors for model columns 0 to 5, installed in configurarTabela; they are final because
	 * the same instances serve every row.
	 */
	private final EddyNumericField campoQuantidade;
	private final EddyFormattedTextField campoMaterial;
	private final JTextField campoUnidade;
	private final JTextField campoDescricao;
	private final EddyNumericField campoValorUnitario;
	private final EddyNumericField campoValorTotal;

	/**
	 * Copy of the cells of the row being altered, taken by iniciarAlteracao and written back by
	 * restaurarLinha when the edit is cancelled.
	 */
	private Row linhaOriginal;
	private ModeloTeclas modeloTeclas;
	/**
	 * Model row currently under alteration; null while navigating, and set back to null by
	 * salvarLinha, cancelarEdicao and salvarItens.
	 */
	private Row linhaEditando;
	/**
	 * While true, the model's setValueAt stores values without deriving total or unit price, so
	 * loading and reformatting do not overwrite the values read from the database.
	 */
	private boolean preenchendo;
	private Connection conexao;
	private Integer idCompra;
	/**
	 * Written as ID_ESTOQUE only for rows that carry a material code; rows without one get NULL.
	 */
	private Integer idEstoque;
	/**
	 * Value received by the constructor and shown in campoEmpenho; salvarItens refuses to save
	 * unless the table total equals it at two decimals.
	 */
	private double valorOriginal;
	/**
	 * Builds the header, footer buttons, filter bar, table area and total field with GroupLayout
	 * and packs the dialog; the table itself is attached later by configurarTabela.
	 */
	private void inicializarComponentes(){
		buttonGroupD = new ButtonGroup();
		buttonGroupC = new ButtonGroup();
		buttonGroupB = new ButtonGroup();
		buttonGroupA = new ButtonGroup();
		painelCabecalho = new JPanel();
		lblTitulo = new JLabel();
		lblSubtitulo = new JLabel();
		lblIcone = new JLabel();
		separadorCabecalho = new JSeparator();
		painelRodape = new JPanel();
		painelBotoes = new JPanel();
		btnCancelar = new JButton();
		btnSalvar = new JButton();
		separadorRodape = new JSeparator();
		painelCentral = new JPanel();
		painelFiltro = new JPanel();
		lblNumeroOf = new JLabel();
		campoNumeroOf = new EddyNumericField();
		lblEmpenhoAnulado = new JLabel();
		campoEmpenho = new EddyNumericField();
		chkPercentual = new JCheckBox();
		campoPercentual = new EddyNumericField();
		btnExecutar = new JButton();
		scrollTabela = new JScrollPane();
		linkAlterar = new EddyLinkLabel();
		linkSalvar = new EddyLinkLabel();
		linkCancelar = new EddyLinkLabel();
		linkRemover = new EddyLinkLabel();
		campoTotal = new EddyNumericField();
		lblTotal = new JLabel();

		// Closing the window disposes it, the same effect as fechar.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");

		painelCabecalho.setBackground(new java.awt.Color(237, 237, 237));

		painelCabecalho.setPreferredSize(new java.awt.Dimension(100, 65));
		lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
		lblTitulo.setText("ANULAÇÃO DE OF/RCMS");

		lblSubtitulo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		lblSubtitulo.setText("Selecione os itens a serem anulados");

		lblIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/monitor_48.png"))); // NOI18N

		separadorCabecalho.setBackground(new java.awt.Color(239, 243, 231));
		separadorCabecalho.setForeground(new java.awt.Color(183, 206, 228));

		org.jdesktop.layout.GroupLayout layoutCabecalho = new org.jdesktop.layout.GroupLayout(
				painelCabecalho);
		painelCabecalho.setLayout(layoutCabecalho);
		layoutCabecalho
				.setHorizontalGroup(layoutCabecalho
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(layoutCabecalho
										.createSequentialGroup()
										.addContainerGap()
										.add(layoutCabecalho
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.LEADING)
												.add(lblTitulo)
												.add(lblSubtitulo))
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED,
												471, Short.MAX_VALUE)
										.add(lblIcone).addContainerGap())
						.add(org.jdesktop.layout.GroupLayout.TRAILING,
								separadorCabecalho,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								716, Short.MAX_VALUE));
		layoutCabecalho
				.setVerticalGroup(layoutCabecalho
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(layoutCabecalho
								.createSequentialGroup()
								.add(layoutCabecalho
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(layoutCabecalho
												.createSequentialGroup()
												.add(6, 6, 6)
												.add(lblTitulo)
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.RELATED)
												.add(lblSubtitulo)
												.add(0, 0, Short.MAX_VALUE))
										.add(lblIcone,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												57, Short.MAX_VALUE))
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(separadorCabecalho,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

		getContentPane().add(painelCabecalho, java.awt.BorderLayout.NORTH);

		painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
		painelRodape.setLayout(new java.awt.BorderLayout());

		painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
		painelBotoes.setOpaque(false);

		btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
		btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		// The footer buttons call the same methods as the F5 hook and the save action, so both
		// paths behave alike.
		btnCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoCancelar(evt);
			}
		});

		btnSalvar.setBackground(new java.awt.Color(250, 250, 250));
		btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		btnSalvar.setMnemonic('O');
		btnSalvar.setText("F6 - Salvar");
		btnSalvar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoSalvar(evt);
			}
		});

		separadorRodape.setBackground(new java.awt.Color(238, 238, 238));
		separadorRodape.setForeground(new java.awt.Color(183, 206, 228));

		org.jdesktop.layout.GroupLayout layoutBotoes = new org.jdesktop.layout.GroupLayout(
				painelBotoes);
		painelBotoes.setLayout(layoutBotoes);
		layoutBotoes
				.setHorizontalGroup(layoutBotoes
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(org.jdesktop.layout.GroupLayout.TRAILING,
								layoutBotoes
										.createSequentialGroup()
										.addContainerGap(
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.add(btnSalvar,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												100,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(btnCancelar).addContainerGap())
						.add(separadorRodape,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								716, Short.MAX_VALUE));
		layoutBotoes
				.setVerticalGroup(layoutBotoes
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(org.jdesktop.layout.GroupLayout.TRAILING,
								layoutBotoes
										.createSequentialGroup()
										.add(separadorRodape,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												5,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.UNRELATED)
										.add(layoutBotoes
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.BASELINE)
												.add(btnCancelar,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														25,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(btnSalvar,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE))
										.addContainerGap()));

		painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);

		getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);

		painelCentral.setBackground(new java.awt.Color(255, 255, 255));

		lblNumeroOf.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
		lblNumeroOf.setText("OF N°:");

		campoNumeroOf.setBackground(new java.awt.Color(250, 250, 250));
		campoNumeroOf.setDecimalFormat("");
		campoNumeroOf.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
		// The purchase number field only takes whole numbers; the constructor fills it from the
		// compra argument.
		campoNumeroOf.setIntegerOnly(true);
		campoNumeroOf.setName("ID_ORDEM");

		lblEmpenhoAnulado.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
		lblEmpenhoAnulado.setText("EMPENHO ANULADO:");

		campoEmpenho.setBackground(new java.awt.Color(250, 250, 250));
		// Read-only display of the value the save total has to match.
		campoEmpenho.setEditable(false);
		campoEmpenho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		campoEmpenho.setName("ID_ORDEM");

		chkPercentual.setText("Percentual:");
		// Toggling the checkbox shows or hides the percentage field and its button together.
		chkPercentual.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				alternarPercentual(evt);
			}
		});

		campoPercentual.setBackground(new java.awt.Color(250, 250, 250));
		campoPercentual.setDecimalFormat("");
		campoPercentual.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		// Only whole percentages can be typed, which is why aplicarPercentual reads the value as a
		// Long.
		campoPercentual.setIntegerOnly(true);
		campoPercentual.setName("");

		btnExecutar.setBackground(new java.awt.Color(255, 255, 255));
		btnExecutar.setText("Executar");
		// Runs aplicarPercentual on every table row at once, not only on the selected one.
		btnExecutar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoAplicarPercentual(evt);
			}
		});

		org.jdesktop.layout.GroupLayout layoutFiltro = new org.jdesktop.layout.GroupLayout(
				painelFiltro);
		painelFiltro.setLayout(layoutFiltro);
		layoutFiltro
				.setHorizontalGroup(layoutFiltro
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(layoutFiltro
								.createSequentialGroup()
								.addContainerGap()
								.add(lblNumeroOf)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(campoNumeroOf,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										61,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.add(chkPercentual)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(campoPercentual,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										42,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(btnExecutar)
								.add(74, 74, 74).add(lblEmpenhoAnulado)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(campoEmpenho,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										131,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));
		layoutFiltro
				.setVerticalGroup(layoutFiltro
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(layoutFiltro
								.createSequentialGroup()
								.addContainerGap()
								.add(layoutFiltro
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(layoutFiltro
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.BASELINE)
												.add(chkPercentual)
												.add(campoPercentual,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														24,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(btnExecutar)
												.add(campoNumeroOf,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														26,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(lblNumeroOf))
										.add(layoutFiltro
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.BASELINE)
												.add(campoEmpenho,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														26,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(lblEmpenhoAnulado)))
								.add(14, 14, 14)));

		scrollTabela.setBackground(new java.awt.Color(250, 250, 250));

		linkAlterar.setBackground(new java.awt.Color(255, 255, 255));
		linkAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/alterar_16.png"))); // NOI18N
		linkAlterar.setText("Alterar");
		linkAlterar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		linkAlterar.setName(""); // NOI18N
		linkAlterar.setOpaque(false);
		// Each link only forwards to ModeloTeclas, so a click follows the same route as the
		// matching table key and respects the link states set in setStatusTabela.
		linkAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				clicAlterar(evt);
			}
		});

		linkSalvar.setBackground(new java.awt.Color(255, 255, 255));
		linkSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/salvar_16.png"))); // NOI18N
		linkSalvar.setText("Salvar");
		linkSalvar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		linkSalvar.setName(""); // NOI18N
		linkSalvar.setOpaque(false);
		linkSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				clicSalvar(evt);
			}
		});

		linkCancelar.setBackground(new java.awt.Color(255, 255, 255));
		linkCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/cancelar_16.png"))); // NOI18N
		linkCancelar.setText("Cancelar");
		linkCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		linkCancelar.setName(""); // NOI18N
		linkCancelar.setOpaque(false);
		linkCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				clicCancelar(evt);
			}
		});

		linkRemover.setBackground(new java.awt.Color(255, 255, 255));
		linkRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/excluir_16.png"))); // NOI18N
		linkRemover.setText("Remover");
		linkRemover.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		linkRemover.setName(""); // NOI18N
		linkRemover.setOpaque(false);
		linkRemover.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				clicRemover(evt);
			}
		});

		campoTotal.setBackground(new java.awt.Color(250, 250, 250));
		// Display only: the total is set by code from recalcularTotal, aplicarPercentual,
		// carregarItens and atualizarTotalAnulado.
		campoTotal.setEditable(false);
		campoTotal.setForeground(new java.awt.Color(0, 0, 204));
		campoTotal.setFocusable(false);
		campoTotal.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
		campoTotal.setName(""); // NOI18N

		lblTotal.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
		lblTotal.setForeground(new java.awt.Color(0, 0, 204));
		lblTotal.setText("Total:");

		org.jdesktop.layout.GroupLayout layoutCentral = new org.jdesktop.layout.GroupLayout(
				painelCentral);
		painelCentral.setLayout(layoutCentral);
		layoutCentral
				.setHorizontalGroup(layoutCentral
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(painelFiltro,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.add(layoutCentral
								.createSequentialGroup()
								.addContainerGap()
								.add(layoutCentral
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(org.jdesktop.layout.GroupLayout.TRAILING,
												scrollTabela)
										.add(layoutCentral
												.createSequentialGroup()
												.add(linkAlterar,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.RELATED)
												.add(linkSalvar,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.RELATED)
												.add(linkCancelar,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.RELATED)
												.add(linkRemover,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(257, 257, 257)
												.add(lblTotal)
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.RELATED,
														45, Short.MAX_VALUE)
												.add(campoTotal,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
								.addContainerGap()));
		layoutCentral
				.setVerticalGroup(layoutCentral
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(layoutCentral
								.createSequentialGroup()
								.add(painelFiltro,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(scrollTabela,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										350,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(14, 14, 14)
								.add(layoutCentral
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(layoutCentral
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.BASELINE)
												.add(linkRemover,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(linkAlterar,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(linkSalvar,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(linkCancelar,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.add(layoutCentral
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.BASELINE)
												.add(campoTotal,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														24,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(lblTotal)))
								.addContainerGap(
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		getContentPane().add(painelCentral, java.awt.BorderLayout.CENTER);

		// Sizes the dialog from the preferred sizes set above; the constructor centres it
		// afterwards.
		pack();
	}

	private void aoCancelar(ActionEvent evt) {
		fechar();
	}

	private void aoSalvar(ActionEvent evt) {
		salvarItens();
	}

	private void clicAlterar(MouseEvent evt) {
		// Starts an alteration through the key model, which ends up in iniciarAlteracao and
		// switches the status to ALTERACAO.
		modeloTeclas.invocarAlterar();
	}

	private void clicSalvar(MouseEvent evt) {
		modeloTeclas.invocarSalvar();
	}

	private void clicCancelar(MouseEvent evt) {
		modeloTeclas.invocarCancelar();
	}

	private void clicRemover(MouseEvent evt) {
		modeloTeclas.invocarRemover();
	}

	/**
	 * Keeps the percentage input and its button visible only while the checkbox is ticked; the
	 * constructor hides both at start.
	 */
	private void alternarPercentual(ActionEvent evt) {
		if (chkPercentual.isSelected()) {
			campoPercentual.setVisible(true);
			btnExecutar.setVisible(true);
		} else {
			campoPercentual.setVisible(false);
			btnExecutar.setVisible(false);
		}
	}

	/**
	 * Button handler for the percentage reduction.
	 */
	private void aoAplicarPercentual(ActionEvent evt) {
		aplicarPercentual();
	}

	/**
	 * F5 closes the dialog without saving, matching the "F5 - Cancelar" button.
	 */
	@Override
	protected void eventoF5() {
		fechar();
	}

	@Override
	protected void eventoF6() {
	}

	@Override
	protected void eventoF7() {
	}

	/**
	 * Expects a non-null valor: it is unboxed into the double field valorOriginal, which throws
	 * NullPointerException for null.
	 */
	public AnulacaoItensDialog(Acesso acesso, Integer compra, Integer estoque, Double valor) {
		// Passing true makes the dialog modal, so the caller is blocked until it is disposed.
		super((Frame) null, true);

		listaLinhas = new ArrayList<String[]>();
		preenchendo = false;
		campoQuantidade = new EddyNumericField();
		campoMaterial = new EddyFormattedTextField();
		campoUnidade = new JTextField();
		campoDescricao = new JTextField();
		campoValorUnitario = new EddyNumericField();
		campoValorTotal = new EddyNumericField();
		camposChave = new String[] { "ID_ITEMCOMPRA" };

		// The components must exist before the fields below are set and before any method touches
		// the table or the input fields.
		inicializarComponentes();
		centralizar();
		
		this.acesso = acesso;
		conexao = acesso.getConexao();
		idCompra = compra;
		idEstoque = estoque;
		valorOriginal = valor;
		// Exercise and organ come from AccountingDialogs at construction time, so later queries
		// keep the values in force when the dialog opened.
		sqlBase = "select IC.QUANTIDADE, IC.ID_MATERIAL, IC.UNIDADE, "
				+ "case when M.NOME is null then IC.DESCRICAO else trim(M.NOME) end as DESCRICAO, "
				+ "IC.VL_UNITARIO, IC.VALOR, "
				+ "IC.ID_ITEMCOMPRA, IC.ID_COMPRA, IC.ID_EXERCICIO, IC.ID_ORGAO\n"
				+ "from COMPRA_ITEM IC\n"
				+ "left join ESTOQUE_MATERIAL M on M.ID_MATERIAL = IC.ID_MATERIAL\n"
				+ "WHERE IC.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and IC.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		
		campoNumeroOf.setText(Util.Texto.strZero(compra, 5));
		// Shows the target value next to the table total so the user can match them before saving.
		campoEmpenho.setValue(valor);
		// This model is replaced by the one created inside configurarTabela before any column is
		// added, so configurarTabela is where columns land.
		criarModeloTabela();
		configurarTabela();

		// Must run after configurarTabela, because carregarItens adds rows to the model and column
		// positions 0 to 6 have to exist.
		formatarItens();
		// linhaEditando is still null here, so this call changes nothing.
		habilitarEdicao();
		// Hidden until the checkbox is ticked, matching alternarPercentual.
		campoPercentual.setVisible(false);
		btnExecutar.setVisible(false);
	}

	private void fechar() {
		this.dispose();
	}

	/**
	 * Creates the JTable and its model, defines the seven columns, installs the editors and the
	 * ModeloTeclas that drives editing; the column order set here is what every index 0 to 6 in
	 * this class refers to.
	 */
	private void configurarTabela() {
		tabelaItens = new JTable();
		tabelaItens.setFont(new Font("Dialog", 0, 11));
		scrollTabela.setViewportView(tabelaItens);
		// Recreates modeloTabela so the columns below are added to a fresh model that the table
		// then uses.
		criarModeloTabela();

		LineBorder border = new LineBorder(Color.black);

		campoQuantidade.setFont(new Font("Dialog", 0, 11));
		campoQuantidade.setBorder(border);
		campoMaterial.setFont(new Font("Dialog", 0, 11));
		campoMaterial.setBorder(border);
		campoUnidade.setFont(new Font("Dialog", 0, 11));
		campoUnidade.setBorder(border);
		campoDescricao.setFont(new Font("Dialog", 0, 11));
		campoDescricao.setBorder(border);
		campoValorUnitario.setFont(new Font("Dialog", 0, 11));
		campoValorUnitario.setBorder(border);
		campoValorTotal.setFont(new Font("Dialog", 0, 11));
		campoValorTotal.setBorder(border);

		// Definir colunas
		Column colQuantidade = new Column();
		// Columns are added in the order quantity, material, unit, description, unit price, total,
		// ID; carregarItens, setValueAt and salvarItens address them by these positions.
		colQuantidade.setColumn("Quantidade");
		colQuantidade.setAlign(SwingConstants.RIGHT);
		colQuantidade.setDataType(Types.NUMERIC);
		modeloTabela.addColumn(colQuantidade);
		Column colMaterial = new Column();
		colMaterial.setColumn("Material");
		colMaterial.setAlign(SwingConstants.LEFT);
		colMaterial.setDataType(Types.VARCHAR);
		modeloTabela.addColumn(colMaterial);
		Column colUnidade = new Column();
		colUnidade.setColumn("Unid.");
		colUnidade.setAlign(SwingConstants.LEFT);
		colUnidade.setDataType(Types.VARCHAR);
		modeloTabela.addColumn(colUnidade);
		Column colDescricao = new Column();
		colDescricao.setColumn("Descrição");
		colDescricao.setAlign(SwingConstants.LEFT);
		colDescricao.setDataType(Types.VARCHAR);
		modeloTabela.addColumn(colDescricao);
		Column colUnitario = new Column();
		colUnitario.setColumn("Unitário");
		colUnitario.setAlign(SwingConstants.RIGHT);
		colUnitario.setDataType(Types.NUMERIC);
		modeloTabela.addColumn(colUnitario);
		Column colTotal = new Column();
		colTotal.setColumn("Total");
		colTotal.setAlign(SwingConstants.RIGHT);
		colTotal.setDataType(Types.NUMERIC);
		modeloTabela.addColumn(colTotal);
		Column colAcao = new Column();
		colAcao.setColumn("");
		colAcao.setAlign(SwingConstants.CENTER);
		// The untitled column holds the item ID or -1 and is hidden from view further down.
		colAcao.setDataType(Types.INTEGER);
		modeloTabela.addColumn(colAcao);
		
		tabelaItens.setModel(modeloTabela);

		// Seven widths, one per model column; the loop below runs before column 6 is removed from
		// the view, so it visits all seven and needs all seven entries.
		int[] larguras = { 150, 80, 90, 500, 120, 120, 0 };

		for (int i = 0; i < tabelaItens.getColumnModel().getColumnCount(); i++) {
			tabelaItens.getColumnModel().getColumn(i)
					.setCellRenderer(new EddyTableCellRenderer());
			tabelaItens.getColumnModel().getColumn(i)
					.setPreferredWidth(larguras[i]);
		}

		campoQuantidade.setSelectAllOnFocus(false);
		campoValorUnitario.setSelectAllOnFocus(false);
		campoValorTotal.setSelectAllOnFocus(false);
		// Same mask that formatarItens applies to the code and that salvarItens removes before
		// writing ID_MATERIAL.
		campoMaterial.setMask("###.####");
		campoQuantidade.setDecimalFormat("#,##0.0000");
		campoQuantidade.setMaximumFractionDigits(4);
		campoValorUnitario.setMaximumFractionDigits(4);
		campoValorUnitario.setDecimalFormat("#,##0.0000");
		campoValorTotal.setMaximumFractionDigits(4);
		campoValorTotal.setDecimalFormat("#,##0.0000");
		
		// Editors are bound by view column position; since only column 6 is removed and it is the
		// last, positions 0 to 5 stay the same as in the model.
		tabelaItens.getColumnModel().getColumn(0)
				.setCellEditor(new DefaultCellEditor(campoQuantidade));
		tabelaItens.getColumnModel().getColumn(1)
				.setCellEditor(new DefaultCellEditor(campoMaterial));
		tabelaItens.getColumnModel().getColumn(2)
				.setCellEditor(new DefaultCellEditor(campoUnidade));
		tabelaItens.getColumnModel().getColumn(3)
				.setCellEditor(new DefaultCellEditor(campoDescricao));
		tabelaItens.getColumnModel().getColumn(4)
				.setCellEditor(new DefaultCellEditor(campoValorUnitario));
		tabelaItens.getColumnModel().getColumn(5)
				.setCellEditor(new DefaultCellEditor(campoValorTotal));

		// Removed only from the view: the model still holds the ID at index 6, which removerItem
		// and salvarItens read with modeloTabela.getValueAt.
		tabelaItens.removeColumn(tabelaItens.getColumnModel().getColumn(6));

		// Maps the table's key actions onto this dialog: saving a row, cancelling, removing and
		// altering each return the status the table should switch to.
		modeloTeclas = new ModeloTeclas() {

			@Override
			public StatusTabela inserir() {
				// Inserting is not offered here; rows only come from the database load.
				return null;
			}

			@Override
			public StatusTabela salvar() {
				return salvarLinha();
			}

			@Override
			public StatusTabela cancelar() {
				return cancelarEdicao();
			}

			@Override
			public StatusTabela remover() {
				return removerItem();
			}

			@Override
			public StatusTabela alterar() {
				return iniciarAlteracao();
			}

			@Override
			public StatusTabela personalizado(KeyEvent e) {
				// Other keys leave the status unchanged.
				return getStatusTabela();
			}

			@Override
			public void setStatusTabela(StatusTabela statusTabela) {
				// Link states are updated only on an actual status change: during INSERCAO or
				// ALTERACAO only Salvar and Cancelar are enabled, during NAVEGACAO only Alterar
				// and Remover.
				if (statusTabela != getStatusTabela()) {
					switch (statusTabela) {
					case INSERCAO:
					case ALTERACAO:
						linkAlterar.setEnabled(false);
						linkRemover.setEnabled(false);
						linkCancelar.setEnabled(true);
						linkSalvar.setEnabled(true);
						break;
					case NAVEGACAO:
						linkAlterar.setEnabled(true);
						linkRemover.setEnabled(true);
						linkCancelar.setEnabled(false);
						linkSalvar.setEnabled(false);
						break;
					}
					// The parent call that records the new status is also skipped when the status
					// is unchanged.
					super.setStatusTabela(statusTabela);
				}
			}

		};
		// Attaches the key handling to the table; from here on the links and keys drive editing.
		modeloTeclas.instalar(tabelaItens);
	}

	/**
	 * Builds a model whose setValueAt keeps total equal to quantity times unit price whenever the
	 * user changes one of the three, unless preenchendo is set.
	 */
	private void criarModeloTabela() {
		modeloTabela = new EddyTableModel() {

			@Override
			public void setValueAt(Object aValue, int linha, int coluna) {
				// During a load preenchendo is true and values are stored as they come, without
				// touching other cells.
				if (!preenchendo) {
					double valor;
					double unitario;
					double quantidade;
					switch (coluna) {
					// Quantity edited: total becomes unit price times the new quantity, e.g. unit
					// price -5 and new quantity 3 give a total of -15 in column 5.
					case 0:
						valor = Util.parseBrStrToDouble(Util
								.extrairStr(getCellAt(linha, 4).getData())) * Util.parseBrStrToDouble(Util.extrairStr(aValue));
						getCellAt(linha, 5).setData(Util.parseSqlToBrFloat(valor));
						modeloTabela.fireTableCellUpdated(linha, 5);
						break;
					// Unit price edited: total becomes the new price times the current quantity,
					// e.g. -2,50 times 4 gives -10 in column 5.
					case 4:
						valor = Util.parseBrStrToDouble(Util
								.extrairStr(aValue))
								* Util.parseBrStrToDouble(Util.extrairStr(getCellAt(linha, 0).getData()));
						getCellAt(linha, 5).setData(Util.parseSqlToBrFloat(valor));
						modeloTabela.fireTableCellUpdated(linha, 5);
						break;
					// Total edited: unit price becomes total divided by quantity, e.g. total -10
					// over quantity 2 gives -5; a zero quantity leaves the unit price at 0 instead
					// of dividing.
					case 5:
						valor = Util
								.parseBrStrToDouble(Util.extrairStr(aValue));
						quantidade = Util.parseBrStrToDouble(Util
								.extrairStr(getCellAt(linha, 0).getData()));
						unitario = 0.0;
						if (quantidade != 0)
							unitario = valor / quantidade;
						getCellAt(linha, 4).setData(Util.parseSqlToBrFloat(unitario));
						modeloTabela.fireTableCellUpdated(linha, 4);
						break;
					}
				}
				// The edited cell itself is stored after the dependent cell, in every case
				// including the ones without recalculation.
				super.setValueAt(aValue, linha, coluna);
			}
		};
	}

	/**
	 * Lets other code force the table status, which also updates the link states through
	 * setStatusTabela.
	 */
	public void alterarStatus(StatusTabela statusTabela) {
		modeloTeclas.setStatusTabela(statusTabela);
	}

	/**
	 * Fills the model from COMPRA_ITEM: if sql returns no rows, the purchase's positive items are
	 * loaded with price and total negated and ID -1; otherwise the negative rows are loaded with
	 * their own IDs. Both branches put raw doubles in the cells and set campoTotal to their sum.
	 */
	private void carregarItens(String sql) {
		int i;
		double valor;
		double unitario;
		double total;

		try {
			// Query for the positive items, used only when sql finds nothing.
			String sqlValores = this.sqlBase + " and ic.VALOR > 0 AND IC.ID_COMPRA = " + this.idCompra + " AND IC.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND IC.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY IC.ID_ITEMCOMPRA";
			
			// Only used to test whether any row exists; the negative branch runs its own query
			// again before reading rows.
			ResultSet rs = this.conexao.createStatement().executeQuery(sql);
			if (!rs.next()) {
				rs.getStatement().close();
				rs = this.conexao.createStatement().executeQuery(sqlValores);
				i = 0;
				total = 0.0;
				while (rs.next()) {
					// Positive item values are turned into negative ones, e.g. VALOR 120.0 becomes
					// -120.0, while QUANTIDADE keeps its sign.
					unitario = (-1.0 * rs.getDouble("VL_UNITARIO"));
					valor = (-1.0 * rs.getDouble("VALOR"));

					modeloTabela.addRow();
					modeloTabela.setValueAt(rs.getDouble("QUANTIDADE"), i, 0);
					modeloTabela.setValueAt(rs.getString("UNIDADE"), i, 2);
					modeloTabela.setValueAt(rs.getString("ID_MATERIAL"), i, 1);
					modeloTabela.setValueAt(rs.getString("DESCRICAO"), i, 3);
					modeloTabela.setValueAt(unitario, i, 4);
					modeloTabela.setValueAt(valor, i, 5);
					// -1 marks a line with no COMPRA_ITEM row yet, so salvarItens inserts it and
					// removerItem removes it only from the table.
					modeloTabela.setValueAt(-1, i, 6);
					++i;
					total += valor;
				}

				// Sum of the negated values, so for these rows the total is negative.
				campoTotal.setValue(total);
			} else {
				// Closes the probing statement before the negative rows are read again in order of
				// ID_ITEMCOMPRA.
				rs.getStatement().close();
				String sqlNegativos = this.sqlBase + " and ic.VALOR < 0 AND IC.ID_COMPRA = " + this.idCompra + " AND IC.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND IC.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY IC.ID_ITEMCOMPRA";
				rs = this.conexao.createStatement().executeQuery(sqlNegativos);

				i = 0;
				total = 0.0;

				while (rs.next()) {
					modeloTabela.addRow();
					modeloTabela.setValueAt(rs.getDouble("QUANTIDADE"), i, 0);
					modeloTabela.setValueAt(rs.getString("UNIDADE"), i, 2);
					modeloTabela.setValueAt(rs.getString("ID_MATERIAL"), i, 1);
					modeloTabela.setValueAt(rs.getString("DESCRICAO"), i, 3);
					modeloTabela.setValueAt(rs.getDouble("VL_UNITARIO"), i, 4);
					modeloTabela.setValueAt(rs.getDouble("VALOR"), i, 5);
					// The stored ID is kept so salvarItens updates this row and removerItem
					// deletes it.
					modeloTabela.setValueAt(rs.getString("ID_ITEMCOMPRA"), i, 6);
					++i;
					// Total of the stored VALOR column, added as read from the database.
					total += rs.getDouble("VALOR");
				}

				campoTotal.setValue(total);
			}
		} catch (Exception exception) {
			// Any failure is only printed; rows added before it stay in the table and campoTotal
			// keeps its previous value.
			exception.printStackTrace();
		}

		return;
	}

	/**
	 * Loads the items with recalculation muted and then converts quantity, price and total to
	 * Brazilian-format strings and masks the material code, which is the form every later parse in
	 * this class expects.
	 */
	private void formatarItens() {
		String sqlNegativos = this.sqlBase + " and ic.VALOR < 0 AND IC.ID_COMPRA = " + this.idCompra + " AND IC.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND IC.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY IC.ID_ITEMCOMPRA";
		this.listaLinhas.clear();
		// Must be true before loading, so the setValueAt override stores raw values without
		// deriving totals.
		this.preenchendo = true;

		// Passing the negative-row query makes carregarItens prefer an existing annulment over
		// fresh negated copies.
		this.carregarItens(sqlNegativos);

		// Rewrites each numeric cell through setValueAt while preenchendo is still true, so
		// changing column 0 or 4 does not recompute column 5.
		for (int i = 0; i < this.modeloTabela.getRowCount(); ++i) {
			Object obj = modeloTabela.getCellAt(i, 0).getData();
			modeloTabela.setValueAt(Util.parseSqlToBrFloat(obj), i, 0);

			obj = Util.extrairStr(modeloTabela.getCellAt(i, 1).getData());
			// The material code is masked with the same pattern the column editor uses.
			modeloTabela.setValueAt(Util.mascarar("###.####", (String) obj), i,1);

			obj = modeloTabela.getCellAt(i, 4).getData();
			modeloTabela.setValueAt(Util.parseSqlToBrFloat(obj), i, 4);

			obj = modeloTabela.getCellAt(i, 5).getData();
			modeloTabela.setValueAt(Util.parseSqlToBrFloat(obj), i, 5);
		}

		// One refresh for the whole table after all cells are reformatted.
		modeloTabela.fireTableDataChanged();
		// From here on user edits trigger the total and unit price recalculation.
		this.preenchendo = false;
	}

	/**
	 * After a Sim confirmation removes the selected line; a stored line is first deleted from
	 * COMPRA_ITEM and committed, and the method stops if the delete hits zero or more than one
	 * row.
	 */
	private StatusTabela removerItem() {
		String sql;
		if (tabelaItens.getSelectedRow() != -1) {
			String[] opcoes = { "Sim", "Não" };
			// Index 0 is the first option, "Sim"; "Não" or closing the box leaves the table
			// unchanged.
			if (JOptionPane.showOptionDialog(this,
					"Deseja remover o item selecionado?", "Confirmação",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, opcoes, opcoes[0]) == 0) {

				int linha = tabelaItens.getSelectedRow();
				// Hidden column 6 is read from the model, where the ID is still present.
				int id = Util.extrairInteiro(modeloTabela.getValueAt(linha, 6));

				// A -1 line never reached the database, so only the table row is dropped.
				if (id != -1) {
					sql = "DELETE FROM COMPRA_ITEM WHERE ID_ITEMCOMPRA = "
							+ id;
					// The count must be exactly one; both other outcomes return before the commit
					// and keep the row in the table.
					int modificados = acesso.executarUpdate(conexao, sql);
					if (modificados == 0) {
						Util.mensagemErro("Nenhum item removido!");
						return modeloTeclas.getStatusTabela();
					} else if (modificados > 1) {
						Util.mensagemErro("Múltiplos itens afetados!");
						return modeloTeclas.getStatusTabela();
					}
					try {
						// Each removal is committed at once, independent of the later save.
						conexao.commit();
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
				}

				// The total is recomputed from the rows left in the table.
				modeloTabela.removeRow(linha);
				// Removal notifications are sent before the total is rebuilt from what remains.
				modeloTabela.fireTableRowsDeleted(linha, linha);
				recalcularTotal();
			}
		} else {
			// Without a selected row nothing happens apart from the warning.
			Util.mensagemAlerta("Selecione um item!");
		}

		return modeloTeclas.getStatusTabela();
	}

	/**
	 * Starts editing the selected row: it snapshots every cell into linhaOriginal, colours columns
	 * 0 to 5 and unlocks only quantity and total, then returns ALTERACAO; with no selection it
	 * warns and keeps the current status.
	 */
	private StatusTabela iniciarAlteracao() {
		if (tabelaItens.getSelectedRow() != -1) {
			// The selected view index is used as the model index when fetching the row below.
			tabelaItens.setEditingRow(tabelaItens.getSelectedRow());
			linhaEditando = modeloTabela.getRow(tabelaItens.getEditingRow());
			// The snapshot copies the cell data one by one, so later edits to linhaEditando do not
			// reach it.
			linhaOriginal = new Row(linhaEditando.getCellCount());

			for (int i = 0; i < linhaEditando.getCellCount(); i++) {
				linhaOriginal.setCellData(i, linhaEditando.getCell(i).getData());
			}
			
			// Columns 0 to 5 only; the ID column keeps its colour.
			for (int j = 0; j <= 5; j++) {
				linhaEditando.getCell(j).setForeground(CorTabela.CorInsercao);
			}

			int linhaModelo = modeloTabela.getRowIndex(linhaEditando);
			modeloTabela.fireTableRowsUpdated(linhaModelo, linhaModelo);

			// Must run after linhaEditando is set, since it does nothing while that field is null.
			habilitarEdicao();
			return StatusTabela.ALTERACAO;

		} else {
			JOptionPane.showMessageDialog(this, "Selecione um item!",
					"Atenção", JOptionPane.WARNING_MESSAGE);
			return this.modeloTeclas.getStatusTabela();
		}
	}

	/**
	 * Only quantity and total can be edited, so the other values follow through the model's
	 * recalculation; unit price is derived from total, never typed.
	 */
	private void habilitarEdicao() {
		if (linhaEditando != null) {
			linhaEditando.getCell(0).setEditable(true); // Quantidade
			linhaEditando.getCell(1).setEditable(false); // Material
			linhaEditando.getCell(2).setEditable(false); // Unidade
			linhaEditando.getCell(3).setEditable(false); // Descrição
			linhaEditando.getCell(4).setEditable(false); // Valor Unitário
			// Total stays editable so the user can type an amount and let the unit price be
			// derived from it.
			linhaEditando.getCell(5).setEditable(true); // Valor Total

			int linhaModelo = modeloTabela.getRowIndex(linhaEditando);
			modeloTabela.fireTableRowsUpdated(linhaModelo, linhaModelo);
		}
	}

	/**
	 * Writes the snapshot back with setCellData, which bypasses setValueAt and so restores total
	 * and unit price without recomputing them; requires a prior iniciarAlteracao.
	 */
	private void restaurarLinha() {
		for (int i = 0; i < linhaOriginal.getCellCount(); i++) {
			linhaEditando.setCellData(i, linhaOriginal.getCell(i).getData());
		}
	}

	/**
	 * Ends an edit: outside ALTERACAO the edited row is removed, during ALTERACAO its snapshot is
	 * restored, it is locked and its colour cleared; always returns NAVEGACAO.
	 */
	private StatusTabela cancelarEdicao() {

		if (linhaEditando != null) {
			// Invalid coordinates make JTable close any open cell editor without starting a new
			// one, so the editor cannot write into the row after it is restored.
			tabelaItens.editCellAt(-1, -1);

			// Checked against the status still held by the key model, which is ALTERACAO while an
			// alteration started by iniciarAlteracao is open.
			if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
				int linhaModelo = modeloTabela.getRowIndex(linhaEditando);
				if (linhaModelo != -1)
					modeloTabela.removeRow(linhaModelo);
			} else {
				// The full table is refreshed because restoring can change several cells of the
				// row.
				restaurarLinha();
				modeloTabela.fireTableDataChanged();
				linhaEditando.setRowEditable(false);
				for (int j = 0; j <= 5; j++) {
					linhaEditando.getCell(j).setForeground(null);
				}
				int linhaModelo = modeloTabela.getRowIndex(linhaEditando);
				modeloTabela.fireTableRowsUpdated(linhaModelo, linhaModelo);
			}
			// No row is under edit any more, so habilitarEdicao and a later cancel leave it alone.
			linhaEditando = null;
		}
		// Cancelling always returns to navigation, which re-enables Alterar and Remover.
		return StatusTabela.NAVEGACAO;
	}

	/**
	 * Ends an alteration in memory only: the row is locked, its colour cleared and the total
	 * rebuilt; nothing is written to the database until salvarItens.
	 */
	private StatusTabela salvarLinha() {
		int linhaModelo = modeloTabela.getRowIndex(linhaEditando);
		EddyTableModel.Row linha = modeloTabela.getRow(linhaModelo);
		linha.setRowEditable(false);
		linha.setRowForeground(null);
		modeloTabela.fireTableRowsUpdated(linhaModelo, linhaModelo);
		linhaEditando = null;
		// The displayed total follows the edited values so it can be compared with the target
		// before saving.
		recalcularTotal();
		return StatusTabela.NAVEGACAO;
	}

	/**
	 * Checks that the total matches valorOriginal, then writes each table row as an INSERT (ID -1)
	 * or UPDATE, commits each row separately, rebuilds the RCMS lines and closes; rows committed
	 * before a failing row stay written.
	 */
	private void salvarItens() {
		double totalAnulado = 0;
		try {
			// The total is read first, so it is kept even when the next line throws.
			totalAnulado = campoTotal.getDoubleValue();
			// JTable returns null when no cell is being edited, and the resulting exception is
			// swallowed by the empty catch below.
			tabelaItens.getCellEditor().stopCellEditing();
		} catch (Exception e) {

		}

		// Both values pass through Util.truncarValor with two digits before comparing, so they
		// must agree at two decimals for the save to go ahead.
		if (Util.truncarValor(valorOriginal, 2) != Util.truncarValor(totalAnulado, 2)) {
			Util.mensagemAlerta("O total anulado esta diferente do total anulado no empenho!");
			return;
		}

		try {
			for (int i = 0; i < modeloTabela.getRowCount(); ++i) {
				double quantidade = Util.parseBrStrToDouble(Util
						.extrairStr(modeloTabela.getValueAt(i, 0)));
				String codMaterial = Util.desmascarar("###.####", Util.extrairStr(modeloTabela.getValueAt(i, 1)));
				String labIdMaterial, labIdEstoque;
				
				// Without a material code the row is saved with NULL for both material and stock.
				if (codMaterial.length() == 0){
					labIdMaterial = "NULL";
					labIdEstoque = "NULL";
				} else {
					labIdMaterial = Util.quotarStr(codMaterial);
					// Rows that do carry a material are tied to the stock given to the
					// constructor.
					labIdEstoque = idEstoque + "";
				}
				String unidade = Util.extrairStr(modeloTabela.getValueAt(i, 2));
				String descricao = Util.extrairStr(modeloTabela.getValueAt(i, 3));
				double valorUnitario = Util.parseBrStrToDouble(Util
						.extrairStr(modeloTabela.getValueAt(i, 4)));
				double valorTotal = Util.parseBrStrToDouble(Util
						.extrairStr(modeloTabela.getValueAt(i, 5)));
				
				// Read from model column 6, which is hidden in the view.
				int id = Util.extrairInteiro(modeloTabela.getValueAt(i, 6));
				int idSalvo = id;

				String sql;
				// A -1 row gets a new ID from the GEN_ID_ITEMCOMPRA generator before its INSERT.
				if (id == -1) {
					// idSalvo takes the generated ID so column 6 can be updated after the commit.
					int ultimo_ID = Acesso.generatorFirebird(conexao, "GEN_ID_ITEMCOMPRA");
					idSalvo = ultimo_ID;
					sql = "INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, QUANTIDADE, ID_MATERIAL, UNIDADE, DESCRICAO, VL_UNITARIO, VALOR, ID_COMPRA, ID_EXERCICIO, ID_ORGAO,ID_ESTOQUE) VALUES "
								+ "("
								+ ultimo_ID
								+ ", "
								+ quantidade
								+ ", "
								+ labIdMaterial
								+ ", "
								+ Util.quotarStr(unidade)
								+ ", "
								+ Util.quotarStr(descricao)
								+ ", "
								+ valorUnitario
								+ ", "
								+ valorTotal
								+ ", "
								+ idCompra
								+ ", "
								+ AccountingDialogs.exercicio
								+ ", "
								+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
								+ ", "
								+ labIdEstoque
								+ ")";
				} else {
					sql = "UPDATE COMPRA_ITEM SET ID_MATERIAL = " + labIdMaterial + ", QUANTIDADE = "
								+ quantidade + ", VALOR = "
								+ valorTotal + ", " + "VL_UNITARIO = "
								+ valorUnitario + ", UNIDADE = "
								+ Util.quotarStr(unidade) + ", "
								+ "DESCRICAO = " + Util.quotarStr(descricao) + ", ID_ESTOQUE = "
								+ labIdEstoque + " WHERE ID_ITEMCOMPRA = " + id;
				}

				// Exactly one affected row is required; zero or several stop the save with a
				// message and leave the dialog open, with earlier rows already committed.
				int modificados = acesso.executarUpdate(conexao, sql);
				if (modificados == 0) {
					Util.mensagemErro("Nenhum item inserido.");
					return;
				} else if (modificados > 1) {
					Util.mensagemErro("Múltiplos itens afetados.");
					return;
				}
				try {
					// Committed per row, so a later failure does not undo rows already written.
					conexao.commit();
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}

				// Storing the ID turns the row into a stored one, so saving again updates it
				// instead of inserting a duplicate.
				modeloTabela.setValueAt(idSalvo, i, 6);

				// Replaces the table total with the sum of negative values read back from the
				// database after this commit.
				atualizarTotalAnulado();

				EddyTableModel.Row linha = modeloTabela.getRow(i);
				linha.setRowEditable(false);
				linha.setRowForeground(null);
				modeloTabela.fireTableRowsUpdated(i, i);
				// Clears the editing reference so a later cancel does not restore this row.
				linhaEditando = null;

			}
			
			// Runs only after every row was written; its SQL errors are printed inside it, so the
			// dialog still closes.
			atualizarRcms();

			// Reached only when all rows were saved.
			fechar();
		} catch (Exception e) {
			// Any exception from parsing, the generator or the SQL keeps the dialog open after the
			// message.
			Util.erro("Falha ao salvar item.", e);
			return;
		}
	}

	/**
	 * When the purchase has an RCMS, deletes that RCMS's negative RCMS_FORNECE_ITEM lines and
	 * their RCMS_ITEM lines, then inserts one RCMS_ITEM and one winning RCMS_FORNECE_ITEM per
	 * table row with the row's description, unit and negative total.
	 */
	private void atualizarRcms() {
		try {
			int i = 0;
			int ID_FORNECEDOR = 0;
			String rcmsSql = "select c.ID_RCMS, c.ID_FORNECEDOR from COMPRA c \n"
					+ "where c.ID_COMPRA = " + this.idCompra + " AND c.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
					+ "AND c.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

			ResultSet rs = this.conexao.createStatement().executeQuery(rcmsSql);
			// A purchase without a row or with ID_RCMS 0 or below leaves the RCMS tables
			// untouched.
			if (rs.next() && rs.getInt("ID_RCMS") > 0) {

				int ID_RCMS = rs.getInt("ID_RCMS");
				ID_FORNECEDOR = rs.getInt("ID_FORNECEDOR");

				// Both columns are read before the statement is closed.
				rs.getStatement().close();

				rcmsSql = "select ID_REGRCMS from RCMS_FORNECE_ITEM c \n" + "where c.VALOR < 0 and c.ID_RCMS = "
						+ ID_RCMS + " AND c.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + "AND c.ID_ORGAO = "
						+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

				rs = this.conexao.createStatement().executeQuery(rcmsSql);

				// Every negative RCMS_FORNECE_ITEM returned is deleted, together with the
				// RCMS_ITEM sharing its ID_REGRCMS.
				while (rs.next()) {
					int ID_REGRCMS = rs.getInt("ID_REGRCMS");

					String insert = "DELETE FROM RCMS_FORNECE_ITEM where ID_REGRCMS = " + rs.getInt("ID_REGRCMS");

					// The RCMS_ITEM line is deleted only when its RCMS_FORNECE_ITEM line was.
					if (acesso.executarUpdate(conexao, insert) > 0) {

						insert = "delete from RCMS_ITEM where ID_REGRCMS = " + ID_REGRCMS;
						acesso.executarUpdate(conexao, insert);

					}
				}

				// New lines are built from the table rather than from COMPRA_ITEM, one pair per
				// table row, all tied to the supplier read from COMPRA.
				for (i = 0; i < modeloTabela.getRowCount(); ++i) {

					// The same generated ID links the RCMS_ITEM line to its RCMS_FORNECE_ITEM
					// line.
					int ID_REGRCMS = Acesso.generatorFirebird(acesso.getConexao(), "GEN_RCMS_ITEM");
					String unidade = Util.extrairStr(modeloTabela.getValueAt(i,
							2));
					String descricao = Util.extrairStr(modeloTabela.getValueAt(
							i, 3));
					double valor = Util.parseBrStrToDouble(Util
							.extrairStr(modeloTabela.getValueAt(i, 5)));

					rcmsSql = "INSERT INTO RCMS_ITEM (ID_REGRCMS, ID_RCMS, ID_EXERCICIO, ID_ORGAO, DESCRICAO, UNIDADE) VALUES ("
							+ ID_REGRCMS
							+ ", "
							+ ID_RCMS
							+ ", "
							+ AccountingDialogs.exercicio + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", "
							+ Util.quotarStr(descricao)
							+ "," + Util.quotarStr(unidade) + ")";

					// A failed insert shows the error and the loop goes on with the next insert.
					if (!acesso.executarSQLDireto(rcmsSql)){
						Util.erro("Nao foi possivel anular a RCMS No."+ID_RCMS, acesso.getUltimaMensagem());
					}

					rcmsSql = "INSERT INTO RCMS_FORNECE_ITEM (ID_REGRCMS, ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, VALOR, VENCEDOR, ID_COMPRA) VALUES ("
							+ ID_REGRCMS
							+ ", "
							+ ID_RCMS
							+ ", "
							+ AccountingDialogs.exercicio
							+ ", "
							+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
							+ ", "
							+ ID_FORNECEDOR
							+ ", "
							+ valor + ", " + "'S', " + this.idCompra + ")";

					// The supplier line carries the row total, negative here, and is marked as
					// winner with VENCEDOR 'S'.
					if (!acesso.executarSQLDireto(rcmsSql)){
						Util.erro("Nao foi possivel anular a RCMS No."+idCompra, acesso.getUltimaMensagem());
					}

				}
			}
		} catch (SQLException e) {
			// SQL errors are only printed, so salvarItens still closes the dialog afterwards.
			e.printStackTrace();
		}
	}
	
	/**
	 * Sums the Brazilian-format totals in column 5 of every row and shows the result, e.g. -10,00
	 * and -5,50 give -15,50.
	 */
	private void recalcularTotal() {
		double valorTotal = 0.0;
		for (int i = 0; i < modeloTabela.getRowCount(); ++i) {
			valorTotal += Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(i, 5)));
		}
		campoTotal.setValue(valorTotal);
	}

	/**
	 * Reduces every row total by the typed percentage and derives each unit price from it; it
	 * works on the current totals, so running it twice compounds, e.g. 10% on -100 gives -90, then
	 * -81. Nothing is written to the database.
	 */
	private void aplicarPercentual() {
		try {
			double valor = 0.0;
			double total = 0.0;

			// getLongValue throws ParseException on unreadable input, handled by the catch at the
			// end.
			Long percentual = campoPercentual.getLongValue();

			// A zero or negative percentage is rejected before any row changes.
			if (percentual <= 0) {
				Util.mensagemAlerta("Informe o valor percentual!");
				return;
			}

			for (int i = 0; i < modeloTabela.getRowCount(); ++i) {
				valor = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(i, 5)));

				// Works on the sign as stored, e.g. -200 with 25% gives -200 - (-50) = -150, so
				// negative totals move toward zero.
				double novoPreco = valor - (valor * percentual / 100.0);
				// preenchendo is false here, so the model override recomputes the unit price from
				// the new total and the row's quantity.
				modeloTabela.setValueAt(Util.parseSqlToBrFloat(novoPreco), i, 5);
				
				modeloTabela.fireTableCellUpdated(i, 5);
				modeloTabela.fireTableCellUpdated(i, 4);

				total += novoPreco;
			}
			
			// The total is set from the computed values, not reparsed from the table.
			campoTotal.setValue(total);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the sum of negative COMPRA_ITEM values for the purchase from the database and shows
	 * it, adjusted by 0.005 and passed through Util.truncarValor with two digits.
	 */
	private void atualizarTotalAnulado() {
		try {
			String sql = "select sum(I.VALOR) from COMPRA_ITEM I where I.VALOR < 0 and I.ID_COMPRA = "
					+ this.idCompra + " AND I.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
					+ " and I.ID_EXERCICIO = " + AccountingDialogs.exercicio;
			ResultSet rs = this.conexao.createStatement().executeQuery(sql);
			// An aggregate without GROUP BY returns one row even for no matches, and getDouble
			// gives 0 for its NULL sum.
			rs.next();
			campoTotal.setValue(Util.truncarValor((rs.getDouble(1)+0.005),2));
			rs.getStatement().close();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

}
