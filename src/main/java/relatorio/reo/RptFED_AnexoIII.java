/*
 * Builds a twelve-month revenue report with JasperReports and either shows it in a viewer or sends
 * it straight to the printer. The constructor stores the options and opens a progress dialog.
 * exibirRelatorio reads header and signature rows, builds the period title, then calls nine
 * section methods in a fixed order; each one fills a single shared parameter map with per-month
 * sums, keyed by a letter, a window slot and a revenue code prefix. The section methods get each
 * month's sum from small helpers that run one SUM query over the receipt ledger. When
 * AccountingDialogs.usaExercicioAnterior is set, they also overwrite or add keys from the yearly
 * evolution table. All queries share dataAccess, the raw orgaoIds list and the starting month in
 * period, and the finished map goes to fillReport together with the current exercise row as data
 * source.
 */
package relatorio.reo;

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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Keeps no computed figures in fields: every report value is built in a local map inside
 * exibirRelatorio. The fields only carry the query filters, the output mode and the progress
 * dialog that the constructor opens and exibirRelatorio closes.
 */
public class RptFED_AnexoIII {
   /**
    * Opened by the constructor and disposed only at the end of exibirRelatorio, so the dialog
    * stays on screen until exibirRelatorio has run.
    */
   private DlgProgresso progressDialog;
   private Acesso dataAccess; 
   private String extraTextD = "";
   private String extraTextF = "";
   /**
    * Comma-separated organ ids pasted verbatim between the parentheses of an IN clause in every
    * query of the report, so the string must already be valid SQL list syntax.
    */
   private String orgaoIds = "";
   private String extraTextJ;
   /**
    * Starting month of the twelve-month window as a numeric string, parsed with Integer.parseInt
    * by each of the nine section methods; a non-numeric value throws NumberFormatException. Any
    * value above 1 starts the window in the year before the exercise.
    */
   private String period;
   /**
    * Only selects the title text built in exibirRelatorio; no query uses it.
    */
   private String periodCode;
   /**
    * Unboxed at the output step, so a null here throws NullPointerException there, and the
    * surrounding catch turns that into the error dialog.
    */
   private Boolean showViewer = true;
   /**
    * Chooses between the two compiled report resources; both get the same parameter map and data
    * source.
    */
   private boolean use2009Layout;

   /**
    * Only stores its arguments and puts up the progress dialog; nothing is queried until
    * exibirRelatorio is called. parentDialog is used solely as the owner of that dialog.
    */
   public RptFED_AnexoIII(Dialog parentDialog, Acesso dataAccessInstance, Boolean showViewerFlag, String period, String orgaoIds, String periodCode, boolean use2009Layout) {
        this.dataAccess = dataAccessInstance;
        this.showViewer = showViewerFlag;
        this.period = period;
        this.orgaoIds = orgaoIds;
        this.periodCode = periodCode;
        this.use2009Layout = use2009Layout;
     
        // The two zero arguments are passed as given; the working maximum of 10 is set later in
        // exibirRelatorio, just before the section methods run.
        progressDialog = new DlgProgresso(parentDialog, 0, 0);
        progressDialog.getLabel().setText("Preparando relatório..." ); 
        progressDialog.setMinProgress(0);        
        progressDialog.setVisible(true);

        // Calls update with the dialog's own Graphics so the label is drawn now, rather than
        // whenever the event queue next repaints while the caller continues with other work.
        progressDialog.update(progressDialog.getGraphics());
   }
    
