/*
 * Lets the user list, add, edit and delete the withholdings (CONTABIL_RETENCAO rows) of one
 * empenho in a four-column grid of ficha, description, percentage and value. Editing happens
 * inside the grid: the ModoEdicao mode decides which links are enabled and what keys do, and
 * cell-editor listeners keep percentage and value in step with the empenho total. Each save or
 * removal writes straight to the database, and the saldo is then re-read as the empenho value
 * minus the stored sum. The vector chaves holds each grid row's ID_RETENCAO at the same index, so
 * every row insert or removal must change both. Closing through Fechar passes the stored total to
 * the callback.
 */
package contabil.pagamento;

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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog para gerenciar retenções de ficha extra vinculadas a um empenho
 */
public class RetencaoDialog extends HotkeyDialog {

    /**
     * Receives the stored withholding total when the dialog is closed with Fechar; it is skipped
     * when null, and closing by F6 or the window frame never calls it.
     */
    private RetencaoCallback retorno;
    
    /**
     * Set to true only while the Ficha editor listener copies the combo text into the description
     * cell.
     */
    private boolean editandoFicha = false;
    /**
     * Key of the empenho whose withholdings are shown; used in the load query, the saldo sum and
     * each INSERT.
     */
    private int idEmpenho = 0;        
    private Acesso acesso;
    
    
    /**
     * F6 closes the dialog at once, with no save of a pending edit and no call to the callback.
     */
    @Override
    protected void eventoF6(){
      dispose();
    }
    
    /**
     * The first four selected columns match the grid's Ficha, Descrição, % and Valor columns; the
     * empty third column only reserves the percentage slot, which recalcularPercentuais fills.
     * Exercise and órgão are built into the text when the dialog is created, and carregarRetencoes
     * adds the empenho filter.
     */
    private String sqlBase = "SELECT FR.ID_EXTRA, FR.NOME, '' AS VAZIO," +
                             " R.VALOR, R.ID_EXERCICIO, R.ID_ORGAO, R.ID_REGEMPENHO, R.TIPO_FICHA,\n" +
                             "R.ID_RETENCAO FROM CONTABIL_RETENCAO R\n" +
                             "INNER JOIN CONTABIL_FICHA_EXTRA FR"+
                             " ON FR.ID_EXTRA = R.ID_EXTRA AND FR.ID_ORGAO = R.ID_ORGAO AND FR.ID_EXERCICIO = R.ID_EXERCICIO AND FR.TIPO_FICHA = R.TIPO_FICHA\n" +
                             "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                             + " AND R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    
    //para atualizar grid e fharmularios relacionados
    private String[] colunasChave = new String[]{
       "ID_RETENCAO"
    };
    
    /**
     * The grid model; row i here and chaves element i refer to the same withholding.
     */
    private EddyTableModel modelo; //modelo do grid
    private JTable tabela;
    /**
     * One String[] per grid row holding its ID_RETENCAO (the single entry of colunasChave), kept
     * in grid order so a row index can be turned into a database key.
     */
    private Vector chaves = new Vector();
    
    //-----APOIO FORMULARIO-------------------
    private final EddyNumericField campoFicha = new EddyNumericField();
    /**
     * Shared combo of extra fichas; it is both the Descrição column editor and the source of the
     * ficha id and type that salvarRetencao writes.
     */
    private final JComboBox comboFicha = new JComboBox();
    private final EddyNumericField campoPercentual = new EddyNumericField();
    private final EddyNumericField campoValor = new EddyNumericField();
    /**
     * Index of the row being inserted or edited; stays -1 until a row is first chosen, and the
     * editor listeners write into this row.
     */
    private int linhaSelecionada = -1;
    /**
     * Current mode; INSERCAO and ALTERACAO mean one row is open for editing, NAVEGACAO means none
     * is.
     */
    private ModoEdicao modo;
    /**
     * Snapshot of the row's cells taken by alterarRetencao, used to restore it on cancel and, in
     * salvarRetencao, to read the value before the change.
     */
    private EddyTableModel.Row linhaOriginal;
    private double valorInicial = 0;
    /**
     * Sum of VALOR stored in the database for this empenho, refreshed by atualizarSaldo; this is
     * what the callback receives.
     */
    private double totalRetencoes = 0;
    
