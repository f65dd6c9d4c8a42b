/*
 * Replacement for a screen of the program's maker's common module (comum.licitacao.Comissao), which
 * can't be had: the judging committees of the biddings (LICITACAO_COMISSAO).
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;

import comum.cadastro.BuscaCadastro;

public class Comissao extends BuscaCadastro {

    public Comissao(Acesso acesso, Callback callback, String usuario, String modulo, boolean permiteEdicao) {
        super(acesso, callback, "Comissão julgadora", "LICITACAO_COMISSAO", "ID_COMISSAO");
        coluna("ID_COMISSAO", "Código", 70);
        coluna("NOME", "Nome", 300);
        coluna("PRESIDENTE", "Presidente", 200);
        coluna("PORTARIA", "Portaria", 100);
        obrigatorio("NOME", "PRESIDENTE");
        automatico("ID_COMISSAO");
        if (!permiteEdicao) {
            setApenasConsulta();
        }
    }
}
