/*
 * Modal Swing dialog that imports bank statement entries as cheque reconciliations. The user picks
 * a file and a layout; importStatement asks createReader for the matching StatementReader, lists
 * every entry read in a five-column table and greys out the invalid ones. After the user confirms,
 * saveReconciliations inserts the valid entries into CONTABIL_COMPENSADO in one transaction. It
 * rolls back everything on a duplicate cheque, an unknown account or an SQL error. The constructor
 * must call initComponents before it reads the table model, because that method creates the table
 * and installs its EddyTableModel.
 */
package contabil.cheque;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import contabil.AccountingDialogs;

import contabil.cheque.reader.layout.FinanceManagerReader;
import contabil.cheque.reader.layout.QuickenReader;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.TableColumn;

/**
 * The dialog has no owner frame and is modal, so the code that opens it waits until the dialog is
 * closed.
 */
public class BankStatementImportDialog extends JDialog {
  
  /**
   * This is the EddyTableModel that initComponents installs on the table, cast and kept here. Its
   * columns are added once, in configureColumns.
   */
  private EddyTableModel tableModel;
  /**
   * Supplies the connection for the import transaction through novaTransacao.
   */
  private Acesso acesso;
  
  public BankStatementImportDialog(Acesso acesso) {
    super((Frame)null, true);
    this.acesso = acesso;
    // Must come first: table is still null until initComponents creates it and sets its model.
    this.initComponents();
    
    tableModel = (EddyTableModel)table.getModel();
    // The columns can be configured only once tableModel is assigned, because each column is added
    // to that model.
    configureColumns();
  }
  
