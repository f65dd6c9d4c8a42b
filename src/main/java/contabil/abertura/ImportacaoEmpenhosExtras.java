/*
 * Carries open balances of extra empenhos (EME) from a chosen earlier exercise into the current
 * exercise of the configured órgão. Choosing an exercise in the combo clears the table and starts
 * a background load. If the current exercise already has EME rows, the user is asked to confirm
 * first. The load lists each previous empenho with its ficha, supplier and unpaid balance.
 * Pressing Importar then walks the listed rows inside one transaction: it inserts a new EME at
 * that balance, copies its retentions, and carries each reforço (SEE) that still has a balance,
 * with its own retentions. The table model is the only hand-off between the load and the import,
 * so both depend on its four columns and their order.
 */
package contabil.abertura;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Modal dialog owned by the given frame. Every query runs through the Acesso passed to the
 * constructor and, apart from the exercise list, is filtered by
 * AccountingDialogs.ConfigData.idOrgao.
 */
public class ImportacaoEmpenhosExtras extends JDialog {

    private Acesso acesso;
    /**
     * Typed view of tabela's model, set in the constructor. Columns 0 to 3 are Empenho, Ficha N.,
     * Fornecedor and the balance as a BR-format string; importarEmpenhos reads them back by index.
     */
    private EddyTableModel modeloTabela;
    /**
     * Background load currently running, or null. The load thread clears it when it finishes;
     * acaoExercicioAlterado interrupts it, which also clears it.
     */
    private Thread threadCarga;
    private JButton botaoImportar;
    private JLabel labelExercicio;
    private JScrollPane scrollTabela;
    public EddyLinkLabel linkAjuda;
    private JProgressBar barraProgresso;
    private JTable tabela;
    /**
     * Holds a leading null entry followed by earlier exercises; a null selection means no exercise
     * is chosen.
     */
    private JComboBox comboExercicio;

    private void carregarExercicios() {
        // Lists only exercises before the current one, newest first, so the first real entry is
        // the latest past exercise.
        String sql = "select ID_EXERCICIO from EXERCICIO where ID_EXERCICIO < " + AccountingDialogs.exercicio + "\n"
                + "order by 1 desc";

        Vector exercicios = acesso.getVector(sql);
        // The leading null entry lets the user deselect. With it selected, acaoExercicioAlterado
        // only clears the table and acaoImportar only warns.
        comboExercicio.addItem(null);
        // getVector rows arrive as Object[] with ID_EXERCICIO at index 0. Both action handlers
        // cast the selected item to Integer, so these values must be Integer.
        for (Object[] objects : (Vector<Object[]>) exercicios) {
            comboExercicio.addItem(objects[0]);
        }
    }

    /**
     * Order matters here. The components must exist before the combo is filled and before the
     * model is read from tabela, and configurarColunas needs modeloTabela to be set.
     */
    public ImportacaoEmpenhosExtras(Acesso acesso, Frame parent) {
        super(parent, true);
        this.acesso = acesso;
        inicializarComponentes();
        setLocationRelativeTo(parent);
        carregarExercicios();
        modeloTabela = (EddyTableModel) tabela.getModel();
        configurarColunas();
    }

