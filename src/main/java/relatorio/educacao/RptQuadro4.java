/*
 * Produces a quarterly report of the payments made in the current exercise on budget lines from
 * earlier exercises, grouped by resource and by the expense record two levels above each line.
 * getRelatorio runs the grouped budget query and then, for each row, four quarter payment queries
 * and one paid-to-date query. Each Tabela bean stores that row's values plus running totals across
 * all rows so far. exibirRelatorio then reads the organ header, fills the compiled template, and
 * views or prints the result. The constructor sets the period dates once, and all helper queries
 * share them.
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
 * Builds the quadro 4 report and then shows or prints it. It reads budget lines from exercises
 * before AccountingDialogs.exercicio and the payments made on them in AccountingDialogs.exercicio. Constructing an instance
 * opens the progress dialog, and only exibirRelatorio disposes of it, so every instance must be
 * followed by that call.
 */
public class RptQuadro4 {

    private Acesso acesso;
    private DlgProgresso dialogoProgresso;
    private int numero;
    private String tipo;
    private String observacao;
    /**
     * The two date fields hold the period already converted by Util.parseSqlDate and are
     * concatenated unchanged into the payment queries. The *Texto fields keep the caller's text
     * for the title.
     */
    private String dataFim;
    private String dataInicio;
    private String periodoFimTexto;
    private String periodoInicioTexto;
    /**
     * True opens the viewer and false prints directly. exibirRelatorio unboxes this value, so it
     * must not be null.
     */
    private Boolean visualizar = true;

    public RptQuadro4(Acesso acesso, Boolean visualizar, int numero, String tipo, String periodoInicio, String periodoFim) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.numero = numero;
        this.tipo = tipo;
        this.dataInicio = Util.parseSqlDate(Util.extrairDate(periodoInicio));
        this.dataFim = Util.parseSqlDate(Util.extrairDate(periodoFim));
        this.periodoInicioTexto = periodoInicio;
        this.periodoFimTexto = periodoFim;

