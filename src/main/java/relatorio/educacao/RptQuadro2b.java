/*
 * Builds and shows or prints a Jasper report of education spending: one row per subfunction and
 * expense element, with quarterly commitment totals, paid and liquidated amounts. The constructor
 * stores the period and opens a progress dialog, so it must run before exibirRelatorio.
 * exibirRelatorio then calls getRelatorio. That method runs one query for the budget lines and,
 * for each line, six more queries through the soma helpers; it collects Tabela beans that also
 * carry running totals. exibirRelatorio then reads the organ's header data, fills
 * /rpt/quadro2b.jasper and disposes the progress dialog. All queries share the organ and exercise
 * held in AccountingDialogs and the SQL date strings built in the constructor.
 */
package relatorio.educacao;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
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
 * The report is filled from beans, so each Tabela getter name must match a field name in the
 * compiled quadro2b layout.
 */
public class RptQuadro2b {

    /**
     * Database access used for the header query and for every aggregate query.
     */
    private Acesso acesso;
    /**
     * Opened in the constructor, advanced by getRelatorio and disposed at the end of
     * exibirRelatorio, so it stays on screen across the whole build.
     */
    private DlgProgresso progresso;
    private int numero;
    private String filtro;
    private String rotulo;
    /**
     * SQL-form date strings that the query methods splice directly into the SQL text; whatever
     * Util.parseSqlDate returns is what reaches the database.
     */
    private String dataFimSql;
    private String dataInicioSql;
    /**
     * The dates as passed in, used only for the report title.
     */
    private String dataFim;
    private String dataInicio;
    /**
     * True opens a viewer window; false sends the report straight to the printer.
     */
    private Boolean visualizar = true;

    /**
     * One report row; besides its own amounts it carries running totals up to and including this
     * row, so the last bean in the list holds the totals for the whole report.
     */
    public class Tabela {

        private String subfuncao;
        private String id_elemento;
        private String elemento;
        /**
         * Commitment (empenho) sums of this row for quarters one to four, each limited to the
         * report period.
         */
        private double trim1;
        private double trim2;
        private double trim3;
        private double trim4;
        /**
         * Sum of the four quarters of this row only.
         */
        private double total;
        /**
         * Running totals of trim1..trim4 over all rows so far; total5 is their sum.
         */
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        /**
         * Running totals of pago (total6) and liquidado (total7) over rows so far.
         */
        private double total5;
        private double total6;
        /**
         * Duplicate running totals: soma1..soma4 follow the quarters, soma5 the row totals, soma6
         * pago and soma7 liquidado; each is accumulated in parallel with its total counterpart.
         */
        private double soma1;
        private double soma2;
        private double soma3;
        private double soma4;
        private double soma5;
        private double soma6;
        private double soma7;
        private double total7;
        /**
         * Payments and liquidations up to dataFim for this row, with no lower date bound.
         */
        private double pago;
        private double liquidado;

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public String getId_elemento() {
            return id_elemento;
        }

        public void setId_elemento(String id_elemento) {
            this.id_elemento = id_elemento;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public double getTrim1() {
            return trim1;
        }

        public void setTrim1(double trim1) {
            this.trim1 = trim1;
        }

        public double getTrim2() {
            return trim2;
        }

        public void setTrim2(double trim2) {
            this.trim2 = trim2;
        }

        public double getTrim3() {
            return trim3;
        }

        public void setTrim3(double trim3) {
            this.trim3 = trim3;
        }

        public double getTrim4() {
            return trim4;
        }

        public void setTrim4(double trim4) {
            this.trim4 = trim4;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double total1) {
            this.total1 = total1;
        }

        public double getTotal2() {
            return total2;
        }

        public void setTotal2(double total2) {
            this.total2 = total2;
        }

        public double getTotal3() {
            return total3;
        }

        public void setTotal3(double total3) {
            this.total3 = total3;
        }

        public double getTotal4() {
            return total4;
        }

        public void setTotal4(double total4) {
            this.total4 = total4;
        }

        public double getTotal5() {
            return total5;
        }

        public void setTotal5(double total5) {
            this.total5 = total5;
        }

        public double getTotal6() {
            return total6;
        }

        public void setTotal6(double total6) {
            this.total6 = total6;
        }

        public double getSoma1() {
            return soma1;
        }

        public void setSoma1(double soma1) {
            this.soma1 = soma1;
        }

        public double getSoma2() {
            return soma2;
        }

        public void setSoma2(double soma2) {
            this.soma2 = soma2;
        }

        public double getSoma3() {
            return soma3;
        }

        public void setSoma3(double soma3) {
            this.soma3 = soma3;
        }

        public double getSoma4() {
            return soma4;
        }

        public void setSoma4(double soma4) {
            this.soma4 = soma4;
        }

        public double getSoma5() {
            return soma5;
        }

        public void setSoma5(double soma5) {
            this.soma5 = soma5;
        }

        public double getSoma6() {
            return soma6;
        }

        public void setSoma6(double soma6) {
            this.soma6 = soma6;
        }

        public double getSoma7() {
            return soma7;
        }

        public void setSoma7(double soma7) {
            this.soma7 = soma7;
        }

        public double getTotal7() {
            return total7;
        }

        public void setTotal7(double total7) {
            this.total7 = total7;
        }

        public double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(double liquidado) {
            this.liquidado = liquidado;
        }
    }

