/*
 * Edits rows of CONTABIL_RESULTADO_PRIMARIO for one exercise and the configured organ
 * (AccountingDialogs.ConfigData.idOrgao). Each row holds a description and six bimester values,
 * shown in a Swing table. Loading runs a filtered SELECT into an EddyTableModel while a parallel
 * vector collects each row's ID_PRIMARIO, and later writes find the database row by table index
 * through that vector. Editing runs alterarLinha, then either salvar (an UPDATE) or cancelarEdicao
 * (a restore from a snapshot), with definirModo switching which buttons are live. A separate
 * action deletes the exercise's rows after confirmation, inserts a fixed set of labelled rows and
 * reloads. The fields linhaSelecionada, modo, copiaLinha and chaves carry state from one step to
 * the next.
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
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Panel holding the exercise combo, the bimester table and the action buttons. The eventoF4,
 * eventoF7, eventoF8 and eventoF12 overrides mirror the buttons labelled with those keys, and each
 * acts only when that button is enabled. Because of that, keyboard and mouse follow the same mode
 * rules that definirModo sets.
 */
public class ResultadoPrimario extends HotkeyPanel {

    // constantes
    enum ModoEdicao {

        /**
         * INSERCAO and ALTERACAO give the same button state (save and cancel on, alter off);
         * NAVEGACAO is the reverse. cancelarEdicao and salvar branch on which editing mode is
         * active.
         */
        INSERCAO, ALTERACAO, NAVEGACAO
    }
    // definicoes de acesso a dados
    private String sqlBase = "SELECT E.NOME, E.VL_BIM1, E.VL_BIM2, E.VL_BIM3, E.VL_BIM4, E.VL_BIM5, E.VL_BIM6, E.ID_PRIMARIO\nFROM CONTABIL_RESULTADO_PRIMARIO E";
    /**
     * ID_PRIMARIO is the only key column, so each entry salvar builds or reads in chaves is a
     * one-element String[] whose element 0 goes into the WHERE clause.
     */
    private String[] colunasChave = {"ID_PRIMARIO"};
    private EddyTableModel modeloTabela;
    private JTable tabela;
    /**
     * Kept index-aligned with the table rows: entry i holds the key of table row i. carregarDados
     * replaces the vector on every load, and salvar inserts into it at the edited row's index so
     * the alignment survives an added row.
     */
    private Vector chaves = new Vector();
    // definicoes de cada campo
    private final JTextField campoDescricao = new JTextField();
    /**
     * Each bimester column 1 to 6 has its own numeric field as editor. alterarLinha copies the
     * current cell text into the matching field before editing starts.
     */
    private final EddyNumericField campoBim1 = new EddyNumericField();
    private final EddyNumericField campoBim2 = new EddyNumericField();
    private final EddyNumericField campoBim3 = new EddyNumericField();
    private final EddyNumericField campoBim4 = new EddyNumericField();
    private final EddyNumericField campoBim5 = new EddyNumericField();
    private final EddyNumericField campoBim6 = new EddyNumericField();
    /**
     * Model index of the row being edited; -1 until a row is picked. alterarLinha sets it, and
     * salvar and cancelarEdicao read it without checking it again.
     */
    private int linhaSelecionada = -1;
    /**
     * Changed only through definirModo, so it always matches the enabled state of the alter, save
     * and cancel buttons.
     */
    private ModoEdicao modo;
    /**
     * Cell-by-cell copy of the row taken in alterarLinha. cancelarEdicao writes it back when
     * leaving ALTERACAO, so it must be set before any cancel in that mode.
     */
    private EddyTableModel.Row copiaLinha;
    private double valorPadrao;
    /**
     * Database access used for every SELECT, INSERT, UPDATE, DELETE and key generation in the
     * panel.
     */
    private Acesso acessoBanco;
    /**
     * May be null; fechar checks for null before asking it to show its default body.
     */
    private FrmPrincipal frmPrincipal;
    /**
     * Stays false while the constructor fills the combo, so selection events fired by that fill do
     * not trigger loads before the table exists. It becomes true just before the first load.
     */
    private boolean carregando = false;
    private double valorAcumulado = 0;

    @Override
    protected void eventoF3() {
    }

    @Override
    protected void eventoF4() {
        // Needs both the global permission flag and an enabled alter button, which definirModo
        // turns on only in NAVEGACAO.
        if (AccountingDialogs.permiteEdicao && botaoAlterar.isEnabled()) {
            alterarLinha();
        }
    }

    @Override
    protected void eventoF5() {
    }

