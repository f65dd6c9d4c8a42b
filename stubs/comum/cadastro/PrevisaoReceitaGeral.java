/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.PrevisaoReceitaGeral), which
 * can't be had: the initial monthly forecast of the revenue fichas (CONTABIL_PREVISAO_RECEITA, ESPECIE 0).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class PrevisaoReceitaGeral extends PlanejamentoMensal {

    public PrevisaoReceitaGeral(Callback callback, Acesso acesso, int exercicio, String orgao) {
        super(acesso, callback, "Previsão inicial da receita", exercicio, orgao, "CONTABIL_FICHA_RECEITA", "CONTABIL_PREVISAO_RECEITA", 0, false);
    }
}
