/*
 * Swing panel that lists liquidation cancellations (CONTABIL_LIQUIDACAO rows with ANULACAO = 'S')
 * for the exercise in AccountingDialogs.exercicio and the configured ID_ORGAO, and shows a
 * selected one read-only in a second tab. The constructor builds the widgets and then swaps in a
 * model-backed table, so initComponents must run before setupTable. Pressing the filter button or
 * Enter runs search, which adds one condition to a fixed base query, fills the table model and a
 * parallel vector of keys, and reformats some cells. Showing the data tab calls openSelected,
 * which looks up the key for the selected row in that vector. Closing removes the panel from its
 * parent and then runs the optional callback.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Tela de consulta de anulações de liquidação
 * 
 * Responsável por mostrar as anulações de liquidação 
 * referentes a cada empenho
 * 
 */
public class ConsultaAnulacaoLiquidacao extends HotkeyPanel {

	/**
     * Serviço responsável pela execução do SQL
     */
	private Acesso acesso;
	
	/**
     * Callback a ser executado quando a tela é fechada
     */
	private Callback callback;
	
	/**
     * Query base para consulta
     */
	private String baseQuery = "SELECT E.ID_EMPENHO, E.NUMERO, L.DATA, F.NOME, L.DOCUMENTO, L.VALOR, E.ID_FICHA, E.ID_COMPRA, E.HISTORICO, D.ID_DESPESA, E.ID_CONVENIO, L.ID_LIQUIDACAO\n"
    			+ "FROM CONTABIL_LIQUIDACAO L\n"
    			+ "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
    			+ "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
    			+ "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
    			+ "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
    			+ "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
    			+ "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " 
    			+ "AND L.ANULACAO = 'S'\n"
    			+ "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    
	/**
     * Informa os campos da chave primária da consulta
     */
    private String[] keyFields = {"ID_LIQUIDACAO"};
    
    /**
	 * Modelo da tabela que lista as anulações de liquidação
	 */
    private EddyTableModel tableModel;
    
    /**
	 * Tabela para listar as anulações de liquidação
	 */
    private JTable table;
    
    /**
     * Vector com os ids das liquidações
     */
    private Vector rows = new Vector();
    
	/**
	 * Botão fechar
	 */
	
	private JButton closeButton;
	
	/**
	 * Botão para filtrar empenhos
	 */
	
	private JButton filterButton;
	
	/**
	 * Label dos campos de filtragem
	 */
	
	private JLabel filterLabel;
	
	/**
	 * Label com o título da tela
	 */
	private JLabel titleLabel;
	
	
	/**
	 * Holds the filter row and the tabbed pane; it is placed in the CENTER of this panel's
	 * BorderLayout.
	 */
	private JPanel centerPanel;
	
	
	/**
	 * Canvas para abertura da consulta da liquidação
	 */
	
	private JScrollPane dataScrollPane;
	
	
	/**
	 * Coloured title bar holding titleLabel, placed at the NORTH of this panel.
	 */
	private JPanel headerPanel;
	
	
	/**
	 * Scroll para a tabela de listagem
	 */
	
	private JScrollPane listScrollPane;
	
	
	/**
	 * Tabbedpane da tela
	 */
	private JTabbedPane tabbedPane;
	
	
	/**
	 * Tabela inicial da aba de listagem
	 */
	private JTable listTable;
	
	
	/**
	 * Value for the filter chosen in filterCombo; search reads it as a number, a date, a value or
	 * a text prefix depending on the selected index.
	 */
	private JTextField filterField;
	
	/**
	 * ComboBox de filtragem
	 */
	private JComboBox filterCombo;
    	
	/**
	 * F12 handler inherited from HotkeyPanel; it closes only while the close button is enabled, so
	 * disabling that button also blocks the hotkey.
	 */
	protected void eventoF12() {
		if(closeButton.isEnabled())
			close();
	}
	
