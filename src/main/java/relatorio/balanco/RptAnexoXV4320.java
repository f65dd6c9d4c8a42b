/*
 * Builds a printable annual report from the accounting ledger and passes it to a JasperReports
 * template. exibirRelatorio loads header data (organ name, logo, city, state, signatories, list of
 * selected organs) into one parameter map. It then calls ativoResultante, ativoIdependente,
 * passivoResultante, passivoIdependente and resultado in that order, and each of them writes
 * numbered c/d cells into the same map. The four section methods add every value they store into
 * the shared fields totalAtivo and totalPassivo, and resultado turns the difference into a single
 * balancing cell. The filled report is then shown in a viewer or sent straight to the printer.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Image;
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
 * Meant to be used once per report: the running totals are instance fields that only ever grow, so
 * a second exibirRelatorio call on the same object would start from the previous sums.
 */
public class RptAnexoXV4320
{
    /**
     * Database access used for every query, both raw ResultSet reads and the EddyDataSource.Query
     * helper.
     */
    private componente.Acesso acesso;

    /**
     * Progress dialog created in both constructors and always disposed at the end of
     * exibirRelatorio, even when filling fails.
     */
    private DlgProgresso progresso;

    private String texto = "";

    private String descricao;

    /**
     * Only used to build the month-name "mes" parameter; the ledger queries in this class do not
     * read it. The two-argument constructor leaves it at 0.
     */
    private int mes;

    /**
     * Pasted verbatim between the parentheses of every "ID_ORGAO IN (...)" clause, so callers must
     * pass it already in SQL list syntax (comma separated, quoted if the column is textual).
     */
    private String idOrgaos;

    /**
     * Chooses between the on-screen viewer (true, the default) and direct printing (false).
     */
    private Boolean visualizar = true;

    /**
     * Running sum of every c-cell value stored by ativoResultante and ativoIdependente; resultado
     * reads it, so those methods must run first.
     */
    private double totalAtivo = 0.0;

    /**
     * Running sum of every d-cell value stored by passivoResultante and passivoIdependente, read
     * by resultado after both have run.
     */
    private double totalPassivo = 0.0;

    /**
     * Captured from AccountingDialogs.exercicio when the object is built, so a later change there
     * is not seen; use setId_exercicio before exibirRelatorio to report on another year.
     */
    private int idExercicio = AccountingDialogs.exercicio;

    /**
     * Builds a report without showing the progress dialog; mes stays 0 and visualizar stays true.
     */
    public RptAnexoXV4320(Acesso acesso, String idOrgaos)
    {
        this.acesso = acesso;
        this.idOrgaos = idOrgaos;
        progresso = new DlgProgresso(null);
    }

