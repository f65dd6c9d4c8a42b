/*
 * Swing dialog for loading a payroll text file and turning its lines into commitments
 * (CONTABIL_EMPENHO, type "EMO"), liquidations and withholdings. navegar reads the file on a
 * background thread and parses it with ParserFolha. preencherTabela then shows the rows, stores
 * them in linhas and enables Import only when no row is inconsistent. importar opens one
 * transaction and runs importarFolha, which validates the date, inserts a commitment and a
 * liquidation per consistent row, collects fichas left with a negative balance and places
 * withholdings through lancarRetencoes; the transaction is committed only when that chain returns
 * true. The read and the import share one progress dialog, and closing it during a read cancels
 * the read thread.
 */
package contabil.importacao.folha;

import componente.Acesso;
import componente.EddyListModel;
import componente.Util;

import comum.DlgData;
import comum.Funcao;

import contabil.AccountingDialogs;
import contabil.folha.ImportacaoFolhaXml;

import eddydata.modelo.janela.DlgLista;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class ImportacaoFolhaDialog extends JDialog {

	/**
	 * Model of tabela, obtained by a cast in the constructor; rows are added only by
	 * preencherTabela.
	 */
	private EddyTableModel modeloTabela;
	private Acesso acessoSistema;
	/**
	 * Rows accepted by the last read. They are set to null when any row was inconsistent, and in
	 * that case the Import button is disabled as well.
	 */
	private List<LinhaFolha> linhas;
	/**
	 * One progress dialog shared by the file read and the import; each of them disposes it when it
	 * ends or fails.
	 */
	private DlgProgresso progresso = new DlgProgresso(this, 0, 0);
	/**
	 * Background read thread started by navegar. It is cleared when the run ends and by the close
	 * listener, so a non-null value means a read is still running.
	 */
	private Thread thread;
	/**
	 * Pairs a ficha code with its latest computed balance (budgeted minus spent). A ficha is
	 * recorded here only when that balance rounds below zero.
	 */
	private class FichaSaldo {
		int codigo;
		double saldo;
		public FichaSaldo(int codigo, double saldo) {
			this.codigo = codigo;
			this.saldo = saldo;
		}
	}
	
	/**
	 * Modal over the main frame. initComponents must run first because tabela, lblInconsistencias
	 * and the model cast all use the components it creates.
	 */
	public ImportacaoFolhaDialog(Acesso acesso) {
		super(AccountingDialogs.parentFrame, true);
		
		this.acessoSistema = acesso;
		
		initComponents();
		lblInconsistencias.setVisible(false);
		modeloTabela = (EddyTableModel) tabela.getModel();
		configurarColunas();
		
		// Closing the progress dialog during a read calls the thread's overridden interrupt, which
		// stops it and closes its connection. When no read is running, thread is null and closing
		// does nothing extra.
		progresso.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (thread != null) {
					thread.interrupt();
					thread = null;
					Util.mensagemInformacao("Leitura cancelada!");
				}
			}
		});
	}
	
	/**
	 * Puts the absolute path of the chosen file into txtCaminho, or clears it on cancel. navegar
	 * relies on that empty text to skip loading.
	 */
	private void escolherArquivo() {
		JFileChooser vscFileChooser = new JFileChooser();
		
		int result = vscFileChooser.showOpenDialog(vscFileChooser);
		
		if (result == JFileChooser.APPROVE_OPTION) {
			String caminho = vscFileChooser.getSelectedFile().getAbsoluteFile().toString();
			txtCaminho.setText(caminho);
		} else {
			txtCaminho.setText("");
		}
	}
	
	/**
	 * Adds the seven columns in display order. The alturas array is indexed by column position, so
	 * its seven widths must stay in step with the columns added above.
	 */
	private void configurarColunas() {
		EddyTableModel.Column coluna;

		coluna = new EddyTableModel.Column();
		coluna.setColumn("Linha");
		coluna.setAlign(SwingConstants.RIGHT);
		modeloTabela.addColumn(coluna);
	
		coluna = new EddyTableModel.Column();
		coluna.setColumn("Cód. Ficha");
		coluna.setAlign(SwingConstants.RIGHT);
		modeloTabela.addColumn(coluna);
		
		coluna = new EddyTableModel.Column();
		coluna.setColumn("Ficha");
		coluna.setAlign(SwingConstants.LEFT);
		modeloTabela.addColumn(coluna);
		
		coluna = new EddyTableModel.Column();
		coluna.setColumn("Ficha-extra/Sub-elemento");
		coluna.setAlign(SwingConstants.LEFT);
		modeloTabela.addColumn(coluna);
		
		coluna = new EddyTableModel.Column();
		coluna.setColumn("Fornecedor");
		coluna.setAlign(SwingConstants.LEFT);
		modeloTabela.addColumn(coluna);
		
		coluna = new EddyTableModel.Column();
		coluna.setColumn("Contrato");
		coluna.setAlign(SwingConstants.LEFT);
		modeloTabela.addColumn(coluna);
		
		coluna = new EddyTableModel.Column();
		coluna.setColumn("Valor");
		coluna.setAlign(SwingConstants.RIGHT);
		modeloTabela.addColumn(coluna);
		
		EddyTableCellRenderer render = new EddyTableCellRenderer();
		int[] alturas = { 25, 30,  200, 200, 200, 70, 50};
		for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
			tabela.getColumnModel().getColumn(i).setCellRenderer(render);
			tabela.getColumn(tabela.getColumnName(i)).setPreferredWidth(alturas[i]);
		}
	}
	
	/**
	 * Runs on the read thread. Each row fills seven cells in column order, starting with the line
	 * number and the LinhaFolha itself. Inconsistent rows are painted red, and the progress bar
	 * advances once per row.
	 */
	private void preencherTabela(List<LinhaFolha> linhas) {
		modeloTabela.clearRows(false);
		boolean inconstencia = false;
		
		progresso.getLabel().setText("Processando informações...");
		progresso.setMaxProgress(linhas.size());
		
		int count = 1;
		for (LinhaFolha linha : linhas) {
			progresso.setProgress(count++);
			EddyTableModel.Row linhaTabela = modeloTabela.addRow();
			int i = 0;
			linhaTabela.setCellData(i++, linha.getLinha());
			linhaTabela.setCellData(i++, linha);
			linhaTabela.setCellData(i++, linha.getCodFicha());
			linhaTabela.setCellData(i++, linha.getFicha());
			linhaTabela.setCellData(i++, linha.getIdFornecedor());
			// A contract made only of digits is shown with the ####/####-######## mask; any other
			// text is shown as it is, and null stays null.
			linhaTabela.setCellData(i++, linha.getContrato() != null ? Util.isNumeric(linha.getContrato()) ? Util.mascarar("####/####-########", linha.getContrato()) : linha.getContrato() : null);
			linhaTabela.setCellData(i++, Util.parseSqlToBrFloat(linha.getValor()));
			
			if (linha.isInconsistente()) {
				linhaTabela.setRowForeground(Color.RED);
			}
			// Accumulated with OR, so a single inconsistent line is enough to block the whole
			// import.
			inconstencia |= linha.isInconsistente();
		}
		modeloTabela.fireTableDataChanged();
		progresso.dispose();
		// With inconsistencies, both buttons are disabled and linhas is cleared so nothing stale
		// can be imported; otherwise the parsed list becomes the import source.
		if (inconstencia) {
			Util.mensagemAlerta("Existe inconsistência(s) no arquivo! A opção de importar não será habilitada enquanto todas elas não forem resolvidas.");
			btnImportar.setEnabled(false);
			btnConsultar.setEnabled(false);
			this.linhas = null;
			lblInconsistencias.setVisible(true);
		} else {
			btnImportar.setEnabled(true);
			btnConsultar.setEnabled(true);
			this.linhas = linhas;
			lblInconsistencias.setVisible(false);
		}
	}
	
	/**
	 * Next purchase id, computed as max+1 within the current orgao and exercicio; coalesce makes
	 * an empty table yield 1. Closing via rs.getStatement in finally releases the statement even
	 * though the value is returned first.
	 */
	private int proximoIdCompra(Connection con) throws SQLException {
		PreparedStatement pst = con.prepareStatement("select coalesce(max(ID_COMPRA), 0) + 1 from COMPRA\n" +
													 "where ID_ORGAO = ? and ID_EXERCICIO = ?");
		pst.setString(1, AccountingDialogs.ConfigData.idOrgao);
		pst.setInt(2, AccountingDialogs.exercicio);
		ResultSet rs = pst.executeQuery();
		rs.next();
		try {
			return rs.getInt(1);
		} finally {
			rs.getStatement().close();
		}
	}
	
	/**
	 * Next commitment number, computed as max+1 per expense type, orgao and exercicio; for
	 * example, a max of 41 gives 42. Each insert runs on the same connection before the next call,
	 * so the following max already counts it.
	 */
	private int proximoIdEmpenho(Connection con, String tipo) throws SQLException {
		PreparedStatement pst = con.prepareStatement("select coalesce(max(ID_EMPENHO), 0) + 1 from CONTABIL_EMPENHO\n" +
													 "where TIPO_DESPESA = ? and ID_ORGAO = ? and ID_EXERCICIO = ?");
		pst.setString(1, tipo);
		pst.setString(2, AccountingDialogs.ConfigData.idOrgao);
		pst.setInt(3, AccountingDialogs.exercicio);
		ResultSet rs = pst.executeQuery();
		rs.next();
		try {
			return rs.getInt(1);
		} finally {
			rs.getStatement().close();
		}
	}
	
	/**
	 * Registry ids come from the GEN_ID_REGEMPENHO generator instead of max+1, so they are unique
	 * across orgaos and years.
	 */
	private int proximoIdRegEmpenho(Connection con) throws SQLException {
		return Acesso.generatorFirebird(con, "GEN_ID_REGEMPENHO");
	}
	
	private int proximoIdItemCompra(Connection con) throws SQLException {
		return Acesso.generatorFirebird(con, "GEN_ID_ITEMCOMPRA");
	}

	/**
	 * Maps the -1 sentinel to null so setObject writes SQL NULL; for example, a sub-element of -1
	 * becomes null and 5 stays 5.
	 */
	private Object intOuNulo(int val) {
		return val == -1 ? null : val;
	}
	
	/**
	 * Liquidation ids come from the GEN_LIQUIDACAO generator through Acesso.generator.
	 */
	private int proximoIdLiquidacao(Connection con) throws SQLException {
		return Acesso.generator(con, "GEN_LIQUIDACAO");
	}
	
	/**
	 * True when characters 4–5 of the ficha are "11" or the ficha starts with one of the listed
	 * prefixes. For example, "31901160" matches on "11", while "33903900" matches nothing. Fichas
	 * shorter than six characters make substring throw.
	 */
	static boolean ehFichaRetencao(String ficha) {
		return ficha.substring(4, 6).equals("11") || ficha.startsWith("319001") || ficha.startsWith("319003") || ficha.startsWith("319004") || ficha.startsWith("319008") || ficha.startsWith("319009") || ficha.startsWith("319016") || ficha.startsWith("319011") || ficha.startsWith("339034");
	}
	
	/**
	 * Repeats the authorization check until it passes. Each time the user agrees, the supplier
	 * record is updated and checked again; declining returns false and stops the import.
	 */
	private boolean garantirFornecedor(int id) {
		while (!Funcao.isFornecedorAutorizado(acessoSistema, id, AccountingDialogs.ConfigData.idOrgao)) {
			if (!Util.confirmado("O fornecedor  não foi autorizado! Deseja autorizá-lo agora?")) {
				Util.mensagemAlerta("O fornecedor deve estar autorizado antes de importar a folha!");
				return false;
			} else {
				Funcao.alterarCadastroFornecedor(acessoSistema, id, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.PeriodKey.getPeriodKeyCompact(), AccountingDialogs.RefData.login);
			}
		}
		return true;
	}
	
	/**
	 * Returns false before touching any table when the date is missing, falls outside the
	 * exercicio or the working month, or precedes an existing EMO commitment. The caller commits
	 * only on true, and every failure path here either rolls back or returns false.
	 */
	boolean importarFolha(Connection con) throws SQLException {
		String dataStr = DlgData.lerData(this, "Digite uma data para os empenhos", AccountingDialogs.exercicio);
		if (dataStr == null) {
			Util.mensagemAlerta("É necessário digitar uma data!");
			return false;
		}
		// The typed date must lie in the current exercicio and in the working month kept by
		// PeriodKey.
		Date data = Util.parseBrStrToDate(dataStr);
		if (Util.getAno(data) != AccountingDialogs.exercicio) {
			Util.mensagemAlerta("Ano digitado diferente do exercício digitado!");
			return false;
		}
		if (Util.getMes(data) != AccountingDialogs.PeriodKey.month) {
			Util.mensagemAlerta("Mês digitado diferente do mês de trabalho!");
			return false;
		}
		String mensagem = null;
		ResultSet rs;
		
		// Latest EMO commitment date for this orgao and exercicio. The check is strictly greater,
		// so a typed date equal to it is accepted; for example, with a latest date on the 20th,
		// the 15th is refused and the 20th passes.
		mensagem = "select max(DATA) from CONTABIL_EMPENHO where TIPO_DESPESA = 'EMO' and ID_EXERCICIO = " +
				AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		rs = con.createStatement().executeQuery(mensagem);
		rs.next();
		if (rs.getDate(1) != null && rs.getDate(1).getTime() > data.getTime()) {
			Util.mensagemAlerta("Há empenho com data superior à data digitada!");
			return false;
		}
		
		progresso.setVisible(true);
		progresso.getLabel().setText("Importando despesas...");
		
		String empenhoImp = "insert into CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, TIPO_DESPESA, NUMERO, ID_EXERCICIO, ID_ORGAO, " +
				"ID_MODALIDADE, ID_SUBELEMENTO, ID_FICHA, ID_FORNECEDOR, HISTORICO, VALOR, ORIGEM, VENCIMENTO, DATA, VL_ORIGINAL, " +
				"COMP_CADASTRO, ID_APLICACAO, ID_ORIGEM, TIPO_EMPENHO,DOCUMENTO, ID_PROCESSO, ID_CONTRATO) values " +
				"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		
		String liqImp = "insert into CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ANULACAO, DATA, DOCUMENTO, HISTORICO, " +
				"VALOR, VENCIMENTO, IMPRESSO, ID_APLICACAO13) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		
		String mesAno = Util.getMes(data) + "/" + Util.getAno(data);
		
		PreparedStatement pstEmpenho, pstLiquidacao;
		
		// One FOLHATXT id is generated per import and written as ID_ORIGEM on every commitment it
		// creates.
		int idFolha = ImportacaoFolhaXml.gerarId(con, "FOLHATXT");
		
		// Used only as the progress counter; the real commitment numbers come from
		// proximoIdEmpenho.
		int idEmpenho = 1;
		progresso.setMaxProgress(linhas.size());
		
		mensagem = "FOLHA DE PAGAMENTO\nMÊS " + mesAno;
		// Registry ids of commitments whose ficha can receive withholdings. lancarRetencoes pops
		// them, so the most recently inserted commitment is tried first.
		Stack<Integer> stackIdsRegEmpenho = new Stack<Integer>();
		
		boolean lancarRetencoes = false;
		List<LinhaFolha> lancarRet = new ArrayList<LinhaFolha>();
		
		Integer idRegEmpenho = null;
		// A TreeMap keeps the fichas sorted by code for the final shortfall list.
		Map<Integer, FichaSaldo> falhaFicha = new TreeMap<Integer, FichaSaldo>();
		for (LinhaFolha linha : linhas) {
			progresso.setProgress(idEmpenho++);
			// Inconsistent rows are skipped without any insert.
			if (!linha.isInconsistente()) {
				// When withholdings are pending, they are placed before the next row and all
				// related state is reset, so the next group starts with a new stack and no current
				// commitment.
				if (lancarRetencoes) {
					if (!lancarRetencoes(con, idRegEmpenho, lancarRet, stackIdsRegEmpenho)) {
						return false;
					}
					lancarRetencoes = false;
					stackIdsRegEmpenho.clear();
					lancarRet.clear();
					idRegEmpenho = null;
				}
				
				// If the supplier stays unauthorized, everything inserted so far is rolled back
				// and the import ends.
				if (garantirFornecedor(linha.getIdFornecedor())) {
					java.sql.Date dataCompra = new java.sql.Date(data.getTime());
					java.sql.Date vencimento = linha.getData() == null ? null : new java.sql.Date(linha.getData().getTime());
					Object subelemento = intOuNulo(linha.getSubelemento());
					String comentario = linha.getHistorico();
					int idItem = -1;
					int idPlanoConta;
					int idRegistro;
					
					pstEmpenho = con.prepareStatement(empenhoImp);
					
					// The generated registry id is kept in idRegistro because the liquidation and
					// the withholding stack both reference it.
					pstEmpenho.setInt(1, idRegistro = proximoIdRegEmpenho(con));
					pstEmpenho.setInt(2, proximoIdEmpenho(con, "EMO"));
					pstEmpenho.setString(3, "EMO");
					pstEmpenho.setInt(4, 0);
					pstEmpenho.setInt(5, AccountingDialogs.exercicio);
					pstEmpenho.setString(6, AccountingDialogs.ConfigData.idOrgao);
					pstEmpenho.setInt(7, linha.getIdModalidade());
					pstEmpenho.setObject(8, subelemento);
					pstEmpenho.setInt(9, linha.getCodFicha());
					pstEmpenho.setInt(10, linha.getIdFornecedor());
					String descricao = linha.getDescricao();
					pstEmpenho.setString(11, descricao);
					pstEmpenho.setDouble(12, linha.getValor());
					// The origin becomes "GEP" when the description starts with GEP in any case,
					// and FOLHATXT otherwise. A description shorter than three characters makes
					// substring throw, and importar then rolls back.
					if (descricao.toUpperCase().substring(0, 3).equals("GEP")) {
						pstEmpenho.setString(13, "GEP");
					} else {
						pstEmpenho.setString(13, "FOLHATXT");
					}
					pstEmpenho.setDate(14, vencimento);
					pstEmpenho.setDate(15, dataCompra);
					pstEmpenho.setDouble(16, linha.getValor());
					// COMP_CADASTRO receives the compact period key of the working month.
					pstEmpenho.setInt(17, AccountingDialogs.PeriodKey.getPeriodKeyCompact());
					// Conta do plano usada como aplicação, conforme a ficha da linha
					if (linha.getFicha().equals("31901160")) {
						idPlanoConta = Funcao.getIdPlanoConta(con, "211110106", AccountingDialogs.exercicio);
					} else if (linha.getFicha().equals("31901301")) {
						idPlanoConta = Funcao.getIdPlanoConta(con, "211410600", AccountingDialogs.exercicio);
					} else if (linha.getFicha().equals("31901302")) {
						idPlanoConta = Funcao.getIdPlanoConta(con, "211410101", AccountingDialogs.exercicio);
					} else if (linha.getFicha().equals("33904901")) {
						idPlanoConta = Funcao.getIdPlanoConta(con, "218919902", AccountingDialogs.exercicio);
					} else {
						idPlanoConta = Funcao.getIdPlanoConta(con, "211110101", AccountingDialogs.exercicio);
					}
					// The same plan account id is written again as ID_APLICACAO13 on the
					// liquidation below.
					pstEmpenho.setInt(18, idPlanoConta);
					pstEmpenho.setInt(19, idFolha);
					pstEmpenho.setString(20, linha.getTipoFicha());
					pstEmpenho.setString(21, comentario);
					pstEmpenho.setString(22, linha.getOrigem());
					pstEmpenho.setString(23, linha.getContrato());
					pstEmpenho.executeUpdate();
					pstEmpenho.close();
					
					// Each commitment gets exactly one non-annulment liquidation with the same
					// value, date and due date. Its history is the description followed by the
					// month/year.
					pstLiquidacao = con.prepareStatement(liqImp);
					pstLiquidacao.setInt(1, proximoIdLiquidacao(con));
					pstLiquidacao.setInt(2, idRegistro);
					pstLiquidacao.setString(3, "N");
					pstLiquidacao.setDate(4, dataCompra);
					pstLiquidacao.setString(5, comentario);
					pstLiquidacao.setString(6, linha.getDescricao() + "\nMÊS " + mesAno);
					pstLiquidacao.setDouble(7, linha.getValor());
					pstLiquidacao.setDate(8, vencimento);
					pstLiquidacao.setString(9, "N");
					pstLiquidacao.setInt(10, idPlanoConta);
					pstLiquidacao.executeUpdate();
					pstLiquidacao.close();
					
					// Guarda as fichas cujo saldo orçado ficou negativo
					double[] orcadaDespesa = Funcao.getOrcadaDespesaContabil(con, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, linha.getCodFicha(), Util.parseSqlDate(dataStr));
					// Adding 0.005 before truncating to two decimals rounds to cents. For example,
					// a balance of -0.10 gives -0.095, still negative, so it is flagged; a balance
					// of 0 gives 0.005, which truncates to 0.00 and passes.
					if (Util.truncarValor(orcadaDespesa[0] - orcadaDespesa[1] + 0.005, 2) < 0) {
						FichaSaldo falha = falhaFicha.get(linha.getCodFicha());
						if (falha == null) {
							falha = new FichaSaldo(linha.getCodFicha(), orcadaDespesa[0] - orcadaDespesa[1]);
							falhaFicha.put(linha.getCodFicha(), falha);
						} else {
							// Later rows of the same ficha overwrite the stored balance, so the
							// list shows the shortfall after that ficha's last row.
							falha.saldo = orcadaDespesa[0] - orcadaDespesa[1];
						}
					}
					
					// Empenhos aptos a receber retenções
					if (ehFichaRetencao(linha.getFicha())) {
						stackIdsRegEmpenho.push(idRegistro);
					}
				} else {
					con.rollback();
					return false;
				}
			}
		}
		// Places any withholdings still pending after the last row.
		if (!lancarRetencoes(con, idRegEmpenho, lancarRet, stackIdsRegEmpenho)) {
			return false;
		}
		progresso.dispose();
		// Any ficha short of balance shows the list with the needed amount made positive (for
		// example, a balance of -250 shows 250), then rolls back everything.
		if (!falhaFicha.isEmpty()) {
			EddyListModel modelo = new EddyListModel();
			for (FichaSaldo f : falhaFicha.values()) {
				modelo.addElement("Ficha " + f.codigo + " - Saldo necessário: " + Util.parseSqlToBrFloat(f.saldo * -1));
			}
			new DlgLista(AccountingDialogs.parentFrame, true, modelo, null, "Fichas sem saldo").setVisible(true);
			con.rollback();
			return false;
		}
		return true;
	}
	
	/**
	 * Sorts the withholdings by value, largest first, and gives each one a commitment. It keeps
	 * the current idRegEmpenho while it has room and otherwise pops candidates from the stack.
	 * Each withholding is then inserted, or added onto an existing row with the same key. It
	 * returns false after alerting the user whenever no commitment can hold a withholding.
	 */
	private boolean lancarRetencoes(Connection con, Integer idRegEmpenho, List<LinhaFolha> lancarRet, Stack<Integer> stackIdsRegEmpenho) throws SQLException {
		String retencaoImp = "insert into CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, ID_CONTRATO, VENCIMENTO, ID_LIQUIDACAO, ID_RETENCAO) " +
				"values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		String retencaoAtualizar = "select VALOR from CONTABIL_RETENCAO where ID_REGEMPENHO = ? and ID_EXERCICIO = ? and ID_ORGAO = ? and ID_EXTRA = ? and TIPO_FICHA = ?";
		String retencaoAtualizar2 = "update CONTABIL_RETENCAO set VALOR = ? where ID_REGEMPENHO = ? and ID_EXERCICIO = ? and ID_ORGAO = ? and ID_EXTRA = ? and TIPO_FICHA = ?";
		
		Collections.sort(lancarRet, new Comparator<LinhaFolha>() {
			@Override
			public int compare(LinhaFolha o1, LinhaFolha o2) {
				if (o1.getValor() > o2.getValor()) {
					return -1;
				} else if (o1.getValor() < o2.getValor()) {
					return 1;
				}
				return 0;
			}
		});
		
		PreparedStatement pstRet;
		ResultSet rsRet;
		String mensagem;
		for (LinhaFolha linha : lancarRet) {
			// The first withholding takes the top of the stack; an empty stack means no commitment
			// with a withholding-eligible ficha exists, and the method returns false.
			if (idRegEmpenho == null) {
				if (stackIdsRegEmpenho.isEmpty()) {
					Util.mensagemAlerta("Nenhum empenho com classificação para receber retenções foi encontrado.\nLinha: " + linha.getLinha());
					return false;
				}
				idRegEmpenho = stackIdsRegEmpenho.pop();
			} else {
				// Room check on the current commitment: its existing withholdings plus the new
				// value must not exceed its total. For example, 900 already withheld plus 150 new
				// against 1000 gives 1050, so another commitment is sought.
				mensagem = "select sum(VALOR) from CONTABIL_RETENCAO where ID_REGEMPENHO = " + idRegEmpenho;
				rsRet = con.createStatement().executeQuery(mensagem);
				rsRet.next();
				double somaRet = rsRet.getDouble(1) + linha.getValor();
				rsRet.getStatement().close();
				
				mensagem = "select sum(VALOR) from CONTABIL_EMPENHO where ID_REGEMPENHO = " + idRegEmpenho;
				rsRet = con.createStatement().executeQuery(mensagem);
				rsRet.next();
				double vlEmpenho = rsRet.getDouble(1);
				rsRet.getStatement().close();
				
				if (somaRet > vlEmpenho) {
					if (stackIdsRegEmpenho.isEmpty()) {
						progresso.dispose();
						mensagem = "select ID_EMPENHO, ID_FICHA, VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + idRegEmpenho;
						rsRet = con.createStatement().executeQuery(mensagem);
						rsRet.next();
						Util.mensagemAlerta("Retenção com valor superior ao do empenho.\nEmp.: " + rsRet.getInt(1) + "; Ficha: " + rsRet.getInt(2) + "; Valor: " + Util.parseSqlToBrFloat(rsRet.getDouble(3)) + "; Valor retenções: " + Util.parseSqlToBrFloat(somaRet)); 
						rsRet.getStatement().close();
						con.rollback();
						return false;
					}
					// Procura no grupo outro empenho que comporte a retenção
					boolean haOutroEmpenho = false;
					// Pops candidates until one whose total alone covers this withholding;
					// candidates that fail the check are dropped from the stack and logged to
					// standard output.
					while (!stackIdsRegEmpenho.isEmpty()) {
						idRegEmpenho = stackIdsRegEmpenho.pop();
						mensagem = "select sum(VALOR) from CONTABIL_EMPENHO where ID_REGEMPENHO = " + idRegEmpenho;
						rsRet = con.createStatement().executeQuery(mensagem);
						rsRet.next();
						double vlEmpenho2 = rsRet.getDouble(1);
						if (linha.getValor() <= vlEmpenho2) {
							haOutroEmpenho = true;
							break;
						}
						System.out.println(Util.parseSqlToBrTimestamp(new Date()) + " INFO: Valor da retenção maior que o do empenho. Emp.: " + Util.parseSqlToBrFloat(vlEmpenho2) + "; Vl. retenção: " + Util.parseSqlToBrFloat(linha.getValor()) + ". Procurando outro empenho no grupo...");
					}
					if (!haOutroEmpenho) {
						progresso.dispose();
						mensagem = "select ID_EMPENHO, ID_FICHA, VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + idRegEmpenho;
						rsRet = con.createStatement().executeQuery(mensagem);
						rsRet.next();
						Util.mensagemAlerta("Retenção com valor superior ao do empenho.\nEmp.: " + rsRet.getInt(1) + "; Ficha: " + rsRet.getInt(2) + "; Valor: " + Util.parseSqlToBrFloat(rsRet.getDouble(3)) + "; Valor retenções: " + Util.parseSqlToBrFloat(linha.getValor()));
						rsRet.getStatement().close();
						con.rollback();
						return false;
					}
				}
			}
			
			// The lookup key is commitment, year, orgao, ficha code and ficha type, plus the
			// contract: null matches through IS NULL, and any other value is compared as a quoted
			// literal.
			mensagem = retencaoAtualizar + (linha.getContrato() == null ? " and ID_CONTRATO is null" : (" and ID_CONTRATO = " + Util.quotarStr(linha.getContrato())));
			PreparedStatement pstBusca = con.prepareStatement(mensagem);
			pstBusca.setInt(1, idRegEmpenho);
			pstBusca.setInt(2, AccountingDialogs.exercicio);
			pstBusca.setString(3, AccountingDialogs.ConfigData.idOrgao);
			pstBusca.setInt(4, linha.getCodFicha());
			pstBusca.setString(5, linha.getTipoFicha() + "");
			ResultSet rsBusca = pstBusca.executeQuery();
			
			java.sql.Date venc = linha.getData() == null ? null : new java.sql.Date(linha.getData().getTime());
			
			// No row with the same key and contract exists. If a row with the same key but a
			// different contract is already on this commitment, the withholding moves to the next
			// popped commitment, which must cover its value; only then is a new row inserted.
			if (!rsBusca.next()) {
				mensagem = retencaoAtualizar;
				pstRet = con.prepareStatement(mensagem);
				pstRet.setInt(1, idRegEmpenho);
				pstRet.setInt(2, AccountingDialogs.exercicio);
				pstRet.setString(3, AccountingDialogs.ConfigData.idOrgao);
				pstRet.setInt(4, linha.getCodFicha());
				pstRet.setString(5, linha.getTipoFicha() + "");
				ResultSet rsChave = pstRet.executeQuery();
				// Mesma chave já lançada com outro contrato: realoca para outro empenho
				if (rsChave.next()) {
					if (stackIdsRegEmpenho.isEmpty()) {
						progresso.dispose();
						Util.mensagemAlerta("Duas retenções com a mesma chave para o mesmo empenho sem possibilidade de realocação. Linha da segunda retenção: " +
								linha.getLinha());
						con.rollback();
						return false;
					}
					idRegEmpenho = stackIdsRegEmpenho.pop();
					mensagem = "select sum(VALOR) from CONTABIL_EMPENHO where ID_REGEMPENHO = " + idRegEmpenho;
					rsRet = con.createStatement().executeQuery(mensagem);
					rsRet.next();
					double vlEmpenho2 = rsRet.getDouble(1);
					if (linha.getValor() > vlEmpenho2) {
						progresso.dispose();
						mensagem = "select ID_EMPENHO, ID_FICHA, VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + idRegEmpenho;
						rsRet = con.createStatement().executeQuery(mensagem);
						rsRet.next();
						Util.mensagemAlerta("Retenção com valor superior ao do empenho.\nEmp.: " + rsRet.getInt(1) + "; Ficha: " + rsRet.getInt(2) + "; Valor: " + Util.parseSqlToBrFloat(rsRet.getDouble(3)) + "; Valor retenções: " + Util.parseSqlToBrFloat(linha.getValor()));
						rsRet.getStatement().close();
						rsChave.getStatement().close();
						con.rollback();
						return false;
					}
				}
				rsChave.getStatement().close();
				pstRet = con.prepareStatement(retencaoImp);
				pstRet.setInt(1, idRegEmpenho);
				pstRet.setInt(2, AccountingDialogs.exercicio);
				pstRet.setString(3, AccountingDialogs.ConfigData.idOrgao);
				pstRet.setInt(4, linha.getCodFicha());
				pstRet.setDouble(5, linha.getValor());
				pstRet.setString(6, linha.getTipoFicha() + "");
				pstRet.setString(7, linha.getContrato());
				pstRet.setDate(8, venc);
				mensagem = "select ID_LIQUIDACAO from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = " + idRegEmpenho;
				// The withholding is linked to the first liquidation found for its commitment, and
				// its own id comes from GEN_CONTABIL_RETENCAO.
				pstRet.setObject(9, acessoSistema.getPrimeiroValorInt(con, mensagem));
				pstRet.setInt(10, Acesso.generatorFirebird(con, "GEN_CONTABIL_RETENCAO"));
				pstRet.executeUpdate();
				pstRet.close();
			} else {
				// A row with the same key and contract already exists, so its value is increased
				// in place; for example, 80 already stored plus 20 new becomes 100.
				pstRet = con.prepareStatement(retencaoAtualizar2);
				pstRet.setDouble(1, linha.getValor() + rsBusca.getDouble(1));
				pstRet.setInt(2, idRegEmpenho);
				pstRet.setInt(3, AccountingDialogs.exercicio);
				pstRet.setString(4, AccountingDialogs.ConfigData.idOrgao);
				pstRet.setInt(5, linha.getCodFicha());
				pstRet.setString(6, linha.getTipoFicha() + "");
				pstRet.executeUpdate();
				pstRet.close();
			}
			pstBusca.close();
		}
		return true;
	}
	
	/**
	 * Builds the components and the GroupLayout. Import and Consultar start disabled and are
	 * enabled only by a read with no inconsistencies.
	 */
	private void initComponents() {
        scrollTabela = new JScrollPane();
        tabela = new JTable();
        lblCaminho = new JLabel();
        txtCaminho = new JTextField();
        btnNavegar = new JButton();
        lblInconsistencias = new JLabel();
        btnImportar = new JButton();
        btnConsultar = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação da folha de pagamento (TXT)");

        tabela.setModel(new EddyTableModel());
        scrollTabela.setViewportView(tabela);

        lblCaminho.setFont(new Font("Dialog", 0, 11));
        lblCaminho.setText("Caminho a importar:");

        txtCaminho.setEditable(false);
        txtCaminho.setFont(new Font("Dialog", 0, 11));

        btnNavegar.setBackground(new Color(204, 204, 204));
        btnNavegar.setFont(new Font("Dialog", 0, 12));
        btnNavegar.setText("Navegar");
        btnNavegar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                navegar(evt);
            }
        });

        lblInconsistencias.setFont(new Font("Dialog", 0, 11));
        lblInconsistencias.setForeground(new Color(255, 0, 0));
        lblInconsistencias.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png")));
        lblInconsistencias.setText("Inconsistências");

        btnImportar.setBackground(new Color(204, 204, 204));
        btnImportar.setFont(new Font("Dialog", 0, 12));
        btnImportar.setText("Importar");
        btnImportar.setEnabled(false);
        btnImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                importar(evt);
            }
        });

        btnConsultar.setBackground(new Color(204, 204, 204));
        btnConsultar.setFont(new Font("Dialog", 0, 12));
        btnConsultar.setText("Consultar fichas de despesa");
        btnConsultar.setEnabled(false);
        btnConsultar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                consultarFichas(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(scrollTabela, GroupLayout.DEFAULT_SIZE, 737, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(lblCaminho)
                                .addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(btnNavegar)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(btnConsultar)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(btnImportar))
                                .addComponent(lblInconsistencias))))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(scrollTabela, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblCaminho)
                        .addComponent(lblInconsistencias))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnImportar)
                        .addComponent(btnConsultar)
                        .addComponent(btnNavegar))
                    .addContainerGap())
        );

        pack();
    }
	
	/**
	 * Runs the import inside its own transaction. It commits and closes the dialog only when
	 * importarFolha returns true. Any exception rolls back, disposes the progress dialog and
	 * reports the error, and the connection is closed on every path.
	 */
	private void importar(ActionEvent evt) {
		Connection con = acessoSistema.novaTransacao();
		try {
			if (importarFolha(con)) {
				con.commit();
				dispose();
				Util.mensagemInformacao("Arquivo importado com sucesso!");
			} else {
				con.rollback();
			}
		} catch (Exception e) {
			try {
				con.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			} 
			progresso.dispose();
			Util.erro("Falha ao importar folha!", e);
		} finally {
			try {
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads only when the chosen path is non-empty and names a regular file; a cancelled choice or
	 * a directory does nothing.
	 */
	private void navegar(ActionEvent evt) {
		escolherArquivo();
		
		final File arquivo = new File(txtCaminho.getText());
		
		if (!txtCaminho.getText().trim().isEmpty()) {
			
			if (arquivo.isFile()) {
				
				progresso.setVisible(true);
				progresso.getLabel().setText("Carregando arquivo...");
				progresso.setIndeterminado(true);
				
				// The thread keeps its own connection in a field so its overridden interrupt can
				// close it after stopping the thread.
				thread = new Thread() {
					
					private Connection con = null;
					
					@Override
					public void interrupt() {
						thread.stop();
						try {
							if (con != null) {
								con.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void run() {
						try {
							// The whole file is read into memory first. A read-only transaction is
							// then opened only for the parser's lookups and closed in finally even
							// if parsing fails.
							List<String> linhas = new LinkedList<String>();
							
							Util.lerTxt(arquivo.getPath(), linhas);
							con = acessoSistema.novaTransacao();
							try {
								con.setReadOnly(true);
								
								List<LinhaFolha> lista = ParserFolha.parse(con, linhas);
								
								// Leaves indeterminate mode before preencherTabela sets the
								// maximum to the row count.
								progresso.setIndeterminado(false);
								preencherTabela(lista);
							} finally {
								con.close();
							}
						} catch (Exception e) {
							progresso.dispose();
							Util.erro("Falha ao ler arquivo!", e);
						} finally {
							// Clearing the field lets a later close of the progress dialog see
							// that no read is running.
							thread = null;
						}
					}
				};
				thread.start();
			}
		}
	}
	
	private void consultarFichas(ActionEvent evt) {
	}
	
	/**
	 * Component fields assigned by initComponents; the constructor and the handlers use them
	 * afterwards.
	 */
	private JButton btnConsultar;
	private JButton btnImportar;
	private JButton btnNavegar;
	private JLabel lblCaminho;
	private JLabel lblInconsistencias;
	private JScrollPane scrollTabela;
	private JTable tabela;
	private JTextField txtCaminho;
	
}
