/*
 * Modal dialog that lists, adds, edits and deletes the CONTABIL_RETENCAO rows tied to one record
 * id (idEmpenho) within the exercise and organ held by AccountingDialogs. The constructor builds
 * the components, sets up a four-column grid whose cell editors keep code and description, and
 * percentage and value, in step. It then loads the stored rows and computes the remaining balance.
 * A single mode field (NAVEGACAO, INSERCAO, ALTERACAO) decides which links are enabled and what
 * each key does in the grid. The retencoes vector holds one key array per grid row, and both are
 * addressed through the shared index linhaSelecionada. Every save or delete runs SQL at once and
 * then re-reads the stored total to refresh the balance.
 */
package contabil.R;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Opens as a modal HotkeyDialog with no owner, because super receives null and true. Only one grid
 * row is editable at a time, and it is always the row at linhaSelecionada.
 */
public class RetencaoDialog extends HotkeyDialog {
    private Acesso acesso;
    /**
     * Set to true only while the column-0 editor listener writes the matching description into
     * column 1, and reset as soon as it is done.
     */
    private boolean atualizandoCelula = false;
    /**
     * Record id that every query, insert and delete here filters by. It stays 0 until the
     * constructor copies idRegEmpenho into it.
     */
    private int idEmpenho = 0;
    /**
     * The first four selected columns feed the four grid columns in order: code, name, an empty
     * placeholder for the percentage, and value. The remaining columns, ending with ID_RETENCAO,
     * are there for the key collection. Exercise and organ are read from AccountingDialogs when
     * the instance is created, so later changes to them do not reach this query.
     */
    private String sqlBase = "SELECT FR.ID_EXTRA, FR.NOME, '' AS VAZIO, R.VALOR, R.ID_EXERCICIO, R.ID_ORGAO, R.ID_REGEMPENHO, R.TIPO_FICHA,\n" +
            "R.ID_RETENCAO FROM CONTABIL_RETENCAO R\n" +
            "INNER JOIN CONTABIL_FICHA_EXTRA FR ON FR.ID_EXTRA = R.ID_EXTRA AND FR.ID_ORGAO = R.ID_ORGAO AND FR.ID_EXERCICIO = R.ID_EXERCICIO AND FR.TIPO_FICHA = R.TIPO_FICHA\n" +
            "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    /**
     * Key column list given to preencherGrid. Its length also sizes the key array that salvar
     * builds for a newly inserted row.
     */
    private String[] colunasChave = {"ID_RETENCAO"};
    private EddyTableModel modeloTabela;
    private JTable tabela;
    /**
     * Parallel to the model rows: entry i is a String[] whose element 0 is used as ID_RETENCAO for
     * row i in excluir, alterar and salvar. It must gain or lose an entry whenever a saved row is
     * added or removed, or later indexes point at the wrong record.
     */
    private Vector retencoes = new Vector();
    /**
     * The same four editor components serve every row. They are bound to columns 0 to 3 in
     * configurarTabela, so their contents always belong to whichever row is being edited.
     */
    private final EddyNumericField campoId = new EddyNumericField();
    private final JComboBox comboFicha = new JComboBox();
    private final EddyNumericField campoPercentual = new EddyNumericField();
    private final EddyNumericField campoValorRetencao = new EddyNumericField();
    /**
     * Index of the row being inserted, edited or deleted, and the target of every editor listener.
     * It starts at -1 and is set only by alterar, incluir and excluir.
     */
    private int linhaSelecionada = -1;
    private EstadoEdicao modo;
    /**
     * Copy of the edited row's cell data, taken in alterar. cancelar and excluir restore it in
     * ALTERACAO mode, and salvar reads its value cell as the amount that goes back into the
     * balance.
     */
    private EddyTableModel.Row linhaOriginal;
    private boolean somenteLeitura;

    /**
     * Overrides the base dialog's eventoF5 hook to close at once. Unlike clicouFechar, it never
     * tries to save a pending insert or edit.
     */
    @Override
    protected void eventoF5() {
        dispose();
    }
    private JButton botaoFechar;
    private JLabel labelTitulo;
    private JLabel labelValorEmpenho;
    private JLabel labelSaldo;
    private JPanel painelTopo;
    private JPanel painelRodape;
    private JPanel painelCentro;
    private JPanel painelBotoes;
    private JSeparator separadorTopo;
    private JSeparator separadorRodape;
    public EddyLinkLabel linkAlterar;
    public EddyLinkLabel linkCancelar;
    public EddyLinkLabel linkIncluir;
    public EddyLinkLabel linkExcluir;
    public EddyLinkLabel linkSalvar;
    private JPanel painelLinks;
    private JScrollPane scrollTabela;
    private EddyNumericField campoSaldo;
    private EddyNumericField campoValorEmpenho;

