/*
 * Builds an education spending report and either shows it or prints it. For each budget element
 * under a parent function code beginning with 12 and resource table 23, it lists the committed
 * amount per quarter and the paid and settled amounts. The constructor stores the period and opens
 * a progress dialog. exibirRelatorio then calls getRelatorio, which runs one listing query and,
 * for each row, six sum queries through somaEmpenhosPorTrimestre, somaPagamentos and
 * somaLiquidacoes. Each row becomes a Tabela bean holding its own values and running totals, and
 * the list fills a compiled Jasper template together with organ header parameters. The progress
 * dialog is shared state: it is shown at construction, sized and advanced in getRelatorio, and
 * disposed at the end of exibirRelatorio.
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

public class RptQuadro2c {

    private Acesso acesso;
    private DlgProgresso dlgProgresso;
    private int exercicio;
    private String descricao;
    private String nomeOrgao;
    /**
     * dataInicial and dataFinal are the SQL-ready forms of the period bounds and are concatenated
     * straight into the WHERE clauses. dataInicial is used only by the quarterly commitment query,
     * so the paid and settled sums have no lower date bound.
     */
    private String dataFinal;
    private String dataInicial;
    /**
     * These hold the caller's original period text, used unchanged in the report title.
     */
    private String periodoFim;
    private String periodoInicio;
    /**
     * True opens an on-screen viewer; false sends the report straight to the printer.
     */
    private Boolean visualizar = true;

    /**
     * Converts the inicio and fim strings to dates and then to the SQL form the queries use,
     * keeping the raw strings for the title. The progress dialog is shown here, before any query
     * runs, and stays open until exibirRelatorio disposes it, so construction is expected to be
     * followed by exibirRelatorio.
     */
    public RptQuadro2c(Acesso acesso, Boolean visualizar, int ano, String descricao, String inicio, String fim) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        exercicio = ano;
        this.descricao = descricao;
        dataInicial = Util.parseSqlDate(Util.extrairDate(inicio));
        dataFinal = Util.parseSqlDate(Util.extrairDate(fim));
        periodoInicio = inicio;
        periodoFim = fim;
        dlgProgresso = new DlgProgresso(null);
        dlgProgresso.getLabel().setText("Preparando relatório...");
        dlgProgresso.setMinProgress(0);
        dlgProgresso.setVisible(true);
        // Forces an immediate repaint so the label appears, since all the following work runs
        // synchronously on the calling thread.
        dlgProgresso.update(dlgProgresso.getGraphics());
    }

    public void exibirRelatorio() {
        Object img = null;
        String nomeOrgao = null;
        String municipio = null;
        String estado = null;
        String descr = null;

        // The data is gathered first, while the progress dialog tracks the listing rows; the
        // header data is read afterwards.
        List dados = getRelatorio();

        JRBeanCollectionDataSource dtSource = new JRBeanCollectionDataSource(dados);

        // Reads the header row for the configured organ: column 1 is the name, 2 the crest image
        // bytes, 3 the city and 4 the state.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);

        byte[] brasao = null;

        // Only the first row is used. If the query fails or returns no row, the exception is
        // caught and name, city, state and crest stay null, so the report still fills, just with
        // empty header values.
        try {
            rs.next();
            nomeOrgao = rs.getString(1);
            municipio = rs.getString(3);
            estado = rs.getString(4);
            brasao = rs.getBytes(2);
        } catch (Exception err) {
            System.out.println("Falha ao obter orgao. " + err);
        }

        ImageIcon icon = new ImageIcon();

        // The crest is decoded only when bytes were returned; otherwise the logo parameter is left
        // out below.
        if (brasao != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        String nomeBanco = AccountingDialogs.RefData.name + " - ";

        // The user and date line joins the database name, a dash, and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuarioData = nomeBanco + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        parametros.put("titulo", "PERIODO: " + periodoInicio + " A " + periodoFim);
        parametros.put("municipio", municipio);
        if (brasao != null) {
            parametros.put("logo", icon.getImage());
        }
        parametros.put("orgao", nomeOrgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuarioData);
        parametros.put("estado", estado);
        parametros.put("setor", descr);
        // The year comes from AccountingDialogs.exercicio, the same value the queries filter on,
        // not from the constructor's ano argument.
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (brasao != null) {
            parametros.put("img", img);
        }

        JasperPrint print = null;

        try {
            // Loads the compiled template from the classpath and fills it with the parameters and
            // bean rows; any fill error lands in the catch below.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/quadro2c.jasper"), parametros, dtSource);

            // The viewer is created with its exit-on-close flag set to false, so closing it does
            // not end the application.
            if (visualizar == true) {
                JasperViewer viewer = new JasperViewer(print, false);
                viewer.setVisible(true);

            } else {
                // The progress dialog is hidden before printing. printReport with false prints
                // without showing a print dialog.
                dlgProgresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception err) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + err);
        }
        // Disposal runs after viewing, after printing and after a caught failure, so the dialog
        // opened by the constructor is released on each of these paths.
        dlgProgresso.dispose();
    }

    /**
     * Returns one Tabela per element and subfunction pair, sorted by code and then by element; an
     * empty listing gives an empty list. Each row costs six further queries: four quarterly
     * commitment sums, one payment sum and one settlement sum.
     */
    public List getRelatorio() {

        List<Tabela> tabela = new ArrayList<Tabela>();

        // These per-row quarter sums are reassigned on each pass.
        double valor1 = 0.0;
        double valor2 = 0.0;
        double valor3 = 0.0;
        double valor4 = 0.0;

        // These are running totals over all rows processed so far and are never reset. Each row
        // therefore carries the totals up to and including itself, and the last row carries the
        // grand totals. The *Soma variables accumulate exactly the same values as valorTrim1 to
        // valorTrim4.
        double valorTrim1 = 0.0;
        double valorTrim2 = 0.0;
        double valorTrim3 = 0.0;
        double valorTrim4 = 0.0;
        double valorTrim1Soma = 0.0;
        double valorTrim2Soma = 0.0;
        double valorTrim3Soma = 0.0;
        double valorTrim4Soma = 0.0;
        double valorTrimTotal = 0.0;
        double valorPagoTotal = 0.0;
		double valorLiquidadoTotal = 0.0;
        double valorPago = 0.0;
		double valorLiquidado = 0.0;

        // Lists the element and subfunction combinations that have budget records for this organ
        // and year, under a parent function starting with 12 and resource table 23. CODIGO joins
        // the parent code and the subfunction code. ORDER BY 2, 6 sorts by that code and then by
        // element id.
        String sql = "SELECT '1' AS TIPO, F.ID_FUNCAO||S.ID_FUNCAO AS CODIGO, FH.ID_REGFUNCAO AS ID_REGFUNCAO, " +
                "D.ID_REGDESPESA AS ID_REGDESPESA, S.NOME AS FUNCAO, D.ID_DESPESA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL " +
                "FROM CONTABIL_FICHA_DESPESA FH " +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA " +
                "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO " +
                "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE " +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO " +
                "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12' " +
                "AND R.QUADRO = 23 " +
                // Excluindo as aplicações 02263, 02264 e 02265
                "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) NOT IN ('02263', '02264', '02265') " +
                "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " +
                "AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " +
                "GROUP BY F.ID_FUNCAO, S.ID_FUNCAO, FH.ID_REGFUNCAO, D.ID_REGDESPESA, S.NOME, D.ID_DESPESA, D.NOME " +
                "ORDER BY 2, 6";

        EddyDataSource.Query qFuncao = acesso.newQuery(sql);

        // The bar's maximum is the row count. setProgress runs before the increment, so the bar
        // moves from 0 to the row count minus 1.
        dlgProgresso.setMaxProgress(qFuncao.getRowCount());

        int it = 0;

        double subTotalTrim1 = 0.0;
        double subTotalTrim2 = 0.0;
        double subTotalTrim3 = 0.0;
        double subTotalTrim4 = 0.0;
        double subTotalPago = 0.0;
		double subTotalLiquidado = 0.0;
        double subTotalValorPago = 0.0;
		double subTotalValorLiquidado = 0.0;

        while (qFuncao.next()) {
            dlgProgresso.setProgress(it);
            it++;

            Tabela tb = new Tabela();

            // The label is the concatenated code, a space, and the subfunction name taken from
            // S.NOME.
            tb.setSubfuncao(qFuncao.getString("CODIGO") + " " + qFuncao.getString("FUNCAO"));
            // Formats the element id with the mask pattern #.#.##.##.
            tb.setId_elemento(Util.mascarar("#.#.##.##", qFuncao.getString("ID_DESPESA")));
            tb.setElemento(qFuncao.getString("NOME"));

            subTotalTrim1 = 0.0;
            subTotalTrim2 = 0.0;
            subTotalTrim3 = 0.0;
            subTotalTrim4 = 0.0;
            subTotalPago = 0.0;
			subTotalLiquidado = 0.0;

            // Each call sends one SUM query filtered by element, subfunction and quarter, and also
            // by the constructor's date range, so quarters outside that range match no rows. For
            // example, a period from January to May leaves quarter 2 with only April and May, and
            // quarters 3 and 4 with nothing.
            valor1 = somaEmpenhosPorTrimestre(qFuncao.getInt("ID_REGDESPESA"), qFuncao.getInt("ID_REGFUNCAO"), 1);
            valor2 = somaEmpenhosPorTrimestre(qFuncao.getInt("ID_REGDESPESA"), qFuncao.getInt("ID_REGFUNCAO"), 2);
            valor3 = somaEmpenhosPorTrimestre(qFuncao.getInt("ID_REGDESPESA"), qFuncao.getInt("ID_REGFUNCAO"), 3);
            valor4 = somaEmpenhosPorTrimestre(qFuncao.getInt("ID_REGDESPESA"), qFuncao.getInt("ID_REGFUNCAO"), 4);

            // Worked example: if the first row has a quarter-1 value of 100 and the second row 50,
            // valorTrim1 is 100 when the first row is stored and 150 when the second is.
            valorTrim1 += valor1;
            valorTrim2 += valor2;
            valorTrim3 += valor3;
            valorTrim4 += valor4;

            valorTrim1Soma += valor1;
            valorTrim2Soma += valor2;
            valorTrim3Soma += valor3;
            valorTrim4Soma += valor4;
            valorTrimTotal += (valor1 + valor2 + valor3 + valor4);

            tb.setTrim1(valor1);
            tb.setTrim2(valor2);
            tb.setTrim3(valor3);
            tb.setTrim4(valor4);
            // The row total is the sum of its own four quarters, for example 100 + 0 + 20 + 0 =
            // 120.
            tb.setTotal(valor1 + valor2 + valor3 + valor4);

            // * GRAVAR VALOR PAGO POR ELEMENTO*
            valorPago = somaPagamentos(qFuncao.getInt("ID_REGDESPESA"), qFuncao.getInt("ID_REGFUNCAO"));

            tb.setPago(valorPago);

            subTotalValorPago += valorPago;

            valorPagoTotal += valorPago;

            // Settled amounts use the same element and subfunction keys. Like payments, they count
            // everything up to dataFinal with no start date.
            valorLiquidado = somaLiquidacoes(qFuncao.getInt("ID_REGDESPESA"), qFuncao.getInt("ID_REGFUNCAO"));

            tb.setLiquidado(valorLiquidado);

            subTotalValorLiquidado += valorLiquidado;

            valorLiquidadoTotal += valorLiquidado;

            // totais acumulados por trimestre
            tb.setTotal1(valorTrim1);
            tb.setTotal2(valorTrim2);
            tb.setTotal3(valorTrim3);
            tb.setTotal4(valorTrim4);

            // total5 is the running total of the four quarters.
            double somaTotalTrimestre5 = (valorTrim1 + valorTrim2 + valorTrim3 + valorTrim4);
            // On every row total5 carries the same amount as soma5, apart from floating-point
            // rounding order, because both add the same four running sums.
            tb.setTotal5(somaTotalTrimestre5);

            //soma do pago e do liquidado
            tb.setTotal6(subTotalValorPago);

            // total6 and total7 are running sums across rows that are never reset, so they always
            // match soma6 and soma7.
            tb.setTotal7(subTotalValorLiquidado);

            //soma total dos elementos
            tb.setSoma1(valorTrim1Soma);
            tb.setSoma2(valorTrim2Soma);
            tb.setSoma3(valorTrim3Soma);
            tb.setSoma4(valorTrim4Soma);
            tb.setSoma5(valorTrimTotal);
            tb.setSoma6(valorPagoTotal);
            tb.setSoma7(valorLiquidadoTotal);

            tabela.add(tb);
        }

        return tabela;
    }

    /**
     * Sums the payments for one element and subfunction. It counts payments on commitments of
     * types EMO, EOA, SEO and SOA whose budget record is in resource table 23. The payment's organ
     * and year must match the configuration, and its date must be on or before dataFinal.
     */
    private double somaPagamentos(int id_regdespesa, int id_regfuncao) {
        double valor = 0.0;

        String sqlPagto = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P " +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO " +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND " +
                "FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO " +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO " +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " +
                "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " +
                "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " +
                // Elemento 
                "AND FH.ID_REGDESPESA = " + id_regdespesa + " " +
                // Subfunção
                "AND FH.ID_REGFUNCAO = " + id_regfuncao + " " +
                "AND R.QUADRO = 23 " +     // para EDUCACAO
                "AND P.DATA <= " + dataFinal;

        List listaPgto;
        Object campoPgto[];

        listaPgto = acesso.getMatrizPura(sqlPagto);
        // A SUM without GROUP BY returns a single row, so index 0 exists. The column is null when
        // nothing matches, and it is converted by Util.extrairDouble.
        campoPgto = (Object[]) listaPgto.get(0);
        valor = Util.extrairDouble(campoPgto[0]);

        return valor;

    }
	
	/**
	 * Works like somaPagamentos but over the settlement table. Here the organ and year filters
	 * apply to the budget record rather than to the settlement row itself.
	 */
	private double somaLiquidacoes(int id_regdespesa, int id_regfuncao) {
        double valor = 0.0;

        String sqlPagto = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P " +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO " +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND " +
                "FH.ID_ORGAO = E.ID_ORGAO AND " +
                "FH.ID_EXERCICIO = E.ID_EXERCICIO " +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO " +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " +
                "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " +
                "AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " +
                // Elemento 
                "AND FH.ID_REGDESPESA = " + id_regdespesa + " " +
                // Subfunção
                "AND FH.ID_REGFUNCAO = " + id_regfuncao + " " +
                "AND R.QUADRO = 23 " +     // para EDUCACAO
                "AND P.DATA <= " + dataFinal;

        List listaPgto;
        Object campoPgto[];

		// Writes the query text to standard output before running it.
		System.out.println(sqlPagto);

        listaPgto = acesso.getMatrizPura(sqlPagto);
        campoPgto = (Object[]) listaPgto.get(0);
        valor = Util.extrairDouble(campoPgto[0]);

        return valor;

    }

    /**
     * Unlike the paid and settled sums, only commitment types EMO and EOA count here, and the date
     * range has both a start and an end.
     */
    private double somaEmpenhosPorTrimestre(int id_regdespesa, int id_regfuncao, int quadrimestre) {
        double valor = 0.0;

        String quadr = "";

        // Each period is a single quarter. Period 1 takes months 1 to 3, period 2 months 4 to 6,
        // period 3 months 7 to 9 and period 4 months 10 to 12. Any other value adds no month
        // filter.
        if (quadrimestre == 1) {
            quadr = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 3";

        } else if (quadrimestre == 2) {
            quadr = " AND EXTRACT(MONTH FROM DATA) BETWEEN 4 AND 6";

        } else if (quadrimestre == 3) {
            quadr = " AND EXTRACT(MONTH FROM DATA) BETWEEN 7 AND 9";

        }else if (quadrimestre == 4) {
            quadr = " AND EXTRACT(MONTH FROM DATA) BETWEEN 10 AND 12";

        }

        String sqlEmpenhos = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO E " +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND " +
                "FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO " +
                "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO " +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO " +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') " +
                "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " +
                "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " +
                // Elemento 
                "AND FH.ID_REGDESPESA = " + id_regdespesa + " " +
                // Subfunção
                "AND FH.ID_REGFUNCAO = " + id_regfuncao + " " +
                "AND R.QUADRO = 23 " +     // para EDUCACAO
                "AND E.DATA BETWEEN " + dataInicial + " AND " + dataFinal +
                quadr;

        List listaEmpenhos;
        Object campoEmpenhos[];

        // As in the other sums, an ungrouped SUM always gives one row, so reading index 0 is
        // sound.
        listaEmpenhos = acesso.getMatrizPura(sqlEmpenhos);
        campoEmpenhos = (Object[]) listaEmpenhos.get(0);
        valor = Util.extrairDouble(campoEmpenhos[0]);

        return valor;
    }

