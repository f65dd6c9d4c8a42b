/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.FonteRecurso),
 * which can't be had: the sources of funds (CONTABIL_RECURSO rows of level 0).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class FonteRecurso extends BuscaCadastro {

    public FonteRecurso(Acesso acesso, Callback callback, String orgao, int exercicio, String codigoPlano, int periodo) {
        super(acesso, callback, "Fontes de recursos", "CONTABIL_RECURSO", "ID_RECURSO");
        coluna("ID_RECURSO", "Código", 100);
        coluna("NOME", "Nome", 400);
        fixo("NIVEL", 0);
        obrigatorio("ID_RECURSO", "NOME");
    }
}
