/*
 * Builds the report titled LISTAGEM DE SUB-EMPENHOS EXTRA from a caller-supplied SQL query, then
 * shows it in a JasperReports viewer or prints it. The constructor stores the query and the mode,
 * and shows a progress dialog at once. exibirRelatorio calls getRelatorio, which maps each result
 * row to a Tabela bean while advancing that dialog. It then adds header parameters from
 * CONTABIL_ORGAO and AccountingDialogs, fills /rpt/listagem.jasper and disposes the dialog, so the
 * constructor must run before either method.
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

public class RptListaSubExtra {
	private Acesso acesso;
    private DlgProgresso progresso;   
    
    private String sql = "";
	/**
	 * True opens the filled report in a viewer; false sends it to the printer without a print
	 * dialog.
	 */
	private Boolean visualizar = true;
		
	public RptListaSubExtra(Acesso acesso, Boolean visualizar, String sql) {
		this.acesso = acesso;
		this.visualizar = visualizar;
		this.sql = sql;
        // The dialog is shown before any work starts, and update forces an immediate repaint so
        // the label appears while the calling thread stays busy loading data.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relat\u00f3rio...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
	}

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
		byte[] brasao = null;
		// If no row matches or a read fails, the catch only prints the error and orgao, estado and
		// the crest bytes stay null; the report is still filled with those parameters null, and an
		// ImageIcon without an image gives a null logo.
		try {
			rs.next();
			orgao = rs.getString(1);
			cidade = rs.getString(3);
			estado = rs.getString(4);
			brasao = rs.getBytes(2);
		} catch (Exception erro) {
			System.out.println("Falha ao obter orgao. " + erro);
		}
		logo = new ImageIcon();
		if (brasao != null)
			logo.setImage(Toolkit.getDefaultToolkit().createImage(
					brasao));

		String usuarioData = AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new Date());

		Map parametros = new HashMap();
		parametros.put("orgao", orgao);
		parametros.put("logo", logo.getImage());
		parametros.put("empresa",AccountingDialogs.getPartnerDescription());
		parametros.put("usuario_data", usuarioData);
		parametros.put("titulo", "DOCUMENTO: LISTAGEM DE SUB-EMPENHOS EXTRA");
		parametros.put("setor", setor);
		parametros.put("estado", estado);
		parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
		parametros.put("data", "DATA: " + Util.hoje());
		JasperViewer helper = null;
		try {
			relatorioPreenchido = JasperFillManager.fillReport(getClass()
					.getResourceAsStream("/rpt/listagem.jasper"), parametros, dados);
	        if (visualizar) {
	            // false keeps the whole application running when the viewer window is closed.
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
        // This runs after success and after a caught failure alike, so the dialog stays up through
        // the fill and the viewer or print step.
        progresso.dispose();
	}

	/**
	 * Maps each result row to a Tabela in query order and returns an empty list when there are no
	 * rows. The dialog's maximum is the row count, and each row first sets progress to its
	 * zero-based index, so 3 rows show 0, 1 and 2.
	 */
	public List getRelatorio() {
		List lista = new ArrayList();

		EddyDataSource.Query query = acesso.newQuery(sql);
		Tabela tabela;
		int linha=0;
        progresso.setMaxProgress(query.getRowCount());
		while (query.next()) {
	        progresso.setProgress(linha);
			tabela = new Tabela();

			tabela.setData(Util.parseSqlToBrDate(query.getDate("DATA")));
			// Empenho joins ID_EMPENHO formatted with pattern "0000", a slash, and NUMERO
			// formatted with "000"; ficha formats ID_EXTRA with "000".
			tabela.setEmpenho(Util.formatar("0000",
					Integer.valueOf(query.getInt("ID_EMPENHO")))
					+ "/"
					+ Util.formatar("000",
							Integer.valueOf(query.getInt("NUMERO"))));
			tabela.setFicha(
					Util.formatar("000",query.getInt("ID_EXTRA")));
			tabela.setDocumento(query.getString("DOCUMENTO"));
			tabela.setFornecedor(query.getString("FORNECEDOR"));
			tabela.setValor(query.getDouble("VALOR"));
			lista.add(tabela);
			linha++;
		}
		return lista;
	}
	
    /**
     * Returns DOCUMENTO from the first CONTABIL_LIQUIDACAO row whose ID_REGEMPENHO equals the
     * given text, or an empty string when the text is empty or no row matches; the text goes into
     * the SQL as it stands and must not be null.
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
	 * Row bean: JRBeanCollectionDataSource reads its values through these getters, so the
	 * template's field names must match the property names empenho, ficha, fornecedor, documento,
	 * data and valor.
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
