/*
 * Lets the user build and store the three ten-day portions of one bank transfer (days 1–10, 11–20
 * and 21–31 of a month) as CONTABIL_TRANSF_DESCENDIAL rows. The user picks a descendio and a
 * month, and revenue postings from CONTABIL_LANCTO_RECEITA for that period are grouped per day and
 * ficha and scaled by the ficha's ENSINO percentage. The results become editable table rows, which
 * salvarLinhas inserts or updates before closing the dialog. Hidden table column 5 carries each
 * row's stored ID_DESCENDIAL, and 0 marks a row not yet saved. The selected cbDescendio index plus
 * one is the TIPO written on insert and used to filter in existeLancamentos, excluirTodosBanco and
 * aplicarStatusPorMes. campoTotalTransferido shows the transfer value passed in, while
 * campoTotalLiquido is recomputed from the visible rows or re-read from the database after each
 * write.
 */
package contabil.transferencia;

import componente.Acesso;
import componente.CampoValor;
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
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Subclass of HotkeyDialog, which calls the eventoF5/F6/F7 hooks overridden below; the whole form
 * is built in montarInterface and the table machinery in configurarTabela, both run from the
 * single constructor.
 */
public class TransferenciaDescendio extends HotkeyDialog {

	private ButtonGroup grupoTipo1;
	private ButtonGroup grupoTipo2;
	private ButtonGroup grupoTipo3;
	private JButton btnCancelar;
	private JButton btnSalvar;
	private JButton btnInserir;
	private JButton btnRemover;
	private ButtonGroup grupoTipo4;
	private JComboBox cbMes;
	private JLabel lblDescendio;
	private JLabel lblTotalTransferido;
	private JLabel lblTotalLiquido;
	private JLabel lblIcone;
	private JPanel painelTitulo;
	private JPanel painelRodape;
	private JPanel painelDescendio;
	private JPanel painelBotoesRodape;
	private JSeparator separadorTitulo;
	private JSeparator separadorRodape;
	private JLabel lblSubtitulo;
	private JLabel lblTitulo;
	/**
	 * The enabled state of linkAlterar, linkCancelar, linkRemover and linkSalvar is switched by
	 * the setStatusTabela override in configurarTabela: Alterar and Remover are on while
	 * navigating, Salvar and Cancelar while inserting or altering; linkRemoverTodos is not touched
	 * there.
	 */
	public EddyLinkLabel linkAlterar;
	public EddyLinkLabel linkCancelar;
	public EddyLinkLabel linkRemover;
	public EddyLinkLabel linkRemoverTodos;
	public EddyLinkLabel linkSalvar;
	private JPanel painelCentral;
	private JScrollPane scrollTabela;
	private JComboBox cbDescendio;
	/**
	 * Display-only sum, written by carregarLancamentos, carregarItensTransferencia,
	 * aplicarStatusPorMes, recalcularTotal and atualizarTotalBanco and reset to "0" by
	 * removerTodosDescendio, so it shows whichever of these ran last.
	 */
	private EddyNumericField campoTotalLiquido;
	/**
	 * Set once in the constructor from the valor argument and never recalculated, so it stays at
	 * the transfer amount while the liquid total changes.
	 */
	private EddyNumericField campoTotalTransferido;
    private Acesso acesso;
    /**
     * Shared SELECT for stored descendial rows; it ends inside its WHERE clause, so each caller
     * appends further " and ..." conditions and its own order by.
     */
    private String sqlBase;
	
	

    /**
     * Lays out three regions on the content pane: the title panel at NORTH, the footer with Salvar
     * and Cancelar at SOUTH, and at CENTER the descendio/month filters, the scrolling table and
     * the row links; pack() at the end sizes the dialog from the preferred sizes set here.
     */
    private void montarInterface() {

		grupoTipo4 = new ButtonGroup();
		grupoTipo3 = new ButtonGroup();
		grupoTipo2 = new ButtonGroup();
		grupoTipo1 = new ButtonGroup();
		painelTitulo = new JPanel();
		lblTitulo = new JLabel();
		lblSubtitulo = new JLabel();
		lblIcone = new JLabel();
		separadorTitulo = new JSeparator();
		painelRodape = new JPanel();
		painelBotoesRodape = new JPanel();
		btnCancelar = new JButton();
		btnSalvar = new JButton();
		separadorRodape = new JSeparator();
		painelCentral = new JPanel();
		painelDescendio = new JPanel();
		lblDescendio = new JLabel();
		lblTotalTransferido = new JLabel();
		campoTotalTransferido = new EddyNumericField();
		cbDescendio = new JComboBox<>();
		btnInserir = new JButton();
		cbMes = new JComboBox<>();
		btnRemover = new JButton();
		scrollTabela = new JScrollPane();
		linkAlterar = new EddyLinkLabel();
		linkSalvar = new EddyLinkLabel();
		linkCancelar = new EddyLinkLabel();
		linkRemover = new EddyLinkLabel();
		campoTotalLiquido = new EddyNumericField();
		lblTotalLiquido = new JLabel();
		linkRemoverTodos = new EddyLinkLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");

		painelTitulo.setBackground(new java.awt.Color(237, 237, 237));
		painelTitulo.setPreferredSize(new java.awt.Dimension(100, 65));

		lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
		lblTitulo.setText("TRANSFER\u00caNCIAS DESCENDIAIS");

		lblSubtitulo.setFont(new java.awt.Font("Dialog", 0, 11));
		lblSubtitulo.setText("Informe os itens a serem transferidos");

		// Each icon must exist on the classpath under /img; getResource returns null for a missing
		// file and ImageIcon given a null URL throws, which would abort construction of the
		// dialog.
		lblIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/monitor_48.png")));

		separadorTitulo.setBackground(new java.awt.Color(239, 243, 231));
		separadorTitulo.setForeground(new java.awt.Color(183, 206, 228));

		org.jdesktop.layout.GroupLayout painelTituloLayout = new org.jdesktop.layout.GroupLayout(painelTitulo);
		painelTitulo.setLayout(painelTituloLayout);
		painelTituloLayout
				.setHorizontalGroup(painelTituloLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(painelTituloLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(painelTituloLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(lblTitulo).add(lblSubtitulo))
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED,
										638, Short.MAX_VALUE).add(lblIcone)
								.addContainerGap())
						.add(org.jdesktop.layout.GroupLayout.TRAILING,
								separadorTitulo,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								952, Short.MAX_VALUE));
		painelTituloLayout
				.setVerticalGroup(painelTituloLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(painelTituloLayout
								.createSequentialGroup()
								.add(painelTituloLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(painelTituloLayout
												.createSequentialGroup()
												.add(6, 6, 6)
												.add(lblTitulo,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														26,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.RELATED)
												.add(lblSubtitulo)
												.add(0, 4, Short.MAX_VALUE))
										.add(lblIcone,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												53, Short.MAX_VALUE))
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(separadorTitulo,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

		getContentPane().add(painelTitulo, java.awt.BorderLayout.NORTH);

		painelRodape
				.setPreferredSize(new java.awt.Dimension(100, 50));
		painelRodape.setLayout(new java.awt.BorderLayout());

		painelBotoesRodape.setBackground(new java.awt.Color(237, 237, 237));
		painelBotoesRodape.setOpaque(false);

		btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
		btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		// Same effect as the F5 hotkey: aoCancelar only disposes the dialog, discarding any rows
		// not yet saved.
		btnCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoCancelar(evt);
			}
		});

