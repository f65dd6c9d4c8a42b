/*
 * Produces commitment notes: getRelatorio runs the caller's complete query unchanged and adds two
 * values to each row. One is an EMPENHO label built by EmissaoRelatorio.empenho, the other a
 * DOTACAO text joined from the allocation columns. gerar fills the template with those rows under
 * a titulo and subtitulo header.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Nota de empenho (nota_empenho): uma nota por linha da consulta, com o empenho, a dotação (ficha
 * ou ficha extra e despesa), o recurso, as unidades, o fornecedor, o histórico, o vencimento e o
 * valor. As notas de sub-empenho e de sub-empenho extra e a anulação de sub-empenho usam a mesma.
 */
public class RptEmissaoEmpenho {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String titulo;
    private String subtitulo;

    public RptEmissaoEmpenho(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        // An empty titulo becomes the default title. A null one fails here, so callers pass ""
        // when they have none.
        this.titulo = titulo.length() == 0 ? "NOTA DE EMPENHO" : titulo;
        this.subtitulo = subtitulo;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/nota_empenho.jasper", EmissaoRelatorio.cabecalho(acesso, titulo, subtitulo), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        for (Map<String, Object> linha : linhas) {
            linha.put("EMPENHO", EmissaoRelatorio.empenho(linha));
            StringBuilder dotacao = new StringBuilder();
            for (String campo : new String[] {"ID_FICHA", "ID_EXTRA", "ID_DESPESA", "DESPESA", "ITEM"}) {
                if (linha.get(campo) != null) {
                    dotacao.append(dotacao.length() > 0 ? " " : "").append(linha.get(campo));
                }
            }
            linha.put("DOTACAO", dotacao.toString());
        }
        return linhas;
    }
}
