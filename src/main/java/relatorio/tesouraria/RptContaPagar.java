/*
 * Lists commitments with an outstanding amount, meaning liquidated minus paid within a month or
 * date filter, and renders them through one of three JasperReports templates. The constructor
 * stores the query and the filter settings and shows a progress dialog. exibirRelatorio calls
 * getRelatorio first. For each commitment row it sums liquidations and payments with separate
 * queries, keeps only rows whose difference is positive, and looks up their latest liquidation
 * date and grouping column. It then builds the organ header parameters, picks the template from
 * tipoRelatorio, fills it, previews or prints it, and disposes the dialog.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptContaPagar {
	private Acesso acesso;
	private DlgProgresso progresso;
	private String consulta = "";
	private Boolean visualizar = true;
	private String titulo = "";
	private String subtitulo = "";
	/**
	 * Chooses the template: 1 for contapagarfornece, 4 for contapagarrecurso, anything else for
	 * contapagarficha.
	 */
	private int tipoRelatorio;
	private int mes;
	/**
	 * When true, the sums filter on the month number in mes; otherwise they filter on the
	 * inclusive range dataInicial..dataFinal.
	 */
	private boolean filtraPorMes;
	/**
	 * Both dates are concatenated into SQL as given, so the caller must pass text the database
	 * accepts as date literals.
	 */
	private String dataInicial;
	private String dataFinal;
	/**
	 * Column expression selected and grouped in getDatasLiquidacao; its value becomes the row's
	 * vencto.
	 */
	private String campoAgrupa;
	/**
	 * Switches only the liquidation sum to filter on VENCIMENTO; payments are always filtered on
	 * DATA.
	 */
	private boolean usaVencimento;

	public RptContaPagar(Acesso acesso,
						 Boolean visualizar,
						 String consulta,
						 String titulo,
						 String subTitulo,
						 boolean filtraPorMes,
						 String dataInicial,
						 String dataFinal,
						 int mes,
						 int relatorio,
						 String campoAgrupa,
						 boolean usaVencimento) {
		this.acesso = acesso;
		this.visualizar = visualizar;
		this.consulta = consulta;
		this.titulo = titulo;
		this.subtitulo = subTitulo;
		this.tipoRelatorio = relatorio;
		this.filtraPorMes = filtraPorMes;
		this.mes = mes;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		this.campoAgrupa = campoAgrupa;
		this.usaVencimento = usaVencimento;
		
		// Dialog has no owner and becomes visible during construction, before any query runs.
		progresso = new DlgProgresso(null);
		progresso.getLabel().setText("Preparando relatório...");
		progresso.setMinProgress(0);
		progresso.setVisible(true);
		
	}

	/**
	 * Same flow as the statement report but without a "total" parameter; the dialog is disposed
	 * even when filling fails, since exceptions are caught.
	 */
	public void exibirRelatorio() {
		ImageIcon icone = null;
		JasperPrint relatorioPreenchido = null;
		Map parametros = null;
		JRBeanCollectionDataSource dados = null;
		String usuarioData = "";
		List lista = null;
		String orgao = null;
		String setor = null;
		String estado = null;
		lista = getRelatorio();
		dados = new JRBeanCollectionDataSource(lista);
		
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " +
					 "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

		ResultSet rs = acesso.getQuery(sql);
		byte[] logo = null;

		try {
			rs.next();
			orgao = rs.getString(1);
			rs.getString(3);
			estado = rs.getString(4);
			logo = rs.getBytes(2);
			
		} catch (Exception ex) {
			System.out.println("Falha ao obter orgao. " + ex);
		}

		icone = new ImageIcon();
		if (logo != null) {
			icone.setImage( Toolkit.getDefaultToolkit().createImage( logo ) );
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
		parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
		
		InputStream arquivo = null;
		try {
			if(tipoRelatorio == 1) {
				arquivo = this.getClass().getResourceAsStream("/rpt/contapagarfornece.jasper");
			}
			else if(tipoRelatorio == 4) {
				arquivo = this.getClass().getResourceAsStream("/rpt/contapagarrecurso.jasper");	
			}
			else {
				arquivo = this.getClass().getResourceAsStream("/rpt/contapagarficha.jasper");
			}
			
			relatorioPreenchido = JasperFillManager.fillReport(arquivo, parametros, dados);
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
	 * The query must provide ID_REGEMPENHO, NUMERO, ID_EMPENHO, ID_UNIDADE, NOME, ID_APLICACAO,
	 * RECURSO and ID_FICHA. Each row costs three more queries: two sums and one date lookup.
	 */
	public List getRelatorio() {
		List lista = new ArrayList();
		Tabela tabela = null;
		EddyDataSource.Query dados = acesso.newQuery(consulta);
		progresso.setMaxProgress(dados.getRowCount());

		double aPagar = 0;
		int cont = 0;
		String[] vet = new String[2]; 

		while(dados.next()) {
			progresso.setProgress(cont);
			// E.g. 1000 liquidated and 400 paid gives a row valued 600; if 1000 was paid, or more,
			// the commitment is left out.
			aPagar = somaLiquidado(dados.getString("ID_REGEMPENHO")) - 
					 somaPago(dados.getString("ID_REGEMPENHO"));

			if(aPagar > 0) {
				tabela = new Tabela();
				vet = getDatasLiquidacao(dados.getString("ID_REGEMPENHO"));
				tabela.setData(vet[0]);
				tabela.setVencto(vet[1]);
				if(dados.getInt("NUMERO") > 0) {
					tabela.setEmpenho( Util.formatar("0000", Integer.valueOf(dados.getInt("ID_EMPENHO"))) + "/" +
									   Util.formatar("000", Integer.valueOf(dados.getInt("NUMERO"))) );
				}
				else {
					tabela.setEmpenho( Util.formatar("0000", dados.getInt("ID_EMPENHO")) );
				}
				// Unit code is shown through the ##.##.## mask.
				tabela.setUnidade(Util.mascarar("##.##.##", dados.getString("ID_UNIDADE")));
				tabela.setFornecedor(dados.getString("NOME"));
				// Resource label is the application id, a space, then the resource name.
				tabela.setRecurso(dados.getString("ID_APLICACAO") + " " + dados.getString("RECURSO"));
				tabela.setId_ficha(dados.getString("ID_FICHA"));
				tabela.setValor(aPagar);
				
				lista.add(tabela);
			}
			
			// cont counts skipped rows too, so progress follows the query's rows rather than the
			// report's rows.
			cont++;
		}
		
		return lista;
	}
	
	/**
	 * Returns the latest liquidation date and the campoAgrupa value, both converted with
	 * parseSqlToBrDate. When the grouping yields several rows only the first is used. With no
	 * liquidation rows both entries stay null, and an empty id returns null instead of an array.
	 */
	private String[] getDatasLiquidacao(String idRegEmpenho) {
		String[] vet = new String[2];
		if(idRegEmpenho.length() == 0) {
			return null;
		}

		String sql = "SELECT MAX(L.DATA), " + campoAgrupa + " FROM CONTABIL_LIQUIDACAO L\n" + 
					 "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
					 "WHERE L.ID_REGEMPENHO = " + idRegEmpenho + '\n' +
					 "GROUP BY " + campoAgrupa;

		EddyDataSource.Query dados = acesso.newQuery(sql);
		
		if(dados.next()) {
			vet[0] = Util.parseSqlToBrDate(dados.getString(1));
			// A null or empty grouping value becomes "" instead of being passed to the date
			// conversion.
			if(dados.getString(2) == null || dados.getString(2).equals("")) {
				vet[1] = "";
			}
			else {
				vet[1] = Util.parseSqlToBrDate(dados.getString(2));
			}
		}
		
		return vet;
	}


	/**
	 * Sums liquidations for one commitment. The month filter compares only the month number with
	 * ">=", so mes 3 takes March through December. The range filter includes both end dates, and
	 * usaVencimento decides whether DATA or VENCIMENTO is filtered.
	 */
	private double somaLiquidado(String idRegEmpenho) {
		String parte = "";
		if(idRegEmpenho.length() == 0) {
			return 0;
		}
		if(filtraPorMes) {
			if(!usaVencimento) {
				parte = " AND EXTRACT(MONTH FROM DATA) >= " + mes;
			}
			else {
				parte = " AND EXTRACT(MONTH FROM VENCIMENTO) >= " + mes;
			}
		}
		else {
			if(!usaVencimento) {
				parte = " AND DATA >= " + dataInicial + " AND DATA <= " + dataFinal + '\n';
			}
			else {
				parte = " AND VENCIMENTO >= " + dataInicial + " AND VENCIMENTO <= " + dataFinal;
			}
		}
		String sql = "SELECT SUM(VALOR) AS TOTAL FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + idRegEmpenho + 
					 parte;
		EddyDataSource.Query dados = acesso.newQuery(sql);

		// With no result row the sum is 0.
		double x = (dados.next()) ? dados.getDouble("TOTAL") : 0;
		  
		return x;
	}

	/**
	 * Sums payments under the same month or range rules as liquidations, always on DATA; an empty
	 * id returns 0 without a query.
	 */
	private double somaPago(String idRegEmpenho) {
		String parte = "";
		if(idRegEmpenho.length() == 0) {
			return 0;
		}
		if(filtraPorMes) {
			parte = " AND EXTRACT(MONTH FROM DATA) >= " + mes;
		}
		else {
			parte = " AND DATA >= " + dataInicial + " AND DATA <= " + dataFinal + '\n';
		}
		
		String sql = "SELECT SUM(VALOR) AS TOTAL FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = " + idRegEmpenho + 
					 parte;
		EddyDataSource.Query dados = acesso.newQuery(sql);

		double x = (dados.next()) ? dados.getDouble("TOTAL") : 0;
		  
		return x;
	}

	/**
	 * Report bean; the getter getId_ficha exposes its ficha as the property id_ficha, so the
	 * template must use that name.
	 */
	public class Tabela {
		private String data;
		private String vencto;
		private String empenho;
		private String idFicha;
		private String unidade;
		private String fornecedor;
		private String recurso;
		private double valor;

		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
		public String getEmpenho() {
			return empenho;
		}
		public void setEmpenho(String empenho) {
			this.empenho = empenho;
		}
		public String getUnidade() {
			return unidade;
		}
		public void setUnidade(String unidade) {
			this.unidade = unidade;
		}
		public String getFornecedor() {
			return fornecedor;
		}
		public void setFornecedor(String fornecedor) {
			this.fornecedor = fornecedor;
		}
		public double getValor() {
			return valor;
		}
		public void setValor(double valor) {
			this.valor = valor;
		}
		public String getId_ficha() {
			return idFicha;
		}
		public void setId_ficha(String id_ficha) {
			this.idFicha = id_ficha;
		}
		public String getVencto() {
			return vencto;
		}
		public void setVencto(String vencto) {
			this.vencto = vencto;
		}
		public String getRecurso() {
			return recurso;
		}
		public void setRecurso(String recurso) {
			this.recurso = recurso;
		}
	}

}
