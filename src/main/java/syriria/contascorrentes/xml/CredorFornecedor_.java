/*
 * Keys a credor by its document alone; with no unit or court field its entity is always 0.
 */
package syriria.contascorrentes.xml;

import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of a credor (supplier) by its document.
 */
public class CredorFornecedor_ extends ContaCorrente {

    private final ContaCorrente.Identificacao identificacao = new ContaCorrente.Identificacao();

    public ContaCorrente.Identificacao getIdentificacao() {
        return identificacao;
    }
}
