/*
 * Builds and shows or prints a retention report for the current body, in a detailed layout or a
 * grouped one. The constructor stores the caller's SQL and options and opens a progress dialog at
 * once, so exibirRelatorio must follow to fill and close it. exibirRelatorio first calls
 * getRelatorio, which walks the caller's query, sums each row's retentions through
 * calcularRetencao and fetches its document through buscarDocumento. It keeps only rows with a
 * positive retention, as Tabela beans. It then reads the body's header data and fills the compiled
 * Jasper layout chosen by tipoRelatorio.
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

/**
 * Define o layout dos relatorios de retencoes.
 */
public class RptRetencao {

	/**
	 * Database access used for the caller's query, the header lookup and every per-row lookup.
	 */
	private Acesso acesso;
	/**
	 * Opened in the constructor, advanced by getRelatorio and disposed at the end of
	 * exibirRelatorio.
	 */
	private DlgProgresso progresso;
	/**
	 * sql is the caller's listing query; complemento is raw SQL appended to every retention sum,
	 * so it must be empty or start with a connective such as AND.
	 */
	private String sql = "", titulo = "", subtitulo = "", complemento = "";
	/**
	 * True opens the on-screen viewer; false sends the report straight to the printer.
	 */
	private Boolean visualizar = true;
	/**
	 * 0 selects the detailed layout with a blank retention column; any other value selects the
	 * grouped layout and fills the retention column, and only 1 also fills the functional column.
	 */
	private int tipoRelatorio;

	/**
	 * Construtor padrao da classe.
	 * @param parent o dialogo "pai" que aciona o progresso
	 * @param acesso a conexao do banco de dados
	 * @param visualizar um flag indicando se o relatorio deve ser impresso ou apenas visualizado
	 * @param sql a sentenca SQL a ser processada
	 * @param titulo o titulo do relatorio
	 */
	public RptRetencao(Dialog parent, Acesso acesso, Boolean visualizar, String sql, String titulo, String subTitulo, boolean impSub, String setor, String tipo, int somenteSubAtiv, String complemento, int tipoRelatorio){
		this.acesso = acesso;
		this.visualizar = visualizar;
		this.sql = sql;
		this.titulo = titulo;
		this.subtitulo = subTitulo;
		this.complemento = complemento;
		this.tipoRelatorio = tipoRelatorio;

		// The dialog is shown and repainted right away so it is visible while getRelatorio blocks
		// on the per-row queries.
		progresso = new DlgProgresso(parent, 0, 0); 
		progresso.getLabel().setText("Preparando relatório...");
		progresso.setMinProgress(0);
		progresso.setVisible(true);
		progresso.update(progresso.getGraphics());
	}

	/**
	 * Exibe o relatorio.
	 */
	synchronized public void exibirRelatorio() {
		String orgao = null, setor = null, estado = null;

		// The rows are built before the header query, so the progress dialog tracks the slowest
		// part.
		List lista = getRelatorio();
		JRBeanCollectionDataSource dados = new JRBeanCollectionDataSource(lista);

		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rs = acesso.getQuery(sql);

		byte[] imagem = null;

		// If the body row is missing or unreadable, the error is only logged; orgao and estado
		// stay null and the report still fills with an empty logo.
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

		// The user name and today's date become one "name - date" footer string.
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
			// The layout is chosen from tipoRelatorio.
			if (tipoRelatorio == 0){
				rpt = this.getClass().getResourceAsStream("/rpt/retencao.jasper");				
			}
			else{
				rpt = this.getClass().getResourceAsStream("/rpt/retencaogrupo.jasper");
			}
			jasperPrint = JasperFillManager.fillReport(rpt,parametros, dados);
			// The false argument keeps closing the viewer from ending the whole application, and
			// printReport with false prints without a printer dialog.
			if(visualizar)
				new JasperViewer(jasperPrint,false).setVisible(true);      
			else
				JasperPrintManager.printReport(jasperPrint, false);
		}catch(Exception e){
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}