    /**
     * Creates new form RetencaoDialog
     */
    public RetencaoDialog(Acesso acesso, RetencaoCallback retorno,
            int idEmpenho, double valorEmpenho, double valorExisteteRetencao) {
        // Modal dialog with no owner window.
        super(null, true);
        // Must run first, because configurarTabela, setModo and the lines below use the scroll
        // pane, links and fields created here.
        initComponents();
          
        this.acesso = acesso;
        this.retorno = retorno;
        this.idEmpenho = idEmpenho;
        // The empenho value must be in this field before the grid loads, since
        // recalcularPercentuais and the editors read it back from the field text.
        campoValorEmpenho.setText(Util.parseSqlToBrFloat(valorEmpenho));
        // The value passed in for existing withholdings is only stored; the shown total comes from
        // atualizarSaldo.
        this.valorInicial = valorExisteteRetencao;

        // Order matters: the grid and its editors come before loading rows, and the saldo is
        // computed last from the stored sum.
        configurarTabela();
        carregarRetencoes();
        atualizarSaldo();
        
        setSize(630, 380);
        Dimension screenSize = getToolkit().getScreenSize();

        // Centres the dialog, for example a 1366x768 screen and the 630x380 size give (1366-630)/2
        // = 368 and (768-380)/2 = 194.
        setLocation(
            (int) (screenSize.getWidth() - getSize().getWidth()) / 2,
            (int) (screenSize.getHeight() - getSize().getHeight()) / 2);
        
        tabela.requestFocus();
    }
    
    /**
     * Moves focus to the next component when Enter is typed; other keys are ignored.
     */
    private void avancarFoco(char tecla) {
        if (tecla == '\n') {
            getFocusOwner().transferFocus();
        }
    }
    
