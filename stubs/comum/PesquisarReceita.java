/*
 * Replacement for a screen of the program's maker's common module (comum.PesquisarReceita), which
 * can't be had: the consultation of the revenue fichas of the organ and exercise with their
 * balances: forecast, collected (REO/ROA entries) and still to collect.
 */
package comum;

import componente.Acesso;
import componente.Callback;

import comum.cadastro.BuscaCadastro;

public class PesquisarReceita extends BuscaCadastro {

    private static final String ARRECADADO = "COALESCE((SELECT SUM(X.VALOR) FROM CONTABIL_LANCTO_RECEITA X WHERE X.ID_FICHA = FH.ID_FICHA"
            + " AND X.ID_EXERCICIO = FH.ID_EXERCICIO AND X.ID_ORGAO = FH.ID_ORGAO AND X.TIPO IN ('REO', 'ROA')), 0)";

    public PesquisarReceita(Acesso acesso, Callback callback, int exercicio, String orgao) {
        super(acesso, callback, "Consulta de fichas de receita", "CONTABIL_FICHA_RECEITA", "ID_FICHA");
        coluna("ID_FICHA", "Ficha", 60);
        coluna("VL_ORCADA", "Orçada", 110);
        fixo("ID_EXERCICIO", exercicio);
        fixo("ID_ORGAO", orgao);
        setApenasConsulta();
    }

    @Override
    protected String getGridSql() {
        return "SELECT FH.ID_FICHA, FH.VL_ORCADA, " + ARRECADADO + " AS ARRECADADO, COALESCE(FH.VL_ORCADA, 0) - " + ARRECADADO
                + " AS A_ARRECADAR, FH.ID_REGRECEITA, FH.ID_RECURSO, FH.ID_APLICACAO, FH.ID_EXERCICIO, FH.ID_ORGAO FROM CONTABIL_FICHA_RECEITA FH";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[] { "Ficha", "Orçada", "Arrecadado", "A arrecadar", "Receita (reg.)", "Recurso", "Aplicação" };
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[] { 60, 110, 110, 110, 90, 70, 90 };
    }
}
