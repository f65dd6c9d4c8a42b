/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Desdobrasub),
 * which can't be had: the breakdowns of the sub-elements (CONTABIL_DESPESA rows of level 7).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Desdobrasub extends Despesa {

    public Desdobrasub(Callback callback, Acesso acesso, String codigoPlano, int exercicio) {
        super(callback, acesso, "Desdobramento do sub-elemento", exercicio, 7);
    }
}
