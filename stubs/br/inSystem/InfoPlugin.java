/*
 * Replacement for a library of the program's maker that can't be had (br.inSystem.InfoPlugin):
 * what a plugin knows of the program that loads it.
 */
package br.inSystem;

import br.inSystem.plugin.beans.ConstanteParamentro;

public class InfoPlugin {

    /** The system the plugins run in (the "sistema" parameter the program publishes, e.g. CONTABIL). */
    public static String getId_aplicativo() {
        Object sistema = ConstanteParamentro.get("sistema");
        return sistema == null ? null : sistema.toString();
    }
}
