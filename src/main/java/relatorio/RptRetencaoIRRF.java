/*
 * Builds and shows or prints a report that puts each listed empenho next to its IRRF and INSS
 * retentions and its liquidation value. The constructor stores the query and options and opens a
 * progress dialog, so exibirRelatorio must follow to fill and close it. getRelatorio walks the
 * caller's query and, for every row, sums the IRRF retentions and the INSS retentions and fetches
 * the liquidation document. Rows with both sums at zero are dropped unless zero rows were
 * requested. exibirRelatorio then reads the body's header data and fills a single compiled Jasper
 * layout.
 */
package relatorio;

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

public class RptRetencaoIRRF {

	private Acesso acesso;
	private DlgProgresso progresso;
	private String sql = "", subtitulo = "", titulo = "", complemento = "";
	private Boolean visualizar = true;
	/**
	 * incluirZerados keeps rows whose IRRF and INSS are both zero.
	 */
	private boolean incluirZerados, ind_especial1, ind_especial2;

	public RptRetencaoIRRF(Acesso acesso, Boolean visualizar, String sql, String titulo, String subTitulo, boolean impSub, String setor, String tipo, int somenteSubAtiv, String complemento, boolean ind_especial1, boolean ind_especial2, Dialog parent, boolean incluirZerados){
		this.acesso = acesso;
		this.visualizar = visualizar;
		this.incluirZerados = incluirZerados;
		this.sql = sql;
		this.titulo = titulo;
		this.subtitulo = subTitulo;
		this.complemento = complemento;
		this.ind_especial1 = ind_especial1;
		this.ind_especial2 = ind_especial2;

		// Shown and repainted at once so it is visible while the per-row queries run.
		progresso = new DlgProgresso(parent, 0, 0); 
		progresso.getLabel().setText("Preparando relatório...");
		progresso.setMinProgress(0);
		progresso.setVisible(true);
		progresso.update(progresso.getGraphics());
	}

	public void exibirRelatorio() {
		String orgao = null, estado = null, setor = null;

		// The rows are built before the header query, so progress covers the slowest step.
		List lista = getRelatorio();
		JRBeanCollectionDataSource dados = new JRBeanCollectionDataSource(lista);

		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "+
		"FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

		ResultSet rs = acesso.getQuery(sql);

		byte[] imagem = null;

		// A missing or unreadable body row is only logged, leaving orgao and estado null and the
		// logo empty.
		try {
			rs.next();

			orgao = rs.getString(1);
			estado = rs.getString(4);
			imagem = rs.getBytes(2);
		} catch(Exception e) {
			System.out.println("Falha ao obter orgao. "+e);
		}

		ImageIcon brasao = new ImageIcon();
		if(imagem!=null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(imagem));

		String usuario = AccountingDialogs.RefData.name+" - ";
		String usuarioData = usuario+Util.parseSqlToBrDate(new Date());

		Map parametros = new HashMap();
		parametros.put("orgao", orgao);
		parametros.put("logo", brasao.getImage());
		parametros.put("empresa", AccountingDialogs.getPartnerDescription());
		parametros.put("usuario_data", usuarioData);
		parametros.put("titulo", titulo);
		parametros.put("subtitulo", subtitulo);
		parametros.put("setor", setor);
		parametros.put("estado", estado);
		parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

		JasperPrint jasperPrint = null;

		try{
			InputStream rpt = null;
			
			rpt = this.getClass().getResourceAsStream("/rpt/retencaoirrf.jasper");

			jasperPrint = JasperFillManager.fillReport(rpt, parametros, dados);
			// False keeps the viewer from ending the application on close; printing with false
			// skips the printer dialog.
			if(visualizar)
				new JasperViewer(jasperPrint,false).setVisible(true);      
			else
				JasperPrintManager.printReport(jasperPrint, false);
		}catch(Exception e){
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}

		// Disposed after the try, so it closes whether filling succeeded or failed.
		progresso.dispose();
	}

	public List getRelatorio(){
		List lista = new ArrayList();
		// The caller's query must return ID_REGEMPENHO, DATA, NUMERO, ID_EMPENHO, ID_UNIDADE,
		// CPF_CNPJ, PIS, NOME and VALOR.
		EddyDataSource.Query qry = acesso.newQuery(sql);
		long percent = qry.getRowCount();

		progresso.setMaxProgress((int)percent);
		int count = 0;

		while(qry.next()){
			progresso.setProgress(count);

			// Two sum queries run per row, plus a third in buscarDocumento.
			double irrf = calcularRetencaoIrrf(qry.getString("ID_REGEMPENHO"));
			double inss = calcularRetencaoInss(qry.getString("ID_REGEMPENHO"));

			Tabela tabela = new Tabela();

			tabela.setData(Util.parseSqlToBrDate(qry.getDate("DATA")));

			// A positive NUMERO is appended after a slash; unlike the detailed retention report,
			// no expense-type suffix is added.
			if(qry.getInt("NUMERO") > 0)
				tabela.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO"))+"/"+Util.formatar("000", qry.getInt("NUMERO")));
			else
				tabela.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")));

			tabela.setUnidade(Util.mascarar("##.##.##", qry.getString("ID_UNIDADE")));
			tabela.setDocumento(buscarDocumento(qry.getString("ID_REGEMPENHO")));
			tabela.setCnpj(qry.getString("CPF_CNPJ"));
			tabela.setPis(qry.getString("PIS"));
			tabela.setFornecedor(qry.getString("NOME"));
			
			// Both retentions take the sign of the liquidation value, e.g. VALOR -300 with IRRF 12
			// stores -12.
			if(qry.getDouble("VALOR") > 0){
				tabela.setVl_irrf(irrf);
				tabela.setVl_inss(inss);
			}
			else{
				tabela.setVl_irrf(irrf * -1);
				tabela.setVl_inss(inss * -1);
			}

			tabela.setVl_liquidacao(qry.getDouble("VALOR"));

			// Usuário escolheu listar os valores zerados
			if (incluirZerados){
				lista.add(tabela);
			}
			// Usuário não deseja exibir os valores zerados
			else{
				// A row is kept if either retention is nonzero; the sign flip above does not
				// affect this test.
				if (tabela.getVl_inss() != 0 || tabela.getVl_irrf() != 0){
					lista.add(tabela);
				}
			}


			count++;
		}

		return lista;
	}

