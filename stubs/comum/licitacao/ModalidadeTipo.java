/*
 * Replacement for a screen of the program's maker's common module (comum.licitacao.ModalidadeTipo), which
 * can't be had: the purposes (finalidades) of the bidding modalities of the organ (LICITACAO_MODALIDADE_TIPO).
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;

import comum.cadastro.BuscaCadastro;

public class ModalidadeTipo extends BuscaCadastro {

    public ModalidadeTipo(Acesso acesso, Callback callback, String usuario, String modulo, boolean permiteEdicao) {
        super(acesso, callback, "Finalidade", "LICITACAO_MODALIDADE_TIPO", "ID_TIPO");
        coluna("ID_TIPO", "Código", 70);
        coluna("ID_MODALIDADE", "Modalidade", 80);
        coluna("NOME", "Nome", 400);
        obrigatorio("ID_MODALIDADE", "NOME");
        automatico("ID_TIPO");
        if (!permiteEdicao) {
            setApenasConsulta();
        }
    }
}