  /**
   * The path field is written only when the user approves a file, so cancelling keeps the previous
   * path.
   */
  private void chooseFile() {
    JFileChooser c = new JFileChooser();
    
    int returnVal = c.showOpenDialog(c);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      String selectedFile = c.getSelectedFile().getAbsoluteFile().toString();
      pathField.setText(selectedFile);
    }
  }
  
  /**
   * The switch cases follow the combo order set in initComponents (0 = "Quicken", 1 = "Gerenciador
   * financeiro"), so a new combo item needs a case here. Any other index returns null.
   */
  private StatementReader createReader() {
    switch (layoutCombo.getSelectedIndex()) {
      case 0:
        return new QuickenReader(pathField.getText());
      case 1:
        return new FinanceManagerReader(pathField.getText());
      default:
        return null;
    }
  }
  
  /**
   * The column order must match the cell indices 0 to 4 used in importStatement. "Valor" is typed
   * VARCHAR because importStatement stores a formatted string there, not a number.
   */
  private void configureColumns() {
    EddyTableModel.Column column = new EddyTableModel.Column();
    column.setColumn("Agencia");
    column.setDataType(Types.VARCHAR);
    column.setAlign(4);
    tableModel.addColumn(column);
    
    column = new EddyTableModel.Column();
    column.setColumn("Conta");
    column.setDataType(Types.VARCHAR);
    column.setAlign(4);
    tableModel.addColumn(column);
    
    column = new EddyTableModel.Column();
    column.setColumn("Data");
    column.setDataType(Types.DATE);
    column.setAlign(4);
    tableModel.addColumn(column);
    
    column = new EddyTableModel.Column();
    column.setColumn("Documento");
    column.setDataType(Types.VARCHAR);
    column.setAlign(2);
    tableModel.addColumn(column);
    
    column = new EddyTableModel.Column();
    column.setColumn("Valor");
    column.setDataType(Types.VARCHAR);
    column.setAlign(4);
    tableModel.addColumn(column);
    
    // Preferred widths in column order, for example 60 for Agencia and 110 for Documento. The
    // array needs at least as many entries as the table has columns, or the loop below overruns
    // it.
    int[] size = {60, 100, 80, 110, 100};
    
    // Each column gets a fresh EddyTableCellRenderer and the width at the same position.
    for (int x = 0 ; x < table.getColumnModel().getColumnCount(); x++) {
      TableColumn tableColumn = table.getColumnModel().getColumn(x);
      tableColumn.setCellRenderer(new EddyTableCellRenderer());
      tableColumn.setPreferredWidth(size[x]);
    }
  }
  
  /**
   * Looks up the account by organ, branch and number and returns the first match's ID_CONTA, or -1
   * when no row matches. saveReconciliations treats -1 as the signal to cancel.
   */
  private int findAccountId(Connection con, String agencia, String conta) throws SQLException {
    int res = -1;
    
    String ssql = "select ID_CONTA from CONTABIL_CONTA " +
              "where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " +
              "and AGENCIA = " + Util.quotarStr(agencia) + " " + 
              "and NUMERO = " + Util.quotarStr(conta);
    ResultSet rs = con.createStatement().executeQuery(ssql);
    if (rs.next()) {
      res = rs.getInt(1);
    }
    // Closing the statement that produced rs releases both objects.
    rs.getStatement().close();
    
    return res;
  }
  
  /**
   * Returns the highest ID_COMPENSADO plus one. The coalesce makes an empty table yield 1; a table
   * whose maximum is 41 yields 42.
   */
  private int nextCompensadoId(Connection con) throws SQLException {
    ResultSet rs = con.createStatement().executeQuery("select coalesce(max(ID_COMPENSADO), 0) + 1 from CONTABIL_COMPENSADO");
    rs.next();
    int res = rs.getInt(1);
    rs.getStatement().close();
    
    return res;
  }
  
  /**
   * Runs the whole import on one transaction, and every way out ends in rollback or commit and
   * then close. Invalid entries are skipped, and each valid one is first checked for an earlier
   * import of the same cheque number in the same organ and exercise. A duplicate or a missing
   * account stops the loop, and rolling back discards the rows already inserted in this call.
   */
  private void saveReconciliations(List<StatementReader.StatementEntry> reconciliations) throws SQLException {
    Connection con = acesso.novaTransacao();
    
    try {
      String ssql = "insert into CONTABIL_COMPENSADO "+
                        "(ID_COMPENSADO, ID_ORGAO, ID_EXERCICIO, DATA, SITUACAO, VALOR, CHEQUE, ID_CONTA) " +
                      "values " +
                        "(?, ?, ?, ?, ?, ?, ?, ?)";
      
      String sCheckIfWasImportedSql =
          "select count(*) from CONTABIL_COMPENSADO C\n" +
          "where C.ID_ORGAO = ? and C.CHEQUE = ? and C.ID_EXERCICIO = ?";
      
      for (StatementReader.StatementEntry s : reconciliations) {
        // These are the same entries importStatement shows in grey, so the preview matches what
        // gets saved.
        if (!s.valido) continue; // Pula lançamentos não válidos
        
        // Verifica se o lançamento já foi importado anteriormente
        PreparedStatement pstChk = con.prepareStatement(sCheckIfWasImportedSql);
        pstChk.setString(1, AccountingDialogs.ConfigData.idOrgao);
        pstChk.setString(2, s.numeroCheque);
        pstChk.setInt(3, AccountingDialogs.exercicio);
        ResultSet rs = pstChk.executeQuery();
        rs.next();
        // A zero count means the cheque is new. Closing the check statement here lets the loop go
        // on to the insert.
        if (rs.getInt(1) == 0) {
          // Não, não foi importado
          rs.getStatement().close();
        } else {
          // Sim, foi importado anteriormente, cancelando importação.
          Util.mensagemAlerta("O cheque '" + s.numeroCheque + "' j\u00e1 foi importado anteriormente! " +
                  "Importa\u00e7\u00e3o cancelada.");
          
          // Discards the inserts made for the earlier entries in this list before returning. The
          // finally block still closes the connection.
          con.rollback();
          return;
        }
        
        PreparedStatement pst = con.prepareStatement(ssql);
        // The ID is read on the same uncommitted connection, so each new row sees the earlier
        // inserts. Two entries in one run therefore get, for example, 42 and 43.
        pst.setInt(1, nextCompensadoId(con));
        pst.setString(2, AccountingDialogs.ConfigData.idOrgao);
        pst.setInt(3, AccountingDialogs.exercicio);
        // Converts the entry's date to java.sql.Date through its millisecond value.
        pst.setDate(4, new Date(s.data.getTime()));
        pst.setInt(5, 0);
        pst.setDouble(6, s.valor);
        pst.setString(7, s.numeroCheque);
        
        // The account is resolved after the other parameters are bound but before executeUpdate,
        // so a missing account cancels the import without inserting this row.
        int accountId = findAccountId(con, s.agencia, s.conta);
        if (accountId == -1) {
          Util.mensagemAlerta("Conta n\u00e3o encontrada! Importa\u00e7\u00e3o cancelada.");
          con.rollback();
          return;
        }
        pst.setInt(8, accountId);
        
        pst.executeUpdate();
        pst.close();
      }
      
      // Reached only when every valid entry passed both checks and was inserted.
      con.commit();
      Util.mensagemInformacao("Concilia\u00e7\u00f5es importadas com sucesso!");
    } catch (SQLException e) {
      e.printStackTrace();
      Util.mensagemAlerta("Falha ao importar extrato!");
      try {
        con.rollback();
      } catch (SQLException ee) {
        throw new RuntimeException(ee);
      }
    } finally {
      // Closing in finally also covers the early returns after a duplicate or missing-account
      // rollback.
      try {
        con.close();
      } catch (SQLException ee) {
        throw new RuntimeException(ee);
      }
    }
  }
  
  /**
   * Clears the preview, reads the file with the selected layout, shows the entries, then asks for
   * confirmation before saving. Any exception, including one from the reader or a null reader,
   * ends with the same alert, and nothing is saved.
   */
  private void importStatement() {
    tableModel.clearRows(true);
    
    try {
      StatementReader reader = createReader(); 
      
      List<StatementReader.StatementEntry> l = reader.lerLancamentos();
      for (StatementReader.StatementEntry s : l) {
        EddyTableModel.Row row = tableModel.addRow();
        row.setCellData(0, s.agencia);
        row.setCellData(1, s.conta);
        // The table holds display strings: Brazilian-formatted date and amount. The full entry
        // list, not the table, is what gets saved.
        row.setCellData(2, Util.parseSqlToBrDate(s.data));
        row.setCellData(3, s.numeroCheque);
        row.setCellData(4, Util.parseSqlToBrFloat(s.valor));
        
        if (s.valido == false) {
          row.setRowForeground(Color.GRAY);
        }
      }
      
      // Notifies the table once after all rows are added so that it repaints with the new data.
      tableModel.fireTableDataChanged();

      // Declining leaves the preview on screen and writes nothing.
      if (Util.confirmado("Tem certeza de que deseja importar as concilia\u00e7\u00f5es?")) {
        saveReconciliations(l);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      Util.mensagemAlerta("Falha ao importar extrato!");
    }
  }
  
  /**
   * Builds the widgets, wires the button and help-link handlers and lays them out with
   * GroupLayout. The EddyTableModel created here is the one the constructor later casts.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    contentLabel = new JLabel();
    pathField = new JTextField();
    browseButton = new JButton();
    layoutCombo = new JComboBox<>();
    layoutLabel = new JLabel();
    pathLabel = new JLabel();
    scrollPane = new JScrollPane();
    table = new JTable();
    importButton = new JButton();
    helpLabel = new EddyLinkLabel();

    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    pathLabel.setFont(new Font("Dialog", 0, 11));
    pathLabel.setText("Informe o caminho do arquivo:");

    browseButton.setFont(new Font("Dialog", 0, 11));
    browseButton.setText("Navegar");
    browseButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        handleBrowse(evt);
      }
    });

    // The item order sets the indices that createReader switches on.
    layoutCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Quicken", "Gerenciador financeiro" }));

    contentLabel.setFont(new Font("Dialog", 0, 11));
    contentLabel.setText("Conte\u00fado:");

    layoutLabel.setFont(new Font("Dialog", 0, 11));
    layoutLabel.setText("Layout:");

    table.setModel(new EddyTableModel());
    scrollPane.setViewportView(table);

    importButton.setFont(new Font("Dialog", 0, 11));
    importButton.setMnemonic('O');
    importButton.setText("Importar");
    importButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        handleImport(evt);
      }
    });

    helpLabel.setBackground(new Color(255, 255, 255));
    // The help icon is loaded from the classpath.
    helpLabel.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
    helpLabel.setText("Ajuda");
    helpLabel.setFont(new Font("Dialog", 0, 11));
    helpLabel.setName("");
    helpLabel.setOpaque(false);
    helpLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        handleHelp(evt);
      }
    });

    // The horizontal group puts the path field and browse button beside the layout combo, with the
    // table and then the import button and help link below. The vertical group stacks labels,
    // inputs, content label, table and buttons.
    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
          .addComponent(scrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
          .addComponent(contentLabel, GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                .addComponent(pathField, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(browseButton)
                .addPreferredGap(ComponentPlacement.RELATED))
              .addGroup(layout.createSequentialGroup()
                .addComponent(pathLabel)
                .addGap(131, 131, 131)))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(layoutLabel)
              .addComponent(layoutCombo, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)))
          .addGroup(layout.createSequentialGroup()
            .addComponent(importButton, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(helpLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(pathLabel)
          .addComponent(layoutLabel))
        .addPreferredGap(ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(browseButton)
          .addComponent(layoutCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(pathField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(ComponentPlacement.RELATED)
        .addComponent(contentLabel)
        .addPreferredGap(ComponentPlacement.RELATED)
        .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 226, Short.MAX_VALUE)
        .addPreferredGap(ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(helpLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(importButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
        .addContainerGap())
    );

    // Sizes the dialog to the preferred sizes set by the layout.
    pack();
  }// </editor-fold>//GEN-END:initComponents

  /**
   * The import button runs the whole read, preview, confirm and save flow on the event thread.
   */
  private void handleImport(ActionEvent evt) {//GEN-FIRST:event_handleImport
    importStatement();
  }//GEN-LAST:event_handleImport

	private void handleHelp(MouseEvent evt) {//GEN-FIRST:event_handleHelp
    // Opens the help page for bank statement import.
    Util.abrirURL("http://wiki.example/helpwiki/index.php/Contabilidade/Importa\u00e7\u00e3o de Extrato Banc\u00e1rio");
	}//GEN-LAST:event_handleHelp

  /**
   * Lets the user fill the path field through a file chooser.
   */
  private void handleBrowse(ActionEvent evt) {//GEN-FIRST:event_handleBrowse
    chooseFile();
  }//GEN-LAST:event_handleBrowse
  
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton browseButton;
  private JLabel contentLabel;
  private JButton importButton;
  /**
   * Unlike the other components, this one is public, so code outside the dialog can reach the help
   * link.
   */
  public EddyLinkLabel helpLabel;
  private JComboBox<String> layoutCombo;
  private JLabel layoutLabel;
  private JTextField pathField;
  private JLabel pathLabel;
  private JScrollPane scrollPane;
  private JTable table;
  // End of variables declaration//GEN-END:variables

}
