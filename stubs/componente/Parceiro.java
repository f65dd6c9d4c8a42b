/*
 * Replacement for a library of the program's maker that can't be had (componente.Parceiro):
 * the partner that distributes the program, which some screens and reports depend on.
 */
package componente;

public class Parceiro {

    public enum Parceiria {
        eddydata, inSystem
    }

    private final Parceiria parceiria;

    public Parceiro(Parceiria parceiria) {
        this.parceiria = parceiria;
    }

    public Parceiria getParceiria() {
        return parceiria;
    }

    @Override
    public String toString() {
        return parceiria.name();
    }
}
