/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.OrgaoPublico), which
 * can't be had: the public organs (CONTABIL_ORGAO).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class OrgaoPublico extends BuscaCadastro {

    public OrgaoPublico(Callback callback, Acesso acesso) {
        super(acesso, callback, "Órgãos públicos", "CONTABIL_ORGAO", "ID_ORGAO");
        coluna("ID_ORGAO", "Código", 80);
        coluna("NOME", "Nome", 350);
        coluna("CIDADE", "Cidade", 200);
        obrigatorio("ID_ORGAO", "NOME");
    }
}
