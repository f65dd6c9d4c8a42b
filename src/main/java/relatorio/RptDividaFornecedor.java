package relatorio;

import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Classe que gera o relatório da Dívida do Fornecedor
 */
public class RptDividaFornecedor {
    // Variáveis utilizadas
    private DlgProgresso progresso;//Mostra o progresso do relatório
    /**
     * getRelatorio reads columns 0 to 9 of this model by position.
     */
    private EddyTableModel modelo; // modelo de dados contendo os dados do relatorio
    /**
     * True opens a preview window; false sends the report straight to the printer.
     */
    private Boolean visualizar = true;
    private String subtitulo; // subtitulo do relatório
    private Connection conexao;

    /***
     * Construtor da classe
     * @param con conexao
     * @param modelo modelo de dados com as informações do relatório
     * @param subtitulo subtitulo do relatório
     * @param visualizar booleano indicando se sera visualizado o relatório ou impresso diretamente
     */
    public RptDividaFornecedor(Connection con, EddyTableModel modelo, String subtitulo, boolean visualizar){
      this.modelo = modelo;
      this.visualizar = visualizar;
      this.conexao = con;
      this.subtitulo = subtitulo;
      
      // Janela de progresso
      progresso = new DlgProgresso(null);
      progresso.getLabel().setText("Preparando relatório...");
      progresso.setMinProgress(0);
      progresso.setVisible(true);
      // Forces an immediate repaint so the label appears before the caller starts the report work
      // on the same thread.
      progresso.update(progresso.getGraphics());
    }

    /***
     * Método que gerencia a exibição do relatório
     */
    public void exibirRelatorio() throws Exception{
        try{
            JRBeanCollectionDataSource ds = null;
            //pega o relatorio
            List lstRelatorio = this.getRelatorio();
            //jasper require JRBeanCollectionDataSource to feed the bean List that contains our dates
            //trasform our List into a JRBeanCollectionDataSource to provide the dates for jasper
            ds = new JRBeanCollectionDataSource(lstRelatorio);
            //pegamos os dados do orgão
            String sql_orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " +
                             "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            String orgao = null;
            String cidade = null;
            String estado = null;
            byte[] brasao = null;
            try{
              ResultSet resultado =
                      conexao.createStatement().executeQuery(sql_orgao);
              // The result of next() is not tested. If no row matches, the getString calls below
              // throw, and the error is rethrown as a RuntimeException.
              resultado.next();

              // pega os dados que serão usados depois
              orgao = resultado.getString(1);
              cidade = resultado.getString(3);
              estado = resultado.getString(4);
              brasao = resultado.getBytes(2);

              // Closes the statement created above. This is reached only when reading the row
              // succeeded.
              resultado.getStatement().close();
            } catch(Exception ex){
              throw new RuntimeException(ex);
            }
            // transformando o vetor brasao em uma imagem
            ImageIcon icone_logo = new ImageIcon();

            // With no image bytes, the icon keeps a null image, so the "logo" parameter is null.
            if(brasao != null)
                icone_logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
            
            // dados da empresa - usuario / data
            String usuario_data = "";
            usuario_data += AccountingDialogs.RefData.name + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            // Definimos os parâmetros do jasper
            Map<String,Object> param =  new HashMap<String,Object>();
            param.put("orgao",orgao);
            param.put("logo", icone_logo.getImage());
            param.put("empresa",AccountingDialogs.getPartnerDescription());
            param.put("usuario_data",usuario_data);
            param.put("titulo","DÍVIDA DO FORNECEDOR: " + this.subtitulo);
            param.put("setor",null);
            param.put("estado",estado);
            param.put("exercicio",String.valueOf((AccountingDialogs.exercicio)));
            param.put("data","DATA: "+ Util.hoje());
            progresso.getLabel().setText("Construindo relatório...");
            // Data collection is done at this point. getRelatorio set the maximum to the row
            // count, so this fills the bar.
            progresso.setProgress(progresso.getMaxProgress());

            InputStream theJasperFileStream = this.getClass().getResourceAsStream("/rpt/dividafornecedor.jasper");
            
            // getResourceAsStream returns null when the compiled report is not on the classpath.
            // Stop here before filling.
            if(theJasperFileStream == null){
            	throw new RuntimeException("Relatório não encontrado internamente.");
            }
            
            // adiciona os parâmetros ao relatório
            JasperPrint jasperPrint = null;
            
            try{
                jasperPrint = JasperFillManager.fillReport(theJasperFileStream,param,ds);
                // The viewer is opened with exit-on-close off, so closing it does not end the
                // application. Printing skips the print dialog and goes to the default printer.
                if(this.visualizar){
                    //visualiza o relatório
                    new JasperViewer(jasperPrint,false).setVisible(true);
                }else
                   JasperPrintManager.printReport(jasperPrint,false);//imprime o relatório
            }catch(Exception ex){
               throw ex;
            }
        }catch(Exception ex){
            throw ex;
        }finally{
            // fecha a janela de progresso
            if(this.progresso != null){
              // Disposed in finally so the progress window closes on every exit path, including
              // errors from the query, the fill or printing.
              this.progresso.dispose();
            }
        }
    }// Fim exibirRelatorio()


