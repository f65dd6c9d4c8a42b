/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Funcao), which
 * can't be had: the functional classification (função, subfunção) in CONTABIL_FUNCAO.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Funcao extends BuscaCadastro {

    public Funcao(Callback callback, Acesso acesso) {
        super(acesso, callback, "Funcional programático", "CONTABIL_FUNCAO", "ID_REGFUNCAO");
        coluna("ID_FUNCAO", "Código", 120);
        coluna("NOME", "Nome", 400);
        coluna("NIVEL", "Nível", 60);
        obrigatorio("ID_FUNCAO", "NOME");
        automatico("ID_REGFUNCAO");
    }
}