   /**
    * Runs the whole report synchronously on the calling thread: header and signature queries, the
    * period title, the nine section methods, then filling and output. Only the fill-and-output
    * step is inside a try; errors there show a message, and the method still reaches the final
    * dispose of the progress dialog.
    */
   public void exibirRelatorio() {
        String orgao = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        byte[] logo = null;
        String usuarioData;
        String periodo = "";
        
        // Build specific header data
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +  
                      Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        
        // The header organ is the configured AccountingDialogs.ConfigData.idOrgao, quoted with
        // Util.quotarStr. It is not the orgaoIds list that filters the figures.
        ResultSet rsHeader = dataAccess.getQuery(sql);
        
        try {
            // Reads only the first row. If the query finds none or fails, the catch logs the
            // exception and orgao, estado and logo stay null, so the report receives null for
            // those parameters.
            rsHeader.next();
            rsHeader.getString(1);
            // Column 3 is CIDADE and column 4 is ESTADO, so the orgao parameter carries the city
            // name.
            orgao = rsHeader.getString(3);
            estado = rsHeader.getString(4);
            logo = rsHeader.getBytes(2);
        }
        catch(Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        
        ImageIcon imageIcon = new ImageIcon();
        
        // Without logo bytes the ImageIcon keeps no image, so getImage() below puts null under the
        // logo key.
        if (logo != null) {
           imageIcon.setImage( Toolkit.getDefaultToolkit().createImage(logo) );
        }
       
        // usuario_data is the user name from AccountingDialogs.RefData, a dash, and the current
        // date converted by Util.parseSqlToBrDate.
        String userDate = AccountingDialogs.RefData.name + " - " ;
        usuarioData = userDate + Util.parseSqlToBrDate(new Date());

        
         // When ConfigData.uf is "RO", only periodCode "1" and "2" produce a title, each naming a
         // half year. Any other code leaves periodo empty, so the titulo parameter is blank.
         if(AccountingDialogs.ConfigData.uf.equals("RO"))
            {
            if(periodCode.equals("1"))
                periodo = "PERÍODO: JANEIRO A JUNHO " + AccountingDialogs.exercicio+"/1º SEMESTRE JANEIRO-JUNHO";
            else   if(periodCode.equals("2"))
                periodo = "PERÍODO: JUNHO A DEZEMBRO " + AccountingDialogs.exercicio+"/2º SEMESTRE JULHO-DEZEMBRO";

            }
        else
        {
           // Outside "RO", codes are paired: "1" and "2" give the first bimester text, and so on
           // up to "11" and "12". For example "7" and "8" both give the text running from January
           // to August. Codes outside 1 to 12 leave periodo empty.
           if(periodCode.equals("1") || periodCode.equals("2"))
                periodo = "PERÍODO: JANEIRO A FEVEREIRO " + AccountingDialogs.exercicio+"/BIMESTRE JANEIRO-FEVEREIRO";
           else if(periodCode.equals("3") || periodCode.equals("4"))
                periodo = "PERÍODO: JANEIRO A ABRIL " + AccountingDialogs.exercicio+"/BIMESTRE MARÇO-ABRIL";
           else if(periodCode.equals("5") || periodCode.equals("6"))
                periodo = "PERÍODO: JANEIRO A JUNHO " + AccountingDialogs.exercicio+"/BIMESTRE MAIO-JUNHO";
           else if(periodCode.equals("7") || periodCode.equals("8"))
                periodo = "PERÍODO: JANEIRO A AGOSTO " + AccountingDialogs.exercicio+"/BIMESTRE JULHO-AGOSTO";
           else if(periodCode.equals("9") || periodCode.equals("10"))
                periodo = "PERÍODO: JANEIRO A OUTUBRO " + AccountingDialogs.exercicio+"/BIMESTRE SETEMBRO-OUTUBRO";
            else if(periodCode.equals("11") || periodCode.equals("12"))
                periodo = "PERÍODO: JANEIRO A DEZEMBRO " + AccountingDialogs.exercicio+"/BIMESTRE NOVEMBRO-DEZEMBRO";

        }

        // This single map is shared by exibirRelatorio and all nine section methods. The template
        // looks its parameters up by these key names, so a key written here must match a name the
        // compiled layouts use.
        Map parameters = new HashMap();
        parameters.put("orgao", orgao);
        parameters.put("logo", imageIcon.getImage() );
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());            
        parameters.put("usuario_data", usuarioData);
        // secretaria and setor are never assigned after their null initialization, so these two
        // keys always map to null.
        parameters.put("secretaria", secretaria);
        parameters.put("setor", setor);
        parameters.put("estado", estado);
        parameters.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parameters.put("titulo", periodo);
        
        // Signatures
        String sqlEx = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = " + 
                AccountingDialogs.exercicio;
        // Signature names and roles come from the EXERCICIO row of the current exercise. next() is
        // called once and its result is not checked, so the getString calls below depend on that
        // row existing.
        EddyDataSource.Query queryEx = dataAccess.newQuery(sqlEx);
        queryEx.next(); 
        String assinaSecretario = queryEx.getString("ASSINATURA2"); 
        String cargoSecretario = queryEx.getString("CARGO_ASSINA2");
        String assinaPrefeito = queryEx.getString("ASSINATURA3"); 
        String cargoPrefeito = queryEx.getString("CARGO_ASSINA3");
        // The third signature pair fills the Prefeito keys and the second pair fills the
        // SecretarioFinanca keys.
        parameters.put("nomePrefeito", assinaPrefeito);
        parameters.put("cargoPrefeito", cargoPrefeito);
        parameters.put("nomeSecretarioFinanca", assinaSecretario);
        parameters.put("cargoSecretarioFinanca", cargoSecretario);
        parameters.put("nomeContador", queryEx.getString("CONTADOR"));
        parameters.put("cargoContador", queryEx.getString("CARGO_CONTADOR"));
        parameters.put("nomeControleInterno", queryEx.getString("CONTROLE"));
        parameters.put("cargoControleInterno", queryEx.getString("CARGO_CONTROLE"));

        // Ten steps are declared, and setProgress reaches 9 just before getDeducao runs; steps 4
        // and 5 are set back to back with no work between them.
        progressDialog.setMaxProgress(10);
        
        // All section calls write into the same map. Wherever two of them compose the same key
        // string, the later call's value is the one the report sees, so reordering these calls can
        // change the output.
        getSubCategoria(parameters);

        progressDialog.setProgress(1);
        
        getAlinea(parameters);

        progressDialog.setProgress(2);

        getAlinea1(parameters);

        progressDialog.setProgress(3);

        getOutrosTributarios(parameters);

        progressDialog.setProgress(4);

        progressDialog.setProgress(5);

        getOutraTransferencia(parameters);
        
        progressDialog.setProgress(6);

        getCategoria(parameters);

        progressDialog.setProgress(7);

        getContribuicao(parameters);
        
        progressDialog.setProgress(8);

        getCompensacao(parameters);
        
        progressDialog.setProgress(9);

        getDeducao(parameters);

        
        // Every figure reaches the template through the parameter map, not through columns of this
        // result set, which carries only ID_EXERCICIO for the current exercise.
        String strQuery = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + 
                                    AccountingDialogs.exercicio;
            
        ResultSet rsToReport = dataAccess.getQuery(strQuery);
  
        JasperPrint jasperPrint = null;

        try {
            String reportFile = "/rpt/FED_anexoIII.jasper";
            
            // The 2009 layout is a separate compiled file loaded from the classpath; the same map
            // and data source feed both layouts.
            if( use2009Layout )
                reportFile = "/rpt/FED_anexoIII_2009.jasper";

            JRResultSetDataSource rsds = new JRResultSetDataSource(rsToReport);      
            // fillReport reads the compiled template from the resource stream, applies the
            // parameter map and walks the result set through the JRResultSetDataSource wrapper.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream(reportFile), parameters, rsds);
            
            // The viewer is opened with exit-on-close off, so closing it does not end the
            // application. The progress dialog is disposed right after the viewer is shown.
            if(showViewer) {
              new JasperViewer(jasperPrint, false).setVisible(true);
            }
            else {   
              // printReport with false prints without showing a print dialog; the progress dialog
              // is hidden before that call.
              progressDialog.setVisible(false);
              JasperPrintManager.printReport(jasperPrint, false);  
            }  

        }
        catch( Exception ex ) {
          // Any failure in loading, filling, viewing or printing ends up here. The user sees one
          // generic message, the exception goes only to standard output, and execution continues
          // to the dispose.
          JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
          System.out.println("Falha ao gerar relatorio. " + ex);
        }   

        // Reached on the success path and on the caught-error path alike.
        progressDialog.dispose();

   }



   /**
    * Fills the category row for lines whose top ancestor C starts with '1'. It stores month labels
    * "a0".."a11", each slot's ledger sum under "b"+slot+code and the budget under "p"+code. It
    * also accumulates per-slot totals across rows into arrecadado and writes them as t0..t11, with
    * t12 the window total and t13 the budget total. When enabled, the evolution block replaces
    * slot values with prior-year figures and adds those figures into the same accumulators.
    */
   public void getCategoria(Map parameters) {

    double total_prevista = 0;
    double total_arrecadado = 0;
    double total_prevista_periodo = 0;
    double[] arrecadado = new double[12];
    double total;
    // Sets the window start. With period p above 1, the twelve slots run from month p of the year
    // before the exercise through month p-1 of the exercise. With p = 1 they cover January to
    // December of the exercise itself. For p = 7 the slots are months 7 to 12 of exercise-1, then
    // months 1 to 6 of the exercise.
    int mes_inicial = Integer.parseInt(period);
    int ano;

    if (mes_inicial > 1) {
       ano = AccountingDialogs.exercicio - 1;
     }
    else {
       ano = AccountingDialogs.exercicio;
     } 
    
    double p_categoria = 0;


     // The seven CONTABIL_RECEITA joins climb the parent chain from the budget line's revenue D up
     // through S, A, R, F and U to C. Inner joins drop any line that lacks one of those ancestors.
     // Lines whose U starts with '95' or '97' are left out here; getDeducao reports them.
     String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)" +
                         "\nFROM CONTABIL_FICHA_RECEITA FH" +
                         "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
                         "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                         "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +                        
                         "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                         "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'" +
                         "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
                         "\nAND FH.ID_ORGAO IN (" + orgaoIds + ")" +
                         "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";

    EddyDataSource.Query rsPrincipal = dataAccess.newQuery(sql);
    
    // Label pass for the column headings: key "a"+slot gets the month formatted with pattern "00",
    // a slash and the year. The rollover test comes after the put: once month 12 is written, the
    // month resets to 0 and the year advances, so the increment yields month 1 of the next year.
    for(int i = 0; i <= 11; i++){
        parameters.put("a"+ i,  Util.formatar("00", mes_inicial) + '/' + ano);
        if(mes_inicial > 11) {ano = ano + 1;mes_inicial = 0;}
        mes_inicial++;
      }

       double parcial = 0;

