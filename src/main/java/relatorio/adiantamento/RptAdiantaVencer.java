/*
 * Lists advances still to fall due: the base listing with only its title changed, while the query
 * decides which advances appear.
 */
package relatorio.adiantamento;

import componente.Acesso;

import java.awt.Window;

/** Listagem de adiantamentos a vencer: a listagem de adiantamentos (RptAdiantaListagem) da consulta. */
public class RptAdiantaVencer extends RptAdiantaListagem {

    public RptAdiantaVencer(Acesso acesso, Boolean visualizar, String sql, String periodo, String unidade, Window janela) {
        super(acesso, visualizar, sql, "ADIANTAMENTOS A VENCER", periodo, unidade, janela);
    }
}
