/*
 * Builds the commitment listing that the unit, supplier and modality listings extend. getRelatorio
 * runs the caller's query and adds EMPENHO and a GRUPO taken from the grupo column. For rows
 * carrying ID_REGEMPENHO it also adds the settled and paid sums up to dataFinal, fetching VALOR
 * when the query lacks it. gerar fills the template with the rows.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Listagem de empenhos (lancto_empenho): data, empenho, ficha, fornecedor, despesa e valor de
 * cada empenho da consulta e, quando ela traz o ID_REGEMPENHO, o liquidado e o pago até a data
 * final, com os totais. As listagens por unidade, fornecedor e modalidade a agrupam por essa coluna.
 */
public class RptLanctoEmpenho {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String titulo;
    private String subtitulo;
    private String dataFinal;
    private String grupo;

    public RptLanctoEmpenho(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, String tipoDespesa) {
        // Public form: dataFinal and grupo are null, so the rows are ungrouped.
        this(janela, acesso, visualizar, sql, titulo, subtitulo, null, null);
    }

    /** dataFinal limita o liquidado e o pago; grupo é a coluna que agrupa as linhas, ou null. */
    protected RptLanctoEmpenho(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, String dataFinal,
            String grupo) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.dataFinal = dataFinal;
        this.grupo = grupo;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/lancto_empenho.jasper", EmissaoRelatorio.cabecalho(acesso, titulo, subtitulo), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        for (Map<String, Object> linha : linhas) {
            linha.put("EMPENHO", EmissaoRelatorio.empenho(linha));
            // With no grupo, every row shares the same empty GRUPO.
            linha.put("GRUPO", grupo == null ? "" : linha.get(grupo));
            Object id = linha.get("ID_REGEMPENHO");
            // Rows without ID_REGEMPENHO keep only the query's columns plus EMPENHO and GRUPO.
            if (id != null) {
                java.sql.Date ate = EmissaoRelatorio.data(dataFinal, "9999-12-31");
                if (!linha.containsKey("VALOR")) {
                    // Fetched by id only when the query has no VALOR column. get(0) requires the
                    // commitment row to exist.
                    linha.put("VALOR", EmissaoRelatorio.linhas(acesso, "SELECT VALOR FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", id).get(0).get("VALOR"));
                }
                // Two summing queries per row, both including the end date (DATA <= ?).
                linha.put("LIQUIDADO", EmissaoRelatorio.soma(EmissaoRelatorio.linhas(acesso,
                        "SELECT SUM(VALOR) AS VALOR FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ? AND DATA <= ?", id, ate), "VALOR"));
                linha.put("PAGO", EmissaoRelatorio.soma(EmissaoRelatorio.linhas(acesso,
                        "SELECT SUM(VALOR) AS VALOR FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = ? AND DATA <= ?", id, ate), "VALOR"));
            }
        }
        return linhas;
    }
}
