/*
 * Shows a modal dialog that asks for a start and end date and then runs one totals report,
 * RptTotalizadorExecutoraDTAtualizada, with the two date strings. No órgão list is involved. The
 * constructor stores the Acesso and builds the layout. The Visualizar button, F7 and F6 all go
 * through generateReport, while Cancelar and F5 only dispose the dialog. generateReport disposes
 * the window before it builds and shows the report.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptTotalizadorExecutoraDTAtualizada;

/**
 * Only Visualizar and Cancelar are laid out. Print-style emission is therefore reached only
 * through the F6 hook, and it runs the same report call.
 */
public class TotalizadorReportDialog extends HotkeyDialog {
  
  /**
   * Preview passes true, but the flag does not reach the report constructor.
   */
  private void onPreview(ActionEvent evt) {//GEN-FIRST:onPreview
    generateReport(true);
  }                                              
  
  /**
   * Cancel only disposes; no report is built.
   */
  private void onCancel(ActionEvent evt) {//GEN-FIRST:onCancel
    close();
  }                                             
  
  /**
   * F5 does the same as the Cancelar button.
   */
  protected void eventoF5() {
    close();
  }
  
  /**
   * F6 has no button here. It ends in the same report call as F7, because generateReport does not
   * use its argument.
   */
  protected void eventoF6() {
    generateReport(false);
  }
  
  protected void eventoF7() {
    generateReport(true);
  }
  
  /**
   * access is stored before initComponents, although only generateReport reads it. No centralizar
   * call follows, unlike BalanceteReportDialog.
   */
  public TotalizadorReportDialog(Acesso acesso) {
    super(null, true);
    access = acesso;
    initComponents();
  }
  
  /**
   * This is the single exit used by Cancelar, F5 and generateReport.
   */
  private void close() {
    dispose();
  }
  
  /**
   * Disposes first and then builds the report from the text of both date fields. dispose releases
   * the window, but the Swing fields keep their text, so the getText calls still return what the
   * user typed.
   */
  private void generateReport(Boolean tipo) {
    close();
    new RptTotalizadorExecutoraDTAtualizada(access,
            this.txfInicio.getText(),
            this.txfFim.getText()).exibirRelatorio();
  }
  
