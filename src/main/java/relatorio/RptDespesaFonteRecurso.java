/*
 * Builds the expense-by-source report: one grouped query gives each source's budgeted total.
 * getRelatorio then adds EMPENHADO, LIQUIDADO and PAGO to each row through soma, and each of those
 * is a separate summing query bounded by mes. gerar fills the template with those rows and a
 * header showing periodo.
 */
package relatorio;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Despesa por fonte de recurso (despesa_fonte_recurso), par de RptReceitaFonteRecurso: para cada
 * recurso das fichas de despesa, o orçado e o empenhado, o liquidado e o pago até o fim do mês.
 */
public class RptDespesaFonteRecurso {

    private Acesso acesso;
    /**
     * Last month counted in the added sums. Only the month number is compared, because the
     * exercise filter already fixes the year.
     */
    private int mes;
    private boolean visualizar;
    private String periodo;

    public RptDespesaFonteRecurso(Acesso acesso, int mes, Boolean visualizar, String periodo) {
        this.acesso = acesso;
        this.mes = mes;
        this.visualizar = visualizar;
        this.periodo = periodo;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(null, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/despesa_fonte_recurso.jasper", EmissaoRelatorio.cabecalho(acesso, "DESPESA POR FONTE DE RECURSO",
                "MÊS: " + periodo), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        // The LEFT JOIN keeps sources that have no CONTABIL_RECURSO row, and their NOME comes back
        // null. GROUP BY 1, 2 stands for RECURSO and NOME.
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, "SELECT FH.ID_APLICACAO AS RECURSO, R.NOME, SUM(FH.VL_ORCADA) AS ORCADO "
                + "FROM CONTABIL_FICHA_DESPESA FH LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO "
                + "WHERE FH.ID_ORGAO = ? AND FH.ID_EXERCICIO = ? GROUP BY 1, 2 ORDER BY 1", AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
        for (Map<String, Object> linha : linhas) {
            // EMPENHADO takes only types 'EMO' and 'EOA' and is dated by the commitment. LIQUIDADO
            // and PAGO also take 'SEO' and 'SOA' and are dated by the settlement or the payment.
            linha.put("EMPENHADO", soma("E.VALOR", "", "E.DATA", "'EMO', 'EOA'", linha.get("RECURSO")));
            linha.put("LIQUIDADO", soma("L.VALOR", " INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO", "L.DATA",
                    "'EMO', 'EOA', 'SEO', 'SOA'", linha.get("RECURSO")));
            linha.put("PAGO", soma("P.VALOR", " INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO", "P.DATA",
                    "'EMO', 'EOA', 'SEO', 'SOA'", linha.get("RECURSO")));
        }
        return linhas;
    }

    /**
     * juncao is spliced in after CONTABIL_EMPENHO E, and tipos goes into the IN list verbatim, so
     * both must be SQL text; the other values are bound. With mes 3, dates from January to March
     * pass the month test.
     */
    private double soma(String valor, String juncao, String data, String tipos, Object recurso) {
        return EmissaoRelatorio.soma(EmissaoRelatorio.linhas(acesso, "SELECT SUM(" + valor + ") AS VALOR FROM CONTABIL_EMPENHO E" + juncao
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + " WHERE E.ID_ORGAO = ? AND E.ID_EXERCICIO = ? AND E.TIPO_DESPESA IN (" + tipos + ") AND FH.ID_APLICACAO = ?"
                + " AND EXTRACT(MONTH FROM " + data + ") <= ?", AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, recurso, mes), "VALOR");
    }
}
