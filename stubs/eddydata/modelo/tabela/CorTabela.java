/*
 * Replacement for a library of the program's maker that can't be had (eddydata.modelo.tabela.CorTabela):
 * the colours that mark rows being inserted or changed in an editable grid.
 */
package eddydata.modelo.tabela;

import java.awt.Color;

public class CorTabela {

    public static final Color CorInsercao = new Color(0, 0, 204);
    public static final Color CorAlteracao = new Color(204, 0, 0);
}
