/*
 * Writes conta pública anexo 01 to the export target by reusing RptBalanceteAnexoI over the whole
 * calendar year of the given exercise. The constructor only stores its arguments. exibirRelatorio
 * builds the year's date range, delegates the export with the output object and format, and logs
 * the target with the órgão name.
 */
package relatorio.contapublica;

import componente.Acesso;

import java.awt.Dialog;

import relatorio.balancete.orcamentario.RptBalanceteAnexoI;

/**
 * Conta pública anexo 01 - receita e despesa segundo as categorias econômicas of the exercise,
 * written to the export file (formato 1 PDF, otherwise HTML). The figures are those of the
 * balancete anexo I over the whole year.
 */
public class RptCPAnexo01 {
    private Dialog dialog;
    private Acesso acesso;
    /**
     * Passed through untouched to RptBalanceteAnexoI.exportar; this class never reads its content.
     */
    private Object arquivoSaida;
    private int formato;
    private int exercicio;
    /**
     * idsOrgao goes to the balancete as given; nomeOrgao is used only in the log line.
     */
    private String idsOrgao;
    private String nomeOrgao;

    public RptCPAnexo01(Dialog dialog, Acesso acesso, Object arquivoSaida, int formato, int exercicio, String idsOrgao, String nomeOrgao) {
        this.dialog = dialog;
        this.acesso = acesso;
        this.arquivoSaida = arquivoSaida;
        this.formato = formato;
        this.exercicio = exercicio;
        this.idsOrgao = idsOrgao;
        this.nomeOrgao = nomeOrgao;
    }

    public void exibirRelatorio() {
        // For exercise N, the period passed is "01/01/N" to "31/12/N".
        new RptBalanceteAnexoI(dialog, acesso, idsOrgao, false, "01/01/" + exercicio, "31/12/" + exercicio).exportar(arquivoSaida, formato);
        System.out.println("Created file: " + arquivoSaida + " (" + nomeOrgao.trim() + ")");
    }
}
