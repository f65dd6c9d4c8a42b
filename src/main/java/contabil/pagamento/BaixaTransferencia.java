/*
 * Settles a pending resource transfer between bank accounts. The user enters a transfer number,
 * and the panel loads the origin and destination accounts, their balances and the transfer's
 * empenho items into a grid. Loading starts when the number field loses focus and runs
 * carregarTransferencia, atualizarTotais and saldoConta, carregarItens, and formatarLinhas, which
 * also fills the total through carregarTotal. Settling (F6 or the button) runs
 * baixarTransferencia: it checks the date and period, whether the transfer is already settled,
 * whether the cash day is open and the balance twice, then inserts into CONTABIL_TRANSF_BANCARIA,
 * marks the transfer BAIXADO = 'S' and posts an accounting entry through Contabilizacao. State
 * passes from loading to settling through idTransferencia, idContaOrigem and the text of campoData
 * and campoTotal, so a load must come before a settle.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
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

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.layout.GroupLayout;

/**
 * Extends HotkeyPanel, whose eventoF3, eventoF6 and eventoF12 hooks are overridden below so that
 * F3, F6 and F12 run the same actions as the new-settle, settle and close buttons.
 */
public class BaixaTransferencia extends HotkeyPanel {

    enum ModoTela {INSERCAO, ALTERACAO, NAVEGACAO}
    private Acesso acesso;
    private FrmPrincipal principal;
    private boolean novaBaixa;
    private boolean carregado = false;
    private boolean habilitado = true;
    /**
     * Id of the transfer loaded by carregarTransferencia, and 0 after a lookup that found nothing
     * or found an already settled transfer. carregarItens, carregarTotal, baixarTransferencia and
     * descricaoEmpenhos all filter by it, and limparFormulario does not reset it.
     */
    private int idTransferencia;
    /**
     * Origin account of the loaded transfer, used only by the first balance check in
     * baixarTransferencia; the second check reads its account from the transfer row again.
     */
    private int idContaOrigem;
    private String ultimoTexto;
    private boolean emEdicao = false;
    private Callback callback;
    /**
     * Base items query. Its exercise and organ values are joined into the text when the panel is
     * constructed, so they stay fixed for the panel's lifetime. carregarItens appends the transfer
     * id, the current exercise and organ again, and the ordering.
     */
    private String sqlItens = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n" +
                              "IO.VL_RETENCAO, IO.VALOR, IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_TRANSFERE\n" +
                              "FROM CONTABIL_TRANSF_RECURSO_ITEM IO\n" +
                              "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n" +
                              "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                              "WHERE IO.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND IO.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    /**
     * Key column names passed with every grid fill to ModeloAbstratoBusca.preencherGrid, together
     * with the linhas vector.
     */
    private String[] chavesGrid = new String[]{"ID_REGEMPENHO", "ID_ORGAO", "ID_EXERCICIO", "ID_TRANSFERE"};
    private EddyTableModel modeloTabela;
    private JTable tabela;
    /**
     * Replaced by a new Vector on each carregarItens call, just before preencherGrid fills it.
     */
    private Vector linhas = new Vector();
    /**
     * These seven components become the cell editors of grid columns 0 to 6, one each, in
     * configurarTabela.
     */
    private final JComboBox comboEspecie = new JComboBox();
    private final EddyFormattedTextField campoExercicio = new EddyFormattedTextField();
    private final EddyFormattedTextField campoEmpenho = new EddyFormattedTextField();
    private final EddyFormattedTextField campoNumero = new EddyFormattedTextField();
    private final JTextField campoFornecedor = new JTextField();
    private final EddyNumericField campoValorEmpenho = new EddyNumericField();
    private final EddyNumericField campoValorLiquido = new EddyNumericField();
    /**
     * Row index that setExercicio, setEmpenho and setNumero write into.
     */
    private int linhaAtual = -1;
    private ModoTela modo;
    private EddyTableModel.Row linhaSelecionada;
    private JButton btnFechar;
    private JButton btnNovaBaixa;
    private JButton btnBaixar;
    private JLabel lblNumeroTransf;
    private JLabel lblData;
    private JLabel lblTotal;
    private JLabel lblCalendario;
    private JSeparator separadorRodape;
    private JSeparator separadorCabecalho;
    public EddyLinkLabel lblAjuda;
    private JLabel lblOrigem;
    private JLabel lblDestino;
    /**
     * Indeterminate bar, hidden at start. baixarTransferencia shows it only once all checks have
     * passed and hides it again on each of its return paths after that point.
     */
    private JProgressBar barraProgresso;
    private JPanel painelRodape;
    private JPanel painelCentro;
    private JPanel painelCabecalho;
    private JPanel painelTotal;
    private JPanel painelPrincipal;
    private JScrollPane scrollTabela;
    /**
     * Its text sets the cutoff date for saldoConta, is what validarData checks, and supplies the
     * date written by the INSERT and the accounting entry.
     */
    private EddyFormattedTextField campoData;
    private JTextField campoDestino;
    /**
     * Transfer number entry; losing focus triggers the load. It starts unfocusable and only
     * limparFormulario makes it focusable, so the user must run a new settle (F3 or the button)
     * before a number can be typed.
     */
    private EddyNumericField campoNumeroTransf;
    private JTextField campoOrigem;
    /**
     * Read-only balances of the origin and destination accounts up to the date in campoData,
     * filled by atualizarTotais during a load.
     */
    public EddyNumericField campoValorOrigem;
    public EddyNumericField campoValorDestino;
    /**
     * Holds the transfer total. baixarTransferencia reads it back from its text for both balance
     * checks, the INSERT's VALOR and the accounting entry, so it must match the loaded transfer
     * when a settle runs.
     */
    private EddyNumericField campoTotal;

    /*
     *-----------------------------------------------------------------------
     *
     *  Construtor
     *
     *-----------------------------------------------------------------------
     */
    public BaixaTransferencia(FrmPrincipal principal, Acesso acesso) {
        this.acesso = acesso;
        this.principal = principal;
        // montarComponentes must run before configurarTabela, which places the new JTable in the
        // scrollTabela created there; in the other order that call would hit a null field.
        montarComponentes();
        configurarTabela();
    }

