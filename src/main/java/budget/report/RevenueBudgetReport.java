/*
 * Builds a plain-text annual revenue budget table in a JTextArea from the planned amounts
 * (VL_ORCADA) of revenue fichas. The constructor opens a transaction connection. render writes the
 * heading and then calls loadTopCategories. That method calls loadCategories for each top-level
 * item, which in turn calls loadFichas, and all three append to the shared rows list, parent
 * before children. Each level puts its sum in a different column; render then prints the rows,
 * adds the accumulated column into total and closes the connection.
 */
package budget.report;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

public class RevenueBudgetReport {
	private int year;
	private Acesso access;
	private Connection connection;
	
	/**
	 * Table lines in print order: each top-level item, then each of its sub-items, each sub-item
	 * followed by its fichas. Only the load methods add to it, during render.
	 */
	private List rows = new ArrayList();
	/**
	 * Starts at zero once per instance and is only ever added to, while render also closes the
	 * connection, so one instance serves one report.
	 */
	private double total = 0D;
	
	public RevenueBudgetReport(Acesso acesso, int year) {
		this.year = year;
		// Each report gets its own connection from novaTransacao, which render closes when it
		// finishes.
		this.connection = acesso.novaTransacao();
	}	
	
	/**
	 * Only the heading line is limited to AccountingDialogs.ConfigData.idOrgao; the row queries take every ficha with
	 * TIPO_FICHA 'O' in AccountingDialogs.exercicio. year only appears in the heading.
	 */
	public void render(JTextArea texto) {
		texto.setText("");
		
		try {
			String strSelect = 
				"select NOME " +
				"from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
			
			// The nested row queries below run on this same connection.
			Statement instrucao = connection.createStatement();
			ResultSet resultado = instrucao.executeQuery(strSelect);
			resultado.next();
			
			texto.append(resultado.getString("NOME") + " - ORÇAMENTO ANUAL: " + this.year + "\n");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		// Rows must be loaded before the print loop below. The heading is appended first so the
		// CONTABIL_ORGAO name sits above the table.
		this.loadTopCategories();
		
		texto.append(".------------------------------------------------------------------------------------------------------------------.\n");
		texto.append("|                                           DEMONSTRAÇÃO DA RECEITA                                                |\n");
		texto.append("|---.--------------------------------------------------------------.-----------------------------------------------|\n");
		texto.append("|   |                                                              |              PREVISÕES DA RECEITA             |\n");
		texto.append("|No.| ESPECIFICAÇÕES                                               |---------------.---------------.---------------|\n");
		texto.append("|   |                                                              |   SUBALINEA   |     FONTES    |  CATEGORIA    |\n");
		texto.append("|---|--------------------------------------------------------------|---------------|---------------|---------------|\n");
			
		for (int i = 0; i < rows.size(); i++) {
			Row row = (Row)rows.get(i);
			
			// Widths 3, 62, 15, 15 and 15 match the dashes in the header strings above, so
			// changing a width means editing those strings too.
			texto.append("|" + Util.Texto.alinharDireita(row.getCode(), 3) + "|" +
					 Util.Texto.alinharEsquerda(row.getName(), 62) + "|" +
					 Util.Texto.alinharDireita(row.getPrevious(), 15) + "|" +
					 Util.Texto.alinharDireita(row.getBimester(), 15) + "|" +
					 Util.Texto.alinharDireita(row.getAccumulated(), 15) + "|" +
					 "\n");
			
			// Only top-level rows fill the accumulated (CATEGORIA) column, so the grand total is
			// the sum of the top-level budgets; for example, top rows of 200 and 50 give 250.
			this.total += Util.parseBrStrToDouble(row.getAccumulated());
		}
		   
		texto.append("|   |                                                                                              |               |\n");
		texto.append("|---|----------------------------------------------------------------------------------------------|---------------|\n");
		texto.append("|   |TOTAIS GERAIS .....                                                                           |" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.total), 15) + "|\n");
		texto.append("--- Exemplar Solucoes em Tecnologia Corp. -------------------------------------------------------------------------\n");
        texto.append("\n");
        
