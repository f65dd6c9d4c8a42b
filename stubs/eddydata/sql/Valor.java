/*
 * Replacement for a library of the program's maker that can't be had (eddydata.sql.Valor):
 * a value with the text shown for it, e.g. an item of a combo box bound to a column.
 */
package eddydata.sql;

public class Valor {

    private Object valor;
    private String alias;

    public Valor() {
    }

    public Valor(Object valor, String alias) {
        this.valor = valor;
        this.alias = alias;
    }

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        return alias;
    }
}
