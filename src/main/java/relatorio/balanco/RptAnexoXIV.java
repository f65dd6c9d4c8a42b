/*
 * Builds the Anexo XIV balance report from ledger totals, then shows it in a viewer or prints it.
 * The constructor stores the month, the organ id list and the preview flag and opens a progress
 * dialog. exibirRelatorio must be called next, because only it disposes that dialog.
 * exibirRelatorio reads the header data, then calls every total method in turn on one shared
 * parameter map. Each total method sums the debit and credit columns of CONTABIL_RAZAO for
 * CONTABIL_PLANO_CONTA account codes or code prefixes, limited to the current exercício, the organ
 * list and either the month bound or month 0, and writes the results under keys no other method
 * writes, so call order does not change any value. The filled map and a one-row EXERCICIO result
 * set are then passed to the compiled Jasper template.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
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
 * Relatório do Anexo XIV
 *
 */
public class RptAnexoXIV {

    /**
     * Database access passed to the constructor. Every query in the class goes through it, both
     * the ResultSet ones from getQuery and the EddyDataSource.Query ones from newQuery.
     */
    private Acesso acesso;
    /**
     * Created and shown in the constructor. exibirRelatorio hides it before direct printing and
     * disposes it at the end, so it stays on screen for the whole query phase.
     */
    private DlgProgresso progressDialog;
    /**
     * Set by totalServicoDivida and totalDepositos to the text of their month-0 debit query. The
     * later call overwrites the earlier one, so after exibirRelatorio it holds the query built by
     * totalDepositos.
     */
    private String lastQuery = "";
    private String reportTitle;
    /**
     * Upper month bound for the ledger queries. Zero drops the MES condition and covers the whole
     * exercício; any other value adds R.MES <= month, so 3 takes entries whose MES is at most 3. A
     * value above zero also sets the header label to MENSAL, and anything else gives ACUMULADO.
     */
    private int month;
    /**
     * Organ id list as SQL text, pasted unquoted between the parentheses of every ID_ORGAO IN
     * (...) clause. It must already be a valid comma-separated list in the column's literal form,
     * such as 1,2.
     */
    private String orgaoIds;
    /**
     * True opens the filled report in a JasperViewer window; false sends it straight to the
     * printer.
     */
    private Boolean preview = true;

    /**
     * Construtor da classe que cria o janela de diálogo
     *
     * @param acess
     * @param preview
     * @param month
     * @param orgaoIds
     */
    public RptAnexoXIV(Acesso acess, Boolean preview, int month, String orgaoIds) {
        acesso = acess;
        this.preview = preview;
        this.month = month;
        this.orgaoIds = orgaoIds;
        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        // Showing the dialog and then calling update with its own Graphics paints it at once. This
        // makes the "Preparando relatório..." text visible even if the calling thread goes
        // straight on to the queries without returning to the event loop.
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
    }

