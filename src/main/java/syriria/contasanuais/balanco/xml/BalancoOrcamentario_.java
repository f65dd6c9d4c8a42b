/*
 * Plain holder of four budget amounts: forecast and collected revenue, updated allocation and
 * committed expense. No values are derived here, so comparisons such as forecast against collected
 * are left to the caller.
 */
package syriria.contasanuais.balanco.xml;

/**
 * Budget balance of an entity (annual accounts).
 */
public class BalancoOrcamentario_ {

    /**
     * Every amount is 0 until set.
     */
    private double receitaPrevista;
    private double receitaArrecadada;
    private double dotacaoAtualizada;
    private double despesaEmpenhada;

    public double getReceitaPrevista() {
        return receitaPrevista;
    }

    public void setReceitaPrevista(double receitaPrevista) {
        this.receitaPrevista = receitaPrevista;
    }

    public double getReceitaArrecadada() {
        return receitaArrecadada;
    }

    public void setReceitaArrecadada(double receitaArrecadada) {
        this.receitaArrecadada = receitaArrecadada;
    }

    public double getDotacaoAtualizada() {
        return dotacaoAtualizada;
    }

    public void setDotacaoAtualizada(double dotacaoAtualizada) {
        this.dotacaoAtualizada = dotacaoAtualizada;
    }

    public double getDespesaEmpenhada() {
        return despesaEmpenhada;
    }

    public void setDespesaEmpenhada(double despesaEmpenhada) {
        this.despesaEmpenhada = despesaEmpenhada;
    }
}
