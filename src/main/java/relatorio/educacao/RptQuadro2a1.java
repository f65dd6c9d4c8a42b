/*
 * Builds and shows or prints a Jasper report ("/rpt/quadro2a.jasper") of spending for functions
 * whose code starts with "12", one row per subfunction and expense element. The constructor stores
 * the period and opens a progress dialog. exibirRelatorio then calls getRelatorio, which runs one
 * grouping query and then six more queries per row: four quarterly commitment sums, one payment
 * sum and one liquidation sum. Each Tabela row holds its own values and running totals up to that
 * row. The report header comes from the CONTABIL_ORGAO row of the configured organ, and the dialog
 * is disposed once the report is shown, printed or fails.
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
 * Each instance serves one report run, because the constructor opens a progress dialog that
 * exibirRelatorio disposes at its end.
 */
public class RptQuadro2a1
{
    /**
     * The dialog is opened in the constructor, advanced in getRelatorio and disposed in
     * exibirRelatorio, so those calls must happen in that order.
     */
    private DlgProgresso progresso;
    private String orgao;
    private String dataInicial;
    private String dataFinal;
    private String dataInicialTexto;
    private String dataFinalTexto;
    private String filtro;
    private int modo;
    private Acesso acesso;
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer.
     */
    private Boolean visualizar = true;
    /**
     * When true, getRelatorio selects rows from resource tables 21 and 24 instead of 21 alone.
     */
    private boolean incluirQuadro24;

    /**
     * The date texts are parsed once here; the SQL forms are spliced into every query and the text
     * forms only reach the report title.
     */
    public RptQuadro2a1(Acesso acesso, Boolean visualizar, int modo, String filtro, String dataInicialTexto, String dataFinalTexto,
                        boolean incluirQuadro24)
    {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.modo = modo;
        this.filtro = filtro;
        // dataInicial and dataFinal are concatenated into WHERE clauses without added quotes, so
        // they must already be complete SQL date literals as Util.parseSqlDate returns them.
        this.dataInicial = Util.parseSqlDate(Util.extrairDate(dataInicialTexto));
        this.dataFinal = Util.parseSqlDate(Util.extrairDate(dataFinalTexto));
        this.dataInicialTexto = dataInicialTexto;
        this.dataFinalTexto = dataFinalTexto;
        this.incluirQuadro24 = incluirQuadro24;

        // The dialog has no maximum yet; getRelatorio sets it once it knows the row count.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Painting the dialog straight away makes its label appear before the long queries block
        // this thread.
        progresso.update(progresso.getGraphics());
    }