    /**
     * Builds a report and shows the progress dialog at once, so it is visible while the caller
     * goes on to exibirRelatorio and its many queries.
     */
    public RptAnexoXV4320(Acesso acesso, boolean visualizar, int mes, String idOrgaos)
    {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.idOrgaos = idOrgaos;

        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Painting the dialog directly makes its text appear now, instead of waiting for the event
        // thread that the following blocking work would keep busy.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Gathers all parameters, computes every cell, fills "/rpt/bal_anexoXV4320.jasper" from the
     * classpath and displays or prints it. Failures while reading the header only print to the
     * console and leave those parameters null; a failure while filling shows an error dialog, and
     * the progress dialog is disposed in both cases.
     */
    public void exibirRelatorio()
    {
        Object img = null;
        
        String municipio = null;
        String estado = null;
        Object setor = null;
        String orgao = null;
        // The header organ comes from the configured AccountingDialogs.ConfigData.idOrgao, not
        // from idOrgaos, so a report covering several organs still shows one name, logo, city and
        // state.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " +
                     "WHERE ID_ORGAO = " + componente.Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte logo[] = null;
        try
        {

            // Only the first row is read; if there is none, the exception is caught below and
            // orgao, municipio, estado and logo stay null.
            rs.next();
            orgao = rs.getString(1);
            municipio = rs.getString(3);
            estado = rs.getString(4);
            logo = rs.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The logo bytes are decoded with the AWT toolkit; the "logo" parameter is only set when
        // bytes exist, so the template must accept a missing image.
        ImageIcon iconeLogo = new ImageIcon();

        if (logo != null)
        {
            Image imagemLogo = Toolkit.getDefaultToolkit().createImage(logo);
            iconeLogo.setImage(imagemLogo);
        }

        // The header line is built as the RefData name, a dash, then today's date formatted by
        // Util.parseSqlToBrDate.
        String titulo = AccountingDialogs.RefData.name + " - ";

        String usuario_data = titulo + componente.Util.parseSqlToBrDate(new Date());

        Map<String, Object> parametros = new HashMap<String, Object>();

        parametros.put("municipio", municipio);

        if (logo != null)
        {
            parametros.put("logo", iconeLogo.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());

        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(getId_exercicio()));
        parametros.put("exercicio", String.valueOf(getId_exercicio()));
    
        parametros.put("mes", componente.Util.getNomeMes((byte) mes));
        if (logo != null)
        {
            parametros.put("img", img);
        }
        // The three signature names and their titles come from the current exercise row and are
        // passed to the template unchanged.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO" +
              " WHERE ID_EXERCICIO = " + getId_exercicio();

        EddyDataSource.Query queryAssinatura = acesso.newQuery(sql);

        queryAssinatura.next();

        String assinatura1 = queryAssinatura.getString("ASSINATURA1");
        String cargo1 = queryAssinatura.getString("CARGO_ASSINA1");

        String assinatura2 = queryAssinatura.getString("ASSINATURA2");
        String cargo2 = queryAssinatura.getString("CARGO_ASSINA2");

        String assinatura3 = queryAssinatura.getString("ASSINATURA3");
        String cargo3 = queryAssinatura.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinatura1);
        parametros.put("cargo_assina1", cargo1);

        parametros.put("assinatura2", assinatura2);
        parametros.put("cargo_assina2", cargo2);

        parametros.put("assinatura3", assinatura3);
        parametros.put("cargo_assina3", cargo3);

        // ID_ORGAO
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + idOrgaos + ") order by 1";
        // Builds the "orgaos" text: one line per selected organ, ordered by ID_ORGAO, each as the
        // masked identifier, a dash and the name, separated by newlines.
        ResultSet rsOrg = acesso.getQuery(sql);

        String listaOrgao = "";
        try
        {
            while(rsOrg.next())
            {
                listaOrgao += componente.Util.mascarar("##.##.##", rsOrg.getString(1)) + " - " +
                               (rsOrg.getString(2) + "\n");
            }
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("orgaos", listaOrgao);

        // The order of these five calls matters: resultado reads totalAtivo and totalPassivo,
        // which the four earlier methods fill.
        ativoResultante(parametros);

        ativoIdependente(parametros);

        passivoResultante(parametros);

        passivoIdependente(parametros);

        resultado(parametros);

        // This query only provides the row source the template iterates over; all figures travel
        // in the parameter map, so at most one detail row (the current exercise) is produced.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + getId_exercicio();
        rs = acesso.getQuery(sql);
        Object bufferImagem = null;
        try
        {
            // The data source wraps rs, which must still be open when fillReport reads it.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(rs);
            JasperPrint print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoXV4320.jasper"), parametros, jrRS);

            if (visualizar)
            {
                // The second argument keeps the application running when the viewer window is
                // closed.
                JasperViewer jasperViewer = new JasperViewer(print, false);
                jasperViewer.setVisible(true);
            }
            else
            {
                // The dialog is hidden before printing starts; in viewer mode it stays until the
                // dispose call below.
                progresso.setVisible(false);
                // Printing goes to the default printer without showing a print dialog.
                JasperPrintManager.printReport(print, false);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progresso.dispose();
    }

    /**
     * Fills c12 to c23 (and c31) with balances from CONTABIL_RAZAO joined to the chart of
     * accounts, each as total credits minus total debits for accounts whose ID_PLANO starts with
     * the given prefixes. Every stored value is also added to totalAtivo. Example: entries with
     * 500 credit and 120 debit under prefix '42' give c13 = 380 and add 380 to totalAtivo.
     */
    public void ativoResultante(Map parametros)
    {
        // Zero defaults make sure the template gets a Double for every cell even when a query
        // returns no row.
        parametros.put("c12", 0.00);
        parametros.put("c13", 0.00);
        parametros.put("c14", 0.00);
        parametros.put("c15", 0.00);
        parametros.put("c16", 0.00);
        parametros.put("c17", 0.00);
        parametros.put("c18", 0.00);
        parametros.put("c19", 0.00);
        parametros.put("c20", 0.00);
        parametros.put("c21", 0.00);
        parametros.put("c22", 0.00);
        parametros.put("c23", 0.00);

        String sql = "";
        // Shared filter for all queries here: months up to 12 of the current exercise and the
        // selected organs; each query adds its own account-prefix condition after it.
        String part = "\n" + "where R.MES <= " + 12 +
                      " AND R.ID_EXERCICIO = " + getId_exercicio() +
                      "\n" + "and R.ID_ORGAO IN (" + idOrgaos + ")";

        // c12
        sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "from CONTABIL_RAZAO R" + "\n" +
              "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" + sql + part + "\n" +
              "and (substring(P.ID_PLANO FROM 1 FOR 2) = '41' " +
              "or substring(P.ID_PLANO FROM 1 FOR 3) = '492') and MES <= 12";

        // An aggregate without GROUP BY returns one row, so next() normally succeeds and the cell
        // is overwritten with the query total.
        EddyDataSource.Query query = acesso.newQuery(sql);

        if (query.next())
        {
            parametros.put("c12", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c13
        sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "from CONTABIL_RAZAO R" + "\n" +
              "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '42'";

        // Prefix matching with SUBSTRING(... FOR n) means '42' also takes every deeper account
        // such as '42xxxxxxx'.
        query = acesso.newQuery(sql);

        if (query.next())
        {
            parametros.put("c13", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c31
        sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "from CONTABIL_RAZAO R" + "\n" +
              "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) = '47'";

        query = acesso.newQuery(sql);

        if (query.next())
        {
            parametros.put("c31", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c14
        sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "from CONTABIL_RAZAO R" + "\n" +
              "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "and substring(P.ID_PLANO from 1 FOR 3) in ('495', '497', '491')";

        query = acesso.newQuery(sql);

        if (query.next())
        {
            parametros.put("c14", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c15
        sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "from CONTABIL_RAZAO R" + "\n" +
              "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61212'" + "\n" +
              "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '6222102')";

        // c15 combines two disjoint groups in one sum: accounts starting with '61212' and those
        // starting with '6222102'.
        query = acesso.newQuery(sql);

        if (query.next())
        {
            parametros.put("c15", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c16
        sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "from CONTABIL_RAZAO R" + "\n" +
              "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61217'";

        query = acesso.newQuery(sql);

        if (query.next())
        {
            parametros.put("c16", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c17
        sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "from CONTABIL_RAZAO R" + "\n" +
              "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61220'";

        query = acesso.newQuery(sql);

        if (query.next())
        {
            parametros.put("c17", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c18
        sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "from CONTABIL_RAZAO R" + "\n" +
              "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '6131102'";

        // The c18, c19 and c20 queries split the 61311 group by full 7-digit code, so each account
        // lands in only one cell.
        query = acesso.newQuery(sql);

        if (query.next())
        {
            parametros.put("c18", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c19
        sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "from CONTABIL_RAZAO R" + "\n" +
              "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('6131101', '6131199')";

        query = acesso.newQuery(sql);

        if (query.next())
        {
            parametros.put("c19", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c20
        sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "from CONTABIL_RAZAO R" + "\n" +
              "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('6131103')";

        query = acesso.newQuery(sql);

        if (query.next())
        {
            parametros.put("c20", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c21
        sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "from CONTABIL_RAZAO R" + "\n" +
              "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "and substring(P.ID_PLANO FROM 1 FOR 5) in ('61312')";

        // c21 takes the whole '61312' group, while c22 and c23 divide the '6133x' groups and
        // '61313' between them.
        query = acesso.newQuery(sql);

        if (query.next())
        {
            parametros.put("c21", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c22
        sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "from CONTABIL_RAZAO R" + "\n" +
              "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('61331', '61332', '61333')";

        query = acesso.newQuery(sql);

        if (query.next())
        {
            parametros.put("c22", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c23
        sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "from CONTABIL_RAZAO R" + "\n" +
              "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "and substring(P.ID_PLANO from 1 FOR 5) in ('61339', '61313')";


        query = acesso.newQuery(sql);

        if (query.next())
        {
            parametros.put("c23", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }
    }

    /**
     * Fills c24 to c29 with credit-minus-debit balances of the 623 account groups and adds each
     * stored value to totalAtivo. c30 is only defaulted here; resultado may set it later.
     */
    public void ativoIdependente(Map parametros)
    {
        parametros.put("c24", 0.00);
        parametros.put("c25", 0.00);
        parametros.put("c26", 0.00);
        parametros.put("c27", 0.00);
        parametros.put("c28", 0.00);
        parametros.put("c29", 0.00);
        parametros.put("c30", 0.00);

        String sql = "";
        // Same period and organ filter as in ativoResultante, rebuilt locally.
        String part = "\nWHERE R.MES <= " + 12 +
                      " AND R.ID_EXERCICIO = " + getId_exercicio() +
                      "\n" + "AND R.ID_ORGAO IN (" + idOrgaos + ")";

        // c25
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) = '623171001'";

        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("c25", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c26
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "and substring(P.ID_PLANO from 1 FOR 5) = '62317' " + "\n" +
              "and substring(P.ID_PLANO from 1 FOR 9) not in ('623171001')";

        // c26 is the '62317' group minus the single account '623171001' that c25 already reports,
        // so no amount is counted twice.
        query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("c26", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c27
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "and substring(P.ID_PLANO from 1 FOR 5) in ('62311', '62312')";


        query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("c27", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }

        // c28
        double dbTotal = 0.00;
        // c28 is first collected in dbTotal instead of being stored directly, because the
        // entity-specific branch below may still add to it.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62331'";

        query = acesso.newQuery(sql);
        if (query.next())
        {
            dbTotal = query.getDouble("TOTAL");
            totalAtivo += query.getDouble("TOTAL");
        }

        // ajuste específico de uma entidade no exercício de 2008
        if (AccountingDialogs.nomeEntidade.equals("ORGAO EXEMPLO") &&
            getId_exercicio() == 2008)
        {
            // This branch replaces the filter: instead of MES <= 12 it keeps every month value
            // except 0, 13 and 14 for the current exercise and selected organs.
            part = "\nWHERE R.ID_EXERCICIO = " + getId_exercicio() +
                   " AND R.MES NOT IN (0,13,14)"
                            + " AND R.ID_ORGAO IN (" + idOrgaos + ")";

            sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
                  "FROM CONTABIL_RAZAO R" + "\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                  part + "\n" +
                  "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('212210100', '212219900')";

            query = acesso.newQuery(sql);

            if (query.next())
            {
                // These accounts are balanced as credit minus debit like the rest, then negated,
                // so their debit-minus-credit balance is added to both c28 and totalAtivo.
                // Example: a result of 300 subtracts 300 from each.
                dbTotal += (query.getDouble("TOTAL") * -1);
                totalAtivo += (query.getDouble("TOTAL") * -1);
            }
        }

        // Stored only after the optional branch, so c28 holds the '62331' balance plus any
        // adjustment.
        parametros.put("c28", dbTotal);

        // c29
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "and substring(P.ID_PLANO from 1 FOR 3) = '623' " + "\n" +
              "and substring(P.ID_PLANO FROM 1 FOR 5) not in ('62331', '62311', '62312', '62317')";

        // c29 takes the remaining '623' accounts by excluding the prefixes already used for c25 to
        // c28.
        query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("c29", query.getDouble("TOTAL"));
            totalAtivo += query.getDouble("TOTAL");
        }
    }

    /**
     * Fills d12 to d23 (and d31) and adds every stored value to totalPassivo. d12, d13 and d31
     * come from commitment records, the rest from the ledger with the opposite sign to the asset
     * side: debits minus credits.
     */
    public void passivoResultante(Map parametros)
    {
        // Zero defaults keep every cell present for the template even when a query returns
        // nothing.
        parametros.put("d12", 0.00);
        parametros.put("d13", 0.00);
        parametros.put("d14", 0.00);
        parametros.put("d15", 0.00);
        parametros.put("d16", 0.00);
        parametros.put("d17", 0.00);
        parametros.put("d18", 0.00);
        parametros.put("d19", 0.00);
        parametros.put("d20", 0.00);
        parametros.put("d21", 0.00);

        parametros.put("d29", 0.00);

        String sql = "";
        // Filter for the commitment query: selected organs, current exercise and commitment dates
        // in months up to 12; only types 'EMO' and 'EOA' are added below.
        String part = "WHERE C.ID_ORGAO IN (" + idOrgaos + ")" + " AND C.ID_EXERCICIO = " +
                      getId_exercicio() + " AND EXTRACT(MONTH FROM C.DATA) <= " + 12;

        // d12, d13 e d31 - empenhos agrupados pelo primeiro dígito da despesa
        sql = "SELECT SUBSTRING(D.ID_DESPESA FROM 1 FOR 1), SUM(C.VALOR)" + "\n" +
              "FROM CONTABIL_EMPENHO C" + "\n" +
              "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO" +
              "\n" +
              "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
              "\n" + part + " AND C.TIPO_DESPESA IN ('EMO', 'EOA') ";
        // Grouping by the first digit of ID_DESPESA returns one row per leading digit with the
        // summed VALOR.
        sql += " GROUP BY SUBSTRING(D.ID_DESPESA FROM 1 FOR 1)" + "\n";

        System.out.println(sql);
        double totalCategoria3 = 0.00;
        double totalCategoria4 = 0.00;
        double totalCategoria8 = 0.00;

        // Each row is an Object array holding the leading digit and its sum. Digits 3, 4 and 8 go
        // to separate totals; any other digit is ignored. Example: rows ('3', 500) and ('4', 200)
        // give d12 = 500, d13 = 200, d31 = 0.
        Vector vct = acesso.getVector(sql);
        for (int i = 0; i < vct.size(); i++)
        {
            Object val[] = (Object[]) vct.get(i);

            if (Util.extrairStr(val[0]).substring(0, 1).equals("3"))
            {
                totalCategoria3 += Util.extrairDouble(val[1]);
            }
            else if (Util.extrairStr(val[0]).substring(0, 1).equals("4"))
            {
                totalCategoria4 += Util.extrairDouble(val[1]);
            }
            else if (Util.extrairStr(val[0]).substring(0, 1).equals("8"))
            {
                totalCategoria8 += Util.extrairDouble(val[1]);
            }
        }

        // The three category sums are stored and added to totalPassivo even when zero, so d12, d13
        // and d31 always reflect this query.
        parametros.put("d12", totalCategoria3);
        totalPassivo += totalCategoria3;

        parametros.put("d13", totalCategoria4);
        totalPassivo += totalCategoria4;

        parametros.put("d31", totalCategoria8);
        totalPassivo += totalCategoria8;

        // From here on the ledger filter is used, built the same way as on the asset side.
        part = "\nWHERE R.MES <= " + 12 +
               " AND R.ID_EXERCICIO = " + getId_exercicio() +
               "\n" + "AND R.ID_ORGAO IN (" + idOrgaos + ")";

        // d14
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('51212')" + "\n" +
              "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('5222102'))";

        // d14 joins two disjoint groups: accounts starting with '51212' and those starting with
        // '5222102'.
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("d14", query.getDouble("TOTAL"));
            totalPassivo += query.getDouble("TOTAL");
        }

        // d15
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('51217')";

        query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("d15", query.getDouble("TOTAL"));
            totalPassivo += query.getDouble("TOTAL");
        }

        // d16
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('51220')";

        query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("d16", query.getDouble("TOTAL"));
            totalPassivo += query.getDouble("TOTAL");
        }

        // d17
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('5131202')";

        // d17 to d22 each take one 7-digit code inside the '513' group; d23 below takes whatever
        // is left.
        query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("d17", query.getDouble("TOTAL"));
            totalPassivo += query.getDouble("TOTAL");
        }

        // d18
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('5131102')";

        query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("d18", query.getDouble("TOTAL"));
            totalPassivo += query.getDouble("TOTAL");
        }

        // d19
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('5131101')";

        query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("d19", query.getDouble("TOTAL"));
            totalPassivo += query.getDouble("TOTAL");
        }

        // d20
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('5131103')";

        query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("d20", query.getDouble("TOTAL"));
            totalPassivo += query.getDouble("TOTAL");
        }

        // d21
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('5131201')";

        query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("d21", query.getDouble("TOTAL"));
            totalPassivo += query.getDouble("TOTAL");
        }

        // d22
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('5131203')";

        query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("d22", query.getDouble("TOTAL"));
            totalPassivo += query.getDouble("TOTAL");
        }

        // d23 - demais contas do grupo 513
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "and substring(P.ID_PLANO from 1 FOR 3) in ('513') " + "\n" +
              "and substring(P.ID_PLANO from 1 FOR 7) not in ('5131202', '5131101', '5131102', " +
              "'5131103', '5131201', '5131203')";

        // The exclusion list must match the codes of d17 to d22 exactly, otherwise an account
        // would be counted in two cells and twice in totalPassivo.
        query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("d23", query.getDouble("TOTAL"));
            totalPassivo += query.getDouble("TOTAL");
        }
    }

    /**
     * Fills d24 to d27 with debit-minus-credit balances of the '523' groups and adds each stored
     * value to totalPassivo. d28 is only defaulted here; resultado may set it later.
     */
    public void passivoIdependente(Map parametros)
    {
        parametros.put("d24", 0.00);
        parametros.put("d25", 0.00);
        parametros.put("d26", 0.00);
        parametros.put("d27", 0.00);
        parametros.put("d28", 0.00);

        String sql = "";
        // Same period and organ filter as the other ledger queries.
        String part = "\nWHERE R.MES <= " + 12 +
                      " AND R.ID_EXERCICIO = " + getId_exercicio() +
                      "\n" + "AND R.ID_ORGAO IN (" + idOrgaos + ")";

        // d25
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('523171030', '523171031', '523171032', '523171033')";

        // d25 takes four specific 9-digit accounts, d26 the '52331' group, and d27 the rest of
        // '523' excluding both.
        EddyDataSource.Query query = acesso.newQuery(sql);

        if (query.next())
        {
            parametros.put("d25", query.getDouble("TOTAL"));
            totalPassivo += query.getDouble("TOTAL");
        }

        // d26
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52331'";

        query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("d26", query.getDouble("TOTAL"));
            totalPassivo += query.getDouble("TOTAL");
        }

        // d27 - demais contas do grupo 523
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL" + "\n" +
              "FROM CONTABIL_RAZAO R" + "\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
              part + "\n" +
              "and substring(P.ID_PLANO from 1 FOR 3) in ('523') " + "\n" +
              "and substring(P.ID_PLANO from 1 FOR 5) not in ('52331')" + "\n" +
              "and substring(P.ID_PLANO from 1 FOR 9) not in ('523171030', '523171031', '523171032', '523171033')";

        query = acesso.newQuery(sql);
        if (query.next())
        {
            parametros.put("d27", query.getDouble("TOTAL"));
            totalPassivo += query.getDouble("TOTAL");
        }
    }

    /**
     * Exercise used in every query and in the "exercicio" parameter.
     */
    public int getId_exercicio()
    {
        return idExercicio;
    }

    /**
     * Must be called before exibirRelatorio to take effect.
     */
    public void setId_exercicio(int id_exercicio)
    {
        this.idExercicio = id_exercicio;
    }

    /**
     * Puts the difference between the two running totals into exactly one balancing cell, leaving
     * the other at zero. Must run after the four section methods. Example: totalAtivo 1000 and
     * totalPassivo 800 give d28 = 200 and c30 = 0; totalAtivo 800 and totalPassivo 1000 give c30 =
     * 200 and d28 = 0.
     */
    public void resultado(Map parametros)
    {
        double valor;
        
        parametros.put("c30", 0.00);
        parametros.put("d28", 0.00);
        
        // A positive difference means the c side is larger, so the balancing amount goes into the
        // d column; otherwise it goes into the c column.
        valor = totalAtivo - totalPassivo;
        if (valor > 0)
        {
            parametros.put("d28", valor);
        }
        else
        {
            // The negative difference is negated so c30 holds a positive amount; equal totals also
            // end up here and give zero.
            parametros.put("c30", valor * -1);
        }
    }
}
