/*
 * Builds a modal dialog that takes a period and one of four sort orders, assembles a SQL query
 * over bank movements for the configured organ, and passes it to RptMovimentoBancario to print or
 * preview. initComponents lays out the header, the options and the buttons. The constructor then
 * forces a fixed size and centres the window. The buttons and the F5, F6 and F7 overrides lead to
 * fechar or imprimirRelatorio, which builds the query, shows the report and disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;

import relatorio.tesouraria.RptMovimentoBancario;

/**
 * Keeps no state beyond its controls and the access handle. All report input is read from the
 * controls at the moment imprimirRelatorio runs.
 */
public class MovimentoBancarioDialog extends HotkeyDialog {
  private ButtonGroup grupoOrdenacao;
  private JButton botaoCancelar;
  private JButton botaoImprimir;
  private JButton botaoVisualizar;
  private JLabel labelPeriodo;
  private JLabel labelSubtitulo;
  private JLabel labelAte;
  private JLabel labelIcone;
  private JPanel painelCabecalho;
  private JPanel painelRodape;
  private JPanel painelOrdenacao;
  private JPanel painelBotoes;
  private JSeparator separadorTopo;
  private JSeparator separadorRodape;
  private JLabel labelTitulo;
  private JPanel painelCentro;
  private JRadioButton radioContaBancaria;
  private JRadioButton radioData;
  private JRadioButton radioDocumento;
  private JRadioButton radioValor;
  private EddyFormattedTextField campoDataInicial;
  private EddyFormattedTextField campoDataFinal;
  private Acesso acesso;

  /**
   * Preview hotkey. It does not call fechar itself because imprimirRelatorio disposes the dialog.
   */
  @Override
protected void eventoF7() {
      imprimirRelatorio(true);
  }