		btnSalvar.setBackground(new java.awt.Color(250, 250, 250));
		btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnSalvar.setMnemonic('O');
		btnSalvar.setText("F6 - Salvar");
		// salvarLinhas writes every row currently in the table, ticked or not, and closes the
		// dialog only if all of them succeed.
		btnSalvar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoSalvar(evt);
			}
		});

		separadorRodape.setBackground(new java.awt.Color(238, 238, 238));
		separadorRodape.setForeground(new java.awt.Color(183, 206, 228));

		org.jdesktop.layout.GroupLayout painelBotoesRodapeLayout = new org.jdesktop.layout.GroupLayout(
				painelBotoesRodape);
		painelBotoesRodape.setLayout(painelBotoesRodapeLayout);
		painelBotoesRodapeLayout.setHorizontalGroup(painelBotoesRodapeLayout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(org.jdesktop.layout.GroupLayout.TRAILING,
						painelBotoesRodapeLayout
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
						org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 952,
						Short.MAX_VALUE));
		painelBotoesRodapeLayout.setVerticalGroup(painelBotoesRodapeLayout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(org.jdesktop.layout.GroupLayout.TRAILING,
						painelBotoesRodapeLayout
								.createSequentialGroup()
								.add(separadorRodape,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										5,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.UNRELATED)
								.add(painelBotoesRodapeLayout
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

		painelRodape.add(painelBotoesRodape, java.awt.BorderLayout.CENTER);

		getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);

		painelCentral.setBackground(new java.awt.Color(255, 255, 255));

		painelDescendio.setBackground(new java.awt.Color(254, 254, 254));

		lblDescendio.setFont(new java.awt.Font("Dialog", 1, 11));
		lblDescendio.setText("DESCENDIO:");

		lblTotalTransferido.setFont(new java.awt.Font("Dialog", 1, 11));
		lblTotalTransferido.setText("TOTAL TRANSFERIDO:");

		campoTotalTransferido.setEditable(false);
		campoTotalTransferido.setBackground(new java.awt.Color(250,
				250, 250));
		campoTotalTransferido.setFont(new java.awt.Font("Dialog", 1,
				11));
		campoTotalTransferido.setName("ID_ORDEM");

		cbDescendio.setBackground(new java.awt.Color(255, 255, 251));
		cbDescendio.setFont(new java.awt.Font("Dialog", 1, 11));
		cbDescendio.setName("");
		// A new selection reloads the table from the database for that descendio through
		// aoSelecionarDescendio, which clears the model first, so rows loaded with Inserir but not
		// yet saved are lost when the descendio changes.
		cbDescendio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoSelecionarDescendio(evt);
			}
		});
		cbDescendio.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				aoTeclarDescendio(evt);
			}
		});

		btnInserir.setBackground(new java.awt.Color(250, 250, 250));
		btnInserir.setFont(new java.awt.Font("Dialog", 0, 12));
		btnInserir.setMnemonic('O');
		btnInserir.setText("Inserir");
		// Inserir reads both combos at click time: cbDescendio chooses the day range and cbMes the
		// month used by carregarLancamentos.
		btnInserir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				inserirLancamentos(evt);
			}
		});

		cbMes.setBackground(new java.awt.Color(255, 255, 251));
		cbMes.setFont(new java.awt.Font("Dialog", 0, 11));
		// Index 0 is a prompt and indices 1–12 are January to December; carregarLancamentos uses
		// the index itself as the SQL month, so leaving the prompt selected asks for month 0,
		// which no date has, and loads nothing.
		cbMes.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "SELECIONE M\u00caS", "JANEIRO",
				"FEVEREIRO", "MAR\u00c7O", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO",
				"OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

		btnRemover.setBackground(new java.awt.Color(250, 250, 250));
		btnRemover.setFont(new java.awt.Font("Dialog", 0, 12));
		btnRemover.setMnemonic('O');
		btnRemover.setText("remover");
		// Despite the label, this button deletes every stored row of the current descendio for
		// this transfer after a confirmation, unlike linkRemover, which removes only the selected
		// row.
		btnRemover.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removerTodosDescendio(evt);
			}
		});

		org.jdesktop.layout.GroupLayout painelDescendioLayout = new org.jdesktop.layout.GroupLayout(
				painelDescendio);
		painelDescendio.setLayout(painelDescendioLayout);
		painelDescendioLayout
				.setHorizontalGroup(painelDescendioLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(painelDescendioLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(lblDescendio)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(cbDescendio,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										168,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(cbMes,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										137,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(btnInserir)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(btnRemover)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.add(lblTotalTransferido)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(campoTotalTransferido,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										131,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));
		painelDescendioLayout
				.setVerticalGroup(painelDescendioLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(painelDescendioLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(painelDescendioLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(painelDescendioLayout
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.BASELINE)
												.add(lblDescendio)
												.add(cbDescendio,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														26,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.add(painelDescendioLayout
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.BASELINE)
												.add(campoTotalTransferido,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														26,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(lblTotalTransferido)
												.add(btnInserir)
												.add(cbMes,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														26,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(btnRemover)))
								.add(14, 14, 14)));

		scrollTabela.setBackground(new java.awt.Color(250, 250, 250));

		linkAlterar.setBackground(new java.awt.Color(255, 255, 255));
		linkAlterar.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/img/alterar_16.png")));
		linkAlterar.setText("Alterar");
		linkAlterar.setFont(new java.awt.Font("Dialog", 0, 11));
		linkAlterar.setName("");
		linkAlterar.setOpaque(false);
		linkAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				alterarItem(evt);
			}
		});

		linkSalvar.setBackground(new java.awt.Color(255, 255, 255));
		linkSalvar.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/img/salvar_16.png")));
		linkSalvar.setText("Salvar");
		linkSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
		linkSalvar.setName("");
		linkSalvar.setOpaque(false);
		linkSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				salvarItem(evt);
			}
		});

		linkCancelar.setBackground(new java.awt.Color(255, 255, 255));
		linkCancelar.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/img/cancelar_16.png")));
		linkCancelar.setText("Cancelar");
		linkCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
		linkCancelar.setName("");
		linkCancelar.setOpaque(false);
		linkCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				cancelarItem(evt);
			}
		});

		linkRemover.setBackground(new java.awt.Color(255, 255, 255));
		linkRemover.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/img/excluir_16.png")));
		linkRemover.setText("Remover");
		linkRemover.setFont(new java.awt.Font("Dialog", 0, 11));
		linkRemover.setName("");
		linkRemover.setOpaque(false);
		linkRemover.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				removerItem(evt);
			}
		});

		// Not editable and not focusable, so the liquid total can only change through the methods
		// that call setValue or setText on it.
		campoTotalLiquido.setEditable(false);
		campoTotalLiquido.setBackground(new java.awt.Color(250,
				250, 250));
		campoTotalLiquido.setForeground(new java.awt.Color(0, 0, 204));
		campoTotalLiquido.setFocusable(false);
		campoTotalLiquido.setFont(new java.awt.Font("Dialog", 1, 11));
		campoTotalLiquido.setName("");

		lblTotalLiquido.setFont(new java.awt.Font("Dialog", 1, 11));
		lblTotalLiquido.setForeground(new java.awt.Color(0, 0, 204));
		lblTotalLiquido.setText("Total Liquido Dec\u00eandio:");

		linkRemoverTodos.setBackground(new java.awt.Color(255, 255, 255));
		linkRemoverTodos.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/img/excluir_16.png")));
		linkRemoverTodos.setText("Remover todos selecionados");
		linkRemoverTodos.setFont(new java.awt.Font("Dialog", 0, 11));
		linkRemoverTodos.setName("");
		linkRemoverTodos.setOpaque(false);
		// Acts on rows whose tick column reads true, not on the JTable selection.
		linkRemoverTodos.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				removerSelecionados(evt);
			}
		});

		org.jdesktop.layout.GroupLayout painelCentralLayout = new org.jdesktop.layout.GroupLayout(
				painelCentral);
		painelCentral.setLayout(painelCentralLayout);
		painelCentralLayout
				.setHorizontalGroup(painelCentralLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(painelDescendio,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.add(painelCentralLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(painelCentralLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(org.jdesktop.layout.GroupLayout.TRAILING,
												scrollTabela)
										.add(painelCentralLayout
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
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.UNRELATED)
												.add(linkRemoverTodos,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(175, 175, 175)
												.add(lblTotalLiquido)
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.RELATED,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.add(campoTotalLiquido,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
								.addContainerGap()));
		painelCentralLayout
				.setVerticalGroup(painelCentralLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(painelCentralLayout
								.createSequentialGroup()
								.add(painelDescendio,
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
								.add(painelCentralLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(painelCentralLayout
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
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(linkRemoverTodos,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.add(painelCentralLayout
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.BASELINE)
												.add(campoTotalLiquido,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														24,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(lblTotalLiquido)))
								.addContainerGap(16, Short.MAX_VALUE)));

		getContentPane().add(painelCentral, java.awt.BorderLayout.CENTER);

		// Without pack() the dialog has no size from the GroupLayout preferences, and centralizar,
		// called right after in the constructor, would centre a window of the wrong size.
		pack();
	}

    private void aoCancelar(java.awt.event.ActionEvent evt) {
    	fechar();
    }

    private void aoSalvar(java.awt.event.ActionEvent evt) {
    	salvarLinhas();
    }

    /**
     * The four link handlers go through controladorTeclas, whose alterar, salvar, cancelar and
     * remover overrides in configurarTabela map to iniciarAlteracao, confirmarEdicao,
     * cancelarEdicao and excluirItemSelecionado.
     */
    private void alterarItem(java.awt.event.MouseEvent evt) {
    	controladorTeclas.invocarAlterar();
    }

    private void salvarItem(java.awt.event.MouseEvent evt) {
    	controladorTeclas.invocarSalvar();
    }

    private void cancelarItem(java.awt.event.MouseEvent evt) {
    	controladorTeclas.invocarCancelar();
    }

    private void removerItem(java.awt.event.MouseEvent evt) {
    	controladorTeclas.invocarRemover();
    }

    /**
     * Passes the index plus one, so "1º DESCENDIO" gives 1 and "3º DESCENDIO" gives 3; with no
     * selection getSelectedIndex is -1, so 0 is passed, which adds no day filter and asks for TIPO
     * '0'.
     */
    private void aoSelecionarDescendio(java.awt.event.ActionEvent evt) {
        if (cbDescendio != null) {
            aplicarStatusPorMes(cbDescendio.getSelectedIndex()+1);
        }
    }

    private void aoTeclarDescendio(java.awt.event.KeyEvent evt) {
    }

    private void inserirLancamentos(java.awt.event.ActionEvent evt) {
    	carregarLancamentos();
    }

    /**
     * excluirTodosBanco catches its own exceptions, so the total is set to "0" even when the
     * delete failed; the table itself is emptied only when the delete call returns normally.
     */
    private void removerTodosDescendio(java.awt.event.ActionEvent evt) {
    	if (Util.confirmado("Confirmar a exclus\u00e3o do descendio?")) {
    		excluirTodosBanco();
    		campoTotalLiquido.setText("0");
    	}
    }

    private void removerSelecionados(java.awt.event.MouseEvent evt) {
    	excluirMarcados();
    }

    // /////////////
    // ATALHOS //
    // ///////////
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
    }

    @Override
	protected void eventoF7() {
	}
    
    
    // /////////////
    // VARIAVEIS //
    // ///////////

    private EddyTableModel modeloTabela;
    private JTable tabela;
    private List<String[]> cacheLinhas = new ArrayList<>();
    /**
     * Editor components shared by every row; configurarTabela wraps each in a DefaultCellEditor
     * for columns 2, 3, 4 and 1 respectively.
     */
    private final EddyNumericField campoEditorFicha = new EddyNumericField();
    private final JTextField campoEditorDescricao = new JTextField();
    private final EddyNumericField campoEditorValor = new EddyNumericField();
    private final EddyFormattedTextField campoEditorData = new EddyFormattedTextField();
    /**
     * Snapshot of linhaEditando's cell data taken by iniciarAlteracao; restaurarLinha copies it
     * back when an alteration is cancelled.
     */
    private EddyTableModel.Row linhaBackup;
    private ModeloTeclas controladorTeclas;
    /**
     * Row currently being edited, or null when none; habilitarEdicao and cancelarEdicao do nothing
     * while it is null, and confirmarEdicao and salvarLinhas reset it to null.
     */
    private EddyTableModel.Row linhaEditando;
    /**
     * True only while recarregarTabela is filling the model; the setValueAt override in
     * criarModeloTabela checks it.
     */
    private boolean carregandoTabela = false;
    private Connection conexao;
    /**
     * Concatenated into the SQL text as ID_TRANSFERE in every query and bulk delete of
     * CONTABIL_TRANSF_DESCENDIAL here and written on insert.
     */
    private Integer idTransferencia;
    private double valorTransferencia;
    /**
     * Editor for the tick column; the Boolean renderer set in configurarTabela draws the same
     * column when it is not being edited.
     */
    private final javax.swing.JCheckBox checkSelecionar = new javax.swing.JCheckBox();

    // ///////////
    // METODOS //
    // /////////

    public TransferenciaDescendio(final Acesso acesso, Integer idTransferencia, Double valor) {
        super(null, true);
        montarInterface();
        centralizar();
        this.acesso = acesso;
        this.conexao = acesso.getConexao();
        this.idTransferencia = idTransferencia;
        this.valorTransferencia = valor;
        preencherDescendios();
        campoTotalTransferido.setValue(valor);
        // Inner joins drop stored rows whose ficha, receita or parent receita cannot be found, and
        // the ENSINO list matches the one in carregarLancamentos; exercise and organ come from the
        // static AccountingDialogs settings.
        sqlBase = "SELECT td.DT_LANCTO, FH.ID_FICHA, D.ID_RECEITA, D.NOME, td.ID_DESCENDIAL, td.VALOR\n" +
                "from CONTABIL_TRANSF_DESCENDIAL td \n" +
                "inner join CONTABIL_FICHA_RECEITA FH on fh.ID_FICHA = td.ID_FICHA and fh.ID_EXERCICIO = td.ID_EXERCICIO and fh.ID_ORGAO = td.ID_ORGAO\n" +
                "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = td.ID_TRANSFERE \n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "WHERE FH.ENSINO IN (8.34, 18.34, 25, 6.67, 11.67, 10, 5) AND td.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                "\nAND td.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // criarModeloTabela runs here and again inside configurarTabela; the JTable and all later
        // calls use the second model, the one that receives the columns.
        criarModeloTabela();
        configurarTabela();
        // Adding the first item to cbDescendio selects it, so at this point index 0 is selected
        // and the initial load shows the transfer's stored rows dated on days 1–10.
        recarregarTabela();
        habilitarEdicao();
    }

    /**
     * Callers use the selected index, not the CampoValor value, so the order of these three calls
     * fixes both the day range (index 0 → days 1–10, 1 → 11–20, 2 → 21–31) and the TIPO (index +
     * 1).
     */
    private void preencherDescendios() {
        cbDescendio.addItem(new CampoValor("1º DESCENDIO", "1"));
        cbDescendio.addItem(new CampoValor("2º DESCENDIO", "2"));
        cbDescendio.addItem(new CampoValor("3º DESCENDIO", "3"));
    }

    /**
     * Replaces the table with candidate rows computed from revenue postings for the chosen month
     * and descendio; nothing reaches the database until salvarLinhas, apart from the optional
     * delete of the descendio's stored rows below.
     */
    private void carregarLancamentos() {
        // If the user declines, the stored rows of this descendio stay in the database and the
        // table is left as it is.
        if (existeLancamentos()) {
            if (Util.confirmado("Já existe lançamentos neste descendio, deseja remove-los?"))
                excluirTodosBanco();
            else
                return;
        }
        // With no descendio selected (index -1) filtro stays empty and the whole month is loaded.
        String filtro = "";
        if (cbDescendio.getSelectedIndex() == 0)
            filtro = "\nand extract(day from l.DATA) between 1 and 10";
        else if (cbDescendio.getSelectedIndex() == 1)
            filtro = "\nand extract(day from l.DATA) between 11 and 20";
        else if (cbDescendio.getSelectedIndex() == 2)
            filtro = "\nand extract(day from l.DATA) between 21 and 31";
        // The chain of inner joins from D up through S, A, R, F, U and C keeps only receitas with
        // six ancestor levels present; grouping by date, ficha, receita, name and ENSINO gives one
        // summed row per day and ficha.
        String sql = "SELECT l.DATA, FH.ID_FICHA, D.ID_RECEITA, D.NOME, sum(l.VALOR) as VALOR, fh.ENSINO\n" +
                "from CONTABIL_LANCTO_RECEITA l\n" +
                "inner join CONTABIL_FICHA_RECEITA FH on fh.ID_FICHA = l.ID_FICHA and fh.ID_EXERCICIO = l.ID_EXERCICIO and fh.ID_ORGAO = l.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                "WHERE l.TIPO in ('REO', 'ROA') and FH.ENSINO IN (8.34, 18.34, 25, 6.67, 11.67, 10, 5) AND l.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                "\nAND l.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+
                "\nAND EXTRACT(MONTH FROM l.DATA) = " + cbMes.getSelectedIndex() +
                filtro +
                "\ngroup by l.DATA, FH.ID_FICHA, D.ID_RECEITA, D.NOME, fh.ENSINO" +
                "\norder by l.DATA, D.ID_RECEITA";
        try {
            ResultSet rs = conexao.createStatement().executeQuery(sql);
            int linha = 0;
            double total = 0.00;
            // Clearing happens only after the query succeeded, so a failing query leaves the
            // previous rows on screen.
            modeloTabela.clearRows();
            while (rs.next()) {
                // The VALOR sum times ENSINO / 100, plus 0.005, is cut to two decimals: e.g. VALOR
                // 123.47 with ENSINO 25 gives 30.8675, then 30.8725, kept as 30.87, i.e. the half
                // cent is rounded up.
                double truncarValor = Util.truncarValor(((rs.getDouble("VALOR") * rs.getDouble("ENSINO"))/100)+0.005, 2);
                modeloTabela.addRow();
                modeloTabela.setValueAt(true, linha, 0);
                modeloTabela.setValueAt(rs.getDate("DATA"), linha, 1);
                modeloTabela.setValueAt(rs.getInt("ID_FICHA"), linha, 2);
                modeloTabela.setValueAt(rs.getString("NOME"), linha, 3);
                modeloTabela.setValueAt(truncarValor, linha, 4);
                modeloTabela.setValueAt(0, linha, 5);
                linha++;
                total+= truncarValor;
            }
            // The total is the sum of the rounded per-row values, not a rounding of the raw sum,
            // so it matches what recalcularTotal later adds up from the column.
            campoTotalLiquido.setValue(total);
            // A second pass rewrites the raw JDBC values in place into the display forms the rest
            // of the class reads back: the date via parseSqlToBrDate (parsed by parseBrStrToDate
            // in salvarLinhas) and the amount via parseSqlToBrFloat (parsed by
            // parseBrStrToDouble).
            for (int i = 0; i < modeloTabela.getRowCount(); i++) {
                Object data = modeloTabela.getCellAt(i, 1).getData();
                modeloTabela.setValueAt(Util.parseSqlToBrDate(data), i, 1);
                data = modeloTabela.getCellAt(i, 2).getData();
                modeloTabela.setValueAt(Util.extrairInteiro(data), i, 2);
                data = modeloTabela.getCellAt(i, 3).getData();
                modeloTabela.setValueAt(Util.extrairStr(data), i, 3);
                data = modeloTabela.getCellAt(i, 4).getData();
                modeloTabela.setValueAt(Util.parseSqlToBrFloat(data), i, 4);
                modeloTabela.getCellAt(i,0).setEditable(true);
            }
            modeloTabela.fireTableDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Creates the JTable inside scrollTabela, a fresh model with six columns, the cell editors and
     * renderers, and the ModeloTeclas controller that drives row editing and the link states.
     */
    private void configurarTabela() {
        // Cria tabela
        tabela = new JTable();
        tabela.setFont(new java.awt.Font("Dialog", 0, 11));
        scrollTabela.setViewportView(tabela);

        criarModeloTabela();

        LineBorder bordaEditor = new LineBorder(Color.black);

        campoEditorFicha.setFont(new Font("Dialog",Font.PLAIN,11));
        campoEditorFicha.setBorder(bordaEditor);

        campoEditorDescricao.setFont(new Font("Dialog",Font.PLAIN,11));
        campoEditorDescricao.setBorder(bordaEditor);

        campoEditorValor.setFont(new Font("Dialog",Font.PLAIN,11));
        campoEditorValor.setBorder(bordaEditor);

        // Column order fixes the indices used across the class: 0 tick, 1 date, 2 ficha, 3
        // description, 4 value, 5 ID_DESCENDIAL.
        Column c0 = new Column();
        c0.setColumn("#");
        c0.setAlign(SwingConstants.CENTER);
        c0.setDataType(Types.BOOLEAN);
        modeloTabela.addColumn(c0);

        Column c1 = new Column();
        c1.setColumn("Data");
        c1.setAlign(SwingConstants.LEFT);
        c1.setDataType(Types.DATE);
        modeloTabela.addColumn(c1);

        Column c2 = new Column();
        c2.setColumn("Ficha No.");
        c2.setAlign(SwingConstants.RIGHT);
        c2.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(c2);

        Column c3 = new Column();
        c3.setColumn("Descrição");
        c3.setAlign(SwingConstants.LEFT);
        c3.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(c3);

        Column c4 = new Column();
        c4.setColumn("Valor");
        c4.setAlign(SwingConstants.RIGHT);
        c4.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(c4);

        Column c5 = new Column();
        c5.setColumn("");
        c5.setAlign(SwingConstants.CENTER);
        c5.setDataType(Types.INTEGER);
        modeloTabela.addColumn(c5);

        tabela.setModel(modeloTabela);

        // The loop runs over all six columns before column 5 is hidden, so the array needs six
        // entries; the last width is 0.
        int[] tamanhos = {50, 90, 90, 500, 220, 0};
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            if (i == 0)
                tabela.getColumnModel().getColumn(i).setCellRenderer(tabela.getDefaultRenderer(Boolean.class));
            else
                tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(tamanhos[i]);
        }

        campoEditorFicha.setSelectAllOnFocus(false);
        campoEditorValor.setSelectAllOnFocus(false);
        campoEditorData.setMask("##/##/####");
        campoEditorValor.setMaximumFractionDigits(2);
        campoEditorValor.setDecimalFormat("#,##0.00");
        // Editors are set by view index while all six columns are still visible, so the indices
        // here match model indices.
        tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(checkSelecionar));
        tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(campoEditorData));
        tabela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(campoEditorFicha));
        tabela.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(campoEditorDescricao));
        tabela.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(campoEditorValor));
        // Hides column 5 from the view only; the model keeps it, and every getValueAt(i, 5) in
        // this class is called on modeloTabela, so the stored ids stay reachable.
        tabela.removeColumn(tabela.getColumnModel().getColumn(5));

        // Inserting new rows by key is not offered: inserir returns null, and rows only enter the
        // table through the load methods.
        controladorTeclas = new ModeloTeclas() {

            public StatusTabela inserir() {
                return null;
            }

            public StatusTabela salvar() {
                return confirmarEdicao();
            }

            public StatusTabela cancelar() {
                return cancelarEdicao();
            }

            public StatusTabela remover() {
                return excluirItemSelecionado();
            }

            public StatusTabela alterar() {
                return iniciarAlteracao();
            }

            public StatusTabela personalizado(KeyEvent evt) {
                return getStatusTabela();
            }

            // Links are switched and super is called only when the status actually changes, so
            // repeating the current status has no effect.
            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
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
                    super.setStatusTabela(statusTabela);
                }
            }

        };
        controladorTeclas.instalar(tabela);

        // Several rows can be selected, but excluirItemSelecionado and iniciarAlteracao use
        // getSelectedRow, which returns only the lowest selected index.
        tabela.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /**
     * The override calls super for every column; its switch has a single empty case, so values are
     * stored the same way whether or not carregandoTabela is set.
     */
    private void criarModeloTabela() {
        modeloTabela = new EddyTableModel() {

            @Override
            public void setValueAt(Object aValue, int rowIndex,
                    int columnIndex) {
                if (!carregandoTabela) {
                    switch (columnIndex) {
                    case 0:
                        break;
                    }
                }
                super.setValueAt(aValue, rowIndex, columnIndex);
            }

        };
    }

    /**
     * Aplica status da tabela ao controlador de teclas.
     * 
     * @param statusTabela
     *            Status da tabela.
     */
    public void aplicarStatus(final StatusTabela statusTabela) {
        controladorTeclas.setStatusTabela(statusTabela);
    }

    /**
     * Carrega itens da transferencia.
     */
    private void carregarItensTransferencia() {
        try {
            String filtro = "";
            if (cbDescendio.getSelectedIndex() == 0)
                filtro = "\nand extract(day from td.DT_LANCTO) between 1 and 10";
            else if (cbDescendio.getSelectedIndex() == 1)
                filtro = "\nand extract(day from td.DT_LANCTO) between 11 and 20";
            else if (cbDescendio.getSelectedIndex() == 2)
                filtro = "\nand extract(day from td.DT_LANCTO) between 21 and 31";
            // With the default first descendio this appends "and extract(day from td.DT_LANCTO)
            // between 1 and 10" after the transfer id.
            String sql = sqlBase +
                    " and td.ID_TRANSFERE = " + idTransferencia +
                    filtro +
                    " order by td.DT_LANCTO, d.ID_RECEITA";
            ResultSet rs = conexao.createStatement().executeQuery(sql);
            int linha = 0;
            double total = 0.00;
            while (rs.next()) {
                double valor = rs.getDouble("VALOR");
                modeloTabela.addRow();
                modeloTabela.setValueAt(rs.getDate("DT_LANCTO"), linha, 1);
                modeloTabela.setValueAt(rs.getInt("ID_FICHA"), linha, 2);
                modeloTabela.setValueAt(rs.getString("NOME"), linha, 3);
                modeloTabela.setValueAt(valor, linha, 4);
                modeloTabela.setValueAt(rs.getInt("ID_DESCENDIAL"), linha, 5);
                linha++;
                total+= valor;
            }
            campoTotalLiquido.setValue(total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Carrega os itens da transferencia do descendio informado.
     */
    private void aplicarStatusPorMes(int mes) {
        try {
            String filtro = "";
            if (mes == 1)
                filtro = "\nand extract(day from td.DT_LANCTO) between 1 and 10";
            else if (mes == 2)
                filtro = "\nand extract(day from td.DT_LANCTO) between 11 and 20";
            else if (mes == 3)
                filtro = "\nand extract(day from td.DT_LANCTO) between 21 and 31";
            String sql = sqlBase +
                    " and td.ID_TRANSFERE = " + idTransferencia +
                    " and td.TIPO = " + Util.quotarStr(mes)+
                    filtro+
                    " order by td.DT_LANCTO, D.ID_RECEITA";
            ResultSet rs = conexao.createStatement().executeQuery(sql);
            int linha = 0;
            double total = 0.00;
            // Rows are cleared only after the query succeeded; on failure the previous rows and
            // total stay on screen.
            modeloTabela.clearRows();
            while (rs.next()) {
                double valor = rs.getDouble("VALOR");
                modeloTabela.addRow();
                modeloTabela.setValueAt(rs.getDate("DT_LANCTO"), linha, 1);
                modeloTabela.setValueAt(rs.getInt("ID_FICHA"), linha, 2);
                modeloTabela.setValueAt(rs.getString("NOME"), linha, 3);
                modeloTabela.setValueAt(valor, linha, 4);
                modeloTabela.setValueAt(rs.getInt("ID_DESCENDIAL"), linha, 5);
                linha++;
                total+= valor;
            }
            campoTotalLiquido.setValue(total);
            // Converts columns 1–4 into the display forms that salvarLinhas and recalcularTotal
            // parse back; the tick column 0 is left unset, so these rows start unmarked.
            for (int i = 0; i < modeloTabela.getRowCount(); i++) {
                Object data = modeloTabela.getCellAt(i, 1).getData();
                modeloTabela.setValueAt(Util.parseSqlToBrDate(data), i, 1);
                data = modeloTabela.getCellAt(i, 2).getData();
                modeloTabela.setValueAt(Util.extrairInteiro(data), i, 2);
                data = modeloTabela.getCellAt(i, 3).getData();
                modeloTabela.setValueAt(Util.extrairStr(data), i, 3);
                data = modeloTabela.getCellAt(i, 4).getData();
                modeloTabela.setValueAt(Util.parseSqlToBrFloat(data), i, 4);
            }
            modeloTabela.fireTableDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recarrega tabela.
     */
    private void recarregarTabela() {
        cacheLinhas.clear();
        carregandoTabela = true;
        carregarItensTransferencia();
        for (int i = 0; i < modeloTabela.getRowCount(); i++) {
            Object data = modeloTabela.getCellAt(i, 1).getData();
            modeloTabela.setValueAt(Util.parseSqlToBrDate(data), i, 1);
            data = modeloTabela.getCellAt(i, 2).getData();
            modeloTabela.setValueAt(Util.extrairInteiro(data), i, 2);
            data = modeloTabela.getCellAt(i, 4).getData();
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(data), i, 4);
        }
        modeloTabela.fireTableDataChanged();
        carregandoTabela = false;
    }

    /**
     * Exclui item selecionado.
     * 
     * @return Status da edicao
     */
    private StatusTabela excluirItemSelecionado() {
        int selectedRow1 = tabela.getSelectedRow();
        if (selectedRow1 == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return controladorTeclas.getStatusTabela();
        }
        String[] botoes = { "Sim", "Não" };
        // Option 0 is "Sim"; "Não" gives 1 and closing the prompt gives -1, and both leave the row
        // in place.
        int opcao = JOptionPane.showOptionDialog(
                TransferenciaDescendio.this, "Deseja remover o item selecionado?",
                "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, botoes,
                botoes[0]);
        if (opcao == 0) {
            int selectedRow = tabela.getSelectedRow();
            int idDescendio = Util.extrairInteiro(modeloTabela.getValueAt(selectedRow, 5));
            // Rows whose column 5 reads -1 skip the database step and are only removed from the
            // table below.
            if (idDescendio != -1) {
                String sql = "DELETE FROM CONTABIL_TRANSF_DESCENDIAL WHERE ID_DESCENDIAL = " + idDescendio;
                int op = acesso.executarUpdate(conexao, sql);
                // A delete reporting zero rows re-reads the database total, drops the row and
                // returns; more than one row shows an error and keeps the row; any other count,
                // such as one, is committed and falls through to the removal below.
                if (op == 0) {
                    atualizarTotalBanco();
                    modeloTabela.removeRow(selectedRow);
                    modeloTabela.fireTableRowsDeleted(selectedRow, selectedRow);
                    // recalcularTotal runs after atualizarTotalBanco, so the field ends up with
                    // the sum of the visible rows rather than the database figure.
                    recalcularTotal();
                    return controladorTeclas.getStatusTabela();
                } else if (op > 1) {
                    Util.mensagemErro("Múltiplos itens afetados!");
                    return controladorTeclas.getStatusTabela();
                } else {
                    try {
                        conexao.commit();
                    } catch (SQLException e) {
                        // A failed commit leaves the method through the RuntimeException, before
                        // the row is removed from the table.
                        throw new RuntimeException(e);
                    }
                }
            }
            modeloTabela.removeRow(selectedRow);
            modeloTabela.fireTableRowsDeleted(selectedRow, selectedRow);
            recalcularTotal();
        }
        return controladorTeclas.getStatusTabela();
    }

    /**
     * Habilita modo de edicao na tabela.
     * 
     * @return Status da edicao.
     */
    private StatusTabela iniciarAlteracao() {
        int selectedRow = tabela.getSelectedRow();
        if (selectedRow != -1) {
            tabela.setEditingRow(selectedRow);
            linhaEditando = modeloTabela.getRow(tabela.getEditingRow());
            // The backup gets the same cell count and copies of each cell's data object, so
            // restaurarLinha can put back every column, including the hidden id.
            linhaBackup = new EddyTableModel.Row(linhaEditando.getCellCount());
            int idx = modeloTabela.getRowIndex(linhaEditando);
            campoEditorValor.setText(Util.extrairStr(modeloTabela.getValueAt(idx, 3)));
            for (int i = 0; i < linhaEditando.getCellCount(); i++)
                linhaBackup.setCellData(i, linhaEditando.getCell(i).getData());
            // Cell 5 is hidden from the view, so only the visible cells 0–4 are recoloured here
            // and reset in cancelarEdicao.
            for (int i = 0; i <= 4; i++)
                linhaEditando.getCell(i).setForeground(CorTabela.CorInsercao);
            modeloTabela.fireTableRowsUpdated(idx, idx);
            habilitarEdicao();
            return StatusTabela.ALTERACAO;
        }
        JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        return controladorTeclas.getStatusTabela();
    }

    /**
     * Of the visible cells only the tick (0) and the value (4) are opened for editing; date, ficha
     * and description stay locked.
     */
    private void habilitarEdicao() {
        if (linhaEditando != null) {
            linhaEditando.getCell(0).setEditable(true);
            linhaEditando.getCell(1).setEditable(false);
            linhaEditando.getCell(2).setEditable(false);
            linhaEditando.getCell(3).setEditable(false);
            linhaEditando.getCell(4).setEditable(true);
            int idx = modeloTabela.getRowIndex(linhaEditando);
            modeloTabela.fireTableRowsUpdated(idx, idx);
        }
    }

    /**
     * Needs the linhaBackup taken by iniciarAlteracao; it is called only from the ALTERACAO branch
     * of cancelarEdicao, which follows that method.
     */
    private void restaurarLinha() {
        for (int i = 0; i < linhaBackup.getCellCount(); i++)
            linhaEditando.setCellData(i, linhaBackup.getCell(i).getData());
    }

    /**
     * Cancela edicao na linha selecionada.
     * 
     * @return Status da edicao
     */
    private StatusTabela cancelarEdicao() {
        if (linhaEditando != null) {
            // Asking to edit cell (-1, -1) makes JTable stop the active cell editor first, so a
            // half-typed value is written before restaurarLinha overwrites it.
            tabela.editCellAt(-1, -1);
            if (controladorTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx = modeloTabela.getRowIndex(linhaEditando);
                if (idx != -1)
                    modeloTabela.removeRow(idx);
            } else {
                restaurarLinha();
                modeloTabela.fireTableDataChanged();
                // The whole row, tick column included, is locked again after cancelling.
                linhaEditando.setRowEditable(false);
                for (int i = 0; i <= 4; i++)
                    linhaEditando.getCell(i).setForeground(null);
                int idx = modeloTabela.getRowIndex(linhaEditando);
                modeloTabela.fireTableRowsUpdated(idx, idx);
            }
            linhaEditando = null;
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Confirma edicao na linha selecionada.
     * 
     * @return Status da edicao.
     */
    private StatusTabela confirmarEdicao() {
        int idx = modeloTabela.getRowIndex(linhaEditando);
        Row row = modeloTabela.getRow(idx);
        row.setRowEditable(false);
        // Clearing the foreground undoes the CorInsercao colouring applied in iniciarAlteracao.
        row.setRowForeground(null);
        modeloTabela.fireTableRowsUpdated(idx, idx);
        linhaEditando = null;
        recalcularTotal();
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Excluir todos os itens marcados da tabela.
     */
    private void excluirMarcados() {
        try {
            for (int i = 0; i < modeloTabela.getRowCount(); i++) {
                // parseBoolean is true only for the text "true" in any case, so a tick cell that
                // was never set, as on rows loaded from the database, counts as unmarked.
                boolean b = Boolean.parseBoolean(Util.extrairStr(modeloTabela.getValueAt(i, 0)));
                if (b) {
                    int idDescendio = Util.extrairInteiro(modeloTabela.getValueAt(i, 5));
                    // Rows with id 0 came from carregarLancamentos and were never saved, so only
                    // the table row is dropped.
                    if (idDescendio != 0) {
                        String sql = "DELETE FROM CONTABIL_TRANSF_DESCENDIAL WHERE ID_DESCENDIAL = " + idDescendio;
                        int op = acesso.executarUpdate(conexao, sql);
                        // When the delete count is above one, or neither 0 nor above one and the
                        // commit succeeds, the row is then removed from the table by the shared
                        // lines below.
                        if (op == 0) {
                            atualizarTotalBanco();
                            modeloTabela.removeRow(i);
                            modeloTabela.fireTableRowsDeleted(i, i);
                            recalcularTotal();
                        } else if (op > 1) {
                            Util.mensagemErro("Múltiplos itens afetados!");
                        } else {
                            try {
                                conexao.commit();
                            } catch (SQLException e) {
                                // A failed commit is wrapped in RuntimeException and caught by the
                                // outer handler, so the loop stops with the remaining rows
                                // untouched.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                    modeloTabela.removeRow(i);
                    modeloTabela.fireTableRowsDeleted(i, i);
                    recalcularTotal();
                    // a proxima linha passou para o indice atual
                    i--;
                }
            }
            // Fired once more after the loop so the view matches the model even after several
            // removals.
            modeloTabela.fireTableDataChanged();
        } catch (Exception e) {
            Util.erro("Falha ao salvar item.", e);
        }
    }

    /**
     * Salva todas as linhas da tabela.
     */
    private void salvarLinhas() {
        try {
            for (int i = 0; i < modeloTabela.getRowCount(); i++) {
                // Value and date are parsed back from the display strings written by the load
                // methods, so a text the parsers reject raises an exception that the outer catch
                // reports.
                double valor = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(i, 4)));
                Date data = Util.parseBrStrToDate(Util.extrairStr(modeloTabela.getValueAt(i, 1)));
                int idDescendio = Util.extrairInteiro(modeloTabela.getValueAt(i, 5));
                int idFicha = Util.extrairInteiro(modeloTabela.getValueAt(i, 2));
                // TIPO is taken from the combo at save time, so changing the descendio before
                // saving stores the rows under the new one.
                int selectedIndex = (cbDescendio.getSelectedIndex()+1);
                String sql;
                if (idDescendio == 0) {
                    // New rows get their key from acesso.gerarChave just before the insert, one
                    // key per row.
                    int chave = acesso.gerarChave("CONTABIL_TRANSF_DESCENDIAL", "ID_DESCENDIAL", "");
                    sql = "insert into CONTABIL_TRANSF_DESCENDIAL " +
                            " (ID_DESCENDIAL, DT_LANCTO, ID_TRANSFERE, VALOR, TIPO, ID_ORGAO, ID_EXERCICIO, ID_FICHA)" +
                            " values " +
                            "(" + chave + ", " + Util.parseSqlDate(data) + ", " + idTransferencia + ", " + valor +
                            ", " + Util.quotarStr(selectedIndex) + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                            ", " + AccountingDialogs.exercicio + ", " + idFicha + " )";
                } else sql = "update CONTABIL_TRANSF_DESCENDIAL set VALOR = " + valor + " where ID_DESCENDIAL = " + idDescendio;
                int op = acesso.executarUpdate(conexao, sql);
                // Zero or several affected rows stop the whole save with a message; rows before
                // this one have already been committed.
                if (op == 0) {
                    Util.mensagemErro("Nenhum item inserido.");
                    return;
                } 
                if (op > 1) {
                    Util.mensagemErro("Múltiplos itens afetados.");
                    return;
                }
                try {
                    conexao.commit();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
                // The database total is refreshed after every row, so the field reflects each
                // commit as the loop advances.
                atualizarTotalBanco();
                EddyTableModel.Row row = modeloTabela.getRow(i);
                row.setRowEditable(false);
                row.setRowForeground(null);
                modeloTabela.fireTableRowsUpdated(i, i);
                linhaEditando = null;
            }
            // Reached only when every row was written, so the dialog closes only after a fully
            // successful save.
            fechar();
        } catch (Exception e) {
            Util.erro("Falha ao salvar item.", e);
        }
    }

    /**
     * Recalcula valor total da transferencia.
     */
    private void recalcularTotal() {
        double valorTotal = 0.00;
        for (int i = 0; i < modeloTabela.getRowCount(); i++) {
            double valor = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(i, 4)));
            valorTotal += valor;
        }
        campoTotalLiquido.setValue(valorTotal);
    }
    
    /**
     * Sums every stored row of the transfer across all three descendios, then rounds half a cent
     * up as carregarLancamentos does; with no rows SUM is SQL NULL, getDouble returns 0 and the
     * field shows 0.
     */
    private void atualizarTotalBanco() {
        try {
            String sql = "select sum(r.VALOR) from CONTABIL_TRANSF_DESCENDIAL r where r.ID_TRANSFERE = " + idTransferencia;
            ResultSet rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            campoTotalLiquido.setValue(Util.truncarValor(rs.getDouble(1)+0.005, 2));
            rs.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * True only when the stored rows of this transfer and the current descendio sum to more than
     * zero; no rows, or a failed query, give false, and carregarLancamentos then loads without
     * asking.
     */
    private boolean existeLancamentos() {
        boolean existe = false;
        try {
            int selectedIndex = (cbDescendio.getSelectedIndex()+1);
            String sql = "select sum(r.VALOR) from CONTABIL_TRANSF_DESCENDIAL r where r.ID_TRANSFERE = " + idTransferencia + " and r.TIPO = " + selectedIndex;
            ResultSet rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            if (rs.getDouble(1) > 0.00)
                existe = true;
            else
                existe = false;
            rs.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return existe;
    }
    
    /**
     * Deletes all stored rows of this transfer for the current descendio through
     * acesso.executarSQLDireto rather than the dialog's own connection, and then empties the
     * table; if the delete throws, the table is left as it was.
     */
    private void excluirTodosBanco() {
        try {
            int selectedIndex = (cbDescendio.getSelectedIndex()+1);
            String sql = "delete from CONTABIL_TRANSF_DESCENDIAL r where r.ID_TRANSFERE = " + idTransferencia +
                    " and r.TIPO = " + selectedIndex;
            acesso.executarSQLDireto(sql);
            modeloTabela.clearRows();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
