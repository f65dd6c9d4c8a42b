/*
 * Lists each PASEP with its ficha and expense and the amounts committed, liquidated and paid on
 * that ficha in the period. getRelatorio runs the caller's query and reads its columns by
 * position. For each row it runs one aggregate query and merges its EMPENHADO, LIQUIDADO and PAGO
 * columns into the row. The organ and exercise of every lookup come from AccountingDialogs, not
 * from the row.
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
 * PASEPs do exercício (pasep): nome, expressão do cálculo, ficha e despesa em que é empenhado, e o
 * empenhado, o liquidado e o pago nessa ficha entre as datas, com os totais.
 */
public class RptPasep {

    private Window janela;
    private Acesso acesso;
    private boolean visualizar;
    private String titulo;
    private String subtitulo;
    private String sql;
    private String dataInicial;
    private String dataFinal;

    /** sql traz, nesta ordem, P.NOME, P.EXPRESSAO, FD.ID_FICHA, D.ID_DESPESA e D.NOME; datas em dd/MM/yyyy. */
    public RptPasep(Window janela, Acesso acesso, boolean visualizar, String titulo, String subtitulo, int orientacao, String sql, String dataInicial,
            String dataFinal) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.sql = sql;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/pasep.jasper", EmissaoRelatorio.cabecalho(acesso, titulo, subtitulo), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        java.sql.Date inicio = EmissaoRelatorio.data(dataInicial, "1900-01-01");
        java.sql.Date fim = EmissaoRelatorio.data(dataFinal, "9999-12-31");
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        for (Map<String, Object> linha : linhas) {
            // Columns are read by position, so the row map must iterate in select-list order. The
            // copy is taken before any put, so the keys added below never shift the positions.
            List<Object> colunas = new ArrayList<Object>(linha.values());
            linha.put("PASEP", colunas.get(0));
            // The expense code and name, at positions 3 and 4, are joined with a space.
            linha.put("DESPESA", colunas.get(3) + " " + colunas.get(4));
            // An aggregate without GROUP BY yields one row even when nothing matches, so get(0)
            // has a row. The type filter and the date CASE apply only to EMPENHADO; LIQUIDADO and
            // PAGO are subqueries over every empenho of the ficha, each with its own date filter.
            // Parameters follow the markers: the CASE dates, then ficha, organ, exercise and dates
            // for each subquery, then ficha, organ and exercise for the outer WHERE.
            linha.putAll(EmissaoRelatorio.linhas(acesso, "SELECT SUM(CASE WHEN E.DATA BETWEEN ? AND ? THEN E.VALOR ELSE 0 END) AS EMPENHADO, "
                    + "(SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO LE ON LE.ID_REGEMPENHO = L.ID_REGEMPENHO "
                    + "WHERE LE.ID_FICHA = ? AND LE.ID_ORGAO = ? AND LE.ID_EXERCICIO = ? AND L.DATA BETWEEN ? AND ?) AS LIQUIDADO, "
                    + "(SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_EMPENHO PE ON PE.ID_REGEMPENHO = P.ID_REGEMPENHO "
                    + "WHERE PE.ID_FICHA = ? AND PE.ID_ORGAO = ? AND PE.ID_EXERCICIO = ? AND P.DATA BETWEEN ? AND ?) AS PAGO "
                    + "FROM CONTABIL_EMPENHO E WHERE E.ID_FICHA = ? AND E.ID_ORGAO = ? AND E.ID_EXERCICIO = ? AND E.TIPO_DESPESA IN ('EMO', 'EOA')",
                    inicio, fim, colunas.get(2), AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, inicio, fim, colunas.get(2),
                    AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, inicio, fim, colunas.get(2), AccountingDialogs.ConfigData.idOrgao,
                    AccountingDialogs.exercicio).get(0));
        }
        return linhas;
    }
}
