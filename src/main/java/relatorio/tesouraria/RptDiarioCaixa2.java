/*
 * Builds the analytic cash journal by merging the period's revenue postings and payments into one
 * date-ordered list and filling the diario_caixa2 design with it. exibirRelatorio hands gerar to
 * EmissaoRelatorio.exibir with the owner window, and gerar builds the report header from periodo.
 */
package relatorio.tesouraria;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import relatorio.EmissaoRelatorio;

/**
 * Diário de caixa analítico (diario_caixa2): cada lançamento de receita (entrada), anulação de
 * receita, pagamento e anulação de pagamento do período, dia a dia, com os totais de cada dia.
 */
public class RptDiarioCaixa2 {

    private Window janela;
    private Acesso acesso;
    private String periodo;
    private boolean visualizar;
    private String dataInicial;

    /** periodo: as duas datas SQL do BETWEEN ('2026-01-01' AND '2026-01-31'). */
    public RptDiarioCaixa2(Window janela, Acesso acesso, String periodo, boolean visualizar, String dataInicial) {
        this.janela = janela;
        this.acesso = acesso;
        this.periodo = periodo;
        this.visualizar = visualizar;
        this.dataInicial = dataInicial;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        // The quotes are dropped and AND becomes A, so a periodo of 'X' AND 'Y' prints as X A Y.
        return EmissaoRelatorio.preencher("/rpt/diario_caixa2.jasper", EmissaoRelatorio.cabecalho(acesso, "DIÁRIO DE CAIXA ANALÍTICO",
                "PERÍODO: " + periodo.replace("'", "").replace("AND", "A")), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        // The sign of the value picks the column. A positive revenue value is an ENTRADA and a
        // negative one a SAIDA. Payments are mirrored: a payment row of 100 is a SAIDA of 100, and
        // one of -100 is an ENTRADA of 100. periodo is pasted into both WHERE clauses. The four
        // bound values fill the ? marks in order, órgão and exercise for each half. ORDER BY 1, 2
        // sorts by date, then by the type text.
        return EmissaoRelatorio.linhas(acesso, "SELECT L.DATA, CASE WHEN L.TIPO IN ('REO', 'REE') THEN 'RECEITA' ELSE 'ANULAÇÃO DE RECEITA' END "
                + "AS TIPO, L.DOCUMENTO, L.HISTORICO, CASE WHEN L.VALOR > 0 THEN L.VALOR ELSE 0 END AS ENTRADA, CASE WHEN L.VALOR < 0 THEN -L.VALOR "
                + "ELSE 0 END AS SAIDA FROM CONTABIL_LANCTO_RECEITA L WHERE L.ID_ORGAO = ? AND L.ID_EXERCICIO = ? AND L.DATA BETWEEN " + periodo
                + "\nUNION ALL SELECT P.DATA, CASE WHEN P.ANULACAO = 'S' THEN 'ANULAÇÃO DE PAGAMENTO' ELSE 'PAGAMENTO' END, P.DOCUMENTO, P.HISTORICO, "
                + "CASE WHEN P.VALOR < 0 THEN -P.VALOR ELSE 0 END, CASE WHEN P.VALOR > 0 THEN P.VALOR ELSE 0 END FROM CONTABIL_PAGAMENTO P "
                + "WHERE P.ID_ORGAO = ? AND P.ID_EXERCICIO = ? AND P.DATA BETWEEN " + periodo + "\nORDER BY 1, 2",
                AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
    }
}
