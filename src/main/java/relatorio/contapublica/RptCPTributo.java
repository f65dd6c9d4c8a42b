/*
 * Builds a revenue report for one fiscal year, with one row per revenue item. Each row holds the
 * amount collected before the chosen month, the amount collected in that month, their sum, and
 * running totals. The rows are filled into a compiled Jasper template and exported to PDF or HTML.
 * The constructor opens a dedicated connection and shows an indeterminate progress dialog.
 * exibirRelatorio then calls getDetalhes, which runs one grouping query and, for every row, two
 * summing queries through calcularTotalAnterior and calcularTotalMes on that same connection.
 * exibirRelatorio closes the connection and the dialog at its end, so each instance serves a
 * single report.
 */
package relatorio.contapublica;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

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

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptCPTributo
{
    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Spliced verbatim inside an SQL IN (...) list by both summing helpers, so it must already be
     * a non-empty comma-separated list of literals.
     */
    private String idsOrgaos = "";
    private Boolean ativo = true;
    /**
     * Opened in the constructor and shared by getDetalhes and both summing helpers; it is closed
     * only at the end of exibirRelatorio.
     */
    private Connection conexao;
    /**
     * 1 selects PDF output; any other value selects HTML.
     */
    private int tipoSaida;
    /**
     * Month number the report is cut at, compared with extract(month from L.DATA) in the summing
     * helpers.
     */
    private int mes;
    /**
     * Handed to the exporter as its output file name.
     */
    private Object destino;
    /**
     * Printed before the fiscal year in the exercicio parameter, as periodo, a slash, then the
     * exercise.
     */
    private String periodo;
    private boolean somenteImpostos;
    private String nomeOrgao;

    public RptCPTributo(JDialog tela, Acesso acesso, 
		        Object destino, int tipoSaida, int mes,
		        String periodo, String idsOrgaos, boolean somenteImpostos,
                        String nomeOrgao) 
    {
		this.acesso             = acesso;
		this.tipoSaida          = tipoSaida;
		this.destino            = destino;
		this.mes                = mes;
		this.periodo            = periodo;
		this.idsOrgaos          = idsOrgaos;
                this.somenteImpostos    = somenteImpostos;
                this.conexao            = acesso.novaTransacao();
                
                progresso = new DlgProgresso(tela, 0, 0);
                progresso.getLabel().setText("Preparando relatório...");
                progresso.setMinProgress(0);
                progresso.setIndeterminado(true);
                progresso.setVisible(true);
                // Paints the dialog at once so it shows before the report queries start on this
                // same thread.
                progresso.update(progresso.getGraphics());
                this.nomeOrgao = nomeOrgao;
 
    }

    public void exibirRelatorio() {
        JRExporter exporter = null;
        String logo = null,setor="";
        String estado = "", municipio = "";
        
        // Details are gathered first, while conexao is still open; it is closed only after the
        // export.
        List rel = this.getDetalhes();
        JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(rel);
        String SQL = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO " + 
                     "FROM CONTABIL_ORGAO " +
                     "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet orgao = acesso.getQuery(SQL);
        String tituloOrgao = null;
        byte[] brasao = null;
        try {
            // The result of next() is not checked: if the organ row is missing, the following
            // getString fails, the catch prints it, municipio and estado stay empty, and brasao
            // stays null.
            orgao.next();
            // The organ id is formatted with the ##.##.## mask before being joined to its name.
            String codigo = Util.mascarar("##.##.##", orgao.getString(1));
            tituloOrgao = codigo + " - " + orgao.getString(2);
            brasao = orgao.getBytes(3);
            municipio = orgao.getString(4);
            estado = orgao.getString(5);
        }
        catch (Exception e) {
                System.out.println("Falha ao obter orgao. " + e);
        }
		
        ImageIcon icon = new ImageIcon();
        if (brasao != null)
        {
            java.awt.Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
            icon.setImage(tk.createImage(brasao));
        }
        String subTitle = AccountingDialogs.RefData.name + " - ";
        String userData = subTitle + Util.parseSqlToBrDate(new Date());
		
        Map mapParam = new HashMap();
        mapParam.put("municipio",    municipio);
        // Without a crest the logo parameter is left out of the map entirely.
        if (brasao != null) {
            mapParam.put("logo",     icon.getImage());            
        }
        mapParam.put("empresa",      AccountingDialogs.getPartnerDescription());
        mapParam.put("usuario_data", userData);
        mapParam.put("estado",       estado);
        mapParam.put("setor",        setor);
        mapParam.put("exercicio",    periodo +"/" + AccountingDialogs.exercicio);
        mapParam.put("nome_orgao",   nomeOrgao);

        try
        {
 			// The template is loaded from the classpath, so it must be packaged under /rpt.
 			JasperPrint report = JasperFillManager.fillReport(
			 getClass().getResourceAsStream("/rpt/CPtributo.jasper"), mapParam, jrds);
			 if (tipoSaida == 1)
			 {
			 	exporter = new JRPdfExporter();
			 }
			 else
			 {
			 	exporter = new JRHtmlExporter();
			 }
			 exporter.setParameter(JRExporterParameter.JASPER_PRINT, report);
			 exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, destino);				
			 // Turns off image-based alignment and sets ISO-8859-1 as the character encoding for
			 // HTML output.
			 exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
			 exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING,"ISO-8859-1");
			 exporter.exportReport();
        }
	catch (Exception e)
        {
            // Any failure while filling or exporting is shown to the user and logged, and
            // execution goes on to release the dialog and the connection.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after both a successful export and a handled failure.
        progresso.dispose();
        try
        {
            conexao.close();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Runs one query listing every revenue item that has a budget record in the current exercise.
     * Rows are grouped by category, source and item, and ordered by category id, source id and
     * item name. Amounts are then computed per row, and any failure is rethrown unchecked.
     */
    public List getDetalhes() 
    {

        List rel = new ArrayList();
        String somenteImposto = "";

        // When only taxes are wanted, keeps items whose ID_RECEITA begins with the characters 11.
        if (somenteImpostos) {
            somenteImposto = "\nand substring(D.ID_RECEITA from 1 for 2) = '11' ";
        }

        try {
            Statement stm = conexao.createStatement();
            // D is the detailed item. The chained joins climb its parent links through S, A, R, F
            // and U up to C, so F supplies the source and U the category. An item lacking any of
            // those ancestors is dropped by the inner joins.
            ResultSet rs = stm.executeQuery(new StringBuilder("select U.ID_RECEITA AS ID_CATEGORIA, U.NOME AS CATEGORIA, F.ID_RECEITA AS ID_FONTE,\n" +
	                                            "F.NOME AS FONTE, D.ID_RECEITA, D.NOME AS SUBALINEA, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                                                    "from CONTABIL_FICHA_RECEITA FH\n" +
                                                    "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                                                    "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n" +
                                                    "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n" +
                                                    "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n" +
                                                    "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n" +
                                                    "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n" +
                                                    "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n" +
                                                    "where FH.ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append(somenteImposto).append("\n").
                                                    append("group by U.ID_RECEITA, U.NOME, F.ID_RECEITA, F.NOME, D.ID_RECEITA, D.NOME").
			                            append("\norder by 1,3,6").toString());
            progresso.setMaxProgress(rs.getRow());
            Tabela item = null;
            double total1 = 0,total2 = 0,total3 = 0;
            double valor1 = 0,valor2 = 0,valor3 = 0;
			
            // Each row triggers two further queries, so N items cost 2N extra round trips on
            // conexao.
            while (rs.next()) {
                item = new Tabela();

                // valor1 covers months before mes and valor2 covers mes itself, so valor3 is the
                // amount through mes; with mes 3, January and February go to valor1 and March to
                // valor2.
                valor1 = calcularTotalAnterior(rs.getString("ID_RECEITA"), mes);
                valor2 = calcularTotalMes(rs.getString("ID_RECEITA"), mes);

                item.setCategoria(rs.getString("CATEGORIA"));
                item.setGrupo(rs.getString("FONTE"));
                item.setCodigo(rs.getString("ID_RECEITA"));
                item.setTitulo(rs.getString("SUBALINEA"));
                item.setValor1(valor1);
                item.setValor2(valor2);
                item.setValor3(valor1+valor2);
                // Totals accumulate across all rows in result order, and each item stores the sum
                // so far: rows with valor1 10 and then 20 get total1 10 and then 30, so the last
                // row carries the grand totals.
                total1 += valor1;
                total2 += valor2;
                total3 += (valor1+valor2);
                item.setTotal1(total1);
                item.setTotal2(total2);
                item.setTotal3(total3);
				
                rel.add(item);
            }
            stm.close();
        }
        catch (Exception x) {
            throw new RuntimeException(x);
        }

        return rel;
    }

    /**
     * Sums VALOR of REO and ROA entries in the current exercise, for the organs in idsOrgaos and
     * the given item code, whose date falls in month mes. SUM over no rows is SQL NULL, which
     * getDouble reads as 0. A SQLException is printed and also yields 0.
     */
    private double calcularTotalMes(String idReceita, int mes) {

        // The ficha join matches on id, organ and exercise together, tying each entry to the item
        // through its own organ's ficha.
        String sql = "select SUM(L.VALOR) AS TOTAL\n" +
                     "from CONTABIL_LANCTO_RECEITA L\n" +
                     "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                     "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "where L.TIPO IN ('REO', 'ROA') and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                     " AND L.ID_ORGAO IN (" + idsOrgaos + ") " +
                     "\nand D.ID_RECEITA = " + Util.quotarStr(idReceita) +
                     " and extract(month from L.DATA) = " + mes;

        double totalMes = 0.0;
        ResultSet totais;
        try {
            totais = conexao.createStatement().executeQuery(sql);
            totais.next();
            totalMes = totais.getDouble("TOTAL");    
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return totalMes;

    }

    /**
     * Same sum as calcularTotalMes, but for months strictly before mes; with mes 1 no month
     * qualifies, so the NULL sum gives 0.
     */
    private double calcularTotalAnterior(String idReceita, int mes) {

        String sql = "select SUM(L.VALOR) AS TOTAL\n" +
                     "from CONTABIL_LANCTO_RECEITA L\n" +
                     "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                     "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "where L.TIPO IN ('REO', 'ROA') and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                     " AND L.ID_ORGAO IN (" + idsOrgaos + ") " +
                     "\nand D.ID_RECEITA = " + Util.quotarStr(idReceita) +
                     " and extract(month from L.DATA) < " + mes;

        double anterior = 0.0;
        ResultSet totais;
        try {
            totais = conexao.createStatement().executeQuery(sql);
            totais.next();
            anterior = totais.getDouble("TOTAL");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return anterior;
    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters. It is a non-static inner
     * class, so instances are created from an RptCPTributo, as getDetalhes does.
     */
    public class Tabela 
    {
        /**
         * ID_RECEITA of the item, with its name held in titulo.
         */
        private String codigo;
        private String titulo;
        /**
         * Name of the category ancestor U, while grupo holds the name of the source ancestor F.
         */
        private String categoria;
        private String grupo;
        /**
         * valor1 is the amount before the month, valor2 the amount in the month, and valor3 their
         * sum.
         */
        private double valor1;
        private double valor2;
        private double valor3;
        /**
         * Running sums of valor1, valor2 and valor3 over all rows up to and including this one.
         */
        private double total1;
        private double total2;
        private double total3;		

        public void setTitulo(String titulo)
        {
            this.titulo = titulo;
        }

        public String getTitulo()
        {
            return this.titulo;
        }

        public void setValor1(double valor1)
        {
            this.valor1 = valor1;
        }

        public double getValor1()
        {
            return this.valor1;
        }

        public void setValor2(double valor2)
        {
            this.valor2 = valor2;
        }

        public double getValor2()
        {
            return this.valor2;
        }

        public void setValor3(double valor3)
        {
            this.valor3 = valor3;
        }
	
        public double getValor3()
        {
            return this.valor3;
        }
	
        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double total1) {
            this.total1 = total1;
        }
		

        public double getTotal2() {
            return total2;
        }

        public void setTotal2(double total2) {
            this.total2 = total2;
        }
		
        public double getTotal3() {
            return total3;
        }

        public void setTotal3(double total3) {
            this.total3 = total3;
        }		
			

        public String getCategoria()
        {
            return categoria;
        }

        public void setCategoria(String categoria)
        {
            this.categoria = categoria;
        }

        public String getGrupo()
        {
            return grupo;
        }

        public void setGrupo(String grupo)
        {
            this.grupo = grupo;
        }

        public String getCodigo()
        {
            return codigo;
        }

        public void setCodigo(String codigo)
        {
            this.codigo = codigo;
        }
	}
}
