/*
 * Lists the invoice installments billed to one client for the configured organ and fiscal year,
 * with the amount already posted against each installment and the totals of both. The user picks a
 * client by id or by name. Focus-loss and button handlers resolve the client through DividaLookup,
 * record the result in clientFound, and then call refreshTable. refreshTable rebuilds the grid
 * from a single query on the panel's own read-only connection. That connection is opened in the
 * constructor and closed in eventoF12, which also detaches the panel and runs the callback.
 */
package contabil.faturamento;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;

/**
 * Holds one database connection for its whole life, and only reads from it.
 */
public class FaturaDividaPanel extends HotkeyPanel {
    private EddyTableModel tableModel;
    /**
     * Gate for refreshTable: while false, a refresh only empties the grid and runs no query.
     */
    private boolean clientFound = false;
    private Connection connection;
    private Callback callback;
    /**
     * Id of the last client resolved from the id field, with -1 meaning none. It lets
     * onClientIdFocusLost skip a repeat lookup when focus leaves the field with the same id.
     */
    private int lastClientId = -1;
    private JButton closeButton;
    private JCheckBox showPaidCheckBox;
    private JButton searchButton;
    private JLabel clientLabel;
    private JLabel paidLabel;
    private JLabel totalLabel;
    private JPanel searchPanel;
    private JScrollPane scrollPane;
    private JTable invoiceTable;
    private JTextField clientNameField;
    private EddyNumericField clientIdField;
    private EddyNumericField paidField;
    private EddyNumericField totalField;

