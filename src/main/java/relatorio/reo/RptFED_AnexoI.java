/*
 * Builds a JasperReports budget-execution report for one fiscal year (AccountingDialogs.exercicio)
 * and the organs in idsOrgaos, covering the months from mesInicial to mesFinal. The constructor
 * shows a progress dialog. exibirRelatorio then reads header and signer data and runs four revenue
 * sections, three expense sections and two credit sections; each section writes its figures into
 * one shared parameter map under keys made of a letter plus an account-code prefix. The helper
 * get* methods each run one SUM query over the revenue or expense code hierarchy, filtered by a
 * code prefix at a chosen level and by a month window. Sections share state in fields:
 * getSubCategoria and getFonte overwrite the deduction amounts first set by getCategoria, and
 * getCategoriaIntra reads the totals that getCategoriaDespesa accumulates, so the call order in
 * exibirRelatorio matters.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource.Query;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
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
 * One instance holds one report run. The constructor arguments and the three setters fix the
 * filters, and the double fields carry sums from one section method to the next.
 */
public class RptFED_AnexoI 
{
    /**
     * Source of every query in the class. getQuery returns a plain ResultSet, used for the header
     * and the report's data source, and newQuery returns the Query wrapper that the sections read
     * with next, getString and getDouble.
     */
    private Acesso acesso;
    /**
     * Created and shown by the constructor; its progress is advanced between sections and it is
     * disposed at the end of exibirRelatorio.
     */
    private DlgProgresso dlgProgresso; 
    /**
     * True opens the filled report in a viewer and false sends it straight to the printer. It is
     * unboxed in exibirRelatorio, so a null argument there raises NullPointerException.
     */
    private Boolean visualizar = true;
    /**
     * Month numbers compared with EXTRACT(MONTH ...). Bimester-only queries use BETWEEN mesInicial
     * AND mesFinal, inclusive at both ends, and cumulative queries use only month <= mesFinal, so
     * both should be in 1..12 with mesInicial not greater than mesFinal.
     */
    private int mesInicial, mesFinal;
    /**
     * Chooses the report title text. Only the six exact labels tested in exibirRelatorio produce a
     * title. The months named in that title come from this label alone, not from mesInicial and
     * mesFinal, so the label and the month window must agree.
     */
    private String bimestre;  
    /**
     * Concatenated as-is inside IN (...) in every query, so it must already be a non-empty,
     * comma-separated list of SQL values.
     */
    private String idsOrgaos;
    /**
     * Classpath resource of the compiled report, assigned at the start of exibirRelatorio and
     * opened with getResourceAsStream.
     */
    private String caminhoRelatorio;
    /**
     * Read only by getSubCategoria: a nonzero value adds the deduction amounts into the lines
     * keyed 17, and zero writes those lines without them.
     */
    private int tipo;
    /**
     * Set through setPublica. When true, exibirRelatorio writes the signer keys again and
     * getCategoriaIntra adds the vlPublicacao key.
     */
    private boolean publica;
    /**
     * Passed to the report unchanged as vlPublicacao, and only when publica is true.
     */
    private String vlPublicacao;
    /**
     * Parsed by Util.parseBrStrToDouble into the superavitF key. It stays null unless
     * setVlSuperavit is called before exibirRelatorio.
     */
    private String vlSuperavit;
    
    /**
     * Deduction amounts shared across revenue sections. getCategoria first fills them from the
     * category 9 row; getSubCategoria and then getFonte replace them with getOrcadaRedutor and
     * getReceitaRedutora results. Each section adds the current values into its own aggregate line
     * (1, 17 or 172).
     */
    private double orcadaRedutora = 0, arrecadadaRedutora = 0, arrecadadaRedutoraAteBim = 0;
    /**
     * Expense totals that getCategoriaDespesa adds to, one row at a time, and that
     * getCategoriaIntra reads to build the soma keys. They are only ever added to, so a second
     * exibirRelatorio call on the same instance starts from the first call's sums.
     */
    private double totalOrcada = 0, totalMovimento = 0, totalAtualizada = 0, totalEmpenhada = 0, totalEmpenhadaAteBim = 0, totalLiquidada = 0, totalLiquidadaAteBim = 0, totalSaldo = 0;
    /**
     * Stores the filters and opens the progress dialog before any query runs, so the user sees
     * feedback while exibirRelatorio works.
     */
    public RptFED_AnexoI(Component c, Acesso acesso, Boolean visualizar, int niveros, int mesInicial, int mesFinal, String bimestre, String idsOrgaos, int tipo)
    {
        this.acesso = acesso;
        this.visualizar = visualizar; 
        this.mesInicial = mesInicial;
        this.mesFinal = mesFinal;   
        this.bimestre = bimestre;
        this.idsOrgaos = idsOrgaos;
        this.tipo = tipo;
        // The dialog is owned by the caller's window when it is a Dialog or a Frame; any other
        // component gives an ownerless dialog.
        if(c instanceof Dialog)
        {
            dlgProgresso = new DlgProgresso((Dialog) c, 0, 0);
        }
        else if (c instanceof Frame)
        {
            dlgProgresso = new DlgProgresso((Frame) c);            
        }
        else
        {
            dlgProgresso = new DlgProgresso(null);            
        }
        // update(getGraphics()) paints the label at once instead of waiting for a later repaint,
        // because the queries that follow can hold the thread for a long time.
        dlgProgresso.getLabel().setText("Preparando relatório...");
        dlgProgresso.setMinProgress(0);  
        dlgProgresso.setVisible(true);	 	
        dlgProgresso.update(dlgProgresso.getGraphics());
    }

    /**
     * Runs the whole report: it gathers header values, fills the parameter map section by section
     * while advancing the progress dialog, then fills the report from a one-row data source and
     * shows or prints it. The dialog is disposed at the end whether or not filling and printing
     * succeed.
     */
    public void exibirRelatorio() 
    {
        caminhoRelatorio = "/rpt/FED_anexoI.jasper";
        
        Image img = null;
        String cidade = null;
        String estado = null;
        String empresa = null;
        String setor = null;
        String relatorio = "";
        String sql;
        ResultSet rs;
        
        //Informações do órgão
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // The header comes from the single configured organ AccountingDialogs.ConfigData.idOrgao,
        // not from idsOrgaos, so a report over several organs still shows that one organ's name,
        // city, state and coat of arms.
        rs = acesso.getQuery(sql);  
        byte[] brasao = null;
        try
        {
            // The result of next() is not checked. If no organ row comes back, the following
            // getString throws inside the try, the message is printed, and the header values stay
            // null while the report continues.
            rs.next();
            empresa = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);
            brasao = rs.getBytes(2);
        }
        catch(Exception ex)
        {
           System.out.println("Falha ao obter orgao. " + ex);
        }
        
        ImageIcon imgicon = new ImageIcon();		
        // The image is built only from non-null bytes. Without them, the logo key is never put, so
        // the report receives no value for it.
        if(brasao != null)
        {
            imgicon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }        
       