       // One iteration per grouped row, but the WHERE clause keeps only code '1' and the query
       // groups by that same expression, so at most one row arrives.
       while(rsPrincipal.next()) {
           
            // The label pass left mes_inicial and ano at the end of the window, so each row
            // restarts the walk from period.
            mes_inicial = Integer.parseInt(period);
            if(mes_inicial > 1) {
               ano = AccountingDialogs.exercicio - 1;
             }
            else {
               ano = AccountingDialogs.exercicio;
             } 
           
            parcial = 0;
           
            // Each slot is a separate getArrecadada query that matches the C-derived code against
            // the first character of S.ID_RECEITA, so a row costs twelve round trips.
            for(int i = 0; i <= 11; i++){
                
                //  Obter arrecadado
                total = getArrecadada(rsPrincipal.getString(1), mes_inicial, ano, "S", 1);

                parameters.put("b" + i + rsPrincipal.getString(1), total);
                
                parcial = parcial + total;

                if(mes_inicial > 11) {ano = ano + 1;mes_inicial = 0;}
                mes_inicial++;
                // arrecadado[i] sums slot i over every row, and later over the evolution rows too,
                // giving the column totals written as t0..t11.
                arrecadado[i] = arrecadado[i] + total;
                  
              }
            
            // total_prevista accumulates over rows and is stored after each row, so "p"+code holds
            // the running sum. With the single row this query can return, that sum equals the
            // row's budget.
            total_prevista = total_prevista + rsPrincipal.getDouble(2);
            total_arrecadado = total_arrecadado + parcial;
               
            parameters.put("p" + rsPrincipal.getString(1) , total_prevista);
           
           
       }
       
       //EVOLUÇÃO DE RECEITA
        if(AccountingDialogs.usaExercicioAnterior)
          { String sqlE = "SELECT SUBSTRING(u.ID_RECEITA FROM 1 FOR 1), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), "+
               "sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), "+
               "sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
               "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
               "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
               "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
               "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
               "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
               "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
               "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
               "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
               "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
               "WHERE E.ID_EXERCICIO = " + (ano-1) + "\n" +
                 "AND E.ID_ORGAO IN (" + orgaoIds + ")" +
               "\ngroup by 1";
            // The statement reads ID_EXERCICIO = ano-1, where ano is what the window walk left
            // behind. With period above 1 the walk ends at the exercise, so this reads the
            // previous exercise. With period 1 it ends one past the exercise, so this reads the
            // exercise itself.
            System.out.println(sqlE);
            int i;
            // The usaExercicioAnterior block runs after the ledger loop, so every key it writes replaces the
            // ledger value already stored under that key.
            EddyDataSource.Query rsE = dataAccess.newQuery(sqlE);
            // Grouped by the first character of U.ID_RECEITA with no code filter, so unlike the
            // ledger pass this can return several rows, one per leading digit, and each row writes
            // its own set of keys.
            while(rsE.next())
            {
                total = 0;
                mes_inicial = Integer.parseInt(period);
                i = 0;
                for (int ii = 0; ii <= 11; ii++)             
                {
                   // Column 1 is the grouped code, so month m is in column m+1 (VL_JAN is column
                   // 2) and VL_PREVISAO is column 14. Here the key index ii is the window slot,
                   // starting at 0 with month period, and the loop stops after month 12. With
                   // period "10", slots 0, 1 and 2 get months 10, 11 and 12.
                   parameters.put("b"+ii+rsE.getString(1),rsE.getDouble(mes_inicial+1));
                   // The same value is also stored under "a" and "p" with slot and code appended.
                   // Those keys carry the code suffix, so they do not replace the plain "a"+slot
                   // month labels.
                   parameters.put("a"+ii+rsE.getString(1),rsE.getDouble(mes_inicial+1));
                   parameters.put("p"+ii+rsE.getString(1),rsE.getDouble(mes_inicial+1));
                   i++;
                   total=total+rsE.getDouble(mes_inicial+1);
                   // Evolution values are added into the same slot accumulators and
                   // total_arrecadado that the ledger pass already fed, so t0..t12 combine both
                   // sources when the flag is set.
                   arrecadado[ii] = arrecadado[ii] + rsE.getDouble(mes_inicial+1);
                   if(mes_inicial > 11) break;
                   mes_inicial++;
                }
                total_arrecadado = total_arrecadado + total;
             }
            }

        // The t keys are written once, after both passes, so they reflect every row of both
        // queries; t12 is the sum of all per-row window totals and t13 the budget sum.
        parameters.put("t0" , arrecadado[0]);
        parameters.put("t1" , arrecadado[1]);
        parameters.put("t2" , arrecadado[2]);
        parameters.put("t3" , arrecadado[3]);
        parameters.put("t4" , arrecadado[4]);
        parameters.put("t5" , arrecadado[5]);
        parameters.put("t6" , arrecadado[6]);
        parameters.put("t7" , arrecadado[7]);
        parameters.put("t8" , arrecadado[8]);
        parameters.put("t9" , arrecadado[9]);
        parameters.put("t10" , arrecadado[10]);
        parameters.put("t11" , arrecadado[11]);
        parameters.put("t12" , total_arrecadado);
        parameters.put("t13" , total_prevista);

}

/**
 * Fills the subcategory rows. The ledger query groups budget lines by the first two characters of
 * S.ID_RECEITA among codes starting with '1'. For each code it stores twelve slot sums under
 * "c"+slot+code and the budget under "p"+code. When enabled, the evolution block writes each
 * slot's prior-year value under "e", "c" and "d" keys, so its "c" entries replace the ledger
 * values for the slots it reaches.
 */
