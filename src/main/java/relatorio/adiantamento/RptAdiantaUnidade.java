/*
 * Lists advances by unit: the base listing with only its title changed, taking the caller's query,
 * period and unit unchanged.
 */
package relatorio.adiantamento;

import componente.Acesso;

import java.awt.Window;

/** Listagem de adiantamentos por unidade: a listagem de adiantamentos (RptAdiantaListagem) da consulta. */
public class RptAdiantaUnidade extends RptAdiantaListagem {

    public RptAdiantaUnidade(Acesso acesso, Boolean visualizar, String sql, String periodo, String unidade, Window janela) {
        super(acesso, visualizar, sql, "ADIANTAMENTOS POR UNIDADE", periodo, unidade, janela);
    }
}
