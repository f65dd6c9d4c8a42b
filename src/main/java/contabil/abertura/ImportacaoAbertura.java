/*
 * Builds the opening balances of the current exercise, `AccountingDialogs.exercicio`, from an
 * earlier exercise that the user chooses in a combo box. Picking an exercise clears the
 * four-column table (code, name or current-account text, Brazilian-formatted value, D/C). The
 * table is then filled in one of two ways: from summed ledger balances, or from an XML
 * current-account file that is parsed on a background thread. "Importar" writes the table inside
 * one transaction. Without the checkbox it inserts straight into CONTABIL_ABERTURA. With the
 * checkbox it first stages rows in CONTABIL_ABERTURA_SYRIRIA, then regroups them per account and
 * current account into CONTABIL_ABERTURA, spreading the current account across link columns. Every
 * query is scoped by the static organ id and exercise held in AccountingDialogs.
 */
package contabil.abertura;

import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ConfiguradorXStream;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Font;
import java.awt.Frame;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;

/**
 * Modal dialog whose table model is the one shared buffer between the loading paths (ledger or
 * file) and the import paths, so an import always writes exactly what the table shows at that
 * moment.
 */
public class ImportacaoAbertura extends JDialog {
	private Acesso    acesso;
	/**
	 * Model of tabelaRazao, taken in the constructor; columns are 0 plan code, 1 name or
	 * current-account text, 2 value as a Brazilian-formatted string, 3 "D" or "C".
	 */
	private EddyTableModel modeloTabela;
	private int       ultimoExercicio;
        boolean possuiAbertura;
	Map<CodigoContabil_, MovimentoMensal_> movimentosPorCodigo = null;
	String ultimoTexto = null;
	BalanceteContabilGeral_[] balancetes = null;
	/**
	 * Lazily filled by carregarContasReferencia the first time contaReferencia runs; static, so
	 * all dialogs share it.
	 */
	private static HashMap<Integer, Integer> contasReferencia;
	
	/**
	 * Offers only exercises strictly before the current one, newest first, which are the valid
	 * sources of an opening balance.
	 */
	private void carregarExercicios() {
		// carrega exercicios.
		String sql =
			"select ID_EXERCICIO from EXERCICIO" + '\n';
			sql += "where ID_EXERCICIO < " + AccountingDialogs.exercicio + '\n';
			sql += "order by 1 desc";
		Vector vector = acesso.getVector(sql);
		// A null entry goes in first. DefaultComboBoxModel auto-selects only the first non-null
		// element added to an empty list, so this leaves the combo with nothing selected and no
		// load runs while the dialog is being built.
		comboExercicio.addItem(null);
		for(Object[] linha : (Vector<Object[]>)vector)
			comboExercicio.addItem(linha[0]);
	}
	
	/**
	 * Order matters: components must exist before the combo is filled, and modeloTabela must be
	 * read from the table before configurarColunas adds columns to it.
	 */
	public ImportacaoAbertura(Acesso a, Frame owner) {
		super(owner, true);
		acesso = a;
		inicializarComponentes();
		setLocationRelativeTo(owner);
		carregarExercicios();
		modeloTabela = (EddyTableModel)tabelaRazao.getModel();
		configurarColunas();
	}
	
	/**
	 * Defines the four table columns. The import methods read cells by these indexes (0 code, 1
	 * text, 2 value, 3 D/C), so reordering columns changes what gets imported.
	 */
	private void configurarColunas() {
		EddyTableModel.Column c;
		
		// cod. plano
		c = new EddyTableModel.Column();
		c.setColumn("C\u00f3d. Plano");
		c.setAlign(SwingConstants.RIGHT);
		modeloTabela.addColumn(c);
		
		// nome.
		c = new EddyTableModel.Column();
		c.setColumn("Nome");
		c.setAlign(SwingConstants.LEFT);
		modeloTabela.addColumn(c);
		
		// valor.
		c = new EddyTableModel.Column();
		c.setColumn("Valor");
		c.setAlign(SwingConstants.RIGHT);
		modeloTabela.addColumn(c);
		
		
		
		// D/C (debito, credito).
		c = new EddyTableModel.Column();
		c.setColumn("D/C");
		c.setAlign(SwingConstants.CENTER);
		modeloTabela.addColumn(c);
		
		EddyTableCellRenderer renderer = new EddyTableCellRenderer();
		// Preferred widths indexed by column position; the loop below reads cols[i] for every
		// column, so this array needs one entry per column or the loop throws.
		int[] cols = {  50, 180,  45,   4 };

		// One shared renderer is installed on every column, and each column also gets its width.
		for (int i = 0; i < tabelaRazao.getColumnModel().getColumnCount(); i++) {
                        TableColumn tableColumn = tabelaRazao.getColumnModel().getColumn(i);
                        tableColumn.setCellRenderer(renderer);
			tabelaRazao.getColumn(tabelaRazao.getColumnName(i)).setPreferredWidth(cols[i]);
		}
	}
	
