/*
 * Builds a JasperReports revenue report for one organ and exercise, covering either a quarter or a
 * date range, and shows it on screen or prints it. The constructor stores the choice and opens a
 * progress dialog at once. exibirRelatorio reads the organ's name, state and crest for the header,
 * then calls getReport for the rows. getReport runs one union query that lists rubrics in three
 * groups and, for each rubric, calls sumForecast twice and sumCollected once, keeping running
 * totals across rows. All methods share the progress dialog, which exibirRelatorio disposes at its
 * end.
 */
package relatorio.saude;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptImpostoSaude
{
    private Acesso access;
    private DlgProgresso progress;
    /**
     * trimester holds the first month of a quarter, matched below as 1, 4, 7 or 10; any other
     * value leaves the quarter label unset and adds no month filter. endMonth is read only by
     * sumForecast in period mode.
     */
    private int trimester, endMonth;
    /**
     * True opens a viewer window; false sends the report straight to the printer.
     */
    private Boolean showOnScreen = true;
    /**
     * Set only in period mode and null otherwise; sumCollected concatenates them as is into its
     * BETWEEN clause.
     */
    private String endSqlDate, startSqlDate;
    /**
     * The dates as received, kept for the header label.
     */
    private String endDateText, startDateText;
    /**
     * Chooses between date-range mode and quarter mode for the header labels and for every filter
     * in both sum queries.
     */
    private boolean byPeriod;

    /**
     * In period mode the dates are converted for SQL. The progress dialog becomes visible during
     * construction, so creating an instance already shows it.
     */
    public RptImpostoSaude(Dialog dialog, Acesso access, Boolean showOnScreen, int trimester, int endMonth, String startDate, String endDate, boolean byPeriod)
    {
        this.access = access;
        this.showOnScreen = showOnScreen;
        this.byPeriod = byPeriod;
        this.trimester = trimester;
        this.endMonth = endMonth;
        if (byPeriod)
        {
            startSqlDate = Util.parseSqlDate(Util.extrairDate(startDate));
            endSqlDate = Util.parseSqlDate(Util.extrairDate(endDate));
        }
        startDateText = startDate;
        endDateText = endDate;
        // The dialog has no owner. The explicit update with its own Graphics paints the label
        // right away, before the long queries block this thread.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Steps run in this order: organ header, parameters, rows from getReport, fill, then view or
     * print, and finally dispose of the progress dialog.
     */
    public void exibirRelatorio()
    {
        byte[] iByte = null;
        Object img = null;
        String estado = null;
        String municipio = null;

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = access.getQuery(sql);

        // Only the first row is read. If there is no row or the read fails, the exception is
        // printed and municipio, estado and iByte stay null, so the header gets null values and no
        // logo.
        try
        {
            rs.next();
            municipio = rs.getString(1);
            rs.getString(3);
            estado = rs.getString(4);
            iByte = rs.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The crest bytes are decoded by Toolkit.createImage. The logo parameter is added only
        // when bytes were read.
        ImageIcon imgBrasao = new ImageIcon();
        if (iByte != null)
            imgBrasao.setImage(Toolkit.getDefaultToolkit().createImage(iByte));

        // The result is the reference name, a dash, then the current date as formatted by
        // Util.parseSqlToBrDate.
        String descricao = AccountingDialogs.RefData.name + " - ";
        String usuarioData = descricao + Util.parseSqlToBrDate(new Date());

        Map parameters = new HashMap();
        // In period mode the label is "PERIODO: " plus the start and end text joined by " A ". In
        // quarter mode trimester 7, for example, gives "3º TRIMESTRE - " followed by the exercise.
        if(byPeriod)
        {
            parameters.put("exercicio", "PERIODO: " +startDateText+ " A "+endDateText);
            parameters.put("periodo", "PERIODO");
        }
        else
        {
            parameters.put("periodo", "TRIMESTRE");
            if(trimester == 1)
                parameters.put("exercicio", "1º TRIMESTRE - " +AccountingDialogs.exercicio);
            else if(trimester == 4)
                parameters.put("exercicio", "2º TRIMESTRE - "+AccountingDialogs.exercicio);
            else if(trimester == 7)
                parameters.put("exercicio", "3º TRIMESTRE - "+ AccountingDialogs.exercicio);
            else if(trimester == 10)
                parameters.put("exercicio", "4º TRIMESTRE - "+ AccountingDialogs.exercicio);
        }
        parameters.put("municipio", municipio);
        parameters.put("estado", estado);
        if (iByte != null)
            parameters.put("logo", imgBrasao.getImage());
        // orgao receives the same value as municipio, the organ's NOME column.
        parameters.put("orgao", municipio);
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", usuarioData);
        if (iByte != null)
            parameters.put("img", img);

        // getReport is called outside the try, so a RuntimeException from it leaves this method
        // before progress.dispose runs.
        List lista = getReport(parameters);
        JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(lista);
        JasperPrint jasperPrint = null;
        try
        {
            // The template is loaded from the classpath. Each Map in the list becomes one report
            // row, with fields read by key.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/imposto_saude.jasper"), parameters, jrds);

            if (showOnScreen)
            {
                // The false argument keeps the application running when the viewer is closed.
                new JasperViewer(jasperPrint, false).setVisible(true);
            }
            else
            {
                progress.setVisible(false);
                // Printing uses false, so no print dialog is shown; the progress dialog is hidden
                // first.
                JasperPrintManager.printReport(jasperPrint, false);
            }
        }
        catch (Exception e)
        {
            // Any failure while filling, viewing or printing shows an error dialog and logs the
            // exception. The progress dialog is still disposed below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Returns one Map per rubric row with group labels, three sums and running totals, in the
     * query's order.
     */
    public List getReport(final Map parameters)
    {
        List lista = new ArrayList(50);
        int i = 0;
        progress.setMaxProgress(100);

        // Four union branches each walk the ficha up five parent levels (d, s, a, r, f). They
        // select distinct fonte (f) and rubric (a) pairs, filtered on prefixes of the s code and
        // excluding some a prefixes, and tag them 1, 1, 2 and 3. Union removes duplicates across
        // branches, so a rubric matched by both tag-1 branches appears once. Order by 5, 1, 3
        // sorts by tag, then fonte id, then rubric id.
        String sqlSaude = "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '1' as TIPO_FUNDEB\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = "+AccountingDialogs.exercicio+" and fh.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+
                "\n and (substring(s.ID_RECEITA from 1 for 4) in ('1112', '1113')" +
                "\n or substring(s.ID_RECEITA from 1 for 6) in ('193111', '193112', '193113', '191140', '191138'))" +
                "\nand substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') "+

                "\nunion" +
                "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '1' as TIPO_FUNDEB" +
                "\nfrom CONTABIL_FICHA_RECEITA fh" +
                "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
                "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE" +
                "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
                "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE" +
                "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE" +
                "\nwhere fh.ID_EXERCICIO = "+AccountingDialogs.exercicio+" and fh.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+
                "\n and substring(s.ID_RECEITA from 1 for 4) in ('1913', '1911')"+
                "\n and substring(s.ID_RECEITA from 5 for 2) not in ('35', '98', '99') "+
                "\nand substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') " +

                "\nunion" +
                "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '2' as TIPO_FUNDEB"+
                "\nfrom CONTABIL_FICHA_RECEITA fh"+
                "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"+
                "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE"+
                "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE"+
                "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"+
                "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"+
                "\nwhere fh.ID_EXERCICIO = "+AccountingDialogs.exercicio+" and fh.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+
                "\n and substring(s.ID_RECEITA from 1 for 4) = '1721'"+
                "\n and substring(s.ID_RECEITA from 5 for 2) in ('01') "+
                "\nand substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') " +

                "\nunion" +
                "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, a.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '3' as TIPO_FUNDEB"+
                "\nfrom CONTABIL_FICHA_RECEITA fh"+
                "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"+
                "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE"+
                "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE"+
                "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"+
                "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"+
                "\nwhere fh.ID_EXERCICIO = "+AccountingDialogs.exercicio+" and fh.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+
                "\n and substring(s.ID_RECEITA from 1 for 6) = '172201'"+
                "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') "+
                "\nand substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '92') " +
                "\norder by 5, 1, 3";


        // The connection comes from a new transaction and is closed in finally.
        Connection con = null;
        try
        {
            con = access.novaTransacao();
            ResultSet rs = con.createStatement().executeQuery(sqlSaude);
            // The totals are never reset between groups, so each row carries the sum of itself and
            // every earlier row. For example, valor1 of 10 and then 5 gives total1 of 10 and then
            // 15, and the last row holds the grand totals.
            double total = 0.0;
            double total2 = 0.0;
            double total3 = 0.0;
            while (rs.next())
            {
                Map dados = new HashMap(10);

                // The query only emits tags 1, 2 and 3, so one branch always runs. The branches
                // differ only in the aplicacao label.
                if (rs.getString("TIPO_FUNDEB").equals("1"))
                {
                    dados.put("titulo", "A) RECEITAS TOTAIS DE IMPOSTOS E TRANSFERÊNCIAS");
                    dados.put("fundeb", "ARRECADAÇÃO ATÉ O TRIMESTRE");
                    dados.put("aplicacao", "PRÓPRIOS");
                    dados.put("recurso", rs.getString("FONTE"));
                    // ID_RUBRICA needs at least 8 characters. From "1722010100" the row shows
                    // "17220101", and the sums take the fichas under this rubric alone.
                    dados.put("receita", rs.getString("ID_RUBRICA").substring(0, 8) + " " + rs.getString("RUBRICA"));
                    // valor1 is the forecast restricted to ESPECIE 'I', valor2 is the full
                    // forecast, and valor3 is the collected amount, each for this rubric alone.
                    double valor1 = sumForecast(rs.getString("ID_RUBRICA"), true);
                    total+=valor1;
                    dados.put("valor1", valor1);
                    double valor2 = sumForecast(rs.getString("ID_RUBRICA"), false);
                    total2+=valor2;
                    dados.put("valor2", valor2);
                    double valor3 = sumCollected(rs.getString("ID_RUBRICA"));
                    total3+=valor3;
                    dados.put("valor3", valor3);
                }

                else if(rs.getString("TIPO_FUNDEB").equals("2"))
                {
                    dados.put("titulo", "A) RECEITAS TOTAIS DE IMPOSTOS E TRANSFERÊNCIAS");
                    dados.put("fundeb", "ARRECADAÇÃO ATÉ O TRIMESTRE");
                    dados.put("aplicacao", "TRANSFERÊNCIAS FEDERAIS");
                    dados.put("recurso", rs.getString("FONTE"));
                    dados.put("receita", rs.getString("ID_RUBRICA").substring(0, 8) + " " + rs.getString("RUBRICA"));
                    double valor1 = sumForecast(rs.getString("ID_RUBRICA"), true);
                    total+=valor1;
                    dados.put("valor1", valor1);
                    double valor2 = sumForecast(rs.getString("ID_RUBRICA"), false);
                    total2+=valor2;
                    dados.put("valor2", valor2);
                    double valor3 = sumCollected(rs.getString("ID_RUBRICA"));
                    total3+=valor3;
                    dados.put("valor3", valor3);
                }

                else if(rs.getString("TIPO_FUNDEB").equals("3"))
                {
                    dados.put("titulo", "A) RECEITAS TOTAIS DE IMPOSTOS E TRANSFERÊNCIAS");
                    dados.put("fundeb", "ARRECADAÇÃO ATÉ O TRIMESTRE");
                    dados.put("aplicacao", "TRANSFERÊNCIAS ESTADUAIS");
                    dados.put("recurso", rs.getString("FONTE"));
                    dados.put("receita", rs.getString("ID_RUBRICA").substring(0, 8) + " " + rs.getString("RUBRICA"));
                    double valor1 = sumForecast(rs.getString("ID_RUBRICA"), true);
                    total+=valor1;
                    dados.put("valor1", valor1);
                    double valor2 = sumForecast(rs.getString("ID_RUBRICA"), false);
                    total2+=valor2;
                    dados.put("valor2", valor2);
                    double valor3 = sumCollected(rs.getString("ID_RUBRICA"));
                    total3+=valor3;
                    dados.put("valor3", valor3);
                }

                // These are put after the branch, so a row's totals include its own values.
                dados.put("total1", total);
                dados.put("total2", total2);
                dados.put("total3", total3);

                // The counter advances once per row toward the maximum of 100 set above.
                progress.setProgress(i++);
                lista.add(dados);
            }
            // Closing the statement also closes its result set, under JDBC rules.
            rs.getStatement().close();
        }
        catch (SQLException e)
        {
            // SQLException is wrapped unchecked; the finally block still runs first.
            throw new RuntimeException(e);
        }
        finally
        {
            try
            {
                // Closes the transaction connection whether the loop finishes or throws.
                con.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return lista;
    }

    /**
     * Sums receita entries of TIPO 'REO' or 'ROA' for the fichas under one rubric within the
     * selected months or dates. Unlike the row query, it excludes only a-level prefixes 95 and 97.
     */
    private double sumCollected(String rubrica)
    {
        // In quarter mode, trimester 1 takes months 1 to 3, while 4, 7 and 10 take every month
        // from January up to 6, 9 or 12. In period mode, entries are filtered by their date
        // between the start and end dates.
        double valor;
        String whereMonth = "";
        if(byPeriod)
            whereMonth = "\nAND l.DATA BETWEEN " +startSqlDate+ " AND " +endSqlDate;
        else
        {
            if (trimester == 1)
                whereMonth = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            else if (trimester == 4)
                whereMonth = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            else if (trimester == 7)
                whereMonth = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            else if (trimester == 10)
                whereMonth = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        }

        // The rubric needs at least 6 characters. For 1721 rubrics the s-level filter keeps codes
        // whose positions 5 to 6 are 01 or 36, while the row query's 1721 branch lists only 01.
        if(rubrica.substring(0,6).equals("172201"))
            whereMonth += "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') ";

        else if(rubrica.substring(0,4).equals("1721"))
            whereMonth += "\n and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') ";

        // Entries join their ficha on ficha, organ and exercise, then climb the same five-level
        // tree. Equality on a.ID_RECEITA restricts the sum to one rubric.
        String sql = "select sum(l.VALOR) \n" +
                "from CONTABIL_LANCTO_RECEITA l\n" +
                "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where l.TIPO in ('REO', 'ROA')\n" +
                "and l.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+"\n" +
                "and l.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n" +
                "and a.ID_RECEITA = "+Util.quotarStr(rubrica)+"\n" +
                "and substring(a.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97') "+ whereMonth;
        // An aggregate without GROUP BY yields exactly one row, so element 0 holds the sum. Its
        // conversion is left to Util.extrairDouble, including when no entries match.
        Vector receita = access.getVector(sql);
        Object[] linha = (Object[]) receita.get(0);
        valor = Util.extrairDouble(linha[0]);
        return valor;
    }

    /**
     * Sums forecast values for the fichas under one rubric up to the selected month. b restricts
     * the sum to ESPECIE 'I'.
     */
    private double sumForecast(String rubrica, boolean b)
    {
        // The filter uses the month number L.MES rather than a date. In period mode only endMonth
        // matters, so the forecast counts every month up to it regardless of the start date.
        double valor = 0.0;

        String whereMonth = "";
        if (byPeriod)
            whereMonth = " AND l.MES <= " +endMonth;
        else
        {
            if(trimester == 1)
                whereMonth = " and L.MES BETWEEN 1 AND 3";
            else if(trimester == 4)
                whereMonth = " and L.MES <= 6";
            else if(trimester == 7)
                whereMonth = " and L.MES <= 9";
            else if(trimester == 10)
                whereMonth = " and L.MES <= 12";
        }

        // With b true, only ESPECIE 'I' rows are summed; callers pass true for valor1 and false
        // for valor2.
        if(b)
            whereMonth+=" and L.ESPECIE = 'I'";

        // These are the same s-level prefix rules as in sumCollected, applied through the S join
        // below.
        if(rubrica.substring(0,6).equals("172201"))
            whereMonth += "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') ";

        else if(rubrica.substring(0,4).equals("1721"))
            whereMonth += "\n and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') ";

        // Unlike sumCollected, this join stops at the A level and does not reach r or f. The
        // rubric and prefix filters are the same.
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n" +
                "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "where L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "and L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "and A.ID_RECEITA = " + Util.quotarStr(rubrica) + "\n" +
                "and substring(A.ID_RECEITA from 1 for 2) not in ('95', '97') "+whereMonth;

        // The aggregate returns one row, so the sum is element 0 of the first row.
        Vector previsao = access.getVector(sql);
        Object[] li = (Object[]) previsao.get(0);
        valor = Util.extrairDouble((li[0]));

        return valor;
    }
}
