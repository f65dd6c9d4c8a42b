/*
 * Lists overdue advances: the base listing with only its title changed, while the caller's query
 * decides which advances appear.
 */
package relatorio.adiantamento;

import componente.Acesso;

import java.awt.Window;

/** Listagem de adiantamentos vencidos: a listagem de adiantamentos (RptAdiantaListagem) da consulta. */
public class RptAdiantaVencido extends RptAdiantaListagem {

    public RptAdiantaVencido(Acesso acesso, Boolean visualizar, String sql, String periodo, String unidade, Window janela) {
        super(acesso, visualizar, sql, "ADIANTAMENTOS VENCIDOS", periodo, unidade, janela);
    }
}
