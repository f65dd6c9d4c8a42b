/*
 * Builds a Jasper report by filling a parameter map with revenue and expense totals summed from
 * the accounting tables, then shows it in a viewer or sends it to the printer. The constructor
 * stores the month range and the orgaos list, opens a transaction connection and shows a progress
 * dialog. exibirRelatorio then reads the header data, calls getQuadro1 for the revenue figures and
 * getQuadro2 for the expense figures, and builds a small bean list for the detail band. Each
 * figure is one SUM query built from the shared fields mesInicial, mesFinal and orgaos plus
 * AccountingDialogs.exercicio. Map keys are a letter prefix a, b, c or d joined to a code, and the
 * report reads them by those names.
 */
package relatorio.reo;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance drives one report run: construct it, then call exibirRelatorio, which closes the
 * shared connection at the end of a successful fill.
 */
public class RptFED_AnexoX
   {
   private Acesso acesso;
   private DlgProgresso dialogoProgresso;
   /**
    * Not read or written anywhere in the code shown.
    */
   private int totalLinhas;
   private String cabecalho;
   private String textoExtra;
   /**
    * Transaction connection used by every SUM query in getQuadro1, getArrecadada, getOrcada,
    * getDotacao and getLiquidada; the header and getRelatorio queries go through acesso.getQuery
    * instead.
    */
   private Connection conexao;
   /**
    * True opens a JasperViewer window; false prints directly without a print dialog.
    */
   private Boolean visualizar = true;
   /**
    * mesInicial and mesFinal are month numbers compared with EXTRACT(MONTH ...) in the date
    * filters, so they are expected in the range 1 to 12 with mesInicial not above mesFinal.
    */
   private int mesInicial;
   private int mesFinal;
   private String textoAuxiliar = "";
   private String textoComplementar = "";
   private String textoAdicional = "";
   private String textoReserva = "";
   /**
    * Comma-separated list of ID_ORGAO values pasted verbatim inside IN (...) in every figure
    * query, so it must already be valid SQL list text such as quoted or numeric ids separated by
    * commas.
    */
   private String orgaos = "";
   private String titulo = "";

   /**
    * mes1 and mes2 become mesInicial and mesFinal, and orgao becomes the orgaos list; the
    * cabecalho argument is not stored.
    */
   public RptFED_AnexoX( Dialog parent, Acesso acesso, boolean visualizar, int cabecalho, int mes1, int mes2, String titulo, String orgao )
      {
      this.acesso = acesso;
      this.visualizar = visualizar;
      this.cabecalho = this.cabecalho;
      this.mesInicial = mes1;
      this.mesFinal = mes2;
      orgaos = orgao;
      this.titulo = titulo;
      // The connection is opened here, before any query method can run, so the query methods
      // depend on the constructor having finished.
      conexao = acesso.novaTransacao();
      // Shown modelessly before the long run of queries so the user sees progress; exibirRelatorio
      // disposes it at the end.
      dialogoProgresso = new DlgProgresso( parent, 0, 0 );
      dialogoProgresso.getLabel().setText( "Preparando relatório..." );
      dialogoProgresso.setMinProgress( 0 );
      dialogoProgresso.setVisible( true );
      // Forces an immediate repaint because the queries that follow run on the calling thread and
      // would otherwise block painting.
      dialogoProgresso.update( dialogoProgresso.getGraphics() );
      }

   /**
    * Runs the whole report: header lookup, parameter map, revenue and expense figures, detail
    * data, fill, then view or print.
    */
   public void exibirRelatorio()
      {
      JasperViewer viewer;
      JRDataSource dataSource = null;
      String nomeOrgao = null;
      String setor = null;


      // Reads name, logo bytes, city and state of the configured orgao for the report header.
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr( AccountingDialogs.ConfigData.idOrgao );

      ResultSet r = acesso.getQuery( sql );
      byte[] logo = null;
      String estado = null;
      try
      {
         // Reads only the first row; if the query fails or returns nothing, the exception is
         // printed and nomeOrgao, estado and logo stay null.
         r.next();
         nomeOrgao = r.getString( 1 );
         r.getString( 3 );
         estado = r.getString( 4 );
         logo = r.getBytes( 2 );
      }
      catch( Exception e )
      {
         System.out.println( "Falha ao obter orgao. " +e );
      }

      // With no logo bytes the icon keeps no image, so the logo parameter passed to the report is
      // null.
      ImageIcon icon = new ImageIcon();
      if( logo != null )
         icon.setImage( Toolkit.getDefaultToolkit().createImage( logo ) );

      // Local header text of the form name, " - ", formatted current date; it shadows the field of
      // the same name.
      String cabecalho = AccountingDialogs.RefData.name +" - ";
      cabecalho += Util.parseSqlToBrDate( new Date() );

      // Report parameters; the key names must match the parameter names inside the compiled
      // .jasper file.
      Map map = new HashMap();
      map.put( "orgao", nomeOrgao );
      map.put( "logo", icon.getImage() );
      map.put( "titulo", titulo + "/" +AccountingDialogs.exercicio );
      map.put( "empresa", AccountingDialogs.getPartnerDescription() );
      map.put( "usuario_data", cabecalho );
      map.put( "setor", setor );
      map.put( "estado", estado );
      map.put( "exercicio", AccountingDialogs.exercicio +"" );

      // These two calls run before the try block, so a RuntimeException from a failed figure query
      // propagates out of this method instead of reaching the error dialog, and the progress
      // dialog is not disposed.
      getQuadro1( map );
      getQuadro2( map );

      try
      {
         List data = new ArrayList();

         // The empty list made just above is replaced by the result of getRelatorio.
         data = getRelatorio();

         // Wraps the Tabela list so each bean becomes one detail row of the report.
         dataSource = new AnexoDataSource( data );
         // Loads the compiled report from the classpath; a missing resource makes the fill fail
         // and lands in the catch below.
         InputStream inputStream = this.getClass().getResourceAsStream( "/rpt/FED_anexoX-1.jasper" );
         JasperPrint jasperPrint = JasperFillManager.fillReport( inputStream, map, dataSource );

         // The viewer is opened with exit-on-close false so closing it does not end the
         // application.
         if( visualizar )
         {
            viewer = new JasperViewer( jasperPrint, false );
            viewer.setVisible( true );
         }
         else
         {
            // Hidden before printing so it does not sit over the printer output; in the viewer
            // branch it is disposed below.
            dialogoProgresso.setVisible( false );
            JasperPrintManager.printReport( jasperPrint, false );
         }
         // Closed only here, on success; on any exception in this block the connection stays open.
         conexao.close();
      }
      catch( Exception e )
      {
         JOptionPane.showMessageDialog( null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE );
         System.out.println( "Falha ao gerar relatorio. " +e );
      }
      // Reached on both success and handled failure of the fill, but not when getQuadro1 or
      // getQuadro2 throw.
      dialogoProgresso.dispose();
      }

   /**
    * Builds the detail data: one Tabela per EXERCICIO row matching AccountingDialogs.exercicio,
    * each carrying a TabelaSub list for the anexo2 sub-report.
    */
   public List getRelatorio()
      {
      Tabela tabela;
      TabelaSub tabelaSub;
      String sql;
      ResultSet r;

      List retorno = new ArrayList();
      ArrayList tabelaSubList = new ArrayList();

      sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
      r = acesso.getQuery( sql );
      // step is never incremented here, so the progress bar is set to 0 on every row.
      int step = 0;

      try
      {
         while( r.next() )
         {
            dialogoProgresso.setProgress( step );
            tabela = new Tabela();
            tabela.setId_exercicio( r.getString( "ID_EXERCICIO" ) );
            tabelaSub = new TabelaSub();
            tabelaSub.setId_exercicio( r.getString( "ID_EXERCICIO" ) );
            // Every Tabela gets the same tabelaSubList instance, so with several rows each Tabela
            // sees all TabelaSub entries added so far; with one row there is one of each.
            tabelaSubList.add( tabelaSub );
            tabela.setTabelaSub( tabelaSubList );

            retorno.add( tabela );
         }
         r.close();
      }
      catch( SQLException ex )
      {
         // A failed read is only printed and the rows gathered so far are returned, possibly an
         // empty list, which gives a report with no detail rows.
         ex.printStackTrace();
      }

      return retorno;
      }


   /**
    * Fills revenue figures in three passes, grouping budgeted revenue by the first 6, 8 and 9
    * characters of the revenue code at different levels of the CONTABIL_RECEITA parent chain.
    */
   public void getQuadro1( Map map )
      {
      String sql;
      ResultSet r;
      double valor;
      int step = 0;

      try
         {
         // D is the revenue record on the ficha, S its parent and A the parent of S; the
         // 6-character pass groups by A, the later passes by S.
         sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND FH.ID_ORGAO IN (" +orgaos +")"
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN "
                + "\n('111202', '191138', '191311', '193111', '111208', '191139', '191312', '172136',"
                + "\n '111305', '191140', '191313', '193113', '111204', '191102', '191302', '193101',"
                + "\n '176302', '211401', '172401', '172402')"
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
         // Each query gets its own Statement, closed after its loop so statements do not pile up
         // on the shared connection.
         r = conexao.createStatement().executeQuery( sql );

         // The maximum is set to 5 before each pass, while step keeps counting across all three
         // passes.
         dialogoProgresso.setMaxProgress( 5 );

         while( r.next() )
            {
            // Keys a and b both hold the budgeted sum; for code 111202 with sum 1500.0 the map
            // gets a111202 = 1500.0 and b111202 = 1500.0.
            map.put( "a" +r.getString( 1 ), r.getDouble( 2 ) );
            map.put( "b" +r.getString( 1 ), r.getDouble( 2 ) );
            // Receita realizada no período
            valor = getArrecadada( r.getString( 1 ), true, "A", 6 );
            map.put( "c" +r.getString( 1 ), valor );
            // Receita realizada até o fim do período
            valor = getArrecadada( r.getString( 1 ), false, "A", 6 );
            map.put( "d" +r.getString( 1 ), valor );

            // step++ passes the old value, so the first row sets progress 0.
            dialogoProgresso.setProgress( step ++ );
            }
         // Closing the Statement also closes its ResultSet, so r needs no separate close.
         r.getStatement().close();

         // -------------------------------------------------------------------

         sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND FH.ID_ORGAO IN (" +orgaos +")"
                + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN "
                + "\n('17210102', '17220101', '17220104', '17210105', '17220102', '17210132',"
                + "\n '17213501', '17213502')"
                + "\nGROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";
         // Same flow as the first pass, keyed by 8 characters of the S code; getArrecadada gets
         // alias S and length 8 so its filter matches this grouping.
         r = conexao.createStatement().executeQuery( sql );

         dialogoProgresso.setMaxProgress( 5 );

         while( r.next() )
            {
            map.put( "a" +r.getString( 1 ), r.getDouble( 2 ) );
            map.put( "b" +r.getString( 1 ), r.getDouble( 2 ) );
            // Receita realizada no período
            valor = getArrecadada( r.getString( 1 ), true, "S", 8 );
            map.put( "c" +r.getString( 1 ), valor );
            // Receita realizada até o fim do período
            valor = getArrecadada( r.getString( 1 ), false, "S", 8 );
            map.put( "d" +r.getString( 1 ), valor );

            dialogoProgresso.setProgress( step ++ );
            }
         r.getStatement().close();

         // -------------------------------------------------------------------

         sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 9), SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND FH.ID_ORGAO IN (" +orgaos +")"
                + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 9) IN "
                + "\n('917210102', '917220101', '917213600', '917220104', '917210105', '917220102',"
                + "\n '17213501', '17213502')"
                + "\nGROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 9)";
         // Third pass keyed by 9 characters of the S code, again with matching alias and length
         // for getArrecadada.
         r = conexao.createStatement().executeQuery( sql );

         dialogoProgresso.setMaxProgress( 5 );

         while( r.next() )
            {
            map.put( "a" +r.getString( 1 ), r.getDouble( 2 ) );
            map.put( "b" +r.getString( 1 ), r.getDouble( 2 ) );
            // Receita realizada no período
            valor = getArrecadada( r.getString( 1 ), true, "S", 9 );
            map.put( "c" +r.getString( 1 ), valor );
            // Receita realizada até o fim do período
            valor = getArrecadada( r.getString( 1 ), false, "S", 9 );
            map.put( "d" +r.getString( 1 ), valor );

            dialogoProgresso.setProgress( step ++ );
            }
         r.getStatement().close();
         }
      catch( Exception e )
         {
         // Any SQL failure is rethrown unchecked and ends the report run in exibirRelatorio.
         throw new RuntimeException( e );
         }
      }

   /**
    * Sums revenue postings L.VALOR of type REO or ROA whose revenue code, cut to qtdDigitos
    * characters on the record named by alias, equals conta.
    */
   public double getArrecadada( String conta, boolean intervalo, String alias, int qtdDigitos )
      {
      String fonte = "";
      double retorno = 0;

      // Filtro para código da conta de receita
      fonte += "\nAND SUBSTRING(" +alias +".ID_RECEITA FROM 1 FOR " +qtdDigitos +") = " +Util.quotarStr( conta );

      // intervalo true limits to months mesInicial to mesFinal, false to every month up to
      // mesFinal; with mesInicial 3 and mesFinal 5, true gives BETWEEN 3 AND 5 and false gives <=
      // 5.
      if( intervalo )
         fonte += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
      else
         fonte += "\nAND EXTRACT(MONTH FROM L.DATA) <= "+mesFinal;

      // The posting is tied to its ficha by ficha, orgao and exercicio, then up the same D, S, A
      // chain used in getQuadro1 so alias S or A resolves.
      String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + fonte
                + "\nAND FH.ID_ORGAO IN (" +orgaos +")";
      try
         {
         ResultSet r = conexao.createStatement().executeQuery( sql );
         r.next();
         // SUM over no rows is SQL NULL, and getDouble returns 0 for NULL, so an unmatched code
         // yields 0.
         retorno = r.getDouble( 1 );
         r.getStatement().close();
         }
      catch( SQLException e )
         {
         throw new RuntimeException( e );
         }
      return retorno;
      }

   /**
    * Fills expense figures for each key: a is the budgeted amount, b is a plus credits up to
    * mesFinal, c is liquidated in the month range, d is liquidated up to mesFinal.
    */
   public void getQuadro2( Map map )
      {
      double valor1, valor2;

      // ----------------------------------------------------------------------

      valor1 = this.getOrcada( "'365'", "'251', '261'", true );
      // Funcao and resource lists are passed as ready SQL literal text including quotes, since the
      // query methods paste them inside IN (...).
      map.put( "aS365R20701R21010", valor1 );
      // The b column adds the a value; with a budget of 1000.0 and credits of 200.0 up to
      // mesFinal, b becomes 1200.0.
      valor2 = this.getDotacao( "'365'", "'251', '261'", false, true ) + valor1;
      map.put( "bS365R20701R21010", valor2 );
      valor1 = this.getLiquidada( "'365'", "'251', '261'", true, true );
      map.put( "cS365R20701R21010", valor1 );
      valor2 = this.getLiquidada( "'365'", "'251', '261'", false, true );
      map.put( "dS365R20701R21010", valor2 );


      valor1 = this.getOrcada( "'361'", "'251', '261'", true );
      map.put( "aS361R20701R21010", valor1 );
      valor2 = this.getDotacao( "'361'", "'251', '261'", false, true ) + valor1;
      map.put( "bS361R20701R21010", valor2 );
      valor1 = this.getLiquidada( "'361'", "'251', '261'", true, true );
      map.put( "cS361R20701R21010", valor1 );
      valor2 = this.getLiquidada( "'361'", "'251', '261'", false, true );
      map.put( "dS361R20701R21010", valor2 );


      valor1 = this.getOrcada( "'365'", "'251', '261'", true );
      map.put( "aS365R20702R21020", valor1 );
      valor2 = this.getDotacao( "'365'", "'251', '261'", false, true ) + valor1;
      map.put( "bS365R20702R21020", valor2 );
      valor1 = this.getLiquidada( "'365'", "'251', '261'", true, true );
      map.put( "cS365R20702R21020", valor1 );
      valor2 = this.getLiquidada( "'365'", "'251', '261'", false, true );
      map.put( "dS365R20702R21020", valor2 );


      valor1 = this.getOrcada( "'361'", "'251', '261'", true );
      map.put( "aS361R20702R21020", valor1 );
      valor2 = this.getDotacao( "'361'", "'251', '261'", false, true ) + valor1;
      map.put( "bS361R20702R21020", valor2 );
      valor1 = this.getLiquidada( "'361'", "'251', '261'", true, true );
      map.put( "cS361R20702R21020", valor1 );
      valor2 = this.getLiquidada( "'361'", "'251', '261'", false, true );
      map.put( "dS361R20702R21020", valor2 );


      valor1 = this.getOrcada( "'365'", "'251', '261'", true );
      map.put( "aS365R2070R2100", valor1 );
      valor2 = this.getDotacao( "'365'", "'251', '261'", false, true ) + valor1;
      map.put( "bS365R2070R2100", valor2 );
      valor1 = this.getLiquidada( "'365'", "'251', '261'", true, true );
      map.put( "cS365R2070R2100", valor1 );
      valor2 = this.getLiquidada( "'365'", "'251', '261'", false, true );
      map.put( "dS365R2070R2100", valor2 );


      valor1 = this.getOrcada( "'365'", "'251', '261'", true );
      map.put( "aS365R2060R1102", valor1 );
      valor2 = this.getDotacao( "'365'", "'251', '261'", false, true ) + valor1;
      map.put( "bS365R2060R1102", valor2 );
      valor1 = this.getLiquidada( "'365'", "'251', '261'", true, true );
      map.put( "cS365R2060R1102", valor1 );
      valor2 = this.getLiquidada( "'365'", "'251', '261'", false, true );
      map.put( "dS365R2060R1102", valor2 );


      valor1 = this.getOrcada( "'365'", "'251', '261'", true );
      // A key already written is overwritten by a later put with the same name, and the report
      // sees only the last value.
      map.put( "aS365R2060R1102", valor1 );
      valor2 = this.getDotacao( "'365'", "'251', '261'", false, true ) + valor1;
      map.put( "bS365R2060R1102", valor2 );
      valor1 = this.getLiquidada( "'365'", "'251', '261'", true, true );
      map.put( "cS365R2060R1102", valor1 );
      valor2 = this.getLiquidada( "'365'", "'251', '261'", false, true );
      map.put( "dS365R2060R1102", valor2 );


      valor1 = this.getOrcada( "'361'", "'251', '261'", true );
      map.put( "aS361R2060R1102", valor1 );
      valor2 = this.getDotacao( "'361'", "'251', '261'", false, true ) + valor1;
      map.put( "bS361R2060R1102", valor2 );
      valor1 = this.getLiquidada( "'361'", "'251', '261'", true, true );
      map.put( "cS361R2060R1102", valor1 );
      valor2 = this.getLiquidada( "'361'", "'251', '261'", false, true );
      map.put( "dS361R2060R1102", valor2 );


      valor1 = this.getOrcada( "'362'", "'251', '261'", true );
      map.put( "aS362R2060R1102", valor1 );
      valor2 = this.getDotacao( "'362'", "'251', '261'", false, true ) + valor1;
      map.put( "bS362R2060R1102", valor2 );
      valor1 = this.getLiquidada( "'362'", "'251', '261'", true, true );
      map.put( "cS362R2060R1102", valor1 );
      valor2 = this.getLiquidada( "'362'", "'251', '261'", false, true );
      map.put( "dS362R2060R1102", valor2 );


      valor1 = this.getOrcada( "'364'", "'251', '261'", true );
      map.put( "aS364R2060R1102", valor1 );
      valor2 = this.getDotacao( "'364'", "'251', '261'", false, true ) + valor1;
      map.put( "bS364R2060R1102", valor2 );
      valor1 = this.getLiquidada( "'364'", "'251', '261'", true, true );
      map.put( "cS364R2060R1102", valor1 );
      valor2 = this.getLiquidada( "'364'", "'251', '261'", false, true );
      map.put( "dS364R2060R1102", valor2 );


      valor1 = this.getOrcada( "'363'", "'251', '261'", true );
      map.put( "aS363R2060R1102", valor1 );
      valor2 = this.getDotacao( "'363'", "'251', '261'", false, true ) + valor1;
      map.put( "bS363R2060R1102", valor2 );
      valor1 = this.getLiquidada( "'363'", "'251', '261'", true, true );
      map.put( "cS363R2060R1102", valor1 );
      valor2 = this.getLiquidada( "'363'", "'251', '261'", false, true );
      map.put( "dS363R2060R1102", valor2 );


      // Demais funções, fora de 361 a 365

      valor1 = this.getOrcada( "'361', '362', '363', '364', '365'", "'251', '261'", false );
      map.put( "aR2060R1102NS361NS362NS363NS364NS365", valor1 );
      valor2 = this.getDotacao( "'361', '362', '363', '364', '365'", "'251', '261'", false, false ) + valor1;
      map.put( "bR2060R1102NS361NS362NS363NS364NS365", valor2 );
      valor1 = this.getLiquidada( "'361', '362', '363', '364', '365'", "'251', '261'", true, false );
      map.put( "cR2060R1102NS361NS362NS363NS364NS365", valor1 );
      valor2 = this.getLiquidada( "'361', '362', '363', '364', '365'", "'251', '261'", false, false );
      map.put( "dR2060R1102NS361NS362NS363NS364NS365", valor2 );
      }

   // Orcada ........................................................................

   public double getOrcada( String funcoes, String recursos, boolean incluir )
      {
      // Sums FH.VL_ORCADA over despesa fichas, filtered by funcao through CONTABIL_FUNCAO and by
      // characters 3 to 5 of the resource id of FH.ID_APLICACAO.
      String restricao = "";
      double retorno = 0;

      // Filtro para função ou sub-função
      if( incluir )
         restricao += "\nAND S.ID_FUNCAO IN (" +funcoes +")";
      else
         restricao += "\nAND S.ID_FUNCAO NOT IN (" +funcoes +")";

      // Filtro para código da aplicação
      restricao += "\nAND SUBSTRING(R.ID_RECURSO FROM 3 FOR 3) IN (" +recursos +")";

      // The orgao and exercicio conditions follow the ON clause of the last join, and restricao
      // continues with further AND conditions.
      String sql = "SELECT SUM(FH.VL_ORCADA) "
                + "\nFROM CONTABIL_FICHA_DESPESA FH"
                + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                + "\nAND FH.ID_ORGAO IN (" +orgaos +")"
                + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + restricao;
      try
         {
         ResultSet r = conexao.createStatement().executeQuery( sql );
         r.next();
         // Returns 0 when no ficha matches, since a NULL SUM reads as 0.
         retorno = r.getDouble( 1 );
         r.getStatement().close();
         }
      catch( SQLException e )
         {
         throw new RuntimeException( e );
         }
      return retorno;
      }

   // Dotacao .................................................................

   public double getDotacao( String funcoes, String recursos, boolean intervalo, boolean incluir )
      {
      // Sums credit values C.VALOR on despesa fichas of TIPO_FICHA O, S, E or X, with the same
      // funcao and resource filters as getOrcada.
      String restricao = "";
      double retorno = 0;

      // Filtro para função ou sub-função
      if( incluir )
         restricao += "\nAND S.ID_FUNCAO IN (" +funcoes +")";
      else
         restricao += "\nAND S.ID_FUNCAO NOT IN (" +funcoes +")";

      // Filtro para código da aplicação
      restricao += "\nAND SUBSTRING(R.ID_RECURSO FROM 3 FOR 3) IN (" +recursos +")";

      // getQuadro2 always passes intervalo false here, so credits are counted from the start of
      // the year up to mesFinal.
      if( intervalo )
         restricao += "\nAND EXTRACT(MONTH FROM C.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
      else
         restricao += "\nAND EXTRACT(MONTH FROM C.DATA) <= "+mesFinal;

      // The credit is tied to its ficha by ficha, orgao and exercicio, and the exercicio filter is
      // applied on C.
      String sql = "SELECT SUM(C.VALOR) "
                + "\nFROM CONTABIL_CREDITO C "
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                + "\nWHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')"
                + "\nAND FH.ID_ORGAO IN (" +orgaos +")"
                + "\nAND C.ID_EXERCICIO = " + AccountingDialogs.exercicio + restricao;
      try
         {
         ResultSet r = conexao.createStatement().executeQuery( sql );
         r.next();
         retorno = r.getDouble( 1 );
         r.getStatement().close();
         }
      catch( SQLException e )
         {
         throw new RuntimeException( e );
         }
      return retorno;
      }

   // liquidadas......................................................................

   public double getLiquidada( String funcoes, String subfuncoes, boolean intervalo, boolean incluir )
      {
      // Sums liquidation values L.VALOR, reaching the ficha through the empenho so the same funcao
      // and resource filters apply.
      String restricao = "";
      double retorno = 0;

      // Filtro para função ou sub-função
      if( incluir )
         restricao += "\nAND S.ID_FUNCAO IN (" +funcoes +")";
      else
         restricao += "\nAND S.ID_FUNCAO NOT IN (" +funcoes +")";

      // Filtro para código da aplicação
      restricao += "\nAND SUBSTRING(R.ID_RECURSO FROM 3 FOR 3) IN (" +subfuncoes +")";

      // true gives the c column over the month range and false gives the d column up to mesFinal.
      if( intervalo )
         restricao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
      else
         restricao += "\nAND EXTRACT(MONTH FROM L.DATA) <= "+mesFinal;

      // The liquidation joins its empenho by ID_REGEMPENHO, and the empenho joins its ficha by
      // ficha, orgao and exercicio.
      String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nINNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" +orgaos +")"
                + restricao;
      try
         {
         ResultSet r = conexao.createStatement().executeQuery( sql );
         r.next();
         retorno = r.getDouble( 1 );
         r.getStatement().close();
         }
      catch( SQLException e )
         {
         throw new RuntimeException( e );
         }
      return retorno;
      }

   /**
    * Feeds the Tabela list to Jasper row by row; the engine calls next before each getFieldValue.
    */
   public class AnexoDataSource implements JRDataSource
      {
      private List tabelas;
      /**
       * Starts at -1 so the first next moves to index 0; a getFieldValue before any next would
       * read index -1 and fail.
       */
      private int indice = -1;

      public AnexoDataSource( List tabela )
         {
         this.tabelas = tabela;
         }

      public boolean next() throws JRException
         {
         indice++;
         // Returns false once indice reaches the list size, so an empty list gives no rows.
         return ( indice < tabelas.size() );
         }

      public Object getFieldValue( JRField jrf ) throws JRException
         {
         Object valor = null;
         // Reads the current row set by the last next call.
         Tabela tabela = ( Tabela ) tabelas.get( indice );

         if( "id_exercicio".equals( jrf.getName() ) )
         {
            valor = tabela.getId_exercicio();
         }
         else if( "anexo2".equals( jrf.getName() ) )
         {
            // A new bean data source is made on each call, so the anexo2 sub-report iterates the
            // TabelaSub list from the start each time; any other field name returns null.
            valor = new JRBeanCollectionDataSource( tabela.getTabelaSub() );
         }
         return valor;
         }
      }

   /**
    * Bean for one detail row; the report field names id_exercicio and anexo2 are served by
    * AnexoDataSource, not by bean lookup.
    */
   public class Tabela
   {
      private String idExercicio;
      /**
       * Holds the list shared by all Tabela rows built in getRelatorio.
       */
      private ArrayList tabelaSub;

      public Tabela()
      {
      }

      public String getId_exercicio()
      {
         return idExercicio;
      }

      public void setId_exercicio( String idExercicio )
      {
         this.idExercicio = idExercicio;
      }

      public ArrayList getTabelaSub()
      {
         return tabelaSub;
      }

      public void setTabelaSub( ArrayList tabelaSub )
      {
         this.tabelaSub = tabelaSub;
      }

   }

   /**
    * Bean read by JRBeanCollectionDataSource through its getter, so the sub-report field is named
    * after getId_exercicio.
    */
   public class TabelaSub
   {
      private String idExercicio;

      public TabelaSub()
      {
      }

      public String getId_exercicio()
      {
         return idExercicio;
      }

      public void setId_exercicio( String idExercicio )
      {
         this.idExercicio = idExercicio;
      }

   }
}
