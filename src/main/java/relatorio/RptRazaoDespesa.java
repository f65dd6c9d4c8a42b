/*
 * Builds a JasperReports expense ledger for each expense account in a code range over a date
 * range, then either shows it in a viewer or sends it to the printer. The constructor stores the
 * filters and opens a progress dialog. exibirRelatorio calls getRelatorio to build the list of
 * Tabela rows, reads the organ's header data, fills /rpt/razaodespesa.jasper and finally disposes
 * the dialog. getRelatorio opens each account with balances taken from before the start date,
 * using getDotacao, somaEmpenhosAnteriores and somaPagamentosAnteriores, then walks the period's
 * commitments, payments and credits in date order, carrying running totals into every row. All
 * queries share the acesso connection, and the progress dialog must exist before getRelatorio runs
 * because getRelatorio sets its maximum.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Each instance serves one report run: the constructor opens the progress dialog and
 * exibirRelatorio disposes it, so exibirRelatorio is meant to be called once per instance.
 */
public class RptRazaoDespesa {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * The dates are kept as the caller's strings and converted with Util.parseSqlDate inside every
     * query. The two account codes bound the first six characters of the grouping account id,
     * compared as strings.
     */
    private String dataInicial, dataFinal, despesaInicial, despesaFinal;
    /**
     * When true, the filled report opens in a viewer window; when false, it is printed directly.
     */
    private Boolean visualizar = true;

