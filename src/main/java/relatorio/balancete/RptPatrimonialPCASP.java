/*
 * Builds a patrimonial balance sheet of assets and liabilities from ledger rows for one exercise,
 * a month cutoff and a set of organs, then fills a Jasper report and either shows it or sends it
 * straight to the printer. exibirRelatorio gathers the header, the signatures and the organ list
 * into a parameter map. It then calls saldoAtivo, saldoPassivo and finalizar in that order,
 * because finalizar reads the totalAtivo and totalPassivo fields that the first two accumulate.
 * Both totals start at zero and are only ever added to, so a second exibirRelatorio call on the
 * same instance adds onto the first call's sums.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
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
 * Holds the report inputs (month, organ list, exercise, show or print) together with the running
 * asset and liability totals that its methods share while one report is built.
 */
public class RptPatrimonialPCASP{
    /**
     * Database access object that every query in this class goes through.
     */
    private Acesso acesso;
    /**
     * Progress dialog that the second constructor shows; exibirRelatorio disposes of it when it
     * finishes.
     */
    private DlgProgresso progresso;
    private String texto = "";
    private String descricao;
    /**
     * Month cutoff: asset cash lines add months 1..mes to the opening month 0, and the other lines
     * sum months 0..mes; with 0, only opening balances are counted.
     */
    private int mes;
    /**
     * Organ ids pasted verbatim into every SQL IN (...) clause, so it must already be a
     * comma-separated list that is valid there.
     */
    private String idsOrgao;
    /**
     * True opens the report in a viewer window; false prints it without a dialog.
     */
    private Boolean visualizar = true;
    /**
     * Sum of every asset line added in saldoAtivo, read later by finalizar.
     */
    private double totalAtivo = 0;
    /**
     * Sum of the liability lines added in saldoPassivo, read later by finalizar.
     */
    private double totalPassivo = 0;
    /**
     * Copied from the static exercise when the object is built, so later changes to the static
     * value do not reach this instance; setId_exercicio can override it.
     */
    private int idExercicio = AccountingDialogs.exercicio;


    /**
     * Creates the progress dialog without showing it and leaves visualizar true, so a report built
     * this way always opens in the viewer.
     */
    public RptPatrimonialPCASP(Acesso acesso, int mes , String idsOrgao) {
        this.acesso = acesso;
        this.mes = mes;
        this.idsOrgao = idsOrgao;
        progresso = new DlgProgresso(null);
    }

