/*
 * Pairs an account key with its MovimentoContabil_, which is created along with the object. copiar
 * builds an independent copy by making a new key and accumulating this movement into the copy's
 * empty one. somar merges one account into another the same way, changing destino in place and
 * leaving origem as it was.
 */
package syriria.contascontabeis.xml;

import syriria.ppl.xml.MovimentoContabil_;

/**
 * One account of the accounting balancete: its code and its movement in the month.
 */
public class MovimentoMensal_ {

    private CodigoContabil_ codigoContabil;
    private MovimentoContabil_ movimento = new MovimentoContabil_();

    public CodigoContabil_ getCodigoContabil() {
        return codigoContabil;
    }

    public void setCodigoContabil(CodigoContabil_ codigoContabil) {
        this.codigoContabil = codigoContabil;
    }

    public MovimentoContabil_ getMovimento() {
        return movimento;
    }

    /** A copy with its own code and movement. */
    public MovimentoMensal_ copiar() {
        MovimentoMensal_ copia = new MovimentoMensal_();
        // Needs a code to be set; with a null codigoContabil this throws NullPointerException.
        copia.codigoContabil = new CodigoContabil_(codigoContabil.getConta(), codigoContabil.getEntidade());
        MovimentoContabil_.acumular(copia.movimento, movimento);
        return copia;
    }

    /** Adds the movement of origem into destino. */
    public static void somar(MovimentoMensal_ destino, MovimentoMensal_ origem, int exercicio, String versao) {
        somar(destino, origem.movimento, exercicio, versao);
    }

    public static void somar(MovimentoMensal_ destino, MovimentoContabil_ origem, int exercicio, String versao) {
        MovimentoContabil_.acumular(destino.movimento, origem);
    }
}
