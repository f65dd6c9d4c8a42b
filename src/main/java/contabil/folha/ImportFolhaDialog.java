/*
 * Lets the user load a payroll text file, review its entries, and post them to the accounting
 * tables in one transaction. Choosing a file starts a background thread that parses it with
 * FolhaTxtParser on a read-only connection, and fillTable shows the entries with inconsistent rows
 * in red. The Import and Consult buttons are enabled, and the lancamentos field is set, only when
 * no entry is inconsistent. Importing asks for a date and, for each empenho entry, inserts a
 * purchase, its item, an EMO empenho and a liquidation. The retention entries that follow a run of
 * empenhos form a group, which importarRetencoes spreads over a stack of eligible empenhos, adding
 * EME extra empenhos where needed. The import rolls back if any ficha's balance ends up negative;
 * dataEmpenho, lancamentos and the progress dialog are the state shared between these steps.
 */
package contabil.folha;

import componente.Acesso;
import componente.EddyListModel;
import componente.Util;

import comum.DlgData;
import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgLista;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Dialog de importação da folha de pagamento em TXT.
 */
@SuppressWarnings("serial")
public class ImportFolhaDialog extends JDialog {
    /**
     * Model of the on-screen table, taken from the JTable after initComponents creates it.
     * configureColumns adds seven columns, and fillTable fills them by position, so both methods
     * must keep the same order.
     */
    private EddyTableModel tableModel;
    /**
     * Source of the connections (novaTransacao) and of the single-value queries used while
     * importing.
     */
    private Acesso acesso;
    
    /**
     * Entries from the last loaded file. fillTable sets this only when no entry is inconsistent
     * and sets it to null otherwise. importarFolha and the consult dialog read it, so both buttons
     * stay disabled while it is null.
     */
    private List<FolhaLancamento> lancamentos;
    /**
     * Progress window shared by loading and importing. Each step sets its label and maximum and
     * disposes the window when it ends or fails.
     */
    private DlgProgresso progresso = new DlgProgresso(this, 0, 0);

    /**
     * Background loader started by onBrowseClicked. It is non-null only while a load runs, so
     * closing the progress window cancels a load but has no effect during an import.
     */
    private Thread importThread;
    /**
     * Date typed for the empenhos, set by importarFolha before validation and read by
     * importarRetencoes for the extra empenhos' DATA and COMP_CADASTRO. It is reset to null when
     * the year or month check rejects the date.
     */
    private Date dataEmpenho;
    private JButton btnConsultar;
    private JButton btnImportar;
    private JButton btnNavegar;
    
    private JLabel lblCaminho;
    private JScrollPane scrollPane;
    private JLabel lblInconsistencias;
    private JTable table;
    private JTextField txtCaminho;

