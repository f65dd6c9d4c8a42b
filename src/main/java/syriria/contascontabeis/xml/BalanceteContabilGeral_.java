/*
 * Holds the descriptor inherited from DocumentoSyriria and the list of account movements.
 * getMovimentos returns the live list, and setMovimentos replaces it by reference, so a list
 * passed in is shared, not copied.
 */
package syriria.contascontabeis.xml;

import syriria.DocumentoSyriria;

import java.util.ArrayList;
import java.util.List;

/**
 * The monthly accounting balancete document: the descriptor and one movement per account.
 */
public class BalanceteContabilGeral_ extends DocumentoSyriria {

    private List<MovimentoMensal_> movimentos = new ArrayList<>();

    public BalanceteContabilGeral_() {
    }

    public BalanceteContabilGeral_(int anoExercicio, String versao) {
        super(anoExercicio, versao);
    }

    public List<MovimentoMensal_> getMovimentos() {
        return movimentos;
    }

    public void setMovimentos(List<MovimentoMensal_> movimentos) {
        this.movimentos = movimentos;
    }
}
