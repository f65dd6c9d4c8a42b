/*
 * Holds a payment by credor. The identification is created with the object and filled through
 * getIdentificacao, and the payment detail is read through getDetalhePagamento.
 */
package syriria.contascorrentes.xml;

import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of an empenho payment, by credor.
 */
public class PagamentoEmpenho_ extends ContaCorrente {

    private final ContaCorrente.Identificacao identificacao = new ContaCorrente.Identificacao();
    private String detalhePagamento;

    public ContaCorrente.Identificacao getIdentificacao() {
        return identificacao;
    }

    public String getDetalhePagamento() {
        return detalhePagamento;
    }

}
