/*
 * Builds a revenue report grouped by resource and shows it in a JasperReports viewer, for either a
 * three-month period (trimestre) or a four-month period (quadrimestre). The constructor stores the
 * period and an optional application filter, and opens a progress dialog. exibirRelatorio calls
 * getRelatorio, which lists the revenue fichas of the current organ and exercise and fills one
 * Tabela bean per ficha. Each bean gets monthly sums, a period total, the total for its resource
 * and its share of the organ-wide period total. Every sum is a prepared query on one shared
 * connection that adds entries of type REO and ROA. A positive trimestre selects the three-month
 * months and layout; otherwise quadrimestre decides them.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptReceitaRecurso {


    /**
     * Bean for one report row, read by JRBeanCollectionDataSource through its getters, so getter
     * names must match the field names used in the .jasper layouts.
     */
    public class Tabela {
        private String id_receita, ficha, id_recurso, recurso, nome;
        /**
         * The meaning of valor4 depends on the mode. In three-month mode valor1 to valor3 are
         * monthly sums and valor4 is their total. In four-month mode valor1 to valor4 are monthly
         * sums and valor5 is their total; percentual is a ratio, not multiplied by 100.
         */
        private double valor1, valor2, valor3, valor4, valor5, totalrecurso, percentual;

      public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

     public String getId_receita() {
            return id_receita;
        }

        public void setId_receita(String id_receita) {
            this.id_receita = id_receita;
        }

        public String getId_recurso() {
            return id_recurso;
        }

        public void setId_recurso(String id_recurso) {
            this.id_recurso = id_recurso;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

      public double getPercentual() {
            return percentual;
        }

        public void setPercentual(double percentual) {
            this.percentual = percentual;
        }

       public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }
      public double getTotalrecurso() {
            return totalrecurso;
        }

        public void setTotalrecurso(double totalrecurso) {
            this.totalrecurso = totalrecurso;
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


    }

     private Acesso acesso;
    private DlgProgresso progresso;

    /**
     * Stays empty when no filter is given, so it adds nothing to the main query's WHERE clause.
     */
    private String filtroAplicacao = "";
    /**
     * A trimestre above zero switches every method to three-month mode; quadrimestre is read only
     * when trimestre is zero or less.
     */
    private int trimestre,quadrimestre;
    
    /** Creates a new instance of RptReceitaRecurso */
    public RptReceitaRecurso(Acesso acesso,String filtroApl, int trim, int quad) {
        this.acesso = acesso;
        trimestre = trim;
        quadrimestre = quad;
        // filtroApl must not be null, since length() is called on it; a non-empty value restricts
        // fichas to those whose ID_APLICACAO has that text as its third character.
        if (filtroApl.length() >0)
            filtroAplicacao = " AND substring(FH.ID_APLICACAO from 3 for 1) = "+Util.quotarStr(filtroApl);

        // The dialog opens here, before any query runs, and is disposed only at the end of
        // exibirRelatorio.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relat\u00f3rio...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Forces the dialog to paint at once, so the label shows before the slow queries block the
        // thread.
        progresso.update(progresso.getGraphics());

       
    }

     /**
      * Fills and shows the report; the row list is built first because its queries drive the
      * progress dialog. An SQLException inside getRelatorio arrives here wrapped in a
      * RuntimeException and leaves this method before the viewer or the final dispose runs.
      */
     public void exibirRelatorio() {
        
        String municipio = null,
               usuario_data = null,
               estado = null;
        Map parametros;


        List colecao = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(colecao);
        //obter configurações do órgão
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // Reads the organ's city, state and coat-of-arms bytes. If no row exists, the getString
        // call throws, the catch prints the error, and municipio, estado and brasao stay null.
        ResultSet rs = acesso.getQuery(sql);
        byte[] brasao = null;
        try {
            rs.next();
          
            municipio = rs.getString(3);
            estado = rs.getString(4);
            //obter imagem
            brasao = rs.getBytes(2);
            rs.getStatement().close();
        } catch (Exception e ) {
            System.out.println("Falha ao obter orgao. "+e);
        }
         //converter byte[] em imagem
        ImageIcon imagem = new ImageIcon();
        // The logo parameter is set only when bytes were found, so the layout receives no logo key
        // otherwise.
        if (brasao != null) { //se for encontrado um brasao
            imagem.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        

        // Footer text: the reference user's name followed by today's date as converted by
        // Util.parseSqlToBrDate.
        usuario_data = AccountingDialogs.RefData.name+" - "
                            +Util.parseSqlToBrDate(new Date());
        
        //parâmetros para o relatório
        parametros = new HashMap();

        parametros.put("municipio",municipio);
        if (brasao != null)
            parametros.put("logo", imagem.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data",usuario_data);
        parametros.put("estado",estado);
        parametros.put("setor",null);
        
        // Sets the column headings mes1 to mes3 and the period title for quarters 1 to 4; any
        // other positive value leaves these parameters unset.
        if (trimestre > 0) {
            if (trimestre == 1) {
                parametros.put("mes1","JANEIRO");
                parametros.put("mes2","FEVEREIRO");
                parametros.put("mes3","MAR\u00C7O");
                parametros.put("exercicio","EXERC\u00CDCIO - "+AccountingDialogs.exercicio+" TRIMESTRE: JANEIRO - MAR\u00C7O");
            } else if (trimestre == 2) {
                parametros.put("mes1","ABRIL");
                parametros.put("mes2","MAIO");
                parametros.put("mes3","JUNHO");
                parametros.put("exercicio","EXERC\u00CDCIO - "+AccountingDialogs.exercicio+" TRIMESTRE: ABRIL - JUNHO");                
            } else if (trimestre == 3) {
                parametros.put("mes1","JULHO");
                parametros.put("mes2","AGOSTO");
                parametros.put("mes3","SETEMBRO");
                parametros.put("exercicio","EXERC\u00CDCIO - "+AccountingDialogs.exercicio+" TRIMESTRE: JULHO - SETEMBRO");                
            } else if (trimestre == 4) {
                parametros.put("mes1","OUTUBRO");
                parametros.put("mes2","NOVEMBRO");
                parametros.put("mes3","DEZEMBRO");
                parametros.put("exercicio","EXERC\u00CDCIO - "+AccountingDialogs.exercicio+" TRIMESTRE: OUTUBRO - DEZEMBRO");                
            }
        } else {
            // Four-month periods need a fourth heading, mes4. For example, quadrimestre 2 gives
            // MAIO to AGOSTO, matching months 5 to 8 summed in getRelatorio.
            if (quadrimestre == 1) {
                parametros.put("mes1","JANEIRO");
                parametros.put("mes2","FEVEREIRO");
                parametros.put("mes3","MAR\u00C7O");
                parametros.put("mes4","ABRIL");
                parametros.put("exercicio","EXERC\u00CDCIO - "+AccountingDialogs.exercicio+" TRIMESTRE: JANEIRO - ABRIL");
            } else if (quadrimestre == 2) {
                parametros.put("mes1","MAIO");
                parametros.put("mes2","JUNHO");
                parametros.put("mes3","JULHO");
                parametros.put("mes4","AGOSTO");
                parametros.put("exercicio","EXERC\u00CDCIO - "+AccountingDialogs.exercicio+" TRIMESTRE: MAIO - AGOSTO");                
            } else if (quadrimestre == 3) {
                parametros.put("mes1","SETEMBRO");
                parametros.put("mes2","OUTUBRO");
                parametros.put("mes3","NOVEMBRO");
                parametros.put("mes4","DEZEMBRO");
                parametros.put("exercicio","EXERC\u00CDCIO - "+AccountingDialogs.exercicio+" TRIMESTRE: SETEMBRO - DEZEMBRO");                
            }
        }

        JasperPrint jasperPrint = null;

        try {
            // The layout must match the bean columns in use: receita_recurso uses valor1 to
            // valor4, and receita_recurso_quad also has the fifth value.
            if (trimestre > 0) {
                jasperPrint = JasperFillManager.fillReport(getClass().
                        getResourceAsStream("/rpt/receita_recurso.jasper"), parametros,ds);
            } else {
                jasperPrint = JasperFillManager.fillReport(getClass().
                        getResourceAsStream("/rpt/receita_recurso_quad.jasper"), parametros,ds);
            }
                // The false argument keeps the viewer from exiting the application when it is
                // closed.
                JasperViewer visualizador = new JasperViewer(jasperPrint, false);
                visualizador.setVisible(true);
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!",
                                                      "Erro",
                                                      javax.swing.JOptionPane.
                                                      ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        // Runs whether filling succeeded or the error dialog was shown.
        progresso.dispose();
    }
        
    /**
     * Returns one Tabela per row of the main query, in that query's order. Each row triggers
     * between five and seven further queries, run on a fresh connection from novaTransacao that is
     * closed in the finally block.
     */
    public List getRelatorio() {
        List result = new ArrayList();
        // Selects ficha id, the receita id of the parent level S, the ficha's own receita name,
        // the application code and the resource name. The inner joins up through A, R, F and C
        // select nothing. They keep only fichas whose receita has five ancestor levels, and only
        // fichas whose ID_APLICACAO exists in CONTABIL_RECURSO.
        String sql = "SELECT FH.ID_FICHA, S.ID_RECEITA, D.NOME, FH.ID_APLICACAO, RE.NOME\n"+
"FROM CONTABIL_FICHA_RECEITA FH\n"+
"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"+
"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"+
"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"+
"INNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = FH.ID_APLICACAO\n"+
"WHERE FH.ID_EXERCICIO = "+ AccountingDialogs.exercicio +" AND FH.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+
 filtroAplicacao+"\n"+
"ORDER BY FH.ID_APLICACAO, D.ID_RECEITA, FH.ID_FICHA";
        
        // Columns come back as an Object[] per row, in SELECT order: 0 ficha, 1 receita id, 2
        // receita name, 3 application, 4 resource name.
        Vector linhas = acesso.getVector(sql);
        // The maximum is the last index because setProgress is called with i starting at 0; for an
        // empty result this sets -1 and the loop never runs.
        progresso.setMaxProgress(linhas.size()-1);
        try {
            Connection conn = acesso.novaTransacao();
            try {
                for (int i=0; i < linhas.size(); i++) {
                    
                    //atualiza o progresso
                    progresso.setProgress(i);
                    //roda por todas as linhas
                    Object[] row = (Object[]) linhas.get(i);
         // preenche o Vo                   
                    Tabela tb = new Tabela ();                      
                    // The receita id and the application code are shown through their display
                    // masks, while the raw row[3] is still used for the resource query below.
                    tb.setId_receita (Util.mascarar("#.#.#.#.##.##",Util.extrairStr(row[1])));
                    tb.setFicha (Util.extrairStr(row[0]));
                    tb.setId_recurso (Util.mascarar("##.###.####",Util.extrairStr(row[3])));
                    tb.setRecurso (Util.extrairStr(row[4]));
                    tb.setNome (Util.extrairStr(row[2]));
           
                    double valor1 = 0;
                    double valor2 = 0;
                    double valor3 = 0;
                    double valor4 = 0;
                    // In three-month mode the months are 3q-2 to 3q. For trimestre 3 that gives
                    // months 7, 8 and 9 for valor1, valor2 and valor3.
                    if (trimestre > 0) {

                        if  (trimestre == 1) {
                        valor1 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 1);                            
                        tb.setValor1(valor1);
                        
                        valor2 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 2);                            
                        tb.setValor2(valor2);

                        valor3 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 3);                            
                        tb.setValor3(valor3);                            
                        } else if (trimestre == 2) {                        
                        valor1 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 4);                            
                        tb.setValor1(valor1);
                        valor2 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 5);                            
                        tb.setValor2(valor2);
                        valor3 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 6);                            
                        tb.setValor3(valor3);                            
                        } else if (trimestre == 3) {                        
                        valor1 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 7);                            
                        tb.setValor1(valor1);
                        valor2 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 8);                            
                        tb.setValor2(valor2);
                        valor3 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 9);                            
                        tb.setValor3(valor3);                            
                        } else if (trimestre == 4) {                            
                        valor1 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 10);                            
                        tb.setValor1(valor1);
                        valor2 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 11);                            
                        tb.setValor2(valor2);                            
                        valor3 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 12);                            
                        tb.setValor3(valor3);                            
                        }
                        // valor4 holds the quarter total only in this branch.
                        tb.setValor4(valor1 + valor2 + valor3);
                        // Passes the quarter number as the index into the month-range arrays,
                        // together with the unmasked application code, giving the whole resource's
                        // total for the same months.
                        tb.setTotalrecurso(sumRevenueByResource(conn,trimestre,Util.extrairStr(row[3])));
                        // Share of the organ-wide total for the same months. For example, 250 for
                        // this ficha against 1000 overall gives 0.25; a zero overall total makes
                        // this double division yield Infinity or NaN. sumRevenueByPeriod is
                        // queried again for every row with the same arguments.
                        tb.setPercentual( (valor1 + valor2 + valor3) / sumRevenueByPeriod(conn,trimestre));
                    } else {
                        // Four-month mode uses months 4p-3 to 4p. For quadrimestre 3 that gives
                        // months 9 to 12 in valor1 to valor4.
                        if  (quadrimestre == 1) {
                            valor1 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 1);                            
                            tb.setValor1(valor1);
                            valor2 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 2);                            
                            tb.setValor2(valor2);
                            valor3 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 3);                            
                            tb.setValor3(valor3);                            
                            valor4 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 4);                            
                            tb.setValor4(valor4);
                        } else if (quadrimestre == 2) {                        
                            valor1 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 5);                            
                            tb.setValor1(valor1);
                            valor2 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 6);                            
                            tb.setValor2(valor2);
                            valor3 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 7);                            
                            tb.setValor3(valor3);                            
                            valor4 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 8);    
                            tb.setValor4(valor4);
                        } else if (quadrimestre == 3) {                        
                            valor1 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 9);                            
                            tb.setValor1(valor1);
                            valor2 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 10);                            
                            tb.setValor2(valor2);
                            valor3 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 11);                            
                            tb.setValor3(valor3);                            
                            valor4 = sumRevenueByMonth(conn, Util.extrairInteiro(row[0]), 12);                            
                            tb.setValor4(valor4);
                        }
                        // valor5 is the four-month total; valor4 here is the fourth month, not a
                        // total.
                        tb.setValor5(valor1 + valor2 + valor3 + valor4);
                        // Passes quadrimestre as the index; sumRevenueByResource picks the
                        // four-month arrays because it checks the trimestre field, not this
                        // argument.
                        tb.setTotalrecurso(sumRevenueByResource(conn,quadrimestre,Util.extrairStr(row[3])));
                        tb.setPercentual( (valor1 + valor2 + valor3 + valor4) / sumRevenueByPeriod(conn,quadrimestre));
                    }                    
               result.add(tb);                                 
        }
            
             
        } finally {
            // All prepared statements opened on this connection are already closed by their own
            // methods; closing here ends the connection even when a query fails.
            conn.close();
        }
    } catch (SQLException e) {
        // Callers get an unchecked exception, so exibirRelatorio needs no throws clause.
        throw new RuntimeException(e);
        }
        return result;
    }

        /**
         * Total REO plus ROA entries for the organ and exercise across all fichas, over one
         * period. The month argument is a period number (1 to 4 or 1 to 3), not a calendar month.
         */
        private double sumRevenueByPeriod(Connection conn, int month) throws SQLException {
        final String subquery = " + (select coalesce(sum(L.VALOR), 0) \n"+
                "from CONTABIL_LANCTO_RECEITA L\n"+
                "\n"+
                "inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                "\n"+
                "where L.TIPO = 'ROA' and extract(month from L.DATA) between ? and ? \n"+
                "and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ?)";
        final String addon = "";
        // Placeholders are numbered in text order, so the four in the subquery come first, as 1 to
        // 4, and the outer ones are 5 to 8. The two blocks below are bound to the same values.
        PreparedStatement ps =
                conn.prepareStatement("select "+
                        " coalesce(sum(L.VALOR), 0) "+subquery+"\n"+
                        "from CONTABIL_LANCTO_RECEITA L\n"+
                        "inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                        "where L.TIPO = 'REO' and extract(month from L.DATA) between ? and ? and "+
                        "FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ?");
        try {
            int[] mi = null;
            int[] ma = null;
            // The mode comes from the trimestre field. For example, period 2 maps to months 4 to 6
            // in three-month mode, or 5 to 8 in four-month mode.
            if (trimestre > 0) {
                  mi = new int[] {1,4,7,10};
                  ma = new int[] {3,6,9,12};
            } else {
                mi = new int[] {1,5,9};
                ma = new int[] {4,8,12};
            }

            // An index outside the chosen array, such as period 4 in four-month mode, throws
            // ArrayIndexOutOfBoundsException before the query runs.
            ps.setInt(1, mi[month-1]);
            ps.setInt(2, ma[month-1]);
            ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(4, AccountingDialogs.exercicio);

            ps.setInt(5, mi[month-1]);
            ps.setInt(6, ma[month-1]);
            ps.setString(7, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(8, AccountingDialogs.exercicio);

            ResultSet rs = ps.executeQuery();
            rs.next();
            // An aggregate query always yields one row, and coalesce turns an empty sum into 0 on
            // both sides of the addition.
            return rs.getDouble(1);
        } finally {
            ps.close();
        }
    }

    /**
     * Like sumRevenueByPeriod, but also restricted to one application code. The trimestre
     * parameter hides the field of the same name and serves only as the period index.
     */
    private double sumRevenueByResource(Connection conn,int trimestre, String recurso) throws SQLException {    
        final String addon =  " + (select coalesce(sum(L.VALOR), 0) \n"+
                "from CONTABIL_LANCTO_RECEITA L\n"+
                "\n"+
                "inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                "\n"+
                "where L.TIPO = 'ROA' and extract(month from L.DATA) between ? and ? \n"+
                "and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and FD.ID_APLICACAO = ? )";
        // Five placeholders in the ROA subquery come first, as 1 to 5, then five in the outer REO
        // query, as 6 to 10, each block bound in the order month from, month to, organ, exercise,
        // application.
        PreparedStatement ps =
                conn.prepareStatement(
                        "select coalesce(sum(L.VALOR),0) "+addon+"\n"+
                        "from CONTABIL_LANCTO_RECEITA L\n"+
                        "inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                        "where L.TIPO = 'REO' and extract(month from L.DATA) between ? and ? "+
                        "and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and FD.ID_APLICACAO = ? ");
        try {

            int[] mi = null;
            int[] ma = null;
            // o modo do relatório (trimestral ou quadrimestral) vem do campo, não do parâmetro
            if (this.trimestre > 0) {
                  mi = new int[] {1,4,7,10};
                  ma = new int[] {3,6,9,12};
            } else {
                mi = new int[] {1,5,9};
                ma = new int[] {4,8,12};
            }
           
            // Uses the parameter, so in four-month mode the quadrimestre value passed by
            // getRelatorio indexes the four-month arrays chosen by the field.
            ps.setInt(1, mi[trimestre-1]);
            ps.setInt(2, ma[trimestre-1]);
            ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(4, AccountingDialogs.exercicio);
            // Compared with FD.ID_APLICACAO, so this must be the raw application code, not the
            // masked display text.
            ps.setString(5, recurso);

            ps.setInt(6, mi[trimestre-1]);
            ps.setInt(7, ma[trimestre-1]);
            ps.setString(8, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(9, AccountingDialogs.exercicio);
            ps.setString(10, recurso);

            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } finally {
            ps.close();
        }
    }

    /**
     * The idFicha argument is the ficha id taken from the first column of the main query.
     */
    private double sumRevenueByMonth(Connection conn, int idFicha, int month)
            throws SQLException {
        // Unlike the period methods, this matches a single calendar month and a single ficha
        // instead of a month range.
        final String subquery =  " + (select coalesce(sum(L.VALOR), 0) \n"+
                "from CONTABIL_LANCTO_RECEITA L\n"+
                "\n"+
                "inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                "\n"+
                "where L.TIPO = 'ROA' and extract(month from L.DATA) = ? \n"+
                "and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and FD.ID_FICHA = ? )";
        final String addon =  "";
        // The subquery's four placeholders come first, as 1 to 4, and the outer REO filter is 5 to
        // 8.
        PreparedStatement ps =
                conn.prepareStatement(
                        "select coalesce( sum(L.VALOR),0) "+ subquery +"\n"+
                        "from CONTABIL_LANCTO_RECEITA L\n"+
                        "inner join CONTABIL_FICHA_RECEITA FD on FD.ID_FICHA = L.ID_FICHA and FD.ID_ORGAO = L.ID_ORGAO and FD.ID_EXERCICIO = L.ID_EXERCICIO\n"+
                        "where L.TIPO = 'REO' and extract(month from L.DATA) = ? "+
                        "and FD.ID_ORGAO = ? and FD.ID_EXERCICIO = ? and FD.ID_FICHA = ? ");
        try {
            // month is a calendar month from 1 to 12, compared against extract(month from L.DATA);
            // entries are further limited to the current organ and exercise.
            ps.setInt(1, month);
            ps.setString(2, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(3, AccountingDialogs.exercicio);
            ps.setInt(4, idFicha);

            ps.setInt(5, month);
            ps.setString(6, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(7, AccountingDialogs.exercicio);
            ps.setInt(8, idFicha);

            ResultSet rs = ps.executeQuery();
            // One aggregate row always comes back; with no matching entries both coalesce calls
            // give 0, so the method returns 0.0.
            rs.next();

            return rs.getDouble(1);
        } finally {
            ps.close();
        }
    }   

}
