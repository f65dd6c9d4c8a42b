/*
 * Builds a monthly revenue report for a rolling twelve-month window and hands it to JasperReports
 * as a map of parameters. The constructor stores the month and the organ-type filters and shows a
 * progress dialog. setPublica and setVlPublicacao must run before exibirRelatorio to pick the
 * published template. exibirRelatorio reads the organ header and calls the group methods. Each
 * group method queries budgeted totals per revenue code, then sums ledger entries month by month
 * through the single-value query methods, writing results into the shared map under keys made of a
 * letter, a month index and a code.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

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
 * Each instance serves one report run: the progress dialog opened by the constructor is disposed
 * at the end of exibirRelatorio, and every query reads the organ-type fields, so they must be set
 * before the run.
 */
public class RptREO_AnexoIII__
{
    /**
     * Opened in the constructor and disposed when exibirRelatorio reaches its end, whether the
     * fill succeeded or a fill error was caught.
     */
    private DlgProgresso progressDialog;
    /**
     * Source of every query here; getQuery is used where a plain ResultSet is needed, newQuery
     * where the EddyDataSource.Query wrapper is read.
     */
    private Acesso acesso;
    /**
     * Passed to the report as the titulo parameter; nothing in this class changes it from the
     * empty string.
     */
    private String titulo = "";
    private String textoFiltro = "";
    private String textoAdicional = "";
    private String nomeRelatorio;
    /**
     * Starting month of the window as a decimal string; each group method parses it with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException out of
     * exibirRelatorio, since those calls sit outside its try block.
     */
    private String mes;
    /**
     * True opens the filled report in a viewer window; false sends it straight to the printer.
     */
    private Boolean visualizar = true;
    /**
     * SQL literal, quotes included, pasted as is into every TIPO_ORGAO IN (...) list; the quoted
     * value 'X' skips all seven main-revenue groups.
     */
    private String tipoOrgaoPrincipal = "";
    /**
     * Second literal of the same IN lists, also pasted unchanged, so it must carry its own quotes
     * as well.
     */
    private String tipoOrgaoSecundario = "";
    /**
     * The quoted literal 'X' skips the autarchy group; other values are also joined into the IN
     * list of the contribution and compensation queries beside tipoOrgaoPrincipal.
     */
    private String flagAutarquia = "";
    /**
     * The quoted literal 'X' skips the foundation group.
     */
    private String flagFundacao = "";
    /**
     * Selects the published template and adds the vlPublicacao and signature parameters; read only
     * inside exibirRelatorio.
     */
    private boolean publica;
    private String vlPublicacao;
    
    /**
     * Stores the filters without checking them and opens the progress dialog at once, so it is
     * already on screen before exibirRelatorio starts; calling update with the dialog's own
     * Graphics paints it immediately instead of waiting for a later repaint.
     */
    public RptREO_AnexoIII__(final Acesso acesso, 
                             final Boolean visualizar,
                             final String mes,
                             final String tipoOrgaoSecundario,
                             final String tipoOrgaoPrincipal,
                             final String flagAutarquia,
                             final String flagFundacao)
    {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.tipoOrgaoPrincipal = tipoOrgaoPrincipal;
        this.flagAutarquia = flagAutarquia;
        this.tipoOrgaoSecundario = tipoOrgaoSecundario;
        this.flagFundacao = flagFundacao;
        
        // The label text is set before the dialog becomes visible so the first paint already shows
        // it.
        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
    }
    
