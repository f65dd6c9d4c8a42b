/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Atividade), which
 * can't be had: the suppliers' activities (FORNECEDOR_ATIVIDADE).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Atividade extends BuscaCadastro {

    public Atividade(Acesso acesso, Callback callback) {
        super(acesso, callback, "Atividades de fornecedores", "FORNECEDOR_ATIVIDADE", "ID_ATIVIDADE");
        coluna("ID_ATIVIDADE", "Código", 80);
        coluna("NOME", "Nome", 400);
        obrigatorio("NOME");
        automatico("ID_ATIVIDADE");
    }
}
