/*
 * Manages extra-budget revenue entries of the working month: the panel lists them, the nested
 * Formulario edits one, and every insertion or deletion is mirrored in the ledger through
 * Contabilizacao. Insertion runs salvar to validate, antesInserir to draw ID_LANCTO from a
 * generator, the base insert, then aposInserir to book the revenue. Deletion runs antesRemover to
 * capture the row into the lancamento field while it still exists, then aposRemover to reverse the
 * booking in a transaction of its own. Opening and deleting are both refused while the working
 * month is closed.
 */
package contabil.restituicao;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.AccountingDialogs;
import contabil.BuscaComFormulario;
import contabil.CadastroComRetorno;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Grid of the extra-budget revenue entries (CONTABIL_LANCTO_RECEITA, TIPO 'REE') of the órgão,
 * exercício and working month. Inserting opens the form below; deleting an entry reverses its
 * booking and its bank deposit.
 */
public class LancamentoReceitaExtraPanel extends BuscaComFormulario {

	private Acesso acesso;
	/**
	 * Carries the deleted row from antesRemover to aposRemover; it is null when the row was not
	 * found, and aposRemover then does nothing.
	 */
	private Contabilizacao.LanctoEscriturar lancamento;

	public LancamentoReceitaExtraPanel(Acesso acesso, Callback callback) {
		super(acesso, "RECEITAS EXTRA-ORÇAMENTÁRIAS", callback);
		this.acesso = acesso;
		super.setExibirItensParcialmente(true);
		preencherGrid();
	}

	protected String condicoesSqlGrid() {
		// Only REE rows dated in the working month are listed; with month 3, only March entries of
		// the exercício appear, and annulments (REA) never show here.
		return "L.TIPO = 'REE' AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND L.ID_EXERCICIO = "
				+ AccountingDialogs.exercicio + " AND EXTRACT(MONTH FROM L.DATA) = " + AccountingDialogs.PeriodKey.month;
	}

	protected void abrir(String[] chave) {
		// The check comes before super.abrir, so in a closed month no form is created for any key.
		if (estaEncerrado()) return;
		super.abrir(chave);
	}

	protected CadastroComRetorno criarCadastro(String[] chave) {
		return new Formulario(acesso, chave);
	}

	protected String getTabela() {
		return "CONTABIL_LANCTO_RECEITA";
	}

	protected String[] getGridColunas() {
		return new String[]{"Id.", "Data", "Ficha", "Descrição", "Conta No.", "Valor"};
	}

	protected String getGridSql() {
		// Two columns beyond the six headings, L.TIPO and L.ID_LANCTO, follow VALOR in the same
		// order as getChavePrimaria.
		return "SELECT L.ID_LANCTO, L.DATA, L.ID_EXTRA, F.NOME, C.NOME||' '||C.NUMERO, L.VALOR, L.TIPO, L.ID_LANCTO FROM CONTABIL_LANCTO_RECEITA L\n"
				+ "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = L.ID_EXTRA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO AND F.TIPO_FICHA = L.TIPO_FICHA\n"
				+ "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO";
	}

	protected int[] getGridColunasTamanho() {
		return new int[]{80, 100, 80, 350, 350, 100};
	}

	protected String[] getFiltrarCampos() {
		return new String[]{"L.ID_LANCTO", "L.DATA", "L.ID_EXTRA", "F.NOME", "C.NOME", "L.VALOR"};
	}

	protected int[] getFiltrarTipo() {
		// JDBC type codes per filter column: 4 INTEGER, 91 DATE, 12 VARCHAR, 2 NUMERIC.
		return new int[]{4, 91, 4, 12, 12, 2};
	}

	protected String[] getOrdenarCampos() {
		return new String[]{"L.ID_LANCTO DESC", "L.DATA DESC", "L.ID_EXTRA", "F.NOME", "C.NOME", "L.VALOR"};
	}

	protected String[] getChavePrimaria() {
		return new String[]{"TIPO", "ID_LANCTO"};
	}

	protected boolean remover(String[] chave) {
		// A closed month shows the alert and returns false, which refuses the deletion.
		return !estaEncerrado();
	}

