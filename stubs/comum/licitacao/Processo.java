/*
 * Replacement for a screen of the program's maker's common module (comum.licitacao.Processo), which
 * can't be had: the bidding processes of the organ (LICITACAO_PROCESSO), each of a modality.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;

import comum.cadastro.BuscaCadastro;

public class Processo extends BuscaCadastro {

    public Processo(Acesso acesso, Callback callback, String usuario, String modulo, boolean permiteEdicao, String orgao, int exercicio, String filtro) {
        super(acesso, callback, "Processo", "LICITACAO_PROCESSO", "ID_PROCESSO");
        coluna("ID_PROCESSO", "Processo", 120);
        coluna("ID_MODALIDADE", "Modalidade", 80);
        fixo("ID_ORGAO", orgao);
        obrigatorio("ID_PROCESSO", "ID_MODALIDADE");
        if (!permiteEdicao) {
            setApenasConsulta();
        }
    }
}
