/*
 * Builds a JasperReports report that, for each unit of the selected órgãos in the current
 * exercise, shows sums of CONTABIL_EMPENHO values grouped by the two-character prefix of a
 * function code, then either shows it in a viewer or sends it to the printer. The constructor
 * stores the connection, the ID list and the view/print flag, and opens a progress dialog.
 * exibirRelatorio must be called next. It calls getDetalhes, which runs one query per unit and
 * code through obterTotal and obterTotalGeral and returns five Tabela rows. SubRptDataSource feeds
 * each row's bean list to a sub-report, and the progress dialog stays open until exibirRelatorio
 * disposes it.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnexoIX {

	/**
	 * Every query in this class is built as SQL text and run through this object.
	 */
	private Acesso acesso;
	private DlgProgresso progresso;
	/**
	 * Comma-separated órgão IDs, concatenated as is inside IN (...) in every query, so it must be
	 * non-empty and already written as SQL literals.
	 */
	private String idsOrgao = "";	
	/**
	 * True opens the filled report in a viewer; false prints it at once, with printReport's dialog
	 * flag set to false.
	 */
	private Boolean visualizar = true;

	public RptAnexoIX(Dialog dialog, Acesso acesso, String ids, Boolean visualizar){
		this.acesso = acesso;
		this.visualizar = visualizar;
		this.idsOrgao = ids;
		
		// The dialog opens here; its maximum is set later in getDetalhes, once the number of units
		// is known.
		progresso = new DlgProgresso(dialog, 0, 0);
		progresso.getLabel().setText("Preparando relat\u00f3rio...");
		progresso.setMinProgress(0);
		progresso.setVisible(true);
		// Paints the dialog right away so the label is visible before the queries start.
		progresso.update(progresso.getGraphics());
	}

	/**
	 * Header queries that fail are only logged, so the report is still filled, with blank header
	 * fields; only a failure in filling or output shows the error dialog.
	 */
	public void exibirRelatorio() {
		Object img = null;
		String orgao = "";
		String municipio = "";
		String estado = "";
		String usuario_data = "";
		byte[] brasaoByte = null;
		JasperViewer vsReport;
		Map hmParametros = new HashMap();
		
		//associa a fonte de dados
		List rel = getDetalhes();
		SubRptDataSource rs = new SubRptDataSource(rel);

		ResultSet rsOrgao = null;
		// The header uses the órgão from ConfigData, not the selection list, and only the first
		// returned row is read.
		String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" + " WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		rsOrgao = acesso.getQuery(sql);
		try {
			rsOrgao.next();
			String mascara = "##.##.##";
			orgao = Util.mascarar(mascara, rsOrgao.getString(1)) + " - " + rsOrgao.getString(2);
			brasaoByte = rsOrgao.getBytes(3);
			municipio =	rsOrgao.getString(4);
			estado = rsOrgao.getString(5);
			// The statement is closed only if every getter above succeeds; the catch just logs.
			rsOrgao.getStatement().close();
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}


		// When no brasão is stored the icon stays empty, so "logo" receives a null image.
		ImageIcon imgOrg = new ImageIcon();
		if (brasaoByte != null) {
			imgOrg.setImage(Toolkit.getDefaultToolkit().createImage(brasaoByte));
		}

		// Footer text is the user name, " - ", then today's date as formatted by
		// Util.parseSqlToBrDate.
		usuario_data = AccountingDialogs.RefData.name + " - ";
		String dataBr = Util.parseSqlToBrDate(new Date());
		usuario_data += dataBr;
			
		// obtendo orgaos da selecao
		String sqlOrgao = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO " +
		"WHERE ID_ORGAO IN (" + idsOrgao + ")";
		ResultSet rsOrgaos = acesso.getQuery(sqlOrgao);
		String orgaos = "";
		
		try {
			// Each selected órgão adds one line, "masked ID - name", in whatever order the
			// database returns, because the query has no ORDER BY.
			while (rsOrgaos.next()) {
				String mascara = "##.##.##";
				orgaos += Util.mascarar(mascara, rsOrgaos.getString(1));
				orgaos += " - " + rsOrgaos.getString(2) + "\n";
			}
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
		
		hmParametros.put("municipio", municipio);
		hmParametros.put("nome_orgao", orgaos);
		hmParametros.put("estado", estado);
		hmParametros.put("logo", imgOrg.getImage());
		hmParametros.put("empresa", AccountingDialogs.getPartnerDescription());
		hmParametros.put("usuario_data", usuario_data);
		hmParametros.put("exercicio", AccountingDialogs.exercicio + "");
		
		if (brasaoByte != null) {
			hmParametros.put("img", img);
		}
		
		JasperPrint jp = null;
		
		try {
			// The compiled template is read from the classpath; a missing resource or a fill
			// failure ends in the error dialog.
			jp = JasperFillManager.fillReport(
				this.getClass().getResourceAsStream("/rpt/bal_anexoIX.jasper"), hmParametros, rs);

			if (visualizar) {
				vsReport = new JasperViewer(jp, false);
				vsReport.setVisible(true);
			} else {
				
				// In print mode the dialog is hidden before printing; in both modes it is disposed
				// after the try.
				progresso.setVisible(false);
				JasperPrintManager.printReport(jp, false);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		// Reached on success and failure alike, since the catch does not return.
		progresso.dispose();	
	}
	
	/**
	 * Reads the units with TIPO_UNIDADE 'E' of the selected órgãos for the exercise, ordered by
	 * ID, and builds five tables with one SubRelatorio per unit. The tables take codes 01–06,
	 * 07–12, 13–18, 19–24, and 25–28 plus "99" plus the total over all functions. Every value is
	 * its own query, so n units cost 30·n queries; with 4 units that is 120.
	 */
	public List getDetalhes() {
		List tabela = new ArrayList();
		
		String sql = "SELECT distinct ID_UNIDADE, NOME\n" +
				"FROM CONTABIL_UNIDADE\n" +
				"WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
				"AND ID_ORGAO IN (" + idsOrgao + ")" + "\n" +
				"ORDER BY ID_UNIDADE"; 

		System.out.println(sql);
		
		Vector v = acesso.getVector(sql);
		Object[] vetor = null;
		
		// With no units the maximum becomes -1 and all five tables are empty, but they are still
		// added.
		progresso.setMaxProgress(v.size() - 1);
		
		ArrayList registros;
		ArrayList registros1;
		ArrayList registros2;
		ArrayList registros3;
		ArrayList registros4;
		
		registros = new ArrayList();

		for (int i = 0; i < v.size(); i++) {
			vetor = (Object[]) v.get(i);
			SubRelatorio sub = new SubRelatorio();
			String mascara = "##.##.##";
			// The label is "masked ID - name", taken from the SELECT column order; a null name
			// would throw on toString.
			sub.setUnidade(Util.mascarar(mascara, vetor[0].toString()) + " - " + vetor[1].toString());
			sub.setValor1(Util.extrairDouble(obterTotal(vetor[0].toString(), "01")));
			sub.setValor2(Util.extrairDouble(obterTotal(vetor[0].toString(), "02")));
			sub.setValor3(Util.extrairDouble(obterTotal(vetor[0].toString(), "03")));
			sub.setValor4(Util.extrairDouble(obterTotal(vetor[0].toString(), "04")));
			sub.setValor5(Util.extrairDouble(obterTotal(vetor[0].toString(), "05")));
			sub.setValor6(Util.extrairDouble(obterTotal(vetor[0].toString(), "06")));
			
			registros.add(sub);
		}
		
		
		// Each Tabela gets only the list that matches its position, so on this row the getters for
		// the other four lists return null.
		Tabela rpt1 = new Tabela();
		rpt1.setSubrpt(registros);
		tabela.add(rpt1);
		
		

		registros1 = new ArrayList();

		for (int i = 0; i < v.size(); i++) {
			vetor = (Object[]) v.get(i);
			SubRelatorio sub = new SubRelatorio();
			String mascara = "##.##.##";
			sub.setUnidade(Util.mascarar(mascara, vetor[0].toString()) + " - " + vetor[1].toString());
			sub.setValor1(Util.extrairDouble(obterTotal(vetor[0].toString(), "07")));
			sub.setValor2(Util.extrairDouble(obterTotal(vetor[0].toString(), "08")));
			sub.setValor3(Util.extrairDouble(obterTotal(vetor[0].toString(), "09")));
			sub.setValor4(Util.extrairDouble(obterTotal(vetor[0].toString(), "10")));
			sub.setValor5(Util.extrairDouble(obterTotal(vetor[0].toString(), "11")));
			sub.setValor6(Util.extrairDouble(obterTotal(vetor[0].toString(), "12")));
			
			registros1.add(sub);
		}
		
		Tabela rpt2 = new Tabela();
		rpt2.setSubrpt1(registros1);
		tabela.add(rpt2);
		
		
		registros2 = new ArrayList();

		for (int i = 0; i < v.size(); i++) {
			vetor = (Object[]) v.get(i);
			SubRelatorio sub = new SubRelatorio();
			String mascara = "##.##.##";
			sub.setUnidade(Util.mascarar(mascara, vetor[0].toString()) + " - " + vetor[1].toString());
			sub.setValor1(Util.extrairDouble(obterTotal(vetor[0].toString(), "13")));
			sub.setValor2(Util.extrairDouble(obterTotal(vetor[0].toString(), "14")));
			sub.setValor3(Util.extrairDouble(obterTotal(vetor[0].toString(), "15")));
			sub.setValor4(Util.extrairDouble(obterTotal(vetor[0].toString(), "16")));
			sub.setValor5(Util.extrairDouble(obterTotal(vetor[0].toString(), "17")));
			sub.setValor6(Util.extrairDouble(obterTotal(vetor[0].toString(), "18")));
			
			registros2.add(sub);
		}
		
		Tabela rpt3 = new Tabela();
		rpt3.setSubrpt2(registros2);
		tabela.add(rpt3);

		
		registros3 = new ArrayList();

		for (int i = 0; i < v.size(); i++) {
			vetor = (Object[]) v.get(i);
			SubRelatorio sub = new SubRelatorio();
			String mascara = "##.##.##";
			sub.setUnidade(Util.mascarar(mascara, vetor[0].toString()) + " - " + vetor[1].toString());
			sub.setValor1(Util.extrairDouble(obterTotal(vetor[0].toString(), "19")));
			sub.setValor2(Util.extrairDouble(obterTotal(vetor[0].toString(), "20")));
			sub.setValor3(Util.extrairDouble(obterTotal(vetor[0].toString(), "21")));
			sub.setValor4(Util.extrairDouble(obterTotal(vetor[0].toString(), "22")));
			sub.setValor5(Util.extrairDouble(obterTotal(vetor[0].toString(), "23")));
			sub.setValor6(Util.extrairDouble(obterTotal(vetor[0].toString(), "24")));
			
			registros3.add(sub);
		}

		Tabela rpt4 = new Tabela();
		rpt4.setSubrpt3(registros3);
		tabela.add(rpt4);
		
		registros4 = new ArrayList();

		for (int i = 0; i < v.size(); i++) {
			vetor = (Object[]) v.get(i);
			SubRelatorio sub = new SubRelatorio();
			String mascara = "##.##.##";
			sub.setUnidade(Util.mascarar(mascara, vetor[0].toString()) + " - " + vetor[1].toString());
			sub.setValor1(Util.extrairDouble(obterTotal(vetor[0].toString(), "25")));
			sub.setValor2(Util.extrairDouble(obterTotal(vetor[0].toString(), "26")));
			sub.setValor3(Util.extrairDouble(obterTotal(vetor[0].toString(), "27")));
			sub.setValor4(Util.extrairDouble(obterTotal(vetor[0].toString(), "28")));
			// The fifth column uses code "99". The sixth column comes from obterTotalGeral over
			// every function, not from adding the five columns.
			sub.setValor5(Util.extrairDouble(obterTotal(vetor[0].toString(), "99")));
			sub.setValor6(Util.extrairDouble(obterTotalGeral(vetor[0].toString())));
			
			registros4.add(sub);
		}

		Tabela rpt5 = new Tabela();
		rpt5.setSubrpt4(registros4);
		tabela.add(rpt5);
		
		return tabela;
	}
	
	/**
	 * Sums EM.VALOR for one unit over empenhos of type EMO or EOA. The ficha's ID_REGFUNCAO gives
	 * S, and S.ID_PARENTE gives F, whose ID_FUNCAO must begin with codigoFuncao; for example,
	 * "0712" yields "07" and matches code "07". Fichas whose unit has no parent unit in the same
	 * exercise drop out of the inner joins. Only the first grouped row is read, and 0.0 is
	 * returned when there is no row or the query fails.
	 */
	private double obterTotal(String idUnidade, String codigoFuncao) {
		ResultSet rs;
		double total = 0.00;

		String sql = "SELECT U.ID_UNIDADE, SUM(EM.VALOR) AS TOTAL FROM CONTABIL_FICHA_DESPESA FH " + 
					"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO " +
					"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE " +
					"INNER JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO " +
					"INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO " +
					"INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO " + 
					"AND EM.ID_ORGAO = FH.ID_ORGAO " +
					"WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = " + Util.quotarStr(codigoFuncao) + "AND E.ID_UNIDADE = " +
					Util.quotarStr(idUnidade) + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')" +
					" AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN " +
					"(" + idsOrgao + ")" + " GROUP BY U.ID_UNIDADE ";
		rs = acesso.getQuery(sql);

		try {
			if (rs.next()) {
				total = rs.getDouble(2);
			}
			// Closed only on the success path, because an exception skips straight to the log.
			rs.getStatement().close();

		} catch (Exception e) {
			System.out.println("Falha ao obter Total. " + e);
		}
		

		return total;
		
	}
	
	
	/**
	 * Uses the same filters and joins as obterTotal but no function prefix, so only fichas with S,
	 * F and parent-unit rows count. With no GROUP BY it always yields one row; a SUM over no rows
	 * is SQL NULL, which getDouble reads as 0.
	 */
	private double obterTotalGeral(String idUnidade) {
		ResultSet rs;
		double total = 0.00;

		String sql = "SELECT SUM(EM.VALOR) AS TOTAL FROM CONTABIL_FICHA_DESPESA FH " + 
					"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO " +
					"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE " +
					"INNER JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO " +
					"INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO " +
					"INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO " + 
					"AND EM.ID_ORGAO = FH.ID_ORGAO " +
					"WHERE E.ID_UNIDADE = " +
					Util.quotarStr(idUnidade) + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')" +
					" AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN " +
					"(" + idsOrgao + ")" ;
		rs = acesso.getQuery(sql);

		try {
			if (rs.next()) {
				total = rs.getDouble(1);
			}
			rs.getStatement().close();

		} catch (Exception e) {
			System.out.println("Falha ao obter Total Geral. " + e);
		}

		return total;
		
	}
	

	//fornece os dados para o subreport
	public class SubRptDataSource implements JRDataSource{
		/**
		 * Starts at -1 so the first next() lands on index 0; getFieldValue needs next() called
		 * first.
		 */
		private int indice = -1;
		private List tabelas;
		
		public SubRptDataSource(List tabelas){
			this.tabelas = tabelas;
		}
		
		public boolean next() throws JRException {
			indice++;
			return (indice < tabelas.size());
		}

		public Object getFieldValue(JRField field) throws JRException {
			Object valor = null;
			// Fields other than subrpt…subrpt4 return null. Every call builds a new bean source,
			// so each sub-report starts at its first bean.
			Tabela tabela = (Tabela) tabelas.get(indice);
			if ("subrpt".equals(field.getName())) {
				valor = new JRBeanCollectionDataSource(tabela.getSubrpt());
			}else if ("subrpt1".equals(field.getName())) {
				valor = new JRBeanCollectionDataSource(tabela.getSubrpt1());
			}			
			else if ("subrpt2".equals(field.getName())) {
				valor = new JRBeanCollectionDataSource(tabela.getSubrpt2());
			}			
			else if ("subrpt3".equals(field.getName())) {
				valor = new JRBeanCollectionDataSource(tabela.getSubrpt3());
			}			
			else if ("subrpt4".equals(field.getName())) {
				valor = new JRBeanCollectionDataSource(tabela.getSubrpt4());
			}

			return valor;
		}
	}
	
	/**
	 * Holds one bean list per sub-report; getDetalhes fills exactly one of them in each instance.
	 */
	public class Tabela {
		
		private ArrayList subrpt;
		private ArrayList subrpt1;
		private ArrayList subrpt2;
		private ArrayList subrpt3;
		private ArrayList subrpt4;
		
		public void setSubrpt(ArrayList subrpt) {
			this.subrpt = subrpt;
		}

		public ArrayList getSubrpt() {
			return subrpt;
		}

		public void setSubrpt1(ArrayList subrpt1) {
			this.subrpt1 = subrpt1;
		}

		public ArrayList getSubrpt1() {
			return subrpt1;
		}

		
		public void setSubrpt2(ArrayList subrpt2) {
			this.subrpt2 = subrpt2;
		}

		public ArrayList getSubrpt2() {
			return subrpt2;
		}
		

		public void setSubrpt3(ArrayList subrpt3) {
			this.subrpt3 = subrpt3;
		}

		public ArrayList getSubrpt3() {
			return subrpt3;
		}
		

		public void setSubrpt4(ArrayList subrpt4) {
			this.subrpt4 = subrpt4;
		}

		public ArrayList getSubrpt4() {
			return subrpt4;
		}
		
	}
	
	/**
	 * One sub-report row, whose unit label and six values the bean data source reads through the
	 * getters. getDetalhes never sets orgao, so it stays null.
	 */
	public class SubRelatorio {
		private String orgao;
		private String unidade;
		private double valor1;
		private double valor2;
		private double valor3;
		private double valor4;
		private double valor5;
		private double valor6;

		public String getUnidade() {
			return unidade;
		}
		public void setUnidade(String unidade) {
			this.unidade = unidade;
		}
		public String getOrgao() {
			return orgao;
		}
		public void setOrgao(String orgao) {
			this.orgao = orgao;
		}
		public double getValor1() {
			return valor1;
		}
		public void setValor1(double valor1) {
			this.valor1 = valor1;
		}
		public double getValor2() {
			return valor2;
		}
		public void setValor2(double valor2) {
			this.valor2 = valor2;
		}
		public double getValor3() {
			return valor3;
		}
		public void setValor3(double valor3) {
			this.valor3 = valor3;
		}
		public double getValor4() {
			return valor4;
		}
		public void setValor4(double valor4) {
			this.valor4 = valor4;
		}
		public double getValor5() {
			return valor5;
		}
		public void setValor5(double valor5) {
			this.valor5 = valor5;
		}
		public double getValor6() {
			return valor6;
		}
		public void setValor6(double valor6) {
			this.valor6 = valor6;
		}
		
	}
	

}