    /**
     * Shows the progress dialog at once; the update call with the dialog's own Graphics paints it
     * right away, so the label shows before the long query work blocks the thread.
     */
    public RptPatrimonialPCASP(Acesso acesso, boolean visualizar, int mes , String idOrgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        idsOrgao = idOrgaos;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Runs the whole report: it reads the header and signature data, fills the line amounts
     * through saldoAtivo, saldoPassivo and finalizar, fills the template with the map and then
     * shows or prints it.
     */
    public void exibirRelatorio(){
        Map parameters = new HashMap();
        byte[] byteArray = null;
        InputStream img = null;
        String nomMunicipio = null;
        String estado = null;
        String setor = null;
        String nomOrgao = null;

        // The header comes from the organ set in ConfigData.idOrgao, not from the idsOrgao list
        // that filters the amounts.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " +
                     "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        try{
            // The result of next is not checked; with no row the getString call throws, the catch
            // only logs it, and the report is still produced with null header values.
            rs.next();
            nomOrgao = rs.getString(1);
            nomMunicipio = rs.getString(3);
            estado = rs.getString(4);
            byteArray = rs.getBytes(2);
        }catch(Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The logo is built only from bytes that are present, and the "logo" parameter is put only
        // in that case, so the template gets no logo key when the organ has no image.
        ImageIcon img2 = new ImageIcon();
        if(byteArray != null){
            img2.setImage(Toolkit.getDefaultToolkit().createImage(byteArray));
        }    

        // The footer annotation joins the reference name, " - " and today's date in the format
        // Util.parseSqlToBrDate produces.
        String exercicio = AccountingDialogs.RefData.name + " - ";
        String anotacao = exercicio + Util.parseSqlToBrDate(new java.util.Date());

        //Parametros
        parameters.put("municipio", nomMunicipio);
        if(byteArray != null){
            parameters.put("logo", img2.getImage());
        }
        parameters.put("orgao", nomOrgao);
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", anotacao);
        parameters.put("estado", estado);
        parameters.put("setor", setor);
        parameters.put("exercicio", String.valueOf(idExercicio));
        parameters.put("exercicio", String.valueOf(idExercicio));
        // The month is narrowed to a byte for the name lookup; values from 0 to 12 fit without
        // change.
        parameters.put("mes", Util.getNomeMes((byte)mes));

        // A positive month is labelled monthly and anything else is labelled accumulated; this
        // label does not change which queries run.
        if (mes > 0) {
            parameters.put("referencia", "MENSAL");
        }else{
            parameters.put("referencia", "ACUMULADO");
        }

        if(byteArray != null){
            parameters.put("img", img);
        }

        // The three signer names and titles come from the exercise row; next is not checked, so a
        // missing exercise row is left to however the Query class handles reads after a failed
        // next.
        String sqlFinalReg = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + idExercicio;
        EddyDataSource.Query queryFinalReg = acesso.newQuery(sqlFinalReg);
        queryFinalReg.next();

        String assinatura1 = queryFinalReg.getString("ASSINATURA1");
        String cargo_assinatura1 = queryFinalReg.getString("CARGO_ASSINA1");
        String assinatura2 = queryFinalReg.getString("ASSINATURA2");
        String cargo_assinatura2 = queryFinalReg.getString("CARGO_ASSINA2");
        String assinatura3 = queryFinalReg.getString("ASSINATURA3");
        String cargo_assinatura3 = queryFinalReg.getString("CARGO_ASSINA3");

        parameters.put("assinatura1", assinatura1);
        parameters.put("cargo_assina1", cargo_assinatura1);
        parameters.put("assinatura2", assinatura2);
        parameters.put("cargo_assina2", cargo_assinatura2);
        parameters.put("assinatura3", assinatura3);
        parameters.put("cargo_assina3", cargo_assinatura3);

        // Builds one text line per selected organ, ordered by id, as the masked id, " - " and the
        // name, each ending in a newline, for the "nome_orgao" parameter.
        String sqlOrgao = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + idsOrgao + ") order by 1";
        ResultSet rsOrgao = acesso.getQuery(sqlOrgao);
        String outroOrgao = "";
        try {
            while(rsOrgao.next()){
                outroOrgao += Util.mascarar("##.##.##", rsOrgao.getString(1)) + " - " + rsOrgao.getString(2) + "\n"; 
            }
        } catch (SQLException ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }

        parameters.put("nome_orgao", outroOrgao);

        // Order matters: finalizar subtracts the totals these two calls accumulate, so calling it
        // first would put a difference built from incomplete sums.
        saldoAtivo(parameters);
        saldoPassivo(parameters);
        finalizar(parameters);

        // The data source is just the single exercise row; every amount reaches the template
        // through the parameter map.
        String sqlPrin = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + idExercicio;
        ResultSet rsPrin = acesso.getQuery(sqlPrin);
        JasperPrint prt = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(rsPrin);
            // The compiled template is read from the classpath, and the fill manager reads the
            // stream directly.
            InputStream report = this.getClass().getResourceAsStream("/rpt/patrimonialPCASP.jasper");
            prt = JasperFillManager.fillReport(report, parameters, jrRS);

            // The false argument keeps the application running when the viewer window is closed.
            if(visualizar)
                new JasperViewer(prt, false).setVisible(true);
            else{
                // In print mode the progress dialog is hidden first, and false skips the print
                // dialog so the default printer is used.
                progresso.setVisible(false);
                JasperPrintManager.printReport(prt, false);
            }
        } 
        catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after both success and caught failure, so the progress dialog is always released
        // at the end of a normal return.
        progresso.dispose();
    }

    /**
     * Puts the asset total minus the liability total as b29, for example 1500 minus 1200 gives
     * 300; with month 0 the key is left out of the map.
     */
    public void finalizar(Map parameters){
        if(mes != 0)
            parameters.put("b29",totalAtivo - totalPassivo);
    }