        // The footer text is the user name, a dash and the current date as formatted by
        // Util.parseSqlToBrDate.
        String nomeusuario = AccountingDialogs.RefData.name+" - ";
        //Parâmetros para o relatório
        String usuario_data = nomeusuario + Util.parseSqlToBrDate(new Date());
        HashMap parameters = new HashMap();		
        parameters.put("municipio", cidade);
        if(brasao != null)
        {    
            parameters.put("logo", imgicon.getImage());
        }
        parameters.put("orgao",cidade);
        // Example: "3º BIMESTRE" gives "PERÍODO: JANEIRO A JUNHO " followed by the year and
        // "/BIMESTRE MAIO-JUNHO". Any label other than the six tested leaves relatorio as
        // initialised, so the title key gets that value.
        if(bimestre.equals("1º BIMESTRE"))
        {
            relatorio = "PERÍODO: JANEIRO A FEVEREIRO "+AccountingDialogs.exercicio+"/BIMESTRE JANEIRO-FEVEREIRO";
        }
        else if(bimestre.equals("2º BIMESTRE"))
        {
            relatorio = "PERÍODO: JANEIRO A ABRIL "+AccountingDialogs.exercicio+"/BIMESTRE MARÇO-ABRIL";
        }
        else if(bimestre.equals("3º BIMESTRE"))
        {
            relatorio = "PERÍODO: JANEIRO A JUNHO "+AccountingDialogs.exercicio+"/BIMESTRE MAIO-JUNHO";
        }
        else if(bimestre.equals("4º BIMESTRE"))
        {
            relatorio = "PERÍODO: JANEIRO A AGOSTO "+AccountingDialogs.exercicio+"/BIMESTRE JULHO-AGOSTO";
        }
        else if(bimestre.equals("5º BIMESTRE"))
        {
            relatorio = "PERÍODO: JANEIRO A OUTUBRO "+AccountingDialogs.exercicio+"/BIMESTRE SETEMBRO-OUTUBRO";
        }
        else if(bimestre.equals("6º BIMESTRE"))
        {
            relatorio = "PERÍODO: JANEIRO A DEZEMBRO "+AccountingDialogs.exercicio+"/BIMESTRE NOVEMBRO-DEZEMBRO";
        }
        parameters.put("titulo", relatorio);
		parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data",usuario_data);
        parameters.put("estado", estado);
        parameters.put("setor", setor);
        parameters.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if(brasao != null)
        {
            parameters.put("img", img);
        }
        // Signers come from the row of the current fiscal year. q.next() is called without
        // checking its result, so the values are read from whatever row position the Query
        // reports.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = "+AccountingDialogs.exercicio;
        Query q = acesso.newQuery(sql);
        q.next();
        String nomeSecretarioFinanca = q.getString("ASSINATURA2");
        String cargoSecretarioFinanca = q.getString("CARGO_ASSINA2");
        String nomePrefeito = q.getString("ASSINATURA3");
        String cargoPrefeito = q.getString("CARGO_ASSINA3");
        parameters.put("nomePrefeito", nomePrefeito);
        parameters.put("cargoPrefeito", cargoPrefeito);
        parameters.put("nomeSecretarioFinanca", nomeSecretarioFinanca);
        parameters.put("cargoSecretarioFinanca", cargoSecretarioFinanca);
        parameters.put("nomeContador", q.getString("CONTADOR"));
        parameters.put("cargoContador", q.getString("CARGO_CONTADOR"));
        parameters.put("nomeControleInterno", q.getString("CONTROLE"));
        parameters.put("cargoControleInterno", q.getString("CARGO_CONTROLE"));
        // Relies on setVlSuperavit having been called first; otherwise the parser receives null.
        parameters.put("superavitF",Util.parseBrStrToDouble(vlSuperavit));
  
        if(publica)
        {
            parameters.put("nomePrefeito", nomePrefeito);
            parameters.put("nomeSecretarioFinanca", nomeSecretarioFinanca);
            parameters.put("nomeContador", q.getString("CONTADOR"));
            parameters.put("cargoContador", q.getString("CARGO_CONTADOR"));
            parameters.put("nomeControleInterno", q.getString("CONTROLE"));
            parameters.put("cargoControleInterno", q.getString("CARGO_CONTROLE"));
        }       
        dlgProgresso.setMaxProgress(8);
        
        // The sections run in a fixed order. getCategoria sets the deduction fields,
        // getSubCategoria and getFonte overwrite them, getCategoriaDespesa accumulates the totals
        // that getCategoriaIntra reads, and getCategoriaIntra replaces the p78 key that
        // getCategoriaDespesa may have written.
        getCategoria(parameters);
        dlgProgresso.setProgress(1);
        dlgProgresso.paint(dlgProgresso.getGraphics());
        
        getSubCategoria(parameters);
        dlgProgresso.setProgress(2);
        
        getFonte(parameters);
        dlgProgresso.setProgress(3);
        
        getAlinea(parameters);
        dlgProgresso.setProgress(4);
        
        getCategoriaDespesa(parameters);
        dlgProgresso.setProgress(5);
        
        getGrupoDespesa(parameters);
        dlgProgresso.setProgress(6);
        
        getCategoriaIntra(parameters);
        dlgProgresso.setProgress(7);
     
        // The credit sections add the superavit and reabertura keys; both write their in-bimester
        // key as a fixed zero.
        getSuperavit(parameters);
        dlgProgresso.setProgress(8);
    
        getReabertura(parameters);
        dlgProgresso.setProgress(9);
        
        dlgProgresso.setProgress(10);
        
        // The report needs a data source with at least one row to render a detail band. This query
        // returns the current year's row, and every printed figure comes from the parameter map.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+AccountingDialogs.exercicio;
        rs = acesso.getQuery(sql);  
        Query qry = null;
        try
        {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(rs);
            // A failure to find or fill the compiled report ends in the catch below, which shows
            // an error message instead of the report.
            JasperPrint jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream(caminhoRelatorio), parameters, jrRS);
            // The viewer is opened with exit-on-close false, so closing it does not end the
            // application.
            if(visualizar)
            {
                new JasperViewer(jasperPrint, false).setVisible(true);
            }
            else
            {  
                dlgProgresso.setVisible(false);
                // The dialog is hidden first so it does not cover the printer's progress. The
                // false argument prints without showing a print dialog.
                JasperPrintManager.printReport(jasperPrint, false);
            }
        }
        catch(Exception ex)
        {
           // Only failures while filling, viewing or printing reach this handler; exceptions in
           // the section methods above are not caught in this method.
           JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
           System.out.println("Falha ao gerar relatorio. " + ex);
        }
        // Runs after both the success path and the failure path of the try.
        dlgProgresso.dispose();          
    }
    
    /**
     * Fills the revenue lines per category, the first character of the top-level code C. The rows
     * for categories 1 and 9 are handled specially, and the reo keys hold totals across all
     * categories.
     */
    public void getCategoria(Map parameters)
    {
        String sql= "";
        Query qry;
        
        // Each ficha is joined up seven levels of the revenue tree through ID_PARENTE, D up to C,
        // so fichas without a full chain of parents drop out of the inner joins. Subgroups whose U
        // prefix is '92' or '93' are left out here and added back per category through the
        // restitution helpers below.
        sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)"+
"\nFROM CONTABIL_FICHA_RECEITA FH" +
"\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"+
"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"+
"\nWHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN ("+idsOrgaos+")"+
            "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('92', '93')"+
