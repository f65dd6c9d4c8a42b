/*
 * Root of the monthly conta corrente document: DocumentoSyriria supplies the descriptor, and the
 * list holds entries of every kind in one place. The no-argument constructor builds an empty
 * document; the other passes the year and version on.
 */
package syriria.contascorrentes.xml;

import syriria.DocumentoSyriria;
import syriria.contascorrentes.ContaCorrente;

import java.util.ArrayList;
import java.util.List;

/**
 * The monthly conta corrente document: the descriptor and every conta corrente entry.
 */
public class DetalheMovimentoMensal_ extends DocumentoSyriria {

    private List<ContaCorrente> contasCorrentes = new ArrayList<>();

    public DetalheMovimentoMensal_() {
    }

    public DetalheMovimentoMensal_(int anoExercicio, String versao) {
        super(anoExercicio, versao);
    }

    /**
     * The live list is returned, so callers add entries to it directly; setContasCorrentes
     * replaces the whole list.
     */
    public List<ContaCorrente> getContasCorrentes() {
        return contasCorrentes;
    }

    public void setContasCorrentes(List<ContaCorrente> contasCorrentes) {
        this.contasCorrentes = contasCorrentes;
    }
}