    /**
     * initComponents must run before initTable, because initTable installs the model on
     * invoiceTable, which initComponents creates. A failure to make the connection read-only is
     * rethrown unchecked, so the panel is never built on a writable connection.
     */
    public FaturaDividaPanel(Callback callback, Acesso acesso) {
        this.callback = callback;
        this.connection = acesso.novaTransacao();
        try {
            this.connection.setReadOnly(true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        initComponents();
        initTable();
    }

    private void initTable() {
        // Replaces the placeholder model that initComponents put on invoiceTable. The six columns
        // added here line up with the cell indexes 0 to 5 that refreshTable fills.
        tableModel = new EddyTableModel();

        EddyTableModel.Column dataCol = new EddyTableModel.Column();
        dataCol.setColumn("Data");
        dataCol.setAlign(2);
        dataCol.setDataType(91);
        tableModel.addColumn(dataCol);

        EddyTableModel.Column faturaCol = new EddyTableModel.Column();
        faturaCol.setColumn("Fatura");
        faturaCol.setAlign(2);
        faturaCol.setDataType(12);
        tableModel.addColumn(faturaCol);

        EddyTableModel.Column sucintaCol = new EddyTableModel.Column();
        sucintaCol.setColumn("Sucinta");
        sucintaCol.setAlign(2);
        sucintaCol.setDataType(12);
        tableModel.addColumn(sucintaCol);

        EddyTableModel.Column parcelaCol = new EddyTableModel.Column();
        parcelaCol.setColumn("Parcela");
        parcelaCol.setAlign(4);
        parcelaCol.setDataType(4);
        tableModel.addColumn(parcelaCol);

        EddyTableModel.Column valorCol = new EddyTableModel.Column();
        valorCol.setColumn("Valor");
        valorCol.setAlign(4);
        valorCol.setDataType(2);
        tableModel.addColumn(valorCol);

        EddyTableModel.Column valorPagoCol = new EddyTableModel.Column();
        valorPagoCol.setColumn("Valor pago");
        valorPagoCol.setAlign(4);
        valorPagoCol.setDataType(2);
        tableModel.addColumn(valorPagoCol);

        invoiceTable.setModel(tableModel);

        // One width per model column, in the same order. The loop indexes this array by column
        // number, so adding a column without adding a width here throws
        // ArrayIndexOutOfBoundsException.
        int[] columnWidths = {80, 120, 200, 100, 100, 100};
        for (int i = 0; i < invoiceTable.getColumnModel().getColumnCount(); i++) {
            invoiceTable.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            invoiceTable.getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
        }
    }

    /**
     * A failure on close is printed and swallowed, so closing the panel never aborts. Under JDBC,
     * closing an already closed connection does nothing, so this and finalize can both run.
     */
    private void closeConnection() {
        try {
            connection.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Releases the connection first, then hides the panel and removes it from its parent, and
     * notifies the caller last. The panel cannot query again after this.
     */
    protected void eventoF12() {
        closeConnection();
        setVisible(false);
        if (getParent() != null) {
            getParent().remove(this);
        }
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Resets lastClientId so that the next focus loss on the id field looks the client up again.
     * The id field is filled from the lookup result before refreshTable runs, because the query
     * reads the client id from that field.
     */
    private void loadClient(String query) {
        lastClientId = -1;
        // The lookup returns an array whose index 0 is written to the id field and index 1 to the
        // name field, or null when nothing matched.
        String[] client = DividaLookup.buscarCliente(connection, AccountingDialogs.ConfigData.idOrgao, query);
        if (client != null) {
            clientFound = true;
            clientIdField.setText(client[0]);
            clientNameField.setText(client[1]);
        } else {
            clientFound = false;
            clientIdField.setText("");
            clientNameField.setText("");
        }
        refreshTable();
    }

    /**
     * The refresh in the finally block runs after clientFound is set but before the caller writes
     * the returned name into the name field. The query uses the id that is already in the id
     * field. A missing client yields an empty string, not null.
     */
    private String findClientName(int clientId) {
        String name = DividaLookup.buscarNomeCliente(connection, AccountingDialogs.ConfigData.idOrgao, clientId);
        try {
            if (name != null) {
                clientFound = true;
                return name;
            }
            clientFound = false;
            return "";
        } finally {
            refreshTable();
        }
    }

    /**
     * Rows are cleared on every call, so toggling the checkbox or changing the client never leaves
     * rows from an earlier query behind.
     */
    private void refreshTable() {
        tableModel.clearRows(true);
        if (clientFound) {
            DlgProgresso progress = new DlgProgresso((Frame) getTopLevelAncestor());
            progress.getLabel().setText("Aguarde...");
            // The dialog is advanced through 0, 1 and 3 out of 3: at the start, once the query
            // returns, and once every row is loaded.
            progress.setMaxProgress(3);
            progress.setVisible(true);
            progress.setProgress(0);
            // Sum of revenue entries already posted against each installment
            String valorPago = "(select coalesce(sum(LR.VALOR), 0) from CONTABIL_LANCTO_RECEITA LR where LR.ID_FATURAMENTO = P.ID_FATURAMENTO and LR.ID_PARCELA = P.ID_PARCELA)";
            // Joins each invoice to its installments and its work record, which is matched on
            // organ and fiscal year as well as id. The client id is taken from the id field's text
            // as typed or as filled in by a lookup, and only the organ id is passed through
            // Util.quotarStr.
            String sql = "select F.DATA, F.ID_FATURAMENTO, F.ID_OBRA, O.DESC_SUCINTA, P.ID_PARCELA, P.VALOR, " + valorPago + " as VL_PAGO from CONTABIL_FATURAMENTO F\n" + "inner join CONTABIL_FATURAMENTO_PARCELA P on P.ID_FATURAMENTO = F.ID_FATURAMENTO\n" + "inner join CONTABIL_OBRA O on O.ID_OBRA = F.ID_OBRA and O.ID_EXERCICIO = F.ID_EXERCICIO and " + "O.ID_ORGAO = F.ID_ORGAO\n" + "where F.ID_CLIENTE = " + clientIdField.getText() + " and F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and F.ID_EXERCICIO = " + AccountingDialogs.exercicio;
            // With the checkbox off, only installments whose posted total is below their value are
            // listed. For example, an installment of 100.00 with 60.00 posted is shown, and one
            // with 100.00 posted is hidden. The subquery is repeated in the where clause because
            // the column alias cannot be used there.
            if (!showPaidCheckBox.isSelected()) {
                sql = sql + " and " + valorPago + " < P.VALOR ";
            }
            // Sorting by date, invoice and installment keeps every installment of an invoice
            // together, in order.
            sql = sql + "\norder by F.DATA, F.ID_FATURAMENTO, P.ID_PARCELA";
            System.out.println(sql);
            // The totals add up only the rows the query returns. With paid installments hidden,
            // they cover the unpaid installments alone.
            double totalValue = 0.0;
            double totalPaid = 0.0;
            // Closing the statement also closes its ResultSet. Any failure is rethrown unchecked
            // after the finally block closes the progress dialog.
            try (Statement stmt = this.connection.createStatement()) {
                ResultSet rs = stmt.executeQuery(sql);
                progress.setProgress(1);
                while (rs.next()) {
                    // Rows are added without a per-row notification. The single
                    // fireTableDataChanged after the loop tells the table to repaint once.
                    EddyTableModel.Row row = tableModel.addRow(false);
                    row.setCellData(0, Util.parseSqlToBrDate(rs.getDate("DATA")));
                    String idObra = rs.getString("ID_OBRA");
                    // Left-pads the work id with zeros to eight characters before masking. For
                    // example, "1234" becomes "00001234". Ids of eight or more characters pass
                    // through unchanged.
                    while (idObra.length() < 8) {
                        idObra = "0" + idObra;
                    }
                    String maskedObra = Util.mascarar("####/####", idObra);
                    // The invoice column combines the invoice id with the masked work id,
                    // separated by " - ".
                    row.setCellData(1, rs.getString("ID_FATURAMENTO") + " - " + maskedObra);
                    row.setCellData(2, rs.getString("DESC_SUCINTA"));
                    row.setCellData(3, rs.getString("ID_PARCELA"));
                    double valor = rs.getDouble("VALOR");
                    totalValue += valor;
                    double paidValue = rs.getDouble("VL_PAGO");
                    totalPaid += paidValue;
                    row.setCellData(4, Util.parseSqlToBrFloat(valor));
                    row.setCellData(5, Util.parseSqlToBrFloat(paidValue));
                }
                tableModel.fireTableDataChanged();
                progress.setProgress(3);
                // The totals are written only after every row has been read, so a failed query
                // leaves the previous totals on screen.
                totalField.setText(Util.parseSqlToBrFloat(totalValue));
                paidField.setText(Util.parseSqlToBrFloat(totalPaid));
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                progress.dispose();
            }
            tableModel.fireTableDataChanged();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        closeConnection();
        super.finalize();
    }

    private void onEnterTransferFocus(char keyChar) {
        // Enter moves focus to the next component. On the id field, this triggers
        // onClientIdFocusLost and therefore a lookup.
        if (keyChar == '\n') {
            ((Window) getTopLevelAncestor()).getFocusOwner().transferFocus();
        }
    }

    private void initComponents() {
        scrollPane = new JScrollPane();
        invoiceTable = new JTable();
        searchPanel = new JPanel();
        clientLabel = new JLabel();
        clientIdField = new EddyNumericField();
        clientNameField = new JTextField();
        searchButton = new JButton();
        closeButton = new JButton();
        paidField = new EddyNumericField();
        paidLabel = new JLabel();
        totalLabel = new JLabel();
        totalField = new EddyNumericField();
        showPaidCheckBox = new JCheckBox();
        setBackground(new Color(255, 255, 255));
        // Any focus the panel itself receives is handed to the client id field through
        // onClientIdFocusGained.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                onClientIdFocusGained(evt);
            }
        });
        invoiceTable.setFont(new Font("Dialog", 0, 11));
        // This empty placeholder model is replaced by initTable right after construction.
        invoiceTable.setModel(new DefaultTableModel(new Object[][]{new Object[0], new Object[0], new Object[0], new Object[0]}, new String[0]));
        scrollPane.setViewportView(invoiceTable);
        searchPanel.setBackground(new Color(255, 255, 255));
        clientLabel.setFont(new Font("Dialog", 1, 11));
        clientLabel.setText("Cliente:");
        clientIdField.setDecimalFormat("");
        clientIdField.setFont(new Font("Dialog", 1, 11));
        // The id field accepts only whole numbers, which matches the integer parsing in
        // onClientIdFocusLost.
        clientIdField.setIntegerOnly(true);
        clientIdField.setName("ID_FORNECEDOR");
        clientIdField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                onClientIdFocusLost(evt);
            }
        });
        // Key presses on the id field route Enter to a focus change, and key releases do nothing.
        clientIdField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                onClientKeyPressed(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                onClientKeyReleased(evt);
            }
        });
        clientNameField.setFont(new Font("Dialog", 1, 11));
        // Leaving the name field looks the client up by the typed text, so a name can be used in
        // place of an id.
        clientNameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                onNameFieldFocusLost(evt);
            }
        });
        clientNameField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                onNameFieldKeyPressed(evt);
            }
        });
        searchButton.setBackground(new Color(255, 255, 255));
        searchButton.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png")));
        searchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSearchClicked(evt);
            }
        });
        GroupLayout searchPanelLayout = new GroupLayout(searchPanel);
        searchPanel.setLayout(searchPanelLayout);
        searchPanelLayout.setHorizontalGroup(
            searchPanelLayout.createParallelGroup(1)
                .add(
                    searchPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(
                            searchPanelLayout.createParallelGroup(1)
                                .add(
                                    searchPanelLayout.createSequentialGroup()
                                        .add(clientIdField, -2, 44, -2)
                                        .addPreferredGap(0)
                                        .add(clientNameField, -1, 552, 32767)
                                        .addPreferredGap(0)
                                        .add(searchButton, -2, 22, -2)
                                )
                                .add(clientLabel)
                        )
                        .addContainerGap()
                )
        );
        searchPanelLayout.setVerticalGroup(
            searchPanelLayout.createParallelGroup(1)
                .add(
                    2,
                    searchPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(clientLabel)
                        .addPreferredGap(0, -1, 32767)
                        .add(
                            searchPanelLayout.createParallelGroup(3)
                                .add(clientIdField, -2, 21, -2)
                                .add(searchButton, -2, 21, -2)
                                .add(clientNameField, -2, 21, -2)
                        )
                        .add(26, 26, 26)
                )
        );
        closeButton.setBackground(new Color(204, 204, 204));
        closeButton.setFont(new Font("Dialog", 0, 12));
        closeButton.setMnemonic('F');
        closeButton.setText("F12 - Fechar");
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCloseClicked(evt);
            }
        });
        // Both total fields are read-only. They are written only by refreshTable, or reset to zero
        // in onClientIdFocusLost.
        paidField.setEditable(false);
        paidField.setForeground(new Color(0, 0, 204));
        paidField.setFont(new Font("Dialog", 1, 11));
        paidField.setName("ID_FORNECEDOR");
        paidLabel.setFont(new Font("Dialog", 1, 11));
        paidLabel.setForeground(new Color(0, 0, 204));
        paidLabel.setText("Dívida paga:");
        totalLabel.setFont(new Font("Dialog", 1, 11));
        totalLabel.setForeground(new Color(204, 0, 0));
        totalLabel.setText("Dívida total:");
        totalField.setEditable(false);
        totalField.setForeground(new Color(204, 0, 0));
        totalField.setFont(new Font("Dialog", 1, 11));
        totalField.setName("ID_FORNECEDOR");
        showPaidCheckBox.setFont(new Font("Dialog", 0, 11));
        showPaidCheckBox.setText("Exibir faturas pagas");
        showPaidCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Toggling the checkbox re-runs the query for the current client, with or without fully
        // paid installments.
        showPaidCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onShowPaidToggled(evt);
            }
        });
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(1)
                .add(
                    2,
                    layout.createSequentialGroup()
                        .addContainerGap()
                        .add(
                            layout.createParallelGroup(1)
                                .add(showPaidCheckBox)
                                .add(closeButton)
                        )
                        .addPreferredGap(0, 296, 32767)
                        .add(
                            layout.createParallelGroup(1)
                                .add(totalField, -2, 101, -2)
                                .add(totalLabel)
                        )
                        .add(6, 6, 6)
                        .add(
                            layout.createParallelGroup(1)
                                .add(paidField, -2, 98, -2)
                                .add(paidLabel)
                        )
                        .addContainerGap()
                )
                .add(searchPanel, -1, -1, 32767)
                .add(
                    layout.createSequentialGroup()
                        .addContainerGap()
                        .add(scrollPane, -1, 630, 32767)
                        .addContainerGap()
                )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(1)
                .add(
                    layout.createSequentialGroup()
                        .add(searchPanel, -2, 56, -2)
                        .addPreferredGap(0)
                        .add(scrollPane, -1, 121, 32767)
                        .addPreferredGap(0)
                        .add(
                            layout.createParallelGroup(1)
                                .add(
                                    layout.createSequentialGroup()
                                        .add(
                                            layout.createParallelGroup(3)
                                                .add(paidLabel)
                                                .add(totalLabel)
                                        )
                                        .addPreferredGap(0)
                                        .add(
                                            layout.createParallelGroup(3)
                                                .add(totalField, -2, 21, -2)
                                                .add(paidField, -2, 21, -2)
                                        )
                                )
                                .add(
                                    layout.createSequentialGroup()
                                        .add(closeButton)
                                        .addPreferredGap(0)
                                        .add(showPaidCheckBox)
                                )
                        )
                        .addContainerGap()
                )
        );
    }

    /**
     * Applies the new checkbox state immediately by reloading the grid.
     */
    private void onShowPaidToggled(ActionEvent evt) {
        refreshTable();
    }

    /**
     * Lets Enter advance focus out of the name field, which in turn fires its lookup on focus
     * loss.
     */
    private void onNameFieldKeyPressed(KeyEvent evt) {
        onEnterTransferFocus(evt.getKeyChar());
    }

    /**
     * Redirects focus from the panel to the id field, so typing starts in the client id.
     */
    private void onClientIdFocusGained(FocusEvent evt) {
        clientIdField.requestFocus();
    }

    private void onClientKeyPressed(KeyEvent evt) {
        onEnterTransferFocus(evt.getKeyChar());
    }

    /**
     * The close button takes the same path as eventoF12.
     */
    private void onCloseClicked(ActionEvent evt) {
        eventoF12();
    }

    /**
     * Passes an empty query to the client lookup. Whatever client that yields, if any, replaces
     * the one shown and reloads the grid.
     */
    private void onSearchClicked(ActionEvent evt) {
        loadClient("");
    }

    /**
     * Looks the client up by whatever text is in the name field when focus leaves it.
     */
    private void onNameFieldFocusLost(FocusEvent evt) {
        loadClient(clientNameField.getText());
    }

    private void onClientKeyReleased(KeyEvent evt) {
    }

    /**
     * The lookup runs only when the id text is an integer that differs from lastClientId. For
     * example, leaving the field twice with 15 queries once. If loadClient has reset lastClientId
     * to -1 in between, it queries again.
     */
    private void onClientIdFocusLost(FocusEvent evt) {
        if (Util.isInteger(clientIdField.getText())) {
            int clientId = Integer.parseInt(clientIdField.getText());
            if (clientId != lastClientId) {
                clientNameField.setText(findClientName(clientId));
                lastClientId = clientId;
            }
        } else {
            clientFound = false;
            lastClientId = -1;
            clientNameField.setText("");
            totalField.setValue(0L);
            paidField.setValue(0L);
        }
    }
}