"\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        qry = acesso.newQuery(sql);  
        double somaOrcada=0, somaAtualizada=0, somaArrecadada=0, somaArrecadadaRed=0, somaMOrcada=0, somaMAtualizada=0, somaMArrecadada=0, somaArrecadada2Bim=0;
        double orcada;
        double atualizada=0;
        double arrecadada=0; 
        double arrecadadaRed=0;
        double orcadaAnterior=0;
        double atualizadaAnterior=0;
        double arrecadadaAnterior=0; 
        double arrecadadaRedAnterior=0;
        
        // Every category row makes three extra queries, plus up to three more for budget updates
        // and collections, so the run time grows with the number of categories.
        while(qry.next())
        {
            // Adds back, under the same leading character of the ficha's code, the budget and
            // collections of the '92'/'93' subgroups excluded by the main query. The true flag
            // means the bimester window; false means cumulative up to mesFinal.
            double mov1Bim = getOrcadaRestitucao(qry.getString(1), true, 1);
            double arrecadadaReceitaRestituicao = getReceitaRestituicao(qry.getString(1), true, 1);
            double arrecadadaRedReceitaRestituicao = getReceitaRestituicao(qry.getString(1), false, 1);
            if(qry.getString(1).equals("1"))
            {
                // A categoria 1 só é gravada depois do laço, somada às deduções (categoria 9)
                orcadaAnterior = qry.getDouble(2) + mov1Bim;
                atualizadaAnterior = getAtualizada("1", false, "C", 1);
                arrecadadaAnterior = getArrecadada("1", true, "C", 1) + arrecadadaReceitaRestituicao;
                arrecadadaRedAnterior = getArrecadada("1", false, "C", 1) + arrecadadaRedReceitaRestituicao;
                
                somaArrecadada += arrecadadaAnterior;
                somaArrecadadaRed += arrecadadaRedAnterior;
            }
            else
            {
                // Category 9 is written like any other row, but without the restitution add-back,
                // and its figures are also kept in the deduction fields so they can be added into
                // category 1 after the loop. getArrecadada excludes '92'/'93' subgroups for ids
                // starting with 9.
                if(qry.getString(1).equals("9"))
                {
                    orcada = qry.getDouble(2);
                    atualizada = getAtualizada(qry.getString(1), false, "C", 1);
                    arrecadada = getArrecadada(qry.getString(1), true, "C", 1);
                    arrecadadaRed = getArrecadada(qry.getString(1), false, "C", 1);
                    
                    orcadaRedutora = orcada;
                    arrecadadaRedutora = arrecadada;
                    arrecadadaRedutoraAteBim = arrecadadaRed;
                }
                else
                {
                    orcada = qry.getDouble(2) + mov1Bim;
                    atualizada = getAtualizada(qry.getString(1), false, "C", 1);
                    arrecadada = getArrecadada(qry.getString(1), true, "C", 1) + arrecadadaReceitaRestituicao;
                    arrecadadaRed = getArrecadada(qry.getString(1), false, "C", 1) + arrecadadaRedReceitaRestituicao;
                }
                
                // The key letter gives the column: b budget, c budget plus updates, d collected in
                // the bimester, e d/c, f collected up to mesFinal, g f/c, h c minus f. Example for
                // category "2": b2, c2 and so on.
                parameters.put("b"+qry.getString(1), orcada);
                parameters.put("c"+qry.getString(1), qry.getDouble(2) + mov1Bim + atualizada);
                parameters.put("d"+qry.getString(1), arrecadada);
                // With c equal to zero, the double division gives NaN or Infinity instead of
                // throwing, and that value is passed to the report.
                parameters.put("e"+qry.getString(1), (arrecadada) / (qry.getDouble(2) + mov1Bim + atualizada));
                parameters.put("f"+qry.getString(1), arrecadadaRed);
                parameters.put("g"+qry.getString(1), (arrecadadaRed) / (qry.getDouble(2) + mov1Bim + atualizada));
                parameters.put("h"+qry.getString(1), qry.getDouble(2) + mov1Bim + atualizada - arrecadadaRed);
            }
            // Running totals for the reo keys, updated once per category row after the branch
            // above has run.
            somaOrcada += qry.getDouble(2) + mov1Bim;
            somaAtualizada += qry.getDouble(2) + mov1Bim + atualizada;
            somaArrecadada += arrecadada;
            somaArrecadadaRed += arrecadadaRed;
        }
        
        //Atualiza total na categoria 1
        parameters.put("b1", orcadaAnterior + orcadaRedutora);
        // These keys combine the held category 1 figures with the category 9 fields. With 1,000
        // budgeted, 20 of '92'/'93' budget, 200 on category 9 and 50 of updates, b1 is 1,220 and
        // c1 is 1,270.
        parameters.put("c1", orcadaAnterior + orcadaRedutora + atualizadaAnterior);
        parameters.put("d1", arrecadadaAnterior + arrecadadaRedutora);
        parameters.put("e1", (arrecadadaAnterior+arrecadadaRedutora) / (orcadaAnterior));
        parameters.put("f1", arrecadadaRedAnterior + arrecadadaRedutoraAteBim);
        parameters.put("g1", (arrecadadaRedAnterior + arrecadadaRedutoraAteBim) / (orcadaAnterior));
        parameters.put("h1", orcadaAnterior + orcadaRedutora + atualizadaAnterior - (arrecadadaRedAnterior + arrecadadaRedutoraAteBim));
        // reo1 to reo5 are the totals: budget, budget plus updates (including category 1's
        // updates), collected in the bimester, collected to date, and budget minus collected to
        // date.
        parameters.put("reo1", somaOrcada);
        parameters.put("reo2", somaAtualizada + atualizadaAnterior);
        parameters.put("reo3", somaArrecadada);
        parameters.put("reo4", somaArrecadadaRed);
        parameters.put("reo5", somaOrcada - somaArrecadadaRed);
        double a = somaOrcada, b = somaAtualizada + atualizadaAnterior, c =somaArrecadada, d =somaOrcada - somaArrecadadaRed, e =orcadaAnterior + orcadaRedutora, ff =orcadaAnterior + orcadaRedutora + atualizadaAnterior, g =arrecadadaAnterior + arrecadadaRedutora, h =arrecadadaRedAnterior + arrecadadaRedutoraAteBim, i=(arrecadadaRedAnterior + arrecadadaRedutoraAteBim) / (orcadaAnterior), j=orcadaAnterior - arrecadadaRedAnterior;
        String s= "ff";
        
    }
    
     /**
      * Fills the revenue lines per subcategory, the first two characters of level U. The "17" line
      * is held back and written after the loop, and its deduction amounts depend on tipo.
      */
     public void getSubCategoria(Map parameters)
    {
        String sql= "";
        Query qry;
        
        // Unlike getCategoria, this grouping does not exclude the '92'/'93' subgroups, so their
        // budgeted amounts are part of each row's SUM here.
        sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)"+
