/*
 * Lists advance payments: the base listing without a unit, whose rows also get VALOR and DEVOLVIDO
 * from the paid and returned amounts.
 */
package relatorio.adiantamento;

import componente.Acesso;

import java.awt.Window;
import java.util.List;
import java.util.Map;

/**
 * Pagamentos de adiantamentos: a listagem de adiantamentos (RptAdiantaListagem) com o último
 * pagamento, o valor pago e o devolvido de cada adiantamento da consulta.
 */
public class RptAdiantaPagto extends RptAdiantaListagem {

    public RptAdiantaPagto(Acesso acesso, Boolean visualizar, String sql, String periodo, Window janela) {
        // A null unit makes the subtitle show the period alone.
        super(acesso, visualizar, sql, "PAGAMENTOS DE ADIANTAMENTOS", periodo, null, janela);
    }

    /** sql traz DATA, RESPONSAVEL, ID_DESPESA, DT_VENCIMENTO, MOTIVO, ID_ADIANTAMENTO, VL_PAGO e VL_DEVOLVIDO. */
    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = super.getRelatorio();
        for (Map<String, Object> linha : linhas) {
            // Runs after the base PRAZO step and overwrites any VALOR column the query brings with
            // VL_PAGO.
            linha.put("VALOR", linha.get("VL_PAGO"));
            linha.put("DEVOLVIDO", linha.get("VL_DEVOLVIDO"));
        }
        return linhas;
    }
}
