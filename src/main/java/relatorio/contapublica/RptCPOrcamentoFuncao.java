/*
 * Produces a report of budgeted expense amounts per sub-function, grouped under the parent
 * function, for the current fiscal year and the selected organs, exported to PDF or HTML through
 * JasperReports. The constructor opens a dedicated connection and shows a progress dialog.
 * exibirRelatorio gathers rows through getDetalhes, adds header parameters from CONTABIL_ORGAO,
 * fills the compiled template and closes the connection, so each instance serves a single run.
 * Unlike the unit report, it takes no month range and applies no masks to the codes.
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

public class RptCPOrcamentoFuncao {
	private Acesso acesso;
	private DlgProgresso progresso;
	/**
	 * Inserted as-is into the IN (...) clauses, so it must be a ready-made comma-separated SQL
	 * list.
	 */
	private String idsOrgao = "";
	private Boolean habilitado = true;
	private Connection conexao;
	private int formato;
	private Object arquivoSaida;
	private String nomeOrgao;

	public RptCPOrcamentoFuncao(JDialog janela, Acesso acesso, Object arquivo, int formato, String idsOrgao, String nomeOrgao) {
		this.acesso = acesso;
		this.formato = formato;
		this.arquivoSaida = arquivo;
		this.idsOrgao = idsOrgao;

		// This connection is used by getDetalhes and getTotalOrcado and closed at the end of
		// exibirRelatorio.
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

		List lista = getDetalhes();

		JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(lista);
		String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rs = acesso.getQuery(sql);
		byte[] imagem = null;
		try {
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
		if (imagem != null) {
			parameterMap.put("logo", icon.getImage());
		}
		parameterMap.put("empresa", AccountingDialogs.getPartnerDescription());
		parameterMap.put("usuario_data", data);
		parameterMap.put("estado", estado);
		parameterMap.put("setor", setor);
		// Only the global fiscal year is shown here; this report has no exercise label of its own.
		parameterMap.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
		parameterMap.put("nome_orgao", nomeOrgao);

		JasperPrint jasperPrint = null;
		JRExporter exporter = null;
		/* Execucao do relatorio */
		try {
			// Template fields must match the Tabela getters funcao, titulo and valor1 read by the
			// bean data source.
			jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/" + "CPorcamentofuncao.jasper"), parameterMap, jrds);

			if (formato == 1) {
				exporter = new JRPdfExporter();
			} else {
				exporter = new JRHtmlExporter();
			}
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivoSaida);
			exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
			exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
			exporter.exportReport();
		} catch (Exception e) {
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
	 * Sub-function S is linked to its parent F through S.ID_PARENTE, so expense records on a
	 * function with no parent are dropped by the inner join. Rows are ordered by parent code and
	 * then sub code, and each value comes from getTotalOrcado.
	 */
	public List getDetalhes() {
		List itens = new ArrayList();
		try {
			Statement stmt = conexao.createStatement();
			ResultSet rs = stmt.executeQuery("select F.ID_FUNCAO, F.NOME, S.ID_FUNCAO AS ID_SUB, S.NOME AS SUB, SUM(FH.VL_ORCADA) AS TOTAL\n" +
					"from CONTABIL_FICHA_DESPESA FH\n" +
					"inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
					"inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n" +
					"where FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_ORGAO in (" + idsOrgao + ") " +
					"\ngroup by F.ID_FUNCAO, F.NOME, S.ID_FUNCAO, S.NOME" +
					"\norder by 1, 3");
			progresso.setMaxProgress(rs.getRow());
			double total = 0;
			while (rs.next()) {
				Tabela item = new Tabela();
				// Codes are concatenated raw with the names, with no ##.##.## mask.
				item.setFuncao(rs.getString("ID_FUNCAO") + " " + rs.getString("NOME"));
				item.setTitulo(rs.getString("ID_SUB") + " " + rs.getString("SUB"));
				double tot = getTotalOrcado(rs.getString("ID_FUNCAO"), rs.getString("ID_SUB"));
				item.setValor1(tot);
				itens.add(item);
			}
			stmt.close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return itens;
	}

	/**
	 * Sums VL_ORCADA for one parent/sub pair. Because it matches by the ID_FUNCAO codes rather
	 * than by ID_REGFUNCAO, every function record sharing those codes is summed. A missing match
	 * reads as 0 through getDouble, and a query error is printed and also gives 0.
	 */
	private double getTotalOrcado(String idFuncao, String idSub) {
		String sql = "select SUM(FH.VL_ORCADA) AS TOTAL\n" +
				"from CONTABIL_FICHA_DESPESA FH\n" +
				"inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
				"inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n" +
				"where FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_ORGAO in (" + idsOrgao + ") " +
				"\nand S.ID_FUNCAO = " + Util.quotarStr(idSub) +
				"\nand F.ID_FUNCAO = " + Util.quotarStr(idFuncao);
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
	 * Bean for one row: funcao holds the parent code and name, titulo the sub-function code and
	 * name, and valor1 the budgeted total.
	 */
	public class Tabela {

		private String titulo;
		private String funcao;

		private double valor1;

		public String getTitulo() {
			return titulo;
		}

		public void setTitulo(String titulo) {
			this.titulo = titulo;
		}

		public String getFuncao() {
			return funcao;
		}

		public void setFuncao(String funcao) {
			this.funcao = funcao;
		}

		public double getValor1() {
			return valor1;
		}

		public void setValor1(double valor1) {
			this.valor1 = valor1;
		}
	}
}
