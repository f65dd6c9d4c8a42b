/*
 * Produces a JasperReports report of revenue entries for one month, split into days 1–10, 11–20
 * and 21–31, for revenue fichas flagged with one of a fixed set of education percentages. The
 * constructor stores month, year and reference and shows a progress dialog at once.
 * exibirRelatorio calls getRelatorio, which lists the fichas and, per ficha, asks getValor1 for
 * the raw total and getValor for the percentage share of each third of the month, storing them in
 * Tabela beans. Those beans and the configured body's name, city, state and logo fill the
 * template, which is then viewed or printed on the caller's thread.
 */
package relatorio.educacao;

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

public class RptDescendial {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Month number, inserted directly into the EXTRACT(MONTH ...) filter of both value queries.
     */
    private int mes;
    /**
     * Year as text; every query parses it with Integer.parseInt after trimming, so a non-numeric
     * value throws NumberFormatException.
     */
    private String exercicio;
    /**
     * Used only in the subtitle, which reads REFERÊNCIA: followed by referencia, a slash and
     * exercicio.
     */
    private String referencia;
    /**
     * True opens a viewer; false prints directly.
     */
    private Boolean exibir = true;

    public RptDescendial(Acesso acesso, boolean exibir, int mes, String exercicio, String referencia, Component comp) {
        this.acesso = acesso;
        this.exibir = exibir;
        this.mes = mes;
        this.exercicio = exercicio;
        this.referencia = referencia;
        // The progress dialog is owned by the given Frame or Dialog when comp is one, and
        // otherwise is created without an owner.
        if (comp instanceof Frame) {
            progresso = new DlgProgresso((java.awt.Frame) comp);
        } else if (comp instanceof Dialog) {
            progresso = new DlgProgresso((java.awt.Dialog) comp, 0, 0);
        } else {
            progresso = new DlgProgresso(null);
        }
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Forces an immediate paint so the message appears even though the following work holds
        // the calling thread.
        progresso.update(progresso.getGraphics());
    }

