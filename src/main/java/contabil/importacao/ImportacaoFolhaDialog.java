/*
 * Reads a payroll text file, matches each entry's value against the available balance of its
 * listed commitments, shows the result in a table and, on request, writes a sub-commitment and a
 * liquidation row for each share inside one transaction. acaoNavegar picks the file and starts a
 * background thread that reads the lines and has LeitorFolha turn them into LancamentoFolha
 * entries over a read-only connection. preencherTabela then fills the table, calling
 * alocarEmpenhos for each row; that call asks once for the commitment date and flags rows whose
 * value cannot be fully covered. acaoImportar opens a transaction and calls importarFolha, which
 * checks the date, repeats the balance split per item, inserts the rows, and rolls back if the
 * supplier is refused or any budget line goes negative. The fields dataEmpenhos, alocacoes,
 * haInconsistencia, linhaAtual and entradas carry state from reading to import, so import depends
 * on a read having run first.
 */
package contabil.importacao;

import componente.Acesso;
import componente.EddyListModel;
import componente.Util;

import comum.DlgData;
import comum.Funcao;

import contabil.AccountingDialogs;
import contabil.R.PrintEmpenhoExtraDialog;
import contabil.R.SubEmpenhoReport;
import contabil.folha.ImportacaoFolhaXml;
import contabil.liquidacao.NotaLiquidacaoPrintDialog;
import contabil.liquidacao.PrintLiquidacaoDialog;

import eddydata.modelo.janela.DlgLista;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Dialogo contendo a chamada para a função de importação da folha de
 * pagamento via TXT.
 *
 */
public class ImportacaoFolhaDialog extends javax.swing.JDialog {

    /**
     * Model taken from tabela in the constructor; configurarColunas adds its columns in the order
     * Linha, Ficha, Fornecedor, Sub-elemento, Empenho No., Valor, and preencherTabela writes cells
     * by those positions 0 to 5.
     */
    private EddyTableModel tableModel;
    private Acesso acesso;
    /**
     * Entries from the last read, kept only when none is inconsistent and null otherwise;
     * importarFolha iterates them and abrirConsultaFichas passes them on.
     */
    private List<LancamentoFolha> entradas;
    /**
     * One progress dialog shared by reading and importing; each path makes it visible, sets its
     * label and disposes it at the end or on error, and closing it during a read cancels the read
     * through the listener added in the constructor.
     */
    private DlgProgresso progresso = new DlgProgresso(this, 0, 0);
    /**
     * Background reading thread, non-null only while a read is running; run and the cancel
     * listener both clear it.
     */
    private Thread leituraThread;
    /**
     * Date text in Brazilian format chosen through DlgData; it starts empty so the first
     * alocarEmpenhos call prompts for it, it is not reset when a new file is chosen, and
     * importarFolha uses it as the date of every row it writes.
     */
    private String dataEmpenhos = "";
    /**
     * Set by alocarEmpenhos when a row's value cannot be fully covered by available balances;
     * reset only when a new file is chosen, and while true acaoImportar refuses to run.
     */
    private boolean haInconsistencia = false;
    /**
     * Row currently being filled by preencherTabela; alocarEmpenhos paints it red, so it must
     * point at the new row before that call.
     */
    private EddyTableModel.Row linhaAtual;
    /**
     * Allocations recorded while reading, summed per commitment id by fichaTemSaldo; recreated at
     * each file selection so a new file starts with no allocations.
     */
    private ArrayList<Alocacao> alocacoes;

