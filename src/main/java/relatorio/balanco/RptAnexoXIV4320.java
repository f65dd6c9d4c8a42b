/*
 * Builds the Anexo XIV balance report for the current exercise and a chosen set of organs, then
 * shows it in a viewer or sends it to the printer. exibirRelatorio reads the header organ, the
 * organ list and the signature lines into one parameter map. It then calls banco, realizavel,
 * permanente, ativoCompensado, passivoFinanceiro, passivoPermanente, passivoCompensado and
 * finalizar in that order, and each of these adds ledger sums from CONTABIL_RAZAO joined to
 * CONTABIL_PLANO_CONTA to the map under short keys such as c12 or d21. The asset sections sum
 * debit minus credit, and the liability sections and finalizar take credit minus debit. The
 * finished map fills a compiled .jasper template chosen by the report type.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Image;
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
 * Classe para criação e exibição do relatório do Anexo XIV (Lei 4.320).
 */
public class RptAnexoXIV4320 {

    /**
     * Database access through which every query in the class runs, through getQuery for plain
     * result sets and newQuery for EddyDataSource queries.
     */
    private Acesso access;
    /**
     * Progress window shared by the constructors and exibirRelatorio: the full constructor shows
     * it, the print path hides it, and exibirRelatorio disposes it at the end.
     */
    private DlgProgresso progressDialog;
    private String text = "";
    private String label;
    /**
     * Month number, used only to fill the "mes" parameter through Util.getNomeMes; none of the
     * ledger queries filter on it.
     */
    private int month;
    /**
     * Organ codes already turned by listaOrgaos into a quoted SQL list, pasted inside "IN (...)"
     * in every ledger query and in the organ-name query.
     */
    private String organIds;
    /**
     * When true the filled report opens in a JasperViewer; when false it goes to the printer. The
     * second constructor leaves the default true.
     */
    private Boolean visible = true;
    private double total = 0, balance = 0;
    /**
     * Selects the template in exibirRelatorio: 1 loads the layout with compensated accounts, any
     * other value the one without them.
     */
    private int reportType;
    /**
     * Exercise id, copied from AccountingDialogs.exercicio when the object is built; every query
     * and the "exercicio" parameter read this field, so setId_exercicio must run before
     * exibirRelatorio to change it.
     */
    private int exerciseId = AccountingDialogs.exercicio;

    /**
     * @param visible true shows the report in a viewer, false sends it to the printer
     * @param type type of the report, 1 includes the compensated accounts, any other value omits them
     */
    public RptAnexoXIV4320(Acesso acesso, boolean visible, int month, String organIds, int type) {
        this.access = acesso;
        this.visible = visible;
        this.month = month;
        // Normalised once here so that each section method can paste the same list into its SQL
        // without quoting it again.
        this.organIds = listaOrgaos(organIds);
        this.reportType = type;

        // The dialog has no owner and is painted at once through update(getGraphics()), so its
        // text is drawn before the caller goes on to the long run of queries.
        this.progressDialog = new DlgProgresso(null);
        this.progressDialog.getLabel().setText("Preparando relatório...");
        this.progressDialog.setMinProgress(0);
        this.progressDialog.setVisible(true);
        this.progressDialog.update(this.progressDialog.getGraphics());
    }
    
    /**
     * @param organIds codes of the organs, separated by commas
     */
    public RptAnexoXIV4320(Acesso acesso, String organIds) {
        // Short form for callers that only need the organ list: month stays 0, visible keeps its
        // default true, and the report type is fixed to 1, the layout with compensated accounts.
        this.access = acesso;
        this.organIds = listaOrgaos(organIds);
        this.reportType = 1;

        // The dialog is created but not shown here, so the later setVisible(false) and dispose
        // calls in exibirRelatorio still have an object to act on.
        this.progressDialog = new DlgProgresso(null);
    }