    /**
     * The order of steps matters. The components must exist before setSomenteLeitura hides
     * painelLinks and before configurarTabela uses scrollTabela. acesso must be set before
     * configurarTabela loads the combo. campoValorEmpenho must hold valorEmpenho before
     * carregarRetencoes and atualizarSaldo divide by it or subtract from it.
     */
    public RetencaoDialog(Acesso acesso, int idRegEmpenho, String valorEmpenho, boolean somenteLeitura) {
        super(null, true);
        inicializarComponentes();
        this.acesso = acesso;
        this.idEmpenho = idRegEmpenho;
        campoValorEmpenho.setText(valorEmpenho);
        // Set before loading so that, when no rows exist, the automatic incluir in
        // carregarRetencoes returns early in read-only mode and the grid stays empty.
        setSomenteLeitura(somenteLeitura);
        configurarTabela();
        carregarRetencoes();
        atualizarSaldo();
        // Replaces the size chosen by pack in inicializarComponentes.
        this.setSize(630, 380);
        java.awt.Dimension screenSize =
                this.getToolkit().getScreenSize();
        // Centres the dialog on screen. On a 1920x1080 screen the 630x380 window lands at (645,
        // 350).
        this.setLocation((int) (screenSize.getWidth() - getSize().getWidth()) / 2, (int) (screenSize.getHeight() - getSize().getHeight()) / 2);
        tabela.requestFocus();
    }



    /**
     * Moves focus to the next component when the typed character is Enter. Reached only from the
     * key listener on campoSaldo through digitou.
     */
    private void tratarEnter(char key) {
        if (key == '\n') {
            getFocusOwner().transferFocus();
        }
    }

