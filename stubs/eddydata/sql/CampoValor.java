/*
 * Replacement for a library of the program's maker that can't be had (eddydata.sql.CampoValor):
 * a column of a table with its SQL type (java.sql.Types) and value, used by ModeloCadastro for key
 * columns and for columns that have no field on the form.
 */
package eddydata.sql;

public class CampoValor {

    private final String campo;
    private final int tipo;
    private Object valor;

    public CampoValor(String campo, int tipo, Object valor) {
        this.campo = campo;
        this.tipo = tipo;
        this.valor = valor;
    }

    public String getCampo() {
        return campo;
    }

    public int getTipo() {
        return tipo;
    }

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }
}
