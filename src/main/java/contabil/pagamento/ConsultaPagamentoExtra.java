/*
 * Reuses ConsultaPagamento with the same columns and filter, limited to empenhos of types EME and
 * SEE. A selected payment is shown in a PagamentoExtraForm instead of a DetalhePagamento.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;

import javax.swing.JPanel;

/**
 * Consulta dos pagamentos extra-orçamentários (EME/SEE) do órgão e exercício; o pagamento
 * escolhido aparece embaixo, sem os botões.
 */
public class ConsultaPagamentoExtra extends ConsultaPagamento {

    public ConsultaPagamentoExtra(Callback callback, Acesso acesso) {
        // Differs from the base query only in the TIPO_DESPESA list, so the parameter order and
        // the key in the first column still fit what ConsultaPagamento binds and reads.
        super(callback, acesso, "Consultar Pagamento Extra-Orçamentário",
                "SELECT P.ID_PAGTO, P.DATA, E.ID_EMPENHO || '/' || E.NUMERO, F.NOME, P.DOCUMENTO, C.ID_CONTA || ' ' || C.NOME, P.VALOR, P.VL_RETENCAO, P.VL_LIQUIDO\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EME', 'SEE') AND P.ANULACAO = 'N' AND P.ID_ORGAO = ? AND P.ID_EXERCICIO = ?\n"
                + "AND (CAST(? AS VARCHAR(100)) = '' OR CAST(E.ID_EMPENHO AS VARCHAR(20)) = ? OR UPPER(F.NOME) LIKE ? OR UPPER(P.DOCUMENTO) LIKE ?)\n"
                + "ORDER BY P.DATA, P.ID_PAGTO",
                new String[]{"Id.", "Data", "Empenho", "Fornecedor", "Documento", "Conta", "Valor", "Retenção", "Líquido"});
    }

    @Override
    protected JPanel criarDetalhe(String id) {
        // The form is opened with the selected ID_PAGTO as its key, and its buttons are hidden so
        // the lower pane only shows the payment.
        PagamentoExtraForm form = new PagamentoExtraForm(acesso, new String[]{id});
        form.ocultarBotoes();
        return form;
    }
}