public void getSubCategoria(Map parameters) {

    int mes_inicial;
    int ano;

     String sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)" +
                         "\nFROM CONTABIL_FICHA_RECEITA FH" +
                         "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
                         "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                         "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +                        
                         "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                         "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 1) = '1'" +
                         "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
                         "\nAND FH.ID_ORGAO IN (" + orgaoIds + ")" +
                         "\nGROUP BY SUBSTRING(s.ID_RECEITA FROM 1 FOR 2)";

    EddyDataSource.Query rsPrincipal = dataAccess.newQuery(sql);


    double total;
    double total_prevista = 0;
    int j = 0;
   

    // This start value matters only for the evolution year when the ledger query returns no rows,
    // because every row resets it below.
    mes_inicial = Integer.parseInt(period);
    if(mes_inicial > 1) {
       ano = AccountingDialogs.exercicio - 1;
     }
    else {
       ano = AccountingDialogs.exercicio;
     } 
    
    // Each grouped row is one two-character code; rows are independent and only write keys
    // carrying their own code.
    while(rsPrincipal.next()) {

         mes_inicial = Integer.parseInt(period);
        if(mes_inicial > 1) {
           ano = AccountingDialogs.exercicio - 1;
         }
        else {
           ano = AccountingDialogs.exercicio;
         } 

        double total_alinea = 0;
        // This is the window walk shared by every section method. Query month mes_inicial of year
        // ano. After month 12, reset the month to 0 and advance the year, so the increment lands
        // on month 1.
        for(int i = 0; i <= 11; i++){
          //  Obter arrecadado
          total = getArrecadada(rsPrincipal.getString(1), mes_inicial, ano, "S", 2);
                                       
          // Keys have no separator, so they stay distinct only because the code length is fixed at
          // two characters here; slot 3 with code "11" gives "c311".
          parameters.put("c" + i + rsPrincipal.getString(1), total);
           
          total_alinea = total_alinea + total;
                          
          if(mes_inicial > 11) {ano = ano + 1;mes_inicial = 0;}

          mes_inicial++;
        }
        
       // Unlike getCategoria, this stores each row's own budget rather than a running sum.
       parameters.put("p" + rsPrincipal.getString(1), rsPrincipal.getDouble(2));
           
     }
       
    //EVOLUÇÃO DE RECEITA
    if(AccountingDialogs.usaExercicioAnterior)
     { String sqlE = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 2), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), "+
            "sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), "+
            "sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "WHERE E.ID_EXERCICIO = " + (ano-1) + "\n" +
            "AND E.ID_ORGAO IN (" + orgaoIds + ")" +
            "\ngroup by 1";
         // sqlE reads ID_EXERCICIO = ano-1. After at least one ledger row, ano is the exercise
         // (period above 1) or the exercise plus one (period 1). With no ledger rows it keeps its
         // start value, one year lower, so the evolution year also drops by one.
         System.out.println(sqlE);
         int i;
         EddyDataSource.Query rsE = dataAccess.newQuery(sqlE);
         while(rsE.next())
         {
             total = 0;
             mes_inicial = Integer.parseInt(period);
             // Column 1 is the two-character code, so month m is column m+1. Slots start at 0 with
             // month period and stop after month 12; with period 10, slots 0 to 2 receive months
             // 10 to 12 and later slots keep their ledger values.
             for (i = 0; i <= 11; i++)             
             {
                // The same prior-year value goes to the "e", "c" and "d" keys; the "c" entry
                // replaces what the ledger pass stored for that slot and code.
                parameters.put("e"+i+rsE.getString(1),rsE.getDouble(mes_inicial+1));
                parameters.put("c"+i+rsE.getString(1),rsE.getDouble(mes_inicial+1));
                parameters.put("d"+i+rsE.getString(1),rsE.getDouble(mes_inicial+1));

                if(("d"+i+rsE.getString(1)).equals("d11"))
                    System.out.println("");
                total=total+rsE.getDouble(mes_inicial+1);
                System.out.print("e"+i+rsE.getString(1)+ " ");
                if(mes_inicial > 11) break;
                mes_inicial++;
             }
          }
         }

}

/**
 * Applies the getSubCategoria pattern to four fixed six-character S codes: "c"+slot+code holds the
 * ledger sums and "p"+code the budget. Its evolution query neither groups nor filters by code. So
 * each evolution record of the organs writes "e", "c" and "d" keys under its own six-character
 * prefix, and when several records share a prefix the last one read decides the values.
 */
public void getAlinea(Map parameters) {

    double total_prevista = 0;    
    int mes_inicial;
    int ano;
    double total;

    // These four codes are the ones getOutrosTributarios and getArrecadadaOutros exclude from the
    // '11' group, so those methods report the remaining '11' lines.
    String sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)" +
                         "\nFROM CONTABIL_FICHA_RECEITA FH" +
                         "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
                         "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                         "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +                        
                         "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                         "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111305', '111208', '111204')" +
                         "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
                         "\nAND FH.ID_ORGAO IN (" + orgaoIds + ")" +
                         "\nGROUP BY SUBSTRING(s.ID_RECEITA FROM 1 FOR 6)";
                         
    EddyDataSource.Query rsPrincipal = dataAccess.newQuery(sql);
    
    double total_alinea = 0;
    int j = 0;
   

    mes_inicial = Integer.parseInt(period);
    if(mes_inicial > 1) {
       ano = AccountingDialogs.exercicio - 1;
     }
    else {
       ano = AccountingDialogs.exercicio;
     } 
    
    // At most four rows arrive, one per listed code that has budget lines for the organs.
    while(rsPrincipal.next()) {

        mes_inicial = Integer.parseInt(period);
        if(mes_inicial > 1) {
           ano = AccountingDialogs.exercicio - 1;
         }
        else {
           ano = AccountingDialogs.exercicio;
         } 

        total_alinea = 0;
        for(int i = 0; i <= 11; i++){
            total = getArrecadada(rsPrincipal.getString(1), mes_inicial, ano, "S", 6);
            
            // Six-character codes keep the keys apart; slot 0 of code "111202" is stored as
            // "c0111202".
            parameters.put("c" + i + rsPrincipal.getString(1), total );
                                            
            total_alinea = total_alinea + total;
                          
          if(mes_inicial > 11) {ano = ano + 1;mes_inicial = 0;}

          mes_inicial++;
        }
        
           parameters.put("p" + rsPrincipal.getString(1), rsPrincipal.getDouble(2));
       
    }

    //Evolução de Receita
      if(AccountingDialogs.usaExercicioAnterior)
        {
       String sqlE;

       // Selects plain columns in the same order as the grouped queries, so column 1 is the prefix
       // and month m is column m+1, which the loop below relies on.
       sqlE = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 6), E.VL_JAN, E.VL_FEV, E.VL_MAR, "+
                   "E.VL_ABR, E.VL_MAI, "+
                   "E.VL_JUN, E.VL_JUL, E.VL_AGO, E.VL_SET, E.VL_OUT, "+
                   "E.VL_NOV, E.VL_DEZ, E.VL_PREVISAO\n" +
                   "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
                   "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
                   "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
                   "WHERE E.ID_EXERCICIO = " + (ano-1) + "\n" +
                   "AND E.ID_ORGAO IN (" + orgaoIds + ")";
    
       // As in getSubCategoria, the year in this statement depends on whether the ledger loop ran
       // at least once.
       System.out.println(sqlE);
         int i;
         EddyDataSource.Query rsE = dataAccess.newQuery(sqlE);
         while(rsE.next())
         {
             total = 0;
             mes_inicial = Integer.parseInt(period);
             for (i = 0; i <= 11; i++)             
             {
                parameters.put("e"+i+rsE.getString(1),rsE.getDouble(mes_inicial+1));
                parameters.put("c"+i+rsE.getString(1),rsE.getDouble(mes_inicial+1));
                parameters.put("d"+i+rsE.getString(1),rsE.getDouble(mes_inicial+1));
                total+=rsE.getDouble(mes_inicial);
                System.out.print("e"+i+rsE.getString(1)+ " ");
                if(mes_inicial > 11) break;
                mes_inicial++;
             }
          }
         }

}

/**
 * Eight-character version for seven fixed S codes starting with '17': slot sums go under
 * "c"+slot+code and the budget under "p"+code. The evolution block groups by the eight-character
 * prefix of D, the budget line's own revenue, with the same code list, and only replaces "c" keys.
 */