    /**
     * Modal over the application's main frame.
     */
    public ImportFolhaDialog(Acesso acesso) {
        super(AccountingDialogs.parentFrame, true);
        this.acesso = acesso;

        initComponents();
        // Hidden until fillTable finds an inconsistent entry.
        lblInconsistencias.setVisible(false);

        // The cast works because initComponents installs an EddyTableModel on the table, so
        // initComponents must run before this line.
        tableModel = (EddyTableModel) table.getModel();
        configureColumns();
        
        // Closing the progress window during a load calls the loader's overridden interrupt, which
        // stops the thread and closes its connection, then clears the field so a second close does
        // nothing.
        progresso.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent arg0) {
                if (importThread != null) {
                    importThread.interrupt();
                    importThread = null;
                    Util.mensagemInformacao("Leitura cancelada!");
                }
            }
        });
    }

    /**
     * Abre o dialog para escolher o arquivo a importar
     */
    private void chooseFile() {
        // Cancelling the chooser clears the path, and onBrowseClicked then returns without loading
        // anything.
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION) {
            String caminho = chooser.getSelectedFile().getAbsoluteFile().toString();

            txtCaminho.setText(caminho);
        } else {
            txtCaminho.setText("");
        }
    }

    /**
     * Configura as colunas da tabela que aparece na tela.
     */
    private void configureColumns() {
        // The order is Linha, Cód. Ficha, Ficha, Ficha-extra/Sub-elemento, Fornecedor, Contrato,
        // Valor. The i-th setCellData call in fillTable writes the i-th column added here.
        EddyTableModel.Column col = new EddyTableModel.Column();
        col.setColumn("Linha");
        col.setAlign(SwingConstants.RIGHT);
        tableModel.addColumn(col);

        col = new EddyTableModel.Column();
        col.setColumn("Cód. Ficha");
        col.setAlign(SwingConstants.RIGHT);
        tableModel.addColumn(col);

        col = new EddyTableModel.Column();
        col.setColumn("Ficha");
        col.setAlign(SwingConstants.LEFT);
        tableModel.addColumn(col);

        col = new EddyTableModel.Column();
        col.setColumn("Ficha-extra/Sub-elemento");
        col.setAlign(SwingConstants.LEFT);
        tableModel.addColumn(col);

        col = new EddyTableModel.Column();
        col.setColumn("Fornecedor");
        col.setAlign(SwingConstants.LEFT);
        tableModel.addColumn(col);

        col = new EddyTableModel.Column();
        col.setColumn("Contrato");
        col.setAlign(SwingConstants.LEFT);
        tableModel.addColumn(col);
        
        col = new EddyTableModel.Column();
        col.setColumn("Valor");
        col.setAlign(SwingConstants.RIGHT);
        tableModel.addColumn(col);
        
        // One renderer serves every column. The w array holds one width per column and is indexed
        // by column number, so a new column also needs a width here.
        EddyTableCellRenderer renderer = new EddyTableCellRenderer();
        int w[] = {25, 30, 200, 200, 200, 70, 50};
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(renderer);
            table.getColumn(table.getColumnName(i)).setPreferredWidth(w[i]);
        }
    }

    /**
     * Preenche a tabela na tela.
     */
    private void fillTable(List<FolhaLancamento> lancamentos) {
        // Rows from any previously loaded file are removed before the table is rebuilt.
        tableModel.clearRows(false);
        
        boolean hasInconsistency = false;
        
        // Called on the loader thread. Progress counts from 1 to the number of entries.
        progresso.getLabel().setText("Processando informações...");
        progresso.setMaxProgress(lancamentos.size());
        int progress = 1;
        
        for (FolhaLancamento f : lancamentos) {
            progresso.setProgress(progress++);
            
            EddyTableModel.Row row = tableModel.addRow();
            int i = 0;
            row.setCellData(i++, f.getLinha());
            // The Cód. Ficha column holds the entry object itself rather than one of its getter
            // values.
            row.setCellData(i++, f);
            row.setCellData(i++, f.getFichaDescricao());
            row.setCellData(i++, f.getCodigoFicha());
            row.setCellData(i++, f.getFornecedor());
            // A numeric contract is shown with the ####/####-######## mask, any other text is
            // shown as it is, and a null contract leaves the cell empty.
            row.setCellData(i++, f.getContrato() != null
                    ? (Util.isNumeric(f.getContrato()) 
                    ? Util.mascarar("####/####-########", f.getContrato()) 
                    : f.getContrato())
                    : null);
            // The value is shown in Brazilian number format through Util.parseSqlToBrFloat.
            row.setCellData(i++, Util.parseSqlToBrFloat(f.getValor()));
            
            if (f.isInconsistente()) {
                row.setRowForeground(Color.red);
            }
            
            // The flag is OR-accumulated, so a single inconsistent entry anywhere in the file is
            // enough to block the import.
            hasInconsistency |= f.isInconsistente();
        }
        
        // Listeners are notified once, after all rows are added.
        tableModel.fireTableDataChanged();
        
        progresso.dispose();
        
        // If any entry is inconsistent, the list is dropped and both buttons are disabled, so
        // nothing from this file can be imported. Otherwise the list is kept and the buttons are
        // enabled.
        if (hasInconsistency) {
            Util.mensagemAlerta("Existe inconsistência(s) no arquivo! A opção de importar não será habilitada enquanto todas elas não forem resolvidas.");
            
            btnImportar.setEnabled(false);
            btnConsultar.setEnabled(false);
            this.lancamentos = null;
            lblInconsistencias.setVisible(true);
        } else {
            btnImportar.setEnabled(true);
            btnConsultar.setEnabled(true);
            
            this.lancamentos = lancamentos;
            lblInconsistencias.setVisible(false);
        }
    }

    /**
     * Returns max(ID_COMPRA)+1 for the current orgao and exercicio, or 1 when there is none
     * because of the coalesce to 0. For example, a maximum of 41 gives 42. The query runs on the
     * import transaction, so purchases inserted earlier in the same run are counted.
     */
    private int nextCompraId(Connection conn) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(
                "select coalesce(max(ID_COMPRA), 0) + 1 from COMPRA\n"
                + "where ID_ORGAO = ? and ID_EXERCICIO = ?");

        stmt.setString(1, AccountingDialogs.ConfigData.idOrgao);
        stmt.setInt(2, AccountingDialogs.exercicio);

        ResultSet rs = stmt.executeQuery();
        rs.next();

        try {
            return rs.getInt(1);
        } finally {
            // Closing the statement through the result set releases both of them after the value
            // is read.
            rs.getStatement().close();
        }
    }

    /**
     * Same max+1 scheme as nextCompraId, but numbered separately for each TIPO_DESPESA. EMO
     * empenhos therefore get their own sequence within the orgao and exercicio.
     */
    private int nextEmpenhoId(Connection conn, String tipoDespesa) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(
                "select coalesce(max(ID_EMPENHO), 0) + 1 from CONTABIL_EMPENHO\n"
                + "where TIPO_DESPESA = ? "
                + "and ID_ORGAO = ? "
                + "and ID_EXERCICIO = ?");

        stmt.setString(1, tipoDespesa);
        stmt.setString(2, AccountingDialogs.ConfigData.idOrgao);
        stmt.setInt(3, AccountingDialogs.exercicio);

        ResultSet rs = stmt.executeQuery();
        rs.next();

        try {
            return rs.getInt(1);
        } finally {
            rs.getStatement().close();
        }
    }
    
    /**
     * Takes the ID_REGEMPENHO from the database generator. Both the EMO empenhos and the EME extra
     * empenhos use this sequence.
     */
    private int nextRegEmpenhoId(Connection conn) throws SQLException {
        return Acesso.generatorFirebird(conn, "GEN_ID_REGEMPENHO");
    }
    
    private int nextItemCompraId(Connection conn) throws SQLException {
        return Acesso.generatorFirebird(conn, "GEN_ID_ITEMCOMPRA");
    }
    
    /**
     * Maps -1 to SQL NULL when bound with setObject; any other value passes through, so -1 gives
     * null and 7 gives 7.
     */
    private Object toNullableId(int value) {
        return value == -1 ? null : value;
    }

    /**
     * Liquidation ids come from GEN_LIQUIDACAO through Acesso.generator, not through
     * generatorFirebird.
     */
    private int nextLiquidacaoId(Connection conn) throws SQLException {
        return Acesso.generator(conn, "GEN_LIQUIDACAO");
    }

    /**
     * Verifica se a classificação da despesa permite que o empenho receba
     * retenções.
     */
    static boolean isFichaEspecial(String codigoFicha) {
        return codigoFicha.substring(4, 6).equals("11")
                || codigoFicha.startsWith("319001")
                || codigoFicha.startsWith("319003")
                || codigoFicha.startsWith("319004")
                || codigoFicha.startsWith("319008")
                || codigoFicha.startsWith("319009")
                || codigoFicha.startsWith("319016")
                || codigoFicha.startsWith("319011")
                || codigoFicha.startsWith("339034");
    }

    /**
     * Verifica se o fornecedor está autorizado. Caso não esteja, será aberto o
     * dialog de autorização do mesmo, para que seja corrigido.
     */
    private boolean ensureFornecedorAutorizado(int fornecedor) {
        // Re-checks authorization after each edit, so the loop repeats until the supplier is
        // authorized or the user declines. Declining shows the alert and returns false, and the
        // caller then rolls back.
        while (!Funcao.isFornecedorAutorizado
                (acesso, fornecedor, AccountingDialogs.ConfigData.idOrgao)) {
            
            if (!Util.confirmado("O fornecedor " + " não foi autorizado! Deseja autorizá-lo agora?")) {
                Util.mensagemAlerta("O fornecedor deve estar autorizado antes "
                        + "de importar a folha!");
                return false;
            }

            // Opens the supplier's registration for editing with the current orgao, the compact
            // period key and the user's login.
            Funcao.alterarCadastroFornecedor(acesso, fornecedor,
                    AccountingDialogs.ConfigData.idOrgao,
                    AccountingDialogs.PeriodKey.getPeriodKeyCompact(),
                    AccountingDialogs.RefData.login);
        }
        
        return true;
    }

    
    /**
     * Runs the whole import on a transaction owned by the caller. It returns false after showing
     * the reason when the import is refused, and lets SQLException escape on database failure;
     * onImportClicked rolls back in both cases and commits only on true. It needs lancamentos to
     * be non-null, which the enabled state of the Import button ensures.
     */
    boolean importarFolha(Connection conn) throws SQLException {
        String dataStr = DlgData.lerData(this,
                "Digite uma data para os empenhos", AccountingDialogs.exercicio);
        // A null answer from the date prompt stops the import before anything is written.
        if (dataStr == null) {
            Util.mensagemAlerta("É necessário digitar uma data!");
            return false;
        }
        
        Date data = Util.parseBrStrToDate(dataStr);
        
        // Stored here because importarRetencoes reads the field later to date the extra empenhos.
        dataEmpenho = data;
        
        // The date must fall in the current exercicio and in the month of the working period.
        if (Util.getAno(data) != AccountingDialogs.exercicio) {
            Util.mensagemAlerta("Ano digitado diferente do exercício digitado!");
            dataEmpenho = null;
            return false;
        }
        
        if (Util.getMes(data) != AccountingDialogs.PeriodKey.month) {
            Util.mensagemAlerta("Mês digitado diferente do mês de trabalho!");
            dataEmpenho = null;
            return false;
        }
        
        // Finds the latest EMO date for this orgao and exercicio. Only a strictly later existing
        // date blocks the import: an existing EMO on day 20 blocks a date on day 15, while one on
        // the same day does not.
        String sql = "select max(DATA) from CONTABIL_EMPENHO "
                + "where TIPO_DESPESA = 'EMO' and "
                + "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and "
                + "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        
        ResultSet rs = conn.createStatement().executeQuery(sql);
        rs.next();
        
        // The result is null when no EMO exists yet, so the first import of the exercicio passes
        // this check.
        if (rs.getDate(1) != null && rs.getDate(1).getTime() > data.getTime()) {
            Util.mensagemAlerta("Há empenho com data superior à data digitada!");
            return false;
        }
        
        progresso.setVisible(true);
        progresso.getLabel().setText("Importando despesas...");
        
        // Each parameter is bound by position in the insert below, and the trailing comments there
        // name the column of each position.
        String sqlInsertCompra = "insert into COMPRA (ID_EXERCICIO, "
                + "ID_ORGAO, ID_COMPRA, DATA, VENCIMENTO, TIPO_COMPRA, "
                + "ID_FICHA, ID_SUBELEMENTO, ID_MODALIDADE, ID_FORNECEDOR, "
                + "DOCUMENTO, EXCLUIDA, ID_LICITACAO, ID_PROCESSO, ID_CONTRATO) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?)";
        
        String sqlInsertCompraItem = "insert into COMPRA_ITEM "
                + "(ID_ITEMCOMPRA, QUANTIDADE, UNIDADE, "
                + "DESCRICAO, VL_UNITARIO, VALOR, ID_COMPRA, "
                + "ID_EXERCICIO, ID_ORGAO) values (?, ?, ?, ?, ?, "
                + "?, ?, ?, ?)";
        
        String sqlInsertEmpenho = "insert into CONTABIL_EMPENHO ("
                + "ID_REGEMPENHO, "
                + "ID_EMPENHO, TIPO_DESPESA, NUMERO, ID_EXERCICIO, "
                + "ID_ORGAO, ID_MODALIDADE, ID_SUBELEMENTO, "
                + "ID_FICHA, ID_FORNECEDOR, HISTORICO, VALOR, "
                + "ORIGEM, VENCIMENTO, DATA, VL_ORIGINAL, "
                + "COMP_CADASTRO, ID_APLICACAO, ID_ORIGEM, "
                + "TIPO_EMPENHO, ID_COMPRA,DOCUMENTO, ID_LICITACAO, "
                + "ID_PROCESSO, ID_CONTRATO) values (?, "
                + "?, ?, ?, ?, "
                + "?, ?, ?, "
                + "?, ?, ?, ?, "
                + "?, ?, ?, ?, "
                + "?, ?, ?, "
                + "?, ?, ?, ?, "
                + "?, ?)";
        
        String sqlInsertLiquidacao = "insert into CONTABIL_LIQUIDACAO "
                + "(ID_LIQUIDACAO, "
                + "ID_REGEMPENHO, ANULACAO, DATA, DOCUMENTO, HISTORICO, "
                + "VALOR, VENCIMENTO, IMPRESSO, ID_APLICACAO13"
                + ") values (?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?)";
                
        // Month/year text added to each liquidation's historico.
        String mes = Util.getMes(data) + "/" + Util.getAno(data);
        
        // One origin id is generated for the whole run and stored as ID_ORIGEM on every EMO and
        // EME empenho it creates, so they can be traced to this import.
        int idFormato = ImportacaoFolhaXml.gerarId(conn, "FOLHATXT");
        int progress = 1;
        progresso.setMaxProgress(lancamentos.size());
        
        String titulo = "FOLHA DE PAGAMENTO\nMÊS " + mes;
        
        // Empenhos que podem receber retenções e as retenções do grupo atual.
        Stack<Integer> pilha = new Stack<Integer>();
        // Retention entries of the group being collected, applied when the next empenho entry or
        // the end of the file is reached.
        List<FolhaLancamento> lancamentosEmp = new ArrayList<FolhaLancamento>();
        
        // Empenho que recebe as retenções
        Integer regEmpenho = null;
        
        // Historico of the last EMO inserted. It decides the GEP origin for the final group.
        String hist = null;
        // True once a non-empenho entry has been seen since the last empenho entry, meaning a
        // group is waiting to be applied.
        boolean haRetencoesPendentes = false;
        
        // Fichas sem saldo suficiente
        Map<Integer, SaldoFicha> map = new TreeMap<Integer, SaldoFicha>();
        
        // Entries are processed in file order. Retention entries attach to the empenhos that come
        // before them, and the next empenho entry closes their group.
        for (FolhaLancamento f : lancamentos) {
            progresso.setProgress(progress++);
            // Não importar lançamento inconsistente
            if (f.isInconsistente()) {
                continue;
            }
            
            // An empenho entry first applies the pending group, then inserts its own purchase,
            // item, empenho and liquidation.
            if (f.isEmpenho()) {

                if (haRetencoesPendentes) {
                    // The GEP flag for the group comes from the first three characters,
                    // upper-cased, of the historico of the empenho entry that closes the group.
                    if (!importarRetencoes(conn, regEmpenho, lancamentosEmp, pilha, idFormato, f.getHistorico()!= null && f.getHistorico().toUpperCase().substring(0, 3).equals("GEP") ? true : false)) {
                        System.out.println(regEmpenho + "--" + lancamentosEmp + "---" + pilha);
                        return false;
                    }

                    // The group's state is reset so the next group starts with an empty stack and
                    // list.
                    haRetencoesPendentes = false;
                    pilha.clear();
                    lancamentosEmp.clear();
                    regEmpenho = null;

                }

                // An unauthorized supplier whose authorization the user declines ends the import
                // with a rollback.
                if (!ensureFornecedorAutorizado(f.getIdFornecedor())) {
                    conn.rollback();
                    return false;
                }

                // Every record of the run is dated with the typed date. The due date comes from
                // the entry and may be null.
                java.sql.Date data2 = new java.sql.Date(data.getTime());
                java.sql.Date venc = f.getVencimento() == null
                        ? null
                        : new java.sql.Date(f.getVencimento().getTime());

                Object subelemento = toNullableId(f.getIdSubelemento());
                String doc = f.getDocumento();

                // Insere compra
                int idCompra = nextCompraId(conn);
                PreparedStatement stmtCompra = conn.prepareStatement(sqlInsertCompra);
                stmtCompra.setInt(1, AccountingDialogs.exercicio); // ID_EXERCICIO
                stmtCompra.setString(2, AccountingDialogs.ConfigData.idOrgao); // ID_ORGAO
                stmtCompra.setInt(3, idCompra); // ID_COMPRA
                stmtCompra.setDate(4, data2); // DATA
                stmtCompra.setDate(5, venc); // VENCIMENTO
                stmtCompra.setString(6, "O"); // TIPO_COMPRA
                stmtCompra.setInt(7, f.getIdFicha()); // ID_FICHA
                stmtCompra.setObject(8, subelemento); // ID_SUBELEMENTO
                stmtCompra.setInt(9, f.getIdModalidade()); // ID_MODALIDADE
                stmtCompra.setInt(10, f.getIdFornecedor()); // ID_FORNECEDOR
                // COMPRA.DOCUMENTO keeps only the first 24 characters once the text has 25 or
                // more, so a 30-character document is cut to 24. The other tables receive the full
                // text.
                if (doc.length() >= 25) {
                    stmtCompra.setString(11, doc.substring(0, 24)); // DOCUMENTO
                } else {
                    stmtCompra.setString(11, doc); // DOCUMENTO
                }
                stmtCompra.setString(12, "N"); // EXCLUIDA
                stmtCompra.setString(13, f.getLicitacao()); // ID_LICITACAO
                stmtCompra.setString(14, f.getProcesso()); // ID_PROCESSO
                stmtCompra.setString(15, f.getContrato()); // ID_CONTRATO
                stmtCompra.executeUpdate();
                stmtCompra.close();

                // Insere item de compra
                PreparedStatement stmtCompraItem = conn.prepareStatement(sqlInsertCompraItem);
                int idItemCompra = nextItemCompraId(conn);

                stmtCompraItem.setInt(1, idItemCompra); // ID_ITEMCOMPRA
                stmtCompraItem.setDouble(2, 1.0); // QUANTIDADE
                stmtCompraItem.setString(3, null); // UNIDADE
                stmtCompraItem.setString(4, doc); // DESCRICAO
                stmtCompraItem.setDouble(5, f.getValor()); // VL_UNITARIO
                stmtCompraItem.setDouble(6, f.getValor()); // VALOR
                stmtCompraItem.setInt(7, idCompra); // ID_COMPRA
                stmtCompraItem.setInt(8, AccountingDialogs.exercicio); // ID_EXERCICIO
                stmtCompraItem.setString(9, AccountingDialogs.ConfigData.idOrgao); // ID_ORGAO
                stmtCompraItem.executeUpdate();
                stmtCompraItem.close();

                // Insere o empenho EMO
                PreparedStatement stmtEmp = conn.prepareStatement(sqlInsertEmpenho);
                int idRegEmpenho = nextRegEmpenhoId(conn);

                stmtEmp.setInt(1, idRegEmpenho); // ID_REGEMPENHO
                stmtEmp.setInt(2, nextEmpenhoId(conn, "EMO")); // ID_EMPENHO
                stmtEmp.setString(3, "EMO"); // TIPO_DESPESA
                stmtEmp.setInt(4, 0); // NUMERO
                stmtEmp.setInt(5, AccountingDialogs.exercicio); // ID_EXERCICIO
                stmtEmp.setString(6, AccountingDialogs.ConfigData.idOrgao); // ID_ORGAO
                stmtEmp.setInt(7, f.getIdModalidade()); // ID_MODALIDADE
                stmtEmp.setObject(8, subelemento); // ID_SUBELEMENTO
                stmtEmp.setInt(9, f.getIdFicha()); // ID_FICHA
                stmtEmp.setInt(10, f.getIdFornecedor()); // ID_FORNECEDOR
                hist = f.getHistorico();
                stmtEmp.setString(11, hist); // HISTORICO
                stmtEmp.setDouble(12, f.getValor()); // VALOR
                // ORIGEM is "GEP" when the historico starts with those letters in any case, for
                // example "gep folha", and "FOLHATXT" otherwise.
                if (hist.toUpperCase().substring(0, 3).equals("GEP")) {
                    stmtEmp.setString(13, "GEP"); // ORIGEM
                } else {
                    stmtEmp.setString(13, "FOLHATXT"); // ORIGEM
                }
                stmtEmp.setDate(14, venc); // VENCIMENTO
                stmtEmp.setDate(15, data2); // DATA
                stmtEmp.setDouble(16, f.getValor()); // VL_ORIGINAL
                stmtEmp.setInt(17, AccountingDialogs.PeriodKey.getPeriodKeyCompact()); // COMP_CADASTRO
                // ID_APLICACAO a partir da contrapartida da despesa
                int idContrapartida = getContrapartidaId(conn, f.getIdDespesa());
                stmtEmp.setInt(18, idContrapartida);
                stmtEmp.setInt(19, idFormato); // ID_ORIGEM
                stmtEmp.setString(20, "O"); // TIPO_EMPENHO
                stmtEmp.setInt(21, idCompra); // ID_COMPRA
                stmtEmp.setString(22, doc); // DOCUMENTO
                stmtEmp.setString(23, f.getLicitacao()); // ID_LICITACAO
                stmtEmp.setString(24, f.getProcesso()); // ID_PROCESSO
                stmtEmp.setString(25, f.getContrato()); // ID_CONTRATO
                stmtEmp.executeUpdate();
                stmtEmp.close();

                // Insere a liquidação
                PreparedStatement stmtLiq = conn.prepareStatement(sqlInsertLiquidacao);
                stmtLiq.setInt(1, nextLiquidacaoId(conn)); // ID_LIQUIDACAO
                stmtLiq.setInt(2, idRegEmpenho); // ID_REGEMPENHO
                stmtLiq.setString(3, "N"); // ANULACAO
                stmtLiq.setDate(4, data2); // DATA
                stmtLiq.setString(5, doc); // DOCUMENTO
                stmtLiq.setString(6, f.getHistorico()
                        + "\nMÊS " + mes);
                stmtLiq.setDouble(7, f.getValor()); // VALOR
                stmtLiq.setDate(8, venc); // VENCIMENTO
                stmtLiq.setString(9, "N"); // IMPRESSO
                stmtLiq.setInt(10, idContrapartida); // ID_APLICACAO13
                stmtLiq.executeUpdate();
                stmtLiq.close();
                
                // Runs after this empenho is inserted. The difference between the first two
                // returned values is treated as the ficha's remaining balance.
                double orcadaDespesa[] = Funcao.getOrcadaDespesaContabil(conn,
                        AccountingDialogs.ConfigData.idOrgao,
                        AccountingDialogs.exercicio, f.getIdFicha(),
                        Util.parseSqlDate(dataStr));
                
                // Adding 0.005 before truncating to two decimals lets shortfalls under half a cent
                // pass. A balance of -0.004 becomes 0.001 and then 0.00, so it is ignored, while
                // -0.02 becomes -0.015 and stays below zero.
                if (Util.truncarValor(orcadaDespesa[0] - orcadaDespesa[1] + 0.005, 2) < 0) {
                    // A ficha seen again keeps its first entry, and only the balance is replaced
                    // with the latest computed value.
                    SaldoFicha saldoFicha = map.get(f.getIdFicha());
                    if (saldoFicha == null) {
                        saldoFicha = new SaldoFicha(f.getIdFicha(), orcadaDespesa[0] - orcadaDespesa[1]);
                        
                        map.put(f.getIdFicha(), saldoFicha);
                    } else {
                        saldoFicha.saldo = orcadaDespesa[0] - orcadaDespesa[1];
                    }
                }
                // Empenhos dessas classificações podem receber retenções
                if (isFichaEspecial(f.getCodigoFicha())) {
                    pilha.push(idRegEmpenho);
                }
                continue;
            }

            // On the first retention of a group, the stack is sorted once in ascending order of
            // each empenho's VALOR read from the database. The largest empenho then sits at the
            // top, so pop() hands out recipients from the largest down.
            if (!haRetencoesPendentes) {
                haRetencoesPendentes = true;
                Collections.sort(pilha, new Comparator<Integer>() {

                    @Override
                    public int compare(Integer arg0, Integer arg1) {
                        String sql = "select VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = ";

                        double v1 = acesso.getPrimeiroValorDbl(conn, sql + arg0);
                        double v2 = acesso.getPrimeiroValorDbl(conn, sql + arg1);

                        return (int) (v1 - v2);
                    }
                    
                });
            }

            // Retention entries are only collected here; importarRetencoes writes them when the
            // group closes.
            lancamentosEmp.add(f);
        }
        // Registra as retenções do último grupo de lançamentos.
        if (!importarRetencoes(conn, regEmpenho, lancamentosEmp, pilha, idFormato, hist!=null && hist.length()>3 && hist.toUpperCase().substring(0, 3).equals("GEP")
                ? true : false)) {
            System.out.println(regEmpenho + "--" + lancamentosEmp + "---" + pilha);
            return false;
        }
        
        // Every entry is posted before balances are judged, so the shortfalls of all fichas are
        // reported together.
        progresso.dispose();
        if (!map.isEmpty()) {
            EddyListModel lista = new EddyListModel();
            
            for (SaldoFicha saldoFicha : map.values()) {
                // The needed amount is shown as a positive number: a balance of -150.5 is shown as
                // 150,50.
                lista.addElement("Ficha " + saldoFicha.ficha + " - Saldo necessário: "
                        + Util.parseSqlToBrFloat(saldoFicha.saldo * -1));
            }
            
            new DlgLista(AccountingDialogs.parentFrame, true, lista,
                    null, "Fichas sem saldo").setVisible(true);
            // Any negative balance undoes the whole import, even though every insert succeeded.
            conn.rollback();
            return false;
        }

        return true;
    }

    /**
     * Returns ID_CONTRAPARTIDA for the expense code in the current exercicio, or 0 when no row
     * matches. Any failure is wrapped in a RuntimeException, which onImportClicked catches as a
     * failed import. The code needs at least six characters for the console print.
     */
    private int getContrapartidaId(Connection conn,String codigoDespesa) {
        System.out.println(codigoDespesa.substring(0, 6));
        int contrapartida = 0;
        String sqlQuery = "select d.ID_CONTRAPARTIDA FROM CONTABIL_DESPESA D\n"
                + "where d.ID_EXERCICIO = "+AccountingDialogs.exercicio+" and d.ID_DESPESA = "+Util.quotarStr(codigoDespesa);
        
        ResultSet rsQuery = null;
        try {
            try {
                rsQuery = conn.createStatement().executeQuery(sqlQuery);
                if(rsQuery.next()) {
                    contrapartida = rsQuery.getInt(1);
                }
                
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        } finally {
            // Closes the statement through its result set.
            try {
                rsQuery.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        
        return contrapartida;
    }
    
    /**
     * Applies one group of retention entries to the recipient EMOs from the stack. Entries are
     * handled from the largest value down, and each one goes to the current recipient unless that
     * recipient's retentions would then exceed its value, in which case further recipients are
     * popped. A retention already present with the same key and contract has its value increased;
     * otherwise a new row is inserted, and an EME extra empenho is added when the ficha type is
     * not 'O'. It returns false after an alert, mostly with a rollback, and changes to regEmpenho
     * stay local to this method.
     */
    private boolean importarRetencoes(Connection conn,
            Integer regEmpenho, List<FolhaLancamento> lancamentos,
            Stack<Integer> pilha, int idFormato, boolean possuiGEP) throws SQLException {
        /* Percorre a lista de lançamentos criando as retenções. */
        
        String sqlInsertRetencao = "insert into CONTABIL_RETENCAO ("
                + "ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, "
                + "ID_EXTRA, VALOR, TIPO_FICHA, ID_CONTRATO, "
                + "VENCIMENTO, ID_LIQUIDACAO, ID_RETENCAO) values (?, ?, ?, "
                + "?, ?, ?, ?, "
                + "?, ?, ?)";
        
        String sqlSelectRetencao = "select VALOR from CONTABIL_RETENCAO "
                + "where ID_REGEMPENHO = ? and ID_EXERCICIO = ? and "
                + "ID_ORGAO = ? and ID_EXTRA = ? and TIPO_FICHA = ?";
        
        String sqlUpdateRetencao = "update CONTABIL_RETENCAO "
                + "set VALOR = ? "
                + "where ID_REGEMPENHO = ? and ID_EXERCICIO = ? and "
                + "ID_ORGAO = ? and ID_EXTRA = ? and TIPO_FICHA = ?";
        
        String sqlInsertEmpenho = "insert into CONTABIL_EMPENHO ("
                + "ID_EXERCICIO, ID_EMPENHO, "
                + "NUMERO, DATA, VENCIMENTO, "
                + "ID_EXTRA, TIPO_FICHA, ID_ORGAO, "
                + "ID_FORNECEDOR, HISTORICO, IMPRESSO, "
                + "OPERADOR, VALOR, VL_ORIGINAL, "
                + "COMP_CADASTRO, ID_REGEMPENHO, TIPO_DESPESA, "
                + "DOCUMENTO, ID_CONVENIO, "
                + "ID_ORIGEM_EXTRA, ORIGEM, "
                + "ID_ORIGEM, ID_CONTRATO) values (?, ?, "
                + "?, ?, ?, "
                + "?, ?, ?, "
                + "?, ?, ?, "
                + "?, ?, ?, "
                + "?, ?, ?, "
                + "?, ?, "
                + "?, ?, "
                + "?, ?)";
        
        // Sorts in descending order, so values 80, 500 and 120 are processed as 500, 120, 80, and
        // the largest retentions meet the largest empenho first.
        Collections.sort(lancamentos, new Comparator<FolhaLancamento>() {
            
            @Override
            public int compare(FolhaLancamento f1, FolhaLancamento f2) {
                if (f1.getValor() > f2.getValor()) 
                    return -1;
                else if (f1.getValor() < f2.getValor()) 
                    return 1;
                
                return 0;
            }
            
        });
        
        for (FolhaLancamento f : lancamentos) {
            
            // The first entry of the group takes the top of the stack. An empty stack means no
            // eligible empenho came before the group.
            if (regEmpenho == null) {
                if (pilha.isEmpty()) {
                    Util.mensagemAlerta("Nenhum empenho com classificação para receber retenções "
                            + "foi encontrado.\nLinha: " + f.getLinha());
                    return false;
                }
                
                regEmpenho = pilha.pop();
            } else {
                // Verifica se a soma das retenções excede o valor do empenho
                String sql = "select sum(VALOR) from CONTABIL_RETENCAO where ID_REGEMPENHO = " + regEmpenho;
                ResultSet rs = conn.createStatement().executeQuery(sql);
                rs.next();
                
                double val = rs.getDouble(1);
                val += f.getValor();
                
                rs.getStatement().close();
                
                // Verifica o valor do empenho
                sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_REGEMPENHO = " + regEmpenho;
                rs = conn.createStatement().executeQuery(sql);

                rs.next();

                double valEmp = rs.getDouble(1);
                rs.getStatement().close();

                // With no other recipient left, the recipient's number, ficha and value are
                // reported and the transaction is rolled back.
                if (val > valEmp) {
                    if (pilha.isEmpty()) {
                        progresso.dispose();
                        
                        sql = "select ID_EMPENHO, ID_FICHA, VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + regEmpenho;
                        rs = conn.createStatement().executeQuery(sql);
                        
                        String msg;
                        if (rs.next()) {
                            msg = "Retenção com valor superior ao do empenho.\n"
                                    + "Emp.: " + rs.getInt(1) + "; "
                                    + "Ficha: " + rs.getInt(2) + "; "
                                    + "Valor: " + Util.parseSqlToBrFloat(rs.getDouble(3)) + "; "
                                    + "Valor retenções: " + Util.parseSqlToBrFloat(val);
                            
                            rs.getStatement().close();
                        } else {
                            msg = "Retenção com valor superior ao do empenho.\n"
                                    + "Valor: R$ 0.00; "
                                    + "Valor retenções: " + Util.parseSqlToBrFloat(val);
                            
                            rs.getStatement().close();
                        }
                        
                        Util.mensagemAlerta(msg);
                        conn.rollback();
                        return false;
                    }
                    
                    boolean enc = false;
                    // Pops recipients until one whose own value covers this entry alone. For
                    // example, with an entry of 250, a popped empenho of 400 is chosen.
                    while (!pilha.isEmpty()) {
                        regEmpenho = pilha.pop();

                        // Verifica o valor do empenho
                        sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_REGEMPENHO = " + regEmpenho;
                        rs = conn.createStatement().executeQuery(sql);

                        rs.next();

                        valEmp = rs.getDouble(1);
                        if (f.getValor() <= valEmp) {
                            enc = true;
                            break;
                        }

                        System.out.println(Util.parseSqlToBrTimestamp(new Date()) + " INFO: Valor da retenção maior que o do empenho. Emp.: " + Util.parseSqlToBrFloat(valEmp) + "; "
                                + "Vl. retenção: " + Util.parseSqlToBrFloat(f.getValor()) + ". Procurando outro empenho no grupo...");
                    }

                    // Every remaining recipient was too small. The message describes the last one
                    // popped.
                    if (!enc) {
                        progresso.dispose();

                        sql = "select ID_EMPENHO, ID_FICHA, VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + regEmpenho;
                        rs = conn.createStatement().executeQuery(sql);

                        rs.next();

                        String msg;
                        msg = "Retenção com valor superior ao do empenho.\n"
                                + "Emp.: " + rs.getInt(1) + "; "
                                + "Ficha: " + rs.getInt(2) + "; "
                                + "Valor: " + Util.parseSqlToBrFloat(rs.getDouble(3)) + "; "
                                + "Valor retenções: " + Util.parseSqlToBrFloat(f.getValor());

                        rs.getStatement().close();

                        Util.mensagemAlerta(msg);
                        conn.rollback();
                        return false;
                    }
                }
            }
                                    
            // Verifica se existe tal retenção; caso exista ela deve sofrer 
            // realocações ou ser processada como um update.
            PreparedStatement stmtRet = conn.prepareStatement(
                    sqlSelectRetencao 
                    + (f.getContrato() == null ? " and ID_CONTRATO is null" : " and ID_CONTRATO = " + Util.quotarStr(f.getContrato())));
            
            stmtRet.setInt(1, regEmpenho);
            stmtRet.setInt(2, AccountingDialogs.exercicio);
            stmtRet.setString(3, AccountingDialogs.ConfigData.idOrgao);
            stmtRet.setInt(4, f.getIdExtra());
            stmtRet.setString(5, f.getTipoFicha() + "");
            
            ResultSet rs = stmtRet.executeQuery();
            java.sql.Date venc = f.getVencimento() == null
            ? null : new java.sql.Date(f.getVencimento().getTime());
            
            // Se tem registro então atualiza, se não, insert.
            if (rs.next()) {
                // atualiza
                PreparedStatement stmtUp = conn.prepareStatement(sqlUpdateRetencao);

                stmtUp.setDouble(1, f.getValor() + rs.getDouble(1));
                stmtUp.setInt(2, regEmpenho);
                stmtUp.setInt(3, AccountingDialogs.exercicio);
                stmtUp.setString(4, AccountingDialogs.ConfigData.idOrgao);
                stmtUp.setInt(5, f.getIdExtra());
                stmtUp.setString(6, f.getTipoFicha() + "");
                stmtUp.executeUpdate();
                stmtUp.close();
            } else {// cria
                // The same lookup without the contract condition. A row found here means the key
                // is already used on this empenho under another contract, so the entry moves to
                // the next recipient.
                PreparedStatement stmtRetEmp = conn.prepareStatement(sqlSelectRetencao);
                stmtRetEmp.setInt(1, regEmpenho);
                stmtRetEmp.setInt(2, AccountingDialogs.exercicio);
                stmtRetEmp.setString(3, AccountingDialogs.ConfigData.idOrgao);
                stmtRetEmp.setInt(4, f.getIdExtra());
                stmtRetEmp.setString(5, f.getTipoFicha() + "");
                rs = stmtRetEmp.executeQuery();
                
                // Retenção com a mesma chave em outro contrato: realoca para outro empenho
                if (rs.next()) {
                    if (pilha.isEmpty()) {
                        progresso.dispose();
                        
                        Util.mensagemAlerta("Duas retenções com a mesma chave para o mesmo empenho "
                            + "sem possibilidade de realocação. Linha da segunda retenção: " + f.getLinha());
                        conn.rollback();
                        return false;
                    }
                    
                    // Only the new recipient's own value is compared with the entry before it is
                    // used.
                    regEmpenho = pilha.pop();

                    // Verifica o valor do empenho
                    String sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_REGEMPENHO = " + regEmpenho;
                    rs = conn.createStatement().executeQuery(sql);

                    rs.next();

                    double valEmp = rs.getDouble(1);
                    if (f.getValor() > valEmp) {
                        sql = "select ID_EMPENHO, ID_FICHA, VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + regEmpenho;
                        rs = conn.createStatement().executeQuery(sql);

                        rs.next();

                        String msg;
                        msg = "Retenção com valor superior ao do empenho.\n"
                                + "Emp.: " + rs.getInt(1) + "; "
                                + "Ficha: " + rs.getInt(2) + "; "
                                + "Valor: " + Util.parseSqlToBrFloat(rs.getDouble(3)) + "; "
                                + "Valor retenções: " + Util.parseSqlToBrFloat(f.getValor());

                        rs.getStatement().close();

                        Util.mensagemAlerta(msg);
                        progresso.dispose();
                        conn.rollback();
                        return false;
                    }
                }
                
                stmtRetEmp.close();
                
                // The plan account of the extra ficha, left empty when no row matches.
                String idPlano = "";
                String sqlPlano = "select p.ID_PLANO from CONTABIL_FICHA_EXTRA fh \n"
                        + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO\n"
                        + "where fh.ID_EXTRA = " + f.getIdExtra() + " and fh.ID_EXERCICIO = " 
                        + AccountingDialogs.exercicio + "\n"
                        + "and fh.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
                
                // Conta do plano da ficha extra
                ResultSet rsRetencao = conn.createStatement().executeQuery(sqlPlano);
                
                if (rsRetencao.next())
                    idPlano = rsRetencao.getString(1);
                
                
                // Both branches bind the same columns. The second one, for the three listed plan
                // ids, closes the plan lookup's statement first.
                if (!idPlano.equals("113810400") && !idPlano.equals("113810500") && !idPlano.equals("218810403")) {
                    PreparedStatement stmtRetLiq = conn.prepareStatement(sqlInsertRetencao);
                    stmtRetLiq.setInt(1, regEmpenho); // ID_REGEMPENHO
                    stmtRetLiq.setInt(2, AccountingDialogs.exercicio); // ID_EXERCICIO
                    stmtRetLiq.setString(3, AccountingDialogs.ConfigData.idOrgao); // ID_ORGAO
                    stmtRetLiq.setInt(4, f.getIdExtra()); // ID_EXTRA
                    stmtRetLiq.setDouble(5, f.getValor()); // VALOR
                    stmtRetLiq.setString(6, f.getTipoFicha() + ""); // TIPO_FICHA
                    stmtRetLiq.setString(7, f.getContrato()); // ID_CONTRATO,
                    stmtRetLiq.setDate(8, venc); // VENCIMENTO
                    
                    // Links the retention to the recipient's liquidation through the first
                    // ID_LIQUIDACAO found for it.
                    sqlPlano = "select ID_LIQUIDACAO from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = " + regEmpenho;
                    stmtRetLiq.setObject(9, acesso.getPrimeiroValorInt(conn, sqlPlano)); // ID_LIQUIDACAO
                    
                    // Retention ids come from the GEN_CONTABIL_RETENCAO generator.
                    int id = Acesso.generatorFirebird(conn, "GEN_CONTABIL_RETENCAO");
                    stmtRetLiq.setInt(10, id); // ID_RETENCAO
                    stmtRetLiq.executeUpdate();
                    stmtRetLiq.close();
                    System.out.println("-PRIMEIRA->" + f.getValor() + "---" + regEmpenho);
                } else {
                    rsRetencao.getStatement().close();
                    PreparedStatement stmtRetInsert = conn.prepareStatement(sqlInsertRetencao);
                    stmtRetInsert.setInt(1, regEmpenho); // ID_REGEMPENHO
                    stmtRetInsert.setInt(2, AccountingDialogs.exercicio); // ID_EXERCICIO
                    stmtRetInsert.setString(3, AccountingDialogs.ConfigData.idOrgao); // ID_ORGAO
                    stmtRetInsert.setInt(4, f.getIdExtra()); // ID_EXTRA
                    stmtRetInsert.setDouble(5, f.getValor()); // VALOR
                    stmtRetInsert.setString(6, f.getTipoFicha() + ""); // TIPO_FICHA
                    stmtRetInsert.setString(7, f.getContrato()); // ID_CONTRATO,
                    stmtRetInsert.setDate(8, venc); // VENCIMENTO
                    
                    sqlPlano = "select ID_LIQUIDACAO from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = " + regEmpenho;
                    stmtRetInsert.setObject(9, acesso.getPrimeiroValorInt(conn, sqlPlano)); // ID_LIQUIDACAO
                    
                    int id = Acesso.generatorFirebird(conn, "GEN_CONTABIL_RETENCAO");
                    stmtRetInsert.setInt(10, id); // ID_RETENCAO
                    stmtRetInsert.executeUpdate();
                    stmtRetInsert.close();
                }
                
                // Insere o empenho extra orçamentário se pertencer a uma ficha de despesa extra
                if (f.getTipoFicha() != 'O') {
                    int ano = Util.getAno(dataEmpenho);
                    int mes = Util.getMes(dataEmpenho);
                    // Competence is the year followed by a two-digit month, so month 3 becomes 03.
                    String competencia = String.valueOf(ano) + String.valueOf(Funcao.esqpad(String.valueOf(mes), "0", 2));
                    
                    // DATA is bound as year-month-day text built from the typed date, with no zero
                    // padding.
                    String data = String.valueOf(Util.getAno(dataEmpenho)
                    + "-" + Util.getMes(dataEmpenho) + "-" + Util.getDia(dataEmpenho));

                    PreparedStatement stmtEmp = conn.prepareStatement(sqlInsertEmpenho);

                    stmtEmp.setInt(1, AccountingDialogs.exercicio); // ID_EXERCICIO
                    stmtEmp.setInt(2, Funcao.gerarIdEmpenho(conn, 1, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao)); // ID_EMPENHO
                    stmtEmp.setInt(3, 0); // NUMERO
                    stmtEmp.setString(4, data); // DATA
                    stmtEmp.setDate(5, venc); // VENCIMENTO
                    stmtEmp.setInt(6, f.getIdExtra()); // ID_EXTRA
                    stmtEmp.setString(7, f.getTipoFicha() + ""); // TIPO_FICHA
                    stmtEmp.setString(8, String.valueOf(AccountingDialogs.ConfigData.idOrgao)); // ID_ORGAO
                    stmtEmp.setInt(9, f.getIdFornecedor()); // ID_FORNECEDOR
                    // The historico is built from the recipient's retentions, including the one
                    // inserted just above when its ficha type is 'E'.
                    stmtEmp.setString(10, buildHistorico(conn, regEmpenho)); // HISTORICO
                    stmtEmp.setInt(11, 0); // IMPRESSO
                    stmtEmp.setString(12, AccountingDialogs.RefData.login); // OPERADOR
                    stmtEmp.setDouble(13, f.getValor()); // VALOR
                    stmtEmp.setDouble(14, f.getValor()); // VL_ORIGINAL
                    stmtEmp.setInt(15, Integer.valueOf(competencia)); // COMP_CADASTRO
                    
                    int idRegEmpenho = nextRegEmpenhoId(conn);
                    
                    stmtEmp.setInt(16, idRegEmpenho); // ID_REGEMPENHO
                    stmtEmp.setString(17, "EME"); // TIPO_DESPESA
                    stmtEmp.setString(18, f.getDocumento()); // DOCUMENTO
                    stmtEmp.setString(19, null); // ID_CONVENIO
                    stmtEmp.setInt(20, regEmpenho); // ID_ORIGEM_EXTRA
                    // The caller decides the GEP flag from an empenho's historico, not from this
                    // entry.
                    if (possuiGEP) {
                        stmtEmp.setString(21, "GEP"); // ORIGEM
                    } else {
                        stmtEmp.setString(21, "FOLHATXT"); // ORIGEM
                    }
                    stmtEmp.setInt(22, idFormato); // ID_ORIGEM
                    stmtEmp.setString(23, f.getContrato()); // ID_CONTRATO
                    stmtEmp.executeUpdate();
                    stmtEmp.close();
                }
            }
            
            // Closed once per entry after the update or insert path has finished.
            stmtRet.close();
        }
        
        return true;
    }

    /**
     * Passes the loaded entries, which are non-null whenever the Consult button is enabled.
     */
    private void abrirConsultaFichas() {
        ConsultaFichasDialog dlg = new ConsultaFichasDialog(this, acesso, lancamentos);
        dlg.setVisible(true);
    }
    
    /**
     * Builds the widgets. Import and Consult start disabled until fillTable accepts a file.
     */
    private void initComponents() {
        scrollPane = new JScrollPane();
        table = new JTable();
        lblCaminho = new JLabel();
        txtCaminho = new JTextField();
        btnNavegar = new JButton();
        lblInconsistencias = new JLabel();
        btnImportar = new JButton();
        btnConsultar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação da folha de pagamento (TXT)");

        table.setModel(new EddyTableModel());
        scrollPane.setViewportView(table);

        lblCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblCaminho.setText("Caminho a importar:");

        txtCaminho.setEditable(false);
        txtCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N

        btnNavegar.setBackground(new Color(204, 204, 204));
        btnNavegar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnNavegar.setText("Navegar");
        btnNavegar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBrowseClicked(evt);
            }
        });

        lblInconsistencias.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblInconsistencias.setForeground(new Color(255, 0, 0));
        // The legend icon is loaded from the classpath and shown next to the inconsistency label.
        lblInconsistencias.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png"))); // NOI18N
        lblInconsistencias.setText("Inconsistências");

        btnImportar.setBackground(new Color(204, 204, 204));
        btnImportar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnImportar.setText("Importar");
        btnImportar.setEnabled(false);
        btnImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onImportClicked(evt);
            }
        });

        btnConsultar.setBackground(new Color(204, 204, 204));
        btnConsultar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnConsultar.setText("Consultar fichas de despesa");
        btnConsultar.setEnabled(false);
        btnConsultar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onConsultClicked(evt);
            }
        });

        // The table takes the free space, with the path field and the buttons in a row below it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 737, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblCaminho)
                            .addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(btnNavegar)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnConsultar)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnImportar))
                            .addComponent(lblInconsistencias))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCaminho)
                    .addComponent(lblInconsistencias))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnImportar)
                    .addComponent(btnConsultar)
                    .addComponent(btnNavegar))
                .addContainerGap())
        );

        pack();
    }

    // <editor-fold defaultstate="collapsed" desc="=== CODIGO DE EVENTOS =====">
    private void onImportClicked(ActionEvent evt) {                                         
        // Executa a importação em uma transação.
        Connection conn = acesso.novaTransacao();
        
        try {
            if (importarFolha(conn)) {
                conn.commit();
                dispose();
                Util.mensagemInformacao("Arquivo importado com sucesso!");
            } else {
                conn.rollback();
            }
        } catch (Exception ex) {
            try {
                conn.rollback();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
            
            // The progress window may still be open when an exception escapes, so it is closed
            // before the error is shown.
            progresso.dispose();
            Util.erro("Falha ao importar folha!", ex);
        } finally {
            try {
                conn.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }                                        

    /**
     * A directory or a missing path fails isFile and is ignored without a message.
     */
    private void onBrowseClicked(ActionEvent evt) {                                            
        chooseFile();
        final File f = new File(txtCaminho.getText());

        if (txtCaminho.getText().trim().isEmpty()) return;
        
        if (f.isFile()) {
            progresso.setVisible(true);
            progresso.getLabel().setText("Carregando arquivo...");
            progresso.setIndeterminado(true);

            // The loader overrides interrupt so that the progress window's close handler stops it
            // and closes the connection it opened.
            importThread = new Thread() {
                private Connection connection;
                
                @Override
                public void interrupt() {
                    importThread.stop();
                    
                    try {
                        if (connection != null) {
                            connection.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                
                @Override
                public void run() {
                    try {
                        // The whole file is read into memory before a connection is opened.
                        List<String> lines = new LinkedList<String>();
                        Util.lerTxt(f.getPath(), lines);

                        connection = acesso.novaTransacao();
                        
                        try {
                            // The parser only reads, so the connection is set read-only and closed
                            // in the finally block whether parsing succeeds or fails.
                            connection.setReadOnly(true);
                            
                            List<FolhaLancamento> lancamentos = FolhaTxtParser.parse(connection, lines);
                            // Switches from indeterminate to counted progress before fillTable
                            // sets the maximum.
                            progresso.setIndeterminado(false);
                            fillTable(lancamentos);
                        } finally {
                            connection.close();
                        }
                    } catch (Exception ex) {
                        // Read or parse failures close the progress window and report the error;
                        // the table and buttons keep their previous state.
                        progresso.dispose();
                        Util.erro("Falha ao ler o arquivo!", ex);
                    } finally {
                        // Clearing the field ends the cancel behaviour of the progress window.
                        importThread = null;
                    }
                }
            };
            
            importThread.start();
        }
    }                                           

    /**
     * Any failure while opening the consult dialog is replaced by a generic message pointing the
     * user to the import.
     */
    private void onConsultClicked(ActionEvent evt) {                                          
        try {  
            abrirConsultaFichas();
        } catch (Exception e) {
            Util.mensagemErro("Há algum problema com o arquivo indicado. Inicie a importação para detalhes.");
        }
    }                                         
    // </editor-fold>    
    
    /**
     * Constrói o histórico do empenho extra gerado na importação da retenção.
     */
    private String buildHistorico(Connection conn, int idRegEmpenho) {
        String dados = "";
        String sqlStr = "";
        try {
            sqlStr = "select distinct E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, L.DATA, E.VENCIMENTO, R.ID_EXTRA, R.TIPO_FICHA, E.ID_ORGAO, E.ID_FORNECEDOR, E.HISTORICO, E.IMPRESSO, E.OPERADOR,"
                    + " R.VALOR, E.DOCUMENTO, FH.ID_FORNECEDOR AS FORNECEDOR_FICHA, F.NOME, L.VALOR AS VL_LIQUIDACAO, PC.ID_PLANO, R.VENCIMENTO AS VENCTO,"
                    + " E.TIPO_DESPESA, E.DATA AS DT_EMPENHO, E.DOCUMENTO AS DOC_EMPENHO, FH.CREDOR_IMPRIMIR, FD.ID_APLICACAO, E.ID_CONVENIO, E.ID_REGEMPENHO from CONTABIL_RETENCAO R\n"
                    + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                    + "left join CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO and L.ANULACAO = 'N'\n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "left join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "where R.TIPO_FICHA = 'E' AND R.ID_REGEMPENHO = " + idRegEmpenho;
            java.sql.ResultSet rs = conn.createStatement().executeQuery(sqlStr);
            if (rs.next()) {
                if (rs.getString("TIPO_DESPESA").equals("EME") || rs.getString("TIPO_DESPESA").equals("SEE")) {
                    dados = "REF." + Util.getMes(rs.getDate("DT_EMPENHO")) + "/" + Util.getAno(rs.getDate("DT_EMPENHO"))
                    + " DOC." + rs.getString("DOC_EMPENHO") + " FAV." + rs.getString("NOME")
                    + " EMP." + rs.getString("ID_EMPENHO");
                } else {
                    dados = "REF." + Util.getMes(rs.getDate("DATA")) + "/" + Util.getAno(rs.getDate("DATA"))
                    + " DOC." + rs.getString("DOCUMENTO") + " FAV." + rs.getString("NOME")
                    + " EMP." + rs.getString("ID_EMPENHO") + " " + Util.parseSqlToBrFloat(rs.getDouble("VL_LIQUIDACAO"));
                }
                // For the two listed plan ids, the application code is added on a new line.
                if (rs.getString("ID_PLANO").equals("211110200") || rs.getString("ID_PLANO").equals("218810102")) {
                    dados += " \n" + "Cod. Aplicação " + rs.getString("ID_APLICACAO");
                }
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao consultar histórico! ", ex);
        }
        return dados;
    }

    /**
     * A ficha left with a negative balance and the latest balance computed for it, later shown as
     * the amount needed.
     */
    private class SaldoFicha {
        int ficha;
        double saldo;

        public SaldoFicha(int ficha, double saldo) {
            this.ficha = ficha;
            this.saldo = saldo;
        }
    }
}
