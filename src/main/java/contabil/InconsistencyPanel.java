/*
 * Finds revenue entries whose bank movements are missing, duplicated or differ in value, and bank
 * revenue movements that no entry points to, and lists them in a table with a checkbox column so
 * checked rows can be repaired. The constructor opens one transaction connection from Acesso, and
 * every query, delete and posting runs on it. Verify fills the table with a single union query.
 * Correct deletes each checked entry's bank movements and posts the entry again through
 * Contabilizacao, inside a savepoint. The Close handler is the only place that commits, and only
 * after the user confirms, before it closes the connection.
 */
package contabil;

import br.inSystem.InfoPlugin;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import comum.Contabilizacao;

import contabil.consolidacao.ImportacaoRazaoAbertura;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Stack;

/**
 * Swing panel whose state is the table model, the shared connection and the hasCorrections flag;
 * the buttons built in initComponents drive every operation.
 */
public class InconsistencyPanel extends HotkeyPanel {
	
	/**
	 * Prints the application id from InfoPlugin; the panel's own flow never calls it.
	 */
	public static void main(String[] args) {
		System.out.println(InfoPlugin.getId_aplicativo());
	}
	
	/**
	 * Cell value of column 2. It carries the row id and the raw type code from result column 6,
	 * which has no table column of its own; applyCorrections reads the code back from this object.
	 */
	private class InconsistencyItem {
		private int id;
		private String type;
		
		public int getId() { return id; }
		public void setId(int p) { id = p; }
		public String getType() { return type; }
		public void setType(String p) { type = p; }
		
		@Override
		public String toString() {
			// The table shows only the numeric id, so the type code stays hidden in the cell.
			return id + "";
		}
	}
	
	/**
	 * Built by buildColumns. Column 0 is the Boolean selection, 1 the translated type, 2 the
	 * InconsistencyItem, 3 the description, 4 the date and 5 the value; other methods rely on
	 * these indices.
	 */
	private EddyTableModel tableModel;
	/**
	 * Shared by loading, fixing and committing, so the changes from several Correct clicks build
	 * up in one uncommitted transaction.
	 */
	private Connection connection;
	private Callback callback;
	/**
	 * Set as soon as Correct runs, even when nothing is selected or every fix fails; onClose reads
	 * it to decide whether to offer a commit.
	 */
	private boolean hasCorrections = false;
	private Acesso acesso;
	
	/**
	 * Creates new form InconsistencyPanel
	 */
	public InconsistencyPanel(Acesso p_acesso, Callback p_callback) {
		callback = p_callback;
		acesso = p_acesso;
		// Opened before the widgets exist; it is closed by onClose or at finalization.
		this.connection = p_acesso.novaTransacao();
		// initComponents must run first because buildColumns configures the table it creates.
		initComponents();
		buildColumns();
	}
	/**
	 * Adds the six columns in the fixed index order noted on tableModel. The setAlign codes are
	 * passed to Column as they stand.
	 */
	private void buildColumns() {
		tableModel = new EddyTableModel();
		EddyTableModel.Column column = new EddyTableModel.Column();
		column.setColumn("Seleção");
		column.setAlign(2);
		tableModel.addColumn(column);
		
		column = new EddyTableModel.Column();
		column.setColumn("Tipo de lançamento");
		column.setAlign(2);
		tableModel.addColumn(column);
		table.setModel(tableModel);
		
		column = new EddyTableModel.Column();
		column.setColumn("Identificação");
		column.setAlign(4);
		tableModel.addColumn(column);
		table.setModel(tableModel);
		
		column = new EddyTableModel.Column();
		column.setColumn("Tipo de inconsistência");
		column.setAlign(2);
		tableModel.addColumn(column);
		table.setModel(tableModel);
		
		column = new EddyTableModel.Column();
		column.setColumn("Data");
		column.setAlign(0);
		tableModel.addColumn(column);
		table.setModel(tableModel);
		
		column = new EddyTableModel.Column();
		column.setColumn("Valor");
		column.setAlign(4);
		tableModel.addColumn(column);
		table.setModel(tableModel);
		
		// Indexed by column position, so it needs at least one entry for each of the six columns
		// the loop walks.
		int[] colWidth = {80, 150, 100, 200, 100, 120};
		for (int pos = 0; pos < table.getColumnModel().getColumnCount(); pos++) {
			if (pos == 0) {
				// The Boolean renderer here and the Boolean editor set after the loop make column
				// 0 a checkbox.
				table.getColumnModel().getColumn(0).setCellRenderer(table.getDefaultRenderer(Boolean.class));
			} else {
				table.getColumnModel().getColumn(pos).setCellRenderer(new EddyTableCellRenderer());
			}
			table.getColumnModel().getColumn(pos).setPreferredWidth(colWidth[pos]);
		}
		table.getColumnModel().getColumn(0).setCellEditor(table.getDefaultEditor(Boolean.class));
	}
		
