/*
 * Lists the REO receipt bookings of the configured organ, fiscal year and month in a search grid
 * and swaps the grid for an edit form when a row is inserted or changed. Before a row is removed,
 * antesRemover looks up the booking's plan account and fills the lancamento field. After removal,
 * aposRemover reads that field and reverses the accounting in a new transaction. A null field
 * means no reversal is done. Opening the form and removing a row are both refused when the
 * accounting month is closed.
 */
package contabil.restituicao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Connection;
import java.util.Vector;

public class LancamentoReceitaBusca extends ModeloAbstratoBusca {

	private Callback callback;
	private Acesso acesso;
	/**
	 * Filled by antesRemover and read by aposRemover. It is left null when no plan account row is
	 * found, and that null tells aposRemover to skip the reversal.
	 */
	private Contabilizacao.LanctoEscriturar lancamento;

	public LancamentoReceitaBusca(Acesso acesso, Callback callback) {
		super(acesso, "RECEITAS ORÇAMENTÁRIAS");
		this.acesso = acesso;
		this.callback = callback;
		super.setExibirItensParcialmente(true);		
		super.pnlMenuPrincipal.setVisible(false);
		// The grid is filled as soon as the panel is built, so the first view already shows the
		// current month's rows.
		preencherGrid();
	}

	/**
	 * The organ id is quoted through Util.quotarStr, while year and month are appended as bare
	 * numbers. For example, year 2014 and month 3 end in "L.ID_EXERCICIO = 2014 AND EXTRACT(MONTH
	 * FROM L.DATA) = 3".
	 */
	protected String condicoesSqlGrid() {
		return "L.TIPO = 'REO' AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND L.ID_EXERCICIO = " + 
				AccountingDialogs.exercicio + " AND EXTRACT(MONTH FROM L.DATA) = " + AccountingDialogs.PeriodKey.month;
	}
	
	protected void abrirFormulario(final ModeloCadastro.TipoOperacao operacao,
			String[] chave) {
		
		// The closed-month check runs first, so no form is created for a closed period.
		if (estaEncerrado()) return;
		
		if (operacao == ModeloCadastro.TipoOperacao.insercao) {
			// On insertion the form always receives a null key, whatever the caller passed.
			chave = null;
		}

		final LancamentoReceitaForm formulario = new LancamentoReceitaForm(this.acesso, chave);

		// When the form finishes, it is removed, the grid is shown again and then refilled, so
		// saved changes appear.
		formulario.setCallback(new Callback() {

			public void acao() {
				remove(formulario);
				exibirGrid(true);
				preencherGrid();
			}
		});

		// The grid is hidden before the form is added, so the form takes its place in the panel.
		exibirGrid(false);

		add(formulario);
		formulario.setVisible(true);
		formulario.aoExibir();
	}

	protected void inserir() {
		abrirFormulario(ModeloCadastro.TipoOperacao.insercao, null);
	}

	protected void alterar() {
		String[] chave = getChaveSelecao();
		// getChaveSelecao yields null when no row is selected.
		if (chave == null) {
			Util.mensagemInformacao("Selecione um item!");
		} else {
			abrirFormulario(ModeloCadastro.TipoOperacao.alteracao, chave);
		}
	}
	
	protected String getTabela() {
		return "CONTABIL_LANCTO_RECEITA";
	}

	protected String[] getGridColunas() {
		return new String[]{"Id.", "Data", "Ficha", "Descrição", "Conta No.", "Valor"};
	}

	/**
	 * The first six selected columns match getGridColunas. The trailing L.TIPO and L.ID_LANCTO
	 * match the two key names in getChavePrimaria. The receipt join is inner and keyed on F, so
	 * rows without a matching ficha are not listed.
	 */
	protected String getGridSql() {
		return 
			"SELECT L.ID_LANCTO, L.DATA, F.ID_FICHA, R.NOME AS NOME_RECEITA, " + 
			"C.NOME||' '||C.NUMERO, L.VALOR, L.TIPO, L.ID_LANCTO FROM CONTABIL_LANCTO_RECEITA L" + "\n" +
			"LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_EXERCICIO = L.ID_EXERCICIO AND F.ID_ORGAO = L.ID_ORGAO" + "\n" + 
			"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA" + "\n" + 
			"INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO";
	}

	protected int[] getGridColunasTamanho() {
		return new int[]{80, 100, 80, 350, 350, 100};
	}

	protected String[] getFiltrarNomes() {
		return getGridColunas();
	}
	
	
	protected String[] getFiltrarCampos() {
		// These are parallel to the filter names. The "Conta No." filter searches only C.NOME, not
		// the account number.
		return new String[]{"L.ID_LANCTO", "L.DATA", "F.ID_FICHA", "R.NOME", "C.NOME", "L.VALOR"};
	}
	
