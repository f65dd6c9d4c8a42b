/*
 * Builds a report by reading the configured organ's header data and computing twenty groups of
 * budgeted and posted totals straight from the accounting tables. It then fills the compiled
 * Jasper template quadro1a.jasper with all of these values as parameters. The constructor converts
 * the period dates and opens a progress dialog. exibirRelatorio reads the header, calls getQuadro1
 * to fill the totals, fills the template, and either previews or prints the result before
 * disposing the dialog. getQuadro1 relies on private helpers that each run one SUM query and share
 * the period literals set in the constructor, plus the organ and exercise held in
 * AccountingDialogs.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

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
 * One report request per instance. The dialog opened by the constructor is closed only at the end
 * of exibirRelatorio, so construction is expected to be followed by a call to that method.
 */
public class RptQuadro1a
{
    /**
     * Source of every read: getQuery supplies the header and data-source ResultSets, and getVector
     * supplies each single-value SUM.
     */
    private Acesso database;
    /**
     * Shown from construction onward. getQuadro1 advances it once per parameter group, the print
     * path hides it, and exibirRelatorio disposes it at the end.
     */
    private DlgProgresso progressDialog;
    private int option;
    private String description;
    private String filter;
    /**
     * Period end as the SQL literal returned by Util.parseSqlDate. It is appended verbatim after
     * BETWEEN in every entries query.
     */
    private String finalDate;
    /**
     * Period start as an SQL literal, paired with finalDate in the BETWEEN of every entries query.
     * The budget queries never read it.
     */
    private String initialDate;
    /**
     * Text exactly as passed to the constructor; it is used only to build the "titulo" parameter.
     */
    private String finalDateText;
    /**
     * Start text as passed in, placed before " A " in the title, e.g. "PERIODO: <start> A <end>".
     */
    private String initialDateText;
    /**
     * True opens an on-screen viewer and false prints directly. The constructor overwrites this
     * default, and a null argument makes the unboxing check in exibirRelatorio throw inside its
     * try, which ends in the error message box.
     */
    private Boolean preview = true;
    
    /**
     * Each date string goes through Util.extrairDate and then Util.parseSqlDate, so it must be in
     * a form extrairDate accepts. The raw strings are kept for the title, and the dialog's minimum
     * is set here while its maximum is set later in getQuadro1.
     */
    public RptQuadro1a(Acesso database, Boolean preview, int opcao, String filtro, String dataInicio, String dataFim)
    {
        this.database = database;
        this.preview = preview;
        this.option = opcao;
        this.description = filtro;
        this.initialDate = Util.parseSqlDate(Util.extrairDate(dataInicio));
        this.finalDate = Util.parseSqlDate(Util.extrairDate(dataFim));
        this.initialDateText = dataInicio;
        this.finalDateText = dataFim;

        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        // Paints the dialog synchronously so its label is drawn before the caller moves on to the
        // long query work, rather than waiting for a later repaint.
        progressDialog.update(progressDialog.getGraphics());
    }

