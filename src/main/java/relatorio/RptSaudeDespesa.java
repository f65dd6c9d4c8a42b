/*
 * Builds a Jasper report of health-related revenue, bank balance and expense totals for a chosen
 * period and list of bodies, and then shows it or prints it. The constructor stores the period and
 * the body id list, opens a new transaction connection and shows a progress dialog.
 * exibirRelatorio reads the letterhead data and calls getQuadro1, which fills the parameter map
 * with the totals. It then fills the compiled report with that map. getQuadro1 closes the shared
 * connection when it finishes, so each instance serves exactly one report.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptSaudeDespesa
{
	private Acesso acesso;
	private DlgProgresso progresso;
	/**
	 * Connection from acesso.novaTransacao(); every query in getQuadro1 runs on it. The letterhead
	 * query in exibirRelatorio goes through acesso.getQuery instead.
	 */
	private Connection conexao;
	private Boolean visualizar;
	/**
	 * Dates arrive as text: they go through Util.parseSqlDate inside the queries and appear
	 * unchanged in the report title.
	 */
	private String dataInicio;
	private String dataFim;
	/**
	 * Pasted verbatim between the parentheses of every "IN (...)" filter, so it must already be a
	 * comma-separated list of SQL literals; an empty string yields "IN ()".
	 */
	private String idsOrgao;
	
	public RptSaudeDespesa(Dialog dialog, Acesso acesso, boolean visualizarRelatorio, String dataInicio, String dataFim, String idsOrgao)
	{
		super();
		this.visualizar = true;
		this.idsOrgao = "";
		this.acesso = acesso;
		this.visualizar = visualizarRelatorio;
		this.dataInicio = dataInicio;
		this.dataFim = dataFim;
		this.idsOrgao = idsOrgao;
		
		// Opened here, before any query runs, so the constructor must finish before
		// exibirRelatorio is called.
		this.conexao = this.acesso.novaTransacao();
		
		progresso = new DlgProgresso(dialog, 0, 0);
		progresso.getLabel().setText("Preparando relatório...");
		progresso.setMinProgress(0);
		progresso.setVisible(true);
		// Paints the dialog at once with its own Graphics, so the label shows while the queries
		// that follow block the calling thread.
		progresso.update(progresso.getGraphics());
	}
	
	public void exibirRelatorio()
	{
		String uf = null;
		String municipio = null;
		String setor = null;
		String orgao = null;
		Map map = null;
		JasperPrint jasperPrint = null;
		JRResultSetDataSource ds = null;
		java.io.InputStream reportStream= null;
		// The letterhead comes from the body configured in AccountingDialogs.ConfigData, not from
		// idsOrgao, so one body's name and crest head the report even when several bodies are
		// summed.
		String SQL = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet res1 = this.acesso.getQuery(SQL);
		byte[] logo = null;
		try 
		{
			// Only the first row is read; if there is none, getString throws, the error is
			// printed, and orgao, municipio, uf and logo stay null in the map.
			res1.next();
			orgao = res1.getString(1);
			municipio = res1.getString(3);
			uf = res1.getString(4);
			logo = res1.getBytes(2);
		} 
		catch (Exception error) 
		{
			System.out.println("Falha ao obter orgao. " + error);
		}
		// With no logo bytes the icon keeps no image, so the "logo" parameter is null.
		ImageIcon img = new ImageIcon();
		if (logo != null)
			img.setImage(Toolkit.getDefaultToolkit().createImage(logo));
		
		// Yields the user name, then " - ", then the current date as formatted by
		// Util.parseSqlToBrDate.
		String usuarioData = AccountingDialogs.RefData.name + " - ";
		usuarioData += Util.parseSqlToBrDate(new Date());
		map = new HashMap();
		map.put("orgao", orgao);
		map.put("logo", img.getImage());
		map.put("empresa", AccountingDialogs.getPartnerDescription());
		map.put("usuario_data", usuarioData);
		// setor is never assigned in this method, so this parameter is always null.
		map.put("setor", setor);
		map.put("estado", uf);
		map.put("titulo", "PERÍODO: " + this.dataInicio + " A " + this.dataFim);
		map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
		// Closing date of the previous year: for exercicio N the value is "31/12/" followed by
		// N-1. It pairs with data2, the end of the chosen period.
		map.put("data1", "31/12/" + String.valueOf(AccountingDialogs.exercicio-1));
		map.put("data2", this.dataFim);
		
		// Must run before fillReport, because every t and s parameter comes from here. Its
		// RuntimeException is not caught in this method, so a query failure ends exibirRelatorio
		// before the report is built.
		getQuadro1(map);
		
		// This data source only gives the report one detail row for the current year; all figures
		// travel as parameters. If that year has no row, the data source is empty.
		SQL = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
		res1 = this.acesso.getQuery(SQL);
		try 
		{
			ds = new JRResultSetDataSource(res1);
			reportStream = getClass().getResourceAsStream("/rpt/percentualsaude.jasper");
			jasperPrint = JasperFillManager.fillReport(reportStream, map, ds);
			if (this.visualizar)
			{
				// The false argument keeps the application running when the viewer window is
				// closed; the viewer is opened without blocking this method.
				new JasperViewer(jasperPrint, false).setVisible(true);
			}
			else
			{
				// The progress dialog is hidden first; printReport with false sends the report to
				// the printer without showing a print dialog.
				progresso.setVisible(false);
				JasperPrintManager.printReport(jasperPrint, false);
			}
		} 
		catch (Exception error) 
		{
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + error);
		}
		
		
		// Fecha tela de progresso
		progresso.dispose();
		
		return;
	}
	
	/**
	 * Runs sixteen SUM queries on conexao and stores twelve Double values in map under t1, t2,
	 * s10, s11, s20, s21 and t311 to t323. When no rows match, SUM gives SQL NULL, which getDouble
	 * returns as 0.
	 */
	public void getQuadro1(Map map)
	{
		double aux = 0;
		String SQL = "";
		
		progresso.setMaxProgress(20);
		
		try
		{
			// t1 sums revenue entries whose revenue-record ID_APLICACAO starts with one of the
			// listed three-character codes. It covers the given bodies and the period with both
			// ends included, since BETWEEN is inclusive.
			SQL = "select sum(L.VALOR) from CONTABIL_LANCTO_RECEITA L\n" +
				  "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
				  "where substring(FH.ID_APLICACAO from 1 for 3) in ('013', '913') \n" +
				  "and L.ID_ORGAO in (" + this.idsOrgao + ")" + "\n" +
				  "and L.DATA between " + Util.parseSqlDate(this.dataInicio) + " and " + Util.parseSqlDate(this.dataFim);
			
			ResultSet rs = this.conexao.createStatement().executeQuery(SQL);
			rs.next();
			map.put("t1", rs.getDouble(1));
			
			
			
			// t2 is the same sum over the other four three-character codes.
			SQL = "select sum(L.VALOR) from CONTABIL_LANCTO_RECEITA L\n" +
			  "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
			  "where substring(FH.ID_APLICACAO from 1 for 3) in ('023', '923', '053', '953') \n" +
			  "and L.ID_ORGAO in (" + this.idsOrgao + ")" + "\n" +
			  "and L.DATA between " + Util.parseSqlDate(this.dataInicio) + " and " + Util.parseSqlDate(this.dataFim);
		
			rs = this.conexao.createStatement().executeQuery(SQL);
			rs.next();
			map.put("t2", rs.getDouble(1));
			
			
			
			
			// Previous exercise, used by the year-based bank queries s10 and s20.
			int exercicio = AccountingDialogs.exercicio-1;
			
			// s10 equals the ESPECIE 'D' total minus the ESPECIE 'R' total for accounts with
			// matching ID_RECURSO in the previous exercise. Example: D 1000 and R 300 give 700.
			SQL = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" + 
				  "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
				  "where substring(C.ID_RECURSO from 1 for 3) in ('013', '913') \n" +
				  "and M.ID_ORGAO in (" + this.idsOrgao + ")" + "\n" + 
				  "and M.ESPECIE = 'D' " + "\n" +
				  "and M.ID_EXERCICIO = " + exercicio;
		
			rs = this.conexao.createStatement().executeQuery(SQL);
			rs.next();
			// aux is overwritten here and not added to, so the D query must come before the R
			// subtraction that follows.
			aux = rs.getDouble(1);
			
			SQL = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" + 
				  "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
				  "where substring(C.ID_RECURSO from 1 for 3) in ('013', '913') \n" +
				  "and M.ID_ORGAO in (" + this.idsOrgao + ")" + "\n" + 
				  "and M.ESPECIE = 'R' " + "\n" +
				  "and M.ID_EXERCICIO = " + exercicio;
			
			rs = this.conexao.createStatement().executeQuery(SQL);
			rs.next();
			aux -= rs.getDouble(1);
			
			map.put("s10", aux);
			
			
			
			// s11 repeats s10 but filters by movement date within the period instead of by
			// exercise.
			SQL = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" + 
				  "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
				  "where substring(C.ID_RECURSO from 1 for 3) in ('013', '913') \n" +
				  "and M.ID_ORGAO in (" + this.idsOrgao + ")" + "\n" + 
				  "and M.ESPECIE = 'D' " + "\n" +
				  "and M.DATA between " + Util.parseSqlDate(this.dataInicio) + " and " + Util.parseSqlDate(this.dataFim);
	
			rs = this.conexao.createStatement().executeQuery(SQL);
			rs.next();
			aux = rs.getDouble(1);
			
			SQL = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" + 
				  "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
				  "where substring(C.ID_RECURSO from 1 for 3) in ('013', '913') \n" +
				  "and M.ID_ORGAO in (" + this.idsOrgao + ")" + "\n" + 
				  "and M.ESPECIE = 'R' " + "\n" +
				  "and M.DATA between " + Util.parseSqlDate(this.dataInicio) + " and " + Util.parseSqlDate(this.dataFim);
		
			rs = this.conexao.createStatement().executeQuery(SQL);
			rs.next();
			aux -= rs.getDouble(1);
			
			map.put("s11", aux);
			
			
			
			
			
			// s20 and s21 repeat s10 and s11 with the four-code list used for t2.
			SQL = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" + 
				  "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
				  "where substring(C.ID_RECURSO from 1 for 3) in ('023', '053', '923', '953') \n" +
				  "and M.ID_ORGAO in (" + this.idsOrgao + ")" + "\n" + 
				  "and M.ESPECIE = 'D' " + "\n" +
				  "and M.ID_EXERCICIO = " + exercicio;
		
			rs = this.conexao.createStatement().executeQuery(SQL);
			rs.next();
			aux = rs.getDouble(1);
			
			SQL = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" + 
				  "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
				  "where substring(C.ID_RECURSO from 1 for 3) in ('023', '053', '923', '953') \n" +
				  "and M.ID_ORGAO in (" + this.idsOrgao + ")" + "\n" + 
				  "and M.ESPECIE = 'R' " + "\n" +
				  "and M.ID_EXERCICIO = " + exercicio;
			
			rs = this.conexao.createStatement().executeQuery(SQL);
			rs.next();
			
			aux -= rs.getDouble(1);
			
			map.put("s20", aux);
			
			
			SQL = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" + 
				  "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
				  "where substring(C.ID_RECURSO from 1 for 3) in ('023', '053', '923', '953') \n" +
				  "and M.ID_ORGAO in (" + this.idsOrgao + ")" + "\n" + 
				  "and M.ESPECIE = 'D' " + "\n" +
				  "and M.DATA between " + Util.parseSqlDate(this.dataInicio) + " and " + Util.parseSqlDate(this.dataFim);
	
			rs = this.conexao.createStatement().executeQuery(SQL);
			rs.next();
			aux = rs.getDouble(1);
			
			SQL = "select sum(M.VALOR) from CONTABIL_MOVIMENTO_BANCO M\n" + 
				  "inner join CONTABIL_CONTA C on C.ID_CONTA = M.ID_CONTA and C.ID_ORGAO = M.ID_ORGAO\n" +
				  "where substring(C.ID_RECURSO from 1 for 3) in ('023', '053', '923', '953') \n" +
				  "and M.ID_ORGAO in (" + this.idsOrgao + ")" + "\n" + 
				  "and M.ESPECIE = 'R' " + "\n" +
				  "and M.DATA between " + Util.parseSqlDate(this.dataInicio) + " and " + Util.parseSqlDate(this.dataFim);
		
			rs = this.conexao.createStatement().executeQuery(SQL);
			rs.next();
			aux -= rs.getDouble(1);
			
			map.put("s21", aux);
			
			// t311 sums commitments of the two listed TIPO_DESPESA values, filtered by commitment
			// date and by the expense record's ID_APLICACAO prefix.
			SQL = "SELECT SUM(E.VALOR)\n" + 
				   "FROM CONTABIL_EMPENHO E\n" + 
				   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
				   "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
				   "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
				   "AND E.DATA BETWEEN " + Util.parseSqlDate(this.dataInicio) + " AND " + Util.parseSqlDate(this.dataFim) + "\n" +
				   "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) IN ('013', '913') AND E.ID_ORGAO IN (" + this.idsOrgao + ")";
				   
			rs = this.conexao.createStatement().executeQuery(SQL);
			rs.next();
			map.put("t311", rs.getDouble(1));
			
			
			// t312 sums liquidations by liquidation date, linked to their commitment through
			// ID_REGEMPENHO, and allows four TIPO_DESPESA values. Here the body filter uses
			// FH.ID_ORGAO.
			SQL = "SELECT SUM(L.VALOR)\n" +
				  "FROM CONTABIL_LIQUIDACAO L\n" +
				  "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" + 
				  "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
				  "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
				  "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO', 'SOA', 'EOA')\n" +
				  "AND L.DATA BETWEEN " + Util.parseSqlDate(this.dataInicio) + " AND " + Util.parseSqlDate(this.dataFim) + "\n" +
				  "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) IN ('013', '913') AND FH.ID_ORGAO IN (" + this.idsOrgao + ")";
				  
			
			rs = this.conexao.createStatement().executeQuery(SQL);
			rs.next();
			map.put("t312", rs.getDouble(1));
			
			
			// t313 sums payments by payment date. It filters on the payment's own ID_RECURSO and
			// ID_ORGAO, not on the expense record's aplicação.
			SQL = "SELECT SUM(P.VALOR)\n" +
				  "FROM CONTABIL_PAGAMENTO P\n" +
				  "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" + 
				  "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
				  "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
				  "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO', 'SOA', 'EOA')\n" +
				  "AND P.DATA BETWEEN " + Util.parseSqlDate(this.dataInicio) + " AND " + Util.parseSqlDate(this.dataFim) + "\n" +
				  "AND SUBSTRING(P.ID_RECURSO FROM 1 FOR 3) IN ('013', '913') AND P.ID_ORGAO IN (" + this.idsOrgao + ")";
				  
			
			rs = this.conexao.createStatement().executeQuery(SQL);
			rs.next();
			map.put("t313", rs.getDouble(1));
			
			
			// t321 to t323 repeat t311 to t313 but match the first four characters against four
			// four-character codes.
			SQL = "SELECT SUM(E.VALOR)\n" + 
					   "FROM CONTABIL_EMPENHO E\n" + 
					   "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
					   "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
					   "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
					   "AND E.DATA BETWEEN " + Util.parseSqlDate(this.dataInicio) + " AND " + Util.parseSqlDate(this.dataFim) + "\n" +
					   "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 4) IN ('0530', '9530', '0230', '9230') AND E.ID_ORGAO IN (" + this.idsOrgao + ")";
					   
				rs = this.conexao.createStatement().executeQuery(SQL);
				rs.next();
				map.put("t321", rs.getDouble(1));
				
				
				SQL = "SELECT SUM(L.VALOR)\n" +
					    "FROM CONTABIL_LIQUIDACAO L\n" +
					    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" + 
					    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
					    "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
					    "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO', 'SOA', 'EOA')\n" +
					    "AND L.DATA BETWEEN " + Util.parseSqlDate(this.dataInicio) + " AND " + Util.parseSqlDate(this.dataFim) + "\n" +
					    "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 4) IN ('0530', '9530', '0230', '9230') AND FH.ID_ORGAO IN (" + this.idsOrgao + ")";
					    
				
				rs = this.conexao.createStatement().executeQuery(SQL);
				rs.next();
				map.put("t322", rs.getDouble(1));
				
				
				SQL = "SELECT SUM(P.VALOR)\n" +
					    "FROM CONTABIL_PAGAMENTO P\n" +
					    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" + 
					    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
					    "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
					    "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO', 'SOA', 'EOA')\n" +
					    "AND P.DATA BETWEEN " + Util.parseSqlDate(this.dataInicio) + " AND " + Util.parseSqlDate(this.dataFim) + "\n" +
					    "AND SUBSTRING(P.ID_RECURSO FROM 1 FOR 4) IN ('0530', '9530', '0230', '9230') AND P.ID_ORGAO IN (" + this.idsOrgao + ")";
					    
				
				rs = this.conexao.createStatement().executeQuery(SQL);
				rs.next();
				map.put("t323", rs.getDouble(1));
			
			
		
			// Closes the statement behind the last result set and then the connection. A second
			// call on the same instance would therefore fail at its first query.
			rs.getStatement().close();	
			this.conexao.close();
		}
		catch(Exception error)
		{
			// Every checked SQL error reaches the caller wrapped as an unchecked RuntimeException.
			throw new RuntimeException(error);
		}
				
	}
}
