/*
 * Builds the SQL for the sub-empenho report from the filter and ordering options that
 * ImpressaoEmpenhoDialog exposes, then hands it to RptEmissaoSubEmpenho. Only visualizar does this
 * work. It joins a base prefix, a fixed WHERE clause, optional filters and an optional ORDER BY,
 * then closes the dialog.
 */
package contabil.R;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.ImpressaoEmpenhoDialog;

import relatorio.RptEmissaoSubEmpenho;

/**
 * Implementação de RELATORIO DE SUB-EMPENHOS
 *
 */
public class SubEmpenhoReport extends ImpressaoEmpenhoDialog {

    private Acesso acesso;
    private int ordenacao;
    private int sequencia;
    private String tipoDespesa;
    private String observacao;
    private String filtroAdicional;
    private boolean imprimirTudo;
    private String nomeOperador;

    /**
     * The super call sets the dialog title; the remaining arguments are stored in fields.
     */
    public SubEmpenhoReport(Acesso acesso, String tipoDespesa, int ordenacao, String observacao, String filtroAdicional, boolean imprimirTudo, String nomeOperador) {
        super("SUB-EMPENHO ORÇAMENTARIO");

        this.acesso = acesso;
        this.tipoDespesa = tipoDespesa;
        this.ordenacao = ordenacao;
        this.sequencia = sequencia;
        this.observacao = observacao;
        this.filtroAdicional = filtroAdicional;
        this.imprimirTudo = imprimirTudo;
        this.nomeOperador = nomeOperador;
    }

    @Override
    protected void imprimir() {
    }

    @Override
    protected void visualizar() {
        // Fixes the type to 'SEO' and limits rows to the global organ and exercise. Every fragment
        // ends in a newline so that concatenated clauses stay apart.
        String getWhere = "WHERE E.TIPO_DESPESA = 'SEO' AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n";
        String queryString = "";
        String orderByClause = "";
        String proximoTermo = "";
        String filtroAdicional = EmpenhoReportFrame.sqlBase;

        // The date, number and not-yet-printed filters are exclusive, and the first true option
        // wins. For example, numbers " 10 " and "25" yield "AND E.ID_EMPENHO BETWEEN 10 AND 25".
        if (isPorData()) {
            queryString = queryString + "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getDataInicial())) + " AND " + Util.quotarStr(Util.brToJavaDate(getDataFinal())) + "\n";
        } else if (isPorNumero()) {
            queryString = queryString + "AND E.ID_EMPENHO BETWEEN " + numero(getNumeroInicial()) + " AND " + numero(getNumeroFinal()) + "\n";
        } else if (isSomenteNaoImpressos()) {
            queryString = queryString + "AND E.IMPRESSO = 'N' \n";
        }

        // The operator filter can combine with any of the filters above.
        if (isSomenteUsuario()) {
            queryString = queryString + "AND E.OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.login) + "\n";
        }

        // If no ordering option is set, the query has no ORDER BY.
        if (isOrdemEmpenho()) {
            orderByClause = "ORDER BY E.ID_EMPENHO, E.NUMERO\n";
        } else if (isOrdemFicha()) {
            orderByClause = "ORDER BY E.ID_FICHA\n";
        } else if (isOrdemData()) {
            orderByClause = "ORDER BY E.DATA\n";
        }
        System.out.println(filtroAdicional + getWhere + queryString + orderByClause);
        RptEmissaoSubEmpenho rh = new RptEmissaoSubEmpenho(this, acesso, true, filtroAdicional + proximoTermo + getWhere + queryString + orderByClause);
        rh.exibirRelatorio();
        this.fechar();
    }

    /**
     * Converts with String.valueOf and trims first. A null value becomes "null", and that or a
     * blank string makes parseLong throw NumberFormatException.
     */
    private static long numero(Object valor) {
        return Long.parseLong(String.valueOf(valor).trim());
    }
}