"\nFROM CONTABIL_FICHA_RECEITA FH" +
"\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"+
"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"+
"\nWHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN ("+idsOrgaos+")"+
"\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        
        System.out.println(sql);
        qry = acesso.newQuery(sql);    
        double somaOrcada=0, somaAtualizada=0, somaArrecadada=0, somaArrecadadaRed=0, somaMOrcada=0, somaMAtualizada=0, somaMArrecadada=0, somaArrecadada2Bim=0;
        double orcada;
        double atualizada; 
        double arrecadada;
        double arrecadadaRed;
                   
        double orcadaAnterior=0;
        double atualizadaAnterior=0;
        double arrecadadaAnterior=0; 
        double arrecadadaRedAnterior=0;
        
        // The deduction fields are recomputed from the budget and collections of codes starting
        // with 9 whose U prefix is '95' or whose F prefix is '917'. This replaces the values
        // getCategoria took from its category 9 row.
        orcadaRedutora = this.getOrcadaRedutor("9", "C", 1);
        arrecadadaRedutora = this.getReceitaRedutora("9", true, "C", 1);
        arrecadadaRedutoraAteBim = this.getReceitaRedutora("9", false, "C", 1);
        
        while(qry.next())
        {
            double mov1Bim = getOrcadaRestitucao(qry.getString(1), true, 2);
            double arrecadadaReceitaRestituicao = getReceitaRestituicao(qry.getString(1), true, 2);
            double arrecadadaRedReceitaRestituicao = getReceitaRestituicao(qry.getString(1), false, 2);
            
            // Only the "17" row is held; if no such row exists the held values stay 0 and the 17
            // keys after the loop are built from the deductions alone.
            if(qry.getString(1).equals("17"))
            {
                orcada = qry.getDouble(2) + mov1Bim;
                atualizada = getAtualizada("17", false, "U", 2);
                arrecadada = getArrecadada("17", true, "U", 2) + arrecadadaReceitaRestituicao;
                arrecadadaRed = getArrecadada("17", false, "U", 2) + arrecadadaRedReceitaRestituicao;
                
                orcadaAnterior = orcada;
                atualizadaAnterior = atualizada;
                arrecadadaAnterior = arrecadada;
                arrecadadaRedAnterior = arrecadadaRed;                
            }
            else
            {
                orcada = qry.getDouble(2) + mov1Bim;
                atualizada = getAtualizada(qry.getString(1), false, "U", 2);
                arrecadada = getArrecadada(qry.getString(1), true, "U", 2) + arrecadadaReceitaRestituicao;
                arrecadadaRed = getArrecadada(qry.getString(1), false, "U", 2) + arrecadadaRedReceitaRestituicao;                
                parameters.put("b"+qry.getString(1), orcada);
                parameters.put("c"+qry.getString(1), qry.getDouble(2) + mov1Bim + atualizada);
                parameters.put("d"+qry.getString(1), arrecadada);
                parameters.put("e"+qry.getString(1), (arrecadada) / (qry.getDouble(2) + mov1Bim + atualizada));
                parameters.put("f"+qry.getString(1), arrecadadaRed);
                parameters.put("g"+qry.getString(1), (arrecadadaRed) / (qry.getDouble(2) + mov1Bim + atualizada));
                parameters.put("h"+qry.getString(1), qry.getDouble(2) + mov1Bim + atualizada - arrecadadaRed);
            }
        }
        // Example: 17 budgeted at 500, deductions at 100 and updates at 30. A nonzero tipo gives
        // b17 600 and c17 630; tipo 0 gives b17 500 and c17 530.
        if(this.tipo!=0)
        {
            parameters.put("b17", orcadaAnterior + orcadaRedutora);
            parameters.put("c17", orcadaAnterior + (atualizadaAnterior + orcadaRedutora));
            parameters.put("d17", arrecadadaAnterior + arrecadadaRedutora);
            parameters.put("e17", (arrecadadaAnterior+arrecadadaRedutora) / (orcadaAnterior + orcadaRedutora));
            parameters.put("f17", arrecadadaRedAnterior + arrecadadaRedutoraAteBim);
            parameters.put("g17", (arrecadadaRedAnterior + arrecadadaRedutoraAteBim) / (orcadaAnterior + orcadaRedutora));
            parameters.put("h17", (orcadaAnterior + orcadaRedutora) - (arrecadadaRedAnterior + arrecadadaRedutoraAteBim));
        }
        else
        {
            parameters.put("b17", orcadaAnterior);
            parameters.put("c17", orcadaAnterior + atualizadaAnterior);
            parameters.put("d17", arrecadadaAnterior);
            parameters.put("e17", (arrecadadaAnterior) / (orcadaAnterior));
            parameters.put("f17", arrecadadaRedAnterior);
            parameters.put("g17", (arrecadadaRedAnterior) / (orcadaAnterior));
            parameters.put("h17", orcadaAnterior - arrecadadaRedAnterior);
        }
    }
  
    /**
     * Fills the revenue lines per three-character prefix of level F. The "172" line is held and
     * always receives the deduction amounts, whatever the value of tipo.
     */
    public void getFonte(Map parameters)
    {
        String sql= "";
        Query qry;
        
        sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA)"+
"\nFROM CONTABIL_FICHA_RECEITA FH" +
"\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"+
"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"+
"\nWHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN ("+idsOrgaos+")"+
"\nGROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";
        
        qry = acesso.newQuery(sql);        
        
        double orcada;
        double atualizada;
        double arrecadada;
        double arrecadadaRed;
                   
        double orcadaAnterior=0;
        double atualizadaAnterior=0;
        double arrecadadaAnterior=0; 
        double arrecadadaRedAnterior=0;
        
        double orcadaF172=0;
        double atualizadaF172=0;
        double arrecadadaF172=0; 
        double arrecadadaRedF172=0;        
        
        // Recomputed with the same arguments as in getSubCategoria, so the same figures are
        // re-read from the database for the 172 line.
        orcadaRedutora = this.getOrcadaRedutor("9", "C", 1);
        arrecadadaRedutora = this.getReceitaRedutora("9", true, "C", 1);
        arrecadadaRedutoraAteBim = this.getReceitaRedutora("9", false, "C", 1);        
        
        while(qry.next())
        {
            double mov1Bim = getOrcadaRestitucao(qry.getString(1), true, 3);
            double arrecadadaReceitaRestituicao = getReceitaRestituicao(qry.getString(1), true, 3);
            double arrecadadaRedReceitaRestituicao = getReceitaRestituicao(qry.getString(1), false, 3);
            // With no "172" row, the F172 values stay 0 and the 172 keys hold the deduction
            // amounts alone, with ratios of deductions over deductions.
            if(qry.getString(1).equals("172"))
            {
                orcadaF172 = qry.getDouble(2) + mov1Bim;
                atualizadaF172 = getAtualizada("172", false, "F", 3);
                arrecadadaF172 = getArrecadada("172", true, "F", 3) + arrecadadaReceitaRestituicao;
                arrecadadaRedF172 = getArrecadada("172", false, "F", 3) + arrecadadaRedReceitaRestituicao;
            }
            else
            {
                orcada = qry.getDouble(2) + mov1Bim;
                atualizada = getAtualizada(qry.getString(1), false, "F", 3);
                arrecadada = getArrecadada(qry.getString(1), true, "F", 3) + arrecadadaReceitaRestituicao;
                arrecadadaRed = getArrecadada(qry.getString(1), false, "F", 3) + arrecadadaRedReceitaRestituicao;
                
                parameters.put("b"+qry.getString(1), orcada);
                parameters.put("c"+qry.getString(1), qry.getDouble(2) + mov1Bim + atualizada);
                parameters.put("d"+qry.getString(1), arrecadada);
                parameters.put("e"+qry.getString(1), (arrecadada) / (qry.getDouble(2) + mov1Bim + atualizada));
                parameters.put("f"+qry.getString(1), arrecadadaRed);
                parameters.put("g"+qry.getString(1), (arrecadadaRed) / (qry.getDouble(2) + mov1Bim + atualizada));
                parameters.put("h"+qry.getString(1), qry.getDouble(2) + mov1Bim + atualizada - arrecadadaRed);
            }       
        }  
        // Same column letters as the other revenue sections; the codes have three characters here,
        // so these keys never collide with the one- and two-character keys such as b1 or b17.
        parameters.put("b172", orcadaF172 + orcadaRedutora);
        parameters.put("c172", orcadaF172 + (atualizadaF172 + orcadaRedutora));
        parameters.put("d172", arrecadadaF172 + arrecadadaRedutora);
        parameters.put("e172", (arrecadadaF172+arrecadadaRedutora) / (orcadaF172 + orcadaRedutora));
        parameters.put("f172", arrecadadaRedF172 + arrecadadaRedutoraAteBim);
        parameters.put("g172", (arrecadadaRedF172 + arrecadadaRedutoraAteBim) / (orcadaF172 + orcadaRedutora));
        parameters.put("h172", orcadaF172 + orcadaRedutora - (arrecadadaRedF172 + arrecadadaRedutoraAteBim));

    }

    /**
     * Fills the revenue lines for the four six-character A-level codes named in the query; no
     * other A codes get keys. Each row is handled the same way, with no held or aggregate line.
     */
    public void getAlinea(Map parameters)
    {
        String sql= "";
        Query qry;
        
        sql = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)"+
