/*
 * Wraps the label sheet generator to print labels at a fixed corner. It starts at position 1 and
 * overrides deslocamento so that every label gets ajusteX and ajusteY. exibirRelatorio and gerar
 * are forwarded to that generator.
 */
package relatorio;

import componente.Acesso;

import java.io.IOException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/** Etiqueta de um processo de adiantamento (RptEtiquetaProcessoGeral) com o canto dado em pontos na folha. */
public class RptEtiquetaProcesso {

    private RptEtiquetaProcessoGeral etiquetas;

    public RptEtiquetaProcesso(Acesso acesso, Boolean visualizar, String condicao, final int ajusteX, final int ajusteY) {
        etiquetas = new RptEtiquetaProcessoGeral(acesso, visualizar, condicao, 1) {
            protected int[] deslocamento(int lugar) {
                return new int[] {ajusteX, ajusteY};
            }
        };
    }

    public void exibirRelatorio() throws IOException {
        etiquetas.exibirRelatorio();
    }

    public JasperPrint gerar() throws JRException {
        return etiquetas.gerar();
    }
}
