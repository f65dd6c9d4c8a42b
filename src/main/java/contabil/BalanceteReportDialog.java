/*
 * Shows a modal dialog where the user ticks one or more órgãos read from CONTABIL_ORGAO, types a
 * start and end date, and then previews or prints one of several balancete annex reports. The
 * report is chosen by the type code given at construction. The constructor builds the widgets
 * first and then loads the órgão list, which needs the Acesso already stored. Each tick lives in a
 * CheckableItem inside the list model kept in ls: a mouse listener flips it and a checkbox
 * renderer draws it. generateReport reads those ticks and both date fields, builds a quoted code
 * list, runs the matching report and disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;

import relatorio.balancete.orcamentario.RptBalanceteAnexoI;
import relatorio.balancete.orcamentario.RptBalanceteAnexoII;
import relatorio.balancete.orcamentario.RptBalanceteAnexoII_despesa;
import relatorio.balancete.orcamentario.RptBalanceteAnexoII_receita;
import relatorio.balancete.orcamentario.RptBalanceteAnexoIX;
import relatorio.balancete.orcamentario.RptBalanceteAnexoVII;
import relatorio.balancete.orcamentario.RptBalanceteAnexoVIII;
import relatorio.balancete.orcamentario.RptBalanceteAnexoX;
import relatorio.balancete.orcamentario.RptBalanceteAnexoXI;

/**
 * The eventoF5, eventoF6 and eventoF7 handlers below match the button captions: F5 cancels, F6
 * prints and F7 previews.
 */
public class BalanceteReportDialog extends HotkeyDialog {
  
  /**
   * tipo picks the report in generateReport and must be one of ORI, ORII, ORII_D, ORII_DC, ORVII,
   * ORVIII, ORIX, ORX or ORXI for any report to run. titulo replaces the default header text that
   * initComponents sets.
   */
  public BalanceteReportDialog(Acesso acesso, String titulo, String tipo) {
    super(null, true);
    // The widgets must exist first, because the later steps write to lblTitulo and to the
    // scrListas viewport.
    initComponents();
    centralizar();
    tipoEmiss = tipo;
    lblTitulo.setText(titulo);
    // access has to be set before loadOrgaos, whose query runs through it.
    access = acesso;
    loadOrgaos();
  }
  
  /**
   * This is the single exit used by Cancelar, F5 and the end of a successful generateReport.
   */
  private void close() {
    dispose();
  }
  