"\nFROM CONTABIL_FICHA_RECEITA FH" +
"\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"+
"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"+
"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"+
"\nWHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN ("+idsOrgaos+")"+
            "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111204', '111208', '111305')" +
            "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        qry = acesso.newQuery(sql);        
        
        double somaOrcada=0, somaAtualizada=0, somaArrecadada=0, somaArrecadadaRed=0, somaMOrcada=0, somaMAtualizada=0, somaMArrecadada=0, somaArrecadada2Bim=0;
        double orcada;
        double atualizada;
        double arrecadada;
        double arrecadadaRed;
        
        while(qry.next())
        {
            // num 6 matches the first six characters of the ficha's own code D against the A-level
            // code of the row.
            double mov1Bim = getOrcadaRestitucao(qry.getString(1), true, 6);
            double arrecadadaReceitaRestituicao = getReceitaRestituicao(qry.getString(1), true, 6);
            double arrecadadaRedReceitaRestituicao = getReceitaRestituicao(qry.getString(1), false, 6);
            atualizada = getAtualizada(qry.getString(1), false, "A", 6);
            
            orcada = qry.getDouble(2) + mov1Bim;
            arrecadada = getArrecadada(qry.getString(1), true, "A", 6) + arrecadadaReceitaRestituicao;
            arrecadadaRed = getArrecadada(qry.getString(1), false, "A", 6) + arrecadadaRedReceitaRestituicao;
            
            parameters.put("b"+qry.getString(1), orcada);
            parameters.put("c"+qry.getString(1), qry.getDouble(2) + mov1Bim + atualizada);
            parameters.put("d"+qry.getString(1), arrecadada);
            parameters.put("e"+qry.getString(1), (arrecadada) / (qry.getDouble(2) + mov1Bim + atualizada));
            parameters.put("f"+qry.getString(1), arrecadadaRed);
            parameters.put("g"+qry.getString(1), (arrecadadaRed) / (qry.getDouble(2) + mov1Bim + atualizada));
            parameters.put("h"+qry.getString(1), qry.getDouble(2) + mov1Bim + atualizada - arrecadadaRed);
           
            double b11 = orcada, c11 = qry.getDouble(2) + mov1Bim + atualizada, d11 = arrecadada, e11 = (arrecadada) / (qry.getDouble(2) + mov1Bim + atualizada), f11 = arrecadadaRed, g11 = (arrecadadaRed) / (qry.getDouble(2) + mov1Bim + atualizada), h11 = qry.getDouble(2) + mov1Bim + atualizada - arrecadadaRed;           
            double somaOrcada1 = 0;
        }
    }
    
    /**
     * Returns the revenue collected for one code prefix: entries of type 'REO' and 'ROA' are
     * summed in two scalar subqueries and added. bimestre true limits to months
     * mesInicial..mesFinal, false to months up to mesFinal. param is the table alias (C, U, F or
     * A) whose code is compared and num is the prefix length.
     */
    public double getArrecadada(String id, boolean bimestre, String param, int num)
    {
        String arrecadada = "";

        StringBuilder sql = new StringBuilder();
        
        // Example: id "17", param "U", num 2 gives AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) =
        // '17', with the id quoted by Util.quotarStr.
        String sqlAux2Bim ="\nAND SUBSTRING("+param+".ID_RECEITA FROM 1 FOR "+num+") = " +Util.quotarStr(id);
        if(bimestre)
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
        }
        else
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND EXTRACT(MONTH FROM L.DATA) <= "+mesFinal;
        }

        // id must be non-empty, since substring(0, 1) throws StringIndexOutOfBoundsException
        // otherwise. Ids starting with 9 skip the '92'/'93' subgroups, which the restitution
        // helpers report instead.
        if(id.substring(0, 1).equals("9"))
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('92', '93')";
        }
       
        sql.append("select ");
        // coalesce turns an empty subquery into 0, so the addition of the two subqueries does not
        // become NULL when only one entry type exists.
        sql.append("(SELECT coalesce(SUM(L.VALOR), 0)");
        sql.append("\nFROM CONTABIL_LANCTO_RECEITA L");
        sql.append("\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO");
        sql.append("\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA");
        sql.append("\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE");
        sql.append("\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE");
        sql.append("\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE");
        sql.append("\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE");
        sql.append("\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE");
        sql.append("\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE");               
        sql.append("\nWHERE L.TIPO IN ('REO')");
        sql.append(" AND L.ID_EXERCICIO = ").append(AccountingDialogs.exercicio);
        sql.append(sqlAux2Bim);
                
        sql.append("\nAND l.ID_ORGAO IN (").append(idsOrgaos).append("))");
        sql.append("\n" +
"+\n(select coalesce(SUM(L.VALOR), 0)");
        sql.append("\nFROM CONTABIL_LANCTO_RECEITA L");
        sql.append("\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO");
        sql.append("\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA");
        sql.append("\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE");
        sql.append("\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE");
        sql.append("\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE");
        sql.append("\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE");
        sql.append("\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE");
        sql.append("\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE");
        sql.append("\nWHERE L.TIPO IN ('ROA')");
        sql.append(" AND L.ID_EXERCICIO = ").append(AccountingDialogs.exercicio);
        sql.append(sqlAux2Bim);
                
        sql.append("\nAND l.ID_ORGAO IN (").append(idsOrgaos).append("))");
        // Selecting from the one-row system table makes the outer query return exactly one row
        // holding the sum of the two subqueries.
        sql.append("\nfrom RDB$DATABASE");
        Query q;
        q = acesso.newQuery(sql.toString());          

            if(!q.next())
            {
                return 0;
            }
            else
            {
                return q.getDouble(1);
            }
    }
    
    /**
     * Returns the budget updates for one code prefix, summed from CONTABIL_EXCESSO in the chosen
     * month window. Every caller passes bimestre false, so the sum runs from the start of the year
     * to mesFinal.
     */
    public double getAtualizada(String id, boolean bimestre, String param, int num)
    {
        
        String atualizada = "";
        String sqlOrcadaCredito = "";
        String sqlAux2Bim ="\nAND SUBSTRING("+param+".ID_RECEITA FROM 1 FOR "+num+") = " +Util.quotarStr(id);
        if(bimestre)
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
        }
        else
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND EXTRACT(MONTH FROM L.DATA) <= "+mesFinal;
        }
        
         // Without coalesce, SUM yields NULL when nothing matches. An aggregate without GROUP BY
         // still returns one row, so the value returned in that case is whatever Query.getDouble
         // gives for NULL.
         sqlOrcadaCredito = 
