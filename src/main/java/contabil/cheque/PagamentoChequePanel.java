/*
 * Lists cheques through BuscaComFormulario, which builds the grid from the SQL, columns and filter
 * and sort fields given here, and opens the nested Formulario, from criarCadastro, for a new or
 * selected cheque. Formulario's components are named after CONTABIL_CHEQUE columns, and the
 * internal fields added with addCampoInterno carry the key, the órgão, the registro de empenho and
 * its recurso. The user types the empenho number, and carregarEmpenho turns it into the registro
 * and the recurso stored with the cheque, both when the field loses focus and again when saving.
 */
package contabil.cheque;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.BuscaComFormulario;
import contabil.CadastroComRetorno;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
 * Grid of the cheques issued by the órgão in the exercício and working month (CONTABIL_CHEQUE):
 * each pays an empenho from a bank account. Inserting or editing opens the form below; the side
 * link prints the cheques not yet printed (ChequePrintDialog).
 */
public class PagamentoChequePanel extends BuscaComFormulario {

	private Acesso acesso;

	public PagamentoChequePanel(Acesso acesso, Callback callback) {
		super(acesso, "PAGAMENTOS POR CHEQUE", callback);
		this.acesso = acesso;
		super.setExibirItensParcialmente(true);
		EddyLinkLabel linkImprimir = new EddyLinkLabel();
		linkImprimir.setText("Imprimir cheques");
		linkImprimir.setFont(new Font("Dialog", 0, 11));
		linkImprimir.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				// The grid is refilled right after setVisible returns, so any IMPRESSO marks the
				// print dialog left can show up.
				new ChequePrintDialog(PagamentoChequePanel.this.acesso, true).setVisible(true);
				preencherGrid();
			}
		});
		JPanel submenu = new JPanel(new BorderLayout());
		submenu.setBackground(Color.WHITE);
		submenu.add(linkImprimir, BorderLayout.NORTH);
		addSubmenu(submenu);
		preencherGrid();
	}

	protected String condicoesSqlGrid() {
		// The exercício is taken from the empenho, not from the cheque, and only the month of the
		// cheque date is compared, so the exercício test is what limits the year.
		return "C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
				+ " AND EXTRACT(MONTH FROM C.DATA) = " + AccountingDialogs.PeriodKey.month;
	}

	protected CadastroComRetorno criarCadastro(String[] chave) {
		return new Formulario(acesso, chave);
	}

	protected String getTabela() {
		return "CONTABIL_CHEQUE";
	}

	protected String[] getGridColunas() {
		return new String[]{"Cheque", "Data", "Empenho", "Favorecido", "Conta", "Valor", "Impresso"};
	}

	protected String getGridSql() {
		// The inner join drops cheques whose registro de empenho is not in CONTABIL_EMPENHO. A
		// name typed on the cheque wins over the supplier's, and ID_CHEQUE comes last as the key
		// of getChavePrimaria.
		return "SELECT C.NUMERO, C.DATA, E.ID_EMPENHO, COALESCE(C.NOME, F.NOME), CO.NOME||' '||CO.NUMERO, C.VALOR, C.IMPRESSO, C.ID_CHEQUE FROM CONTABIL_CHEQUE C\n"
				+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = C.ID_REGEMPENHO\n"
				+ "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
				+ "LEFT JOIN CONTABIL_CONTA CO ON CO.ID_CONTA = C.ID_CONTA AND CO.ID_ORGAO = C.ID_ORGAO";
	}

	protected int[] getGridColunasTamanho() {
		return new int[]{100, 100, 80, 300, 300, 100, 60};
	}

	protected String[] getFiltrarCampos() {
		return new String[]{"C.NUMERO", "C.DATA", "E.ID_EMPENHO", "COALESCE(C.NOME, F.NOME)", "CO.NOME", "C.VALOR", "C.IMPRESSO"};
	}

	protected int[] getFiltrarTipo() {
		// java.sql.Types codes, one per filter field: 12 VARCHAR, 91 DATE, 4 INTEGER, and 2
		// NUMERIC for the value.
		return new int[]{12, 91, 4, 12, 12, 2, 12};
	}

	protected String[] getOrdenarCampos() {
		// The date column sorts newest first; the others sort ascending.
		return new String[]{"C.NUMERO", "C.DATA DESC", "E.ID_EMPENHO", "COALESCE(C.NOME, F.NOME)", "CO.NOME", "C.VALOR", "C.IMPRESSO"};
	}

	protected String[] getChavePrimaria() {
		return new String[]{"ID_CHEQUE"};
	}

	/** One cheque: the account it is drawn on, its number, the empenho it pays, date and value. */
	static class Formulario extends CadastroComRetorno {

		private final Acesso acesso;
		private final eddydata.sql.CampoValor internoId;
		private final eddydata.sql.CampoValor internoEmpenho;
		private final eddydata.sql.CampoValor internoRecurso;
		JComboBox comboContas = new JComboBox();
		JTextField campoNumero = new JTextField();
		/**
		 * Shows ID_EMPENHO and has no setName, unlike the fields tied to columns; the stored
		 * reference is ID_REGEMPENHO, held in internoEmpenho.
		 */
		EddyNumericField campoEmpenho = new EddyNumericField();
		EddyFormattedTextField campoData = new EddyFormattedTextField();
		EddyNumericField campoValor = new EddyNumericField();
		JTextField campoNome = new JTextField();
		JTextField campoHistorico = new JTextField();
		JLabel lblFornecedor = new JLabel();

		Formulario(Acesso acesso, String[] chave) {
			super(acesso, "CONTABIL_CHEQUE", new String[]{"ID_CHEQUE"}, chave);
			this.acesso = acesso;
			initComponents();
			// Only active accounts of the órgão are offered; each item shows "id - name number"
			// and carries the id.
			Vector<Object[]> contas = acesso.getMatrizPura("SELECT C.ID_CONTA, C.NOME, C.NUMERO FROM CONTABIL_CONTA C WHERE C.ID_ORGAO = "
					+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND C.ATIVO = 'S' ORDER BY C.ID_CONTA");
			for (Object[] dados : contas) {
				comboContas.addItem(new CampoValor(dados[0] + " - " + Util.extrairStr(dados[1]) + " " + Util.extrairStr(dados[2]), dados[0].toString()));
			}
			// Nothing is preselected, so the account check in salvar forces a choice.
			comboContas.setSelectedIndex(-1);
			// Stays null until antesInserir assigns the key.
			internoId = addCampoInterno("ID_CHEQUE", Types.INTEGER, null);
			internoEmpenho = addCampoInterno("ID_REGEMPENHO", Types.INTEGER, null);
			addCampoInterno("ID_ORGAO", Types.VARCHAR, AccountingDialogs.ConfigData.idOrgao);
			// The recurso of the empenho paid, which the cheque transfer (ChequeTransferDialog)
			// groups and tests; a cheque of one empenho is not "vários por empenho".
			internoRecurso = addCampoInterno("ID_RECURSO", Types.VARCHAR, null);
			addCampoInterno("VARIOS_POR_EMPENHO", Types.VARCHAR, "N");
			if (isInsercao()) {
				campoData.setText(Util.hoje());
			} else {
				preencherCampos(true);
				// After preencherCampos has loaded the record, the stored ID_REGEMPENHO is turned
				// back into the empenho number the user sees. If none matches, the field stays
				// empty and carregarEmpenho below returns at once.
				Vector<Object[]> v = acesso.getMatrizPura("SELECT E.ID_EMPENHO FROM CONTABIL_EMPENHO E WHERE E.ID_REGEMPENHO = "
						+ Util.extrairInteiro(internoEmpenho.getValor()));
				if (!v.isEmpty()) {
					campoEmpenho.setText(Util.extrairStr(v.get(0)[0]));
				}
				// Refills the supplier label and reloads the recurso from the empenho's current
				// data.
				carregarEmpenho();
			}
		}

		/** Finds the empenho typed in (of the órgão and exercício) and shows its supplier. */
		private boolean carregarEmpenho() {
			// Cleared first, so a supplier from an earlier lookup never stays next to a number
			// that no longer matches.
			lblFornecedor.setText("");
			if (campoEmpenho.getText().trim().length() == 0) {
				return false;
			}
			// The recurso is the first non-null of the empenho's own ID_RECURSO, the despesa
			// ficha's ID_APLICACAO and the extra ficha's ID_RECURSO. When several rows share the
			// number, ORDER BY E.NUMERO makes the row with the lowest NUMERO the one used.
			Vector<Object[]> v = acesso.getMatrizPura("SELECT E.ID_REGEMPENHO, F.NOME, COALESCE(E.ID_RECURSO, FH.ID_APLICACAO, FE.ID_RECURSO) FROM CONTABIL_EMPENHO E\n"
					+ "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
					+ "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
					+ "LEFT JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.TIPO_FICHA = E.TIPO_FICHA AND FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO\n"
					+ "WHERE E.ID_EMPENHO = " + Util.extrairInteiro(campoEmpenho.getText()) + " AND E.ID_ORGAO = "
					+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
					+ " ORDER BY E.NUMERO");
			if (v.isEmpty()) {
				// On no match, the internal fields keep whatever an earlier lookup set; salvar
				// still refuses, because it tests this result.
				return false;
			}
			internoEmpenho.setValor(Util.extrairInteiro(v.get(0)[0]));
			internoRecurso.setValor(v.get(0)[2]);
			lblFornecedor.setText(Util.extrairStr(v.get(0)[1]));
			return true;
		}

		protected boolean salvar() {
			String mensagem = null;
			// The checks stop at the first failure, so only one warning shows per attempt.
			if (comboContas.getSelectedIndex() == -1) {
				mensagem = "É necessário selecionar uma conta bancária!";
			} else if (campoNumero.getText().trim().length() == 0) {
				mensagem = "Informe o número do cheque!";
			} else if (!carregarEmpenho()) {
				mensagem = "Empenho não encontrado!";
			} else if (!Util.isDate(campoData.getText())) {
				mensagem = "Informe a data!";
			} else if (Util.parseBrStrToDouble(campoValor.getText()) <= 0) {
				mensagem = "O valor deve ser maior que zero!";
			}
			if (mensagem != null) {
				JOptionPane.showMessageDialog(this, mensagem, "Atenção", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			return true;
		}

		protected void antesInserir() {
			// The key comes from gerarChave just before the insert, so a form that is cancelled
			// never takes one.
			internoId.setValor(acesso.gerarChave("CONTABIL_CHEQUE", "ID_CHEQUE", ""));
		}

		public void fechar() {
			setVisible(false);
			super.fechar();
		}

		private void initComponents() {
			JPanel painel = new JPanel();
			painel.setBackground(Color.WHITE);
			JLabel lblTitulo = new JLabel("Pagamento por cheque");
			lblTitulo.setFont(new Font("Dialog", 1, 14));
			JLabel lblConta = new JLabel("Conta bancária:");
			JLabel lblNumero = new JLabel("Cheque nº:");
			JLabel lblEmpenho = new JLabel("Empenho:");
			JLabel lblData = new JLabel("Data:");
			JLabel lblValor = new JLabel("Valor:");
			JLabel lblNome = new JLabel("Favorecido:");
			JLabel lblHistorico = new JLabel("Histórico:");
			// Each setName is the CONTABIL_CHEQUE column of that component.
			comboContas.setName("ID_CONTA");
			campoNumero.setName("NUMERO");
			campoEmpenho.setIntegerOnly(true);
			campoData.setMask("##/##/####");
			campoData.setName("DATA");
			campoValor.setName("VALOR");
			campoNome.setName("NOME");
			campoHistorico.setName("HISTORICO");
			// Looking the empenho up on focus loss shows the supplier as soon as the user moves
			// on.
			campoEmpenho.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent evt) {
					carregarEmpenho();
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
								.add(lblConta)
								.add(lblNumero)
								.add(lblEmpenho)
								.add(lblData)
								.add(lblValor)
								.add(lblNome)
								.add(lblHistorico))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(comboContas, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
								.add(campoNumero, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
								.add(layout.createSequentialGroup()
									.add(campoEmpenho, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
									.add(18, 18, 18)
									.add(lblFornecedor))
								.add(campoData, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
								.add(campoValor, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
								.add(campoNome, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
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
						.add(lblConta)
						.add(comboContas, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(lblNumero)
						.add(campoNumero, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(lblEmpenho)
						.add(campoEmpenho, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.add(lblFornecedor))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(lblData)
						.add(campoData, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(lblValor)
						.add(campoValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(lblNome)
						.add(campoNome, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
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
			setRoot(painel);
			setLayout(new BorderLayout());
			add(painel, BorderLayout.CENTER);
		}
	}
}
