package syriria.contascorrentes.xml;

import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of an empenho annulment, by credor.
 */
public class AnulacaoEmpenho_ extends ContaCorrente {

    private final ContaCorrente.Identificacao identificacao = new ContaCorrente.Identificacao();

    public ContaCorrente.Identificacao getIdentificacao() {
        return identificacao;
    }
}
