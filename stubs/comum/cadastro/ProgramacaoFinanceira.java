/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.ProgramacaoFinanceira), which
 * can't be had: the financial programming: of the expense, the monthly quotas of the fichas (CONTABIL_COTA_MENSAL); of the revenue, the changes of its monthly forecast (CONTABIL_PREVISAO_RECEITA, ESPECIE 1).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class ProgramacaoFinanceira extends PlanejamentoMensal {

    public ProgramacaoFinanceira(Acesso acesso, Callback callback, boolean despesa, int exercicio, String orgao) {
        super(acesso, callback, despesa ? "Programação financeira da despesa" : "Programação financeira da receita", exercicio, orgao,
                despesa ? "CONTABIL_FICHA_DESPESA" : "CONTABIL_FICHA_RECEITA", despesa ? "CONTABIL_COTA_MENSAL" : "CONTABIL_PREVISAO_RECEITA",
                despesa ? null : Integer.valueOf(1), false);
    }
}
