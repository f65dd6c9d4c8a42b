/*
 * Fills a two-sided Jasper report for one exercise, a set of organs and every month up to a given
 * month, then shows it on screen or prints it. exibirRelatorio first puts header data, signatures
 * and the list of organs into a parameter map. It then calls the asset-side section methods,
 * followed by the liability-side ones. Each runs sum queries over receipt entries, commitments or
 * the CONTABIL_RAZAO ledger joined to the chart of accounts, stores its figures under fixed keys
 * and adds its section total to totalAtivo or totalPassivo. The gap between the two totals is
 * placed on the smaller side before the map fills the compiled template, while a progress dialog
 * opened by the constructor stays up.
 */
package relatorio.balancete;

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

/**
 * Each instance serves one report: totalAtivo and totalPassivo start at zero and are only ever
 * added to, so a second exibirRelatorio call on the same object would start from the first run's
 * totals. Every section method reads mes, orgaos and AccountingDialogs.exercicio at the moment it
 * runs.
 */
public class RptBalanceteVariacao {

    /**
     * Database access used for every query; getQuery, newQuery and getMatrizPura all receive raw
     * SQL text built in this class.
     */
    private Acesso acesso;
    /**
     * Created and shown in the constructor and disposed at the end of exibirRelatorio; the section
     * methods only change its maximum.
     */
    private DlgProgresso progresso;
    private String mensagem = "";
    private String cabecalho;
    /**
     * Last month included: every section filters with "<= mes", so all figures are cumulative from
     * the start of the exercise through this month; it also picks the referencia label.
     */
    private int mes;
    /**
     * Comma-separated organ IDs pasted verbatim inside every "IN (...)" clause, so it must already
     * be valid SQL list text and non-empty; an empty string would produce "IN ()".
     */
    private String orgaos;
    /**
     * True opens an on-screen viewer; false sends the filled report straight to the printer.
     */
    private Boolean visualizar = true;
    /**
     * Running sum of the asset-side section totals, added to by lanctoReceita, interveniencia,
     * mutacoesAtivas, receitaExtra, acrescimos and ajustes before exibirRelatorio compares it with
     * totalPassivo.
     */
    double totalAtivo = 0;
    /**
     * Running sum of the liability-side section totals from lanctoDespesa, interveniencia,
     * mutacoesPassivas, despesaExtra, decrescimos and ajustePassivo.
     */
    double totalPassivo = 0;

