/*
 * Extra-budget sub-commitment note: the commitment note with a fixed title and no parent window
 * passed to EmissaoRelatorio.exibir.
 */
package relatorio;

import componente.Acesso;

/** Nota de sub-empenho extra-orçamentário: a nota de empenho (RptEmissaoEmpenho) com a ficha extra e o item. */
public class RptEmissaoSubExtra extends RptEmissaoEmpenho {

    public RptEmissaoSubExtra(Acesso acesso, Boolean visualizar, String sql) {
        super(null, acesso, visualizar, sql, "NOTA DE SUB-EMPENHO EXTRA-ORÇAMENTÁRIO", "", "");
    }
}
