/*
 * Builds the rows of the liquidations-by-unit report and hands them to EmissaoRelatorio for
 * filling and display. exibirRelatorio passes gerar as a callback. gerar fills the compiled
 * template with the header from cabecalho and the list from getRelatorio. getRelatorio runs the
 * caller's query and then one extra lookup per row.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Liquidações por unidade executora (liquidacao_unidade): data, empenho, ficha, despesa,
 * fornecedor, documento e valor de cada liquidação da consulta, com o total de cada unidade.
 */
public class RptLiquidacaoUnidade {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String titulo;
    private String filtros;

    /** sql traz L.DATA, ID_EMPENHO, NUMERO, ID_FICHA, FORNECEDOR, DESPESA, UNIDADE e ID_LIQUIDACAO. */
    public RptLiquidacaoUnidade(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String filtros,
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
        return EmissaoRelatorio.preencher("/rpt/liquidacao_unidade.jasper", EmissaoRelatorio.cabecalho(acesso, titulo, filtros), getRelatorio());
    }

    /** As linhas da consulta, com o documento e o valor de cada liquidação. */
    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        for (Map<String, Object> linha : linhas) {
            // The formatted empenho text goes under EMPENHO, a key the caller's query does not
            // bring.
            linha.put("EMPENHO", EmissaoRelatorio.empenho(linha));
            // Merges DOCUMENTO and VALOR of the row's liquidation into the same map, at the cost
            // of one query per row. Each ID_LIQUIDACAO needs a matching row in
            // CONTABIL_LIQUIDACAO, and only the first row returned is used.
            linha.putAll(EmissaoRelatorio.linhas(acesso, "SELECT DOCUMENTO, VALOR FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = ?",
                    linha.get("ID_LIQUIDACAO")).get(0));
        }
        return linhas;
    }
}