//Dados da Tabela
    public class Tabela {

        /**
         * Tabela is an inner class, so its instances must be created from within a RptQuadro2c, as
         * getRelatorio does.
         */
        private String subfuncao;
        private String idElemento;
        private String elemento;
        /**
         * This is the committed amount for this row in quarter 1; trim2 to trim4 follow the same
         * pattern.
         */
        private double trim1;
        private double trim2;
        private double trim3;
        private double trim4;
        /**
         * This is the sum of this row's four quarters.
         */
        private double total;
        /**
         * total1 to total5 are running quarter totals up to this row; total6 and total7 are the
         * running paid and settled sums.
         */
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        private double total5;
        private double total6;
        /**
         * This is the paid amount for this row alone.
         */
        private double pago;
        /**
         * soma1 to soma7 repeat the running totals held in total1 to total7.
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
         * This is the settled amount for this row alone.
         */
        private double liquidado;

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String valor) {
            subfuncao = valor;
        }

        /**
         * The Jasper bean data source reads properties by getter name, so this getter exposes
         * id_elemento even though the field is idElemento. Renaming any getter would change the
         * property name the template must use.
         */
        public String getId_elemento() {
            return idElemento;
        }

        public void setId_elemento(String valor) {
            idElemento = valor;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String valor) {
            elemento = valor;
        }

        public double getTrim1() {
            return trim1;
        }

        public void setTrim1(double valor) {
            trim1 = valor;
        }

        public double getTrim2() {
            return trim2;
        }

        public void setTrim2(double valor) {
            trim2 = valor;
        }

        public double getTrim3() {
            return trim3;
        }

        public void setTrim3(double valor) {
            trim3 = valor;
        }

        public double getTrim4() {
            return trim4;
        }

        public void setTrim4(double valor) {
            trim4 = valor;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double valor) {
            total = valor;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double valor) {
            pago = valor;
        }

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double valor) {
            total1 = valor;
        }

        public double getTotal2() {
            return total2;
        }

        public void setTotal2(double valor) {
            total2 = valor;
        }

        public double getTotal3() {
            return total3;
        }

        public void setTotal3(double valor) {
            total3 = valor;
        }

        public double getTotal4() {
            return total4;
        }

        public void setTotal4(double valor) {
            total4 = valor;
        }

        public double getTotal5() {
            return total5;
        }

        public void setTotal5(double valor) {
            total5 = valor;
        }

        public double getTotal6() {
            return total6;
        }

        public void setTotal6(double valor) {
            total6 = valor;
        }

        public double getSoma1() {
            return soma1;
        }

        public void setSoma1(double valor) {
            soma1 = valor;
        }

        public double getSoma2() {
            return soma2;
        }

        public void setSoma2(double valor) {
            soma2 = valor;
        }

        public double getSoma3() {
            return soma3;
        }

        public void setSoma3(double valor) {
            soma3 = valor;
        }

        public double getSoma4() {
            return soma4;
        }

        public void setSoma4(double valor) {
            soma4 = valor;
        }

        public double getSoma5() {
            return soma5;
        }

        public void setSoma5(double valor) {
            soma5 = valor;
        }

        public double getSoma6() {
            return soma6;
        }

        public void setSoma6(double valor) {
            soma6 = valor;
        }

        public double getSoma7() {
            return soma7;
        }

        public void setSoma7(double valor) {
            soma7 = valor;
        }
		
		public double getTotal7() {
            return total7;
        }

        public void setTotal7(double valor) {
            total7 = valor;
        }

        public double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(double valor) {
            liquidado = valor;
        }
    }
}
