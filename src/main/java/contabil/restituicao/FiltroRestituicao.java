/*
 * Shows a filter dialog for the restitutions report and, on confirm, builds the report query and
 * opens it. The constructor builds the widgets with initComponents and then fills the account
 * combo with carregarContas; that order is required because the combo only exists after
 * initComponents. The user picks at most one range (date, restitution code or document) and can
 * also limit the result to one account. eventoF6 turns that choice into a WHERE clause plus a
 * header text, appends both to sqlBase, and passes them to RptListaRestituicao on a fresh
 * connection. eventoF5 and the Cancel button just close the dialog.
 */
package contabil.restituicao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListaRestituicao;

public class FiltroRestituicao extends HotkeyDialog {
  
  /**
   * Database gateway passed in by the caller; it supplies the account rows for the combo and the
   * connection the report runs on.
   */
  private Acesso acesso;
  /**
   * Base report query with no WHERE or ORDER BY; eventoF6 appends both. It starts from the
   * restitution header R and left-joins its items, the supplier (matched on id and organ), the
   * account (matched on id and organ) and the account's bank. A header with no items therefore
   * still yields one row, with null item, supplier and value columns.
   */
  private String sqlBase = 
      "select R.DATA, RI.DOCUMENTO, RI.ID_ITEM, F.NOME, RI.VALOR, B.NOME as BANCO, CO.NUMERO as NUM_CONTA, CO.ID_CONTA, CO.NOME AS NOME_CONTA from CONTABIL_RESTITUICAO R\n" +
      "left join CONTABIL_RESTITUICAO_ITEM RI on RI.ID_RESTITUICAO = R.ID_RESTITUICAO\n" +
      "left join FORNECEDOR F on F.ID_FORNECEDOR = RI.ID_FORNECEDOR and F.ID_ORGAO = RI.ID_ORGAO\n" +
      "left join CONTABIL_CONTA CO on CO.ID_CONTA = R.ID_CONTA and CO.ID_ORGAO = R.ID_ORGAO\n" +
      "left join CONTABIL_BANCO B on B.ID_BANCO = CO.ID_BANCO";

  /**
   * Fills comboConta with the active accounts (ATIVO = 'S') of the organ held in
   * AccountingDialogs.ConfigData.idOrgao, sorted by account id. The inner join to CONTABIL_BANCO
   * leaves out any account whose bank row is missing. Column 0 is the account id and column 1 is
   * the display label. Example: account 12, bank name N, number 345, name M gives the label "12 -
   * Banco: N - Conta num.: 345 M". An empty result leaves the combo empty.
   */
  private void carregarContas() {
    String sql = 
        "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  || ' - Conta num.: ' || C.NUMERO||' '|| C.NOME FROM CONTABIL_CONTA C " +
        "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO " +
        "WHERE C.ATIVO = 'S' " +
        "AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
        " ORDER BY C.ID_CONTA";
    Vector matriz = acesso.getMatrizPura(sql);
    for (int i = 0; i < matriz.size(); i++) {
      Object[] vetor = (Object[]) matriz.get(i);
      // CampoValor receives the label first and the id second. eventoF6 reads the id back with
      // getId() and the label with toString() for the report header.
      comboConta.addItem(new CampoValor(Util.extrairStr(vetor[1]), Util.extrairStr(vetor[0])));
    }
  }
  
