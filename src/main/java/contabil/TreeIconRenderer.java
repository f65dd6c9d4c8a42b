/*
 * Chooses each tree row's icon from its depth, counted as the number of nodes on the path from the
 * root to that row. Eleven icons are loaded once per renderer. When
 * AccountingDialogs.ConfigData.uf equals RO, depths 1 to 11 each get an icon; otherwise only
 * depths 1 to 8 do, and deeper rows show no icon. The superclass call first sets text, colours and
 * the default icon, and the depth choice then replaces that icon.
 */
package contabil;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

class TreeIconRenderer extends DefaultTreeCellRenderer {
  
  /**
   * Each icon is loaded from the classpath when the renderer is constructed, not on every paint.
   */
  private ImageIcon icoNucleo = new ImageIcon(getClass().getResource("/img/leg_7.png"));
  private ImageIcon icoSubnucleo = new ImageIcon(getClass().getResource("/img/leg_0.png"));
  private ImageIcon icoRazao = new ImageIcon(getClass().getResource("/img/leg_1.png"));
  private ImageIcon icoSubrazao = new ImageIcon(getClass().getResource("/img/leg_2.png"));
  private ImageIcon icoPredicador = new ImageIcon(getClass().getResource("/img/leg_3.png"));
  private ImageIcon icoAnalitico = new ImageIcon(getClass().getResource("/img/leg_4.png"));
  private ImageIcon icoTime = new ImageIcon(getClass().getResource("/img/leg_5.png"));
  private ImageIcon icoUnidadeGestora = new ImageIcon(getClass().getResource("/img/leg_6.png"));
  private ImageIcon icoOrgao = new ImageIcon(getClass().getResource("/img/leg_8.png"));
  private ImageIcon icoOrgao2 = new ImageIcon(getClass().getResource("/img/leg_9.png"));
  private ImageIcon icoConta = new ImageIcon(getClass().getResource("/img/leg_10.png"));
  
  public TreeIconRenderer() {
    super();
  }
  
  /**
   * The row is mapped back to a TreePath. If getPathForRow returns null, the icon set by the
   * superclass call stays. For example, a node two levels below the root has a path count of 3 and
   * gets icoRazao.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    TreePath tp = tree.getPathForRow(row);
    if (tp != null) {
      // uf must be non-null here, and only the exact string RO selects the eleven-level table.
      if (AccountingDialogs.ConfigData.uf.equals("RO")) {
        switch (tp.getPathCount()) {
          case 1: {
            setIcon(icoNucleo);
            break;
          }
          case 2: {
            setIcon(icoSubnucleo);
            break;
          }
          case 3: {
            setIcon(icoRazao);
            break;
          }
          case 4: {
            setIcon(icoSubrazao);
            break;
          }
          case 5: {
            setIcon(icoPredicador);
            break;
          }
          case 6: {
            setIcon(icoAnalitico);
            break;
          }
          case 7: {
            setIcon(icoTime);
            break;
          }
          case 8: {
            setIcon(icoUnidadeGestora);
            break;
          }
          case 9: {
            setIcon(icoOrgao);
            break;
          }
          case 10: {
            setIcon(icoOrgao2);
            break;
          }
          case 11: {
            setIcon(icoConta);
            break;
          }
          // Depth 12 and deeper shows no icon at all.
          default: {
            setIcon(null);
            break;
          }
        }
      } else {
        switch (tp.getPathCount()) {
          case 1: {
            setIcon(icoNucleo);
            break;
          }
          case 2: {
            setIcon(icoSubnucleo);
            break;
          }
          case 3: {
            setIcon(icoRazao);
            break;
          }
          case 4: {
            setIcon(icoSubrazao);
            break;
          }
          case 5: {
            setIcon(icoPredicador);
            break;
          }
          case 6: {
            setIcon(icoAnalitico);
            break;
          }
          case 7: {
            setIcon(icoTime);
            break;
          }
          case 8: {
            setIcon(icoUnidadeGestora);
            break;
          }
          // Outside RO, depths 9 to 11 show no icon, although in RO those depths get the two órgão
          // icons and the conta icon.
          default: {
            setIcon(null);
            break;
          }
        }
      }
    }
    return this;
  }
  
}
