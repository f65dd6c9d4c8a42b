/*
 * Lets the user pick one fornecedor or all of them, then builds the registro de empenho report,
 * previewed or printed, from a three-part UNION ALL query. In the fornecedor pair, each key
 * released in the id field looks up the name, leaving the name field runs a similar-fornecedores
 * search that fills both, and leaving the id field clears both unless the last lookup set
 * fornecedorEncontrado. The buttons and F5, F6 and F7 map to cancel, print and preview. Only the
 * Acesso constructor builds the components, and the dialog disposes itself once the report has
 * been shown.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptRegistroEmpenho;

public class RegistroEmpenhoDialog extends HotkeyDialog {
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	private ButtonGroup grupoBotoes;
	private JLabel lblInstrucao;
	private JLabel lblFornecedor;
	private JLabel lblIcone;
	private JPanel painelCabecalho;
	private JPanel painelRodape;
	private JPanel painelBotoes;
	private JSeparator separadorTopo;
	private JSeparator separadorRodape;
	private JLabel lblTitulo;
	private JPanel painelFornecedor;
	private JRadioButton radioFornecedorSelecionado;
	private JRadioButton radioTodosFornecedores;
	/**
	 * Its text feeds both the SQL filter through formatarIdFornecedorSql and the report's
	 * fornecedor argument.
	 */
	private EddyNumericField campoIdFornecedor;
	private JTextField campoNomeFornecedor;
	private String titulo;
	/**
	 * Set by buscarNomeFornecedor and pesquisarFornecedor and read by limparFornecedor; it records
	 * whether the most recent lookup found a fornecedor.
	 */
	private boolean fornecedorEncontrado = false;


	/**
	 * Creates every component and lays out the header at the top, the fornecedor panel in the
	 * centre and the button bar at the bottom; it must run before any field is read, since all of
	 * them are created here.
	 */
	private void inicializarComponentes() {
		grupoBotoes = new ButtonGroup();
		painelCabecalho = new JPanel();
		lblTitulo = new JLabel();
		lblInstrucao = new JLabel();
		lblIcone = new JLabel();
		painelRodape = new JPanel();
		painelBotoes = new JPanel();
		btnCancelar = new JButton();
		btnImprimir = new JButton();
		separadorRodape = new JSeparator();
		btnVisualizar = new JButton();
		painelFornecedor = new JPanel();
		separadorTopo = new JSeparator();
		campoIdFornecedor = new EddyNumericField();
		campoNomeFornecedor = new JTextField();
		lblFornecedor = new JLabel();
		radioFornecedorSelecionado = new JRadioButton();
		radioTodosFornecedores = new JRadioButton();

		// Closing from the window frame disposes the dialog, the same as fechar.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");

		painelCabecalho.setBackground(new Color(237, 237, 237));
		painelCabecalho.setPreferredSize(new Dimension(100, 65));

		lblTitulo.setFont(new Font("Dialog", 1, 14));
		lblTitulo.setText("REGISTRO DE EMPENHO");

		lblInstrucao.setFont(new Font("Dialog", 0, 12));
		lblInstrucao.setText("Selecione as op\u00E7\u00F5es para a impress\u00E3o");

		// The icon is loaded from the classpath, so the image must be packaged under /img.
		lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

		GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
		painelCabecalho.setLayout(painelCabecalhoLayout);


		// The title and instruction share one column, and a stretchable gap pushes the icon to the
		// right edge.
		painelCabecalhoLayout.setHorizontalGroup(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(
				painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(
						painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(lblTitulo).add(lblInstrucao)).addPreferredGap(
								LayoutStyle.RELATED, 147, Short.MAX_VALUE).add(lblIcone).addContainerGap()));
		painelCabecalhoLayout.setVerticalGroup(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(
				painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(
						painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(
								painelCabecalhoLayout.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(lblInstrucao))
								.add(GroupLayout.TRAILING, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

		getContentPane().add(painelCabecalho, BorderLayout.NORTH);

		painelRodape.setPreferredSize(new Dimension(100, 50));
		painelRodape.setLayout(new BorderLayout());

		painelBotoes.setBackground(new Color(237, 237, 237));

		btnCancelar.setBackground(new Color(250, 250, 250));
		btnCancelar.setFont(new Font("Dialog", 0, 12));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		// Each button calls the same method as its function key, so clicking and pressing F5, F6
		// or F7 behave alike.
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelar(evt);
			}
		});

		btnImprimir.setBackground(new Color(250, 250, 250));
		btnImprimir.setFont(new Font("Dialog", 0, 12));
		btnImprimir.setMnemonic('O');
		btnImprimir.setText("F6 - Imprimir");
		btnImprimir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				imprimirRelatorio(evt);
			}
		});

		separadorRodape.setBackground(new Color(238, 238, 238));
		separadorRodape.setForeground(new Color(183, 206, 228));

		btnVisualizar.setBackground(new Color(250, 250, 250));
		btnVisualizar.setFont(new Font("Dialog", 0, 12));
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F7 - Visualizar");
		btnVisualizar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				visualizarRelatorio(evt);
			}
		});

		GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
		painelBotoes.setLayout(painelBotoesLayout);

		// A stretchable leading gap right-aligns the buttons, while the separator spans the full
		// width above them.
		painelBotoesLayout.setHorizontalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				painelBotoesLayout.createSequentialGroup().addContainerGap(89, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(
						LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(
								separadorRodape, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE));
		painelBotoesLayout.setVerticalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				painelBotoesLayout
				.createSequentialGroup()
				.add(separadorRodape, GroupLayout.PREFERRED_SIZE, 10,
						GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(painelBotoesLayout
								.createParallelGroup(
										GroupLayout.BASELINE)
										.add(btnVisualizar,
												GroupLayout.PREFERRED_SIZE,
												25,
												GroupLayout.PREFERRED_SIZE)
												.add(btnCancelar,
														GroupLayout.PREFERRED_SIZE,
														25,
														GroupLayout.PREFERRED_SIZE)
														.add(btnImprimir,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
														.addContainerGap()));

		painelRodape.add(painelBotoes, BorderLayout.CENTER);

		getContentPane().add(painelRodape, BorderLayout.SOUTH);

		painelFornecedor.setBackground(new Color(250, 250, 250));

		separadorTopo.setBackground(new Color(239, 243, 231));
		separadorTopo.setForeground(new Color(183, 206, 228));

		// Integer-only input with no decimal format keeps the text parseable by
		// formatarIdFornecedorSql and atualizarNomeFornecedor.
		campoIdFornecedor.setDecimalFormat("");
		campoIdFornecedor.setFont(new Font("Dialog", 1, 11));
		campoIdFornecedor.setIntegerOnly(true);
		campoIdFornecedor.setName("ID_FORNECEDOR");
		campoIdFornecedor.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				limparFornecedor(evt);
			}
		});
		// Runs a database lookup on every key release, so typing a three-digit id queries three
		// times.
		campoIdFornecedor.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				atualizarNomeFornecedor(evt);
			}
		});

		campoNomeFornecedor.setFont(new Font("Dialog", 1, 11));
		campoNomeFornecedor.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				aoPerderFocoNome(evt);
			}
		});

		lblFornecedor.setFont(new Font("Dialog", 1, 11));
		lblFornecedor.setText("Selecione o fornecedor");

		radioFornecedorSelecionado.setBackground(new Color(250, 250, 250));
		grupoBotoes.add(radioFornecedorSelecionado);
		radioFornecedorSelecionado.setFont(new Font("Dialog", 0, 11));
		// Selected by default, so the report is limited to one fornecedor unless the user switches
		// to all.
		radioFornecedorSelecionado.setSelected(true);
		radioFornecedorSelecionado.setText("Fornecedor selecionado:");

		radioTodosFornecedores.setBackground(new Color(250, 250, 250));
		grupoBotoes.add(radioTodosFornecedores);
		radioTodosFornecedores.setFont(new Font("Dialog", 0, 11));
		radioTodosFornecedores.setText("Todos os fornecedores");

		GroupLayout painelFornecedorLayout = new GroupLayout(painelFornecedor);
		painelFornecedor.setLayout(painelFornecedorLayout);

		painelFornecedorLayout.setHorizontalGroup(painelFornecedorLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
				separadorTopo, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE).add(
						painelFornecedorLayout.createSequentialGroup().addContainerGap().add(
								painelFornecedorLayout.createParallelGroup(GroupLayout.LEADING).add(
										painelFornecedorLayout.createSequentialGroup().addPreferredGap(LayoutStyle.RELATED, 4, GroupLayout.PREFERRED_SIZE).add(
												painelFornecedorLayout.createParallelGroup(GroupLayout.LEADING).add(lblFornecedor).add(painelFornecedorLayout.createSequentialGroup().add(campoIdFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(campoNomeFornecedor,
														GroupLayout.DEFAULT_SIZE,
														362,
														Short.MAX_VALUE)))).add(
																radioTodosFornecedores).add(radioFornecedorSelecionado)).addContainerGap()));
		painelFornecedorLayout.setVerticalGroup(painelFornecedorLayout.createParallelGroup(GroupLayout.LEADING).add(
				painelFornecedorLayout.createSequentialGroup().add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(radioFornecedorSelecionado, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblFornecedor).addPreferredGap(LayoutStyle.RELATED).add(painelFornecedorLayout.createParallelGroup(GroupLayout.BASELINE).add(campoIdFornecedor,
						GroupLayout.PREFERRED_SIZE,
						21,
						GroupLayout.PREFERRED_SIZE).add(
								campoNomeFornecedor,
								GroupLayout.PREFERRED_SIZE,
								21,
								GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(radioTodosFornecedores,
										GroupLayout.PREFERRED_SIZE,
										16,
										GroupLayout.PREFERRED_SIZE).addContainerGap(25, Short.MAX_VALUE)));

		getContentPane().add(painelFornecedor, BorderLayout.CENTER);

		pack();
	}

	/**
	 * Searches with whatever the name field holds each time it loses focus, even when unchanged;
	 * an unmatched search clears both fields.
	 */
	private void aoPerderFocoNome(FocusEvent evt) {
		pesquisarFornecedor(campoNomeFornecedor.getText());
	}

	/**
	 * Non-integer text clears the name without a lookup, leaving fornecedorEncontrado as the
	 * previous lookup set it.
	 */
	private void atualizarNomeFornecedor(KeyEvent evt) {
		if (Util.isInteger(campoIdFornecedor.getText())) {
			campoNomeFornecedor.setText(buscarNomeFornecedor(Integer.parseInt(campoIdFornecedor.getText())));
		} else {
			campoNomeFornecedor.setText("");
		}
	}

	/**
	 * Depends on the flag from the most recent lookup: an id typed without a match is wiped when
	 * the field loses focus, while a found id stays.
	 */
	private void limparFornecedor(FocusEvent evt) {
		if (!fornecedorEncontrado) {
			campoIdFornecedor.setText("");
			campoNomeFornecedor.setText("");
		}
	}

	private void visualizarRelatorio(ActionEvent evt) {
		// Preview passes true and printing passes false; gerarRelatorio hands the flag on to
		// RptRegistroEmpenho unchanged.
		gerarRelatorio(true);
	}

	private void cancelar(ActionEvent evt) {
		fechar();
	}

	private void imprimirRelatorio(ActionEvent evt) {
		gerarRelatorio(false);
	}

	protected void eventoF5() {
		fechar();
	}
	
	protected void eventoF6() {
		gerarRelatorio(false);
	}

	@Override
	protected void eventoF7() {		
		gerarRelatorio(true);
	}
	

	/**
	 * Does not build the components; only the Acesso constructor calls inicializarComponentes.
	 */
	public RegistroEmpenhoDialog(Frame parent, boolean modal) {
		super(parent, modal);
	}

	private Acesso acesso;

	public RegistroEmpenhoDialog(Acesso acesso) {
		// Modal with no parent frame; components are built before acesso is stored.
		this(null, true);
		inicializarComponentes();
		this.acesso = acesso;
		lblTitulo.setText(titulo);
	}

	private void fechar() {
		this.dispose();
	}

	/**
	 * Builds a three-part UNION. ORDEM 1 is liquidações of current-year empenhos, 2 is pagamentos
	 * made this exercício (restos types included), and 3 is variações of 'EMR' empenhos this
	 * exercício. Parts 2 and 3 filter on the movement's exercício rather than the empenho's, so
	 * earlier-year empenhos can appear there. UNION ALL keeps rows identical in every column, so two
	 * equal movements on the same date both print.
	 */
	private void gerarRelatorio(Boolean visualizar) {
		String sql = "";
		String fonecedor = "";
		// With one fornecedor, part 1 uses an INNER JOIN on liquidação, so current-year empenhos
		// without any liquidação drop out, and each part adds the E.ID_FORNECEDOR filter. ORDER BY
		// 2, 1, 3 sorts by date, then ORDEM, then empenho number; ORDEM is text but single-digit,
		// so '1' to '3' sort as numbers would.
		if(radioFornecedorSelecionado.isSelected()) {
			// Computed once and used in all three parts; when it is 'NULL', the comparison
			// E.ID_FORNECEDOR = NULL is never true in SQL, so the report comes back empty.
			String idFornecedorSql = formatarIdFornecedorSql();
			// Part 2 shows one DOCUMENTO per pagamento, the largest among the liquidações of the
			// same empenho record or null if there are none; part 3 links variações by empenho
			// number, ANO and órgão rather than by ID_REGEMPENHO.
			sql = "SELECT '1' AS ORDEM, E.DATA, E.ID_EMPENHO, E.NUMERO as SUB_EMP, E.ID_EXERCICIO, L.VALOR, F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.NUMERO as NUM_END, F.CPF_CNPJ, L.DOCUMENTO\n" +
			"FROM CONTABIL_EMPENHO E\n" +
			"INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
			"INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
			"WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
			"AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
			"AND E.ID_FORNECEDOR = " + idFornecedorSql + "\n" +

			"UNION ALL" +
			"\nSELECT '2' AS ORDEM, P.DATA, E.ID_EMPENHO, E.NUMERO as SUB_EMP, E.ID_EXERCICIO, " +
			"P.VALOR, F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.NUMERO as NUM_END, F.CPF_CNPJ, " +
			"(SELECT max(L.DOCUMENTO) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = P.ID_REGEMPENHO) AS DOCUMENTO" +
			"\nFROM CONTABIL_PAGAMENTO P" + 
			"\nINNER JOIN  CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO" + 
			"\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" +
			"\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'ERA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') " +
			"\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio +
			"\nAND E.ID_FORNECEDOR = " + idFornecedorSql +

			"\nUNION ALL" +
			"\nSELECT '3' AS ORDEM, V.DATA, E.ID_EMPENHO, E.NUMERO as SUB_EMP, E.ID_EXERCICIO, " +
			"V.VALOR, F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.NUMERO as NUM_END, F.CPF_CNPJ, NULL AS DOCUMENTO" +
			"\nFROM CONTABIL_VARIACAO V" +
			"\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO" + 
			"\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" +
			"\nWHERE E.TIPO_DESPESA = 'EMR' " +
			"\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +" AND V.ID_EXERCICIO = " + AccountingDialogs.exercicio +
			"\nAND E.ID_FORNECEDOR = " + idFornecedorSql + 
			" ORDER BY 2, 1, 3";			
		} else {
			// For all fornecedores, part 1 uses a LEFT JOIN, so a current-year empenho with no
			// liquidação still appears once with null VALOR and DOCUMENTO, and one with several
			// liquidações appears once per liquidação. ORDER BY 8, 2, 1, 3 groups rows by
			// fornecedor name, then date, ORDEM and empenho number.
			sql = "SELECT '1' AS ORDEM, E.DATA, E.ID_EMPENHO, E.NUMERO as SUB_EMP, E.ID_EXERCICIO, L.VALOR, F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.NUMERO as NUM_END, F.CPF_CNPJ, L.DOCUMENTO\n" +
			"FROM CONTABIL_EMPENHO E\n" +
			"INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
			"LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
			"WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
			"AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio +

			"\nUNION ALL" +
			"\nSELECT '2' AS ORDEM, P.DATA, E.ID_EMPENHO, E.NUMERO as SUB_EMP, E.ID_EXERCICIO, " +
			"P.VALOR, F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.NUMERO as NUM_END, F.CPF_CNPJ, " +
			"(SELECT max(L.DOCUMENTO) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = P.ID_REGEMPENHO) AS DOCUMENTO" +
			"\nFROM CONTABIL_PAGAMENTO P" + 
			"\nINNER JOIN  CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO" + 
			"\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" +
			"\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'ERA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') " +
			"\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio +

			"\nUNION ALL" +
			"\nSELECT '3' AS ORDEM, V.DATA, E.ID_EMPENHO, E.NUMERO as SUB_EMP, E.ID_EXERCICIO, " +
			"V.VALOR, F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.NUMERO as NUM_END, F.CPF_CNPJ, NULL AS DOCUMENTO" +
			"\nFROM CONTABIL_VARIACAO V" +
			"\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO" + 
			"\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" +
			"\nWHERE E.TIPO_DESPESA = 'EMR' " +
			"\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND V.ID_EXERCICIO = " + AccountingDialogs.exercicio +
			" ORDER BY 8, 2, 1, 3";
		}
		System.out.println(sql);

		// The report receives the raw id text when one fornecedor is chosen and null for all,
		// apart from the literal used in the SQL.
		String idFornecedor = radioFornecedorSelecionado.isSelected() ? campoIdFornecedor.getText() : null;

		RptRegistroEmpenho rpt = new RptRegistroEmpenho(this, acesso, visualizar, sql, "", "", idFornecedor);
		rpt.exibirRelatorio();

		// Closes the dialog as soon as exibirRelatorio returns, whether the report was previewed
		// or printed.
		fechar();

	}

	/**
	 * Turns the id field into an SQL literal: ' 007 ' trims and parses to '7', while empty, null
	 * or non-numeric text, or a number beyond the long range, yields 'NULL'.
	 */
	private String formatarIdFornecedorSql() {
		String texto = campoIdFornecedor.getText() == null ? "" : campoIdFornecedor.getText().trim();
		try {
			return String.valueOf(Long.parseLong(texto));
		} catch (NumberFormatException e) {
			return "NULL";
		}
	}

	/**
	 * Returns the name, or an empty string when Funcao.buscarNomeFornecedor returns null, and sets
	 * fornecedorEncontrado to match.
	 */
	private String buscarNomeFornecedor(int idFornecedor) {
		String nome = Funcao.buscarNomeFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, idFornecedor);

		if (nome != null) {
			fornecedorEncontrado = true;
			return nome;
		}

		fornecedorEncontrado = false;
		return "";
	}

	/**
	 * Takes element 0 of the result as the id and element 1 as the name; a null result clears both
	 * fields and the flag, so limparFornecedor also clears them on the id field's next focus loss.
	 */
	private void pesquisarFornecedor(String fornecedor) {
		String[] ret = Funcao.buscarFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, fornecedor, "Fornecedores similares");

		if (ret != null) {
			fornecedorEncontrado = true;
			campoIdFornecedor.setText(ret[0]);
			campoNomeFornecedor.setText(ret[1]);
		} else {
			fornecedorEncontrado = false;
			campoIdFornecedor.setText("");
			campoNomeFornecedor.setText("");
		}
	}
}