    /**
     * Executa a query e gera o relatório
     */
    public void exibirRelatorio() {

        ImageIcon img = null;
        String municipio = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // The header comes from the organ set in AccountingDialogs.ConfigData.idOrgao, quoted with
        // Util.quotarStr, not from the orgaoIds list used by the totals. Columns are read by
        // position: name, crest bytes, city, state.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet res = acesso.getQuery(sql);
        byte[] buf = null;
        try {
            // When no row exists, the getString call throws, because the cursor is not on a row.
            // The catch only logs, so orgao, municipio, estado and buf stay null, and the report
            // gets null header values and no logo.
            res.next();
            orgao = res.getString(1);
            municipio = res.getString(3);
            estado = res.getString(4);
            buf = res.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        // The crest bytes are decoded by AWT's Toolkit.createImage. The image is set, and later
        // put under logo, only when bytes were read, so a null BRASAO column leaves the logo key
        // out of the map.
        ImageIcon logo = new ImageIcon();
        if (buf != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(buf));
        }

        // usuarioData is RefData.name, then a space, a dash and a space, then today's date as
        // formatted by Util.parseSqlToBrDate.
        String prefixo = new StringBuilder().append(AccountingDialogs.RefData.name).append(" - ").toString();
        String usuarioData = prefixo.concat(Util.parseSqlToBrDate(new Date()));

        //O HashMap representa os parâmetros do relatório
        Map hash = new HashMap();
        // The map becomes the parameter map of JasperFillManager.fillReport below. Every key put
        // here and in the total methods must match a parameter name in the compiled template.
        hash.put("municipio", municipio);
        if (buf != null) {
            hash.put("logo", logo.getImage());
        }
        hash.put("orgao", orgao);
        hash.put("empresa", AccountingDialogs.getPartnerDescription());
        hash.put("usuario_data", usuarioData);
        hash.put("estado", estado);
        hash.put("setor", setor);
        // The same exercício value that each ledger query embeds unquoted in R.ID_EXERCICIO,
        // passed to the template as text.
        hash.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // Only a strictly positive month yields MENSAL; zero yields ACUMULADO. When month is zero,
        // the total methods also leave out the MES condition.
        if (month > 0) {
            hash.put("referencia", "MENSAL");
        } else {
            hash.put("referencia", "ACUMULADO");
        }

        if (buf != null) {
            hash.put("img", img);
        }

        // The three signature names and their titles come from the EXERCICIO row of the current
        // exercício and are passed on as six separate parameters.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query qryEx = acesso.newQuery(sql);
        qryEx.next();
        String assinatura1 = qryEx.getString("ASSINATURA1");
        String cargoA1 = qryEx.getString("CARGO_ASSINA1");
        String assinatura2 = qryEx.getString("ASSINATURA2");
        String cargoA2 = qryEx.getString("CARGO_ASSINA2");
        String assinatura3 = qryEx.getString("ASSINATURA3");
        String cargoA3 = qryEx.getString("CARGO_ASSINA3");

        hash.put("assinatura1", assinatura1);
        hash.put("cargo_assina1", cargoA1);
        hash.put("assinatura2", assinatura2);
        hash.put("cargo_assina2", cargoA2);
        hash.put("assinatura3", assinatura3);
        hash.put("cargo_assina3", cargoA3);

        // Lists the selected organs ordered by id, one per line. Each line holds the id masked
        // with the ##.##.## pattern by Util.mascarar, a dash, the name and a newline, so two
        // organs give a two-line string ending in a newline. A failure while reading is only
        // logged, and the lines already built are kept.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgaoIds + ") order by 1";
        ResultSet rs = acesso.getQuery(sql);
        String orgaos = "";
        try {
            while (rs.next()) {
                orgaos += Util.mascarar("##.##.##", rs.getString(1)) + " - " + rs.getString(2) + "\n";
            }
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        hash.put("nome_orgao", orgaos);

        // Each call below adds its own numeric keys to hash, and none reads a key written by
        // another. Reordering these calls changes only the order of the queries, not the values.
        saldoBanco(hash);
        totalRealizavel(hash);
        totalDiversos(hash);
        totalBensMoveis(hash);
        totalBensImoveis(hash);
        totalCredito(hash);
        totalValores(hash);
        totalDepreciado(hash);
        totalDiferido(hash);
        totalResponsabilidade(hash);
        totalGarantia(hash);
        totalConveniado(hash);
        totalContratual(hash);
        totalOutraCompensacao(hash);
        totalFlutuante(hash);
        totalServicoDivida(hash);
        totalDepositos(hash);
        totalExigivel(hash);
        totalPassivoDiverso(hash);
        totalTitulos(hash);
        totalDividaExterna(hash);
        totalDiverso2(hash);
        totalPassivoResponsa(hash);

        // The main data source is the EXERCICIO row of the current exercício, with just its
        // ID_EXERCICIO column. All totals and header values reach the template through the
        // parameter map instead.
        sql = "SELECT ID_EXERCICIO"
                + " FROM EXERCICIO"
                + " WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        ResultSet resultado = acesso.getQuery(sql);
        try {
            JRResultSetDataSource mainSource = new JRResultSetDataSource(resultado);
            // The compiled template is read from the classpath at /rpt/anexoXIV.jasper. Any
            // exception from loading, filling, viewing or printing lands in the catch below.
            InputStream report = getClass().getResourceAsStream("/rpt/anexoXIV.jasper");
            JasperPrint jpm = JasperFillManager.fillReport(report, hash, mainSource);
            // The second JasperViewer argument is false, so closing the viewer window does not
            // exit the application. In this branch the progress dialog stays up until the dispose
            // call below.
            if (preview) {
                new JasperViewer(jpm, false).setVisible(true);
            } else {
                // With printReport's second argument false, the report goes to the default printer
                // with no print dialog. The progress dialog is hidden first.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jpm, false);
            }

        } catch (Exception ex) {
            // A failure is shown to the user and logged. Execution then continues to the dispose
            // call below, so the progress dialog closes after both success and a caught failure.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        progressDialog.dispose();
    }

    /**
     * Puts into d21 the sum of the debit-minus-credit balances of codes starting with 121, 116,
     * 12211, 1222, 1223 and 1224, with one query per prefix. With balances 1000, 200, 50, 30, 0
     * and 20, valores becomes 1200, realizavelLP 50, and d21 1300.
     */
    public void totalCredito(Map hash) {
        hash.put("d21", 0.0);

        String campo = "";
        double valores = 0;
        String sql = "";

        // campo starts with a newline and the WHERE keyword so it can follow the JOIN line; every
        // filter appended later begins with AND and relies on it. With month 3 and orgaoIds 1,2 it
        // reads WHERE R.ID_EXERCICIO = <exercício> AND R.MES <= 3 AND R.ID_ORGAO IN (1,2). With
        // month 0 the MES condition is left out. The other total methods build the same clause.
        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        // SUM(VL_DEBITO) - SUM(VL_CREDITO) is positive when debits exceed credits: debits 800 and
        // credits 300 give 500. SUBSTRING(P.ID_PLANO FROM 1 FOR n) compares the first n characters
        // of the code, so a 3-character prefix takes in every longer code beneath it.
        String sqlBase = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '121'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // An aggregate query without GROUP BY returns exactly one row even when no ledger entry
        // matches, so next() finds that row. In that case both SUM columns are SQL NULL.
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '116'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        // realizavelLP holds only the 12211 balance and joins realizavel once, together with
        // valores. The later 1222, 1223 and 1224 results are added to realizavel directly.
        double realizavelLP = 0;
        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12211'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            realizavelLP += qry.getDouble("TOTAL");
        }

        double realizavel = valores + realizavelLP;
        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1222'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            realizavel += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1223'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            realizavel += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1224'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            realizavel += qry.getDouble("TOTAL");
        }

        hash.put("d21", realizavel);
    }