public void getAlinea1(Map parameters) {

    double total;
    int mes_inicial;
    int ano;

     // These seven codes are the ones getOutraTransferencia and getArrecadadaTransferencia exclude
     // from the '17' group.
     String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)" +
                         "\nFROM CONTABIL_FICHA_RECEITA FH" +
                         "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
                         "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                         "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +                        
                         "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                         "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17210102', '17220101', '17220102', '17240100', '17210105', '17213600', '17220104')" +
                         "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
                         "\nAND FH.ID_ORGAO IN (" + orgaoIds + ")" +
                         "\nGROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";

    EddyDataSource.Query rsPrincipal = dataAccess.newQuery(sql);

    double total_alinea = 0;
   

    mes_inicial = Integer.parseInt(period);
    if(mes_inicial > 1) {
       ano = AccountingDialogs.exercicio - 1;
     }
    else {
       ano = AccountingDialogs.exercicio;
     } 
    
    while(rsPrincipal.next()) {

        mes_inicial = Integer.parseInt(period);
        if(mes_inicial > 1) {
           ano = AccountingDialogs.exercicio - 1;
         }
        else {
           ano = AccountingDialogs.exercicio;
         } 

        total_alinea = 0;
        // A row whose code starts with '9' skips the twelve monthly queries but still gets its
        // budget key below.
        if(!rsPrincipal.getString(1).substring(0, 1).equals("9")){
        for(int i = 0; i <= 11; i++){
            total = getArrecadada(rsPrincipal.getString(1), mes_inicial, ano, "S", 8 );
           
            parameters.put("c" + i + rsPrincipal.getString(1), total );
                                            
            total_alinea = total_alinea + total;
                          
          if(mes_inicial > 11) {ano = ano + 1;mes_inicial = 0;}

          mes_inicial++;
          }
        }
        
        parameters.put("p" + rsPrincipal.getString(1), rsPrincipal.getDouble(2));
           
     }

    if(AccountingDialogs.usaExercicioAnterior)
        {
      // Here the code is taken from D rather than S, and the '95'/'97' exclusion is tested on F
      // rather than U.
      String sqlE = "SELECT SUBSTRING(d.ID_RECEITA FROM 1 FOR 8), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), "+
                   "sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), "+
                   "sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
                   "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
                   "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
                   "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" + 
                   "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
                   "WHERE E.ID_EXERCICIO = " + (ano-1) + "\n" +
                   "AND SUBSTRING(d.ID_RECEITA FROM 1 FOR 8) IN ('17210102', '17220101', '17220102', '17240100', '17210105', '17213600', '17220104')" +
                   "\nAND SUBSTRING(f.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +                                                                                          
                   "\nAND E.ID_ORGAO IN ("+orgaoIds+")" + 
                   "\nGROUP BY SUBSTRING(d.ID_RECEITA FROM 1 FOR 8)";


         System.out.println(sqlE);
         int i;
         EddyDataSource.Query rsE = dataAccess.newQuery(sqlE);
             while(rsE.next()) {
             total = 0;
             mes_inicial = Integer.parseInt(period);
             for (i = 0; i <= 11; i++) {
                // Only "c" keys are written. Month m is column m+1 because column 1 holds the
                // code, and the walk stops after month 12.
                parameters.put("c"+i+rsE.getString(1),rsE.getDouble(mes_inicial+1));
                total=total+rsE.getDouble(mes_inicial+1);
                if(mes_inicial > 11) break;
                mes_inicial++;
             }
          }
         }

}

/**
 * Builds one aggregate figure for the '11' lines outside getAlinea's four codes.
 * getArrecadadaOutros gives each slot's ledger sum under "d"+slot, the window total goes to "d12"
 * and the budget to "d13", so the total and budget occupy slots 12 and 13 of the same key pattern.
 * The query has no GROUP BY, so it returns exactly one row and the loop body runs once.
 */
public void getOutrosTributarios(Map parameters) {

    double total_prevista = 0;    
    int mes_inicial;
    int ano;

     String sql = "SELECT SUM(FH.VL_ORCADA)" +
                         "\nFROM CONTABIL_FICHA_RECEITA FH" +
                         "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
                         "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                         "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +                        
                         "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                         "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')" +
                         "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) IN ('11')" +
                         "\nAND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
                         "\nAND FH.ID_ORGAO IN (" + orgaoIds + ")";

    EddyDataSource.Query rsPrincipal = dataAccess.newQuery(sql);

    double total_alinea = 0;
    int j = 0;
   

    mes_inicial = Integer.parseInt(period);
    if(mes_inicial > 1) {
       ano = AccountingDialogs.exercicio - 1;
     }
    else {
       ano = AccountingDialogs.exercicio;
     } 
    
    while(rsPrincipal.next()) {

        mes_inicial = Integer.parseInt(period);
        if(mes_inicial > 1) {
           ano = AccountingDialogs.exercicio - 1;
         }
        else {
           ano = AccountingDialogs.exercicio;
         } 

        total_alinea = 0;
        double total;
        for(int i = 0; i <= 11; i++){
            // getArrecadadaOutros takes no code argument; its filter is fixed inside the helper.
            total = getArrecadadaOutros( mes_inicial, ano);

            parameters.put("d" + i, total );
                                            
            total_alinea = total_alinea + total;
                          
          if(mes_inicial > 11) {ano = ano + 1;mes_inicial = 0;}

          mes_inicial++;
          
        }
        
        // d12 is the sum of the twelve slot values computed here, not a separate query.
        parameters.put("d12", total_alinea);
        // The budget is stored as read, without the sign flip that getContribuicao and
        // getCompensacao apply.
        parameters.put("d13", rsPrincipal.getDouble(1));             
     }

   
     //EVOLUÇÃO DE RECEITA
    if(AccountingDialogs.usaExercicioAnterior)
    {

    // Selects plain, ungrouped columns, so each evolution record is a row; column 1 is S's
    // eight-character prefix and month m is column m+1.
    String sqlE = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 8), E.VL_JAN, E.VL_FEV, E.VL_MAR, "+
    "E.VL_ABR, E.VL_MAI, "+
    "E.VL_JUN, E.VL_JUL, E.VL_AGO, E.VL_SET, E.VL_OUT, "+
    "E.VL_NOV, E.VL_DEZ, E.VL_PREVISAO\n" +
    "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
    "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
    "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
    "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
    "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
    "WHERE E.ID_EXERCICIO = " + (ano-1) + "\n" +
    "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')" +
    "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) IN ('11')" +
    "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
    "\nAND E.ID_ORGAO IN ("+orgaoIds+")";

     System.out.println(sqlE);
     int i;
     EddyDataSource.Query rsE = dataAccess.newQuery(sqlE);
     while(rsE.next())
     {
         double total = 0;
         mes_inicial = Integer.parseInt(period);
         i = 0;
         // ii only counts iterations, from period to 11, so this writes 12 minus period slots
         // starting at "d0"; with period 10, d0 and d1 get months 10 and 11. Each record rewrites
         // the same "d" keys, so the last record read decides them.
         for (int ii = mes_inicial; ii <= 11; ii++) 
         {
            parameters.put("d"+i,rsE.getDouble(mes_inicial+1));
            i++;
            total=total+rsE.getDouble(mes_inicial+1);
            if(mes_inicial > 11) break;
            mes_inicial++;
         }
        // Column 14 is VL_PREVISAO, stored under "d12" followed by the row's eight-character code,
        // a key distinct from the plain "d12" window total.
        parameters.put("d12"+rsE.getString(1),rsE.getDouble(14));            
      }        
    }

}

/**
 * Handles '1210' lines of organs whose FUNCAO is 'F'. Each slot's ledger sum from
 * getSomaContribuicao is negated and stored under "p"+slot+"1210", and the negated budget goes to
 * "x9". The query groups by A's four-character prefix, so if several groups come back each row
 * rewrites the same keys and the last row read decides them. The evolution block only adds "x9"
 * plus the code, holding prior-year VL_PREVISAO.
 */
