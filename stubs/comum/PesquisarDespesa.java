/*
 * Replacement for a screen of the program's maker's common module (comum.PesquisarDespesa), which
 * can't be had: the consultation of the expense fichas of the organ and exercise with their
 * allocation balances: budget, additional credits, commitments (EMO/EOA), active reservations and
 * the free balance.
 */
package comum;

import componente.Acesso;
import componente.Callback;

import comum.cadastro.BuscaCadastro;

public class PesquisarDespesa extends BuscaCadastro {

    private static final String LIGACAO = ".ID_FICHA = FH.ID_FICHA AND X.ID_EXERCICIO = FH.ID_EXERCICIO AND X.ID_ORGAO = FH.ID_ORGAO";
    private static final String CREDITOS = "COALESCE((SELECT SUM(X.VALOR) FROM CONTABIL_CREDITO X WHERE X" + LIGACAO + "), 0)";
    private static final String EMPENHADO = "COALESCE((SELECT SUM(X.VALOR) FROM CONTABIL_EMPENHO X WHERE X" + LIGACAO
            + " AND X.TIPO_DESPESA IN ('EMO', 'EOA')), 0)";
    private static final String RESERVADO = "COALESCE((SELECT SUM(X.VALOR) FROM CONTABIL_RESERVA X WHERE X" + LIGACAO + " AND X.ATIVO = 'S'), 0)";

    /** The balance columns of a ficha FH of CONTABIL_FICHA_DESPESA (the FROM is the caller's). */
    public static final String SALDO = "SELECT FH.ID_FICHA, FH.VL_ORCADA, " + CREDITOS + " AS CREDITOS, " + EMPENHADO + " AS EMPENHADO, "
            + RESERVADO + " AS RESERVADO, COALESCE(FH.VL_ORCADA, 0) + " + CREDITOS + " - " + EMPENHADO + " - " + RESERVADO + " AS SALDO";

    public PesquisarDespesa(Acesso acesso, Callback callback, int exercicio, String orgao) {
        super(acesso, callback, "Consulta de fichas de despesa", "CONTABIL_FICHA_DESPESA", "ID_FICHA");
        coluna("ID_FICHA", "Ficha", 60);
        coluna("VL_ORCADA", "Orçada", 110);
        fixo("ID_EXERCICIO", exercicio);
        fixo("ID_ORGAO", orgao);
        setApenasConsulta();
    }

    @Override
    protected String getGridSql() {
        return SALDO + ", FH.ID_UNIDADE, FH.ID_PROJETO, FH.ID_RECURSO, FH.ID_APLICACAO, FH.ID_EXERCICIO, FH.ID_ORGAO FROM CONTABIL_FICHA_DESPESA FH";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[] { "Ficha", "Orçada", "Créditos", "Empenhado", "Reservado", "Saldo", "Unidade", "Projeto", "Recurso", "Aplicação" };
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[] { 60, 110, 110, 110, 110, 110, 70, 80, 70, 90 };
    }
}
