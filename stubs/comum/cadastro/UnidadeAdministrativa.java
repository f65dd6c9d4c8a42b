/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.UnidadeAdministrativa), which
 * can't be had: the administrative units (CONTABIL_UNIDADE of type 'U') of the organ and exercise.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class UnidadeAdministrativa extends BuscaCadastro {

    public UnidadeAdministrativa(Callback callback, String orgao, Acesso acesso, String exercicio) {
        this(callback, orgao, acesso, Integer.parseInt(exercicio.trim()), "Unidades administrativas", "U");
    }

    UnidadeAdministrativa(Callback callback, String orgao, Acesso acesso, int exercicio, String titulo, String tipo) {
        super(acesso, callback, titulo, "CONTABIL_UNIDADE", "ID_UNIDADE");
        coluna("ID_UNIDADE", "Código", 80);
        coluna("NOME", "Nome", 350);
        coluna("ID_PARENTE", "Unidade superior", 110);
        fixo("ID_EXERCICIO", exercicio);
        fixo("ID_ORGAO", orgao);
        fixo("TIPO_UNIDADE", tipo);
        obrigatorio("ID_UNIDADE", "NOME");
    }
}
