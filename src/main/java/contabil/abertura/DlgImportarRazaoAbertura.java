/*
 * A modal dialog that copies the yearly balances of a prior exercise into the opening records
 * (CONTABIL_ABERTURA) of the current exercise, AccountingDialogs.exercicio. Picking an exercise in
 * the combo clears the table and calls carregarSaldos, which runs two grouped queries over
 * CONTABIL_DIARIO, asks buscarSaldo or buscarSaldoConvenio for each group's balance and adds a row
 * only when that balance is positive. The table model is the state shared between loading and
 * importing: importarAbertura later reads columns 0 and 3 of those rows back and inserts one
 * record per row in a single transaction, replacing existing records only after the user confirms.
 * The Remover button deletes the current exercise's records and reloads the table.
 */
package contabil.abertura;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The dialog is modal because the constructor passes true to JDialog, so it blocks its parent
 * frame until closed.
 */
public class DlgImportarRazaoAbertura extends JDialog {
    
    /**
     * Source of database work: getVector for read queries, novaTransacao for connections the
     * dialog commits, rolls back and closes itself, and getConexao for the existence check on
     * selection.
     */
    private Acesso acesso;
    
    /**
     * Holds the rows built by carregarSaldos; importarAbertura reads them back by position, column
     * 0 as the plan code and column 3 as the formatted value.
     */
    private EddyTableModel tableModel;

    /**
     * Lists only exercise ids strictly below the current exercise, newest first. The leading null
     * item stands for no selection, which aoImportar, aoRemover and aoAlterarExercicio each test
     * before loading or importing.
     */
    private void carregarExercicios() {
        String sql = "select ID_EXERCICIO"
                + " from EXERCICIO"
                + " where ID_EXERCICIO < " + AccountingDialogs.exercicio
                + "\norder by 1 desc";

        Vector indices = acesso.getVector(sql);

        comboExercicio.addItem(null);
        // Each element of the vector is treated as a row array whose first cell is the exercise
        // id.
        for (Object[] indice : (Vector<Object[]>) indices)
            comboExercicio.addItem(indice[0]);
    }
    
    /**
     * inicializarComponentes must run first, because carregarExercicios fills comboExercicio and
     * the model cast below reads the table, and both are created there.
     */
    public DlgImportarRazaoAbertura(Acesso acesso, Frame pai) {
        super(pai, true);

        this.acesso = acesso;

        inicializarComponentes();
        setLocationRelativeTo(pai);
        
        carregarExercicios();
        
        // Works only because inicializarComponentes installed an EddyTableModel on the table;
        // configurarColunas needs this field set.
        tableModel = (EddyTableModel) table.getModel();
        configurarColunas();
    }

