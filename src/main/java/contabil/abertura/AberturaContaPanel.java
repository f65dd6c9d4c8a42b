/*
 * Shows and edits one órgão's opening balances: the CONTABIL_ABERTURA rows of TIPO_ABERTURA 'ABE'
 * for the exercise picked in comboExercicio, with debit and credit totals. The constructor builds
 * the widgets and fills the combos, then queues carregarAberturas, which fills the table and
 * chavesAberturas, a key list kept index-aligned with the rows. inserir or alterar opens row
 * linhaSelecionada for editing through shared editor components, and salvar or cancelar closes it
 * and returns to NAVEGACAO through aplicarModo. salvar writes SQL through Acesso, refreshes the
 * totals and, after an insert, may open a modal AberturaExercicioPanel.
 */
package contabil.abertura;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;
import contabil.PlanoContas;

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
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * HotkeyPanel calls the eventoF* methods below for the function keys. Each of them, and each
 * button listener, ends up in one of the six actions: inserir, alterar, excluir, salvar, cancelar
 * or fechar.
 */
public class AberturaContaPanel extends HotkeyPanel {
    /**
     * Five columns, in this order: Conta (masked account code), Descrição (code plus account
     * name), Especie (DÉBITO/CRÉDITO label), Valor (formatted text) and Id. (ID_ABERTURA). The
     * code addresses the columns by these indexes.
     */
    private EddyTableModel tabelaModel;
    /**
     * Holds one entry per table row, at the same index: {ID_ABERTURA, "'ABE'"}, with the quotes
     * kept so the second element can go straight into a WHERE clause. carregarAberturas rebuilds
     * it, salvar inserts into it and excluir removes from it, always at the same index as the
     * matching row.
     */
    private Vector<String[]> chavesAberturas = new Vector<String[]>();
    /**
     * The four editor components are shared by every row. salvar reads the combos' current
     * selection rather than the cell text, so their state must match the row being saved.
     */
    private final EddyFormattedTextField campoConta = new EddyFormattedTextField();
    private final JComboBox comboConta = new JComboBox();
    private final JComboBox comboEspecie = new JComboBox();
    private final EddyNumericField campoValor = new EddyNumericField();
    /**
     * Index of the row opened by inserir or alterar. salvar, cancelar and the editor listeners all
     * act on this index. It stays -1 until the first action.
     */
    private int linhaSelecionada = -1;
    /**
     * Changed only through aplicarModo. It is read by the account-name editor listener, cancelar
     * and salvar.
     */
    private Modo modo;
    /**
     * Cell data copied by alterar before editing. cancelar writes it back when it leaves
     * ALTERACAO.
     */
    private EddyTableModel.Row linhaBackup;
    private Acesso acesso;
    private FrmPrincipal principal;
    /**
     * exercicioMudou does nothing until this is true. Filling and selecting comboExercicio in the
     * constructor can fire its action listener before the table model exists.
     */
    private boolean inicializado = false;

    /**
     * ID_REGPLANO the row had in the database when alterar ran. When an ALTERACAO is saved, it
     * selects the CONTABIL_RAZAO rows of MES 0 that are deleted, even if the account was changed
     * in the row.
     */
    private int idRegPlanoAtual;

    private JButton btnAlterar;
    private JButton btnCancelar;
    private JButton btnExcluir;
    protected JButton btnFechar;
    private JButton btnInserir;
    private JButton btnSalvar;
    private JLabel lblDebito;
    private JLabel lblCredito;
    private JLabel lblAberturas;
    private JLabel lblExercicio;
    private JSeparator separador;
    public EddyLinkLabel lnkAjuda;
    public EddyLinkLabel lnkAlterarConta;
    public JPanel painelRodape;
    private JPanel painelCentral;
    private JScrollPane scrollTabela;
    private JTable tabela;
    private JComboBox comboExercicio;
    private EddyNumericField campoCredito;
    private EddyNumericField campoDebito;

    /**
     * The shortcuts act only when the matching button is enabled, so they follow the modes set by
     * aplicarModo. Insert, edit and delete also check AccountingDialogs.permiteEdicao, as the acao*
     * handlers do.
     */
    protected void eventoF3() {
        if (AccountingDialogs.permiteEdicao && btnInserir.isEnabled())
            inserir();
    }

    protected void eventoF4() {
        if (AccountingDialogs.permiteEdicao && btnAlterar.isEnabled())
            alterar();
    }

    protected void eventoF5() {
        if (AccountingDialogs.permiteEdicao && btnExcluir.isEnabled())
            excluir();
    }

    protected void eventoF7() {
        if (btnSalvar.isEnabled())
            salvar();
    }

    protected void eventoF8() {
        if (btnCancelar.isEnabled())
            cancelar();
    }

    protected void eventoF12() {
        if (btnFechar.isEnabled())
            fechar();
    }

    /**
     * Cria um novo painel de abertura de contas.
     */
    public AberturaContaPanel(FrmPrincipal principal, Acesso acesso) {
        // The order of these calls matters. inicializarComponentes creates scrollTabela,
        // comboExercicio and the buttons. montarTabela needs all of these, and it calls
        // aplicarModo. carregarCombos fills the combos that montarTabela gave the table as
        // editors.
        this.acesso = acesso;
        this.principal = principal;

        inicializarComponentes();
        carregarExercicios();
        montarTabela();
        carregarCombos();
        // inicializado is still false here, so this selection does not trigger a load through
        // exercicioMudou.
        Util.selecionarItemCombo(Integer.toString(AccountingDialogs.exercicio), comboExercicio);

        // carregarAberturas only queues its work, so the table is filled after the constructor
        // returns.
        inicializado = true;
        carregarAberturas();
        // The totals are computed now for the session's exercise. The queued load sets campoDebito
        // and campoCredito again later.
        atualizarTotais(Integer.toString(AccountingDialogs.exercicio), 0);

        // The link is disabled when month 1 of exercicio is already closed for the órgão.
        lnkAlterarConta.setEnabled(
                !Funcao.mesEncerradoContabil(this.acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 1));
    }

