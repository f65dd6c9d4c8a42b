/*
 * Builds a monthly revenue statement for the configured órgão and exercise. getRelatorio reads the
 * órgão's revenue fichas and, for each one, calls getReceita once per month up to the cut-off
 * month, filling one Tabela bean per ficha. exibirRelatorio reads the órgão's name, city, state
 * and crest and assembles the header parameters. It then fills a compiled Jasper template from the
 * bean list and either shows the result in a viewer or sends it straight to the printer. The
 * constructor opens a progress dialog that getRelatorio advances and exibirRelatorio disposes, so
 * an instance serves one construction followed by one exibirRelatorio call.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Image;
import java.awt.Toolkit;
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

public class RptReceitaMensal {
    private Acesso acesso;
    private DlgProgresso progressDialog;
    private String filtro   = "";
    private String titulo   = "";
    /**
     * Cut-off month: getRelatorio fills month columns 1 through mes, and exibirRelatorio turns a
     * value from 1 to 12 into a month name for the header.
     */
    private int mes;
    private String observacao;
    /**
     * True opens the report in a viewer; false prints it directly.
     */
    private Boolean visualizar = true;
    
    public RptReceitaMensal(Acesso a, Boolean v, int mes) {
        acesso = a;
        visualizar = v;
        // The dialog is shown here, before any query runs, and stays open until exibirRelatorio
        // disposes it; its maximum is set later from the number of fichas.
        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        // Forces an immediate repaint so the label is drawn before the queries start, rather than
        // waiting for a later paint event.
        progressDialog.update(progressDialog.getGraphics());
        
        this.mes = mes;
        
    }
    
    public void exibirRelatorio() {
        Image brasao = null;
        EddyDataSource.Query query = null;
        String municipio = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        
        Map parameters = new HashMap();
        
       // preenchendo os parâmetros
        List <Tabela> resultado = getRelatorio(parameters);
        
        // Construindo o jasper
        JRBeanCollectionDataSource beanColDataSource = new JRBeanCollectionDataSource(resultado);
        
        // Only the first row is read, and the column indexes follow the select list: 1 is NOME, 2
        // BRASAO, 3 CIDADE and 4 ESTADO.
        query = acesso.newQuery(
                "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
        
        byte []imageBytes = null;
        
        // If the órgão row is missing or a read fails, the message is logged and orgao, municipio,
        // estado and the image bytes stay null, so the report is still filled with empty header
        // fields.
        try {
            query.next();
            orgao = query.getString(1);
            municipio = query.getString(3);
            estado = query.getString(4);
            imageBytes = query.getBytes(2);
        }
        catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        ImageIcon imageIcon = new ImageIcon();
        
        if(imageBytes!=null) {
            imageIcon.setImage(Toolkit.getDefaultToolkit().createImage(imageBytes));
        }
        
        //Dados do header
        String usuario = AccountingDialogs.RefData.name + " - ";
        // Header line in the form "name - date", built from the logged-in name and today's date in
        // Brazilian format.
        String dataHoje = Util.parseSqlToBrDate(new Date());
        String usuarioData = usuario + dataHoje;
        titulo = "DEMONSTRAÇÃO MENSAL DA RECEITA";
        
         // incluindo parâmetros
            
        parameters.put("municipio", municipio);
       
        // Without crest bytes the logo key is left out of the map entirely rather than set to
        // null.
        if(imageBytes!=null) {
            parameters.put("logo", imageIcon.getImage());
        }
        parameters.put("orgao",orgao);
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", usuarioData);
        parameters.put("estado", estado);
        parameters.put("setor", setor);
        parameters.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parameters.put("titulo", titulo);
        String mesFinal = "Todos";
        
        switch(mes) {
            case 1: mesFinal = "Janeiro"; break;
            case 2: mesFinal = "Fevereiro"; break;
            case 3: mesFinal = "Março"; break;
            case 4: mesFinal = "Abril"; break;
            case 5: mesFinal = "Maio"; break;
            case 6: mesFinal = "Junho"; break;
            case 7: mesFinal = "Julho"; break;
            case 8: mesFinal = "Agosto"; break;
            case 9: mesFinal = "Setembro"; break;
            case 10: mesFinal = "Outubro"; break;
            case 11: mesFinal = "Novembro"; break;
            case 12: mesFinal = "Dezembro"; break;
            default: break;
        }
        
        parameters.put("mes_corte", mesFinal);
        
        if(imageBytes!=null) {
            parameters.put("img", brasao);
        }
        
        JasperPrint print = null;

        try {
            // The compiled template is loaded from the classpath, the bean list supplies the rows
            // and the map supplies the header. Any failure here, including a missing resource,
            // ends in the error dialog below.
            print = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/despesamensal.jasper"), parameters, beanColDataSource);
            if(visualizar) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer jViewer = new JasperViewer(print, false);
                jViewer.setVisible(true);
            }
            else {
                // The progress dialog is hidden before printing, and false skips the printer
                // selection dialog.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        }
        catch(Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progressDialog.dispose();
    }
  
    /**
     * Runs one query for the órgão's revenue fichas in the current exercise, ordered by ficha and
     * then revenue code, and builds one Tabela per row. Months after the cut-off keep their
     * default of 0.0. For mes = 3 each ficha triggers three getReceita queries (January to March)
     * and the other nine columns stay zero. A mes of 12 or more fills all twelve months.
     */
    public List getRelatorio(Map parametros) {
        
        List listaApagar = new ArrayList();
        
        // Obtendo as fichas de receita
        String sql = "SELECT R.ID_RECEITA, R.NOME, FH.ID_ORGAO, FH.ID_FICHA" + 
                "\nFROM CONTABIL_FICHA_RECEITA FH " +  
                "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA" +
                "\nWHERE FH.ID_EXERCICIO = " +
                AccountingDialogs.exercicio +
                " AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                "\nORDER BY FH.ID_FICHA, R.ID_RECEITA";
                
        EddyDataSource.Query query = acesso.newQuery(sql);
        // The progress range equals the number of fichas, and setProgress runs before each row is
        // processed, so the bar moves from 0 to rowCount - 1.
        progressDialog.setMaxProgress(query.getRowCount());
        int i = 0;
        
        while(query.next()) {
            progressDialog.setProgress(i++);
            Tabela tbela = new Tabela();
            // The row label is the revenue code formatted with the mask, followed by the revenue
            // name.
            tbela.setNome(Util.mascarar("####.##.##", query.getString("ID_RECEITA")) + " " + query.getString("NOME"));
                    
            if(mes > 0)
                tbela.setVl_jan(getReceita(query.getString("ID_FICHA"),01));
            if(mes > 1)
                tbela.setVl_fev(getReceita(query.getString("ID_FICHA"),02));
            if(mes > 2)
                tbela.setVl_mar(getReceita(query.getString("ID_FICHA"),03));
            if(mes > 3)
                tbela.setVl_abr(getReceita(query.getString("ID_FICHA"),04));            
            if(mes > 4)
                tbela.setVl_mai(getReceita(query.getString("ID_FICHA"),05));            
            if(mes > 5)
                tbela.setVl_jun(getReceita(query.getString("ID_FICHA"),06));
            if(mes > 6)
                tbela.setVl_jul(getReceita(query.getString("ID_FICHA"),07));
            // Months 8 and 9 are written without a leading zero because 08 and 09 are not valid
            // Java integer literals; 01 through 07 are octal literals with the same values as
            // their decimal forms.
            if(mes > 7)
                tbela.setVl_ago(getReceita(query.getString("ID_FICHA"),8));
            if(mes > 8)
                tbela.setVl_set(getReceita(query.getString("ID_FICHA"),9));
            if(mes > 9)
                tbela.setVl_out(getReceita(query.getString("ID_FICHA"),10));
            if(mes > 10)
                tbela.setVl_nov(getReceita(query.getString("ID_FICHA"),11));
            if(mes > 11)
                tbela.setVl_dez(getReceita(query.getString("ID_FICHA"),12));
            
            listaApagar.add(tbela);
        }
        
        return listaApagar;
    }
    
    /**
     * Sums the ficha's entries of types REO and ROA dated in the single calendar month mesFim of
     * the current exercise for the configured órgão; earlier months are not added in. A SUM
     * without GROUP BY yields exactly one row, so get(0) is read directly, and the empty-set
     * result is passed through Util.extrairDouble like any other.
     */
    public double getReceita(String idFicha, int mesFim)
    {
        String sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LANCTO_RECEITA L\n" +
                "WHERE L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND L.TIPO IN ('REO', 'ROA') AND EXTRACT(MONTH FROM L.DATA) = " + mesFim + "\n" +
                "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "AND L.ID_FICHA = " + idFicha;
        List dados = acesso.getMatrizPura(sql);
        
        Object [] linha = (Object[]) dados.get(0);
        double valor = Util.extrairDouble(linha[0]);
        return valor;
    }
     
    /**
     * Row bean for the Jasper data source: the template reads nome and vl_jan to vl_dez through
     * these getters by property name. Month values stay at 0.0 when getRelatorio skips them.
     * Because it is an inner class, instances are created from within an RptReceitaMensal
     * instance.
     */
    public class Tabela
    {
        private String nome;
        private double vl_jan;
        private double vl_fev;
        private double vl_mar;
        private double vl_abr;
        private double vl_mai;
        private double vl_jun;
        private double vl_jul;
        private double vl_ago;
        private double vl_set;
        private double vl_out;
        private double vl_nov;
        private double vl_dez;
        
        public String getNome()
        {
            return nome;
        }

        public void setNome(String nome)
        {
            this.nome = nome;
        }

        public double getVl_jan()
        {
            return vl_jan;
        }

        public void setVl_jan(double vl_jan)
        {
            this.vl_jan = vl_jan;
        }

        public double getVl_fev()
        {
            return vl_fev;
        }

        public void setVl_fev(double vl_fev)
        {
            this.vl_fev = vl_fev;
        }

        public double getVl_mar()
        {
            return vl_mar;
        }

        public void setVl_mar(double vl_mar)
        {
            this.vl_mar = vl_mar;
        }

        public double getVl_abr()
        {
            return vl_abr;
        }

        public void setVl_abr(double vl_abr)
        {
            this.vl_abr = vl_abr;
        }

        public double getVl_mai()
        {
            return vl_mai;
        }

        public void setVl_mai(double vl_mai)
        {
            this.vl_mai = vl_mai;
        }

        public double getVl_jun()
        {
            return vl_jun;
        }

        public void setVl_jun(double vl_jun)
        {
            this.vl_jun = vl_jun;
        }

        public double getVl_jul()
        {
            return vl_jul;
        }

        public void setVl_jul(double vl_jul)
        {
            this.vl_jul = vl_jul;
        }

        public double getVl_ago()
        {
            return vl_ago;
        }

        public void setVl_ago(double vl_ago)
        {
            this.vl_ago = vl_ago;
        }

        public double getVl_set()
        {
            return vl_set;
        }

        public void setVl_set(double vl_set)
        {
            this.vl_set = vl_set;
        }

        public double getVl_out()
        {
            return vl_out;
        }

        public void setVl_out(double vl_out)
        {
            this.vl_out = vl_out;
        }

        public double getVl_nov()
        {
            return vl_nov;
        }

        public void setVl_nov(double vl_nov)
        {
            this.vl_nov = vl_nov;
        }

        public double getVl_dez()
        {
            return vl_dez;
        }

        public void setVl_dez(double vl_dez)
        {
            this.vl_dez = vl_dez;
        }
    }
}
