/*
 * Searches the empenhos of type EMO for the configured exercise and órgão on a tabbed Swing
 * screen. It lists each one with its annulled, liquidated and paid sums and shows its SEO
 * sub-empenhos, plus a read-only EmpenhoCadastro view of a selected row of either grid. A search
 * fills the listing grid from sqlEmpenhos plus a filter built from the combo index and the text,
 * and listaEmpenhoIds keeps each row's ID_REGEMPENHO in row order. Showing a tab drives everything
 * else: the sub-empenho tab queries by the selected row's ID_EMPENHO and fills listaSubEmpenhoIds,
 * each detail tab builds a view for the selected row of its grid, and showing the listing tab
 * clears both detail views. Closing detaches the panel from its parent and then fires the
 * callback.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;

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
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ConsultaEmpenho extends HotkeyPanel {
  /**
   * Correlated subquery aliased VL_PAGO that sums CONTABIL_PAGAMENTO.VALOR over every
   * CONTABIL_EMPENHO row sharing the outer row's ID_EMPENHO, ID_ORGAO and ID_EXERCICIO with
   * TIPO_DESPESA EMO or SEO, so payments on sub-empenhos count toward the parent. It names the
   * outer alias E, so it only works inside a query that calls CONTABIL_EMPENHO E. It has no
   * COALESCE, and SQL SUM yields NULL when no payment row matches.
   */
  private String sqlValorPago = "(select sum(P.VALOR) from CONTABIL_EMPENHO E_\n" +
                                "inner join CONTABIL_PAGAMENTO P on P.ID_REGEMPENHO = E_.ID_REGEMPENHO\n" +
                                "where E_.ID_EMPENHO = E.ID_EMPENHO and E_.ID_ORGAO = E.ID_ORGAO and E_.ID_EXERCICIO = E.ID_EXERCICIO and E_.TIPO_DESPESA in ('EMO', 'SEO')) as VL_PAGO";
  /**
   * The select order fixes the cell indexes used in pesquisarEmpenhos: 0 ID_EMPENHO, 1 DATA, 2
   * FORNECEDOR.NOME, 3 ID_APLICACAO, 4 VALOR, 5 summed EOA rows of the same NUMERO, 6 liquidations
   * over the SEO, SOA, EMO and EOA rows of the same empenho, 7 VL_PAGO, 8 ID_REGEMPENHO as key.
   * FORNECEDOR is a LEFT JOIN, so rows without one stay with a null name, while the INNER JOINs
   * drop rows lacking a matching ficha or sub-element. Exercise and órgão are concatenated when
   * the field initializer runs, so they are the values current at construction.
   */
  private String sqlEmpenhos = "SELECT E.ID_EMPENHO, E.DATA, F.NOME, FH.ID_APLICACAO, E.VALOR, \n" +
                               " (SELECT COALESCE(SUM(A.VALOR), 0.00) FROM CONTABIL_EMPENHO A WHERE A.ID_EMPENHO = E.ID_EMPENHO AND A.ID_ORGAO = E.ID_ORGAO AND A.ID_EXERCICIO = E.ID_EXERCICIO AND A.NUMERO = E.NUMERO AND A.TIPO_DESPESA = 'EOA'), \n" +
                               " (SELECT COALESCE(SUM(L.VALOR), 0.00) FROM CONTABIL_LIQUIDACAO L \n" +
                               "    JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
                               "    WHERE EE.ID_EMPENHO = E.ID_EMPENHO \n" +
                               "    AND EE.ID_ORGAO = E.ID_ORGAO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.TIPO_DESPESA IN ('SEO', 'SOA', 'EMO', 'EOA') /*and EE.TIPO_DESPESA = E.TIPO_DESPESA*/) , " +
                                sqlValorPago + ", " +
                                "E.ID_REGEMPENHO" + "\n" +
                               "FROM CONTABIL_EMPENHO E" + "\n" +
                               "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" + "\n" +
                               "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO" + "\n" +
                               "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO" + "\n" +
                               "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n" +
                               "WHERE E.TIPO_DESPESA IN ('EMO')" +
                               " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                               " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
  /**
   * Uses the same joins as the listing query but keeps only TIPO_DESPESA SEO, and
   * pesquisarSubEmpenhos appends the ID_EMPENHO condition. Columns: 0 NUMERO, 1 DATA, 2
   * FORNECEDOR.NOME, 3 VALOR plus the SOA rows of the same NUMERO, 4 liquidations of this exact
   * ID_REGEMPENHO, 5 summed VL_LIQUIDO of its payments, 6 ID_REGEMPENHO as key. Every sum is
   * wrapped in COALESCE, so a sub-empenho without such rows shows 0.00.
   */
  private String sqlSubEmpenhos = "SELECT E.NUMERO, E.DATA, F.NOME, E.VALOR + (SELECT COALESCE(SUM(A.VALOR), 0.00) FROM CONTABIL_EMPENHO A WHERE A.ID_EMPENHO = E.ID_EMPENHO AND A.ID_ORGAO = E.ID_ORGAO AND A.ID_EXERCICIO = E.ID_EXERCICIO AND A.NUMERO = E.NUMERO AND A.TIPO_DESPESA = 'SOA'), (SELECT COALESCE(SUM(L.VALOR), 0.00) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO)  , (SELECT COALESCE(SUM(P.VL_LIQUIDO), 0.00) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO), E.ID_REGEMPENHO" + "\n" +
                                "FROM CONTABIL_EMPENHO E" + "\n" +
                                "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" + "\n" +
                                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO" + "\n" +
                                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO" + "\n" +
                                "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n" +
                                "WHERE E.TIPO_DESPESA IN ('SEO')" +
                                " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                                " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
  /**
   * Key column name passed to preencherGrid for both grids; both queries select E.ID_REGEMPENHO so
   * the id lists can be filled from it.
   */
  private String[] chaveEmpenho = new String[] { "ID_REGEMPENHO" };

  private EddyTableModel modeloEmpenhos;
  private EddyTableModel modeloSubEmpenhos;
  private JTable tabelaEmpenhos;
  private JTable tabelaSubEmpenhos;

  /**
   * Row-aligned with modeloEmpenhos: entry i is read back as a String[] whose first element is the
   * ID_REGEMPENHO of grid row i. It is replaced before each search, so ids from an earlier search
   * are not reused.
   */
  private ArrayList listaEmpenhoIds = new ArrayList();
  /**
   * Same role for modeloSubEmpenhos, replaced on every pesquisarSubEmpenhos call.
   */
  private ArrayList listaSubEmpenhoIds = new ArrayList();
  /**
   * Database access used by every query here and handed to each EmpenhoCadastro built for the
   * detail tabs.
   */
  private Acesso acesso;
  /**
   * Run by fechar after the panel has removed itself; may be null.
   */
  private Callback callback;

  /**
   * Runs a listing search: builds a filter from the combo index and text, refills the grid and id
   * list, reformats cells for display and recomputes the three totals. Triggered by the Filtrar
   * button and by Enter in the text field.
   */
  private void pesquisarEmpenhos() {
    String filtro = "";
    // The grid is cleared before validation, so a non-integer empenho number leaves an empty grid
    // while the three total fields keep their previous text.
    modeloEmpenhos.clearRows();

    // Each branch matches one entry of the combo model in montarInterface by position, so
    // reordering that list without these indexes applies the text to the wrong column. Text
    // filters are upper-cased and given a trailing %, so they match by prefix regardless of case.
    if (comboFiltro.getSelectedIndex() == 0) {
      // Only the empenho-number filter is validated; the other numeric and date branches hand the
      // raw text to the Util parsers.
      if (!(Util.isInteger(campoFiltro.getText()))) {
        return;
      }
      else {
        filtro = " AND E.ID_EMPENHO = " + Util.parseSqlInt(campoFiltro.getText());
      }
    }
    else if (comboFiltro.getSelectedIndex() == 1) {
      filtro = " AND E.DATA = " + Util.parseSqlDate(campoFiltro.getText());
    }
    else if (comboFiltro.getSelectedIndex() == 2) {
      // Filters 2 and 3 test the LEFT JOINed FORNECEDOR columns, so empenhos without a supplier
      // row never match them.
      filtro = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(campoFiltro.getText().toUpperCase() + "%");
    }
    else if (comboFiltro.getSelectedIndex() == 3) {
      filtro = " AND UPPER(F.FANTASIA) LIKE " + Util.quotarStr(campoFiltro.getText().toUpperCase() + "%");
    }
    else if (comboFiltro.getSelectedIndex() == 4) {
      // The value filter compares VALOR for exact equality with the parsed number.
      filtro = " AND E.VALOR = " + Util.parseSqlFloat(campoFiltro.getText());
    }
    else if (comboFiltro.getSelectedIndex() == 5) {
        filtro = " AND E.ID_FICHA = " + Util.parseSqlInt(campoFiltro.getText());
      }
    else if (comboFiltro.getSelectedIndex() == 6) {
        filtro = " AND E.ID_COMPRA = " + Util.parseSqlInt(campoFiltro.getText());
      }
      else if (comboFiltro.getSelectedIndex() == 7) {
        filtro = " AND UPPER(E.HISTORICO) LIKE " + Util.quotarStr(campoFiltro.getText().toUpperCase()+"%");
      }   
      else if (comboFiltro.getSelectedIndex() == 8) {
        // Searches CONTABIL_DESPESA.ID_DESPESA, reached through the join on E.ID_SUBELEMENTO.
        filtro = " AND UPPER(D.ID_DESPESA) LIKE " + Util.quotarStr(campoFiltro.getText().toUpperCase()+"%");
      }   
      else if (comboFiltro.getSelectedIndex() == 9) {
        filtro = " AND UPPER(E.ID_CONVENIO) LIKE " + Util.quotarStr(campoFiltro.getText().toUpperCase()+"%");
      }
      else if (comboFiltro.getSelectedIndex() == 10) {
        filtro = " AND E.ID_REGEMPENHO = " + Util.parseSqlInt(campoFiltro.getText());
      }
      else if (comboFiltro.getSelectedIndex() == 11) {
        // Action number, like the process number below, is compared as a quoted string rather than
        // parsed as a number.
        filtro = " AND E.NUM_ACAO = " + Util.quotarStr(campoFiltro.getText());
      }
      else if (comboFiltro.getSelectedIndex() == 12) {
        // Matches the ID_RCMS of the COMPRA row tied to the empenho's ID_COMPRA in the same órgão
        // and exercise, through a correlated subquery.
        filtro = " AND (select c.ID_RCMS from COMPRA c where c.ID_COMPRA = E.ID_COMPRA and c.ID_ORGAO = E.ID_ORGAO and c.ID_EXERCICIO = E.ID_EXERCICIO) = " + Util.parseSqlInt(campoFiltro.getText());
      }
      else if (comboFiltro.getSelectedIndex() == 13) {
        filtro = " AND E.ID_PROCESSO = " + Util.quotarStr(campoFiltro.getText());
      }
    
    // The filter goes straight after the base WHERE clause and before ORDER BY, so results come
    // sorted by empenho number.
    String sqlCompleto = sqlEmpenhos + filtro + " ORDER BY E.ID_EMPENHO";

    // Writes the full SQL to standard output.
    System.out.println(sqlCompleto);

    // Preenchendo modelo de empenhos.
    listaEmpenhoIds = new ArrayList();
    // Fills the grid rows and, through the ID_REGEMPENHO key, listaEmpenhoIds in the same row
    // order.
    ModeloAbstratoBusca.preencherGrid(acesso, modeloEmpenhos, sqlCompleto, chaveEmpenho, listaEmpenhoIds);

    // Running sums over the rows, taken from the raw cell values before each cell is replaced by
    // formatted text.
    double totalEmpenhado = 0;
    double totalPago = 0;

    for (int i = 0; i < modeloEmpenhos.getRowCount(); i++) {
      // Columns 0, 1 and 3 are reformatted in place: empenho number with the 0000 pattern, SQL
      // date to the Brazilian form, and ID_APLICACAO through the ##.###.#### mask.
      modeloEmpenhos.setValueAt(Util.formatar("0000", modeloEmpenhos.getRow(i).getCell(0).getData()), i, 0);
      modeloEmpenhos.setValueAt(Util.parseSqlToBrDate(modeloEmpenhos.getRow(i).getCell(1).getData()), i, 1);
      modeloEmpenhos.setValueAt(Util.mascarar("##.###.####", modeloEmpenhos.getRow(i).getCell(3).getData().toString()), i, 3);

      // Adds columns 4 and 5 of every row before those cells are formatted; for example rows
      // holding 1000.00 and 0.00, then 500.00 and 0.00, bring the total to 1500.00.
      totalEmpenhado += (Util.extrairDouble(modeloEmpenhos.getRow(i).getCell(4).getData()) + Util.extrairDouble(modeloEmpenhos.getRow(i).getCell(5).getData()));
      // soma o pago e formata os valores apenas enquanto o total acumulado for positivo
      if (totalEmpenhado > 0) {
        // Column 7 is read here, before the formatting below overwrites it.
        totalPago += Util.extrairDouble(modeloEmpenhos.getRow(i).getCell(7).getData());
        modeloEmpenhos.setValueAt(Util.parseSqlToBrFloat(modeloEmpenhos.getRow(i).getCell(4).getData()), i, 4);
        modeloEmpenhos.setValueAt(Util.parseSqlToBrFloat(modeloEmpenhos.getRow(i).getCell(5).getData()), i, 5);
        modeloEmpenhos.setValueAt(Util.parseSqlToBrFloat(modeloEmpenhos.getRow(i).getCell(6).getData()), i, 6);
        modeloEmpenhos.setValueAt(Util.parseSqlToBrFloat(modeloEmpenhos.getRow(i).getCell(7).getData()), i, 7);               
      }     
    }

    // Totals are written once after the loop; with no rows both show a formatted zero.
    campoTotalEmpenhado.setText(Util.parseSqlToBrFloat(totalEmpenhado));
    campoTotalPago.setText(Util.parseSqlToBrFloat(totalPago));

    // The debt field shows the absolute difference: 1500.00 empenhado and 1800.00 pago give
    // -300.00, shown as 300.00.
    double divida = totalEmpenhado - totalPago;
    if (divida < 0)
      divida *= -1;
    campoDivida.setText(Util.parseSqlToBrFloat(divida));
  }

  /**
   * Fills the sub-empenho tab for the empenho selected in the listing grid; runs every time that
   * tab is shown.
   */
  private void pesquisarSubEmpenhos() {
    // Cleared first, so with no selection the tab stays empty while its two total fields keep
    // their previous text.
    modeloSubEmpenhos.clearRows();

    if (tabelaEmpenhos.getSelectedRow() == -1)
      return;

    // The selected view row indexes listaEmpenhoIds directly, which relies on view rows and model
    // rows being in the same order.
    String idRegEmpenho = ((String[])listaEmpenhoIds.get(tabelaEmpenhos.getSelectedRow()))[0];
    // Looks up the ID_EMPENHO of the selected registration, because sub-empenhos are found by
    // ID_EMPENHO rather than by registration id.
    String sqlIdEmpenho = "select ID_EMPENHO, VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + idRegEmpenho;

    EddyDataSource.Query consulta = acesso.newQuery(sqlIdEmpenho);
    consulta.next();
    String idEmpenho = consulta.getString(1);
    // The parent's saldo comes from Funcao.getSaldoEmpenhado with the registration id parsed as an
    // int.
    double saldoEmpenhado = Funcao.getSaldoEmpenhado(acesso, Integer.parseInt(idRegEmpenho));

    // Only ID_EMPENHO is added; órgão and exercise are already fixed in the base query.
    String sqlFiltrado = sqlSubEmpenhos + " AND E.ID_EMPENHO = " + idEmpenho;
    System.out.println(sqlFiltrado);
    listaSubEmpenhoIds = new ArrayList();
    // Fills the grid and listaSubEmpenhoIds in row order for later use by abrirDetalheSubEmpenho.
    ModeloAbstratoBusca.preencherGrid(acesso, modeloSubEmpenhos, sqlFiltrado, chaveEmpenho, listaSubEmpenhoIds);

    double totalSubEmpenhado = 0.00;

    for (int i = 0; i < modeloSubEmpenhos.getRowCount(); i++) {
	  // Column 3, the value plus SOA rows, is summed before the next lines replace it with
	  // formatted text.
	  totalSubEmpenhado += Util.extrairDouble(modeloSubEmpenhos.getRow(i).getCell(3).getData());
      modeloSubEmpenhos.setValueAt(Util.formatar("0000", modeloSubEmpenhos.getRow(i).getCell(0).getData()), i, 0);
      modeloSubEmpenhos.setValueAt(Util.parseSqlToBrDate(modeloSubEmpenhos.getRow(i).getCell(1).getData()), i, 1);
      modeloSubEmpenhos.setValueAt(Util.parseSqlToBrFloat(modeloSubEmpenhos.getRow(i).getCell(3).getData()), i, 3);
      modeloSubEmpenhos.setValueAt(Util.parseSqlToBrFloat(modeloSubEmpenhos.getRow(i).getCell(4).getData()), i, 4);
      modeloSubEmpenhos.setValueAt(Util.parseSqlToBrFloat(modeloSubEmpenhos.getRow(i).getCell(5).getData()), i, 5);
    }

    campoTotalSubEmpenhado.setText(Util.parseSqlToBrFloat(totalSubEmpenhado));
    // Remaining saldo is the parent saldo minus the summed sub-empenhos: a saldo of 5000.00 with
    // sub-empenhos of 1200.00 and 800.00 shows 3000.00.
    campoSaldoSubEmpenho.setText(Util.parseSqlToBrFloat(saldoEmpenhado - totalSubEmpenhado));
  }

  /**
   * The F3, F4, F5, F7 and F8 hotkeys do nothing on this screen.
   */
  protected void eventoF4() {}
  protected void eventoF3() {}
  protected void eventoF5() {}
  protected void eventoF7() {}
  protected void eventoF8() {}
  /**
   * F12 closes the screen, but only while the Fechar button is enabled.
   */
  protected void eventoF12() {
    if (botaoFechar.isEnabled()) {
      fechar();
    }
  }

  /**
   * Builds the screen for the given callback and data access. montarInterface must run first,
   * because both table builders put their tables into scroll panes it creates.
   */
  public ConsultaEmpenho(Callback callback, Acesso acesso) {
    this.acesso = acesso;
    this.callback = callback;

    montarInterface();
    montarTabelaEmpenhos();
    montarTabelaSubEmpenhos();

    // Starts with empty filter text; no search runs until the user asks for one.
    campoFiltro.setText("");
  }

  /**
   * Creates the listing JTable and its eight-column model, whose order must follow the first eight
   * select items of sqlEmpenhos because pesquisarEmpenhos reads and writes cells by index.
   */
  private void montarTabelaEmpenhos() {
    tabelaEmpenhos = new JTable();
    tabelaEmpenhos.setFont(new Font("Dialog", Font.PLAIN, 11));
    scrollListagem.setViewportView(tabelaEmpenhos);

    modeloEmpenhos = new EddyTableModel();
    EddyTableModel.Column colEmpenho = new EddyTableModel.Column();
    colEmpenho.setColumn("Empenho");
    colEmpenho.setAlign(SwingConstants.RIGHT);
    colEmpenho.setDataType(Types.VARCHAR);
    modeloEmpenhos.addColumn(colEmpenho);

    EddyTableModel.Column colData = new EddyTableModel.Column();
    colData.setColumn("Data");
    colData.setAlign(SwingConstants.LEFT);
    colData.setDataType(Types.VARCHAR);
    modeloEmpenhos.addColumn(colData);

    EddyTableModel.Column colFornecedor = new EddyTableModel.Column();
    colFornecedor.setColumn("Fornecedor");
    colFornecedor.setAlign(SwingConstants.LEFT);
    colFornecedor.setDataType(Types.VARCHAR);
    modeloEmpenhos.addColumn(colFornecedor);
    
    EddyTableModel.Column colRecurso = new EddyTableModel.Column();
    colRecurso.setColumn("Recurso");
    colRecurso.setAlign(SwingConstants.LEFT);
    colRecurso.setDataType(Types.VARCHAR);
    modeloEmpenhos.addColumn(colRecurso);

    EddyTableModel.Column colEmpenhado = new EddyTableModel.Column();
    colEmpenhado.setColumn("Empenhado");
    colEmpenhado.setAlign(SwingConstants.RIGHT);
    colEmpenhado.setDataType(Types.NUMERIC);
    modeloEmpenhos.addColumn(colEmpenhado);
    
    EddyTableModel.Column colAnulado = new EddyTableModel.Column();
    colAnulado.setColumn("Anulado");
    colAnulado.setAlign(SwingConstants.RIGHT);
    colAnulado.setDataType(Types.NUMERIC);
    modeloEmpenhos.addColumn(colAnulado);

    EddyTableModel.Column colLiquidado = new EddyTableModel.Column();
    colLiquidado.setColumn("Liquidado");
    colLiquidado.setAlign(SwingConstants.RIGHT);
    colLiquidado.setDataType(Types.NUMERIC);
    modeloEmpenhos.addColumn(colLiquidado);

    EddyTableModel.Column colPago = new EddyTableModel.Column();
    colPago.setColumn("Pago");
    colPago.setAlign(SwingConstants.RIGHT);
    colPago.setDataType(Types.NUMERIC);
    modeloEmpenhos.addColumn(colPago);

    // The model is attached before widths are set, since the table builds its column model from
    // the table model when setModel is called.
    tabelaEmpenhos.setModel(modeloEmpenhos);

    // One width per column in column order; the array needs at least as many entries as there are
    // columns or the loop runs past its end.
    int[] larguras = new int[] { 65, 100, 370, 100, 100, 80, 80, 80};
    for (int i = 0; i < tabelaEmpenhos.getColumnModel().getColumnCount(); i++) {
      tabelaEmpenhos.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      tabelaEmpenhos.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
    }
  }

  /**
   * Creates the sub-empenho JTable with six columns that follow the first six select items of
   * sqlSubEmpenhos.
   */
  private void montarTabelaSubEmpenhos() {
    tabelaSubEmpenhos = new JTable();
    tabelaSubEmpenhos.setFont(new Font("Dialog", Font.PLAIN, 11));
    scrollSubEmpenhos.setViewportView(tabelaSubEmpenhos);

    modeloSubEmpenhos = new EddyTableModel();
    EddyTableModel.Column colSubEmpenho = new EddyTableModel.Column();
    colSubEmpenho.setColumn("Sub-empenho");
    colSubEmpenho.setAlign(SwingConstants.RIGHT);
    colSubEmpenho.setDataType(Types.VARCHAR);
    modeloSubEmpenhos.addColumn(colSubEmpenho);
    
    EddyTableModel.Column colData = new EddyTableModel.Column();
    colData.setColumn("Data");
    colData.setAlign(SwingConstants.LEFT);
    colData.setDataType(Types.VARCHAR);
    modeloSubEmpenhos.addColumn(colData);

    EddyTableModel.Column colFornecedor = new EddyTableModel.Column();
    colFornecedor.setColumn("Fornecedor");
    colFornecedor.setAlign(SwingConstants.LEFT);
    colFornecedor.setDataType(Types.VARCHAR);
    modeloSubEmpenhos.addColumn(colFornecedor);

    EddyTableModel.Column colValor = new EddyTableModel.Column();
    colValor.setColumn("Valor");
    colValor.setAlign(SwingConstants.RIGHT);
    colValor.setDataType(Types.NUMERIC);
    modeloSubEmpenhos.addColumn(colValor);

    EddyTableModel.Column colLiquidado = new EddyTableModel.Column();
    colLiquidado.setColumn("Liquidado");
    colLiquidado.setAlign(SwingConstants.RIGHT);
    colLiquidado.setDataType(Types.NUMERIC);
    modeloSubEmpenhos.addColumn(colLiquidado);

    EddyTableModel.Column colPago = new EddyTableModel.Column();
    colPago.setColumn("Pago");
    colPago.setAlign(SwingConstants.RIGHT);
    colPago.setDataType(Types.NUMERIC);
    modeloSubEmpenhos.addColumn(colPago);

    tabelaSubEmpenhos.setModel(modeloSubEmpenhos);

    // Same width rule as the listing table: at least one entry per column, here six.
    int[] larguras = new int[] { 65, 80, 400, 120, 120, 120 };
    for (int i = 0; i < tabelaSubEmpenhos.getColumnModel().getColumnCount(); i++) {
      tabelaSubEmpenhos.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      tabelaSubEmpenhos.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
    }
  }

  /**
   * The panel is removed first, so the callback runs with it already detached from its parent.
   */
  private void fechar() {
    getParent().remove(ConsultaEmpenho.this);
    if (callback != null)
      callback.acao();
  }

  /**
   * Builds a read-only EmpenhoCadastro for the selected listing row's ID_REGEMPENHO inside the
   * detail tab's viewport; without a selection nothing happens. limparAbas empties that viewport
   * when the listing tab is shown again.
   */
  private void abrirDetalheEmpenho() {
    if (tabelaEmpenhos.getSelectedRow() != -1) {
      String idRegEmpenho = ((String[])listaEmpenhoIds.get(tabelaEmpenhos.getSelectedRow()))[0];
      EmpenhoCadastro detalheEmpenho = new EmpenhoCadastro(acesso, new String[] { idRegEmpenho });
      scrollDadosEmpenho.getViewport().add(detalheEmpenho);

      // No callback is set, and the detail label of EmpenhoCadastro is hidden in this embedded
      // view.
      detalheEmpenho.setCallback(null);
      detalheEmpenho.setSomenteLeitura(true);
      detalheEmpenho.setVisible(true);
      detalheEmpenho.rotuloDetalhe.setVisible(false);
    }
  }

  /**
   * Same as abrirDetalheEmpenho for the sub-empenho grid, reading the id from listaSubEmpenhoIds.
   */
  private void abrirDetalheSubEmpenho() {
    if (tabelaSubEmpenhos.getSelectedRow() != -1) {
      String idRegEmpenho = ((String[])listaSubEmpenhoIds.get(tabelaSubEmpenhos.getSelectedRow()))[0];
      EmpenhoCadastro detalheSubEmpenho = new EmpenhoCadastro(acesso, new String[] { idRegEmpenho });
      scrollDadosSubEmpenho.getViewport().add(detalheSubEmpenho);

      detalheSubEmpenho.setSomenteLeitura(true);
      detalheSubEmpenho.setVisible(false);
      detalheSubEmpenho.setVisible(true);
    }
  }

  /**
   * Creates and lays out every widget: a title bar in BorderLayout.NORTH and, in CENTER, the
   * filter row above a tabbed pane. Component listeners on the tab contents trigger the searches
   * and detail views, since JTabbedPane shows the selected component and hides the rest.
   */
  private void montarInterface() {
    painelTitulo = new JPanel();
    labelTitulo = new JLabel();
    separador = new JSeparator();
    painelFiltro = new JPanel();
    labelFiltrar = new JLabel();
    botaoFiltrar = new JButton();
    comboFiltro = new JComboBox();
    campoFiltro = new JTextField();
    abas = new JTabbedPane();
    painelListagem = new JPanel();
    scrollListagem = new JScrollPane();
    campoTotalEmpenhado = new JTextField();
    labelTotalEmpenhado = new JLabel();
    labelTotalPago = new JLabel();
    campoTotalPago = new JTextField();
    labelDivida = new JLabel();
    campoDivida = new JTextField();
    scrollDadosEmpenho = new JScrollPane();
    painelSubEmpenhos = new JPanel();
    scrollSubEmpenhos = new JScrollPane();
    campoTotalSubEmpenhado = new JTextField();
    labelTotalSubEmpenhado = new JLabel();
    labelSaldoSubEmpenho = new JLabel();
    campoSaldoSubEmpenho = new JTextField();
    scrollDadosSubEmpenho = new JScrollPane();
    botaoFechar = new JButton();

    setBackground(new Color(255, 255, 255));
    setLayout(new BorderLayout());

    painelTitulo.setBackground(new Color(0, 102, 204));
    painelTitulo.setPreferredSize(new Dimension(100, 23));

    labelTitulo.setFont(new Font("SansSerif", 1, 12)); // NOI18N
    labelTitulo.setForeground(new Color(255, 255, 255));
    labelTitulo.setText("CONSULTA DE EMPENHOS ORÇAMENTÁRIOS");

    separador.setBackground(new Color(238, 238, 238));
    separador.setForeground(new Color(0, 153, 204));

    GroupLayout layoutTitulo = new GroupLayout(painelTitulo);
    painelTitulo.setLayout(layoutTitulo);

    layoutTitulo.setHorizontalGroup(
      layoutTitulo.createParallelGroup(GroupLayout.LEADING)
      .add(layoutTitulo.createSequentialGroup()
        .add(10, 10, 10)
        .add(labelTitulo))
      .add(separador, GroupLayout.PREFERRED_SIZE, 935, GroupLayout.PREFERRED_SIZE)
    );
    
    layoutTitulo.setVerticalGroup(
      layoutTitulo.createParallelGroup(GroupLayout.LEADING)
      .add(layoutTitulo.createSequentialGroup()
        .add(labelTitulo, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
        .add(6, 6, 6)
        .add(separador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    );

    add(painelTitulo, BorderLayout.NORTH);

    painelFiltro.setBackground(new Color(255, 255, 255));

    labelFiltrar.setFont(new Font("Dialog", 0, 11));
    labelFiltrar.setText("Filtrar:");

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

    comboFiltro.setBackground(new Color(254, 254, 254));
    comboFiltro.setFont(new Font("Dialog", 0, 11));
    // Positions 0 to 13 here are the indexes tested in pesquisarEmpenhos, so both lists must
    // change together.
    comboFiltro.setModel(new DefaultComboBoxModel(new String[] { "Nº de Empenho", "Data do Empenho", "Razão Social", "Nome Fantasia", "Valor do Empenho", "Nº da ficha", "O.F.", "Histórico", "Sub-elemento", "Nº Convênio", "Id.", "Num. ação (prec.)", "Nº Requisição","Nº Processo" }));

    campoFiltro.setFont(new Font("Dialog", 0, 11));
    // Enter in the text field runs the search, the same as the Filtrar button.
    campoFiltro.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        aoDigitarFiltro(evt);
      }
    });

    abas.setBackground(new Color(255, 255, 255));

    painelListagem.setBackground(new Color(255, 255, 255));
    // Returning to the listing tab clears both detail viewports, so the next detail view is built
    // for the current selection.
    painelListagem.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent evt) {
        limparAbas(evt);
      }
    });

    scrollListagem.setBackground(new Color(255, 255, 255));
    scrollListagem.setBorder(null);

    campoTotalEmpenhado.setEditable(false);
    campoTotalEmpenhado.setFont(new Font("Dialog", 1, 14));
    campoTotalEmpenhado.setHorizontalAlignment(JTextField.CENTER);

    labelTotalEmpenhado.setText("Total empenhado:");

    labelTotalPago.setText("Total pago:");

    campoTotalPago.setEditable(false);
    campoTotalPago.setFont(new Font("Dialog", 1, 14));
    campoTotalPago.setHorizontalAlignment(JTextField.CENTER);

    labelDivida.setText("Dívida:");

    campoDivida.setEditable(false);
    campoDivida.setFont(new Font("Dialog", 1, 14));
    campoDivida.setHorizontalAlignment(JTextField.CENTER);

    GroupLayout layoutListagem = new GroupLayout(painelListagem);
    painelListagem.setLayout(layoutListagem);
    layoutListagem.setHorizontalGroup(
      layoutListagem.createParallelGroup(GroupLayout.LEADING)
      .add(layoutListagem.createSequentialGroup()
        .addContainerGap()
        .add(labelTotalEmpenhado)
        .add(10, 10, 10)
        .add(campoTotalEmpenhado, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
        .add(10, 10, 10)
        .add(labelTotalPago)
        .addPreferredGap(LayoutStyle.UNRELATED)
        .add(campoTotalPago, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
        .add(24, 24, 24)
        .add(labelDivida)
        .add(18, 18, 18)
        .add(campoDivida, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(-1, Short.MAX_VALUE))
        .add(GroupLayout.TRAILING, scrollListagem)
    );
    layoutListagem.setVerticalGroup(
      layoutListagem.createParallelGroup(GroupLayout.LEADING)
      .add(layoutListagem.createSequentialGroup()
        .add(scrollListagem, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutListagem.createParallelGroup(GroupLayout.BASELINE)
          .add(labelTotalPago)
          .add(campoTotalEmpenhado, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
          .add(campoTotalPago, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
          .add(campoDivida, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
          .add(labelTotalEmpenhado)
          .add(labelDivida))
        .add(8, 8, 8))
    );

    // Tab order is listing, empenho detail, sub-empenhos, sub-empenho detail; every later tab
    // depends on a row already selected in the listing.
    abas.addTab("Listagem de empenho", painelListagem);

    scrollDadosEmpenho.setBackground(new Color(255, 255, 255));
    scrollDadosEmpenho.setBorder(null);
    // Showing this tab builds the detail of the row selected in the listing.
    scrollDadosEmpenho.addComponentListener(new ComponentAdapter() {
      public void componentHidden(ComponentEvent evt) {
        aoOcultarDetalheEmpenho(evt);
      }
      public void componentShown(ComponentEvent evt) {
        aoMostrarDetalheEmpenho(evt);
      }
    });
    abas.addTab("Dados do empenho", scrollDadosEmpenho);

    painelSubEmpenhos.setBackground(new Color(255, 255, 255));
    // Showing this tab re-runs the sub-empenho query for the current listing selection.
    painelSubEmpenhos.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent evt) {
        aoMostrarSubEmpenhos(evt);
      }
    });

    campoTotalSubEmpenhado.setEditable(false);
    campoTotalSubEmpenhado.setFont(new Font("Dialog", 1, 14));
    campoTotalSubEmpenhado.setHorizontalAlignment(JTextField.CENTER);

    labelTotalSubEmpenhado.setText("Total sub-empenhado:");

    labelSaldoSubEmpenho.setText("Saldo sub-empenho:");

    campoSaldoSubEmpenho.setEditable(false);
    campoSaldoSubEmpenho.setFont(new Font("Dialog", 1, 14));
    campoSaldoSubEmpenho.setHorizontalAlignment(JTextField.CENTER);

    GroupLayout layoutSubEmpenhos = new GroupLayout(painelSubEmpenhos);
    painelSubEmpenhos.setLayout(layoutSubEmpenhos);
    layoutSubEmpenhos.setHorizontalGroup(
      layoutSubEmpenhos.createParallelGroup(GroupLayout.LEADING)
      .add(layoutSubEmpenhos.createSequentialGroup()
        .add(10, 10, 10)
        .add(labelSaldoSubEmpenho)
        .add(18, 18, 18)
        .add(campoSaldoSubEmpenho, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED, 326, Short.MAX_VALUE)
        .add(labelTotalSubEmpenhado)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(campoTotalSubEmpenhado, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
        .add(GroupLayout.TRAILING, scrollSubEmpenhos)
    );
    layoutSubEmpenhos.setVerticalGroup(
      layoutSubEmpenhos.createParallelGroup(GroupLayout.LEADING)
      .add(layoutSubEmpenhos.createSequentialGroup()
        .add(scrollSubEmpenhos, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layoutSubEmpenhos.createParallelGroup(GroupLayout.LEADING)
            .add(layoutSubEmpenhos.createParallelGroup(GroupLayout.BASELINE)
              .add(labelSaldoSubEmpenho)
              .add(campoSaldoSubEmpenho, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .add(layoutSubEmpenhos.createParallelGroup(GroupLayout.BASELINE)
              .add(labelTotalSubEmpenhado)
              .add(campoTotalSubEmpenhado, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap())
    );

    abas.addTab("Sub-empenhos", painelSubEmpenhos);

    scrollDadosSubEmpenho.setBackground(new Color(255, 255, 255));
    scrollDadosSubEmpenho.setBorder(null);
    // Showing this tab builds the detail of the row selected in the sub-empenho grid.
    scrollDadosSubEmpenho.addComponentListener(new ComponentAdapter() {
      public void componentHidden(ComponentEvent evt) {
        aoOcultarDetalheSubEmpenho(evt);
      }
      public void componentShown(ComponentEvent evt) {
        aoMostrarDetalheSubEmpenho(evt);
      }
    });
    abas.addTab("Dados do sub-empenho", scrollDadosSubEmpenho);

    botaoFechar.setBackground(new Color(255, 255, 255));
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

    GroupLayout layoutFiltro = new GroupLayout(painelFiltro);
    painelFiltro.setLayout(layoutFiltro);
    layoutFiltro.setHorizontalGroup(
      layoutFiltro.createParallelGroup(GroupLayout.LEADING)
      .add(layoutFiltro.createSequentialGroup()
        .add(10, 10, 10)
        .add(layoutFiltro.createParallelGroup(GroupLayout.LEADING)
          .add(layoutFiltro.createSequentialGroup()
            .add(labelFiltrar)
            .add(10, 10, 10)
            .add(comboFiltro, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
            .add(6, 6, 6)
            .add(campoFiltro, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE)
            .add(10, 10, 10)
            .add(botaoFiltrar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
            .add(6, 6, 6)
            .add(botaoFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
          .add(abas))
        .add(10, 10, 10))
    );
    layoutFiltro.setVerticalGroup(
      layoutFiltro.createParallelGroup(GroupLayout.LEADING)
      .add(layoutFiltro.createSequentialGroup()
        .add(layoutFiltro.createParallelGroup(GroupLayout.LEADING)
          .add(layoutFiltro.createSequentialGroup()
            .add(11, 11, 11)
            .add(layoutFiltro.createParallelGroup(GroupLayout.LEADING)
              .add(layoutFiltro.createSequentialGroup()
                .add(6, 6, 6)
                .add(labelFiltrar))
              .add(comboFiltro, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
              .add(campoFiltro, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
              .add(botaoFiltrar, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)))
          .add(layoutFiltro.createSequentialGroup()
            .addContainerGap()
            .add(botaoFechar, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(abas)
        .add(17, 17, 17))
    );

    // The filter panel, which holds the tabs, fills everything below the title bar.
    add(painelFiltro, BorderLayout.CENTER);
  }

  /**
   * Clears both detail tabs; the event argument is not used.
   */
  private void limparAbas(ComponentEvent evt) {
    scrollDadosEmpenho.getViewport().removeAll();
    scrollDadosSubEmpenho.getViewport().removeAll();
  }

  private void aoOcultarDetalheSubEmpenho(ComponentEvent evt) {
  }

  private void aoMostrarDetalheSubEmpenho(ComponentEvent evt) {
		abrirDetalheSubEmpenho();
  }

  private void aoMostrarSubEmpenhos(ComponentEvent evt) {
     pesquisarSubEmpenhos();
  }

  /**
   * Runs on key release; a search starts only when the released key's character is a newline,
   * which is what Enter produces.
   */
  private void aoDigitarFiltro(KeyEvent evt) {
	if (evt.getKeyChar() == '\n') {
	  pesquisarEmpenhos();
	}
  }

  private void aoOcultarDetalheEmpenho(ComponentEvent evt) {
  }

  private void aoMostrarDetalheEmpenho(ComponentEvent evt) {
    abrirDetalheEmpenho();
  }

  private void aoClicarFiltrar(ActionEvent evt) {
    pesquisarEmpenhos();
  }

  private void aoClicarFechar(ActionEvent evt) {
    fechar();
  }
  
  private void eventoVazio() {}

  /**
   * Every widget field is created in montarInterface, which the constructor runs before any other
   * method reads them.
   */
  private JButton botaoFechar;
  private JButton botaoFiltrar;
  private JLabel labelTotalSubEmpenhado;
  private JLabel labelTotalEmpenhado;
  private JLabel labelTotalPago;
  private JLabel labelDivida;
  private JLabel labelSaldoSubEmpenho;
  private JLabel labelFiltrar;
  private JLabel labelTitulo;
  private JPanel painelListagem;  
  private JPanel painelSubEmpenhos;
  private JSeparator separador;
  private JTabbedPane abas;
  private JPanel painelFiltro;
  private JScrollPane scrollDadosEmpenho;
  private JScrollPane scrollDadosSubEmpenho;
  private JPanel painelTitulo;
  private JScrollPane scrollListagem;
  private JScrollPane scrollSubEmpenhos;
  /**
   * Text read by pesquisarEmpenhos; how it is parsed depends on comboFiltro's selected index.
   */
  private JTextField campoFiltro;
  private JTextField campoDivida;
  private JComboBox comboFiltro;
  private JTextField campoSaldoSubEmpenho;
  private JTextField campoTotalEmpenhado;
  private JTextField campoTotalPago;
  private JTextField campoTotalSubEmpenhado;
}
