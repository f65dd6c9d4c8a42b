/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Estoque), which
 * can't be had: the stocks (warehouses) of the organ (ESTOQUE).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Estoque extends BuscaCadastro {

    public Estoque(Acesso acesso, Callback callback, String orgao) {
        super(acesso, callback, "Estoque", "ESTOQUE", "ID_ESTOQUE");
        coluna("ID_ESTOQUE", "Código", 80);
        coluna("NOME", "Nome", 400);
        fixo("ID_ORGAO", orgao);
        obrigatorio("NOME");
        automatico("ID_ESTOQUE");
    }
}