  /**
   * Lays out the header at NORTH, the Visualizar and Cancelar buttons at SOUTH, and the period
   * fields in the white centre panel. pack at the end sizes the window from the preferred sizes
   * given here.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    bgRelatorio = new ButtonGroup();
    pnlHeader = new JPanel();
    lblTitulo = new JLabel();
    lblInstrucoes = new JLabel();
    lblIcone = new JLabel();
    pnlFotter = new JPanel();
    pnlBotoes = new JPanel();
    btnCancelar = new JButton();
    sepTopoBotoes = new JSeparator();
    btnVisualizar = new JButton();
    pnlRelatorio = new JPanel();
    sepTopoInputs = new JSeparator();
    txfInicio = new EddyFormattedTextField();
    lblAte = new JLabel();
    txfFim = new EddyFormattedTextField();
    lblPeriodo = new JLabel();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");
    pnlHeader.setBackground(new java.awt.Color(250, 250, 250));
    pnlHeader.setPreferredSize(new Dimension(100, 65));
    lblTitulo.setFont(new Font("Dialog", 1, 14));
    lblTitulo.setText("IMPRIMIR");
    lblInstrucoes.setFont(new Font("Dialog", 0, 12));
    lblInstrucoes.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");
    // The header icon is loaded from the classpath path /img/imprimir_48.png.
    lblIcone.setIcon(new ImageIcon(TotalizadorReportDialog.this.getClass().getResource("/img/imprimir_48.png")));
    GroupLayout pnlHeaderLayout = new GroupLayout(pnlHeader);
    pnlHeader.setLayout(pnlHeaderLayout);
    // The stretchable gap, preferred width 74, pushes the icon to the right edge of the header.
    pnlHeaderLayout.setHorizontalGroup(pnlHeaderLayout.createParallelGroup(GroupLayout.LEADING)
    .add(pnlHeaderLayout.createSequentialGroup()
    .addContainerGap()
    .add(pnlHeaderLayout.createParallelGroup(GroupLayout.LEADING)
    .add(lblTitulo)
    .add(lblInstrucoes))
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 74, Short.MAX_VALUE)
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
    btnCancelar.setFont(new Font("Dialog", 0, 12));
    btnCancelar.setMnemonic('C');
    btnCancelar.setText("F5 - Cancelar");
    btnCancelar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCancel(evt);
      }
    }
    );
    sepTopoBotoes.setBackground(new java.awt.Color(238, 238, 238));
    sepTopoBotoes.setForeground(new java.awt.Color(183, 206, 228));
    btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
    btnVisualizar.setFont(new Font("Dialog", 0, 12));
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
    // The first container gap, 122 wide and able to grow without bound, right-aligns the two
    // buttons above a full-width separator.
    pnlBotoesLayout.setHorizontalGroup(pnlBotoesLayout.createParallelGroup(GroupLayout.LEADING)
    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBotoesLayout.createSequentialGroup()
    .addContainerGap(122, Short.MAX_VALUE)
    .add(btnVisualizar)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(btnCancelar)
    .addContainerGap())
    .add(sepTopoBotoes, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
    );
    // Both buttons share a 25-pixel height on one baseline below a 10-pixel separator.
    pnlBotoesLayout.setVerticalGroup(pnlBotoesLayout.createParallelGroup(GroupLayout.LEADING)
    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBotoesLayout.createSequentialGroup()
    .add(sepTopoBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(pnlBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
    .addContainerGap())
    );
    pnlFotter.add(pnlBotoes, BorderLayout.CENTER);
    getContentPane().add(pnlFotter, BorderLayout.SOUTH);
    pnlRelatorio.setBackground(new java.awt.Color(255, 255, 255));
    sepTopoInputs.setBackground(new java.awt.Color(239, 243, 231));
    sepTopoInputs.setForeground(new java.awt.Color(183, 206, 228));
    txfInicio.setForeground(new java.awt.Color(0, 0, 255));
    txfInicio.setFont(new Font("SansSerif", 1, 12));
    // Dates are typed against the ##/##/#### mask and passed to the report as raw text.
    txfInicio.setMask("##/##/####");
    txfInicio.setName("");
    lblAte.setFont(new Font("Dialog", 0, 11));
    lblAte.setText("à");
    txfFim.setForeground(new java.awt.Color(0, 0, 255));
    txfFim.setFont(new Font("SansSerif", 1, 12));
    txfFim.setMask("##/##/####");
    txfFim.setName("");
    lblPeriodo.setFont(new Font("Dialog", 0, 11));
    lblPeriodo.setText("Per\u00edodo:");
    GroupLayout pnlRelatorioLayout = new GroupLayout(pnlRelatorio);
    pnlRelatorio.setLayout(pnlRelatorioLayout);
    // The period label sits on its own row above the two date fields, which keep fixed widths of
    // 90 with a 6-pixel label between them.
    pnlRelatorioLayout.setHorizontalGroup(pnlRelatorioLayout.createParallelGroup(GroupLayout.LEADING)
    .add(org.jdesktop.layout.GroupLayout.TRAILING, sepTopoInputs, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
    .add(pnlRelatorioLayout.createSequentialGroup()
    .addContainerGap()
    .add(pnlRelatorioLayout.createParallelGroup(GroupLayout.LEADING)
    .add(lblPeriodo)
    .add(pnlRelatorioLayout.createSequentialGroup()
    .add(txfInicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(lblAte, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(txfFim, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
    .addContainerGap())
    );
    // Vertically, 18 pixels separate the top separator from the label, and the bottom container
    // gap of 23 is the only part that grows.
    pnlRelatorioLayout.setVerticalGroup(pnlRelatorioLayout.createParallelGroup(GroupLayout.LEADING)
    .add(pnlRelatorioLayout.createSequentialGroup()
    .add(sepTopoInputs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    .add(18, 18, 18)
    .add(lblPeriodo)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(pnlRelatorioLayout.createParallelGroup(GroupLayout.BASELINE)
    .add(txfInicio, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
    .add(lblAte)
    .add(txfFim, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
    .addContainerGap(23, Short.MAX_VALUE))
    );
    getContentPane().add(pnlRelatorio, BorderLayout.CENTER);
    pack();
  }//GEN-END:initComponents
  
  //GEN-BEGIN:variables
  private ButtonGroup bgRelatorio;
  private JButton btnCancelar;
  private JButton btnVisualizar;
  private JLabel lblAte;
  private JLabel lblPeriodo;
  private JLabel lblIcone;
  private JPanel pnlHeader;
  private JPanel pnlFotter;
  private JPanel pnlBotoes;
  private JSeparator sepTopoBotoes;
  private JLabel lblInstrucoes;
  private JLabel lblTitulo;
  private JPanel pnlRelatorio;
  /**
   * Both date fields are read only in generateReport.
   */
  private EddyFormattedTextField txfInicio;
  private EddyFormattedTextField txfFim;
  private JSeparator sepTopoInputs;
  //GEN-END:variables
  
  private Acesso access;
  
}
