/*
 * Builds an editing screen over CONTABIL_EVOLUCAO_RECEITA that shows, for the exercise chosen in a
 * combo box and the configured organ, one row per revenue with twelve monthly amounts, and writes
 * those amounts back to the database. The constructor lays out the panel, builds a 13-column
 * table, fills the exercise combo and runs carregar, which queries the rows, keeps each row's
 * ID_EVOLUCAO in the parallel Vector chaves and reformats the amounts for display. Editing follows
 * a small state machine in Modo: alterar snapshots the selected row and enters ALTERACAO, salvar
 * issues an UPDATE or INSERT and returns to NAVEGACAO, and cancelar restores the snapshot. The
 * "Incluir Anexo III" button replaces the exercise's rows with one row per parent revenue found in
 * the revenue ledger, then reloads. Function keys F4, F7, F8 and F12 map onto the same actions as
 * the footer buttons.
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
 * A HotkeyPanel, so the eventoF* overrides below receive the function keys; the buttons' enabled
 * state decides whether each key does anything.
 */
public class EvolucaoReceita extends HotkeyPanel {
    /**
     * Column order here fixes the table layout: column 0 is the first 8 characters of ID_RECEITA
     * joined to NOME with " - ", columns 1 to 12 are the months, and the trailing ID_EVOLUCAO is
     * the key named in campoChave. carregar appends its WHERE and ORDER BY to this text, so it
     * must end without a WHERE clause.
     */
    private String sqlBase = "SELECT SUBSTRING( R.ID_RECEITA FROM 1 FOR 8 ) ||' - '|| R.NOME AS DESPESA, E.VL_JAN, E.VL_FEV, E.VL_MAR, E.VL_ABR, " +
            "E.VL_MAI, E.VL_JUN, E.VL_JUL, E.VL_AGO, E.VL_SET, E.VL_OUT, E.VL_NOV, E.VL_DEZ, E.ID_EVOLUCAO\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = E.ID_REGRECEITA";
    /**
     * Key column list passed to preencherGrid; salvar builds a one-element key array of the same
     * length for inserted rows, so both must agree on a single key column.
     */
    private String[] campoChave = {"ID_EVOLUCAO"};
    private EddyTableModel modeloTabela;
    private JTable tabela;
    /**
     * Key arrays in table-row order: element i holds the String[] key of row i. salvar and alterar
     * index it by linhaSelecionada, so every row insert or removal in the model must be mirrored
     * here.
     */
    private Vector chaves = new Vector();
    /**
     * campoReceita edits column 0 and the twelve numeric fields below edit columns 1 to 12;
     * inicializarTabela wraps each in its own DefaultCellEditor.
     */
    private final JTextField campoReceita = new JTextField();
    private final EddyNumericField campoJan = new EddyNumericField();
    private final EddyNumericField campoFev = new EddyNumericField();
    private final EddyNumericField campoMar = new EddyNumericField();
    private final EddyNumericField campoAbr = new EddyNumericField();
    private final EddyNumericField campoMai = new EddyNumericField();
    private final EddyNumericField campoJun = new EddyNumericField();
    private final EddyNumericField campoJul = new EddyNumericField();
    private final EddyNumericField campoAgo = new EddyNumericField();
    private final EddyNumericField campoSet = new EddyNumericField();
    private final EddyNumericField campoOut = new EddyNumericField();
    private final EddyNumericField campoNov = new EddyNumericField();
    private final EddyNumericField campoDez = new EddyNumericField();
    /**
     * Model index of the row being edited; -1 until a row is chosen. alterar sets it and salvar
     * and cancelar act on that index, not on the current selection.
     */
    private int linhaSelecionada = -1;
    /**
     * Current editing state, set only through definirModo so that the button states follow it.
     */
    private Modo modo;
    /**
     * Copy of the row's cell data taken by alterar before editing; cancelar writes it back in
     * ALTERACAO mode.
     */
    private EddyTableModel.Row linhaOriginal;
    private double valorReserva;
    private Acesso acesso;
    private FrmPrincipal principal;
    /**
     * Stays false while the constructor builds the combo, so the action event fired when the first
     * exercise is added does not trigger a load; set to true just before the constructor's own
     * carregar.
     */
    private boolean carregado = false;
    private double valorDefault = 0.00;
    private JButton botaoAlterar;
    private JButton botaoCancelar;
    private JButton botaoFechar;
    private JButton botaoIncluirAnexo;
    private JButton botaoSalvar;
    private JComboBox comboExercicio;
    private JLabel rotuloExercicio;
    private JLabel rotuloTitulo;
    private JSeparator separadorRodape;
    private JSeparator separadorTopo;
    private JPanel painelRodape;
    private JPanel painelCentro;
    private JPanel painelTopo;
    private JScrollPane painelRolagem;
    /**
     * Placeholder table that inicializarComponentes puts in the scroll pane; inicializarTabela
     * then replaces it in the viewport with tabela.
     */
    private JTable tabelaAuxiliar;

