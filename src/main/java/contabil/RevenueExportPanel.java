/*
 * Shows a panel listing the CONTABIL_FICHA_RECEITA rows of the session's exercise and organ in a
 * 13-column grid. For each row it adds the amount collected in a user-chosen date range and the
 * PASEP groups that match the row's revenue code. The constructor builds the form, puts a new grid
 * table in the scroll pane and pre-fills the date fields with the whole exercise, and the grid
 * stays empty until Filtrar calls loadGrid. loadGrid runs sqlBase once and then issues two extra
 * queries per row, overwriting cells 10 and 12. Closing removes the panel from its parent and asks
 * FrmPrincipal for its default body.
 */
package contabil;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Of the hotkey hooks, only eventoF12 has a body. F3, F4, F5, F7 and F8 do nothing on this panel.
 */
public class RevenueExportPanel extends HotkeyPanel {
 
  /**
   * Built once, when the panel is created, from AccountingDialogs.exercicio and AccountingDialogs.ConfigData.idOrgao, so later
   * session changes do not reach an open panel. The LEFT JOIN chain climbs ID_PARENTE from the
   * record's own revenue (D) up to the category (C). A shorter chain leaves the upper levels null
   * instead of dropping the row. loadGrid reads results by position: 0 ficha, 1-8 the
   * classification levels and resource, 9 budgeted value, 10 a second VL_ORCADA that is
   * overwritten with the collected sum, 11 agreement, 12 D.ID_RECEITA that is replaced by the
   * PASEP groups. Reordering the SELECT shifts every one of these.
   */
  private String sqlBase = "SELECT FH.ID_FICHA, \n" +
                          "C.ID_RECEITA||' '||C.NOME AS CATEGORIA,\n" +
                          "U.ID_RECEITA||' '||U.NOME AS SUB_CATEGORIA,\n" +
                          "F.ID_RECEITA||' '||F.NOME AS FONTE,\n" +
                          "R.ID_RECEITA||' '||R.NOME AS RUBRICA,\n" +
                          "A.ID_RECEITA||' '||A.NOME AS ALINEA,\n" +
                          "S.ID_RECEITA||' '||S.NOME AS SUB_ALINEA,\n" +
                          "D.ID_RECEITA||' '||D.NOME AS DESDOBRAMENTO,\n" +
                          "RO.ID_RECURSO||' '||RO.NOME AS RECURSO,\n" +
                          "FH.VL_ORCADA, FH.VL_ORCADA, FH.ID_CONVENIO, d.ID_RECEITA\n" +
                          ",FH.ID_ORGAO, O.NOME\n" +
                          "FROM CONTABIL_FICHA_RECEITA FH\n" +
                          "LEFT JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                          "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                          "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                          "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                          "LEFT JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                          "LEFT JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                          "LEFT JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                          "LEFT JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
                          "LEFT JOIN CONTABIL_RECURSO RO ON RO.ID_RECURSO = FH.ID_APLICACAO\n" +
                          "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + '\n';
  /**
   * Names the two key columns that sqlBase selects. They are passed to preencherGrid together with
   * rows.
   */
  private String[] keyFields = {"ID_FICHA", "ID_ORGAO"};
  private EddyTableModel tableModel;
  private JTable table;
  /**
   * loadGrid replaces this with a new Vector before each fill, so nothing from an earlier filter
   * is carried over.
   */
  private Vector rows = new Vector();
  /**
   * Every query on the panel runs through this object: the grid fill, sumCollected and
   * findPasepGroups.
   */
  private Acesso acesso;
  /**
   * May be null. close checks it before asking for the default body.
   */
  private FrmPrincipal mainFrame;
  private boolean ready = false;
  private double total = 0.00;
  // VARIABLES DECLARATION - do not modify                     
  private JButton closeButton;
  private JButton filterButton;
  private JLabel toLabel;
  private JLabel periodLabel;
  private JLabel titleLabel;
  public EddyLinkLabel helpLink;
  private JPanel centerPanel;
  private JPanel headerPanel;
  private JScrollPane scrollPane;
  private JTable spareTable;
  /**
   * Both date fields use a ##/##/#### mask. sumCollected reads them when each query is built, so
   * the range in effect is whatever the fields hold when Filtrar is pressed.
   */
  private EddyFormattedTextField startDate;
  private EddyFormattedTextField endDate;
  // End of variables declaration

  protected void eventoF3() {
  }

  /**
   * Empty hotkey hooks keep these keys inert here.
   */
  protected void eventoF4() {
  }

  protected void eventoF5() {
  }

  protected void eventoF7() {
  }

  protected void eventoF8() {
  }

