/*
 * Builds the month's cash reconciliation. It runs one query for the movement of earlier months and
 * takes the month's own totals from the caller's query. It turns them into a previous-balance line
 * plus one line per CONTABIL_CAIXA column, each with an entry or an exit amount. gerar sums those
 * lines into the current balance shown in the header. The ENTRADAS and SAIDAS tables, saldo and
 * linha are package-level so the annual report reuses the same columns and sign rules.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import relatorio.EmissaoRelatorio;

/**
 * Conciliação do caixa no mês (conciliacao_caixa): o saldo anterior e cada total de CONTABIL_CAIXA
 * da consulta como entrada (receitas, interferências ativas, retiradas, anulações de pagamento) ou
 * saída (anulações de receita, pagamentos, interferências passivas, depósitos), e o saldo atual.
 */
public class RptConciliacaoCaixa {

    /** Colunas de CONTABIL_CAIXA que entram e que saem do caixa, com o seu histórico. */
    static final String[][] ENTRADAS = {{"VL_RECEITA", "RECEITA ORÇAMENTÁRIA"}, {"VL_RECEITA_EXTRA", "RECEITA EXTRA-ORÇAMENTÁRIA"},
        {"VL_INTER_ATIVA", "INTERFERÊNCIAS ATIVAS"}, {"VL_RETIRADA", "RETIRADAS BANCÁRIAS"}, {"VL_ANULA_PAGTO", "ANULAÇÕES DE PAGAMENTO"}};
    /**
     * Each pair is column name then printed history; adding a column means adding it here and to
     * both SUM queries that read these names.
     */
    static final String[][] SAIDAS = {{"VL_ANULA_RECEITA", "ANULAÇÕES DE RECEITA"}, {"VL_PAGTO", "PAGAMENTOS ORÇAMENTÁRIOS"},
        {"VL_PAGTO_EXTRA", "PAGAMENTOS EXTRA-ORÇAMENTÁRIOS"}, {"VL_INTER_PASSIVA", "INTERFERÊNCIAS PASSIVAS"}, {"VL_DEPOSITO", "DEPÓSITOS BANCÁRIOS"}};

    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private int mes;

    /** sql traz uma linha com as somas VL_* de CONTABIL_CAIXA no mês. */
    public RptConciliacaoCaixa(Acesso acesso, Boolean visualizar, String sql, String ordem, int mes) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.mes = mes;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(null, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        List<Map<String, Object>> linhas = getRelatorio();
        // The current balance is the sum of every ENTRADA minus every SAIDA over all lines,
        // including SALDO ANTERIOR; e.g. previous 1000, entries 500, exits 300 give 1200.
        return EmissaoRelatorio.preencher("/rpt/conciliacao_caixa.jasper", EmissaoRelatorio.cabecalho(acesso, "CONCILIAÇÃO DO CAIXA",
                "MÊS: " + Util.getNomeMes(mes) + "   SALDO ATUAL: "
                + Util.parseSqlToBrFloat(EmissaoRelatorio.soma(linhas, "ENTRADA") - EmissaoRelatorio.soma(linhas, "SAIDA"))), linhas);
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = new ArrayList<Map<String, Object>>();
        // Sums every month before mes in the same exercise to get the opening balance; an
        // aggregate without GROUP BY always returns one row, so get(0) is always present.
        Map<String, Object> anterior = EmissaoRelatorio.linhas(acesso, "SELECT SUM(VL_RECEITA) AS VL_RECEITA, SUM(VL_RECEITA_EXTRA) AS VL_RECEITA_EXTRA, "
                + "SUM(VL_INTER_ATIVA) AS VL_INTER_ATIVA, SUM(VL_RETIRADA) AS VL_RETIRADA, SUM(VL_ANULA_PAGTO) AS VL_ANULA_PAGTO, "
                + "SUM(VL_ANULA_RECEITA) AS VL_ANULA_RECEITA, SUM(VL_PAGTO) AS VL_PAGTO, SUM(VL_PAGTO_EXTRA) AS VL_PAGTO_EXTRA, "
                + "SUM(VL_INTER_PASSIVA) AS VL_INTER_PASSIVA, SUM(VL_DEPOSITO) AS VL_DEPOSITO FROM CONTABIL_CAIXA "
                + "WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND EXTRACT(MONTH FROM DATA) < ?", AccountingDialogs.ConfigData.idOrgao,
                AccountingDialogs.exercicio, mes).get(0);
        // The previous balance is entered as an entry even when it is negative, which keeps the
        // header's entries-minus-exits arithmetic right.
        linhas.add(linha("SALDO ANTERIOR", saldo(anterior), 0));
        // Only the first row of the caller's query is used, and it must carry the VL_* columns by
        // these names.
        Map<String, Object> movimento = EmissaoRelatorio.linhas(acesso, sql).get(0);
        for (String[] entrada : ENTRADAS) {
            linhas.add(linha(entrada[1], Util.extrairDouble(movimento.get(entrada[0])), 0));
        }
        for (String[] saida : SAIDAS) {
            linhas.add(linha(saida[1], 0, Util.extrairDouble(movimento.get(saida[0]))));
        }
        return linhas;
    }

    /** Entradas menos saídas de uma linha de somas de CONTABIL_CAIXA. */
    static double saldo(Map<String, Object> somas) {
        double saldo = 0;
        for (String[] entrada : ENTRADAS) {
            saldo += Util.extrairDouble(somas.get(entrada[0]));
        }
        for (String[] saida : SAIDAS) {
            saldo -= Util.extrairDouble(somas.get(saida[0]));
        }
        return saldo;
    }

    static Map<String, Object> linha(String historico, double entrada, double saida) {
        // LinkedHashMap keeps HISTORICO, ENTRADA and SAIDA in insertion order for the row.
        Map<String, Object> linha = new LinkedHashMap<String, Object>();
        linha.put("HISTORICO", historico);
        linha.put("ENTRADA", entrada);
        linha.put("SAIDA", saida);
        return linha;
    }
}
