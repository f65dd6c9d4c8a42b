/*
 * Builds a budget trial-balance report with JasperReports for one fiscal year, a set of bodies and
 * a month, then shows it or prints it. exibirRelatorio puts header data, signers and body names
 * into one parameter map. It then calls LanctoReceita, FixacaoDespesa, LanctoCredito and
 * PrevisaoReceita. Each runs aggregate SQL and stores totals and percentages under short keys such
 * as d12 or h14. Order matters: LanctoReceita zeroes the c, d and f keys first, and LanctoCredito
 * divides by the h keys that FixacaoDespesa stored. The report is filled from a one-row result
 * set, so every figure reaches it as a parameter.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one report run, because the constructor opens the progress dialog and
 * exibirRelatorio disposes of it at the end.
 */
public class RptBalanceteOrcamentario {

    /**
     * Every query in this class goes through this connection, whether by getQuery, newQuery or
     * getMatrizPura.
     */
    private Acesso acesso;
    private DlgProgresso progresso;
    private String filtro = "";
    private String titulo;
    /**
     * Last month included: each dated query keeps only rows whose month is less than or equal to
     * this value, so figures run from the start of the year through mes. With 0 no month matches.
     */
    private int mes;
    /**
     * Pasted as is inside SQL IN (...) clauses, so it must already be a comma-separated list in
     * SQL form.
     */
    private String idsOrgao;
    /**
     * True opens the report in a viewer window; false sends it straight to the printer.
     */
    private Boolean visualizar = true;

    /**
     * Shows the progress dialog at once, so it stays visible while the queries run. Its maximum is
     * set later by LanctoReceita from that method's row count.
     */
    public RptBalanceteOrcamentario( Dialog dlgPai, Acesso acesso, Boolean visualizar, int mes,String idsOrgao ) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.idsOrgao = idsOrgao;

