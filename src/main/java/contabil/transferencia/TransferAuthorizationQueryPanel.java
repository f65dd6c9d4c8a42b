/*
 * Runs a read-only search over transfer authorizations of the current exercise whose origin or
 * destination is the configured organ. The user picks a field in the combo, types a value and
 * presses Enter or Filtrar. pesquisar then appends one condition to baseSql, fills the grid and
 * the parallel rows list, and reformats the date and value cells. Selecting the detail tab opens
 * the selected row in a TransferenciaAutoriza form with its buttons disabled, and returning to the
 * list tab empties that tab. Closing removes the panel from its parent and then fires the
 * callback.
 */
package contabil.transferencia;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.KeyEvent;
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

public class TransferAuthorizationQueryPanel extends HotkeyPanel {

    /**
     * Built once when the panel is created, so the exercise and organ taken from AccountingDialogs
     * are fixed for the life of this instance. It selects seven fields while the table shows five,
     * and every condition pesquisar appends begins with AND.
     */
    private String baseSql = "SELECT T.ID_TRANSFAUT, T.DATA, O.NOME||' '||O.NUMERO, D.NOME||' '||D.NUMERO, T.VALOR, T.ID_EXERCICIO, T.ID_ORGAO\n"
            + "FROM CONTABIL_TRANSF_AUTORIZA T\n"
            + "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n"
            + "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n"
            + "\n"
            + " WHERE T.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND (T.ID_ORIGEM = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " OR T.ID_DESTINO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")";
    /**
     * Key column handed to preencherGrid together with the rows list.
     */
    private String[] primaryKey = {"ID_TRANSFAUT"};
    private EddyTableModel tableModel;
    private JTable table;
    /**
     * Filled by preencherGrid alongside tableModel. abrirDetalhe reads it as String[] at the
     * table's selected row index and takes element 0 as the authorization id, so it must stay in
     * the same order as the table rows.
     */
    private ArrayList rows = new ArrayList();

    private Acesso acesso;
    private Callback callback;

    /**
     * F3, F4, F5, F7 and F8 do nothing on this screen.
     */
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
     * F12 closes the panel only while the Fechar button is enabled, matching what a click on that
     * button can do.
     */
    protected void eventoF12() {
        if (closeButton.isEnabled()) {
            fechar();
        }
    }

    /**
     * Creates new form TransferAuthorizationQueryPanel
     */
    public TransferAuthorizationQueryPanel(Callback callback, Acesso acesso) {
        this.acesso = acesso;

        this.callback = callback;

        // initComponents must run first, because configurarTabela places the table into
        // listScroll, which initComponents creates.
        initComponents();
        configurarTabela();

        // The panel starts with an empty search box, and no query runs until the user filters, so
        // the table opens empty.
        searchField.setText("");
    }

