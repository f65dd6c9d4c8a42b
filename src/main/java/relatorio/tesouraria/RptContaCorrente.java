/*
 * Builds a current-account statement for commitments, with a running balance on each row, and
 * previews or prints it through JasperReports. The constructor stores the SQL in consulta and
 * shows a progress dialog at once. exibirRelatorio then calls getRelatorio, which runs that SQL
 * and turns each row into a Tabela bean. While doing so it accumulates the field saldo, which
 * exibirRelatorio then passes as the "total" parameter. Next the organ's name, state and crest are
 * read and the report parameters are built. Finally the contacorrente.jasper template is filled,
 * shown or printed, and the progress dialog is disposed.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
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

public class RptContaCorrente {
	private Acesso acesso;
	private DlgProgresso progresso;
	private String consulta = "";
	private Boolean visualizar = true;
	private String subtitulo = "";
	private String titulo = "";
	/**
	 * Running balance, changed row by row in getRelatorio; it is only meaningful as the report
	 * total after getRelatorio has finished.
	 */
	private double saldo = 0;

	public RptContaCorrente(Dialog janela, Acesso acesso,
							Boolean visualizar,
							String consulta,
							String titulo,
							String subTitulo) {
		this.acesso = acesso;
		this.visualizar = visualizar;
		this.consulta = consulta;
		this.subtitulo = subTitulo;
		this.titulo = titulo;
		
		// The dialog is shown as soon as the object is built, and update paints it at once so the
		// label appears before the slow query work starts.
		progresso = new DlgProgresso(janela, 0, 0);
		progresso.getLabel().setText("Preparando relatório...");
		progresso.setMinProgress(0);
		progresso.setVisible(true);
		progresso.update(progresso.getGraphics());

	}

	/**
	 * Fills and outputs the report, then always disposes the progress dialog, because every fill
	 * or print exception is caught and only reported with a message box.
	 */
	public synchronized void exibirRelatorio() {
		ImageIcon icone = null;
		JasperPrint relatorioPreenchido = null;
		Map parametros = null;
		JRBeanCollectionDataSource dados = null;
		String usuarioData = "";
		List lista = null;
		String orgao = null;
		String setor = null;
		String estado = null;
		// This runs before the parameters are built because it also computes saldo, which goes
		// into "total" below.
		lista = getRelatorio();
		dados = new JRBeanCollectionDataSource(lista);
		
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " +
					 "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

		ResultSet rs = acesso.getQuery(sql);
		byte[] logo = null;

		// Only the first CONTABIL_ORGAO row is used; on any failure the error is printed, orgao,
		// estado and logo stay null, and the report is still filled.
		try {
			rs.next();
			orgao = rs.getString(1);
			rs.getString(3);
			estado = rs.getString(4);
			logo = rs.getBytes(2);
			
		} catch (Exception ex) {
			System.out.println("Falha ao obter orgao. " + ex);
		}

		// With no crest bytes the icon stays empty, so the "logo" parameter is its image, unset.
		icone = new ImageIcon();
		if (logo != null) {
			icone.setImage( java.awt.Toolkit.getDefaultToolkit().createImage( logo ) );
		}
		String nomeUsu = AccountingDialogs.RefData.name + " - ";
		usuarioData = nomeUsu + Util.parseSqlToBrDate(new Date());

		parametros = new HashMap();
		parametros.put("orgao", orgao);
		parametros.put("logo", icone.getImage());
		parametros.put("empresa", AccountingDialogs.getPartnerDescription());
		parametros.put("usuario_data", usuarioData);
		parametros.put("titulo", this.titulo);
		parametros.put("subtitulo", this.subtitulo);
		parametros.put("setor", setor);
		parametros.put("estado", estado);
		parametros.put("exercicio", String.valueOf( AccountingDialogs.exercicio ));
		parametros.put("data", "DATA: " + Util.hoje());
		parametros.put("total", this.saldo);
		
		InputStream arquivo = null;
		try {
			arquivo = this.getClass().getResourceAsStream("/rpt/contacorrente.jasper");
			relatorioPreenchido = JasperFillManager.fillReport(arquivo, parametros, dados);
			// The false argument keeps the viewer from exiting the application when it closes; in
			// the print branch, false prints without showing a print dialog.
			if(visualizar) {
				new JasperViewer(relatorioPreenchido, false).setVisible(true);
			}
			else {
				JasperPrintManager.printReport(relatorioPreenchido, false);
			}
		}
		catch(Exception ex) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", 0);
			ex.printStackTrace();
		}
		
		progresso.dispose();
	}

	/**
	 * The query must supply DATA, NUMERO, ID_EMPENHO, ID_FICHA, ORDEM, VALOR and DOCUMENTO; every
	 * row becomes one bean, in query order, and the progress bar runs up to the row count.
	 */
	public List getRelatorio() {
		List lista = new ArrayList();
		Tabela tabela = null;
		EddyDataSource.Query dados = acesso.newQuery(consulta);
		progresso.setMaxProgress(dados.getRowCount());
		int cont = 0;
		double tot = 0;

		while(dados.next()) {
			progresso.setProgress(cont);
			tabela = new Tabela();
			tabela.setData( Util.parseSqlToBrDate(dados.getDate("DATA")) );
			// The commitment label gets a "/NUMERO" suffix only when NUMERO is nonzero.
			if(dados.getInt("NUMERO") == 0) {
				tabela.setEmpenho( Util.formatar("0000", dados.getInt("ID_EMPENHO") ) );
			}
			else {
				tabela.setEmpenho( Util.formatar("0000", Integer.valueOf(dados.getInt("ID_EMPENHO")) ) + "/" +
								   Util.formatar("000", Integer.valueOf(dados.getInt("NUMERO"))));
			}
			tabela.setFicha( Util.formatar("000", dados.getInt("ID_FICHA")) );
			tabela.setHistorico( descreverHistorico(dados.getInt("ORDEM"), dados.getDouble("VALOR")) );
			tabela.setDocumento( dados.getString("DOCUMENTO") );
			
			// ORDEM 1 goes in the valor column and adds to saldo, ORDEM 2 goes in paga and
			// subtracts, and any other ORDEM goes in valor and adds; e.g. rows (1, 500), (2, 200),
			// (3, -100) give balances 500, 300, 200.
			if(dados.getInt("ORDEM") == 1) {
				tot = (dados.getDouble("VALOR") > 0) ? dados.getDouble("VALOR") * 1 : dados.getDouble("VALOR") * -1;
				tabela.setValor( dados.getDouble("VALOR") );
				saldo += dados.getDouble("VALOR");
			}
			else
			if(dados.getInt("ORDEM") == 2) {
				tot = (dados.getDouble("VALOR") > 0) ? dados.getDouble("VALOR") * 1 : dados.getDouble("VALOR") * -1;
				tabela.setPaga( dados.getDouble("VALOR") );
				saldo -= dados.getDouble("VALOR");
			}
			else {
				tot = dados.getDouble("VALOR") * -1;
				tabela.setValor(dados.getDouble("VALOR"));
				saldo += dados.getDouble("VALOR");
			}
			
			// Each row carries the balance after its own entry, so the last row's divida equals
			// saldo.
			tabela.setDivida( saldo );
			lista.add(tabela);
			cont++;
		}
		
		return lista;
	}
	
	/**
	 * Chooses the description from ORDEM: for 1 and 2 the sign of the value separates a new entry
	 * from an annulment or cancellation, 3 is always an annulment, and 0 or any other code gives
	 * an empty text.
	 */
	private String descreverHistorico(int tipo, double valor) {
		if(tipo == 0) {
			return "";
		}
		
		switch(tipo) {
			case 1 : if(valor > 0) {
						return "DESPESA EMPENHADA NESTA DATA"; 
					 }
					 else {
						return "DESPESA ANULADA NESTA DATA";
					 }
			case 2 : if(valor > 0) {
						return "PAGAMENTO EFETUADO NESTA DATA";
					 }
					 else {
						return "PAGAMENTO CANCELADO NESTA DATA"; 
					 }
			case 3 : return "DESPESA ANULADA NESTA DATA";
			default : return "";
		}
	}

	/**
	 * Bean read by JRBeanCollectionDataSource through its getters, so property names must match
	 * the template's field names.
	 */
	public class Tabela {
		private String empenho;
		private String ficha;
		private String historico;
		private String data;
		private String documento;
		private double valor;
		private double paga;
		private double divida;
		
		public String getEmpenho() {
			return empenho;
		}
		public void setEmpenho(String empenho) {
			this.empenho = empenho;
		}
		public String getFicha() {
			return ficha;
		}
		public void setFicha(String ficha) {
			this.ficha = ficha;
		}
		public String getHistorico() {
			return historico;
		}
		public void setHistorico(String historico) {
			this.historico = historico;
		}
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
		public double getValor() {
			return valor;
		}
		public void setValor(double valor) {
			this.valor = valor;
		}
		public double getPaga() {
			return paga;
		}
		public void setPaga(double paga) {
			this.paga = paga;
		}
		public double getDivida() {
			return divida;
		}
		public void setDivida(double divida) {
			this.divida = divida;
		}
		public String getDocumento() {
			return documento;
		}
		public void setDocumento(String documento) {
			this.documento = documento;
		}
	}

}
