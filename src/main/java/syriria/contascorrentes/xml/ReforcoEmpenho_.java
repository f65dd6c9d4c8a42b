/*
 * Holds an empenho reinforcement: the body and the empenho as nested objects filled through their
 * getters, plus the empenho date.
 */
package syriria.contascorrentes.xml;

import java.util.Date;
import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of an empenho reinforcement.
 */
public class ReforcoEmpenho_ extends ContaCorrente {

    private final ContaCorrente.Entidade orgao = new ContaCorrente.Entidade();
    private final ContaCorrente.Empenho empenho = new ContaCorrente.Empenho();
    /**
     * Stays null until setDataEmpenho is called; the caller's Date object is stored as given.
     */
    private Date dataEmpenho;

    public ContaCorrente.Entidade getOrgao() {
        return orgao;
    }

    public ContaCorrente.Empenho getEmpenho() {
        return empenho;
    }

    public void setDataEmpenho(Date dataEmpenho) {
        this.dataEmpenho = dataEmpenho;
    }
}