	protected int[] getFiltrarTipo() {
		return new int[]{4, 91, 4, 12, 12, 2};
	}

	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}
	
	protected String[] getOrdenarCampos() {
		// Id and date sort descending; the other columns use the database default order.
		return new String[]{"L.ID_LANCTO desc", "L.DATA DESC", "F.ID_FICHA", "R.NOME", "C.NOME", "L.VALOR"};
	}

	protected String[] getChavePrimaria() {
		// The order matters: antesRemover reads chave[0] as the type and chave[1] as the booking
		// id.
		return new String[]{"TIPO", "ID_LANCTO"};
	}
	
	/**
	 * Only the closed-month check can veto removal; otherwise true lets it proceed.
	 */
	protected boolean remover(String[] chave) {
		if (estaEncerrado()) return false;
	
		return true;
	}
	
	protected void antesRemover(String[] chave) {
		String sql;
		Vector dados;
		
		// Before 2013 the plan account is matched by building its id: '4' followed by the first 8
		// characters of the parent receipt's ID_RECEITA. From 2013 on, the receipt's own
		// ID_REGPLANO is used. Both branches require a plan row at level 6.
		if (AccountingDialogs.exercicio < 2013) {
			sql = "SELECT LR.DATA, LR.ID_FICHA, LR.VALOR, LR.ID_CONTA, P.ID_REGPLANO FROM CONTABIL_LANCTO_RECEITA LR" + "\n" + 
				"LEFT JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = LR.ID_FICHA AND FR.ID_ORGAO = LR.ID_ORGAO AND FR.ID_EXERCICIO = LR.ID_EXERCICIO" + "\n" +
				"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA" + "\n" +
				"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE" + "\n" +
				"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" + "\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '4' || SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)" + "\n" +
				"WHERE P.NIVEL = 6 AND LR.ID_LANCTO = " + chave[1] + " AND LR.TIPO = " + chave[0];
			
			lancamento = new Contabilizacao.LanctoEscriturar();

			dados = acesso.getMatrizPura(sql);			

			// With no plan row, the built account id is queried only to name it in the alert.
			// lancamento is cleared so that aposRemover does nothing.
			if (dados.size() == 0) {						
				String sqlConta = "SELECT '4' || SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) FROM CONTABIL_LANCTO_RECEITA LR" + "\n" +
					"LEFT JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = LR.ID_FICHA AND FR.ID_ORGAO = LR.ID_ORGAO AND FR.ID_EXERCICIO = LR.ID_EXERCICIO" + "\n" +
					"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA" + "\n" +
					"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE" + "\n" +
					"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" + "\n" +					 
					"WHERE R.NIVEL = 6 AND LR.ID_LANCTO = " + chave[1] + " AND LR.TIPO = " + chave[0];
				
				System.out.println(sqlConta);
				
				Object[] dado = (Object[]) acesso.getMatrizPura(sqlConta).get(0);
				
				Util.mensagemAlerta("Conta '" + dado[0] + "' não existe no plano de contas.");
				
				lancamento = null;
				
				return;
			} 					
		}
		else {
			sql = "SELECT LR.DATA, LR.ID_FICHA, LR.VALOR, LR.ID_CONTA, P.ID_REGPLANO FROM CONTABIL_LANCTO_RECEITA LR" + "\n" + 
				"LEFT JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = LR.ID_FICHA AND FR.ID_ORGAO = LR.ID_ORGAO AND FR.ID_EXERCICIO = LR.ID_EXERCICIO" + "\n" +
				"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA" + "\n" +
				"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE" + "\n" +
				"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" + "\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + "\n" +
				"WHERE P.NIVEL = 6 AND LR.ID_LANCTO = " + chave[1] + " AND LR.TIPO = " + chave[0];

			lancamento = new Contabilizacao.LanctoEscriturar();
			
			dados = acesso.getMatrizPura(sql);			

			// From 2013 on, an empty result clears lancamento in the same way and shows a message
			// about the missing sub-alínea link.
			if (dados.isEmpty()) {						
				Util.mensagemAlerta("Conta de receita não existe no plano de contas ou não foi feito relacionamento com sua sub-alinea.");
				lancamento = null;
				return;
			} 		
		}
		
		// Only the first row is used if the joins return several.
		Object[] dado = (Object[]) dados.get(0);
			
		lancamento.data = Util.parseSqlToBrDate(dado[0]);
		lancamento.id_ficha = Util.extrairInteiro(dado[1]);
		lancamento.valor = Util.extrairDouble(dado[2]);

		lancamento.tipo_evento = "REO";
		lancamento.evento = "REO";

		// The booking id comes from the key, not the query. A non-numeric key throws
		// NumberFormatException.
		lancamento.id_lancto = Integer.parseInt(chave[1]);
		lancamento.id_conta = Util.extrairInteiro(dado[3]);
		lancamento.id_regplano = Util.extrairInteiro(dado[4]);

		// Organ and year come from the current configuration, not from the removed row.
		lancamento.id_orgao = AccountingDialogs.ConfigData.idOrgao;
		lancamento.id_exercicio = AccountingDialogs.exercicio;
	}
	
	/**
	 * Reverses the booking in its own transaction. A missing bank movement is ignored; other booking
	 * failures are rolled back and reported. Commit or close failures surface as RuntimeException.
	 */
	protected void aposRemover(String[] chave) {
		if (lancamento != null) {
			Connection trans = acesso.novaTransacao();
			try {
				// The reversal uses the connection from novaTransacao, not the base class's
				// transaction.
				Contabilizacao.escriturarReceita_remover(trans, lancamento);
			} catch (Contabilizacao.MovimentoBancarioNaoEncontradoException e) {
				/* ignorado */
			} catch (Contabilizacao.ContabilizacaoException e) {
				try {
					trans.rollback();
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
				Util.mensagemAlerta("Não foi possível estornar a contabilização do lançamento: " + e.getMessage());
			} finally {
				try {
					trans.commit();
					trans.close();					
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}		
		}
	}

	/**
	 * Notifies the caller-supplied callback, if one was given, when the search closes.
	 */
	protected void aoFechar() {
		if (callback != null) {
			callback.acao();
		}
	}
	
	/**
	 * Uses the base class's transaction to check the configured month. It shows an alert and
	 * returns true when the month is closed. Both abrirFormulario and remover rely on it.
	 */
	private boolean estaEncerrado() {
		if (Funcao.mesEncerradoContabil(getTransacao(), AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month)) {
			Util.mensagemAlerta("Mês encerrado!");
			return true;
		}
		
		return false;
	}
}