    /**
     * Exibe o formulario de cadastro de abertura de exercicio.
     * @param exercicio Id da abertura repassado ao formulario de abertura de exercicio.
     * @param conta A conta a ser alterada.
     */
    public void abrirAbertura(int exercicio, String conta) {
        // conta is the unmasked account code. When ContasAbertas has no ExercicioAberto for it,
        // the method returns without showing anything.
        ExercicioAberto exercicioAberto = ContasAbertas.buscar(conta);
        if (exercicioAberto != null) {
            final JDialog dialogo = new JDialog();
            // The panel runs this callback to close the dialog.
            Callback fechamento = new Callback() {
                public void acao() {
                    dialogo.dispose();
                }
            };
            // Because the dialog is modal, setVisible below blocks the caller until the callback
            // disposes it.
            dialogo.setModal(true);
            dialogo.setTitle("Abertura de exerc\u00edcio");
            dialogo.setSize(600, 250);
            Dimension tela = dialogo.getToolkit().getScreenSize();
            // Centers the dialog on the screen. On a 1366x768 screen, the 600x250 dialog goes to x
            // = (1366-600)/2 = 383 and y = (768-250)/2 = 259.
            dialogo.setLocation((int) (tela.getWidth() - dialogo.getSize().getWidth()) / 2,
                    (int) (tela.getHeight() - dialogo.getSize().getHeight()) / 2);
            // Both callers pass an ID_ABERTURA key as the first argument: salvar passes the key it
            // just generated, and alterarConta the row's key from chavesAberturas.
            AberturaExercicioPanel painel = new AberturaExercicioPanel(acesso, exercicio, exercicioAberto);
            painel.definirAcao(fechamento);
            dialogo.setContentPane(painel);
            dialogo.setVisible(true);
        }
    }
    /**
     * Cria um filtro para carregar as aberturas e seus respectivos itens.
     * @param exercicio Exercicio selecionado.
     * @return Filtro de busca.
     */
    protected String filtroExercicio(int exercicio) {
        // The result uses the A alias and ends in ORDER BY, so it must come last, right after
        // WHERE. For exercise 2014 it adds "A.ID_EXERCICIO = 2014 AND A.TIPO_ABERTURA = 'ABE'
        // ORDER BY P.ID_PLANO" after the órgão test.
        return "A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND A.ID_EXERCICIO = " + exercicio
                + " AND A.TIPO_ABERTURA = 'ABE' ORDER BY P.ID_PLANO";
    }

