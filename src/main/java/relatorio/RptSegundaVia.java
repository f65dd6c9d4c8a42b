/*
 * Reuses the empenho note of RptEmissaoEmpenho with a second-copy title. When traduzValor is 0, it
 * swaps each row's VALOR for VL_ORIGINAL after the superclass has built the rows.
 */
package relatorio;

import componente.Acesso;

import java.awt.Window;
import java.util.List;
import java.util.Map;

/**
 * Segunda via de notas de empenho: a nota de empenho (RptEmissaoEmpenho) com o valor original
 * (VL_ORIGINAL) quando traduzValor é 0, ou o valor líquido das anulações quando é 1.
 */
public class RptSegundaVia extends RptEmissaoEmpenho {

    private int traduzValor;

    public RptSegundaVia(Window janela, Acesso acesso, Boolean visualizar, String sql, int traduzValor) {
        super(janela, acesso, visualizar, sql, "NOTA DE EMPENHO - 2ª VIA", "", "");
        this.traduzValor = traduzValor;
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = super.getRelatorio();
        for (Map<String, Object> linha : linhas) {
            // Rows without VL_ORIGINAL, and every row when traduzValor is not 0, keep the VALOR
            // produced by the superclass.
            if (traduzValor == 0 && linha.get("VL_ORIGINAL") != null) {
                linha.put("VALOR", linha.get("VL_ORIGINAL"));
            }
        }
        return linhas;
    }
}
