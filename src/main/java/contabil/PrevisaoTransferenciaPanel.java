/*
 * Shows, inserts, edits and deletes the monthly planned transfer rows of
 * CONTABIL_PREVISAO_TRANSFERE for the configured ID_ORGAO and exercise, filtered by the granting
 * org picked in orgaoCombo, and shows their summed VALOR. The constructor builds the Swing layout,
 * fills the grantor combo, creates a five-column table with combo and numeric cell editors, fills
 * the lookup combos, and then loads the grid and the total. Toolbar buttons and F-key hotkeys both
 * call beginInsert, beginEdit, deleteRow, save, cancelEdit and closePanel. setMode keeps a
 * three-state mode and enables only the buttons valid in that state. A begin method records
 * selectedRow and switches the mode; save or cancelEdit then finish the work on that same row
 * index, while rowKeys supplies the key pair for that index in UPDATE and DELETE statements.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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

/**
 * State is shared through fields: selectedRow, mode, backupRow and rowKeys tie one begin call to
 * the save or cancel that follows it, so only one row can be in insert or edit at a time.
 */
public class PrevisaoTransferenciaPanel extends HotkeyPanel
{

    /**
     * INSERCAO marks an unsaved new row, ALTERACAO an existing row being edited, and NAVEGACAO no
     * pending edit. cancelEdit and save branch on this value, and beginInsert cancels any pending
     * edit when the mode is not NAVEGACAO.
     */
    enum Mode { INSERCAO, ALTERACAO,  NAVEGACAO    }
    /**
     * The first five selected columns, MES, PREVIDENCIA, ESPECIE, ID_RECURSO and VALOR, line up
     * with the five model columns that setupTable creates; loadGrid rewrites cells 0 to 4 by that
     * index. loadGrid appends the WHERE and ORDER BY clauses to this text.
     */
    private String baseQuery =
        "SELECT P.MES, P.PREVIDENCIA, P.ESPECIE, P.ID_RECURSO, P.VALOR, P.ID_TRANSFERE, P.TIPO_TRANSFERE, P.ID_ORGAO, P.ID_CONCESSOR, P.ID_RECEBEDOR FROM CONTABIL_PREVISAO_TRANSFERE P";
    /**
     * For every row, rowKeys holds a two-element String array in this order: [0] is the
     * ID_TRANSFERE value and [1] is the TIPO_TRANSFERE value. UPDATE and DELETE concatenate [1]
     * straight into SQL, which is why save stores a new type already wrapped in single quotes.
     */
    private String[] keyColumns = {
        "ID_TRANSFERE", "TIPO_TRANSFERE"
    };
    private EddyTableModel tableModel;
    private JTable table;
    /**
     * Kept parallel to the table model by index: the key at index i belongs to model row i.
     * loadGrid replaces the whole vector, save inserts or sets at selectedRow, and deleteRow
     * removes at selectedRow only after the DELETE succeeds, so each change keeps both lists the
     * same length.
     */
    private Vector rowKeys;
    /**
     * The four combos are the cell editors of columns 0 to 3. save reads month, species, type and
     * resource from their current selection rather than from the model cells, which is why
     * beginEdit first moves each combo to the row's displayed values.
     */
    private final JComboBox monthCombo;
    private final JComboBox speciesCombo;
    private final JComboBox typeCombo;
    private final JComboBox resourceCombo;
    private final EddyNumericField valueField;
    /**
     * Index of the row under insert or edit. It is -1 until the first begin call; beginInsert,
     * beginEdit and deleteRow set it, and save and cancelEdit read it without checking it again.
     */
    private int selectedRow;
    private Mode mode;
    /**
     * A copy of every cell of the edited row, taken by beginEdit; cancelEdit copies it back into
     * the row cell by cell when the mode is ALTERACAO.
     */
    private EddyTableModel.Row backupRow;
    private double backupValue;
    /**
     * closePanel uses mainFrame when it is set, and falls back to callback only when mainFrame is
     * null.
     */
    private Callback callback;
    private Acesso dataAccess;
    private FrmPrincipal mainFrame;
    /**
     * Stays false until setupTable has created tableModel and the lookups are loaded.
     * onOrgaoChanged tests it, so events raised while loadOrgaos fills orgaoCombo during
     * construction do not call loadGrid before the model exists.
     */
    private boolean initialized;

    /**
     * The hotkeys act only while the matching button is enabled, so they follow the state set by
     * setMode. Insert, edit and delete also check permiteEdicao, as the on* button handlers do.
     */
    protected void eventoF3()
    {
        if(AccountingDialogs.permiteEdicao && insertButton.isEnabled())
            beginInsert();
    }

    protected void eventoF4()
    {
        if(AccountingDialogs.permiteEdicao && editButton.isEnabled())
            beginEdit();
    }

    protected void eventoF5()
    {
        if(AccountingDialogs.permiteEdicao && deleteButton.isEnabled())
            deleteRow();
    }

    /**
     * No permiteEdicao test is needed here: saveButton is enabled only in INSERCAO or ALTERACAO,
     * and those modes are reached only through beginInsert and beginEdit, whose callers check the
     * flag.
     */
    protected void eventoF7()
    {
        if(saveButton.isEnabled())
            save();
    }