"SELECT SUM(L.VALOR)" +
"\nFROM CONTABIL_EXCESSO L" +
"\nLEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
"\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
"\nWHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio  +sqlAux2Bim +
"\nAND FH.ID_ORGAO IN ("+idsOrgaos+")";
         
        Query q = acesso.newQuery(sqlOrcadaCredito);

            if(!q.next())
            {
                return 0;
            }
            else
            {
                return q.getDouble(1);
            }
    }
    
    /**
     * Returns the liquidated expense for one prefix of the expense code at level param (D, E, M, G
     * or C, up the tree through ID_PARENTE), filtered by the liquidation date. isCat91 keeps only,
     * or only excludes, codes whose third and fourth characters are '91'.
     */
    public double getDespesaLiquidada(String id, boolean bimestre, String param, int num, boolean isCat91 )
    {
        String sqlEmpenhada = "";
        String sqlAux2Bim ="\nAND SUBSTRING("+param+".ID_DESPESA FROM 1 FOR "+num+") = " +Util.quotarStr(id);
        if(bimestre)
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
        }
        else
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND EXTRACT(MONTH FROM L.DATA) <= "+mesFinal;
        }
        String sql = "";
        
        String sqlFiltro ="";
        
        if(isCat91)
        {
            sqlFiltro ="\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
        }
        else
        {
            sqlFiltro ="\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }
        
        // Liquidations are counted only for commitments of types 'EMO', 'EOA', 'SEO' and 'SOA'.
        // The later inner join on the ficha drops liquidations without a matching commitment
        // despite the left join.
        sql = "SELECT SUM(L.VALOR)" +
"\nFROM CONTABIL_LIQUIDACAO L" +
"\nleft JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO" +
"\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO" +
"\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
"\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE" +
"\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE" +
"\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE" +
"\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE" +
"\nWHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " +      
"\nAND EM.ID_EXERCICIO = "+AccountingDialogs.exercicio +
sqlAux2Bim +
sqlFiltro +
"\nAND EM.ID_ORGAO IN ("+idsOrgaos+")";
        
        Query q = acesso.newQuery(sql);        
        
            if(!q.next())
            {
                return 0;
            }
            else
            {
                return q.getDouble(1);
            }
    }   
    
    /**
     * Returns collections, types 'REO' and 'ROA', for codes with the given prefix that also have U
     * prefix '95' or F prefix '917'. getSubCategoria and getFonte call it with "9" at level C to
     * get the deduction amounts.
     */
    public double getReceitaRedutora(String id, boolean bimestre, String param, int num)
    {
        String sqlMovimento = "";

        String sqlAux2Bim ="\nAND SUBSTRING("+param+".ID_RECEITA FROM 1 FOR "+num+") = " +Util.quotarStr(id);
        if(bimestre)
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
        }
        else
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND EXTRACT(MONTH FROM L.DATA) <= "+mesFinal;
        }

        String periodo = sqlAux2Bim;          
        
        // Uses SUM without coalesce, so the no-match result depends on how Query.getDouble reads
        // NULL.
        String sql = "SELECT SUM(L.VALOR)" +
"\nFROM CONTABIL_LANCTO_RECEITA L" +
"\nleft JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
"\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +            
"\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
"\nWHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = "+AccountingDialogs.exercicio +
            periodo +
            "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')" +
"\nAND l.ID_ORGAO IN ("+idsOrgaos+")";            
        
        Query q = acesso.newQuery(sql);        
        
            if(!q.next())
            {
                return 0;
            }
            else
            {
                return q.getDouble(1);
            }
        
    }  
    
    /**
     * Returns collections in the '92'/'93' subgroups for a prefix of the ficha's own code D, num
     * characters long. The revenue sections use it to add back, per line, what getCategoria's main
     * query excludes.
     */
    public double getReceitaRestituicao(String id, boolean bimestre, int num)
    {
        String sqlMovimento = "";

        // The prefix is always compared on D, not on an ancestor alias, so num alone decides how
        // many leading characters must match.
        String sqlAux2Bim ="\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR "+num+") = " +Util.quotarStr(id);
        if(bimestre)
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
        }
        else
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND EXTRACT(MONTH FROM L.DATA) <= "+mesFinal;
        }

        String periodo = sqlAux2Bim;          
        
        String sql = "SELECT SUM(L.VALOR)" +
"\nFROM CONTABIL_LANCTO_RECEITA L" +
"\nleft JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
"\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +            
"\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
"\nWHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = "+AccountingDialogs.exercicio +
            periodo +
            "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('92', '93')" +
"\nAND l.ID_ORGAO IN ("+idsOrgaos+")";            
        
        Query q = acesso.newQuery(sql);        
        
            if(!q.next())
            {
                return 0;
            }
            else
            {
                return q.getDouble(1);
            }
        
    }  
    
    /**
     * Returns the budgeted amount of the '92'/'93' subgroups for a prefix of D. Budget rows carry
     * no date, so bimestre does not affect the query.
     */
    public double getOrcadaRestitucao(String id, boolean bimestre, int num)
    {
        String sqlMovimento = "";

        String sqlAux2Bim ="\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR "+num+") = " +Util.quotarStr(id);
        
        String sql = "SELECT SUM(FH.VL_ORCADA)" +
"\nFROM CONTABIL_FICHA_RECEITA FH " +
"\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +            
"\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
"\nWHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio +sqlAux2Bim+
            "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('92', '93')" +
"\nAND FH.ID_ORGAO IN ("+idsOrgaos+")";            
        
        Query q;
        q = acesso.newQuery(sql.toString());          

            if(!q.next())
            {
                return 0;
            }
            else
            {
                return q.getDouble(1);
            }
    }  
    
    /**
     * Returns the budgeted amount of the deduction codes, U prefix '95' or F prefix '917', under
     * the given prefix at level param. It is the budget counterpart of getReceitaRedutora.
     */
    public double getOrcadaRedutor(String id, String param, int num)
    {
        String sqlMovimento = "";

        String sqlAux2Bim ="\nAND SUBSTRING("+param+".ID_RECEITA FROM 1 FOR "+num+") = " +Util.quotarStr(id);
        
        String sql = "SELECT SUM(FH.VL_ORCADA)" +
"\nFROM CONTABIL_FICHA_RECEITA FH " +
"\nleft JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
"\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE" +
"\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE" +            
"\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE" +
"\nWHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio +sqlAux2Bim +
            "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '95' or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) = '917')" +
"\nAND FH.ID_ORGAO IN ("+idsOrgaos+")";            
        
        Query q = acesso.newQuery(sql);        
        
            if(!q.next())
            {
                return 0;
            }
            else
            {
                return q.getDouble(1);
            }
    }  
    
    /**
     * Returns the committed expense for one prefix at level param, summing commitments of types
     * 'EMO' and 'EOA'. isCat91 applies the same '91' filter as getDespesaLiquidada.
     */
    public double getDespesaEmpenhada(String id, boolean bimestre, String param, int num, boolean isCat91 )
    {
        String sqlEmpenhada = "";
        
        String sqlFiltro = "";
        
        if(isCat91)
        {
            sqlFiltro ="\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
        }
        else
        {
            sqlFiltro ="\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }
        
        
        // Filters on the commitment date EM.DATA; getDespesaLiquidada filters on the liquidation
        // date instead, so the same bimester can count a commitment and its liquidation in
        // different windows.
        String sqlAux2Bim ="\nAND SUBSTRING("+param+".ID_DESPESA FROM 1 FOR "+num+") = " +Util.quotarStr(id);
        if(bimestre)
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND EXTRACT(MONTH FROM EM.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
        }
        else
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND EXTRACT(MONTH FROM EM.DATA) <= "+mesFinal;
        }
        String sql = ""; 
        
        sql = "SELECT SUM(EM.VALOR)" +
"\nFROM CONTABIL_EMPENHO EM" +
"\ninner JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO" +
"\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
"\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE" +
"\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE" +
"\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE" +
"\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE" +
"\nWHERE EM.TIPO_DESPESA IN ('EMO', 'EOA') AND EM.ID_EXERCICIO = "+AccountingDialogs.exercicio +
sqlAux2Bim +
        sqlFiltro +
"\nAND EM.ID_ORGAO IN ("+idsOrgaos+")";


        Query q = acesso.newQuery(sql);        
        
            if(!q.next())
            {
                return 0;
            }
            else
            {
                return q.getDouble(1);
            }
    }
    
    /**
     * Returns the budget-credit movements from CONTABIL_CREDITO for fichas of types 'O', 'S', 'E'
     * and 'X', filtered by credit date and the '91' rule. Every caller passes bimestre false, so
     * it sums up to mesFinal.
     */
    public double getMovimento(String id, boolean bimestre, String param, int num, boolean isCat91)
    {
        String sqlMovimento = "";

        String sqlAux2Bim ="\nAND SUBSTRING("+param+".ID_DESPESA FROM 1 FOR "+num+") = " +Util.quotarStr(id);
        if(bimestre)
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN "+mesInicial+" AND "+mesFinal;
        }
        else
        {
            sqlAux2Bim = sqlAux2Bim + "\nAND EXTRACT(MONTH FROM CR.DATA) <= "+mesFinal;
        }
        
        String sqlFiltro = "";
        
        if(isCat91)
        {
            sqlFiltro ="\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'";
        }
        else
        {
            sqlFiltro ="\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'";
        }
        
        // The month filter uses CR.DATA while the organ filter uses the ficha's ID_ORGAO, which
        // the join ties to the credit's organ.
        String sql = "SELECT SUM(CR.VALOR) " +
