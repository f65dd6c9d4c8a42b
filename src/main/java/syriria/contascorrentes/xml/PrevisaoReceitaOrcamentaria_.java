/*
 * Holds a budgeted revenue entry as a kind and a revenue code.
 */
package syriria.contascorrentes.xml;

import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of the budgeted revenue: kind (1 = revenue code) and revenue code.
 */
public class PrevisaoReceitaOrcamentaria_ extends ContaCorrente {

    /**
     * As a primitive int this defaults to 0, not 1, until setTipo is called.
     */
    private int tipo;
    /**
     * Stays null until setCodigoReceita is called.
     */
    private String codigoReceita;

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getCodigoReceita() {
        return codigoReceita;
    }

    public void setCodigoReceita(String codigoReceita) {
        this.codigoReceita = codigoReceita;
    }
}
