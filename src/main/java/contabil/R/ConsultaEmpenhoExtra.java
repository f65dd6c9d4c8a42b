/*
 * Lists extra-budget commitments of type EME for the configured exercise and organ, and drills
 * into their SEE sub-commitments across four tabs. Filtering builds an AND clause from the combo
 * index and the search text, appends it to sqlEmpenho and fills the listing grid, while
 * listaEmpenho keeps each row's ID_REGEMPENHO in the same row order. Showing the sub-commitment
 * tab reloads the second grid for the row selected in the listing. Showing either data tab embeds
 * a read-only EmpenhoCadastro for the selected row of the matching grid. Returning to the listing
 * tab empties both data viewports, and closing detaches the panel and runs the callback.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.HotkeyPanel;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ConsultaEmpenhoExtra extends HotkeyPanel {
  /**
   * Exercise and organ are concatenated into the text when the instance is built, so later changes
   * to AccountingDialogs are not seen by this panel. The columns are id, date, supplier name,
   * value, the sum of EEA annulments with the same number, and the net paid over every
   * registration of the same commitment of types EEA, EME, SEE or SEA, with ID_REGEMPENHO last.
   * The inner join keeps only rows that have a matching extra sheet, and the left join keeps rows
   * with no supplier. The text ends inside the WHERE clause so that filtrar can append " AND ..."
   * conditions.
   */
  private String sqlEmpenho =
          "SELECT "
          + "E.ID_EMPENHO, "
          + "E.DATA, "
          + "F.NOME, "
          + "E.VALOR, \n"
          + " (SELECT COALESCE(SUM(A.VALOR), 0.00) FROM CONTABIL_EMPENHO A WHERE A.ID_EMPENHO = E.ID_EMPENHO AND A.ID_ORGAO = E.ID_ORGAO AND A.ID_EXERCICIO = E.ID_EXERCICIO AND A.NUMERO = E.NUMERO AND A.TIPO_DESPESA = 'EEA'), "
          + "(SELECT COALESCE(SUM(P.VL_LIQUIDO), 0.00) FROM CONTABIL_PAGAMENTO P JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO "
          + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EEA', 'EME', 'SEE', 'SEA')), "
          + "E.ID_REGEMPENHO\n"
          + "FROM CONTABIL_EMPENHO E\n"
          + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
          + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.TIPO_FICHA = E.TIPO_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
          + "WHERE E.TIPO_DESPESA IN ('EME') AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

  /**
   * The value column is the row's own VALOR plus its SEA additions with the same commitment and
   * number. Paid counts only payments on the sub-commitment's own registration.
   * carregarSubEmpenhos appends the commitment id condition to this text.
   */
  private String sqlSubEmpenho =
          "SELECT "
          + "E.NUMERO, "
          + "E.DATA, "
          + "F.NOME, "
          + "E.VALOR + (SELECT COALESCE(SUM(A.VALOR), 0.00) FROM CONTABIL_EMPENHO A WHERE A.ID_EMPENHO = E.ID_EMPENHO AND A.ID_ORGAO = E.ID_ORGAO AND A.ID_EXERCICIO = E.ID_EXERCICIO AND A.NUMERO = E.NUMERO AND A.TIPO_DESPESA = 'SEA'), "
          + "(SELECT COALESCE(SUM(P.VL_LIQUIDO), 0.00) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO), "
          + "E.ID_REGEMPENHO\n"
          + "FROM CONTABIL_EMPENHO E\n"
          + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
          + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.TIPO_FICHA = E.TIPO_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
          + "WHERE E.TIPO_DESPESA IN ('SEE') AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

  /**
   * Key column passed to preencherGrid for both grids; element 0 of each list entry is read back
   * as this registration id.
   */
  private String[] chavesRegEmpenho = {"ID_REGEMPENHO"};
  private int quantidade;
  private double valorTotal;
  private EddyTableModel modeloEmpenho;
  private EddyTableModel modeloSubEmpenho;
  private JTable tabelaEmpenho;
  private JTable tabelaSubEmpenho;
  /**
   * Holds one String[] per grid row, in grid order, and is replaced on every load; the selected
   * view row is used directly as an index, so the grid rows must stay in model order.
   */
  private ArrayList listaEmpenho = new ArrayList();
  private ArrayList listaSubEmpenho = new ArrayList();
  private Acesso acesso;
  private boolean inicializado = false;
  private double valor = 0;
  private Callback callback;

  private JButton botaoFechar;
  private JButton botaoFiltrar;
  private JLabel rotuloFiltrar;
  private JLabel rotuloTitulo;
  private JPanel painelListagem;
  private JPanel painelSubEmpenhos;
  private JTabbedPane abas;
  private JPanel painelCentral;
  private JScrollPane scrollEmpenho;
  private JScrollPane scrollSubEmpenho;
  private JPanel painelTitulo;
  private JScrollPane scrollListagem;
  private JScrollPane scrollSubEmpenhos;
  private JTextField campoBusca;
  private JComboBox comboCampo;

  protected void eventoF3() {
  }

  protected void eventoF4() {
  }

  protected void eventoF5() {
  }

  protected void eventoF7() {
  }

  protected void eventoF8() {
  }

  /**
   * F12 acts like the Fechar button and does nothing while that button is disabled.
   */
  protected void eventoF12() {
    if (botaoFechar.isEnabled()) {
      fechar();
    }
  }

  /**
   * criarComponentes must run first, because the configurar methods place their tables into scroll
   * panes created there. No query runs here, so the listing stays empty until the first filter.
   */
  public ConsultaEmpenhoExtra(Callback callback, Acesso acesso) {
    this.acesso = acesso;
    this.callback = callback;
    criarComponentes();
    configurarTabelaEmpenhos();
    configurarTabelaSubEmpenhos();
    inicializado = true;
    campoBusca.setText("");
  }

  /**
   * Combo index mapping: 0 commitment number (non-integer text returns early, leaving the grid
   * cleared), 1 date, 2 supplier name prefix, 3 trade name prefix, 4 value, 5 sheet id, 6
   * registration id. Any other index adds no condition and lists everything. For example, index 2
   * with "silva" appends UPPER(F.NOME) LIKE with the quoted text SILVA%, so the match ignores case
   * and anchors at the start.
   */
  private void filtrar() {
    String filtro = "";
    modeloEmpenho.clearRows();
    if (comboCampo.getSelectedIndex() == 0) {
      if (!Util.isInteger(campoBusca.getText())) {
        return;
      }
      filtro = " AND E.ID_EMPENHO = " + Util.parseSqlInt(campoBusca.getText());
    } else if (comboCampo.getSelectedIndex() == 1) {
      filtro = " AND E.DATA = " + Util.parseSqlDate(campoBusca.getText());
    } else if (comboCampo.getSelectedIndex() == 2) {
      filtro = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(campoBusca.getText().toUpperCase() + "%");
    } else if (comboCampo.getSelectedIndex() == 3) {
      filtro = " AND UPPER(F.FANTASIA) LIKE " + Util.quotarStr(campoBusca.getText().toUpperCase() + "%");
    } else if (comboCampo.getSelectedIndex() == 4) {
      filtro = " AND E.VALOR = " + Util.parseSqlFloat(campoBusca.getText());
    } else if (comboCampo.getSelectedIndex() == 5) {
      filtro = " AND E.ID_EXTRA = " + Util.parseSqlInt(campoBusca.getText());
    } else if (comboCampo.getSelectedIndex() == 6) {
      filtro = " AND E.ID_REGEMPENHO = " + Util.parseSqlInt(campoBusca.getText());
    }
    
    String sql = sqlEmpenho + filtro + " ORDER BY E.ID_EMPENHO";
    
    System.out.println(sql);
    
    listaEmpenho = new ArrayList();
    ModeloAbstratoBusca.preencherGrid(acesso, modeloEmpenho, sql, chavesRegEmpenho, listaEmpenho);
    // Raw SQL values are rewritten in place: the number gets the "0000" mask and the date and
    // amounts use Brazilian format. Amounts are converted only when the committed value is above
    // zero, so rows with zero or negative VALOR keep raw text in columns 3 to 5.
    for (int i = 0; i < modeloEmpenho.getRowCount(); i++) {
      modeloEmpenho.setValueAt(Util.formatar("0000", modeloEmpenho.getRow(i).getCell(0).getData()), i, 0);
      modeloEmpenho.setValueAt(Util.parseSqlToBrDate(modeloEmpenho.getRow(i).getCell(1).getData()), i, 1);
      if (Util.extrairDouble(modeloEmpenho.getRow(i).getCell(3).getData()) > 0) {
        modeloEmpenho.setValueAt(Util.parseSqlToBrFloat(modeloEmpenho.getRow(i).getCell(3).getData()), i, 3);
        modeloEmpenho.setValueAt(Util.parseSqlToBrFloat(modeloEmpenho.getRow(i).getCell(4).getData()), i, 4);
        modeloEmpenho.setValueAt(Util.parseSqlToBrFloat(modeloEmpenho.getRow(i).getCell(5).getData()), i, 5);
      }
    }
  }

  /**
   * The grid is cleared first, so with no selection in the listing the tab shows nothing. A second
   * query maps the selected registration to its ID_EMPENHO, and sub-commitments are then filtered
   * by that id. This relies on the registration still existing, since it came from the listing.
   */
  private void carregarSubEmpenhos() {
    modeloSubEmpenho.clearRows();
    if (tabelaEmpenho.getSelectedRow() == -1) {
      return;
    }
    String idRegEmpenho = ((String[]) listaEmpenho.get(tabelaEmpenho.getSelectedRow()))[0];
    
    String sqlId = "select ID_EMPENHO from CONTABIL_EMPENHO where ID_REGEMPENHO = " + idRegEmpenho;
    EddyDataSource.Query query = acesso.newQuery(sqlId);
    query.next();
    String idEmpenho = query.getString(1);
    
    String sql = sqlSubEmpenho + " AND E.ID_EMPENHO = " + idEmpenho;
    
    System.out.println(sql);
    
    listaSubEmpenho = new ArrayList();
    ModeloAbstratoBusca.preencherGrid(acesso, modeloSubEmpenho, sql, chavesRegEmpenho, listaSubEmpenho);
    // Unlike the listing, both amount columns are converted on every row, whatever their value.
    for (int i = 0; i < modeloSubEmpenho.getRowCount(); i++) {
      modeloSubEmpenho.setValueAt(Util.formatar("0000", modeloSubEmpenho.getRow(i).getCell(0).getData()), i, 0);
      modeloSubEmpenho.setValueAt(Util.parseSqlToBrDate(modeloSubEmpenho.getRow(i).getCell(1).getData()), i, 1);
      modeloSubEmpenho.setValueAt(Util.parseSqlToBrFloat(modeloSubEmpenho.getRow(i).getCell(3).getData()), i, 3);
      modeloSubEmpenho.setValueAt(Util.parseSqlToBrFloat(modeloSubEmpenho.getRow(i).getCell(4).getData()), i, 4);
    }
  }

  /**
   * Six columns, in the same order as the first six select columns of sqlEmpenho, because
   * preencherGrid fills the cells by position.
   */
  private void configurarTabelaEmpenhos() {
    tabelaEmpenho = new JTable();
    tabelaEmpenho.setFont(new Font("Dialog", 0, 11));
    scrollListagem.setViewportView(tabelaEmpenho);
    modeloEmpenho = new EddyTableModel();
    EddyTableModel.Column colEmpenho = new EddyTableModel.Column();
    colEmpenho.setColumn("Empenho");
    colEmpenho.setAlign(SwingConstants.RIGHT);
    colEmpenho.setDataType(Types.VARCHAR);
    modeloEmpenho.addColumn(colEmpenho);
    EddyTableModel.Column colData = new EddyTableModel.Column();
    colData.setColumn("Data");
    colData.setAlign(SwingConstants.LEFT);
    colData.setDataType(Types.VARCHAR);
    modeloEmpenho.addColumn(colData);
    EddyTableModel.Column colFornecedor = new EddyTableModel.Column();
    colFornecedor.setColumn("Fornecedor");
    colFornecedor.setAlign(SwingConstants.LEFT);
    colFornecedor.setDataType(Types.VARCHAR);
    modeloEmpenho.addColumn(colFornecedor);
    EddyTableModel.Column colEmpenhado = new EddyTableModel.Column();
    colEmpenhado.setColumn("Empenhado");
    colEmpenhado.setAlign(SwingConstants.RIGHT);
    colEmpenhado.setDataType(Types.NUMERIC);
    modeloEmpenho.addColumn(colEmpenhado);
    EddyTableModel.Column colAnulado = new EddyTableModel.Column();
    colAnulado.setColumn("Anulado");
    colAnulado.setAlign(SwingConstants.RIGHT);
    colAnulado.setDataType(Types.NUMERIC);
    modeloEmpenho.addColumn(colAnulado);
    EddyTableModel.Column colPago = new EddyTableModel.Column();
    colPago.setColumn("Pago");
    colPago.setAlign(SwingConstants.RIGHT);
    colPago.setDataType(Types.NUMERIC);
    modeloEmpenho.addColumn(colPago);
    tabelaEmpenho.setModel(modeloEmpenho);
    // One width per column; the loop indexes this array by column, so adding a column without a
    // width would overrun it.
    int[] larguras = {65, 120, 400, 120, 120, 120};
    for (int i = 0; i < tabelaEmpenho.getColumnModel().getColumnCount(); i++) {
      tabelaEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      tabelaEmpenho.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
    }
  }

  /**
   * Five columns, in the same order as the first five select columns of sqlSubEmpenho.
   */
  private void configurarTabelaSubEmpenhos() {
    tabelaSubEmpenho = new JTable();
    tabelaSubEmpenho.setFont(new Font("Dialog", 0, 11));
    scrollSubEmpenhos.setViewportView(tabelaSubEmpenho);
    modeloSubEmpenho = new EddyTableModel();
    EddyTableModel.Column colSubEmpenho = new EddyTableModel.Column();
    colSubEmpenho.setColumn("Sub-empenho");
    colSubEmpenho.setAlign(SwingConstants.RIGHT);
    colSubEmpenho.setDataType(Types.VARCHAR);
    modeloSubEmpenho.addColumn(colSubEmpenho);
    EddyTableModel.Column colData = new EddyTableModel.Column();
    colData.setColumn("Data");
    colData.setAlign(SwingConstants.LEFT);
    colData.setDataType(Types.VARCHAR);
    modeloSubEmpenho.addColumn(colData);
    EddyTableModel.Column colFornecedor = new EddyTableModel.Column();
    colFornecedor.setColumn("Fornecedor");
    colFornecedor.setAlign(SwingConstants.LEFT);
    colFornecedor.setDataType(Types.VARCHAR);
    modeloSubEmpenho.addColumn(colFornecedor);
    EddyTableModel.Column colValor = new EddyTableModel.Column();
    colValor.setColumn("Valor");
    colValor.setAlign(SwingConstants.RIGHT);
    colValor.setDataType(Types.NUMERIC);
    modeloSubEmpenho.addColumn(colValor);
    EddyTableModel.Column colPago = new EddyTableModel.Column();
    colPago.setColumn("Pago");
    colPago.setAlign(SwingConstants.RIGHT);
    colPago.setDataType(Types.NUMERIC);
    modeloSubEmpenho.addColumn(colPago);
    tabelaSubEmpenho.setModel(modeloSubEmpenho);
    int[] larguras = {65, 80, 400, 120, 120};
    for (int i = 0; i < tabelaSubEmpenho.getColumnModel().getColumnCount(); i++) {
      tabelaSubEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      tabelaSubEmpenho.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
    }
  }

  /**
   * The panel removes itself from its parent before the optional callback runs, so the callback
   * sees it already detached.
   */
  private void fechar() {
    getParent().remove(ConsultaEmpenhoExtra.this);
    if (callback != null) {
      callback.acao();
    }
  }

  /**
   * Runs when the commitment data tab is shown; with no row selected the tab keeps whatever its
   * viewport holds.
   */
  private void abrirEmpenho() {
    if (tabelaEmpenho.getSelectedRow() != -1) {
      String idRegEmpenho = ((String[]) listaEmpenho.get(tabelaEmpenho.getSelectedRow()))[0];
      detalheSomenteLeitura(scrollEmpenho, idRegEmpenho).setVisible(true);
    }
  }

  /**
   * The commitment's detail in the scroll's viewport, read-only, with its own panels, back button
   * and notice hidden.
   */
  private EmpenhoCadastro detalheSomenteLeitura(JScrollPane scroll, String idRegEmpenho) {
    EmpenhoCadastro detalhe = new EmpenhoCadastro(acesso, new String[] {idRegEmpenho});
    // JViewport.add replaces the viewport's single view, so opening another commitment swaps out
    // the earlier detail instead of stacking it.
    scroll.getViewport().add(detalhe);
    detalhe.painelSuperior.setVisible(false);
    detalhe.painelInferior.setVisible(false);
    detalhe.painelFiltros.setVisible(false);
    detalhe.botaoVoltar.setVisible(false);
    detalhe.rotuloAviso.setVisible(false);
    detalhe.setSomenteLeitura(true);
    return detalhe;
  }

  /**
   * Mirrors abrirEmpenho for the sub-commitment grid and tab, but hides the embedded detail and
   * shows it again after setup.
   */
  private void abrirSubEmpenho() {
    if (tabelaSubEmpenho.getSelectedRow() != -1) {
      String idRegEmpenho = ((String[]) listaSubEmpenho.get(tabelaSubEmpenho.getSelectedRow()))[0];
      EmpenhoCadastro detalhe = detalheSomenteLeitura(scrollSubEmpenho, idRegEmpenho);
      detalhe.setVisible(false);
      detalhe.setVisible(true);
    }
  }
  
  private void descartar() {
  }

  /**
   * Builds the title bar, a filter row (label, field combo, search text, Filtrar, Fechar) and four
   * tabs in this order: listing, commitment data, sub-commitments, sub-commitment data. Loading is
   * driven by visibility listeners on the tab components.
   */
  private void criarComponentes() {
    painelTitulo = new JPanel();
    rotuloTitulo = new JLabel();
    painelCentral = new JPanel();
    rotuloFiltrar = new JLabel();
    botaoFiltrar = new JButton();
    comboCampo = new JComboBox();
    campoBusca = new JTextField();
    abas = new JTabbedPane();
    painelListagem = new JPanel();
    scrollListagem = new JScrollPane();
    scrollEmpenho = new JScrollPane();
    painelSubEmpenhos = new JPanel();
    scrollSubEmpenhos = new JScrollPane();
    scrollSubEmpenho = new JScrollPane();
    botaoFechar = new JButton();
    setLayout(new BorderLayout());
    painelTitulo.setBackground(new Color(0, 102, 204));
    painelTitulo.setPreferredSize(new Dimension(100, 23));
    rotuloTitulo.setFont(new Font("SansSerif", 1, 12));
    rotuloTitulo.setForeground(new Color(255, 255, 255));
    rotuloTitulo.setText("CONSULTA DE EMPENHOS EXTRAS");
    GroupLayout painelTituloLayout = new GroupLayout(painelTitulo);
    painelTitulo.setLayout(painelTituloLayout);
    painelTituloLayout.setHorizontalGroup(painelTituloLayout.createParallelGroup(GroupLayout.LEADING).add(painelTituloLayout.createSequentialGroup().add(10, 10, 10).add(rotuloTitulo)));
    painelTituloLayout.setVerticalGroup(painelTituloLayout.createParallelGroup(GroupLayout.LEADING).add(rotuloTitulo, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE));
    add(painelTitulo, BorderLayout.NORTH);
    painelCentral.setBackground(new Color(255, 255, 255));
    rotuloFiltrar.setFont(new Font("Dialog", 0, 11));
    rotuloFiltrar.setText("Filtrar:");
    botaoFiltrar.setBackground(new Color(218, 74, 56));
    botaoFiltrar.setFont(new Font("Dialog", 1, 11));
    botaoFiltrar.setForeground(new Color(255, 255, 255));
    botaoFiltrar.setMnemonic('F');
    botaoFiltrar.setText("Filtrar");
    botaoFiltrar.setMaximumSize(new Dimension(90, 25));
    botaoFiltrar.setMinimumSize(new Dimension(90, 25));
    botaoFiltrar.setPreferredSize(new Dimension(110, 25));
    botaoFiltrar.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        aoClicarFiltrar(evt);
      }
    });
    comboCampo.setFont(new Font("Dialog", 0, 11));
    // Item positions are the indexes filtrar branches on, so reordering or inserting items
    // requires changing filtrar to match.
    comboCampo.setModel(new DefaultComboBoxModel(new String[] {"Nº de Empenho", "Data do Empenho", "Razão Social", "Nome Fantasia", "Valor do Empenho", "Nº da ficha", "Id."}));
    campoBusca.setFont(new Font("Dialog", 0, 11));
    campoBusca.addKeyListener(new KeyAdapter() {

      public void keyReleased(KeyEvent evt) {
        aoDigitarBusca(evt);
      }
    });
    // JTabbedPane shows only the selected tab's component, so this fires whenever the listing tab
    // becomes active again.
    painelListagem.addComponentListener(new ComponentAdapter() {

      public void componentShown(ComponentEvent evt) {
        limparAbas(evt);
      }
    });
    scrollListagem.setBorder(null);
    GroupLayout painelListagemLayout = new GroupLayout(painelListagem);
    painelListagem.setLayout(painelListagemLayout);
    painelListagemLayout.setHorizontalGroup(painelListagemLayout.createParallelGroup(GroupLayout.LEADING).add(scrollListagem, GroupLayout.DEFAULT_SIZE, 644, Short.MAX_VALUE));
    painelListagemLayout.setVerticalGroup(painelListagemLayout.createParallelGroup(GroupLayout.LEADING).add(scrollListagem, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE));
    abas.addTab("Listagem de empenho", painelListagem);
    scrollEmpenho.setBorder(null);
    // Selecting this tab shows the scroll pane, which builds the detail for the current listing
    // selection.
    scrollEmpenho.addComponentListener(new ComponentAdapter() {

      public void componentHidden(ComponentEvent evt) {
        aoOcultarDadosEmpenho(evt);
      }

      public void componentShown(ComponentEvent evt) {
        aoMostrarDadosEmpenho(evt);
      }
    });
    abas.addTab("Dados do empenho", scrollEmpenho);
    // Selecting this tab reloads the sub-commitment grid each time, so it always follows the
    // current listing selection.
    painelSubEmpenhos.addComponentListener(new ComponentAdapter() {

      public void componentShown(ComponentEvent evt) {
        aoMostrarSubEmpenhos(evt);
      }
    });
    GroupLayout painelSubEmpenhosLayout = new GroupLayout(painelSubEmpenhos);
    painelSubEmpenhos.setLayout(painelSubEmpenhosLayout);
    painelSubEmpenhosLayout.setHorizontalGroup(painelSubEmpenhosLayout.createParallelGroup(GroupLayout.LEADING).add(scrollSubEmpenhos, GroupLayout.DEFAULT_SIZE, 644, Short.MAX_VALUE));
    painelSubEmpenhosLayout.setVerticalGroup(painelSubEmpenhosLayout.createParallelGroup(GroupLayout.LEADING).add(scrollSubEmpenhos, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE));
    abas.addTab("Sub-empenhos", painelSubEmpenhos);
    // Builds the sub-commitment detail from the current sub-commitment grid selection when this
    // tab is selected.
    scrollSubEmpenho.addComponentListener(new ComponentAdapter() {

      public void componentHidden(ComponentEvent evt) {
        aoOcultarDadosSubEmpenho(evt);
      }

      public void componentShown(ComponentEvent evt) {
        aoMostrarDadosSubEmpenho(evt);
      }
    });
    abas.addTab("Dados do sub-empenho", scrollSubEmpenho);
    botaoFechar.setBackground(new Color(204, 204, 204));
    botaoFechar.setFont(new Font("Dialog", 0, 11));
    botaoFechar.setText("Fechar");
    botaoFechar.setMaximumSize(new Dimension(90, 25));
    botaoFechar.setMinimumSize(new Dimension(90, 25));
    botaoFechar.setPreferredSize(new Dimension(110, 25));
    botaoFechar.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        aoClicarFechar(evt);
      }
    });
    GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
    painelCentral.setLayout(painelCentralLayout);
    // Horizontally, the filter row and the tabs share one column between 10-pixel margins, and
    // only the tabs stretch.
    painelCentralLayout.setHorizontalGroup(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentralLayout.createSequentialGroup().add(10, 10, 10).add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentralLayout.createSequentialGroup().add(rotuloFiltrar).add(4, 4, 4).add(comboCampo, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(campoBusca, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(botaoFiltrar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).add(23, 23, 23).add(botaoFechar, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)).add(abas)).add(10, 10, 10)));
    painelCentralLayout.setVerticalGroup(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentralLayout.createSequentialGroup().add(11, 11, 11).add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentralLayout.createSequentialGroup().add(5, 5, 5).add(rotuloFiltrar)).add(painelCentralLayout.createSequentialGroup().add(1, 1, 1).add(comboCampo, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)).add(campoBusca, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).add(painelCentralLayout.createSequentialGroup().add(1, 1, 1).add(botaoFiltrar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).add(painelCentralLayout.createSequentialGroup().add(1, 1, 1).add(botaoFechar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))).add(6, 6, 6).add(abas).add(11, 11, 11)));
    add(painelCentral, BorderLayout.CENTER);
  }

  /**
   * Discards the embedded detail panels when the user returns to the listing, so no stale detail
   * stays attached; the data tabs rebuild theirs when shown again.
   */
  private void limparAbas(ComponentEvent evt) {
    scrollEmpenho.getViewport().removeAll();
    scrollSubEmpenho.getViewport().removeAll();
  }

  private void aoOcultarDadosSubEmpenho(ComponentEvent evt) {
  }

  private void aoMostrarDadosSubEmpenho(ComponentEvent evt) {
    abrirSubEmpenho();
  }

  private void aoMostrarSubEmpenhos(ComponentEvent evt) {
    carregarSubEmpenhos();
  }

  private void aoDigitarBusca(KeyEvent evt) {
    // Only Enter, on key release, runs the filter; other keys just edit the text.
    if (evt.getKeyChar() == '\n') {
      filtrar();
    }
  }

  private void aoOcultarDadosEmpenho(ComponentEvent evt) {
  }


  private void aoMostrarDadosEmpenho(ComponentEvent evt) {
    abrirEmpenho();
  }

  private void aoClicarFiltrar(ActionEvent evt) {
    filtrar();
  }

  private void aoClicarFechar(ActionEvent evt) {
    fechar();
  }

}
