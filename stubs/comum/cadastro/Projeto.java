/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Projeto), which
 * can't be had: the projects/activities of the exercise and organ (CONTABIL_PROJETO).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Projeto extends BuscaCadastro {

    public Projeto(Callback callback, Acesso acesso, int exercicio, String orgao, byte mes) {
        super(acesso, callback, "Projetos/Atividades/Oper. especiais", "CONTABIL_PROJETO", "ID_PROJETO");
        coluna("ID_PROJETO", "Código", 100);
        coluna("NOME", "Nome", 400);
        fixo("ID_EXERCICIO", exercicio);
        fixo("ID_ORGAO", orgao);
        obrigatorio("ID_PROJETO", "NOME");
    }
}
