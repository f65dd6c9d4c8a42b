/*
 * Builds and shows or prints a two-sided Jasper report for the current exercise and a set of
 * organs. exibirRelatorio reads header data and signatures, then calls the section methods in a
 * fixed order. Each section method queries totals and writes cell-like keys into one shared
 * parameter map. The totalReceita, interveniencia, mutacoesAtivas, receitaExtra, acrescimos and
 * ajustes methods add into totalAtivo, and the remaining sections add into totalPassivo. The gap
 * between the two totals is written as a balancing value before the compiled template
 * anexoXV.jasper is filled from the map.
 */
package relatorio.balanco;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnexoXV {

    /**
     * Database access used for every query in this class; section methods call either getQuery,
     * newQuery or getMatrizPura on it.
     */
    private Acesso acesso;
    private DlgProgresso progressBar;
    /**
     * When true the filled report opens in a viewer window; when false it goes straight to the
     * printer.
     */
    private Boolean preview = true;
    /**
     * Pasted unchanged into every "ID_ORGAO IN (...)" clause, so it must already be a valid SQL
     * list of organ ids in the form the column expects.
     */
    private String orgaosStr;


    /**
     * Running sums that the section methods add into and that exibirRelatorio compares at the end.
     * They start at zero and are never reset, so a second exibirRelatorio call on the same
     * instance would add onto the totals of the first.
     */
    double totalAtivo = 0;
    double totalPassivo = 0;

    /**
     * Stores the report options and shows the progress dialog at once, so the dialog is already on
     * screen while the queries in exibirRelatorio run; exibirRelatorio disposes it when it
     * finishes.
     */
    public RptAnexoXV(Acesso acesso, Boolean preview, String orgaosStr) {
        this.acesso = acesso;
        this.preview = preview;
        this.orgaosStr = orgaosStr;

        // The dialog has a null owner, so it is not tied to any open window.
        progressBar = new DlgProgresso(null);

        progressBar.getLabel().setText("Preparando relatório...");
        progressBar.setMinProgress(0);

        progressBar.setVisible(true);
        // Paints the dialog right away, so its label appears before the long-running queries that
        // follow.
        progressBar.update(progressBar.getGraphics());
    }

    /**
     * Gathers every report parameter, runs all section methods, balances the two totals, then
     * fills the template and shows or prints it. Query failures around the organ data are only
     * printed to the console, and the affected map values stay null. A failure while filling or
     * output shows an error dialog. The progress dialog is disposed in every case.
     */
    public void exibirRelatorio() {
        ImageIcon enteIcon = null;
        String municipio = null;
        String uf = null;
        String setor = null;
        String nomeOrgao = null;
        // Header data comes from the single configured organ (ConfigData.idOrgao), not from
        // orgaosStr; the organ id is quoted before it is placed in the SQL.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet consulta = acesso.getQuery(sql);
        byte[] brasao = null;

        try {
            // The result of next() is ignored; if no row exists, the following getString throws,
            // and the catch leaves nomeOrgao, municipio, uf and brasao as null.
            consulta.next();
            nomeOrgao = consulta.getString(1);
            municipio = consulta.getString(3);
            uf = consulta.getString(4);
            brasao = consulta.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty icon is always created, but it gets an image only when the organ has
        // coat-of-arms bytes, and "logo" is put into the map only in that case.
        enteIcon = new ImageIcon();
        if (brasao != null) {
            enteIcon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        // Footer text made of the reference name, a dash and today's date converted by
        // Util.parseSqlToBrDate.
        String inicio = AccountingDialogs.RefData.name + " - ";
        String userSystem = inicio + Util.parseSqlToBrDate(new Date());

        // Raw map shared by every section method; the keys must match the parameter names declared
        // in anexoXV.jasper.
        Map map = new HashMap();

        map.put("municipio", municipio);
        if (brasao != null) {
            map.put("logo", enteIcon.getImage());
        }

        map.put("orgao", nomeOrgao);
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", userSystem);
        map.put("estado", uf);
        map.put("setor", setor);
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        if (brasao != null) {
            map.put("img", null);
        }

        // Signature names and roles come from the EXERCICIO row of the current exercise; the
        // return of next() is not checked, so an absent row leaves these reads to whatever the
        // Query returns without a current row.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query queryAssinatura = acesso.newQuery(sql);
        queryAssinatura.next();
        String assina1 = queryAssinatura.getString("ASSINATURA1");
        String cargoAssinatura1 = queryAssinatura.getString("CARGO_ASSINA1");
        String assina2 = queryAssinatura.getString("ASSINATURA2");
        String cargoAssinatura2 = queryAssinatura.getString("CARGO_ASSINA2");
        String assina3 = queryAssinatura.getString("ASSINATURA3");
        String cargoAssinatura3 = queryAssinatura.getString("CARGO_ASSINA3");

        map.put("assinatura1", assina1);
        map.put("cargo_assina1", cargoAssinatura1);
        map.put("assinatura2", assina2);
        map.put("cargo_assina2", cargoAssinatura2);
        map.put("assinatura3", assina3);
        map.put("cargo_assina3", cargoAssinatura3);

        // Builds one multi-line text listing every selected organ, ordered by id.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgaosStr + ") order by 1";
        ResultSet consulta4 = acesso.getQuery(sql);
        String nmOrgao = "";
        try {
            while (consulta4.next()) {
                // Each id is formatted with the mask "##.##.##" and joined to its name, one organ
                // per line, ending with a newline.
                nmOrgao += Util.mascarar("##.##.##", consulta4.getString(1)) + " - " + consulta4.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        map.put("nome_orgao", nmOrgao);

        // Asset-side sections run first and liability-side sections after; all of them must finish
        // before the comparison below reads totalAtivo and totalPassivo.
        totalReceita(map);
        interveniencia(map);
        mutacoesAtivas(map);
        receitaExtra(map);
        acrescimos(map);
        ajustes(map);

        mutacoesPassivas(map);
        totalDespesa(map);
        despesaExtra(map);
        decrescimos(map);
        ajustePassivo(map);

        // Only the smaller side receives the balancing amount so that both columns close equal:
        // with totalAtivo 1000 and totalPassivo 800, "passivo" gets 200 and "ativo" gets 0; with
        // totals 800 and 1000, "ativo" gets 200. When the totals are equal, the else branch puts 0
        // on both keys.
        if (totalAtivo > totalPassivo) {
            map.put("ativo", 0D);
            map.put("passivo", (totalAtivo - totalPassivo));
        } else {
            map.put("ativo", (totalPassivo - totalAtivo));
            map.put("passivo", 0D);
        }

        // The data source is this one-row query of the current exercise, so the template gets at
        // most a single detail row; every figure reaches it through map parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        ResultSet consulta5 = acesso.getQuery(sql);

        JasperPrint jasperPrint = null;
        try {
            JRResultSetDataSource dadosSet = new JRResultSetDataSource(consulta5);
            // The compiled template is loaded from the classpath; if it is missing, the stream is
            // null and the fill fails into the catch below.
            jasperPrint = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/anexoXV.jasper"), map, dadosSet);

            // In preview mode the viewer is opened with exit-on-close set to false, so closing it
            // does not end the application.
            if (preview) {
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                progressBar.setVisible(false);
                // The progress dialog is hidden first so it does not cover printing, and
                // printReport with false prints without showing a print dialog.
                JasperPrintManager.printReport(jasperPrint, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after the try/catch, so the dialog is disposed whether the report succeeded or
        // failed.
        progressBar.dispose();
    }

    /**
     * Sums budget revenue postings of type REO or ROA for the selected organs and exercise,
     * buckets them by the first digit of their top-level revenue code into c10, c11, c13 and c12,
     * puts their sum in d12, and adds it to totalAtivo.
     */
    public void totalReceita(Map map) {
        String str_sql;
        String filtro = "";
        str_sql = "WHERE L.TIPO IN ('REO', 'ROA') AND L.ID_ORGAO IN (" + orgaosStr + ")"
                + " AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND EXTRACT(MONTH FROM L.DATA) <= 12";

        filtro = str_sql;
        // Each posting's ficha revenue is followed up through ID_PARENTE three times (R to S to A
        // to RU), and the query groups on the first two characters of that top ancestor's
        // ID_RECEITA. Postings whose ficha or ancestors are missing drop out at the inner joins.
        str_sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n" + filtro
                + " GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)\n"
                + "ORDER BY 1";

        System.out.println(str_sql);
        Vector total = acesso.getMatrizPura(str_sql);
        Object cit[];

        // The maximum is the number of rows minus one, so an empty result sets it to -1; the loop
        // below never advances the bar.
        progressBar.setMaxProgress(total.size() - 1);

        double r1 = 0;
        double r2 = 0;
        double r9 = 0;
        double r7 = 0;

        for (int i = 0; i < total.size(); i++) {
            cit = (Object[]) total.get(i);

            // Only the first character of the group key picks the bucket, so keys "11" and "17"
            // both add to r1; a row ("91", 250.0) adds 250 to r9, and keys starting with any other
            // digit are ignored.
            if (Util.extrairStr(cit[0]).substring(0, 1).equals("1")) {

                r1 += Util.extrairDouble(cit[1]);

            } else if (Util.extrairStr(cit[0]).substring(0, 1).equals("2")) {

                r2 += Util.extrairDouble(cit[1]);
            } else if (Util.extrairStr(cit[0]).substring(0, 1).equals("7")) {

                r7 += Util.extrairDouble(cit[1]);

            } else if (Util.extrairStr(cit[0]).substring(0, 1).equals("9")) {

                r9 += Util.extrairDouble(cit[1]);
            }

        }

        // r7 is written to c13 and r9 to c12, so these keys do not follow the order of the local
        // variables.
        map.put("c10", r1);
        map.put("c11", r2);
        map.put("c13", r7);
        map.put("c12", r9);
        map.put("d12", (r9 + r1 + r2 + r7));
        // The same four-bucket sum written to d12 is what this section adds to the asset side.
        totalAtivo += r9+r1+r2+r7;
        System.out.println(Util.parseSqlToBrFloat(r9+r1+r2+r7));
    }

    /**
     * Sums commitments of type EMO or EOA for the selected organs and exercise, grouped by the
     * first two characters of the expense code, buckets them by first digit into g10, g11 and g13,
     * writes h12, and adds the sum to totalPassivo.
     */
    public void totalDespesa(Map map) {

        String str_sql;
        String filtro = "";
        str_sql = "WHERE C.ID_ORGAO IN (" + orgaosStr + ")"
                + " AND C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND EXTRACT(MONTH FROM C.DATA) <= 12";

        filtro = str_sql;
        // Commitments link to their expense through the ficha with inner joins on ficha, organ and
        // exercise, so any commitment without a matching ficha is not counted.
        str_sql = "SELECT SUBSTRING(D.ID_DESPESA FROM 1 FOR 2), SUM(C.VALOR)\n"
                + "FROM CONTABIL_EMPENHO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + filtro + " AND C.TIPO_DESPESA IN ('EMO', 'EOA') "
                + " GROUP BY SUBSTRING(D.ID_DESPESA FROM 1 FOR 2)\n";

        System.out.println(str_sql);
        Vector total = acesso.getMatrizPura(str_sql);
        Object cit[];

        progressBar.setMaxProgress(total.size() - 1);

        double d3 = 0;
        double d4 = 0;
        double d9 = 0;
        double d8 = 0;

        for (int i = 0; i < total.size(); i++) {
            cit = (Object[]) total.get(i);

            // A group key "31" with 400.0 adds 400 to d3 and "44" adds to d4, and keys starting
            // with "8" go to d8. Rows with other leading digits are skipped.
            if (Util.extrairStr(cit[0]).substring(0, 1).equals("3")) {

                d3 += Util.extrairDouble(cit[1]);

            } else if (Util.extrairStr(cit[0]).substring(0, 1).equals("4")) {

                d4 += Util.extrairDouble(cit[1]);
            } else if (Util.extrairStr(cit[0]).substring(0, 1).equals("8")) {

                d8 += Util.extrairDouble(cit[1]);

            }

        }

        map.put("g10", d3);
        map.put("g11", d4);
        map.put("g12", d9);
        map.put("g13", d8);
        map.put("h12", (d9 + d3 + d4 + d8));
        // The total added to the liability side equals the value written to h12.
        totalPassivo += d9+d3+d4+d8;

    }

    /**
     * Reads ledger balances for two asset-side account groups (c14, c15, summed into d16) and two
     * liability-side groups (g14, g15, summed into h16), and adds each sum to its side's running
     * total.
     */
    public void interveniencia(Map map) {
        String str_sql, filtro = "";
        double vl_soma = 0;
        // Placeholders keep every key present in the map even if a query returns no row.
        map.put("c14", 0.0);
        map.put("c15", 0.0);
        map.put("g14", 0.0);
        map.put("g15", 0.0);

        str_sql = ""
                + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND R.MES <= 12 AND R.ID_ORGAO IN (" + orgaosStr + ")";
        filtro = str_sql;

        // Asset-side ledger queries take credits minus debits, while the liability-side queries
        // further down use debits minus credits, so each side comes out positive under its normal
        // balance.
        str_sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO)  AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String sqlTemp = str_sql;
        // The OR is wrapped in parentheses because AND binds tighter than OR; without them, rows
        // matching the seven-character prefix would bypass the exercise, month and organ filters.
        str_sql = sqlTemp + filtro
                + "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61212'"
                + "\nOR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '6222102')";
        EddyDataSource.Query consulta = acesso.newQuery(str_sql);
        // An aggregate with no GROUP BY returns one row even when nothing matches, so this branch
        // normally runs. The value read from a SUM over no rows depends on how Query.getDouble
        // treats SQL NULL.
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c14", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61217'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c15", consulta.getDouble("TOTAL"));
        }
        
        // d16 is c14 plus c15, for example 120.0 + 30.0 = 150.0, and that same amount is added to
        // totalAtivo.
        map.put("d16", vl_soma);
        totalAtivo += vl_soma;
        
        System.out.println(Util.parseSqlToBrFloat(vl_soma));

        // vl_soma is reset below so the liability sum h16 does not include the asset figures just
        // computed.
        String str_sql2 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        vl_soma = 0;
        str_sql = str_sql2 + filtro
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51212'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("g14", consulta.getDouble("TOTAL"));
        }

        str_sql = str_sql2 + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51217'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("g15", consulta.getDouble("TOTAL"));
        }

        // h16 is g14 plus g15 and goes to the liability side.
        map.put("h16", vl_soma);
        totalPassivo += vl_soma;

    }

    /**
     * Fills two asset subgroups from the ledger: c19 to c22 summed into c18, and c24 to c27 summed
     * into c23. Both sums are added to totalAtivo.
     */
    public void mutacoesAtivas(Map map) {
        String str_sql, filtro = "";
        double vl_soma = 0;

        map.put("c19", 0.0);
        map.put("c20", 0.0);
        map.put("c21", 0.0);
        map.put("c22", 0.0);
        map.put("c23", 0.0);
        map.put("c24", 0.0);
        map.put("c25", 0.0);
        map.put("c26", 0.0);
        map.put("c27", 0.0);

        str_sql = ""
                + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= 12"
                + " AND R.ID_ORGAO IN (" + orgaosStr + ")";

        filtro = str_sql;
        str_sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String sqlTemp = str_sql;

        // Every query in this method shares the same SELECT, joins and exercise/month/organ filter
        // and differs only in the five-character account prefix.
        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61311'";
        EddyDataSource.Query consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c19", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61312'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c20", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61313'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c21", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61314'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c22", consulta.getDouble("TOTAL"));
        }

        // c18 holds only the first four accounts, for example 10 + 20 + 0 + 5 = 35.
        map.put("c18", vl_soma);
        totalAtivo += vl_soma;
        System.out.println(Util.parseSqlToBrFloat(vl_soma));

        // A separate accumulator keeps the second subgroup out of c18.
        double subTotal = 0;
        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61331'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            subTotal += consulta.getDouble("TOTAL");
            map.put("c24", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61332'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            subTotal += consulta.getDouble("TOTAL");
            map.put("c25", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61333'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            subTotal += consulta.getDouble("TOTAL");
            map.put("c26", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61339'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            subTotal += consulta.getDouble("TOTAL");
            map.put("c27", consulta.getDouble("TOTAL"));
        }
        
        // c23 is the sum of c24 to c27, and it is added to the asset total on top of c18.
        map.put("c23", subTotal);
        totalAtivo += subTotal;
        System.out.println(Util.parseSqlToBrFloat(subTotal));
    }

    /**
     * Puts the credit-minus-debit balance of ledger accounts with the three-character prefix 621
     * into d29 and adds it to totalAtivo.
     */
    public void receitaExtra(Map map) {
        String str_sql, filtro = "";
        double vl_soma = 0;
        map.put("d29", 0.0);

        str_sql = ""
                + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= 12"
                + " AND R.ID_ORGAO IN (" + orgaosStr + ")";

        filtro = str_sql;
        // The filter is appended straight after the join text, and it starts with its own newline,
        // so the SQL stays valid.
        str_sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + filtro
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '621'";
        EddyDataSource.Query consulta = acesso.newQuery(str_sql);

        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("d29", consulta.getDouble("TOTAL"));
        }
        // RECEITA EXTRA-ORCAMENTARIA
        totalAtivo += vl_soma;
        System.out.println(Util.parseSqlToBrFloat(vl_soma));
    }

    /**
     * Fills c32 to c39 from the ledger by five-character account prefix, sums them into d39, and
     * adds that sum to totalAtivo.
     */
    public void acrescimos(Map map) {
        String str_sql, filtro = "";
        double vl_soma = 0;

        map.put("c32", 0.0);
        map.put("c33", 0.0);
        map.put("c34", 0.0);
        map.put("c35", 0.0);
        map.put("c36", 0.0);
        map.put("c37", 0.0);
        map.put("c38", 0.0);
        map.put("c39", 0.0);

        str_sql = ""
                + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= 12"
                + " AND R.ID_ORGAO IN (" + orgaosStr + ")";

        filtro = str_sql;

        str_sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String sqlTemp = str_sql;
        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62311'";
        EddyDataSource.Query consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c32", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62312'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c33", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62313'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c34", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62314'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c35", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62315'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c36", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62316'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c37", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62317'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c38", consulta.getDouble("TOTAL"));
        }

        // c39 holds the combined balance of two prefixes from one query, rather than one per key.
        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('62318', '62319')";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c39", consulta.getDouble("TOTAL"));
        }
        // ACRESCIMOS
        map.put("d39", vl_soma);
        // The amount added to the asset side equals d39.
        totalAtivo += vl_soma;
        System.out.println(Util.parseSqlToBrFloat(vl_soma));

    }

    /**
     * Fills the asset-side adjustment cells c41 to c43, d43 and d44 to d47 from the ledger. All of
     * them are accumulated in vl_soma, which is then added to totalAtivo. For two specific entity
     * names in one fixed exercise year, d44 gets an extra, sign-reversed amount.
     */
    public void ajustes(Map map) {
        String str_sql, filtro = "";
        double vl_soma = 0;

        // All keys are pre-set to zero so the template always receives them, even when a query
        // fails to return a row.
        map.put("c41", 0.0);
        map.put("c42", 0.0);
        map.put("c43", 0.0);
        map.put("d44", 0.0);
        map.put("d45", 0.0);
        map.put("d46", 0.0);
        map.put("d47", 0.0);
        map.put("d43", 0.0);

        str_sql = ""
                + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= 12"
                + " AND R.ID_ORGAO IN (" + orgaosStr + ")";
        filtro = str_sql;
        str_sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String sqlTemp = str_sql;

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62321'";
        EddyDataSource.Query consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c41", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62322'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c42", consulta.getDouble("TOTAL"));
        }
        System.out.println(Util.parseSqlToBrFloat(vl_soma));
        // c43 combines two non-adjacent prefixes in a single query.
        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('62323', '62328')";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("c43", consulta.getDouble("TOTAL"));
        }
        // d43 is written while vl_soma holds only c41 + c42 + c43, for example 10 + 5 + 3 = 18.
        // The later additions reach totalAtivo but do not change d43.
        map.put("d43", vl_soma);
        System.out.println(Util.parseSqlToBrFloat(vl_soma));
        // deducoes is kept apart from vl_soma so that d44 can show the prefix-6233 balance plus
        // any entity-specific correction, while vl_soma keeps the running total for the whole
        // method.
        double deducoes = 0;
        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '6233'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            deducoes = consulta.getDouble("TOTAL");
        }
        
        // Client-specific corrections for 2008; the changed filter also applies to the queries below
        if (AccountingDialogs.nomeEntidade.equals("CLIENTE EXEMPLO A") && AccountingDialogs.exercicio == 2008) {
            filtro = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES NOT IN (0,13,14)"
                + " AND R.ID_ORGAO IN (" + orgaosStr + ")";
            str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('522330703')";
            consulta = acesso.newQuery(str_sql);
            if (consulta.next()) {
                // The special-case balance is negated before it is added to both vl_soma and
                // deducoes: a query result of 40.0 lowers each of them by 40.0.
                vl_soma += (consulta.getDouble("TOTAL") *-1);
                deducoes += (consulta.getDouble("TOTAL") *-1);
            }        
        }
        
        if (AccountingDialogs.nomeEntidade.equals("CLIENTE EXEMPLO B") && AccountingDialogs.exercicio == 2008) {
            filtro = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES NOT IN (0,13,14)"
                + " AND R.ID_ORGAO IN (" + orgaosStr + ")";
            str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('212210100', '212219900')";
            consulta = acesso.newQuery(str_sql);
            if (consulta.next()) {
               vl_soma += (consulta.getDouble("TOTAL") *-1);
               deducoes += (consulta.getDouble("TOTAL") *-1);               
            }        
        }
        
        // d44 is set only after the entity-specific branches, so it includes their corrections.
        map.put("d44", deducoes);
        // If a special-case branch ran, this and the remaining queries use its filter with MES NOT
        // IN (0,13,14) instead of MES <= 12, so month 0 is excluded and months above 14 are
        // included.
        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '6234'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("d45", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('6235', '6238', '6239')";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("d46", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '6237'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("d47", consulta.getDouble("TOTAL"));
        }

        // Only this final sum of every query in the method reaches the asset total; d43 and d44
        // are subtotals within it.
        totalAtivo += vl_soma;
    }

    /**
     * Fills liability-side cells from the ledger with debit-minus-credit balances: g19 to g23
     * summed into g18, and g25 to g27 summed into g24. Both sums are added to totalPassivo.
     */
    public void mutacoesPassivas(Map map) {
        String str_sql, filtro = "";
        double vl_soma = 0;

        map.put("g19", 0.0);
        map.put("g20", 0.0);
        map.put("g21", 0.0);
        map.put("g22", 0.0);
        map.put("g23", 0.0);
        map.put("g24", 0.0);
        map.put("g25", 0.0);
        map.put("g26", 0.0);
        map.put("g27", 0.0);
        map.put("g28", 0.0);
        
        str_sql = ""
                + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= 12"
                + " AND R.ID_ORGAO IN (" + orgaosStr + ")";
        filtro = str_sql;
        // The sign is the reverse of mutacoesAtivas, so a liability-side account with more debits
        // than credits gives a positive total.
        str_sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String sqlTemp = str_sql;

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51311'";
        EddyDataSource.Query consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("g19", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51312'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("g20", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51313'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("g21", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('51317', '51318')";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("g22", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51319'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("g23", consulta.getDouble("TOTAL"));
        }

        // g18 is the sum of g19 to g23, for example 100 + 50 + 0 + 25 + 5 = 180, and it goes to
        // the liability total before the second subgroup is queried.
        map.put("g18", vl_soma);
        totalPassivo += vl_soma;

        // The local d43 here is only the accumulator for g24; it is separate from the d43 map key
        // written in ajustes.
        double d43 = 0;
        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51331'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            d43 += consulta.getDouble("TOTAL");
            map.put("g25", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51333'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            d43 += consulta.getDouble("TOTAL");
            map.put("g26", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('51337', '51339')";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            d43 += consulta.getDouble("TOTAL");
            map.put("g27", consulta.getDouble("TOTAL"));
        }
        // g24 is g25 + g26 + g27 and is added to totalPassivo separately from g18.
        map.put("g24", d43);
        totalPassivo += d43;
    }

    /**
     * Puts the debit-minus-credit balance of ledger accounts with the three-character prefix 521
     * into h29 and adds it to totalPassivo.
     */
    public void despesaExtra(Map map) {
        String str_sql, filtro = "";
        double vl_soma = 0;
        map.put("h29", 0.0);
        str_sql = ""
                + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= 12"
                + " AND R.ID_ORGAO IN (" + orgaosStr + ")";
        filtro = str_sql;
        // The filter is appended straight after the join; its leading newline keeps WHERE apart
        // from the join clause.
        str_sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + filtro
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '521'";
        EddyDataSource.Query consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("h29", consulta.getDouble("TOTAL"));
        }
        // DESPESAS EXTRA-ORC
        totalPassivo += vl_soma;
    }

    /**
     * Fills g32 to g38 from the ledger by five-character prefix with debit-minus-credit balances,
     * sums them into h38, and adds that sum to totalPassivo.
     */
    public void decrescimos(Map map) {
        String str_sql, filtro = "";
        double vl_soma = 0;
        map.put("g32", 0.0);
        map.put("g33", 0.0);
        map.put("g34", 0.0);
        map.put("g35", 0.0);
        map.put("g36", 0.0);
        map.put("g37", 0.0);
        map.put("g38", 0.0);

        str_sql = ""
                + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= 12"
                + " AND R.ID_ORGAO IN (" + orgaosStr + ")";
        filtro = str_sql;
        // Every query in this method reuses this SELECT and the shared filter and changes only the
        // account prefix.
        str_sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String sqlTemp = str_sql;
        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52311'";
        EddyDataSource.Query consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("g32", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52312'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("g33", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52313'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("g34", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52314'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("g35", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52315'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("g36", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52317'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("g37", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52318'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            vl_soma += consulta.getDouble("TOTAL");
            map.put("g38", consulta.getDouble("TOTAL"));
        }

        // DESPESAS DECRESCIMOS
        map.put("h38", vl_soma);
        // The amount added to the liability side equals h38.
        totalPassivo += vl_soma;
    }

    /**
     * Fills the liability-side adjustment cells g40 to g43 with their subtotal h43, then h44 to
     * h47. All of them are accumulated in subTotal, which is added to totalPassivo.
     */
    public void ajustePassivo(Map map) {
        String str_sql, filtro = "";
        double subTotal;

        map.put("g40", 0.0);
        map.put("g41", 0.0);
        map.put("g42", 0.0);
        map.put("g43", 0.0);
        map.put("h43", 0.0);
        map.put("h44", 0.0);
        map.put("h45", 0.0);
        map.put("h46", 0.0);
        map.put("h47", 0.0);

        subTotal = 0;
        str_sql = ""
                + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= 12"
                + " AND R.ID_ORGAO IN (" + orgaosStr + ")";

        filtro = str_sql;
        // Debit minus credit, matching the other liability-side sections.
        str_sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        String sqlTemp = str_sql;
        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52321'";

        EddyDataSource.Query consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            subTotal += consulta.getDouble("TOTAL");
            map.put("g40", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52322'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            subTotal += consulta.getDouble("TOTAL");
            map.put("g41", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52323'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            subTotal += consulta.getDouble("TOTAL");
            map.put("g42", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52328'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            subTotal += consulta.getDouble("TOTAL");
            map.put("g43", consulta.getDouble("TOTAL"));
        }
        // h43 is written when subTotal holds only g40 to g43, for example 8 + 2 + 0 + 1 = 11. The
        // four-character prefixes added afterwards are not part of it.
        map.put("h43", subTotal);

        // From here on the prefixes are four characters long, so each query covers every account
        // whose code starts with those digits.
        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '5233'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            subTotal += consulta.getDouble("TOTAL");
            map.put("h44", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '5234'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            subTotal += consulta.getDouble("TOTAL");
            map.put("h45", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '5238'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            subTotal += consulta.getDouble("TOTAL");
            map.put("h46", consulta.getDouble("TOTAL"));
        }

        str_sql = sqlTemp + filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '5237'";
        consulta = acesso.newQuery(str_sql);
        if (consulta.next()) {
            subTotal += consulta.getDouble("TOTAL");
            map.put("h47", consulta.getDouble("TOTAL"));
        }

        // The total added to the liability side is h43 plus h44 to h47, so it is larger than any
        // single cell written in this method.
        totalPassivo += subTotal;
    }
}
