/*
 * Loads opening balances from Syriria XML exports into a five-column table, then writes them as
 * the exercício's opening entries for the órgão configured in AccountingDialogs. Choosing a month
 * clears the table and starts a background load. That load asks for a current-account file and
 * checks its month, município and entidade against the database and the selected órgão. It then
 * turns each supported record into a row. The Importar button sends those rows through the staging
 * table CONTABIL_ABERTURA_SYRIRIA, grouped by plan account and current account, into
 * CONTABIL_ABERTURA in a single transaction, while Remover deletes the exercício's entries for the
 * órgão.
 */
package contabil.consolidacao;

import syriria.cadastroscontabeis.CadastrosContabeisXml;
import syriria.cadastroscontabeis.xml.CadastrosContabeis_;
import syriria.cadastroscontabeis.xml.DomicilioBancario_;
import syriria.contascontabeis.SyririaContasXmlConfig;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ConfiguradorXStream;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.AnulacaoEmpenho_;
import syriria.contascorrentes.xml.CredorFornecedor_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.contascorrentes.xml.LiquidacaoEmpenho_;
import syriria.contascorrentes.xml.PagamentoEmpenho_;
import syriria.contascorrentes.xml.ReceitaArrecadar_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * The table model is the only hand-off between the XML loaders and the database writers. Loaders
 * append rows and writers read them back by column index: 0 plan code, 1 identification, 2 name, 3
 * value text, 4 D/C. Changing the column order in configurarColunas therefore means changing every
 * getValueAt and setCellData index in this class.
 */
public class ImportacaoRazaoAbertura extends JDialog {    
    /**
     * Supplies new transactional connections for imports and removals, the shared connection used
     * by the existence check, and the vector query used by the validators.
     */
    private Acesso acessoSistema;
    /**
     * Shared by every loader and writer; it is assigned in the constructor from the table built in
     * montarInterface, so it stays null until construction has finished.
     */
    private EddyTableModel modeloTabela;
    private int mesCorrente;
    boolean emAndamento;
    Map<CodigoContabil_, MovimentoMensal_> movimentosPorCodigo = null;
    String ultimaMensagem = null;
    BalanceteContabilGeral_[] balancetes = null;
    /**
     * Built lazily by preencherMapaContas on the first converterConta call and then kept for the
     * life of the class.
     */
    private static HashMap<Integer,Integer> mapaContas;
    private JButton botaoImportar;
    private JButton botaoRemover;
    private JLabel rotuloMes;
    private JLabel rotuloOrgao;
    private JPanel painelFiltros;
    private JScrollPane painelRolagem;
    private JTable tabela;
    private JComboBox comboMes;
    private JComboBox comboOrgao;
    
    /**
     * The order of these calls is required. montarInterface creates the combos and the table that
     * carregarOrgaos fills and from which modeloTabela is read, and configurarColunas needs
     * modeloTabela. The connection passed to carregarOrgaos is only used there to read órgãos.
     */
    public ImportacaoRazaoAbertura(Acesso acesso) {
        acessoSistema = acesso;
        montarInterface();
        carregarOrgaos(acesso.novaTransacao());
        modeloTabela = (EddyTableModel) tabela.getModel();
        configurarColunas();
    }       

