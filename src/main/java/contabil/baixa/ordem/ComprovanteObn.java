/*
 * Reuses the payment-order printout with its own title and narrows its SQL to the orders already
 * flagged as sent in the OBN 601 file.
 */
package contabil.baixa.ordem;

import componente.Acesso;

import contabil.AccountingDialogs;
import contabil.pagamento.ImpressaoOrdemPagto;

/**
 * Receipt of the payment orders sent to the bank in an OBN 601 file: the order printout, chosen by
 * number or date range, limited to the orders flagged EXPORTADO_OBN601.
 */
public class ComprovanteObn extends ImpressaoOrdemPagto {

    public ComprovanteObn(Acesso acesso) {
        super(acesso, AccountingDialogs.ConfigData.idOrgao, 0, AccountingDialogs.RefData.login,
                AccountingDialogs.getPartnerDescription(), AccountingDialogs.permiteEdicao, "");
        setTitle("Comprovante OBN");
    }

    @Override
    public String getSql() {
        // Splices the flag test in front of each "\nORDER BY" of the inherited query. If that text
        // is missing, the query comes back unchanged and unfiltered.
        return super.getSql().replace("\nORDER BY", " AND O.EXPORTADO_OBN601 = 'S'\nORDER BY");
    }
}