  /**
   * Creates all components, then sets up the header (North), the buttons (South) and the centre
   * panel, and packs. In the GroupLayout calls, 1 is LEADING, 2 TRAILING, 3 BASELINE, -1
   * DEFAULT_SIZE, -2 PREFERRED_SIZE and 32767 stretchable. Gap style 0 is RELATED and 1 is
   * UNRELATED.
   */
  private void initComponents()
  {
    this.grupoOrdenacao = new ButtonGroup();
    this.painelCabecalho = new JPanel();
    this.labelTitulo = new JLabel();
    this.labelSubtitulo = new JLabel();
    this.labelIcone = new JLabel();
    this.painelRodape = new JPanel();
    this.painelBotoes = new JPanel();
    this.botaoCancelar = new JButton();
    this.botaoImprimir = new JButton();
    this.separadorRodape = new JSeparator();
    this.botaoVisualizar = new JButton();
    this.painelCentro = new JPanel();
    this.separadorTopo = new JSeparator();
    this.campoDataInicial = new EddyFormattedTextField();
    this.labelAte = new JLabel();
    this.campoDataFinal = new EddyFormattedTextField();
    this.labelPeriodo = new JLabel();
    this.painelOrdenacao = new JPanel();
    this.radioContaBancaria = new JRadioButton();
    this.radioDocumento = new JRadioButton();
    this.radioData = new JRadioButton();
    this.radioValor = new JRadioButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");

    this.painelCabecalho.setBackground(new Color(255, 255, 255));
    this.painelCabecalho.setPreferredSize(new Dimension(100, 65));

    this.labelTitulo.setFont(new Font("Dialog", 1, 14));
    this.labelTitulo.setText("IMPRIMIR");

    this.labelSubtitulo.setFont(new Font("Dialog", 0, 12));
    this.labelSubtitulo.setText("Selecione as opções para a impressão");

    this.labelIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

    GroupLayout layout = new GroupLayout(this.painelCabecalho);
    this.painelCabecalho.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(1)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(1)
        .add(this.labelTitulo)
        .add(this.labelSubtitulo))
        .addPreferredGap(0, 104, 32767)
        .add(this.labelIcone)
        .addContainerGap()));

    layout.setVerticalGroup(
      layout.createParallelGroup(1)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(1)
          .add(layout.createSequentialGroup()
            .add(this.labelTitulo)
            .addPreferredGap(0)
            .add(this.labelSubtitulo))
            .add(2, this.labelIcone, -1, -1, 32767))
            .addContainerGap()));

    getContentPane().add(this.painelCabecalho, "North");
    this.painelRodape.setPreferredSize(new Dimension(100, 50));
    this.painelRodape.setLayout(new BorderLayout());
    // The grey colour is set, but with opaque false Swing does not paint this panel's background,
    // so the footer shows what lies behind it.
    this.painelBotoes.setBackground(new Color(237, 237, 237));
    this.painelBotoes.setOpaque(false);

    this.botaoCancelar.setFont(new Font("Dialog", 0, 11));
    this.botaoCancelar.setMnemonic('C');
    this.botaoCancelar.setText("F5 - Cancelar");
    this.botaoCancelar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cancelar(evt);
      }
    });

    this.botaoImprimir.setFont(new Font("Dialog", 0, 11));
    this.botaoImprimir.setMnemonic('O');
    this.botaoImprimir.setText("F6 - Imprimir");
    this.botaoImprimir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        imprimir(evt);
      }
    });

    this.separadorRodape.setBackground(new Color(238, 238, 238));
    this.separadorRodape.setForeground(new Color(183, 206, 228));

    this.botaoVisualizar.setFont(new Font("Dialog", 0, 11));
    this.botaoVisualizar.setMnemonic('O');
    this.botaoVisualizar.setText("F7 - Visualizar");
    this.botaoVisualizar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        visualizar(evt);
      }
    });

    GroupLayout painelBotoesLayout = new GroupLayout(this.painelBotoes);
    this.painelBotoes.setLayout(painelBotoesLayout);

    // The 67-to-32767 container gap right-aligns the three buttons, while the separator spans the
    // full width.
    painelBotoesLayout.setHorizontalGroup(
      painelBotoesLayout.createParallelGroup(1)
      .add(2, painelBotoesLayout.createSequentialGroup()
        .addContainerGap(67, 32767)
        .add(this.botaoImprimir)
        .addPreferredGap(0)
        .add(this.botaoVisualizar)
        .addPreferredGap(0)
        .add(this.botaoCancelar)
        .addContainerGap())
        .add(this.separadorRodape));

    painelBotoesLayout.setVerticalGroup(
      painelBotoesLayout.createParallelGroup(1)
        .add(2, painelBotoesLayout.createSequentialGroup()
        .add(this.separadorRodape, -2, 10, -2)
        .addPreferredGap(0)
        .add(painelBotoesLayout.createParallelGroup(3)
        .add(this.botaoVisualizar, -2, 25, -2)
        .add(this.botaoCancelar, -2, 25, -2)
        .add(this.botaoImprimir, -1, -1, 32767))
        .addContainerGap()));

    this.painelRodape.add(this.painelBotoes, "Center");

    getContentPane().add(this.painelRodape, "South");
    this.painelCentro.setBackground(new Color(255, 255, 255));
    this.separadorTopo.setBackground(new Color(239, 243, 231));
    this.separadorTopo.setForeground(new Color(183, 206, 228));
    this.campoDataInicial.setForeground(new Color(0, 0, 255));
    this.campoDataInicial.setFont(new Font("Dialog", 1, 11));
    // The masked text, slashes included, is what imprimirRelatorio passes to Util.parseSqlDate and
    // puts into the period caption.
    this.campoDataInicial.setMask("##/##/####");
    this.campoDataInicial.setName("");

    this.labelAte.setFont(new Font("Dialog", 0, 11));
    this.labelAte.setText("à");

    this.campoDataFinal.setForeground(new Color(0, 0, 255));
    this.campoDataFinal.setFont(new Font("Dialog", 1, 11));
    this.campoDataFinal.setMask("##/##/####");
    this.campoDataFinal.setName("");
    this.labelPeriodo.setFont(new Font("Dialog", 0, 11));
    this.labelPeriodo.setText("Período:");

    // In the titled border, justification 0 and position 0 are TitledBorder's defaults.
    this.painelOrdenacao.setBorder(BorderFactory.createTitledBorder(null, "Ordenar por", 0, 0, new Font("Dialog", 0, 11)));
    this.painelOrdenacao.setOpaque(false);

    this.radioContaBancaria.setBackground(new Color(255, 255, 255));
    // The four sort radios share grupoOrdenacao and Conta bancária starts selected, so through the
    // UI one ORDER BY branch in imprimirRelatorio always applies.
    this.grupoOrdenacao.add(this.radioContaBancaria);
    this.radioContaBancaria.setFont(new Font("Dialog", 0, 11));
    this.radioContaBancaria.setSelected(true);
    this.radioContaBancaria.setText("Conta bancária");
    // Empty borders remove the radio's default insets, so the four options line up flush inside
    // the titled panel.
    this.radioContaBancaria.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.radioDocumento.setBackground(new Color(255, 255, 255));
    this.grupoOrdenacao.add(this.radioDocumento);
    this.radioDocumento.setFont(new Font("Dialog", 0, 11));
    this.radioDocumento.setText("Documento");
    this.radioDocumento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.radioData.setBackground(new Color(255, 255, 255));
    this.grupoOrdenacao.add(this.radioData);
    this.radioData.setFont(new Font("Dialog", 0, 11));
    this.radioData.setText("Data");
    this.radioData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.radioValor.setBackground(new Color(255, 255, 255));
    this.grupoOrdenacao.add(this.radioValor);
    this.radioValor.setFont(new Font("Dialog", 0, 11));
    this.radioValor.setText("Valor");
    this.radioValor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    GroupLayout painelOrdenacaoLayout = new GroupLayout(this.painelOrdenacao);
    this.painelOrdenacao.setLayout(painelOrdenacaoLayout);
    painelOrdenacaoLayout.setHorizontalGroup(
      painelOrdenacaoLayout.createParallelGroup(1)
      .add(painelOrdenacaoLayout.createSequentialGroup()
        .addContainerGap()
        .add(painelOrdenacaoLayout.createParallelGroup(1)
          .add(this.radioContaBancaria)
          .add(this.radioDocumento)
          .add(this.radioData)
          .add(this.radioValor))
          .addContainerGap(-1, 32767)));

    // The radios are stacked with UNRELATED gaps, and the trailing 55-to-32767 gap takes any spare
    // height.
    painelOrdenacaoLayout.setVerticalGroup(
      painelOrdenacaoLayout.createParallelGroup(1)
      .add(painelOrdenacaoLayout.createSequentialGroup()
        .addContainerGap()
        .add(this.radioContaBancaria)
        .addPreferredGap(1)
        .add(this.radioDocumento)
        .addPreferredGap(1)
        .add(this.radioData)
        .addPreferredGap(1)
        .add(this.radioValor)
        .addContainerGap(55, 32767)));

    GroupLayout painelCentroLayout = new GroupLayout(this.painelCentro);
    this.painelCentro.setLayout(painelCentroLayout);
    painelCentroLayout.setHorizontalGroup(
      painelCentroLayout.createParallelGroup(1)
        .add(2, this.separadorTopo, -1, 420, 32767)
        .add(painelCentroLayout.createSequentialGroup()
          .addContainerGap()
          .add(painelCentroLayout.createParallelGroup(1)
          .add(this.painelOrdenacao, -1, -1, 32767)
          .add(painelCentroLayout.createSequentialGroup()
            .add(painelCentroLayout.createParallelGroup(1)
            .add(this.labelPeriodo)
            .add(painelCentroLayout.createSequentialGroup()
              .add(this.campoDataInicial, -2, 90, -2)
              .addPreferredGap(0)
              .add(this.labelAte, -2, 20, -2)
              .addPreferredGap(0)
              .add(this.campoDataFinal, -2, 90, -2)))
              .add(0, 0, 32767)))
              .addContainerGap()));

    painelCentroLayout.setVerticalGroup(
      painelCentroLayout.createParallelGroup(1)
        .add(painelCentroLayout.createSequentialGroup()
        .add(this.separadorTopo, -2, -1, -2)
        .addPreferredGap(0)
        .add(this.labelPeriodo)
        .addPreferredGap(0)
        .add(painelCentroLayout.createParallelGroup(3)
          .add(this.campoDataInicial, -2, 26, -2)
          .add(this.labelAte)
          .add(this.campoDataFinal, -2, 26, -2))
          .add(13, 13, 13)
          .add(this.painelOrdenacao, -1, -1, 32767)
          .addContainerGap()));

    getContentPane().add(this.painelCentro, "Center");

    // The preferred size computed here is replaced by the fixed 385 by 360 set in centralizar,
    // which the constructor calls next.
    pack();
  }

  private void visualizar(ActionEvent evt) {
      imprimirRelatorio(true);
  }

  private void cancelar(ActionEvent evt) {
    fechar();
  }

  private void imprimir(ActionEvent evt) {
      imprimirRelatorio(false);
  }

