/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Grupo), which
 * can't be had: the groups of stock items (ESTOQUE_GRUPO).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Grupo extends BuscaCadastro {

    public Grupo(Acesso acesso, Callback callback, boolean estoque, String orgao) {
        super(acesso, callback, "Grupos de estoque", "ESTOQUE_GRUPO", "ID_GRUPO");
        coluna("ID_GRUPO", "Código", 80);
        coluna("NOME", "Nome", 400);
        obrigatorio("ID_GRUPO", "NOME");
    }
}