    /**
     * Creates the grid, its model and its editors. It sets NAVEGACAO first so the links start in
     * browsing state before any row exists. The column order must match the first four columns of
     * sqlBase, because preencherGrid fills the model by position.
     */
    private void configurarTabela() {
        setModo(EstadoEdicao.NAVEGACAO);
        tabela = new JTable();
        tabela.setFont(new Font("Dialog", 0, 11));
        scrollTabela.setViewportView(tabela);
        modeloTabela = new EddyTableModel();
        EddyTableModel.Column column = new EddyTableModel.Column();
        column.setColumn("Ficha");
        column.setAlign(SwingConstants.RIGHT);
        column.setDataType(Types.INTEGER);
        modeloTabela.addColumn(column);
        column = new EddyTableModel.Column();
        column.setColumn("Descrição");
        column.setAlign(SwingConstants.LEFT);
        column.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(column);
        column = new EddyTableModel.Column();
        column.setColumn("%");
        column.setAlign(SwingConstants.RIGHT);
        column.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(column);
        column = new EddyTableModel.Column();
        column.setColumn("Valor");
        column.setAlign(SwingConstants.RIGHT);
        column.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(column);

        tabela.setModel(modeloTabela);
        // Preferred widths indexed by column. The array needs one entry per model column (four
        // here) or the loop below runs past its end.
        int[] colunas = new int[]{55, 380, 50, 75};


        for (int x = 0; x < tabela.getColumnModel().getColumnCount(); x++) {
            tabela.getColumnModel().getColumn(x).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(x).setPreferredWidth(colunas[x]);
        }
        campoId.setSelectAllOnFocus(false);
        campoPercentual.setSelectAllOnFocus(false);
        campoValorRetencao.setSelectAllOnFocus(false);

        // Editors are bound by column index: code, ficha combo, percentage, value.
        // configurarEditores must run after this, because it reads these editors back and casts
        // them to DefaultCellEditor.
        tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(campoId));
        tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboFicha));
        tabela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(campoPercentual));
        tabela.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(campoValorRetencao));
        configurarEditores();
        // Fills comboFicha before any row can be edited, so the code and description listeners
        // find items to match.
        recarregarFichas();
        campoId.setIntegerOnly(true);
        // Every key press in the grid goes to tratarTecla, which turns arrows, Esc, Delete and
        // typing into mode changes.
        tabela.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                tratarTecla(e);
            }
        });
    }

    /**
     * Adds one editingStopped listener per column so that finishing an edit in one cell updates
     * its partner cell in the row at linhaSelecionada. Every editingCanceled is empty, so
     * abandoning an edit leaves the partner cell untouched.
     */
    private void configurarEditores() {
        final DefaultCellEditor editorFicha = ((DefaultCellEditor) tabela.getColumnModel().getColumn(0).getCellEditor());
        editorFicha.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                atualizandoCelula = true;
                // A typed code such as 7 is padded to 007 and looked up in comboFicha, whose
                // labels start with the same three-digit code. Text that is not an integer leaves
                // the description cell unchanged.
                String codigo = editorFicha.getCellEditorValue().toString();
                if (Util.isInteger(codigo)) {
                    Util.buscarItemCombo(Util.formatar("000", Integer.valueOf(Integer.parseInt(codigo))), comboFicha);
                    String nome = "";
                    if (comboFicha.getSelectedItem() != null) {
                        nome = comboFicha.getSelectedItem().toString();
                        if (nome == null) {
                            nome = "";
                        }
                    }
                    // Writes the found label, or an empty string when the combo has no selection,
                    // into the description cell and repaints only that cell.
                    modeloTabela.getRow(linhaSelecionada).getCell(1).setData(nome);
                    modeloTabela.fireTableCellUpdated(linhaSelecionada, 1);
                }
                atualizandoCelula = false;
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        // The opposite direction: choosing a ficha in the combo writes element 0 of its id array
        // (ID_EXTRA) into the code cell. This happens only outside NAVEGACAO, and a null selection
        // clears the code without firing a repaint.
        DefaultCellEditor fichaEditor = ((DefaultCellEditor) tabela.getColumnModel().getColumn(1).getCellEditor());
        fichaEditor.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                if (modo != EstadoEdicao.NAVEGACAO) {
                    if (comboFicha.getSelectedItem() == null) {
                        modeloTabela.getRow(linhaSelecionada).setCellData(0, null);
                    } else {
                        CampoValor valor = ((CampoValor) comboFicha.getSelectedItem());
                        modeloTabela.getRow(linhaSelecionada).setCellData(0, valor.getMultId()[0]);
                        modeloTabela.fireTableCellUpdated(linhaSelecionada, 0);
                    }
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        final DefaultCellEditor cellEditor1 = ((DefaultCellEditor) tabela.getColumnModel().getColumn(2).getCellEditor());
        cellEditor1.addCellEditorListener(new CellEditorListener() {

            @Override
            /* Muda a célula de valor de acordo com o % digitado */
            public void editingStopped(ChangeEvent e) {
                // Percentage to value: with an empenho value of 1.000,00 and 5 typed, 1000 / 100 *
                // 5 gives 50, which is stored formatted by parseSqlToBrFloat in column 3.
                double percentual = Util.parseBrStrToDouble(cellEditor1.getCellEditorValue().toString());
                double valor = Util.parseBrStrToDouble(campoValorEmpenho.getText()) / 100 * percentual;
                modeloTabela.setValueAt(Util.parseSqlToBrFloat(valor), linhaSelecionada, 3);
                modeloTabela.fireTableCellUpdated(linhaSelecionada, 3);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        final DefaultCellEditor cellEditor2 = ((DefaultCellEditor) tabela.getColumnModel().getColumn(3).getCellEditor());
        cellEditor2.addCellEditorListener(new CellEditorListener() {

            @Override
            /* Muda a célula de percentual de acordo com o valor digitado */
            public void editingStopped(ChangeEvent e) {
                // Value to percentage: 50 typed against 1000 gives 50 * 100 / 1000 = 5, which is
                // stored formatted in column 2.
                double valor = Util.parseBrStrToDouble(cellEditor2.getCellEditorValue().toString());
                double percentual = valor * 100 / Util.parseBrStrToDouble(campoValorEmpenho.getText());
                modeloTabela.getRow(linhaSelecionada).setCellData(2, Util.parseSqlToBrFloat(percentual));
                modeloTabela.fireTableCellUpdated(linhaSelecionada, 2);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
    }

    /**
     * Rebuilds the combo from the fichas of the current organ and exercise with ID_TITULO above 1,
     * ordered by ID_EXTRA. Each item shows the code padded to three digits and the name, for
     * example 12 becomes "012 - name". Its id array holds ID_EXTRA then TIPO_FICHA, which salvar
     * reads as elements 0 and 1.
     */
    private void carregarFichas() {
        // Cleared first so that a reload does not append duplicates.
        comboFicha.removeAllItems();
        String sql = "SELECT FR.ID_EXTRA, FR.NOME, FR.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FR\n" +
                "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_TITULO > 1 " +
                " ORDER BY FR.ID_EXTRA";
        Vector ficha = acesso.getMatrizPura(sql);
        for (int row = 0; row < ficha.size(); row++) {
            Object[] registro = (Object[]) ficha.get(row);
            CampoValor campo = new CampoValor(Util.formatar("000", registro[0]) + " - " + registro[1], new String[]{registro[0].toString(), registro[2].toString()});
            comboFicha.addItem(campo);
        }
    }

    /**
     * Single entry point used by configurarTabela to (re)fill the combo.
     */
    private void recarregarFichas() {
        carregarFichas();
    }

    /**
     * Loads the saved rows of idEmpenho into the grid and their keys into a fresh retencoes
     * vector. Replacing the vector before preencherGrid keeps key index i matched to grid row i.
     */
    private void carregarRetencoes() {
        String sql = sqlBase;
        sql += " AND R.ID_REGEMPENHO = " + idEmpenho;
        System.out.println(sql);
        retencoes = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, modeloTabela, sql, colunasChave, retencoes);
        // The query returns an empty placeholder for the percentage column, so it is computed here
        // from each value.
        recalcularPercentuais();
        // With nothing saved, a blank insert row is opened at once. incluir ignores this in
        // read-only mode.
        if (modeloTabela.getRowCount() == 0) {
            incluir();
        }
    }

    /**
     * For each row, percentage = value * 100 / empenho value: 250 against 1000 gives 25. When the
     * empenho value is 0, the percentage is left at 0. The value cell is also rewritten through
     * parseSqlToBrFloat, so loaded values use the same format as edited ones. One
     * fireTableDataChanged after the loop repaints the whole grid.
     */
    private void recalcularPercentuais() {
        for (int i = 0; i < modeloTabela.getRowCount(); i++) {
            double valor = Util.extrairDouble(modeloTabela.getCellAt(i, 3).getData());
            double percentual = 0D;
            if (Util.parseBrStrToDouble(campoValorEmpenho.getText()) != 0) {
                percentual = ((valor * 100) / Util.parseBrStrToDouble(campoValorEmpenho.getText()));
            }
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(percentual), i, 2);
            Object valorStr = modeloTabela.getCellAt(i, 3).getData();
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(valorStr), i, 3);
        }
        modeloTabela.fireTableDataChanged();
    }

    /**
     * Balance = empenho value minus the SUM of VALOR stored in the database, not the sum of grid
     * cells, so a row that is still being typed does not reduce it. For example, 1000 with saved
     * rows of 50 and 150 shows 800.
     */
    private void atualizarSaldo() {
        String sql = "SELECT SUM(VALOR) AS RETENCOES FROM CONTABIL_RETENCAO WHERE ID_REGEMPENHO = " + idEmpenho + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;
        double retencoesTotal = Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
        double saldoAtualizado = Util.parseBrStrToDouble(campoValorEmpenho.getText()) - retencoesTotal;
        campoSaldo.setText(Util.parseSqlToBrFloat(saldoAtualizado));
    }

    /**
     * In NAVEGACAO, asks for confirmation, deletes the selected record by its ID_RETENCAO, drops
     * its key and refreshes the balance, then removes the grid row. In INSERCAO or ALTERACAO it
     * skips the database and only discards the pending row, the same way cancelar does.
     */
    private void excluir() {
        if (somenteLeitura) {
            return;
        }
        if (tabela.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(RetencaoDialog.this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (modo != EstadoEdicao.INSERCAO && modo != EstadoEdicao.ALTERACAO) {
            String[] options = {"Sim", "Não"};
            // Option 0 is the first button. Any other result, including closing the prompt (-1),
            // aborts.
            int resposta = JOptionPane.showOptionDialog(RetencaoDialog.this, "Deseja remover o item selecionado?", "Confirmação", 0, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            if (resposta != 0) {
                return;
            }
            linhaSelecionada = tabela.getSelectedRow();
            String id[] = (String[]) retencoes.get(linhaSelecionada);
            String sql = "DELETE FROM CONTABIL_RETENCAO WHERE ID_RETENCAO = " + id[0];
            // The key and the grid row are removed only after the DELETE succeeds. On failure the
            // method returns before touching the model.
            if (acesso.executarSQL(sql)) {
                retencoes.remove(linhaSelecionada);
                atualizarSaldo();
            } else {
                Util.erro("Falha ao remover retenção.", acesso.getUltimaMensagem());
                return;
            }
        }
        // JTable stops any active editor before rejecting the out-of-range cell. This commits
        // pending text while the target row still exists, before the row is removed or restored.
        tabela.editCellAt(-1, -1);
        if (modo != EstadoEdicao.ALTERACAO) {
            modeloTabela.removeRow(linhaSelecionada);
        } else {

            // Puts back every cell saved by alterar and returns the row to read-only with the
            // default colour.
            EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);
            for (int i = 0; i < linhaOriginal.getCellCount(); i++) {
                linha.setCellData(i, linhaOriginal.getCell(i).getData());
            }
            modeloTabela.fireTableDataChanged();
            linha.setRowEditable(false);

            linha.setRowForeground(null);
            modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        }
        setModo(EstadoEdicao.NAVEGACAO);
    }

    /**
     * Makes the selected row editable. It first copies its cells into linhaOriginal so cancelar
     * can restore them and salvar knows the old amount.
     */
    private void alterar() {
        if (somenteLeitura) {
            return;
        }
        if (tabela.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(RetencaoDialog.this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // linhaSelecionada is assigned inline here, so every listener and salvar now target this
        // row.
        EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada = tabela.getSelectedRow());
        linhaOriginal = new EddyTableModel.Row(linha.getCellCount());
        for (int i = 0; i < linha.getCellCount(); i++) {
            linhaOriginal.setCellData(i, linha.getCell(i).getData());
        }
        // Reads the stored ID_EXTRA and TIPO_FICHA for this key and selects the combo item
        // matching both. This matters because combo items are identified by the pair, not by the
        // code alone. Then the code and value editors are preloaded with the row's values.
        String[] id = (String[]) retencoes.get(linhaSelecionada);
        String sql = "select ID_EXTRA, TIPO_FICHA from CONTABIL_RETENCAO where ID_RETENCAO = " + id[0];
        Vector dados = acesso.getVector(sql);
        Util.selecionarItemCombo(new String[]{((Object[])dados.get(0))[0]+"", ((Object[])dados.get(0))[1]+""}, comboFicha);
        campoId.setText(((Object[])dados.get(0))[0]+"" );
        campoValorRetencao.setText(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 3)));
        // Marks the row editable, tints it with the edit colour and enters ALTERACAO, which
        // disables every link except save and cancel.
        linha.setRowEditable(true);
        linha.setRowForeground(CorTabela.CorAlteracao);
        tabela.setEditingRow(linhaSelecionada);
        setModo(EstadoEdicao.ALTERACAO);
        tabela.requestFocus();
    }



    /**
     * The only place the links are switched. While a row is pending, only save and cancel are
     * enabled. In NAVEGACAO the other three are enabled instead. Any mode change must go through
     * here to keep the links consistent.
     */
    private void setModo(EstadoEdicao modo) {
        this.modo = modo;
        switch (modo) {
            case ALTERACAO:
            case INSERCAO:
                linkAlterar.setEnabled(false);
                linkIncluir.setEnabled(false);
                linkCancelar.setEnabled(true);
                linkExcluir.setEnabled(false);
                linkSalvar.setEnabled(true);
                break;
            case NAVEGACAO:
                linkAlterar.setEnabled(true);
                linkIncluir.setEnabled(true);
                linkCancelar.setEnabled(false);
                linkExcluir.setEnabled(true);
                linkSalvar.setEnabled(false);
                break;
        }
    }

    /**
     * Discards the pending row: an inserted row is removed and an edited row gets its snapshot
     * back, all without touching the database. If the grid is then empty, a new insert row is
     * opened, so an editable grid is never left without a row.
     */
    private void cancelar() {
        if (somenteLeitura) {
            return;
        }
        tabela.editCellAt(-1, -1);
        if (modo != EstadoEdicao.ALTERACAO) {
            modeloTabela.removeRow(linhaSelecionada);
        } else {
            EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);
            for (int i = 0; i < linhaOriginal.getCellCount(); i++) {
                linha.setCellData(i, linhaOriginal.getCell(i).getData());
            }
            modeloTabela.fireTableDataChanged();
            linha.setRowEditable(false);

            linha.setRowForeground(null);
            modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        }
        setModo(EstadoEdicao.NAVEGACAO);
        if (modeloTabela.getRowCount() == 0) {
            incluir();
        }
    }

    /**
     * Appends a blank editable row at the end and enters INSERCAO. Any pending row is cancelled
     * first so that only one row is editable. With three rows, the new row gets index 3. Its key
     * is added to retencoes only when salvar succeeds.
     */
    private void incluir() {
        if (somenteLeitura) {
            return;
        }
        if (modo != EstadoEdicao.NAVEGACAO) {
            cancelar();
        }
        EddyTableModel.Row linha = modeloTabela.addRow();
        linhaSelecionada = modeloTabela.getRowCount() - 1;
        modeloTabela.fireTableRowsInserted(linhaSelecionada, linhaSelecionada);
        linha.setRowEditable(true);
        linha.setRowForeground(CorTabela.CorInsercao);
        tabela.setRowSelectionInterval(linhaSelecionada, linhaSelecionada);
        tabela.setEditingRow(linhaSelecionada);
        setModo(EstadoEdicao.INSERCAO);
        campoId.requestFocus();
        tabela.requestFocus();
    }

    /**
     * Commits the pending row. It stops the editor so the typed text reaches the model, which also
     * triggers the partner-cell listeners. Then it validates ficha, value and balance, and runs an
     * INSERT or UPDATE. On success it refreshes the balance and locks the row.
     */
    private void salvar() {
        try {
            // With no editor active, getCellEditor returns null. The exception is swallowed so
            // saving continues with the model as it is.
            tabela.getCellEditor().stopCellEditing();
        } catch (Exception ex) {
        }
        double valor = 0;
        double valorAnterior = 0;
        // If the value cell is empty or cannot be read, the method returns quietly and the row
        // stays in edit mode.
        try {
            valor = Util.parseBrStrToDouble(modeloTabela.getValueAt(linhaSelecionada, 3).toString());
            if (modo == EstadoEdicao.ALTERACAO) {
                valorAnterior = Util.parseBrStrToDouble(linhaOriginal.getCell(3).getData().toString());
            }
        } catch (Exception ex) {
            return;
        }
        // The ficha that gets saved is the combo's current selection. The column-0 and column-1
        // listeners keep that selection in step with the row.
        if (comboFicha.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(RetencaoDialog.this, "Selecione uma ficha de receita.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 3))) <= 0) {
            JOptionPane.showMessageDialog(RetencaoDialog.this, "O valor da retenção deve ser maior que zero.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The amount may use the current balance plus the old amount of the row being edited. With
        // 1000 and saved rows of 300 and 200, the balance is 500. Editing the 200 row allows up to
        // 700, while a new row allows up to 500.
        if(valor > (Util.parseBrStrToDouble(campoSaldo.getText()) + valorAnterior)){
            JOptionPane.showMessageDialog(RetencaoDialog.this, "O valor da retenção deve ser menor que o valor disponivel.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String sql = null;
        String idFicha = ((CampoValor) comboFicha.getSelectedItem()).getMultId()[0];
        String tipoFicha = Util.quotarStr(((CampoValor) comboFicha.getSelectedItem()).getMultId()[1]);
        if (modo == EstadoEdicao.INSERCAO) {
            // A new key comes from the Firebird generator GEN_CONTABIL_RETENCAO before the INSERT.
            // It is placed in retencoes at the row's index, which for an appended row is the end
            // of the vector.
            int codeGer = Acesso.generatorFirebird(acesso.getConexao(), "GEN_CONTABIL_RETENCAO");
            sql = "INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, ID_RETENCAO) VALUES (" + idEmpenho + ", " +
                    AccountingDialogs.exercicio + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + idFicha + ", " + valor + ", " + tipoFicha + ", " + codeGer + ")";
            System.out.println("SQL para inserir retencao: " + sql);
            String[] novo = new String[colunasChave.length];
            novo[0] = codeGer + "";
            retencoes.add(linhaSelecionada, novo);
        } else if (modo == EstadoEdicao.ALTERACAO) {
            String[] ids = (String[]) retencoes.get(linhaSelecionada);
            sql = "UPDATE CONTABIL_RETENCAO SET ID_EXTRA = " + idFicha + ", VALOR = " + valor + ", TIPO_FICHA = " + tipoFicha + " WHERE ID_RETENCAO = " + ids[0];
            retencoes.set(linhaSelecionada, ids);
            System.out.println("SQL para alterar retencao: " + sql);
        }
        // On failure the key just added for an insert is removed again, so retencoes stays matched
        // to the saved rows. The row stays editable so the user can retry or cancel.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar retenção.", acesso.getUltimaMensagem());
            if (modo == EstadoEdicao.INSERCAO) {
                retencoes.remove(linhaSelecionada);
            }
            return;
        }
        atualizarSaldo();
        EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);
        linha.setRowEditable(false);
        linha.setRowBackground(null);
        linha.setRowForeground(null);
        // Writes the value back in the formatted form used elsewhere in the grid and repaints only
        // this row.
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(valor), linhaSelecionada, 3);
        modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        setModo(EstadoEdicao.NAVEGACAO);
    }


    /**
     * Down on the last row while browsing opens a new row. Up or Down while the edited row is
     * selected saves it. Esc cancels a pending row. Delete removes the selected row while
     * browsing. Any other key while browsing, apart from Tab, the arrows and Esc, starts editing
     * the selected row, so typing goes straight into an edit.
     */
    private void tratarTecla(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DOWN && modeloTabela.getRowCount() == tabela.getSelectedRow() + 1 && modo == EstadoEdicao.NAVEGACAO) {
            incluir();
        } else if (((e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) && (modo == EstadoEdicao.INSERCAO || modo == EstadoEdicao.ALTERACAO) && linhaSelecionada == tabela.getSelectedRow())) {
            salvar();
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE && modo != EstadoEdicao.NAVEGACAO) {
            cancelar();
        } else if (modo == EstadoEdicao.NAVEGACAO && e.getKeyCode() == KeyEvent.VK_DELETE && modeloTabela.getRowCount() > 0) {
            excluir();
        } else if ((modo == EstadoEdicao.NAVEGACAO) && (modeloTabela.getRowCount() > 0) && (e.getKeyCode() != KeyEvent.VK_TAB) && (e.getKeyCode() != KeyEvent.VK_UP) && (e.getKeyCode() != KeyEvent.VK_DOWN) && (e.getKeyCode() != KeyEvent.VK_ESCAPE) && (e.getKeyCode() != KeyEvent.VK_LEFT) && (e.getKeyCode() != KeyEvent.VK_RIGHT)) {
            alterar();
        }
    }

    public boolean isSomenteLeitura() {
        return somenteLeitura;
    }

    /**
     * Hides painelLinks when read-only. excluir, alterar, cancelar and incluir also check the flag
     * and return early, so keyboard paths are blocked as well.
     */
    public void setSomenteLeitura(boolean somenteLeitura) {
        this.somenteLeitura = somenteLeitura;
        if (somenteLeitura) {
            painelLinks.setVisible(false);
        }
    }

    /**
     * Builds the window as three BorderLayout areas. The top holds the title, the centre holds the
     * grid, the links and the empenho and balance fields, and the bottom holds the Fechar button.
     * It must run before any other setup, since every other method uses these fields.
     */
    private void inicializarComponentes() {

        painelTopo = new JPanel();
        labelTitulo = new JLabel();
        separadorTopo = new JSeparator();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        botaoFechar = new JButton();
        separadorRodape = new JSeparator();
        painelCentro = new JPanel();
        campoSaldo = new EddyNumericField();
        labelSaldo = new JLabel();
        labelValorEmpenho = new JLabel();
        campoValorEmpenho = new EddyNumericField();
        scrollTabela = new JScrollPane();
        painelLinks = new JPanel();
        linkExcluir = new EddyLinkLabel();
        linkIncluir = new EddyLinkLabel();
        linkAlterar = new EddyLinkLabel();
        linkSalvar = new EddyLinkLabel();
        linkCancelar = new EddyLinkLabel();
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Retenções");

        painelTopo.setBackground(new Color(255, 255, 255));
        painelTopo.setPreferredSize(new Dimension(100, 65));
        labelTitulo.setFont(new Font("Dialog", 1, 14));
        labelTitulo.setText("INFORME AS RETENÇÕES");
        separadorTopo.setBackground(new Color(239, 243, 231));
        separadorTopo.setForeground(new Color(183, 206, 228));
        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        painelTopoLayout.setHorizontalGroup(
                painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(separadorTopo, GroupLayout.DEFAULT_SIZE, 634, Short.MAX_VALUE)
                        .add(painelTopoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(labelTitulo)
                                .addContainerGap(442, Short.MAX_VALUE))
        );
        painelTopoLayout.setVerticalGroup(
                painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, painelTopoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(labelTitulo)
                                .addPreferredGap(LayoutStyle.RELATED, 34, Short.MAX_VALUE)
                                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        getContentPane().add(painelTopo, BorderLayout.NORTH);
        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);
        botaoFechar.setFont(new Font("Dialog", 0, 12));
        botaoFechar.setMnemonic('F');
        botaoFechar.setText("Fechar");
        botaoFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clicouFechar(e);
            }
        });
        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(183, 206, 228));
        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(separadorRodape, GroupLayout.DEFAULT_SIZE, 634, Short.MAX_VALUE)
                        .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(botaoFechar)
                                .add(12, 12, 12))
        );
        painelBotoesLayout.setVerticalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                                .add(separadorRodape, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(13, 13, 13)
                                .add(botaoFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        GroupLayout painelRodapeLayout = new GroupLayout(painelRodape);
        painelRodape.setLayout(painelRodapeLayout);
        painelRodapeLayout.setHorizontalGroup(
                painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelBotoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        painelRodapeLayout.setVerticalGroup(
                painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelRodapeLayout.createSequentialGroup()
                                .add(painelBotoes, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        getContentPane().add(painelRodape, BorderLayout.SOUTH);
        painelCentro.setBackground(new Color(255, 255, 255));
        painelCentro.setPreferredSize(new Dimension(100, 100));
        // Balance and empenho value are display-only fields, non-editable and non-focusable. Only
        // atualizarSaldo and the constructor write to them.
        campoSaldo.setEditable(false);
        campoSaldo.setForeground(new Color(0, 0, 204));
        campoSaldo.setFocusable(false);
        campoSaldo.setFont(new Font("Dialog", 1, 11));
        campoSaldo.setName("");
        campoSaldo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                digitou(e);
            }
        });
        labelSaldo.setFont(new Font("Dialog", 1, 11));
        labelSaldo.setForeground(new Color(0, 0, 204));
        labelSaldo.setText("Saldo:");
        labelValorEmpenho.setFont(new Font("Dialog", 1, 11));
        labelValorEmpenho.setText("Valor Empenho:");
        campoValorEmpenho.setEditable(false);
        campoValorEmpenho.setFocusable(false);
        campoValorEmpenho.setFont(new Font("Dialog", 1, 11));
        campoValorEmpenho.setName("");
        scrollTabela.setFont(new Font("Dialog", 0, 11));
        painelLinks.setOpaque(false);
        linkExcluir.setBackground(new Color(255, 255, 255));
        // Each link loads its 16-pixel icon from the classpath under /img and forwards mouse
        // clicks to the matching action method.
        linkExcluir.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        linkExcluir.setToolTipText("Remover");
        linkExcluir.setFont(new Font("Dialog", 0, 11));
        linkExcluir.setName("");
        linkExcluir.setOpaque(false);
        linkExcluir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                clicouExcluir(e);
            }
        });
        linkIncluir.setBackground(new Color(255, 255, 255));
        linkIncluir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        linkIncluir.setToolTipText("Incluir");
        linkIncluir.setFont(new Font("Dialog", 0, 11));
        linkIncluir.setName("");
        linkIncluir.setOpaque(false);
        linkIncluir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                clicouIncluir(e);
            }
        });
        linkAlterar.setBackground(new Color(255, 255, 255));
        linkAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        linkAlterar.setToolTipText("Alterar");
        linkAlterar.setFont(new Font("Dialog", 0, 11));
        linkAlterar.setName("");
        linkAlterar.setOpaque(false);
        linkAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                clicouAlterar(e);
            }
        });
        linkSalvar.setBackground(new Color(255, 255, 255));
        linkSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        linkSalvar.setToolTipText("Salvar");
        linkSalvar.setFont(new Font("Dialog", 0, 11));
        linkSalvar.setName("");
        linkSalvar.setOpaque(false);
        linkSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                clicouSalvar(e);
            }
        });
        linkCancelar.setBackground(new Color(255, 255, 255));
        linkCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        linkCancelar.setToolTipText("Cancelar");
        linkCancelar.setFont(new Font("Dialog", 0, 11));
        linkCancelar.setName("");
        linkCancelar.setOpaque(false);
        linkCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                clicouCancelar(e);
            }
        });
        GroupLayout painelLinksLayout = new GroupLayout(painelLinks);
        painelLinks.setLayout(painelLinksLayout);
        painelLinksLayout.setHorizontalGroup(
                painelLinksLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelLinksLayout.createSequentialGroup()
                                .add(linkIncluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(8, 8, 8)
                                .add(linkAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(linkSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(linkCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(linkExcluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        painelLinksLayout.setVerticalGroup(
                painelLinksLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(linkIncluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(linkExcluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(linkCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(linkSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(linkAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        painelCentroLayout.setHorizontalGroup(
                painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, painelCentroLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(painelCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(GroupLayout.LEADING, scrollTabela, GroupLayout.DEFAULT_SIZE, 610, Short.MAX_VALUE)
                                        .add(painelCentroLayout.createSequentialGroup()
                                                .add(painelLinks, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED, 118, Short.MAX_VALUE)
                                                .add(labelValorEmpenho)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(campoValorEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(labelSaldo)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(campoSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );
        painelCentroLayout.setVerticalGroup(
                painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, painelCentroLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(scrollTabela, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(campoSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .add(labelSaldo)
                                                .add(campoValorEmpenho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                .add(labelValorEmpenho))
                                        .add(painelLinks, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );
        getContentPane().add(painelCentro, BorderLayout.CENTER);
        // Sizes the window from the layout. The constructor then overrides this size with setSize.
        pack();
    }




    private void clicouExcluir(MouseEvent e) {
        excluir();
    }

    private void clicouCancelar(MouseEvent e) {
        cancelar();
    }

    private void clicouSalvar(MouseEvent e) {
        salvar();
    }

    private void clicouAlterar(MouseEvent e) {
        alterar();
    }

    private void clicouIncluir(MouseEvent e) {
        incluir();
    }

    private void digitou(KeyEvent e) {
        tratarEnter(e.getKeyChar());
    }

    /**
     * Tries to save a pending insert or edit, then closes in every case. If salvar returns early
     * because of a validation or SQL failure, the pending row is closed with the dialog without
     * being stored.
     */
    private void clicouFechar(ActionEvent e) {
        if (modo == EstadoEdicao.INSERCAO || modo == EstadoEdicao.ALTERACAO) {
            salvar();
        }
        dispose();
    }

    /**
     * The three states driving setModo and tratarTecla: a new row is pending, an existing row is
     * pending, or no row is being edited.
     */
    enum EstadoEdicao {

        INSERCAO, ALTERACAO, NAVEGACAO;
    }
}
