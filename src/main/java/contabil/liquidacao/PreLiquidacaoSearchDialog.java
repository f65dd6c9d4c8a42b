/*
 * Lets the user pick a pending pre-liquidation for one empenho and exact amount, and hands the
 * choice to a SelectionListener. The constructor builds the form, sets up three columns and runs
 * the query in the calling thread. One match is reported and the dialog disposed without being
 * shown. Zero matches dispose it unseen. A second match hands off to a background thread that
 * fills the table for the user. Table rows and the items list are filled in the same order, so a
 * selected row index maps straight to its item; onConfirm and onWindowClosed finish the choice and
 * stop any running search.
 */
package contabil.liquidacao;

import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Busca pré-liquidações por nº de empenho
 * e um valor específico.
 * 
 * Quando há somente uma pré-liquidação com aquele nº de empenho,
 * automaticamente chama a função de seleção, não abrindo a tela.
 */
public class PreLiquidacaoSearchDialog
	extends HotkeyDialog
{
	private JButton okButton;
	private JLabel iconLabel;
	private JPanel mainPanel;
	private JPanel headerPanel;
	private JScrollPane scrollPane;
	private JSeparator topSeparator;
	private JSeparator bottomSeparator;
	private JLabel titleLabel;
	private JProgressBar progressBar;
	protected JPanel buttonPanel;
	private JPanel centerPanel;
	private JPanel tablePanel;
	protected JPanel spacerPanel;
	private JTable table;
	
	/**
	 * Receives the chosen item, or null when the dialog ends without one; called from the search
	 * run, onConfirm or onWindowClosed.
	 */
	private SelectionListener listener;
	/**
	 * Marks that the listener already has its answer; onWindowClosed only reports null while this
	 * is false.
	 */
	private boolean confirmed = false;
	private EddyTableModel tableModel = new EddyTableModel();
	
	protected String description;
	protected Connection connection;
	
	/**
	 * One PreLiquidacaoItem per table row, in the same order, so onConfirm can index it with the
	 * selected row number.
	 */
	private ArrayList items = new ArrayList(50);
	/**
	 * Exact VALOR to match, written into the SQL through String.valueOf, so 1500.0 becomes VALOR =
	 * 1500.0.
	 */
	private double amount;
	private int exercise;
	private int empenhoId;
	private int liquidacaoId;
	
	/**
	 * Cleared when the synchronous search settles the result by itself, so a later
	 * setVisible(true) from the caller does nothing.
	 */
	private boolean allowShow = true;
	
	/**
	 * The search currently running, or null; each new loadItems flags the previous one to stop
	 * before replacing it.
	 */
	private Thread searchThread = null;

	/**
	 * Item da pré-liquidação (id).
	 */
	public class PreLiquidacaoItem
	{
		/**
		 * Key of the row, read from ID_PRELIQUIDACAO.
		 */
		public int preLiquidacaoId;
	}
	
	public static abstract class SelectionListener
	{
		/**
		 * Called with null when the dialog ends without a choice.
		 */
		public abstract void select(PreLiquidacaoItem item);
	}

	private void fechar()
	{
		dispose();
	}
	
	/**
	 * Must run after initComponents, which creates table, and before the first load, since rows
	 * are added to this model.
	 */
	private void setupTable() {
		
		// adiciona colunas
		EddyTableModel.Column col = new EddyTableModel.Column();
		col.setColumn("ID");
		col.setAlign(JLabel.LEFT);
		col.setDataType(Types.VARCHAR);
		this.tableModel.addColumn(col);
		EddyTableModel.Column col2 = new EddyTableModel.Column();
		col2.setColumn("Data");
		col2.setAlign(JLabel.LEFT);
		col2.setDataType(Types.VARCHAR);
		this.tableModel.addColumn(col2);
		EddyTableModel.Column col3 = new EddyTableModel.Column();
		col3.setColumn("Valor");
		col3.setAlign(JLabel.RIGHT);
		col3.setDataType(Types.VARCHAR);
		this.tableModel.addColumn(col3);
		
		// adiciona no jtable
		table.setModel(tableModel);
		
		// tamanho das colunas
		int[] sizes = new int[] { 320, 320, 320 };
		// Each column gets its own renderer and a preferred width of 320; sizes needs one entry
		// per column, three here.
		for (int i=0; i<table.getColumnModel().getColumnCount(); ++i) {
            table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            table.getColumnModel().getColumn(i).setPreferredWidth(sizes[ i ]);
		}
		
	}

	/**
	 * The key argument is not used; this reruns the same query with auto-selection in the calling
	 * thread, so it can select and close the dialog just as the first load does.
	 */
	public void search(String key) {
		loadItems(true);
	}
	
	/**
	 * Only a request to show is passed on, and only while allowShow holds; setVisible(false) is
	 * ignored by this override.
	 */
	public void setVisible(boolean state) {
		if (state && allowShow) {
			super.setVisible(true);
		}
	}

	/**
	 * Delegates with no parent frame.
	 */
	public PreLiquidacaoSearchDialog(Connection connection, String description, SelectionListener listener, double amount, int exercise, int empenhoId, int liquidacaoId)
	{
		this(null, connection, description, listener, amount, exercise, empenhoId, liquidacaoId);
	}

	public PreLiquidacaoSearchDialog(Frame parent, Connection connection, String description, SelectionListener listener, double amount, int exercise, int empenhoId, int liquidacaoId)
	{
		super(parent, true);
		this.description = description;
		this.connection = connection;
		initComponents();
		setSize(600, 400);
		this.listener = listener;
		this.empenhoId = empenhoId;
		this.exercise = exercise;
		this.empenhoId = empenhoId;
		this.amount = amount;
		this.liquidacaoId = liquidacaoId;
		super.centralizar();
		setupTable();
		// Runs the query in the calling thread, so when the constructor returns the listener may
		// already have its item and the dialog may be disposed; the fields above must be set first
		// because the query and the auto-selection read them.
		loadInitial();
		// Hides the bar the synchronous search showed; a background search hides its own when it
		// finishes uninterrupted.
		progressBar.setVisible(false);
	}

	/**
	 * Hook for subclasses, called for each loaded row after its item is stored and before the
	 * insertion event fires; empty here.
	 */
	protected void onRowLoaded(EddyTableModel.Row row, PreLiquidacaoItem item) {
	}
	
	/**
	 * Carrega os itens da tabela, selecionando automaticamente quando há um único resultado.
	 */
	private void loadInitial() {
		loadItems(true);
	}

	/**
	 * Busca as pré-liquidações; com autoSelect a busca roda na thread atual.
	 */
	private void loadItems(final boolean autoSelect)
	{
		// The query keeps rows of this empenho with no liquidação and exactly this amount, and the
		// subquery empties the result once any row already carries liquidacaoId. Month 1 adds no
		// date filter; any other month m keeps only earlier months, so 5 keeps January to April.
		final byte month = AccountingDialogs.PeriodKey.month;
		
		// consulta
		final String sql =
			"SELECT ID_PRELIQUIDACAO, DATA, VALOR FROM CONTABIL_PRELIQUIDACAO \n" +
			" WHERE ID_LIQUIDACAO IS NULL AND ID_REGEMPENHO = " + empenhoId + " AND VALOR = " + String.valueOf(amount) + "\n" +
			" AND (SELECT COUNT(ID_PRELIQUIDACAO) FROM CONTABIL_PRELIQUIDACAO WHERE ID_LIQUIDACAO = " + liquidacaoId + ") < 1" + 
			(month == 1 ? "" : "\nAND EXTRACT(MONTH FROM DATA) < " + month);
		
		// A previous search is only flagged; its loop stops at its next row check.
		if (searchThread != null)
		{
			searchThread.interrupt();
			searchThread = null;
		}

		// thread de busca
		searchThread = new Thread()
		{
			// Own stop flag: interrupt below sets it instead of the thread's interrupt status, so
			// a query blocked in executeQuery is not woken and stops only when the loop checks the
			// flag.
			private boolean interrupted = false;
			
			public void interrupt() {
				interrupted = true;
			}

			public void run()
			{
				// Starts from an empty table and list so rows and items stay paired by index.
				tableModel.clearRows(true);
				items.clear();
				
				ResultSet result = null;
				
				PreLiquidacaoSearchDialog.this.progressBar.setVisible(true);
				
				try {
					result = connection.createStatement().executeQuery(sql);
					int n=0;
					
					while (!interrupted && result.next()) {
						// mais de um resultado: refaz a busca em segundo plano e mostra a tela
						if (autoSelect && n > 0) {
							// A second row with autoSelect means the user must choose:
							// loadItems(false) flags this run to stop and starts a background
							// thread that reloads every row. With two matches, n is 1 after the
							// first, so the second next() lands here and returns; the finally
							// still closes the statement.
							loadItems(false);
							return;
						}
						
						EddyTableModel.Row row = tableModel.addRow(false);
						row.setCellData(0, result.getInt(1));
						row.setCellData(1, Util.parseSqlToBrDate(result.getDate(2)));
						row.setCellData(2, Util.parseSqlToBrFloat(result.getDouble(3)));
						PreLiquidacaoItem item = new PreLiquidacaoItem();
						item.preLiquidacaoId = result.getInt(1);
						items.add(item);
						onRowLoaded(row, item);
						// fireTableRowsInserted gets n for both bounds and n is incremented
						// afterwards, so the first row fires (0, 0) and leaves n at 1.
						tableModel.fireTableRowsInserted(n, (n++));
					}
					
					// Reached only when the loop ended with at most one row, or without
					// autoSelect; a single match is reported at once and the dialog disposed
					// unseen.
					if (autoSelect && items.size() == 1) {
						// This is cleared before fechar so the dialog stays hidden after it is
						// disposed.
						allowShow = false;
						confirmed = true;
						listener.select((PreLiquidacaoItem)items.get(0));
						fechar();
					}
					
					// No match: the dialog is disposed and stays hidden, with confirmed left false
					// and no item given to the listener here.
					if (autoSelect && items.size() < 1) {
						allowShow = false;
						fechar();
					}
					
					// An interrupted run leaves searchThread to whichever search replaced it.
					if (!interrupted) {
						PreLiquidacaoSearchDialog.this.progressBar.setVisible(false);
						searchThread = null;
					}
					
					
				} catch (Exception e) {
					// In the synchronous case this propagates to the caller of the constructor or
					// search; on the background thread it ends that thread.
					throw new RuntimeException(e);
				} finally {
					try {
						if (result != null) {
							// Closing the statement also closes its result set; this runs on every
							// exit, including the early return after the hand-off.
							result.getStatement().close();
						}
						
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			
		};
		
		// With autoSelect, run() is called directly, so the query and any selection finish before
		// loadItems returns; otherwise start() moves the search to a new thread.
		if (autoSelect) {
			searchThread.run();
		} else {
			searchThread.start();
		}

	}

	/**
	 * Ocorre ao apertar a tecla F5. 
	 */
	protected void eventoF5()
	{
		// Same as pressing Ok.
		onConfirm((ActionEvent) null);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		mainPanel = new JPanel();
		centerPanel = new JPanel();
		tablePanel = new JPanel();
		topSeparator = new JSeparator();
		scrollPane = new JScrollPane();
		table = new JTable();
		buttonPanel = new JPanel();
		okButton = new JButton();
		bottomSeparator = new JSeparator();
		progressBar = new JProgressBar();
		headerPanel = new JPanel();
		titleLabel = new JLabel();
		iconLabel = new JLabel();
		spacerPanel = new JPanel();

		// Closing the window disposes it, which reaches onWindowClosed through the listener below.
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		setTitle("Busca");
		// Of the handlers these listeners forward to, only onWindowClosed does any work.
		addWindowListener(new WindowAdapter()
		{
			public void windowActivated(WindowEvent evt)
			{
				onWindowActivated(evt);
			}

			public void windowClosed(WindowEvent evt)
			{
				onWindowClosed(evt);
			}
		});
		addComponentListener(new ComponentAdapter()
		{
			public void componentShown(ComponentEvent evt)
			{
				onDialogShown(evt);
			}
		});
		addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent evt)
			{
				onFocusGained(evt);
			}
		});


		mainPanel.addComponentListener(new ComponentAdapter()
		{
			public void componentShown(ComponentEvent evt)
			{
				onPanelShown(evt);
			}
		});

		mainPanel.setLayout(new BorderLayout());

		centerPanel.setBackground(new Color(255, 255, 255));
		centerPanel.setLayout(new BorderLayout());

		tablePanel.setBackground(new Color(250, 250, 250));
		topSeparator.setBackground(new Color(239, 243, 231));
		topSeparator.setForeground(new Color(183, 206, 228));

		table.setFont(new Font("Dialog", 0, 11));
		// Empty placeholder model; setupTable replaces it with tableModel.
		table.setModel(new DefaultTableModel(new Object[][]
		{
			
		},
		new String[]
		{
			
		}));
		scrollPane.setViewportView(table);

		GroupLayout tablePanelLayout = new GroupLayout(tablePanel);
		tablePanel.setLayout(tablePanelLayout);
		tablePanelLayout.setHorizontalGroup(tablePanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(2, topSeparator, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
			.add(tablePanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(scrollPane, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
				.addContainerGap())
		);
		tablePanelLayout.setVerticalGroup(tablePanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(tablePanelLayout.createSequentialGroup()
				.add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(scrollPane, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
				.addContainerGap())
		);

		centerPanel.add(tablePanel, BorderLayout.CENTER);


		mainPanel.add(centerPanel, BorderLayout.CENTER);

		buttonPanel.setBackground(new Color(237, 237, 237));
		okButton.setBackground(new Color(250, 250, 250));
		okButton.setFont(new Font("Dialog", 0, 11));
		okButton.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
		okButton.setMnemonic('O');
		okButton.setText("F5 - Ok");
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				onConfirm(e);
			}
		});


		bottomSeparator.setForeground(new Color(183, 206, 228));
		// Indeterminate bar, shown only while a search runs.
		progressBar.setIndeterminate(true);
		progressBar.setVisible(false);
		GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
		buttonPanel.setLayout(buttonPanelLayout);
		buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(2, buttonPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(progressBar, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(okButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
			.add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
		);
		buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(2, buttonPanelLayout.createSequentialGroup()
				.add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
					.add(okButton)
					.add(progressBar, GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE))
				.addContainerGap())
		);

		mainPanel.add(buttonPanel, BorderLayout.PAGE_END);

		headerPanel.setBackground(new Color(255, 255, 255));
		headerPanel.setPreferredSize(new Dimension(100, 65));
		titleLabel.setFont(new Font("Dialog", 1, 14));
		titleLabel.setText("Busca de pré-liquidações");

		iconLabel.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

		spacerPanel.setOpaque(false);
		spacerPanel.setLayout(new BorderLayout());

		GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
		headerPanel.setLayout(headerPanelLayout);
		headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(headerPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
					.add(titleLabel)
					.add(spacerPanel, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(iconLabel, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
		);
		headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(iconLabel, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
			.add(headerPanelLayout.createSequentialGroup()
				.add(23, 23, 23)
				.add(titleLabel)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(spacerPanel, GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE)
				.add(2, 2, 2))
		);

		mainPanel.add(headerPanel, BorderLayout.NORTH);

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		pack();
	}

    private void onDialogShown(ComponentEvent evt)
    {
    }

    private void onPanelShown(ComponentEvent evt)
    {
    }

    private void onFocusGained(FocusEvent evt)
    {
    }

    /**
     * Closing without confirming reports null to the listener and flags any running search to
     * stop.
     */
    private void onWindowClosed(WindowEvent evt)
    {
        if (this.listener != null && !confirmed) listener.select(null);
        if (searchThread != null)
		{
        	searchThread.interrupt();
			searchThread = null;
		}
    }

    private void onWindowActivated(WindowEvent evt)
    {
    }

    /**
     * The selected row number indexes items directly, relying on rows and items being filled in
     * the same order; with no row selected the listener gets null.
     */
    private void onConfirm(ActionEvent evt)
    {
         if (listener != null) {
        	 if (table.getSelectedRow() != -1) listener.select((PreLiquidacaoItem)items.get(table.getSelectedRow()));
        	 else listener.select(null);
         }
         // This is set before fechar, so onWindowClosed does not report a second, null selection.
         confirmed = true;
         // Flags a background search still filling the table so it stops before the dialog is
         // disposed.
         if (searchThread != null)
 		 {
         	searchThread.interrupt();
 			searchThread = null;
 		}
        fechar();
    }

}
