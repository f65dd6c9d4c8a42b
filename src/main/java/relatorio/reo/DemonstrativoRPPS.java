/*
 * Shows and edits the rows of table CONTABIL_DEMONSTRATIVO_RPPS that belong to the exercise picked
 * in the combo box and to the organ in AccountingDialogs.ConfigData.idOrgao, each row with a
 * description and six bimester values. The constructor builds the widgets, swaps in the editable
 * grid, fills the combo, then loads the grid. The table model grid and the Vector rows are kept
 * index-aligned: row i of grid pairs with the key array rows.get(i), whose element 0 is ID_RPPS
 * and is used to build UPDATE statements. An edit runs from NAVEGACAO to ALTERACAO in
 * actionAlterar, then back through actionSalvar or cancelarEdicao, and setMode turns the buttons,
 * and with them the F-key hotkeys, on and off for each step. The "Incluir Anexo V" button replaces
 * the exercise's rows with a fixed list of rows, after the user confirms the replacement.
 */
package relatorio.reo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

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
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * A HotkeyPanel whose overridden eventoF* methods let the function keys printed on the button
 * labels (F4, F7, F8, F12) run the same actions as the buttons.
 */
public class DemonstrativoRPPS extends HotkeyPanel {

    /**
     * Database access handed in by the caller; every query, key generation and SQL statement in
     * this panel goes through it.
     */
    private Acesso access;
    /**
     * Frame that hosts this panel; fecharFormulario checks it for null before asking it to show
     * its default body.
     */
    private FrmPrincipal mainFrame;
    /**
     * Stays false while the constructor fills the combo, so any action event the combo fires as
     * carregarExercicios adds items is ignored by onExerciseChanged; the constructor sets it and
     * loads the grid itself once all widgets exist.
     */
    private boolean flagInit = false;
    private double valorTotal = 0;
    /**
     * Editing states of the panel; setMode maps each one to the enabled state of the edit, save
     * and cancel buttons, and the hotkeys read those enabled flags.
     */
    enum EditMode {
        INSERCAO,
        ALTERACAO,
        NAVEGACAO;
    }


    /**
     * F3 and F5 are given no action on this panel.
     */
    @Override
    protected void eventoF3() {
    }

    @Override
    protected void eventoF4() {
        // Hotkeys only act when the matching button is enabled, so they follow the current edit
        // mode, and the edit hotkey also checks permiteEdicao, as the button handler does.
        if (AccountingDialogs.permiteEdicao && btEditar.isEnabled()) {
            actionAlterar();
        }
    }

    @Override
    protected void eventoF5() {
    }

    /**
     * F7 saves only while btSalvar is enabled, which setMode allows in INSERCAO and ALTERACAO but
     * not in NAVEGACAO.
     */
    @Override
    protected void eventoF7() {
        if (btSalvar.isEnabled()) {
            actionSalvar();
        }
    }

    /**
     * F8 follows btCancelar in the same way, so it can only cancel while a row is being edited.
     */
    @Override
    protected void eventoF8() {
        if (btCancelar.isEnabled()) {
            cancelarEdicao();
        }
    }

    /**
     * F12 closes the panel; setMode never disables btFechar, so this works in every mode.
     */
    @Override
    protected void eventoF12() {
        if (btFechar.isEnabled()) {
            fecharFormulario();
        }
    }

    /**
     * The call order matters: initComponents creates the buttons and scroll pane that montarGrid
     * and setMode use, montarGrid creates grid before anything loads into it, and initData fills
     * the combo before carregarGrid reads its selection.
     */
    public DemonstrativoRPPS(FrmPrincipal main, Acesso acess) {
        access = acess;
        this.mainFrame = main;
        initComponents();
        montarGrid();
        initData();
        flagInit = true;
        carregarGrid();

        // Without permiteEdicao the edit, cancel and save buttons are hidden. The button handlers check
        // permiteEdicao again before acting.
        if (!AccountingDialogs.permiteEdicao) {
            btEditar.setVisible(false);
            btCancelar.setVisible(false);
            btSalvar.setVisible(false);
        }
    }