    /**
     * The rows are built before the header query, so the progress dialog stays visible during the
     * slow part.
     */
    public void exibirRelatorio()
    {
        String placeholder = null;
        String municipio = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        List relatorio = this.getRelatorio();
        JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(relatorio);

        // Reads the header data for the organ selected in AccountingDialogs.ConfigData, the same
        // organ every data query filters on.
        ResultSet resultado = acesso.getQuery("SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
        byte[] brasao = null;
        try
        {
            // If no row exists the getters throw, the exception is only logged, and the report is
            // still filled with null name, city and state.
            resultado.next();
            orgao = resultado.getString(1);
            municipio = resultado.getString(3);
            estado = resultado.getString(4);
            brasao = resultado.getBytes(2);
        }
        catch(Exception falha)
        {
            System.out.println("Falha ao obter orgao. " + falha);
        }

        ImageIcon icon = new ImageIcon();
        // An icon is built only when the row has a coat-of-arms image; otherwise the "logo"
        // parameter is left out of the map.
        if(brasao != null)
        {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        // Example: with a name "ANA" the footer text becomes "ANA - " followed by today's date as
        // Util.parseSqlToBrDate formats it.
        String prefixo = AccountingDialogs.RefData.name + " - ";
        String usuarioData = prefixo + Util.parseSqlToBrDate(new Date());

        Map map = new HashMap();
        // Keys of this map must match the parameter names declared in the compiled report.
        map.put("titulo", "PERIODO: " + dataInicialTexto + " A " + dataFinalTexto);
        map.put("municipio", municipio);
        if(brasao != null)
        {
            map.put("logo", icon.getImage());
        }
        map.put("orgao", orgao);
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuarioData);
        map.put("estado", estado);
        map.put("setor", setor);
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if(brasao != null)
        {
            map.put("img", placeholder);
        }

        JasperPrint print = null;
        try
        {
            // The compiled report is loaded from the classpath; any failure while loading,
            // filling, viewing or printing lands in the catch below.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/quadro2a.jasper"), map, jrds);
            if(visualizar)
            {
                // Passing false keeps the viewer from exiting the application when its window
                // closes.
                new JasperViewer(print, false).setVisible(true);
            }
            else
            {
                // The dialog is hidden before printing so it does not stay over the print job;
                // printReport with false prints without showing a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        }
        catch(Exception falha)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + falha);
        }

        // Runs on success and after a caught failure alike, so the dialog goes away in both cases.
        progresso.dispose();
    }

    /**
     * Returns one Tabela per grouped query row, in the query's order, with the running totals
     * already filled in.
     */
    public List getRelatorio()
    {
        List lista = new ArrayList();
        // The resource-table filter is the only part of this query that incluirQuadro24 changes;
        // the payment, liquidation and commitment queries always use tables 21 and 24.
        String q = incluirQuadro24 ? "\nAND R.QUADRO IN (21, 24)" : "\nAND R.QUADRO = 21";
        // Groups budget records by parent function, subfunction and expense element: CODIGO joins
        // the parent and subfunction codes, the parent code must start with "12", and applications
        // starting "01211" or "01231" are excluded. Rows are ordered by CODIGO, then by
        // ID_DESPESA.
        String sql = "SELECT '1' AS TIPO, F.ID_FUNCAO||S.ID_FUNCAO AS CODIGO, FH.ID_REGFUNCAO AS ID_REGFUNCAO, D.ID_REGDESPESA AS ID_REGDESPESA, S.NOME AS FUNCAO, D.ID_DESPESA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL\n" +
                "FROM CONTABIL_FICHA_DESPESA FH\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'" + q +
                "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) NOT IN ('01211', '01231')" +
                "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                "\nGROUP BY F.ID_FUNCAO, S.ID_FUNCAO, FH.ID_REGFUNCAO, D.ID_REGDESPESA, S.NOME, D.ID_DESPESA, D.NOME" +
                "\nORDER BY 2, 6";
        System.out.println(sql);
        EddyDataSource.Query query = acesso.newQuery(sql);
        // The maximum is the row count, and the progress is set before the counter grows, so it
        // shows rows already finished.
        progresso.setMaxProgress(query.getRowCount());
        int cont = 0;

        double total1 = 0;
        double total2 = 0;
        double total3 = 0;
        double total4 = 0;
        double totalPago = 0;
        double totalLiquidado = 0;
        double soma1 = 0;
        double soma2 = 0;
        double soma3 = 0;
        double soma4 = 0;
        double soma5 = 0;
        double soma6 = 0;
        double soma7 = 0;

        while(query.next())
        {
            progresso.setProgress(cont);
            cont++;
            Tabela dados = new Tabela();
            dados.setSubfuncao(query.getString("CODIGO") + " " + query.getString("FUNCAO"));
            // The expense id is shown through the mask "#.#.##.##", and each row's subfunction
            // label is its code, a space and its name.
            dados.setId_elemento(Util.mascarar("#.#.##.##", query.getString("ID_DESPESA")));
            dados.setElemento(query.getString("NOME"));

            double relatorio = 0.00;
            double gerarRelatorio = 0.00;
            double p = 0.00;
            double m = 0.00;

            // Each of the four calls is its own query, so a row costs six extra queries in all;
            // the two ids passed here tie each sum to this row's subfunction and element.
            double t1 = empenhadoTrimestre(query.getInt("ID_REGDESPESA"), query.getInt("ID_REGFUNCAO"), 1);
            double t2 = empenhadoTrimestre(query.getInt("ID_REGDESPESA"), query.getInt("ID_REGFUNCAO"), 2);
            double t3 = empenhadoTrimestre(query.getInt("ID_REGDESPESA"), query.getInt("ID_REGFUNCAO"), 3);
            double t4 = empenhadoTrimestre(query.getInt("ID_REGDESPESA"), query.getInt("ID_REGFUNCAO"), 4);

            // total1 to total4 and soma1 to soma4 add up the same values, so each row carries sums
            // through itself and the last row holds the grand totals. Example: row A has t1=100,
            // t2=50; row B has t1=20, t2=30; then row B gets total=50, total1=120, total2=80 and
            // total5=200.
            total1 += t1;
            total2 += t2;
            total3 += t3;
            total4 += t4;
            soma1 += t1;
            soma2 += t2;
            soma3 += t3;
            soma4 += t4;
            // soma5 adds up the same quarter values as total5, which is rebuilt from total1 to
            // total4 below.
            soma5 += (t1 + t2 + t3 + t4);
            dados.setTrim1(t1);
            dados.setTrim2(t2);
            dados.setTrim3(t3);
            dados.setTrim4(t4);
            dados.setTotal((t1 + t2 + t3 + t4));

            double e1 = 0.00;
            double e2 = 0.00;
            // Payments and liquidations are sums up to the period's end date, while the quarters
            // sum only commitments dated inside the period.
            double pago = pagamentos(query.getInt("ID_REGDESPESA"), query.getInt("ID_REGFUNCAO"));
            dados.setPago(pago);
            totalPago += pago;
            soma6 += pago;

            double liquidado = liquidacoes(query.getInt("ID_REGDESPESA"), query.getInt("ID_REGFUNCAO"));
            dados.setLiquidado(liquidado);
            totalLiquidado += liquidado;
            soma7 += liquidado;

            // These are copied after the row's values were added, so each row includes itself in
            // the totals.
            dados.setTotal1(total1);
            dados.setTotal2(total2);
            dados.setTotal3(total3);
            dados.setTotal4(total4);
            dados.setTotal5((total1 + total2 + total3 + total4));
            dados.setTotal6(totalPago);
            dados.setTotal7(totalLiquidado);
            dados.setSoma1(soma1);
            dados.setSoma2(soma2);
            dados.setSoma3(soma3);
            dados.setSoma4(soma4);
            dados.setSoma5(soma5);
            dados.setSoma6(soma6);
            dados.setSoma7(soma7);

            lista.add(dados);

        }

        return lista;
    }


    /**
     * Sums payments on commitments of types EMO, EOA, SEO and SOA for one expense element and
     * subfunction. The only date limit is DATA on or before dataFinal, so payments made before
     * dataInicial in the same exercise are included.
     */
    private double pagamentos(int idRegDespesa, int idRegFuncao)
    {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND FH.ID_REGDESPESA = " + idRegDespesa + "\n" +
                "AND FH.ID_REGFUNCAO = " + idRegFuncao + "\n" +
                "AND R.QUADRO IN (21, 24)\n" +
                "AND P.DATA <= " + dataFinal;

        // An aggregate without GROUP BY always returns exactly one row, so get(0) exists; its SUM
        // is NULL when nothing matches, and Util.extrairDouble converts that value.
        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

    /**
     * Works like pagamentos but over CONTABIL_LIQUIDACAO. The organ filter is on the budget record
     * rather than the liquidation, and the exercise is matched by the year of the liquidation
     * date.
     */
    private double liquidacoes(int idRegDespesa, int idRegFuncao)
    {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "AND EXTRACT(YEAR FROM P.DATA) = " + AccountingDialogs.exercicio + "\n" +
                "AND FH.ID_REGDESPESA = " + idRegDespesa + "\n" +
                "AND FH.ID_REGFUNCAO = " + idRegFuncao + "\n" +
                "AND R.QUADRO IN (21, 24)\n" +
                "AND P.DATA <= " + dataFinal;

        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

    /**
     * Sums payments for one exact application code, limited to function "12" with a subfunction
     * starting "361" or "122" and resource tables 21 and 24, up to dataFinal.
     */
    private double pagamentosAplicacao(String aplicacao)
    {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n" +
                "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('361', '122')\n" +
                "AND R.QUADRO IN (21, 24)\n" +
                "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND FH.ID_APLICACAO = " + Util.quotarStr(aplicacao) + "\n" +
                "AND P.DATA <= " + dataFinal;

        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

    /**
     * The liquidation counterpart of pagamentosAplicacao, except that it filters the application
     * on four fixed seven-character prefixes instead of resource tables. The exercise is matched
     * by the liquidation year.
     */
    private double liquidacoesAplicacao(String aplicacao)
    {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n" +
                "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('361', '122')\n" +
                "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 7)  IN ('0122000', '0122100', '0922100', '0922000')\n" +
                "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "AND EXTRACT(YEAR FROM P.DATA) = " + AccountingDialogs.exercicio + "\n" +
                "AND FH.ID_APLICACAO = " + Util.quotarStr(aplicacao) + "\n" +
                "AND P.DATA <= " + dataFinal;

        System.out.println(sql);
        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

    /**
     * Sums commitments of types EMO and EOA for one expense element and subfunction, dated within
     * the period and within the chosen quarter's months. Example: for a period from February to
     * August, quarter 1 covers only February and March, quarter 3 covers July and August, and
     * quarter 4 matches nothing.
     */
    private double empenhadoTrimestre(int idRegDespesa, int idRegFuncao, int trim)
    {
        // For a trim outside 1 to 4 no month filter is added, and the sum covers the whole period.
        String q = "";
        if(trim == 1)
        {
            // Quarter 1 is months 1 to 3 only. Quarters 2, 3 and 4 likewise cover only their own
            // three months.
            q = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 1 AND 3";
        }
        else if(trim == 2)
        {
            q = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 4 AND 6";
        }
        else if(trim == 3)
        {
            q = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 7 AND 9";
        }
        else if(trim == 4)
        {
            q = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 10 AND 12";
        }

        // The join to CONTABIL_FUNCAO F brings no filter; the subfunction is limited through
        // FH.ID_REGFUNCAO.
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND FH.ID_REGDESPESA = " + idRegDespesa + "\n" +
                "AND FH.ID_REGFUNCAO = " + idRegFuncao + "\n" +
                "AND R.QUADRO IN (21, 24)\n" +
                "AND E.DATA BETWEEN " + dataInicial + " AND " + dataFinal + q;

        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

    /**
     * Unlike empenhadoTrimestre, each quarter here is cumulative from January, so quarter 2 covers
     * months 1 to 6, and the period bounds still apply.
     */
    private double empenhadoAplicacaoTrimestre(String aplicacao, int trim)
    {
        String q = "";
        if(trim == 1)
        {
            q = " AND EXTRACT(MONTH FROM DATA) <= 3";
        }
        else if(trim == 2)
        {
            q = " AND EXTRACT(MONTH FROM DATA) <= 6";
        }
        else if(trim == 3)
        {
            q = " AND EXTRACT(MONTH FROM DATA) <= 9";
        }
        else if(trim == 4)
        {
            q = " AND EXTRACT(MONTH FROM DATA) <= 12";
        }

        // Restricted to function "12", subfunctions starting "361" or "122" and the four fixed
        // application prefixes, plus the exact application code passed in.
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'\n" +
                "AND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('361', '122')\n" +
                "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 7) IN ('0122000', '0122100', '0922100', '0922000')\n" +
                "AND E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "AND FH.ID_APLICACAO = " + Util.quotarStr(aplicacao) + "\n" +
                "AND E.DATA BETWEEN " + dataInicial + " AND " + dataFinal + q;

        return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
    }

    /**
     * Row bean for JRBeanCollectionDataSource, which reads each field through its getter, so
     * renaming a getter breaks the matching field in the compiled report.
     */
    public class Tabela
    {
        private String subfuncao;
        private String id_elemento;
        private String elemento;
        /**
         * Commitments in quarters 1 to 4 of the period for this row's subfunction and element.
         */
        private double trim1;
        private double trim2;
        private double trim3;
        private double trim4;
        /**
         * The sum of trim1 to trim4 for this row alone.
         */
        private double total;
        /**
         * Payments for this row's subfunction and element up to the period's end date.
         */
        private double pago;

        /**
         * Running totals through this row: total1 to total4 per quarter, total5 of all quarters,
         * total6 of payments, and total7 of liquidations.
         */
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        private double total5;
        private double total6;


        /**
         * Running totals that repeat total1 to total7 in the same order; getRelatorio fills both
         * sets with equal values.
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
         * Liquidations for this row's subfunction and element up to the period's end date.
         */
        private double liquidado;

        public Tabela()
        {
        }

        public String getSubfuncao()
        {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao)
        {
            this.subfuncao = subfuncao;
        }

        public String getId_elemento()
        {
            return id_elemento;
        }

        /**
         * The parameter is named elemento but sets id_elemento, which holds the masked expense id.
         */
        public void setId_elemento(String elemento)
        {
            this.id_elemento = elemento;
        }

        public String getElemento()
        {
            return elemento;
        }

        public void setElemento(String elemento)
        {
            this.elemento = elemento;
        }

        public double getTrim1()
        {
            return trim1;
        }

        public void setTrim1(double valor)
        {
            this.trim1 = valor;
        }

        public double getTrim2()
        {
            return trim2;
        }

        public void setTrim2(double valor)
        {
            this.trim2 = valor;
        }

        public double getTrim3()
        {
            return trim3;
        }

        public void setTrim3(double valor)
        {
            this.trim3 = valor;
        }

        public double getTrim4()
        {
            return trim4;
        }

        public void setTrim4(double valor)
        {
            this.trim4 = valor;
        }

        /**
         * Returns the row's own quarter sum, not a running total; those are total1 to total7.
         */
        public double getTotal()
        {
            return total;
        }

        public void setTotal(double valor)
        {
            this.total = valor;
        }

        public double getPago()
        {
            return pago;
        }

        public void setPago(double valor)
        {
            this.pago = valor;
        }

        public double getTotal1()
        {
            return total1;
        }

        public void setTotal1(double total1)
        {
            this.total1 = total1;
        }

        public double getTotal2()
        {
            return total2;
        }

        public void setTotal2(double total2)
        {
            this.total2 = total2;
        }

        public double getTotal3()
        {
            return total3;
        }

        public void setTotal3(double total3)
        {
            this.total3 = total3;
        }

        public double getTotal4()
        {
            return total4;
        }

        public void setTotal4(double total4)
        {
            this.total4 = total4;
        }

        public double getTotal5()
        {
            return total5;
        }

        public void setTotal5(double total5)
        {
            this.total5 = total5;
        }

        public double getTotal6()
        {
            return total6;
        }

        public void setTotal6(double total6)
        {
            this.total6 = total6;
        }

        public double getSoma1()
        {
            return soma1;
        }

        public void setSoma1(double soma1)
        {
            this.soma1 = soma1;
        }

        public double getSoma2()
        {
            return soma2;
        }

        public void setSoma2(double soma2)
        {
            this.soma2 = soma2;
        }

        public double getSoma3()
        {
            return soma3;
        }

        public void setSoma3(double soma3)
        {
            this.soma3 = soma3;
        }

        public double getSoma4()
        {
            return soma4;
        }

        public void setSoma4(double soma4)
        {
            this.soma4 = soma4;
        }

        public double getSoma5()
        {
            return soma5;
        }

        public void setSoma5(double soma5)
        {
            this.soma5 = soma5;
        }

        public double getSoma6()
        {
            return soma6;
        }

        public void setSoma6(double soma6)
        {
            this.soma6 = soma6;
        }

        public double getSoma7()
        {
            return soma7;
        }

        public void setSoma7(double soma7)
        {
            this.soma7 = soma7;
        }

        public double getTotal7()
        {
            return total7;
        }

        public void setTotal7(double total7)
        {
            this.total7 = total7;
        }

        public double getLiquidado()
        {
            return liquidado;
        }

        public void setLiquidado(double liquidado)
        {
            this.liquidado = liquidado;
        }
    }
}
