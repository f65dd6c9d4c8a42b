/*
 * Replacement for a library of the program's maker that can't be had (br.inSystem.plugin.beans.ConstanteParamentro):
 * the named values (connection, period, user, main window) the program publishes for its plugins.
 */
package br.inSystem.plugin.beans;

import java.util.HashMap;
import java.util.Map;

public class ConstanteParamentro {

    private static final Map<String, Object> PARAMETROS = new HashMap<String, Object>();

    public static void put(String nome, Object valor) {
        PARAMETROS.put(nome, valor);
    }

    public static Object get(String nome) {
        return PARAMETROS.get(nome);
    }
}