  /**
   * F12 follows the close button's enabled state, so the hotkey cannot close the panel while the
   * button is disabled.
   */
  protected void eventoF12() {
    if (closeButton.isEnabled()) {
      close();
    }
  }

  /**
   * The order matters: initComponents creates scrollPane, which buildTableModel needs in order to
   * install its table. The date fields are filled last, and no data is loaded until the user
   * filters.
   */
  public RevenueExportPanel(FrmPrincipal mainFrame, Acesso acesso) {
    this.acesso = acesso;
    this.mainFrame = mainFrame;
    initComponents();    
    buildTableModel();
    ready = true;
    // With exercicio Y, the default range is 01/01/Y to 31/12/Y, covering the whole exercise.
    startDate.setText("01/01/" + AccountingDialogs.exercicio);
    endDate.setText("31/12/" + AccountingDialogs.exercicio);
  }

  /**
   * Rebuilds the grid from scratch. It fills raw rows from sqlBase, then rewrites five cells per
   * row. Because cells are addressed by index, the SELECT order and the model's column order must
   * stay aligned.
   */
  private void loadGrid() {
    // Clearing first stops repeated filters from appending to the previous result.
    tableModel.clearRows();
    // sqlBase already ends with a newline, so the ORDER BY clause sits on its own line and rows
    // come out sorted by ficha number.
    String sql = sqlBase + "\nORDER BY FH.ID_FICHA";
    // Writes the full grid query to standard output on every filter.
    System.out.println(sql);
    rows = new Vector();
    ModeloAbstratoBusca.preencherGrid(acesso, tableModel, sql, keyFields, rows);
    // Each iteration runs one sumCollected query and one findPasepGroups query, so a grid of 200
    // fichas costs 400 extra queries on every filter.
    for (int i=0; i<tableModel.getRowCount(); i++) {
      tableModel.setValueAt(Util.extrairStr(tableModel.getRow(i).getCell(1).getData()), i, 1); // Categoria
      // The budgeted value in cell 9 is reformatted through Util.parseSqlToBrFloat.
      tableModel.setValueAt(Util.parseSqlToBrFloat(tableModel.getRow(i).getCell(9).getData()),i,9); // Valor Orçado
      // Cell 10 arrives holding the duplicate VL_ORCADA. It is replaced by the sum collected for
      // this row's ficha, whose id is read from cell 0 through Util.extrairInteiro.
      tableModel.setValueAt(Util.parseSqlToBrFloat(sumCollected(Util.extrairInteiro(tableModel.getRow(i).getCell(0).getData()))),i,10); // Valor Arrecadado
      tableModel.setValueAt(tableModel.getRow(i).getCell(11).getData(), i, 11);
      // Cell 12 arrives holding D.ID_RECEITA, the row's own revenue code. That code is looked up
      // and replaced by the comma-separated list of matching groups, or an empty string when none
      // match.
      tableModel.setValueAt(findPasepGroups(Util.extrairStr(tableModel.getRow(i).getCell(12).getData())), i, 12);
    }
  }