    /**
     * Turns comma-separated organ codes into a list of SQL string literals: each piece is trimmed,
     * one pair of surrounding single quotes is removed, any quote left inside is doubled, and the
     * pieces are joined with ", ". For example "01, '02',0'3" becomes "'01', '02', '0''3'".
     * String.split drops trailing empty pieces, so "01," gives "'01'", while an empty middle
     * piece, as in "01,,02", becomes ''.
     */
    private static String listaOrgaos(String ids) {
        // Null or blank input is returned unchanged rather than turned into an empty literal.
        if (ids == null || ids.trim().length() == 0) {
            return ids;
        }
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            String v = id.trim();
            // The length check keeps a lone quote character from being read as an opening and
            // closing pair.
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1);
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // Doubling the inner quotes keeps each code inside one literal, so a code that
            // contains a quote cannot end the IN list early.
            sb.append('\'').append(v.replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    /**
     * Runs the whole report in one pass on the calling thread: header data, organ names and
     * signatures first, then the section sums, then the fill and the output. Failures while
     * filling or printing are caught, shown in an error dialog and logged, and the progress dialog
     * is disposed afterwards in both the success and the caught-failure paths.
     */
    public void exibirRelatorio() {
        String SQL = null;
        ResultSet RS;
        ImageIcon logo = new ImageIcon();

        String municipio = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // The header uses the organ in AccountingDialogs.ConfigData.idOrgao, which may differ from
        // the organs selected for the sums.
        SQL = "SELECT NOME, BRASAO, CIDADE, ESTADO" + " FROM CONTABIL_ORGAO"
                + " WHERE ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        RS = access.getQuery(SQL);

        byte bImage[] = null;
        try {
            // The result of next() is not checked: with no row the getters throw, the catch block
            // logs it, and the name, city, state and logo stay null.
            RS.next();
            orgao = RS.getString(1);
            municipio = RS.getString(3);
            estado = RS.getString(4);
            // BRASAO is read as raw image bytes and decoded below by Toolkit.createImage; the logo
            // parameter is only set when bytes came back.
            bImage = RS.getBytes(2);
        } catch (Exception ERRO) {
            System.out.println("Falha ao obter orgao. " + ERRO);
        }

        if (bImage != null) {
            Image img;
            img = Toolkit.getDefaultToolkit().createImage(bImage);
            logo.setImage(img);
        }

        // The "usuario_data" line reads as the user name from AccountingDialogs.RefData, then " -
        // ", then today's date as formatted by Util.parseSqlToBrDate.
        String texto_usuario_data = AccountingDialogs.RefData.name + " - ";
        texto_usuario_data += Util.parseSqlToBrDate(new Date());

        // Parameter map passed to JasperFillManager; its keys are the template's parameter names,
        // and a later put on the same key replaces the earlier value.
        Map geral = new HashMap();

        // dados do orgao
        geral.put("municipio", municipio);
        if (bImage != null) {
            geral.put("logo", logo.getImage());
        }
        geral.put("orgao", orgao);
        geral.put("empresa", AccountingDialogs.getPartnerDescription());
        geral.put("usuario_data", texto_usuario_data);
        geral.put("estado", estado);
        geral.put("setor", setor);
        geral.put("exercicio", String.valueOf(this.exerciseId));
        geral.put("exercicio", String.valueOf(this.exerciseId));
        geral.put("mes", Util.getNomeMes((byte) this.month));

        // Lists every selected organ, ordered by code, for the "nome_orgao" block of the report.
        SQL = "SELECT ID_ORGAO, NOME "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO IN (" + this.organIds + ") "
                + "order by 1";
        
        RS = access.getQuery(SQL);
        
        String nomeOrgao = "";

        try {
            while (RS.next()) {
                // Each organ adds one line, its code formatted with the mask "##.##.##", then " -
                // ", the name and a newline, so the parameter ends with a trailing newline when
                // any row is found.
                nomeOrgao += Util.mascarar("##.##.##", RS.getString(1)) + " - " + RS.getString(2) + "\n";
            }
        }
        catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        
        geral.put("nome_orgao", nomeOrgao);

        if (bImage != null) {
            geral.put("img", null);
        }


////////////// RODAPE ///////////
        SQL = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + this.exerciseId;
        // Signature names and positions come from the EXERCICIO row of the current exercise; the
        // result of next() is not checked before the getters run.
        EddyDataSource.Query q = access.newQuery(SQL);
        q.next();

        String assinatura1 = q.getString("ASSINATURA1");
        String cargo_assina1 = q.getString("CARGO_ASSINA1");

        String assinatura2 = q.getString("ASSINATURA2");
        String cargo_assina2 = q.getString("CARGO_ASSINA2");

        String assinatura3 = q.getString("ASSINATURA3");
        String cargo_assina3 = q.getString("CARGO_ASSINA3");

        geral.put("assinatura1", assinatura1);
        geral.put("cargo_assina1", cargo_assina1);
        geral.put("assinatura2", assinatura2);
        geral.put("cargo_assina2", cargo_assina2);
        geral.put("assinatura3", assinatura3);
        geral.put("cargo_assina3", cargo_assina3);

        // The order matters: each section method first resets its own keys to 0.00, so a key keeps
        // 0.00 when its query returns no row. banco resets d14 and d30, which passivoFinanceiro
        // and finalizar then overwrite, so those two must run after banco.
        banco(geral);
        realizavel(geral);
        permanente(geral);
        ativoCompensado(geral);
        passivoFinanceiro(geral);
        passivoPermanente(geral);
        passivoCompensado(geral);

        finalizar(geral);

        // The report values come from the map; this one-row result set of the exercise only gives
        // the template a data source to iterate over.
        SQL = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + this.exerciseId;
        RS = access.getQuery(SQL);
        InputStream relatorio = null;

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(RS);
            String caminho;
            JasperPrint jpPrint;

            // Type 1 picks the layout that includes the compensated accounts (c30–c34, d31–d35);
            // any other value picks the layout without them.
            if (this.reportType == 1) {
                caminho = "/rpt/bal_anexoXIV4320.jasper";
            } else {
                caminho = "/rpt/bal_anexoXIVsemcompensado.jasper";
            }

            // The template is loaded from the classpath; a missing resource gives a null stream
            // and the fill below fails into the catch block.
            relatorio = getClass().getResourceAsStream(caminho);

            jpPrint = JasperFillManager.fillReport(relatorio, geral, jrRS);

            // The second JasperViewer argument is false, so closing the viewer window does not
            // shut down the whole application.
            if (this.visible == true) {
                new JasperViewer(jpPrint, false).setVisible(true);
            }
            else {
                // The progress dialog is hidden before printing, and printReport with false prints
                // straight away without a print dialog.
                this.progressDialog.setVisible(false);
                JasperPrintManager.printReport(jpPrint, false);
            }
        } catch (Exception ERRO) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro",
                    JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ERRO);
        }
        // Runs after the viewer opens, after printing, or after a caught failure, so the dialog
        // never outlives the call in those paths.
        this.progressDialog.dispose();
    }

    /**
     * Fills c12, c13 and c14, each the opening balance plus the year's movement for a group of
     * account codes. The opening balance is the debit minus credit of rows with MES = 0, and the
     * movement is the same sum over rows with MES <> 0. For example, an opening debit balance of
     * 1000.00 plus movement debits of 300.00 and credits of 100.00 gives c12 = 200.00 + 1000.00 =
     * 1200.00.
     */
    public void banco(Map geral) {
        geral.put("c12", 0.00);
        geral.put("c13", 0.00);
        geral.put("c14", 0.00);
        geral.put("d14", 0.00);
        geral.put("d30", 0.00);
        String category = "";

        // Excludes month 0 so that the movement sums never include the opening rows that the
        // separate MES = 0 queries add back.
        String select_geral = "\nWHERE R.ID_EXERCICIO = " + this.exerciseId
                + " AND R.MES <> 0 AND R.ID_ORGAO IN (" + this.organIds + ")";

        double 
                total_c12_saldo_inicial = 0.00;

        String SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + this.exerciseId + " AND R.MES = 0"
                + " AND R.ID_ORGAO IN (" + this.organIds + ")"
                + category
                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111100')";
        
        EddyDataSource.Query qc12_saldo_inicial = access.newQuery(SQL_saldo_inicial);
        // The opening-balance query is an aggregate without GROUP BY, so next() is expected to
        // find its single row; its result is still not checked.
        qc12_saldo_inicial.next();

        total_c12_saldo_inicial = qc12_saldo_inicial.getDouble("TOTAL");

        String SQL_c12 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral
                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111100')";

        System.out.println(SQL_c12);
        EddyDataSource.Query qc12 = access.newQuery(SQL_c12);

        // c12 is written only when the movement query returns a row; otherwise it keeps the 0.00
        // set at the top.
        if (qc12.next()) {
            geral.put("c12", qc12.getDouble("TOTAL") + total_c12_saldo_inicial);
        }

        double 
                total_c14_saldo_inicial;
        String SQL_saldo_inicial_c14 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + this.exerciseId + " AND R.MES = 0"
                + " AND R.ID_ORGAO IN (" + this.organIds + ")"
                + category
                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";

        EddyDataSource.Query qc14_saldo_inicial = access.newQuery(SQL_saldo_inicial_c14);
        qc14_saldo_inicial.next();
        total_c14_saldo_inicial = qc14_saldo_inicial.getDouble("TOTAL");


        String SQL_c14 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral
                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";

        System.out.println(SQL_c14);
        EddyDataSource.Query qc14 = access.newQuery(SQL_c14);

        if (qc14.next()) {
            geral.put("c14", qc14.getDouble("TOTAL") + total_c14_saldo_inicial);
        }

        double 
                total_c13_saldo_inicial = 0;

        // For c13 the movement is read first and the opening balance second, which is the reverse
        // of c12 and c14; the sum is the same either way.
        String SQL_c13 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral
                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";

        EddyDataSource.Query qc13_movimento = access.newQuery(SQL_c13);
        qc13_movimento.next();
        double total_c13_movimento = qc13_movimento.getDouble("TOTAL");

        String SQL_saldo_inicial_c13 = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + "\nWHERE R.ID_EXERCICIO = " + this.exerciseId + " AND R.MES = 0"
                + " AND R.ID_ORGAO IN (" + this.organIds + ")"
                + category
                + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";

        EddyDataSource.Query qc13 = access.newQuery(SQL_saldo_inicial_c13);
        qc13.next();
        // Unlike c12 and c14, c13 is written without checking next(), adding the opening balance
        // to the movement read above.
        geral.put("c13", qc13.getDouble("TOTAL") + total_c13_movimento);

    }
    
    /**
     * Fills c15 to c18 with debit minus credit. select_geral has no month condition, so each value
     * covers every row of the exercise, opening month 0 included. c18 takes every code starting
     * with "112" except the three seven-character codes already counted in c15–c17, so no ledger
     * row lands in two of these keys.
     */
    public void realizavel(Map geral) {
        geral.put("c15", 0.00);
        geral.put("c16", 0.00);
        geral.put("c17", 0.00);
        geral.put("c18", 0.00);
        
        double total = 0.00;
        String category = "";

        String select_geral = "\nWHERE R.ID_EXERCICIO = " + this.exerciseId
                + "\nAND R.ID_ORGAO IN (" + this.organIds + ")";

        String SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121901'";
        
        EddyDataSource.Query q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c15", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1121902')";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c16", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121903'";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c17", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        // This catch-all query must keep its NOT IN list matching the codes of c15–c17; a new
        // specific line added above needs its code added here too, or its rows would be counted
        // twice.
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nand substring(P.ID_PLANO from 1 FOR 3) = '112' "
                + "\nand substring(P.ID_PLANO from 1 FOR 7) not in ('1121901', '1121902', '1121903')";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c18", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
    } 
    
    /**
     * Fills c19 to c28 with full-exercise debit minus credit, by five- or three-character code
     * prefixes. c21 is the rest of prefix "142" after c19 and c20, and c28 is the rest of prefixes
     * "113", "114", "121" and "122" after the codes used for c22–c25. c22 is queried last, but
     * each key is written separately, so the order only matters for the local running sum.
     */
    public void permanente(Map geral){
        geral.put("c19", 0.00);
        geral.put("c20", 0.00);
        geral.put("c21", 0.00);
        geral.put("c22", 0.00);
        geral.put("c23", 0.00);
        geral.put("c24", 0.00);
        geral.put("c25", 0.00);
        geral.put("c26", 0.00);
        geral.put("c27", 0.00);
        geral.put("c28", 0.00);
        
        double total = 0.00;
        String category = "";

        String select_geral = "\nWHERE R.ID_EXERCICIO = " + this.exerciseId
                + "\nAND R.ID_ORGAO IN (" + this.organIds + ")";

        String SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";
        
        EddyDataSource.Query q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c19", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('14212')";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c20", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
       
        // The catch-all for prefix "142" leaves out exactly the two codes of c19 and c20.
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nand substring(P.ID_PLANO from 1 FOR 3) = '142' "
                + "\nand substring(P.ID_PLANO from 1 FOR 5) not in ('14211', '14212')";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c21", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11318', '11314')";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c23", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('12211')";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c24", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('12250', '11320')";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c25", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('115')";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c26", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('116')";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c27", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('14111')";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c22", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        // The exclusion list mirrors the prefixes queried for c22, c23, c24 and c25, so a ledger
        // row matched by one of those is not counted again in c28.
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nand substring(P.ID_PLANO from 1 FOR 3) in ('113','114','121','122') "
                + "\nand substring(P.ID_PLANO from 1 FOR 5) not in ('11318', '11314', '11320', '12211', '12250', '14111')"
                + "\nand substring(P.ID_PLANO from 1 FOR 3) not in ('115', '116')";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c28", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        
    }
    
    /**
     * Fills c30 to c34 with full-exercise debit minus credit for the four-character code prefixes
     * "1991", "1995", "1996", "1997" and "1999"; there is no catch-all line in this group.
     */
    public void ativoCompensado(Map geral){
        geral.put("c30", 0.00);
        geral.put("c31", 0.00);
        geral.put("c32", 0.00);
        geral.put("c33", 0.00);
        geral.put("c34", 0.00);
        
        double total = 0.00;
        String category = "";

        String select_geral = "\nWHERE R.ID_EXERCICIO = " + this.exerciseId
                + "\nAND R.ID_ORGAO IN (" + this.organIds + ")";

        String SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1991'";
        
        EddyDataSource.Query q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c30", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1995')";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c31", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1996'";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c32", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1997'";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c33", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
        
        SQL_saldo_inicial = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1999'";
        
        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("c34", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
    }
    
    /**
     * Liability lines are signed credit minus debit, so a normal credit balance comes out
     * positive: for example credits of 5000.00 and debits of 1200.00 give 3800.00. The method
     * fills d12 and d13 from nine-character codes, d38 from a list of five-character prefixes, d14
     * to d19 from single seven-character codes, and d20 from the rest of prefix "211".
     */
    public void passivoFinanceiro(Map geral) {
        geral.put("d12", 0.00);
        geral.put("d13", 0.00);
        geral.put("d14", 0.00);
        geral.put("d15", 0.00);
        geral.put("d16", 0.00);
        geral.put("d17", 0.00);
        geral.put("d18", 0.00);

        double total = 0.00;
        String category = "";

        String select_geral = "\nWHERE R.ID_EXERCICIO = " + this.exerciseId
                + "\nAND R.ID_ORGAO IN (" + this.organIds + ")";

        String SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160201', '212160203')";

        EddyDataSource.Query q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d12", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160202')";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d13", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21221', '21490', '21215', '21217', '21218', '21219', '21290')";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            // The result of this five-character prefix query is stored under "d38", not under a
            // key in the d12–d20 run.
            geral.put("d38", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111101'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            // The value written here replaces the 0.00 that banco put under "d14".
            geral.put("d14", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111102'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d15", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111115'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d16", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111116'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d17", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111117'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d18", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111118'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d19", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        // The NOT IN list holds the six codes of d14 to d19, so the catch-all d20 leaves out the
        // rows already reported on those lines.
        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nand substring(P.ID_PLANO from 1 FOR 3) in ('211') "
                + "\nand substring(P.ID_PLANO from 1 FOR 7) not in ('2111101','2111102','2111115','2111116', '2111117', '2111118')";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d20", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
    }

    /**
     * Fills d21 to d28 from single seven-character codes and d29 from every other code starting
     * with "222", all signed credit minus debit over the whole exercise, opening month included.
     */
    public void passivoPermanente(Map geral) {
        geral.put("d21", 0.00);
        geral.put("d22", 0.00);
        geral.put("d23", 0.00);
        geral.put("d24", 0.00);
        geral.put("d25", 0.00);
        geral.put("d26", 0.00);
        geral.put("d27", 0.00);
        geral.put("d28", 0.00);
        geral.put("d29", 0.00);

        double total = 0.00;
        String category = "";

        String select_geral = "\nWHERE R.ID_EXERCICIO = " + this.exerciseId
                + "\nAND R.ID_ORGAO IN (" + this.organIds + ")";

        String SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2222100'";

        EddyDataSource.Query q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d21", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2222200')";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d22", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224401'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d23", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224403'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d24", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224404'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d25", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224405'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d26", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224701'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d27", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224702'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d28", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        // The exclusion list must match the eight codes queried above for d21 to d28, so each
        // ledger row falls into exactly one of d21 to d29.
        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nand substring(P.ID_PLANO from 1 FOR 3) in ('222') "
                + "\nand substring(P.ID_PLANO from 1 FOR 7) not in ('2222100','2222200','2224401','2224403', '2224404', '2224405', '2224701', '2224702')";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d29", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
    }
    
    /**
     * Fills d31 to d35 with credit minus debit for the four-character prefixes "2991", "2995",
     * "2996", "2997" and "2999"; these are the liability side of the compensated accounts that the
     * type-1 template prints.
     */
    public void passivoCompensado(Map geral) {
        geral.put("d31", 0.00);
        geral.put("d32", 0.00);
        geral.put("d33", 0.00);
        geral.put("d34", 0.00);
        geral.put("d35", 0.00);

        double total = 0.00;
        String category = "";

        String select_geral = "\nWHERE R.ID_EXERCICIO = " + this.exerciseId
                + "\nAND R.ID_ORGAO IN (" + this.organIds + ")";

        String SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2991'";

        EddyDataSource.Query q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d31", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2995')";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d32", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2996'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d33", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2997'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d34", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }

        SQL_saldo_inicial = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL"
                + "\nFROM CONTABIL_RAZAO R"
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + select_geral + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2999'";

        q = access.newQuery(SQL_saldo_inicial);

        if (q.next()) {
            geral.put("d35", q.getDouble("TOTAL"));
            total += q.getDouble("TOTAL");
        }
    }
    
    /**
     * Exposes the exercise id that the queries and the "exercicio" parameter use.
     */
    public int getId_exercicio() {
        return exerciseId;
    }

    /**
     * Changes the exercise for the next exibirRelatorio call; the organ list and other settings
     * stay as the constructor left them.
     */
    public void setId_exercicio(int id_exercicio) {
        this.exerciseId = id_exercicio;
    }

    /**
     * Presets h33, c29, d36 and d37 to 0.00, then reads the credit-minus-debit balance of the
     * single account "241100000" for the selected organs over the whole exercise. A positive
     * balance goes to d30, and any other balance goes to c29 with its sign flipped, so only one
     * side of the report shows the figure. With no row, d30 keeps banco's 0.00 and c29 stays 0.00.
     */
    public void finalizar(Map geral) {
        double superavit = 0.00;
        geral.put("h33", 0.00);

        geral.put("c29", 0.00);
        geral.put("d36", 0.00);
        geral.put("d37", 0.00);

        String SQL = "SELECT SUM(R.VL_DEBITO) AS VL_DEBITO, SUM(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R "
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
                + "\nWHERE R.ID_EXERCICIO = " + this.exerciseId + " AND R.ID_ORGAO IN (" + this.organIds + ")"
                + "\nAND P.ID_PLANO = '241100000' ";
        EddyDataSource.Query q = access.newQuery(SQL);
        if (q.next()) {
            // Worked case: credits of 800.00 and debits of 1050.40 give -250.40, so the else
            // branch stores c29 = 250.40 and d30 keeps the 0.00 from banco. A zero balance also
            // takes the else branch and leaves c29 at zero.
            double valor = q.getDouble("VL_CREDITO") - q.getDouble("VL_DEBITO");
            if (valor > 0) {
                // Half a cent is added before Util.truncarValor is asked for two decimal places.
                geral.put("d30", Util.truncarValor(valor + .005 , 2));
            } else {
                geral.put("c29", valor * (-1.00));
            }
        }
    }

}
