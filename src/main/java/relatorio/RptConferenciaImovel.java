/*
 * Lists incorporated empenhos from the caller's sql. getRelatorio adds a combined DESPESA text and
 * an INCORPORADO value to each row, and gerar fills the conferencia_imovel template under the
 * given title and subtitle.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Conferência de empenhos incorporados (conferencia_imovel): empenho, data, ficha, despesa,
 * histórico, a incorporação da liquidação e o valor de cada linha da consulta, com o total.
 */
public class RptConferenciaImovel {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String titulo;
    private String subtitulo;
    private String sql;

    /** sql traz, nesta ordem, ID_EMPENHO, DATA, ID_FICHA, ID_DESPESA, VALOR, HISTORICO, o nome da despesa e a incorporação. */
    public RptConferenciaImovel(Window janela, Acesso acesso, Boolean visualizar, String titulo, String subtitulo, int modelo, String sql) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.sql = sql;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/conferencia_imovel.jasper", EmissaoRelatorio.cabecalho(acesso, titulo, subtitulo), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        for (Map<String, Object> linha : linhas) {
            // Columns are read by position from linha.values(), captured before the puts below, so
            // this relies on the row map keeping the SELECT order. Index 3 is ID_DESPESA, 6 is the
            // despesa name and 7 is the incorporation.
            List<Object> colunas = new ArrayList<Object>(linha.values());
            // ID_DESPESA 3390 with the name MATERIAL gives 3390 MATERIAL; a null column appears as
            // the text null.
            linha.put("DESPESA", colunas.get(3) + " " + colunas.get(6));
            linha.put("INCORPORADO", colunas.get(7));
        }
        return linhas;
    }
}
