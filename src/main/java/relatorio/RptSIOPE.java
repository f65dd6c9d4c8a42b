/*
 * Builds health-spending rows per subfunction and expense. The orçado comes from the caller's
 * query, and soma adds three sums per row: committed, liquidated and paid within the period. When
 * recursos is not empty, those sums count only fichas of the listed recursos. The date bounds are
 * converted once in the constructor and shared by every soma call, the organ comes from
 * AccountingDialogs, and gerar appends recursosDescritos to the period in the header.
 */
package relatorio;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Despesas da saúde por subfunção e elemento para o SIOPS (siope): o orçado da consulta e o
 * empenhado, o liquidado e o pago entre as datas em cada subfunção e despesa, nos recursos dados.
 */
public class RptSIOPE {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String titulo;
    private String periodo;
    private java.sql.Date inicio;
    private java.sql.Date fim;
    private String recursos;
    private String recursosDescritos;

    /**
     * sql traz, nesta ordem, a função, a subfunção, o seu nome, a despesa, o seu nome e o orçado;
     * recursos é a lista SQL dos recursos ('01310000','02...'), ou vazia para todos.
     */
    public RptSIOPE(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String periodo, boolean flag, String dataInicial,
            String dataFinal, boolean acumulado, int tipoRelatorio, String recursos, String recursosDescritos) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.titulo = titulo;
        this.periodo = periodo;
        // Converted once here so every row's three queries bind the same bounds; each goes through
        // EmissaoRelatorio.data with a far-past or far-future fallback.
        this.inicio = EmissaoRelatorio.data(dataInicial, "1900-01-01");
        this.fim = EmissaoRelatorio.data(dataFinal, "9999-12-31");
        this.recursos = recursos;
        this.recursosDescritos = recursosDescritos;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/siope.jasper", EmissaoRelatorio.cabecalho(acesso, titulo, periodo + "   RECURSOS: " + recursosDescritos),
                getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        for (Map<String, Object> linha : linhas) {
            // Columns are read by position, so the row map must keep select-list order. The copy
            // is taken before the puts below, so they never shift the positions.
            List<Object> colunas = new ArrayList<Object>(linha.values());
            // For example, function 10, subfunction 301 and its name give 10.301 followed by that
            // name.
            linha.put("SUBFUNCAO", colunas.get(0) + "." + colunas.get(1) + " " + colunas.get(2));
            linha.put("DESPESA", colunas.get(3) + " " + colunas.get(4));
            linha.put("ORCADO", colunas.get(5));
            // Commitments count only types EMO and EOA, dated by the empenho. Liquidations and
            // payments also count SEO and SOA and are dated by their own DATA column.
            linha.put("EMPENHADO", soma("SUM(E.VALOR)", "", "E.DATA", "'EMO', 'EOA'", colunas));
            linha.put("LIQUIDADO", soma("SUM(L.VALOR)", " INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO", "L.DATA",
                    "'EMO', 'EOA', 'SEO', 'SOA'", colunas));
            linha.put("PAGO", soma("SUM(P.VALOR)", " INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO", "P.DATA",
                    "'EMO', 'EOA', 'SEO', 'SOA'", colunas));
        }
        return linhas;
    }

    /** A soma dos empenhos (ou das suas liquidações ou pagamentos) da subfunção e despesa da linha entre as datas. */
    private double soma(String soma, String juncao, String data, String tipos, List<Object> colunas) {
        // The pieces are joined into the SQL text: soma is the select expression, juncao an
        // optional join to liquidations or payments, data the column compared with the period, and
        // tipos the quoted type list. recursos is added verbatim. Parameters follow the markers:
        // organ, function (position 0), subfunction (1), expense (3), start and end. SF is the
        // ficha's subfunction and FU its parent through ID_PARENTE.
        return EmissaoRelatorio.soma(EmissaoRelatorio.linhas(acesso, "SELECT " + soma + " AS VALOR FROM CONTABIL_EMPENHO E" + juncao
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + " INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE"
                + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA WHERE E.ID_ORGAO = ? AND E.TIPO_DESPESA IN (" + tipos + ")"
                + " AND FU.ID_FUNCAO = ? AND SF.ID_FUNCAO = ? AND D.ID_DESPESA = ? AND " + data + " BETWEEN ? AND ?"
                + (recursos.length() == 0 ? "" : " AND FH.ID_APLICACAO IN (" + recursos + ")"), AccountingDialogs.ConfigData.idOrgao, colunas.get(0),
                colunas.get(1), colunas.get(3), inicio, fim), "VALOR");
    }
}
