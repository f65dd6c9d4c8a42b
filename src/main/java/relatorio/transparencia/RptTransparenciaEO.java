/*
 * Builds the daily transparency report of committed budget expenses for the configured organ. It
 * fills a Jasper template with one Tabela bean per purchase-item row and exports the result. An
 * interactive instance, built with a parent dialog, shows a progress dialog and writes PDF or HTML
 * to a local file name. A scheduled instance writes a PDF over SMB and reports by appending HTML
 * fragments to a shared StringBuilder log. exibirRelatorio drives the flow: it calls getDetalhes,
 * which runs the query and calls getDesconto per row on the same transaction, then fills and
 * exports the report and closes the connection, so an instance serves one call.
 */
package relatorio.transparencia;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.agendador.processos.contabil.ExportarTransp;
import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptTransparenciaEO {

	private Acesso acesso;
	private DlgProgresso progresso;
	/**
	 * Inserted verbatim inside an SQL "in (...)" list, so it must already hold quoted ids; the
	 * scheduled constructor builds it with Util.quotarStr from the configured organ id.
	 */
	private String orgaos = "";
	private Connection conexao;
	/**
	 * Value 1 selects the PDF exporter and anything else HTML; the scheduled constructor always
	 * sets 1.
	 */
	private int tipoRelatorio;
	private String data;
	/**
	 * In interactive mode this is the exporter's output file name; in scheduled mode it is a
	 * suffix appended to the SMB share path.
	 */
	private Object arquivo;
	private String descricao;
	/**
	 * True only through the scheduled constructor; every error path checks it to choose between
	 * logging and returning, or throwing and showing a dialog.
	 */
	private boolean agendado;
	/**
	 * Only set by the scheduled constructor and null otherwise, which is why every append to it
	 * sits behind an agendado check.
	 */
	private StringBuilder log;	
	private ExportarTransp exportador;
	/**
	 * Opens the transaction and shows an indeterminate progress dialog at once; the explicit
	 * update(getGraphics) repaints it before the blocking query work starts.
	 */
	public RptTransparenciaEO(Dialog pai, Acesso acesso, Object arquivo,
			int tipoRelatorio, String orgao,String data) {
		super();
		this.acesso = acesso;
		this.tipoRelatorio = tipoRelatorio;
		this.arquivo = arquivo;
		this.data = data;
		this.orgaos = orgao ;
		this.conexao = this.acesso.novaTransacao();
		
		progresso = new DlgProgresso(pai, 0, 0);
		progresso.getLabel().setText("Preparando relatório...");
		progresso.setMinProgress(0);
		progresso.setVisible(true);
		progresso.setIndeterminado(true);
		progresso.update(progresso.getGraphics());
	}
	
	/**
	 * Scheduled mode: the file name is derived from the date with slashes removed, e.g.
	 * "dd/mm/yyyy" becomes "/EOEddmmyyyy.pdf". No progress dialog is created here, so progresso
	 * stays null.
	 */
	public RptTransparenciaEO(Acesso acesso,StringBuilder log, ExportarTransp exportador,String data) {
		
		this.acesso =  acesso;
		this.tipoRelatorio = 1;
		this.data = data;
		this.orgaos = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		this.log = log;
		this.exportador = exportador;
		log.append("<br> <b>Gerando DESPESA ORÇAMENTARIA EMPENHADA</b>");
		this.arquivo = "/EOE" + data.replaceAll("/", "") + ".pdf";
		conexao = this.acesso.novaTransacao();
		this.agendado = true;
	}

	/**
	 * Returns the log in scheduled mode, including after any failure, and null in interactive
	 * mode.
	 */
	public StringBuilder exibirRelatorio() {
		String setor = "";

		// A null list only comes from a scheduled failure inside getDetalhes, which has already
		// logged it and released resources.
		List dados = getDetalhes();
		if (dados == null)
			return log;
		JRDataSource sub1DS = new JRBeanCollectionDataSource(dados);

		// Header data for the report; if no row matches, the getString calls throw and the catch
		// below handles it.
		String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		ResultSet rsOrgao = this.acesso.getQuery(sql);
		Image image = null;
		byte[] brasao = null;
		String cidade;
		String estado;
		try {
			rsOrgao.next();
			String orgaoCod = Util.mascarar("##.##.##",rsOrgao.getString(1));
			String orgaoNome = orgaoCod + " - " + rsOrgao.getString(2);
			brasao = rsOrgao.getBytes(3);
			cidade = rsOrgao.getString(4);
			estado = rsOrgao.getString(5);
		} catch (Exception e) {
			liberar();
			if(this.agendado){
				this.log.append("<br><br>Falha ao gerar relatório (1)<br>").append(e.getMessage());
				return this.log;
			}else throw new RuntimeException(e);
		}
		// The coat of arms is decoded from the stored bytes only when present; otherwise the logo
		// parameter is never set.
		ImageIcon icon = new ImageIcon();
		if (brasao != null) {
			image = Toolkit.getDefaultToolkit().createImage(brasao);
			icon.setImage(image);
		}

		String descricao;
		if(this.agendado) descricao = "Agendador";
		else descricao = AccountingDialogs.RefData.name;

		// In scheduled mode this reads "Agendador - " followed by the current date in Brazilian
		// format.
		String usuarioData = descricao + " - " + Util.parseSqlToBrDate(new Date());
		Map parametros = new HashMap();

		parametros.put("municipio", cidade);

		if (brasao != null) {
			parametros.put("logo", icon.getImage());
		}
		parametros.put("empresa",AccountingDialogs.getPartnerDescription());
		parametros.put("usuario_data", usuarioData);
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		parametros.put("exercicio", "");
		JasperPrint impressao = null;
		try {
			//Imprimir relatorio
			impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(
					"/rpt/transparenciaEO.jasper"), parametros, sub1DS);
			JRExporter exporter = null;

			// 1 = PDF, qualquer outro valor = HTML
			if (this.tipoRelatorio == 1)
				exporter = new JRPdfExporter();
			else
				exporter = new JRHtmlExporter();
			
			// Scheduled runs always export PDF bytes straight to the SMB file, whatever exporter
			// was chosen above. Credentials are sent only when the exporter asks for
			// authentication, otherwise auth stays null. A save failure is logged without
			// returning early, so the connection is still closed below.
			if (this.agendado) {
				try{
					SmbFileOutputStream out;
					NtlmPasswordAuthentication auth= null;
					if(exportador.isAutenticar())
						auth = new NtlmPasswordAuthentication(exportador.getDominio(), exportador.getUsuario(), exportador.getSenha());
					SmbFile sHandle = new SmbFile( exportador.getCaminho() + arquivo, auth);
					out = new SmbFileOutputStream(sHandle);
					try{
					 out.write(JasperExportManager.exportReportToPdf(impressao));
					 }finally{
					 out.close();
					 }
					log.append("<br> <b> <font color='red'>  Gerado com sucesso </font></b><br>");
					}catch (Exception e) {
						log.append("<br> Falha ao salvar arquivo erro:<br>").append(e.getMessage());
						}
				} 
			else {
				// Interactive export writes to the local file name; the HTML-specific settings
				// only take effect when the HTML exporter is in use.
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
				exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, this.arquivo);
				exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
				exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
				exporter.exportReport();
			}
		} catch (Exception e) {
			// A scheduled failure releases resources and returns at once. An interactive failure
			// shows a dialog and falls through, so the progress dialog is still disposed and the
			// connection closed.
			if(this.agendado){
				this.log.append("<br> Falha ao gerar Relatório (2)<br>").append(e.getMessage());
				liberar();
				return this.log;
			}else if (!this.agendado) JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro",
					JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
		if (!this.agendado)
			progresso.dispose();

		// getDetalhes already closes this connection on success; per JDBC, closing an already
		// closed Connection is a no-op.
		try {
			this.conexao.close();
		} catch (SQLException e) {
			if(this.agendado){
				this.log.append("<br> Falha ao gerar Relatório (3)<br>").append(e.getMessage());
				return this.log;
			}else e.printStackTrace();
		}
		if(this.agendado) return this.log.append("<br> <br> <br>");
		else return null ;
	}

	/**
	 * Shared cleanup called on each error path before a return or throw, passing the mode, dialog
	 * and connection to DlgTransparencia.
	 */
	private void liberar() {
		DlgTransparencia.liberar(agendado, progresso, conexao);
	}

	/**
	 * Returns the report beans. It returns a single placeholder bean when the date has no
	 * movement, and null only after a logged scheduled failure.
	 */
	public List getDetalhes() {
		List result = new ArrayList();
		try {			
			Statement stm = this.conexao.createStatement();
			// The left joins to COMPRA and COMPRA_ITEM keep expenses without a purchase; such rows
			// carry null item columns. The query keeps only types EMO and EOA for the current
			// exercise, the exact date and the listed organs. It excludes expenses whose parent
			// element code starts with "31" and orders by expense id, then date.
			String sql = "select  EO.ID_EMPENHO, EO.DATA, F.NOME, F.CPF_CNPJ, U.ID_UNIDADE||' '||U.NOME AS UNIDADE, EO.ID_EXERCICIO, \n"+
						"I.DESCRICAO, I.QUANTIDADE, I.VL_UNITARIO, I.VALOR, EO.HISTORICO, EO.VALOR as VL_EMPENHO, \n"+
						"FU.ID_FUNCAO||' '||FU.NOME as FUNCAO, SF.ID_FUNCAO||' '||SF.NOME as SUBFUNCAO,\n"+
						"se.ID_DESPESA||' '||se.NOME as NATUREZA, RE.ID_RECURSO||' '||RE.NOME as RECURSO, EO.ID_LICITACAO, \n"+
						"MO.NOME AS MODALIDADE, EO.ID_PROCESSO, EO.ADIANTAMENTO, EO.ID_COMPRA, EO.TIPO_DESPESA\n"+
						"from CONTABIL_EMPENHO EO\n"+
						"left join COMPRA C on EO.ID_COMPRA = C.ID_COMPRA AND EO.ID_EXERCICIO = C.ID_EXERCICIO AND EO.ID_ORGAO = C.ID_ORGAO\n"+
						"left join COMPRA_ITEM I on I.ID_COMPRA = C.ID_COMPRA AND I.ID_EXERCICIO = C.ID_EXERCICIO AND I.ID_ORGAO = C.ID_ORGAO\n"+
						"inner join FORNECEDOR F on F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n"+
						"inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n"+
						"inner join CONTABIL_DESPESA se on se.ID_REGDESPESA = eo.ID_SUBELEMENTO\n"+
						"inner join CONTABIL_DESPESA e on e.ID_REGDESPESA = se.ID_PARENTE\n"+
						"inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
						"inner join CONTABIL_FUNCAO FU on FU.ID_REGFUNCAO = SF.ID_PARENTE\n"+
						"inner join CONTABIL_RECURSO RE on RE.ID_RECURSO = FH.ID_APLICACAO\n"+
						"inner join CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
						"inner join CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"+
						"left join LICITACAO_MODALIDADE mo on mo.ID_MODALIDADE = eo.ID_MODALIDADE\n"+
						"where EO.TIPO_DESPESA in ('EMO', 'EOA') and EO.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
						"and EO.DATA = " + Util.parseSqlDate(this.data) + " and EO.ID_ORGAO in (" + this.orgaos + ") " +
						"\nand substring(e.ID_DESPESA from 1 for 2) not in ('31')"+
						"\norder by 1, 2";
			
			java.sql.ResultSet rsEmpenho = stm.executeQuery(sql );
			if(this.agendado){
				this.log.append("<br>SQL:   ");
				this.log.append(sql);
				}
			else this.progresso.setMaxProgress(rsEmpenho.getRow());
			
			// This next() consumes the first row only to test for emptiness, so the query is run
			// again below to read from the start. The placeholder row carries "NÃO HÁ MOVIMENTO"
			// and zero values so the template still renders a page.
			if(!rsEmpenho.next()){
				if(this.agendado) this.log.append("<br> <b> <font color='blue'> Gerado com sucesso, porém não há movimento </font></b><br>");
				Tabela itemTabela = new Tabela();
				itemTabela.setUnidade(null);
				itemTabela.setExecutora(null);
				itemTabela.setFornecedor(null);
				itemTabela.setRecurso("NÃO HÁ MOVIMENTO");
				itemTabela.setNatureza(null);
				itemTabela.setFuncao(null);
				itemTabela.setCnpj(null);
				itemTabela.setLicitacao(null);
				itemTabela.setData(null);
				itemTabela.setNumero(null);
				itemTabela.setProcesso(null);		
				itemTabela.setDescricao(null);
				itemTabela.setValor1(0.00);
				itemTabela.setValor2(0.00);
				itemTabela.setValor3(0.00);
				itemTabela.setVl_desconto(0.00);
				result.add(itemTabela);
				return result;
			}
			
			// Re-executing on the same Statement closes rsEmpenho, as JDBC closes a statement's
			// previous ResultSet.
			java.sql.ResultSet rs = stm.executeQuery(sql );
			while (rs.next()) {
				Tabela itemTabela = new Tabela();
				itemTabela.setUnidade("UNIDADE: " + rs.getString("UNIDADE"));
				// Advance expenses (ADIANTAMENTO = "S") show only the supplier name; the rest show
				// "CPF_CNPJ - NOME".
				if(rs.getString("ADIANTAMENTO") != null && rs.getString("ADIANTAMENTO").equals("S"))
					itemTabela.setFornecedor("FORNECEDOR: " + rs.getString("NOME"));
				else itemTabela.setFornecedor("FORNECEDOR: " + rs.getString("CPF_CNPJ") + " - " + rs.getString("NOME"));
				itemTabela.setNatureza("NATUREZA: " + rs.getString("NATUREZA"));
				itemTabela.setRecurso("RECURSO: " + rs.getString("RECURSO"));
				itemTabela.setNumero("No.EMPENHO: " + rs.getString("ID_EMPENHO") + "/" + rs.getString("ID_EXERCICIO"));
				itemTabela.setData("DATA: " + Util.parseSqlToBrDate(rs.getString("DATA")));
				itemTabela.setProcesso("PROCESSO: " + rs.getString("ID_PROCESSO"));
				itemTabela.setFuncao("FUNCIONAL: " + rs.getString("FUNCAO") +" " + rs.getString("SUBFUNCAO")) ;
				// Null values become empty strings, so a row with neither modality nor bid still
				// gets the "LICITAÇÃO: " label with blanks instead of "null".
				String licitacao = rs.getString("ID_LICITACAO") == null ? "" : rs.getString("ID_LICITACAO");
				String modalidade = rs.getString("MODALIDADE") == null ? "" : rs.getString("MODALIDADE");
				itemTabela.setLicitacao("LICITAÇÃO: " + modalidade +" " + licitacao);
				// The description uses the item description if present, otherwise "VALOR ANULADO"
				// when the item value is negative, otherwise the expense history.
				if(rs.getString("DESCRICAO") != null){
					itemTabela.setDescricao(rs.getString("DESCRICAO"));
				}else if(rs.getDouble("VALOR") < 0 && rs.getString("DESCRICAO") == null){
						itemTabela.setDescricao("VALOR ANULADO");
					}else itemTabela.setDescricao(rs.getString("HISTORICO"));
				itemTabela.setValor1(rs.getDouble("QUANTIDADE"));
				itemTabela.setValor2(rs.getDouble("VL_UNITARIO"));
				// getDouble returns 0 for SQL null, so an expense without purchase items takes its
				// total from VL_EMPENHO and keeps a discount of 0. Only rows with a nonzero item
				// value look up the purchase discount and use the item value.
				if(rs.getDouble("VALOR")!= new Double(0.00)){
					itemTabela.setVl_desconto(getDesconto(rs.getInt("ID_COMPRA")));
					itemTabela.setValor3(rs.getDouble("VALOR"));
				}else itemTabela.setValor3(rs.getDouble("VL_EMPENHO"));
				// EMO rows are kept only when the item or expense value is positive, and EOA rows
				// only when one is negative. For example, an EOA row with VALOR 0 and VL_EMPENHO
				// -50 is kept, while an EMO row with both at 0 is dropped. The WHERE filter
				// guarantees TIPO_DESPESA is one of the two.
				if(rs.getString("TIPO_DESPESA").equals("EMO")){
					if(rs.getDouble("VALOR") > 0 || rs.getDouble("VL_EMPENHO") > 0) result.add(itemTabela);
				}else if (rs.getString("TIPO_DESPESA").equals("EOA")){
					if(rs.getDouble("VALOR") < 0 || rs.getDouble("VL_EMPENHO") < 0)	result.add(itemTabela);
				}
			}
			stm.close();
			this.conexao.close();
		} catch (Exception e) {
			liberar();
			if(this.agendado){
				this.log.append("<br><br>Falha ao gerar relatório (4)<br>").append(e.getMessage());
				return null;
			}
			else throw new RuntimeException(e);
		}
		return result;
	}
	
	/**
	 * Returns the purchase's VL_DESCONTO, or 0 when no row matches. It also returns 0 after a
	 * logged scheduled failure; an interactive failure throws instead.
	 */
	public double getDesconto(int compra ){
		double result = 0.00;
		try {
			java.sql.Statement stm = conexao.createStatement();
			String sql = "select c.VL_DESCONTO\n"+
			"from COMPRA c\n"+
			"where c.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"+
			"and c.ID_COMPRA = "  + compra + "\n"+
			"and c.ID_ORGAO in (" + this.orgaos+ ") ";
			java.sql.ResultSet rs = stm.executeQuery(sql);
			
			if (rs.next()) result = rs.getDouble(1);
			
		} catch (Exception e) {
			if(!this.agendado)
				throw new RuntimeException(e);
			else	this.log.append("<br><br>Falha ao gerar relatório <br>").append(e.getMessage());
		}
		return result;
	}

	/**
	 * Bean read through its getters by JRBeanCollectionDataSource, so getter names must match the
	 * template's field names. valor1 holds quantity, valor2 unit price, valor3 the row total and
	 * vl_desconto the purchase discount. executora and cnpj are only ever set to null, in the
	 * placeholder row.
	 */
	public class  Tabela{
		private String unidade;
		private String executora;
		private String fornecedor;
		private String recurso;
		private String natureza;
		private String funcao;
		private String cnpj;
		private String licitacao;
		private String data;
		private String numero;
		private String processo;
		private String descricao;
		private double valor1;
		private double valor2;
		private double valor3;
		private double vl_desconto;
		
		public String getCnpj() { return cnpj; }
		public void setCnpj(String cnpj) { this.cnpj = cnpj; }
		public String getData() { return data; }
		public void setData(String data) { this.data = data; }
		public String getDescricao() { return descricao; }
		public void setDescricao(String descricao) { this.descricao = descricao; }
		public String getExecutora() { return executora; }
		public void setExecutora(String executora) { this.executora = executora; }
		public String getFornecedor() { return fornecedor; }
		public void setFornecedor(String fornecedor) { this.fornecedor = fornecedor; }
		public String getFuncao() { return funcao; }
		public void setFuncao(String funcao) { this.funcao = funcao; }
		public String getLicitacao() { return licitacao; }
		public void setLicitacao(String licitacao) { this.licitacao = licitacao; }
		public String getNatureza() { return natureza; }
		public void setNatureza(String natureza) { this.natureza = natureza; }
		public String getNumero() { return numero; }
		public void setNumero(String numero) { this.numero = numero; }
		public String getProcesso() { return processo; }
		public void setProcesso(String processo) { this.processo = processo; }
		public String getRecurso() { return recurso; }
		public void setRecurso(String recurso) { this.recurso = recurso; }
		public String getUnidade() { return unidade; }
		public void setUnidade(String unidade) { this.unidade = unidade; }
		public double getValor1() { return valor1; }
		public void setValor1(double valor1) { this.valor1 = valor1; }
		public double getValor2() { return valor2; }
		public void setValor2(double valor2) { this.valor2 = valor2; }
		public double getValor3() { return valor3; }
		public void setValor3(double valor3) { this.valor3 = valor3; }
		public double getVl_desconto(){return vl_desconto;}
		public void setVl_desconto(double valor4){this.vl_desconto = valor4;}
	}

}