    /**
     * Reloads the whole grid from the database for the current combo selection; it is the only
     * place rows is rebuilt, so any change to the table's row set must be followed by a call here
     * to bring keys and grid back in line.
     */
    private void carregarGrid() {
        grid.clearRows();
        String cdExercicio;

        // Combo items are only CampoValor objects added by carregarExercicios, so the cast holds;
        // getId gives the exercise id placed straight into the SQL.
        if (cmbExercicio.getSelectedIndex() != -1) {
            cdExercicio = ((CampoValor) cmbExercicio.getSelectedItem()).getId();
        } else {
            // With nothing selected the literal NULL is used, and in SQL "ID_EXERCICIO = NULL" is
            // never true, so the grid comes back empty instead of showing every exercise.
            cdExercicio = "NULL";
        }
        String str = "";
        // The display order follows ID_RPPS, and the organ filter keeps rows of other organs out
        // even when they share the exercise.
        String query = baseQuery +
                " WHERE E.ID_EXERCICIO = " + cdExercicio +
                "  AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                " ORDER BY E.ID_RPPS";

        // A fresh Vector is handed to preencherGrid each time, so keys from the previous exercise
        // cannot stay behind and shift the index pairing with grid.
        rows = new Vector();
        ModeloAbstratoBusca.preencherGrid(access, grid, query, chavesDaGrid, rows);
        // Must run after the fill, because the raw database values in columns 1 to 6 are only
        // turned into display text here.
        formatarDados();
    }

    /**
     * Rewrites every bimester cell, columns 1 to 6, with Util.parseSqlToBrFloat of its raw data;
     * column 0, the description, is left as loaded. actionSalvar later reads these cells back with
     * Util.parseBrStrToDouble, so both sides must keep using the same pair of conversions.
     */
    private void formatarDados() {
        for (int x = 0; x < grid.getRowCount(); x++) {
            grid.setValueAt(Util.parseSqlToBrFloat(grid.getCellAt(x,1).getData()), x, 1);
            grid.setValueAt(Util.parseSqlToBrFloat(grid.getCellAt(x,2).getData()), x, 2);
            grid.setValueAt(Util.parseSqlToBrFloat(grid.getCellAt(x,3).getData()), x, 3);
            grid.setValueAt(Util.parseSqlToBrFloat(grid.getCellAt(x,4).getData()), x, 4);
            grid.setValueAt(Util.parseSqlToBrFloat(grid.getCellAt(x,5).getData()), x, 5);
            grid.setValueAt(Util.parseSqlToBrFloat(grid.getCellAt(x,6).getData()), x, 6);
        }
    }

    /**
     * The selected columns line up with the grid columns: NOME goes to Descricao (column 0) and
     * VL_BIM1 to VL_BIM6 go to columns 1 to 6, with ID_RPPS last as the key named in chavesDaGrid.
     * It has no WHERE clause because carregarGrid appends one.
     */
    private String baseQuery =
            "SELECT E.NOME, E.VL_BIM1, E.VL_BIM2, E.VL_BIM3," +
                   " E.VL_BIM4, E.VL_BIM5, E.VL_BIM6, E.ID_RPPS" +
            "\nFROM CONTABIL_DEMONSTRATIVO_RPPS E";
    /**
     * Key columns collected per row into rows; actionSalvar sizes new key arrays from this length
     * and fills index 0, so adding a key column here means filling more indexes there.
     */
    private String[] chavesDaGrid = new String[] { "ID_RPPS" };
    /**
     * Model behind tabela, created in montarGrid; its row indexes are the ones linhaAtual and rows
     * use.
     */
    private EddyTableModel grid;
    /**
     * The editable table that montarGrid puts into jspGrid in place of tblInicial.
     */
    private JTable tabela;
    /**
     * Key arrays, one per grid row and in the same order; other methods cast each element to
     * String[] and read index 0 as ID_RPPS.
     */
    private Vector rows = new Vector();

    /**
     * Text fields behind the per-column cell editors set up in montarGrid; actionAlterar preloads
     * the six numeric ones with the current bimester values of the row being edited.
     */
    private final JTextField tfDescricao = new JTextField();
    private final EddyNumericField tfBim1 = new EddyNumericField();
    private final EddyNumericField tfBim2 = new EddyNumericField();
    private final EddyNumericField tfBim3 = new EddyNumericField();
    private final EddyNumericField tfBim4 = new EddyNumericField();
    private final EddyNumericField tfBim5 = new EddyNumericField();
    private final EddyNumericField tfBim6 = new EddyNumericField();

    /**
     * Index in grid of the row being edited or saved; -1 until a row is chosen. actionSalvar and
     * cancelarEdicao both act on whatever index is stored here.
     */
    private int linhaAtual = -1;

    /**
     * Current editing state; it is null until montarGrid calls setMode, which happens before any
     * listener can read it.
     */
    private EditMode mode;
    /**
     * Copy of the row's cell data taken by actionAlterar before editing; cancelarEdicao copies it
     * back to undo the edit.
     */
    private EddyTableModel.Row aux;
    private double valor;

