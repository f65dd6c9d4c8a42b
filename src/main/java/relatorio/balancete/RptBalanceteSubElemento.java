/*
 * Builds a monthly report per expense subelement and fills the compiled Jasper template with it.
 * The constructor stores the filters and opens a progress dialog. Calling exibirRelatorio then
 * runs getRelatorio to build the rows, adds organ and signature header parameters, and either
 * shows or prints the result. getRelatorio lists each subelement that has 'EMO' entries in
 * CONTABIL_EMPENHO. For each one it calls getEmpenhado, getLiquidado and getPagamento twice: once
 * for the selected month alone and once for the months up to it. The progress dialog is shared by
 * all of these and is disposed at the end of exibirRelatorio.
 */
package relatorio.balancete;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalanceteSubElemento {
    private Acesso acesso;
    private Boolean visualizar=true;
    /**
     * Compared directly with the month part of each entry date. With mes 3, the monthly columns
     * take month 3 only and the cumulative columns take months 1 to 3.
     */
    private int mes;
    /**
     * Spliced unquoted into every SQL statement, so it must be numeric text.
     */
    private String exercicio;
    /**
     * Used only in the subtitle. exibirRelatorio declares a local variable with the same name, so
     * the subtitle reads this field explicitly.
     */
    private String referencia;
    private String outro;
    /**
     * Inserted verbatim between the parentheses of SQL IN clauses, so it must already be a
     * non-empty, comma-separated list of values that SQL accepts there.
     */
    private String orgaos;
    private DlgProgresso progresso;
    private String texto="";
        
    
    /**
     * Row bean read by JRBeanCollectionDataSource through its getters, so the template's field
     * names must match these property names. getRelatorio fills only despesa, valor1 to valor6,
     * saldo1 and divida; the other properties keep their default zero or null.
     */
    public class Tabela {

        private int ficha;
        private String funcional;
        private String unidade;
        private String despesa;
        private double orcada;
        private double movimento;
        private double especial;
        private double recurso;
        private double valor1;
        private double valor2;
        private double saldo;
        private double valor3;
        private double valor4;
        private double valor5;
        private double valor6;
        private double saldo1;
        private double divida;

        public Tabela() {
           
        }

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getMovimento() {
            return movimento;
        }

        public void setMovimento(double movimento) {
            this.movimento = movimento;
        }

        public double getEspecial() {
            return especial;
        }

        public void setEspecial(double especial) {
            this.especial = especial;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public double getRecurso() {
            return recurso;
        }

        public void setRecurso(double recurso) {
            this.recurso = recurso;
        }

        public String getFuncional() {
            return funcional;
        }

        public void setFuncional(String funcional) {
            this.funcional = funcional;
        }

        public double getSaldo1() {
            return saldo1;
        }

        public void setSaldo1(double saldo1) {
            this.saldo1 = saldo1;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }
    }

    /**
     * Shows the dialog and forces an immediate repaint through update(getGraphics()), so the label
     * is drawn before the long run of queries in exibirRelatorio starts.
     */
    public RptBalanceteSubElemento(Dialog parent, Acesso acesso, Boolean visualizar, int mes, String exercicio, String referencia, String orgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.referencia = referencia;
        this.orgaos = orgaos;
        progresso = new DlgProgresso(parent,0,0);
        progresso.getLabel().setText("Preparando relat\u00f3rio...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());

    }

    /**
     * Builds all rows first, which drives the progress bar, and only then reads the header data
     * and fills the template. JasperViewer is opened with exit-on-close false, so closing the
     * viewer does not end the application. printReport with false sends the report to the default
     * printer without a print dialog.
     */
    public void exibirRelatorio() {
        Object logotipo  = null;
        String cidade = null;
        String estado = null;
        String referencia = null;
        String orgao = null;
        JasperPrint print;
        List relatorio = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(relatorio);
        // Reads the header from the organ configured in AccountingDialogs.ConfigData, not from the
        // orgaos filter. If this fails, the error is only logged, and orgao, cidade, estado and
        // the image stay null.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query query = acesso.newQuery(sql);
        byte[] img = null;
        try {
            query.next();
            orgao = query.getString(1);
            cidade = query.getString(3);
            estado = query.getString(4);
            img = query.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon icon = new ImageIcon();
        // The image is built only when BRASAO returned bytes; otherwise the logo parameter is left
        // out of the map entirely.
        if (img != null) 
            icon.setImage(Toolkit.getDefaultToolkit().createImage(img));
        referencia = AccountingDialogs.RefData.name;
        // Combines the reference name from AccountingDialogs.RefData with the current date as
        // formatted by Util.parseSqlToBrDate.
        String titulo = referencia + " - " + Util.parseSqlToBrDate(new Date());
        
        Map parameters2 = new HashMap();                                        // CRIA O MAPA DE PERAMETROS 
        parameters2.put("subtitulo", "REFER\u00caNCIA: " + this.referencia + "/" + exercicio);
        parameters2.put("municipio", cidade);
        if (img != null) 
            parameters2.put("logo", icon.getImage());
        parameters2.put("orgao", orgao);
        parameters2.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters2.put("usuario_data", titulo);         
        parameters2.put("estado", estado);
        parameters2.put("setor", null);
        parameters2.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        // Signatures come from the exercise in AccountingDialogs.exercicio, not from the exercicio
        // field. Unlike the organ query, this one is outside any try, so an exception here leaves
        // exibirRelatorio before the progress dialog is disposed.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query query2 = acesso.newQuery(sql);
        query2.next();
        String ass1 = query2.getString("ASSINATURA1");
        String cargo1 = query2.getString("CARGO_ASSINA1");
        String ass2 = query2.getString("ASSINATURA2");
        String cargo2 = query2.getString("CARGO_ASSINA2");
        String ass3 = query2.getString("ASSINATURA3");
        String cargo3 = query2.getString("CARGO_ASSINA3");
        parameters2.put("assinatura1", ass1);
        parameters2.put("cargo_assina1", cargo1);
        parameters2.put("assinatura2", ass2);
        parameters2.put("cargo_assina2", cargo2);
        parameters2.put("assinatura3", ass3);
        parameters2.put("cargo_assina3", cargo3);
        if (img != null)
            parameters2.put("img", logotipo);
        try {
            // The template is loaded from the classpath, and every key placed in parameters2 must
            // match a parameter name declared in that template.
            print = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/balancetesubelemento.jasper"), parameters2, ds);
            if (visualizar) {
                JasperViewer viewer = new JasperViewer (print, false);
                viewer.setVisible(true);
            } else {
                // Only the print branch hides the dialog here. In the viewer branch it stays
                // visible until the dispose call below.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,"Falha ao gerar relat\u00f3rio!","Erro",JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progresso.dispose();
    }

    /**
     * Returns one Tabela per distinct subelement that has at least one 'EMO' entry for the
     * exercise and organs, ordered by ID_DESPESA. Each row costs six SUM queries.
     */
    public List getRelatorio() {
        List relatorio = new ArrayList();
        double empenhado;
        double acumulado;
        String sql;
        sql = "SELECT DISTINCT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA \n" +
               "FROM CONTABIL_EMPENHO E\n" +
               "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
               "WHERE E.ID_EXERCICIO = " + exercicio + " AND E.ID_ORGAO IN (" + orgaos + ")" +
               "\nAND E.TIPO_DESPESA = 'EMO' " +
               "\nORDER BY D.ID_DESPESA";            
        System.out.println(sql);
        Vector items2 = acesso.getMatrizPura(sql);
        // Progress indices run from 0 to size minus 1. When the query returns no rows, the maximum
        // becomes -1, the loop does not run and an empty list is returned.
        progresso.setMaxProgress(items2.size()-1);
        for (int x=0; x<items2.size();x++) {
            progresso.setProgress(x);
            Object[] row = (Object[]) items2.get(x);
                Tabela tabela = new Tabela();
                // The mask depends on AccountingDialogs.exercicio. For 2012 the code is masked as
                // #.#.##.##.##; for 2013 and later, three more digits are masked after a further
                // dot.
                if (AccountingDialogs.exercicio < 2013)
                    tabela.setDespesa(Util.mascarar("#.#.##.##.##", Util.extrairStr(row[0])) + " " + Util.extrairStr(row[1]));
                else
                    tabela.setDespesa(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(row[0])) + " " + Util.extrairStr(row[1]));
                // row[2], the ID_REGDESPESA value, is the key for every sum, while row[0] and
                // row[1] serve only the displayed text. The sums also count 'EOA' entries, but a
                // subelement with only 'EOA' entries never gets a row, because the list query
                // selects 'EMO' alone.
                empenhado = getEmpenhado(Util.extrairStr(row[2]),true);
                acumulado = getEmpenhado(Util.extrairStr(row[2]),false);
                tabela.setValor1(empenhado); tabela.setValor2(acumulado);
                empenhado = getLiquidado(Util.extrairStr(row[2]),true);
                acumulado = getLiquidado(Util.extrairStr(row[2]),false);
                tabela.setValor3(empenhado); tabela.setValor4(acumulado);
                // Cumulative CONTABIL_EMPENHO total minus cumulative CONTABIL_LIQUIDACAO total.
                // For example, valor2 1000 and valor4 600 give saldo1 400.
                tabela.setSaldo1(tabela.getValor2() - tabela.getValor4());
                empenhado = getPagamento(Util.extrairStr(row[2]),true);
                acumulado = getPagamento(Util.extrairStr(row[2]),false);
                tabela.setValor5(empenhado); tabela.setValor6(acumulado);
                // Cumulative liquidation total minus cumulative payment total. Continuing the
                // example, valor4 600 and valor6 450 give divida 150.
                tabela.setDivida(tabela.getValor4() - tabela.getValor6());
                relatorio.add(tabela);
        }
        return relatorio;
    }

    /**
     * With atual true, the month filter keeps only month mes; with false, it keeps months up to
     * and including mes. The sum covers entries of types 'EMO' and 'EOA' for the exercise, the
     * organs and the one subelement.
     */
    public double getEmpenhado(String despesa, boolean atual) {
        String sql="";
        String mes="";
        double valor=0;
        Vector items;
        if (atual) {
            mes = " AND EXTRACT(MONTH FROM E.DATA) = " + this.mes;
        } else {
            mes = " AND EXTRACT(MONTH FROM E.DATA) <= " + this.mes;
        }
        sql = "SELECT SUM(E.VALOR)\n" +
        "FROM CONTABIL_EMPENHO E\n" +
        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
        "WHERE E.ID_EXERCICIO = " + exercicio + "\n" +
        "AND E.ID_ORGAO IN (" + orgaos + ")" +
        "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA') " +
        "\nAND D.ID_REGDESPESA = " + Util.quotarStr(despesa) + mes;
        items = acesso.getMatrizPura(sql);
        // An aggregate query without GROUP BY always returns exactly one row, so index 0 exists.
        // The result is passed to Util.extrairDouble even when SUM found no rows.
        valor = Util.extrairDouble(((Object[])items.get(0))[0]);
        return valor;
    }

    /**
     * Reaches the subelement and the organ through the linked CONTABIL_EMPENHO row. The period is
     * selected by the year and month of L.DATA, and the sum covers the linked entry types 'EMO',
     * 'EOA', 'SEO' and 'SOA'.
     */
    public double getLiquidado(String despesa, boolean atual) {
        String sql="";
        String mes="";
        double valor=0;
        Vector items;
        if (atual) {
            mes = " AND EXTRACT(MONTH FROM L.DATA) = " + this.mes;
        } else {
            mes = " AND EXTRACT(MONTH FROM L.DATA) <= " + this.mes;
        }
        sql = "SELECT SUM(L.VALOR)\n" +
        "FROM CONTABIL_LIQUIDACAO L \n" +
        "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n" +
        "WHERE EXTRACT(YEAR FROM L.DATA) = " + exercicio + "\n" +
        "AND EM.ID_ORGAO IN (" + orgaos + ")" +
        "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" +
        "\nAND D.ID_REGDESPESA = " + Util.quotarStr(despesa) + mes;
        items = acesso.getMatrizPura(sql);
        valor = Util.extrairDouble(((Object[])items.get(0))[0]);
        return valor;
    }

    /**
     * Follows the same path as getLiquidado through ID_REGEMPENHO and the same four type codes,
     * but filters payments by P.ID_EXERCICIO and by the month of P.DATA.
     */
    public double getPagamento(String despesa, boolean atual) {
        String sql="";
        String mes="";
        double valor=0;
        Vector items;
        if (atual) {
            mes = " AND EXTRACT(MONTH FROM P.DATA) = " + this.mes;
        } else {
            mes = " AND EXTRACT(MONTH FROM P.DATA) <= " + this.mes;
        }
        sql = "SELECT SUM(P.VALOR)\n" +
        "FROM CONTABIL_PAGAMENTO P \n" +
        "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n" +
        "WHERE P.ID_EXERCICIO = " + exercicio + "\n" +
        "AND EM.ID_ORGAO IN (" + orgaos + ")" +
        "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " +
        "\nAND D.ID_REGDESPESA = " + Util.quotarStr(despesa) + mes;
        items = acesso.getMatrizPura(sql);
        valor = Util.extrairDouble(((Object[])items.get(0))[0]);
        return valor;
    }

}
