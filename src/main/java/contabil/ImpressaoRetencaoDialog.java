/*
 * Builds a modal Swing dialog that collects filters for a withholdings (retenções) report and
 * hands the finished SQL to RptRetencao. The Acesso constructor lays out the components, stores
 * the data access object and fills the extra-ledger combo from the database. Supplier fields use
 * key and focus listeners to resolve an id or a name into a matching id/name pair, and they share
 * the fornecedorEncontrado flag. Print, preview and their F6/F7 keys all reach gerarRelatorio,
 * which picks the liquidation-date or payment-date query, shows the report and then disposes the
 * dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptRetencao;

/**
 * The F5, F6 and F7 handlers below pair with the buttons whose labels name those keys.
 */
public class ImpressaoRetencaoDialog extends HotkeyDialog
{
  /**
   * Holds the choice between all withholdings and only the ledger picked in comboFichaExtra. The
   * ledger filter applies only when the second option is chosen and a combo item is selected.
   */
  private ButtonGroup grupoRetencao;
  /**
   * Holds the tax-registration filter (any supplier, INSS only, IRRF only). It is independent of
   * grupoTipo, so it can be combined with any listing type.
   */
  private ButtonGroup grupoFornecedor;
  /**
   * Holds the choice between filtering by a month of the fiscal year and by a typed date range.
   */
  private ButtonGroup grupoPeriodo;
  /**
   * Decides which query gerarRelatorio runs: the liquidation date or the payment date as the
   * reference date.
   */
  private ButtonGroup grupoData;
  private JButton botaoCancelar;
  private JButton botaoImprimir;
  private JButton botaoVisualizar;
  /**
   * Holds four mutually exclusive listing types: general, natural person, legal person and the
   * single supplier typed in the supplier fields.
   */
  private ButtonGroup grupoTipo;
  /**
   * Items run January to December, so the selected index plus one is the calendar month used in
   * the SQL filters.
   */
  private JComboBox comboMes;
  private JLabel labelAte;
  private JLabel labelIcone;
  private JPanel painelCabecalho;
  private JPanel painelRodape;
  private JPanel painelBotoes;
  private JSeparator separadorTopo;
  private JSeparator separadorBotoes;
  private JSeparator separadorMeio;
  private JSeparator separadorFinal;
  private JLabel labelMensagem;
  private JLabel labelTitulo;
  private JPanel painelCentral;
  private JRadioButton radioLiquidacao;
  private JRadioButton radioPagamento;
  private JRadioButton radioPessoaFisica;
  private JRadioButton radioFornecedorSelecionado;
  private JRadioButton radioInss;
  private JRadioButton radioIrrf;
  private JRadioButton radioQualquerFornecedor;
  private JRadioButton radioTodasRetencoes;
  private JRadioButton radioRetencaoSelecionada;
  private JRadioButton radioPessoaJuridica;
  private JRadioButton radioListagemGeral;
  private JRadioButton radioMensal;
  private JRadioButton radioPeriodo;
  /**
   * Accepts integers only. Its text goes straight into the ID_FORNECEDOR filter when the
   * single-supplier option is chosen.
   */
  private EddyNumericField campoIdFornecedor;
  private EddyFormattedTextField campoDataInicial;
  private EddyFormattedTextField campoDataFinal;
  private JTextField campoNomeFornecedor;
  /**
   * Each item is a CampoValor whose multi-id holds ID_EXTRA at position 0 and TIPO_FICHA at
   * position 1, in the order carregarFichasExtra builds them.
   */
  private JComboBox comboFichaExtra;
  /**
   * Used for every database read: loading the ledgers, looking up suppliers and producing the
   * report. It must be set before carregarFichasExtra runs.
   */
  private Acesso acesso;
  /**
   * Set by nomeFornecedor and buscarFornecedor and read on focus loss from the id field. It
   * decides whether the supplier fields are wiped.
   */
  private boolean fornecedorEncontrado = false;