    /**
     * The dialog is created and shown before any query runs, and update(getGraphics()) paints it
     * at once so the label is visible while the calling thread blocks on the report work.
     */
    public RptRazaoDespesa(java.awt.Dialog parent, Acesso acesso, Boolean mostrar, String dataInicial, String dataFinal, String despesaInicial, String despesaFinal) {
        this.acesso = acesso;
        this.visualizar = mostrar;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.despesaInicial = despesaInicial;
        this.despesaFinal = despesaFinal;
        // Minimum and maximum start at zero; getRelatorio later sets the maximum to the number of
        // accounts found.
        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Builds the data rows first and the header parameters second, fills the compiled report, and
     * then shows or prints it. A failure reading the organ row is only logged and leaves the
     * header values null. A failure while filling or printing shows an error dialog. Both failure
     * paths end in the catch blocks, so the dispose at the end still runs for them.
     */
    public void exibirRelatorio() {

        Object imgCorpo = null;
        HashMap parametros;
        String municipio = null, estado = null, setor = null, orgao = null;
        String fileRpt = "/rpt/razaodespesa.jasper";
        EddyDataSource.Query conta;

        parametros = new HashMap();

        // obter dados do relatorio
        List<Tabela> relatorio = getRelatorio(parametros);

        // JRBeanCollectionDataSource reads each Tabela through its getters, so report field names
        // must match the bean property names derived from those getters.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(relatorio);

        // obter dados do orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        conta = acesso.newQuery(sql);
        byte[] logo = null;

        try {
            // Only the first row is read. If it is missing or a column read throws, the exception
            // is printed and the values not yet assigned stay null, so the report is still filled
            // with blank header fields.
            conta.next();
            orgao = conta.getString(1);
            municipio = conta.getString(3);
            estado = conta.getString(4);

            logo = conta.getBytes(2);
        } catch (Exception exc) {
            System.out.println("Falha ao obter orgao. " + exc);
        }

        // The stored image bytes are turned into an AWT Image. The "logo" parameter is added only
        // when bytes exist, so the template gets no logo entry at all otherwise.
        ImageIcon logoImage = new ImageIcon();
        if (logo != null) {
            logoImage.setImage(Toolkit.getDefaultToolkit().createImage(logo));
        }

        String nomeUsuario = AccountingDialogs.RefData.name;
        nomeUsuario = nomeUsuario + " - ";
        java.util.Date dataAtual = new java.util.Date();
        // Produces the footer text "<user name> - <current date>", with the date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = nomeUsuario + Util.parseSqlToBrDate(dataAtual);

        // The title echoes the caller's date strings exactly as they were given, for example
        // "PERIODO: <start> a <end>".
        parametros.put("titulo", "PERIODO: " + this.dataInicial + " a " + this.dataFinal);
        parametros.put("municipio", municipio);
        if (logo != null) {
            parametros.put("logo", logoImage.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // The exercise year is passed as text because the other header parameters are strings.
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (logo != null) {
            parametros.put("img", imgCorpo);
        }

        try {
            // The compiled template is loaded from the classpath. A missing resource or a fill
            // error goes to the catch below.
            JasperPrint print = JasperFillManager.fillReport(this.getClass().getResourceAsStream(fileRpt), parametros, ds);

            if (visualizar) {
                // The second argument false keeps the application running when the viewer window
                // is closed.
                JasperViewer viewer = new JasperViewer(print, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing because printReport with false
                // sends the job straight to the default printer without opening a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }

        } catch (Exception exc) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + exc);
        }
        // Reached after success and after a caught failure, so the dialog closes in both cases.
        progresso.dispose();
    }

    /**
     * Produces one or more rows per grouping account: a single placeholder row when the period has
     * no movement, otherwise one row per movement. Each row carries the running totals as they
     * stand after that movement. The map argument is not read here.
     */
    public List getRelatorio(Map parametros) {
        List<Tabela> lista = new ArrayList();
        String sql;
        // Running totals for the current account; they are reset at the start of every account
        // iteration so balances never leak between accounts.
        double vl_total_dotacao = 0, vl_total_empenho = 0, vl_total_saldo = 0, vl_total_divida = 0, vl_total_pagto = 0;
        double vl_total_orcada;

        // Selects the parent accounts (E) of expense records (D) that have fichas in the current
        // exercise and organ, keeping those whose first six id characters fall in the requested
        // range. Sorting by id makes the report list accounts in code order.
        sql = "select distinct E.ID_DESPESA, E.NOME \n"
                + "from CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "inner join CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "where FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and substring(E.ID_DESPESA from 1 for 6) BETWEEN "
                + Util.quotarStr(despesaInicial)
                + " and "
                + Util.quotarStr(despesaFinal) + "\n"
                + "order by E.ID_DESPESA";

        System.out.println(sql);

        EddyDataSource.Query conta = acesso.newQuery(sql);

        // Progress is set before the counter increments, so with 10 accounts the bar steps from 0
        // up to 9.
        progresso.setMaxProgress(conta.getRowCount());
        int contador = 0;

        while (conta.next()) {
            progresso.setProgress(contador);
            contador++;

            vl_total_empenho = 0;
            vl_total_saldo = 0;
            vl_total_dotacao = 0;
            vl_total_divida = 0;
            vl_total_pagto = 0;

            // -> somar saldo acumulado anterior
            double dot_inicial = getDotacao(AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, conta.getString("ID_DESPESA"), Util.parseSqlDate(this.dataInicial))[0];
            vl_total_orcada = dot_inicial;

            // -> obter movimentos do periodo
            String sqlMovimentos = "SELECT E.ID_REGEMPENHO, '0' AS TIPO, E.DATA, cast(E.ID_EMPENHO as integer) as ID_EMPENHO, E.ID_FICHA, cast(E.TIPO_DESPESA as varchar(3)) as TIPO_DESPESA,\n"
                    + "cast(F.NOME as varchar(95)) as NOME, E.VALOR \n"
                    + "from CONTABIL_EMPENHO E\n"
                    + "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA') AND substring(D.ID_DESPESA from 1 for 8) = "
                    + Util.quotarStr(conta.getString("ID_DESPESA"))
                    + "\n"
                    + "and E.DATA BETWEEN "
                    + Util.parseSqlDate(this.dataInicial) + " AND " + Util.parseSqlDate(this.dataFinal) + "\n"
                    + "and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\n"
                    + "union all"
                    + "\n"
                    + "select P.ID_PAGTO, '1' AS TIPO, P.DATA, cast(E.ID_EMPENHO as integer), E.ID_FICHA, cast(P.ANULACAO as varchar(3)), cast(F.NOME as varchar(95)), P.VALOR "
                    + "\n"
                    + "from CONTABIL_PAGAMENTO P"
                    + "\n"
                    + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                    + "\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\n"
                    + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                    + "\n"
                    + "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                    + "\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND substring(D.ID_DESPESA from 1 for 8) = "
                    + Util.quotarStr(conta.getString("ID_DESPESA"))
                    + "\n"
                    + "and P.DATA BETWEEN "
                    + Util.parseSqlDate(this.dataInicial) + " AND " + Util.parseSqlDate(this.dataFinal) + "\n"
                    + "and P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND P.ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\n"
                    + "union all"
                    + "\n" + "select C.ID_CREDITO, '2' AS TIPO, C.DATA, cast(0 as integer), C.ID_FICHA, cast('0' as varchar(3)), cast(' ' as varchar(95)), C.VALOR "
                    + "\n"
                    + "from CONTABIL_CREDITO C"
                    + "\n"
                    + "inner join CONTABIL_DECRETO D ON D.ID_DECRETO = C.ID_DECRETO AND D.ID_ORGAO = C.ID_ORGAO AND D.ID_EXERCICIO = C.ID_EXERCICIO AND D.ID_TIPOCRED = C.ID_TIPOCRED AND D.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL"
                    + "\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = C.ID_FICHA and FH.ID_ORGAO = C.ID_ORGAO and FH.ID_EXERCICIO = C.ID_EXERCICIO"
                    + "\n"
                    + "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA"
                    + "\n"
                    + "where substring(DE.ID_DESPESA from 1 for 8) = "
                    + Util.quotarStr(conta.getString("ID_DESPESA"))
                    + "\n"
                    + "and C.DATA BETWEEN "
                    + Util.parseSqlDate(this.dataInicial)
                    + " and "
                    + Util.parseSqlDate(this.dataFinal)
                    + "\n"
                    + "and C.ID_EXERCICIO = "
                    + AccountingDialogs.exercicio
                    + " AND C.ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\n"
                    + "order by 3,2,1";

            System.out.println(sqlMovimentos);
            // This query is used only to test whether any movement exists; its cursor is already
            // advanced past the first row when the rows are walked.
            EddyDataSource.Query movimento = acesso.newQuery(sqlMovimentos);
            Tabela tabela;

            // Opening balances use the same filters as the period query, restricted to dates
            // before the start. Example: dotação 1000, earlier commitments 300 and earlier
            // payments 100 give saldo 1000 - 300 = 700 and divida 300 - 100 = 200.
            vl_total_empenho = somaEmpenhosAnteriores(conta.getString("ID_DESPESA"), Util.parseSqlDate(this.dataInicial));
            vl_total_saldo = vl_total_orcada - vl_total_empenho;
            vl_total_pagto = somaPagamentosAnteriores(conta.getString("ID_DESPESA"), Util.parseSqlDate(this.dataInicial));
            vl_total_divida = vl_total_empenho - vl_total_pagto;
            // The final dotação starts at the opening value and only grows with credits found in
            // the period.
            double dotacao_final = vl_total_orcada;
            tabela = new Tabela();
            // With no movement, a single row is still emitted so the account appears, showing the
            // opening totals and a fixed "no movement" history text.
            if (!movimento.next()) {

                // gerar registro
                tabela = new Tabela();
                tabela.setDotacao(vl_total_orcada);
                // The exercise year selects the display mask: earlier exercises use the shorter
                // mask and later ones the mask with three extra digits.
                if (AccountingDialogs.exercicio < 2013) {
                    tabela.setDespesa(Util.mascarar("#.#.##.##.##", conta.getString("ID_DESPESA")) + " " + conta.getString("NOME"));
                } else {
                    tabela.setDespesa(Util.mascarar("#.#.##.##.##.###", conta.getString("ID_DESPESA")) + " " + conta.getString("NOME"));
                }
                tabela.setExercicio(String.valueOf(AccountingDialogs.exercicio));
                tabela.setMes("");
                tabela.setEmpenho(0);
                tabela.setHistorico("NÃO HOUVE MOVIMENTAÇÃO NESTE PERÍODO");
                tabela.setEmpenho_total(0);
                tabela.setSaldo(0);
                tabela.setDivida(0);
                tabela.setVl_total_empenho(vl_total_empenho);
                tabela.setVl_total_saldo(vl_total_saldo);
                tabela.setVl_total_divida(vl_total_divida);
                tabela.setVl_total_pagto(vl_total_pagto);
                tabela.setVl_total_dotacao(dotacao_final);

                lista.add(tabela);

            } else {

                // The same SQL is run again so the loop starts from the first movement row.
                EddyDataSource.Query movimentoAux = acesso.newQuery(sqlMovimentos);

                while (movimentoAux.next()) {
                    // gerar registro
                    tabela = new Tabela();
                    tabela.setDotacao(vl_total_orcada);
                    if (AccountingDialogs.exercicio < 2013) {
                        tabela.setDespesa(Util.mascarar("#.#.##.##.##", conta.getString("ID_DESPESA")) + " " + conta.getString("NOME"));
                    } else {
                        tabela.setDespesa(Util.mascarar("#.#.##.##.##.###", conta.getString("ID_DESPESA")) + " " + conta.getString("NOME"));
                    }
                    // Day and abbreviated month come from the movement date; the month number is
                    // mapped by getMesAbreviado.
                    tabela.setDia(Util.getDia(movimentoAux.getDate("DATA")));
                    tabela.setMes(getMesAbreviado(Util.getMes(movimentoAux.getDate("DATA"))));

                    tabela.setExercicio(String.valueOf(AccountingDialogs.exercicio));

                    // A commitment raises the committed total and the debt and lowers the saldo,
                    // each by VALOR as stored. Continuing the example, a commitment of 50 gives
                    // empenho total 350, saldo 650 and divida 250.
                    if (movimentoAux.getInt("TIPO") == 0) { // empenho
                        tabela.setEmpenho(movimentoAux.getDouble("VALOR"));
                        tabela.setHistorico(getTextoHistorico(movimentoAux.getInt("TIPO"), movimentoAux.getString("TIPO_DESPESA")) + Util.formatar("0000", movimentoAux.getInt("ID_EMPENHO")) + " " + movimentoAux.getString("NOME"));
                        vl_total_empenho += movimentoAux.getDouble("VALOR");
                        tabela.setEmpenho_total(vl_total_empenho);
                        vl_total_saldo -= movimentoAux.getDouble("VALOR");
                        vl_total_divida += movimentoAux.getDouble("VALOR");
                        tabela.setSaldo(vl_total_saldo);
                        tabela.setDivida(vl_total_divida);

                    } else if (movimentoAux.getInt("TIPO") == 1) { // pagamento
                        tabela.setPago(movimentoAux.getDouble("VALOR"));
                        tabela.setHistorico(getTextoHistorico(movimentoAux.getInt("TIPO"), movimentoAux.getString("TIPO_DESPESA")) + Util.formatar("0000", movimentoAux.getInt("ID_EMPENHO")) + " " + movimentoAux.getString("NOME"));
                        vl_total_pagto += movimentoAux.getDouble("VALOR");
                        vl_total_divida -= movimentoAux.getDouble("VALOR");
                        tabela.setPago_total(vl_total_pagto);
                        tabela.setDivida(vl_total_divida);

                    } else if (movimentoAux.getInt("TIPO") == 2) { // creditos
                        tabela.setOrcada(movimentoAux.getDouble("VALOR"));
                        tabela.setHistorico(getHistoricoCredito(movimentoAux.getInt("ID_REGEMPENHO")));
                        vl_total_saldo += movimentoAux.getDouble("VALOR");
                        dotacao_final += movimentoAux.getDouble("VALOR");

                        tabela.setSaldo(vl_total_saldo);
                    } // end if

                    // Every row repeats the current running totals, so the last row of an account
                    // holds that account's closing figures.
                    tabela.setVl_total_empenho(vl_total_empenho);
                    tabela.setVl_total_saldo(vl_total_saldo);
                    tabela.setVl_total_divida(vl_total_divida);
                    tabela.setVl_total_pagto(vl_total_pagto);
                    tabela.setVl_total_dotacao(dotacao_final);

                    lista.add(tabela);
                } // end while

            } // end if

        } // end while

        return lista;
    } // end getRelatorio

    /**
     * Returns a pair of values: index 0 is the budgeted amount plus credits before the date, and
     * index 1 is commitments before the date. Both are filtered by organ, exercise and the
     * eight-character account prefix. The date argument is already in SQL form and is concatenated
     * into the query.
     */
    public double[] getDotacao(String orgao, int exercicio, String despesa, String data) {

        String sql;

        double[] valores = new double[2];

        // obter empenhos da dotacao
        sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "\n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "where substring(D.ID_DESPESA from 1 for 8) = "
                + Util.quotarStr(despesa)
                + " AND E.ID_EXERCICIO = "
                + exercicio
                + "\n"
                + "and E.ID_ORGAO = "
                + Util.quotarStr(orgao)
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "and E.DATA < "
                + data;

        EddyDataSource.Query total = acesso.newQuery(sql);
        double empenhado = 0;
        // An aggregate query returns one row, so next() normally succeeds; the 0 default applies
        // only if no row comes back.
        if (total.next()) {
            empenhado = total.getDouble(1);
        }

        sql = "SELECT sum(FH.VL_ORCADA) FROM CONTABIL_FICHA_DESPESA FH\n"
                + "\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "where substring(D.ID_DESPESA from 1 for 8) = "
                + Util.quotarStr(despesa)
                + " AND FH.ID_EXERCICIO = "
                + exercicio
                + " AND FH.ID_ORGAO = "
                + Util.quotarStr(orgao);

        total = acesso.newQuery(sql);
        double orcada = 0;
        if (total.next()) {
            orcada = total.getDouble(1);
        }
        // Passing false counts only credits strictly before the start date. Credits on the start
        // date are picked up by the period query's inclusive BETWEEN, so no credit is counted
        // twice.
        valores[0] = orcada + getSaldoCredito(orgao, exercicio, despesa, data, false);
        valores[1] = empenhado;

        return valores;
    }

    /**
     * Sums credits for the organ, exercise and account prefix. The flag chooses between dates up
     * to and including the given date or strictly before it.
     */
    public double getSaldoCredito(String orgao, int exercicio, String despesa, String data, boolean incluindo) {
        String sql;

        sql = "SELECT sum(E.VALOR) FROM CONTABIL_CREDITO E\n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.ID_ORGAO = "
                + Util.quotarStr(orgao)
                + " AND FH.ID_EXERCICIO = "
                + exercicio
                + "\n"
                + "and substring(D.ID_DESPESA from 1 for 8) = "
                + Util.quotarStr(despesa);

        if (incluindo) {
            sql += " AND DATA <= " + data;
        } else {
            sql += " AND DATA < " + data;
        }

        EddyDataSource.Query total = acesso.newQuery(sql);
        if (total.next()) {
            return total.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Sums commitments before the date using the same types and account prefix as the commitment
     * branch of the period query, so the opening total and the period rows together cover the
     * whole exercise up to the end date.
     */
    private double somaEmpenhosAnteriores(String dotacao, String data) {
        String sql;

        sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "\n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "where substring(D.ID_DESPESA from 1 for 8) = "
                + Util.quotarStr(dotacao)
                + " AND E.ID_EXERCICIO = "
                + AccountingDialogs.exercicio
                + " AND E.ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "AND E.DATA < " + data;

        EddyDataSource.Query total = acesso.newQuery(sql);
        if (total.next()) {
            return total.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Sums payments before the date, restricted to the four commitment types accepted by the
     * payment branch of the period query, so the opening paid total lines up with the payment rows
     * that follow.
     */
    private double somaPagamentosAnteriores(String dotacao, String data) {
        String sql;

        sql = "select sum(P.VALOR) \n"
                + "from CONTABIL_PAGAMENTO P\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "\n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" + "where substring(D.ID_DESPESA from 1 for 8) = "
                + Util.quotarStr(dotacao)
                + " AND E.ID_EXERCICIO = "
                + AccountingDialogs.exercicio
                + "\n"
                + "AND E.ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "AND P.DATA < " + data;
        EddyDataSource.Query total = acesso.newQuery(sql);
        if (total.next()) {
            return total.getDouble(1);
        } else {
            return 0;
        }

    }

    /**
     * Builds a credit's history text from the credit type name and the decree id. The mask uses
     * one '#' for every decree character except the last four, followed by "/####". For example,
     * id "123456" gives mask "##/####" and renders as "12/3456". When no row matches, a fixed
     * fallback text is returned.
     */
    private String getHistoricoCredito(int idCredito) {

        String sql;

        sql = "SELECT T.NOME, D.ID_DECRETO \n" + "from CONTABIL_CREDITO C \n"
                + "inner join CONTABIL_DECRETO D ON D.ID_DECRETO = C.ID_DECRETO AND D.ID_TIPOCRED = C.ID_TIPOCRED AND D.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL AND D.ID_LEI = C.ID_LEI \n"
                + "inner join CONTABIL_TIPO_CREDITO T ON T.ID_TIPOCRED = D.ID_TIPOCRED \n"
                + "where C.ID_CREDITO = "
                + idCredito;

        EddyDataSource.Query total = acesso.newQuery(sql);
        String mascara = "";
        if (total.next()) {
            String id = total.getString("ID_DECRETO");
            // For ids of four characters or fewer the loop does not run, and the mask is just
            // "/####".
            for (int i = 0; i < id.length() - 4; i++) {
                mascara += "#";
            } // end for

            return total.getString("NOME").toUpperCase() + " " + Util.mascarar(mascara + "/####", total.getString("ID_DECRETO"));
        } else {
            return "CREDITO/ANULACAO";
        }
    } // end getHistoricoCredito

    /**
     * Chooses the history prefix for a movement; the empenho number and supplier name are appended
     * after it by the caller. For commitments, only "EMO" reads as a plain commitment and any
     * other type as an annulment. For payments, the trimmed annulment flag "N" reads as paid and
     * anything else as an annulled payment. Other movement codes get an empty prefix.
     */
    private String getTextoHistorico(int movimento, String tipoDespesa) {

        if (movimento == 0) { // empenho
            if (tipoDespesa.equals("EMO")) {
                return "EMPENHO No. ";
            } else {
                return "ANULADO EMPENHO No.";
            }
        } else if (movimento == 1) { // pagamento
            // Trimming lets a value padded with spaces still match "N".
            if (tipoDespesa.trim().equals("N")) {
                return "PAGO EMPENHO No. ";
            } else {
                return "ANULADO PAGTO EMPENHO No.";
            }
        } else if (movimento == 5) { // pagamento
            if (tipoDespesa.trim().equals("N")) {
                return "PAGO EMPENHO No. ";
            } else {
                return "ANULADO PAGTO EMPENHO No.";
            }
        } else {
            return "";
        }
    } // end getTextoHistorico

    /**
     * Maps month numbers 1 to 12 to three-letter Portuguese abbreviations; any other value yields
     * an empty string.
     */
    private String getMesAbreviado(int mes) {
        switch (mes) {
            case 1:
                return "JAN";
            case 2:
                return "FEV";
            case 3:
                return "MAR";
            case 4:
                return "ABR";
            case 5:
                return "MAI";
            case 6:
                return "JUN";
            case 7:
                return "JUL";
            case 8:
                return "AGO";
            case 9:
                return "SET";
            case 10:
                return "OUT";
            case 11:
                return "NOV";
            case 12:
                return "DEZ";
            default:
                return "";
        } // end switch
    } // end getMesAbreviado

    /**
     * Row bean consumed by the report through its getters. As an inner class it needs an enclosing
     * RptRazaoDespesa instance, which getRelatorio provides. Fields that are never set keep their
     * defaults: null for strings and 0 for numbers.
     */
    public class Tabela {

        private String despesa, mes, exercicio, funcional, unidade, executora, natureza, projeto, historico;
        /**
         * Stays 0 on placeholder rows, because only movement rows set the day.
         */
        private int dia;
        /**
         * dotacao holds the opening dotação of the account, while vlTotalDotacao follows it plus
         * the credits seen so far. The per-row amounts (orcada, empenho, pago) are set only on
         * rows of the matching movement type.
         */
        private double orcada, empenho, empenhoTotal, saldo, pago, pagoTotal, divida, dotacao, vlTotalEmpenho, vlTotalSaldo, vlTotalPagto, vlTotalDivida, vlTotalDotacao;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String value) {
            despesa = value;
        }

        public int getDia() {
            return dia;
        }

        public void setDia(int value) {
            dia = value;
        }

        public String getMes() {
            return mes;
        }

        public void setMes(String value) {
            mes = value;
        }

        public String getExercicio() {
            return exercicio;
        }

        public void setExercicio(String value) {
            exercicio = value;
        }

        public String getFuncional() {
            return funcional;
        }

        public void setFuncional(String value) {
            funcional = value;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String value) {
            unidade = value;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String value) {
            executora = value;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String value) {
            natureza = value;
        }

        public String getProjeto() {
            return projeto;
        }

        public void setProjeto(String value) {
            projeto = value;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String value) {
            historico = value;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double value) {
            orcada = value;
        }

        public double getEmpenho() {
            return empenho;
        }

        public void setEmpenho(double value) {
            empenho = value;
        }

        /**
         * The report sees this as property "empenho_total" because the name comes from the getter,
         * not from the camel-case field behind it.
         */
        public double getEmpenho_total() {
            return empenhoTotal;
        }

        public void setEmpenho_total(double value) {
            empenhoTotal = value;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double value) {
            saldo = value;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double value) {
            pago = value;
        }

        /**
         * Exposed as "pago_total"; it is set only on payment rows, so other rows report 0.
         */
        public double getPago_total() {
            return pagoTotal;
        }

        public void setPago_total(double value) {
            pagoTotal = value;
        }

        /**
         * Set on commitment and payment rows; credit and placeholder rows leave it at 0, while the
         * running debt is still available through getVl_total_divida.
         */
        public double getDivida() {
            return divida;
        }

        public void setDivida(double value) {
            divida = value;
        }

        /**
         * Always the opening dotação of the account, identical on every row of that account.
         */
        public double getDotacao() {
            return dotacao;
        }

        public void setDotacao(double value) {
            dotacao = value;
        }

        /**
         * Like the other vl_total properties, it holds the running value after this row's
         * movement, so on the placeholder row it equals the opening total.
         */
        public double getVl_total_empenho() {
            return vlTotalEmpenho;
        }

        public void setVl_total_empenho(double value) {
            vlTotalEmpenho = value;
        }

        public double getVl_total_saldo() {
            return vlTotalSaldo;
        }

        public void setVl_total_saldo(double value) {
            vlTotalSaldo = value;
        }

        public double getVl_total_pagto() {
            return vlTotalPagto;
        }

        public void setVl_total_pagto(double value) {
            vlTotalPagto = value;
        }

        public double getVl_total_divida() {
            return vlTotalDivida;
        }

        public void setVl_total_divida(double value) {
            vlTotalDivida = value;
        }

        /**
         * Grows only when a credit row is processed; on rows before any credit it equals the
         * opening dotação.
         */
        public double getVl_total_dotacao() {
            return vlTotalDotacao;
        }

        public void setVl_total_dotacao(double value) {
            vlTotalDotacao = value;
        }

    } // end class

} // end RptRazaoDespesa
