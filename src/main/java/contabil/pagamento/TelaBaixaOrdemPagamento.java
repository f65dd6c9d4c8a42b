/*
 * Settles a payment order and records one payment for each of its unpaid items. Leaving the order
 * field runs carregarOrdem, which reads the order header and stores ordemId and contaId. It then
 * fills the account, resource and date fields, loads the items grid through consultaBase, and
 * shows the total and the account balance. The Baixar button runs baixarOrdem, which checks the
 * date, the settled flag, an open cash register and the balance up to that date. For each unpaid
 * item it inserts a CONTABIL_PAGAMENTO row, posts it through Contabilizacao and updates any
 * advance record, and at the end it flags the order BAIXADO = 'S'. With the barcode box ticked, a
 * selection dialog drives that same load-and-settle sequence in a loop.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

import static contabil.AccountingDialogs.getPartner;

public class TelaBaixaOrdemPagamento extends HotkeyPanel {

  /**
   * Database access used for every query, insert and update on this screen, and handed to
   * DialogoSelecao and to Contabilizacao.
   */
  private Acesso acesso;
  /**
   * Main frame; fechar asks it to show its default body after removing this panel, and skips that
   * step when it is null.
   */
  private FrmPrincipal principal;
  /**
   * Set to true by aoNovaBaixa and by the barcode selection callback, each time just before the
   * form is cleared.
   */
  private boolean recarregar;
  private boolean pendente = false;
  private boolean ativo = true;
  /**
   * Order being settled. carregarOrdem and setOrdemId assign it; atualizarTotal, carregarItens and
   * baixarOrdem filter by it, and baixarOrdem builds the document text from it, so order 7 becomes
   * "OP 007".
   */
  private int ordemId;
  /**
   * Bank account of the loaded order. Payments are drawn from it, its balance up to the typed date
   * gates the settlement, validarRecurso reads its resource, and atualizarAdiantamento copies its
   * number, agency and FEBRABAN code.
   */
  private int contaId;
  /**
   * Resource id of the loaded order, as read from the order header in carregarOrdem.
   */
  private String recursoId;
  private boolean bloqueado = false;
  /**
   * Handed unchanged to DialogoSelecao when the barcode dialog opens.
   */
  private Callback callback;

  /**
   * Built once when the panel is created. exercicio and ConfigData.idOrgao are read at
   * that moment, and later changes do not reach this text. It ends inside a WHERE clause, so
   * callers append further conditions starting with " AND" and then their ORDER BY.
   */
  private String consultaBase = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,"
          + "\n"
          + "IO.VL_RETENCAO, IO.VALOR, IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_ORDEM, IO.ID_RECURSO"
          + "\n"
          + "FROM CONTABIL_ORDEM_ITEM IO"
          + "\n"
          + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO"
          + "\n"
          + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
          + "\n"
          + "WHERE IO.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND IO.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
  /**
   * Column names passed with the item query to ModeloAbstratoBusca.preencherGrid; all four are
   * among the IO columns that consultaBase selects.
   */
  private String[] colunasChave = {"ID_REGEMPENHO", "ID_ORGAO", "ID_EXERCICIO", "ID_ORDEM"};
  /**
   * Seven-column grid model; carregarItens fills it and formatarLinhas then rewrites its raw codes
   * and numbers as display text.
   */
  private EddyTableModel modeloTabela;
  private JTable tabela;
  /**
   * Replaced with a new Vector on every carregarItens call and filled by preencherGrid together
   * with the grid.
   */
  private Vector resultados = new Vector();
  /**
   * One editor component per grid column, in column order; configurarTabela wraps each in a
   * DefaultCellEditor, so all rows of a column share the same component.
   */
  private final JComboBox comboEspecie = new JComboBox();
  private final EddyFormattedTextField campoOrgao = new EddyFormattedTextField();
  private final EddyFormattedTextField campoExercicio = new EddyFormattedTextField();
  private final EddyFormattedTextField campoNumero = new EddyFormattedTextField();
  private final JTextField campoFornecedor = new JTextField();
  private final EddyNumericField campoValorEmpenho = new EddyNumericField();
  private final EddyNumericField campoValorLiquido = new EddyNumericField();
  /**
   * Starts at -1 and is passed as is to DialogoSelecao.
   */
  private int linhaSelecionada = -1;
  @SuppressWarnings("UnusedDeclaration")
  private ModoOperacao modo;
  private EddyTableModel.Row linhaAtual;

  /**
   * montarLayout must run first: configurarTabela puts the table into scrollTabela, which
   * montarLayout creates, so the reverse order would fail on a null scroll pane.
   */
  public TelaBaixaOrdemPagamento(FrmPrincipal principal, Acesso acesso) {
    this.acesso = acesso;
    this.principal = principal;
    montarLayout();
    configurarTabela();
  }

  /**
   * Prepares the screen for a new order. Baixar starts disabled and the order field starts
   * unfocusable in montarLayout, and this method is what turns both on. The user can type an order
   * only after Nova baixa, a settled-order warning, a finished settlement or the barcode callback
   * has called it. It also empties the top panel fields, the total and every grid row.
   */
  private void limparFormulario() {
    botaoBaixar.setEnabled(true);
    Util.limparCampos(painelTopo);
    campoData.setEditable(true);
    campoData.setFocusable(true);
    campoOrdem.setFocusable(true);
    campoOrdem.requestFocus(); // foco no primeiro campo da tela
    campoTotal.setText("");
    modeloTabela.clearRows();
  }

  /**
   * Checks the month of PeriodKey, not the typed date; validarData then requires the typed date to
   * be in that same month.
   */
  private boolean mesEncerrado() {
    if (Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month)) {
      Util.mensagemAlerta("Mês encerrado!");
      return true;
    }
    return false;
  }

  /**
   * The date must parse, PeriodKey's month must not be closed, and the date must fall in the month
   * and year of PeriodKey. With PeriodKey in month 3, a date in month 4 is refused even in the right
   * year.
   */
  private boolean validarData() {
    Date date;
    try {
      // Any failure to parse the typed text ends the check with a warning, before the closed-month
      // lookup runs.
      date = Util.parseBrStrToDate(campoData.getText());
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // The closed-month check comes before the month and year comparison, so a closed PeriodKey
    // month is reported even when the typed date falls in another month.
    if (mesEncerrado()) {
      return false;
    }

    int mes = Util.getMes(date);
    if (mes != AccountingDialogs.PeriodKey.month) {
      JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(AccountingDialogs.PeriodKey.month) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    int ano = Util.getAno(date);
    if (ano != AccountingDialogs.PeriodKey.year) {
      JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + AccountingDialogs.PeriodKey.year + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    return true;
  }

  /**
   * Balance of the account over the whole exercise, with no date limit: the sum of its 'D'
   * movements minus the sum of its 'R' movements. Debits of 1000.00 and credits of 250.00 give
   * 750.00. carregarOrdem shows this figure in the balance panel, while baixarOrdem checks
   * saldoContaData instead.
   */
  private double calcularSaldoConta(int idConta) {
    String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'D' AND ID_CONTA = " + idConta;
    Vector resultado = acesso.getMatrizPura(sql);
    // An aggregate without GROUP BY returns exactly one row even when the account has no
    // movements, so get(0) always finds a row.
    double debito = Util.extrairDouble(((Object[]) resultado.get(0))[0]);
    sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'R' AND ID_CONTA = " + idConta;
    resultado = acesso.getMatrizPura(sql);
    double credito = Util.extrairDouble(((Object[]) resultado.get(0))[0]);
    return (debito - credito);
  }

  /**
   * Removes this panel from its container, which must exist at call time, then restores the main
   * frame's default view.
   */
  public void fechar() {
    getParent().remove(this);
    if (principal != null) {
      principal.exibirCorpoPadrao();
    }
  }

  /**
   * Sums VALOR of the order's items for the current organ and exercise and shows it in campoTotal.
   * The inner join with CONTABIL_EMPENHO leaves out items without a matching empenho row.
   * baixarOrdem later reads this field's text as the amount the account must cover.
   */
  public void atualizarTotal() {
    String sql = "SELECT SUM(I.VALOR)"
            + "FROM CONTABIL_ORDEM_ITEM I INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO WHERE I.ID_ORDEM = " + ordemId
            + " AND I.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
            + " AND I.ID_EXERCICIO = " + AccountingDialogs.exercicio;
    Vector matriz = acesso.getMatrizPura(sql);
    campoTotal.setValue(Util.extrairDouble(((Object[]) matriz.get(0))[0]));
  }

  /**
   * Builds the item grid. The seven columns are added in a fixed order that the rest of the class
   * relies on by index. formatarLinhas reads column 0 as the expense type code, pads columns 2 and
   * 3 and converts 5 and 6, and the widths array and the editors below follow the same order.
   */
  private void configurarTabela() {
    tabela = new JTable();
    tabela.setFont(new Font("Dialog", Font.PLAIN, 11));
    scrollTabela.setViewportView(tabela);
    modeloTabela = new EddyTableModel();
    comboEspecie.setFont(new Font("Dialog", Font.PLAIN, 11));
    campoOrgao.setFont(new Font("Dialog", Font.PLAIN, 11));
    campoExercicio.setFont(new Font("Dialog", Font.PLAIN, 11));
    campoNumero.setFont(new Font("Dialog", Font.PLAIN, 11));
    campoFornecedor.setFont(new Font("Dialog", Font.BOLD, 11));
    campoValorEmpenho.setFont(new Font("Dialog", Font.PLAIN, 11));
    campoValorLiquido.setFont(new Font("Dialog", Font.PLAIN, 11));
    //
    EddyTableModel.Column col;
    col = new EddyTableModel.Column();
    col.setColumn("Especie");
    col.setAlign(JLabel.LEFT);
    col.setDataType(Types.VARCHAR);
    modeloTabela.addColumn(col);
    //
    col = new EddyTableModel.Column();
    col.setColumn("Exercicio");
    col.setAlign(JLabel.RIGHT);
    col.setDataType(Types.VARCHAR);
    modeloTabela.addColumn(col);
    //
    col = new EddyTableModel.Column();
    col.setColumn("Empenho");
    col.setAlign(JLabel.RIGHT);
    col.setDataType(Types.VARCHAR);
    modeloTabela.addColumn(col);
    //
    col = new EddyTableModel.Column();
    col.setColumn("Num.");
    col.setAlign(JLabel.RIGHT);
    col.setDataType(Types.VARCHAR);
    modeloTabela.addColumn(col);
    //
    col = new EddyTableModel.Column();
    col.setColumn("Fornecedor");
    col.setAlign(JLabel.LEFT);
    col.setDataType(Types.VARCHAR);
    modeloTabela.addColumn(col);
    //
    col = new EddyTableModel.Column();
    col.setColumn("Valor Empenho");
    col.setAlign(JLabel.RIGHT);
    col.setDataType(Types.NUMERIC);
    modeloTabela.addColumn(col);
    //
    col = new EddyTableModel.Column();
    col.setColumn("Valor Liquido");
    col.setAlign(JLabel.RIGHT);
    col.setDataType(Types.NUMERIC);
    modeloTabela.addColumn(col);
    //
    tabela.setModel(modeloTabela);
    // Preferred widths indexed like the columns; the loop reads largura[i] for every column, so a
    // new column needs a width added here too.
    int[] largura = new int[]{140, 70, 70, 65, 500, 120, 120};
    for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
      tabela.getColumnModel().getColumn((i)).setCellRenderer(new EddyTableCellRenderer());
      tabela.getColumnModel().getColumn((i)).setPreferredWidth(largura[i]);
    }
    //
    campoValorEmpenho.setSelectAllOnFocus(false);
    campoValorLiquido.setSelectAllOnFocus(false);
    tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(this.comboEspecie));
    tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(this.campoOrgao));
    tabela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(this.campoExercicio));
    tabela.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(this.campoNumero));
    tabela.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(this.campoFornecedor));
    tabela.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(this.campoValorEmpenho));
    tabela.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(this.campoValorLiquido));
    // Runs only after every column has its editor, because adicionarListeners casts each column's
    // editor to DefaultCellEditor.
    this.adicionarListeners();
    this.inicializarExtras();
    // Both value editors show two decimals with digit grouping.
    campoValorEmpenho.setDecimalFormat("#,##0.00");
    campoValorLiquido.setDecimalFormat("#,##0.00");
  }

  /**
   * Attaches cell-editor listeners to the editors of columns 0 to 5 and key listeners to
   * campoExercicio and the grid. Each getCellEditor cast needs the DefaultCellEditor that
   * configurarTabela installs, so this cannot run before those editors are set.
   */
  private void adicionarListeners() {
    ((DefaultCellEditor) tabela.getColumnModel().getColumn(0).getCellEditor()).addCellEditorListener(new CellEditorListener() {
      @Override
      public void editingStopped(ChangeEvent e) {
      }

      @Override
      public void editingCanceled(ChangeEvent event) {
      }
    });
    ((DefaultCellEditor) tabela.getColumnModel().getColumn(1).getCellEditor()).addCellEditorListener(new CellEditorListener() {
      @Override
      public void editingStopped(ChangeEvent e) {
      }

      @Override
      public void editingCanceled(ChangeEvent event) {
      }
    });
    //
    ((DefaultCellEditor) tabela.getColumnModel().getColumn(2).getCellEditor()).addCellEditorListener(new CellEditorListener() {
      @Override
      public void editingStopped(ChangeEvent e) {
      }

      @Override
      public void editingCanceled(ChangeEvent event) {
      }
    });
    //
    ((DefaultCellEditor) tabela.getColumnModel().getColumn(3).getCellEditor()).addCellEditorListener(new CellEditorListener() {
      @Override
      public void editingStopped(ChangeEvent e) {
      }

      @Override
      public void editingCanceled(ChangeEvent event) {
      }
    });
    //
    ((DefaultCellEditor) tabela.getColumnModel().getColumn(3).getCellEditor()).addCellEditorListener(new CellEditorListener() {
      @Override
      public void editingStopped(ChangeEvent e) {
      }

      @Override
      public void editingCanceled(ChangeEvent event) {
      }
    });
    //
    ((DefaultCellEditor) tabela.getColumnModel().getColumn(4).getCellEditor()).addCellEditorListener(new CellEditorListener() {
      @Override
      public void editingStopped(ChangeEvent e) {
      }

      @Override
      public void editingCanceled(ChangeEvent event) {
      }
    });
    //
    ((DefaultCellEditor) tabela.getColumnModel().getColumn(5).getCellEditor()).addCellEditorListener(new CellEditorListener() {
      @Override
      public void editingStopped(ChangeEvent e) {
      }

      @Override
      public void editingCanceled(ChangeEvent event) {
      }
    });
    //
    campoExercicio.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent evt) {
      }
    });
    //
    tabela.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent evt) {
      }
    });
  }

  private void inicializarExtras() {
  }

  /**
   * Picks the resource for a payment. Outside the inSystem partnership it reads two balances: the
   * available balance of the counterpart resource, made by replacing the first character with 9,
   * and the account's superávit. EMR and SER pass 0 as the last argument of saldoRecurso, and
   * other kinds pass 1. Any RuntimeException, including one from an empty resource, is reported
   * and the original resource is returned.
   */
  private String ajustarRecurso(String recurso, int idConta, String especie) {
    String idRecurso = recurso;
    try {
      if (getPartner().getParceiria() != Parceiro.Parceiria.inSystem) {
        String recursoOriginal = recurso;
        double disponivelRecurso = 0;
        double contaSuperavit = 0;
        if (especie.equals("EMR") || especie.equals("SER")) {
          disponivelRecurso = Funcao.saldoRecurso(acesso.novaTransacao(), "9" + recursoOriginal.substring(1), AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao, 0);
          contaSuperavit = Funcao.saldoSuperavit(acesso.novaTransacao(), idConta, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao);
        } else {
          disponivelRecurso = Funcao.saldoRecurso(acesso.novaTransacao(), "9" + recursoOriginal.substring(1), AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao, 1);
          contaSuperavit = Funcao.saldoSuperavit(acesso.novaTransacao(), idConta, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao);
        }

        // The counterpart is used only when the combined balance is above zero and the resource
        // does not already start with 9. 01100000 with 100.00 available becomes 91100000, while a
        // sum of exactly 0 keeps 01100000.
        if (((disponivelRecurso + contaSuperavit) > 0) && (!recurso.substring(0, 1).equals("9"))) {
          idRecurso = "9" + recurso.substring(1);
        } else {
          idRecurso = recurso;
        }
      }
    } catch (RuntimeException e) {
      Util.erro("Falha ao obter saldo do recurso.", e);
    }
    return idRecurso;
  }

  /**
   * Loads the header of order idOrdem, with the text turned into an integer, for the current organ
   * and exercise. A settled order gets a warning and a cleared form. Otherwise it stores the
   * order, account and resource ids, then fills the account text, the resource combo, the date,
   * the grid and the whole-exercise balance. When no order matches, only the grid is cleared, and
   * ordemId, contaId and the top fields keep their earlier values.
   */
  private void carregarOrdem(String idOrdem) {
    String sql;
    String texto = "";
    modeloTabela.clearRows();
    sql = "SELECT O.ID_ORDEM, C.ID_CONTA, C.NOME, C.NUMERO, R.ID_RECURSO, R.NOME AS RECURSO, O.DATA, O.BAIXADO"
            + " FROM CONTABIL_ORDEM_PAGTO O "
            + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA AND C.ID_ORGAO = O.ID_ORGAO"
            + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = O.ID_RECURSO"
            + " WHERE O.ID_ORDEM = " + Util.extrairInteiro(idOrdem)
            + " AND O.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
            + " AND O.ID_EXERCICIO = " + AccountingDialogs.exercicio;
    EddyDataSource.Query qr = acesso.newQuery(sql);
    if (qr.next()) {
      // BAIXADO 'S' marks a settled order; any other value lets the order load.
      if (qr.getString("BAIXADO").equals("S")) {
        JOptionPane.showMessageDialog(null, "Ordem de pagamento já está baixada!", "Atenção", JOptionPane.WARNING_MESSAGE);
        limparFormulario();
        return;
      }
      // ordemId must be set before carregarItens runs below, since the item query filters on it.
      ordemId = qr.getInt("ID_ORDEM");
      contaId = qr.getInt("ID_CONTA");
      recursoId = qr.getString("ID_RECURSO");
      campoConta.setText(qr.getString("ID_CONTA") + " - " + qr.getString("NOME") + " " + qr.getString("NUMERO"));
      // The combo is filled before selecting, because selecionarItemCombo can pick only an item
      // already present.
      preencherRecursos(qr.getString("ID_RECURSO"));
      Util.selecionarItemCombo(qr.getString("ID_RECURSO"), comboRecurso);
      campoData.setText(Util.parseSqlToBrDate(qr.getString("DATA")));
      carregarItens();
      // Whole-exercise balance, not limited to the order date.
      campoSaldoAtual.setValue(calcularSaldoConta(qr.getInt("ID_CONTA")));
    }
  }

  /**
   * Loads the items of ordemId into the grid, ordered by ID_REGEMPENHO. resultados is replaced
   * before preencherGrid so it holds only this query's rows. formatarLinhas then converts the raw
   * values for display and refreshes the total.
   */
  public void carregarItens() {
    String sql = consultaBase
            + " AND IO.ID_ORDEM = " + ordemId
            + " AND IO.ID_EXERCICIO = " + AccountingDialogs.exercicio
            + " AND IO.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
            + " ORDER BY IO.ID_REGEMPENHO";
    resultados = new Vector();
    ModeloAbstratoBusca.preencherGrid(acesso, modeloTabela, sql, colunasChave, resultados);
    formatarLinhas();
  }

  /**
   * Turns raw item values into display text. Column 0 holds the expense type code: EMO or SEO
   * become ORÇAMENTARIO, EME or SEE become DESPESA EXTRA, EMR or SER become RESTO A PAGAR, and any
   * other code becomes "?". Between the two loops the total is refreshed from the database, which
   * does not depend on the grid text.
   */
  private void formatarLinhas() {
    for (int i = 0; i < modeloTabela.getRowCount(); i++) {
      if (!Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EMO")
              && !Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SEO")) {
        if (!Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EME")
                && !Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SEE")) {
          if (!Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EMR")
                  && !Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SER")) {
            modeloTabela.setValueAt("?", i, 0);
          } else {
            modeloTabela.setValueAt("RESTO A PAGAR", i, 0);
          }
        } else {
          modeloTabela.setValueAt("DESPESA EXTRA", i, 0);
        }

      } else {
        modeloTabela.setValueAt("ORÇAMENTARIO", i, 0);
      }
    }
    atualizarTotal();

    // Column 2 is padded to four digits and column 3 to three, so empenho 45 shows as 0045 and
    // number 7 as 007. Columns 5 and 6 are converted from the SQL number form to the Brazilian
    // text form by parseSqlToBrFloat.
    for (int i = 0; i < modeloTabela.getRowCount(); i++) {
      Object valorC = modeloTabela.getCellAt(i, 2).getData();
      modeloTabela.setValueAt(Util.formatar("0000", Util.extrairInteiro(valorC)), i, 2);

      Object valorN = modeloTabela.getCellAt(i, 3).getData();
      modeloTabela.setValueAt(Util.formatar("000", Util.extrairInteiro(valorN)), i, 3);

      Object valorEmp = modeloTabela.getCellAt(i, 5).getData();
      modeloTabela.setValueAt(Util.parseSqlToBrFloat(valorEmp), i, 5);

      Object valor = modeloTabela.getCellAt(i, 6).getData();
      modeloTabela.setValueAt(Util.parseSqlToBrFloat(valor), i, 6);
    }
    // Signals the JTable that every cell may have changed, so it repaints the rewritten values.
    modeloTabela.fireTableDataChanged();
  }

  /**
   * Finds the chart-of-accounts register for an empenho's expense. Before 2013 it maps through the
   * expense code to the level-6 plan in the 2012 chart whose ID_PLANO is 3 followed by the first
   * eight characters of ID_DESPESA, so an ID_DESPESA starting 33903900 maps to 333903900. From
   * 2013 it reads ID_REGPLANO straight from the expense row of the empenho's subelement. It
   * returns -1 when nothing matches, and query failures are rethrown unchecked and reach the catch
   * in baixarOrdem.
   */
  private int buscarIdPlano(int empenhoId) {
    String idDespesa = buscarIdDespesa(empenhoId);
    String sql;

    if (AccountingDialogs.exercicio < 2013) {
      sql = "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D\n"
              + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
              + "WHERE p.ID_EXERCICIO = 2012 and P.NIVEL = 6 AND D.ID_DESPESA = " + Util.quotarStr(idDespesa);
    } else {
      sql = "select d.ID_REGPLANO from CONTABIL_EMPENHO e\n"
              + "\n"
              + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
              + "\n"
              + "where e.ID_REGEMPENHO = " + empenhoId;
    }

    try {
      EddyDataSource.Query qr = acesso.newQuery(sql);
      int idPlano;
      if (qr.next()) {
        idPlano = qr.getInt(1);
      } else {
        idPlano = -1;
      }
      return idPlano;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  /**
   * Returns the ID_DESPESA of the expense row that the empenho's subelement points to, or "0" when
   * there is none; query failures are rethrown unchecked.
   */
  private String buscarIdDespesa(int empenhoId) {
    String sql = "SELECT D.ID_DESPESA FROM CONTABIL_DESPESA D\n"
            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_SUBELEMENTO = D.ID_REGDESPESA\n"
            + "WHERE E.ID_REGEMPENHO = " + empenhoId;
    try {
      EddyDataSource.Query qr = acesso.newQuery(sql);
      String idDespesa;
      if (qr.next()) {
        idDespesa = qr.getString(1);
      } else {
        idDespesa = "0";
      }
      return idDespesa;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Adds to comboRecurso the resource itself and its counterpart with the first character replaced
   * by 9, each only if it exists with NIVEL of at least 1, ordered by id. Each item shows "id -
   * name" and carries the id, which validarRecurso compares. For 01100000 it asks for 01100000 and
   * 91100000; a resource already starting with 9 yields one row, since both values are equal.
   * Items are added after whatever the combo already holds.
   */
  private void preencherRecursos(String recursoId) {
    String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL >= 1 AND ID_RECURSO IN (" + Util.quotarStr(recursoId) + ","
            + Util.quotarStr("9" + recursoId.substring(1, recursoId.length())) + ")ORDER BY ID_RECURSO";

    Vector recursos = acesso.getVector(sql);
    for (int i = 0; i < recursos.size(); i++) {
      Object[] valores = (Object[]) recursos.get(i);
      comboRecurso.addItem(new CampoValor(Util.extrairStr(valores[0]) + " - " + Util.extrairStr(valores[1]), Util.extrairStr(valores[0])));
    }
  }

  /**
   * Reads BAIXADO for the order in the given exercise and returns true only when a row exists and
   * the first row holds S; a missing order gives false.
   */
  private boolean ordemBaixada(int idOrdem, int exercicio) {
    String sql = "SELECT BAIXADO FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = " + idOrdem
            + " AND ID_EXERCICIO = " + exercicio;
    Vector v = acesso.getVector(sql);
    String baixada;
    if (v.size() > 0) {
      baixada = Util.extrairStr(((Object[]) v.get(0))[0]);
      if (baixada.equals("S")) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when CONTABIL_CAIXA has a row for exactly that date in the current organ; the typed date
   * text is converted to a SQL date literal first.
   */
  private boolean caixaAberto(String data) {
    String sql = "SELECT DATA FROM CONTABIL_CAIXA WHERE DATA = " + Util.parseSqlDate(data) + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    Vector v = acesso.getVector(sql);
    if (v.size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Loads the order when its field loses focus with text in it; leaving the field empty changes
   * nothing.
   */
  private void aoSairCampoOrdem(FocusEvent e) {
    if (campoOrdem.getText().length() > 0) {
      carregarOrdem(campoOrdem.getText());
    }
  }

  /**
   * On Enter, moves focus from the window's current focus owner to the next component.
   * KeyEvent.VK_ENTER equals '\n', the character Enter produces, so comparing the key char works.
   * The top-level ancestor must be a Window for the cast to succeed.
   */
  private void transferirFoco(char tecla) {
    if (tecla == KeyEvent.VK_ENTER) {
      ((Window) getTopLevelAncestor()).getFocusOwner().transferFocus();
    }
  }

  private void teclaCampoOrdem(KeyEvent e) {
    transferirFoco(e.getKeyChar());
  }

  private void teclaCampoData(KeyEvent e) {
    transferirFoco(e.getKeyChar());
  }

  /**
   * True when at least one CONTABIL_ADIANTAMENTO row references the empenho, with no organ or
   * exercise filter.
   */
  private boolean possuiAdiantamento(Integer idEmp) {
    String sql = "select count(ID_ADIANTAMENTO) from CONTABIL_ADIANTAMENTO where ID_REGEMPENHO = " + idEmp;
    Vector v = acesso.getVector(sql);
    if (Util.extrairDouble(((Object[]) v.get(0))[0]) > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Account balance up to and including the typed date: 'D' movements minus 'R' movements dated on
   * or before campoData, for the given organ and the current exercise. Debits of 1500.00 and
   * credits of 400.00 up to that day give 1100.00. The result goes through parseSqlToBrFloat and
   * back through parseBrStrToDouble, the same text conversion baixarOrdem applies to campoTotal
   * before comparing the two.
   */
  private double saldoContaData(int idConta, String idOrgao) {
    String data = Util.parseSqlDate(campoData.getText());
    String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
            + " AND ESPECIE = 'D' AND ID_CONTA = " + idConta + " AND DATA <= " + data;
    Vector resultado = acesso.getVector(sql);
    double debito = Util.extrairDouble(((Object[]) resultado.get(0))[0]);
    sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
            + " AND ESPECIE = 'R' AND ID_CONTA = " + idConta + " AND DATA <= " + data;
    resultado = acesso.getVector(sql);
    double credito = Util.extrairDouble(((Object[]) resultado.get(0))[0]);
    return (Util.parseBrStrToDouble(Util.parseSqlToBrFloat(debito - credito)));
  }

  /**
   * Settles the loaded order. Four checks come first, and each one stops with a message:
   * validarData, the stored BAIXADO flag, an open cash register on the typed date, and a balance
   * up to that date at least equal to campoTotal. Each item is then processed in ID_REGEMPENHO
   * order: items that temPagamento reports as paid are skipped, and the others get a payment row
   * and an accounting entry. Finally the order is flagged settled, a success message shows and the
   * form is cleared.
   */
  private void baixarOrdem() {
    int idConta = contaId;
    // The year of the typed date, not AccountingDialogs.exercicio, is used for the settled-flag
    // lookup and the item query below.
    int exercicio = Util.getAno(Util.extrairDate(campoData.getText()));
    if (!validarData()) {
      return;
    }

    // Re-reads the flag from the database rather than relying on the check made when the order was
    // loaded.
    if (ordemBaixada(ordemId, exercicio)) {
      Util.mensagemAlerta("Ordem de Pagamento já está baixada!");
      return;
    }

    if (!caixaAberto(campoData.getText())) {
      Util.mensagemAlerta("Não exite caixa aberto nesta data!");
      return;
    }

    // With 900.00 available up to the date and a total of 1000.00, the settlement is refused
    // before any row is written.
    if (saldoContaData(idConta, AccountingDialogs.ConfigData.idOrgao) < Util.parseBrStrToDouble(campoTotal.getText())) {
      JOptionPane.showMessageDialog(this, "Não há saldo na conta para efetuar baixa da OP!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return;
    }

    // consultaBase already restricts items to exercicio, so a typed date in another year
    // returns no items here.
    String sql = consultaBase
            + " AND IO.ID_ORDEM = " + ordemId
            + " AND IO.ID_EXERCICIO = " + exercicio
            + " AND IO.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
            + " ORDER BY IO.ID_REGEMPENHO";

    EddyDataSource.Query qr = acesso.newQuery(sql);
    // The indeterminate bar stays visible until the loop and the final update end.
    barraProgresso.setVisible(true);
    while (qr.next()) {
      String idRecurso = qr.getString("ID_RECURSO");
      EddyDataSource.Query qrEmpenho;
      String sqlEmpenho;
      // Types other than EMO, SEO, EMR and SER take the extra-expense query, which left-joins
      // CONTABIL_FICHA_EXTRA for the TRANSFERE tag. Budget and carried-over types join
      // CONTABIL_FICHA_DESPESA and read the ADIANTAMENTO flag.
      if (!qr.getString("TIPO_DESPESA").equals("EMO") && !qr.getString("TIPO_DESPESA").equals("SEO")
              && !qr.getString("TIPO_DESPESA").equals("EMR") && !qr.getString("TIPO_DESPESA").equals("SER")) {

        sqlEmpenho = "SELECT E.ID_EMPENHO, F.NOME, E.ID_FICHA, E.ID_EXTRA, fe.TRANSFERE \n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                + "left JOIN CONTABIL_FICHA_EXTRA fe on "
                + "fe.ID_EXTRA = e.ID_EXTRA "
                + "AND fe.ID_ORGAO = e.ID_ORGAO "
                + "and fe.ID_EXERCICIO = e.ID_EXERCICIO "
                + "and fe.TIPO_FICHA = e.TIPO_FICHA\n"
                + "WHERE E.ID_REGEMPENHO = " + qr.getString("ID_REGEMPENHO");

        qrEmpenho = acesso.newQuery(sqlEmpenho);
        qrEmpenho.next();
      } else {
        sqlEmpenho = "SELECT E.ID_EMPENHO, F.NOME, E.ID_FICHA, E.ID_EXTRA, FH.ID_APLICACAO, E.ADIANTAMENTO FROM CONTABIL_EMPENHO E "
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE ID_REGEMPENHO = " + qr.getString("ID_REGEMPENHO");
        qrEmpenho = acesso.newQuery(sqlEmpenho);
        qrEmpenho.next();
        // An empenho flagged as an advance but absent from the advance register only raises a
        // warning; its payment still goes ahead.
        if (qrEmpenho.getString("ADIANTAMENTO").equals("S")) {
          if (!possuiAdiantamento(qr.getInt("ID_REGEMPENHO"))) {
            JOptionPane.showMessageDialog(null, "O empenho " + qrEmpenho.getString("ID_EMPENHO") + " está marcado como adiantamento e não consta no cadastro de adiantamentos!\n " + "Clique em OK para continuar.", "Atenção", JOptionPane.WARNING_MESSAGE);
          }
        }

      }

      double saldo = 0;

      // One generator value per item serves both as ID_PAGTO and as id_lancto of the accounting
      // entry, linking the payment row to its posting.
      int id_pagto = Acesso.generator(acesso.novaTransacao(), "GEN_PAGAMENTO");

      // The item's VL_RETENCAO is written as the payment VALOR, its VALOR as VL_LIQUIDO, and this
      // difference as VL_RETENCAO, so 1000.00 and 850.00 give 150.00.
      saldo = qr.getDouble("VL_RETENCAO") - qr.getDouble("VALOR");

      // An item already paid under temPagamento's rule gets no row and no posting.
      if (!temPagamento(qr.getInt("ID_REGEMPENHO"))) {
        // The exercise comes from AccountingDialogs.exercicio and the organ from the item row;
        // ANULACAO is always 'N'.
        sqlEmpenho = "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ANULACAO, ID_REGEMPENHO, ID_EXERCICIO,\n"
                + " ID_ORGAO, DATA, ID_CONTA, DOCUMENTO, HISTORICO, VALOR, VL_LIQUIDO, VL_RETENCAO,\n"
                + " ID_RECURSO, COMP_CADASTRO)\n"
                + " VALUES (" + id_pagto + ", "
                + "'N', " // Anulação
                + qr.getString("ID_REGEMPENHO") + ", "
                + AccountingDialogs.exercicio + ", "
                + Util.quotarStr(qr.getString("ID_ORGAO")) + ", ";

        // The date is the typed date and the document reads "OP " plus the three-digit order
        // number. The history names the empenho and the supplier, and COMP_CADASTRO holds the
        // compact period key.
        sqlEmpenho += Util.quotarStr(Util.brToJavaDate(campoData.getText())) + ", "
                + idConta + ", "
                + Util.quotarStr("OP " + Util.formatar("000", ordemId)) + ", "
                + Util.quotarStr("PAGTO EMP." + qrEmpenho.getString("ID_EMPENHO") + " " + qrEmpenho.getString("NOME")) + ", "
                + qr.getDouble("VL_RETENCAO") + ", "
                + qr.getDouble("VALOR") + ", "
                + saldo + ", "
                + Util.quotarStr(idRecurso) + ", "
                + AccountingDialogs.PeriodKey.getPeriodKeyCompact() + ")";
        // A failed insert is reported with the last database message, and the loop moves to the
        // next item without posting; the order is still flagged settled after the loop.
        if (!acesso.executarSQLDireto(sqlEmpenho)) {
          Util.erro("Falha ao efetuar baixa do empenho No. " + qrEmpenho.getString("ID_EMPENHO"), acesso.getUltimaMensagem());
          continue;
        }

        // Após inserir o registro, contabiliza o pagamento //
        try {
          Contabilizacao.LanctoEscriturar escriturar = new Contabilizacao.LanctoEscriturar();
          escriturar.data = campoData.getText();
          escriturar.id_exercicio = AccountingDialogs.exercicio;
          escriturar.id_lancto = id_pagto;
          escriturar.id_orgao = AccountingDialogs.ConfigData.idOrgao;

          // The event follows the expense type. EMO or SEO post PGO and EMR or SER post PGR, both
          // with the empenho's ficha and the plan from buscarIdPlano. EME or SEE post PGE with the
          // extra ficha, its plan from Funcao.getIdPlanoExtra and the TRANSFERE value as the tag.
          if (qr.getString("TIPO_DESPESA").equals("EMO") || qr.getString("TIPO_DESPESA").equals("SEO")) {

            escriturar.tipo_evento = "PGO";
            escriturar.evento = "PGO";
            escriturar.id_ficha = qrEmpenho.getInt("ID_FICHA");
            escriturar.id_regplano = buscarIdPlano(qr.getInt("ID_REGEMPENHO"));
          } else if (qr.getString("TIPO_DESPESA").equals("EMR") || qr.getString("TIPO_DESPESA").equals("SER")) {

            escriturar.tipo_evento = "PGR";
            escriturar.evento = "PGR";
            escriturar.id_ficha = qrEmpenho.getInt("ID_FICHA");
            escriturar.id_regplano = buscarIdPlano(qr.getInt("ID_REGEMPENHO"));

          } else if (qr.getString("TIPO_DESPESA").equals("EME") || qr.getString("TIPO_DESPESA").equals("SEE")) {

            escriturar.tipo_evento = "PGE";
            escriturar.evento = "PGE";
            escriturar.id_ficha = qrEmpenho.getInt("ID_EXTRA");
            escriturar.id_regplano = Funcao.getIdPlanoExtra(acesso.getConexao(), escriturar.id_ficha, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao);
            escriturar.tag = qrEmpenho.getString("TRANSFERE");
          }

          // valor carries the gross amount and vl_retencao the difference computed above, matching
          // the values in the inserted row.
          escriturar.valor = qr.getDouble("VL_RETENCAO");
          escriturar.documento = "OP " + Util.formatar("000", ordemId);
          escriturar.historico = "PAGTO EMP." + qrEmpenho.getString("ID_EMPENHO") + " " + qrEmpenho.getString("NOME");
          escriturar.historico_banco = "PAGTO EMP." + qrEmpenho.getString("ID_EMPENHO") + " " + qrEmpenho.getString("NOME");
          escriturar.id_conta = idConta;
          escriturar.vl_retencao = saldo;

          // atualizarAdiantamento runs only if posting did not throw. Any exception here,
          // including one rethrown by buscarIdPlano, leaves the payment row in place, which is why
          // the message asks the user to remove the entry.
          Contabilizacao.escriturarPagto_inserir(acesso, escriturar);
          atualizarAdiantamento(qr.getInt("ID_REGEMPENHO"));

        } catch (Exception e) {
          e.printStackTrace();
          Util.erro("Falha ao gerar movimento bancário automático! Remova o lançamento e tente novamente.", e.getMessage());
        }
      }
    }

    // The flag is set for the current exercise and organ once the loop ends, however many items
    // were inserted, skipped or failed.
    String sqlEmpenho = "UPDATE CONTABIL_ORDEM_PAGTO SET BAIXADO = 'S' WHERE ID_ORDEM = " + ordemId
            + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    if (!acesso.executarSQLDireto(sqlEmpenho)) {
      Util.erro("Falha ao atualizar ordem de pagamento como baixada ", acesso.getUltimaMensagem());
    }
    barraProgresso.setVisible(false);
    Util.mensagemInformacao("Baixa efetuada com sucesso!");
    limparFormulario();

  }

  /**
   * Sets the order directly; the barcode selection callback then loads and settles whatever order
   * is held here.
   */
  public void setOrdemId(int id) {
    this.ordemId = id;
  }

  /**
   * Adds days on a Gregorian calendar, rolling over months and years, so day 15 of a 31-day month
   * plus 30 days lands on day 14 of the next month.
   */
  private Date somarDias(Date d, int dias) {
    GregorianCalendar g = new GregorianCalendar();
    g.setTime(d);
    g.add(Calendar.DAY_OF_MONTH, dias);
    return g.getTime();
  }

  /**
   * Método que atualiza um empenho no cadastro de adiantamentos do empenho
   */
  private void atualizarAdiantamento(int idEmp) {
    // Updates only the first advance record of the empenho in the current organ and exercise. The
    // release date is the typed date, the due date 30 days later and the final date 60 days later,
    // so a release on day 10 of a 31-day month that is followed by a 30-day month gives due and
    // final dates on day 9 of each of the next two months. Account number, agency and FEBRABAN
    // code come from account contaId through subqueries, joined as number-digit and agency-digit.
    // No record means no change, and a failed update is reported without stopping the settlement.
    String sql = "select A.ID_ADIANTAMENTO, A.ID_ORGAO, A.ID_REGEMPENHO FROM CONTABIL_ADIANTAMENTO A\n"
            + " WHERE A.ID_REGEMPENHO = " + idEmp
            + " AND A.ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
            + "\n"
            + " AND A.ID_EXERCICIO=" + AccountingDialogs.exercicio;
    Vector matriz = acesso.getMatrizPura(sql);
    if (matriz.size() > 0) {
      Date vencimento = somarDias(Util.parseBrStrToDate(campoData.getText()), 30);
      Date dataFinal = somarDias(vencimento, 30);
      Object[] resultado = (Object[]) matriz.get(0);
      String sqlUpdate = "UPDATE CONTABIL_ADIANTAMENTO SET DT_LIBERACAO="
              + Util.parseSqlDate(campoData.getText())
              + ", CONTA_NUMERO=(SELECT NUMERO || '-' || DIGITO_CONTA FROM CONTABIL_CONTA WHERE ID_CONTA="
              + contaId + " AND ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")"
              + ", AGENCIA=(SELECT AGENCIA || '-' || DIGITO_AGENCIA FROM CONTABIL_CONTA WHERE ID_CONTA="
              + contaId + " AND ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")"
              + ", DT_VENCIMENTO=" + Util.parseSqlDate(vencimento)
              + ", DT_FINAL=" + Util.parseSqlDate(dataFinal)
              + ", FEBRABAN=(SELECT CB.FEBRABAN FROM CONTABIL_BANCO CB INNER JOIN CONTABIL_CONTA CC ON CC.ID_BANCO=CB.ID_BANCO WHERE CC.ID_CONTA=" + contaId + " AND CC.ID_ORGAO=" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")"
              + " WHERE ID_ADIANTAMENTO = " + resultado[0] + " AND ID_ORGAO = " + Util.quotarStr(resultado[1]) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;

      if (!acesso.executarSQL(sqlUpdate)) {
        Util.erro("Falha ao salvar dados no adiantamento", "Falha");
      }

    }
  }

  /**
   * Sum of all liquidations of the empenho, with no year or organ filter, round-tripped through
   * the Brazilian text form; temPagamento compares the payments against it.
   */
  private double totalLiquidado(int empenhoId) {
    String sql = "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + empenhoId;
    Vector v = acesso.getVector(sql);
    return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(Util.extrairDouble(((Object[]) v.get(0))[0])));
  }

  /**
   * Decides whether an empenho is skipped by the settlement. When controlaLiquidacao is on and the
   * organ's UF is "SP", the empenho counts as paid once payments reach the liquidated
   * total. Liquidated 500.00 and paid 200.00 gives false, and paid 500.00 gives true. An empenho
   * with nothing liquidated and nothing paid also gives true. In every other case, any positive
   * sum of payments counts as paid.
   */
  private boolean temPagamento(int id_empenho) {
    String sql = "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = " + id_empenho;
    Vector v = acesso.getVector(sql);

    boolean tem = false;
    double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

    if (AccountingDialogs.controlaLiquidacao && AccountingDialogs.ConfigData.uf.equals("SP")) {
      tem = (totalLiquidado(id_empenho) - total) <= 0;
    } else {
      tem = Util.extrairDouble(((Object[]) v.get(0))[0]) > 0;
    }
    return tem;
  }

  /**
   * Does nothing unless the barcode box is ticked. The dialog's second callback unticks the box
   * when invoked. Because each settlement ends by calling this method again, unticking the box is
   * what ends the loop.
   */
  private void abrirDialogo() {

    if (usarCodigoBarras.isSelected()) {
      final DialogoSelecao dialogo = new DialogoSelecao(acesso, this, linhaSelecionada, callback, new Callback() {
        @Override
        public void acao() {
          usarCodigoBarras.setSelected(false);
        }
      });
      // ao selecionar, carrega a ordem, efetua a baixa e reabre o diálogo
      dialogo.setCallbackSelecao(new Callback() {
        @Override
        public void acao() {
          recarregar = true;
          // Clearing first re-enables Baixar and the order field before the chosen order loads.
          limparFormulario();
          // The order loaded is whatever ordemId holds when the callback runs, passed as text.
          TelaBaixaOrdemPagamento.this.carregarOrdem(Util.extrairStr(TelaBaixaOrdemPagamento.this.ordemId));
          dialogo.dispose();
          // baixarOrdem applies all of its checks, so a refused order stays on screen only until
          // the clear below.
          TelaBaixaOrdemPagamento.this.baixarOrdem();
          recarregar = true;
          limparFormulario();
          // Reopens the dialog for as long as the box stays ticked.
          abrirDialogo();
        }
      });
      dialogo.setLocationRelativeTo(this);
      dialogo.setVisible(true);
    }
  }

  /**
   * Creates and arranges the widgets with GroupLayout and wires their events. Losing focus on the
   * order field loads the order, and Enter moves on from the order, date, account and resource
   * fields. Leaving the resource combo checks it against the account, clicking the checkbox opens
   * the barcode dialog, and the three buttons settle, close or start over. Baixar starts disabled
   * and the order field unfocusable until limparFormulario runs.
   */
  private void montarLayout() {

    painelPrincipal = new JPanel();
    painelTopo = new JPanel();
    lblOrdem = new JLabel();
    campoOrdem = new EddyNumericField();
    lblData = new JLabel();
    campoData = new EddyFormattedTextField();
    lblConta = new JLabel();
    separadorTopo = new JSeparator();
    lblRecurso = new JLabel();
    lblIconeCalendario = new JLabel();
    painelSaldo = new JXTitledPanel();
    campoSaldoAtual = new EddyNumericField();
    lblSaldoAtual = new JLabel();
    campoConta = new JTextField();
    usarCodigoBarras = new JCheckBox();
    comboRecurso = new JComboBox();
    painelCentro = new JPanel();
    painelTotal = new JPanel();
    scrollTabela = new JScrollPane();
    lblTotal = new JLabel();
    campoTotal = new EddyNumericField();
    barraProgresso = new JProgressBar();
    painelRodape = new JPanel();
    separadorRodape = new JSeparator();
    botaoBaixar = new JButton();
    botaoFechar = new JButton();
    botaoNova = new JButton();
    linkAjuda = new EddyLinkLabel();

    addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent evt) {
        aoReceberFoco(evt);
      }
    });
    setLayout(new BorderLayout());

    painelPrincipal.setLayout(new BorderLayout());

    painelTopo.setBackground(new Color(255, 255, 255));
    painelTopo.setPreferredSize(new Dimension(100, 110));
    painelTopo.setRequestFocusEnabled(false);

    lblOrdem.setFont(new Font("Dialog", 1, 11));
    lblOrdem.setText("Ordem N°:");

    campoOrdem.setBackground(new Color(250, 250, 250));
    campoOrdem.setDecimalFormat("");
    // Kept out of focus until limparFormulario makes it focusable.
    campoOrdem.setFocusable(false);
    campoOrdem.setFont(new Font("Dialog", 0, 11));
    campoOrdem.setIntegerOnly(true);
    campoOrdem.setName(""); // NOI18N
    campoOrdem.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent evt) {
        aoSairCampoOrdem(evt);
      }
    });
    campoOrdem.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent evt) {
        teclaCampoOrdem(evt);
      }
    });

    lblData.setFont(new Font("Dialog", 1, 11));
    lblData.setForeground(new Color(0, 51, 255));
    lblData.setText("Data:");

    campoData.setBackground(new Color(250, 250, 250));
    campoData.setForeground(new Color(0, 51, 255));
    campoData.setFont(new Font("Dialog", 1, 11));
    // Two, two and four digits: the day/month/year text that validarData parses.
    campoData.setMask("##/##/####");
    campoData.setName("DATA");
    campoData.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent evt) {
        teclaCampoData(evt);
      }
    });

    lblConta.setFont(new Font("Dialog", 1, 11));
    lblConta.setForeground(new Color(0, 153, 0));
    lblConta.setText("Conta Nº:");

    lblRecurso.setFont(new Font("Dialog", 0, 11));
    lblRecurso.setText("Recurso:");

    // The icon image must be on the classpath under /img.
    lblIconeCalendario.setIcon(new ImageIcon(getClass().getResource("/img/calendario_24.png")));

    painelSaldo.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
    painelSaldo.setTitle("Saldo da Conta");

    // Display only; carregarOrdem fills it with the whole-exercise balance.
    campoSaldoAtual.setEditable(false);
    campoSaldoAtual.setFocusable(false);
    campoSaldoAtual.setFont(new Font("Dialog", 1, 11));
    campoSaldoAtual.setName("VALOR");

    lblSaldoAtual.setFont(new Font("Dialog", 0, 11));
    lblSaldoAtual.setText("Saldo Atual");

    GroupLayout layoutSaldo = new GroupLayout(painelSaldo.getContentContainer());
    painelSaldo.getContentContainer().setLayout(layoutSaldo);
    layoutSaldo.setHorizontalGroup(
            layoutSaldo.createParallelGroup(GroupLayout.LEADING)
            .add(layoutSaldo.createSequentialGroup()
            .addContainerGap()
            .add(layoutSaldo.createParallelGroup(GroupLayout.LEADING)
            .add(campoSaldoAtual, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE)
            .add(lblSaldoAtual))
            .addContainerGap()));
    layoutSaldo.setVerticalGroup(
            layoutSaldo.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layoutSaldo.createSequentialGroup()
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(lblSaldoAtual)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoSaldoAtual, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            .addContainerGap()));

    campoConta.setFont(new Font("Dialog", 0, 11));
    campoConta.setFocusable(false);
    campoConta.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent evt) {
        teclaCampoConta(evt);
      }
    });

    usarCodigoBarras.setBackground(new Color(255, 255, 255));
    usarCodigoBarras.setFont(new Font("Dialog", 0, 10));
    usarCodigoBarras.setText("Usar código de barras");
    usarCodigoBarras.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    usarCodigoBarras.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        cliqueCodigoBarras(evt);
      }
    });

    comboRecurso.setBackground(new Color(254, 254, 254));
    comboRecurso.setFont(new Font("Dialog", 0, 11));
    comboRecurso.setName("ID_RECURSO"); // NOI18N
    comboRecurso.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent evt) {
        validarRecurso(evt);
      }
    });
    comboRecurso.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent evt) {
        teclaComboRecurso(evt);
      }
    });

    // Top area: order, date, calendar icon and checkbox on the first row, then a separator, then
    // the account and resource rows, with the balance panel to the right.
    GroupLayout layoutTopo = new GroupLayout(painelTopo);
    painelTopo.setLayout(layoutTopo);
    layoutTopo.setHorizontalGroup(
            layoutTopo.createParallelGroup(GroupLayout.LEADING)
            .add(layoutTopo.createSequentialGroup()
            .addContainerGap()
            .add(layoutTopo.createParallelGroup(GroupLayout.LEADING)
            .add(layoutTopo.createSequentialGroup()
            .add(lblOrdem)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoOrdem, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
            .add(33, 33, 33)
            .add(lblData)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoData, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(lblIconeCalendario)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(usarCodigoBarras, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE))
            .add(separadorTopo, GroupLayout.DEFAULT_SIZE, 454, Short.MAX_VALUE)
            .add(layoutTopo.createSequentialGroup()
            .add(layoutTopo.createParallelGroup(GroupLayout.LEADING)
            .add(lblConta)
            .add(lblRecurso))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layoutTopo.createParallelGroup(GroupLayout.LEADING)
            .add(comboRecurso, 0, 393, Short.MAX_VALUE)
            .add(campoConta, GroupLayout.DEFAULT_SIZE, 393, Short.MAX_VALUE))))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(painelSaldo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addContainerGap()));
    layoutTopo.setVerticalGroup(
            layoutTopo.createParallelGroup(GroupLayout.LEADING)
            .add(layoutTopo.createSequentialGroup()
            .addContainerGap()
            .add(layoutTopo.createParallelGroup(GroupLayout.LEADING)
            .add(layoutTopo.createSequentialGroup()
            .add(layoutTopo.createParallelGroup(GroupLayout.LEADING)
            .add(layoutTopo.createParallelGroup(GroupLayout.BASELINE)
            .add(lblOrdem)
            .add(lblData)
            .add(campoData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            .add(lblIconeCalendario)
            .add(campoOrdem, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .add(usarCodigoBarras))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(separadorTopo, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layoutTopo.createParallelGroup(GroupLayout.BASELINE)
            .add(lblConta)
            .add(campoConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layoutTopo.createParallelGroup(GroupLayout.BASELINE)
            .add(lblRecurso)
            .add(comboRecurso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
            .add(painelSaldo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap()));
    painelPrincipal.add(painelTopo, BorderLayout.NORTH);

    painelCentro.setBackground(new Color(255, 255, 255));
    painelCentro.setLayout(new BorderLayout());

    painelTotal.setBackground(new Color(255, 255, 255));
    painelTotal.setFont(new Font("Dialog", 1, 11));

    scrollTabela.setBackground(new Color(250, 250, 250));

    lblTotal.setFont(new Font("Dialog", 1, 11));
    lblTotal.setForeground(new Color(0, 0, 204));
    lblTotal.setText("Total:");

    // Display only; atualizarTotal fills it and baixarOrdem reads its text back as the amount to
    // cover.
    campoTotal.setBackground(new Color(250, 250, 250));
    campoTotal.setEditable(false);
    campoTotal.setForeground(new Color(0, 0, 204));
    campoTotal.setFocusable(false);
    campoTotal.setFont(new Font("Dialog", 1, 11));
    campoTotal.setName(""); // NOI18N

    // Hidden until baixarOrdem shows it around the item loop.
    barraProgresso.setIndeterminate(true);
    barraProgresso.setVisible(false);

    // Grid on top, with the progress bar and the total below it.
    GroupLayout layoutTotal = new GroupLayout(painelTotal);
    painelTotal.setLayout(layoutTotal);
    layoutTotal.setHorizontalGroup(
            layoutTotal.createParallelGroup(GroupLayout.LEADING)
            .add(layoutTotal.createSequentialGroup()
            .addContainerGap()
            .add(layoutTotal.createParallelGroup(GroupLayout.LEADING)
            .add(scrollTabela, GroupLayout.DEFAULT_SIZE, 623, Short.MAX_VALUE)
            .add(layoutTotal.createSequentialGroup()
            .add(barraProgresso, GroupLayout.PREFERRED_SIZE, 354, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED, 113, Short.MAX_VALUE)
            .add(lblTotal)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
            .addContainerGap()));
    layoutTotal.setVerticalGroup(
            layoutTotal.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layoutTotal.createSequentialGroup()
            .add(scrollTabela, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layoutTotal.createParallelGroup(GroupLayout.LEADING)
            .add(barraProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .add(layoutTotal.createParallelGroup(GroupLayout.BASELINE)
            .add(campoTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(lblTotal)))
            .addContainerGap()));
    painelCentro.add(painelTotal, BorderLayout.CENTER);

    painelPrincipal.add(painelCentro, BorderLayout.CENTER);

    add(painelPrincipal, BorderLayout.CENTER);

    painelRodape.setBackground(new Color(255, 255, 255));

    separadorRodape.setBackground(new Color(238, 238, 238));
    separadorRodape.setForeground(new Color(0, 102, 0));

    botaoBaixar.setBackground(new Color(204, 204, 204));
    botaoBaixar.setFont(new Font("Dialog", 0, 12));
    botaoBaixar.setMnemonic('B');
    botaoBaixar.setText("Baixar OP");
    // Enabled by limparFormulario.
    botaoBaixar.setEnabled(false);
    botaoBaixar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        aoBaixar(evt);
      }
    });

    botaoFechar.setBackground(new Color(204, 204, 204));
    botaoFechar.setFont(new Font("Dialog", 0, 12));
    botaoFechar.setMnemonic('C');
    botaoFechar.setText("Fechar");
    botaoFechar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        aoFechar(evt);
      }
    });

    botaoNova.setBackground(new Color(204, 204, 204));
    botaoNova.setFont(new Font("Dialog", 0, 12));
    botaoNova.setMnemonic('O');
    botaoNova.setText("Nova baixa");
    botaoNova.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        aoNovaBaixa(evt);
      }
    });

    linkAjuda.setBackground(new Color(255, 255, 255));
    linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
    linkAjuda.setText("Ajuda");
    linkAjuda.setFont(new Font("Dialog", 0, 11));
    linkAjuda.setName("");
    linkAjuda.setOpaque(false);
    linkAjuda.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        abrirAjuda(evt);
      }
    });

    // Footer: Nova baixa, Baixar OP and Fechar on the left, with the help link pushed to the
    // right.
    GroupLayout layoutRodape = new GroupLayout(painelRodape);
    painelRodape.setLayout(layoutRodape);
    layoutRodape.setHorizontalGroup(
            layoutRodape.createParallelGroup(GroupLayout.LEADING)
            .add(separadorRodape, GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE)
            .add(layoutRodape.createSequentialGroup()
            .addContainerGap()
            .add(botaoNova)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(botaoBaixar)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(botaoFechar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED, 286, Short.MAX_VALUE)
            .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap()));
    layoutRodape.setVerticalGroup(
            layoutRodape.createParallelGroup(GroupLayout.LEADING)
            .add(layoutRodape.createSequentialGroup()
            .add(separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layoutRodape.createParallelGroup(GroupLayout.BASELINE)
            .add(botaoBaixar)
            .add(botaoFechar)
            .add(botaoNova)
            .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    add(painelRodape, BorderLayout.SOUTH);

  }

  private JButton botaoFechar;
  private JButton botaoNova;
  private JButton botaoBaixar;
  private JCheckBox usarCodigoBarras;
  private JLabel lblSaldoAtual;
  private JLabel lblOrdem;
  private JLabel lblData;
  private JLabel lblTotal;
  private JLabel lblIconeCalendario;
  private JSeparator separadorRodape;
  private JSeparator separadorTopo;
  private JXTitledPanel painelSaldo;
  public EddyLinkLabel linkAjuda;
  private JLabel lblConta;
  private JLabel lblRecurso;
  private JProgressBar barraProgresso;
  private JPanel painelRodape;
  private JPanel painelCentro;
  private JPanel painelTopo;
  private JPanel painelTotal;
  private JPanel painelPrincipal;
  private JScrollPane scrollTabela;
  private JTextField campoConta;
  /**
   * Typed settlement date, used for the payment date, the cash-register check, the balance cut-off
   * and the advance dates.
   */
  private EddyFormattedTextField campoData;
  private EddyNumericField campoOrdem;
  /**
   * Holds CampoValor items added by preencherRecursos; validarRecurso casts the selection to that
   * type.
   */
  private JComboBox comboRecurso;
  public EddyNumericField campoSaldoAtual;
  private EddyNumericField campoTotal;

  private void teclaComboRecurso(KeyEvent evt) {
    transferirFoco(evt.getKeyChar());
  }

  /**
   * On leaving the resource combo, compares the selected resource id with the ID_RECURSO stored on
   * account contaId in the current organ. A mismatch only warns. Nothing happens when no item is
   * selected or the account is not found, and runtime failures are printed and otherwise ignored.
   */
  private void validarRecurso(FocusEvent evt) {

    if (comboRecurso.getSelectedItem() == null) {
      return;
    }

    try {
      String sql = "SELECT R.ID_RECURSO"
              + " FROM CONTABIL_CONTA R"
              + " WHERE R.ID_CONTA = " + contaId
              + " AND R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

      EddyDataSource.Query query = acesso.newQuery(sql);
      if (query.next()) {
        if (!((CampoValor) comboRecurso.getSelectedItem()).getId().equals(query.getString(1))) {
          Util.mensagemAlerta("O código do recurso selecionado é diferente do recurso ficha de despesa! Recurso da conta: " + query.getString(1));
        }
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs on a mouse click, after the box has toggled, so abrirDialogo opens the dialog only when
   * the click ticked the box.
   */
  private void cliqueCodigoBarras(MouseEvent evt) {
    abrirDialogo();
  }

  private void aoBaixar(ActionEvent evt) {
    baixarOrdem();
  }

  private void aoFechar(ActionEvent evt) {
    fechar();
  }

  /**
   * The usual way to start, since the order field and Baixar stay off until the form is cleared.
   */
  private void aoNovaBaixa(ActionEvent evt) {
    recarregar = true;
    limparFormulario();
  }

  private void aoReceberFoco(FocusEvent evt) {
  }

  private void abrirAjuda(MouseEvent evt) {
    String url = "http://ajuda.example/helpwiki/index.php/Contabilidade/Baixas de Ordens de Pagamento";
    Util.abrirURL(url);
  }

  private void teclaCampoConta(KeyEvent evt) {
    transferirFoco(evt.getKeyChar());
  }

  /**
   * Type of the modo field.
   */
  enum ModoOperacao {
    INSERCAO,
    ALTERACAO,
    NAVEGACAO;
  }
}
