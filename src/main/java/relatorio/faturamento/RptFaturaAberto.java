/*
 * Lists open invoices per obra from a query supplied by the caller. getRelatorio runs that SQL
 * through EmissaoRelatorio.linhas. For each parcela row it runs a second query summing the
 * receipts booked to that faturamento and parcela, then writes OBRA, RECEBIDO and SALDO back into
 * the same map. gerar fills fatura_aberto.jasper with the enriched rows, and emitir shows or
 * prints through EmissaoRelatorio.exibir with the stored window as owner.
 */
package relatorio.faturamento;

import componente.Acesso;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import relatorio.EmissaoRelatorio;

/**
 * Faturas em aberto (fatura_aberto) por obra: faturamento, parcela, vencimento, valor, o já
 * recebido (CONTABIL_LANCTO_RECEITA da parcela) e o saldo de cada parcela da consulta.
 */
public class RptFaturaAberto {

    private Window janela;
    private Acesso acesso;
    private String sql;
    /**
     * Printed in the header as the description of the applied filter.
     */
    private String filtro;

    /** sql traz DATA, ID_FATURAMENTO, ID_OBRA, DESC_SUCINTA, ID_PARCELA, VALOR e VENCIMENTO. */
    public RptFaturaAberto(Window janela, Acesso acesso, String sql, String filtro) {
        this.janela = janela;
        this.acesso = acesso;
        this.sql = sql;
        this.filtro = filtro;
    }

    public void emitir(boolean visualizar) {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/fatura_aberto.jasper", EmissaoRelatorio.cabecalho(acesso, "FATURAS EM ABERTO", filtro), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        // The caller's SQL runs as given, with no parameters.
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        for (Map<String, Object> linha : linhas) {
            // Runs one extra query per row. The parcela is identified by the ID_FATURAMENTO and
            // ID_PARCELA values of the row itself.
            double recebido = EmissaoRelatorio.soma(EmissaoRelatorio.linhas(acesso, "SELECT SUM(VALOR) AS VALOR FROM CONTABIL_LANCTO_RECEITA "
                    + "WHERE ID_FATURAMENTO = ? AND ID_PARCELA = ?", linha.get("ID_FATURAMENTO"), linha.get("ID_PARCELA")), "VALOR");
            linha.put("OBRA", linha.get("ID_OBRA") + " " + linha.get("DESC_SUCINTA"));
            linha.put("RECEBIDO", recebido);
            // VALOR must come back as a non-null Number, or the cast or unboxing throws. For
            // example, VALOR 500 with 200 received gives SALDO 300; a parcela paid beyond its
            // value gives a negative saldo.
            linha.put("SALDO", ((Number) linha.get("VALOR")).doubleValue() - recebido);
        }
        return linhas;
    }
}
