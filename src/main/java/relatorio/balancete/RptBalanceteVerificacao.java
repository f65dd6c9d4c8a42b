/*
 * Builds a balance-check report with JasperReports and either shows it in a viewer or sends it to
 * the printer. The constructor must run first because it creates and shows the progress dialog
 * that the other methods update. exibirRelatorio reads the organ header from CONTABIL_ORGAO into
 * the report parameters. It then calls getVerificacao1 to add one parameter per level-6 account
 * balance, keyed "c" plus ID_PLANO. getRelatorio supplies the bean list used as the detail data
 * source, and the dialog is disposed at the end.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class RptBalanceteVerificacao {

	private Acesso acesso;
	private DlgProgresso progresso;
	private String observacao = "";
	private String cabecalho;
	private int mes;
	private String idOrgaos;

	private Boolean visualizar = true;
	private double totalCreditos = 0;
	private double totalDebitos = 0;

	/**
	 * The progress dialog is shown as soon as the object is built, and the update call paints it
	 * before the slow queries start. idOrgaos is pasted verbatim inside an SQL IN (...) list, so
	 * it must already be a comma-separated list in SQL form.
	 */
	public RptBalanceteVerificacao(Acesso acesso, Boolean visualizar,
			int mes, String idOrgaos) {
		this.acesso = acesso;
		this.visualizar = visualizar;
		this.mes = mes;
		this.idOrgaos = idOrgaos;

		progresso = new DlgProgresso(null);
		progresso.getLabel().setText("Preparando relatório...");
		progresso.setMinProgress(0);
		progresso.setVisible(true);
		progresso.update(progresso.getGraphics());
	}

	public void exibirRelatorio() {
		// DADOS ORGAO
		ImageIcon img = null;
		String municipio = null;
		String estado = null;
		String setor = null;
		String orgao = null;
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
				+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rs = acesso.getQuery(sql);

		byte[] blIMAGEM = null;
		try {
			// The result of next() is not checked; if the organ row is missing, the getters throw,
			// the catch prints the error, and orgao, municipio and estado stay null.
			rs.next();
			orgao = rs.getString(1);
			municipio = rs.getString(3);
			estado = rs.getString(4);
			blIMAGEM = rs.getBytes(2);
		} catch (Exception X) {
			System.out.println("Falha ao obter orgao. " + X);
		}

		ImageIcon logo = new ImageIcon();
		// The logo is only filled, and later only passed as a parameter, when the organ row has a
		// BRASAO image.
		if (blIMAGEM != null)
			logo.setImage(Toolkit.getDefaultToolkit().createImage(blIMAGEM));
		
		// USUARIO ///////////////////////////////////////////////////////////////
		String usuario = AccountingDialogs.RefData.name + " - ";
		usuario += Util.parseSqlToBrDate(new Date());

		// Parâmetros para o relatorio
		Map parametros = new HashMap();

		// Colocando dados setor
		parametros.put("municipio", municipio);
		if (blIMAGEM != null)
			parametros.put("logo", logo.getImage());
		parametros.put("orgao", orgao);
		parametros.put("empresa", AccountingDialogs.getPartnerDescription());
		parametros.put("usuario_data", usuario);
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

		parametros.put("mes", Util.getNomeMes((byte) mes));

		// The label depends only on the sign of mes, for example mes 3 gives MENSAL and mes 0
		// gives ACUMULADO.
		if (mes > 0)
			parametros.put("referencia", "MENSAL");
		else
			parametros.put("referencia", "ACUMULADO");

		if (blIMAGEM != null)
			parametros.put("img", img);
		
		// saldos das contas do plano como parâmetros "c" + ID_PLANO
		getVerificacao1(parametros);
		
		
		JasperPrint relatorioPreenchido = null;
		// GERANDO DATA RELATORIO
		try {
			//// ////   data sources  
			JRBeanCollectionDataSource dataSource = null;
			
			// Tabela
			List lstTabela1 = new ArrayList ();
			lstTabela1 = getRelatorio();
			dataSource = new JRBeanCollectionDataSource(lstTabela1);
			//  <FIM-data sources>  /////////////////////////////
			
			relatorioPreenchido = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balanceteverificacao1.jasper"),parametros,dataSource);
			// If visualizar is true, a non-modal viewer is opened; otherwise the progress dialog
			// is hidden first and the report is printed without showing a print dialog.
			if (visualizar) {
				JasperViewer jr = new JasperViewer(relatorioPreenchido, false);
				jr.setVisible(true);
			} else {
				progresso.setVisible(false);
				JasperPrintManager.printReport(relatorioPreenchido, false);
			}
		} catch (Exception X) {
			JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + X);
		}
		// This runs after both success and failure, because any fill or print exception is caught
		// just above.
		progresso.dispose();

	}



	/**
	 * Sums debits and credits per level-6 account from all razão rows with MES up to mes for the
	 * current exercise and the chosen organs. The balance sign follows NATUREZA: with debits 500
	 * and credits 200, nature D gives 300 and any other nature gives -300.
	 */
	public void getVerificacao1(Map parametros) {

		String MES = "";
		String WHERE = "\nWHERE P.NIVEL = 6 and R.ID_EXERCICIO = "
+ AccountingDialogs.exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN ("+this.idOrgaos+")";

		String sql = "SELECT P.ID_PLANO, P.NATUREZA, SUM(R.VL_DEBITO), SUM(R.VL_CREDITO)\n"
				+"FROM CONTABIL_RAZAO R\n"
				+"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
				+WHERE
				+"\nGROUP BY P.ID_PLANO, P.NATUREZA";
		EddyDataSource.Query query = acesso.newQuery(sql);
		double valor;
		int i = 0;
		while (query.next()) {
			progresso.setProgress(i);
			if (query.getString(2).equals("D")) {
				valor = query.getDouble(3) - query.getDouble(4);
			} else {
				valor = query.getDouble(4) - query.getDouble(3);
			}
			parametros.put("c" + query.getString(1), valor);
			i++;
		}
	}
	
	/**
	 * Returns one Tabela per EXERCICIO row matching the current exercise, each carrying only
	 * id_exercicio. On SQLException the stack trace is printed and the list gathered so far is
	 * returned.
	 */
	public List getRelatorio() {
		List lstTabela = new ArrayList();
		List lstFuncional = new ArrayList();
		String tabela1 = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+ AccountingDialogs.exercicio;

		ResultSet rs = acesso.getQuery(tabela1);
		int i = 0;
		try {
			while (rs.next()) {				
				progresso.setProgress(i);
				Tabela objTabela = new Tabela();
				objTabela.setId_exercicio(rs.getString("ID_EXERCICIO"));
			
				lstTabela.add(objTabela);				
				i++;
				
			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lstTabela;
	}

	/**
	 * A JavaBean read by JRBeanCollectionDataSource, so the report field names follow the getter
	 * names, such as id_exercicio.
	 */
	public class Tabela {
		private String idExercicio;
		private ArrayList tabela1;

		public String getId_exercicio() {
			return idExercicio;
		}

		public void setId_exercicio(String idExercicio) {
			this.idExercicio = idExercicio;
		}
		
		public ArrayList getTabela1() {
			return tabela1;
		}

		public void setTabela1(ArrayList tabela1) {
			this.tabela1 = tabela1;
		}		
	}
	
}
