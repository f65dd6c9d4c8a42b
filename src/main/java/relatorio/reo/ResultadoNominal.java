/*
 * Shows the rows of CONTABIL_RESULTADO_NOMINAL for the exercise chosen in a combo as a two-column
 * grid, lets the user edit a row's value and write it back, and can replace the exercise's rows
 * with a fixed set of eight named rows. Grid rows and idsRegistros are kept index-aligned, so the
 * String[] at index i holds the ID_NOMINAL of grid row i. modo, linhaSelecionada and linhaOriginal
 * carry one edit from alterarItem or incluirItem to salvarItem or cancelarEdicao, so one of the
 * first pair must run before either of the second. definirModo turns those modes into button
 * states, and the F-key handlers read those states.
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

import java.awt.Font;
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
 * Screen for the rows of CONTABIL_RESULTADO_NOMINAL belonging to the selected exercise and to the
 * organ in AccountingDialogs.ConfigData.idOrgao. The grid shows NOME and VL_ANTERIOR. F4, F7, F8 and F12 act
 * only while the matching button is enabled.
 */
public class ResultadoNominal extends HotkeyPanel {

    /**
     * ID_NOMINAL is selected but not shown as a grid column: it is named in colunasChave and
     * passed with idsRegistros to ModeloAbstratoBusca.preencherGrid, and the later code reads
     * element [0] of each idsRegistros entry as that key.
     */
    private String sqlBase = "SELECT E.NOME, E.VL_ANTERIOR, E.ID_NOMINAL\n"
            + "FROM CONTABIL_RESULTADO_NOMINAL E";
    /**
     * Its length sizes the key array that salvarItem builds for a newly inserted row, and index 0
     * is the only slot that is filled.
     */
    private String[] colunasChave = {"ID_NOMINAL"};
    private EddyTableModel modeloTabela;
    private JTable tabela;
    /**
     * Holds one String[] key per grid row at the same index. carregarGrid replaces it, salvarItem
     * adds at linhaSelecionada on insert, and excluirItem removes at the deleted index, which
     * keeps both lists in step.
     */
    private Vector idsRegistros = new Vector();
    private final JTextField campoDescricao = new JTextField();
    private final EddyNumericField campoValor = new EddyNumericField();
    /**
     * Index of the grid row that the current insert or edit targets. It stays -1 until incluirItem
     * or alterarItem sets it, and salvarItem and cancelarEdicao use it without checking it again.
     */
    private int linhaSelecionada = -1;
    /**
     * Stays null until configurarTabela calls definirModo(NAVEGACAO), which happens before any
     * handler compares it.
     */
    private ModoEdicao modo;
    /**
     * Cell-by-cell copy of the row taken by alterarItem; cancelarEdicao writes it back when an
     * edit in ALTERACAO mode is abandoned.
     */
    private EddyTableModel.Row linhaOriginal;
    private double valorCorrente;
    private Acesso acesso;
    private FrmPrincipal principal;
    /**
     * Stays false while the constructor fills the combo, so aoMudarExercicio does not reload the
     * grid during that step. The constructor then sets it and loads the grid once itself.
     */
    private boolean inicializado = false;
    private double saldo = 0;

    /**
     * F3 does nothing on this screen.
     */
    @Override
    protected void eventoF3() {
    }

    /**
     * Alterar is enabled only in NAVEGACAO, so F4 cannot start a second edit while one is open.
     */
    @Override
    protected void eventoF4() {
        if (AccountingDialogs.permiteEdicao && botaoAlterar.isEnabled()) {
            alterarItem();
        }
    }

    @Override
    protected void eventoF5() {
    }

    /**
     * definirModo enables Salvar only in INSERCAO and ALTERACAO, so F7 does nothing while the user
     * is only browsing.
     */
    @Override
    protected void eventoF7() {
        if (botaoSalvar.isEnabled()) {
            salvarItem();
        }
    }

    /**
     * Cancelar has the same enabled state as Salvar, so F8 only acts while an insert or edit is
     * pending.
     */
    @Override
    protected void eventoF8() {
        if (botaoCancelar.isEnabled()) {
            cancelarEdicao();
        }

    }

