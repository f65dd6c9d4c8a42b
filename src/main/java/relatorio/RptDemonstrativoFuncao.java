/*
 * Builds a report of empenho totals per function and subfunction for the configured órgão and
 * exercise within a date period, fills /rpt/demonstracao2_4320.jasper with it, and shows or prints
 * the result. getRelatorio lists each distinct function/subfunction pair used by that exercise's
 * expense records. For each pair it runs calcularTotal once per two-digit expense code prefix (31,
 * 32, 33, 44, 45, 46) to derive the row's eight columns. Header data for the órgão is read after
 * the rows, and the progress dialog opened by the constructor is advanced per pair and disposed at
 * the end.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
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

public class RptDemonstrativoFuncao {

    private Acesso acesso;
    private DlgProgresso progresso;
    private Boolean visualizar = true;
    /**
     * Period bounds as text, used only by calcularTotal to limit the empenho dates.
     */
    private String periodoInicio = "";
    private String periodoFim = "";

    public RptDemonstrativoFuncao(Dialog dialog, Acesso acesso,
            Boolean visualizar, String periodoInicio, String periodoFim) {

        this.acesso = acesso;
        this.visualizar = visualizar;
        this.periodoInicio = periodoInicio;
        this.periodoFim = periodoFim;

        progresso = new DlgProgresso(dialog, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());

    }

    public void exibirRelatorio() {
        //para dados primarios da entidade       
        String orgao = "";
        // The header query uses getQuery, which returns a JDBC ResultSet; its statement is closed
        // once the fields have been read.
        ResultSet rst;

        String setor = "";
        String municipio = "";
        String estado = "";
        String empresa = "";

        //Array de Object para o dataSourse
        List lista = getRelatorio();
        JRBeanCollectionDataSource dados = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        rst = acesso.getQuery(sql);

        byte[] valor = null;

        try {

            // Only the first row is read. On failure the exception is logged, and the header
            // fields keep their empty defaults or any values already read.
            rst.next();
            //dados primarios do Orgao
            orgao = rst.getString(2);
            valor = rst.getBytes(3);
            municipio = rst.getString(4);
            estado = rst.getString(5);

            rst.getStatement().close();

        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }

        // The icon receives an image only when crest bytes exist; otherwise no logo parameter is
        // set.
        ImageIcon icon = new ImageIcon();

        if (valor != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(valor));
        }

        empresa = AccountingDialogs.RefData.name+" - ";

        String usuarioData = empresa + Util.parseSqlToBrDate(new Date());
        
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        if (valor != null) {
            parametros.put("logo", icon.getImage());
        }
       
        parametros.put("empresa",AccountingDialogs.getPartnerDescription());    
        parametros.put("usuario_data", usuarioData);

        parametros.put("estado", estado);
        // setor stays an empty string here, while municipio is read but never passed to the
        // template.
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        JasperPrint jasperPrint = null;

        try {
            // The template is loaded from the classpath. Fill or print failures are shown in an
            // error dialog and logged, and the progress dialog is still disposed afterwards.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/demonstracao2_4320.jasper"), parametros, dados);

            if (visualizar) {
                // Exibe o relatório na tela
                JasperViewer view = new JasperViewer(jasperPrint, false);
                view.setVisible(true);
            } else {
                // Envia para impressora
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }

        progresso.dispose();

    }

    /**
     * SELECT DISTINCT collapses the many ficha records that share a pair into one row per
     * subfunction, ordered by function id and then subfunction id. Each row then costs six more
     * queries through calcularTotal.
     */
    public List getRelatorio() {

        List lista = new ArrayList();

        String sql = "SELECT DISTINCT S.ID_FUNCAO AS ID_SUB, S.NOME AS SUBFUNCAO, F.ID_FUNCAO AS ID_FUNCAO, F.NOME AS FUNCAO "
                + "FROM CONTABIL_FICHA_DESPESA FH "
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "ORDER BY F.ID_FUNCAO, S.ID_FUNCAO";       

        Vector rst = acesso.getVector(sql);

        // The maximum is the size minus one, because progress is set to the zero-based index
        // before each row.
        progresso.setMaxProgress(rst.size()-1);

        Object[] vector;

        for (int i = 0; i < rst.size(); i++) {
            progresso.setProgress(i);

            vector = (Object[]) rst.get(i);

            double pessoal = 0;
            double juros = 0;
            double outrasCorrentes = 0;
            double inversoes = 0;
            double amortizacao = 0;
            double investimentos = 0;

            Tabela l = new Tabela();            
            // Vector positions follow the SELECT list: 0 is the subfunction id, 1 its name, 2 the
            // function id and 3 its name. Each label joins an id and a name with a space.
            l.setSubfuncao(Util.extrairStr(vector[0]) + " " + Util.extrairStr(vector[1]));
            l.setFuncao(Util.extrairStr(vector[2]) + " " + Util.extrairStr(vector[3]));

            // The function id is passed before the subfunction id, matching the order of
            // calcularTotal's parameters.
            pessoal = calcularTotal("31", Util.extrairStr(vector[2]), Util.extrairStr(vector[0]));
            juros = calcularTotal("32", Util.extrairStr(vector[2]), Util.extrairStr(vector[0]));
            outrasCorrentes = calcularTotal("33", Util.extrairStr(vector[2]), Util.extrairStr(vector[0]));

            l.setVal1(Util.extrairDouble(pessoal));
            l.setVal2(Util.extrairDouble(juros));
            l.setVal3(Util.extrairDouble(outrasCorrentes));
            // val4 is the sum of prefixes 31, 32 and 33; for example, 100, 0 and 50 give 150.
            l.setVal4(Util.extrairDouble(pessoal + juros+ outrasCorrentes));

            investimentos = calcularTotal("44", Util.extrairStr(vector[2]), Util.extrairStr(vector[0]));
            inversoes = calcularTotal("45", Util.extrairStr(vector[2]), Util.extrairStr(vector[0]));
            amortizacao = calcularTotal("46", Util.extrairStr(vector[2]), Util.extrairStr(vector[0]));

            l.setVal5(Util.extrairDouble(investimentos));
            // val6 merges prefixes 45 and 46 into one column, and val7 adds 44 to that. With 44 =
            // 10, 45 = 5 and 46 = 5, val6 is 10 and val7 is 20.
            l.setVal6(Util.extrairDouble(inversoes + amortizacao));
            l.setVal7(Util.extrairDouble(investimentos + inversoes + amortizacao));

            // val8 adds all six prefixes; continuing the examples, 150 plus 20 gives 170.
            l.setVal8(Util.extrairDouble(pessoal + juros + outrasCorrentes + investimentos + inversoes + amortizacao));


            lista.add(l);
        }

        return lista;

    }

    /**
     * Sums empenho values of types EMO and EOA whose expense code starts with the given two
     * characters, for one function/subfunction pair in the configured órgão and exercise, dated
     * within the period. An aggregate without GROUP BY always returns one row, so get(0) finds a
     * row even when no empenho matches.
     */
    private double calcularTotal(String inicioCodigo, String funcao, String subfuncao) {

        String sql = "SELECT SUM(E.VALOR) AS TOTAL "
                + "FROM CONTABIL_FICHA_DESPESA FH "
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FH.ID_FICHA AND E.ID_EXERCICIO = FH.ID_EXERCICIO AND E.ID_ORGAO = FH.ID_ORGAO "
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO "
                + "WHERE F.ID_FUNCAO = " + Util.quotarStr(funcao) + " and S.ID_FUNCAO = " + Util.quotarStr(subfuncao) + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA') AND SUBSTRING(D.ID_DESPESA  FROM 1 FOR 2) = " + Util.quotarStr(inicioCodigo) + " AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND E.DATA between " + Util.parseSqlDate(periodoInicio) + "and" + Util.parseSqlDate(periodoFim);
       
        Vector rst = acesso.getVector(sql);
        Object[] vector = (Object[]) rst.get(0);

        return Util.extrairDouble(vector[0]);
    }

    /**
     * Bean for the template; getRelatorio fills val1 to val8, while val9 and val10 stay 0.
     */
    public class Tabela {

        private String subfuncao;
        private String funcao;
        private double val1;
        private double val2;
        private double val3;
        private double val4;
        private double val5;
        private double val6;
        private double val7;
        private double val8;
        private double val9;
        private double val10;

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }


        public double getVal1() {
            return val1;
        }

        public void setVal1(double val1) {
            this.val1 = val1;
        }

        public double getVal2() {
            return val2;
        }

        public void setVal2(double val2) {
            this.val2 = val2;
        }

        public double getVal3() {
            return val3;
        }

        public void setVal3(double val3) {
            this.val3 = val3;
        }

        public double getVal4() {
            return val4;
        }

        public void setVal4(double val4) {
            this.val4 = val4;
        }

        public double getVal5() {
            return val5;
        }

        public void setVal5(double val5) {
            this.val5 = val5;
        }

        public double getVal6() {
            return val6;
        }

        public void setVal6(double val6) {
            this.val6 = val6;
        }

        public double getVal7() {
            return val7;
        }

        public void setVal7(double val7) {
            this.val7 = val7;
        }

        public double getVal8() {
            return val8;
        }

        public void setVal8(double val8) {
            this.val8 = val8;
        }

        public double getVal9() {
            return val9;
        }

        public void setVal9(double val9) {
            this.val9 = val9;
        }

        public double getVal10() {
            return val10;
        }

        public void setVal10(double val10) {
            this.val10 = val10;
        }
    }
}
