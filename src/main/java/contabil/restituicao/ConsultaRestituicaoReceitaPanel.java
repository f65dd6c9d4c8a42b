/*
 * Read-only restitution grid that hides inclusion and deletion and lists every month of the
 * current órgão and exercício, filtering on the alias R.
 */
package contabil.restituicao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.AccountingDialogs;

/**
 * Query of the revenue restitutions of the exercício, every month: the restitution grid without
 * insertion or deletion.
 */
public class ConsultaRestituicaoReceitaPanel extends RestituicaoBusca {

	public ConsultaRestituicaoReceitaPanel(Callback callback, Acesso acesso) {
		super(acesso, callback);
		lblIncluir.setVisible(false);
		lblExcluir.setVisible(false);
	}

	@Override
	protected String condicoesSqlGrid() {
		return "R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND R.ID_EXERCICIO = " + AccountingDialogs.exercicio;
	}

	@Override
	protected boolean remover(String[] chavePrimaria) {
		return false;
	}
}
