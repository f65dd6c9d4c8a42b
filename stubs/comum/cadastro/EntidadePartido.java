/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.EntidadePartido), which
 * can't be had: the entities and political parties of the organ (CONTABIL_ENTIDADE_PARTIDO).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class EntidadePartido extends BuscaCadastro {

    public EntidadePartido(Acesso acesso, Callback callback, int exercicio, String orgao) {
        super(acesso, callback, "Entidade/Partido político", "CONTABIL_ENTIDADE_PARTIDO", "ID_ENTIDADE");
        coluna("ID_ENTIDADE", "Código", 80);
        coluna("NOME", "Nome", 350);
        coluna("CNPJ", "CNPJ", 150);
        fixo("ID_ORGAO", orgao);
        obrigatorio("NOME");
        automatico("ID_ENTIDADE");
    }
}