    /**
     * Defines the five columns in the order that every getValueAt index relies on, then gives them
     * a shared renderer and preferred widths. The widths array is indexed by column position, so
     * it needs at least as many entries as the column model; a sixth column without a sixth width
     * would throw ArrayIndexOutOfBoundsException.
     */
    private void configurarColunas() {
        EddyTableModel.Column coluna = new EddyTableModel.Column();
        coluna.setColumn("Cód. Plano");
        coluna.setAlign(2);
        modeloTabela.addColumn(coluna);
        coluna = new EddyTableModel.Column();
        coluna.setColumn("Identificação");
        coluna.setAlign(2);
        modeloTabela.addColumn(coluna);
        coluna = new EddyTableModel.Column();
        coluna.setColumn("Nome");
        coluna.setAlign(2);
        modeloTabela.addColumn(coluna);
        coluna = new EddyTableModel.Column();
        coluna.setColumn("Valor");
        coluna.setAlign(4);
        modeloTabela.addColumn(coluna);
        coluna = new EddyTableModel.Column();
        coluna.setColumn("D/C");
        coluna.setAlign(0);
        modeloTabela.addColumn(coluna);
        
        EddyTableCellRenderer renderer = new EddyTableCellRenderer();
        int[] larguras = { 50, 60, 180, 45, 4 };
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(renderer);
            // Columns are looked up by header text, so header names must stay unique for each
            // width to reach its own column.
            tabela.getColumn(tabela.getColumnName(i)).setPreferredWidth(larguras[i]);
        }
    }
    
    /**
     * Deletes every CONTABIL_ABERTURA row for the configured órgão and exercício without
     * committing. The caller owns the transaction, so the delete takes effect only with the
     * caller's commit and disappears on its rollback.
     */
    private void removerAbertura(Connection conexao) throws SQLException {
        String sql = "delete from CONTABIL_ABERTURA where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " and ID_EXERCICIO = " + AccountingDialogs.exercicio;
        Statement statement = conexao.createStatement();
        statement.executeUpdate(sql);
        statement.close();
    }
    
    /**
     * Returns true when the configured órgão already has at least one CONTABIL_ABERTURA row for
     * the exercício. count(*) always yields exactly one row, so the result of rs.next() needs no
     * check, and closing the statement also closes its result set.
     */
    private boolean existeAbertura(Connection conexao) throws SQLException {        
        String sql = "select count(*) from CONTABIL_ABERTURA where ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = conexao.createStatement().executeQuery(sql);
        rs.next();
        int count = rs.getInt(1);
        rs.getStatement().close();
        return count != 0;
    }
    
    /**
     * Writes each table row whose plan code matches a level-6 account as one ABE entry in
     * CONTABIL_ABERTURA, with ESPECIE taken from the plan's NATUREZA. If entries already exist,
     * the user must confirm their removal; declining throws, which rolls back. Rows with no
     * level-6 match are skipped silently, and the whole run is committed once after the last row.
     */
    private void importarAberturaRazao(int absoluto) {
        Connection conexao = null;
        // The progress dialog is sized to the row count before the loop, and the finally block
        // disposes of it whatever the outcome.
        DlgProgresso dialogoProgresso = new DlgProgresso(this, 0, modeloTabela.getRowCount());
        dialogoProgresso.getLabel().setText("Importando abertura do razão...");
        dialogoProgresso.setVisible(true);
        String sql = "select ID_REGPLANO, NATUREZA from CONTABIL_PLANO_CONTA ";        
        String sqlInsert =   "insert into CONTABIL_ABERTURA (ID_EXERCICIO, "
                + "ID_ABERTURA, ID_ORGAO, TIPO_ABERTURA, ESPECIE, ID_REGPLANO, VALOR) "
                + "values (?, ?, ?, ?, ?, ?, ?)"; 
        try {
            conexao = acessoSistema.novaTransacao();
            if (existeAbertura(conexao)) {
                if (!Util.confirmado("Deseja remover a abertura do exercício de " + AccountingDialogs.exercicio + "?")) {
                    // Throwing instead of returning sends control through the shared catch, which
                    // rolls back, and the finally block, which closes the connection and disposes
                    // of the progress dialog.
                    throw new RuntimeException("Importação cancelada!");
                }
                removerAbertura(conexao);
            }
            for (int i = 0; i < modeloTabela.getRowCount(); i++) {
                dialogoProgresso.setProgress(i);
                // The plan code in column 0 is matched against ID_PLANO at NIVEL 6, and only the
                // first matching account is used.
                ResultSet rs = conexao.createStatement().executeQuery(sql + " where ID_PLANO = " + (modeloTabela.getValueAt(i, 0)) + " and NIVEL = 6");
                if (rs.next()) {                
                    PreparedStatement statementInsert = conexao.prepareStatement(sqlInsert);
                    statementInsert.setInt(1, AccountingDialogs.exercicio); // exercicio                    
                    // proximoIdAbertura reads through this same transaction, so every insert
                    // raises the maximum it sees. For example, with a current maximum of 40 the
                    // rows receive 41, 42, 43 in turn.
                    statementInsert.setInt(2, proximoIdAbertura(conexao)); // id da abertura
                    statementInsert.setString(3, AccountingDialogs.ConfigData.idOrgao); // orgao
                    statementInsert.setString(4, "ABE");
                    statementInsert.setString(5, rs.getString(2)); // natureza
                    statementInsert.setString(6, rs.getString(1)); // id do plano
                    statementInsert.setDouble(7, Util.parseBrStrToDouble((String) modeloTabela.getValueAt(i, 2)));
                    statementInsert.executeUpdate();
                }
            }
            // A single commit after the loop means that a failure on any row leaves none of the
            // rows stored.
            conexao.commit();            
            Util.mensagemInformacao("Importação concluída!");
        } catch (Exception exception) {                        
            // A rollback failure is only printed, so the exception that propagates is always the
            // original one.
            try {
                conexao.rollback();                
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            // Any checked exception leaves as a RuntimeException carrying it as the cause; the
            // finally block still runs first.
            throw new RuntimeException(exception);
        } finally {
            try {
                conexao.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            dialogoProgresso.dispose();
        }
    }
    
    /**
     * Runs a two-stage import when Importar is pressed. Stage one writes one
     * CONTABIL_ABERTURA_SYRIRIA row per table row that matches a level-6 plan account, deriving a
     * current-account key (CC) and a signed value from the plan code. Stage two sums those rows
     * per plan account and CC and writes the totals to CONTABIL_ABERTURA, routing CC into the
     * supplier, covenant, revenue or contract column. Both stages share one transaction, so any
     * failure rolls back the deletes and every insert.
     */
    private void importarAberturaSyriria() {
        Connection conexao = null;
        DlgProgresso dialogoProgresso = new DlgProgresso(this, 0, modeloTabela.getRowCount());
        dialogoProgresso.getLabel().setText("Importando abertura do razão...");
        dialogoProgresso.setVisible(true);
        String sql = "select ID_REGPLANO, NATUREZA from CONTABIL_PLANO_CONTA ";  
        String sqlInsert =   "insert into CONTABIL_ABERTURA_SYRIRIA (ID_EXERCICIO, "
                + "ID_ABERTURA, ID_ORGAO, CC, ESPECIE, ID_REGPLANO, VALOR) "
                + "values (?, ?, ?, ?, ?, ?, ?)"; 
        try {
            conexao = acessoSistema.novaTransacao();
            // Existing opening entries are removed here without asking; the user is only warned
            // about them when picking a month in acaoSelecionarMes.
            removerAbertura(conexao);
            // Clears this órgão's and exercício's staging rows so that stage two sums only what
            // this run inserts; leftovers from an earlier run would otherwise be added into the
            // totals.
            PreparedStatement statementLimpeza = conexao.prepareStatement("delete from CONTABIL_ABERTURA_SYRIRIA where ID_ORGAO = ? and ID_EXERCICIO = ?");
            statementLimpeza.setString(1, AccountingDialogs.ConfigData.idOrgao);
            statementLimpeza.setInt(2, AccountingDialogs.exercicio);
            statementLimpeza.executeUpdate();
            statementLimpeza.close();
            for (int i = 0; i < modeloTabela.getRowCount(); i++) {
                dialogoProgresso.setProgress(i);
                // A table row whose plan code has no level-6 account is skipped and leaves no
                // staging row.
                ResultSet rs = conexao.createStatement().executeQuery(sql + " where ID_PLANO = " + (modeloTabela.getValueAt(i, 0)) + " and NIVEL = 6");                                
                if (rs.next()) {                
                    PreparedStatement statementInsert = conexao.prepareStatement(sqlInsert);
                    // CC defaults to an empty string and only the plan codes handled below replace
                    // it, so every other account is staged under one empty CC and stage two keeps
                    // its rows in a single total.
                    statementInsert.setString(4, "");
                    // Staging ESPECIE keeps the row's D/C text, and parameter 7 holds the unsigned
                    // balance unless a branch below replaces it.
                    statementInsert.setString(5, Util.extrairStr(modeloTabela.getValueAt(i, 4))); //natureza
                    statementInsert.setDouble(7, Util.parseBrStrToDouble((String) modeloTabela.getValueAt(i, 3)));
                    // nas contas abaixo o conta corrente e o fornecedor localizado pelo CPF/CNPJ da identificacao
                    if (Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("122490200")) {
                        String ccCorrentista = Util.extrairStr(modeloTabela.getValueAt(i, 1)).substring(5);
                        String sql1 = "select ID_FORNECEDOR from FORNECEDOR WHERE CPF_CNPJ = " + Util.quotarStr(ccCorrentista);
                        ResultSet rs1 = conexao.createStatement().executeQuery(sql1);                                                                                            
                        if (rs1.next()) {                
                            statementInsert.setString(4, rs1.getString(1));
                        }    
                        rs1.getStatement().close();
                    }else 
                    if (Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("122110220")) {
                        String ccCorrentista = Util.extrairStr(modeloTabela.getValueAt(i, 1)).substring(5);
                        String sql1 = "select ID_FORNECEDOR from FORNECEDOR WHERE CPF_CNPJ = " + Util.quotarStr(ccCorrentista);
                        ResultSet rs1 = conexao.createStatement().executeQuery(sql1);                                       
                        if (rs1.next()) {                
                            statementInsert.setString(4, rs1.getString(1));
                        }    
                        rs1.getStatement().close();
                    }else
                    if (Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("222440100")
                    || Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("222440200")
                    || Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("222440300")
                    || Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("222440400")
                    || Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("222440500")
                    || Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("141110100")
                    || Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("222470203")
                    || Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("122310000")
                    || Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("122510000"))
                    { 
                        String idFornecedor = Util.extrairStr(modeloTabela.getValueAt(i, 1)).substring(5);
                        String sql1 = "select ID_FORNECEDOR from FORNECEDOR WHERE CPF_CNPJ = " + Util.quotarStr(idFornecedor);
                        ResultSet rs1 = conexao.createStatement().executeQuery(sql1);                                       
                        if (rs1.next()) {                
                            statementInsert.setString(4, rs1.getString(1));
                        }    
                        rs1.getStatement().close();
                    } else 
                    if (Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("122110100")) {
                        statementInsert.setString(4, Util.extrairStr(modeloTabela.getValueAt(i, 1)).substring(0, 9).trim() + "01");
                        double valorOrigem=0.0;
                        if(Util.extrairStr(modeloTabela.getValueAt(i, 4)).trim().equals("C")){
                            valorOrigem=0.0;
                        }else{
                            valorOrigem=Util.parseBrStrToDouble((String) modeloTabela.getValueAt(i, 3));
                        }
                        statementInsert.setDouble(7,valorOrigem);
                    } else
                    if (Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("199110601")) {
                        String idEmpenho = Util.extrairStr(modeloTabela.getValueAt(i, 1)).substring(9, 14);//pegando o id do empenho anterior
                        int exercicioEmpenho=AccountingDialogs.exercicio - 1;
                        String sql1="select ID_EMPENHO from CONTABIL_EMPENHO \n" +
                                    "WHERE TIPO_DESPESA = 'EMO' AND ID_EXERCICIO = "+exercicioEmpenho+"\n" +
                                    "AND ID_ORGAO = "+AccountingDialogs.ConfigData.idOrgao+" AND ID_EMPENHO = " + Util.quotarStr(idEmpenho);
                        ResultSet rs1 = conexao.createStatement().executeQuery(sql1);                                                                                            
                        if (rs1.next()) {                
                            statementInsert.setString(4, rs1.getString(1));                            
                        }    
                        rs1.getStatement().close();                        
                    }else
                    if (Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("199610100")) {
                        statementInsert.setString(4,Util.extrairStr(modeloTabela.getValueAt(i, 1)).substring(0, 9)); 
                        double valorOrigem=0.0;
                        if(Util.extrairStr(modeloTabela.getValueAt(i, 4)).trim().equals("C")){
                            valorOrigem=Util.parseBrStrToDouble((String) modeloTabela.getValueAt(i, 3))*-1.0;
                        }else{
                            valorOrigem=Util.parseBrStrToDouble((String) modeloTabela.getValueAt(i, 3));
                        }
                        statementInsert.setDouble(7,valorOrigem);
                    }else
                    if (Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("199620200")) {
                        int numero=Util.extrairStr(modeloTabela.getValueAt(i, 1)).length()-10;
                        statementInsert.setString(4,Util.extrairStr(modeloTabela.getValueAt(i, 1)).substring(numero));
                        double valorOrigem=0.0;
                        if(Util.extrairStr(modeloTabela.getValueAt(i, 4)).trim().equals("C")){
                            valorOrigem=Util.parseBrStrToDouble((String) modeloTabela.getValueAt(i, 3))*-1.0;
                        }else{
                            valorOrigem=Util.parseBrStrToDouble((String) modeloTabela.getValueAt(i, 3));
                        }
                        statementInsert.setDouble(7,valorOrigem);
                    }else
                    if (Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("199729900")) {
                        int numero=Util.extrairStr(modeloTabela.getValueAt(i, 1)).length()-10;
                        statementInsert.setString(4,Util.extrairStr(modeloTabela.getValueAt(i, 1)).substring(numero));
                        double valorOrigem=0.0;
                        if(Util.extrairStr(modeloTabela.getValueAt(i, 4)).trim().equals("C")){
                            valorOrigem=Util.parseBrStrToDouble((String) modeloTabela.getValueAt(i, 3))*-1.0;
                        }else{
                            valorOrigem=Util.parseBrStrToDouble((String) modeloTabela.getValueAt(i, 3));
                        }
                        statementInsert.setDouble(7,valorOrigem);
                    }else 
                    if (Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("199720500")) {
                        int numero=Util.extrairStr(modeloTabela.getValueAt(i, 1)).length()-10;
                        statementInsert.setString(4,Util.extrairStr(modeloTabela.getValueAt(i, 1)).substring(numero));
                        double valorOrigem=0.0;
                        if(Util.extrairStr(modeloTabela.getValueAt(i, 4)).trim().equals("C")){
                            valorOrigem=Util.parseBrStrToDouble((String) modeloTabela.getValueAt(i, 3))*-1.0;
                        }else{
                            valorOrigem=Util.parseBrStrToDouble((String) modeloTabela.getValueAt(i, 3));
                        }
                        statementInsert.setDouble(7,valorOrigem);
                    }
                    
                    // These parameters do not depend on the plan code and are bound after the
                    // branches. Parameter 6 is the regplano of the level-6 account found for this
                    // row.
                    statementInsert.setInt(1, AccountingDialogs.exercicio); // exercicio                    
                    statementInsert.setInt(2, proximoIdAbertura(conexao)); // id da abertura
                    statementInsert.setString(3, AccountingDialogs.ConfigData.idOrgao); // orgao                    
                    statementInsert.setString(6, rs.getString(1)); // id do plano
                    // Parameters 4, 5 and 7 were bound before the branches, so every insert has
                    // all seven parameters set even when no branch matched.
                    statementInsert.executeUpdate();
                }
            }
            //segunda etapa da importação
            String sqlInsert1 =  "insert into CONTABIL_ABERTURA (ID_EXERCICIO, "
                + "ID_ABERTURA, ID_ORGAO, TIPO_ABERTURA, ESPECIE, ID_REGPLANO, "
                + "VALOR, ID_FORNECEDOR, ID_CONVENIO, ID_RECEITA, ID_CONTRATO) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";  
            // Sums the staged values per plan account and CC for this órgão and exercício, joining
            // the plan table to get NATUREZA and ID_PLANO. For example, staged rows of 500.0 and
            // -200.0 on the same account and CC yield one row of 300.0. Columns are read by
            // position: 1 regplano, 2 natureza, 3 plan code, 4 CC, 5 sum.
            String sql1 = "select p.id_regplano, p.natureza, p.id_plano, a.cc, sum(a.valor) from contabil_abertura_syriria a\n" +
                        "inner join contabil_plano_conta p on p.id_regplano = a.id_regplano\n" +
                        "where ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+"\n" +
                        "and a.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n" +
                        "group by 1,2,3,4";                        
            ResultSet rs = conexao.createStatement().executeQuery(sql1);                                                                    
            while(rs.next()){                                                                               
                PreparedStatement statementInsert = conexao.prepareStatement(sqlInsert1);  
                statementInsert.setInt(1, AccountingDialogs.exercicio); // exercicio                    
                statementInsert.setInt(2, proximoIdAbertura(conexao)); // id da abertura
                statementInsert.setString(3, AccountingDialogs.ConfigData.idOrgao); // orgao
                statementInsert.setString(4, "ABE");
                // ESPECIE here is the plan account's NATUREZA, not the D/C of the staged rows.
                statementInsert.setString(5, rs.getString(2)); // natureza
                statementInsert.setString(6, rs.getString(1)); // id do plano
                statementInsert.setDouble(7, rs.getDouble(5));  //valor
                // All four link columns start as null, and the else-if chain below fills at most
                // one of them, chosen by the plan code.
                statementInsert.setString(8, null);//fornecedor
                statementInsert.setString(9, null);//convenio
                statementInsert.setString(10, null);//receita
                statementInsert.setString(11, null);//contrato
                // For supplier accounts, CC holds the ID_FORNECEDOR found in stage one, and it is
                // written only when Util.isInteger accepts it; otherwise ID_FORNECEDOR stays null.
                if(rs.getString(3).equals("222440100") 
                || rs.getString(3).equals("122110220")
                || rs.getString(3).equals("122490200")
                || rs.getString(3).equals("222440200")
                || rs.getString(3).equals("222440300")
                || rs.getString(3).equals("222440400")
                || rs.getString(3).equals("222440500")
                || rs.getString(3).equals("141110100")
                || rs.getString(3).equals("222470203")
                || rs.getString(3).equals("122310000")
                || rs.getString(3).equals("122510000")){
                    if(Util.isInteger(rs.getString(4))){ 
                        statementInsert.setString(8, rs.getString(4));//fornecedor
                    }else{
                        statementInsert.setString(8, null);//fornecedor
                    }
                }else if(rs.getString(3).equals("122110100")){
                    statementInsert.setString(10, rs.getString(4));//receita
                }else if(rs.getString(3).equals("199110601")
                || rs.getString(3).equals("199610100")
                || rs.getString(3).equals("199620200")){                                         
                    String idConvenio=Util.desmascarar("/", rs.getString(4)).trim();
                    System.out.println(idConvenio);
                    statementInsert.setString(9, idConvenio);//convenio
                }else
                if(rs.getString(3).equals("199729900")
                || rs.getString(3).equals("199720500")){                    
                    statementInsert.setString(11,Util.desmascarar("/", rs.getString(4)).trim());//contrato
                }
                statementInsert.executeUpdate();
            }                   
            // One commit covers the deletes, the staging rows and the final entries together.
            conexao.commit();
            Util.mensagemInformacao("Importação concluída!");
        } catch (Exception exception) {                        
            try {
                conexao.rollback();                
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            throw new RuntimeException(exception);
        } finally {
            try {
                conexao.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            dialogoProgresso.dispose();
        }
    }
    
    /**
     * Returns one more than the highest ID_ABERTURA in the whole table, across every órgão and
     * exercício, or 1 when the table is empty, because coalesce turns the null max into 0. Reading
     * through the caller's connection lets it see that transaction's own uncommitted inserts.
     */
    private int proximoIdAbertura(Connection conexao) throws SQLException {
        ResultSet rs = conexao.createStatement().executeQuery("select coalesce(max(ID_ABERTURA), 0) + 1 from CONTABIL_ABERTURA");
        rs.next();
        int proximo = rs.getInt(1);
        rs.getStatement().close();
        return proximo;
    }
    
    /**
     * Runs importarContaCorrente on a new thread so that the calling event handler returns at
     * once. Importar, Remover and the month combo are disabled for the duration, and the finally
     * block re-enables them even when the load throws or the user cancels the chooser.
     */
    private void executarComBotoesDesabilitados() {
        new Thread() {
            @Override
            public void run() {
                botaoImportar.setEnabled(false);        
                botaoRemover.setEnabled(false);  
                comboMes.setEnabled(false);
                try {
                    importarContaCorrente();
                } finally {
                    botaoImportar.setEnabled(true);        
                    botaoRemover.setEnabled(true);    
                    comboMes.setEnabled(true);
                }
            }
        }.start();
    }

    
    /**
     * Asks for a current-account XML file, parses it as a DetalheMovimentoMensal_, validates it
     * and appends one row per supported record. Cancelling the chooser, a parse failure or a
     * failed validation all return without adding rows. The table is not cleared here;
     * acaoSelecionarMes clears it before starting this load.
     */
    private void importarContaCorrente() {
        DlgProgresso progresso = new DlgProgresso(this, 0, 0);
        JFileChooser jfc = new JFileChooser();
        jfc.setDialogTitle("Selecione o Conta Corrente");  
        if (jfc.showOpenDialog(jfc) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = new File(jfc.getSelectedFile().getAbsoluteFile().toString());
            FileInputStream inputStream = null;        
            DetalheMovimentoMensal_ contaCorrenteConfig = null;
            Set<String> contasNaoEncontradas = new HashSet<String>();
            try {
                progresso.setIndeterminado(true);
                progresso.getLabel().setText("Aguarde...");
                progresso.setVisible(true);
                // With no órgão selected, getSelectedItem is null and this line throws, so the
                // method ends in the catch with the file-format alert.
                System.out.println(Util.extrairStr(((Valor)comboOrgao.getSelectedItem()).getValor()));
                Util.extrairInteiro(((Valor)comboOrgao.getSelectedItem()).getValor());
                inputStream = new FileInputStream(selectedFile);
                XStream xStream = criarXStream();
                ConfiguradorXStream.configurar(xStream, null, 0);                                 
                contaCorrenteConfig = (DetalheMovimentoMensal_) xStream.fromXML(inputStream);        
            } catch(Exception e) {
                // Every failure ends here, including a file whose root is not a
                // DetalheMovimentoMensal_ and so fails the cast. The finally block still disposes
                // of the dialog and closes the stream.
                Util.mensagemAlerta("Não foi possível importar do arquivo selecionado. Verifique se o formato do arquivo é válido!");                         
                return;
            } finally {
                progresso.dispose();
                try {                    
                    if (inputStream != null) inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }  
            // Validation runs after the stream is closed and before any row is added, so a file
            // for another month, município or entidade leaves the table untouched.
            if (!validarContaCorrente(contaCorrenteConfig)) {
                return;
            }
            // The same progress dialog is shown again for the row-building phase and disposed of
            // in the finally block below.
            progresso.setIndeterminado(true);
            progresso.getLabel().setText("Verificando contas...");
            progresso.setVisible(true);
            try {
                // Each record type is recognised by instanceof and fills the five columns in the
                // fixed order. The value text comes from Util.parseSqlToBrFloat of the final
                // balance, and the D/C comes from the final nature. Record types not listed
                // produce no row.
                for (ContaCorrente contaCorrente: contaCorrenteConfig.getContasCorrentes() ) {
                    if(contaCorrente instanceof EmissaoEmpenho_){
                        EddyTableModel.Row linha=modeloTabela.addRow();
                        EmissaoEmpenho_ empenho=(EmissaoEmpenho_) contaCorrente;
                        linha.setCellData(0, empenho.getContaContabil());
                        // Empenho emission rows use the creditor as the identification, while the
                        // other types use their identification field.
                        linha.setCellData(1, empenho.getCredor());
                        linha.setCellData(2,"Empenhos Orçamentarios");                        
                        linha.setCellData(3, Util.parseSqlToBrFloat(empenho.getMovimento().getSaldoFinal()));
                        linha.setCellData(4, empenho.getMovimento().getNaturezaFinal());
                    }else if(contaCorrente instanceof AnulacaoEmpenho_){
                        EddyTableModel.Row linha=modeloTabela.addRow();
                        AnulacaoEmpenho_ empenho=(AnulacaoEmpenho_) contaCorrente;                        
                        linha.setCellData(0, empenho.getContaContabil());
                        linha.setCellData(1, empenho.getIdentificacao());
                        linha.setCellData(2,"Anulação de Empenhos");                        
                        linha.setCellData(3, Util.parseSqlToBrFloat(empenho.getMovimento().getSaldoFinal()));                        
                        linha.setCellData(4, empenho.getMovimento().getNaturezaFinal());
                    }else if(contaCorrente instanceof ReceitaArrecadar_){
                        EddyTableModel.Row linha=modeloTabela.addRow();
                        ReceitaArrecadar_ receita=(ReceitaArrecadar_) contaCorrente;
                        linha.setCellData(0, receita.getContaContabil());
                        linha.setCellData(1, receita.getIdentificacaoReceita());
                        linha.setCellData(2,"Receitas Orçamentarios");                        
                        linha.setCellData(3, Util.parseSqlToBrFloat(receita.getMovimento().getSaldoFinal()));
                        linha.setCellData(4, receita.getMovimento().getNaturezaFinal());                        
                    }else if(contaCorrente instanceof LiquidacaoEmpenho_){
                        EddyTableModel.Row linha=modeloTabela.addRow();
                        LiquidacaoEmpenho_ empenho=(LiquidacaoEmpenho_) contaCorrente;
                        linha.setCellData(0, empenho.getContaContabil());
                        linha.setCellData(1, empenho.getIdentificacao());
                        linha.setCellData(2,"Liquidação Empenhos");                        
                        linha.setCellData(3, Util.parseSqlToBrFloat(empenho.getMovimento().getSaldoFinal()));
                        linha.setCellData(4, empenho.getMovimento().getNaturezaFinal());                    
                    }else if(contaCorrente instanceof PagamentoEmpenho_){
                        EddyTableModel.Row linha=modeloTabela.addRow();
                        PagamentoEmpenho_ empenho=(PagamentoEmpenho_) contaCorrente;                        
                        System.out.println(empenho.getDetalhePagamento());
                        linha.setCellData(0, empenho.getContaContabil());
                        linha.setCellData(1, empenho.getIdentificacao());
                        linha.setCellData(2,"Pagamento Empenhos");                        
                        linha.setCellData(3, Util.parseSqlToBrFloat(empenho.getMovimento().getSaldoFinal()));
                        linha.setCellData(4, empenho.getMovimento().getNaturezaFinal());
                    }else if(contaCorrente instanceof CredorFornecedor_){                        
                        // Creditor records are kept only when the plan code starts with '211' or
                        // '112', and a code shorter than three characters makes substring throw. A
                        // final nature of 'C' gets the payment label; anything else gets the
                        // revenue label.
                        CredorFornecedor_ credor=(CredorFornecedor_) contaCorrente;
                        if(credor.getContaContabil().substring(0,3).equals("211")
                        || credor.getContaContabil().substring(0,3).equals("112")){
                            EddyTableModel.Row linha=modeloTabela.addRow();
                            linha.setCellData(0, credor.getContaContabil());
                            linha.setCellData(1, credor.getIdentificacao());
                            if(credor.getMovimento().getNaturezaFinal().equals("C")){
                                linha.setCellData(2,"Pagamentos Extra-Orçamentario");
                            }else{
                                linha.setCellData(2,"Receita Extra-Orçamentario");
                            }
                            linha.setCellData(3, Util.parseSqlToBrFloat(credor.getMovimento().getSaldoFinal()));
                            linha.setCellData(4, credor.getMovimento().getNaturezaFinal());
                        }                            
                    }
                }
            } finally {
                progresso.dispose();
            }
            if (contasNaoEncontradas.size() != 0) {                
                StringBuffer buffer = new StringBuffer();                
                for (String conta: contasNaoEncontradas) {
                    buffer.append("\n - " + conta);
                }
                Util.mensagemAlerta("As seguintes contas não foram encontradas no sistema:\n" + buffer);
                modeloTabela.clearRows();
                return;
            }                                            
        }
    }
    
    /**
     * Parses a general trial-balance file, validates it, and appends a row for each monthly
     * movement that has a positive final balance, a plan code listed in mapaContas and the
     * entidade of the selected órgão. These rows carry an empty identification, and their name
     * depends on the final nature.
     */
    private void importarBalancete() {
        DlgProgresso progresso = new DlgProgresso(this, 0, 0);
        JFileChooser jfc = new JFileChooser();
        jfc.setDialogTitle("Selecione o Conta Contabil");  
        if (jfc.showOpenDialog(jfc) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = new File(jfc.getSelectedFile().getAbsoluteFile().toString());
            FileInputStream inputStream = null;        
            BalanceteContabilGeral_ balanceteContabilGeralConfig = null;
            Integer entidade=null;
            try {
                progresso.setIndeterminado(true);
                progresso.getLabel().setText("Aguarde...");
                progresso.setVisible(true);
                inputStream = new FileInputStream(selectedFile);
                XStream xStream = criarXStream();
                SyririaContasXmlConfig.configurar(xStream, null, 0);             
                balanceteContabilGeralConfig = (BalanceteContabilGeral_) xStream.fromXML(inputStream);
                // Reading the entidade inside the try means that a missing órgão selection ends in
                // the same alert as an unreadable file.
                entidade=Util.extrairInteiro(((Valor)comboOrgao.getSelectedItem()).getValor());
            } catch(Exception e) {
                System.out.println(e);
                Util.mensagemAlerta("Não foi possível importar do arquivo selecionado. Verifique se o formato do arquivo é válido!");                         
                return;
            } finally {
                progresso.dispose();
                try {                    
                    if (inputStream != null) inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (!validarBalancete(balanceteContabilGeralConfig)) {
                return;
            }                     
            for(MovimentoMensal_ movimento: balanceteContabilGeralConfig.getMovimentos()){              
                // converterConta returns the code itself for listed accounts and 0 otherwise, so
                // the > 0 test keeps only listed ones. For example, '211110100' passes and
                // '311110100' does not.
                if(movimento.getMovimento().getSaldoFinal()>0 && converterConta(movimento.getCodigoContabil().getConta())>0 && movimento.getCodigoContabil().getEntidade()==entidade){
                    EddyTableModel.Row linha=modeloTabela.addRow();
                    linha.setCellData(0, movimento.getCodigoContabil().getConta());
                    linha.setCellData(1, "");
                    if(movimento.getMovimento().getNaturezaFinal().equals("C")){
                        linha.setCellData(2, "Receita Extra-Orçamentaria");
                        linha.setCellData(3,Util.parseSqlToBrFloat(movimento.getMovimento().getSaldoFinal()));                    
                        linha.setCellData(4,movimento.getMovimento().getNaturezaFinal());
                    }else{
                        linha.setCellData(2, "Pagamento Extra-Orçamentaria");
                        linha.setCellData(3,Util.parseSqlToBrFloat(movimento.getMovimento().getSaldoFinal()));                    
                        linha.setCellData(4,movimento.getMovimento().getNaturezaFinal());
                    }                                        
                } 
            }            
            // Notifies the JTable once, after all rows have been appended.
            modeloTabela.fireTableDataChanged();
        }
    }
    
    /**
     * Parses a cadastros contábeis file, checks its município and entidade, and appends a row for
     * each DomicilioBancario_ record. Column 0 joins the code and the linked code with ' -> ',
     * column 1 concatenates agency and bank account, and column 2 holds the name; the value and
     * D/C columns stay empty.
     */
    private void importarCadastro() {
        DlgProgresso progresso = new DlgProgresso(this, 0, 0);
        JFileChooser jfc = new JFileChooser();
        jfc.setDialogTitle("Selecione o Cadastro Contabil");  
        if (jfc.showOpenDialog(jfc) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = new File(jfc.getSelectedFile().getAbsoluteFile().toString());
            FileInputStream inputStream = null;        
            CadastrosContabeis_ cadastro = null;
            try {
                progresso.setIndeterminado(true);
                progresso.getLabel().setText("Aguarde...");
                progresso.setVisible(true);
                inputStream = new FileInputStream(selectedFile);
                XStream xStream = criarXStream();
                CadastrosContabeisXml.configurar(xStream);                
                cadastro = (CadastrosContabeis_) xStream.fromXML(inputStream);            
                // The result is discarded, but this line throws when no órgão is selected, which
                // ends in the alert below.
                Util.extrairInteiro(((Valor)comboOrgao.getSelectedItem()).getValor());
            } catch(Exception e) {
                System.out.println(e);
                Util.mensagemAlerta("Não foi possível importar do arquivo selecionado. Verifique se o formato do arquivo é válido!");                         
                return;
            } finally {
                progresso.dispose();
                try {                    
                    if (inputStream != null) inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (!validarCadastro(cadastro)) {
                return;
            }                     
            for(syriria.RegistroSyriria registro: cadastro.getRegistros()){                              
               if(registro instanceof DomicilioBancario_){ 
                   EddyTableModel.Row linha=modeloTabela.addRow();
                   DomicilioBancario_ domicilio=(DomicilioBancario_) registro;
                   linha.setCellData(0, domicilio.getCodigo()+" -> "+domicilio.getCodigoVinculado());
                   linha.setCellData(1, domicilio.getAgencia()+domicilio.getContaBancaria());
                   linha.setCellData(2, domicilio.getNome());
               }
            }            
            modeloTabela.fireTableDataChanged();
        }
    }
    
    /**
     * Each parse gets its own XStream with the default security setup, extended to allow any class
     * in the syriria package or its subpackages. fromXML rejects types outside that set and
     * XStream's default permissions.
     */
    private static XStream criarXStream() {
        XStream xStream = new XStream();
        XStream.setupDefaultSecurity(xStream);
        xStream.allowTypesByWildcard(new String[] { "syriria.**" });
        return xStream;
    }
    
    /**
     * Maps each listed account to itself, so a lookup only answers whether a code is listed.
     */
    private static void preencherMapaContas() {
        mapaContas = new HashMap<>();
        mapaContas.put(211110100, 211110100);
        mapaContas.put(211110200, 211110200);
        mapaContas.put(211120000, 211120000);
        mapaContas.put(211130100, 211130100);
        mapaContas.put(211130300, 211130300);
        mapaContas.put(211140100, 211140100);
        mapaContas.put(211140200, 211140200);
        mapaContas.put(211149900, 211149900);
        mapaContas.put(211230100, 211230100);
        mapaContas.put(211290000, 211290000);
        mapaContas.put(211490200, 211490200);
        mapaContas.put(112190100, 112190100);
        mapaContas.put(112190200, 112190200);
        mapaContas.put(112190300, 112190300);
        mapaContas.put(112190400, 112190400);
        mapaContas.put(112190500, 112190500);
        mapaContas.put(112190600, 112190600);
        mapaContas.put(112190700, 112190700);
        mapaContas.put(112190800, 112190800);
        mapaContas.put(112190900, 112190900);
        mapaContas.put(112219000, 112219000);
    }
    
    /**
     * Parses the code and returns its mapped value, or 0 when the text is not a number or the
     * number is not listed. An unlisted key makes mapaContas.get return null, and new
     * Integer(null) then throws, which the general catch turns into 0. For example, '112190100'
     * returns 112190100, while '12A' and '999' return 0.
     */
    public static Integer converterConta(String indicadorModulo) {
        Integer contaSyriria = 0;
        if (mapaContas == null) {
            preencherMapaContas();
        }
        try {
            Integer cod = Integer.parseInt(indicadorModulo);
            return new Integer(mapaContas.get(cod));
        } catch (NumberFormatException ex) {
            return 0;
        } catch (Exception ex) {
            return 0;
        }
    }
    
    /**
     * Checks, in order, the file month against the month combo index, the órgão's ID_SIAFI against
     * the file's município, and the selected órgão's ID_TRIBUNAL against the file's entidade. It
     * alerts and returns false at the first mismatch. If the configured órgão has no
     * CONTABIL_ORGAO row, v.get(0) throws.
     */
    private boolean validarBalancete(BalanceteContabilGeral_ balanceteContabilGeral) {                        
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Vector v = acessoSistema.getVector(sql);
        // comboMes holds a null at index 0 followed by the twelve months, so the selected index
        // equals the month number; March, for example, is index 3.
        if(balanceteContabilGeral.getDescritor().getMes()!=comboMes.getSelectedIndex()){
            Util.mensagemAlerta("O mês do arquivo não é "+Util.getNomeMes((byte)(mesCorrente-1)).toLowerCase()+".");
            return false;
        }
        // A null ID_SIAFI always fails this check, so an órgão without one cannot pass validation.
        if (((Object[]) v.get(0))[0] == null || !((Object[]) v.get(0))[0].equals(balanceteContabilGeral.getDescritor().Municipio)) {
            Util.mensagemAlerta("O documento selecionado não pertence ao município!");
            return false;
        }
        // The combo's Valor carries ID_TRIBUNAL, set in carregarOrgaos, and that is what is
        // compared with the file's entidade.
        if((Util.extrairInteiro(((Valor) comboOrgao.getSelectedItem()).getValor()))!=balanceteContabilGeral.getDescritor().Entidade){
            Util.mensagemAlerta("A entidade do documento não é a mesma do sistema!");
            return false;
        }    
        return true;
    }
    
    /**
     * Applies the same município and entidade checks as the other validators, with no month check.
     */
    private boolean validarCadastro(CadastrosContabeis_ contaCorrenteConfig) {                        
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Vector v = acessoSistema.getVector(sql);        
        if (((Object[]) v.get(0))[0] == null || !((Object[]) v.get(0))[0].equals(contaCorrenteConfig.getDescritor().Municipio)) {
            Util.mensagemAlerta("O documento selecionado não pertence ao município!");
            return false;
        }
        if((Util.extrairInteiro(((Valor) comboOrgao.getSelectedItem()).getValor()))!=contaCorrenteConfig.getDescritor().Entidade){
            Util.mensagemAlerta("A entidade do documento não é a mesma do sistema!");
            return false;
        }    
        return true;
    }
        
    /**
     * Used by importarContaCorrente; it applies the month, município and entidade checks in that
     * order.
     */
    private boolean validarContaCorrente(DetalheMovimentoMensal_ contaCorrenteConfig) {                        
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Vector v = acessoSistema.getVector(sql);        
        if(contaCorrenteConfig.getDescritor().getMes()!=comboMes.getSelectedIndex()){
            Util.mensagemAlerta("O mês do arquivo não é "+Util.getNomeMes((byte)(mesCorrente-1)).toLowerCase()+".");
            return false;
        }
        if (((Object[]) v.get(0))[0] == null || !((Object[]) v.get(0))[0].equals(contaCorrenteConfig.getDescritor().Municipio)) {
            Util.mensagemAlerta("O documento selecionado não pertence ao município!");
            return false;
        }
        if((Util.extrairInteiro(((Valor) comboOrgao.getSelectedItem()).getValor()))!=contaCorrenteConfig.getDescritor().Entidade){
            Util.mensagemAlerta("A entidade do documento não é a mesma do sistema!");
            return false;
        }    
        return true;
    }
    
    /**
     * Fills comboOrgao with a null entry followed by one Valor per órgão. Each Valor shows the id
     * masked as ##.##.## plus the name and carries ID_TRIBUNAL as its value. comboOrgao is emptied
     * first but comboMes is not, so each call appends another null and twelve months. A
     * SQLException is rethrown unchecked.
     */
    public void carregarOrgaos(Connection conexao) {
        comboOrgao.removeAllItems();
        try {
            ResultSet rs = conexao.createStatement().executeQuery("select ID_ORGAO, NOME, ID_TRIBUNAL from CONTABIL_ORGAO "
                    + "order by 1");
            // The leading null entry allows no órgão to be selected.
            comboOrgao.addItem(null);
            while (rs.next()) {
                Valor valor = new Valor();
                valor.setAlias(Util.mascarar("##.##.##", rs.getString(1)) + " - " + rs.getString(2));
                valor.setValor(rs.getString(3));
                comboOrgao.addItem(valor);                
            }
            rs.getStatement().close();
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        }
        // Index 0 is left empty so that acaoSelecionarMes, which acts only on index > 0, does
        // nothing until a real month is chosen, and so that month n sits at index n.
        comboMes.addItem(null);
        for (byte i=1; i<=12; i++) {
            comboMes.addItem(Util.getNomeMes(i));
        }
    }

    /**
     * Creates and lays out the widgets and wires the buttons and the month combo to their
     * handlers. The table starts with an empty EddyTableModel, and configurarColunas adds the
     * columns afterwards.
     */
    private void montarInterface() {
        painelRolagem = new JScrollPane();
        tabela = new JTable();
        botaoImportar = new JButton();
        botaoRemover = new JButton();
        painelFiltros = new JPanel();
        comboOrgao = new JComboBox<>();
        rotuloMes = new JLabel();
        comboMes = new JComboBox<>();
        rotuloOrgao = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação de razão de abertura");
        tabela.setModel(new EddyTableModel()
        );
        painelRolagem.setViewportView(tabela);

        botaoImportar.setBackground(new Color(250, 250, 250));
        // In java.awt.Font, style 0 is plain and style 1 is bold.
        botaoImportar.setFont(new Font("Dialog", 0, 12));
        botaoImportar.setText("Importar");
        botaoImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acaoImportar(evt);
            }
        });

        botaoRemover.setBackground(new Color(250, 250, 250));
        botaoRemover.setFont(new Font("Dialog", 0, 12));
        botaoRemover.setText("Remover");
        botaoRemover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removerFichasExtras(evt);
            }
        });

        comboOrgao.setBackground(new Color(250, 250, 250));
        comboOrgao.setFont(new Font("Dialog", 1, 11));

        rotuloMes.setText("Mês:");

        // Every selection change in the month combo triggers acaoSelecionarMes, whether made by
        // the user or by code.
        comboMes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acaoSelecionarMes(evt);
            }
        });

        rotuloOrgao.setText("Orgão:");

        GroupLayout layout = new GroupLayout(painelFiltros);
        painelFiltros.setLayout(layout);
        // The órgão combo is the only stretchable element in the filter row; the month combo stays
        // at a fixed 155 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(rotuloOrgao)
                .addGap(10, 10, 10)
                .addComponent(comboOrgao, 0, 372, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(rotuloMes)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(comboMes, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(comboOrgao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rotuloMes)
                    .addComponent(comboMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rotuloOrgao))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout1 = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout1);
        // The table grows with the dialog, and the two buttons stay aligned to the trailing edge
        // at 97 pixels each.
        layout1.setHorizontalGroup(
            layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(painelFiltros, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout1.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout1.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(painelRolagem, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
                    .addGroup(layout1.createSequentialGroup()
                        .addComponent(botaoImportar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(botaoRemover, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout1.setVerticalGroup(
            layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout1.createSequentialGroup()
                .addComponent(painelFiltros, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(painelRolagem, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout1.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(botaoRemover)
                    .addComponent(botaoImportar))
                .addContainerGap())
        );
        // pack sizes the dialog from the preferred sizes given above.
        pack();
    }

    /**
     * After confirmation, deletes this exercício's CONTABIL_ABERTURA rows for the órgão in its own
     * transaction. The table is cleared only once the commit succeeds. On a SQLException it rolls
     * back and shows the database message instead of throwing.
     */
    private void removerFichasExtras(ActionEvent evt) {
        if (Util.confirmado("Deseja remover as fichas extras do exercício de " + AccountingDialogs.exercicio + "?")) {
            Connection conexao = null;
            try {                
                conexao = acessoSistema.novaTransacao();
                removerAbertura(conexao);
                conexao.commit();
                modeloTabela.clearRows();
            } catch (SQLException e) {
                try {
                    conexao.rollback();
                } catch (SQLException es) {
                    es.printStackTrace();
                }
                Util.mensagemErro(e.getMessage());                
            } finally {
                try {
                    conexao.close();
                } catch (SQLException e) {                    
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Importing requires a chosen month (index 0 is the placeholder) and at least one loaded row;
     * the órgão combo is not checked here.
     */
    private void acaoImportar(ActionEvent evt) {
        if (comboMes.getSelectedIndex() > 0 && modeloTabela.getRowCount() > 0) {
            importarAberturaSyriria();
        } else {
            Util.mensagemAlerta("Não há nada para importar!");
        }
    }                                             

    /**
     * Choosing a month clears the table, warns when opening entries already exist for the
     * exercício, and starts the background current-account load. The warning does not stop the
     * load, and the existence check runs on acessoSistema.getConexao rather than on a new
     * transaction.
     */
    private void acaoSelecionarMes(ActionEvent evt) {
        if (comboMes.getSelectedIndex() > 0) {   
            modeloTabela.clearRows();
            try {
                if (existeAbertura(acessoSistema.getConexao())) {
                    Util.mensagemAlerta("Há registros cadastrados na abertura do exercício atual!");
                }
                executarComBotoesDesabilitados();
            } catch (SQLException exception) {
                throw new RuntimeException(exception);
            }
        }        
    }
    
}