    /**
     * Puts into d22 the debit-minus-credit balances of codes starting with 1132 or 1225 (one query
     * for both), then 115, 141, 143 and 12215. The first three results go into valores and the
     * last two into outrosValores, and d22 is their sum: 400, 100, 0, 25 and 75 give 600.
     */
    public void totalValores(Map hash) {
        hash.put("d22", 0.0);
        String campo = "";
        double valores = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        String sqlBase = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        // Listing two prefixes in one IN clause returns their combined balance in a single row.
        // The result is the same as two separate queries added together.
        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1132', '1225')";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '115'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '141'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }
        double outrosValores = 0;

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '143'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            outrosValores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '12215'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            outrosValores += qry.getDouble("TOTAL");
        }
        hash.put("d22", valores + outrosValores);

    }

    /**
     * Puts into d23 the combined debit-minus-credit balance of codes starting with 1429 or 1439,
     * from a single query. Codes that carry credit balances make the result negative: debits 100
     * and credits 400 give -300.
     */
    public void totalDepreciado(Map hash) {
        hash.put("d23", 0.0);
        String campo = "";
        double valores = 0;
        double depr = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        // The SELECT, join, campo and prefix filter are joined here in one expression rather than
        // through a separate sqlBase string.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1429', '1439')";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            depr = qry.getDouble("TOTAL");
        }
        hash.put("d23", depr);
    }

    /**
     * Puts into d20 the debit-minus-credit balance of codes starting with 11312 plus that of codes
     * starting with 14211, one query each.
     */
    public void totalBensImoveis(Map hash) {
        hash.put("d20", 0.0);
        String campo = "";
        double valores = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        String sqlBase = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11312'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        hash.put("d20", valores);
    }

    /**
     * Puts into d19 the debit-minus-credit balances of six groups: 11311, 11313, 11316, 11314 or
     * 11318, 11317 or 11319, and the 4-character prefixes 1138 or 1139. The groups share no codes,
     * so no balance is added twice; 10 in each group gives 60.
     */
    public void totalBensMoveis(Map hash) {
        hash.put("d19", 0.0);
        String campo = "";
        double valores = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        String sqlBase = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11311'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11313'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11316'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11318', '11314') ";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('11317', '11319')";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1138', '1139')";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        hash.put("d19", valores);
    }

    /**
     * Puts into d24 the sum of four separate debit-minus-credit queries, on codes starting with
     * 1431, 1432, 1433 and 1438.
     */
    public void totalDiferido(Map hash) {
        hash.put("d24", 0.0);
        String campo = "";
        double valores = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        String sqlBase = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1431'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1432'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1433'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1438'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        hash.put("d24", valores);
    }

    /**
     * Puts into d16 the debit-minus-credit balance of codes starting with 1141 plus that of codes
     * starting with 1149.
     */
    public void totalDiversos(Map hash) {
        hash.put("d16", 0.0);
        String campo = "";
        double valores = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        String sqlBase = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1141'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1149'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        hash.put("d16", valores);

    }

    /**
     * Puts into d15 the sum of seven debit-minus-credit queries, one per 4-character prefix: 1121
     * to 1126, and 1129. Codes starting with 1127 or 1128 are not queried.
     */
    public void totalRealizavel(Map hash) {
        hash.put("d15", 0.0);
        String campo = "";
        double valores = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        String sqlBase = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1121'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1122'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1123'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1124'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1125'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1126'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1129'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        hash.put("d15", valores);

    }

    /**
     * Fills four keys. c12 gets the balance of the single code 111110000, and c14 that of codes
     * starting 1111307, 1111308 or 1111399. c13 gets the period balance of codes starting 1111201
     * or 1111299 plus the month-0 debits of those codes, and d14 gets c12 + c14 + c13. For
     * example, c12 100, c14 50, a period balance of 300 and month-0 debits of 80 give c13 380 and
     * d14 530.
     */
    public void saldoBanco(Map hash) {
        hash.put("c12", 0.0);
        hash.put("c13", 0.0);
        hash.put("c14", 0.0);
        hash.put("d14", 0.0);
        String campo = "";
        double valores = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        String sqlBase = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        // This first filter matches the whole code exactly rather than a prefix.
        sql = sqlBase + campo
                + "\nAND P.ID_PLANO = '111110000'";

        // The built query text is written to standard output on every run.
        System.out.println(sql);

        double credito = 0;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            // The value is stored in c12 and also added to valores, which later becomes part of
            // d14. c14 below follows the same pattern.
            hash.put("c12", qry.getDouble("TOTAL"));
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            hash.put("c14", qry.getDouble("TOTAL"));
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";

        qry = acesso.newQuery(sql);
        // The aggregate returns one row, so next() moves onto it even when nothing matches.
        // debito2 is the period debit-minus-credit balance of the 1111201 and 1111299 prefixes.
        qry.next();
        double debito2 = qry.getDouble("TOTAL");

        // débitos do mês 0 (abertura) das mesmas contas
        sql = new StringBuilder().append(""
                + "SELECT SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append(" AND R.MES = 0 AND R.ID_ORGAO IN (").append(orgaoIds).append(")").append(""
                                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')").toString();
        // This query ignores campo and always restricts to MES = 0, so its result does not depend
        // on month. credito receives this debit sum.
        qry = acesso.newQuery(sql);
        qry.next();
        credito = qry.getDouble("TOTAL");

        // c13 is debito2 + credito, so the month-0 debits of these codes are added on top of the
        // period balance. d14 adds c13 to valores, which already holds c12 + c14.
        hash.put("c13", credito + debito2);
        hash.put("d14", valores + (credito + debito2));
    }

    /**
     * Puts into d38 the debit-minus-credit balances of codes starting with 19911, 19912 and 19913,
     * one query each.
     */
    public void totalResponsabilidade(Map hash) {
        hash.put("d38", 0.0);
        String campo = "";
        double valores = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        String sqlBase = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19911'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19912'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19913'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        hash.put("d38", valores);

    }

    /**
     * Puts into d39 the sum of five debit-minus-credit queries, for codes starting with 19951,
     * 19953, 19954, 19957 and 19959. Other 1995x prefixes are not queried.
     */
    public void totalGarantia(Map hash) {
        hash.put("d39", 0.0);
        String campo = "";
        double valores = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        String sqlBase = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19951'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19953'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19954'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19957'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19959'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        hash.put("d39", valores);

    }

    /**
     * Puts into d40 the debit-minus-credit balance of codes starting with 19961 plus that of codes
     * starting with 19962.
     */
    public void totalConveniado(Map hash) {
        hash.put("d40", 0.0);
        String campo = "";
        double valores = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        String sqlBase = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19961'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19962'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        hash.put("d40", valores);

    }

    /**
     * Puts into d41 the debit-minus-credit balance of codes starting with 19971 plus that of codes
     * starting with 19972.
     */
    public void totalContratual(Map hash) {
        hash.put("d41", 0.0);
        String campo = "";
        double valores = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        String sqlBase = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) ='19971'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        sql = sqlBase + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '19972'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        hash.put("d41", valores);

    }

    /**
     * Puts into d42 the debit-minus-credit balance of every code starting with 1999, from a single
     * query.
     */
    public void totalOutraCompensacao(Map hash) {
        hash.put("d42", 0.0);
        String campo = "";
        double valores = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1999'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            valores += qry.getDouble("TOTAL");
        }

        hash.put("d42", valores);

    }

    /**
     * Puts into g11 the period movement of the three exact codes 212160201, 212160202 and
     * 212160203. The credit sum goes into credito1 and the debit sum into debito, while credito
     * stays 0, so g11 is credits minus debits: 900 and 400 give 500. The sign is the reverse of
     * the d-key methods, which subtract credits from debits.
     */
    public void totalFlutuante(Map hash) {
        hash.put("g11", 0.0);
        String campo = "";
        double credito = 0;
        double credito1 = 0;
        double debito = 0;
        double valorFinal = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        sql = "SELECT SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND P.ID_PLANO IN ('212160201', '212160202', '212160203')";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito1 += qry.getDouble("TOTAL");
        }

        // Same codes and period as the credit query above, but summing VL_DEBITO.
        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND P.ID_PLANO IN ('212160201', '212160202', '212160203')";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            debito += qry.getDouble("TOTAL");
        }

        valorFinal = credito + credito1 - debito;

        hash.put("g11", valorFinal);

    }

    /**
     * Puts into g12, for codes 212220205 and 212220206, the period credits plus the month-0 debits
     * minus the period debits. credito1 receives the period credits and credito the period debits.
     * With credits 1000, month-0 debits 200 and period debits 700, g12 is 500.
     */
    public void totalServicoDivida(Map hash) {
        hash.put("g12", 0.0);
        String campo = "";
        double credito = 0;
        double credito1 = 0;
        double debito = 0;
        double valorFinal = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        // This query uses its own WHERE with MES = 0 instead of campo, so it reads only the
        // opening month whatever month is set.
        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgaoIds + ")"
                + "\nAND P.ID_PLANO IN ('212220205', '212220206')";

        lastQuery = sql;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            debito += qry.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND P.ID_PLANO IN ('212220205', '212220206')";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito1 += qry.getDouble("TOTAL");
        }

        // Same filter as the credit query above, but it sums VL_DEBITO over the period. The result
        // goes into credito and is subtracted in valorFinal.
        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND P.ID_PLANO IN ('212220205', '212220206')";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
        }

        valorFinal = credito1 + debito - credito;

        hash.put("g12", valorFinal);

    }

    /**
     * Applies the totalServicoDivida formula to codes starting with 2111, 2112, 2114 or 2116 and
     * stores it in g13: period credits plus month-0 debits minus period debits. The month-0 query
     * again ignores campo.
     */
    public void totalDepositos(Map hash) {
        hash.put("g13", 0.0);
        String campo = "";
        double credito = 0;
        double credito1 = 0;
        double debito = 0;
        double valorFinal = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0 AND R.ID_ORGAO IN (" + orgaoIds + ")"
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2111', '2112', '2114', '2116')";

        lastQuery = sql;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            debito += qry.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2111', '2112', '2114', '2116')";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito1 += qry.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2111', '2112', '2114', '2116')";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
        }

        // With period credits 5000, month-0 debits 600 and period debits 4200, g13 is 1400.
        valorFinal = credito1 + debito - credito;

        hash.put("g13", valorFinal);

    }

    /**
     * Puts into h14 the credit-minus-debit balances of two groups. The first holds the 5-character
     * prefixes 21211 to 21215 and 21217 to 21219; the second holds the 4-character prefixes 2122,
     * 2123, 2124, 2141 and 2142. The second group includes the codes that totalPassivoDiverso
     * reports alone in h15, so the h15 amount is also contained in h14.
     */
    public void totalExigivel(Map hash) {
        hash.put("h14", 0.0);
        String campo = "";
        double credito = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        // Credits minus debits here, so a credit excess shows as positive: credits 700 and debits
        // 200 give 500.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21211', '21212', '21213', '21214', '21215', '21217', '21218', '21219')";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2122', '2123', '2124', '2141', '2142')";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
        }

        hash.put("h14", credito);
    }

    /**
     * Puts into h15 the credit-minus-debit balance of codes starting with 2141 or 2142, from one
     * query.
     */
    public void totalPassivoDiverso(Map hash) {
        hash.put("h15", 0.0);
        String campo = "";
        double credito = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('2141', '2142')";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
        }

        hash.put("h15", credito);
    }

    /**
     * Stores the credit-minus-debit balances of codes starting with 22211, 22212 and 22219 in g19,
     * g20 and g21, and their sum in h21. Balances of 300, 200 and 50 give 300, 200, 50 and 550.
     */
    public void totalTitulos(Map hash) {
        hash.put("g19", 0.0);
        hash.put("g20", 0.0);
        String campo = "";
        double credito = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22211'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            // Each key gets the same TOTAL that is added to credito in that step, so h21 equals
            // g19 + g20 + g21 as set in this call.
            hash.put("g19", qry.getDouble("TOTAL"));
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22212'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            hash.put("g20", qry.getDouble("TOTAL"));
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22219'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            hash.put("g21", qry.getDouble("TOTAL"));
        }

        hash.put("h21", credito);

    }

    /**
     * Stores the credit-minus-debit balances of codes starting with 22221 and 22222 in g23 and
     * g24, and their sum in h24; 120 and 80 give h24 200.
     */
    public void totalDividaExterna(Map hash) {
        hash.put("g23", 0.0);
        hash.put("g24", 0.0);
        String campo = "";
        double credito = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22221'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            hash.put("g23", qry.getDouble("TOTAL"));
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '22222'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            hash.put("g24", qry.getDouble("TOTAL"));
        }

        hash.put("h24", credito);

    }

    /**
     * Stores five credit-minus-debit balances: 221 in g25, 2223 in g26, 2224 in g27, 224 in g28
     * and 2225 in g29. Their sum goes into h29. Codes starting with 23 go to h30 on their own and
     * are not part of h29. With 100 for each of the five and 40 for 23, h29 is 500 and h30 is 40.
     */
    public void totalDiverso2(Map hash) {
        hash.put("g25", 0.0);
        hash.put("g26", 0.0);
        hash.put("g27", 0.0);
        hash.put("g28", 0.0);
        hash.put("g29", 0.0);
        hash.put("h29", 0.0);
        hash.put("h30", 0.0);
        String campo = "";
        double credito = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '221'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            hash.put("g25", qry.getDouble("TOTAL"));
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2223'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            hash.put("g26", qry.getDouble("TOTAL"));
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2224'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            hash.put("g27", qry.getDouble("TOTAL"));
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '224'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            hash.put("g28", qry.getDouble("TOTAL"));
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2225'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            hash.put("g29", qry.getDouble("TOTAL"));
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '23'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            hash.put("h30", qry.getDouble("TOTAL"));
        }
        hash.put("h29", credito);

    }

    /**
     * Stores the credit-minus-debit balances of codes starting with 2991, 2995, 2996, 2997 and
     * 2999 under h38 to h42, and their sum under i42. Balances of 10, 20, 30, 40 and 0 give i42
     * 100.
     */
    public void totalPassivoResponsa(Map hash) {
        hash.put("g38", 0.0);
        hash.put("g39", 0.0);
        hash.put("g40", 0.0);
        hash.put("g41", 0.0);
        hash.put("g42", 0.0);
        String campo = "";
        double credito = 0;
        String sql = "";

        if (month != 0) {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + month + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        } else {
            campo = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")";
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2991'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            hash.put("h38", qry.getDouble("TOTAL"));
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2995'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            hash.put("h39", qry.getDouble("TOTAL"));
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2996'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            hash.put("h40", qry.getDouble("TOTAL"));
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2997'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            hash.put("h41", qry.getDouble("TOTAL"));
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + campo
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2999'";

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            credito += qry.getDouble("TOTAL");
            hash.put("h42", qry.getDouble("TOTAL"));
        }
        hash.put("i42", credito);

    }

}
