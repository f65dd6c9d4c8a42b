/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.UnidadeExecutora), which
 * can't be had: the executing units (CONTABIL_UNIDADE of type 'E', under an administrative unit).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class UnidadeExecutora extends UnidadeAdministrativa {

    public UnidadeExecutora(Callback callback, String orgao, Acesso acesso, int exercicio) {
        super(callback, orgao, acesso, exercicio, "Unidades executoras", "E");
        obrigatorio("ID_PARENTE");
    }
}
