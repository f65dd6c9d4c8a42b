/*
 * Builds a spending report for one organ and fiscal year and either shows it on screen or sends it
 * straight to the printer through JasperReports. The constructor stores the connection, the period
 * and the show-or-print choice, turns both period dates into SQL literals and opens a progress
 * dialog at once. exibirRelatorio first calls getRelatorio, which runs one query for the budget
 * lines and then, for each line, single-value queries for the amounts committed per quarter, paid
 * and liquidated. Each line becomes a Tabela bean that the report reads through its getters, while
 * header values from the organ record go into the parameter map. Organ and year in every query
 * come from AccountingDialogs settings, and the dialog opened by the constructor is disposed at
 * the end of exibirRelatorio.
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

public class RptQuadro2a {

    /**
     * Connection that runs the header query and every amount query below.
     */
    private Acesso acesso;
    /**
     * Opened in the constructor, given its maximum in getRelatorio from the row count, and
     * disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progresso;
    private int exercicio;
    private String aplicacao;
    private String observacao;
    /**
     * SQL date literals built by Util.parseSqlDate; they are concatenated directly into the
     * BETWEEN and <= filters of the amount queries.
     */
    private String dataFinalSql;
    private String dataInicialSql;
    /**
     * The period as the caller typed it, used only to build the report title.
     */
    private String dataFinal;
    private String dataInicial;
    /**
     * True opens the filled report in a viewer window; false sends it to the default printer.
     */
    private Boolean visualizar = true;

    public RptQuadro2a(Acesso conexao, Boolean mostrar, int ano, String codigoAplicacao, String dataInicialTexto, String dataFinalTexto) {
        acesso = conexao;
        visualizar = mostrar;
        exercicio = ano;
        aplicacao = codigoAplicacao;
        // Each text date is parsed by Util.extrairDate and rendered by Util.parseSqlDate, so the
        // queries and the title can show different forms of the same date.
        dataInicialSql = Util.parseSqlDate(Util.extrairDate(dataInicialTexto));
        dataFinalSql = Util.parseSqlDate(Util.extrairDate(dataFinalTexto));
        dataInicial = dataInicialTexto;
        dataFinal = dataFinalTexto;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Forces an immediate repaint so the label is drawn before the long run of queries starts.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Collects the rows first, which runs all the amount queries and advances the progress bar,
     * then reads the organ header, fills the template and shows or prints it.
     */
    public void exibirRelatorio() {
        Object img = null;
        String municipio = null;
        String estado = null;
        Object setorValor = null;
        String orgao = null;

        List relatorio = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(relatorio);
        // Organ name, coat of arms, city and state for the header, selected by the configured
        // organ id quoted with Util.quotarStr.
        String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sqlOrgao);
        byte[] brasao = null;
        try {
            // Only the first row is read; if the row cannot be read the failure is only logged,
            // and the fields not yet read stay null, so the report still fills with an empty
            // header.
            rs.next();
            orgao = rs.getString(1);
            municipio = rs.getString(3);
            estado = rs.getString(4);
            brasao = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon icon = new ImageIcon();
        // The coat of arms bytes are decoded into an image by the AWT toolkit only when the column
        // returned data.
        if (brasao != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        final String prefixo = AccountingDialogs.RefData.name + " - ";
        // Footer text: the RefData name, a dash and the current date formatted by
        // Util.parseSqlToBrDate.
        final String usuarioData = prefixo + Util.parseSqlToBrDate(new Date());
        Map map = new HashMap();
        // The title uses the dates as typed, not the SQL literals.
        map.put("titulo", "PERIODO: " + dataInicial + " A " + dataFinal);
        map.put("municipio", municipio);
        // The logo parameter is set only when there is an image, so the template receives no logo
        // key otherwise.
        if (brasao != null) {
            map.put("logo", icon.getImage());
        }
        map.put("orgao", orgao);
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuarioData);
        map.put("estado", estado);
        map.put("setor", setorValor);
        // The year shown in the header is the one from AccountingDialogs, the same one used by
        // every query.
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (brasao != null) {
            map.put("img", img);
        }
        JasperPrint print = null;
        try {
            // Loads the compiled template from the classpath; if it cannot be loaded or filled,
            // the exception is caught below and an error dialog is shown.
            print = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/quadro2a.jasper"), map, dataSource);
            if (visualizar) {
                // The viewer is created with exit-on-close off, so closing it leaves the
                // application running.
                new JasperViewer(print, false).setVisible(true);
            } else {
                progresso.setVisible(false); // oculta a janela de progresso.
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both the shown or printed report and a caught fill failure.
        progresso.dispose();
    }

    /**
     * Obtem os dados do relatório.
     *
     * @return List - Lista com os dados do relatorio
     */
    public List getRelatorio() {
        // Tabela beans in the order the query returns them.
        List tabelas = new ArrayList();
        // One row per subfunction and expense element: the parent function code must start with 12
        // and the resource must belong to quadro 21, and applications starting 01211 or 01231 are
        // excluded. CODIGO joins the parent and child function codes, so parent 12 and child 361
        // give 12361. Rows are ordered by that code, then by expense id.
        String sql = "SELECT '1' AS TIPO, F.ID_FUNCAO||S.ID_FUNCAO AS CODIGO, FH.ID_REGFUNCAO AS ID_REGFUNCAO, D.ID_REGDESPESA AS ID_REGDESPESA, S.NOME AS FUNCAO, D.ID_DESPESA, D.NOME, SUM(FH.VL_ORCADA) AS TOTAL"
                + "\nFROM CONTABIL_FICHA_DESPESA FH"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                + "\nWHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'"
                + "\nAND R.QUADRO = 21"
                + "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) NOT IN ('01211', '01231')"
                + "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nGROUP BY F.ID_FUNCAO, S.ID_FUNCAO, FH.ID_REGFUNCAO, D.ID_REGDESPESA, S.NOME, D.ID_DESPESA, D.NOME"
                + "\nORDER BY 2, 6";
        System.out.println(sql);
        EddyDataSource.Query consulta = acesso.newQuery(sql);
        // The bar is set to the counter before it is incremented, so on the last of N rows it
        // shows N-1.
        progresso.setMaxProgress(consulta.getRowCount());
        int contador = 0;
        Tabela tabela = null;
        // Running totals across rows; tot and soma receive the same additions, so each pair holds
        // the same value.
        double tot1 = 0.0;
        double tot2 = 0.0;
        double tot3 = 0.0;
        double tot4 = 0.0;
        double totPago = 0.0;
        double totLiquidado = 0.0;
        double soma1 = 0.0;
        double soma2 = 0.0;
        double soma3 = 0.0;
        double soma4 = 0.0;
        double soma5 = 0.0;
        double soma6 = 0.0;
        double soma7 = 0.0;
        while (consulta.next()) {
            progresso.setProgress(contador);
            contador++;
            tabela = new Tabela();
            // Label such as the combined code, a space, then the subfunction name.
            tabela.setSubfuncao(consulta.getString("CODIGO") + " " + consulta.getString("FUNCAO"));
            // The expense id is shown through the Util.mascarar pattern.
            tabela.setId_elemento(Util.mascarar("#.#.##.##", consulta.getString("ID_DESPESA")));
            tabela.setElemento(consulta.getString("NOME"));
            double reserva2 = 0.0;
            double reserva3 = 0.0;
            double reserva4 = 0.0;
            double reserva5 = 0.0;
            // Six queries run per row: four quarters, paid and liquidated, all keyed by the row's
            // expense and function record ids.
            double trimestre1 = this.getEmpenhadoPorTrimestre(consulta.getInt("ID_REGDESPESA"), consulta.getInt("ID_REGFUNCAO"), 1);
            double trimestre2 = this.getEmpenhadoPorTrimestre(consulta.getInt("ID_REGDESPESA"), consulta.getInt("ID_REGFUNCAO"), 2);
            double trimestre3 = this.getEmpenhadoPorTrimestre(consulta.getInt("ID_REGDESPESA"), consulta.getInt("ID_REGFUNCAO"), 3);
            double trimestre4 = this.getEmpenhadoPorTrimestre(consulta.getInt("ID_REGDESPESA"), consulta.getInt("ID_REGFUNCAO"), 4);
            tot1 += trimestre1;
            tot2 += trimestre2;
            tot3 += trimestre3;
            tot4 += trimestre4;
            soma1 += trimestre1;
            soma2 += trimestre2;
            soma3 += trimestre3;
            soma4 += trimestre4;
            // soma5 adds each row's four quarters, so it always equals tot1 + tot2 + tot3 + tot4.
            soma5 += (trimestre1 + trimestre2 + trimestre3 + trimestre4);
            tabela.setTrim1(trimestre1);
            tabela.setTrim2(trimestre2);
            tabela.setTrim3(trimestre3);
            tabela.setTrim4(trimestre4);
            // Row total is the four quarters; a quarter lying wholly outside the chosen period
            // adds 0.
            tabela.setTotal(trimestre1 + trimestre2 + trimestre3 + trimestre4);
            double reserva6 = 0.0;
            double reserva7 = 0.0;
            // Paid is bounded only by the end date and the fiscal year, while the quarters also
            // respect the start date.
            double pago = this.getValorPago(consulta.getInt("ID_REGDESPESA"), consulta.getInt("ID_REGFUNCAO"));
            tabela.setPago(pago);
            totPago += pago;
            soma6 += pago;
            double liquidado = this.getValorLiquidado(consulta.getInt("ID_REGDESPESA"), consulta.getInt("ID_REGFUNCAO"));
            tabela.setLiquidado(liquidado);
            totLiquidado += liquidado;
            soma7 += liquidado;
            // Every bean carries the totals up to and including itself. For example, rows with
            // quarter 1 values of 100 then 50 get total1 values of 100 then 150, so only the last
            // bean holds the grand totals.
            tabela.setTotal1(tot1);
            tabela.setTotal2(tot2);
            tabela.setTotal3(tot3);
            tabela.setTotal4(tot4);
            tabela.setTotal5(tot1 + tot2 + tot3 + tot4);
            tabela.setTotal6(totPago);
            tabela.setTotal7(totLiquidado);
            tabela.setSoma1(soma1);
            tabela.setSoma2(soma2);
            tabela.setSoma3(soma3);
            tabela.setSoma4(soma4);
            tabela.setSoma5(soma5);
            tabela.setSoma6(soma6);
            tabela.setSoma7(soma7);
            tabelas.add(tabela);
        }
        // An empty list when the budget query returns no rows; the report then fills with no
        // detail lines.
        return tabelas;
    }

    /**
     * Obtem o valor PAGO da ação.
     *
     * @param idRegDespesa Código da Despesa.
     * @param idRegFuncao Código da função
     * @return double
     */
    private double getValorPago(int idRegDespesa, int idRegFuncao) {
        // Sums payments whose commitment has one of four expense types, joining commitment to
        // budget line on line, organ and year. The line is filtered by expense and function record
        // ids and resource quadro 21, and payments by organ, year and date up to the period end.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                + "\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND P.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND FH.ID_REGDESPESA = " + idRegDespesa
                + "\nAND FH.ID_REGFUNCAO = " + idRegFuncao
                + "\nAND R.QUADRO = 21"
                + "\nAND P.DATA <= " + dataFinalSql;
        // A SUM query yields exactly one row, and its first column is turned into a double by
        // Util.extrairDouble.
        Object[] valores = (Object[]) acesso.getMatrizPura(sql).get(0);
        return Util.extrairDouble(valores[0]);
    }

    /**
     * Obtem o valor LIQUIDADO da ação.
     *
     * @param idRegDespesa Código da Despesa.
     * @param idRegFuncao Código da função
     * @return double
     */
    private double getValorLiquidado(int idRegDespesa, int idRegFuncao) {
        // Liquidations, unlike payments, take the organ from the budget line and the year from the
        // liquidation date itself, still bounded by the period end.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                + "\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND EXTRACT(YEAR FROM P.DATA) = " + AccountingDialogs.exercicio
                + "\nAND FH.ID_REGDESPESA = " + idRegDespesa
                + "\nAND FH.ID_REGFUNCAO = " + idRegFuncao
                + "\nAND R.QUADRO = 21"
                + "\nAND P.DATA <= " + dataFinalSql;
        Object[] valores = (Object[]) acesso.getMatrizPura(sql).get(0);
        return Util.extrairDouble(valores[0]);
    }

    /**
     * Obtém o Valor Pago em uma ação específica.
     *
     * @param aplicacao - Código da aplicação.
     * @return double - Valor pago
     */
    private double getPagoPorAplicacao(String aplicacao) {
        // Payment total for one application code, narrowed to parent function 12 and subfunctions
        // starting 361 or 122, and bounded by the period end.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                + "\nWHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'"
                + "\nAND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('361', '122')"
                + "\nAND R.QUADRO = 21"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND P.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(aplicacao)
                + "\nAND P.DATA <= " + dataFinalSql;
        Object[] valores = (Object[]) acesso.getMatrizPura(sql).get(0);
        return Util.extrairDouble(valores[0]);
    }

    /**
     * Obtém o Valor LIQUIDADO em uma ação específica.
     *
     * @param aplicacao - Código da aplicação.
     * @return double - Valor liquidado
     */
    private double getLiquidadoPorAplicacao(String aplicacao) {
        // Like the per-application payment total, but for liquidations, and also limited to four
        // application prefixes; the year comes from the liquidation date.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_LIQUIDACAO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                + "\nWHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'"
                + "\nAND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('361', '122')"
                + "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 7)  IN ('0122000', '0122100', '0922100', '0922000')"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND EXTRACT(YEAR FROM P.DATA) = " + AccountingDialogs.exercicio
                + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(aplicacao)
                + "\nAND P.DATA <= " + dataFinalSql;
        System.out.println(sql);
        Object[] valores = (Object[]) acesso.getMatrizPura(sql).get(0);
        return Util.extrairDouble(valores[0]);
    }

    /**
     * Obtem o valor empenhado por trimestre.
     *
     * @param idRegDespesa Código da Despesa.
     * @param idRegFuncao Código da função
     * @param trimestre Número do trimestre.
     * @return double
     */
    private double getEmpenhadoPorTrimestre(int idRegDespesa, int idRegFuncao, int trimestre) {
        // Each quarter takes only its own three months, so an empenho dated in February counts in
        // quarter 1 alone. Any other trimestre value leaves the filter empty and returns the whole
        // period.
        String filtroTrimestre = "";
        if (trimestre == 1) {
            filtroTrimestre = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 1 AND 3";
        } else if (trimestre == 2) {
            filtroTrimestre = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 4 AND 6";
        } else if (trimestre == 3) {
            filtroTrimestre = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 7 AND 9";
        } else if (trimestre == 4) {
            filtroTrimestre = " AND EXTRACT(MONTH FROM E.DATA) BETWEEN 10 AND 12";
        }
        // Only the first two expense types count here, a narrower set than the payment and
        // liquidation queries use. The period bound combines with the month filter: for a period
        // from February to May, quarter 1 gets February and March, quarter 2 gets April and May,
        // and quarters 3 and 4 return their empty sum.
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                + "\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND FH.ID_REGDESPESA = " + idRegDespesa
                + "\nAND FH.ID_REGFUNCAO = " + idRegFuncao
                + "\nAND R.QUADRO = 21"
                + "\nAND E.DATA BETWEEN " + dataInicialSql + " AND " + dataFinalSql
                + filtroTrimestre;
        Object[] valores = (Object[]) acesso.getMatrizPura(sql).get(0);
        return Util.extrairDouble(valores[0]);
    }

    /**
     * Obtém o Valor Empenhado por trimestre de uma ação específica.
     *
     * @param aplicacao - Código da aplicação.
     * @param trimestre - Número do trimestre.
     *
     * @return double - Valor empenhado
     */
    private double getEmpenhadoAplicacaoTrimestre(String aplicacao, int trimestre) {
        // Unlike the per-row quarter filter, these limits are cumulative. With 100 committed in
        // February and 40 in May, quarter 1 gives 100 and quarter 2 gives 140; quarter 4 accepts
        // every month.
        String filtroTrimestre = "";
        if (trimestre == 1) {
            filtroTrimestre = " AND EXTRACT(MONTH FROM DATA) <= 3";
        } else if (trimestre == 2) {
            filtroTrimestre = " AND EXTRACT(MONTH FROM DATA) <= 6";
        } else if (trimestre == 3) {
            filtroTrimestre = " AND EXTRACT(MONTH FROM DATA) <= 9";
        } else if (trimestre == 4) {
            filtroTrimestre = " AND EXTRACT(MONTH FROM DATA) <= 12";
        }
        // Same function, subfunction and application-prefix limits as the per-application
        // liquidation query, plus the period bounds and the cumulative month limit.
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                + "\nWHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = '12'"
                + "\nAND SUBSTRING(S.ID_FUNCAO FROM 1 FOR 3) IN ('361', '122')"
                + "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 7) IN ('0122000', '0122100', '0922100', '0922000')"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND FH.ID_APLICACAO = " + Util.quotarStr(aplicacao)
                + "\nAND E.DATA BETWEEN " + dataInicialSql + " AND " + dataFinalSql
                + filtroTrimestre;
        Object[] valores = (Object[]) acesso.getMatrizPura(sql).get(0);
        return Util.extrairDouble(valores[0]);
    }

    /**
     * One report line; the report reads each value by property name through its getter, so
     * renaming a getter changes which template field it feeds.
     */
    public class Tabela {

        private String subfuncao;
        private String idElemento;
        private String elemento;
        /**
         * Committed amount of this line in each quarter of the period.
         */
        private double trim1;
        private double trim2;
        private double trim3;
        private double trim4;
        /**
         * Sum of the four quarter amounts of this line only.
         */
        private double total;
        /**
         * Running quarter sums up to this line; total5 is their sum, total6 the running paid sum,
         * total7 the running liquidated sum.
         */
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        private double total5;
        private double total6;
        private double pago;
        /**
         * Running sums equal to total1 through total7, set from the soma accumulators in
         * getRelatorio.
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

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String valor) {
            this.subfuncao = valor;
        }

        /**
         * The getter name exposes the property as id_elemento, although the field is idElemento.
         */
        public String getId_elemento() {
            return idElemento;
        }

        public void setId_elemento(String valor) {
            this.idElemento = valor;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String valor) {
            this.elemento = valor;
        }

        public double getTrim1() {
            return trim1;
        }

        public void setTrim1(double valor) {
            this.trim1 = valor;
        }

        public double getTrim2() {
            return trim2;
        }

        public void setTrim2(double valor) {
            this.trim2 = valor;
        }

        public double getTrim3() {
            return trim3;
        }

        public void setTrim3(double valor) {
            this.trim3 = valor;
        }

        public double getTrim4() {
            return trim4;
        }

        public void setTrim4(double valor) {
            this.trim4 = valor;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double valor) {
            this.total = valor;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double valor) {
            this.pago = valor;
        }

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double valor) {
            this.total1 = valor;
        }

        public double getTotal2() {
            return total2;
        }

        public void setTotal2(double valor) {
            this.total2 = valor;
        }

        public double getTotal3() {
            return total3;
        }

        public void setTotal3(double valor) {
            this.total3 = valor;
        }

        public double getTotal4() {
            return total4;
        }

        public void setTotal4(double valor) {
            this.total4 = valor;
        }

        public double getTotal5() {
            return total5;
        }

        public void setTotal5(double valor) {
            this.total5 = valor;
        }

        public double getTotal6() {
            return total6;
        }

        public void setTotal6(double valor) {
            this.total6 = valor;
        }

        public double getSoma1() {
            return soma1;
        }

        public void setSoma1(double valor) {
            this.soma1 = valor;
        }

        public double getSoma2() {
            return soma2;
        }

        public void setSoma2(double valor) {
            this.soma2 = valor;
        }

        public double getSoma3() {
            return soma3;
        }

        public void setSoma3(double valor) {
            this.soma3 = valor;
        }

        public double getSoma4() {
            return soma4;
        }

        public void setSoma4(double valor) {
            this.soma4 = valor;
        }

        public double getSoma5() {
            return soma5;
        }

        public void setSoma5(double valor) {
            this.soma5 = valor;
        }

        public double getSoma6() {
            return soma6;
        }

        public void setSoma6(double valor) {
            this.soma6 = valor;
        }

        public double getSoma7() {
            return soma7;
        }

        public void setSoma7(double valor) {
            this.soma7 = valor;
        }

        public double getTotal7() {
            return total7;
        }

        public void setTotal7(double valor) {
            this.total7 = valor;
        }

        public double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(double valor) {
            this.liquidado = valor;
        }

    }
}
