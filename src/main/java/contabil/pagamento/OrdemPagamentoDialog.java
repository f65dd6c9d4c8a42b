/*
 * Prints the payment orders of the configured órgão for the logged-in operator. It adds an empenho
 * type filter to the inherited SQL according to modo.
 */
package contabil.pagamento;

import componente.Acesso;

import contabil.AccountingDialogs;

/**
 * Listagem das ordens de pagamento de uma faixa de números ou de datas; modo 1 só com os itens de
 * empenhos orçamentários (EMO/SEO), os outros modos com os de restos a pagar (EMR/SER).
 */
public class OrdemPagamentoDialog extends ImpressaoOrdemPagto {

    private int modo;

    public OrdemPagamentoDialog(Acesso acesso, int modo) {
        super(acesso, AccountingDialogs.ConfigData.idOrgao, 0, AccountingDialogs.RefData.login, AccountingDialogs.getPartnerDescription(),
                AccountingDialogs.permiteEdicao, "");
        this.modo = modo;
    }

    @Override
    public String getSql() {
        // The type list is inserted just before \nORDER BY, so it becomes part of the WHERE
        // clause. modo 1 gives EMO/SEO; any other value gives EMR/SER.
        return super.getSql().replace("\nORDER BY", " AND E.TIPO_DESPESA IN " + (modo == 1 ? "('EMO', 'SEO')" : "('EMR', 'SER')") + "\nORDER BY");
    }
}