	/** Keeps what the reversal of the booking needs before the row goes. */
	protected void antesRemover(String[] chave) {
		Vector<Object[]> dados = acesso.getMatrizPura("SELECT L.DATA, L.VALOR, L.ID_CONTA, L.ID_EXTRA FROM CONTABIL_LANCTO_RECEITA L WHERE L.TIPO = "
				+ chave[0] + " AND L.ID_LANCTO = " + Util.extrairInteiro(chave[1]));
		// Reset first, so a lancamento left by an earlier deletion is never reversed when this row
		// is missing.
		lancamento = null;
		if (dados.isEmpty()) {
			return;
		}
		lancamento = new Contabilizacao.LanctoEscriturar();
		// The id comes from the key itself, and type and event are fixed to REE, the same pair
		// aposInserir books with.
		lancamento.id_lancto = Integer.parseInt(chave[1]);
		lancamento.tipo_evento = "REE";
		lancamento.evento = "REE";
		// DATA is read back in SQL form and converted to the day/month/year text that the masked
		// date field gives aposInserir.
		lancamento.data = Util.parseSqlToBrDate(dados.get(0)[0]);
		lancamento.valor = Util.extrairDouble(dados.get(0)[1]);
		lancamento.id_conta = Util.extrairInteiro(dados.get(0)[2]);
		lancamento.id_ficha = Util.extrairInteiro(dados.get(0)[3]);
		lancamento.id_orgao = AccountingDialogs.ConfigData.idOrgao;
		lancamento.id_exercicio = AccountingDialogs.exercicio;
	}

	protected void aposRemover(String[] chave) {
		if (lancamento == null) {
			return;
		}
		// The reversal uses its own new transaction, which is committed and closed in finally even
		// when the reversal throws a ContabilizacaoException.
		Connection trans = acesso.novaTransacao();
		try {
			Contabilizacao.escriturarReceita_remover(trans, lancamento);
		} catch (Contabilizacao.ContabilizacaoException e) {
			/* sem escrituração a estornar */
		} finally {
			try {
				trans.commit();
				trans.close();
			} catch (SQLException e) {
				// A failure to commit or close is rethrown unchecked.
				throw new RuntimeException(e);
			}
		}
	}

	private boolean estaEncerrado() {
		// Asks Funcao, on the panel's own transaction, whether the working month of the current
		// órgão and exercício is closed; a true answer also shows the alert, so callers only need
		// to return.
		if (Funcao.mesEncerradoContabil(getTransacao(), AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month)) {
			Util.mensagemAlerta("Mês encerrado!");
			return true;
		}
		return false;
	}

	/**
	 * One extra-budget revenue entry: the ficha extra, the bank account that receives, the date and
	 * the value. On insertion the revenue is booked and deposited in the account (REE).
	 */
	static class Formulario extends CadastroComRetorno {

		private final Acesso acesso;
		/**
		 * Internal ID_LANCTO column: null until antesInserir fills it from the generator, then
		 * read back by aposInserir as the booking's id.
		 */
		private final eddydata.sql.CampoValor internoId;
		/**
		 * The user never types TIPO_FICHA; carregarFicha copies it from the ficha, and the grid
		 * join needs it to find the ficha again.
		 */
		private final eddydata.sql.CampoValor internoTipoFicha;
		/**
		 * Plan account of the last ficha found, zero before any; salvar reloads the ficha, so at
		 * insertion it belongs to the ficha being saved.
		 */
		private int idRegPlano;
		/**
		 * initComponents names each field after a column of CONTABIL_LANCTO_RECEITA.
		 */
		EddyNumericField campoFicha = new EddyNumericField();
		EddyFormattedTextField campoData = new EddyFormattedTextField();
		JComboBox comboContas = new JComboBox();
		JTextField campoDocumento = new JTextField();
		EddyNumericField campoValor = new EddyNumericField();
		JTextField campoHistorico = new JTextField();
		JLabel lblFicha = new JLabel();

