/*
 * Lists revenue entries: getRelatorio runs sql with the bound valores. In mode 1 it gives each row
 * a GRUPO naming its day and drops CONTA; any other agrupamento leaves GRUPO empty. gerar fills
 * the template with those rows under titulo and subtitulo.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Lançamentos de receita (lancto_receita): data, ficha, receita, conta e valor de cada linha da
 * consulta, com o total; agrupamento 1 soma por dia.
 */
public class RptLanctoReceita {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String titulo;
    private String subtitulo;
    private int agrupamento;
    /**
     * Bound in order to the query's '?' marks; the public constructor passes none.
     */
    private Object[] valores;

    /** sql traz ID_FICHA, RECEITA e VALOR, e DATA e CONTA quando as tem. */
    public RptLanctoReceita(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, int agrupamento) {
        this(janela, acesso, visualizar, sql, titulo, subtitulo, agrupamento, new Object[0]);
    }

    /** valores: os parâmetros '?' da consulta. */
    protected RptLanctoReceita(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, int agrupamento,
            Object... valores) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.agrupamento = agrupamento;
        this.valores = valores;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/lancto_receita.jasper", EmissaoRelatorio.cabecalho(acesso, titulo, subtitulo), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql, valores);
        for (Map<String, Object> linha : linhas) {
            // Mode 1 needs DATA in every row. GRUPO is "DIA " plus that date as formatted by
            // Util.parseSqlToBrDate, so all rows of one day share a GRUPO value.
            linha.put("GRUPO", agrupamento == 1 ? "DIA " + Util.parseSqlToBrDate(linha.get("DATA")) : "");
            if (agrupamento == 1) {
                // After removal the row has no CONTA key, so in daily mode that field reaches the
                // template as absent.
                linha.remove("CONTA");
            }
        }
        return linhas;
    }
}
