/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Meta), which
 * can't be had: the expense items/goals of the exercise (CONTABIL_META).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Meta extends BuscaCadastro {

    public Meta(Acesso acesso, Callback callback, int exercicio) {
        super(acesso, callback, "Itens de despesa/Meta", "CONTABIL_META", "ID_META");
        coluna("ID_META", "Código", 80);
        coluna("NOME", "Nome", 400);
        fixo("ID_EXERCICIO", exercicio);
        obrigatorio("NOME");
        automatico("ID_META");
    }
}