public void getContribuicao(Map parameters) {
    
    double total_prevista = 0;    
    int mes_inicial;
    int ano;

     String sql = "SELECT SUM(FH.VL_ORCADA)" +
                         "\nFROM CONTABIL_FICHA_RECEITA FH" +
                         "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
                         "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                         "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +                        
                         "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                         "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210'" +
                         "\nAND FH.ID_ORGAO IN (" + orgaoIds + ") and O.FUNCAO = 'F'" +
                         "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";

    EddyDataSource.Query rsPrincipal = dataAccess.newQuery(sql);

    double total_alinea = 0;
    int j = 0;
    double total;

    mes_inicial = Integer.parseInt(period);
    if(mes_inicial > 1) {
       ano = AccountingDialogs.exercicio - 1;
     }
    else {
       ano = AccountingDialogs.exercicio;
     } 
    
    while(rsPrincipal.next()) {

        mes_inicial = Integer.parseInt(period);
        if(mes_inicial > 1) {
           ano = AccountingDialogs.exercicio - 1;
         }
        else {
           ano = AccountingDialogs.exercicio;
         } 

        total_alinea = 0;
        for(int i = 0; i <= 11; i++){
            // The sign flip happens here, not in the helper; a slot whose ledger sum is -500 is
            // stored as 500.
            total = getSomaContribuicao(mes_inicial, ano) * (-1);
          
            // The slot keys embed the literal "1210" rather than the row's code, so they are the
            // same for every row.
            parameters.put("p" + i + "1210", total );
                                            
            total_alinea = total_alinea + total ;
                          
          if(mes_inicial > 11) {ano = ano + 1;mes_inicial = 0;}

          mes_inicial++;
        }
        
        // Negated the same way as the slot values, so budget and monthly figures share one sign.
        parameters.put("x9", rsPrincipal.getDouble(1) * (-1));              
     }
    
        if(AccountingDialogs.usaExercicioAnterior) 
    {
    String sqlE = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 4), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), "+
            "sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), "+
            "sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "WHERE E.ID_EXERCICIO = " + (ano-1) + "\n" +
            "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210'" +
            "\nAND E.ID_ORGAO IN (" + orgaoIds + ")" +
            "\ngroup by 1";
            
                
         System.out.println(sqlE);
         int i;
         EddyDataSource.Query rsE = dataAccess.newQuery(sqlE);
             while(rsE.next()) 
         {
             total = 0;
             mes_inicial = Integer.parseInt(period);
             for (i = 0; i <= 11; i++) 
             {                
                total=total+rsE.getDouble(mes_inicial+1);
                if(mes_inicial > 11) break;
                mes_inicial++;
             }
               // Column 14 is sum(VL_PREVISAO). Because the statement filters on '1210', the key
               // written is "x9" followed by that four-character code.
               parameters.put("x9"+rsE.getString(1),rsE.getDouble(14));
            }
         }
         // Fim da evolução
}

/**
 * Same structure as getContribuicao for S codes starting with '192210' of organs whose FUNCAO is
 * 'F'. Negated slot sums from getSomaCompensacao go under "p"+slot+"192210", the negated budget
 * under "y9", and the evolution block adds "y9" plus the code with prior-year VL_PREVISAO.
 */
public void getCompensacao(Map parameters) {

    double total_prevista = 0;    
    int mes_inicial;
    int ano;

     String sql = "SELECT SUM(FH.VL_ORCADA)" +
                         "\nFROM CONTABIL_FICHA_RECEITA FH" +
                         "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
                         "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                         "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +                        
                         "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                         "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210'" +
                         "\nAND FH.ID_ORGAO IN (" + orgaoIds + ") and O.FUNCAO = 'F'" +
                         "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";

    EddyDataSource.Query rsPrincipal = dataAccess.newQuery(sql);    
    double total_alinea = 0;
    int j = 0;
    double total;

    mes_inicial = Integer.parseInt(period);
    if(mes_inicial > 1) {
       ano = AccountingDialogs.exercicio - 1;
     }
    else {
       ano = AccountingDialogs.exercicio;
     } 
    
    while(rsPrincipal.next()) {

        mes_inicial = Integer.parseInt(period);
        if(mes_inicial > 1) {
           ano = AccountingDialogs.exercicio - 1;
         }
        else {
           ano = AccountingDialogs.exercicio;
         } 

        total_alinea = 0;
        for(int i = 0; i <= 11; i++){
          // Negated like getContribuicao, so a raw sum of -200 is stored as 200.
          total = getSomaCompensacao(mes_inicial, ano) * (-1);
         
          parameters.put("p" + i + "192210", total);
                                            
            total_alinea =total_alinea + total;
                          
          if(mes_inicial > 11) {ano = ano + 1;mes_inicial = 0;}

          mes_inicial++;
        }

        
        // Budget sign matches the negated slot values above; with several A groups the last row
        // read decides "y9".
        parameters.put("y9", rsPrincipal.getDouble(1) * (-1));
       
     }
    
      if(AccountingDialogs.usaExercicioAnterior)
    {
    String sqlE = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 6), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), "+
            "sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), "+
            "sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "WHERE E.ID_EXERCICIO = " + (ano-1) + "\n" +
            "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210'" +
            "\nAND E.ID_ORGAO IN (" + orgaoIds + ")" +
            "\ngroup by 1";
            
                
         System.out.println(sqlE);
         int i;
         EddyDataSource.Query rsE = dataAccess.newQuery(sqlE);
            while(rsE.next()) 
         {
             total = 0;
             mes_inicial = Integer.parseInt(period);
             for (i = 0; i <= 11; i++) 
             {                
                total=total + rsE.getDouble(mes_inicial+1);
                if(mes_inicial > 11) break;
                mes_inicial++;
             }
               // Column 1 is the six-character code, so this key is "y9" followed by that code,
               // holding column 14, sum(VL_PREVISAO).
               parameters.put("y9"+rsE.getString(1),rsE.getDouble(14));
          }
         }
}

/**
 * Covers '17' lines outside getAlinea1's seven codes as one aggregate row. Slot sums from
 * getArrecadadaTransferencia go under "f"+slot+"99", the window total under "f1299" and the budget
 * under "f1399". This makes slots 12 and 13 of the same pattern the total and the budget. Neither
 * this query nor its helper joins CONTABIL_ORGAO.
 */
