/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.Contrato), which
 * can't be had: the contracts and amendments of the organ (CONTABIL_CONTRATO).
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class Contrato extends BuscaCadastro {

    public Contrato(Acesso acesso, Callback callback, String orgao, String configContrato, String usuario, int exercicio) {
        super(acesso, callback, "Contratos e aditivos", "CONTABIL_CONTRATO", "ID_CONTRATO");
        coluna("ID_CONTRATO", "Contrato", 100);
        coluna("ID_FORNECEDOR", "Fornecedor", 80);
        coluna("DT_INICIO", "Início", 90);
        coluna("DT_TERMINO", "Término", 90);
        coluna("VALOR", "Valor", 110);
        fixo("ID_ORGAO", orgao);
        obrigatorio("ID_CONTRATO", "ID_FORNECEDOR", "DT_INICIO", "VALOR");
    }
}
