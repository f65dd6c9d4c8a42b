/*
 * Produces the patrimonial variations report. getRelatorio reads the caller's query rows through
 * EmissaoRelatorio.linhas and gives each row an ORIGEM column. gerar fills the variacao template
 * with those rows under a header built from acesso and subtitulo. exibirRelatorio hands gerar to
 * EmissaoRelatorio.exibir together with the window and the visualizar flag.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Variações patrimoniais (variacao): data, conta, ficha, empenho, fornecedor ou receita, histórico
 * e valor de cada variação da consulta, com o total.
 */
public class RptVariacao {

    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String subtitulo;
    private Window janela;

    /** sql traz DATA, ID_FICHA, VALOR, ID_EMPENHO, HISTORICO, NOME_CONTA, FORNECEDOR e RECEITA. */
    public RptVariacao(Acesso acesso, Boolean visualizar, String sql, String subtitulo, Window janela) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.subtitulo = subtitulo;
        this.janela = janela;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/variacao.jasper", EmissaoRelatorio.cabecalho(acesso, "VARIAÇÕES PATRIMONIAIS", subtitulo), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        for (Map<String, Object> linha : linhas) {
            // ORIGEM is the supplier when there is one and the receita otherwise. String.valueOf
            // turns a missing FORNECEDOR into the text "null", so both that and a blank name such
            // as "  " fall back to RECEITA.
            String origem = String.valueOf(linha.get("FORNECEDOR")).trim();
            linha.put("ORIGEM", origem.equals("null") || origem.length() == 0 ? linha.get("RECEITA") : origem);
        }
        return linhas;
    }
}
