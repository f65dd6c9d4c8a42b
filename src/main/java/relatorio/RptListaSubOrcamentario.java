/*
 * Builds the report titled LISTAGEM DE SUB-EMPENHOS from a caller-supplied SQL query, then shows
 * it in a JasperReports viewer or prints it directly. The constructor stores the query and the
 * mode, and shows a progress dialog. exibirRelatorio loads rows through getRelatorio, which turns
 * each row into a Tabela bean and runs one CONTABIL_LIQUIDACAO lookup per row through
 * buscarDocumento. It then fills /rpt/listagem.jasper with header parameters from CONTABIL_ORGAO
 * and AccountingDialogs, and disposes the dialog.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptListaSubOrcamentario {
	private Acesso acesso;
    private DlgProgresso progresso;   
    
    /**
     * getRelatorio reads this query by the column names DATA, ID_EMPENHO, NUMERO, ID_FICHA,
     * ID_REGEMPENHO, FORNECEDOR and VALOR.
     */
    private String sql = "";
	private Boolean visualizar = true;
		
	public RptListaSubOrcamentario(Acesso acesso, Boolean visualizar, String sql) {
		this.acesso = acesso;
		this.visualizar = visualizar;
		this.sql = sql;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relat\u00f3rio...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
	}

	/**
	 * Synchronized, so overlapping calls on one instance run one at a time; all rows are loaded
	 * before the header query runs.
	 */
	synchronized public void exibirRelatorio() {
		JasperViewer janelaRelatorio = null;
		JasperPrint relatorioPreenchido = null;
		ImageIcon logo = null;
		String orgao = null;
		String setor = null;
		String cidade = null;
		String estado = null;

		List teste = getRelatorio();
		JRBeanCollectionDataSource dados = new JRBeanCollectionDataSource(teste);
		String nome = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
				+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rs = acesso.getQuery(nome);
		byte[] arquivoTemporario = null;
		try {
			// With no matching row the reads below throw, the catch prints the error, and the
			// header fields and crest stay null.
			rs.next();
			orgao = rs.getString(1);
			cidade = rs.getString(3);
			estado = rs.getString(4);
			arquivoTemporario = rs.getBytes(2);
		} catch (Exception erro) {
			System.out.println("Falha ao obter orgao. " + erro);
		}
		logo = new ImageIcon();
		if (arquivoTemporario != null)
			logo.setImage(Toolkit.getDefaultToolkit().createImage(
					arquivoTemporario));

		String usuarioData = AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new Date());

		// Keys must match the parameter names declared in the template; setor is never assigned
		// here, so it is always passed as null.
		Map par = new HashMap();
		par.put("orgao", orgao);
		par.put("logo", logo.getImage());
		par.put("empresa",AccountingDialogs.getPartnerDescription());
		par.put("usuario_data", usuarioData);
		par.put("titulo", "DOCUMENTO: LISTAGEM DE SUB-EMPENHOS");
		par.put("setor", setor);
		par.put("estado", estado);
		par.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
		par.put("data", "DATA: " + Util.hoje());
		System.out.println(Util.hoje());
		JasperViewer helper = null;
		try {
			relatorioPreenchido = JasperFillManager.fillReport(getClass()
					.getResourceAsStream("/rpt/listagem.jasper"), par, dados);
	        if (visualizar) {
	            janelaRelatorio = new JasperViewer(relatorioPreenchido, false);
	            janelaRelatorio.setVisible(true);
	        }
	        else {
	            JasperPrintManager.printReport(relatorioPreenchido, false);
	        }
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null,
					"Falha ao gerar relatório!", "Erro",
					JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
        progresso.dispose();
	}

	/**
	 * Each row becomes one Tabela in query order. Progress is set to the row's zero-based index
	 * before mapping, so with 5 rows it ends at 4 out of a maximum of 5. A query with no rows
	 * gives an empty list.
	 */
	public List getRelatorio() {
		List aux_compl = new ArrayList();

		EddyDataSource.Query sub_empenho = acesso.newQuery(sql);
		Tabela jt;
		int linha=0;
        progresso.setMaxProgress(sub_empenho.getRowCount());
		while (sub_empenho.next()) {
	        progresso.setProgress(linha);
			jt = new Tabela();

			jt.setData(Util.parseSqlToBrDate(sub_empenho.getDate("DATA")));
			// Empenho is ID_EMPENHO formatted with pattern "0000", a slash, and NUMERO formatted
			// with "000".
			jt.setEmpenho(Util.formatar("0000",
					Integer.valueOf(sub_empenho.getInt("ID_EMPENHO")))
					+ "/"
					+ Util.formatar("000",
							Integer.valueOf(sub_empenho.getInt("NUMERO"))));
			jt.setFicha(
					Util.formatar("000",sub_empenho.getInt("ID_FICHA")));
			// This runs one extra query per row; buscarDocumento calls length() on this value, so
			// ID_REGEMPENHO must read as a non-null string.
			jt.setDocumento(buscarDocumento(sub_empenho.getString("ID_REGEMPENHO")));
			jt.setFornecedor(sub_empenho.getString("FORNECEDOR"));
			jt.setValor(sub_empenho.getDouble("VALOR"));
			aux_compl.add(jt);
			linha++;
		}
		return aux_compl;
	}
	
    /**
     * An empty id returns an empty string without running a query; otherwise it returns the first
     * matching DOCUMENTO, or an empty string when no row matches.
     */
    private String buscarDocumento(String idRegEmpenho)
    {
    	if (idRegEmpenho.length()==0){
    		return "";
    	}
    	String sql = "SELECT DOCUMENTO "
    				+"FROM CONTABIL_LIQUIDACAO "
    				+"WHERE ID_REGEMPENHO = "+idRegEmpenho;
    	EddyDataSource.Query q = acesso.newQuery(sql);
    	if (q.next()) {
    		return q.getString("DOCUMENTO");
    	}
    	return "";
    }


	/**
	 * Row bean read by JRBeanCollectionDataSource through its getters; the template's fields must
	 * match these property names.
	 */
	public class Tabela {
		private String empenho;
		private String ficha;
		private String fornecedor;
		private String documento;
		private String data;
		private double valor;
		
		public String getEmpenho() {
			return empenho;
		}
		public void setEmpenho(String novo) {
			this.empenho=novo;
		}
		public String getFicha() {
			return ficha;
		}
		public void setFicha(String novo) {
			this.ficha=novo;
		}
		public String getFornecedor() {
			return fornecedor;
		}
		public void setFornecedor(String novo) {
			this.fornecedor=novo;
		}
		public String getDocumento() {
			return documento;
		}
		public void setDocumento(String novo) {
			this.documento=novo;
		}
		public String getData() {
			return data;
		}
		public void setData(String novo) {
			this.data=novo;
		}
		public double getValor() {
			return valor;
		}
		public void setValor(double novo) {
			this.valor=novo;
		}
	}
}
