/*
 * Stacks four read-only amount fields under small labels (committed, sub-committed, liquidated,
 * available) at the top of a white panel. The fields are public, so the code that holds the panel
 * writes their values directly. remover detaches the panel from any container, and
 * setLiquidadoVisivel shows or hides the liquidated label and field as a pair.
 */
package contabil.R;

import componente.EddyNumericField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ResumoEmpenhoPanel extends JPanel {
  private JLabel rotuloEmpenhada;
  private JLabel rotuloSubEmpenhado;
  private JLabel rotuloDisponivel;
  private JPanel painelInterno;
  private JLabel rotuloLiquidado;
  /**
   * Public so owners can set and read the amounts; each field is made non-editable and
   * non-focusable in criarComponentes.
   */
  public EddyNumericField campoDisponivel;
  public EddyNumericField campoEmpenhada;
  public EddyNumericField campoLiquidado;
  public EddyNumericField campoSubEmpenhado;

  public ResumoEmpenhoPanel() {
    super();
    criarComponentes();
  }

  /**
   * Safe to call when the panel is not attached, because the parent check skips removal.
   */
  public void remover() {
    if (getParent() != null) {
      getParent().remove(this);
    }
  }

  /**
   * Toggles the label together with its field, so neither is left showing alone.
   */
  public void setLiquidadoVisivel(boolean visivel) {
    campoLiquidado.setVisible(visivel);
    rotuloLiquidado.setVisible(visivel);
  }

  private void criarComponentes() {
    painelInterno = new JPanel();
    campoDisponivel = new EddyNumericField();
    rotuloLiquidado = new JLabel();
    campoLiquidado = new EddyNumericField();
    campoEmpenhada = new EddyNumericField();
    rotuloDisponivel = new JLabel();
    campoSubEmpenhado = new EddyNumericField();
    rotuloSubEmpenhado = new JLabel();
    rotuloEmpenhada = new JLabel();
    setBackground(new Color(255, 255, 255));
    setLayout(new BorderLayout());
    painelInterno.setBackground(new Color(255, 255, 255));
    // The available amount is the only field drawn in red. All four fields share the component
    // name VALOR, so that name cannot tell them apart.
    campoDisponivel.setEditable(false);
    campoDisponivel.setForeground(new Color(204, 0, 0));
    campoDisponivel.setFocusable(false);
    campoDisponivel.setFont(new Font("Tahoma", 0, 12));
    campoDisponivel.setName("VALOR");
    rotuloLiquidado.setFont(new Font("Dialog", 0, 10));
    rotuloLiquidado.setText("Liquidado:");
    campoLiquidado.setEditable(false);
    campoLiquidado.setFocusable(false);
    campoLiquidado.setFont(new Font("Tahoma", 0, 12));
    campoLiquidado.setName("VALOR");
    campoEmpenhada.setEditable(false);
    campoEmpenhada.setFocusable(false);
    campoEmpenhada.setFont(new Font("Tahoma", 0, 12));
    campoEmpenhada.setName("VALOR");
    rotuloDisponivel.setFont(new Font("Dialog", 0, 10));
    rotuloDisponivel.setText("Disponível:");
    campoSubEmpenhado.setEditable(false);
    campoSubEmpenhado.setFocusable(false);
    campoSubEmpenhado.setFont(new Font("Tahoma", 0, 12));
    campoSubEmpenhado.setName("VALOR");
    rotuloSubEmpenhado.setFont(new Font("Dialog", 0, 10));
    rotuloSubEmpenhado.setText("Sub-Empenhado:");
    rotuloEmpenhada.setFont(new Font("Dialog", 0, 10));
    rotuloEmpenhada.setText("Empenhada:");
    GroupLayout painelInternoLayout = new GroupLayout(painelInterno);
    painelInterno.setLayout(painelInternoLayout);
    // A single column between container gaps; the fields stretch with the width, with the
    // available field's default size set to 153.
    painelInternoLayout.setHorizontalGroup(painelInternoLayout.createParallelGroup(GroupLayout.LEADING).add(painelInternoLayout.createSequentialGroup().addContainerGap().add(painelInternoLayout.createParallelGroup(GroupLayout.LEADING).add(campoDisponivel, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE).add(campoLiquidado, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(campoSubEmpenhado, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(campoEmpenhada, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(rotuloEmpenhada).add(rotuloSubEmpenhado).add(rotuloLiquidado).add(rotuloDisponivel)).addContainerGap()));
    // Top-to-bottom order is committed, sub-committed, liquidated, available, each label directly
    // above a 26-pixel field; the trailing gap of at least 78 grows with extra height.
    painelInternoLayout.setVerticalGroup(painelInternoLayout.createParallelGroup(GroupLayout.LEADING).add(painelInternoLayout.createSequentialGroup().addContainerGap().add(rotuloEmpenhada).addPreferredGap(LayoutStyle.RELATED).add(campoEmpenhada, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(rotuloSubEmpenhado).addPreferredGap(LayoutStyle.RELATED).add(campoSubEmpenhado, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(rotuloLiquidado).addPreferredGap(LayoutStyle.RELATED).add(campoLiquidado, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(rotuloDisponivel).addPreferredGap(LayoutStyle.RELATED).add(campoDisponivel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addContainerGap(78, Short.MAX_VALUE)));
    // PAGE_START keeps the stack at the top at its preferred height instead of stretching it over
    // the whole panel.
    add(painelInterno, BorderLayout.PAGE_START);
  }
}