protected void eventoF5() {
    fechar();
  }

protected void eventoF6() {
      // Calls no fechar here because imprimirRelatorio disposes the dialog itself.
      imprimirRelatorio(false);
  }

    public MovimentoBancarioDialog(Acesso acesso)
  {
    // Modal with no owner frame, so a later setVisible(true) blocks the caller until the dialog is
    // disposed.
    super(null, true);
    // acesso is assigned before initComponents here. centralizar runs after pack, so its fixed
    // size wins.
    this.acesso = acesso;
    initComponents();
    centralizar();
    }

    private void fechar()
    {
      dispose();
    }

    /**
     * Sets a fixed size and centres it on the screen size reported by the toolkit. The casts apply
     * to the differences, and the division by 2 is then done on ints: on a 1920 by 1080 screen, x
     * = (1920-385)/2 = 767 and y = (1080-360)/2 = 360.
     */
    public void centralizar() {
    setSize(385, 360);
    Dimension screenSize = getToolkit().getScreenSize();
    setLocation((int)(screenSize.getWidth() - getSize().getWidth()) / 2, (int)(screenSize.getHeight() - getSize().getHeight()) / 2);
  }

    private void imprimirRelatorio(Boolean apenasVisualizar)
    {
      // Each row splits the amount by ESPECIE: 'D' fills DEPOSITO and 'R' fills RETIRADA, with
      // 0.00 in the other column. For example, an 'R' row of 150 gives DEPOSITO 0.00 and RETIRADA
      // 150. The join matches both account and organ. The filter keeps the configured organ,
      // TRANSF_ANTERIOR 'N', dates inside the period with BETWEEN including both ends, and
      // accounts with CAIXA 'N'. coalesce stops a null DIGITO_CONTA from nulling the whole account
      // label. The text ends with a newline so an ORDER BY can be appended.
      String sql = "SELECT M.DATA, C.NOME||' '||C.NUMERO||' '||coalesce(C.DIGITO_CONTA, ''), CASE WHEN M.ESPECIE = 'D' THEN M.VALOR ELSE 0.00 END AS DEPOSITO, CASE WHEN M.ESPECIE = 'R' THEN M.VALOR ELSE 0.00 END AS RETIRADA, M.VALOR, C.ID_CONTA, M.DOCUMENTO\nFROM CONTABIL_MOVIMENTO_BANCO M\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\nWHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND M.TRANSF_ANTERIOR = 'N' AND M.DATA BETWEEN " + Util.parseSqlDate(this.campoDataInicial.getText()) + " AND " + Util.parseSqlDate(this.campoDataFinal.getText()) + " AND C.CAIXA = 'N'\n";
    // The chain has no else, so one clause is appended per selected radio. Documento sorts by
    // C.ID_BANCO first, then by document.
    if (this.radioContaBancaria.isSelected())
      sql = sql + "ORDER BY C.NUMERO";
    else if (this.radioData.isSelected())
      sql = sql + "ORDER BY M.DATA";
    else if (this.radioDocumento.isSelected())
      sql = sql + "ORDER BY C.ID_BANCO, M.DOCUMENTO";
    else if (this.radioValor.isSelected()) {
      sql = sql + "ORDER BY M.VALOR";
    }
    // Built from the masked text, so the caption reads "PERIODO DE " followed by the two dates in
    // their ##/##/#### form.
    String periodo = "PERIODO DE " + this.campoDataInicial.getText() + " A " + this.campoDataFinal.getText();
    new RptMovimentoBancario(this.acesso, apenasVisualizar, sql, "MOVIMENTO BANCÁRIO", periodo).exibirRelatorio();
    fechar();

    // dispose does not end the method, so the query text still goes to standard output after the
    // dialog has closed.
    System.out.println(sql);
  }
}
