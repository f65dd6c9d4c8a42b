/*
 * Opens the payment with the given ID_PAGTO as an EMO-typed PagamentoCadastro; carregar switches
 * it to view-only.
 */
package contabil.pagamento;

import componente.Acesso;

/**
 * Consulta de um pagamento orçamentário (chave: ID_PAGTO), só para leitura.
 */
public class DetalhePagamento extends PagamentoCadastro {

    public DetalhePagamento(Acesso acesso, String[] chave) {
        super(acesso, chave, "EMO");
    }

    /** Mostra o pagamento da chave, sem edição. */
    public void carregar() {
        somenteConsulta();
    }
}
