/*
 * Lists budget payments of commitment types EMO and SEO. The constructor gives the listing
 * superclass a title, those types, the E.ID_FICHA column and event PGO, then adds the options
 * submenu and fills the grid.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.ModeloCadastro;

/**
 * Pagamentos orçamentários (empenhos EMO/SEO) do órgão, exercício e mês. Incluir e alterar abrem
 * PagamentoCadastro no lugar da listagem; excluir desfaz a contabilização e o movimento bancário.
 */
public class PagamentoOrcamentarioPanel extends PagamentoListagem {

    private Acesso acesso;

    public PagamentoOrcamentarioPanel(Acesso acesso, Callback callback) {
        super(acesso, callback, "Pagamento Orçamentário", "'EMO', 'SEO'", "E.ID_FICHA", "PGO");
        this.acesso = acesso;
        addSubmenu(new PagamentoOpcoesPanel(acesso, this));
        preencherGrid();
    }

    protected ModeloCadastro criarTela(String[] chave, Callback retorno) {
        // The form is always opened with type EMO, even when the chosen row is an SEO payment.
        PagamentoCadastro tela = new PagamentoCadastro(acesso, chave, "EMO");
        tela.setCallback(retorno);
        tela.setContainer(getMenu());
        return tela;
    }
}