    /** Cria a tela de consulta */
    public ConsultaAnulacaoLiquidacao(Callback callback, Acesso acesso) {
    	// baseQuery is a field initializer, so the exercise and ID_ORGAO are read into it when the
    	// panel is built, before this body runs; later changes to them do not reach this panel's
    	// queries.
    	this.acesso = acesso;
	    this.callback = callback; 
    	// Order matters: setupTable writes into listScrollPane and search uses tableModel, so both
    	// need the components created by initComponents first.
    	initComponents();
        setupTable();
    	// Starts with an empty filter; no search runs here, so the list stays empty until the user
    	// filters.
    	filterField.setText("");
    	
    }

    
    /**
     * Builds the SQL from baseQuery plus at most one condition chosen by the combo index, loads
     * the result into tableModel and rows, then converts raw values into display form.
     */
    private void search() {
    	String filter = "";
		
		// Rows are cleared before the input is checked, so a non-numeric empenho or a non-numeric
		// value returns with an empty table instead of keeping the previous result.
		tableModel.clearRows();
    	// Indices 0 to 3 add a condition only when the field has text; with empty text none of the
    	// branches match and every cancellation is listed.
    	if(filterCombo.getSelectedIndex() == 0 && filterField.getText().length() > 0) {
    		if(!Util.isInteger(filterField.getText()))
    			return;
    		filter = " AND E.ID_EMPENHO = " + Util.parseSqlInt(filterField.getText());
    	}
    	else if(filterCombo.getSelectedIndex() == 1 && filterField.getText().length() > 0) {
    		// Option 1 compares against the liquidation date L.DATA, using the text as converted
    		// by Util.parseSqlDate.
    		filter = " AND L.DATA = " + Util.parseSqlDate(filterField.getText());
    	}
    	else if(filterCombo.getSelectedIndex() == 2 && filterField.getText().length() > 0) {
    		// Case-insensitive prefix match: typing 'sil' becomes 'SIL%', which matches supplier
    		// names starting with SIL.
    		filter = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(filterField.getText().toUpperCase() + "%");
    	}
    	else if(filterCombo.getSelectedIndex() == 3 && filterField.getText().length() > 0) {
    		if(!Util.isFloat(filterField.getText()))
    			return;
    		// The text must pass Util.isFloat and is converted with brToJavaFloat before being
    		// compared with L.VALOR for equality.
    		filter = " AND L.VALOR = " + Util.brToJavaFloat(filterField.getText());
    	}
    	else if(filterCombo.getSelectedIndex() == 4) {
    		// From index 4 on, the condition is added even when the field is empty, unlike the
    		// first four options.
    		filter = " AND E.ID_FICHA = " + Util.parseSqlInt(filterField.getText());
    	}
    	else if(filterCombo.getSelectedIndex() == 5) {
    		filter = " AND E.ID_COMPRA = " + Util.parseSqlInt(filterField.getText());
    	}
    	else if(filterCombo.getSelectedIndex() == 6) {
    		filter = " AND UPPER(E.HISTORICO) LIKE " + Util.quotarStr(filterField.getText().toUpperCase() + "%");
    	}
    	else if(filterCombo.getSelectedIndex() == 7) {
    		// The prefix is matched against the stored D.ID_DESPESA, not the dotted form that this
    		// method produces later for display.
    		filter = " AND UPPER(D.ID_DESPESA) LIKE " + Util.quotarStr(filterField.getText().toUpperCase() + "%");
    	}
    	else if(filterCombo.getSelectedIndex() == 8) {
    		filter = " AND UPPER(E.ID_CONVENIO) LIKE " + Util.quotarStr(filterField.getText().toUpperCase() + "%");
    	}
    	else if(filterCombo.getSelectedIndex() == 9) {
    		filter = " AND UPPER(L.DOCUMENTO) LIKE " + Util.quotarStr(filterField.getText().toUpperCase() + "%");
    	}
    	else if(filterCombo.getSelectedIndex() == 10) {
    		// Index 10 ('Id.') filters on the liquidation key itself.
    		filter = " AND L.ID_LIQUIDACAO = " + Util.parseSqlInt(filterField.getText());
    	}
    	
    	// Every filter starts with ' AND' because the base query already ends inside a WHERE
    	// clause; results come ordered by empenho id.
    	String query = baseQuery + filter + " ORDER BY E.ID_EMPENHO";
    	System.out.println(query);
    	// A new vector is filled on each search; openSelected reads it by table row index, so it
    	// has to stay aligned with the rows of tableModel.
    	rows = new Vector();
    	ModeloAbstratoBusca.preencherGrid(acesso, tableModel, 
    			query, keyFields, rows);
    	
    	// Rewrites cells in place after loading: column 0 (Empenho) with pattern 0000, column 1
    	// (Núm.) with 000, column 2 from SQL to Brazilian date and column 5 (Valor) from SQL to
    	// Brazilian number.
    	for(int i = 0; i < tableModel.getRowCount(); i++ ) {
    		tableModel.setValueAt(Util.formatar("0000", tableModel.getRow(i).getCell(0).getData()), i, 0);
    		tableModel.setValueAt(Util.formatar("000", tableModel.getRow(i).getCell(1).getData()), i, 1);
    		tableModel.setValueAt(Util.parseSqlToBrDate(tableModel.getRow(i).getCell(2).getData()), i, 2);
    		tableModel.setValueAt(Util.parseSqlToBrFloat(tableModel.getRow(i).getCell(5).getData()), i, 5);
    			
    		// Column 9 (Sub-Elemento) is masked only when not null; exercises before 2013 use the
    		// 8-digit mask #.#.##.##.## and later ones the 11-digit mask that adds a final .###
    		// group.
    		if(tableModel.getRow(i).getCell(9).getData() != null) {
    			if(AccountingDialogs.exercicio < 2013)
    				tableModel.setValueAt(Util.mascarar("#.#.##.##.##", tableModel.getRow(i).getCell(9).getData().toString()), i, 9);
    			else
    				tableModel.setValueAt(Util.mascarar("#.#.##.##.##.###", tableModel.getRow(i).getCell(9).getData().toString()), i, 9);
    		}
    	}
    }

