/*
 * Builds the report titled LISTAGEM DE TRANSFERÊNCIAS BANCÁRIAS from a caller-supplied SQL query
 * and subtitle, then shows it in a viewer or prints it. The constructor stores these values and
 * shows a progress dialog. exibirRelatorio calls getRelatorio, which turns each row into a Tabela
 * bean holding the origem and destino agency, account and name, the document, and a signed value.
 * It then reads the header from CONTABIL_ORGAO, fills /rpt/listagem_transferencia.jasper and
 * disposes the dialog.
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

public class RptListaTransferencia {

	private Acesso acesso;
    private DlgProgresso progresso;   
    
    private String sql = "";
	private Boolean visualizar = true;
	/**
	 * Passed to the template as the subtitulo parameter, next to the fixed title.
	 */
	private String  subtitulo = "";
		
	public RptListaTransferencia(Acesso acesso, Boolean visualizar, String sql, String subtitulo) {
		this.acesso = acesso;
		this.visualizar = visualizar;
		this.sql = sql;
		this.subtitulo = subtitulo; 
		
        // Created and shown before any work, with no parent window; it stays up until
        // exibirRelatorio disposes it.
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

		// Rows load first, advancing the progress dialog, before the header query runs.
		List teste = getRelatorio();
		JRBeanCollectionDataSource dados = new JRBeanCollectionDataSource(teste);
		String nome = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
				+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rs = acesso.getQuery(nome);
		byte[] arquivoTemporario = null;
		// If no row matches or a read fails, the catch only prints the error, so orgao, estado and
		// the crest stay null and the report is filled with null header values.
		try {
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

		Map par = new HashMap();
		par.put("orgao", orgao);
		par.put("logo", logo.getImage());
		par.put("empresa",AccountingDialogs.getPartnerDescription());
		par.put("usuario_data", usuarioData);
		par.put("titulo", "DOCUMENTO: LISTAGEM DE TRANSFERÊNCIAS BANCÁRIAS");
		// Keys must match the parameter names declared in listagem_transferencia.jasper.
		par.put("subtitulo", subtitulo );
		par.put("setor", setor);
		par.put("estado", estado);
		par.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
		par.put("data", "DATA: " + Util.hoje());
		JasperViewer helper = null;
		// Failures while filling, viewing or printing are caught, shown as an error dialog and
		// printed; the progress dialog is disposed in either case.
		try {
			relatorioPreenchido = JasperFillManager.fillReport(getClass()
					.getResourceAsStream("/rpt/listagem_transferencia.jasper"), par, dados);
	        if (visualizar) {
	            janelaRelatorio = new JasperViewer(relatorioPreenchido, false);
	            janelaRelatorio.setVisible(true);
	        }
	        else {
	            // false prints to the default printer without a print dialog.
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
	 * The sign of the value depends on ID_ORIGEM, which must not be null because equals is called
	 * on it. For example, a VALOR of 150.00 is listed as 150.00 when ID_ORIGEM matches
	 * AccountingDialogs.ConfigData.idOrgao, and as -150.00 otherwise.
	 */
	public List getRelatorio() {
		List aux_compl = new ArrayList();

		EddyDataSource.Query sub_empenho = acesso.newQuery(sql);
		Tabela jt;
		int linha=0;
        // The maximum is the row count, and each row sets progress to its zero-based index first,
        // so four rows show 0 to 3.
        progresso.setMaxProgress(sub_empenho.getRowCount());
		while (sub_empenho.next()) {
	        progresso.setProgress(linha);
			jt = new Tabela();

			jt.setData(Util.parseSqlToBrDate(sub_empenho.getDate("DATA")));
			// An agency and its digit are joined by a space, and an account and its digit by a
			// hyphen. AG_ORIGEM 1234 with AG_DIGITO1 5 gives "1234 5", and CONTA_ORIGEM 9876 with
			// DIG_ORIGEM 0 gives "9876-0"; the destino columns follow the same pattern.
			jt.setAg_origem(sub_empenho.getString("AG_ORIGEM")+" "+sub_empenho.getString("AG_DIGITO1"));
			jt.setConta_origem(sub_empenho.getString("CONTA_ORIGEM")+"-"+sub_empenho.getString("DIG_ORIGEM"));
			jt.setOrigem(sub_empenho.getString("ORIGEM"));
			jt.setAg_destino(sub_empenho.getString("AG_DESTINO")+" "+sub_empenho.getString("AG_DIGITO2"));
			jt.setConta_destino(sub_empenho.getString("CONTA_DESTINO")+"-"+sub_empenho.getString("DIG_DESTINO"));
			jt.setDestino(sub_empenho.getString("DESTINO"));

			// valor negativo quando a origem não é o órgão atual
			if (sub_empenho.getString("ID_ORIGEM").equals(AccountingDialogs.ConfigData.idOrgao))
				jt.setValor(sub_empenho.getDouble("VALOR"));
			else
				jt.setValor(sub_empenho.getDouble("VALOR") * -1);
			jt.setDocumento(sub_empenho.getString("DOCUMENTO"));
			aux_compl.add(jt);
			linha++;
		}
		return aux_compl;
	}


	/**
	 * Row bean read by JRBeanCollectionDataSource through its getters. getAg_origem and the like
	 * expose properties named ag_origem, conta_origem, ag_destino and conta_destino, which the
	 * template fields must match.
	 */
	public class Tabela {
		private String ag_origem;
		private String conta_origem;
		private String ag_destino;
		private String conta_destino;
		private String data;
		private String origem;
		private String destino;
		private double valor;
		private String documento;
		
		public String getData() {
			return data;
		}
		public void setData(String novo) {
			this.data=novo;
		}
		public String getOrigem() {
			return origem;
		}
		public void setOrigem(String novo) {
			this.origem=novo;
		}
		public String getDestino() {
			return destino;
		}
		public void setDestino(String novo) {
			this.destino=novo;
		}
		public double getValor() {
			return valor;
		}
		public void setValor(double novo) {
			this.valor=novo;
		}
		public String getDocumento() {
			return documento;
		}
		public void setDocumento(String novo) {
			this.documento=novo;
		}
		public String getAg_destino() {
			return ag_destino;
		}
		public void setAg_destino(String ag_destino) {
			this.ag_destino = ag_destino;
		}
		public String getAg_origem() {
			return ag_origem;
		}
		public void setAg_origem(String ag_origem) {
			this.ag_origem = ag_origem;
		}
		public String getConta_destino() {
			return conta_destino;
		}
		public void setConta_destino(String conta_destino) {
			this.conta_destino = conta_destino;
		}
		public String getConta_origem() {
			return conta_origem;
		}
		public void setConta_origem(String conta_origem) {
			this.conta_origem = conta_origem;
		}
	}
}
