/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Subelemento),
 * which can't be had: the expense sub-elements (CONTABIL_DESPESA rows of level 6) of the exercise.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Subelemento extends Despesa {

    public Subelemento(Callback callback, Acesso acesso, String codigoPlano, Integer exercicio) {
        super(callback, acesso, "Sub-elemento", exercicio, 6);
    }
}