  /**
   * Runs one query ordered by ID_ORGAO and turns each row into a CampoValor. Its display text is
   * the code masked as ##.##.##, a space and the name; its value is the raw code. The resulting
   * checkbox list becomes the scroll pane's view, and its model is kept in ls for generateReport.
   */
  private void loadOrgaos() {
    EddyDataSource.Query qOrgaos = access.newQuery("SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO");
    // The array is sized from getRowCount before iterating, so the loop fills slots from 0 upward
    // in query order.
    Object[] oOrgaos = new Object[qOrgaos.getRowCount()];
    int i = 0;
    while (qOrgaos.next()) {
      // Only the first text argument is masked; the second keeps the unmasked code exactly as the
      // column returns it.
      oOrgaos[i] = new CampoValor(Util.mascarar("##.##.##", qOrgaos.getString(1)) + " " + qOrgaos.getString(2), qOrgaos.getString(1));
      i++;
    }
    JList lst = new JList(createItems(oOrgaos));
    lst.setFont(new Font("Dialog", 0, 11));
    lst.setCellRenderer(new CheckBoxListCellRenderer());
    // Single selection only affects the highlight. Ticks are stored per item, so any number of
    // rows can be checked at once.
    lst.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lst.setBorder(new EmptyBorder(0, 4, 0, 0));
    // Any click on a row flips the tick of the row under the pointer, not only a click on the box.
    // Repainting just that cell's bounds refreshes its checkbox without redrawing the whole list.
    lst.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int index = lst.locationToIndex(e.getPoint());
        CheckableItem item = (CheckableItem) lst.getModel().getElementAt(index);
        item.setChecked(!item.getChecked());
        Rectangle rect = lst.getCellBounds(index, index);
        lst.repaint(rect);
      }
    });
    // The model is kept rather than the JList, so generateReport reads the same CheckableItem
    // objects that the clicks change.
    ls = lst.getModel();
    scrListas.setViewportView(lst);
  }
  
  /**
   * Wraps each entry's text as an unchecked item. Items whose first 8 characters, the width of the
   * "##.##.##" mask, equal AccountingDialogs.ConfigData.idOrgao start checked.
   */
  private CheckableItem[] createItems(Object[] items) {
    int len = items.length;
    CheckableItem[] results = new CheckableItem[len];
    for (int i = 0; i < len; i++) {
      results[i] = new CheckableItem(items[i].toString());
      // The comparison uses the whole 8-character prefix, dots included. idOrgao therefore matches
      // only in masked form, such as 02.00.00, and every entry's text must be at least 8
      // characters long.
      if (items[i].toString().substring(0,8).equals(AccountingDialogs.ConfigData.idOrgao))
        results[i].setChecked(true);
    }
    return results;
  }
  
  /**
   * tipo is passed unchanged to the report: the preview paths pass true and the print paths pass
   * false. Each ticked row contributes its first two characters padded with 0000 and wrapped in
   * quotes. Ticked rows 01.02.00 and 03.00.00 give '010000','030000'. Rows 02.01.00 and 02.03.00
   * would both give '020000', so sub-units of one top-level órgão collapse to the same code and
   * the code repeats in the list.
   */
  private void generateReport(Boolean tipo) {
    String orgaos = "";
    int qtdLista = ls.getSize();
    for (int i = 0; i < qtdLista; i++) {
      CheckableItem item = (CheckableItem) ls.getElementAt(i);
      if (item.getChecked())
        orgaos += "'" + item.toString().substring(0,2) + "0000'" + ",";
    }
    // With nothing ticked the method warns and returns without closing, so the user can correct
    // the choice.
    if (orgaos.length() == 0) {
      Util.mensagemAlerta("Selecione ao menos um órgão.");
      return;
    }
    // This drops the trailing comma left by the loop. Each ticked row adds 9 characters, so the
    // string here is at least 9 long.
    orgaos = orgaos.substring(0,orgaos.length() - 1);
    System.out.println(orgaos);
    
    // Codes are compared exactly and case-sensitively. An unknown code, including the empty
    // default of tipoEmiss, runs no report but still reaches close().
    if (this.tipoEmiss.equals("ORI")) {
      new RptBalanceteAnexoI(this, access, orgaos, tipo, this.txfInicio.getText(), this.txfFim.getText()).exibirRelatorio();
    } else if (this.tipoEmiss.equals("ORII")) {
      new RptBalanceteAnexoII_receita(this, access, orgaos, tipo, this.txfInicio.getText(), this.txfFim.getText()).exibirRelatorio();
    } else if (this.tipoEmiss.equals("ORII_D")) {
      new RptBalanceteAnexoII_despesa(this, access, orgaos, tipo, this.txfInicio.getText(), this.txfFim.getText()).exibirRelatorio();
    } else if (this.tipoEmiss.equals("ORII_DC")) {
      // ORII_DC gets no parent dialog and takes its arguments in the order access, tipo, orgaos,
      // unlike every other branch.
      new RptBalanceteAnexoII(access, tipo, orgaos, this.txfInicio.getText(), this.txfFim.getText()).exibirRelatorio();
    } else if (this.tipoEmiss.equals("ORVII")) {
      new RptBalanceteAnexoVII(this, access, orgaos, tipo, this.txfInicio.getText(), this.txfFim.getText()).exibirRelatorio();
    } else if (this.tipoEmiss.equals("ORVIII")) {
      new RptBalanceteAnexoVIII(this, access, orgaos, tipo, this.txfInicio.getText(), this.txfFim.getText()).exibirRelatorio();
    } else if (this.tipoEmiss.equals("ORIX")) {
      new RptBalanceteAnexoIX(this, access, orgaos, tipo, this.txfInicio.getText(), this.txfFim.getText()).exibirRelatorio();
    } else if (this.tipoEmiss.equals("ORX")) {
      new RptBalanceteAnexoX(this, access, orgaos, tipo, this.txfInicio.getText(), this.txfFim.getText()).exibirRelatorio();
    } else if (this.tipoEmiss.equals("ORXI")) {
      new RptBalanceteAnexoXI(this, access, orgaos, tipo, this.txfInicio.getText(), this.txfFim.getText()).exibirRelatorio();
    }
    // The dialog is disposed only after the chosen report call has returned.
    close();
  }
  
  /**
   * Holds the tick separately from the JList selection. toString returns the label, and both the
   * renderer and generateReport read that label.
   */
  class CheckableItem {
    private String label;
    private boolean isChecked;
    public CheckableItem(String item) {
      label = item;
      isChecked = false;
    }
    public void setChecked(boolean checked) {
      isChecked = checked;
    }
    public boolean getChecked() {
      return isChecked;
    }
    public String toString() {
      return label;
    }
  }
  
  /**
   * One JCheckBox instance paints every row. Each call overwrites its enabled state, tick, font
   * and text, so nothing carries over from the previous row. The box shows the item's tick, not
   * the list selection.
   */
  class CheckBoxListCellRenderer extends JCheckBox implements ListCellRenderer {
    public CheckBoxListCellRenderer() {
      // Colours are read once, at construction, from the look-and-feel keys List.textBackground
      // and List.textForeground.
      setBackground(UIManager.getColor("List.textBackground"));
      setForeground(UIManager.getColor("List.textForeground"));
    }
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
      setEnabled(list.isEnabled());
      setSelected(((CheckableItem) value).getChecked());
      setFont(list.getFont());
      setText(value.toString());
      return this;
    }
  }
  
  /**
   * Lays out the header with title, instructions and icon at NORTH, the three buttons at SOUTH,
   * and a white centre panel with the period fields above the órgão list. scrListas starts empty;
   * loadOrgaos fills its viewport afterwards.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    bgRelatorio = new ButtonGroup();
    bgTipoEmissao = new ButtonGroup();
    pnlHeader = new JPanel();
    lblTitulo = new JLabel();
    lblInstrucoes = new JLabel();
    lblIcone = new JLabel();
    pnlFotter = new JPanel();
    pnlBotoes = new JPanel();
    btnCancelar = new JButton();
    btnImprimir = new JButton();
    sepTopoBotoes = new JSeparator();
    btnVisualizar = new JButton();
    pnlRelatorio = new JPanel();
    scrListas = new JScrollPane();
    sepTopoInputs = new JSeparator();
    sepBaixoInputs = new JSeparator();
    txfInicio = new EddyFormattedTextField();
    lblAte = new JLabel();
    txfFim = new EddyFormattedTextField();
    lblPeriodo = new JLabel();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");
    pnlHeader.setBackground(new java.awt.Color(237, 237, 237));
    pnlHeader.setPreferredSize(new Dimension(100, 65));
    lblTitulo.setFont(new Font("Dialog", 1, 14));
    lblTitulo.setText("BALANCETES POR PER\u00cdODO");
    lblInstrucoes.setFont(new Font("Dialog", 0, 12));
    lblInstrucoes.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");
    lblIcone.setIcon(new ImageIcon(BalanceteReportDialog.this.getClass().getResource("/img/imprimir_48.png")));
    GroupLayout pnlHeaderLayout = new GroupLayout(pnlHeader);
    pnlHeader.setLayout(pnlHeaderLayout);
    // The preferred gap of 188 can grow to Short.MAX_VALUE, which pushes the icon to the right
    // edge as the dialog widens.
    pnlHeaderLayout.setHorizontalGroup(pnlHeaderLayout.createParallelGroup(GroupLayout.LEADING)
    .add(pnlHeaderLayout.createSequentialGroup()
    .addContainerGap()
    .add(pnlHeaderLayout.createParallelGroup(GroupLayout.LEADING)
    .add(lblTitulo)
    .add(lblInstrucoes))
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 188, Short.MAX_VALUE)
    .add(lblIcone)
    .addContainerGap())
    );
    pnlHeaderLayout.setVerticalGroup(pnlHeaderLayout.createParallelGroup(GroupLayout.LEADING)
    .add(pnlHeaderLayout.createSequentialGroup()
    .addContainerGap()
    .add(pnlHeaderLayout.createParallelGroup(GroupLayout.LEADING)
    .add(pnlHeaderLayout.createSequentialGroup()
    .add(lblTitulo)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(lblInstrucoes))
    .add(org.jdesktop.layout.GroupLayout.TRAILING, lblIcone, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    .addContainerGap())
    );
    getContentPane().add(pnlHeader, BorderLayout.NORTH);
    pnlFotter.setPreferredSize(new Dimension(100, 50));
    pnlFotter.setLayout(new BorderLayout());
    pnlBotoes.setBackground(new java.awt.Color(237, 237, 237));
    pnlBotoes.setOpaque(false);
    btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
    btnCancelar.setFont(new Font("Dialog", 0, 11));
    btnCancelar.setMnemonic('C');
    btnCancelar.setText("F5 - Cancelar");
    btnCancelar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCancel(evt);
      }
    }
    );
    btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
    btnImprimir.setFont(new Font("Dialog", 0, 11));
    btnImprimir.setMnemonic('O');
    btnImprimir.setText("F6 - Imprimir");
    btnImprimir.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onPrint(evt);
      }
    }
    );
    sepTopoBotoes.setBackground(new java.awt.Color(238, 238, 238));
    sepTopoBotoes.setForeground(new java.awt.Color(183, 206, 228));
    btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
    btnVisualizar.setFont(new Font("Dialog", 0, 11));
    btnVisualizar.setMnemonic('O');
    btnVisualizar.setText("F7 - Visualizar");
    btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onPreview(evt);
      }
    }
    );
    GroupLayout pnlBotoesLayout = new GroupLayout(pnlBotoes);
    pnlBotoes.setLayout(pnlBotoesLayout);
    // The leading container gap of 158 stretches, which keeps Imprimir, Visualizar and Cancelar
    // right-aligned above a full-width separator.
    pnlBotoesLayout.setHorizontalGroup(pnlBotoesLayout.createParallelGroup(GroupLayout.LEADING)
    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBotoesLayout.createSequentialGroup()
    .addContainerGap(158, Short.MAX_VALUE)
    .add(btnImprimir)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(btnVisualizar)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(btnCancelar)
    .addContainerGap())
    .add(sepTopoBotoes, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE)
    );
    pnlBotoesLayout.setVerticalGroup(pnlBotoesLayout.createParallelGroup(GroupLayout.LEADING)
    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBotoesLayout.createSequentialGroup()
    .add(sepTopoBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(pnlBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    .addContainerGap())
    );
    pnlFotter.add(pnlBotoes, BorderLayout.CENTER);
    getContentPane().add(pnlFotter, BorderLayout.SOUTH);
    pnlRelatorio.setBackground(new java.awt.Color(255, 255, 255));
    sepTopoInputs.setBackground(new java.awt.Color(239, 243, 231));
    sepTopoInputs.setForeground(new java.awt.Color(183, 206, 228));
    txfInicio.setForeground(new java.awt.Color(0, 0, 255));
    txfInicio.setFont(new Font("Dialog", 1, 11));
    // Both dates are typed against the ##/##/#### mask, and their text goes to the reports as it
    // stands.
    txfInicio.setMask("##/##/####");
    txfInicio.setName("");
    lblAte.setFont(new Font("Dialog", 0, 11));
    lblAte.setText("à");
    txfFim.setForeground(new java.awt.Color(0, 0, 255));
    txfFim.setFont(new Font("Dialog", 1, 11));
    txfFim.setMask("##/##/####");
    txfFim.setName("");
    lblPeriodo.setFont(new Font("Dialog", 0, 11));
    lblPeriodo.setText("Per\u00edodo:");
    GroupLayout pnlRelatorioLayout = new GroupLayout(pnlRelatorio);
    pnlRelatorio.setLayout(pnlRelatorioLayout);
    // Horizontally the list and both separators stretch with the dialog, while the period row
    // keeps fixed widths of 44, 90, 6 and 90.
    pnlRelatorioLayout.setHorizontalGroup(pnlRelatorioLayout.createParallelGroup(GroupLayout.LEADING)
    .add(sepTopoInputs, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE)
    .add(pnlRelatorioLayout.createSequentialGroup()
    .addContainerGap()
    .add(scrListas, GroupLayout.DEFAULT_SIZE, 453, Short.MAX_VALUE)
    .addContainerGap())
    .add(org.jdesktop.layout.GroupLayout.TRAILING, sepBaixoInputs, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE)
    .add(pnlRelatorioLayout.createSequentialGroup()
    .addContainerGap()
    .add(lblPeriodo, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(txfInicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(lblAte, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(txfFim, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
    .addContainerGap(199, Short.MAX_VALUE))
    );
    // Vertically only scrListas can grow, from a preferred height of 228, so any extra height goes
    // to the list.
    pnlRelatorioLayout.setVerticalGroup(pnlRelatorioLayout.createParallelGroup(GroupLayout.LEADING)
    .add(pnlRelatorioLayout.createSequentialGroup()
    .add(sepTopoInputs, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
    .add(17, 17, 17)
    .add(pnlRelatorioLayout.createParallelGroup(GroupLayout.LEADING)
    .add(txfFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
    .add(pnlRelatorioLayout.createParallelGroup(GroupLayout.BASELINE)
    .add(txfInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
    .add(lblAte)
    .add(lblPeriodo)))
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(sepBaixoInputs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(scrListas, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
    .addContainerGap())
    );
    getContentPane().add(pnlRelatorio, BorderLayout.CENTER);
    // pack sizes the window from these preferred sizes before the constructor calls centralizar.
    pack();
  }//GEN-END:initComponents
  
  /**
   * Preview passes true to generateReport.
   */
  private void onPreview(ActionEvent evt) {//GEN-FIRST:onPreview
    generateReport(true);
  }                                              
  
  private void onCancel(ActionEvent evt) {//GEN-FIRST:onCancel
    close();
  }                                             
  
  /**
   * Print passes false to generateReport.
   */
  private void onPrint(ActionEvent evt) {//GEN-FIRST:onPrint
    generateReport(false);
  }                                           
  
  /**
   * F5 does the same as the Cancelar button.
   */
  protected void eventoF5() {
    close();
  }
  
  /**
   * F6 does the same as Imprimir.
   */
  protected void eventoF6() {
    generateReport(false);
  }
  
  /**
   * F7 does the same as Visualizar.
   */
  protected void eventoF7() {
    generateReport(true);
  }
  
  //GEN-BEGIN:variables
  private ButtonGroup bgRelatorio;
  private ButtonGroup bgTipoEmissao;
  private JButton btnCancelar;
  private JButton btnImprimir;
  private JButton btnVisualizar;
  private JLabel lblAte;
  private JLabel lblPeriodo;
  private JLabel lblIcone;
  private JPanel pnlHeader;
  private JPanel pnlFotter;
  private JPanel pnlBotoes;
  private JSeparator sepTopoBotoes;
  private JSeparator sepBaixoInputs;
  private JLabel lblInstrucoes;
  private JLabel lblTitulo;
  private JPanel pnlRelatorio;
  /**
   * scrListas receives its JList only in loadOrgaos.
   */
  private JScrollPane scrListas;
  private EddyFormattedTextField txfInicio;
  private EddyFormattedTextField txfFim;
  private JSeparator sepTopoInputs;
  
  //GEN-END:variables
  
  private Acesso access;
  /**
   * Model of the órgão list; loadOrgaos sets it and generateReport reads it.
   */
  private ListModel ls;
  /**
   * Report code from the constructor; the empty default matches no branch in generateReport.
   */
  private String tipoEmiss = "";
  
}
