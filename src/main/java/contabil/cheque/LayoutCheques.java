/*
 * Lists the cheque print layouts of the current órgão. For inserting or editing, it swaps the grid
 * for a CadastroLayoutCheque form; when that form closes, its callback removes it, brings the grid
 * back and reloads it so the change shows.
 */
package contabil.cheque;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

/**
 * Grid of the cheque print layouts of the órgão (CONTABIL_CHEQUE_LAYOUT). Inserting or editing
 * opens CadastroLayoutCheque in place of the grid.
 */
public class LayoutCheques extends ModeloAbstratoBusca {

	private Acesso acesso;
	private Callback callback;

	public LayoutCheques(Acesso acesso, Callback callback) {
		super(acesso, "LAYOUTS DE CHEQUES");
		this.acesso = acesso;
		this.callback = callback;
		preencherGrid();
	}

	private void abrirFormulario(String[] chave) {
		// A null chave opens an empty form for a new layout; otherwise the key of the selected row
		// is edited.
		final CadastroLayoutCheque formulario = new CadastroLayoutCheque(acesso, chave);
		formulario.setCallbackFechar(new Callback() {
			public void acao() {
				remove(formulario);
				exibirGrid(true);
				preencherGrid();
			}
		});
		// The grid is hidden before the form is added, so only one of them shows at a time.
		exibirGrid(false);
		add(formulario);
		formulario.setVisible(true);
	}

	protected void inserir() {
		abrirFormulario(null);
	}

	protected void alterar() {
		String[] chave = getChaveSelecao();
		if (chave == null) {
			Util.mensagemInformacao("Selecione um item!");
		} else {
			abrirFormulario(chave);
		}
	}

	protected String condicoesSqlGrid() {
		return "L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
	}

	protected String getTabela() {
		return "CONTABIL_CHEQUE_LAYOUT";
	}

	protected String[] getGridColunas() {
		return new String[]{"Cód.", "Nome", "Banco"};
	}

	protected String getGridSql() {
		// L.ID_ORGAO is selected after the three displayed columns; together with L.ID_LAYOUT it
		// forms the key named in getChavePrimaria.
		return "SELECT L.ID_LAYOUT, L.NOME, B.NOME, L.ID_ORGAO FROM CONTABIL_CHEQUE_LAYOUT L\n"
				+ "LEFT JOIN CONTABIL_BANCO B ON B.ID_BANCO = L.ID_BANCO";
	}

	protected int[] getGridColunasTamanho() {
		return new int[]{80, 400, 300};
	}

	protected String[] getFiltrarNomes() {
		return getGridColunas();
	}

	protected String[] getFiltrarCampos() {
		return new String[]{"L.ID_LAYOUT", "L.NOME", "B.NOME"};
	}

	protected int[] getFiltrarTipo() {
		// The codes are java.sql.Types values: 4 is INTEGER for the code, and 12 is VARCHAR for
		// the two names.
		return new int[]{4, 12, 12};
	}

	protected String[] getOrdenarNomes() {
		return getGridColunas();
	}

	protected String[] getOrdenarCampos() {
		return new String[]{"L.ID_LAYOUT", "L.NOME", "B.NOME"};
	}

	protected String[] getChavePrimaria() {
		return new String[]{"ID_LAYOUT", "ID_ORGAO"};
	}

	protected boolean remover(String[] chave) {
		return true;
	}

	protected void aoFechar() {
		// The callback is optional; without one, closing does nothing more.
		if (callback != null) {
			callback.acao();
		}
	}
}