    @Override
    protected void eventoF3() {
    }

    /**
     * F4 starts an edit only with edit permission and while Alterar is enabled, which definirModo
     * allows only in NAVEGACAO.
     */
    @Override
    protected void eventoF4() {
        if (AccountingDialogs.permiteEdicao && botaoAlterar.isEnabled())
            alterar();
    }

    @Override
    protected void eventoF5() {
    }

    /**
     * F7 depends on the button state alone; Salvar is enabled only in INSERCAO or ALTERACAO.
     */
    @Override
    protected void eventoF7() {
        if (botaoSalvar.isEnabled())
            salvar();
    }

    @Override
    protected void eventoF8() {
        if (botaoCancelar.isEnabled())
            cancelar();
    }

    @Override
    protected void eventoF12() {
        if (botaoFechar.isEnabled())
            fechar();
    }

    /**
     * Steps run in a fixed order: components first, because inicializarTabela uses the scroll pane
     * and the buttons; the table before carregarExercicios, because a combo event could reach
     * carregar; and carregado is set only after the combo is filled, so the one load happens in
     * carregar below with the first exercise selected.
     */
    public EvolucaoReceita(FrmPrincipal principal, Acesso acesso) {
        this.acesso = acesso;
        this.principal = principal;
        inicializarComponentes();
        inicializarTabela();
        inicializar();
        carregado = true;
        carregar();
        // Without edit permission the edit buttons are hidden. The alterar, salvar and cancelar
        // click handlers also check AccountingDialogs.permiteEdicao.
        if (!AccountingDialogs.permiteEdicao) {
            botaoAlterar.setVisible(false);
            botaoCancelar.setVisible(false);
            botaoSalvar.setVisible(false);
        }
    }

