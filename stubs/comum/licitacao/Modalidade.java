/*
 * Replacement for a screen of the program's maker's common module (comum.licitacao.Modalidade), which
 * can't be had: the bidding modalities (LICITACAO_MODALIDADE).
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;

import comum.cadastro.BuscaCadastro;

public class Modalidade extends BuscaCadastro {

    public Modalidade(Callback callback, Acesso acesso) {
        super(acesso, callback, "Tipos de modalidade", "LICITACAO_MODALIDADE", "ID_MODALIDADE");
        coluna("ID_MODALIDADE", "Código", 70);
        coluna("NOME", "Nome", 400);
        obrigatorio("NOME");
        automatico("ID_MODALIDADE");
    }
}
