/*
 * Builds a report of committed, liquidated and paid amounts per function and subfunction, then
 * hands it to JasperReports for viewing or printing. The constructor stores the filters,
 * normalises the date range and opens a progress dialog. exibirRelatorio calls getRelatorio, which
 * runs sqlBase and, for each row, three aggregate queries (getEmpenhado, getLiquidado,
 * getPagamento). These queries share the quoted date range, the organ from
 * AccountingDialogs.ConfigData and the idsAplicacao filter. A closing row adds the same three
 * totals for resources flagged VINCULO_EDUCACAO = 'S' under function "12", and every row is a
 * Tabela bean read by property name.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptSIOPEFuncao
{
    /**
     * Database gateway used for the organ lookup, the sqlBase rows and every aggregate query.
     */
    private Acesso          acesso;
    /**
     * Progress dialog opened by the constructor, advanced by getRelatorio and disposed at the end
     * of exibirRelatorio.
     */
    private DlgProgresso    progresso;
    /**
     * Query whose rows drive the report. getRelatorio reads columns 0 and 1 as function and
     * subfunction ids and column 2 as the label.
     */
    private String sqlBase      = "";
    private String titulo       = "";
    private String subtitulo    = "";
    private String tiposDespesaTodos = "";
    private String tiposDespesaEmr = "";
    /**
     * True opens a viewer window. False prints at once without a print dialog.
     */
    private Boolean visualizar  = true;
    private Boolean flagAdicional;
    /**
     * Both dates are kept in quoted form so they can be spliced straight into the BETWEEN clauses,
     * and every place that needs the year strips the apostrophes first.
     */
    private String dataInicio;
    private String dataFim;
    private boolean flagParametro;
    /**
     * Spliced verbatim into IN (...), so its comma-separated items must already be SQL literals.
     * An empty string turns the filter off, and null fails at the equals call in every per-row
     * query.
     */
    private String idsAplicacao;

    /**
     * The modal dialog only parents the progress window, and idsRecurso is stored as idsAplicacao.
     */
    public RptSIOPEFuncao(Dialog modal, Acesso acesso, Boolean visualizar, String sqlBase, String titulo,
                          String subtitulo, Boolean flagAdicional, String dataInicio,String dataFim,boolean flagParametro,
                          String idsRecurso)
    {
        this.acesso         = acesso;
        this.visualizar     = visualizar;
        this.sqlBase        = sqlBase;
        this.titulo         = titulo;
        this.subtitulo      = subtitulo;
        this.flagAdicional  = flagAdicional;
        this.flagParametro  = flagParametro;
        // A start date whose text trims to "-  -" falls back to the first day of
        // AccountingDialogs.exercicio. The literal is written month first, matching the "12/31/"
        // default below.
        if(dataInicio.trim().equals("-  -"))
            this.dataInicio = Util.quotarStr("01/01/" + AccountingDialogs.exercicio);
        else
            this.dataInicio = Util.quotarStr(dataInicio);
        // Same fallback for the end date, using the last day of the exercicio year.
        if(dataFim.trim().equals("-  -"))
            this.dataFim = Util.quotarStr("12/31/" + AccountingDialogs.exercicio);
        else
            this.dataFim = Util.quotarStr(dataFim);
        this.idsAplicacao = idsRecurso;

        // The dialog is shown as soon as the object is built, and it is disposed only at the end
        // of exibirRelatorio, so every instance is expected to reach that method.
        progresso = new DlgProgresso(modal, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Painting through update with the dialog's own Graphics draws the label immediately,
        // before the calling thread moves on.
        progresso.update(progresso.getGraphics());

         tiposDespesaTodos = "'EMR', 'ERA', 'SER', 'SRA'";
         tiposDespesaEmr = "'EMR'";

    }
    /**
     * Fills the report in two stages: first the data rows, then the organ header and parameters.
     * An exception thrown inside getRelatorio is not caught here and leaves the progress dialog
     * open.
     */
    public synchronized void exibirRelatorio()
    {
        String brasao = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;

        // The row collection is built before the organ lookup. Each of its N sqlBase rows costs
        // three queries, and the closing row costs three more.
        List colecao = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(colecao);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] imagem = null;
        try
        {
            // The return value of next() is not checked. With no matching organ, getString throws
            // and the catch logs it, leaving orgao, estado and the image bytes null.
            rs.next();
            orgao = rs.getString(1);
            rs.getString(3);
            estado = rs.getString(4);
            imagem = rs.getBytes(2);
        }
        catch (Exception erro_select)
        {
            System.out.println("Falha ao obter orgao. " + erro_select);
        }

        ImageIcon img = new ImageIcon();
        // Without stored image bytes the icon stays empty, so the logo parameter receives a null
        // image.
        if (imagem != null)
            img.setImage(Toolkit.getDefaultToolkit().createImage((byte[]) imagem));

        String usuarioData = "";
        usuarioData += AccountingDialogs.RefData.name + " - ";
        // Footer text is the user name, a dash, and the current date converted by
        // Util.parseSqlToBrDate.
        usuarioData += Util.parseSqlToBrDate(new Date());

        Map parameters = new HashMap();
        parameters.put("orgao", orgao);
        parameters.put("logo", img.getImage());
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", usuarioData);
        parameters.put("secretaria", secretaria);
        parameters.put("setor", setor);
        parameters.put("estado", estado);
        // The year is taken from dataInicio only: apostrophes removed, converted to the Brazilian
        // text form, parsed back to a Date and reduced to its year.
        parameters.put("exercicio",String.valueOf(Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(dataInicio.replace("'",""))))));
        parameters.put("titulo", titulo);
        parameters.put("subtitulo", subtitulo);
        // prox_ano is that same start year plus one, so a start date in year Y gives Y+1 whatever
        // dataFim holds.
        parameters.put("prox_ano",String.valueOf(Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(dataInicio.replace("'",""))))+1));

        JasperPrint print = null;
        try
        {
           
           // The compiled template is read from the classpath. Any failure while filling or
           // showing it lands in the catch below, which shows an error dialog and logs the cause.
           print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/educacaoSIOPEEducacao.jasper"),  parameters, ds);
            if (visualizar)
            {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(print, false);
                viewer.setVisible(true);
            }
            else
            {
                // The progress dialog is hidden before printing. The false argument sends the job
                // without showing a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        }
        catch (Exception erro)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + erro);
        }
        // Runs after both branches and after a caught failure, so the dialog is closed whenever
        // getRelatorio itself returned.
        progresso.dispose();
    }

    /**
     * Returns one Tabela per sqlBase row, in query order, followed by one fixed closing row. With
     * an empty result, only the closing row is returned.
     */
    public List getRelatorio()
    {
        List colecao = new ArrayList();

        Vector rs = acesso.getVector(sqlBase);
        // The maximum is size minus one because progress runs from 0 to the last index. An empty
        // result sets it to -1, and the loop never runs.
        progresso.setMaxProgress(rs.size()-1);

        for (int i = 0; i < rs.size(); i++)
        {
            progresso.setProgress(i);
            Object[] vetor = (Object[]) rs.get(i);
            Tabela tabela = new Tabela();

            // The label joins the function and subfunction ids with a dot and adds the name after
            // a space, so row values X, Y and Z give "X.Y Z".
            tabela.setRecurso(Util.extrairStr(vetor[0])+"."+vetor[1]+" "+Util.extrairStr(vetor[2]));
            // Each of the three calls rebuilds its full SQL with the same date, organ and resource
            // filters, so the totals in one row agree on scope.
            double empenhado = getEmpenhado(Util.extrairStr(vetor[0]),Util.extrairStr(vetor[1]));
            double liquidado = getLiquidado(Util.extrairStr(vetor[0]),Util.extrairStr(vetor[1]));
            double pago = getPagamento(Util.extrairStr(vetor[0]),Util.extrairStr(vetor[1]));
            tabela.setEmpenhado(empenhado);
            tabela.setLiquidado(liquidado);
            tabela.setPago(pago);
            colecao.add(tabela);
        }

        // The closing row does not depend on sqlBase. It sums the flagged resources for function
        // code "12" across all of that function's subfunctions.
        Tabela tabela = new Tabela();
        tabela.setRecurso("Vinculadas a Contribuição Social do Salário-Educação".toUpperCase());

        double empenhado = getEmpenhadoVinculado("12");
        double liquidado = getLiquidadoVinculado("12");
        double pago = getPagamentoVinculado("12");
        tabela.setEmpenhado(empenhado);
        tabela.setLiquidado(liquidado);
        tabela.setPago(pago);
        colecao.add(tabela);


        return colecao;
    }

    /**
     * Sums EM.VALOR for commitments whose ficha points at a CONTABIL_FUNCAO row matching subFuncao
     * and whose ID_PARENTE row matches funcao. The five CONTABIL_DESPESA inner joins drop any
     * ficha whose expense element lacks four ancestors. Only TIPO_DESPESA 'EMO' and 'EOA' count,
     * and resources flagged VINCULO_EDUCACAO 'S' are excluded, so these rows never overlap the
     * closing row.
     */
    public double getEmpenhado(String funcao,String subFuncao)
    {

        String sqlMovimento = "";

        // This exact date window applies on top of the exercise-year window in the WHERE clause,
        // and a commitment must pass both.
        String sqlWhereExercicio = " AND EM.DATA BETWEEN " + dataInicio + " AND " + dataFim;

        String sql = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n"+
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"+
                     "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
                     "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"+
                     "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
                     "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"+
                     "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"+
                     "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"+
                     "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"+
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
                     "\nWHERE EM.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(dataInicio.replace("'","")))) + " AND "
                     + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(dataFim.replace("'","")))) +  "\n" +
                     "AND EM.ID_ORGAO IN (" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")" +
                     "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA')" +
                     "\nAND fu.ID_FUNCAO = " + Util.quotarStr(funcao)+
                     "\nAND sf.ID_FUNCAO = " + Util.quotarStr(subFuncao)
                     +"\nAND (R.VINCULO_EDUCACAO <> 'S' OR R.VINCULO_EDUCACAO IS NULL)"
                     +((idsAplicacao.equals("")?"":"\nAND FH.ID_APLICACAO IN ("+idsAplicacao+")"))
                     + sqlWhereExercicio;
        // SUM always yields one row, which is NULL when nothing matches. Turning that value into a
        // number is left to Util.extrairDouble.
        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

     /**
      * Same joins and filters as getEmpenhado, but summing L.VALOR from liquidations joined to
      * their commitment. The year window uses EXTRACT(YEAR FROM L.DATA) instead of an exercise
      * column, and the type list also admits 'SEO' and 'SOA'.
      */
     public double getLiquidado(String funcao,String subFuncao)
    {
        String sqlMovimento = "";


        // Only the liquidation date is checked, never the commitment date, so a commitment dated
        // outside the range still counts when it is liquidated inside it.
        String sqlWhereExercicio = " AND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;

        String sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LIQUIDACAO L \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"+
                "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
                "WHERE EXTRACT(YEAR FROM L.DATA) BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(dataInicio.replace("'","")))) + " AND "
                + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(dataFim.replace("'","")))) +  "\n" +
                "AND EM.ID_ORGAO IN (" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")" +
                "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" +
                "\nAND fu.ID_FUNCAO = " + Util.quotarStr(funcao)
                 +"\nAND (R.VINCULO_EDUCACAO <> 'S' OR R.VINCULO_EDUCACAO IS NULL)"+
                 ((idsAplicacao.equals("")?"":"\nAND FH.ID_APLICACAO IN ("+idsAplicacao+")"))+
                "\nAND sf.ID_FUNCAO = " + Util.quotarStr(subFuncao)
                + sqlWhereExercicio;
        // Single-row SUM, read the same way as in getEmpenhado.
        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

     /**
      * Same as getLiquidado but over CONTABIL_PAGAMENTO. The year window uses P.ID_EXERCICIO, and
      * the organ filter uses P.ID_ORGAO instead of the commitment's organ.
      */
     public double getPagamento(String funcao,String subFuncao)
    {
        String sqlMovimento = "";

        // As with liquidations, only the payment date is checked, so a payment inside the range
        // counts whatever the commitment's own date.
        String sqlWhereExercicio = " AND P.DATA BETWEEN " + dataInicio + " AND " + dataFim;

        String sql = "SELECT SUM(P.VALOR)\n" +
                "FROM CONTABIL_PAGAMENTO P \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                 "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"+
                "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
                 "WHERE P.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(dataInicio.replace("'","")))) + " AND "
                 + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(dataFim.replace("'","")))) +  "\n" +
                "AND P.ID_ORGAO IN (" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")" +
                "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" +
                "\nAND fu.ID_FUNCAO = " + Util.quotarStr(funcao)
                 +"\nAND (R.VINCULO_EDUCACAO <> 'S' OR R.VINCULO_EDUCACAO IS NULL)"+
                ((idsAplicacao.equals("")?"":"\nAND FH.ID_APLICACAO IN ("+idsAplicacao+")"))+
                 "\nAND sf.ID_FUNCAO = " + Util.quotarStr(subFuncao)
                 + sqlWhereExercicio;
        // One-row SUM, converted like the other aggregates.
        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

      /**
       * Closing-row counterpart of getEmpenhado. It has no subfunction filter, so every
       * subfunction under the given function is summed. The resource must carry VINCULO_EDUCACAO =
       * 'S', ID_APLICACAO must start with one of the three LIKE prefixes, and idsAplicacao is not
       * applied.
       */
      public double getEmpenhadoVinculado(String funcao)
    {

        String sqlMovimento = "";

        String sqlWhereExercicio = " AND EM.DATA BETWEEN " + dataInicio + " AND " + dataFim;

        String sql = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n"+
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"+
                     "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
                     "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"+
                     "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
                     "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"+
                     "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"+
                     "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"+
                     "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"+
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
                     "\nWHERE EM.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(dataInicio.replace("'","")))) + " AND "
                     + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(dataFim.replace("'","")))) +  "\n" +
                     "AND EM.ID_ORGAO IN (" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")" +
                     "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA')" +
                     "\nAND (FH.ID_APLICACAO LIKE '012%' OR FH.ID_APLICACAO LIKE '022%' OR FH.ID_APLICACAO LIKE '052%')"+
                     "\nAND fu.ID_FUNCAO = " + Util.quotarStr(funcao)+
                     "\nAND R.VINCULO_EDUCACAO = 'S'"+
                     sqlWhereExercicio;
        // Returns the single SUM value in the same way as the per-row methods.
        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

      /**
       * Liquidation counterpart of getEmpenhadoVinculado. It keeps getLiquidado's year-of-L.DATA
       * window and four type codes, together with the flag and prefix filters.
       */
      public double getLiquidadoVinculado(String funcao)
    {
        String sqlMovimento = "";


        String sqlWhereExercicio = " AND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;

        String sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LIQUIDACAO L \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"+
                "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
                "\nWHERE EXTRACT(YEAR FROM L.DATA) BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(dataInicio.replace("'","")))) + " AND "
                + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(dataFim.replace("'","")))) +  "\n" +
                "AND EM.ID_ORGAO IN (" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")" +
                "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" +
                "\nAND fu.ID_FUNCAO = " + Util.quotarStr(funcao)
                 +"\nAND (FH.ID_APLICACAO LIKE '012%' OR FH.ID_APLICACAO LIKE '022%' OR FH.ID_APLICACAO LIKE '052%')"+
                 "\nAND R.VINCULO_EDUCACAO = 'S'"
                + sqlWhereExercicio;
        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

     /**
      * Payment counterpart, using P.ID_EXERCICIO and P.ID_ORGAO as getPagamento does, with the
      * same flag and prefix filters as the other closing-row queries.
      */
     public double getPagamentoVinculado(String funcao)
    {
        String sqlMovimento = "";

        String sqlWhereExercicio = " AND P.DATA BETWEEN " + dataInicio + " AND " + dataFim;

        String sql = "SELECT SUM(P.VALOR)\n" +
                "FROM CONTABIL_PAGAMENTO P \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                 "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"+
                "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"+
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
                "\nWHERE P.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(dataInicio.replace("'","")))) + " AND "
                + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(dataFim.replace("'","")))) +  "\n" +
                "AND P.ID_ORGAO IN (" + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ")" +
                "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" +
                "\nAND fu.ID_FUNCAO = " + Util.quotarStr(funcao)
                 +"\nAND (FH.ID_APLICACAO LIKE '012%' OR FH.ID_APLICACAO LIKE '022%' OR FH.ID_APLICACAO LIKE '052%')"+
                 "\nAND R.VINCULO_EDUCACAO = 'S'"
                 + sqlWhereExercicio;
        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

   

    /**
     * Row bean handed to JRBeanCollectionDataSource. The report reads recurso, empenhado,
     * liquidado and pago through these getters, so renaming a getter breaks the matching template
     * field. As an inner class, each instance also holds a reference to the enclosing report
     * object.
     */
    public class Tabela
    {

        /**
         * Label for the row: either the built "function.subfunction name" text or the fixed
         * upper-case closing text.
         */
        private String recurso;
        /**
         * The three amounts come from separate queries and are never checked against each other.
         */
        private double empenhado;
        private double liquidado;
        private double pago;


        public String getRecurso()
        {
            return recurso;
        }

        public void setRecurso(String recurso)
        {
            this.recurso = recurso;
        }

        public double getEmpenhado()
        {
            return empenhado;
        }

        public void setEmpenhado(double empenhado)
        {
            this.empenhado = empenhado;
        }

        public double getLiquidado()
        {
            return liquidado;
        }

        public void setLiquidado(double liquidado)
        {
            this.liquidado = liquidado;
        }

        public double getPago()
        {
            return pago;
        }

        public void setPago(double pago)
        {
            this.pago = pago;
        }

      
    }

   

}
