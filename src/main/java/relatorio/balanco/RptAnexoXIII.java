/*
 * Builds the figures for the Jasper report at /rpt/anexoXIII.jasper, for one exercise and a
 * comma-separated list of organ ids, and then previews or prints it. The constructor shows a
 * progress dialog straight away. exibirRelatorio reads the header data and the signatures, then
 * calls six helper methods in turn. Each helper runs SQL over the organs in orgaoIds for
 * AccountingDialogs.exercicio and writes numbered keys such as c11 or f53 into one shared
 * parameter map. Every computed value reaches the report as a parameter; the data source itself is
 * only the exercise row. The progress dialog is a shared field: LanctoReceita sets its maximum,
 * the loops in LanctoReceita and LanctoPagto advance it, and exibirRelatorio disposes of it.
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

public class RptAnexoXIII {

    private Acesso acesso;
    private DlgProgresso progressDialog;
    private String message = "";
    private String title;
    private int index;

    /**
     * Comma-separated organ ids pasted as-is into every IN (...) clause, so it must be a
     * non-empty, valid SQL list such as "1, 2" or every helper query fails.
     */
    private String orgaoIds;

    /**
     * Chooses between the on-screen viewer and direct printing in exibirRelatorio; the constructor
     * always overwrites the default, and a null value would fail when it is unboxed there.
     */
    private Boolean preview = true;    

    /**
     * The constructor opens the progress dialog, and exibirRelatorio is the only place that
     * disposes of it, so callers must run exibirRelatorio after constructing this object.
     */
    public RptAnexoXIII(Acesso acesso, Boolean preview , int index, String orgaoIds) {

        this.acesso = acesso;
        this.preview = preview;
        this.index = index;
        this.orgaoIds = orgaoIds;

        // The dialog has no owner window; its maximum is left unset until LanctoReceita knows how
        // many rows it has.
        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);

        progressDialog.setVisible(true);
        // Paints the dialog synchronously, because the queries that follow run on the calling
        // thread and would otherwise delay the first repaint until the report is done.
        progressDialog.update(progressDialog.getGraphics());
    }

    /**
     * Collects the header fields, the signatures and the list of selected organs into the map,
     * lets the six helpers add their totals, and fills the report with that map. Any failure while
     * filling or showing the report only produces an error dialog and a console line; the progress
     * dialog is disposed afterwards in both cases.
     */
    public void exibirRelatorio() {

        Object img = null;
        String sql;
        String municipio = null;
        String estado = null;
        Object setor = null;
        String orgao = null;
        EddyDataSource.Query query;
        ResultSet rs;

        // The header organ comes from AccountingDialogs.ConfigData.idOrgao, not from orgaoIds, so
        // the title block names the configured organ even when several organs are selected.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM "
                + "CONTABIL_ORGAO"
                + " WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        rs = acesso.getQuery(sql);

        byte[] image = null;
        try {
            // When no row matches, the getString calls throw and the catch below leaves orgao,
            // municipio, estado and image null, so the report gets null header values and no logo.
            rs.next();
            orgao = rs.getString(1);
            municipio = rs.getString(3);
            estado = rs.getString(4);
            image = rs.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon ico = new ImageIcon();

        // BRASAO holds image bytes; the logo parameter is only set when those bytes are present,
        // so the report sees a missing key rather than an empty image.
        if (image != null) {
            ico.setImage(Toolkit.getDefaultToolkit().createImage(image));
        }

        // Footer text is the reference name, a dash and today's date formatted by
        // Util.parseSqlToBrDate.
        String nome_desc = AccountingDialogs.RefData.name + " - ";
        String usuario_data = nome_desc + Util.parseSqlToBrDate(new Date());

        Map map = new HashMap();
        map.put("municipio", municipio);
        if (image != null) {
            map.put("logo", ico.getImage());
        }
        map.put("orgao", orgao);
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuario_data);
        map.put("estado", estado);
        map.put("setor", setor);
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        if (image != null) {
            map.put("img", img);
        }

        // Reads the three signature names and their roles from the row of the current exercise;
        // the cursor is advanced without checking the result, so this relies on that row existing.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, "
                + "CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + "FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        query = acesso.newQuery(sql);
        query.next();
        
        String assinatura1 = query.getString("ASSINATURA1");
        String cargo1 = query.getString("CARGO_ASSINA1");
        String assinatura2 = query.getString("ASSINATURA2");
        String cargo2 = query.getString("CARGO_ASSINA2");
        String assinatura3 = query.getString("ASSINATURA3");
        String cargo3 = query.getString("CARGO_ASSINA3");

        map.put("assinatura1", assinatura1);
        map.put("cargo_assina1", cargo1);
        map.put("assinatura2", assinatura2);
        map.put("cargo_assina2", cargo2);
        map.put("assinatura3", assinatura3);
        map.put("cargo_assina3", cargo3);

        // Lists the selected organs in id order for the nome_orgao parameter.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+orgaoIds+")"
                + " order by 1";

        rs = acesso.getQuery(sql);

        String orgaos = "";
        try {
            // Each organ adds one line: its id under the mask ##.##.##, then " - ", the name and a
            // newline, so the report gets a single multi-line string.
            while (rs.next()) {
                orgaos += Util.mascarar("##.##.##", rs.getString(1)) + " - "
                        + rs.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        map.put("nome_orgao", orgaos);

        // Every helper writes its own keys into the map, so they can run in any order.
        // LanctoReceita must still come before LanctoPagto, because it sets the progress maximum
        // that the loops in LanctoPagto report against.
        LanctoReceita(map);
        LanctoPagto(map);
        LanctoExtra(map);
        saldoAnterior(map);
        saldoBanco(map);
        restosPagar(map);

        // This query yields the exercise row, at most one, as the report's only data record; every
        // figure the report shows comes from map parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        rs = acesso.getQuery(sql);

        JRResultSetDataSource rsInfo = null;

        JasperPrint jpPrint = null;

        try {
            rsInfo = new JRResultSetDataSource(rs);
            jpPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoXIII.jasper"), map, rsInfo);

            // JasperViewer is opened with exit-on-close false, so closing the viewer does not end
            // the application.
            if (preview) {
                JasperViewer jasperViewer = new JasperViewer(jpPrint, false);
                jasperViewer.setVisible(true);

            } else {
                // The dialog is hidden before printing; printReport with false sends the job
                // straight to the default printer without a print dialog.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jpPrint, false);
            }

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }

        // Reached after both success and a caught failure, so the dialog opened in the constructor
        // is always disposed when the code reaches this point.
        progressDialog.dispose();
    }

    /**
     * Totals revenue entries of types REO and ROA for the selected organs, grouped by the first
     * two characters of the revenue code four parent levels above each ficha. A first pass builds
     * the two group totals c11 and c30 and their sum d22. A second pass spreads the same rows over
     * the detail keys c12 to c26.
     */
    public void LanctoReceita(Map map) {

        Vector v;
        String filter = "";

        // Only the first two characters of cond's quoted type codes and the organ and exercise
        // filters are applied here; no date or month limit is used, so the whole exercise is
        // summed.
        String cond = "WHERE L.TIPO IN ('REO', 'ROA')"
                + " AND L.ID_ORGAO IN (" + orgaoIds + ")"
                + " AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        String sql = null;
        // The chain ficha → R → S → A → RU climbs four levels through ID_PARENTE. Revenue with a
        // shorter chain, or entries without a ficha, drop out at these inner joins and are not
        // counted anywhere.
        sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n"
                + cond
                + " GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)\n"
                + "ORDER BY 1";

        System.out.println(sql);

        v = acesso.getMatrizPura(sql);

        // Sets the maximum to the last row index, the same index the second loop passes to
        // setProgress; with no rows the maximum becomes -1.
        progressDialog.setMaxProgress(v.size() - 1);

        double c11 = 0;
        double c30 = 0;
        double d22 = 0;

        for (int i = 0; i < v.size(); i++) {

            Object o[] = (Object[]) v.get(i);

            // Chooses the group by first character: 1, 7 and 9 go to c11, and 2 and 8 go to c30,
            // while any other first digit is left out of both. For example, rows 17 = 500, 92 = 30
            // and 21 = 70 give c11 = 530, c30 = 70 and d22 = 600.
            if (Util.extrairStr(o[0]).substring(0, 1).equals("1")||Util.extrairStr(o[0]).substring(0, 1).equals("9")||Util.extrairStr(o[0]).substring(0, 1).equals("7")) {
                c11 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).substring(0, 1).equals("2")||Util.extrairStr(o[0]).substring(0, 1).equals("8")) {
                c30 += Util.extrairDouble(o[1]);
            }
        }

        map.put("c11", c11);
        map.put("c30", c30);
        // The d22 local declared above stays unused; the map value is computed directly from the
        // two totals.
        map.put("d22", c11 + c30);

        double c12 = 0;
        double c13 = 0;
        double c14 = 0;
        double c15 = 0;
        double c16 = 0;
        double c17 = 0;
        double c18 = 0;
        double c19 = 0;
        double c21 = 0;
        double c22 = 0;
        double c23 = 0;
        double c24 = 0;
        double c25 = 0;

        double c20 = 0;
        double c26 = 0;

        // Each row is matched to at most one detail key. Rows 1x and 7x with the same second digit
        // share a key, so 11 and 71 both add to c12.
        for (int i = 0; i < v.size(); i++) {
            progressDialog.setProgress(i);

            Object o[] = (Object[]) v.get(i);

            // Keys 18 and 78 have no branch, so their amounts appear in c11 but in no detail key;
            // likewise 81 to 89 reach only c30.
            if (Util.extrairStr(o[0]).equals("11")||Util.extrairStr(o[0]).equals("71")) {
                c12 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).equals("12")||Util.extrairStr(o[0]).equals("72")) {
                c13 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).equals("13")||Util.extrairStr(o[0]).equals("73")) {
                c14 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).equals("14")||Util.extrairStr(o[0]).equals("74")) {
                c15 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).equals("15")||Util.extrairStr(o[0]).equals("75")) {
                c16 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).equals("16")||Util.extrairStr(o[0]).equals("76")) {
                c17 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).equals("17")||Util.extrairStr(o[0]).equals("77")) {
                c18 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).equals("19")||Util.extrairStr(o[0]).equals("79")) {
                c19 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).equals("21")) {
                c21 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).equals("22")) {
                c22 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).equals("23")) {
                c23 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).equals("24")) {
                c24 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).equals("25")) {
                c25 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).substring(0, 2).equals("95")||Util.extrairStr(o[0]).substring(0, 2).equals("97")||Util.extrairStr(o[0]).substring(0, 2).equals("91")) {
                // Prefixes 91, 95 and 97 go to c20 and 92 goes to c26; 93, 94, 96, 98 and 99 are
                // counted only in c11. Continuing the example above, 92 = 30 lands in c26 and 17 =
                // 500 in c18.
                c20 += Util.extrairDouble(o[1]);
            } else if (Util.extrairStr(o[0]).substring(0, 2).equals("92")) {
                c26 += Util.extrairDouble(o[1]);
            }
        }

        map.put("c12", c12);
        map.put("c13", c13);
        map.put("c14", c14);
        map.put("c15", c15);
        map.put("c16", c16);
        map.put("c17", c17);
        map.put("c18", c18);
        map.put("c19", c19);
        map.put("c20", c20);
        map.put("c26", c26);

        map.put("c21", c21);
        map.put("c22", c22);
        map.put("c23", c23);
        map.put("c24", c24);
        map.put("c25", c25);

    }

    /**
     * Computes the extra-budget figures: c42 for extra revenue, c44 for transfers received, f42
     * and f46 for payments of two sets of commitment types, and f48 for transfers sent. Each
     * starts at zero so the key exists even if its query returns no row; c46 and c48 keep that
     * zero because no query below replaces them.
     */
    public void LanctoExtra(Map map) {

        String filter = "";

        map.put("c42", 0.0);
        map.put("c44", 0.0);
        map.put("c46", 0.0);
        map.put("c48", 0.0);

        map.put("f42", 0.0);
        map.put("f44", 0.0);
        map.put("f46", 0.0);
        map.put("f48", 0.0);

        // The leading newline keeps the WHERE on its own line after the join text; the same ledger
        // filter is applied to the TIPO condition added after it.
        String cond = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND R.ID_ORGAO IN ("+orgaoIds+")";

        EddyDataSource.Query query;
        String sql;

        // The join also matches TIPO_FICHA, so a receipt counts only against the extra ficha of
        // its own ficha type in the same organ and exercise.
        sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_LANCTO_RECEITA R\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA \n"
                + "AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "AND FH.TIPO_FICHA = R.TIPO_FICHA"
                + cond
                + "\nAND R.TIPO IN ('REE', 'REA')";

        System.out.println(sql);

        query = acesso.newQuery(sql);
        if (query.next()) {
            map.put("c42", query.getDouble("TOTAL"));
        }

        // Transfers are counted when they arrive at a selected organ from a different account. A
        // transfer between two organs that are both in orgaoIds counts here and also in f48.
        sql = "SELECT SUM(M.VALOR) AS TOTAL "
                + "FROM CONTABIL_TRANSF_BANCARIA M\n"
                + "WHERE M.ID_DESTINO IN ("+orgaoIds+") AND M.ID_ORIGEM <> M.ID_DESTINO"
                + "\nAND M.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        query = acesso.newQuery(sql);
        if (query.next()) {
            map.put("c44", query.getDouble("TOTAL"));
        }

        // Payments are linked to their commitment by ID_REGEMPENHO; only commitments of types EMR,
        // SER, ERA and SRA feed f42.
        sql = "SELECT SUM(P.VALOR) AS TOTAL " 
                + "FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE P.ID_ORGAO IN ("+orgaoIds+") AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " 
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') ";

        query = acesso.newQuery(sql);
        if (query.next()) {
            map.put("f42", query.getDouble("TOTAL"));
        }

        // Mirror of the c44 query, keyed on the origin instead of the destination.
        sql = "SELECT SUM(M.VALOR) AS TOTAL "
                + "FROM CONTABIL_TRANSF_BANCARIA M\n"
                + "WHERE M.ID_ORIGEM IN ("+orgaoIds+") AND M.ID_DESTINO <> M.ID_ORIGEM"
                + "\nAND M.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        query = acesso.newQuery(sql);
        if (query.next()) {
            map.put("f48", query.getDouble("TOTAL"));
        }

        // Same join as f42, restricted to the types EME, SEE, EEA and SEA; the result is stored as
        // f46.
        sql = "SELECT SUM(P.VALOR) AS TOTAL "
                + "FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE P.ID_ORGAO IN ("+orgaoIds+") AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " 
                + "AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') ";

        query = acesso.newQuery(sql);
        if (query.next()) {
            map.put("f46", query.getDouble("TOTAL"));
        }

    }

    /**
     * Fills c53, c54 and c55 with the summed debits of month 0 for three account selections, for
     * the selected organs. An aggregate without GROUP BY returns exactly one row, so next()
     * succeeds even when no ledger line matches; the zero defaults remain only if it does not.
     */
    public void saldoAnterior(Map map) {

        map.put("c53", 0.0);
        map.put("c54", 0.0);
        map.put("c55", 0.0);

        String sql = null;
        EddyDataSource.Query query;

        // c53 uses one exact account id, while c55 and c54 below match on the first seven
        // characters of the account id, so every sub-account under those prefixes is included.
        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND R.MES = 0 AND R.ID_ORGAO IN ("+orgaoIds+")"
                + "\nAND P.ID_PLANO IN ('111110000')";
        System.out.println(sql);

        query = acesso.newQuery(sql);
        if (query.next()) {
            map.put("c53", query.getDouble("TOTAL"));
        }

        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND R.MES = 0 AND R.ID_ORGAO IN ("+orgaoIds+")"
                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";

        query = acesso.newQuery(sql);

        if (query.next()) {
            map.put("c55", query.getDouble("TOTAL"));
        }

        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND R.MES = 0 AND R.ID_ORGAO IN ("+orgaoIds+")"
                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";

        query = acesso.newQuery(sql);

        if (query.next()) {
            map.put("c54", query.getDouble("TOTAL"));
        }

    }

    /**
     * Sets c45 to the credits minus the debits posted in month 13 to three specific accounts of
     * the selected organs. For example, credits of 800 and debits of 300 give c45 = 500. The local
     * d22 is always 0 here, so it does not change the result.
     */
    public void restosPagar(Map map) {

        double d22 = 0;
        String sql = null;
        EddyDataSource.Query query;
        // Only MES = 13 entries are read, unlike the month-0 and month 1 to 12 ranges used by the
        // balance methods.
        String cond = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND R.Mes = 13 AND R.ID_ORGAO IN ("+orgaoIds+")";

        double debito = 0.0;
        double credito = 0.0;

        sql = "SELECT SUM(R.VL_CREDITO) AS CREDITO, SUM(R.VL_DEBITO) AS DEBITO\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + cond
                + "\nAND P.ID_PLANO IN ('212160201', '212160202', '212160203')";

        query = acesso.newQuery(sql);
        if (query.next()) {
            debito = query.getDouble("DEBITO");
            credito = query.getDouble("CREDITO");
        }
        // If the aggregate row is missing, debito and credito stay 0.0 and c45 becomes 0.
        map.put("c45", d22 + credito - debito);
    }

    /**
     * Computes closing balances as the month-0 debit plus the net debit minus credit of months 1
     * to 12, for the same three account selections that saldoAnterior uses. f53 uses the exact
     * account, f55 and f54 the seven-character prefixes. For example, an opening debit of 1000
     * with 300 debited and 200 credited during the year gives f53 = 1000 + 100 = 1100.
     */
    public void saldoBanco(Map map) {

        map.put("f53", 0.0);
        map.put("f54", 0.0);
        map.put("f55", 0.0);

        String s = "";
        EddyDataSource.Query query;
        double d22 = 0;

        // MES <> 0 AND MES <= 12 takes the regular months and leaves out both the opening month 0
        // and month 13.
        String cond = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND R.MES <> 0 AND R.MES <= 12"
                + " AND R.ID_ORGAO IN ("+orgaoIds+")";

        double valor_anterior = 0.0;

        // Repeats the c53 query from saldoAnterior, so this method does not depend on
        // saldoAnterior having run first.
        String sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND R.MES = 0 AND R.ID_ORGAO IN ("+orgaoIds+")"
                + "\nAND P.ID_PLANO IN ('111110000')";
        System.out.println(sql);

        query = acesso.newQuery(sql);
        // The aggregate always returns one row, so the unchecked next() still positions the cursor
        // on it.
        query.next();
        valor_anterior = query.getDouble("TOTAL");

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + cond
                + "\nAND P.ID_PLANO = '111110000'";
        System.out.println(sql);

        query = acesso.newQuery(sql);

        // Running total d22 is accumulated alongside but is never written to the map.
        if (query.next()) {
            map.put("f53", valor_anterior + query.getDouble("TOTAL"));
            d22 += valor_anterior + query.getDouble("TOTAL");
        }

        //II
        valor_anterior = 0;

        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND R.MES = 0 AND R.ID_ORGAO IN ("+orgaoIds+")"
                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";

        query = acesso.newQuery(sql);
        query.next();
        valor_anterior = query.getDouble("TOTAL");

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + cond
                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";

        System.out.println(sql);
        query = acesso.newQuery(sql);

        if (query.next()) {
            map.put("f55", valor_anterior + query.getDouble("TOTAL"));
            d22 += valor_anterior + query.getDouble("TOTAL");
        }

        //III
        valor_anterior = 0;

        // cond1 is the same filter as cond, built again for this third block.
        String cond1 = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND R.MES <> 0 AND R.MES <= 12"
                + " AND R.ID_ORGAO IN (" + orgaoIds + ")";

        // In this block the names are swapped: valor_anterior receives the net movement of months
        // 1 to 12 first, and the month-0 debit is read second. The sum stored in f54 is the same
        // either way.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + cond1
                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";

        query = acesso.newQuery(sql);
        query.next();
        valor_anterior = query.getDouble("TOTAL");

        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND R.MES = 0 AND R.ID_ORGAO IN ("+orgaoIds+")"
                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";

        query = acesso.newQuery(sql);
        query.next();
        // Unlike f53 and f55, f54 is written without checking next(), and it is not added to d22.
        map.put("f54", valor_anterior + query.getDouble("TOTAL"));
    }

    /**
     * Sums commitments of types EMO and EOA for the selected organs, grouped by the function one
     * level above each ficha's function. It writes each function total to a fixed f key and the
     * total of all rows to g38. A function with no row leaves its f key absent from the map.
     */
    public void LanctoPagto(Map map) {

        String s = "";
        Vector v;

        String cond = "WHERE E.ID_ORGAO IN (" + orgaoIds + ")"
                        + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        String sql = null;
        // FH.ID_REGFUNCAO points to a child function S, and the join to F through S.ID_PARENTE
        // means only fichas whose function has a parent are counted.
        sql = "SELECT F.ID_FUNCAO, SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + cond
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + " GROUP BY F.ID_FUNCAO ORDER BY 1";

        System.out.println(sql);

        v = acesso.getMatrizPura(sql);

        // The row index is passed to setProgress against the maximum LanctoReceita set from its
        // own row count, so the bar can run past the end or stop early.
        for (int i = 0; i < v.size(); i++) {
            progressDialog.setProgress(i);

            Object o[] = (Object[]) v.get(i);

            // Function codes map to keys mostly by adding ten to the code number, as 01 → f11 and
            // 28 → f38. Code 88 is tested in three branches, but only the first of them, f15, can
            // be reached; codes 05, 07 and 21 have no branch.
            if (Util.extrairStr(o[0]).equals("01")) {
                map.put("f11", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("02")) {
                map.put("f12", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("03")) {
                map.put("f13", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("04")) {
                map.put("f14", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("88")) {
                map.put("f15", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("06")) {
                map.put("f16", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("88")) {
                map.put("f17", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("08")) {
                map.put("f18", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("09")) {
                map.put("f19", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("10")) {
                map.put("f20", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("11")) {
                map.put("f21", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("12")) {
                map.put("f22", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("13")) {
                map.put("f23", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("14")) {
                map.put("f24", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("15")) {
                map.put("f25", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("16")) {
                map.put("f26", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("17")) {
                map.put("f27", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("18")) {
                map.put("f28", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("19")) {
                map.put("f29", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("20")) {
                map.put("f30", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("88")) {
                map.put("f31", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("22")) {
                map.put("f32", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("23")) {
                map.put("f33", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("24")) {
                map.put("f34", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("25")) {
                map.put("f35", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("26")) {
                map.put("f36", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("27")) {
                map.put("f37", Util.extrairDouble(o[1]));
            } else if (Util.extrairStr(o[0]).equals("28")) {
                map.put("f38", Util.extrairDouble(o[1]));
            }
        }

        // Adds every row, including functions with no f key. For example, rows 01 = 100, 10 = 50
        // and 99 = 5 give f11 = 100, f20 = 50 and g38 = 155.
        double d38 = 0.0;

        for (int i = 0; i < v.size(); i++) {
            progressDialog.setProgress(i);

            Object o[] = (Object[]) v.get(i);

            d38 += Util.extrairDouble(o[1]);
        }

        // Always put, so g38 is 0.0 when the query returns no rows.
        map.put("g38", d38);

    }

}
