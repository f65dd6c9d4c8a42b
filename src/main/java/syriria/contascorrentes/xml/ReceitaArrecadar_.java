/*
 * Holds a revenue to collect, keyed by its revenue identification string.
 */
package syriria.contascorrentes.xml;

import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of the revenue to collect, by revenue.
 */
public class ReceitaArrecadar_ extends ContaCorrente {

    private String identificacaoReceita;

    public String getIdentificacaoReceita() {
        return identificacaoReceita;
    }

}