    /**
     * Runs the whole report: organ header, group queries, signatures, then the Jasper fill and
     * output. Exceptions from the group queries leave this method directly, while failures in the
     * fill or output are caught and shown in an error dialog. synchronized keeps two runs on the
     * same instance from interleaving their writes to the shared dialog.
     */
    public synchronized void exibirRelatorio()
    {
        JasperPrint report = null;
        String usuario_data = null;
        String orgao = null;
        String estado = null;
        
        // The organ id is quoted with Util.quotarStr. When no organ row exists, next() returns
        // false and the column reads fail; the catch below turns that into a console message and
        // leaves orgao, estado and the logo bytes null.
        final String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        final ResultSet rsOrgao = acesso.getQuery(sql);
        byte[] brasao = null;
        
        try
        {
            // Columns are read by position, so any change to the SELECT list has to be matched in
            // these index numbers.
            rsOrgao.next();
            orgao = rsOrgao.getString(1);
            rsOrgao.getString(3);
            estado = rsOrgao.getString(4);
            brasao = rsOrgao.getBytes(2);
        }
        catch(Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // An empty ImageIcon stands in when there are no logo bytes, so the logo key is still put,
        // holding the icon's image, which stays null in that case.
        ImageIcon ii = new ImageIcon();
        if(brasao != null)
            ii.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        
        // Footer text: the reference name, a separator, then today's date in the form
        // Util.parseSqlToBrDate returns.
        final String usuario = AccountingDialogs.RefData.name + " - ";
        usuario_data = usuario + Util.parseSqlToBrDate(new Date());        
        
        // Raw map shared by every group method; each one writes its keys into it, and a later
        // write under the same key replaces the earlier value.
        HashMap hmParametros = new HashMap();
        hmParametros.put("orgao",orgao);
        hmParametros.put("logo",ii.getImage());
        hmParametros.put("empresa",AccountingDialogs.getPartnerDescription());
        hmParametros.put("usuario_data", usuario_data);
        
        // secretaria and setor are put with null values so the keys exist in the map.
        hmParametros.put("secretaria", null);
        hmParametros.put("setor", null);
        hmParametros.put("estado", estado);
        
        hmParametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        hmParametros.put("titulo", this.titulo);
        
        // The comparison uses the quoted literal because the flag fields hold SQL literals with
        // their quotes. The autarchy and foundation groups write s8, p8, s7 and p7, which none of
        // the main groups use, so running them first loses nothing.
        if(!flagAutarquia.equals("'X'"))
        {
            this.getAutarquia(hmParametros);
        }
        if(!flagFundacao.equals("'X'"))
        {
            this.getFundacao(hmParametros);
        }
        
        // getCategoria also writes the month labels a0 to a11, so skipping this block leaves those
        // labels unset along with all main-revenue figures.
        if ( !tipoOrgaoPrincipal.equals("'X'") )
        {
            this.getCategoria(hmParametros);
            this.getSubCategoria(hmParametros);
            this.getAlinea(hmParametros);
            this.getOutrosTributarios(hmParametros);
            this.getDeducao(hmParametros);
            this.getContribuicao(hmParametros);
            this.getCompensacao(hmParametros);
        }
        
        // The template's data source is this exercise row; all figures reach the template through
        // parameters, not through fields of this result.
        String sqlExercicio = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        ResultSet rsExercicio = acesso.getQuery(sqlExercicio);
        
        // Signature names and titles for the exercise. The query is advanced once without checking
        // the result, and its columns are read only when publica is set.
        String sqlAssinatura = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query queryAssinatura = acesso.newQuery(sqlAssinatura);
        queryAssinatura.next();
        
        if ( publica )
        {
            hmParametros.put("vlPublicacao", vlPublicacao);
            
            // Column-to-parameter mapping is fixed here: ASSINATURA3 fills nomePrefeito and
            // ASSINATURA2 fills nomeSecretarioFinanca, followed by the accountant and internal
            // control pairs.
            hmParametros.put("nomePrefeito", queryAssinatura.getString("ASSINATURA3"));
            hmParametros.put("nomeSecretarioFinanca", queryAssinatura.getString("ASSINATURA2"));
            hmParametros.put("nomeContador", queryAssinatura.getString("CONTADOR"));
            hmParametros.put("cargoContador", queryAssinatura.getString("CARGO_CONTADOR"));
            hmParametros.put("nomeControleInterno", queryAssinatura.getString("CONTROLE"));
            hmParametros.put("cargoControleInterno", queryAssinatura.getString("CARGO_CONTROLE"));
        }
        
        try
        {
            // publica picks one of two compiled templates loaded from the classpath; both receive
            // the same map and data source.
            JRResultSetDataSource rjds = new JRResultSetDataSource(rsExercicio);
            if ( publica )
                report = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoIII_publica.jasper"), hmParametros, rjds);
            else
                report = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/REO_anexoIII_2010.jasper"), hmParametros, rjds);

            // The viewer is built with exit-on-close false, so closing it leaves the application
            // running. printReport is called with the print dialog turned off, after the progress
            // dialog is hidden.
            if(visualizar)
            {
                new JasperViewer(report, false).setVisible(true);
            }
            else
            {
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(report, false);
            }   
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after success and after a caught fill error, but not when a group method threw
        // earlier.
        progressDialog.dispose();
    }
    
    /**
     * Budgeted total for the current exercise of revenue records whose own code D starts with
     * codigo over digits characters and whose U ancestor starts with 92. Group methods add this
     * figure to their ordinary budget to form their p keys.
     */
    public double getOrcadaRestitucao(String codigo, boolean conta, int digitos)
    {
        String filtro = "";
        
        // Example: codigo 1 with digits 1 keeps records whose code starts with 1; codigo 112 with
        // digits 3 keeps those starting with 112.
        filtro = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + digitos + ") = " + Util.quotarStr(codigo);
        
        // The joins climb ID_PARENTE from the record's own revenue D through S, A, R, F and U to
        // C, one alias per ancestor level. As inner joins, they drop any record whose chain has
        // fewer than seven parents. Every query below repeats this chain.
        String sql = "SELECT SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH \n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" + 
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + filtro + "\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'" + "\n" +
            "AND O.TIPO_ORGAO IN (" + this.tipoOrgaoPrincipal + "," + this.tipoOrgaoSecundario + ")";
        
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        
        // An empty result gives 0.
        if(!rs.next())
            return 0;
        
        return rs.getDouble(1);
    }
    
    /**
     * Main revenue group for category 1, leaving out U codes 95 and 97. It writes the month labels
     * a0 to a11, the monthly amounts b{i}1 and e{i}1, the column totals t0 to t13, and the totals
     * s1 and p1. Each monthly amount is collected revenue plus restitution for that month.
     */
    public void getCategoria(Map hmParametros)
    {
        // The filter on C admits only first digit 1, so at most one group row comes back and the
        // running totals below end up equal to that row's totals.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'" + "\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" + "\n" +
            "AND O.TIPO_ORGAO IN (" + this.tipoOrgaoPrincipal + "," + this.tipoOrgaoSecundario + ")" + "\n" +
            "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        
        double totalArrecadada = 0;
        double totalArrecadadaMes = 0;
        double[] arrArrecadadaMes = new double[12];
        // Window start: any month above 1 begins the window in that month of the previous
        // exercise, while month 1 covers months 1 to 12 of the current exercise.
        int mes = Integer.parseInt(this.mes);
        int exercicio;
        
        if ( mes > 1 )
            exercicio = AccountingDialogs.exercicio - 1;
        else
            exercicio = AccountingDialogs.exercicio;
        
        // With mes 5 and exercise E, j 0 to 7 give labels 05/(E-1) to 12/(E-1). At 12 the test
        // resets mes to 0 and advances the year, so j 8 to 11 give 01/E to 04/E. The month is
        // formatted with two digits.
        for ( int j = 0; j <= 11; j++ )
        {
            hmParametros.put("a" + j, Util.formatar("00", mes) + "/" + exercicio);
            // The reset runs after the label is written, so month 12 is still labelled in the old
            // year before the year advances.
            if ( mes > 11 )
            {
                exercicio++;
                mes = 0;
            }
            mes++;
        }
        
        
        
        double totalOrcada = 0;
        double totalArrecadada12Meses = 0;
        
        while(rs.next())
        {
            // Month and year are reset for each row so every row walks the same twelve months as
            // the labels.
            mes = Integer.parseInt(this.mes);
            if ( mes > 1 )
                exercicio = AccountingDialogs.exercicio - 1;
            else
                exercicio = AccountingDialogs.exercicio;
            
            totalArrecadadaMes = 0;
            for(int i = 0; i <= 11; i++)
            {
                // getArrecadada excludes the U branch 92 and getReceitaRestituicao keeps only that
                // branch, so adding the two counts each ledger entry at most once.
                double arrecadada = this.getArrecadada(rs.getString(1), mes, exercicio, "C", 1);
                double restituicao = this.getReceitaRestituicao(rs.getString(1), mes, 1, exercicio);
                // Keys join letter, month index and code with no separator: month 3 of category 1
                // gives b31 and e31. Both keys receive the same sum here.
                hmParametros.put("b" + i + rs.getString(1), (arrecadada + restituicao));
                hmParametros.put("e" + i + rs.getString(1), (arrecadada + restituicao));
                totalArrecadadaMes += (arrecadada + restituicao);
                
                if ( mes > 11 )
                {
                    exercicio++;
                    mes = 0;
                }
                mes++;
                // The collected amount with restitution goes into t0..t11, as in the b and e keys.
                // t12, built from the per-row totals, includes restitution as well.
                arrArrecadadaMes[i] += (arrecadada + restituicao);
            }
            
            totalOrcada += rs.getDouble(2);
            // The totals accumulate across rows; with the single row the filter allows, s1 and p1
            // hold that category's twelve-month sum and budget.
            totalArrecadada12Meses += totalArrecadadaMes;
            double restitucao = getOrcadaRestitucao(rs.getString(1), true, 1);
            
            hmParametros.put("s" + rs.getString(1), totalArrecadada12Meses);
            // p adds the restitution budget for the same code to the ordinary budget; t13 below
            // keeps only the ordinary budget.
            hmParametros.put("p" + rs.getString(1), (totalOrcada + restitucao));
        }
        
        hmParametros.put("t0", arrArrecadadaMes[0]);
        hmParametros.put("t1", arrArrecadadaMes[1]);
        hmParametros.put("t2", arrArrecadadaMes[2]);
        hmParametros.put("t3", arrArrecadadaMes[3]);
        hmParametros.put("t4", arrArrecadadaMes[4]);
        hmParametros.put("t5", arrArrecadadaMes[5]);
        hmParametros.put("t6", arrArrecadadaMes[6]);
        hmParametros.put("t7", arrArrecadadaMes[7]);
        hmParametros.put("t8", arrArrecadadaMes[8]);
        hmParametros.put("t9", arrArrecadadaMes[9]);
        hmParametros.put("t10", arrArrecadadaMes[10]);
        hmParametros.put("t11", arrArrecadadaMes[11]);
        
        // t12 is the twelve-month collected sum over all rows; t13 is the budget without the
        // restitution part.
        hmParametros.put("t12", totalArrecadada12Meses);
        hmParametros.put("t13", totalOrcada);
    }
    
    /**
     * Same walk as getCategoria one level down: each two-digit U code under category 1, except 95
     * and 97, gets c{j}{code} per month, s{code} for its twelve-month sum and p{code} for budget
     * plus restitution budget. It keeps no column totals and writes no labels.
     */
    public void getSubCategoria(Map hmParametros)
    {
        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'" + "\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" + "\n" +
            "AND O.TIPO_ORGAO IN (" + this.tipoOrgaoPrincipal + "," + this.tipoOrgaoSecundario + ")" + "\n" +
            "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        double totalArrecadadaMes = 0;
        double totalArrecadada = 0;
        int exercicio = 0;
        int mes = Integer.parseInt(this.mes);
        
        // The window start follows the same rule as getCategoria and is recomputed for each row
        // below.
        if ( mes > 1 )
            exercicio = AccountingDialogs.exercicio - 1;
        else
            exercicio = AccountingDialogs.exercicio;
        
        while ( rs.next() )
        {
            mes = Integer.parseInt(this.mes);
            if ( mes > 1 )
                exercicio = AccountingDialogs.exercicio - 1;
            else
                exercicio = AccountingDialogs.exercicio;

            // The total is reset per row, so each code's s value covers only that code.
            totalArrecadada = 0;
            for ( int j = 0; j <= 11; j++ )
            {
                // Collected revenue is matched on the two-digit U prefix, while restitution is
                // matched on the record's own D prefix over the same two digits.
                double arrecadada = this.getArrecadada(rs.getString(1), mes, exercicio, "U", 2);
                double restituicao = this.getReceitaRestituicao(rs.getString(1), mes, 2, exercicio);
                // Example key: month index 0 of code 11 gives c011.
                hmParametros.put("c" + j + rs.getString(1), (arrecadada + restituicao));
                totalArrecadada += (arrecadada + restituicao);

                if ( mes > 11 )
                {
                    exercicio++;
                    mes = 0;
                }
                mes++;
            }

            double restitucao = getOrcadaRestitucao(rs.getString(1), true, 2);
            
            hmParametros.put("s" + rs.getString(1), (totalArrecadada));
            hmParametros.put("p" + rs.getString(1), (rs.getDouble(2) + restitucao));
        }
    }
    
    /**
     * Handles the four six-digit A codes listed in the query. For each, it writes monthly
     * c{j}{code}, the sum s{code}, and p{code} as budget plus restitution budget, matching
     * collected revenue on the A prefix and restitution on the D prefix.
     */
    public void getAlinea(Map hmParametros)
    {
        String sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111305', '111208', '111204')" + "\n" +
            "AND O.TIPO_ORGAO IN (" + this.tipoOrgaoPrincipal + "," + this.tipoOrgaoSecundario + ")" + "\n" +
            "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        double totalArrecadadaMes = 0;
        double totalArrecadada = 0;
        int exercicio = 0;
        int mes = Integer.parseInt(this.mes);
        
        if ( mes > 1 )
            exercicio = AccountingDialogs.exercicio - 1;
        else
            exercicio = AccountingDialogs.exercicio;
            
        while ( rs.next() )
        {
            mes = Integer.parseInt(this.mes);
            if ( mes > 1 )
                exercicio = AccountingDialogs.exercicio - 1;
            else
                exercicio = AccountingDialogs.exercicio;

            totalArrecadada = 0;
            // A code starting with 9 skips the monthly loop: it gets no c keys and an s value of
            // 0, while p is still written.
            if ( !rs.getString(1).substring(0,1).equals("9") )
            {
                for ( int j = 0; j <= 11; j++ )
                {
                    double arrecadada = this.getArrecadada(rs.getString(1), mes, exercicio, "A", 6);
                    double restituicao = this.getReceitaRestituicao(rs.getString(1), mes, 6, exercicio);
                    hmParametros.put("c" + j + rs.getString(1), (arrecadada + restituicao));
                    totalArrecadada += (arrecadada + restituicao);

                    if ( mes > 11 )
                    {
                        exercicio++;
                        mes = 0;
                    }
                    mes++;
                }
            }
            
            double restitucao = getOrcadaRestitucao(rs.getString(1), true, 6);
            
            hmParametros.put("s" + rs.getString(1), totalArrecadada);
            hmParametros.put("p" + rs.getString(1), (rs.getDouble(2) + restitucao));
        }
    }
    
    /**
     * Treats A prefixes 112 and 113 as one line: monthly d0 to d11, total d12, budget d13. The
     * monthly amounts come from getArrecadadaOutros and from restitution for both prefixes
     * together, so they do not depend on which grouped row is being read.
     */
    public void getOutrosTributarios(Map hmParametros)
    {
        String sql = "SELECT SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 3) IN ('112', '113')" + "\n" +
            "AND O.TIPO_ORGAO IN (" + this.tipoOrgaoPrincipal + "," + this.tipoOrgaoSecundario + ")" + "\n" +
            "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 3)";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        double totalArrecadadaMes = 0;
        double totalArrecadada = 0;
        int exercicio = 0;
        int mes = Integer.parseInt(this.mes);
        
        if ( mes > 1 )
            exercicio = AccountingDialogs.exercicio - 1;
        else
            exercicio = AccountingDialogs.exercicio;
        
        while ( rs.next() )
        {
            mes = Integer.parseInt(this.mes);
            if ( mes > 1 )
                exercicio = AccountingDialogs.exercicio - 1;
            else
                exercicio = AccountingDialogs.exercicio;

            totalArrecadada = 0;
            
            for ( int j = 0; j <= 11; j++ )
            {
                double arrecadada = this.getArrecadadaOutros(mes, exercicio);
                
                // Restitution is fetched separately for each prefix and added, since
                // getReceitaRestituicao matches a single code.
                double restituicao = getReceitaRestituicao("112", mes, 3, exercicio) + 
                    getReceitaRestituicao("113", mes, 3, exercicio);
                
                hmParametros.put("d" + j, (arrecadada + restituicao));
                totalArrecadada += (arrecadada + restituicao);

                if ( mes > 11 )
                {
                    exercicio++;
                    mes = 0;
                }
                mes++;
            }
            
            // d13 takes the current row's budget plus the restitution budgets of both prefixes.
            double restitucao = getOrcadaRestitucao("112", true, 3) + getOrcadaRestitucao("113", true, 3);
            
            hmParametros.put("d12", totalArrecadada);
            hmParametros.put("d13", (rs.getDouble(1) + restitucao));
        }
    }
    
    /**
     * Sums REO and ROA ledger entries for one month and exercise whose A ancestor starts with 112
     * or 113, across both organ-type literals. Unlike getArrecadada, it applies no condition on
     * the U branch.
     */
    public double getArrecadadaOutros(int mes, int exercicio)
    {
        String filtro = "";
        
        filtro = "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 3) IN ('112', '113')" + 
            "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        
        String sql = "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicio + filtro + "\n" +
            "AND O.TIPO_ORGAO IN (" + this.tipoOrgaoPrincipal + "," + this.tipoOrgaoSecundario + ")";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        
        if(!rs.next()) 
            return 0;
        
        return rs.getDouble(1);
    }
    
    /**
     * Deduction line for U codes 95 and 97, writing monthly e{j}9 keys, the total s9 and the
     * budget p9. The total is not always the sum of the monthly keys; see the comparison below.
     */
    public void getDeducao(Map hmParametros)
    {
        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', 97) " + "\n" +
            "AND O.TIPO_ORGAO IN (" + this.tipoOrgaoPrincipal + "," + this.tipoOrgaoSecundario + ")" + "\n" +
            "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        double totalArrecadadaDeducao = 0;
        int exercicio = 0;
        int mes = Integer.parseInt(this.mes);
        
        if ( mes > 1 )
            exercicio = AccountingDialogs.exercicio - 1;
        else
            exercicio = AccountingDialogs.exercicio;
        
        while ( rs.next() )
        {
            mes = Integer.parseInt(this.mes);
            if ( mes > 1 )
                exercicio = AccountingDialogs.exercicio - 1;
            else
                exercicio = AccountingDialogs.exercicio;

            // Both totals start over for each row, so s9 reflects only the row being written.
            totalArrecadadaDeducao = 0;
            double totalArrecadadaAutarquia = 0;
            
            for ( int j = 0; j <= 11; j++ )
            {
                double arrecadada = this.getArrecadadaDeducao(rs.getString(1), mes, exercicio, "U", 2);
                // The second figure is collected revenue under A prefix 172401 for the same month,
                // with its sign flipped, and it is queried on every iteration.
                totalArrecadadaAutarquia = this.getArrecadada("172401", mes, exercicio, "A", 6) * (-1);
                
                // The total takes whichever figure is larger, while the e key always receives the
                // deduction amount. Example: a deduction of -500 against 172401 revenue of 300
                // compares -500 with -300, so e gets -500 and the total gains -300.
                if ( arrecadada > totalArrecadadaAutarquia )
                {
                    // The key suffix is only the code's first digit, which is 9 for both codes the
                    // query admits.
                    hmParametros.put("e" + j + rs.getString(1).substring(0,1), arrecadada);
                    totalArrecadadaDeducao += arrecadada;
                }
                else
                {
                    hmParametros.put("e" + j + rs.getString(1).substring(0,1), arrecadada);
                    totalArrecadadaDeducao += totalArrecadadaAutarquia;
                }
                
                if ( mes > 11 )
                {
                    exercicio++;
                    mes = 0;
                }
                mes++;
                // Console trace of the running total after each month, formatted by
                // Util.parseSqlToBrFloat.
                System.out.println("redutor: " + j + " => " + Util.parseSqlToBrFloat(totalArrecadadaDeducao));
            }
            
            hmParametros.put("s9", totalArrecadadaDeducao);
            hmParametros.put("p9", rs.getDouble(2));
        }
    }
    
    /**
     * Reads the budget of three eight-digit S codes for organs of type tipoOrgaoPrincipal or
     * flagAutarquia whose FUNCAO is F. It then writes twelve monthly contribution amounts p{j}1210
     * and the budget as x9. Every value it writes has its sign flipped.
     */
    public void getContribuicao(Map hmParametros)
    {
        String sql = "SELECT SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "AND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')" + "\n" +
            "AND O.TIPO_ORGAO IN (" + this.tipoOrgaoPrincipal + "," + this.flagAutarquia + ") and O.FUNCAO = 'F'" + "\n" +
            "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        double totalArrecadadaDeducao = 0;
        int exercicio = 0;
        int mes = Integer.parseInt(this.mes);
        
        if ( mes > 1 )
            exercicio = AccountingDialogs.exercicio - 1;
        else
            exercicio = AccountingDialogs.exercicio;
        
        while ( rs.next() )
        {
            mes = Integer.parseInt(this.mes);
            if ( mes > 1 )
                exercicio = AccountingDialogs.exercicio - 1;
            else
                exercicio = AccountingDialogs.exercicio;

            // The window restarts for each row, matching the labels from getCategoria.
            totalArrecadadaDeducao = 0;
            
            for ( int j = 0; j <= 11; j++ )
            {
                // getSomaContribuicao does not take the row's code, so each row rewrites the same
                // keys; month index 4 gives p41210.
                double contribuicao = this.getSomaContribuicao(mes, exercicio) * (-1);
                hmParametros.put("p" + j + "1210", contribuicao);
                totalArrecadadaDeducao += contribuicao;
                
                if ( mes > 11 )
                {
                    exercicio++;
                    mes = 0;
                }
                mes++;
            }
            
            // x9 holds the current row's budget with its sign flipped.
            hmParametros.put("x9", (rs.getDouble(1) * (-1)));
        }
    }
    
    /**
     * Sums REO and ROA entries for one month of one exercise under S prefix 1210, limited to
     * FUNCAO F, leaving out U branches 95 and 97, for organs of type tipoOrgaoPrincipal or
     * flagAutarquia. An empty result gives 0.
     */
    public double getSomaContribuicao(int mes, int exercicio)
    {
        String filtro = "";
        
        filtro = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210' " + 
            "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        
        String sql = "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + exercicio + filtro + "\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" + "\n" +
            "AND O.TIPO_ORGAO IN (" + this.tipoOrgaoPrincipal + "," + this.flagAutarquia + ")";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        
        if(!rs.next())
            return 0;
        
        return rs.getDouble(1);
    }
    
    /**
     * Compensation line for A code 192210 under the same organ filter as getContribuicao. It
     * writes monthly p{j}192210 from getSomaCompensacao and the budget as y9, each with its sign
     * flipped.
     */
    public void getCompensacao(Map hmParametros)
    {
        String sql = "SELECT SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) = '192210'" + "\n" +
            "AND O.TIPO_ORGAO IN (" + this.tipoOrgaoPrincipal + "," + this.flagAutarquia + ") and O.FUNCAO = 'F'" + "\n" +
            "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        double totalArrecadadaDeducao = 0;
        int exercicio = 0;
        int mes = Integer.parseInt(this.mes);
        
        if ( mes > 1 )
            exercicio = AccountingDialogs.exercicio - 1;
        else
            exercicio = AccountingDialogs.exercicio;
        
        while ( rs.next() )
        {
            mes = Integer.parseInt(this.mes);
            if ( mes > 1 )
                exercicio = AccountingDialogs.exercicio - 1;
            else
                exercicio = AccountingDialogs.exercicio;

            totalArrecadadaDeducao = 0;
            
            for ( int j = 0; j <= 11; j++ )
            {
                // Example key: month index 0 gives p0192210.
                double compensacao = this.getSomaCompensacao(mes, exercicio) * (-1);
                hmParametros.put("p" + j + "192210", compensacao);
                totalArrecadadaDeducao += compensacao;
                
                if ( mes > 11 )
                {
                    exercicio++;
                    mes = 0;
                }
                mes++;
            }
            
            hmParametros.put("y9", (rs.getDouble(1) * (-1)));
        }
    }
    
    /**
     * Same query as getSomaContribuicao, but it matches S prefix 192210 over six digits instead of
     * 1210 over four.
     */
    public double getSomaCompensacao(int mes, int exercicio)
    {
        String filtro = "";
        
        filtro = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' " + 
            "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        
        String sql = "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + exercicio + filtro + "\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')" + "\n" +
            "AND O.TIPO_ORGAO IN (" + this.tipoOrgaoPrincipal + "," + this.flagAutarquia + ")";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        
        if(!rs.next())
            return 0;
        
        return rs.getDouble(1);
    }
    
    /**
     * Collected revenue of organs whose TIPO_ORGAO is A, split by first digit 1 or 9 of C. It
     * writes monthly z{i}{digit}, plus the running totals s8 and p8, rewritten after every row so
     * that after the loop they cover both digits. Its helpers filter on this single organ type
     * instead of the two type fields.
     */
    public void getAutarquia(Map hmParametros)
    {
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) IN ('1', '9')" + "\n" +
            "AND O.TIPO_ORGAO = 'A'" + 
            "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        
        double totalArrecadada = 0;
        double totalArrecadadaMes = 0;
        double[] arrArrecadadaMes = new double[12];
        int mes = Integer.parseInt(this.mes);
        int exercicio;
        
        if ( mes > 1 )
            exercicio = AccountingDialogs.exercicio - 1;
        else
            exercicio = AccountingDialogs.exercicio;
        
        // These totals live outside the loop so s8 and p8 grow with each row.
        double totalOrcada = 0;
        double totalArrecadada12Meses = 0;
        
        while(rs.next())
        {
            mes = Integer.parseInt(this.mes);
            if ( mes > 1 )
                exercicio = AccountingDialogs.exercicio - 1;
            else
                exercicio = AccountingDialogs.exercicio;
            
            totalArrecadadaMes = 0;
            for(int i = 0; i <= 11; i++)
            {
                double arrecadada = this.getArrecadadaAutarquia(rs.getString(1), mes, exercicio, "C", 1, "A");
                double restituicao = this.getRestituicaoAutarquia(rs.getString(1), mes, 1, exercicio, "A");
                // Example: month index 2 of digit 9 gives z29.
                hmParametros.put("z" + i + rs.getString(1), (arrecadada + restituicao));
                totalArrecadadaMes += (arrecadada + restituicao);
                
                if ( mes > 11 )
                {
                    exercicio++;
                    mes = 0;
                }
                mes++;
                arrArrecadadaMes[i] += (arrecadada + restituicao);
            }
            
            // Example: rows 1 and 9 with budgets 1000 and -50 leave p8 at 950; s8 likewise sums
            // both rows' twelve-month amounts.
            totalOrcada += rs.getDouble(2);
            totalArrecadada12Meses += totalArrecadadaMes;
            hmParametros.put("s8", (totalArrecadada12Meses));
            hmParametros.put("p8", (totalOrcada));
        }
    }
    
    /**
     * Same as getAutarquia for TIPO_ORGAO F, writing x{i}{digit}, s7 and p7.
     */
    public void getFundacao(Map hmParametros)
    {
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_RECEITA FH\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) IN ('1', '9')" + "\n" +
            "AND O.TIPO_ORGAO = 'F'" + 
            "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        
        double totalArrecadada = 0;
        double totalArrecadadaMes = 0;
        double[] arrArrecadadaMes = new double[12];
        int mes = Integer.parseInt(this.mes);
        int exercicio;
        
        if ( mes > 1 )
            exercicio = AccountingDialogs.exercicio - 1;
        else
            exercicio = AccountingDialogs.exercicio;
        
        double totalOrcada = 0;
        double totalArrecadada12Meses = 0;
        
        while(rs.next())
        {
            mes = Integer.parseInt(this.mes);
            if ( mes > 1 )
                exercicio = AccountingDialogs.exercicio - 1;
            else
                exercicio = AccountingDialogs.exercicio;
            
            totalArrecadadaMes = 0;
            for(int i = 0; i <= 11; i++)
            {
                double arrecadada = this.getArrecadadaAutarquia(rs.getString(1), mes, exercicio, "C", 1, "F");
                double restituicao = this.getRestituicaoAutarquia(rs.getString(1), mes, 1, exercicio, "F");
                // Monthly keys carry month index and digit, such as x01, so they stay apart from
                // x9, which getContribuicao writes.
                hmParametros.put("x" + i + rs.getString(1), (arrecadada + restituicao));
                totalArrecadadaMes += (arrecadada + restituicao);
                
                if ( mes > 11 )
                {
                    exercicio++;
                    mes = 0;
                }
                mes++;
                arrArrecadadaMes[i] += (arrecadada + restituicao);
            }
            
            totalOrcada += rs.getDouble(2);
            totalArrecadada12Meses += totalArrecadadaMes;
            hmParametros.put("s7", (totalArrecadada12Meses));
            hmParametros.put("p7", (totalOrcada));
        }
    }
    
