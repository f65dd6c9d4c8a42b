/*
 * Plain holder of the six amounts of a financial balance, each read and written through its own
 * getter and setter. Nothing is computed or checked here, so any total, such as the previous
 * balance plus revenue minus expense, is left to the code that uses it.
 */
package syriria.contasanuais.balanco.xml;

/**
 * Financial balance of an entity (annual accounts).
 */
public class BalancoFinanceiro_ {

    /**
     * Every amount is 0 until set.
     */
    private double receitaOrcamentaria;
    private double receitaExtra;
    private double despesaOrcamentaria;
    private double despesaExtra;
    /**
     * The balance carried in from the previous exercise, kept apart from the current one below.
     */
    private double saldoExercicioAnterior;
    private double saldoExercicioAtual;

    public double getReceitaOrcamentaria() {
        return receitaOrcamentaria;
    }

    public void setReceitaOrcamentaria(double receitaOrcamentaria) {
        this.receitaOrcamentaria = receitaOrcamentaria;
    }

    public double getReceitaExtra() {
        return receitaExtra;
    }

    public void setReceitaExtra(double receitaExtra) {
        this.receitaExtra = receitaExtra;
    }

    public double getDespesaOrcamentaria() {
        return despesaOrcamentaria;
    }

    public void setDespesaOrcamentaria(double despesaOrcamentaria) {
        this.despesaOrcamentaria = despesaOrcamentaria;
    }

    public double getDespesaExtra() {
        return despesaExtra;
    }

    public void setDespesaExtra(double despesaExtra) {
        this.despesaExtra = despesaExtra;
    }

    public double getSaldoExercicioAnterior() {
        return saldoExercicioAnterior;
    }

    public void setSaldoExercicioAnterior(double saldoExercicioAnterior) {
        this.saldoExercicioAnterior = saldoExercicioAnterior;
    }

    public double getSaldoExercicioAtual() {
        return saldoExercicioAtual;
    }

    public void setSaldoExercicioAtual(double saldoExercicioAtual) {
        this.saldoExercicioAtual = saldoExercicioAtual;
    }
}