    /**
     * Nothing is queried here; the dialog is shown right away so it is visible while
     * exibirRelatorio runs the queries.
     */
    public RptQuadro2b(Acesso acesso, Boolean visualizar, int numero, String filtro, String dataInicio, String dataFim) {

        this.acesso = acesso;
        this.visualizar = visualizar;
        this.numero = numero;
        this.filtro = filtro;

        // Converted once here so every query method reuses the same strings.
        this.dataInicioSql = Util.parseSqlDate(Util.extrairDate(dataInicio));
        this.dataFimSql = Util.parseSqlDate(Util.extrairDate(dataFim));
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;

        // A null owner leaves the dialog unparented; the maximum is set later from the query's row
        // count.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Forces an immediate repaint so the label shows before the slow queries block the thread.
        progresso.update(progresso.getGraphics());

    }

    /**
     * Builds the data first, then the header, so the progress dialog advances during the long
     * phase; the dialog is disposed at the end whether filling succeeds or fails.
     */
    public void exibirRelatorio() {

        JRBeanCollectionDataSource dados = null;
        Object iconImage = null;

        String cidade = null;
        String estado = null;
        String nomeOrgao = null;
        Object setor = null;

        // Runs all per-row queries before the header query; getRelatorio drives the progress bar.
        List list = getRelatorio();
        dados = new JRBeanCollectionDataSource(list);

        // Reads the header data of the configured organ: name, coat-of-arms image bytes, city and
        // state.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        ResultSet res = acesso.getQuery(sql);

        byte[] imgb = null;

        try {

            // When no row matches, next() returns false and the getString that follows throws.
            // That failure lands in the catch, leaving the header values null and imgb null, so
            // the report still fills with empty header fields and no logo.
            res.next();
            nomeOrgao = res.getString(1);
            cidade = res.getString(3);
            estado = res.getString(4);
            imgb = res.getBytes(2);

        } catch (Exception erro) {

            System.out.println("Falha ao obter orgao. " + erro);

        }

        // The image is built only from non-null bytes; an empty icon otherwise.
        ImageIcon image = new ImageIcon();
        if (imgb != null) {
            image.setImage(Toolkit.getDefaultToolkit().createImage(imgb));
        }

        // Gives a footer such as "name - dd/mm/yyyy", using the current date formatted by
        // Util.parseSqlToBrDate.
        String usuario = AccountingDialogs.RefData.name + " - ";
        String data = Util.parseSqlToBrDate(new Date());
        usuario += data;

        Map parameters = new HashMap();
        // Uses the raw input dates, so the title shows them exactly as the caller typed them.
        parameters.put("titulo", "PERIODO: " + dataInicio + " A " + dataFim);
        parameters.put("municipio", cidade);
        // The logo key is omitted rather than set to null when the organ has no image.
        if (imgb != null) {
            parameters.put("logo", image.getImage());
        }
        parameters.put("orgao", nomeOrgao);
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", usuario);
        parameters.put("estado", estado);
        parameters.put("setor", setor);
        parameters.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (imgb != null) {
            parameters.put("img", iconImage);
        }

        JasperPrint impressao = null;
        try {
            // The compiled layout is loaded from the classpath; any failure here or in viewing or
            // printing is reported by the dialog below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/quadro2b.jasper"), parameters, dados);

            // visualizar is a Boolean and is unboxed here.
            if (visualizar) {

                // The second argument false keeps the application running when the viewer window
                // is closed.
                JasperViewer jv = new JasperViewer(impressao, false);
                jv.setVisible(true);

            } else {

                // The dialog is hidden before printing; passing false skips the print dialog, so
                // the default printer is used.
                progresso.setVisible(false);
                JasperPrintManager.printReport(impressao, false);

            }

        } catch (Exception erro) {

            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + erro);

        }