public void getOutraTransferencia(Map parameters) {

    double total_prevista = 0;
    double total_arrecadado = 0;    
    int mes_inicial;
    int ano;

     String sql = "SELECT SUM(FH.VL_ORCADA)" +
                         "\nFROM CONTABIL_FICHA_RECEITA FH" +
                         "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                         "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +                        
                         "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                         "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = '17'" +
                         "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) NOT IN ('17210102', '17220101', '17220102', '17240100', '17210105', '17213600', '17220104')" +
                         "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
                         "\nAND FH.ID_ORGAO IN (" + orgaoIds + ")";

    EddyDataSource.Query rsPrincipal = dataAccess.newQuery(sql);

    double total_alinea = 0;
    int j = 0;
    double total;

    mes_inicial = Integer.parseInt(period);
    if(mes_inicial > 1) {
       ano = AccountingDialogs.exercicio - 1;
     }
    else {
       ano = AccountingDialogs.exercicio;
     } 
    
    // An aggregate query without GROUP BY returns exactly one row, so this body runs once.
    while(rsPrincipal.next()) {

        mes_inicial = Integer.parseInt(period);
        if(mes_inicial > 1) {
           ano = AccountingDialogs.exercicio - 1;
         }
        else {
           ano = AccountingDialogs.exercicio;
         } 

        total_alinea = 0;
        for(int i = 0; i <= 11; i++){
            total = getArrecadadaTransferencia( mes_inicial, ano);

            parameters.put("f" + i + "99", total );
                                            
            total_alinea = total_alinea + total;
                          
            if(mes_inicial > 11) {ano = ano + 1;mes_inicial = 0;}

            mes_inicial++;
        }

        // f1299 is the sum of the twelve slot values just computed.
        parameters.put("f1299", total_alinea);
        parameters.put("f1399", rsPrincipal.getDouble(1));
       
     }
    
       if(AccountingDialogs.usaExercicioAnterior)
    {
    // No code column is selected, so VL_JAN is column 1; being an ungrouped aggregate, this
    // returns a single row.
    String sqlE = "SELECT  sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), "+
            "sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), "+
            "sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "WHERE E.ID_EXERCICIO = " + (ano-1) + "\n" +
            "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = '17'" +
            "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 8) NOT IN ('17210102', '17210105', '17213600', '17220101', " +
            "'17220102', '17220104', '17240100')" +
            "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
            "\nAND E.ID_ORGAO IN (" + orgaoIds + ")";  
            
         System.out.println(sqlE);
         int i;
         EddyDataSource.Query rsE = dataAccess.newQuery(sqlE);
            while(rsE.next()) 
            {
             total = 0;
             mes_inicial = Integer.parseInt(period);
             for (i = 0; i <= 11; i++) 
             {                
                // Column m is month m here because there is no code column. With period 10,
                // "f099", "f199" and "f299" get months 10, 11 and 12, and the break follows month
                // 12.
                parameters.put("f"+i+"99", rsE.getDouble(mes_inicial));
                if(mes_inicial > 11) break;
                mes_inicial++;
             }
          }
         }

}

/**
 * Returns one month's ledger sum for the '11' lines outside getAlinea's four codes, limited to
 * entries of TIPO 'REO' or 'ROA' whose budget line is in exercise ano and in the orgaoIds organs,
 * excluding lines whose U starts with '95' or '97'. Returns 0 when the query yields no row,
 * otherwise column 1 as read by getDouble.
 */
public double getArrecadadaOutros(int mes_inicial, int ano) {
         String filtro = "";
         // The NOT IN list is getAlinea's four codes, so this helper and getAlinea together cover
         // the '11' lines of S.
         filtro = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')" +
                  "AND SUBSTRING(s.ID_RECEITA FROM 1 FOR 2) IN ('11')" + 
                  "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes_inicial;

         String sql = "SELECT SUM(L.VALOR)" +
                      "\nFROM CONTABIL_LANCTO_RECEITA L" +
                      "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
                      "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
                      "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                      "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +   
                      "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + 
                      filtro + 
                      "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
                      "\nAND FH.ID_ORGAO IN (" + orgaoIds + ")"; 

         EddyDataSource.Query rs = dataAccess.newQuery(sql);

         if(!rs.next())
             return 0;
         else
             return rs.getDouble(1);
     }

/**
 * Monthly ledger sum for S codes starting '1210' of organs whose FUNCAO is 'F', with the usual
 * TIPO, year, month, organ and 95/97 filters; getContribuicao negates the result.
 */
public double getSomaContribuicao(int mes_inicial, int ano) {
         String filtro = "";
         filtro = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210' " +
                  "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes_inicial;

         String sql = "SELECT SUM(L.VALOR)" +
                      "\nFROM CONTABIL_LANCTO_RECEITA L" +
                      "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
                      "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
                      "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                      "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +   
                      "\nWHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano + 
                      filtro + 
                      "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
                      "\nAND FH.ID_ORGAO IN (" + orgaoIds +  ")"; 

         EddyDataSource.Query rs = dataAccess.newQuery(sql);

         if(!rs.next())
             return 0;
         else
             return rs.getDouble(1);
     }

/**
 * Monthly ledger sum for S codes starting '192210' of organs whose FUNCAO is 'F'; getCompensacao
 * negates the result, as with getSomaContribuicao.
 */
public double getSomaCompensacao(int mes_inicial, int ano) {
         String filtro = "";
         filtro = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' " +
                  "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes_inicial;

         String sql = "SELECT SUM(L.VALOR)" +
                      "\nFROM CONTABIL_LANCTO_RECEITA L" +
                      "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
                      "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
                      "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                      "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +   
                      "\nWHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano + 
                      filtro + 
                      "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
                      "\nAND FH.ID_ORGAO IN (" + orgaoIds +  ")"; 

         EddyDataSource.Query rs = dataAccess.newQuery(sql);

         if(!rs.next())
             return 0;
         else
             return rs.getDouble(1);
     }

/**
 * Monthly ledger sum for the '17' lines outside getAlinea1's seven codes. The filters match
 * getOutraTransferencia's budget query, including the absence of a CONTABIL_ORGAO join.
 */
public double getArrecadadaTransferencia(int mes_inicial, int ano) {
         String filtro = "";
         // The two conditions are grouped in parentheses so the prefix test and the exclusion list
         // apply together before the month filter is added.
         filtro = "\nAND (SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) = ('17') AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) NOT IN ('17210102', '17220101', '17220102', '17240100', '17210105', '17213600', '17220104'))" +
                  "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes_inicial;

         String sql = "SELECT SUM(L.VALOR)" +
                      "\nFROM CONTABIL_LANCTO_RECEITA L" +
                      "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
                      "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                      "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +   
                      "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + 
                      filtro + 
                      "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
                      "\nAND FH.ID_ORGAO IN (" + orgaoIds +  ")"; 

         EddyDataSource.Query rs = dataAccess.newQuery(sql);

         if(!rs.next())
             return 0;
         else
             return rs.getDouble(1);
     }


/**
 * Reports lines whose U ancestor starts with '95' or '97', the ones every other section excludes.
 * For each group on C's first character it stores slot sums from getSomaRedutor under
 * "e"+slot+code, the window total under "s9" and the budget under "p9". Those two keys carry no
 * code, so with several groups the last row read decides them. When enabled, the evolution block
 * writes "e"+slot+"9" from an ungrouped prior-year sum.
 */
