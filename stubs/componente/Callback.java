/*
 * Replacement for a library of the program's maker that can't be had (componente.Callback):
 * what a screen runs when another one it opened has finished.
 */
package componente;

public interface Callback {

    void acao();
}
