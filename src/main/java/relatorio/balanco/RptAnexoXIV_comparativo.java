/*
 * Builds a comparative balance-sheet report by summing ledger rows of CONTABIL_RAZAO, joined to
 * CONTABIL_PLANO_CONTA, by account-code prefix and storing each sum as a numbered parameter for
 * the compiled Jasper report bal_anexoXIVcomparativo. The constructor keeps the connection, the
 * month and a quoted órgão id list built by listaOrgaos, and shows a progress dialog.
 * exibirRelatorio then reads header, signature and órgão-name data, calls the asset and liability
 * helpers in a fixed order, fills the report, and shows or prints it before disposing the dialog.
 * The c and d keys come from the whole AccountingDialogs.exercicio, while the a and b keys come
 * from that same exercicio's opening rows (MES = 0, or MES <= 0 in some helpers). The helpers
 * return nothing and pass their results to the report only through the shared parameter map.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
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
 * Each instance serves one report run: the constructor makes the progress dialog visible and
 * exibirRelatorio disposes it at the end, so calling exibirRelatorio a second time on the same
 * instance would work against a dialog that is already disposed.
 */
public class RptAnexoXIV_comparativo {
    /**
     * Two query styles go through this object: getQuery returns a plain java.sql.ResultSet, used
     * for the header, the órgão names and the report data source, and newQuery returns an
     * EddyDataSource.Query, used for the signatures and for every ledger sum.
     */
    private Acesso dbAccess;           // Objeto com conexão ao banco de dados
    private DlgProgresso progressDialog;    // Janela de progresso
    private String A1TOTAL = "";
    private String P2TOTAL;
    /**
     * Only its sign decides the "referencia" label, and it is also passed to Util.getNomeMes after
     * a cast to byte; none of the ledger queries in this class filter on it.
     */
    private int month; //mês de referência do relatório
    /**
     * The already-quoted output of listaOrgaos. It is pasted verbatim between the parentheses of
     * the IN clauses of the ledger queries and of the órgão-name query, so its format must stay a
     * comma-separated SQL literal list.
     */
    private String orgaoIds; //ids dos orgãos
    /**
     * Assigned from the primitive constructor argument, so it is never null once the constructor
     * has run; true opens a JasperViewer window and false sends the filled report straight to the
     * printer.
     */
    private Boolean showOnScreen = true; //exibir na tela ou imprimir em impressora

    private double totali = 0;
    private double totalg = 0;

    /**
     * Construtor
     */
    public RptAnexoXIV_comparativo(Acesso access, boolean show, int mes, String orgaos) {
        // The four assignments must precede the dialog setup only in the sense that
        // exibirRelatorio reads them later; the constructor itself runs no query.
        dbAccess = access;
        showOnScreen = show;
        month = mes;
        // Normalises the caller's list once, so every later query can paste orgaoIds without
        // further quoting; for example, the input "01, '02'" becomes the two ids 01 and 02, each
        // passed through Util.quotarStr and joined with ", ".
        orgaoIds = listaOrgaos(orgaos);
        // PROGRESSO
        progressDialog = new DlgProgresso(null);
        // The dialog is created without an owner window, and its label text is set before it
        // becomes visible so the first paint already shows the message.
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        // Showing the dialog here means it stays on screen for the whole time between construction
        // and the end of exibirRelatorio, including all the ledger queries.
        progressDialog.setVisible(true); //tela de progresso
        // Calling update with the dialog's own Graphics paints it immediately on the calling
        // thread instead of waiting for a repaint event, which would otherwise be delayed while
        // this thread stays busy with database work.
        progressDialog.update(progressDialog.getGraphics());
    }

