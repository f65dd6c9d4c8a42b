/*
 * Replacement for a library of the program's maker that can't be had (eddydata.sql.Conjunto):
 * a set of SQL values without repeats, in insertion order, written as "(a, b, c)" for an IN clause.
 */
package eddydata.sql;

import java.util.ArrayList;
import java.util.List;

public class Conjunto {

    private final List<String> elementos = new ArrayList<String>();

    /** Adds the value (already quoted by the caller where it is a string) unless it is there. */
    public void addElemento(Object elemento) {
        String texto = String.valueOf(elemento);
        if (!elementos.contains(texto)) {
            elementos.add(texto);
        }
    }

    public int size() {
        return elementos.size();
    }

    public String getElementoAt(int indice) {
        return elementos.get(indice);
    }

    /** The list for an IN clause; an empty set gives (NULL), which matches nothing. */
    @Override
    public String toString() {
        return elementos.isEmpty() ? "(NULL)" : "(" + String.join(", ", elementos) + ")";
    }
}
