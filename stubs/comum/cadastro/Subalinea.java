/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Subalinea), which
 * can't be had: the revenue sub-items (CONTABIL_RECEITA rows of level 5) of the exercise.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Subalinea extends BuscaCadastro {

    public Subalinea(Callback callback, Acesso acesso, String codigoPlano, String orgao, int exercicio) {
        super(acesso, callback, "Sub-alínea da receita", "CONTABIL_RECEITA", "ID_REGRECEITA");
        coluna("ID_RECEITA", "Código", 120);
        coluna("NOME", "Nome", 400);
        coluna("ID_PARENTE", "Alínea (reg.)", 90);
        fixo("ID_EXERCICIO", exercicio);
        fixo("NIVEL", 5);
        obrigatorio("ID_RECEITA", "NOME", "ID_PARENTE");
        automatico("ID_REGRECEITA");
    }
}
