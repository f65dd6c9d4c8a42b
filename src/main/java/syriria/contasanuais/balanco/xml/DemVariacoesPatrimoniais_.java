/*
 * Holds three amounts of the statement of equity changes as plain doubles. resultadoEconomico is
 * stored on its own and is not computed from the two variations, so keeping it consistent with
 * them is up to whoever sets them. New objects hold 0.0 in each field.
 */
package syriria.contasanuais.balanco.xml;

/**
 * Statement of equity changes of an entity (annual accounts).
 */
public class DemVariacoesPatrimoniais_ {

    private double variacoesAtivas;
    private double variacoesPassivas;
    private double resultadoEconomico;

    public double getVariacoesAtivas() {
        return variacoesAtivas;
    }

    public void setVariacoesAtivas(double variacoesAtivas) {
        this.variacoesAtivas = variacoesAtivas;
    }

    public double getVariacoesPassivas() {
        return variacoesPassivas;
    }

    public void setVariacoesPassivas(double variacoesPassivas) {
        this.variacoesPassivas = variacoesPassivas;
    }

    public double getResultadoEconomico() {
        return resultadoEconomico;
    }

    public void setResultadoEconomico(double resultadoEconomico) {
        this.resultadoEconomico = resultadoEconomico;
    }
}
