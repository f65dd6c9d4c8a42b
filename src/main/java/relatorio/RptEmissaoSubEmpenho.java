/*
 * Sub-commitment note: the commitment note with a fixed title, an empty subtitle and the caller's
 * query run unchanged.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;

/** Nota de sub-empenho: a nota de empenho (RptEmissaoEmpenho) das parcelas da consulta. */
public class RptEmissaoSubEmpenho extends RptEmissaoEmpenho {

    public RptEmissaoSubEmpenho(Window janela, Acesso acesso, Boolean visualizar, String sql) {
        super(janela, acesso, visualizar, sql, "NOTA DE SUB-EMPENHO", "", "");
    }
}