    @SuppressWarnings("deprecation")
    public void exibirRelatorio() {
        JRBeanCollectionDataSource jrds = null;
        ResultSet r;
        Map parametros = null;
        byte[] imagem = null;
        String orgao = null;
        String estado = null;
        String setor = null;
        String municipio = null;

        // Fetching the rows first also drives the progress bar, through getRelatorio.
        List registros = getRelatorio();
        jrds = new JRBeanCollectionDataSource(registros);

        // Reads name, coat of arms image, city and state of the body set in
        // AccountingDialogs.ConfigData.idOrgao, quoted by Util.quotarStr.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        r = this.acesso.getQuery(sql);
        byte[] imagemOrgao = null;
        // Only the first row is read. A failure here is only printed; orgao, municipio, estado and
        // the image then stay null and the report is still filled without them.
        try {
            r.next();
            orgao = r.getString(1);
            municipio = r.getString(3);
            estado = r.getString(4);
            imagemOrgao = r.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        }

        ImageIcon iiLogo = new ImageIcon();

        // logo do órgão
        if (imagemOrgao != null) {
            iiLogo.setImage(
                    Toolkit.getDefaultToolkit().createImage(imagemOrgao));
        }

        // Footer text: the user name, a hyphen and today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario = AccountingDialogs.RefData.name + " - ";
        usuario = usuario + Util.parseSqlToBrDate(new Date());

        parametros = new HashMap();
        parametros.put("subtitulo", "REFERÊNCIA: "+referencia+"/"+exercicio);
        parametros.put("municipio", municipio);
        // The logo key is set only when an image came back, so otherwise the template receives no
        // logo parameter.
        if (imagemOrgao != null) {
            parametros.put("logo", iiLogo.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // This parameter comes from AccountingDialogs.exercicio, not from the exercicio passed in. That value feeds
        // only the subtitle and the queries.
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (imagemOrgao != null) {
            parametros.put("img", imagem);
        }

        JasperPrint jp = null;
        try {
        	// The compiled template is read from the classpath and filled with the parameters and
        	// the Tabela rows.
        	InputStream inputStream = this.getClass().getResourceAsStream("/rpt/descendial.jasper");
            jp = JasperFillManager.fillReport(inputStream, parametros, jrds);
            // The viewer is built with exitOnClose false, so closing it leaves the application
            // running; the progress dialog is disposed below either way.
            if (exibir) {
                JasperViewer jv = new JasperViewer(jp, false);
                jv.setVisible(true);
            } else {
                // Hidden before printing; printReport with false prints without showing a print
                // dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }
        } catch (Exception e) {
        	// Errors from filling, viewing or printing end here as a message box plus a console
        	// line.
        	JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        // Reached both after success and after a caught error, so the progress dialog is released
        // in either case.
        progresso.dispose();
    }

    /**
     * Returns one Tabela per ficha matching the query, in query order; each row costs six further
     * queries, three totals and three shares.
     */
    public List getRelatorio() {
        List rel = new ArrayList();
        EddyDataSource.Query q01;
        String sql01;
        Tabela d;

        // The inner joins climb six parent levels from the ficha's revenue D through S, A, R, F
        // and U to C, so fichas whose revenue lacks any of those ancestors are left out; no
        // ancestor column is selected. Rows come ordered by ENSINO, then revenue code.
        sql01 = "SELECT FH.ID_FICHA, D.ID_RECEITA, D.NOME, FH.ENSINO\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ENSINO IN (8.34, 18.34, 25, 6.67, 11.67, 10, 5) AND FH.ID_EXERCICIO = " + Integer.parseInt(exercicio.trim()) + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY FH.ENSINO, D.ID_RECEITA";

        System.out.println(sql01);
        
        q01 = this.acesso.newQuery(sql01);
        // The maximum is the row count; setProgress(i) runs before each row is processed, so the
        // bar shows rows already finished.
        progresso.setMaxProgress(q01.getRowCount());

        int i = 0;
        while (q01.next()) {
            progresso.setProgress(i);
            i++;
            d = new Tabela();

            // Exact double comparisons against the literals of the WHERE list. Of the values the
            // query admits, only 25 has no branch of its own, so it takes the else label; a value
            // that did not compare exactly equal would land there too.
            if (q01.getDouble("ENSINO") == 8.34) {
            	d.setPercentual("RECEITAS VINCULADAS AO FUNDO (8,34%)");
            }else if (q01.getDouble("ENSINO") == 18.34) {
            	d.setPercentual("RECEITAS VINCULADAS AO FUNDO (18,34%)");
            }else if (q01.getDouble("ENSINO") == 6.67) {
            	d.setPercentual("RECEITAS VINCULADAS AO FUNDO (6,67%)");
            }else if (q01.getDouble("ENSINO") == 11.67) {
            	d.setPercentual("RECEITAS VINCULADAS AO FUNDO (11,67%)");
            }else if (q01.getDouble("ENSINO") == 10) {
            	d.setPercentual("RECEITAS VINCULADAS AO FUNDO (10%)");
            }else if (q01.getDouble("ENSINO") == 5) {
            	d.setPercentual("RECEITAS VINCULADAS AO FUNDO (5%)");
            }else {
            	d.setPercentual("RECEITAS NAO VINCULADAS AO FUNDO (25%)");            	
            }
            // The ficha id is read again for each of the six value calls below.
            d.setFicha(q01.getInt("ID_FICHA"));
            d.setDescricao(Util.mascarar("####.##.##", q01.getString("ID_RECEITA")) + " " + q01.getString("NOME"));

            // Columns pair up by third of the month: valor1 and valor2 cover days 1–10, valor3 and
            // valor4 days 11–20, valor5 and valor6 days 21–31; odd columns hold the raw total,
            // even ones the ENSINO percentage share.
            d.setValor1(getValor1(q01.getInt("ID_FICHA"),0));
            d.setValor2(getValor(q01.getInt("ID_FICHA"),0,q01.getDouble("ENSINO")));
            
            d.setValor3(getValor1(q01.getInt("ID_FICHA"),1));
            d.setValor4(getValor(q01.getInt("ID_FICHA"),1,q01.getDouble("ENSINO")));

            d.setValor5(getValor1(q01.getInt("ID_FICHA"),2));
            d.setValor6(getValor(q01.getInt("ID_FICHA"),2,q01.getDouble("ENSINO")));

            rel.add(d);
        }
        return rel;
    }

    /**
     * Sums, for one ficha in month mes, the perc share of each day's REO and ROA entries in the
     * chosen third of the month. Grouping by DATA makes the share computed and rounded per day
     * before summing, so the result can differ by cents from applying perc to getValor1's total.
     * Example: a day total of 1234.56 at 8.34 gives 102.962304; adding 0.005 gives 102.967304,
     * which goes to truncarValor with 2 places.
     */
    public double getValor(int ficha, int dia, double perc) {
    	
    	String data = "";
    	// dia 0, 1 and 2 select days 1–10, 11–20 and 21–31, the last range covering every month
    	// length; any other dia leaves the filter empty and the whole month is read.
    	if (dia == 0) {
    		data = " AND EXTRACT(DAY FROM DATA) BETWEEN 1 AND 10";
        }else
        if (dia == 1) {
    		data = " AND EXTRACT(DAY FROM DATA) BETWEEN 11 AND 20";
        }else
        if (dia == 2) {
    		data = " AND EXTRACT(DAY FROM DATA) BETWEEN 21 AND 31";
        }

        EddyDataSource.Query q;
        String sql;        
        sql = "SELECT DATA, ID_FICHA, sum(VALOR) AS TOTAL FROM CONTABIL_LANCTO_RECEITA"
                + " WHERE TIPO IN ('REO', 'ROA')"
                + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ""
                + " AND ID_EXERCICIO = " + Integer.parseInt(exercicio.trim()) + ""
                + " AND EXTRACT(MONTH FROM DATA) = " + mes + ""
                + " AND ID_FICHA = " + ficha
                + data
                + " group by DATA, ID_FICHA";
        
        q = this.acesso.newQuery(sql);
        double valor = 0;
        while (q.next()) {
        	double temp = ( (q.getDouble("TOTAL") * perc)/100 );
        	valor += Util.truncarValor( (temp + 0.005),2);
        	// For the last third, each day's date, ficha and rounded share are also written to
        	// standard output.
        	if (dia == 2) {
        		System.out.println(q.getString("DATA")+";"+q.getString("ID_FICHA")+";"+Util.truncarValor( (temp + 0.005),2));
        	}
        }
        // Stays 0 when no entries match.
        return valor;
    }

    /**
     * Raw total of REO and ROA entries for the ficha in the chosen third of month mes, with the
     * same day filter as getValor; without GROUP BY the aggregate yields a single row.
     */
    public double getValor1(int ficha, int dia) {
    	
    	String data = "";
    	if (dia == 0) {
    		data = " AND EXTRACT(DAY FROM DATA) BETWEEN 1 AND 10";
        }else
        if (dia == 1) {
    		data = " AND EXTRACT(DAY FROM DATA) BETWEEN 11 AND 20";
        }else
        if (dia == 2) {
    		data = " AND EXTRACT(DAY FROM DATA) BETWEEN 21 AND 31";
        }

        EddyDataSource.Query q;
        String sql;        
        sql = "SELECT sum(VALOR) AS TOTAL FROM CONTABIL_LANCTO_RECEITA"
                + " WHERE TIPO IN ('REO', 'ROA')"
                + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ""
                + " AND ID_EXERCICIO = " + Integer.parseInt(exercicio.trim()) + ""
                + " AND EXTRACT(MONTH FROM DATA) = " + mes + ""
                + " AND ID_FICHA = " + ficha
                + data;
        
        q = this.acesso.newQuery(sql);
        double valor = 0;
        // valor stays 0 when no row comes back.
        if (q.next()) {
        	valor = q.getDouble("TOTAL");
        }
        return valor;
    }    
    
    /**
     * JavaBean row read by JRBeanCollectionDataSource, which resolves template fields through
     * these getters by property name, so renaming a getter changes the field name the template
     * must use. Being an inner class, each instance belongs to an RptDescendial.
     */
    public class Tabela {

        private int ficha;
        /**
         * Label of the ENSINO group chosen in getRelatorio.
         */
        private String percentual;
        /**
         * Revenue code formatted with the ####.##.## mask, followed by the revenue name.
         */
        private String descricao;
        /**
         * valor1 to valor6 hold totals and shares by third of the month, paired as assigned in
         * getRelatorio.
         */
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        private double valor5;
        private double valor6;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getPercentual() {
            return percentual;
        }

        public void setPercentual(String percentual) {
            this.percentual = percentual;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }
    }
}
