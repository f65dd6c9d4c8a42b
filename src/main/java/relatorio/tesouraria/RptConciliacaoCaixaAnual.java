/*
 * Lists the exercise's cash movement month by month. getRelatorio builds one query that sums every
 * CONTABIL_CAIXA column named in RptConciliacaoCaixa, grouped by month. It then adds to each month
 * row its name, total entries, total exits and running balance, and gerar passes the rows to the
 * annual template.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import relatorio.EmissaoRelatorio;

/**
 * Movimento anual do caixa (conciliacao_caixa_anual): para cada mês do exercício, as entradas, as
 * saídas e o saldo de CONTABIL_CAIXA (as colunas de RptConciliacaoCaixa), acumulado mês a mês.
 */
public class RptConciliacaoCaixaAnual {

    private Acesso acesso;
    private boolean visualizar;
    private String subtitulo;
    private int exercicio;

    public RptConciliacaoCaixaAnual(Acesso acesso, Boolean visualizar, String subtitulo, int exercicio) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.subtitulo = subtitulo;
        this.exercicio = exercicio;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(null, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/conciliacao_caixa_anual.jasper",
                EmissaoRelatorio.cabecalho(acesso, "MOVIMENTO ANUAL DO CAIXA - " + exercicio, subtitulo), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        // The SELECT list is generated from both column tables, so the alias of each sum equals
        // the key that RptConciliacaoCaixa.saldo reads.
        StringBuilder somas = new StringBuilder("SELECT EXTRACT(MONTH FROM DATA) AS MES");
        for (String[][] grupo : new String[][][] {RptConciliacaoCaixa.ENTRADAS, RptConciliacaoCaixa.SAIDAS}) {
            for (String[] coluna : grupo) {
                somas.append(", SUM(").append(coluna[0]).append(") AS ").append(coluna[0]);
            }
        }
        // Months with no CONTABIL_CAIXA rows produce no group, so they are missing from the report
        // rather than shown as zero.
        List<Map<String, Object>> meses = EmissaoRelatorio.linhas(acesso, somas + " FROM CONTABIL_CAIXA WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? "
                + "GROUP BY 1 ORDER BY 1", AccountingDialogs.ConfigData.idOrgao, exercicio);
        // The running balance starts at 0, so it holds only this exercise's movement.
        double saldo = 0;
        for (Map<String, Object> mes : meses) {
            double movimento = RptConciliacaoCaixa.saldo(mes);
            double saidas = 0;
            for (String[] saida : RptConciliacaoCaixa.SAIDAS) {
                saidas += Util.extrairDouble(mes.get(saida[0]));
            }
            saldo += movimento;
            mes.put("NOME_MES", Util.getNomeMes(((Number) mes.get("MES")).intValue()));
            // Entries are recovered as net movement plus exits; e.g. net 500 with exits 300 gives
            // entries 800.
            mes.put("ENTRADA", movimento + saidas);
            mes.put("SAIDA", saidas);
            // Cumulative after adding this month, e.g. months netting 500 and -200 show 500 then
            // 300.
            mes.put("SALDO", saldo);
        }
        return meses;
    }
}
