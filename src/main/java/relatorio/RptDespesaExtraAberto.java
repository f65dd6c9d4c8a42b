/*
 * Builds a listing of extra-budget expense commitments that still have an open balance at a cutoff
 * date, then shows or prints it. The constructor stores the caller's row query, cutoff date and
 * title and opens a progress dialog. exibirRelatorio calls getRelatorio, which walks the query
 * rows, asks getOpenBalance for each commitment's committed-minus-paid amount and keeps only
 * positive results. The Tabela beans fill /rpt/listagem.jasper, with header parameters read from
 * the logged-in organ. The dialog is disposed at the end.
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

public class RptDespesaExtraAberto 
{
	private Acesso acesso;
	private DlgProgresso progressDialog;
	/**
	 * Caller-supplied SELECT whose rows must expose the DATA, ID_EMPENHO, ID_EXTRA, DOCUMENTO and
	 * FORNECEDOR columns read by getRelatorio.
	 */
	private String sql = "";
	private Boolean showPreview = true;
	/**
	 * Inserted into the payment query as-is, so it must already be a complete SQL date literal,
	 * quotes included. Payments dated after it are not subtracted, so they still count as open.
	 */
	private String cutoffDate;
	private String title;
	
	public RptDespesaExtraAberto(Acesso acesso, Boolean showPreview, String sql, String cutoffDate, String title)
	{
		this.acesso = acesso;
		this.showPreview = showPreview;
		this.sql = sql;

        // barra de progresso
        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        // Paints the dialog at once, before the queries that follow run on the same thread.
        progressDialog.update(progressDialog.getGraphics());
        
        this.cutoffDate = cutoffDate;
        this.title = title;
	} // RptDespesaExtraAberto
	
	public void exibirRelatorio() 
	{
		// empresa: String				para o nome da empresa do usuário logado
		// orgao: String				Nome do órgão logado
		String estado = null;
		String orgao = null;
		String setor = null;

		Map parametros = null;
		// Rows are loaded first, while the progress dialog is still open; getRelatorio sets the
		// dialog's maximum and advances it per row.
		List dados = getRelatorio();

		JRBeanCollectionDataSource source = new JRBeanCollectionDataSource(dados);

		// obtém os dados do orgão do usuariário logado
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
						   + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rs = acesso.getQuery(sql);

        byte[] logo = null;
		try
		{
			// Only the first row is read. If there is none, or reading fails, the exception is
			// printed and orgao, estado and logo stay null, so the report still fills with empty
			// header values.
			rs.next();

			orgao = rs.getString(1);
			rs.getString(3);
			estado = rs.getString(4);
            logo = rs.getBytes(2);
		} // try
		catch (Exception ex)
		{
			System.out.println("Falha ao obter orgao. " + ex);
		} // catch

		// brasão personalizado
        ImageIcon img = new ImageIcon();
        // Without a stored logo the icon stays empty and getImage() returns null, so the 'logo'
        // parameter is put with a null value.
        if (logo != null)
            img.setImage(Toolkit.getDefaultToolkit().createImage(logo));

		// nome da empresa/usuário logado
		String usuario_nome = AccountingDialogs.RefData.name ;
		String usuario_data = usuario_nome + " - " + Util.parseSqlToBrDate(new Date());

		// dados que serão usados na sessão de cabeçalho do relatório
		parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", img.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", title);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
		parametros.put("data", "DATA: " + Util.hoje());

		JasperPrint print = null ;

		try
		{
			// mostra o relatório na tela
			print = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/listagem.jasper"),
																				 parametros,
																				 source);
			// The viewer is built with exitOnClose false, so closing the preview does not end the
			// application. The other branch sends the report straight to printing without a print
			// dialog.
			if (showPreview)
				new JasperViewer(print, false).setVisible(true);
			else
				JasperPrintManager.printReport(print, false);
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}

		progressDialog.dispose();
	} // exibirRelatorio
	
	public List getRelatorio()
	{
		List result = new ArrayList();
		EddyDataSource.Query query = acesso.newQuery(sql);
        
		int cont = 0;

        progressDialog.setMaxProgress(query.getRowCount());

        // faz o tratamento dos dados retornados
		while (query.next())
		{
            progressDialog.setProgress(cont);
			Tabela item = new Tabela();			
			item.setData(Util.parseSqlToBrDate(query.getDate("DATA")));
			item.setEmpenho(Util.formatar("0000", query.getInt("ID_EMPENHO")));
			item.setFicha(Util.formatar("000", query.getInt("ID_EXTRA")));
			item.setDocumento(query.getString("DOCUMENTO"));
			item.setFornecedor(query.getString("FORNECEDOR"));
			
			int id_empenho = query.getInt("ID_EMPENHO");
			double valor = getOpenBalance(id_empenho);
			
			item.setValor(valor);
			
			// Balances of 0 or below are dropped. For example, 1000 committed and 400 paid gives
			// 600 and is kept, while 1000 and 1000 gives 0 and is skipped.
			if (valor > 0)
			{
				result.add(item);
			}
			cont++;
		} // while

		return result;
	} // getRelatorio
	
	/**
	 * Committed minus paid for one commitment in the current exercise and organ. The first sum
	 * covers records of types EME and EEA. The second sums payments joined through ID_REGEMPENHO
	 * to records of types EME, EEA, SEE and SEA, dated up to cutoffDate.
	 */
	private double getOpenBalance(int pId_Empenho)
	{
		// extraction
		String sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_EMPENHO = " + pId_Empenho
				   + " and ID_EXERCICIO = " + AccountingDialogs.exercicio
				   + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				   + " and TIPO_DESPESA in (" 
				   + "'EME', 'EEA')";
		EddyDataSource.Query consulta = acesso.newQuery(sql);
		consulta.next();
		double value1 = consulta.getDouble(1);
			
		// payments
		sql = "select sum(P.VALOR)\n" 
			+ "from CONTABIL_PAGAMENTO P\n"
			+ "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
			+ "where E.ID_EMPENHO = " + pId_Empenho + "\n"
			+ "and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
			+ "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
			+ "and E.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') and P.DATA <= " + cutoffDate;
		consulta = acesso.newQuery(sql);
		consulta.next();			
		double value2 = consulta.getDouble(1);
		
		return value1 - value2;
	}	
	
	/**
	 * Row bean read by JRBeanCollectionDataSource through its getters. The property names data,
	 * empenho, ficha, documento, fornecedor and valor must match the fields of the compiled
	 * template.
	 */
	public class Tabela
	{
		private String data;
		private String empenho;
		private String ficha;
		private String documento;
		private String fornecedor;
		private double valor;

		public String getEmpenho() 
		{
			return empenho;
		} // getEmpenho

		public void setEmpenho(String pEmpenho) 
		{
			this.empenho = pEmpenho;
		} // setEmpenho
		
		public String getFicha()
		{
			return ficha;
		}
		
		public void setFicha(String pFicha)
		{
			this.ficha = pFicha;
		}

		public String getFornecedor() 
		{
			return fornecedor;
		} // getFornecedor

		public void setFornecedor(String pFornecedor) 
		{
			this.fornecedor = pFornecedor;
		} // setFornecedor

		public String getDocumento() 
		{
			return documento;
		} // getDocumento

		public void setDocumento(String pDocumento) 
		{
			this.documento = pDocumento;
		} // setDocumento

		public String getData() 
		{
			return data;
		} // getData

		public void setData(String pData) 
		{
			this.data = pData;
		} // setData

		public double getValor()
		{
			return valor;
		}

		public void setValor(double pValor)
		{
			this.valor = pValor;
		}		
	} // Tabela
}