    /**
     * Carrega os itens do exercicio selecionado.
     */
    private void carregarAberturas() {
        // Each call queues a load on the event thread, where the table and chavesAberturas are also
        // edited. The table is cleared before the queries run. The loads run one at a time, each
        // for the exercise selected when it begins, so the last one leaves the table and
        // chavesAberturas of the current selection.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Runs before any query, so the table is empty while the rows are being fetched.
                tabelaModel.clearRows();
                String idExercicio = null;

                // With no exercise selected, the id "0" is used in every query below.
                if (comboExercicio.getSelectedIndex() != -1) {
                    idExercicio = ((CampoValor) comboExercicio.getSelectedItem()).getId();
                } else {
                    idExercicio = "0";
                }

                // debito
                String sql = "SELECT SUM(VALOR) FROM CONTABIL_ABERTURA "
                        + " WHERE ID_EXERCICIO = " + idExercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ESPECIE = 'D'";
                // SUM returns a single row. The else branch applies only when getMatrizPura adds
                // no row to the list.
                ArrayList<Object[]> lista = new ArrayList<Object[]>();
                acesso.getMatrizPura(sql, lista);
                if (lista.size() > 0) {
                    Object[] linha = lista.get(0);
                    campoDebito.setValue(Util.extrairDouble(linha[0]));
                } else {
                    campoDebito.setValue(0L);
                }
                // credito
                sql = "SELECT SUM(VALOR) FROM CONTABIL_ABERTURA "
                        + " WHERE ID_EXERCICIO = " + idExercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ESPECIE = 'C'";

                acesso.getMatrizPura(sql, lista);
                if (lista.size() > 0) {
                    Object[] linha = lista.get(0);
                    campoCredito.setValue(Util.extrairDouble(linha[0]));
                } else {
                    campoCredito.setValue(0L);
                }

                // idExercicio goes through new Integer, so it must be numeric text. Otherwise a
                // NumberFormatException ends the load after the totals have been set.
                sql = "SELECT P.ID_PLANO, A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_ORGAO, A.ID_EXERCICIO, P.NOME "
                        + "FROM CONTABIL_ABERTURA A INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO WHERE "
                        + filtroExercicio(new Integer(idExercicio));

                // A new Vector replaces the old one, so the keys rebuilt here line up with the
                // rows added in this same loop.
                chavesAberturas = new Vector<String[]>();

                EddyDataSource.Query query = acesso.newQuery(sql);
                while (query.next()) {
                    String conta = query.getString(1);
                    EddyTableModel.Row linha = tabelaModel.addRow();

                    // A gray background marks accounts that have an ExercicioAberto, which
                    // lblAberturas explains as a legend. alterarConta relies on this mark.
                    ExercicioAberto ea = ContasAbertas.buscar(conta);
                    if (ea != null) {
                        linha.setRowBackground(Color.LIGHT_GRAY);
                    }

                    linha.setCellData(0, Util.mascarar(PlanoContas.mascaraConta, conta));

                    // Builds the same "masked code - name" text that carregarContas gives the
                    // comboConta items.
                    String nome = Util.mascarar(PlanoContas.mascaraConta, conta) + " - " + query.getString("NOME");
                    Util.selecionarItemCombo(Util.extrairStr(linha.getCell(1).getData()), comboConta);
                    linha.setCellData(1, nome);

                    String especie = query.getString("ESPECIE");
                    // Stored kinds D and C become the labels used in comboEspecie. Any other value
                    // is shown as stored.
                    if (especie.equals("D")) {
                        especie = "D\u00c9BITO";
                    } else if (especie.equals("C")) {
                        especie = "CR\u00c9DITO";
                    }

                    linha.setCellData(2, especie);

                    // Valor is kept as text from Util.parseSqlToBrFloat. salvar turns it back into
                    // a number with Util.parseBrStrToDouble.
                    linha.setCellData(3, Util.parseSqlToBrFloat(query.getDouble("VALOR")));
                    linha.setCellData(4, query.getInt("ID_ABERTURA"));

                    // The row is announced after all its cells are set, so the view never paints a
                    // half-filled row.
                    int ultimaLinha = tabelaModel.getRowCount() - 1;
                    tabelaModel.fireTableRowsInserted(ultimaLinha, ultimaLinha);
                    // The key is added together with its row, which keeps both lists on the same
                    // index.
                    chavesAberturas.add(new String[]{query.getString("ID_ABERTURA"), "'ABE'"});
                }
            }
        });
    }

    /**
     * INSERCAO and ALTERACAO enable the same buttons. They differ only in what salvar writes and
     * in what cancelar undoes.
     */
    enum Modo {
        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }

    /**
     * Aplica um dos modos de edicao;
     * @param modo Modo de edicao;
     */
    private void aplicarModo(Modo modo) {
        // The mode is stored before the buttons change. The cell editor listeners and salvar read
        // this field, not the buttons.
        this.modo = modo;
        switch (modo) {
            case INSERCAO:
                btnAlterar.setEnabled(false);
                btnInserir.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnExcluir.setEnabled(false);
                btnCancelar.setEnabled(true);
                break;
            case ALTERACAO:
                btnAlterar.setEnabled(false);
                btnInserir.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnExcluir.setEnabled(false);
                btnCancelar.setEnabled(true);
                break;
            case NAVEGACAO:
                btnAlterar.setEnabled(true);
                btnInserir.setEnabled(true);
                btnSalvar.setEnabled(false);
                btnExcluir.setEnabled(true);
                btnCancelar.setEnabled(false);
                break;
        }
    }

    /**
     * Cria a configuração inicial da tabela.
     */
    private void montarTabela() {
        // Only the buttons from inicializarComponentes are needed here, so the mode can be set
        // before the table exists.
        aplicarModo(Modo.NAVEGACAO);

        //configuracao inicial da tabela
        tabela = new JTable();
        tabela.setFont(new Font("Dialog", 1, 11));
        scrollTabela.setViewportView(tabela);
        tabelaModel = new EddyTableModel();

        // The mask has the digit grouping typed into the Conta cell. editorConta then matches the
        // typed text against comboConta.
        campoConta.setMask("###.##.##.##");
        campoConta.setFont(tabela.getFont());

        campoValor.setFont(tabela.getFont());

        comboEspecie.setFont(tabela.getFont());

        comboConta.setFont(tabela.getFont());
        // Shows up to 30 accounts before the drop-down list scrolls.
        comboConta.setMaximumRowCount(30);

        // Definindo as colunas da tabela
        EddyTableModel.Column coluna = new EddyTableModel.Column();
        coluna.setColumn("Conta");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(java.sql.Types.VARCHAR);
        tabelaModel.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Descri\u00e7\u00e3o");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(java.sql.Types.VARCHAR);
        tabelaModel.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Especie");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(java.sql.Types.VARCHAR);
        tabelaModel.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Valor");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(java.sql.Types.NUMERIC);
        tabelaModel.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Id.");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(java.sql.Types.INTEGER);
        tabelaModel.addColumn(coluna);

        tabela.setModel(tabelaModel);

        // One width per column, in the order above. The array length must equal the column count,
        // because the loop indexes it with each column.
        int[] largura = new int[]{100, 350, 120, 150, 100};
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(largura[i]);
        }

        // Column 4 (Id.) gets no editor here. inserir and alterar make its cell non-editable.
        tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(campoConta));
        tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboConta));
        tabela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(comboEspecie));
        tabela.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(campoValor));

        // registrarEditores casts each column's editor to DefaultCellEditor, so it must run after
        // the editors are set.
        registrarEditores();
    }

    /**
     * Efetua a junção do editor com a tabela.
     */
    private void registrarEditores() {
        //editores das colunas
        final DefaultCellEditor editorConta = ((DefaultCellEditor) tabela.getColumnModel().getColumn(0).getCellEditor());
        // When a typed account code is committed, the matching comboConta item is looked up by
        // that text. Its label is then copied into the Descrição cell of the row being edited.
        editorConta.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
                inicializado = true;
                Util.buscarItemCombo(editorConta.getCellEditorValue().toString(), comboConta);
                String nome = "";
                // If no item matches, nothing is copied and the Descrição cell keeps its old text.
                if (comboConta.getSelectedItem() != null) {
                    nome = comboConta.getSelectedItem().toString();
                    if (nome == null) {
                        nome = "";
                    }
                    tabelaModel.getRow(linhaSelecionada).getCell(1).setData(nome);
                    tabelaModel.fireTableCellUpdated(linhaSelecionada, 1);
                }
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor editorNomeConta = ((DefaultCellEditor) tabela.getColumnModel().getColumn(1).getCellEditor());
        // When a name is chosen, the item's id (ID_REGPLANO) is mapped back to ID_PLANO, and the
        // masked code goes into the Conta cell. The two columns stay consistent in both
        // directions.
        editorNomeConta.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                // In NAVEGACAO no row is open, so the listener changes nothing.
                if (modo != Modo.NAVEGACAO) {
                    if (comboConta.getSelectedItem() == null) {
                        // Clearing the name also clears the code.
                        tabelaModel.getRow(linhaSelecionada).setCellData(0, null);
                    } else {
                        CampoValor nome = (CampoValor) comboConta.getSelectedItem();
                        String sql = "SELECT ID_PLANO FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = " + nome.getId();
                        ArrayList<Object[]> lista = new ArrayList<Object[]>();
                        acesso.getMatrizPura(sql, lista);

                        // Reads the first result row. The query is by ID_REGPLANO, taken from an
                        // item that carregarContas loaded from the same table.
                        tabelaModel.getRow(linhaSelecionada).setCellData(0, Util.mascarar(PlanoContas.mascaraConta, Util.extrairStr(lista.get(0)[0])));
                        tabelaModel.fireTableCellUpdated(linhaSelecionada, 0);
                    }
                }
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor editorEspecie = ((DefaultCellEditor) tabela.getColumnModel().getColumn(2).getCellEditor());
        // This listener does nothing. The chosen kind stays selected in comboEspecie, and salvar
        // reads it from there.
        editorEspecie.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });

    }

    /**
     * Remove o painel.
     */
    private void fechar() {
        // The panel must still have a parent. principal may be null, in which case only the
        // removal happens.
        getParent().remove(AberturaContaPanel.this);
        if (principal != null)
            principal.exibirCorpoPadrao();
    }

    /**
     * Carrega os exercicios existentes.
     */
    private void carregarExercicios() {
        // Lists every exercise in the EXERCICIO table, in ascending order, for the selector.
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO";
        ArrayList<Object[]> lista = new ArrayList<Object[]>();
        acesso.getMatrizPura(sql, lista);
        try {
            // preenchendo combobox de exercicios
            for (int i = 0; i < lista.size(); i++) {
                Object[] linha = lista.get(i);
                // Text and id are the same year string. For a row 2014 the item is
                // CampoValor("2014", "2014"), so the constructor's Integer.toString(exercicio)
                // finds it either way.
                String exercicio = linha[0].toString();
                String idExercicio = linha[0].toString();
                comboExercicio.addItem(new CampoValor(exercicio, idExercicio));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter exercicio. " + e);
        }
    }

    /**
     * Carrega as contas do plano de contas.
     */
    private void carregarContas() {
        // Years before 2013 use the 2012 chart of accounts: exercicio 2010 gives 2012 and exercicio 2015
        // gives 2015. Only NIVEL = 6 accounts are listed.
        String sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = "
                + (AccountingDialogs.exercicio < 2013 ? 2012 : AccountingDialogs.exercicio) + " and NIVEL = 6 ORDER BY ID_PLANO";
        ArrayList<Object[]> lista = new ArrayList<Object[]>();
        acesso.getMatrizPura(sql, lista);
        try {
            // preenchendo combobox
            for (int i = 0; i < lista.size(); i++) {
                Object[] linha = lista.get(i);
                // Label "masked code - name", with id ID_REGPLANO. salvar sends the id as
                // ID_REGPLANO, and the label matches column 1 as built by carregarAberturas.
                String nome = Util.mascarar(PlanoContas.mascaraConta, linha[0].toString()) + " - " + linha[1].toString();
                String idConta = linha[2].toString();
                comboConta.addItem(new CampoValor(nome, idConta));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter exercicio. " + e);
        }
    }

    /**
     * Carrega as especies de debito e credito.
     */
    private void carregarEspecies() {
        // preenchendo combobox especie
        comboEspecie.addItem(new CampoValor("D\u00c9BITO", "D"));
        comboEspecie.addItem(new CampoValor("CR\u00c9DITO", "C"));
    }

    /**
     * Atualiza os totais do saldo de aberturas.
     * @param exercicio Ano de exercicio de comparacao.
     * @param valor Valor a ser adicionado a soma.
     */
    private void atualizarTotais(String exercicio, double valor) {
        // Sums the D and C values for the given exercise and adds valor to each sum. The
        // constructor, exercicioMudou and salvar pass 0.
        double soma;
        // exercicio is concatenated unquoted, so it must be numeric text such as "2014".
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_ABERTURA WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ESPECIE = 'D' AND ID_EXERCICIO = " + exercicio;

        ArrayList<Object[]> lista = new ArrayList<Object[]>();
        acesso.getMatrizPura(sql, lista);

        // Reads the first result row. SUM without GROUP BY returns one row.
        soma = Util.extrairDouble(
                lista.get(0)[0]) + valor;

        campoDebito.setValue(soma);

        sql = "SELECT SUM(VALOR) FROM CONTABIL_ABERTURA WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ESPECIE = 'C' AND ID_EXERCICIO = " + exercicio;

        acesso.getMatrizPura(sql, lista);

        soma = Util.extrairDouble(lista.get(0)[0]) + valor;
        campoCredito.setValue(soma);
    }

    /**
     * Retorna o estado da tabela para "Navegação" e remove a nova linha (se o usuario estiver inserindo) ou restaura o
     * backup da linha (se o usuario estiver alterando).
     */
    private void cancelar() {
        // editCellAt(-1, -1) stops the active cell editor before the row is removed or restored.
        // It then returns false, since the cell is out of range.
        tabela.editCellAt(-1, -1);
        // Cancel is enabled only in INSERCAO and ALTERACAO, and inserir calls cancelar only
        // outside NAVEGACAO, so this branch means INSERCAO. The new row has no key in
        // chavesAberturas yet, because salvar adds it.
        if (modo != Modo.ALTERACAO) {
            tabelaModel.removeRow(linhaSelecionada);
        } else {
            //recarrega o backup
            EddyTableModel.Row linha = tabelaModel.getRow(linhaSelecionada);
            // Only cell data is restored. The row is then locked again and its foreground cleared,
            // which undoes what alterar set.
            for (int i = 0; i < linhaBackup.getCellCount(); i++) {
                linha.setCellData(i, linhaBackup.getCell(i).getData());
            }
            tabelaModel.fireTableDataChanged();
            linha.setRowEditable(false);
            linha.setRowForeground(null);
            tabelaModel.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        }
        aplicarModo(Modo.NAVEGACAO);
    }

    /**
     * Carrega os itens das caixas de combinacao.
     */
    private void carregarCombos() {
        // Kinds first, then accounts. Both combos are empty before this call, so the items are not
        // duplicated.
        carregarEspecies();
        carregarContas();
    }

    /**
     * Salva a alteração/inserção efetuada na tabela
     */
    private void salvar() {
        try {
            // Commits the value still being typed into the model, so the Valor check below sees
            // it. When no editor is active, getCellEditor returns null and the exception is
            // ignored.
            tabela.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        String sql = null;
        // Validation reads the combos, and the Valor cell that is saved below. The combos keep the
        // last selection made through the cell editors, or the one set by alterar.
        if (comboEspecie.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(AberturaContaPanel.this, "Selecione um Esp\u00e9cie.", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // salvar is reached only when Salvar is enabled, that is in INSERCAO or ALTERACAO. So the
        // sql assigned below is set before it is executed.
        if (comboConta.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(AberturaContaPanel.this, "Selecione uma conta.", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (Util.extrairStr(tabelaModel.getValueAt(linhaSelecionada, 3)).equals("")) {
            JOptionPane.showMessageDialog(AberturaContaPanel.this, "Digite o valor.", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String idConta = ((CampoValor) comboConta.getSelectedItem()).getId();
        String idEspecie = ((CampoValor) comboEspecie.getSelectedItem()).getId();
        // The cell text is parsed and written back through Util.parseSqlToBrFloat. The cell then
        // shows the saved number in the same format carregarAberturas uses.
        double valor = Util.parseBrStrToDouble(tabelaModel.getValueAt(linhaSelecionada, 3).toString());
        tabelaModel.setValueAt(Util.parseSqlToBrFloat(valor), linhaSelecionada, 3);

        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
        lancto.tipo_evento = "ABE";
        lancto.evento = "ABE";
        lancto.data = "01/01/" + AccountingDialogs.exercicio;
        lancto.id_regplano = Integer.parseInt(idConta);
        lancto.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        lancto.id_exercicio = AccountingDialogs.exercicio;

        // novaChave is set only in INSERCAO. The abrirAbertura call below also runs only in that
        // mode.
        int novaChave = -1;

        if (modo == Modo.INSERCAO) {
            // Generates a new ID_ABERTURA for TIPO_ABERTURA 'ABE'. The INSERT uses
            // AccountingDialogs.exercicio, not the exercise shown in comboExercicio.
            novaChave = acesso.gerarChave("CONTABIL_ABERTURA", "ID_ABERTURA", "TIPO_ABERTURA = 'ABE'");
            sql = "INSERT INTO CONTABIL_ABERTURA (ID_ABERTURA, TIPO_ABERTURA, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, VALOR) VALUES ("
                    + novaChave + ", " + Util.quotarStr("ABE") + ", " + Util.quotarStr(idEspecie) + ", " + AccountingDialogs.exercicio + ", "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + idConta + ", " + valor + ")";
            System.out.println("SQL para inserir conta de abertura: " + sql);

            String chave[] = new String[2];
            chave[0] = novaChave + "";
            chave[1] = "'ABE'";
            // The key goes into the index where inserir placed the row, whether in the middle or
            // at the end. Later rows shift by one in both lists, so they stay aligned.
            chavesAberturas.add(linhaSelecionada, chave);

            lancto.id_lancto = novaChave;
            lancto.valor = valor;

            String sqlPlano = "select ID_PLANO from CONTABIL_PLANO_CONTA where ID_REGPLANO = " + idConta;
            EddyDataSource.Query query = acesso.newQuery(sqlPlano);

            // The Id. column gets the new key so the row shows it without a reload.
            tabelaModel.getRow(linhaSelecionada).setCellData(4, novaChave);

            // Applies the same gray mark as carregarAberturas, so alterarConta can be used on the
            // new row at once.
            if (query.next()) {
                String conta = query.getString(1);

                ExercicioAberto ea = ContasAbertas.buscar(conta);
                if (ea != null) {
                    tabelaModel.getRow(linhaSelecionada).setRowBackground(Color.LIGHT_GRAY);
                    tabelaModel.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
                }
            }
        } else if (modo == Modo.ALTERACAO) {
            // The row's key locates the database record. chave[1] already holds its quotes, so the
            // WHERE clause reads, for example, TIPO_ABERTURA = 'ABE' AND ID_ABERTURA = 7.
            String chave[] = chavesAberturas.get(linhaSelecionada);
            String where = " WHERE TIPO_ABERTURA = " + chave[1] + " AND ID_ABERTURA = " + chave[0];
            String sqlConsulta = "SELECT VALOR FROM CONTABIL_ABERTURA" + where;
            // The stored VALOR is read before the UPDATE changes it.
            Object[] linha = (Object[]) acesso.getMatrizPura(sqlConsulta).get(0);
            double valorAntigo = Util.extrairDouble(linha[0]);

            lancto.id_lancto = Integer.parseInt(chave[0]);

            lancto.valor = valor;
            lancto.valor = lancto.valor - valorAntigo;

            sql = "UPDATE CONTABIL_ABERTURA SET " + " ID_REGPLANO = " + idConta + ", ESPECIE = " + Util.quotarStr(idEspecie) + ", VALOR = " + valor + where
            ;
            System.out.println("SQL para alterar conta: " + sql);

            // Deletes the MES 0 rows of CONTABIL_RAZAO for the órgão, the session exercise and the
            // account the row had before editing.
            String sqlRemoverRazao = "delete from CONTABIL_RAZAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and ID_EXERCICIO = "
                    + AccountingDialogs.exercicio
                    + " and MES = 0 and "
                    + "ID_REGPLANO = " + idRegPlanoAtual;
            // A failed delete shows an error, but the UPDATE below still runs.
            if (!acesso.executarSQLDireto(sqlRemoverRazao)) {
                Util.erro("Falha ao remover raz\u00e3o anterior.", acesso.getUltimaMensagem());
            }
        }

        // A failed INSERT or UPDATE shows an error, but the row is still locked and the mode still
        // returns to NAVEGACAO below.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar previs\u00e3o.", acesso.getUltimaMensagem());
        }

        // The totals use the exercise selected in comboExercicio. The row itself was saved under
        // AccountingDialogs.exercicio.
        atualizarTotais(((CampoValor) comboExercicio.getSelectedItem()).getId(), 0);

        //setando a conta como noneditable , novas, permitido edicao ate salvar
        EddyTableModel.Row linha = tabelaModel.getRow(linhaSelecionada);
        // Locks the row and clears the insert or edit color. The row stays as typed until the next
        // load.
        linha.setRowEditable(false);
        linha.setRowForeground(null);
        tabelaModel.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);

        Modo modo1 = modo;
        Modo modo2 = modo;
        // After an insert, the new key and the account code go to abrirAbertura. It shows the
        // modal panel only for accounts found in ContasAbertas, and the mode changes after the
        // dialog closes.
        if (modo1 == Modo.INSERCAO) {
            //exibe o formulário para inserir dados da conta
            String sqlPlano = "select ID_PLANO from CONTABIL_PLANO_CONTA where ID_REGPLANO = " + idConta;
            EddyDataSource.Query query = acesso.newQuery(sqlPlano);
            // Reads the first result row. idConta comes from a comboConta item loaded from
            // CONTABIL_PLANO_CONTA.
            query.next();
            abrirAbertura(novaChave, query.getString(1));
        }
        // retornando o estado da tabela para "Navegação"
        aplicarModo(Modo.NAVEGACAO);
    }

    /**
     * Cria uma nova linha e coloca a tabela em edicao.
     */
    private void inserir() {
        // Inserting is blocked when month 1 of exercicio is closed for the órgão. alterar and excluir
        // apply the same check.
        if(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 1)){
            Util.mensagemAlerta("M\u00eas encerrado!");
            return;
        }
        // Starting an insert while a row is open cancels that row first. An unsaved insert is
        // dropped, and an edit is restored from its backup.
        if (modo != Modo.NAVEGACAO) {
            cancelar();
        }
        // inserindo nova linha e colocando a tabela em foco
        linhaSelecionada = tabela.getSelectedRow();
        EddyTableModel.Row linha;
        if (linhaSelecionada == -1) {
            linhaSelecionada = tabelaModel.getRowCount();
            linha = tabelaModel.addRow();
        } else {
            linha = tabelaModel.addRow(linhaSelecionada);
        }

        tabelaModel.fireTableRowsInserted(linhaSelecionada, linhaSelecionada);
        // The whole row is editable except the Id. cell, which only salvar fills. The foreground
        // color marks the row as new until it is saved or canceled.
        linha.setRowEditable(true);
        linha.getCell(4).setEditable(false);
        linha.setRowForeground(CorTabela.CorInsercao);
        tabela.setRowSelectionInterval(linhaSelecionada, linhaSelecionada);
        tabela.setEditingRow(linhaSelecionada);

        aplicarModo(Modo.INSERCAO);

        // Both requests are made in this order, and the table asks for focus last.
        comboEspecie.requestFocus();
        tabela.requestFocus();
    }

    /**
     * Coloca a tabela em estado de edicao.
     */
    private void alterar() {

        if(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 1)){
            Util.mensagemAlerta("M\u00eas encerrado!");
            return;
        }
        // Without a selected row, only a warning is shown, and the mode stays as it was.
        if (tabela.getSelectedRow() != -1) {
            linhaSelecionada = tabela.getSelectedRow();
            EddyTableModel.Row linha = tabelaModel.getRow(linhaSelecionada);

            // criando backup da linha para utilizar no cancelamento
            linhaBackup = new EddyTableModel.Row(linha.getCellCount());
            for (int i = 0; i < linha.getCellCount(); i++) {
                linhaBackup.setCellData(i, linha.getCell(i).getData());
            }
            String chave[] = chavesAberturas.get(linhaSelecionada);

            // ESPECIE and ID_REGPLANO are read from the database and preselected in the combos,
            // because salvar reads the combos and not the cells. ID_REGPLANO is also kept in
            // idRegPlanoAtual for salvar.
            String sql = "select ESPECIE, ID_REGPLANO from CONTABIL_ABERTURA where ID_ABERTURA = " + chave[0] + " and TIPO_ABERTURA = " + chave[1];
            EddyDataSource.Query query = acesso.newQuery(sql);
            query.next();
            Util.selecionarItemCombo(query.getString(1), comboEspecie);
            Util.selecionarItemCombo(query.getString(2), comboConta);
            idRegPlanoAtual = query.getInt(2);
            // Seeds campoValor with the row's value; salvar checks the Valor cell itself.
            campoValor.setText(tabelaModel.getValueAt(linhaSelecionada, 3).toString());

            // colocando as linhas em modo de edicao
            linha.setRowEditable(true);
            linha.getCell(4).setEditable(false);
            linha.setRowForeground(CorTabela.CorAlteracao);
            tabelaModel.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
            // Marks the row being edited, so the editors act on linhaSelecionada.
            tabela.setEditingRow(linhaSelecionada);
            aplicarModo(Modo.ALTERACAO);

            tabela.requestFocus();

        } else {
            JOptionPane.showMessageDialog(AberturaContaPanel.this, "Selecione um item!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Solicita a exclusao do item selecionado.
     */
    private void excluir() {
        if(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 1)){
            Util.mensagemAlerta("M\u00eas encerrado!");
            return;
        }
        if (tabela.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        // Option 0 is "Sim". "Não" returns 1, and closing the dialog returns -1, so both leave the
        // data unchanged.
        Object[] opcoes = {"Sim", "N\u00e3o"};
        int escolha = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirma\u00e7\u00e3o", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, opcoes, opcoes[0]);
        if (escolha == 0) {
            // The selection is read again after the modal dialog closes, and the key at that index
            // is used.
            linhaSelecionada = tabela.getSelectedRow();
            //excluindo conta
            String chave[] = chavesAberturas.get(linhaSelecionada);
            String sql = "SELECT VALOR, ID_REGPLANO, ESPECIE FROM CONTABIL_ABERTURA WHERE ID_ABERTURA = " + chave[0] + " AND TIPO_ABERTURA = " + chave[1];
            ArrayList<Object[]> lista = new ArrayList<Object[]>();
            acesso.getMatrizPura(sql, lista);

            Object[] linha = lista.get(0);

            double valor = Util.extrairDouble(linha[0]);
            int id_regplano = Util.extrairInteiro(linha[1]);
            char especie = Util.extrairStr(linha[2]).charAt(0);

            Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
            lancto.tipo_evento = "ABE";
            lancto.evento = "ABE";
            lancto.data = "01/01/" + AccountingDialogs.exercicio;
            lancto.id_lancto = Integer.parseInt(chave[0]);
            lancto.id_regplano = id_regplano;
            lancto.valor = valor;

            // Deletes by the row's key. A failure keeps both the key and the table row.
            String sqlDeletar = "DELETE FROM CONTABIL_ABERTURA WHERE ID_ABERTURA = " + chave[0] + " AND TIPO_ABERTURA = " + chave[1];

            System.out.println("SQL para remover Conta: " + sqlDeletar);
            // The key leaves chavesAberturas, and the row the table, only when the DELETE succeeds.
            if (acesso.executarSQL(sqlDeletar)) {
                chavesAberturas.remove(linhaSelecionada);
            } else {
                Util.erro("Falha ao remover conta.", acesso.getUltimaMensagem());
                return;
            }
            // Tirando a tabela do modo de edicao antes de remover a linha (para evitar problemas)
            tabela.editCellAt(-1, -1);
            tabelaModel.removeRow(linhaSelecionada);
            // Both lists have now lost the entry at the same index, so the rows below stay aligned
            // with their keys.
            tabelaModel.fireTableRowsDeleted(linhaSelecionada, linhaSelecionada);
        }
    }

    /**
     * Cria todos os componentes visuais.
     */
    private void inicializarComponentes() {
        // Every component is created first, because the layout code below refers to all of them.
        painelCentral = new JPanel();
        comboExercicio = new JComboBox();
        scrollTabela = new JScrollPane();
        tabela = new JTable();
        lblExercicio = new JLabel();
        campoDebito = new EddyNumericField();
        lblDebito = new JLabel();
        lblCredito = new JLabel();
        campoCredito = new EddyNumericField();
        lnkAlterarConta = new EddyLinkLabel();
        lblAberturas = new JLabel();
        painelRodape = new JPanel();
        separador = new JSeparator();
        btnFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvar = new JButton();
        btnExcluir = new JButton();
        btnAlterar = new JButton();
        btnInserir = new JButton();
        lnkAjuda = new EddyLinkLabel();

        setLayout(new BorderLayout());

        painelCentral.setBackground(new Color(255, 255, 255));

        comboExercicio.setFont(new Font("Dialog", 1, 11));
        comboExercicio.setForeground(new Color(0, 0, 255));
        comboExercicio.setName("ID_PORTARIA"); // NOI18N
        // Every selection change goes to exercicioMudou, which reloads only after the constructor
        // sets inicializado.
        comboExercicio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exercicioMudou(evt);
            }
        });

        tabela.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollTabela.setViewportView(tabela);

        lblExercicio.setFont(new Font("Dialog", 1, 11));
        lblExercicio.setForeground(new Color(0, 0, 255));
        lblExercicio.setText("Selecione o exerc\u00edcio:");

        // The totals cannot be edited or focused. Only carregarAberturas and atualizarTotais set
        // their values.
        campoDebito.setEditable(false);
        campoDebito.setForeground(new Color(0, 0, 255));
        campoDebito.setFocusable(false);
        campoDebito.setFont(new Font("Dialog", 1, 11));
        campoDebito.setName("");

        lblDebito.setFont(new Font("Dialog", 1, 11));
        lblDebito.setText("D\u00e9bito:");

        lblCredito.setFont(new Font("Dialog", 1, 11));
        lblCredito.setText("Cr\u00e9dito:");

        campoCredito.setEditable(false);
        campoCredito.setForeground(new Color(0, 0, 255));
        campoCredito.setFocusable(false);
        campoCredito.setFont(new Font("Dialog", 1, 11));
        campoCredito.setName("");

        lnkAlterarConta.setBackground(new Color(255, 255, 255));
        // The link's enabled state is set in the constructor from the closing check on month 1.
        lnkAlterarConta.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lnkAlterarConta.setText("Alterar conta corrente");
        lnkAlterarConta.setToolTipText("Alterar");
        lnkAlterarConta.setFont(new Font("Dialog", 1, 11));
        lnkAlterarConta.setName("");
        lnkAlterarConta.setOpaque(false);
        // A click opens the account detail for the selected gray row, through alterarConta.
        lnkAlterarConta.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                alterarConta(evt);
            }
        });

        // The legend icon goes with the gray rows set in carregarAberturas and salvar.
        lblAberturas.setIcon(new ImageIcon(getClass().getResource("/img/leg_8.png"))); // NOI18N
        lblAberturas.setText("Aberturas com conta corrente");

        GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        // The table stretches across the width. The exercise selector sits at top left and the
        // legend at top right, with the credit row and the link above the debit row at the bottom.
        painelCentralLayout.setHorizontalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentralLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, scrollTabela, GroupLayout.DEFAULT_SIZE, 754, Short.MAX_VALUE)
                .add(painelCentralLayout.createSequentialGroup()
                .add(lblExercicio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboExercicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(lblAberturas))
                .add(GroupLayout.TRAILING, painelCentralLayout.createSequentialGroup()
                .add(lnkAlterarConta, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 402, Short.MAX_VALUE)
                .add(lblCredito)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoCredito, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                .add(GroupLayout.TRAILING, painelCentralLayout.createSequentialGroup()
                .add(0, 0, Short.MAX_VALUE)
                .add(lblDebito)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoDebito, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                );
        // Extra height goes to the table. The selector row and the two total rows keep their
        // preferred heights.
        painelCentralLayout.setVerticalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentralLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentralLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(comboExercicio, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .add(lblExercicio))
                .add(lblAberturas))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollTabela, GroupLayout.DEFAULT_SIZE, 94, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(campoDebito, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(lblDebito))
                .add(3, 3, 3)
                .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(campoCredito, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(lblCredito)
                .add(lnkAlterarConta, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );

        // The footer is added below this central panel.
        add(painelCentral, BorderLayout.CENTER);

        painelRodape.setBackground(new Color(255, 255, 255));

        separador.setBackground(new Color(238, 238, 238));
        separador.setForeground(new Color(0, 153, 153));

        // The button texts name the same function keys that eventoF3 to eventoF12 handle.
        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acaoFechar(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('m');
        btnCancelar.setText("F8 - Cancelar");
        // Cancel and Save start disabled, which matches the NAVEGACAO state that montarTabela
        // applies.
        btnCancelar.setEnabled(false);
        btnCancelar.setMaximumSize(new Dimension(90, 25));
        btnCancelar.setMinimumSize(new Dimension(90, 25));
        btnCancelar.setPreferredSize(new Dimension(110, 25));
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acaoCancelar(evt);
            }
        });

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('m');
        btnSalvar.setText("F7 - Salvar");
        btnSalvar.setEnabled(false);
        btnSalvar.setMaximumSize(new Dimension(90, 25));
        btnSalvar.setMinimumSize(new Dimension(90, 25));
        btnSalvar.setPreferredSize(new Dimension(110, 25));
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acaoSalvar(evt);
            }
        });

        btnExcluir.setBackground(new Color(204, 204, 204));
        btnExcluir.setFont(new Font("Dialog", 0, 11));
        btnExcluir.setMnemonic('E');
        btnExcluir.setText("F5 - Excluir");
        btnExcluir.setMaximumSize(new Dimension(90, 25));
        btnExcluir.setMinimumSize(new Dimension(90, 25));
        btnExcluir.setPreferredSize(new Dimension(110, 25));
        btnExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acaoExcluir(evt);
            }
        });

        btnAlterar.setBackground(new Color(204, 204, 204));
        btnAlterar.setFont(new Font("Dialog", 0, 11));
        btnAlterar.setMnemonic('A');
        btnAlterar.setText("F4 - Alterar");
        btnAlterar.setMaximumSize(new Dimension(90, 25));
        btnAlterar.setMinimumSize(new Dimension(90, 25));
        btnAlterar.setPreferredSize(new Dimension(110, 25));
        btnAlterar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acaoAlterar(evt);
            }
        });

        btnInserir.setBackground(new Color(204, 204, 204));
        btnInserir.setFont(new Font("Dialog", 0, 11));
        btnInserir.setMnemonic('I');
        btnInserir.setText("F3 - Inserir");
        btnInserir.setMaximumSize(new Dimension(90, 25));
        btnInserir.setMinimumSize(new Dimension(90, 25));
        btnInserir.setPreferredSize(new Dimension(110, 25));
        btnInserir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acaoInserir(evt);
            }
        });

        lnkAjuda.setBackground(new Color(255, 255, 255));
        lnkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        lnkAjuda.setText("Ajuda");
        lnkAjuda.setFont(new Font("Dialog", 0, 11));
        lnkAjuda.setName("");
        lnkAjuda.setOpaque(false);
        // The help link opens the help page for this screen through Util.abrirURL.
        lnkAjuda.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                abrirAjuda(evt);
            }
        });

        GroupLayout painelRodapeLayout = new GroupLayout(painelRodape);
        painelRodape.setLayout(painelRodapeLayout);
        // The buttons sit on the left in shortcut order, and the help link is pushed to the right
        // edge.
        painelRodapeLayout.setHorizontalGroup(
                painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
                .add(separador, GroupLayout.DEFAULT_SIZE, 774, Short.MAX_VALUE)
                .add(painelRodapeLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnExcluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(lnkAjuda, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );
        painelRodapeLayout.setVerticalGroup(
                painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelRodapeLayout.createSequentialGroup()
                .add(separador, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelRodapeLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnInserir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnExcluir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(lnkAjuda, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        add(painelRodape, BorderLayout.SOUTH);
    }

    /**
     * Exibe a tela de abertura de conta corrente.
     * @param evt Evento de mouse associado.
     */
    private void alterarConta(MouseEvent evt) {
        // Requires a selected row. Rows without the gray mark only get a warning.
        int linha = tabela.getSelectedRow();
        if (linha != -1) {
            EddyTableModel.Row row = tabelaModel.getRow(linha);
            if (row.getCell(0).getBackground() != Color.LIGHT_GRAY) {
                Util.mensagemAlerta("A abertura selecionada n\u00e3o possui conta corrente!");
            } else {
                // The masked code in column 0 is unmasked for ContasAbertas. The row's key from
                // chavesAberturas, at the same index, is passed to abrirAbertura.
                String conta = Util.desmascarar(PlanoContas.mascaraConta, Util.extrairStr(row.getCell(0).getData()));
                abrirAbertura(Integer.parseInt(chavesAberturas.get(linha)[0]), conta);
            }
        } else {
            Util.mensagemAlerta("Selecione um item!");
        }
    }

    /**
     * Carrega/Atualiza os dados da tabela.
     * @param evt O evento associado.
     */
    private void exercicioMudou(ActionEvent evt) {
        // During construction the flag is still false, so the constructor's own load is not
        // repeated.
        if (inicializado) {
            if (comboExercicio.getSelectedItem() != null) {
                carregarAberturas();
                // Runs now, while carregarAberturas only queues its load. The queued load sets
                // both total fields again when it runs.
                atualizarTotais(((CampoValor) comboExercicio.getSelectedItem()).getId(), 0);
            }
        }
    }

    /**
     * Chama o metodo inserir().
     * @param evt O evento associado.
     */
    private void acaoInserir(ActionEvent evt) {
        // The button actions do nothing unless AccountingDialogs.permiteEdicao is true. acaoFechar has no
        // such check.
        if (AccountingDialogs.permiteEdicao)
            inserir();
    }

    /**
     * Chama o metodo alterar().
     * @param evt O evento associado.
     */
    private void acaoAlterar(ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao)
            alterar();
    }

    /**
     * Chama o metodo excluir().
     * @param evt O evento associado.
     */
    private void acaoExcluir(ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao)
            excluir();
    }

    /**
     * Chama o metodo salvar().
     * @param evt O evento associado.
     */
    private void acaoSalvar(ActionEvent evt) {
        if (AccountingDialogs.permiteEdicao)
            salvar();
    }

    /**
     * Chama o metodo cancelar().
     * @param evt O evento associado.
     */
    private void acaoCancelar(ActionEvent evt) {
        // The F8 shortcut reaches cancelar through eventoF8 without checking permiteEdicao. Only
        // this button path checks it.
        if (AccountingDialogs.permiteEdicao)
            cancelar();
    }

    /**
     * Chama o metodo fechar().
     * @param evt O evento associado.
     */
    private void acaoFechar(ActionEvent evt) {
        // Closing needs no permission, on both the button and F12.
        fechar();
    }
    /**
     * Carrega a tela de ajuda do sistema.
     * @param evt O evento associado.
     */
    private void abrirAjuda(MouseEvent evt) {
        // Opens the help page for this screen.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Abertura de Exerc\u00edcio");
    }
}
