/*
 * Holds an empenho liquidation. The entity, the empenho and the identification are final nested
 * objects that callers fill through the getters, and the liquidation date is set separately.
 */
package syriria.contascorrentes.xml;

import java.util.Date;
import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of an empenho liquidation.
 */
public class LiquidacaoEmpenho_ extends ContaCorrente {

    private final ContaCorrente.Entidade entidade = new ContaCorrente.Entidade();
    private final ContaCorrente.Empenho empenho = new ContaCorrente.Empenho();
    /**
     * Because this field is final, setting the credor means filling the instance returned by
     * getIdentificacao, never swapping it for another object.
     */
    private final ContaCorrente.Identificacao identificacao = new ContaCorrente.Identificacao();
    private Date dataLiquidacao;

    public ContaCorrente.Entidade getEntidade() {
        return entidade;
    }

    public ContaCorrente.Empenho getEmpenho() {
        return empenho;
    }

    public ContaCorrente.Identificacao getIdentificacao() {
        return identificacao;
    }

    public void setDataLiquidacao(Date dataLiquidacao) {
        this.dataLiquidacao = dataLiquidacao;
    }
}