        // Runs after success or a caught failure, so the dialog from the constructor is always
        // released here.
        progresso.dispose();
    }

    /**
     * Returns one Tabela per budget line, in the query's order. Each bean's total and soma fields
     * include every earlier row, so rows depend on that order. Worked example: row A with tri1=100
     * and tri2=50, then row B with tri1=20. A gets total=150, total1=100, total2=50, soma5=150. B
     * gets total=20, total1=120, total2=50, total5=170, soma5=170.
     */
    public List getRelatorio() {

        List lista = new ArrayList();

        // Selects budget lines whose parent function code starts with 12 and whose resource has
        // QUADRO 22, leaving out two application prefixes. It groups by subfunction and expense
        // element of the configured organ and exercise, then orders by the combined code and the
        // expense id. The grouping gives one output row per ficha pair, and that pair is what the
        // soma helpers filter on.
        String complemento = "SELECT '1' AS TIPO, F.ID_FUNCAO||S.ID_FUNCAO AS CODIGO, FH.ID_REGFUNCAO AS ID_REGFUNCAO, D.ID_REGDESPESA AS ID_REGDESPESA, S.NOME AS FUNCAO, D.ID_DESPESA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n"
                + "AND R.QUADRO = 22\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) NOT IN ('01211', '01231')\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nGROUP BY F.ID_FUNCAO, S.ID_FUNCAO, FH.ID_REGFUNCAO, D.ID_REGDESPESA, S.NOME, D.ID_DESPESA, D.NOME"
                + "\nORDER BY 2, 6";

        System.out.println(complemento);

        EddyDataSource.Query query = acesso.newQuery(complemento);

        // The row count sets the bar's range; setProgress below receives 0 through count-1.
        progresso.setMaxProgress(query.getRowCount());

        int idx = 0;

        double total1 = 0;
        double total2 = 0;
        double total3 = 0;
        double total4 = 0;
        double soma1 = 0;
        double soma2 = 0;
        double soma3 = 0;
        double soma4 = 0;
        double total6 = 0;
        double total7 = 0;
        double soma5 = 0;
        double soma6 = 0;
        double soma7 = 0;

        while (query.next()) {

            // The index is reported before it is incremented, so the first row shows 0.
            progresso.setProgress(idx);
            idx++;

            Tabela tabela = new Tabela();

            // The label joins the parent and child function codes (CODIGO) and the subfunction
            // name with a space.
            tabela.setSubfuncao(
                    query.getString("CODIGO") + " " + query.getString("FUNCAO"));
            // The expense id is formatted with the mask #.#.##.##.
            tabela.setId_elemento(Util.mascarar("#.#.##.##", query.getString("ID_DESPESA")));
            tabela.setElemento(query.getString("NOME"));

            double tri1 = 0;
            double tri2 = 0;
            double tri3 = 0;
            double tri4 = 0;

            // Each quarter is filtered by its own three months, so an empenho dated in February
            // appears only in tri1.
            tri1 = somaEmpenhosTrimestre(query.getInt("ID_REGDESPESA"), query.getInt("ID_REGFUNCAO"), 1);
            // All four quarter queries use the same ID_REGDESPESA and ID_REGFUNCAO pair, so they
            // split one budget line's commitments across quarters.
            tri2 = somaEmpenhosTrimestre(query.getInt("ID_REGDESPESA"), query.getInt("ID_REGFUNCAO"), 2);
            tri3 = somaEmpenhosTrimestre(query.getInt("ID_REGDESPESA"), query.getInt("ID_REGFUNCAO"), 3);
            tri4 = somaEmpenhosTrimestre(query.getInt("ID_REGDESPESA"), query.getInt("ID_REGFUNCAO"), 4);

            // total1..total4 carry over between iterations and are never reset, which makes them
            // running totals.
            total1 += tri1;
            total2 += tri2;
            total3 += tri3;
            total4 += tri4;

            soma1 += tri1;
            soma2 += tri2;
            soma3 += tri3;
            soma4 += tri4;
            // soma5 accumulates each row's four-quarter total; in exact arithmetic it equals
            // total5 set below.
            soma5 += tri1 + tri2 + tri3 + tri4;

            tabela.setTrim1(tri1);
            tabela.setTrim2(tri2);
            tabela.setTrim3(tri3);
            tabela.setTrim4(tri4);
            // Unlike the running fields, total covers this row alone.
            tabela.setTotal(tri1 + tri2 + tri3 + tri4);

            double total5 = 0;
            double total5b = 0;

            // The local total5 is reused, first for the paid amount and then for the liquidated
            // amount; each value is stored on the bean before it is overwritten.
            total5 = somaPagamentos(query.getInt("ID_REGDESPESA"), query.getInt("ID_REGFUNCAO"));

            tabela.setPago(total5);
            total6 += total5;
            soma6 += total5;

            total5 = somaLiquidacoes(query.getInt("ID_REGDESPESA"), query.getInt("ID_REGFUNCAO"));

            tabela.setLiquidado(total5);
            total7 += total5;
            soma7 += total5;

            // The bean gets the running values as they stand after this row is added, so the last
            // row carries the totals for the whole report.
            tabela.setTotal1(total1);
            tabela.setTotal2(total2);
            tabela.setTotal3(total3);
            tabela.setTotal4(total4);
            tabela.setTotal5(total1 + total2 + total3 + total4);
            tabela.setTotal6(total6);
            tabela.setTotal7(total7);

            tabela.setSoma1(soma1);
            tabela.setSoma2(soma2);
            tabela.setSoma3(soma3);
            tabela.setSoma4(soma4);
            tabela.setSoma5(soma5);
            tabela.setSoma6(soma6);
            tabela.setSoma7(soma7);

            lista.add(tabela);

        }

        // Empty when the main query returns no rows; the report is then filled with no detail
        // rows.
        return lista;

    }

