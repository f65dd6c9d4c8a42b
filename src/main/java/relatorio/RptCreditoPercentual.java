/*
 * Relates each órgão's supplemented credits to its budgeted expense. One query returns, for each
 * órgão in orgaos, the budget of all its fichas in the session's exercício and the supplemented
 * and annulled credits dated within the period. getRelatorio then adds PERCENTUAL to each row, and
 * gerar fills the credito_percentual template.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Percentual dos créditos adicionais sobre a despesa orçada (credito_percentual): para cada órgão,
 * o orçado, o suplementado e o anulado no período e o percentual suplementado.
 */
public class RptCreditoPercentual {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String inicio;
    private String fim;
    private String orgaos;

    /** inicio e fim em dd/MM/yyyy; orgaos, a lista SQL dos órgãos ('010000','020000'). */
    public RptCreditoPercentual(Window janela, Acesso acesso, Boolean visualizar, String inicio, String fim, String orgaos) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.inicio = inicio;
        this.fim = fim;
        // orgaos is spliced into the SQL text, not bound, so it must already be a list of quoted
        // codes.
        this.orgaos = orgaos;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/credito_percentual.jasper",
                EmissaoRelatorio.cabecalho(acesso, "PERCENTUAL DE CRÉDITOS ADICIONAIS", "PERÍODO DE " + inicio + " A " + fim), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        // The seven parameters follow the placeholders: exercício for ORCADO, then exercício,
        // start and end for SUPLEMENTADO, and the same three again for ANULADO. ORCADO ignores the
        // period. A credit without a type counts as supplemented.
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, "SELECT O.ID_ORGAO, O.NOME AS ORGAO, (SELECT SUM(FH.VL_ORCADA) "
                + "FROM CONTABIL_FICHA_DESPESA FH WHERE FH.ID_ORGAO = O.ID_ORGAO AND FH.ID_EXERCICIO = ?) AS ORCADO, "
                + "(SELECT SUM(CASE WHEN T.ANULACAO = 'S' THEN 0 ELSE C.VALOR END) FROM CONTABIL_CREDITO C LEFT JOIN CONTABIL_TIPO_CREDITO T "
                + "ON T.ID_TIPOCRED = C.ID_TIPOCRED WHERE C.ID_ORGAO = O.ID_ORGAO AND C.ID_EXERCICIO = ? AND C.DATA BETWEEN ? AND ?) AS SUPLEMENTADO, "
                + "(SELECT SUM(CASE WHEN T.ANULACAO = 'S' THEN C.VALOR ELSE 0 END) FROM CONTABIL_CREDITO C LEFT JOIN CONTABIL_TIPO_CREDITO T "
                + "ON T.ID_TIPOCRED = C.ID_TIPOCRED WHERE C.ID_ORGAO = O.ID_ORGAO AND C.ID_EXERCICIO = ? AND C.DATA BETWEEN ? AND ?) AS ANULADO "
                + "FROM CONTABIL_ORGAO O WHERE O.ID_ORGAO IN (" + orgaos + ") ORDER BY O.ID_ORGAO", AccountingDialogs.exercicio, AccountingDialogs.exercicio,
                EmissaoRelatorio.data(Util.brToJavaDate(inicio), "1900-01-01"), EmissaoRelatorio.data(Util.brToJavaDate(fim), "9999-12-31"),
                AccountingDialogs.exercicio, EmissaoRelatorio.data(Util.brToJavaDate(inicio), "1900-01-01"),
                EmissaoRelatorio.data(Util.brToJavaDate(fim), "9999-12-31"));
        for (Map<String, Object> linha : linhas) {
            double orcado = Util.extrairDouble(linha.get("ORCADO"));
            // Only SUPLEMENTADO enters the percentage, so 30,000 over an ORCADO of 200,000 gives
            // 15.0. A zero budget gives 0.0 instead of the Infinity or NaN that a double division
            // by zero would produce.
            linha.put("PERCENTUAL", orcado == 0 ? 0.0 : Util.extrairDouble(linha.get("SUPLEMENTADO")) * 100 / orcado);
        }
        return linhas;
    }
}
