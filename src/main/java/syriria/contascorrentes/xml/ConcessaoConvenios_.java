/*
 * Keys a granted convênio by court code, convênio year and number and the beneficiary's document.
 * codigoTribunal gives the entity through its name, and dataConcessao, being a date, stays out of
 * the key, so grants differing only by date merge.
 */
package syriria.contascorrentes.xml;

import java.util.Date;
import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of a convênio granted: convênio, beneficiary, date.
 */
public class ConcessaoConvenios_ extends ContaCorrente {

    private int codigoTribunal;
    private final ContaCorrente.Convenio convenio = new ContaCorrente.Convenio();
    private final ContaCorrente.Identificacao identificacao = new ContaCorrente.Identificacao();
    private Date dataConcessao;

    public void setCodigoTribunal(int codigoTribunal) {
        this.codigoTribunal = codigoTribunal;
    }

    public ContaCorrente.Convenio getConvenio() {
        return convenio;
    }

    public ContaCorrente.Identificacao getIdentificacao() {
        return identificacao;
    }

    public void setDataConcessao(Date dataConcessao) {
        this.dataConcessao = dataConcessao;
    }
}
