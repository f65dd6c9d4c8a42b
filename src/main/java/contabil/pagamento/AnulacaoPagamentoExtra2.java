/*
 * Records the reversal of an extra-budgetary payment in CONTABIL_PAGAMENTO, as a Swing form built
 * on ModeloCadastro. The constructor fills the bank-account combo, then either prepares defaults
 * for a new row or loads the stored row and looks up its commitment. When the commitment number
 * field loses focus, buscarEmpenho queries the commitment, its payment and its supplier. It stores
 * idRegEmpenho, idFornecedor, idConta and idFicha in fields and fills the value, retention and
 * history fields. On save, salvar validates the form, camposExtrasInserir adds the reversal
 * columns and generates idPagamento, and aposInserir posts the entry through Contabilizacao using
 * that id, so the id generation must come before the posting.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Contabilizacao;

import contabil.AccountingDialogs;

import eddydata.modelo.ModeloCadastro;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Cadastro de anulação de pagamento extra-orçamentário.
 */
public class AnulacaoPagamentoExtra2 extends ModeloCadastro {

	/**
	 * Database access object; every query and count in this form goes through it.
	 */
	private Acesso acesso;
	/**
	 * Key values of the record being edited; ids[0] is the ID_PAGTO that carregarDescricaoEmpenho
	 * concatenates into SQL and aposAlterar parses as the entry id.
	 */
	private String[] ids;
	/**
	 * Set to true by the Salvar & Novo button and to false by Salvar & Fechar, before aplicar
	 * runs.
	 */
	private boolean salvarENovo;
	private Callback callback;
	/**
	 * While true, atualizarIdConta ignores combo action events, so that changing the combo from
	 * code does not write back into campoIdConta.
	 */
	private boolean atualizandoCampos = false;
	/**
	 * While true, carregarFichaExtra returns without doing anything; both constructor branches set
	 * it to false, so it only guards the setup before that point.
	 */
	private boolean novoRegistro = true;
	private Container container;
	/**
	 * ID_EXTRA of the extra ficha found by carregarFichaExtra; buscarRegPlano and both posting
	 * methods read it.
	 */
	private int idFicha;
	/**
	 * Set by buscarEmpenho from isDespesaSEE; true when the typed commitment number has
	 * sub-commitments with NUMERO above zero.
	 */
	private boolean possuiSubEmpenho;
	/**
	 * idRegEmpenho comes from the last successful buscarEmpenho; idPagamento is generated in
	 * camposExtrasInserir and then read by aposInserir.
	 */
	private int idRegEmpenho, idPagamento;
	/**
	 * Account of the original payment row (P.ID_CONTA) as found by buscarEmpenho; aposAlterar
	 * posts with it, while aposInserir takes the account from the combo.
	 */
	private int idConta;
	/**
	 * Bank history text, filled only when buscarEmpenho runs during an insertion and passed to the
	 * posting in aposInserir.
	 */
	private String historicoBanco;
	/**
	 * Holds the value field, parsed once when an existing record is opened.
	 */
	private double retencaoOriginal;
	/**
	 * Supplier of the commitment, taken from buscarEmpenho and passed to the posting on insertion.
	 */
	private int idFornecedor;
	private javax.swing.JButton btnCancelar;
	private javax.swing.JButton btnSalvarNovo;
	private javax.swing.JButton btnSalvarFechar;
	private javax.swing.JLabel lblDespesa;
	private javax.swing.JLabel lblDataPagto;
	private javax.swing.JLabel lblValor;
	private javax.swing.JLabel lblHistorico;
	private javax.swing.JLabel lblRetencao;
	private javax.swing.JLabel lblConta;
	private javax.swing.JLabel lblDocumento;
	private javax.swing.JLabel lblTitulo;
	private javax.swing.JPanel painelBeneficiario;
	private javax.swing.JScrollPane scrollHistorico;
	private javax.swing.JSeparator separadorRodape;
	private javax.swing.JSeparator separadorTopo;
	public componente.EddyLinkLabel linkAjuda;
	private javax.swing.JLabel lblBeneficiario;
	private javax.swing.JLabel lblDespesaValor;
	private javax.swing.JLabel lblNomeFornecedor;
	private javax.swing.JLabel lblSeparadorSub;
	private javax.swing.JPanel painelRodape;
	private javax.swing.JPanel painelCentro;
	private javax.swing.JPanel painelCabecalho;
	private EddyFormattedTextField campoIdConta;
	private JComboBox comboConta;
	private EddyFormattedTextField campoData;
	private javax.swing.JTextField campoDocumento;
	private javax.swing.JTextArea areaHistorico;
	private EddyNumericField campoEmpenho;
	private EddyNumericField campoRetencao;
	private EddyNumericField campoSubEmpenho;
	private EddyNumericField campoValor;

	public void setContainer(Container container) {
		this.container = container;
	}

	/**
	 * Cria nova instância do cadastro.
	 */
	public AnulacaoPagamentoExtra2(Acesso acesso, String[] ids) {

		// Binds the form to table CONTABIL_PAGAMENTO, with ID_PAGTO as the key column and ids as
		// the key values.
		super(acesso, "CONTABIL_PAGAMENTO", new String[]{"ID_PAGTO"}, ids);

		this.acesso = acesso;
		this.ids = ids;
		// The components have to exist before setRoot and the combo load below can use
		// painelCentro and comboConta.
		initComponents();

		// Fields inside this panel have names such as DATA, VALOR, HISTORICO, DOCUMENTO,
		// VL_RETENCAO and ID_CONTA, which match the table's column names; fields named "" are
		// helper inputs only.
		setRoot(painelCentro);

		// The combo is filled here, before any stored values are loaded into the fields below, so
		// that it already holds its items.
		inicializarContas();

		// In a new record the sub-commitment field starts as "0" and hidden, so that buscarEmpenho
		// looks up a plain commitment with NUMERO = 0 until a sub-commitment is asked for.
		if (isInsercao()) {
			Util.limparCampos(painelCentro);
			campoSubEmpenho.setText("0");
			// Defaults the date to the latest payment date of the organ and exercise.
			campoData.setText(ultimaDataPagamento());
			// From here on carregarFichaExtra performs real lookups.
			novoRegistro = false;
			campoSubEmpenho.setVisible(false);
			lblSeparadorSub.setVisible(false);
		} else {
			// The flag keeps combo events raised during loading from overwriting campoIdConta.
			atualizandoCampos = true;
			inserirValoresCampos();
			atualizandoCampos = false;
			novoRegistro = false;
			// Runs after novoRegistro is false so that buscarEmpenho can load the ficha label;
			// because this is not an insertion, buscarEmpenho leaves the loaded value, retention
			// and history alone.
			carregarDescricaoEmpenho();
			// The commitment cannot be changed on an existing reversal, so both number fields
			// become read-only and are skipped by the focus cycle.
			campoEmpenho.setEditable(false);
			campoEmpenho.setFocusable(false);
			campoSubEmpenho.setEditable(false);
			campoSubEmpenho.setFocusable(false);
			retencaoOriginal = Util.parseBrStrToDouble(campoValor.getText());
		}
	}