    /**
     * Monthly REO and ROA sum whose ancestor named by apelido starts with the code, excluding the
     * U branch 92. For an exercise below the cutoff year in the test, the filter compares against
     * 97 whatever codigo is passed.
     */
    public double getArrecadadaDeducao(String codigo, int mes, int exercicio, String apelido, int digitos)
    {
        String filtro = "";
        
        if(exercicio < 2008)
            filtro = "\nAND SUBSTRING(" + apelido + ".ID_RECEITA FROM 1 FOR " + digitos + ") = '97'";
        else
            filtro = "\nAND SUBSTRING(" + apelido + ".ID_RECEITA FROM 1 FOR " + digitos + ") = " + Util.quotarStr(codigo);
        
        // Only the month is taken from L.DATA; the year comes from FH.ID_EXERCICIO, and the join
        // ties the entry's exercise to the record's.
        filtro += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        
        String sql = "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicio + filtro + "\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'" + "\n" +
            "AND O.TIPO_ORGAO IN (" + this.tipoOrgaoPrincipal + "," + this.tipoOrgaoSecundario + ")";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        
        if(!rs.next()) 
            return 0;
        
        return rs.getDouble(1);
    }
    
    /**
     * Core monthly query: REO and ROA ledger entries of one exercise and month whose ancestor
     * named by apelido starts with codigo over digits characters, excluding the U branch 92, for
     * both organ-type literals. apelido is pasted into the SQL, so it must be one of the join
     * aliases D, S, A, R, F, U or C.
     */
    public double getArrecadada(String codigo, int mes, int exercicio, String apelido, int digitos)
    {
        String filtro = "";
        
        // Example: codigo 1, apelido C, digits 1 and mes 3 yield SUBSTRING(C.ID_RECEITA FROM 1 FOR
        // 1) equal to the quoted 1 and EXTRACT(MONTH FROM L.DATA) = 3.
        filtro = "\nAND SUBSTRING(" + apelido + ".ID_RECEITA FROM 1 FOR " + digitos + ") = " + Util.quotarStr(codigo) + 
            "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
            
        String sql = "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicio + filtro + "\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'" + "\n" +
            "AND O.TIPO_ORGAO IN (" + this.tipoOrgaoPrincipal + "," + this.tipoOrgaoSecundario + ")";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        
        if(!rs.next()) 
            return 0;
        
        return rs.getDouble(1);
    }
    
