/*
 * Fills a JasperReports report with totals computed by SQL SUM queries over revenue forecasts,
 * revenue entries, budgeted expense, credits, commitments (empenhos), liquidations and payments,
 * together with the body's header data and, optionally, signatory names. The constructor stores
 * the period choice and opens a progress dialog. exibirRelatorio is then called once: it collects
 * the parameters, fills and shows or prints the report, and disposes the dialog. The som* helpers
 * share one shape: fixed joins, the current body and exercise, and a caller-supplied filter
 * fragment. All but somarDespesaOrcada also add a period clause chosen from porPeriodo and
 * trimestre.
 */
package relatorio.saude;

/**
 * Instances are single-use: the period fields set by the constructor are read by every
 * period-aware helper during one exibirRelatorio run.
 */
public class RptRecursoProprioSaude
{
    private componente.Acesso acesso;
    private eddydata.modelo.janela.DlgProgresso progresso;
    // primeiro mes do trimestre escolhido: 1, 4, 7 ou 10
    private int trimestre;
    /**
     * Read only by somarPrevisaoReceita in period mode, as MES <= mesFinal; the quarter branches
     * ignore it.
     */
    private int mesFinal;
    /**
     * dataFinal and dataInicial are set only when porPeriodo is true; otherwise they stay null,
     * and the helpers take the trimestre branches, which never read them.
     */
    private String dataFinal;
    private String dataInicial;
    /**
     * Raw period text as entered, kept only for the report heading.
     */
    private String periodoFim;
    private String periodoInicio;
    /**
     * When true, date-range clauses replace the quarter clauses in every helper that has a period
     * clause.
     */
    private boolean porPeriodo;
    /**
     * Boxed, and unboxed inside the try of exibirRelatorio, so a null ends in the error dialog
     * instead of escaping the method.
     */
    private java.lang.Boolean visualizar = true;
    /**
     * Selects three things together: the signature query, the vlPublicacao parameter and the
     * publication template.
     */
    private boolean comAssinaturas;
    private String valorPublicacao;
    /**
     * Stores the options and shows the progress dialog before any query runs; the dialog stays up
     * until exibirRelatorio disposes it. The dialog argument is not read.
     */
    public RptRecursoProprioSaude(java.awt.Dialog dialog, componente.Acesso acesso, java.lang.Boolean visualizar, int trimestre, int mesFinal, boolean porPeriodo, String periodoInicio, String periodoFim, boolean comAssinaturas, String valorPublicacao)
    {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.porPeriodo = porPeriodo;
        this.trimestre = trimestre;
        this.mesFinal = mesFinal;
        
        if(porPeriodo)
        {
            // Both period texts go through extrairDate and then parseSqlDate; the results are
            // concatenated directly into the BETWEEN clauses of the period helpers.
            dataInicial = componente.Util.parseSqlDate(componente.Util.extrairDate(periodoInicio));
            dataFinal = componente.Util.parseSqlDate(componente.Util.extrairDate(periodoFim));
        }
        this.periodoInicio = periodoInicio;
        this.periodoFim = periodoFim;
        this.comAssinaturas = comAssinaturas;
        this.valorPublicacao = valorPublicacao;
        
        // update(getGraphics()) paints the dialog at once, so the label is visible while the
        // following work runs synchronously on the same thread.
        progresso = new eddydata.modelo.janela.DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }
    /**
     * Works in three stages: header data (body, crest, signatures), then the aggregate totals,
     * then filling and output. Failures in the header stage are only logged, so the report can
     * still be built with null header values.
     */
    public void exibirRelatorio()
    {
        java.awt.Image img = null;
        String sql;
        java.sql.ResultSet rs2 = null;
        String municipio = null;
        String estado    = null; 
        // Header row of the configured body; idOrgao is quoted with quotarStr before
        // concatenation.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao);
        java.sql.ResultSet rs1 = acesso.getQuery(sql);

        byte brasao[] = null;
        try
        {
            // Only the first row is read. If reading fails, the catch logs it and municipio,
            // estado and brasao stay null.
            rs1.next();
            // municipio receives NOME (column 1) and is used for both the municipio and orgao
            // parameters.
            municipio = rs1.getString(1);
            rs1.getString(3);
            estado = rs1.getString(4);
            brasao = rs1.getBytes(2);
        }
        catch(Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }

        javax.swing.ImageIcon logo = new javax.swing.ImageIcon();
        // The crest bytes are decoded by the AWT toolkit. When they are absent, neither logo nor
        // img is put into the map.
        if(brasao != null)
            logo.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao));

        // Footer stamp made of RefData.name, " - " and today's date formatted by parseSqlToBrDate.
        String prefixo = contabil.AccountingDialogs.RefData.name + " - ";
        String usuarioData = prefixo + componente.Util.parseSqlToBrDate(new java.util.Date());

        java.util.Map param = new java.util.HashMap();
        // In period mode the heading uses the raw period text; otherwise trimestre chooses the
        // quarter label.
        if(porPeriodo)
        {
            param.put("exercicio", "PERIODO: "+periodoInicio + " A " + periodoFim);
            param.put("periodo", "PERIODO");
        }
        else
        {
            param.put("periodo", "TRIMESTRE");
            // Only 1, 4, 7 and 10 set exercicio; any other value leaves that key absent from the
            // map.
            if(trimestre == 1) param.put("exercicio", "1º TRIMESTRE - " + contabil.AccountingDialogs.exercicio);
            else if(trimestre == 4) param.put("exercicio", "2º TRIMESTRE - " + contabil.AccountingDialogs.exercicio);
            else if(trimestre == 7) param.put("exercicio", "3º TRIMESTRE - " + contabil.AccountingDialogs.exercicio);
            else if(trimestre == 10) param.put("exercicio", "4º TRIMESTRE - " + contabil.AccountingDialogs.exercicio);
        }
        
        param.put("municipio", municipio);
        param.put("estado", estado);
        if(brasao != null)
            param.put("logo", logo.getImage());
        param.put("orgao", municipio);
        param.put("empresa", contabil.AccountingDialogs.getPartnerDescription());
        param.put("usuario_data", usuarioData);
        if(brasao != null)
            param.put("img", img);
        
        // Signature names come from the current exercise row; columns 1 to 7 map in order to
        // prefeito, contador, cargoContador and the rest.
        if(comAssinaturas)
        {
            sql = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, " +    
                    "PRES_EDUCACAO, CARGO_PRES_EDUCACAO FROM EXERCICIO WHERE ID_EXERCICIO = " + contabil.AccountingDialogs.exercicio; 
            rs2 = acesso.getQuery(sql);
            try
            {
                // vlPublicacao is put inside the same try, so an exception from next() leaves it
                // out as well.
                rs2.next();
                param.put("vlPublicacao", valorPublicacao);
                param.put("prefeito", rs2.getString(1));
                param.put("contador", rs2.getString(2));
                param.put("cargoContador", rs2.getString(3));
                param.put("secretarioE", rs2.getString(4));
                param.put("cargoSecretarioE", rs2.getString(5));
                param.put("presidenteE", rs2.getString(6));
                param.put("cargoPresidenteE", rs2.getString(7));
            }
            catch(Exception e)
            {
                System.out.println("Falha ao obter assinaturas. " + e);
            }
        }

        // C4 sums five forecast groups selected by prefixes of the ficha-level revenue code (alias
        // d). Each part is printed to the console before the total is stored.
        double c4a = somarPrevisaoReceita("and substring(d.ID_RECEITA from 1 for 4) in ('1112', '1113')");
        System.out.println(componente.Util.parseSqlToBrFloat(c4a));
        double c4b = somarPrevisaoReceita("and substring(d.ID_RECEITA from 1 for 6) in ('193111', '193112', '193113')");
        System.out.println(componente.Util.parseSqlToBrFloat(c4b));
        // Keeps codes starting 1913 or 1911 whose characters 5 to 6 are not 35, 98 or 99. For
        // example, a code beginning 19113500 is dropped because characters 5 to 6 are '35'.
        double c4c = somarPrevisaoReceita("\n and substring(d.ID_RECEITA from 1 for 4) in  ('1913', '1911') \n and substring(d.ID_RECEITA from 5 for 2) not in ('35', '98', '99')");
        System.out.println(componente.Util.parseSqlToBrFloat(c4c));
        double c4d = somarPrevisaoReceita("and substring(d.ID_RECEITA from 1 for 6) in ('172101')");
        System.out.println(componente.Util.parseSqlToBrFloat(c4d));
        // Prefix 172201 with characters 7 to 8 outside 13 and 99: 17220113 fails and 17220101
        // passes.
        double c4e = somarPrevisaoReceita("and substring(d.ID_RECEITA from 1 for 6) = '172201' and substring(d.ID_RECEITA from 7 for 2) not in ('13', '99')");
        System.out.println(componente.Util.parseSqlToBrFloat(c4e));
        param.put("C4", c4a + c4b + c4c + c4d + c4e);
        
        // D4 applies the same prefixes as C4 to actual revenue entries, but tests them against s,
        // the parent of the ficha-level revenue r in the joins of somarLancamentosReceita.
        double d4a = somarLancamentosReceita("and substring(s.ID_RECEITA from 1 for 4) in ('1112', '1113')");
        System.out.println(componente.Util.parseSqlToBrFloat(d4a));
        double d4b = somarLancamentosReceita("and substring(s.ID_RECEITA from 1 for 6) in ('193111', '193112', '193113')");
        System.out.println(componente.Util.parseSqlToBrFloat(d4b));
        double d4c = somarLancamentosReceita("\n and substring(s.ID_RECEITA from 1 for 4) in  ('1913', '1911') \n and substring(s.ID_RECEITA from 5 for 2) not in ('35', '98', '99')");
        System.out.println(componente.Util.parseSqlToBrFloat(d4c));
        double d4d = somarLancamentosReceita("and substring(s.ID_RECEITA from 1 for 6) in ('172101')");
        System.out.println(componente.Util.parseSqlToBrFloat(d4d));
        double d4e = somarLancamentosReceita("and substring(s.ID_RECEITA from 1 for 6) = '172201' and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99')");
        System.out.println(componente.Util.parseSqlToBrFloat(d4e));
        param.put("D4", d4a + d4b + d4c + d4d + d4e);
        
        // C10 adds the budgeted amount for the whole exercise to the credits in the period, with
        // the same filter on both: application prefix 013, 033 or 043 except 01320, function 10,
        // and the listed subfunction prefixes. For example, application 01310 passes and 01320 is
        // excluded.
        param.put("C10", somarDespesaOrcada("\nand substring(fh.ID_APLICACAO FROM 1 FOR 3) in ('013', '033', '043') and substring(fh.ID_APLICACAO FROM 1 FOR 5) not in ('01320')  \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')")
            + somarCreditos("\nand substring(fh.ID_APLICACAO FROM 1 FOR 3) in ('013', '033', '043') and substring(fh.ID_APLICACAO FROM 1 FOR 5) not in ('01320')  \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')"));
        // E10, G10 and I10 share one filter: application starting 01 or 04 with characters 3 to 5
        // equal to 300 or 310. So 0131000 matches and 0132000 does not.
        param.put("E10", somarEmpenhos("\nand substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n" +
            "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310') \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')"));
        param.put("G10", somarLiquidacoes("\nand substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n" +
            "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310') \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')"));
        param.put("I10", somarPagamentos("\nand substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n" +
            "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310') \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')"));
        
        // Rows 11 and 12 add an OR branch for application prefix 03 whose characters 3 to 7 are
        // 30000 or whose characters 3 to 5 are 310; for example, 0330000 matches through that
        // branch. The outer parentheses keep the function, subfunction and expense-code conditions
        // applied to both branches, since AND binds tighter than OR.
        param.put("C11", somarDespesaOrcada("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n" +
            "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n" +
            "(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \n" +
            "and ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n" +
            "and substring(d.ID_DESPESA from 1 for 6) = '319001'"));
        param.put("E11", somarEmpenhos("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n" +
            "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n" +
            "(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \n" +
            "and ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n" +
            "and substring(d.ID_DESPESA from 1 for 6) = '319001'"));
        param.put("G11", somarLiquidacoes("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n" +
            "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n" +
            "(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \n" +
            "and ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n" +
            "and substring(d.ID_DESPESA from 1 for 6) = '319001'"));
        param.put("I11", somarPagamentos("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n" +
            "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n" +
            "(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \n" +
            "and ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n" +
            "and substring(d.ID_DESPESA from 1 for 6) = '319001'"));
        
        // Same filter as row 11; only the expense-code prefix changes, to 319003.
        param.put("C12", somarDespesaOrcada("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n" +
            "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n" +
            "(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \n" +
            "and ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n" +
            "and substring(d.ID_DESPESA from 1 for 6) = '319003'"));
        param.put("E12", somarEmpenhos("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n" +
            "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n" +
            "(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \n" +
            "and ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n" +
            "and substring(d.ID_DESPESA from 1 for 6) = '319003'"));
        param.put("G12", somarLiquidacoes("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n" +
            "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n" +
            "(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \n" +
            "and ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n" +
            "and substring(d.ID_DESPESA from 1 for 6) = '319003'"));
        param.put("I12", somarPagamentos("\nand ((substring(fh.ID_APLICACAO FROM 1 FOR 2) in ('01', '04') \n" +
            "and substring(fh.ID_APLICACAO FROM 3 FOR 3) in ('300', '310')) or \n" +
            "(substring(fh.ID_APLICACAO FROM 1 FOR 2) = '03' \n" +
            "and ((substring(fh.ID_APLICACAO FROM 3 FOR 5) = '30000') or (substring(fh.ID_APLICACAO FROM 3 FOR 3) = '310') ))) \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '10'\n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('301','302', '303', '304', '305','306', '122')\n" +
            "and substring(d.ID_DESPESA from 1 for 6) = '319003'"));
        
        // The report's row source is the query that sql last held: the EXERCICIO signature query
        // when comAssinaturas is set, otherwise the CONTABIL_ORGAO header query.
        java.sql.ResultSet rs = acesso.getQuery(sql);
        net.sf.jasperreports.engine.JasperPrint jasperPrint = null;

        try
        {
            net.sf.jasperreports.engine.JRResultSetDataSource jrRS = new net.sf.jasperreports.engine.JRResultSetDataSource(rs);
            // The publication template is used only together with the signature parameters set
            // above.
            if(comAssinaturas)
                jasperPrint = net.sf.jasperreports.engine.JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/recurso_proprio_saude_publica.jasper"), param, jrRS);
            else
                jasperPrint = net.sf.jasperreports.engine.JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/recurso_proprio_saude.jasper"), param, jrRS);

            // The false argument to JasperViewer keeps closing the viewer from exiting the
            // application. In print mode the progress dialog is hidden first, and the false
            // argument to printReport skips the print dialog.
            if(visualizar)
            {
                net.sf.jasperreports.view.JasperViewer jp;
                jp = new net.sf.jasperreports.view.JasperViewer(jasperPrint,false);
                jp.setVisible(true);
            }
            else
            {
                progresso.setVisible(false);
                net.sf.jasperreports.engine.JasperPrintManager.printReport(jasperPrint, false);
            }
        }
        catch(Exception e)
        {
            // Any failure while filling, viewing or printing is shown once and logged, and
            // execution continues to the dispose call.
            javax.swing.JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached both on success and after a caught report failure.
        progresso.dispose(); 
    }
    
    /**
     * The budgeted value has no period clause and covers the whole exercise of the current body.
     * SUM without GROUP BY returns a single row, which is why get(0) is read without a check.
     * filtro is appended right after the exercise number, so it must begin with whitespace, as
     * every caller's fragment does.
     */
    private double somarDespesaOrcada(String filtro)
    {
        String sql = "select sum(FH.VL_ORCADA) from CONTABIL_FICHA_DESPESA FH\n" +
                        "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                        "where FH.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n" +
                        "and FH.ID_EXERCICIO = " + contabil.AccountingDialogs.exercicio + filtro;
        java.util.Vector v = acesso.getVector(sql);
        Object results[] = (Object[])v.get(0);
        return componente.Util.extrairDouble(results[0]);
    }
    /**
     * Sums credits in the period. Quarter 1 covers months 1 to 3; later quarters are cumulative
     * from January, so trimestre 7 gives months up to 9. An unmatched trimestre leaves periodo
     * empty, which counts the whole exercise.
     */
    private double somarCreditos(String filtro)
    {
        String periodo="";
        Object results[];
        java.util.Vector v;
        if(porPeriodo)
            periodo = "\nAND cr.DATA BETWEEN "+dataInicial+" AND "+dataFinal;
        else if(trimestre == 1)
            periodo = " AND EXTRACT(MONTH FROM cr.DATA) BETWEEN 1 AND 3";
        else if(trimestre == 4)
            periodo = " AND EXTRACT(MONTH FROM cr.DATA) <= 6";
        else if(trimestre == 7)
            periodo = " AND EXTRACT(MONTH FROM cr.DATA) <= 9";
        else if(trimestre == 10)
            periodo = " AND EXTRACT(MONTH FROM cr.DATA) <= 12";

        // Although the joins are left joins, TIPO_FICHA is NULL for a credit without a matching
        // ficha, and the IN test then rejects it, so such credits drop out.
        String sql = "SELECT SUM(CR.VALOR) \n" +
        "FROM CONTABIL_CREDITO CR \n" +
        "left join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
        "left join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE " +
        "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +
        "AND CR.ID_EXERCICIO = " + contabil.AccountingDialogs.exercicio + periodo + 
        "\nAND fh.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + filtro ;
        v = acesso.getVector(sql);
        results = (Object[])v.get(0);
        System.out.println(componente.Util.extrairDouble(results[0]));
        return componente.Util.extrairDouble(results[0]);
    }
    /**
     * Commitments of types EMO and EOA in the period, using the same quarter rule as
     * somarCreditos.
     */
    private double somarEmpenhos(String filtro)
    {
        double sum = 0D;
        String periodo = "";
        Object results[];
        java.util.Vector v;
        if(porPeriodo)
            periodo = "\nAND e.DATA BETWEEN "+dataInicial+" AND "+dataFinal;
        else if(trimestre == 1)
            periodo = " and extract(month from e.DATA) between 1 AND 3";
        else if(trimestre == 4)
            periodo = " and extract(month from e.DATA) <= 6";
        else if(trimestre == 7)
            periodo = " and extract(month from e.DATA) <= 9";
        else if(trimestre == 10)
            periodo = " and extract(month from e.DATA) <= 12";

        // periodo follows a newline and filtro follows periodo directly; both begin with
        // whitespace, so the clauses stay separate.
        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n" +
        "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where E.TIPO_DESPESA in ('EMO', 'EOA')\n" +
        "and e.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n" +
        "and e.ID_EXERCICIO = " + contabil.AccountingDialogs.exercicio + 
        "\n" + periodo + filtro;
        v = acesso.getVector(sql);
        results = (Object[])v.get(0);
        sum = componente.Util.extrairDouble(results[0]);
        return sum;
    }
    /**
     * Liquidations dated in the period, selected through their commitment: type, body, exercise
     * and the filtro columns are read from e, fh, d, su and fu. Types SEO and SOA are accepted
     * besides EMO and EOA, and the inner joins drop any liquidation whose chain is incomplete.
     */
    private double somarLiquidacoes(String filtro)
    {
        double sum = 0D;
        String periodo = "";
        Object results[];
        java.util.Vector v;
        if(porPeriodo)
            periodo = "\nAND l.DATA BETWEEN "+dataInicial+" AND "+dataFinal;
        else if(trimestre == 1)
            periodo = " and extract(month from l.DATA) between 1 AND 3";
        else if(trimestre == 4)
            periodo = " and extract(month from l.DATA) <= 6";
        else if(trimestre == 7)
            periodo = " and extract(month from l.DATA) <= 9";
        else if(trimestre == 10)
            periodo = " and extract(month from l.DATA) <= 12";

        String sql = "select sum(l.VALOR) \n" + 
        "from CONTABIL_LIQUIDACAO l\n" +
        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
        "and e.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n" +
        "and e.ID_EXERCICIO = " + contabil.AccountingDialogs.exercicio + 
        "\n" + periodo + filtro;
        v = acesso.getVector(sql);
        results = (Object[])v.get(0);
        sum = componente.Util.extrairDouble(results[0]);
        return sum;
    }
    /**
     * Same structure as somarLiquidacoes over CONTABIL_PAGAMENTO; the period is tested on p.DATA,
     * the payment date, not the commitment date.
     */
    private double somarPagamentos(String filtro)
    {
        double sum = 0D;
        String periodo = "";
        Object results[];
        java.util.Vector v;
        if(porPeriodo)
            periodo = "\nAND p.DATA BETWEEN "+dataInicial+" AND "+dataFinal;
        else if(trimestre == 1)
            periodo = " and extract(month from p.DATA) between 1 AND 3";
        else if(trimestre == 4)
            periodo = " and extract(month from p.DATA) <= 6";
        else if(trimestre == 7)
            periodo = " and extract(month from p.DATA) <= 9";
        else if(trimestre == 10)
            periodo = " and extract(month from p.DATA) <= 12";

        String sql = "select sum(p.VALOR) \n" + 
        "from CONTABIL_PAGAMENTO p\n" +
        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
        "and e.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n" +
        "and e.ID_EXERCICIO = " + contabil.AccountingDialogs.exercicio + 
        "\n" + periodo + filtro;
        v = acesso.getVector(sql);
        results = (Object[])v.get(0);
        sum = componente.Util.extrairDouble(results[0]);
        return sum;
    }
    /**
     * Revenue entries dated in the period. Quarter 1 uses month <= 3, which within one exercise
     * equals months 1 to 3.
     */
    private double somarLancamentosReceita(String filtro)
    {
        double sum = 0D;
        String periodo = "";
        Object results[];
        java.util.Vector v;
        if(porPeriodo)
            periodo = "\nAND l.DATA BETWEEN "+dataInicial+" AND "+dataFinal;
        else if(trimestre == 1)
            periodo = " and extract(month from l.DATA) <= 3";
        else if(trimestre == 4)
            periodo = " and extract(month from l.DATA) <= 6";
        else if(trimestre == 7)
            periodo = " and extract(month from l.DATA) <= 9";
        else if(trimestre == 10)
            periodo = " and extract(month from l.DATA) <= 12";

        // The joins climb four levels of CONTABIL_RECEITA (r, s, a, ru), and entries whose
        // top-level code ru starts with 95 or 97 are excluded. The left join to the ficha is
        // followed by inner joins on its columns, so entries without a ficha are dropped.
        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n" +
        "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
        "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
        "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n" +
        "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
        "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
        "where l.ID_ORGAO = "+componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao)+"\n" +
        "and l.ID_EXERCICIO = " + contabil.AccountingDialogs.exercicio +
        "\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') " +
        "\n" + periodo + filtro;
        v = acesso.getVector(sql);
        results = (Object[])v.get(0);
        sum = componente.Util.extrairDouble(results[0]);
        return sum;
    }
    /**
     * Forecasts are stored per month in MES, so period mode counts months up to mesFinal instead
     * of using the dates: mesFinal 5 sums January to May. Quarter 1 is months 1 to 3; the other
     * quarters are cumulative.
     */
    private double somarPrevisaoReceita(String filtro)
    {
        String periodo = "";
        Object results[];
        java.util.Vector v;
        if(porPeriodo)
            periodo = " AND l.MES <= " + mesFinal;
        else if(trimestre == 1)
            periodo = " and L.MES BETWEEN 1 AND 3";
        else if(trimestre == 4)
            periodo = " and L.MES <= 6";
        else if(trimestre == 7)
            periodo = " and L.MES <= 9";
        else if(trimestre == 10)
            periodo = " and L.MES <= 12";

        // Here filtro comes before periodo; both are plain AND clauses, so the order does not
        // change the result. The 95/97 exclusion is tested on A, two levels above the ficha
        // revenue D.
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n" +
                     "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                     "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "where L.ID_ORGAO = " + componente.Util.quotarStr(contabil.AccountingDialogs.ConfigData.idOrgao) + "\n" +
                     "and L.ID_EXERCICIO = " + contabil.AccountingDialogs.exercicio + 
                     "\nand substring(A.ID_RECEITA from 1 for 2) not in ('95', '97') " + filtro + periodo;
        v = acesso.getVector(sql);
        results = (Object[])v.get(0);
        return componente.Util.extrairDouble(results[0]);
    }
}
