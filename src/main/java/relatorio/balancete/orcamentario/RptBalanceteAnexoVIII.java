/*
 * Builds a spending report grouped by budget function and subfunction for a list of organs and a
 * date range, then fills the compiled Jasper layout and either shows it in a viewer or sends it
 * straight to the printer. The constructor normalizes the organ list, stores the dates and opens a
 * progress dialog; exibirRelatorio must be called afterwards. exibirRelatorio calls getRelatorio,
 * which runs one grouping query and then two calcularTotal sum queries per row, advancing the
 * shared progress dialog. The dialog is disposed at the end of exibirRelatorio on every path,
 * including failure.
 */
package relatorio.balancete.orcamentario;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Image;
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalanceteAnexoVIII {

	private Acesso acesso;
	private DlgProgresso progresso;
	/**
	 * Normalized comma-separated list of quoted organ ids, pasted verbatim into the IN clauses of
	 * the row query, both sum queries and the header organ query.
	 */
	private String orgaos = "";
	private Boolean visualizar = true;
	/**
	 * Both dates go through Util.parseSqlDate for the BETWEEN filter and are printed unchanged in
	 * the report's period line.
	 */
	private String dataInicial = "";
	private String dataFinal = "";

	public RptBalanceteAnexoVIII(Dialog pai, Acesso acesso, String orgao, Boolean visualizar, String dtInicial, String dtFinal) {
		this.acesso = acesso;
		this.visualizar = visualizar;
		orgaos = listarOrgaos(orgao);
		dataInicial = dtInicial;
		dataFinal = dtFinal;
		// The dialog is shown at once and repainted by hand so it appears before the long queries
		// start; its maximum is set later, once getRelatorio knows the row count.
		progresso = new DlgProgresso(pai, 0, 0);
		progresso.getLabel().setText("Preparando relat\u00f3rio...");
		progresso.setMinProgress(0);
		progresso.setVisible(true);
		progresso.update(progresso.getGraphics());
	}

	/**
	 * Re-quotes each id so callers may pass ids either bare or already quoted; for example "'01',
	 * 02" yields the two items 01 and 02, each passed through Util.quotarStr and joined with ", ".
	 */
	private static String listarOrgaos(String lista) {
		// A null or blank list is returned unchanged, so the later IN clauses receive it as is.
		if (lista == null || lista.trim().length() == 0)
			return lista;
		StringBuilder sb = new StringBuilder();
		for (String item : lista.split(",")) {
			String id = item.trim();
			// A quoted item loses its outer quotes and has doubled quotes collapsed, so quotarStr
			// does not quote it a second time.
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'"))
				id = id.substring(1, id.length() - 1).replace("''", "'");
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(Util.quotarStr(id));
		}
		return sb.toString();
	}

	public void exibirRelatorio() {
		JasperPrint jp = null;
		String municipio = "", estado = "", setor = "", mascaraOrgao = "", nomeOrgao = "";
		List lista;
		try {
			// calcularTotal turns any query failure into a RuntimeException; it lands here and
			// aborts the whole report before any header query runs.
			lista = getRelatorio();
		} catch (RuntimeException erro) {
			progresso.dispose();
			JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + erro);
			return;
		}
		JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(lista);
		String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO "
		           + "FROM CONTABIL_ORGAO "
		           + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rs = acesso.getQuery(sql);
		Image image = null;
		byte[] arq = null;
		ImageIcon imgicon = new ImageIcon();
		// If the configured organ cannot be read, municipio, estado and the logo keep their empty
		// defaults and the report is still filled.
		try {
			rs.next();
			mascaraOrgao = Util.mascarar("##.##.##", rs.getString(1));
			nomeOrgao = mascaraOrgao + " - " + rs.getString(2);
			arq = rs.getBytes(3);
			municipio = rs.getString(4);
			estado = rs.getString(5);
			rs.getStatement().close();
		} catch (Exception erro) {
			System.out.println("Falha ao obter orgao. " + erro);
		}
		// The logo parameter is only set when the row had image bytes, so the layout must tolerate
		// a missing "logo".
		if (arq != null) {
			image = Toolkit.getDefaultToolkit().createImage(arq);
			imgicon.setImage(image);
		}
		String usuario_data = AccountingDialogs.RefData.name + " - ";
		usuario_data += Util.parseSqlToBrDate(new Date());
		sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO "
		    + "WHERE ID_ORGAO IN (" + orgaos + ")";
		ResultSet rsOrgao = acesso.getQuery(sql);
		String orgao = "";
		try {
			// Collects every selected organ as masked id plus name, one per line, for the
			// "nome_orgao" header.
			while (rsOrgao.next()) {
				mascaraOrgao = Util.mascarar("##.##.##", rsOrgao.getString(1));
				orgao += mascaraOrgao + " - " + rsOrgao.getString(2) + "\n";
			}
		} catch (Exception erro) {
			System.out.println("Falha ao obter orgao. " + erro);
		}
		Map param = new HashMap();
		param.put("municipio",      municipio);
		param.put("nome_orgao",     orgao);
		if (arq != null)
			param.put("logo",       imgicon.getImage());
		param.put("empresa",        AccountingDialogs.getPartnerDescription());
		param.put("usuario_data",   usuario_data);
		param.put("estado",         estado);
		// setor is never assigned after its declaration, so this parameter is always an empty
		// string.
		param.put("setor",          setor);
		param.put("exercicio",      "PERÍODO: " + dataInicial + " À " +dataFinal);
		try {
			jp = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoVIII.jasper"), param, dataSource);
			if (visualizar) {
				// The false flag keeps the application running when the viewer window is closed.
				JasperViewer jv = new JasperViewer(jp, false);
				jv.setVisible(true);
			} else {
				// The progress dialog is hidden before printing; printReport with false prints
				// without showing a print dialog.
				progresso.setVisible(false);
				JasperPrintManager.printReport(jp, false);
			}
		} catch (Exception erro) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + erro);
		}
		progresso.dispose();
	}

	public List getRelatorio() {
		List dados = new ArrayList();
		String sql = "SELECT F.ID_FUNCAO, F.NOME AS FUNCAO, "
				   + "S.ID_FUNCAO AS ID_SUBFUNCAO, S.NOME AS SUB_FUNCAO "
				   + "FROM CONTABIL_FICHA_DESPESA FH "
				   + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO "
				   + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
				   + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
				   + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
				   + "AND FH.ID_ORGAO IN (" + orgaos + ")"
				   + " GROUP BY F.ID_FUNCAO, F.NOME, S.ID_FUNCAO, S.NOME "
				   + "ORDER BY F.ID_FUNCAO, S.ID_FUNCAO ";
		Vector vTab = acesso.getVector(sql);
		// With zero rows the maximum becomes -1, the loop does not run and an empty list is
		// returned, giving an empty report.
		progresso.setMaxProgress(vTab.size() - 1);
		Tabela tabela;
		Object[] campos;
		double total1 = 0.00;
		double total2 = 0.00;
		double total3 = 0.00;
		double orcamentaria = 0.00;
		double extra = 0.00;
		for (int i = 0; i < vTab.size(); i++) {
			progresso.setProgress(i);
			campos = (Object[]) vTab.get(i);
			tabela = new Tabela();
			tabela.setId_funcao(Util.extrairStr(campos[0]));
			tabela.setFuncao(Util.extrairStr(campos[1]));
			tabela.setId_subfuncao(Util.extrairStr(campos[2]));
			tabela.setSubfuncao(Util.extrairStr(campos[3]));
			// Each row is split by application code: valor1 holds the "P" total, valor2 the "V"
			// total, and valor3 their sum; for example 1500.00 and 250.00 give 1750.00.
			orcamentaria = calcularTotal(Util.extrairStr(campos[0]), Util.extrairStr(campos[2]),"P");
			extra = calcularTotal(Util.extrairStr(campos[0]), Util.extrairStr(campos[2]),"V");
			tabela.setValor1(Util.extrairDouble(orcamentaria));
			tabela.setValor2(Util.extrairDouble(extra));
			tabela.setValor3(Util.extrairDouble(orcamentaria + extra));
			dados.add(tabela);	
		}
		return dados;
	}

	// "P": aplicações 01, 04 e iniciadas por 1; "V": todas as demais aplicações
	private double calcularTotal(String idFuncao, String idSubFuncao, String tipo) {
		double total = 0.00;
		String filtroTipo = ""; 
		// Any tipo other than "P" or "V" leaves filtroTipo empty, so the sum covers every
		// application code.
		if (tipo.equals("P"))
				filtroTipo = " AND ((SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = '04') OR (SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = '01') OR (SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 1) = '1'))";
		else if (tipo.equals("V"))
				filtroTipo = " AND ((SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) <> '04') AND (SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) <> '01') AND (SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 1) <> '1'))";
		// Only commitments of types EMO and EOA dated within the inclusive range are summed,
		// restricted to the same year and organs as the row query.
		String sql = "SELECT SUM(EM.VALOR) AS TOTAL "
				   + "FROM CONTABIL_FICHA_DESPESA FH "
				   + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
				   + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
				   + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_RECURSO "
				   + "INNER JOIN CONTABIL_EMPENHO EM "
				   + "ON EM.ID_FICHA = FH.ID_FICHA "
				   + "AND EM.ID_EXERCICIO = FH.ID_EXERCICIO "
				   + "AND EM.ID_ORGAO = FH.ID_ORGAO "
				   + "WHERE F.ID_FUNCAO = " + Util.quotarStr(idFuncao) + "\n"
				   + "and S.ID_FUNCAO = " + Util.quotarStr(idSubFuncao) + " "
				   + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA')" + "\n"
				   + "and em.DATA between " + Util.parseSqlDate(dataInicial) + " and " + Util.parseSqlDate(dataFinal) + "\n"
				   + "and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
				   + "AND FH.ID_ORGAO IN (" + orgaos + ")" 
		           + filtroTipo;
		ResultSet rs = acesso.getQuery(sql);
		try {
			rs.next();
			// SUM over no matching rows yields SQL NULL, which getDouble reads as 0, so an empty
			// function/subfunction pair reports zero.
			total = rs.getDouble(1);
			rs.getStatement().close();
		} catch (Exception erro) {
			System.out.println("Falha ao obter Total. " + erro);
			// The failure is rethrown rather than returning 0 so that exibirRelatorio stops
			// instead of printing partial totals.
			throw new RuntimeException("Falha ao obter Total.", erro);
		}
		return total;
	}

	/**
	 * Bean consumed by JRBeanCollectionDataSource; the layout reads its fields through the
	 * getters, so renaming a getter renames the property the layout sees (id_funcao, id_subfuncao,
	 * valor1 and so on).
	 */
	public class Tabela {
		private String funcao;
		private String subfuncao;
		private String idFuncao;
		private String idSubfuncao;
		private double valor1;
		private double valor2;
		private double valor3;

		public String getFuncao() {
			return funcao;
		}
		public void setFuncao(String funcao) {
			this.funcao = funcao;
		}
		public String getSubfuncao() {
			return subfuncao;
		}
		public void setSubfuncao(String subfuncao) {
			this.subfuncao = subfuncao;
		}
		public String getId_funcao() {
			return idFuncao;
		}
		public void setId_funcao(String idfuncao) {
			this.idFuncao = idfuncao;
		}
		public String getId_subfuncao() {
			return idSubfuncao;
		}
		public void setId_subfuncao(String idsubfuncao) {
			this.idSubfuncao = idsubfuncao;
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
	}
}
