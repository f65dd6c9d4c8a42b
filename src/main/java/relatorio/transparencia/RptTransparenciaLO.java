/*
 * Fills in the three hooks that RptTransparenciaLR reads to build its listing: the title, the
 * expense type codes and the operator that compares the exercise.
 */
package relatorio.transparencia;

import componente.Acesso;

import javax.swing.JDialog;

/**
 * Transparency export of the liquidations of the exercise's own empenhos (orçamentários): the same
 * listing and design as RptTransparenciaLR, over EMO/EOA/SEO/SOA commitments of the current
 * exercise.
 */
public class RptTransparenciaLO extends RptTransparenciaLR {

    public RptTransparenciaLO(JDialog parent, Acesso acesso, Object arquivo, int formato, String orgaos, String data) {
        super(parent, acesso, arquivo, formato, orgaos, data);
    }

    protected String getTitulo() {
        return "LIQUIDAÇÃO DE EMPENHO ORÇAMENTÁRIO ";
    }

    protected String getTiposDespesa() {
        // Returned as quoted, comma-separated SQL string literals.
        return "'EMO', 'EOA', 'SEO', 'SOA'";
    }

    protected String getComparacaoExercicio() {
        return "=";
    }
}