    /**
     * Sums payments up to dataFim on commitments of four expense types for one budget line. The
     * line is matched through the ficha, organ and exercise of the commitment, and its resource
     * must have QUADRO 22. Organ and exercise are filtered on the payment row itself.
     */
    private double somaPagamentos(int idDespesa, int idFuncao) {

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND P.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND FH.ID_REGDESPESA = " + idDespesa
                + "\nAND FH.ID_REGFUNCAO = " + idFuncao
                + "\nAND R.QUADRO = 22"
                + "\nAND P.DATA <= " + dataFimSql;

        // An aggregate without GROUP BY always returns one row, so index 0 exists. When nothing
        // matches, that row holds SQL NULL, which is passed on to Util.extrairDouble.
        List tabela = acesso.getMatrizPura(sql);
        Object[] row = (Object[]) tabela.get(0);

        return Util.extrairDouble(row[0]);

    }

    /**
     * Same as somaPagamentos but over liquidations, with organ and exercise filtered on the ficha
     * instead of the liquidation row.
     */
    private double somaLiquidacoes(int idDespesa, int idFuncao) {

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND FH.ID_REGDESPESA = " + idDespesa
                + "\nAND FH.ID_REGFUNCAO = " + idFuncao
                + "\nAND R.QUADRO = 22"
                + "\nAND P.DATA <= " + dataFimSql;

        List tabela = acesso.getMatrizPura(sql);
        Object[] row = (Object[]) tabela.get(0);

        return Util.extrairDouble(row[0]);

    }

