/*
 * Bid attribute group: as an Atributos, its modality and number are flattened into the key of any
 * entry that holds it.
 */
package syriria.contascorrentes.xml;

import syriria.codes.ProcessNumber;
import syriria.contascorrentes.ContaCorrente;

/**
 * The bid (modality and number) an empenho was made under.
 */
public class DespesaComLicitacao_ implements ContaCorrente.Atributos {

    private String modalidade;
    private String numeroLicitacao;

    public void setModalidade(String modalidade) {
        this.modalidade = modalidade;
    }

    /** Keeps the bid number formatted as ####/####; a malformed one throws. */
    public void setNumeroLicitacao(String numeroLicitacao) throws ProcessNumber.ValidationException {
        // If formatNumber throws, the assignment never runs and the previous number stays.
        this.numeroLicitacao = ProcessNumber.formatNumber(numeroLicitacao);
    }
}