  /**
   * Runs the report for the current filter choices. The clause starts as "WHERE 1 = 1" so that
   * every optional condition can simply be appended as "AND ...". The radios share one
   * ButtonGroup, so at most one range branch runs. When "Sem filtro de intervalo" is selected, no
   * range is added and the header stays empty unless an account is chosen.
   */
  protected void eventoF6() {
    String cabecalho = "";
    String where = "\nWHERE 1 = 1";
    // BETWEEN includes both ends, so each range keeps the rows equal to either bound. The bounds
    // are taken as typed; nothing here checks that the start is not after the end.
    if (radioFiltroData.isSelected()) {
      where = where + "\nAND R.DATA BETWEEN " + Util.parseSqlDate(dataInicio.getText()) + " AND " + Util.parseSqlDate(dataFim.getText());
      cabecalho = cabecalho + "PERÍODO: " + dataInicio.getText() + " À " + dataFim.getText();
    } else if (radioFiltroCodigo.isSelected()) {
      where = where + "\nAND R.ID_RESTITUICAO BETWEEN " + Util.parseSqlInt(codigoInicio.getText()) + " AND " + Util.parseSqlInt(codigoFim.getText());
      // Header text only, built from the raw field text. Example: codes 5 and 9 give "RESTITUIÇÃO
      // CÓD.: 5 AO 9".
      cabecalho = cabecalho + "RESTITUIÇÃO CÓD.: " + codigoInicio.getText() + " AO " + codigoFim.getText();
    } else if (radioFiltroDocumento.isSelected()) {
      where = where + " AND RI.DOCUMENTO BETWEEN " + Util.parseSqlStr(documentoInicio.getText()) + " AND " + Util.parseSqlStr(documentoFim.getText());
      cabecalho = cabecalho + "CHEQUE: " + documentoInicio.getText() + " AO " + documentoFim.getText();
    }
    // The account limit works independently of the range radios, so it can be combined with any of
    // them. It needs a selected CampoValor in the combo.
    if (checkSomenteConta.isSelected()) {
      where = where + "\nAND R.ID_CONTA = " + ((CampoValor) comboConta.getSelectedItem()).getId();
      // The account line is preceded by a newline so it sits below any range line in the report
      // header. With no range it still begins with that newline.
      cabecalho = cabecalho + "\nCONTA: " + comboConta.getSelectedItem().toString();
    }
    // The dialog closes before the report is built, so it is already gone even if the report later
    // fails.
    dispose();
    // Writes the final WHERE-extended query (without the ORDER BY) to standard output.
    System.out.println(sqlBase + where);
    // A new connection is opened for this report only and is closed in the finally block below,
    // whether the report succeeds or fails.
    Connection conn = acesso.novaTransacao();
    try {
      // Rows are ordered by account and then by document, so each account's restitutions come out
      // grouped together. The dialog itself is passed in as the report's owner, together with the
      // header text built above.
      RptListaRestituicao rpt = new RptListaRestituicao(this, conn, sqlBase + where + " ORDER BY R.ID_CONTA, RI.DOCUMENTO", true, cabecalho);
      try {
        rpt.exibirRelatorio();
      } catch (Exception e) {
        Util.erro("Falha ao gerar relatório.", e);
      }
    } finally {
      try {
        conn.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Cancel path: closes the dialog without building a query or opening a connection. The Cancel
   * button also routes here through aoCancelar.
   */
  protected void eventoF5() {
    dispose();
  }

  /**
   * The constructor passes parent and true to HotkeyDialog, builds the widgets, loads the
   * accounts, and centres the dialog on the screen by passing null to setLocationRelativeTo.
   */
  public FiltroRestituicao(Window parent, Acesso acesso) {
    super(parent, true);
    this.acesso = acesso;
    initComponents();
    carregarContas();
    setLocationRelativeTo(null);
  }

  /**
   * Builds every widget, wires the listeners and lays out three areas with GroupLayout: a white
   * header (NORTH), the filter body (CENTER) and the button bar (SOUTH). pack() at the end sizes
   * the dialog to the preferred sizes given here.
   */
  private void initComponents() {
    // The four radios share this group, so selecting one clears the others. It is kept only as a
    // local variable because the selection state lives in the radio buttons themselves.
    ButtonGroup grupoFiltros = new ButtonGroup();
    painelCabecalho = new JPanel();
    labelTitulo = new JLabel();
    labelSubtitulo = new JLabel();
    labelIcone = new JLabel();
    painelRodape = new JPanel();
    painelBotoes = new JPanel();
    botaoOk = new JButton();
    separadorInferior = new JSeparator();
    botaoCancelar = new JButton();
    painelCorpo = new JPanel();
    separadorSuperior = new JSeparator();
    radioSemFiltro = new JRadioButton();
    painelFiltroData = new JPanel();
    labelDeData = new JLabel();
    dataInicio = new EddyFormattedTextField();
    labelAteData = new JLabel();
    dataFim = new EddyFormattedTextField();
    radioFiltroData = new JRadioButton();
    painelFiltroCodigo = new JPanel();
    labelDeCodigo = new JLabel();
    labelAteCodigo = new JLabel();
    codigoInicio = new EddyNumericField();
    codigoFim = new EddyNumericField();
    radioFiltroCodigo = new JRadioButton();
    painelFiltroDocumento = new JPanel();
    labelDeDocumento = new JLabel();
    labelAteDocumento = new JLabel();
    documentoInicio = new EddyNumericField();
    documentoFim = new EddyNumericField();
    radioFiltroDocumento = new JRadioButton();
    comboConta = new JComboBox<>();
    checkSomenteConta = new JCheckBox();
    // Closing the window through its frame disposes it, the same way eventoF5 does.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Restituições");

    painelCabecalho.setBackground(new Color(255, 255, 255));
    painelCabecalho.setPreferredSize(new Dimension(100, 65));

    labelTitulo.setFont(new Font("Dialog", 1, 14));
    labelTitulo.setText("FILTRO DE RESTITUIÇÕES");

    labelSubtitulo.setFont(new Font("Dialog", 0, 12));
    labelSubtitulo.setText("Ajuste as configurações do filtro de Restituições");

    labelIcone.setIcon(new ImageIcon(getClass().getResource("/img/folha_48.png")));

    GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
    painelCabecalho.setLayout(painelCabecalhoLayout);
    // Title and subtitle are stacked on the left. A gap that can stretch from 154 pixels up to
    // Short.MAX_VALUE pushes the icon to the right edge as the dialog widens.
    painelCabecalhoLayout.setHorizontalGroup(
        painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(labelTitulo).add(labelSubtitulo)).addPreferredGap(LayoutStyle.RELATED, 154, Short.MAX_VALUE).add(labelIcone).addContainerGap()));
    painelCabecalhoLayout.setVerticalGroup(
        painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().add(labelTitulo).addPreferredGap(LayoutStyle.RELATED).add(labelSubtitulo)).add(2, labelIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

    getContentPane().add(painelCabecalho, BorderLayout.NORTH);

    painelRodape.setPreferredSize(new Dimension(100, 50));
    painelRodape.setLayout(new BorderLayout());

    painelBotoes.setBackground(new Color(237, 237, 237));
    painelBotoes.setOpaque(false);

    botaoOk.setFont(new Font("Dialog", 0, 12));
    botaoOk.setMnemonic('O');
    botaoOk.setText("F6 - Ok");
    // The OK button calls eventoF6 through aoConfirmar, the same method its "F6" label refers to,
    // so clicking and the hook share one code path.
    botaoOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        aoConfirmar(evt);
      }
    });

