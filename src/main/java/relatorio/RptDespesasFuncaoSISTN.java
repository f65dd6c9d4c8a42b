/*
 * Builds a Jasper report of amounts per function and subfunction, then shows it in a viewer or
 * sends it straight to the printer. The constructor stores the filters and opens a progress
 * dialog. exibirRelatorio calls getRelatorio, which runs the caller's sqlVetor query. For each row
 * it runs five aggregate queries, over CONTABIL_EMPENHO, CONTABIL_LIQUIDACAO and
 * CONTABIL_PAGAMENTO, and wraps the results in Tabela beans. Those beans, plus header data from
 * CONTABIL_ORGAO, fill the template. The dialog created in the constructor is disposed at the end
 * of exibirRelatorio, so each instance produces one report.
 */
package relatorio;

import componente.Acesso;
import componente.Util;
import java.awt.Dialog;

import contabil.AccountingDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDespesasFuncaoSISTN {
	private componente.Acesso acesso;
	private eddydata.modelo.janela.DlgProgresso dlgProgresso;
	private String sqlVetor = "";
	private String titulo = "";
	private String subtitulo = "";
	private String tiposDespesaEmpenho = "";
	private String tipoDespesaEmpenhoRestos = "";
	private Boolean visualizar = true;
	private boolean opcaoBooleana;
	private String funcoesFiltro;
	private String dataInicio;
	private String dataFim;
	/**
	 * dataInicio and dataFim are pasted verbatim after BETWEEN, so they must already be SQL date
	 * literals with their quotes. funcoes is pasted inside IN (...), so it must be a
	 * comma-separated list of quoted ids, or an empty string to drop that filter; a null value
	 * makes every query method throw NullPointerException at funcoesFiltro.equals.
	 */
	public RptDespesasFuncaoSISTN(Dialog dialog, Acesso acessoSIS,Boolean mostrarRelatorio,String pvetorSql, String pTitulo, String pSubtitulo, String pDataInicio, String pDataFim, boolean parcial, String funcoes) {
		acesso = acessoSIS;
		visualizar = mostrarRelatorio;
		sqlVetor = pvetorSql;
		titulo = pTitulo;
		subtitulo = pSubtitulo;
		opcaoBooleana = parcial;
		dataInicio = pDataInicio;
		dataFim = pDataFim;
		funcoesFiltro = funcoes;
		// The dialog is shown before any query runs, and update(getGraphics()) paints it at once,
		// because the following work blocks the calling thread.
		dlgProgresso = new eddydata.modelo.janela.DlgProgresso(dialog, 0, 0);
		dlgProgresso.getLabel().setText("Preparando relat\u00f3rio...");
		dlgProgresso.setMinProgress(0);
		dlgProgresso.setVisible(true);
		dlgProgresso.update(dlgProgresso.getGraphics());
		
		tiposDespesaEmpenho = "'EMR', 'ERA', 'SER', 'SRA'";
		tipoDespesaEmpenhoRestos = "'EMR'";
		
	}

	/**
	 * Gets its data first and only then reads the header row. Any failure while filling or output
	 * is reported in a message box. The progress dialog is disposed afterwards unless an exception
	 * escapes earlier, for example from getRelatorio.
	 */
	synchronized public void exibirRelatorio() {
		JRBeanCollectionDataSource dataSource = null;
		Map parameters = null;
		
		List lista = getRelatorio();
		dataSource = new JRBeanCollectionDataSource(lista);
		String orgao = null;
		String secretaria = null;
		String setor = null;
		String usuario = null;
		String estado = null;
		String usuarioData = null;
		// Only the first row is read. If the query returns no rows, next() is false, the getString
		// call throws, and the catch leaves orgao and estado null with no logo.
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		java.sql.ResultSet rsOrgao = acesso.getQuery(sql);
		byte[] logoBytes = null;
		try {
			rsOrgao.next();
			orgao = rsOrgao.getString(1);
			rsOrgao.getString(3);
			estado = rsOrgao.getString(4);
			logoBytes = rsOrgao.getBytes(2);
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
		// With no logo bytes the icon stays empty, so the "logo" parameter receives whatever
		// getImage returns for an empty ImageIcon.
		javax.swing.ImageIcon icon = new javax.swing.ImageIcon();
		if (logoBytes != null) {
			icon.setImage(java.awt.Toolkit.getDefaultToolkit().createImage((byte[])logoBytes));
		}
		
		// usuario_data is the user name, then " - ", then today's date as formatted by
		// Util.parseSqlToBrDate.
		usuario = AccountingDialogs.RefData.name + " - ";
		usuarioData = usuario + Util.parseSqlToBrDate(new java.util.Date());
		
		parameters = new HashMap();
		parameters.put("orgao", orgao);
		parameters.put("logo", icon.getImage());
		parameters.put("empresa",AccountingDialogs.getPartnerDescription());
		parameters.put("usuario_data", usuarioData);
		// secretaria and setor are never assigned, so these parameters are always null.
		parameters.put("secretaria", secretaria);
		parameters.put("setor", setor);
		parameters.put("estado", estado);
		parameters.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
		parameters.put("titulo", titulo);
		parameters.put("subtitulo", subtitulo);
		java.io.InputStream relatorio = null;
		JasperPrint jPrint = null;
		// If the compiled template is not on the classpath, relatorio is null and fillReport
		// throws into the catch below.
		relatorio = getClass().getResourceAsStream("/rpt/despesasporfuncaoSISTN.jasper");
		try {
			jPrint = JasperFillManager.fillReport(relatorio, parameters, dataSource);
			
			// The second JasperViewer argument false means closing the viewer does not exit the
			// JVM. In the print branch the progress dialog is hidden first, and printReport with
			// false prints without showing a print dialog.
			if (visualizar) {
				JasperViewer jview = new JasperViewer(jPrint, false);
				jview.setVisible(true);
			} else {
				dlgProgresso.setVisible(false);
				JasperPrintManager.printReport(jPrint,false);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}

		dlgProgresso.dispose();
	}

	/**
	 * Each sqlVetor row must have at least four columns: [0] function id, [1] function label, [2]
	 * subfunction id and [3] subfunction label. For example, the row {"10","Saude","301","Atencao
	 * Basica"} gives funcao "10 - Saude" and recurso "10.301 Atencao Basica". Rows keep the order
	 * of the query, and the same ids are passed to every aggregate method.
	 */
	public List getRelatorio() {
		List lista = new ArrayList();

		Tabela c;
		Vector vector1 = acesso.getVector(sqlVetor);
		// The maximum is size-1 so that the last loop index reaches it exactly. An empty result
		// gives -1, and the loop never runs.
		dlgProgresso.setMaxProgress(vector1.size() - 1);
		for (int i1 = 0; i1 < vector1.size(); i1++) {
			dlgProgresso.setProgress(i1);
			Object f1[] = (Object[]) vector1.get(i1);
				c = new Tabela();
				c.setFuncao(Util.extrairStr(f1[0])+" - "+Util.extrairStr(f1[1]));

				c.setRecurso(Util.extrairStr(f1[0])+"."+f1[2]+" "+Util.extrairStr(f1[3]));
				// Each row costs five separate database round trips, so a result of N rows runs 5N
				// aggregate queries.
				double empenhado = getEmpenhado(Util.extrairStr(f1[0]),Util.extrairStr(f1[2]));
				double liquidado = getLiquidado(Util.extrairStr(f1[0]),Util.extrairStr(f1[2]));
				double pagamento =  getPagamento(Util.extrairStr(f1[0]),Util.extrairStr(f1[2]));
				c.setEmpenhado(empenhado);
				c.setLiquidado(liquidado);
				
				c.setPago(pagamento);
				c.setNprocessado(getRestoNaoProcessado(Util.extrairStr(f1[0]),Util.extrairStr(f1[2])));
				c.setProcessado(getRestoProcessado(Util.extrairStr(f1[0]),Util.extrairStr(f1[2])));
				lista.add(c);

			}
		return lista;
	}
	
	/**
	 * Sums EM.VALOR for types EMO and EOA in the current exercise and inside the date range. The
	 * ficha's function is the subfunction sf, and its parent is fu, so funcao must be the parent's
	 * ID_FUNCAO and sub the child's. The inner joins through five CONTABIL_DESPESA levels and
	 * CONTABIL_RECURSO drop empenhos lacking a full chain. The result is column 0 of the single
	 * aggregate row.
	 */
	public double getEmpenhado(String funcao,String sub){
		String pd ="";
		String sql = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM"
				+"\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO"
				+"\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO"
				+"\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
				+"\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO" 
				+"\n"
				+"\nWHERE EM.ID_EXERCICIO = " + AccountingDialogs.exercicio
				+ "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA')"
				+"\nAND fu.ID_FUNCAO = "+Util.quotarStr(funcao)
				+"\nAND sf.ID_FUNCAO = "+ Util.quotarStr(sub)
				+ (funcoesFiltro.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + funcoesFiltro + ")")
				+ " "+"AND EM.DATA BETWEEN "+dataInicio+" AND "+dataFim;
		return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
	}
	/**
	 * Unlike getEmpenhado, the year test uses the liquidation date and not the empenho exercise.
	 * The type list also admits SEO and SOA, and the date range applies to L.DATA.
	 */
	public double getLiquidado(String funcao,String sub){
		String pd ="";
		String sql = "SELECT SUM(L.VALOR)"
				
				+"\nFROM CONTABIL_LIQUIDACAO L "
				+"\nINNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO "
				+"\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO"
				+"\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO"
				+"\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
				+"\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO" 
				
				+"\nWHERE EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio
				+ "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
				+"\nAND fu.ID_FUNCAO = "+Util.quotarStr(funcao)
				+ (funcoesFiltro.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + funcoesFiltro + ")")
				+"\nAND fu.ID_FUNCAO = "+Util.quotarStr(funcao)
				+"\nAND sf.ID_FUNCAO = "+ Util.quotarStr(sub)
				+ " "
				+ "AND L.DATA BETWEEN "+dataInicio+" AND "+dataFim;
		return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
	
	}
	/**
	 * The year test uses P.ID_EXERCICIO of the payment, and the date range applies to P.DATA. The
	 * type list is the same as in getLiquidado.
	 */
	public double getPagamento(String funcao,String sub){
		String sql = "SELECT SUM(P.VALOR)"
				+"\nFROM CONTABIL_PAGAMENTO P "
				+"\nINNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO "
				+"\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO"
				+"\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO"
				+"\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
				+"\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
				+"\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO" 
				+"\nWHERE P.ID_EXERCICIO = " + AccountingDialogs.exercicio
				+ "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
				+ (funcoesFiltro.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + funcoesFiltro + ")")
				+"\nAND fu.ID_FUNCAO = "+Util.quotarStr(funcao)
				+"\nAND sf.ID_FUNCAO = "+ Util.quotarStr(sub)
				+ " "
				+ "AND P.DATA BETWEEN "+dataInicio+" AND "+dataFim;
		return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
	}
	/**
	 * Sums this year's liquidations of EMR and SER empenhos from the current exercise. There is no
	 * date range and no despesa or recurso join, so it always covers the whole year and does not
	 * require the despesa chain that the other queries need.
	 */
	public double getRestoProcessado(String funcao, String sub){
		String sql;
		sql = "select sum(l.valor) "
				+"\nfrom CONTABIL_LIQUIDACAO l "
				+"\njoin CONTABIL_EMPENHO ee on ee.ID_REGEMPENHO = l.ID_REGEMPENHO"
				 +"\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EE.ID_FICHA AND FH.ID_ORGAO = EE.ID_ORGAO AND FH.ID_EXERCICIO = EE.ID_EXERCICIO"
				+"\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO"
				+"\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
				+"\nwhere ee.ID_EXERCICIO = " + AccountingDialogs.exercicio
				+"\nand fu.ID_FUNCAO = "+Util.quotarStr(funcao)
				+"\nand sf.ID_FUNCAO = "+ Util.quotarStr(sub)
				+"\nand ee.TIPO_DESPESA IN ('EMR', 'SER')"
				+ "\nand extract(year from l.data) = " + AccountingDialogs.exercicio
				+ (funcoesFiltro.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + funcoesFiltro + ")")
				;
		return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
	}
	
	/**
	 * Takes the total of EMR empenhos with no liquidation dated this year, keyed by ID_REGEMPENHO
	 * through the NOT IN. From that it subtracts, per empenho, this year's liquidations of EMR or
	 * SER records sharing its ID_EMPENHO, exercise and orgao. COALESCE turns a missing match into
	 * 0, so an empenho of 1000 with no matching liquidation contributes 1000 - 0 = 1000 rather
	 * than nulling the difference. No date range applies.
	 */
	public double getRestoNaoProcessado(String funcao, String sub){
		String sql;
		sql = "SELECT SUM(EM.VALOR) - sum((select coalesce( sum(l.valor) , 0)"
			 +"\nfrom CONTABIL_LIQUIDACAO l join CONTABIL_EMPENHO ee on ee.ID_REGEMPENHO = l.ID_REGEMPENHO"
			 +"\nwhere ee.ID_EMPENHO = em.ID_EMPENHO and ee.ID_EXERCICIO = em.ID_EXERCICIO "
			 +"\nand ee.ID_ORGAO = em.ID_ORGAO"
			 +"\nand ee.TIPO_DESPESA IN ('EMR', 'SER')"
			 +"\nand extract(year from l.data) = " + AccountingDialogs.exercicio +" ))"
			 +"\nFROM CONTABIL_EMPENHO EM"
			+"\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO"
			+"\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO"
			+"\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE"
			+"\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
			+"\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
			+"\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
			+"\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
			+"\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
			+"\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO" 
			+"\nwhere em.ID_EXERCICIO = " + AccountingDialogs.exercicio
			+"\nand fu.ID_FUNCAO = "+Util.quotarStr(funcao)
			+"\nand sf.ID_FUNCAO = "+ Util.quotarStr(sub)
			+"\nand em.TIPO_DESPESA IN ('EMR')"
			+"\nand em.id_regempenho not in (select ID_REGEMPENHO from CONTABIL_LIQUIDACAO where extract(year from data) = "+AccountingDialogs.exercicio+")"
			+ (funcoesFiltro.equals("") ? "" : "\nAND fu.ID_FUNCAO IN (" + funcoesFiltro + ")")
			;
		return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
	}
	
	/**
	 * Row bean read by JRBeanCollectionDataSource through its getters, so the property names
	 * (recurso, empenhado, liquidado, pago, funcao, nprocessado, processado) must match the
	 * template's field names. Renaming a getter breaks that binding. Being a non-static inner
	 * class, each instance holds a reference to the report object that created it.
	 */
	public class Tabela {
		private String recurso;
		private double empenhado;
		private double liquidado;
		private double pago;
		private String funcao;
		private double nprocessado;
		private double processado;

		public double getNprocessado() {
			return nprocessado;
		}

		public void setNprocessado(double nprocessado) {
			this.nprocessado = nprocessado;
		}

		public double getProcessado() {
			return processado;
		}

		public void setProcessado(double processado) {
			this.processado = processado;
		}

		public String getFuncao() {
			return funcao;
		}

		public void setFuncao(String funcao) {
			this.funcao = funcao;
		}

		public String getRecurso() {
			return recurso;
		}

		public void setRecurso(String recurso) {
			this.recurso = recurso;
		}

		public double getEmpenhado() {
			return empenhado;
		}

		public void setEmpenhado(double empenhado) {
			this.empenhado = empenhado;
		}

		public double getLiquidado() {
			return liquidado;
		}

		public void setLiquidado(double liquidado) {
			this.liquidado = liquidado;
		}

		public double getPago() {
			return pago;
		}

		public void setPago(double pago) {
			this.pago = pago;
		}

	}

}
