/*
 * Builds a monthly revenue forecast report for the configured orgao and exercicio: one row per
 * revenue ficha with its forecast for each of the twelve months, shown in a JasperViewer or sent
 * straight to printing. The constructor opens a progress dialog. exibirRelatorio first calls
 * getRelatorio, which walks the fichas and calls getReceita twelve times per ficha, then reads the
 * orgao header data, fills the template and disposes the dialog.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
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

public class RptPrevisaoReceitaMensal 
{
    private Acesso acesso;
    private DlgProgresso progresso;

    private String subtitulo = "";
    private String titulo = "";
    private int contador;
    private String observacao;
    /**
     * When true the report opens in a viewer window; when false it prints with no print dialog.
     */
    private Boolean visualizar = true;
    
    public RptPrevisaoReceitaMensal(Acesso acesso, Boolean visualizar) 
    {
        this.acesso = acesso;
        this.visualizar = visualizar;
        // The dialog has no owner window; it is shown and repainted at once so it is on screen
        // before getRelatorio's queries hold the thread.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }    
    
    public void exibirRelatorio()
    {
        InputStream caminho = null;
        String municipio = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        Map parametros = new HashMap();
        // getRelatorio runs before the header lookup, so every per-month query finishes while the
        // progress dialog is visible.
        List array = getRelatorio(parametros);
        JRBeanCollectionDataSource dados = new JRBeanCollectionDataSource(array);
        JasperPrint impressora = null;

        //Configurando dados do Orgão
        byte[] bImagem = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query rs = acesso.newQuery(sql);
        // Any exception from the orgao lookup is only logged, leaving the header values null and
        // the logo bytes absent.
        try
        {
            rs.next();
            orgao = rs.getString(1);
            municipio = rs.getString(3);
            estado = rs.getString(4);
            bImagem = rs.getBytes(2);
        }
        catch (Exception err)
        {
            System.out.println("Falha ao obter orgao. " + err);
        }

        //Instancia uma Image a partir do array de bytes.
        ImageIcon novaLogo = new ImageIcon();
        if (bImagem != null) 
            novaLogo.setImage(Toolkit.getDefaultToolkit().createImage(bImagem));

        // The footer text is the logged user's name, a dash, then today's date in Brazilian
        // format.
        String usuario = AccountingDialogs.RefData.name+" - ";
        String dataSistema = usuario + Util.parseSqlToBrDate(new Date());
        titulo = "DEMONSTRAÇÃO DA PREVISÃO MENSAL DA RECEITA";
        
        //Parâmetros
        parametros.put("municipio", municipio);
        // The logo entry is only added when the orgao has a stored crest; otherwise the template
        // gets no logo parameter at all.
        if (bImagem != null) parametros.put("logo", novaLogo.getImage());
        parametros.put("orgao", orgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", dataSistema);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Here exercicio is the fiscal year number as text, not a date range.
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parametros.put("titulo", titulo);
        if (bImagem != null) parametros.put("img", caminho);

        try
        {
            // The template comes from the classpath, and its fields must match Tabela's bean
            // properties nome and vl_jan to vl_dez.
            caminho = this.getClass().getResourceAsStream("/rpt/despesamensal.jasper");
            impressora = JasperFillManager.fillReport(caminho, parametros, dados);
            if (visualizar) 
                new JasperViewer(impressora, false).setVisible(true);
            else
            {
                // Hidden before printing so it does not cover the print step; in view mode it
                // stays until the dispose below.
                progresso.setVisible(false);
                JasperPrintManager.printReport(impressora, false); 
            }
        }
        catch (Exception err)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + err);
        }
        // Reached after both success and a caught failure, so the dialog closes either way.
        progresso.dispose();
    }
    
    /**
     * Lists every revenue ficha of the current exercicio and orgao in ficha order and turns each
     * into a Tabela with a masked account label and twelve monthly forecasts. Each month is a
     * separate getReceita query, so n fichas cost 12n extra queries.
     */
    public List getRelatorio(Map parametros)
    {
        List array = new ArrayList();
        String sql = "SELECT R.ID_RECEITA, R.NOME, FH.ID_ORGAO, FH.ID_FICHA" +
                     "\nFROM CONTABIL_FICHA_RECEITA FH " + 
                     "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA" +
                     "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                     "\nORDER BY FH.ID_FICHA";
                
        EddyDataSource.Query rs = acesso.newQuery(sql);
        // The maximum is the row count, while i is read before it is incremented, so the bar
        // reaches at most the count minus one.
        progresso.setMaxProgress(rs.getRowCount());        
        int i = 0;   
        
        while (rs.next())
        {
            progresso.setProgress(i);
            i++;
            
            Tabela tabela = new Tabela();
            // The label is the account id formatted with the ####.##.## mask, a space, and the
            // account name.
            tabela.setNome(Util.mascarar("####.##.##", rs.getString("ID_RECEITA")) + " " + rs.getString("NOME"));
            
            tabela.setVl_jan(getReceita(rs.getString("ID_FICHA"), 1));
            tabela.setVl_fev(getReceita(rs.getString("ID_FICHA"), 2));
            tabela.setVl_mar(getReceita(rs.getString("ID_FICHA"), 3));
            tabela.setVl_abr(getReceita(rs.getString("ID_FICHA"), 4));
            tabela.setVl_mai(getReceita(rs.getString("ID_FICHA"), 5));
            tabela.setVl_jun(getReceita(rs.getString("ID_FICHA"), 6));
            tabela.setVl_jul(getReceita(rs.getString("ID_FICHA"), 7));
            tabela.setVl_ago(getReceita(rs.getString("ID_FICHA"), 8));
            tabela.setVl_set(getReceita(rs.getString("ID_FICHA"), 9));
            tabela.setVl_out(getReceita(rs.getString("ID_FICHA"), 10));
            tabela.setVl_nov(getReceita(rs.getString("ID_FICHA"), 11));
            tabela.setVl_dez(getReceita(rs.getString("ID_FICHA"), 12));

            array.add(tabela);
        }
        return array;
    }

    /**
     * Returns the forecast total for one ficha and month in the current exercicio and orgao. The
     * ficha id goes into the SQL without quotes, so it must be a numeric string. SUM without GROUP
     * BY always returns exactly one row, so get(0) exists; with no forecast rows its value is
     * NULL, passed as is to Util.extrairDouble.
     */
    public double getReceita(String idFicha, int mes)
    {
        String sql = "SELECT SUM(L.VALOR)"+
                     "\nFROM CONTABIL_PREVISAO_RECEITA L"+
                     "\nWHERE L.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                     "\nAND L.MES = " + mes +
                     "\nAND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                     "\nAND L.ID_FICHA = " + idFicha;
        
        List rs = acesso.getMatrizPura(sql);
        Object[] vetor = (Object[]) rs.get(0);        
        return Util.extrairDouble(vetor[0]);
    }
    
    /**
     * Row bean read through its getters by the Jasper data source, exposing nome and vl_jan to
     * vl_dez; getRelatorio fills each month from its own query.
     */
    public class Tabela
    {
        private String nome;
        private double valJaneiro;
        private double valFevereiro;
        private double valMarco;
        private double valAbril;
        private double valMaio;
        private double valJunho;
        private double valJulho;
        private double valAgosto;
        private double valSetembro;
        private double valOutubro;
        private double valNovembro;
        private double valDezembro;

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
            return valJaneiro;
        }

        public void setVl_jan(double valJaneiro) 
        {
            this.valJaneiro = valJaneiro;
        }

        public double getVl_fev()
        {
            return valFevereiro;
        }

        public void setVl_fev(double valFevereiro) 
        {
            this.valFevereiro = valFevereiro;
        }

        public double getVl_mar() 
        {
            return valMarco;
        }

        public void setVl_mar(double valMarco) 
        {
            this.valMarco = valMarco;
        }

        public double getVl_abr() 
        {
            return valAbril;
        }

        public void setVl_abr(double valAbril) 
        {
            this.valAbril = valAbril;
        }

        public double getVl_mai()
        {
            return valMaio;
        }

        public void setVl_mai(double valMaio)
        {
            this.valMaio = valMaio;
        }

        public double getVl_jun()
        {
            return valJunho;
        }

        public void setVl_jun(double valJunho)
        {
            this.valJunho = valJunho;
        }

        public double getVl_jul() 
        {
            return valJulho;
        }

        public void setVl_jul(double valJulho) 
        {
            this.valJulho = valJulho;
        }

        public double getVl_ago()
        {
            return valAgosto;
        }

        public void setVl_ago(double valAgosto) 
        {
            this.valAgosto = valAgosto;
        }

        public double getVl_set() 
        {
            return valSetembro;
        }

        public void setVl_set(double valSetembro)
        {
            this.valSetembro = valSetembro;
        }

        public double getVl_out()
        {
            return valOutubro;
        }

        public void setVl_out(double valOutubro) 
        {
            this.valOutubro = valOutubro;
        }

        public double getVl_nov() 
        {
            return valNovembro;
        }

        public void setVl_nov(double valNovembro) 
        {
            this.valNovembro = valNovembro;
        }

        public double getVl_dez() 
        {
            return valDezembro;
        }

        public void setVl_dez(double valDezembro)
        {
            this.valDezembro = valDezembro;
        }
    }
}
