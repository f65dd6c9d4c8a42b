/*
 * Runs an SQL query supplied by the caller and turns each row into a bean holding a formatted
 * date, commitment number, card, document, goal, supplier and value. It then fills
 * /rpt/despesaanalitica.jasper with those rows, the organ header and the caller's title, and
 * either previews or prints the result. The query must return the columns DATA, NUMERO,
 * ID_EMPENHO, ID_FICHA, DOCUMENTO, META, FORNECEDOR and VALOR. The constructor opens an ownerless
 * progress dialog, which getRelatorio advances and exibirRelatorio disposes at the end.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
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

public class RptDespesaAnalitica
{
    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * The caller's query text, run exactly as given by getRelatorio.
     */
    private String sql = "";
    private Boolean visualizar = true;
    private String titulo;
    
    public RptDespesaAnalitica(Acesso acesso, Boolean visualizar, String sql, String titulo)
    {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.titulo = titulo;
        
        this.progresso = new DlgProgresso(null);
        this.progresso.getLabel().setText("Preparando relatório...");
        this.progresso.setMinProgress(0);
        this.progresso.setVisible(true);
        this.progresso.update(this.progresso.getGraphics());
    }
    
    /**
     * Synchronized on the instance, so concurrent calls on one object run one after the other.
     */
    public synchronized void exibirRelatorio()
    {
        Object orgao = null;
        String estado = null;
        
        // The rows are built before the header query, as in the other reports.
        List lista = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(lista);
        
        String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = this.acesso.getQuery(sqlOrgao);
        byte[] brasao = null;
        try
        {
            // The result of next() is ignored; if there is no organ row the exception is only
            // logged, and orgao, estado and brasao stay null.
            rs.next();
            orgao = rs.getString(1);
            // The city column is read and discarded.
            rs.getString(3);
            estado = rs.getString(4);
            brasao = rs.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon logo = new ImageIcon();
        if (brasao != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        String usuarioData = AccountingDialogs.RefData.name + " - ";
        usuarioData = usuarioData + Util.parseSqlToBrDate(new java.util.Date());
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        // Put even when there is no coat of arms; an ImageIcon built with no arguments has a null
        // image, so "logo" is then null.
        parametros.put("logo", logo.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuarioData);
        // A fixed label, unlike the caller-supplied "titulo" below.
        parametros.put("setor", "DOCUMENTO: DESPESA ANALÍTICA");
        parametros.put("titulo", this.titulo);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        
        JasperPrint print = null;
        try
        {
            InputStream relatorio = getClass().getResourceAsStream("/rpt/despesaanalitica.jasper");
            print = JasperFillManager.fillReport(relatorio, parametros, dataSource);
            if (this.visualizar.booleanValue())
            {
                JasperViewer viewer = new JasperViewer(print, false);
                viewer.setVisible(true);
            }
            else
            {
                JasperPrintManager.printReport(print, false);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", 0);
            // Prints the full stack trace; the other reports print only the message.
            e.printStackTrace();
        }
        // The dialog is disposed on success and on failure.
        this.progresso.dispose();
    }
    
    public List getRelatorio()
    {
        List lista = new ArrayList();
        
        EddyDataSource.Query query = this.acesso.newQuery(this.sql);
        // Sized from the query's row count; i runs from 0 to count - 1.
        this.progresso.setMaxProgress(query.getRowCount());
        
        for (int i = 0; query.next(); i++)
        {
            this.progresso.setProgress(i);
            Tabela tabela = new Tabela();
            // DATA is read as a date and turned into display text by Util.parseSqlToBrDate.
            tabela.setData(Util.parseSqlToBrDate(query.getDate("DATA")));
            // A positive NUMERO is appended after a slash to ID_EMPENHO, formatted with "000";
            // zero or a negative value leaves only ID_EMPENHO, formatted with "0000".
            if (query.getInt("NUMERO") > 0) {
                tabela.setEmpenho(Util.formatar("0000", Integer.valueOf(query.getInt("ID_EMPENHO"))) + "/" + Util.formatar("000", Integer.valueOf(query.getInt("NUMERO"))));
            } else {
                tabela.setEmpenho(Util.formatar("0000", Integer.valueOf(query.getInt("ID_EMPENHO"))));
            }
            tabela.setFicha(Util.formatar("000", Integer.valueOf(query.getInt("ID_FICHA"))));
            tabela.setDocumento(query.getString("DOCUMENTO"));
            tabela.setMeta(query.getString("META"));
            tabela.setFornecedor(query.getString("FORNECEDOR"));
            // Stored as read, with no truncation to two decimals.
            tabela.setValor(query.getDouble("VALOR"));
            lista.add(tabela);
        }
        return lista;
    }
    
    /**
     * Bean that JRBeanCollectionDataSource reads through its getters; its property names must
     * match the report's fields.
     */
    public class Tabela
    {
        private String empenho;
        private String ficha;
        private String fornecedor;
        private String documento;
        private String data;
        private String meta;
        private double valor;
        
        public Tabela() {}
        
        public String getEmpenho()
        {
            return this.empenho;
        }
        
        public void setEmpenho(String empenho)
        {
            this.empenho = empenho;
        }
        
        public String getFicha()
        {
            return this.ficha;
        }
        
        public void setFicha(String ficha)
        {
            this.ficha = ficha;
        }
        
        public String getFornecedor()
        {
            return this.fornecedor;
        }
        
        public void setFornecedor(String fornecedor)
        {
            this.fornecedor = fornecedor;
        }
        
        public String getDocumento()
        {
            return this.documento;
        }
        
        public void setDocumento(String documento)
        {
            this.documento = documento;
        }
        
        public String getData()
        {
            return this.data;
        }
        
        public void setData(String data)
        {
            this.data = data;
        }
        
        public double getValor()
        {
            return this.valor;
        }
        
        public void setValor(double valor)
        {
            this.valor = valor;
        }
        
        public String getMeta()
        {
            return this.meta;
        }
        
        public void setMeta(String meta)
        {
            this.meta = meta;
        }
    }
}