	/**
	 * The callback's acao runs after the form closes, in fechar.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Carrega o empenho do pagamento em alteração.
	 */
	private void carregarDescricaoEmpenho() {

		// Finds the commitment number and sub-commitment number of the payment being edited by
		// joining through ID_REGEMPENHO.
		String sql = "SELECT E.ID_EMPENHO, E.NUMERO FROM "
				+ "CONTABIL_PAGAMENTO P\n"
				+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
				+ "WHERE ID_PAGTO = " + ids[0];

		// Faz Query
		Vector lista = acesso.getMatrizPura(sql);
		// Expects exactly one matching row; if no row matches, get(0) throws on the empty vector.
		Object[] rs = (Object[]) lista.get(0);
		campoEmpenho.setText(Util.extrairStr(rs[0]));
		// NUMERO is the sub-commitment number, so both key fields are filled before buscarEmpenho
		// parses them.
		campoSubEmpenho.setText(Util.extrairStr(rs[1]));

		buscarEmpenho();
	}

	/**
	 * Limpa o formulário para um novo lançamento.
	 */
	private void limparFormulario() {
		// Drops the current key so that the form works on a fresh record after a save.
		setChaveValor(null);
		Util.limparCampos(painelCentro);
		// An empty id clears the expense and supplier labels in carregarFichaExtra.
		carregarFichaExtra("");
		setSubEmpenhoVisivel(false);

		campoEmpenho.setEditable(true);
		campoEmpenho.setFocusable(true);
		campoSubEmpenho.setEditable(true);
		campoSubEmpenho.setFocusable(true);
		// Restores the same "0" sub-commitment default that the constructor uses for a new record.
		campoSubEmpenho.setText("0");
		areaHistorico.setText("");
		campoEmpenho.requestFocus();
		// Sets the default date last, after clearing, so the cleared date field is not left blank.
		campoData.setText(ultimaDataPagamento());
	}

	/**
	 * Verifica se já existe pagamento para este empenho.
	 *
	 * @return boolean: true se existe, false senão
	 */
	private boolean existePagamentoEmpenho() {
		// Counts payment rows, reversals included, for the registration found by the last
		// buscarEmpenho; returns true when there is at least one.
		String sql = "SELECT COUNT(ID_REGEMPENHO) FROM CONTABIL_PAGAMENTO "
				+ "WHERE ID_REGEMPENHO = " + idRegEmpenho;
		// Faz Query
		Vector lista = acesso.getMatrizPura(sql);
		Object[] rs = (Object[]) lista.get(0);

		return (Util.extrairInteiro(rs[0]) > 0);
	}