    /***
     * Método que retorna uma lista de elementos que são exibidos em
     * nosso relatório
     * @return List com elementos do relatório
     */
    public List getRelatorio(){
      // Variaveis auxiliares
      List lstRpt = new ArrayList();
      // Definimos o maximo
      progresso.setMaxProgress(this.modelo.getRowCount());
      // Reads columns 0 to 9 by position, so the model must keep at least ten columns in this
      // order. An empty model gives an empty list and the report is still filled.
      for(int r=0; r < this.modelo.getRowCount(); r++){
        progresso.setProgress(r);
        // Criamos o objeto Tabela que será usado para
        // passar para o relatório
        Tabela tbl = new Tabela();
        tbl.setData(Util.extrairStr(this.modelo.getValueAt(r,0))); // Data
        tbl.setTipo_despesa(Util.extrairStr(this.modelo.getValueAt(r,1)));
        tbl.setEmpenho(Util.extrairStr(this.modelo.getValueAt(r,2))); // Empenho
        tbl.setNumero(Util.extrairStr(this.modelo.getValueAt(r,3))); // Numero
        tbl.setVencimento(Util.extrairStr(this.modelo.getValueAt(r,4))); // Vencimento
        tbl.setDocumento(Util.extrairStr(this.modelo.getValueAt(r,5))); // Documento
        tbl.setDocpagto(Util.extrairStr(this.modelo.getValueAt(r,6))); // Documento do pagamento
        // Only columns 7 and 9 are turned into numbers; every other column is passed to the report
        // as text.
        tbl.setValor(Util.parseBrStrToDouble(Util.extrairStr(this.modelo.getValueAt(r,7)))); // Valor
        tbl.setData_pagto(Util.extrairStr(this.modelo.getValueAt(r,8))); // Data Pgto
        tbl.setPagamento(Util.parseBrStrToDouble(Util.extrairStr(this.modelo.getValueAt(r,9)))); // Pagamento
        // Adiciona o elemento a lista
        lstRpt.add(tbl);
      }
      // Retorna a lista
      return lstRpt;
    }// Fim getRelatorio()

    /***
      * Classe interna que define o objeto usado para definir nossas linhas do relatório
      */
      public class Tabela{
          /**
           * Bean for one report row. JRBeanCollectionDataSource reads fields through the getters,
           * so the getter names set the field names the compiled template expects.
           */
          private String data;
          private String tipoDespesa;
          private String empenho;
          private String numero;
          private String vencimento;
          private double valor;
          private String dataPagto;
          private double pagamento;
          private String documento;
          private String docpagto;

          public String getData(){
            return this.data;
          }

          public void setData(String data){
            this.data = data;
          }

          /**
           * The report sees this property as "tipo_despesa", taken from the getter name. Renaming
           * the getter breaks that field in the template.
           */
          public String getTipo_despesa(){
            return this.tipoDespesa;
          }

          public void setTipo_despesa(String tipo_despesa){
            // Maps the five long expense descriptions to three-letter codes; any other text is
            // kept unchanged. Each line tests the result of the one before, and no code equals a
            // later description, so the order of these lines does not change the outcome. A null
            // argument throws NullPointerException.
            tipo_despesa = tipo_despesa.equals("Sub-empenho de resto a pagar") ? "SER" : tipo_despesa;
            tipo_despesa = tipo_despesa.equals("Sub-empenho orçamentário") ? "SEO" : tipo_despesa;
            tipo_despesa = tipo_despesa.equals("Empenho orçamentário") ? "EMO" : tipo_despesa;
            tipo_despesa = tipo_despesa.equals("Empenho extra-orçamentário") ? "EME" : tipo_despesa;
            tipo_despesa = tipo_despesa.equals("Resto a pagar") ? "EMR" : tipo_despesa;
            this.tipoDespesa = tipo_despesa;
          }

          public String getEmpenho(){
            return this.empenho;
          }

          public void setEmpenho(String empenho){
            this.empenho = empenho;
          }

          public String getNumero(){
            return this.numero;
          }

          public void setNumero(String numero){
            this.numero = numero;
          }

          public String getVencimento(){
            return this.vencimento;
          }

          public void setVencimento(String vencimento){
            this.vencimento = vencimento;
          }

          public double getValor(){
            return this.valor;
          }

          public void setValor(double val){
            this.valor = val;
          }

          public String getData_pagto(){
            return this.dataPagto;
          }

          public void setData_pagto(String data_pagto){
            this.dataPagto = data_pagto;
          }

          public double getPagamento(){
            return this.pagamento;
          }

          public void setPagamento(double pagamento){
            this.pagamento = pagamento;
          }

          public String getDocumento(){
            return this.documento;
          }

          public void setDocumento(String doc){
            this.documento = doc;
          }

          public String getDocpagto(){
            return this.docpagto;
          }

          public void setDocpagto(String docpagto){
            this.docpagto = docpagto;
          }
      }//Fim da inner class Tabela
}