    /**
     * Column order fixes the indices used by setCellData in carregarSaldos and by getValueAt in
     * importarAbertura. For rows from the second query, column 1 holds the convenio id and column
     * 2 the exercise id, despite the headers.
     */
    private void configurarColunas() {
        EddyTableModel.Column colCodigo, colRubrica, colLotacao, colValor;

        colCodigo = new EddyTableModel.Column();
        colCodigo.setColumn("Cód. Plano"); // width 50
        colCodigo.setAlign(SwingConstants.LEFT);
        tableModel.addColumn(colCodigo);

        colRubrica = new EddyTableModel.Column();
        colRubrica.setColumn("Receita");
        colRubrica.setAlign(SwingConstants.LEFT);
        tableModel.addColumn(colRubrica);
        
        colLotacao = new EddyTableModel.Column();
        colLotacao.setColumn("Aplicação");
        colLotacao.setAlign(SwingConstants.LEFT);
        tableModel.addColumn(colLotacao);

        colValor = new EddyTableModel.Column();
        colValor.setColumn("Valor");
        colValor.setAlign(SwingConstants.RIGHT);
        tableModel.addColumn(colValor);

        // Configurando o renderer
        EddyTableCellRenderer renderer = new EddyTableCellRenderer();
        // Widths are matched to columns by position, so the array needs one entry per column the
        // loop visits (four here).
        int[] colunas_tamanhos = {50, 80, 95, 50};
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(renderer);
            table.getColumn(table.getColumnName(i)).setPreferredWidth(colunas_tamanhos[i]);
        }
    }
    
    /**
     * Runs two independent read passes, each on its own connection from novaTransacao that is
     * closed in finally and never committed. Rows from both passes are appended to the same model,
     * so the caller clears the rows first.
     */
    private void carregarSaldos(int exercicio) {
        // Contas de receita
        String sqlContas = "select P.ID_PLANO, DI.ID_RECEITA, DI.ID_APLICACAO, SUM(DI.VALOR)"
                + "\nfrom CONTABIL_DIARIO DI"
                + "\njoin CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = DI.ID_DEVEDORA"
                + "\nwhere DI.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nand DI.ID_EXERCICIO = " + exercicio
                + "\nand DI.MES <= 12"
                + "\nand substring(P.ID_PLANO from 1 for 4) in ('1911')"
                + "\ngroup by 1,2,3";
        
        System.out.println(sqlContas);
        
        Connection con = null;
        try {
            con = acesso.novaTransacao();
            Statement st = con.createStatement();
            ResultSet rs = st.executeQuery(sqlContas);
            EddyTableModel.Row row;
            double saldo;
            while (rs.next()) {
                // The value shown comes from buscarSaldo, not from the SUM in this query's fourth
                // column. A group whose balance is 1500.0 becomes a row with that value formatted
                // by Util.parseSqlToBrFloat, while a balance of 0 or below adds no row.
                saldo = buscarSaldo(rs.getString(1), rs.getString(2), rs.getString(3),exercicio);
                if (saldo > 0) {
                    row = tableModel.addRow();
                    row.setCellData(0, rs.getString(1));
                    row.setCellData(1, rs.getString(2));
                    row.setCellData(2, rs.getString(3));
                    row.setCellData(3, Util.parseSqlToBrFloat(saldo));
                }
            }
            
            // Listeners are notified once after the whole pass rather than once per added row.
            tableModel.fireTableDataChanged();
            
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                con.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        
        // Contas de convênio
        String sqlConvenios = "select P.ID_PLANO, DI.ID_CONVENIO, DI.ID_EXERCICIO, SUM(DI.VALOR)"
                + "\nfrom CONTABIL_DIARIO DI"
                + "\njoin CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = DI.ID_DEVEDORA"
                + "\nwhere DI.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nand DI.ID_EXERCICIO = " + exercicio
                + "\nand DI.MES <= 12"
                + "\nand substring(P.ID_PLANO from 1 for 3) in ('199')"
                + "\ngroup by 1,2,3";
        
        System.out.println(sqlConvenios);
        
        Connection conC = null;
        try {
            conC = acesso.novaTransacao();
            Statement st = conC.createStatement();
            ResultSet rs = st.executeQuery(sqlConvenios);
            EddyTableModel.Row row;
            double saldo;
            while (rs.next()) {
                // buscarSaldoConvenio filters by plan and convenio only; the third value of this
                // query, the exercise id, is just stored in column 2.
                saldo = buscarSaldoConvenio(rs.getString(1), rs.getString(2), exercicio);
                if (saldo > 0) {
                    row = tableModel.addRow();
                    row.setCellData(0, rs.getString(1));
                    row.setCellData(1, rs.getString(2));
                    row.setCellData(2, rs.getString(3));
                    row.setCellData(3, Util.parseSqlToBrFloat(saldo));
                }
            }
            
            tableModel.fireTableDataChanged();
            
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                conC.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Deletes every opening record of the current exercise and the configured orgao on the given
     * connection without committing, so the caller decides whether the deletion survives.
     */
    private void excluirAbertura(Connection con) throws SQLException {
        String sql = "delete from CONTABIL_ABERTURA"
                + " where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " and ID_EXERCICIO = " + AccountingDialogs.exercicio;
        Statement st = con.createStatement();
        st.executeUpdate(sql);
        st.close();
    }
    
    /**
     * Checks the current exercise, not the one picked in the combo; count(*) always yields one
     * row, so the single next() is enough.
     */
    private boolean existeAbertura(Connection con) throws SQLException {
        String sql = "select count(*)"
                + " from CONTABIL_ABERTURA"
                + " where ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Statement st = con.createStatement();
        ResultSet rs = st.executeQuery(sql);
        rs.next();
        
        int total = rs.getInt(1);
        
        rs.getStatement().close();
        
        return (total != 0);
    }
    
    /**
     * The progress dialog's range is the table's row count, and setProgress(i) advances it per
     * row. All deletions and inserts share one connection, so they commit together or roll back
     * together.
     */
    private void importarAbertura(int exercicio) {
        Connection con = null;
        DlgProgresso dlgPrg = new DlgProgresso(this, 0, tableModel.getRowCount());
        dlgPrg.getLabel().setText("Importando abertura do razão...");
        dlgPrg.setVisible(true);
        
        // Trailing space lets the per-row " where" clause be appended directly.
        String sqlPlano = "select ID_REGPLANO, NATUREZA from CONTABIL_PLANO_CONTA ";
        String sqlInsert = "insert into CONTABIL_ABERTURA (ID_EXERCICIO, ID_ABERTURA, ID_ORGAO, TIPO_ABERTURA, ESPECIE, ID_REGPLANO, VALOR) "
                + "values (?, ?, ?, ?, ?, ?, ?)";
        
        try {
            con = acesso.novaTransacao();
            
            if (existeAbertura(con)) {
                if (Util.confirmado("Deseja remover a abertura do exercício de " + AccountingDialogs.exercicio + "?")) {
                    excluirAbertura(con);
                } else {
                    // Declining the replacement throws here, so the catch below rolls back and
                    // rethrows it wrapped, and no rows are inserted.
                    throw new RuntimeException("Importação cancelada!");
                }
            }
            
            Statement st;
            ResultSet rs;
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                dlgPrg.setProgress(i);
                st = con.createStatement();
                // Resolves the table's plan code at level 6 to the register id and nature stored
                // in the opening record. The first matching row supplies ESPECIE from NATUREZA and
                // ID_REGPLANO.
                rs = st.executeQuery(sqlPlano + " where "
                        + "ID_PLANO = " + tableModel.getValueAt(i, 0) + " and NIVEL = " + 6);
                rs.next();
                
                PreparedStatement pstIns = con.prepareStatement(sqlInsert);
                pstIns.setInt(1, AccountingDialogs.exercicio);
                // Runs on the same connection as the inserts, so it sees the rows this loop
                // already added. For example, a table maximum of 41 gives 42 for this row and 43
                // for the next one.
                pstIns.setInt(2, proximoIdAbertura(con));
                pstIns.setString(3, AccountingDialogs.ConfigData.idOrgao);
                pstIns.setString(4, "ABE");
                pstIns.setString(5, rs.getString(2));
                pstIns.setString(6, rs.getString(1));
                // Parses back the Brazilian-formatted text written by carregarSaldos, so the two
                // Util conversions must stay compatible.
                pstIns.setDouble(7, Util.parseBrStrToDouble((String) tableModel.getValueAt(i, 3)));
                pstIns.executeUpdate();
            }
            
            // Commit happens only after every row is inserted, so a failure on any row also undoes
            // the earlier deletion.
            con.commit();
            Util.mensagemInformacao("Importação concluída!");
            
        } catch (Exception ex) {
            try {
                con.rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }
            throw new RuntimeException(ex);
        } finally {
            try {
                con.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            // The progress dialog is disposed whether the import succeeds or fails.
            dlgPrg.dispose();
        }
    }
    
    /**
     * Takes the maximum over the whole table, not just this exercise or orgao. An empty table
     * yields coalesce(null, 0) + 1 = 1.
     */
    private int proximoIdAbertura(Connection con) throws SQLException {
        String sql = "select coalesce(max(ID_ABERTURA), 0) + 1 from CONTABIL_ABERTURA";
        Statement st = con.createStatement();
        ResultSet rs = st.executeQuery(sql);
        rs.next();
        
        int id = rs.getInt(1);
        
        rs.getStatement().close();
        
        return id;
    }
    
    /**
     * Returns the yearly sum for one plan, receita and aplicacao combination. The single aggregate
     * row's first cell is converted by Util.extrairDouble, so a missing sum depends on how that
     * helper treats null.
     */
    public double buscarSaldo(String conta, String receita, String aplicacao, int exercicio) {
        String sql = "select SUM(DI.VALOR)"
                + "\nfrom CONTABIL_DIARIO DI"
                + "\njoin CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = DI.ID_DEVEDORA"
                + "\nwhere DI.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nand DI.ID_EXERCICIO = " + exercicio
                + "\nand DI.MES <= 12"
                + "\nand P.ID_PLANO = " + Util.quotarStr(conta)
                + "\nand DI.ID_RECEITA = " + Util.quotarStr(receita)
                + "\nand DI.ID_APLICACAO = "+ Util.quotarStr(aplicacao);
        
        Vector v = acesso.getVector(sql);
        
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }
    
    /**
     * Same as buscarSaldo, but the group is identified by plan and convenio.
     */
    public double buscarSaldoConvenio(String conta, String convenio, int exercicio) {
        String sql = "select SUM(DI.VALOR)"
                + "\nfrom CONTABIL_DIARIO DI"
                + "\njoin CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = DI.ID_DEVEDORA"
                + "\nwhere DI.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nand DI.ID_EXERCICIO = " + exercicio
                + "\nand DI.MES <= 12"
                + "\nand P.ID_PLANO = " + Util.quotarStr(conta)
                + "\nand DI.ID_CONVENIO = " + Util.quotarStr(convenio);
        
        Vector v = acesso.getVector(sql);
        
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    private void inicializarComponentes() {

        scrollPane = new JScrollPane();
        table = new JTable();
        labelExercicio = new JLabel();
        comboExercicio = new JComboBox<>();
        botaoImportar = new JButton();
        botaoRemover = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação de razão de abertura");

        // A fresh EddyTableModel is installed here; the constructor later casts table.getModel()
        // back to that type.
        table.setModel(new EddyTableModel());
        scrollPane.setViewportView(table);

        labelExercicio.setText("Exercício:");

        // Every selection change reloads the table through aoAlterarExercicio.
        comboExercicio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoAlterarExercicio(evt);
            }
        });

        botaoImportar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoImportar.setText("Importar");
        botaoImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoImportar(evt);
            }
        });

        botaoRemover.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoRemover.setText("Remover");
        botaoRemover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoRemover(evt);
            }
        });

        // The scroll pane takes all spare space. The buttons sit at the left, and a stretchable
        // gap of 184 or more pushes the label and combo to the right edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(botaoImportar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(botaoRemover, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 184, Short.MAX_VALUE)
                        .addComponent(labelExercicio)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(comboExercicio, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelExercicio)
                    .addComponent(comboExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(botaoImportar)
                    .addComponent(botaoRemover))
                .addContainerGap())
        );

        pack();
    }

    /**
     * The removal targets the current exercise and uses its own transaction. After a commit, the
     * table is rebuilt from the selected prior exercise, if any. A SQLException is rolled back and
     * shown to the user instead of being rethrown.
     */
    private void aoRemover(ActionEvent evt) {
        Integer exercicio = (Integer) comboExercicio.getSelectedItem();
        
        if (Util.confirmado("Deseja remover as fichas extras do exercício de " + AccountingDialogs.exercicio + "?")) {
            Connection con = null;
            try {
                con = acesso.novaTransacao();
                excluirAbertura(con);
                con.commit();
                
                tableModel.clearRows();
                if (exercicio != null)
                    carregarSaldos(exercicio);
            } catch (SQLException ex) {
                try {
                    con.rollback();
                } catch (SQLException ex2) {
                    ex2.printStackTrace();
                }
                Util.mensagemErro(ex.getMessage());
            } finally {
                try {
                    con.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Imports only when a prior exercise is selected; the leading null item gets a warning
     * instead.
     */
    private void aoImportar(ActionEvent evt) {
        Integer exercicio = (Integer) comboExercicio.getSelectedItem();
        
        if (exercicio != null) {
            importarAbertura(exercicio);
        } else {
            Util.mensagemAlerta("Não há nada para importar!");
        }
    }

    /**
     * Clearing first means selecting the null item leaves an empty table. Existing opening records
     * only trigger a warning, and the balances still load, so the replacement decision is made
     * later in importarAbertura.
     */
    private void aoAlterarExercicio(ActionEvent evt) {
        Integer exercicio = (Integer) comboExercicio.getSelectedItem();
        
        tableModel.clearRows();
        
        if (exercicio != null) {
            try {
                if (existeAbertura(acesso.getConexao()))
                    Util.mensagemAlerta("Há fichas cadastradas no exercício atual!");

                carregarSaldos(exercicio);
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Fields created and laid out in inicializarComponentes; they stay null until the constructor
     * calls it.
     */
    private JButton botaoImportar;
    private JButton botaoRemover;
    private JLabel labelExercicio;
    private JScrollPane scrollPane;
    private JTable table;
    private JComboBox comboExercicio; 
}
