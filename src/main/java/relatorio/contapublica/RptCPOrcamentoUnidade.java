/*
 * Builds a budget report that groups the budgeted expense amounts of the current exercise and the
 * selected organs by parent unit and executing unit, fills the compiled CPorcamentounidade
 * template and exports it to PDF or HTML. The constructor opens a new transaction connection and
 * shows a progress dialog. exibirRelatorio collects the rows through getDetalhes, which runs a
 * further somaUnidade query for every row on the same connection. It then reads the configured
 * organ's header, fills and exports the report, and finally disposes the dialog and closes the
 * connection, so one instance serves one report.
 */
package relatorio.contapublica;

import componente.Acesso;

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

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptCPOrcamentoUnidade {

	// Dados para o relatorio
	// parametros mestre
	private Acesso acesso;
	private DlgProgresso progresso;
	private String idsOrgao = "";
	private Boolean ativo = true;
	private Connection conexao;
	private int tipoExportacao;
	private Object arquivoSaida;
	private String nomeOrgao;

	/**
	 * AIdsOrgao goes verbatim into the IN (...) lists of both queries, so it must already be a
	 * comma-separated list of values valid in SQL.
	 */
	public RptCPOrcamentoUnidade(JDialog Owner, Acesso AWSql, Object AArquivoSaida, int ATipoExportacao, String AIdsOrgao, String nomeOrgao) {
		acesso = AWSql;
		tipoExportacao = ATipoExportacao;
		arquivoSaida = AArquivoSaida;
		idsOrgao = AIdsOrgao;
		conexao = AWSql.novaTransacao();

		// tela de progresso
		progresso = new DlgProgresso(Owner, 0, 0);
		progresso.getLabel().setText("Preparando relat\u00f3rio...");
		progresso.setMinProgress(0);
		progresso.setIndeterminado(true);
		progresso.setVisible(true);
		// Painting through update with the dialog's own graphics shows the label at once, before
		// the queries start.
		progresso.update(progresso.getGraphics());

		this.nomeOrgao = nomeOrgao;
	}

	public void exibirRelatorio() {
		JasperReport jasperReport = null;
		JasperPrint jasperPrint;

		String municipio = "";
		String estado = "";
		String setor = "";
		String complemento = "";
		String observacao = "";

		// A query failure inside getDetalhes surfaces as a RuntimeException and leaves this method
		// before the export try block and its cleanup.
		List<Tabela> dados = getDetalhes();
		JRDataSource dataSource = new JRBeanCollectionDataSource(dados);

		// obter orgao informado
		String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + componente.Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rs = acesso.getQuery(sql);
		byte[] fLogo = null;
		try {
			// With no matching row, getString throws and the catch only logs it. municipio and
			// estado then stay empty and no logo is set.
			rs.next();
			String lOrgao = componente.Util.mascarar("##.##.##", rs.getString(1));
			lOrgao += " - " + rs.getString(2);
			fLogo = rs.getBytes(3); // logo da unidade
			municipio = rs.getString(4);
			estado = rs.getString(5);
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}
		ImageIcon vLogo = new ImageIcon();
		if (fLogo != null) {
			vLogo.setImage(Toolkit.getDefaultToolkit().createImage(fLogo));
		}

		String vHeader = AccountingDialogs.RefData.name + " - ";
		vHeader += componente.Util.parseSqlToBrDate(new Date());

		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("municipio", municipio);
		// The "logo" key is left out when the organ has no image bytes.
		if (fLogo != null) {
			parameterMap.put("logo", vLogo.getImage());
		}
		parameterMap.put("empresa", AccountingDialogs.getPartnerDescription());
		parameterMap.put("usuario_data", vHeader);
		parameterMap.put("estado", estado);
		parameterMap.put("setor", setor);
		parameterMap.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
		parameterMap.put("nome_orgao", nomeOrgao);

		JRExporter exporter = null;

		try {

			jasperPrint = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/CPorcamentounidade.jasper"), parameterMap, dataSource);

			// Only 1 selects PDF; every other value produces HTML.
			if (tipoExportacao == 1) {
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
			JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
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
	 * Returns one row per parent unit and executing unit pair, ordered by parent id and then
	 * executing id. The inner joins drop records whose unit, or that unit's parent, has no entry
	 * in the same exercise. Unlike the grouping's own TOTAL column, the row value comes from
	 * somaUnidade.
	 */
	public List<Tabela> getDetalhes() {

		List<Tabela> dados = new ArrayList<Tabela>();

		try {
			Statement stSQL = conexao.createStatement();
			String sql = "";
			sql += "select U.ID_UNIDADE, U.NOME, EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, SUM(FH.VL_ORCADA) AS TOTAL";
			sql += "\nfrom CONTABIL_FICHA_DESPESA FH";
			sql += "\ninner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO";
			sql += "\ninner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO";
			sql += "\nwhere FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_ORGAO in (" + idsOrgao + ") ";
			sql += "\ngroup by U.ID_UNIDADE, U.NOME, EX.ID_UNIDADE, EX.NOME order by 1,3";

			ResultSet rsSQL = stSQL.executeQuery(sql);

			progresso.setMaxProgress(rsSQL.getRow());

			Tabela data = null;

			while (rsSQL.next()) {
				data = new Tabela();
				// Both ids pass through the ##.##.## mask before the name is appended.
				data.setUnidade(componente.Util.mascarar("##.##.##", rsSQL.getString("ID_UNIDADE")) + " " + rsSQL.getString("NOME"));
				data.setTitulo(componente.Util.mascarar("##.##.##", rsSQL.getString("ID_EXECUTORA")) + " " + rsSQL.getString("EXECUTORA"));
				// Runs one extra query per row through a new Statement on the shared connection.
				// For an executing unit whose records hold 400 and 100, the row value is 500.
				data.setValor1(somaUnidade(rsSQL.getString("ID_EXECUTORA")));
				dados.add(data);
			}

			stSQL.close();

			return dados;
		} catch (Exception eExecutar) {
			throw new RuntimeException(eExecutar);
		}
	}

	/**
	 * Repeats the grouping query's joins and filters, narrowed to one executing unit, and sums all
	 * of that unit's VL_ORCADA, including zero amounts. On an SQL error it prints the trace and
	 * returns 0.
	 */
	private double somaUnidade(String idUnidade) {
		String sql = "";
		sql += "select SUM(FH.VL_ORCADA) AS TOTAL";
		sql += "\nfrom CONTABIL_FICHA_DESPESA FH";
		sql += "\ninner join CONTABIL_UNIDADE EX on EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO";
		sql += "\ninner join CONTABIL_UNIDADE U on U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO";
		sql += "\nwhere FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_ORGAO in (" + idsOrgao + ") ";
		sql += "\nand EX.ID_UNIDADE = " + componente.Util.quotarStr(idUnidade);

		ResultSet rsSql;
		double total = 0;
		try {
			rsSql = conexao.createStatement().executeQuery(sql);
			// An aggregate without GROUP BY always yields one row, and a NULL sum reads as 0
			// through getDouble.
			rsSql.next();
			total = rsSql.getDouble("TOTAL");
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return total;
	}

	/**
	 * Bean whose getters expose the properties titulo, unidade and valor1 to
	 * JRBeanCollectionDataSource. These names must match the template's fields.
	 */
	public class Tabela {
		private String titulo;
		private String unidade;
		private double valor1;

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
	}

}