	/**
	 * Creates the listing table and its model, declares the eleven display columns, sets renderers
	 * and widths, then attaches listeners.
	 */
	private void setupTable() {
    	
    	// Replaces the placeholder listTable in the list scroll pane; from here on this table, not
    	// listTable, is the one whose selection openSelected reads.
    	table = new JTable();
    	 
    	table.setFont(new java.awt.Font("Dialog", 0, 11));
    	listScrollPane.setViewportView(table);
    	
	    tableModel = new EddyTableModel();

	    // Columns are added in the order of the first eleven fields selected by baseQuery;
	    // ID_LIQUIDACAO, the twelfth, gets no column and serves only as the key named in
	    // keyFields.
	    EddyTableModel.Column col = new EddyTableModel.Column();
	    col.setColumn("Empenho");
	    col.setAlign(SwingConstants.RIGHT);
	    col.setDataType(java.sql.Types.VARCHAR);
	    tableModel.addColumn(col);

	    col = new EddyTableModel.Column();
	    col.setColumn("Núm.");
	    col.setAlign(SwingConstants.RIGHT);
	    col.setDataType(java.sql.Types.VARCHAR);
	    tableModel.addColumn(col);

	    col = new EddyTableModel.Column();
	    col.setColumn("Data");
	    col.setAlign(SwingConstants.LEFT);
	    col.setDataType(java.sql.Types.VARCHAR);
	    tableModel.addColumn(col);

	    col = new EddyTableModel.Column();
	    col.setColumn("Fornecedor");
	    col.setAlign(SwingConstants.LEFT);
	    col.setDataType(java.sql.Types.VARCHAR);
	    tableModel.addColumn(col);

	    col = new EddyTableModel.Column();
	    col.setColumn("Documento");
	    col.setAlign(SwingConstants.LEFT);
	    col.setDataType(java.sql.Types.VARCHAR);
	    tableModel.addColumn(col);
	    
	    col = new EddyTableModel.Column();
	    col.setColumn("Valor");
	    col.setAlign(SwingConstants.RIGHT);
	    // Valor is the only column declared NUMERIC; the rest are VARCHAR, including those that
	    // hold numbers.
	    col.setDataType(java.sql.Types.NUMERIC);
	    tableModel.addColumn(col);
	    
	    col = new EddyTableModel.Column();
	    col.setColumn("Ficha");
	    col.setAlign(SwingConstants.LEFT);
	    col.setDataType(java.sql.Types.VARCHAR);
	    tableModel.addColumn(col);
	    
	    col = new EddyTableModel.Column();
	    col.setColumn("O.F.");
	    col.setAlign(SwingConstants.LEFT);
	    col.setDataType(java.sql.Types.VARCHAR);
	    tableModel.addColumn(col);
	    
	    col = new EddyTableModel.Column();
	    col.setColumn("Histórico");
	    col.setAlign(SwingConstants.LEFT);
	    col.setDataType(java.sql.Types.VARCHAR);
	    tableModel.addColumn(col);
	    
	    col = new EddyTableModel.Column();
	    col.setColumn("Sub-Elemento");
	    col.setAlign(SwingConstants.LEFT);
	    col.setDataType(java.sql.Types.VARCHAR);
	    tableModel.addColumn(col);
	    
	    col = new EddyTableModel.Column();
	    col.setColumn("Convênio");
	    col.setAlign(SwingConstants.LEFT);
	    col.setDataType(java.sql.Types.VARCHAR);
	    tableModel.addColumn(col);   

    	table.setModel(tableModel);
    	
    	// One width in pixels per column; the loop reads w[i] for every model column, so adding a
    	// column without adding a width throws ArrayIndexOutOfBoundsException.
    	int[] w = {65, 55, 100, 350, 95, 95, 65, 65, 300, 95, 95};
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());