    private void configurarTabela() {
        // Sets a non-null mode and the link states before the table exists, so later key handling
        // and incluirRetencao can test the mode.
        setModo(ModoEdicao.NAVEGACAO);
        tabela = new JTable();
        tabela.setFont(new java.awt.Font("Dialog", 0, 11));
        scrollTabela.setViewportView(tabela);
        
        modelo = new EddyTableModel();
        
        EddyTableModel.Column col0 = new EddyTableModel.Column(); // Ficha
        col0.setColumn("Ficha");
        col0.setAlign(SwingConstants.RIGHT);
        col0.setDataType(Types.INTEGER);
        modelo.addColumn(col0);
        EddyTableModel.Column col1 = new EddyTableModel.Column(); // Descrição da Ficha
        col1.setColumn("Descrição");
        col1.setAlign(SwingConstants.LEFT);
        col1.setDataType(Types.VARCHAR);
        modelo.addColumn(col1);
        EddyTableModel.Column col2 = new EddyTableModel.Column(); // Percentual
        col2.setColumn("%");
        col2.setAlign(SwingConstants.RIGHT);
        col2.setDataType(Types.NUMERIC);        
        modelo.addColumn(col2);
        EddyTableModel.Column col3 = new EddyTableModel.Column(); // Valor
        col3.setColumn("Valor");
        col3.setAlign(SwingConstants.RIGHT);
        col3.setDataType(Types.NUMERIC);
        modelo.addColumn(col3);

        tabela.setModel(modelo);
        
        // One width per column (Ficha, Descrição, %, Valor); the array length must match the four
        // columns added above or the loop fails.
        int[] tamanhos = {55,380,50,75};
        for(int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(tamanhos[i]);
        }
        
        //definicao dos editores de celulas
        campoFicha.setSelectAllOnFocus(false);
        // With select-all off, the caret stays where the user clicks in the number editors.
        campoPercentual.setSelectAllOnFocus(false);
        campoValor.setSelectAllOnFocus(false);
        
        // Each column gets its own DefaultCellEditor around a shared field; configurarEditores
        // reads these editors back with casts, so it must run after these lines.
        tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(campoFicha));
        tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboFicha));
        tabela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(campoPercentual));
        tabela.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(campoValor));
        
        // Adds the listeners that keep the Ficha/Descrição pair and the %/Valor pair in step.
        configurarEditores();
        
        //carregar ficha de receitas da ajuda
        inicializarFichas();
        
        // The Ficha editor accepts whole numbers only, matching the integer check in its editing
        // listener.
        campoFicha.setIntegerOnly(true);        
        
        // Key presses on the table drive the insert, save, cancel, remove and edit actions through
        // tratarTeclaTabela.
        tabela.addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
             tratarTeclaTabela(e);
          }

      
      });
    }
    
    /**
     * Each listener runs when its cell edit is committed and then writes the derived value into
     * the other cell of the same row at linhaSelecionada.
     */
    private void configurarEditores() {
        //tratamento do editor do campo ficha
        DefaultCellEditor editorFicha = (DefaultCellEditor) tabela.getColumnModel().getColumn(0).getCellEditor();
        
        // On commit of a typed ficha number, pads it to three digits (7 becomes "007") and looks
        // it up in the combo, whose labels start that way, then shows the matching label as the
        // description.
        editorFicha.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                editandoFicha = true;
                String textoEditado = editorFicha.getCellEditorValue().toString();
                // Text that is not an integer leaves the combo and the description unchanged.
                if (Util.isInteger(textoEditado)) { // foi digigitado um inteiro
                    Util.buscarItemCombo(Util.formatar("000", Integer.parseInt(textoEditado)), comboFicha);
                    String textoCombo = "";
                    if (comboFicha.getSelectedItem() != null) {
                        textoCombo = comboFicha.getSelectedItem().toString();
                        // Any null text is stored as an empty string, so the description cell
                        // never receives null.
                        if (textoCombo == null) {
                            textoCombo = "";
                        }
                    }
                    // Fills the Descrição cell of the edited row with the label found in the
                    // combo.
                    modelo.getRow(linhaSelecionada).getCell(1).setData(textoCombo);
                    modelo.fireTableCellUpdated(linhaSelecionada, 1);
                }
                editandoFicha = false;

            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        ((DefaultCellEditor) tabela.getColumnModel().getColumn(1).getCellEditor()).addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                // Only in insert or edit mode does choosing a description write the ficha id
                // (first entry of the item's id pair) back into the Ficha column.
                if (modo != ModoEdicao.NAVEGACAO) {
                    if (comboFicha.getSelectedItem() == null) {
                        // With no ficha chosen, the Ficha cell is emptied.
                        modelo.getRow(linhaSelecionada).setCellData(0,null);
                    } else {
                        CampoValor cv = (CampoValor) comboFicha.getSelectedItem();
                        modelo.getRow(linhaSelecionada).setCellData(0, cv.getMultId()[0]);
                        modelo.fireTableCellUpdated(linhaSelecionada, 0);
                    }
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        
        
        DefaultCellEditor editorPercentual = (DefaultCellEditor) tabela.getColumnModel().getColumn(2).getCellEditor();
        // Turns the typed percentage into a value of the empenho.
        editorPercentual.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                double pct = Util.parseBrStrToDouble(editorPercentual.getCellEditorValue().toString());
                // Value equals empenho divided by 100 times the percentage: an empenho of 1000 and
                // 5% gives 50.
                double valorCalculado = (Util.parseBrStrToDouble(campoValorEmpenho.getText()) / 100) * pct;

                // atualiza a célula coluna VALOR (3)
                modelo.setValueAt(Util.parseSqlToBrFloat(valorCalculado), linhaSelecionada, 3);
                modelo.fireTableCellUpdated(linhaSelecionada, 3);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        
        // Editor da célula Valor (coluna 3) -> calcula percentual quando usuário termina de editar valor
        DefaultCellEditor editorValor = (DefaultCellEditor) tabela.getColumnModel().getColumn(3).getCellEditor();
        // The reverse of the percentage editor, so whichever of the two the user types last
        // decides the other.
        editorValor.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                double valorDigitado = Util.parseBrStrToDouble(editorValor.getCellEditorValue().toString());
                // Percentage equals value times 100 divided by empenho: 250 of an empenho of 1000
                // gives 25.
                double percentualCalc = (valorDigitado * 100) / Util.parseBrStrToDouble(campoValorEmpenho.getText());

                // atualiza a célula %
                modelo.getRow(linhaSelecionada).setCellData(2, Util.parseSqlToBrFloat(percentualCalc));
                modelo.fireTableCellUpdated(linhaSelecionada, 2);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
    }    
    
    /**
     * Fills the combo with the extra fichas of the current órgão and exercise with ID_TITULO above
     * 1, in ID_EXTRA order.
     */
    private void carregarFichas() {
        // Clearing first keeps a reload from doubling the list.
        comboFicha.removeAllItems();
        String sql = "SELECT FR.ID_EXTRA, FR.NOME, FR.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FR\n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND ID_TITULO > 1 "
                + " ORDER BY FR.ID_EXTRA";

        // Each result row is ID_EXTRA, NOME, TIPO_FICHA, in the order of the SELECT list.
        Vector vnota = acesso.getVector(sql);
        for (int temp = 0; temp < vnota.size(); temp++) {
            Object dnota[] = (Object[]) vnota.get(temp);
            // The label reads like "012 - NOME", which is the format the Ficha editor searches
            // for; the id pair is ID_EXTRA then TIPO_FICHA, the two values salvarRetencao stores
            // and alterarRetencao searches for.
            CampoValor itemCombo = new CampoValor(Util.formatar("000", dnota[0]) + " - " + dnota[1],
                    new String[]{dnota[0].toString(),dnota[2].toString()});
            comboFicha.addItem(itemCombo);
        }
    }
    
    private void inicializarFichas() {
      carregarFichas();
    }  
    
    /**
     * Loads the empenho's withholdings into the grid and rebuilds chaves at the same time, so row
     * i and key i match.
     */
    private void carregarRetencoes() {
        String sql = sqlBase + " AND R.ID_REGEMPENHO = " + idEmpenho;
        System.out.println(sql);
        // A fresh key list is needed because preencherGrid fills the grid again from the query.
        chaves = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, modelo, sql, colunasChave, chaves);

        // Recalcula percentuais baseado no VALOR atual
        recalcularPercentuais();

        // With no saved withholdings, a blank row is opened for insertion at once.
        if (modelo.getRowCount() == 0) {
            incluirRetencao();
        }
    }
    
    /**
     * For every row, sets % to value*100/empenho (300 of 1000 gives 30) and rewrites the value in
     * display format.
     */
    private void recalcularPercentuais() {
        for (int i = 0; i < modelo.getRowCount(); i++) {
            double valorLinha = Util.extrairDouble(modelo.getCellAt(i, 3).getData());
            double percentual = 0;

            double valorEmpenho = Util.parseBrStrToDouble(campoValorEmpenho.getText());
            
            // With an empenho of zero the percentage stays 0.
            if (valorEmpenho != 0) {
                percentual = (valorLinha * 100) / valorEmpenho;
            }

            // ----- atualiza percentual -----
            modelo.setValueAt(Util.parseSqlToBrFloat(percentual), i, 2);
            
            // Valor (float para formato BR)
            Object valor = modelo.getCellAt(i, 3).getData();
            
            modelo.setValueAt(Util.parseSqlToBrFloat(valor), i, 3);

        }

        // Repaints the whole grid once after all rows are updated.
        modelo.fireTableDataChanged(); // atualiza visual do JTable
    }
    
    
    /**
     * Reads the sum of the stored values, not the grid, so unsaved edits do not change the saldo:
     * an empenho of 1000 with 300 stored shows a saldo of 700.
     */
    private void atualizarSaldo() {        
        String sql = "SELECT SUM(VALOR) AS RETENCOES FROM CONTABIL_RETENCAO WHERE ID_REGEMPENHO = " + 
                     idEmpenho + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                     " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;
        Vector vnota = acesso.getMatrizPura(sql);
        // An aggregate SUM query returns a single row; its only column is the total.
        Object dnota[] = (Object[]) vnota.get(0);
        totalRetencoes = Util.extrairDouble(dnota[0]);
        double saldo = Util.parseBrStrToDouble(campoValorEmpenho.getText()) - totalRetencoes;
        
        campoSaldo.setText(Util.parseSqlToBrFloat(saldo));
    }
    
    /**
     * In browse mode, asks for confirmation and deletes the selected withholding from the
     * database; while a row is being edited, nothing is deleted and the open edit is reverted or
     * dropped as in cancelarEdicao.
     */
    private void removerRetencao() {
        if (tabela.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // During an insert or edit no confirmation is asked and the code below works on
        // linhaSelecionada, the row being edited.
        if (modo == ModoEdicao.INSERCAO || modo == ModoEdicao.ALTERACAO) {
            //ver como mandar o foco para a janela encima
        } else {
            String[] options = {"Sim", "Não"};
            int chooseOp = JOptionPane.showOptionDialog(this,
                "Deseja remover o item selecionado?",
                "Confirmação",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
            if (chooseOp == JOptionPane.YES_OPTION) {
                linhaSelecionada = tabela.getSelectedRow();
                // The key at the same index as the grid row identifies the database record.
                String[] chRetencao = ((String[]) chaves.get(linhaSelecionada));
                String sql = "DELETE FROM CONTABIL_RETENCAO WHERE ID_RETENCAO = " + chRetencao[0];
                System.out.println("SQL para remover retencao: " + sql);
                // A failure is only reported; the key and the grid row are still removed below.
                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao remover retenção.", acesso.getUltimaMensagem());
                }
                // The key is dropped here and the grid row below, keeping both lists in step.
                chaves.remove(linhaSelecionada);
                atualizarSaldo();
            }else{
                return;
            }
        }
        // An invalid cell makes the table end any edit in progress before the model changes.
        tabela.editCellAt(-1,-1);
        // In browse or insert mode the row leaves the grid; in edit mode the snapshot is copied
        // back instead.
        if (modo != ModoEdicao.ALTERACAO) {
            modelo.removeRow(linhaSelecionada);
        }else{
            EddyTableModel.Row linha = modelo.getRow(linhaSelecionada);
            for (int s = 0; s < this.linhaOriginal.getCellCount(); s++) {
                linha.setCellData(s, linhaOriginal.getCell(s).getData());
            }
            // Copies each saved cell back, then locks the row and clears its colour.
            modelo.fireTableDataChanged();//teste para sair do modo de edicao
            linha.setRowEditable(false);
            linha.setRowForeground(null);
            modelo.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        }
        setModo(ModoEdicao.NAVEGACAO);
    }
    
    /**
     * Opens the selected row for editing, keeping a copy of its cells so Cancelar can restore
     * them.
     */
    private void alterarRetencao() {
        if (tabela.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        linhaSelecionada = tabela.getSelectedRow();
        EddyTableModel.Row linha = modelo.getRow(linhaSelecionada);

        // Guarda original para cancelar
        linhaOriginal = new EddyTableModel.Row(linha.getCellCount());
        for (int s = 0; s < linha.getCellCount(); s++) {
            linhaOriginal.setCellData(s, linha.getCell(s).getData());
        }

        String[] chRetencao = ((String[]) chaves.get(linhaSelecionada));
        // The ficha id and type are read from the database by key, because the grid does not hold
        // the type.
        String sql = "select ID_EXTRA, TIPO_FICHA from CONTABIL_RETENCAO where ID_RETENCAO = " + chRetencao[0];
        Vector retencao = acesso.getVector(sql);
        // Selects the combo item whose id pair is this ficha and type, so a save without touching
        // the combo keeps the same ficha.
        Util.selecionarItemCombo(new String[]{String.valueOf(((Object[]) retencao.get(0))[0]),String.valueOf(((Object[]) retencao.get(0))[1])}, comboFicha);
        // Preloads the Ficha and Valor editors with the row's current data so editing starts from
        // the saved values.
        campoFicha.setText(String.valueOf(((Object[]) retencao.get(0))[0]));
        campoValor.setText(Util.extrairStr(modelo.getValueAt(linhaSelecionada,3)));

        // Unlocks the row and marks it with the edit colour until it is saved or cancelled.
        linha.setRowEditable(true);
        linha.setRowForeground(CorTabela.CorAlteracao);

        tabela.setEditingRow(linhaSelecionada);

        setModo(ModoEdicao.ALTERACAO);

        tabela.requestFocus();
    }

    
    /**
     * Stores the mode and sets the links: while a row is open only Salvar and Cancelar are
     * enabled; while browsing Incluir, Alterar and Remover are enabled instead.
     */
    private void setModo(ModoEdicao modo) {
        this.modo = modo;
        switch (modo) {
            case INSERCAO:
            case ALTERACAO:
                linkAlterar.setEnabled(false);
                linkIncluir.setEnabled(false);
                linkCancelar.setEnabled(true);
                linkRemover.setEnabled(false);
                linkSalvar.setEnabled(true);
                break;
            case NAVEGACAO:
                linkAlterar.setEnabled(true);
                linkIncluir.setEnabled(true);
                linkCancelar.setEnabled(false);
                linkRemover.setEnabled(true);
                linkSalvar.setEnabled(false);
                break;
        }
    }
    
    /**
     * Drops an unsaved new row or restores an edited one from the snapshot; nothing is written to
     * the database.
     */
    private void cancelarEdicao() {
        tabela.editCellAt(-1,-1);
        if (modo != ModoEdicao.ALTERACAO) {
            // A new row has no key in chaves yet (keys are added only on save), so removing the
            // grid row is enough.
            modelo.removeRow(linhaSelecionada);
        }else{
            EddyTableModel.Row linha = modelo.getRow(linhaSelecionada);
            for (int s = 0; s < this.linhaOriginal.getCellCount(); s++) {
                linha.setCellData(s, linhaOriginal.getCell(s).getData());
            }
            modelo.fireTableDataChanged();//teste para sair do modo de edicao
            linha.setRowEditable(false);
            linha.setRowForeground(null);
            modelo.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        }
        setModo(ModoEdicao.NAVEGACAO);
        
        // Se a tabela ficou vazia incluir nova retenção
        if(modelo.getRowCount()==0){
            modelo.addRow();
            setModo(ModoEdicao.INSERCAO);
        }
    }
    
    /**
     * Appends an empty editable row and enters insert mode; any edit already open is cancelled
     * first, losing its unsaved changes.
     */
    private void incluirRetencao() {
        if(modo!=ModoEdicao.NAVEGACAO) {
            cancelarEdicao();
        }

        // Adiciona nova linha no modelo
        EddyTableModel.Row linha = modelo.addRow();
        // New rows always go to the end, so their key is later added at this same last index.
        linhaSelecionada = modelo.getRowCount() - 1;

        modelo.fireTableRowsInserted(linhaSelecionada, linhaSelecionada);

        linha.setRowEditable(true);
        // The insert colour marks the row until it is saved or cancelled.
        linha.setRowForeground(CorTabela.CorInsercao);

        tabela.setRowSelectionInterval(linhaSelecionada, linhaSelecionada);
        tabela.setEditingRow(linhaSelecionada);

        setModo(ModoEdicao.INSERCAO);

        campoFicha.requestFocus();
        tabela.requestFocus();
    }
    
    /**
     * Checks and writes the open row: commits the active cell editor, validates ficha and value
     * against the saldo, then runs an INSERT or UPDATE and returns to browse mode.
     */
    private void salvarRetencao() {
        try {
            // Committing the editor first makes its listeners update the value and percentage
            // cells before they are read; with no cell being edited the exception is ignored.
            tabela.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        
        double novoValor;
        double valorAntigo = 0;
        try {
            // A value that cannot be read ends the save with no message.
            novoValor = Util.parseBrStrToDouble(modelo.getValueAt(linhaSelecionada, 3).toString());
            if(modo==ModoEdicao.ALTERACAO){
                // In edit mode the old stored value is added back to the limit, because the saldo
                // already subtracts it.
                valorAntigo = Util.parseBrStrToDouble(linhaOriginal.getCell(3).getData().toString());
            }
        }catch (Exception e) {return;}

        // The combo must have a selection, since it supplies the ficha id and type written below.
        if (comboFicha.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione uma ficha de receita.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (Util.parseBrStrToDouble(Util.extrairStr(modelo.getValueAt(linhaSelecionada, 3))) <= 0) {
            JOptionPane.showMessageDialog(this, "O valor da retenção deve ser maior que zero.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Example: empenho 1000 and 300 stored give a saldo of 700; a new 800 is refused, but
        // editing the 300 row up to 1000 is allowed because 700 + 300 = 1000.
        if (novoValor > (Util.parseBrStrToDouble(campoSaldo.getText())+valorAntigo)) {
            
            JOptionPane.showMessageDialog(this, "O valor da retenção deve ser menor que o valor disponivel.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        String sql = null;

        // Id and type come from the combo item's id pair; the id goes in unquoted and the type as
        // a quoted string.
        String idFicha = ((CampoValor) comboFicha.getSelectedItem()).getMultId()[0];
        String tipoFicha = Util.quotarStr(((CampoValor) comboFicha.getSelectedItem()).getMultId()[1]);

        //-------------------------------------------------------------
        // inserção
        //-------------------------------------------------------------
        if (modo == ModoEdicao.INSERCAO) {
            // New ID_RETENCAO is taken from GEN_CONTABIL_RETENCAO through Acesso.generatorFirebird
            // before the INSERT.
            int idRetencao = Acesso.generatorFirebird(acesso.getConexao(), "GEN_CONTABIL_RETENCAO");

            // novoValor is joined as a Java double, which always prints with a dot as the decimal
            // separator.
            sql = "INSERT INTO CONTABIL_RETENCAO (" + "ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, ID_RETENCAO) VALUES (" + idEmpenho + ", " + AccountingDialogs.exercicio + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + idFicha + ", " + novoValor + ", " + tipoFicha + ", " + idRetencao + ")";

            System.out.println("SQL para inserir retencao: " + sql);
            String[] ids = new String[colunasChave.length];
            ids[0] = idRetencao + "";
            // Adds the new key at the new row's index (the last one), keeping chaves in step with
            // the grid.
            chaves.add(linhaSelecionada, ids);
        } //-------------------------------------------------------------
        // alteração
        //-------------------------------------------------------------
        else if (modo == ModoEdicao.ALTERACAO) {
            // The row's existing key selects the record to update; the key itself does not change.
            String[] chRetencao = ((String[]) chaves.get(linhaSelecionada));

            sql = "UPDATE CONTABIL_RETENCAO SET " + "ID_EXTRA = " + idFicha + ", " + "VALOR = " + novoValor + ", " + "TIPO_FICHA = " + tipoFicha + " WHERE ID_RETENCAO = " + chRetencao[0];
            chaves.set(linhaSelecionada, chRetencao);
            System.out.println("SQL para alterar retencao: " + sql);
        }

        // Execução
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar retenção.", acesso.getUltimaMensagem());
        }
        // Refreshes the saldo and totalRetencoes from the database after the write.
        atualizarSaldo();
        
        EddyTableModel.Row linha = modelo.getRow(linhaSelecionada);
        linha.setRowEditable(false);
        linha.setRowBackground(null);
        linha.setRowForeground(null);
        
        // Puts the saved value back in display format.
        modelo.setValueAt(Util.parseSqlToBrFloat(novoValor),linhaSelecionada,3);
        modelo.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        setModo(ModoEdicao.NAVEGACAO);
    }
    
    /**
     * Keys on the table: Down on the last row while browsing opens a new row; Up or Down while the
     * edited row is still selected saves it; Esc cancels an edit; Delete removes; any other
     * non-navigation key while browsing starts editing the selected row.
     */
    private void tratarTeclaTabela(KeyEvent e) {        
        // Example: with 3 rows and row 2 selected, nextRow is 3, equal to the row count, so Down
        // opens a new row.
        int nextRow = tabela.getSelectedRow() + 1;
        // Key listeners run before the table's own arrow handling, so the selection checked here
        // is still the row being left.
        if (e.getKeyCode() == KeyEvent.VK_DOWN && modelo.getRowCount() == nextRow && modo == ModoEdicao.NAVEGACAO) {
            incluirRetencao();
        } else if ((e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP)
                && (modo == ModoEdicao.INSERCAO || modo == ModoEdicao.ALTERACAO)
                && linhaSelecionada == tabela.getSelectedRow()) {
            salvarRetencao();
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE && modo != ModoEdicao.NAVEGACAO) {
            cancelarEdicao();
        } else if (modo == ModoEdicao.NAVEGACAO && e.getKeyCode() == KeyEvent.VK_DELETE && modelo.getRowCount() > 0) {
            removerRetencao();
        } else if (modo == ModoEdicao.NAVEGACAO && modelo.getRowCount() > 0) {
            // Tab, the arrows and Esc keep plain navigation; any other key, such as a typed digit,
            // opens the selected row for editing.
            if (e.getKeyCode() != KeyEvent.VK_TAB
                    && e.getKeyCode() != KeyEvent.VK_UP
                    && e.getKeyCode() != KeyEvent.VK_DOWN
                    && e.getKeyCode() != KeyEvent.VK_ESCAPE
                    && e.getKeyCode() != KeyEvent.VK_LEFT
                    && e.getKeyCode() != KeyEvent.VK_RIGHT) {
                alterarRetencao();
            }
        }
    }
    
    /**
     * Callback para retornar o valor da retenção
     */
    public abstract static class RetencaoCallback {
        /**
         * Called with the sum of the stored withholdings when the dialog is closed with Fechar.
         */
        public abstract void confirmar(double totalRetencoes);
    }
    
    public class RetencaoValores {
        public double valor;
    }
    
    /**
     * Browse or edit state of the grid; see setModo for the link states tied to each value.
     */
    enum ModoEdicao{
        INSERCAO,ALTERACAO,NAVEGACAO    
    }
        

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        painelCabecalho = new JPanel();
        labelTitulo = new JLabel();
        separadorTopo = new JSeparator();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        botaoFechar = new JButton();
        separadorBase = new JSeparator();
        painelCentro = new JPanel();
        campoSaldo = new EddyNumericField();
        labelSaldo = new JLabel();
        labelValorEmpenho = new JLabel();
        campoValorEmpenho = new EddyNumericField();
        scrollTabela = new JScrollPane();
        linkIncluir = new EddyLinkLabel();
        linkAlterar = new EddyLinkLabel();
        linkSalvar = new EddyLinkLabel();
        linkCancelar = new EddyLinkLabel();
        linkRemover = new EddyLinkLabel();

        // Closing from the window frame only disposes the dialog and never calls the callback.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Retenções");

        painelCabecalho.setBackground(new Color(255, 255, 255));
        painelCabecalho.setPreferredSize(new Dimension(100, 45));
        painelCabecalho.setRequestFocusEnabled(false);

        labelTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labelTitulo.setText("INFORME AS RETENÇÕES");

        separadorTopo.setBackground(new Color(239, 243, 231));
        separadorTopo.setForeground(new Color(183, 206, 228));

        GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separadorTopo, GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(labelTitulo)
                .addContainerGap(427, Short.MAX_VALUE))
        );
        painelCabecalhoLayout.setVerticalGroup(
            painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(labelTitulo)
                .addPreferredGap(LayoutStyle.RELATED, 14, Short.MAX_VALUE)
                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Header at the top, buttons at the bottom and the grid with its links and totals in the
        // centre of the BorderLayout.
        getContentPane().add(painelCabecalho, BorderLayout.NORTH);

        painelRodape.setPreferredSize(new Dimension(100, 50));

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        botaoFechar.setFont(new Font("Dialog", 0, 12));
        botaoFechar.setMnemonic('F');
        botaoFechar.setText("Fechar");        
        botaoFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clicarFechar(evt);
            }
        });

        separadorBase.setBackground(new Color(238, 238, 238));
        separadorBase.setForeground(new Color(183, 206, 228));

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separadorBase, GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(botaoFechar)
                .add(12, 12, 12))
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .add(separadorBase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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

        campoSaldo.setEditable(false);
        campoSaldo.setForeground(new Color(0, 0, 204));
        campoSaldo.setFocusable(false);
        campoSaldo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        campoSaldo.setName(""); // NOI18N
        // Enter in the saldo field moves focus on through avancarFoco.
        campoSaldo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                teclaDigitada(evt);
            }
        });

        labelSaldo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labelSaldo.setForeground(new Color(0, 0, 204));
        labelSaldo.setText("Saldo:");

        labelValorEmpenho.setFont(new Font("Dialog", 1, 11));
        labelValorEmpenho.setText("Valor Empenho:");

        campoValorEmpenho.setEditable(false);
        campoValorEmpenho.setFocusable(false);
        campoValorEmpenho.setFont(new Font("Dialog", 1, 11)); // NOI18N
        campoValorEmpenho.setName(""); // NOI18N

        scrollTabela.setFont(new Font("Dialog", 0, 11));

        linkIncluir.setBackground(new Color(255, 255, 255));
        // Icons are loaded from the classpath /img folder; a missing image makes the dialog fail
        // to build.
        linkIncluir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        linkIncluir.setToolTipText("Incluir");
        linkIncluir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        linkIncluir.setName(""); // NOI18N
        linkIncluir.setOpaque(false);
        // Each link calls the matching insert, edit, save, cancel or remove method on a mouse
        // click.
        linkIncluir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clicarIncluir(evt);
            }
        });

        linkAlterar.setBackground(new Color(255, 255, 255));
        linkAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        linkAlterar.setToolTipText("Alterar");
        linkAlterar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        linkAlterar.setName(""); // NOI18N
        linkAlterar.setOpaque(false);
        linkAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clicarAlterar(evt);
            }
        });

        linkSalvar.setBackground(new Color(255, 255, 255));
        linkSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        linkSalvar.setToolTipText("Salvar");
        linkSalvar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        linkSalvar.setName(""); // NOI18N
        linkSalvar.setOpaque(false);
        linkSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clicarSalvar(evt);
            }
        });

        linkCancelar.setBackground(new Color(255, 255, 255));
        linkCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        linkCancelar.setToolTipText("Cancelar");
        linkCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        linkCancelar.setName(""); // NOI18N
        linkCancelar.setOpaque(false);
        linkCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clicarCancelar(evt);
            }
        });

        linkRemover.setBackground(new Color(255, 255, 255));
        linkRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        linkRemover.setToolTipText("Remover");
        linkRemover.setFont(new Font("Dialog", 0, 11)); // NOI18N
        linkRemover.setName(""); // NOI18N
        linkRemover.setOpaque(false);
        linkRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clicarRemover(evt);
            }
        });

        GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        // The grid fills the width above a row that holds the five links on the left and the
        // empenho value and saldo on the right.
        painelCentroLayout.setHorizontalGroup(
            painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, scrollTabela, GroupLayout.DEFAULT_SIZE, 595, Short.MAX_VALUE)
                    .add(painelCentroLayout.createSequentialGroup()
                        .add(linkIncluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(8, 8, 8)
                        .add(linkAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 103, Short.MAX_VALUE)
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
                .add(scrollTabela, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(campoSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(labelSaldo)
                        .add(campoValorEmpenho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(labelValorEmpenho))
                    .add(linkIncluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(linkRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(linkCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(linkSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(linkAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        getContentPane().add(painelCentro, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each handler below only forwards its event to the matching method above.
     */
    private void clicarRemover(MouseEvent evt) {//GEN-FIRST:event_clicarRemover
        removerRetencao();
    }//GEN-LAST:event_clicarRemover

    private void clicarCancelar(MouseEvent evt) {//GEN-FIRST:event_clicarCancelar
        cancelarEdicao();
    }//GEN-LAST:event_clicarCancelar

    private void clicarSalvar(MouseEvent evt) {//GEN-FIRST:event_clicarSalvar
        salvarRetencao();
    }//GEN-LAST:event_clicarSalvar

    private void clicarAlterar(MouseEvent evt) {//GEN-FIRST:event_clicarAlterar
        alterarRetencao();
    }//GEN-LAST:event_clicarAlterar

    private void clicarIncluir(MouseEvent evt) {//GEN-FIRST:event_clicarIncluir
        incluirRetencao();
    }//GEN-LAST:event_clicarIncluir

    private void teclaDigitada(KeyEvent evt) {//GEN-FIRST:event_teclaDigitada
        avancarFoco(evt.getKeyChar());
    }//GEN-LAST:event_teclaDigitada

    /**
     * Closes the dialog, first trying to save a row still open; if that save is refused the dialog
     * still closes and the edit is lost.
     */
    private void clicarFechar(ActionEvent evt) {//GEN-FIRST:event_clicarFechar
        // Se o usuário clicou em Fechar enquanto editava algo -> salva
        if (modo == ModoEdicao.INSERCAO || modo == ModoEdicao.ALTERACAO) {
            salvarRetencao();
        }
        // Chama retorno com o valor total das retenções
        if (retorno != null) {
            // Passes the total read from the database at the last saldo refresh, so only saved
            // withholdings count.
            retorno.confirmar(totalRetencoes);
        }
        dispose();
    }//GEN-LAST:event_clicarFechar


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton botaoFechar;
    /**
     * Read-only saldo display; salvarRetencao parses its text back as the limit for a new value.
     */
    private EddyNumericField campoSaldo;
    /**
     * Read-only empenho value; every percentage and saldo calculation parses its text.
     */
    private EddyNumericField campoValorEmpenho;
    private JLabel labelSaldo;
    private JLabel labelTitulo;
    private JLabel labelValorEmpenho;
    /**
     * The five links are switched on and off only through setModo.
     */
    public EddyLinkLabel linkAlterar;
    public EddyLinkLabel linkCancelar;
    public EddyLinkLabel linkIncluir;
    public EddyLinkLabel linkRemover;
    public EddyLinkLabel linkSalvar;
    private JPanel painelBotoes;
    private JPanel painelCabecalho;
    private JPanel painelCentro;
    private JPanel painelRodape;
    private JScrollPane scrollTabela;
    private JSeparator separadorBase;
    private JSeparator separadorTopo;
    // End of variables declaration//GEN-END:variables
}