	/**
	 * Loads ledger balances of the given exercise for the current organ, months 1 to 13.
	 * Debit-nature accounts starting with "1" give debit minus credit tagged 'D'. Credit-nature
	 * accounts starting with "2" give credit minus debit tagged 'C'. The listed code prefixes and
	 * SISTEMA 'O' accounts are excluded. Example: an account with 1500 debited and 400 credited
	 * yields 1100 'D'.
	 */
	private void carregarSaldosRazao(int exercicio) {
		String idOrgao = AccountingDialogs.ConfigData.idOrgao;
		String sql =
			"select P.ID_PLANO, P.NOME, sum(R.VL_DEBITO) - sum(R.VL_CREDITO), cast('D' as varchar(1))" + '\n' +
			"from CONTABIL_RAZAO R" + "\n" +
			"\n" +
			"join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" + "\n" +
			"\n" +
			"where R.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n" +
			"and R.ID_EXERCICIO = " + exercicio + "\n" +
			"and R.MES <= 13 and P.NATUREZA = 'D' and P.SISTEMA <> 'O'" + "\n" +
			"and SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('1')" + "\n" +
			"and SUBSTRING(P.ID_PLANO FROM 1 FOR 3) NOT IN ('111', '112', '196')" + "\n" +
			"and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('19311', '19312', '19520', '19590')" + "\n" +
			"and SUBSTRING(P.ID_PLANO FROM 1 FOR 7) NOT IN ('1931301', '1931302', '1951100')" + "\n" +
			"and SUBSTRING(P.ID_PLANO FROM 1 FOR 9) NOT IN ('193130204', '193130205')" + "\n" +			
                        "group by 1,2" + "\n" +
			"union\n" +
			"select P.ID_PLANO, P.NOME, sum(R.VL_CREDITO) - sum(R.VL_DEBITO), cast('C' as varchar(1))" + "\n" + 
			"from CONTABIL_RAZAO R" + "\n" +
			"\n" +
			"join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" + "\n" +
			"\n" +
			"where R.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n" +
			"and R.ID_EXERCICIO = " + exercicio + "\n" +
			"and R.MES <= 13 and P.NATUREZA = 'C' and P.SISTEMA <> 'O'" + "\n" +
			"and SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('2')" + "\n" +
			"and SUBSTRING(P.ID_PLANO FROM 1 FOR 3) NOT IN ('296', '211')" + "\n" + 
			"and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('21211', '21212', '29311', '29312', '29511', '21216', '24110', '21216')" + "\n" + 
			"and SUBSTRING(P.ID_PLANO FROM 1 FOR 7) NOT IN ('2931301')" + "\n" +
			"group by 1,2 order by 1";
		System.out.println(sql);
		Connection conn = null;
		try {
			// Used only for reading here; the connection is closed in finally without a commit.
			conn = acesso.novaTransacao();
			ResultSet rs = conn.createStatement().executeQuery(sql);
			while (rs.next()) {
				// Only strictly positive balances reach the table, so a zero or net-opposite
				// balance produces no opening row.
				if (rs.getDouble(3) > 0.0) {
					EddyTableModel.Row row = modeloTabela.addRow();
					row.setCellData(0, rs.getString(1));
					row.setCellData(1, rs.getString(2));
					// Stored as a Brazilian-formatted string; the import methods convert it back
					// with Util.parseBrStrToDouble, so the two helpers must stay inverse.
					row.setCellData(2, Util.parseSqlToBrFloat(rs.getDouble(3)));
					row.setCellData(3, rs.getString(4));
				}
			}
			modeloTabela.fireTableDataChanged();
			rs.getStatement().close();
		}
		catch(SQLException e) {
			// Wrapped unchecked so the Swing listeners that call this need no throws clause.
			throw new RuntimeException(e);
		}
		finally {
			try { conn.close(); } catch (SQLException ex) { ex.printStackTrace(); }
		}
	}
	
	/**
	 * Deletes every opening row of the current exercise (not the source exercise) for the organ.
	 * It runs on the caller's connection, so it only takes effect when the caller commits.
	 */
	private void apagarAbertura(Connection conn) throws SQLException {
		String sql =
			"delete from CONTABIL_ABERTURA" + "\n" +
			"where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
			"and ID_EXERCICIO = " + AccountingDialogs.exercicio;
		Statement st = conn.createStatement();
		st.executeUpdate(sql);
		st.close();
	}
	
	/**
	 * Same scope as apagarAbertura, but for the staging table; commit is also left to the caller.
	 */
	private void apagarAberturaSyriria(Connection conn) throws SQLException {
		String sql =
			"delete from CONTABIL_ABERTURA_SYRIRIA" + "\n" +
			"where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
			"and ID_EXERCICIO = " + AccountingDialogs.exercicio;
		Statement st = conn.createStatement();
		st.executeUpdate(sql);
		st.close();
	}

	/**
	 * True when the current exercise already has any opening row for the organ. count(*) always
	 * returns one row, which is why rs.next() is not checked.
	 */
	private boolean possuiAberturaNoBanco(Connection conn) throws SQLException {
		String sql =
			"select count(*) from CONTABIL_ABERTURA" + '\n' +
			"where ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n' +
			"and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rs = conn.createStatement().executeQuery(sql);
		rs.next();
		int ret = rs.getInt(1);
		rs.getStatement().close();
		return ret != 0;
	}
	
