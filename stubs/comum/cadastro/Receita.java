/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Receita), which
 * can't be had: the budget revenue classification of the exercise (CONTABIL_RECEITA, every level).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Receita extends BuscaCadastro {

    public Receita(Callback callback, Acesso acesso, boolean permiteEdicao, int exercicio) {
        super(acesso, callback, "Receita orçamentária", "CONTABIL_RECEITA", "ID_REGRECEITA");
        coluna("ID_RECEITA", "Código", 120);
        coluna("NOME", "Nome", 400);
        coluna("NIVEL", "Nível", 60);
        fixo("ID_EXERCICIO", exercicio);
        obrigatorio("ID_RECEITA", "NOME", "NIVEL");
        automatico("ID_REGRECEITA");
        if (!permiteEdicao) {
            setApenasConsulta();
        }
    }
}
