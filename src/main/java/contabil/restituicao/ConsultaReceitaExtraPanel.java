/*
 * Read-only browse of extra-budget revenue entries and their annulments for the current órgão and
 * exercício, every month included. The base search class builds the grid from getGridSql plus
 * condicoesSqlGrid, and the parallel arrays below give the filter and sort columns, position by
 * position. Choosing Consultar opens the entry form inside this panel and hides the grid until the
 * form's callback removes it again. Closing the panel hands control back through the callback
 * given at construction.
 */
package contabil.restituicao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

/**
 * Query of the extra-budget revenue entries of the exercício (CONTABIL_LANCTO_RECEITA, TIPO 'REE'
 * and their annulments 'REA'), every month. Nothing is inserted or deleted here; Alterar shows
 * the selected entry.
 */
public class ConsultaReceitaExtraPanel extends ModeloAbstratoBusca {

	private Acesso acesso;
	private Callback callback;

	/**
	 * Inclusion and deletion are hidden and alterar is relabelled, so showing an entry is the only
	 * action left; the grid is filled at once.
	 */
	public ConsultaReceitaExtraPanel(Callback callback, Acesso acesso) {
		super(acesso, "CONSULTA DE RECEITAS EXTRA-ORÇAMENTÁRIAS");
		this.acesso = acesso;
		this.callback = callback;
		lblIncluir.setVisible(false);
		lblExcluir.setVisible(false);
		lblAlterar.setText("Consultar");
		preencherGrid();
	}

	protected String condicoesSqlGrid() {
		// Unlike the entry panel there is no month filter, so all months of the exercício are
		// listed; the órgão is quoted as text and the exercício is appended as a number.
		return "L.TIPO IN ('REE', 'REA') AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND L.ID_EXERCICIO = "
				+ AccountingDialogs.exercicio;
	}

	protected void inserir() {
	}

	protected void alterar() {
		// The key follows getChavePrimaria, {TIPO, ID_LANCTO}; null means no row is selected.
		String[] chave = getChaveSelecao();
		if (chave == null) {
			Util.mensagemInformacao("Selecione um item!");
			return;
		}
		final LancamentoReceitaExtraPanel.Formulario formulario = new LancamentoReceitaExtraPanel.Formulario(acesso, chave);
		// The grid is hidden before the form is added so that only the form shows; the callback
		// undoes both steps.
		formulario.setCallback(new Callback() {
			public void acao() {
				remove(formulario);
				exibirGrid(true);
			}
		});
		exibirGrid(false);
		add(formulario);
		formulario.setVisible(true);
	}

	protected String getTabela() {
		return "CONTABIL_LANCTO_RECEITA";
	}

	protected String[] getGridColunas() {
		return new String[]{"Id.", "Tipo", "Data", "Ficha", "Descrição", "Conta No.", "Valor"};
	}

	protected String getGridSql() {
		return "SELECT L.ID_LANCTO, L.TIPO, L.DATA, L.ID_EXTRA, F.NOME, C.NOME||' '||C.NUMERO, L.VALOR FROM CONTABIL_LANCTO_RECEITA L\n"
				+ "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = L.ID_EXTRA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO AND F.TIPO_FICHA = L.TIPO_FICHA\n"
				+ "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO";
	}

	protected int[] getGridColunasTamanho() {
		return new int[]{80, 50, 100, 80, 350, 300, 100};
	}

	protected String[] getFiltrarNomes() {
		return getGridColunas();
	}

	protected String[] getFiltrarCampos() {
		return new String[]{"L.ID_LANCTO", "L.TIPO", "L.DATA", "L.ID_EXTRA", "F.NOME", "C.NOME", "L.VALOR"};
	}

	protected int[] getFiltrarTipo() {
		// JDBC codes from java.sql.Types, one per filter column: 4 INTEGER, 12 VARCHAR, 91 DATE, 2
		// NUMERIC.
		return new int[]{4, 12, 91, 4, 12, 12, 2};
	}

	protected String[] getOrdenarNomes() {
		return getGridColunas();
	}

	protected String[] getOrdenarCampos() {
		// Id and date sort newest first.
		return new String[]{"L.ID_LANCTO DESC", "L.TIPO", "L.DATA DESC", "L.ID_EXTRA", "F.NOME", "C.NOME", "L.VALOR"};
	}

	protected String[] getChavePrimaria() {
		return new String[]{"TIPO", "ID_LANCTO"};
	}

	protected boolean remover(String[] chave) {
		// Always false, so no row is ever removed from this panel.
		return false;
	}

	protected void aoFechar() {
		// With a null callback, closing notifies no one.
		if (callback != null) {
			callback.acao();
		}
	}
}