public void getDeducao(Map parameters) {
    int mes_inicial;
    int ano;
    
     // Same seven-level parent chain as the other sections, but with the '95'/'97' test inverted
     // to IN, and grouped by the first character of C.
     String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)" +
                         "\nFROM CONTABIL_FICHA_RECEITA FH" +
                         "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
                         "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                         "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                         "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
                         "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                         "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') " +
                         "\nAND FH.ID_ORGAO IN (" + orgaoIds + ")" +
                         "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        System.out.println(sql);                         

         EddyDataSource.Query rsPrincipal = dataAccess.newQuery(sql);
         
         double total;
 
         mes_inicial = Integer.parseInt(period);
         if(mes_inicial > 1) {
            ano = AccountingDialogs.exercicio - 1;
          }
         else {
            ano = AccountingDialogs.exercicio;
          } 

        // One row per leading character of C among the '95'/'97' lines; each row writes its own
        // "e" keys but shares "s9" and "p9".
        while(rsPrincipal.next()) {

        mes_inicial = Integer.parseInt(period);
        if(mes_inicial > 1) {
           ano = AccountingDialogs.exercicio - 1;
         }
        else {
           ano = AccountingDialogs.exercicio;
         } 

        double total_alinea = 0;
        for(int i = 0; i <= 11; i++){
            // getSomaRedutor is called with "C" and 1, so its monthly filter matches the grouping
            // column here, whereas getCategoria matches its code against S.
            total = getSomaRedutor(rsPrincipal.getString(1), mes_inicial, ano, "C",  1);
            parameters.put("e" + i + rsPrincipal.getString(1), total);
            System.out.println("e" + i + rsPrincipal.getString(1)+ " = " + total);
            total_alinea = total_alinea + total;
            
            if(mes_inicial > 11) {ano = ano + 1;mes_inicial = 0;}
            mes_inicial++;
          }
        
        // "s9" is the twelve-slot sum for this row, and "p9" the row's budget as read, without
        // negation.
        parameters.put("s9", total_alinea);
        parameters.put("p9", rsPrincipal.getDouble(2));
           
      }
       
       //  Obter evolução 
        if(AccountingDialogs.usaExercicioAnterior)
         {
            // Ungrouped sums, so a single row. A line qualifies when D or U starts with '95' or
            // '97', a wider test than the ledger pass, which looks at U only.
            String sqlE = "SELECT  sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), "+
               "sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), "+
               "sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n" +
            "FROM CONTABIL_EVOLUCAO_RECEITA E\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" + 
           "WHERE E.ID_EXERCICIO = " + (ano-1) + "\n" +
           "AND (SUBSTRING(D.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') OR SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') )" +
           "\nAND E.ID_ORGAO IN (" + orgaoIds + ")";
            
            System.out.println(sqlE);
            int i;
            EddyDataSource.Query rsE = dataAccess.newQuery(sqlE);
            while(rsE.next())
            {
                i=0;
                mes_inicial = Integer.parseInt(period);
                // ii runs from period-1 to 11, which is 13 minus period times. With period 10,
                // "e09", "e19" and "e29" get months 10, 11 and 12; with period 1 all twelve months
                // are written. Column m is month m because no code column is selected.
                for (int ii = mes_inicial-1; ii <= 11; ii++) 
                {
                   // The keys end in a literal "9" rather than a code from this query, so they
                   // coincide with the ledger keys only for a C group whose leading character is
                   // "9".
                   parameters.put("e"+i+"9", rsE.getDouble(mes_inicial));
                   System.out.println(">>>>>> e"+i+"9 --" + rsE.getDouble(mes_inicial) );
                   i++;
                   if(mes_inicial > 11) break; 
                   mes_inicial++;
                }
             }
         }
    
      }

/**
 * Works like getArrecadada but for the 95/97 lines: the same TIPO, exercise, month and organ
 * filters, except that U must start with '95' or '97'. Returns 0 when the query yields no row,
 * otherwise column 1.
 */
public double getSomaRedutor(String codreceita, int mes_inicial, int ano,  String tab, int qch){
        String filtro = "";
         // codreceita is quoted through Util.quotarStr, but tab and qch are pasted in unquoted, so
         // tab must be one of the join aliases; "C" with 1 produces SUBSTRING(C.ID_RECEITA FROM 1
         // FOR 1) compared with the quoted code.
         filtro = "\nAND SUBSTRING(" + tab + ".ID_RECEITA FROM 1 FOR " + qch + ") = " + Util.quotarStr(codreceita);
         filtro += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes_inicial;

         String sql = "SELECT SUM(L.VALOR)" +
                      "\nFROM CONTABIL_LANCTO_RECEITA L" +
                      "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
                      "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
                      "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                      "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" + 
                      "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano +
                      filtro +
                      "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')" +
                      "\nAND FH.ID_ORGAO IN (" + orgaoIds + ")"; 
                      
                    
         EddyDataSource.Query rs = dataAccess.newQuery(sql);
         if (!rs.next())
             return 0;
         else
             return rs.getDouble(1);
}

/**
 * Shared monthly sum used by getCategoria, getSubCategoria, getAlinea and getAlinea1. It totals
 * L.VALOR of ledger entries of TIPO 'REO' or 'ROA' dated in month mes_inicial, whose budget line
 * is in exercise ano and in the orgaoIds organs. The first qch characters of alias tab's
 * ID_RECEITA must equal codreceita, and U must not start with '95' or '97'. Each call is one round
 * trip, so a section issues twelve per result row.
 */
public double getArrecadada(String codreceita, int mes_inicial, int ano, String tab, int qch){
        String filtro = "";
         // tab and qch are spliced into the SQL text, so tab must name one of the joined aliases
         // and qch must match codreceita's length; every shown caller passes "S" with 1, 2, 6 or
         // 8.
         filtro = "\nAND SUBSTRING(" + tab + ".ID_RECEITA FROM 1 FOR " + qch + ") = " + Util.quotarStr(codreceita);
         filtro += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes_inicial;

         // The ledger row joins its budget line on id, organ and exercise together, so the
         // FH.ID_EXERCICIO test also fixes the year of the counted entries; EXTRACT(MONTH ...)
         // ignores the year part of L.DATA.
         String sql = "SELECT SUM(L.VALOR)" +
                      "\nFROM CONTABIL_LANCTO_RECEITA L" +
                      "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
                      "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
                      "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                      "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                      "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" + 
                      "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano +
                      filtro +
                      "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" +
                      "\nAND FH.ID_ORGAO IN (" + orgaoIds + ")"; 
                      
                    
         // Returns 0 when the query yields no row, otherwise column 1 as read by getDouble.
         EddyDataSource.Query rs = dataAccess.newQuery(sql);
         if (!rs.next())
             return 0;
         else
             return rs.getDouble(1);
}

 /**
  * Sums L.VALOR from CONTABIL_EXCESSO instead of the receipt ledger, with the same code, month and
  * organ filters as getArrecadada but without a TIPO filter or the 95/97 exclusion. FH is reached
  * by a LEFT JOIN, yet the inner joins on its columns and the WHERE test on FH.ID_EXERCICIO keep
  * only rows that found a budget line.
  */
 public double getAtualizada(String codreceita, int mes_inicial, int ano, String tab, int qch ){
         String strSql="";
         String filtro = "";
         filtro = "\nAND SUBSTRING(" + tab + ".ID_RECEITA FROM 1 FOR " + qch + ") = " + Util.quotarStr(codreceita);
         filtro += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes_inicial;
          // Neither CONTABIL_ORGAO nor any ancestor filter beyond the code test is applied, so the
          // only organ restriction is FH.ID_ORGAO against orgaoIds.
          strSql = "SELECT SUM(L.VALOR)" +
                   "\nFROM CONTABIL_EXCESSO L" +
                   "\nLEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
                   "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
                   "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
                   "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
                   "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
                   "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
                   "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
                   "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +   
                   "\nWHERE FH.ID_EXERCICIO = " + ano +
                   filtro +
                   "\nAND FH.ID_ORGAO IN (" + orgaoIds + ")"; 
               
         EddyDataSource.Query rs = dataAccess.newQuery(strSql);
         if (!rs.next())
                return 0;
            else
                return rs.getDouble(1);
            
        }

 
}
