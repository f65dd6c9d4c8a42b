/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.ContratoPrazo), which
 * can't be had: the terms of the organ's contracts: the contracts of CONTABIL_CONTRATO, whose start and end dates are changed here.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

public class ContratoPrazo extends BuscaCadastro {

    public ContratoPrazo(Acesso acesso, Callback callback, String orgao) {
        super(acesso, callback, "Prazo de contrato", "CONTABIL_CONTRATO", "ID_CONTRATO");
        coluna("ID_CONTRATO", "Contrato", 100);
        coluna("DT_INICIO", "Início", 90);
        coluna("DT_TERMINO", "Término", 90);
        fixo("ID_ORGAO", orgao);
        ocultar("ID_FICHA_VARIACAO", "ID_FORNECEDOR", "ID_PARENTE", "ID_SEQUENCIAL", "VALOR");
        obrigatorio("DT_INICIO", "DT_TERMINO");
        lblIncluir.setVisible(false);
        lblExcluir.setVisible(false);
    }
}
