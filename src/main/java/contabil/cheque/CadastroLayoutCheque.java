/*
 * Edits one row of CONTABIL_CHEQUE_LAYOUT, keyed by ID_LAYOUT and ID_ORGAO: a name and a bank, the
 * X/Y position of each item printed on the cheque and its canhoto, and the sheet size and margins.
 * The constructor builds the widgets, fills the bank combo, then either clears the form for a new
 * record or loads the stored one. Loading, validation and saving call setRoot before each
 * inherited call, so the three panels are handled one at a time. On insert, camposExtrasInserir
 * generates the id, aposInserir makes it the key, and aposAlterar writes both tab panels with
 * separate updates.
 */
package contabil.cheque;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Subclass of ModeloCadastro bound to CONTABIL_CHEQUE_LAYOUT. It overrides inserirValoresCampos,
 * fechar, aposInserir and salvar, defines the antes/apos hooks and the extra-field suppliers, and
 * reads USAR_CANHOTO outside the named fields: by a direct query on load, and as an extra field on
 * save.
 */
public class CadastroLayoutCheque extends ModeloCadastro {

  /**
   * Data access used for the bank list, the USAR_CANHOTO query, key generation and the update
   * statements in aposAlterar. It is assigned only after super and inicializarComponentes have
   * run, so nothing earlier in the constructor may read it.
   */
  private Acesso acesso;
  /**
   * Key values in the order of the key columns given to super, ID_LAYOUT then ID_ORGAO.
   * inserirValoresCampos splices both into SQL text unchanged. aposInserir replaces the array
   * after an insert and stores the organ id passed through Util.quotarStr.
   */
  private String[] chaveValores;
  /**
   * Optional action that fechar runs before the base class closes the form. It stays null unless
   * setCallbackFechar is called, and fechar then simply skips it.
   */
  private Callback callbackFechar;
  /**
   * ID_LAYOUT generated in camposExtrasInserir and read back in aposInserir to build the new key.
   * It only holds a meaningful value between those two calls during an insert.
   */
  private int idLayout;

  /**
   * Order matters here. The widgets must exist before campoNome is given focus. acesso and
   * chaveValores must be stored before carregarListas and inserirValoresCampos, which both read
   * them. The bank combo is filled before any values are loaded, so a stored ID_BANCO has items to
   * be matched against.
   */
  public CadastroLayoutCheque(Acesso acesso, String[] chaveValores) {
    // The table name, the two key column names and the key values go to the base class, whose
    // isInsercao later tells this constructor whether to start blank or to load.
    super(acesso, "CONTABIL_CHEQUE_LAYOUT", new String[]{"ID_LAYOUT", "ID_ORGAO"}, chaveValores);
    inicializarComponentes();
    this.requestFocus();
    this.campoNome.requestFocus();
    this.acesso = acesso;
    this.chaveValores = chaveValores;
    carregarListas();
    // A new record starts with every field empty and the checkbox unticked; an existing one is
    // read from the database into all three panels.
    if (this.isInsercao()) {
      this.limparFormulario();
    } else {
      this.inserirValoresCampos();
    }
  }

