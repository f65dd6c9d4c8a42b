/*
 * Builds a modal Swing dialog that collects a period, a grouping mode and a payments option, then
 * hands them to RptAnexoXXIIIF to print or preview. initComponents lays out a header, an options
 * panel and a button footer, and wires each control to a small handler. The buttons and the F5, F6
 * and F7 overrides all end in fechar or imprimirRelatorio. When "Somente o fornecedor selecionado"
 * is chosen, the supplier code and name fields become editable. Typing a code or leaving the name
 * field runs a lookup through Funcao that fills the other field and sets fornecedorEncontrado,
 * which imprimirRelatorio checks along with both dates before building the report.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;

import relatorio.balanco.RptAnexoXXIIIF;

/**
 * Extends HotkeyDialog and fills in its eventoF5, eventoF6 and eventoF7 hooks, which match the F5,
 * F6 and F7 labels on the three buttons.
 */
public class AnexoXXIIIFDialog extends HotkeyDialog {
  /**
   * Only the two supplier lookups and the code field's key handler set this. imprimirRelatorio
   * refuses to run while "Somente o fornecedor selecionado" is chosen and this is false.
   */
  private boolean fornecedorEncontrado = false;
  private JButton botaoCancelar;
  private JButton botaoImprimir;
  private JButton botaoVisualizar;
  private ButtonGroup grupoOpcoes;
  private JCheckBox considerarPagamentos;
  private JLabel labelInstrucao;
  private JLabel labelAte;
  private JLabel labelIcone;
  private JPanel painelCabecalho;
  private JPanel painelRodape;
  private JPanel painelBotoes;
  private JSeparator separadorTopo;
  private JSeparator separadorMeio;
  private JSeparator separadorBotoes;
  private JLabel labelTitulo;
  private JLabel labelPeriodo;
  private JPanel painelCentro;
  private JRadioButton radioElemento;
  private JRadioButton radioFornecedorSelecionado;
  private JRadioButton radioFornecedor;
  private JRadioButton radioFonte;
  /**
   * Supplier code field. It starts disabled, takes integers only, and its text is handed to the
   * report as the supplier in every mode.
   */
  private EddyNumericField campoFornecedor;
  private EddyFormattedTextField campoDataInicial;
  private EddyFormattedTextField campoDataFinal;
  /**
   * Supplier name field. It starts disabled and has two roles: it displays the result of a code
   * lookup, and it is the input for a name search when it loses focus.
   */
  private JTextField campoNomeFornecedor;
  /**
   * Access handle. It is assigned after initComponents and passed to both supplier lookups and to
   * the report.
   */
  Acesso acesso;