    public ImportacaoFolhaDialog(Acesso acesso) {
        // Owned by the shared parent frame and non-modal, so the rest of the application stays
        // usable while the dialog is open.
        super(AccountingDialogs.parentFrame, false);
        this.acesso = acesso;
        initComponents();
        labelInconsistencias.setVisible(false);
        
        // Must follow initComponents, which creates tabela and installs a fresh EddyTableModel;
        // configurarColunas then relies on this field.
        tableModel = (EddyTableModel)tabela.getModel();
        configurarColunas();
        
        // Closing the progress window during a read calls the thread's overridden interrupt, which
        // stops it and closes its connection.
        progresso.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // During an import no read is running and the field is null, so closing the
                // progress window then does nothing here.
                if (leituraThread != null) {
                    leituraThread.interrupt();
                    leituraThread = null;
                    Util.mensagemInformacao("Leitura cancelada!");
                }
            }
        });
    } // fim do construtor da janela principal

    /**
     * Invoca o JDialog para pegar o arquivo a importar e atribuir ao campo
     * deste dialogo.
     *
     */
    private void escolherArquivo() {
        JFileChooser chooser = new JFileChooser();
        // A cancelled chooser clears the path, which acaoNavegar treats as a signal to stop.
        if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION) {
            String campo = chooser.getSelectedFile().getAbsoluteFile().toString();
            campoCaminho.setText(campo);
        } else {
            campoCaminho.setText("");
        }
    } // fim do método

    /**
     * Prepara as colunas de importação
     *
     */
    private void configurarColunas() {
        // The order of these addColumn calls fixes the indices used by setCellData in
        // preencherTabela.
        EddyTableModel.Column colunaL = new EddyTableModel.Column();
        colunaL.setColumn("Linha");
        colunaL.setAlign(SwingConstants.RIGHT);
        tableModel.addColumn(colunaL);

        EddyTableModel.Column colunaFicha = new EddyTableModel.Column();
        colunaFicha.setColumn("Ficha");
        colunaFicha.setAlign(SwingConstants.LEFT);
        tableModel.addColumn(colunaFicha);

        EddyTableModel.Column colunaF = new EddyTableModel.Column();
        colunaF.setColumn("Fornecedor");
        colunaF.setAlign(SwingConstants.LEFT);
        tableModel.addColumn(colunaF);

        EddyTableModel.Column colunaSub = new EddyTableModel.Column();
        colunaSub.setColumn("Sub-elemento");
        colunaSub.setAlign(SwingConstants.LEFT);
        tableModel.addColumn(colunaSub);

        EddyTableModel.Column colunaR = new EddyTableModel.Column();
        colunaR.setColumn("Empenho No.");
        colunaR.setAlign(SwingConstants.RIGHT);
        tableModel.addColumn(colunaR);

        EddyTableModel.Column colunaE = new EddyTableModel.Column();
        colunaE.setColumn("Valor");
        colunaE.setAlign(SwingConstants.RIGHT);
        tableModel.addColumn(colunaE);

        // configura formatadores
        EddyTableCellRenderer cellRenderer = new EddyTableCellRenderer();
        
        // Preferred widths indexed by column position; the array holds one value per column added
        // above, so adding a column needs a width here or the loop indexes past the end.
        int[] sizes = new int[]{8, 20, 200, 100, 150, 40};

        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
            // Columns are looked up by their header text, which configurarColunas set.
            tabela.getColumn(tabela.getColumnName(i)).setPreferredWidth(sizes[i]);
        }
    } // fim do método

    /**
     * Usado enquanto são carregados os dados para preencher a tabela
     *
     * @param rows
     */
    private void preencherTabela(List<LancamentoFolha> rows) {
        // Runs on the reading thread started by acaoNavegar, once per file, replacing the previous
        // contents.
        tableModel.clearRows(false);
        boolean avisar = false;
        progresso.getLabel().setText("Processando informações...");
        // The bar counts rows from 1 to the list size, one step per entry.
        progresso.setMaxProgress(rows.size());
        int contador = 1;
        for (LancamentoFolha row : rows) {
            // linhaAtual is reset and then pointed at the new row before alocarEmpenhos runs,
            // because that method paints this row red when allocation falls short.
            linhaAtual = null;
            progresso.setProgress(contador++);
            linhaAtual = tableModel.addRow();
            linhaAtual.setCellData(0, row.getLinha());
            linhaAtual.setCellData(1, row.getDescricaoFicha());
            linhaAtual.setCellData(2, row.getDescricaoFornecedor());
            linhaAtual.setCellData(3, row.getDescricaoSubelemento());
            // alocarEmpenhos may open the date prompt on the first row; it returns the chosen
            // commitment ids joined with ", ", including a trailing separator.
            String empenhos = alocarEmpenhos(row.getEmpenhos(), row.getValor(), row.getLinha());
            // Drops the final ", " when the trimmed text is longer than three characters; for
            // example "12, 15, " becomes "12, 15".
            if (empenhos.trim().length() > 3) {
                empenhos = empenhos.substring(0, empenhos.length() - 2);
            }
            linhaAtual.setCellData(4, empenhos);
            // Value is displayed in Brazilian number format.
            linhaAtual.setCellData(5, Util.parseSqlToBrFloat(row.getValor()));
            // Rows already marked inconsistent by the reader are painted red; rows flagged only by
            // alocarEmpenhos are painted there instead.
            if (row.isInconsistente()){
                linhaAtual.setRowForeground(Color.RED);
            }
            // avisar becomes true if any single row is inconsistent and stays true.
            avisar |= row.isInconsistente();
        }
        tableModel.fireTableDataChanged();
        progresso.dispose();

        // Any inconsistent entry disables both buttons and drops the rows, so neither import nor
        // consultation can use them; shortfalls found only by alocarEmpenhos leave the buttons
        // enabled and are stopped by the haInconsistencia check in acaoImportar.
        if (avisar) {
            Util.mensagemAlerta("Existe inconsistência(s) no arquivo! A opção "
                    + "de importar não será habilitada enquanto todas elas não "
                    + "forem resolvidas.");
            botaoImportar.setEnabled(false);
            botaoConsultarFichas.setEnabled(false);
            entradas = null;
        } else {
            botaoImportar.setEnabled(true);
            botaoConsultarFichas.setEnabled(true);
            entradas = rows;
        }
    }
    
    
    
    /**
     * Identifica o próximo número de sub-empenho do empenho informado
     * 
     * @param conn conexão com banco de dados
     * @param idEmpenho empenho para o qual será gerado o sub-empenho
     * @return próximo número de sub-empenho do empenho
     * @throws SQLException 
     */
    private int proximoNumeroEmpenho(Connection conn, int idEmpenho) throws SQLException {        
        // Next number is the highest NUMERO for the same commitment, organ and year plus one, or 1
        // when none exists; for existing numbers 1, 2 and 3 it returns 4. It runs on the import
        // transaction, so rows inserted earlier in the same import are counted and successive
        // shares get consecutive numbers.
        PreparedStatement pst = conn.prepareStatement(
                "select coalesce(max(NUMERO), 0) + 1 from CONTABIL_EMPENHO\n"
                + "where ID_EMPENHO = ? and ID_ORGAO = ? and ID_EXERCICIO = ?");
        pst.setInt(1, idEmpenho);
        pst.setString(2, AccountingDialogs.ConfigData.idOrgao);
        pst.setInt(3, AccountingDialogs.exercicio);
        ResultSet rsu = pst.executeQuery();
        // An aggregate query returns exactly one row, so next() positions on it without a check.
        rsu.next();
        try {
            return rsu.getInt(1);
        } finally {
            // The statement is closed through the result set after the value is read.
            rsu.getStatement().close();
        }
    } // fim do método
    
    /**
     * Gera novo código para REGEMPENHO
     * 
     * @param conn conexão com banco de dados
     * @return novo código para REGEMPENHO
     * @throws SQLException 
     */
    private int gerarIdEmpenho(Connection conn) throws SQLException{
        // The generated value becomes both the key of the new CONTABIL_EMPENHO row and the
        // ID_REGEMPENHO of its liquidation.
        return Acesso.generatorFirebird(conn, "GEN_ID_REGEMPENHO");
    }
    
    /**
     * Verifica se deve retornar o valor ou null (-1 indica ausência de valor).
     * 
     * @param value valor a ser avaliado
     * @return valor original ou null
     */
    private Object valorOuNulo(int value){
        // Lets setObject write SQL NULL for an absent sub-element, which the reader marks with -1.
        return (value == -1) ? null : value;
    }
    
    /**
     * Gera um novo código para despesa liquidada
     * 
     * @param conn conexão com banco de dados
     * @return novo código para despesa liquidada
     * @throws SQLException 
     */
    private int gerarIdLiquidacao(Connection conn) throws SQLException{
        return Acesso.generator(conn, "GEN_LIQUIDACAO");
    } // fim do método

    /**
     * Verifica se o fornecedor está autorizado. Enquanto não estiver,
     * pergunta se deseja autorizá-lo agora; se o usuário recusar, a
     * importação não pode continuar.
     *
     * @param fornecedorId
     * @return verdadeiro se o fornecedor estiver autorizado
     */
    private boolean garantirFornecedorAutorizado(int fornecedorId) {
        // Repeats the check after each edit of the supplier record, so the loop ends only when the
        // supplier is authorized or the user declines.
        while (!(Funcao.isFornecedorAutorizado(acesso, fornecedorId, 
                AccountingDialogs.ConfigData.idOrgao))) {
            if (!Util.confirmado("O fornecedor " + " não foi autorizado!"
                    + " Deseja autorizá-lo agora?")) {
                Util.mensagemAlerta("O fornecedor deve estar autorizado "
                        + "antes de importar a folha!");
                // A refusal makes importarFolha roll back everything written for earlier entries.
                return false;
            } else {
                // abre o cadastro do fornecedor para autorização
                Funcao.alterarCadastroFornecedor(acesso, fornecedorId, 
                        AccountingDialogs.ConfigData.idOrgao, 
                        AccountingDialogs.PeriodKey.getPeriodKeyCompact(), 
                        AccountingDialogs.RefData.login);
            }
        }
        return true;
    } // fim do método

    /**
     * Função de inclusão da folha no banco de dados
     *
     * @param conn conexão com o banco de dados
     * @return verdadeiro se houver inclusão
     * @throws SQLException
     */
    boolean importarFolha(Connection conn) throws SQLException {
        if (dataEmpenhos == null) {
            Util.mensagemAlerta("É necessário digitar uma data!");
            return false;
        }
        // The entered date is parsed from Brazilian format; its year must match the exercise and
        // its month the working month before anything is written.
        Date dataLiquidacao = Util.parseBrStrToDate(dataEmpenhos);

        if (Util.getAno(dataLiquidacao) != AccountingDialogs.exercicio) {
            Util.mensagemAlerta("Ano digitado diferente do exercício digitado!");
            return false;
        }

        if (Util.getMes(dataLiquidacao) != AccountingDialogs.PeriodKey.month) {
            Util.mensagemAlerta("Mês digitado diferente do mês de trabalho!");
            return false;
        }
        // Verifica se a data do empenho está de acordo com a data digitada
        String localsql = "select max(DATA) from CONTABIL_EMPENHO"
                + " where TIPO_DESPESA = 'EMO'"
                + " and ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // Latest date among EMO commitments of this organ and year; if it is later than the
        // entered date the import stops, and a null result (no such commitments) lets it continue.
        ResultSet resposta = conn.createStatement().executeQuery(localsql);
        resposta.next();
        if (resposta.getDate(1) != null
                && resposta.getDate(1).getTime() > dataLiquidacao.getTime()) {
            Util.mensagemAlerta("Há empenho com data superior à data digitada!");
            return false;
        }

        // The progress dialog was disposed at the end of reading and is shown again for the
        // import.
        progresso.setVisible(true);
        progresso.getLabel().setText("Importando despesas...");

        // Twenty-seven placeholders, filled by setter indices 1 to 27 below in the column order
        // listed.
        String empenho = "insert into CONTABIL_EMPENHO "
                + "(ID_REGEMPENHO, "
                + "ID_EMPENHO, "
                + "TIPO_DESPESA, "
                + "NUMERO, "
                + "ID_EXERCICIO, "
                + "ID_ORGAO, "
                + "ID_MODALIDADE, "
                + "ID_SUBELEMENTO, "
                + "ID_FICHA, "
                + "ID_FORNECEDOR, "
                + "HISTORICO, "
                + "VALOR, "
                + "ORIGEM, "
                + "VENCIMENTO, "
                + "DATA, "
                + "VL_ORIGINAL, "
                + "COMP_CADASTRO, "
                + "ID_APLICACAO, "
                + "ID_ORIGEM, "
                + "TIPO_EMPENHO, "
                + "ID_COMPRA,"
                + "DOCUMENTO, "
                + "ID_LICITACAO, "
                + "ID_PROCESSO, "
                + "ID_CONTRATO, "                
                + "OPERADOR, "
                + "IMPRESSO) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Eleven placeholders, filled by setter indices 1 to 11 below.
        String sql = "insert into CONTABIL_LIQUIDACAO ("
                + "ID_LIQUIDACAO, "
                + "ID_REGEMPENHO, "
                + "ANULACAO, "
                + "DATA, "
                + "DOCUMENTO, "
                + "HISTORICO, "
                + "VALOR, "
                + "VENCIMENTO, "
                + "IMPRESSO, "
                + "ID_APLICACAO13, "
                + "OPERADOR) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // One origin id for the whole run, written to ID_ORIGEM of every sub-commitment, so all
        // rows of this import share it.
        int origemId = ImportacaoFolhaXml.gerarId(conn, "GASTOTXT");
        int contador = 1;
        progresso.setMaxProgress(entradas.size());
        // Budget lines that went negative, keyed by ficha id; the TreeMap lists them in ascending
        // id in the final dialog.
        Map<Integer, FichaSemSaldo> fichasSemSaldo = new TreeMap<>();
        // Amount already taken in this run from each source commitment, keyed by ID_REGEMPENHO and
        // filled by registrarAlocacao.
        Map<Integer, FichaValor> FichasValores = new TreeMap<>();
        for (LancamentoFolha lancamento : entradas) {
            progresso.setProgress(contador++);

            // Inconsistent or non-importable entries are skipped without writing anything.
            if (lancamento.isInconsistente() || !lancamento.isImportavel()) {
                continue;
            }
            // verifica se o fornecedor está autorizado
            if (!garantirFornecedorAutorizado(lancamento.getIdFornecedor())) {
                conn.rollback();
                return false;
            }

            // Every row written in this run carries the entered date, whatever the entry's own
            // dates are.
            java.sql.Date data_pagto = new java.sql.Date(dataLiquidacao.getTime());
            java.sql.Date dataVenc = lancamento.getVencimento() == null ? null : new java.sql.Date(lancamento.getVencimento().getTime());
            Object subelemento_id = valorOuNulo(lancamento.getIdSubelemento());
            String documento = lancamento.getDocumento();
            // Per entry, the total to cover and the amount already covered across its items.
            double valor_total_lancamento = lancamento.getValor();
            double valor_alocado_despesa = 0;
            // Items are tried in list order, each taking the smaller of its balance and what is
            // still uncovered; for a total of 1000 with items holding 600 and 700, the first gets
            // 600, the second 400, and any later item is skipped.
            for (ItemSubempenho row : lancamento.getEmpenhos()) {
                // The balance is checked again at import time rather than reusing the allocation
                // from reading. An item whose balance, less what this import already took from
                // it, has fallen to zero or below is skipped.
                if (temSaldoDisponivel(row.getIdRegEmpenho(), dataEmpenhos)) {
                    FichaValor jaAlocado = FichasValores.get(row.getIdRegEmpenho());
                    double saldoDisponivel = saldoDisponivel(row.getIdRegEmpenho(), dataEmpenhos)
                            - (jaAlocado == null ? 0 : jaAlocado.valor);
                    // Once the covered amount reaches the entry total, remaining items write
                    // nothing.
                    if (saldoDisponivel > 0 && valor_alocado_despesa < valor_total_lancamento) {

                        // grava sub-empenho
                        int modalidade_orcamentaria_id = -1;

                        // A new statement is prepared for each share and closed right after its
                        // single insert.
                        PreparedStatement stmt = conn.prepareStatement(empenho);
                        // The generated id links this sub-commitment to the liquidation inserted
                        // below.
                        int REG_EMPENHO = gerarIdEmpenho(conn);
                        stmt.setInt(1, REG_EMPENHO);
                        stmt.setInt(2, row.getIdEmpenho());
                        // Sub-commitments are typed SEO, the type atualizarImpresso and
                        // listarLiquidacoes filter on.
                        stmt.setString(3, "SEO");
                        // Numbering runs within the parent commitment identified by the item.
                        stmt.setInt(4, proximoNumeroEmpenho(conn, row.getIdEmpenho()));
                        stmt.setInt(5, AccountingDialogs.exercicio); // id_exercicio
                        stmt.setString(6, AccountingDialogs.ConfigData.idOrgao); // id_orgao
                        stmt.setInt(7, row.getIdModalidade()); // id_modalidade
                        stmt.setObject(8, subelemento_id); // id_subelemento
                        stmt.setInt(9, lancamento.getIdFicha()); // id_ficha
                        stmt.setInt(10, lancamento.getIdFornecedor()); // id_fornecedor
                        stmt.setString(11, lancamento.getHistorico());
                        // VALOR is the smaller of the balance and the uncovered remainder; with
                        // balance 300 and remainder 500 it is 300. The same choice is repeated for
                        // the liquidation so both rows carry the same amount.
                        if (saldoDisponivel <= (valor_total_lancamento - valor_alocado_despesa) ) {
                            stmt.setDouble(12, saldoDisponivel);
                        } else {
                            stmt.setDouble(12, (valor_total_lancamento - valor_alocado_despesa));
                        }
                        stmt.setString(13, "GASTOTXT"); // origem
                        stmt.setDate(14, dataVenc); // vencimento
                        stmt.setDate(15, data_pagto); // data
                        // VL_ORIGINAL holds the full entry value, not the share written in VALOR.
                        stmt.setDouble(16, lancamento.getValor()); // vl_original da des.
                        stmt.setInt(17, AccountingDialogs.PeriodKey.getPeriodKeyCompact()); // comp_cadastro

                        // The account id is looked up from a fixed code for each share and used in
                        // both inserts.
                        int planoConta = Funcao.getIdPlanoConta(conn, "213110102", AccountingDialogs.exercicio);
                        stmt.setInt(18, planoConta); // id_aplicacao

                        stmt.setInt(19, origemId); // origemId

                        stmt.setString(20, "E"); // tipo empenho

                        stmt.setInt(21, row.getIdCompra()); // id_compra
                        stmt.setString(22, documento); // documento
                        stmt.setString(23, row.getLicitacao() == null ? "null" : row.getLicitacao()); // id_licitacao
                        stmt.setString(24, lancamento.getProcesso() == null ? "null" : lancamento.getProcesso()); // id_processo
                        // A null or empty contract is written as SQL NULL; any other text is
                        // stored as given.
                        if (row.getContrato() != null) {
                            if (row.getContrato().equals("")) {
                                stmt.setNull(25, Types.NULL);
                            } else {
                                stmt.setString(25, row.getContrato());
                            }
                        } else {
                            stmt.setNull(25, Types.NULL);
                        }
                        
                        stmt.setString(26, AccountingDialogs.RefData.login);
                        // Rows start unprinted, so atualizarImpresso can later mark them.
                        stmt.setString(27, "N");

                        stmt.executeUpdate();
                        stmt.close();

                        PreparedStatement st = conn.prepareStatement(sql);
                        // The liquidation gets its own generated id and points to the
                        // sub-commitment through REG_EMPENHO.
                        st.setInt(1, gerarIdLiquidacao(conn));
                        st.setInt(2, REG_EMPENHO);
                        st.setString(3, "N");
                        st.setDate(4, data_pagto);
                        st.setString(5, documento);
                        st.setString(6, lancamento.getHistorico());
                        // The amount is recorded against the source commitment so later items and
                        // entries see its balance reduced; in the else branch the covered amount
                        // becomes exactly the entry total.
                        if (saldoDisponivel <= (valor_total_lancamento - valor_alocado_despesa) ) {
                            st.setDouble(7, saldoDisponivel);
                            registrarAlocacao(FichasValores, row.getIdRegEmpenho(), saldoDisponivel);
                            valor_alocado_despesa += saldoDisponivel;
                        } else {
                            st.setDouble(7, (valor_total_lancamento - valor_alocado_despesa));
                            registrarAlocacao(FichasValores, row.getIdRegEmpenho(), valor_total_lancamento - valor_alocado_despesa);
                            valor_alocado_despesa += (valor_total_lancamento - valor_alocado_despesa);
                        }
                        st.setDate(8, dataVenc);
                        st.setString(9, "N");
                        st.setInt(10, planoConta);
                        st.setString(11, AccountingDialogs.RefData.login);
                        st.executeUpdate();
                        st.close();

                        // Budget figures of the entry's ficha at the entered date, read after each
                        // share; the ficha counts as negative when the first value minus the
                        // second stays below zero after adding 0.005 and truncating to two
                        // decimals. For example, -0.004 becomes 0.001 and truncates to 0.00, which
                        // is not flagged, while -0.50 becomes -0.495 and is flagged.
                        double orcadaDespesa[] =  Funcao.getOrcadaDespesaContabil(conn, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, lancamento.getIdFicha(),  Util.parseSqlDate(dataEmpenhos));
                        if (Util.truncarValor(orcadaDespesa[0] - orcadaDespesa[1] + 0.005,2) < 0.0) {
                            FichaSemSaldo fichaSemSaldo = fichasSemSaldo.get(lancamento.getIdFicha());                          
                            if (fichaSemSaldo == null) {
                                fichaSemSaldo = new FichaSemSaldo(lancamento.getIdFicha(), orcadaDespesa[0] - orcadaDespesa[1]);
                                fichasSemSaldo.put(lancamento.getIdFicha(), fichaSemSaldo);                                                           
                            } else {
                                // Later shares of the same ficha overwrite the stored balance with
                                // the latest one computed.
                                fichaSemSaldo.saldo = orcadaDespesa[0] - orcadaDespesa[1];
                            }
                        }
                    }
                }
            }
        }
        progresso.dispose();
        // Any negative budget line undoes the whole import; the list shows each ficha with its
        // balance sign-flipped, so a balance of -150.25 appears as a required 150,25.
        if (!fichasSemSaldo.isEmpty()) {
            EddyListModel model = new EddyListModel();
            for (FichaSemSaldo fichaSemSaldo : fichasSemSaldo.values()) {
                model.addElement("Ficha " + fichaSemSaldo.ficha + " - Saldo necessário: " + Util.parseSqlToBrFloat(Double.valueOf(fichaSemSaldo.saldo * (-1))));
            }
            DlgLista dlgInconsistencias = new DlgLista(AccountingDialogs.parentFrame, true, model, null, "Fichas sem saldo");
            dlgInconsistencias.setVisible(true);
            conn.rollback();
            return false;
        }
        // True tells acaoImportar to commit.
        return true;
    } // fim do método

    /**
     * With a valid date the balance is read as of that date through the raw connection; otherwise
     * the overload without a date is used.
     */
    private double saldoEmpenhado(int idRegEmpenho, String data) {
        if (Util.isDate(data)) {
            return Funcao.getSaldoEmpenhado(acesso.getConexao(), idRegEmpenho, Util.parseBrStrToDate(data));
        } else {
            return Funcao.getSaldoEmpenhado(acesso, idRegEmpenho);
        }
    } // fim do método

    /**
     * Delegates to Funcao through the shared Acesso.
     */
    private double saldoSubempenhos(int idRegEmpenho) {
        return Funcao.getSaldoSubempenhos(acesso, idRegEmpenho);
    } // fim do método

    /**
     * Delegates to Funcao through the shared Acesso.
     */
    private double saldoLiquidado(int idRegEmpenho) {
        return Funcao.getSaldoLiquidado(acesso, idRegEmpenho);
    }

    /**
     * Same formula as saldoDisponivel, reduced to a positive test; committed 1000, sub-commitments
     * 200 and liquidated 300 give 500, which is true.
     */
    private boolean temSaldoDisponivel(int idRegEmpenho, String data) {
        double valor = saldoEmpenhado(idRegEmpenho, data);
        double saldoSubempenhos = saldoSubempenhos(idRegEmpenho);
        double saldoLiquidado = saldoLiquidado(idRegEmpenho);
        double saldo = (valor - saldoSubempenhos - saldoLiquidado);
        
        return saldo > 0;
    }
    
    /**
     * Balance as of the date, minus sub-commitments and liquidations; it can be zero or negative,
     * and callers check for a value above zero.
     */
    private double saldoDisponivel(int idRegEmpenho, String data) {
        double valor = saldoEmpenhado(idRegEmpenho, data);
        double saldoSubempenhos = saldoSubempenhos(idRegEmpenho);
        double saldoLiquidado = saldoLiquidado(idRegEmpenho);
        return valor - saldoSubempenhos - saldoLiquidado;
    }

    /**
     * Adds to the running total of one commitment, creating the entry on its first share.
     */
    private void registrarAlocacao(Map<Integer, FichaValor> alocado, int idRegEmpenho, double valor) {
        FichaValor fv = alocado.get(idRegEmpenho);
        if (fv == null) {
            alocado.put(idRegEmpenho, new FichaValor(idRegEmpenho, valor));
        } else {
            fv.valor += valor;
        }
    }

    /**
     * entradas is null after an inconsistent read, but the button is disabled in that case.
     */
    private void abrirConsultaFichas() {
        ConsultaFichasDialog dialog = new ConsultaFichasDialog(this, acesso, entradas);
        dialog.setVisible(true);
    } // fim do método

    /**
     * Inicializa os componentes do dialogo
     *
     */
    private void initComponents() {

        // Builds every component before any listener or the constructor uses it; the constructor
        // reads tabela's model right after this method returns.
        scrollTabela = new javax.swing.JScrollPane();
        tabela = new javax.swing.JTable();
        labelCaminho = new javax.swing.JLabel();
        campoCaminho = new javax.swing.JTextField();
        botaoNavegar = new javax.swing.JButton();
        labelInconsistencias = new javax.swing.JLabel();
        botaoImportar = new javax.swing.JButton();
        botaoConsultarFichas = new javax.swing.JButton();
        linkImprimirSubempenho = new componente.EddyLinkLabel();
        linkListagemSubempenho = new componente.EddyLinkLabel();
        linkAtualizarImpresso = new componente.EddyLinkLabel();
        linkListagemLiquidacao = new componente.EddyLinkLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação da folha de pagamento (TXT)");

        // A fresh model is installed here; the constructor then reads it back and adds the
        // columns.
        tabela.setModel(new EddyTableModel());
        scrollTabela.setViewportView(tabela);

        labelCaminho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelCaminho.setText("Caminho a importar:");

        // The path field is read-only and is filled only by escolherArquivo.
        campoCaminho.setEditable(false);
        campoCaminho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        botaoNavegar.setBackground(new java.awt.Color(204, 204, 204));
        botaoNavegar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        botaoNavegar.setText("Navegar");
        botaoNavegar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acaoNavegar(evt);
            }
        });

        labelInconsistencias.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelInconsistencias.setForeground(new java.awt.Color(255, 0, 0));
        labelInconsistencias.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/leg_1.png"))); // NOI18N
        labelInconsistencias.setText("Inconsistências");

        botaoImportar.setBackground(new java.awt.Color(204, 204, 204));
        botaoImportar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        botaoImportar.setText("Importar");
        // Stays disabled until preencherTabela finds no inconsistent entry.
        botaoImportar.setEnabled(false);
        botaoImportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acaoImportar(evt);
            }
        });

        botaoConsultarFichas.setBackground(new java.awt.Color(204, 204, 204));
        botaoConsultarFichas.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        botaoConsultarFichas.setText("Consultar fichas de despesa");
        // Follows the same enabling rule as botaoImportar.
        botaoConsultarFichas.setEnabled(false);
        botaoConsultarFichas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acaoConsultarFichas(evt);
            }
        });

        linkImprimirSubempenho.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        linkImprimirSubempenho.setText("Imprimir sub-empenho");
        linkImprimirSubempenho.setFont(new java.awt.Font("Dialog", 0, 9)); // NOI18N
        // Each link label reacts to a mouse click and opens a print or update action.
        linkImprimirSubempenho.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                imprimirLiquidacoes(evt);
            }
        });

        linkListagemSubempenho.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        linkListagemSubempenho.setText("Listagem sub-empenho");
        linkListagemSubempenho.setFont(new java.awt.Font("Dialog", 0, 9)); // NOI18N
        linkListagemSubempenho.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                imprimirEmpenhos(evt);
            }
        });

        linkAtualizarImpresso.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        linkAtualizarImpresso.setText("Atualizar como impresso");
        linkAtualizarImpresso.setFont(new java.awt.Font("Dialog", 0, 9)); // NOI18N
        linkAtualizarImpresso.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                atualizarImpresso(evt);
            }
        });

        linkListagemLiquidacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        linkListagemLiquidacao.setText("Listagem de liquidação");
        linkListagemLiquidacao.setFont(new java.awt.Font("Dialog", 0, 9)); // NOI18N
        linkListagemLiquidacao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                listarLiquidacoes(evt);
            }
        });

        // The group layout places the table on top, the path row with its buttons below it, and
        // the link labels aligned right at the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(scrollTabela, javax.swing.GroupLayout.DEFAULT_SIZE, 741, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(labelCaminho)
                            .addComponent(campoCaminho, javax.swing.GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(botaoNavegar)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(botaoConsultarFichas)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(botaoImportar))
                            .addComponent(labelInconsistencias)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(linkListagemLiquidacao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkListagemSubempenho, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkImprimirSubempenho, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(linkAtualizarImpresso, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollTabela, javax.swing.GroupLayout.PREFERRED_SIZE, 392, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCaminho)
                    .addComponent(labelInconsistencias))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(campoCaminho, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(botaoImportar)
                    .addComponent(botaoConsultarFichas)
                    .addComponent(botaoNavegar))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER, false)
                    .addComponent(linkListagemLiquidacao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(linkListagemSubempenho, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(linkImprimirSubempenho, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(linkAtualizarImpresso, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog to the preferred sizes set by the layout.
        pack();
    }

    private void acaoImportar(java.awt.event.ActionEvent evt) {                              
        // The flag comes from the last read, so after balances are corrected the file must be
        // chosen again to clear it.
        if (haInconsistencia){
            Util.mensagemAlerta("Verifique os sados dos empenhos e importe novamente");
            return;
        }
        // A new transaction for this import; it is committed only when importarFolha returns true
        // and rolled back otherwise.
        Connection conn = acesso.novaTransacao();

        try {
            if (importarFolha(conn)) {
                conn.commit();
                Util.mensagemInformacao("Arquivo importado com sucesso!");
            } else {
                conn.rollback();
            }
        } catch (Exception e) {
            try {
                conn.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            // importarFolha disposes the progress dialog only on its normal paths, so an exception
            // closes it here.
            progresso.dispose();
            Util.erro("Falha ao importar folha!", e);
        } finally {
            try {
                // The connection is closed whatever the outcome.
                conn.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }                             

    private void acaoNavegar(java.awt.event.ActionEvent evt) {                             
        // Allocation state is reset before the chooser opens; dataEmpenhos is kept, so the date
        // entered earlier applies to the new file.
        alocacoes = new ArrayList<>();
        haInconsistencia = false;
        escolherArquivo();
        // A cancelled chooser leaves an empty path, and the method returns before any reading
        // starts.
        final File arquivo = new File(campoCaminho.getText());

        if (campoCaminho.getText().trim().isEmpty()) {
            return;
        }
        // verifica se o arquivo é bom
        if (arquivo.isFile()) {
            // Reading starts only for a regular file; any other path returns without a message.
            progresso.setVisible(true);
            progresso.getLabel().setText("Carregando arquivo...");
            progresso.setIndeterminado(true);
            // The connection is held in a field so the overridden interrupt can close it while a
            // read is running.
            leituraThread = new Thread() {

                private Connection conexao;

                // Invoked by the progress window listener; it halts the thread and closes its
                // connection.
                @Override
                public void interrupt() {
                    leituraThread.stop();

                    try {
                        if (conexao != null) {
                            conexao.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void run() {
                    try {
                        LinkedList<String> linhas = new LinkedList<>();
                        // The whole file is loaded into memory as lines before parsing starts.
                        Util.lerTxt(arquivo.getPath(), linhas);

                        // conexão somente para leitura
                        conexao = acesso.novaTransacao();

                        try {
                            // The read connection is read-only and is closed in the finally block
                            // even if parsing or filling fails.
                            conexao.setReadOnly(true);
                            List<LancamentoFolha> lista = LeitorFolha.lerLancamentos(conexao, linhas);
                            // Switches the bar from indeterminate to the row count set in
                            // preencherTabela.
                            progresso.setIndeterminado(false);
                            preencherTabela(lista);
                        } finally {
                            conexao.close();
                        }
                    } catch (Exception e) {
                        // On failure the progress dialog is closed; preencherTabela has not
                        // finished, so entradas and the buttons keep the state from the previous
                        // read.
                        progresso.dispose();
                        Util.erro("Falha ao ler arquivo!", e);
                    } finally {
                        // Cleared in every case so later closes of the progress window do not try
                        // to cancel.
                        leituraThread = null;
                    }
                }
            };
            leituraThread.start();
        }
    }                            

    private void acaoConsultarFichas(java.awt.event.ActionEvent evt) {                                     

        // Any exception is reported to the user as a problem with the chosen file.
        try {
            abrirConsultaFichas();
        } catch (Exception e) {
            Util.mensagemErro("Há algum problema com o arquivo indicado. Inicie a importação para detalhes.");
        }
    }                                    

    private void imprimirLiquidacoes(java.awt.event.MouseEvent evt) { 
        // Confirming opens the budget liquidation notes; declining opens PrintEmpenhoExtraDialog
        // with mode 1.
        if(Util.confirmado("Imprimir liquidações orçamentarias?")){
            new NotaLiquidacaoPrintDialog(acesso, 1).setVisible(true);           
        } else{
            new PrintEmpenhoExtraDialog(acesso, 1).setVisible(true);
        }        
    }
    
    private void imprimirEmpenhos(java.awt.event.MouseEvent evt) {  
        // Confirming opens the sub-commitment report for the current organ and year; declining
        // opens the same extra dialog as above.
        if(Util.confirmado("Imprimir Empenhos orçamentarios?")){
            new SubEmpenhoReport(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.RefData.login, AccountingDialogs.getPartnerDescription(), AccountingDialogs.permiteEdicao, "").setVisible(true);           
        } else{
            new PrintEmpenhoExtraDialog(acesso, 1).setVisible(true);
        }
    }

    private void atualizarImpresso(java.awt.event.MouseEvent evt) {   
        // Custom labels for the two buttons; "Sim" sits at index 0, which JOptionPane returns as
        // YES_OPTION.
        String[] options = new String[2];
        options[0] = "Sim";
        options[1] = "Não";

        int x = JOptionPane.showOptionDialog(this,
                                "Considerar liquidações e sub-empenhos como impressso ?",
                                "Confirmação",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null,
                                options,
                                options[0]);
        
        // Closing the prompt or choosing "Não" leaves everything unchanged.
        if (x == JOptionPane.YES_OPTION) { 
            // Marks every unprinted liquidation of the logged-in operator, not only those from
            // this import; if this update fails the second one is not attempted.
            String sql = "UPDATE CONTABIL_LIQUIDACAO SET IMPRESSO = 'S' "
                    + "WHERE OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.login) + " AND IMPRESSO = 'N' ";
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao atualizar liquidacao. " + acesso.getUltimaMensagem());
            }
            
            // Restricted to the current organ and to sub-commitment types SEO and SER of the same
            // operator.
            sql = "UPDATE CONTABIL_EMPENHO SET IMPRESSO = 'S' "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)                    
                    + " AND TIPO_DESPESA in ('SEO', 'SER') "
                    + " AND OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.login)
                    + " AND IMPRESSO = 'N'";
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao atualizar item sub-empenho. " + acesso.getUltimaMensagem());
            }
        }
    }
    
    
    
    /**
     * Confirming lists liquidations of types EMO and SEO together with EOA and SOA; declining
     * opens the extra dialog in mode 2.
     */
    private void listarLiquidacoes(java.awt.event.MouseEvent evt) {
        if(Util.confirmado("Imprimir liquidações orçamentarias?")){
            new PrintLiquidacaoDialog(acesso, "LISTAGEM GERAL DE LIQUIDAÇÕES", "'EMO', 'SEO'", "'EOA', 'SOA'").setVisible(true);
        } else{
            new PrintEmpenhoExtraDialog(acesso, 2).setVisible(true);
        }
                         
    }
    // componentes da interface
    private javax.swing.JButton botaoConsultarFichas;
    /**
     * Created in initComponents; enabled only after a read without inconsistent entries.
     */
    private javax.swing.JButton botaoImportar;
    private javax.swing.JButton botaoNavegar;
    /**
     * Holds the chosen path; cleared when the chooser is cancelled.
     */
    private javax.swing.JTextField campoCaminho;
    private javax.swing.JLabel labelCaminho;
    private javax.swing.JScrollPane scrollTabela;
    private componente.EddyLinkLabel linkAtualizarImpresso;
    private componente.EddyLinkLabel linkImprimirSubempenho;
    private componente.EddyLinkLabel linkListagemLiquidacao;
    private componente.EddyLinkLabel linkListagemSubempenho;
    private javax.swing.JLabel labelInconsistencias;
    private javax.swing.JTable tabela;

    private String alocarEmpenhos(ArrayList<ItemSubempenho> sub, double valor, int linha) {
        // Prompts until the date's month equals the working month, warning after a wrong month;
        // once a valid date is set, later rows skip the prompt. The year is checked only in
        // importarFolha.
        while (dataEmpenhos.isEmpty() || Util.getMes(dataEmpenhos) != AccountingDialogs.PeriodKey.month) {
            if(!dataEmpenhos.isEmpty() && Util.getMes(dataEmpenhos) != AccountingDialogs.PeriodKey.month){
                Util.mensagemAlerta("O mês deve ser " + AccountingDialogs.PeriodKey.month);
            }
            dataEmpenhos = DlgData.lerData(this, "Digite uma data para os empenhos", AccountingDialogs.exercicio);
        }
        // Collects "id, " for each chosen commitment; preencherTabela trims the trailing
        // separator.
        String retorno = "";
        double valor_alocado = 0;
        for (ItemSubempenho row : sub) {
            // Balance is computed as of the entered date.
            double valor_disponivel = saldoDisponivel(row.getIdRegEmpenho(), dataEmpenhos);
            
            // An item is used only when it has a positive balance, the entry is not yet covered,
            // and fichaTemSaldo accepts it for this commitment id.
            if (valor_disponivel > 0 && valor_alocado < valor && fichaTemSaldo(row.getIdEmpenho(), valor_disponivel, valor) ) {
                retorno = retorno + row.getIdEmpenho() + ", ";
                // Records the entry's full value against this commitment id; fichaTemSaldo sums
                // these records.
                alocacoes.add(new Alocacao(row.getIdEmpenho(), valor));
                // Adds the smaller of the balance and the remainder; for a value of 1000, items
                // with 400 and 800 add 400 and then 600, reaching 1000.
                if (valor_disponivel <= (valor - valor_alocado)){
                    valor_alocado += valor_disponivel;
                } else {
                    valor_alocado += (valor - valor_alocado);                    
                }
                
                
            }
        }
        // Exact comparison of the covered amount with the value; with only 700 available against
        // 1000 the row is logged, painted red and blocks import through haInconsistencia.
        if (valor_alocado != valor) {
            System.out.println("Não foi possível encontrar empenhos suficientes para "
                    + "completar o valor da despesa. (Linha " + linha + ")");
            haInconsistencia = true;
            linhaAtual.setRowForeground(Color.RED);
        }
        // Ids are returned with a trailing ", ".
        return retorno;
    }
    
    // verdadeiro se nada foi alocado ainda ao empenho ou se o saldo restante cobre o valor
    private boolean fichaTemSaldo(int id_ficha, double valor_disponivel, double valor) {
        // Sums every recorded allocation for the same id; with 1500 available, 500 already
        // recorded and a value of 800 the result is true, and with a value of 1000 it is false.
        double  vl_alocado_ficha = 0;
        for (Alocacao a: alocacoes) {
            if (a.getFicha() == id_ficha) {
                vl_alocado_ficha = vl_alocado_ficha + a.getValor();
            }
        }
        // The balance left must exceed the value strictly, unless nothing has been recorded for
        // this id yet, in which case the item is accepted.
        return ((valor_disponivel - vl_alocado_ficha > valor) || vl_alocado_ficha == 0);
    }

    /**
     * One allocation made while reading: a commitment id and the entry value recorded against it.
     */
    private class Alocacao {
        private int ficha;
        private double valor;
        
        public Alocacao(int ficha, double valor) {
            this.ficha = ficha;
            this.valor = valor;
        }
                
        public int getFicha() {
            return ficha;
        }
       
        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }
        
    }

    /**
     * Running total taken from one source commitment during an import; ficha holds its
     * ID_REGEMPENHO.
     */
    private class FichaValor {
        int ficha;
        double valor;
        
        public FichaValor(int ficha, double valor) {
            this.ficha = ficha;
            this.valor = valor;
        }
    }
    
    /**
     * A budget line found negative during import, with the latest negative balance computed for
     * it.
     */
    private class FichaSemSaldo {
        int ficha;
        double saldo;
        
        public FichaSemSaldo(int ficha, double saldo) {
            this.ficha = ficha;
            this.saldo = saldo;
        }
    }
    

}