    /**
     * Only stores the settings and opens the progress dialog; no query runs until exibirRelatorio
     * is called.
     */
    public RptBalanceteVariacao(Acesso acesso, Boolean visualizar, int mes, String orgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.orgaos = orgaos;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog at once through its own Graphics, so the label is visible before the
        // calling thread blocks on the report queries.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Runs the whole report: header and signature parameters, then the eleven section methods in a
     * fixed order, then the balancing figures, then the fill and output. All section calls must
     * finish before the totals are compared, because each one only adds its own part; their order
     * among themselves does not change the totals.
     */
    public void exibirRelatorio() {
        String nome_municipio = null;
        String nome_estado = null;
        Object nome_setor = null;
        String mensagem_orgao1 = null;
        String titulo = "";
        // Header data comes from the organ configured in AccountingDialogs.ConfigData.idOrgao, not
        // from the orgaos list; the column order NOME, BRASAO, CIDADE, ESTADO fixes the indexes 1
        // to 4 read below.
        String orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rsOrgao = acesso.getQuery(orgao);
        Object imgBrasaoMunicipio = null;
        byte[] brasao = null;
        // If the organ row is absent or a read fails, the exception is only logged; name, city,
        // state and image stay null and the report is still built with those nulls.
        try {
            rsOrgao.next();
            mensagem_orgao1 = rsOrgao.getString(1);
            nome_municipio = rsOrgao.getString(3);
            nome_estado = rsOrgao.getString(4);
            brasao = rsOrgao.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The image bytes are decoded by the AWT toolkit; with no bytes the icon stays empty and
        // the logo key is left out of the map instead of being mapped to null.
        ImageIcon icon = new ImageIcon();
        if (brasao != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        // Text passed as usuario_data: the RefData name, a dash, then today's date as formatted by
        // Util.parseSqlToBrDate.
        titulo = AccountingDialogs.RefData.name + " - ";
        titulo += Util.parseSqlToBrDate(new Date());
        // Raw map handed as-is to JasperFillManager; its keys must match the parameter names
        // declared in the template, and every section method below writes into this same map.
        Map parametros = new HashMap();
        parametros.put("municipio", nome_municipio);
        if (brasao != null) {
            parametros.put("logo", icon.getImage());
        }
        parametros.put("orgao", mensagem_orgao1);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", titulo);
        parametros.put("estado", nome_estado);
        parametros.put("setor", nome_setor);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        // mes is narrowed to byte for Util.getNomeMes; month numbers 0 to 12 pass through
        // unchanged.
        parametros.put("mes", Util.getNomeMes((byte) this.mes));
        // Label only: mes above zero gives MENSAL, zero or below gives ACUMULADO; the section
        // queries apply the same "<= mes" filter in both cases.
        if (mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }
        if (brasao != null) {
            parametros.put("img", imgBrasaoMunicipio);
        }

        //ASSINATURAS
        String sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + "FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // Signature names and titles come from the current exercise's row; the six columns are
        // copied one-to-one into assinatura1 to assinatura3 and cargo_assina1 to cargo_assina3.
        EddyDataSource.Query consultaSql = acesso.newQuery(sql);
        consultaSql.next();
        String nomeAssina1 = consultaSql.getString("ASSINATURA1");
        String cargo1 = consultaSql.getString("CARGO_ASSINA1");
        String nomeAssina2 = consultaSql.getString("ASSINATURA2");
        String cargo2 = consultaSql.getString("CARGO_ASSINA2");
        String nomeAssina3 = consultaSql.getString("ASSINATURA3");
        String cargo3 = consultaSql.getString("CARGO_ASSINA3");
        parametros.put("assinatura1", nomeAssina1);
        parametros.put("cargo_assina1", cargo1);
        parametros.put("assinatura2", nomeAssina2);
        parametros.put("cargo_assina2", cargo2);
        parametros.put("assinatura3", nomeAssina3);
        parametros.put("cargo_assina3", cargo3);

        //LISTA DOS ORGAOS SELECIONADOS
        String orgao2 = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgaos + ") order by 1";
        // Builds the nome_orgao text from the selected organs in ID order: one line per organ, the
        // ID passed through Util.mascarar with the pattern ##.##.##, then " - " and the name, each
        // line ending in a newline. A read failure keeps the lines built so far.
        ResultSet rsOrgao2 = acesso.getQuery(orgao2);
        String aux = "";
        try {
            while (rsOrgao2.next()) {
                aux = aux + Util.mascarar("##.##.##", rsOrgao2.getString(1)) + " - " + rsOrgao2.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao", aux);

        // Asset-side sections start here; each seeds its keys with 0.0 so the template gets a
        // number for every key even when a query yields no row, then adds its subtotal to
        // totalAtivo.
        lanctoReceita(parametros);

        interveniencia(parametros);

        mutacoesAtivas(parametros);

        receitaExtra(parametros);

        acrescimos(parametros);

        ajustes(parametros);

        // Liability-side sections, mirroring the ones above and adding into totalPassivo instead.
        mutacoesPassivas(parametros);

        lanctoDespesa(parametros);

        despesaExtra(parametros);

        decrescimos(parametros);

        ajustePassivo(parametros);

        // The difference goes to the smaller side so both columns reach the same grand total.
        // Example: totalAtivo 1000 and totalPassivo 700 give passivo 300 and ativo 0; totalAtivo
        // 400 and totalPassivo 650 give ativo 250 and passivo 0; equal totals fall to the else
        // branch and give 0 on both.
        if (totalAtivo > totalPassivo) {
            parametros.put("ativo", 0.0D);
            parametros.put("passivo", totalAtivo - totalPassivo);
        } else {
            parametros.put("ativo", totalPassivo - totalAtivo);
            parametros.put("passivo", 0.0D);
        }

        // The fill data source is only the current exercise's row, so the detail band gets at most
        // one record; the figures computed above reach the template only through parametros.
        String sql2 = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        ResultSet rsLanctos = acesso.getQuery(sql2);
        JasperPrint print = null;
        JRResultSetDataSource relatorioLanctos = null;
        try {
            relatorioLanctos = new JRResultSetDataSource(rsLanctos);
            // The compiled template is read from the classpath at /rpt/balancetevariacao.jasper; a
            // missing resource or a parameter type mismatch lands in the catch below.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancetevariacao.jasper"), parametros, relatorioLanctos);
            //cria a tela de preview
            if (visualizar) {
                // The false argument keeps the viewer from exiting the JVM when its window is
                // closed.
                JasperViewer viewer = new JasperViewer(print, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing; in the viewer branch it stays
                // until the dispose below.
                progresso.setVisible(false);
                // false skips the print dialog, so the report goes straight to the default
                // printer.
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing is shown to the user and logged;
            // nothing is rethrown to the caller.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both output branches and after a caught fill failure.
        progresso.dispose();
    }

    /**
     * Budget receipts up to mes, bucketed by the leading digit of a code four levels up the
     * receipt hierarchy. Entries of type REO or ROA are joined to their ficha, then ID_PARENTE is
     * climbed three times (R to S to A to RU) and rows are grouped by the first two characters of
     * RU.ID_RECEITA. Entries whose ficha or ancestor chain is absent drop out through the inner
     * joins, since a null FH cannot match R.
     */
    public void lanctoReceita(Map params) {
        String clausulaWhere = "";
        // Filters on EXTRACT(MONTH FROM L.DATA) of each entry rather than a stored month column,
        // still cumulative through mes.
        clausulaWhere = "WHERE L.TIPO IN ('REO', 'ROA') AND L.ID_ORGAO IN (" + orgaos + ")"
                + " AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND EXTRACT(MONTH FROM L.DATA) <= " + this.mes;
        String sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n"
                + clausulaWhere + " GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)\n"
                + "ORDER BY 1";
        System.out.println(sql);
        // Each element is one row as Object[], as the cast below expects: column 0 the
        // two-character group, column 1 its summed value.
        Vector r = acesso.getMatrizPura(sql);
        this.progresso.setMaxProgress(r.size() - 1);
        Object[] lancto;
        double corrente = 0;
        double capital = 0;
        double orcamentarias = 0;
        for (int i = 0; i < r.size(); i++) {
            lancto = (Object[]) r.get(i);
            // Only the first character decides the bucket: 1 goes to corrente, 2 to capital, 9 to
            // orcamentarias, and any other leading digit is left out of every total. Each group
            // key needs at least one character, since substring(0, 1) throws on an empty string.
            if (Util.extrairStr(lancto[0]).substring(0, 1).equals("1")) {
                corrente = corrente + Util.extrairDouble(lancto[1]);
            } else if (Util.extrairStr(lancto[0]).substring(0, 1).equals("2")) {
                capital = capital + Util.extrairDouble(lancto[1]);
            } else if (Util.extrairStr(lancto[0]).substring(0, 1).equals("9")) {
                orcamentarias = orcamentarias + Util.extrairDouble(lancto[1]);
            }
        }
        // Example: groups 11 = 500, 17 = 300, 24 = 200 and 97 = -50 give c10 = 800, c11 = 200, c12
        // = -50, d12 = 950, and totalAtivo grows by 950.
        params.put("c10", corrente);
        params.put("c11", capital);
        params.put("c12", orcamentarias);
        params.put("d12", orcamentarias + corrente + capital);
        totalAtivo = totalAtivo + orcamentarias + corrente + capital;
        System.out.println(Util.parseSqlToBrFloat(orcamentarias + corrente + capital));
    }

    /**
     * Commitments of TIPO_DESPESA EMO or EOA up to mes for the selected organs, grouped by the
     * first two characters of the expense code reached through the ficha. No parent levels are
     * climbed here, and the rows are not ordered, which does not matter because they are only
     * bucketed.
     */
    public void lanctoDespesa(Map params) {
        String clausulaWhere = "";
        clausulaWhere = "WHERE C.ID_ORGAO IN (" + orgaos + ")"
                + " AND C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND EXTRACT(MONTH FROM C.DATA) <= " + this.mes;
        String sql = "SELECT SUBSTRING(D.ID_DESPESA FROM 1 FOR 2), SUM(C.VALOR)\n"
                + "FROM CONTABIL_EMPENHO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + clausulaWhere + " AND C.TIPO_DESPESA IN ('EMO', 'EOA') "
                + " GROUP BY SUBSTRING(D.ID_DESPESA FROM 1 FOR 2)\n";
        System.out.println(sql);
        Vector r = acesso.getMatrizPura(sql);
        this.progresso.setMaxProgress(r.size() - 1);
        Object[] despesa;
        double corrente = 0;
        double capital = 0;
        double orcamentarias = 0;
        for (int i = 0; i < r.size(); i++) {
            despesa = (Object[]) r.get(i);
            // Leading 3 goes to corrente and 4 to capital. Example: groups 31 = 400, 33 = 100 and
            // 44 = 250 give g10 = 500, g11 = 250, h12 = 750 and add 750 to totalPassivo.
            if (Util.extrairStr(despesa[0]).substring(0, 1).equals("3")) {
                corrente = corrente + Util.extrairDouble(despesa[1]);
            } else if (Util.extrairStr(despesa[0]).substring(0, 1).equals("4")) {
                capital = capital + Util.extrairDouble(despesa[1]);
            }
        }
        params.put("g10", corrente);
        params.put("g11", capital);
        params.put("g12", orcamentarias);
        params.put("h12", orcamentarias + corrente + capital);
        totalPassivo = totalPassivo + orcamentarias + corrente + capital;
    }

    /**
     * First of the ledger sections; every remaining section follows its pattern. Each query sums
     * CONTABIL_RAZAO rows of the exercise, months up to mes and the selected organs whose plan
     * code starts with a given prefix. Asset-side prefixes are taken as credit minus debit and
     * liability-side ones as debit minus credit. Here 61212 and 61217 feed c14, c15 and subtotal
     * d16; 51212 and 51217 feed g14, g15 and h16.
     */
    public void interveniencia(Map params) {
        // Zero defaults keep every key present in the map if a query's next() returns false.
        params.put("c14", 0.0D);
        params.put("c15", 0.0D);
        params.put("g14", 0.0D);
        params.put("g15", 0.0D);
        String sql = "";
        String clausulaWhere = "";
        double aux = 0;
        // Filter shared by all four queries; R.MES <= mes makes each figure cumulative, so mes 3
        // takes ledger months 3 and every lower month number.
        clausulaWhere = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        // SUM without GROUP BY always yields one row, so next() is true whenever the query runs;
        // with no matching entries the SUMs are SQL NULL and the stored figure is whatever
        // getDouble makes of NULL. Example: credits 1200 and debits 200 under 61212 give c14 =
        // 1000.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO)  AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61212'";
        EddyDataSource.Query qy = acesso.newQuery(sql);
        if (qy.next()) {
            aux = aux + qy.getDouble("TOTAL");
            params.put("c14", qy.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO)  AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61217'";
        EddyDataSource.Query qy2 = acesso.newQuery(sql);
        if (qy2.next()) {
            aux = aux + qy2.getDouble("TOTAL");
            params.put("c15", qy2.getDouble("TOTAL"));
        }
        // d16 = c14 + c15; it is added to totalAtivo before aux is reused for the liability side.
        params.put("d16", aux);
        totalAtivo = totalAtivo + aux;
        System.out.println(Util.parseSqlToBrFloat(aux));
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        // Reset so the liability subtotal h16 does not include c14 and c15.
        aux = 0;
        sql += clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51212'";
        EddyDataSource.Query qy3 = acesso.newQuery(sql);
        if (qy3.next()) {
            aux = aux + qy3.getDouble("TOTAL");
            params.put("g14", qy3.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51217'";
        EddyDataSource.Query qy4 = acesso.newQuery(sql);
        if (qy4.next()) {
            aux = aux + qy4.getDouble("TOTAL");
            params.put("g15", qy4.getDouble("TOTAL"));
        }
        // h16 = g14 + g15, added to totalPassivo; this section is the only one touching both
        // totals.
        params.put("h16", aux);
        totalPassivo = totalPassivo + aux;
    }

    /**
     * Two asset blocks with their own subtotals: prefixes 61311 to 61314 fill c19 to c22 with
     * subtotal c18, then 61331, 61332, 61333 and 61339 fill c24 to c27 with subtotal c23. Both
     * subtotals are added to totalAtivo.
     */
    public void mutacoesAtivas(Map params) {
        params.put("c19", 0.0D);
        params.put("c20", 0.0D);
        params.put("c21", 0.0D);
        params.put("c22", 0.0D);
        params.put("c23", 0.0D);
        params.put("c24", 0.0D);
        params.put("c25", 0.0D);
        params.put("c26", 0.0D);
        params.put("c27", 0.0D);
        String sql = "";
        String clausulaWhere = "";
        double aux = 0;
        clausulaWhere = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61311'";
        EddyDataSource.Query qy = acesso.newQuery(sql);
        if (qy.next()) {
            aux = aux + qy.getDouble("TOTAL");
            params.put("c19", qy.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61312'";
        EddyDataSource.Query qy2 = acesso.newQuery(sql);
        if (qy2.next()) {
            aux = aux + qy2.getDouble("TOTAL");
            params.put("c20", qy2.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61313'";
        EddyDataSource.Query qy3 = acesso.newQuery(sql);
        if (qy3.next()) {
            aux = aux + qy3.getDouble("TOTAL");
            params.put("c21", qy3.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61314'";
        EddyDataSource.Query qy4 = acesso.newQuery(sql);
        if (qy4.next()) {
            aux = aux + qy4.getDouble("TOTAL");
            params.put("c22", qy4.getDouble("TOTAL"));
        }
        // c18 = c19 + c20 + c21 + c22; it reaches totalAtivo here, so the reset below cannot lose
        // it.
        params.put("c18", aux);
        totalAtivo = totalAtivo + aux;
        System.out.println(Util.parseSqlToBrFloat(aux));
        // Without this reset c23 would also contain the first block and totalAtivo would count
        // that block twice.
        aux = 0;
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61331'";
        EddyDataSource.Query qy7 = acesso.newQuery(sql);
        if (qy7.next()) {
            aux = aux + qy7.getDouble("TOTAL");
            params.put("c24", qy7.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61332'";
        EddyDataSource.Query qy8 = acesso.newQuery(sql);
        if (qy8.next()) {
            aux = aux + qy8.getDouble("TOTAL");
            params.put("c25", qy8.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61333'";
        EddyDataSource.Query qy9 = acesso.newQuery(sql);
        if (qy9.next()) {
            aux = aux + qy9.getDouble("TOTAL");
            params.put("c26", qy9.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '61339'";
        EddyDataSource.Query qy10 = acesso.newQuery(sql);
        if (qy10.next()) {
            aux = aux + qy10.getDouble("TOTAL");
            params.put("c27", qy10.getDouble("TOTAL"));
        }
        // c23 = c24 + c25 + c26 + c27, added to totalAtivo as the second block.
        params.put("c23", aux);
        totalAtivo = totalAtivo + aux;
        System.out.println(Util.parseSqlToBrFloat(aux));
    }

    /**
     * Two three-character prefixes, 621 into d29 and 622 into d30, both credit minus debit; their
     * sum goes only into totalAtivo and no subtotal key is written. Example: d29 = 80 and d30 = 20
     * add 100.
     */
    public void receitaExtra(Map params) {
        params.put("d29", 0.0D);
        params.put("d30", 0.0D);
        double aux = 0;
        String sql = "";
        String clausulaWhere = "";
        clausulaWhere = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + this.mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        // Matching on three characters takes every account whose code starts with 621, whatever
        // follows.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '621'";
        EddyDataSource.Query qy = acesso.newQuery(sql);
        if (qy.next()) {
            aux = aux + qy.getDouble("TOTAL");
            params.put("d29", qy.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '622'";
        EddyDataSource.Query qy2 = acesso.newQuery(sql);
        if (qy2.next()) {
            aux = aux + qy2.getDouble("TOTAL");
            params.put("d30", qy2.getDouble("TOTAL"));
        }
        totalAtivo = totalAtivo + aux;
        System.out.println(Util.parseSqlToBrFloat(aux));
    }

    /**
     * Prefixes 62311 to 62317 fill c32 to c38 one each, while 62318 and 62319 are summed together
     * into c39; all eight go into the subtotal d39 and into totalAtivo.
     */
    public void acrescimos(Map params) {
        params.put("c32", 0.0D);
        params.put("c33", 0.0D);
        params.put("c34", 0.0D);
        params.put("c35", 0.0D);
        params.put("c36", 0.0D);
        params.put("c37", 0.0D);
        params.put("c38", 0.0D);
        params.put("c39", 0.0D);
        double aux = 0;
        String sql = "";
        String clausulaWhere = "";
        clausulaWhere = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + this.mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62311'";
        EddyDataSource.Query qy = acesso.newQuery(sql);
        if (qy.next()) {
            aux = aux + qy.getDouble("TOTAL");
            params.put("c32", qy.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62312'";
        EddyDataSource.Query qy2 = acesso.newQuery(sql);
        if (qy2.next()) {
            aux = aux + qy2.getDouble("TOTAL");
            params.put("c33", qy2.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62313'";
        EddyDataSource.Query qy3 = acesso.newQuery(sql);
        if (qy3.next()) {
            aux = aux + qy3.getDouble("TOTAL");
            params.put("c34", qy3.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62314'";
        EddyDataSource.Query qy4 = acesso.newQuery(sql);
        if (qy4.next()) {
            aux = aux + qy4.getDouble("TOTAL");
            params.put("c35", qy4.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62315'";
        EddyDataSource.Query qy5 = acesso.newQuery(sql);
        if (qy5.next()) {
            aux = aux + qy5.getDouble("TOTAL");
            params.put("c36", qy5.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62316'";
        EddyDataSource.Query qy6 = acesso.newQuery(sql);
        if (qy6.next()) {
            aux = aux + qy6.getDouble("TOTAL");
            params.put("c37", qy6.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62317'";
        EddyDataSource.Query qy7 = acesso.newQuery(sql);
        if (qy7.next()) {
            aux = aux + qy7.getDouble("TOTAL");
            params.put("c38", qy7.getDouble("TOTAL"));
        }
        // One query covers both prefixes through IN, so c39 is their combined credit minus debit.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('62318', '62319')";
        EddyDataSource.Query qy8 = acesso.newQuery(sql);
        if (qy8.next()) {
            aux = aux + qy8.getDouble("TOTAL");
            params.put("c39", qy8.getDouble("TOTAL"));
        }
        // d39 = c32 + ... + c39. Example: if only c32 = 50 and c39 = 25 are non-zero, d39 = 75 and
        // totalAtivo grows by 75.
        params.put("d39", aux);
        totalAtivo = totalAtivo + aux;
        System.out.println(Util.parseSqlToBrFloat(aux));
    }

    /**
     * Asset adjustments in two layers that share one running sum. 62321 and 62322 fill c41 and
     * c42, 62323 and 62328 together fill c43, and d43 receives the sum so far. Four-character
     * prefixes 6233, 6234, the trio 6235/6238/6239 and 6237 then fill d44 to d47 while aux keeps
     * growing without a reset, so totalAtivo receives all seven figures.
     */
    public void ajustes(Map params) {
        params.put("c41", 0.0D);
        params.put("c42", 0.0D);
        params.put("c43", 0.0D);
        params.put("d44", 0.0D);
        params.put("d45", 0.0D);
        params.put("d46", 0.0D);
        params.put("d47", 0.0D);
        params.put("d43", 0.0D);
        double aux = 0;
        String sql = "";
        String clausulaWhere = "";
        clausulaWhere = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + this.mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62321'";
        EddyDataSource.Query qy = acesso.newQuery(sql);
        if (qy.next()) {
            aux = aux + qy.getDouble("TOTAL");
            params.put("c41", qy.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '62322'";
        EddyDataSource.Query qy2 = acesso.newQuery(sql);
        if (qy2.next()) {
            aux = aux + qy2.getDouble("TOTAL");
            params.put("c42", qy2.getDouble("TOTAL"));
        }
        System.out.println(Util.parseSqlToBrFloat(aux));
        // IN list on the five-character prefix: c43 is the combined total of both codes.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('62323', '62328')";
        EddyDataSource.Query qy3 = acesso.newQuery(sql);
        if (qy3.next()) {
            aux = aux + qy3.getDouble("TOTAL");
            params.put("c43", qy3.getDouble("TOTAL"));
        }
        // d43 = c41 + c42 + c43 at this point. Example: c41 = 10, c42 = 20, c43 = 5 give d43 = 35;
        // with d44 = 100, d45 = 0, d46 = 7 and d47 = 3, totalAtivo then grows by 145.
        params.put("d43", aux);
        System.out.println(Util.parseSqlToBrFloat(aux));

        // Four-character match on 6233; the five-character queries above all start with 6232, so
        // no ledger row is counted in both layers.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '6233'";
        EddyDataSource.Query qy4 = acesso.newQuery(sql);
        if (qy4.next()) {
            aux = aux + qy4.getDouble("TOTAL");
            params.put("d44", qy4.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '6234'";
        EddyDataSource.Query qy5 = acesso.newQuery(sql);
        if (qy5.next()) {
            aux = aux + qy5.getDouble("TOTAL");
            params.put("d45", qy5.getDouble("TOTAL"));
        }
        // d46 combines three prefixes in a single query.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('6235', '6238', '6239')";
        EddyDataSource.Query qy6 = acesso.newQuery(sql);
        if (qy6.next()) {
            aux = aux + qy6.getDouble("TOTAL");
            params.put("d46", qy6.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '6237'";
        EddyDataSource.Query qy7 = acesso.newQuery(sql);
        if (qy7.next()) {
            aux = aux + qy7.getDouble("TOTAL");
            params.put("d47", qy7.getDouble("TOTAL"));
        }
        // Single addition of everything accumulated in aux, both layers together.
        totalAtivo = totalAtivo + aux;

    }

    /**
     * Liability counterpart of mutacoesAtivas: 51311, 51312, 51313, the pair 51317/51318 and 51319
     * fill g19 to g23 with subtotal g18; then 51331, 51333 and the pair 51337/51339 fill g25 to
     * g27 with subtotal g24. Figures are debit minus credit and both subtotals go into
     * totalPassivo.
     */
    public void mutacoesPassivas(Map params) {
        params.put("g19", 0.0D);
        params.put("g20", 0.0D);
        params.put("g21", 0.0D);
        params.put("g22", 0.0D);
        params.put("g23", 0.0D);
        params.put("g24", 0.0D);
        params.put("g25", 0.0D);
        params.put("g26", 0.0D);
        params.put("g27", 0.0D);
        params.put("g28", 0.0D);
        double aux = 0;
        String sql = "";
        String clausulaWhere = "";
        clausulaWhere = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + this.mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51311'";
        EddyDataSource.Query qy = acesso.newQuery(sql);
        if (qy.next()) {
            aux = aux + qy.getDouble("TOTAL");
            params.put("g19", qy.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51312'";
        EddyDataSource.Query qy2 = acesso.newQuery(sql);
        if (qy2.next()) {
            aux = aux + qy2.getDouble("TOTAL");
            params.put("g20", qy2.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51313'";
        EddyDataSource.Query qy3 = acesso.newQuery(sql);
        if (qy3.next()) {
            aux = aux + qy3.getDouble("TOTAL");
            params.put("g21", qy3.getDouble("TOTAL"));
        }
        // One query for both prefixes, so g22 is their combined figure.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('51317', '51318')";
        EddyDataSource.Query qy5 = acesso.newQuery(sql);
        if (qy5.next()) {
            aux = aux + qy5.getDouble("TOTAL");
            params.put("g22", qy5.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51319'";
        EddyDataSource.Query qy6 = acesso.newQuery(sql);
        if (qy6.next()) {
            aux = aux + qy6.getDouble("TOTAL");
            params.put("g23", qy6.getDouble("TOTAL"));
        }
        // g18 = g19 + ... + g23, added to totalPassivo before aux is cleared for the second block.
        params.put("g18", aux);

        totalPassivo = totalPassivo + aux;

        // Reset so g24 covers only the second block and nothing reaches totalPassivo twice.
        aux = 0;
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51331'";
        EddyDataSource.Query qy9 = acesso.newQuery(sql);
        if (qy9.next()) {
            aux = aux + qy9.getDouble("TOTAL");
            params.put("g25", qy9.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '51333'";
        EddyDataSource.Query qy10 = acesso.newQuery(sql);
        if (qy10.next()) {
            aux = aux + qy10.getDouble("TOTAL");
            params.put("g26", qy10.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('51337', '51339')";
        EddyDataSource.Query qy11 = acesso.newQuery(sql);
        if (qy11.next()) {
            aux = aux + qy11.getDouble("TOTAL");
            params.put("g27", qy11.getDouble("TOTAL"));
        }
        // g24 = g25 + g26 + g27.
        params.put("g24", aux);
        totalPassivo = totalPassivo + aux;
    }

    /**
     * Liability counterpart of receitaExtra: prefixes 521 and 522, debit minus credit, into h29
     * and h30; only their sum goes to totalPassivo and no subtotal key is written.
     */
    public void despesaExtra(Map params) {
        params.put("h29", 0.0D);
        params.put("h30", 0.0D);
        double aux = 0;
        String sql = "";
        String clausulaWhere = "";
        clausulaWhere = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + this.mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '521'";
        EddyDataSource.Query qy = acesso.newQuery(sql);
        if (qy.next()) {
            aux = aux + qy.getDouble("TOTAL");
            params.put("h29", qy.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '522'";
        EddyDataSource.Query qy2 = acesso.newQuery(sql);
        if (qy2.next()) {
            aux = aux + qy2.getDouble("TOTAL");
            params.put("h30", qy2.getDouble("TOTAL"));
        }
        totalPassivo = totalPassivo + aux;
    }

    /**
     * Prefixes 52311 to 52315 fill g32 to g36, 52317 fills g37 and 52318 fills g38, each debit
     * minus credit; h38 is their sum and is added to totalPassivo.
     */
    public void decrescimos(Map params) {
        params.put("g32", 0.0D);
        params.put("g33", 0.0D);
        params.put("g34", 0.0D);
        params.put("g35", 0.0D);
        params.put("g36", 0.0D);
        params.put("g37", 0.0D);
        params.put("g38", 0.0D);
        double aux = 0;
        String sql = "";
        String clausulaWhere = "";
        clausulaWhere = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + this.mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52311'";
        EddyDataSource.Query qy = acesso.newQuery(sql);
        if (qy.next()) {
            aux = aux + qy.getDouble("TOTAL");
            params.put("g32", qy.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52312'";
        EddyDataSource.Query qy2 = acesso.newQuery(sql);
        if (qy2.next()) {
            aux = aux + qy2.getDouble("TOTAL");
            params.put("g33", qy2.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52313'";
        EddyDataSource.Query qy3 = acesso.newQuery(sql);
        if (qy3.next()) {
            aux = aux + qy3.getDouble("TOTAL");
            params.put("g34", qy3.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52314'";
        EddyDataSource.Query qy4 = acesso.newQuery(sql);
        if (qy4.next()) {
            aux = aux + qy4.getDouble("TOTAL");
            params.put("g35", qy4.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52315'";
        EddyDataSource.Query qy5 = acesso.newQuery(sql);
        if (qy5.next()) {
            aux = aux + qy5.getDouble("TOTAL");
            params.put("g36", qy5.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52317'";
        EddyDataSource.Query qy6 = acesso.newQuery(sql);
        if (qy6.next()) {
            aux = aux + qy6.getDouble("TOTAL");
            params.put("g37", qy6.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52318'";
        EddyDataSource.Query qy7 = acesso.newQuery(sql);
        if (qy7.next()) {
            aux = aux + qy7.getDouble("TOTAL");
            params.put("g38", qy7.getDouble("TOTAL"));
        }
        // h38 = g32 + ... + g38. Example: g32 = 40, g37 = 10 and the rest 0 give h38 = 50.
        params.put("h38", aux);
        totalPassivo = totalPassivo + aux;
    }

    /**
     * Liability adjustments with the same two-layer shape as ajustes: 52321, 52322, 52323 and
     * 52328 fill g40 to g43 one each and h43 takes their sum; four-character prefixes 5233, 5234,
     * 5238 and 5237 then fill h44 to h47 while aux keeps accumulating, so totalPassivo receives
     * all eight figures.
     */
    public void ajustePassivo(Map params) {
        params.put("g40", 0.0D);
        params.put("g41", 0.0D);
        params.put("g42", 0.0D);
        params.put("g43", 0.0D);
        params.put("h43", 0.0D);
        params.put("h44", 0.0D);
        params.put("h45", 0.0D);
        params.put("h46", 0.0D);
        params.put("h47", 0.0D);
        double aux = 0;
        String sql = "";
        String clausulaWhere = "";
        clausulaWhere = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES <= " + this.mes + " AND R.ID_ORGAO IN (" + orgaos + ")";
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52321'";
        EddyDataSource.Query qy = acesso.newQuery(sql);
        if (qy.next()) {
            aux = aux + qy.getDouble("TOTAL");
            params.put("g40", qy.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52322'";
        EddyDataSource.Query qy2 = acesso.newQuery(sql);
        if (qy2.next()) {
            aux = aux + qy2.getDouble("TOTAL");
            params.put("g41", qy2.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52323'";
        EddyDataSource.Query qy3 = acesso.newQuery(sql);
        if (qy3.next()) {
            aux = aux + qy3.getDouble("TOTAL");
            params.put("g42", qy3.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '52328'";
        EddyDataSource.Query qy4 = acesso.newQuery(sql);
        if (qy4.next()) {
            aux = aux + qy4.getDouble("TOTAL");
            params.put("g43", qy4.getDouble("TOTAL"));
        }
        // h43 = g40 + g41 + g42 + g43; aux is not reset, so the layer below builds on it.
        params.put("h43", aux);

        // Four-character match on 5233; every five-character prefix above starts with 5232, so the
        // layers never overlap.
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '5233'";
        EddyDataSource.Query qy5 = acesso.newQuery(sql);
        if (qy5.next()) {
            aux = aux + qy5.getDouble("TOTAL");
            params.put("h44", qy5.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '5234'";
        EddyDataSource.Query qy6 = acesso.newQuery(sql);
        if (qy6.next()) {
            aux = aux + qy6.getDouble("TOTAL");
            params.put("h45", qy6.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '5238'";
        EddyDataSource.Query qy7 = acesso.newQuery(sql);
        if (qy7.next()) {
            aux = aux + qy7.getDouble("TOTAL");
            params.put("h46", qy7.getDouble("TOTAL"));
        }
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
                + clausulaWhere + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '5237'";
        EddyDataSource.Query qy8 = acesso.newQuery(sql);
        if (qy8.next()) {
            aux = aux + qy8.getDouble("TOTAL");
            params.put("h47", qy8.getDouble("TOTAL"));
        }
        // Example: g40 to g43 summing to 30 and h44 to h47 summing to 70 add 100 to totalPassivo.
        totalPassivo = totalPassivo + aux;
    }
}