  /**
   * Creates every component first, then configures the header (North), the button footer (South)
   * and the options panel (Center) in that order, and packs at the end. In the swing-layout
   * GroupLayout calls, 1 is LEADING, 2 TRAILING, 3 BASELINE, -1 DEFAULT_SIZE and -2
   * PREFERRED_SIZE, and 32767 lets a gap or component stretch. Gap style 0 is RELATED and 1 is
   * UNRELATED.
   */
  private void initComponents() {
    this.grupoOpcoes = new ButtonGroup();
    this.painelCabecalho = new JPanel();
    this.labelTitulo = new JLabel();
    this.labelInstrucao = new JLabel();
    this.labelIcone = new JLabel();
    this.painelRodape = new JPanel();
    this.painelBotoes = new JPanel();
    this.botaoCancelar = new JButton();
    this.botaoImprimir = new JButton();
    this.separadorBotoes = new JSeparator();
    this.botaoVisualizar = new JButton();
    this.painelCentro = new JPanel();
    this.separadorTopo = new JSeparator();
    this.labelPeriodo = new JLabel();
    this.campoDataInicial = new EddyFormattedTextField();
    this.labelAte = new JLabel();
    this.campoDataFinal = new EddyFormattedTextField();
    this.radioElemento = new JRadioButton();
    this.radioFonte = new JRadioButton();
    this.considerarPagamentos = new JCheckBox();
    this.campoNomeFornecedor = new JTextField();
    this.campoFornecedor = new EddyNumericField();
    this.separadorMeio = new JSeparator();
    this.radioFornecedorSelecionado = new JRadioButton();
    this.radioFornecedor = new JRadioButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");

    this.painelCabecalho.setBackground(new Color(237, 237, 237));
    this.painelCabecalho.setPreferredSize(new Dimension(100, 65));

    // Font style 1 is bold and 0 is plain, here and in every other setFont call below.
    this.labelTitulo.setFont(new Font("Dialog", 1, 14));
    this.labelTitulo.setText("EMPENHOS LICITADOS E NÃO LICITADOS");

    this.labelInstrucao.setFont(new Font("Dialog", 0, 12));
    this.labelInstrucao.setText("Selecione as opções para a impressão");

    // The leading slash makes getResource resolve from the classpath root. If the image is absent,
    // getResource returns null and building the ImageIcon fails during construction.
    this.labelIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

    GroupLayout layout = new GroupLayout(this.painelCabecalho);
    this.painelCabecalho.setLayout(layout);
    // The 10-to-32767 preferred gap between the text column and the icon absorbs any extra width,
    // so the icon stays against the right edge.
    layout.setHorizontalGroup(
      layout.createParallelGroup(1)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(1)
         .add(this.labelTitulo)
         .add(this.labelInstrucao))
          .addPreferredGap(0, 10, 32767)
          .add(this.labelIcone)
          .addContainerGap()));

    // The icon is added TRAILING with a stretchable height, so it spans the height of the title
    // and instruction stack.
    layout.setVerticalGroup(
      layout.createParallelGroup(1)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(1)
          .add(layout.createSequentialGroup()
            .add(this.labelTitulo)
            .addPreferredGap(0)
            .add(this.labelInstrucao))
          .add(2, this.labelIcone, -1, -1, 32767))
       .addContainerGap()));

    getContentPane().add(this.painelCabecalho, "North");

    this.painelRodape.setPreferredSize(new Dimension(100, 50));
    this.painelRodape.setLayout(new BorderLayout());

    this.painelBotoes.setBackground(new Color(237, 237, 237));
    this.painelBotoes.setOpaque(false);

    this.botaoCancelar.setBackground(new Color(250, 250, 250));
    this.botaoCancelar.setFont(new Font("Dialog", 0, 11));
    this.botaoCancelar.setMnemonic('C');
    this.botaoCancelar.setText("F5 - Cancelar");
    // Each button listener only forwards to a private handler (cancelar, imprimir or visualizar),
    // and these in turn call fechar or imprimirRelatorio.
    this.botaoCancelar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cancelar(evt);
      }
    });

    this.botaoImprimir.setBackground(new Color(250, 250, 250));
    this.botaoImprimir.setFont(new Font("Dialog", 0, 11));
    this.botaoImprimir.setMnemonic('O');
    this.botaoImprimir.setText("F6 - Imprimir");
    this.botaoImprimir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        imprimir(evt);
      }
    });

    this.separadorBotoes.setBackground(new Color(238, 238, 238));
    this.separadorBotoes.setForeground(new Color(183, 206, 228));

    this.botaoVisualizar.setBackground(new Color(250, 250, 250));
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
    // The leading 40-to-32767 container gap pushes the buttons right, in the order Imprimir,
    // Visualizar, Cancelar. The separator sits in the same parallel group and spans the full
    // width.
    painelBotoesLayout.setHorizontalGroup(
      painelBotoesLayout.createParallelGroup(1)
      .add(2, painelBotoesLayout.createSequentialGroup()
       .addContainerGap(40, 32767)
       .add(this.botaoImprimir)
       .addPreferredGap(0)
       .add(this.botaoVisualizar)
       .addPreferredGap(0)
       .add(this.botaoCancelar)
       .addContainerGap())
       .add(this.separadorBotoes, -1, 359, 32767));

    // The separator sits above a BASELINE row. Cancelar and Visualizar are fixed at 25 pixels
    // high, while Imprimir may stretch to the row's height.
    painelBotoesLayout.setVerticalGroup(
      painelBotoesLayout.createParallelGroup(1)
       .add(2, painelBotoesLayout.createSequentialGroup()
       .add(this.separadorBotoes, -2, 10, -2)
       .addPreferredGap(0)
       .add(painelBotoesLayout.createParallelGroup(3)
        .add(this.botaoCancelar, -2, 25, -2)
        .add(this.botaoVisualizar, -2, 25, -2)
        .add(this.botaoImprimir, -1, -1, 32767))
       .addContainerGap()));

    this.painelRodape.add(this.painelBotoes, "Center");

    getContentPane().add(this.painelRodape, "South");

    this.painelCentro.setBackground(new Color(255, 255, 255));

    this.separadorTopo.setBackground(new Color(239, 243, 231));
    this.separadorTopo.setForeground(new Color(183, 206, 228));

    this.labelPeriodo.setFont(new Font("Dialog", 0, 11));
    this.labelPeriodo.setText("Período:");

    this.campoDataInicial.setForeground(new Color(0, 0, 255));
    this.campoDataInicial.setFont(new Font("Dialog", 1, 11));
    // The ##/##/#### mask leaves eight digit positions. That is why imprimirRelatorio compares the
    // unmasked text against exactly eight spaces to spot an untouched field.
    this.campoDataInicial.setMask("##/##/####");
    this.campoDataInicial.setName("");

    this.labelAte.setFont(new Font("Dialog", 0, 11));
    this.labelAte.setText("à");

    this.campoDataFinal.setForeground(new Color(0, 0, 255));
    this.campoDataFinal.setFont(new Font("Dialog", 1, 11));
    this.campoDataFinal.setMask("##/##/####");
    this.campoDataFinal.setName("");

    this.radioElemento.setBackground(new Color(255, 255, 255));
    // All four radios join grupoOpcoes, so at most one mode is selected at a time. Por elemento
    // starts selected, so through the UI one mode is always chosen.
    this.grupoOpcoes.add(this.radioElemento);
    this.radioElemento.setFont(new Font("Dialog", 0, 11));
    this.radioElemento.setSelected(true);
    this.radioElemento.setText("Por elemento da despesa");

    this.radioFonte.setBackground(new Color(255, 255, 255));
    this.grupoOpcoes.add(this.radioFonte);
    this.radioFonte.setFont(new Font("Dialog", 0, 11));
    this.radioFonte.setText("Por Fonte de recurso");

    this.considerarPagamentos.setBackground(new Color(255, 255, 255));
    this.considerarPagamentos.setFont(new Font("Dialog", 0, 11));
    this.considerarPagamentos.setText("Considerar os Lançamentos pelos pagamentos");

    this.campoNomeFornecedor.setFont(new Font("Dialog", 1, 11));
    this.campoNomeFornecedor.setEnabled(false);
    // Leaving the name field starts a similarity search by name, even when its text has not
    // changed since the last search.
    this.campoNomeFornecedor.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent evt) {
        aoPerderFocoFornecedor(evt);
      }
    });

    // An empty decimal format plus integer-only input keep the code a bare whole number for
    // aoDigitarFornecedor to parse.
    this.campoFornecedor.setDecimalFormat("");
    this.campoFornecedor.setEnabled(false);
    this.campoFornecedor.setFont(new Font("Dialog", 1, 11));
    this.campoFornecedor.setIntegerOnly(true);
    this.campoFornecedor.setName("ID_FORNECEDOR");
    // keyReleased fires after the keystroke has reached the text, so every key release reruns the
    // lookup against the current code, including releases of keys that change nothing.
    this.campoFornecedor.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        aoDigitarFornecedor(evt);
      }
    });

    this.radioFornecedorSelecionado.setBackground(new Color(255, 255, 255));
    this.grupoOpcoes.add(this.radioFornecedorSelecionado);
    this.radioFornecedorSelecionado.setFont(new Font("Dialog", 0, 11));
    this.radioFornecedorSelecionado.setText("Somente o fornecedor selecionado");
    // The ChangeListener fires on every model change of this radio, such as rollover and press,
    // not only on selection. The handler just copies the selected state into the fields' enabled
    // flags, so repeated calls end in the same state.
    this.radioFornecedorSelecionado.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
        aoMudarSelecaoFornecedor(evt);
      }
    });

    this.radioFornecedor.setBackground(new Color(255, 255, 255));
    this.grupoOpcoes.add(this.radioFornecedor);
    this.radioFornecedor.setFont(new Font("Dialog", 0, 11));
    this.radioFornecedor.setText("Por Fornecedor");

    GroupLayout painelCentroLayout = new GroupLayout(this.painelCentro);
    this.painelCentro.setLayout(painelCentroLayout);
    // The supplier fields are indented 20 pixels under the radios. The code field is fixed at 38
    // pixels, and the name field prefers 275 and takes any spare width.
    painelCentroLayout.setHorizontalGroup(
      painelCentroLayout.createParallelGroup(1)
        .add(2, this.separadorTopo)

        .add(painelCentroLayout.createSequentialGroup()
         .addContainerGap()
         .add(painelCentroLayout.createParallelGroup(1)
         .add(this.radioFornecedorSelecionado)
         .add(painelCentroLayout.createSequentialGroup()
           .add(this.labelPeriodo)
           .addPreferredGap(0)
           .add(this.campoDataInicial, -2, 77, -2)
           .addPreferredGap(0)
           .add(this.labelAte)
           .add(12, 12, 12)
           .add(this.campoDataFinal, -2, 80, -2))

         .add(this.radioFonte)

         .add(this.radioElemento)

         .add(this.considerarPagamentos, -2, 335, -2)
         .add(this.radioFornecedor)

         .add(painelCentroLayout.createSequentialGroup()
           .add(20, 20, 20)
           .add(this.campoFornecedor, -2, 38, -2)
           .addPreferredGap(0)
           .add(this.campoNomeFornecedor, -1, 275, 32767)))
         .addContainerGap())

        .add(this.separadorMeio));

    // From top to bottom: separator, period row, the four radios (elemento, fonte, fornecedor,
    // selecionado), supplier fields, a second separator and the payments checkbox. The closing
    // 15-to-32767 gap absorbs extra height.
    painelCentroLayout.setVerticalGroup(
       painelCentroLayout.createParallelGroup(1)
        .add(painelCentroLayout.createSequentialGroup()
          .add(this.separadorTopo, -2, 11, -2)
          .addPreferredGap(0)
          .add(painelCentroLayout.createParallelGroup(3)
            .add(this.labelPeriodo)
            .add(this.campoDataInicial, -2, 21, -2)
            .add(this.labelAte)
            .add(this.campoDataFinal, -2, 21, -2))

       .add(14, 14, 14)
       .add(this.radioElemento)
       .addPreferredGap(1)
       .add(this.radioFonte)
       .add(1, 1, 1)
       .add(this.radioFornecedor)
       .addPreferredGap(0)
       .add(this.radioFornecedorSelecionado)
       .add(5, 5, 5)
       .add(painelCentroLayout.createParallelGroup(3)
         .add(this.campoFornecedor, -2, 21, -2)
         .add(this.campoNomeFornecedor, -2, 21, -2))
         .addPreferredGap(0)
       .add(this.separadorMeio, -2, 10, -2)
       .addPreferredGap(0)
       .add(this.considerarPagamentos)
       .addContainerGap(15, 32767)));

    getContentPane().add(this.painelCentro, "Center");

    // pack sizes the dialog from the layouts' preferred sizes. No location is set here.
    pack();
  }

  /**
   * Passes true as apenasVisualizar to preview; imprimir passes false to print.
   */
  private void visualizar(ActionEvent evt) {
      imprimirRelatorio(true);
  }

  private void cancelar(ActionEvent evt) {
    fechar();
  }

  private void imprimir(ActionEvent evt) {
      imprimirRelatorio(false);
  }

  /**
   * Searches with the field's current text. See buscarFornecedorPorNome for how both fields and
   * the flag are reset when nothing matches.
   */
  private void aoPerderFocoFornecedor(FocusEvent evt) {
    buscarFornecedorPorNome(this.campoNomeFornecedor.getText());
  }

  /**
   * The isInteger check guards parseInt. Text that is not an integer, such as a field emptied with
   * backspace, blanks the name and clears fornecedorEncontrado.
   */
  private void aoDigitarFornecedor(KeyEvent evt) {
    if (Util.isInteger(this.campoFornecedor.getText()))
      this.campoNomeFornecedor.setText(buscarNomeFornecedorPorCodigo(Integer.parseInt(this.campoFornecedor.getText())));
    else {
      this.campoNomeFornecedor.setText("");
      this.fornecedorEncontrado = false;
    }
  }

  /**
   * Only toggles editability. Turning the option off leaves the code, the name and
   * fornecedorEncontrado as they were, so selecting it again keeps an earlier match.
   */
  private void aoMudarSelecaoFornecedor(ChangeEvent evt) {
    if (this.radioFornecedorSelecionado.isSelected()) {
      this.campoNomeFornecedor.setEnabled(true);
      this.campoFornecedor.setEnabled(true);
    } else {
      this.campoNomeFornecedor.setEnabled(false);
      this.campoFornecedor.setEnabled(false);
    }
  }

