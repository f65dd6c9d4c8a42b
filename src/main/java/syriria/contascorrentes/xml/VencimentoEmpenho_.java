/*
 * Holds an empenho due date: the entity and the empenho as nested objects filled in place through
 * their getters, plus the due date.
 */
package syriria.contascorrentes.xml;

import java.util.Date;
import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of an empenho due date.
 */
public class VencimentoEmpenho_ extends ContaCorrente {

    private final ContaCorrente.Entidade entidade = new ContaCorrente.Entidade();
    private final ContaCorrente.Empenho empenho = new ContaCorrente.Empenho();
    /**
     * Stays null until setVencimento is called; the Date is stored as given, not copied.
     */
    private Date vencimento;

    public ContaCorrente.Entidade getEntidade() {
        return entidade;
    }

    public ContaCorrente.Empenho getEmpenho() {
        return empenho;
    }

    public void setVencimento(Date vencimento) {
        this.vencimento = vencimento;
    }
}
