/*
 * Lists advances by motivo: the base listing with only its title changed, taking the caller's
 * query, period and unit unchanged.
 */
package relatorio.adiantamento;

import componente.Acesso;

import java.awt.Window;

/** Listagem de adiantamentos por motivo: a listagem de adiantamentos (RptAdiantaListagem) da consulta. */
public class RptAdiantaMotivo extends RptAdiantaListagem {

    public RptAdiantaMotivo(Acesso acesso, Boolean visualizar, String sql, String periodo, String unidade, Window janela) {
        super(acesso, visualizar, sql, "ADIANTAMENTOS POR MOTIVO", periodo, unidade, janela);
    }
}