"\nFROM CONTABIL_CREDITO CR " +
"\nleft JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO" +
"\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
"\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE" +
"\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE" +
"\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE" +
"\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')" +
"\nAND CR.ID_EXERCICIO = "+AccountingDialogs.exercicio +sqlAux2Bim+sqlFiltro +
"\nAND FH.ID_ORGAO IN ("+idsOrgaos+")";

            Query q = acesso.newQuery(sql);           
            if(!q.next())
            {
                return 0;
            }
            else
            {
                return q.getDouble(1);
            }
    }
    
    /**
     * Fills the expense lines per category, the first character of level C, excluding the '91'
     * codes, and adds each row into the total fields that getCategoriaIntra later reads.
     */
    public void getCategoriaDespesa(Map parameters)
    {
        String sql =
"SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)"+
"\nFROM CONTABIL_FICHA_DESPESA FH" +
"\nleft JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"+
"\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"+
"\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"+
"\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"+
"\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"+
"\nWHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio +
            "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'" +
"\nAND FH.ID_ORGAO IN ("+idsOrgaos+")"+
"\nGROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
        
        Query qry = acesso.newQuery(sql);            
        double autorizada = 0, mod = 0, empenhada = 0, liquidada = 0;
        double empenhadaA = 0, liquidadaA = 0;
        double saldo = 0, groupOrcada = 0;
        
        double movimento;
        while(qry.next())
        {   
            // Per category, one movement query and four commitment and liquidation queries run:
            // bimester and cumulative for each.
            movimento = this.getMovimento(qry.getString(1), false, "C", 1, false);
         
            empenhada = getDespesaEmpenhada(qry.getString(1), true, "C", 1, false);
            empenhadaA = getDespesaEmpenhada(qry.getString(1), false, "C", 1, false);
            liquidada = getDespesaLiquidada(qry.getString(1), true, "C", 1, false);
            liquidadaA = getDespesaLiquidada(qry.getString(1), false, "C", 1, false);
            // Column letters: q budget, i movement, j q plus i, k committed in the bimester, l
            // committed to date, m liquidated in the bimester, n liquidated to date, o percentage,
            // p remaining.
            autorizada = qry.getDouble(2) + movimento;
            parameters.put("q"+qry.getString(1), qry.getDouble(2));
            parameters.put("i"+qry.getString(1), movimento);
            parameters.put("j"+qry.getString(1), qry.getDouble(2) + movimento);
            parameters.put("k"+qry.getString(1), empenhada);
            parameters.put("l"+qry.getString(1), empenhadaA);
            parameters.put("m"+qry.getString(1), liquidada);
            parameters.put("n"+qry.getString(1), liquidadaA);
            // o is a percentage, not a fraction. With 1,000 budgeted, 200 of movement and 300
            // liquidated to date, o is 300 × 100 / 1,200 = 25 and p is 900. The o78 and somao keys
            // in getCategoriaIntra are plain ratios.
            parameters.put("o"+qry.getString(1), liquidadaA * 100 / autorizada);
            // Categories 7 and 8 share the p78 key, so the later of the two rows replaces the
            // earlier. getCategoriaIntra then writes p78 again.
            if(qry.getString(1).equals("7") || qry.getString(1).equals("8"))
            {
                parameters.put("p78", qry.getDouble(2) + movimento - liquidadaA);
            }
            else
            {
                parameters.put("p"+qry.getString(1), qry.getDouble(2) + movimento - liquidadaA);
            }
            qry.getString(1);
            // These sums feed the soma keys, so getCategoriaDespesa must run before
            // getCategoriaIntra.
            this.totalOrcada += qry.getDouble(2);
            this.totalMovimento += movimento;
            this.totalAtualizada += qry.getDouble(2) + movimento;
            this.totalEmpenhada += empenhada;
            this.totalEmpenhadaAteBim += empenhadaA;
            this.totalLiquidada += liquidada;
            this.totalLiquidadaAteBim += liquidadaA;
            this.totalSaldo += qry.getDouble(2) + movimento - liquidadaA;
        }

    }
    
    /**
     * Fills the expense lines per two-character prefix of level G, with the same column letters
     * and percentage o as getCategoriaDespesa. It does not add to the total fields.
     */
    public void getGrupoDespesa(Map parameters)
    {

        String sql = 
"SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA)"+
"\nFROM CONTABIL_FICHA_DESPESA FH" +
"\nleft JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"+
"\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"+
"\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"+
"\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"+
"\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"+
"\nWHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio +
            "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91'" +
"\nAND FH.ID_ORGAO IN ("+idsOrgaos+")"+
"\nGROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";
        
        System.out.println(sql);

        Query qry;
        qry = acesso.newQuery(sql);           
        double autorizada=0, mod=0, empenhada=0, liquidada=0;
        double autorizada2=0, empenhada2=0, liquidada2=0;
        double saldo=0, groupOrcada=0;
        double movimento;
        double empenhadaA;
        double liquidadaA;
        
        while(qry.next())
        {
            // Movement is cumulative to mesFinal, the same as in the category section, so i and j
            // show the year-to-date authorisation.
            movimento = this.getMovimento(qry.getString(1), false, "G", 2, false);
         
            empenhada = getDespesaEmpenhada(qry.getString(1), true, "G", 2, false);
            empenhadaA = getDespesaEmpenhada(qry.getString(1), false, "G", 2, false);
            liquidada = getDespesaLiquidada(qry.getString(1), true, "G", 2, false);
            liquidadaA = getDespesaLiquidada(qry.getString(1), false, "G", 2, false);
            
            autorizada = qry.getDouble(2) + movimento;
            parameters.put("q"+qry.getString(1), qry.getDouble(2));
            parameters.put("i"+qry.getString(1), movimento);
            parameters.put("j"+qry.getString(1), qry.getDouble(2) + movimento);
            parameters.put("k"+qry.getString(1), empenhada);
            parameters.put("l"+qry.getString(1), empenhadaA);
            parameters.put("m"+qry.getString(1), liquidada);
            parameters.put("n"+qry.getString(1), liquidadaA);
            // A group with zero budget and zero movement gives 0 × 100 / 0, which is NaN for
            // doubles, or Infinity when something was liquidated.
            parameters.put("o"+qry.getString(1), liquidadaA * 100 / autorizada);
            parameters.put("p"+qry.getString(1), qry.getDouble(2) + movimento - liquidadaA);
            System.out.println(qry.getString(1));
            groupOrcada = qry.getDouble(2);
            autorizada2 = autorizada;
            empenhada2 = empenhadaA;
            liquidada2 = liquidadaA;
        }
    }
    
    /**
     * Sums the '91' expense across all categories into one set of 78 keys, then writes the soma
     * totals as the non-'91' totals from getCategoriaDespesa plus these intra sums.
     */
    public void getCategoriaIntra(Map parameters)
    {
        String sql= "";
        Query qry;
        
        sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)"+
