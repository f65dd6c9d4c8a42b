/*
 * Commitment listing grouped by UNIDADE when porUnidade is set.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;

/** Empenhos por unidade: a listagem de empenhos (RptLanctoEmpenho), agrupada por unidade quando porUnidade. */
public class RptEmpenhoUnidade extends RptLanctoEmpenho {

    public RptEmpenhoUnidade(Window janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo,
            String dataInicial, String dataFinal, boolean porUnidade) {
        // Without porUnidade, grupo is null and every row gets an empty GRUPO. dataFinal bounds
        // LIQUIDADO and PAGO.
        super(janela, acesso, visualizar, sql, titulo, subtitulo, dataFinal, porUnidade ? "UNIDADE" : null);
    }
}