    protected void eventoF8()
    {
        if(cancelButton.isEnabled())
            cancelEdit();
    }

    /**
     * closeButton is never disabled in this class, so F12 can always close the panel, whatever the
     * mode.
     */
    protected void eventoF12()
    {
        if(closeButton.isEnabled())
            closePanel();
    }

    /**
     * Delegates with a null frame, so closePanel falls through to callback.acao(). callback is
     * assigned only after the other constructor has finished, so the loading done during
     * construction never sees it.
     */
    public PrevisaoTransferenciaPanel(Callback callback, Acesso acesso)
    {
        this((FrmPrincipal)null, acesso);
        this.callback = callback;
    }

    /**
     * The order of steps matters. initComponents creates orgaoCombo, scrollPane and the buttons
     * that everything later touches. loadOrgaos must fill the grantor combo before loadGrid reads
     * its selection. setupTable calls setMode, which needs the buttons, and creates tableModel.
     * loadLookups fills resourceCombo, which loadGrid uses to turn resource ids into names.
     */
    public PrevisaoTransferenciaPanel(FrmPrincipal mainFrame, Acesso acesso)
    {
        rowKeys = new Vector();
        monthCombo = new JComboBox();
        speciesCombo = new JComboBox();
        typeCombo = new JComboBox();
        resourceCombo = new JComboBox();
        valueField = new EddyNumericField();
        selectedRow = -1;
        initialized = false;
        dataAccess = acesso;
        this.mainFrame = mainFrame;
        initComponents();
        loadOrgaos();
        setupTable();
        loadLookups();
        initialized = true;
        loadGrid();
        // With an empty grantor combo, the total is queried with "0" as the grantor id.
        loadTotal(orgaoCombo.getSelectedIndex() != -1 ? ((CampoValor)orgaoCombo.getSelectedItem()).getId() : "0");
        // Without permiteEdicao the editing buttons are hidden, and the on* button handlers check the same
        // flag again.
        if(!AccountingDialogs.permiteEdicao)
        {
            insertButton.setVisible(false);
            editButton.setVisible(false);
            cancelButton.setVisible(false);
            deleteButton.setVisible(false);
            saveButton.setVisible(false);
        }
    }

    private void loadGrid()
    {
        tableModel.clearRows();
        String idConcessor;
        if(orgaoCombo.getSelectedIndex() != -1)
            idConcessor = ((CampoValor)orgaoCombo.getSelectedItem()).getId();
        else
            idConcessor = "NULL";
        String sql = baseQuery + " WHERE P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND P.ID_CONCESSOR = " + Util.quotarStr(idConcessor) + " AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY P.MES";
        // The key vector is rebuilt together with the grid, so its indexes match the freshly
        // loaded rows.
        rowKeys = new Vector();
        ModeloAbstratoBusca.preencherGrid(dataAccess, tableModel, sql, keyColumns, rowKeys);
        for(int i = 0; i < tableModel.getRowCount(); i++)
        {
            String nomeRecurso = "";
            tableModel.setValueAt(Util.getNomeMes((byte)Util.extrairInteiro(tableModel.getRow(i).getCell(0).getData())), i, 0);
            tableModel.setValueAt(Util.parseSqlToBrFloat(tableModel.getRow(i).getCell(4).getData()), i, 4);
            // Only the first character of PREVIDENCIA decides the label. Any code other than N or
            // S shows a question mark, and loadSpecies offers the same two codes for new rows.
            switch(Util.extrairStr(tableModel.getRow(i).getCell(1).getData()).charAt(0))
            {
            case 'N':
                tableModel.setValueAt("FINANCEIRA", i, 1);
                break;

            case 'S':
                tableModel.setValueAt("PREVIDENCIARIA", i, 1);
                break;

            default:
                tableModel.setValueAt("?", i, 1);
                break;
            }
            // E gets a label here, but loadTypes offers only I, A and R, so this panel never
            // writes an E row itself.
            switch(Util.extrairStr(tableModel.getRow(i).getCell(2).getData()).charAt(0))
            {
            case 'A':
                tableModel.setValueAt("ADICIONAL", i, 2);
                break;

            case 'E':
                tableModel.setValueAt("ANULA\307\303O", i, 2);
                break;

            case 'I':
                tableModel.setValueAt("INICIAL", i, 2);
                break;

            case 'R':
                tableModel.setValueAt("REDU\307\303O", i, 2);
                break;

            default:
                tableModel.setValueAt("?", i, 2);
                break;
            }
            // The resource id is turned into a name by selecting it in resourceCombo and reading
            // the selection's text. This moves the editor combo's selection as a side effect,
            // leaving it on the last row's resource. If nothing ends up selected, the cell becomes
            // an empty string.
            Util.selecionarItemCombo(Util.extrairStr(tableModel.getRow(i).getCell(3).getData()), resourceCombo);
            if(resourceCombo.getSelectedItem() != null)
            {
                nomeRecurso = resourceCombo.getSelectedItem().toString();
                if(nomeRecurso == null)
                    nomeRecurso = "";
            } else
            {
                nomeRecurso = "";
            }
            tableModel.setValueAt(nomeRecurso, i, 3);
        }

    }