    /**
     * Sums commitments of only two expense types (EMO, EOA) for one budget line within the report
     * period, narrowed to one calendar quarter by month. A trimestre outside 1 to 4 adds no month
     * filter, so it sums the whole period.
     */
    private double somaEmpenhosTrimestre(int idDespesa, int idFuncao, int trimestre) {

        String complemento = "";

        // Each quarter is bounded by its own first and last month.
        if (trimestre == 1) {
            complemento = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 1 AND 3";
        } else if (trimestre == 2) {
            complemento = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 4 AND 6";
        } else if (trimestre == 3) {
            complemento = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 7 AND 9";
        } else if (trimestre == 4) {
            complemento = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 10 AND 12";
        }

        // Both filters apply together: a quarter that lies entirely outside dataInicio..dataFim
        // matches no rows and its SUM is NULL.
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND FH.ID_REGDESPESA = " + idDespesa
                + "\nAND FH.ID_REGFUNCAO = " + idFuncao
                + "\nAND R.QUADRO = 22"
                + "\nAND E.DATA BETWEEN " + dataInicioSql + " AND " + dataFimSql + complemento;

        List tabela = acesso.getMatrizPura(sql);
        Object[] row = (Object[]) tabela.get(0);

        return Util.extrairDouble(row[0]);

    }

    /**
     * Sums payments up to dataFim for one application code. Commitments are limited to education
     * subfunctions with prefixes 365, 366 or 367 and to a fixed list of application prefixes.
     * Unlike somaPagamentos it does not filter on QUADRO.
     */
    private double somaPagamentosAplicacao(String idAplicacao) {

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n"
                + "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('365', '366', '367')\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 7) IN ('0121000', '0121100', '012300', '0123100', '0124000', '0124100', '0921000', '0921100', '092300', '0923100', '0924000', '0924100')\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND P.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(idAplicacao)
                + "\nAND P.DATA <= " + dataFimSql;

        List tabela = acesso.getMatrizPura(sql);
        Object[] row = (Object[]) tabela.get(0);

        return Util.extrairDouble(row[0]);

    }

    /**
     * Liquidation counterpart of somaPagamentosAplicacao, with organ and exercise taken from the
     * ficha.
     */
    private double somaLiquidacoesAplicacao(String idAplicacao) {

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n"
                + "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('365', '366', '367')\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 7) IN ('0121000', '0121100', '012300', '0123100', '0124000', '0124100', '0921000', '0921100', '092300', '0923100', '0924000', '0924100')\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(idAplicacao)
                + "\nAND P.DATA <= " + dataFimSql;

        List tabela = acesso.getMatrizPura(sql);
        Object[] row = (Object[]) tabela.get(0);

        return Util.extrairDouble(row[0]);

    }

    /**
     * Sums commitments of one application code from the start of the period through the end of the
     * given quarter, so the results are cumulative. For example, a February commitment counts for
     * trimestre 1, 2, 3 and 4 alike, in contrast to somaEmpenhosTrimestre.
     */
    private double somaEmpenhosAplicacaoTrimestre(String idAplicacao, int trimestre) {

        String complemento = "";

        // Each bound is an upper month limit only; the lower limit comes from dataInicioSql in the
        // query below.
        if (trimestre == 1) {
            complemento = " AND EXTRACT(MONTH FROM DATA) <= 3";
        } else if (trimestre == 2) {
            complemento = " AND EXTRACT(MONTH FROM DATA) <= 6";
        } else if (trimestre == 3) {
            complemento = " AND EXTRACT(MONTH FROM DATA) <= 9";
        } else if (trimestre == 4) {
            complemento = " AND EXTRACT(MONTH FROM DATA) <= 12";
        }

        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n"
                + "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('365', '366', '367')\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 7) IN ('0121000', '0121100', '012300', '0123100', '0124000', '0124100', '0921000', '0921100', '092300', '0923100', '0924000', '0924100')\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(idAplicacao)
                + "\nAND E.DATA BETWEEN " + dataInicioSql + " AND " + dataFimSql + complemento;

        // As in the other helpers, the single aggregate row is read at index 0 and its first
        // column is converted with Util.extrairDouble.
        List tabela = acesso.getMatrizPura(sql);
        Object[] row = (Object[]) tabela.get(0);

        return Util.extrairDouble(row[0]);

    }

}