/**
 * Closes without producing a report.
 */
protected void eventoF5() {
    fechar();
  }

/**
 * Unlike the Imprimir button, this also calls fechar afterwards. The dialog therefore closes even
 * when a validation alert made imprimirRelatorio return early.
 */
protected void eventoF6() {
      imprimirRelatorio(false);
    fechar();
  }

  @Override
protected void eventoF7() {
      // Same as eventoF6 but previews instead of printing. The dialog again closes whether or not
      // the checks passed.
      imprimirRelatorio(true);
    fechar();
  }


    public AnexoXXIIIFDialog(Acesso acesso)
  {
    // Modal and owned by AccountingDialogs.parentFrame, so a later setVisible(true) blocks the
    // caller until the dialog is disposed.
    super(AccountingDialogs.parentFrame, true);
    initComponents();
    // Nothing in initComponents reads acesso, so setting it after the listeners are wired still
    // puts it in place before any handler can run.
    this.acesso = acesso;
    }

    private void fechar()
    {
      dispose();
    }

    /**
     * The checks run in order: supplier, start date, end date. The first failure shows an alert
     * and returns with the dialog still open.
     */
    private void imprimirRelatorio(Boolean apenasVisualizar)
    {
      // In the other three modes, a missing or stale supplier lookup does not block the report.
      if (this.radioFornecedorSelecionado.isSelected() && !this.fornecedorEncontrado) {
          Util.mensagemAlerta("Fornecedor não encontrado!");
      return;
    }
    // data sem preenchimento: só espaços depois de removida a máscara
    if (Util.desmascarar(this.campoDataInicial.getMask(), this.campoDataInicial.getText()).equals("        "))
    {
      Util.mensagemAlerta("Verifique a data!");
      return;
    }
      // Same blank-field test for the end date. The two dates are not compared with each other
      // here.
      if (Util.desmascarar(this.campoDataFinal.getMask(), this.campoDataFinal.getText()).equals("        "))
      {
          Util.mensagemAlerta("Verifique a data!");
          return;
      }
        // The dates go through as masked dd/mm/yyyy text. "Somente o fornecedor selecionado", like
        // "Por Fornecedor", sets the supplier flag, so the report keeps only that supplier. The
        // supplier code text is passed in every mode, even while its field is disabled.
        new RptAnexoXXIIIF(this, this.acesso, apenasVisualizar,
        this.campoDataInicial.getText(), this.campoDataFinal.getText(),
        this.radioElemento.isSelected(), this.considerarPagamentos.isSelected(),
        this.campoFornecedor.getText(), this.radioFornecedor.isSelected() || this.radioFornecedorSelecionado.isSelected()).exibirRelatorio();

    // Runs only after exibirRelatorio has returned.
    fechar();
     }

    /**
     * The lookup is scoped to the current AccountingDialogs.ConfigData.idOrgao. A null result clears
     * fornecedorEncontrado and yields "", which the caller shows as an empty name.
     */
    private String buscarNomeFornecedorPorCodigo(int codigo)
    {
    String nome = Funcao.buscarNomeFornecedor(this.acesso, AccountingDialogs.ConfigData.idOrgao, codigo);
    if (nome != null) {
      this.fornecedorEncontrado = true;
      return nome;
    }
    this.fornecedorEncontrado = false;
    return "";
  }

  /**
   * Calls Funcao.buscarFornecedor, giving it a title for its list of similar suppliers. A non-null
   * result is read as the code at index 0 and the name at index 1; both fill their fields and
   * fornecedorEncontrado is set.
   */
  private void buscarFornecedorPorNome(String nome)
  {
    String[] resultado = Funcao.buscarFornecedor(this.acesso, AccountingDialogs.ConfigData.idOrgao, nome, "Fornecedores similares");
    if (resultado != null) {
      this.fornecedorEncontrado = true;
      this.campoFornecedor.setText(resultado[0]);
      this.campoNomeFornecedor.setText(resultado[1]);
    } else {
      // On no match, both fields are cleared along with the flag, so a failed name search also
      // erases any code typed earlier.
      this.fornecedorEncontrado = false;
      this.campoFornecedor.setText("");
      this.campoNomeFornecedor.setText("");
    }
  }
}
