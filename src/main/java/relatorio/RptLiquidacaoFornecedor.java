/*
 * Lists settlements by supplier: getRelatorio runs the caller's sql unchanged and adds an EMPENHO
 * label to each row. gerar fills the template with them under titulo, with the filtros text as
 * subtitle.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Liquidações por fornecedor (liquidacao_fornecedor): data, empenho, ficha, despesa, recurso,
 * documento, vencimento e valor de cada liquidação da consulta, com o total de cada fornecedor.
 */
public class RptLiquidacaoFornecedor {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String titulo;
    /**
     * Shown only as the header subtitle; the filtering itself is already in sql.
     */
    private String filtros;

    /** sql traz L.DATA, ID_EMPENHO, NUMERO, ID_FICHA, FORNECEDOR, DESPESA, ID_RECURSO, DOCUMENTO, VENCIMENTO e VALOR. */
    public RptLiquidacaoFornecedor(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String filtros,
            String tipoDespesas, String dataInicio, String dataFim) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.titulo = titulo;
        this.filtros = filtros;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/liquidacao_fornecedor.jasper", EmissaoRelatorio.cabecalho(acesso, titulo, filtros), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        // Run with no bound parameters, so every filter value must already be in the text.
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        for (Map<String, Object> linha : linhas) {
            // The label comes from EmissaoRelatorio.empenho applied to the whole row.
            linha.put("EMPENHO", EmissaoRelatorio.empenho(linha));
        }
        return linhas;
    }
}
