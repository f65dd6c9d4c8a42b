/*
 * Lists settlements still unpaid by source. getRelatorio reads each settlement from sql and draws
 * on a per-commitment pool of payments made up to dataAte. It keeps only settlements with more
 * than half a cent still open, adding PAGO, ABERTO, EMPENHO and an optional GRUPO. gerar fills the
 * template with the kept rows.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Liquidações por fonte de recurso em aberto (liquidacao_recurso): cada liquidação da consulta
 * com o que dela falta pagar até dataAte. Os pagamentos do empenho até a data quitam as suas
 * liquidações pela ordem da consulta; as quitadas saem. agrupado 1 agrupa por recurso.
 */
public class RptLiquidacaoRecurso {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String titulo;
    private String subtitulo;
    private String dataAte;
    private int agrupado;

    /** sql traz L.DATA, ID_EMPENHO, NUMERO, ID_FICHA, FORNECEDOR, DESPESA, RECURSO, L.ID_REGEMPENHO e L.VALOR. */
    public RptLiquidacaoRecurso(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo,
            String tipo, String dataAte, int agrupado) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.dataAte = dataAte;
        this.agrupado = agrupado;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/liquidacao_recurso.jasper", EmissaoRelatorio.cabecalho(acesso, titulo, subtitulo), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> abertas = new ArrayList<Map<String, Object>>();
        // Payment still to be allotted for each ID_REGEMPENHO. It is loaded on the commitment's
        // first settlement and drawn down as later settlements consume it.
        Map<Object, Double> pagoRestante = new HashMap<Object, Double>();
        for (Map<String, Object> linha : EmissaoRelatorio.linhas(acesso, sql)) {
            Object empenho = linha.get("ID_REGEMPENHO");
            if (!pagoRestante.containsKey(empenho)) {
                pagoRestante.put(empenho, EmissaoRelatorio.soma(EmissaoRelatorio.linhas(acesso,
                        "SELECT SUM(VALOR) AS VALOR FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = ? AND DATA <= ?", empenho,
                        EmissaoRelatorio.data(dataAte, "9999-12-31")), "VALOR"));
            }
            // VALOR must be a non-null Number.
            double valor = ((Number) linha.get("VALOR")).doubleValue();
            // Each settlement takes at most its own value. With 150 paid and settlements of 100
            // then 80, the first takes 100 and leaves 50, so it is dropped; the second takes 50
            // and stays with 30 open.
            double pago = Math.min(valor, pagoRestante.get(empenho));
            pagoRestante.put(empenho, pagoRestante.get(empenho) - pago);
            // The 0.005 margin keeps sub-cent floating-point remnants from showing as open
            // balances.
            if (valor - pago > 0.005) {
                linha.put("EMPENHO", EmissaoRelatorio.empenho(linha));
                linha.put("PAGO", pago);
                linha.put("ABERTO", valor - pago);
                // Any agrupado other than 1 gives every row an empty GRUPO.
                linha.put("GRUPO", agrupado == 1 ? linha.get("RECURSO") : "");
                abertas.add(linha);
            }
        }
        return abertas;
    }
}
