/*
 * Replacement for a library of the program's maker that can't be had (componente.EddyListModel):
 * the list model of the program's lists.
 */
package componente;

import javax.swing.DefaultListModel;

public class EddyListModel extends DefaultListModel {
}
