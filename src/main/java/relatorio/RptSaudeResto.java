/*
 * Builds the health restos report with one query grouped by exercise of inscription. INSCRITO sums
 * the EMR empenhos of earlier exercises in the listed organs whose ficha's ID_APLICACAO starts
 * with one of the two prefixes. PAGO and CANCELADO sum their payments and variations within the
 * period, and getRelatorio then adds SALDO to each row in Java.
 */
package relatorio;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Restos a pagar da saúde (saude_resto): por exercício de inscrição, os restos dos recursos da saúde
 * (013 e 913) dos órgãos, o pago e o cancelado entre as datas e o saldo.
 */
public class RptSaudeResto {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String dataInicial;
    private String dataFinal;
    private String orgaos;

    /** orgaos: a lista SQL dos órgãos ('020000','030000'); datas em dd/MM/yyyy. */
    public RptSaudeResto(Window janela, Acesso acesso, boolean visualizar, String dataInicial, String dataFinal, String orgaos) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.orgaos = orgaos;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        // The header shows the dates exactly as received, not converted.
        return EmissaoRelatorio.preencher("/rpt/saude_resto.jasper", EmissaoRelatorio.cabecalho(acesso, "RESTOS A PAGAR DA SAÚDE",
                "PERÍODO: " + dataInicial + " A " + dataFinal), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        java.sql.Date inicio = EmissaoRelatorio.data(dataInicial, "1900-01-01");
        java.sql.Date fim = EmissaoRelatorio.data(dataFinal, "9999-12-31");
        // orgaos is placed verbatim inside IN (...), so it must be a non-empty quoted list. The
        // parameters fill the two period pairs and then the exercise, so only exercises before the
        // session's one appear. Variations are matched on empenho number, year and organ; payments
        // are matched on ID_REGEMPENHO.
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, "SELECT E.ID_EXERCICIO AS ANO, SUM(E.VALOR) AS INSCRITO, "
                + "SUM((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO AND P.DATA BETWEEN ? AND ?)) AS PAGO, "
                + "SUM((SELECT SUM(V.VALOR) FROM CONTABIL_VARIACAO V WHERE V.ID_EMPENHO = E.ID_EMPENHO AND V.ANO = E.ID_EXERCICIO "
                + "AND V.ID_ORGAO = E.ID_ORGAO AND V.DATA BETWEEN ? AND ?)) AS CANCELADO FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.TIPO_DESPESA = 'EMR' AND E.ID_EXERCICIO < ? AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) IN ('013', '913') "
                + "AND E.ID_ORGAO IN (" + orgaos + ") GROUP BY 1 ORDER BY 1", inicio, fim, inicio, fim, AccountingDialogs.exercicio);
        for (Map<String, Object> linha : linhas) {
            // For example, INSCRITO 1000, PAGO 400 and CANCELADO 100 give SALDO 500. Each column
            // is read through EmissaoRelatorio.soma on a one-row list.
            linha.put("SALDO", EmissaoRelatorio.soma(List.of(linha), "INSCRITO") - EmissaoRelatorio.soma(List.of(linha), "PAGO")
                    - EmissaoRelatorio.soma(List.of(linha), "CANCELADO"));
        }
        return linhas;
    }
}