		progresso.dispose();
	}

	/**
	 * Monta a estrutura de dados para ser usada no relatorio.
	 * @return a lista de valores a ser impressa no relatorio
	 */
	public List getRelatorio(){
		List lista = new ArrayList();
		// The caller's query must return ID_REGEMPENHO, ID_EXTRA, TIPO_FICHA, TIPO_DESPESA, DATA,
		// NUMERO, ID_EMPENHO, ID_APLICACAO, CPF_CNPJ, PIS, NOME, ID_UNIDADE and VALOR. The grouped
		// layouts also need RETENCAO, and type 1 needs FUNCIONAL.
		EddyDataSource.Query qry = acesso.newQuery(sql);
		long percent = qry.getRowCount();

		progresso.setMaxProgress((int)percent);
		int count = 0;

		while(qry.next()){
			// The bar is set before a row is handled, so it peaks at the row count minus one.
			progresso.setProgress(count);

			// Two extra lookups run per row, one here and one in buscarDocumento.
			double ret = calcularRetencao(qry.getString("ID_REGEMPENHO"), qry.getString("ID_EXTRA"), qry.getString("TIPO_FICHA"), complemento);

			Tabela tabela = new Tabela();

			String item = "";

			// The expense type's last letter becomes a suffix on the empenho label: EMO or SEO
			// gives O, EME or SEE gives E, EMR or SER gives R, and any other type leaves no
			// suffix.
			if(qry.getString("TIPO_DESPESA").equals("EMO") || qry.getString("TIPO_DESPESA").equals("SEO")){
				item = "O";
			}
			else if(qry.getString("TIPO_DESPESA").equals("EME") || qry.getString("TIPO_DESPESA").equals("SEE")){
				item = "E";
			}else if(qry.getString("TIPO_DESPESA").equals("EMR") || qry.getString("TIPO_DESPESA").equals("SER")){
				item = "R";
			}

			// A row whose retention sum is zero or negative is left out of the report.
			if(ret > 0){
				tabela.setData(Util.parseSqlToBrDate(qry.getDate("DATA")));

				// A positive NUMERO is appended after a slash to the formatted empenho id;
				// otherwise only the id and suffix are shown.
				if(qry.getInt("NUMERO") > 0)
					tabela.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO"))+"/"+Util.formatar("000", qry.getInt("NUMERO"))+" "+item);
				else
					tabela.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO"))+" "+item);

				tabela.setCod_aplicacao(qry.getString("ID_APLICACAO"));
				tabela.setDocumento(buscarDocumento(qry.getString("ID_REGEMPENHO")));
				tabela.setCnpj(qry.getString("CPF_CNPJ"));
				tabela.setPis(qry.getString("PIS"));
				tabela.setFornecedor(qry.getString("NOME"));
				tabela.setUnidade(Util.mascarar("##.##.##", qry.getString("ID_UNIDADE")));					

				if (tipoRelatorio == 0)
					tabela.setRetencao("");
				else
					tabela.setRetencao(qry.getString("RETENCAO"));


				// The retention takes the sign of the liquidation value, e.g. VALOR -150 with a
				// sum of 20 stores -20.
				if(qry.getDouble("VALOR") > 0)
					tabela.setVl_retencao(ret);
				else
					tabela.setVl_retencao(ret * -1);

				tabela.setVl_liquidacao(qry.getDouble("VALOR"));
				
				if (tipoRelatorio == 1)
					tabela.setFuncaoSubAtividade(qry.getString("FUNCIONAL"));
				
				lista.add(tabela);
			}

			count++;
		}

		return lista;
	}

	/**
	 * Busca o documento utilizado na liquidacao de um empenho
	 * @param id_regempenho o identificador do registro do empenho
	 * @return o documento do empenho
	 */
	private String buscarDocumento(String id_regempenho){
		// Rows without an empenho register get no document and skip the query.
		if(id_regempenho.length() == 0)
			return "";

		String sql = "SELECT DOCUMENTO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = "+id_regempenho;

		EddyDataSource.Query qry = acesso.newQuery(sql);

		// Only the first matching liquidation's document is used; with none, the result is empty.
		if(qry.next())
			return qry.getString("DOCUMENTO");


		return "";
	}

	/**
	 * Calcula o valor da retencao
	 * @param id_regempenho o identificador do registro do empenho
	 * @param id_extra o identificador da ficha extra	
	 * @param tipoGrupo o tipo de retencao das fichas
	 * @return o valor da retencao
	 */
	private double calcularRetencao(String id_regempenho, String id_extra, String tipoGrupo, String complemento){	
		// An empty register id yields zero, which getRelatorio treats as a row to drop.
		if(id_regempenho.length() == 0)
			return 0;

		// Sums retentions for this register, extra record and record type, plus any caller filter.
		// A retention counts only if it has no liquidation or its liquidation id is at least the
		// highest annulled liquidation of the same register. For example, with annulled
		// liquidations 5 and 8, only retentions on 8 or later remain. With no annulment, coalesce
		// compares the row with itself, so every retention counts.
		String sql = "SELECT SUM(fe.VALOR) AS TOTAL FROM CONTABIL_RETENCAO fe "+
		"\nWHERE fe.ID_REGEMPENHO = "+id_regempenho+" AND fe.ID_EXTRA = "+id_extra+""+
		"\nAND fe.TIPO_FICHA = "+Util.quotarStr(tipoGrupo)+complemento+""+
		"\nand (fe.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "+
		"\nCONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = fe.ID_REGEMPENHO and "+
		"\nLL.ANULACAO = 'S'), fe.ID_LIQUIDACAO) or fe.ID_LIQUIDACAO is null)";

		EddyDataSource.Query qry = acesso.newQuery(sql);

		if(qry.next())
			return qry.getDouble("TOTAL");


		return 0;
	}

	/**
	 * Representa uma linha da tabela do relatorio.
	 */
	public class Tabela {

		private String empenho, unidade, cod_aplicacao, fornecedor, documento, pis, cnpj, data;
		private double vl_retencao, vl_liquidacao;

		// Utilizado pelo modelo 2 [relatorio de retenção agrupado]
		private String retencao, funcaoSubAtividade;

		public String getUnidade(){
			return unidade;
		}
		public void setUnidade(String unidade){
			this.unidade = unidade;
		}

		// Utilizado pelo modelo 2 [relatorio de retenção agrupado]
		public String getFuncaoSubAtividade(){
			return funcaoSubAtividade;
		}
		public void setFuncaoSubAtividade(String funcaoSubAtividade){
			this.funcaoSubAtividade = funcaoSubAtividade;
		}
		
		public String getEmpenho(){
			return empenho;
		}
		public void setEmpenho(String empenho){
			this.empenho = empenho;
		}
		public String getCod_aplicacao(){
			return cod_aplicacao;
		}
		public void setCod_aplicacao(String cod_aplicacao){
			this.cod_aplicacao = cod_aplicacao;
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
		public double getVl_retencao(){
			return vl_retencao;
		}
		public void setVl_retencao(double vl_retencao){
			this.vl_retencao = vl_retencao;
		}
		public double getVl_liquidacao(){
			return vl_liquidacao;
		}
		public void setVl_liquidacao(double vl_liquidacao){
			this.vl_liquidacao = vl_liquidacao;
		}
		public String getRetencao(){
			return retencao;
		}
		public void setRetencao(String retencao){
			this.retencao = retencao;
		}
	}
}