    /**
     * Runs the whole report: header lookup, totals, template fill and output. Every failure after
     * the header step lands in one catch that shows an error box and logs. The dispose call sits
     * after that try, so the dialog closes on both success and failure.
     */
    public void exibirRelatorio()
    {
        Object pool = null;
        String municipio = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        // The organ id is quoted by Util.quotarStr before it is placed in the SQL. The select
        // order NOME, BRASAO, CIDADE, ESTADO fixes the column indexes 1 to 4 read below.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet res             = database.getQuery(sql);
        byte[] brasao             = null;

        try
        {
            // When no row comes back or a read fails, the exception is only printed, and orgao,
            // municipio, estado and the crest bytes stay null. The report then goes on with empty
            // header values.
            res.next();
            orgao     = res.getString(1);
            municipio = res.getString(3);
            estado    = res.getString(4);
            brasao = res.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. "+e);
        }

        ImageIcon ii = new ImageIcon();
        // The crest bytes are decoded by the AWT toolkit. With no crest the icon stays empty, and
        // the "logo" key is left out of the map rather than set to null.
        if(brasao != null) ii.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        String reference = AccountingDialogs.RefData.name+" - ";

        // Footer text: the reference name, " - ", and today's date as formatted by
        // Util.parseSqlToBrDate.
        String user_data = reference + Util.parseSqlToBrDate(new Date());

        // Raw map handed to Jasper as report parameters, which the template looks up by name.
        // getQuadro1 adds every total to this same map.
        Map parameters = new HashMap();
        parameters.put("titulo", "PERIODO: " + this.initialDateText + " A " + this.finalDateText);
        parameters.put("municipio",     municipio);
        if(brasao != null) parameters.put("logo",       ii.getImage());
        parameters.put("orgao",         orgao);
        parameters.put("empresa",       AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data",  user_data);
        parameters.put("estado",        estado);
        parameters.put("setor",         setor);
        parameters.put("exercicio",     String.valueOf(AccountingDialogs.exercicio));

        if(brasao != null) parameters.put("img",          pool);

        // Must run before the fill so that every lettered total key is in the map. It also drives
        // the progress bar through its twenty steps, which makes it the slow part of the report.
        this.getQuadro1(parameters);

        // Gives the template only the rows for the current exercise id; all figures travel as
        // parameters. If that exercise is missing, the data source is empty.
        String sqlSub = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        ResultSet data = database.getQuery(sqlSub);
        JasperViewer jv = null;

        try
        {
            JRResultSetDataSource datasource = new JRResultSetDataSource(data);
            // The compiled template is read from the classpath at /rpt/quadro1a.jasper, and a
            // missing resource yields a null stream.
            JasperPrint jp = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/quadro1a.jasper"),
                                                            parameters, datasource);

            if (preview)
            {
                // The false flag keeps the application running when the viewer window is closed.
                // The progress dialog stays up until the dispose after the try.
                jv = new JasperViewer(jp,false);
                jv.setVisible(true);
            } 
            else
            {
                // The dialog is hidden first because printReport with false skips the print dialog
                // and sends the job straight to the default printer.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jp,false);
            }
        } 
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progressDialog.dispose();
    }