        progresso = new DlgProgresso( dlgPai, 0, 0 );
        progresso.getLabel().setText( "Preparando relatório..." );
        progresso.setMinProgress( 0 );
        progresso.setVisible(true);
        // Paints the label now rather than on a later repaint, so the message appears before the
        // blocking queries start.
        progresso.update( progresso.getGraphics() );     
        
    
    }
    
    
    
    /**
     * Gathers every report parameter into one map, fills the compiled report and then either shows
     * it or prints it. Failures while filling are reported in a message box, and the progress
     * dialog is still closed afterwards.
     */
    public void exibirRelatorio() {
        String sql;
        

        //PEGA DADOS DO ÓRGÃO
        sql = ""
                + "SELECT NOME, BRASAO, CIDADE, ESTADO"
                + " FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr( AccountingDialogs.ConfigData.idOrgao );
        // Header data comes from the body in the global configuration, not from idsOrgao.
        ResultSet rs = acesso.getQuery( sql );
        
        String orgao = null, uf = null, municipio = null;
        byte[] bytesImagem = null;
        try {
            // Only the first row is read. If the body is missing or the read fails, orgao,
            // municipio, uf and the logo stay null, and the report is still built with empty
            // header fields.
            rs.next();
            orgao = rs.getString( 1 );
            municipio = rs.getString( 3 );
            uf = rs.getString( 4 );
            bytesImagem = rs.getBytes( 2 );
        } catch ( Exception e ) {
            System.out.println( "Falha ao obter orgao. " + e );
        }

        ImageIcon img = new ImageIcon();
        // The logo is decoded only when the column held bytes, so img stays empty otherwise.
        if ( bytesImagem != null ) img.setImage( Toolkit.getDefaultToolkit().createImage( bytesImagem ) );

        
        String setor = null;        

        // Footer text: the user name, a dash, then today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = AccountingDialogs.RefData.name + " - ";
        usuario_data += Util.parseSqlToBrDate( new Date() );

        
        Map p = new HashMap();
        p.put( "municipio", municipio );
        if ( bytesImagem != null ) p.put( "logo", img.getImage() );
        p.put( "orgao", orgao );
        p.put( "empresa", AccountingDialogs.getPartnerDescription() );
        p.put( "usuario_data", usuario_data );
        p.put( "estado", uf);
        p.put( "setor", setor );
        p.put( "exercicio", String.valueOf( AccountingDialogs.exercicio ) );
        // The month number is narrowed to byte before the name lookup, so the expected range is 0
        // to 12.
        p.put( "mes", Util.getNomeMes ((byte) mes) );
        
        
        // Lists every selected body in id order, for the block of names printed in the header.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + idsOrgao + ") order by 1";
        rs = acesso.getQuery( sql );
        String descricao = "";
        try {
            
            while ( rs.next() ) {
                // Each body becomes one line of the form masked id, " - ", name, ending in a
                // newline. An empty list leaves descricao as an empty string.
                descricao = descricao + Util.mascarar("##.##.##", rs.getString(1) ) +" - "+ rs.getString(2 )+"\n";
            }
          } catch ( Exception e ) {
            System.out.println( "Falha ao obter orgao. " + e );
        }        
        

        
        p.put( "nome_orgao", descricao );
        // Any positive month is labelled MENSAL, and 0 is labelled ACUMULADO.
        if(mes>0)
            p.put( "referencia", "MENSAL" );
        else
            p.put( "referencia", "ACUMULADO" );
        
              
        // Sets the key img to null, and does so only when a logo was found.
        if ( bytesImagem != null ) p.put( "img", null );

        
         sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3"
                    + " FROM EXERCICIO "
                    + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query query = acesso.newQuery( sql );
        // Assumes the exercise row exists. The three signer names and their titles go to the
        // report unchanged.
        query.next();
        String assina1 = query.getString( "ASSINATURA1" );
        String cargo_assina1 = query.getString( "CARGO_ASSINA1" );
        String assina2 = query.getString( "ASSINATURA2" );
        String cargo_assina2 = query.getString( "CARGO_ASSINA2" );
        String assina3 = query.getString( "ASSINATURA3" );
        String cargo_assina3 = query.getString( "CARGO_ASSINA3" );

        p.put( "assinatura1", assina1 );
        p.put( "cargo_assina1", cargo_assina1 );
        p.put( "assinatura2", assina2 );
        p.put( "cargo_assina2", cargo_assina2 );
        p.put( "assinatura3", assina3 );
        p.put( "cargo_assina3", cargo_assina3 );       
                

        
        // This order is required. LanctoReceita zeroes the c, d and f keys that PrevisaoReceita
        // later overwrites. FixacaoDespesa must store h14, h16, h18 and h23 before LanctoCredito
        // divides by them.
        LanctoReceita(p);
        FixacaoDespesa(p);
        LanctoCredito(p);
        PrevisaoReceita(p); 
                
        //PARA PREENCHER O RELATÓRIO É USADO UM RECORDSET DO EXERCÍCIO
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        ResultSet resultSet = acesso.getQuery( sql );
        Object jprint = null;
        try {
            JRResultSetDataSource dataSource = new JRResultSetDataSource( resultSet );
            // The parameter map carries the figures. The exercise row only gives the report one
            // detail row to fill.
            JasperPrint print = JasperFillManager.fillReport( getClass().getResourceAsStream( "/rpt/balanceteorcamentario.jasper" ), p, dataSource );
            if ( visualizar ) {
                // The false argument keeps the viewer from ending the application when its window
                // is closed.
                new JasperViewer( print, false ).setVisible( true );
            } else {
                // The dialog is hidden before printing. The false argument to printReport skips
                // the print dialog.
                progresso.setVisible(false);                
                JasperPrintManager.printReport( print, false );
            }
        } catch ( Exception ex ) {
            JOptionPane.showMessageDialog( null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE );
            System.out.println( "Falha ao gerar relatorio. " + ex );
        }
        // Reached on success and on failure alike, because the catch above does not rethrow.
        progresso.dispose();
    } 

    
    /**
     * Fills the c keys with the revenue budgeted for the exercise, without any month filter. It
     * uses the same code grouping as LanctoReceita but stores no percentages. Because it runs
     * after LanctoReceita, it overwrites the zeros set there only for codes that have rows.
     */
    public void PrevisaoReceita(Map p) {
        
    String sql, filtroFicha="";
    
        filtroFicha = "WHERE FH.ID_ORGAO IN ("+idsOrgao+")" +
                " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio;        
    
        // Climbs from the ficha's revenue through three parent links, R to S to A to RU. It then
        // groups by the first two characters of the top-level code, so each row is a two-character
        // code and its budgeted sum.
        sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), COALESCE(SUM(FH.VL_ORCADA),0)\n" +
                "FROM CONTABIL_FICHA_RECEITA FH\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n" +
               filtroFicha+
                " GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)\n"+
                "ORDER BY 1";
              
        System.out.println(sql);
        Vector dados = acesso.getMatrizPura( sql );
        Double valor1=0D,valor2=0D,valor3=0D,valor7=0D;
        
                
        // First pass: builds the group totals. Codes starting with 1 or 9 count together, those
        // starting with 2 count apart, and so do those starting with 7. Other codes are left out
        // of every total.
        for ( int i = 0; i < dados.size(); i++ ) {
            Object[] linha = (Object[]) dados.get( i );
            
            if ( Util.extrairStr( linha[0]).substring(0,1).equals("1")  || Util.extrairStr( linha[0]).substring(0,1).equals("9") ) {
                valor1+=Util.extrairDouble( linha[1] );
            }else if ( Util.extrairStr( linha[0]).substring(0,1).equals("2") ) {
                valor2+=Util.extrairDouble( linha[1] );
            }else if ( Util.extrairStr( linha[0]).substring(0,1).equals("7") ) {
                valor7+=Util.extrairDouble( linha[1] );
            } 
        }        
        p.put("c11",valor1);
        p.put("c22",valor2);
        p.put("c7",valor7);
        // c23 is the grand total of the three groups, so it also includes the 9x codes counted in
        // c11.
        p.put("c23", valor1 + valor2 + valor7);

        
        
        // Second pass: stores each code under its own key. It moves the progress bar using the
        // range that LanctoReceita set.
        for ( int i = 0; i < dados.size(); i++ ) {
            progresso.setProgress( i );
            Object[] linha = (Object[]) dados.get( i );
            
            if ( Util.extrairStr( linha[0]).equals("11") ) {
                p.put("c12",Util.extrairDouble( linha[1] ) );
            }else if ( Util.extrairStr( linha[0]).equals("12") ) {
                p.put("c13",Util.extrairDouble( linha[1] ) );
            }else if ( Util.extrairStr( linha[0]).equals("13") ) {
                p.put("c14",Util.extrairDouble( linha[1] ) );
            }else if ( Util.extrairStr( linha[0]).equals("14") ) {
                p.put("c15",Util.extrairDouble( linha[1] ) );
            }else if ( Util.extrairStr( linha[0]).equals("15") ) {
                p.put("c16",Util.extrairDouble( linha[1] ) );
            }else if ( Util.extrairStr( linha[0]).equals("16") ) {
                p.put("c17",Util.extrairDouble( linha[1] ) );
            }else if ( Util.extrairStr( linha[0]).equals("17") ) {
                p.put("c18",Util.extrairDouble( linha[1] ) );
            }else if ( Util.extrairStr( linha[0]).equals("19") ) {
                p.put("c19",Util.extrairDouble( linha[1] ) );
            }else if ( Util.extrairStr( linha[0]).substring(0,2).equals("95") || Util.extrairStr( linha[0]).substring(0,2).equals("97") || Util.extrairStr( linha[0]).substring(0,2).equals("91")) {
                p.put("c20",Util.extrairDouble( linha[1] ) );
            }else if ( Util.extrairStr( linha[0]).substring(0,2).equals("92") ) {
                p.put("c21",Util.extrairDouble( linha[1] ) );
            }else if ( Util.extrairStr( linha[0]).substring(0,1).equals("7") ) {
                p.put("c7",valor7);
            }else if ( Util.extrairStr( linha[0]).equals("93") ) {
                p.put("c25",Util.extrairDouble( linha[1] ) );
            }         
        }          
          
    }
     
    
        /**
         * Resets c, d and f for indices 12 to 20 so the report gets zero where a code has no rows.
         * Keys such as c21, d21, f21, c25, d25 and f7 are not reset, and stay absent when no row
         * sets them.
         */
        private void zerarCampos( Map p ){
            
            for ( int i = 12; i <=20; i++) {
                p.put("c"+i,0D);                
            }      
            for ( int i = 12; i <=20; i++) {
                    p.put("d"+i,0D);                
                }
            for ( int i = 12; i <=20; i++) {
                p.put("f"+i,0D);                
            }   
            
            
        }
    
    
 /**
  * Fills the d keys with receipts of types REO and ROA through mes, and the f keys with each
  * code's share of the total as a percentage. It also zeroes all c, d and f keys first, so it must
  * run before PrevisaoReceita.
  */
 public void LanctoReceita(Map p) {
        
    String sql, filtroFicha="";
    
        filtroFicha = "WHERE L.TIPO IN ('REO', 'ROA')" +
                " AND L.ID_ORGAO IN ("+idsOrgao+")" +
                " AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;

        zerarCampos(p);      
        
    
        sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), SUM(L.VALOR)\n" +
                "FROM CONTABIL_LANCTO_RECEITA L\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                filtroFicha+
                " GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)\n"+
                "ORDER BY 1";
        
        System.out.println(sql);
         
        Vector dados = acesso.getMatrizPura( sql );
        // The maximum is the last row index, so an empty result sets it to -1.
        progresso.setMaxProgress( dados.size() - 1 );        
        
        Double valor1=0D,valor2=0D,valor3=0D,valor7=0D;
        
                
        // Uses the same grouping as in PrevisaoReceita: codes starting with 1 or 9, those starting
        // with 2, and those starting with 7.
        for ( int i = 0; i < dados.size(); i++ ) {
            Object[] linha = (Object[]) dados.get( i );
            
            if ( Util.extrairStr( linha[0]).substring(0,1).equals("1")  || Util.extrairStr( linha[0]).substring(0,1).equals("9") ) {
                valor1+=Util.extrairDouble( linha[1] );
            }else if ( Util.extrairStr( linha[0]).substring(0,1).equals("2") ) {
                valor2+=Util.extrairDouble( linha[1] );
            }else if ( Util.extrairStr( linha[0]).substring(0,1).equals("7") ) {
                valor7+=Util.extrairDouble( linha[1] );
            } 
        }
        
        p.put("d11",valor1);
        p.put("d22",valor2);
        p.put("d7",valor7);
        // valor5 is the base for every percentage below.
        Double valor5 = valor1 + valor2 + valor7;
        p.put("d23", valor5);

        // Stores each code's amount and its share. Example: rows 11 = 500, 21 = 200 and 72 = 50
        // give valor5 = 750, d12 = 500 and f12 = 500 / 750 * 100, about 66.67.
        for ( int i = 0; i < dados.size(); i++ ) {
            progresso.setProgress( i );
            Object[] linha = (Object[]) dados.get( i );
            
            
            
            if ( Util.extrairStr( linha[0]).equals("11") ) {
                p.put("d12",Util.extrairDouble( linha[1] ) );
                // This is double division. With a zero total the share becomes NaN, or Infinity if
                // the amount itself is not zero.
                p.put("f12",(Util.extrairDouble( linha[1] )   / valor5 * 100));
            }else if ( Util.extrairStr( linha[0]).equals("12") ) {
                p.put("d13",Util.extrairDouble( linha[1] ) );
                p.put("f13",(Util.extrairDouble( linha[1] )   / valor5 * 100));
            }else if ( Util.extrairStr( linha[0]).equals("13") ) {
                p.put("d14",Util.extrairDouble( linha[1] ) );
                p.put("f14",(Util.extrairDouble( linha[1] )   / valor5 * 100));
            }else if ( Util.extrairStr( linha[0]).equals("14") ) {
                p.put("d15",Util.extrairDouble( linha[1] ) );
                p.put("f15",(Util.extrairDouble( linha[1] )   / valor5 * 100));
            }else if ( Util.extrairStr( linha[0]).equals("15") ) {
                p.put("d16",Util.extrairDouble( linha[1] ) );
                p.put("f16",(Util.extrairDouble( linha[1] )   / valor5 * 100));
            }else if ( Util.extrairStr( linha[0]).equals("16") ) {
                p.put("d17",Util.extrairDouble( linha[1] ) );
                p.put("f17",(Util.extrairDouble( linha[1] )   / valor5 * 100));
            }else if ( Util.extrairStr( linha[0]).equals("17") ) {
                p.put("d18",Util.extrairDouble( linha[1] ) );
                p.put("f18",(Util.extrairDouble( linha[1] )   / valor5 * 100));
            }else if ( Util.extrairStr( linha[0]).equals("19") ) {
                p.put("d19",Util.extrairDouble( linha[1] ) );
                p.put("f19",(Util.extrairDouble( linha[1] )   / valor5 * 100));
            }else if ( Util.extrairStr( linha[0]).substring(0,2).equals("95") || Util.extrairStr( linha[0]).substring(0,2).equals("97") || Util.extrairStr( linha[0]).substring(0,2).equals("91")) {
                p.put("d20",Util.extrairDouble( linha[1] ) );
                p.put("f20",(Util.extrairDouble( linha[1] )   / valor5 * 100));
            }else if ( Util.extrairStr( linha[0]).substring(0,2).equals("92") ) {
                p.put("d21",Util.extrairDouble( linha[1] ) );
                p.put("f21",(Util.extrairDouble( linha[1] )   / valor5 * 100));
            }else if ( Util.extrairStr( linha[0]).substring(0,1).equals("7") ) {
                // For a 7x code, d7 and f7 use the whole group total valor7, not the single row's
                // amount.
                p.put("d7",valor7);
                p.put("f7",(valor7   / valor5 * 100));
            }else if ( Util.extrairStr( linha[0]).equals("93") ) {
                p.put("d25",Util.extrairDouble( linha[1] ) );
            } 
            
          }

    }
 
 
    /**
     * Computes the authorised expense, which is the budget plus credits dated through mes, for
     * three ficha groups. Types O and S go to h14, type E to h16 and type X to h18, and h23 holds
     * their sum. LanctoCredito reads all four.
     */
    public void FixacaoDespesa(Map p) {
        
        String sql, filtro1,filtroFicha="",tipo;
        Double orcado,soma1,soma2,soma3;
        
        filtroFicha = "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                " AND FH.ID_ORGAO IN ("+idsOrgao+")";
        
       
       tipo = " AND FH.TIPO_FICHA IN ('O', 'S')";
       
       sql = "SELECT SUM(FH.VL_ORCADA)\n"+
            "FROM CONTABIL_FICHA_DESPESA FH\n"+
            filtroFicha +tipo;        
       System.out.println(sql);
       Vector dados = acesso.getMatrizPura( sql );
       // A SUM without GROUP BY always returns exactly one row, even when nothing matches, so
       // get(0) always finds a row.
       Object[] linha = (Object[]) dados.get( 0 );         
       orcado = Util.extrairDouble( linha[0] );
       
        //Créditos somente até o mês informado
        filtro1 = tipo+" AND EXTRACT(MONTH FROM C.DATA) <= " + mes;         
       
        // The credit query reuses tipo inside filtro1, so credits are restricted to the same ficha
        // types as the budget above.
        sql = "SELECT SUM(C.VALOR) " +
              " FROM CONTABIL_CREDITO C " +
              " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"+
              filtroFicha + filtro1;                 
       
        dados = acesso.getMatrizPura( sql );
        linha  = (Object[]) dados.get( 0 );             
        // Example: a budget of 1000 and credits of 200 through mes give h14 = 1200.
        soma1=orcado+Util.extrairDouble( linha[0] );         
        p.put("h14",soma1);

        
        // Type E goes through the same two queries as the O and S group, with the result stored in
        // h16.
        tipo =" AND FH.TIPO_FICHA = 'E'";
       sql = "SELECT SUM(FH.VL_ORCADA)\n"+
            "FROM CONTABIL_FICHA_DESPESA FH\n"+
            filtroFicha +tipo;        
       System.out.println(sql);
       dados = acesso.getMatrizPura( sql );
       linha = (Object[]) dados.get( 0 );         
       orcado = Util.extrairDouble( linha[0] );
       
        //Créditos somente até o mês informado
        filtro1 = tipo+" AND EXTRACT(MONTH FROM C.DATA) <= " + mes;         
        
        sql = "SELECT SUM(C.VALOR) " +
              " FROM CONTABIL_CREDITO C " +
              " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"+
              filtroFicha + filtro1;                 
       
        dados = acesso.getMatrizPura( sql );
        linha  = (Object[]) dados.get( 0 );             
        soma2=orcado+Util.extrairDouble( linha[0] );    
        
        p.put("h16",soma2);       
        
        // Type X follows the same steps, with the result stored in h18.
        tipo =" AND FH.TIPO_FICHA = 'X'";
       sql = "SELECT SUM(FH.VL_ORCADA)\n"+
            "FROM CONTABIL_FICHA_DESPESA FH\n"+
            filtroFicha +tipo;        
       dados = acesso.getMatrizPura( sql );
       linha = (Object[]) dados.get( 0 );         
       orcado = Util.extrairDouble( linha[0] );
       
        //Créditos somente até o mês informado
        filtro1 = tipo+" AND EXTRACT(MONTH FROM C.DATA) <= " + mes;         
        
        sql = "SELECT SUM(C.VALOR) " +
              " FROM CONTABIL_CREDITO C " +
              " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"+
              filtroFicha + filtro1;                 
       
        dados = acesso.getMatrizPura( sql );
        linha  = (Object[]) dados.get( 0 );             
        soma3=orcado+Util.extrairDouble( linha[0] );   
        
        p.put("h18",soma3);
        
        p.put("h23",soma1+soma2+soma3);
   
    }
 

    /**
     * Sums commitments of types EMO and EOA through mes for each ficha group, into i14, i16 and
     * i18, with i23 as their total. It also stores each as a percentage of the matching authorised
     * value in the k keys. FixacaoDespesa must run first: if an h key is absent, p.get returns
     * null and unboxing it throws a NullPointerException.
     */
    public void LanctoCredito(Map p)
    {
        Double total1,total2,total3,total4;
        String sql, filtroEmpenho="";
        
        // The month filter here uses the commitment date, while FixacaoDespesa filters on the
        // credit date.
        filtroEmpenho = "WHERE C.ID_ORGAO IN ("+idsOrgao+")" +
                        " AND C.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                        " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;        

             
        
        sql=   "SELECT SUM(C.VALOR)\n"+
                "FROM CONTABIL_EMPENHO C\n"+
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"+
                filtroEmpenho+" AND C.TIPO_DESPESA IN ('EMO', 'EOA') AND FH.TIPO_FICHA IN ('O', 'S')";
       System.out.println(sql);
       Vector dados = acesso.getMatrizPura( sql );
       Object[] linha = (Object[]) dados.get( 0 );         
       Double total=Util.extrairDouble( linha[0] ); 
       
       total1=Util.extrairDouble( linha[0] ); 
       p.put("i14",Util.extrairDouble( linha[0] ) );
       // Example: i14 = 600 against h14 = 1200 gives k14 = 50. A zero h14 gives NaN or Infinity.
       p.put("k14",(Util.extrairDouble( linha[0] )  / (Double) p.get("h14") * 100));
       
       sql=   "SELECT SUM(C.VALOR)\n"+
                "FROM CONTABIL_EMPENHO C\n"+
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"+
                filtroEmpenho+" AND C.TIPO_DESPESA IN ('EMO', 'EOA') AND FH.TIPO_FICHA = 'E'";
       System.out.println(sql);
       dados = acesso.getMatrizPura( sql );
       linha = (Object[]) dados.get( 0 );        
       
       total2=Util.extrairDouble( linha[0] ); 
       p.put("i16",Util.extrairDouble( linha[0] ) );
       p.put("k16",(Util.extrairDouble( linha[0] )  / (Double) p.get("h16") * 100));
       
       sql=   "SELECT SUM(C.VALOR)\n"+
                "FROM CONTABIL_EMPENHO C\n"+
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"+
                filtroEmpenho+" AND C.TIPO_DESPESA IN ('EMO', 'EOA') AND FH.TIPO_FICHA = 'X'";
       System.out.println(sql);
       dados = acesso.getMatrizPura( sql );
       linha = (Object[]) dados.get( 0 );         
       
       total3=Util.extrairDouble( linha[0] ); 
       p.put("i18",Util.extrairDouble( linha[0] ) );
       p.put("k18",(Util.extrairDouble( linha[0] )  / (Double) p.get("h18") * 100));
       
       // total4 adds the three groups, matching how h23 adds soma1, soma2 and soma3, so k23
       // compares like with like.
       total4=total1+total2+total3;
       
       p.put("i23",total4);
       p.put("k23",(total4  / (Double) p.get("h23") * 100));
       
    } 






}
