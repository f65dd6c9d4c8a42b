/*
 * Keys a returned advance by unit, empenho and supplier document. The unit is an Entidade, so its
 * codigoTribunal is the entity. dataDevolucao and the empenho date are dates and stay out of the
 * key, so returns differing only by date merge.
 */
package syriria.contascorrentes.xml;

import java.util.Date;
import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of a returned advance: unit, empenho, supplier, date.
 */
public class DevolucaoAdiantamentos_ extends ContaCorrente {

    private final ContaCorrente.Entidade unidade = new ContaCorrente.Entidade();
    private final ContaCorrente.Empenho empenho = new ContaCorrente.Empenho();
    private final ContaCorrente.Identificacao identificacaoFornecedor = new ContaCorrente.Identificacao();
    private Date dataDevolucao;

    public ContaCorrente.Entidade getUnidade() {
        return unidade;
    }

    public ContaCorrente.Empenho getEmpenho() {
        return empenho;
    }

    public ContaCorrente.Identificacao getIdentificacaoFornecedor() {
        return identificacaoFornecedor;
    }

    public void setDataDevolucao(Date dataDevolucao) {
        this.dataDevolucao = dataDevolucao;
    }
}