    /**
     * Monta a lista de ids dos orgãos, com cada id entre aspas
     */
    private static String listaOrgaos(String orgaos) {
        // A null or blank list is returned unchanged without any quoting, and that value is then
        // pasted as is into the IN clauses by every caller of orgaoIds.
        if (orgaos == null || orgaos.trim().length() == 0) {
            return orgaos;
        }
        // The builder collects the quoted ids in input order; no sorting or de-duplication is
        // done, so a repeated id appears twice in the IN list, which does not change the SQL
        // result.
        StringBuilder lista = new StringBuilder();
        // String.split drops trailing empty pieces, so an input such as "01,02," yields only the
        // two ids; inner spaces around each piece are removed by trim on the next line.
        for (String item : orgaos.split(",")) {
            String id = item.trim();
            // Strips one pair of surrounding single quotes and turns doubled quotes back into
            // single ones, so an id that arrives already quoted is not quoted twice; for example
            // "'A''B'" becomes A'B before being passed to Util.quotarStr. The length check keeps a
            // lone quote character from being cut to nothing.
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1).replace("''", "'");
            }
            // The separator is added only before the second and later ids, so a single id produces
            // a list with no comma at all.
            if (lista.length() > 0) {
                lista.append(", ");
            }
            // Quoting of each id is left to Util.quotarStr, the same helper used for the header
            // órgão id in exibirRelatorio, so both queries get ids in one format.
            lista.append(Util.quotarStr(id));
        }
        // The result is what the constructor stores in orgaoIds; the method keeps no state of its
        // own.
        return lista.toString();
    }

    /**
     * Exibir janela com relatório
     */
    public void exibirRelatorio() {
        // Stays null when the header row is missing or has no image, which later decides whether
        // the "logo" parameter is added at all.
        byte[] byteImage = null;
        String municipio = null, esfera = null, poder = null, orgao = null;
        java.awt.Image logo = null;
        // The header órgão comes from AccountingDialogs.ConfigData.idOrgao, not from the list given to the
        // constructor. The selected órgãos are listed separately in "nome_orgao".
        String SQLOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // Reads the name, image bytes, city and state of the configured header órgão. The query
        // runs even before the try block, so a failure in getQuery itself is not caught here.
        java.sql.ResultSet RSRel = dbAccess.getQuery(SQLOrgao);

        // ---------- Parâmetros -------------------
        byteImage = null;
        // RSRel.next() is called without checking its result; when no row exists the getString
        // calls throw, the catch logs the error, and orgao, municipio, esfera and byteImage all
        // keep their earlier null values while the report goes on being built.
        try {
            RSRel.next();
            orgao = RSRel.getString(1);
            municipio = RSRel.getString(3);
            esfera = RSRel.getString(4);
            byteImage = RSRel.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The ImageIcon is created even without image bytes, but its image is only set, and only
        // used below, when bytes were read.
        ImageIcon image = new ImageIcon();
        // Only a non-null byte array is handed to the toolkit; an órgão with no stored image
        // simply leaves the icon empty.
        if (byteImage != null) {
            image.setImage(Toolkit.getDefaultToolkit().createImage(byteImage));
        }

        // The trailing " - " separator is kept here so the date can be appended directly in the
        // next step.
        String empresaExercicio = AccountingDialogs.RefData.name + " - ";
        // Header line: the AccountingDialogs.RefData name, " - ", then today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuarioData = empresaExercicio + Util.parseSqlToBrDate(new Date());

        // Define os parâmetros do relatório
        Map reportParams = new HashMap();
        // The keys put into this map must match the parameter names declared in the compiled
        // report; a key the report does not declare is ignored by the fill, and a declared key
        // that is absent reaches the report as null.
        reportParams.put("municipio", municipio);
        // The "logo" key is only present when image bytes exist, so the report sees a null logo
        // parameter for an órgão without a stored image.
        if (byteImage != null) {
            reportParams.put("logo", image.getImage());
        }
        // orgao, municipio and esfera may all be null here when the header query failed or
        // returned no row; the map accepts null values.
        reportParams.put("orgao", orgao);
        // The "empresa" text comes from AccountingDialogs.getPartnerDescription rather than from
        // the órgão query.
        reportParams.put("empresa", AccountingDialogs.getPartnerDescription());
        reportParams.put("usuario_data", usuarioData);
        // esfera holds the fourth column of the header query, ESTADO, and is passed under the key
        // "estado".
        reportParams.put("estado", esfera);
        reportParams.put("setor", poder);
        // exercicio, ano1 and ano2 are passed as strings; ano1 is one less than exercicio and ano2
        // equals it, so for an exercicio value N the report receives N-1 and N.
        reportParams.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        reportParams.put("ano1", String.valueOf((AccountingDialogs.exercicio - 1)));
        reportParams.put("ano2", String.valueOf(AccountingDialogs.exercicio));
        // The int month is narrowed to byte before Util.getNomeMes; month values within 0 to 12
        // are unchanged by that cast.
        reportParams.put("mes", Util.getNomeMes((byte) month));
        // A positive month is labelled MENSAL and zero or any negative value is labelled
        // ACUMULADO; for example month 3 gives MENSAL and month 0 gives ACUMULADO. This label is
        // the only use of month besides the name lookup.
        if (month > 0) {
            reportParams.put("referencia", "MENSAL");
        } else {
            reportParams.put("referencia", "ACUMULADO");
        }
        if (byteImage != null) {
            reportParams.put("img", logo);
        }

        //------assinaturas-----------
        String assinatura1 = "", cargo1 = "";
        // The empty-string defaults are overwritten as soon as the signature row is read, so they
        // do not survive into the report.
        String assinatura2 = "", cargo2 = "";
        String assinatura3 = "", cargo3 = "";

        // The signature row is keyed only by exercicio, not by órgão, so all órgão selections in
        // the same exercicio get the same three names and titles.
        String sqlEx = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " +
                AccountingDialogs.exercicio;
        // The signature data goes through newQuery, which reads columns by name; the header query
        // above reads columns by position.
        EddyDataSource.Query RSex = dbAccess.newQuery(sqlEx);

        // Only the first EXERCICIO row for AccountingDialogs.exercicio is read. The result of next() is not
        // checked, so that row is expected to exist.
        RSex.next();

        // Each value is read by column name from the single EXERCICIO row, and a null column is
        // passed on to the report as is.
        assinatura1 = RSex.getString("ASSINATURA1");
        cargo1 = RSex.getString("CARGO_ASSINA1");
        assinatura2 = RSex.getString("ASSINATURA2");
        cargo2 = RSex.getString("CARGO_ASSINA2");
        assinatura3 = RSex.getString("ASSINATURA3");
        cargo3 = RSex.getString("CARGO_ASSINA3");

        // The map keys use the report's names, such as cargo_assina1, not the column names of the
        // EXERCICIO table.
        reportParams.put("assinatura1", assinatura1);
        reportParams.put("cargo_assina1", cargo1);
        reportParams.put("assinatura2", assinatura2);
        reportParams.put("cargo_assina2", cargo2);
        reportParams.put("assinatura3", assinatura3);
        reportParams.put("cargo_assina3", cargo3);

        // ---------- Nome do orgão -------------------

        String SQLOrgao2 = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgaoIds + ") order by 1";

        // The órgão-name query uses the same orgaoIds list as the ledger sums, so the names
        // printed always match the órgãos whose rows were summed; ordering by the first column
        // lists them by id.
        java.sql.ResultSet RSOrgao = dbAccess.getQuery(SQLOrgao2);

        // Stays empty when the query returns no rows, and the empty string, not null, is then
        // passed to the report.
        String nomeOrgao = "";

        // A failure in the middle of the loop keeps the lines already appended, so the report can
        // show a partial list; the error is only logged to standard output.
        try {
            while (RSOrgao.next()) {
                // Each line is the id formatted by Util.mascarar with the mask "##.##.##", then "
                // - ", the name and a newline, so two órgãos give two lines with a trailing
                // newline after the last.
                nomeOrgao += Util.mascarar("##.##.##", RSOrgao.getString(1)) + " - " + RSOrgao.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Passed as one multi-line string; the report handles the line breaks.
        reportParams.put("nome_orgao", nomeOrgao);

        //--------------FUNÇÕES----------------------------------------------------------------------------------------

        Banco(reportParams); //ATIVO FINANCEIRO
        // Current-side asset helpers fill c keys, and Banco also sets d14 to zero.
        // passivoFinanceiro must run after Banco, because it is the step that puts the real d14
        // sum; swapping their order would leave d14 at zero.
        Realizavel(reportParams); //ATIVO FINANCEIRO
        Permanente(reportParams); //ATIVO PERMANENTE
        ativoCompensado(reportParams); //ATIVO COMPENSADO

        // The Anterior helpers fill the a and b keys from opening rows of the same exercicio, so
        // they do not depend on the current-side helpers having run; their relative order only
        // matters where two helpers share a key, which none of them do.
        BancoAnterior(reportParams); //ATIVO FINANCEIRO
        RealizavelAnterior(reportParams); //ATIVO FINANCEIRO
        PermanenteAnterior(reportParams); //ATIVO PERMANENTE
        ativoCompensadoAnterior(reportParams); //ATIVO COMPENSADO

        // These three write the d keys with credit minus debit, the opposite sign to the asset
        // helpers, so a liability with more credits than debits shows as a positive value.
        passivoFinanceiro(reportParams);
        passivoPermanente(reportParams);
        passivoCompensado(reportParams);


        // The b keys are the opening-row counterparts of the d keys just filled, using the same
        // account prefixes.
        passivoFinanceiroAnterior(reportParams); //PASSIVO FINANCEIRO
        passivoPermanenteAnterior(reportParams); //PASSIVO PERMANENTE
        passivoCompensadoAnterior(reportParams); //PASSIVO COMPENSADO

        // These defaults must come after the helpers and before the 241100000 queries below: c29
        // and a29 may be overwritten by those queries, while d36, d37, b36 and b37 stay at zero
        // because nothing later writes them.
        reportParams.put("c29", 0.0);
        reportParams.put("d36", 0.0);
        reportParams.put("d37", 0.0);
        reportParams.put("a29", 0.0);
        reportParams.put("b36", 0.0);
        reportParams.put("b37", 0.0);

        double excedente = 0;

        // Sums all rows of account 241100000 for the exercicio, opening and movement alike, for
        // the selected órgãos; the result decides whether the balance lands on the d30 side or the
        // c29 side.
        String SQLBalancoR = "SELECT SUM(R.VL_DEBITO) AS VL_DEBITO, SUM(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n" +
                "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")" +
                "\nAND P.ID_PLANO = '241100000' ";

        // An aggregate query without GROUP BY returns one row even when nothing matches, so the
        // branch below runs whenever the query itself succeeds.
        EddyDataSource.Query RSBR = dbAccess.newQuery(SQLBalancoR);

        if (RSBR.next()) {
            double d = 0, c = 0;
            double final1 = 0, final2 = 0;
            c = RSBR.getDouble("VL_CREDITO");
            d = RSBR.getDouble("VL_DEBITO");
            // Credit minus debit gives the balance from the liability side; for example credits
            // 500 and debits 200 give 300, which goes to d30.
            final1 = c - d;
            // Only a strictly positive balance goes to d30; zero and negative values take the else
            // branch, so d30 is only put into the map when the balance is positive.
            if (final1 > 0) {
                reportParams.put("d30", final1);
            } else {
                // The sign is flipped so c29 holds a positive amount; credits 100 and debits 400
                // give -300, stored as 300 in c29. A balance of exactly zero also lands here and
                // leaves c29 at zero.
                final2 = final1 * -1;
                reportParams.put("c29", final2);
            }
        }

        // Same account as above but limited to MES = 0, the opening rows, to feed the
        // previous-year pair b30 and a29 with the same sign rule.
        String SQLBalancoR2 = "SELECT SUM(R.VL_DEBITO) AS VL_DEBITO, SUM(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n" +
                "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.ID_ORGAO IN (" + orgaoIds + ")" +
                "\nAND P.ID_PLANO = '241100000' and R.MES = 0";

        EddyDataSource.Query RSBR2 = dbAccess.newQuery(SQLBalancoR2);

        // Mirrors the current-side branch: a positive credit-minus-debit opening balance goes to
        // b30, and zero or a debit balance goes, sign-flipped, to a29.
        if (RSBR2.next()) {
            double d = 0, c = 0;
            double final1 = 0, final2 = 0;
            c = RSBR2.getDouble("VL_CREDITO");
            d = RSBR2.getDouble("VL_DEBITO");
            // For example opening credits 1000 and debits 1500 give -500, which takes the else
            // branch and stores 500 in a29.
            final1 = c - d;
            if (final1 > 0) {
                reportParams.put("b30", final1);
            } else {
                final2 = final1 * -1;
                reportParams.put("a29", final2);
            }
        }

        //--------------QUERY------------------------------------------------------------------------------------------

        String SQLBalanco = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        // The EXERCICIO rows only drive the fill of the report; every figure shown comes from
        // reportParams, so this query just needs to return the row for the current exercicio.
        java.sql.ResultSet RSRel2 = dbAccess.getQuery(SQLBalanco);

        // Define o arquivo com os relatórios compilados
        java.io.InputStream jasperFile = null;
        // All three locals start null so the catch block below can run even if the failure happens
        // before they are assigned.
        JasperPrint impressao = null;
        JRResultSetDataSource dataSource = null;

        try {
            // Wraps the live ResultSet, so the report is filled directly from the open cursor
            // without copying rows first.
            dataSource = new JRResultSetDataSource(RSRel2);
            // The compiled report is loaded from the classpath; if the resource is missing the
            // stream is null and fillReport fails, which lands in the catch block and shows the
            // error dialog.
            jasperFile = getClass().getResourceAsStream("/rpt/bal_anexoXIVcomparativo.jasper");
            // fillReport reads the stream, the parameter map and the data source together; any
            // helper that left a declared key out of the map leaves that parameter null in the
            // output.
            impressao = JasperFillManager.fillReport(jasperFile, reportParams, dataSource);
            // The progress dialog is hidden before printing but not before opening the viewer; in
            // both paths it is disposed after the try block.
            if (showOnScreen) { //TELA
                // The false argument keeps the application running when the user closes the viewer
                // window, instead of exiting the whole program.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else { //IMPRESSORA
                progressDialog.setVisible(false);
                // The false argument prints straight to the default printer without showing a
                // print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure in loading, filling, viewing or printing shows the same generic error
            // dialog and logs the exception text to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both the success and the caught-failure paths, so the dialog opened by the
        // constructor is closed either way.
        progressDialog.dispose();
    }

    /**
     * Computes c12, c13 and c14 as the opening debit total (MES = 0, debits only) plus the
     * movement balance of all other months (debit minus credit). For example opening debits of
     * 1000 with later debits 300 and credits 100 give c12 = 200 + 1000 = 1200.
     */
    public void Banco(Map parametros) {
        // The zero defaults keep c12 and c14 defined when their guarded branches do not run.
        parametros.put("c12", 0.0);
        parametros.put("c13", 0.0);
        parametros.put("c14", 0.0);
        // d14 is set here on the asset side but rewritten by passivoFinanceiro, which runs later
        // in exibirRelatorio.
        parametros.put("d14", 0.0);
        String sql = "";
        // Excluding MES = 0 keeps the opening rows out of the movement sums, because those rows
        // are read separately with a debit-only total and would otherwise be counted twice.
        String where =
                "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                        " AND R.MES <> 0" +
                        " AND R.ID_ORGAO IN (" + orgaoIds + ")";

        // The opening sum takes only VL_DEBITO, so any credit posted in an opening row for this
        // account is left out of c12.
        String SQLDISP = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0" +
                " AND R.ID_ORGAO IN (" + orgaoIds + ")" +
                "\nAND P.ID_PLANO IN ('111110000')";

        double dbancoSALDO = 0;
        EddyDataSource.Query RSDISP = dbAccess.newQuery(SQLDISP);
        // The result of next() is not checked; an aggregate query returns one row, so the debit
        // total is read from that row.
        RSDISP.next();
        dbancoSALDO = RSDISP.getDouble("TOTAL");

        // The movement balance for the same account over months other than zero; it is added to
        // dbancoSALDO to form c12.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND P.ID_PLANO = '111110000'";

        // Prints the generated SQL to standard output each time the report runs.
        System.out.println(sql);

        EddyDataSource.Query RSBANCO = dbAccess.newQuery(sql);

        if (RSBANCO.next()) {
            // The sum is written only when the movement query yields a row; otherwise c12 keeps
            // the zero default set at the top, not the opening total alone.
            parametros.put("c12", RSBANCO.getDouble("TOTAL") + dbancoSALDO);
        }

        // Opening debits for the three seven-digit prefixes 1111307, 1111308 and 1111399, matched
        // on the first seven characters of ID_PLANO so any longer sub-account under them is
        // included.
        String SQLAPP = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0" +
                " AND R.ID_ORGAO IN (" + orgaoIds + ")" +
                "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";

        // Holds the opening part of c14 until the movement query below supplies the other part.
        double aplicacoes = 0;
        EddyDataSource.Query RSAPP = dbAccess.newQuery(SQLAPP);
        RSAPP.next();
        aplicacoes = RSAPP.getDouble("TOTAL");

        // Movement balance for the same three prefixes, outside the opening rows, added to
        // aplicacoes to form c14.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";

        System.out.println(sql);

        EddyDataSource.Query RSAPP2 = dbAccess.newQuery(sql);

        // As with c12, c14 is written only when this query yields a row; with opening debits 400
        // and movement debit-minus-credit of -50, c14 becomes 350.
        if (RSAPP2.next()) {
            parametros.put("c14", RSAPP2.getDouble("TOTAL") + aplicacoes);
        }

        // c13 is built from two parts: cx, the movement balance of prefixes 1111201 and 1111299,
        // and ands, their opening debit total.
        double cx = 0;
        double ands = 0;

        // Uses the same MES <> 0 filter as the other movement queries, so opening rows stay out of
        // cx.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";

        EddyDataSource.Query RSCC = dbAccess.newQuery(sql);

        // Unlike c12 and c14, c13 is not guarded by the result of next(); the value is read from
        // the single aggregate row and always written below.
        RSCC.next();
        cx = RSCC.getDouble("TOTAL");

        // Opening debits of the same two prefixes, read with MES = 0 so they do not overlap with
        // cx.
        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0" +
                " AND R.ID_ORGAO IN (" + orgaoIds + ")" +
                "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";

        EddyDataSource.Query RSANDS = dbAccess.newQuery(sql);

        RSANDS.next();
        ands = RSANDS.getDouble("TOTAL");

        // For example cx of 120 and ands of 80 give c13 = 200.
        parametros.put("c13", cx + ands);

    }

    /**
     * Fills a12, a13 and a14 from opening debits only (MES = 0) of the current exercicio, using
     * the same accounts and prefixes as the matching c keys in Banco.
     */
    public void BancoAnterior(Map parametros) {

        // The zero defaults give a12 a defined value if the gating query below yields no row.
        parametros.put("a12", 0.0);
        parametros.put("a13", 0.0);
        parametros.put("a14", 0.0);
        // Same opening-debit query as the first one in Banco, for account 111110000.
        String SQLDISP = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0" +
                " AND R.ID_ORGAO IN (" + orgaoIds + ")" +
                "\nAND P.ID_PLANO IN ('111110000')";

        // a12 ends up equal to this opening debit total; no movement rows are added on this side.
        double dbancoSALDO = 0;
        EddyDataSource.Query RSDISP = dbAccess.newQuery(SQLDISP);
        RSDISP.next();
        dbancoSALDO = RSDISP.getDouble("TOTAL");

        // This query only gates the write below: a12 is set only when RSBANCO yields a row, and
        // the value written is dbancoSALDO, not this query's TOTAL.
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                "\nAND P.ID_PLANO = '111110000'";

        System.out.println(sql);

        EddyDataSource.Query RSBANCO = dbAccess.newQuery(sql);

        if (RSBANCO.next()) {
            // For example opening debits of 1000 give a12 = 1000, whatever the movement in later
            // months.
            parametros.put("a12", dbancoSALDO);
        }

        // Opening debits of the prefixes 1111307, 1111308 and 1111399, matching the c14 prefixes
        // in Banco.
        String SQLAPP = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0" +
                " AND R.ID_ORGAO IN (" + orgaoIds + ")" +
                "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";

        EddyDataSource.Query RSAPP2 = dbAccess.newQuery(SQLAPP);

        // The result of next() is not checked; the single aggregate row is read directly into a14.
        RSAPP2.next();

        // a14 gets the opening debits only, without the movement part that c14 adds.
        parametros.put("a14", RSAPP2.getDouble("TOTAL"));

        // Opening debits of prefixes 1111201 and 1111299, matching the ands part of c13.
        String SQLCX = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0" +
                " AND R.ID_ORGAO IN (" + orgaoIds + ")" +
                "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";

        EddyDataSource.Query RSCX = dbAccess.newQuery(SQLCX);

        RSCX.next();

        // a13 is the opening debit total alone, so it equals the ands value that Banco adds to cx
        // for c13.
        parametros.put("a13", RSCX.getDouble("TOTAL"));
    }

    /**
     * Fills c15 to c18 with debit minus credit over every row of the exercicio, opening and
     * movement together, since this where clause has no MES filter.
     */
    public void Realizavel(Map parametros) {
        // Each key is zeroed first so it stays defined when its query yields no row.
        parametros.put("c15", 0.0);
        parametros.put("c16", 0.0);
        parametros.put("c17", 0.0);
        parametros.put("c18", 0.0);
        String sql = "";

        // total sums the four results inside the method and is not stored in the map.
        double total = 0;

        // Only exercicio and órgão filters; compare RealizavelAnterior, which adds MES <= 0.
        String where =
                "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                        "\nAND R.ID_ORGAO IN (" + orgaoIds + ")";

        // c15 covers every account whose code starts with 1121901; the first seven characters of
        // ID_PLANO are compared, so longer sub-accounts roll up into it.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121901'";

        EddyDataSource.Query RSREC = dbAccess.newQuery(sql);

        // An aggregate without GROUP BY returns one row, so this branch runs whenever the query
        // succeeds.
        if (RSREC.next()) {
            parametros.put("c15", RSREC.getDouble("TOTAL"));
            total = total + RSREC.getDouble("TOTAL");
        }

        // c16 takes prefix 1121902 and c17 below takes 1121903.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1121902')";

        EddyDataSource.Query RSCRE = dbAccess.newQuery(sql);

        if (RSCRE.next()) {
            parametros.put("c16", RSCRE.getDouble("TOTAL"));
            total = total + RSCRE.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121903'";

        EddyDataSource.Query RSPAT = dbAccess.newQuery(sql);

        if (RSPAT.next()) {
            parametros.put("c17", RSPAT.getDouble("TOTAL"));
            total = total + RSPAT.getDouble("TOTAL");
        }

        // c18 is the rest of group 112: everything starting with 112 except the three prefixes
        // already summed, so no account is counted in two keys; an account 1121999 would land
        // here.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 3) = '112' " + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 7) not in ('1121901', '1121902', '1121903')";

        EddyDataSource.Query RSOUT = dbAccess.newQuery(sql);

        // With the three specific sums and this remainder, c15 to c18 together cover all of group
        // 112 exactly once.
        if (RSOUT.next()) {
            parametros.put("c18", RSOUT.getDouble("TOTAL"));
            total = total + RSOUT.getDouble("TOTAL");
        }
    }

    /**
     * Same four keys as Realizavel but for the a side, restricted to rows with MES <= 0, which
     * covers the opening rows and any row with a negative month.
     */
    public void RealizavelAnterior(Map parametros) {

        // The zero defaults keep a15 to a18 defined when a query yields no row.
        parametros.put("a15", 0.0);
        parametros.put("a16", 0.0);
        parametros.put("a17", 0.0);
        parametros.put("a18", 0.0);

        String sql = "";

        double total = 0;

        // MES <= 0 differs from PermanenteAnterior and the passive Anterior helpers, which use MES
        // = 0; the two filters agree only when no negative month exists.
        String where =
                "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= 0" +
                        "\nAND R.ID_ORGAO IN (" + orgaoIds + ")";

        // a15 takes prefix 1121901, then a16 and a17 take 1121902 and 1121903, as on the c side.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121901'";

        EddyDataSource.Query RSREC = dbAccess.newQuery(sql);

        if (RSREC.next()) {
            parametros.put("a15", RSREC.getDouble("TOTAL"));
            total = total + RSREC.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1121902')";

        EddyDataSource.Query RSCRE = dbAccess.newQuery(sql);

        if (RSCRE.next()) {
            parametros.put("a16", RSCRE.getDouble("TOTAL"));
            total = total + RSCRE.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121903'";

        EddyDataSource.Query RSPAT = dbAccess.newQuery(sql);

        if (RSPAT.next()) {
            parametros.put("a17", RSPAT.getDouble("TOTAL"));
            total = total + RSPAT.getDouble("TOTAL");
        }

        // a18 is the remainder of group 112 outside the three prefixes, matching c18.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 3) = '112' " + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 7) not in ('1121901', '1121902', '1121903')";

        EddyDataSource.Query RSOUT = dbAccess.newQuery(sql);

        if (RSOUT.next()) {
            parametros.put("a18", RSOUT.getDouble("TOTAL"));
            total = total + RSOUT.getDouble("TOTAL");
        }
    }

    /**
     * Fills c19 to c28 with debit minus credit over the whole exercicio, each key from its own
     * account-prefix test; the queries run in a different order from the key numbers but write
     * distinct keys.
     */
    public void Permanente(Map parametros) {

        // All ten keys are zeroed first, so each stays defined when its query yields no row.
        parametros.put("c19", 0.0);
        parametros.put("c20", 0.0);
        parametros.put("c21", 0.0);
        parametros.put("c22", 0.0);
        parametros.put("c23", 0.0);
        parametros.put("c24", 0.0);
        parametros.put("c25", 0.0);
        parametros.put("c26", 0.0);
        parametros.put("c27", 0.0);
        parametros.put("c28", 0.0);

        String sql = "";

        double total = 0;

        // No MES filter here, so opening and movement rows are summed together.
        String where =
                "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                        "\nAND R.ID_ORGAO IN (" + orgaoIds + ")";

        // c19 is prefix 14211 and c20 below is 14212, both tested on the first five characters.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";

        EddyDataSource.Query RSVBI = dbAccess.newQuery(sql);

        if (RSVBI.next()) {
            parametros.put("c19", RSVBI.getDouble("TOTAL"));
            total = total + RSVBI.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('14212')";

        EddyDataSource.Query RSVBII = dbAccess.newQuery(sql);

        if (RSVBII.next()) {
            parametros.put("c20", RSVBII.getDouble("TOTAL"));
            total = total + RSVBII.getDouble("TOTAL");
        }

        // c21 is the rest of group 142 outside 14211 and 14212, so those two prefixes are not
        // counted twice.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 3) = '142' " + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 5) not in ('14211', '14212')";

        EddyDataSource.Query RSINTANG = dbAccess.newQuery(sql);

        if (RSINTANG.next()) {
            parametros.put("c21", RSINTANG.getDouble("TOTAL"));
            total = total + RSINTANG.getDouble("TOTAL");
        }

        // c23 is prefix 11318, which lies inside group 113 and is therefore excluded from the c28
        // remainder below.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11318')";

        EddyDataSource.Query RSINV = dbAccess.newQuery(sql);

        if (RSINV.next()) {
            parametros.put("c23", RSINV.getDouble("TOTAL"));
            total = total + RSINV.getDouble("TOTAL");
        }

        // c24 (12211) and c25 (12250) both lie inside group 122 and are also excluded from the c28
        // remainder.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('12211')";

        EddyDataSource.Query RSBENS = dbAccess.newQuery(sql);

        if (RSBENS.next()) {
            parametros.put("c24", RSBENS.getDouble("TOTAL"));
            total = total + RSBENS.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('12250')";

        EddyDataSource.Query RSINTJURIDIC = dbAccess.newQuery(sql);

        if (RSINTJURIDIC.next()) {
            parametros.put("c25", RSINTJURIDIC.getDouble("TOTAL"));
            total = total + RSINTJURIDIC.getDouble("TOTAL");
        }

        // c26 and c27 take whole three-digit groups, 115 and 116.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('115')";

        EddyDataSource.Query RSANDPERM = dbAccess.newQuery(sql);

        if (RSANDPERM.next()) {
            parametros.put("c26", RSANDPERM.getDouble("TOTAL"));
            total = total + RSANDPERM.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('116')";

        EddyDataSource.Query RSDIFPERM = dbAccess.newQuery(sql);

        if (RSDIFPERM.next()) {
            parametros.put("c27", RSDIFPERM.getDouble("TOTAL"));
            total = total + RSDIFPERM.getDouble("TOTAL");
        }

        // c22 is prefix 14111; its query runs after c27, but the key order in the map does not
        // matter to the report.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('14111')";

        EddyDataSource.Query RSESTOCAD = dbAccess.newQuery(sql);

        if (RSESTOCAD.next()) {
            parametros.put("c22", RSESTOCAD.getDouble("TOTAL"));
            total = total + RSESTOCAD.getDouble("TOTAL");
        }

        // c28 takes groups 113, 114, 121 and 122 minus the five-digit prefixes summed above.
        // Because the first test already limits the group to those four, the final exclusion of
        // 115 and 116 removes no extra rows.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 3) in ('113','114','121','122') " + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 5) not in ('11318', '12211', '12250', '14111')" + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 3) not in ('115', '116')";

        EddyDataSource.Query RSOUTINVESTIMENTOS = dbAccess.newQuery(sql);

        if (RSOUTINVESTIMENTOS.next()) {
            parametros.put("c28", RSOUTINVESTIMENTOS.getDouble("TOTAL"));
            total = total + RSOUTINVESTIMENTOS.getDouble("TOTAL");
        }
    }

    /**
     * Same ten keys as Permanente but on the a side, from rows with MES = 0 only.
     */
    public void PermanenteAnterior(Map parametros) {

        // Zero defaults keep a19 to a28 defined when a query yields no row.
        parametros.put("a19", 0.0);
        parametros.put("a20", 0.0);
        parametros.put("a21", 0.0);
        parametros.put("a22", 0.0);
        parametros.put("a23", 0.0);
        parametros.put("a24", 0.0);
        parametros.put("a25", 0.0);
        parametros.put("a26", 0.0);
        parametros.put("a27", 0.0);
        parametros.put("a28", 0.0);

        String sql = "";

        double total = 0;

        // MES = 0 takes only the opening rows, unlike Permanente, which reads all months.
        String where =
                "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0" +
                        "\nAND R.ID_ORGAO IN (" + orgaoIds + ")";

        // a19 mirrors c19 with prefix 14211, and the following queries mirror c20 to c27 key by
        // key.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";

        EddyDataSource.Query RSVBI = dbAccess.newQuery(sql);

        if (RSVBI.next()) {
            parametros.put("a19", RSVBI.getDouble("TOTAL"));
            total = total + RSVBI.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('14212')";

        EddyDataSource.Query RSVBII = dbAccess.newQuery(sql);

        if (RSVBII.next()) {
            parametros.put("a20", RSVBII.getDouble("TOTAL"));
            total = total + RSVBII.getDouble("TOTAL");
        }

        // a21 is the rest of group 142 outside 14211 and 14212.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 3) = '142' " + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 5) not in ('14211', '14212')";

        EddyDataSource.Query RSINTANG = dbAccess.newQuery(sql);

        if (RSINTANG.next()) {
            parametros.put("a21", RSINTANG.getDouble("TOTAL"));
            total = total + RSINTANG.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11318')";

        EddyDataSource.Query RSINV = dbAccess.newQuery(sql);

        if (RSINV.next()) {
            parametros.put("a23", RSINV.getDouble("TOTAL"));
            total = total + RSINV.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('12211')";

        EddyDataSource.Query RSBENS = dbAccess.newQuery(sql);

        if (RSBENS.next()) {
            parametros.put("a24", RSBENS.getDouble("TOTAL"));
            total = total + RSBENS.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('12250')";

        EddyDataSource.Query RSINTJURIDIC = dbAccess.newQuery(sql);

        if (RSINTJURIDIC.next()) {
            parametros.put("a25", RSINTJURIDIC.getDouble("TOTAL"));
            total = total + RSINTJURIDIC.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('115')";

        EddyDataSource.Query RSANDPERM = dbAccess.newQuery(sql);

        if (RSANDPERM.next()) {
            parametros.put("a26", RSANDPERM.getDouble("TOTAL"));
            total = total + RSANDPERM.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('116')";

        EddyDataSource.Query RSDIFPERM = dbAccess.newQuery(sql);

        if (RSDIFPERM.next()) {
            parametros.put("a27", RSDIFPERM.getDouble("TOTAL"));
            total = total + RSDIFPERM.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('14111')";

        EddyDataSource.Query RSESTOCAD = dbAccess.newQuery(sql);

        if (RSESTOCAD.next()) {
            parametros.put("a22", RSESTOCAD.getDouble("TOTAL"));
            total = total + RSESTOCAD.getDouble("TOTAL");
        }

        // a28 is the same remainder of 113, 114, 121 and 122 as c28, limited to the opening rows.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 3) in ('113','114','121','122') " + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 5) not in ('11318', '12211', '12250', '14111')" + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 3) not in ('115', '116')";

        EddyDataSource.Query RSOUTINVESTIMENTOS = dbAccess.newQuery(sql);

        if (RSOUTINVESTIMENTOS.next()) {
            parametros.put("a28", RSOUTINVESTIMENTOS.getDouble("TOTAL"));
            total = total + RSOUTINVESTIMENTOS.getDouble("TOTAL");
        }
    }

    /**
     * Fills c30 to c34 with debit minus credit over the whole exercicio for the four-digit
     * prefixes 1991, 1995, 1996, 1997 and 1999.
     */
    public void ativoCompensado(Map parametros) {
        // The zero defaults keep each key defined when its query yields no row.
        parametros.put("c30", 0.0);
        parametros.put("c31", 0.0);
        parametros.put("c32", 0.0);
        parametros.put("c33", 0.0);
        parametros.put("c34", 0.0);
        String sql = "";

        double total = 0;

        // No MES filter, so opening and movement rows are summed together.
        String where =
                "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                        "\nAND R.ID_ORGAO IN (" + orgaoIds + ")";

        // Compares the first four characters of ID_PLANO, so every sub-account under 1991 adds to
        // c30.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1991'";

        EddyDataSource.Query RSDIS = dbAccess.newQuery(sql);

        if (RSDIS.next()) {
            parametros.put("c30", RSDIS.getDouble("TOTAL"));
            total = total + RSDIS.getDouble("TOTAL");
        }

        // c31 is prefix 1995; c32, c33 and c34 below take 1996, 1997 and 1999, and no remainder
        // key is computed for the other 199 prefixes.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1995')";

        EddyDataSource.Query RSCRED = dbAccess.newQuery(sql);

        if (RSCRED.next()) {
            parametros.put("c31", RSCRED.getDouble("TOTAL"));
            total = total + RSCRED.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1996'";

        EddyDataSource.Query RSGAR = dbAccess.newQuery(sql);

        if (RSGAR.next()) {
            parametros.put("c32", RSGAR.getDouble("TOTAL"));
            total = total + RSGAR.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1997'";

        EddyDataSource.Query RSECON = dbAccess.newQuery(sql);

        if (RSECON.next()) {
            parametros.put("c33", RSECON.getDouble("TOTAL"));
            total = total + RSECON.getDouble("TOTAL");
        }

        // c34 is the last of the five; the running total in this method stays local.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1999'";

        EddyDataSource.Query RSOUTRO = dbAccess.newQuery(sql);

        if (RSOUTRO.next()) {
            parametros.put("c34", RSOUTRO.getDouble("TOTAL"));
            total = total + RSOUTRO.getDouble("TOTAL");
        }

    }

    /**
     * Same five prefixes as ativoCompensado, for a30 to a34, restricted to rows with MES <= 0.
     */
    public void ativoCompensadoAnterior(Map parametros) {
        // Zero defaults keep a30 to a34 defined when a query yields no row.
        parametros.put("a30", 0.0);
        parametros.put("a31", 0.0);
        parametros.put("a32", 0.0);
        parametros.put("a33", 0.0);
        parametros.put("a34", 0.0);
        String sql = "";

        double total = 0;

        // Uses MES <= 0 like RealizavelAnterior, not the MES = 0 of PermanenteAnterior.
        String where =
                "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= 0" +
                        "\nAND R.ID_ORGAO IN (" + orgaoIds + ")";

        // a30 is prefix 1991; the next queries mirror c31 to c34 key by key.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1991'";

        EddyDataSource.Query RSDIS = dbAccess.newQuery(sql);

        if (RSDIS.next()) {
            parametros.put("a30", RSDIS.getDouble("TOTAL"));
            total = total + RSDIS.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1995')";

        EddyDataSource.Query RSCRED = dbAccess.newQuery(sql);

        if (RSCRED.next()) {
            parametros.put("a31", RSCRED.getDouble("TOTAL"));
            total = total + RSCRED.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1996'";

        EddyDataSource.Query RSGAR = dbAccess.newQuery(sql);

        if (RSGAR.next()) {
            parametros.put("a32", RSGAR.getDouble("TOTAL"));
            total = total + RSGAR.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1997'";

        EddyDataSource.Query RSECON = dbAccess.newQuery(sql);

        if (RSECON.next()) {
            parametros.put("a33", RSECON.getDouble("TOTAL"));
            total = total + RSECON.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1999'";

        EddyDataSource.Query RSOUTRO = dbAccess.newQuery(sql);

        if (RSOUTRO.next()) {
            parametros.put("a34", RSOUTRO.getDouble("TOTAL"));
            total = total + RSOUTRO.getDouble("TOTAL");
        }
    }

    /**
     * Fills the d keys with credit minus debit over the whole exercicio, so a balance with more
     * credits than debits is positive; for example credits 800 and debits 300 give 500.
     */
    public void passivoFinanceiro(Map parametros) {
        // d12 to d18 are zeroed first; d19, d20 and d38 get a value only from their queries below.
        parametros.put("d12", 0.0);
        parametros.put("d13", 0.0);
        parametros.put("d14", 0.0);
        parametros.put("d15", 0.0);
        parametros.put("d16", 0.0);
        parametros.put("d17", 0.0);
        parametros.put("d18", 0.0);

        String sql = "";

        double total = 0;

        // No MES filter, so opening and movement rows are summed together.
        String where =
                "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                        "\nAND R.ID_ORGAO IN (" + orgaoIds + ")";

        // d12 matches two nine-digit codes, 212160201 and 212160203, on the first nine characters
        // of ID_PLANO.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160201', '212160203')";

        EddyDataSource.Query RSres = dbAccess.newQuery(sql);

        if (RSres.next()) {
            parametros.put("d12", RSres.getDouble("TOTAL"));
            total = total + RSres.getDouble("TOTAL");
        }

        // d13 is the single nine-digit code 212160202.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160202')";

        EddyDataSource.Query RSTERC = dbAccess.newQuery(sql);

        if (RSTERC.next()) {
            parametros.put("d13", RSTERC.getDouble("TOTAL"));
            total = total + RSTERC.getDouble("TOTAL");
        }

        // Prefixes 21221 and 21490 are summed into d38, a key outside the d12 to d20 run;
        // exibirRelatorio zeroes d36 and d37 but not d38.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21221', '21490')";

        EddyDataSource.Query RSCONTR = dbAccess.newQuery(sql);

        if (RSCONTR.next()) {
            // Written only when the query yields a row; an aggregate without GROUP BY returns one
            // row, so this normally runs.
            parametros.put("d38", RSCONTR.getDouble("TOTAL"));
            total = total + RSCONTR.getDouble("TOTAL");
        }

        // d14 is prefix 2111101 and overwrites the zero that Banco and this method put under the
        // same key.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111101'";

        EddyDataSource.Query RSSALDO = dbAccess.newQuery(sql);

        if (RSSALDO.next()) {
            parametros.put("d14", RSSALDO.getDouble("TOTAL"));
            total = total + RSSALDO.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111102'";

        EddyDataSource.Query RSOSAOP = dbAccess.newQuery(sql);

        if (RSOSAOP.next()) {
            parametros.put("d15", RSOSAOP.getDouble("TOTAL"));
            total = total + RSOSAOP.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111115'";

        EddyDataSource.Query RSRETEN = dbAccess.newQuery(sql);

        if (RSRETEN.next()) {
            parametros.put("d16", RSRETEN.getDouble("TOTAL"));
            total = total + RSRETEN.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111116'";

        EddyDataSource.Query RSAPOS = dbAccess.newQuery(sql);

        if (RSAPOS.next()) {
            parametros.put("d17", RSAPOS.getDouble("TOTAL"));
            total = total + RSAPOS.getDouble("TOTAL");
        }

        // d18 is prefix 2111117 and d19 below is 2111118.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111117'";

        EddyDataSource.Query RSAPENS = dbAccess.newQuery(sql);

        if (RSAPENS.next()) {
            parametros.put("d18", RSAPENS.getDouble("TOTAL"));
            total = total + RSAPENS.getDouble("TOTAL");
        }

        // d19 has no zero default in this method, so it exists in the map only when this query
        // yields a row.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111118'";

        EddyDataSource.Query RSPREV = dbAccess.newQuery(sql);

        if (RSPREV.next()) {
            parametros.put("d19", RSPREV.getDouble("TOTAL"));
            total = total + RSPREV.getDouble("TOTAL");
        }

        // d20 is the rest of group 211 outside the six seven-digit prefixes summed above, so no
        // account is counted in two keys.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 3) in ('211') " + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 7) not in ('2111101','2111102','2111115','2111116', '2111117', '2111118')";

        EddyDataSource.Query RSOUTROS = dbAccess.newQuery(sql);

        if (RSOUTROS.next()) {
            parametros.put("d20", RSOUTROS.getDouble("TOTAL"));
            total = total + RSOUTROS.getDouble("TOTAL");
        }
    }

    /**
     * Previous-year liabilities from the opening rows with MES = 0, credit minus debit. b12 covers
     * 212160201 and 212160203, b13 is 212160202 and b38 covers 21221 and 21490. b14 to b19 take the same 2111
     * prefixes as d14 to d19, and b20 takes the rest of group 211.
     */
    public void passivoFinanceiroAnterior(Map parametros) {
        // b12 to b18 are zeroed first; b19, b20 and b38 get a value only from their queries below.
        parametros.put("b12", 0.0);
        parametros.put("b13", 0.0);
        parametros.put("b14", 0.0);
        parametros.put("b15", 0.0);
        parametros.put("b16", 0.0);
        parametros.put("b17", 0.0);
        parametros.put("b18", 0.0);

        String sql = "";

        double total = 0;

        // MES = 0 takes only the opening rows of the current exercicio, using the same sign,
        // credit minus debit, as passivoFinanceiro.
        String where =
                "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0" +
                        "\nAND R.ID_ORGAO IN (" + orgaoIds + ")";

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160201', '212160203')";

        EddyDataSource.Query RSres = dbAccess.newQuery(sql);

        if (RSres.next()) {
            parametros.put("b12", RSres.getDouble("TOTAL"));
            total = total + RSres.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160202')";

        EddyDataSource.Query RSTERC = dbAccess.newQuery(sql);

        if (RSTERC.next()) {
            parametros.put("b13", RSTERC.getDouble("TOTAL"));
            total = total + RSTERC.getDouble("TOTAL");
        }

        // b38 pairs with d38 for prefixes 21221 and 21490.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21221', '21490')";

        EddyDataSource.Query RSCONTR = dbAccess.newQuery(sql);

        if (RSCONTR.next()) {
            // For example opening credits 300 and debits 100 for these prefixes give b38 = 200.
            parametros.put("b38", RSCONTR.getDouble("TOTAL"));
            total = total + RSCONTR.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111101'";

        EddyDataSource.Query RSSALDO = dbAccess.newQuery(sql);

        if (RSSALDO.next()) {
            parametros.put("b14", RSSALDO.getDouble("TOTAL"));
            total = total + RSSALDO.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111102'";

        EddyDataSource.Query RSOSAOP = dbAccess.newQuery(sql);

        if (RSOSAOP.next()) {
            parametros.put("b15", RSOSAOP.getDouble("TOTAL"));
            total = total + RSOSAOP.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111115'";

        EddyDataSource.Query RSRETEN = dbAccess.newQuery(sql);

        if (RSRETEN.next()) {
            parametros.put("b16", RSRETEN.getDouble("TOTAL"));
            total = total + RSRETEN.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111116'";

        EddyDataSource.Query RSAPOS = dbAccess.newQuery(sql);

        if (RSAPOS.next()) {
            parametros.put("b17", RSAPOS.getDouble("TOTAL"));
            total = total + RSAPOS.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111117'";

        EddyDataSource.Query RSAPENS = dbAccess.newQuery(sql);

        if (RSAPENS.next()) {
            parametros.put("b18", RSAPENS.getDouble("TOTAL"));
            total = total + RSAPENS.getDouble("TOTAL");
        }

        // b19 is prefix 2111118, matching d19.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111118'";

        EddyDataSource.Query RSPREV = dbAccess.newQuery(sql);

        if (RSPREV.next()) {
            parametros.put("b19", RSPREV.getDouble("TOTAL"));
            total = total + RSPREV.getDouble("TOTAL");
        }

        // b20 is the remainder of group 211 outside the six prefixes, matching d20.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 3) in ('211') " + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 7) not in ('2111101','2111102','2111115','2111116', '2111117', '2111118')";

        EddyDataSource.Query RSOUTROS = dbAccess.newQuery(sql);

        if (RSOUTROS.next()) {
            parametros.put("b20", RSOUTROS.getDouble("TOTAL"));
            total = total + RSOUTROS.getDouble("TOTAL");
        }
    }

    /**
     * Fills d21 to d29 with credit minus debit over the whole exercicio for the seven-digit
     * prefixes of group 222 and their remainder.
     */
    public void passivoPermanente(Map parametros) {
        // All nine keys are zeroed first, so each stays defined when its query yields no row.
        parametros.put("d21", 0.0);
        parametros.put("d22", 0.0);
        parametros.put("d23", 0.0);
        parametros.put("d24", 0.0);
        parametros.put("d25", 0.0);
        parametros.put("d26", 0.0);
        parametros.put("d27", 0.0);
        parametros.put("d28", 0.0);
        parametros.put("d29", 0.0);

        String sql = "";

        double total = 0;

        // No MES filter, so opening and movement rows are summed together.
        String where =
                "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                        "\nAND R.ID_ORGAO IN (" + orgaoIds + ")";

        // d21 is prefix 2222100; d22 to d28 below take 2222200, 2224401, 2224403, 2224404,
        // 2224405, 2224701 and 2224702 in that order.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2222100'";

        EddyDataSource.Query RSEMREALREC = dbAccess.newQuery(sql);

        if (RSEMREALREC.next()) {
            parametros.put("d21", RSEMREALREC.getDouble("TOTAL"));
            total = total + RSEMREALREC.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2222200')";

        EddyDataSource.Query RSAMORT = dbAccess.newQuery(sql);

        if (RSAMORT.next()) {
            parametros.put("d22", RSAMORT.getDouble("TOTAL"));
            total = total + RSAMORT.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224401'";

        EddyDataSource.Query RSTRAB = dbAccess.newQuery(sql);

        if (RSTRAB.next()) {
            parametros.put("d23", RSTRAB.getDouble("TOTAL"));
            total = total + RSTRAB.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224403'";

        EddyDataSource.Query RSINT = dbAccess.newQuery(sql);

        if (RSINT.next()) {
            parametros.put("d24", RSINT.getDouble("TOTAL"));
            total = total + RSINT.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224404'";

        EddyDataSource.Query RSPARC = dbAccess.newQuery(sql);

        if (RSPARC.next()) {
            parametros.put("d25", RSPARC.getDouble("TOTAL"));
            total = total + RSPARC.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224405'";

        EddyDataSource.Query RSMUT = dbAccess.newQuery(sql);

        if (RSMUT.next()) {
            parametros.put("d26", RSMUT.getDouble("TOTAL"));
            total = total + RSMUT.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224701'";

        EddyDataSource.Query RSCONTPREV = dbAccess.newQuery(sql);

        if (RSCONTPREV.next()) {
            parametros.put("d27", RSCONTPREV.getDouble("TOTAL"));
            total = total + RSCONTPREV.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224702'";

        EddyDataSource.Query RSACIDP = dbAccess.newQuery(sql);

        if (RSACIDP.next()) {
            parametros.put("d28", RSACIDP.getDouble("TOTAL"));
            total = total + RSACIDP.getDouble("TOTAL");
        }

        // d29 is the rest of group 222 outside the eight prefixes above, so the nine keys together
        // cover the group exactly once.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 3) in ('222') " + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 7) not in ('2222100','2222200','2224401','2224403', '2224404', '2224405', '2224701', '2224702')";

        EddyDataSource.Query RSOUTROSPASSIV = dbAccess.newQuery(sql);

        if (RSOUTROSPASSIV.next()) {
            parametros.put("d29", RSOUTROSPASSIV.getDouble("TOTAL"));
            total = total + RSOUTROSPASSIV.getDouble("TOTAL");
        }
    }

    /**
     * Same nine keys as passivoPermanente but on the b side, from rows with MES = 0 only.
     */
    public void passivoPermanenteAnterior(Map parametros) {
        // Zero defaults keep b21 to b29 defined when a query yields no row.
        parametros.put("b21", 0.0);
        parametros.put("b22", 0.0);
        parametros.put("b23", 0.0);
        parametros.put("b24", 0.0);
        parametros.put("b25", 0.0);
        parametros.put("b26", 0.0);
        parametros.put("b27", 0.0);
        parametros.put("b28", 0.0);
        parametros.put("b29", 0.0);

        String sql = "";

        double total = 0;

        // MES = 0 matches passivoFinanceiroAnterior and PermanenteAnterior, not the MES <= 0 of
        // the Realizavel and compensated helpers.
        String where =
                "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0" +
                        "\nAND R.ID_ORGAO IN (" + orgaoIds + ")";

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2222100'";

        EddyDataSource.Query RSEMREALREC = dbAccess.newQuery(sql);

        if (RSEMREALREC.next()) {
            parametros.put("b21", RSEMREALREC.getDouble("TOTAL"));
            total = total + RSEMREALREC.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2222200')";

        EddyDataSource.Query RSAMORT = dbAccess.newQuery(sql);

        if (RSAMORT.next()) {
            parametros.put("b22", RSAMORT.getDouble("TOTAL"));
            total = total + RSAMORT.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224401'";

        EddyDataSource.Query RSTRAB = dbAccess.newQuery(sql);

        if (RSTRAB.next()) {
            parametros.put("b23", RSTRAB.getDouble("TOTAL"));
            total = total + RSTRAB.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224403'";

        EddyDataSource.Query RSINT = dbAccess.newQuery(sql);

        if (RSINT.next()) {
            parametros.put("b24", RSINT.getDouble("TOTAL"));
            total = total + RSINT.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224404'";

        EddyDataSource.Query RSPARC = dbAccess.newQuery(sql);

        if (RSPARC.next()) {
            parametros.put("b25", RSPARC.getDouble("TOTAL"));
            total = total + RSPARC.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224405'";

        EddyDataSource.Query RSMUT = dbAccess.newQuery(sql);

        if (RSMUT.next()) {
            parametros.put("b26", RSMUT.getDouble("TOTAL"));
            total = total + RSMUT.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224701'";

        EddyDataSource.Query RSCONTPREV = dbAccess.newQuery(sql);

        if (RSCONTPREV.next()) {
            parametros.put("b27", RSCONTPREV.getDouble("TOTAL"));
            total = total + RSCONTPREV.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224702'";

        EddyDataSource.Query RSACIDP = dbAccess.newQuery(sql);

        if (RSACIDP.next()) {
            parametros.put("b28", RSACIDP.getDouble("TOTAL"));
            total = total + RSACIDP.getDouble("TOTAL");
        }

        // b29 is the remainder of group 222 outside the eight prefixes, matching d29.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 3) in ('222') " + "\n" +
                "and substring(P.ID_PLANO from 1 FOR 7) not in ('2222100','2222200','2224401','2224403', '2224404', '2224405', '2224701', '2224702')";

        EddyDataSource.Query RSOUTROSPASSIV = dbAccess.newQuery(sql);

        if (RSOUTROSPASSIV.next()) {
            parametros.put("b29", RSOUTROSPASSIV.getDouble("TOTAL"));
            total = total + RSOUTROSPASSIV.getDouble("TOTAL");
        }
    }

    /**
     * Fills d31 to d35 with credit minus debit over the whole exercicio for the four-digit
     * prefixes 2991, 2995, 2996, 2997 and 2999, the liability counterparts of c30 to c34.
     */
    public void passivoCompensado(Map parametros) {
        // Zero defaults keep d31 to d35 defined; d30 is not touched here and is set only by the
        // 241100000 query in exibirRelatorio.
        parametros.put("d31", 0.0);
        parametros.put("d32", 0.0);
        parametros.put("d33", 0.0);
        parametros.put("d34", 0.0);
        parametros.put("d35", 0.0);
        String sql = "";

        double total = 0;

        // No MES filter, so opening and movement rows are summed together.
        String where =
                "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                        "\nAND R.ID_ORGAO IN (" + orgaoIds + ")";

        // Compares the first four characters of ID_PLANO, so every sub-account under 2991 adds to
        // d31.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2991'";

        EddyDataSource.Query RSDISP3 = dbAccess.newQuery(sql);

        if (RSDISP3.next()) {
            parametros.put("d31", RSDISP3.getDouble("TOTAL"));
            total = total + RSDISP3.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2995')";

        EddyDataSource.Query RSEX = dbAccess.newQuery(sql);

        if (RSEX.next()) {
            parametros.put("d32", RSEX.getDouble("TOTAL"));
            total = total + RSEX.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2996'";

        EddyDataSource.Query RSCONTR3 = dbAccess.newQuery(sql);

        if (RSCONTR3.next()) {
            parametros.put("d33", RSCONTR3.getDouble("TOTAL"));
            total = total + RSCONTR3.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2997'";

        EddyDataSource.Query RSCONTV = dbAccess.newQuery(sql);

        if (RSCONTV.next()) {
            parametros.put("d34", RSCONTV.getDouble("TOTAL"));
            total = total + RSCONTV.getDouble("TOTAL");
        }

        // d35 is prefix 2999; no remainder key is computed for the other 299 prefixes.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2999'";

        EddyDataSource.Query RSOUTROSPASSIV3 = dbAccess.newQuery(sql);

        if (RSOUTROSPASSIV3.next()) {
            parametros.put("d35", RSOUTROSPASSIV3.getDouble("TOTAL"));
            total = total + RSOUTROSPASSIV3.getDouble("TOTAL");
        }

    }

    /**
     * Same five prefixes as passivoCompensado, for b31 to b35, restricted to rows with MES <= 0.
     */
    public void passivoCompensadoAnterior(Map parametros) {
        // Zero defaults keep b31 to b35 defined; b30 is set, when at all, only by the opening
        // 241100000 query in exibirRelatorio.
        parametros.put("b31", 0.0);
        parametros.put("b32", 0.0);
        parametros.put("b33", 0.0);
        parametros.put("b34", 0.0);
        parametros.put("b35", 0.0);
        String sql = "";

        double total = 0;

        // MES <= 0 here, as in ativoCompensadoAnterior, so both compensated sides of the
        // previous-year column use the same row filter.
        String where =
                "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= 0" +
                        "\nAND R.ID_ORGAO IN (" + orgaoIds + ")";

        // b31 is prefix 2991; the following queries mirror d32 to d35 key by key.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2991'";

        EddyDataSource.Query RSDISP3 = dbAccess.newQuery(sql);

        if (RSDISP3.next()) {
            parametros.put("b31", RSDISP3.getDouble("TOTAL"));
            total = total + RSDISP3.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2995')";

        EddyDataSource.Query RSEX = dbAccess.newQuery(sql);

        if (RSEX.next()) {
            parametros.put("b32", RSEX.getDouble("TOTAL"));
            total = total + RSEX.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2996'";

        EddyDataSource.Query RSCONTR3 = dbAccess.newQuery(sql);

        if (RSCONTR3.next()) {
            parametros.put("b33", RSCONTR3.getDouble("TOTAL"));
            total = total + RSCONTR3.getDouble("TOTAL");
        }

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2997'";

        EddyDataSource.Query RSCONTV = dbAccess.newQuery(sql);

        if (RSCONTV.next()) {
            parametros.put("b34", RSCONTV.getDouble("TOTAL"));
            total = total + RSCONTV.getDouble("TOTAL");
        }

        // b35 is prefix 2999 and is the last key this method writes; the running total stays
        // local.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
                "FROM CONTABIL_RAZAO R\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                where +
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2999'";

        EddyDataSource.Query RSOUTROSPASSIV3 = dbAccess.newQuery(sql);

        if (RSOUTROSPASSIV3.next()) {
            parametros.put("b35", RSOUTROSPASSIV3.getDouble("TOTAL"));
            total = total + RSOUTROSPASSIV3.getDouble("TOTAL");
        }
    }

}
