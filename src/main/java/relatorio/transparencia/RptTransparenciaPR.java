/*
 * Builds the daily transparency report of payments of carried-over commitments ("PAGAMENTOS DE
 * RESTOS A PAGAR"). getDetalhes queries the payments made on one date and maps each row to a
 * Tabela bean. exibirRelatorio fills the compiled /rpt/transparenciaPO.jasper report with those
 * beans, plus header parameters read from CONTABIL_ORGAO. The interactive constructor shows a
 * progress dialog and exports to a given destination, while the scheduled constructor sets
 * agendado, appends HTML-formatted messages to a StringBuilder log and writes a PDF to an SMB
 * share. Each instance opens its own transaction in the constructor and closes it at the end of
 * exibirRelatorio or through liberar, so a second call would run on a closed connection.
 */
package relatorio.transparencia;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.agendador.processos.contabil.ExportarTransp;
import eddydata.modelo.janela.DlgProgresso;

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
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptTransparenciaPR
{

	private Acesso acesso;
	private DlgProgresso progresso;	
	/**
	 * Inserted verbatim into the IN (...) clause of getDetalhes, so it must already hold quoted
	 * SQL literals separated by commas.
	 */
	private String orgaos = "";
	/**
	 * Date text converted by Util.parseSqlDate for the payment filter; in scheduled mode it also
	 * names the output file.
	 */
	private String data = "";
	
	private Connection connection;
	/**
	 * 1 selects the PDF exporter; any other value selects HTML. It only matters for the
	 * interactive export.
	 */
	private int formato;
    /**
     * Interactive mode passes it as the exporter's output file name; scheduled mode stores a
     * relative file name appended to the share path.
     */
    private Object saida;
    /**
     * When true, errors and progress go to log instead of dialogs, and no progress dialog exists.
     */
    private boolean agendado;
	private StringBuilder log;
    private ExportarTransp exportador;

	/**
	 * Interactive entry point: it opens the transaction and shows an indeterminate progress dialog
	 * before any query runs.
	 */
	public RptTransparenciaPR(JDialog owner, Acesso acesso, Object destino, int formato, String orgaos, String data)
	{
		this.acesso = acesso;
		this.formato = formato;
		this.data = data;
		this.saida = destino;
	    this.orgaos = orgaos;
		
    	connection = acesso.novaTransacao();
    	
  		progresso = new DlgProgresso(owner, 0, 0);
    	progresso.getLabel().setText("Preparando relat\u00f3rio...");
    	progresso.setMinProgress(0);
    	progresso.setIndeterminado(true);
    	progresso.setVisible(true);  	
    	// Forces an immediate repaint so the dialog is drawn before the blocking query and fill
    	// begin on this thread.
    	progresso.update(progresso.getGraphics());
	}
	
	/**
	 * Scheduled entry point: it always produces PDF, filters by the single configured body and
	 * leaves progresso null.
	 */
	public RptTransparenciaPR(Acesso acesso, StringBuilder log, ExportarTransp exportador, String data)
	{
		this.acesso = acesso;
		this.formato = 1;
		this.data = data;
		orgaos = Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		this.log = log;
        this.exportador = exportador;
        
        log.append("<br> <b>Gerando PAGAMENTOS DE RESTOS A PAGAR</b>");
        
        // Slashes are stripped from the date, so a dd/MM/yyyy value becomes "/ERPddMMyyyy.pdf".
        saida = "/ERP" + data.replaceAll("/","") + ".pdf";
		
    	connection = acesso.novaTransacao();
    	agendado = true;
	}
	
	/**
	 * Returns the log with a trailing spacer in scheduled mode, and null in interactive mode. In
	 * scheduled mode a failure also returns the log, with a numbered failure message appended.
	 */
	public StringBuilder exibirRelatorio()
	{
		String cnpj = "";
		String cidade = "";
		String estado = "";
		String cabecalhoOrgao = "";
		String setor = "";
		
		List detalhes = getDetalhes();
		
		// Null comes only from a scheduled failure in getDetalhes, which has already logged it and
		// released the connection.
		if (detalhes == null)
        {
            return log;
        }
		
		
		JRBeanCollectionDataSource data = new JRBeanCollectionDataSource(detalhes);
		
		String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO " +
					 "FROM CONTABIL_ORGAO " +
					 "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		
		// Only the first row for the configured body is read. Any exception while reading it
		// releases the resources, then ends with the log in scheduled mode or rethrows otherwise.
		ResultSet rs = acesso.getQuery(sql);
		byte[] logo = null;
		
		try
		{
			rs.next();
			// The body id is masked with "##.##.##" and prefixed to the body name to form the
			// header text.
			cnpj = Util.mascarar("##.##.##", rs.getString(1));
			cabecalhoOrgao = cnpj + " - " + rs.getString(2);
			logo = rs.getBytes(3);
			cidade = rs.getString(4);
			estado = rs.getString(5);
		}
		catch (Exception ex)
		{
			liberar();
			if (agendado)
            {
                log.append("<br><br>Falha ao gerar relat\u00f3rio (1)<br>").append(ex.getMessage());
                return log;
            }

			throw new RuntimeException(ex);
		}
		
		ImageIcon imageIcon = new ImageIcon();
		
		// The logo parameter is only set when the database holds image bytes, so the report sees
		// no logo otherwise.
		if (logo != null)
		{
			imageIcon.setImage(Toolkit.getDefaultToolkit().createImage(logo));
		}
		
		String nome;
		if (agendado)
        {
            nome = "Agendador";
        }
        else
        {
            nome = AccountingDialogs.RefData.name;
        }

        // Label printed on the report, e.g. "Agendador - " followed by today's date for scheduled
        // runs.
        String usuario = nome + " - " + Util.parseSqlToBrDate(new Date());
		
		Map parameters = new HashMap();
		parameters.put("municipio", cidade);
		if (logo != null)
		{
			parameters.put("logo", imageIcon.getImage());
		}
		parameters.put("empresa", AccountingDialogs.getPartnerDescription());
		parameters.put("usuario_data", usuario);
		parameters.put("estado", estado);
		parameters.put("setor", setor);
		parameters.put("exercicio", "PAGAMENTOS DE RESTOS A PAGAR ");

		JRExporter exporter = null;

		try
		{
			// The beans from getDetalhes become the report rows; the parameters feed the header
			// fields.
			JasperPrint jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/transparenciaPO.jasper"), parameters, data);
			
			if (formato == 1)
			{
				exporter = new JRPdfExporter();
			}
			else
			{
				exporter = new JRHtmlExporter();
			}
			
			// Scheduled runs write the PDF bytes directly to the share whatever exporter was
			// chosen above.
			if (agendado)
            {
                try
                {
                    NtlmPasswordAuthentication auth = null;

                    // auth stays null when the exporter is not configured to authenticate.
                    if (exportador.isAutenticar())
	                {
                        auth = new NtlmPasswordAuthentication(exportador.getDominio(), 
                        		  exportador.getUsuario(), 
                                  exportador.getSenha());
	                }
                    
                    // The share folder from the export settings plus the "/ERP...pdf" name forms
                    // the full remote path.
                    SmbFile arquivo = new SmbFile(exportador.getCaminho() + saida, auth); 
         					
         			//cria um fluxo para escrever no arquivo... 
                    SmbFileOutputStream arquivoRemoto = new SmbFileOutputStream(arquivo); 
                    
                    // The finally block closes the remote stream even when the PDF export or the
                    // write fails.
                    try
                    {
                    	// ...e salva as informa\u00e7\u00f5es nele.
                    	arquivoRemoto.write(JasperExportManager.exportReportToPdf(jasperPrint)); 
                    }
                    finally
                    {
                    	arquivoRemoto.close();
                    }
                    log.append("<br> <b> <font color='red'>  Gerado com sucesso </font></b><br>");
                }
                catch (Exception exc)
	            {	            	
                    // A save failure is only logged; the method continues to close the connection
                    // and returns the log normally.
                    log.append("<br> Falha ao salvar arquivo erro:<br>").append(exc.getMessage());
	            }
            }
			else
            {
            	// Interactive export to saida; the two HTML parameters affect only the HTML
            	// exporter, and HTML text is written as ISO-8859-1.
            	exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, saida);
				exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
				exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
				
				exporter.exportReport();        
            }          

		}
		catch (Exception ex)
		{		  
			// Scheduled fill failures release the resources and return the log at once.
			// Interactive failures show an error dialog, print to the console and then fall
			// through to dispose the dialog and close the connection.
			if (agendado)
            {
                log.append("<br> Falha ao gerar Relat\u00f3rio (2)<br>").append(ex.getMessage());
				liberar();
				return log;
            }	
			
      		if (!agendado)
      		{
          		JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
      		}
			
      		System.out.println("Falha ao gerar relatorio. " + ex);
		}

    	if (!agendado)
    	{
        	progresso.dispose();
         }
		
		// Closing the transaction is the last step; in scheduled mode a close failure is logged
		// and returned early.
		try
		{
			connection.close();
		}
		catch (SQLException ex)
		{
			if (agendado)
            {
                log.append("<br> Falha ao gerar Relat\u00f3rio (3)<br>").append(ex.getMessage());
                return log;
            }

			ex.printStackTrace();
		}
		
		if (agendado)
        {
            return log.append("<br> <br> <br>");
        }
        
        return null;
	}
	
	/**
	 * Hands the mode flag, dialog and connection to DlgTransparencia.liberar on the failure paths.
	 */
	private void liberar() {
		DlgTransparencia.liberar(agendado, progresso, connection);
	}

	/**
	 * Returns one bean per result row, a single placeholder bean when nothing was paid, or null
	 * after a scheduled failure; interactive failures are rethrown as RuntimeException.
	 */
	public List getDetalhes()
	{
		List detalhes = new ArrayList();
		
		try
		{
			Statement stmt = connection.createStatement();
			
			// Selects payments of types EMR, SER and SRA in the current fiscal year, made on the
			// given date by the listed bodies. Natures whose code starts with "31" are excluded.
			// D's parent gives the nature, the subfunction's parent gives the function, and the
			// unit's parent gives the displayed unit. The left joins add one row per stock item
			// when the liquidation document matches a stock movement. Rows are ordered by
			// commitment id and then number.
			String sql = "select distinct EO.ID_EMPENHO, EO.NUMERO, PG.DATA, F.NOME, F.CPF_CNPJ, U.ID_UNIDADE||' '||U.NOME AS UNIDADE, EO.ID_EXERCICIO, \n" +
						 "es.NOME as DESCRICAO, ei.QUANTIDADE, ei.VL_UNITARIO, ei.VL_TOTAL as VALOR, L.DOCUMENTO, EO.ID_PROCESSO, \n" +
						 "l.HISTORICO, PG.VALOR as VL_PAGO, PG.DOCUMENTO, C.NOME||' '||C.NUMERO||'-'||C.AGENCIA AS CONTA, \n" +
						 "FU.ID_FUNCAO||' '||FU.NOME as FUNCAO, SF.ID_FUNCAO||' '||SF.NOME as SUBFUNCAO,\n" +
						 "e.ID_DESPESA||' '||E.NOME as NATUREZA, RE.ID_RECURSO||' '||RE.NOME as RECURSO, EO.ID_LICITACAO, MO.NOME AS MODALIDADE, EO.ADIANTAMENTO\n" +
						 "from CONTABIL_EMPENHO EO\n" +
						 "inner join CONTABIL_PAGAMENTO PG on PG.ID_REGEMPENHO = EO.ID_REGEMPENHO\n" +
						 "inner join CONTABIL_LIQUIDACAO L on L.ID_REGEMPENHO = EO.ID_REGEMPENHO and L.ANULACAO = 'N'\n" +
						 "inner join CONTABIL_CONTA C on C.ID_CONTA = PG.ID_CONTA and C.ID_ORGAO = PG.ID_ORGAO\n" +
						 "inner join FORNECEDOR F on F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n" +
						 "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n" +
						 "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
						 "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
						 "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
						 "inner join CONTABIL_FUNCAO FU on FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
						 "inner join CONTABIL_RECURSO RE on RE.ID_RECURSO = PG.ID_RECURSO\n" +
						 "inner join CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
						 "inner join CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
						 "left join LICITACAO_MODALIDADE mo on mo.ID_MODALIDADE = eo.ID_MODALIDADE\n" +
						 "left join ESTOQUE_MOVIMENTO em on em.ID_COMPRA = eo.ID_COMPRA and em.ID_ORGAO = eo.ID_ORGAO and em.ID_EXERCICIO = eo.ID_EXERCICIO and em.DOCUMENTO = l.DOCUMENTO\n" +
						 "left join ESTOQUE_MOVIMENTO_ITEM ei on ei.ID_MOVIMENTO = em.ID_MOVIMENTO\n" +
						 "left join ESTOQUE_MATERIAL es on es.ID_MATERIAL = ei.ID_MATERIAL\n" +
						 "where EO.TIPO_DESPESA in ('EMR', 'SER', 'SRA') and PG.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +						 
						 "and PG.DATA = " + Util.parseSqlDate(data)  +  " and EO.ID_ORGAO in (" + orgaos + ") " +
						 "\nand substring(e.ID_DESPESA from 1 for 2) not in ('31')" +
						 "\norder by 1, 2";
			
			ResultSet rs = stmt.executeQuery(sql);
			
			// The full SQL goes into the scheduled log so the exact filter can be checked
			// afterwards.
			if (agendado)
            {
                log.append("<br>SQL:   ");
                log.append(sql);
            }
			else
			{
				progresso.setMaxProgress(rs.getRow());
			}
			
			Tabela tbl = null;
			
			
			 // With no rows, a single bean reading "NÃO HÁ MOVIMENTO" with zero values is returned
			 // so the report still renders a page.
			 if (!rs.next())
			  {
				    if (agendado)
		            {
			          log.append("<br> <b> <font color='blue'> Gerado com sucesso, por\u00e9m n\u00e3o h\u00e1 movimento </font></b><br>");
		            }

		              tbl = new Tabela();
					   // BIND 
		                 tbl.setUnidade(null);
		                 tbl.setExecutora(null);
		                 tbl.setFornecedor(null);
						 tbl.setRecurso("N\u00c3O H\u00c1 MOVIMENTO");
						 tbl.setNatureza(null);
						 tbl.setFuncao(null);
						 tbl.setCnpj(null);
						 tbl.setLicitacao(null);
						 tbl.setData(null);
						 tbl.setNumero(null);
					     tbl.setProcesso(null);
						 tbl.setDescricao(null);
						 tbl.setDocumento(null);
						 tbl.setValor3(0D);
						 tbl.setValor2(0D);
						 tbl.setValor1(0D);
				         	 
			     detalhes.add(tbl);
			     return detalhes;
			  }
	
				// Re-running the query restarts from the first row; the earlier result set was
				// used only to detect emptiness, and JDBC closes it when the statement executes
				// again.
				ResultSet retorno = stmt.executeQuery(sql);
				while (retorno.next())
				{
					// Detalhe
					tbl = new Tabela();
					
					// BIND
					tbl.setData(Util.parseSqlToBrDate(retorno.getString("DATA")));
					// getInt returns 0 for NULL. For example, ID_EMPENHO 15, NUMERO 2 and
					// ID_EXERCICIO 7 give "No.EMPENHO:15/2-7", while NUMERO 0 or NULL gives
					// "No.EMPENHO:15-7".
					if (retorno.getInt("NUMERO") > 0)
					{
					    tbl.setNumero("No.EMPENHO:" + retorno.getString("ID_EMPENHO") + "/" +  retorno.getString("NUMERO") + "-" + retorno.getString("ID_EXERCICIO"));
					}
					else
					{
						tbl.setNumero("No.EMPENHO:" + retorno.getString("ID_EMPENHO") + "-" + retorno.getString("ID_EXERCICIO"));
					}
					
					tbl.setUnidade("UNIDADE: " + retorno.getString("UNIDADE"));
					
					// For advances (ADIANTAMENTO = 'S') the CPF/CNPJ is left out and only the
					// supplier name is shown.
					if (retorno.getString("ADIANTAMENTO") != null && retorno.getString("ADIANTAMENTO").equals("S"))
                    {
                        tbl.setFornecedor("FORNECEDOR: " + retorno.getString("NOME"));
                    }
					else
                    {
                        tbl.setFornecedor("FORNECEDOR: " + retorno.getString("CPF_CNPJ") + " - " + retorno.getString("NOME"));
                    }

					tbl.setNatureza("NATUREZA: " + retorno.getString("NATUREZA"));
					tbl.setRecurso("RECURSO: " + retorno.getString("RECURSO"));
					// This replaces the unprefixed date set a few lines above.
					tbl.setData("DATA: " + Util.parseSqlToBrDate(retorno.getString("DATA")));
					
					String processo = retorno.getString("ID_PROCESSO") == null?"":retorno.getString("ID_PROCESSO");
					
					tbl.setProcesso("PROCESSO: " + processo);
					
					// Both L.DOCUMENTO and PG.DOCUMENTO carry this label; JDBC returns the first
					// matching column, so this is the liquidation document.
					String documento = retorno.getString("DOCUMENTO") == null?"":retorno.getString("DOCUMENTO");
					
					tbl.setDocumento("DOCUMENTO: " + documento);
					
					String conta = retorno.getString("CONTA") == null?"":retorno.getString("CONTA");
					
					tbl.setConta("CONTA: " + conta);
					tbl.setFuncao("FUNCIONAL: " + retorno.getString("FUNCAO") + " " + retorno.getString("SUBFUNCAO"));
					
					String licitacao = retorno.getString("ID_LICITACAO") == null?"":retorno.getString("ID_LICITACAO");
					
					String modalidade = retorno.getString("MODALIDADE") == null?"":retorno.getString("MODALIDADE");
					
					tbl.setLicitacao("LICITA\u00c7\u00c3O: " + modalidade  + " " + licitacao);
					
					// atribui o historico da tabela item ou liquidacao
	                     if  (retorno.getString("DESCRICAO") != null)
	                    {
	                        // The description comes from the stock material name when an item
	                        // matched. Otherwise, a negative item total with no history reads
	                        // "VALOR ANULADO", and any other row shows the liquidation history.
	                        tbl.setDescricao(retorno.getString("DESCRICAO"));    
	                    }
	                    else if (retorno.getDouble("VALOR") < 0 && retorno.getString("HISTORICO") == null)
	                    {
	                        tbl.setDescricao("VALOR ANULADO");
	                    }
	                     else
	                      {
	                         tbl.setDescricao(retorno.getString("HISTORICO"));
	                      }
					tbl.setValor1(retorno.getDouble("QUANTIDADE"));
						
					tbl.setValor2(retorno.getDouble("VL_UNITARIO"));
					
					// The Double is unboxed, so this is a numeric test. A NULL item total reads as
					// 0 and falls back to the payment value; for example, a payment with no stock
					// item shows VL_PAGO.
					if (retorno.getDouble("VALOR") != new Double(0D))
	                  {
	                     tbl.setValor3(retorno.getDouble("VALOR"));
	                    }
					else
	                  {
	                      tbl.setValor3(retorno.getDouble("VL_PAGO"));
	                   }	
					
					detalhes.add(tbl);
				}
			// Only reached on the non-empty path; the empty path returns before closing the
			// statement.
			stmt.close();
			return detalhes;
		}
		catch (Exception ex)
		{
			// Releases the dialog and connection first, then logs and returns null when scheduled,
			// or rethrows otherwise.
			liberar();
			if (agendado)
            {
                log.append("<br><br>Falha ao gerar relat\u00f3rio (4)<br>").append(ex.getMessage());
                return null;
            }

			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Row bean for JRBeanCollectionDataSource; the report reads fields through these getters, so
	 * renaming a getter changes the field name the report must use.
	 */
	public class Tabela
	{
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
		private String documento;
		private String conta;
		/**
		 * Exposed to the report as valor1, valor2 and valor3 rather than by these field names.
		 */
		private double quantidade;
		private double valorUnitario;
		private double valor;
		
		public String getConta()
		{
			return conta;
		}
		public void setConta(String conta)
		{
			this.conta = conta;
		}
		public String getCnpj()
		{
			return cnpj;
		}
		public void setCnpj(String cnpj)
		{
			this.cnpj = cnpj;
		}
		public String getData()
		{
			return data;
		}
		public void setData(String data)
		{
			this.data = data;
		}
		public String getDescricao()
		{
			return descricao;
		}
		public void setDescricao(String descricao)
		{
			this.descricao = descricao;
		}
		public String getDocumento()
		{
			return documento;
		}
		public void setDocumento(String documento)
		{
			this.documento = documento;
		}
		public String getExecutora()
		{
			return executora;
		}
		public void setExecutora(String executora)
		{
			this.executora = executora;
		}
		public String getFornecedor()
		{
			return fornecedor;
		}
		public void setFornecedor(String fornecedor)
		{
			this.fornecedor = fornecedor;
		}
		public String getFuncao()
		{
			return funcao;
		}
		public void setFuncao(String funcao)
		{
			this.funcao = funcao;
		}
		public String getLicitacao()
		{
			return licitacao;
		}
		public void setLicitacao(String licitacao)
		{
			this.licitacao = licitacao;
		}
		public String getNatureza()
		{
			return natureza;
		}
		public void setNatureza(String natureza)
		{
			this.natureza = natureza;
		}
		public String getNumero()
		{
			return numero;
		}
		public void setNumero(String numero)
		{
			this.numero = numero;
		}
		public String getProcesso()
		{
			return processo;
		}
		public void setProcesso(String processo)
		{
			this.processo = processo;
		}
		public String getRecurso()
		{
			return recurso;
		}
		public void setRecurso(String recurso)
		{
			this.recurso = recurso;
		}
		public String getUnidade()
		{
			return unidade;
		}
		public void setUnidade(String unidade)
		{
			this.unidade = unidade;
		}
		/**
		 * valor1 is the item quantity, valor2 the unit price and valor3 the item total or payment
		 * value, as chosen in getDetalhes.
		 */
		public double getValor1() 
		{
     		return quantidade;
    	}
     	public void setValor1(double quantidade) 
    	{
     		this.quantidade = quantidade;
     	}
     	public double getValor2() 
     	{
     		return valorUnitario;
     	}
     	public void setValor2(double valorUnitario) 
     	{
     		this.valorUnitario = valorUnitario;
     	}
     	public double getValor3() 
     	{
     		return valor;
     	}
     	public void setValor3(double valor) 
     	{
     		this.valor = valor;
     	}
		
	}

}