"\nFROM CONTABIL_FICHA_DESPESA FH" +
"\nleft JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"+
"\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"+
"\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"+
"\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"+
"\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"+
"\nWHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio +
            "\nAND SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91'" +
"\nAND FH.ID_ORGAO IN ("+idsOrgaos+")"+
"\nGROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
        qry = acesso.newQuery(sql);            
        double autorizada2=0, empenhada2=0, liquidada2=0;
        double autorizada=0;
        double empenhada2A =0, liquidada2A = 0;
        double groupOrcada=0;
        
        // Despesas intraorçamentárias (modalidade 91) somadas em uma única linha
        while(qry.next())
        {      
            // autorizada2 and autorizada both accumulate the budget, and groupOrcada accumulates
            // getMovimento results, the movement, despite its name.
            autorizada2 += qry.getDouble(2);
            groupOrcada += this.getMovimento(qry.getString(1), false, "C", 1, true);
            empenhada2 += getDespesaEmpenhada(qry.getString(1), true, "C", 1, true);
            empenhada2A += getDespesaEmpenhada(qry.getString(1), false, "C", 1, true);
            liquidada2 += getDespesaLiquidada(qry.getString(1), true, "C", 1, true);
            liquidada2A += getDespesaLiquidada(qry.getString(1), false, "C", 1, true);
            autorizada += qry.getDouble(2);
        }
        // Written even when no '91' rows exist, in which case the values are 0 and o78 is 0/0,
        // NaN.
        parameters.put("q78", autorizada2);
        parameters.put("i78", groupOrcada);
        parameters.put("j78", autorizada2 + groupOrcada);
        parameters.put("k78", empenhada2);
        parameters.put("l78", empenhada2A);
        parameters.put("m78", liquidada2);
        parameters.put("n78", liquidada2A);
        // o78 is a fraction: 150 liquidated against 600 authorised gives 0.25, not 25.
        parameters.put("o78", liquidada2A/ (autorizada2 + groupOrcada));
        parameters.put("p78", autorizada2 + groupOrcada - liquidada2A);
        
        // Example: totals of 10,000 budget and 1,000 movement, plus intra 500 and 100, give somaq
        // 10,500, somai 1,100 and somaj 11,600.
        parameters.put("somaq",this.totalOrcada+autorizada);
        parameters.put("somai",this.totalMovimento+groupOrcada);
        parameters.put("somaj",this.totalAtualizada+autorizada+groupOrcada);
        parameters.put("somak",this.totalEmpenhada+empenhada2);
        parameters.put("somal",this.totalEmpenhadaAteBim+empenhada2A);
        parameters.put("somam",this.totalLiquidada+liquidada2);
        parameters.put("soman",this.totalLiquidadaAteBim+liquidada2A);
        // somao divides the combined liquidated-to-date by the combined authorisation, so it is
        // also a fraction.
        parameters.put("somao",(this.totalLiquidadaAteBim+liquidada2A)/(this.totalAtualizada+autorizada+groupOrcada));
        parameters.put("somap",(this.totalAtualizada+autorizada+groupOrcada)-(this.totalLiquidadaAteBim+liquidada2A));
        
        double a=autorizada2,b=groupOrcada,c=autorizada2+groupOrcada,e=empenhada2,f=empenhada2A,g=liquidada2,h=liquidada2A,i=liquidada2A/(autorizada2+groupOrcada),j=(autorizada2+groupOrcada)-h,k=totalOrcada+autorizada,l=totalMovimento+groupOrcada,m=totalAtualizada+autorizada+groupOrcada,n=totalEmpenhada+empenhada2,o=totalEmpenhadaAteBim+empenhada2A,p=totalLiquidada+liquidada2,q=totalLiquidadaAteBim+liquidada2A,r=totalLiquidadaAteBim/totalAtualizada,s=totalAtualizada-totalLiquidadaAteBim;
        if(this.publica)// se for publicação favor setar o parâmetro a String vlPublicacao(boolean)
        {
            parameters.put("vlPublicacao", this.vlPublicacao);
        }
    }
    
    /**
     * Writes the superavit keys: the in-bimester key is always zero and the cumulative key sums
     * the credits of credit type 3 up to mesFinal for the selected organs.
     */
    public void getSuperavit(Map parameters)
    {
        String sql = "";
        Query qry;
        parameters.put("superavitNoBim", new Double(0));
        sql = "SELECT SUM(CR.VALOR) FROM CONTABIL_CREDITO CR"+
"\nINNER JOIN CONTABIL_TIPO_CREDITO T ON T.ID_TIPOCRED = CR.ID_TIPOCRED"+
"\nWHERE T.ID_TIPOCRED = 3"+
"\nAND CR.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND CR.ID_ORGAO IN ("+idsOrgaos+")"+
"\nAND EXTRACT(MONTH FROM CR.DATA) <= "+mesFinal;
        System.out.println(sql);
        qry = acesso.newQuery(sql);
        // An aggregate without GROUP BY returns one row, so superavitAteBim is normally put; its
        // value when no credit matches depends on how Query reads the NULL sum.
        if(qry.next())
        {
            parameters.put("superavitAteBim", qry.getDouble(1));
            
        }
    }
    
    /**
     * Writes the reabertura keys: the in-bimester key is always zero and the cumulative key is the
     * credit minus debit balance of ledger entries whose account starts with the given
     * nine-character code, up to mesFinal.
     */
    public void getReabertura(Map parameters)
    {
        String sql = "";
        Query qry;
        parameters.put("reaberturaCreditoNoBim", new Double(0));
        // Each SUM is NULL when no entry matches, and NULL minus anything is NULL, so the balance
        // is NULL rather than zero when nothing matches.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"+
"\nFROM CONTABIL_RAZAO R"+
"\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"+
"\nWHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '192130600'"+
"\nAND R.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND R.ID_ORGAO IN ("+idsOrgaos+")"+
"\nAND R.MES <= "+mesFinal;

        qry = acesso.newQuery(sql);
        if(qry.next())
        {
            parameters.put("reaberturaCreditoAteBim", qry.getDouble(1));
        }
    }
    /**
     * Must be called before exibirRelatorio; the flag is read while the parameters are built.
     */
    public void setPublica(boolean publica)
    {
        this.publica = publica;
    }
    
    /**
     * Used only when publica is true, and then passed to the report unchanged.
     */
    public void setVlPublicacao(String vlPublicacao)
    {
        this.vlPublicacao = vlPublicacao;
    }
    
    /**
     * Read once, in exibirRelatorio, to build the superavitF key, so it must be set before that
     * call.
     */
    public void setVlSuperavit(String vlSuperavit)
    {
        this.vlSuperavit = vlSuperavit;
    }
}
