/*
 * Builds a budget-expense report that breaks committed spending down by unit and by two-digit
 * function code, then previews or prints it through a compiled JasperReports template. The
 * constructor opens a progress dialog, and exibirRelatorio must then be called: it gathers rows
 * through getDetalhes, fills header parameters from CONTABIL_ORGAO, fills the report and finally
 * disposes the dialog. getDetalhes queries the units once and runs five passes over them, each
 * calling calcularTotal (or calcularTotalGeral) per cell. Each pass becomes one Tabela, and
 * SubRptDataSource hands those Tabela objects to the master report as nested bean data sources.
 * The organ list and date range stored in the fields filter every query.
 */
package relatorio.balancete.orcamentario;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalanceteAnexoIX {

    private Acesso acesso;
    private DlgProgresso progressDialog;
    /**
     * Comma-separated organ ids pasted verbatim inside the IN (...) clauses of every query here,
     * so it must already be a valid SQL list; an empty string leaves "IN ()" in the SQL.
     */
    private String orgaoIds = "";
    private Boolean visualizar = true;
    /**
     * Both dates go through Util.parseSqlDate for the query filters and are shown unchanged in the
     * period header text.
     */
    private String dataInicio = "";
    private String dataFim = "";

    public RptBalanceteAnexoIX(Dialog parent, Acesso acesso,
            String orgaoIds, Boolean visualizar, String dataInicio, String dataFim) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.orgaoIds = orgaoIds;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;

        // The dialog is shown before any query runs, and update(getGraphics()) forces an immediate
        // paint so the label appears before the blocking work that follows on the same thread.
        progressDialog = new DlgProgresso(parent, 0, 0);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
    }

    /**
     * Runs the whole report: detail rows first, then header data, then fill and display, with the
     * progress dialog disposed at the end whatever happens.
     */
    public void exibirRelatorio() {
        Object img = null;
        String municipio = "";
        String placeholder = "";
        Object foto = null;
        String estado = "";
        String usuario = "";
        byte[] foto_banco = null;

        //Coleta os dados da SubRpt
        List detalhes = getDetalhes();

        // Conversão do array em um DataSource
        net.sf.jasperreports.engine.JRDataSource ds = new SubRptDataSource(detalhes);

        // Dados do Orgão
        String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // The header reads the single configured organ from ConfigData.idOrgao, while the organ
        // names shown come from the orgaoIds list further down.
        ResultSet rs_orgao = acesso.getQuery(sql);
        try {
            // The first row is read without checking next(); if no row exists the getString call
            // throws, the catch logs it, and municipio, estado and the logo keep their empty
            // defaults.
            rs_orgao.next();

            String orgao_id = Util.mascarar("##.##.##", rs_orgao.getString(1));
            String orgao_nome = orgao_id + " - " + rs_orgao.getString(2);

            // Obtém o logotipo do banco de dados
            foto_banco = rs_orgao.getBytes(3);

            municipio = rs_orgao.getString(4);
            estado = rs_orgao.getString(5);

            rs_orgao.getStatement().close();
        } catch (Exception erro) {
            System.out.println("Falha ao obter orgao. " + erro);
        }
        // converter os dados binarios da imagem
        ImageIcon logotipo = new ImageIcon();
        // Without stored bytes the ImageIcon stays empty, and its null image is still passed as
        // the "logo" parameter.
        if (foto_banco != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(foto_banco));
        }

        // Footer text is the user name, a separator, then the current date formatted by
        // Util.parseSqlToBrDate.
        usuario = AccountingDialogs.RefData.name + " - ";
        usuario = usuario + Util.parseSqlToBrDate(new java.util.Date());

        // Every selected organ becomes one "##.##.## - NAME" line ending in a newline, and the
        // lines are joined into the "nome_orgao" parameter.
        String sql2 = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgaoIds + ")";
        ResultSet rs_orgao2 = acesso.getQuery(sql2);
        String orgaos = "";
        try {
            while (rs_orgao2.next()) {
                orgaos += Util.mascarar("##.##.##", rs_orgao2.getString(1));
                orgaos += " - " + rs_orgao2.getString(2) + "\n";
            }
        } catch (Exception erro) {
            System.out.println("Falha ao obter orgao. " + erro);
        }

        // The keys must match the parameter names declared in balancete_anexoIX.jasper; a key the
        // template does not declare is not shown.
        Map parametros = new HashMap();
        parametros.put("municipio", municipio);
        parametros.put("nome_orgao", orgaos);
        parametros.put("estado", estado);
        parametros.put("logo", logotipo.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario);
        parametros.put("exercicio", "PERÍODO: " + dataInicio + " À " + dataFim);
        // img is still null at this point, so this only puts a null under "img" when a logo
        // exists.
        if (foto_banco != null) {
            parametros.put("img", img);
        }

        JasperPrint jasperPrint = null;
        try {
            // The template is loaded from the classpath; a missing resource or fill error is
            // caught below, shown to the user and logged.
            jasperPrint = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/balancete_anexoIX.jasper"),
                    parametros,
                    ds);
            // In preview mode the viewer opens with exit-on-close turned off, so closing it does
            // not end the application. Otherwise the dialog is hidden first and the report goes to
            // the default printer with no print dialog.
            if (visualizar) {
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception erro) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + erro);
        }

        // Every failure inside this method is caught, so this dispose always runs.
        progressDialog.dispose();
    }

    /**
     * Returns exactly five Tabela objects in fixed order; the template's subrpt..subrpt4 fields
     * rely on that order because each Tabela fills only one of its lists.
     */
    public List getDetalhes() {
        List lista = new ArrayList();

        String sql = "SELECT distinct ID_UNIDADE, NOME\n"
                + "FROM CONTABIL_UNIDADE\n"
                + "WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n'
                + "AND ID_ORGAO IN (" + orgaoIds + ")" + '\n'
                + "ORDER BY ID_UNIDADE";
        System.out.println(sql);

        // Expense units of type 'E' in the current exercise for the selected organs, ordered by
        // id; every pass below reuses this same Vector, so all five tables list the same units in
        // the same order.
        Vector v = acesso.getVector(sql);
        // The maximum is the last index; with no units it becomes -1 and all five tables come out
        // empty.
        progressDialog.setMaxProgress(v.size() - 1);

        ArrayList lista2 = null;
        double valor1, valor2, valor3, valor4, valor5, valor6;

        lista2 = new ArrayList();

        //dados
        for (int i = 0; i < v.size(); i++) {
            Object[] o = (Object[]) v.get(i);

            // One SubRelatorio is one report line: a unit label plus six amounts taken from six
            // consecutive function codes.
            SubRelatorio dados = new SubRelatorio();

            // Column 0 is the unit id, masked as "##.##.##", and column 1 its name, giving "id -
            // name".
            dados.setUnidade(Util.mascarar("##.##.##", o[0].toString()) + " - " + o[1].toString());
            // Each amount is a separate query per unit and code, so a pass costs six queries per
            // unit. This first pass covers codes 01 to 06 in valor1 to valor6.
            valor1 = Util.extrairDouble(calcularTotal(o[0].toString(), ("01")));
            dados.setValor1(valor1);
            valor2 = Util.extrairDouble(calcularTotal(o[0].toString(), ("02")));
            dados.setValor2(valor2);
            valor3 = Util.extrairDouble(calcularTotal(o[0].toString(), ("03")));
            dados.setValor3(valor3);
            valor4 = Util.extrairDouble(calcularTotal(o[0].toString(), ("04")));
            dados.setValor4(valor4);
            valor5 = Util.extrairDouble(calcularTotal(o[0].toString(), ("05")));
            dados.setValor5(valor5);
            valor6 = Util.extrairDouble(calcularTotal(o[0].toString(), ("06")));
            dados.setValor6(valor6);
            lista2.add(dados);
        }

        // This Tabela carries only subrpt; its other four lists stay null.
        Tabela subrelatorio = new Tabela();;

        subrelatorio.setSubrpt(lista2);

        // Adiciona a instância Tabela à lista de relatórios
        lista.add(subrelatorio);

//****************************************SUBRPT1*********************************************************************//
        lista2 = null;
        lista2 = new ArrayList();

        //dados
        for (int i = 0; i < v.size(); i++) {
            Object[] o = (Object[]) v.get(i);

            SubRelatorio dados = new SubRelatorio();

            dados.setUnidade(Util.mascarar("##.##.##", o[0].toString()) + " - " + o[1].toString());
            // Second pass, same units, codes 07 to 12, stored through setSubrpt1.
            valor1 = Util.extrairDouble(calcularTotal(o[0].toString(), ("07")));
            dados.setValor1(valor1);
            valor2 = Util.extrairDouble(calcularTotal(o[0].toString(), ("08")));
            dados.setValor2(valor2);
            valor3 = Util.extrairDouble(calcularTotal(o[0].toString(), ("09")));
            dados.setValor3(valor3);
            valor4 = Util.extrairDouble(calcularTotal(o[0].toString(), ("10")));
            dados.setValor4(valor4);
            valor5 = Util.extrairDouble(calcularTotal(o[0].toString(), ("11")));
            dados.setValor5(valor5);
            valor6 = Util.extrairDouble(calcularTotal(o[0].toString(), ("12")));
            dados.setValor6(valor6);
            lista2.add(dados);
        }

        Tabela subrelatorio1 = new Tabela();;

        subrelatorio1.setSubrpt1(lista2);

        // Adiciona a instância Tabela à lista de relatórios
        lista.add(subrelatorio1);
//****************************************SUBRPT2*********************************************************************//
        lista2 = null;
        lista2 = new ArrayList();

        //dados
        for (int i = 0; i < v.size(); i++) {
            Object[] o = (Object[]) v.get(i);

            SubRelatorio dados = new SubRelatorio();

            dados.setUnidade(Util.mascarar("##.##.##", o[0].toString()) + " - " + o[1].toString());
            // Third pass, codes 13 to 18, stored through setSubrpt2.
            valor1 = Util.extrairDouble(calcularTotal(o[0].toString(), ("13")));
            dados.setValor1(valor1);
            valor2 = Util.extrairDouble(calcularTotal(o[0].toString(), ("14")));
            dados.setValor2(valor2);
            valor3 = Util.extrairDouble(calcularTotal(o[0].toString(), ("15")));
            dados.setValor3(valor3);
            valor4 = Util.extrairDouble(calcularTotal(o[0].toString(), ("16")));
            dados.setValor4(valor4);
            valor5 = Util.extrairDouble(calcularTotal(o[0].toString(), ("17")));
            dados.setValor5(valor5);
            valor6 = Util.extrairDouble(calcularTotal(o[0].toString(), ("18")));
            dados.setValor6(valor6);
            lista2.add(dados);
        }

        Tabela subrelatorio2 = new Tabela();;

        subrelatorio2.setSubrpt2(lista2);

        // Adiciona a instância Tabela à lista de relatórios
        lista.add(subrelatorio2);
//****************************************SUBRPT3*********************************************************************//
        lista2 = null;
        lista2 = new ArrayList();

        //dados
        for (int i = 0; i < v.size(); i++) {
            Object[] o = (Object[]) v.get(i);

            SubRelatorio dados = new SubRelatorio();

            dados.setUnidade(Util.mascarar("##.##.##", o[0].toString()) + " - " + o[1].toString());
            // Fourth pass, codes 19 to 24, stored through setSubrpt3.
            valor1 = Util.extrairDouble(calcularTotal(o[0].toString(), ("19")));
            dados.setValor1(valor1);
            valor2 = Util.extrairDouble(calcularTotal(o[0].toString(), ("20")));
            dados.setValor2(valor2);
            valor3 = Util.extrairDouble(calcularTotal(o[0].toString(), ("21")));
            dados.setValor3(valor3);
            valor4 = Util.extrairDouble(calcularTotal(o[0].toString(), ("22")));
            dados.setValor4(valor4);
            valor5 = Util.extrairDouble(calcularTotal(o[0].toString(), ("23")));
            dados.setValor5(valor5);
            valor6 = Util.extrairDouble(calcularTotal(o[0].toString(), ("24")));
            dados.setValor6(valor6);
            lista2.add(dados);
        }

        Tabela subrelatorio3 = new Tabela();;

        subrelatorio3.setSubrpt3(lista2);

        // Adiciona a instância Tabela à lista de relatórios
        lista.add(subrelatorio3);
//****************************************SUBRPT4*********************************************************************//
        lista2 = null;
        lista2 = new ArrayList();

        //dados
        for (int i = 0; i < v.size(); i++) {
            Object[] o = (Object[]) v.get(i);

            SubRelatorio dados = new SubRelatorio();

            dados.setUnidade(Util.mascarar("##.##.##", o[0].toString()) + " - " + o[1].toString());
            // The last pass breaks the six-code pattern: codes 25 to 28 fill valor1 to valor4 and
            // code 99 fills valor5.
            valor1 = Util.extrairDouble(calcularTotal(o[0].toString(), ("25")));
            dados.setValor1(valor1);
            valor2 = Util.extrairDouble(calcularTotal(o[0].toString(), ("26")));
            dados.setValor2(valor2);
            valor3 = Util.extrairDouble(calcularTotal(o[0].toString(), ("27")));
            dados.setValor3(valor3);
            valor4 = Util.extrairDouble(calcularTotal(o[0].toString(), ("28")));
            dados.setValor4(valor4);
            valor5 = Util.extrairDouble(calcularTotal(o[0].toString(), ("99")));
            dados.setValor5(valor5);
            // valor6 here is the unit's total across all functions, not a seventh code. It can
            // differ from the sum of the 29 coded cells when spending falls under codes not
            // queried.
            valor6 = Util.extrairDouble(calcularTotalGeral(o[0].toString()));
            dados.setValor6(valor6);
            lista2.add(dados);
        }

        Tabela subrelatorio4 = new Tabela();;

        subrelatorio4.setSubrpt4(lista2);

        // Adiciona a instância Tabela à lista de relatórios
        lista.add(subrelatorio4);

        // The list always has five entries, even when no unit was found.
        return lista;
    }

    // Class to hold SubRelatorio data
    public class SubRelatorio {

        /**
         * Never set in this class; getOrgao exists only as a bean property the template may read.
         */
        private String orgao;
        private String unidade;
        /**
         * JRBeanCollectionDataSource reads these through their getters, so the property names
         * valor1 to valor6 and unidade must match the subreport field names.
         */
        private double valor1, valor2, valor3, valor4, valor5, valor6;

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String nome) {
            this.unidade = nome;
        }

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String nome) {
            this.orgao = nome;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor) {
            this.valor1 = valor;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor) {
            this.valor2 = valor;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor) {
            this.valor3 = valor;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor) {
            this.valor4 = valor;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor) {
            this.valor5 = valor;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double valor) {
            this.valor6 = valor;
        }
    }

    /**
     * A wrapper for one master-report row. getDetalhes fills exactly one of its five lists per
     * instance, and SubRptDataSource exposes them as the fields "subrpt" to "subrpt4".
     */
    public class Tabela {

        private ArrayList subrpt;
        private ArrayList subrpt1;
        private ArrayList subrpt2;
        private ArrayList subrpt3;
        private ArrayList subrpt4;

        public void setSubrpt(ArrayList subrpt) {
            this.subrpt = subrpt;
        }

        public ArrayList getSubrpt() {
            return subrpt;
        }

        public void setSubrpt1(ArrayList subrpt1) {
            this.subrpt1 = subrpt1;
        }

        public ArrayList getSubrpt1() {
            return subrpt1;
        }

        public void setSubrpt2(ArrayList subrpt2) {
            this.subrpt2 = subrpt2;
        }

        public ArrayList getSubrpt2() {
            return subrpt2;
        }

        public void setSubrpt3(ArrayList subrpt3) {
            this.subrpt3 = subrpt3;
        }

        public ArrayList getSubrpt3() {
            return subrpt3;
        }

        public void setSubrpt4(ArrayList subrpt4) {
            this.subrpt4 = subrpt4;
        }

        public ArrayList getSubrpt4() {
            return subrpt4;
        }

    }

    // Implementação do JRDataSource
    public class SubRptDataSource implements JRDataSource {

        /**
         * Holds the Tabela list from getDetalhes; indice starts at -1 so the first next() moves to
         * index 0.
         */
        private List tabelas;
        private int indice = -1;

        public SubRptDataSource(List tabelas) {
            this.tabelas = tabelas;
        }

        /**
         * Each call moves forward one Tabela and reports whether one exists. Five Tabela objects
         * give five master rows, then false.
         */
        @Override
        public boolean next() throws JRException {
            indice++;
            return indice < tabelas.size();
        }

        @Override
        public Object getFieldValue(JRField jrField) throws JRException {
            Object valor = null;
            // Only valid after next() returned true; calling it before the first next() makes
            // indice -1.
            Tabela subRelatorio = (Tabela) tabelas.get(indice);

            // Field names are matched exactly; any other field name gets null. Each call wraps the
            // current row's list in a new bean data source, including the null lists of the other
            // four passes.
            if ("subrpt".equals(jrField.getName())) {
                valor = new JRBeanCollectionDataSource(subRelatorio.getSubrpt());
            } else if ("subrpt1".equals(jrField.getName())) {
                valor = new JRBeanCollectionDataSource(subRelatorio.getSubrpt1());
            } else if ("subrpt2".equals(jrField.getName())) {
                valor = new JRBeanCollectionDataSource(subRelatorio.getSubrpt2());
            } else if ("subrpt3".equals(jrField.getName())) {
                valor = new JRBeanCollectionDataSource(subRelatorio.getSubrpt3());
            } else if ("subrpt4".equals(jrField.getName())) {
                valor = new JRBeanCollectionDataSource(subRelatorio.getSubrpt4());
            }

            return valor;
        }
    }

    /**
     * Sums committed amounts (EM.VALOR) for one unit whose function's parent has a code starting
     * with the given two characters. Returns 0.0 when no row matches or the query fails.
     */
    private double calcularTotal(String unidade, String funcao) {
        double total = 0.0;

        String sql;

        // S is the function attached to the expense record and F is its parent, so the code filter
        // tests the parent. E is the record's unit and U is E's parent, used only for grouping.
        sql = "SELECT U.ID_UNIDADE, SUM(EM.VALOR) AS TOTAL FROM CONTABIL_FICHA_DESPESA FH INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE INNER JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO ";
        // Only commitments of type 'EMO' or 'EOA' count. For unit "020100" and code "10", a row is
        // kept only when F.ID_FUNCAO begins with "10".
        sql += "WHERE SUBSTRING(F.ID_FUNCAO FROM 1 FOR 2) = " + Util.quotarStr(funcao) + "AND E.ID_UNIDADE = " + Util.quotarStr(unidade) + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')";
        sql += "\nAND E.ID_EXERCICIO = "+ AccountingDialogs.exercicio+" AND FH.ID_ORGAO IN ("+ orgaoIds+")";
        // The BETWEEN range includes both dates; the same period also limits calcularTotalGeral.
        sql+=  "\nand em.DATA between "+Util.parseSqlDate(dataInicio)+" and "+ Util.parseSqlDate(dataFim);
        // With GROUP BY, no matching commitments means no row at all, and the method then keeps
        // total at 0.0.
        sql += " GROUP BY U.ID_UNIDADE ";

        ResultSet rs = acesso.getQuery(sql);

        try {
            // Only the first grouped row is read. Since E is fixed to one unit, only one parent U
            // is expected.
            if (rs.next()) {
                total = rs.getDouble(2); // Acessar o valor total para o campo TOTAL
            }
            rs.getStatement().close();
        } catch (Exception erro) {
            System.out.println("Falha ao obter Total. " + erro);
        }

        return total;
    }

    /**
     * Same joins and filters as calcularTotal without the function-code condition, giving the
     * unit's spending over every function in the period.
     */
    private double calcularTotalGeral(String unidade) {
        double totalGeral = 0.0;

        String sql = "SELECT SUM(EM.VALOR) AS TOTAL FROM CONTABIL_FICHA_DESPESA FH INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE INNER JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO ";
        // There is no GROUP BY, so the aggregate always returns exactly one row. When nothing
        // matches, SUM gives SQL NULL, which getDouble turns into 0.0.
        sql+= "WHERE E.ID_UNIDADE = "+Util.quotarStr(unidade)+" AND EM.TIPO_DESPESA IN ('EMO', 'EOA')";
        sql+="\nand em.DATA between "+Util.parseSqlDate(dataInicio)+" and "+ Util.parseSqlDate(dataFim);
        sql+="\nAND E.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND FH.ID_ORGAO IN ("+orgaoIds+")";

        ResultSet rs = acesso.getQuery(sql);

        try {
            // The query has only the SUM column, so the total is read from column 1, not column 2
            // as in calcularTotal.
            if (rs.next()) {
                totalGeral = rs.getDouble(1); // Acessar o valor total para o campo TOTAL
            }
            rs.getStatement().close();
        } catch (Exception erro) {
            System.out.println("Falha ao obter Total Geral. " + erro);
        }

        return totalGeral;
    }
}
