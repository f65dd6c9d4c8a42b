/*
 * Lists extra-budget payments by configuring the shared payment listing with EME/SEE empenhos, the
 * E.ID_EXTRA ficha column and event PGE, and supplies PagamentoExtraForm as the edit screen.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.ModeloCadastro;

/**
 * Pagamentos extra-orçamentários (empenhos EME/SEE) do órgão, exercício e mês. Incluir e alterar
 * abrem PagamentoExtraForm no lugar da listagem; excluir desfaz a contabilização e o movimento
 * bancário.
 */
public class PagamentoExtraOrcamentarioPanel extends PagamentoListagem {

    private Acesso acesso;

    public PagamentoExtraOrcamentarioPanel(Acesso acesso, Callback callback) {
        super(acesso, callback, "Pagamento Extra-Orçamentário", "'EME', 'SEE'", "E.ID_EXTRA", "PGE");
        this.acesso = acesso;
        // Filled at construction, after the subclass fields are set.
        preencherGrid();
    }

    protected ModeloCadastro criarTela(String[] chave, Callback retorno) {
        // The form is given the listing's menu, so its panel appears there while the form is open.
        PagamentoExtraForm tela = new PagamentoExtraForm(acesso, chave);
        tela.setCallback(retorno);
        tela.mostrarEm(getMenu());
        return tela;
    }
}
