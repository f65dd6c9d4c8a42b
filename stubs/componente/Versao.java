/*
 * Replacement for a library of the program's maker that can't be had (componente.Versao):
 * a version number major.minor.revision.
 */
package componente;

public class Versao {

    private final int maior;
    private final int menor;
    private final int revisao;

    public Versao(int maior, int menor, int revisao) {
        this.maior = maior;
        this.menor = menor;
        this.revisao = revisao;
    }

    /** The version as one number of its digits: 14.1.1 gives 1411. */
    public int getIntValue() {
        return Integer.parseInt("" + maior + menor + revisao);
    }

    @Override
    public String toString() {
        return maior + "." + menor + "." + revisao;
    }
}
