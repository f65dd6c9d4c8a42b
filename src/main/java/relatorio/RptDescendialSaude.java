/*
 * Builds a report that splits one month of revenue into three ten-day periods for revenue cards
 * whose SAUDE value is 15 or 100, and either previews it on screen or sends it to the printer. The
 * constructor stores the month and year and opens a progress dialog. exibirRelatorio first calls
 * getRelatorio, which reads the cards and calls getValor six times per card, then reads the organ
 * header and fills /rpt/descendialsaude.jasper. The progress dialog is shared by all three steps
 * and is disposed at the end of exibirRelatorio, so each instance produces one report.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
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

public class RptDescendialSaude
{
    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Month number compared with EXTRACT(MONTH FROM DATA) in getValor; every period total comes
     * from this one month.
     */
    private int mes;
    /**
     * Kept as text; exercicioNumerico parses it each time it is put into SQL.
     */
    private String exercicio;
    private String referencia;
    private Boolean visualizar = true;
    
    public RptDescendialSaude(Acesso acesso, Boolean visualizar, int mes, String exercicio, String referencia, Component parent)
    {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.referencia = referencia;
        // Chooses the DlgProgresso constructor by the parent's window type; any other component,
        // or null, gets a dialog with no owner.
        if (parent instanceof Frame)
        {
            this.progresso = new DlgProgresso((Frame)parent);
        }
        else if (parent instanceof Dialog)
        {
            this.progresso = new DlgProgresso((Dialog)parent, 0, 0);
        }
        else {
            this.progresso = new DlgProgresso(null);
        }
        this.progresso.getLabel().setText("Preparando relatório...");
        this.progresso.setMinProgress(0);
        this.progresso.setVisible(true);
        // Paints the dialog straight away, because the report work that follows runs on the
        // calling thread.
        this.progresso.update(this.progresso.getGraphics());
    }
    
    public void exibirRelatorio()
    {
        String estado = null;
        String municipio = null;
        Object setor = null;
        String orgao = null;
        
        // Rows are built before the header is read, so the progress bar moves while the per-card
        // queries run.
        List lista = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(lista);
        
        String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = this.acesso.getQuery(sqlOrgao);
        byte[] brasao = null;
        try
        {
            // The boolean result of next() is ignored; with no organ row the getters throw, the
            // catch only logs it, and every header value stays null.
            rs.next();
            orgao = rs.getString(1);
            municipio = rs.getString(3);
            estado = rs.getString(4);
            brasao = rs.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon logo = new ImageIcon();
        // With no coat-of-arms bytes, no "logo" parameter is put below, so the report receives
        // none.
        if (brasao != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        String usuarioData = AccountingDialogs.RefData.name + " - ";
        usuarioData = usuarioData + Util.parseSqlToBrDate(new java.util.Date());
        Map parametros = new HashMap();
        parametros.put("subtitulo", "REFERÊNCIA: " + this.referencia + "/" + this.exercicio);
        parametros.put("municipio", municipio);
        if (brasao != null) {
            parametros.put("logo", logo.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuarioData);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Taken from AccountingDialogs.exercicio, not from this.exercicio, which only drives the
        // SQL and the subtitle.
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (brasao != null) {
            parametros.put("img", null);
        }
        JasperPrint print = null;
        try
        {
            InputStream relatorio = getClass().getResourceAsStream("/rpt/descendialsaude.jasper");
            print = JasperFillManager.fillReport(relatorio, parametros, dataSource);
            if (this.visualizar.booleanValue())
            {
                JasperViewer viewer = new JasperViewer(print, false);
                viewer.setVisible(true);
            }
            else
            {
                // In print mode the dialog is hidden before printing; printReport with false
                // prints without showing a print dialog.
                this.progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", 0);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs whether or not filling failed, because the catch above handles any error.
        this.progresso.dispose();
    }
    
    public List getRelatorio()
    {
        List lista = new ArrayList();
        
        // Each revenue D must have six ancestor levels (S, A, R, F, U, C); the inner joins drop
        // any card whose chain is shorter. Ordering by SAUDE places the 15 group before the 100
        // group.
        String sql = "SELECT FH.ID_FICHA, D.ID_RECEITA, D.NOME, FH.SAUDE\nFROM CONTABIL_FICHA_RECEITA FH\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\nWHERE FH.SAUDE IN (15, 100) AND FH.ID_EXERCICIO = " + exercicioNumerico() + "\n" + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "ORDER BY FH.SAUDE, D.ID_RECEITA";
        System.out.println(sql);
        EddyDataSource.Query query = this.acesso.newQuery(sql);
        // The maximum is the row count, and i runs from 0 to count - 1.
        this.progresso.setMaxProgress(query.getRowCount());
        for (int i = 0; query.next(); i++)
        {
            this.progresso.setProgress(i);
            Tabela tabela = new Tabela();
            // The WHERE clause allows only 15 or 100, so every value other than 15 gets the 100%
            // label.
            if (query.getDouble("SAUDE") == 15.0D) {
                tabela.setPercentual("RECEITAS VINCULADAS AO FUNDO (15%)");
            } else {
                tabela.setPercentual("RECEITAS NAO VINCULADAS AO FUNDO (100%)");
            }
            tabela.setFicha(query.getInt("ID_FICHA"));
            tabela.setDescricao(Util.mascarar("####.##.##", query.getString("ID_RECEITA")) + " " + query.getString("NOME"));
            // Each getValor call runs its own query, so a card costs six queries. Example: if days
            // 1–10 sum to 1000.00 and SAUDE is 15, valor1 is 1000.00 and valor2 is 1000.00 * 15 /
            // 100 = 150.00. With SAUDE 100 both values are equal.
            tabela.setValor1(getValor(query.getInt("ID_FICHA"), 0));
            tabela.setValor2(getValor(query.getInt("ID_FICHA"), 0) * query.getDouble("SAUDE") / 100.0D);
            tabela.setValor3(getValor(query.getInt("ID_FICHA"), 1));
            tabela.setValor4(getValor(query.getInt("ID_FICHA"), 1) * query.getDouble("SAUDE") / 100.0D);
            tabela.setValor5(getValor(query.getInt("ID_FICHA"), 2));
            tabela.setValor6(getValor(query.getInt("ID_FICHA"), 2) * query.getDouble("SAUDE") / 100.0D);
            lista.add(tabela);
        }
        return lista;
    }
    
    /**
     * decendio 0, 1 and 2 choose the day ranges; any other value leaves the filter empty, so the
     * sum covers the whole month.
     */
    public double getValor(int ficha, int decendio)
    {
        String filtroDia = "";
        if (decendio == 0) {
            filtroDia = " AND EXTRACT(DAY FROM DATA) BETWEEN 1 AND 10";
        } else if (decendio == 1) {
            filtroDia = " AND EXTRACT(DAY FROM DATA) BETWEEN 11 AND 20";
        } else if (decendio == 2) {
            // An upper limit of 31 covers the last day of every month.
            filtroDia = " AND EXTRACT(DAY FROM DATA) BETWEEN 21 AND 31";
        }
        // Sums only postings of type REO or ROA for the current organ, the parsed year, this.mes
        // and the given card.
        String sql = "SELECT SUM(VALOR) AS TOTAL FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + exercicioNumerico() + " AND EXTRACT(MONTH FROM DATA) = " + this.mes + " AND ID_FICHA = " + ficha + filtroDia;
        EddyDataSource.Query query = this.acesso.newQuery(sql);
        // The sum is truncated to two decimals; a query that returns no row gives 0.
        return query.next() ? Util.truncarValor(query.getDouble("TOTAL"), 2) : 0.0D;
    }
    
    private int exercicioNumerico()
    {
        // Surrounding spaces are trimmed; non-numeric text throws NumberFormatException.
        // getRelatorio is called outside any try in exibirRelatorio, so that error reaches the
        // caller.
        return Integer.parseInt(this.exercicio.trim());
    }
    
    /**
     * JRBeanCollectionDataSource reads each row through these getters, so the property names must
     * match the fields declared in the .jasper file.
     */
    public class Tabela
    {
        private int ficha;
        private String percentual;
        private String descricao;
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        private double valor5;
        private double valor6;
        
        public Tabela() {}
        
        public int getFicha()
        {
            return this.ficha;
        }
        
        public void setFicha(int ficha)
        {
            this.ficha = ficha;
        }
        
        public String getPercentual()
        {
            return this.percentual;
        }
        
        public void setPercentual(String percentual)
        {
            this.percentual = percentual;
        }
        
        public String getDescricao()
        {
            return this.descricao;
        }
        
        public void setDescricao(String descricao)
        {
            this.descricao = descricao;
        }
        
        public double getValor1()
        {
            return this.valor1;
        }
        
        /**
         * Every valor setter truncates to two decimals. valor2, valor4 and valor6 are computed
         * from sums that are already truncated and are then truncated again here.
         */
        public void setValor1(double valor)
        {
            this.valor1 = Util.truncarValor(valor, 2);
        }
        
        public double getValor2()
        {
            return this.valor2;
        }
        
        public void setValor2(double valor)
        {
            this.valor2 = Util.truncarValor(valor, 2);
        }
        
        public double getValor3()
        {
            return this.valor3;
        }
        
        public void setValor3(double valor)
        {
            this.valor3 = Util.truncarValor(valor, 2);
        }
        
        public double getValor4()
        {
            return this.valor4;
        }
        
        public void setValor4(double valor)
        {
            this.valor4 = Util.truncarValor(valor, 2);
        }
        
        public double getValor5()
        {
            return this.valor5;
        }
        
        public void setValor5(double valor)
        {
            this.valor5 = Util.truncarValor(valor, 2);
        }
        
        public double getValor6()
        {
            return this.valor6;
        }
        
        public void setValor6(double valor)
        {
            this.valor6 = Util.truncarValor(valor, 2);
        }
    }
}
