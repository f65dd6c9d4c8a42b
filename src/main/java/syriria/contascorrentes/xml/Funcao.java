/*
 * Lets code read the function and subfunction codes from any conta corrente that carries a budget
 * classification.
 */
package syriria.contascorrentes.xml;

/**
 * A conta corrente classified by function and subfunction of government.
 */
public interface Funcao {

    String getFuncao();

    String getSubfuncao();
}