    /**
     * Defines the four columns in the order the load writes them and the import reads them.
     */
    private void configurarColunas() {
        EddyTableModel.Column column = new EddyTableModel.Column();
        column.setColumn("Empenho");
        column.setAlign(SwingConstants.RIGHT);
        modeloTabela.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Ficha N.");
        column.setAlign(SwingConstants.LEFT);
        modeloTabela.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Fornecedor");
        column.setAlign(SwingConstants.LEFT);
        modeloTabela.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Valor");
        column.setAlign(SwingConstants.RIGHT);
        modeloTabela.addColumn(column);

        EddyTableCellRenderer renderer = new EddyTableCellRenderer();
        // One width per column. Adding a column above without adding a width here makes size[i]
        // throw in the loop below.
        int[] size = new int[]{30, 15, 260, 45};
        // Loops over the table's actual column count, which is 4 after the four addColumn calls.
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(renderer);
            tabela.getColumn(tabela.getColumnName(i)).setPreferredWidth(size[i]);
        }
    }

    /**
     * Sums payments of the EME and EEA rows with the given ID_EMPENHO for the órgão and exercise.
     * Payments of the reforços (SEE) come off each reforço's own balance in importarEmpenhos.
     */
    public double somaPagamentos(int empenho, String orgao, int exercicio) {
        // Matches on ID_EMPENHO only, so payments of every NUMERO of those rows are counted. The
        // result is subtracted from the summed value in carregarEmpenhosExtras.
        String sql = "";
        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.TIPO_FICHA = 'E' "
                + "AND P.ID_ORGAO = " + Util.quotarStr(orgao) + " AND P.ID_EXERCICIO = " + exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EME', 'EEA') "
                + "AND E.ID_EMPENHO = " + empenho + " "
                + "AND EXTRACT(MONTH FROM P.DATA) <= 12";
        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

    /**
     * Narrows the sum to one ID_EMPENHO and NUMERO pair across EME, SEE, EEA and SEA rows.
     * importarEmpenhos passes a reforço's ID_EMPENHO as regEmpenho together with its NUMERO.
     */
    public double somaPagamentosEmpenho(int regEmpenho, int numero, String orgao, int exercicio) {
        String sql = "";
        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.TIPO_FICHA = 'E' "
                + "AND P.ID_ORGAO = " + Util.quotarStr(orgao) + " AND P.ID_EXERCICIO = " + exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') "
                + "AND E.NUMERO = " + numero + " "
                + "AND E.ID_EMPENHO = " + regEmpenho + " "
                + "AND EXTRACT(MONTH FROM P.DATA) <= 12";
        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

    /**
     * Sums VALOR of the SEA rows for one ID_EMPENHO and NUMERO, filtering by the empenho row's own
     * órgão, exercise and date rather than a payment's.
     */
    public double somaAnulacoes(int empenho, int numero, String orgao, int exercicio) {
        String sql = "";
        sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E "
                + "WHERE E.TIPO_FICHA = 'E' "
                + "AND E.ID_ORGAO = " + Util.quotarStr(orgao) + " AND E.ID_EXERCICIO = " + exercicio + " "
                + "AND E.TIPO_DESPESA IN ('SEA') "
                + "AND E.NUMERO = " + numero + " "
                + "AND E.ID_EMPENHO = " + empenho + " "
                + "AND EXTRACT(MONTH FROM E.DATA) <= 12";
        // The sum is negated before it is returned: SEA rows totalling -50 give 50, and rows
        // totalling 50 give -50. importarEmpenhos subtracts the result from the reforço's value.
        return -1 * Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

    private void carregarEmpenhosExtras(final int exercicio) {
        // Only one load runs at a time. threadCarga is cleared in the finally block and in
        // interrupt, which lets the next exercise change start a new load. An interrupted load
        // (acaoExercicioAlterado) adds no more rows and leaves the controls to the next one.
        if (threadCarga == null) {
            // start is overridden so the button is disabled and the bar shown on the calling
            // thread before run begins.
            threadCarga = new Thread() {

                @Override
                public void start() {
                    botaoImportar.setEnabled(false);
                    barraProgresso.setVisible(true);
                    super.start();
                }

                @Override
                public void run() {
                    try {
                        // Sums EME and EEA values per ID_EMPENHO, ficha and supplier name, so each
                        // empenho appears once per ficha and supplier pair.
                        String sql = "select E.ID_EMPENHO, FH.ID_EXTRA, F.NOME, SUM(E.VALOR) AS VALOR from CONTABIL_EMPENHO E\n"
                                + "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                                + "inner join CONTABIL_FICHA_EXTRA FH on FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO "
                                + "AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                                + "where E.TIPO_DESPESA IN ('EME', 'EEA') and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and "
                                + "E.ID_EXERCICIO = " + exercicio + "\n"
                                + "GROUP BY E.ID_EMPENHO, FH.ID_EXTRA, F.NOME ORDER BY 1";
                        Connection conexao = null;
                        try {
                            // Reads through a separate transaction connection, which the inner
                            // finally closes.
                            conexao = acesso.novaTransacao();
                            ResultSet rs = conexao.createStatement().executeQuery(sql);
                            // isInterrupted is checked for each row, so an interrupt from a new
                            // selection stops the loop after the current row.
                            while (rs.next() && !isInterrupted()) {
                                int empenho = rs.getInt("ID_EMPENHO");
                                int ficha = rs.getInt("ID_EXTRA");
                                double pago = somaPagamentos(empenho, AccountingDialogs.ConfigData.idOrgao, exercicio);
                                // Example: EME and EEA rows summing 800 with 300 paid give 500,
                                // and the empenho is listed with 500. With 800 paid the difference
                                // is 0 and the empenho is left out.
                                double diferenca = rs.getDouble("VALOR") - pago;
                                // Checked again because the interrupt may arrive while
                                // somaPagamentos runs; an interrupted load then adds no row.
                                if (diferenca > 0 && !isInterrupted()) {
                                    EddyTableModel.Row lista = modeloTabela.addRow();
                                    lista.setCellData(0, empenho);
                                    lista.setCellData(1, ficha);
                                    lista.setCellData(2, rs.getString(3));
                                    // Stored as a BR-format string. importarEmpenhos casts this
                                    // cell to String and parses it back with parseBrStrToDouble.
                                    lista.setCellData(3, Util.parseSqlToBrFloat(diferenca));
                                }
                            }
                            // Rows are added without individual notifications, and the table is
                            // refreshed once at the end.
                            modeloTabela.fireTableDataChanged();
                            rs.getStatement().close();
                            barraProgresso.setVisible(false);
                        } catch (SQLException ex) {
                            // SQL errors are rethrown unchecked. The outer finally still restores
                            // the controls unless the thread was interrupted.
                            throw new RuntimeException(ex);
                        } finally {
                            try {
                                conexao.close();
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } finally {
                        if (!isInterrupted()) {
                            barraProgresso.setVisible(false);
                            botaoImportar.setEnabled(true);
                            // After a load that was not interrupted, this also makes the dialog
                            // visible.
                            setVisible(true);
                            threadCarga = null;
                        }
                    }
                }

                @Override
                public void interrupt() {
                    super.interrupt();
                    threadCarga = null;
                    botaoImportar.setEnabled(true);
                    barraProgresso.setVisible(false);
                }
            };
            // Because start is overridden above, this call also updates the controls before the
            // thread runs.
            threadCarga.start();
        }
    }

    /**
     * Counts EME rows already in the current exercise for the órgão. Any count above zero makes
     * acaoExercicioAlterado ask for confirmation.
     */
    private boolean existeEmpenhosCadastrados(Connection conexao) throws SQLException {
        String sql = "select count(*) from CONTABIL_EMPENHO where TIPO_DESPESA = 'EME' AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = conexao.createStatement().executeQuery(sql);
        // count(*) returns exactly one row, so the result of next is not checked.
        rs.next();
        int count = rs.getInt(1);
        rs.getStatement().close();
        return count != 0;
    }

    /**
     * Runs on the event thread and shows a DlgProgresso sized to the table's row count. All
     * inserts share one transaction, so any exception rolls back every row already imported and is
     * rethrown unchecked.
     */
    private void importarEmpenhos(final int exercicio) {
        Connection conexao = null;
        DlgProgresso progresso = new DlgProgresso(this, 0, modeloTabela.getRowCount());
        progresso.getLabel().setText("Importando empenhos extras...");
        progresso.setVisible(true);
        // The ID_EMPENHO condition is appended to this query for each table row.
        String recuperaEmpenhosOrrenosExercicioAntrior = "select E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, E.DATA, E.VENCIMENTO, E.ID_EXTRA, E.TIPO_FICHA, E.ID_ORGAO, E.ID_FORNECEDOR, E.HISTORICO, E.IMPRESSO,"
                + " E.OPERADOR, E.DOCUMENTO, E.VALOR, E.VL_ORIGINAL, E.ID_REGEMPENHO from CONTABIL_EMPENHO E\n"
                + "where E.TIPO_DESPESA = 'EME' and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and "
                + "E.ID_EXERCICIO = " + exercicio;
        // Ends with 'E.ID_EMPENHO = ' so that the empenho number from column 0 can be appended for
        // each row.
        String recuperaEmpenhosReforcos = "select E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, E.DATA, E.VENCIMENTO, E.ID_EXTRA, E.TIPO_FICHA, E.ID_ORGAO, \n"
                + "E.ID_FORNECEDOR, E.HISTORICO, E.IMPRESSO, E.OPERADOR, E.DOCUMENTO, E.VALOR, E.VL_ORIGINAL, E.ID_REGEMPENHO \n"
                + "from CONTABIL_EMPENHO E\n"
                + "where E.TIPO_DESPESA = 'SEE' and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and E.ID_EXERCICIO = " + exercicio + "\n"
                + "and E.ID_EMPENHO = ";
        String sqlInsertEmpenho = "insert into CONTABIL_EMPENHO (ID_EXERCICIO, ID_EMPENHO, NUMERO, DATA, VENCIMENTO, ID_EXTRA, TIPO_FICHA, ID_ORGAO, ID_FORNECEDOR, "
                + "HISTORICO, IMPRESSO, OPERADOR, DOCUMENTO, VALOR, VL_ORIGINAL, COMP_CADASTRO, ID_REGEMPENHO, TIPO_DESPESA) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The old ID_REGEMPENHO is appended to this query to fetch the retentions of one record.
        String retencoes = "select ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA from CONTABIL_RETENCAO where ID_REGEMPENHO = ";
        String insertRetencoes = "insert into CONTABIL_RETENCAO (ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, ID_REGEMPENHO, ID_EXERCICIO, ID_RETENCAO) "
                + "values (?, ?, ?, ?, ?, ?, ?)";
        try {
            conexao = acesso.novaTransacao();
            // Computed once. Later rows take consecutive numbers through the increment at the end
            // of the loop, and each row's reforços share the number of their EME.
            int proximoEmpenho = proximoIdEmpenho(conexao);
            for (int i = 0; i < modeloTabela.getRowCount(); i++) {
                progresso.setProgress(i);
                ResultSet rsEmpenhos = conexao.createStatement().executeQuery(recuperaEmpenhosOrrenosExercicioAntrior
                        + " and " + "E.ID_EMPENHO = " + modeloTabela.getValueAt(i, 0));
                // The result of next is not checked, so each table row is expected to have an EME
                // row in the chosen exercise.
                rsEmpenhos.next();
                PreparedStatement ps = conexao.prepareStatement(sqlInsertEmpenho);
                //<editor-fold defaultstate="collapsed" desc="Popular parâmetros do PreparedStatement">
                for (int j = 5; j <= 13; j++) {
                    ps.setObject(j, rsEmpenhos.getObject(j));
                }
                // The new EME belongs to the current exercise, takes NUMERO 0, and is dated day 2
                // of month 1 of the current exercise.
                ps.setInt(1, AccountingDialogs.exercicio);
                ps.setInt(2, proximoEmpenho);
                ps.setInt(3, 0);
                ps.setDate(4, new Date(Util.parseBrStrToDate("02/01/" + AccountingDialogs.exercicio).getTime()));
                // VALOR and VL_ORIGINAL both take the balance shown in column 3, not the old
                // value.
                ps.setDouble(14, Util.parseBrStrToDouble((String) modeloTabela.getValueAt(i, 3)));
                ps.setDouble(15, Util.parseBrStrToDouble((String) modeloTabela.getValueAt(i, 3)));
                ps.setInt(16, 1);
                int proximoIdRegEmpenho = proximoIdRegEmpenho(conexao);
                // The old ID_REGEMPENHO is kept to find the retentions that belong to it.
                int idRegEmpenhoAnterior = rsEmpenhos.getInt("ID_REGEMPENHO");
                ps.setInt(17, proximoIdRegEmpenho);
                ps.setString(18, "EME");
                //</editor-fold>
                ps.executeUpdate();

                // Each retention of the old record is copied under the new ID_REGEMPENHO and the
                // current exercise, with a fresh ID_RETENCAO from its generator. ID_ORGAO,
                // ID_EXTRA, VALOR and TIPO_FICHA are copied as they are.
                ResultSet rsRetencoes = conexao.createStatement().executeQuery(retencoes + idRegEmpenhoAnterior);
                while (rsRetencoes.next()) {
                    PreparedStatement psRetencoes = conexao.prepareStatement(insertRetencoes);
                    //<editor-fold defaultstate="collapsed" desc="Popular parâmetros das retenções">

                    for (int j = 1; j <= 4; j++) {
                        psRetencoes.setObject(j, rsRetencoes.getObject(j));
                    }
                    psRetencoes.setInt(5, proximoIdRegEmpenho);
                    psRetencoes.setInt(6, AccountingDialogs.exercicio);
                    psRetencoes.setInt(7, Acesso.generatorFirebird(conexao, "GEN_CONTABIL_RETENCAO"));
                    //</editor-fold>
                    psRetencoes.executeUpdate();
                    psRetencoes.close();
                }

                //Trazendo reforços do empenho atual
                rsRetencoes.close();
                // Reforços are the SEE rows of the same ID_EMPENHO in the previous exercise.
                ResultSet rsReforcos = conexao.createStatement().executeQuery(recuperaEmpenhosReforcos + modeloTabela.getValueAt(i, 0));

                while (rsReforcos.next()) {
                    double reforcoPago = somaPagamentosEmpenho(rsReforcos.getInt("ID_EMPENHO"), rsReforcos.getInt("NUMERO"), AccountingDialogs.ConfigData.idOrgao, exercicio);
                    double reforcoAnulado = somaAnulacoes(rsReforcos.getInt("ID_EMPENHO"), rsReforcos.getInt("NUMERO"), AccountingDialogs.ConfigData.idOrgao, exercicio);
                    // Example: a VALOR of 400, SEA rows totalling -100 (so somaAnulacoes returns
                    // 100) and 150 paid give a balance of 150. At 0 or below, the reforço and its
                    // retentions are not carried.
                    double saldoReforco = rsReforcos.getDouble("VALOR") - reforcoAnulado - reforcoPago;
                    if (saldoReforco > 0) {
                        ps = conexao.prepareStatement(sqlInsertEmpenho);
                        //<editor-fold defaultstate="collapsed" desc="Popular parâmetros do PreparedStatement">
                        for (int j = 5; j <= 13; j++) {
                            // These columns are read from the parent EME row in rsEmpenhos, so the
                            // reforço takes the EME's ficha, supplier and history rather than its
                            // own.
                            ps.setObject(j, rsEmpenhos.getObject(j));
                        }
                        ps.setInt(1, AccountingDialogs.exercicio);
                        // Shares the new EME's ID_EMPENHO and keeps its old NUMERO, while the EME
                        // itself took NUMERO 0.
                        ps.setInt(2, proximoEmpenho);
                        ps.setInt(3, rsReforcos.getInt("NUMERO"));
                        ps.setDate(4, new Date(Util.parseBrStrToDate("02/01/" + AccountingDialogs.exercicio).getTime()));
                        // The reforço is carried at its balance, as the EME row above is.
                        ps.setDouble(14, saldoReforco);
                        ps.setDouble(15, saldoReforco);
                        ps.setInt(16, 1);
                        int proximoIdRegEmpenhoReforco = proximoIdRegEmpenho(conexao);
                        int idRegEmpenhoAnteriorReg = rsReforcos.getInt("ID_REGEMPENHO");
                        ps.setInt(17, proximoIdRegEmpenhoReforco);
                        ps.setString(18, "SEE");
                        //</editor-fold>
                        ps.executeUpdate();

                        // Retentions follow the reforço's own old ID_REGEMPENHO, in the same way
                        // as for the EME.
                        rsRetencoes = conexao.createStatement().executeQuery(retencoes + idRegEmpenhoAnteriorReg);
                        while (rsRetencoes.next()) {
                            PreparedStatement psRetencoes = conexao.prepareStatement(insertRetencoes);
                            //<editor-fold defaultstate="collapsed" desc="Popular parâmetros das retenções">

                            for (int j = 1; j <= 4; j++) {
                                psRetencoes.setObject(j, rsRetencoes.getObject(j));
                            }
                            psRetencoes.setInt(5, proximoIdRegEmpenhoReforco);
                            psRetencoes.setInt(6, AccountingDialogs.exercicio);
                            psRetencoes.setInt(7, Acesso.generatorFirebird(conexao, "GEN_CONTABIL_RETENCAO"));
                            //</editor-fold>
                            psRetencoes.executeUpdate();
                            psRetencoes.close();
                        }
                        rsRetencoes.close();
                    }
                }

                rsReforcos.getStatement().close();
                // The next table row gets the next empenho number.
                proximoEmpenho++;
            }

            // Commits only after every row. An exception before this point rolls back, and nothing
            // is kept.
            conexao.commit();
            Util.mensagemInformacao("Importação concluída!");
        } catch (Exception ex) {
            try {
                conexao.rollback();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
            throw new RuntimeException(ex);
        } finally {
            try {
                // Runs after success and after failure alike, so the connection is closed and the
                // progress dialog disposed in both cases.
                conexao.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            progresso.dispose();
        }
    }

    /**
     * Each call draws a new value from the GEN_ID_REGEMPENHO generator, so every inserted EME and
     * reforço gets its own ID_REGEMPENHO.
     */
    private int proximoIdRegEmpenho(Connection conexao) throws SQLException {
        return Acesso.generatorFirebird(conexao, "GEN_ID_REGEMPENHO");
    }

    /**
     * Example: with EME numbers up to 57 in the current exercise this returns 58. With none,
     * coalesce gives 0 and the result is 1.
     */
    private int proximoIdEmpenho(Connection conexao) throws SQLException {
        String sql = "select coalesce(max(ID_EMPENHO), 0) + 1 \n"
                + "from CONTABIL_EMPENHO\n"
                + "where TIPO_DESPESA = 'EME' and ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = conexao.createStatement().executeQuery(sql);
        rs.next();
        int value = rs.getInt(1);
        rs.getStatement().close();
        return value;
    }

    /**
     * Builds the widgets, wires the combo, button and help link to their handlers, and lays them
     * out. The table model created here is the one the constructor casts to EddyTableModel.
     */
    private void inicializarComponentes() {
        scrollTabela = new JScrollPane();
        tabela = new JTable();
        labelExercicio = new JLabel();
        comboExercicio = new JComboBox<>();
        botaoImportar = new JButton();
        barraProgresso = new JProgressBar();
        linkAjuda = new EddyLinkLabel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Importação de empenhos extras do exercício anterior");
        setBackground(new Color(255, 255, 255));
        tabela.setModel(new EddyTableModel());
        scrollTabela.setViewportView(tabela);

        labelExercicio.setText("Exercício:");

        comboExercicio.setBackground(new Color(255, 255, 255));
        comboExercicio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                acaoExercicioAlterado(evt);
            }
        });

        botaoImportar.setBackground(new Color(250, 250, 250));
        botaoImportar.setFont(new Font("Dialog", 0, 11));
        botaoImportar.setText("Importar");
        botaoImportar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                acaoImportar(evt);
            }
        });

        // Indeterminate because the load does not know how many rows it will read; the bar stays
        // hidden until a load starts.
        barraProgresso.setIndeterminate(true);
        barraProgresso.setVisible(false);

        linkAjuda.setBackground(new Color(255, 255, 255));
        linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new Font("Dialog", 0, 11));
        linkAjuda.setName("");
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                abrirAjuda(evt);
            }
        });

        // Places the table across the full width, above one row holding the label, combo, a
        // stretching gap, progress bar, button and help link.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(scrollTabela, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 535, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(labelExercicio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(comboExercicio, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(barraProgresso, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(botaoImportar)
                .addGap(3, 3, 3)
                .addComponent(linkAjuda, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollTabela, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labelExercicio)
                .addComponent(comboExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(botaoImportar)
                .addComponent(linkAjuda, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addComponent(barraProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }

    private void acaoImportar(ActionEvent evt) {
        // Imports whatever the table holds for the selected exercise.
        Integer exercicio = (Integer) comboExercicio.getSelectedItem();
        if (exercicio != null) {
            importarEmpenhos(exercicio);
        } else {
            Util.mensagemAlerta("Não há nada para importar!");
        }
    }

    private void acaoExercicioAlterado(ActionEvent evt) {
        Integer exercicio = (Integer) comboExercicio.getSelectedItem();
        // A load of the previous selection still running is stopped. The table is cleared on every
        // selection change, including a change back to the empty entry.
        Thread carga = threadCarga;
        if (carga != null) {
            carga.interrupt();
        }
        modeloTabela.clearRows();
        if (exercicio != null) {
            try {
                // The check uses acesso.getConexao() rather than a new transaction. Declining the
                // confirmation leaves the table empty.
                if (existeEmpenhosCadastrados(acesso.getConexao())) {
                    if (Util.confirmado("Há empenhos cadastrados no exercício atual. Deseja Continuar?")) {
                        carregarEmpenhosExtras(exercicio);
                    }
                } else {
                    carregarEmpenhosExtras(exercicio);
                }
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    private void abrirAjuda(MouseEvent evt) {
        // Opens the help page for this screen through Util.abrirURL.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Importação de Empenhos Extras dos Exercícios Anteriores");
    }

}