            table.getColumnModel().getColumn(i).setPreferredWidth(w[i]);
        }
       
        // With auto resize off the widths are kept as set, and their 1380-pixel total scrolls
        // horizontally whenever the view is narrower.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    	addTableListeners();
    	
    }
    
    private void addTableListeners() {
        table.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent e) {
            }
        });
        
        table.addMouseListener(new java.awt.event.MouseAdapter() {
        	@Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
            }
        });
    }
    
    /**
     * Needs the panel to have a parent, since getParent() is used directly; the callback runs
     * after removal and is skipped when null.
     */
    private void close() {
    	getParent().remove(this);
    	if(callback != null) 
    		callback.acao();
    	
    }
    
    /**
     * Loads the selected cancellation into the data tab; with no row selected it does nothing and
     * the tab keeps whatever it showed before.
     */
    private void openSelected() {
    	
    	if(table.getSelectedRow() != -1) {
    		
    		// Takes element 0 of the key array stored for that row, which matches ID_LIQUIDACAO,
    		// the only entry in keyFields.
    		String pk = ((String[])rows.get(table.getSelectedRow()))[0];
    		
    		EdicaoLiquidacao edicao = new EdicaoLiquidacao(acesso, new String[]{pk});
    		// A JViewport holds a single view, so adding the new form replaces any form opened
    		// earlier.
    		dataScrollPane.getViewport().add(edicao);
    		
    		// Opened with editing off, since this screen only views the cancellation.
    		edicao.setModoEdicao(false);
    		edicao.setVisible(true);
    		
    	}
    }

    /** Monta os componentes da tela. */
    private void initComponents() {
        // All components are created before any layout or listener setup, because the layout code
        // and setupTable refer to them.
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        centerPanel = new JPanel();
        filterLabel = new JLabel();
        filterButton = new JButton();
        filterCombo = new JComboBox<>();
        filterField = new JTextField();
        tabbedPane = new JTabbedPane();
        listScrollPane = new JScrollPane();
        listTable = new JTable();
        dataScrollPane = new JScrollPane();
        closeButton = new JButton();
        
        setLayout(new java.awt.BorderLayout());
        
        headerPanel.setBackground(new java.awt.Color(0, 102, 204));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 23));
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        titleLabel.setForeground(new java.awt.Color(255, 255, 255));
        titleLabel.setText("CONSULTA ANULAÇÃO DE LIQUIDAÇÃO");
        // The title sits after a container gap, and a trailing gap that can grow keeps it on the
        // left as the header widens.
        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(titleLabel)
                .addContainerGap(534, Short.MAX_VALUE))
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(titleLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
        );
        
        add(headerPanel, java.awt.BorderLayout.NORTH);

        centerPanel.setBackground(new java.awt.Color(255, 255, 255));
        filterLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        filterLabel.setText("Filtrar:");
        filterButton.setBackground(new java.awt.Color(218, 74, 56));
        filterButton.setFont(new java.awt.Font("Dialog", 1, 11));
        filterButton.setForeground(new java.awt.Color(255, 255, 255));
        filterButton.setMnemonic('F');
        filterButton.setText("Filtrar");
        filterButton.setMaximumSize(new java.awt.Dimension(90, 25));
        filterButton.setMinimumSize(new java.awt.Dimension(90, 25));
        filterButton.setPreferredSize(new java.awt.Dimension(110, 25));
        // Both this button and Enter in the filter field lead to search.
        filterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterButtonActionPerformed(evt);
            }
        });

        filterCombo.setBackground(new java.awt.Color(255, 255, 255));
        filterCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        // Each label's position is the index tested in search (0 for empenho number through 10 for
        // Id.), so reordering or inserting labels changes which SQL condition is built.
        filterCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Nº de Empenho", "Data do Empenho", "Razão Social", "Valor do Empenho", "Nº Ficha", "O. F.", "Histórico", "Sub-elemento", "Nº Convênio", "Documento", "Id." }));
        filterField.setFont(new java.awt.Font("Dialog", 0, 11));
        filterField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                filterFieldKeyReleased(evt);
            }
        });

        // 0 is JTable.AUTO_RESIZE_OFF; this table is only a placeholder until setupTable puts its
        // own table in the viewport.
        listTable.setAutoResizeMode(0);
        listScrollPane.setViewportView(listTable);

        tabbedPane.addTab("Listagem Liquidação", listScrollPane);

      // JTabbedPane shows and hides tab components on selection, so choosing the data tab fires
      // componentShown here and loads the selected row.
      dataScrollPane.addComponentListener(new java.awt.event.ComponentAdapter() {
          public void componentHidden(java.awt.event.ComponentEvent evt) {
              dataScrollPaneComponentHidden(evt);
          }

          public void componentShown(java.awt.event.ComponentEvent evt) {
              dataScrollPaneComponentShown(evt);
          }
      });

      tabbedPane.addTab("Dados da liquidação", dataScrollPane);

      closeButton.setBackground(new java.awt.Color(204, 204, 204));
      closeButton.setFont(new java.awt.Font("Dialog", 0, 11));
      closeButton.setMnemonic('F');
      closeButton.setText("Fechar");
      closeButton.setMaximumSize(new java.awt.Dimension(90, 25));
      closeButton.setMinimumSize(new java.awt.Dimension(90, 25));
      closeButton.setPreferredSize(new java.awt.Dimension(110, 25));
      closeButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              closeButtonActionPerformed(evt);
          }
      });

      // Filter row (label, combo, field, Filtrar, Fechar) sits above the tabbed pane, which takes
      // the remaining width and height.
      org.jdesktop.layout.GroupLayout centerPanelLayout = new org.jdesktop.layout.GroupLayout(centerPanel);
      centerPanel.setLayout(centerPanelLayout);
      centerPanelLayout.setHorizontalGroup(
          centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(centerPanelLayout.createSequentialGroup()
              .addContainerGap()
              .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                  .add(centerPanelLayout.createSequentialGroup()
                      .add(10, 10, 10)
                      .add(tabbedPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 767, Short.MAX_VALUE))
                  .add(org.jdesktop.layout.GroupLayout.LEADING,
                      centerPanelLayout.createSequentialGroup()
                          .add(17, 17, 17)
                          .add(filterLabel)
                          .add(6, 6, 6)
                          .add(filterCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                          .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                          .add(filterField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 188, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                          .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                          .add(filterButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                          .add(15, 15, 15)
                          .add(closeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 76, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
              .addContainerGap())
      );
      centerPanelLayout.setVerticalGroup(
          centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(centerPanelLayout.createSequentialGroup()
              .addContainerGap()
              .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                  .add(org.jdesktop.layout.GroupLayout.TRAILING, closeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                  .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                      .add(filterLabel)
                      .add(filterCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                      .add(filterField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                      .add(filterButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
              .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
              .add(tabbedPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
              .addContainerGap())
      );

      add(centerPanel, java.awt.BorderLayout.CENTER);

  }

  /**
   * Runs each time the data tab becomes visible, so going back to the list, picking another row
   * and returning opens the new selection.
   */
  private void dataScrollPaneComponentShown(java.awt.event.ComponentEvent evt) {
      
      openSelected();
      
  }

  private void dataScrollPaneComponentHidden(java.awt.event.ComponentEvent evt) {
  }

  private void filterButtonActionPerformed(java.awt.event.ActionEvent evt) {
      
      search();
      
  }

  private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
      
      close();
      
  }

  /**
   * Compares the released key's character with VK_ENTER (10, the newline character), so only Enter
   * runs search; typing alone does not filter.
   */
  private void filterFieldKeyReleased(java.awt.event.KeyEvent evt) {
      
      if(evt.getKeyChar() == KeyEvent.VK_ENTER)
          search();
      
  }

    private void onInit() {
      
      
      
  }

    
}
