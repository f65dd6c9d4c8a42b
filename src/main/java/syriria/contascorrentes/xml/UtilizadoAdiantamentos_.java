/*
 * Holds an advance that was used. The entity, the empenho and the credor are final nested objects
 * filled through their getters, and a single date is set separately.
 */
package syriria.contascorrentes.xml;

import java.util.Date;
import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of an advance used: unit, empenho, credor, date.
 */
public class UtilizadoAdiantamentos_ extends ContaCorrente {

    private final ContaCorrente.Entidade entidade = new ContaCorrente.Entidade();
    private final ContaCorrente.Empenho empenho = new ContaCorrente.Empenho();
    /**
     * Callers fill the credor in place through getCredor; the reference can't be replaced.
     */
    private final ContaCorrente.Identificacao credor = new ContaCorrente.Identificacao();
    /**
     * Stays null until setData is called.
     */
    private Date data;

    public ContaCorrente.Entidade getEntidade() {
        return entidade;
    }

    public ContaCorrente.Empenho getEmpenho() {
        return empenho;
    }

    public ContaCorrente.Identificacao getCredor() {
        return credor;
    }

    public void setData(Date data) {
        this.data = data;
    }
}