    /**
     * Counterpart of getArrecadada that keeps only the U branch 92 and always matches on the
     * record's own code D. Callers add it to the collected amount of the same month and code.
     */
    public double getReceitaRestituicao(String codigo, int mes, int digitos, int exercicio)
    {
        String filtro = "";
        
        filtro = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + digitos + ") = " + Util.quotarStr(codigo) +
            "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        
        String sql = "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicio + filtro + "\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'" + "\n" +
            "AND O.TIPO_ORGAO IN (" + this.tipoOrgaoPrincipal + "," + this.tipoOrgaoSecundario + ")";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        
        if(!rs.next()) 
            return 0;
        
        return rs.getDouble(1);
    }
    
    /**
     * getReceitaRestituicao for one organ type. The type arrives unquoted and is quoted here with
     * Util.quotarStr, unlike the prequoted type fields.
     */
    public double getRestituicaoAutarquia(String codigo, int mes, int digitos, int exercicio, String flagOrgao)
    {
        String filtro = "";
        
        filtro = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + digitos + ") = " + Util.quotarStr(codigo) +
            "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        
        String sql = "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicio + filtro + "\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'" + "\n" +
            "AND O.TIPO_ORGAO IN (" + Util.quotarStr(flagOrgao) + ")";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        
        if(!rs.next()) 
            return 0;
        
        return rs.getDouble(1);
    }
    
    /**
     * getArrecadada for one organ type, quoted here; getAutarquia passes A and getFundacao passes
     * F, always with apelido C and one digit.
     */
    public double getArrecadadaAutarquia(String codigo, int mes, int exercicio, String apelido, int digitos, String tipoOrgao)
    {
        String filtro = "";
        
        filtro = "\nAND SUBSTRING(" + apelido + ".ID_RECEITA FROM 1 FOR " + digitos + ") = " + Util.quotarStr(codigo) +
            "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
            
        String sql = "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + exercicio + filtro + "\n" +
            "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'" + "\n" +
            "AND O.TIPO_ORGAO IN (" + Util.quotarStr(tipoOrgao) + ")";
        
        EddyDataSource.Query rs = acesso.newQuery(sql);
        
        if(!rs.next()) 
            return 0;
        
        return rs.getDouble(1);
    }
    
    /**
     * Must be called before exibirRelatorio, the only place the flag is read.
     */
    public void setPublica( boolean value )
    {
        this.publica = value;
    }
    
    /**
     * Passed to the published template as vlPublicacao; not used when publica is false.
     */
    public void setVlPublicacao( String value )
    {
        this.vlPublicacao = value;
    }
}
