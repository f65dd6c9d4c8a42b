/*
 * Builds a one-page Jasper report for the current exercise and either shows it in a viewer or
 * sends it straight to the printer. The constructor stores the access object, the month and the
 * organ list, then opens a progress dialog at once. exibirRelatorio gathers header data (organ
 * name, crest, city, state, signatures) into a parameter map. It then calls dadosAtivo and
 * dadosPassivo, which add ledger balances under the keys c11–c24 and f11–f24, and fills
 * /rpt/anexo14a.jasper. All three methods read the shared mes and orgaos fields. Call
 * exibirRelatorio once per instance, because it disposes the progress dialog at the end.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Image;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnexoXIVa {
	private Acesso acesso;
	private DlgProgresso progresso;
	private String texto;
	private String observacao;
	private int mes;
	private String orgaos;
	private Boolean visualizar;
	private double saldoAtivo;
	private double saldoPassivo;
	
	/**
	 * mes limits the ledger months read (R.MES <= mes) and also picks the MENSAL/ACUMULADO label.
	 * orgaos is inserted verbatim into an SQL IN (...) list, so it must already be a
	 * comma-separated list of values the database accepts.
	 */
	public RptAnexoXIVa(Acesso acesso, Boolean visualizar, int mes, String orgaos){
		texto = "";
		this.visualizar = true;
		saldoAtivo = 0;
		saldoPassivo = 0;
		
		this.acesso = acesso;
		this.visualizar = visualizar;
		this.mes = mes;
		this.orgaos = orgaos;
		
		// The dialog is shown before any query runs. Calling update with its own Graphics paints
		// the label immediately, rather than waiting for the event queue while the following
		// database work blocks.
		progresso = new DlgProgresso(null);
		progresso.getLabel().setText("Preparando relatório...");
		progresso.setMinProgress(0);
		progresso.setVisible(true);
		progresso.update(progresso.getGraphics());
	}
	
	/**
	 * Collects every report parameter into a HashMap, fills the compiled report against a
	 * one-record data source, and then shows or prints the result. Every exception from the organ
	 * lookup and the fill step is caught here, so the caller never sees one.
	 */
	public void exibirRelatorio(){
		Map map;
		
		String municipio = null;
		String estado = null;
				
		Image img = null; 
		String orgao = null;
		String setor = null;
		
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " +
				" WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		
		// Only the first row for the configured organ id is used.
		ResultSet rs = acesso.getQuery(sql);
		
		byte[] bytes = null;
		
		// If there is no row or a read fails, the exception is only logged. orgao, municipio and
		// estado then stay null, bytes stays null, and the report is still generated without them.
		try{
			rs.next();
			
			orgao = rs.getString(1);
			municipio = rs.getString(3);
			estado = rs.getString(4);
			
			bytes = rs.getBytes(2);
		}catch(Exception ex){
			System.out.println("Falha ao obter orgao. " + ex);
		}
	
		ImageIcon imgIcon = new ImageIcon();
		
		// A crest image is built only when the BRASAO column held data; with no bytes, the "logo"
		// parameter is never put.
		if(bytes != null)
			imgIcon.setImage(Toolkit.getDefaultToolkit().createImage(bytes));
		
		String nome = "";
		nome = AccountingDialogs.RefData.name + " - ";
		
		// Produces the user name, " - ", and today's date as formatted by Util.parseSqlToBrDate,
		// and passes it as usuario_data.
		nome = nome + Util.parseSqlToBrDate(new Date());
		
		//preenche os parâmetros
		map = new HashMap();
		
		map.put("municipio", municipio);
		
		if(bytes != null)
			map.put("logo", imgIcon.getImage());
		
		map.put("orgao", orgao);
		map.put("empresa", AccountingDialogs.getPartnerDescription());
		map.put("usuario_data", nome);
		map.put("estado", estado);
		map.put("setor", setor);
		map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
		
		
		map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
		map.put("mes", Util.getNomeMes((byte)mes));
		
		
		// Any positive month labels the report MENSAL, and zero or less labels it ACUMULADO. For
		// example, mes = 3 gives "MENSAL". With mes = 0 the ledger filters below keep only rows
		// whose MES is 0 or less.
		if(mes > 0){
			map.put("referencia", "MENSAL");
		}else{
			map.put("referencia", "ACUMULADO");
		}			
		
		if(bytes != null)
			map.put("img", img);
		
		//Assinaturas e Cargos
		String sqlAssinaturas = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, " + 
				" ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO " +
				" WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
		
		// Signature names and titles come from the first EXERCICIO row of the current exercise;
		// the result of next() is not checked.
		EddyDataSource.Query queryAssinaturas = acesso.newQuery(sqlAssinaturas);
		queryAssinaturas.next();
		
		String assinatura1 = queryAssinaturas.getString("ASSINATURA1"); 
		String cargoAssina1 = queryAssinaturas.getString("CARGO_ASSINA1"); 
		String assinatura2 = queryAssinaturas.getString("ASSINATURA2");
		String cargoAssina2 = queryAssinaturas.getString("CARGO_ASSINA2");
		String assinatura3 = queryAssinaturas.getString("ASSINATURA3");
		String cargoAssina3 = queryAssinaturas.getString("CARGO_ASSINA3");
		
		map.put("assinatura1", assinatura1);
		map.put("cargo_assina1", cargoAssina1);
		map.put("assinatura2", assinatura2);
		map.put("cargo_assina2", cargoAssina2);
		map.put("assinatura3", assinatura3);
		map.put("cargo_assina3", cargoAssina3);
		
		// Both calls must run before fillReport, because the report reads their balances only from
		// this map.
		dadosAtivo(map);
		dadosPassivo(map);
		
		//passando os dados
		String sSql = "SELECT ID_EXERCICIO FROM EXERCICIO " +
						" WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

		// This result set supplies the report's records, one per matching exercise row; every
		// figure printed comes from the map parameters.
		rs = acesso.getQuery(sSql);
		
		
		JRDataSource data = null;
		
		try{
			data = new JRResultSetDataSource(rs);
			
			// The compiled report is loaded from the classpath. If the resource is absent, the
			// stream is null, the fill fails, and the catch below reports the error.
			JasperPrint jp = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexo14a.jasper"), map, data);
			
			if(visualizar){
				// Passing false means closing the viewer window does not end the application.
				JasperViewer v = new JasperViewer(jp, false);
				v.setVisible(true);
			}else{
				// On the print path the progress dialog is hidden before printing starts.
				// printReport with false prints without showing a printer dialog.
				progresso.setVisible(false);
				
				JasperPrintManager.printReport(jp, false);
			}
		}catch(Exception ex){
			// Any fill, view or print failure shows a generic error dialog and logs the exception;
			// the method still goes on to dispose the progress dialog.
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			
			System.out.println("Falha ao gerar relatorio. " + ex);
		}
		
		// Reached on every path, because all exceptions above are caught; in viewer mode the
		// dialog stays visible until this point.
		progresso.dispose();
	}
	
	/**
	 * Fills asset parameters from the ledger. Each key is first set to 0, so the report receives
	 * every parameter even if a query yields no row. Each query sums debits minus credits for
	 * accounts whose ID_PLANO starts with a four-character prefix. The mapping is c11–c16 from
	 * 1121–1126, c17 from 1129, c23 from 1141 and c24 from 1149.
	 */
	public void dadosAtivo(Map map){
		//ATIVO CIRCULANTE
		double c11 = 0;
		double c12 = 0;
		double c13 = 0;
		double c14 = 0;
		double c15 = 0;
		double c16 = 0;
		double c17 = 0;
		
		map.put("c11", c11);
		map.put("c12", c12);
		map.put("c13", c13);
		map.put("c14", c14);
		map.put("c15", c15);
		map.put("c16", c16);
		map.put("c17", c17);
		
		//ATIVO NÃO CIRCULANTE
		double c23 = 0;
		double c24 = 0;
		
		map.put("c23", c23);
		map.put("c24", c24);
		
		String strOrgao = "";
		
		String str = ""; 
				
		//Conditions --------------------------------------------------------------------
		str = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio +" AND " + 
			" R.MES <= " + mes;
		
		str = str + " AND R.ID_ORGAO IN (" + orgaos + ")";
		//-------------------------------------------------------------------------------
		
		String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" + 
				"FROM CONTABIL_RAZAO R\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
		
		// SUBSTRING FROM 1 FOR 4 compares the first four characters of the account code. For
		// example, ID_PLANO '11210100' matches '1121'. If it carries debits of 500 and 200 and a
		// credit of 150, c11 becomes 550.
		sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1121'";				
		
		EddyDataSource.Query query = acesso.newQuery(sql);
		
		// The value replaces the zero default only when the query returns a row; each later block
		// repeats this pattern with a new prefix.
		if(query.next()){
			c11 = query.getDouble("TOTAL");
			map.put("c11", c11);
		}
		
		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" + 
				"FROM CONTABIL_RAZAO R\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
		
		sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1122'";
		
		query = acesso.newQuery(sql);
		
		if(query.next()){
			c12 = query.getDouble("TOTAL");
			map.put("c12", c12);
		}
		
		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" + 
				"FROM CONTABIL_RAZAO R\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
		
		sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1123'";
		
		
		query = acesso.newQuery(sql);
		
		if(query.next()){
			c13 = query.getDouble("TOTAL");
			map.put("c13", c13);
		}
		
		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" + 
				"FROM CONTABIL_RAZAO R\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
		
		sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1124'";
		
		
		query = acesso.newQuery(sql);
		
		if(query.next()){
			c14 = query.getDouble("TOTAL");
			map.put("c14", c14);
		}
		
		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" + 
				"FROM CONTABIL_RAZAO R\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
		
		sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1125'";				
		
		query = acesso.newQuery(sql);
		
		if(query.next()){
			c15 = query.getDouble("TOTAL");
			map.put("c15", c15);
		}
		
		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" + 
				"FROM CONTABIL_RAZAO R\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
		
		sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1126'";				
		
		query = acesso.newQuery(sql);
		
		if(query.next()){
			c16 = query.getDouble("TOTAL");
			map.put("c16", c16);
		}
		
		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" + 
				"FROM CONTABIL_RAZAO R\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
		
		// c17 reads prefix 1129, so the key numbers do not follow the account digits one to one.
		sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1129'";
		
		query = acesso.newQuery(sql);
		
		if(query.next()){
			c17 = query.getDouble("TOTAL");
			map.put("c17", c17);
		}
		
		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" + 
				"FROM CONTABIL_RAZAO R\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
		
		// c23 and c24 hold the two non-current asset groups 1141 and 1149; no key is set between
		// c17 and c23.
		sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1141'";					
		
		query = acesso.newQuery(sql);
		
		if(query.next()){
			c23 = query.getDouble("TOTAL");
			map.put("c23", c23);
		}
		
		sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" + 
				"FROM CONTABIL_RAZAO R\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
		
		sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1149'";
		
		query = acesso.newQuery(sql);
		
		if(query.next()){
			c24 = query.getDouble("TOTAL");
			map.put("c24", c24);
		}
	}

	/**
	 * Fills liability parameters the same way dadosAtivo fills assets, but with the sign reversed:
	 * credits minus debits, so credit balances come out positive. Every key first defaults to 0.
	 * The same month and organ condition is rebuilt here from mes and orgaos.
	 */
	public void dadosPassivo(Map map){
		//PASSIVO CIRCULANTE
		double f11 = 0;
		double f12 = 0;
		double f13 = 0;
		double f14 = 0;
		double f15 = 0;
		double f16 = 0;
		double f17 = 0;
		double f18 = 0;
		double f19 = 0;
		double f20 = 0;
		double f21 = 0;

		map.put("f11", f11);				
		map.put("f12", f12);
		map.put("f13", f13);
		map.put("f14", f14);
		map.put("f15", f15);
		map.put("f16", f16);
		map.put("f17", f17);
		map.put("f18", f18);
		map.put("f19", f19);
		map.put("f20", f20);
		map.put("f21", f21);
		
		//PASSIVO NÃO CIRCULANTE
		double f23 = 0;
		double f24 = 0;
		
		map.put("f23", f23);
		map.put("f24", f24);
		
		String strOrgao = "";
		
		String str = ""; 
				
		//Conditions --------------------------------------------------------------------
		str = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio +" AND " + 
			" R.MES <= " + mes; 

		str = str + " AND R.ID_ORGAO IN (" + orgaos + ")";
		//-------------------------------------------------------------------------------
				
		String sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" + 
				"FROM CONTABIL_RAZAO R\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
		
			// f11 through f18 match five-character prefixes. For example, ID_PLANO '21211005'
			// matches '21211'. If it carries credits of 800 and debits of 300, f11 becomes 500.
			sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21211'";		
			
			
			EddyDataSource.Query query = acesso.newQuery(sql);
			
			if(query.next()){
				f11 = query.getDouble("TOTAL");
				
				map.put("f11", f11);
			}
		
			sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" + 
					"FROM CONTABIL_RAZAO R\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
			
			sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21212'";		
			
			query = acesso.newQuery(sql);
			
			if(query.next()){
				f12 = query.getDouble("TOTAL");
				
				map.put("f12", f12);
			}
		
			sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" + 
					"FROM CONTABIL_RAZAO R\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
					
			sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21213'";		
			
			query = acesso.newQuery(sql);
			
			if(query.next()){
				f13 = query.getDouble("TOTAL");
				
				map.put("f13", f13);
			}
		
			sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" + 
					"FROM CONTABIL_RAZAO R\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
						
			sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21214'";		
			
			query = acesso.newQuery(sql);
			
			if(query.next()){
				f14 = query.getDouble("TOTAL");
				
				map.put("f14", f14);
			}
		
			sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" + 
					"FROM CONTABIL_RAZAO R\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
							
			sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21215'";		
			
			query = acesso.newQuery(sql);
			
			if(query.next()){
				f15 = query.getDouble("TOTAL");
				
				map.put("f15", f15);
			}
		
			sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" + 
					"FROM CONTABIL_RAZAO R\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
									
			// f16 reads prefix 21217 and f17 reads 21218, so from here the key numbers are offset
			// from the prefix digits; 21216 is not read into any key.
			sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21217'";		
			
			query = acesso.newQuery(sql);
			
			if(query.next()){
				f16 = query.getDouble("TOTAL");
				
				map.put("f16", f16);
			}
		
			sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" + 
					"FROM CONTABIL_RAZAO R\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
			
			sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21218'";		
			
			query = acesso.newQuery(sql);
			
			if(query.next()){
				f17 = query.getDouble("TOTAL");
				
				map.put("f17", f17);
			}
		
			sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" + 
					"FROM CONTABIL_RAZAO R\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
										
			sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21219'";		
			
			query = acesso.newQuery(sql);
			
			if(query.next()){
				f18 = query.getDouble("TOTAL");
				
				map.put("f18", f18);
			}
		
			sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" + 
					"FROM CONTABIL_RAZAO R\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
					
			// From f19 on, the filter returns to four-character prefixes (2122, 2123, 2124). These
			// cover whole groups rather than the five-character subgroups above.
			sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2122'";		
			
			query = acesso.newQuery(sql);
			
			if(query.next()){
				f19 = query.getDouble("TOTAL");
				
				map.put("f19", f19);
			}
		
			sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" + 
					"FROM CONTABIL_RAZAO R\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
										
			sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2123'";		
			
			query = acesso.newQuery(sql);
			
			if(query.next()){
				f20 = query.getDouble("TOTAL");
				
				map.put("f20", f20);
			}
		
			sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" + 
					"FROM CONTABIL_RAZAO R\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
										
			sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2124'";
			
			
			query = acesso.newQuery(sql);
			
			if(query.next()){
				f21 = query.getDouble("TOTAL");
				
				map.put("f21", f21);
			}
			
			//PASSIVO NÃO CIRCULANTE
			sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" + 
					"FROM CONTABIL_RAZAO R\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
										
			// The non-current liability keys f23 and f24 read prefixes 2141 and 2142; no key is
			// set for f22.
			sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2141'";		
			
			query = acesso.newQuery(sql);
			
			if(query.next()){
				f23 = query.getDouble("TOTAL");
				
				map.put("f23", f23);
			}
			
			sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" + 
					"FROM CONTABIL_RAZAO R\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
										
			sql = sql + str + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2142'";		
			
			query = acesso.newQuery(sql);
			
			// f24 is the last balance placed in the map; exibirRelatorio fills the report only
			// after this method returns.
			if(query.next()){
				f24 = query.getDouble("TOTAL");
				
				map.put("f24", f24);
			}
	}
}
