/*
 * Keys a cancelled restos a pagar by unit and empenho; the groups are final and filled through
 * their getters. The unit's codigoTribunal is the entry's entity, and the cancellation date stays
 * out of the key.
 */
package syriria.contascorrentes.xml;

import java.util.Date;
import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of a cancelled restos a pagar: unit, empenho, date.
 */
public class CancelamentoRP_ extends ContaCorrente {

    private final ContaCorrente.Entidade unidade = new ContaCorrente.Entidade();
    private final ContaCorrente.Empenho empenho = new ContaCorrente.Empenho();
    private Date dataCancelamento;

    public ContaCorrente.Entidade getUnidade() {
        return unidade;
    }

    public ContaCorrente.Empenho getEmpenho() {
        return empenho;
    }

    public void setDataCancelamento(Date dataCancelamento) {
        this.dataCancelamento = dataCancelamento;
    }
}