    /**
     * Closes through the same method as the Fechar button; closing is not tied to edit permission.
     */
    @Override
    protected void eventoF12() {
        if (botaoFechar.isEnabled()) {
            fecharTela();
        }
    }

    public ResultadoNominal(FrmPrincipal principal, Acesso acesso) {
        this.acesso = acesso;
        this.principal = principal;


        // Must come first: configurarTabela puts the grid into scrollTabela and definirModo
        // changes the buttons, and all of these are created here.
        montarComponentes();
        configurarTabela();
        // Filling the combo selects an exercise, and carregarGrid reads that selection to build
        // its filter.
        inicializarExercicios();
        // Set only after the combo is filled, so the selection events fired while filling are
        // ignored and the single carregarGrid below does the load.
        inicializado = true;
        carregarGrid();
        // Without edit permission the edit buttons are hidden. The click handlers also check
        // AccountingDialogs.permiteEdicao.
        if (!AccountingDialogs.permiteEdicao) {
            botaoAlterar.setVisible(false);
            botaoCancelar.setVisible(false);
            botaoSalvar.setVisible(false);
        }

    }

    /**
     * Clears the model and refills it for the selected exercise and the organ in
     * AccountingDialogs.ConfigData.idOrgao, ordered by ID_NOMINAL. With exercise id 10 the filter
     * reads "WHERE E.ID_EXERCICIO = 10 AND E.ID_ORGAO = " followed by the organ after
     * Util.quotarStr; the exercise id itself goes in unquoted.
     */
    private void carregarGrid() {
        modeloTabela.clearRows();
        String id = "";
        if (comboExercicio.getSelectedIndex() != -1) {
            id = ((CampoValor) comboExercicio.getSelectedItem()).getId();
        } else {
            // With no exercise selected, the filter becomes "ID_EXERCICIO = NULL". In SQL that
            // comparison is never true, so the grid loads empty.
            id = "NULL";
        }

        String s = "";

        String sql = sqlBase
                + " WHERE E.ID_EXERCICIO = " + id
                + "  AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " ORDER BY E.ID_NOMINAL";

        // A fresh vector for each load, so keys from the previous exercise cannot stay at the
        // indexes of the new rows.
        idsRegistros = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, modeloTabela, sql, colunasChave, idsRegistros);
        // Must run after the fill, because it rewrites the value column of the rows that were just
        // loaded.
        formatarValores();
    }

    /**
     * Replaces every cell of column 1 (VL_ANTERIOR) with Util.parseSqlToBrFloat of its loaded
     * data. salvarItem reads that column back with Util.parseBrStrToDouble and writes
     * parseSqlToBrFloat of the result, so the column has the same form after a load and after a
     * save.
     */
    private void formatarValores() {
        for (int i = 0; i < modeloTabela.getRowCount(); i++) {
            modeloTabela.setValueAt(Util.parseSqlToBrFloat((modeloTabela.getCellAt(i, 1).getData())), i, 1);
        }
    }

    /**
     * Stores the mode and sets the three edit buttons. INSERCAO and ALTERACAO give the same
     * states: Alterar off, Salvar and Cancelar on. NAVEGACAO gives the reverse. The F4, F7 and F8
     * handlers go by these enabled flags.
     */
    private void definirModo(ModoEdicao modoNovo) {
        modo = modoNovo;
        switch (modoNovo) {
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
     * Runs after montarComponentes. It sets NAVEGACAO first so modo is never null in the handlers,
     * then builds a new JTable and puts it into scrollTabela in place of tabelaReserva.
     */
    private void configurarTabela() {

        // Criando a tabela
        definirModo(ModoEdicao.NAVEGACAO);

        tabela = new JTable();
        tabela.setFont(new java.awt.Font("Dialog", 1, 11));
        scrollTabela.setViewportView(tabela);

        // Modo de redimensionamento da tabela
        tabela.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        //Criando o modeloTabela
        modeloTabela = new EddyTableModel();

        // Aqui defino as colunas da tabela
        EddyTableModel.Column coluna = new EddyTableModel.Column();
        coluna.setColumn("Descricao");
        coluna.setAlign(javax.swing.SwingConstants.LEFT);
        // Both columns are declared VARCHAR; the value column is only right-aligned, and
        // formatarValores and salvarItem handle the numeric conversion.
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        EddyTableModel.Column coluna2 = new EddyTableModel.Column();
        coluna2.setColumn("Valor");
        coluna2.setAlign(javax.swing.SwingConstants.RIGHT);
        coluna2.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna2);

        // Atribuindo o modelo de dados a tabela
        tabela.setModel(modeloTabela);

        // Aqui configuro o tamanho das colunas
        int[] largura = {450, 100};
        // largura must have one entry per model column. There are two columns here, using widths
        // 450 and 100; adding a column without adding a width would index past the array.
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(largura[i]);
        }

        // Column 0 is edited in the plain text field and column 1 in the EddyNumericField.
        // alterarItem preloads campoValor with the row's current value.
        tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(campoDescricao));
        tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(campoValor));
        campoDescricao.setFont(new Font("Dialog", 1, 11));

        adicionarListenersEditor();

    }

    /**
     * Casts both column editors to DefaultCellEditor, so it must run after configurarTabela
     * installs them. The listeners have empty bodies, so ending or cancelling an edit does only
     * what DefaultCellEditor itself does.
     */
    private void adicionarListenersEditor() {
        ((DefaultCellEditor) tabela.getColumnModel().getColumn(0).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent ce) {
            }

            @Override
            public void editingCanceled(ChangeEvent ce) {
            }
        });
        ((DefaultCellEditor) tabela.getColumnModel().getColumn(1).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent ce) {
            }

            @Override
            public void editingCanceled(ChangeEvent ce) {
            }
        });
    }

    /**
     * Removes this panel from its parent container, so it needs a parent. The main window, when
     * present, is then told to show its default body.
     */
    private void fecharTela() {
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /**
     * Adds one item per row of EXERCICIO, newest first because of the DESC order, with
     * ID_EXERCICIO as both key and label. An exception inside the loop is printed and stops the
     * fill, leaving the items added so far; the query itself runs outside the try.
     */
    private void carregarExercicios() {
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO "
                + "ORDER BY ID_EXERCICIO DESC";

        java.util.Vector matrizItens = acesso.getMatrizPura(sql);
        try {
            for (int i = 0; i < matrizItens.size(); i++) {
                Object[] linha = (Object[]) matrizItens.get(i);

                String chave = linha[0].toString();
                String valor = linha[0].toString();

                comboExercicio.addItem(new CampoValor(chave, valor));

            }
        } catch (Exception ex) {
            System.out.println("Falha ao obter exercicio. " + ex);

        }
    }

    /**
     * editCellAt(-1, -1) first stops any active cell editor, committing its text, and then returns
     * because the row is negative; the steps below then undo that text. Outside ALTERACAO the row
     * added by incluirItem is removed. In ALTERACAO each cell is restored from linhaOriginal and
     * the row is locked again.
     */
    private void cancelarEdicao() {
        tabela.editCellAt(-1, -1);
        if (modo != ModoEdicao.ALTERACAO) {
            modeloTabela.removeRow(linhaSelecionada);
        } else {
            EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);
            for (int c = 0; c < linhaOriginal.getCellCount(); c++) {
                linha.setCellData(c, linhaOriginal.getCell(c).getData());
            }
            modeloTabela.fireTableDataChanged();
            linha.setRowEditable(false);
            linha.setRowForeground(null);
            modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        }
        definirModo(ModoEdicao.NAVEGACAO);
    }

    /**
     * Only delegates to carregarExercicios.
     */
    private void inicializarExercicios() {
        carregarExercicios();
    }

    /**
     * Commits the cell being edited so its typed text reaches the model. When no cell is being
     * edited getCellEditor returns null, and the resulting exception is ignored.
     */
    private void salvarItem() {
        try {
            tabela.getCellEditor().stopCellEditing();
        } catch (Exception ex) {
        }

        // Saving needs an exercise, because both the INSERT below and the key lookup depend on it.
        if (comboExercicio.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Exercicio.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        String exercicio = Util.extrairStr(((CampoValor) comboExercicio.getSelectedItem()).getId());
        String nomeReceita = Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 1));

        // Parses the displayed value into a double and writes it back in display form, so the cell
        // and the number sent in the SQL come from the same parse.
        double vlLei = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 1)));
        modeloTabela.setValueAt(Util.parseSqlToBrFloat(vlLei), linhaSelecionada, 1);

        String sql = null;
        // For an insert, gerarChave supplies the new ID_NOMINAL. The key is put into idsRegistros
        // at the grid row's index, so later edits and deletes of that row find it.
        if (modo == ModoEdicao.INSERCAO) {

            int chaveNominal = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL",
                    "ID_NOMINAL", "");
            sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL "
                    + "(ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, VL_ANTERIOR) VALUES "
                    + "(" + chaveNominal
                    + ", " + exercicio
                    + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + ", " + Util.quotarStr(nomeReceita)
                    + ", " + vlLei + ")";
            System.out.println("SQL para inserir receita: " + sql);
            String[] chave = new String[colunasChave.length];
            chave[0] = chaveNominal + "";
            idsRegistros.add(linhaSelecionada, chave);

        } else if (modo == ModoEdicao.ALTERACAO) {
            String[] chave = (String[]) idsRegistros.get(linhaSelecionada);

            String param = " WHERE ID_NOMINAL = " + chave[0];
            sql = "UPDATE CONTABIL_RESULTADO_NOMINAL "
                    + "SET VL_ANTERIOR = " + vlLei
                    + param;
            idsRegistros.set(linhaSelecionada, chave);
            System.out.println("SQL para alterar anexo VI: " + sql);

        }
        // When executarSQL returns false the stored last message is shown. The steps after this
        // run either way.
        if (acesso.executarSQL(sql)) {
        } else {
            Util.erro("Falha ao salvar Anexo VI.", acesso.getUltimaMensagem());
        }
        // The row is locked, its colour reset and the mode returned to NAVEGACAO whether or not
        // the statement succeeded. Calling carregarGrid shows what the table actually holds.
        EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);
        linha.setRowEditable(false);
        linha.setRowForeground(null);
        modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        definirModo(ModoEdicao.NAVEGACAO);
    }

    /**
     * Any pending insert or edit is cancelled first, so only one uncommitted row exists at a time.
     * The new row goes above the selected row, or at the end when nothing is selected: with 3 rows
     * and no selection, linhaSelecionada becomes 3. idsRegistros gets no entry until salvarItem
     * runs, so cancelarEdicao only needs to remove the grid row.
     */
    private void incluirItem() {
        if (modo != ModoEdicao.NAVEGACAO) {
            cancelarEdicao();
        }
        linhaSelecionada = tabela.getSelectedRow();
        EddyTableModel.Row linha;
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
     * Copies the selected row's cells into linhaOriginal before anything is edited, so
     * cancelarEdicao can restore them. The row is then unlocked and coloured as being changed, and
     * ALTERACAO is set. With no row selected only a warning is shown.
     */
    private void alterarItem() {
        if (tabela.getSelectedRow() != -1) {
            linhaSelecionada = tabela.getSelectedRow();
            EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);
            this.linhaOriginal = new EddyTableModel.Row(linha.getCellCount());
            for (int c = 0; c < linha.getCellCount(); c++) {
                this.linhaOriginal.setCellData(c, linha.getCell(c).getData());
            }

            String[] chave = (String[]) idsRegistros.get(linhaSelecionada);

            campoValor.setText(modeloTabela.getValueAt(linhaSelecionada, 1).toString());

            linha.setRowEditable(true);
            linha.setRowForeground(CorTabela.CorAlteracao);
            tabela.setEditingRow(linhaSelecionada);
            definirModo(ModoEdicao.ALTERACAO);

            tabela.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Option index 0 is "Sim", so only that answer deletes. The key comes from idsRegistros at the
     * selected index, and that entry is removed only when the DELETE succeeds.
     */
    private void excluirItem() {
        String[] botoes = {"Sim", "Não"};
        int valor = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
                "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, botoes, botoes[0]);
        if (valor == 0) {

            linhaSelecionada = tabela.getSelectedRow();

            String[] chaveItem = (String[]) idsRegistros.get(linhaSelecionada);

            String sql = "DELETE FROM CONTABIL_RESULTADO_NOMINAL "
                    + "WHERE ID_NOMINAL = " + chaveItem[0];
            System.out.println("SQL para remover: " + sql);

            if (acesso.executarSQL(sql)) {
                idsRegistros.remove(linhaSelecionada);
            } else {
                Util.erro("Falha ao remover.", acesso.getUltimaMensagem());
            }
            // Stops any active cell edit before the row is removed, so the editor does not remain
            // on a row that no longer exists.
            tabela.editCellAt(-1, -1);
            modeloTabela.removeRow(linhaSelecionada);
        }
    }

    /**
     * Does nothing without a selected exercise. If rows already exist for the exercise and organ,
     * the user must confirm with "Sim", and all of them are deleted. Then it inserts eight fixed
     * rows, each with a new key from gerarChave, a fixed NOME and a fixed ID value, and reloads
     * the grid. VL_ANTERIOR is not set in these INSERTs.
     */
    private void gerarRegistrosPadrao() {
        if (comboExercicio.getSelectedIndex() == -1) {
            return;
        }
        String exercicio = ((CampoValor) comboExercicio
                .getSelectedItem()).getId();

        String sql = "SELECT ID_NOMINAL FROM CONTABIL_RESULTADO_NOMINAL "
                + "WHERE ID_EXERCICIO = " + exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        Vector vetor = acesso.getMatrizPura(sql);

        if (vetor.size() > 0) {
            String[] botoes = {"Sim", "Não"};
            int valor = JOptionPane.showOptionDialog(this,
                    "Existe registros já cadastradas para este exercício, se voce continuar todas as registros serão excluídas.\n"
                    + "Deseja Continuar ?",
                    "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, botoes, botoes[0]);
            if (valor != 0) {
                return;
            }
            sql = "DELETE FROM CONTABIL_RESULTADO_NOMINAL "
                    + "WHERE ID_EXERCICIO = " + exercicio
                    + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            // These statements go through executarSQLbd and their results are not checked, so the
            // inserts run even when the delete fails.
            acesso.executarSQLbd(sql);

        }

        int idItem = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");

        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + idItem + ", " + exercicio + ","
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", "
                + "'DÍVIDA CONSOLIDADA (I)', '0')";
        acesso.executarSQLbd(sql);

        idItem = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");

        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + idItem + ", " + exercicio + ","
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", "
                + "'DEDUÇÕES (II)', '-1')";
        acesso.executarSQLbd(sql);

        idItem = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");

        // The leading spaces in this NOME and the two that follow are kept in the stored text, so
        // these rows appear indented in the grid.
        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + idItem + ", " + exercicio + ","
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", "
                + "'   Ativo Disponível', '111')";
        acesso.executarSQLbd(sql);

        idItem = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");

        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + idItem + ", " + exercicio + ","
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", "
                + "'   Haveres Financeiros', '122')";
        acesso.executarSQLbd(sql);

        idItem = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");

        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + idItem + ", " + exercicio + ","
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", "
                + "'   (-) Restos a Pagar Processados', '21216')";
        acesso.executarSQLbd(sql);

        idItem = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");

        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + idItem + ", " + exercicio + ","
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", "
                + "'RECEITA DE PRIVATIZAÇÕES (IV)', '42')";
        acesso.executarSQLbd(sql);

        idItem = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");

        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + idItem + ", " + exercicio + ","
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", "
                + "'PASSIVOS RECONHECIDOS (V)', '222')";
        acesso.executarSQLbd(sql);

        idItem = acesso.gerarChave("CONTABIL_RESULTADO_NOMINAL", "ID_NOMINAL", "");

        sql = "INSERT INTO CONTABIL_RESULTADO_NOMINAL (ID_NOMINAL, ID_EXERCICIO, ID_ORGAO, NOME, ID)\n"
                + "VALUES (" + idItem + ", " + exercicio + ","
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", "
                + "'METAS FISCAIS DA LDO P/ O EXERCÍCIO DE REFERÊNCIA', '999')";
        acesso.executarSQLbd(sql);

        // The reload shows the new rows in ID_NOMINAL order and rebuilds idsRegistros to match
        // them.
        carregarGrid();
    }

    /**
     * Creates and lays out the components and connects their listeners. tabelaReserva is placed in
     * the scroll pane here and replaced by configurarTabela afterwards. Salvar and Cancelar start
     * disabled, the same state that definirModo(NAVEGACAO) sets.
     */
    @SuppressWarnings("all")
    private void montarComponentes() {

        painelCentral = new JPanel();
        comboExercicio = new JComboBox();
        labelExercicio = new JLabel();
        scrollTabela = new JScrollPane();
        tabelaReserva = new JTable();
        painelBotoes = new JPanel();
        separador = new JSeparator();
        botaoFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvar = new JButton();
        botaoAlterar = new JButton();
        botaoIncluirAnexo = new JButton();

        setLayout(new java.awt.BorderLayout());

        painelCentral.setBackground(new java.awt.Color(255, 255, 255));

        comboExercicio.setBackground(new java.awt.Color(255, 255, 255));
        comboExercicio.setFont(new java.awt.Font("Dialog", 1, 11));
        comboExercicio.setForeground(new java.awt.Color(255, 0, 0));
        comboExercicio.setName("ID_PORTARIA");
        // Every selection change in the combo goes to aoMudarExercicio, including changes made
        // while carregarExercicios fills it.
        comboExercicio.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoMudarExercicio(evt);
            }
        });

        labelExercicio.setFont(new java.awt.Font("Dialog", 0, 11));
        labelExercicio.setText("Exercício:");

        scrollTabela.setFont(new Font("Dialog", 0, 11));

        tabelaReserva.setFont(new Font("Dialog", 0, 11));
        tabelaReserva.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollTabela.setViewportView(tabelaReserva);

        GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentralLayout.createSequentialGroup().addContainerGap().add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(scrollTabela, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE).add(painelCentralLayout.createSequentialGroup().add(labelExercicio).addPreferredGap(LayoutStyle.RELATED).add(comboExercicio, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        painelCentralLayout.setVerticalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(painelCentralLayout.createSequentialGroup().addContainerGap().add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE).add(labelExercicio).add(comboExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(scrollTabela, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE).addContainerGap()));

        add(painelCentral, java.awt.BorderLayout.CENTER);

        painelBotoes.setBackground(new java.awt.Color(255, 255, 255));

        separador.setBackground(new java.awt.Color(238, 238, 238));
        separador.setForeground(new java.awt.Color(0, 102, 0));

        botaoFechar.setBackground(new java.awt.Color(204, 204, 204));
        botaoFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoFechar.setMnemonic('F');
        botaoFechar.setText("F12 - Fechar");
        botaoFechar.setMaximumSize(new java.awt.Dimension(90, 25));
        botaoFechar.setMinimumSize(new java.awt.Dimension(90, 25));
        botaoFechar.setPreferredSize(new java.awt.Dimension(110, 25));
        botaoFechar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoClicarFechar(evt);
            }
        });

        botaoCancelar.setBackground(new java.awt.Color(204, 204, 204));
        botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('m');
        botaoCancelar.setText("F8 - Cancelar");
        botaoCancelar.setEnabled(false);
        botaoCancelar.setMaximumSize(new java.awt.Dimension(90, 25));
        botaoCancelar.setMinimumSize(new java.awt.Dimension(90, 25));
        botaoCancelar.setPreferredSize(new java.awt.Dimension(110, 25));
        botaoCancelar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoClicarCancelar(evt);
            }
        });

        botaoSalvar.setBackground(new java.awt.Color(204, 204, 204));
        botaoSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoSalvar.setMnemonic('m');
        botaoSalvar.setText("F7 - Salvar");
        botaoSalvar.setEnabled(false);
        botaoSalvar.setMaximumSize(new java.awt.Dimension(90, 25));
        botaoSalvar.setMinimumSize(new java.awt.Dimension(90, 25));
        botaoSalvar.setPreferredSize(new java.awt.Dimension(110, 25));
        botaoSalvar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoClicarSalvar(evt);
            }
        });

        botaoAlterar.setBackground(new java.awt.Color(204, 204, 204));
        botaoAlterar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoAlterar.setMnemonic('A');
        botaoAlterar.setText("F4 - Alterar");
        botaoAlterar.setMaximumSize(new java.awt.Dimension(90, 25));
        botaoAlterar.setMinimumSize(new java.awt.Dimension(90, 25));
        botaoAlterar.setPreferredSize(new java.awt.Dimension(110, 25));
        botaoAlterar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoClicarAlterar(evt);
            }
        });

        botaoIncluirAnexo.setBackground(new java.awt.Color(204, 204, 204));
        botaoIncluirAnexo.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoIncluirAnexo.setMnemonic('A');
        botaoIncluirAnexo.setText("Incluir Anexo VII");
        botaoIncluirAnexo.setMaximumSize(new java.awt.Dimension(90, 25));
        botaoIncluirAnexo.setMinimumSize(new java.awt.Dimension(90, 25));
        botaoIncluirAnexo.setPreferredSize(new java.awt.Dimension(110, 25));
        // This button starts gerarRegistrosPadrao, which has its own confirmation before it
        // deletes rows.
        botaoIncluirAnexo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoClicarIncluirAnexo(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(separador, GroupLayout.DEFAULT_SIZE, 646, Short.MAX_VALUE).add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup().addContainerGap().add(botaoAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(botaoSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(botaoCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(botaoIncluirAnexo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 58, Short.MAX_VALUE).add(botaoFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        painelBotoesLayout.setVerticalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(painelBotoesLayout.createSequentialGroup().add(separador, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE).add(botaoFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoIncluirAnexo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(painelBotoes, java.awt.BorderLayout.SOUTH);
    }

    private void aoClicarIncluirAnexo(java.awt.event.ActionEvent evt) {
        gerarRegistrosPadrao();
    }

    /**
     * Ignored until the constructor sets inicializado, and when nothing is selected. A pending
     * insert or edit is cancelled before the reload, because carregarGrid clears every row and
     * linhaSelecionada would no longer point at the edited row.
     */
    private void aoMudarExercicio(java.awt.event.ActionEvent evt) {
        if (inicializado) {
            if (comboExercicio.getSelectedItem() != null) {
                if (modo != ModoEdicao.NAVEGACAO) {
                    cancelarEdicao();
                }
                carregarGrid();
            }
        }
    }

    private void aoClicarAlterar(java.awt.event.ActionEvent evt) {
        // A second permission gate beside the hidden buttons. The click is ignored without
        // AccountingDialogs.permiteEdicao.
        if (AccountingDialogs.permiteEdicao) {
            alterarItem();
        }
    }

    /**
     * Save and cancel are checked against AccountingDialogs.permiteEdicao in the same way as
     * Alterar.
     */
    private void aoClicarSalvar(java.awt.event.ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao) {
            salvarItem();
        }
    }

    private void aoClicarCancelar(java.awt.event.ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao) {
            cancelarEdicao();
        }
    }

    /**
     * Closing needs no permission and does not check for a pending edit.
     */
    private void aoClicarFechar(java.awt.event.ActionEvent evt) {
        fecharTela();
    }

    private void reservado() {
    }

    /**
     * INSERCAO and ALTERACAO mark a pending uncommitted row, and NAVEGACAO means none.
     * cancelarEdicao treats any mode other than ALTERACAO as an insert and removes the row.
     */
    enum ModoEdicao {

        INSERCAO, ALTERACAO, NAVEGACAO
    }
    /**
     * These components are created in montarComponentes and are null before it runs, which is why
     * the constructor calls it first.
     */
    private JButton botaoAlterar;
    private JButton botaoCancelar;
    private JButton botaoFechar;
    private JButton botaoIncluirAnexo;
    private JButton botaoSalvar;
    private JComboBox comboExercicio;
    private JLabel labelExercicio;
    private JSeparator separador;
    private JPanel painelBotoes;
    private JPanel painelCentral;
    private JScrollPane scrollTabela;
    private JTable tabelaReserva;
}
