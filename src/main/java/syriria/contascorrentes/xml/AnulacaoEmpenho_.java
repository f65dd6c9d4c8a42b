/*
 * Keys an empenho annulment by the credor's document and the empenho's year, number and exercicio.
 * dataGeracao and the empenho date are dates, so they stay out of the key, and with no unit field
 * the entity is 0.
 */
package syriria.contascorrentes.xml;

import java.util.Date;
import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of an empenho annulment, by credor and empenho.
 */
public class AnulacaoEmpenho_ extends ContaCorrente {

    private final ContaCorrente.Identificacao identificacao = new ContaCorrente.Identificacao();
    private final ContaCorrente.Empenho empenho = new ContaCorrente.Empenho();
    private Date dataGeracao;

    public ContaCorrente.Identificacao getIdentificacao() {
        return identificacao;
    }

    public ContaCorrente.Empenho getEmpenho() {
        return empenho;
    }

    public void setDataGeracao(Date dataGeracao) {
        this.dataGeracao = dataGeracao;
    }
}
