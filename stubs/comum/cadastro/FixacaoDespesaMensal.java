/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.FixacaoDespesaMensal), which
 * can't be had: the changes of the monthly expense schedule (CONTABIL_PREVISAO_DESPESA, ESPECIE 1, dated).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class FixacaoDespesaMensal extends PlanejamentoMensal {

    public FixacaoDespesaMensal(Callback callback, Acesso acesso, boolean despesaMensal, String orgao, int exercicio, String usuario, String empresa) {
        super(acesso, callback, "Alteração do cronograma da despesa", exercicio, orgao, "CONTABIL_FICHA_DESPESA", "CONTABIL_PREVISAO_DESPESA", 1, true);
    }
}
