/*
 * Replacement for a library of the program's maker that can't be had (componente.EddyMenuLabel):
 * an entry of a menu panel: a label with a hand cursor, underlined while the mouse is over it.
 */
package componente;

public class EddyMenuLabel extends EddyLinkLabel {
}
