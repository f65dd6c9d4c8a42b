/*
 * Maintains, for one fiscal year and the configured ID_ORGAO, the bank-balance transfer rows of
 * CONTABIL_MOVIMENTO_BANCO (those with TRANSF_ANTERIOR = 'S') in an editable Swing grid, with a
 * read-only total under it. Buttons and function keys start an insert, edit or delete; insertRow
 * and startEdit put one row into edit mode, and save or cancelEdit write or undo it and return to
 * browsing through the Mode enum, which switches the buttons. The grid rows, the parallel rowKeys
 * vector of ID_REGBANCO values and selectedRow are shared by all these steps, so every insert or
 * delete has to change grid and keys together. After each write the opening CONTABIL_CAIXA record
 * dated 01/01 of the session's exercise is recalculated from the movement sums and the total is
 * queried again. The constructor fills the combos and the table before setting ready, because
 * year-combo events arriving earlier would reach a table model that does not exist yet.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Contabilizacao;
import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Panel shown inside the main frame; the eventoF* overrides below route the function keys to the
 * same actions as the buttons, each gated by the same button state.
 */
public class BankTransferPanel extends HotkeyPanel {
    /**
     * Grid query without a WHERE clause: account id, a description joined from bank name, account
     * name and account number, the value, and the record id. reloadRows appends the WHERE and
     * ORDER BY parts.
     */
    private String baseQuery =
            "SELECT C.ID_CONTA, B.NOME||' '||C.NOME||' - '||C.NUMERO, M.VALOR, M.ID_REGBANCO\nFROM CONTABIL_MOVIMENTO_BANCO M\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\nINNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO";
    /**
     * Names the column whose values are collected into rowKeys per row; save builds a key array of
     * this length and fills only index 0, so it relies on there being exactly one key column.
     */
    private String[] keyColumns = {"ID_REGBANCO"};

    private EddyTableModel tableModel;
    private JTable table;
    /**
     * One String[] key per grid row, at the same index as the row. insert adds at selectedRow,
     * delete removes at selectedRow, and reloadRows replaces the whole vector, so any other change
     * to the grid must keep this alignment.
     */
    private Vector rowKeys;
    /**
     * Value of the edited row when startEdit ran, parsed from the grid's Brazilian-format text.
     */
    private double previousValue;

    /**
     * Editor component for the account number column; the same instance is wrapped by the column's
     * DefaultCellEditor.
     */
    private final EddyFormattedTextField accountField = new EddyFormattedTextField();
    /**
     * Editor for the description column, filled with active accounts by loadAccounts. save reads
     * its selected item for the duplicate-account check, and the listeners keep it in step with
     * the account number column.
     */
    private final JComboBox accountCombo = new JComboBox();
    /**
     * Editor for the value column; save refuses to continue while its text is empty, and startEdit
     * preloads it with the row's current value.
     */
    private final EddyNumericField valueField = new EddyNumericField();

    /**
     * Index of the row being inserted, edited or deleted; -1 until one of those actions runs. The
     * editor listeners, save and cancelEdit all write to this row rather than to the table's
     * editing row.
     */
    private int selectedRow;
    private Mode mode;
    /**
     * Copy of the row's cell data taken by startEdit; cancelEdit writes it back when an alteration
     * is abandoned.
     */
    private EddyTableModel.Row backupRow;
    private Acesso access;

    private FrmPrincipal mainFrame;
    /**
     * Gates onYearChanged. It is false during construction because loadYears and the initial year
     * selection fire combo events before the table model exists.
     */
    private boolean ready;
    private JButton alterButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton closeButton;
    private JButton insertButton;
    private JButton saveButton;
    private JLabel totalLabel;
    private JLabel printIconLabel;
    private JLabel selectLabel;
    private JLabel titleLabel;
    private JSeparator bottomSeparator;
    private JSeparator topSeparator;
    public EddyLinkLabel helpLink;
    public EddyLinkLabel printLink;
    private JPanel buttonPanel;
    private JPanel contentPanel;
    private JPanel headerPanel;
    private JScrollPane scrollPane;
    private JTable exerciseTable;
    private JComboBox yearCombo;
    private EddyNumericField totalField;

    @Override
    protected void eventoF3() {
        // Same gate as the insert button: editing must be allowed and the current mode must have
        // the button enabled.
        if (AccountingDialogs.permiteEdicao && insertButton.isEnabled()) insertRow();
    }

    @Override
    protected void eventoF4() {
        if (AccountingDialogs.permiteEdicao && alterButton.isEnabled()) startEdit();
    }

    @Override
    protected void eventoF5() {
        if (AccountingDialogs.permiteEdicao && deleteButton.isEnabled()) deleteRow();
    }

    @Override
    protected void eventoF7() {
        // No permission check here: in browse mode setMode has disabled save, and without edit
        // permission the button is hidden and never enabled.
        if (saveButton.isEnabled()) save();
    }

    @Override
    protected void eventoF8() {
        if (cancelButton.isEnabled()) cancelEdit();
    }