    /**
     * Computes asset lines as debit minus credit. The four cash lines (a1 to a4) each add an
     * opening balance (month 0) to a separate movement sum for months 1..mes. Every later line is
     * a single cumulative sum for months 0..mes. Each amount goes into the map and into
     * totalAtivo.
     */
    public void saldoAtivo(Map parameters){
        // Ativo holds a1 plus a3, and totalparcial later adds a2, so the four cash lines reach
        // totalAtivo in one step.
        double saldoInicial = 0, movimento = 0, Ativo = 0;
        double totalparcial = 0,cc_caixa = 0, cc_banco = 0, cc_notas = 0;

        //111110100
        String filtro = "\nWHERE R.ID_EXERCICIO = " + idExercicio + " AND R.MES <> 0 AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + idsOrgao + ")";
        String filtroPlano = "\nAND P.ID_PLANO IN ('111110100')";

        // Opening balance of the single plan account 111110100, taken only from month-0 rows.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" +
                     "\nFROM CONTABIL_RAZAO R" +
                     "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                     "\nWHERE R.ID_EXERCICIO = " + idExercicio +
                     "\nAND R.MES = 0 AND R.ID_ORGAO IN (" + idsOrgao + ")" + filtroPlano;
        System.out.println(sql);

        EddyDataSource.Query query = acesso.newQuery(sql);
        query.next();

        saldoInicial = query.getDouble("TOTAL");

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" +
                "\nFROM CONTABIL_RAZAO R" +
                "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                 filtro + filtroPlano;
        System.out.println(sql);

        query =acesso.newQuery(sql);
        // a1 is opening plus movement; for example an opening of 1000 and a net debit of 250
        // through the cutoff gives 1250, which is also added to Ativo.
        if(query.next()){
            movimento = query.getDouble("TOTAL");
            parameters.put("a1", movimento + saldoInicial);
            Ativo += (saldoInicial + movimento);
        }

