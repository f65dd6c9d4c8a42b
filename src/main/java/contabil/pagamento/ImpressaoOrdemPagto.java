/*
 * Builds the SQL for printing the payment orders of one órgão in the current exercício and passes
 * it to RptOrdemPagto for printing or preview. getSql picks its filter from the dialog's choices:
 * a date range, a number range, or the single order given at construction. It can also keep only
 * the operator's orders. imprimir and visualizar both go through gerar and differ only in the flag
 * passed to the report.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.ImpressaoEmpenhoDialog;

import javax.swing.JPanel;

import relatorio.tesouraria.RptOrdemPagto;

/**
 * Impressão das ordens de pagamento do órgão: a ordem dada, ou as de uma faixa de números ou de
 * datas, só as do operador se pedido (RptOrdemPagto).
 */
public class ImpressaoOrdemPagto extends ImpressaoEmpenhoDialog {

    private Acesso acesso;
    private String idOrgao;
    private int idOrdem;
    private String operador;
    private String observacao;

    public ImpressaoOrdemPagto(Acesso acesso, String idOrgao, int idOrdem, String operador, String parceiro, boolean permiteEdicao, String observacao) {
        super("ORDEM DE PAGAMENTO");
        this.acesso = acesso;
        this.idOrgao = idOrgao;
        this.idOrdem = idOrdem;
        this.operador = operador;
        this.observacao = observacao;
        centralizar();
    }

    /** As ordens escolhidas, com as colunas que RptOrdemPagto lê. */
    public String getSql() {
        String filtro;
        // A date range takes precedence over a number range; with neither chosen, only idOrdem is
        // printed. For example, numbers 10 to 15 give O.ID_ORDEM BETWEEN 10 AND 15.
        if (isPorData()) {
            filtro = "O.DATA BETWEEN " + Util.parseSqlDate(getDataInicial()) + " AND " + Util.parseSqlDate(getDataFinal());
        } else if (isPorNumero()) {
            filtro = "O.ID_ORDEM BETWEEN " + Util.extrairInteiro(getNumeroInicial()) + " AND " + Util.extrairInteiro(getNumeroFinal());
        } else {
            filtro = "O.ID_ORDEM = " + idOrdem;
        }
        // Adds the operator given at construction, quoted, to whichever filter was chosen.
        if (isSomenteUsuario()) {
            filtro += " AND O.OPERADOR = " + Util.quotarStr(operador);
        }
        // Items are joined in, so each order item is one row. The ORDER BY keeps each order's
        // items together, sorted by supplier and empenho. The inner joins drop items whose conta,
        // banco, empenho or fornecedor has no match. The text \nORDER BY appears only once here,
        // and OrdemPagamentoDialog inserts its filter just before it.
        return "SELECT O.DATA, C.NOME AS CONTA, C.NUMERO, C.AGENCIA AS AG, F.NOME AS FORNECEDOR, E.ID_EMPENHO, E.NUMERO AS SUB, E.ID_EXERCICIO, O.ID_ORDEM, F.CPF_CNPJ,\n"
                + "F.BANCO_AGENCIA AS AGENCIA, C.ID_CONTA, F.CIDADE, F.BANCO_CONTA AS CONTA_FORNECEDOR, I.VALOR, I.VL_RETENCAO, F.FEBRABAN,\n"
                + "E.DOCUMENTO, B.NOME AS BANCO, O.DATA, O.OPERADOR, E.ID_REGEMPENHO, E.TIPO_DESPESA, C.DIGITO_CONTA, E.VENCIMENTO, I.ID_RECURSO\n"
                + "FROM CONTABIL_ORDEM_PAGTO O\n"
                + "INNER JOIN CONTABIL_ORDEM_ITEM I ON I.ID_ORDEM = O.ID_ORDEM AND I.ID_ORGAO = O.ID_ORGAO AND I.ID_EXERCICIO = O.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA AND C.ID_ORGAO = O.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE O.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND O.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND " + filtro + "\n"
                + "ORDER BY O.ID_ORDEM, F.NOME, E.ID_EMPENHO";
    }

    private void gerar(boolean visualizar) {
        // The report is built on the dialog's content pane with the current SQL, the observation
        // and the choice of printing bank data.
        new RptOrdemPagto((JPanel) getContentPane(), acesso, visualizar, getSql(), observacao, "", isImprimirDadosBancarios()).exibirRelatorio();
    }

    @Override
    protected void imprimir() {
        gerar(false);
    }

    @Override
    protected void visualizar() {
        gerar(true);
    }
}