	/**
	 * Clears the table, shows a two-step progress dialog, runs one query and adds a row per
	 * result. Failures are rethrown as RuntimeException. Rows added before a failure stay in the
	 * table because clearing came first. The statement is closed and the dialog disposed in
	 * finally.
	 */
	private void loadInconsistencies() {
		tableModel.clearRows();
		Statement loadStatement = null;
		DlgProgresso progressDialog = new DlgProgresso((Frame)getTopLevelAncestor());
		progressDialog.getLabel().setText("Verificando...");
		progressDialog.setVisible(true);
		progressDialog.setMaxProgress(2);
		progressDialog.setProgress(1);
		try {
			loadStatement = connection.createStatement();
			// Maps the four revenue codes to labels. Any other code, including the constant 'RMP'
			// of the fourth branch, never passes through this expression.
			String tipoTraduzido = "case LR.TIPO when 'REE' then 'Receita extra' " +
			"when 'REA' then 'Anulação de receita extra' " +
			"when 'ROA' then 'Anulação de receita orçamentária' " +
			"when 'REO' then 'Receita orçamentária' end";  
			// First branch: the left join leaves M.ID_REGBANCO null only when no movement has the
			// same ID_LANCTO and TIPO.
			String sql = "select " + tipoTraduzido + ", LR.ID_LANCTO, 'Sem movimento bancário', " +
			"LR.DATA, LR.VALOR, LR.TIPO from CONTABIL_LANCTO_RECEITA LR\n" + 
			"left join CONTABIL_MOVIMENTO_BANCO M on M.ID_LANCTO = LR.ID_LANCTO and " +
			"LR.TIPO = M.TIPO\n" + 
			"where LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + 
			" and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and M.ID_REGBANCO is null";
			sql += "\n\nunion\n\n";  
			// Second branch: a correlated count of movements with the same id and type, kept when
			// it is above one.
			sql += "select " + tipoTraduzido + ", LR.ID_LANCTO, 'Múltiplos movimentos bancários', " + 
			"LR.DATA, LR.VALOR, LR.TIPO from CONTABIL_LANCTO_RECEITA LR\n" + 
			"where LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
			" and (select count(*) from CONTABIL_MOVIMENTO_BANCO M\n" +
			"where M.ID_LANCTO = LR.ID_LANCTO and " +
			"LR.TIPO = M.TIPO) > 1";
			sql += "\n\nunion\n\n";  
			// Third branch: a third type character of 'A' (REA, ROA) marks an annulment, whose
			// movement must carry the negated value. An ROA of 100 matches a movement of -100, and
			// an REO of 100 needs 100; one row comes out per mismatched movement, before union
			// removes identical rows.
			sql += "select " + tipoTraduzido + ", LR.ID_LANCTO, 'Movimentos bancários com " + 
			"valores não correspondentes', LR.DATA, LR.VALOR, LR.TIPO from CONTABIL_LANCTO_RECEITA LR\n" + 
			"inner join CONTABIL_MOVIMENTO_BANCO M on M.ID_LANCTO = LR.ID_LANCTO and " +
			"LR.TIPO = M.TIPO\n" +
			"where LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + 
			" and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and " + 
			"((substring(LR.TIPO from 3 for 1) = 'A' and LR.VALOR * -1 <> M.VALOR) or " +
			"(substring(LR.TIPO from 3 for 1) <> 'A' and LR.VALOR <> M.VALOR))";
			sql += "\n\nunion\n\n";
			// Fourth branch: movements whose type starts with 'R' and that match no entry. It
			// reports ID_REGBANCO as the id and the constant 'RMP' as the type, so fixReceipt can
			// recognise these rows. Every branch must keep the same six columns for the union.
			sql +=
                "select 'Movimento bancário', M.ID_REGBANCO, " +
                "'Movimento bancário de receita sem referência', " +
                "M.DATA, M.VALOR, 'RMP' " +
                "from CONTABIL_MOVIMENTO_BANCO M\n" +
                "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = M.ID_LANCTO " +
                "and LR.TIPO = M.TIPO\n" +
                "where M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " +
                "and M.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " +
                "and LR.ID_LANCTO is null " +
                "and substring(M.TIPO from 1 for 1) = 'R'";
			// Sorts by description, then by translated type label.
			sql += "\norder by 3, 1";
			ResultSet rs = loadStatement.executeQuery(sql);
			progressDialog.setProgress(progressDialog.getProgress());
			while (rs.next()) {
				// Cell 0 starts unchecked, and cell 0 is the only cell made editable, at the end
				// of the loop.
				EddyTableModel.Row r = tableModel.addRow(true);
				r.setCellData(0, false);
				r.setCellData(1, rs.getString(1));
				InconsistencyItem item = new InconsistencyItem();
				item.setId(rs.getInt(2));
				item.setType(rs.getString(6));
				r.setCellData(2, item);
				r.setCellData(3, rs.getString(3));
				r.setCellData(4, Util.parseSqlToBrDate(rs.getObject(4)));
				r.setCellData(5, Util.parseSqlToBrFloat(rs.getObject(5)));
				r.getCell(0).setEditable(true);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (loadStatement != null) {
					loadStatement.close();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			progressDialog.dispose();
		}
	}
	/**
	 * Logs and swallows close failures. Both onClose and finalize call it; a second close on a
	 * closed JDBC connection has no effect.
	 */
	private void closeConnection() {
		try {
			connection.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fires a cell update for each row so the checkboxes repaint.
	 */
	private void selectAllRows() {
		for (int pos = 0; pos < tableModel.getRowCount(); pos++) {
			tableModel.setValueAt(true, pos, 0);
			tableModel.fireTableCellUpdated(pos, 0);
		}
	}
	/**
	 * Collects the checked Row objects. The Boolean cast relies on loadInconsistencies having set
	 * column 0 to false, and popping the stack handles rows from the bottom of the table upward.
	 */
	private Stack getSelectedRows() {
		Stack stack = new Stack();
		for (int pos = 0; pos < tableModel.getRowCount(); pos++) {
			if ((Boolean)tableModel.getValueAt(pos, 0)) {
				stack.push(tableModel.getRow(pos));
			}
		}
		return stack;
	}
	/**
	 * Routes each checked row by the first character of its type code: 'R' covers REE, REA, REO,
	 * ROA and RMP, 'P' goes to fixPayment, and any other code is skipped. A failure adds a line
	 * with the zero-padded id, the type and the message, and processing goes on. The table is not
	 * reloaded, so fixed rows remain until Verify runs again.
	 */
	private void applyCorrections() {
		hasCorrections = true;
		String errorInfo = "";
		DlgProgresso progressDialog = new DlgProgresso((Frame)getTopLevelAncestor());
		progressDialog.setMaxProgress(tableModel.getRowCount());
		progressDialog.setVisible(true);
		progressDialog.getLabel().setText("Efetuando correções...");
		Stack toFix = getSelectedRows();
		int count = 0;
		progressDialog.setMaxProgress(toFix.size());
		while (!toFix.isEmpty()) {
			EddyTableModel.Row r = (EddyTableModel.Row)toFix.pop();
			InconsistencyItem item = (InconsistencyItem)r.getCell(2).getData();
			String lancto_tipo = item.getType();
			if (lancto_tipo.charAt(0) == 'R') {
				try {
					fixReceipt(item);
				} catch (Exception e) {
					errorInfo += Util.formatarDecimal("000000", Integer.valueOf(item.getId())) + ", " + item.getType() + " -> " + e.getMessage() + "\n";
				}
			} else if (lancto_tipo.charAt(0) == 'P') {
				try {
					fixPayment(item);
				} catch (Exception e) {
					errorInfo += Util.formatarDecimal("000000", Integer.valueOf(item.getId())) + ", " + item.getType() + " -> " + e.getMessage() + "\n";
				}
			}
			progressDialog.setProgress(count++);
		}
		progressDialog.dispose();
		if (errorInfo.length() != 0) {
			Util.mensagemAlerta("Problemas encontrados durante a correção:\n\n" + errorInfo);
		}
	}
	/**
	 * Sets a savepoint, deletes the entry's bank movements by id and type, reads the entry back
	 * and posts it through Contabilizacao on the same connection. Any exception rolls back to the
	 * savepoint, undoing only this item while earlier fixes stay in the transaction, and is
	 * rethrown for applyCorrections to record.
	 */
	private void fixReceipt(InconsistencyItem item) throws Exception {
		Statement fixStatement = null;
		Savepoint savepoint = connection.setSavepoint();
		try {
			fixStatement = connection.createStatement();
			String sql;
			sql = "delete from CONTABIL_MOVIMENTO_BANCO where ID_LANCTO = " + item.getId() + 
					   	   	" and TIPO = " + Util.quotarStr(item.getType());
			fixStatement.executeUpdate(sql);
			if (item.getType().equals("REE") || item.getType().equals("REA")) {
				// Extra revenue takes its ficha from ID_EXTRA and its plan register from
				// CONTABIL_FICHA_EXTRA. The inner join means an entry without that ficha returns
				// no row and fails as removed.
				sql = "select LR.ID_CONTA, LR.DATA, LR.HISTORICO, LR.ID_EXTRA as FICHA, LR.NUM_GUIA, LR.VALOR, FE.ID_REGPLANO from CONTABIL_LANCTO_RECEITA LR\n" + 
				"inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = LR.ID_EXTRA and FE.ID_EXERCICIO = LR.ID_EXERCICIO and FE.ID_ORGAO = LR.ID_ORGAO\n" +
				"where LR.ID_LANCTO = " + item.getId() + " and LR.TIPO = " + Util.quotarStr(item.getType());
			} else if (item.getType().equals("REO") || item.getType().equals("ROA")) {
				// Budget revenue finds its plan account by putting '4' before the first eight
				// characters of ID_RECEITA, so '1234567890' gives '412345678'. With left joins a
				// missing link gives a null ID_REGPLANO, which getInt reads as 0.
				sql = "select LR.ID_CONTA, LR.DATA, LR.HISTORICO, LR.ID_FICHA as FICHA, LR.NUM_GUIA, LR.VALOR, P.ID_REGPLANO from CONTABIL_LANCTO_RECEITA LR\n" +
					   "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.ID_ORGAO = LR.ID_ORGAO\n" +
					   "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
					   "left join CONTABIL_PLANO_CONTA P on P.ID_PLANO = '4' || SUBSTRING(R.ID_RECEITA FROM 1 FOR 8)\n" +
					   "where LR.ID_LANCTO = " + item.getId() + " and LR.TIPO = " + Util.quotarStr(item.getType());
			} else if (item.getType().equals("RMP")) {
				// Orphan movements are deleted by register id; zero affected rows means the
				// movement is already gone. The early return means nothing is posted.
				int affected = fixStatement.executeUpdate("delete from CONTABIL_MOVIMENTO_BANCO where ID_REGBANCO = " + item.getId());
				if (affected == 0) {
					throw new RuntimeException("Movimento bancário removido remotamente.");
				}
				return;
			}
			ResultSet rs = fixStatement.executeQuery(sql);
			// No row means the entry no longer exists, and the catch block undoes the delete
			// above.
			if (!rs.next()) {
				throw new Exception("Receita excluída remotamente.");
			}
			Contabilizacao.LanctoEscriturar l = new Contabilizacao.LanctoEscriturar();
			l.id_conta = rs.getInt("ID_CONTA");
			l.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
			l.historico = rs.getString("HISTORICO");
			l.id_ficha = rs.getInt("FICHA");
			l.id_lancto = item.getId();
			l.tipo_evento = item.getType();
			// Organ and exercise come from the current AccountingDialogs settings, not from the
			// row just read.
			l.id_orgao = AccountingDialogs.ConfigData.idOrgao;
			l.id_exercicio = AccountingDialogs.exercicio;
			l.nguia = rs.getString("NUM_GUIA");
			l.valor = rs.getDouble("VALOR");
			l.id_regplano = rs.getInt("ID_REGPLANO");
			Util.getMes(rs.getDate("DATA"));
			l.mes = Util.getMes(rs.getDate("DATA"));
			Contabilizacao.escriturarReceita_inserir(connection, l);
		} catch (Exception e) {
			// Rolls back only to this item's savepoint, leaving the outer transaction open.
			connection.rollback(savepoint);
			throw e;
		} finally {
			if (fixStatement != null) {
				fixStatement.close();
			}
		}
	}
	private void fixPayment(InconsistencyItem item) throws Exception {
		// payment corrections are not implemented
	}
	
	/**
	 * Closes the connection at finalization as well; after onClose it is already closed.
	 */
	@Override
	protected void finalize() throws Throwable {
		closeConnection();
		super.finalize();
	}
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
	private void initComponents() {
		// Creates the widgets and wires each button to its handler below.
		scrollPane = new javax.swing.JScrollPane();
		table = new javax.swing.JTable();
		btnVerify = new javax.swing.JButton();
		lblInconsistencies = new javax.swing.JLabel();
		btnClose = new javax.swing.JButton();
		btnCorrect = new javax.swing.JButton();
		btnSelectAll = new javax.swing.JButton();
		btnSyriria = new javax.swing.JButton();
		
		setBackground(new java.awt.Color(255, 255, 255));
		
		// Placeholder model with four empty rows and no columns; buildColumns replaces it.
		table.setModel(new javax.swing.table.DefaultTableModel(
			new Object [][] {
				{},
				{},
				{},
				{}
			},
			new String [] {
			
			}
		));
		scrollPane.setViewportView(table);
		
		btnVerify.setBackground(new java.awt.Color(204, 204, 204));
		btnVerify.setMnemonic('F');
		btnVerify.setText("Verificar");
		btnVerify.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onVerify(evt);
			}
		});
		
		lblInconsistencies.setText("Inconsistências:");
		
		btnClose.setBackground(new java.awt.Color(204, 204, 204));
		btnClose.setMnemonic('F');
		btnClose.setText("Fechar");
		btnClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onClose(evt);
			}
		});
		
		btnCorrect.setBackground(new java.awt.Color(204, 204, 204));
		btnCorrect.setMnemonic('F');
		btnCorrect.setText("Corrigir seleção");
		btnCorrect.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onCorrect(evt);
			}
		});
		
		btnSelectAll.setBackground(new java.awt.Color(204, 204, 204));
		btnSelectAll.setMnemonic('F');
		btnSelectAll.setText("Selecionar tudo");
		btnSelectAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onSelectAll(evt);
			}
		});
		
		btnSyriria.setBackground(new java.awt.Color(204, 204, 204));
		btnSyriria.setMnemonic('F');
		btnSyriria.setText("Syriria");
		btnSyriria.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onSyriria(evt);
			}
		});
		
		// Places the label and scroll pane in a stretching left column and stacks the five buttons
		// on the right.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
			.addContainerGap()
			.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(lblInconsistencies)
			.add(scrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE))
			.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
			.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
			.add(btnSyriria, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.add(org.jdesktop.layout.GroupLayout.TRAILING, btnClose, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.add(btnVerify, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.add(org.jdesktop.layout.GroupLayout.TRAILING, btnSelectAll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.add(org.jdesktop.layout.GroupLayout.TRAILING, btnCorrect, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
			.addContainerGap()
			.add(lblInconsistencies)
			.add(6, 6, 6)
			.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
			.add(btnVerify)
			.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
			.add(btnSelectAll)
			.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
			.add(btnCorrect)
			.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
			.add(btnSyriria)
			.add(7, 7, 7)
			.add(btnClose))
			.add(scrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE))
			.addContainerGap())
		);
	}// </editor-fold>                        
	
	private void onSelectAll(java.awt.event.ActionEvent evt) {                                     
		selectAllRows();
	}                                    
	
	private void onCorrect(java.awt.event.ActionEvent evt) {                                   
		applyCorrections();
	}                                  
	
	private void onClose(java.awt.event.ActionEvent evt) {                                 
		// Commits only when Correct has run and the user confirms. A failed commit is reported,
		// but the panel still closes.
		if (hasCorrections && Util.confirmado("Foram feitas correções que não foram efetivadas. Deseja efetiva-las?")) {
			try {
				connection.commit();
			} catch (Exception e) {
				e.printStackTrace();
				Util.mensagemErro("Falha ao efetivar correções.\n\nCausa: '" + e.getMessage() + "'");
			}
		}
		// Hides the panel, detaches it from its parent and closes the connection, so this panel
		// cannot run queries again.
		this.setVisible(false);
		if (this.getParent()!=null)
			this.getParent().remove(this);
		closeConnection();
	}                                
	
	private void onVerify(java.awt.event.ActionEvent evt) {                                  
		loadInconsistencies();
	}                                 
	
	private void onSyriria(java.awt.event.ActionEvent evt) {                                  
		// Opens ImportacaoRazaoAbertura with the same Acesso; it does not touch this panel's table
		// or connection.
		new ImportacaoRazaoAbertura(acesso).setVisible(true);
	}                                 
	
	// Variables declaration - do not modify                     
	private javax.swing.JButton btnSyriria;
	private javax.swing.JButton btnClose;
	private javax.swing.JButton btnCorrect;
	private javax.swing.JButton btnSelectAll;
	private javax.swing.JButton btnVerify;
	private javax.swing.JLabel lblInconsistencies;
	private javax.swing.JScrollPane scrollPane;
	/**
	 * Its model is the EddyTableModel once buildColumns has run.
	 */
	private javax.swing.JTable table;
	// End of variables declaration                   
	
}