    /**
     * Adds twenty lettered groups of five values to params. Suffix 1 is the budgeted amount;
     * suffixes 2 to 5 are posted amounts for the cumulative windows t = 1 to 4, i.e. months 1 to
     * 3, up to 6, up to 9 and up to 12. With five queries per group, one call issues one hundred
     * SUM queries. The counter starts at 0 and is read before it increments, so the twenty
     * setProgress calls report 0 through 19 against a maximum of 20.
     */
    public void getQuadro1(Map params)
    {   int totalItems = 0;
        progressDialog.setMaxProgress(20);

        // Groups a to e use the six-character revenue match with grandparent prefixes '95' and
        // '97' excluded. Each code argument is an SQL list of already quoted literals pasted
        // verbatim into an IN clause.
        params.put("a1", sumOrcadoReceita("'111202'"));
        params.put("a2", sumLancamentosReceita("'111202'", 1));
        params.put("a3", sumLancamentosReceita("'111202'", 2));
        params.put("a4", sumLancamentosReceita("'111202'", 3));
        params.put("a5", sumLancamentosReceita("'111202'", 4));

        progressDialog.setProgress(totalItems++);

        params.put("b1", sumOrcadoReceita("'111208'"));
        params.put("b2", sumLancamentosReceita("'111208'", 1));
        params.put("b3", sumLancamentosReceita("'111208'", 2));
        params.put("b4", sumLancamentosReceita("'111208'", 3));
        params.put("b5", sumLancamentosReceita("'111208'", 4));

        progressDialog.setProgress(totalItems++);

        params.put("c1", sumOrcadoReceita("'111305'"));
        params.put("c2", sumLancamentosReceita("'111305'", 1));
        params.put("c3", sumLancamentosReceita("'111305'", 2));
        params.put("c4", sumLancamentosReceita("'111305'", 3));
        params.put("c5", sumLancamentosReceita("'111305'", 4));

        progressDialog.setProgress(totalItems++);

        params.put("d1", sumOrcadoReceita("'111204'"));
        params.put("d2", sumLancamentosReceita("'111204'", 1));
        params.put("d3", sumLancamentosReceita("'111204'", 2));
        params.put("d4", sumLancamentosReceita("'111204'", 3));
        params.put("d5", sumLancamentosReceita("'111204'", 4));

        progressDialog.setProgress(totalItems++);

        // Several codes in one string sum into a single figure, so e1 is the budget over all three
        // codes together.
        params.put("e1", sumOrcadoReceita("'193111', '193112', '193113'"));
        params.put("e2", sumLancamentosReceita("'193111', '193112', '193113'", 1));
        params.put("e3", sumLancamentosReceita("'193111', '193112', '193113'", 2));
        params.put("e4", sumLancamentosReceita("'193111', '193112', '193113'", 3));
        params.put("e5", sumLancamentosReceita("'193111', '193112', '193113'", 4));

        progressDialog.setProgress(totalItems++);

        // Group f adds the FH.ENSINO NOT IN (100, 0) restriction to the six-character match, on
        // both the budget and entries sides.
        params.put("f1", sumOrcadoReceitaEnsino("'191138', '191139', '191140', '191311', '191313', '191312'"));
        params.put("f2", sumLancamentosReceitaEnsino("'191138', '191139', '191140', '191311', '191313', '191312'", 1));
        params.put("f3", sumLancamentosReceitaEnsino("'191138', '191139', '191140', '191311', '191313', '191312'", 2));
        params.put("f4", sumLancamentosReceitaEnsino("'191138', '191139', '191140', '191311', '191313', '191312'", 3));
        params.put("f5", sumLancamentosReceitaEnsino("'191138', '191139', '191140', '191311', '191313', '191312'", 4));

        progressDialog.setProgress(totalItems++);

        // Groups h to m match the first eight characters of the parent revenue code, one code per
        // group.
        params.put("h1", sumOrcadoReceitaDetalhe("'17210102'"));
        params.put("h2", sumLancamentosReceitaDetalhe("'17210102'", 1));
        params.put("h3", sumLancamentosReceitaDetalhe("'17210102'", 2));
        params.put("h4", sumLancamentosReceitaDetalhe("'17210102'", 3));
        params.put("h5", sumLancamentosReceitaDetalhe("'17210102'", 4));

        progressDialog.setProgress(totalItems++);

        params.put("i1", sumOrcadoReceitaDetalhe("'17210105'"));
        params.put("i2", sumLancamentosReceitaDetalhe("'17210105'", 1));
        params.put("i3", sumLancamentosReceitaDetalhe("'17210105'", 2));
        params.put("i4", sumLancamentosReceitaDetalhe("'17210105'", 3));
        params.put("i5", sumLancamentosReceitaDetalhe("'17210105'", 4));

        progressDialog.setProgress(totalItems++);

        params.put("j1", sumOrcadoReceitaDetalhe("'17213600'"));
        params.put("j2", sumLancamentosReceitaDetalhe("'17213600'", 1));
        params.put("j3", sumLancamentosReceitaDetalhe("'17213600'", 2));
        params.put("j4", sumLancamentosReceitaDetalhe("'17213600'", 3));
        params.put("j5", sumLancamentosReceitaDetalhe("'17213600'", 4));

        progressDialog.setProgress(totalItems++);

        params.put("k1", sumOrcadoReceitaDetalhe("'17220101'"));
        params.put("k2", sumLancamentosReceitaDetalhe("'17220101'", 1));
        params.put("k3", sumLancamentosReceitaDetalhe("'17220101'", 2));
        params.put("k4", sumLancamentosReceitaDetalhe("'17220101'", 3));
        params.put("k5", sumLancamentosReceitaDetalhe("'17220101'", 4));

        progressDialog.setProgress(totalItems++);

        params.put("l1", sumOrcadoReceitaDetalhe("'17220102'"));
        params.put("l2", sumLancamentosReceitaDetalhe("'17220102'", 1));
        params.put("l3", sumLancamentosReceitaDetalhe("'17220102'", 2));
        params.put("l4", sumLancamentosReceitaDetalhe("'17220102'", 3));
        params.put("l5", sumLancamentosReceitaDetalhe("'17220102'", 4));

        progressDialog.setProgress(totalItems++);

        params.put("m1", sumOrcadoReceitaDetalhe("'17220104'"));
        params.put("m2", sumLancamentosReceitaDetalhe("'17220104'", 1));
        params.put("m3", sumLancamentosReceitaDetalhe("'17220104'", 2));
        params.put("m4", sumLancamentosReceitaDetalhe("'17220104'", 3));
        params.put("m5", sumLancamentosReceitaDetalhe("'17220104'", 4));

        progressDialog.setProgress(totalItems++);

        // Only the source of n to s depends on the exercise year. Before 2008, they use other
        // eight-character codes with prefixes '95' and '97' excluded. From 2008 on, they reuse the
        // h to m codes but keep only revenues whose grandparent starts with '95' or '97'. Both
        // branches advance the bar six times, so the total stays at twenty steps.
        if(AccountingDialogs.exercicio < 2008)
        {
            params.put("n1", sumOrcadoReceitaDetalhe("'97210102'"));
            params.put("n2", sumLancamentosReceitaDetalhe("'97210102'", 1));
            params.put("n3", sumLancamentosReceitaDetalhe("'97210102'", 2));
            params.put("n4", sumLancamentosReceitaDetalhe("'97210102'", 3));
            params.put("n5", sumLancamentosReceitaDetalhe("'97210102'", 4));

            progressDialog.setProgress(totalItems++);

            params.put("o1", sumOrcadoReceitaDetalhe("'97210105'"));
            params.put("o2", sumLancamentosReceitaDetalhe("'97210105'", 1));
            params.put("o3", sumLancamentosReceitaDetalhe("'97210105'", 2));
            params.put("o4", sumLancamentosReceitaDetalhe("'97210105'", 3));
            params.put("o5", sumLancamentosReceitaDetalhe("'97210105'", 4));

            progressDialog.setProgress(totalItems++);

            params.put("p1", sumOrcadoReceitaDetalhe("'97213600'"));
            params.put("p2", sumLancamentosReceitaDetalhe("'97213600'", 1));
            params.put("p3", sumLancamentosReceitaDetalhe("'97213600'", 2));
            params.put("p4", sumLancamentosReceitaDetalhe("'97213600'", 3));
            params.put("p5", sumLancamentosReceitaDetalhe("'97213600'", 4));

            progressDialog.setProgress(totalItems++);

            params.put("q1", sumOrcadoReceitaDetalhe("'97220101'"));
            params.put("q2", sumLancamentosReceitaDetalhe("'97220101'", 1));
            params.put("q3", sumLancamentosReceitaDetalhe("'97220101'", 2));
            params.put("q4", sumLancamentosReceitaDetalhe("'97220101'", 3));
            params.put("q5", sumLancamentosReceitaDetalhe("'97220101'", 4));

            progressDialog.setProgress(totalItems++);

            params.put("r1", sumOrcadoReceitaDetalhe("'97220102'"));
            params.put("r2", sumLancamentosReceitaDetalhe("'97220102'", 1));
            params.put("r3", sumLancamentosReceitaDetalhe("'97220102'", 2));
            params.put("r4", sumLancamentosReceitaDetalhe("'97220102'", 3));
            params.put("r5", sumLancamentosReceitaDetalhe("'97220102'", 4));

            progressDialog.setProgress(totalItems++);

            params.put("s1", sumOrcadoReceitaDetalhe("'97220104'"));
            params.put("s2", sumLancamentosReceitaDetalhe("'97220104'", 1));
            params.put("s3", sumLancamentosReceitaDetalhe("'97220104'", 2));
            params.put("s4", sumLancamentosReceitaDetalhe("'97220104'", 3));
            params.put("s5", sumLancamentosReceitaDetalhe("'97220104'", 4));

            progressDialog.setProgress(totalItems++);
        }
        else
        {
            params.put("n1", sumOrcadoReceitaEspeciais("'17210102'"));
            params.put("n2", sumLancamentosReceitaEspeciais("'17210102'", 1));
            params.put("n3", sumLancamentosReceitaEspeciais("'17210102'", 2));
            params.put("n4", sumLancamentosReceitaEspeciais("'17210102'", 3));
            params.put("n5", sumLancamentosReceitaEspeciais("'17210102'", 4));

            progressDialog.setProgress(totalItems++);

            params.put("o1", sumOrcadoReceitaEspeciais("'17210105'"));
            params.put("o2", sumLancamentosReceitaEspeciais("'17210105'", 1));
            params.put("o3", sumLancamentosReceitaEspeciais("'17210105'", 2));
            params.put("o4", sumLancamentosReceitaEspeciais("'17210105'", 3));
            params.put("o5", sumLancamentosReceitaEspeciais("'17210105'", 4));

            progressDialog.setProgress(totalItems++);

            params.put("p1", sumOrcadoReceitaEspeciais("'17213600'"));
            params.put("p2", sumLancamentosReceitaEspeciais("'17213600'", 1));
            params.put("p3", sumLancamentosReceitaEspeciais("'17213600'", 2));
            params.put("p4", sumLancamentosReceitaEspeciais("'17213600'", 3));
            params.put("p5", sumLancamentosReceitaEspeciais("'17213600'", 4));

            progressDialog.setProgress(totalItems++);

            params.put("q1", sumOrcadoReceitaEspeciais("'17220101'"));
            params.put("q2", sumLancamentosReceitaEspeciais("'17220101'", 1));
            params.put("q3", sumLancamentosReceitaEspeciais("'17220101'", 2));
            params.put("q4", sumLancamentosReceitaEspeciais("'17220101'", 3));
            params.put("q5", sumLancamentosReceitaEspeciais("'17220101'", 4));

            progressDialog.setProgress(totalItems++);

            params.put("r1", sumOrcadoReceitaEspeciais("'17220102'"));
            params.put("r2", sumLancamentosReceitaEspeciais("'17220102'", 1));
            params.put("r3", sumLancamentosReceitaEspeciais("'17220102'", 2));
            params.put("r4", sumLancamentosReceitaEspeciais("'17220102'", 3));
            params.put("r5", sumLancamentosReceitaEspeciais("'17220102'", 4));

            progressDialog.setProgress(totalItems++);

            params.put("s1", sumOrcadoReceitaEspeciais("'17220104'"));
            params.put("s2", sumLancamentosReceitaEspeciais("'17220104'", 1));
            params.put("s3", sumLancamentosReceitaEspeciais("'17220104'", 2));
            params.put("s4", sumLancamentosReceitaEspeciais("'17220104'", 3));
            params.put("s5", sumLancamentosReceitaEspeciais("'17220104'", 4));

            progressDialog.setProgress(totalItems++);
        }

        // Groups t and u skip the revenue hierarchy entirely and match the first five characters
        // of the sheet's ID_APLICACAO instead.
        params.put("t1", sumOrcadoAplicacao("'02261', '02262', '05261', '05262'"));
        params.put("t2", sumLancamentosAplicacao("'02261', '02262', '05261', '05262'", 1));
        params.put("t3", sumLancamentosAplicacao("'02261', '02262', '05261', '05262'", 2));
        params.put("t4", sumLancamentosAplicacao("'02261', '02262', '05261', '05262'", 3));
        params.put("t5", sumLancamentosAplicacao("'02261', '02262', '05261', '05262'", 4));

        progressDialog.setProgress(totalItems++);

        params.put("u1", sumOrcadoAplicacao("'02263', '05263'"));
        params.put("u2", sumLancamentosAplicacao("'02263', '05263'", 1));
        params.put("u3", sumLancamentosAplicacao("'02263', '05263'", 2));
        params.put("u4", sumLancamentosAplicacao("'02263', '05263'", 3));
        params.put("u5", sumLancamentosAplicacao("'02263', '05263'", 4));

        progressDialog.setProgress(totalItems++);

    }