    @Override
    protected void eventoF12() {
        if (closeButton.isEnabled()) closeWindow();
    }

    /**
     * Construction order matters: components first, then the year combo, the table and its
     * editors, the account combo, and only then the initial year selection and ready = true,
     * followed by the first load of rows and total.
     */
    public BankTransferPanel(FrmPrincipal mainFrame, Acesso acesso) {
        rowKeys = new Vector();
        previousValue = 0.0D;
        ready = false;
        access = acesso;
        this.mainFrame = mainFrame;
        selectedRow = -1;

        initComponents();
        loadYears();
        setupTable();
        loadBanks();
        // Selects the session's exercise while ready is still false, so the combo event does not
        // reload; the explicit reloadRows call below does that once.
        Util.selecionarItemCombo(String.valueOf(AccountingDialogs.exercicio), yearCombo);
        ready = true;
        reloadRows();
        refreshTotal(String.valueOf(AccountingDialogs.exercicio));

        // Without edit permission every editing button is hidden, leaving browse, print, help and
        // close.
        if (!AccountingDialogs.permiteEdicao) {
            insertButton.setVisible(false);
            alterButton.setVisible(false);
            cancelButton.setVisible(false);
            deleteButton.setVisible(false);
            saveButton.setVisible(false);
        }
    }

    /**
     * Refills the grid for the year selected in yearCombo: clears it, shows the sum of the year's
     * transfer values in totalField, loads the rows through ModeloAbstratoBusca.preencherGrid and
     * converts the value column to display format.
     */
    private void reloadRows() {
        tableModel.clearRows();
        String id;
        // With no year selected the filter becomes ID_EXERCICIO = 0.
        if (yearCombo.getSelectedIndex() != -1)
            id = ((CampoValor) yearCombo.getSelectedItem()).getId();
        else
            id = "0";
        String sqlTotal =
                "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO  WHERE ID_EXERCICIO = " + id + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND TRANSF_ANTERIOR = 'S'";
        Vector vector = access.getMatrizPura(sqlTotal);
        // SUM without GROUP BY returns a single row, so only the first row is read.
        if (vector.size() > 0) {
            Object[] linha = (Object[]) vector.get(0);
            totalField.setValue(Util.extrairDouble(linha[0]));
        }
        String sqlGrade = baseQuery + " WHERE TRANSF_ANTERIOR = 'S' AND M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND M.ID_EXERCICIO = " + id + " ORDER BY M.ID_CONTA";
        // A new vector is handed to preencherGrid so the keys match the freshly loaded rows index
        // by index.
        rowKeys = new Vector();
        ModeloAbstratoBusca.preencherGrid(access, tableModel, sqlGrade, keyColumns, rowKeys);
        // The value column arrives in SQL number format; converting it with Util.parseSqlToBrFloat
        // lets save, startEdit and deleteRow read it back with Util.parseBrStrToDouble.
        for (int i = 0; i < tableModel.getRowCount(); i++) tableModel.setValueAt(Util.parseSqlToBrFloat(tableModel.getRow(i).getCell(2).getData()), i, 2);
    }

    /**
     * INSERCAO and ALTERACAO mark a row being inserted or edited; NAVEGACAO is plain browsing.
     * cancelEdit tells insertion from alteration by this value.
     */
    enum Mode {
        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }

    /**
     * Stores the mode and toggles the buttons: in both editing modes only save and cancel are
     * enabled, so a second insert, edit or delete cannot start from the buttons or keys until the
     * current one ends.
     */
    private void setMode(Mode newMode) {
        mode = newMode;
        switch (newMode) {
            case INSERCAO:
                alterButton.setEnabled(false);
                insertButton.setEnabled(false);
                saveButton.setEnabled(true);
                deleteButton.setEnabled(false);
                cancelButton.setEnabled(true);
                break;
            case ALTERACAO:
                alterButton.setEnabled(false);
                insertButton.setEnabled(false);
                saveButton.setEnabled(true);
                deleteButton.setEnabled(false);
                cancelButton.setEnabled(true);
                break;
            case NAVEGACAO:
                alterButton.setEnabled(true);
                insertButton.setEnabled(true);
                saveButton.setEnabled(false);
                deleteButton.setEnabled(true);
                cancelButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the three-column grid (account number, description, value) and attaches a shared
     * editor component to each column. It replaces exerciseTable in the scroll pane with a new
     * JTable, so table, not exerciseTable, is the grid that all other methods use.
     */
    private void setupTable() {
        setMode(Mode.NAVEGACAO);
        table = new JTable();
        table.setFont(new Font("Dialog", 1, 11));
        scrollPane.setViewportView(table);
        tableModel = new EddyTableModel();
        EddyTableModel.Column col0 = new EddyTableModel.Column();
        col0.setColumn("N°");
        col0.setAlign(4);
        col0.setDataType(Types.VARCHAR);
        tableModel.addColumn(col0);
        EddyTableModel.Column col1 = new EddyTableModel.Column();
        col1.setColumn("Descrição");
        col1.setAlign(2);
        col1.setDataType(Types.VARCHAR);
        tableModel.addColumn(col1);
        EddyTableModel.Column col2 = new EddyTableModel.Column();
        col2.setColumn("Valor");
        col2.setAlign(4);
        col2.setDataType(Types.NUMERIC);
        tableModel.addColumn(col2);
        table.setModel(tableModel);
        // One width per column, indexed by the loop below; adding a column needs another entry
        // here or the loop goes past the array.
        int[] columnWidths = {95, 850, 150};
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            table.getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
        }

        // Each column edits through one shared component, so save and startEdit can read or preset
        // accountCombo and valueField directly.
        table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(accountField));
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(accountCombo));
        table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(valueField));

        // Must run after the editors are set, because it casts each column's editor back to
        // DefaultCellEditor.
        setupCellEditors();
    }

    // Keeps the account number and account description columns in sync while editing.
    private void setupCellEditors() {
        // When editing of the account number ends, the typed number is looked up in accountCombo
        // and the matching item's text is copied into the description cell of selectedRow.
        final DefaultCellEditor accountEditor = (DefaultCellEditor) table.getColumnModel().getColumn(0).getCellEditor();
        accountEditor.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent changeEvent) {
                ready = true;
                Util.buscarItemCombo(accountEditor.getCellEditorValue().toString(), accountCombo);
                if (accountCombo.getSelectedItem() != null) {
                    String descricao = accountCombo.getSelectedItem().toString();
                    // Guards against a null text so the description cell never holds null.
                    if (descricao == null) descricao = "";
                    // Writes to selectedRow, which insertRow or startEdit set to the row in edit
                    // mode, and fires an update so the new description is painted.
                    tableModel.getRow(selectedRow).getCell(1).setData(descricao);
                    tableModel.fireTableCellUpdated(selectedRow, 1);
                }
                ready = false;
            }

            @Override
            public void editingCanceled(ChangeEvent changeEvent) {
            }
        });

        // The reverse direction: choosing an account in the description column writes that
        // account's id into the number cell of the same row.
        final DefaultCellEditor accountComboEditor = (DefaultCellEditor) table.getColumnModel().getColumn(1).getCellEditor();
        accountComboEditor.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent changeEvent) {
                // In browse mode rows are not editable, so nothing is written back.
                if (mode != Mode.NAVEGACAO) {
                    // No selection clears the account id; save will then fail to parse it as a
                    // number.
                    if (accountCombo.getSelectedItem() == null) {
                        tableModel.getRow(selectedRow).setCellData(0, null);
                    } else {
                        String id = ((CampoValor) accountCombo.getSelectedItem()).getId();
                        tableModel.getRow(selectedRow).setCellData(0, id);
                        tableModel.fireTableCellUpdated(selectedRow, 0);
                    }
                }
            }

            @Override
            public void editingCanceled(ChangeEvent changeEvent) {
            }
        });

        // Listener for the value column; committing the value is left to save, which stops the
        // editor and reads the cell.
        final DefaultCellEditor valueEditor = (DefaultCellEditor) table.getColumnModel().getColumn(2).getCellEditor();
        valueEditor.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent changeEvent) {
            }

            @Override
            public void editingCanceled(ChangeEvent changeEvent) {
            }
        });
    }

    /**
     * Removes this panel from its container and, when a main frame was given, lets it show its
     * default body. The panel needs a parent at this point.
     */
    private void closeWindow() {
        getParent().remove(this);
        if (mainFrame != null) mainFrame.exibirCorpoPadrao();
    }

    /**
     * Fills yearCombo with every EXERCICIO id, using the id as both label and value. Adding the
     * first item selects it and fires onYearChanged, which ready=false ignores during
     * construction.
     */
    private void loadYears() {
        Vector vector = access.getMatrizPura("SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO");
        try {
            for (int i = 0; i < vector.size(); i++) {
                Object[] linha = (Object[]) vector.get(i);
                String rotulo = linha[0].toString();
                String id = linha[0].toString();
                yearCombo.addItem(new CampoValor(rotulo, id));
            }
        } catch (Exception exception) {
            // A failure is only printed, leaving the combo with the items added so far.
            System.out.println("Falha ao obter exercicio. " + exception);
        }
    }

    /**
     * Fills accountCombo with the organ's active accounts in id order. The label starts with the
     * account id, followed by bank name, account name and number; the id alone is the item's value
     * used by save and the editor listener.
     */
    private void loadAccounts() {
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO  WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND C.ATIVO = 'S' ORDER BY C.ID_CONTA";
        Vector vector = access.getMatrizPura(sql);
        for (int i = 0; i < vector.size(); i++) {
            Object[] linha = (Object[]) vector.get(i);
            accountCombo.addItem(new CampoValor(linha[0] + " - " + linha[2] + " " + linha[1] + " " + linha[3], linha[0].toString()));
        }
    }

    /**
     * Shows in totalField the sum of the organ's transfer values for the given exercise id, the
     * same figure reloadRows computes; save and deleteRow call it after each write.
     */
    private void refreshTotal(String idExercicio) {
        double total = 0.0D;
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND TRANSF_ANTERIOR = 'S' AND ID_EXERCICIO = " + idExercicio;
        Vector vector = access.getMatrizPura(sql);
        // Reads the first row without a size check, relying on the aggregate query always
        // returning one row.
        Object[] linha = (Object[]) vector.get(0);
        total = Util.extrairDouble(linha[0]);
        totalField.setValue(total);
    }

    /**
     * Abandons the current insert or edit. Stopping any open editor first keeps it from writing
     * into a row that is about to be removed or restored.
     */
    private void cancelEdit() {
        table.editCellAt(-1, -1);
        // Any mode other than ALTERACAO is treated as an insert: the blank row is removed. Its key
        // was never added to rowKeys, because save adds it, so the keys stay aligned.
        if (mode != Mode.ALTERACAO) {
            tableModel.removeRow(selectedRow);
        } else {
            // For an alteration every cell is copied back from backupRow and the row loses its
            // editable state and highlight colours.
            EddyTableModel.Row row = tableModel.getRow(selectedRow);
            for (int i = 0; i < backupRow.getCellCount(); i++) row.setCellData(i, backupRow.getCell(i).getData());

            tableModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
            tableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        }
        setMode(Mode.NAVEGACAO);
    }

    /**
     * Loads the account combo; the only bank data this panel needs is the account list.
     */
    private void loadBanks() {
        loadAccounts();
    }

    /**
     * Makes sure the organ has a CONTABIL_CAIXA record dated 01/01 of the session's exercise. If
     * none exists it inserts one with ID_CAIXA 0, FECHADO 'S' and every amount and balance at
     * zero, so the UPDATE in updateCashBalance finds a row.
     */
    private void ensureCashRecord() {
        String query = "SELECT COUNT(ID_CAIXA) FROM CONTABIL_CAIXA WHERE ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND DATA = " + Util.quotarStr("01/01/" + AccountingDialogs.exercicio)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;

        EddyDataSource.Query rs = access.newQuery(query);
        // COUNT always returns one row, so next() is called once without a check.
        rs.next();
        if (rs.getInt(1) == 0) {
            String insert = "INSERT INTO CONTABIL_CAIXA (ID_EXERCICIO, ID_ORGAO, DATA, ID_CAIXA, FECHADO, VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, SALDO_ANTERIOR, SALDO_ATUAL) VALUES (" + AccountingDialogs.exercicio + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + Util.quotarStr("01/01/" + AccountingDialogs.exercicio) + ", 0, 'S', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)";

            // A failed insert shows the database message; the caller goes on with the save.
            if (!access.executarSQL(insert)) Util.erro("Falha ao inserir caixa", access.getUltimaMensagem());
        }
    }

    /**
     * Recalculates the opening CONTABIL_CAIXA record of the session's exercise from the TRS
     * movements dated 01/01. The sum over cash accounts (CAIXA = 'S') becomes SALDO_ANTERIOR and
     * SALDO_ATUAL; the sum over the other accounts becomes VL_DEPOSITO, SALDO_BANCO_ANTERIOR and
     * SALDO_BANCO.
     */
    private void updateCashBalance() {
        // The join to CONTABIL_CONTA supplies the CAIXA flag that splits cash accounts from bank
        // accounts.
        String q1 = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND M.DATA = " + Util.quotarStr("01/01/" + AccountingDialogs.exercicio) + " AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND M.TIPO = 'TRS'" +
                       " AND C.CAIXA = 'S'";

        EddyDataSource.Query rs1 = access.newQuery(q1);
        rs1.next();
        // For example, a cash-account row of 100 and bank rows of 250 and 50 give 100 here and 300
        // for the second sum.
        double saldoCaixa1 = rs1.getDouble(1);

        String q2 = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND M.DATA = " + Util.quotarStr("01/01/" + AccountingDialogs.exercicio) + " AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND M.TIPO = 'TRS'" +
                       " AND C.CAIXA = 'N'";

        EddyDataSource.Query rs2 = access.newQuery(q2);
        rs2.next();
        double saldoCaixa2 = rs2.getDouble(1);

        // The doubles are concatenated directly, so they appear in Java's default number format
        // inside the statement.
        String update = "UPDATE CONTABIL_CAIXA SET SALDO_ANTERIOR = " + saldoCaixa1 + ", SALDO_ATUAL = " + saldoCaixa1 + ", VL_DEPOSITO = " + saldoCaixa2 + ", SALDO_BANCO_ANTERIOR = " + saldoCaixa2 + ", SALDO_BANCO = " + saldoCaixa2 + " WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND DATA =  " + Util.quotarStr("01/01/" + AccountingDialogs.exercicio);
        // On failure the statement is printed as well as the database message, and the method
        // returns normally.
        if (!access.executarSQL(update)) {
            Util.erro("Falha ao atualizar caixa", access.getUltimaMensagem());
            System.out.println(update);
        }

    }

    /**
     * Writes the row in selectedRow: inserts a new CONTABIL_MOVIMENTO_BANCO record in INSERCAO
     * mode or updates value and account by ID_REGBANCO in ALTERACAO mode, then refreshes the total
     * and the opening cash record and returns the row to browse mode.
     */
    private void save() {
        try {
            // Commits whatever editor is open so the cells hold the typed values; with no active
            // editor getCellEditor returns null and the exception is ignored.
            table.getCellEditor().stopCellEditing();
        } catch (Exception exception) {
        }

        // An empty value field leaves the row in edit mode so the user can fill it in.
        if ("".equals(valueField.getText())) {
            JOptionPane.showMessageDialog(this, "Digite o valor.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String sql = null;
        int i = 0;
        // Column 0 must hold a numeric account id, since it is parsed with Integer.parseInt below;
        // an empty or non-numeric cell throws.
        String idConta = Util.extrairStr(tableModel.getValueAt(selectedRow, 0).toString());
        // The cell is read as Brazilian-format text and written back in that format, so a value
        // typed without formatting is shown consistently once saved.
        double valor = Util.parseBrStrToDouble(tableModel.getValueAt(selectedRow, 2).toString());
        tableModel.setValueAt(Util.parseSqlToBrFloat(valor), selectedRow, 2);
        Contabilizacao.LanctoAbertura lctAbertura = new Contabilizacao.LanctoAbertura();
        lctAbertura.conta = Integer.parseInt(idConta);
        lctAbertura.valor = valor;
        // The insert path, with its duplicate check, key generation and INSERT statement.
        if (mode == Mode.INSERCAO) {
            // The duplicate check uses the account chosen in accountCombo; one transfer row per
            // account, exercise and organ is allowed.
            String qVerificarConta = " TRANSF_ANTERIOR = 'S'  AND ID_CONTA = " + ((CampoValor) accountCombo.getSelectedItem()).getId() + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            int cont = access.nItens("CONTABIL_MOVIMENTO_BANCO", qVerificarConta);
            // On a duplicate the row stays in insert mode; cancel removes it.
            if (cont > 0) {
                JOptionPane.showMessageDialog(this, "Conta já esta cadastrada!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // Runs before the insert so the cash record exists when updateCashBalance updates it
            // after the write.
            ensureCashRecord();

            // Takes the next ID_REGBANCO from GEN_MOVIMENTO_BANCO; the same value becomes the
            // row's key.
            int generator = Acesso.generator(access.novaTransacao(), "GEN_MOVIMENTO_BANCO");
            lctAbertura.id_lancto = generator;
            // The record is dated 01/01 of the session's exercise with type TRS, ESPECIE D,
            // ID_LANCTO 0, COMPETENCIA 1 and TRANSF_ANTERIOR 'S', which is the flag that
            // reloadRows and the total queries filter on.
            sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, DATA, TIPO, ID_LANCTO, ESPECIE, VALOR, DOCUMENTO, HISTORICO, COMPETENCIA, TRANSF_ANTERIOR) VALUES (" + generator + ", " + AccountingDialogs.exercicio + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + idConta + ", " + Util.quotarStr("01/01/" + AccountingDialogs.exercicio) + ", " + Util.quotarStr("TRS") + ", 0, " + Util.quotarStr("D") + ", " + valor + ", " + Util.quotarStr("TRANSF.") + ", " + Util.quotarStr("TRANSFERENCIA DE SALDO BANCARIO") + ", 1, " + Util.quotarStr("S") + ")";

            System.out.println("SQL para inserir conta bancaria: " + sql);
            String[] ls = new String[keyColumns.length];
            ls[0] = generator + "";
            // insertRow put the row at the end of the grid, so adding the key at selectedRow keeps
            // rowKeys parallel to the rows.
            rowKeys.add(selectedRow, ls);
        } else if (mode == Mode.ALTERACAO) {
            // The alteration path reuses the row's existing key, taken from rowKeys at the same
            // index.
            String[] keys = (String[]) rowKeys.get(selectedRow);
            int id_regbanco = Integer.parseInt(keys[0]);
            lctAbertura.id_lancto = id_regbanco;
            String q = " WHERE ID_REGBANCO = " + id_regbanco;
            // Only VALOR and ID_CONTA change; the record keeps its date and exercise.
            sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET VALOR = " + valor + ", ID_CONTA = " + idConta + q;
            rowKeys.set(selectedRow, keys);
            System.out.println("SQL para alterar conta: " + sql);
        }
        // A failed statement only shows the database message; the total, cash balance and row
        // state are still refreshed below.
        if (!access.executarSQL(sql)) Util.erro("Falha ao salvar conta.", access.getUltimaMensagem());
        // The total uses the year picked in yearCombo, while the INSERT above uses the session's
        // exercise.
        refreshTotal(((CampoValor) yearCombo.getSelectedItem()).getId());
        updateCashBalance();
        EddyTableModel.Row row = tableModel.getRow(selectedRow);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        tableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        // Back to browse mode, which enables insert, edit and delete again.
        setMode(Mode.NAVEGACAO);
    }

    /**
     * Adds a blank editable row at the end of the grid, highlights and selects it, and enters
     * INSERCAO mode; any insert or edit already in progress is cancelled first.
     */
    private void insertRow() {
        if (mode != Mode.NAVEGACAO) cancelEdit();
        selectedRow = table.getSelectedRow();
        // Every insert goes to the end, so selectedRow is always the last index here.
        EddyTableModel.Row row = tableModel.addRow();
        selectedRow = tableModel.getRowCount() - 1;
        tableModel.fireTableRowsInserted(selectedRow, selectedRow);
        row.setRowEditable(true);
        row.setRowBackground(Color.BLUE);
        row.setRowForeground(Color.WHITE);
        // Selecting the row and setting it as the editing row lets the user start typing into it
        // at once.
        table.setRowSelectionInterval(selectedRow, selectedRow);
        table.setEditingRow(selectedRow);
        setMode(Mode.INSERCAO);
        // Focus goes to the account field and then to the table, so the table ends up owning focus
        // for the cell editors.
        accountField.requestFocus();
        table.requestFocus();
    }

    /**
     * Puts the selected row into ALTERACAO mode after copying its cells into backupRow for
     * cancelEdit. With no selection it only warns.
     */
    private void startEdit() {
        if (table.getSelectedRow() != -1) {
            EddyTableModel.Row row = tableModel.getRow(selectedRow = table.getSelectedRow());
            // A separate Row copy keeps the original data even while the editors change the live
            // row.
            backupRow = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) backupRow.setCellData(i, row.getCell(i).getData());

            String[] keys = (String[]) rowKeys.get(selectedRow);
            // Preloads the shared editors with the row's current account and value, so save's
            // empty-value check passes unless the user clears the value.
            Util.buscarItemCombo(tableModel.getValueAt(selectedRow, 0).toString(), accountCombo);
            valueField.setText(tableModel.getValueAt(selectedRow, 2).toString());
            previousValue = Util.parseBrStrToDouble(tableModel.getValueAt(selectedRow, 2).toString());
            row.setRowEditable(true);
            row.setRowBackground(Color.BLUE);
            row.setRowForeground(Color.WHITE);
            // Highlighted like an inserted row, so editing looks the same in both modes.
            table.setEditingRow(selectedRow);
            setMode(Mode.ALTERACAO);
            table.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Deletes the selected record after confirmation, then recalculates the cash record, removes
     * the grid row and refreshes the total.
     */
    private void deleteRow() {
        if (table.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String[] ls = {"Sim", "Não"};
        // The options are Sim and Não; only index 0 (Sim) deletes. Closing the dialog returns -1
        // and does nothing.
        int i = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, ls, ls[0]);
        if (i == 0) {
            // The key comes from rowKeys at the selected index, which relies on the two staying
            // aligned.
            String[] keys = (String[]) rowKeys.get(selectedRow = table.getSelectedRow());
            String idConta = Util.extrairStr(tableModel.getValueAt(selectedRow, 0).toString());
            double valor = Util.parseBrStrToDouble(tableModel.getValueAt(selectedRow, 2).toString());
            Contabilizacao.LanctoAbertura lctAbertura = new Contabilizacao.LanctoAbertura();
            lctAbertura.conta = Integer.parseInt(idConta);
            lctAbertura.valor = valor;
            lctAbertura.id_lancto = Integer.parseInt(keys[0]);
            // The delete matches ID_REGBANCO only.
            String q = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_REGBANCO = " + keys[0];
            System.out.println("SQL para remover Conta: " + q);
            // The key is removed only after a successful delete, in the same step as the grid row
            // below, so keys and rows stay aligned.
            if (access.executarSQL(q))
                rowKeys.remove(selectedRow);
            else {
                // The record is still there, so its row and key stay in the grid.
                Util.erro("Falha ao remover conta.", access.getUltimaMensagem());
                return;
            }
            // The cash record is recalculated from the remaining movements before the grid is
            // touched.
            updateCashBalance();
            // Stops any open editor before its row disappears.
            table.editCellAt(-1, -1);
            tableModel.removeRow(selectedRow);
            refreshTotal(((CampoValor) yearCombo.getSelectedItem()).getId());
        }
    }

    /**
     * Builds the three areas (title header at the top, year selector, grid and total in the
     * centre, action buttons at the bottom) and wires their listeners to the on* handlers.
     */
    private void initComponents() {
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        topSeparator = new JSeparator();
        contentPanel = new JPanel();
        yearCombo = new JComboBox();
        scrollPane = new JScrollPane();
        exerciseTable = new JTable();
        selectLabel = new JLabel();
        printLink = new EddyLinkLabel();
        printIconLabel = new JLabel();
        totalField = new EddyNumericField();
        totalLabel = new JLabel();
        buttonPanel = new JPanel();
        bottomSeparator = new JSeparator();
        closeButton = new JButton();
        cancelButton = new JButton();
        saveButton = new JButton();
        deleteButton = new JButton();
        alterButton = new JButton();
        insertButton = new JButton();
        helpLink = new EddyLinkLabel();

        // BorderLayout holds the header in NORTH, the content in CENTER and the buttons in SOUTH.
        setLayout(new BorderLayout());

        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new Dimension(100, 23));

        titleLabel.setFont(new Font("Dialog", 1, 11));
        titleLabel.setForeground(new Color(0, 102, 0));
        titleLabel.setText("Transferência de Saldo Bancário");

        topSeparator.setBackground(new Color(238, 238, 238));
        topSeparator.setForeground(new Color(0, 102, 0));

        // GroupLayout from the org.jdesktop.layout library places the title above a separator
        // spanning the width.
        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        headerLayout.setHorizontalGroup(
                headerLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(topSeparator, GroupLayout.DEFAULT_SIZE, 733, Short.MAX_VALUE)
                        .add(headerLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(titleLabel)
                                .addContainerGap(541, Short.MAX_VALUE)
                        )
        );
        headerLayout.setVerticalGroup(
                headerLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, headerLayout.createSequentialGroup()
                                .add(titleLabel)
                                .addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                                .add(topSeparator, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        add(headerPanel, BorderLayout.NORTH);

        contentPanel.setBackground(new Color(255, 255, 255));

        yearCombo.setFont(new Font("Dialog", 1, 11));
        yearCombo.setForeground(new Color(0, 0, 255));
        yearCombo.setName("ID_PORTARIA");
        // Changing the year reloads the grid and total, but only once ready is true.
        yearCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onYearChanged(evt);
            }
        });

        scrollPane.setFont(new Font("Dialog", 0, 11));

        exerciseTable.setFont(new Font("Dialog", 0, 11));
        exerciseTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // exerciseTable fills the scroll pane only until setupTable puts the working grid there.
        scrollPane.setViewportView(exerciseTable);

        selectLabel.setFont(new Font("Dialog", 1, 11));
        selectLabel.setForeground(new Color(0, 0, 255));
        selectLabel.setText("Selecione o exercício:");

        printLink.setBackground(new Color(255, 255, 255));
        printLink.setText("Imprimir transferência de saldos");
        printLink.setFont(new Font("Dialog", 0, 11));
        printLink.setName("UNIDADE");
        printLink.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onPrintLinkClicked(evt);
            }
        });

        // Images are loaded from the classpath; the resource has to exist, since ImageIcon rejects
        // a null URL.
        printIconLabel.setIcon(new ImageIcon(getClass().getResource("/img/impressora_24.png")));

        // The total is shown only and never typed; reloadRows and refreshTotal set it.
        totalField.setEditable(false);
        totalField.setForeground(new Color(0, 0, 255));
        totalField.setFocusable(false);
        totalField.setFont(new Font("Dialog", 1, 11));
        totalField.setName("");

        totalLabel.setFont(new Font("Dialog", 1, 11));
        totalLabel.setText("Total:");

        // The grid stretches with the panel, with the year selector above it and the print link
        // and total below.
        GroupLayout contentLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentLayout);
        contentLayout.setHorizontalGroup(
                contentLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, contentLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(contentLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(GroupLayout.LEADING, scrollPane, GroupLayout.DEFAULT_SIZE, 709, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, contentLayout.createSequentialGroup()
                                                .add(selectLabel)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(yearCombo, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE))
                                        .add(contentLayout.createSequentialGroup()
                                                .add(printIconLabel)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(printLink, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED, 316, Short.MAX_VALUE)
                                                .add(totalLabel)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(totalField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap()
                        ));
        contentLayout.setVerticalGroup(
                contentLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(contentLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(selectLabel)
                                        .add(yearCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(scrollPane, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(printLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(printIconLabel)
                                        .add(totalField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(totalLabel))
                                .add(38, 38, 38)
                        ));
        // The content area takes the space left between header and buttons.
        add(contentPanel, BorderLayout.CENTER);

        buttonPanel.setBackground(new Color(255, 255, 255));

        bottomSeparator.setBackground(new Color(238, 238, 238));
        bottomSeparator.setForeground(new Color(0, 102, 0));

        closeButton.setBackground(new Color(204, 204, 204));
        closeButton.setFont(new Font("Dialog", 0, 11));
        closeButton.setMnemonic(KeyEvent.VK_F);
        closeButton.setText("F12 - Fechar");
        closeButton.setMaximumSize(new Dimension(90, 25));
        closeButton.setMinimumSize(new Dimension(90, 25));
        closeButton.setPreferredSize(new Dimension(110, 25));
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCloseClicked(evt);
            }
        });

        cancelButton.setBackground(new Color(204, 204, 204));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic(KeyEvent.VK_M);
        cancelButton.setText("F8 - Cancelar");
        // Save and cancel start disabled, matching the browse mode setupTable sets.
        cancelButton.setEnabled(false);
        cancelButton.setMaximumSize(new Dimension(90, 25));
        cancelButton.setMinimumSize(new Dimension(90, 25));
        cancelButton.setPreferredSize(new Dimension(110, 25));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        saveButton.setBackground(new Color(204, 204, 204));
        saveButton.setFont(new Font("Dialog", 0, 11));
        saveButton.setMnemonic(KeyEvent.VK_M);
        saveButton.setText("F7 - Salvar");
        saveButton.setEnabled(false);
        saveButton.setMaximumSize(new Dimension(90, 25));
        saveButton.setMinimumSize(new Dimension(90, 25));
        saveButton.setPreferredSize(new Dimension(110, 25));
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSaveClicked(evt);
            }
        });

        deleteButton.setBackground(new Color(204, 204, 204));
        deleteButton.setFont(new Font("Dialog", 0, 11));
        deleteButton.setMnemonic(KeyEvent.VK_E);
        deleteButton.setText("F5 - Excluir");
        deleteButton.setMaximumSize(new Dimension(90, 25));
        deleteButton.setMinimumSize(new Dimension(90, 25));
        deleteButton.setPreferredSize(new Dimension(110, 25));
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onDeleteClicked(evt);
            }
        });

        alterButton.setBackground(new Color(204, 204, 204));
        alterButton.setFont(new Font("Dialog", 0, 11));
        alterButton.setMnemonic(KeyEvent.VK_A);
        alterButton.setText("F4 - Alterar");
        alterButton.setMaximumSize(new Dimension(90, 25));
        alterButton.setMinimumSize(new Dimension(90, 25));
        alterButton.setPreferredSize(new Dimension(110, 25));
        alterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onEditClicked(evt);
            }
        });

        insertButton.setBackground(new Color(204, 204, 204));
        insertButton.setFont(new Font("Dialog", 0, 11));
        insertButton.setMnemonic(KeyEvent.VK_I);
        insertButton.setText("F3 - Inserir");
        insertButton.setMaximumSize(new Dimension(90, 25));
        insertButton.setMinimumSize(new Dimension(90, 25));
        insertButton.setPreferredSize(new Dimension(110, 25));
        insertButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onInsertClicked(evt);
            }
        });

        helpLink.setBackground(new Color(255, 255, 255));
        helpLink.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        helpLink.setText("Ajuda");
        helpLink.setFont(new Font("Dialog", 0, 11));
        helpLink.setName("");
        helpLink.setOpaque(false);
        helpLink.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onHelpClicked(evt);
            }
        });

        // Buttons run left to right in F-key order, with close and help pushed to the right by a
        // stretchable gap.
        GroupLayout buttonLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonLayout);
        buttonLayout.setHorizontalGroup(
                buttonLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 733, Short.MAX_VALUE)
                        .add(buttonLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(insertButton, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(alterButton, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(deleteButton, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(saveButton, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, 18, Short.MAX_VALUE)
                                .add(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(helpLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()
                        ));
        buttonLayout.setVerticalGroup(
                buttonLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(buttonLayout.createSequentialGroup()
                                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(buttonLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(insertButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(alterButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(deleteButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(saveButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(helpLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(closeButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        ));
        // Each button's handler re-checks edit permission before acting.
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Delegates to printReport.
     */
    private void onPrintLinkClicked(MouseEvent evt) {
        printReport();
    }

    private void onYearChanged(ActionEvent evt) {
        // Skips events fired during construction and events with no selection.
        if (ready && yearCombo.getSelectedItem() != null) {
            reloadRows();
            refreshTotal(((CampoValor) yearCombo.getSelectedItem()).getId());
        }
    }

    /**
     * Like the other editing handlers, acts only when editing is allowed, even if the button were
     * somehow clicked while hidden.
     */
    private void onInsertClicked(ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao) insertRow();
    }

    private void onEditClicked(ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao) startEdit();
    }

    private void onDeleteClicked(ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao) deleteRow();
    }

    /**
     * Save and cancel are reachable from the buttons only in an editing mode, since setMode
     * disables them while browsing.
     */
    private void onSaveClicked(ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao) save();
    }

    private void onCancelClicked(ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao) cancelEdit();
    }

    /**
     * Closing needs no permission and works in any mode.
     */
    private void onCloseClicked(ActionEvent evt) {
        closeWindow();
    }

    /**
     * Opens the help page for this screen through Util.abrirURL.
     */
    private void onHelpClicked(MouseEvent evt) {
        Util.abrirURL("http://www2.vendor.example/helpwiki/index.php/Contabilidade/Transferências de Saldos Bancários");
    }

    /**
     * Called by the print link.
     */
    private void printReport() {
    }
}