  /**
   * Creates a new JTable and makes it the scroll pane's view, replacing spareTable, which
   * initComponents put there. This must therefore run after initComponents.
   */
  private void buildTableModel() {
    table = new JTable();
    table.setFont(new java.awt.Font("Dialog", 0, 11));
    table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    scrollPane.setViewportView(table);
    tableModel = new EddyTableModel();
    Column column;
    // Columns are added in the same order as the first thirteen SELECT expressions of sqlBase,
    // because loadGrid reaches cells by index 0 to 12.
    column = new Column();
    column.setColumn("Ficha");
    column.setAlign(4);
    column.setDataType(Types.VARCHAR);
    tableModel.addColumn(column);
    column = new Column();
    column.setColumn("Categoria");
    column.setAlign(2);
    column.setDataType(Types.VARCHAR);
    tableModel.addColumn(column);
    column = new Column();
    column.setColumn("Sub-Categoria");
    column.setAlign(2);
    column.setDataType(Types.VARCHAR);
    tableModel.addColumn(column);
    column = new Column();
    column.setColumn("Fonte");
    column.setAlign(2);
    column.setDataType(Types.VARCHAR);
    tableModel.addColumn(column);
    column = new Column();
    column.setColumn("Rubrica");
    column.setAlign(2);
    column.setDataType(Types.VARCHAR);
    tableModel.addColumn(column);
    column = new Column();
    column.setColumn("Alinea");
    column.setAlign(2);
    column.setDataType(Types.VARCHAR);
    tableModel.addColumn(column);
    column = new Column();
    column.setColumn("Sub-Alinea");
    column.setAlign(2);
    column.setDataType(Types.VARCHAR);
    tableModel.addColumn(column);
    column = new Column();
    column.setColumn("Desdobramento");
    column.setAlign(2);
    column.setDataType(Types.VARCHAR);
    tableModel.addColumn(column);
    column = new Column();
    column.setColumn("Recurso");
    column.setAlign(2);
    column.setDataType(Types.VARCHAR);
    tableModel.addColumn(column);
    column = new Column();
    column.setColumn("Orcada");
    column.setAlign(4);
    column.setDataType(Types.NUMERIC);
    tableModel.addColumn(column);
    column = new Column();
    column.setColumn("Arrecadada");
    column.setAlign(4);
    column.setDataType(Types.NUMERIC);
    tableModel.addColumn(column);
    column = new Column();
    column.setColumn("Convênio");
    column.setAlign(4);
    column.setDataType(Types.NUMERIC);
    tableModel.addColumn(column);
    column = new Column();
    column.setColumn("Grupo PASEP");
    column.setAlign(4);
    column.setDataType(Types.VARCHAR);
    tableModel.addColumn(column);

    // The model is attached only after all thirteen columns exist, so the column model created
    // from it has one TableColumn per column.
    table.setModel(tableModel);

    // Holds one width per column, in column order. The loop indexes this array by the column
    // model's count, so a column added without a matching width raises
    // ArrayIndexOutOfBoundsException.
    int widths[] = {65, 400, 400, 400, 400, 400, 400, 400, 400, 120, 120, 90, 400};
    for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
      table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
    }
    addTableListeners();
  }

  /**
   * Both listeners have empty bodies, so key presses and clicks on the grid trigger nothing beyond
   * the table's own handling.
   */
  private void addTableListeners() {
    table.addKeyListener(new java.awt.event.KeyAdapter() {

      public void keyPressed(java.awt.event.KeyEvent evt) {
      }
    });
    table.addMouseListener(new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
      }
    });
  }

  /**
   * Requires the panel to be attached: getParent() returns null once the panel has been removed,
   * so close cannot run twice on the same instance.
   */
  private void close() {
    getParent().remove(this);
    if (mainFrame != null) {
      mainFrame.exibirCorpoPadrao();
    }
  }

  /**
   * Sums VALOR over the revenue entries of type REO or ROA for one ficha, restricted to the
   * session organ and exercise and to the dates currently typed in the two fields.
   */
  private double sumCollected(int idFicha) {
    double total = 0.00;
    // BETWEEN includes both ends. With a range of 01/01 to 31/03, entries dated on either boundary
    // day are counted.
    String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio +
            " AND TIPO IN ('REO', 'ROA') " +
            " AND ID_FICHA = " + idFicha +
            " AND DATA BETWEEN " + Util.parseSqlDate(startDate.getText()) + " AND " + Util.parseSqlDate(endDate.getText());
    EddyDataSource.Query query = acesso.newQuery(sql);
    // The result of next is not checked. A SUM without GROUP BY returns exactly one row even when
    // no entry matches.
    query.next();
    total = query.getDouble(1);
    return total;
  }

  /**
   * Lists the groups of the session exercise whose items cover idReceita, formatted as "id - name"
   * and joined with ", ".
   */
  private String findPasepGroups(String idReceita) {
    // An item matches when idReceita starts with the first NIVEL characters of the item's own
    // revenue code. For example, an item with code 1112 and NIVEL 3 matches any idReceita
    // beginning with 111. A group with several matching items appears once per match.
    String sql = "SELECT CGR.ID_GRUPO_RECEITA || ' - ' || CGR.NOME\n" +
                 "FROM CONTABIL_GRUPO_RECEITA CGR \n" +
                 " INNER JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI ON CGRI.ID_GRUPO_RECEITA = CGR.ID_GRUPO_RECEITA\n" +
                 " INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = CGRI.ID_REGRECEITA\n" +
                 " WHERE " + Util.quotarStr(idReceita) + " LIKE SUBSTRING(CR.ID_RECEITA FROM 1 FOR CGRI.NIVEL)||'%' and CGR.ID_EXERCICIO = " + AccountingDialogs.exercicio;
    EddyDataSource.Query query = acesso.newQuery(sql);
    // Starting from an empty string means a revenue code with no groups returns "" rather than
    // null.
    String textoGruposPasep = "";
    while (query.next()) {
      textoGruposPasep += query.getString(1) + ", ";
    }
    // Removes the trailing separator. For example, "1 - A, 2 - B, " becomes "1 - A, 2 - B". The
    // length check skips the cut when nothing was appended.
    if(textoGruposPasep.length()!=0) {
      textoGruposPasep = textoGruposPasep.substring(0,textoGruposPasep.length()-2);
    }
    return textoGruposPasep;
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents

        // Every component is created first, because the layout groups further down refer to
        // several of them at once.
        headerPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        helpLink = new componente.EddyLinkLabel();
        centerPanel = new javax.swing.JPanel();
        scrollPane = new javax.swing.JScrollPane();
        spareTable = new javax.swing.JTable();
        periodLabel = new javax.swing.JLabel();
        startDate = new componente.EddyFormattedTextField();
        toLabel = new javax.swing.JLabel();
        endDate = new componente.EddyFormattedTextField();
        filterButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        // The header goes to NORTH and the center panel, holding the date filter and the grid,
        // goes to CENTER.
        setLayout(new java.awt.BorderLayout());

        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 43));
        titleLabel.setFont(new java.awt.Font("SansSerif", 0, 24));
        titleLabel.setText("Receitas Orçamentarias");

        helpLink.setBackground(new java.awt.Color(255, 255, 255));
        helpLink.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        helpLink.setText("Ajuda");
        helpLink.setFont(new java.awt.Font("Dialog", 0, 11));
        helpLink.setName("");
        helpLink.setOpaque(false);
        helpLink.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openHelp(evt);
            }
        });

        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(titleLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 369, Short.MAX_VALUE)
                .add(helpLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
                .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(titleLabel)
                    .add(helpLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(headerPanel, java.awt.BorderLayout.NORTH);

        centerPanel.setBackground(new java.awt.Color(255, 255, 255));
        scrollPane.setFont(new java.awt.Font("Dialog", 0, 11));
        spareTable.setFont(new java.awt.Font("Dialog", 0, 11));
        spareTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        // This placeholder table is shown only until buildTableModel replaces the scroll pane's
        // view.
        scrollPane.setViewportView(spareTable);

        periodLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        periodLabel.setText("Informe o Período de Arrecadação:");

        startDate.setForeground(new java.awt.Color(0, 0, 255));
        startDate.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask limits input to the digit pattern that Util.parseSqlDate later converts for the
        // query.
        startDate.setMask("##/##/####");
        startDate.setName("");
        // Only startDate has a key listener. Its handler is empty, so typing does not refresh the
        // grid.
        startDate.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onDateKeyReleased(evt);
            }
        });

        toLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        toLabel.setText("à");

        endDate.setForeground(new java.awt.Color(0, 0, 255));
        endDate.setFont(new java.awt.Font("Dialog", 1, 11));
        endDate.setMask("##/##/####");
        endDate.setName("");

        filterButton.setBackground(new java.awt.Color(204, 204, 204));
        filterButton.setFont(new java.awt.Font("Dialog", 0, 11));
        filterButton.setMnemonic('F');
        filterButton.setText("Filtrar");
        filterButton.setMaximumSize(new java.awt.Dimension(90, 25));
        filterButton.setMinimumSize(new java.awt.Dimension(90, 25));
        filterButton.setPreferredSize(new java.awt.Dimension(110, 25));
        filterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFilter(evt);
            }
        });

        closeButton.setBackground(new java.awt.Color(204, 204, 204));
        closeButton.setFont(new java.awt.Font("Dialog", 0, 11));
        closeButton.setMnemonic('F');
        closeButton.setText("F12 - Fechar");
        closeButton.setMaximumSize(new java.awt.Dimension(90, 25));
        closeButton.setMinimumSize(new java.awt.Dimension(90, 25));
        closeButton.setPreferredSize(new java.awt.Dimension(110, 25));
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCloseClick(evt);
            }
        });

        org.jdesktop.layout.GroupLayout centerPanelLayout = new org.jdesktop.layout.GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(scrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 673, Short.MAX_VALUE)
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(periodLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(startDate, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(toLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(endDate, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(filterButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 76, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(closeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(periodLabel)
                    .add(toLabel)
                    .add(startDate, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(endDate, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(filterButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(closeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Unlike the dialog form, there is no pack call, because the hosting container decides the
        // panel's size.
        add(centerPanel, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

  /**
   * Rebuilds the whole grid with the current date range, rerunning the base query and every
   * per-row query.
   */
  private void onFilter(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onFilter
    loadGrid();
  }//GEN-LAST:event_onFilter

  /**
   * Its body is empty, so a change to a date takes effect only when Filtrar is pressed.
   */
  private void onDateKeyReleased(java.awt.event.KeyEvent evt) {
    
  }

  private void onCloseClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCloseClick
    close();
  }//GEN-LAST:event_onCloseClick

  /**
   * Triggered by a click on the Ajuda label. It opens the help page through Util.abrirURL.
   */
  private void openHelp(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_openHelp
    Util.abrirURL("http://wiki.example/helpwiki/index.php/Contabilidade/Exportação de Receitas");
  }//GEN-LAST:event_openHelp

  private void reset() {
    
  }

}
