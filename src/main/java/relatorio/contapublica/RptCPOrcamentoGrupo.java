/*
 * Builds a report of budgeted expense totals, grouped by two levels of the expense tree, and
 * exports it through JasperReports as PDF or HTML. The constructor opens a transaction connection
 * and shows a progress dialog. exibirRelatorio then calls getDetalhes, reads the configured
 * organ's header data, fills the template and, at the end, disposes the dialog and closes the
 * connection, so each instance serves one report. getDetalhes runs one grouped query, then calls
 * totalPorGrupo once per row for that row's value. Its rows are Tabela beans, which the template
 * reads through their getters.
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

public class RptCPOrcamentoGrupo {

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
	private String nomeOrgao;

	public RptCPOrcamentoGrupo(JDialog pai, Acesso acesso, Object arquivoSaida,
			int tipoSaida, String orgaos, String nomeOrgao) {
		this.acesso = acesso;
		this.tipoSaida = tipoSaida;
		this.arquivoSaida = arquivoSaida;
		this.orgaos = orgaos;
		// Every detail query runs on this connection, and exibirRelatorio closes it. The header
		// query goes through acesso.getQuery instead.
		this.conexao = acesso.novaTransacao();
		this.progresso = new DlgProgresso(pai, 0, 0);
		this.progresso.getLabel().setText("Preparando relatório...");
		this.progresso.setMinProgress(0);
		this.progresso.setVisible(true);
		this.progresso.setIndeterminado(true);
		// Paints the dialog at once, before the blocking query work that follows on the same
		// thread.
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

		// Any failure in getDetalhes comes out as a RuntimeException and leaves this method before
		// the header query runs.
		List lista = getDetalhes();

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

		ResultSet rs = null;
		String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+
		Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		
		rs = acesso.getQuery(sql);

		byte[] img = null;
		try {
			// If the organ row is missing, the getters throw and the catch logs it. municipio and
			// estado keep "" and img stays null, so no logo parameter is set.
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
		params.put("nome_orgao", nomeOrgao);
		try {
			// The template comes from the classpath. JRBeanCollectionDataSource hands it each
			// Tabela's titulo, grupo and valor1 properties by name.
			JasperPrint jprint = JasperFillManager.fillReport(getClass()
					.getResourceAsStream("/rpt/CPorcamentogrupo.jasper"),
					params, ds);

			JRExporter exporter;
			// Both branches set the same parameters; only the exporter class differs.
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
			System.out.println("Created file: " + arquivoSaida);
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
	 * Lists one row per (C, G) pair, ordered by C code and then G code. grupo receives C's code
	 * and name, and titulo receives G's.
	 */
	public List getDetalhes() {
		ArrayList<Tabela> lista = new ArrayList<Tabela>();
		Tabela data;
		try {
			Statement stm2 = conexao.createStatement();
			// Walks FH → D → E → M → G → C through ID_PARENTE. Because the joins are inner,
			// records without five ancestors are left out.
			String sql = "select C.ID_DESPESA, C.NOME, G.ID_DESPESA AS ID_GRUPO, G.NOME AS GRUPO, SUM(FH.VL_ORCADA) AS TOTAL\n"
					+"from CONTABIL_FICHA_DESPESA FH\n"
					+"inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
					+"inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
					+"inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
					+"inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
					+"inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
					+"where FH.ID_EXERCICIO = "
					+ AccountingDialogs.exercicio+" and FH.ID_ORGAO in ("+orgaos+") \n"+
					"group by C.ID_DESPESA, C.NOME, G.ID_DESPESA, G.NOME order by 1, 3";
			
			ResultSet rs = stm2.executeQuery(sql);
			progresso.setMaxProgress(rs.getRow());
			while (rs.next()) {
				data = new Tabela();
				
				
				data.setGrupo(rs.getString("ID_DESPESA")+" "+rs.getString("NOME"));
				data.setTitulo(rs.getString("ID_GRUPO") + " " + rs.getString("GRUPO"));
				
				// valor1 comes from a separate query filtered only by G's code, not from this
				// row's TOTAL column. If the same G code sits under two C rows, both rows get the
				// combined sum.
				data.setValor1(totalPorGrupo(rs.getString("ID_GRUPO")));
				
				lista.add(data);
			}
			stm2.close();

		} catch (Exception ex) {
			
			throw new RuntimeException(ex);
		}
		return lista;
	}

	/**
	 * Uses the same joins and organ/exercise filter, narrowed to one G code. SUM over no rows
	 * gives NULL, which getDouble reads as 0.0, and SQL errors also return 0.0.
	 */
	private double totalPorGrupo(String grupo){
		double v = 0.0;
		String sql = "select SUM(FH.VL_ORCADA) AS TOTAL\n"+
		"from CONTABIL_FICHA_DESPESA FH\n"
		+"inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
		+"inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
		+"inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
		+"inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
		+"inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
		+"where FH.ID_EXERCICIO = "
		+ AccountingDialogs.exercicio+" and FH.ID_ORGAO in ("+orgaos+") "+
		"\nand G.ID_DESPESA = "+Util.quotarStr(grupo);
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
	 * A bean for the report rows. Because it is an inner class, its instances are created inside
	 * getDetalhes with this report as the enclosing instance.
	 */
	public class Tabela {
		private String titulo;
		private String grupo;
		private double valor1;

		public String getTitulo() {
			return titulo;
		}

		public void setTitulo(String titulo) {
			this.titulo = titulo;
		}

		public String getGrupo() {
			return grupo;
		}

		public void setGrupo(String grupo) {
			this.grupo = grupo;
		}

		public double getValor1() {
			return valor1;
		}

		public void setValor1(double valor1) {
			this.valor1 = valor1;
		}

	}
}
