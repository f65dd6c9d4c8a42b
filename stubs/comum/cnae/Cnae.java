/*
 * Replacement for a screen of the program's maker's common module (comum.cnae.Cnae), which
 * can't be had: the national classification of economic activities (CNAE).
 */
package comum.cnae;

import componente.Acesso;
import componente.Callback;

import comum.cadastro.BuscaCadastro;

public class Cnae extends BuscaCadastro {

    public Cnae(Acesso acesso, Callback callback) {
        super(acesso, callback, "CNAE", "CNAE", "ID_CNAE");
        coluna("ID_CNAE", "Código", 90);
        coluna("NOME", "Descrição", 450);
        obrigatorio("ID_CNAE", "NOME");
    }
}
