/*
 * Works like DetalhePagamento, but the tipo is chosen by the caller; iniciar switches the form to
 * view-only.
 */
package contabil.pagamento;

import componente.Acesso;

/**
 * Consulta de um pagamento de restos a pagar (chave: ID_PAGTO), só para leitura.
 */
public class DetalheRestoPagar extends PagamentoCadastro {

    public DetalheRestoPagar(Acesso acesso, String[] chave, String tipo) {
        super(acesso, chave, tipo);
    }

    /** Mostra o pagamento da chave, sem edição. */
    public void iniciar() {
        somenteConsulta();
    }
}
