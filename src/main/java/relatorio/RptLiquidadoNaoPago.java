/*
 * Lists each empenho once with what was liquidated and paid in the period and the difference,
 * optionally dropping the settled ones. getRelatorio walks the caller's query and skips repeated
 * ID_REGEMPENHO values. For each new one it runs two sums through soma, one on liquidations and
 * one on payments, over the same date pair. Kept rows get EMPENHO, LIQUIDADO, PAGO, SALDO and a
 * GRUPO key for the template's grouping.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Empenhos liquidados não pagos (liquidado_nao_pago): para cada empenho da consulta, o liquidado
 * e o pago entre as datas e o que falta pagar; saem os empenhos sem saldo quando somenteSaldo.
 * modo 0 agrupa por recurso, 1 por ficha.
 */
public class RptLiquidadoNaoPago {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String titulo;
    private String periodo;
    private boolean somenteSaldo;
    private String dataInicial;
    private String dataFinal;
    private int modo;

    /** sql traz E.DATA, ID_EMPENHO, NUMERO, ID_FICHA, FORNECEDOR, DESPESA, RECURSO, ID_REGEMPENHO, VALOR e VENCIMENTO. */
    public RptLiquidadoNaoPago(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String periodo,
            String tipoEmpenho, boolean somenteSaldo, String dataInicial, String dataFinal, int modo) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.titulo = titulo;
        this.periodo = periodo;
        this.somenteSaldo = somenteSaldo;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.modo = modo;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/liquidado_nao_pago.jasper", EmissaoRelatorio.cabecalho(acesso, titulo, periodo), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = new ArrayList<Map<String, Object>>();
        // Holds the ID_REGEMPENHO values already seen, so only the first row of an empenho is kept
        // and its sums are queried once.
        Set<Object> empenhos = new HashSet<Object>();
        // Each bound goes through EmissaoRelatorio.data with a far-past or far-future fallback
        // string. Index 0 is the start and index 1 the end, as soma binds them.
        Object[] datas = {EmissaoRelatorio.data(dataInicial, "1900-01-01"), EmissaoRelatorio.data(dataFinal, "9999-12-31")};
        for (Map<String, Object> linha : EmissaoRelatorio.linhas(acesso, sql)) {
            if (!empenhos.add(linha.get("ID_REGEMPENHO"))) {
                continue;
            }
            double liquidado = soma("CONTABIL_LIQUIDACAO", linha.get("ID_REGEMPENHO"), datas);
            double pago = soma("CONTABIL_PAGAMENTO", linha.get("ID_REGEMPENHO"), datas);
            // The 0.005 margin treats a difference under half a cent as settled. For example,
            // liquidated 100.00 and paid 99.999 give 0.001, so the row is dropped when
            // somenteSaldo is set. Without somenteSaldo every row is kept, even one with a
            // negative balance.
            if (!somenteSaldo || liquidado - pago > 0.005) {
                linha.put("EMPENHO", EmissaoRelatorio.empenho(linha));
                linha.put("LIQUIDADO", liquidado);
                linha.put("PAGO", pago);
                linha.put("SALDO", liquidado - pago);
                // modo 1 gives a group such as FICHA 12; any other modo groups by the RECURSO
                // column.
                linha.put("GRUPO", modo == 1 ? "FICHA " + linha.get("ID_FICHA") : linha.get("RECURSO"));
                linhas.add(linha);
            }
        }
        return linhas;
    }

    /**
     * The table name is joined into the SQL text, so it must be one of the two fixed names passed
     * above. The parameters fill the empenho marker and the two date markers in order.
     */
    private double soma(String tabela, Object empenho, Object[] datas) {
        return EmissaoRelatorio.soma(EmissaoRelatorio.linhas(acesso, "SELECT SUM(VALOR) AS VALOR FROM " + tabela
                + " WHERE ID_REGEMPENHO = ? AND DATA BETWEEN ? AND ?", empenho, datas[0], datas[1]), "VALOR");
    }
}