    /*
     *-----------------------------------------------------------------------
     *
     *  Limpar formulario
     *
     *-----------------------------------------------------------------------
     */
    private void limparFormulario() {
        // Enables the settle button, which starts disabled, and reopens the header for a new
        // entry. Util.limparCampos gets only the header panel, so the total in painelTotal and the
        // grid rows are cleared separately. idTransferencia and idContaOrigem keep their last
        // values.
        btnBaixar.setEnabled(true);
        Util.limparCampos(painelCabecalho);
        campoData.setEditable(true);
        campoData.setFocusable(true);
        campoNumeroTransf.setFocusable(true);
        campoNumeroTransf.requestFocus();
        campoTotal.setText("");
        modeloTabela.clearRows();
    }

    /**
     * Asks Funcao.mesEncerradoContabil whether the period month
     * (AccountingDialogs.PeriodKey.month) is closed for the configured organ and exercise, and
     * shows an alert when it is. It tests the period month, not the typed date; validarData then
     * requires the two to be equal.
     */
    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month)) {
            Util.mensagemAlerta("Mês encerrado!");
            return true;
        }
        return false;
    }

    /**
     * F12 closes the panel, like the close button.
     */
    protected void eventoF12() {
        fechar();
    }

    @Override
    protected void eventoF3() {
        // F3 does exactly what the new-settle button does in novaBaixaAcao.
        novaBaixa = true;
        limparFormulario();
    }

    @Override
    protected void eventoF6() {
        // F6 starts the settle directly; unlike btnBaixar, it does not depend on the button's
        // enabled state.
        baixarTransferencia();
    }

    /**
     * Checks the typed date in order: it must parse, the period month must be open, and its month
     * and year must equal the current period's. Parsing comes first because the month and year
     * tests need the Date. Example: with period month 3, a date typed as 15/04 of the period year
     * passes the parse and closed-month tests, then fails on the month with a message naming month
     * 3. Each failure shows its own message and returns false.
     */
    private boolean validarData() {
        Date date;
        try {
            date = Util.parseBrStrToDate(campoData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (mesEncerrado()) {
            return false;
        }

        if (Util.getMes(date) != AccountingDialogs.PeriodKey.month) {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(AccountingDialogs.PeriodKey.month) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (Util.getAno(date) != AccountingDialogs.PeriodKey.year) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + AccountingDialogs.PeriodKey.year + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Balance of one bank account up to and including the date in campoData. It is the sum of
     * ESPECIE 'D' movements minus the sum of 'R' movements for the given organ and the current
     * exercise. Example: D rows totalling 1500.00 and R rows totalling 400.00 give 1100.00. The
     * date comes from the field, so callers must fill campoData first.
     */
    private double saldoConta(int idConta, String idOrgao) {
        String dataSql = Util.parseSqlDate(campoData.getText());

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) +
                     " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'D' AND ID_CONTA = " + idConta + " AND DATA <= " + dataSql;
        double resultado = Util.extrairDouble(((Object[])acesso.getVector(sql).get(0))[0]);

        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) +
              " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'R' AND ID_CONTA = " + idConta + " AND DATA <= " + dataSql;
        resultado -= Util.extrairDouble(((Object[])acesso.getVector(sql).get(0))[0]);

        // Converts the difference to Brazilian decimal text and parses it back, so callers get the
        // value in the same form the screen shows.
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(resultado));
    }

    /**
     * Fills both balance displays, always using the configured organ for origin and destination;
     * the organ passed here does not come from the transfer row.
     */
    private void atualizarTotais(int idOrigem, int idDestino) {
        campoValorOrigem.setText(Util.parseSqlToBrFloat(saldoConta(idOrigem, AccountingDialogs.ConfigData.idOrgao)));
        campoValorDestino.setText(Util.parseSqlToBrFloat(saldoConta(idDestino, AccountingDialogs.ConfigData.idOrgao)));
    }
    /*
     *-----------------------------------------------------------------------
     *
     *   Fecha aba
     *
     *-----------------------------------------------------------------------
     */

    public void fechar() {
        // Removes this panel from its container, then asks the main frame, when one was given, to
        // show its default body.
        getParent().remove(BaixaTransferencia.this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /*
     * Chama função que devolve o Total
     */
    public void carregarTotal() {
        // Sums the item values of the loaded transfer for the configured organ and exercise. The
        // inner join with CONTABIL_EMPENHO counts only items whose ID_REGEMPENHO has an empenho
        // row. formatarLinhas calls this, so each items load also refreshes the total.
        String sql = "SELECT SUM(I.VALOR)" +
                     "FROM CONTABIL_TRANSF_RECURSO_ITEM I " +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO " +
                     "WHERE I.ID_TRANSFERE = " + idTransferencia + " AND I.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND I.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        Vector matrizPura = acesso.getMatrizPura(sql);
        // The first cell of the single aggregate row becomes the field value; the settle step
        // later reads it back as text.
        campoTotal.setValue(Util.extrairDouble(((Object[])matrizPura.get(0))[0]));
    }

    /*
     *-----------------------------------------------------------------------
     *
     *  Limpar Numero Transferencia
     *
     *-----------------------------------------------------------------------
     */
    private void limparNumero() {
        campoNumeroTransf.setText("");
    }

    /*
     *-----------------------------------------------------------------------
     *
     *   Configuracao da Tabela: cria o model, as colunas e os editores
     *
     *-----------------------------------------------------------------------
     */
    private void configurarTabela() {
        // Builds a new JTable and model with seven columns. formatarLinhas, the set methods and
        // the editor wiring below all rely on the column indexes 0 (Especie) to 6 (Valor Liquido).
        tabela = new JTable();
        tabela.setFont(new java.awt.Font("Dialog", 0, 11));
        scrollTabela.setViewportView(tabela);

        modeloTabela = new EddyTableModel();

        // Atribui a fonte para todas as colunas
        comboEspecie.setFont(new java.awt.Font("Dialog", 0, 11));
        campoExercicio.setFont(new java.awt.Font("Dialog", 0, 11));
        campoEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        campoNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        // Style 1 (bold) is used only for the supplier editor; the other editors use style 0
        // (plain).
        campoFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        campoValorEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        campoValorLiquido.setFont(new java.awt.Font("Dialog", 0, 11));

        // Configura a tabela
        EddyTableModel.Column column;

        // Coluna: 0 Especie
        column = new EddyTableModel.Column();
        column.setColumn("Especie");
        column.setAlign(DefaultTableCellRenderer.LEFT);
        column.setDataType(12);
        modeloTabela.addColumn(column);

        // Coluna: 1 Exercicio
        column = new EddyTableModel.Column();
        column.setColumn("Exercicio");
        column.setAlign(DefaultTableCellRenderer.RIGHT);
        column.setDataType(12);
        modeloTabela.addColumn(column);

        // Coluna: 2 Empenho
        column = new EddyTableModel.Column();
        column.setColumn("Empenho");
        column.setAlign(DefaultTableCellRenderer.RIGHT);
        column.setDataType(12);
        modeloTabela.addColumn(column);

        // Coluna: 3 Numero
        column = new EddyTableModel.Column();
        column.setColumn("Num.");
        column.setAlign(DefaultTableCellRenderer.RIGHT);
        column.setDataType(12);
        modeloTabela.addColumn(column);

        // Coluna: 4 Fornecedor
        column = new EddyTableModel.Column();
        column.setColumn("Fornecedor");
        column.setAlign(DefaultTableCellRenderer.LEFT);
        column.setDataType(12);
        modeloTabela.addColumn(column);

        // Coluna: 5 Valor Empenho
        column = new EddyTableModel.Column();
        column.setColumn("Valor Empenho");
        column.setAlign(DefaultTableCellRenderer.RIGHT);
        column.setDataType(2);
        modeloTabela.addColumn(column);

        // Coluna: 6 Valor Liquido
        column = new EddyTableModel.Column();
        column.setColumn("Valor Liquido");
        column.setAlign(DefaultTableCellRenderer.RIGHT);
        column.setDataType(2);
        modeloTabela.addColumn(column);

        // Attaches the model only after all seven columns are added, so the column model the loop
        // below walks has all seven.
        tabela.setModel(modeloTabela);

        // One preferred width per column, in column order. The loop indexes this array by column
        // position, so a new column needs a width added here as well.
        int grid[] = { 140, 70, 70, 65, 500, 120, 120 };
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(grid[i]);
        }

        campoValorEmpenho.setSelectAllOnFocus(false);
        campoValorLiquido.setSelectAllOnFocus(false);
        // Each column gets its own editor component from the fields above; the indexes must follow
        // the column order built earlier.
        tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(comboEspecie));
        tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(campoExercicio));
        tabela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(campoEmpenho));
        tabela.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(campoNumero));
        tabela.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(campoFornecedor));
        tabela.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(campoValorEmpenho));
        tabela.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(campoValorLiquido));

        // Adiciona os listeners para cada campo
        adicionarListeners();
        // Configura coisas extras
        configurarExtras();
        // Ajusta o formato dos campos
        campoValorEmpenho.setDecimalFormat("#,##0.00");
        // The two value editors show two decimals with grouped thousands (#,##0.00).
        campoValorLiquido.setDecimalFormat("#,##0.00");
    }

    /**
     * Adiciona os Listeners
     */
    private void adicionarListeners() {
        ((DefaultCellEditor)tabela.getColumnModel().getColumn(0).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        ((DefaultCellEditor)tabela.getColumnModel().getColumn(1).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        ((DefaultCellEditor)tabela.getColumnModel().getColumn(2).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        ((DefaultCellEditor)tabela.getColumnModel().getColumn(3).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        ((DefaultCellEditor)tabela.getColumnModel().getColumn(3).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        ((DefaultCellEditor)tabela.getColumnModel().getColumn(4).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        ((DefaultCellEditor)tabela.getColumnModel().getColumn(5).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        campoEmpenho.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });
        tabela.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });
    }

    /**
     * Configura Extras
     */
    private void configurarExtras() {

    }

    /*
     *-----------------------------------------------------------------------
     *
     *   Método carregarTransferencia
     *
     *-----------------------------------------------------------------------
     */
    private void carregarTransferencia(String idTransf) {
        String extra = "";
        // The grid is cleared and the transfer ids reset first. A number that matches no transfer
        // leaves an empty grid and no transfer selected, while the header fields keep the values
        // of the previous load.
        modeloTabela.clearRows();
        idTransferencia = 0;
        idContaOrigem = 0;

        // Reads the header of transfer idTransf for the configured organ and exercise, joining
        // CONTABIL_CONTA twice (aliases C and D) to get the name and number of the origin and
        // destination accounts. The typed text passes through Util.extrairInteiro before it goes
        // into the SQL.
        String sql = "SELECT O.ID_TRANSFERE, O.ID_CONTA_ORIGEM, C.NOME AS NOME_ORIGEM, C.NUMERO AS NUMERO_ORIGEM, O.ID_CONTA_DESTINO, D.NOME, D.NUMERO, \n" +
                     "O.DATA, O.BAIXADO FROM CONTABIL_TRANSF_RECURSO O " +
                     " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA_ORIGEM AND C.ID_ORGAO = O.ID_ORGAO " +
                     "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = O.ID_CONTA_DESTINO AND D.ID_ORGAO = O.ID_ORGAO " +
                     "WHERE O.ID_TRANSFERE = " + Util.extrairInteiro(idTransf) + " AND O.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND O.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next()) {
            // A transfer already marked BAIXADO = 'S' is refused and the form is reset for another
            // number. idTransferencia stays 0 from the reset above, so a settle cannot reach it.
            if (query.getString("BAIXADO").equals("S")) {
                JOptionPane.showMessageDialog(null, "Transferência ja esta baixada!", "Atenção", JOptionPane.WARNING_MESSAGE);
                limparFormulario();
                return;
            }

            // The ids are stored only for a transfer not yet settled; both the settle step and the
            // items load depend on them.
            idTransferencia = query.getInt("ID_TRANSFERE");
            idContaOrigem = query.getInt("ID_CONTA_ORIGEM");
            campoOrigem.setText(query.getString("ID_CONTA_ORIGEM") + " - " + query.getString("NOME_ORIGEM") + " " + query.getString("NUMERO_ORIGEM"));
            campoDestino.setText(query.getString("ID_CONTA_DESTINO") + " - " + query.getString("NOME") + " " + query.getString("NUMERO"));
            // campoData is set before atualizarTotais because saldoConta takes its cutoff date
            // from this field.
            campoData.setText(Util.parseSqlToBrDate(query.getString("DATA")));
            atualizarTotais(query.getInt("ID_CONTA_ORIGEM"), query.getInt("ID_CONTA_DESTINO"));
            // carregarItens runs last, so the grid and the total match the header just loaded.
            carregarItens();
        }
    }

    /*
     *-----------------------------------------------------------------------
     *
     *   carregarItens
     *
     *-----------------------------------------------------------------------
     */
    public void carregarItens() {
        // Appends this transfer's id, the current exercise and organ, and an ORDER BY
        // ID_REGEMPENHO to the base query. The exercise and organ filters repeat those already in
        // sqlItens.
        String sql = sqlItens + " AND IO.ID_TRANSFERE = " + idTransferencia +
                     " AND IO.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                     " AND IO.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                     " ORDER BY IO.ID_REGEMPENHO";

        linhas = new Vector();
        // Preenche com os itens da transferencia que esta sendo carregada
        ModeloAbstratoBusca.preencherGrid(acesso, modeloTabela, sql, chavesGrid, linhas);
        // formatarLinhas must follow the fill: it turns the raw cell data into display text and
        // refreshes the total.
        formatarLinhas();
    }

    /*
     *-----------------------------------------------------------------------
     *
     *   formatarLinhas
     *
     *-----------------------------------------------------------------------
     */
    private void formatarLinhas() {
        // Mudar descricao da coluna especie
        for (int i = 0; i < modeloTabela.getRowCount(); i++) {
            // Replaces the TIPO_DESPESA code in column 0 with a label. EMO or SEO become
            // ORÇAMENTARIO, EME or SEE become DESPESA EXTRA, EMR or SER become RESTO A PAGAR, and
            // any other value becomes ?.
            if(Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EMO") || Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SEO")){
                modeloTabela.setValueAt("ORÇAMENTARIO", i, 0);
            }else{
                if(Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EME") || Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SEE")){
                    modeloTabela.setValueAt("DESPESA EXTRA", i, 0);
                }else{
                    if(Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EMR") || Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SER")){
                        modeloTabela.setValueAt("RESTO A PAGAR", i, 0);
                    }else{
                        modeloTabela.setValueAt("?", i, 0);
                    }
                }
            }
        }

        // somar os valores
        carregarTotal();

        // Formatar os valores
        for (int i = 0; i < modeloTabela.getRowCount(); i++) {

            // Zero-pads columns 2 and 3 with the patterns 0000 and 000 (empenho 25 shows as 0025,
            // number 7 as 007) and turns columns 5 and 6 into Brazilian decimal text. After this
            // loop those cells hold display strings, not the raw query values.
            Object acesso2 = modeloTabela.getCellAt(i, 2).getData();
            modeloTabela.setValueAt((Util.formatar("0000", Util.extrairInteiro(acesso2))), i, 2);
            Object data = modeloTabela.getCellAt(i, 3).getData();
            modeloTabela.setValueAt((Util.formatar("000", Util.extrairInteiro(data))), i, 3);
            Object acesso3 = modeloTabela.getCellAt(i, 5).getData();
            modeloTabela.setValueAt((Util.parseSqlToBrFloat(acesso3)), i, 5);
            Object acesso1 = modeloTabela.getCellAt(i, 6).getData();
            modeloTabela.setValueAt((Util.parseSqlToBrFloat(acesso1)), i, 6);
        }
        // Fires one model-wide change after all cell rewrites, so the table repaints the new text.
        modeloTabela.fireTableDataChanged();
    }

    /*
     *-----------------------------------------------------------------------
     *
     *  Verificar se Transferencia também esta baixada
     *
     *-----------------------------------------------------------------------
     */
    private boolean transferenciaBaixada(int idTransf, int exercicioAno) {
        // Reads BAIXADO for the given id and exercise year, with no organ filter. It returns true
        // only when the first row holds 'S'; with no row it returns false, so an id that does not
        // exist passes this check.
        String sql = "SELECT BAIXADO FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = " + idTransf + " AND ID_EXERCICIO = " + exercicioAno;
        Vector vector = acesso.getVector(sql);

        if (vector.size() > 0) {
            return Util.extrairStr(((Object[])vector.get(0))[0]).equals("S");
        }
        return false;
    }

    /*
     *-----------------------------------------------------------------------
     *
     *  Extrai data do caixa e verifica se esta aberto
     *
     *-----------------------------------------------------------------------
     */
    private boolean existeCaixaAberto(String dataTexto) {
        // Any CONTABIL_CAIXA row for the date and configured organ counts as an open cash day; the
        // method does not look at the row's contents.
        String sql = "SELECT DATA FROM CONTABIL_CAIXA \n" +
                     "WHERE DATA = " + Util.parseSqlDate(dataTexto) + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Vector vector = acesso.getVector(sql);

        if (vector.size() > 0) {
            return true;
        }
        return false;
    }

    /*
     * Avancar o foco com Enter
     */
    private void avancarFoco(char c) {
        // Enter ('\n' as the key char) moves focus from the window's current focus owner to the
        // next component in traversal order. Other keys are ignored.
        if (c == '\n') {
            ((Window)getTopLevelAncestor()).getFocusOwner().transferFocus();
        }
    }

    /*
     *-----------------------------------------------------------------------
     *
     *  Baixando Transferência
     *
     *-----------------------------------------------------------------------
     */
    private void baixarTransferencia() {
        // Runs the checks in order, and each one stops the settle with its own message: a valid
        // date in the open period, a transfer not yet settled, an open cash day on that date, and
        // enough balance on the origin side. Only after all of them does anything get written.
        if(!validarData()){
            return;
        }

        // The year comes from the typed date, not from AccountingDialogs.exercicio. validarData has already
        // forced it to equal AccountingDialogs.PeriodKey.year, and the lookups below filter by it.
        int ano = Util.getAno(Util.extrairDate(campoData.getText()));

        // Uses the idTransferencia from the last load together with the year of the typed date.
        if (transferenciaBaixada(idTransferencia, ano)) {
            Util.mensagemAlerta("Transferência ja esta baixada!");
            return;
        }

        if (!existeCaixaAberto(campoData.getText())) {
            Util.mensagemAlerta("Não exite caixa aberto nesta data, antes de baixar abra o caixa!");
            return;
        }

        // First balance check, with the loaded origin account and the configured organ. Example: a
        // balance of 800.00 against a total of 1000.00 stops the settle here.
        if (saldoConta(idContaOrigem, AccountingDialogs.ConfigData.idOrgao) < Util.parseBrStrToDouble(campoTotal.getText())) {
            JOptionPane.showMessageDialog(this, "Não há saldo na conta para efetuar baixa da OP!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Reads the transfer row again to get the organ and account ids for both sides and the
        // payment order id used in the history text.
        String sqlTransf = "select T.ID_ORIGEM, T.ID_CONTA_ORIGEM, T.ID_DESTINO, T.ID_CONTA_DESTINO, T.ID_ORDEM, T.ID_TRANSFERE\n" +
                           "from CONTABIL_TRANSF_RECURSO T\n" +
                           "where T.ID_TRANSFERE = " + idTransferencia + " AND T.ID_EXERCICIO = " + ano + "\n" +
                           "and T.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                           " ORDER BY T.ID_TRANSFERE";
        EddyDataSource.Query query = acesso.newQuery(sqlTransf);
        if (query.next()) {
            // Second balance check, this time with the row's ID_CONTA_ORIGEM and its ID_ORIGEM as
            // the organ, which can differ from the configured organ used by the first check.
            if (saldoConta(query.getInt("ID_CONTA_ORIGEM"), query.getString("ID_ORIGEM")) < Util.parseBrStrToDouble(campoTotal.getText())) {
                JOptionPane.showMessageDialog(this, "Não há saldo na conta para efetuar transferência!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return;
            }
        }else{
            // If no transfer row matches, the settle ends here with no message and nothing
            // written.
            return;
        }

        this.barraProgresso.setVisible(true);
        // The key is generated before the INSERT. It is used as the ID_TRANSFERE of the new
        // CONTABIL_TRANSF_BANCARIA row and as id_lancto of the accounting entry.
        int gerarChave = acesso.gerarChave("CONTABIL_TRANSF_BANCARIA","ID_TRANSFERE","");
        // Records the bank transfer with the typed date, the current exercise and organ, both
        // sides' organ and account from the transfer row, type 1, a fixed document, a history
        // naming the payment order, the total as VALOR, the compact period key, DUODECIMO 'OUTRAS'
        // and TRANSF_RECURSO 'S'. The query cursor is still on the row read above.
        String sql = "INSERT INTO CONTABIL_TRANSF_BANCARIA (ID_TRANSFERE, DATA, ID_EXERCICIO, ID_ORGAO,\n" +
                    " ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO, ID_TIPO, DOCUMENTO, HISTORICO,\n" +
                    " VALOR, COMP_CADASTRO, DUODECIMO, TRANSF_RECURSO)\n" +
                    " VALUES (" + gerarChave +
                    ", " + Util.quotarStr(Util.brToJavaDate(campoData.getText()))+
                    ", " + AccountingDialogs.exercicio +
                    ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+
                    ", " + Util.quotarStr(query.getString("ID_ORIGEM"))+
                    ", " + Util.quotarStr(query.getString("ID_CONTA_ORIGEM"))+
                    ", " + Util.quotarStr(query.getString("ID_DESTINO"))+
                    ", " + Util.quotarStr(query.getString("ID_CONTA_DESTINO"))+
                    ", 1" +
                    ", 'TRANSF.AUTOMATICA'" +
                    ", 'TRANF. RECURSOS ORDEM PAGTO " + query.getString("ID_ORDEM") + "'" +
                    ", " + Util.parseBrStrToDouble(campoTotal.getText()) +
                    "," + AccountingDialogs.PeriodKey.getPeriodKeyCompact() +
                    ", 'OUTRAS', 'S')";

        // A failed INSERT stops the settle before anything else is written; the error names the
        // transfer id taken from the row.
        if(!acesso.executarSQLDireto(sql)){
            Util.erro("Falha ao efetuar baixa do transferencia No. " + query.getString("ID_TRANSFERE"), acesso.getUltimaMensagem());
            this.barraProgresso.setVisible(false);
            return;
        }

        // Marks the source transfer as settled, filtered by id, year and organ, which turns away
        // later loads of the same number.
        String sql2 = "UPDATE CONTABIL_TRANSF_RECURSO SET BAIXADO = 'S' WHERE ID_TRANSFERE = " + idTransferencia +
                      " AND ID_EXERCICIO = " + ano + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // A failed UPDATE is reported but does not stop the flow; the accounting entry is still
        // attempted.
        if(!acesso.executarSQLDireto(sql2)){
            Util.erro("Falha ao atualizar transferencia como baixada ", acesso.getUltimaMensagem());
        }
        // If the accounting step fails, the bar is hidden and the method returns without the
        // success message or a form reset. The INSERT and UPDATE already run are not undone here.
        try {
            escriturarTransferencia(query.getInt("ID_CONTA_ORIGEM"), query.getInt("ID_CONTA_DESTINO"), Util.parseBrStrToDouble(campoTotal.getText()), gerarChave);
        } catch (RuntimeException ex) {
            this.barraProgresso.setVisible(false);
            return;
        }

        this.barraProgresso.setVisible(false);
        JOptionPane.showMessageDialog(null, "Baixa efetuada com sucesso!", "Atenção", JOptionPane.WARNING_MESSAGE);
        // On success, resets the form so another transfer can be entered.
        limparFormulario();
    }

    /**
     * Fills a Contabilizacao.LanctoEscriturar for event type TRB, event 1, with both accounts, the
     * typed date text, the value, the configured organ on both sides and the new bank-transfer key
     * as id_lancto, then asks Contabilizacao to post it.
     */
    private void escriturarTransferencia(int id_conta_origem, int id_conta_destino, double valor, int id_lancto) {
        Contabilizacao.LanctoEscriturar l = new Contabilizacao.LanctoEscriturar();
        l.id_conta_origem = id_conta_origem;
        l.id_conta_destino = id_conta_destino;
        l.data = campoData.getText();
        // The history names both accounts and lists the transfer's empenhos in the short form
        // built by descricaoEmpenhos, which is passed the field idTransferencia rather than a
        // parameter of this method.
        l.historico = "Banco origem: " + id_conta_origem + " Banco destino: " + id_conta_destino + " " + descricaoEmpenhos(idTransferencia);
        l.tipo_evento = "TRB";
        l.evento = "1";
        l.valor = valor;
        l.id_origem = AccountingDialogs.ConfigData.idOrgao;
        l.id_destino = AccountingDialogs.ConfigData.idOrgao;
        // Looks up the plan ids outside the try below, so a failure here reaches
        // baixarTransferencia without the information message. An account with no CONTABIL_CONTA
        // row gives -1.
        l.id_plano_destino = buscarIdRegPlano(l.id_conta_destino);
        l.id_plano_origem = buscarIdRegPlano(l.id_conta_origem);
        l.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        l.id_exercicio = AccountingDialogs.exercicio;
        l.id_lancto = id_lancto;
        l.documento = "TRANSF.AUTOMATICA";

        // Exceptions from the Contabilizacao call are printed and reported here, then rethrown to
        // baixarTransferencia.
        try {
            Contabilizacao.escriturarTransferencia_inserir(acesso, l);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            Util.mensagemInformacao("Nao foi possível fazer os lançamentos no movimento bancário.\n\nMotivo: " + ex.getMessage());
            throw ex;
        }
    }

    /**
     * Returns the ID_REGPLANO of the account in the configured organ, or -1 when no row matches.
     * Any exception from the query is wrapped in a RuntimeException, so callers handle only
     * unchecked errors.
     */
    private int buscarIdRegPlano(int id_conta) {
        final String sqlPlano = "SELECT C.ID_REGPLANO FROM CONTABIL_CONTA C\n"
                + "WHERE C.ID_CONTA = " + id_conta + " AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        try {
            EddyDataSource.Query queryPlano = acesso.newQuery(sqlPlano);
            if (queryPlano.next()) {
                return queryPlano.getInt(1);
            } else {
                return -1;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds a comma-separated short list of the transfer's empenhos from the same columns as
     * sqlItens. Each item is a prefix and the empenho chosen by type code: O for EMO/SEO, E for
     * EME/SEE, and R plus the exercise for EMR/SER. Example: an EMO row with empenho 25 and number
     * 3, followed by an EME row with empenho 12 and number 0, gives O - 25/03, E - 12.
     */
    private String descricaoEmpenhos(int idTransf) {
        String desc = "";

        String sql = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n" +
                    "IO.VL_RETENCAO, IO.VALOR, IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_TRANSFERE\n" +
                    "FROM CONTABIL_TRANSF_RECURSO_ITEM IO\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n" +
                    "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n\n" +
                    "where IO.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                    "and IO.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and IO.ID_TRANSFERE = " + idTransf;
        Vector vector = acesso.getVector(sql);
        String virgula;
        for(int i = 0; i < vector.size(); i++){
            Object[] linha = (Object[])vector.get(i);
            String parcela = "";
            if(Util.extrairStr(linha[0]).equals("EMO") || Util.extrairStr(linha[0]).equals("SEO")){
                parcela = "O - " + Util.extrairStr(linha[2]);
            }else{
                if(Util.extrairStr(linha[0]).equals("EME") || Util.extrairStr(linha[0]).equals("SEE")){
                    parcela = "E - " + Util.extrairStr(linha[2]);
                }else{
                    if(Util.extrairStr(linha[0]).equals("EMR") || Util.extrairStr(linha[0]).equals("SER")){
                        parcela = "R - " + Util.extrairStr(linha[1]) + " " + Util.extrairStr(linha[2]);
                    }
                }
            }
            // Adds the /NN suffix for any row whose number is positive, including rows of an
            // unrecognised type, whose part is otherwise empty.
            if(Util.extrairInteiro(linha[3]) > 0){
                parcela += "/" + Util.formatar("00", Integer.valueOf(Util.extrairInteiro(linha[3])));
            }
            // Leaves the separator out only after the last row; an empty result gives an empty
            // string.
            if(i == vector.size() - 1){
                virgula = "";
            }else{
                virgula = ", ";
            }
            desc += parcela + virgula;
        }
        return desc;
    }

    /**
     * Writes into grid row linhaAtual at column 1 (Exercicio); setEmpenho and setNumero below do
     * the same for columns 2 and 3.
     */
    public void setExercicio(int exercicio) {
        modeloTabela.setValueAt(exercicio, linhaAtual, 1);
    }

    public void setEmpenho(int empenho) {
        modeloTabela.setValueAt(empenho, linhaAtual, 2);
    }

    public void setNumero(int numero) {
        modeloTabela.setValueAt(numero, linhaAtual, 3);
    }
    /*
     *-----------------------------------------------------------------------
     *
     *  Contrução dos compontentes
     *
     *----------------------------------------------------------------------
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void montarComponentes() {

        // Creates every widget before configuring any of them, so the listeners and layouts below
        // can refer to any field. The panel uses BorderLayout, with painelPrincipal (header at the
        // north, grid and total in the centre) in the centre and the button bar at the south.
        painelPrincipal = new JPanel();
        painelCabecalho = new JPanel();
        lblNumeroTransf = new JLabel();
        campoNumeroTransf = new EddyNumericField();
        lblData = new JLabel();
        campoData = new EddyFormattedTextField();
        lblOrigem = new JLabel();
        separadorCabecalho = new JSeparator();
        lblDestino = new JLabel();
        lblCalendario = new JLabel();
        campoOrigem = new JTextField();
        campoValorOrigem = new EddyNumericField();
        campoValorDestino = new EddyNumericField();
        campoDestino = new JTextField();
        painelCentro = new JPanel();
        painelTotal = new JPanel();
        scrollTabela = new JScrollPane();
        lblTotal = new JLabel();
        campoTotal = new EddyNumericField();
        barraProgresso = new JProgressBar();
        painelRodape = new JPanel();
        separadorRodape = new JSeparator();
        btnBaixar = new JButton();
        btnFechar = new JButton();
        btnNovaBaixa = new JButton();
        lblAjuda = new EddyLinkLabel();

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                ganharFocoPainel(evt);
            }
        });
        setLayout(new BorderLayout());

        painelPrincipal.setLayout(new BorderLayout());

        painelCabecalho.setBackground(new Color(255, 255, 255));
        painelCabecalho.setPreferredSize(new Dimension(100, 110));
        painelCabecalho.setRequestFocusEnabled(false);

        lblNumeroTransf.setFont(new Font("Dialog", 1, 11));
        lblNumeroTransf.setText("Transf. N°:");

        campoNumeroTransf.setBackground(new Color(250, 250, 250));
        campoNumeroTransf.setDecimalFormat("");
        campoNumeroTransf.setFocusable(false);
        campoNumeroTransf.setFont(new Font("Dialog", 1, 12));
        // Integer-only entry with no decimal pattern. Losing focus loads the transfer, and Enter
        // moves focus on.
        campoNumeroTransf.setIntegerOnly(true);
        campoNumeroTransf.setName("");
        // Leaving the number field is what starts the load; there is no separate load button.
        campoNumeroTransf.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                perderFocoNumero(evt);
            }
        });
        campoNumeroTransf.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tratarTeclaNumero(evt);
            }
        });

        lblData.setFont(new Font("Dialog", 1, 11));
        lblData.setForeground(new Color(0, 51, 255));
        lblData.setText("Data:");

        campoData.setBackground(new Color(250, 250, 250));
        campoData.setForeground(new Color(0, 51, 255));
        campoData.setFont(new Font("Dialog", 1, 12));
        campoData.setMask("##/##/####");
        campoData.setName("DATA");
        campoData.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tratarTeclaData(evt);
            }
        });

        lblOrigem.setFont(new Font("Dialog", 1, 11));
        lblOrigem.setForeground(new Color(0, 153, 0));
        lblOrigem.setText("Origem:");

        lblDestino.setFont(new Font("Dialog", 1, 11));
        lblDestino.setForeground(Color.blue);
        lblDestino.setText("Destino:");

        lblCalendario.setIcon(new ImageIcon(getClass().getResource("/img/calendario_24.png"))); // NOI18N

        campoOrigem.setFont(new Font("Dialog", 0, 11));
        // The origin and destination text fields cannot take focus; they only show what
        // carregarTransferencia writes into them.
        campoOrigem.setFocusable(false);
        campoOrigem.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tratarTeclaOrigem(evt);
            }
        });

        // The balance displays are read-only and unfocusable; only atualizarTotais fills them and
        // limparFormulario clears them along with the header.
        campoValorOrigem.setEditable(false);
        campoValorOrigem.setForeground(new Color(0, 70, 213));
        campoValorOrigem.setFocusable(false);
        campoValorOrigem.setName("");

        campoValorDestino.setEditable(false);
        campoValorDestino.setForeground(new Color(0, 153, 0));
        campoValorDestino.setFocusable(false);
        campoValorDestino.setName("");

        campoDestino.setFont(new Font("Dialog", 0, 11));
        campoDestino.setForeground(Color.blue);
        campoDestino.setFocusable(false);
        campoDestino.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tratarTeclaDestino(evt);
            }
        });

        // Header rows: transfer number, date and calendar icon; a separator; origin text with its
        // balance; destination text with its balance.
        GroupLayout layout = new org.jdesktop.layout.GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .add(lblNumeroTransf)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(campoNumeroTransf, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 68, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(18, 18, 18)
            .add(lblData)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(campoData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 102, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 283, Short.MAX_VALUE)
            .add(lblCalendario))
            .add(layout.createSequentialGroup()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(lblDestino)
            .add(lblOrigem))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
            .add(campoDestino, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE)
            .add(campoOrigem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(campoValorOrigem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(campoValorDestino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
            .addContainerGap())
            .add(2, separadorCabecalho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 625, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(lblNumeroTransf)
            .add(campoNumeroTransf, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(lblData)
            .add(campoData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .add(lblCalendario))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(separadorCabecalho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(campoOrigem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(campoValorOrigem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(lblOrigem))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(lblDestino)
            .add(campoDestino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(campoValorDestino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        painelPrincipal.add(painelCabecalho, BorderLayout.NORTH);

        painelCentro.setBackground(new Color(255, 255, 255));
        painelCentro.setLayout(new BorderLayout());

        painelTotal.setBackground(new Color(255, 255, 255));
        painelTotal.setFont(new Font("Dialog", 1, 11));

        scrollTabela.setBackground(new Color(250, 250, 250));
        scrollTabela.setFocusable(false);

        lblTotal.setFont(new Font("Dialog", 1, 11));
        lblTotal.setForeground(new Color(0, 0, 204));
        lblTotal.setText("Total a Transferir:");

        // The total cannot be edited or focused; it changes only through carregarTotal and
        // limparFormulario.
        campoTotal.setBackground(new Color(250, 250, 250));
        campoTotal.setEditable(false);
        campoTotal.setForeground(new Color(0, 0, 204));
        campoTotal.setFocusable(false);
        campoTotal.setFont(new Font("Dialog", 1, 11));
        campoTotal.setName("");

        barraProgresso.setIndeterminate(true);
        barraProgresso.setVisible(false);

        // Places the grid on top, with the progress bar and the total on one row below it.
        GroupLayout layout2 = new GroupLayout(painelTotal);
        painelTotal.setLayout(layout2);
        layout2.setHorizontalGroup(
            layout2.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout2.createSequentialGroup()
            .addContainerGap()
            .add(layout2.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrollTabela, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 601, Short.MAX_VALUE)
            .add(layout2.createSequentialGroup()
            .add(barraProgresso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 354, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 23, Short.MAX_VALUE)
            .add(lblTotal)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(campoTotal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
            .addContainerGap())
        );
        layout2.setVerticalGroup(
            layout2.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(2, layout2.createSequentialGroup()
            .add(scrollTabela, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout2.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(barraProgresso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(layout2.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(campoTotal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(lblTotal)))
            .addContainerGap())
        );

        painelCentro.add(painelTotal, BorderLayout.CENTER);

        painelPrincipal.add(painelCentro, BorderLayout.CENTER);

        add(painelPrincipal, BorderLayout.CENTER);

        painelRodape.setBackground(new Color(255, 255, 255));

        separadorRodape.setBackground(new Color(238, 238, 238));

        btnBaixar.setBackground(new Color(204, 204, 204));
        btnBaixar.setFont(new Font("Dialog", 0, 11));
        btnBaixar.setMnemonic('B');
        btnBaixar.setText("F6-Fazer Transferência");
        // The settle button starts disabled; only limparFormulario enables it.
        btnBaixar.setEnabled(false);
        btnBaixar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                baixarAcao(evt);
            }
        });

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setMnemonic('C');
        btnFechar.setText("Fechar");
        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                fecharAcao(evt);
            }
        });

        btnNovaBaixa.setBackground(new Color(204, 204, 204));
        btnNovaBaixa.setFont(new Font("Dialog", 0, 11));
        btnNovaBaixa.setMnemonic('O');
        btnNovaBaixa.setText("F3- Nova baixa");
        btnNovaBaixa.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                novaBaixaAcao(evt);
            }
        });

        lblAjuda.setBackground(new Color(255, 255, 255));
        lblAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        lblAjuda.setText("Ajuda");
        lblAjuda.setFont(new Font("Dialog", 0, 11));
        lblAjuda.setName("");
        lblAjuda.setOpaque(false);
        lblAjuda.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                abrirAjuda(evt);
            }
        });

        // Button bar: new settle, settle and close on the left, and the help link pushed to the
        // right by a stretching gap.
        GroupLayout layout3 = new GroupLayout(painelRodape);
        painelRodape.setLayout(layout3);
        layout3.setHorizontalGroup(
            layout3.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separadorRodape, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 625, Short.MAX_VALUE)
            .add(layout3.createSequentialGroup()
            .addContainerGap()
            .add(btnNovaBaixa)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(btnBaixar)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 190, Short.MAX_VALUE)
            .add(lblAjuda, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addContainerGap())
        );
        layout3.setVerticalGroup(
            layout3.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout3.createSequentialGroup()
            .add(separadorRodape, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout3.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(btnBaixar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(btnNovaBaixa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(lblAjuda, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(painelRodape, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void tratarTeclaNumero(KeyEvent evt) {//GEN-FIRST:event_tratarTeclaNumero
        // Enter in the number field moves focus on, and that focus loss fires perderFocoNumero, so
        // Enter also loads the transfer.
        avancarFoco(evt.getKeyChar());
    }//GEN-LAST:event_tratarTeclaNumero

    private void tratarTeclaData(KeyEvent evt) {//GEN-FIRST:event_tratarTeclaData
        avancarFoco(evt.getKeyChar());
    }//GEN-LAST:event_tratarTeclaData

    private void tratarTeclaOrigem(KeyEvent evt) {//GEN-FIRST:event_tratarTeclaOrigem
       avancarFoco(evt.getKeyChar());
    }//GEN-LAST:event_tratarTeclaOrigem

    private void perderFocoNumero(FocusEvent evt) {//GEN-FIRST:event_perderFocoNumero
        // An empty field skips the load. Any non-empty text reloads the transfer, clearing the
        // grid first, even when the number has not changed.
        if(campoNumeroTransf.getText().length() > 0){
            carregarTransferencia(campoNumeroTransf.getText());
        }
    }//GEN-LAST:event_perderFocoNumero

    private void novaBaixaAcao(ActionEvent evt) {//GEN-FIRST:event_novaBaixaAcao
        // Same action as F3: enables the settle button and reopens the header for a new number.
        novaBaixa = true;
        limparFormulario();
    }//GEN-LAST:event_novaBaixaAcao

    private void fecharAcao(ActionEvent evt) {//GEN-FIRST:event_fecharAcao
        fechar();
    }//GEN-LAST:event_fecharAcao

    private void baixarAcao(ActionEvent evt) {//GEN-FIRST:event_baixarAcao
        // Same action as F6, but reachable only while the button is enabled.
        baixarTransferencia();
    }//GEN-LAST:event_baixarAcao

    private void ganharFocoPainel(FocusEvent evt) {//GEN-FIRST:event_ganharFocoPainel
    }//GEN-LAST:event_ganharFocoPainel

    private void tratarTeclaDestino(KeyEvent evt) {//GEN-FIRST:event_tratarTeclaDestino
        
    }//GEN-LAST:event_tratarTeclaDestino

    private void abrirAjuda(MouseEvent evt) {//GEN-FIRST:event_abrirAjuda
        // Passes the help page address for this screen to Util.abrirURL.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Baixas de Transferências de Recursos");
    }//GEN-LAST:event_abrirAjuda
}
