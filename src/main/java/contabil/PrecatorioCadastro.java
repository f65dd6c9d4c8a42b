/*
 * A Swing form that creates or edits one precatório row of CONTABIL_PRECATORIO, built on the
 * ModeloCadastro base class. The base class registers the named components and generates the
 * insert and update SQL. The constructor builds the widgets and registers the key columns and the
 * internal fields. It then either starts a new record or loads the row given by its key values.
 * Field listeners fill in the beneficiary through the supplier lookups in Funcao, copy the
 * original value forward and move focus on Enter. Saving validates the fields and writes through
 * the form's transaction with commit or rollback. It then clears the form for another record or
 * closes it, and closing fires the optional callback.
 */
package contabil;

import syriria.contasanuais.precatorios.xml.Precatorio_;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

/**
 * State shared by the handlers: the save mode, the two internal columns, the supplier id from the
 * last lookup and the optional close callback.
 */
public class PrecatorioCadastro extends ModeloCadastro
{
  /**
   * Optional hook run after the form closes. It is set through setCallback and may stay null.
   */
  private Callback callback;
  private Acesso acesso;
  /**
   * Decides which SQL salvar builds: insercao for a new record, alteracao after an existing row
   * was loaded. novoRegistro resets it to insercao.
   */
  private ModeloCadastro.TipoOperacao operacao;
  /**
   * Internal column TIPO_PRECATORIO, with no widget of its own. It holds the combo index plus one,
   * so 1 to 6.
   */
  private CampoValor campoTipo;
  /**
   * Internal ID_ORGAO column. It is filled from the configured organ only when inserting.
   */
  private CampoValor campoOrgao;
  /**
   * Supplier id confirmed by the last lookup. Null means no supplier is linked, and
   * limparBeneficiarioSemId then wipes both beneficiary fields on focus loss.
   */
  private Integer idFornecedor;
  private HashMap<String, Precatorio_> cachePrecatorios;
  private JButton botaoCancelar;
  private JButton botaoSalvarFechar;
  private JButton botaoSalvarNovo;
  private JButton botaoLocalizar;
  private JLabel labelDataApresentacao;
  private JLabel labelDataAjuizamento;
  private JLabel labelHistorico;
  private JLabel labelNumAcao;
  private JLabel labelTipo;
  private JLabel labelNumPrecatorio;
  private JLabel labelValorOriginal;
  private JLabel labelValorAtualAnterior;
  private JLabel labelValorVencido;
  private JLabel labelValorAtualizacao;
  private JLabel labelValorCancelado;
  private JLabel labelValorPago;
  private JLabel labelValorAtualExercicio;
  private JLabel labelBeneficiario;
  private JLabel labelExercicio;
  private JLabel labelTitulo;
  private JPanel panelValores;
  private JSeparator separadorCabecalho;
  private JSeparator separadorTopo;
  public EddyLinkLabel linkAjuda;
  private JPanel panelBotoes;
  private JPanel panelCentro;
  private JPanel panelNorte;
  private JScrollPane scrollHistorico;
  private EddyNumericField campoIdFornecedor;
  private EddyFormattedTextField campoDataAjuizamento;
  private EddyFormattedTextField campoDataApresentacao;
  private EddyNumericField campoIdExercicio;
  private JTextField campoBeneficiario;
  private JTextArea areaHistorico;
  private JTextField campoNumAcao;
  private JTextField campoNumPrecatorio;
  private JComboBox comboTipo;
  private EddyNumericField campoValorOriginal;
  private EddyNumericField campoValorVencido;
  private EddyNumericField campoValorAtualAnterior;
  private EddyNumericField campoValorAtualExercicio;
  private EddyNumericField campoValorCancelado;
  private EddyNumericField campoValorAtualizacao;
  private EddyNumericField campoValorPago;
  
  /**
   * Creates every widget, names each data field after its column and wires each listener to a
   * handler method. It lays the form out as a title strip (North), the field area (Center) and the
   * button bar (South). It must run before configurarCampos, which registers panelCentro and, when
   * editing, fills its fields.
   */
  private void initComponents()
  {
    this.panelNorte = new JPanel();
    this.labelTitulo = new JLabel();
    this.separadorTopo = new JSeparator();
    this.panelCentro = new JPanel();
    this.labelNumAcao = new JLabel();
    this.campoNumAcao = new JTextField();
    this.labelTipo = new JLabel();
    this.campoNumPrecatorio = new JTextField();
    this.labelNumPrecatorio = new JLabel();
    this.comboTipo = new JComboBox();
    this.labelDataApresentacao = new JLabel();
    this.campoDataApresentacao = new EddyFormattedTextField();
    this.labelHistorico = new JLabel();
    this.scrollHistorico = new JScrollPane();
    this.areaHistorico = new JTextArea();
    this.labelDataAjuizamento = new JLabel();
    this.campoDataAjuizamento = new EddyFormattedTextField();
    this.panelValores = new JPanel();
    this.campoValorAtualExercicio = new EddyNumericField();
    this.labelValorAtualExercicio = new JLabel();
    this.campoValorPago = new EddyNumericField();
    this.labelValorPago = new JLabel();
    this.campoValorCancelado = new EddyNumericField();
    this.labelValorCancelado = new JLabel();
    this.campoValorAtualizacao = new EddyNumericField();
    this.campoValorVencido = new EddyNumericField();
    this.labelValorAtualizacao = new JLabel();
    this.labelValorVencido = new JLabel();
    this.campoValorAtualAnterior = new EddyNumericField();
    this.labelValorAtualAnterior = new JLabel();
    this.campoValorOriginal = new EddyNumericField();
    this.labelValorOriginal = new JLabel();
    this.campoIdExercicio = new EddyNumericField();
    this.labelExercicio = new JLabel();
    this.labelBeneficiario = new JLabel();
    this.campoIdFornecedor = new EddyNumericField();
    this.campoBeneficiario = new JTextField();
    this.botaoLocalizar = new JButton();
    this.panelBotoes = new JPanel();
    this.separadorCabecalho = new JSeparator();
    this.botaoSalvarFechar = new JButton();
    this.botaoCancelar = new JButton();
    this.botaoSalvarNovo = new JButton();
    this.linkAjuda = new EddyLinkLabel();

    setLayout(new BorderLayout());
    this.panelNorte.setBackground(new Color(255, 255, 255));
    this.panelNorte.setPreferredSize(new Dimension(100, 23));
    // Font style 1 is Font.BOLD; the style 0 used on the other fields is Font.PLAIN.
    this.labelTitulo.setFont(new Font("Dialog", 1, 11));
    this.labelTitulo.setForeground(new Color(0, 102, 204));
    this.labelTitulo.setText("Dados do Precatório");

    this.separadorTopo.setForeground(new Color(0, 102, 204));
    GroupLayout panelNorteLayout = new GroupLayout(this.panelNorte);
    this.panelNorte.setLayout(panelNorteLayout);
    // In these GroupLayout calls, -1 stands for DEFAULT_SIZE and -2 for PREFERRED_SIZE. A maximum
    // of 32767 lets the component stretch with the panel.
    panelNorteLayout.setHorizontalGroup(panelNorteLayout.createParallelGroup(GroupLayout.LEADING).add(this.separadorTopo, -1, 570, 32767).add(panelNorteLayout.createSequentialGroup().add(this.labelTitulo).addContainerGap(459, 32767)));
    panelNorteLayout.setVerticalGroup(panelNorteLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, panelNorteLayout.createSequentialGroup().add(this.labelTitulo).addPreferredGap(0, -1, 32767).add(this.separadorTopo, -2, -1, -2)));
    add(this.panelNorte, "North");