	/**
	 * Direct import path. Each table row whose code matches a level-6 plan account becomes one
	 * CONTABIL_ABERTURA row of type "ABE". The row takes its species from the account's NATUREZA
	 * and its value from column 2. Rows whose code matches no level-6 account are skipped without
	 * notice. Everything runs in one transaction.
	 */
	private void importarAbertura(int exercicio) {
		Connection conn = null;
		// Progress runs from 0 to the row count and is advanced once per table row.
		DlgProgresso dlg = new DlgProgresso(this, 0, modeloTabela.getRowCount());
		dlg.getLabel().setText("Importando abertura do raz\u00e3o...");
		dlg.setVisible(true);

		String sqlCC =
			"select ID_REGPLANO, NATUREZA from CONTABIL_PLANO_CONTA ";
		String sqlAb =
			"insert into CONTABIL_ABERTURA (ID_EXERCICIO, ID_ABERTURA, ID_ORGAO, TIPO_ABERTURA, ESPECIE, ID_REGPLANO, VALOR) values (?, ?, ?, ?, ?, ?, ?)";

		try {
			conn = acesso.novaTransacao();
			
			// Existing openings must be removed first. Declining the prompt throws, which sends
			// control to the catch below, so nothing is written.
			if (possuiAberturaNoBanco(conn)) {
				if (Util.confirmado("Deseja remover a abertura do exerc\u00edcio de " + AccountingDialogs.exercicio + "?"))
					apagarAbertura(conn);
				else throw new RuntimeException("Importa\u00e7\u00e3o cancelada!");
			}
			
			for (int i = 0; i < modeloTabela.getRowCount(); i++) {
				dlg.setProgress(i);
				// Maps the plan code in column 0 to its ID_REGPLANO and NATUREZA; NIVEL = 6 limits
				// the match to the account level that openings are posted to.
				ResultSet rs = conn.createStatement().executeQuery(sqlCC +
					" where " +
					"ID_PLANO = " + modeloTabela.getValueAt(i, 0) +
					" and NIVEL = 6"
				);
				
				if (rs.next()) {
					
					PreparedStatement ps = conn.prepareStatement(sqlAb);
					
					ps.setInt   (1, AccountingDialogs.exercicio);
					// The next id is read on the same connection before each insert, so earlier
					// uncommitted inserts in this loop are counted; each insert must run before
					// the next call, or ids would repeat.
					ps.setInt   (2, proximoIdAbertura(conn));
					ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
					ps.setString(4, "ABE");
					ps.setString(5, rs.getString(2));
					ps.setString(6, rs.getString(1));
					ps.setDouble(7, Util.parseBrStrToDouble((String)modeloTabela.getValueAt(i, 2)));

					ps.executeUpdate();
				}
			}
			
			// Commit happens only after every row is inserted, so a failure on any row leaves
			// neither the deletion nor any insert behind.
			conn.commit();
			Util.mensagemInformacao("Importa\u00e7\u00e3o conclu\u00edda!");
		}
		catch(Exception e) {
			// Any failure, including the cancel thrown above, rolls back the deletion and all
			// inserts before being rethrown.
			try { conn.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
			throw new RuntimeException(e);
		}
		finally {
			try { conn.close(); } catch (SQLException ex) { ex.printStackTrace(); }
			dlg.dispose();
		}
	}
        
        /**
         * Staging import path, in two phases on one transaction. Phase one clears both tables for
         * the current exercise without asking, then stages each matched row with a current account
         * (CC) derived from column 1 according to its plan code. Phase two sums the staged values
         * per account and CC and writes one CONTABIL_ABERTURA row per group.
         */
        private void importarAberturaSyriria(int exercicio) {
		Connection conn = null;
		DlgProgresso dlg = new DlgProgresso(this, 0, modeloTabela.getRowCount());
		dlg.getLabel().setText("Importando abertura do raz\u00e3o...");
		dlg.setVisible(true);

		String sqlCC =
			"select ID_REGPLANO, NATUREZA from CONTABIL_PLANO_CONTA ";
		String sqlAb =
			"insert into CONTABIL_ABERTURA_SYRIRIA (ID_EXERCICIO, ID_ABERTURA, ID_ORGAO, CC, ESPECIE, ID_REGPLANO, VALOR) values (?, ?, ?, ?, ?, ?, ?)";

		try {
			conn = acesso.novaTransacao();
                          
                        // Both deletes run before any insert, so a rerun replaces the previous
                        // staging and opening rows instead of adding to them.
                        apagarAberturaSyriria(conn);
                        apagarAbertura(conn);
	
			for (int i = 0; i < modeloTabela.getRowCount(); i++) {
				dlg.setProgress(i);
				ResultSet rs = conn.createStatement().executeQuery(sqlCC +
					" where " +
					"ID_PLANO = " + modeloTabela.getValueAt(i, 0) +
					" and NIVEL = 6"
				);
				
				if (rs.next()) {                                        
                                        // Used only to test whether the code in column 0 is a key;
                                        // the values are empty strings.
                                        Map contasSubconta = this.contasComSubconta(); 
					
					PreparedStatement ps = conn.prepareStatement(sqlAb);
					
					// Defaults that the branches below may override: CC empty, species taken from
					// the table's D/C column (not from the account nature as in importarAbertura),
					// value from column 2.
					ps.setString(4, "");
					ps.setString(5, Util.extrairStr(modeloTabela.getValueAt(i, 3)));
					ps.setDouble(7, Util.parseBrStrToDouble((String)modeloTabela.getValueAt(i, 2)));

                                        // For these codes, column 1 from index 5 onward is matched
                                        // against FORNECEDOR.CPF_CNPJ; on a match the CC becomes
                                        // the supplier id, otherwise it stays "". Text shorter
                                        // than five characters throws and rolls back the whole
                                        // import.
                                        if(Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("122490200")){
                                            String mascara  = Util.extrairStr(modeloTabela.getValueAt(i, 1));
                                            String cpfCnpj = mascara.substring(5);
                                            
                                            String sqlF =
                                                "select ID_FORNECEDOR from FORNECEDOR WHERE CPF_CNPJ = " + Util.quotarStr(cpfCnpj);
                                            
                                                    
                                            ResultSet rsFornecedor = conn.createStatement().executeQuery(sqlF);

                                            if (rsFornecedor.next()) {
                                                ps.setString(4, rsFornecedor.getString(1));
                                            }
                                            rsFornecedor.getStatement().close();                                        
                                        }
                                        
                                        else if(Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("122110220")){
                                            String mascara  = Util.extrairStr(modeloTabela.getValueAt(i, 1));
                                            String cpfCnpj = mascara.substring(5);
                                            
                                            String sqlF =
                                                "select ID_FORNECEDOR from FORNECEDOR WHERE CPF_CNPJ = " + Util.quotarStr(cpfCnpj);
                                                    
                                            ResultSet rsFornecedor = conn.createStatement().executeQuery(sqlF);

                                            if (rsFornecedor.next()) {
                                                ps.setString(4, rsFornecedor.getString(1));
                                            }
                                            rsFornecedor.getStatement().close();                                        
                                        }                                        
                                        
                                        else if(Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("222440100") ||
                                                Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("222440200") ||
                                                Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("222440300") ||
                                                Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("222440400") ||
                                                Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("222440500") ||
                                                Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("141110100") ||
                                                Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("222470203") ||
                                                Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("122310000") ||
                                                Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("122510000") ){
                                            
                                            String mascara  = Util.extrairStr(modeloTabela.getValueAt(i, 1));
                                            String cpfCnpj = mascara.substring(5);
                                            
                                            String sqlF =
                                                "select ID_FORNECEDOR from FORNECEDOR WHERE CPF_CNPJ = " + Util.quotarStr(cpfCnpj);
                                    
                                            ResultSet rsFornecedor = conn.createStatement().executeQuery(sqlF);

                                            if (rsFornecedor.next()) {
                                                ps.setString(4, rsFornecedor.getString(1));
                                            }
                                            rsFornecedor.getStatement().close();                                            
                                        }
                                
                                        else if(Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("122110100")){
                                            
                                            //Geracao do conta corrente
                                            String mascara  = Util.extrairStr(modeloTabela.getValueAt(i, 1));
                                            // CC is the first nine characters trimmed plus "01";
                                            // e.g. "123456789 ABC" gives "12345678901". Text
                                            // shorter than nine characters throws.
                                            ps.setString(4, mascara.substring(0,9).trim() + "01");
                                            
                                            //Geracao do valor
                                            
                                            double valor = 0 ;
                                            // Credit-side rows of this account are staged with
                                            // value zero; only debit-side rows carry their amount.
                                            if(Util.extrairStr(modeloTabela.getValueAt(i, 3)).trim().equals("C")){
                                                valor = 0 ;
                                            } else{
                                                valor =  Util.parseBrStrToDouble((String)modeloTabela.getValueAt(i, 2)) ;
                                            }
                                            
                                            ps.setDouble(7, valor);
                                        }
                                        
                                        else if(Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("199110601")){
                                            //Geracao do conta corrente a partir do empenho do exercicio anterior
                                            String mascara  = Util.extrairStr(modeloTabela.getValueAt(i, 1));
                                            // Characters 9 to 13 are taken as an empenho number
                                            // and kept only if it exists as an 'EMO' empenho of
                                            // the previous exercise for the organ. For example,
                                            // "XXXXXXXXX00042..." gives "00042". The text needs at
                                            // least 14 characters.
                                            String idEmpenho = mascara.substring(9, 14);
                                            
                                            int exercicioAnterior = AccountingDialogs.exercicio - 1;
                                            
                                            String sqlF =
                                                 "select ID_EMPENHO from CONTABIL_EMPENHO \n"
                                                 + "WHERE TIPO_DESPESA = 'EMO' AND ID_EXERCICIO = " + exercicioAnterior + " \n"
                                                 + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EMPENHO = " + Util.quotarStr(idEmpenho);
                                                    
                                            ResultSet rsFornecedor = conn.createStatement().executeQuery(sqlF);

                                            if (rsFornecedor.next()) {
                                                ps.setString(4, rsFornecedor.getString(1));
                                            }
                                            rsFornecedor.getStatement().close();
                                        }
                                        
                                        else if(Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("199610100")){                                            
                                            //Geracao do conta corrente
                                            String mascara  = Util.extrairStr(modeloTabela.getValueAt(i, 1));
                                            // CC is the first nine characters. Credit rows are
                                            // negated so that phase two nets them against debit
                                            // rows with the same CC, e.g. D 100 and C 30 sum to
                                            // 70.
                                            ps.setString(4, mascara.substring(0, 9));
                                            
                                            //Geracao do valor
                                            double valor = 0;
                                            if(Util.extrairStr(modeloTabela.getValueAt(i, 3)).trim().equals("C")){
                                                valor = Util.parseBrStrToDouble((String)modeloTabela.getValueAt(i, 2)) * -1 ;
                                            } else{
                                                valor =  Util.parseBrStrToDouble((String)modeloTabela.getValueAt(i, 2)) ;
                                            }
                                            
                                            ps.setDouble(7, valor);
                                        }
                                        
                                        else if(Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("199620200")){
                                            
                                            //Geracao do conta corrente
                                            String mascara  = Util.extrairStr(modeloTabela.getValueAt(i, 1));                                           
                                            // CC is the last ten characters; for a 25-character
                                            // text that is substring(15). Text shorter than ten
                                            // characters gives a negative index and throws.
                                            int inicio = mascara.length()-10;
                                            ps.setString(4, mascara.substring(inicio));
                                            
                                            //Geracao do valor
                                            double valor = 0;
                                            if(Util.extrairStr(modeloTabela.getValueAt(i, 3)).trim().equals("C")){
                                                valor = Util.parseBrStrToDouble((String)modeloTabela.getValueAt(i, 2)) * -1 ;
                                            } else{
                                                valor =  Util.parseBrStrToDouble((String)modeloTabela.getValueAt(i, 2)) ;
                                            }
                                            ps.setDouble(7, valor);
                                        }
                                        
                                        else if(Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("199729900")){
                                            
                                            //Geracao do conta corrente
                                            String mascara  = Util.extrairStr(modeloTabela.getValueAt(i, 1));                                           
                                            // Same last-ten-characters CC and signed value rule as
                                            // the branch above.
                                            int inicio = mascara.length()-10;
                                            
                                            ps.setString(4, mascara.substring(inicio));
                                            
                                            //Geracao do valor
                                            double valor = 0;
                                            if(Util.extrairStr(modeloTabela.getValueAt(i, 3)).trim().equals("C")){
                                                valor = Util.parseBrStrToDouble((String)modeloTabela.getValueAt(i, 2)) * -1 ;
                                            } else{
                                                valor =  Util.parseBrStrToDouble((String)modeloTabela.getValueAt(i, 2)) ;
                                            }
                                            ps.setDouble(7, valor);
                                        }
                                        
                                        else if(Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("199720500")){
                                            
                                            //Geracao do conta corrente
                                            String mascara  = Util.extrairStr(modeloTabela.getValueAt(i, 1));                                           
                                            // Same last-ten-characters CC and signed value rule as
                                            // the two branches above.
                                            int inicio = mascara.length()-10;
                                            
                                            ps.setString(4, mascara.substring(inicio));
                                            
                                            //Geracao do valor
                                            double valor = 0;
                                            if(Util.extrairStr(modeloTabela.getValueAt(i, 3)).trim().equals("C")){
                                                valor = Util.parseBrStrToDouble((String)modeloTabela.getValueAt(i, 2)) * -1 ;
                                            } else{
                                                valor =  Util.parseBrStrToDouble((String)modeloTabela.getValueAt(i, 2)) ;
                                            }
                                            ps.setDouble(7, valor);
                                        }
                                        
                                        else if(Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("193290100") ||
                                                Util.extrairStr(modeloTabela.getValueAt(i, 0)).equals("193290200")){
                                            
                                            //Geracao do conta corrente
                                            String mascara  = Util.extrairStr(modeloTabela.getValueAt(i, 1));                                           
                                            // CC is the last three characters trimmed followed by
                                            // the first seven trimmed; e.g. "1234567 XYZ 001"
                                            // gives "001" + "1234567" = "0011234567".
                                            String t1 = mascara.substring((mascara.length()-3), mascara.length()).trim();
                                            String t2 = mascara.substring(0, 7).trim();
                                            ps.setString(4, t1+t2);
                                            
                                            //Geracao do valor
                                            double valor = 0;
                                            if(Util.extrairStr(modeloTabela.getValueAt(i, 3)).trim().equals("C")){
                                                valor = Util.parseBrStrToDouble((String)modeloTabela.getValueAt(i, 2)) * -1 ;
                                            } else{
                                                valor =  Util.parseBrStrToDouble((String)modeloTabela.getValueAt(i, 2)) ;
                                            }
                                            ps.setDouble(7, valor);
                                        }
                                        
                                        // Independent of the chain above: for codes listed in
                                        // contasComSubconta, the supplier is looked up from column
                                        // 1 as in the first branch, and param 4 is replaced only
                                        // when a supplier is found.
                                        if(contasSubconta.get(Util.extrairStr(modeloTabela.getValueAt(i, 0))) != null){
                                            
                                            String mascara  = Util.extrairStr(modeloTabela.getValueAt(i, 1));
                                            String cpfCnpj = mascara.substring(5);
                                            
                                            String sqlF =
                                                "select ID_FORNECEDOR from FORNECEDOR WHERE CPF_CNPJ = " + Util.quotarStr(cpfCnpj);
                                                    
                                            ResultSet rsFornecedor = conn.createStatement().executeQuery(sqlF);

                                            if (rsFornecedor.next()) {
                                                ps.setString(4, rsFornecedor.getString(1));
                                            }
                                            rsFornecedor.getStatement().close();                                            
                                            
                                        }
                                        
                                        // Parameters common to every row are set last, after the
                                        // branches; ID_REGPLANO comes from the plan lookup.
                                        ps.setInt   (1, AccountingDialogs.exercicio);
                                        ps.setInt   (2, proximoIdAbertura(conn));
                                        ps.setString(3, AccountingDialogs.ConfigData.idOrgao);                                        
                                        ps.setString(6, rs.getString(1));

                                        ps.executeUpdate();
				}
			}
			
                        //GERACAO DA ABERTURA
                        String sqlAbertura =
                            "insert into CONTABIL_ABERTURA (ID_EXERCICIO, ID_ABERTURA, ID_ORGAO, TIPO_ABERTURA, ESPECIE, ID_REGPLANO, VALOR, ID_FORNECEDOR, ID_CONVENIO, ID_RECEITA, ID_CONTRATO, ID_RECURSO, ID_APLICACAO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                        // Groups staged rows by account id, nature, plan code and CC and sums
                        // their signed values, so duplicate or opposite-sign rows of one CC
                        // collapse into one opening amount.
                        String sqlSaldos =
                        "select p.id_regplano, p.natureza, p.id_plano, a.cc, sum(a.valor) from contabil_abertura_syriria a "+
                        "inner join contabil_plano_conta p on p.id_regplano = a.id_regplano " +
                        "where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " +
                        "and a.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "+
                        "group by 1,2,3,4";

                        // Reads staging rows inserted earlier in this same uncommitted
                        // transaction, which is why phase one must run on this connection first.
                        ResultSet rs = conn.createStatement().executeQuery(sqlSaldos);
                        while(rs.next()) {
                            PreparedStatement ps = conn.prepareStatement(sqlAbertura);
                            
                            ps.setInt   (1, AccountingDialogs.exercicio);
                            ps.setInt   (2, proximoIdAbertura(conn));
                            ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
                            ps.setString(4, "ABE");
                            // Here the species comes from the account's NATUREZA, not from the D/C
                            // staged in phase one.
                            ps.setString(5, rs.getString(2));
                            ps.setString(6, rs.getString(1));
                            ps.setDouble(7, rs.getDouble(5));
                            
                            // All six link columns start null; the plan-code branches below fill
                            // at most one of them, plus the supplier column from the subconta
                            // check.
                            ps.setString(8, null);
                            ps.setString(9, null);
                            ps.setString(10, null);
                            ps.setString(11, null);
                            ps.setString(12, null);
                            ps.setString(13, null);
                                                        
                            if(rs.getString(3).equals("222440100") ||
                               rs.getString(3).equals("122110220") ||
                               rs.getString(3).equals("122490200") ||                            
                               rs.getString(3).equals("222440200") ||
                               rs.getString(3).equals("222440300") ||
                               rs.getString(3).equals("222440400") ||
                               rs.getString(3).equals("222440500") ||
                               rs.getString(3).equals("141110100") ||
                               rs.getString(3).equals("222470203") ||
                               rs.getString(3).equals("122310000") ||
                               rs.getString(3).equals("122510000") ){
                                
                                // The CC goes to ID_FORNECEDOR only when it is an integer, so the
                                // empty CC left by a failed supplier lookup is stored as null.
                                if (Util.isInteger(rs.getString(4))){
                                     ps.setString(8, rs.getString(4));
                                }
                                else {
                                    ps.setString(8, null);
                                }
                            }
                            
                            else if(rs.getString(3).equals("122110100")){
                                // For this account the CC, built in phase one as nine characters
                                // plus "01", goes to ID_RECEITA.
                                ps.setString(10, rs.getString(4));
                            }                       
                            
                            else if(rs.getString(3).equals("199110601") ||
                                    rs.getString(3).equals("199610100") ||
                                    rs.getString(3).equals("199620200")){  
                                // "/" is stripped from the CC by Util.desmascarar before it goes
                                // to ID_CONVENIO.
                                String valorConta = Util.desmascarar("/", rs.getString(4));
                                valorConta = valorConta.trim();
                                System.out.println(valorConta);
                                ps.setString(9, valorConta);
                            }  
                            
                            else if(rs.getString(3).equals("199729900") || 
                                    rs.getString(3).equals("199720500")){
                                // Same stripping, with the result going to ID_CONTRATO.
                                String valorConta = Util.desmascarar("/", rs.getString(4));
                                valorConta = valorConta.trim();
                                ps.setString(11, valorConta);
                            }
                            
                            else if(rs.getString(3).substring(0, 5).equals("19329")){
                                String valorConta = rs.getString(4);
                                valorConta = valorConta.substring(0, 2);
                                ps.setString(12, valorConta + "0000000");
                                ps.setString(13, rs.getString(4));
                            }
                            
                            // Same integer-only rule for ID_FORNECEDOR, applied to codes listed in
                            // contasComSubconta.
                            if((String)this.contasComSubconta().get(Util.extrairStr(rs.getString(3))) != null){     
                                if (Util.isInteger(rs.getString(4))){
                                    ps.setString(8, rs.getString(4));
                                }
                                else {
                                    ps.setString(8, null);
                                }                                    
                            }                            

                            ps.executeUpdate();                            
                        }
                        
			// A single commit covers both deletions, the staging rows and the final rows; any
			// exception rolls all of them back.
			conn.commit();
			Util.mensagemInformacao("Importa\u00e7\u00e3o conclu\u00edda!");
		}
		catch(Exception e) {
			try { conn.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
			throw new RuntimeException(e);
		}
		finally {
			try { conn.close(); } catch (SQLException ex) { ex.printStackTrace(); }
			dlg.dispose();
		}
	}
        
        /**
         * Plan codes whose CC is resolved to a supplier in both phases; only key presence is ever
         * checked.
         */
        private Map<String, String> contasComSubconta() {
            Map<String, String> contas = new HashMap();
            contas.put("211110100", "");
            contas.put("211110200", "");
            contas.put("211110300", "");
            contas.put("211130100", "");
            contas.put("211130100", "");
            contas.put("211130200", "");
            contas.put("211130300", "");
            contas.put("211140000", "");
            contas.put("211140100", "");
            contas.put("211140200", "");
            contas.put("211149900", "");
            contas.put("211150000", "");
            contas.put("211160000", "");
            contas.put("211170000", "");
            contas.put("211180000", "");
            contas.put("211190000", "");
            contas.put("211199900", "");
            contas.put("211230100", "");
            contas.put("211290000", "");
            contas.put("211400000", "");
            contas.put("211410000", "");
            contas.put("211420000", "");
            contas.put("211430000", "");
            contas.put("211440000", "");
            contas.put("211490000", "");
            contas.put("211490100", "");
            contas.put("211490200", "");
            contas.put("211499900", "");
            contas.put("211610000", "");
            contas.put("112190800", "");
            contas.put("112190200", "");
            contas.put("112190100", "");
            contas.put("112190500", "");
            contas.put("112190600", "");
            contas.put("112190700", "");            
            return contas;
        }
	
	/**
	 * Next ID_ABERTURA is one more than the highest id across the whole table, regardless of
	 * exercise or organ; coalesce makes the first id 1 when the table is empty.
	 */
	private int proximoIdAbertura(Connection conn) throws SQLException {
		ResultSet rs = conn.createStatement().executeQuery("select coalesce(max(ID_ABERTURA), 0) + 1 from CONTABIL_ABERTURA");
		rs.next();
		int ret = rs.getInt(1);
		rs.getStatement().close();
		return ret;
	}
	
	/**
	 * Reads the current organ's ID_TRIBUNAL; the file import keeps only current accounts whose
	 * entity code equals it.
	 */
	private int obterIdTribunal(Connection conn) throws SQLException {
		String sql =
			"select ID_TRIBUNAL from CONTABIL_ORGAO" + '\n' +
			"where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rs = conn.createStatement().executeQuery(sql);
		rs.next();
		int ret = rs.getInt(1);
		rs.getStatement().close();
		return ret;
	}
	
	/**
	 * Lets the user pick an XML current-account file and fills the table with its qualifying
	 * balances. The work runs on a new thread so the progress dialogs can show while the file is
	 * parsed. The combo and both buttons stay disabled until the thread ends on any path.
	 */
	private void importarContaCorrente() {
		final DlgProgresso progresso = new DlgProgresso(this, 0, 0);
		
		final JFileChooser seletor = new JFileChooser();
		seletor.setDialogTitle("Selecione o Conta Corrente");

		new Thread() {
			public void run() {
				botaoImportar.setEnabled(false);
				botaoRemover.setEnabled(false);
				comboExercicio.setEnabled(false);
				try {
					// Cancelling the chooser skips the whole body; the finally block still
					// re-enables the controls.
					if (seletor.showOpenDialog(seletor) == JFileChooser.APPROVE_OPTION) {
						File arq = new File(seletor.getSelectedFile().getAbsoluteFile().toString());
						
						DetalheMovimentoMensal_ cc = null;
						Integer tribunal = null;
						Set<String> contasInvalidas = new HashSet<String>();
						{
							FileInputStream fis = null;
							try {
								try {
									progresso.setIndeterminado(true);
									progresso.getLabel().setText("Aguarde...");
									progresso.setVisible(true);

									// Read before parsing, so a failed lookup also ends in the
									// format alert below.
									tribunal = obterIdTribunal(acesso.novaTransacao());
									
									fis = new FileInputStream(arq);
									
									XStream xs = new XStream();
									// XStream's default security is enabled first, then only types
									// under the syriria package are added to the allowed set
									// before ConfiguradorXStream applies its mapping.
									XStream.setupDefaultSecurity(xs);
									xs.allowTypesByWildcard(new String[] { "syriria.**" });
									ConfiguradorXStream.configurar(xs, null, 0);
									cc = (DetalheMovimentoMensal_) xs.fromXML(fis);
								}
								catch(Exception e) {
									// Any failure while reading or parsing shows one generic alert
									// and returns without touching the table.
									Util.mensagemAlerta("N\u00e3o foi poss\u00edvel importar do arquivo selecionado. Verifique se o formato do arquivo \u00e9 v\u00e1lido!");
									return;
								}
							}
							finally {
								// Runs on every path out of the parse block, closing the progress
								// dialog and the file.
								progresso.dispose();
								try { if (fis != null) fis.close(); } catch (IOException e) { e.printStackTrace(); }
							}
						}
						
						progresso.setIndeterminado(true);
						progresso.getLabel().setText("Verificando contas...");
						progresso.setVisible(true);
						
						try {
							// Each current account needs a level-6 plan account; missing codes are
							// collected so the alert can list them all at once.
							for(ContaCorrente e : cc.getContasCorrentes()) {
								String sql = "select NOME, NATUREZA, SISTEMA from CONTABIL_PLANO_CONTA";
								sql += " where ID_PLANO = " + Util.quotarStr(e.getIdPlano());
								sql += " and NIVEL = '6'";
								Vector vector = acesso.getVector(sql);
								if (vector.size() == 0)
									contasInvalidas.add(e.getIdPlano());
								else {
									// Column index 2 is SISTEMA; 'O' accounts are left out,
									// matching the SISTEMA filter in carregarSaldosRazao.
									if(!Util.extrairStr(((Object[])vector.get(0))[2]).equals("O")) {
										// Only a positive final balance for the dialog's own
										// entity becomes a row, with the current-account text in
										// column 1 for the import branches to parse.
										if (e.getMovimento().getSaldoFinal() > 0.0) {
											if (e.getCodigoEntidade() == tribunal.intValue()) {
												EddyTableModel.Row row = modeloTabela.addRow();
												row.setCellData(0, e.getContaContabil());
												row.setCellData(1, e.getContaCorrente());
												row.setCellData(2, Util.parseSqlToBrFloat(e.getMovimento().getSaldoFinal()));
												row.setCellData(3, e.getMovimento().getNaturezaFinal());
											}
										}	
									}	
								}
							}	
						
						}
						finally {
							progresso.dispose();
						}
					
						// With no missing accounts, the rows stay in the table for Importar.
						if (contasInvalidas.size() == 0)
							return;
						
						StringBuffer mensagem = new StringBuffer();
						for(String conta : contasInvalidas) {
							mensagem.append("\n - " + conta);
						}
						Util.mensagemAlerta("As seguintes contas n\u00e3o foram encontradas no sistema:\n" + mensagem);
						// If any account is missing, the whole table is cleared, so a partly
						// matched file cannot be imported.
						modeloTabela.clearRows();
					}
				}
				finally {
					botaoImportar.setEnabled(true);
					botaoRemover.setEnabled(true);
					comboExercicio.setEnabled(true);
				}
			}
		}.start();
	}
	
	/**
	 * Each code maps to itself, so the map acts as a membership set returned through
	 * contaReferencia.
	 */
	private static void carregarContasReferencia() {
		contasReferencia = new HashMap<Integer, Integer>();
		contasReferencia.put(113180100,113180100);
		contasReferencia.put(113180200,113180200);
		contasReferencia.put(113180300,113180300);
		contasReferencia.put(113180500,113180500);
		contasReferencia.put(113180600,113180600);
		contasReferencia.put(113180700,113180700);
		contasReferencia.put(113180800,113180800);
		contasReferencia.put(113180900,113180900);
		contasReferencia.put(142110100,142110100);
		contasReferencia.put(142110300,142110300);
		contasReferencia.put(142110600,142110600);
		contasReferencia.put(142110700,142110700);
		contasReferencia.put(142115100,142115100);
		contasReferencia.put(142116100,142116100);
		contasReferencia.put(142118900,142118900);
		contasReferencia.put(142119000,142119000);
		contasReferencia.put(142119100,142119100);
		contasReferencia.put(142119200,142119200);
		contasReferencia.put(142119500,142119500);
		contasReferencia.put(142119800,142119800);
		contasReferencia.put(142119900,142119900);
		contasReferencia.put(142120200,142120200);
		contasReferencia.put(142120400,142120400);
		contasReferencia.put(142120600,142120600);
		contasReferencia.put(142120800,142120800);
		contasReferencia.put(142121000,142121000);
		contasReferencia.put(142121200,142121200);
		contasReferencia.put(142121600,142121600);
		contasReferencia.put(142121800,142121800);
		contasReferencia.put(142121900,142121900);
		contasReferencia.put(142122400,142122400);
		contasReferencia.put(142122600,142122600);
		contasReferencia.put(142122800,142122800);
		contasReferencia.put(142123000,142123000);
		contasReferencia.put(142123200,142123200);
		contasReferencia.put(142123300,142123300);
		contasReferencia.put(142123400,142123400);
		contasReferencia.put(142123500,142123500);
		contasReferencia.put(142123600,142123600);
		contasReferencia.put(142123800,142123800);
		contasReferencia.put(142123900,142123900);
		contasReferencia.put(142124200,142124200);
		contasReferencia.put(142124800,142124800);
		contasReferencia.put(142125200,142125200);
		contasReferencia.put(142129201,142129201);
		contasReferencia.put(142129900,142129900);
                contasReferencia.put(142122600,142122600);
                contasReferencia.put(142125100,142125100);
                contasReferencia.put(142125700,142125700);
                contasReferencia.put(142129900,142129900);
                contasReferencia.put(142120400,142120400);
                contasReferencia.put(142122600,142122600);
                contasReferencia.put(143900000,143900000);
                contasReferencia.put(142900000,142900000);
	}
	
	/**
	 * Returns the code as an Integer when it is in the list, otherwise 0. For example, "142110100"
	 * gives 142110100. "999" gives 0, because get returns null and the dereference is caught.
	 * Non-numeric text also gives 0.
	 */
	public static Integer contaReferencia(String codigoContabil) {
		Integer ret = 0;
		if (contasReferencia == null)
			carregarContasReferencia();
		try {
			Integer i = Integer.parseInt(codigoContabil);
			return new Integer(contasReferencia.get(i).intValue());
		}
		catch(NumberFormatException e) {
			return 0;
		}
		catch(Exception e) {
			return 0;
		}
	}
	
	/**
	 * Accepts a balancete only if its descriptor's Municipio equals the organ's ID_SIAFI and its
	 * Entidade equals ID_TRIBUNAL; a mismatch alerts and returns false. It reads the first
	 * CONTABIL_ORGAO row found for the organ.
	 */
	private boolean validarBalancete(BalanceteContabilGeral_ c) {
		Object[] buf = null;
		String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		Vector vector = acesso.getVector(sql);
		if (((Object[])vector.get(0))[0] == null || !((Object[])vector.get(0))[0].equals(c.getDescritor().Municipio)) {
			Util.mensagemAlerta("O documento selecionado n\u00e3o pertence ao munic\u00edpio!");
			return false;
		}
		if (((Integer)((Object[])vector.get(0))[1]).intValue() != c.getDescritor().Entidade) {
			Util.mensagemAlerta("A entidade do documento n\u00e3o \u00e9 a mesma do sistema!");
			return false;
		}
		return true;
	}

	/**
	 * Same checks as validarBalancete, preceded by a required month of 14; each failed check
	 * alerts once and stops at the first mismatch.
	 */
	private boolean validarMovimento(DetalheMovimentoMensal_ c) {
		Object[] buf = null;
		String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		Vector vector = acesso.getVector(sql);
		if (c.getDescritor().getMes() != 14) {
			Util.mensagemAlerta("O m\u00eas do arquivo n\u00e3o \u00e9 m\u00eas 14");
			return false;
		}
		if (((Object[])vector.get(0))[0] == null || !((Object[])vector.get(0))[0].equals(c.getDescritor().Municipio)) {
			Util.mensagemAlerta("O documento selecionado n\u00e3o pertence ao munic\u00edpio!");
			return false;
		}
		if (((Integer)((Object[])vector.get(0))[1]).intValue() != c.getDescritor().Entidade) {
			Util.mensagemAlerta("A entidade do documento n\u00e3o \u00e9 a mesma do sistema!");
			return false;
		}
		return true;
	}

	/**
	 * Creates the widgets, wires their listeners and lays them out. The checkbox starts selected,
	 * so by default choosing an exercise opens the file chooser and Importar takes the staging
	 * path.
	 */
	private void inicializarComponentes() {
		painelTabela = new JScrollPane();
		tabelaRazao = new JTable();
		labelExercicio = new JLabel();
		comboExercicio = new JComboBox<Integer>();
		botaoImportar = new JButton();
		botaoRemover = new JButton();
		checkSaldoAnterior = new JCheckBox();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Importa\u00e7\u00e3o de raz\u00e3o de abertura");

		tabelaRazao.setModel(new EddyTableModel());
		painelTabela.setViewportView(tabelaRazao);

		labelExercicio.setText("Exerc\u00edcio:");

		// Fires on each selection change, which reloads the table through onExercicioSelecionado.
		comboExercicio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onExercicioSelecionado(evt);
			}
		});

