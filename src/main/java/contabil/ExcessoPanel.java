/*
 * Shows one crédito's header data read-only, with an editable grid of its excesso entries (date,
 * ficha, receita, valor) whose rows are saved straight to CONTABIL_EXCESSO. The constructor builds
 * the widgets, fills the header from CONTABIL_CREDITO, defines the grid columns and editors,
 * including a combo of the fichas de receita for AccountingDialogs.exercicio and the órgão, and
 * then loads the existing excessos. The Inserir, Alterar, Salvar, Cancelar and Remover links go
 * through keyModel, whose hooks call this panel's methods and whose status change decides which
 * links are enabled. linhaAtual and linhaBackup are shared by those methods: starting an insert or
 * alteration sets linhaAtual, save and cancel clear it, and cancelling an alteration restores the
 * row from linhaBackup. IdLabel pairs an id with display text, so the date column can carry
 * ID_EXCESSO and the receita column can carry the ficha id.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

public class ExcessoPanel extends JPanel {

    /**
     * Invoked by onFecharAction once the close check passes; on close the panel itself only calls
     * callback.acao().
     */
    private Callback callback;
    /**
     * Crédito whose excessos are shown; it filters both load queries and is written on every
     * inserted CONTABIL_EXCESSO row, while updates leave it unchanged.
     */
    private int creditoId;
    /**
     * Database access used for the ficha list and the delete, and for opening the connections and
     * transactions of the other queries.
     */
    private Acesso acesso;

    // Keeps the Ficha and Receita columns in sync when either one is edited.
    private EddyTableModel tableModel = new EddyTableModel() {
        // Each branch may change value or the partner column before the final super.setValueAt
        // stores value in the edited column, so any column sync belongs inside the switch. Worked
        // case: typing 12 in Ficha selects the combo entry with id 12 and copies it into Receita,
        // and choosing that entry in Receita writes 12 back into Ficha.
        @Override
        public void setValueAt(Object value, int row, int column) {

            switch (column) {

                case 0:
                    // Column 0 holds plain text on a row still being inserted, and an IdLabel once
                    // the row has been loaded or saved.
                    if (value instanceof IdLabel) {

                        ((IdLabel) value).label = value.toString();

                    } else if (getRow(row).getCell(0).getData() instanceof IdLabel) {

                        // Rewraps the typed text with the existing ID_EXCESSO; without this the id
                        // would be lost, and the update in salvarLinha and the delete in
                        // removerLinha could not read it.
                        value = new IdLabel(((IdLabel) getRow(row).getCell(0).getData()).id, Util.extrairStr(value));

                    }

                    break;

                case 1:

                    // An IdLabel without text is enough as a search key, because IdLabel.equals
                    // compares only id.
                    IdLabel il = new IdLabel(Util.extrairInteiro(value), null);

                    // For a non-editable JComboBox, setSelectedItem looks up an equal item in its
                    // list, so the selected item is the combo's own entry carrying the full text;
                    // if no entry matches, the previous selection stays.
                    receitaCombo.setSelectedItem(il);

                    // Going through super stores the entry without running the column 2 branch,
                    // which would write column 1 again.
                    super.setValueAt((IdLabel) receitaCombo.getSelectedItem(), row, 2);

                    // Column 2 changes without its own editor, so its update event is fired here
                    // for the table to repaint it.
                    tableModel.fireTableCellUpdated(row, 2);
                    break;

                case 2:

                    // The cast relies on receitaCombo being the column 2 editor, and every item it
                    // holds is an IdLabel.
                    super.setValueAt(((IdLabel) value).id, row, 1);

                    tableModel.fireTableCellUpdated(row, 1);

                    break;
            }

            // Runs for every column, including column 3 and any column that the switch does not
            // name.
            super.setValueAt(value, row, column);

        }

    };

    /**
     * Pairs a numeric id with display text; the combo shows the text, and saving and deleting read
     * the id.
     */
    private class IdLabel {

        int id;
        String label;

        /**
         * Equality uses id alone, so two IdLabels with the same id and different text are equal;
         * the argument must be an IdLabel or null.
         */
        @Override
        public boolean equals(Object obj) {

            if (obj == null) {
                return false;
            }

            return ((IdLabel) obj).id == id;

        }

        /**
         * Returns id so that hashing agrees with equals.
         */
        @Override
        public int hashCode() {
            return id;
        }

        public IdLabel(int id, String label) {
            this.id = id;
            this.label = label;
        }

        /**
         * The combo shows this text; it is null for the search key built in the column 1 branch.
         */
        @Override
        public String toString() {

            return label;

        }

    }

    /**
     * Created in initTable; its hooks call this panel's insert, save, cancel, remove and alter
     * methods and it holds the current StatusTabela.
     */
    private ModeloTeclas keyModel;

    /**
     * Row being inserted or altered; null while navigating. Saving and cancelling both clear it.
     */
    private EddyTableModel.Row linhaAtual;
    /**
     * Cell data copied from linhaAtual when an alteration starts; restaurarLinha copies it back
     * when that alteration is cancelled.
     */
    private EddyTableModel.Row linhaBackup;

    /**
     * Editors for the four grid columns, set up in initTable; receitaCombo is also used by the
     * model's column 1 branch to find the entry for a typed ficha.
     */
    private EddyFormattedTextField dataEditor;
    private EddyNumericField fichaField;
    private JComboBox receitaCombo;
    private EddyNumericField valorField;

    /**
     * When true, onFecharAction refuses to call the callback until at least one row that is not
     * being inserted exists.
     */
    private boolean requiresItem;

    /**
     * Order matters: initComponents creates the widgets the later steps fill, and initTable must
     * define the columns and editors before carregarExcessos writes rows into them.
     */
    public ExcessoPanel(Callback callback, int creditoId, Acesso acesso, boolean requiresItem) {

        initComponents();

        this.callback = callback;
        this.creditoId = creditoId;
        this.acesso = acesso;
        this.requiresItem = requiresItem;

        // Fills the read-only header fields; a failure there is reported and the panel is still
        // built.
        carregarCredito();

        initTable();

        carregarExcessos();

    }

    /**
     * Builds the four editors, fills the receita combo from the database, adds the columns with
     * renderers and widths, and installs keyModel with its hooks and link toggling.
     */
    private void initTable() {

        dataEditor = new EddyFormattedTextField();
        // Same ##/##/#### mask as dataCreditoField; salvarLinha turns this text into a date with
        // Util.parseBrStrToDate.
        dataEditor.setMask("##/##/####");

        fichaField = new EddyNumericField();
        fichaField.setIntegerOnly(true);
        fichaField.setDecimalFormat(null);

        receitaCombo = new JComboBox();

        valorField = new EddyNumericField();

        // Lists the fichas de receita of the current exercicio and órgão; the órgão is quoted with
        // Util.quotarStr and the exercicio is concatenated as a number.
        String sqlFicha = "select FR.ID_FICHA,  FR.ID_FICHA || ' - ' || R.ID_RECEITA || ' - ' || R.NOME as RECEITA from CONTABIL_FICHA_RECEITA FR\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "where FR.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "order by FR.ID_FICHA";

        // Each row from acesso.getVector is read as Object[]: [0] is the ID_FICHA and [1] is the
        // "ficha - receita - nome" text. The double cast only lets the raw Vector be viewed with
        // that element type. The combo offers only fichas of AccountingDialogs.exercicio and AccountingDialogs.ConfigData.idOrgao, ordered
        // by ficha.
        for (Object[] linha : (Vector<Object[]>) (Vector) acesso.getVector(sqlFicha)) {

            // The ficha id becomes IdLabel.id, which equality and the model's column 1 branch use
            // for lookup.
            IdLabel il = new IdLabel(Util.extrairInteiro(linha[0]), Util.extrairStr(linha[1]));

            receitaCombo.addItem(il);

        }

        // initComponents already set this same model on the table, so the field is reassigned to
        // the object it already holds, and the columns below are added to it.
        tableModel = (EddyTableModel) table.getModel();

        // Four columns in this order; the model's setValueAt and every loop over four cells rely
        // on Data=0, Ficha=1, Receita=2, Valor=3.
        EddyTableModel.Column column = new EddyTableModel.Column();
        column.setColumn("Data");
        column.setAlign(0);
        tableModel.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Ficha");
        column.setAlign(4);
        tableModel.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Receita");
        column.setAlign(2);
        tableModel.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Valor");
        column.setAlign(4);
        tableModel.addColumn(column);

        // One width per column, indexed by the loop below; adding a column without a width here
        // would run past the end of the array.
        int[] widths = new int[]{80, 80, 200, 80};

        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {

            table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());

            table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);

        }

        // These column indexes must match the four columns added above.
        table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(dataEditor));

        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(fichaField));
        table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(receitaCombo));
        table.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(valorField));

        // Each hook delegates to a panel method and returns the StatusTabela that method reports
        // after the action.
        keyModel = new ModeloTeclas() {

            @Override
            public StatusTabela inserir() {
                return inserirLinha();
            }

            @Override
            public StatusTabela salvar() {
                return salvarLinha();
            }

            @Override
            public StatusTabela cancelar() {
                return cancelarEdicao();
            }

            @Override
            public StatusTabela remover() {
                return removerLinha();
            }

            @Override
            public StatusTabela alterar() {

                return iniciarAlteracao();

            }

            // Links are changed only when the status really changes, and the comparison is made
            // against the status held before super.setStatusTabela is called.
            @Override
            public void setStatusTabela(StatusTabela status) {

                if (status != this.getStatusTabela()) {

                    switch (status) {

                        // While a row is being inserted or altered, only Cancelar and Salvar are
                        // enabled, so a second edit cannot start.
                        case INSERCAO:
                        case ALTERACAO:

                            inserirLink.setEnabled(false);
                            alterarLink.setEnabled(false);
                            removerLink.setEnabled(false);

                            cancelarLink.setEnabled(true);
                            salvarLink.setEnabled(true);

                            break;

                        // Back in navigation, the edit links are enabled again and the Salvar and
                        // Cancelar pair is disabled.
                        case NAVEGACAO:

                            inserirLink.setEnabled(true);
                            alterarLink.setEnabled(true);
                            removerLink.setEnabled(true);

                            cancelarLink.setEnabled(false);
                            salvarLink.setEnabled(false);

                            break;
                    }

                    super.setStatusTabela(status);
                }
            }
        };

        // Attaches keyModel to the table; the invocar calls made from the link handlers go through
        // this same object.
        keyModel.instalar(table);

    }

    /**
     * Starts an alteration on the selected row: it snapshots every cell into linhaBackup, makes
     * the cells editable in the alteration color and returns ALTERACAO; with no selection it warns
     * and keeps the current status.
     */
    private StatusTabela iniciarAlteracao() {

        if (table.getSelectedRow() != -1) {

            table.setEditingRow(table.getSelectedRow());

            linhaAtual = tableModel.getRow(table.getEditingRow());

            // A new Row sized like the current one; only cell data is copied, not colors or
            // editability.
            linhaBackup = new EddyTableModel.Row(linhaAtual.getCellCount());

            for (int col = 0; col < linhaAtual.getCellCount(); col++) {

                linhaBackup.setCellData(col, linhaAtual.getCell(col).getData());

            }

            // The fixed count of 4 matches the four grid columns.
            for (int col = 0; col < 4; col++) {
                linhaAtual.getCell(col).setForeground(CorTabela.CorAlteracao);
                linhaAtual.getCell(col).setEditable(true);
            }

            // The index is looked up again from the row object before the update is fired.
            int linha = tableModel.getRowIndex(linhaAtual);

            tableModel.fireTableRowsUpdated(linha, linha);

            return StatusTabela.ALTERACAO;

        } else {

            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);

            return keyModel.getStatusTabela();

        }

    }

    /**
     * After a Sim/Não confirmation, deletes the selected excesso from the database and then drops
     * it from the grid; it returns keyModel's current status, which becomes INSERCAO when the grid
     * was emptied and a new row was started.
     */
    private StatusTabela removerLinha() {

        int row = table.getSelectedRow();

        if (row == -1) {

            Util.mensagemAlerta("Selecione um item!");

            return keyModel.getStatusTabela();

        }

        String[] opcoes = new String[]{"Sim", "Não"};

        if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
                "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, opcoes, opcoes[0]) == 0) {

            // The id comes from the IdLabel in the date column, which carregarExcessos and
            // salvarLinha put there.
            int excessoId = ((IdLabel) tableModel.getRow(table.getSelectedRow()).getCell(0).getData()).id;

            String sqlDelete = "DELETE FROM CONTABIL_EXCESSO WHERE ID_EXCESSO = " + excessoId;

            // Runs through acesso directly, with no transaction opened in this method.
            acesso.executarSQL(sqlDelete);

            tableModel.removeRow(row);

            tableModel.fireTableRowsDeleted(row, row);

            // An emptied grid at once gets a new insertion row, and keyModel is moved to INSERCAO
            // so the links match it.
            if (tableModel.isEmpty()) {

                keyModel.setStatusTabela(inserirLinha());

            }

        }

        return keyModel.getStatusTabela();

    }

    /**
     * Copies each backed-up value into linhaAtual; it needs the linhaBackup made by
     * iniciarAlteracao and is only called when cancelling an ALTERACAO.
     */
    private void restaurarLinha() {

        for (int col = 0; col < linhaBackup.getCellCount(); col++) {

            linhaAtual.setCellData(col, linhaBackup.getCell(col).getData());

        }

    }

    /**
     * Ends an insert by discarding the new row, or ends an alteration by restoring the backup and
     * locking the row; with nothing in progress it just returns NAVEGACAO.
     */
    private StatusTabela cancelarEdicao() {

        if (linhaAtual != null) {

            // JTable.editCellAt first stops any active editor, writing its value into the model,
            // and for row -1 starts no new edit; that value is then removed with the row or
            // overwritten by the restore.
            table.editCellAt(-1, -1);

            // Any status other than ALTERACAO is handled as an insertion.
            if (keyModel.getStatusTabela() != StatusTabela.ALTERACAO) {

                int linha = tableModel.getRowIndex(linhaAtual);

                if (linha != -1) {

                    tableModel.removeRow(linha);

                }

            } else {

                restaurarLinha();

                // Restored values may differ in any column, so the whole table is refreshed.
                tableModel.fireTableDataChanged();

                linhaAtual.setRowEditable(false);

                for (int col = 0; col < 4; col++) {

                    linhaAtual.getCell(col).setForeground(null);
                }

                int linha = tableModel.getRowIndex(linhaAtual);

                tableModel.fireTableRowsUpdated(linha, linha);

            }

            linhaAtual = null;

            // Cancelling the only row leaves the grid empty, so a new insertion row is started and
            // INSERCAO is returned instead.
            if (tableModel.getRowCount() == 0) {
                return inserirLinha();
            }

        }

        return StatusTabela.NAVEGACAO;

    }

    /**
     * Appends an editable row in the insertion color, selects it, marks it as the editing row and
     * keeps it in linhaAtual for salvarLinha and cancelarEdicao.
     */
    private StatusTabela inserirLinha() {

        linhaAtual = tableModel.addRow();

        // The index is taken from the row object, so the event, the selection and the editing row
        // all name the appended row.
        int linha = tableModel.getRowIndex(linhaAtual);

        for (int col = 0; col < 4; col++) {

            linhaAtual.getCell(col).setForeground(CorTabela.CorInsercao);
            linhaAtual.getCell(col).setEditable(true);

        }

        tableModel.fireTableRowsInserted(linha, linha);

        table.setRowSelectionInterval(linha, linha);

        table.setEditingRow(linha);

        return StatusTabela.INSERCAO;

    }

    /**
     * Checks the date, then the receita, then the value, and stops at the first failure with a
     * message; Ficha is not checked on its own because the receita IdLabel carries the ficha id
     * that is saved.
     */
    private boolean validarLinha() {

        // The value only has to be non-empty here; salvarLinha parses it to a number.
        String data = Util.extrairStr(linhaAtual.getCell(0).getData());
        IdLabel receitaLabel = (IdLabel) linhaAtual.getCell(2).getData();
        String valor = Util.extrairStr(linhaAtual.getCell(3).getData());

        if (!Util.isDate(data)) {

            Util.mensagemAlerta("É necessário digitar uma data!");

            return false;

        } else if (receitaLabel == null) {

            Util.mensagemAlerta("É necessário selecionar uma ficha de receita!");

            return false;

        } else if (valor.length() == 0) {

            Util.mensagemAlerta("É necessário digitar um valor!");

            return false;

        }

        return true;

    }

    /**
     * Writes linhaAtual to CONTABIL_EXCESSO in a new transaction: an insert with a freshly
     * computed id in INSERCAO, or an update of ficha, value and date in ALTERACAO. It commits only
     * when exactly one row was affected, then locks the row and returns NAVEGACAO; validation
     * failures and other counts keep the current status.
     */
    private StatusTabela salvarLinha() {

        // Pushes the text of a still-open editor into the model so validation sees it; when no
        // editor is active, getCellEditor returns null and the resulting exception is ignored.
        try {
            table.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        try {

            Connection tran = acesso.novaTransacao();

            try {

                // Validation runs inside the try, so the transaction opened above is closed by the
                // finally even when nothing is written.
                if (!validarLinha()) {
                    return keyModel.getStatusTabela();
                }

                String data = Util.extrairStr(linhaAtual.getCell(0).getData());
                int receitaId = ((IdLabel) linhaAtual.getCell(2).getData()).id;
                double valor = Util.parseBrStrToDouble(Util.extrairStr(linhaAtual.getCell(3).getData()));

                int linha = tableModel.getRowIndex(linhaAtual);

                PreparedStatement st = null;

                if (keyModel.getStatusTabela() == StatusTabela.INSERCAO) {

                    Statement stId = tran.createStatement();

                    // The next id is the current maximum plus one, or 1 for an empty table: ids 1
                    // to 7 give 8. It is read through the same transaction as the insert.
                    ResultSet rsId = stId.executeQuery("select coalesce(max(ID_EXCESSO), 0) + 1 from CONTABIL_EXCESSO");

                    rsId.next();

                    int id = rsId.getInt(1);

                    rsId.getStatement().close();

                    // The date cell becomes IdLabel(id, date) so later alterations and removals
                    // can read ID_EXCESSO from it.
                    linhaAtual.setCellData(0, new IdLabel(id, data));

                    String sqlInsert = "insert into CONTABIL_EXCESSO (ID_EXCESSO, ID_FICHA, ID_EXERCICIO, ID_ORGAO, VALOR, ID_CREDITO, DATA) values (?, ?, ?, ?, ?, ?, ?)";

                    st = tran.prepareStatement(sqlInsert);

                    st.setInt(1, id);
                    st.setInt(2, receitaId);
                    // Exercicio, órgão and creditoId are written only on insert; the update below
                    // leaves them as stored.
                    st.setInt(3, AccountingDialogs.exercicio);
                    st.setString(4, AccountingDialogs.ConfigData.idOrgao);
                    st.setDouble(5, valor);
                    st.setInt(6, creditoId);
                    st.setDate(7, new java.sql.Date(Util.parseBrStrToDate(data).getTime()));

                } else if (keyModel.getStatusTabela() == StatusTabela.ALTERACAO) {

                    int id = ((IdLabel) linhaAtual.getCell(0).getData()).id;

                    // The id is concatenated from the IdLabel's int, while the edited values go
                    // through parameters.
                    String sqlUpdate = "update CONTABIL_EXCESSO set ID_FICHA = ?, VALOR = ?, DATA = ? where ID_EXCESSO = " + id;

                    st = tran.prepareStatement(sqlUpdate);

                    st.setInt(1, receitaId);
                    st.setDouble(2, valor);
                    st.setDate(3, new java.sql.Date(Util.parseBrStrToDate(data).getTime()));

                }

                int afetados = st.executeUpdate();

                // Any count other than exactly one returns before the commit, so the change is not
                // committed and the row stays in edit mode.
                if (afetados == 0) {
                    Util.mensagemErro("Nenhum item inserido.");
                    return keyModel.getStatusTabela();
                } else if (afetados > 1) {
                    Util.mensagemErro("Múltiplos itens afetados.");
                    return keyModel.getStatusTabela();
                }

                // A commit failure is rethrown unchecked; the finally still closes the
                // transaction.
                try {

                    tran.commit();

                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }

                // Fetched by the index captured before the write; the row is locked and its insert
                // or alteration color is cleared.
                EddyTableModel.Row row = tableModel.getRow(linha);

                row.setRowEditable(false);

                row.setRowForeground(null);

                tableModel.fireTableRowsUpdated(linha, linha);

                linhaAtual = null;

                return StatusTabela.NAVEGACAO;

            } finally {
                tran.close();
            }

        } catch (SQLException ex) {
            // SQL errors from opening, querying or closing reach the keyModel hook that called
            // this method as unchecked exceptions.
            throw new RuntimeException(ex);
        }

    }

    /**
     * Adds one row per excesso of creditoId and fires a single data change at the end; errors are
     * shown through Util.erro, and any rows already added stay.
     */
    private void carregarExcessos() {

        String sql = "select E.ID_EXCESSO, E.DATA, E.ID_FICHA, E.ID_FICHA || ' - ' || R.ID_RECEITA || ' - ' || R.NOME as RECEITA, E.VALOR from CONTABIL_EXCESSO E\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = E.ID_FICHA and FR.ID_ORGAO = E.ID_ORGAO and FR.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "where E.ID_CREDITO = " + creditoId;

        try {

            Connection con = acesso.novaTransacao();

            try {

                Statement st = con.createStatement();

                ResultSet rs = st.executeQuery(sql);

                while (rs.next()) {

                    EddyTableModel.Row row = tableModel.addRow(false);

                    // The date cell carries ID_EXCESSO inside an IdLabel, the form that
                    // removerLinha and salvarLinha expect.
                    row.setCellData(0, new IdLabel(rs.getInt("ID_EXCESSO"), Util.parseSqlToBrDate(rs.getDate("DATA"))));

                    row.setCellData(1, rs.getString("ID_FICHA"));

                    // The receita cell uses the ficha id as IdLabel.id, so it equals the matching
                    // receitaCombo entry when the row is altered.
                    row.setCellData(2, new IdLabel(rs.getInt("ID_FICHA"), rs.getString("RECEITA")));

                    row.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("VALOR")));

                }

                tableModel.fireTableDataChanged();

            } finally {
                // Closed right after reading; this method only reads, so nothing needs committing.
                con.close();
            }

        } catch (Exception ex) {

            Util.erro("Falha ao preencher tabela!", ex);

        }

    }

    /**
     * Fills the header fields from the CONTABIL_CREDITO row of creditoId; the left joins keep the
     * crédito in the result even without a matching tipo or despesa.
     */
    private void carregarCredito() {

        String sql = "select C.DATA, C.ID_DECRETO, C.ID_LEI, C.CREDITO_ADICIONAL, C.ID_TIPOCRED || ' - ' || TC.NOME as OCORRENCIA, C.ID_FICHA || ' - ' || D.ID_DESPESA || ' - ' || D.NOME as DESPESA,C.VALOR from CONTABIL_CREDITO C\n"
                + "left join CONTABIL_TIPO_CREDITO TC on TC.ID_TIPOCRED = C.ID_TIPOCRED\n"
                + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = C.ID_FICHA and FD.ID_ORGAO = C.ID_ORGAO and FD.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "where C.ID_CREDITO = " + creditoId;

        try {

            Connection con = acesso.novaConexao();

            try {

                Statement st = con.createStatement();

                ResultSet rs = st.executeQuery(sql);

                // Only the first row is read; if none matches, the getters below throw and the
                // catch reports the failure.
                rs.next();

                dataCreditoField.setText(Util.parseSqlToBrDate(rs.getDate("DATA")));

                decretoField.setText(rs.getString("ID_DECRETO"));

                leiField.setText(rs.getString("ID_LEI"));

                String strTipoCredito;

                // Maps the stored code to a label, for example 2 to ESPECIAL; any code other than
                // 1, 2 or 3 leaves the field blank.
                switch (rs.getInt("CREDITO_ADICIONAL")) {
                    case 1:
                        strTipoCredito = "SUPLEMENTAR";
                        break;
                    case 2:
                        strTipoCredito = "ESPECIAL";
                        break;
                    case 3:
                        strTipoCredito = "EXTRAORDINÁRIO";
                        break;
                    default:
                        strTipoCredito = "";

                }

                tipoCreditoField.setText(strTipoCredito);

                ocorrenciaField.setText(rs.getString("OCORRENCIA"));

                despesaField.setText(rs.getString("DESPESA"));

                valorCreditoField.setText(Util.parseSqlToBrFloat(rs.getDouble("VALOR")));

            } finally {
                con.close();
            }

        } catch (Exception ex) {

            Util.erro("Falha ao preencher crédito!", ex);

        }

    }


    /**
     * Creates the header fields, the grid and the action links and lays them out with GroupLayout;
     * it only builds widgets and listeners, and loading the data happens afterwards in the
     * constructor.
     */
    private void initComponents() {
        closeButton = new JButton();
        headerPanel = new JPanel();
        dataLabel = new JLabel();
        dataCreditoField = new EddyFormattedTextField();
        tipoCreditoLabel = new JLabel();
        leiLabel = new JLabel();
        decretoLabel = new JLabel();
        ocorrenciaLabel = new JLabel();
        decretoField = new EddyFormattedTextField();
        leiField = new EddyFormattedTextField();
        tipoCreditoField = new JTextField();
        ocorrenciaField = new JTextField();
        fichaDespesaLabel = new JLabel();
        despesaField = new JTextField();
        valorCreditoLabel = new JLabel();
        valorCreditoField = new JTextField();
        scrollPane = new JScrollPane();
        table = new JTable();
        inserirLink = new EddyLinkLabel();
        alterarLink = new EddyLinkLabel();
        salvarLink = new EddyLinkLabel();
        cancelarLink = new EddyLinkLabel();
        removerLink = new EddyLinkLabel();
        ajudaLink = new EddyLinkLabel();

        closeButton.setBackground(new Color(204, 204, 204));
        closeButton.setFont(new Font("Dialog", 0, 12));
        closeButton.setMnemonic('F');
        closeButton.setText("Fechar");
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onFecharAction(evt);
            }
        });

        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setOpaque(false);

        dataLabel.setFont(new Font("Dialog", 0, 11));
        dataLabel.setText("Data:");

        // The header fields are read-only and are filled only by carregarCredito.
        dataCreditoField.setEditable(false);
        dataCreditoField.setFont(new Font("Dialog", 0, 11));
        dataCreditoField.setMask("##/##/####");
        dataCreditoField.setName("DATA");

        tipoCreditoLabel.setFont(new Font("Dialog", 0, 11));
        tipoCreditoLabel.setText("Tipo crédito:");

        leiLabel.setFont(new Font("Dialog", 0, 11));
        leiLabel.setText("Lei:");

        decretoLabel.setFont(new Font("Dialog", 0, 11));
        decretoLabel.setText("Decreto:");

        ocorrenciaLabel.setFont(new Font("Dialog", 0, 11));
        ocorrenciaLabel.setText("Ocorrência:");

        decretoField.setEditable(false);
        decretoField.setFont(new Font("Dialog", 0, 11));
        decretoField.setMask("####/####");
        decretoField.setName("ID_DECRETO");

        leiField.setEditable(false);
        leiField.setFont(new Font("Dialog", 0, 11));
        leiField.setMask("####/####");
        leiField.setName("ID_DECRETO");

        tipoCreditoField.setEditable(false);
        tipoCreditoField.setFont(new Font("Dialog", 0, 11));

        ocorrenciaField.setEditable(false);
        ocorrenciaField.setFont(new Font("Dialog", 0, 11));

        fichaDespesaLabel.setFont(new Font("Dialog", 0, 11));
        fichaDespesaLabel.setText("Ficha de despesa:");

        despesaField.setEditable(false);
        despesaField.setFont(new Font("Dialog", 0, 11));

        valorCreditoLabel.setFont(new Font("Dialog", 0, 11));
        valorCreditoLabel.setText("Valor do crédito:");

        valorCreditoField.setEditable(false);
        valorCreditoField.setFont(new Font("Dialog", 0, 11));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(headerPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(headerPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(dataLabel)
                        .addComponent(tipoCreditoLabel)
                        .addComponent(fichaDespesaLabel))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(headerPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(headerPanelLayout.createSequentialGroup()
                            .addGroup(headerPanelLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(tipoCreditoField, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
                                .addComponent(dataCreditoField, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(headerPanelLayout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(ocorrenciaLabel)
                                .addComponent(decretoLabel))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(headerPanelLayout.createParallelGroup(Alignment.LEADING)
                                .addGroup(headerPanelLayout.createSequentialGroup()
                                    .addComponent(decretoField, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                                    .addGap(21, 21, 21)
                                    .addComponent(leiLabel)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(leiField, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
                                .addComponent(ocorrenciaField, GroupLayout.DEFAULT_SIZE, 211, Short.MAX_VALUE)))
                        .addGroup(Alignment.TRAILING, headerPanelLayout.createSequentialGroup()
                            .addComponent(despesaField, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(valorCreditoLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(valorCreditoField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(headerPanelLayout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(headerPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(dataLabel)
                        .addComponent(decretoField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addComponent(leiLabel)
                        .addComponent(decretoLabel)
                        .addComponent(leiField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addComponent(dataCreditoField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(headerPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(tipoCreditoLabel)
                        .addComponent(ocorrenciaLabel)
                        .addComponent(tipoCreditoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(ocorrenciaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(headerPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(fichaDespesaLabel)
                        .addComponent(valorCreditoLabel)
                        .addComponent(valorCreditoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(despesaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        // Installs the model declared in the field, whose setValueAt keeps Ficha and Receita in
        // sync; initTable reads it back from the table.
        table.setModel(this.tableModel);
        scrollPane.setViewportView(table);

        inserirLink.setBackground(new Color(255, 255, 255));
        inserirLink.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        inserirLink.setText("Inserir");
        inserirLink.setFont(new Font("Dialog", 0, 11));
        inserirLink.setName("");
        inserirLink.setOpaque(false);
        // Each link's click handler forwards to keyModel, which is assigned later in initTable,
        // still before the constructor returns.
        inserirLink.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onInserirClick(evt);
            }
        });

        alterarLink.setBackground(new Color(255, 255, 255));
        alterarLink.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        alterarLink.setText("Alterar");
        alterarLink.setFont(new Font("Dialog", 0, 11));
        alterarLink.setName("");
        alterarLink.setOpaque(false);
        alterarLink.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onAlterarClick(evt);
            }
        });

        salvarLink.setBackground(new Color(255, 255, 255));
        salvarLink.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        salvarLink.setText("Salvar");
        salvarLink.setFont(new Font("Dialog", 0, 11));
        salvarLink.setName("");
        salvarLink.setOpaque(false);
        salvarLink.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onSalvarClick(evt);
            }
        });

        cancelarLink.setBackground(new Color(255, 255, 255));
        cancelarLink.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        cancelarLink.setText("Cancelar");
        cancelarLink.setFont(new Font("Dialog", 0, 11));
        cancelarLink.setName("");
        cancelarLink.setOpaque(false);
        cancelarLink.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onCancelarClick(evt);
            }
        });

        removerLink.setBackground(new Color(255, 255, 255));
        removerLink.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        removerLink.setText("Remover");
        removerLink.setFont(new Font("Dialog", 0, 11));
        removerLink.setName("");
        removerLink.setOpaque(false);
        removerLink.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onRemoverClick(evt);
            }
        });

        ajudaLink.setBackground(new Color(255, 255, 255));
        ajudaLink.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        ajudaLink.setText("Ajuda");
        ajudaLink.setFont(new Font("Dialog", 0, 11));
        ajudaLink.setName("");
        ajudaLink.setOpaque(false);
        ajudaLink.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onAjudaClick(evt);
            }
        });

        // Places the header on top, the grid stretching in the middle, and the action links, help
        // link and Fechar button in one row at the bottom.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(headerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(inserirLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(alterarLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(salvarLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(cancelarLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(removerLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED, 75, Short.MAX_VALUE)
                    .addComponent(ajudaLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 555, Short.MAX_VALUE)
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(headerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(closeButton)
                            .addComponent(ajudaLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(removerLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(inserirLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(alterarLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(salvarLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cancelarLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
        );
    }


    /**
     * Worked example: with two rows while one is being inserted, the count is 2 - 1 = 1 and the
     * callback runs; with a single row in INSERCAO it is 0 and closing is refused. A row under
     * alteration still counts.
     */
    private void onFecharAction(ActionEvent evt) {
        // This counts the saved table rows, leaving out a row still being inserted.
        if (requiresItem && table.getModel().getRowCount() - (keyModel.getStatusTabela() == StatusTabela.INSERCAO ? 1 : 0) <= 0) {
            Util.mensagemAlerta("Necessário inserir 1 item!");
            return;
        }

        callback.acao();
    }

    /**
     * The link handlers ignore the event and go through keyModel, so the hooks and link states set
     * up in initTable apply.
     */
    private void onInserirClick(MouseEvent evt) {
        keyModel.invocarInserir();
    }

    private void onAlterarClick(MouseEvent evt) {
        keyModel.invocarAlterar();
    }

    private void onSalvarClick(MouseEvent evt) {
        keyModel.invocarSalvar();
    }

    private void onCancelarClick(MouseEvent evt) {
        keyModel.invocarCancelar();
    }

    private void onRemoverClick(MouseEvent evt) {
        keyModel.invocarRemover();
    }

    /**
     * Opens the fixed help page for this screen through Util.abrirURL.
     */
    private void onAjudaClick(MouseEvent evt) {
        Util.abrirURL("http://help.vendor.example/helpwiki/index.php/Contabilidade/Cadastro de Excessos");
    }
    private JButton closeButton;
    private JLabel dataLabel;
    private JLabel tipoCreditoLabel;
    private JLabel leiLabel;
    private JLabel decretoLabel;
    private JLabel ocorrenciaLabel;
    private JLabel fichaDespesaLabel;
    private JLabel valorCreditoLabel;
    private JPanel headerPanel;
    private JScrollPane scrollPane;
    /**
     * All these links except ajudaLink are enabled or disabled by keyModel's setStatusTabela;
     * ajudaLink is never toggled.
     */
    public EddyLinkLabel ajudaLink;
    public EddyLinkLabel alterarLink;
    public EddyLinkLabel cancelarLink;
    public EddyLinkLabel inserirLink;
    public EddyLinkLabel removerLink;
    public EddyLinkLabel salvarLink;
    private JTable table;
    private EddyFormattedTextField dataCreditoField;
    private EddyFormattedTextField decretoField;
    private JTextField despesaField;
    private EddyFormattedTextField leiField;
    private JTextField ocorrenciaField;
    private JTextField tipoCreditoField;
    private JTextField valorCreditoField;

}
