/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.FixacaoDespesaGeral), which
 * can't be had: the initial monthly schedule of the expense fichas (CONTABIL_PREVISAO_DESPESA, ESPECIE 0).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class FixacaoDespesaGeral extends PlanejamentoMensal {

    public FixacaoDespesaGeral(Callback callback, Acesso acesso, int exercicio, String orgao) {
        super(acesso, callback, "Cronograma inicial da despesa", exercicio, orgao, "CONTABIL_FICHA_DESPESA", "CONTABIL_PREVISAO_DESPESA", 0, false);
    }
}