        //1.1.1.1.1.04 e 1.1.1.1.1.50
        filtroPlano = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111104', '1111150')";

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" +
                     "\nFROM CONTABIL_RAZAO R" +
                     "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                     "\nWHERE R.ID_EXERCICIO = " + idExercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + idsOrgao + ")" +
                     filtroPlano;
        query = acesso.newQuery(sql);
        query.next();
        saldoInicial = query.getDouble("TOTAL");

        // Shared SELECT and JOIN head that later lines complete with a filter and an account
        // clause.
        String sqlMes = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" +
                          "\nFROM CONTABIL_RAZAO R" +
                          "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql = sqlMes + filtro + filtroPlano;
        System.out.println(sql);

        query = acesso.newQuery(sql);
        if(query.next()){
            movimento = query.getDouble("TOTAL");
            cc_caixa = movimento + saldoInicial;

            parameters.put("a3", cc_caixa);
            Ativo += (movimento + saldoInicial);
        }

        //1.1.1.1.1.02 e 1.1.1.1.1.19
        movimento = 0;
        filtroPlano = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111102','1111119')";

        // With month 0 the movement filter (MES <> 0 AND MES <= 0) could match nothing, so the
        // query is skipped.
        if(mes != 0){
            sql = sqlMes + filtro + filtroPlano;

            query = acesso.newQuery(sql);
            query.next();
            movimento = query.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" +
                     "\nFROM CONTABIL_RAZAO R" +
                     "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                     "\nWHERE R.ID_EXERCICIO = " + idExercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + idsOrgao + ")" +
                     filtroPlano;
        query = acesso.newQuery(sql);
        query.next();
        saldoInicial = query.getDouble("TOTAL");

        // a2 is opening plus movement for accounts whose first seven digits are 1111102 or
        // 1111119.
        cc_banco = saldoInicial + movimento;
        parameters.put("a2", cc_banco);

        // totalparcial equals a1 plus a3 (held in Ativo) plus a2, for example 1250 + 300 + 800 =
        // 2350.
        totalparcial = (Ativo + (saldoInicial + movimento));

        //1.1.1.1.1.06
        movimento = 0;
        filtroPlano = "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111106')";

        if(mes != 0){
            sql = sqlMes + filtro + filtroPlano;

            query = acesso.newQuery(sql);
            query.next();
            movimento = query.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" +
                     "\nFROM CONTABIL_RAZAO R" +
                     "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                     "\nWHERE R.ID_EXERCICIO = " + idExercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + idsOrgao + ")" +
                     filtroPlano;
        query = acesso.newQuery(sql);
        query.next();
        saldoInicial = query.getDouble("TOTAL");

        // a4 is the last cash line; only here do the four cash lines enter totalAtivo, as
        // totalparcial plus a4.
        cc_notas = saldoInicial + movimento;
        parameters.put("a4", cc_notas);
        totalAtivo += totalparcial + (saldoInicial + movimento);

        //demais contas: saldo acumulado ate o mes, incluindo o saldo inicial
        filtro = "\nWHERE R.ID_EXERCICIO = " + idExercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + idsOrgao + ")";
        sqlMes = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" +
                          "\nFROM CONTABIL_RAZAO R" +
                          "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        //1.1.2
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='112'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a5", query.getDouble("TOTAL"));
        }
        //1.1.3.1
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1131'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a6", query.getDouble("TOTAL"));
        }
        //1.1.3.2
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1132'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a7", query.getDouble("TOTAL"));
        }
        //1.1.3.3
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1133'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a8", query.getDouble("TOTAL"));
        }
        //1.1.3.4
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1134'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a9", query.getDouble("TOTAL"));
        }
        //1.1.3.5
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1135'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a10", query.getDouble("TOTAL"));
        }

        //1.1.3.6
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1136'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a11", query.getDouble("TOTAL"));
        }

        //1.1.3.8
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1138'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a12", query.getDouble("TOTAL"));
        }

        //1.1.3.9
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1139'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a13", query.getDouble("TOTAL"));
        }
        //1.1.4
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='114'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a14", query.getDouble("TOTAL"));
        }
        //1.1.5
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='115'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a15", query.getDouble("TOTAL"));
        }

        //1.1.9
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='119'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a23", query.getDouble("TOTAL"));
        }

        //1.2.1
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='121'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a16", query.getDouble("TOTAL"));
        }

        //1.2.2
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='122'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a17", query.getDouble("TOTAL"));
        }

        //1.2.3.1
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1231'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a18", query.getDouble("TOTAL"));
        }

        //1.2.3.2
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1232'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a19", query.getDouble("TOTAL"));
        }

        //1.2.3.8
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1238'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a20", query.getDouble("TOTAL"));
        }

        //1.2.3.9
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1239'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a21", query.getDouble("TOTAL"));
        }
        //1.2.4
        sql = sqlMes + filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='124'";
        query = acesso.newQuery(sql);
        if(query.next()){
            totalAtivo += query.getDouble("TOTAL");
            parameters.put("a22", query.getDouble("TOTAL"));
        }
    }

    /**
     * Computes liability lines as credit minus debit, each a cumulative balance over months 0..mes
     * for the selected organs, stored under a b-key and added to totalPassivo except where noted.
     */
    public void saldoPassivo(Map parameters){
        // Lower-case identifiers in this filter name the same columns as the upper-case AND
        // clauses added below, since these SQL identifiers are not quoted.
        String filtro = "\nwhere r.ID_EXERCICIO = " + idExercicio + " and r.MES <= " + mes + " and r.ID_ORGAO in (" + idsOrgao + ")";
        String sqlMes = "select sum(r.VL_CREDITO) - sum(r.VL_DEBITO) AS TOTAL" +
                          "\nfrom CONTABIL_RAZAO r" +
                          "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = r.ID_REGPLANO";
        String sql;


        //2.1.1.1
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2111'" ;
        EddyDataSource.Query query = acesso.newQuery(sql);

        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b1", query.getDouble("TOTAL"));
        }

        //2.1.1.2
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2112'" ;
        query = acesso.newQuery(sql);

        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b2", query.getDouble("TOTAL"));
        }

        //2.1.1.3
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2113'" ;
        query = acesso.newQuery(sql);

        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b3", query.getDouble("TOTAL"));
        }

        //2.1.1.4
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2114'" ;
        query = acesso.newQuery(sql);

        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b4", query.getDouble("TOTAL"));
        }

        //2.1.2.1.1
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='21211'" ;
        query = acesso.newQuery(sql);

        if(query.next()){
            parameters.put("b5", query.getDouble("TOTAL"));
        }

        //2.1.2.1
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2121'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b30", query.getDouble("TOTAL"));
        }
        //2.1.2.2
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2122'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b31", query.getDouble("TOTAL"));
        }

        //2.1.2.3
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2123'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b32", query.getDouble("TOTAL"));
        }

        //2.1.2.4
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2124'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b33", query.getDouble("TOTAL"));
        }

        //2.1.2.5
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2125'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b34", query.getDouble("TOTAL"));
        }

        //2.1.2.8
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2128'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b35", query.getDouble("TOTAL"));
        }

        //2.1.2.9
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2129'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b36", query.getDouble("TOTAL"));
        }

        //2.1.3.1
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2131'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b6", query.getDouble("TOTAL"));
        }

        //2.1.3.2
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2132'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b37", query.getDouble("TOTAL"));
        }

        //2.1.4
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='214'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b7", query.getDouble("TOTAL"));
        }

        //B8
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='217'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b8", query.getDouble("TOTAL"));
        }
        //B9
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='218'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b9", query.getDouble("TOTAL"));
        }

        //2.2.1.1
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2211'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b10", query.getDouble("TOTAL"));
        }

        //2.2.1.2
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2212'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b11", query.getDouble("TOTAL"));
        }

        //2.2.1.3
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2213'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b12", query.getDouble("TOTAL"));
        }

        //2.2.1.4
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2214'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b13", query.getDouble("TOTAL"));
        }

        //2.2.2
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='222'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b14", query.getDouble("TOTAL"));
        }

        //2.2.3.1
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2231'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b15", query.getDouble("TOTAL"));
        }

        //2.2.3.2
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2232'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b16", query.getDouble("TOTAL"));
        }

        //2.2.4
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='224'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b17", query.getDouble("TOTAL"));
        }

        //2.2.7.1
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2271'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b18", query.getDouble("TOTAL"));
        }

        //2.2.7.2
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2272'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b40", query.getDouble("TOTAL"));
        }

        //2.2.7.3
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2273'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b41", query.getDouble("TOTAL"));
        }

        //2.2.7.4
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2274'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b42", query.getDouble("TOTAL"));
        }

        //2.2.7.6
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2276'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b43", query.getDouble("TOTAL"));
        }

        //2.2.7.9
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2279'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b44", query.getDouble("TOTAL"));
        }

        //2.2.8
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='228'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b19", query.getDouble("TOTAL"));
        }

        //2.2.9
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='229'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b20", query.getDouble("TOTAL"));
        }

        //2.3.1.1
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2311'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b21", query.getDouble("TOTAL"));
        }

        //2.3.1.2
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='2312'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b38", query.getDouble("TOTAL"));
        }

        //2.3.2
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='232'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b22", query.getDouble("TOTAL"));
        }

        //2.3.3
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='233'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b23", query.getDouble("TOTAL"));
        }

        //2.3.4
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='234'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b24", query.getDouble("TOTAL"));
        }

        //2.3.5
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='235'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b25", query.getDouble("TOTAL"));
        }

        //2.3.6
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '236'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b26", query.getDouble("TOTAL"));
        }

        //2.3.7.1
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2371'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b27", query.getDouble("TOTAL"));
        }

        //2.3.7.2
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2372'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b39", query.getDouble("TOTAL"));
        }

        //2.3.9
        sql = sqlMes +  filtro +
              "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '239'" ;
        query = acesso.newQuery(sql);
        if(query.next()){
            totalPassivo += query.getDouble("TOTAL");
            parameters.put("b28", query.getDouble("TOTAL"));
        }

    }

    /**
     * Returns the exercise used by every query in this class.
     */
    public int getId_exercicio() {
        return idExercicio;
    }

    /**
     * Must be called before exibirRelatorio to take effect, because each query reads the field
     * when its SQL is built.
     */
    public void setId_exercicio(int id_exercicio) {
        this.idExercicio = id_exercicio;
    }
}
