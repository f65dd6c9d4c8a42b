/*
 * Shows and maintains the installments (parcelas) of one billing record in the
 * CONTABIL_FATURAMENTO_PARCELA table, as a modal dialog. The constructor builds the components,
 * declares the table columns and hotkey model, loads the existing rows, and reads the items' total
 * into valorObra, which sets each installment's proportion. A ModeloTeclas instance sends insert,
 * alter, save, cancel and remove actions to private methods, and its status (NAVEGACAO, INSERCAO,
 * ALTERACAO) decides whether a save inserts or updates. currentRow and backupRow carry the row
 * being edited between startEdit or insertParcela and saveParcela or cancelEdit. "Gerar Parcelas"
 * replaces every installment with equal ones, with due dates stepped monthly or by a number of
 * days.
 */
package contabil.faturamento;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Parcelas do faturamento
 *
 */
public class ParcelasDialog extends HotkeyDialog {

    /**
     * Key of the billing record; every query and insert in the dialog filters or writes by this
     * id.
     */
    private int idFaturamento;
    /**
     * Connection supplied by the caller; each method opens and closes its own statements on it.
     */
    private java.sql.Connection connection;
    /**
     * Model behind table, cast in the constructor. Column 0 holds the installment number, 1 the
     * medição text, 2 the due date as a dd/mm/yyyy string and 3 the value as a formatted string.
     */
    private EddyTableModel tableModel;
    /**
     * Routes table actions to this dialog and holds the current StatusTabela that saveParcela and
     * cancelEdit branch on.
     */
    private ModeloTeclas hotkeys;
    /**
     * Row being inserted or edited. It is set by insertParcela or startEdit and reset to null by
     * saveParcela or cancelEdit, so null means plain navigation.
     */
    private EddyTableModel.Row currentRow;
    /**
     * Copy of currentRow's cell data taken by startEdit before editing, so that restoreRow can
     * undo a cancelled change.
     */
    private EddyTableModel.Row backupRow;
    private Acesso acesso;
    /**
     * Cell editors built in setupTable for columns 2 (date mask), 3 (decimal value) and 1 (free
     * text up to 15 characters).
     */
    private EddyFormattedTextField vencimentoField;
    private EddyNumericField valorField;
    private JTextField medicaoField;
    /**
     * Sum of VALOR of the record's items, read once in the constructor. It divides installment
     * values into VL_PROPORCAO; with no items the SQL sum is null and getDouble yields 0.
     */
    private double valorObra;

