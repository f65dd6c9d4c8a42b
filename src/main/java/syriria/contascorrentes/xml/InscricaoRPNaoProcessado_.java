/*
 * Holds an unprocessed restos a pagar inscription: the unit and the empenho, both created with the
 * object and filled in place through their getters, plus the inscription date.
 */
package syriria.contascorrentes.xml;

import java.util.Date;
import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of an unprocessed restos a pagar inscription.
 */
public class InscricaoRPNaoProcessado_ extends ContaCorrente {

    private final ContaCorrente.Entidade unidade = new ContaCorrente.Entidade();
    private final ContaCorrente.Empenho empenho = new ContaCorrente.Empenho();
    /**
     * Stays null until setDataInscricao is called; the caller's Date object is kept, not copied.
     */
    private Date dataInscricao;

    public ContaCorrente.Entidade getUnidade() {
        return unidade;
    }

    public ContaCorrente.Empenho getEmpenho() {
        return empenho;
    }

    public void setDataInscricao(Date dataInscricao) {
        this.dataInscricao = dataInscricao;
    }
}
