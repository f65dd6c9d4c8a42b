/*
 * Builds and shows or prints a report of credit-operation revenues against capital-type expenses,
 * one detail row per orgao and resource pair. The constructor opens a transaction connection and
 * shows a progress dialog. exibirRelatorio then reads header data and signatures, calls
 * getRelatorio once for the rows, fills the /rpt/operacao_credito.jasper template and disposes the
 * dialog. getRelatorio runs the main grouped query on that connection, closes it at the end, and
 * calls the per-orgao sum helpers for each row. The helpers go through access instead, building
 * SQL with the exercise from AccountingDialogs and the month bounds from the fields.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptOperacaoCredito {

    /**
     * Runs the header query and every per-orgao sum helper; only the main row query in
     * getRelatorio uses the separate connection field.
     */
    private Acesso access;
    /**
     * Shown by the constructor, advanced once per row in getRelatorio, hidden before direct
     * printing, and disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progressDialog;
    private int reserved;
    private String buffer;
    private String notes;
    /**
     * Comes from acesso.novaTransacao() in the constructor and is closed by getRelatorio, so one
     * instance serves one report run.
     */
    private Connection connection;
    /**
     * True opens an on-screen viewer and false sends the report straight to the printer.
     */
    private Boolean preview = true;
    /**
     * Lower month bound, used only when a helper is called with forAll true, which getRelatorio
     * never does.
     */
    private int startMonth;
    /**
     * Upper month bound, applied by every month-filtered helper whichever forAll value is passed.
     */
    private int endMonth;
    private String filterA = "";
    private String filterB = "";
    private String filterC = "";
    private String filterD = "";
    /**
     * Comma-separated orgao ids, optionally single-quoted, parsed by splitOrgaoIds into the IN
     * list of the main query.
     */
    private String orgaoIds = "";

    /**
     * The progress dialog is made visible and painted through update(getGraphics()) before
     * returning, so it is on screen while the caller goes on to exibirRelatorio; the reserved
     * argument is not stored.
     */
    public RptOperacaoCredito(
            Dialog dialog,
            Acesso acesso,
            boolean preview,
            int reserved,
            int startMonth,
            int endMonth,
            String orgaoIds) {
        this.access = acesso;
        this.preview = preview;
        this.startMonth = startMonth;
        this.endMonth = endMonth;
        this.orgaoIds = orgaoIds;
        connection = acesso.novaTransacao();
        this.progressDialog = new DlgProgresso(dialog, 0, 0);
        this.progressDialog.getLabel().setText("Preparando relatório...");
        this.progressDialog.setMinProgress(0);
        this.progressDialog.setVisible(true);
        this.progressDialog.update(this.progressDialog.getGraphics());
    }

    /**
     * Every step before the template fill catches and logs its own failures, so a missing orgao or
     * exercise row still yields a report with blank header fields. Failures inside getRelatorio
     * are the exception: they propagate as RuntimeException.
     */
    public void exibirRelatorio() {
        ImageIcon logoImage = null;
        ImageIcon brasaoImage = null;
        String state = null;
        String city = null;
        String orgaoNome = null;
        // The header orgao comes from the configured AccountingDialogs.ConfigData.idOrgao, not
        // from orgaoIds, so one name and crest head the report whatever orgaos the rows cover.
        String qryOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = this.access.getQuery(qryOrgao);
        byte[] brasaoBytes = null;

        try {
            // The result of next() is not checked. With no matching row the getString call throws,
            // the catch logs it, and orgaoNome, city, state and brasaoBytes keep their null
            // values.
            rs.next();
            orgaoNome = rs.getString(1);
            city = rs.getString(3);
            state = rs.getString(4);
            brasaoBytes = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The icon is always created, so the logo parameter below is its image when crest bytes
        // exist and null otherwise.
        logoImage = new ImageIcon();
        if (brasaoBytes != null) {
            logoImage.setImage(Toolkit.getDefaultToolkit().createImage(brasaoBytes));
        }

        // Footer text is the user name, a dash, then today's date as formatted by
        // Util.parseSqlToBrDate.
        String userDataStr = AccountingDialogs.RefData.name + " - ";
        userDataStr += Util.parseSqlToBrDate(new Date());

        Map parameters = new HashMap();
        parameters.put("orgao", orgaoNome);
        parameters.put("logo", logoImage.getImage());
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", userDataStr);
        parameters.put("setor", brasaoImage);
        parameters.put("estado", state);
        parameters.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // ID_EXERCICIO is compared with the unquoted exercise number, so one row per exercise is
        // expected.
        String qryExercicio = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, "
                + "CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, "
                + "CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        try {
            ResultSet exercicioQry = this.access.getQuery(qryExercicio);
            // If this row is missing, the getString calls throw, and the catch skips every put
            // that follows, including the title.
            exercicioQry.next();

            String nomePrefeito = "", cargoPrefeito = "", nomeSecretarioGestao = "",
                    cargoSecretarioGestao = "", nomeSecretarioFinanca = "",
                    cargoSecretarioFinanca = "", nomeContador = "", cargoContador = "",
                    nomeControleInterno = "", cargoControleInterno = "";

            // Columns are read by name, so the pairs below depend only on the column names in the
            // SELECT above, not on their order.
            nomePrefeito = exercicioQry.getString("ASSINATURA1");
            cargoPrefeito = exercicioQry.getString("CARGO_ASSINA1");
            nomeSecretarioFinanca = exercicioQry.getString("ASSINATURA2");
            cargoSecretarioFinanca = exercicioQry.getString("CARGO_ASSINA2");
            nomeSecretarioGestao = exercicioQry.getString("ASSINATURA3");
            cargoSecretarioGestao = exercicioQry.getString("CARGO_ASSINA3");
            nomeContador = exercicioQry.getString("CONTADOR");
            cargoContador = exercicioQry.getString("CARGO_CONTADOR");
            nomeControleInterno = exercicioQry.getString("CONTROLE");
            cargoControleInterno = exercicioQry.getString("CARGO_CONTROLE");

            parameters.put("nomePrefeito", nomeSecretarioGestao);
            parameters.put("cargoPrefeito", cargoSecretarioGestao);
            parameters.put("nomeSecretarioFinanca", nomeSecretarioFinanca);
            parameters.put("cargoSecretarioFinanca", cargoSecretarioFinanca);
            parameters.put("nomeContador", nomeContador);
            parameters.put("cargoContador", cargoContador);
            parameters.put("nomeControleInterno", nomeControleInterno);
            parameters.put("cargoControleInterno", cargoControleInterno);
            parameters.put("titulo", "DEMONSTRATIVO DAS RECEITAS DE OPERAÇÕES DE CRÉDITO E DESPESAS DE CAPITAL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The rows are built before the fill starts. A database failure in getRelatorio leaves
        // this method through its RuntimeException, so the fill and dispose steps below do not
        // run.
        LinkedList listaRelatorio = this.getRelatorio();
        String qrySecretario = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        ResultSet qryRsSecretario = this.access.getQuery(qrySecretario);
        JRMapCollectionDataSource dsCorpoRelatorio = null;
        JasperPrint jasperPrint = null;

        try {
            dsCorpoRelatorio = new JRMapCollectionDataSource(listaRelatorio);
            // Each map in the list is one detail row, and the template reads the keys orgao,
            // recurso and valor1 through valor19 from it.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/operacao_credito.jasper"),
                    parameters, dsCorpoRelatorio);
            if (this.preview) {
                // The false argument means closing the viewer window does not exit the whole
                // application.
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                // The dialog is hidden first because printing without a print dialog (the false
                // argument) blocks until the job is sent.
                this.progressDialog.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            // Any failure loading the template, filling or printing ends here, and the progress
            // dialog is still disposed after it.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        this.progressDialog.dispose();
    }

    /**
     * Returns one map per orgao and resource pair found in the revenue fichas. The amounts in each
     * map come from helpers keyed only by orgao, so every resource row of the same orgao repeats
     * the same helper totals; only the base orcada sum differs per resource.
     */
    public LinkedList<Map> getRelatorio() {
        LinkedList relatorioContent = new LinkedList();
        try {
            // One "?" is produced per parsed id, for example "'01','02'" gives two ids and "?, ?".
            // An empty or null orgaoIds produces no placeholders at all.
            List<String> ids = splitOrgaoIds(this.orgaoIds);
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                if (i > 0) {
                    placeholders.append(", ");
                }
                placeholders.append("?");
            }

            // Sums the budgeted value of revenue fichas for the current exercise whose revenue
            // code starts with 21 and resource code with 07. Results are grouped per orgao and
            // resource and ordered by orgao id, then resource id (columns 1 and 3).
            String sql = "select o.id_orgao, o.nome as nome_orgao, re.id_recurso, re.nome as nome_recurso, sum(fr.vl_orcada) as orcada\n" +
                    "from contabil_ficha_receita fr \n" +
                    "inner join contabil_receita r on r.id_regreceita = fr.id_regreceita\n" +
                    "inner join contabil_recurso re on re.id_recurso = fr.id_recurso\n" +
                    "inner join contabil_orgao o on o.id_orgao = fr.id_orgao\n" +
                    "where fr.id_exercicio = " + AccountingDialogs.exercicio + "\n" +
                    "and substring(r.id_receita from 1 for 2) = '21'" +
                    "\nand substring(fr.id_recurso from 1 for 2) = '07'" +
                    "\nand o.id_orgao in (" + placeholders + ")" +
                    "\ngroup by o.id_orgao, o.nome, re.id_recurso, re.nome" +
                    "\norder by 1, 3";

            PreparedStatement statement = connection.prepareStatement(sql);
            for (int i = 0; i < ids.size(); i++) {
                // JDBC parameters are 1-based, so id i binds to position i + 1, and all ids are
                // bound as strings.
                statement.setString(i + 1, ids.get(i));
            }
            ResultSet rs = statement.executeQuery();

            // The first next() both tests for emptiness and positions on the first row. With no
            // rows, a single "NADA CONSTA" row with a blank resource and no value keys is added so
            // the template still has one detail line.
            if (!rs.next()) {
                HashMap<String, Object> fields = new HashMap<String, Object>();
                fields.put("orgao", "NADA CONSTA");
                fields.put("recurso", " ");
                relatorioContent.add(fields);
            }

            else {
                // the first row is already positioned by the check above
                do {
                    // Progress grows by one per row, starting from the minimum of 0 set in the
                    // constructor.
                    progressDialog.setProgress(progressDialog.getProgress() + 1);

                    HashMap<String, Object> fields = new HashMap<String, Object>();

                    // Labels join code and name with a space, so id "01" and its name become "01 "
                    // followed by the name.
                    fields.put("orgao", rs.getString("id_orgao") + " " + rs.getString("nome_orgao"));
                    fields.put("recurso", rs.getString("id_recurso") + " " + rs.getString("nome_recurso"));

                    // Updated forecast is this resource's budgeted sum plus the orgao's excess
                    // total through endMonth. For example, 1000 budgeted and 200 excess give 1200.
                    double previsaoAtualizada = rs.getDouble("orcada")
                            + this.getPrevisaoAtualizada(rs.getString("id_orgao"), false);
                    // Each figure is stored twice, under valorN and valor1N, with the same value,
                    // so both key sets the template reads stay equal.
                    fields.put("valor1", previsaoAtualizada);
                    fields.put("valor11", previsaoAtualizada);

                    // Every helper here gets forAll false, so the sums are cumulative from January
                    // through endMonth, and startMonth has no effect on this report.
                    double receita1 = this.getReceita1(rs.getString("id_orgao"), false);
                    fields.put("valor12", receita1);
                    fields.put("valor2", receita1);

                    double receita2 = this.getReceita2(rs.getString("id_orgao"), false);
                    fields.put("valor13", receita2);
                    fields.put("valor3", receita2);

                    double extra = this.getExtra(rs.getString("id_orgao"), false);
                    fields.put("valor14", extra);
                    fields.put("valor4", extra);

                    // Total revenue is the sum of the three parts, for example 300 + 100 + 50 =
                    // 450 in both valor5 and valor15.
                    fields.put("valor15", receita1 + receita2 + extra);
                    fields.put("valor5", receita1 + receita2 + extra);

                    double orcada = this.getOrcada(rs.getString("id_orgao"), false);
                    double movimento = this.getMovimento(rs.getString("id_orgao"), false);
                    // Updated expense allowance is the budgeted expense for the orgao plus credit
                    // movements through endMonth, for example 5000 + 750 = 5750.
                    double despesaTotal = orcada + movimento;

                    fields.put("valor16", despesaTotal);
                    fields.put("valor6", despesaTotal);

                    double empenhada = this.getEmpenhado(rs.getString("id_orgao"), false);
                    fields.put("valor17", empenhada);
                    fields.put("valor7", empenhada);

                    double liquidada = this.getLiquidado(rs.getString("id_orgao"), false);
                    fields.put("valor18", liquidada);
                    fields.put("valor8", liquidada);

                    double paga = this.getPagamento(rs.getString("id_orgao"), false);
                    fields.put("valor19", paga);
                    fields.put("valor9", paga);

                    relatorioContent.add(fields);
                } while (rs.next());
            }

            statement.close();
            // The connection is closed on the success path. A later call to this method on the
            // same instance would prepare its statement on a closed connection.
            connection.close();
        } catch (Exception e) {
            // Checked SQL exceptions are wrapped so the method signature needs no throws clause,
            // and exibirRelatorio does not catch them.
            throw new RuntimeException(e);
        }

        return relatorioContent;
    }

    /**
     * Splitting on commas happens before any quote handling, so a comma inside a quoted id splits
     * it. For example, " '01' , 'A''B', ,02" gives 01, A'B and 02, with the blank part dropped.
     */
    private static List<String> splitOrgaoIds(String ids) {
        List<String> values = new ArrayList<String>();
        if (ids == null) {
            return values;
        }
        for (String part : ids.split(",")) {
            String value = part.trim();
            // Only a value at least two characters long that starts and ends with a quote loses
            // one pair of quotes, and doubled inner quotes become single ones. A lone "'" is kept
            // as it is.
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1).replace("''", "'");
            }
            if (value.length() > 0) {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * Sums the orgao's revenue excess entries for the exercise where the revenue code starts with
     * 21 and the resource with 07. With startMonth 3 and endMonth 6, forAll true counts months 3
     * to 6 and false counts months 1 to 6; a returned row is read with getDouble, and 0 is
     * returned only when the query yields no row at all.
     */
    public double getPrevisaoAtualizada(String idOrgao, boolean forAll) {
        String sql = "";
        String where = "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) = '21'"
                + "\nand substring(fh.ID_RECURSO from 1 for 2) = '07'";

        if (forAll)
            where += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + startMonth + " AND " + endMonth;
        else
            where += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + endMonth;

        // Although FH is left-joined, the inner join on D needs FH.ID_REGRECEITA and the WHERE
        // tests FH columns, so entries without a matching ficha drop out. The six parent joins
        // also keep only revenue codes with six ancestor levels.
        sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_EXCESSO L\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + where + "\n" +
                "AND FH.ID_ORGAO = " + Util.quotarStr(idOrgao);

        // idOrgao is embedded in the SQL as a literal through Util.quotarStr, unlike the bound
        // parameters of the main query.
        EddyDataSource.Query qry = this.access.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0;
    }

    /**
     * Same ficha and ancestor-chain rules as getPrevisaoAtualizada, but it sums
     * CONTABIL_LANCTO_RECEITA entries of types REO and ROA with revenue codes starting with 21.
     */
    public double getReceita1(String idOrgao, boolean forAll) {
        String sql = "";
        String where = "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) = '21'"
                + "\nand substring(fh.ID_RECURSO from 1 for 2) = '07'";

        if (forAll)
            where += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + startMonth + " AND " + endMonth;
        else
            where += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + endMonth;

        sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LANCTO_RECEITA L\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + where + "\n" +
                "AND FH.ID_ORGAO = " + Util.quotarStr(idOrgao);

        EddyDataSource.Query qry = this.access.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0;
    }

    /**
     * Same as getReceita1 except for the revenue prefix 211, so its entries are a subset of the 21
     * entries that getReceita1 counts.
     */
    public double getReceita2(String idOrgao, boolean forAll) {
        String sql = "";
        String where = "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 3) = '211'"
                + "\nand substring(fh.ID_RECURSO from 1 for 2) = '07'";

        if (forAll)
            where += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + startMonth + " AND " + endMonth;
        else
            where += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + endMonth;

        sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LANCTO_RECEITA L\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + where + "\n" +
                "AND FH.ID_ORGAO = " + Util.quotarStr(idOrgao);

        EddyDataSource.Query qry = this.access.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0;
    }

    /**
     * Same joins and prefix 211 as getReceita2, but it sums entries of types REE and REA instead
     * of REO and ROA.
     */
    public double getExtra(String idOrgao, boolean forAll) {
        String sql = "";
        String where = "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 3) = '211'"
                + "\nand substring(fh.ID_RECURSO from 1 for 2) = '07'";

        if (forAll)
            where += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + startMonth + " AND " + endMonth;
        else
            where += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + endMonth;

        sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LANCTO_RECEITA L\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                "WHERE L.TIPO IN ('REE', 'REA') and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + where + "\n" +
                "AND FH.ID_ORGAO = " + Util.quotarStr(idOrgao);

        EddyDataSource.Query qry = this.access.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0;
    }

    /**
     * Sums commitments of types EMO and EOA for the orgao and exercise whose expense code starts
     * with 4, filtered by the month of the commitment date. Unlike the other expense helpers it
     * does not join any parent expense levels.
     */
    public double getEmpenhado(String idOrgao, boolean forAll) {
        String sql = "";
        String where = "\nand substring(d.ID_DESPESA from 1 for 1) = '4'";

        if (forAll)
            where += "\nAND EXTRACT(MONTH FROM EM.DATA) BETWEEN " + startMonth + " AND " + endMonth;
        else
            where += "\nAND EXTRACT(MONTH FROM EM.DATA) <= " + endMonth;

        sql = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "WHERE EM.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND EM.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n" +
                "AND EM.TIPO_DESPESA IN ('EMO', 'EOA') " + where;

        EddyDataSource.Query qry = this.access.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0;
    }

    /**
     * Sums liquidations of commitments of types EMO, EOA, SEO and SOA with expense code starting
     * with 4. The year comes from the liquidation date rather than an exercise column, and the
     * joins require four parent levels above the expense.
     */
    public double getLiquidado(String idOrgao, boolean forAll) {
        String sql = "";
        String where = "\nand substring(d.ID_DESPESA from 1 for 1) = '4'";

        if (forAll)
            where += "\nAND EXTRACT(MONTH FROM l.DATA) BETWEEN " + startMonth + " AND " + endMonth;
        else
            where += "\nAND EXTRACT(MONTH FROM l.DATA) <= " + endMonth;

        sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LIQUIDACAO L \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                "WHERE EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio + "\n" +
                "AND EM.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n" +
                "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + where;

        EddyDataSource.Query qry = this.access.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0;
    }

    /**
     * Sums payments of the same four commitment types with expense code starting with 4, selected
     * by the payment's own exercise and orgao, with the month taken from the payment date.
     */
    public double getPagamento(String idOrgao, boolean forAll) {
        String sql = "";
        String where = "\nand substring(d.ID_DESPESA from 1 for 1) = '4'";

        if (forAll)
            where += "\nAND EXTRACT(MONTH FROM P.DATA) BETWEEN " + startMonth + " AND " + endMonth;
        else
            where += "\nAND EXTRACT(MONTH FROM P.DATA) <= " + endMonth;

        sql = "SELECT SUM(P.VALOR)\n" +
                "FROM CONTABIL_PAGAMENTO P \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                "WHERE P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND P.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n" +
                "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + where;

        EddyDataSource.Query qry = this.access.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0;
    }

    /**
     * Sums credit movements on expense fichas of types O, S, E and X with expense code starting
     * with 4, for the orgao and exercise, with the month taken from the credit date.
     */
    public double getMovimento(String idOrgao, boolean forAll) {
        String sql = "";
        String where = "\nand substring(d.ID_DESPESA from 1 for 1) = '4'";

        if (forAll)
            where += "\nAND EXTRACT(MONTH FROM cr.DATA) BETWEEN " + startMonth + " AND " + endMonth;
        else
            where += "\nAND EXTRACT(MONTH FROM cr.DATA) <= " + endMonth;

        sql = "SELECT SUM(CR.VALOR) \n" +
                "FROM CONTABIL_CREDITO CR \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +
                "AND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND CR.ID_ORGAO = " + Util.quotarStr(idOrgao) + where;

        EddyDataSource.Query qry = this.access.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0;
    }

    /**
     * Sums the budgeted value of the orgao's expense fichas with expense code starting with 4 for
     * the whole exercise. The forAll flag and both month fields are not used, and the same
     * four-level parent chain must exist.
     */
    public double getOrcada(String idOrgao, boolean forAll) {
        String sql = "";

        sql = "SELECT SUM(FH.VL_ORCADA) \n" +
                "FROM CONTABIL_FICHA_DESPESA FH \n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND FH.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n" +
                "and substring(d.ID_DESPESA from 1 for 1) = '4'";

        EddyDataSource.Query qry = this.access.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0;
    }

}