  /**
   * Creates every component, wires the listeners and arranges the header, footer and central
   * panels with GroupLayout, then packs the dialog. Only the Acesso constructor calls it, and the
   * combo it creates must exist before carregarFichasExtra fills it.
   */
  private void initComponents()
  {
    this.grupoTipo = new ButtonGroup();
    this.grupoData = new ButtonGroup();
    this.grupoPeriodo = new ButtonGroup();
    this.grupoRetencao = new ButtonGroup();
    this.grupoFornecedor = new ButtonGroup();
    this.painelCabecalho = new JPanel();
    this.labelTitulo = new JLabel();
    this.labelMensagem = new JLabel();
    this.labelIcone = new JLabel();
    this.painelRodape = new JPanel();
    this.painelBotoes = new JPanel();
    this.botaoCancelar = new JButton();
    this.botaoImprimir = new JButton();
    this.separadorBotoes = new JSeparator();
    this.botaoVisualizar = new JButton();
    this.painelCentral = new JPanel();
    this.separadorTopo = new JSeparator();
    this.radioListagemGeral = new JRadioButton();
    this.radioPessoaFisica = new JRadioButton();
    this.separadorMeio = new JSeparator();
    this.radioPessoaJuridica = new JRadioButton();
    this.campoDataInicial = new EddyFormattedTextField();
    this.labelAte = new JLabel();
    this.campoDataFinal = new EddyFormattedTextField();
    this.comboMes = new JComboBox();
    this.radioMensal = new JRadioButton();
    this.radioPeriodo = new JRadioButton();
    this.separadorFinal = new JSeparator();
    this.radioTodasRetencoes = new JRadioButton();
    this.radioRetencaoSelecionada = new JRadioButton();
    this.comboFichaExtra = new JComboBox();
    this.campoIdFornecedor = new EddyNumericField();
    this.campoNomeFornecedor = new JTextField();
    this.radioFornecedorSelecionado = new JRadioButton();
    this.radioQualquerFornecedor = new JRadioButton();
    this.radioInss = new JRadioButton();
    this.radioIrrf = new JRadioButton();
    this.radioLiquidacao = new JRadioButton();
    this.radioPagamento = new JRadioButton();

    // Closing the window through its frame disposes it, the same as close() does for the Cancel
    // button and F5.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");

    this.painelCabecalho.setBackground(new Color(245, 245, 245));
    this.painelCabecalho.setPreferredSize(new Dimension(100, 65));

    // Font style 1 is bold and style 0 is plain in java.awt.Font, as used throughout this method.
    this.labelTitulo.setFont(new Font("Dialog", 1, 14));
    this.labelTitulo.setText("RETENÇÕES");

    this.labelMensagem.setFont(new Font("Dialog", 0, 12));
    this.labelMensagem.setText("Selecione as opções para a impressão");

    // The icon is loaded from the classpath. If the resource is absent, getResource yields null
    // and the ImageIcon constructor fails while the dialog is being built.
    this.labelIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

    GroupLayout layoutPainelCabecalho = new GroupLayout(this.painelCabecalho);
    this.painelCabecalho.setLayout(layoutPainelCabecalho);
    layoutPainelCabecalho.setHorizontalGroup(layoutPainelCabecalho.createParallelGroup(1)
      .add(layoutPainelCabecalho.createSequentialGroup().addContainerGap()
      .add(layoutPainelCabecalho.createParallelGroup(1).add(this.labelTitulo).add(this.labelMensagem)).addPreferredGap(0, 184, 32767)
      .add(this.labelIcone).addContainerGap()));

    layoutPainelCabecalho.setVerticalGroup(layoutPainelCabecalho.createParallelGroup(1)
      .add(layoutPainelCabecalho.createSequentialGroup().addContainerGap()
      .add(layoutPainelCabecalho.createParallelGroup(1).add(layoutPainelCabecalho.createSequentialGroup().add(this.labelTitulo).addPreferredGap(0).add(this.labelMensagem))
      .add(2, this.labelIcone, -1, -1, 32767)).addContainerGap()));

    // Header goes north, buttons south and the filter panel in the centre of the content pane's
    // border layout.
    getContentPane().add(this.painelCabecalho, "North");

    this.painelRodape.setPreferredSize(new Dimension(100, 50));
    this.painelRodape.setLayout(new BorderLayout());

    this.painelBotoes.setBackground(new Color(237, 237, 237));
    this.painelBotoes.setOpaque(false);

    this.botaoCancelar.setBackground(new Color(250, 250, 250));
    this.botaoCancelar.setFont(new Font("Dialog", 0, 11));
    this.botaoCancelar.setMnemonic('C');
    this.botaoCancelar.setText("F5 - Cancelar");
    // Cancel only disposes the dialog and runs no query.
    this.botaoCancelar.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent evt) {
        ImpressaoRetencaoDialog.this.cancelar(evt);
      }
    });
    this.botaoImprimir.setBackground(new Color(250, 250, 250));
    this.botaoImprimir.setFont(new Font("Dialog", 0, 11));
    this.botaoImprimir.setMnemonic('O');
    this.botaoImprimir.setText("F6 - Imprimir");
    // Print passes false to gerarRelatorio, which RptRetencao receives as its visualizar argument.
    this.botaoImprimir.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent evt) {
        ImpressaoRetencaoDialog.this.imprimir(evt);
      }
    });
    this.separadorBotoes.setBackground(new Color(238, 238, 238));
    this.separadorBotoes.setForeground(new Color(183, 206, 228));

    this.botaoVisualizar.setBackground(new Color(250, 250, 250));
    this.botaoVisualizar.setFont(new Font("Dialog", 0, 11));
    this.botaoVisualizar.setMnemonic('O');
    this.botaoVisualizar.setText("F7 - Visualizar");
    // Preview passes true, which is the only difference from Print.
    this.botaoVisualizar.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent evt) {
        ImpressaoRetencaoDialog.this.visualizar(evt);
      }
    });
    GroupLayout layoutPainelBotoes = new GroupLayout(this.painelBotoes);
    this.painelBotoes.setLayout(layoutPainelBotoes);
    layoutPainelBotoes.setHorizontalGroup(layoutPainelBotoes.createParallelGroup(1)
      .add(2, layoutPainelBotoes.createSequentialGroup().addContainerGap(150, 32767).add(this.botaoImprimir).addPreferredGap(0)
      .add(this.botaoVisualizar).addPreferredGap(0).add(this.botaoCancelar).addContainerGap())
      .add(this.separadorBotoes, -1, 469, 32767));

    layoutPainelBotoes.setVerticalGroup(layoutPainelBotoes.createParallelGroup(1)
      .add(2, layoutPainelBotoes.createSequentialGroup().add(this.separadorBotoes, -2, 10, -2).addPreferredGap(0)
      .add(layoutPainelBotoes.createParallelGroup(3).add(this.botaoVisualizar, -2, 25, -2).add(this.botaoCancelar, -2, 25, -2).add(this.botaoImprimir, -2, 23, -2))
      .addContainerGap()));

    this.painelRodape.add(this.painelBotoes, "Center");

    getContentPane().add(this.painelRodape, "South");

    this.painelCentral.setBackground(new Color(255, 255, 255));

    this.separadorTopo.setBackground(new Color(239, 243, 231));
    this.separadorTopo.setForeground(new Color(183, 206, 228));

    this.radioListagemGeral.setBackground(new Color(255, 255, 255));
    this.grupoTipo.add(this.radioListagemGeral);
    this.radioListagemGeral.setFont(new Font("Dialog", 0, 11));
    // General listing is the default type, so without user action no supplier-type filter is
    // added.
    this.radioListagemGeral.setSelected(true);
    this.radioListagemGeral.setText("Listagem geral");
    this.radioListagemGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.radioPessoaFisica.setBackground(new Color(255, 255, 255));
    this.grupoTipo.add(this.radioPessoaFisica);
    this.radioPessoaFisica.setFont(new Font("Dialog", 0, 11));
    this.radioPessoaFisica.setText("Somente pessoa física");
    this.radioPessoaFisica.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.radioPessoaJuridica.setBackground(new Color(255, 255, 255));
    this.grupoTipo.add(this.radioPessoaJuridica);
    this.radioPessoaJuridica.setFont(new Font("Dialog", 0, 11));
    this.radioPessoaJuridica.setText("Somente pessoa jurídica");
    this.radioPessoaJuridica.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.campoDataInicial.setForeground(new Color(0, 0, 255));
    this.campoDataInicial.setFont(new Font("Dialog", 1, 11));
    // The dd/mm/yyyy mask matches what Util.brToJavaDate and Util.parseSqlDate are fed in the
    // period branch of both report methods.
    this.campoDataInicial.setMask("##/##/####");
    this.campoDataInicial.setName("");

    this.labelAte.setFont(new Font("Dialog", 0, 11));
    this.labelAte.setText("à");

    this.campoDataFinal.setForeground(new Color(0, 0, 255));
    this.campoDataFinal.setFont(new Font("Dialog", 1, 11));
    this.campoDataFinal.setMask("##/##/####");
    this.campoDataFinal.setName("");

    this.comboMes.setBackground(new Color(250, 250, 250));
    // The order of these twelve names is what makes getSelectedIndex() + 1 the month number.
    this.comboMes.setModel(new DefaultComboBoxModel(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

    this.radioMensal.setBackground(new Color(255, 255, 255));
    this.grupoPeriodo.add(this.radioMensal);
    this.radioMensal.setFont(new Font("Dialog", 0, 11));
    // Monthly mode is the default. It is the only mode where mostrarPeriodo becomes true and mes
    // differs from its initial 1.
    this.radioMensal.setSelected(true);
    this.radioMensal.setText("Mensal:");
    this.radioMensal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.radioPeriodo.setBackground(new Color(255, 255, 255));
    this.grupoPeriodo.add(this.radioPeriodo);
    this.radioPeriodo.setFont(new Font("Dialog", 0, 11));
    this.radioPeriodo.setText("Período:");
    this.radioPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.radioTodasRetencoes.setBackground(new Color(255, 255, 255));
    this.grupoRetencao.add(this.radioTodasRetencoes);
    this.radioTodasRetencoes.setFont(new Font("Dialog", 0, 11));
    // All withholdings is the default, and the constructor also clears the combo selection, so no
    // ledger filter applies initially.
    this.radioTodasRetencoes.setSelected(true);
    this.radioTodasRetencoes.setText("Todas as retenções");
    this.radioTodasRetencoes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.radioRetencaoSelecionada.setBackground(new Color(255, 255, 255));
    this.grupoRetencao.add(this.radioRetencaoSelecionada);
    this.radioRetencaoSelecionada.setFont(new Font("Dialog", 0, 11));
    this.radioRetencaoSelecionada.setText("Somente a retenção selecionada");
    this.radioRetencaoSelecionada.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.comboFichaExtra.setBackground(new Color(250, 250, 250));
    this.comboFichaExtra.setFont(new Font("Dialog", 0, 11));

    // The field is integer-only with an empty decimal format, so its text can be parsed with
    // Integer.parseInt once Util.isInteger accepts it.
    this.campoIdFornecedor.setDecimalFormat("");
    this.campoIdFornecedor.setFont(new Font("Dialog", 1, 11));
    this.campoIdFornecedor.setIntegerOnly(true);
    this.campoIdFornecedor.setName("ID_FORNECEDOR");
    // On focus loss the id and name are cleared unless the last lookup succeeded, so an unknown id
    // does not stay in the field.
    this.campoIdFornecedor.addFocusListener(new FocusAdapter()
    {
      @Override
      public void focusLost(FocusEvent evt) {
        ImpressaoRetencaoDialog.this.limparFornecedorSeNaoEncontrado(evt);
      }
    });
    // Each key release looks up the name again, which keeps fornecedorEncontrado in step with the
    // id currently typed.
    this.campoIdFornecedor.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyReleased(KeyEvent evt) {
        ImpressaoRetencaoDialog.this.atualizarNomeFornecedor(evt);
      }
    });
    this.campoNomeFornecedor.setFont(new Font("Dialog", 1, 11));
    // Leaving the name field runs a search by the typed text, which may replace both the id and
    // the name.
    this.campoNomeFornecedor.addFocusListener(new FocusAdapter()
    {
      @Override
      public void focusLost(FocusEvent evt) {
        ImpressaoRetencaoDialog.this.buscarFornecedorPorNome(evt);
      }
    });
    this.radioFornecedorSelecionado.setBackground(new Color(255, 255, 255));
    // This option sits in grupoTipo, so choosing a single supplier drops the natural or legal
    // person filter.
    this.grupoTipo.add(this.radioFornecedorSelecionado);
    this.radioFornecedorSelecionado.setFont(new Font("Dialog", 0, 11));
    this.radioFornecedorSelecionado.setText("Somente o fornecedor selecionado");
    this.radioFornecedorSelecionado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.radioQualquerFornecedor.setBackground(new Color(255, 255, 255));
    this.grupoFornecedor.add(this.radioQualquerFornecedor);
    this.radioQualquerFornecedor.setFont(new Font("Dialog", 0, 11));
    // Any supplier is the default, so no INSS or IRRF condition is added unless the user changes
    // it.
    this.radioQualquerFornecedor.setSelected(true);
    this.radioQualquerFornecedor.setText("Qualquer Fornecedor");
    this.radioQualquerFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.radioInss.setBackground(new Color(255, 255, 255));
    this.grupoFornecedor.add(this.radioInss);
    this.radioInss.setFont(new Font("Dialog", 0, 11));
    this.radioInss.setText("Somente os fornecedores de INSS");
    this.radioInss.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.radioIrrf.setBackground(new Color(255, 255, 255));
    this.grupoFornecedor.add(this.radioIrrf);
    this.radioIrrf.setFont(new Font("Dialog", 0, 11));
    this.radioIrrf.setText("Somente os fornecedores de IRRF");
    this.radioIrrf.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.radioLiquidacao.setBackground(new Color(255, 255, 255));
    this.grupoData.add(this.radioLiquidacao);
    this.radioLiquidacao.setFont(new Font("Dialog", 0, 11));
    // Liquidation date is the default, so gerarRelatorio runs gerarRelatorioLiquidacao unless
    // payment date is chosen.
    this.radioLiquidacao.setSelected(true);
    this.radioLiquidacao.setText("Considerar data de liquidação");
    this.radioLiquidacao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.radioPagamento.setBackground(new Color(255, 255, 255));
    this.grupoData.add(this.radioPagamento);
    this.radioPagamento.setFont(new Font("Dialog", 0, 11));
    this.radioPagamento.setText("Considerar data de pagamento");
    this.radioPagamento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    // Horizontally, the type options and the registration options sit side by side. The supplier
    // id and name row, the ledger section, the date-basis options and the month/period row follow
    // as full-width rows.
    GroupLayout layoutPainelCentral = new GroupLayout(this.painelCentral);
    this.painelCentral.setLayout(layoutPainelCentral);
    layoutPainelCentral.setHorizontalGroup(layoutPainelCentral.createParallelGroup(1)
      .add(this.separadorTopo, -1, 469, 32767)
      .add(layoutPainelCentral.createSequentialGroup()
      .add(layoutPainelCentral.createParallelGroup(1)
      .add(layoutPainelCentral.createSequentialGroup().addContainerGap()
      .add(layoutPainelCentral.createParallelGroup(1).add(this.radioListagemGeral).add(this.radioPessoaFisica).add(this.radioPessoaJuridica)).add(92, 92, 92)
      .add(layoutPainelCentral.createParallelGroup(1).add(this.radioQualquerFornecedor).add(this.radioInss).add(this.radioIrrf)))
      .add(layoutPainelCentral.createSequentialGroup().addContainerGap()
      .add(layoutPainelCentral.createParallelGroup(1).add(2, this.separadorFinal, -1, 457, 32767).add(2, this.separadorMeio, -1, 457, 32767)
      .add(layoutPainelCentral.createSequentialGroup().add(layoutPainelCentral.createParallelGroup(1).add(this.radioTodasRetencoes).add(this.radioRetencaoSelecionada))
      .addPreferredGap(0, -1, 32767))))
      .add(layoutPainelCentral.createSequentialGroup().addContainerGap()
      .add(layoutPainelCentral.createParallelGroup(1)
      .add(layoutPainelCentral.createSequentialGroup().add(17, 17, 17).add(this.campoIdFornecedor, -2, 44, -2).addPreferredGap(0)
      .add(this.campoNomeFornecedor, -1, 392, 32767)).add(this.radioFornecedorSelecionado)))
      .add(layoutPainelCentral.createSequentialGroup().addContainerGap().add(layoutPainelCentral.createParallelGroup(1).add(this.radioLiquidacao).add(this.radioPagamento))
      .add(0, 292, 32767))
      .add(layoutPainelCentral.createSequentialGroup().addContainerGap().add(layoutPainelCentral.createParallelGroup(1).add(this.radioMensal).add(this.radioPeriodo))
      .addPreferredGap(0)
      .add(layoutPainelCentral.createParallelGroup(1)
      .add(layoutPainelCentral.createSequentialGroup().add(this.campoDataInicial, -2, 80, -2).addPreferredGap(0).add(this.labelAte, -2, 6, -2)
      .addPreferredGap(0).add(this.campoDataFinal, -2, 80, -2)).add(this.comboMes, -2, 116, -2)).add(0, 205, 32767))
      .add(layoutPainelCentral.createSequentialGroup().add(29, 29, 29).add(this.comboFichaExtra, 0, 440, 32767))).addContainerGap()));

    // The vertical order sets the on-screen order top to bottom: type and registration options,
    // supplier fields, ledger options and combo, date basis, then month and period rows.
    layoutPainelCentral.setVerticalGroup(layoutPainelCentral.createParallelGroup(1)
      .add(layoutPainelCentral.createSequentialGroup().add(this.separadorTopo, -2, 2, -2).addPreferredGap(0)
      .add(layoutPainelCentral.createParallelGroup(1)
      .add(layoutPainelCentral.createSequentialGroup().add(this.radioListagemGeral).addPreferredGap(0).add(this.radioPessoaFisica).addPreferredGap(0).add(this.radioPessoaJuridica)
      .addPreferredGap(0).add(this.radioFornecedorSelecionado))
      .add(layoutPainelCentral.createSequentialGroup().add(this.radioQualquerFornecedor).addPreferredGap(0).add(this.radioInss).addPreferredGap(0).add(this.radioIrrf)))
      .addPreferredGap(0).add(layoutPainelCentral.createParallelGroup(3).add(this.campoIdFornecedor, -2, 21, -2).add(this.campoNomeFornecedor, -2, 21, -2))
      .addPreferredGap(0).add(this.separadorMeio, -2, 2, -2).addPreferredGap(0).add(this.radioTodasRetencoes).addPreferredGap(0).add(this.radioRetencaoSelecionada)
      .addPreferredGap(0).add(this.comboFichaExtra, -2, 21, -2).addPreferredGap(0).add(this.separadorFinal, -2, -1, -2).addPreferredGap(0).add(this.radioLiquidacao)
      .addPreferredGap(0).add(this.radioPagamento).addPreferredGap(0)
      .add(layoutPainelCentral.createParallelGroup(3).add(this.radioMensal).add(this.comboMes, -2, 21, -2)).addPreferredGap(0)
      .add(layoutPainelCentral.createParallelGroup(3).add(this.radioPeriodo).add(this.campoDataInicial, -2, 21, -2).add(this.labelAte).add(this.campoDataFinal, -2, 21, -2))
      .addContainerGap(22, 32767)));

    getContentPane().add(this.painelCentral, "Center");

    // pack() sizes the dialog from the preferred sizes set in the layouts above.
    pack();
  }

  /**
   * The event is ignored; the whole name text is passed to the supplier search.
   */
  private void buscarFornecedorPorNome(FocusEvent evt)
  {
    buscarFornecedor(this.campoNomeFornecedor.getText());
  }

  /**
   * Typing in the id field also switches the listing type to single supplier, so a typed id always
   * narrows the report.
   */
  private void atualizarNomeFornecedor(KeyEvent evt)
  {
    this.radioFornecedorSelecionado.setSelected(true);
    // A non-integer or empty id clears the name, and fornecedorEncontrado keeps its previous value
    // because nomeFornecedor is not called.
    if (Util.isInteger(this.campoIdFornecedor.getText()))
      this.campoNomeFornecedor.setText(nomeFornecedor(Integer.parseInt(this.campoIdFornecedor.getText())));
    else
      this.campoNomeFornecedor.setText("");
  }

  /**
   * The event is ignored; the decision rests only on the flag from the last lookup.
   */
  private void limparFornecedorSeNaoEncontrado(FocusEvent evt)
  {
    if (!this.fornecedorEncontrado) {
      this.campoIdFornecedor.setText("");
      this.campoNomeFornecedor.setText("");
    }
  }

  /**
   * Same effect as the F7 key.
   */
  private void visualizar(ActionEvent evt)
  {
    gerarRelatorio(Boolean.valueOf(true));
  }

  private void cancelar(ActionEvent evt)
  {
    close();
  }

  /**
   * Same effect as the F6 key.
   */
  private void imprimir(ActionEvent evt)
  {
    gerarRelatorio(Boolean.valueOf(false));
  }

  /**
   * Mirrors the Cancel button.
   */
  protected void eventoF5()
  {
    close();
  }

  /**
   * Mirrors the Print button, sending false for visualizar.
   */
  protected void eventoF6()
  {
    gerarRelatorio(Boolean.valueOf(false));
  }

  /**
   * Mirrors the Preview button, sending true for visualizar.
   */
  @Override
  protected void eventoF7()
  {
    gerarRelatorio(Boolean.valueOf(true));
  }

  /**
   * Refills comboFichaExtra with the extra ledgers of the configured organ and fiscal year,
   * ordered by ID_EXTRA. Items keep both ID_EXTRA and TIPO_FICHA because the report filter matches
   * on both.
   */
  private void carregarFichasExtra()
  {
    // Clearing first keeps a second call from doubling the items.
    this.comboFichaExtra.removeAllItems();

    // Only rows with ID_TITULO above 1 are listed. The organ id is quoted as a string, while the
    // fiscal year is concatenated unquoted.
    String sql = "SELECT FR.ID_EXTRA, FR.NOME, FR.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FR\nWHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_TITULO > 1 " + " ORDER BY FR.ID_EXTRA";
    Vector vector = new Vector();
    // Fills the vector with one Object[] per row, in the column order of the SELECT: ID_EXTRA,
    // NOME, TIPO_FICHA.
    this.acesso.getMatrizPura(sql, vector);
    for (int i = 0; i < vector.size(); i++) {
      Object[] vetor = (Object[])vector.get(i);
      // texto exibido "000 - NOME"; ids guardados: ID_EXTRA e TIPO_FICHA
      CampoValor registro = new CampoValor(Util.formatar("000", vetor[0]) + " - " + vetor[1], new String[] { vetor[0].toString(), vetor[2].toString() });
      this.comboFichaExtra.addItem(registro);
    }
  }

  /**
   * Builds only the bare HotkeyDialog; components are created by initComponents, which the Acesso
   * constructor calls after delegating here.
   */
  public ImpressaoRetencaoDialog(Frame parent, boolean modal) {
    super(parent, modal);
  }

  /**
   * Order matters: components first so the combo exists, then acesso so the query can run, then
   * the load.
   */
  public ImpressaoRetencaoDialog(Acesso acesso) {
    this(null, true);
    initComponents();
    this.acesso = acesso;
    carregarFichasExtra();
    // Leaves no ledger selected, so the ledger filter stays off even if the user picks the
    // selected-withholding option without choosing an item.
    this.comboFichaExtra.setSelectedIndex(-1);
  }

  /**
   * Disposes the dialog. Both report methods call it right after the report is shown, so the
   * dialog serves a single report.
   */
  private void close()
  {
    dispose();
  }

  /**
   * Dispatches on grupoData alone. Every other filter is read inside the chosen method, which
   * builds its own SQL.
   */
  private void gerarRelatorio(Boolean visualizar)
  {
    if (this.radioLiquidacao.isSelected())
      gerarRelatorioLiquidacao(visualizar);
    else
      gerarRelatorioPagamento(visualizar);
  }

  // Une as retenções de empenhos comuns com as de empenhos dos tipos 'EME', 'SEE' e 'SEA', filtrando pela data de pagamento
  private void gerarRelatorioPagamento(Boolean visualizar)
  {
    // Starts as a single space, so when no ledger is chosen it adds nothing visible to either
    // query half or to the value passed to RptRetencao.
    String filtrosAdicionais = " ";
    // Filter for expense types other than EME, SEE and SEA. ID_EXERCICIO <= year keeps commitments
    // from earlier years whose payment date falls in the current fiscal year.
    String filtrosNaoEmendas = "WHERE E.TIPO_DESPESA NOT IN ('EME', 'SEE', 'SEA') AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " + "AND E.ID_EXERCICIO <= " + AccountingDialogs.exercicio + " " + "AND EXTRACT(YEAR FROM P.DATA) = " + AccountingDialogs.exercicio;

    // Same organ, year and payment-year rules as above, applied to the EME, SEE and SEA
    // commitments that form the second half of the UNION.
    String filtrosEmendas = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE', 'SEA') AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " + "AND E.ID_EXERCICIO <= " + AccountingDialogs.exercicio + " " + "AND EXTRACT(YEAR FROM P.DATA) = " + AccountingDialogs.exercicio;

    String filtrosAux = "";
    String tipoRetencao = "";
    String unidadeOrgao = "";
    String tipoRecurso = "";

    String dataInicial = "";
    String dataFinal = "";

    // Stays empty unless a ledger is both selected and requested, in which case the report heading
    // ends in "  -  " followed by nothing.
    String nomeFicha = "";

    // Stays 1 in period mode, where RptRetencao receives it along with mostrarPeriodo false.
    int mes = 1;

    // Both conditions are needed: an item may remain selected after the user switches back to all
    // withholdings.
    if ((this.comboFichaExtra.getSelectedIndex() >= 0) && (this.grupoRetencao.isSelected(this.radioRetencaoSelecionada.getModel())))
    {
      nomeFicha = this.comboFichaExtra.getSelectedItem().toString();
    }

    // Each type adds the same condition to both query halves so the UNION stays consistent.
    // ID_TIPO 2 goes with the natural-person option and 1 with the legal-person option.
    if (this.grupoTipo.isSelected(this.radioListagemGeral.getModel()))
    {
      tipoRetencao = "LISTAGEM GERAL DE RETENÇÕES";
    } else if (this.grupoTipo.isSelected(this.radioPessoaFisica.getModel()))
    {
      tipoRetencao = "LISTAGEM GERAL DE RETENÇÕES: PESSOA FISICA";
      filtrosNaoEmendas = filtrosNaoEmendas + " AND F.ID_TIPO = 2";
      filtrosEmendas = filtrosEmendas + " AND F.ID_TIPO = 2";
    } else if (this.grupoTipo.isSelected(this.radioPessoaJuridica.getModel()))
    {
      tipoRetencao = "LISTAGEM GERAL DE RETENÇÕES: PESSOA JURIDICA";
      filtrosNaoEmendas = filtrosNaoEmendas + " AND F.ID_TIPO = 1";
      filtrosEmendas = filtrosEmendas + " AND F.ID_TIPO = 1";
    }
    else if (this.grupoTipo.isSelected(this.radioFornecedorSelecionado.getModel()))
    {
      tipoRetencao = "LISTAGEM RETENÇÕES: " + this.campoNomeFornecedor.getText();
      // An empty id becomes "0" both in the SQL and in the visible field, keeping the statement
      // valid. The report then lists withholdings only for a supplier whose id is 0.
      if (this.campoIdFornecedor.getText().length() == 0)
        this.campoIdFornecedor.setText("0");
      filtrosNaoEmendas = filtrosNaoEmendas + " AND F.ID_FORNECEDOR = " + this.campoIdFornecedor.getText();
      filtrosEmendas = filtrosEmendas + " AND F.ID_FORNECEDOR = " + this.campoIdFornecedor.getText();
    }

    // grupoFornecedor makes INSS and IRRF exclusive, so at most one of these two conditions is
    // added.
    if (this.radioInss.isSelected()) {
      filtrosNaoEmendas = filtrosNaoEmendas + " AND F.INSS = 'S'";
      filtrosEmendas = filtrosEmendas + " AND F.INSS = 'S'";
    }

    if (this.radioIrrf.isSelected()) {
      filtrosNaoEmendas = filtrosNaoEmendas + " AND F.IRRF = 'S'";
      filtrosEmendas = filtrosEmendas + " AND F.IRRF = 'S'";
    }

    // The report shows the period only for monthly output; in period mode it gets the two
    // converted dates instead.
    boolean mostrarPeriodo = false;
    if (this.radioMensal.isSelected()) {
      unidadeOrgao = "REFERÊNCIA: " + this.comboMes.getSelectedItem().toString() + "/" + AccountingDialogs.exercicio + "  -  " + nomeFicha;
      // Example: MARÇO is index 2, so mes is 3 and both halves get EXTRACT(MONTH FROM P.DATA) = 3
      // on top of the fiscal-year condition.
      mes = this.comboMes.getSelectedIndex() + 1;
      mostrarPeriodo = true;
      filtrosNaoEmendas = filtrosNaoEmendas + " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
      filtrosEmendas = filtrosEmendas + " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
    }
    else {
      // The typed texts appear as-is in the heading, while the SQL uses the converted forms below.
      unidadeOrgao = "PERIODO DE " + this.campoDataInicial.getText() + " A " + this.campoDataFinal.getText() + "  -  " + nomeFicha;
      dataInicial = Util.parseSqlDate(this.campoDataInicial.getText());
      dataFinal = Util.parseSqlDate(this.campoDataFinal.getText());
      // BETWEEN includes both ends. The fiscal-year condition still applies, so a range reaching
      // into another year returns only dates within the fiscal year.
      filtrosNaoEmendas = filtrosNaoEmendas + " AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(this.campoDataInicial.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(this.campoDataFinal.getText())) + '\n';

      filtrosEmendas = filtrosEmendas + " AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(this.campoDataInicial.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(this.campoDataFinal.getText())) + '\n';
    }

    // Uses the same double check as nomeFicha, so the heading names a ledger exactly when the
    // query filters by it.
    if ((this.comboFichaExtra.getSelectedIndex() >= 0) && (this.grupoRetencao.isSelected(this.radioRetencaoSelecionada.getModel()))) {
      CampoValor extra = (CampoValor)this.comboFichaExtra.getSelectedItem();
      String[] ids = extra.getMultId();
      // TIPO_FICHA is quoted and ID_EXTRA is not, matching how each was stored from the ledger
      // query.
      filtrosAdicionais = filtrosAdicionais + " AND FE.ID_EXTRA = " + ids[0] + " AND FE.TIPO_FICHA = " + Util.quotarStr(ids[1]);
    }

    // The first half takes commitments with liquidation, expense-ledger and payment rows and
    // reports the payment value. The second half skips the liquidation and expense-ledger joins,
    // puts NULL for the unit and FE.ID_RECURSO in the last column, and reads the document from the
    // commitment. UNION drops duplicate rows, and ORDER BY 8, 1 sorts by supplier name and then
    // payment date.
    String sql = "SELECT P.DATA, E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, P.VALOR, L.ID_REGEMPENHO, R.ID_EXTRA, R.TIPO_FICHA, E.TIPO_DESPESA, FH.ID_APLICACAO\nFROM CONTABIL_EMPENHO E\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\nINNER JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\nINNER JOIN CONTABIL_RETENCAO R ON R.ID_REGEMPENHO = E.ID_REGEMPENHO\nINNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" + filtrosNaoEmendas + filtrosAdicionais + "\nUNION" + "\nSELECT P.DATA, E.ID_EMPENHO, E.NUMERO, NULL, E.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, P.VALOR, E.ID_REGEMPENHO, R.ID_EXTRA, R.TIPO_FICHA, E.TIPO_DESPESA, FE.ID_RECURSO" + "\nFROM CONTABIL_EMPENHO E" + "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO" + "\nINNER JOIN CONTABIL_RETENCAO R ON R.ID_REGEMPENHO = E.ID_REGEMPENHO" + "\nINNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA" + "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" + filtrosEmendas + filtrosAdicionais + " ORDER BY 8, 1";

    System.out.println(sql);

    // Receives the SQL along with the headings, the date mode values, mes and the ledger filter on
    // its own. The final argument is always 0 here.
    RptRetencao relatorio = new RptRetencao(this, this.acesso, visualizar, sql, tipoRetencao, unidadeOrgao, mostrarPeriodo, dataInicial, dataFinal, mes, filtrosAdicionais, 0);
    relatorio.exibirRelatorio();

    // The dialog closes once exibirRelatorio returns, whether the report was printed or previewed.
    close();
  }

  // Une as retenções de empenhos comuns (pela data de liquidação) com as de empenhos dos tipos 'EME', 'SEE' e 'SEA' (pela data do empenho)
  private void gerarRelatorioLiquidacao(Boolean visualizar)
  {
    // Same layout as the payment method, but the two halves use different date columns: L.DATA for
    // ordinary commitments and E.DATA for EME, SEE and SEA.
    String filtrosAdicionais = " ";
    // The year test is on the liquidation date, so earlier-year commitments liquidated in the
    // current fiscal year are included.
    String filtrosNaoEmendas = "WHERE E.TIPO_DESPESA NOT IN ('EME', 'SEE', 'SEA') AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " + "AND E.ID_EXERCICIO <= " + AccountingDialogs.exercicio + " " + "AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio;

    // This half has no liquidation join, so its year test is on the commitment's own date.
    String filtrosEmendas = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE', 'SEA') AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " + "AND E.ID_EXERCICIO <= " + AccountingDialogs.exercicio + " " + "AND EXTRACT(YEAR FROM E.DATA) = " + AccountingDialogs.exercicio;

    String filtrosAux = "";
    String tipoRetencao = "";
    String unidadeOrgao = "";
    String tipoRecurso = "";

    String dataInicial = "";
    String dataFinal = "";

    String nomeFicha = "";

    int mes = 1;

    if ((this.comboFichaExtra.getSelectedIndex() >= 0) && (this.grupoRetencao.isSelected(this.radioRetencaoSelecionada.getModel())))
    {
      nomeFicha = this.comboFichaExtra.getSelectedItem().toString();
    }

    if (this.grupoTipo.isSelected(this.radioListagemGeral.getModel()))
    {
      tipoRetencao = "LISTAGEM GERAL DE RETENÇÕES";
    } else if (this.grupoTipo.isSelected(this.radioPessoaFisica.getModel()))
    {
      tipoRetencao = "LISTAGEM GERAL DE RETENÇÕES: PESSOA FISICA";
      filtrosNaoEmendas = filtrosNaoEmendas + " AND F.ID_TIPO = 2";
      filtrosEmendas = filtrosEmendas + " AND F.ID_TIPO = 2";
    } else if (this.grupoTipo.isSelected(this.radioPessoaJuridica.getModel()))
    {
      tipoRetencao = "LISTAGEM GERAL DE RETENÇÕES: PESSOA JURIDICA";
      filtrosNaoEmendas = filtrosNaoEmendas + " AND F.ID_TIPO = 1";
      filtrosEmendas = filtrosEmendas + " AND F.ID_TIPO = 1";
    }
    else if (this.grupoTipo.isSelected(this.radioFornecedorSelecionado.getModel()))
    {
      tipoRetencao = "LISTAGEM RETENÇÕES: " + this.campoNomeFornecedor.getText();
      if (this.campoIdFornecedor.getText().length() == 0)
        this.campoIdFornecedor.setText("0");
      filtrosNaoEmendas = filtrosNaoEmendas + " AND F.ID_FORNECEDOR = " + this.campoIdFornecedor.getText();
      filtrosEmendas = filtrosEmendas + " AND F.ID_FORNECEDOR = " + this.campoIdFornecedor.getText();
    }

    if (this.radioInss.isSelected()) {
      filtrosNaoEmendas = filtrosNaoEmendas + " AND F.INSS = 'S'";
      filtrosEmendas = filtrosEmendas + " AND F.INSS = 'S'";
    }

    if (this.radioIrrf.isSelected()) {
      filtrosNaoEmendas = filtrosNaoEmendas + " AND F.IRRF = 'S'";
      filtrosEmendas = filtrosEmendas + " AND F.IRRF = 'S'";
    }

    boolean mostrarPeriodo = false;
    if (this.radioMensal.isSelected()) {
      unidadeOrgao = "REFERÊNCIA: " + this.comboMes.getSelectedItem().toString() + "/" + AccountingDialogs.exercicio + "  -  " + nomeFicha;
      // Example: DEZEMBRO is index 11, giving mes 12, which is compared against L.DATA in the
      // first half and E.DATA in the second.
      mes = this.comboMes.getSelectedIndex() + 1;
      mostrarPeriodo = true;
      filtrosNaoEmendas = filtrosNaoEmendas + " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
      filtrosEmendas = filtrosEmendas + " AND EXTRACT(MONTH FROM E.DATA) = " + mes;
    }
    else {
      unidadeOrgao = "PERIODO DE " + this.campoDataInicial.getText() + " A " + this.campoDataFinal.getText() + "  -  " + nomeFicha;
      dataInicial = Util.parseSqlDate(this.campoDataInicial.getText());
      dataFinal = Util.parseSqlDate(this.campoDataFinal.getText());
      // The range is inclusive and still limited by the year condition set above, here on the
      // liquidation date.
      filtrosNaoEmendas = filtrosNaoEmendas + " AND L.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(this.campoDataInicial.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(this.campoDataFinal.getText())) + '\n';

      // The second half applies the same range to the commitment date.
      filtrosEmendas = filtrosEmendas + " AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(this.campoDataInicial.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(this.campoDataFinal.getText())) + '\n';
    }

    if ((this.comboFichaExtra.getSelectedIndex() >= 0) && (this.grupoRetencao.isSelected(this.radioRetencaoSelecionada.getModel()))) {
      CampoValor extra = (CampoValor)this.comboFichaExtra.getSelectedItem();
      String[] ids = extra.getMultId();
      filtrosAdicionais = filtrosAdicionais + " AND FE.ID_EXTRA = " + ids[0] + " AND FE.TIPO_FICHA = " + Util.quotarStr(ids[1]);
    }

    // The first half reports the liquidation date and value. The second half reports the
    // commitment's own date and value, with NULL for the unit and FE.ID_RECURSO in the last
    // column. Rows are ordered by supplier name, then date.
    String sql = "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, L.VALOR, L.ID_REGEMPENHO, R.ID_EXTRA, R.TIPO_FICHA, E.TIPO_DESPESA, FH.ID_APLICACAO\nFROM CONTABIL_EMPENHO E\nINNER JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\nINNER JOIN CONTABIL_RETENCAO R ON R.ID_REGEMPENHO = E.ID_REGEMPENHO\nINNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" + filtrosNaoEmendas + filtrosAdicionais + "\nUNION" + "\nSELECT E.DATA, E.ID_EMPENHO, E.NUMERO, NULL, E.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, E.VALOR, E.ID_REGEMPENHO, R.ID_EXTRA, R.TIPO_FICHA, E.TIPO_DESPESA, FE.ID_RECURSO" + "\nFROM CONTABIL_EMPENHO E" + "\nINNER JOIN CONTABIL_RETENCAO R ON R.ID_REGEMPENHO = E.ID_REGEMPENHO" + "\nINNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA" + "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" + filtrosEmendas + filtrosAdicionais + " ORDER BY 8, 1";

    System.out.println(sql);

    // Gets the same argument list as the payment version, so RptRetencao sees no difference except
    // in the SQL.
    RptRetencao relatorio = new RptRetencao(this, this.acesso, visualizar, sql, tipoRetencao, unidadeOrgao, mostrarPeriodo, dataInicial, dataFinal, mes, filtrosAdicionais, 0);
    relatorio.exibirRelatorio();
    // As in the payment method, the dialog is disposed after the report is shown.
    close();
  }

  /**
   * Returns the supplier's name for the configured organ, or "" when the lookup gives null. It
   * records the outcome in fornecedorEncontrado as a side effect, and the id field's focus-loss
   * handler relies on that.
   */
  private String nomeFornecedor(int idFornecedor)
  {
    String nomeFornecedor = Funcao.buscarNomeFornecedor(this.acesso, AccountingDialogs.ConfigData.idOrgao, idFornecedor);
    if (nomeFornecedor != null) {
      this.fornecedorEncontrado = true;
      return nomeFornecedor;
    }

    this.fornecedorEncontrado = false;
    return "";
  }

  /**
   * Searches suppliers by the given text. On a result, position 0 fills the id field and position
   * 1 the name field. A null result clears both fields and marks the supplier as not found.
   */
  private void buscarFornecedor(String filtro)
  {
    // The last argument is passed as a title; the filter may be empty text, since the name field's
    // focus loss calls this unconditionally.
    String[] fornecedor = Funcao.buscarFornecedor(this.acesso, AccountingDialogs.ConfigData.idOrgao, filtro, "Fornecedores similares");

    if (fornecedor != null) {
      this.fornecedorEncontrado = true;
      this.campoIdFornecedor.setText(fornecedor[0]);
      this.campoNomeFornecedor.setText(fornecedor[1]);
    } else {
      // Clearing both fields on failure means leaving the name field with text that matches
      // nothing empties the id as well.
      this.fornecedorEncontrado = false;
      this.campoIdFornecedor.setText("");
      this.campoNomeFornecedor.setText("");
    }
  }
}
