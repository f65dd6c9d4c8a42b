/*
 * Fills one liquidation note per row of the caller's query. getRelatorio adds the formatted
 * empenho and rewrites DESPESA. gerar fills the template with a fixed title and the given
 * subtitle, and exibirRelatorio hands gerar to EmissaoRelatorio.exibir.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Nota de liquidação (nota_liquidacao): uma nota por liquidação da consulta, com o empenho, o
 * fornecedor, a dotação, o histórico, o vencimento e o valor liquidado.
 */
public class RptNotaLiquidacao {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String subtitulo;

    public RptNotaLiquidacao(Window janela, Acesso acesso, Boolean visualizar, String sql, String subtitulo) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.subtitulo = subtitulo;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/nota_liquidacao.jasper", EmissaoRelatorio.cabecalho(acesso, "NOTA DE LIQUIDAÇÃO", subtitulo),
                getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        for (Map<String, Object> linha : linhas) {
            linha.put("EMPENHO", EmissaoRelatorio.empenho(linha));
            // DESPESA is overwritten with the code followed by the name it held before the put;
            // for example, ID_DESPESA 339030 and DESPESA MATERIAL give 339030 MATERIAL.
            linha.put("DESPESA", linha.get("ID_DESPESA") + " " + linha.get("DESPESA"));
        }
        return linhas;
    }
}