    @Override
    protected void eventoF7() {
        // The save button is enabled only in INSERCAO or ALTERACAO, so F7 does nothing while
        // browsing.
        if (botaoSalvar.isEnabled()) {
            salvar();
        }
    }

    @Override
    protected void eventoF8() {
        // Same gate as F7: cancel is live only while a row is being edited.
        if (botaoCancelar.isEnabled()) {
            cancelarEdicao();
        }
    }

    @Override
    protected void eventoF12() {
        // botaoFechar is never disabled in this class, so F12 closes the panel in every mode.
        if (botaoFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * Order matters here. inicializarComponentes creates the buttons and scroll pane that
     * montarTabela uses. The exercise combo is then filled while carregando is false. Only after
     * that does the first load run, for the item the combo selected. When AccountingDialogs.permiteEdicao is false, the
     * editing buttons are hidden.
     */
    public ResultadoPrimario(FrmPrincipal frmPrincipal, Acesso acesso) {
        // Stored before inicializarComponentes because preencherExercicios, called through
        // inicializarDados, queries through it.
        this.acessoBanco = acesso;
        this.frmPrincipal = frmPrincipal;
        inicializarComponentes();
        montarTabela();
        inicializarDados();
        // From here on a change of the combo's selection reloads the table through
        // onExercicioAlterado.
        carregando = true;
        // Loads rows for the item the combo auto-selected while it was filled. If EXERCICIO
        // returned no rows, carregarDados filters with NULL and the table stays empty.
        carregarDados();
        // Hiding happens after setup, so definirModo keeps changing the enabled state of these
        // buttons even though they are not visible.
        if (!(AccountingDialogs.permiteEdicao)) {
            botaoAlterar.setVisible(false);
            botaoCancelar.setVisible(false);
            botaoSalvar.setVisible(false);
        }
    }

    /**
     * Reloads the table from the database for the selected exercise and the configured organ,
     * rebuilding the key vector to match. Any edit in progress is discarded along with the rows.
     */
    private void carregarDados() {
        // Clears old rows first, so a query that returns nothing leaves an empty table rather than
        // stale data.
        modeloTabela.clearRows();

        // Without a selection the clause becomes ID_EXERCICIO = NULL, which in SQL matches no row,
        // so an empty combo yields an empty table instead of every exercise.
        String exer = "NULL";
        if (comboExercicio.getSelectedIndex() != -1) {
            exer = ((CampoValor) comboExercicio.getSelectedItem()).getId();
        }

        String sql = "";
        // For exercise id 5 the filter is WHERE E.ID_EXERCICIO = 5 AND E.ID_ORGAO = the quoted
        // organ id. Ordering by ID_PRIMARIO fixes row order, so the rows gerarReceitasPadrao
        // inserts appear in the order of the ids they received.
        sql = sqlBase
                + " WHERE E.ID_EXERCICIO = " + exer + "  AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " ORDER BY E.ID_PRIMARIO";

        // A fresh vector is needed because preencherGrid fills the one it receives; reusing the
        // old one would leave earlier keys ahead of the new rows and break the row-to-key
        // alignment.
        chaves = new Vector();
        ModeloAbstratoBusca.preencherGrid(acessoBanco, modeloTabela, sql, colunasChave, chaves);

        // Runs after the grid fill, because the raw values from the query must be in the cells
        // before they can be rewritten for display.
        formatarValores();
    }

    /**
     * Rewrites the six bimester cells of every row through Util.parseSqlToBrFloat, turning the
     * stored value into the text form that salvar later reads back with Util.parseBrStrToDouble.
     * Column 0 (the description) is left as loaded, and an empty table makes the loop do nothing.
     */
    private void formatarValores() {
        for (int i = 0; i < modeloTabela.getRowCount(); i++) {
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 1).getData()), i, 1);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 2).getData()), i, 2);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 3).getData()), i, 3);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 4).getData()), i, 4);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 5).getData()), i, 5);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 6).getData()), i, 6);
        }
    }

    /**
     * Single place where the editing mode changes. It records the mode and sets the alter, save
     * and cancel buttons to match, which also gates the F4, F7 and F8 handlers.
     */
    private void definirModo(ModoEdicao novoModo) {

        this.modo = novoModo;

        switch (novoModo) {
            case INSERCAO: {
                botaoAlterar.setEnabled(false);

                botaoSalvar.setEnabled(true);
                botaoCancelar.setEnabled(true);
                break;
            }
            case ALTERACAO: {
                botaoAlterar.setEnabled(false);

                botaoSalvar.setEnabled(true);
                botaoCancelar.setEnabled(true);
                break;
            }
            case NAVEGACAO: {
                botaoAlterar.setEnabled(true);

                botaoSalvar.setEnabled(false);
                botaoCancelar.setEnabled(false);
                break;
            }
        }
    }

    /**
     * Builds the real table and its model and puts it into scrollTabela, replacing the placeholder
     * table that inicializarComponentes put there. It must run after inicializarComponentes, since
     * it uses scrollTabela and the buttons through definirModo.
     */
    private void montarTabela() {
        // Starts in NAVEGACAO, so only the alter action is available until a row is picked.
        definirModo(ModoEdicao.NAVEGACAO);

        tabela = new JTable();
        tabela.setFont(new Font("Dialog", Font.BOLD, 11));
        // Swapping the viewport view here is what makes this table visible; tabelaAuxiliar stays
        // only as an unused field afterwards.
        scrollTabela.setViewportView(tabela);
        // With auto-resize off, the preferred widths set below are kept as given, and a row wider
        // than the view (450 + 6 × 100 = 1050 px) scrolls horizontally.
        tabela.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        modeloTabela = new EddyTableModel();

        // Columns are added in the same order as the SELECT fields, so model index 0 is the
        // description and 1 to 6 are the bimesters.
        EddyTableModel.Column col = new EddyTableModel.Column();
        col.setColumn("Descricao");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(col);

        // Definir colunas -------------------

        EddyTableModel.Column col1 = new EddyTableModel.Column();
        col1.setColumn("1\u00ba Bim");
        col1.setAlign(SwingConstants.RIGHT);
        col1.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(col1);

        EddyTableModel.Column col2 = new EddyTableModel.Column();
        col2.setColumn("2\u00ba Bim");
        col2.setAlign(SwingConstants.RIGHT);
        col2.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(col2);

        EddyTableModel.Column col3 = new EddyTableModel.Column();
        col3.setColumn("3\u00ba Bim");
        col3.setAlign(SwingConstants.RIGHT);
        col3.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(col3);

        EddyTableModel.Column col4 = new EddyTableModel.Column();
        col4.setColumn("4\u00ba Bim");
        col4.setAlign(SwingConstants.RIGHT);
        col4.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(col4);

        EddyTableModel.Column col5 = new EddyTableModel.Column();
        col5.setColumn("5\u00ba Bim");
        col5.setAlign(SwingConstants.RIGHT);
        col5.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(col5);

        EddyTableModel.Column col6 = new EddyTableModel.Column();
        col6.setColumn("6\u00ba Bim");
        col6.setAlign(SwingConstants.RIGHT);
        col6.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(col6);


        // The model must be attached before the column loop below, because the JTable builds its
        // column model from the model's columns at this point.
        tabela.setModel(modeloTabela);

        // Editores e formatadores -----------------

        int[] tamCol = {450, 100, 100, 100, 100, 100, 100};

        // tamCol holds one width per model column (7). Adding a column without a matching width
        // would throw an ArrayIndexOutOfBoundsException at the width lookup.
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            // Each column gets its own renderer instance.
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(tamCol[i]);
        }

        // Textfield
        tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(campoDescricao));

        // Each DefaultCellEditor wraps a field object that is also a class field, which lets
        // alterarLinha preset the editor text directly.
        tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(campoBim1));
        tabela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(campoBim2));
        tabela.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(campoBim3));
        tabela.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(campoBim4));
        tabela.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(campoBim5));
        tabela.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(campoBim6));

        campoDescricao.setFont(new Font("Dialog", Font.BOLD, 11));

        registrarEditores();
    }

    private void registrarEditores() {
        ((DefaultCellEditor) tabela.getColumnModel().getColumn(0).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        ((DefaultCellEditor) tabela.getColumnModel().getColumn(1).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        ((DefaultCellEditor) tabela.getColumnModel().getColumn(2).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
    }


    /**
     * Removes the panel from its container and, when a main frame was given, asks it to show its
     * default body. getParent() must be non-null, so this expects the panel to be placed in a
     * container.
     */
    private void fechar() {
        this.getParent().remove(this);
        if (frmPrincipal != null) {
            frmPrincipal.exibirCorpoPadrao();
        }

    }

    /**
     * Fills the combo with every exercise id, newest first, using the id as both key and label.
     * When the first item is added to the empty combo it becomes selected and fires an action
     * event, which onExercicioAlterado ignores because carregando is still false. That first item
     * is the highest ID_EXERCICIO, so it is what the constructor's first load uses.
     */
    private void preencherExercicios() {

        String sql;
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO DESC";

        Vector resultado = acessoBanco.getMatrizPura(sql);

        try {
            for (int i = 0; i < resultado.size(); i++) {
                Object[] linha = (Object[]) resultado.get(i);
                String chave = linha[0].toString();
                String dados = linha[0].toString();

                comboExercicio.addItem(new CampoValor(chave, dados));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter exercicio. " + e);
        }
    }

    /**
     * Ends the current edit. In ALTERACAO it restores the snapshot; in any other mode it drops the
     * row at linhaSelecionada. In both cases it returns to NAVEGACAO.
     */
    private void cancelarEdicao() {
        // JTable stops the active cell editor before rejecting the out-of-range cell, so pending
        // typed text is committed here. The snapshot written next then overwrites it instead of
        // the editor writing back afterwards.
        tabela.editCellAt(-1, -1);

        // Outside ALTERACAO the row at linhaSelecionada is treated as one that was never saved, so
        // it is removed from the model rather than restored.
        if (modo != ModoEdicao.ALTERACAO) {
            modeloTabela.removeRow(linhaSelecionada);
        } else {
            EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);

            // Copies every snapshot cell back by position; this relies on copiaLinha having been
            // built from the same row, with the same cell count, in alterarLinha.
            for (int j = 0; j < copiaLinha.getCellCount(); j++) {
                linha.setCellData(j, copiaLinha.getCell(j).getData());
            }

            // A full data-changed event repaints the restored values; the row update afterwards
            // repaints the row in its normal colour.
            modeloTabela.fireTableDataChanged();
            // Locks the row and clears the edit colour that alterarLinha set, so it looks and
            // behaves like the other rows again.
            linha.setRowEditable(false);
            linha.setRowForeground(null);
            modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        }

        definirModo(ModoEdicao.NAVEGACAO);
    }

    /**
     * Only fills the exercise combo. The constructor calls it after the table is built but before
     * carregando becomes true.
     */
    private void inicializarDados() {
        preencherExercicios();
    }

    /**
     * Writes the row at linhaSelecionada to the database, as an INSERT in INSERCAO or an UPDATE in
     * ALTERACAO. It then locks the row and returns to NAVEGACAO; the exercise must be selected.
     */
    private void salvar() {
        try {
            // Commits text still in an open editor into the model so the values read below are
            // current. getCellEditor() returns null when no cell is being edited, and the
            // resulting exception is swallowed on purpose.
            tabela.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        // The exercise id is part of the INSERT, so saving stops here with a warning and the row
        // stays in edit mode.
        if (comboExercicio.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Exercicio.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        String sql = null;

        String exercicio = Util.extrairStr(((CampoValor) comboExercicio.getSelectedItem()).getId());

        String nome = Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 1));
        // Each bimester cell is read back as display text and parsed to a double. These doubles
        // are what go into the SQL, and they are also reformatted into the cells below.
        double bim1 = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 1)));
        double bim2 = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 2)));
        double bim3 = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 3)));
        double bim4 = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 4)));
        double bim5 = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 5)));
        double bim6 = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 6)));

        // Reformatar os valores exibidos na tabela
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(bim1), linhaSelecionada, 1);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(bim2), linhaSelecionada, 2);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(bim3), linhaSelecionada, 3);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(bim4), linhaSelecionada, 4);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(bim5), linhaSelecionada, 5);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(bim6), linhaSelecionada, 6);

        // New row: gets a fresh ID_PRIMARIO from gerarChave and inserts the exercise, the organ,
        // the name and all six values.
        if (modo == ModoEdicao.INSERCAO) {
            int id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            sql = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, VL_BIM1, VL_BIM2, VL_BIM3, VL_BIM4, VL_BIM5, VL_BIM6) VALUES ("
                    + id + ", " + exercicio + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + Util.quotarStr(nome) + ", " + bim1 + ", " + bim2 + ", " + bim3 + ", " + bim4 + ", " + bim5 + ", " + bim6 + ")";
            System.out.println("SQL para inserir receita: " + sql);

            // Registers the new key at the row's index, shifting later entries, so chaves stays
            // aligned with the table rows that follow.
            String[] chave = new String[colunasChave.length];
            chave[0] = id + "";
            chaves.add(linhaSelecionada, chave);
        } else if (modo == ModoEdicao.ALTERACAO) {
            String[] chave = (String[]) chaves.get(linhaSelecionada);
            String where = " WHERE ID_PRIMARIO = " + chave[0];
            sql = "UPDATE CONTABIL_RESULTADO_PRIMARIO SET VL_BIM1 = " + bim1 + ", VL_BIM2 = " + bim2 + ", VL_BIM3 = " + bim3 + ", VL_BIM4 = " + bim4 + ", VL_BIM5 = " + bim5 + ", VL_BIM6 = " + bim6 + where;
            chaves.set(linhaSelecionada, chave);
            System.out.println("SQL para alterar anexo V: " + sql);
        }

        // A failed statement shows an error dialog with the driver's last message. The code still
        // carries on below, so the row is locked, the mode returns to NAVEGACAO and the table
        // keeps the edited values without a reload.
        if (!acessoBanco.executarSQL(sql)) {
            Util.erro("Falha ao salvar Anexo V.", acessoBanco.getUltimaMensagem());
        }

        // Locks the row and clears the edit colour, then repaints only that row.
        EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);
        linha.setRowEditable(false);
        linha.setRowForeground(null);
        modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        definirModo(ModoEdicao.NAVEGACAO);


    }

    private void incluirLinha() {
        if (modo != ModoEdicao.NAVEGACAO) {
            cancelarEdicao();
        }

        EddyTableModel.Row linha = null;

        linhaSelecionada = tabela.getSelectedRow();

        if (linhaSelecionada == -1) {
            linhaSelecionada = modeloTabela.getRowCount();
            linha = modeloTabela.addRow();
        } else {
            linha = modeloTabela.addRow(linhaSelecionada);
        }

        modeloTabela.fireTableRowsInserted(linhaSelecionada, linhaSelecionada);

        linha.setRowEditable(true);
        linha.setRowForeground(CorTabela.CorInsercao);

        tabela.setRowSelectionInterval(linhaSelecionada, linhaSelecionada);

        tabela.setEditingRow(linhaSelecionada);

        definirModo(ModoEdicao.INSERCAO);

        tabela.requestFocus();
    }

    /**
     * Starts editing the selected row. It snapshots its cells for cancelarEdicao, copies the
     * bimester texts into the editor fields, marks the row editable in the alteration colour and
     * switches to ALTERACAO.
     */
    private void alterarLinha() {
        // Without a selection nothing changes and a warning is shown instead.
        if (tabela.getSelectedRow() != -1) {

            linhaSelecionada = tabela.getSelectedRow();
            // Capturar dados da linha
            EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);
            // A new Row of the same size is filled by value cell by cell, so later edits to the
            // live row do not change the copy.
            copiaLinha = new EddyTableModel.Row(linha.getCellCount());
            for (int j = 0; j < linha.getCellCount(); j++) {
                copiaLinha.setCellData(j, linha.getCell(j).getData());
            }

            String[] chave = (String[]) chaves.get(linhaSelecionada);

            // Presets each bimester editor with the cell's current text, so the editor opens
            // showing the stored value.
            campoBim1.setText(modeloTabela.getValueAt(linhaSelecionada, 1).toString());
            campoBim2.setText(modeloTabela.getValueAt(linhaSelecionada, 2).toString());
            campoBim3.setText(modeloTabela.getValueAt(linhaSelecionada, 3).toString());
            campoBim4.setText(modeloTabela.getValueAt(linhaSelecionada, 4).toString());
            campoBim5.setText(modeloTabela.getValueAt(linhaSelecionada, 5).toString());
            campoBim6.setText(modeloTabela.getValueAt(linhaSelecionada, 6).toString());
            // Only this row becomes editable; the others stay locked, and the alteration colour
            // marks which one is open.
            linha.setRowEditable(true);
            linha.setRowForeground(CorTabela.CorAlteracao);

            tabela.setEditingRow(linhaSelecionada);

            // Entering ALTERACAO enables save and cancel and disables alter, so a second alter
            // cannot replace the snapshot before this edit ends.
            definirModo(ModoEdicao.ALTERACAO);

            tabela.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void excluirLinha() {
        String[] opcoes = {"Sim", "Não"};
        int opt = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
        if (opt == 0) {
            linhaSelecionada = tabela.getSelectedRow();

            String[] chave = (String[]) chaves.get(linhaSelecionada);
            String sql = "DELETE FROM CONTABIL_RESULTADO_PRIMARIO WHERE ID_PRIMARIO = " + chave[0];
            System.out.println("SQL para remover receita: " + sql);
            if (acessoBanco.executarSQL(sql)) {
                chaves.remove(linhaSelecionada);
            } else {
                Util.erro("Falha ao remover receita.", acessoBanco.getUltimaMensagem());
            }

            tabela.editCellAt(-1, -1);
            modeloTabela.removeRow(linhaSelecionada);
        }
    }

    private void limpar() {
    }

    /**
     * Resets the selected exercise to a fixed list of labelled rows for the configured organ. If
     * rows already exist, the user must confirm deleting all of them first. Each row is then
     * inserted with its own generated ID_PRIMARIO, and the table is reloaded.
     */
    private void gerarReceitasPadrao() {
       // With no exercise selected it returns without any dialog or database change.
       if (comboExercicio.getSelectedIndex() == -1) {
            return;
        }
           
            String exercicio = ((CampoValor) comboExercicio.getSelectedItem()).getId();
            String s = "SELECT ID_PRIMARIO FROM CONTABIL_RESULTADO_PRIMARIO"
                    + " WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            // Existence check only; the fetched ids are not used except to test whether any row
            // exists.
            Vector resultado = acessoBanco.getMatrizPura(s);
            if (resultado.size() > 0) {
                String[] opcoes = {"Sim", "Não"};
                // Any answer other than the first option, including closing the dialog (which
                // returns -1), leaves existing data untouched and aborts the whole generation.
                int opt = JOptionPane.showOptionDialog(this, "Existe receitas e despesas já cadastradas para este exercício, se voce continuar todas as receitas serão excluídas.\nDeseja Continuar ?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
                if (opt == 0) {
                    s = "DELETE FROM CONTABIL_RESULTADO_PRIMARIO WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
                    // Deletes every row of this exercise and organ before inserting, so a
                    // confirmed run replaces the previous set instead of adding to it.
                    acessoBanco.executarSQLbd(s);
                } else {
                    return;
                }
            }
            //---------------------------------------------------------------------------------------------------------

            int id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            // Each insert sets only ID_PRIMARIO, exercise, organ, NOME and ID; the bimester
            // columns are left out of the statement. Leading spaces in NOME are stored as given
            // and show as indentation in the description column.
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'RECEITAS FISCAIS CORRENTES (I)', '1')";
            // The result of executarSQLbd is not checked here or in any of the inserts below, so a
            // failing insert is skipped and the sequence continues with the next one.
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'    Receita Tributária', '11')";
            acessoBanco.executarSQLbd(s);

                id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
                s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                        + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   IPTU', '111202')";
                acessoBanco.executarSQLbd(s);
                
                id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
                s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                        + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   ISS', '111305')";
                acessoBanco.executarSQLbd(s);
                
                id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
                s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                        + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   ITBI', '111208')";
                acessoBanco.executarSQLbd(s);
                
                id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
                s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                        + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   IRRF', '111204')";
                acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Outras Receitas Tributárias', '112')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Contribuição de Pensionista Militar', '12102912')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'Receita de Contribuição', '12')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Receita Previdenciária', '121')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Outras Contribuições', '122')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'Receita Patrimonial Líquida', '-1')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Receita Patrimonial', '13')";
            acessoBanco.executarSQLbd(s);
            
            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   (-) Aplicações Financeiras', '1325')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'Transferências Correntes', '17')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   FPM', '17210102')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   ICMS', '17220101')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Outras Transferências Correntes', '-2')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'Demais Receitas Correntes', '19')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Dívida Ativa', '193')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Diversas Receitas Correntes', '199')";
            acessoBanco.executarSQLbd(s);

            //----------------------------------------------------------------------------------------------

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            // Second block of labelled rows, same pattern: a new key from gerarChave followed
            // immediately by one INSERT.
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'RECEITAS DE CAPITAL (II)', '2')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Operações de Crédito (III)', '21')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Amortização de Empréstimos (IV)', '23')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Alienação de Bens  (V)', '22')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Transferências de Capital', '24')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'Outras Receitas de Capital', '25')";
            acessoBanco.executarSQLbd(s);

            //----------------------------------------------------------------------------------------------

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            // Third block of labelled rows, inserted with the same key-then-insert pattern.
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'DESPESAS CORRENTES (VIII)', '3')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Pessoal e Encargos Sociais', '31')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Juros e Encargos da Dívida (IX)', '32')";
            acessoBanco.executarSQLbd(s);

            //----------------------------------------------------------------------------------------------

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            // Fourth block of labelled rows; the deeper-indented names are stored with their
            // leading spaces as given.
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'DESPESAS DE CAPITAL (XI)', '4')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Investimentos', '44')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Inversões Financeiras', '45')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'      Concessão de Empréstimos (XII)', '66')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'      Aquisição de Título de Capital já Integralizado (XIII)', '-1')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'      Demais Inversões Financeiras', '-1')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'Amortização da Dívida (XIV)', '46')";
            acessoBanco.executarSQLbd(s);

            //----------------------------------------------------------------------------------------------

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            // Single-row block between two separator comments, using the same insert pattern.
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'RESERVA DE CONTINGÊNCIA (XVI)', '9')";
            acessoBanco.executarSQLbd(s);

            //----------------------------------------------------------------------------------------------

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            // Last block; after it the table is reloaded so the new rows and their keys show up.
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'SALDOS DE EXERCÍCIOS ANTERIORES', '-1')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'SALDOS DE EXERCÍCIOS ANTERIORES', '-1')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Superavit financeiro do exercicio anterior', '77')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Creditos Adicionais reabertos no exercicio', '88')";
            acessoBanco.executarSQLbd(s);

            id = acessoBanco.gerarChave("CONTABIL_RESULTADO_PRIMARIO", "ID_PRIMARIO", "");
            s = "INSERT INTO CONTABIL_RESULTADO_PRIMARIO (ID_PRIMARIO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                    + "VALUES (" + id + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'META DE RESULTADO NOMINAL FIXADA NO ANEXO DE METAS FISCAIS DA LDO P/ O EXERCÍCIO', '99')";
            acessoBanco.executarSQLbd(s);

         // Reloads from the database, which also rebuilds chaves so the generated rows can be
         // edited and saved by index.
         carregarDados();
    }

    /**
     * Creates and lays out every widget. The table placed in the scroll pane here is only a
     * placeholder that montarTabela replaces. Save and cancel start disabled, and each button
     * forwards to an on* handler.
     */
    private void inicializarComponentes() {

        painelCentral = new JPanel();
        comboExercicio = new JComboBox();
        labelExercicio = new JLabel();
        scrollTabela = new JScrollPane();
        tabelaAuxiliar = new JTable();
        painelBotoes = new JPanel();
        separador = new JSeparator();
        botaoFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvar = new JButton();
        botaoAlterar = new JButton();
        botaoIncluirAnexo = new javax.swing.JButton();

        setLayout(new BorderLayout());

        painelCentral.setBackground(new Color(255, 255, 255));

        comboExercicio.setBackground(new Color(255, 255, 255));
        comboExercicio.setFont(new Font("Dialog", 1, 11));
        comboExercicio.setForeground(new Color(255, 0, 0));
        comboExercicio.setName("ID_PORTARIA");
        // Every selection change, including those fired while the constructor fills the combo,
        // goes through onExercicioAlterado, which decides whether to reload.
        comboExercicio.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onExercicioAlterado(evt);
            }
        });

        labelExercicio.setFont(new Font("Dialog", 0, 11));
        labelExercicio.setText("Exercício:");

        scrollTabela.setFont(new Font("Dialog", 0, 11));

        tabelaAuxiliar.setFont(new Font("Dialog", 0, 11));
        tabelaAuxiliar.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Placeholder view; montarTabela later sets its own table as the viewport view.
        scrollTabela.setViewportView(tabelaAuxiliar);

        // Places the label and combo on one row above the scroll pane; the scroll pane takes the
        // remaining width and height.
        GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentralLayout.createSequentialGroup().addContainerGap().add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(scrollTabela, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE).add(painelCentralLayout.createSequentialGroup().add(labelExercicio).addPreferredGap(LayoutStyle.RELATED).add(comboExercicio, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        painelCentralLayout.setVerticalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentralLayout.createSequentialGroup().addContainerGap().add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE).add(labelExercicio).add(comboExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(scrollTabela, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE).addContainerGap()));
        add(painelCentral, BorderLayout.CENTER);

        painelBotoes.setBackground(new Color(255, 255, 255));

        separador.setBackground(new Color(238, 238, 238));
        separador.setForeground(new Color(0, 102, 0));

        botaoFechar.setBackground(new Color(204, 204, 204));
        botaoFechar.setFont(new Font("Dialog", 0, 11));
        botaoFechar.setMnemonic('F');
        botaoFechar.setText("F12 - Fechar");
        botaoFechar.setMaximumSize(new Dimension(90, 25));
        botaoFechar.setMinimumSize(new Dimension(90, 25));
        botaoFechar.setPreferredSize(new Dimension(110, 25));
        botaoFechar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onFechar(evt);
            }
        });

        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('m');
        botaoCancelar.setText("F8 - Cancelar");
        // Disabled at start, matching the NAVEGACAO state that montarTabela then sets through
        // definirModo.
        botaoCancelar.setEnabled(false);
        botaoCancelar.setMaximumSize(new Dimension(90, 25));
        botaoCancelar.setMinimumSize(new Dimension(90, 25));
        botaoCancelar.setPreferredSize(new Dimension(110, 25));
        botaoCancelar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        botaoSalvar.setBackground(new Color(204, 204, 204));
        botaoSalvar.setFont(new Font("Dialog", 0, 11));
        botaoSalvar.setMnemonic('m');
        botaoSalvar.setText("F7 - Salvar");
        botaoSalvar.setEnabled(false);
        botaoSalvar.setMaximumSize(new Dimension(90, 25));
        botaoSalvar.setMinimumSize(new Dimension(90, 25));
        botaoSalvar.setPreferredSize(new Dimension(110, 25));
        botaoSalvar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onSalvar(evt);
            }
        });

        botaoAlterar.setBackground(new Color(204, 204, 204));
        botaoAlterar.setFont(new Font("Dialog", 0, 11));
        botaoAlterar.setMnemonic('A');
        botaoAlterar.setText("F4 - Alterar");
        botaoAlterar.setMaximumSize(new Dimension(90, 25));
        botaoAlterar.setMinimumSize(new Dimension(90, 25));
        botaoAlterar.setPreferredSize(new Dimension(110, 25));
        botaoAlterar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onAlterar(evt);
            }
        });

        botaoIncluirAnexo.setBackground(new java.awt.Color(204, 204, 204));
        botaoIncluirAnexo.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoIncluirAnexo.setMnemonic('A');
        botaoIncluirAnexo.setText("Incluir Anexo VII");
        botaoIncluirAnexo.setMaximumSize(new java.awt.Dimension(90, 25));
        botaoIncluirAnexo.setMinimumSize(new java.awt.Dimension(90, 25));
        botaoIncluirAnexo.setPreferredSize(new java.awt.Dimension(110, 25));
        // This button triggers gerarReceitasPadrao through onIncluirAnexo.
        botaoIncluirAnexo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onIncluirAnexo(evt);
            }
        });

        // Lays the buttons out left to right (alter, save, cancel, generate), with a flexible gap
        // that pushes the close button to the right edge; a thin separator sits above them.
        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(separador, GroupLayout.DEFAULT_SIZE, 646, Short.MAX_VALUE).add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup().addContainerGap().add(botaoAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(botaoSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(botaoCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(botaoIncluirAnexo, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(botaoFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        painelBotoesLayout.setVerticalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(painelBotoesLayout.createSequentialGroup().add(separador, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE).add(botaoFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoIncluirAnexo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Buttons sit in the south region and the exercise and table panel fills the centre.
        add(painelBotoes, BorderLayout.SOUTH);
    }

/**
 * Not gated by AccountingDialogs.permiteEdicao, unlike the edit handlers, and its button is not among those hidden in the
 * constructor.
 */
private void onIncluirAnexo(ActionEvent evt) {
       // Without a selected exercise the call returns at once; otherwise it may ask for
       // confirmation before it deletes existing rows.
       gerarReceitasPadrao();
    }

    /**
     * Reloads when the exercise changes, but only after construction. carregando filters out the
     * events fired while preencherExercicios fills the combo, and the null check skips events with
     * no selection.
     */
    private void onExercicioAlterado(ActionEvent evt) {
        if (carregando && comboExercicio.getSelectedItem() != null) {
            carregarDados();
        }
    }

    /**
     * Button handlers check AccountingDialogs.permiteEdicao; the F-key handlers check the button's enabled state, and the edit one permiteEdicao too.
     */
    private void onAlterar(ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao) {
            alterarLinha();
        }
    }

    /**
     * Button path for saving: unlike F7, it checks the permission flag and relies on the button
     * being enabled only in an editing mode.
     */
    private void onSalvar(ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao) {
            salvar();
        }
    }

    /**
     * Button path for cancelling, with the same permission check; the button is enabled only in
     * INSERCAO or ALTERACAO.
     */
    private void onCancelar(ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao) {
            cancelarEdicao();
        }
    }

    /**
     * No permission check, so closing is available whether or not editing is allowed.
     */
    private void onFechar(ActionEvent evt) {
        fechar();    
    }
    /**
     * The alter, save and cancel buttons are toggled by definirModo and hidden by the constructor
     * when editing is not permitted. The F-key handlers read their enabled state.
     */
    private JButton botaoAlterar;
    private JButton botaoCancelar;
    private JButton botaoFechar;
    private JButton botaoIncluirAnexo;
    private JButton botaoSalvar;
    /**
     * Source of the exercise id for loading, saving and generating rows; its items are CampoValor
     * objects whose id is the exercise id.
     */
    private JComboBox comboExercicio;
    private JLabel labelExercicio;
    private JSeparator separador;
    private JPanel painelBotoes;
    private JPanel painelCentral;
    private JScrollPane scrollTabela;
    /**
     * Holds only the placeholder table created in inicializarComponentes; once montarTabela swaps
     * the viewport it is no longer shown.
     */
    private JTable tabelaAuxiliar;
}
