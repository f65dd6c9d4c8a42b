/*
 * Builds a budget execution report per executing unit, grouped under its parent unit, and exports
 * it to PDF or HTML through JasperReports. The constructor opens a dedicated connection and shows
 * an indeterminate progress dialog. exibirRelatorio then calls getDetalhes, which lists every
 * executing unit that has expense records for the current fiscal year and the selected organs, and
 * runs six more sums per unit over that same connection. The resulting Tabela beans feed the
 * compiled report, along with header parameters read from CONTABIL_ORGAO. exibirRelatorio closes
 * the connection at its end, so each instance serves one report run.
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
import java.util.Date;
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

public class RptCPExecucaoUnidade {
	private Acesso acesso;
	private DlgProgresso progresso;
	/**
	 * Comma-separated list spliced verbatim into every SQL IN (...) clause, so it must already be
	 * valid SQL list syntax.
	 */
	private String idsOrgao = "";
	private Boolean habilitado = true;
	private Connection conexao;
	/**
	 * 1 selects the PDF exporter; any other value produces HTML.
	 */
	private int formato;
	/**
	 * Months are compared against extract(month ...) in SQL, so 1 to 12 is the meaningful range;
	 * mesInicial only bounds the period columns, while the accumulated and credit sums start at
	 * month 1.
	 */
	private int mesInicial;
	private int mesFinal;
	private Object arquivoSaida;
	private String exercicio;
	private int opcao;
	private String nomeOrgao;

	public RptCPExecucaoUnidade(JDialog janela, Acesso acesso, Object arquivo, int formato, int mesInicial, int mesFinal, String exercicio, int opcao, String idsOrgao, String nomeOrgao) {
		this.acesso = acesso;
		this.formato = formato;
		this.arquivoSaida = arquivo;
		this.mesInicial = mesInicial;
		this.mesFinal = mesFinal;
		this.exercicio = exercicio;
		this.opcao = opcao;
		this.idsOrgao = idsOrgao;

		// The connection is opened here and closed only at the end of exibirRelatorio; every
		// detail query runs on it in between.
		conexao = acesso.novaTransacao();
		progresso = new DlgProgresso(janela, 0, 0);
		progresso.getLabel().setText("Preparando relatório...");
		progresso.setMinProgress(0);
		progresso.setIndeterminado(true);
		progresso.setVisible(true);
		progresso.update(progresso.getGraphics());
		this.nomeOrgao = nomeOrgao;
	}

	public void exibirRelatorio() {

		Object logo = null;
		String cidade = "";
		String estado = "";
		String setor = "";
		String empresa = "";
		String conta = "";

		// Details are gathered before the header query; any exception from getDetalhes leaves this
		// method as a RuntimeException before the export starts.
		List lista = getDetalhes();

		JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(lista);
		String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rs = acesso.getQuery(sql);
		byte[] imagem = null;
		try {
			// If the organ is not found, the exception is only logged, and city, state and logo
			// keep their empty defaults.
			rs.next();
			String orgao = Util.mascarar("##.##.##", rs.getString(1)) + " - " + rs.getString(2);
			imagem = rs.getBytes(3);
			cidade = rs.getString(4);
			estado = rs.getString(5);
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
		ImageIcon icon = new ImageIcon();
		if (imagem != null) {
			icon.setImage(Toolkit.getDefaultToolkit().createImage(imagem));
		}

		String usuario = AccountingDialogs.RefData.name + " - ";
		String data = usuario + Util.parseSqlToBrDate(new Date());

		Map parameterMap = new HashMap();
		parameterMap.put("municipio", cidade);
		// The logo parameter is added only when a crest image exists, so the report must tolerate
		// a missing logo.
		if (imagem != null) {
			parameterMap.put("logo", icon.getImage());
		}
		parameterMap.put("empresa", AccountingDialogs.getPartnerDescription());
		parameterMap.put("usuario_data", data);
		parameterMap.put("estado", estado);
		parameterMap.put("setor", setor);
		// Joins the exercise label passed to the constructor with the global fiscal year, e.g. a
		// label "Jan a Mai" and year 2023 give "Jan a Mai - 2023".
		parameterMap.put("exercicio", exercicio + " - " + String.valueOf(AccountingDialogs.exercicio));
		parameterMap.put("nome_orgao", nomeOrgao);

		JasperPrint jasperPrint = null;
		JRExporter exporter = null;
		/* Execucao do relatorio */
		try {
			// The compiled template is loaded from the classpath; its fields must match the Tabela
			// getters (unidade, titulo, valor1 to valor5) read by the bean data source.
			jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/" + "CPexecucaounidade.jasper"), parameterMap, jrds);

			if (formato == 1) {
				exporter = new JRPdfExporter();
			} else {
				exporter = new JRHtmlExporter();
			}
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivoSaida);
			// The HTML parameters are set whatever format was chosen.
			exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
			exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
			exporter.exportReport();
		} catch (Exception e) {
			// Fill or export failures are shown to the user and logged; execution continues so the
			// dialog is still disposed and the connection closed.
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		progresso.dispose();
		try {
			conexao.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each row comes from grouping expense records by parent unit (U, through EX.ID_PARENTE) and
	 * executing unit (EX). Ordering by columns 1 and 3 keeps executors listed under their parent,
	 * in id order. For each executor the budgeted total is combined with credit, commitment and
	 * settlement sums taken from the helper queries.
	 */
	public List getDetalhes() {
		List itens = new ArrayList();
		try {
			Statement stmt = conexao.createStatement();
			ResultSet rs = stmt.executeQuery("select U.ID_UNIDADE, U.NOME, EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, SUM(FH.VL_ORCADA) AS TOTAL\n" +
					"from CONTABIL_FICHA_DESPESA FH\n" +
					"inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
					"inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
					"where FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_ORGAO in (" + idsOrgao + ") " +
					"\ngroup by U.ID_UNIDADE, U.NOME, EX.ID_UNIDADE, EX.NOME order by 1, 3");
			progresso.setMaxProgress(rs.getRow());
			double total = 0;
			while (rs.next()) {
				Tabela item = new Tabela();
				item.setUnidade(Util.mascarar("##.##.##", rs.getString("ID_UNIDADE")) + " " + rs.getString("NOME"));
				item.setTitulo(Util.mascarar("##.##.##", rs.getString("ID_EXECUTORA")) + " " + rs.getString("EXECUTORA"));
				double crd = rs.getDouble("TOTAL");
				// Every helper receives the executor id, not the parent id, so the sums are per
				// executing unit.
				double add = getMovimento(rs.getString("ID_EXECUTORA"));
				double esp = getEspecial(rs.getString("ID_EXECUTORA"));
				double emp1 = getTotalEmpenhado(rs.getString("ID_EXECUTORA"), false);
				double emp2 = getTotalEmpenhado(rs.getString("ID_EXECUTORA"), true);
				double liq1 = getTotalLiquidado(rs.getString("ID_EXECUTORA"), false);
				double liq2 = getTotalLiquidado(rs.getString("ID_EXECUTORA"), true);

				// Updated allocation: the budgeted amount plus credits on O/S records plus credits
				// on E/X records, both credit sums accumulated up to mesFinal. For example 1000
				// budgeted, 200 and 50 in credits give valor1 = 1250.
				double tt = crd + add + esp;
				item.setValor1(tt);
				item.setValor2(emp1);
				item.setValor3(emp2);
				item.setValor4(liq1);
				item.setValor5(liq2);

				itens.add(item);
			}
			stmt.close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return itens;
	}

	/**
	 * Sums EMO/EOA commitments of one executing unit. When acumulado is false, only months
	 * mesInicial to mesFinal inclusive are counted; when true, months 1 to mesFinal. With months 3
	 * and 5, the first covers March to May and the second January to May.
	 */
	private double getTotalEmpenhado(String id, boolean acumulado) {
		String where = "";
		if (acumulado) {
			where = "\nand extract(month from EM.DATA) <= " + mesFinal;
		} else {
			where = "\nand extract(month from EM.DATA) BETWEEN " + mesInicial + " and " + mesFinal;
		}

		String sql = "select SUM(EM.VALOR) AS TOTAL\n" +
				"from CONTABIL_EMPENHO EM\n" +
				"inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
				"inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
				"inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
				"where EM.TIPO_DESPESA in ('EMO', 'EOA') \n" +
				"and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and EM.ID_ORGAO in (" + idsOrgao + ") " +
				"\nand EX.ID_UNIDADE = " + Util.quotarStr(id) +
				where;

		double valor = 0;
		try {
			ResultSet rs = conexao.createStatement().executeQuery(sql);
			rs.next();
			// SUM over no rows is SQL NULL, which getDouble reads as 0, so a unit with no matching
			// rows reports zero.
			valor = rs.getDouble("TOTAL");
		} catch (SQLException e) {
			// A failing query is only printed and yields 0, so the row still appears with a zero
			// value.
			e.printStackTrace();
		}
		return valor;
	}

	/**
	 * Same month logic as getTotalEmpenhado but over settlements joined to their commitment,
	 * across the wider EMO/EOA/SEO/SOA set. Here the organ filter is on the expense record rather
	 * than on the commitment.
	 */
	private double getTotalLiquidado(String id, boolean acumulado) {
		String where = "";
		if (acumulado) {
			where = "\nand extract(month from L.DATA) <= " + mesFinal;
		} else {
			where = "\nand extract(month from L.DATA) BETWEEN " + mesInicial + " and " + mesFinal;
		}

		String sql = "select SUM(L.VALOR) AS TOTAL\n" +
				"from CONTABIL_LIQUIDACAO L\n" +
				"inner join CONTABIL_EMPENHO EM on EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
				"inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
				"inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
				"inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
				"where EM.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n" +
				"and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_ORGAO in (" + idsOrgao + ") " +
				"\nand EX.ID_UNIDADE = " + Util.quotarStr(id) +
				where;

		double valor = 0;
		try {
			ResultSet rs = conexao.createStatement().executeQuery(sql);
			rs.next();
			valor = rs.getDouble("TOTAL");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return valor;
	}

	/**
	 * Total of CONTABIL_CREDITO entries for the unit on records of type O or S, from month 1 up to
	 * mesFinal; there is no lower month bound.
	 */
	public double getMovimento(String id) {
		String sql = "select SUM(C.VALOR) AS TOTAL\n" +
				" from CONTABIL_CREDITO C\n" +
				"inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
				"inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
				"inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
				"where FH.TIPO_FICHA IN ('O', 'S')\n" +
				"and C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and C.ID_ORGAO in (" + idsOrgao + ") " +
				"\nand EX.ID_UNIDADE = " + Util.quotarStr(id) +
				"\nand extract(month from C.DATA) <= " + mesFinal;

		double total = 0;
		try {
			ResultSet rs = conexao.createStatement().executeQuery(sql);
			rs.next();
			total = rs.getDouble("TOTAL");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * Same as getMovimento except that it counts records of type E or X; both totals are added
	 * into valor1.
	 */
	public double getEspecial(String id) {
		String sql = "select SUM(C.VALOR) AS TOTAL\n" +
				"from CONTABIL_CREDITO C\n" +
				"inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
				"inner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
				"inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
				"where FH.TIPO_FICHA IN ('E', 'X')\n" +
				"and C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and C.ID_ORGAO in (" + idsOrgao + ") " +
				"\nand EX.ID_UNIDADE = " + Util.quotarStr(id) +
				"\nand extract(month from C.DATA) <= " + mesFinal;

		double total = 0;
		try {
			ResultSet rs = conexao.createStatement().executeQuery(sql);
			rs.next();
			total = rs.getDouble("TOTAL");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * Bean for one report row: unidade holds the masked parent unit, titulo the masked executor,
	 * valor1 the updated allocation, valor2/valor3 commitments for the period and accumulated, and
	 * valor4/valor5 settlements for the period and accumulated.
	 */
	public class Tabela {

		private String titulo;
		private String unidade;

		private double valor1;
		private double valor2;
		private double valor3;
		private double valor4;
		private double valor5;

		public String getTitulo() {
			return titulo;
		}

		public void setTitulo(String titulo) {
			this.titulo = titulo;
		}

		public String getUnidade() {
			return unidade;
		}

		public void setUnidade(String unidade) {
			this.unidade = unidade;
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
	}
}
