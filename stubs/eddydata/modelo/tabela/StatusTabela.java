/*
 * Replacement for a library of the program's maker that can't be had (eddydata.modelo.tabela.StatusTabela):
 * the editing state of a grid driven by ModeloTeclas.
 */
package eddydata.modelo.tabela;

public enum StatusTabela {
    NAVEGACAO, INSERCAO, ALTERACAO
}
