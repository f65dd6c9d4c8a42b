/*
 * Shows a modal print dialog. The user picks a date range, can limit the listing to one unit, and
 * chooses a sort order for a report on advances. The second constructor builds the Swing form,
 * fills the unit combo from CONTABIL_UNIDADE for the current exercise through the shared Acesso,
 * and centers the dialog. The print and preview buttons and the F6 hook all lead to
 * imprimirRelatorio. It builds one SQL statement from a fixed join, an organ and exercise filter,
 * the date range, an optional unit filter and an ORDER BY clause. Once both dates pass
 * podeimprimir, the statement goes to RptAdiantaMotivo with the period and unit labels, and the
 * dialog disposes itself.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * eventoF5 and eventoF6 below are hooks named after the keys shown on the Cancel and Print button
 * labels, and they call the same methods those buttons do.
 */
public class DlgAdiantaMotivo extends HotkeyDialog {

  private JPanel painelCabecalho;
  private JLabel titulo;
  private JLabel labelSubtitulo;
  private JLabel labelIcone;
  private JPanel painelRodape;
  private JPanel painelBotoes;
  private JButton botaoCancelar;
  private JButton botaoImprimir;
  private JSeparator separadorBotoes;
  private JButton botaoVisualizar;
  private JPanel painelCentral;
  private JSeparator separadorSuperior;
  private JLabel labelPeriodo;
  private EddyFormattedTextField campoDataInicial;
  private JLabel labelAte;
  private EddyFormattedTextField campoDataFinal;
  private JSeparator separadorInferior;
  private JRadioButton radioUnidadeSelecionada;
  private JSeparator separadorMeio;
  private JComboBox comboUnidade;
  private JPanel painelOrdem;
  private JRadioButton radioFavorecido;
  private JRadioButton radioProcesso;
  private JRadioButton radioVencimento;
  private JRadioButton radioDataInicial;

  private ButtonGroup grupoTipo;
  /**
   * Holds the four sort-order radio buttons, so at most one of them is selected at a time.
   * imprimirRelatorio relies on this because each selected button simply overwrites the ORDER BY
   * clause.
   */
  private ButtonGroup grupoOrdem;
  private ButtonGroup grupoReserva;
  private String textoTitulo;
  /**
   * Database access passed to the second constructor. It must be assigned before carregarUnidades
   * runs, and it is handed on to RptAdiantaMotivo. The Frame constructor leaves it null.
   */
  private Acesso acesso;

