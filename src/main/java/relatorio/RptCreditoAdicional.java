/*
 * Lists additional credits grouped by decree for a set of órgãos and a date range. getRelatorio
 * joins each credit to its ficha, despesa and credit type in the session's exercício. It sorts by
 * decree so that rows of one decree are consecutive for the per-decree totals. gerar fills the
 * credito_adicional template with the period in the subtitle.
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
 * Créditos adicionais por decreto (credito_adicional): os créditos dos órgãos no período, com a
 * lei, a ficha, a despesa, o tipo do crédito e o valor, e o total de cada decreto.
 */
public class RptCreditoAdicional {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String inicio;
    private String fim;
    private String orgaos;

    /** inicio e fim em dd/MM/yyyy; orgaos, a lista SQL dos órgãos ('010000','020000'). */
    public RptCreditoAdicional(Window janela, Acesso acesso, Boolean visualizar, String inicio, String fim, String orgaos) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.inicio = inicio;
        this.fim = fim;
        // orgaos is spliced into the SQL text rather than bound, so it must already be a non-empty
        // list of quoted codes.
        this.orgaos = orgaos;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/credito_adicional.jasper",
                EmissaoRelatorio.cabecalho(acesso, "CRÉDITOS ADICIONAIS POR DECRETO", "PERÍODO DE " + inicio + " A " + fim), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        // The inner joins drop credits whose ficha has no despesa of the same órgão and exercício.
        // The left join keeps credits without a type, with TIPO null. BETWEEN includes both inicio
        // and fim.
        return EmissaoRelatorio.linhas(acesso, "SELECT C.ID_DECRETO AS DECRETO, C.DATA, C.ID_LEI AS LEI, C.ID_FICHA, D.ID_DESPESA || ' ' || D.NOME AS DESPESA, "
                + "T.NOME AS TIPO, C.VALOR FROM CONTABIL_CREDITO C "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA "
                + "LEFT JOIN CONTABIL_TIPO_CREDITO T ON T.ID_TIPOCRED = C.ID_TIPOCRED "
                + "WHERE C.ID_ORGAO IN (" + orgaos + ") AND C.ID_EXERCICIO = ? AND C.DATA BETWEEN ? AND ? ORDER BY C.ID_DECRETO, C.DATA, C.ID_FICHA",
                AccountingDialogs.exercicio, EmissaoRelatorio.data(Util.brToJavaDate(inicio), "1900-01-01"),
                EmissaoRelatorio.data(Util.brToJavaDate(fim), "9999-12-31"));
    }
}