    /**
     * Rebuilds the table from the database for the selected exercise and the configured organ. The
     * rows and the key Vector are refilled together, then converterValores turns the raw amounts
     * into display strings.
     */
    private void carregar() {
        modeloTabela.clearRows();
        String id;
        // With no exercise selected, the literal NULL goes into the filter; "ID_EXERCICIO = NULL"
        // is never true in SQL, so the table stays empty.
        if (comboExercicio.getSelectedIndex() != -1)
            id = ((CampoValor) comboExercicio.getSelectedItem()).getId();
        else
            id = "NULL";
        // ORDER BY 1 sorts by the first selected column, the "code - name" text, so rows appear in
        // code order.
        String s = sqlBase + " WHERE E.ID_EXERCICIO = " + id + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY 1";
        // A fresh Vector is handed over so keys from the previous exercise cannot stay at the head
        // of the list and shift the row-to-key pairing.
        chaves = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, modeloTabela, s, campoChave, chaves);
        // Must come after preencherGrid, since it rewrites cells that are already loaded.
        converterValores();
    }

    /**
     * Rewrites each monthly cell (columns 1 to 12) of every row by passing its raw data through
     * Util.parseSqlToBrFloat, so the table shows the same format that salvar later parses back
     * with Util.parseBrStrToDouble. Column 0 is left as loaded. With no rows the loop does
     * nothing, and only the refresh event is fired.
     */
    private void converterValores() {
        for (int i = 0; i < modeloTabela.getRowCount(); i++) {
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 1).getData()), i, 1);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 2).getData()), i, 2);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 3).getData()), i, 3);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 4).getData()), i, 4);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 5).getData()), i, 5);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 6).getData()), i, 6);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 7).getData()), i, 7);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 8).getData()), i, 8);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 9).getData()), i, 9);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 10).getData()), i, 10);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 11).getData()), i, 11);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getCellAt(i, 12).getData()), i, 12);
        }
        // One refresh after all cells are set repaints the table once instead of once per cell.
        modeloTabela.fireTableDataChanged();
    }

    /**
     * Sets modo and the three edit buttons together. INSERCAO and ALTERACAO give the same buttons:
     * Alterar off, Salvar and Cancelar on. NAVEGACAO gives the reverse. Because the F4, F7 and F8
     * handlers test these enabled flags, this method also decides which keys act.
     */
    private void definirModo(final Modo modo) {
        this.modo = modo;
        switch (modo) {
            case INSERCAO:
                botaoAlterar.setEnabled(false);
                botaoSalvar.setEnabled(true);
                botaoCancelar.setEnabled(true);
                break;
            case ALTERACAO:
                botaoAlterar.setEnabled(false);
                botaoSalvar.setEnabled(true);
                botaoCancelar.setEnabled(true);
                break;
            case NAVEGACAO:
                botaoAlterar.setEnabled(true);
                botaoSalvar.setEnabled(false);
                botaoCancelar.setEnabled(false);
                break;
        }
    }

    /**
     * Creates the visible table and its model with 13 columns: a text column "Receitas" and one
     * numeric column per month, in the same order as the columns of sqlBase. It then sets
     * per-column renderers, widths and editors, and attaches editor listeners.
     */
    private void inicializarTabela() {
        // The buttons already exist because the constructor calls inicializarComponentes first;
        // calling this earlier would fail on the null buttons.
        definirModo(Modo.NAVEGACAO);
        tabela = new JTable();
        tabela.setFont(new Font("Dialog", 1, 11));
        painelRolagem.setViewportView(tabela);
        // Mode 0 turns automatic column resizing off, so the widths below are kept and the 13
        // columns scroll horizontally instead of being squeezed into the view.
        tabela.setAutoResizeMode(0);
        modeloTabela = new EddyTableModel();
        EddyTableModel.Column column = new EddyTableModel.Column();
        column.setColumn("Receitas");
        column.setAlign(2);
        column.setDataType(12);
        modeloTabela.addColumn(column);
        EddyTableModel.Column column1 = new EddyTableModel.Column();
        column1.setColumn("Janeiro");
        column1.setAlign(4);
        column1.setDataType(2);
        modeloTabela.addColumn(column1);
        EddyTableModel.Column column2 = new EddyTableModel.Column();
        column2.setColumn("Fevereiro");
        column2.setAlign(4);
        column2.setDataType(2);
        modeloTabela.addColumn(column2);
        EddyTableModel.Column column3 = new EddyTableModel.Column();
        column3.setColumn("Março");
        column3.setAlign(4);
        column3.setDataType(2);
        modeloTabela.addColumn(column3);
        EddyTableModel.Column column4 = new EddyTableModel.Column();
        column4.setColumn("Abril");
        column4.setAlign(4);
        column4.setDataType(2);
        modeloTabela.addColumn(column4);
        EddyTableModel.Column column5 = new EddyTableModel.Column();
        column5.setColumn("Maio");
        column5.setAlign(4);
        column5.setDataType(2);
        modeloTabela.addColumn(column5);
        EddyTableModel.Column column6 = new EddyTableModel.Column();
        column6.setColumn("Junho");
        column6.setAlign(4);
        column6.setDataType(2);
        modeloTabela.addColumn(column6);
        EddyTableModel.Column column7 = new EddyTableModel.Column();
        column7.setColumn("Julho");
        column7.setAlign(4);
        column7.setDataType(2);
        modeloTabela.addColumn(column7);
        EddyTableModel.Column column8 = new EddyTableModel.Column();
        column8.setColumn("Agosto");
        column8.setAlign(4);
        column8.setDataType(2);
        modeloTabela.addColumn(column8);
        EddyTableModel.Column column9 = new EddyTableModel.Column();
        column9.setColumn("Setembro");
        column9.setAlign(4);
        column9.setDataType(2);
        modeloTabela.addColumn(column9);
        EddyTableModel.Column column10 = new EddyTableModel.Column();
        column10.setColumn("Outubro");
        column10.setAlign(4);
        column10.setDataType(2);
        modeloTabela.addColumn(column10);
        EddyTableModel.Column column11 = new EddyTableModel.Column();
        column11.setColumn("Novembro");
        column11.setAlign(4);
        column11.setDataType(2);
        modeloTabela.addColumn(column11);
        EddyTableModel.Column column12 = new EddyTableModel.Column();
        column12.setColumn("Dezembro");
        column12.setAlign(4);
        column12.setDataType(2);
        modeloTabela.addColumn(column12);
        tabela.setModel(modeloTabela);
        // One width per model column: 300 for the description and 100 for each month. The loop
        // indexes this array by column number, so adding a column without extending it throws
        // ArrayIndexOutOfBoundsException.
        final int[] widths = {300, 100, 100, 100, 100, 100,
                100, 100, 100, 100, 100, 100, 100};
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
        // Each column gets its own editor component; alterar sets the month fields' text directly,
        // so the field-to-column mapping here must match the mapping there.
        tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(campoReceita));
        tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(campoJan));
        tabela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(campoFev));
        tabela.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(campoMar));
        tabela.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(campoAbr));
        tabela.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(campoMai));
        tabela.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(campoJun));
        tabela.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(campoJul));
        tabela.getColumnModel().getColumn(8).setCellEditor(new DefaultCellEditor(campoAgo));
        tabela.getColumnModel().getColumn(9).setCellEditor(new DefaultCellEditor(campoSet));
        tabela.getColumnModel().getColumn(10).setCellEditor(new DefaultCellEditor(campoOut));
        tabela.getColumnModel().getColumn(11).setCellEditor(new DefaultCellEditor(campoNov));
        tabela.getColumnModel().getColumn(12).setCellEditor(new DefaultCellEditor(campoDez));
        campoReceita.setFont(new Font("Dialog", 1, 11));
        adicionarListenersEditor();
    }

    /**
     * Attaches listeners to the editors of columns 0 to 2. The casts to DefaultCellEditor rely on
     * inicializarTabela having installed those editors just before, so this must run after the
     * setCellEditor calls.
     */
    private void adicionarListenersEditor() {
        ((DefaultCellEditor) tabela.getColumnModel().getColumn(0).getCellEditor()).addCellEditorListener(
                new CellEditorListener() {
                    @Override
                    public void editingStopped(final ChangeEvent ev) {}

                    @Override
                    public void editingCanceled(final ChangeEvent ev) {}
                });
        ((DefaultCellEditor) tabela.getColumnModel().getColumn(1).getCellEditor()).addCellEditorListener(
                new CellEditorListener() {
                    @Override
                    public void editingStopped(final ChangeEvent ev) {}

                    @Override
                    public void editingCanceled(final ChangeEvent ev) {}
                });
        ((DefaultCellEditor) tabela.getColumnModel().getColumn(2).getCellEditor()).addCellEditorListener(
                new CellEditorListener() {
                    @Override
                    public void editingStopped(final ChangeEvent ev) {}

                    @Override
                    public void editingCanceled(final ChangeEvent ev) {}
                });
    }

    /**
     * Closes the screen by removing this panel from its container; getParent() must not be null,
     * so the panel must be shown inside a container when this runs. The main frame, when one was
     * passed in, then shows its default body.
     */
    private void fechar() {
        getParent().remove(this);
        if (principal != null)
            principal.exibirCorpoPadrao();
    }

    /**
     * Fills the exercise combo from the EXERCICIO table, newest ID first. Adding the first item to
     * an empty JComboBox selects it, so the highest ID_EXERCICIO becomes the default selection
     * that the constructor's carregar uses.
     */
    private void carregarExercicios() {
        Vector v = acesso.getMatrizPura("SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO DESC");
        try {
            for (int i = 0; i < v.size(); i++) {
                Object[] objetos = (Object[]) v.get(i);
                String descricao = objetos[0].toString();
                String id = objetos[0].toString();
                // The same first column serves as both label and id, so the text shown is the id
                // that carregar and salvar put into the SQL.
                comboExercicio.addItem(new CampoValor(descricao, id));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter exercicio. " + e);
        }
    }

    /**
     * Ends the current edit. In ALTERACAO it puts the snapshot from alterar back into the row. In
     * the other modes it removes the row at linhaSelecionada, discarding a row added in INSERCAO.
     * In both cases it returns to NAVEGACAO. Nothing is written to the database, and chaves is not
     * touched.
     */
    private void cancelar() {
        // editCellAt first stops any edit in progress. The out-of-range cell then makes it return
        // false without opening a new editor, so no editor stays attached to a row that is removed
        // or restored below.
        tabela.editCellAt(-1, -1);
        if (modo != Modo.ALTERACAO) {
            modeloTabela.removeRow(linhaSelecionada);
        } else {
            // Copies cell by cell from linhaOriginal into the live row object, so the model keeps
            // the same Row instance at that index.
            EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);
            for (int i = 0; i < linhaOriginal.getCellCount(); i++)
                linha.setCellData(i, linhaOriginal.getCell(i).getData());
            modeloTabela.fireTableDataChanged();
            linha.setRowEditable(false);
            linha.setRowForeground(null);
            modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        }
        definirModo(Modo.NAVEGACAO);
    }

    /**
     * Only step of setup after the table exists: it fills the exercise combo.
     */
    private void inicializar() {
        carregarExercicios();
    }

    /**
     * Stores the row at linhaSelecionada. It commits the open editor, parses the twelve month
     * cells into doubles, writes them back in display format, and then issues an INSERT in
     * INSERCAO or an UPDATE by ID_EVOLUCAO in ALTERACAO. Finally it locks the row and returns to
     * NAVEGACAO. It needs an exercise selected and a valid linhaSelecionada from alterar or an
     * insertion.
     */
    private void salvar() {
        // Commits the value still being typed into the model before the cells are read.
        // getCellEditor() returns null when no cell is being edited, and the resulting exception
        // is swallowed here.
        try {
            tabela.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }//Nao esta editando
        // Without a selected exercise the method stops before reading or writing anything, so the
        // row stays in edit mode.
        if (comboExercicio.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Exercicio.", "Atenção", 2);
            return;
        }
        String sql = null;
        String exercicio = Util.extrairStr(
                ((CampoValor) comboExercicio.getSelectedItem()).getId());
        // Each month cell is turned into text with Util.extrairStr and then parsed with
        // Util.parseBrStrToDouble, the reverse of the display format set by converterValores.
        double vljan = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 1)));
        double vlfev = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 2)));
        double vlmar = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 3)));
        double vlabr = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 4)));
        double vlmai = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 5)));
        double vljun = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 6)));
        double vljul = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 7)));
        double vlago = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 8)));
        double vlset = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 9)));
        double vlout = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 10)));
        double vlnov = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 11)));
        double vldez = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 12)));
        // Writes the parsed numbers back as display strings, so the row shows the values in the
        // form just sent to the database.
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(vljan), linhaSelecionada, 1);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(vlfev), linhaSelecionada, 2);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(vlmar), linhaSelecionada, 3);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(vlabr), linhaSelecionada, 4);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(vlmai), linhaSelecionada, 5);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(vljun), linhaSelecionada, 6);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(vljul), linhaSelecionada, 7);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(vlago), linhaSelecionada, 8);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(vlset), linhaSelecionada, 9);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(vlout), linhaSelecionada, 10);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(vlnov), linhaSelecionada, 11);
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(vldez), linhaSelecionada, 12);
        // Each double enters the SQL through string concatenation, which uses Double.toString: a
        // dot as decimal separator and, from 10,000,000 upward, exponent form such as 1.0E7.
        if (modo == Modo.INSERCAO) {
            // A new ID_EVOLUCAO is generated for the table before the INSERT is built.
            int chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
            sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA " ;
            sql += "(ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, VL_JAN, VL_FEV, VL_MAR, VL_ABR, VL_MAI, VL_JUN, " ;
            sql += "VL_JUL, VL_AGO, VL_SET, VL_OUT, VL_NOV, VL_DEZ) " ;
            sql += "VALUES (" + chave + ", " + exercicio + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", "
                    + vljan + ", " + vlfev + ", " + vlmar + ", " + vlabr + ", "
                    + vlmai + ", " + vljun + ", " + vljul + ", "
                    + vlago + ", " + vlset + ", " + vlout + ", "
                    + vlnov + ", " + vldez + ")";
            System.out.println("SQL para inserir receita: " + sql);
            String[] chaveNova = new String[campoChave.length];
            chaveNova[0] = chave + "";
            // Inserts the new key at the same index as the new row, so the keys of the rows after
            // it shift down one place in step with the table.
            chaves.add(linhaSelecionada, chaveNova);
        } else if (modo == Modo.ALTERACAO) {
            // The key comes from chaves at the row index, so the UPDATE touches only that one
            // ID_EVOLUCAO row.
            String[] chaveAntiga = (String[]) chaves.get(linhaSelecionada);
            String where = " WHERE ID_EVOLUCAO = " + chaveAntiga[0];
            sql = "UPDATE CONTABIL_EVOLUCAO_RECEITA " ;
            sql += "SET VL_JAN = " + vljan + ", VL_FEV = " + vlfev + ", VL_MAR = " +
                    vlmar + ", VL_ABR = " + vlabr + ", VL_MAI = " +
                    vlmai + ", VL_JUN = " + vljun + ", VL_JUL = " +
                    vljul + ", VL_AGO = " + vlago + ", VL_SET = " +
                    vlset + ", VL_OUT = " + vlout + ", VL_NOV = " +
                    vlnov + ", VL_DEZ = " + vldez + where;
            chaves.set(linhaSelecionada, chaveAntiga);
            System.out.println("SQL para alterar receita: " + sql);
        }
        // A failure is reported through Util.erro with the driver's last message. The steps below
        // run whatever executarSQL returned.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar previsão.", acesso.getUltimaMensagem());
        }
        // Locks the row again and clears its edit colour; fireTableRowsUpdated repaints only that
        // row.
        EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);
        linha.setRowEditable(false);
        linha.setRowForeground(null);
        modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        definirModo(Modo.NAVEGACAO);
    }

    private void incluir() {
        EddyTableModel.Row linha;
        if (modo != Modo.NAVEGACAO)
            cancelar();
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
        definirModo(Modo.INSERCAO);
        campoReceita.requestFocus();
        tabela.requestFocus();
    }

    /**
     * Starts editing the selected row. It copies every cell into linhaOriginal so that cancelar
     * can restore it, loads the current month texts into the month editor fields, marks the row
     * editable with the edit colour and enters ALTERACAO. With no row selected it only shows a
     * warning and the mode does not change.
     */
    private void alterar() {
        if (tabela.getSelectedRow() != -1) {
            linhaSelecionada = tabela.getSelectedRow();
            EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);
            // A new Row holding copies of the cell data, not a reference to the live row, so later
            // edits do not reach the snapshot.
            linhaOriginal = new EddyTableModel.Row(linha.getCellCount());
            for (int i = 0; i < linha.getCellCount(); i++)
                linhaOriginal.setCellData(i, linha.getCell(i).getData());
            String[] chave = (String[]) chaves.get(linhaSelecionada);
            // Each month field is set to its cell's current display text.
            campoJan.setText(modeloTabela.getValueAt(linhaSelecionada, 1).toString());
            campoFev.setText(modeloTabela.getValueAt(linhaSelecionada, 2).toString());
            campoMar.setText(modeloTabela.getValueAt(linhaSelecionada, 3).toString());
            campoAbr.setText(modeloTabela.getValueAt(linhaSelecionada, 4).toString());
            campoMai.setText(modeloTabela.getValueAt(linhaSelecionada, 5).toString());
            campoJun.setText(modeloTabela.getValueAt(linhaSelecionada, 6).toString());
            campoJul.setText(modeloTabela.getValueAt(linhaSelecionada, 7).toString());
            campoAgo.setText(modeloTabela.getValueAt(linhaSelecionada, 8).toString());
            campoSet.setText(modeloTabela.getValueAt(linhaSelecionada, 9).toString());
            campoOut.setText(modeloTabela.getValueAt(linhaSelecionada, 10).toString());
            campoNov.setText(modeloTabela.getValueAt(linhaSelecionada, 11).toString());
            campoDez.setText(modeloTabela.getValueAt(linhaSelecionada, 12).toString());
            // Marks the row editable and colours it; salvar and cancelar reverse both settings.
            linha.setRowEditable(true);
            linha.setRowForeground(CorTabela.CorAlteracao);
            tabela.setEditingRow(linhaSelecionada);
            definirModo(Modo.ALTERACAO);
            tabela.requestFocus();
        } else {
            JOptionPane.showMessageDialog( this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE );
        }
    }

    private void excluir() {
        final String[] opcoes = new String[]{"Sim", "Não"};
        if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {
            linhaSelecionada = tabela.getSelectedRow();
            String[] chave = (String[]) chaves.get(linhaSelecionada);
            String sql = "DELETE FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_EVOLUCAO = " + chave[0];
            System.out.println("SQL para remover receita: " + sql);
            if (acesso.executarSQL(sql)) {
                chaves.remove(linhaSelecionada);
            } else {
                Util.erro("Falha ao remover receita.", acesso.getUltimaMensagem());
            }
            tabela.editCellAt(-1, -1);
            modeloTabela.removeRow(linhaSelecionada);
        }
    }

    private void incluirReceitasPadrao() {
        if (comboExercicio.getSelectedIndex() == -1)
            return;
        String exercicio = ((CampoValor) comboExercicio.getSelectedItem()).getId();
        String sql = "SELECT ID_EVOLUCAO FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_EXERCICIO = " + exercicio +
                " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        if (acesso.getMatrizPura(sql).size() > 0) {
            final String[] opcoes = new String[]{"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Existe receitas já cadastradas para este exercício, se voce continuar todas as receitas serão excluídas.\nDeseja Continuar ?",
                            "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                            opcoes, opcoes[0]) == 0) {
                sql = "DELETE FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_EXERCICIO = " + exercicio +
                        " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
                acesso.executarSQLbd(sql);
            }
            else return;
        }
        int chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'RECEITAS CORRENTES (I)', '1')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Receita Tributária', '11')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'      IPTU', '111202')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'      ISS', '111305')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'      ITBI', '111208')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " +
                "'      Outras Receitas Tributárias', '0')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Receita de Contribuições', '12')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Receita Patrimonial', '13')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Receita Agropecuária', '14')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Receita Industrial', '15')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Receita Serviços', '16')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Transferências Correntes', '17')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'      Cota Parte do FPM', '17210102')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'      Cota Parte do ICMS', '17220101')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'      Cota Parte do IPVA', '17220102')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'      Cota Parte do ITR', '17220105')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'      Transferência do FUNDEB', '17240100')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'      Transferência da LC 87/1996', '17213600')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'      Transferência da LC 61/1989', '17220104')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'      Outras Transferências Correntes', '99')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'   Outras Receitas Correntes', '19')";
        acesso.executarSQLbd(sql);
        chave = acesso.gerarChave("CONTABIL_EVOLUCAO_RECEITA", "ID_EVOLUCAO", "");
        sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n" +
                "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + "'DEDUÇÕES (II)', '9')";
        acesso.executarSQLbd(sql);
        carregar();
    }

    /**
     * Replaces the selected exercise's rows for the configured organ with one empty row per parent
     * revenue. When rows exist it asks first and deletes them all on "Sim". It then selects each
     * distinct parent (ID_PARENTE) of the revenues that have a ledger entry in
     * CONTABIL_FICHA_RECEITA for that exercise and organ, and inserts one row per parent with only
     * the key, exercise, organ and ID_REGRECEITA set. It does not reload the table;
     * incluirAnexoAction does that afterwards.
     */
    private void gerarEvolucaoPorReceita() {
        if (comboExercicio.getSelectedIndex() == -1) {
            return;
        }
        String exercicio = ((CampoValor) comboExercicio.getSelectedItem()).getId();
        String sql = "SELECT ID_EVOLUCAO FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_EXERCICIO = " + exercicio +
                " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // Any existing row for this exercise and organ triggers the confirmation; answering "Não"
        // leaves the data untouched and returns.
        if (acesso.getMatrizPura(sql).size() > 0) {
            final String[] opcoes = new String[]{"Sim", "Não"};
            // showOptionDialog returns the index of the chosen option, so 0 means "Sim". Closing
            // the dialog returns -1 and takes the same path as "Não".
            if (JOptionPane.showOptionDialog(this, "Existe receitas já cadastradas para este exercício, se voce continuar todas as receitas serão excluídas.\nDeseja Continuar ?",
                            "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                            opcoes, opcoes[0]) == 0) {
                sql = "DELETE FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_EXERCICIO = " + exercicio +
                        " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
                acesso.executarSQLbd(sql);
            }
            else
                return;
        }
        // DISTINCT on the parent means that two ledger entries whose revenues share one parent
        // give a single row. A revenue with no matching parent record is dropped by the inner
        // join, so it adds no row.
        sql = "SELECT DISTINCT S.ID_REGRECEITA\n" +
                "FROM CONTABIL_FICHA_RECEITA FH\n" +
                "INNER JOIN CONTABIL_RECEITA D ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n" +
                "WHERE FH.ID_EXERCICIO = " + exercicio + "\n" +
                "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n order by 1";
        Vector<Object[]> vetor = acesso.getVector(sql);
        // Each parent id gets its own generated key and its own INSERT; the month columns are not
        // listed in the INSERT.
        for (Object[] objetos : vetor) {
            // Keys here come from the database generator named GEN_CONTABIL_EVOLUCAO_RECEITA, read
            // on the same connection as acesso.
            int chave = Acesso.generator(acesso.getConexao(),"GEN_CONTABIL_EVOLUCAO_RECEITA");
            sql = "INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA)\n" +
                  "VALUES (" + chave + ", " + exercicio + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "," + Util.quotarStr(objetos[0]) + ")";
            acesso.executarSQLbd(sql);
        }
    }

    /**
     * Builds the panel: a title strip to the north, the exercise combo with the scroll pane in the
     * centre, and the footer buttons to the south. It also wires each button and the combo to the
     * matching *Action handler. Buttons and the scroll pane must exist before inicializarTabela
     * and definirModo run.
     */
    private void inicializarComponentes() {
        painelTopo = new JPanel();
        rotuloTitulo = new JLabel();
        separadorTopo = new JSeparator();
        painelCentro = new JPanel();
        comboExercicio = new JComboBox();
        painelRolagem = new JScrollPane();
        tabelaAuxiliar = new JTable();
        rotuloExercicio = new JLabel();
        painelRodape = new JPanel();
        separadorRodape = new JSeparator();
        botaoFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvar = new JButton();
        botaoAlterar = new JButton();
        botaoIncluirAnexo = new JButton();
        // BorderLayout holds the three strips: top to NORTH, table area to CENTER, buttons to
        // SOUTH.
        setLayout(new BorderLayout());
        painelTopo.setBackground(new Color(255, 255, 255));
        painelTopo.setPreferredSize(new Dimension(100, 23));
        rotuloTitulo.setFont(new Font("Dialog", 1, 11));
        rotuloTitulo.setForeground(new Color(0, 102, 51));
        rotuloTitulo.setText("Evolução da Receita nos Últimos 12 Meses");
        separadorTopo.setBackground(new Color(238, 238, 238));
        separadorTopo.setForeground(new Color(0, 102, 0));
        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        painelTopoLayout.setHorizontalGroup(
                painelTopoLayout.createParallelGroup(GroupLayout.LEADING).add(separadorTopo,
                        GroupLayout.DEFAULT_SIZE, 770, Short.MAX_VALUE).add(painelTopoLayout.createSequentialGroup().addContainerGap().add(rotuloTitulo).addContainerGap(518, Short.MAX_VALUE)));
        painelTopoLayout.setVerticalGroup(
                painelTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, painelTopoLayout.createSequentialGroup().add(rotuloTitulo).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        add(painelTopo, BorderLayout.NORTH);
        painelCentro.setBackground(new Color(255, 255, 255));
        comboExercicio.setFont(new Font("Dialog", 1, 11));
        comboExercicio.setForeground(new Color(255, 0, 0));
        comboExercicio.setName("ID_PORTARIA");
        // Each selection change reloads the table through aoSelecionarExercicio, which ignores
        // events until the constructor has finished.
        comboExercicio.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                EvolucaoReceita.this.aoSelecionarExercicio(evt);
            }
        });
        painelRolagem.setFont(new Font("Dialog", 0, 11));
        tabelaAuxiliar.setFont(new Font("Dialog", 0, 11));
        tabelaAuxiliar.setAutoResizeMode(0);
        // This viewport content is temporary; inicializarTabela later puts tabela in its place.
        painelRolagem.setViewportView(tabelaAuxiliar);
        rotuloExercicio.setFont(new Font("Dialog", 0, 11));
        rotuloExercicio.setText("Exercício:");
        GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        painelCentroLayout.setHorizontalGroup(
                painelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentroLayout.createSequentialGroup().addContainerGap().add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(painelRolagem, GroupLayout.DEFAULT_SIZE, 746, Short.MAX_VALUE).add(painelCentroLayout.createSequentialGroup().add(rotuloExercicio).addPreferredGap(LayoutStyle.RELATED).add(comboExercicio, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        painelCentroLayout.setVerticalGroup(
                painelCentroLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentroLayout.createSequentialGroup().addContainerGap().add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(rotuloExercicio).add(comboExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(painelRolagem, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE).addContainerGap()));
        add(painelCentro, BorderLayout.CENTER);
        painelRodape.setBackground(new Color(255, 255, 255));
        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(0, 102, 0));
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
                EvolucaoReceita.this.fecharAction(evt);
            }
        });
        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('m');
        botaoCancelar.setText("F8 - Cancelar");
        // Cancelar and Salvar start disabled, matching the NAVEGACAO state that inicializarTabela
        // sets through definirModo.
        botaoCancelar.setEnabled(false);
        botaoCancelar.setMaximumSize(new Dimension(90, 25));
        botaoCancelar.setMinimumSize(new Dimension(90, 25));
        botaoCancelar.setPreferredSize(new Dimension(110, 25));
        botaoCancelar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                EvolucaoReceita.this.cancelarAction(evt);
            }
        });
        botaoSalvar.setBackground(new Color(204, 204, 204));
        botaoSalvar.setFont(new Font("Dialog", 0, 11));
        botaoSalvar.setMnemonic('m');
        botaoSalvar.setText("F7 - Salvar");
        // Kept disabled until alterar or an insertion moves the screen out of NAVEGACAO.
        botaoSalvar.setEnabled(false);
        botaoSalvar.setMaximumSize(new Dimension(90, 25));
        botaoSalvar.setMinimumSize(new Dimension(90, 25));
        botaoSalvar.setPreferredSize(new Dimension(110, 25));
        botaoSalvar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                EvolucaoReceita.this.salvarAction(evt);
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
                EvolucaoReceita.this.alterarAction(evt);
            }
        });
        botaoIncluirAnexo.setBackground(new Color(204, 204, 204));
        botaoIncluirAnexo.setFont(new Font("Dialog", 0, 11));
        botaoIncluirAnexo.setMnemonic('A');
        botaoIncluirAnexo.setText("Incluir Anexo III");
        botaoIncluirAnexo.setMaximumSize(new Dimension(90, 25));
        botaoIncluirAnexo.setMinimumSize(new Dimension(90, 25));
        botaoIncluirAnexo.setPreferredSize(new Dimension(110, 25));
        // This button regenerates the rows without a permission check and without a mode check.
        botaoIncluirAnexo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                EvolucaoReceita.this.incluirAnexoAction(evt);
            }
        });
        GroupLayout painelRodapeLayout = new GroupLayout(painelRodape);
        painelRodape.setLayout(painelRodapeLayout);
        // Footer order from left to right: Alterar, Salvar, Cancelar, Incluir Anexo III, a
        // stretchable gap, then Fechar on the right edge.
        painelRodapeLayout.setHorizontalGroup(
                painelRodapeLayout.createParallelGroup(GroupLayout.LEADING).add(separadorRodape,
                        GroupLayout.DEFAULT_SIZE, 770, Short.MAX_VALUE).add(painelRodapeLayout.createSequentialGroup().addContainerGap().add(botaoAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(botaoSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(botaoCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(botaoIncluirAnexo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 178, Short.MAX_VALUE).add(botaoFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        painelRodapeLayout.setVerticalGroup(
                painelRodapeLayout.createParallelGroup(GroupLayout.LEADING).add(painelRodapeLayout.createSequentialGroup().add(separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(painelRodapeLayout.createParallelGroup(GroupLayout.BASELINE).add(botaoFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoIncluirAnexo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        add(painelRodape, BorderLayout.SOUTH);
    }

    /**
     * Regenerates the rows for the selected exercise and then reloads. When
     * gerarEvolucaoPorReceita returns early, because there is no exercise or the user answered
     * "Não", the reload still runs and shows the data as it stands.
     */
    private void incluirAnexoAction(final ActionEvent evt) {
        gerarEvolucaoPorReceita();
        // Reloads only once the constructor has finished and an exercise is selected.
        if (carregado) {
            if (comboExercicio.getSelectedItem() != null)
                carregar();
        }
    }

    /**
     * Reacts to each combo action event. Before carregado is set it ignores the event, so the load
     * that happens while the combo is being filled is skipped.
     */
    private void aoSelecionarExercicio(final ActionEvent evt) {
        if (carregado) {
            if (comboExercicio.getSelectedItem() != null)
                carregar();
        }
    }

    /**
     * Edit permission is checked again here because the click reaches alterar directly, while F4
     * makes its own check.
     */
    private void alterarAction(final ActionEvent evt) {
        if ( AccountingDialogs.permiteEdicao )
            alterar();
    }

    private void salvarAction(final ActionEvent evt) {
        if ( AccountingDialogs.permiteEdicao )
            salvar();
    }

    private void cancelarAction(final ActionEvent evt) {
        if ( AccountingDialogs.permiteEdicao )
            cancelar();
    }

    /**
     * Closing needs no permission and no particular mode, so any open edit is dropped without
     * saving.
     */
    private void fecharAction(final ActionEvent evt) {
        fechar();
    }

    private void noOp() {
    }

    /**
     * Editing states used by definirModo and the edit methods. salvar builds an INSERT in INSERCAO
     * and an UPDATE in ALTERACAO. cancelar restores the row in ALTERACAO and removes it in any
     * other mode. NAVEGACAO is the resting state that enables only Alterar.
     */
    static enum Modo {
        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }
}
