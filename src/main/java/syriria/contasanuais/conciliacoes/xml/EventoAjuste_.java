/*
 * Holds one reconciliation adjustment: its date, description, amount, note and regularization
 * date. The four Valores subclasses add no fields, so the side (books or bank) and the direction
 * an adjustment belongs to are told by its class alone.
 */
package syriria.contasanuais.conciliacoes.xml;

import java.util.Date;

/**
 * An adjustment of a bank reconciliation; id_conciliacao is its stored id (null until saved).
 */
public class EventoAjuste_ {

    private Date data;
    private String historico;
    private double valor;
    private String observacao;
    /**
     * Null until set, just like every other reference field here.
     */
    private Date dataRegularizacao;

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String historico) {
        this.historico = historico;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Date getDataRegularizacao() {
        return dataRegularizacao;
    }

    public void setDataRegularizacao(Date dataRegularizacao) {
        this.dataRegularizacao = dataRegularizacao;
    }

    public Integer id_conciliacao;
}