        try {
			// After this close no further query can run on this instance's connection.
			this.connection.close();
		} catch (SQLException exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Each CONTABIL_RECEITA row points to its parent through ID_PARENTE, and the aliases D, S, A,
	 * R, F, U and C climb that chain from the ficha's own item. This query sums budgets per U, and
	 * the inner join to C keeps only U items that have a parent of their own. Nested queries run
	 * while this result set is still open.
	 */
	private void loadTopCategories() {
		try {
			String strSelect = "select U.ID_REGRECEITA, U.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
			"from CONTABIL_FICHA_RECEITA FH\n" +
			"inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
			"inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n" +
			"inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n" +
			"inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n" +
			"inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n" +
			"inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n" +
			"inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n" +
			"where FH.TIPO_FICHA = 'O' and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
			"group by U.ID_REGRECEITA, U.NOME order by 1";
			
			Statement instrucao = connection.createStatement();
			ResultSet resultado = instrucao.executeQuery(strSelect);
			
			Row row = null;
			
			while (resultado.next()) {
				row = new Row();
				
				row.setCode("");
				row.setName(resultado.getString("NOME"));
				
				row.setPrevious("");
				row.setBimester("");
				// The top-level budget sum goes under the CATEGORIA heading; the other two amount
				// columns stay empty.
				row.setAccumulated(Util.parseSqlToBrFloat(resultado.getString("TOTAL")));
				
				this.rows.add(row);
				
				// Children are loaded right after their parent row is added, so they print
				// directly beneath it.
				this.loadCategories(resultado.getString("ID_REGRECEITA"));
			}
			
			instrucao.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Sums budgets per F item whose parent is the given U id, which is pasted into the SQL text as
	 * is. Its sum goes into the middle (FONTES) column.
	 */
	private void loadCategories(String id_regreceita) {
		try {
			String strSelect = "select F.ID_REGRECEITA, F.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
			"from CONTABIL_FICHA_RECEITA FH\n" +
			"inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
			"inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n" +
			"inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n" +
			"inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n" +
			"inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n" +
			"inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n" +
			"where FH.TIPO_FICHA = 'O' and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
			"and F.ID_PARENTE = " + id_regreceita + "\n" +
			"group by F.ID_REGRECEITA, F.NOME order by 1";
			
			Statement instrucao = connection.createStatement();
			ResultSet resultado = instrucao.executeQuery(strSelect);
			
			Row row = null;
			
			while (resultado.next()) {				
				row = new Row();
				
				row.setCode("");
				row.setName(resultado.getString("NOME"));
				
				row.setPrevious("");
				row.setBimester(Util.parseSqlToBrFloat(resultado.getString("TOTAL")));
				row.setAccumulated("");
				
				this.rows.add(row);
				
				// F's id is matched in loadFichas against R.ID_PARENTE, because R sits directly
				// below F in the join chain.
				this.loadFichas(resultado.getString("ID_REGRECEITA"));
			}
			
			instrucao.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Lists each ficha under the given F with its own budget in the SUBALINEA column and its
	 * ID_FICHA in the number column.
	 */
	private void loadFichas(String id_receita) {
		try {
			String strSelect = "select FH.ID_FICHA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
			"from CONTABIL_FICHA_RECEITA FH\n" +
			"inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
			"inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n" +
			"inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n" +
			"inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n" +
			"inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n" +
			"inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n" +
			"where FH.TIPO_FICHA = 'O' and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
			"and R.ID_PARENTE = " + id_receita + "\n" +
			"group by FH.ID_FICHA, D.NOME order by 1";
			
			Statement instrucao = connection.createStatement();
			ResultSet resultado = instrucao.executeQuery(strSelect);
			
			Row row = null;
			
			while (resultado.next()) {
				// Fichas with a zero or negative budget are not printed but still count in their
				// parents' sums. For example, fichas of 120 and 0 give an F row of 120 with a
				// single ficha line below it.
				if (resultado.getDouble("TOTAL") > 0D) {
					row = new Row();
					
					row.setCode(resultado.getString("ID_FICHA"));
					row.setName(resultado.getString("NOME"));
					
					row.setPrevious(Util.parseSqlToBrFloat(resultado.getString("TOTAL")));
					row.setBimester("");
					row.setAccumulated("");
					
					this.rows.add(row);
				}
			}
			
			instrucao.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * One printed table line. Every value is kept as ready-formatted text, and each load method
	 * fills only the column for its own level.
	 */
	public class Row {
		private String code;
		private String name;
		private String previous;
		private String bimester;
		private String accumulated;
		private String amount;
		
		public String getCode() {
			return code;
		}
		
		public void setCode(String code) {
			this.code = code;
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public String getPrevious() {
			return previous;
		}
		
		public void setPrevious(String previous) {
			this.previous = previous;
		}
		
		public String getBimester() {
			return bimester;
		}
		
		public void setBimester(String bimester) {
			this.bimester = bimester;
		}
		
		public String getAccumulated() {
			return accumulated;
		}
		
		public void setAccumulated(String accumulated) {
			this.accumulated = accumulated;
		}
		
		public String getAmount() {
			return amount;
		}
		
		public void setAmount(String amount) {
			this.amount = amount;
		}
	}
}