    /**
     * Sums L.VALOR of entries of type REO or ROA for the current organ and exercise, dated within
     * the constructor's period. D is the sheet's revenue, S its parent and A its grandparent. S's
     * first six characters must be in codes, and A must not start with '95' or '97'. Because the
     * joins are inner, entries whose revenue lacks a parent or grandparent are never counted.
     */
    private double sumLancamentosReceita(String codes, int t)
    {
        String filtro = "";
        
        // t narrows the period to cumulative month windows. For example, with a period of 1
        // January to 31 December, t = 2 keeps January to June. Any t outside 1 to 4 leaves the
        // filter empty so the whole period counts, and t = 4 adds nothing beyond the date range
        // because months run 1 to 12.
        if(t == 1)
            filtro = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 3";
        else if(t == 2)
            filtro = " AND EXTRACT(MONTH FROM DATA) <= 6";
        else if(t==3)
            filtro = " AND EXTRACT(MONTH FROM DATA) <= 9";
        else if(t == 4)
            filtro = " AND EXTRACT(MONTH FROM DATA) <= 12";
            
        // No GROUP BY is used, so the query returns exactly one row, and its value is NULL when
        // nothing matches.
        StringBuilder sql = new StringBuilder()
        .append("SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L")
        .append("\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO ")
        .append("\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA")
        .append("\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE")
        .append("\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE")
        .append("\nWHERE TIPO IN ('REO', 'ROA') ")
        .append("\nAND L.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao))
        .append("\nAND L.ID_EXERCICIO = ").append(AccountingDialogs.exercicio)
        .append("\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) IN (").append(codes).append(")")
        .append("\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')")
        .append("\nAND L.DATA BETWEEN ")
        .append(this.initialDate).append(" AND ").append(this.finalDate).append(filtro);
        
        // The first element of the vector is that single row as an Object array. Its first cell
        // goes to Util.extrairDouble whether it holds a number or NULL.
        Vector v = database.getVector(sql.toString());
        Object[] array = (Object[]) v.get(0);

        return Util.extrairDouble(array[0]);
    }

    /**
     * Sums budgeted VL_ORCADA over the current organ and exercise with no date filter, keeping
     * only sheets whose ENSINO is neither 100 nor 0. Unlike the entries side of group f, the
     * six-character match is taken from D, the sheet's own revenue, not from its parent S.
     */
    private double sumOrcadoReceitaEnsino(String codes)
    {
        StringBuilder sql = new StringBuilder()
        .append("SELECT SUM(FH.VL_ORCADA) FROM CONTABIL_FICHA_RECEITA FH ")
        .append("\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA")
        .append("\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE")
        .append("\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE")
        .append("\nWHERE ")
        .append("\nFH.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao))
        .append("\nAND FH.ID_EXERCICIO = ").append(AccountingDialogs.exercicio)
        .append("\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 6) IN (").append(codes).append(")")
        .append("\nAND FH.ENSINO NOT IN(100,0)")
        .append("\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')");

        Vector v = database.getVector(sql.toString());
        Object[] res = (Object[]) v.get(0);

        return Util.extrairDouble(res[0]);
    }
    
    /**
     * Same query as sumLancamentosReceita plus the FH.ENSINO NOT IN (100, 0) condition. As a
     * result, f2 to f5 count only entries on sheets that also pass the budget side's ENSINO
     * filter.
     */
    private double sumLancamentosReceitaEnsino(String codes, int t)
    {
        String filtro = "";
        
        if(t == 1)
            filtro = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 3";
        else if(t == 2)
            filtro = " AND EXTRACT(MONTH FROM DATA) <= 6";
        else if(t==3)
            filtro = " AND EXTRACT(MONTH FROM DATA) <= 9";
        else if(t == 4)
            filtro = " AND EXTRACT(MONTH FROM DATA) <= 12";
            
        StringBuilder sql = new StringBuilder()
        .append("SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L")
        .append("\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO ")
        .append("\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA")
        .append("\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE")
        .append("\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE")
        .append("\nWHERE TIPO IN ('REO', 'ROA') ")
        .append("\nAND L.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao))
        .append("\nAND L.ID_EXERCICIO = ").append(AccountingDialogs.exercicio)
        .append("\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) IN (").append(codes).append(")")
        .append("\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')")
        .append("\nAND FH.ENSINO NOT IN(100,0)")
        .append("\nAND L.DATA BETWEEN ")
        .append(this.initialDate).append(" AND ").append(this.finalDate).append(filtro);
        
        Vector v = database.getVector(sql.toString());
        Object[] array = (Object[]) v.get(0);

        return Util.extrairDouble(array[0]);
    }
    
    /**
     * Entries total with the grandparent test inverted: only revenues whose grandparent code
     * starts with '95' or '97' are summed. S is matched on its first eight characters, and the
     * same period and month window rules as the other entries queries apply.
     */
    private double sumLancamentosReceitaEspeciais(String codes, int t)
    {
        String filtro = "";
        
        if(t == 1)
            filtro = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 3";
        else if(t == 2)
            filtro = " AND EXTRACT(MONTH FROM DATA) <= 6";
        else if(t==3)
            filtro = " AND EXTRACT(MONTH FROM DATA) <= 9";
        else if(t == 4)
            filtro = " AND EXTRACT(MONTH FROM DATA) <= 12";
            
        StringBuilder sql = new StringBuilder()
        .append("SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L")
        .append("\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO ")
        .append("\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA")
        .append("\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE")
        .append("\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE")
        .append("\nWHERE L.TIPO IN ('REO', 'ROA') ")
        .append("\nAND L.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao))
        .append("\nAND L.ID_EXERCICIO = ").append(AccountingDialogs.exercicio)
        .append("\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN (").append(codes).append(")")
        .append("\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')")
        .append("\nAND L.DATA BETWEEN ")
        .append(this.initialDate).append(" AND ").append(this.finalDate).append(filtro);
        
        Vector v = database.getVector(sql.toString());
        Object[] array = (Object[]) v.get(0);

        return Util.extrairDouble(array[0]);
    }
    
    /**
     * Budget counterpart of sumLancamentosReceitaEspeciais. It sums VL_ORCADA for sheets whose
     * parent's first eight characters are in codes and whose grandparent starts with '95' or '97',
     * with no dates applied.
     */
    private double sumOrcadoReceitaEspeciais(String codes)
    {
        StringBuilder sql = new StringBuilder()
        .append("SELECT SUM(FH.VL_ORCADA) FROM CONTABIL_FICHA_RECEITA FH ")
        .append("\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA")
        .append("\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE")
        .append("\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE")
        .append("\nWHERE ")
        .append("\nFH.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao))
        .append("\nAND FH.ID_EXERCICIO = ").append(AccountingDialogs.exercicio)
        .append("\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')")
        .append("\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN (").append(codes).append(")");
         
        Vector v = database.getVector(sql.toString());
        Object[] res = (Object[]) v.get(0);

        return Util.extrairDouble(res[0]);
    }
    
    /**
     * Budget total for groups a to e. It matches the first six characters of D, the sheet's own
     * revenue, and excludes grandparents starting with '95' or '97'. The constructor's period is
     * not used, so the figure covers the whole exercise.
     */
    private double sumOrcadoReceita(String codes)
    {
        StringBuilder sql = new StringBuilder()
        .append("SELECT SUM(FH.VL_ORCADA) FROM CONTABIL_FICHA_RECEITA FH ")
        .append("\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA")
        .append("\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE")
        .append("\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE")
        .append("\nWHERE ")
        .append("\nFH.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao))
        .append("\nAND FH.ID_EXERCICIO = ").append(AccountingDialogs.exercicio)
        .append("\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 6) IN (").append(codes).append(")")
        .append("\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')");
        
        Vector v = database.getVector(sql.toString());
        Object[] res = (Object[]) v.get(0);

        return Util.extrairDouble(res[0]);
    }
    
    /**
     * Entries total for groups h to m, and for n to s before 2008. It uses the same joins and
     * filters as sumLancamentosReceita, except that codes are compared with the first eight
     * characters of S, so codes are given as eight-character values.
     */
    private double sumLancamentosReceitaDetalhe(String codes, int t)
    {
        String filtro = "";
        
        if(t == 1)
            filtro = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 3";
        else if(t == 2)
            filtro = " AND EXTRACT(MONTH FROM DATA) <= 6";
        else if(t==3)
            filtro = " AND EXTRACT(MONTH FROM DATA) <= 9";
        else if(t == 4)
            filtro = " AND EXTRACT(MONTH FROM DATA) <= 12";
            
        StringBuilder sql = new StringBuilder()
        .append("SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L")
        .append("\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO ")
        .append("\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA")
        .append("\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE")
        .append("\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE")
        .append("\nWHERE TIPO IN ('REO', 'ROA') ")
        .append("\nAND L.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao))
        .append("\nAND L.ID_EXERCICIO = ").append(AccountingDialogs.exercicio)
        .append("\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN (").append(codes).append(")")
        .append("\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')")
        .append("\nAND L.DATA BETWEEN ")
        .append(this.initialDate).append(" AND ").append(this.finalDate).append(filtro);
        
        Vector v = database.getVector(sql.toString());
        Object[] array = (Object[]) v.get(0);

        return Util.extrairDouble(array[0]);
    }

    /**
     * Budget counterpart of sumLancamentosReceitaDetalhe. Unlike the six-character budget queries,
     * it matches on S, the parent, just as its entries query does.
     */
    private double sumOrcadoReceitaDetalhe(String codes)
    {
        StringBuilder sql = new StringBuilder()
        .append("SELECT SUM(FH.VL_ORCADA) FROM CONTABIL_FICHA_RECEITA FH ")
        .append("\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA")
        .append("\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE")
        .append("\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE")
        .append("\nWHERE ")
        .append("\nFH.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao))
        .append("\nAND FH.ID_EXERCICIO = ").append(AccountingDialogs.exercicio)
        .append("\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN (").append(codes).append(")")
        .append("\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')");

        Vector v = database.getVector(sql.toString());
        Object[] res = (Object[]) v.get(0);

        return Util.extrairDouble(res[0]);
    }
    
    /**
     * Sums REO and ROA entries in the period whose sheet's ID_APLICACAO starts with one of the
     * five-character codes. There is no revenue hierarchy join here, so no '95' or '97' exclusion
     * applies, and the month filter names L.DATA explicitly.
     */
    private double sumLancamentosAplicacao(String codes, int t)
    {
        String filtro = "";
        
        if(t == 1)
            filtro = " AND EXTRACT(MONTH FROM L.DATA) BETWEEN 1 AND 3";
        else if(t == 2)
            filtro = " AND EXTRACT(MONTH FROM L.DATA) <= 6";
        else if(t==3)
            filtro = " AND EXTRACT(MONTH FROM L.DATA) <= 9";
        else if(t == 4)
            filtro = " AND EXTRACT(MONTH FROM L.DATA) <= 12";
            
        StringBuilder sql = new StringBuilder()
        .append("SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L")
        .append("\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO ")
        .append("\nWHERE L.TIPO IN ('REO', 'ROA') ")
        .append("\nAND L.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao))
        .append("\nAND L.ID_EXERCICIO = ").append(AccountingDialogs.exercicio)
        .append("\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN (").append(codes).append(")")
        .append("\nAND L.DATA BETWEEN ")
        .append(this.initialDate).append(" AND ").append(this.finalDate).append(filtro);
        
        Vector v = database.getVector(sql.toString());
        Object[] array = (Object[]) v.get(0);

        return Util.extrairDouble(array[0]);
    }

    /**
     * Budget side of groups t and u. It sums VL_ORCADA of every sheet of the current organ and
     * exercise whose ID_APLICACAO begins with one of the codes, with no date filter.
     */
    private double sumOrcadoAplicacao(String codes)
    {
        String sql = "SELECT SUM(FH.VL_ORCADA) FROM CONTABIL_FICHA_RECEITA FH "+
                     "\nWHERE "                                                                      +
                     "\nFH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)       +
                     "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio                                  +
                     "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN ("+codes+")";

        // The result has the same one-row SUM shape as the other helpers, so the first cell of the
        // first row is the total.
        Vector v = database.getVector(sql);
        Object[] res = (Object[]) v.get(0);

        return Util.extrairDouble(res[0]);

    }
}