		botaoImportar.setFont(new Font("Dialog", 0, 11));
		botaoImportar.setText("Importar");
		botaoImportar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onImportar(evt);
			}
		});

		botaoRemover.setFont(new Font("Dialog", 0, 11));
		botaoRemover.setText("Remover");
		botaoRemover.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removerFichasExtras(evt);
			}
		});

		checkSaldoAnterior.setFont(new Font("Dialog", 0, 11));
		checkSaldoAnterior.setSelected(true);
		checkSaldoAnterior.setText("Basear saldo anterior por arquivo enviado anteriormente (recomendado)");
		checkSaldoAnterior.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSaldoAnteriorAlterado(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(checkSaldoAnterior)
					.addComponent(painelTabela, GroupLayout.DEFAULT_SIZE, 635, Short.MAX_VALUE)
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(botaoImportar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(botaoRemover, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 211, Short.MAX_VALUE)
						.addComponent(labelExercicio)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(comboExercicio, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(checkSaldoAnterior, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(painelTabela, GroupLayout.PREFERRED_SIZE, 288, GroupLayout.PREFERRED_SIZE)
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
	 * After confirmation, deletes the current exercise's CONTABIL_ABERTURA rows, commits, then
	 * reloads the table from the ledger of the selected exercise. The rows are cleared even when
	 * no exercise is selected, in which case the table stays empty.
	 */
	private void removerFichasExtras(ActionEvent evt) {
		Integer exercicio = (Integer)comboExercicio.getSelectedItem();
		if (Util.confirmado("Deseja remover as fichas extras do exerc\u00edcio de " + AccountingDialogs.exercicio + "?")) {
			Connection conn = null;
			try {
				conn = acesso.novaTransacao();
				apagarAbertura(conn);
				conn.commit();
				modeloTabela.clearRows();
				if (exercicio != null)
					carregarSaldosRazao(exercicio);
			}
			catch (SQLException e) {
				// Only SQLExceptions are caught here, reported and rolled back; an exception from
				// the reload escapes after the delete is already committed.
				try { conn.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
				Util.mensagemErro(e.getMessage());
			}
			finally {
				try { conn.close(); } catch (SQLException ex) { ex.printStackTrace(); }
			}
		}
	}

	/**
	 * The checkbox picks the import path. The last else pairs with the null check, because the
	 * inner if already has its own else.
	 */
	private void onImportar(ActionEvent evt) {
		Integer selected = (Integer) comboExercicio.getSelectedItem();
		if (selected != null)
                    if(checkSaldoAnterior.isSelected()) {
                        importarAberturaSyriria(selected);
                    } else {
                        importarAbertura(selected);
                    }
		else Util.mensagemAlerta("N\u00e3o h\u00e1 nada para importar!");
	}

	/**
	 * Every selection change, including back to null, empties the table first. The checkbox then
	 * chooses between ledger balances and the file chooser; on the file path the selected exercise
	 * only triggers the chooser and is not used to filter the file.
	 */
	private void onExercicioSelecionado(ActionEvent evt) {
		Integer selected = (Integer) comboExercicio.getSelectedItem();
		modeloTabela.clearRows();
		if(selected != null) {
			if (!checkSaldoAnterior.isSelected())
				carregarSaldosRazao(selected);
			else
				importarContaCorrente();
		}
	}

	/**
	 * Remove is enabled only while the checkbox is selected; it starts enabled because the
	 * checkbox starts selected.
	 */
	private void onSaldoAnteriorAlterado(ActionEvent evt) {
		botaoRemover.setEnabled(checkSaldoAnterior.isSelected());
	}

	private JButton botaoImportar;
	private JButton botaoRemover;
	private JCheckBox checkSaldoAnterior;
	private JLabel labelExercicio;
	private JScrollPane painelTabela;
	private JTable tabelaRazao;
	/**
	 * Raw combo holding Integer exercises plus the leading null; the handlers cast the selection
	 * to Integer.
	 */
	private JComboBox comboExercicio;
}
