/*
 * Builds a plain-text table of revenue collected in a month range, grouped under the same
 * revenue-item hierarchy that CONTABIL_RECEITA forms through ID_PARENTE. render writes a heading
 * containing the given title; then loadTopCategories, loadCategories and loadFichas fill the
 * shared rows list, parent before children. Only ficha lines carry amounts. For each ficha, two
 * queries on the same connection sum CONTABIL_LANCTO_RECEITA entries before startMonth and within
 * startMonth..endMonth. render prints the rows, totals the accumulated column and closes the
 * connection opened in the constructor.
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

public class RevenueCategoryReport {
	private int year;
	private int startMonth;
	private int endMonth;
	private String title;
	private Acesso access;
	private Connection connection;
	
	/**
	 * Table lines in print order: each top-level item, then each of its sub-items, each sub-item
	 * followed by its fichas.
	 */
	private List rows = new ArrayList();
	/**
	 * Starts at zero once per instance and is only added to during render, which also closes the
	 * connection, so one instance serves one report.
	 */
	private double total = 0D;
	
	/**
	 * startMonth and endMonth are compared with extract(month from L.DATA), so they are month
	 * numbers within the exercise.
	 */
	public RevenueCategoryReport(Acesso acesso, int year, int startMonth,
			int endMonth, String title) {
		this.year = year;
		this.startMonth = startMonth;
		this.endMonth = endMonth;
		this.title = title;
		// render closes this connection when it finishes.
		this.connection = acesso.novaTransacao();
	}
	
	/**
	 * Replaces the content of texto with a heading line, the table and a grand total. Rows are
	 * filtered by AccountingDialogs.ConfigData.idOrgao and AccountingDialogs.exercicio; year only appears in the heading. Query
	 * failures while loading rows are rethrown unchecked.
	 */
	public void render(JTextArea texto) {
		texto.setText("");
		
		try {
			String strSelect = 
				"select NOME " +
				"from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
			
			Statement instrucao = connection.createStatement();
			ResultSet resultado = instrucao.executeQuery(strSelect);
			resultado.next();
			
			// The title is placed between the CONTABIL_ORGAO name and the year.
			texto.append(resultado.getString("NOME") + " - " + title + " - " + this.year + "\n");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		this.loadTopCategories();
		
		texto.append(".------------------------------------------------------------------------------------------------------------------.\n");
		texto.append("|                             DEMONSTRAÇÃO DA RECEITA SEGUNDO AS CATEGORIAS ECONOMICAS                             |\n");
		texto.append("|---.--------------------------------------------------------------.-----------------------------------------------|\n");
		texto.append("|   |                                                              |           MOVIMENTO DA ARRECADAÇÃO            |\n");
		texto.append("|No.| ESPECIFICAÇÕES                                               |---------------.---------------.---------------|\n");
		texto.append("|   |                                                              |  ANTERIOR     |   BIMESTRE    |   ACUMULADA   |\n");
		texto.append("|---|--------------------------------------------------------------|---------------|---------------|---------------|\n");
			
		for (int i = 0; i < rows.size(); i++) {
			Row row = (Row)rows.get(i);
			
			// Widths 3, 62, 15, 15 and 15 match the dashes in the header strings above.
			texto.append("|" + Util.Texto.alinharDireita(row.getCode(), 3) + "|" +
					 Util.Texto.alinharEsquerda(row.getName(), 62) + "|" +
					 Util.Texto.alinharDireita(row.getPrevious(), 15) + "|" +
					 Util.Texto.alinharDireita(row.getBimester(), 15) + "|" +
					 Util.Texto.alinharDireita(row.getAccumulated(), 15) + "|" +
					 "\n");
			
			// Only ficha rows fill the accumulated column, so the grand total equals the
			// collections of all listed fichas from the start of the exercise through endMonth.
			this.total += Util.parseBrStrToDouble(row.getAccumulated());
		}
		   
		texto.append("|   |                                                                                              |               |\n");
		texto.append("|---|----------------------------------------------------------------------------------------------|---------------|\n");
		texto.append("|   |TOTAIS GERAIS .....                                                                           |" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(this.total), 15) + "|\n");
		texto.append("--- Exemplar Solucoes em Tecnologia Corp. -------------------------------------------------------------------------\n");
        texto.append("\n");
        
        try {
			this.connection.close();
		} catch (SQLException exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Sums one ficha's entries whose month lies between startMonth and endMonth, both inclusive,
	 * within the configured idOrgao and exercicio. With no matching entries SUM yields SQL NULL,
	 * which getDouble reads as 0. An SQLException is printed and also gives 0, so the report still
	 * renders.
	 */
	private double sumMonthsInRange(int id_ficha) {
		String strSelect = "select SUM(L.VALOR) AS TOTAL\n" +
		"from CONTABIL_LANCTO_RECEITA L\n" +
		"inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
		"where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
		"and FH.ID_FICHA = " + id_ficha + " and extract(month from L.DATA) BETWEEN " + startMonth + " and " + endMonth;
		
		double total = 0D;
		try {           
			Statement instrucao = connection.createStatement();
			ResultSet resultado = instrucao.executeQuery(strSelect);
			resultado.next();
			
            total += resultado.getDouble("TOTAL");     
		} catch (SQLException exception) {
			exception.printStackTrace();
		}
		
		return total;
	}
	
	/**
	 * Uses the same filters as sumMonthsInRange but counts only months strictly before startMonth,
	 * giving what was collected earlier in the exercise. With startMonth 1 no month qualifies and
	 * the result is 0.
	 */
	private double sumMonthsBeforeStart(int id_ficha) {
		String strSelect = "select SUM(L.VALOR) AS TOTAL\n" +
		"from CONTABIL_LANCTO_RECEITA L\n" +
		"inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
		"where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
		"and FH.ID_FICHA = " + id_ficha + " and extract(month from L.DATA) < " + startMonth;
		
		double total = 0D;
		try {           
			Statement instrucao = connection.createStatement();
			ResultSet resultado = instrucao.executeQuery(strSelect);
			resultado.next();
			
            total += resultado.getDouble("TOTAL");     
		} catch (SQLException exception) {
			exception.printStackTrace();
		}
		
		return total;
	}
	
	/**
	 * Uses the same seven-level ID_PARENTE chain as the budget report, here limited by idOrgao and
	 * exercicio rather than by ficha type. The join to C keeps only U items that have a parent.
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
			"where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
			"group by U.ID_REGRECEITA, U.NOME order by 1";
			
			Statement instrucao = connection.createStatement();
			ResultSet resultado = instrucao.executeQuery(strSelect);
			
			Row row = null;
			
			while (resultado.next()) {
				row = new Row();
				
				row.setCode("");
				row.setName(resultado.getString("NOME"));
				
				// Top-level and category rows print only their names; all three amount columns
				// stay empty.
				row.setPrevious("");
				row.setBimester("");
				row.setAccumulated("");
				
				this.rows.add(row);
				
				// Children are loaded right after their parent row so they print directly beneath
				// it.
				this.loadCategories(resultado.getString("ID_REGRECEITA"));
			}
			
			instrucao.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Selects F items whose parent is the given U id, which is pasted into the SQL text as is.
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
			"where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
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
				row.setBimester("");
				row.setAccumulated("");
				
				this.rows.add(row);
				
				// F's id is matched in loadFichas against R.ID_PARENTE, because R sits directly
				// below F in the chain.
				this.loadFichas(resultado.getString("ID_REGRECEITA"));
			}
			
			instrucao.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Lists every ficha under the given F, including fichas with no entries, which show zeros.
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
			"where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
			"and R.ID_PARENTE = " + id_receita + "\n" +
			"group by FH.ID_FICHA, D.NOME order by 1";
			
			Statement instrucao = connection.createStatement();
			ResultSet resultado = instrucao.executeQuery(strSelect);
			
			Row row = null;
			
			while (resultado.next()) {				
				row = new Row();
				
				// Each ficha runs two extra queries. For example, with startMonth 3 and endMonth 4
				// and entries of 100 in January, 50 in March, 30 in April and 20 in May, previous
				// is 100, bimester 80 and accumulated 180; the May entry falls in neither sum.
				double amountBeforeStart = this.sumMonthsBeforeStart(resultado.getInt("ID_FICHA"));
				double amountInRange = this.sumMonthsInRange(resultado.getInt("ID_FICHA"));
				
				double accumulated = amountBeforeStart + amountInRange;
				
				row.setCode(resultado.getString("ID_FICHA"));
				row.setName(resultado.getString("NOME"));
				
				row.setPrevious(Util.parseSqlToBrFloat(amountBeforeStart));
				row.setBimester(Util.parseSqlToBrFloat(amountInRange));
				row.setAccumulated(Util.parseSqlToBrFloat(amountBeforeStart + amountInRange));
				
				this.rows.add(row);
			}
			
			instrucao.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * One printed table line, with every value kept as ready-formatted text. Only ficha rows
	 * receive amounts; the other rows hold empty strings.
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
