/*
 * Asks for a date range in a modal dialog and then produces the per-function statement report
 * through RptDemonstrativoFuncao, either as a preview or sent to print. The Acesso constructor
 * builds the Swing layout, sets a fixed size, centres the window and fills both date fields with
 * today. The buttons and the F5, F6 and F7 hotkey hooks all lead to two actions: fechar, or
 * gerarRelatorio with a preview flag. gerarRelatorio passes the typed field text to the report
 * without checking it, then disposes the dialog in both modes.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Dimension;
import java.awt.Frame;

import relatorio.RptDemonstrativoFuncao;

public class DemonstrativoFuncaoDialog extends HotkeyDialog {

  /**
   * Passed to the report; it is set only by the Acesso constructor, after the components are
   * built.
   */
  private Acesso            acesso;

  private javax.swing.ButtonGroup grupoBotoes;
  private javax.swing.JButton botaoCancelar;
  private javax.swing.JButton botaoImprimir;
  private javax.swing.JButton botaoVisualizar;
  private javax.swing.JLabel labelPeriodo;
  private javax.swing.JLabel labelAte;
  private javax.swing.JLabel labelIcone;
  private javax.swing.JPanel painelTopo;
  private javax.swing.JPanel painelRodape;
  private javax.swing.JPanel painelBotoes;
  private javax.swing.JSeparator separadorPeriodo;
  private javax.swing.JSeparator separadorBotoes;
  private javax.swing.JLabel labelTitulo;
  private javax.swing.JLabel labelSubtitulo;
  private javax.swing.JPanel painelPeriodo;
  private componente.EddyFormattedTextField campoDataInicio;
  private componente.EddyFormattedTextField campoDataFim;

  /**
   * Lays out three BorderLayout regions: header at NORTH, buttons at SOUTH and the period fields
   * at CENTER. The closing pack gives the preferred size, which centralizar then replaces with a
   * fixed size.
   */
  private void inicializarComponentes() {
    grupoBotoes = new javax.swing.ButtonGroup();
    painelTopo = new javax.swing.JPanel();
    labelTitulo = new javax.swing.JLabel();
    labelIcone = new javax.swing.JLabel();
    labelSubtitulo = new javax.swing.JLabel();
    painelRodape = new javax.swing.JPanel();
    painelBotoes = new javax.swing.JPanel();
    botaoCancelar = new javax.swing.JButton();
    botaoImprimir = new javax.swing.JButton();
    separadorBotoes = new javax.swing.JSeparator();
    botaoVisualizar = new javax.swing.JButton();
    painelPeriodo = new javax.swing.JPanel();
    separadorPeriodo = new javax.swing.JSeparator();
    labelPeriodo = new javax.swing.JLabel();
    campoDataInicio = new componente.EddyFormattedTextField();
    labelAte = new javax.swing.JLabel();
    campoDataFim = new componente.EddyFormattedTextField();

    // DISPOSE_ON_CLOSE makes closing from the title bar release the window the same way fechar
    // does.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");
    painelTopo.setBackground(new java.awt.Color(237, 237, 237));
    // Only the height of 65 counts here, because the NORTH region stretches the panel to the
    // dialog's width.
    painelTopo.setPreferredSize(new java.awt.Dimension(100, 65));
    labelTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
    labelTitulo.setText("DEMONSTRATIVO POR FUNÇÃO");

    // The icon path is resolved from the classpath root, so the image has to be packaged at that
    // location.
    labelIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

    labelSubtitulo.setFont(new java.awt.Font("Dialog", 0, 10));
    labelSubtitulo.setText("Informe o período para impressão");

    org.jdesktop.layout.GroupLayout painelTopoLayout = new org.jdesktop.layout.GroupLayout(painelTopo);
    painelTopo.setLayout(painelTopoLayout);
    // Title and subtitle stay on the left. The icon is pushed to the right edge by a gap that
    // prefers 55 px and can grow without limit.
    painelTopoLayout.setHorizontalGroup(
      painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(painelTopoLayout.createSequentialGroup()
        .addContainerGap()
        .add(painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(labelTitulo)
          .add(labelSubtitulo))
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 55, Short.MAX_VALUE)
        .add(labelIcone)
        .addContainerGap())
    );
    // In a second sequence the icon takes the remaining height above a fixed 49 px gap, beside the
    // two stacked labels.
    painelTopoLayout.setVerticalGroup(
      painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(painelTopoLayout.createSequentialGroup()
        .addContainerGap()
        .add(labelTitulo)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(labelSubtitulo)
        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .add(painelTopoLayout.createSequentialGroup()
        .add(labelIcone, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .add(49, 49, 49))
    );
    getContentPane().add(painelTopo, java.awt.BorderLayout.NORTH);

    painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
    painelRodape.setLayout(new java.awt.BorderLayout());

    painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
    painelBotoes.setOpaque(false);
    botaoCancelar.setBackground(new java.awt.Color(250, 250, 250));
    botaoCancelar.setFont(new java.awt.Font("SansSerif", 0, 11));
    // The mnemonics add Alt-key shortcuts. The F keys shown in the button text are handled
    // separately by eventoF5, eventoF6 and eventoF7.
    botaoCancelar.setMnemonic('C');
    botaoCancelar.setText("F5 - Cancelar");
    botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCancelar(evt);
      }
    }
    );

    botaoImprimir.setBackground(new java.awt.Color(250, 250, 250));
    botaoImprimir.setFont(new java.awt.Font("SansSerif", 0, 11));
    botaoImprimir.setMnemonic('O');
    botaoImprimir.setText("F6 - Imprimir");
    botaoImprimir.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onImprimir(evt);
      }
    }
    );

    separadorBotoes.setForeground(new java.awt.Color(183, 206, 228));
    botaoVisualizar.setBackground(new java.awt.Color(250, 250, 250));
    botaoVisualizar.setFont(new java.awt.Font("SansSerif", 0, 11));
    botaoVisualizar.setMnemonic('O');
    botaoVisualizar.setText("F7 - Visualizar");
    botaoVisualizar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onVisualizar(evt);
      }
    }
    );

    org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
    painelBotoes.setLayout(painelBotoesLayout);
    // The buttons sit on the right behind a leading gap of at least 15 px, in the order Imprimir,
    // Visualizar, Cancelar. The separator above them spans the full width, with 368 px preferred.
    painelBotoesLayout.setHorizontalGroup(
      painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
        .addContainerGap(15, Short.MAX_VALUE)
        .add(botaoImprimir)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(botaoVisualizar)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(botaoCancelar)
        .addContainerGap())
      .add(separadorBotoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
    );
    // A fixed 10 px separator sits above the buttons, which share a baseline. Visualizar and
    // Cancelar are fixed at 25 px high.
    painelBotoesLayout.setVerticalGroup(
      painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
        .add(separadorBotoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
          .add(botaoVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
          .add(botaoCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
          .add(botaoImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );
    painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);

    getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);

    painelPeriodo.setBackground(new java.awt.Color(255, 255, 255));
    separadorPeriodo.setBackground(new java.awt.Color(239, 243, 231));
    separadorPeriodo.setForeground(new java.awt.Color(183, 206, 228));
    labelPeriodo.setFont(new java.awt.Font("SansSerif", 1, 11));
    labelPeriodo.setForeground(new java.awt.Color(0, 0, 255));
    labelPeriodo.setText("Período:");

    campoDataInicio.setForeground(new java.awt.Color(0, 0, 255));
    campoDataInicio.setFont(new java.awt.Font("SansSerif", 1, 11));
    // The mask fixes the shape to two digits, slash, two digits, slash, four digits.
    // gerarRelatorio passes getText without parsing it.
    campoDataInicio.setMask("##/##/####");
    campoDataInicio.setName("");
    labelAte.setFont(new java.awt.Font("SansSerif", 1, 11));
    labelAte.setForeground(new java.awt.Color(0, 0, 255));
    labelAte.setText("à");

    campoDataFim.setForeground(new java.awt.Color(0, 0, 255));
    campoDataFim.setFont(new java.awt.Font("SansSerif", 1, 11));
    campoDataFim.setMask("##/##/####");
    campoDataFim.setName("");
    org.jdesktop.layout.GroupLayout painelPeriodoLayout = new org.jdesktop.layout.GroupLayout(painelPeriodo);
    painelPeriodo.setLayout(painelPeriodoLayout);
    // The separator spans the top. Under it the label sits above a row made of the start field,
    // the "à" label and the end field, each field 90 px wide.
    painelPeriodoLayout.setHorizontalGroup(
      painelPeriodoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(org.jdesktop.layout.GroupLayout.TRAILING, separadorPeriodo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
      .add(painelPeriodoLayout.createSequentialGroup()
        .addContainerGap()
        .add(painelPeriodoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(painelPeriodoLayout.createSequentialGroup()
            .add(campoDataInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(labelAte)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(campoDataFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
          .add(labelPeriodo))
        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    // The 6 px separator comes first, then the label and then the field row. A bottom gap of at
    // least 47 px takes up the spare height.
    painelPeriodoLayout.setVerticalGroup(
      painelPeriodoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(painelPeriodoLayout.createSequentialGroup()
        .add(separadorPeriodo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
        .add(labelPeriodo)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(painelPeriodoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
          .add(campoDataFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
          .add(labelAte)
          .add(campoDataInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        .addContainerGap(47, Short.MAX_VALUE))
    );
    getContentPane().add(painelPeriodo, java.awt.BorderLayout.CENTER);

    pack();
  }

  private void onVisualizar(java.awt.event.ActionEvent evt) {
    gerarRelatorio(true);
  }

  private void onCancelar(java.awt.event.ActionEvent evt) {
    fechar();
  }

  private void onImprimir(java.awt.event.ActionEvent evt) {
    gerarRelatorio(false);
  }

  /**
   * Same as the Cancelar button: closes without producing a report.
   */
  protected void eventoF5() {
    fechar();
  }

  /**
   * Same as Imprimir: false means the report is not previewed.
   */
  protected void eventoF6() {
    gerarRelatorio(false);
  }

  /**
   * Same as Visualizar: true requests a preview.
   */
  protected void eventoF7() {
    gerarRelatorio(true);
  }

  /**
   * Builds no components and leaves acesso null. The Acesso constructor chains here and then does
   * both.
   */
  public DemonstrativoFuncaoDialog(Frame parent, boolean modal) {
    super(parent, modal);
  }

  public DemonstrativoFuncaoDialog(Acesso acesso) {
    // A null parent with modal true makes the dialog block input to the application's other
    // windows while it is shown.
    this(null, true);
    inicializarComponentes();
    // Must come after inicializarComponentes, because its setSize replaces the size chosen by
    // pack.
    centralizar();
    this.acesso = acesso;
    
    // The end field copies the start field's text, so the initial range is the single day returned
    // by Util.hoje.
    campoDataInicio.setText(Util.hoje());
    campoDataFim.setText(campoDataInicio.getText()); 
  }

  private void fechar() {
    dispose();
  }

  /**
   * Sets a fixed 374x230 size and centres it. On a 1920x1080 screen x = (1920-374)/2 = 773 and y =
   * (1080-230)/2 = 425. The difference is cast to int before the division, so an odd difference
   * rounds down.
   */
  public void centralizar() {
    setSize(374, 230);
    Dimension screenSize = getToolkit().getScreenSize();
    setLocation((int) (screenSize.getWidth() - getSize().getWidth()) / 2, (int) (screenSize.getHeight() - getSize().getHeight()) / 2);
  }

  /**
   * Reads both dates as raw text at the moment of the call. Both the preview and the print path
   * end by disposing the dialog after exibirRelatorio returns.
   */
  private void gerarRelatorio(Boolean isPreview) {
    String data1 = campoDataInicio.getText();
    String data2 = campoDataFim.getText();
    new RptDemonstrativoFuncao(this, acesso, isPreview, data1, data2).exibirRelatorio();
    fechar();
  }

}