        // The dialog is painted at once through update(getGraphics()), so it shows before the
        // queries start. getRelatorio sets its maximum later.
        dialogoProgresso = new DlgProgresso(null);
        dialogoProgresso.getLabel().setText("Preparando relatório...");
        dialogoProgresso.setMinProgress(0);
        dialogoProgresso.setVisible(true);
        dialogoProgresso.update(dialogoProgresso.getGraphics());
    }

    /**
     * Rows are gathered first so the progress dialog tracks the query work. The organ header is
     * read next, then /rpt/quadro4.jasper is filled and viewed or printed.
     */
    public void exibirRelatorio() {
        // Criar source
        Object image = null;
        String titulo1 = null;
        Object titulo2 = null;
        String titulo3 = null;
        String titulo4 = null;

        List relatorio = getRelatorio();
        JRBeanCollectionDataSource source = new JRBeanCollectionDataSource(relatorio);
        // Only the first organ row is read. If it is missing or a read fails, the error is logged,
        // the titles and image stay null, and the report is still filled.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] img = null;
        try {
            rs.next();
            titulo1 = rs.getString(1);
            titulo3 = rs.getString(3);
            titulo4 = rs.getString(4);
            img = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon icon = new ImageIcon();
        // The logo key is put only when image bytes exist, so otherwise the template gets no logo
        // entry.
        if (img != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(img));
        }

        String empresa = AccountingDialogs.RefData.name + " - ";
        String usuario_data = empresa + Util.parseSqlToBrDate(new Date());

        // Parâmetros passados para o Jasper
        Map params = new HashMap();
        // The title shows the period texts as the caller passed them, not the SQL-converted dates.
        params.put("titulo", "PERIODO: " + periodoInicioTexto + " A " + periodoFimTexto);
        params.put("municipio", titulo3);
        if (img != null) {
            params.put("logo", icon.getImage());
        }
        params.put("orgao", titulo1);
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuario_data);
        params.put("estado", titulo4);
        params.put("setor", titulo2);
        params.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (img != null) {
            params.put("img", image);
        }
        JasperPrint print = null;

        try {
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/quadro4.jasper"), params, source);
            // The viewer opens with exit-on-close false. The print path hides the progress dialog
            // and prints with no print dialog, straight to the default printer.
            if (visualizar) {
                new JasperViewer(print, false).setVisible(true);
            } else {
                dialogoProgresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            // A fill or print failure ends here with an error message and a log line; the progress
            // dialog is still disposed below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        dialogoProgresso.dispose();
    }

    /**
     * Budget lines must sit under a function whose parent's code starts with '12', belong to a
     * resource with QUADRO 24, and have an exercise strictly earlier than AccountingDialogs.exercicio. Rows are
     * grouped by M, the grandparent of the line's expense record, and M's id is what the payment
     * queries match at that same level.
     */
    public List getRelatorio() {
        List list = new ArrayList();
        // Column 2 is ID_RECURSO and column 5 is M.ID_DESPESA, so ORDER BY 2, 5 sorts by resource
        // and then by expense code. The inner join to G keeps only rows where M itself has a
        // parent.
        String sql = "SELECT '1' AS TIPO, R.ID_RECURSO AS ID_RECURSO, M.ID_REGDESPESA AS ID_REGDESPESA, "
                + "R.NOME AS RECURSO, M.ID_DESPESA, M.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n"
                + "AND R.QUADRO = 24\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND FH.ID_EXERCICIO < " + AccountingDialogs.exercicio + "\n"
                + "GROUP BY R.ID_RECURSO, M.ID_REGDESPESA, R.NOME, M.ID_DESPESA, M.NOME"
                + "\nORDER BY 2, 5";

        // The full budget query is written to standard output before it runs.
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // setProgress receives the index before it is incremented, so for N rows the last value
        // shown is N minus one.
        dialogoProgresso.setMaxProgress(qry.getRowCount());
        int i = 0;
        // Totalizadores gerais acumulados
        double totalTrim1 = 0;
        double totalTrim2 = 0;
        double totalTrim3 = 0;
        double totalTrim4 = 0;
        double totalPago = 0;

        // Somas acumuladas
        double sumTrim1 = 0;
        double sumTrim2 = 0;
        double sumTrim3 = 0;
        double sumTrim4 = 0;
        double sumTotal = 0;
        double sumPago = 0;

        // Neither set of accumulators is reset when the resource changes. Each row therefore
        // carries totals from the first row through itself, and the total and sum sets receive the
        // same quarter and paid amounts.
        while (qry.next()) {
            dialogoProgresso.setProgress(i);
            i++;

            Tabela tabela = new Tabela();
            // The resource label is the id, one space, and the name.
            tabela.setRecurso(qry.getString("ID_RECURSO") + " " + qry.getString("RECURSO"));
            tabela.setId_elemento(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")));
            tabela.setElemento(qry.getString("NOME"));

            // The budget join makes ID_RECURSO equal to FH.ID_APLICACAO, so passing it as fonte
            // matches the aplicacao of the same lines. ID_REGDESPESA here is the id of M, the
            // grouped level.
            double trim1 = calcularPagoTrimestre(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 1);
            double trim2 = calcularPagoTrimestre(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 2);
            double trim3 = calcularPagoTrimestre(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 3);
            double trim4 = calcularPagoTrimestre(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"), 4);

            totalTrim1 += trim1;
            totalTrim2 += trim2;
            totalTrim3 += trim3;
            totalTrim4 += trim4;

            sumTrim1 += trim1;
            sumTrim2 += trim2;
            sumTrim3 += trim3;
            sumTrim4 += trim4;
            // sumTotal adds this row's four quarters, so after each row it matches sumTrim1 to
            // sumTrim4 added together.
            sumTotal += trim1 + trim2 + trim3 + trim4;
            tabela.setTrim1(trim1);
            tabela.setTrim2(trim2);
            tabela.setTrim3(trim3);
            tabela.setTrim4(trim4);
            // The row total covers only the four quarters. Pago has no lower date bound, so a
            // payment of 7 made in the exercise before dataInicio raises pago by 7 but no quarter.
            tabela.setTotal(trim1 + trim2 + trim3 + trim4);

            double pago = calcularPagoAteData(qry.getInt("ID_REGDESPESA"), qry.getString("ID_RECURSO"));
            tabela.setPago(pago);
            totalPago += pago;
            sumPago += pago;

            // Example: row one has quarters 10, 0, 0, 0 and pago 10, and row two has quarters 5,
            // 5, 0, 0 and pago 8. Row two then gets total1 15, total2 5, total5 20 and total6 18,
            // and the soma fields get the same numbers. The last row therefore holds the grand
            // totals.
            tabela.setTotal1(totalTrim1);
            tabela.setTotal2(totalTrim2);
            tabela.setTotal3(totalTrim3);
            tabela.setTotal4(totalTrim4);
            tabela.setTotal5(totalTrim1 + totalTrim2 + totalTrim3 + totalTrim4);
            tabela.setTotal6(totalPago);

            // soma5 comes from sumTotal, while total5 is rebuilt from the four running quarters.
            // Both give the same sum, apart from floating-point rounding.
            tabela.setSoma1(sumTrim1);
            tabela.setSoma2(sumTrim2);
            tabela.setSoma3(sumTrim3);
            tabela.setSoma4(sumTrim4);
            tabela.setSoma5(sumTotal);
            tabela.setSoma6(sumPago);

            list.add(tabela);
        }

        return list;
    }

    /**
     * Sums payments in AccountingDialogs.exercicio on budget lines whose expense record is a grandchild of
     * regDespesa (D, its parent EL, its grandparent M), the same level grouped in getRelatorio.
     */
    private double calcularPagoAteData(int regDespesa, String fonte) {
        // Uses the same joins and filters as calcularPagoTrimestre, but bounds the date only by
        // dataFim, so the exercise's payments made before dataInicio are included.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = EL.ID_PARENTE\n"
                + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n"
                + "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND FH.ID_APLICACAO = " + Util.quotarStr(fonte) + "\n"
                + "AND M.ID_REGDESPESA = " + regDespesa + "\n"
                + "AND P.DATA <= " + dataFim;
        // SUM over no matching payments still yields one row holding NULL, so get(0) finds a row
        // and extrairDouble receives that NULL.
        List<Object[]> lstResult = acesso.getMatrizPura(sql);
        Object[] linha = lstResult.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * Each quarter covers only its own three months. All of them are still limited to the date
     * range, and a quarter outside 1 to 4 adds no month filter. Example: for a full-year range with
     * payments of 10 in February and 5 in May, trim1 is 10, trim2 is 5, and trim3 and trim4 are 0.
     */
    private double calcularPagoTrimestre(int regDespesa, String fonte, int trimestre) {
        // The month filter is appended after the date range, so both apply. For a range from 1
        // February to 31 May, quarter 1 sees only February and March.
        String periodo = "";
        if (trimestre == 1) {
            periodo = " AND EXTRACT(MONTH FROM P.DATA) BETWEEN 1 AND 3";
        } else if (trimestre == 2) {
            periodo = " AND EXTRACT(MONTH FROM P.DATA) BETWEEN 4 AND 6";
        } else if (trimestre == 3) {
            periodo = " AND EXTRACT(MONTH FROM P.DATA) BETWEEN 7 AND 9";
        } else if (trimestre == 4) {
            periodo = " AND EXTRACT(MONTH FROM P.DATA) BETWEEN 10 AND 12";
        }

        // A commitment is tied to its budget line by ficha, organ and exercise together, so a
        // payment counts only for the line in its commitment's exercise. The payment itself must
        // fall in the current exercise.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = EL.ID_PARENTE\n"
                + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n"
                + "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND FH.ID_APLICACAO = " + Util.quotarStr(fonte) + "\n"
                + "AND M.ID_REGDESPESA = " + regDespesa + "\n"
                + "AND P.DATA BETWEEN " + dataInicio + " AND " + dataFim
                + periodo;
        // Each call prints its query, so every report row writes four queries to standard output.
        System.out.println(sql);
        List<Object[]> lstResult = acesso.getMatrizPura(sql);
        Object[] linha = lstResult.get(0);
        return Util.extrairDouble(linha[0]);
    }

    /**
     * JRBeanCollectionDataSource reads this bean through public getters, so template fields follow
     * getter names such as id_elemento and total1. It is an inner class, and getRelatorio creates
     * it through the enclosing report.
     */
    public class Tabela {

        private String recurso;
        private String idElemento;
        private String elemento;
        private double trim1;
        private double trim2;
        private double trim3;
        private double trim4;
        /**
         * total is this row's own quarter sum. The numbered fields below carry running values
         * across rows.
         */
        private double total;
        private double pago;
        /**
         * total1 to total4 hold the running quarter sums, total5 their combined sum, and total6
         * the running paid amount.
         */
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        private double total5;
        private double total6;
        /**
         * soma1 to soma6 take the same running values, in the same order, from the second
         * accumulator set.
         */
        private double soma1;
        private double soma2;
        private double soma3;
        private double soma4;
        private double soma5;
        private double soma6;
        private double soma7;
        private double total7;
        private double liquidado;

        public Tabela() {
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getId_elemento() {
            return idElemento;
        }

        public void setId_elemento(String idElemento) {
            this.idElemento = idElemento;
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

}
