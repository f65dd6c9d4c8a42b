/*
 * A Swing panel that lists the resource transfers for the configured ConfigData.idOrgao and
 * exercicio, narrows them by one chosen criterion and shows the selected transfer's record on a
 * second tab. The constructor builds the widgets and then the table model. pesquisar appends a
 * filter to the base SQL, fills the grid and the parallel resultados list, and reformats the date
 * and value cells. Showing the details tab calls abrirDetalhes, which reads the key from
 * resultados at the selected row index, so grid rows and resultados entries must stay aligned.
 * Showing the list tab again empties the details viewport, and closing removes the panel and then
 * runs the callback.
 */
package contabil.transferencia;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ConsultaTransferencia extends HotkeyPanel {
	/**
	 * The field initializer runs once per instance, so the idOrgao and exercicio values are fixed
	 * when the panel is built. The selected columns are id, date, an origin and a destination text
	 * (bank name, account name, number), the item value sum, exercicio and orgao. Because the
	 * joins are inner joins, a transfer whose account or bank row has no match is left out.
	 */
	private String sqlBase = "SELECT O.ID_TRANSFERE, O.DATA,  BO.NOME||' '||CO.NOME||' - '||CO.NUMERO AS ORIGEM, BD.NOME||' '||CD.NOME||' - '||CD.NUMERO AS DESTINHO,\n" +
	"(SELECT SUM(IO.VALOR) FROM CONTABIL_TRANSF_RECURSO_ITEM IO\n" +
	"WHERE IO.ID_TRANSFERE = O.ID_TRANSFERE AND IO.ID_ORGAO = O.ID_ORGAO AND IO.ID_EXERCICIO = O.ID_EXERCICIO), \n" +
	"O.ID_EXERCICIO, O.ID_ORGAO\n" +
	"FROM CONTABIL_TRANSF_RECURSO O\n" +
	"INNER JOIN CONTABIL_CONTA CO ON CO.ID_CONTA = O.ID_CONTA_ORIGEM AND CO.ID_ORGAO = O.ID_ORIGEM\n" +
	"INNER JOIN CONTABIL_BANCO BO ON BO.ID_BANCO = CO.ID_BANCO\n" +
	"INNER JOIN CONTABIL_CONTA CD ON CD.ID_CONTA = O.ID_CONTA_DESTINO AND CD.ID_ORGAO = O.ID_DESTINO\n" +
	"INNER JOIN CONTABIL_BANCO BD ON BD.ID_BANCO = CD.ID_BANCO\n" +		
	"where O.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND O.ID_EXERCICIO = " + AccountingDialogs.exercicio;
	/**
	 * These are passed to preencherGrid as the key columns. abrirDetalhes casts each resultados
	 * entry to String[] and takes element 0 as the transfer id, so ID_TRANSFERE must stay first.
	 */
	private String[] camposChave = {"ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO"};
	private EddyTableModel modeloTabela;
	private JTable tabela;
	/**
	 * Replaced with a new list on each completed search.
	 */
	private ArrayList resultados = new ArrayList();
	private Acesso acesso;
	private Callback callback;
	private JButton botaoFechar;
	private JButton botaoFiltrar;
	private JLabel labelFiltrar;
	private JLabel rotuloTitulo;
	private JPanel painelListagem;
	private JSeparator separador;
	private JTabbedPane abas;
	private JPanel painelPrincipal;
	private JPanel painelTopo;
	private JScrollPane scrollDados;
	private JScrollPane scrollListagem;
	private JTextField campoBusca;
	private JComboBox comboCriterio;

	protected void eventoF3() {}

	protected void eventoF4() {}

	protected void eventoF5() {}

	protected void eventoF7() {}

	protected void eventoF8() {}

	/**
	 * F12 closes the panel only while the Fechar button is enabled. The other function keys above
	 * do nothing on this screen.
	 */
	protected void eventoF12() {
	    if (botaoFechar.isEnabled())
        	fechar();
    }

	/**
	 * inicializarComponentes must run before configurarTabela, because the table is placed into
	 * scrollListagem, which is created there. No query runs here, so the list starts empty.
	 */
	public ConsultaTransferencia(Callback callback, Acesso acesso) {
		super();
		this.acesso = acesso;
		this.callback = callback;
		inicializarComponentes();
		configurarTabela();
		campoBusca.setText("");
	}

	private void pesquisar() {
		String filtro = "";
		// Rows are cleared first, so input that is rejected below leaves an empty grid rather than
		// stale rows.
		modeloTabela.clearRows();
		// The indexes follow the item order of comboCriterio: 0 number, 1 date, 2 origin, 3
		// destination, 4 value.
		if (comboCriterio.getSelectedIndex() == 0) { //numero
			// A non-integer number returns before any query runs.
			if (!Util.isInteger(campoBusca.getText()))
				return;
			filtro = " AND o.ID_TRANSFERE = " + Util.parseSqlInt(campoBusca.getText());
		}
		else if (comboCriterio.getSelectedIndex() == 1) { //data
  			filtro = " AND o.DATA = " + Util.parseSqlDate(campoBusca.getText());
  		}
		else if (comboCriterio.getSelectedIndex() == 2) { //conta origem
  			// This is a case-insensitive prefix match on the origin bank name. Typing "caixa"
  			// becomes LIKE on the quoted text CAIXA%.
  			filtro = " AND UPPER(BO.NOME) LIKE " + Util.quotarStr(campoBusca.getText().toUpperCase() + "%");
  		}
		else if (comboCriterio.getSelectedIndex() == 3) { //conta destino
  			// This matches the destination bank name BD.NOME in the same way, not the account
  			// name.
  			filtro = " AND UPPER(BD.NOME) LIKE " + Util.quotarStr(campoBusca.getText().toUpperCase() + "%");
  		}		
  		else if (comboCriterio.getSelectedIndex() == 4) { //valor
			// The filter repeats the item sum subquery so it compares the same total that the
			// Valor column displays. The typed text is converted by parseBrStrToDouble.
			filtro = "\nAND (SELECT SUM(IO.VALOR) FROM CONTABIL_TRANSF_RECURSO_ITEM IO" +
				    " \nWHERE IO.ID_TRANSFERE = O.ID_TRANSFERE AND IO.ID_ORGAO = O.ID_ORGAO AND IO.ID_EXERCICIO = O.ID_EXERCICIO) = "+    Util.parseBrStrToDouble(campoBusca.getText());
		}
		// The filter is appended after the base WHERE clause, so it always narrows the idOrgao and
		// exercicio restriction.
		String sql = sqlBase + filtro + "\nORDER BY O.ID_TRANSFERE";
		System.out.println(sql);
		// A fresh list keeps keys from an earlier search from mixing with the new rows.
		resultados = new ArrayList();
		ModeloAbstratoBusca.preencherGrid(acesso, modeloTabela, sql, camposChave, resultados);
		// Columns 1 (Data) and 4 (Valor) are rewritten in place from raw SQL text into display
		// format. These indexes must match the column order built in configurarTabela.
		for (int i = 0; i < modeloTabela.getRowCount(); i++) {
			modeloTabela.setValueAt(Util.parseSqlToBrDate(modeloTabela.getRow(i).getCell(1).getData()), i, 1);
			modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getRow(i).getCell(4).getData()), i, 4);
		}
	}

	/**
	 * Defines five visible columns that map to the first five selected columns. exercicio and
	 * orgao are fetched but not displayed.
	 */
	private void configurarTabela() {
		tabela = new JTable(); 
		tabela.setFont(new Font("Dialog", 0, 11));
		scrollListagem.setViewportView(tabela);
		modeloTabela = new EddyTableModel();
		EddyTableModel.Column coluna;
		coluna = new EddyTableModel.Column();
		coluna.setColumn("N° Tranferência");
		coluna.setAlign(SwingConstants.RIGHT);
		coluna.setDataType(Types.VARCHAR);
		modeloTabela.addColumn(coluna);
		coluna = new EddyTableModel.Column();
		coluna.setColumn("Data");
		coluna.setAlign(SwingConstants.LEFT);
		coluna.setDataType(Types.VARCHAR);
		modeloTabela.addColumn(coluna);
		coluna = new EddyTableModel.Column();
		coluna.setColumn("Conta Origem");
		coluna.setAlign(SwingConstants.LEFT);
		coluna.setDataType(Types.VARCHAR);
		modeloTabela.addColumn(coluna);
		coluna = new EddyTableModel.Column();
		coluna.setColumn("Conta Destino");
		coluna.setAlign(SwingConstants.LEFT);
		coluna.setDataType(Types.VARCHAR);
		modeloTabela.addColumn(coluna);
		coluna = new EddyTableModel.Column();
		coluna.setColumn("Valor");
		coluna.setAlign(SwingConstants.RIGHT);
		coluna.setDataType(Types.NUMERIC);
		modeloTabela.addColumn(coluna);
		tabela.setModel(modeloTabela);
		// Widths are applied by column index, so this array needs one entry per column. A sixth
		// column without a sixth width would overrun the array.
		int[] tamanho = {65, 75, 370, 370,100};
		for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
			// Each column gets its own renderer instance.
			tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
			tabela.getColumnModel().getColumn(i).setPreferredWidth(tamanho[i]);
		}
	}

	/**
	 * The panel must be inside a container, because getParent() is used directly. It is removed
	 * before the callback runs.
	 */
	private void fechar() {
		getParent().remove(this);
		if (callback != null)
			callback.acao();
	}

	private void abrirDetalhes() {
		// With no row selected, the details tab stays empty.
		if (tabela.getSelectedRow() != -1) {
			// The view row index indexes resultados directly. This holds because the table has no
			// sorter, so view rows and model rows agree.
			String[] linha = (String[]) resultados.get(tabela.getSelectedRow());
			String id = linha[0];
			// The record is opened with the key id, the current exercicio and idOrgao, in the same
			// order as camposChave.
			TransferenciaRecursoCadastro cadastro = new TransferenciaRecursoCadastro(acesso, new String[] {id, AccountingDialogs.exercicio + "", AccountingDialogs.ConfigData.idOrgao});
			// The editor is added into the details viewport. limparDetalhes removes it when the
			// list tab is shown again.
			scrollDados.getViewport().add(cadastro);
			cadastro.exibirAviso((String) null);
			cadastro.setVisible(true);
		}
	}


	/**
	 * Builds the header (a title and a separator) at NORTH. Below it, at CENTER, go the filter row
	 * and the two tabs.
	 */
	private void inicializarComponentes() {
		painelTopo = new JPanel();
		rotuloTitulo = new JLabel();
		separador = new JSeparator();
		painelPrincipal = new JPanel();
		labelFiltrar = new JLabel();
		botaoFiltrar = new JButton();
		comboCriterio = new JComboBox();
		campoBusca = new JTextField();
		abas = new JTabbedPane();
		painelListagem = new JPanel();
		scrollListagem = new JScrollPane();
		scrollDados = new JScrollPane();
		botaoFechar = new JButton();
		setLayout(new BorderLayout());

		painelTopo.setBackground(new Color(255, 255, 255));
		painelTopo.setPreferredSize(new Dimension(100, 23));
		rotuloTitulo.setFont(new Font("Dialog", 1, 11));
		rotuloTitulo.setForeground(new Color(0, 153, 204));
		rotuloTitulo.setText("Consulta de Transferência de Recursos");
		separador.setBackground(new Color(238, 238, 238));
		separador.setForeground(new Color(0, 153, 204));
		GroupLayout layout = new GroupLayout(painelTopo);
		painelTopo.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(separador, GroupLayout.DEFAULT_SIZE, 690, Short.MAX_VALUE)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(rotuloTitulo)
				.addContainerGap(461, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, layout.createSequentialGroup()
				.add(rotuloTitulo)
				.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(separador, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
		);
		add(painelTopo, BorderLayout.NORTH);

		painelPrincipal.setBackground(new Color(255, 255, 255));
		labelFiltrar.setFont(new Font("Dialog", 0, 11));
		labelFiltrar.setText("Filtrar:");

		botaoFiltrar.setFont(new Font("Dialog", 0, 11));
		botaoFiltrar.setMnemonic(KeyEvent.VK_F);
		botaoFiltrar.setText("Filtrar");
		botaoFiltrar.setMaximumSize(new Dimension(90, 25));
		botaoFiltrar.setMinimumSize(new Dimension(90, 25));
		botaoFiltrar.setPreferredSize(new Dimension(110, 25));
		botaoFiltrar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				aoClicarFiltrar(evt);
			}
		});

		comboCriterio.setFont(new Font("Dialog", 0, 11));
		// The order of these items defines the indexes that pesquisar tests.
		comboCriterio.setModel(new DefaultComboBoxModel(new String[] {"Nº Transf.", "Data", "Conta Origem", "Conta Destino", "Valor"}));

		campoBusca.setFont(new Font("Dialog", 0, 11));
		// Pressing Enter in the field runs the same search as the Filtrar button.
		campoBusca.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				aoDigitarBusca(evt);
			}
		});

		painelListagem.setOpaque(false);
		// JTabbedPane toggles the visibility of its tab components, so this fires each time the
		// list tab is selected.
		painelListagem.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent evt) {
				limparDetalhes(evt);
			}
		});

		GroupLayout layout1 = new GroupLayout(painelListagem);
		painelListagem.setLayout(layout1);
		layout1.setHorizontalGroup(
			layout1.createParallelGroup(GroupLayout.LEADING)
			.add(scrollListagem, GroupLayout.DEFAULT_SIZE, 665, Short.MAX_VALUE)
		);
		layout1.setVerticalGroup(
			layout1.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, layout1.createSequentialGroup()
				.add(scrollListagem, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
				.add(38, 38, 38))
		);
		abas.addTab("Listagem de Transferência", painelListagem);

		// Selecting the details tab loads the selected transfer. Hiding the tab does nothing.
		scrollDados.addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent evt) {
				aoOcultarDados(evt);
			}

			public void componentShown(ComponentEvent evt) {
				aoMostrarDados(evt);
			}
		});
		abas.addTab("Dados da Transferência", scrollDados);

		botaoFechar.setBackground(new Color(204, 204, 204));
		botaoFechar.setFont(new Font("Dialog", 0, 11));
		botaoFechar.setText("Fechar");
		botaoFechar.setMaximumSize(new Dimension(90, 25));
		botaoFechar.setMinimumSize(new Dimension(90, 25));
		botaoFechar.setPreferredSize(new Dimension(110, 25));
		botaoFechar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				aoClicarFechar(evt);
			}
		});

		GroupLayout layout2 = new GroupLayout(painelPrincipal);
		painelPrincipal.setLayout(layout2);
		layout2.setHorizontalGroup(
			layout2.createParallelGroup(GroupLayout.LEADING)
			.add(layout2.createSequentialGroup()
				.addContainerGap()
				.add(layout2.createParallelGroup(GroupLayout.LEADING)
					.add(abas)
					.add(layout2.createSequentialGroup()
						.add(labelFiltrar)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(comboCriterio, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(campoBusca, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(botaoFiltrar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
						.add(18, 18, 18)
						.add(botaoFechar, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap())
		);
		layout2.setVerticalGroup(
			layout2.createParallelGroup(GroupLayout.LEADING)
			.add(layout2.createSequentialGroup()
				.addContainerGap()
				.add(layout2.createParallelGroup(GroupLayout.BASELINE)
					.add(labelFiltrar)
					.add(comboCriterio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
					.add(campoBusca, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
					.add(botaoFiltrar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.add(botaoFechar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(abas)
				.addContainerGap())
		);
		add(painelPrincipal, BorderLayout.CENTER);
	}

	private void limparDetalhes(ComponentEvent evt) {
		// Clearing here means the next visit to the details tab builds a fresh editor instead of
		// stacking one on top of another.
		scrollDados.getViewport().removeAll();
	}

	private void aoDigitarBusca(KeyEvent evt) {
		// Only the Enter character triggers a search. Other keys just edit the text.
		if (evt.getKeyChar() == '\n')
			pesquisar();
	}

	private void aoOcultarDados(ComponentEvent evt) {
	}

	private void aoMostrarDados(ComponentEvent evt) {
		abrirDetalhes();
	}

	private void aoClicarFiltrar(ActionEvent evt) {
		pesquisar();
	}

	private void aoClicarFechar(ActionEvent evt) {
		fechar();
	}
}
