/*
 * Builds a Jasper report of payments on agreements whose CC.TIPO is 4, for the current exercise
 * and organ, and then either shows it in a viewer or sends it to the printer. The constructor
 * opens a progress dialog. exibirRelatorio first calls getRelatorio, which turns each joined row
 * into a Tabela bean and advances the progress bar. It then reads the organ header and the
 * exercise signatures into the parameter map, fills the template and disposes the progress dialog.
 * Tabela's setters turn the type and funding-source codes into labels as they store them.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnexoIV_repasse2 
{
	private Acesso acesso;
    /**
     * The constructor, getRelatorio and exibirRelatorio all use this dialog, and it is disposed
     * only at the end of exibirRelatorio, so each instance is meant for one report run.
     */
    private DlgProgresso progresso;
    private Boolean  visualizar = true;
    
    /**
     * Shows the progress dialog right away and repaints it on the calling thread, so it is on
     * screen before the blocking queries in exibirRelatorio run.
     */
    public RptAnexoIV_repasse2(Dialog dialog, Acesso acesso, Boolean visualizar)
    {
        this.acesso = acesso;
        this.visualizar = visualizar;
        progresso = new DlgProgresso(dialog, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }
    
    public void exibirRelatorio()
    {
    	Image img = null;
    	String municipio = null, estado = null, orgao = null, setor = null;
    	// Rows are loaded first, so the progress bar moves through them before the header queries
    	// and the fill.
    	List relatorio = getRelatorio();
        JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(relatorio);
        
        String sql_orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query query = acesso.newQuery(sql_orgao); byte[] bytes = null;
        // Columns are read by position: NOME, BRASAO as bytes, CIDADE and ESTADO. If the query
        // fails, the message is only logged and the fields stay null, which lets the report still
        // be filled without header data.
        try
        {
            query.next();
            orgao = query.getString(1);
            municipio = query.getString(3);
            estado = query.getString(4);
            bytes = query.getBytes(2);
        }
        catch (Exception ex)
        {
            System.out.println("Falha ao obter orgao. " + ex);            
        }
        ImageIcon icon = new ImageIcon();   
        // The logo parameter is set only when crest bytes came back, so the template gets no
        // "logo" key otherwise.
        if (bytes != null)
        	icon.setImage(Toolkit.getDefaultToolkit().createImage(bytes));
        
        String prefixo = AccountingDialogs.RefData.name + " - ";       
        // Holds RefData.name, then " - ", then today's date formatted by parseSqlToBrDate.
        String usuario_data = prefixo + Util.parseSqlToBrDate(new Date());
        
        Map parameters = new HashMap();
        parameters.put("municipio", municipio);
        if (bytes != null )
        	parameters.put("logo", icon.getImage());
        parameters.put("orgao", orgao);
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", usuario_data);
        parameters.put("estado", estado);
        parameters.put("setor", setor);
        parameters.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        
        String sql_assinatura = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3" +
        		" FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query resultSet = acesso.newQuery(sql_assinatura);
                
        // Unlike the organ lookup, this read has no try block, so a failure here leaves
        // exibirRelatorio before the report is filled or the progress dialog is disposed.
        resultSet.next();
        String assinatura1 = resultSet.getString("ASSINATURA1"), cargo_assina1   = resultSet.getString("CARGO_ASSINA1"), 
               assinatura2 = resultSet.getString("ASSINATURA2"), cargo_assina2   = resultSet.getString("CARGO_ASSINA2"),
               assinatura3 = resultSet.getString("ASSINATURA3"), cargo_assina3   = resultSet.getString("CARGO_ASSINA3");
                
        parameters.put("assinatura1", assinatura1);
        parameters.put("cargo_assina1", cargo_assina1); 
        parameters.put("assinatura2", assinatura2);
        parameters.put("cargo_assina2", cargo_assina2);
        parameters.put("assinatura3", assinatura3);
        parameters.put("cargo_assina3", cargo_assina3);   
                
        if (bytes != null)
        	parameters.put("img", img);
		
		JasperPrint jasperPrint = null;
		try
		{
		    // The template is loaded from the classpath, and its parameter names must match the
		    // keys put into the map above.
		    jasperPrint = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/bal_anexoIV_2.jasper"), parameters, jrds);
		    if (visualizar)
		    {
		    	JasperViewer viewer = new JasperViewer(jasperPrint,false);        
			    viewer.setVisible(true);
		    }
		    else {
		    	// The progress dialog is hidden before printing because printReport with false
		    	// sends the job without showing a print dialog.
		    	progresso.setVisible(false);
		    	JasperPrintManager.printReport(jasperPrint, false);
		    }
		}
		catch (Exception e)
		{
		    // Any fill, view or print exception ends up here, and the progress dialog is still
		    // disposed afterwards.
		    JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
		    System.out.println("Falha ao gerar relatorio. " + e);
		}         
        progresso.dispose();
    }
    
    /**
     * Returns one Tabela per payment row, ordered by type, supplier name, application and date, so
     * rows for the same supplier sit next to each other.
     */
    public List getRelatorio()
    {
    	List list = new ArrayList();
    	String str = "select CC.ID_CONVENIO, F.NOME, F.ENDERECO, F.NUMERO, F.CIDADE, F.CEP, CC.VALOR, P.DATA, CC.NUM_AUTORIZACAO, \n" +
    				 "TRIM(CC.TIPO_CONVENIO) as TIPO_CONVENIO, P.VALOR, F.ATIVIDADE, CC.TIPO_FORNECEDOR, CC.TIPO, CC.OBJETO, CC.FINALIDADE, CC.ID_RECURSO,\n" +
    				 "F.CPF_CNPJ, fh.ID_APLICACAO\n" +
    				 "from CONTABIL_CONVENIO CC\n" +
    				 "join CONTABIL_CONVENIO_FICHA CF on CF.ID_CONVENIO = CC.ID_CONVENIO and CF.ID_EXERCICIO = CC.ID_EXERCICIO\n" +
    				 "join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = CF.ID_FICHA and FH.ID_EXERCICIO = CF.ID_EXERCICIO and FH.ID_ORGAO = CF.ID_ORGAO\n" +
    				 "join CONTABIL_EMPENHO E on E.ID_FICHA = FH.ID_FICHA and E.ID_EXERCICIO = FH.ID_EXERCICIO and E.ID_ORGAO = FH.ID_ORGAO AND E.ID_CONVENIO = CC.ID_CONVENIO\n" +
    				 "join CONTABIL_PAGAMENTO P on P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
    				 "join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n" +
    				 "where CC.TIPO = 4 and P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO =" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"+
    				 "order by CC.TIPO, F.NOME, fh.ID_APLICACAO, P.DATA";
    	System.out.println(str);
    	Vector vector = acesso.getVector(str); Object[] object;
    	// The maximum is size minus one because setProgress gets the zero-based index. With no
    	// rows, the maximum is -1 and the loop does not run.
    	progresso.setMaxProgress(vector.size()-1);
    	for (int i=0;i < vector.size(); i++)
        {
    		progresso.setProgress(i);
            // Indexes follow the SELECT column order. Index 6 is the agreement value CC.VALOR, 10
            // is the payment value P.VALOR, 17 is CPF_CNPJ and 18 is ID_APLICACAO.
            object = (Object[]) vector.get(i);
            Tabela tabela = new Tabela();
            // TIPO_CONVENIO is trimmed in SQL and again here before setTipo maps it to a label.
            tabela.setTipo(Util.extrairStr(object[9]).trim());
            tabela.setContrato(Util.mascarar("####/####", Util.extrairStr(object[0])));
            tabela.setFornecedor(Util.extrairStr(object[1]));
            tabela.setCnpj(Util.extrairStr(object[17]));
            // Joins street, number, city and postal code, for example "Rua A", "10", "X", "11000"
            // give "Rua A,10 X 11000".
            tabela.setEndereco(Util.extrairStr(object[2]) + "," + Util.extrairStr(object[3]) + " " + Util.extrairStr(object[4]) + " " + Util.extrairStr(object[5]));
            tabela.setObjetivo(Util.extrairStr(object[15]));
            tabela.setVal1(Util.extrairDouble(object[6]));
            tabela.setData(Util.parseSqlToBrDate(object[7]));           
            // The vigência column is filled from NUM_AUTORIZACAO.
            tabela.setVigencia(Util.extrairStr(object[8])); 
            // setFonte needs at least two characters here, or substring throws.
            tabela.setFonte(Util.extrairStr(object[18]));
            tabela.setVal2(Util.extrairDouble(object[10]));
            list.add(tabela);
        }
    	return list;
    }
    
    /**
     * A bean whose getters JRBeanCollectionDataSource reads as report fields. It is an inner
     * class, so it needs an enclosing instance, as in getRelatorio.
     */
    public class Tabela
    {
    	private String contrato, fornecedor;
        /**
         * The bean properties seen by the report are val1 and val2, taken from the getter names,
         * not valor1 and valor2.
         */
        private double valor1, valor2;
        private String cnpj, endereco, objetivo, fonte, data, vigencia, tipo;
        
        public String getCnpj() {
        	return cnpj;
        }
        public void setCnpj(String cnpj) {
        	this.cnpj = cnpj;
        }
        public String getContrato() {
        	return contrato;
		}        	
    	public void setContrato(String contrato) {
			this.contrato = contrato;
		}				
       	public String getEndereco() {
    		return endereco;
    	}    		
		public void setEndereco(String endereco) {
			this.endereco = endereco;
		}   	
		public String getFonte() {
			return fonte;
		}		
		/**
		 * Reads only the first two characters: "01" gives municipal, "02" or "03" gives estadual,
		 * "05" gives federal, and any other prefix gives municipal. For example, "0512" is stored
		 * as "FEDERAL - 05". A null value or one shorter than two characters throws.
		 */
		public void setFonte(String fonte) {
			String f=null;
			if (fonte.substring(0, 2).equals("01"))
				f = "MUNICIPAL - " + fonte.substring(0, 2);
			else if (fonte.substring(0, 2).equals("02") || fonte.substring(0, 2).equals("03"))
				f = "ESTADUAL - " + fonte.substring(0, 2);
			else if (fonte.substring(0, 2).equals("05"))
				f = "FEDERAL - " + fonte.substring(0, 2);
			else
				f = "MUNICIPAL - " + fonte.substring(0, 2);
			this.fonte = f;
		}   	
		public String getFornecedor() {
			return fornecedor;
		}
		public void setFornecedor(String fornecedor) {
			this.fornecedor = fornecedor;
		}
		public String getObjetivo() {
			return objetivo;
		}
		public void setObjetivo(String objetivo) {
			this.objetivo = objetivo;
		}
		public double getVal1() {
			return valor1;
		}
		public void setVal1(double valor1) {
			this.valor1 = valor1;
		}
	    public double getVal2() {
			return valor2;
		}
		public void setVal2(double valor2) {
			this.valor2 = valor2;
		}
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
		public String getVigencia() {
			return vigencia;
		}
		public void setVigencia(String vigencia) {
			this.vigencia = vigencia;
		}
		public String getTipo() {
			return tipo;
		}
		/**
		 * "1" or "4" becomes AUXÍLIO, "2" or "5" becomes SUBVENÇÃO, and "3" or "6" becomes
		 * CONTRIBUIÇÃO. Any other code is stored unchanged, and null throws.
		 */
		public void setTipo(String tipo) {
			String s = tipo;
			if (tipo.equals("1") || tipo.equals("4"))
				s = "AUXÍLIO";
			else if (tipo.equals("2") || tipo.equals("5"))
				s = "SUBVENÇÃO";
			else if (tipo.equals("3") || tipo.equals("6"))
				s = "CONTRIBUIÇÃO";			
			this.tipo = s;
		}
    }
}