    /**
     * Builds one extra condition from the combo index and the typed text, then reloads the grid.
     * Index 0 matches the authorization number, 1 the exact date, 2 and 3 the start of the origin
     * or destination account name, and 4 the exact value parsed with the Brazilian number parser.
     */
    private void pesquisar() {
        String where = "";
        // The table is cleared before any check, so a rejected number search leaves it empty
        // rather than showing the previous result.
        tableModel.clearRows();

        // nº autorização
        if (searchTypeCombo.getSelectedIndex() == 0) {
            // For the number search, text that is not an integer stops here and no query runs.
            if (!Util.isInteger(searchField.getText())) {
                return;
            }
            where = " AND T.ID_TRANSFAUT = " + Util.parseSqlInt(searchField.getText());
        } // Data
        else if (searchTypeCombo.getSelectedIndex() == 1) {
            where = " AND T.DATA = " + Util.parseSqlDate(searchField.getText());
        } // O.NOME
        else if (searchTypeCombo.getSelectedIndex() == 2) {
            where = " AND UPPER(O.NOME) LIKE " + Util.quotarStr(searchField.getText().toUpperCase() + "%");
        } // D.NOME
        else if (searchTypeCombo.getSelectedIndex() == 3) {
            where = " AND UPPER(D.NOME) LIKE " + Util.quotarStr(searchField.getText().toUpperCase() + "%");
        } // Valor
        else if (searchTypeCombo.getSelectedIndex() == 4) {
            where = "\nAND T.VALOR = " + Util.parseBrStrToDouble(searchField.getText()) + "";
        }

        // The name searches uppercase the text and add a trailing %, so typing "ban" matches
        // accounts whose name starts with BAN. Results are always ordered by authorization number.
        String sql = baseSql + where + "\nORDER BY T.ID_TRANSFAUT";
        System.out.println(sql);
        // A fresh list is created for each search, so entries from an earlier search never mix
        // with the new rows.
        this.rows = new ArrayList();
        // Receives both the model and the rows list, so each filled table row has a matching key
        // entry at the same index.
        ModeloAbstratoBusca.preencherGrid(acesso, tableModel, sql, primaryKey, rows);

        // Replaces the raw date in column 1 and the raw amount in column 4 with their Brazilian
        // display forms. This relies on T.DATA and T.VALOR being the second and fifth fields of
        // baseSql.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            tableModel.setValueAt(Util.parseSqlToBrDate(tableModel.getRow(i).getCell(1).getData()), i, 1);
            tableModel.setValueAt(Util.parseSqlToBrFloat(tableModel.getRow(i).getCell(4).getData()), i, 4);
        }
    }

    /**
     * Defines the five visible columns in the order of the first five fields of baseSql. Data is
     * declared VARCHAR and holds the formatted text that pesquisar writes into it.
     */
    private void configurarTabela() {
        table = new JTable();
        // Style 0 is plain, at 11 points, matching the other controls.
        table.setFont(new java.awt.Font("Dialog", 0, 11));
        listScroll.setViewportView(table);

        tableModel = new EddyTableModel();
        EddyTableModel.Column col;
        col = new EddyTableModel.Column();
        col.setColumn("Nº Tranferência");
        col.setAlign(JLabel.RIGHT);
        col.setDataType(java.sql.Types.VARCHAR);
        tableModel.addColumn(col);

        col = new EddyTableModel.Column();
        col.setColumn("Data");
        col.setAlign(JLabel.LEFT);
        col.setDataType(java.sql.Types.VARCHAR);
        tableModel.addColumn(col);

        col = new EddyTableModel.Column();
        col.setColumn("Conta Origem");
        col.setAlign(JLabel.LEFT);
        col.setDataType(java.sql.Types.VARCHAR);
        tableModel.addColumn(col);

        col = new EddyTableModel.Column();
        col.setColumn("Conta Destino");
        col.setAlign(JLabel.LEFT);
        col.setDataType(java.sql.Types.VARCHAR);
        tableModel.addColumn(col);

        col = new EddyTableModel.Column();
        col.setColumn("Valor");
        col.setAlign(JLabel.RIGHT);
        col.setDataType(java.sql.Types.NUMERIC);
        tableModel.addColumn(col);

        table.setModel(tableModel);


        // One width per column. The loop indexes this array by the column model, so a new column
        // needs a matching entry here or the loop runs past the array.
        int[] width = {65, 75, 370, 370, 100};

        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            table.getColumnModel().getColumn(i).setPreferredWidth(width[i]);
        }

    }

    /**
     * getParent must be non-null at this point. The panel is detached before the callback runs, so
     * the owner already sees it removed.
     */
    private void fechar() {
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Does nothing when no row is selected, which leaves the detail tab empty.
     */
    private void abrirDetalhe() {
        if (table.getSelectedRow() != -1) {
            // The selected row index is used directly as the index into rows, and the cast
            // requires each entry to be a String array.
            String[] row = (String[]) rows.get(table.getSelectedRow());
            String id_cod = row[0];

            // The form receives a one-element key holding the authorization id, so it opens that
            // existing record.
            TransferenciaAutoriza frm = new TransferenciaAutoriza(acesso, new String[]{id_cod});
            detailScroll.getViewport().add(frm);
            // Buttons are disabled so the detail view stays read-only.
            frm.desabilitarBotoes();
            frm.setVisible(true);
        }
    }

    /**
     * Initializes the form components.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds the Swing layout. A white header with the title and a separator sits at NORTH. At
        // CENTER a filter row (label, field combo, text box, Filtrar and Fechar) sits above a
        // two-tab pane. The listeners attached here drive searching, loading details and closing.
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        separator = new JSeparator();
        contentPanel = new JPanel();
        filterLabel = new JLabel();
        filterButton = new JButton();
        searchTypeCombo = new JComboBox<>();
        searchField = new JTextField();
        tabbedPane = new JTabbedPane();
        listPanel = new JPanel();
        listScroll = new JScrollPane();
        detailScroll = new JScrollPane();
        closeButton = new JButton();

        setLayout(new java.awt.BorderLayout());

        // White header fixed at 23 pixels high, holding the title and the separator below it.
        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 23));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(0, 153, 204));
        titleLabel.setText("Consulta de Autorização de Transferência");

        separator.setBackground(new java.awt.Color(238, 238, 238));
        separator.setForeground(new java.awt.Color(0, 153, 204));

        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(separator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 690, Short.MAX_VALUE)
                        .add(headerPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(titleLabel)
                                .addContainerGap(449, Short.MAX_VALUE))
        );
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
                                .add(titleLabel)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(separator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(headerPanel, java.awt.BorderLayout.NORTH);

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));

        filterLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        filterLabel.setText("Filtrar:");

        filterButton.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Alt+F presses Filtrar.
        filterButton.setMnemonic(KeyEvent.VK_F);
        filterButton.setText("Filtrar");
        filterButton.setMaximumSize(new java.awt.Dimension(90, 25));
        filterButton.setMinimumSize(new java.awt.Dimension(90, 25));
        filterButton.setPreferredSize(new java.awt.Dimension(110, 25));
        filterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFilterClicked(evt);
            }
        });

        searchTypeCombo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // pesquisar switches on the index order of these labels, so reordering them changes which
        // condition is built.
        searchTypeCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Nº Autorização", "Data", "Conta Origem", "Conta Destino", "Valor"}));

        searchField.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        searchField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onSearchKey(evt);
            }
        });

        listPanel.setOpaque(false);
        // Whenever the list tab becomes visible, the detail viewport is emptied, so each visit to
        // the detail tab builds a new form for the current selection.
        listPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                limparDetalhe(evt);
            }
        });

        org.jdesktop.layout.GroupLayout listPanelLayout = new org.jdesktop.layout.GroupLayout(listPanel);
        listPanel.setLayout(listPanelLayout);
        listPanelLayout.setHorizontalGroup(
                listPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(listScroll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 665, Short.MAX_VALUE)
        );
        listPanelLayout.setVerticalGroup(
                listPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, listPanelLayout.createSequentialGroup()
                                .add(listScroll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
                                .add(38, 38, 38))
        );

        // Tab 0 holds the list and tab 1 holds the detail view.
        tabbedPane.addTab("Listagem de Autorização de Transferência", listPanel);

        // Selecting the detail tab shows detailScroll and loads the selected row's form, while
        // hiding it has no effect.
        detailScroll.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                onDetailHidden(evt);
            }

            public void componentShown(java.awt.event.ComponentEvent evt) {
                onDetailShown(evt);
            }
        });
        tabbedPane.addTab("Dados da Autorização", detailScroll);

        // Gray background sets Fechar apart from Filtrar.
        closeButton.setBackground(new java.awt.Color(204, 204, 204));
        closeButton.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        closeButton.setText("Fechar");
        closeButton.setMaximumSize(new java.awt.Dimension(90, 25));
        closeButton.setMinimumSize(new java.awt.Dimension(90, 25));
        closeButton.setPreferredSize(new java.awt.Dimension(110, 25));
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCloseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout contentPanelLayout = new org.jdesktop.layout.GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(contentPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(tabbedPane)
                                        .add(contentPanelLayout.createSequentialGroup()
                                                .add(filterLabel)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(searchTypeCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(searchField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(filterButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .add(18, 18, 18)
                                                .add(closeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 75, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(contentPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(filterLabel)
                                        .add(searchTypeCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(searchField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(filterButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(closeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(tabbedPane)
                                .addContainerGap())
        );

        add(contentPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void limparDetalhe(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_limparDetalhe
        // Discards the embedded detail form, if any, when the list tab is shown again.
        detailScroll.getViewport().removeAll();
    }//GEN-LAST:event_limparDetalhe

    private void onSearchKey(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onSearchKey
        // Compares the released key's character with VK_ENTER, the newline character, so pressing
        // Enter in the search field runs the same search as Filtrar.
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            pesquisar();
        }
    }//GEN-LAST:event_onSearchKey

    private void onDetailHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_onDetailHidden
    }//GEN-LAST:event_onDetailHidden

    /**
     * Loads the detail form each time the detail tab becomes visible.
     */
    private void onDetailShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_onDetailShown
        abrirDetalhe();
    }//GEN-LAST:event_onDetailShown

    private void onFilterClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onFilterClicked
        pesquisar();
    }//GEN-LAST:event_onFilterClicked

    private void onCloseClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCloseClicked
        fechar();
    }//GEN-LAST:event_onCloseClicked
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton closeButton;
    private JPanel contentPanel;
    private JScrollPane detailScroll;
    private JButton filterButton;
    private JLabel filterLabel;
    private JPanel headerPanel;
    private JPanel listPanel;
    private JScrollPane listScroll;
    private JTextField searchField;
    /**
     * Declared as a raw JComboBox even though it is created with a String model, and only its
     * selected index is read.
     */
    private JComboBox searchTypeCombo;
    private JSeparator separator;
    private JTabbedPane tabbedPane;
    private JLabel titleLabel;
    // End of variables declaration//GEN-END:variables
}