    separadorInferior.setBackground(new Color(238, 238, 238));
    separadorInferior.setForeground(new Color(183, 206, 228));

    botaoCancelar.setFont(new Font("Dialog", 0, 12));
    botaoCancelar.setMnemonic('O');
    botaoCancelar.setText("F5 - Cancelar");
    // The Cancel button calls eventoF5 through aoCancelar. Its mnemonic is set to the same letter
    // as botaoOk's.
    botaoCancelar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        aoCancelar(evt);
      }
    });

    GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
    painelBotoes.setLayout(painelBotoesLayout);
    // A leading gap of at least 287 pixels keeps both buttons right-aligned, with Cancel before
    // OK. The separator spans the full width above them.
    painelBotoesLayout.setHorizontalGroup(
        painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(2, painelBotoesLayout.createSequentialGroup().addContainerGap(287, Short.MAX_VALUE).add(botaoCancelar).addPreferredGap(LayoutStyle.RELATED).add(botaoOk).addContainerGap()).add(separadorInferior, GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE));
    painelBotoesLayout.setVerticalGroup(
        painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(2, painelBotoesLayout.createSequentialGroup().add(separadorInferior, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(3, 3, 3).add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE).add(botaoOk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

    painelRodape.add(painelBotoes, BorderLayout.CENTER);

    getContentPane().add(painelRodape, BorderLayout.SOUTH);

    painelCorpo.setBackground(new Color(255, 255, 255));

    separadorSuperior.setBackground(new Color(239, 243, 231));
    separadorSuperior.setForeground(new Color(183, 206, 228));

    radioSemFiltro.setBackground(new Color(254, 254, 254));
    grupoFiltros.add(radioSemFiltro);
    radioSemFiltro.setFont(new Font("Dialog", 0, 11));
    // Selected by default, so confirming without touching any filter lists every restitution,
    // optionally limited to one account.
    radioSemFiltro.setSelected(true);
    radioSemFiltro.setText("Sem filtro de intervalo");
    radioSemFiltro.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    painelFiltroData.setBorder(BorderFactory.createTitledBorder(""));
    painelFiltroData.setOpaque(false);

    labelDeData.setFont(new Font("Dialog", 0, 11));
    labelDeData.setText("De");

    dataInicio.setFont(new Font("Dialog", 0, 11));
    // Each # in the mask is one character slot; the text goes unchanged to Util.parseSqlDate for
    // the query and to the report header.
    dataInicio.setMask("##/##/####");
    // Pressing any key in a range field, not only digits, selects that field's radio. This keeps
    // the filter eventoF6 applies matched to the field the user is editing. The same pattern
    // repeats for every start and end field below.
    dataInicio.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        selecionarFiltroDataInicio(evt);
      }
    });

    labelAteData.setFont(new Font("Dialog", 0, 11));
    labelAteData.setText("Até");

    dataFim.setFont(new Font("Dialog", 0, 11));
    dataFim.setMask("##/##/####");
    dataFim.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        selecionarFiltroDataFim(evt);
      }
    });

    GroupLayout painelFiltroDataLayout = new GroupLayout(painelFiltroData);
    painelFiltroData.setLayout(painelFiltroDataLayout);
    painelFiltroDataLayout.setHorizontalGroup(
        painelFiltroDataLayout.createParallelGroup(GroupLayout.LEADING).add(painelFiltroDataLayout.createSequentialGroup().add(painelFiltroDataLayout.createParallelGroup(GroupLayout.LEADING).add(dataInicio, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE).add(labelDeData).add(labelAteData).add(dataFim, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)).add(0, 0, 0)));
    painelFiltroDataLayout.setVerticalGroup(
        painelFiltroDataLayout.createParallelGroup(GroupLayout.LEADING).add(painelFiltroDataLayout.createSequentialGroup().add(labelDeData).addPreferredGap(LayoutStyle.RELATED).add(dataInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labelAteData).addPreferredGap(LayoutStyle.RELATED).add(dataFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)));

    radioFiltroData.setBackground(new Color(254, 254, 254));
    grupoFiltros.add(radioFiltroData);
    radioFiltroData.setFont(new Font("Dialog", 0, 11));
    radioFiltroData.setText("Filtrar por data:");
    radioFiltroData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    painelFiltroCodigo.setBorder(BorderFactory.createTitledBorder(""));
    painelFiltroCodigo.setOpaque(false);

    labelDeCodigo.setFont(new Font("Dialog", 0, 11));
    labelDeCodigo.setText("De");

    labelAteCodigo.setFont(new Font("Dialog", 0, 11));
    labelAteCodigo.setText("Até");

    // Integer-only input with an empty decimal format; the text goes to Util.parseSqlInt in
    // eventoF6.
    codigoInicio.setDecimalFormat("");
    codigoInicio.setFont(new Font("Dialog", 0, 11));
    codigoInicio.setIntegerOnly(true);
    codigoInicio.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        selecionarFiltroCodigoInicio(evt);
      }
    });

    codigoFim.setDecimalFormat("");
    codigoFim.setFont(new Font("Dialog", 0, 11));
    codigoFim.setIntegerOnly(true);
    codigoFim.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        selecionarFiltroCodigoFim(evt);
      }
    });

    GroupLayout painelFiltroCodigoLayout = new GroupLayout(painelFiltroCodigo);
    painelFiltroCodigo.setLayout(painelFiltroCodigoLayout);
    painelFiltroCodigoLayout.setHorizontalGroup(
        painelFiltroCodigoLayout.createParallelGroup(GroupLayout.LEADING).add(codigoInicio, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE).add(codigoFim, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE).add(painelFiltroCodigoLayout.createSequentialGroup().add(painelFiltroCodigoLayout.createParallelGroup(GroupLayout.LEADING).add(labelDeCodigo).add(labelAteCodigo)).addContainerGap()));
    painelFiltroCodigoLayout.setVerticalGroup(
        painelFiltroCodigoLayout.createParallelGroup(GroupLayout.LEADING).add(painelFiltroCodigoLayout.createSequentialGroup().add(labelDeCodigo).addPreferredGap(LayoutStyle.RELATED).add(codigoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labelAteCodigo).addPreferredGap(LayoutStyle.RELATED).add(codigoFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)));

    radioFiltroCodigo.setBackground(new Color(254, 254, 254));
    grupoFiltros.add(radioFiltroCodigo);
    radioFiltroCodigo.setFont(new Font("Dialog", 0, 11));
    radioFiltroCodigo.setText("Filtrar por código:");
    radioFiltroCodigo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    painelFiltroDocumento.setBorder(BorderFactory.createTitledBorder(""));
    painelFiltroDocumento.setOpaque(false);

    labelDeDocumento.setFont(new Font("Dialog", 0, 11));
    labelDeDocumento.setText("De");

    labelAteDocumento.setFont(new Font("Dialog", 0, 11));
    labelAteDocumento.setText("Até");

    // The document fields are configured like the code fields, but eventoF6 passes their text
    // through Util.parseSqlStr.
    documentoInicio.setDecimalFormat("");
    documentoInicio.setFont(new Font("Dialog", 0, 11));
    documentoInicio.setIntegerOnly(true);
    documentoInicio.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        selecionarFiltroDocumentoInicio(evt);
      }
    });

    documentoFim.setDecimalFormat("");
    documentoFim.setFont(new Font("Dialog", 0, 11));
    documentoFim.setIntegerOnly(true);
    documentoFim.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        selecionarFiltroDocumentoFim(evt);
      }
    });

    GroupLayout painelFiltroDocumentoLayout = new GroupLayout(painelFiltroDocumento);
    painelFiltroDocumento.setLayout(painelFiltroDocumentoLayout);
    painelFiltroDocumentoLayout.setHorizontalGroup(
        painelFiltroDocumentoLayout.createParallelGroup(GroupLayout.LEADING).add(documentoInicio, GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE).add(documentoFim, GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE).add(painelFiltroDocumentoLayout.createSequentialGroup().add(painelFiltroDocumentoLayout.createParallelGroup(GroupLayout.LEADING).add(labelDeDocumento).add(labelAteDocumento)).addContainerGap()));
    painelFiltroDocumentoLayout.setVerticalGroup(
        painelFiltroDocumentoLayout.createParallelGroup(GroupLayout.LEADING).add(painelFiltroDocumentoLayout.createSequentialGroup().add(labelDeDocumento).addPreferredGap(LayoutStyle.RELATED).add(documentoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labelAteDocumento).addPreferredGap(LayoutStyle.RELATED).add(documentoFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)));

    radioFiltroDocumento.setBackground(new Color(254, 254, 254));
    grupoFiltros.add(radioFiltroDocumento);
    radioFiltroDocumento.setFont(new Font("Dialog", 0, 11));
    radioFiltroDocumento.setText("Filtrar por documento");
    radioFiltroDocumento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    comboConta.setFont(new Font("Dialog", 0, 11));

    checkSomenteConta.setBackground(new Color(255, 255, 255));
    checkSomenteConta.setFont(new Font("Dialog", 0, 11));
    checkSomenteConta.setText("Somente a conta selecionada");
    checkSomenteConta.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    GroupLayout painelCorpoLayout = new GroupLayout(painelCorpo);
    painelCorpo.setLayout(painelCorpoLayout);
    // Horizontally, the date, code and document columns sit side by side; each column holds its
    // radio above its bordered panel. Below them, the account checkbox and the combo span the
    // width. The top separator stretches across the whole body.
    painelCorpoLayout.setHorizontalGroup(
        painelCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(2, separadorSuperior, GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE).add(painelCorpoLayout.createSequentialGroup().addContainerGap().add(painelCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false).add(1, painelFiltroData, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(1, radioSemFiltro)).add(radioFiltroData)).addPreferredGap(LayoutStyle.RELATED).add(painelCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(radioFiltroCodigo).add(painelFiltroCodigo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(painelCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(painelFiltroDocumento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(radioFiltroDocumento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(16, 16, 16)).add(painelCorpoLayout.createSequentialGroup().addContainerGap().add(painelCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCorpoLayout.createSequentialGroup().add(checkSomenteConta).add(0, 305, Short.MAX_VALUE)).add(comboConta, 0, 462, Short.MAX_VALUE)).addContainerGap()));
    // Vertically, the order is: separator, "no filter" radio, the three range radios on one
    // baseline, the three panels, a 24-pixel gap, then the checkbox and the combo.
    painelCorpoLayout.setVerticalGroup(
        painelCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCorpoLayout.createSequentialGroup().add(separadorSuperior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(radioSemFiltro).addPreferredGap(LayoutStyle.RELATED).add(painelCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(radioFiltroData, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(radioFiltroCodigo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(radioFiltroDocumento, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(painelCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(painelFiltroData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(painelCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false).add(1, painelFiltroCodigo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(1, painelFiltroDocumento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).add(24, 24, 24).add(checkSomenteConta).addPreferredGap(LayoutStyle.RELATED).add(comboConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(16, Short.MAX_VALUE)));

    getContentPane().add(painelCorpo, BorderLayout.CENTER);

    pack();
  }

  /**
   * Button handler that delegates to eventoF5, so the button and that hook share one path.
   */
  private void aoCancelar(ActionEvent event) {
    eventoF5();
  }

  /**
   * Button handler that delegates to eventoF6.
   */
  private void aoConfirmar(ActionEvent event) {
    eventoF6();
  }

  /**
   * Key handler for dataInicio; selecting the date radio here deselects any other radio in the
   * group.
   */
  private void selecionarFiltroDataInicio(KeyEvent event) {
    radioFiltroData.setSelected(true);
  }

  private void selecionarFiltroDataFim(KeyEvent event) {
    radioFiltroData.setSelected(true);
  }

  /**
   * Key handler for codigoInicio; it switches the active filter to the code range.
   */
  private void selecionarFiltroCodigoInicio(KeyEvent event) {
    radioFiltroCodigo.setSelected(true);
  }

  private void selecionarFiltroCodigoFim(KeyEvent event) {
    radioFiltroCodigo.setSelected(true);
  }

  /**
   * Key handler for documentoInicio; it switches the active filter to the document range.
   */
  private void selecionarFiltroDocumentoInicio(KeyEvent event) {
    radioFiltroDocumento.setSelected(true);
  }

  /**
   * Key handler for documentoFim; it behaves the same as the start-field handler.
   */
  private void selecionarFiltroDocumentoFim(KeyEvent event) {
    radioFiltroDocumento.setSelected(true);
  }

  // Variables declaration - do not modify
  private JButton botaoCancelar;
  private JButton botaoOk;
  private JCheckBox checkSomenteConta;
  /**
   * Holds the CampoValor items loaded by carregarContas. eventoF6 casts the selected item back to
   * CampoValor to read its id.
   */
  private JComboBox comboConta;
  private EddyFormattedTextField dataFim;
  private EddyFormattedTextField dataInicio;
  private EddyNumericField codigoFim;
  private EddyNumericField codigoInicio;
  private EddyNumericField documentoFim;
  private EddyNumericField documentoInicio;
  private JLabel labelAteCodigo;
  private JLabel labelAteData;
  private JLabel labelAteDocumento;
  private JLabel labelDeCodigo;
  private JLabel labelDeData;
  private JLabel labelDeDocumento;
  private JLabel labelIcone;
  private JLabel labelSubtitulo;
  private JLabel labelTitulo;
  private JPanel painelBotoes;
  private JPanel painelCabecalho;
  private JPanel painelCorpo;
  private JPanel painelFiltroCodigo;
  private JPanel painelFiltroData;
  private JPanel painelFiltroDocumento;
  private JPanel painelRodape;
  /**
   * The four radios below are mutually exclusive through the ButtonGroup built in initComponents.
   * eventoF6 reads only the three range radios; the fourth means no range.
   */
  private JRadioButton radioFiltroCodigo;
  private JRadioButton radioFiltroData;
  private JRadioButton radioFiltroDocumento;
  private JRadioButton radioSemFiltro;
  private JSeparator separadorInferior;
  private JSeparator separadorSuperior;
  // End of variables declaration
}