	private String buscarDocumento(String id_regempenho){
		// An empty register id yields an empty document without a query.
		if(id_regempenho.length() == 0)
			return "";

		String sql = "SELECT DOCUMENTO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = "+id_regempenho;

		EddyDataSource.Query qry = acesso.newQuery(sql);

		// Only the first liquidation found supplies the document.
		if(qry.next())
			return qry.getString("DOCUMENTO");


		return "";
	}


	/**
	 * Sums retentions of the register on type O extra records whose plan account falls in a fixed
	 * set chosen by exercise year.
	 */
	private double calcularRetencaoIrrf(String id_regempenho){
		double valor = 0;
		String planos = "";
		
		if(id_regempenho.length() == 0)
			return 0;
		
		if (AccountingDialogs.exercicio < 2013)
			planos = "\nAND P.ID_PLANO IN ('411120431', '411120434')";
		else
			planos = "\nAND P.ID_PLANO = '411210300'";

		// The join matches extra record, body, exercise and record type, so a retention is counted
		// only against its own extra record. The trailing filter keeps retentions with no
		// liquidation or with a liquidation at or after the latest annulled one, as in the
		// detailed retention report.
		String sql = "SELECT SUM(R.VALOR) AS TOTAL\n"+
		"FROM CONTABIL_RETENCAO R\n"+
		"INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"+
		"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n"+
		"WHERE F.TIPO_FICHA = 'O' "+planos+"\n"+
		"AND ID_REGEMPENHO = "+id_regempenho+
		" and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "+
		"CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "+
		"LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";

		EddyDataSource.Query qry = acesso.newQuery(sql);

		if(qry.next())
			valor = qry.getDouble("TOTAL");

		return valor;
	}

	/**
	 * Same as the IRRF sum but over type E extra records and a different year-dependent set of
	 * plan accounts.
	 */
	private double calcularRetencaoInss(String id_regempenho){
		double valor = 0;
		String planos = "";
		
		if(id_regempenho.length() == 0)
			return 0;

		if (AccountingDialogs.exercicio < 2013)
			planos = "\nAND P.ID_PLANO IN ('211110100', '211110200')";
		else
			planos = "\nAND P.ID_PLANO = '218810102'";
		

		String sql = "SELECT SUM(R.VALOR) AS TOTAL\n"+
		"FROM CONTABIL_RETENCAO R\n"+
		"INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"+
		"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n"+
		"WHERE F.TIPO_FICHA = 'E' "+planos+"\n"+
		"AND ID_REGEMPENHO = "+id_regempenho+
		" and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "+
		"CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "+
		"LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
		
		EddyDataSource.Query qry = acesso.newQuery(sql);

		if(qry.next())
			valor = qry.getDouble("TOTAL");

		return valor;
	}

	/**
	 * One report line, read through its getters by the Jasper bean data source.
	 */
	public class Tabela {

		private String empenho, unidade, fornecedor, documento, pis, cnpj, data;
		private double vl_inss, vl_irrf, vl_liquidacao;

		public String getEmpenho(){
			return empenho;
		}
		public void setEmpenho(String empenho){
			this.empenho = empenho;
		}
		public String getUnidade(){
			return unidade;
		}
		public void setUnidade(String unidade){
			this.unidade = unidade;
		}
		public String getFornecedor(){
			return fornecedor;
		}
		public void setFornecedor(String fornecedor){
			this.fornecedor = fornecedor;
		}
		public String getDocumento() {
			return documento;
		}
		public void setDocumento(String documento) {
			this.documento = documento;
		}
		public String getPis(){
			return pis;
		}
		public void setPis(String pis){
			this.pis = pis;
		}
		public String getCnpj(){
			return cnpj;
		}
		public void setCnpj(String cnpj){
			this.cnpj = cnpj;
		}
		public String getData(){
			return data;
		}
		public void setData(String data){
			this.data = data;
		}
		public double getVl_inss(){
			return vl_inss;
		}
		public void setVl_inss(double vl_inss){
			this.vl_inss = vl_inss;
		}
		public double getVl_irrf(){
			return vl_irrf;
		}
		public void setVl_irrf(double vl_irrf){
			this.vl_irrf = vl_irrf;
		}
		public double getVl_liquidacao(){
			return vl_liquidacao;
		}
		public void setVl_liquidacao(double vl_liquidacao){
			this.vl_liquidacao = vl_liquidacao;
		}
	}
}