    /**
     * INSERCAO and ALTERACAO enable the same set, only Save and Cancel, while NAVEGACAO enables
     * Insert, Edit and Delete. The hotkey handlers test these same enabled flags, so keys and
     * buttons always agree.
     */
    private void setMode(Mode newMode)
    {
        mode = newMode;
        switch(newMode)
        {
        case INSERCAO:
            editButton.setEnabled(false);
            insertButton.setEnabled(false);
            saveButton.setEnabled(true);
            deleteButton.setEnabled(false);
            cancelButton.setEnabled(true);
            break;

        case ALTERACAO:
            editButton.setEnabled(false);
            insertButton.setEnabled(false);
            saveButton.setEnabled(true);
            deleteButton.setEnabled(false);
            cancelButton.setEnabled(true);
            break;

        case NAVEGACAO:
            editButton.setEnabled(true);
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
     * Creates the visible table and its model, and sets it as the viewport view of scrollPane,
     * replacing the secondaryTable placed there by initComponents. setMode(NAVEGACAO) runs first
     * so the buttons start in browse state.
     */
    private void setupTable()
    {
        setMode(Mode.NAVEGACAO);
        table = new JTable();
        table.setFont(new Font("Dialog", 1, 11));
        scrollPane.setViewportView(table);
        tableModel = new EddyTableModel();
        EddyTableModel.Column column = new EddyTableModel.Column();
        column.setColumn("Mes");
        column.setAlign(2);
        column.setDataType(12);
        tableModel.addColumn(column);
        column = new EddyTableModel.Column();
        column.setColumn("Tipo");
        column.setAlign(2);
        column.setDataType(12);
        tableModel.addColumn(column);
        column = new EddyTableModel.Column();
        column.setColumn("Especie");
        column.setAlign(2);
        column.setDataType(12);
        tableModel.addColumn(column);
        column = new EddyTableModel.Column();
        column.setColumn("Fonte Recurso");
        column.setAlign(2);
        column.setDataType(12);
        tableModel.addColumn(column);
        column = new EddyTableModel.Column();
        column.setColumn("Valor");
        column.setAlign(4);
        column.setDataType(2);
        tableModel.addColumn(column);
        table.setModel(tableModel);
        // The preferred widths are indexed by column, so this array needs one entry for each of
        // the five columns added above, or the loop reads past its end.
        int ai[] = {
            100, 180, 150, 380, 100
        };
        for(int i = 0; i < table.getColumnModel().getColumnCount(); i++)
        {
            table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            table.getColumnModel().getColumn(i).setPreferredWidth(ai[i]);
        }

        // The editors are the same combo and field instances that save and beginEdit use, so the
        // value picked in a cell is also the one save reads.
        table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(monthCombo));
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(speciesCombo));
        table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(typeCombo));
        table.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(resourceCombo));
        table.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(valueField));
        speciesCombo.setFont(new Font("Dialog", 1, 11));
        resourceCombo.setFont(new Font("Dialog", 1, 11));
        registerEditorListeners();
    }

    /**
     * The casts rely on setupTable having installed DefaultCellEditor instances on columns 0 to 2
     * before this is called.
     */
    private void registerEditorListeners()
    {
        ((DefaultCellEditor)table.getColumnModel().getColumn(0).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent changeevent)
            {
            }

            public void editingCanceled(ChangeEvent changeevent)
            {
            }

        }
);
        ((DefaultCellEditor)table.getColumnModel().getColumn(1).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent changeevent)
            {
            }

            public void editingCanceled(ChangeEvent changeevent)
            {
            }

        }
);
        ((DefaultCellEditor)table.getColumnModel().getColumn(2).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent changeevent)
            {
            }

            public void editingCanceled(ChangeEvent changeevent)
            {
            }

        }
);
    }

    /**
     * getParent() must not be null, so the panel has to be inside a container when it closes.
     * After removal, the main frame shows its default body, or else the callback runs. When both
     * are null, only the removal happens.
     */
    private void closePanel()
    {
        getParent().remove(this);
        if(mainFrame != null)
            mainFrame.exibirCorpoPadrao();
        else
        if(callback != null)
            callback.acao();
    }

    /**
     * Lists every org except the configured one, so a grantor can never be the receiving org
     * itself. Each item shows "id - name" and keeps the id as its CampoValor id. A failure while
     * reading the rows is printed, and the combo keeps the items added up to that point.
     */
    private void loadOrgaos()
    {
        String sql = "SELECT O.ID_ORGAO, O.NOME FROM CONTABIL_ORGAO O WHERE ID_ORGAO <> " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY O.ID_ORGAO";
        Vector vector = dataAccess.getMatrizPura(sql);
        try
        {
            for(int i = 0; i < vector.size(); i++)
            {
                Object linha[] = (Object[])vector.get(i);
                String rotulo = linha[0].toString() + " - " + linha[1].toString();
                String id = linha[0].toString();
                orgaoCombo.addItem(new CampoValor(rotulo, id));
            }

        }
        catch(Exception exception)
        {
            System.out.println("Falha ao obter orgao. " + exception);
        }
    }

    /**
     * Fills the resource editor with rows of NIVEL 1 or higher, labelled "id - name", and keeps
     * the id for save and for the name lookup in loadGrid. A failure while reading the rows is
     * printed and leaves a partial list.
     */
    private void loadResources()
    {
        Vector vector = dataAccess.getMatrizPura("SELECT R.ID_RECURSO, R.NOME FROM CONTABIL_RECURSO R\nWHERE R.NIVEL >= 1\nORDER BY R.ID_RECURSO");
        try
        {
            for(int i = 0; i < vector.size(); i++)
            {
                Object linha[] = (Object[])vector.get(i);
                String rotulo = linha[0].toString() + " - " + linha[1].toString();
                String id = linha[0].toString();
                resourceCombo.addItem(new CampoValor(rotulo, id));
            }

        }
        catch(Exception exception)
        {
            System.out.println("Falha ao obter recurso. " + exception);
        }
    }

    /**
     * Month ids are the strings "1" to "12"; save turns the selected id into the int written to
     * MES.
     */
    private void loadMonths()
    {
        monthCombo.addItem(new CampoValor("JANEIRO", "1"));
        monthCombo.addItem(new CampoValor("FEVEREIRO", "2"));
        monthCombo.addItem(new CampoValor("MAR\307O", "3"));
        monthCombo.addItem(new CampoValor("ABRIL", "4"));
        monthCombo.addItem(new CampoValor("MAIO", "5"));
        monthCombo.addItem(new CampoValor("JUNHO", "6"));
        monthCombo.addItem(new CampoValor("JULHO", "7"));
        monthCombo.addItem(new CampoValor("AGOSTO", "8"));
        monthCombo.addItem(new CampoValor("SETEMBRO", "9"));
        monthCombo.addItem(new CampoValor("OUTUBRO", "10"));
        monthCombo.addItem(new CampoValor("NOVEMBRO", "11"));
        monthCombo.addItem(new CampoValor("DEZEMBRO", "12"));
    }

    /**
     * The ids N and S are what save writes to PREVIDENCIA, and loadGrid maps them back to these
     * same labels.
     */
    private void loadSpecies()
    {
        speciesCombo.addItem(new CampoValor("FINANCEIRA", "N"));
        speciesCombo.addItem(new CampoValor("PREVIDENCIARIA", "S"));
    }

    private void loadTypes()
    {
        typeCombo.addItem(new CampoValor("INICIAL", "I"));
        typeCombo.addItem(new CampoValor("ADICIONAL", "A"));
        typeCombo.addItem(new CampoValor("REDU\307\303O", "R"));
    }

    /**
     * Sums VALOR using the same org, exercise and grantor filters as loadGrid, so the total
     * matches the saved rows of the grid, not rows still being edited. Only the first cell of the
     * first result row is read.
     */
    private void loadTotal(String idConcessor)
    {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_TRANSFERE WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_CONCESSOR = " + Util.quotarStr(idConcessor);
        Vector vector = dataAccess.getMatrizPura(sql);
        double total = Util.extrairDouble(((Object[])vector.get(0))[0]);
        totalField.setText(Util.parseSqlToBrFloat(total));
    }

    /**
     * editCellAt(-1, -1) first ends any cell edit in progress, so the editor does not write into a
     * row that is about to be removed or restored. In any mode other than ALTERACAO, the row at
     * selectedRow is treated as an unsaved insert and removed. An edit is instead restored from
     * backupRow and locked again.
     */
    private void cancelEdit()
    {
        table.editCellAt(-1, -1);
        if(mode != Mode.ALTERACAO)
        {
            tableModel.removeRow(selectedRow);
        } else
        {
            EddyTableModel.Row row = tableModel.getRow(selectedRow);
            for(int i = 0; i < backupRow.getCellCount(); i++)
                row.setCellData(i, backupRow.getCell(i).getData());

            tableModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            tableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        }
        setMode(Mode.NAVEGACAO);
    }

    /**
     * Este metodo carrega os combo box
     */
    private void loadLookups()
    {
        loadResources();
        loadMonths();
        loadSpecies();
        loadTypes();
    }

    /**
     * Validates the month and resource, reads every field from the editor combos and the value
     * from model column 4, then runs an INSERT or an UPDATE depending on mode. Afterwards it
     * refreshes the total, locks the row and returns to NAVEGACAO.
     */
    private void save()
    {
        try
        {
            // getCellEditor() is null when no cell is being edited; the empty catch absorbs that,
            // so save also works after editing has already stopped.
            table.getCellEditor().stopCellEditing();
        }
        catch(Exception exception) { }
        if(monthCombo.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog(this, "Selecione um M\352s.", "Aten\347\343o", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if(resourceCombo.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog(this, "Selecione uma fonte de recurso.", "Aten\347\343o", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String sql = null;
        // Assumes a grantor is selected; with an empty orgaoCombo the cast of getSelectedItem()
        // would fail here.
        String idConcessor = Util.extrairStr(((CampoValor)orgaoCombo.getSelectedItem()).getId());
        String idRecurso = Util.extrairStr(((CampoValor)resourceCombo.getSelectedItem()).getId());
        String previdencia = Util.extrairStr(((CampoValor)speciesCombo.getSelectedItem()).getId());
        String especie = Util.extrairStr(((CampoValor)typeCombo.getSelectedItem()).getId());
        int mes = Util.extrairInteiro(((CampoValor)monthCombo.getSelectedItem()).getId());
        // The cell text is parsed into a double and written back formatted by parseSqlToBrFloat,
        // the same formatter loadGrid uses, so the saved row shows the same format as the loaded
        // rows.
        double valor = Util.parseBrStrToDouble(tableModel.getValueAt(selectedRow, 4).toString());
        tableModel.setValueAt(Util.parseSqlToBrFloat(valor), selectedRow, 4);
        // Stays an empty string if the type id is not I, A or R.
        String tipoTransfere = "";
        if(especie.equals("I"))
            tipoTransfere = "PTR";
        else
        if(especie.equals("A"))
            tipoTransfere = "PTA";
        else
        if(especie.equals("R"))
            tipoTransfere = "PTE";
        if(mode == Mode.INSERCAO)
        {
            // Refuses a second plan with the same grantor, org, exercise, PREVIDENCIA, resource,
            // ESPECIE and month. For example, a second INICIAL for month 3 with the same resource
            // and species is rejected, while the same month with ADICIONAL is accepted.
            if(dataAccess.nItens("CONTABIL_PREVISAO_TRANSFERE", " ID_CONCESSOR = " + ((CampoValor)orgaoCombo.getSelectedItem()).getId() + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND PREVIDENCIA = " + Util.quotarStr(previdencia) + " AND ID_RECURSO = " + Util.quotarStr(idRecurso) + " AND ESPECIE = " + Util.quotarStr(especie) + " AND MES = " + ((CampoValor)monthCombo.getSelectedItem()).getId()) > 0)
            {
                JOptionPane.showMessageDialog(this, "A previs\343o do mes selecionado ja esta cadastrado!", "Aten\347\343o", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The new ID_TRANSFERE is generated only among rows with this TIPO_TRANSFERE, so the
            // id and the type together form the row key listed in keyColumns.
            int idTransfere = dataAccess.gerarChave("CONTABIL_PREVISAO_TRANSFERE", "ID_TRANSFERE", "TIPO_TRANSFERE = '" + tipoTransfere + "'");
            // ID_ORGAO and ID_RECEBEDOR both get the configured org, and ID_CONCESSOR gets the
            // grantor from orgaoCombo. This is why loadGrid and loadTotal filter on exactly that
            // pair.
            sql = "INSERT INTO CONTABIL_PREVISAO_TRANSFERE (ID_TRANSFERE, TIPO_TRANSFERE, ID_EXERCICIO, ID_ORGAO, ID_CONCESSOR, ID_RECEBEDOR, ID_RECURSO, MES, PREVIDENCIA, VALOR, ESPECIE) VALUES (" + idTransfere + ", " + Util.quotarStr(tipoTransfere) + ", " + AccountingDialogs.exercicio + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + Util.quotarStr(((CampoValor)orgaoCombo.getSelectedItem()).getId()) + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + Util.quotarStr(idRecurso) + ", " + String.valueOf(mes) + ", " + Util.quotarStr(previdencia) + ", " + valor + "," + Util.quotarStr(especie) + ")";
            System.out.println("SQL para inserir previsao: " + sql);
            String chaves[] = new String[keyColumns.length];
            chaves[0] = idTransfere + "";
            chaves[1] = "'" + tipoTransfere + "'";
            // Inserted at selectedRow, the same index where beginInsert placed the new model row,
            // so keys after it shift by one together with the rows.
            rowKeys.add(selectedRow, chaves);
        } else
        if(mode == Mode.ALTERACAO)
        {
            // The key of an existing row never changes on update; the same array is stored back at
            // its index.
            String chaves[] = (String[])rowKeys.get(selectedRow);
            String where = " WHERE TIPO_TRANSFERE = " + chaves[1] + " AND ID_TRANSFERE = " + chaves[0];
            sql = "UPDATE CONTABIL_PREVISAO_TRANSFERE SET MES = " + String.valueOf(mes) + ", ID_RECURSO = " + Util.quotarStr(((CampoValor)resourceCombo.getSelectedItem()).getId()) + ", PREVIDENCIA = " + Util.quotarStr(((CampoValor)speciesCombo.getSelectedItem()).getId()) + ", ESPECIE = " + Util.quotarStr(Util.extrairStr(((CampoValor)typeCombo.getSelectedItem()).getId())) + ", VALOR = " + valor + where;
            rowKeys.set(selectedRow, chaves);
        }
        // When executarSQL returns false, an error is shown, but the method does not return there:
        // the total is reloaded, the row is locked and the mode goes back to NAVEGACAO.
        if(!dataAccess.executarSQL(sql))
            Util.erro("Falha ao salvar previs\343o.", dataAccess.getUltimaMensagem());
        loadTotal(idConcessor);
        EddyTableModel.Row row = tableModel.getRow(selectedRow);
        row.setRowEditable(false);
        row.setRowForeground(null);
        tableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        setMode(Mode.NAVEGACAO);
    }

    /**
     * Blocks inserting when Funcao.mesEncerradoContabil reports the period as closed. A pending
     * insert or edit is cancelled before the selection is read, because cancelling an insert
     * removes a row and shifts the indexes. The new row goes above the selected row, or at the end
     * when nothing is selected: with four rows and row 1 selected, the new row takes index 1 and
     * the old row 1 moves to index 2.
     */
    private void beginInsert()
    {
        if(Funcao.mesEncerradoContabil(dataAccess, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month))
        {
            Util.mensagemAlerta("M\352s encerrado!");
            return;
        }
        if(mode != Mode.NAVEGACAO)
            cancelEdit();
        selectedRow = table.getSelectedRow();
        EddyTableModel.Row row;
        if(selectedRow == -1)
        {
            selectedRow = tableModel.getRowCount();
            row = tableModel.addRow();
        } else
        {
            row = tableModel.addRow(selectedRow);
        }
        tableModel.fireTableRowsInserted(selectedRow, selectedRow);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        table.setRowSelectionInterval(selectedRow, selectedRow);
        table.setEditingRow(selectedRow);
        setMode(Mode.INSERCAO);
        // resourceCombo is preset before editing starts, so a save that never touches column 3
        // uses this preset resource.
        Util.buscarItemCombo("5", resourceCombo);
        monthCombo.requestFocus();
        table.requestFocus();
    }

    /**
     * Blocks editing when the period is closed. It snapshots every cell into backupRow for
     * cancelEdit, then moves each editor combo to the row's displayed text, so save reads the
     * row's current values even for columns the user never opens. With no selected row, it only
     * warns.
     */
    private void beginEdit()
    {
        if(Funcao.mesEncerradoContabil(dataAccess, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month))
        {
            Util.mensagemAlerta("M\352s encerrado!");
            return;
        }
        if(table.getSelectedRow() != -1)
        {
            EddyTableModel.Row row = tableModel.getRow(selectedRow = table.getSelectedRow());
            backupRow = new EddyTableModel.Row(row.getCellCount());
            for(int i = 0; i < row.getCellCount(); i++)
                backupRow.setCellData(i, row.getCell(i).getData());

            String chaves[] = (String[])rowKeys.get(selectedRow);
            Util.buscarItemCombo(tableModel.getValueAt(selectedRow, 0).toString(), monthCombo);
            Util.buscarItemCombo(Util.extrairStr(tableModel.getValueAt(selectedRow, 1)), speciesCombo);
            Util.buscarItemCombo(tableModel.getValueAt(selectedRow, 2).toString(), typeCombo);
            Util.buscarItemCombo(tableModel.getValueAt(selectedRow, 3).toString(), resourceCombo);
            valueField.setText(tableModel.getValueAt(selectedRow, 4).toString());
            backupValue = Util.parseBrStrToDouble(tableModel.getValueAt(selectedRow, 4).toString());
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            table.setEditingRow(selectedRow);
            setMode(Mode.ALTERACAO);
            table.requestFocus();
        } else
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Aten\347\343o", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Blocks deleting when the period is closed. It asks for confirmation before checking the
     * selection, where option 0 is the first button. The row and its key are removed only after
     * the DELETE succeeds, and cell editing is ended before the model row is removed.
     */
    private void deleteRow()
    {
        if(Funcao.mesEncerradoContabil(dataAccess, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month))
        {
            Util.mensagemAlerta("M\352s encerrado!");
            return;
        }
        String opcoes[] = {
            "Sim", "N\343o"
        };
        if(JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirma\347\343o", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0)
        {
            selectedRow = table.getSelectedRow();
            if(selectedRow == -1)
            {
                JOptionPane.showMessageDialog(this, "Selecione um item!", "Aten\347\343o", JOptionPane.WARNING_MESSAGE);
                return;
            }
            String chaves[] = (String[])rowKeys.get(selectedRow);
            String sql = "DELETE FROM CONTABIL_PREVISAO_TRANSFERE WHERE ID_TRANSFERE = " + chaves[0] + " AND TIPO_TRANSFERE = " + chaves[1];
            System.out.println("SQL para remover previsao: " + sql);
            if(dataAccess.executarSQL(sql))
                rowKeys.remove(selectedRow);
            else
            {
                Util.erro("Falha ao remover previsao.", dataAccess.getUltimaMensagem());
                return;
            }
            table.editCellAt(-1, -1);
            tableModel.removeRow(selectedRow);
            return;
        }
    }

    /**
     * Builds the title header in the North area, the grantor combo, table, total and links in the
     * Center area, and the button bar in the South area. The table placed in scrollPane here is
     * later replaced by setupTable.
     */
    private void initComponents()
    {
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        contentPanel = new JPanel();
        orgaoCombo = new JComboBox();
        scrollPane = new JScrollPane();
        secondaryTable = new JTable();
        grantorLabel = new JLabel();
        totalField = new EddyNumericField();
        totalLabel = new JLabel();
        printLink = new EddyLinkLabel();
        helpLink = new EddyLinkLabel();
        buttonPanel = new JPanel();
        separator = new JSeparator();
        closeButton = new JButton();
        cancelButton = new JButton();
        saveButton = new JButton();
        deleteButton = new JButton();
        editButton = new JButton();
        insertButton = new JButton();
        setLayout(new BorderLayout());
        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new Dimension(100, 43));
        titleLabel.setFont(new Font("SansSerif", 0, 24));
        titleLabel.setText("Transfer\352ncias a Receber");
        GroupLayout grouplayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(grouplayout);
        grouplayout.setHorizontalGroup(grouplayout.createParallelGroup(1).add(grouplayout.createSequentialGroup().addContainerGap().add(titleLabel).addContainerGap(504, 32767)));
        grouplayout.setVerticalGroup(grouplayout.createParallelGroup(1).add(titleLabel, -1, 43, 32767));
        add(headerPanel, "North");
        contentPanel.setBackground(new Color(255, 255, 255));
        orgaoCombo.setBackground(new Color(254, 254, 254));
        orgaoCombo.setFont(new Font("Dialog", 1, 11));
        orgaoCombo.setForeground(new Color(255, 0, 0));
        orgaoCombo.setName("ID_PORTARIA");
        orgaoCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                onOrgaoChanged(actionevent);
            }

        }
);
        secondaryTable.setAutoResizeMode(0);
        scrollPane.setViewportView(secondaryTable);
        grantorLabel.setText("Selecione o Org\343o Concessor");
        totalField.setEditable(false);
        totalField.setForeground(new Color(0, 0, 255));
        totalField.setFocusable(false);
        totalField.setFont(new Font("Dialog", 1, 11));
        totalField.setName("");
        totalLabel.setFont(new Font("Dialog", 1, 11));
        totalLabel.setText("Total:");
        printLink.setBackground(new Color(255, 255, 255));
        printLink.setIcon(new ImageIcon(getClass().getResource("/img/impressora_24.png")));
        printLink.setText("Imprimir Transfer\352ncias");
        printLink.setName("UNIDADE");
        printLink.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent mouseevent)
            {
                onPrintClick(mouseevent);
            }

        }
);
        helpLink.setBackground(new Color(255, 255, 255));
        helpLink.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        helpLink.setText("Ajuda");
        helpLink.setFont(new Font("Dialog", 0, 11));
        helpLink.setName("");
        helpLink.setOpaque(false);
        helpLink.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent mouseevent)
            {
                onHelpClick(mouseevent);
            }

        }
);
        GroupLayout grouplayout1 = new GroupLayout(contentPanel);
        contentPanel.setLayout(grouplayout1);
        grouplayout1.setHorizontalGroup(grouplayout1.createParallelGroup(1).add(grouplayout1.createSequentialGroup().add(10, 10, 10).add(grouplayout1.createParallelGroup(1).add(grantorLabel).add(grouplayout1.createSequentialGroup().add(orgaoCombo, -2, 536, -2).add(89, 89, 89).add(printLink, -2, -1, -2)).add(scrollPane).add(grouplayout1.createSequentialGroup().add(4, 4, 4).add(helpLink, -2, -1, -2).addPreferredGap(0, -1, 32767).add(totalLabel).add(10, 10, 10).add(totalField, -2, 134, -2))).add(14, 14, 14)));
        grouplayout1.setVerticalGroup(grouplayout1.createParallelGroup(1).add(grouplayout1.createSequentialGroup().add(11, 11, 11).add(grantorLabel).add(6, 6, 6).add(grouplayout1.createParallelGroup(1).add(orgaoCombo, -2, 28, -2).add(grouplayout1.createSequentialGroup().add(2, 2, 2).add(printLink, -2, -1, -2))).add(6, 6, 6).add(scrollPane, -1, 282, 32767).add(6, 6, 6).add(grouplayout1.createParallelGroup(1).add(grouplayout1.createSequentialGroup().add(5, 5, 5).add(helpLink, -2, -1, -2)).add(grouplayout1.createParallelGroup(3).add(totalField, -2, 28, -2).add(totalLabel))).add(11, 11, 11)));
        add(contentPanel, "Center");
        buttonPanel.setBackground(new Color(255, 255, 255));
        separator.setBackground(new Color(238, 238, 238));
        separator.setForeground(new Color(204, 204, 204));
        closeButton.setBackground(new Color(204, 204, 204));
        closeButton.setFont(new Font("Dialog", 0, 11));
        closeButton.setMnemonic('F');
        closeButton.setText("F12 - Fechar");
        closeButton.setMaximumSize(new Dimension(90, 25));
        closeButton.setMinimumSize(new Dimension(90, 25));
        closeButton.setPreferredSize(new Dimension(110, 25));
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                onClose(actionevent);
            }

        }
);
        cancelButton.setBackground(new Color(204, 204, 204));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('m');
        cancelButton.setText("F8 - Cancelar");
        // Cancel and Save start disabled, and setMode changes them from then on.
        cancelButton.setEnabled(false);
        cancelButton.setMaximumSize(new Dimension(90, 25));
        cancelButton.setMinimumSize(new Dimension(90, 25));
        cancelButton.setPreferredSize(new Dimension(110, 25));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                onCancel(actionevent);
            }

        }
);
        saveButton.setBackground(new Color(204, 204, 204));
        saveButton.setFont(new Font("Dialog", 0, 11));
        saveButton.setMnemonic('m');
        saveButton.setText("F7 - Salvar");
        saveButton.setEnabled(false);
        saveButton.setMaximumSize(new Dimension(90, 25));
        saveButton.setMinimumSize(new Dimension(90, 25));
        saveButton.setPreferredSize(new Dimension(110, 25));
        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                onSave(actionevent);
            }

        }
);
        deleteButton.setBackground(new Color(204, 204, 204));
        deleteButton.setFont(new Font("Dialog", 0, 11));
        deleteButton.setMnemonic('E');
        deleteButton.setText("F5 - Excluir");
        deleteButton.setMaximumSize(new Dimension(90, 25));
        deleteButton.setMinimumSize(new Dimension(90, 25));
        deleteButton.setPreferredSize(new Dimension(110, 25));
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                onDelete(actionevent);
            }

        }
);
        editButton.setBackground(new Color(204, 204, 204));
        editButton.setFont(new Font("Dialog", 0, 11));
        editButton.setMnemonic('A');
        editButton.setText("F4 - Alterar");
        editButton.setMaximumSize(new Dimension(90, 25));
        editButton.setMinimumSize(new Dimension(90, 25));
        editButton.setPreferredSize(new Dimension(110, 25));
        editButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                onEdit(actionevent);
            }

        }
);
        insertButton.setBackground(new Color(204, 204, 204));
        insertButton.setFont(new Font("Dialog", 0, 11));
        insertButton.setMnemonic('I');
        insertButton.setText("F3 - Inserir");
        insertButton.setMaximumSize(new Dimension(90, 25));
        insertButton.setMinimumSize(new Dimension(90, 25));
        insertButton.setPreferredSize(new Dimension(110, 25));
        insertButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                onInsert(actionevent);
            }

        }
);
        GroupLayout grouplayout2 = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(grouplayout2);
        grouplayout2.setHorizontalGroup(grouplayout2.createParallelGroup(1).add(separator, -1, 789, 32767).add(grouplayout2.createSequentialGroup().addContainerGap().add(insertButton, -2, 98, -2).addPreferredGap(0).add(editButton, -2, 98, -2).addPreferredGap(0).add(deleteButton, -2, 97, -2).addPreferredGap(0).add(saveButton, -2, 91, -2).addPreferredGap(0).add(cancelButton, -2, -1, -2).add(18, 18, 18).add(closeButton, -2, -1, -2).addContainerGap()));
        grouplayout2.setVerticalGroup(grouplayout2.createParallelGroup(1).add(grouplayout2.createSequentialGroup().add(separator, -2, 2, -2).addPreferredGap(0).add(grouplayout2.createParallelGroup(3).add(insertButton, -2, 25, -2).add(editButton, -2, 25, -2).add(deleteButton, -2, 25, -2).add(saveButton, -2, 25, -2).add(cancelButton, -2, 25, -2).add(closeButton, -2, 25, -2)).addContainerGap(12, 32767)));
        add(buttonPanel, "South");
    }

    private void onHelpClick(MouseEvent mouseevent)
    {
        Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Contabilidade/Transfer\352ncias Financeiras - A Receber");
    }

    private void onPrintClick(MouseEvent mouseevent)
    {
        doNothing();
    }

    /**
     * Reloads the grid and the total for the newly selected grantor, but only once construction
     * has finished and an item is actually selected.
     */
    private void onOrgaoChanged(ActionEvent actionevent)
    {
        if(initialized && orgaoCombo.getSelectedItem() != null)
        {
            loadGrid();
            loadTotal(((CampoValor)orgaoCombo.getSelectedItem()).getId());
        }
    }

    /**
     * The button handlers check permiteEdicao again, on top of the buttons being hidden without it.
     */
    private void onInsert(ActionEvent actionevent)
    {
        if(AccountingDialogs.permiteEdicao)
            beginInsert();
    }

    private void onEdit(ActionEvent actionevent)
    {
        if(AccountingDialogs.permiteEdicao)
            beginEdit();
    }

    private void onDelete(ActionEvent actionevent)
    {
        if(AccountingDialogs.permiteEdicao)
            deleteRow();
    }

    private void onSave(ActionEvent actionevent)
    {
        if(AccountingDialogs.permiteEdicao)
            save();
    }

    private void onCancel(ActionEvent actionevent)
    {
        if(AccountingDialogs.permiteEdicao)
            cancelEdit();
    }

    /**
     * Closing has no permiteEdicao check, so it is allowed for every user.
     */
    private void onClose(ActionEvent actionevent)
    {
        closePanel();
    }

    private void doNothing()
    {
    }
    private JButton editButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton closeButton;
    private JButton insertButton;
    private JButton saveButton;
    private JLabel totalLabel;
    private JLabel grantorLabel;
    private JLabel titleLabel;
    private JSeparator separator;
    public EddyLinkLabel helpLink;
    public EddyLinkLabel printLink;
    private JPanel buttonPanel;
    private JPanel contentPanel;
    private JPanel headerPanel;
    private JScrollPane scrollPane;
    private JTable secondaryTable;
    /**
     * The grantor picker: its item ids are the grantor ids used by loadGrid, loadTotal and save,
     * and its listener reloads the grid on each change.
     */
    private JComboBox orgaoCombo;
    /**
     * Read-only display of the sum computed by loadTotal.
     */
    private EddyNumericField totalField;

}