    this.panelCentro.setBackground(new Color(255, 255, 255));
    this.labelNumAcao.setFont(new Font("Dialog", 0, 11));
    this.labelNumAcao.setText("Núm. ação:");
    this.campoNumAcao.setFont(new Font("Dialog", 0, 11));
    // The component name ties this field to its column, and NUM_ACAO is also the first key column.
    // Renaming a field changes what gets loaded and saved.
    this.campoNumAcao.setName("NUM_ACAO");
    this.campoNumAcao.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent evt)
      {
        PrecatorioCadastro.this.atualizarEstadoAoEntrarData(evt);
      }
    });
    this.labelTipo.setFont(new Font("Dialog", 0, 11));
    this.labelTipo.setText("Tipo:");

    this.campoNumPrecatorio.setFont(new Font("Dialog", 0, 11));
    this.campoNumPrecatorio.setName("NUM_PRECATORIO");
    this.campoNumPrecatorio.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent evt)
      {
        PrecatorioCadastro.this.atualizarEstadoAoSairData(evt);
      }
    });
    this.labelNumPrecatorio.setFont(new Font("Dialog", 0, 11));
    this.labelNumPrecatorio.setText("Núm. precatório:");

    this.comboTipo.setFont(new Font("Dialog", 0, 11));
    // Six options in a fixed order. The selected index plus one is stored in TIPO_PRECATORIO, so
    // reordering or inserting entries changes the meaning of every saved type. For example, index
    // 2, "Demais Casos", is saved as 3.
    this.comboTipo.setModel(new DefaultComboBoxModel(new String[] { "Ordinário - Ações Iniciadas até 31.12.1999 (Art. 78, caput, ADCT, CF)", "Ordinário - Pendente em 05.10.1988 (Arts. 33 e 78, ADCT, CF)", "Ordinário - Demais Casos (art. 100, caput, e 1º, CF)", "Alimentício (art. 100, § 1º-A, CF)", "De Pequeno Valor (§ 3º, art. 100, CF)", "Decorrente de Desapropriação de Imóvel Residencial (§ 3º, art. 78, ADCT, CF)" }));

    this.labelDataApresentacao.setFont(new Font("Dialog", 0, 11));
    this.labelDataApresentacao.setForeground(new Color(255, 0, 0));
    this.labelDataApresentacao.setText("Data de apresentação:");

    this.campoDataApresentacao.setForeground(new Color(255, 0, 0));
    this.campoDataApresentacao.setFont(new Font("Dialog", 1, 11));
    // The mask gives a two-digit, two-digit, four-digit shape. The Brazilian-format parsing in
    // validarDataApresentacao and salvar reads dates in this shape.
    this.campoDataApresentacao.setMask("##/##/####");
    this.campoDataApresentacao.setName("DT_APRESENTACAO");
    // Selecting everything on focus lets typing replace the whole date. Leaving the field only
    // warns about an unusual year and never blocks.
    this.campoDataApresentacao.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent evt)
      {
        PrecatorioCadastro.this.selecionarDataApresentacao(evt);
      }

      public void focusLost(FocusEvent evt)
      {
        PrecatorioCadastro.this.validarDataApresentacao(evt);
      }
    });
    this.campoDataApresentacao.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        PrecatorioCadastro.this.avancarAoEnterDataApresentacao(evt);
      }

      public void keyReleased(KeyEvent evt)
      {
        PrecatorioCadastro.this.teclaSoltaDataApresentacao(evt);
      }
    });
    this.labelHistorico.setFont(new Font("Dialog", 0, 11));
    this.labelHistorico.setText("Histórico:");

    this.scrollHistorico.setName("");
    // Five rows by twenty columns set the history area's preferred size inside its scroll pane.
    // The layout then lets the scroll pane take the spare height.
    this.areaHistorico.setColumns(20);
    this.areaHistorico.setFont(new Font("Monospaced", 0, 11));
    this.areaHistorico.setRows(5);
    this.areaHistorico.setName("HISTORICO");
    this.areaHistorico.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent evt)
      {
        PrecatorioCadastro.this.selecionarHistorico(evt);
      }
    });
    this.areaHistorico.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        PrecatorioCadastro.this.avancarAoEnterHistorico(evt);
      }
    });
    this.scrollHistorico.setViewportView(this.areaHistorico);

    this.labelDataAjuizamento.setFont(new Font("Dialog", 0, 11));
    this.labelDataAjuizamento.setForeground(new Color(255, 0, 0));
    this.labelDataAjuizamento.setText("Data de Ajuizamento:");

    this.campoDataAjuizamento.setForeground(new Color(255, 0, 0));
    this.campoDataAjuizamento.setFont(new Font("Dialog", 1, 11));
    this.campoDataAjuizamento.setMask("##/##/####");
    this.campoDataAjuizamento.setName("DT_AJUIZAMENTO");
    this.campoDataAjuizamento.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent evt)
      {
        PrecatorioCadastro.this.focoGanhoDataAjuizamento(evt);
      }

      public void focusLost(FocusEvent evt)
      {
        PrecatorioCadastro.this.focoPerdidoDataAjuizamento(evt);
      }
    });
    this.campoDataAjuizamento.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        PrecatorioCadastro.this.teclaPressionadaDataAjuizamento(evt);
      }

      public void keyReleased(KeyEvent evt)
      {
        PrecatorioCadastro.this.teclaSoltaDataAjuizamento(evt);
      }
    });
    // An etched box groups the monetary fields. The current-exercise value must follow the rule
    // checked in validarCampos whenever something has been paid.
    this.panelValores.setBorder(BorderFactory.createEtchedBorder());
    this.campoValorAtualExercicio.setFont(new Font("Dialog", 0, 11));
    this.campoValorAtualExercicio.setName("VL_ATUAL_EXERC");
    this.campoValorAtualExercicio.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        PrecatorioCadastro.this.teclaValorAtualExercicio(evt);
      }
    });
    this.labelValorAtualExercicio.setFont(new Font("Dialog", 0, 11));
    this.labelValorAtualExercicio.setText("Valor Atual no Exercício:");

    // Not editable, so the paid amount only comes from a loaded record. salvar removes its name
    // while building the SQL, so this field is never written back.
    this.campoValorPago.setEditable(false);
    this.campoValorPago.setFont(new Font("Dialog", 0, 11));
    this.campoValorPago.setName("VL_PAGO");
    this.campoValorPago.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        PrecatorioCadastro.this.teclaValorPago(evt);
      }
    });
    this.labelValorPago.setFont(new Font("Dialog", 0, 11));
    this.labelValorPago.setText("Valor Pago:");

    this.campoValorCancelado.setFont(new Font("Dialog", 0, 11));
    this.campoValorCancelado.setName("VL_CANCELADO");
    this.campoValorCancelado.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        PrecatorioCadastro.this.teclaValorCancelado(evt);
      }
    });
    this.labelValorCancelado.setFont(new Font("Dialog", 0, 11));
    this.labelValorCancelado.setText("Valor Cancelado: ");

    this.campoValorAtualizacao.setFont(new Font("Dialog", 0, 11));
    this.campoValorAtualizacao.setName("VL_ATUALIZACAO");
    this.campoValorAtualizacao.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        PrecatorioCadastro.this.teclaValorAtualizacao(evt);
      }
    });
    this.campoValorVencido.setFont(new Font("Dialog", 0, 11));
    this.campoValorVencido.setName("VL_VENCIDO");
    this.campoValorVencido.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        PrecatorioCadastro.this.teclaValorVencido(evt);
      }
    });
    this.labelValorAtualizacao.setFont(new Font("Dialog", 0, 11));
    this.labelValorAtualizacao.setText("Valor da Atualização Monetária:");

    this.labelValorVencido.setFont(new Font("Dialog", 0, 11));
    this.labelValorVencido.setText("Valor Vencido:");

    this.campoValorAtualAnterior.setFont(new Font("Dialog", 0, 11));
    this.campoValorAtualAnterior.setName("VL_ATUAL_ANT");
    this.campoValorAtualAnterior.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        PrecatorioCadastro.this.teclaValorAtualAnterior(evt);
      }
    });
    this.labelValorAtualAnterior.setFont(new Font("Dialog", 0, 11));
    this.labelValorAtualAnterior.setText("Valor Atual no Exercício Anterior:");

    this.campoValorOriginal.setFont(new Font("Dialog", 0, 11));
    this.campoValorOriginal.setName("VL_ORIGINAL");
    // Leaving the original value copies its text into the previous-exercise field, overwriting
    // what was there. Edit the previous-exercise value after the original, or the edit is lost.
    this.campoValorOriginal.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent evt)
      {
        PrecatorioCadastro.this.copiarValorOriginal(evt);
      }
    });
    this.campoValorOriginal.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        PrecatorioCadastro.this.avancarAoEnterValorOriginal(evt);
      }
    });
    this.labelValorOriginal.setFont(new Font("Dialog", 0, 11));
    this.labelValorOriginal.setText("Valor Original:");

    this.campoIdExercicio.setForeground(new Color(255, 0, 0));
    // An empty decimal format with integer-only input keeps the exercise year a whole number.
    this.campoIdExercicio.setDecimalFormat("");
    this.campoIdExercicio.setFont(new Font("Dialog", 0, 11));
    this.campoIdExercicio.setIntegerOnly(true);
    this.campoIdExercicio.setName("ID_EXERCICIO");
    this.campoIdExercicio.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        PrecatorioCadastro.this.teclaIdExercicio(evt);
      }
    });
    this.labelExercicio.setFont(new Font("Dialog", 0, 11));
    this.labelExercicio.setForeground(new Color(255, 0, 0));
    this.labelExercicio.setText("Exercício/Referência:");

    // Values grid: three columns of label/field pairs in two rows. Below them sits the
    // current-exercise value beside the exercise year.
    GroupLayout panelValoresLayout = new GroupLayout(this.panelValores);
    this.panelValores.setLayout(panelValoresLayout);
    panelValoresLayout.setHorizontalGroup(panelValoresLayout.createParallelGroup(GroupLayout.LEADING).add(panelValoresLayout.createSequentialGroup().addContainerGap().add(panelValoresLayout.createParallelGroup(GroupLayout.LEADING).add(this.campoValorAtualExercicio, -2, 118, -2).add(this.labelValorAtualExercicio).add(panelValoresLayout.createSequentialGroup().add(panelValoresLayout.createParallelGroup(GroupLayout.LEADING).add(this.labelValorAtualizacao).add(this.campoValorAtualizacao, -2, 118, -2).add(this.labelValorOriginal).add(this.campoValorOriginal, -2, 118, -2)).add(18, 18, 18).add(panelValoresLayout.createParallelGroup(GroupLayout.LEADING).add(panelValoresLayout.createSequentialGroup().add(panelValoresLayout.createParallelGroup(GroupLayout.LEADING).add(this.campoValorAtualAnterior, -2, 118, -2).add(this.labelValorAtualAnterior)).add(22, 22, 22).add(panelValoresLayout.createParallelGroup(GroupLayout.LEADING).add(this.campoValorVencido, -2, 118, -2).add(this.labelValorVencido).add(this.labelValorPago).add(this.campoValorPago, -2, 118, -2).add(this.labelExercicio).add(this.campoIdExercicio, -2, 118, -2))).add(this.campoValorCancelado, -2, 118, -2).add(this.labelValorCancelado)))).addContainerGap(57, 32767)));
    panelValoresLayout.setVerticalGroup(panelValoresLayout.createParallelGroup(GroupLayout.LEADING).add(panelValoresLayout.createSequentialGroup().addContainerGap().add(panelValoresLayout.createParallelGroup(GroupLayout.BASELINE).add(this.labelValorOriginal).add(this.labelValorVencido).add(this.labelValorAtualAnterior)).addPreferredGap(0).add(panelValoresLayout.createParallelGroup(GroupLayout.BASELINE).add(this.campoValorOriginal, -2, 22, -2).add(this.campoValorVencido, -2, 22, -2).add(this.campoValorAtualAnterior, -2, 22, -2)).addPreferredGap(0).add(panelValoresLayout.createParallelGroup(GroupLayout.BASELINE).add(this.labelValorAtualizacao).add(this.labelValorCancelado).add(this.labelValorPago)).addPreferredGap(0).add(panelValoresLayout.createParallelGroup(GroupLayout.BASELINE).add(this.campoValorAtualizacao, -2, 22, -2).add(this.campoValorCancelado, -2, 22, -2).add(this.campoValorPago, -2, 22, -2)).addPreferredGap(0).add(panelValoresLayout.createParallelGroup(GroupLayout.LEADING).add(panelValoresLayout.createSequentialGroup().add(this.labelValorAtualExercicio).addPreferredGap(0).add(this.campoValorAtualExercicio, -2, 22, -2)).add(panelValoresLayout.createSequentialGroup().add(this.labelExercicio).addPreferredGap(0).add(this.campoIdExercicio, -2, 22, -2))).addContainerGap(-1, 32767)));

    this.labelBeneficiario.setFont(new Font("Dialog", 0, 11));
    this.labelBeneficiario.setText("Beneficiário:");

    // Same integer-only setup as the year field, used here for the supplier id.
    this.campoIdFornecedor.setDecimalFormat("");
    this.campoIdFornecedor.setFont(new Font("Dialog", 0, 11));
    this.campoIdFornecedor.setIntegerOnly(true);
    this.campoIdFornecedor.setName("ID_FORNECEDOR");
    // On focus loss, if no lookup confirmed a supplier, the id and the name are both emptied.
    this.campoIdFornecedor.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent evt)
      {
        PrecatorioCadastro.this.limparBeneficiarioSemId(evt);
      }
    });
    // Enter moves to the next field. Every key release re-runs the name lookup with the current
    // text, so the name follows the id as it is typed.
    this.campoIdFornecedor.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        PrecatorioCadastro.this.avancarAoEnterIdFornecedor(evt);
      }

      public void keyReleased(KeyEvent evt)
      {
        PrecatorioCadastro.this.atualizarBeneficiarioPeloId(evt);
      }
    });
    this.campoBeneficiario.setFont(new Font("Dialog", 0, 11));
    this.campoBeneficiario.setName("BENEFICIARIO");
    // Leaving the name field runs the supplier search with the typed text, even if the text did
    // not change.
    this.campoBeneficiario.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent evt)
      {
        PrecatorioCadastro.this.buscarBeneficiarioPeloNome(evt);
      }
    });
    this.campoBeneficiario.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        PrecatorioCadastro.this.avancarAoEnterBeneficiario(evt);
      }
    });
    this.botaoLocalizar.setBackground(new Color(255, 255, 255));
    this.botaoLocalizar.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png")));
    // The search button starts the supplier search with an empty name.
    this.botaoLocalizar.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        PrecatorioCadastro.this.localizarBeneficiario(evt);
      }
    });
    // Center layout: the two number fields and the filing date on top, then the type combo. Next
    // comes the presentation date beside the id, the name and the search button, then the values
    // box and the history area, which grows vertically.
    GroupLayout panelCentroLayout = new GroupLayout(this.panelCentro);
    this.panelCentro.setLayout(panelCentroLayout);
    panelCentroLayout.setHorizontalGroup(panelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(panelCentroLayout.createSequentialGroup().addContainerGap().add(panelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.panelValores, -1, -1, 32767).add(this.comboTipo, 0, 546, 32767).add(this.scrollHistorico, -1, 546, 32767).add(panelCentroLayout.createSequentialGroup().add(panelCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, this.labelTipo).add(GroupLayout.LEADING, panelCentroLayout.createSequentialGroup().add(panelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.campoNumAcao, -2, 193, -2).add(this.labelNumAcao)).addPreferredGap(0).add(panelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.labelNumPrecatorio).add(this.campoNumPrecatorio, -2, 193, -2)).addPreferredGap(0).add(panelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.labelDataAjuizamento).add(this.campoDataAjuizamento, -2, 87, -2))).add(GroupLayout.LEADING, panelCentroLayout.createSequentialGroup().add(panelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.labelDataApresentacao).add(this.campoDataApresentacao, -2, 87, -2)).addPreferredGap(1).add(panelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.labelBeneficiario).add(panelCentroLayout.createSequentialGroup().add(this.campoIdFornecedor, -2, 50, -2).addPreferredGap(0).add(this.campoBeneficiario, -1, 346, 32767))))).addPreferredGap(0).add(this.botaoLocalizar, -2, 22, -2)).add(this.labelHistorico)).addContainerGap()));
    panelCentroLayout.setVerticalGroup(panelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(panelCentroLayout.createSequentialGroup().addContainerGap().add(panelCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(panelCentroLayout.createSequentialGroup().add(panelCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.labelNumAcao).add(this.labelNumPrecatorio)).addPreferredGap(0).add(panelCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.campoNumAcao, -2, 21, -2).add(this.campoNumPrecatorio, -2, 21, -2))).add(panelCentroLayout.createSequentialGroup().add(this.labelDataAjuizamento).addPreferredGap(0).add(this.campoDataAjuizamento, -2, 23, -2))).addPreferredGap(0).add(this.labelTipo).addPreferredGap(0).add(this.comboTipo, -2, -1, -2).addPreferredGap(0).add(panelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, this.botaoLocalizar, -2, 21, -2).add(GroupLayout.TRAILING, panelCentroLayout.createSequentialGroup().add(panelCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.labelDataApresentacao).add(this.labelBeneficiario)).addPreferredGap(0).add(panelCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.campoDataApresentacao, -2, 23, -2).add(this.campoIdFornecedor, -2, 21, -2).add(this.campoBeneficiario, -2, 21, -2)))).addPreferredGap(0).add(this.panelValores, -2, -1, -2).addPreferredGap(0).add(this.labelHistorico).addPreferredGap(0).add(this.scrollHistorico, -1, 51, 32767).addContainerGap()));

    add(this.panelCentro, "Center");

    this.panelBotoes.setBackground(new Color(255, 255, 255));
    this.separadorCabecalho.setForeground(new Color(0, 102, 204));
    this.botaoSalvarFechar.setBackground(new Color(250, 250, 250));
    this.botaoSalvarFechar.setFont(new Font("Dialog", 0, 11));
    // The keyboard mnemonic is a letter shortcut. The function keys named in the tooltips are
    // handled by eventoF3, eventoF5 and eventoF6.
    this.botaoSalvarFechar.setMnemonic('F');
    this.botaoSalvarFechar.setText("Salvar & Fechar");
    this.botaoSalvarFechar.setToolTipText("Salvar & Fechar - F6");
    this.botaoSalvarFechar.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        PrecatorioCadastro.this.salvarFecharAoClicar(evt);
      }
    });
    this.botaoCancelar.setBackground(new Color(250, 250, 250));
    this.botaoCancelar.setFont(new Font("Dialog", 0, 11));
    this.botaoCancelar.setMnemonic('C');
    this.botaoCancelar.setText("Cancelar");
    this.botaoCancelar.setToolTipText("Cancelar - F5");
    this.botaoCancelar.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        PrecatorioCadastro.this.cancelarAoClicar(evt);
      }
    });
    this.botaoSalvarNovo.setBackground(new Color(250, 250, 250));
    this.botaoSalvarNovo.setFont(new Font("Dialog", 0, 11));
    this.botaoSalvarNovo.setMnemonic('O');
    this.botaoSalvarNovo.setText("Salvar & Novo");
    this.botaoSalvarNovo.setToolTipText("Salvar & Novo - F3");
    this.botaoSalvarNovo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        PrecatorioCadastro.this.salvarNovoAoClicar(evt);
      }
    });
    // Pressing Enter while the button has focus also saves and starts a new record, the same as a
    // click.
    this.botaoSalvarNovo.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        PrecatorioCadastro.this.salvarNovoAoEnter(evt);
      }
    });
    this.linkAjuda.setBackground(new Color(255, 255, 255));
    this.linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
    this.linkAjuda.setText("Ajuda");
    this.linkAjuda.setFont(new Font("Dialog", 0, 11));
    this.linkAjuda.setName("");
    this.linkAjuda.setOpaque(false);
    // Clicking the help link opens the help page through Util.abrirURL.
    this.linkAjuda.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent evt)
      {
        PrecatorioCadastro.this.abrirAjuda(evt);
      }
    });
    GroupLayout panelBotoesLayout = new GroupLayout(this.panelBotoes);
    this.panelBotoes.setLayout(panelBotoesLayout);
    // The three buttons sit on the left, and the help link is pushed to the right edge under the
    // same separator.
    panelBotoesLayout.setHorizontalGroup(panelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(this.separadorCabecalho, -1, 570, 32767).add(panelBotoesLayout.createSequentialGroup().addContainerGap().add(this.botaoSalvarNovo).addPreferredGap(0).add(this.botaoSalvarFechar).addPreferredGap(0).add(this.botaoCancelar, -2, 95, -2).addContainerGap(236, 32767)).add(panelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, panelBotoesLayout.createSequentialGroup().addContainerGap(512, 32767).add(this.linkAjuda, -2, -1, -2).addContainerGap())));
    panelBotoesLayout.setVerticalGroup(panelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(panelBotoesLayout.createSequentialGroup().add(this.separadorCabecalho, -2, -1, -2).addPreferredGap(0).add(panelBotoesLayout.createParallelGroup(GroupLayout.BASELINE).add(this.botaoSalvarFechar).add(this.botaoCancelar).add(this.botaoSalvarNovo)).addContainerGap(13, 32767)).add(panelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(panelBotoesLayout.createSequentialGroup().addContainerGap().add(this.linkAjuda, -2, -1, -2).addContainerGap(17, 32767))));

    add(this.panelBotoes, "South");
  }

  /**
   * Saves and keeps the form open for another record.
   */
  private void salvarNovoAoClicar(ActionEvent evt)
  {
    salvar(true);
  }

  private void cancelarAoClicar(ActionEvent evt) {
    cancelar();
  }

  /**
   * Saves and then closes the form.
   */
  private void salvarFecharAoClicar(ActionEvent evt)
  {
    salvar(false);
  }

  private void salvarNovoAoEnter(KeyEvent evt)
  {
    // Key code 10 is KeyEvent.VK_ENTER.
    if (evt.getKeyCode() == 10)
      salvar(true);
  }

  private void selecionarDataApresentacao(FocusEvent evt)
  {
    this.campoDataApresentacao.selectAll();
  }

  /**
   * Warns, without blocking, when the date's year is neither the logged exercise N nor N-1. A date
   * in N-2 warns; one in N-1 does not. salvar later asks for confirmation whenever the year
   * differs from N.
   */
  private void validarDataApresentacao(FocusEvent evt)
  {
    int ano = Util.getAno(Util.parseBrStrToDate(this.campoDataApresentacao.getText()));

    if ((ano != AccountingDialogs.exercicio) && (ano != AccountingDialogs.exercicio - 1))
      Util.mensagemAlerta("A data de Apresentação pode não estar correta!");
  }

  private void avancarAoEnterDataApresentacao(KeyEvent evt)
  {
    // Forwards the typed character; only a newline moves the focus.
    avancarFocoAoEnter(evt.getKeyChar());
  }

  private void teclaSoltaDataApresentacao(KeyEvent evt)
  {
  }

  private void selecionarHistorico(FocusEvent evt)
  {
    this.areaHistorico.selectAll();
  }

  private void avancarAoEnterHistorico(KeyEvent evt) {
    avancarFocoAoEnter(evt.getKeyChar());
  }

  private void focoGanhoDataAjuizamento(FocusEvent evt)
  {
  }

  private void focoPerdidoDataAjuizamento(FocusEvent evt)
  {
  }

  private void teclaPressionadaDataAjuizamento(KeyEvent evt)
  {
  }

  private void teclaSoltaDataAjuizamento(KeyEvent evt)
  {
  }

  private void avancarAoEnterValorOriginal(KeyEvent evt)
  {
    avancarFocoAoEnter(evt.getKeyChar());
  }

  private void teclaValorAtualAnterior(KeyEvent evt)
  {
  }

  private void teclaValorVencido(KeyEvent evt)
  {
  }

  private void teclaValorAtualizacao(KeyEvent evt)
  {
  }

  private void teclaValorCancelado(KeyEvent evt)
  {
  }

  private void teclaValorPago(KeyEvent evt)
  {
  }

  private void teclaValorAtualExercicio(KeyEvent evt)
  {
  }

  /**
   * Relies on idFornecedor, which only the lookups set. After an id that matches no supplier,
   * nomeFornecedor leaves it null, and leaving the field clears both boxes.
   */
  private void limparBeneficiarioSemId(FocusEvent evt)
  {
    if (this.idFornecedor == null) {
      this.campoIdFornecedor.setText("");
      this.campoBeneficiario.setText("");
    }
  }

  private void avancarAoEnterIdFornecedor(KeyEvent evt) {
    avancarFocoAoEnter(evt.getKeyChar());
  }

  /**
   * On each key release, text that Util.isInteger accepts is looked up, and nomeFornecedor sets or
   * clears idFornecedor as a side effect. Any other text, including an empty field, only blanks
   * the name and leaves idFornecedor as it was.
   */
  private void atualizarBeneficiarioPeloId(KeyEvent evt) {
    if (Util.isInteger(this.campoIdFornecedor.getText()))
      this.campoBeneficiario.setText(nomeFornecedor(Integer.parseInt(this.campoIdFornecedor.getText())));
    else
      this.campoBeneficiario.setText("");
  }

  /**
   * Runs the supplier search every time the name field loses focus, with the text as typed.
   */
  private void buscarBeneficiarioPeloNome(FocusEvent evt)
  {
    buscarFornecedorPorNome(this.campoBeneficiario.getText());
  }

  private void avancarAoEnterBeneficiario(KeyEvent evt) {
    avancarFocoAoEnter(evt.getKeyChar());
  }

  /**
   * The search is called with an empty name instead of the typed text.
   */
  private void localizarBeneficiario(ActionEvent evt) {
    buscarFornecedorPorNome("");
  }

  private void teclaIdExercicio(KeyEvent evt)
  {
  }

  private void abrirAjuda(MouseEvent evt) {
    Util.abrirURL("http://www2.vendor.example/helpwiki/index.php/Contabilidade/Cadastro de Precatórios");
  }

  private void atualizarEstadoAoEntrarData(FocusEvent evt)
  {
    atualizarEstado();
  }

  private void atualizarEstadoAoSairData(FocusEvent evt) {
    atualizarEstado();
  }

  /**
   * Copies the text as shown, so the previous-exercise field receives the same formatted value.
   */
  private void copiarValorOriginal(FocusEvent evt) {
    this.campoValorAtualAnterior.setText(this.campoValorOriginal.getText());
  }

  /**
   * valor holds the key values of an existing record, or is null for a new one. The order matters:
   * the base class gets the access object first, and the widgets must exist before
   * configurarCampos registers panelCentro and may fill it.
   */
  public PrecatorioCadastro(Acesso acesso, String[] valor)
  {
    super(acesso);
    this.acesso = acesso;
    initComponents();
    configurarCampos(valor);
  }

  /**
   * Moves focus from the current focus owner to the next component when the typed character is a
   * newline. It needs the form to sit inside a Window, because the top-level ancestor is cast to
   * one, and it needs a focus owner.
   */
  private void avancarFocoAoEnter(char tecla) {
    Component c;
    if (tecla == '\n') {
      c = ((Window)getTopLevelAncestor()).getFocusOwner();
      c.transferFocus();
    }
  }

  /**
   * Each shortcut repeats its button's action only while that button is visible and enabled. The
   * handlers never read the null event.
   */
  protected void eventoF3()
  {
    if ((this.botaoSalvarNovo.isVisible()) && (this.botaoSalvarNovo.isEnabled()))
      salvarNovoAoClicar(null);
  }

  protected void eventoF5()
  {
    if ((this.botaoCancelar.isVisible()) && (this.botaoCancelar.isEnabled()))
      cancelarAoClicar(null);
  }

  protected void eventoF6()
  {
    if ((this.botaoSalvarFechar.isVisible()) && (this.botaoSalvarFechar.isEnabled()))
      salvarFecharAoClicar(null);
  }

  /**
   * Registers the composite key NUM_ACAO, NUM_PRECATORIO and ID_ORGAO, the table and the key
   * values. It then adds TIPO_PRECATORIO and ID_ORGAO as fields without a widget, and hands
   * panelCentro to the base class, whose named components hold the other columns.
   */
  private void configurarCampos(String[] valor)
  {
    super.getChavePrimaria().addCampo("NUM_ACAO", 12, null);
    super.getChavePrimaria().addCampo("NUM_PRECATORIO", 12, null);
    super.getChavePrimaria().addCampo("ID_ORGAO", 12, null);
    super.setTabela("CONTABIL_PRECATORIO");
    super.setValor(valor);
    this.campoTipo = addCampoInterno("TIPO_PRECATORIO", 4, null);
    this.campoOrgao = addCampoInterno("ID_ORGAO", 12, null);
    super.addContainer(this.panelCentro);

    // New record: insert mode, with the logged exercise pre-filled as the year.
    if (valor == null) {
      this.operacao = ModeloCadastro.TipoOperacao.insercao;
      this.campoIdExercicio.setText(String.valueOf(AccountingDialogs.exercicio));
    } else {
      this.operacao = ModeloCadastro.TipoOperacao.alteracao;
      // Editing: the row is loaded into the fields, then the stored type becomes a combo index, so
      // type 1 selects the first option. The cast expects an Integer. A stored type above 6 or
      // below 0 gives an index that setSelectedIndex rejects with an exception.
      super.preencherCampos(true);
      atualizarEstado();
      this.comboTipo.setSelectedIndex(((Integer)this.campoTipo.getValor()).intValue() - 1);
    }
  }

  private void atualizarEstado()
  {
  }

  /**
   * Closes without saving; fechar also runs the callback.
   */
  private void cancelar()
  {
    fechar();
  }

  /**
   * limpar set to true keeps the form for a new record; false closes it. The save stops early on
   * failed validation, a declined year question or a failed update, and the form then stays as it
   * is.
   */
  public void salvar(boolean limpar)
  {
    if (!validarCampos())
      return;
    // The date was already confirmed by validarCampos, so its year can be read here.
    int ano = Util.getAno(Util.parseBrStrToDate(this.campoDataApresentacao.getText()));

    // This check compares with the exercise only, so a date in N-1 passes the focus warning but
    // still asks for confirmation here.
    if ((ano != AccountingDialogs.exercicio) && 
      (!Util.confirmado("Ano " + ano + " é diferente do exercício logado.\nDeseja salvar?"))) {
      return;
    }
    // Stays 0 if the mode matches no case, and then fails as "not saved".
    int afetados = 0;

    // VL_PAGO fica fora da gravação
    this.campoValorPago.setName(null);
    // Refreshes the base class's view of the named fields so the name change above applies before
    // any SQL is built.
    super.atualizarContainers();
    // The type is stored as the index plus one; for example, the fourth option, "Alimentício", is
    // saved as 4.
    this.campoTipo.setValor(this.comboTipo.getSelectedIndex() + 1);
    try
    {
      switch (this.operacao) {
      // A consultation-only form refuses to save. The exception reaches the catch, which rolls
      // back and reports.
      case consulta:
        throw new RuntimeException("Somente consulta.");
      case insercao:
        // The key texts are trimmed and the organ is taken from the configuration only on insert.
        // On update, the organ stays as loaded.
        this.campoNumAcao.setText(this.campoNumAcao.getText().trim());
        this.campoNumPrecatorio.setText(this.campoNumPrecatorio.getText().trim());
        this.campoOrgao.setValor(AccountingDialogs.ConfigData.idOrgao);
        // The base class builds the insert from the refreshed fields, and the statement runs in
        // the form's transaction.
        String sql = super.gerarSqlInsercao();
        afetados = this.acesso.executarUpdate(getTransacao(), sql);
        break;
      case alteracao:
        // The update is built the same way, from the loaded key values and the edited fields.
        sql = super.gerarSqlAlteracao();
        afetados = this.acesso.executarUpdate(getTransacao(), sql);
        break;
      default:
        break;
      }

      // Exactly one affected row is committed. Zero rows, or more than one, end in the catch,
      // which rolls back and shows the failure.
      if (afetados == 0)
        throw new Exception("O registro não foi salvo.");
      if (afetados == 1)
        getTransacao().commit();
      else if (afetados > 1) {
        getTransacao().rollback();
        throw new Exception("Múltiplos registros afetados.");
      }
    } catch (Exception ex) {
      // A failing rollback is only printed, so the error message still appears. The paid field
      // gets its name back and the method returns without clearing or closing, so the user's input
      // stays in place.
      try {
        getTransacao().rollback();
      } catch (Exception ex1) {
        ex1.printStackTrace();
      }
      Util.erro("Falha ao salvar registro.", ex);
      this.campoValorPago.setName("VL_PAGO");
      super.atualizarContainers();
      return;
    }
    // The name is restored both here and in the catch, so VL_PAGO is shown again whether or not
    // the save worked. Clearing the form or closing it follows only a successful save.
    this.campoValorPago.setName("VL_PAGO");
    super.atualizarContainers();
    if (limpar)
      novoRegistro();
    else
      fechar();
  }

  /**
   * Prepares the next record after a successful save. It switches to insert mode, drops the key
   * values and empties the center fields. It then restores the exercise year and opens a new
   * transaction for the next save.
   */
  private void novoRegistro()
  {
    this.operacao = ModeloCadastro.TipoOperacao.insercao;

    super.setValor(null);
    Util.limparCampos(this.panelCentro);

    this.campoIdExercicio.setText(String.valueOf(AccountingDialogs.exercicio));

    novaTransacao();
  }

  /**
   * Runs the callback after the base class has closed the form, and skips it when it is null.
   */
  @Override
  public void fechar()
  {
    super.fechar();
    if (this.callback != null)
      this.callback.acao();
  }

  /**
   * Returns true when the typed key can be saved. When editing with both numbers unchanged,
   * meaning the quoted text equals the loaded key values, it skips the query. Otherwise it counts
   * rows with the trimmed numbers under the configured organ and needs zero. For example, changing
   * only the precatório number to one already used under the organ gives a count of 1 and false.
   */
  private boolean chaveDisponivel()
  {
    if (this.operacao == ModeloCadastro.TipoOperacao.alteracao) {
      if ((Util.quotarStr(this.campoNumAcao.getText()).equals(getValor()[0])) && (Util.quotarStr(this.campoNumPrecatorio.getText()).equals(getValor()[1])))
      {
        return true;
      }
    }
    String sql = "select count(1) from CONTABIL_PRECATORIO where NUM_ACAO = " + Util.quotarStr(this.campoNumAcao.getText().trim()) + " and NUM_PRECATORIO = " + Util.quotarStr(this.campoNumPrecatorio.getText().trim()) + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

    return this.acesso.getPrimeiroValorInt(getTransacao(), sql).intValue() == 0;
  }

  /**
   * The checks run in order and stop at the first failure, showing one alert. The order is: action
   * number, precatório number, presentation date, history, key uniqueness (a database query),
   * beneficiary name, then the values. The beneficiary check looks only at the text, not at
   * idFornecedor.
   */
  private boolean validarCampos()
  {
    boolean valido = true;

    if (this.campoNumAcao.getText().trim().length() == 0) {
      Util.mensagemAlerta("Digite um número de ação.");
      valido = false;
    } else if (this.campoNumPrecatorio.getText().trim().length() == 0) {
      Util.mensagemAlerta("Digite um número para o precatório.");
      valido = false;
    } else if (!Util.isDate(this.campoDataApresentacao.getText())) {
      Util.mensagemAlerta("Digite uma data de apresentação válida.");
      valido = false;
    } else if (this.areaHistorico.getText().trim().length() == 0) {
      Util.mensagemAlerta("Digite um histórico.");
      valido = false;
    } else if (!chaveDisponivel()) {
      Util.mensagemAlerta("O precatório digitado já existe.");
      valido = false;
    } else if (this.campoBeneficiario.getText().trim().length() == 0) {
      Util.mensagemAlerta("Selecione um beneficiário.");
      valido = false;
    } else {
      double valorPago = Util.parseBrStrToDouble(this.campoValorPago.getText());

      // The value rule is enforced only when an amount has been paid. With nothing paid, any
      // current-exercise value passes.
      if (valorPago != 0.0D) {
        // valor atual = anterior + atualização - cancelado - pago
        double valorCalculado = Util.truncarValor(Util.parseBrStrToDouble(this.campoValorAtualAnterior.getText()) + Util.parseBrStrToDouble(this.campoValorAtualizacao.getText()) - Util.parseBrStrToDouble(this.campoValorCancelado.getText()) - valorPago, 2);

        // The comparison is exact. Example: previous 1.000,00 plus update 50,00 minus cancelled
        // 0,00 minus paid 200,00 gives 850,00, so a field showing 900,00 fails.
        if (Util.parseBrStrToDouble(this.campoValorAtualExercicio.getText()) != valorCalculado) {
          Util.mensagemAlerta("O valor atual no exercício está inválido!");
          // Accepting fills in the computed value in Brazilian format, but the method still
          // returns false, so the user must save again after checking it.
          if (Util.confirmado("Deseja calcular o valor automaticamente?"))
            this.campoValorAtualExercicio.setText(Util.parseSqlToBrFloat(valorCalculado));
          valido = false;
        }
      }

    }

    return valido;
  }

  public Callback getCallback() {
    return this.callback;
  }

  /**
   * Looks up the supplier name in the configured organ. As a side effect, it records the id in
   * idFornecedor when a name is found and clears it when not. It returns "" when nothing matches.
   */
  private String nomeFornecedor(int idFor) {
    String fornecedorS = Funcao.buscarNomeFornecedor(this.acesso, AccountingDialogs.ConfigData.idOrgao, idFor);

    if (fornecedorS != null) {
      this.idFornecedor = Integer.valueOf(idFor);
      return fornecedorS;
    }
    this.idFornecedor = null;
    return "";
  }

  /**
   * Asks Funcao.buscarFornecedor, under the title "Fornecedores similares", for a supplier
   * matching the name. A result is an id/name pair that fills both fields. The id is kept in
   * idFornecedor only when AccountingDialogs.vincularFornecedor is set, and a non-numeric or
   * missing id leaves idFornecedor unchanged. No result clears the id and the id field but keeps
   * the typed name.
   */
  private void buscarFornecedorPorNome(String nome) {
    String[] fornecedor = Funcao.buscarFornecedor(this.acesso, AccountingDialogs.ConfigData.idOrgao, nome, "Fornecedores similares");

    if (fornecedor != null) {
      this.campoIdFornecedor.setText(fornecedor[0]);
      this.campoBeneficiario.setText(fornecedor[1]);
      if (AccountingDialogs.vincularFornecedor)
        try {
          this.idFornecedor = Integer.valueOf(Integer.parseInt(fornecedor[0]));
        }
        catch (NumberFormatException ex) {
        } catch (NullPointerException ex) {
        }
    } else {
      this.idFornecedor = null;
      this.campoIdFornecedor.setText("");
    }
  }

  /**
   * The callback stored here runs each time fechar completes.
   */
  public void setCallback(Callback callback)
  {
    this.callback = callback;
  }
}
