/*
 * Holds a convênio received. The convênio and the identification of the other party are final
 * nested objects that callers fill in place, and the tribunal code and receipt date are set
 * directly.
 */
package syriria.contascorrentes.xml;

import java.util.Date;
import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of a convênio received.
 */
public class RecebimentoConvenios_ extends ContaCorrente {

    /**
     * Reads 0 until setTribunal is called.
     */
    private int tribunal;
    private final ContaCorrente.Convenio convenio = new ContaCorrente.Convenio();
    private final ContaCorrente.Identificacao identificacao = new ContaCorrente.Identificacao();
    /**
     * Stays null until setDataRecebimento is called; the caller's Date object is kept, not copied.
     */
    private Date dataRecebimento;

    public void setTribunal(int tribunal) {
        this.tribunal = tribunal;
    }

    public ContaCorrente.Convenio getConvenio() {
        return convenio;
    }

    public ContaCorrente.Identificacao getIdentificacao() {
        return identificacao;
    }

    public void setDataRecebimento(Date dataRecebimento) {
        this.dataRecebimento = dataRecebimento;
    }
}
