/*
 * Lists the payment orders of the órgão and exercício through ConsultaPagamento, with nothing
 * shown in the lower pane.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;

import javax.swing.JPanel;

/**
 * Consulta das ordens de pagamento (CONTABIL_ORDEM_PAGTO) do órgão e exercício, com o total dos
 * itens e se a ordem já foi baixada.
 */
public class ConsultaOrdemPagamentoPanel extends ConsultaPagamento {

    public ConsultaOrdemPagamentoPanel(Callback callback, Acesso acesso) {
        // The Valor column is a subquery that sums the order's items for the same órgão and
        // exercício; COALESCE shows 0 for an order with no items. The four filter placeholders
        // follow the order that ConsultaPagamento binds: empty test, exact order number, then a
        // conta name or operator prefix.
        super(callback, acesso, "Consultar Ordens de Pagamento",
                "SELECT O.ID_ORDEM, O.DATA, C.ID_CONTA || ' ' || C.NOME,\n"
                + "(SELECT COALESCE(SUM(I.VALOR), 0) FROM CONTABIL_ORDEM_ITEM I WHERE I.ID_ORDEM = O.ID_ORDEM AND I.ID_ORGAO = O.ID_ORGAO AND I.ID_EXERCICIO = O.ID_EXERCICIO),\n"
                + "O.BAIXADO, O.OPERADOR\n"
                + "FROM CONTABIL_ORDEM_PAGTO O\n"
                + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA AND C.ID_ORGAO = O.ID_ORGAO\n"
                + "WHERE O.ID_ORGAO = ? AND O.ID_EXERCICIO = ?\n"
                + "AND (CAST(? AS VARCHAR(100)) = '' OR CAST(O.ID_ORDEM AS VARCHAR(20)) = ? OR UPPER(C.NOME) LIKE ? OR UPPER(O.OPERADOR) LIKE ?)\n"
                + "ORDER BY O.ID_ORDEM",
                new String[]{"Ordem", "Data", "Conta", "Valor", "Baixada", "Operador"});
    }

    @Override
    protected JPanel criarDetalhe(String id) {
        // Returning null leaves the lower pane empty when an order is selected.
        return null;
    }
}
