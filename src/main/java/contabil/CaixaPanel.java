/*
 * Edits one row of CONTABIL_CAIXA, keyed by exercise, órgão and date, holding entry amounts, exit
 * amounts and the cash and bank balances. The first constructor opens a blank form for insertion
 * and seeds the balances from the latest stored date. The second constructor loads the row named
 * by three key values for editing. Columns are bound through component names: the named fields of
 * painelDados feed the SELECT, INSERT and UPDATE built by Util, and hidden CampoInvisivel
 * components carry the columns that have no visible field. Saving starts from the buttons or F6;
 * salvar picks inserir or alterar from the inserindo flag, and fechar notifies the callback,
 * detaches the panel and asks the parent CaixaPai to refresh.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class CaixaPanel extends JPanel {

	/**
	 * Table read and written by carregarRegistro, inserir and alterar; carregarSaldosAnteriores,
	 * montarValoresInsercao and caixaJaAberto write CONTABIL_CAIXA literally instead of using this
	 * field.
	 */
	private String nomeTabela = "CONTABIL_CAIXA";
	/**
	 * Key columns, paired by position with valoresChave to build the WHERE condition. Callers must
	 * pass exercise, órgão and date in exactly this order. Each value is concatenated unquoted, so
	 * it must already be an SQL literal: for example 5 and '01' give ID_EXERCICIO = 5 AND ID_ORGAO
	 * = '01'.
	 */
	private String[] camposChave = { "ID_EXERCICIO", "ID_ORGAO", "DATA" };
	private Acesso acesso;
	/**
	 * True while the panel creates a new row. salvar routes on it, and the save actions run the
	 * caixaJaAberto check only when it is set. The first constructor sets it, the editing
	 * constructor clears it, and a successful Salvar & Novo sets it again.
	 */
	private boolean inserindo;
	private Callback callback;
	/**
	 * Chosen by the button pressed just before salvar: false closes the panel after a successful
	 * save, and true clears the fields and keeps the panel open. AcaoSalvar leaves it unchanged,
	 * so F6 behaves like the last button used, or like Salvar & Fechar before any button was
	 * pressed.
	 */
	private boolean salvarENovo;
	private int idExercicio;
	/**
	 * Owner told to refresh through atualizar after fechar detaches the panel; it may be null.
	 */
	private CaixaPai pai;

	/**
	 * Bound to F3, F4, F5, F6, F12 and Enter by registrarAtalhos. F5 runs fechar and F6 runs the
	 * save path with the same open-caixa check as the buttons.
	 */
	private AcaoF3 acaoF3 = new AcaoF3();
	private AcaoF4 acaoF4 = new AcaoF4();
	private AcaoFechar acaoF5 = new AcaoFechar();
	private AcaoSalvar acaoF6 = new AcaoSalvar();
	private AcaoLimpar acaoF12 = new AcaoLimpar();
	private AcaoEnter acaoEnter = new AcaoEnter();

	/**
	 * Key values of the row being edited, assigned only by the editing constructor.
	 * carregarRegistro and alterar read them, so the field stays null when the panel is opened for
	 * insertion.
	 */
	private String[] valoresChave;

	private JButton botaoCancelar;
	private JButton botaoSalvarNovo;
	private JButton botaoSalvarFechar;
	private JLabel labelNumero;

	private JLabel labelAnterior;
	private JLabel labelAtual;
	private JLabel labelTotalEntradas;
	private JLabel labelTotalSaidas;
	private JLabel labelAtualBanco;
	private JLabel labelSaldoCaixa;
	private JLabel labelSaldoBanco;
	private JLabel labelAnteriorBanco;
	private JLabel iconeBanco;
	private JLabel iconeCaixa;
	private JLabel labelPagamentos;
	private JLabel labelPagtosExtras;
	private JLabel labelIntervencoesPassivas;
	private JLabel labelDepositos;
	private JLabel labelAnulacaoReceitas;
	private JLabel labelData;
	private JLabel labelIntervencoesAtivas;
	private JLabel labelReceitas;
	private JLabel labelReceitasExtras;
	private JLabel labelRetiradas;
	private JLabel labelAnulacaoPagtos;
	private JLabel labelTituloDados;
	private JPanel painelEntradas;
	private JPanel painelSaidas;
	private JSeparator separadorCaixa;
	private JSeparator separadorBanco;
	private JSeparator separadorBotoes;
	private JSeparator separadorTopo;
	/**
	 * Public, unlike the other components, so code outside this class can reach the help link.
	 */
	public EddyLinkLabel linkAjuda;

	private JPanel painelBotoes;
	private JPanel painelCentro;
	private JPanel painelDados;
	private JPanel painelTopo;
	/**
	 * Shows ID_CAIXA, but it is bound to that column only in editing mode, where the second
	 * constructor gives it that name.
	 */
	private EddyNumericField campoNumero;
	private EddyNumericField campoReceitas;
	private EddyNumericField campoAnulaReceitas;
	private EddyNumericField campoSaldoBancoAnterior;
	private EddyFormattedTextField campoData;
	private EddyNumericField campoDepositos;
	private EddyNumericField campoTotalEntradas;
	private EddyNumericField campoRetiradas;
	private EddyNumericField campoPagamentos;
	private EddyNumericField campoPagtosExtras;
	private EddyNumericField campoIntervPassivas;
	private EddyNumericField campoReceitasExtras;
	private EddyNumericField campoIntervencoesAtivas;
	private EddyNumericField campoTotalSaidas;
	private EddyNumericField campoSaldoAtualCaixa;
	private EddyNumericField campoSaldoAnteriorCaixa;
	private EddyNumericField campoSaldoBanco;
	/**
	 * Bound to VL_RECEITA and laid out beside the Receitas label; it is the first term of the
	 * entry total.
	 */
	private EddyNumericField campoRecTotalInicial;

	// <------------------------VALIDACAO------------------------>
	public boolean podeSalvar() {
		return true;
	}

	/**
	 * Returns false and shows a warning when campoData fails Util.isDate. Both inserir and alterar
	 * call it before they change painelDados, so a rejected date leaves the form and its hidden
	 * fields as they were.
	 */
	public boolean validarData() {
		boolean valido = true;
		if (!Util.isDate(campoData.getText())) {
			JOptionPane.showMessageDialog(this, "É necessário digitar uma data válida para o caixa!", "Atenção", JOptionPane.WARNING_MESSAGE);
			valido = false;
		}
		return valido;
	}

	// <------------------------PERSONALIZACAO------------------------>
	private CampoValor[] montarValoresInsercao() {
		Object o = null;
		// Builds the four hidden column values an insert needs that no visible field supplies: the
		// órgão from AccountingDialogs.ConfigData, this panel's exercise, FECHADO set to N, and a
		// new ID_CAIXA.
		CampoValor[] valores = new CampoValor[4];
		valores[0] = new CampoValor();
		valores[0].setCampoValor("ID_ORGAO", AccountingDialogs.ConfigData.idOrgao);
		valores[1] = new CampoValor();
		valores[1].setCampoValor("ID_EXERCICIO", Integer.toString(idExercicio));
		valores[2] = new CampoValor();
		valores[2].setCampoValor("FECHADO", "N");
		// Asks acesso.gerarChave for an ID_CAIXA value scoped to the same exercise and órgão. This
		// runs on every insert attempt that passes validarData, so each Salvar & Novo cycle and
		// each retry after a failed execution requests a fresh key.
		int gerarChave = acesso.gerarChave("CONTABIL_CAIXA", "ID_CAIXA", "ID_EXERCICIO = " + idExercicio + " AND ID_ORGAO = " + (Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)));
		valores[3] = new CampoValor();
		valores[3].setCampoValor("ID_CAIXA", String.valueOf(gerarChave));
		return valores;
	}

	private CampoValor[] montarValoresAlteracao() {
		// Returning null adds no hidden fields, because adicionarCamposOcultos skips a null array.
		return null;
	}

	/**
	 * Permite adicionar operacoes extras depois de abrir a tela
	 */
	private void aoAbrir() {
	}

	/**
	 * Permite adicionar operacoes antesda atualizacao
	 */
	private void antesDeAlterar() {
	}

	/**
	 * Seeds the balance fields from the row with the latest DATA for this órgão and exercise. Both
	 * cash fields take that row's SALDO_ATUAL, and both bank fields take its SALDO_BANCO. For
	 * example, a latest row with SALDO_ATUAL 1500 and SALDO_BANCO 800 shows 1500 as Anterior and
	 * Atual in the cash block and 800 as both values in the bank block.
	 */
	private void carregarSaldosAnteriores() {

		////// recuperar data maxima de lançamento////////
		String sqlMaxData = "SELECT MAX(DATA) FROM CONTABIL_CAIXA " + " WHERE ID_ORGAO = " + (Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)) + " AND ID_EXERCICIO = " + idExercicio;
		EddyDataSource.Query consultaMax = acesso.newQuery(sqlMaxData);
		// The aggregate query without grouping returns one row, so next is called without testing
		// its result. The length check below is what separates the first caixa of an exercise from
		// later ones.
		consultaMax.next();
		String ultimaData = consultaMax.getString(1);

		////// recuperar saldos Finais de ultima data////////
		if (ultimaData.length() > 0) {

			// Second lookup by the exact latest date. If several rows share that date, only the
			// first one returned is read.
			String sqlSaldos = "SELECT SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA " + " WHERE ID_ORGAO = " + (Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)) + " AND ID_EXERCICIO = " + idExercicio
					+ " AND DATA = " + Util.quotarStr(ultimaData);
			EddyDataSource.Query consultaSaldos = acesso.newQuery(sqlSaldos);
			consultaSaldos.next();
			// Column 1 fills both Anterior and Atual, so a new caixa opens with its current cash
			// balance equal to the previous one.
			campoSaldoAnteriorCaixa.setText(Util.parseSqlToBrFloat(consultaSaldos.getDouble(1)));
			campoSaldoAtualCaixa.setText(Util.parseSqlToBrFloat(consultaSaldos.getDouble(1)));
			campoSaldoBanco.setText(Util.parseSqlToBrFloat(consultaSaldos.getDouble(2)));
			campoSaldoBancoAnterior.setText(Util.parseSqlToBrFloat(consultaSaldos.getDouble(2)));
		}

		// se nao tiver data anterior entao saldos zerados
		else {
			// With no earlier date, all four balances start at 0,00.
			campoSaldoAnteriorCaixa.setText("0,00");
			campoSaldoAtualCaixa.setText("0,00");
			campoSaldoBanco.setText("0,00");
			campoSaldoBancoAnterior.setText("0,00");
		}
	}

	/**
	 * Executado apos o alterar ser completado
	 */
	private void aposAlterar() {
	}

	/**
	 * Executado apos o inserir ser completado
	 */
	private void aposInserir() {
	}

	/**
	 * Executado após carregar o registro i.e altera, é executado logo após o carregamento em carregarRegistro
	 */
	private void aposCarregarRegistro() {
	}

	private void limparValores() {
		// Only the new-record constructor calls this; it delegates entirely to zerarValores.
		zerarValores();
	}

	//////////////////////////////////////////////////////////////////////

	public void setData(final String data) {
		// Sets the date text as given. Nothing checks it here; validarData checks it only at save
		// time.
		campoData.setText(data);
	}

	private void registrarAtalhos() {
		// Each key is registered under all three input-map conditions of painelDados, so it fires
		// whether focus is on painelDados itself, on a field inside it, or anywhere else in the
		// same window. Each stroke maps to a string name, and the ActionMap resolves that name to
		// one of the action fields.
		painelDados.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
		painelDados.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
		painelDados.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
		painelDados.getActionMap().put("F3", acaoF3);
		painelDados.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		painelDados.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		painelDados.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		painelDados.getActionMap().put("F4", acaoF4);
		painelDados.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
		painelDados.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
		painelDados.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
		// F5 closes through fechar, the same path as the Cancelar button.
		painelDados.getActionMap().put("F5", acaoF5);
		painelDados.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
		painelDados.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
		painelDados.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
		// F6 saves through AcaoSalvar.
		painelDados.getActionMap().put("F6", acaoF6);
		painelDados.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		painelDados.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		painelDados.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		painelDados.getActionMap().put("F12", acaoF12);
		painelDados.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		painelDados.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		painelDados.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		painelDados.getActionMap().put("ENTER", acaoEnter);
	}

	public CaixaPanel(CaixaPai pai, Callback callback, Acesso acesso, final int idExercicio) {
		// initComponents must run first, because registrarAtalhos, zerarValores and
		// carregarSaldosAnteriores all use components it creates.
		initComponents();
		registrarAtalhos();
		this.pai = pai;
		this.acesso = acesso;
		inserindo = true;
		this.callback = callback;
		this.idExercicio = idExercicio;
		// zerarValores overwrites the initial eddyNumericField1 text of the amount fields.
		// carregarSaldosAnteriores then replaces the cash balances just zeroed and fills the bank
		// balances that zerarValores leaves untouched.
		limparValores();
		carregarSaldosAnteriores();
		aoAbrir();
		// Every amount field is 0 at this point, so both totals start at 0.
		recalcularTotais();
	}

	public CaixaPanel(CaixaPai pai, Callback callback, Acesso acesso, String[] valores, final int idExercicio) {
		initComponents();
		registrarAtalhos();
		this.pai = pai;
		this.acesso = acesso;
		inserindo = false;
		this.callback = callback;
		valoresChave = valores;
		this.idExercicio = idExercicio;
		// Naming campoNumero ID_CAIXA adds it to the name-based SELECT and UPDATE for this row. In
		// insert mode its name stays empty, and ID_CAIXA comes from a hidden field instead.
		campoNumero.setName("ID_CAIXA");
		aoAbrir();
		// Loads the row before recalcularTotais so the totals reflect the stored amounts. If
		// loading fails, fecharJanela has already detached the panel, but the constructor still
		// runs to its end.
		carregarRegistro();
		aposCarregarRegistro();
		recalcularTotais();
	}

	private void zerarValores() {
		// Sets the ten amount fields, both totals and the two cash balances to 0. The two bank
		// balances and campoNumero keep whatever they held.
		campoRecTotalInicial.setText("0");
		campoReceitasExtras.setText("0");
		campoIntervencoesAtivas.setText("0");
		campoRetiradas.setText("0");
		campoReceitas.setText("0");
		campoPagamentos.setText("0");
		campoPagtosExtras.setText("0");
		campoDepositos.setText("0");
		campoIntervPassivas.setText("0");
		campoAnulaReceitas.setText("0");
		campoSaldoAnteriorCaixa.setText("0");
		campoSaldoAtualCaixa.setText("0");
		campoTotalEntradas.setText("0");
		campoTotalSaidas.setText("0");
	}

	private void fecharJanela() {
		// Hides the panel and removes it from its container without calling the callback or
		// pai.atualizar. The failure branches in carregarRegistro close through this method
		// directly, so the owner is not notified.
		setVisible(false);
		if (getParent() != null) {
			getParent().remove(this);
		}
	}

	private void carregarRegistro() {
		String sql;
		int quantidade;
		// Requires one value per key column, three in all. A mismatch shows an error and closes
		// the panel before any query runs.
		if (valoresChave.length != camposChave.length) {
			JOptionPane.showMessageDialog(this, "Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
			fecharJanela();
		} else {
			// The column list is built from painelDados by Util.obterCampos_nomes and joined with
			// commas by Util.colocarVirgula; in editing mode this includes campoNumero as
			// ID_CAIXA.
			String campos = Util.colocarVirgula(Util.obterCampos_nomes(painelDados));
			String select = "SELECT " + campos;
			Vector partes = new Vector();
			// Pairs each key column with its value in order, as ID_EXERCICIO = v0, ID_ORGAO = v1,
			// DATA = v2. Util.colocarAnd then joins the three parts into the WHERE condition.
			for (int indice = 0; indice < camposChave.length; indice++) {
				partes.add(camposChave[indice] + " = " + valoresChave[indice]);
			}

			String condicao = Util.colocarAnd(partes);
			sql = select + " FROM " + nomeTabela + " WHERE " + condicao;

			/*
			 * DEBUG
			 */
			System.out.println("SQL para buscar item: " + Util.quotarStr(sql));
			// Counts the matching rows first, so zero matches or duplicates show the count found
			// and close the panel instead of loading an arbitrary row.
			quantidade = acesso.nItens(nomeTabela, condicao);
			if (quantidade != 1) {
				JOptionPane.showMessageDialog(this, "Itens encontrados: " + quantidade + ". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
				fecharJanela();
			} else {
				ResultSet resultado = acesso.getQuery(sql);
				try {
					// The count above guarantees exactly one row, so next is not tested. Any
					// exception while reading the row or filling the fields is caught, shown with
					// its text, and the panel closes.
					resultado.next();
					Util.inserirCampos_valores(painelDados, resultado);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(this, "Não foi possível extrair os valores da tabela. Detalhes: " + ex, "Erro", JOptionPane.ERROR_MESSAGE);
					fecharJanela();
				}
			}
		}
	}

	private boolean salvar() {
		// Routes on inserindo. Each branch returns true only when its SQL executed and the
		// close-or-clear step that follows has run.
		if (inserindo) {
			return inserir();
		} else {
			return alterar();
		}
	}

	private boolean inserir() {
		boolean sucesso = false;
		ResultSet consulta;
		String sql;
		// This SELECT * result set is passed with painelDados to Util.obterCampos_valores when the
		// INSERT is built. It is fetched before validarData, so it runs even when the date is
		// rejected.
		consulta = acesso.getQuery("SELECT * FROM " + nomeTabela);
		if (validarData()) {
			// Removes every CampoInvisivel left by an earlier attempt before new ones are added.
			// Without this, repeated saves through Salvar & Novo, or a retry after a failed
			// execution, would carry the same hidden column twice or keep a stale ID_CAIXA.
			// getComponents returns an array copy, so removing children inside the loop skips
			// none.
			Component[] componentes = painelDados.getComponents();
			for (int indice = 0; indice < componentes.length; indice++) {
				if (componentes[indice] instanceof CampoInvisivel) {
					painelDados.remove(componentes[indice]);
				}
			}
			adicionarCamposOcultos(montarValoresInsercao());
			adicionarCamposOcultos(montarValoresAlteracao());
			// Balances are reloaded just before the INSERT is built, so the four saldo columns
			// written are those of the latest stored date at save time and replace whatever the
			// fields held. After a Salvar & Novo cycle, that latest date can be the row just
			// inserted.
			carregarSaldosAnteriores();
			sql = Util.montarInsert(Util.obterCampos_valores(painelDados, consulta), nomeTabela);
			/*
			 * DEBUG
			 */
			System.out.println("SQL da insercao: " + Util.quotarStr(sql));
			// On failure the form and the hidden fields are left as they are, so the user can
			// correct the data and save again. The next attempt strips the hidden fields and
			// requests a new key.
			if (!acesso.executarSQL(sql)) {
				JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
			} else {
				// Closing goes through fechar, so the callback and pai.atualizar run after the row
				// exists. Otherwise Util.limparCampos empties the fields and focus returns to the
				// date for the next caixa.
				if (!salvarENovo) {
					fechar();
				} else {
					Util.limparCampos(painelDados);
					campoData.requestFocus();
				}
				sucesso = true;
				// Runs after fechar or the clearing, so it sees a panel that is already detached
				// or emptied.
				aposInserir();
			}
		}
		return sucesso;
	}

	private boolean alterar() {
		boolean sucesso = false;
		ResultSet consulta;
		String sql;
		consulta = acesso.getQuery("SELECT * FROM " + nomeTabela);
		// Rebuilds the same condition as carregarRegistro from valoresChave, so the UPDATE targets
		// the row loaded at open even if the date field has since been changed.
		Vector partes = new Vector();
		for (int indice = 0; indice < camposChave.length; indice++) {
			partes.add(camposChave[indice] + " = " + valoresChave[indice]);
		}
		String condicao = Util.colocarAnd(partes);
		if (validarData()) {
			// Adds nothing, since montarValoresAlteracao yields null. No hidden fields are
			// stripped here either, because the editing path never created any.
			adicionarCamposOcultos(montarValoresAlteracao());
			antesDeAlterar();
			// The UPDATE writes every bound field of painelDados, including the DATA column, under
			// the original key condition.
			sql = Util.montarUpdate(Util.obterCampos_valores(painelDados, consulta), nomeTabela, condicao);
			/*
			 * DEBUG
			 */
			System.out.println("SQL da alteracao: " + Util.quotarStr(sql));
			if (!acesso.executarSQL(sql)) {
				JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
			} else {
				// Makes the same close-or-clear choice as inserir. After clearing, aoSalvarENovo
				// sets inserindo, so the emptied form is saved next as a new row.
				if (!salvarENovo) {
					fechar();
				} else {
					Util.limparCampos(painelDados);
					campoData.requestFocus();
				}
				sucesso = true;
				aposAlterar();
			}
		}
		return sucesso;
	}

	private void fechar() {
		// Order matters: the callback runs while the panel is still attached, then the panel is
		// detached, and then pai refreshes. Both callback and pai may be null.
		if (callback != null) {
			callback.acao();
		}
		fecharJanela();
		if (pai != null) {
			pai.atualizar();
		}
	}

	private void adicionarCamposOcultos(CampoValor[] valores) {
		// A null array adds nothing. Each CampoValor becomes an invisible component named after
		// its column and holding its value, placed among the children of painelDados that
		// Util.obterCampos_valores reads when the INSERT is built.
		if (valores != null) {
			CampoInvisivel[] invisiveis = new CampoInvisivel[valores.length];
			for (int indice = 0; indice < invisiveis.length; indice++) {
				invisiveis[indice] = new CampoInvisivel();
				invisiveis[indice].setInfo(valores[indice].getValor());
				invisiveis[indice].setName(valores[indice].getCampo());
				painelDados.add(invisiveis[indice]);
			}
		}
	}

	private void recalcularTotais() {

		// Both totals default to 0, so a parse failure still leaves numbers to display.
		double totalEntradas = 0;
		double totalSaidas = 0;

		try {
			// Entries sum VL_RECEITA, VL_RECEITA_EXTRA, VL_INTER_ATIVA, VL_RETIRADA and
			// VL_ANULA_PAGTO. Exits sum VL_PAGTO, VL_PAGTO_EXTRA, VL_INTER_PASSIVA, VL_DEPOSITO
			// and VL_ANULA_RECEITA. For example, 1000 + 200 + 0 + 300 + 50 gives entries of 1550.
			// The saldo fields are in neither sum.
			totalEntradas = campoRecTotalInicial.getDoubleValue() + campoReceitasExtras.getDoubleValue() + campoIntervencoesAtivas.getDoubleValue() + campoRetiradas.getDoubleValue()
					+ campoReceitas.getDoubleValue();
			totalSaidas = campoPagamentos.getDoubleValue() + campoPagtosExtras.getDoubleValue() + campoIntervPassivas.getDoubleValue() + campoDepositos.getDoubleValue() + campoAnulaReceitas
					.getDoubleValue();
		} catch (ParseException ex) {
			ex.printStackTrace();
		}

		// Results are written only to the two display fields, which have empty names and no bound
		// column.
		campoTotalEntradas.setValue(totalEntradas);
		campoTotalSaidas.setValue(totalSaidas);

	}

	private boolean caixaJaAberto() {

		/////// verificar caixas ja abertos	////////////        
		String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE " + "ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND " + "ID_ORGAO = " + (Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)) + " AND DATA = " + (Util.parseSqlDate(campoData.getText()));
		EddyDataSource.Query consulta = acesso.newQuery(sql);
		// COUNT(*) always yields one row, so next is not tested.
		consulta.next();

		if (consulta.getInt(1) == 0) {
			return false;
		} else {
			// Shows the alert here, so callers just return without a message of their own.
			Util.mensagemAlerta("O Caixa já está Aberto!");
			return true;
		}
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		painelTopo = new JPanel();
		labelTituloDados = new JLabel();
		separadorTopo = new JSeparator();
		painelCentro = new JPanel();
		painelDados = new JPanel();
		labelData = new JLabel();
		painelEntradas = new JPanel();
		labelIntervencoesAtivas = new JLabel();
		labelReceitas = new JLabel();
		labelReceitasExtras = new JLabel();
		labelRetiradas = new JLabel();
		labelAnulacaoPagtos = new JLabel();
		campoRecTotalInicial = new EddyNumericField();
		campoReceitasExtras = new EddyNumericField();
		campoIntervencoesAtivas = new EddyNumericField();
		campoRetiradas = new EddyNumericField();
		campoReceitas = new EddyNumericField();
		labelTotalEntradas = new JLabel();
		campoTotalEntradas = new EddyNumericField();
		painelSaidas = new JPanel();
		labelPagamentos = new JLabel();
		labelPagtosExtras = new JLabel();
		labelIntervencoesPassivas = new JLabel();
		labelDepositos = new JLabel();
		labelAnulacaoReceitas = new JLabel();
		campoPagamentos = new EddyNumericField();
		campoPagtosExtras = new EddyNumericField();
		campoIntervPassivas = new EddyNumericField();
		campoDepositos = new EddyNumericField();
		campoAnulaReceitas = new EddyNumericField();
		labelTotalSaidas = new JLabel();
		campoTotalSaidas = new EddyNumericField();
		labelNumero = new JLabel();
		campoNumero = new EddyNumericField();
		campoData = new EddyFormattedTextField();
		separadorCaixa = new JSeparator();
		labelAnterior = new JLabel();
		campoSaldoAnteriorCaixa = new EddyNumericField();
		campoSaldoAtualCaixa = new EddyNumericField();
		labelAtual = new JLabel();
		labelAtualBanco = new JLabel();
		campoSaldoBanco = new EddyNumericField();
		iconeCaixa = new JLabel();
		labelSaldoCaixa = new JLabel();
		labelSaldoBanco = new JLabel();
		iconeBanco = new JLabel();
		separadorBanco = new JSeparator();
		campoSaldoBancoAnterior = new EddyNumericField();
		labelAnteriorBanco = new JLabel();
		painelBotoes = new JPanel();
		separadorBotoes = new JSeparator();
		botaoSalvarFechar = new JButton();
		botaoCancelar = new JButton();
		botaoSalvarNovo = new JButton();
		linkAjuda = new EddyLinkLabel();

		// Focus given to the panel as a whole is passed on to the date field through aoGanharFoco.
		addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent evt) {
				aoGanharFoco(evt);
			}
		});

		setLayout(new BorderLayout());

		painelTopo.setBackground(new Color(255, 255, 255));
		painelTopo.setPreferredSize(new Dimension(100, 23));

		labelTituloDados.setFont(new Font("Dialog", 1, 11));
		labelTituloDados.setForeground(new Color(0, 153, 255));
		labelTituloDados.setText("Dados do Caixa");

		separadorTopo.setBackground(new Color(238, 238, 238));
		separadorTopo.setForeground(new Color(0, 102, 255));

		GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
		painelTopo.setLayout(painelTopoLayout);
		painelTopoLayout.setHorizontalGroup(
		painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
		.add(separadorTopo, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE)
		.add(painelTopoLayout.createSequentialGroup()
		.add(labelTituloDados)
		.addContainerGap(539, Short.MAX_VALUE))
		);
		painelTopoLayout.setVerticalGroup(
		painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
		.add(GroupLayout.TRAILING, painelTopoLayout.createSequentialGroup()
		.add(labelTituloDados)
		.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		.add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		);

		add(painelTopo, BorderLayout.NORTH);

		painelCentro.setBackground(new Color(255, 255, 255));
		painelCentro.setLayout(new BorderLayout());

		painelDados.setBackground(new Color(255, 255, 255));

		labelData.setFont(new Font("Dialog", 1, 11));
		labelData.setText("Data:");

		painelEntradas.setBorder(BorderFactory.createTitledBorder(null, "Entradas", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(0, 0, 153)));
		painelEntradas.setOpaque(false);

		labelIntervencoesAtivas.setFont(new Font("Dialog", 0, 11));
		labelIntervencoesAtivas.setText("Interveniências ativas:");

		labelReceitas.setFont(new Font("Dialog", 0, 11));
		labelReceitas.setText("Receitas.....................:");

		labelReceitasExtras.setFont(new Font("Dialog", 0, 11));
		labelReceitasExtras.setText("Receitas extras..........:");

		labelRetiradas.setFont(new Font("Dialog", 0, 11));
		labelRetiradas.setText("Retiradas do banco....:");

		labelAnulacaoPagtos.setFont(new Font("Dialog", 0, 11));
		labelAnulacaoPagtos.setText("Anulação de pagtos...:");

		// The initial eddyNumericField1 text is overwritten by zerarValores in the new-record
		// constructor.
		campoRecTotalInicial.setText("eddyNumericField1");
		campoRecTotalInicial.setFont(new Font("Dialog", 0, 11));
		// The name set here is the column this field is read from and written to.
		campoRecTotalInicial.setName("VL_RECEITA");

		campoReceitasExtras.setText("eddyNumericField1");
		campoReceitasExtras.setFont(new Font("Dialog", 0, 11));
		campoReceitasExtras.setName("VL_RECEITA_EXTRA");

		campoIntervencoesAtivas.setText("eddyNumericField1");
		campoIntervencoesAtivas.setFont(new Font("Dialog", 0, 11));
		campoIntervencoesAtivas.setName("VL_INTER_ATIVA");

		campoRetiradas.setText("eddyNumericField1");
		campoRetiradas.setFont(new Font("Dialog", 0, 11));
		campoRetiradas.setName("VL_RETIRADA");

		campoReceitas.setText("eddyNumericField1");
		campoReceitas.setFont(new Font("Dialog", 0, 11));
		// campoReceitas is laid out beside the Anulação de pagtos label and bound to
		// VL_ANULA_PAGTO. VL_RECEITA belongs to campoRecTotalInicial, beside the Receitas label.
		campoReceitas.setName("VL_ANULA_PAGTO");

		labelTotalEntradas.setFont(new Font("Dialog", 1, 11));
		labelTotalEntradas.setForeground(new Color(0, 0, 153));
		labelTotalEntradas.setText("Total Entradas:");

		campoTotalEntradas.setForeground(new Color(0, 0, 153));
		campoTotalEntradas.setFont(new Font("Dialog", 1, 11));
		campoTotalEntradas.setName("");

		GroupLayout painelEntradasLayout = new GroupLayout(painelEntradas);
		painelEntradas.setLayout(painelEntradasLayout);
		painelEntradasLayout.setHorizontalGroup(
		painelEntradasLayout.createParallelGroup(GroupLayout.LEADING)
		.add(painelEntradasLayout.createSequentialGroup()
		.add(painelEntradasLayout.createParallelGroup(GroupLayout.LEADING)
		.add(painelEntradasLayout.createSequentialGroup()
		.add(11, 11, 11)
		.add(painelEntradasLayout.createParallelGroup(GroupLayout.LEADING)
		.add(labelIntervencoesAtivas)
		.add(labelReceitas)
		.add(labelReceitasExtras)
		.add(labelRetiradas)
		.add(labelAnulacaoPagtos)))
		.add(painelEntradasLayout.createSequentialGroup()
		.addContainerGap()
		.add(labelTotalEntradas)))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelEntradasLayout.createParallelGroup(GroupLayout.LEADING, false)
		.add(campoRetiradas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		.add(campoIntervencoesAtivas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		.add(campoReceitasExtras, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		.add(campoRecTotalInicial, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)
		.add(campoTotalEntradas, 0, 0, Short.MAX_VALUE)
		.add(campoReceitas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		.addContainerGap(44, Short.MAX_VALUE))
		);
		painelEntradasLayout.setVerticalGroup(
		painelEntradasLayout.createParallelGroup(GroupLayout.LEADING)
		.add(painelEntradasLayout.createSequentialGroup()
		.add(painelEntradasLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(labelReceitas)
		.add(campoRecTotalInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelEntradasLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(labelReceitasExtras)
		.add(campoReceitasExtras, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelEntradasLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(labelIntervencoesAtivas)
		.add(campoIntervencoesAtivas, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelEntradasLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(labelRetiradas)
		.add(campoRetiradas, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelEntradasLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(labelAnulacaoPagtos)
		.add(campoReceitas, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelEntradasLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(labelTotalEntradas)
		.add(campoTotalEntradas, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
		.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		painelSaidas.setBorder(BorderFactory.createTitledBorder(null, "Saídas", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(255, 0, 0)));
		painelSaidas.setOpaque(false);

		labelPagamentos.setFont(new Font("Dialog", 0, 11));
		labelPagamentos.setText("Pagamentos......................:");

		labelPagtosExtras.setFont(new Font("Dialog", 0, 11));
		labelPagtosExtras.setText("Pagtos extras...................:");

		labelIntervencoesPassivas.setFont(new Font("Dialog", 0, 11));
		labelIntervencoesPassivas.setText("Interveniências passivas..:");

		labelDepositos.setFont(new Font("Dialog", 0, 11));
		labelDepositos.setText("Depósitos no banco.........:");

		labelAnulacaoReceitas.setFont(new Font("Dialog", 0, 11));
		labelAnulacaoReceitas.setText("Anulação de receitas.......:");

		campoPagamentos.setText("eddyNumericField1");
		campoPagamentos.setFont(new Font("Dialog", 0, 11));
		campoPagamentos.setName("VL_PAGTO");

		campoPagtosExtras.setText("eddyNumericField1");
		campoPagtosExtras.setFont(new Font("Dialog", 0, 11));
		campoPagtosExtras.setName("VL_PAGTO_EXTRA");

		campoIntervPassivas.setText("eddyNumericField1");
		campoIntervPassivas.setFont(new Font("Dialog", 0, 11));
		campoIntervPassivas.setName("VL_INTER_PASSIVA");

		campoDepositos.setText("eddyNumericField1");
		campoDepositos.setFont(new Font("Dialog", 0, 11));
		campoDepositos.setName("VL_DEPOSITO");

		campoAnulaReceitas.setText("eddyNumericField1");
		campoAnulaReceitas.setFont(new Font("Dialog", 0, 11));
		campoAnulaReceitas.setName("VL_ANULA_RECEITA");

		labelTotalSaidas.setFont(new Font("Dialog", 1, 11));
		labelTotalSaidas.setForeground(new Color(255, 0, 0));
		labelTotalSaidas.setText("Total Saídas:");

		campoTotalSaidas.setForeground(new Color(255, 0, 0));
		campoTotalSaidas.setFont(new Font("Dialog", 1, 11));
		campoTotalSaidas.setName("");

		GroupLayout painelSaidasLayout = new GroupLayout(painelSaidas);
		painelSaidas.setLayout(painelSaidasLayout);
		painelSaidasLayout.setHorizontalGroup(
		painelSaidasLayout.createParallelGroup(GroupLayout.LEADING)
		.add(painelSaidasLayout.createSequentialGroup()
		.addContainerGap()
		.add(painelSaidasLayout.createParallelGroup(GroupLayout.LEADING)
		.add(labelIntervencoesPassivas)
		.add(labelPagamentos)
		.add(labelPagtosExtras)
		.add(labelDepositos)
		.add(labelTotalSaidas)
		.add(labelAnulacaoReceitas))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelSaidasLayout.createParallelGroup(GroupLayout.LEADING)
		.add(campoTotalSaidas, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
		.add(campoDepositos, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
		.add(campoPagamentos, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
		.add(campoPagtosExtras, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
		.add(campoIntervPassivas, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
		.add(campoAnulaReceitas, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE))
		.addContainerGap())
		);
		painelSaidasLayout.setVerticalGroup(
		painelSaidasLayout.createParallelGroup(GroupLayout.LEADING)
		.add(painelSaidasLayout.createSequentialGroup()
		.add(painelSaidasLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(campoPagamentos, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
		.add(labelPagamentos))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelSaidasLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(campoPagtosExtras, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
		.add(labelPagtosExtras))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelSaidasLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(campoIntervPassivas, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
		.add(labelIntervencoesPassivas))
		.add(painelSaidasLayout.createParallelGroup(GroupLayout.LEADING)
		.add(painelSaidasLayout.createSequentialGroup()
		.add(32, 32, 32)
		.add(painelSaidasLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(campoAnulaReceitas, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
		.add(labelAnulacaoReceitas)))
		.add(painelSaidasLayout.createSequentialGroup()
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelSaidasLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(campoDepositos, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
		.add(labelDepositos))))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelSaidasLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(campoTotalSaidas, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
		.add(labelTotalSaidas))
		.addContainerGap(12, Short.MAX_VALUE))
		);

		labelNumero.setFont(new Font("Dialog", 1, 11));
		labelNumero.setText("Número:");

		// Takes whole numbers only, with no decimal format. Its name is empty here and becomes
		// ID_CAIXA only in the editing constructor.
		campoNumero.setDecimalFormat("");
		campoNumero.setFont(new Font("Dialog", 1, 11));
		campoNumero.setIntegerOnly(true);
		campoNumero.setName("");

		campoData.setFont(new Font("Dialog", 1, 11));
		// The mask is two, two and four digits. The resulting text is what validarData checks and
		// what caixaJaAberto converts with Util.parseSqlDate.
		campoData.setMask("##/##/####");
		campoData.setName("DATA");

		labelAnterior.setFont(new Font("Dialog", 1, 11));
		labelAnterior.setText("Anterior");

		campoSaldoAnteriorCaixa.setFont(new Font("Dialog", 1, 11));
		// The four balance fields are bound to SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO and
		// SALDO_BANCO_ANTERIOR, the columns carregarSaldosAnteriores fills before each insert.
		campoSaldoAnteriorCaixa.setName("SALDO_ANTERIOR");

		campoSaldoAtualCaixa.setFont(new Font("Dialog", 1, 11));
		campoSaldoAtualCaixa.setName("SALDO_ATUAL");

		labelAtual.setFont(new Font("Dialog", 1, 11));
		labelAtual.setText("Atual");

		labelAtualBanco.setFont(new Font("Dialog", 1, 11));
		labelAtualBanco.setText("Atual");

		campoSaldoBanco.setFont(new Font("Dialog", 1, 11));
		campoSaldoBanco.setName("SALDO_BANCO");

		// Both balance headings load the same image from the classpath.
		iconeCaixa.setIcon(new ImageIcon(getClass().getResource("/img/investimento_24.png")));

		labelSaldoCaixa.setFont(new Font("Dialog", 1, 11));
		labelSaldoCaixa.setText("Saldo em caixa");

		labelSaldoBanco.setFont(new Font("Dialog", 1, 11));
		labelSaldoBanco.setText("Saldo em banco");

		iconeBanco.setIcon(new ImageIcon(getClass().getResource("/img/investimento_24.png")));

		campoSaldoBancoAnterior.setFont(new Font("Dialog", 1, 11));
		campoSaldoBancoAnterior.setName("SALDO_BANCO_ANTERIOR");

		labelAnteriorBanco.setFont(new Font("Dialog", 1, 11));
		labelAnteriorBanco.setText("Anterior");

		GroupLayout painelDadosLayout = new GroupLayout(painelDados);
		painelDados.setLayout(painelDadosLayout);
		painelDadosLayout.setHorizontalGroup(
		painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
		.add(painelDadosLayout.createSequentialGroup()
		.addContainerGap()
		.add(painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
		.add(painelDadosLayout.createSequentialGroup()
		.add(labelData)
		.addPreferredGap(LayoutStyle.RELATED)
		.add(campoData, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
		.addPreferredGap(LayoutStyle.RELATED, 355, Short.MAX_VALUE)
		.add(labelNumero)
		.add(31, 31, 31)
		.add(campoNumero, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
		.add(painelDadosLayout.createSequentialGroup()
		.add(painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
		.add(painelEntradas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		.add(painelDadosLayout.createSequentialGroup()
		.add(iconeCaixa)
		.addPreferredGap(LayoutStyle.RELATED)
		.add(labelSaldoCaixa))
		.add(painelDadosLayout.createSequentialGroup()
		.add(painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
		.add(labelAnterior)
		.add(labelAtual))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelDadosLayout.createParallelGroup(GroupLayout.LEADING, false)
		.add(campoSaldoAtualCaixa, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		.add(campoSaldoAnteriorCaixa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
		.add(separadorCaixa, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
		.add(separadorBanco, GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
		.add(painelDadosLayout.createSequentialGroup()
		.add(iconeBanco)
		.addPreferredGap(LayoutStyle.RELATED)
		.add(labelSaldoBanco))
		.add(painelDadosLayout.createSequentialGroup()
		.add(painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
		.add(labelAnteriorBanco)
		.add(labelAtualBanco))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
		.add(campoSaldoBancoAnterior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		.add(campoSaldoBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
		.add(painelSaidas, GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE))))
		.addContainerGap())
		);
		painelDadosLayout.setVerticalGroup(
		painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
		.add(painelDadosLayout.createSequentialGroup()
		.addContainerGap()
		.add(painelDadosLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(labelData)
		.add(campoData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
		.add(labelNumero)
		.add(campoNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
		.add(painelSaidas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		.add(painelEntradas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelDadosLayout.createParallelGroup(GroupLayout.TRAILING, false)
		.add(painelDadosLayout.createSequentialGroup()
		.add(painelDadosLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(iconeCaixa)
		.add(labelSaldoCaixa))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(separadorCaixa, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelDadosLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(labelAnterior)
		.add(campoSaldoAnteriorCaixa, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
		.add(painelDadosLayout.createSequentialGroup()
		.add(painelDadosLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(iconeBanco)
		.add(labelSaldoBanco))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(separadorBanco)
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelDadosLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(campoSaldoBancoAnterior, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
		.add(labelAnteriorBanco))))
		.addPreferredGap(LayoutStyle.RELATED)
		.add(painelDadosLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(labelAtual)
		.add(campoSaldoAtualCaixa, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
		.add(campoSaldoBanco, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
		.add(labelAtualBanco))
		.add(81, 81, 81))
		);

		painelEntradas.getAccessibleContext().setAccessibleName(null);

		painelCentro.add(painelDados, BorderLayout.CENTER);

		add(painelCentro, BorderLayout.CENTER);

		painelBotoes.setBackground(new Color(255, 255, 255));

		separadorBotoes.setBackground(new Color(238, 238, 238));
		separadorBotoes.setForeground(new Color(0, 102, 255));

		botaoSalvarFechar.setBackground(new Color(250, 250, 250));
		botaoSalvarFechar.setFont(new Font("Dialog", 0, 11));
		botaoSalvarFechar.setMnemonic('F');
		botaoSalvarFechar.setText("Salvar & Fechar");
		// Each save button's handler sets salvarENovo and then saves; Cancelar only closes.
		botaoSalvarFechar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				aoSalvarEFechar(evt);
			}
		});

		botaoCancelar.setBackground(new Color(250, 250, 250));
		botaoCancelar.setFont(new Font("Dialog", 0, 11));
		botaoCancelar.setMnemonic('C');
		botaoCancelar.setLabel("Cancelar");
		botaoCancelar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				aoCancelar(evt);
			}
		});

		botaoSalvarNovo.setBackground(new Color(250, 250, 250));
		botaoSalvarNovo.setFont(new Font("Dialog", 0, 11));
		botaoSalvarNovo.setMnemonic('O');
		botaoSalvarNovo.setText("Salvar & Novo");
		botaoSalvarNovo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				aoSalvarENovo(evt);
			}
		});

		linkAjuda.setBackground(new Color(255, 255, 255));
		linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
		linkAjuda.setText("Ajuda");
		linkAjuda.setFont(new Font("Dialog", 0, 11));
		linkAjuda.setName("");
		linkAjuda.setOpaque(false);
		// Any mouse click on the link, not only a button press, runs aoClicarAjuda.
		linkAjuda.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent evt) {
				aoClicarAjuda(evt);
			}
		});

		GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
		painelBotoes.setLayout(painelBotoesLayout);
		painelBotoesLayout.setHorizontalGroup(
		painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
		.add(painelBotoesLayout.createSequentialGroup()
		.addContainerGap()
		.add(botaoSalvarNovo)
		.addPreferredGap(LayoutStyle.RELATED)
		.add(botaoSalvarFechar)
		.addPreferredGap(LayoutStyle.RELATED)
		.add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
		.addPreferredGap(LayoutStyle.RELATED, 235, Short.MAX_VALUE)
		.add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		.addContainerGap())
		.add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE)
		);
		painelBotoesLayout.setVerticalGroup(
		painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
		.add(painelBotoesLayout.createSequentialGroup()
		.add(separadorBotoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		.add(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
		.add(painelBotoesLayout.createSequentialGroup()
		.add(2, 2, 2)
		.add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
		.add(botaoSalvarFechar)
		.add(botaoCancelar)
		.add(botaoSalvarNovo)))
		.add(painelBotoesLayout.createSequentialGroup()
		.addPreferredGap(LayoutStyle.RELATED)
		.add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
		.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		add(painelBotoes, BorderLayout.SOUTH);
	}// </editor-fold>//GEN-END:initComponents

	private void aoGanharFoco(FocusEvent evt) {// GEN-FIRST:event_aoGanharFoco
		// Sends focus straight to the date field, the first value entered for a caixa.
		campoData.requestFocus();
	}// GEN-LAST:event_aoGanharFoco

	private void aoSalvarENovo(ActionEvent evt) {// GEN-FIRST:event_aoSalvarENovo

		// A new caixa is refused when one already exists for the typed date; editing skips this
		// check.
		if (inserindo && caixaJaAberto()) {
			return;
		}
		salvarENovo = true;
		if (salvar()) {
			// After any successful save, including an edit, the cleared form is treated as a new
			// caixa.
			inserindo = true;
		}
	}// GEN-LAST:event_aoSalvarENovo

	private void aoCancelar(ActionEvent evt) {// GEN-FIRST:event_aoCancelar
		fechar();
	}// GEN-LAST:event_aoCancelar

	private void aoSalvarEFechar(ActionEvent evt) {// GEN-FIRST:event_aoSalvarEFechar

		if (inserindo && caixaJaAberto()) {
			return;
		}
		salvarENovo = false;
		// The result is ignored: on success inserir or alterar has already closed the panel, and
		// on failure it has already shown the error.
		salvar();
	}// GEN-LAST:event_aoSalvarEFechar

	private void aoClicarAjuda(MouseEvent evt) {// GEN-FIRST:event_aoClicarAjuda
		// Opens the help page through Util.abrirURL.
		Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Caixas");
	}// GEN-LAST:event_aoClicarAjuda

	private class AcaoEnter extends AbstractAction {

		public void actionPerformed(ActionEvent evt) {
			//empty method
		}
	}

	private class AcaoLimpar extends AbstractAction {

		public void actionPerformed(ActionEvent evt) {
			//empty method
		}
	}

	private class AcaoSalvar extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			// F6 repeats the buttons' open-caixa check but leaves salvarENovo as last set.
			if (inserindo && caixaJaAberto()) {
				return;
			}
			salvar();
		}
	}

	private class AcaoFechar extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			// F5 closes like Cancelar without saving, notifying the callback and pai.
			fechar();
		}
	}

	private class AcaoF4 extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			//empty method
		}
	}

	private class AcaoF3 extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			//empty method
		}
	}
}