  /**
   * Loads the stored record by switching the inherited root to each panel in turn and calling the
   * inherited loader once per panel. It then fills the code field and the checkbox, which carry no
   * column-style name. Callers must have set chaveValores to an existing row first.
   */
  @Override
  public void inserirValoresCampos() {
    setRoot(panelDadosLayout);
    super.inserirValoresCampos();

    setRoot(panelPosicionamento);
    super.inserirValoresCampos();

    setRoot(panelFolha);
    super.inserirValoresCampos();
    // campoCodigo is never given a setName value, so it is filled here by hand from the first key
    // value, ID_LAYOUT.
    campoCodigo.setText(chaveValores[0]);

    // USAR_CANHOTO has no widget bound to it by name, so it is read with its own query. Both key
    // values go into the SQL exactly as stored in chaveValores.
    String sql = "SELECT USAR_CANHOTO FROM CONTABIL_CHEQUE_LAYOUT WHERE ID_LAYOUT = " + chaveValores[0] + " AND ID_ORGAO = " + chaveValores[1];
    // Takes the first column of the first row returned. The record must exist, because get(0) on
    // an empty result vector throws instead of returning null.
    String usarCanhoto = Util.extrairStr(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    // Only the exact text "S" ticks the box. "N", an empty value or any other text leaves it
    // clear. This matches camposExtrasSalvar, which writes only "S" or "N".
    checkUsarCanhoto.setSelected(usarCanhoto.equals("S"));
  }

  /**
   * Adds one CampoValor per bank whose ID_BANCO is above zero, in query order, so ids of zero or
   * below never appear. Each item shows the id formatted with the "000" pattern, then " - " and
   * the bank name, and keeps the id string as its value. The combo is not emptied first, so
   * calling this twice lists every bank twice.
   */
  private void carregarBancos() {
    Vector matrizPura = acesso.getMatrizPura("SELECT ID_BANCO, NOME FROM CONTABIL_BANCO WHERE ID_BANCO > 0");
    for (int i = 0; i < matrizPura.size(); i++) {
      Object[] os = (Object[]) matrizPura.get(i);
      comboBanco.addItem(new CampoValor(Util.formatar("000", os[0]) + " - " + os[1], os[0].toString()));
    }
  }

  /**
   * Runs the caller's callback first, then lets the base class close the form. Every close path in
   * this class goes through here: Cancelar, F5, Salvar & Fechar and F6.
   */
  @Override
  public void fechar() {
    if (callbackFechar != null) {
      callbackFechar.acao();
    }
    super.fechar();
  }

  /**
   * Stores the action that fechar runs before closing. A later call replaces an earlier one, and
   * passing null removes it.
   */
  public void setCallbackFechar(Callback callback) {
    callbackFechar = callback;
  }

  /**
   * Resets the form for a fresh record. It clears the key held by the base class, empties the
   * fields of the three panels, moves focus to the name and unticks the checkbox explicitly. The
   * chaveValores field keeps its old array until aposInserir replaces it. It runs for new records
   * in the constructor and after each successful save-and-new.
   */
  private void limparFormulario() {
    setChaveValor(null);
    Util.limparCampos(panelDadosLayout);
    Util.limparCampos(panelPosicionamento);
    Util.limparCampos(panelFolha);
    campoNome.requestFocus();
    checkUsarCanhoto.setSelected(false);
  }

  /**
   * Builds the whole form: a white header, the central panelDadosLayout holding code, name, bank
   * and a two-tab pane, and a footer with buttons and links. Every widget is created up front
   * because the GroupLayout setups below refer to widgets from several panels. Each editable
   * widget gets an upper-case column-style name through setName.
   */
  private void inicializarComponentes() {
    lblNumero = new JLabel();
    panelCabecalho = new JPanel();
    lblTituloLayout = new JLabel();
    separadorCabecalho = new JSeparator();
    panelDadosLayout = new JPanel();
    lblCodigoLayout = new JLabel();
    campoCodigo = new JTextField();
    lblNome = new JLabel();
    abasLayout = new JTabbedPane();
    panelPosicionamento = new JPanel();
    panelBeneficiarioCanhoto = new JPanel();
    lblPosXBeneficiarioCanhoto = new JLabel();
    campoBeneficiarioCanhotoX = new EddyNumericField();
    lblPosYBeneficiarioCanhoto = new JLabel();
    campoBeneficiarioCanhotoY = new EddyNumericField();
    panelDia = new JPanel();
    lblPosXDia = new JLabel();
    campoDiaX = new EddyNumericField();
    lblPosYDia = new JLabel();
    campoDiaY = new EddyNumericField();
    panelValor = new JPanel();
    lblPosXValor = new JLabel();
    campoValorX = new EddyNumericField();
    lblPosYValor = new JLabel();
    campoValorY = new EddyNumericField();
    panelValorCanhoto = new JPanel();
    lblPosXValorCanhoto = new JLabel();
    campoValorCanhotoX = new EddyNumericField();
    lblPosYValorCanhoto = new JLabel();
    campoValorCanhotoY = new EddyNumericField();
    panelMes = new JPanel();
    lblPosXMes = new JLabel();
    campoMesX = new EddyNumericField();
    lblPosYMes = new JLabel();
    campoMesY = new EddyNumericField();
    panelValorExtenso1 = new JPanel();
    lblPosXValorExtenso1 = new JLabel();
    campoValorExtenso1X = new EddyNumericField();
    lblPosYValorExtenso1 = new JLabel();
    campoValorExtenso1Y = new EddyNumericField();
    panelCidade = new JPanel();
    lblPosXCidade = new JLabel();
    campoCidadeX = new EddyNumericField();
    lblPosYCidade = new JLabel();
    campoCidadeY = new EddyNumericField();
    panelAno = new JPanel();
    lblPosXAno = new JLabel();
    campoAnoX = new EddyNumericField();
    lblPosYAno = new JLabel();
    campoAnoY = new EddyNumericField();
    panelValorExtenso2 = new JPanel();
    lblPosXValorExtenso2 = new JLabel();
    campoValorExtenso2X = new EddyNumericField();
    lblPosYValorExtenso2 = new JLabel();
    campoValorExtenso2Y = new EddyNumericField();
    panelBeneficiario = new JPanel();
    lblPosXBeneficiario = new JLabel();
    campoBeneficiarioX = new EddyNumericField();
    lblPosYBeneficiario = new JLabel();
    campoBeneficiarioY = new EddyNumericField();
    panelOutros = new JPanel();
    lblAlturaCheque = new JLabel();
    campoAlturaCheque = new EddyNumericField();
    checkUsarCanhoto = new JCheckBox();
    panelDataCanhoto = new JPanel();
    lblPosXDataCanhoto = new JLabel();
    campoDataCanhotoX = new EddyNumericField();
    lblPosYDataCanhoto = new JLabel();
    campoDataCanhotoY = new EddyNumericField();
    panelFolha = new JPanel();
    lblLarguraFolha = new JLabel();
    campoLarguraFolha = new EddyNumericField();
    lblAlturaFolha = new JLabel();
    campoAlturaFolha = new EddyNumericField();
    lblMargemEsquerda = new JLabel();
    campoMargemEsquerda = new EddyNumericField();
    campoMargemSuperior = new EddyNumericField();
    lblMargemSuperior = new JLabel();
    campoNome = new JTextField();
    lblBanco = new JLabel();
    comboBanco = new JComboBox<CampoValor>();
    panelRodape = new JPanel();
    separadorRodape = new JSeparator();
    botaoSalvarFechar = new JButton();
    botaoCancelar = new JButton();
    botaoSalvarNovo = new JButton();
    linkPreVisualizar = new EddyLinkLabel();
    linkAjuda = new EddyLinkLabel();

    lblNumero.setFont(new Font("Dialog", 0, 11));
    lblNumero.setText("Número:");

    // Whenever the form itself takes focus, onFocusGained passes it on to the name field, so
    // typing always starts there.
    this.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent evt) {
        onFocusGained(evt);
      }
    });
    setLayout(new BorderLayout());

    // Fixed-height white strip across the top, with a preferred height of 23 pixels.
    panelCabecalho.setBackground(new Color(255, 255, 255));
    panelCabecalho.setPreferredSize(new Dimension(100, 23));

    lblTituloLayout.setFont(new Font("Dialog", 1, 11));
    lblTituloLayout.setText("Dados do Layout");

    separadorCabecalho.setBackground(new Color(238, 238, 238));

    // The title sits above a separator. The separator stretches across the full width, starting
    // from a default of 577, and the title keeps its natural width because of the growable gap
    // after it.
    GroupLayout layoutCabecalho = new GroupLayout(panelCabecalho);
    panelCabecalho.setLayout(layoutCabecalho);
    layoutCabecalho.setHorizontalGroup(
      layoutCabecalho.createParallelGroup(GroupLayout.LEADING)
      .add(separadorCabecalho, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
      .add(layoutCabecalho.createSequentialGroup()
        .add(lblTituloLayout)
        .addContainerGap(486, Short.MAX_VALUE))
    );
    layoutCabecalho.setVerticalGroup(
      layoutCabecalho.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, layoutCabecalho.createSequentialGroup()
        .add(lblTituloLayout, GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(separadorCabecalho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    );

    add(panelCabecalho, BorderLayout.NORTH);

    panelDadosLayout.setBackground(new Color(255, 255, 255));

    lblCodigoLayout.setFont(new Font("Dialog", 0, 11));
    lblCodigoLayout.setText("Cód. Layout:");

    // The code is generated by camposExtrasInserir on insert and is never typed. The field can
    // neither be edited nor reached with Tab.
    campoCodigo.setEditable(false);
    campoCodigo.setFocusable(false);

    lblNome.setFont(new Font("Dialog", 0, 11));
    lblNome.setText("Nome:");

    // First of twelve titled panels in the Posicionamento tab. Each position panel holds a Pos. X
    // and a Pos. Y field; this one carries CANHOTO_BENEFICIARIO_X and CANHOTO_BENEFICIARIO_Y.
    panelBeneficiarioCanhoto.setBorder(BorderFactory.createTitledBorder(null, "Beneficiário canhoto", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
    panelBeneficiarioCanhoto.setFont(new Font("Dialog", 0, 11));
    panelBeneficiarioCanhoto.setName(""); // NOI18N
    panelBeneficiarioCanhoto.setOpaque(false);

    lblPosXBeneficiarioCanhoto.setFont(new Font("Dialog", 0, 11));
    lblPosXBeneficiarioCanhoto.setText("Pos. X:");

    // An empty decimal format together with integer-only input keeps each position a whole number.
    // The same three settings recur on every numeric field in this form.
    campoBeneficiarioCanhotoX.setDecimalFormat("");
    campoBeneficiarioCanhotoX.setFont(new Font("Dialog", 0, 11));
    campoBeneficiarioCanhotoX.setIntegerOnly(true);
    // Like every editable field here, it carries an upper-case column-style name. campoCodigo and
    // checkUsarCanhoto carry none and are filled by hand in inserirValoresCampos.
    campoBeneficiarioCanhotoX.setName("CANHOTO_BENEFICIARIO_X"); // NOI18N

    lblPosYBeneficiarioCanhoto.setFont(new Font("Dialog", 0, 11));
    lblPosYBeneficiarioCanhoto.setText("Pos. Y:");

    campoBeneficiarioCanhotoY.setDecimalFormat("");
    campoBeneficiarioCanhotoY.setFont(new Font("Dialog", 0, 11));
    campoBeneficiarioCanhotoY.setIntegerOnly(true);
    campoBeneficiarioCanhotoY.setName("CANHOTO_BENEFICIARIO_Y"); // NOI18N

    // Horizontally, each label is followed by its field, and the field stretches from a default
    // width of about 60 pixels to fill the panel. This layout shape is repeated for every position
    // panel.
    GroupLayout layoutBeneficiarioCanhoto = new GroupLayout(panelBeneficiarioCanhoto);
    panelBeneficiarioCanhoto.setLayout(layoutBeneficiarioCanhoto);
    layoutBeneficiarioCanhoto.setHorizontalGroup(
      layoutBeneficiarioCanhoto.createParallelGroup(GroupLayout.LEADING)
      .add(layoutBeneficiarioCanhoto.createSequentialGroup()
        .add(layoutBeneficiarioCanhoto.createParallelGroup(GroupLayout.LEADING)
          .add(layoutBeneficiarioCanhoto.createSequentialGroup()
            .add(lblPosXBeneficiarioCanhoto)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoBeneficiarioCanhotoX, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE))
          .add(layoutBeneficiarioCanhoto.createSequentialGroup()
            .add(lblPosYBeneficiarioCanhoto)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoBeneficiarioCanhotoY, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)))
        .addContainerGap())
    );
    // X row above Y row, each field fixed at 21 pixels high. The bottom gap starts at 18 and can
    // grow, so this panel can stretch to match the other panels in the bottom row of the grid.
    layoutBeneficiarioCanhoto.setVerticalGroup(
      layoutBeneficiarioCanhoto.createParallelGroup(GroupLayout.LEADING)
      .add(layoutBeneficiarioCanhoto.createSequentialGroup()
        .add(layoutBeneficiarioCanhoto.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosXBeneficiarioCanhoto)
          .add(campoBeneficiarioCanhotoX, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutBeneficiarioCanhoto.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosYBeneficiarioCanhoto)
          .add(campoBeneficiarioCanhotoY, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(18, Short.MAX_VALUE))
    );

    // Position panel for DIA_X and DIA_Y. It sits in the middle row at its preferred height, so it
    // has no growable bottom gap.
    panelDia.setBorder(BorderFactory.createTitledBorder(null, "Dia", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
    panelDia.setFont(new Font("Dialog", 0, 11));
    panelDia.setName(""); // NOI18N
    panelDia.setOpaque(false);

    lblPosXDia.setFont(new Font("Dialog", 0, 11));
    lblPosXDia.setText("Pos. X:");

    campoDiaX.setDecimalFormat("");
    campoDiaX.setFont(new Font("Dialog", 0, 11));
    campoDiaX.setIntegerOnly(true);
    campoDiaX.setName("DIA_X"); // NOI18N

    lblPosYDia.setFont(new Font("Dialog", 0, 11));
    lblPosYDia.setText("Pos. Y:");

    campoDiaY.setDecimalFormat("");
    campoDiaY.setFont(new Font("Dialog", 0, 11));
    campoDiaY.setIntegerOnly(true);
    campoDiaY.setName("DIA_Y"); // NOI18N

    GroupLayout layoutDia = new GroupLayout(panelDia);
    panelDia.setLayout(layoutDia);
    layoutDia.setHorizontalGroup(
      layoutDia.createParallelGroup(GroupLayout.LEADING)
      .add(layoutDia.createSequentialGroup()
        .add(layoutDia.createParallelGroup(GroupLayout.LEADING)
          .add(layoutDia.createSequentialGroup()
            .add(lblPosXDia)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoDiaX, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE))
          .add(layoutDia.createSequentialGroup()
            .add(lblPosYDia)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoDiaY, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)))
        .addContainerGap())
    );
    layoutDia.setVerticalGroup(
      layoutDia.createParallelGroup(GroupLayout.LEADING)
      .add(layoutDia.createSequentialGroup()
        .add(layoutDia.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosXDia)
          .add(campoDiaX, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutDia.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosYDia)
          .add(campoDiaY, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
    );

    // Position panel for VALOR_X and VALOR_Y, in the top row of the grid.
    panelValor.setBorder(BorderFactory.createTitledBorder(null, "Valor", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
    panelValor.setOpaque(false);

    lblPosXValor.setFont(new Font("Dialog", 0, 11));
    lblPosXValor.setText("Pos. X:");

    campoValorX.setDecimalFormat("");
    campoValorX.setFont(new Font("Dialog", 0, 11));
    campoValorX.setIntegerOnly(true);
    campoValorX.setName("VALOR_X"); // NOI18N

    lblPosYValor.setFont(new Font("Dialog", 0, 11));
    lblPosYValor.setText("Pos. Y:");

    campoValorY.setDecimalFormat("");
    campoValorY.setFont(new Font("Dialog", 0, 11));
    campoValorY.setIntegerOnly(true);
    campoValorY.setName("VALOR_Y"); // NOI18N

    GroupLayout layoutValor = new GroupLayout(panelValor);
    panelValor.setLayout(layoutValor);
    layoutValor.setHorizontalGroup(
      layoutValor.createParallelGroup(GroupLayout.LEADING)
      .add(layoutValor.createSequentialGroup()
        .add(layoutValor.createParallelGroup(GroupLayout.LEADING)
          .add(layoutValor.createSequentialGroup()
            .add(lblPosXValor)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoValorX, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE))
          .add(layoutValor.createSequentialGroup()
            .add(lblPosYValor)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoValorY, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)))
        .addContainerGap())
    );
    layoutValor.setVerticalGroup(
      layoutValor.createParallelGroup(GroupLayout.LEADING)
      .add(layoutValor.createSequentialGroup()
        .add(layoutValor.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosXValor)
          .add(campoValorX, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutValor.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosYValor)
          .add(campoValorY, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
    );

    // Position panel for CANHOTO_VALOR_X and CANHOTO_VALOR_Y. It is in the bottom row, so its
    // layout ends with the same growable 18-pixel gap.
    panelValorCanhoto.setBorder(BorderFactory.createTitledBorder(null, "Valor canhoto", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
    panelValorCanhoto.setFont(new Font("Dialog", 0, 11));
    panelValorCanhoto.setName(""); // NOI18N
    panelValorCanhoto.setOpaque(false);

    lblPosXValorCanhoto.setFont(new Font("Dialog", 0, 11));
    lblPosXValorCanhoto.setText("Pos. X:");

    campoValorCanhotoX.setDecimalFormat("");
    campoValorCanhotoX.setFont(new Font("Dialog", 0, 11));
    campoValorCanhotoX.setIntegerOnly(true);
    campoValorCanhotoX.setName("CANHOTO_VALOR_X"); // NOI18N

    lblPosYValorCanhoto.setFont(new Font("Dialog", 0, 11));
    lblPosYValorCanhoto.setText("Pos. Y:");

    campoValorCanhotoY.setDecimalFormat("");
    campoValorCanhotoY.setFont(new Font("Dialog", 0, 11));
    campoValorCanhotoY.setIntegerOnly(true);
    campoValorCanhotoY.setName("CANHOTO_VALOR_Y"); // NOI18N

    GroupLayout layoutValorCanhoto = new GroupLayout(panelValorCanhoto);
    panelValorCanhoto.setLayout(layoutValorCanhoto);
    layoutValorCanhoto.setHorizontalGroup(
      layoutValorCanhoto.createParallelGroup(GroupLayout.LEADING)
      .add(layoutValorCanhoto.createSequentialGroup()
        .add(layoutValorCanhoto.createParallelGroup(GroupLayout.LEADING)
          .add(layoutValorCanhoto.createSequentialGroup()
            .add(lblPosXValorCanhoto)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoValorCanhotoX, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE))
          .add(layoutValorCanhoto.createSequentialGroup()
            .add(lblPosYValorCanhoto)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoValorCanhotoY, GroupLayout.DEFAULT_SIZE, 61, Short.MAX_VALUE)))
        .addContainerGap())
    );
    layoutValorCanhoto.setVerticalGroup(
      layoutValorCanhoto.createParallelGroup(GroupLayout.LEADING)
      .add(layoutValorCanhoto.createSequentialGroup()
        .add(layoutValorCanhoto.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosXValorCanhoto)
          .add(campoValorCanhotoX, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutValorCanhoto.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosYValorCanhoto)
          .add(campoValorCanhotoY, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(18, Short.MAX_VALUE))
    );

    // Position panel for MES_X and MES_Y, in the middle row.
    panelMes.setBorder(BorderFactory.createTitledBorder(null, "Mês", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
    panelMes.setFont(new Font("Dialog", 0, 11));
    panelMes.setName(""); // NOI18N
    panelMes.setOpaque(false);

    lblPosXMes.setFont(new Font("Dialog", 0, 11));
    lblPosXMes.setText("Pos. X:");

    campoMesX.setDecimalFormat("");
    campoMesX.setFont(new Font("Dialog", 0, 11));
    campoMesX.setIntegerOnly(true);
    campoMesX.setName("MES_X"); // NOI18N

    lblPosYMes.setFont(new Font("Dialog", 0, 11));
    lblPosYMes.setText("Pos. Y:");

    campoMesY.setDecimalFormat("");
    campoMesY.setFont(new Font("Dialog", 0, 11));
    campoMesY.setIntegerOnly(true);
    campoMesY.setName("MES_Y"); // NOI18N

    GroupLayout layoutMes = new GroupLayout(panelMes);
    panelMes.setLayout(layoutMes);
    layoutMes.setHorizontalGroup(
      layoutMes.createParallelGroup(GroupLayout.LEADING)
      .add(layoutMes.createSequentialGroup()
        .add(layoutMes.createParallelGroup(GroupLayout.LEADING)
          .add(layoutMes.createSequentialGroup()
            .add(lblPosXMes)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoMesX, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE))
          .add(layoutMes.createSequentialGroup()
            .add(lblPosYMes)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoMesY, GroupLayout.DEFAULT_SIZE, 61, Short.MAX_VALUE)))
        .addContainerGap())
    );
    layoutMes.setVerticalGroup(
      layoutMes.createParallelGroup(GroupLayout.LEADING)
      .add(layoutMes.createSequentialGroup()
        .add(layoutMes.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosXMes)
          .add(campoMesX, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutMes.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosYMes)
          .add(campoMesY, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
    );

    // Position panel for VALOR_EXTENSO1_X and VALOR_EXTENSO1_Y, in the top row next to the Valor
    // panel.
    panelValorExtenso1.setBorder(BorderFactory.createTitledBorder(null, "Valor extenso 1", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
    panelValorExtenso1.setOpaque(false);

    lblPosXValorExtenso1.setFont(new Font("Dialog", 0, 11));
    lblPosXValorExtenso1.setText("Pos. X:");

    campoValorExtenso1X.setDecimalFormat("");
    campoValorExtenso1X.setFont(new Font("Dialog", 0, 11));
    campoValorExtenso1X.setIntegerOnly(true);
    campoValorExtenso1X.setName("VALOR_EXTENSO1_X"); // NOI18N

    lblPosYValorExtenso1.setFont(new Font("Dialog", 0, 11));
    lblPosYValorExtenso1.setText("Pos. Y:");

    campoValorExtenso1Y.setDecimalFormat("");
    campoValorExtenso1Y.setFont(new Font("Dialog", 0, 11));
    campoValorExtenso1Y.setIntegerOnly(true);
    campoValorExtenso1Y.setName("VALOR_EXTENSO1_Y"); // NOI18N

    GroupLayout layoutValorExtenso1 = new GroupLayout(panelValorExtenso1);
    panelValorExtenso1.setLayout(layoutValorExtenso1);
    layoutValorExtenso1.setHorizontalGroup(
      layoutValorExtenso1.createParallelGroup(GroupLayout.LEADING)
      .add(layoutValorExtenso1.createSequentialGroup()
        .add(layoutValorExtenso1.createParallelGroup(GroupLayout.LEADING)
          .add(layoutValorExtenso1.createSequentialGroup()
            .add(lblPosXValorExtenso1)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoValorExtenso1X, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE))
          .add(layoutValorExtenso1.createSequentialGroup()
            .add(lblPosYValorExtenso1)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoValorExtenso1Y, GroupLayout.DEFAULT_SIZE, 61, Short.MAX_VALUE)))
        .addContainerGap())
    );
    layoutValorExtenso1.setVerticalGroup(
      layoutValorExtenso1.createParallelGroup(GroupLayout.LEADING)
      .add(layoutValorExtenso1.createSequentialGroup()
        .add(layoutValorExtenso1.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosXValorExtenso1)
          .add(campoValorExtenso1X, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutValorExtenso1.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosYValorExtenso1)
          .add(campoValorExtenso1Y, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
    );

    // Position panel for CIDADE_X and CIDADE_Y. It is in the bottom row, with a growable bottom
    // gap.
    panelCidade.setBorder(BorderFactory.createTitledBorder(null, "Cidade", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
    panelCidade.setFont(new Font("Dialog", 0, 11)); // NOI18N
    panelCidade.setOpaque(false);

    lblPosXCidade.setFont(new Font("Dialog", 0, 11));
    lblPosXCidade.setText("Pos. X:");

    campoCidadeX.setDecimalFormat("");
    campoCidadeX.setFont(new Font("Dialog", 0, 11));
    campoCidadeX.setIntegerOnly(true);
    campoCidadeX.setName("CIDADE_X"); // NOI18N

    lblPosYCidade.setFont(new Font("Dialog", 0, 11));
    lblPosYCidade.setText("Pos. Y:");

    campoCidadeY.setDecimalFormat("");
    campoCidadeY.setFont(new Font("Dialog", 0, 11));
    campoCidadeY.setIntegerOnly(true);
    campoCidadeY.setName("CIDADE_Y"); // NOI18N

    GroupLayout layoutCidade = new GroupLayout(panelCidade);
    panelCidade.setLayout(layoutCidade);
    layoutCidade.setHorizontalGroup(
      layoutCidade.createParallelGroup(GroupLayout.LEADING)
      .add(layoutCidade.createSequentialGroup()
        .add(layoutCidade.createParallelGroup(GroupLayout.LEADING)
          .add(layoutCidade.createSequentialGroup()
            .add(lblPosXCidade)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoCidadeX, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE))
          .add(layoutCidade.createSequentialGroup()
            .add(lblPosYCidade)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoCidadeY, GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE)))
        .addContainerGap())
    );
    layoutCidade.setVerticalGroup(
      layoutCidade.createParallelGroup(GroupLayout.LEADING)
      .add(layoutCidade.createSequentialGroup()
        .add(layoutCidade.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosXCidade)
          .add(campoCidadeX, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutCidade.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosYCidade)
          .add(campoCidadeY, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(18, Short.MAX_VALUE))
    );

    // Position panel for ANO_X and ANO_Y, in the middle row.
    panelAno.setBorder(BorderFactory.createTitledBorder(null, "Ano", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
    panelAno.setFont(new Font("Dialog", 0, 11));
    panelAno.setName(""); // NOI18N
    panelAno.setOpaque(false);

    lblPosXAno.setFont(new Font("Dialog", 0, 11));
    lblPosXAno.setText("Pos. X:");

    campoAnoX.setDecimalFormat("");
    campoAnoX.setFont(new Font("Dialog", 0, 11));
    campoAnoX.setIntegerOnly(true);
    campoAnoX.setName("ANO_X"); // NOI18N

    lblPosYAno.setFont(new Font("Dialog", 0, 11));
    lblPosYAno.setText("Pos. Y:");

    campoAnoY.setDecimalFormat("");
    campoAnoY.setFont(new Font("Dialog", 0, 11));
    campoAnoY.setIntegerOnly(true);
    campoAnoY.setName("ANO_Y"); // NOI18N

    GroupLayout layoutAno = new GroupLayout(panelAno);
    panelAno.setLayout(layoutAno);
    layoutAno.setHorizontalGroup(
      layoutAno.createParallelGroup(GroupLayout.LEADING)
      .add(layoutAno.createSequentialGroup()
        .add(layoutAno.createParallelGroup(GroupLayout.LEADING)
          .add(layoutAno.createSequentialGroup()
            .add(lblPosXAno)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoAnoX, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE))
          .add(layoutAno.createSequentialGroup()
            .add(lblPosYAno)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoAnoY, GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE)))
        .addContainerGap())
    );
    layoutAno.setVerticalGroup(
      layoutAno.createParallelGroup(GroupLayout.LEADING)
      .add(layoutAno.createSequentialGroup()
        .add(layoutAno.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosXAno)
          .add(campoAnoX, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutAno.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosYAno)
          .add(campoAnoY, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
    );

    // Position panel for VALOR_EXTENSO2_X and VALOR_EXTENSO2_Y, in the top row.
    panelValorExtenso2.setBorder(BorderFactory.createTitledBorder(null, "Valor extenso 2", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
    panelValorExtenso2.setOpaque(false);

    lblPosXValorExtenso2.setFont(new Font("Dialog", 0, 11));
    lblPosXValorExtenso2.setText("Pos. X:");

    campoValorExtenso2X.setDecimalFormat("");
    campoValorExtenso2X.setFont(new Font("Dialog", 0, 11));
    campoValorExtenso2X.setIntegerOnly(true);
    campoValorExtenso2X.setName("VALOR_EXTENSO2_X"); // NOI18N

    lblPosYValorExtenso2.setFont(new Font("Dialog", 0, 11));
    lblPosYValorExtenso2.setText("Pos. Y:");

    campoValorExtenso2Y.setDecimalFormat("");
    campoValorExtenso2Y.setFont(new Font("Dialog", 0, 11));
    campoValorExtenso2Y.setIntegerOnly(true);
    campoValorExtenso2Y.setName("VALOR_EXTENSO2_Y"); // NOI18N

    GroupLayout layoutValorExtenso2 = new GroupLayout(panelValorExtenso2);
    panelValorExtenso2.setLayout(layoutValorExtenso2);
    layoutValorExtenso2.setHorizontalGroup(
      layoutValorExtenso2.createParallelGroup(GroupLayout.LEADING)
      .add(layoutValorExtenso2.createSequentialGroup()
        .add(layoutValorExtenso2.createParallelGroup(GroupLayout.LEADING)
          .add(layoutValorExtenso2.createSequentialGroup()
            .add(lblPosXValorExtenso2)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoValorExtenso2X, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE))
          .add(layoutValorExtenso2.createSequentialGroup()
            .add(lblPosYValorExtenso2)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoValorExtenso2Y, GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE)))
        .addContainerGap())
    );
    layoutValorExtenso2.setVerticalGroup(
      layoutValorExtenso2.createParallelGroup(GroupLayout.LEADING)
      .add(layoutValorExtenso2.createSequentialGroup()
        .add(layoutValorExtenso2.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosXValorExtenso2)
          .add(campoValorExtenso2X, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutValorExtenso2.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosYValorExtenso2)
          .add(campoValorExtenso2Y, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
    );

    // Position panel for BENEFICIARIO_X and BENEFICIARIO_Y, at the right end of the top row.
    panelBeneficiario.setBorder(BorderFactory.createTitledBorder(null, "Beneficiário", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
    panelBeneficiario.setFont(new Font("Dialog", 0, 11)); // NOI18N
    panelBeneficiario.setOpaque(false);

    lblPosXBeneficiario.setFont(new Font("Dialog", 0, 11));
    lblPosXBeneficiario.setText("Pos. X:");

    campoBeneficiarioX.setDecimalFormat("");
    campoBeneficiarioX.setFont(new Font("Dialog", 0, 11));
    campoBeneficiarioX.setIntegerOnly(true);
    campoBeneficiarioX.setName("BENEFICIARIO_X"); // NOI18N

    lblPosYBeneficiario.setFont(new Font("Dialog", 0, 11));
    lblPosYBeneficiario.setText("Pos. Y:");

    campoBeneficiarioY.setDecimalFormat("");
    campoBeneficiarioY.setFont(new Font("Dialog", 0, 11));
    campoBeneficiarioY.setIntegerOnly(true);
    campoBeneficiarioY.setName("BENEFICIARIO_Y"); // NOI18N

    GroupLayout layoutBeneficiario = new GroupLayout(panelBeneficiario);
    panelBeneficiario.setLayout(layoutBeneficiario);
    layoutBeneficiario.setHorizontalGroup(
      layoutBeneficiario.createParallelGroup(GroupLayout.LEADING)
      .add(layoutBeneficiario.createSequentialGroup()
        .add(layoutBeneficiario.createParallelGroup(GroupLayout.LEADING)
          .add(layoutBeneficiario.createSequentialGroup()
            .add(lblPosXBeneficiario)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoBeneficiarioX, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE))
          .add(layoutBeneficiario.createSequentialGroup()
            .add(lblPosYBeneficiario)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoBeneficiarioY, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)))
        .addContainerGap())
    );
    layoutBeneficiario.setVerticalGroup(
      layoutBeneficiario.createParallelGroup(GroupLayout.LEADING)
      .add(layoutBeneficiario.createSequentialGroup()
        .add(layoutBeneficiario.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosXBeneficiario)
          .add(campoBeneficiarioX, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutBeneficiario.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosYBeneficiario)
          .add(campoBeneficiarioY, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
    );

    // The only panel in this tab that is not an X/Y pair. It holds the integer CHEQUE_ALTURA field
    // and the Usar canhoto checkbox.
    panelOutros.setBorder(BorderFactory.createTitledBorder(null, "Outros", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
    panelOutros.setFont(new Font("Dialog", 0, 11));
    panelOutros.setName(""); // NOI18N
    panelOutros.setOpaque(false);

    lblAlturaCheque.setFont(new Font("Dialog", 0, 11));
    lblAlturaCheque.setText("Altura do cheque:");

    campoAlturaCheque.setDecimalFormat("");
    campoAlturaCheque.setFont(new Font("Dialog", 0, 11));
    campoAlturaCheque.setIntegerOnly(true);
    campoAlturaCheque.setName("CHEQUE_ALTURA"); // NOI18N

    // The checkbox has no column-style name. Its state is read from USAR_CANHOTO in
    // inserirValoresCampos and written as "S" or "N" by camposExtrasSalvar.
    checkUsarCanhoto.setFont(new Font("Dialog", 0, 11));
    checkUsarCanhoto.setText("Usar canhoto");
    checkUsarCanhoto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    checkUsarCanhoto.setMargin(new Insets(0, 0, 0, 0));
    checkUsarCanhoto.setOpaque(false);
    checkUsarCanhoto.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        onUsarCanhotoChanged(evt);
      }
    });

    GroupLayout layoutOutros = new GroupLayout(panelOutros);
    panelOutros.setLayout(layoutOutros);
    layoutOutros.setHorizontalGroup(
      layoutOutros.createParallelGroup(GroupLayout.LEADING)
      .add(layoutOutros.createSequentialGroup()
        .add(layoutOutros.createParallelGroup(GroupLayout.LEADING)
          .add(lblAlturaCheque)
          .add(campoAlturaCheque, GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE)
          .add(checkUsarCanhoto))
        .addContainerGap())
    );
    // A fixed 3-pixel gap joins the label to its field. The growable gap that follows pushes the
    // checkbox to the bottom of the panel when the row is taller than needed.
    layoutOutros.setVerticalGroup(
      layoutOutros.createParallelGroup(GroupLayout.LEADING)
      .add(layoutOutros.createSequentialGroup()
        .add(lblAlturaCheque)
        .add(3, 3, 3)
        .add(campoAlturaCheque, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .add(checkUsarCanhoto)
        .addContainerGap())
    );

    // Position panel for CANHOTO_DATA_X and CANHOTO_DATA_Y, in the middle row under Beneficiário.
    panelDataCanhoto.setBorder(BorderFactory.createTitledBorder(null, "Data canhoto", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
    panelDataCanhoto.setFont(new Font("Dialog", 0, 11));
    panelDataCanhoto.setName(""); // NOI18N
    panelDataCanhoto.setOpaque(false);

    lblPosXDataCanhoto.setFont(new Font("Dialog", 0, 11));
    lblPosXDataCanhoto.setText("Pos. X:");

    campoDataCanhotoX.setDecimalFormat("");
    campoDataCanhotoX.setFont(new Font("Dialog", 0, 11));
    campoDataCanhotoX.setIntegerOnly(true);
    campoDataCanhotoX.setName("CANHOTO_DATA_X"); // NOI18N

    lblPosYDataCanhoto.setFont(new Font("Dialog", 0, 11));
    lblPosYDataCanhoto.setText("Pos. Y:");

    campoDataCanhotoY.setDecimalFormat("");
    campoDataCanhotoY.setFont(new Font("Dialog", 0, 11));
    campoDataCanhotoY.setIntegerOnly(true);
    campoDataCanhotoY.setName("CANHOTO_DATA_Y"); // NOI18N

    GroupLayout layoutDataCanhoto = new GroupLayout(panelDataCanhoto);
    panelDataCanhoto.setLayout(layoutDataCanhoto);
    layoutDataCanhoto.setHorizontalGroup(
      layoutDataCanhoto.createParallelGroup(GroupLayout.LEADING)
      .add(layoutDataCanhoto.createSequentialGroup()
        .add(layoutDataCanhoto.createParallelGroup(GroupLayout.LEADING)
          .add(layoutDataCanhoto.createSequentialGroup()
            .add(lblPosXDataCanhoto)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoDataCanhotoX, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE))
          .add(layoutDataCanhoto.createSequentialGroup()
            .add(lblPosYDataCanhoto)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoDataCanhotoY, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)))
        .addContainerGap())
    );
    layoutDataCanhoto.setVerticalGroup(
      layoutDataCanhoto.createParallelGroup(GroupLayout.LEADING)
      .add(layoutDataCanhoto.createSequentialGroup()
        .add(layoutDataCanhoto.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosXDataCanhoto)
          .add(campoDataCanhotoX, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutDataCanhoto.createParallelGroup(GroupLayout.BASELINE)
          .add(lblPosYDataCanhoto)
          .add(campoDataCanhotoY, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
    );

    // Places the twelve panels in four columns. Horizontally, each column lists one panel from
    // each row; the top-row panel keeps its preferred width, while the other two stretch to the
    // column width.
    GroupLayout layoutPosicionamento = new GroupLayout(panelPosicionamento);
    panelPosicionamento.setLayout(layoutPosicionamento);
    layoutPosicionamento.setHorizontalGroup(
      layoutPosicionamento.createParallelGroup(GroupLayout.LEADING)
      .add(layoutPosicionamento.createSequentialGroup()
        .addContainerGap()
        .add(layoutPosicionamento.createParallelGroup(GroupLayout.LEADING)
          .add(panelBeneficiarioCanhoto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(panelDia, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(panelValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutPosicionamento.createParallelGroup(GroupLayout.LEADING)
          .add(panelValorCanhoto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(panelMes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(panelValorExtenso1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutPosicionamento.createParallelGroup(GroupLayout.LEADING)
          .add(panelCidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(panelAno, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(panelValorExtenso2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutPosicionamento.createParallelGroup(GroupLayout.LEADING)
          .add(panelOutros, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(panelDataCanhoto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(panelBeneficiario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addContainerGap())
    );
    // Three rows top to bottom: Valor, Valor extenso 1, Valor extenso 2 and Beneficiário; then
    // Dia, Mês, Ano and Data canhoto; then Beneficiário canhoto, Valor canhoto, Outros and Cidade.
    // The bottom row's group is not resizable, so its four panels share one height: the tallest
    // preferred height, at least the 91 given to panelOutros.
    layoutPosicionamento.setVerticalGroup(
      layoutPosicionamento.createParallelGroup(GroupLayout.LEADING)
      .add(layoutPosicionamento.createSequentialGroup()
        .addContainerGap()
        .add(layoutPosicionamento.createParallelGroup(GroupLayout.LEADING)
          .add(panelValorExtenso2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(panelValorExtenso1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(panelValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(panelBeneficiario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutPosicionamento.createParallelGroup(GroupLayout.LEADING)
          .add(panelDia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(panelMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(panelAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(panelDataCanhoto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutPosicionamento.createParallelGroup(GroupLayout.LEADING, false)
          .add(panelBeneficiarioCanhoto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(panelValorCanhoto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(panelOutros, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
          .add(panelCidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap(14, Short.MAX_VALUE))
    );

    // First tab. panelPosicionamento is also one of the three roots used for loading, validating
    // and saving.
    abasLayout.addTab("Posicionamento", panelPosicionamento);

    // The Folha tab holds four integer fields, one above the other: LARGURA_FOLHA, ALTURA_FOLHA,
    // MARGEM_ESQUERDA and MARGEM_SUPERIOR.
    lblLarguraFolha.setFont(new Font("Dialog", 0, 11));
    lblLarguraFolha.setText("Largura da folha:");

    campoLarguraFolha.setDecimalFormat("");
    campoLarguraFolha.setFont(new Font("Dialog", 0, 11));
    campoLarguraFolha.setIntegerOnly(true);
    campoLarguraFolha.setName("LARGURA_FOLHA"); // NOI18N

    lblAlturaFolha.setFont(new Font("Dialog", 0, 11));
    lblAlturaFolha.setText("Altura da folha:");

    campoAlturaFolha.setDecimalFormat("");
    campoAlturaFolha.setFont(new Font("Dialog", 0, 11));
    campoAlturaFolha.setIntegerOnly(true);
    campoAlturaFolha.setName("ALTURA_FOLHA"); // NOI18N

    lblMargemEsquerda.setFont(new Font("Dialog", 0, 11));
    lblMargemEsquerda.setText("Margem esquerda:");

    campoMargemEsquerda.setDecimalFormat("");
    campoMargemEsquerda.setFont(new Font("Dialog", 0, 11));
    campoMargemEsquerda.setIntegerOnly(true);
    campoMargemEsquerda.setName("MARGEM_ESQUERDA"); // NOI18N

    campoMargemSuperior.setDecimalFormat("");
    campoMargemSuperior.setFont(new Font("Dialog", 0, 11));
    campoMargemSuperior.setIntegerOnly(true);
    campoMargemSuperior.setName("MARGEM_SUPERIOR"); // NOI18N

    lblMargemSuperior.setFont(new Font("Dialog", 0, 11));
    lblMargemSuperior.setText("Margem superior:");

    // One left-aligned column with each field fixed at 129 pixels wide. A growable right gap of
    // 407 keeps the column from stretching across the tab.
    GroupLayout layoutFolha = new GroupLayout(panelFolha);
    panelFolha.setLayout(layoutFolha);
    layoutFolha.setHorizontalGroup(
      layoutFolha.createParallelGroup(GroupLayout.LEADING)
      .add(layoutFolha.createSequentialGroup()
        .addContainerGap()
        .add(layoutFolha.createParallelGroup(GroupLayout.LEADING)
          .add(campoLarguraFolha, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
          .add(lblLarguraFolha)
          .add(campoAlturaFolha, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
          .add(lblAlturaFolha)
          .add(lblMargemEsquerda)
          .add(campoMargemEsquerda, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
          .add(lblMargemSuperior)
          .add(campoMargemSuperior, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(407, Short.MAX_VALUE))
    );
    layoutFolha.setVerticalGroup(
      layoutFolha.createParallelGroup(GroupLayout.LEADING)
      .add(layoutFolha.createSequentialGroup()
        .addContainerGap()
        .add(lblLarguraFolha)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(campoLarguraFolha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(lblAlturaFolha)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(campoAlturaFolha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(lblMargemEsquerda)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(campoMargemEsquerda, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(lblMargemSuperior)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(campoMargemSuperior, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(77, Short.MAX_VALUE))
    );

    // Second tab; panelFolha is the first panel that aposAlterar writes.
    abasLayout.addTab("Folha", panelFolha);

    // The name is the only free-text field. salvar refuses to save when it is empty.
    campoNome.setFont(new Font("Dialog", 0, 11));
    campoNome.setName("NOME"); // NOI18N

    lblBanco.setFont(new Font("Dialog", 0, 11));
    lblBanco.setText("Banco:");

    // The combo holds CampoValor items loaded by carregarBancos. salvar treats index -1 as no bank
    // chosen.
    comboBanco.setFont(new Font("Dialog", 0, 11));
    comboBanco.setName("ID_BANCO"); // NOI18N

    // Code and name sit side by side under their labels, then the bank label and combo, then the
    // tab pane. The tab pane takes the remaining height, starting from 303.
    GroupLayout layoutDados = new GroupLayout(panelDadosLayout);
    panelDadosLayout.setLayout(layoutDados);
    layoutDados.setHorizontalGroup(
      layoutDados.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, layoutDados.createSequentialGroup()
        .addContainerGap()
        .add(layoutDados.createParallelGroup(GroupLayout.TRAILING)
          .add(GroupLayout.LEADING, abasLayout, GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
          .add(GroupLayout.LEADING, comboBanco, 0, 553, Short.MAX_VALUE)
          .add(GroupLayout.LEADING, layoutDados.createSequentialGroup()
            .add(layoutDados.createParallelGroup(GroupLayout.LEADING)
              .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
              .add(lblCodigoLayout))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layoutDados.createParallelGroup(GroupLayout.LEADING)
              .add(lblNome)
              .add(campoNome, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)))
          .add(GroupLayout.LEADING, lblBanco))
        .addContainerGap())
    );
    layoutDados.setVerticalGroup(
      layoutDados.createParallelGroup(GroupLayout.LEADING)
      .add(layoutDados.createSequentialGroup()
        .addContainerGap()
        .add(layoutDados.createParallelGroup(GroupLayout.BASELINE)
          .add(lblCodigoLayout)
          .add(lblNome))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutDados.createParallelGroup(GroupLayout.BASELINE)
          .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .add(campoNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(lblBanco)
        .add(5, 5, 5)
        .add(comboBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(abasLayout, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
        .addContainerGap())
    );

    // panelDadosLayout contains the tab pane, so the other two root panels are nested inside it.
    add(panelDadosLayout, BorderLayout.CENTER);

    panelRodape.setBackground(new Color(255, 255, 255));

    separadorRodape.setBackground(new Color(238, 238, 238));

    // The three buttons share one style. Their Alt mnemonics are O, F and C. The function keys
    // named in their tooltips match eventoF3, eventoF6 and eventoF5 below.
    botaoSalvarFechar.setBackground(new Color(204, 204, 204));
    botaoSalvarFechar.setFont(new Font("Dialog", 0, 12));
    botaoSalvarFechar.setMnemonic('F');
    botaoSalvarFechar.setText("Salvar & Fechar");
    botaoSalvarFechar.setToolTipText("Salvar & Fechar - F6");
    // Saves and closes only when the save succeeds; otherwise the form stays open showing the
    // error.
    botaoSalvarFechar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        salvarEFechar(evt);
      }
    });

    botaoCancelar.setBackground(new Color(204, 204, 204));
    botaoCancelar.setFont(new Font("Dialog", 0, 12));
    botaoCancelar.setMnemonic('C');
    botaoCancelar.setText("Cancelar");
    botaoCancelar.setToolTipText("Cancelar - F5");
    // Closes without saving, through fechar, so any registered callback still runs.
    botaoCancelar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        cancelar(evt);
      }
    });

    botaoSalvarNovo.setBackground(new Color(204, 204, 204));
    botaoSalvarNovo.setFont(new Font("Dialog", 0, 12));
    botaoSalvarNovo.setMnemonic('O');
    botaoSalvarNovo.setText("Salvar & Novo");
    botaoSalvarNovo.setToolTipText("Salvar & Novo - F3");
    // Saves and then empties the form for the next layout, leaving it open.
    botaoSalvarNovo.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        salvarENovo(evt);
      }
    });

    // The preview link starts disabled.
    linkPreVisualizar.setBackground(new Color(255, 255, 255));
    // Both icons are loaded from the classpath under /img. If either is missing, getResource
    // returns null and the ImageIcon constructor throws, so the form cannot be built.
    linkPreVisualizar.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
    linkPreVisualizar.setText("Pré-visualizar cheque");
    linkPreVisualizar.setVerticalAlignment(SwingConstants.BOTTOM);
    linkPreVisualizar.setEnabled(false);
    linkPreVisualizar.setFont(new Font("Dialog", 0, 11));
    linkPreVisualizar.setName("FICHA_RECEITA"); // NOI18N
    linkPreVisualizar.setOpaque(false);
    linkPreVisualizar.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        onPreVisualizarClick(evt);
      }
    });

    linkAjuda.setBackground(new Color(255, 255, 255));
    linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
    linkAjuda.setText("Ajuda");
    linkAjuda.setFont(new Font("Dialog", 0, 11)); // NOI18N
    linkAjuda.setName(""); // NOI18N
    linkAjuda.setOpaque(false);
    linkAjuda.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        abrirAjuda(evt);
      }
    });

    GroupLayout layoutRodape = new GroupLayout(panelRodape);
    panelRodape.setLayout(layoutRodape);
    // The three buttons sit on the left. A gap that grows from 37 pushes both links to the right
    // edge, and the separator spans the full width above them.
    layoutRodape.setHorizontalGroup(
      layoutRodape.createParallelGroup(GroupLayout.LEADING)
      .add(separadorRodape, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
      .add(layoutRodape.createSequentialGroup()
        .addContainerGap()
        .add(botaoSalvarNovo)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(botaoSalvarFechar)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED, 37, Short.MAX_VALUE)
        .add(linkPreVisualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
    );
    // A fixed 2-pixel separator sits above one baseline-aligned row of buttons and links.
    layoutRodape.setVerticalGroup(
      layoutRodape.createParallelGroup(GroupLayout.LEADING)
      .add(layoutRodape.createSequentialGroup()
        .add(separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutRodape.createParallelGroup(GroupLayout.BASELINE)
          .add(botaoSalvarNovo)
          .add(botaoSalvarFechar)
          .add(botaoCancelar)
          .add(linkPreVisualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(-1, Short.MAX_VALUE))
    );

    add(panelRodape, BorderLayout.SOUTH);
  }

  private void onPreVisualizarClick(MouseEvent evt) {
  }

  private void onUsarCanhotoChanged(ActionEvent evt) {
  }

  /**
   * Sends focus from the form to the name field, keeping keyboard entry on the first field a user
   * fills in.
   */
  private void onFocusGained(FocusEvent evt) {
    this.campoNome.requestFocus();
  }

  /**
   * aplicar is inherited and reports whether the save succeeded. On success the form is cleared
   * for another record. On failure, an error dialog appears only when the base class has recorded
   * a message; otherwise nothing more is shown.
   */
  private void salvarENovo(ActionEvent evt) {
    if (aplicar()) {
      limparFormulario();
    } else {
      if (getUltimaMsgErro() != null) {
        Util.erro("Falha ao salvar.", getUltimaMsgErro());
      }
    }
  }

  /**
   * Discards unsaved input and closes through fechar.
   */
  private void cancelar(ActionEvent evt) {
    fechar();
  }

  /**
   * Same success test as salvarENovo, but on success it closes. The form still holds the saved
   * values when the callback runs.
   */
  private void salvarEFechar(ActionEvent evt) {
    if (aplicar()) {
      fechar();
    } else {
      if (getUltimaMsgErro() != null) {
        Util.erro("Falha ao salvar.", getUltimaMsgErro());
      }
    }
  }

  /**
   * Opens the help page for this form through Util.abrirURL; nothing else in the form changes.
   */
  private void abrirAjuda(MouseEvent evt) {
    Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Layouts de Cheque");
  }

  /**
   * Inserts start from the same root as updates, so the base class builds its main statement with
   * panelDadosLayout as root in both cases.
   */
  protected void antesInserir() {
    antesAlterar();
  }

  /**
   * Builds the key of the row just inserted. For example, a generated idLayout of 42 gives {"42",
   * quoted idOrgao}. The key is set in the base class before aposAlterar runs, because that method
   * asks the base for update statements for this record. The field is replaced too, so a later
   * inserirValoresCampos reads this row.
   */
  @Override
  protected void aposInserir() {
    chaveValores = new String[]{idLayout + "", Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)};
    setChaveValor(chaveValores);
    aposAlterar();
  }

  /**
   * Points the base class at panelDadosLayout before an update. antesInserir reuses this so both
   * paths start from that panel.
   */
  protected void antesAlterar() {
    setRoot(panelDadosLayout);
  }

  /**
   * Writes the two tab panels with their own statements: panelFolha first, then
   * panelPosicionamento. Each time it switches the root and takes update SQL from the base. A
   * failed statement only shows an error with acesso's last message. The method returns nothing,
   * so the second update still runs and the caller gets no failure signal. The root is left at
   * panelPosicionamento; the load and save paths set it again before use.
   */
  protected void aposAlterar() {
    setRoot(panelFolha);
    String sqlAlteracao = super.getSqlAlteracao();

    if (!acesso.executarSQL(sqlAlteracao)) {
      Util.erro("Falha ao salvar item.", acesso.getUltimaMensagem());
    }

    setRoot(panelPosicionamento);
    String sqlPosicionamento = super.getSqlAlteracao();

    if (!acesso.executarSQL(sqlPosicionamento)) {
      Util.erro("Falha ao salvar item.", acesso.getUltimaMensagem());
    }
  }

  /**
   * Supplies the columns an insert needs beyond the named fields. The new ID_LAYOUT comes from
   * acesso.gerarChave and is kept in idLayout for aposInserir. ID_ORGAO comes from
   * AccountingDialogs.ConfigData.idOrgao and is passed here without quoting, while the key built
   * in aposInserir uses the quoted form.
   */
  protected CampoValor[] camposExtrasInserir() {
    idLayout = acesso.gerarChave("CONTABIL_CHEQUE_LAYOUT", "ID_LAYOUT", "");

    return new CampoValor[]{new CampoValor(idLayout + "", "ID_LAYOUT"), new CampoValor(AccountingDialogs.ConfigData.idOrgao, "ID_ORGAO")};
  }

  /**
   * Turns the checkbox into the flag column: ticked gives "S", unticked gives "N". This is the
   * only place the form writes USAR_CANHOTO, and it is the value inserirValoresCampos tests
   * against "S".
   */
  protected CampoValor[] camposExtrasSalvar() {
    String valorUsarCanhoto = checkUsarCanhoto.isSelected() ? "S" : "N";
    return new CampoValor[]{new CampoValor(valorUsarCanhoto, "USAR_CANHOTO")};
  }

  @Override
  protected boolean salvar() {
    if (campoNome.getText().length() == 0) {
      JOptionPane.showMessageDialog(this, "É necessário digitar um nome para o Destino!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return false;
    } else if (comboBanco.getSelectedIndex() == -1) {
      JOptionPane.showMessageDialog(this, "É necessário selecionar um banco!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return false;
    } else {
      boolean valido = true;

      setRoot(panelDadosLayout);
      // The non-short-circuit & makes every panel check run even after one fails. For example, if
      // panelDadosLayout fails, valido becomes false, yet panelPosicionamento and panelFolha are
      // still checked. With && those later calls would be skipped.
      valido = valido & super.todosCamposNotNull(panelDadosLayout);

      setRoot(panelPosicionamento);
      valido = valido & super.todosCamposNotNull(panelPosicionamento);

      setRoot(panelFolha);
      valido = valido & super.todosCamposNotNull(panelFolha);

      // A single general alert covers any empty field in any of the three panels.
      if (!valido) {
        Util.mensagemAlerta("Todos os campos devem estar preenchidos!");
        return false;
      }
    }
    return true;
  }

  /**
   * The bank list is the only list this form loads.
   */
  private void carregarListas() {
    carregarBancos();
  }

  /**
   * Same behaviour as the Salvar & Novo button: save, then clear for another record if it worked.
   */
  protected void eventoF3() {
    if (aplicar()) {
      limparFormulario();
    } else {
      if (getUltimaMsgErro() != null) {
        Util.erro("Falha ao salvar.", getUltimaMsgErro());
      }
    }
  }

  /**
   * Same as Cancelar: closes without saving.
   */
  protected void eventoF5() {
    fechar();
  }

  /**
   * Unlike the Salvar & Fechar button, it empties the form and clears the base class key before
   * fechar. Any callback therefore runs against a blank form.
   */
  protected void eventoF6() {
    if (aplicar()) {
      limparFormulario();
      fechar();
    } else {
      if (getUltimaMsgErro() != null) {
        Util.erro("Falha ao salvar.", getUltimaMsgErro());
      }
    }
  }
  /**
   * Integer-only position fields, two per position panel plus the cheque height. Each is named
   * after its column-style identifier in inicializarComponentes.
   */
  private EddyNumericField campoValorX;
  private EddyNumericField campoDiaY;
  private EddyNumericField campoMesX;
  private EddyNumericField campoMesY;
  private EddyNumericField campoAnoX;
  private EddyNumericField campoAnoY;
  private EddyNumericField campoDataCanhotoX;
  private EddyNumericField campoDataCanhotoY;
  private EddyNumericField campoBeneficiarioCanhotoX;
  private EddyNumericField campoBeneficiarioCanhotoY;
  private EddyNumericField campoValorCanhotoX;
  private EddyNumericField campoValorY;
  private EddyNumericField campoValorCanhotoY;
  private EddyNumericField campoAlturaCheque;
  private EddyNumericField campoValorExtenso2X;
  private EddyNumericField campoValorExtenso2Y;
  private EddyNumericField campoValorExtenso1X;
  private EddyNumericField campoValorExtenso1Y;
  private EddyNumericField campoBeneficiarioX;
  private EddyNumericField campoBeneficiarioY;
  private EddyNumericField campoCidadeX;
  private EddyNumericField campoCidadeY;
  private EddyNumericField campoDiaX;
  /**
   * Labels that only show text; none is read by the load or save logic.
   */
  private JLabel lblCodigoLayout;
  private JLabel lblPosYBeneficiario;
  private JLabel lblPosXCidade;
  private JLabel lblPosYCidade;
  private JLabel lblPosXDia;
  private JLabel lblPosYDia;
  private JLabel lblPosXMes;
  private JLabel lblPosYMes;
  private JLabel lblPosXAno;
  private JLabel lblPosYAno;
  private JLabel lblPosXDataCanhoto;
  private JLabel lblNome;
  private JLabel lblPosYDataCanhoto;
  private JLabel lblPosXBeneficiarioCanhoto;
  private JLabel lblPosYBeneficiarioCanhoto;
  private JLabel lblPosXValorCanhoto;
  private JLabel lblPosYValorCanhoto;
  private JLabel lblBanco;
  private JLabel lblAlturaCheque;
  private JLabel lblPosXValorExtenso2;
  private JLabel lblPosYValorExtenso2;
  private JLabel lblLarguraFolha;
  private JLabel lblPosXValor;
  private JLabel lblPosYValor;
  private JLabel lblAlturaFolha;
  private JLabel lblMargemEsquerda;
  private JLabel lblMargemSuperior;
  private JLabel lblNumero;
  private JLabel lblTituloLayout;
  private JLabel lblPosXValorExtenso1;
  private JLabel lblPosYValorExtenso1;
  private JLabel lblPosXBeneficiario;
  /**
   * Titled position panels of the Posicionamento tab. Each is laid out on its own and placed in
   * the grid built for panelPosicionamento.
   */
  private JPanel panelValor;
  private JPanel panelValorCanhoto;
  private JPanel panelOutros;
  private JPanel panelValorExtenso2;
  private JPanel panelValorExtenso1;
  private JPanel panelBeneficiario;
  private JPanel panelCidade;
  private JPanel panelDia;
  private JPanel panelMes;
  private JPanel panelAno;
  private JPanel panelDataCanhoto;
  private JPanel panelBeneficiarioCanhoto;
  private JSeparator separadorRodape;
  private JSeparator separadorCabecalho;
  /**
   * Footer links, declared public. The help link opens the help page; the preview link starts
   * disabled.
   */
  public EddyLinkLabel linkAjuda;
  public EddyLinkLabel linkPreVisualizar;
  private JButton botaoCancelar;
  private JButton botaoSalvarFechar;
  private JButton botaoSalvarNovo;
  /**
   * Not bound by name. It maps to USAR_CANHOTO through inserirValoresCampos and
   * camposExtrasSalvar.
   */
  private JCheckBox checkUsarCanhoto;
  /**
   * Items pair the "000 - name" text with the bank id string. It is named ID_BANCO and must have a
   * selection for salvar to accept the form.
   */
  private JComboBox<CampoValor> comboBanco;
  private JPanel panelRodape;
  /**
   * Outermost root panel. It is used before inserts and updates, and first in loading and
   * validation.
   */
  private JPanel panelDadosLayout;
  /**
   * Root for the sheet fields. aposAlterar writes it first, before panelPosicionamento.
   */
  private JPanel panelFolha;
  /**
   * Root for the twelve position panels, used in loading, validation and the second update in
   * aposAlterar.
   */
  private JPanel panelPosicionamento;
  private JPanel panelCabecalho;
  private JTabbedPane abasLayout;
  private EddyNumericField campoAlturaFolha;
  /**
   * Read-only display of ID_LAYOUT, filled only from the key in inserirValoresCampos.
   */
  private JTextField campoCodigo;
  private EddyNumericField campoLarguraFolha;
  private EddyNumericField campoMargemEsquerda;
  private EddyNumericField campoMargemSuperior;
  /**
   * Named NOME. It receives focus whenever the form gains it and must be non-empty to save.
   */
  private JTextField campoNome;
}