	/**
	 * Verifica se a data do pagamento está no mês e ano de referência
	 * @return boolean
	 */
	private boolean validarData() {

		// Checks that the date parses and falls in the reference period's month and year; the
		// first failure shows a warning and returns false.
		Date inData;

		try {
			// Any parse failure, for example an incomplete mask, shows a warning instead of
			// raising an error.
			inData = Util.parseBrStrToDate(campoData.getText());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Data digitada inválida!", "Atenção",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Validar apenas o mês e o ano do período de referência
		if (Util.getMes(inData) != AccountingDialogs.PeriodKey.month) {
			JOptionPane.showMessageDialog(null,
					"O mês da data deve ser obrigatoriamente "
					+ Util.getNomeMes(AccountingDialogs.PeriodKey.month) + "!",
					"Atenção",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// The year must equal the period year as well, so a date with the right month but another
		// year fails.
		if (Util.getAno(inData) != AccountingDialogs.PeriodKey.year) {
			JOptionPane.showMessageDialog(null,
					"O ano da data deve ser obrigatoriamente "
					+ AccountingDialogs.PeriodKey.year + "!",
					"Atenção",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * Valida cadastro
	 * @return boolean
	 */
	@Override
	public boolean salvar() {

		// Checks run in order and stop at the first failure, each one with its own warning;
		// verificarCaixa may open a dialog, so it runs only after the date is known to be valid.
		boolean ok = true;

		if (campoEmpenho.getText().equals("")) {
			JOptionPane.showMessageDialog(this,
					"É necessário informar o n± do empenho!",
					"Atenção", JOptionPane.WARNING_MESSAGE);
			ok = false;
		} else if (!validarData()) {
			ok = false;
		} else if (!Util.isDate(campoData.getText())) {
			JOptionPane.showMessageDialog(this,
					"É necessário digitar uma data para o empenho!",
					"Atenção",
					JOptionPane.WARNING_MESSAGE);
			ok = false;
		} else if (!verificarCaixa()) {
			ok = false;
		} else if (isInsercao() && Util.parseBrStrToDouble(campoValor.getText()) >= 0) {
			JOptionPane.showMessageDialog(this,
					"O valor do pagamento deve ser menor que zero!",
					"Atenção",
					JOptionPane.WARNING_MESSAGE);
			ok = false;
		} else if (areaHistorico.getText().length() == 0) {
			JOptionPane.showMessageDialog(this,
					"É necessário digitar um histórico!",
					"Atenção", JOptionPane.WARNING_MESSAGE);
			ok = false;
		} else if (campoSubEmpenho.getText().length() == 0) {
			JOptionPane.showMessageDialog(this,
					"Selecione um sub-empenho!",
					"Atenção", JOptionPane.WARNING_MESSAGE);
			ok = false;
		} else if (comboConta.getSelectedIndex() == -1) {
			Util.mensagemAlerta("Selecione uma conta!");
			ok = false;
		}

		return ok;
	}

	/**
	 * Obter o total do líquido deste empenho
	 *
	 * @return double
	 */
	private double somaLiquidoEmpenho() {
		// Sums VL_LIQUIDO over every payment row of the current registration, positive payments
		// and negative reversals alike; the aggregate returns one row.
		String sql = "SELECT SUM(VL_LIQUIDO) FROM CONTABIL_PAGAMENTO "
				+ "WHERE ID_REGEMPENHO = " + idRegEmpenho;
		Vector lista = acesso.getMatrizPura(sql);
		Object[] rs = (Object[]) lista.get(0);
		return Util.extrairDouble(rs[0]);
	}

	/**
	 * Carrega a ficha extra informada ou limpa os rótulos da despesa.
	 */
	private void carregarFichaExtra(String extra) {

		// Returns without doing anything while the constructor has not yet cleared the flag.
		if (novoRegistro) {
			return;
		}

		// A null or empty id means that the labels should be cleared.
		boolean limpar = extra == null || extra.length() == 0;

		if (!limpar) {
			// Looks only at extra fichas of type 'E' in the current exercise and organ.
			String sql = "SELECT F.NOME, T.NOME, F.ID_EXTRA\n"
					+ "FROM CONTABIL_FICHA_EXTRA F\n"
					+ "INNER JOIN CONTABIL_TITULO_EXTRA T ON T.ID_TITULO = F.ID_TITULO\n"
					+ "WHERE F.TIPO_FICHA = 'E' AND F.ID_EXTRA = " + extra
					+ " AND F.ID_EXERCICIO = " + AccountingDialogs.exercicio
					+ " AND F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

			// Faz Query
			Vector lista = acesso.getMatrizPura(sql);
			// On a match, the label shows the ficha name (F.NOME) and idFicha takes F.ID_EXTRA
			// from the third column.
			if (!lista.isEmpty()) {
				Object[] rs = (Object[]) lista.get(0);
				lblDespesaValor.setText(rs[0].toString());
				idFicha = Util.extrairInteiro(rs[2]);
			} else {
				// An unknown ficha falls through to the clearing branch; idFicha keeps whatever
				// value it had before.
				limpar = true;
			}
		}

		if (limpar) {
			lblDespesaValor.setText("");
			lblNomeFornecedor.setText("");
		}
	}

	/**
	 * Carrega conta
	 * @param idConta
	 */
	private void carregarConta(int idConta) {

		// Shows the account and bank description in the beneficiary label, or an empty label when
		// the id does not match an account of the current organ.
		String campo = "";

		String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO "
				+ "FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B "
				+ "ON B.ID_BANCO = C.ID_BANCO "
				+ "WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				+ " AND C.ID_CONTA = " + idConta;

		EddyDataSource.Query rs = acesso.newQuery(sql);

		if (rs.next()) {
			campo = rs.getString("NOME") + " " + rs.getString("NOME")
					+ " " + rs.getString("NUMERO");
		}


		// Stays empty when no account row was found.
		lblBeneficiario.setText(campo);
	}

	/**
	 * Carrega as contas no combo
	 */
	private void carregarContas() {
		// Loads the organ's accounts that are active or marked as cash, ordered by id; the LEFT
		// JOIN keeps accounts that have no bank, and for those the bank name is concatenated as
		// "null".
		String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO "
				+ "FROM CONTABIL_CONTA C LEFT JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
				+ " WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				+ " AND (C.ATIVO = 'S' OR C.CAIXA = 'S') ORDER BY C.ID_CONTA";
		Vector v = acesso.getMatrizPura(sql);

		Object o[];
		for (int i = 0; i < v.size(); i++) {
			o = (Object[]) v.get(i);
			// Each item is labelled "id - bank name number" and carries the account id as a
			// string, which obterIdConta parses and sincronizarComboConta matches.
			comboConta.addItem(new CampoValor(o[0] + " - " + o[2] + " " + o[1] + " " + o[3], o[0].toString()));
		}
	}

	/**
	 * Only fills the combo; it is called once from the constructor.
	 */
	private void inicializarContas() {
		carregarContas();
	}

	/**
	 * Hook that runs before an insertion; it does nothing here, and antesAlterar delegates to it.
	 */
	public void antesInserir() {
	}

	/**
	 * Busca o registro do plano da ficha extra.
	 *
	 * @return id do registro do plano, ou -1 se não houver
	 */
	private int buscarRegPlano() {

		// Looks up the plan registration of the ficha in idFicha, within the current organ and
		// exercise.
		String sql = "SELECT FR.ID_REGPLANO FROM CONTABIL_FICHA_EXTRA FR\n"
				+ "WHERE FR.TIPO_FICHA = 'E' AND FR.ID_EXTRA = " + this.idFicha
				+ " AND FR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				+ " AND FR.ID_EXERCICIO = " + AccountingDialogs.exercicio;

		try {
			EddyDataSource.Query rs = acesso.newQuery(sql);
			// Stays -1 when the ficha has no row, and that value goes into the posting unchanged.
			int idRegPlano = -1;
			if (rs.next()) {
				idRegPlano = rs.getInt(1);
			}

			return idRegPlano;
		} catch (Exception e) {
			// Any failure of the query is rethrown unchecked, which aborts the posting that asked
			// for the value.
			throw new RuntimeException(e);
		}

	}

	/**
	 * Retorna o id da conta selecionada no combo.
	 */
	private int obterIdConta() {
		// Needs a selected item; a null selection would fail here, which is why salvar rejects
		// index -1.
		return Integer.parseInt(((CampoValor) comboConta.getSelectedItem()).getId());
	}

	/**
	 * Escritura o lançamento após a inserção.
	 */
	@Override
	public void aposInserir() {

		// Builds the posting for the new reversal from the form fields and from the state gathered
		// by buscarEmpenho.
		Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
		lancto.data = campoData.getText();
		lancto.id_exercicio = AccountingDialogs.exercicio;
		lancto.id_ficha = this.idFicha;
		// idPagamento was set in camposExtrasInserir, so that method has to run before this one
		// for the posting to point at the inserted row.
		lancto.id_lancto = this.idPagamento;
		lancto.id_orgao = AccountingDialogs.ConfigData.idOrgao;
		// Fixed event codes that aposAlterar uses as well.
		lancto.tipo_evento = "PEA";
		lancto.evento = "PGE";
		lancto.vl_retencao = Util.parseBrStrToDouble(campoRetencao.getText());
		lancto.valor = Util.parseBrStrToDouble(campoValor.getText());
		lancto.documento = campoDocumento.getText();
		lancto.historico = areaHistorico.getText();
		// Filled only by buscarEmpenho during an insertion; if no lookup ran, this is null.
		lancto.historico_banco = historicoBanco;
		// The account comes from the combo, which may differ from the original payment's account
		// held in idConta.
		lancto.id_conta = obterIdConta();
		lancto.vl_retencao = Util.parseBrStrToDouble(campoRetencao.getText());
		// May be -1 when the ficha has no plan registration.
		lancto.id_regplano = this.buscarRegPlano();
		lancto.id_regempenho = idRegEmpenho;
		lancto.id_fornecedor = idFornecedor;

		// Processar o movimento bancário correspondente
		try {
			// On failure the stack trace is printed, an error dialog is shown, and the exception
			// is rethrown so the caller sees that the posting failed.
			Contabilizacao.escriturarPagto_inserir(acesso, lancto);
		} catch (RuntimeException e) {
			e.printStackTrace();
			Util.erro("Falha no processamento do movimento bancário.", e.getMessage());
			throw e;
		}
	}

	/**
	 * Uses the same empty hook as insertion.
	 */
	public void antesAlterar() {
		antesInserir();
	}

	/**
	 * Verificar a existência ou não de um caixa na data do pagamento.
	 *
	 * @return true, se existe, false, se deve cancelar a operação.
	 */
	private boolean verificarCaixa() {
		// Counts cash records for the exercise, the organ and the typed date.
		String where = "ID_EXERCICIO = " + AccountingDialogs.exercicio
				+ " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				+ " AND DATA = " + Util.parseSqlDate(campoData.getText());

		if (acesso.nItens("CONTABIL_CAIXA", where) == 0) {
			String[] botoes = new String[]{"Sim", "Não"};

			// Option 0 is "Sim"; closing the dialog returns -1 and is treated like "Não".
			if (JOptionPane.showOptionDialog(this,
					"Data referente a um caixa não existente. Deseja abrir um novo caixa?",
					"Confirmação",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					botoes,
					botoes[0]) == 0) {
				// After the opening dialog, the check runs again, so the user is asked again until
				// a cash record exists for that date or the user refuses.
				AccountingDialogs.showCashOpening(acesso, campoData.getText());
				return verificarCaixa();
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Re-posts an edited reversal with the same event codes as aposInserir. The entry id is
	 * ids[0], and the account is the original payment's idConta rather than the combo. No bank
	 * history, registration or supplier is set, and a failure is reported without being rethrown.
	 */
	public void aposAlterar() {

		Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
		lancto.data = campoData.getText();
		lancto.id_exercicio = AccountingDialogs.exercicio;
		lancto.id_ficha = this.idFicha;
		lancto.id_lancto = Integer.parseInt(this.ids[0]);
		lancto.id_orgao = AccountingDialogs.ConfigData.idOrgao;
		lancto.tipo_evento = "PEA";
		lancto.evento = "PGE";
		lancto.vl_retencao = Util.parseBrStrToDouble(campoRetencao.getText());
		lancto.valor = Util.parseBrStrToDouble(campoValor.getText());
		lancto.documento = campoDocumento.getText();
		lancto.historico = areaHistorico.getText();
		lancto.id_conta = idConta; // vem de buscarEmpenho()
		lancto.vl_retencao = Util.parseBrStrToDouble(campoRetencao.getText());
		lancto.id_regplano = this.buscarRegPlano();

		// Processar o movimento bancário correspondente
		try {
			// The same posting call as for insertion, with the values built above.
			Contabilizacao.escriturarPagto_inserir(acesso, lancto);
		} catch (Exception e) {
			e.printStackTrace();
			Util.erro("Falha no processamento do movimento bancário.", e.getMessage());
		}
	}

	public CampoValor[] camposExtrasInserir() {

		// Supplies the seven columns that no named form field provides when a row is inserted.
		CampoValor[] campos = new CampoValor[7];

		campos[0] = new CampoValor(AccountingDialogs.exercicio + "", "ID_EXERCICIO");
		campos[1] = new CampoValor(AccountingDialogs.ConfigData.idOrgao, "ID_ORGAO");
		// Each call draws a new value from GEN_PAGAMENTO in a new transaction and keeps it in
		// idPagamento for aposInserir.
		idPagamento = Acesso.generator(acesso.novaTransacao(), "GEN_PAGAMENTO");
		campos[2] = new CampoValor(idPagamento + "", "ID_PAGTO");
		// "S" marks this payment row as a reversal.
		campos[3] = new CampoValor("S", "ANULACAO");
		campos[4] = new CampoValor(idRegEmpenho + "", "ID_REGEMPENHO");
		// Records the reference period in its compact form as the registration period.
		campos[5] = new CampoValor(AccountingDialogs.PeriodKey.getPeriodKeyCompact() + "", "COMP_CADASTRO");
		// The negative value from the value field is converted to the SQL number format and stored
		// as the net value.
		double valor = Util.parseBrStrToDouble(campoValor.getText());
		campos[6] = new CampoValor(Util.parseSqlToBrFloat(valor), "VL_LIQUIDO");

		return campos;
	}

	/**
	 * Returns null, so an update adds no extra columns.
	 */
	public CampoValor[] camposExtrasSalvar() {
		return null;
	}

	@Override
	public void fechar() {
		// Closes the form first, then lets the opener react through the callback, if one was set.
		super.fechar();
		if (callback != null) {
			callback.acao();
		}
	}

	/**
	 * Soma a retenção deste empenho e coloca no campo respectivo.
	 */
	private void atualizarRetencao(double valorLiquido) {
		// Sums every retention of the current registration in the current exercise and organ and
		// places the total in the retention field.
		String sql = "SELECT SUM(R.VALOR) "
				+ "FROM CONTABIL_RETENCAO R "
				+ " WHERE R.ID_REGEMPENHO = " + idRegEmpenho
				+ " AND R.ID_EXERCICIO = " + AccountingDialogs.exercicio
				+ " AND R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

		EddyDataSource.Query rs = acesso.newQuery(sql);

		// An aggregate query returns a row, so the else branch applies only when no row at all
		// comes back.
		if (rs.next()) {
			campoRetencao.setValue(rs.getDouble(1));
			double liquido = valorLiquido - rs.getDouble(1);
		} else {
			campoRetencao.setValue(0L);
		}
	}

	/**
	 * Caso o valor seja verdadeiro, exibir os formulários de entrada de dados
	 * "sub-empenho"
	 *
	 * @param visivel
	 */
	private void setSubEmpenhoVisivel(boolean visivel) {
		// Shows or hides the sub-commitment field together with its "-" separator label.
		if (visivel) {
			campoSubEmpenho.setVisible(true);
			lblSeparadorSub.setVisible(true);
		} else {
			campoSubEmpenho.setVisible(false);
			lblSeparadorSub.setVisible(false);
		}
	}

	/**
	 * Retornar a último data de pagamento.
	 *
	 * @return Data no formato dd/MM/yyyy, ou primeiro dia do ano
	 */
	private String ultimaDataPagamento() {
		// Finds the latest payment date in the organ and exercise and formats it as dd/MM/yyyy.
		String sql = "SELECT MAX(DATA) "
				+ "FROM CONTABIL_PAGAMENTO\n"
				+ "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				+ " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;

		Vector lista = acesso.getMatrizPura(sql);

		// An aggregate returns a row even when there are no payments, so the fallback of January
		// 1st of the exercise is used only for an empty result vector.
		if (lista.size() != 0) {
			Object[] rs = (Object[]) lista.get(0);
			return Util.parseSqlToBrDate(rs[0]);
		} else {
			return "01/01/" + AccountingDialogs.exercicio;
		}
	}

	/**
	 * Busca o recurso relativo à conta do pagamento.
	 *
	 * @param conta
	 * @return
	 */
	private String buscarRecurso(String conta) {

		// Reads the ID_RECURSO of an account in the current organ; get(0) throws if the account
		// has no row.
		String sql = "SELECT ID_RECURSO FROM CONTABIL_CONTA "
				+ " WHERE ID_CONTA = " + conta
				+ " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

		Vector v = acesso.getMatrizPura(sql);
		Object[] o = (Object[]) v.get(0);

		return Util.extrairStr(o[0]);
	}

	/**
	 * Verifica se a despesa é de sub-empenho.
	 *
	 * @return
	 */
	private boolean isDespesaSEE() {
		// True when the commitment number has at least one row of type SEE with NUMERO above zero;
		// parseLong throws on non-numeric text, but buscarEmpenho calls this only after it has
		// parsed the same field.
		String where = "ID_EMPENHO = " + Long.parseLong(this.campoEmpenho.getText().trim())
				+ " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
				+ " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				+ " AND TIPO_DESPESA = 'SEE'"
				+ " AND NUMERO > 0";
		return acesso.nItens("CONTABIL_EMPENHO", where) != 0;
	}

	/**
	 * Retornar o saldo de valores em uma conta.
	 *
	 * @param conta
	 * @return
	 */
	private double saldoConta(int conta) {
		// Computes the balance as the sum of 'D' movements minus the sum of 'R' movements; for
		// example 1000,00 in D and 300,00 in R gives 700,00.
		String sql = "SELECT SUM(VALOR) "
				+ "FROM CONTABIL_MOVIMENTO_BANCO "
				+ "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				+ " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
				+ " AND ESPECIE = 'D' AND ID_CONTA = " + conta;

		Vector v = acesso.getMatrizPura(sql);
		Object[] o = (Object[]) v.get(0);

		double debito = Util.extrairDouble(o[0]);

		sql = "SELECT SUM(VALOR) "
				+ "FROM CONTABIL_MOVIMENTO_BANCO "
				+ "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				+ " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
				+ " AND ESPECIE = 'R' AND ID_CONTA = " + conta;

		v = acesso.getMatrizPura(sql);
		o = (Object[]) v.get(0);

		return debito - Util.extrairDouble(o[0]);
	}

	/**
	 * Busca o empenho informado e preenche os campos do formulário.
	 *
	 * @return true se o empenho foi encontrado
	 */
	private boolean buscarEmpenho() {

		// Both fields have to parse as numbers; blank or non-numeric text returns false before any
		// query runs.
		long empenho;
		long subEmpenho;
		try {
			empenho = Long.parseLong(campoEmpenho.getText().trim());
			subEmpenho = Long.parseLong(campoSubEmpenho.getText().trim());
		} catch (NumberFormatException e) {
			return false;
		}

		// The LEFT JOIN keeps commitments that have no payment, in which case the payment columns
		// come back null; the third column is always NULL. Only extra expenses of type EME or SEE
		// in the current exercise and organ match.
		String sql = "SELECT F.NOME, E.ID_EXTRA, NULL, E.ID_REGEMPENHO, P.ID_CONTA, "
				+ "P.VALOR, P.DOCUMENTO, E.ID_FORNECEDOR FROM CONTABIL_EMPENHO E  "
				+ "LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
				+ "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR "
				+ "AND F.ID_ORGAO = E.ID_ORGAO  "
				+ "WHERE E.TIPO_FICHA = 'E' "
				+ "AND E.ID_EMPENHO = " + empenho
				+ " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				+ " AND E.NUMERO = " + subEmpenho
				+ " AND E.ID_EXERCICIO =  " + AccountingDialogs.exercicio
				+ " AND (E.TIPO_DESPESA = 'EME' OR E.TIPO_DESPESA = 'SEE')";

		Vector lista = acesso.getMatrizPura(sql);

		try {
			// An unknown commitment or sub-commitment returns false, and the callers show their
			// own warning.
			if (lista.isEmpty()) {
				return false;
			} else {

				// This runs before the first row is read, so the sub-commitment field is shown or
				// hidden for any match.
				possuiSubEmpenho = isDespesaSEE();

				setSubEmpenhoVisivel(possuiSubEmpenho);

				// When the commitment has several payments, only the first row returned is used.
				Object[] rs = (Object[]) lista.get(0);
				idRegEmpenho = Util.extrairInteiro(rs[3]);
				idFornecedor = Util.extrairInteiro(rs[7]);
				// The account comes from the joined payment row and feeds both the beneficiary
				// label and aposAlterar.
				idConta = Util.extrairInteiro(rs[4]);

				lblNomeFornecedor.setText(rs[0].toString());

				// The second column is the commitment's ID_EXTRA, which carregarFichaExtra uses to
				// load the ficha label and idFicha.
				carregarFichaExtra(rs[1].toString());
				carregarConta(idConta);

				somaLiquidoEmpenho();

				// Value, retention and histories are filled only for a new record, so opening an
				// existing reversal keeps its stored values.
				if (isInsercao()) {
					// The original payment value is negated; for example a payment of 250,00 gives
					// -250,00 to be reversed.
					campoValor.setValue(Util.extrairDouble(rs[5]) * -1);
					atualizarRetencao(Util.extrairDouble(rs[2]));
					// Default histories built from the payment document and the supplier name;
					// editing the document later replaces this text through
					// preencherHistoricoDocumento.
					areaHistorico.setText("ANULACAO PAGTO DOC. " + Util.extrairStr(rs[6]) + " " + rs[0].toString());
					historicoBanco = "ANULAÇÃO DE PAGTO EXTRA." + campoEmpenho.getText() + " " + rs[0].toString();
				}

				return true;
			}
		} catch (Exception e) {
			// Any failure while filling the form becomes an unchecked exception whose message
			// includes the cause.
			throw new RuntimeException("Falha ao buscar empenho. " + e);
		}
	}

	/**
	 * On Enter, focus moves from the window's current focus owner to the next component, so Enter
	 * works like Tab in these fields.
	 */
	private void transferirFocoEnter(char keyChar) {
		if (keyChar == KeyEvent.VK_ENTER) {
			Window w = (Window) getTopLevelAncestor();
			Component focos = w.getFocusOwner();
			focos.transferFocus();
		}
	}

	/**
	 * True only for an integer other than zero; for example "3" gives true, while "0" and "" give
	 * false.
	 */
	private boolean subEmpenhoInformado() {
		return Util.isInteger(campoSubEmpenho.getText()) && Integer.parseInt(campoSubEmpenho.getText()) != 0;
	}

	// <editor-fold defaultstate="collapsed" desc="Componentes Gerados">
	private void initComponents() {
		painelCabecalho = new javax.swing.JPanel();
		lblTitulo = new javax.swing.JLabel();
		separadorTopo = new javax.swing.JSeparator();
		painelCentro = new javax.swing.JPanel();
		lblDespesa = new javax.swing.JLabel();
		campoEmpenho = new componente.EddyNumericField();
		campoData = new componente.EddyFormattedTextField();
		lblDataPagto = new javax.swing.JLabel();
		lblValor = new javax.swing.JLabel();
		campoValor = new componente.EddyNumericField();
		lblHistorico = new javax.swing.JLabel();
		scrollHistorico = new javax.swing.JScrollPane();
		areaHistorico = new javax.swing.JTextArea();
		lblRetencao = new javax.swing.JLabel();
		campoRetencao = new componente.EddyNumericField();
		lblSeparadorSub = new javax.swing.JLabel();
		campoSubEmpenho = new componente.EddyNumericField();
		painelBeneficiario = new javax.swing.JPanel();
		lblNomeFornecedor = new javax.swing.JLabel();
		lblDespesaValor = new javax.swing.JLabel();
		lblBeneficiario = new javax.swing.JLabel();
		lblDocumento = new javax.swing.JLabel();
		campoDocumento = new javax.swing.JTextField();
		lblConta = new javax.swing.JLabel();
		campoIdConta = new componente.EddyFormattedTextField();
		comboConta = new JComboBox();
		painelRodape = new javax.swing.JPanel();
		separadorRodape = new javax.swing.JSeparator();
		btnSalvarFechar = new javax.swing.JButton();
		btnCancelar = new javax.swing.JButton();
		btnSalvarNovo = new javax.swing.JButton();
		linkAjuda = new componente.EddyLinkLabel();

		// Focus given to the form itself is passed on to the commitment field.
		addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				focarEmpenho(evt);
			}
		});

		setLayout(new java.awt.BorderLayout());

		painelCabecalho.setBackground(new java.awt.Color(255, 255, 255));
		painelCabecalho.setPreferredSize(new java.awt.Dimension(100, 23));
		lblTitulo.setFont(new java.awt.Font("Dialog", 1, 11));
		lblTitulo.setForeground(new java.awt.Color(0, 153, 204));
		lblTitulo.setText("Dados da Anulação de Pagamento Extra");

		separadorTopo.setBackground(new java.awt.Color(238, 238, 238));
		separadorTopo.setForeground(new java.awt.Color(0, 102, 0));

		org.jdesktop.layout.GroupLayout painelCabecalhoLayout = new org.jdesktop.layout.GroupLayout(painelCabecalho);
		painelCabecalho.setLayout(painelCabecalhoLayout);
		painelCabecalhoLayout.setHorizontalGroup(
			painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(separadorTopo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 592, Short.MAX_VALUE)
			.add(painelCabecalhoLayout.createSequentialGroup()
				.add(lblTitulo)
				.addContainerGap(377, Short.MAX_VALUE))
		);
		painelCabecalhoLayout.setVerticalGroup(
			painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(org.jdesktop.layout.GroupLayout.TRAILING, painelCabecalhoLayout.createSequentialGroup()
				.add(lblTitulo)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(separadorTopo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
		);
		add(painelCabecalho, java.awt.BorderLayout.NORTH);

		painelCentro.setBackground(new java.awt.Color(255, 255, 255));
		painelCentro.setFont(new java.awt.Font("Dialog", 0, 11));
		lblDespesa.setFont(new java.awt.Font("Dialog", 1, 11));
		lblDespesa.setText("Despesa N°:");

		campoEmpenho.setDecimalFormat("");
		campoEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
		campoEmpenho.setIntegerOnly(true);
		campoEmpenho.setName("");
		// Losing focus triggers the commitment lookup and the reset that follows a failed lookup.
		campoEmpenho.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				validarEmpenhoDigitado(evt);
			}
		});
		campoEmpenho.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				enviarEnterEmpenho(evt);
			}
			// A key release that leaves the sub-commitment field empty hides it again and restores
			// "0".
			public void keyReleased(java.awt.event.KeyEvent evt) {
				ajustarSubEmpenhoVazio(evt);
			}
		});

		campoData.setForeground(Color.red);
		campoData.setFont(new java.awt.Font("Dialog", 1, 11));
		// The mask fixes the date to two day digits, two month digits and four year digits.
		campoData.setMask("##/##/####");
		campoData.setName("DATA");
		campoData.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				selecionarData(evt);
			}
		});
		campoData.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				enviarEnterData(evt);
			}
			// A key release completes the month and year once the day has been typed.
			public void keyReleased(java.awt.event.KeyEvent evt) {
				mascararData(evt);
			}
		});

		lblDataPagto.setFont(new java.awt.Font("Dialog", 1, 11));
		lblDataPagto.setForeground(Color.red);
		lblDataPagto.setText("Data Pagto:");

		lblValor.setFont(new java.awt.Font("Dialog", 1, 11));
		lblValor.setText("Valor a Anular:");

		campoValor.setFont(new java.awt.Font("Dialog", 1, 11));
		campoValor.setName("VALOR");
		// On focus loss, a positive value is turned negative, matching the rule in salvar that an
		// insertion must be below zero.
		campoValor.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				formatarValorNegativo(evt);
			}
		});

		lblHistorico.setFont(new java.awt.Font("Dialog", 0, 11));
		lblHistorico.setText("Histórico:");

		areaHistorico.setColumns(20);
		areaHistorico.setFont(new java.awt.Font("Courier", 0, 11));
		areaHistorico.setLineWrap(true);
		areaHistorico.setRows(5);
		areaHistorico.setFocusAccelerator('\t');
		areaHistorico.setName("HISTORICO");
		areaHistorico.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				rolarParaHistorico(evt);
			}
		});
		areaHistorico.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				enviarEnterHistorico(evt);
			}
		});

		scrollHistorico.setViewportView(areaHistorico);

		lblRetencao.setFont(new java.awt.Font("Dialog", 1, 11));
		lblRetencao.setText("Retenção:");

		campoRetencao.setFont(new java.awt.Font("Dialog", 1, 11));
		campoRetencao.setName("VL_RETENCAO");

		lblSeparadorSub.setText("-");

		campoSubEmpenho.setDecimalFormat("");
		campoSubEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
		campoSubEmpenho.setIntegerOnly(true);
		campoSubEmpenho.setName("");
		// Losing focus checks the sub-commitment and decides whether the value can be edited.
		campoSubEmpenho.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				validarSubEmpenho(evt);
			}
		});
		campoSubEmpenho.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				enviarEnterSubEmpenho(evt);
			}
		});

		painelBeneficiario.setBackground(new java.awt.Color(250, 250, 250));
		painelBeneficiario.setBorder(BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
		lblNomeFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
		lblNomeFornecedor.setText("Benefíciario");

		lblDespesaValor.setFont(new java.awt.Font("Dialog", 1, 11));
		lblDespesaValor.setForeground(new java.awt.Color(204, 0, 51));
		lblDespesaValor.setText("Despesa");

		lblBeneficiario.setFont(new java.awt.Font("Dialog", 0, 11));
		lblBeneficiario.setForeground(new java.awt.Color(0, 102, 0));
		lblBeneficiario.setText("..");

		org.jdesktop.layout.GroupLayout painelBeneficiarioLayout = new org.jdesktop.layout.GroupLayout(painelBeneficiario);
		painelBeneficiario.setLayout(painelBeneficiarioLayout);
		painelBeneficiarioLayout.setHorizontalGroup(
			painelBeneficiarioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(painelBeneficiarioLayout.createSequentialGroup()
				.addContainerGap()
				.add(painelBeneficiarioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(lblDespesaValor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 563, Short.MAX_VALUE)
					.add(lblNomeFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 563, Short.MAX_VALUE)
					.add(painelBeneficiarioLayout.createSequentialGroup()
						.add(lblBeneficiario, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 551, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
		);
		painelBeneficiarioLayout.setVerticalGroup(
			painelBeneficiarioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(painelBeneficiarioLayout.createSequentialGroup()
				.addContainerGap()
				.add(lblNomeFornecedor)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(lblDespesaValor)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 15, Short.MAX_VALUE)
				.add(lblBeneficiario)
				.addContainerGap())
		);

		lblDocumento.setFont(new java.awt.Font("Dialog", 0, 11));
		lblDocumento.setText("Documento:");

		campoDocumento.setFont(new java.awt.Font("Dialog", 0, 11));
		campoDocumento.setName("DOCUMENTO");
		// Leaving the document field rewrites the history text.
		campoDocumento.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				preencherHistoricoDocumento(evt);
			}
		});
		campoDocumento.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				enviarEnterDocumento(evt);
			}
			// Each key release cuts the document to 15 characters.
			public void keyReleased(java.awt.event.KeyEvent evt) {
				limitarDocumento(evt);
			}
		});

		lblConta.setFont(new java.awt.Font("Dialog", 0, 11));
		lblConta.setText("Conta Bancária:");

		campoIdConta.setFont(new java.awt.Font("Dialog", 0, 11));
		campoIdConta.setName("");
		campoIdConta.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				rolarParaConta(evt);
			}
		});
		// Typing an account id selects the matching item in the combo.
		campoIdConta.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				enviarEnterConta(evt);
			}
			public void keyReleased(java.awt.event.KeyEvent evt) {
				sincronizarComboConta(evt);
			}
		});

		comboConta.setBackground(new java.awt.Color(254, 254, 254));
		comboConta.setFont(new java.awt.Font("Dialog", 0, 11));
		comboConta.setName("ID_CONTA");
		// Choosing an item copies its id into the account id field, unless atualizandoCampos is
		// set.
		comboConta.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				atualizarIdConta(evt);
			}
		});
		comboConta.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				enviarEnterCombo(evt);
			}
		});

		org.jdesktop.layout.GroupLayout painelCentroLayout = new org.jdesktop.layout.GroupLayout(painelCentro);
		painelCentro.setLayout(painelCentroLayout);
		painelCentroLayout.setHorizontalGroup(
			painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(painelCentroLayout.createSequentialGroup()
				.addContainerGap()
				.add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(painelBeneficiario, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE)
					.add(painelCentroLayout.createSequentialGroup()
						.add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
							.add(lblConta)
							.add(lblDespesa)
							.add(lblDataPagto)
							.add(lblDocumento)
							.add(lblHistorico)
							.add(lblValor))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
							.add(campoData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 89, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.add(painelCentroLayout.createSequentialGroup()
								.add(campoEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 56, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(lblSeparadorSub)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(campoSubEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 39, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
							.add(campoDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 162, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.add(painelCentroLayout.createSequentialGroup()
								.add(campoValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 121, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(lblRetencao)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(campoRetencao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 111, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
							.add(painelCentroLayout.createSequentialGroup()
								.add(campoIdConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 43, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(comboConta, 0, 427, Short.MAX_VALUE))
							.add(scrollHistorico, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE))))
				.addContainerGap())
		);
		painelCentroLayout.setVerticalGroup(
			painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(painelCentroLayout.createSequentialGroup()
				.addContainerGap()
				.add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(painelCentroLayout.createSequentialGroup()
						.add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
							.add(campoEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.add(lblSeparadorSub)
							.add(campoSubEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
							.add(lblDataPagto)
							.add(campoData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
					.add(lblDespesa))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(lblDocumento)
					.add(campoDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(lblConta)
					.add(campoIdConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(comboConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(lblValor)
					.add(lblRetencao)
					.add(campoValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(campoRetencao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(lblHistorico)
					.add(scrollHistorico, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 45, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(painelBeneficiario, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		add(painelCentro, java.awt.BorderLayout.CENTER);

		painelRodape.setBackground(new java.awt.Color(255, 255, 255));
		separadorRodape.setBackground(new java.awt.Color(238, 238, 238));
		separadorRodape.setForeground(new java.awt.Color(0, 102, 0));

		btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
		btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnSalvarFechar.setMnemonic('F');
		btnSalvarFechar.setText("Salvar & Fechar");
		btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				salvarEFechar(evt);
			}
		});

		btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
		btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("Cancelar");
		btnCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelar(evt);
			}
		});

		btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
		btnSalvarNovo.setFont(new java.awt.Font("Dialog", 0, 11));
		btnSalvarNovo.setMnemonic('O');
		btnSalvarNovo.setText("Salvar & Novo");
		btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				salvarENovo(evt);
			}
		});

		linkAjuda.setBackground(new java.awt.Color(255, 255, 255));
		linkAjuda.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png")));
		linkAjuda.setText("Ajuda");
		linkAjuda.setFont(new java.awt.Font("Dialog", 0, 11));
		linkAjuda.setName("");
		linkAjuda.setOpaque(false);
		linkAjuda.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				abrirAjuda(evt);
			}
		});

		org.jdesktop.layout.GroupLayout painelRodapeLayout = new org.jdesktop.layout.GroupLayout(painelRodape);
		painelRodape.setLayout(painelRodapeLayout);
		painelRodapeLayout.setHorizontalGroup(
			painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(separadorRodape, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 592, Short.MAX_VALUE)
			.add(painelRodapeLayout.createSequentialGroup()
				.addContainerGap()
				.add(btnSalvarNovo)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(btnSalvarFechar)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addContainerGap(258, Short.MAX_VALUE))
			.add(painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(org.jdesktop.layout.GroupLayout.TRAILING, painelRodapeLayout.createSequentialGroup()
					.addContainerGap(532, Short.MAX_VALUE)
					.add(linkAjuda, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.addContainerGap()))
		);
		painelRodapeLayout.setVerticalGroup(
			painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(painelRodapeLayout.createSequentialGroup()
				.add(separadorRodape, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(btnSalvarFechar)
					.add(btnCancelar)
					.add(btnSalvarNovo))
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			.add(painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(painelRodapeLayout.createSequentialGroup()
					.add(14, 14, 14)
					.add(linkAjuda, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.addContainerGap(15, Short.MAX_VALUE)))
		);
		add(painelRodape, java.awt.BorderLayout.SOUTH);

	}
	// </editor-fold>

	private void formatarValorNegativo(FocusEvent evt) {

		// A blank field is left blank.
		if (campoValor.getText().length() == 0) {
			return;
		}

		try {
			// Only positive values change sign: 120,50 becomes -120,50, and zero or negative
			// values stay as they are.
			if (campoValor.getDoubleValue() > 0) {
				campoValor.setValue(campoValor.getDoubleValue() * -1);
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
	}

	private void limitarDocumento(KeyEvent evt) {
		// Truncation happens after each key release, so pasted text is also cut to 15 characters.
		if (campoDocumento.getText().length() > 15) {
			campoDocumento.setText(campoDocumento.getText().substring(0, 15));
		}
	}

	private void enviarEnterDocumento(KeyEvent evt) {
		transferirFocoEnter(evt.getKeyChar());
	}

	private void selecionarData(FocusEvent evt) {
		campoData.selectAll();
	}

	private void enviarEnterHistorico(KeyEvent evt) {
		transferirFocoEnter(evt.getKeyChar());
	}

	private void enviarEnterConta(KeyEvent evt) {
		transferirFocoEnter(evt.getKeyChar());
	}

	private void enviarEnterData(KeyEvent evt) {
		transferirFocoEnter(evt.getKeyChar());
	}

	private void enviarEnterSubEmpenho(KeyEvent evt) {
		transferirFocoEnter(evt.getKeyChar());
	}

	private void enviarEnterEmpenho(KeyEvent evt) {
		transferirFocoEnter(evt.getKeyChar());
	}

	private void ajustarSubEmpenhoVazio(KeyEvent evt) {
		// Applies only when the current commitment has sub-commitments; an emptied field goes back
		// to the "0" default and is hidden.
		if (possuiSubEmpenho && campoSubEmpenho.getText().length() == 0) {
			setSubEmpenhoVisivel(false);
			campoSubEmpenho.setText("0");
		}
	}

	private void focarEmpenho(FocusEvent evt) {
		campoEmpenho.requestFocus();
	}

	private void validarEmpenhoDigitado(FocusEvent evt) {
		boolean erro = false;
		// Only integer text starts a lookup; non-numeric text is left alone without a warning.
		if (Util.isInteger(campoEmpenho.getText())) {
			if (!buscarEmpenho()) {
				JOptionPane.showMessageDialog(this,
						"Despesa não existe!",
						"Atenção", JOptionPane.WARNING_MESSAGE);
				erro = true;
			} else if (possuiSubEmpenho) {
				//exibe o campo de subempenho para que seja possível inserir o subempenho
				setSubEmpenhoVisivel(true);
				campoSubEmpenho.setText("");
				//Foca no subempenho para evitar de o usuário ter que clicar no campo
				//digitar
				campoSubEmpenho.requestFocus();
			}
			// After a failed lookup the form goes back to its blank-commitment state:
			// sub-commitment "0" and hidden, labels cleared, empty history, focus on the
			// commitment field.
			if (erro) {
				setSubEmpenhoVisivel(false);
				campoEmpenho.setText("");
				campoSubEmpenho.setText("0");
				carregarFichaExtra("");
				campoEmpenho.requestFocus();
				areaHistorico.setText("");
			}
		}
	}

	private void validarSubEmpenho(FocusEvent evt) {
		boolean erro = false;
		// Blank or non-numeric text skips the lookup and counts as no error.
		if (Util.isInteger(campoSubEmpenho.getText())) {
			if (!buscarEmpenho()) {
				campoSubEmpenho.setText("");
				campoSubEmpenho.requestFocus();
				JOptionPane.showMessageDialog(this,
						"Sub-Empenho não existe!",
						"Atenção", JOptionPane.WARNING_MESSAGE);
				erro = true;
			}
		}
		// After an error the value stays editable, so the user can still enter an amount by hand.
		if (erro) {
			campoSubEmpenho.setText("");
			campoSubEmpenho.requestFocus();
			campoValor.setEditable(true);
		} else {
			// A non-zero sub-commitment locks the value field, for example "2"; "0" or blank keeps
			// it editable.
			campoValor.setEditable(!subEmpenhoInformado());
		}

	}

	private void rolarParaHistorico(FocusEvent evt) {
		// Scrolls the history into view and selects its text, so typing replaces it.
		painelCentro.scrollRectToVisible(areaHistorico.getBounds());
		areaHistorico.selectAll();
	}

	private void salvarENovo(ActionEvent evt) {
		salvarENovo = true;
		// aplicar runs the save; on success the form is cleared for the next reversal, and on
		// failure the last error message is shown if there is one.
		if (aplicar()) {
			limparFormulario();
		} else {
			if (getUltimaMsgErro() != null) {
				Util.erro("Falha ao salvar.", getUltimaMsgErro());
			}
		}
	}

	private void cancelar(ActionEvent evt) {
		fechar();
	}

	private void salvarEFechar(ActionEvent evt) {
		salvarENovo = false;
		// On success the form is cleared and then closed, which also fires the callback.
		if (aplicar()) {
			limparFormulario();
			fechar();
		} else {
			if (getUltimaMsgErro() != null) {
				Util.erro("Falha ao salvar.", getUltimaMsgErro());
			}
		}
	}

	private void mascararData(KeyEvent evt) {
		// When only the two day digits have been typed, the text becomes the day, then the
		// two-digit period month, then the exercise year; for example typing 15 with period month
		// 3 gives day 15 and month 03.
		if (Util.desmascarar("  /  /    ", campoData.getText()).length() == 2) {
			campoData.setText(campoData.getText().substring(0, 2) + Util.formatar("00", AccountingDialogs.PeriodKey.month) + AccountingDialogs.exercicio);
		}
	}

	private void preencherHistoricoDocumento(FocusEvent evt) {
		// Replaces any history the user typed whenever the document field loses focus.
		areaHistorico.setText("ANULAÇÃO PAGTO DOC. " + campoDocumento.getText() + " " + lblNomeFornecedor.getText());
	}

	private void rolarParaConta(FocusEvent evt) {
		// Scrolls the panel so the account id field is visible when it gains focus.
		painelCentro.scrollRectToVisible(campoIdConta.getBounds());
	}

	private void enviarEnterCombo(KeyEvent evt) {
		transferirFocoEnter(evt.getKeyChar());
	}

	/**
	 * Método chamado para sincronizar o código da conta, com o campo de seleção
	 * de bancos.
	 */
	private void sincronizarComboConta(KeyEvent evt) {

		// Raised so that the combo's action events do not write back into the id field while it is
		// being typed.
		atualizandoCampos = true;

		String id = campoIdConta.getText();

		// An empty id clears the combo selection; otherwise the item with that id is selected.
		if (id.length() == 0) {
			comboConta.setSelectedIndex(-1);
		} else {
			Util.selecionarItemCombo(id, comboConta);
		}

		atualizandoCampos = false;

		// Copies the selected item's id back once the flag is cleared, so the field shows the id
		// of whatever the combo ended up selecting.
		atualizarIdConta(null);
	}

	private void atualizarIdConta(ActionEvent evt) {
		// Skips the copy while the combo is being set from code or when nothing is selected.
		if (!atualizandoCampos && comboConta.getSelectedItem() != null) {
			String id = ((CampoValor) comboConta.getSelectedItem()).getId();
			campoIdConta.setText(id);
		}
	}

	private void abrirAjuda(MouseEvent evt) {
		// Opens the help page for extra-budgetary payment reversals through Util.
		Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Anulações de Pagamentos Extra Orçamentários");
	}
}