    /**
     * Creates new form ParcelasDialog
     */
    public ParcelasDialog(java.awt.Frame parent, Acesso acesso, java.sql.Connection connection, int idFaturamento) {
        // initComponents must run first, because it creates table and installs the EddyTableModel
        // cast on the next lines. setupTable must also add the columns before loadParcelas fills
        // rows.
        super(parent, true);
        initComponents();
        this.acesso = acesso;
        this.connection = connection;
        tableModel = (EddyTableModel) table.getModel();
        this.idFaturamento = idFaturamento;
        setupTable();
        centralizar();
        loadParcelas();
        try {
            // valorObra is read after the rows are loaded; loading does not need it, but
            // generation and saving do.
            String sql = "select sum(VALOR) from CONTABIL_FATURAMENTO_ITEM\n"
                    + "where ID_FATURAMENTO = " + idFaturamento;
            ResultSet consulta = connection.createStatement().executeQuery(sql);
            try {
                consulta.next();
                valorObra = consulta.getDouble(1);
            } finally {
                if (consulta != null) {
                    // Closing the owning Statement also closes this ResultSet under JDBC rules.
                    consulta.getStatement().close();
                }
            }
        } catch (Exception e) {
            // Any failure here aborts construction of the dialog instead of showing a message.
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds the table from the database: the model is emptied, then one row is added per stored
     * installment in the order the query returns them. Failures are shown to the user and not
     * rethrown.
     */
    private void loadParcelas() {
        try {
            tableModel.clearRows(false);
            String sql = "select ID_PARCELA, VENCIMENTO, VALOR, MEDICAO from CONTABIL_FATURAMENTO_PARCELA "
                    + "where ID_FATURAMENTO = " + idFaturamento;
            ResultSet consulta = connection.createStatement().executeQuery(sql);
            try {
                while (consulta.next()) {
                    EddyTableModel.Row newRow = tableModel.addRow();
                    // Cell indexes follow the column order declared in setupTable: number,
                    // medição, due date, value.
                    newRow.setCellData(0, consulta.getInt("ID_PARCELA"));
                    newRow.setCellData(1, consulta.getString("MEDICAO"));
                    newRow.setCellData(2, Util.parseSqlToBrDate((consulta.getDate("VENCIMENTO"))));
                    newRow.setCellData(3, Util.parseSqlToBrFloat(consulta.getDouble("VALOR")));
                }
            } finally {
                if (consulta != null) {
                    consulta.getStatement().close();
                }
                // Fired in finally, so the table repaints even when reading stops partway.
                tableModel.fireTableDataChanged();
            }
        } catch (Exception e) {
            Util.erro("Falha ao preencher parcelas.", e);
        }
    }

    /**
     * Deletes the selected installment after a Sim/Não confirmation and then renumbers the later
     * ones. It returns the unchanged status when nothing is selected, the user declines or
     * receipts exist, and null after an exception.
     */
    private StatusTabela removeParcela() {
        if (table.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return hotkeys.getStatusTabela();
        } else {
            try {
                String botoes[] = new String[2];
                botoes[0] = "Sim";
                botoes[1] = "Não";
                int opc = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, botoes, botoes[0]);
                // OK_OPTION has the same value (0) as YES_OPTION, which here is the first button,
                // "Sim".
                if (opc == JOptionPane.OK_OPTION) {
                    int idx = table.getSelectedRow();
                    int idParcela = Util.extrairInteiro(tableModel.getCellAt(idx, 0).getData());

                    String sql;
                    // The receipt check counts CONTABIL_LANCTO_RECEITA rows for the whole billing
                    // record, not for the single installment.
                    sql = "select count(*) from CONTABIL_LANCTO_RECEITA where ID_FATURAMENTO = " + idFaturamento;
                    ResultSet consulta2 = connection.createStatement().executeQuery(sql);
                    try {
                        consulta2.next();
                        if (consulta2.getInt(1) != 0) {
                            Util.mensagemAlerta("Há recebimento no faturamento atual! Remova todas as receitas vinculadas antes de prosseguir.");
                            return hotkeys.getStatusTabela();
                        }
                    } finally {
                        consulta2.getStatement().close();
                    }

                    sql = "delete from CONTABIL_FATURAMENTO_PARCELA where ID_FATURAMENTO = " + idFaturamento
                            + " and ID_PARCELA = " + idParcela;
                    Statement stm = connection.createStatement();
                    try {
                        stm.executeUpdate(sql);
                    } finally {
                        if (stm != null) {
                            stm.close();
                        }
                    }

                    // Runs after the delete so the shifted numbers cannot collide with the removed
                    // one, keeping ID_PARCELA contiguous. Removing 3 from 1..5 turns 4 and 5 into
                    // 3 and 4.
                    sql = "update CONTABIL_FATURAMENTO_PARCELA set ID_PARCELA = ID_PARCELA - 1 where ID_FATURAMENTO = " + idFaturamento +
                            " and ID_PARCELA > " + idParcela;
                    stm = connection.createStatement();
                    try {
                        stm.executeUpdate(sql);
                    } finally {
                        if (stm != null) {
                            stm.close();
                        }
                    }

                    // Reload so the table shows the new numbering.
                    loadParcelas();
                }
                return hotkeys.getStatusTabela();
            } catch (Exception e) {
                Util.erro("Falha ao remover parcela.", e);
                return null;
            }
        }
    }

    /**
     * Replaces every installment of the record with numParcelas equal ones. The inputs are checked
     * first, then existing rows are deleted only after confirmation, then rows 1..n are inserted
     * with due dates from nextDueDate, and the table is reloaded.
     */
    private void generateParcelas() throws SQLException {
        String sql = "select count(*) from CONTABIL_FATURAMENTO_PARCELA where ID_FATURAMENTO = " + idFaturamento;
        ResultSet consulta = connection.createStatement().executeQuery(sql);
        // Both inputs are required before anything is deleted: a count and a valid first due date.
        if(numParcelasField.getText().length() == 0) {
            Util.mensagemAlerta("Digite o número de parcelas!");
            return;
        }
        if(!Util.isDate(primeiroVencField.getText())) {
            Util.mensagemAlerta("Digite o primeiro vencimento!");
            return;
        }
        int count;
        try {
            consulta.next();
            count = consulta.getInt(1);
        } finally {
            if (consulta != null) {
                consulta.getStatement().close();
            }
        }
        // Declining the overwrite returns with the stored installments untouched.
        if (count != 0) {
            if (Util.confirmado("As parcelas existentes serão sobreescritas! Deseja continuar?")) {
                sql = "delete from CONTABIL_FATURAMENTO_PARCELA where ID_FATURAMENTO = " + idFaturamento;
                Statement stm = connection.createStatement();
                try {
                    stm.executeUpdate(sql);
                } finally {
                    if (stm != null) {
                        stm.close();
                    }
                }
            } else {
                return;
            }
        }
        int numParcelas = Util.extrairInteiro(numParcelasField.getText());
        // Progress dialog ranges from 0 to numParcelas and advances once per inserted row.
        DlgProgresso progresso = new DlgProgresso(this, 0, numParcelas);
        progresso.getLabel().setText("Gerando parcelas...");
        try {
            progresso.setVisible(true);
            // Values are left unrounded. For valorObra 1000 and 3 installments, each is 333.333...
            // and proporcao is 1/3, because it is always valorParcela / valorObra = 1 /
            // numParcelas.
            double valorParcela = valorObra / numParcelas;
            double proporcao = valorParcela / valorObra;
            Date vencimento = Util.parseBrStrToDate(primeiroVencField.getText());
            // The original day of the month is kept apart so monthly steps return to it after a
            // short month.
            int diaVencimento = Util.getDia(vencimento);
            sql = "insert into CONTABIL_FATURAMENTO_PARCELA (ID_PARCELA, ID_FATURAMENTO, VENCIMENTO, VALOR, VL_PROPORCAO) " +
                    "values (?, ?, ?, ?, ?)";
            // Installments are numbered from 1; with a count of zero the loop body never runs.
            for (int count2 = 1; count2 <= numParcelas; count2++) {
                progresso.setProgress(count2);
                PreparedStatement stm = connection.prepareStatement(sql);
                try {
                    stm.setInt(1, count2);
                    stm.setInt(2, idFaturamento);
                    stm.setDate(3, new java.sql.Date(vencimento.getTime()));
                    stm.setDouble(4, valorParcela);
                    stm.setDouble(5, proporcao);
                    stm.executeUpdate();
                    // Each date is derived from the previous one but with the original day. A
                    // first day of 31 gives the 31st in January, the last day of February, then
                    // the 31st in March.
                    vencimento = nextDueDate(diaVencimento, vencimento);
                } finally {
                    if (stm != null) {
                        stm.close();
                    }
                }
            }
            loadParcelas();
        } finally {
            // Hidden in finally, so an SQL failure mid-loop still closes the progress dialog.
            progresso.setVisible(false);
        }
    }

    /**
     * Computes the due date that follows lastDueDate. It uses the days mode when diasRadio is
     * selected and otherwise the monthly mode, where diaVencimento is the day to aim for.
     */
    private Date nextDueDate(int diaVencimento, Date lastDueDate) {
        String dueDateStr = null;
        Date dueDate;
        if (diasRadio.isSelected()) {
            // Days mode adds the spinner value to the day field of the dd/mm/yyyy text. For
            // example, 25/01 plus 10 builds day 35, and Util.parseBrStrToDate is left to resolve
            // that text.
            int numDias = Util.extrairInteiro(diasSpinner.getValue());
            String ultimoVencBr = Util.parseSqlToBrDate(lastDueDate);
            String[] dateTokens = ultimoVencBr.split("/");
            int dia = new Integer(dateTokens[0]);
            dia += numDias;
            dueDate = Util.parseBrStrToDate(dia + "/" + dateTokens[1] + "/" + dateTokens[2]);
        } else {
            String ultimoVencBr = Util.parseSqlToBrDate(lastDueDate);
            // The month and year are taken from the last due date. December wraps to January of
            // the following year.
            String[] vencTokens = ultimoVencBr.split("/");
            int mes = new Integer(vencTokens[1]);
            int ano = new Integer(vencTokens[2]);
            mes += 1;
            if (mes > 12) {
                mes = 1;
                ano += 1;
            }
            // Month and year are written without padding, for example "2/yyyy", and combined with
            // the wanted day.
            dueDateStr = mes + "/" + ano;
            dueDate = Util.parseBrStrToDate(diaVencimento + "/" + dueDateStr);
            if (Util.getMes(dueDate) != mes) {
                // o dia do vencimento não existe no mês seguinte:
                // ajusta o último dia do mês
                Date date = Util.parseBrStrToDate("01/" + dueDateStr);
                // Takes the first day of the target month and asks Calendar for that month's last
                // day; for April this gives 30.
                Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(date);
                int endOfMonthDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                dueDate = Util.parseBrStrToDate(endOfMonthDay + "/" + dueDateStr);
            }
        }
        return dueDate;
    }

    /**
     * Puts the selected row into edit mode. Its cell data is copied into backupRow before anything
     * changes, the first three cells are coloured and columns 1 to 3 become editable. It returns
     * ALTERACAO, or the unchanged status with a warning when nothing is selected.
     */
    private StatusTabela startEdit() {
        if (table.getSelectedRow() != -1) {
            table.setEditingRow(table.getSelectedRow());
            currentRow = tableModel.getRow(table.getEditingRow());
            backupRow = new EddyTableModel.Row(currentRow.getCellCount());
            for (int count = 0; count < currentRow.getCellCount(); count++) {
                backupRow.setCellData(count, currentRow.getCell(count).getData());
            }

            for (int count = 0; count < 3; count++) {
                currentRow.getCell(count).setForeground(CorTabela.CorInsercao);
            }
            int rowIndex = tableModel.getRowIndex(currentRow);
            tableModel.fireTableRowsUpdated(rowIndex, rowIndex);
            enableCellEditing();
            return StatusTabela.ALTERACAO;
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return hotkeys.getStatusTabela();
        }
    }

    /**
     * Declares the four columns in the order that loadParcelas and the cell indexes rely on, and
     * attaches renderers, widths and editors. It then creates the ModeloTeclas that links table
     * actions to this dialog.
     */
    private void setupTable() {
        EddyTableModel.Column num = new EddyTableModel.Column();
        num.setAlign(SwingConstants.LEFT);
        num.setColumn("Núm.");
        tableModel.addColumn(num);

        EddyTableModel.Column medicao = new EddyTableModel.Column();
        medicao.setAlign(SwingConstants.LEFT);
        medicao.setColumn("Medição");
        tableModel.addColumn(medicao);

        EddyTableModel.Column vencimento = new EddyTableModel.Column();
        vencimento.setAlign(SwingConstants.LEFT);
        vencimento.setColumn("Vencimento");
        tableModel.addColumn(vencimento);

        EddyTableModel.Column valor = new EddyTableModel.Column();
        valor.setAlign(SwingConstants.RIGHT);
        valor.setColumn("Valor");
        tableModel.addColumn(valor);

        // One width per column; the array length must match the four columns added above, since it
        // is indexed by column.
        int columnWidths[] = new int[]{70, 200, 200, 200};
        for (int count = 0; count < table.getColumnModel().getColumnCount(); count++) {
            table.getColumnModel().getColumn(count).setCellRenderer(new EddyTableCellRenderer());
            table.getColumnModel().getColumn(count).setPreferredWidth(columnWidths[count]);
        }

        valorField = new EddyNumericField();
        valorField.setDecimalFormat("#,##0.00");
        vencimentoField = new EddyFormattedTextField();
        vencimentoField.setMask("##/##/####");
        medicaoField = new JTextField();
        medicaoField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent keyEvent) {
                // Truncates on each key release, so text longer than 15 characters keeps its first
                // 15, matching the medição limit.
                if (medicaoField.getText().length() > 15) {
                    medicaoField.setText(medicaoField.getText().substring(0, 15));
                }
            }
        });

        // Column 0 gets no editor of its own; enableCellEditing also leaves it read-only, so the
        // number is set only by the code.
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(medicaoField));
        table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(vencimentoField));
        table.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(valorField));

        // Each table action delegates to a private method whose returned StatusTabela describes
        // the mode after the action.
        hotkeys = new ModeloTeclas() {
            @Override
            public StatusTabela inserir() {
                return insertParcela();
            }

            @Override
            public StatusTabela salvar() {
                return saveParcela();
            }

            @Override
            public StatusTabela cancelar() {
                return cancelEdit();
            }

            @Override
            public StatusTabela remover() {
                return removeParcela();
            }

            @Override
            public StatusTabela alterar() {
                return startEdit();
            }

            @Override
            public void setStatusTabela(StatusTabela status) {
                // Acts only on a real change of mode. Navigation enables Inserir, Alterar and
                // Remover and disables Cancelar and Salvar, while insertion and alteration do the
                // reverse.
                if (status != getStatusTabela()) {
                    switch (status) {
                        case NAVEGACAO: {
                            inserirLabel.setEnabled(true);
                            alterarLabel.setEnabled(true);
                            removerLabel.setEnabled(true);
                            cancelarLabel.setEnabled(false);
                            salvarLabel.setEnabled(false);
                            break;
                        }
                        case INSERCAO:
                        case ALTERACAO: {
                            inserirLabel.setEnabled(false);
                            alterarLabel.setEnabled(false);
                            removerLabel.setEnabled(false);
                            cancelarLabel.setEnabled(true);
                            salvarLabel.setEnabled(true);
                            break;
                        }
                    }
                    // The parent implementation stores the new status that getStatusTabela later
                    // reports.
                    super.setStatusTabela(status);
                }
            }
        };
        hotkeys.instalar(table);
    }

    /**
     * Copies backupRow back into currentRow cell by cell; it needs the backup that startEdit made.
     */
    private void restoreRow() {
        for (int i = 0; i < backupRow.getCellCount(); i++) {
            currentRow.setCellData(i, backupRow.getCell(i).getData());
        }
    }

    /**
     * Writes currentRow to the database, inserting during INSERCAO and updating during ALTERACAO.
     * On success the row is locked and NAVEGACAO is returned; a failed validation keeps the
     * current status, and an exception returns null.
     */
    private StatusTabela saveParcela() {
        try {
            // Commits the value still in the cell editor into the model before it is read.
            // JTable.getCellEditor returns null when no cell is being edited, so the exception is
            // ignored.
            table.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        try {
            if (!validateParcela()) {
                return hotkeys.getStatusTabela();
            }

            double valor = Util.parseBrStrToDouble(Util.extrairStr(currentRow.getCell(3).getData()));
            int idParcela = Util.extrairInteiro(currentRow.getCell(0).getData());
            String medicao = Util.extrairStr(currentRow.getCell(1).getData());
            int rowIndex = tableModel.getRowIndex(currentRow);

            String sql = null;
            PreparedStatement stm;

            // Both statements list their parameters in the same order, with ID_PARCELA and
            // ID_FATURAMENTO last, so the single binding block below serves either one.
            if (hotkeys.getStatusTabela() == StatusTabela.INSERCAO) {
                sql = "insert into CONTABIL_FATURAMENTO_PARCELA (VENCIMENTO, VALOR, VL_PROPORCAO, MEDICAO, ID_PARCELA, ID_FATURAMENTO) " +
                        "values (?, ?, ?, ?, ?, ?)";
            } else if (hotkeys.getStatusTabela() == StatusTabela.ALTERACAO) {
                sql = "update CONTABIL_FATURAMENTO_PARCELA set VENCIMENTO = ?, VALOR = ?, VL_PROPORCAO = ?, MEDICAO = ? " +
                        "where ID_PARCELA = ? and ID_FATURAMENTO = ?";
            }
            stm = connection.prepareStatement(sql);
            try {
                // Share of the items' total, for example 250 / 1000 = 0.25.
                double proporcao = valor / valorObra;
                stm.setDate(1, new java.sql.Date(Util.parseBrStrToDate(Util.extrairStr(currentRow.getCell(2).getData())).getTime()));
                stm.setDouble(2, valor);
                stm.setDouble(3, proporcao);
                stm.setString(4, medicao);
                stm.setInt(5, idParcela);
                stm.setInt(6, idFaturamento);
                stm.executeUpdate();
            } finally {
                if (stm != null) {
                    stm.close();
                }
            }
            // The row is fetched by index again and made read-only with default colours before
            // currentRow is cleared.
            EddyTableModel.Row editedRow = tableModel.getRow(rowIndex);
            editedRow.setRowEditable(false);
            editedRow.setRowForeground(null);
            tableModel.fireTableRowsUpdated(rowIndex, rowIndex);
            currentRow = null;
            return StatusTabela.NAVEGACAO;
        } catch (Exception e) {
            Util.erro("Falha ao salvar parcela.", e);
        }
        return null;
    }

    @Override
    protected void eventoF12() {
        dispose();
    }

    /**
     * Abandons the pending edit. A new row is removed, while an altered row gets its backed-up
     * data, default colours and a read-only state again. If the table ends up empty, a new
     * insertion starts at once and INSERCAO is returned; otherwise the result is NAVEGACAO.
     */
    private StatusTabela cancelEdit() {
        if (currentRow != null) {
            // JTable.editCellAt first asks any active editor to stop, then refuses the invalid
            // cell, so this ends editing before the row is changed.
            table.editCellAt(-1, -1);
            // Any status other than ALTERACAO is treated as an insertion, so the unsaved row is
            // dropped.
            if (hotkeys.getStatusTabela() != StatusTabela.ALTERACAO) {
                int rowIndex = tableModel.getRowIndex(currentRow);
                if (rowIndex != -1) {
                    tableModel.removeRow(rowIndex);
                }
            } else {
                restoreRow();
                tableModel.fireTableDataChanged();
                currentRow.setRowEditable(false);
                for (int i = 0; i < 4; i++) {
                    currentRow.getCell(i).setForeground(null);
                }
                int rowIndex = tableModel.getRowIndex(currentRow);
                tableModel.fireTableRowsUpdated(rowIndex, rowIndex);
            }
            currentRow = null;
            if (tableModel.getRowCount() == 0) {
                return insertParcela();
            }
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Appends an empty row for a new installment, numbered with the row count after the append,
     * and puts it into edit mode. With three rows already present the new row gets 4, which
     * saveParcela stores as ID_PARCELA.
     */
    private StatusTabela insertParcela() {
        currentRow = tableModel.addRow();
        currentRow.getCell(0).setData(tableModel.getRowCount());
        int rowIndex = tableModel.getRowIndex(currentRow);

        for (int count = 0; count < 4; count++) {
            currentRow.getCell(count).setForeground(CorTabela.CorInsercao);
        }
        tableModel.fireTableRowsInserted(rowIndex, rowIndex);
        // Selecting and marking the row lets the user type into it directly.
        table.setRowSelectionInterval(rowIndex, rowIndex);
        table.setEditingRow(rowIndex);

        enableCellEditing();
        return StatusTabela.INSERCAO;
    }

    /**
     * Checks currentRow before saving: a valid date, a parsable positive value, and a sum of
     * installments within the items' total. Each failure shows an alert and returns false.
     */
    private boolean validateParcela() throws SQLException {
        if (!Util.isDate(currentRow.getCell(2).getData())) {
            Util.mensagemAlerta("Digite um vencimento válido!");
            return false;
        }
        if (!Util.isBrFloat(currentRow.getCell(3).getData())) {
            Util.mensagemAlerta("Digite um valor para a parcela!");
            return false;
        }
        double valor = Util.parseBrStrToDouble(Util.extrairStr(currentRow.getCell(3).getData()));
        if (valor <= 0) {
            Util.mensagemAlerta("O valor da parcela deve ser maior que zero!");
            return false;
        }
        // The current number is excluded so an edited installment is not counted twice. When
        // parcel 2 changes from 300 to 400, only the other parcels plus 400 are compared.
        String sql = "select sum(VALOR) from CONTABIL_FATURAMENTO_PARCELA where ID_FATURAMENTO = " + idFaturamento +
                " and ID_PARCELA <> " + currentRow.getCell(0).getData();
        ResultSet consulta = connection.createStatement().executeQuery(sql);
        double valorOutrasParcelas = 0;
        try {
            consulta.next();
            valorOutrasParcelas = consulta.getDouble(1);
        } finally {
            if (consulta != null) {
                consulta.getStatement().close();
            }
        }
        double somaParcelas = valorOutrasParcelas + valor;

        sql = "select sum(VALOR) from CONTABIL_FATURAMENTO_ITEM\n"
                + "where ID_FATURAMENTO = " + idFaturamento;
        consulta = connection.createStatement().executeQuery(sql);
        // Read again from the database here rather than taken from the field, so items changed
        // since the dialog opened are reflected.
        double valorObra = 0;
        try {
            consulta.next();
            valorObra = consulta.getDouble(1);
        } finally {
            if (consulta != null) {
                consulta.getStatement().close();
            }
        }
        // Allows up to 0.009 of excess for rounding. With a total of 1000 and others at 750, a
        // value of 250.005 passes and 250.01 is rejected.
        if (somaParcelas - valorObra > 0.009) {
            Util.mensagemAlerta("A soma dos valores das parcelas não deve ser maior que o valor da obra!");
            return false;
        }

        return true;
    }

    /**
     * Makes medição, due date and value editable for currentRow, leaving the number in column 0
     * fixed, and repaints that row.
     */
    private void enableCellEditing() {
        currentRow.getCell(1).setEditable(true);
        currentRow.getCell(2).setEditable(true);
        currentRow.getCell(3).setEditable(true);
        int rowIndex = tableModel.getRowIndex(currentRow);

        tableModel.fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds every component, wires its listeners and lays it out with GroupLayout; the
        // constructor depends on table and its EddyTableModel existing afterwards.
        buttonGroup = new javax.swing.ButtonGroup();
        numParcelasLabel = new javax.swing.JLabel();
        numParcelasField = new componente.EddyNumericField();
        primeiroVencLabel = new javax.swing.JLabel();
        primeiroVencField = new componente.EddyFormattedTextField();
        gerarButton = new javax.swing.JButton();
        calculoPanel = new javax.swing.JPanel();
        mensalRadio = new javax.swing.JRadioButton();
        diasRadio = new javax.swing.JRadioButton();
        diasSpinner = new javax.swing.JSpinner();
        parcelasLabel = new javax.swing.JLabel();
        fecharButton = new javax.swing.JButton();
        scrollPane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        inserirLabel = new componente.EddyLinkLabel();
        alterarLabel = new componente.EddyLinkLabel();
        salvarLabel = new componente.EddyLinkLabel();
        cancelarLabel = new componente.EddyLinkLabel();
        removerLabel = new componente.EddyLinkLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Parcelas");

        numParcelasLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        numParcelasLabel.setText("Número de parcelas:");

        numParcelasField.setDecimalFormat("");
        numParcelasField.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Accepts only whole numbers, which generateParcelas reads as the installment count.
        numParcelasField.setIntegerOnly(true);
        numParcelasField.setName("ID_CLIENTE");
        numParcelasField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                onNumParcelasFocusLost(evt);
            }
        });
        numParcelasField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onNumParcelasKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onNumParcelasKeyReleased(evt);
            }
        });

        primeiroVencLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        primeiroVencLabel.setText("Primeiro vencimento:");

        primeiroVencField.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Same dd/mm/yyyy mask as the due date cell editor; generateParcelas validates it with
        // Util.isDate.
        primeiroVencField.setMask("##/##/####");
        primeiroVencField.setName("DATA");
        primeiroVencField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onPrimeiroVencKeyPressed(evt);
            }
        });

        gerarButton.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        gerarButton.setText("Gerar Parcelas");
        gerarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onGerarAction(evt);
            }
        });

        calculoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Cálculo do vencimento", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11))); // NOI18N

        // The button group makes the two modes exclusive. Mensal starts selected, so nextDueDate
        // steps monthly unless the days option is chosen.
        buttonGroup.add(mensalRadio);
        mensalRadio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        mensalRadio.setSelected(true);
        mensalRadio.setText("Mensal");

        buttonGroup.add(diasRadio);
        diasRadio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        diasRadio.setText("Número de dias:");

        // A plain JSpinner uses an unbounded number model starting at 0, which is the day step
        // read in days mode.
        diasSpinner.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        javax.swing.GroupLayout calculoPanelLayout = new javax.swing.GroupLayout(calculoPanel);
        calculoPanel.setLayout(calculoPanelLayout);
        calculoPanelLayout.setHorizontalGroup(
            calculoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(calculoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mensalRadio)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 259, Short.MAX_VALUE)
                .addComponent(diasRadio)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(diasSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 64, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        calculoPanelLayout.setVerticalGroup(
            calculoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(calculoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(mensalRadio)
                .addComponent(diasSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(diasRadio))
        );

        parcelasLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        parcelasLabel.setText("Parcelas:");

        fecharButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        fecharButton.setText("F12 - Fechar");
        fecharButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFecharAction(evt);
            }
        });

        table.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // This model instance is the one the constructor casts and stores in tableModel.
        table.setModel(new eddydata.modelo.tabela.EddyTableModel());
        scrollPane.setViewportView(table);

        inserirLabel.setBackground(new java.awt.Color(255, 255, 255));
        inserirLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        inserirLabel.setText("Inserir");
        inserirLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        inserirLabel.setName("");
        inserirLabel.setOpaque(false);
        // Like the other action labels, a click goes through hotkeys, so mouse and keyboard follow
        // the same path and status handling.
        inserirLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onInserirClick(evt);
            }
        });

        alterarLabel.setBackground(new java.awt.Color(255, 255, 255));
        alterarLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        alterarLabel.setText("Alterar");
        alterarLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        alterarLabel.setName("");
        alterarLabel.setOpaque(false);
        alterarLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onAlterarClick(evt);
            }
        });

        salvarLabel.setBackground(new java.awt.Color(255, 255, 255));
        salvarLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        salvarLabel.setText("Salvar");
        salvarLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        salvarLabel.setName("");
        salvarLabel.setOpaque(false);
        salvarLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onSalvarClick(evt);
            }
        });

        cancelarLabel.setBackground(new java.awt.Color(255, 255, 255));
        cancelarLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        cancelarLabel.setText("Cancelar");
        cancelarLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        cancelarLabel.setName("");
        cancelarLabel.setOpaque(false);
        cancelarLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onCancelarClick(evt);
            }
        });

        removerLabel.setBackground(new java.awt.Color(255, 255, 255));
        removerLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        removerLabel.setText("Remover");
        removerLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        removerLabel.setName("");
        removerLabel.setOpaque(false);
        removerLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onRemoverClick(evt);
            }
        });

        // Places the generation inputs at the top, the due date panel below them, the table in the
        // middle and the action labels with the close button at the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(scrollPane, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 537, Short.MAX_VALUE)
                    .addComponent(calculoPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(numParcelasLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(numParcelasField, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(primeiroVencLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(primeiroVencField, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 55, Short.MAX_VALUE)
                        .addComponent(gerarButton))
                    .addComponent(parcelasLabel, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(inserirLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(alterarLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(salvarLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelarLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removerLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 128, Short.MAX_VALUE)
                        .addComponent(fecharButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(numParcelasLabel)
                    .addComponent(numParcelasField, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(primeiroVencLabel)
                    .addComponent(primeiroVencField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(gerarButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(calculoPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(parcelasLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(fecharButton)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(removerLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(inserirLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(alterarLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(salvarLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(cancelarLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Sizes the dialog to its preferred layout before the constructor centres it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void onNumParcelasFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_onNumParcelasFocusLost

    }//GEN-LAST:event_onNumParcelasFocusLost

    private void onNumParcelasKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onNumParcelasKeyPressed

    }//GEN-LAST:event_onNumParcelasKeyPressed

    private void onNumParcelasKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onNumParcelasKeyReleased

    }//GEN-LAST:event_onNumParcelasKeyReleased

    private void onPrimeiroVencKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onPrimeiroVencKeyPressed

    }//GEN-LAST:event_onPrimeiroVencKeyPressed

    private void onInserirClick(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onInserirClick
        // Runs insertParcela through the hotkey model so the status change is applied.
        hotkeys.invocarInserir();
    }//GEN-LAST:event_onInserirClick

    private void onAlterarClick(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onAlterarClick
        hotkeys.invocarAlterar();
    }//GEN-LAST:event_onAlterarClick

    private void onSalvarClick(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onSalvarClick
        // Runs saveParcela through the hotkey model.
        hotkeys.invocarSalvar();
    }//GEN-LAST:event_onSalvarClick

    private void onCancelarClick(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onCancelarClick
        hotkeys.invocarCancelar();
    }//GEN-LAST:event_onCancelarClick

    private void onRemoverClick(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onRemoverClick
        // Runs removeParcela through the hotkey model.
        hotkeys.invocarRemover();
    }//GEN-LAST:event_onRemoverClick

    private void onFecharAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onFecharAction
        dispose();
    }//GEN-LAST:event_onFecharAction

    private void onGerarAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onGerarAction
        // SQL errors from generation are reported to the user; other exceptions propagate.
        try {
            generateParcelas();
        } catch (SQLException e) {
            Util.erro("Falha ao gerar parcelas.", e);
        }
    }//GEN-LAST:event_onGerarAction


    // Variables declaration - do not modify//GEN-BEGIN:variables
    public componente.EddyLinkLabel alterarLabel;
    /**
     * The five action labels are switched on and off by the hotkey model's setStatusTabela
     * according to the current mode.
     */
    public componente.EddyLinkLabel cancelarLabel;
    private javax.swing.JPanel calculoPanel;
    private javax.swing.ButtonGroup buttonGroup;
    public componente.EddyLinkLabel inserirLabel;
    private javax.swing.JRadioButton diasRadio;
    /**
     * Day step used when diasRadio is selected.
     */
    private javax.swing.JSpinner diasSpinner;
    private javax.swing.JButton fecharButton;
    private javax.swing.JButton gerarButton;
    private javax.swing.JRadioButton mensalRadio;
    private componente.EddyNumericField numParcelasField;
    private javax.swing.JLabel numParcelasLabel;
    private javax.swing.JLabel parcelasLabel;
    /**
     * First due date of a generated series; its day also sets the target day for the monthly steps
     * that follow.
     */
    private componente.EddyFormattedTextField primeiroVencField;
    private javax.swing.JLabel primeiroVencLabel;
    public componente.EddyLinkLabel removerLabel;
    public componente.EddyLinkLabel salvarLabel;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JTable table;
    // End of variables declaration//GEN-END:variables
}
