/*
 * Reuses RptLanctoEmpenho with no window, a fixed title, an empty second text and nulls for the
 * last two arguments, so rows and layout come from the superclass.
 */
package relatorio;

import componente.Acesso;

/** Relação de empenhos: a listagem de empenhos (RptLanctoEmpenho) da consulta, sem agrupamento. */
public class RptRelacaoEmpenho extends RptLanctoEmpenho {

    /** sql traz DATA, ID_EMPENHO, NUMERO, ID_FICHA, DOCUMENTO, FORNECEDOR e VALOR. */
    public RptRelacaoEmpenho(Acesso acesso, Boolean visualizar, String sql) {
        super(null, acesso, visualizar, sql, "RELAÇÃO DE EMPENHOS", "", null, null);
    }
}
