/*
 * Builds a budgeted-revenue report over three levels of the revenue tree (category, source,
 * subalínea) and exports it through JasperReports as PDF or HTML. The lifecycle matches the
 * expense-group report: the constructor opens a transaction connection and a progress dialog, and
 * exibirRelatorio fills, exports and then releases both. getDetalhes lists each distinct subalínea
 * that has nonzero budget records. For each row it calls totalPorCategoria three times: once for
 * the row's own value, once for its source's sum and once for its category's sum. It also adds the
 * row's own value to the shared total field, which exibirRelatorio later passes to the template.
 */
package relatorio.contapublica;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptCPOrcamentoReceita {

	private Acesso acesso;
	private DlgProgresso progresso;
	/**
	 * Spliced verbatim into the SQL IN (...) clauses, so it must already be a non-empty, valid SQL
	 * value list.
	 */
	private String orgaos = "";
	private Boolean ativo = true;
	private Connection conexao;
	/**
	 * 1 selects PDF export; any other value selects HTML.
	 */
	private int tipoSaida;
	private Object arquivoSaida;
	/**
	 * Grows by each row's valor1 inside getDetalhes and is never reset. A second getDetalhes call
	 * on the same instance adds on top of the first.
	 */
	private double total = 0.0;
	private String nomeOrgao;

	public RptCPOrcamentoReceita(JDialog pai, Acesso acesso, Object arquivoSaida,
			int tipoSaida, String orgaos, String nomeOrgao) {
		this.acesso = acesso;
		this.tipoSaida = tipoSaida;
		this.arquivoSaida = arquivoSaida;
		this.orgaos = orgaos;
		// The detail and total queries all run on this connection; exibirRelatorio closes it at
		// the end.
		this.conexao = acesso.novaTransacao();
		this.progresso = new DlgProgresso(pai, 0, 0);
		this.progresso.getLabel().setText("Preparando relatório...");
		this.progresso.setMinProgress(0);
		this.progresso.setIndeterminado(true);
		this.progresso.setVisible(true);
		this.progresso.update(progresso.getGraphics());
		this.nomeOrgao = nomeOrgao;
	}

	public void exibirRelatorio() {
		String cabecalho = "";
		String municipio="";	
		String estado="";
		String setor = "";
		String usuario = "";
		String unidadeSub = "";

		// Must run before the params map is built, because it is what fills total.
		List lista = getDetalhes();

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

		ResultSet rs = null;
		String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+
		Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		rs = acesso.getQuery(sql);

		byte[] img = null;
		try {
			// If the organ row is missing, the getters throw and the catch logs it. municipio and
			// estado stay "" and no logo is passed.
			rs.next();
			String codigo = Util.mascarar("##.##.##",
					rs.getString(1));
			cabecalho = codigo + " - " + rs.getString(2);
			img = rs.getBytes(3);
			municipio = rs.getString(4);
			estado= rs.getString(5);
		} catch (Exception ex) {
			System.out.println("Falha ao obter orgao. " + ex);
		}

		ImageIcon icon = new ImageIcon();

		if (img != null) {
			icon.setImage(Toolkit.getDefaultToolkit().createImage(img));
		}

		// For example, the user name followed by " - " and today's date as formatted by
		// Util.parseSqlToBrDate.
		usuario = AccountingDialogs.RefData.name + " - ";
		usuario += Util.parseSqlToBrDate(new java.util.Date());

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("municipio", municipio);
		if (img != null) {
			params.put("logo", icon.getImage());
		}
		params.put("empresa", AccountingDialogs.getPartnerDescription());
		params.put("usuario_data", usuario);
		params.put("estado",estado);
		params.put("setor", setor);
		params.put("exercicio",
				String.valueOf(AccountingDialogs.exercicio));
		// The grand total is passed as a parameter rather than summed by the template from the
		// rows.
		params.put("total", total);
		params.put("nome_orgao", nomeOrgao);
		try {
			// The template reads categoria, grupo, titulo and valor1 to valor3 from each Tabela by
			// property name.
			JasperPrint jprint = JasperFillManager.fillReport(getClass()
					.getResourceAsStream("/rpt/CPorcamentoreceita.jasper"),
					params, ds);

			JRExporter exporter;
			if (tipoSaida == 1) {
				exporter = new JRPdfExporter();
			} else {
				exporter = new JRHtmlExporter();
			}
			if (tipoSaida == 1) {
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, jprint);
				exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME,
						arquivoSaida);

				exporter.setParameter(
						JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN,
						Boolean.FALSE);
				exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");

				exporter.exportReport();
			} else {
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, jprint);
				exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME,
						arquivoSaida);

				exporter.setParameter(
						JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN,
						Boolean.FALSE);
				exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
				
				exporter.exportReport();
			}
			
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null,
					"Falha ao gerar relatório!", "Erro",
					JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + ex);
		}

		progresso.dispose();
		try {
			conexao.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each row carries the category name in categoria, the source name in grupo and the subalínea
	 * name in titulo.
	 */
	public List getDetalhes() {
		ArrayList<Tabela> lista = new ArrayList<Tabela>();
		Tabela data;
		try {
			Statement stm2 = conexao.createStatement();
			// Walks FH → D → S → A → R → F → U → C through ID_PARENTE. U is the category, F the
			// source and S the subalínea, and the C join only requires U to have a parent.
			// Grouping also by the ID_REGRECEITA columns keeps apart records that share a code but
			// have different registration ids. Zero-budget records are dropped.
			String sql = "select U.ID_RECEITA AS ID_CATEGORIA, U.NOME AS CATEGORIA, F.ID_RECEITA AS ID_FONTE,\n"+
			"F.NOME AS FONTE, S.ID_RECEITA, S.NOME AS SUBALINEA\n"+
			"from CONTABIL_FICHA_RECEITA FH\n"+
			"inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
			"inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
			"inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
			"inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"+
			"inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"+
			"inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"+
			"inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n"+
			"where FH.VL_ORCADA <> 0 and FH.ID_EXERCICIO = "+AccountingDialogs.exercicio +" AND FH.ID_ORGAO IN ("+orgaos+") \n"+
			"group by U.ID_RECEITA, U.NOME, F.ID_RECEITA, F.NOME, S.ID_RECEITA, S.NOME,\n"+
			"U.ID_REGRECEITA, F.ID_REGRECEITA, S.ID_REGRECEITA\n"+
			"order by U.ID_RECEITA, F.ID_RECEITA, S.ID_RECEITA";
			
			
			System.out.println(sql);
			ResultSet rs = stm2.executeQuery(sql);
			progresso.setMaxProgress(rs.getRow());
			while (rs.next()) {
				data = new Tabela();
				data.setCategoria(rs.getString("CATEGORIA"));
				data.setGrupo(rs.getString("FONTE"));
				data.setTitulo(rs.getString("SUBALINEA"));
			
				//valor orçado
				data.setValor1(totalPorCategoria(rs.getString("ID_CATEGORIA"), rs.getString("ID_RECEITA"), 3));
				// Only valor1 feeds the grand total. valor2 and valor3 repeat on every row of
				// their source or category, so adding them would count them more than once.
				total += data.getValor1();
				
				//total da fonte deve de aparecer em todas as linhas da fonte
				data.setValor2(totalPorCategoria(rs.getString("ID_CATEGORIA"), rs.getString("ID_FONTE"), 2));
				
				//total da categoria deve de aparecer em todas as linhas da SubCategoria
				data.setValor3(totalPorCategoria(rs.getString("ID_CATEGORIA"), rs.getString("ID_CATEGORIA"), 1));
				
				lista.add(data);
			}
			stm2.close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return lista;
	} 

	/**
	 * nivel 1, 2 or 3 adds an equality filter on the U, F or S code; any other nivel adds none.
	 * The category-prefix clause is then always appended. idCategoria must have at least two
	 * characters, because a shorter or null value throws from substring, and that exception is not
	 * caught here.
	 */
	private double totalPorCategoria(String idCategoria, String item, int nivel){
		double v = 0.0;
		String filtro = "";
		
		if(nivel == 1){
			filtro = "\nand U.ID_RECEITA = "+Util.quotarStr(item);
		}else if(nivel == 2){
			filtro = "\nand F.ID_RECEITA = "+Util.quotarStr(item);
		}else if(nivel == 3){
			filtro = "\nand S.ID_RECEITA = "+Util.quotarStr(item);
		}
		//restringe a categoria pelo prefixo: '92', '95' ou as demais, que não começam com '9'
		if(idCategoria.substring(0, 2).equals("92")){
			filtro += "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'";
		}else if(idCategoria.substring(0, 2).equals("95")){
			filtro += "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95'";
		}else{
			// Example: with idCategoria "11…" and nivel 2, the sum covers every record with that F
			// code under any category not starting with '9'. A source code shared by two such
			// categories therefore sums both.
			filtro += "\nand SUBSTRING(U.ID_RECEITA FROM 1 FOR 1) <> '9'";
		}
		
		// Unlike the detail query, this one neither joins C nor excludes zero budgets. Records
		// whose U has no parent are therefore included in these sums.
		String sql = "select SUM(FH.VL_ORCADA) AS TOTAL\n"+
		"from CONTABIL_FICHA_RECEITA FH\n"+
		"inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
		"inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
		"inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
		"inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"+
		"inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"+
		"inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"+
		"where FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND FH.ID_ORGAO IN ("+orgaos+") "+
		filtro;
		
		try{
			ResultSet rs = conexao.createStatement().executeQuery(sql);
			rs.next();
			// SUM over no rows gives NULL, which getDouble reads as 0.0; SQL errors also leave
			// 0.0.
			v = rs.getDouble("TOTAL") ;
		}catch(SQLException ex){
			ex.printStackTrace();
		}
		return v;
	}
		
	/**
	 * Sums the revenue launch values L.VALOR, each matched to its record by ficha, organ and
	 * exercise. nivel 1, 2 or 3 filters by the internal ID_REGRECEITA of U, F or D; nivel 3 uses
	 * D, not S. Both the configured organ and the orgaos list must match.
	 */
	private double totalLancado(int item, int nivel){
		double v = 0.0;
		String filtro = "";
		
		if(nivel == 1){
			filtro = "\nand U.ID_REGRECEITA = "+item;
		}else if(nivel == 2){
			filtro = "\nand F.ID_REGRECEITA = "+item;
		}else if(nivel == 3){
			filtro = "\nand D.ID_REGRECEITA = "+item;
		}
			
		String sql = "select SUM(L.VALOR) AS TOTAL\n"+
		"from CONTABIL_LANCTO_RECEITA L\n"+
		"inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n"+
		"inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
		"inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
		"inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
		"inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"+
		"inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"+
		"inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"+
		"where FH.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+"\n"+
		"and FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND FH.ID_ORGAO IN ("+orgaos+") "+
		filtro;
		
		try{
			ResultSet rs = conexao.createStatement().executeQuery(sql);
			rs.next();
			v = rs.getDouble("TOTAL") ;
		}catch(SQLException ex){
			ex.printStackTrace();
		}
		return v;
	}
	
	/**
	 * A bean for the report rows. getDetalhes never sets ficha or total1 to total3, so the
	 * template sees null and 0.0 for them.
	 */
	public class Tabela {
		private String ficha;
		private String titulo;
		private String categoria;
		private String grupo;
		private double valor1;
		private double valor2;
		private double valor3;
		
		private double total1;
		private double total2;
		private double total3;

		public void setTitulo(String titulo) {
			this.titulo = titulo;
		}

		public String getTitulo() {
			return titulo;
		}

		public void setValor1(double valor1) {
			this.valor1 = valor1;
		}

		public double getValor1() {
			return valor1;
		}

		public void setValor2(double valor2) {
			this.valor2 = valor2;
		}

		public double getValor2() {
			return valor2;
		}

		public void setValor3(double valor3) {
			this.valor3 = valor3;
		}

		public double getValor3() {
			return valor3;
		}

		public double getTotal1() {
			return total1;
		}
	
		public void setTotal1(double total) {
			this.total1 = total;
		}
	
		public double getTotal2() {
			return total2;
		}
	
		public void setTotal2(double total) {
			this.total2 = total;
		}
	
		public double getTotal3() {
			return total3;
		}
	
		public void setTotal3(double total) {
			this.total3 = total;
		}
		
		public String getCategoria() {
			return categoria;
		}

		public void setCategoria(String categoria) {
			this.categoria = categoria;
		}

		public String getGrupo() {
			return grupo;
		}

		public void setGrupo(String grupo) {
			this.grupo = grupo;
		}

		public String getFicha() {
			return ficha;
		}

		public void setFicha(String ficha) {
			this.ficha = ficha;
		}

	}

}
