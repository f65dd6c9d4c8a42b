/*
 * Builds one Jasper report from the compiled template /rpt/FED_anexoXI.jasper, then either shows
 * it in a viewer or sends it straight to the printer. The constructor opens a transaction and
 * shows a progress dialog, so it must run before exibirRelatorio, which later disposes that dialog
 * and closes the transaction. exibirRelatorio reads the organ's name, logo bytes and state, plus
 * the exercise's signatories, into a parameter map. It then calls getQuadro1 and fills the
 * template from a query on EXERCICIO.
 */
package relatorio.reo;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptFED_AnexoXI
 {
	private Acesso acesso;
	private DlgProgresso dlgProc;
	private int numRegs;
	private String saTitulo;
	private String saSubTit;
	private Connection transacao;
	/**
	 * Defaults to true, which opens the report in a viewer window; false prints it directly
	 * instead.
	 */
	private Boolean sbMostrar = true;
	private int mes, mes2;
	private String sTp_recurso = "";
        private String buffer = "";
        private String obs = "";
        private String notes = "";
        private String paramQuadro = "";
        
        
	/**
	 * The progress dialog shown here stays open until exibirRelatorio disposes it.
	 */
	public RptFED_AnexoXI(Dialog parent, Acesso acesso, boolean mostrar, int ano,int mes,int mes2, String sSintetico)
	 {

		this.acesso = acesso;
		sbMostrar = mostrar;
		saTitulo = saTitulo;
		this.mes = mes;
		this.mes2=mes2;
		sTp_recurso = sSintetico;
		transacao = acesso.novaTransacao();
		dlgProc = new DlgProgresso(parent, 0, 0);
		dlgProc.getLabel().setText("Preparando relatório...");
		dlgProc.setMinProgress(0);
		dlgProc.setVisible(true);
		// Paints the dialog at once with its own graphics, so the label appears before the queries
		// start.
		dlgProc.update(dlgProc.getGraphics());
	}

	/** Sistema de Exibição de Relatórios **/
	public void exibirRelatorio()
	{
		ResultSet rs = null, rsOrg = null, rsExe = null;


		String sOrgao = null, sEstado = null, sSetor = null, sLocalEmis;

		// The organ id is passed through Util.quotarStr before being concatenated into the WHERE
		// clause.
		String sSqlOrg = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" + " WHERE ID_ORGAO = "
				+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

		rsOrg = acesso.getQuery(sSqlOrg);
		byte[] vetByte = null;
		try
		{
			// Only the first row is read. If there is no row or the query fails, the catch leaves
			// sOrgao, sEstado and vetByte null, and the report still fills without organ data or a
			// logo.
			rsOrg.next();
			sOrgao = rsOrg.getString(1);
			sLocalEmis = rsOrg.getString(3);
			sEstado = rsOrg.getString(4);
			vetByte = rsOrg.getBytes(2);
		}
		catch(Exception e)
		{
			System.out.println("Falha ao obter orgao. " + e);
		}
		// The icon starts empty, so the logo parameter stays null when no image bytes were read.
		ImageIcon iconeLogo = new ImageIcon();
		if(vetByte != null)
		{
			iconeLogo.setImage(Toolkit.getDefaultToolkit().createImage(vetByte));
		}

		String sSubTitulo = "";
		sSubTitulo = AccountingDialogs.RefData.name + " - ";
		// Holds the reference name, then " - ", then today's date as formatted by
		// Util.parseSqlToBrDate.
		String usuario_data = sSubTitulo + Util.parseSqlToBrDate(new java.util.Date());

		Map parametro = new HashMap();
		parametro.put("orgao", sOrgao);
		parametro.put("logo", iconeLogo.getImage());
		parametro.put("empresa", AccountingDialogs.getPartnerDescription());
		parametro.put("usuario_data", usuario_data);
		parametro.put("setor", sSetor);
		parametro.put("estado", sEstado);
		parametro.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
		
                String sSql = "SELECT ASSINATURA1, CARGO_ASSINA1, "
				+ "ASSINATURA2, CARGO_ASSINA2, "
				+ "ASSINATURA3, CARGO_ASSINA3, "
				+ "CONTADOR, CARGO_CONTADOR, "
				+ "CONTROLE, CARGO_CONTROLE "
				+ " FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
		// A failure here only prints the stack trace, and the report is filled without the
		// signatory parameters.
		try
		{
			rsExe = acesso.getQuery(sSql);
			rsExe.next();
			String sAssinatura1 = rsExe.getString("ASSINATURA1");
			String sCargo1 = rsExe.getString("CARGO_ASSINA1");
			String sAssinatura2 = rsExe.getString("ASSINATURA2");
			String sCargo2 = rsExe.getString("CARGO_ASSINA2");
			String sAssinatura3 = rsExe.getString("ASSINATURA3");
			String sCargo3 = rsExe.getString("CARGO_ASSINA3");
			String sContador = rsExe.getString("CONTADOR");
			String sCargoCont = rsExe.getString("CARGO_CONTADOR");
			String sControle = rsExe.getString("CONTROLE");
			String sCargoCtrl = rsExe.getString("CARGO_CONTROLE");

			// The third signature fills the mayor fields and the second fills the finance
			// secretary fields.
			parametro.put("nomePrefeito", sAssinatura3);
			parametro.put("cargoPrefeito", sCargo3);
			parametro.put("nomeSecretarioFinanca", sAssinatura2);
			parametro.put("cargoSecretarioFinanca", sCargo2);
			parametro.put("nomeContador", sContador);
			parametro.put("cargoContador", sCargoCont);
			parametro.put("nomeControleInterno", sControle);
			parametro.put("cargoControleInterno", sCargoCtrl);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
                getQuadro1(parametro);
		
		// The rows from this query become the report's data source.
		sSql = "SELECT ID_EXERCICIO FROM EXERCICIO"
				+ " WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
		rs = acesso.getQuery(sSql);
		
                JasperPrint jp = null;
		try
		{
			JRResultSetDataSource jrRS = new JRResultSetDataSource(rs);
			// If the template resource cannot be loaded or filled, the catch shows an error
			// dialog.
			jp = JasperFillManager.fillReport( getClass().getResourceAsStream("/rpt/FED_anexoXI.jasper" ), parametro, jrRS);
			if(sbMostrar)
			{
				// Passing false means closing the viewer does not exit the application.
				JasperViewer janelaJP = new JasperViewer(jp, false);
				janelaJP.setVisible(true);
			}
			else
			{
				dlgProc.setVisible(false);
				// Passing false prints without showing a print dialog.
				JasperPrintManager.printReport(jp, false);
			}
		}
		catch(Exception e)
		{
			javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		// Runs after both the view and print paths, even when filling failed, and before the
		// transaction from the constructor is closed.
		dlgProc.dispose();
		try
		{
			transacao.close();
		}
		catch(Exception e)
		{
			System.out.println("Falha ao fechar conexao. " + e);
		}

	}

 
        /** Prepara a barra de progresso para o quadro 1. */
        public void getQuadro1(Map map)
	{
                int regLidos = 0;
		dlgProc.setMaxProgress(20);
	}
}
