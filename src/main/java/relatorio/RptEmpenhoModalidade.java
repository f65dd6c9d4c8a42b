/*
 * Commitment listing grouped by the MODALIDADE column.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;

/** Empenhos por modalidade de licitação: a listagem de empenhos (RptLanctoEmpenho) agrupada por modalidade. */
public class RptEmpenhoModalidade extends RptLanctoEmpenho {

    public RptEmpenhoModalidade(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo,
            String dataInicial, String dataFinal) {
        // The caller's query must return MODALIDADE; if the column is missing, every GRUPO is
        // null.
        super(janela, acesso, visualizar, sql, titulo, subtitulo, dataFinal, "MODALIDADE");
    }
}