    /**
     * INSERCAO and ALTERACAO give the same button state; only NAVEGACAO enables editing and
     * disables saving and cancelling, so a second edit cannot start while one is open.
     */
    private void setMode(EditMode mode) {
        this.mode = mode;
        switch (mode) {
            case INSERCAO:
                btEditar.setEnabled(false);
                btSalvar.setEnabled(true);
                btCancelar.setEnabled(true);
                break;
            case ALTERACAO:
                btEditar.setEnabled(false);
                btSalvar.setEnabled(true);
                btCancelar.setEnabled(true);
                break;
            case NAVEGACAO:
                btEditar.setEnabled(true);
                btSalvar.setEnabled(false);
                btCancelar.setEnabled(false);
                break;
        }
    }

    /**
     * Builds the seven-column model (description plus six bimesters), its renderers and editors,
     * and sets the starting mode. Column indexes 0 to 6 defined here are the ones every other
     * method hard-codes.
     */
    private void montarGrid() {
        // Setting NAVEGACAO first gives mode a value and puts the buttons in browse state before
        // the combo or any button can fire.
        setMode(EditMode.NAVEGACAO);
        // Replaces the table created in initComponents with the editable grid
        tabela = new JTable();
        tabela.setFont(new Font("Dialog", Font.BOLD, 11));
        jspGrid.setViewportView(tabela);

        tabela.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Columns are added one after another, and the order of addColumn calls fixes each
        // column's index.
        EddyTableModel modelo = new EddyTableModel();

        EddyTableModel.Column coluna = new EddyTableModel.Column();
        coluna.setColumn("Descricao");
        coluna.setAlign(JLabel.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modelo.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("1\u00BA Bim");
        coluna.setAlign(JLabel.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        modelo.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("2\u00BA Bim");
        coluna.setAlign(JLabel.RIGHT);
        coluna.setDataType(Types.NUMERIC);
        modelo.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("3\u00BA Bim");
        coluna.setAlign(JLabel.RIGHT);
        coluna.setDataType(Types.NUMERIC);
        modelo.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("4\u00BA Bim");
        coluna.setAlign(JLabel.RIGHT);
        coluna.setDataType(Types.NUMERIC);
        modelo.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("5\u00BA Bim");
        coluna.setAlign(JLabel.RIGHT);
        coluna.setDataType(Types.NUMERIC);
        modelo.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("6\u00BA Bim");
        coluna.setAlign(JLabel.RIGHT);
        coluna.setDataType(Types.NUMERIC);
        modelo.addColumn(coluna);

        tabela.setModel(modelo);
        grid = modelo;

        // One width per column, indexed by the same loop counter as the columns, so adding a
        // column without adding a width here would overrun this array.
        int[] larguras = new int[]{450, 100, 100, 100, 100, 100, 100};
        for (int x = 0; x < tabela.getColumnModel().getColumnCount(); x++) {
            // Each column gets its own renderer instance together with its width.
            tabela.getColumnModel().getColumn(x).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(x).setPreferredWidth(larguras[x]);
        }
        // Each column is edited through a DefaultCellEditor wrapping its own text field, which is
        // what adicionarListenersEditor casts back to.
        tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(tfDescricao));
        tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(tfBim1));
        tabela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(tfBim2));
        tabela.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(tfBim3));
        tabela.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(tfBim4));
        tabela.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(tfBim5));
        tabela.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(tfBim6));

        // The description editor uses the same bold font as the table so text does not change look
        // when a cell enters edit mode.
        tfDescricao.setFont(new Font("Dialog", Font.BOLD, 11));

        // Has to come after the editors are installed, since adicionarListenersEditor reads them
        // back from the column model and casts them.
        adicionarListenersEditor();
    }

    /**
     * Reads the editors of columns 0 to 2 from the column model and casts them to
     * DefaultCellEditor, which holds only because montarGrid installed exactly that type.
     */
    private void adicionarListenersEditor() {
        ((DefaultCellEditor) tabela.getColumnModel().getColumn(0).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        ((DefaultCellEditor) tabela.getColumnModel().getColumn(1).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        ((DefaultCellEditor) tabela.getColumnModel().getColumn(2).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
    }

    /**
     * Takes the panel out of its container and then asks the main frame to show its default body;
     * the panel must still have a parent when this runs.
     */
    private void fecharFormulario() {
        getParent().remove(this);
        if (mainFrame != null) {
            mainFrame.exibirCorpoPadrao();
        }
    }

    /**
     * Fills the combo with exercise ids in descending order, so the first item added, which the
     * combo selects when nothing was selected, is the highest id. Each item uses the id as both
     * value and text.
     */
    private void carregarExercicios(){
        Vector exercicios = access.getMatrizPura("SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO DESC");

        try{
            for(int linha = 0; linha < exercicios.size(); linha++){
                Object[] exercicio = (Object[])exercicios.get(linha);
                String id, desc;

                // Both id and text come from the first column of the row, the only column the
                // query returns.
                id = exercicio[0].toString();
                desc = exercicio[0].toString();

                cmbExercicio.addItem(new CampoValor(id, desc));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter exercicio. "+e);
        }
    }

    /**
     * Undoes the open edit: in ALTERACAO the snapshot in aux is copied back, otherwise the row at
     * linhaAtual is removed. Callers reach it only outside NAVEGACAO, through the cancel button
     * and F8, which setMode enables only while editing, or through explicit mode checks.
     */
    private void cancelarEdicao() {
        // editCellAt with an invalid row first stops any cell editor in use, so a value still
        // being typed is written into the model now, before the restore below, and cannot land on
        // top of the restored data afterwards.
        tabela.editCellAt(-1, -1);
        // The snapshot holds every cell of the row, so copying by index puts back the description
        // and all six bimester values as they were before actionAlterar.
        if (mode == EditMode.ALTERACAO) {
            EddyTableModel.Row linha = grid.getRow(linhaAtual);
            for (int x = 0; x < aux.getCellCount(); x++) {
                linha.setCellData(x, aux.getCell(x).getData());
            }
            // Two notifications follow: a full data change after the values are restored, then a
            // row update after the editable flag and colour are reset.
            grid.fireTableDataChanged();
            linha.setRowEditable(false);
            // A null foreground returns the row to the table's normal text colour after the edit
            // colour set in actionAlterar.
            linha.setRowForeground(null);
            grid.fireTableRowsUpdated(linhaAtual, linhaAtual);
        } else {
            grid.removeRow(linhaAtual);
        }
        // Returns to browse state, which re-enables edit and disables save and cancel.
        setMode(EditMode.NAVEGACAO);
    }

    /**
     * Runs before flagInit is set, so the combo events it causes do not load the grid.
     */
    private void initData() {
        carregarExercicios();
    }

    /**
     * Writes the row at linhaAtual to the database: INSERT in INSERCAO, UPDATE of the six bimester
     * columns in ALTERACAO, then ends the edit and returns to NAVEGACAO.
     */
    private void actionSalvar() {

        // Stopping the editor pushes the text still being typed into the model, so the values read
        // below include it; with no active editor getCellEditor returns null and the resulting
        // exception is swallowed, which is why the call is wrapped.
        try {
            tabela.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        // An exercise is required because both statements use its id; without one the method warns
        // and returns with the row still in edit mode.
        if (cmbExercicio.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Exercicio.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        String sql = null;
        String idExercicio = Util.extrairStr(((CampoValor) cmbExercicio.getSelectedItem()).getId());
        String nome = Util.extrairStr(grid.getValueAt(linhaAtual, 1));

        // Each bimester cell is parsed from its displayed text to a double; these doubles are what
        // go into the SQL.
        double bim1Value = Util.parseBrStrToDouble(Util.extrairStr(grid.getValueAt(linhaAtual, 1)));
        double bim2Value = Util.parseBrStrToDouble(Util.extrairStr(grid.getValueAt(linhaAtual, 2)));
        double bim3Value = Util.parseBrStrToDouble(Util.extrairStr(grid.getValueAt(linhaAtual, 3)));
        double bim4Value = Util.parseBrStrToDouble(Util.extrairStr(grid.getValueAt(linhaAtual, 4)));
        double bim5Value = Util.parseBrStrToDouble(Util.extrairStr(grid.getValueAt(linhaAtual, 5)));
        double bim6Value = Util.parseBrStrToDouble(Util.extrairStr(grid.getValueAt(linhaAtual, 6)));

        // The parsed values are written back in display format so the cells look the same as rows
        // freshly loaded through formatarDados.
        grid.setValueAt(Util.parseSqlToBrFloat(bim1Value), linhaAtual, 1);
        grid.setValueAt(Util.parseSqlToBrFloat(bim2Value), linhaAtual, 2);
        grid.setValueAt(Util.parseSqlToBrFloat(bim3Value), linhaAtual, 3);
        grid.setValueAt(Util.parseSqlToBrFloat(bim4Value), linhaAtual, 4);
        grid.setValueAt(Util.parseSqlToBrFloat(bim5Value), linhaAtual, 5);
        grid.setValueAt(Util.parseSqlToBrFloat(bim6Value), linhaAtual, 6);

        // The doubles enter the statement through Java string conversion, which always uses a dot
        // as the decimal separator, e.g. 1234.5 becomes "1234.5", whatever the display format of
        // the grid.
        if (mode == EditMode.INSERCAO) {
            // The new key comes from gerarChave before the INSERT, so the same value can be stored
            // both in the database row and in rows.
            int novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
            sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, VL_BIM1, VL_BIM2, VL_BIM3, VL_BIM4, VL_BIM5, VL_BIM6) " +
                    "VALUES (" + novoId + ", " + idExercicio + ", "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " + Util.quotarStr(nome) + ", " + bim1Value + ", " + bim2Value +
                    ", " + bim3Value + ", " + bim4Value + ", " + bim5Value + ", " + bim6Value + ")";
            System.out.println("SQL para inserir receita: " + sql);
            // A key array is inserted into rows at linhaAtual to keep the pairing with grid: with
            // keys for rows 0 to 4 and the new row at index 2, rows.add(2, ...) moves the old 2 to
            // 4 up to 3 to 5, just as the grid rows moved.
            String[] linha = new String[chavesDaGrid.length];
            linha[0] = novoId + "";
            rows.add(linhaAtual, linha);

        } else if (mode == EditMode.ALTERACAO) {
            // The update targets the row by the ID_RPPS held at the same index in rows, and
            // changes only VL_BIM1 to VL_BIM6.
            String chaves[] = (String[]) rows.get(linhaAtual);
            String whereChave = " WHERE ID_RPPS = " + chaves[0];
            sql = "UPDATE CONTABIL_DEMONSTRATIVO_RPPS SET VL_BIM1 = " + bim1Value + ", VL_BIM2 = " + bim2Value +
                    ", VL_BIM3 = " + bim3Value + ", VL_BIM4 = " + bim4Value + ", VL_BIM5 = " + bim5Value + ", VL_BIM6 = " + bim6Value + whereChave;

            rows.set(linhaAtual, chaves);
            System.out.println("SQL para alterar anexo V: " + sql);
        }

        // executarSQL returns false on failure, and the last database message from access is shown
        // with the error.
        if (!access.executarSQL(sql)) {
            Util.erro("Falha ao salvar Anexo V.", access.getUltimaMensagem());
        }

        // Ends the edit whatever the outcome above: the row becomes read-only, takes the normal
        // colour again, is repainted, and the panel goes back to browse mode.
        EddyTableModel.Row row = grid.getRow(linhaAtual);
        row.setRowEditable(false);
        row.setRowForeground(null);
        grid.fireTableRowsUpdated(linhaAtual, linhaAtual);
        setMode(EditMode.NAVEGACAO);
    }

    private void actionInserir() {
        if (mode != EditMode.NAVEGACAO) {
            cancelarEdicao();
        }
        linhaAtual = tabela.getSelectedRow();
        EddyTableModel.Row row;
        if (linhaAtual == -1) {
            linhaAtual = grid.getRowCount();
            row = grid.addRow();
        } else {
            row = grid.addRow(linhaAtual);
        }
        grid.fireTableRowsInserted(linhaAtual, linhaAtual);

        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tabela.setRowSelectionInterval(linhaAtual, linhaAtual);
        tabela.setEditingRow(linhaAtual);
        setMode(EditMode.INSERCAO);
        tabela.requestFocus();
    }

    /**
     * Starts editing the selected row: it copies the row's data into aux for cancelarEdicao,
     * preloads the numeric editors, marks the row editable in the edit colour and switches to
     * ALTERACAO. With no selection it only warns.
     */
    private void actionAlterar() {
        if (tabela.getSelectedRow() != -1) {
            linhaAtual = tabela.getSelectedRow();
            EddyTableModel.Row linha = grid.getRow(linhaAtual);
            // A new Row is filled cell by cell so aux holds its own copy of the data, not a
            // reference to the row that is about to change.
            aux = new EddyTableModel.Row(linha.getCellCount());
            for (int x = 0; x < linha.getCellCount(); x++) {
                aux.setCellData(x, linha.getCell(x).getData());
            }
            String[] chaves = (String[]) rows.get(linhaAtual);

            // Each bimester cell must hold a non-null value here, since toString is called on it
            // directly; after carregarGrid every cell has gone through formatarDados.
            tfBim1.setText(grid.getValueAt(linhaAtual, 1).toString());
            tfBim2.setText(grid.getValueAt(linhaAtual, 2).toString());
            tfBim3.setText(grid.getValueAt(linhaAtual, 3).toString());
            tfBim4.setText(grid.getValueAt(linhaAtual, 4).toString());
            tfBim5.setText(grid.getValueAt(linhaAtual, 5).toString());
            tfBim6.setText(grid.getValueAt(linhaAtual, 6).toString());

            // Only this row is made editable, and the colour marks which row is open.
            linha.setRowEditable(true);
            linha.setRowForeground(CorTabela.CorAlteracao);
            // Selection and editing row stay at linhaAtual, the same index actionSalvar and
            // cancelarEdicao will use.
            tabela.setEditingRow(linhaAtual);
            setMode(EditMode.ALTERACAO);
            tabela.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void actionRemover() {
        String[] opcoes = new String[]{"Sim", "Não"};
        int op = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, opcoes, opcoes[0]);
        if (op == 0) {
            linhaAtual = tabela.getSelectedRow();
            String[] chaves = (String[]) rows.get(linhaAtual);
            String sql = "DELETE FROM CONTABIL_DEMONSTRATIVO_RPPS WHERE ID_RPPS = " + chaves[0];
            System.out.println("SQL para remover receita: " + sql);
            if (access.executarSQL(sql)) {
                rows.remove(linhaAtual);
            } else {
                Util.erro("Falha ao remover receita.", access.getUltimaMensagem());
            }
            tabela.editCellAt(-1, -1);
            grid.removeRow(linhaAtual);
        }
    }

    // Recreates the default rows of the annex for the selected exercise
    private void insertDefaultRows() {
        // With no exercise selected there is nothing to attach the rows to, so the method does
        // nothing.
        if (cmbExercicio.getSelectedIndex() == -1) {
            return;
        }

        // The exercise id is taken as it is from the combo item and is put unquoted into every
        // statement below.
        String idExercicio = ((CampoValor) cmbExercicio.getSelectedItem()).getId();

        // Looks for rows already stored for this exercise and organ, to decide whether the user
        // must confirm their deletion.
        String qry =
                "SELECT ID_RPPS FROM CONTABIL_DEMONSTRATIVO_RPPS WHERE ID_EXERCICIO = " + idExercicio+
                " AND ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Vector recebimento = access.getMatrizPura(qry);
        // Option 0 is "Sim"; "Não" returns 1 and closing the dialog returns -1, and both of these
        // leave the method before anything is deleted or inserted.
        if (recebimento.size() > 0) {
            String[] opcoes = new String[]{"Sim", "Não"};
            int op = JOptionPane.showOptionDialog(this, "Existe receitas e despesas já cadastradas para este exercício, se voce continuar todas as receitas serão excluídas.\n" +
                    "Deseja Continuar ?", "Confirmação",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, opcoes, opcoes[0]);
            if (op == 0) {
                // The delete is limited to the same exercise and organ as the check above, so
                // other exercises and organs keep their rows.
                String sql = "DELETE FROM CONTABIL_DEMONSTRATIVO_RPPS WHERE ID_EXERCICIO = " + idExercicio+
                        " AND ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
                access.executarSQLbd(sql);
            } else {
                return;
            }
        }

        // Each default row gets its own key from gerarChave just before its INSERT, then is
        // written with the exercise, the organ, a name and an ID value. Only NOME of these is
        // shown, as the Descricao column; baseQuery never selects ID, so its values are stored for
        // other readers of the table.
        String sql;
        int novoId;
        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Pessoal Civil', '-1')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        // Names that begin with three spaces keep those spaces in NOME, so in the Descricao column
        // they appear indented under the row before them that has no leading spaces.
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Contribuição de Servidor Ativo Civil', '12102907')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Contribuição de Servidor Inativo Civil', '12102909')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Contribuição de Pensionista Civil', '12102911')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Pessoal Militar', '-2')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Contribuição de Militar Ativo', '12102908')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Contribuição de Militar Inativo', '12102910')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Contribuição de Pensionista Militar', '12102912')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Outras Contribuições Previdenciárias', '12103099')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Receita Patrimonial', '13')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Receitas Imobiliárias', '131')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Receitas de Valores Mobiliários', '132')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Outras Receitas Patrimoniais', '139')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Receita de Serviços', '16')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Outras Receitas Correntes', '-3')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Compensação Previdenciária do RGPS para o RPPS', '12104600')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Outras Receitas Correntes', '19')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'RECEITAS DE CAPITAL', '-4')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Alienação de Bens', '22')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Outras Receitas de Capital', '25')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'RECEITAS PREVIDÊNCIARIAS - RPPS (INTRA-ORÇAMENTARIAS) (II)', '7')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'REPASSES PREVIDENCIARIOS PARA COBERTURA DE DÉFICIT ATURIAL -RPPS (III)', '512170401')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'REPASSES PREVIDENCIARIOS PARA COBERTURA DE DÉFICIT FINANCEIRO -RPPS (IV)', '512170499')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'OUTROS APORTES AO RPPS (V)', '512170499')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Despesas Correntes', '3')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Despesas de Capital', '4')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Pessoal Civil', '-8')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Aposentadorias', '1')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Pensões', '2')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Outros Benefícios Previdenciários', '5')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Pessoal Militar', '-9')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Reformas', '6')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Pensões', '7')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Outros Benefícios Previdenciários', '8')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Outras Despesas Previdenciárias', '-10')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Compensação Previdenciária de Aposentadorias entre o RPPS e o RGPS', '9')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'   Compensação Previdenciária de Pensões entre o RPPS e o RGPS', '10')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'DESPESAS PREVIDENCIÁRIAS \u0096 RPPS (INTRA-ORÇAMENTÁRIAS) (VIII)', '11')";
        access.executarSQLbd(sql);

        carregarGrid();

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Caixa', '111110000')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Banco Conta Movimento', '111120000')";
        access.executarSQLbd(sql);

        novoId = access.gerarChave("CONTABIL_DEMONSTRATIVO_RPPS", "ID_RPPS", "");
        sql = "INSERT INTO CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + novoId + ", " + idExercicio + ","+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+", " +
                "'Investimentos', '111130000')";
        access.executarSQLbd(sql);

        // Reloads the grid so the new rows and their keys enter both grid and rows; without this,
        // actionAlterar would read keys that do not match the rows shown.
        carregarGrid();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Creates every widget before any layout is built, since the GroupLayout groups below
        // refer to them.
        topPanel = new JPanel();
        lbTitulo = new JLabel();
        topSeparator = new JSeparator();
        centerPanel = new JPanel();
        cmbExercicio = new JComboBox<>();
        lbId = new JLabel();
        jspGrid = new JScrollPane();
        // tblInicial only fills the scroll pane until montarGrid replaces it with tabela, which is
        // the table that is actually edited.
        tblInicial = new JTable();
        buttonPanel = new JPanel();
        bottomSeparator = new JSeparator();
        btFechar = new JButton();
        btCancelar = new JButton();
        btSalvar = new JButton();
        btEditar = new JButton();
        buttonInsere = new JButton();

        setLayout(new BorderLayout());

        // The top panel holds the title in green over a separator, sized by the GroupLayout groups
        // below.
        topPanel.setBackground(new Color(255, 255, 255));
        topPanel.setPreferredSize(new Dimension(100, 23));

        lbTitulo.setFont(new Font("Dialog", Font.BOLD, 11));
        lbTitulo.setForeground(new Color(0, 102, 51));
        lbTitulo.setText("Demonstrativo RPPS");

        topSeparator.setBackground(new Color(238, 238, 238));
        topSeparator.setForeground(new Color(0, 102, 0));

        GroupLayout topPanelLayout = new GroupLayout(topPanel);
        topPanel.setLayout(topPanelLayout);
        topPanelLayout.setHorizontalGroup(
            topPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(topSeparator, GroupLayout.DEFAULT_SIZE, 646, Short.MAX_VALUE)
            .add(topPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(lbTitulo)
                .addContainerGap(519, Short.MAX_VALUE))
        );
        topPanelLayout.setVerticalGroup(
            topPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topPanelLayout.createSequentialGroup()
                .add(lbTitulo)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(topPanel, BorderLayout.NORTH);

        // The center panel holds the exercise label and combo on one baseline row above the
        // scrolling grid.
        centerPanel.setBackground(new Color(255, 255, 255));

        cmbExercicio.setFont(new Font("Dialog", Font.BOLD, 11));
        cmbExercicio.setForeground(new Color(255, 0, 0));
        cmbExercicio.setName("ID_PORTARIA");
        // Each selection change in the combo goes to onExerciseChanged, which decides whether to
        // reload.
        cmbExercicio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onExerciseChanged(evt);
            }
        });

        lbId.setFont(new Font("Dialog", Font.PLAIN, 11));
        lbId.setText("Exercício:");

        jspGrid.setFont(new Font("Dialog", Font.PLAIN, 11));

        tblInicial.setFont(new Font("Dialog", Font.PLAIN, 11));
        tblInicial.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jspGrid.setViewportView(tblInicial);

        GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jspGrid, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE)
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(lbId)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cmbExercicio, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lbId)
                    .add(cmbExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jspGrid, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(centerPanel, BorderLayout.CENTER);

        buttonPanel.setBackground(new Color(255, 255, 255));

        bottomSeparator.setBackground(new Color(238, 238, 238));
        bottomSeparator.setForeground(new Color(0, 102, 0));

        btFechar.setBackground(new Color(204, 204, 204));
        btFechar.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Every button is created with the same grey background, plain 11-point Dialog font and a
        // 110 by 25 preferred size.
        btFechar.setMnemonic('F');
        btFechar.setText("F12 - Fechar");
        btFechar.setMaximumSize(new Dimension(90, 25));
        btFechar.setMinimumSize(new Dimension(90, 25));
        btFechar.setPreferredSize(new Dimension(110, 25));
        btFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCloseClicked(evt);
            }
        });

        btCancelar.setBackground(new Color(204, 204, 204));
        btCancelar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btCancelar.setMnemonic('m');
        btCancelar.setText("F8 - Cancelar");
        // Cancel and save start disabled, the same state montarGrid sets through
        // setMode(NAVEGACAO).
        btCancelar.setEnabled(false);
        btCancelar.setMaximumSize(new Dimension(90, 25));
        btCancelar.setMinimumSize(new Dimension(90, 25));
        btCancelar.setPreferredSize(new Dimension(110, 25));
        btCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        btSalvar.setBackground(new Color(204, 204, 204));
        btSalvar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btSalvar.setMnemonic('m');
        btSalvar.setText("F7 - Salvar");
        btSalvar.setEnabled(false);
        btSalvar.setMaximumSize(new Dimension(90, 25));
        btSalvar.setMinimumSize(new Dimension(90, 25));
        btSalvar.setPreferredSize(new Dimension(110, 25));
        btSalvar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSaveClicked(evt);
            }
        });

        btEditar.setBackground(new Color(204, 204, 204));
        btEditar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btEditar.setMnemonic('A');
        btEditar.setText("F4 - Alterar");
        btEditar.setMaximumSize(new Dimension(90, 25));
        btEditar.setMinimumSize(new Dimension(90, 25));
        btEditar.setPreferredSize(new Dimension(110, 25));
        btEditar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onEditClicked(evt);
            }
        });

        // The include button runs insertDefaultRows; setMode never changes its enabled state.
        buttonInsere.setBackground(new Color(204, 204, 204));
        buttonInsere.setFont(new Font("Dialog", Font.PLAIN, 11));
        buttonInsere.setMnemonic('A');
        buttonInsere.setText("Incluir Anexo V");
        buttonInsere.setMaximumSize(new Dimension(90, 25));
        buttonInsere.setMinimumSize(new Dimension(90, 25));
        buttonInsere.setPreferredSize(new Dimension(110, 25));
        buttonInsere.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onIncludeClicked(evt);
            }
        });

        // Buttons are laid out left to right as edit, save, cancel, include, then a stretchable
        // gap that pushes close to the right edge.
        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 646, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(btEditar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonInsere, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 54, Short.MAX_VALUE)
                .add(btFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // All five buttons share a baseline row 25 pixels high under a 2-pixel separator.
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btEditar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(buttonInsere, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Only entry point to insertDefaultRows.
     */
    private void onIncludeClicked(ActionEvent evt) {
        insertDefaultRows();
    }

    /**
     * Events before flagInit, or while no item is selected, are ignored. An open edit is cancelled
     * first, because linhaAtual and aux refer to rows of the grid that is about to be replaced.
     */
    private void onExerciseChanged(ActionEvent evt) {
        if ( flagInit && cmbExercicio.getSelectedItem() != null ) {
            if (mode != EditMode.NAVEGACAO) {
                cancelarEdicao();
            }
            carregarGrid();
        }
    }

    private void onEditClicked(ActionEvent evt) {
        // A second check of permiteEdicao, in addition to the buttons being hidden in the constructor.
        if ( AccountingDialogs.permiteEdicao )
            actionAlterar();
    }

    /**
     * Save and cancel check permiteEdicao just as the edit button does, so a visible button still
     * does nothing without that permission.
     */
    private void onSaveClicked(ActionEvent evt) {
        if ( AccountingDialogs.permiteEdicao )
            actionSalvar();
    }

    private void onCancelClicked(ActionEvent evt) {
        if ( AccountingDialogs.permiteEdicao )
            cancelarEdicao();
    }

    /**
     * Closing needs no permission check and is not tied to the edit mode.
     */
    private void onCloseClicked(ActionEvent evt) {
        fecharFormulario();
    }

    private void reset() {
    }

    /**
     * Widget fields created in initComponents; cmbExercicio is a raw JComboBox whose items are all
     * CampoValor, which is why readers cast getSelectedItem.
     */
    private JButton btCancelar;
    private JButton btEditar;
    private JButton btFechar;
    private JButton btSalvar;
    private JButton buttonInsere;
    private JPanel buttonPanel;
    private JSeparator bottomSeparator;
    private JPanel centerPanel;
    private JComboBox cmbExercicio;
    private JTable tblInicial;
    private JScrollPane jspGrid;
    private JLabel lbId;
    private JLabel lbTitulo;
    private JSeparator topSeparator;
    private JPanel topPanel;
}
