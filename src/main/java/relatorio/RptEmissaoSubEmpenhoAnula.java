/*
 * Note for annulled sub-commitments: the commitment note with its own fixed title, an empty
 * subtitle and the caller's query as given.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;

/** Nota de anulação de sub-empenho: a nota de empenho (RptEmissaoEmpenho) das anulações da consulta. */
public class RptEmissaoSubEmpenhoAnula extends RptEmissaoEmpenho {

    public RptEmissaoSubEmpenhoAnula(Window janela, Acesso acesso, Boolean visualizar, String sql) {
        super(janela, acesso, visualizar, sql, "NOTA DE ANULAÇÃO DE SUB-EMPENHO", "", "");
    }
}