		Formulario(Acesso acesso, String[] chave) {
			super(acesso, "CONTABIL_LANCTO_RECEITA", new String[]{"TIPO", "ID_LANCTO"}, chave);
			this.acesso = acesso;
			initComponents();
			// Only active accounts of the órgão, ordered by id; each item is labelled "id - name
			// number" and keeps the id as text for aposInserir.
			Vector<Object[]> contas = acesso.getMatrizPura("SELECT C.ID_CONTA, C.NOME, C.NUMERO FROM CONTABIL_CONTA C WHERE C.ID_ORGAO = "
					+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND C.ATIVO = 'S' ORDER BY C.ID_CONTA");
			for (Object[] dados : contas) {
				comboContas.addItem(new CampoValor(dados[0] + " - " + Util.extrairStr(dados[1]) + " " + Util.extrairStr(dados[2]), dados[0].toString()));
			}
			// No account is preselected, so salvar demands an explicit choice.
			comboContas.setSelectedIndex(-1);
			// TIPO is fixed to REE for every row this form writes.
			addCampoInterno("TIPO", Types.VARCHAR, "REE");
			internoId = addCampoInterno("ID_LANCTO", Types.INTEGER, null);
			internoTipoFicha = addCampoInterno("TIPO_FICHA", Types.VARCHAR, null);
			addCampoInterno("ID_ORGAO", Types.VARCHAR, AccountingDialogs.ConfigData.idOrgao);
			addCampoInterno("ID_EXERCICIO", Types.INTEGER, AccountingDialogs.exercicio);
			// COMP_CADASTRO records the compact period key current when the form was built.
			addCampoInterno("COMP_CADASTRO", Types.VARCHAR, AccountingDialogs.PeriodKey.getPeriodKeyCompact() + "");
			// New entries start dated today; existing ones are loaded and their ficha, value and
			// account locked, leaving date, document and history editable.
			if (isInsercao()) {
				campoData.setText(Util.hoje());
			} else {
				preencherCampos(true);
				carregarFicha();
				campoFicha.setEditable(false);
				campoValor.setEditable(false);
				comboContas.setEnabled(false);
			}
		}

		/** Reads the ficha extra typed in: its name, kind and plan account. */
		private boolean carregarFicha() {
			// The label is cleared first; when the field is blank or no ficha matches in this
			// órgão and exercício, the method returns false and leaves TIPO_FICHA and idRegPlano
			// as they were.
			lblFicha.setText("");
			Vector<Object[]> v = acesso.getMatrizPura("SELECT F.NOME, F.TIPO_FICHA, F.ID_REGPLANO FROM CONTABIL_FICHA_EXTRA F WHERE F.ID_EXTRA = "
					+ Util.extrairInteiro(campoFicha.getText()) + " AND F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
					+ " AND F.ID_EXERCICIO = " + AccountingDialogs.exercicio);
			if (campoFicha.getText().trim().length() == 0 || v.isEmpty()) {
				return false;
			}
			lblFicha.setText(Util.extrairStr(v.get(0)[0]));
			internoTipoFicha.setValor(Util.extrairStr(v.get(0)[1]));
			idRegPlano = Util.extrairInteiro(v.get(0)[2]);
			return true;
		}

		protected boolean salvar() {
			// Checks run in order (ficha, date, account, value) and only the first failure is
			// shown; the value check applies only on insertion, since an existing value cannot be
			// edited, so "0,00" on a new entry is refused.
			String mensagem = null;
			if (!carregarFicha()) {
				mensagem = "Ficha extra-orçamentária não encontrada!";
			} else if (!Util.isDate(campoData.getText())) {
				mensagem = "Informe a data!";
			} else if (comboContas.getSelectedIndex() == -1) {
				mensagem = "É necessário selecionar uma conta bancária!";
			} else if (isInsercao() && Util.parseBrStrToDouble(campoValor.getText()) <= 0) {
				mensagem = "O valor deve ser maior que zero!";
			}
			if (mensagem != null) {
				JOptionPane.showMessageDialog(this, mensagem, "Atenção", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			return true;
		}

		protected void antesInserir() {
			// The id is drawn from GEN_LANCTO_RECEITA in a separate transaction, committed and
			// closed before the row itself is inserted.
			Connection c = acesso.novaTransacao();
			try {
				internoId.setValor(Acesso.generator(c, "GEN_LANCTO_RECEITA"));
				c.commit();
				c.close();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}

		protected void aposInserir() {
			// Runs after the row exists, so the booking shares its id; the other values are read
			// again from the fields and from the ficha loaded by salvar.
			Contabilizacao.LanctoEscriturar l = new Contabilizacao.LanctoEscriturar();
			l.id_lancto = Util.extrairInteiro(internoId.getValor());
			l.tipo_evento = "REE";
			l.evento = "REE";
			l.data = campoData.getText();
			l.id_ficha = Util.extrairInteiro(campoFicha.getText());
			l.id_regplano = idRegPlano;
			// The selected item's id is the account id stored as text when the combo was filled.
			l.id_conta = Integer.parseInt(((CampoValor) comboContas.getSelectedItem()).getId());
			l.valor = Util.parseBrStrToDouble(campoValor.getText());
			l.historico = campoHistorico.getText();
			l.documento = campoDocumento.getText();
			l.id_orgao = AccountingDialogs.ConfigData.idOrgao;
			l.id_exercicio = AccountingDialogs.exercicio;
			try {
				// A RuntimeException from the booking is shown as an error and not rethrown; the
				// inserted row is kept.
				Contabilizacao.escriturarReceita_inserir(acesso, l);
			} catch (RuntimeException e) {
				Util.erro("Falha ao contabilizar a receita.", e.getMessage());
			}
		}

		public void fechar() {
			// Hides the form, then lets the base class close it.
			setVisible(false);
			super.fechar();
		}

		private void initComponents() {
			JPanel painel = new JPanel();
			painel.setBackground(Color.WHITE);
			JLabel lblTitulo = new JLabel("Lançamento de receita extra-orçamentária");
			lblTitulo.setFont(new Font("Dialog", 1, 14));
			JLabel lblExtra = new JLabel("Ficha:");
			JLabel lblData = new JLabel("Data:");
			JLabel lblConta = new JLabel("Conta bancária:");
			JLabel lblDocumento = new JLabel("Documento:");
			JLabel lblValor = new JLabel("Valor:");
			JLabel lblHistorico = new JLabel("Histórico:");
			// Only integers are accepted for the ficha number.
			campoFicha.setIntegerOnly(true);
			campoFicha.setName("ID_EXTRA");
			campoData.setMask("##/##/####");
			campoData.setName("DATA");
			comboContas.setName("ID_CONTA");
			campoDocumento.setName("DOCUMENTO");
			campoValor.setName("VALOR");
			campoHistorico.setName("HISTORICO");
			// Leaving the ficha field looks it up at once, so its name appears beside it before
			// saving.
			campoFicha.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent evt) {
					carregarFicha();
				}
			});
			JButton botaoSalvar = criarBotaoSalvar();
			JButton botaoCancelar = criarBotaoCancelar();
			GroupLayout layout = new GroupLayout(painel);
			painel.setLayout(layout);
			layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
					.addContainerGap()
					.add(layout.createParallelGroup(GroupLayout.LEADING)
						.add(lblTitulo)
						.add(layout.createSequentialGroup()
							.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(lblExtra)
								.add(lblData)
								.add(lblConta)
								.add(lblDocumento)
								.add(lblValor)
								.add(lblHistorico))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(layout.createSequentialGroup()
									.add(campoFicha, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
									.add(18, 18, 18)
									.add(lblFicha))
								.add(campoData, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
								.add(comboContas, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
								.add(campoDocumento, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
								.add(campoValor, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
								.add(campoHistorico, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)))
						.add(layout.createSequentialGroup()
							.add(botaoSalvar)
							.addPreferredGap(LayoutStyle.RELATED)
							.add(botaoCancelar)))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			);
			layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
					.addContainerGap()
					.add(lblTitulo)
					.add(12, 12, 12)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(lblExtra)
						.add(campoFicha, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.add(lblFicha))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(lblData)
						.add(campoData, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(lblConta)
						.add(comboContas, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(lblDocumento)
						.add(campoDocumento, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(lblValor)
						.add(campoValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(lblHistorico)
						.add(campoHistorico, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
					.add(12, 12, 12)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(botaoSalvar)
						.add(botaoCancelar))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			);
			// The panel is registered with setRoot and then placed in the centre of the form.
			setRoot(painel);
			setLayout(new BorderLayout());
			add(painel, BorderLayout.CENTER);
		}
	}
}