  /**
   * Chamado pelo construtor para inicializar os componentes do formulário.
   */
  private void inicializarComponentes() {

    grupoTipo = new ButtonGroup();
    grupoOrdem = new ButtonGroup();
    grupoReserva = new ButtonGroup();
    painelCabecalho = new JPanel();
    titulo = new JLabel();
    labelSubtitulo = new JLabel();
    labelIcone = new JLabel();
    painelRodape = new JPanel();
    painelBotoes = new JPanel();
    botaoCancelar = new JButton();
    botaoImprimir = new JButton();
    separadorBotoes = new JSeparator();
    botaoVisualizar = new JButton();
    painelCentral = new JPanel();
    separadorSuperior = new JSeparator();
    campoDataInicial = new EddyFormattedTextField();
    labelAte = new JLabel();
    campoDataFinal = new EddyFormattedTextField();
    separadorInferior = new JSeparator();
    labelPeriodo = new JLabel();
    comboUnidade = new JComboBox();
    radioUnidadeSelecionada = new JRadioButton();
    separadorMeio = new JSeparator();
    painelOrdem = new JPanel();
    radioFavorecido = new JRadioButton();
    radioProcesso = new JRadioButton();
    radioVencimento = new JRadioButton();
    radioDataInicial = new JRadioButton();

    // Closing the window disposes the dialog, which is the same effect as fechar.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");

    painelCabecalho.setBackground(new Color(237, 237, 237));
    painelCabecalho.setPreferredSize(new Dimension(100, 65));

    titulo.setFont(new java.awt.Font("Dialog", 1, 14));
    titulo.setText("IMPRIMIR");

    labelSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12));
    labelSubtitulo.setText("Selecione as opções para a impressão");

    // The image is loaded from the classpath under /img. If getResource finds nothing it returns
    // null, and building the ImageIcon then fails, so the dialog cannot be constructed.
    labelIcone.setIcon(new ImageIcon(getClass().getResource(
            "/img/imprimir_48.png")));

    // Header layout: the title sits above the subtitle at the left, and the icon is pushed to the
    // right edge by a gap that starts at 171 pixels and grows with the dialog width. Vertically,
    // the icon stretches to the full header height.
    GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
    painelCabecalho.setLayout(painelCabecalhoLayout);
    painelCabecalhoLayout
            .setHorizontalGroup(painelCabecalhoLayout
                    .createParallelGroup(GroupLayout.LEADING)
                    .add(
                            painelCabecalhoLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .add(
                                            painelCabecalhoLayout
                                                    .createParallelGroup(
                                                            GroupLayout.LEADING)
                                                    .add(titulo)
                                                    .add(labelSubtitulo))
                                    .addPreferredGap(
                                            LayoutStyle.RELATED,
                                            171,
                                            Short.MAX_VALUE)
                                    .add(labelIcone).addContainerGap()));
    painelCabecalhoLayout
            .setVerticalGroup(painelCabecalhoLayout
                    .createParallelGroup(GroupLayout.LEADING)
                    .add(painelCabecalhoLayout
                            .createSequentialGroup()
                            .addContainerGap()
                            .add(painelCabecalhoLayout
                                    .createParallelGroup(
                                            GroupLayout.LEADING)
                                    .add(
                                            painelCabecalhoLayout
                                                    .createSequentialGroup()
                                                    .add(titulo)
                                                    .addPreferredGap(
                                                            LayoutStyle.RELATED)
                                                    .add(labelSubtitulo))
                                    .add(GroupLayout.TRAILING, labelIcone,
                                            GroupLayout.DEFAULT_SIZE,
                                            GroupLayout.DEFAULT_SIZE,
                                            Short.MAX_VALUE))
                            .addContainerGap()));

    getContentPane().add(painelCabecalho, BorderLayout.NORTH);

    painelRodape.setPreferredSize(new Dimension(100, 50));
    painelRodape.setLayout(new BorderLayout());

    painelBotoes.setBackground(new Color(237, 237, 237));
    painelBotoes.setOpaque(false);

    botaoCancelar.setBackground(new Color(250, 250, 250));
    botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
    botaoCancelar.setMnemonic('C');
    botaoCancelar.setText("F5 - Cancelar");
    // Each button only forwards to its handler. Print and preview differ only in the flag they
    // pass to imprimirRelatorio.
    botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCancelar(evt);
      }
    });

    botaoImprimir.setBackground(new Color(250, 250, 250));
    botaoImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
    botaoImprimir.setMnemonic('O');
    botaoImprimir.setText("F6 - Imprimir");
    botaoImprimir.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onImprimir(evt);
      }
    });

    separadorBotoes.setBackground(new Color(238, 238, 238));
    separadorBotoes.setForeground(new Color(183, 206, 228));

    botaoVisualizar.setBackground(new Color(250, 250, 250));
    botaoVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
    botaoVisualizar.setMnemonic('O');
    botaoVisualizar.setText("F7 - Visualizar");
    botaoVisualizar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onVisualizar(evt);
      }
    });

    // The buttons are right-aligned in the order Print, Preview, Cancel, behind a leading gap that
    // starts at 143 pixels and absorbs extra width. An 8-pixel separator spans the full width
    // above them.
    GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
    painelBotoes.setLayout(painelBotoesLayout);
    painelBotoesLayout
            .setHorizontalGroup(painelBotoesLayout
                    .createParallelGroup(GroupLayout.LEADING)
                    .add(
                            GroupLayout.TRAILING,
                            painelBotoesLayout
                                    .createSequentialGroup()
                                    .addContainerGap(143, Short.MAX_VALUE)
                                    .add(botaoImprimir)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(botaoVisualizar)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(botaoCancelar).addContainerGap())
                    .add(GroupLayout.TRAILING, separadorBotoes,
                            GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE));
    painelBotoesLayout.setVerticalGroup(painelBotoesLayout
            .createParallelGroup(GroupLayout.LEADING).add(
                    painelBotoesLayout.createSequentialGroup()
                    .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                            .add(painelBotoesLayout
                            .createParallelGroup(GroupLayout.LEADING)
                            .add(painelBotoesLayout
                                    .createParallelGroup(
                                            GroupLayout.BASELINE)
                                    .add(botaoCancelar)
                                    .add(botaoVisualizar)).add(botaoImprimir))
                    .addContainerGap()));

    painelRodape.add(painelBotoes, BorderLayout.CENTER);

    getContentPane().add(painelRodape, BorderLayout.SOUTH);

    painelCentral.setBackground(new Color(255, 255, 255));

    separadorSuperior.setBackground(new Color(239, 243, 231));
    separadorSuperior.setForeground(new Color(183, 206, 228));

    campoDataInicial.setForeground(new Color(0, 0, 255));
    campoDataInicial.setFont(new java.awt.Font("Dialog", 1, 11));
    // The mask limits input to two, two and four digits separated by slashes. podeimprimir
    // validates this same text, including the slashes, and Util.brToJavaDate converts it for the
    // query.
    campoDataInicial.setMask("##/##/####");
    campoDataInicial.setName("");

    labelAte.setFont(new java.awt.Font("Dialog", 0, 11));
    labelAte.setText("à");

    campoDataFinal.setForeground(new Color(0, 0, 255));
    campoDataFinal.setFont(new java.awt.Font("Dialog", 1, 11));
    campoDataFinal.setMask("##/##/####");
    campoDataFinal.setName("");

    labelPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
    labelPeriodo.setText("Período:");

    comboUnidade.setBackground(new Color(250, 250, 250));
    comboUnidade.setFont(new java.awt.Font("Dialog", 0, 11));

    radioUnidadeSelecionada.setBackground(new Color(255, 255, 255));
    radioUnidadeSelecionada.setFont(new java.awt.Font("Dialog", 0, 11));
    // This radio button belongs to no ButtonGroup, so it acts as an independent on/off switch.
    // When it is on, imprimirRelatorio restricts the report to the unit chosen in comboUnidade;
    // when it is off, every unit is included.
    radioUnidadeSelecionada
            .setText("Somente a unidade selecionada:");
    radioUnidadeSelecionada.setBorder(BorderFactory
            .createEmptyBorder(0, 0, 0, 0));

    painelOrdem.setBorder(BorderFactory
            .createTitledBorder("Ordem de impressão"));
    painelOrdem.setOpaque(false);

    radioFavorecido.setBackground(new Color(255, 255, 255));
    grupoOrdem.add(radioFavorecido);
    radioFavorecido.setFont(new java.awt.Font("Dialog", 0, 11));
    radioFavorecido.setText("Favorecido");
    radioFavorecido.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
            0));

    radioProcesso.setBackground(new Color(255, 255, 255));
    grupoOrdem.add(radioProcesso);
    radioProcesso.setFont(new java.awt.Font("Dialog", 0, 11));
    // Processo is the initial choice. It maps to ORDER BY 11, and the eleventh column of the
    // SELECT list is A.ID_ADIANTAMENTO.
    radioProcesso.setSelected(true);
    radioProcesso.setText("Processo");
    radioProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
            0));

    radioVencimento.setBackground(new Color(255, 255, 255));
    grupoOrdem.add(radioVencimento);
    radioVencimento.setFont(new java.awt.Font("Dialog", 0, 11));
    radioVencimento.setText("Vencimento");
    radioVencimento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
            0));

    radioDataInicial.setBackground(new Color(255, 255, 255));
    grupoOrdem.add(radioDataInicial);
    radioDataInicial.setFont(new java.awt.Font("Dialog", 0, 11));
    radioDataInicial.setText("Data Inicial");
    radioDataInicial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
            0));

    // Two columns 16 pixels apart: Favorecido and Processo on the left, Vencimento and Data
    // Inicial on the right. Vertically, Data Inicial shares a row with Processo and Vencimento
    // with Favorecido, and Vencimento is fixed at 15 pixels high.
    GroupLayout painelOrdemLayout = new GroupLayout(painelOrdem);
    painelOrdem.setLayout(painelOrdemLayout);
    painelOrdemLayout
            .setHorizontalGroup(painelOrdemLayout
                    .createParallelGroup(GroupLayout.LEADING)
                    .add(
                            painelOrdemLayout
                                    .createSequentialGroup()
                                    .addContainerGap()
                                    .add(
                                            painelOrdemLayout
                                                    .createParallelGroup(
                                                            GroupLayout.LEADING)
                                                    .add(radioFavorecido)
                                                    .add(radioProcesso))
                                    .add(16, 16, 16)
                                    .add(
                                            painelOrdemLayout
                                                    .createParallelGroup(
                                                            GroupLayout.LEADING)
                                                    .add(radioVencimento)
                                                    .add(radioDataInicial))
                                    .addContainerGap(
                                            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    painelOrdemLayout
            .setVerticalGroup(painelOrdemLayout
                    .createParallelGroup(GroupLayout.LEADING)
                    .add(painelOrdemLayout
                            .createSequentialGroup()
                            .addContainerGap()
                            .add(painelOrdemLayout
                                    .createParallelGroup(
                                            GroupLayout.BASELINE)
                                    .add(radioDataInicial).add(radioProcesso))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(painelOrdemLayout
                                    .createParallelGroup(
                                            GroupLayout.BASELINE)
                                    .add(radioFavorecido)
                                    .add(radioVencimento, GroupLayout.PREFERRED_SIZE,
                                            15, GroupLayout.PREFERRED_SIZE))
                            .addContainerGap(
                                    GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

    // Central area layout: the period label with the two 90-pixel date fields and the "à" label
    // between them, then the unit toggle, the unit combo and the sort panel. The combo prefers 439
    // pixels but can shrink to zero or grow without limit, while trailing container gaps of 252 to
    // 407 pixels absorb extra width on the other rows.
    GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
    painelCentral.setLayout(painelCentralLayout);
    painelCentralLayout
            .setHorizontalGroup(painelCentralLayout
                    .createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, separadorSuperior,
                            GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                    .add(
                            painelCentralLayout
                                    .createSequentialGroup()
                                    .add(
                                            painelCentralLayout
                                                    .createParallelGroup(
                                                            GroupLayout.TRAILING,
                                                            false)
                                                    .add(
                                                            GroupLayout.LEADING,
                                                            separadorInferior)
                                                    .add(
                                                            GroupLayout.LEADING,
                                                            separadorMeio))
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(
                                            painelCentralLayout
                                                    .createParallelGroup(
                                                            GroupLayout.LEADING)
                                                    .add(radioUnidadeSelecionada)
                                                    .add(painelOrdem, GroupLayout.PREFERRED_SIZE,
                                            GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addContainerGap(255, Short.MAX_VALUE))
                    .add(
                            painelCentralLayout
                                    .createSequentialGroup()
                                    .addContainerGap()
                                    .add(labelPeriodo)
                                    .addContainerGap(407, Short.MAX_VALUE))
                    .add(
                            painelCentralLayout
                                    .createSequentialGroup()
                                    .addContainerGap()
                                    .add(campoDataInicial,
                                            GroupLayout.PREFERRED_SIZE, 90,
                                            GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(labelAte, GroupLayout.PREFERRED_SIZE, 6,
                                            GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(campoDataFinal,
                                            GroupLayout.PREFERRED_SIZE, 90,
                                            GroupLayout.PREFERRED_SIZE)
                                    .addContainerGap(252, Short.MAX_VALUE))
                    .add(
                            GroupLayout.TRAILING,
                            painelCentralLayout
                                    .createSequentialGroup()
                                    .add(7, 7, 7)
                                    .add(comboUnidade, 0, 439, Short.MAX_VALUE)
                                    .addContainerGap()));
    painelCentralLayout
            .setVerticalGroup(painelCentralLayout
                    .createParallelGroup(GroupLayout.LEADING)
                    .add(
                            painelCentralLayout
                                    .createSequentialGroup()
                                    .add(separadorSuperior,
                                            GroupLayout.PREFERRED_SIZE,
                                            GroupLayout.DEFAULT_SIZE,
                                            GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(labelPeriodo)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(
                                            painelCentralLayout
                                                    .createParallelGroup(
                                                            GroupLayout.BASELINE)
                                                    .add(campoDataInicial,
                                                            GroupLayout.PREFERRED_SIZE, 21,
                                                            GroupLayout.PREFERRED_SIZE)
                                                    .add(labelAte).add(
                                            campoDataFinal,
                                            GroupLayout.PREFERRED_SIZE, 21,
                                            GroupLayout.PREFERRED_SIZE))
                                    .addPreferredGap(LayoutStyle.UNRELATED)
                                    .add(
                                            painelCentralLayout
                                                    .createParallelGroup(
                                                            GroupLayout.LEADING)
                                                    .add(separadorMeio, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                                    .add(radioUnidadeSelecionada))
                                    .addPreferredGap(LayoutStyle.RELATED).add(
                            comboUnidade, GroupLayout.PREFERRED_SIZE,
                            21,
                            GroupLayout.PREFERRED_SIZE)
                                    .add(
                                            painelCentralLayout
                                                    .createParallelGroup(
                                                            GroupLayout.LEADING)
                                                    .add(
                                                            painelCentralLayout
                                                                    .createSequentialGroup()
                                                                    .addPreferredGap(
                                                                            LayoutStyle.RELATED,
                                                                            25,
                                                                            Short.MAX_VALUE)
                                                                    .add(separadorInferior,
                                                            GroupLayout.PREFERRED_SIZE,
                                                            GroupLayout.DEFAULT_SIZE,
                                                            GroupLayout.PREFERRED_SIZE)
                                                                    .add(
                                                            88,
                                                            88,
                                                            88))
                                                    .add(
                                                            painelCentralLayout
                                                                    .createSequentialGroup()
                                                                    .addPreferredGap(
                                                                            LayoutStyle.UNRELATED)
                                                                    .add(painelOrdem, GroupLayout.PREFERRED_SIZE,
                                            GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                    .addContainerGap()))));

    getContentPane().add(painelCentral, BorderLayout.CENTER);

    // Sizes the dialog from the preferred sizes and gaps set above. The dialog has no explicit
    // size apart from this.
    pack();
  }

  /**
   * Handler for the Cancel button: disposes the dialog without building or running a query.
   */
  private void onCancelar(java.awt.event.ActionEvent evt) {
    fechar();
  }

  /**
   * Handler for the Print button: passes false as the visualizar flag to imprimirRelatorio.
   */
  private void onImprimir(java.awt.event.ActionEvent evt) {
    imprimirRelatorio(false);
  }

  /**
   * Handler for the Preview button: passes true as the visualizar flag, which is the only
   * difference from printing.
   */
  private void onVisualizar(java.awt.event.ActionEvent evt) {
    imprimirRelatorio(true);
  }

  /**
   * F5 hook: same effect as the Cancel button.
   */
  protected void eventoF5() {
    fechar();
  }

  /**
   * F6 hook: same effect as the Print button. No F7 hook is defined here, so preview is reached
   * only through its button.
   */
  protected void eventoF6() {
    imprimirRelatorio(false);
  }

  /**
   * Fills comboUnidade with the units of type 'E' for the exercise in AccountingDialogs.exercicio,
   * sorted by id. It uses acesso, so it must run after that field is set, and it appends to the
   * combo without clearing it first. If the query returns no rows the combo stays empty, and the
   * unit filter then makes imprimirRelatorio return without doing anything.
   */
  private void carregarUnidades() {
    String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE "
            + "WHERE TIPO_UNIDADE = 'E' " + "AND ID_EXERCICIO = "
            + AccountingDialogs.exercicio + " ORDER BY ID_UNIDADE";

    // Each row arrives as an Object[] in SELECT order: index 0 is ID_UNIDADE and index 1 is NOME.
    Vector matriz = acesso.getMatrizPura(sql);
    for (int i = 0; i < matriz.size(); i++) {
      Object[] linha = (Object[]) matriz.get(i);
      // The visible text is the id formatted with the ##.##.## mask, followed by " - " and the
      // name. The raw, unmasked id is kept as the CampoValor id, and imprimirRelatorio later
      // compares it to FD.ID_UNIDADE.
      comboUnidade.addItem(new CampoValor(Util.mascarar("##.##.##",
              Util.extrairStr(linha[0]))
              + " - " + Util.extrairStr(linha[1]), Util
              .extrairStr(linha[0])));
    }
  }

  /**
   * Only creates the dialog through HotkeyDialog. It builds no components and sets no acesso, so
   * the form is usable only through the Acesso constructor, which calls this one first.
   */
  public DlgAdiantaMotivo(java.awt.Frame parent, boolean modal) {
    super(parent, modal);
  }

  /**
   * Always modal and without a parent frame. The order matters: components must exist before
   * titulo and comboUnidade are touched, and acesso must be assigned before carregarUnidades
   * queries the database. Centering comes last, after pack in inicializarComponentes has fixed the
   * size.
   */
  public DlgAdiantaMotivo(Acesso acesso) {
    this(null, true);
    inicializarComponentes();
    this.acesso = acesso;
    titulo.setText(textoTitulo);
    carregarUnidades();
    centralizar();
  }

  /**
   * Releases the dialog; fechar is shared by Cancel, F5 and a successful report run.
   */
  private void fechar() {
    dispose();
  }

  /**
   * Checks only that each date field holds a valid date, according to Util.isDate. The start date
   * is checked first, so when both dates are bad only the start-date alert is shown. It returns
   * false right after the first alert, and the caller then leaves the dialog open for correction.
   */
  public boolean podeimprimir() {
    if (!Util.isDate(campoDataInicial.getText())) {
      Util.mensagemAlerta("Data inicial inválida!");
      return false;
    }

    if (!Util.isDate(campoDataFinal.getText())) {
      Util.mensagemAlerta("Data final inválida!");
      return false;
    }

    return true;
  }

  /**
   * Builds the report query from four pieces joined in this order: the fixed SELECT and joins, the
   * organ and exercise filter, the date and optional unit conditions, and the ORDER BY clause. The
   * visualizar flag is not used to build the query; it is only passed on to RptAdiantaMotivo.
   */
  private void imprimirRelatorio(Boolean visualizar) {
    // Every query is limited to the current organ (AccountingDialogs.ConfigData.idOrgao) and exercise
    // (AccountingDialogs.exercicio). The trailing newline makes the following AND clause start on its own line.
    String strWhere = "WHERE A.ID_ORGAO = "
            + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
            + " AND A.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';

    // BETWEEN includes both ends, so advances whose A.DATA falls on either chosen day are listed.
    // Both field texts are converted from the masked day/month/year form before quoting.
    String and = "AND A.DATA "
        + "BETWEEN " + Util.quotarStr(Util.brToJavaDate(campoDataInicial.getText()))
        + " AND " + Util.quotarStr(Util.brToJavaDate(campoDataFinal.getText()));

    String orderBy = "";
    String unidade = "";

    // The eleven SELECT columns are numbered from 1: RESPONSAVEL is 1, A.DATA is 5 and
    // A.ID_ADIANTAMENTO is 11. The ORDER BY positions below depend on this order, so reordering
    // the list changes the sort. The supplier join is LEFT, so advances whose commitment has no
    // matching FORNECEDOR row still appear, with null name and CPF_CNPJ. The inner joins drop any
    // advance without a matching commitment, expense record or expense.
    String sql = "SELECT F.NOME AS RESPONSAVEL, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA, A.DATA,\n" +
                 "A.DT_TERMINO, A.DT_PRESTACAO, A.MOTIVO, A.OBS, A.VALOR, A.ID_ADIANTAMENTO\n" +
                 "FROM CONTABIL_ADIANTAMENTO A\n" +
                 "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = A.ID_REGEMPENHO\n" +
                 "AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO\n" +
                 "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR\n" +
                 "AND F.ID_ORGAO = E.ID_ORGAO\n" +
                 "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA\n" +
                 "AND FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO\n" +
                 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n";

    // Fallback used when no sort radio button is selected; it sorts by column 11,
    // A.ID_ADIANTAMENTO.
    orderBy = "ORDER BY 11";

    System.out.println(sql+strWhere+and+orderBy);

    // Only one of these four tests can be true because the buttons share grupoOrdem. Example: with
    // Favorecido selected the clause becomes ORDER BY 1, which sorts by the supplier name column
    // RESPONSAVEL.
    if (radioProcesso.isSelected()) {
      orderBy = "ORDER BY 11\n";
    }

    if (radioFavorecido.isSelected()) {
      orderBy = "ORDER BY 1\n";
    }

    if (radioDataInicial.isSelected()) {
      orderBy = "ORDER BY 5\n";
    }

    // Unlike the other choices, this one names the column A.DT_VENCIMENTO directly instead of
    // using a SELECT-list position.
    if (radioVencimento.isSelected()) {
      orderBy = "ORDER BY A.DT_VENCIMENTO\n";
    }

    String tipoDoc = "";
    // The unit condition is appended to the date condition with a leading space, so it is joined
    // with AND inside the same WHERE clause. The quoted value is the raw id stored in the selected
    // CampoValor.
    if (radioUnidadeSelecionada.isSelected()) {
      // An empty combo gives index -1. The method then returns silently: no alert, no report, and
      // the dialog stays open.
      if (comboUnidade.getSelectedIndex() == -1) {
        return;
      }

      and += " AND FD.ID_UNIDADE = "
          + Util.quotarStr(((CampoValor) comboUnidade.getSelectedItem()).getId())
          + '\n';

      // The unit label passed to the report is the selected item's toString.
      unidade = comboUnidade.getSelectedItem().toString();
    }
    else {
      // Without the unit filter, the report receives this fixed label in place of a unit name.
      unidade = "TODAS AS UNIDADES";
    }
    // Period label for the report: the two field texts exactly as typed, joined by " À ".
    String periodo = campoDataInicial.getText() + " À " + campoDataFinal.getText();
    // The dates are validated only at this point, after the SQL text is built. If either date is
    // invalid, nothing is run and the dialog stays open.
    if (podeimprimir()) {
      System.out.println(sql+strWhere+and+orderBy);

      // Hands the full statement, the print-or-preview flag, the period and unit labels, and this
      // dialog to the report, then asks the report to display itself.
      new RptAdiantaMotivo(acesso, visualizar, sql+strWhere+and+orderBy, periodo, unidade, this).exibirRelatorio();

      // Disposes the dialog after exibirRelatorio returns, so one report is produced per opening
      // of the dialog.
      fechar();
    }
  }
}
